/*
 * Binds the current SDK account to a phone passport, sending the SMS code with a fixed smstype of
 * 3; an ack of 200 counts as success, and the server's msg is kept as the message.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AccountBindPhoneTask extends AbstractTask<HttpResponse> {
    public AccountBindPhoneTask(HttpResponse info) {
        super(info);
    }

    public void request(String phone, boolean isBindPassport, String smsCode) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String username = user.getUserName();
        // When binding to an existing passport the password stays empty; otherwise an 8-character
        // random password is generated and sent as passport_pwd.
        String pwd = "";
        if (!isBindPassport) {
            pwd = AppUtil.getRandomString(8);
        }
        String tid = AppUtil.getTid();
        String secret = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // The sign hashes the literal "3" (the same value sent as smstype), then the phone number,
        // then the secret derived from tid, so changing any of these or their order changes the
        // signature.
        String sign = MD5Util.getMd5("3" + phone + secret);
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", username);
        map.put("passport_pwd", pwd);
        map.put("account_pwd", "");
        map.put("smscode", smsCode);
        map.put("smstype", "3");
        map.put("passport", phone);
        map.put("token", user.getToken());
        startRequest(map, "https://apisdk.example/ApiAndroidForSdk/accountBindToPassport");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        resInfo.setOk(jobj.getInt("ack") == 200);
        resInfo.setErrorMsg(jobj.getString("msg"));
    }
}
