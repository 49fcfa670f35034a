/*
 * Resets the password of a phone passport using an SMS code, without reading any logged-in user.
 * request signs the call and sends the new password RSA-encrypted. onSuccess sets ok on ack 200
 * and otherwise stores msg through setMsg.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.framework.utils.RSA;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class ResetPwdTask extends AbstractTask<InitResponse> {

    public ResetPwdTask(InitResponse resInfo) {
        super(resInfo);
    }

    public void request(String phoneNum, String smsCode, String phoneNewPass) {
        String tid = AppUtil.getTid();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // The sign concatenates new password, SMS code, phone and derived secret in that order and
        // is lowercased. The plain password goes into the hash, while only its RSA form is sent.
        String sign = MD5Util.getMd5(phoneNewPass + smsCode + phoneNum + api2).toLowerCase();


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("passport", phoneNum);
        params.put("gameid", InitManager.getInstance().getGameId());
        // The SMS code is sent under the key is_check_smscode, not smscode.
        params.put("is_check_smscode", smsCode);
        params.put("sign", sign);
        params.put("smstype", "2");
        params.put("new_pwd", RSA.encrypt(phoneNewPass));

        startRequest(params, "https://apisdk.sdkhost.example/ApiAndroidForSdk/resetPassportNewPwd");
    }


    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            resInfo.setOk(true);
        } else {
            // Only failures store msg, and they use setMsg rather than setErrorMsg.
            resInfo.setMsg(jobj.getString("msg"));
        }

    }

}
