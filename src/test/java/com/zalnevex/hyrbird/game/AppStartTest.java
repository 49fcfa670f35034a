/*
 * Checks what the application sets up on start in the Robolectric sandbox. It checks the static
 * references to the app, the OAID value, a log line under the "px" tag and an open LitePal
 * database. It then follows the launcher intent to X5MainActivity and waits for the stub's game
 * page with the default key, and checks that the SDK controller holds that activity and that both
 * web views and the progress view are in the layout.
 */
package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldedor.sdk.manager.SDKControler;
import com.xzzaz1.pyw.TestEnv;
import com.zalnevex.open.PYWPoxyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndLauncherOpens() {
        String origin = TestEnv.server().origin();
        // Robolectric builds the application class named in the manifest, and its startup is
        // expected to fill MyApp.mApp and the SDK context with the same instance.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.mApp);
        assertSame(app, SDKControler.getContext());
        assertEquals("", PYWPoxyApplication.getOAID());
        // Robolectric's ShadowLog keeps every log call, so the message logged under "px" during
        // startup can be checked afterwards.
        assertTrue(ShadowLog.getLogsForTag("px").stream().anyMatch(l -> "cert not init or check not pass".equals(l.msg)));
        assertTrue(LitePal.getDatabase().isOpen());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(X5MainActivity.class.getName(), intent.getComponent().getClassName());
        X5MainActivity activity = Robolectric.buildActivity(X5MainActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView game = activity.findViewById(activity.getId("pyw_webview", "id"));
        android.webkit.WebView inner = (android.webkit.WebView) game.getView();
        // The launcher intent carries no host or gamekey extras, so the page loaded is the stub's
        // game page for key 123456abc.
        TestEnv.waitFor("game page", () -> (origin + "/game/index.html?gamekey=123456abc&from=stub").equals(shadowOf(inner).getLastLoadedUrl()));
        assertSame(activity, SDKControler.getActivity());
        assertNotNull(activity.findViewById(activity.getId("pyw_webview2", "id")));
        assertNotNull(activity.findViewById(activity.getId("pyw_progress", "id")));
    }
}
