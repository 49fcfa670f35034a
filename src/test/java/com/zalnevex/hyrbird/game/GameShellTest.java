/*
 * Covers the X5MainActivity game shell against the server stub. The test screen builds the host
 * list from typed text, and game addresses fail over between hosts, with failures reported. The
 * loading cover stays until full progress, and links are routed to H5Activity, other apps or
 * intercepted assets. The pay screen routes app links and sends a result back to the game, the
 * back key asks before leaving, and mute and exit follow the lifecycle. start() only builds the
 * activity, while game() also waits until the stub's game URL for the key has loaded. The
 * controller field keeps the latest activity's lifecycle driver.
 */
package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.xzzaz1.pyw.R;
import com.xzzaz1.pyw.TestEnv;
import com.zalnevex.hyrbird.x5.MyX5Client;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private ServerStub server;
    /**
     * A comma-terminated host list with one entry, the stub's /iosUrl/ path. Concatenating it with
     * itself gives two hosts.
     */
    private String hosts;
    private ActivityController<X5MainActivity> controller;

    @Before
    public void setUp() {
        server = TestEnv.server();
        hosts = server.origin() + "/iosUrl/,";
    }

    private X5MainActivity start(String host, String key) {
        Intent intent = new Intent().putExtra("host", host).putExtra("gamekey", key);
        // setup() runs create, start and resume. The controller is kept so the lifecycle test can
        // pause, stop and restart the same activity.
        controller = Robolectric.buildActivity(X5MainActivity.class, intent).setup();
        return controller.get();
    }

    private X5MainActivity game(String key) {
        X5MainActivity a = start(hosts, key);
        TestEnv.waitFor("game page", () -> gameUrl(key).equals(loaded(a)));
        return a;
    }

    private String gameUrl(String key) {
        return server.origin() + "/game/index.html?gamekey=" + key + "&from=stub";
    }

    private static WebView page(X5MainActivity a) {
        // The X5 WebView wraps a platform WebView, and only the platform WebView has the
        // Robolectric shadow used to read loaded URLs and the registered clients.
        return (WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(a.getId("pyw_webview", "id"))).getView();
    }

    private static String loaded(X5MainActivity a) {
        return shadowOf(page(a)).getLastLoadedUrl();
    }

    private static Activity typeAndJump(String host, String key) {
        // The test screen is named by its full class name because the simple name Test is taken by
        // the JUnit annotation. The jump button is found by position, as the third child of the
        // host field's parent.
        Activity t = Robolectric.buildActivity(com.zalnevex.hyrbird.game.Test.class).setup().get();
        ((EditText) t.findViewById(R.id.host)).setText(host);
        ((EditText) t.findViewById(R.id.gamekey)).setText(key);
        ((ViewGroup) t.findViewById(R.id.host).getParent()).getChildAt(2).performClick();
        return t;
    }

    private static void idle(long ms) {
        // idleFor advances the looper clock, so tasks delayed by up to ms run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void testScreenOpensGameWithTypedHostsAndKey() {
        Activity t = typeAndJump("g1.example,g2.example", "k8");
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(X5MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://g1.example/iosUrl/,https://g2.example/iosUrl/,", next.getStringExtra("host"));
        assertEquals("k8", next.getStringExtra("gamekey"));
        assertTrue(t.isFinishing());
        X5MainActivity a = Robolectric.buildActivity(X5MainActivity.class, next).setup().get();
        TestEnv.waitFor("game page", () -> gameUrl("k8").equals(loaded(a)));
        // With an empty host field, nothing is started and the test screen stays open.
        Activity empty = typeAndJump("", "k8");
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void gameAddressFailsOverAndReportsWhenAllHostsFail() {
        // Crash reports pile up in the shared stub, so later waits compare against this starting
        // count.
        int reports = server.crashReports().size();
        // The first host's 404 body, "not found: /gone/shell2ab.txt", is not valid Base64.
        X5MainActivity a = start(server.origin() + "/gone/," + hosts, "shell2ab");
        TestEnv.waitFor("game page from the second host", () -> gameUrl("shell2ab").equals(loaded(a)));
        TestEnv.waitFor("report of the failed host", () -> server.crashReports().size() >= reports + 1);
        ((PYWH5Plamform) shadowOf(page(a)).getJavascriptInterface("AndroidTaldeDor")).init();
        TestEnv.waitFor("init with the address's key", () -> {
            List<Map<String, String>> init = server.requests("init");
            return !init.isEmpty() && "shell2ab".equals(init.get(init.size() - 1).get("gamekey"));
        });
        start(hosts + hosts, "missing");
        TestEnv.waitFor("toast", () -> "获取游戏地址异常".equals(ShadowToast.getTextOfLatestToast()));
        // Three reports in total: one for the /gone host above, plus one for each of the two hosts
        // in hosts + hosts that answered for the key "missing".
        TestEnv.waitFor("a report per failed host", () -> server.crashReports().size() >= reports + 3);
        ShadowToast.reset();
        // With pyw.server pointed where nothing listens, the same stub host list ends in the same
        // toast. server() below restores the property.
        System.setProperty("pyw.server", TestEnv.closedOrigin());
        start(hosts, "shell2");
        TestEnv.waitFor("toast when no host answers", () -> "获取游戏地址异常".equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.server();
    }

    @Test
    public void loadingPageCoversGameUntilFullProgress() {
        X5MainActivity a = game("shell3");
        int cover = a.getId("pyw_webview2", "id");
        // The cover web view shows a bundled asset page while the game loads behind it.
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) a.findViewById(cover)).getLastLoadedUrl());
        shadowOf(page(a)).getWebChromeClient().onProgressChanged(page(a), 80);
        // At 80 the cover is still there after two seconds. After 100 and another two seconds,
        // both the cover and the progress view have left the layout.
        idle(2000);
        assertNotNull(a.findViewById(cover));
        shadowOf(page(a)).getWebChromeClient().onProgressChanged(page(a), 100);
        idle(2000);
        assertNull(a.findViewById(cover));
        assertNull(a.findViewById(a.getId("pyw_progress", "id")));
    }

    @Test
    public void gameLinksRouteToScreensAndAssets() {
        X5MainActivity a = game("shell4");
        WebView p = page(a);
        WebViewClient c = shadowOf(p).getWebViewClient();
        assertTrue(c.shouldOverrideUrlLoading(p, "mqqwpa://im/chat?chat_type=wpa&url=https%3A%2F%2Fqq.example%2Fc%3Fu%3D1"));
        // The mqqwpa link is not loaded in place: its url parameter is decoded and opened in
        // H5Activity.
        assertEquals("https://qq.example/c?u=1", h5Url(a));
        String wx = server.origin() + "/pay/wx_checkout?a=1&out_trade_no=77";
        assertTrue(c.shouldOverrideUrlLoading(p, wx));
        assertEquals(wx, h5Url(a));
        List<String> orders = new ArrayList<>();
        // A separate MyX5Client with a callback shows that each checkout URL reports its
        // out_trade_no as the order, "77" then "5". Its position in the query does not matter.
        MyX5Client own = new MyX5Client((url, type, order) -> orders.add(order), a);
        own.shouldOverrideUrlLoading((com.tencent.smtt.sdk.WebView) null, wx);
        own.shouldOverrideUrlLoading((com.tencent.smtt.sdk.WebView) null, server.origin() + "/pay/wx_checkout?out_trade_no=5");
        assertEquals(List.of("77", "5"), orders);
        assertTrue(c.shouldOverrideUrlLoading(p, "pywapp://qqgroup/G1"));
        // A pywapp qqgroup link becomes an mqqopensdkapi intent whose data ends with the group as
        // k%3DG1.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().matches("mqqopensdkapi://bizAgent/.*k%3DG1"));
        // After this, Robolectric fails to start any intent that no installed activity can handle,
        // which takes the not-installed path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        c.shouldOverrideUrlLoading(p, "pywapp://qqgroup/G2");
        idle(0);
        assertEquals("请先安装qq", ShadowToast.getTextOfLatestToast());
        // An ordinary game page returns false, so the WebView loads it itself.
        assertFalse(c.shouldOverrideUrlLoading(p, server.origin() + "/game/next.html"));
        String bg = server.origin() + "/game/background-img.jpg";
        // The background image is answered by the client as image/jpg with data, and the loading
        // page's client answers it as well.
        assertEquals("image/jpg", c.shouldInterceptRequest(p, bg).getMimeType());
        assertNotNull(c.shouldInterceptRequest(p, bg).getData());
        WebView loading = a.findViewById(a.getId("pyw_webview2", "id"));
        assertNotNull(shadowOf(loading).getWebViewClient().shouldInterceptRequest(loading, bg).getData());
    }

    private static String h5Url(Activity a) {
        // This takes the next activity started for a result and checks that it targets H5Activity
        // before returning its url extra.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(H5Activity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    @Test
    public void payScreenRoutesAppLinksAndReturnsToGame() {
        X5MainActivity a = game("shell5");
        String wx = server.origin() + "/pay/wx_checkout?out_trade_no=5";
        shadowOf(page(a)).getWebViewClient().shouldOverrideUrlLoading(page(a), wx);
        Intent toH5 = shadowOf(a).getNextStartedActivityForResult().intent;
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, toH5).setup().get();
        WebView w = h5.findViewById(h5.getId("pyw_webview", "id"));
        assertEquals(wx, shadowOf(w).getLastLoadedUrl());
        WebViewClient c = shadowOf(w).getWebViewClient();
        String[] links = {"weixin://wap/pay?p=1", "mqqwpa://im/chat?p=2", "alipays://platformapi/startApp?p=3",
                "intent://platformapi/startApp?p=4#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end"};
        String[] opened = {links[0], links[1], links[2], "alipays://platformapi/startApp?p=4"};
        String[] toasts = {"请检查是否已安装新版微信", "请安装QQ", "请检查是否已安装新版支付宝", "请检查是否已安装新版支付宝"};
        for (int i = 0; i < links.length; i++) {
            assertTrue(c.shouldOverrideUrlLoading(w, links[i]));
            assertEquals(opened[i], shadowOf(h5).getNextStartedActivity().getDataString());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With unresolvable intents now failing, each link is still claimed (true) but shows its
        // not-installed toast instead.
        for (int i = 0; i < links.length; i++) {
            assertTrue(c.shouldOverrideUrlLoading(w, links[i]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // The cashier page is left for the WebView to load.
        assertFalse(c.shouldOverrideUrlLoading(w, server.origin() + "/pay/cashier?order_sn=5"));
        h5.findViewById(h5.getId("pyw_back", "id")).performClick();
        assertTrue(h5.isFinishing());
        // The back button finishes with H5Activity.FINISH and an orderID extra of "alipays".
        assertEquals(H5Activity.FINISH, shadowOf(h5).getResultCode());
        assertEquals("alipays", shadowOf(h5).getResultIntent().getStringExtra("orderID"));
        // The result is handed back to the game activity, after which its page is still the game
        // URL.
        shadowOf(a).receiveResult(toH5, H5Activity.FINISH, shadowOf(h5).getResultIntent());
        assertEquals(gameUrl("shell5"), loaded(a));
    }

    @Test
    public void backKeyBeforeSdkIsUpAsksThenFinishes() {
        X5MainActivity a = start(hosts, "shell6");
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ExitDialog && d.isShowing());
        d.findViewById(ResIdManager.getId(a, "pyw_btn_exit_cancel")).performClick();
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(d.isShowing() || a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(ResIdManager.getId(a, "pyw_btn_exit_ensure")).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingMutesAndLongAbsenceAsksPageToExit() {
        X5MainActivity a = game("shell7");
        AudioManager audio = a.getSystemService(AudioManager.class);
        controller.pause();
        // Pausing mutes the music stream, and resuming unmutes it.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        controller.resume();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        controller.pause().stop();
        idle(60_000);
        controller.restart().resume();
        // After 60 seconds stopped and a return, followed by 300 seconds in the foreground, the
        // game page has not been asked to exit.
        idle(300_000);
        assertEquals(gameUrl("shell7"), loaded(a));
        controller.pause().stop();
        idle(300_000);
        // Only staying stopped for 300 seconds makes the page load the isExit JavaScript call.
        assertEquals("javascript:window.H5Sdk.isExit()", loaded(a));
    }
}
