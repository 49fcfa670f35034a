/*
 * Fetches gift-code details for the current user and game from getGiftCodeInfo and fills the
 * shared GiftInfo. request gathers user and init data into a signed map for the inherited
 * startRequest. onSuccess copies the four gift fields only when the reply carries a gift code.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.utils.MD5Util;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.GiftInfo;
import com.taldedor.sdk.utils.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GetGiftInfoTask extends AbstractTask<GiftInfo> {
    public GetGiftInfoTask(GiftInfo gfitInfo) {
        super(gfitInfo);
    }

    public void request() {
        String tid = AppUtil.getTid();
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        String passport = user.getPhoneNo();
        String account = user.getUserName();
        String gameId = InitManager.getInstance().getGameId();
        String token = user.getToken();
        String passport_token = user.getPhoneNoToken();
        String api2 = AppUtil.getApiSecret2(tid, InitManager.getInstance().getApisecret());
        // This uses the same signature scheme as the cash task: the MD5 of the account name plus
        // the secret derived from tid and InitManager's api secret.
        String sign = MD5Util.getMd5(account + api2);
        // A null phone number or phone token is replaced by an empty string, so the map carries no
        // null values.
        if (passport == null) {
            passport = "";
        }
        if (passport_token == null) {
            passport_token = "";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", tid);
        map.put("passport", passport);
        map.put("account", account);
        map.put("gameid", gameId);
        map.put("token", token);
        map.put("passport_token", passport_token);
        map.put("sign", sign);
        this.startRequest(map, "https://api.sdkhost.example/ApiAndroidForSdk/getGiftCodeInfo");
    }

    @Override
    protected void onSuccess(String response) throws Exception {
        JSONObject jobj = new JSONObject(response);
        int ack = jobj.getInt("ack");
        if (ack == 200) {
            JSONObject data = jobj.getJSONObject("data");
            // isNull is true for a missing key or a JSON null. Returning here leaves resInfo
            // untouched and does not mark it ok, the same outcome as a non-200 ack.
            if (data.isNull("gift_code")) {
                return;
            }
            resInfo.gift_code = data.getString("gift_code");
            resInfo.gift_icon = data.getString("gift_icon");
            resInfo.gift_name = data.getString("gift_name");
            resInfo.gift_info = data.getString("gift_info");
            resInfo.setOk(true);
        }

    }

}
