/*
 * Completes a passport login by choosing one game account. request reads the phone number and
 * passport token from UserManager's current user, so a passport login (NewLoginTask type 1 or
 * PassportRegisterTask) must have set that user first. onSuccess writes the game account's uid,
 * name and token onto that same object, stores it again as current and hands it to the response.
 * The passport fields and account type therefore stay alongside the chosen game account.
 */
package com.taldedor.sdk.protocol;

import android.util.Log;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.LoginResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Logs the current phone passport into one of its game accounts with the passport token, no
 * password.
 */
public abstract class NoPwdLoginTask extends AbstractTask<LoginResponse> {

    public NoPwdLoginTask(LoginResponse resInfo) {
        super(resInfo);
    }

    public void request(String account) {
        // The phone number and token come from the current user rather than from parameters, so
        // they always belong to the passport that last logged in.
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String passport = user.getPhoneNo();
        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // Same rule as GetMenberTask: MD5 of passport, account and api2, lowercased.
        String sign = MD5Util.getMd5(passport + account + api2).toLowerCase();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", account);
        map.put("passport", passport);
        map.put("passport_token", user.getPhoneNoToken());
        map.put("gameid", InitManager.getInstance().getGameId());
        startRequest(map, UrlManager.URL_LOGIN_NOPWD);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        Log.d("px", "NoPwdLoginTask response ack:" + jobj.optInt("ack"));
        if (jobj.getInt("ack") == 200) {
            // Only uid, name and token change; the account type stays as the passport login set
            // it.
            JSONObject data = jobj.getJSONObject("data");
            // The passport user is changed in place, as CreatAccountTask does.
            SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
            user.setUserId(data.getString("cp_uid"));
            user.setUserName(data.getString("game_account"));
            user.setToken(data.getString("token"));
            UserManager.getInstance().setCurrentUser(user);
            resInfo.setUser(user);
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
