/*
 * One AbstractTask step. request builds the signed form from the tid, the game id and the derived
 * api2, and startRequest posts it to URL_CHECK_CODE. onSuccess parses the reply JSON into resInfo.
 * An ack of 200 stores data.is_check_smscode and sets ok; any other ack leaves ok false and copies
 * msg.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checks an SMS code typed by the user; on success the checked code comes back for the next step
 * (registration or password reset).
 */
public abstract class CheckSmsCodeTask extends AbstractTask<SmsCodeResponse> {

    public CheckSmsCodeTask(SmsCodeResponse resInfo) {
        super(resInfo);
    }

    public void request(String phoneNum, String smsCode, String type) {
        // api2 is derived from this same tid value, and the sent tid has to match it, so the tid
        // is fetched once and reused.
        String tid = AppUtil.getTid();
        String gameid = InitManager.getInstance().getGameId();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // Same rule as GetSmsCodeTask: MD5 of gameid, phone number and api2, lowercased.
        String sign = MD5Util.getMd5(gameid + phoneNum + api2).toLowerCase();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("passport", phoneNum);
        params.put("smscode", smsCode);
        params.put("smstype", type);
        params.put("gameid", gameid);
        startRequest(params, UrlManager.URL_CHECK_CODE);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.getJSONObject("data");
            // optString gives "" when the field is absent, so a 200 reply without it still sets
            // ok, with an empty code.
            resInfo.setSmsCode(data.optString("is_check_smscode"));
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
