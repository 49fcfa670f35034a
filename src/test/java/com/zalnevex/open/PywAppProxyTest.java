/*
 * Runs PywAppProxy's lifecycle calls under Robolectric and checks which Application ends up as
 * SDKControler's context.
 */
package com.zalnevex.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.taldedor.sdk.manager.SDKControler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PywAppProxyTest {

    @Test
    public void gameApplicationCallsReachSdkManager() {
        Application app = RuntimeEnvironment.getApplication();
        // getApplicationContext is overridden to return the object itself, so that a call on it
        // yields game rather than going to a base context.
        Application game = new Application() {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        PywAppProxy.attachBaseContext(game, app);
        PywAppProxy.onCreate(game);
        assertSame(game, SDKControler.getContext());
        PywAppProxy.onConfigurationChanged(game, app.getResources().getConfiguration());
        // No device identifier service answers under Robolectric, so the OAID is asserted to be
        // empty.
        assertEquals("", PywAppProxy.getOAID());
        // A second onCreate with another Application replaces the context that SDKControler holds.
        PywAppProxy.onCreate(app);
        assertSame(app, SDKControler.getContext());
    }
}
