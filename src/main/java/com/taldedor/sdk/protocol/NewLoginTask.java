/*
 * Logs in with an account name or phone number and a password. request keeps both inputs in
 * fields, signs account, password and api2, and sends the password RSA-encrypted with the game id.
 * onSuccess reads account_type and builds a new SDKUser of one of two kinds: a phone passport
 * holding the passport token and its account list, or a game account with uid, name and token.
 * Either way it becomes UserManager's current user and the response's user. onSuccess reads back
 * what request saved, so request must run first on the same instance.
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
 * Password login with a game account or a phone number. The reply says which it was: type 1 (phone
 * passport) brings the passport token and its game accounts, type 2 a logged-in game account.
 */
public abstract class NewLoginTask extends AbstractTask<LoginResponse> {

    /**
     * Kept from request so onSuccess can put them on the user: type 1 takes its phone number from
     * mAccount, and both types keep mPwd.
     */
    private String mAccount;
    private String mPwd;

    public NewLoginTask(LoginResponse resInfo) {
        super(resInfo);
    }

    public void request(String account, String pwd) {
        mAccount = account;
        mPwd = pwd;
        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // The sign uses the plaintext password; only the sent copy is encrypted.
        String sign = MD5Util.getMd5(account + pwd + api2).toLowerCase();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", account);
        map.put("pwd", RSA.encrypt(pwd));
        map.put("gameid", InitManager.getInstance().getGameId());
        startRequest(map, UrlManager.URL_LOGIN);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        Log.d("px", "NewLoginTask response ack:" + jobj.optInt("ack"));
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.getJSONObject("data");
            SDKUser user = new SDKUser();
            // getInt throws if account_type is missing, which ends onSuccess before ok is set. Any
            // value other than 1 goes down the game-account branch.
            int type = data.getInt("account_type");
            user.setAccountType(type);
            if (type == 1) {
                // A passport: the game account is chosen next (NoPwdLoginTask or CreatAccountTask).
                user.setPhoneNo(mAccount);
                user.setPhoneNoToken(data.getString("passport_token"));
                user.setPwd(mPwd);
                UserManager.getInstance().setUserList(data.optJSONArray("list"));
            } else {
                user.setUserId(data.getString("cp_uid"));
                user.setUserName(data.getString("game_account"));
                user.setToken(data.getString("token"));
                user.setPhoneNo(data.optString("passport"));
                user.setPwd(mPwd);
            }
            UserManager.getInstance().setCurrentUser(user);
            resInfo.setUser(user);
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
