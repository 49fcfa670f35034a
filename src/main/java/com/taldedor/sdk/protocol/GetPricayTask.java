/*
 * Fetches the privacy URL for a game key from the privacy endpoint. onSuccess stores it through
 * setLogin_pic and marks success on ack 200.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GetPricayTask extends AbstractTask<InitResponse> {
    public GetPricayTask(InitResponse initResponse) {
        super(initResponse);
    }

    /**
     * It sends the same parameters as InitTask, game key and tid, with no signature.
     */
    public void request(String gameKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gamekey", gameKey);
        params.put("tid", AppUtil.getTid());
        this.startRequest(params, "https://api.sdkhost.example/ApiAndroidForSdk/privacy");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);
        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.optJSONObject("data");
            resInfo.setLogin_pic(data.optString("privacy_url"));
            resInfo.setOk(true);
        } else {
            // optString yields an empty message when "msg" is missing, and ok is not set.
            resInfo.setMsg(jobj.optString("msg"));
        }
    }

}
