/*
 * Asks the server whether a phone number is already a registered passport for the current account,
 * and stores the answer in is_passport.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.CheckPassportResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CheckPassportTask extends AbstractTask<CheckPassportResponse> {
    public CheckPassportTask(CheckPassportResponse info) {
        super(info);
    }

    /**
     * The sign covers only the account and the derived secret, not the phone number being checked.
     */
    public void requsest(String phoneNo) {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String account = user.getUserName();
        String tid = AppUtil.getTid();
        String secret = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        String sign = MD5Util.getMd5(account + secret);
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("account", account);
        map.put("passport", phoneNo);
        map.put("token", user.getToken());
        startRequest(map, "https://apisdk.example/ApiAndroidForSdk/accountBindCheckIsPassport");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        // Only an ack of 200 sets ok and reads data.is_passport; for other acks neither field is
        // touched, so both keep the values the response object was created with. msg is read in
        // both cases.
        if (jobj.getInt("ack") == 200) {
            resInfo.setOk(true);
            JSONObject jsonObject = jobj.getJSONObject("data");
            resInfo.is_passport = jsonObject.getBoolean("is_passport");
        }
        resInfo.setErrorMsg(jobj.getString("msg"));
    }
}
