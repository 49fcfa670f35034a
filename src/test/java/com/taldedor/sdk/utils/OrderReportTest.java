/*
 * Follows a payment from login to the amount report, with the server stub playing the backend.
 * Init settings are set on the stub before init, then init and login are awaited through event
 * codes that the SDKEventDispatcher listener records. Once the pay call is made, the stub is given
 * an amount for the order. The test then polls the stub's recorded activateLog requests until one
 * carries this order id, and checks its amount and account. It also checks that a chkorder request
 * carried the same order id and the game id from init.
 */
package com.taldedor.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.SDKEventDispatcher;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.open.PYWPlatform;
import com.xzzaz1.pyw.TestEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class OrderReportTest {

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the ToutiaoUpload singleton's destory is
        // always called.
        ToutiaoUpload.getInstance().destory();
    }

    @Test
    public void paidOrderIsPolledAndItsAmountReported() throws Exception {
        ServerStub server = TestEnv.server();
        // These settings are put on the stub before PYWPlatform.init, so the init response the
        // client receives already carries them.
        server.setInitConfig("transtype", "1");
        server.setInitConfig("auto_login", "1");
        server.setInitConfig("fast_reg", "1");
        // UserManager is a singleton that outlives single tests in the sandbox, so any current
        // user and account-switch state is cleared to make login start from nothing.
        UserManager.getInstance().cleanCurrenUser();
        UserManager.getInstance().setChangeAccount(false);
        UserManager.getInstance().setChangeAccoutType(0);
        List<Integer> events = new ArrayList<>();
        // The listener records only msg.what, and the waits below look for the init and login
        // success codes in that list.
        SDKEventDispatcher.setListener(msg -> events.add(msg.what));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PYWPlatform.init(game, "reporttest");
        TestEnv.waitFor("init", () -> events.contains(SDKEventDispatcher.EVENT_INIT_SUCCESS));
        PYWPlatform.login(game);
        TestEnv.waitFor("login", () -> events.contains(SDKEventDispatcher.EVENT_LOGIN_SUCCESS));
        String account = UserManager.getInstance().getCurrentUser().getUserName();

        PayInfo p = new PayInfo();
        p.setAmount("6");
        p.setCpOrderid("cp-report-" + account);
        PYWPlatform.pay(game, p);
        // The stub answers the order check with 600 for this cp order id. The report must carry
        // 600, which is not the "6" set on PayInfo, so the value has to come from the order check.
        server.setOrderAmount(p.getCpOrderid(), 600);

        // This waits up to 45 seconds, polling every 200 ms without running the main looper, so
        // the polling and upload must happen off the main thread. If several bodies match, the
        // last one seen is kept.
        long end = System.currentTimeMillis() + 45000;
        JSONObject report = null;
        while (report == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            for (Map<String, String> r : server.requests("/ApiToutiao/activateLog")) {
                JSONObject j = new JSONObject(r.get("body"));
                if (p.getCpOrderid().equals(j.optString("orderid"))) {
                    report = j;
                }
            }
        }
        assertTrue("no amount reported", report != null);
        assertEquals(600, report.getInt("uploadToClient_pay"));
        assertEquals(account, report.getString("gameaccount"));
        // The order check must have been sent with this order id and the game id that InitManager
        // holds after init.
        assertTrue(server.requests("/advJinReTouTiao2/chkorder").stream().anyMatch(m -> p.getCpOrderid()
                .equals(m.get("orderid")) && InitManager.getInstance().getGameId().equals(m.get("gameid"))));
    }
}
