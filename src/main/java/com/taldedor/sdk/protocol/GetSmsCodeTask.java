/*
 * Requests an SMS code for phoneNum with the given smstype from getSmsCode and maps the reply into
 * SmsCodeResponse. request signs game id, phone and secret. onSuccess stores two flags on success,
 * or otherwise picks a fixed message by ack.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GetSmsCodeTask extends
        AbstractTask<SmsCodeResponse> {

    public GetSmsCodeTask(SmsCodeResponse resInfo) {
        super(resInfo);
    }

    public void request(String phoneNum, String type) {
        String tid = AppUtil.getTid();
        String gameid = InitManager.getInstance().getGameId();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance()
                .getApisecret());
        // The signature order is game id, phone number, then derived secret, lower-cased. For
        // example, gameid "7" and phone "138" hash "7138" followed by the secret.
        String sign = MD5Util.getMd5(gameid + phoneNum + api2).toLowerCase();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("passport", phoneNum);
        params.put("smstype", type);
        params.put("gameid", gameid);
        this.startRequest(params, "https://api.sdkhost.example/ApiAndroidForSdk/getSmsCode");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        int ack = jobj.getInt("ack");
        if (ack == 200) {
            JSONObject data = jobj.optJSONObject("data");
            resInfo.setOk(true);
            resInfo.setSmsCode(data.optString("is_check_smscode"));
            resInfo.setState(data.optInt("is_pwd_status"));
        } else if (ack == 1001) {
            resInfo.setErrorMsg("手机号已被注册");
        } else if (ack == 500) {
            resInfo.setErrorMsg("验证码获取次数已达上限！");
        } else {
            resInfo.setErrorMsg("验证码错误");
        }
    }

}
