/*
 * Asks the server to add a game account under a phone passport. The request signs game id,
 * passport and api2, and sends the passport token alongside. onSuccess only sets ok on an ack of
 * 200 or copies msg otherwise. It never reads the reply's data, so the new account is known only
 * after the list is loaded again.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adds a game account under a phone passport from the user center; the current user stays as it
 * is (the page reloads the account list).
 */
public abstract class UserCenterCreateAccountTask extends AbstractTask<HttpResponse> {

    public UserCenterCreateAccountTask(HttpResponse resInfo) {
        super(resInfo);
    }

    public void request(String passport, String passportToken) {
        String tid = AppUtil.getTid();
        String gameid = InitManager.getInstance().getGameId();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // Same rule as CreatAccountTask: MD5 of gameid, phone number and api2.
        String sign = MD5Util.getMd5(gameid + passport + api2).toLowerCase();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("passport", passport);
        map.put("gameid", gameid);
        map.put("passport_token", passportToken);
        startRequest(map, UrlManager.URL_ACCOUNT_REGISTER);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        // A reply that is not JSON, or has no ack, makes JSONObject or getInt throw out of
        // onSuccess, leaving ok unset.
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
