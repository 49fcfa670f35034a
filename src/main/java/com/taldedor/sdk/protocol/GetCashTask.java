/*
 * Requests a cash payout from the takeRedEnvelope endpoint for the current user and role, then
 * records the server's verdict in resInfo. request builds a signed map and passes it with the URL
 * to the inherited startRequest, and onSuccess parses the reply.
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

public abstract class GetCashTask extends AbstractTask<HttpResponse> {
    public GetCashTask(HttpResponse httpResponse) {
        super(httpResponse);
    }

    @Override
    protected void onSuccess(String response) throws Exception {
        JSONObject jobj = new JSONObject(response);
        // Ok is set before msg is read, so a reply lacking "msg" still records the ack result
        // before getString throws JSONException.
        resInfo.setOk(jobj.getInt("ack") == 200);
        resInfo.setErrorMsg(jobj.getString("msg"));

    }

    public void request(String money) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        RoleInfo role = UserManager.getInstance().getCurrentRole();
        String tid = AppUtil.getTid();
        String token = user.getToken();
        String account = user.getUserName();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance()
                .getApisecret());
        // Sign is the MD5 of the account name followed by a secret derived from tid and
        // InitManager's api secret.
        String sign = MD5Util.getMd5(account + api2);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("money", money);
        map.put("role_id", role.roleId);
        map.put("role_name", role.roleName);
        map.put("account", account);
        map.put("token", token);
        // Other account types send an empty passport and omit passport_token entirely.
        if (user.getAccountType() == 1) {
            map.put("passport", user.getPhoneNo());
            map.put("passport_token", user.getPhoneNoToken());
        } else {
            map.put("passport", "");
        }
        this.startRequest(map, "https://api.sdkhost.example/ApiAndroidForSdk/takeRedEnvelope");
    }

}
