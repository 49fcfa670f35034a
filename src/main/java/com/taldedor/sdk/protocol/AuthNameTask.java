/*
 * Submits a real-name and ID card check for the current SDK user, signed with MD5 of the account
 * name plus the secret derived from tid. On a parsed reply, an ack of 200 sets success, msg
 * becomes the error message, and data's Immaturity flag is copied to the response, defaulting to
 * false when absent.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.AuthResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class AuthNameTask extends AbstractTask<AuthResponse> {
    public AuthNameTask(AuthResponse info) {
        super(info);
    }

    public void request(String realName, String idcard) {

        String tid = AppUtil.getTid();
        String secret = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String username = user.getUserName();
        String phone = user.getPhoneNo();
        String token = user.getToken();
        String phoneToken = user.getPhoneNoToken();
        // 签名规则 MD5(account + $secret2)
        String sign = MD5Util.getMd5(username + secret);
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", username);
        map.put("token", token);
        // 账号类型 1为手机账号
        if (user.getAccountType() == 1) {
            map.put("passport", phone);
            map.put("passport_token", phoneToken);
        }else {
            map.put("passport", "");
        }
        // The real name is URL-encoded before it goes into the map, while the ID card number is
        // sent as given.
        map.put("real_name", URLEncoder.encode(realName));
        map.put("card_sn", idcard);
        startRequest(map, "https://apisdk.example/ApiAndroidForSdk/identityCardVerify");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        resInfo.setOk(jobj.getInt("ack") == 200);
        resInfo.setErrorMsg(jobj.getString("msg"));
        // getJSONObject throws if data is missing, whatever the ack; startRequest catches the
        // exception and reports it as a parse failure.
        JSONObject data = jobj.getJSONObject("data");
        resInfo.immaturity = data.optBoolean("Immaturity");
    }
}
