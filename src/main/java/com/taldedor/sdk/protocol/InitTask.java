/*
 * Initialises the SDK for a game key: request posts the key and tid to the init endpoint, and
 * onSuccess spreads the returned settings over three places. Secret, game id, switches and logo go
 * into resInfo. Tip settings go to DialogHelper as a DialogConfig, and the payment discount and
 * transtype go to InitManager. resInfo is marked ok only after all three are written.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.sdk.manager.DialogHelper;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.model.DialogConfig;
import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class InitTask extends AbstractTask<InitResponse> {
    public InitTask(InitResponse initResponse) {
        super(initResponse);
    }

    public void request(String gameKey) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gamekey", gameKey);
        params.put("tid", AppUtil.getTid());
        this.startRequest(params, "https://api.sdkhost.example/ApiAndroidForSdk/init");
    }

    @Override
    protected void onSuccess(String info) throws Exception {
        JSONObject jobj = new JSONObject(info);

        if (jobj.getInt("ack") == 200) {
            JSONObject data = jobj.optJSONObject("data");
            if (data != null) {
                resInfo.setApisecret(data.getString("apisecret"));
                resInfo.setGameId(data.getString("gameid"));
                // auto_login, fast_reg and w_red_envelopes arrive as strings and are parsed, so a
                // non-numeric value throws NumberFormatException. reg_open is a boolean mapped to
                // 1 or 0, and a missing value gives 0.
                resInfo.auto_login = Integer.parseInt(data
                        .getString("auto_login"));
                resInfo.reg_open = data.optBoolean("reg_open") ? 1 : 0;
                resInfo.fast_reg = Integer.parseInt(data.getString("fast_reg"));
                resInfo.w_red_envelopes = Integer.parseInt(data
                        .getString("w_red_envelopes"));
                resInfo.setLogin_pic(data.optString("logo_pic"));

                JSONObject tip = data.getJSONObject("tip");
                JSONArray idcardArr = tip.getJSONArray("use_bind_idcard_verify");
                // Each tip array holds the after-login value at index 0 and the after-pay value at
                // index 1. An array shorter than two throws JSONException.
                DialogConfig config = new DialogConfig();
                config.idcard_after_login = idcardArr.getString(0);
                config.idcard_after_pay = idcardArr.getString(1);
                JSONArray phoneArr = tip.getJSONArray("use_bind_phone");
                config.bindphone_after_login = phoneArr.getString(0);
                config.bindphone_after_pay = phoneArr.getString(1);
                JSONArray fcmArr = tip.getJSONArray("use_fcm");
                config.fcm_after_login = fcmArr.getString(0);
                config.fcm_after_pay = fcmArr.getString(1);
                JSONArray perfectArr = tip.getJSONArray("use_perfect_info");
                config.perfect_after_login = perfectArr.getString(0);
                config.perfect_after_pay = perfectArr.getString(1);

                // The config is bound before payment is read, so DialogHelper keeps it even if a
                // later step throws.
                DialogHelper.getInstance().bindConfig(config);

                JSONObject payment = data.optJSONObject("payment");
                String discount = payment.optString("discount");
                String transtype = payment.optString("transtype");

                InitManager.getInstance().setTranstype(transtype);
                InitManager.getInstance().setDiscount(discount);

                // This is reached only if every step above succeeds. An earlier exception leaves
                // the fields already written in place without this call.
                resInfo.setOk(true);
            } else {
                resInfo.setMsg(jobj.optString("msg"));
            }
        } else {
            resInfo.setMsg(jobj.getString("msg"));
        }
    }

}
