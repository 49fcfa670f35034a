/*
 * Fetches the logged-in user's red-envelope reward details for one role and stores them on the
 * shared RedDetailResponse. request builds a signed form map from the current user and hands it to
 * startRequest. The reply text then reaches onSuccess, which fills resInfo.list and the ok flag.
 * The class is abstract, so callers work through a subclass.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.RedDetailResponse;
import com.taldedor.sdk.model.RedEnvelopeDetailModel;
import com.taldedor.sdk.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RedDetailListTask extends AbstractTask<RedDetailResponse> {

    public RedDetailListTask(RedDetailResponse resInfo) {
        super(resInfo);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        // Only an ack of 200 builds the list and marks the response ok; any other ack leaves list
        // and ok as they were.
        if (jobj.getInt("ack") == 200) {
            JSONArray array = jobj.getJSONArray("data");
            ArrayList<RedEnvelopeDetailModel> list = new ArrayList<RedEnvelopeDetailModel>();
            for (int i = 0; i < array.length(); i++) {
                RedEnvelopeDetailModel model = new RedEnvelopeDetailModel();
                JSONObject item = array.getJSONObject(i);
                model.rewardInfo = item.getString("reward_info");
                model.rewardMoeny = item.getString("reward_money");
                model.rewardTime = item.getString("reward_time");
                // status arrives as a JSON string and is parsed here, so a non-numeric value
                // throws NumberFormatException out of onSuccess.
                model.status = Integer.parseInt(item.getString("status"));
                list.add(model);
            }

            resInfo.list = list;
            resInfo.setOk(true);
        }
        // msg is copied on every reply, successful ones included, and getString throws if the key
        // is absent.
        resInfo.setErrorMsg(jobj.getString("msg"));
    }

    public void request(String role_id) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String tid = AppUtil.getTid();
        String token = user.getToken();
        String account = user.getUserName();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // The sign is the MD5 of the account name followed by the derived secret, so a change to
        // either input changes the sign.
        String sign = MD5Util.getMd5(account + api2);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("role_id", role_id);
        map.put("account", account);
        map.put("token", token);
        // Account type 1 sends the phone number and its token as the passport fields; every other
        // type sends an empty passport and no passport_token key.
        if (user.getAccountType() == 1) {
            map.put("passport", user.getPhoneNo());
            map.put("passport_token", user.getPhoneNoToken());
        } else {
            map.put("passport", "");
        }
        startRequest(map, "https://apisdk.sdkhost.example/ApiAndroidForSdk/accountReceiveRedEnvelopeDetail");
    }

}
