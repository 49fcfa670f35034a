/*
 * Robolectric tests of the user centre and its pages against ServerStub. setUp installs a
 * HybridCallback that records every URL loaded into the game page and counts logouts. SDK events
 * reach the page as onSdkEvent calls, so init and login are awaited by counting those URLs. Tests
 * open UserCenterActivity from the intent openUsercenter starts, click views by resource name, and
 * check toasts, texts and the requests the stub recorded.
 */
package com.taldedor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.taldedor.sdk.adapter.RedDetailListAdatper;
import com.taldedor.sdk.db.UserOperator;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.open.PYWPlatform;
import com.taldedor.sdk.ui.dialog.CacheLoginDialog;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.xzzaz1.pyw.TestEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private ServerStub server;
    private Activity game;
    private UserCenterActivity uc;
    private final List<String> page = new ArrayList<>();
    private int logouts;

    @Before
    public void setUp() {
        server = TestEnv.server();
        server.setInitConfig("auto_login", "1");
        server.setInitConfig("fast_reg", "1");
        // Turns the red-packet centre on, which the red-packet tests below rely on.
        server.setInitConfig("w_red_envelopes", "1");
        UserManager.getInstance().cleanCurrenUser();
        UserManager.getInstance().setChangeAccount(false);
        UserManager.getInstance().setChangeAccoutType(0);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PYWH5Plamform.getInstance(game).setHybridCall(new HybridCallback() {
            public void showMask() {
            }

            public void showAppFloatView() {
            }

            public void showWarnning(String type) {
            }

            public void noWarnning() {
            }

            public void webViewLoad(String url) {
                page.add(url);
            }

            public void onLogout() {
                logouts++;
            }
        });
        PYWPlatform.init(game, "uctest");
        // The init wait counts events of type 2; the login helpers count type 1.
        TestEnv.waitFor("init", () -> events(2) > 0);
    }

    /** Closes the SDK dialogs this test left while their window is still alive. */
    @After
    public void tearDown() {
        LoginManager.getInstance().gc();
    }

    private long events(int type) {
        // Matches onSdkEvent( followed by the type and a comma, so type 1 does not also match 12.
        return page.stream().filter(u -> u.contains("onSdkEvent(" + type + ",")).count();
    }

    private void awaitLogin(Runnable action) {
        // Taking the count before the action keeps an earlier login's event from ending the wait.
        long n = events(1);
        action.run();
        TestEnv.waitFor("login", () -> events(1) > n);
    }

    private String login() {
        awaitLogin(() -> PYWPlatform.login(game));
        return UserManager.getInstance().getCurrentUser().getUserName();
    }

    private void loginPhone(String phone, String... accounts) {
        // Registers the phone with the stub under the given accounts and stores it locally as an
        // account of type 1, so the login that follows uses that stored phone and password.
        server.addPassport(phone, "pw123456", accounts);
        SDKUser u = new SDKUser();
        u.setUserName(phone);
        u.setPwd("pw123456");
        u.setAccountType(1);
        UserOperator.getInstance().saveUser(u);
        login();
    }

    private void role() {
        // The red-packet pages need role info: they send role_id and show the role's name and
        // level. The JSON keys are used as they stand.
        PYWH5Plamform.getInstance(game).setRoleInfo("{\"roleId\":\"r7\",\"roleName\":\"勇者\",\"roleLevel\":\"12\",\"sever\":\"一区\"}");
    }

    private void openUc() {
        PYWPlatform.openUsercenter(game);
        uc = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The balance reads ￥0元 until the account request returns, and every balance in these
        // tests is above zero.
        TestEnv.waitFor("balance", () -> !"￥0元".equals(text("pyw_tv_money_num")));
    }

    private int id(String name) {
        return ResIdManager.getId(uc, name);
    }

    private View v(String name) {
        return uc.findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    private String item0() {
        // Title of the first menu item, which switches between binding a phone and account
        // management.
        return ((TextView) v("pyw_view_item0").findViewById(id("pyw_tv_uc_text"))).getText().toString();
    }

    private void click(String name) {
        v(name).performClick();
        // Idling the main looper runs any work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String name, String s) {
        ((EditText) v(name)).setText(s);
    }

    private static void toast(String s) {
        TestEnv.waitFor("toast " + s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pick(AdapterView<?> list, int pos) {
        // The row view is built through the adapter, so the click works without the list being
        // laid out.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dialogClick(Dialog d, String name) {
        d.findViewById(id(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) uc.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied yet.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> list = server.requests(path);
        return list.get(list.size() - 1);
    }

    @Test
    public void mainPageShowsBalanceBindingAndAccountKind() {
        login();
        openUc();
        // A fresh account has a balance of 2.00, no Alipay and no phone. So the first item offers
        // binding, and setting a password asks for a phone first.
        assertEquals("￥2.00元", text("pyw_tv_money_num"));
        assertTrue(v("pyw_btn_bind").isEnabled());
        assertEquals("绑定手机", item0());
        click("pyw_view_item1");
        toast("请先绑定手机");
        UserManager.getInstance().cleanCurrenUser();
        loginPhone("13800000001", "uc1a");
        openUc();
        // A phone login shows the number with its middle four digits masked, and offers account
        // management instead of binding.
        assertEquals("138****0001", text("pyw_tv_username"));
        assertEquals("账号管理", item0());
    }

    @Test
    public void accountManagerAddsAccountAndSwitchesToAnother() {
        String phone = "13800000002";
        loginPhone(phone, "uc2a", "uc2b");
        openUc();
        click("pyw_view_item0");
        AdapterView<?> grid = (AdapterView<?>) v("pyw_view_grid");
        // Two accounts give three cells. Position 0 is the logged-in account, as the toast shows,
        // and the last cell adds an account.
        TestEnv.waitFor("accounts", () -> grid.getAdapter().getCount() == 3);
        pick(grid, 0);
        click("pyw_btn_ensure");
        toast("当前账号已登录");
        pick(grid, 2);
        click("pyw_btn_ensure");
        TestEnv.waitFor("added", () -> grid.getAdapter().getCount() == 4);
        assertEquals(3, server.accountsOf(phone).size());
        // Choosing another account asks to log out. Confirming tells the shell once and closes the
        // centre; the next login offers the cached account, logs it in without a password and
        // clears the change-account flag.
        pick(grid, 1);
        click("pyw_btn_ensure");
        dialogClick(ShadowDialog.getLatestDialog(), "pyw_btn_logout_ensure");
        assertEquals(1, logouts);
        assertTrue(uc.isFinishing());
        PYWPlatform.login(game);
        Dialog cache = ShadowDialog.getLatestDialog();
        assertTrue(cache instanceof CacheLoginDialog);
        awaitLogin(() -> dialogClick(cache, "pywx_btn_entergame"));
        assertEquals("uc2b", UserManager.getInstance().getCurrentUser().getUserName());
        assertEquals("uc2b", last("accountLoginNoPwd").get("account"));
        assertFalse(UserManager.getInstance().isChangeAccount());
    }

    @Test
    public void bindPhoneSendsCodeBindsAndCopiesGift() {
        String name = login();
        String phone = "13800000003";
        openUc();
        click("pyw_view_item0");
        click("pyw_btn_sms");
        toast("请填写手机号");
        type("pyw_et_phone", phone);
        click("pyw_btn_sms");
        TestEnv.waitFor("code", () -> server.lastSmsCode(phone) != null);
        // smstype 3 is sent for binding; the password page below sends 2.
        assertEquals("3", last("getSmsCode").get("smstype"));
        type("pyw_et_sms", server.lastSmsCode(phone));
        click("pyw_btn_ensure");
        toast("绑定成功");
        assertEquals(List.of(name), server.accountsOf(phone));
        assertEquals(phone, UserManager.getInstance().getCurrentUser().getPhoneNo());
        assertEquals(View.VISIBLE, v("pyw_layout_gift").getVisibility());
        TestEnv.waitFor("gift", () -> "绑定手机礼包".equals(text("pyw_tv_gift_name")));
        click("pyw_btn_getgift");
        // The gift code goes to the clipboard, and a dialog stays open.
        assertTrue(clip().startsWith("PYW"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click("pyw_view_item0");
        toast("已绑定手机");
    }

    @Test
    public void bindPhoneLeavesGiftUnclaimedWhenGiftInfoFailed() {
        login();
        openUc();
        SDKUser user = UserManager.getInstance().getCurrentUser();
        String token = user.getToken();
        // The stale token applies only while the bind page opens, so its gift-info request fails
        // while later requests succeed with the restored token.
        user.setToken("expired");
        click("pyw_view_item0");
        user.setToken(token);
        String phone = "13800000005";
        type("pyw_et_phone", phone);
        click("pyw_btn_sms");
        TestEnv.waitFor("code", () -> server.lastSmsCode(phone) != null);
        type("pyw_et_sms", server.lastSmsCode(phone));
        click("pyw_btn_ensure");
        toast("绑定成功");
        click("pyw_btn_getgift");
        // With no gift info, the claim button keeps its label.
        assertEquals("领取", text("pyw_btn_getgift"));
    }

    @Test
    public void setPasswordSendsCodeAndSetsNewPassword() {
        String phone = "13800000004";
        loginPhone(phone, "uc4a");
        openUc();
        click("pyw_view_item1");
        click("pyw_btn_ensure");
        toast("请先填写密码");
        click("pyw_btn_sms");
        TestEnv.waitFor("code", () -> server.lastSmsCode(phone) != null);
        assertEquals("2", last("getSmsCode").get("smstype"));
        // The password page reuses the phone and code field ids, so the new password goes in
        // pyw_et_phone.
        type("pyw_et_phone", "newpass1");
        type("pyw_et_sms", server.lastSmsCode(phone));
        click("pyw_btn_ensure");
        toast("设置完成");
        assertEquals(phone, last("setSmsCodeNewPwd").get("phone"));
    }

    @Test
    public void realNameChecksInputAndVerifies() {
        login();
        openUc();
        click("pyw_view_item2");
        click("pyw_btn_ensure");
        assertEquals("请输入真实姓名", text("pyw_tv_tips"));
        // Real-name fields reuse the same ids: the name goes in pyw_et_phone and the ID number in
        // pyw_et_sms. The short number is rejected.
        type("pyw_et_phone", "张三");
        type("pyw_et_sms", "1101");
        click("pyw_btn_ensure");
        TestEnv.waitFor("tip", () -> "身份证号码不正确".equals(text("pyw_tv_tips")));
        type("pyw_et_sms", "110101199001011234");
        click("pyw_btn_ensure");
        TestEnv.waitFor("verified", () -> v("pyw_layout_authed").getVisibility() == View.VISIBLE);
        assertTrue(UserManager.getInstance().getCurrentUser().isVerifyed());
        assertFalse(UserManager.getInstance().getCurrentUser().isImmaturity());
    }

    @Test
    public void contactShowsServiceInfoAndStartsQq() {
        server.setContact("021-5555", "12345678", "周一至周五");
        login();
        openUc();
        click("pyw_view_item3");
        TestEnv.waitFor("contact", () -> "QQ: 12345678".equals(text("pyw_tv_qq")));
        assertEquals("电话: 021-5555", text("pyw_tv_phone"));
        assertEquals("服务时间: 周一至周五", text("pyw_tv_time"));
        // With checkActivities on, starting an activity nothing handles fails, and the page
        // reports it with a toast asking to install QQ. Switched off, the intent is recorded so it
        // can be checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click("pyw_btn_contact");
        toast("请安装QQ");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click("pyw_btn_contact");
        Intent it = shadowOf(uc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertTrue(it.getDataString().startsWith("mqqwpa://im/chat?chat_type=crm&uin=12345678&"));
    }

    @Test
    public void redPacketCenterListsClaimsDetailsShareAndRules() {
        String name = login();
        role();
        openUc();
        click("pyw_tv_redpack_enter");
        assertEquals("勇者", text("pyw_tv_account_name"));
        assertEquals("12级 一区", text("pyw_tv_role"));
        AdapterView<?> list = (AdapterView<?>) v("pyw_layout_list");
        TestEnv.waitFor("packets", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TestEnv.waitFor("countdown", () -> text("pyw_tv_lefttime").matches("\\d+天 \\d+:\\d+:\\d+"));
        assertEquals("￥2.00", text("pyw_tv_money"));
        int claims = server.requests("getRedEnvelope").size();
        // Picking the first packet sends no claim request. The second claims 5.00, raising 2.00 to
        // 7.00 and replacing the list adapter.
        pick(list, 0);
        assertEquals(claims, server.requests("getRedEnvelope").size());
        Object shown = list.getAdapter();
        pick(list, 1);
        TestEnv.waitFor("claimed", () -> "￥7.00元".equals(text("pyw_tv_money_num")) && list.getAdapter() != shown);
        assertEquals("7.00", server.balance(name));
        assertEquals("r7", last("getRedEnvelope").get("role_id"));
        click("pyw_tv_pack_detail");
        TestEnv.waitFor("details", () -> list.getAdapter() instanceof RedDetailListAdatper
                && list.getAdapter().getCount() == 2);
        // Pointing the SDK at a closed origin makes the level-packet request fail, which must
        // leave the list with no adapter. TestEnv.server() is called again before sharing, and the
        // share link is expected under server.origin().
        System.setProperty("pyw.server", TestEnv.closedOrigin());
        click("pyw_tv_level_pack");
        TestEnv.waitFor("failed list leaves no detail rows", () -> list.getAdapter() == null);
        TestEnv.server();
        click("pyw_btn_share");
        assertEquals(server.origin() + "/game/index.html?gamekey=share&from=share", clip());
        toast("分享内容已复制");
        click("pyw_btn_rule");
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertEquals("红包活动规则", ((TextView) rules.findViewById(id("pywx_tv_tittle"))).getText().toString());
    }

    @Test
    public void cashNeedsAmountThenExchangesFromClaimedBalance() {
        String name = login();
        role();
        openUc();
        click("pyw_tv_redpack_enter");
        AdapterView<?> list = (AdapterView<?>) v("pyw_layout_list");
        TestEnv.waitFor("packets", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        pick(list, 1);
        TestEnv.waitFor("claimed", () -> "￥7.00元".equals(text("pyw_tv_money_num")));
        click("pyw_btn_exchange");
        click("pyw_btn_ensure");
        toast("请先选择金额");
        // The first amount is 5, so the 7.00 balance drops to 2.00 both on screen and on the stub.
        click("pyw_tv_item1");
        click("pyw_btn_ensure");
        toast("兑换成功");
        assertEquals("￥2.00元", text("pyw_tv_money_num"));
        assertEquals("2.00", server.balance(name));
        assertEquals("5", last("takeRedEnvelope").get("money"));
    }

    @Test
    public void bindAlipaySendsNameAndAccountAndMainPageShowsBound() {
        login();
        openUc();
        click("pyw_btn_bind");
        click("pyw_btn_ensure");
        toast("请输入支付宝账号");
        // Alipay binding reuses the fields too: account name first, Alipay account second.
        type("pyw_et_phone", "张三");
        type("pyw_et_sms", "zs@example.com");
        click("pyw_btn_ensure");
        TestEnv.waitFor("bound", () -> "已绑定".equals(text("pyw_btn_bind")));
        assertEquals("zs@example.com", text("pyw_tv_bindali"));
        assertEquals("张三", last("accountBindAlipayInfo").get("name"));
    }

    @Test
    public void logoutTellsShellAndNextLoginOffersCachedAccounts() {
        String name = login();
        openUc();
        click("pyw_btn_change_account");
        Dialog d = ShadowDialog.getLatestDialog();
        dialogClick(d, "pyw_btn_logout_cancel");
        assertNotNull(UserManager.getInstance().getCurrentUser());
        assertFalse(uc.isFinishing());
        click("pyw_btn_change_account");
        // The same dialog d is clicked again, so the page is expected to show that same instance a
        // second time.
        dialogClick(d, "pyw_btn_logout_ensure");
        assertEquals(1, logouts);
        assertNull(UserManager.getInstance().getCurrentUser());
        assertTrue(uc.isFinishing());
        PYWPlatform.login(game);
        Dialog cache = ShadowDialog.getLatestDialog();
        assertTrue(cache instanceof CacheLoginDialog);
        // After logout, the cached dialog shows the name of the account that was logged in.
        assertEquals(name, ((TextView) cache.findViewById(id("pywx_tv_user_name"))).getText().toString());
    }

    @Test
    public void pagesWithoutRoleRequestNothingAndBackClosesPageFirst() {
        login();
        openUc();
        int centers = server.requests("redEnvelopeCenter").size();
        int details = server.requests("accountReceiveRedEnvelopeDetail").size();
        click("pyw_tv_redpack_enter");
        click("pyw_tv_pack_detail");
        click("pyw_btn_exchange");
        click("pyw_tv_item1");
        // Without role info, the centre, detail and exchange actions end in a toast and send no
        // request.
        click("pyw_btn_ensure");
        toast("请先进入游戏");
        assertEquals(centers, server.requests("redEnvelopeCenter").size());
        assertEquals(details, server.requests("accountReceiveRedEnvelopeDetail").size());
        // The first background click removes the second-level page; only a second click finishes
        // the activity.
        click("pyw_uc_bg");
        assertNull(uc.getFragmentManager().findFragmentById(id("pyw_page_second")));
        assertFalse(uc.isFinishing());
        click("pyw_uc_bg");
        assertTrue(uc.isFinishing());
    }
}
