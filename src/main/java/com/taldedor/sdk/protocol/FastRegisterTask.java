/*
 * A two-mode task that keeps its mode in fields between request and reply. request stores the type
 * and the typed password, builds a type-specific sign and posts to URL_ACCOUNT_FAST_REGISTER;
 * onSuccess uses mType to decide how to read data. Both modes put an SDKUser of account type 2 in
 * resInfo, but only the login mode makes it the current user. A second request on the same
 * instance overwrites mType and mPwd before the first reply is parsed.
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
import com.taldedor.sdk.utils.RSA;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fast registration. Type 1 asks the server for a new game account and its generated password
 * (nobody is logged in); type 2 logs in with an account name and password.
 */
public abstract class FastRegisterTask extends AbstractTask<LoginResponse> {

    /**
     * mPwd is the password stored on the logged-in user in the login branch, because the reply's
     * pwd is only read for type 1.
     */
    private int mType;
    private String mPwd;

    public FastRegisterTask(LoginResponse resInfo) {
        super(resInfo);
    }

    public void request(String name, String pwd, int type) {
        mType = type;
        mPwd = pwd;
        String tid = AppUtil.getTid();
        String gameid = InitManager.getInstance().getGameId();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("gameid", gameid);
        map.put("type", "" + type);
        // Any type other than 1 takes the login branch, not only 2.
        if (type == 1) {
            // Creating an account sends no name: the sign is MD5 of gameid and api2.
            map.put("sign", MD5Util.getMd5(gameid + api2).toLowerCase());
        } else {
            // The sign uses the plaintext password; only the sent copy is encrypted.
            map.put("sign", MD5Util.getMd5(name + pwd + api2).toLowerCase());
            map.put("account", name);
            map.put("pwd", RSA.encrypt(pwd));
        }
        startRequest(map, UrlManager.URL_ACCOUNT_FAST_REGISTER);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        Log.d("px", "FastRegisterTask type " + mType + " ack:" + jobj.optInt("ack"));
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.getJSONObject("data");
            SDKUser user = new SDKUser();
            // Both branches mark the user as account type 2, so CreateOrderTask sends an empty
            // passport for it.
            user.setAccountType(2);
            if (mType == 1) {
                // Only a proposal shown to the user: it is not the current user yet.
                user.setUserName(data.getString("account"));
                user.setPwd(data.getString("pwd"));
            } else {
                user.setUserId(data.getString("cp_uid"));
                user.setUserName(data.getString("game_account"));
                user.setToken(data.getString("token"));
                // optString is used, so a user without a passport gets "" instead of failing the
                // parse.
                user.setPhoneNo(data.optString("passport"));
                user.setPwd(mPwd);
                UserManager.getInstance().setCurrentUser(user);
            }
            resInfo.setUser(user);
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
