/*
 * Runs the SDK login flows end to end under Robolectric against the stub server from
 * TestEnv.server(). The flows are init, auto login from the cache, fast registration, SMS
 * registration, password login, password reset and the cached-account dialog. Each event from
 * SDKEventDispatcher is recorded as a "what:name" or "what:error" string, and the helpers wait on
 * those strings. Dialogs are found through ShadowDialog's list of shown dialogs, checking that
 * each is still showing. setUp resets the shared UserManager flags, and tearDown calls
 * LoginManager's gc so dialogs left by one test do not carry into the next.
 */
package com.taldedor.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.sdk.db.UserOperator;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.open.PYWPlatform;
import com.taldedor.sdk.ui.dialog.CacheLoginDialog;
import com.taldedor.sdk.ui.dialog.FastRegisterDialog;
import com.taldedor.sdk.ui.dialog.FindPwdDialog;
import com.taldedor.sdk.ui.dialog.OtherLoginDialog;
import com.taldedor.sdk.ui.dialog.PwdLoginDialog;
import com.taldedor.sdk.ui.dialog.RegisterDialog;
import com.taldedor.sdk.ui.dialog.ResetPwdLoginDialog;
import com.taldedor.sdk.ui.dialog.SmsDialog;
import com.taldedor.sdk.ui.dialog.TopLoginDialog;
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

import java.util.ArrayList;
import java.util.List;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Each call to init sets these tip keys to the pair "*","*", so every init starts them from
     * the same values.
     */
    private static final String[] TIPS = {"use_bind_idcard_verify", "use_bind_phone", "use_fcm", "use_perfect_info"};
    /**
     * Holds entries such as "1:t2auto" for a user event, "2:null" once init completes, or "3:"
     * followed by an error text.
     */
    private final List<String> events = new ArrayList<>();
    private ServerStub stub;
    private Activity act;

    @Before
    public void setUp() {
        stub = TestEnv.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().cleanCurrenUser();
        UserManager.getInstance().setChangeAccount(false);
        UserManager.getInstance().setChangeAccoutType(0);
        SDKEventDispatcher.setListener(m -> {
            Bundle b = m.getData();
            SDKUser u = (SDKUser) b.getSerializable("sdk_extra_user");
            // The user name is used when the bundle carries a user, and the error string
            // otherwise. A missing error string gives "null", which is how init completion shows
            // up as "2:null".
            events.add(m.what + ":" + (u != null ? u.getUserName() : b.getString("sdk_extra_erro")));
            return true;
        });
    }

    /** Closes the SDK dialogs this test left while their window is still alive. */
    @After
    public void tearDown() {
        LoginManager.getInstance().gc();
    }

    private void init(String autoLogin, String fastReg) {
        for (String tip : TIPS) {
            stub.setInitConfig(tip, new String[]{"*", "*"});
        }
        stub.setInitConfig("auto_login", autoLogin);
        stub.setInitConfig("fast_reg", fastReg);
        // Only events added after this point are searched, so a "2:null" from an earlier init in
        // the same test cannot end the wait.
        int n = events.size();
        PYWPlatform.init(act, "t2game");
        TestEnv.waitFor("init", () -> events.subList(n, events.size()).contains("2:null"));
    }

    private void await(String event) {
        TestEnv.waitFor(event, () -> events.contains(event));
    }

    private void toast(String text) {
        TestEnv.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Keeps the last matching dialog that is still showing, so the newest instance wins. Returns
     * null when none is showing.
     */
    private <T extends Dialog> T last(Class<T> c) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (c.isInstance(d) && d.isShowing()) {
                found = c.cast(d);
            }
        }
        return found;
    }

    private <T extends Dialog> T shown(Class<T> c) {
        // Waits until such a dialog is showing, then looks it up again to return it.
        TestEnv.waitFor(c.getSimpleName(), () -> last(c) != null);
        return last(c);
    }

    /** After a login: the welcome bar is up and no login dialog is left over the game. */
    private TopLoginDialog welcomed(String event) {
        await(event);
        TopLoginDialog top = shown(TopLoginDialog.class);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any showing dialog other than the welcome bar fails the check, and the message names
            // its class.
            assertFalse(d.getClass().getSimpleName() + " still showing", d.isShowing() && !(d instanceof TopLoginDialog));
        }
        return top;
    }

    private <T extends View> T v(Dialog d, String id) {
        return d.findViewById(ResIdManager.getId(act, id));
    }

    private String text(Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    private void type(Dialog d, String id, String s) {
        ((TextView) v(d, id)).setText(s);
    }

    private void click(Dialog d, String id) {
        v(d, id).performClick();
    }

    private void cache(String name, String pwd, long age) {
        SDKUser u = new SDKUser();
        u.setUserName(name);
        u.setPwd(pwd);
        u.setAccountType(2);
        // The age is subtracted from now, so a negative age gives a future login time. For
        // example, -60000 puts the entry one minute ahead of every entry saved now.
        u.setLoginTime(String.valueOf(System.currentTimeMillis() - age));
        UserOperator.getInstance().saveUser(u);
    }

    private RegisterDialog registerDialog() {
        // With auto_login "0" and fast_reg "1", login opens RegisterDialog, as the configuration
        // loop in noCacheFastRegistersElseRegisterDialog also shows.
        init("0", "1");
        PYWPlatform.login(act);
        return shown(RegisterDialog.class);
    }

    /** Sends phone from the register dialog and returns the SMS step once its code was issued. */
    private SmsDialog sms(RegisterDialog reg, String phone) {
        // Requests are counted before the click, so smsStep waits for a new getSmsCode request and
        // not an earlier one.
        int n = stub.requests("getSmsCode").size();
        type(reg, "pywx_et_login_account", phone);
        click(reg, "pywx_btn_entergame");
        return smsStep(n);
    }

    private SmsDialog smsStep(int sent) {
        TestEnv.waitFor("sms code", () -> stub.requests("getSmsCode").size() > sent);
        SmsDialog sms = shown(SmsDialog.class);
        ((CompoundButton) v(sms, "pywx_img_dagou")).setChecked(true);
        return sms;
    }

    private void enterCode(SmsDialog sms, String phone) {
        // The code comes from the stub for this phone. The tests go on with no further click, so
        // typing the code is enough to move on.
        type(sms, "pywx_tv_sms", stub.lastSmsCode(phone));
    }

    private PwdLoginDialog pwdStep(String phone) {
        SmsDialog sms = sms(registerDialog(), phone);
        View link = v(sms, "pywx_tv_pwd");
        // The password link is not visible when the SMS step first appears, so the click waits
        // until it is.
        TestEnv.waitFor("password link", () -> link.getVisibility() == View.VISIBLE);
        link.performClick();
        return shown(PwdLoginDialog.class);
    }

    @Test
    public void initStoresConfigAndEmptyKeyIsRefused() {
        init("1", "0");
        assertTrue(InitManager.getInstance().autoLogin());
        // fast_reg "0" is read back as 0 and auto_login "1" as true.
        assertEquals(0, InitManager.getInstance().isFast());
        assertFalse(InitManager.getInstance().getGameId().isEmpty());
        // URL_PRICIE is filled in after init, so the test waits until it equals the stub origin
        // plus "/privacy.html".
        TestEnv.waitFor("privacy", () -> (stub.origin() + "/privacy.html").equals(UrlManager.URL_PRICIE));
        PYWPlatform.init(act, "");
        // An empty game key ends in event 3 with this error text instead of event 2.
        await("3:游戏标识 gamekey 不能为空");
    }

    @Test
    public void autoLoginWithCachedAccountElseCacheDialog() {
        init("1", "1");
        stub.addAccount("t2auto", "pw");
        // The account exists on the stub and is cached with the current time, so login goes
        // straight to the welcome bar.
        cache("t2auto", "pw1234", 0);
        PYWPlatform.login(act);
        assertEquals("t2auto，欢迎进入游戏", text(welcomed("1:t2auto"), "pyw_tv_account_name"));
        UserManager.getInstance().cleanCurrenUser();
        // This cached name is not added to the stub, and its login time is one minute ahead, which
        // makes it the newest entry.
        cache("t2ghost", "pw1234", -60000);
        PYWPlatform.login(act);
        shown(CacheLoginDialog.class);
        // The last logon request used t2ghost, so the newest cached entry was tried before
        // CacheLoginDialog appeared.
        assertEquals("t2ghost", stub.requests("logon").get(stub.requests("logon").size() - 1).get("account"));
    }

    @Test
    public void noCacheFastRegistersElseRegisterDialog() {
        init("1", "1");
        PYWPlatform.login(act);
        shown(TopLoginDialog.class);
        // The generated name is not known beforehand, so it is read from the last-login record
        // once the welcome bar shows.
        String name = UserOperator.getInstance().getLastLoginUserInfo().getUserName();
        welcomed("1:" + name);
        assertTrue(name.startsWith("p"));
        // Auto login on with fast registration off, and then the reverse, must both open
        // RegisterDialog with no welcome bar.
        for (String[] cfg : new String[][]{{"1", "0"}, {"0", "1"}}) {
            UserOperator.getInstance().deleteUser(UserOperator.getInstance().getLastLoginUserInfo());
            UserManager.getInstance().cleanCurrenUser();
            // Clearing the shown-dialog list stops last() from finding the earlier welcome bar.
            ShadowDialog.reset();
            init(cfg[0], cfg[1]);
            PYWPlatform.login(act);
            shown(RegisterDialog.class);
            assertNull(last(TopLoginDialog.class));
        }
    }

    @Test
    public void phoneRegistrationBySms() {
        RegisterDialog reg = registerDialog();
        type(reg, "pywx_et_login_account", "12345");
        click(reg, "pywx_btn_entergame");
        // A five-digit number is refused with a toast, and no SMS step opens.
        toast("请输入正确的手机号码");
        assertNull(last(SmsDialog.class));
        String phone = "13712340401";
        enterCode(sms(reg, phone), phone);
        // The welcome bar masks the middle digits of the phone, giving "137****0401".
        assertEquals("137****0401，欢迎进入游戏", text(shown(TopLoginDialog.class), "pyw_tv_account_name"));
        assertEquals(1, stub.accountsOf(phone).size());
        welcomed("1:" + stub.accountsOf(phone).get(0));
        // This phone already has the account t2has402 with a null password, so the SMS login signs
        // in to it through accountLoginNoPwd and makes no new account.
        stub.addPassport("13712340402", null, "t2has402");
        enterCode(sms(reg, "13712340402"), "13712340402");
        welcomed("1:t2has402");
        assertEquals(1, stub.requests("accountLoginNoPwd").stream().filter(r -> "t2has402".equals(r.get("account"))).count());
    }

    @Test
    public void passwordLoginFromSmsStep() {
        stub.addPassport("13712340501", "pw", "t2pwd501");
        PwdLoginDialog pwd = pwdStep("13712340501");
        type(pwd, "pywx_et_login_account", "secret1");
        click(pwd, "pywx_btn_entergame");
        welcomed("1:t2pwd501");
        List<String> told = new ArrayList<>();
        // Calling doLogin directly with the same credentials must also run its callback, which the
        // test waits for.
        LoginManager.getInstance().doLogin("t2pwd501", "secret1", () -> told.add("success"));
        TestEnv.waitFor("login callback", () -> !told.isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetThenUsed() {
        String phone = "13712340601";
        stub.addPassport(phone, "old", "t2find601");
        PwdLoginDialog pwd = pwdStep(phone);
        // Kept so the test can check later that the reset flow opens a new SMS dialog instead of
        // reusing this one.
        SmsDialog first = last(SmsDialog.class);
        click(pwd, "pywx_tv_forget");
        FindPwdDialog find = shown(FindPwdDialog.class);
        assertEquals(phone, text(find, "pywx_et_login_account"));
        int n = stub.requests("getSmsCode").size();
        click(find, "pywx_btn_entergame");
        SmsDialog sms = smsStep(n);
        assertNotSame(first, sms);
        // The code request sent from FindPwdDialog carries smstype "2".
        assertEquals("2", stub.requests("getSmsCode").get(n).get("smstype"));
        enterCode(sms, phone);
        ResetPwdLoginDialog reset = shown(ResetPwdLoginDialog.class);
        type(reset, "pywx_et_login_account", "newpw1");
        click(reset, "pywx_btn_entergame");
        welcomed("1:t2find601");
        assertEquals(phone, stub.requests("resetPassportNewPwd").get(0).get("passport"));
        // After the reset, the reset request and the final logon both use the phone itself, not
        // the account name.
        assertEquals(phone, stub.requests("logon").get(stub.requests("logon").size() - 1).get("account"));
    }

    @Test
    public void fastRegisterDialog() {
        click(registerDialog(), "pywx_fast_re");
        FastRegisterDialog fast = shown(FastRegisterDialog.class);
        // The generated account is filled in after the dialog appears, so the test waits for it.
        TestEnv.waitFor("generated account", () -> !text(fast, "pywx_tv_user_name").isEmpty());
        String name = text(fast, "pywx_tv_user_name");
        // In this dialog pywx_et_login_account holds the generated password, which is checked to
        // be at least 6 characters.
        String generated = text(fast, "pywx_et_login_account");
        assertTrue(generated.length() >= 6);
        click(fast, "pywx_btn_entergame");
        // Submitting before the pywx_img_dagou box is ticked gives the privacy-policy toast.
        toast("请先阅读并同意隐私政策");
        click(fast, "pywx_img_dagou");
        type(fast, "pywx_et_login_account", "12345");
        click(fast, "pywx_btn_entergame");
        // Once the box is ticked, "12345" is refused with the password-format toast.
        toast("密码格式不正确");
        type(fast, "pywx_et_login_account", generated);
        click(fast, "pywx_btn_entergame");
        welcomed("1:" + name);
    }

    @Test
    public void cacheDialogPicksDeletesAndAdds() {
        init("1", "1");
        for (int i = 1; i <= 3; i++) {
            stub.addAccount("t2c" + i, "pw");
            // The login times are 9, 8 and 7 seconds ago, so t2c3 is the newest entry and t2c1 the
            // oldest.
            cache("t2c" + i, "pw111" + i, 10000 - i * 1000);
        }
        // With change-account set, login shows the cache dialog even though auto login is on.
        UserManager.getInstance().setChangeAccount(true);
        PYWPlatform.login(act);
        CacheLoginDialog dlg = shown(CacheLoginDialog.class);
        assertEquals("t2c3", text(dlg, "pywx_tv_user_name"));
        click(dlg, "pywx_iv_xiala");
        ListView list = v(dlg, "pywx_listView");
        click(dlg, "pywx_tv_delete");
        // The delete icon of row 0, which is t2c3, uses the pywx_iv_xiala id inside the row view.
        list.getAdapter().getView(0, null, list).findViewById(ResIdManager.getId(act, "pywx_iv_xiala")).performClick();
        TestEnv.waitFor("server delete", () -> !stub.requests("deleteCache").isEmpty());
        assertEquals("t2c3", stub.requests("deleteCache").get(0).get("account"));
        assertEquals(2, UserOperator.getInstance().getUserInfos().size());
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 picks t2c1, so the two remaining rows run newest first: t2c2, then t2c1.
        list.performItemClick(null, 1, 1);
        assertEquals("t2c1", text(dlg, "pywx_tv_user_name"));
        click(dlg, "pywx_tv_add");
        shown(OtherLoginDialog.class);
        // Opening OtherLoginDialog through add leaves the cache dialog usable, and its enter
        // button logs in the selected t2c1.
        click(dlg, "pywx_btn_entergame");
        welcomed("1:t2c1");
    }
}
