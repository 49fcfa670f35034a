/*
 * Claims the reward identified by rewardid for the current user and role through getRedEnvelope,
 * and records the server's verdict in resInfo. request builds the signed map for the inherited
 * startRequest, and onSuccess reads ack and msg.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.RoleInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GetRedpacketTask extends AbstractTask<HttpResponse> {
    public GetRedpacketTask(HttpResponse httpResponse) {
        super(httpResponse);
    }

    @Override
    protected void onSuccess(String response) throws Exception {

        JSONObject jobj = new JSONObject(response);
        // Ack 200 gives ok true and any other ack gives false. msg is then read with getString,
        // which throws JSONException if it is absent.
        resInfo.setOk(jobj.getInt("ack") == 200);
        resInfo.setErrorMsg(jobj.getString("msg"));
    }

    public void request(String rewardid) {
        // A current user and role are required. A null user fails at getUserName and a null role
        // fails at role.roleId.
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        RoleInfo role = UserManager.getInstance().getCurrentRole();
        String account = user.getUserName();
        String passport = user.getPhoneNo();
        String token = user.getToken();
        String passportToken = user.getPhoneNoToken();
        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance()
                .getApisecret());
        String sign = MD5Util.getMd5(account + api2);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("reward_id", rewardid);
        map.put("sign", sign);
        map.put("role_id", role.roleId);
        map.put("role_name", role.roleName);
        map.put("game_level", role.roleLevel);
        map.put("account", account);
        map.put("token", token);
        // create_role_time is always sent as an empty string, whatever the role.
        map.put("create_role_time", "");
        // Account type 1 sends the phone number and its token. Other types send an empty passport
        // and no passport_token key.
        if (user.getAccountType() == 1) {
            map.put("passport", passport);
            map.put("passport_token", passportToken);
        } else {
            map.put("passport", "");
        }
        this.startRequest(map, "https://api.sdkhost.example/ApiAndroidForSdk/getRedEnvelope");
    }

}
