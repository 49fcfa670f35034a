/*
 * Robolectric tests of the payment flow against ServerStub. Each test sets server init config,
 * logs in through PYWPlatform while collecting SDK event codes, then calls PYWPlatform.pay. It
 * builds the pay screen from the started intent, drives its views by resource name and checks the
 * requests the stub recorded.
 */
package com.taldedor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.manager.SDKEventDispatcher;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.open.PYWPlatform;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToutiaoUpload;
import com.xzzaz1.pyw.TestEnv;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private ServerStub server;
    private Activity game;
    private final List<Integer> events = new ArrayList<>();

    /**
     * Resets the shared UserManager singleton so every test begins logged out, and sets default
     * config that a test may override before calling login.
     */
    @Before
    public void setUp() {
        server = TestEnv.server();
        server.setInitConfig("transtype", "1");
        server.setInitConfig("discount", "");
        server.setInitConfig("auto_login", "1");
        server.setInitConfig("fast_reg", "1");
        UserManager.getInstance().cleanCurrenUser();
        UserManager.getInstance().setChangeAccount(false);
        UserManager.getInstance().setChangeAccoutType(0);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ToutiaoUpload.getInstance().destory();
    }

    private void login() {
        // The waits only see event codes, so login must finish with no screen input, or they time
        // out.
        SDKEventDispatcher.setListener(msg -> events.add(msg.what));
        PYWPlatform.init(game, "paytest");
        TestEnv.waitFor("init", () -> events.contains(SDKEventDispatcher.EVENT_INIT_SUCCESS));
        PYWPlatform.login(game);
        TestEnv.waitFor("login", () -> events.contains(SDKEventDispatcher.EVENT_LOGIN_SUCCESS));
    }

    private static PayInfo payInfo(String amount) {
        PayInfo p = new PayInfo();
        p.setAmount(amount);
        p.setCpOrderid("cp-" + amount);
        p.setCpparams("ext");
        p.setDesc("钻石");
        p.setProductId("gem");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setServerId("s1");
        p.setService("一区");
        return p;
    }

    private Intent pay(String amount, Class<?> expected) {
        PYWPlatform.pay(game, payInfo(amount));
        // A one-slot array lets the lambda store the intent it pops, since a lambda cannot assign
        // a local variable.
        Intent[] it = new Intent[1];
        TestEnv.waitFor("pay screen", () -> (it[0] = shadowOf(game).getNextStartedActivity()) != null);
        // Which screen opens depends on config: transtype 4 leads to SuperPayActivity unless the
        // user is a member, as the tests below expect.
        assertEquals(expected.getName(), it[0].getComponent().getClassName());
        return it[0];
    }

    private static View v(Activity a, String id) {
        return a.findViewById(ResIdManager.getId(a, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private static WebView cashier(PCenterActivity a) {
        // Reads the private mWebView field by reflection; if that field is renamed, this fails
        // with an AssertionError.
        try {
            Field f = PCenterActivity.class.getDeclaredField("mWebView");
            f.setAccessible(true);
            return (WebView) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void toast(String s) {
        TestEnv.waitFor("toast " + s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Map<String, String> last(String path) {
        // Returns the most recent request for a path, and throws when the stub recorded none.
        List<Map<String, String>> list = server.requests(path);
        return list.get(list.size() - 1);
    }

    @Test
    public void payScreenShowsDiscountCreatesOrderAndRemembersMethod() {
        // A discount of 20 takes 20% off: 1500 shows as 8.0折, pays 1200 and saves 300.
        server.setInitConfig("discount", "20");
        login();
        PCenterActivity a = Robolectric.buildActivity(PCenterActivity.class, pay("1500", PCenterActivity.class)).setup().get();
        assertEquals("折扣:8.0折", text(a, "pywx_tv_discount"));
        assertEquals("¥1200", text(a, "pyw_tv_pay_money"));
        assertEquals("- ¥300", text(a, "pyw_tv_discount_money"));
        assertEquals(View.VISIBLE, v(a, "pyw_iv_choice_wechat").getVisibility());
        v(a, "pyw_layout_ali").performClick();
        assertEquals(View.VISIBLE, v(a, "pyw_iv_choice_ali").getVisibility());
        // WeChat is preselected. After switching to Alipay, the order is expected with pay_type 3
        // and the discounted cp_price.
        v(a, "pyw_btn_ensure").performClick();
        TestEnv.waitFor("cashier page", () -> cashier(a) != null);
        Map<String, String> order = last("createOrder");
        assertEquals("3", order.get("pay_type"));
        assertEquals("1200", order.get("cp_price"));
        assertEquals(server.origin() + "/pay/cashier?order_sn=" + server.lastOrderSn(),
                shadowOf(cashier(a)).getLastLoadedUrl());

        // The second screen should start on Alipay, the method chosen last time. An amount of 0
        // makes order creation fail, which closes the screen.
        PCenterActivity b = Robolectric.buildActivity(PCenterActivity.class, pay("0", PCenterActivity.class)).setup().get();
        assertEquals(View.VISIBLE, v(b, "pyw_iv_choice_ali").getVisibility());
        v(b, "pyw_btn_ensure").performClick();
        TestEnv.waitFor("failed order closes", b::isFinishing);
        toast("金额不正确");
    }

    @Test
    public void superPayCountsDownPaysUnpaidAndKeepsRemainingTime() {
        server.setInitConfig("transtype", "4");
        login();
        Intent it = pay("6", SuperPayActivity.class);
        // The payInfo extra carries the countdown in milliseconds. 43200000 is twelve hours, so
        // after five idle seconds the display reads 11:59.
        assertEquals("43200000", it.getStringExtra("payInfo"));
        ActivityController<SuperPayActivity> c = Robolectric.buildActivity(SuperPayActivity.class, it).setup();
        SuperPayActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("11:59", text(a, "h") + ":" + text(a, "m"));
        v(a, "pyw_btn_ensure").performClick();
        TestEnv.waitFor("pay screen closes", a::isFinishing);
        // Paying goes through wx_checkout with the order number and signAndPay with pay_type 6,
        // yet the stub leaves the order unpaid.
        assertEquals(server.lastOrderSn(), last("/pay/wx_checkout").get("out_trade_no"));
        assertEquals("6", last("signAndPay").get("pay_type"));
        assertFalse(server.isPaid(server.lastOrderSn()));
        c.pause().stop().destroy();
        long left = Long.parseLong(pay("6", SuperPayActivity.class).getStringExtra("payInfo"));
        // Remaining time survives the destroyed screen: at least the five idled seconds are gone,
        // and at most ten.
        assertTrue(left + " ms left", left > 43190000 && left <= 43195000);
    }

    @Test
    public void memberGetsPayScreenWithExpiry() {
        server.setInitConfig("transtype", "4");
        login();
        // Marking the user as a member after login makes pay open PCenterActivity with the expiry
        // date shown.
        server.setMember(UserManager.getInstance().getCurrentUser().getUserName(), true, "2030-12-31");
        PCenterActivity a = Robolectric.buildActivity(PCenterActivity.class, pay("6", PCenterActivity.class)).setup().get();
        assertEquals(View.VISIBLE, v(a, "time").getVisibility());
        assertEquals("您的超级会员到期时间：2030-12-31", text(a, "time"));
    }

    @Test
    public void payNeedsLogin() {
        // No login happens here, so there is no current user and pay only shows a toast.
        PYWPlatform.pay(game, payInfo("6"));
        toast("请先登录");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void superPayDiscountsLargeAmountRestartsExpiredCountdownAndStaysOnRefusal() {
        server.setInitConfig("transtype", "4");
        server.setInitConfig("discount", "20");
        login();
        // A German default locale writes a decimal comma, so this checks that the price still
        // prints with a dot: 1506 less 20% is 1204.8.
        Locale.setDefault(Locale.GERMANY);
        ActivityController<SuperPayActivity> c = Robolectric.buildActivity(SuperPayActivity.class,
                pay("1506", SuperPayActivity.class)).setup();
        assertEquals("¥1204.8", text(c.get(), "pyw_tv_pay_money"));
        // Thirteen idle hours run past the twelve-hour countdown, yet paying must still create an
        // order and close the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(13));
        v(c.get(), "pyw_btn_ensure").performClick();
        TestEnv.waitFor("order made", c.get()::isFinishing);
        assertEquals("1204.8", last("signAndPay").get("cp_price"));
        c.pause().stop().destroy();
        Intent it = pay("0", SuperPayActivity.class);
        // After expiry the next super-pay screen restarts at the full countdown. Unlike
        // PCenterActivity, it stays open after an amount of 0 is refused.
        assertEquals("43200000", it.getStringExtra("payInfo"));
        SuperPayActivity b = Robolectric.buildActivity(SuperPayActivity.class, it).setup().get();
        v(b, "pyw_btn_ensure").performClick();
        toast("金额不正确");
        assertFalse(b.isFinishing());
    }
}
