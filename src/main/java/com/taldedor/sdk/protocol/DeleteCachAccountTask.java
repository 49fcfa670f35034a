/*
 * request signs only the account with the derived api2 and posts tid, sign, account and gameid to
 * URL_DEL_CACHE. onSuccess reads no data: it sets ok on ack 200 or copies the server's msg.
 * InitResponse is the result type, but only its ok flag and message are written here.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tells the server that an account was removed from this device's account cache.
 */
public abstract class DeleteCachAccountTask extends AbstractTask<InitResponse> {

    public DeleteCachAccountTask(InitResponse resInfo) {
        super(resInfo);
    }

    public void request(String account) {
        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        String sign = MD5Util.getMd5(account + api2).toLowerCase();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", account);
        map.put("gameid", InitManager.getInstance().getGameId());
        startRequest(map, UrlManager.URL_DEL_CACHE);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        // A reply without ack makes getInt throw a JSONException out of onSuccess, and ok stays
        // false.
        if (jobj.getInt("ack") == 200) {
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
