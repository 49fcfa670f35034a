/*
 * Schedules the SDK's prompt dialogs (fill-in tips, real-name check, phone binding, minor session
 * end) after a login or payment. afterLogin and afterPay choose the prompts for the current user.
 * Each show method asks shouldShow for a delay in seconds from the bound DialogConfig, and a
 * non-negative delay posts a delayed message to UiHandler, replacing any pending one of that kind.
 * handleUiMessage then opens the dialog and records the show time for the once-a-day rule.
 * bindConfig must run before any show method, because they read mConfig without a null check.
 */
package com.taldedor.sdk.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.DialogConfig;
import com.taldedor.sdk.ui.dialog.BindphoneDialog;
import com.taldedor.sdk.ui.dialog.FillTipsDialog;
import com.taldedor.sdk.ui.dialog.RealnameAuthDialog;
import com.taldedor.sdk.ui.dialog.UnauthEndDialog;
import com.taldedor.sdk.ui.dialog.UnauthTipsDialog;
import com.taldedor.sdk.utils.SDKPereferenceUtil;

import java.lang.ref.WeakReference;

public class DialogHelper {
    private DialogConfig mConfig;
    private volatile static DialogHelper instance = null;
    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have one and the dialogs open on it.
     */
    private Handler mUiHandler = new UiHandler(this);
    /**
     * Epoch seconds of the last payment, set by updatePayTime; -1 means no payment yet, which
     * blocks every pay-based rule in shouldShow.
     */
    private static long mPayTime = -1;
    private static final int UI_MSG_FILLTIPS = 0xB001;
    private static final int UI_MSG_UNAUTHTIPS = 0xB002;
    private static final int UI_MSG_UNAUTHEND = 0xB003;
    private static final int UI_MSG_REALNAME = 0xB004;
    private static final int UI_MSG_BINDPHONE = 0xB005;

    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    private DialogHelper() {
    }

    public void bindConfig(DialogConfig config) {
        mConfig = config;
    }

    /**
     * Returns the delay in seconds before a dialog appears, or a negative value to skip it. "*"
     * disables that trigger, "#" in afterlogin means at most once per day after a payment, and
     * other values are minutes read with Integer.parseInt, which throws on other text. callFromPay
     * matters only when afterPay is "*". Example: afterlogin "*" and afterPay "5" with a recorded
     * payment give 300.
     */
    private long shouldShow(String afterlogin, String afterPay, String dialogName, boolean callFromPay) {
        if("*".equals(afterlogin) && "*".equals(afterPay))
            return -1;

        if("*".equals(afterPay))
            return callFromPay ? -1 : Integer.parseInt(afterlogin) * 60; //登录激活，充值永不激活 单位均为秒

        if(mPayTime < 0)
            return -1;  //只要没有充值行为，那么就不会激活

        if("*".equals(afterlogin))
            return Integer.parseInt(afterPay) * 60; //充值激活，登录永不激活. 充值后，扫尾行为，距离上一次充值后多少时间需要激活弹窗


        long now = System.currentTimeMillis()/1000;
        if("#".equals(afterlogin)) {//每天一次（充值激活）
            long last = SDKPereferenceUtil.getDialogTime(dialogName);
            if(last <= 0) {
                return Integer.parseInt(afterPay) * 60; //从未弹窗
            }else {
                //以北京时间 0:00 为一天的起点
                long bjLeft = (28800L + now) % 86400L;
                long start = now - bjLeft;
                if(start > last)  //上次弹窗早于当天0:00
                    return Integer.parseInt(afterPay) * 60;
                else
                    return -1;  //还在同一天内，那么不能进行弹出
            }
        }else {
            //普通激活
            long tLogin = UserManager.getInstance().getLoginTime() + Integer.parseInt(afterlogin) * 60 - now;
            long tPay = mPayTime + Integer.parseInt(afterPay) * 60 - now;
            return Math.max(tLogin, tPay);
        }

    }


    /**
     * Expects epoch seconds, the unit shouldShow compares it with.
     */
    public void updatePayTime(long payTime) {
        mPayTime = payTime;
    }

    /**
     * Cancels pending scheduled dialogs only; a dialog already open stays.
     */
    public void removeAll() {
        removeMsg(UI_MSG_FILLTIPS);
        removeMsg(UI_MSG_UNAUTHTIPS);
        removeMsg(UI_MSG_UNAUTHEND);
        removeMsg(UI_MSG_REALNAME);
        removeMsg(UI_MSG_BINDPHONE);
    }

    private void initFillTip(long delaySec) {
        // Removing first keeps at most one pending message per dialog kind; the delay goes from
        // seconds to milliseconds.
        removeMsg(UI_MSG_FILLTIPS);
        sendMsg(UI_MSG_FILLTIPS, delaySec * 1000);
    }
    private void initUnauthTips(long delaySec) {
        removeMsg(UI_MSG_UNAUTHTIPS);
        sendMsg(UI_MSG_UNAUTHTIPS, delaySec * 1000);
    }

    private void initRealnameAuth(long delaySec) {
        removeMsg(UI_MSG_REALNAME);
        sendMsg(UI_MSG_REALNAME, delaySec * 1000);
    }

    private void initBindphone(long delaySec) {
        removeMsg(UI_MSG_BINDPHONE);
        sendMsg(UI_MSG_BINDPHONE, delaySec * 1000);
    }

    private void initUnauthEnd() {
        removeMsg(UI_MSG_UNAUTHEND);
        sendMsg(UI_MSG_UNAUTHEND, 60 * 60 * 1000);
    }

    //递进提示
    public void showFillTipsDialog(boolean callFrompay) {
        long delay = shouldShow(mConfig.perfect_after_login, mConfig.perfect_after_pay, "FillTipsDialog", callFrompay);
        if(delay >= 0)
            initFillTip(delay);
    }

    //未成年弹窗
    public void showUnauthTipsDialog(boolean callFrompay) {
    }

    //未成年结束循环
    public void showUnauthEndDialog() {
        // Opened at once rather than through the handler, so no show time is saved.
        new UnauthEndDialog(SDKControler.getActivity()).show();
    }

    //实名认证弹窗
    public boolean showRealnameAuthDialog(boolean callFrompay) {
        // Uses the "UnauthTipsDialog" key, the same one handleUiMessage saves after a real-name
        // dialog, so the daily rule reads that record.
        long delay = shouldShow(mConfig.idcard_after_login, mConfig.idcard_after_pay, "UnauthTipsDialog", callFrompay);
        if(delay >= 0)
            initRealnameAuth(delay);

        // True when no dialog was scheduled.
        return delay < 0;
    }

    //绑定手机弹窗
    public void showBindPhone(boolean callFrompay) {
        long delay = shouldShow(mConfig.bindphone_after_login, mConfig.bindphone_after_pay, "BindphoneDialog", callFrompay);
        if(delay >= 0)
            initBindphone(delay);
    }

    public void afterPay() {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        // Account type 1 never gets the phone-binding prompt.
        if(user.getAccountType() != 1) {
            if(TextUtils.isEmpty(user.getPhoneNo()))
                getInstance().showBindPhone(false);
        }
        if(TextUtils.isEmpty(user.getPhoneNo()) || !user.isVerifyed()) {//未完善信息时（两个条件至少缺失一个），激活配置提示，
            getInstance().showFillTipsDialog(false);
        }
    }
    public void afterLogin() {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        // The real-name prompt takes precedence; the minor end dialog opens only when no
        // verification is required.
        if(user.shouldShowVerify()) {
            //需要实名验证但未实名时
            getInstance().showRealnameAuthDialog(false);
        }else if(user.isImmaturity() && user.isAntiIndulgence()){
            //未成年且开启防沉迷
            getInstance().showUnauthEndDialog();
        }
        if(user.getAccountType() != 1) {
            if(TextUtils.isEmpty(user.getPhoneNo()))
                getInstance().showBindPhone(false);
        }
        if(TextUtils.isEmpty(user.getPhoneNo()) || !user.isVerifyed()) {//未完善信息时（两个条件至少缺失一个），激活配置提示，
            getInstance().showFillTipsDialog(false);
        }
    }

    private void sendMsg(int what, long delay) {
        mUiHandler.sendEmptyMessageDelayed(what, delay);
    }

    private void handleUiMessage(Message msg) {
        switch (msg.what) {
            case UI_MSG_FILLTIPS:
                new FillTipsDialog(SDKControler.getActivity()).show();
                // Saved under the name shouldShow reads, for the once-a-day rule.
                SDKPereferenceUtil.saveDialogTime("FillTipsDialog");
                break;
            // The minor tips and end dialogs save no show time.
            case UI_MSG_UNAUTHTIPS:
                new UnauthTipsDialog(SDKControler.getActivity()).show();
                break;
            case UI_MSG_UNAUTHEND:
                new UnauthEndDialog(SDKControler.getActivity()).show();
                break;
            case UI_MSG_REALNAME:
                new RealnameAuthDialog(SDKControler.getActivity(), true).show();
                SDKPereferenceUtil.saveDialogTime("UnauthTipsDialog");
                break;
            case UI_MSG_BINDPHONE:
                new BindphoneDialog(SDKControler.getActivity()).show();
                SDKPereferenceUtil.saveDialogTime("BindphoneDialog");
                break;
        }
    }

    private void removeMsg(int what) {
        mUiHandler.removeMessages(what);
    }

    private static class UiHandler extends Handler {
        /**
         * The weak reference keeps the handler from holding the helper alive, and messages are
         * dropped once the helper is collected.
         */
        private final WeakReference<DialogHelper> mRec;

        public UiHandler(DialogHelper dialogHelper) {
            mRec = new WeakReference<DialogHelper>(dialogHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mRec.get() != null) {
                mRec.get().handleUiMessage(msg);
            }
        }
    }
}
