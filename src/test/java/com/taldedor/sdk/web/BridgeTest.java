/*
 * Drives the JavaScript bridge of the game activity the way a page would. Each test opens
 * X5MainActivity against the server stub and picks out the bridge registered as "AndroidTaldeDor".
 * It then calls bridge methods from a separate thread and runs the main looper after each call. A
 * proxy around the activity's HybridCallback records every callback as "name:firstArg" before
 * forwarding it, and event() reads SDK event payloads back out of the recorded webViewLoad calls.
 * The tests cover init, login, pay, the user centre, role info, logout with cached accounts, the
 * back key, and bad input.
 */
package com.taldedor.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taldedor.sdk.activity.PCenterActivity;
import com.taldedor.sdk.activity.UserCenterActivity;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.ui.dialog.CacheLoginDialog;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.tencent.smtt.sdk.WebView;
import com.xzzaz1.pyw.TestEnv;
import com.zalnevex.hyrbird.game.ExitDialog;
import com.zalnevex.hyrbird.game.X5MainActivity;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * An event reaches the page as a loaded URL: this prefix, then the event type, a comma, a JSON
     * object and ")". Example: EVENT + "2,{})".
     */
    private static final String EVENT = "javascript:window.H5Sdk.onSdkEvent(";
    /**
     * The proxy writes to this list from the bridge's threads while the test thread reads it, so a
     * copy-on-write list is used.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private ServerStub server;
    private X5MainActivity activity;
    private android.webkit.WebView page;
    private PYWH5Plamform bridge;

    @Before
    public void setUp() {
        server = TestEnv.server();
        UserManager.getInstance().cleanCurrenUser();
        UserManager.getInstance().setChangeAccount(false);
        UserManager.getInstance().setChangeAccoutType(0);
        activity = open("bridge1", server.origin());
        TestEnv.waitFor("game page", () -> page().endsWith("from=stub"));
        // The proxy records each callback method name with its first argument, then invokes the
        // same method on the activity. The page therefore still behaves as it would without the
        // proxy, and webViewLoad calls are logged as "webViewLoad:javascript:...".
        bridge.setHybridCall((HybridCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HybridCallback.class}, (p, m, a) -> {
                    calls.add(m.getName() + (a == null ? "" : ":" + a[0]));
                    return m.invoke(activity, a);
                }));
    }

    /** Closes the SDK dialogs this test left while their window is still alive. */
    @After
    public void tearDown() {
        LoginManager.getInstance().gc();
    }

    private X5MainActivity open(String key, String origin) {
        // The host extra is a comma-terminated list of address hosts, here a single stub path.
        Intent intent = new Intent().putExtra("host", origin + "/iosUrl/,").putExtra("gamekey", key);
        X5MainActivity a = Robolectric.buildActivity(X5MainActivity.class, intent).setup().get();
        // The X5 WebView wraps a platform WebView, and only the platform WebView has a Robolectric
        // shadow for reading loaded URLs and registered JavaScript interfaces.
        page = (android.webkit.WebView) ((WebView) a.findViewById(a.getId("pyw_webview", "id"))).getView();
        // open() replaces page and bridge, so after a second open() the fields refer to the new
        // activity's page.
        bridge = (PYWH5Plamform) shadowOf(page).getJavascriptInterface("AndroidTaldeDor");
        return a;
    }

    private String page() {
        return String.valueOf(shadowOf(page).getLastLoadedUrl());
    }

    /** A page call arrives on the WebView's JavaScript thread. */
    private void js(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        // Joining ensures the bridge call has returned before the looper runs. Idling then runs
        // whatever the call posted to the main thread.
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject event(int type) throws Exception {
        String prefix = "webViewLoad:" + EVENT + type + ",";
        // This waits for a recorded call for this type, then keeps the latest one, because
        // reduce((a, b) -> b) returns the last match. It strips the prefix and the trailing ")".
        // Example: "webViewLoad:javascript:window.H5Sdk.onSdkEvent(2,{})" leaves "{}".
        TestEnv.waitFor("event " + type, () -> calls.stream().anyMatch(c -> c.startsWith(prefix)));
        String call = calls.stream().filter(c -> c.startsWith(prefix)).reduce((a, b) -> b).get();
        return new JSONObject(call.substring(prefix.length(), call.length() - 1));
    }

    private JSONObject login() throws Exception {
        // Login is only tried after the init event (type 2) has arrived. The user payload comes
        // back as event type 1.
        js(bridge::init);
        event(2);
        js(bridge::login);
        return event(1);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void initSendsEventToPage() throws Exception {
        js(bridge::init);
        // Init success carries an empty object, and it is also the last URL the page loaded.
        assertEquals(0, event(2).length());
        assertEquals(EVENT + "2,{})", page());
        assertTrue(bridge.isInit());
        assertEquals("bridge1", server.requests("init").get(server.requests("init").size() - 1).get("gamekey"));
    }

    @Test
    public void loginSendsUserToPage() throws Exception {
        JSONObject user = login();
        String name = user.getString("userName");
        // The token sent to the page must be the one the stub issued for that account.
        assertEquals(server.accountToken(name), user.getString("token"));
        assertEquals(UserManager.getInstance().getCurrentUser().getUserId(), user.getString("userId"));
        assertTrue(page().startsWith(EVENT + "1,{"));
    }

    @Test
    public void payAndUserCenterOpenTheirScreens() throws Exception {
        login();
        js(() -> bridge.pay("{\"amount\":\"6.00\",\"cpOrderid\":\"cp-1\",\"productId\":\"gem60\",\"payType\":2}"));
        Intent pay = started();
        assertEquals(PCenterActivity.class.getName(), pay.getComponent().getClassName());
        PayInfo info = (PayInfo) pay.getSerializableExtra("payInfo");
        // The four PayInfo fields are joined with "|" so one assertion shows every mismatch at
        // once.
        assertEquals("6.00|cp-1|gem60|2", info.getAmount() + "|" + info.getCpOrderid() + "|" + info.getProductId() + "|" + info.getPayType());
        js(bridge::userCenter);
        assertEquals(UserCenterActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void roleShowsInRedPacketCenter() throws Exception {
        login();
        // The count taken before the click lets the wait below detect a new red-packet request.
        int before = server.requests("redEnvelopeCenter").size();
        // The key is spelled "sever" here and is kept as written.
        js(() -> bridge.setRoleInfo("{\"roleId\":\"r77\",\"roleName\":\"剑客\",\"roleLevel\":\"12\",\"sever\":\"二区\"}"));
        js(bridge::userCenter);
        // The intent the bridge started is replayed to build the real user centre screen.
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, started()).setup().get();
        uc.findViewById(ResIdManager.getId(uc, "pyw_tv_redpack_enter")).performClick();
        TestEnv.waitFor("red-packet center", () -> server.requests("redEnvelopeCenter").size() > before
                && uc.findViewById(ResIdManager.getId(uc, "pyw_tv_role")) != null);
        assertEquals("剑客", text(uc.findViewById(ResIdManager.getId(uc, "pyw_tv_account_name"))));
        // The role line is the level followed by "级 " and the server name: "12" and "二区" give "12级
        // 二区".
        assertEquals("12级 二区", text(uc.findViewById(ResIdManager.getId(uc, "pyw_tv_role"))));
        List<Map<String, String>> asked = server.requests("redEnvelopeCenter");
        assertEquals("r77", asked.get(asked.size() - 1).get("role_id"));
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void logoutReloadsGameAndNextLoginOffersCachedAccounts() throws Exception {
        String name = login().getString("userName");
        js(bridge::logout);
        // Logout is reported to the page as event type 5. The activity's onLogout then reloads the
        // game page with the same key.
        event(5);
        TestEnv.waitFor("onLogout", () -> calls.contains("onLogout"));
        assertTrue(page().endsWith("gamekey=bridge1&from=stub"));
        assertNull(UserManager.getInstance().getCurrentUser());
        js(bridge::login);
        Dialog d = ShadowDialog.getLatestDialog();
        // The previous account must still be offered in the cached-login dialog even though the
        // current user is null.
        assertTrue(d instanceof CacheLoginDialog && d.isShowing());
        assertEquals(name, text(d.findViewById(ResIdManager.getId(activity, "pywx_tv_user_name"))));
    }

    @Test
    public void backKeyAfterInitAsksBeforeLeaving() throws Exception {
        js(bridge::init);
        event(2);
        activity.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ExitDialog && d.isShowing());
        d.findViewById(ResIdManager.getId(activity, "pyw_btn_exit_ensure")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPageStartsUninitialisedAndBadInputIsIgnored() throws Exception {
        js(bridge::init);
        event(2);
        // The activity is opened again with the key "missing". The fresh bridge is not
        // initialised, even though the previous one was.
        activity = open("missing", server.origin());
        assertFalse(bridge.isInit());
        // Clearing the calls means only this page's events are seen from here on.
        calls.clear();
        js(bridge::init);
        TestEnv.waitFor("init failure", () -> page().startsWith(EVENT + "3,"));
        // The substring skips EVENT plus the two characters "3," and drops the trailing ")",
        // leaving the failure JSON.
        assertEquals("游戏标识 gamekey 不能为空", new JSONObject(page().substring(EVENT.length() + 2, page().length() - 1)).getString("msg"));
        assertFalse(bridge.isInit());
        js(() -> bridge.setRoleInfo("{\"roleId\":\"r1\"}"));
        // Malformed role JSON and a non-JSON pay request are ignored: no screen opens, and the
        // role stored from the valid call stays "r1".
        js(() -> bridge.setRoleInfo("{"));
        js(() -> bridge.pay("not json"));
        assertNull(started());
        assertEquals("r1", UserManager.getInstance().getCurrentRole().roleId);
    }
}
