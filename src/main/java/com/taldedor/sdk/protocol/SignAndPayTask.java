/*
 * Creates a game payment order on the server and prepares a checkout address for it. request reads
 * the logged-in user and the PayInfo, signs with MD5 over passport, account and the derived
 * secret, and sends the order fields. Before the reply arrives, it stores the user id, token,
 * price and device info on the shared OrderResponse. onSuccess then records the order number and
 * checkout address when the server reports a created order.
 */
package com.taldedor.sdk.protocol;

import android.content.Context;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.OrderResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 游戏支付
 */
public abstract class SignAndPayTask extends AbstractTask<OrderResponse> {

    public SignAndPayTask(OrderResponse resInfo) {
        super(resInfo);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            // Here msg is read as a boolean, not as text. True means the order was placed, and
            // getBoolean throws if msg is neither a boolean nor the string true or false.
            if (jobj.getBoolean("msg")) {
                //微信支付下单成功
                String sn = jobj.getJSONObject("data").optString("order_sn");
                String cashierUrl = "https://pay.sdkhost.example/pay/wx_checkout";
                resInfo.order = sn;

                // For order_sn "A1", orderResult is the cashier address followed by
                // ?out_trade_no=A1, with sn appended unencoded.
                resInfo.orderResult = cashierUrl + "?out_trade_no=" + sn;
                resInfo.setOk(true);
            }

            // Any ack of 200 marks the response ok, including when msg is false and no order was
            // stored.
            resInfo.setOk(true);
        } else {
            resInfo.setOk(false);
            resInfo.setErrorMsg(jobj.getString("msg"));
        }

    }

    public void request(PayInfo payInfo, Context ctx) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();

        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        String gameid = InitManager.getInstance().getGameId();
        String account = user.getUserName();
        String cp_price = payInfo.getAmount();
        // pay_type is fixed at "6" and is also recorded below through setPayMethod; the payer's
        // chosen method is sent separately as charge_type.
        String pay_type = "6";
        String roleName = payInfo.getRoleName();
        String service = payInfo.getService();
        String serverId = payInfo.getServerId();
        String roleId = payInfo.getRoleId();
        String token = user.getToken();

        String cp_params = payInfo.getCpparams();
        String passport = "";
        String passport_token = "";
        // Appending an empty string turns the pay type into its text form.
        String charge_type = payInfo.getPayType() + "";
        if (user.getAccountType() == 1) {
            passport = user.getPhoneNo();
            passport_token = user.getPhoneNoToken();
        }
        String productid = payInfo.getProductId();
        // For non-phone accounts passport stays empty, so the sign reduces to the MD5 of account
        // plus the derived secret.
        String sign = MD5Util.getMd5(passport + account + api2).toLowerCase();
        String orderid = payInfo.getCpOrderid();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("account", account);
        map.put("sign", sign);
        map.put("token", token);
        map.put("cp_params", cp_params);
        map.put("cp_price", cp_price);
        map.put("pay_type", pay_type);
        map.put("gameid", gameid);
        map.put("order_desc", payInfo.getDesc());
        map.put("charge_type", charge_type);
        map.put("cp_prodid", productid);
        // URLEncoder.encode without a charset uses the platform default. Only these four role and
        // server fields are encoded here; the rest of the map goes out as given.
        map.put("rolename", URLEncoder.encode(roleName));
        map.put("roleid", URLEncoder.encode(roleId));
        map.put("serviceArea", URLEncoder.encode(serverId));
        map.put("service", URLEncoder.encode(service));
        map.put("passport", passport);
        map.put("cp_order_id", orderid);
        map.put("passport_token", passport_token);

        resInfo.setPayMethod(pay_type);// 设定平台支付方式

        // These fields are filled before the request is sent, so they are on the response whatever
        // the server replies.
        resInfo.userid = user.getUserId();
        resInfo.token = user.getToken();
        resInfo.total_feel = cp_price;
        resInfo.deviceinfo = AppUtil.getImei(ctx);
        startRequest(map, "https://apisdk.sdkhost.example/ApiAndroidForSdk/signAndPay");
    }

}
