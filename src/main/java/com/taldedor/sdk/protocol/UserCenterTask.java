/*
 * Fetches the user-center summary for the logged-in user: balance, binding type and the
 * bind_alipay state. request signs with MD5 over account and the derived secret and sends the
 * result with the session token. onSuccess copies the data fields onto UserCenterResponse, or
 * keeps msg on failure.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.UserCenterResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class UserCenterTask extends AbstractTask<UserCenterResponse> {

    public UserCenterTask(UserCenterResponse resInfo) {
        super(resInfo);
    }

    public void request() {
        String tid = AppUtil.getTid();
        String apisecret2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();

        String account = user.getUserName();
        String passport = user.getPhoneNo();
        // A null phone number becomes an empty string here, so a type 1 account without a phone
        // still sends a passport key with an empty value.
        if (passport == null)
            passport = "";
        String token = user.getToken();
        String passportToken = user.getPhoneNoToken();

        String sign = MD5Util.getMd5(account + apisecret2);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("account", account);
        params.put("token", token);

        // Only type 1 accounts send passport_token; all others send an empty passport.
        if (user.getAccountType() == 1) {
            params.put("passport_token", passportToken);
            params.put("passport", passport);
        } else {
            params.put("passport", "");
        }
        startRequest(params, "https://apisdk.sdkhost.example/ApiAndroidForSdk/userCenter");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {

            JSONObject jData = jobj.getJSONObject("data");

            // A null or missing amount is shown as "0.00" instead of throwing.
            if (jData.isNull("amount")) {
                resInfo.amount = "0.00";
            } else {
                resInfo.amount = jData.getString("amount");
            }

            // Both flags arrive as strings and are parsed to int, so a non-numeric value throws
            // before setOk runs.
            resInfo.bindType = Integer.parseInt(jData.getString("bind_type"));
            resInfo.isBindAlipay = Integer.parseInt(jData.getString("is_bind_alipay"));
            resInfo.bind_alipay_val = jData.getString("bind_alipay_val");
            resInfo.setOk(true);
        } else {
            // Only failures store msg; a successful reply leaves the error message untouched.
            resInfo.setErrorMsg(jobj.getString("msg"));
        }

    }

}
