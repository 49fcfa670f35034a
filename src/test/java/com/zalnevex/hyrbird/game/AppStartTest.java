package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.taldedor.sdk.manager.SDKControler;
import com.xzzaz1.pyw.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndLauncherOpens() {
        TestEnv.server();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.mApp);
        assertNotNull(SDKControler.getContext());
        X5MainActivity activity = Robolectric.buildActivity(X5MainActivity.class, new Intent()).setup().get();
        assertNotNull(activity.findViewById(activity.getId("pyw_webview", "id")));
    }
}
