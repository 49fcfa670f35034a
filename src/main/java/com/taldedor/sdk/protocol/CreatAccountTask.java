/*
 * Registers a game account for the current user's phone passport and game id. On success it writes
 * the returned token, user id and account name back into the current SDK user and stores it again
 * through UserManager. The same user object is also placed in the LoginResponse, so the callback
 * sees the updated account.
 */
package com.taldedor.sdk.protocol;

import android.util.Log;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.LoginResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CreatAccountTask extends AbstractTask<LoginResponse> {
    public CreatAccountTask(LoginResponse info) {
        super(info);
    }

    public void request() {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String tid = AppUtil.getTid();
        String gameid = InitManager.getInstance().getGameId();
        String passport = user.getPhoneNo();
        String secret = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // Unlike the sibling tasks, the sign hashes the game id, the passport and the secret in
        // that order, and the result is lower-cased.
        String sign = MD5Util.getMd5(gameid + passport + secret).toLowerCase();
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("passport", passport);
        map.put("gameid", gameid);
        map.put("passport_token", user.getPhoneNoToken());
        startRequest(map, "https://apisdk.example/ApiAndroidForSdk/accountRegister");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        Log.d("px", "CreatAccountTask response ack:" + jobj.optInt("ack"));
        if (jobj.getInt("ack") == 200) {
            // optJSONObject returns null when data is absent, so the next getString would throw
            // and the base class would report a parse failure.
            JSONObject data = jobj.optJSONObject("data");
            SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
            user.setToken(data.getString("token"));
            user.setUserId(data.getString("cp_uid"));
            user.setUserName(data.getString("game_account"));
            UserManager.getInstance().setCurrentUser(user);
            resInfo.setOk(true);
            resInfo.setUser(user);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
