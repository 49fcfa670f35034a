/*
 * Sets a new password for the logged-in user, confirmed by an SMS code sent to the user's phone.
 * request gathers the account, phone and tokens and signs the plain password together with the
 * code and phone. It then posts the RSA-encrypted password. onSuccess sets ok from ack 200 and
 * copies msg in every case.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.RSA;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class SetpwdTask extends AbstractTask<HttpResponse> {

    public SetpwdTask(HttpResponse resInfo) {
        super(resInfo);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        // ok is set on both outcomes, so a reused response object goes back to false when a later
        // reply fails.
        resInfo.setOk(jobj.getInt("ack") == 200);
        resInfo.setErrorMsg(jobj.getString("msg"));
    }

    public void request(String rawPwd, String smscode) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String account = user.getUserName();
        String phone = user.getPhoneNo();
        String passport_token = user.getPhoneNoToken();
        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());

        String npwd = RSA.encrypt(rawPwd);
        // $pwd . $smscode .$phone.$apisecret2
        String sign = MD5Util.getMd5(rawPwd + smscode + phone + api2);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", account);
        map.put("smscode", smscode);
        map.put("smstype", "2");
        // passport starts as the phone number and is overwritten below for non-phone accounts.
        // phone keeps the number either way.
        map.put("passport", phone);
        map.put("phone", phone);
        map.put("new_pwd", npwd);
        map.put("token", user.getToken());

        // Account types other than 1 blank the passport and send no passport_token; type 1 keeps
        // the phone and adds its token.
        if (user.getAccountType() != 1) {
            map.put("passport", "");
        } else {
            map.put("passport_token", passport_token);
        }

        startRequest(map, "https://apisdk.sdkhost.example/ApiAndroidForSdk/setSmsCodeNewPwd");
    }

}
