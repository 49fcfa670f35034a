/*
 * Builds and sends the order form for the pay screen, and records the payer's details in resInfo
 * before the reply arrives. request reads the current user, or an empty SDKUser when logged out,
 * derives api2 from a fresh tid and signs passport + account + api2. onSuccess then adds the order
 * number and pay URL and sets ok on ack 200, or stores the server's msg otherwise.
 */
package com.taldedor.sdk.protocol;

import android.content.Context;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.OrderResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.utils.AppUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Creates an order for the pay screen with the chosen pay method ("2" WeChat, "3" Alipay); on
 * success orderResult holds the cashier page to load and order the order number.
 */
public abstract class CreateOrderTask extends AbstractTask<OrderResponse> {

    public CreateOrderTask(OrderResponse resInfo) {
        super(resInfo);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.getJSONObject("data");
            resInfo.order = data.optString("order_sn");
            resInfo.orderResult = data.optString("pay_url");
            resInfo.setOk(true);
        } else {
            resInfo.setOk(false);
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }

    /**
     * Same fields and sign as SignAndPayTask; only pay_type differs and the path is createOrder.
     */
    public void request(PayInfo payInfo, Context ctx) {
        // getCurrentUserForSDK never returns null, so no user reference here is null. A logged-out
        // call sends whatever an empty SDKUser holds.
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();

        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        String gameid = InitManager.getInstance().getGameId();
        String account = user.getUserName();
        String cp_price = payInfo.getAmount();
        String pay_type = payInfo.getPayMethod();
        String token = user.getToken();

        String passport = "";
        String passport_token = "";
        String charge_type = payInfo.getPayType() + "";
        // Only account type 1 sends passport and passport_token; other users send both as empty
        // strings. Their sign then starts with an empty passport and reduces to MD5 of account +
        // api2.
        if (user.getAccountType() == 1) {
            passport = user.getPhoneNo();
            passport_token = user.getPhoneNoToken();
        }
        String sign = MD5Util.getMd5(passport + account + api2).toLowerCase();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("account", account);
        map.put("sign", sign);
        map.put("token", token);
        map.put("cp_params", payInfo.getCpparams());
        map.put("cp_price", cp_price);
        map.put("pay_type", pay_type);
        map.put("gameid", gameid);
        map.put("order_desc", payInfo.getDesc());
        map.put("charge_type", charge_type);
        map.put("cp_prodid", payInfo.getProductId());
        // The role and server fields are URL-encoded before going into the map, while the other
        // fields go in as given.
        map.put("rolename", URLEncoder.encode(payInfo.getRoleName()));
        map.put("roleid", URLEncoder.encode(payInfo.getRoleId()));
        map.put("serviceArea", URLEncoder.encode(payInfo.getServerId()));
        map.put("service", URLEncoder.encode(payInfo.getService()));
        map.put("passport", passport);
        map.put("cp_order_id", payInfo.getCpOrderid());
        map.put("passport_token", passport_token);

        // These are filled before the request is sent, so they are in resInfo whether or not the
        // order succeeds.
        resInfo.setPayMethod(pay_type);
        resInfo.userid = user.getUserId();
        resInfo.token = user.getToken();
        resInfo.total_feel = cp_price;
        resInfo.deviceinfo = AppUtil.getImei(ctx);
        startRequest(map, UrlManager.URL_CREATE_ORDER);
    }

}
