/*
 * Binds an Alipay account and holder name to the current SDK user. The request is signed with MD5
 * of the account name plus the secret derived from tid, and an ack of 200 means success, with the
 * server's msg kept as the message.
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

public abstract class BindAliTask extends AbstractTask<HttpResponse> {
    public BindAliTask(HttpResponse info) {
        super(info);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        // getInt and getString throw on missing keys, and the base class reports that as a parse
        // failure.
        JSONObject jobj = new JSONObject(info);
        resInfo.setOk(jobj.getInt("ack") == 200);
        resInfo.setErrorMsg(jobj.getString("msg"));
    }

    public void request(String name, String aliaccount) {

        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String tid = AppUtil.getTid();
        String token = user.getToken();
        String account = user.getUserName();
        String secret = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        String sign = MD5Util.getMd5(account + secret);
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", account);
        map.put("token", token);
        map.put("name", name);
        map.put("bind_val", aliaccount);
        // As in the other account tasks, phone accounts (type 1) add passport and passport_token,
        // while other account types send an empty passport.
        if (user.getAccountType() == 1) {
            map.put("passport", user.getPhoneNo());
            map.put("passport_token", user.getPhoneNoToken());
        } else {
            map.put("passport", "");
        }
        startRequest(map, "https://apisdk.example/ApiAndroidForSdk/accountBindAlipayInfo");
    }
}
