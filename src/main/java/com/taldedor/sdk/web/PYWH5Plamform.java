/*
 * Connects a WebView game page to the native SDK in both directions. Page calls arrive on the
 * WebView's JavaScript bridge thread, are parsed there where needed, and are moved by runOnMain to
 * the main thread before they touch PYWPlatform or UserManager. SDK events come back through a
 * Handler.Callback registered with SDKEventDispatcher. Each is turned into a small JSON object and
 * handed to the HybridCallback as a javascript: URL. The singleton holds the current activity, the
 * init key and the init result, so getInstance must run before any page call.
 */
package com.taldedor.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.RoleInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.SDKControler;
import com.taldedor.sdk.manager.SDKEventDispatcher;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.open.PYWPlatform;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.zalnevex.hyrbird.game.ExitCall;
import com.zalnevex.hyrbird.game.ExitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript bridge between the game page and the SDK, registered on the page as
 * "AndroidTaldeDor". The page calls init, login, pay(json), setRoleInfo(json), userCenter and
 * logout; every SDK event goes back as window.H5Sdk.onSdkEvent(type, json).
 */
public class PYWH5Plamform {

    private static PYWH5Plamform sInstance;

    /**
     * Built on the main looper, so posted runnables run on the UI thread whichever thread creates
     * the bridge.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because JavaScript calls, lifecycle callbacks and getInstance can run on different
     * threads. Each runnable copies it to a local once, so an onDestroy in between cannot null it
     * between the check and the use.
     */
    private volatile Activity mActivity;
    private volatile HybridCallback mHybridCallback;
    /** Set from the game address (possibly on a network thread), read by init(). */
    private volatile String mKey;
    /**
     * Set only by EVENT_INIT_SUCCESS and cleared only by reset; an init failure leaves it as it
     * was.
     */
    private volatile boolean mInit;
    private String mDepartmentCode;

    private final Handler.Callback mEventListener = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onSdkEvent(msg.what, msg.getData());
            return true;
        }
    };

    private PYWH5Plamform() {
    }

    /**
     * The one bridge; it keeps the latest activity (also as the SDK's current activity) and
     * listens to the SDK's events.
     */
    public static synchronized PYWH5Plamform getInstance(Activity activity) {
        // Every call moves the bridge to the given activity and registers the listener again, so
        // the last caller's activity wins.
        if (sInstance == null) {
            sInstance = new PYWH5Plamform();
        }
        sInstance.mActivity = activity;
        SDKControler.setActivity(activity);
        SDKEventDispatcher.setListener(sInstance.mEventListener);
        return sInstance;
    }

    public void setKey(String key) {
        mKey = key;
    }

    /** Kept for the page's session; nothing in the SDK reads it yet. */
    public void setDepartmentCode(String departmentCode) {
        mDepartmentCode = departmentCode;
    }

    public void setHybridCall(HybridCallback callback) {
        mHybridCallback = callback;
        // Registers the listener again in case onDestroy cleared it, so a callback set after a
        // destroy still gets events.
        SDKEventDispatcher.setListener(mEventListener);
    }

    /**
     * Clears the page's state before a new page: not initialised, no key. The callback stays.
     */
    public void reset() {
        // Cleared so isInit stays false until the new page's init brings EVENT_INIT_SUCCESS.
        mInit = false;
        mKey = null;
    }

    public boolean isInit() {
        return mInit;
    }

    /** Back key once the SDK is up: confirm, then finish the activity. */
    public void exitOnly() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                final Activity activity = mActivity;
                // The activity is read once, on the main thread; a finishing or released activity
                // gets no dialog.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                new ExitDialog(activity, new ExitCall() {
                    @Override
                    public void onExit() {
                        activity.finish();
                    }
                }).show();
            }
        });
    }

    // ---- page-facing calls ----

    @JavascriptInterface
    public void init() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = mActivity;
                if (activity != null) {
                    PYWPlatform.init(activity, mKey == null ? "" : mKey);
                }
            }
        });
    }

    @JavascriptInterface
    public void login() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = mActivity;
                if (activity != null) {
                    PYWPlatform.login(activity);
                }
            }
        });
    }

    /**
     * json: an object whose names are PayInfo's fields (amount, cpOrderid, cpparams, desc,
     * productId, roleId, roleName, serverId, service, payMethod, payType); absent ones stay unset.
     */
    @JavascriptInterface
    public void pay(String json) {
        // Parsing runs on the calling bridge thread, and only the filled PayInfo crosses to the
        // main thread. On bad JSON the method logs and returns without calling pay, so the page
        // gets no event.
        final PayInfo payInfo = new PayInfo();
        try {
            JSONObject obj = new JSONObject(json);
            // has skips names that are absent or JSON null: {"amount":null} leaves amount unset,
            // where getString would store the text "null".
            if (has(obj, "amount")) payInfo.setAmount(obj.getString("amount"));
            if (has(obj, "cpOrderid")) payInfo.setCpOrderid(obj.getString("cpOrderid"));
            if (has(obj, "cpparams")) payInfo.setCpparams(obj.getString("cpparams"));
            if (has(obj, "desc")) payInfo.setDesc(obj.getString("desc"));
            if (has(obj, "productId")) payInfo.setProductId(obj.getString("productId"));
            if (has(obj, "roleId")) payInfo.setRoleId(obj.getString("roleId"));
            if (has(obj, "roleName")) payInfo.setRoleName(obj.getString("roleName"));
            if (has(obj, "serverId")) payInfo.setServerId(obj.getString("serverId"));
            if (has(obj, "service")) payInfo.setService(obj.getString("service"));
            if (has(obj, "payMethod")) payInfo.setPayMethod(obj.getString("payMethod"));
            // A payType that is not numeric makes getInt throw; the catch treats it as bad JSON
            // and drops the whole payment.
            if (has(obj, "payType")) payInfo.setPayType(obj.getInt("payType"));
        } catch (JSONException e) {
            Log.d("px", "pay: bad json " + json);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = mActivity;
                if (activity != null) {
                    PYWPlatform.pay(activity, payInfo);
                }
            }
        });
    }

    /** json: {"roleId","roleName","roleLevel","sever"}; absent names become "". */
    @JavascriptInterface
    public void setRoleInfo(String json) {
        final RoleInfo role = new RoleInfo();
        try {
            JSONObject obj = new JSONObject(json);
            // optString gives "" for absent names, so a partial object still sets the role. Only
            // text that is not a JSON object is rejected.
            role.roleId = obj.optString("roleId");
            role.roleName = obj.optString("roleName");
            role.roleLevel = obj.optString("roleLevel");
            role.sever = obj.optString("sever");
        } catch (JSONException e) {
            Log.d("px", "setRoleInfo: bad json " + json);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Stored on the main thread, like every other change the page makes to
                // UserManager.
                UserManager.getInstance().setCurrentRole(role);
            }
        });
    }

    @JavascriptInterface
    public void userCenter() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = mActivity;
                if (activity != null) {
                    PYWPlatform.openUsercenter(activity);
                }
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // As the user center's logout: the next login offers the cached accounts.
                UserManager.getInstance().setChangeAccount(true);
                UserManager.getInstance().logout();
            }
        });
    }

    // ---- lifecycle of the holding activity ----

    public void onStart() {
        // Start, restart and resume each put this bridge's activity back as the SDK's current one,
        // taking it back from any activity that set itself in between.
        keepActivity();
    }

    public void onRestart() {
        keepActivity();
    }

    public void onResume() {
        keepActivity();
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void newIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** Lets go of the event listener, the callback and the activity. */
    public void onDestroy() {
        // Clears the dispatcher's only listener, so events stop until the next getInstance or
        // setHybridCall registers it again.
        SDKEventDispatcher.setListener(null);
        mHybridCallback = null;
        // Cleared only when the SDK still points at this activity, so an activity that has already
        // taken over keeps its place.
        if (mActivity != null && SDKControler.getActivity() == mActivity) {
            SDKControler.setActivity(null);
        }
        mActivity = null;
    }

    // ---- SDK events back to the page ----

    private void onSdkEvent(int type, Bundle extra) {
        // The object starts empty, so an event with no matching case reaches the page as {}.
        JSONObject json = new JSONObject();
        try {
            switch (type) {
                case SDKEventDispatcher.EVENT_LOGIN_SUCCESS:
                    // Only an SDKUser extra fills the fields; a missing or differently typed user
                    // still sends the success type, with {}.
                    Object user = extra.getSerializable("sdk_extra_user");
                    if (user instanceof SDKUser) {
                        json.put("userId", ((SDKUser) user).getUserId());
                        json.put("userName", ((SDKUser) user).getUserName());
                        json.put("token", ((SDKUser) user).getToken());
                    }
                    break;
                case SDKEventDispatcher.EVENT_INIT_SUCCESS:
                    // Init success sends no data; it only marks the bridge as initialised before
                    // the page is told.
                    mInit = true;
                    break;
                case SDKEventDispatcher.EVENT_INIT_FAIL:
                case SDKEventDispatcher.EVENT_LOGIN_FAIL:
                    // Both failures send the error text under msg, or "" when the extra is absent.
                    json.put("msg", extra.getString("sdk_extra_erro", ""));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.d("px", "onSdkEvent:" + e.getMessage());
        }
        HybridCallback callback = mHybridCallback;
        // With no callback the event is dropped, but mInit has already been updated above.
        if (callback == null) {
            return;
        }
        // A javascript: URL is percent-decoded before it runs, so '%' (only inside JSON strings)
        // goes as its JavaScript escape.
        callback.webViewLoad("javascript:window.H5Sdk.onSdkEvent(" + type + "," + json.toString().replace("%", "\\u0025") + ")");
        // Logout is first sent to the page and then reported to the native callback.
        if (type == SDKEventDispatcher.EVENT_LOGOUT) {
            callback.onLogout();
        }
    }

    private static boolean has(JSONObject obj, String name) {
        return obj.has(name) && !obj.isNull(name);
    }

    private void keepActivity() {
        SDKControler.setActivity(mActivity);
    }

    private void runOnMain(Runnable r) {
        // On the main thread the runnable runs at once, in step with the caller. From any other
        // thread it is queued behind pending main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }
}
