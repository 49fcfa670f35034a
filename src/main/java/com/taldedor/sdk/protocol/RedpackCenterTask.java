/*
 * Loads the red-envelope center for one role: activity text and share links, the remaining reward
 * money with its countdown, and the list of per-level envelopes. request signs the call as MD5
 * over account plus the derived secret and passes the map to startRequest. onSuccess then maps the
 * nested data object onto the shared RedpacketResponse.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.RedpacketListModel;
import com.taldedor.sdk.model.RedpacketResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RedpackCenterTask extends AbstractTask<RedpacketResponse> {

    public RedpackCenterTask(RedpacketResponse resInfo) {
        super(resInfo);
    }

    @Override
    protected void onSuccess(String info) throws Exception {

        JSONObject jobj = new JSONObject(info);
        // The whole parse sits behind ack 200, and a missing nested object or key throws
        // JSONException before setOk is reached.
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.getJSONObject("data");
            resInfo.status = data.getInt("status");
            JSONObject acinfo = data.getJSONObject("activity_info");

            resInfo.content = acinfo.getString("content");
            resInfo.title = acinfo.getString("title");
            resInfo.shareGmaeLinks = acinfo.getString("share_game_links");
            resInfo.shareGameQrcode = acinfo.getString("share_game_qrcode");

            JSONObject reinfo = data.getJSONObject("reward_info");
            resInfo.surplusMoney = reinfo.getString("surplus_money");
            // countdown is sent as a string and parsed to int, so "3600" becomes 3600, while an
            // empty string throws NumberFormatException.
            resInfo.countdown = Integer.parseInt(reinfo.getString("countdown"));

            JSONArray array = data.getJSONArray("level_red_envelope_info");
            // The capacity is set to the array length because exactly one model is added for each
            // element.
            List<RedpacketListModel> list = new ArrayList<RedpacketListModel>(array.length());
            for (int i = 0; i < array.length(); i++) {
                RedpacketListModel model = new RedpacketListModel();
                JSONObject item = array.getJSONObject(i);
                // redpacketName takes the reward_money text, so each envelope is labelled by its
                // amount.
                model.redpacketName = item.getString("reward_money");
                model.rewardId = item.getString("reward_id");
                model.desc = item.getString("reward_info");
                // status is parsed from a string for each item, so one bad entry aborts the whole
                // list and ok is not set.
                model.status = Integer.parseInt(item.getString("status"));
                list.add(model);
            }
            resInfo.list = list;
            resInfo.setOk(true);
        }
        // msg is stored whether or not the ack was 200.
        resInfo.setErrorMsg(jobj.getString("msg"));
    }

    public void request(String role_id) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String tid = AppUtil.getTid();
        String token = user.getToken();
        String account = user.getUserName();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        String sign = MD5Util.getMd5(account + api2);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("role_id", role_id);
        map.put("account", account);
        map.put("token", token);
        // Type 1 accounts add the phone number and its token; other types send an empty passport
        // and omit passport_token.
        if (user.getAccountType() == 1) {
            map.put("passport", user.getPhoneNo());
            map.put("passport_token", user.getPhoneNoToken());
        } else {
            map.put("passport", "");
        }
        startRequest(map, "https://apisdk.sdkhost.example/ApiAndroidForSdk/redEnvelopeCenter");
    }

}
