/*
 * The static facade the game calls. init stores the Activity, runs InitTask and copies its
 * settings into InitManager, then announces success and chains the privacy-address request. login
 * hands off to LoginManager, while openUsercenter and pay show a toast and stop when no user is
 * logged in. pay picks the pay screen from the transtype that init stores and, for transtype "4",
 * from GetMenberTask's answer, then reports the order.
 */
package com.taldedor.sdk.open;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taldedor.sdk.activity.PCenterActivity;
import com.taldedor.sdk.activity.SuperPayActivity;
import com.taldedor.sdk.activity.UserCenterActivity;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.SuperUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.manager.SDKControler;
import com.taldedor.sdk.manager.SDKEventDispatcher;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.model.SuperResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.protocol.GetMenberTask;
import com.taldedor.sdk.protocol.GetPricayTask;
import com.taldedor.sdk.protocol.InitTask;
import com.taldedor.sdk.utils.ToastUtil;
import com.taldedor.sdk.utils.ToutiaoUpload;

import org.litepal.LitePal;

/**
 * The SDK's open API. Results reach the game as SDKEventDispatcher events.
 */
public class PYWPlatform {
    /** SuperPayActivity's full countdown, 12 hours in ms. */
    private static final String SUPER_PAY_TIME = "43200000";

    /**
     * Static and unsynchronized, and read only when the privacy reply arrives. A listener set
     * after that never receives the address, though UrlManager.URL_PRICIE still holds it.
     */
    private static OnPricyListener sPricyListener;

    public static void setPricyListener(OnPricyListener listener) {
        sPricyListener = listener;
    }

    /**
     * Keeps what init returns (InitTask stores the dialog config, discount and transtype
     * itself), sends EVENT_INIT_SUCCESS and fetches the privacy address; a refusal sends
     * EVENT_INIT_FAIL with the server's message.
     */
    public static void init(Activity activity, final String gameKey) {
        SDKControler.setActivity(activity);
        new InitTask(new InitResponse()) {
            @Override
            public void callback(InitResponse res) {
                if (res.isOk()) {
                    InitManager manager = InitManager.getInstance();
                    manager.setApisecret(res.getApisecret());
                    manager.setGameId(res.getGameId());
                    manager.setAutoLogin(res.auto_login);
                    manager.setFast(res.fast_reg);
                    manager.setRedEnvelopes(res.w_red_envelopes);
                    manager.setLogin_pic(res.getLogin_pic());
                    // Success is announced before the privacy request starts, so the game never
                    // waits on the privacy address.
                    SDKEventDispatcher.sendEventNow(SDKEventDispatcher.EVENT_INIT_SUCCESS, null);
                    requestPricy(gameKey);
                } else {
                    // The server's msg comes first, then the task's errorMsg, then a fixed text.
                    // For example, an empty msg with errorMsg "timeout" sends "timeout".
                    String msg = !TextUtils.isEmpty(res.getMsg()) ? res.getMsg() : res.getErrorMsg();
                    Bundle extra = new Bundle();
                    extra.putString("sdk_extra_erro", TextUtils.isEmpty(msg) ? "初始化失败" : msg);
                    SDKEventDispatcher.sendEventNow(SDKEventDispatcher.EVENT_INIT_FAIL, extra);
                }
            }
        }.request(gameKey);
    }

    private static void requestPricy(String gameKey) {
        new GetPricayTask(new InitResponse()) {
            @Override
            public void callback(InitResponse res) {
                // GetPricayTask stores privacy_url through setLogin_pic.
                if (res.isOk() && !TextUtils.isEmpty(res.getLogin_pic())) {
                    // The address is kept in UrlManager's static field even when no listener is
                    // set.
                    UrlManager.URL_PRICIE = res.getLogin_pic();
                    if (sPricyListener != null) {
                        sPricyListener.onResponse(UrlManager.URL_PRICIE);
                    }
                } else {
                    Log.d("px", "privacy url not received:" + res.getErrorMsg());
                }
            }
        }.request(gameKey);
    }

    public static void login(Activity activity) {
        LoginManager.getInstance().login(activity);
    }

    public static void openUsercenter(Activity activity) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            ToastUtil.showMsg("请先登录");
            return;
        }
        UserCenterActivity.startUsercenter(activity);
    }

    /**
     * transtype "4": a member (GetMenberTask) pays on PCenterActivity with its expiry shown,
     * anyone else gets SuperPayActivity's offer with the countdown saved for the account. Other
     * transtypes go to PCenterActivity with no expiry. The order is then reported to the ad
     * collector.
     */
    public static void pay(final Activity activity, final PayInfo payInfo) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            ToastUtil.showMsg("请先登录");
            return;
        }
        if ("4".equals(InitManager.getInstance().getTranstype())) {
            final String account = UserManager.getInstance().getCurrentUser().getUserName();
            new GetMenberTask(new SuperResponse()) {
                @Override
                public void callback(SuperResponse res) {
                    // The reply must be ok and sing must be true. A failed member check goes to
                    // the offer screen instead of showing an error.
                    if (res.isOk() && res.sing) {
                        PCenterActivity.startPCenter(payInfo, res.time, activity);
                    } else {
                        SuperPayActivity.startSuperPay(payInfo, getSuperPayTime(account), activity);
                    }
                    // The order is reported in both branches, after the screen is started and
                    // whatever the member check answered.
                    uploadOrder(payInfo);
                }
            }.request(account);
        } else {
            PCenterActivity.startPCenter(payInfo, "", activity);
            uploadOrder(payInfo);
        }
    }

    /**
     * The countdown SuperPayActivity last saved for the account, else the full 12 hours (also
     * when the saved one had run out).
     */
    private static String getSuperPayTime(String account) {
        // findLast takes the most recently stored row for the account name. The saved time is a
        // millisecond string, like the 12-hour default.
        SuperUser saved = LitePal.where("userName = ?", account).findLast(SuperUser.class);
        // A stored "0" or a negative value counts as used up. For example, "600000" resumes ten
        // minutes, while "0" restarts at 43200000.
        if (saved != null && Long.parseLong(saved.getTime()) > 0) {
            return saved.getTime();
        }
        return SUPER_PAY_TIME;
    }

    private static void uploadOrder(PayInfo payInfo) {
        // Nothing is reported while uploading is switched off; the game's cp order id is the value
        // sent.
        if (ToutiaoUpload.getInstance().isUpload()) {
            ToutiaoUpload.getInstance().doUpload(payInfo.getCpOrderid());
        }
    }
}
