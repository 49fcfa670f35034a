/*
 * Fetches the game accounts of a phone passport. request signs the passport with the per-device
 * secret and posts it together with the passport token. onSuccess turns the reply's data array
 * into Account objects on the shared response. Only an ack of 200 marks the response ok; any other
 * ack copies the server's msg into the error.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.Account;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.model.AccountListResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the game accounts of a phone passport.
 */
public abstract class GetAccountListTask extends AbstractTask<AccountListResponse> {

    public GetAccountListTask(AccountListResponse resInfo) {
        super(resInfo);
    }

    public void request(String passport, String passportToken) {
        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // Only the passport is signed. passport_token travels unsigned, so the sign doesn't change
        // when the token does.
        String sign = MD5Util.getMd5(passport + api2).toLowerCase();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("passport", passport);
        map.put("passport_token", passportToken);
        startRequest(map, UrlManager.URL_GET_ACCOUNTS);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            JSONArray array = jobj.getJSONArray("data");
            ArrayList<Account> list = new ArrayList<Account>();
            // Each element must be an object with an "account" string, or getJSONObject or
            // getString throws out of onSuccess before ok is set. An empty array leaves an empty
            // list, not null.
            for (int i = 0; i < array.length(); i++) {
                Account account = new Account();
                account.setUsername(array.getJSONObject(i).getString("account"));
                list.add(account);
            }
            resInfo.accountList = list;
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
