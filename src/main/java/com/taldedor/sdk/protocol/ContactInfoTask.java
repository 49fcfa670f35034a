/*
 * Fetches the customer-service phone, QQ and service hours; the request carries only tid, plus the
 * channel id added by the base class, and has no sign.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.sdk.model.ContactInfoResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Function: 获取客服的联系方式
 */
public abstract class ContactInfoTask extends AbstractTask<ContactInfoResponse> {
    public ContactInfoTask(ContactInfoResponse info) {
        super(info);
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        // On an ack of 200 the three contact fields are filled and ok is set; otherwise only msg
        // is copied, and ok is left as it was.
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.getJSONObject("data");
            resInfo.phone = data.getString("phone");
            resInfo.qq = data.getString("qq");
            resInfo.time = data.getString("time");
            resInfo.setOk(true);
        } else {
            resInfo.setErrorMsg(jobj.getString("msg"));
        }
    }

    public void request() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", AppUtil.getTid());
        startRequest(map, "https://apisdk.example/ApiAndroidForSdk/customerService");
    }
}
