/*
 * Tests the prompts shown after login or after payment: real-name verification, phone binding, the
 * fill-info tip and the once-a-day prompts after a pay. init sets the four tip keys to "*","*" and
 * then applies each "name:afterLogin:afterPay" argument on top. It turns on auto login and fast
 * registration so that PYWPlatform.login reaches the prompts by itself. Init completion is found
 * by the game id becoming non-null again after it is cleared. Dialogs are read from ShadowDialog,
 * and tearDown calls LoginManager's gc to close what a test left open.
 */
package com.taldedor.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.taldedor.sdk.activity.UserCenterActivity;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.open.PYWPlatform;
import com.taldedor.sdk.ui.dialog.BindphoneDialog;
import com.taldedor.sdk.ui.dialog.FillTipsDialog;
import com.taldedor.sdk.ui.dialog.NormalTipsDialog;
import com.taldedor.sdk.ui.dialog.RealnameAuthDialog;
import com.taldedor.sdk.ui.dialog.UnauthEndDialog;
import com.taldedor.sdk.utils.ResIdManager;
import com.xzzaz1.pyw.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class PostLoginPromptsTest {
    private ServerStub stub;
    private Activity act;

    @Before
    public void setUp() {
        stub = TestEnv.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().cleanCurrenUser();
        UserManager.getInstance().setChangeAccount(false);
        UserManager.getInstance().setChangeAccoutType(0);
        // The static listener is cleared so that no listener set by another test receives events
        // from these flows.
        SDKEventDispatcher.setListener(null);
    }

    /** Closes the SDK dialogs this test left while their window is still alive. */
    @After
    public void tearDown() {
        LoginManager.getInstance().gc();
    }

    /** Init (auto fast registration on) with the given tips, each "name:afterLogin:afterPay". */
    private void init(String... tips) {
        for (String tip : new String[]{"use_bind_idcard_verify", "use_bind_phone", "use_fcm", "use_perfect_info"}) {
            stub.setInitConfig(tip, new String[]{"*", "*"});
        }
        for (String tip : tips) {
            String[] t = tip.split(":");
            // For "use_bind_phone:#:0" this stores the pair {"#", "0"}, with the after-login value
            // first and the after-pay value second.
            stub.setInitConfig(t[0], new String[]{t[1], t[2]});
        }
        stub.setInitConfig("auto_login", "1");
        stub.setInitConfig("fast_reg", "1");
        // Clearing the game id means the wait below ends only after this init has set it again.
        InitManager.getInstance().setGameId(null);
        PYWPlatform.init(act, "t2game");
        TestEnv.waitFor("init", () -> InitManager.getInstance().getGameId() != null);
    }

    private <T extends Dialog> T shown(Class<T> c) {
        TestEnv.waitFor(c.getSimpleName(), () -> count(c) > 0);
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Like the login tests' helper, the last matching dialog that is still showing is
            // returned.
            found = c.isInstance(d) && d.isShowing() ? c.cast(d) : found;
        }
        return found;
    }

    private long count(Class<? extends Dialog> c) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> c.isInstance(d) && d.isShowing()).count();
    }

    private <T extends View> T v(Dialog d, String id) {
        return d.findViewById(ResIdManager.getId(act, id));
    }

    private void type(Dialog d, String id, String s) {
        ((TextView) v(d, id)).setText(s);
    }

    private void click(Dialog d, String id) {
        v(d, id).performClick();
    }

    private void toast(String text) {
        TestEnv.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void realNameDialogVerifiesAndMinorGetsEndDialog() {
        init("use_bind_idcard_verify:0:*");
        PYWPlatform.login(act);
        RealnameAuthDialog auth = shown(RealnameAuthDialog.class);
        type(auth, "pyw_et_name", "张小明");
        type(auth, "pyw_et_sms", "11010120150101");
        click(auth, "pyw_btn_exit_ensure");
        // A 14-digit number is refused with this tip text, and the dialog stays open.
        assertEquals("请输入18位身份证号码", ((TextView) v(auth, "pyw_tv_tips")).getText().toString());
        // Six digits, an eight-digit yyyyMMdd date ten years back and four digits make an 18-digit
        // number for a ten-year-old.
        String minor = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
        type(auth, "pyw_et_sms", minor);
        click(auth, "pyw_btn_exit_ensure");
        toast("实名完成");
        UnauthEndDialog end = shown(UnauthEndDialog.class);
        assertFalse(auth.isShowing());
        // After the toast, the auth dialog is closed, the end dialog is up and the current user is
        // marked as verified.
        assertTrue(UserManager.getInstance().getCurrentUser().isVerifyed());
        click(end, "pyw_btn_exit_ensure");
        toast("防沉迷中");
        // Confirming the end dialog only shows a toast and leaves the dialog open.
        assertTrue(end.isShowing());
    }

    @Test
    public void bindPhoneDialogBindsAndCopiesGiftCode() {
        init("use_bind_phone:0:*");
        PYWPlatform.login(act);
        BindphoneDialog bind = shown(BindphoneDialog.class);
        String phone = "13712340901";
        type(bind, "pyw_et_phone", phone);
        click(bind, "pyw_btn_sms");
        // The code exists on the stub only after the send button is clicked, so the test waits for
        // it.
        TestEnv.waitFor("sms code", () -> stub.lastSmsCode(phone) != null);
        type(bind, "pyw_et_sms", stub.lastSmsCode(phone));
        click(bind, "pyw_btn_ensure");
        toast("绑定成功");
        assertEquals(View.VISIBLE, v(bind, "pyw_layout_gift").getVisibility());
        assertEquals("绑定手机礼包", ((TextView) v(bind, "pyw_tv_gift_name")).getText().toString());
        // The phone now has exactly one account, and it is the current user.
        assertEquals(stub.accountsOf(phone), java.util.List.of(UserManager.getInstance().getCurrentUser().getUserName()));
        click(bind, "pyw_btn_getgift");
        shown(NormalTipsDialog.class);
        String copied = act.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        // Getting the gift copies a code starting with "PYW" to the clipboard and shows
        // NormalTipsDialog.
        assertTrue(copied, copied.startsWith("PYW"));
    }

    @Test
    public void fillTipsOpenUserCenter() {
        init("use_perfect_info:0:*");
        PYWPlatform.login(act);
        click(shown(FillTipsDialog.class), "pyw_btn_exit_ensure");
        // Confirming the tip starts UserCenterActivity, which is read from the activity's shadow.
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onceADayPromptsAfterPayShowOnlyOncePerDay() {
        // Both tips use "#" after login and "0" after pay, so only afterPay should show them.
        init("use_bind_phone:#:0", "use_perfect_info:#:0");
        SDKUser user = new SDKUser();
        user.setUserName("t2daily");
        user.setAccountType(2);
        // The user is set directly, so no login flow runs and no login prompts appear.
        UserManager.getInstance().setCurrentUser(user);
        // The pay time is given in seconds, matching the division by 1000.
        DialogHelper.getInstance().updatePayTime(System.currentTimeMillis() / 1000);
        try {
            DialogHelper.getInstance().afterPay();
            shown(BindphoneDialog.class).dismiss();
            shown(FillTipsDialog.class).dismiss();
            DialogHelper.getInstance().afterPay();
            TestEnv.waitFor("idle", () -> true);
            // The second afterPay on the same day must show neither prompt.
            assertEquals(0, count(BindphoneDialog.class) + count(FillTipsDialog.class));
        } finally {
            // Resetting the pay time in finally stops it from outliving this test even when an
            // assertion fails.
            DialogHelper.getInstance().updatePayTime(-1);
        }
    }
}
