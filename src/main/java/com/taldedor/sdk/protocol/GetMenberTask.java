/*
 * Queries getAutopayMemberStatus for the given account and stores the answer in a SuperResponse.
 * request signs and sends the query. onSuccess copies the sign flag and expiry on ack 200, and the
 * server message otherwise.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.SuperResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GetMenberTask extends AbstractTask<SuperResponse> {
    public GetMenberTask(SuperResponse initResponse) {
        super(initResponse);
    }

    public void request(String account) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();

        String tid = AppUtil.getTid();
        String passport = user.getPhoneNo();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance()
                .getApisecret());
        // Here the signed text starts with the phone number and the digest is lower-cased. For
        // example, passport "p" and account "a" hash "pa" followed by the derived secret.
        String sign = MD5Util.getMd5(passport + account + api2).toLowerCase();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("passport", passport);
        params.put("gameid", InitManager.getInstance().getGameId());
        params.put("account", account);
        params.put("passport_token", user.getPhoneNoToken());

        this.startRequest(params, "https://api.sdkhost.example/ApiAndroidForSdk/getAutopayMemberStatus");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.optJSONObject("data");
            resInfo.setOk(true);
            // optBoolean and optString give false and an empty string when "sign" or "expire" is
            // missing, so a sparse data object still reports success.
            resInfo.sing = data.optBoolean("sign");
            resInfo.time = data.optString("expire");
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }

}
