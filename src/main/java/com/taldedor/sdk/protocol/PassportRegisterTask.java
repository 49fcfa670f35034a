/*
 * Turns a phone number and an already checked SMS code into a logged-in phone passport. request
 * signs game id, phone number and api2, and posts the code as is_check_smscode. onSuccess builds a
 * fresh type 1 SDKUser with the phone number, the passport token and a password made of the marker
 * plus the code. It stores the reply's list as UserManager's user list before making the user
 * current. onSuccess reads the phone and code that request saved, so request must run first.
 */
package com.taldedor.sdk.protocol;

import android.util.Log;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.LoginResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers or logs in a phone passport with an SMS code already checked by CheckSmsCodeTask. The
 * user becomes a phone passport (type 1) with the passport's game accounts as the user list.
 */
public abstract class PassportRegisterTask extends AbstractTask<LoginResponse> {

    /**
     * Saved by request for onSuccess; the code ends up inside the user's stored password.
     */
    private String mPhone;
    private String mCode;

    public PassportRegisterTask(LoginResponse resInfo) {
        super(resInfo);
    }

    public void request(String phoneNum, String smsCode) {
        mPhone = phoneNum;
        mCode = smsCode;
        String tid = AppUtil.getTid();
        String gameid = InitManager.getInstance().getGameId();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        String sign = MD5Util.getMd5(gameid + phoneNum + api2).toLowerCase();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("sign", sign);
        map.put("passport", phoneNum);
        map.put("is_check_smscode", smsCode);
        map.put("gameid", gameid);
        startRequest(map, UrlManager.URL_MOBILEREGISTER);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        Log.d("px", "PassportRegisterTask response ack:" + jobj.optInt("ack"));
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.getJSONObject("data");
            SDKUser user = new SDKUser();
            user.setAccountType(1);
            user.setPhoneNo(mPhone);
            // LoginManager's marker and the checked code: the cached login runs this task again.
            user.setPwd("is_check_smscode" + mCode);
            user.setPhoneNoToken(data.getString("passport_token"));
            // optJSONArray gives null when list is absent or is not an array, and that null is
            // passed on to setUserList as it is.
            UserManager.getInstance().setUserList(data.optJSONArray("list"));
            UserManager.getInstance().setCurrentUser(user);
            resInfo.setUser(user);
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }
}
