/*
 * Shows the current user's account center as a full-screen activity with a fixed first page of
 * menu rows and a second page that holds one fragment at a time. onCreate picks a layout by screen
 * orientation, wires clicks in initView, then requests account info; the reply fills in the cash
 * amount and the binding state. A menu click builds a fragment and swaps it into the second page
 * unless that same class is already showing, with mCurrenPage tracking it. Back, or a tap on the
 * background, removes that fragment before the activity may close. Fragments call back through
 * IFragmentListener to change the shown cash or to reload the info.
 */
package com.taldedor.sdk.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.framework.v4.Fragment;
import com.taldedor.framework.v4.FragmentActivity;
import com.taldedor.framework.v4.FragmentTransaction;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.interfaces.IFragmentListener;
import com.taldedor.sdk.interfaces.LogOutCallback;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.UserCenterResponse;
import com.taldedor.sdk.protocol.UserCenterTask;
import com.taldedor.sdk.ui.dialog.LogoutDialog;
import com.taldedor.sdk.ui.fragment.UsercenterAccountManager;
import com.taldedor.sdk.ui.fragment.UsercenterAuth;
import com.taldedor.sdk.ui.fragment.UsercenterBase;
import com.taldedor.sdk.ui.fragment.UsercenterBindali;
import com.taldedor.sdk.ui.fragment.UsercenterBindphone;
import com.taldedor.sdk.ui.fragment.UsercenterCash;
import com.taldedor.sdk.ui.fragment.UsercenterContact;
import com.taldedor.sdk.ui.fragment.UsercenterRedpackcenter;
import com.taldedor.sdk.ui.fragment.UsercenterSetpwd;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

/**
 * Acts as the click listener for all of its own views and as the listener every second-page
 * fragment reports to.
 */
public class UserCenterActivity extends FragmentActivity implements
        View.OnClickListener, IFragmentListener {
    private LogoutDialog mLogoutdialog;
    /**
     * The fragment now shown in the second page, or null when it is empty; changeAble,
     * onBackPressed and removeSecondPage all rely on it being cleared on removal.
     */
    private UsercenterBase mCurrenPage;
    private View mFirstPage, mSecondPage;

    /**
     * Set once in onCreate; it picks the layout and decides whether the second page slides in and
     * out.
     */
    private boolean isLandscape;

    private View mBg;

    private View mItem0, mItem1, mItem2, mItem3;
    private Button mChangeAccountBtn;
    private TextView mEnterRedpacket, mMoneyNumText;
    private Button mExchangeBtn;
    private Button mBindBtn;
    /**
     * Running cash total, parsed from the server reply and then moved by the deltas passed to
     * freshCash.
     */
    private float mCash;
    private TextView mAliAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isLandscape = AppUtil.isScreenLandscape(this);
        if (isLandscape) {//true横屏,false竖屏
            setContentView(ResIdManager.getLayoutId(this, "pywx_activity_usercenter"));
        } else {
            setContentView(ResIdManager.getLayoutId(this, "pywx_activity_portrait"));
        }
        initView();
        requestInfo();
    }

    private void requestInfo() {
        // The anonymous subclass overrides callback so the reply goes to freshUI, which copes with
        // a null or failed reply.
        new UserCenterTask(new UserCenterResponse()) {

            @Override
            public void callback(UserCenterResponse res) {
                freshUI(res);
            }
        }.request();
    }

    private void freshUI(UserCenterResponse model) {
        // A null or failed reply leaves the views and mCash as they were.
        if (model == null || (!model.isOk())) {
            return;
        }
        // A non-numeric amount throws NumberFormatException here, before any view is changed.
        mCash = Float.parseFloat(model.amount);
        SpannableString ss = new SpannableString("￥" + model.amount + "元");
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff333333"));
        // Both spans cover only the last character, the 元 suffix: "12.50" gives "￥12.50元", 7
        // chars, so only index 6 to 7 is dark gray and half size.
        ss.setSpan(fcs, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.5f), ss.length() - 1,
                ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMoneyNumText.setText(ss);
        // Binding state is filled in only when the red-envelope setting equals 1; otherwise
        // initView has already hidden these views.
        if (InitManager.getInstance().getRedEnvelopes() != 1) {
            return;
        }
        boolean isBind = false;
        // A bindType of 1 reads the WeChat flag and any other value reads the Alipay flag, but the
        // account text always comes from bind_alipay_val.
        if (model.bindType == 1) {
            isBind = model.isBindWechat == 1;
        } else {
            isBind = model.isBindAlipay == 1;
        }
        // An unbound result leaves the button's earlier text and enabled state as they were.
        if (isBind) {
            mAliAccount.setText(model.bind_alipay_val);
            mBindBtn.setText("已绑定");
            mBindBtn.setEnabled(false);
        }
    }

    @Override
    public void freshCash(float num) {
        // Guards a call that arrives before initView has found the view.
        if (mMoneyNumText == null) {
            return;
        }
        // num arrives as a delta and is then reused to hold the new total; mCash 10.0 plus num 2.5
        // gives 12.5, formatted "12.50".
        mCash = mCash + num;
        num = mCash;
        //保留2位小数
        String amount = String.format("%.2f", num);
        SpannableString ss = new SpannableString("￥" + amount + "元");
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff333333"));
        ss.setSpan(fcs, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.5f), ss.length() - 1,
                ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMoneyNumText.setText(ss);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Every view is looked up by resource name on whichever layout onCreate set, so both
        // layouts need these ids; a missing one gives null and the setOnClickListener calls below
        // throw.
        mBg = findViewById(ResIdManager.getId(this, "pyw_uc_bg"));

        mFirstPage = findViewById(ResIdManager.getId(this, "pyw_page_first"));
        mSecondPage = findViewById(ResIdManager.getId(this, "pyw_page_second"));

        TextView mUsernameText = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_username"));
        mChangeAccountBtn = (Button) findViewById(ResIdManager.getId(this, "pyw_btn_change_account"));

        mItem0 = findViewById(ResIdManager.getId(this, "pyw_view_item0"));
        mItem1 = findViewById(ResIdManager.getId(this, "pyw_view_item1"));
        // The menu rows share child ids, so each lookup is scoped to its own row view.
        TextView itemText1 = (TextView) mItem1.findViewById(ResIdManager.getId(this, "pyw_tv_uc_text"));
        itemText1.setText("设置密码");
        ImageView icon1 = (ImageView) mItem1.findViewById(ResIdManager.getId(this, "pyw_iv_uc_icon"));
        icon1.setImageResource(ResIdManager.getDrawableId(this, "pywx_img_pwd"));
        mItem2 = findViewById(ResIdManager.getId(this, "pyw_view_item2"));
        TextView itemText2 = (TextView) mItem2.findViewById(ResIdManager.getId(this, "pyw_tv_uc_text"));
        itemText2.setText("实名认证");
        ImageView icon2 = (ImageView) mItem2.findViewById(ResIdManager.getId(this, "pyw_iv_uc_icon"));
        icon2.setImageResource(ResIdManager.getDrawableId(this, "pywx_img_shiming"));
        mItem3 = findViewById(ResIdManager.getId(this, "pyw_view_item3"));
        TextView itemText3 = (TextView) mItem3.findViewById(ResIdManager.getId(this, "pyw_tv_uc_text"));
        itemText3.setText("联系客服");
        ImageView icon3 = (ImageView) mItem3.findViewById(ResIdManager.getId(this, "pyw_iv_uc_icon"));
        icon3.setImageResource(ResIdManager.getDrawableId(this, "pywx_img_kefu"));
        mEnterRedpacket = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_redpack_enter"));
        mMoneyNumText = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_money_num"));
        mExchangeBtn = (Button) findViewById(ResIdManager.getId(this, "pyw_btn_exchange"));

        mBindBtn = (Button) findViewById(ResIdManager.getId(this, "pyw_btn_bind"));
        mAliAccount = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_bindali"));
        View line0 = findViewById(ResIdManager.getId(this, "pyw_view_line0"));
        View line1 = findViewById(ResIdManager.getId(this, "pyw_view_line1"));
        View text0 = findViewById(ResIdManager.getId(this, "pyw_tv_text0"));
        View text1 = findViewById(ResIdManager.getId(this, "pyw_tv_text1"));
        View icon = findViewById(ResIdManager.getId(this, "pyw_iv_uc_ali"));
        mChangeAccountBtn.setOnClickListener(this);
        mItem0.setOnClickListener(this);
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
        mItem3.setOnClickListener(this);
        mEnterRedpacket.setOnClickListener(this);
        mExchangeBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        mBg.setOnClickListener(this);
        // Both pages get listeners so taps on them are consumed and do not fall through to mBg,
        // which closes the page or the activity.
        mFirstPage.setOnClickListener(this);
        mSecondPage.setOnClickListener(this);
        // With the red-envelope setting off, every red-packet, cash and binding view is hidden.
        if (InitManager.getInstance().getRedEnvelopes() != 1) {
            line0.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            text0.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            mEnterRedpacket.setVisibility(View.GONE);
            mMoneyNumText.setVisibility(View.GONE);
            mExchangeBtn.setVisibility(View.GONE);
            mAliAccount.setVisibility(View.GONE);
            mBindBtn.setVisibility(View.GONE);
        } else {
            Drawable redpacketIcon = getResources().getDrawable(ResIdManager.getDrawableId(this, "pywx_img_hb"));
            // The icon size is found by name through getIdentifier; setBounds is needed because
            // setCompoundDrawables draws each drawable at its own bounds.
            int wh = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("pyw_dp_20", "dimen", getPackageName()));
            redpacketIcon.setBounds(0, 0, wh, wh);
            Drawable enterIcon = getResources().getDrawable(ResIdManager.getDrawableId(this, "pywx_img_jinru"));
            enterIcon.setBounds(0, 0, wh, wh);
            mEnterRedpacket.setCompoundDrawables(redpacketIcon, null, enterIcon, null);
        }

        // Account type 1 shows the masked phone number and keeps row 0's layout text; any other
        // type shows the masked user name and relabels row 0 as bind phone.
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        if (user.getAccountType() == 1) {//手机
            mUsernameText.setText(AppUtil.replaceStringWithAsterisk(user.getPhoneNo(), 3, 4));
            ImageView item0Icon = (ImageView) mItem0.findViewById(ResIdManager.getId(this, "pyw_iv_uc_icon"));
            item0Icon.setImageResource(ResIdManager.getDrawableId(this, "pywx_img_bind_phone"));
        } else {//游戏
            mUsernameText.setText(AppUtil.replaceStringWithAsterisk(user.getUserName(), 3, 4));
            ((TextView) mItem0.findViewById(ResIdManager.getId(this,
                    "pyw_tv_uc_text"))).setText("绑定手机");
            ImageView icon0 = (ImageView) mItem0.findViewById(ResIdManager.getId(this, "pyw_iv_uc_icon"));
            icon0.setImageResource(ResIdManager.getDrawableId(this, "pywx_img_yxzh"));
        }


    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void replaceFragment(UsercenterBase fragment) {
        // Makes the container visible, records the fragment as current, registers this activity as
        // its listener, then replaces the container's contents. commit is asynchronous, so the
        // animation starts before the fragment is attached.
        if (mSecondPage.getVisibility() != View.VISIBLE) {
            mSecondPage.setVisibility(View.VISIBLE);
        }
        mCurrenPage = fragment;
        fragment.setFragmentListener(this);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(ResIdManager.getId(this, "pyw_page_second"),
                fragment);
        // 提交事务
        transaction.commit();
        showSecondPageAnim();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showSecondPageAnim() {
        if (!isLandscape) {
            return;
        }
        // Slides in from its own width to the left: a width of 400 runs translationX from -400 to
        // 0 over 500 ms. A width of 0, before layout, shows no slide.
        float x = mSecondPage.getWidth();
        ObjectAnimator anim = ObjectAnimator.ofFloat(mSecondPage, "translationX",
                -x, 0);
        // setAutoCancel exists from API 18 and cancels a running animator on the same target and
        // property, so a quick open and close do not fight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            anim.setAutoCancel(true);
        }
        anim.setDuration(500);

        anim.start();
    }

    private void removeSecondPage() {
        // Does nothing when no fragment is shown. Clearing mCurrenPage lets changeAble accept the
        // same class again. The container itself is never set GONE here; in landscape it is only
        // moved off by its width.
        if (mCurrenPage == null) {
            return;
        }
        hideSecondPageAnim();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(mCurrenPage);
        mCurrenPage = null;
        transaction.commit();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hideSecondPageAnim() {
        if (!isLandscape) {
            return;
        }
        float x = mSecondPage.getWidth();
        // The reverse slide, 0 to minus the width, runs over 300 ms, shorter than the 500 ms slide
        // in.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mSecondPage, "translationX",
                0, -x);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            anim.setAutoCancel(true);
        }
        anim.setDuration(300);

        anim.start();
    }


    @Override
    public void onClick(View v) {
        if (mBindBtn == v) {
            if (!changeAble(UsercenterBindali.class)) {
                return;
            }
            replaceFragment(new UsercenterBindali());
        } else if (v == mChangeAccountBtn) {//切换账号
            showLogoutDialog();
        } else if (v == mItem0) {
            openAccountOrBindPhone();
        } else if (v == mItem1) {//设置密码
            // Setting a password needs a bound phone number; an empty or null one only shows a
            // toast.
            String phoneNo = UserManager.getInstance().getCurrentUserForSDK().getPhoneNo();
            if (TextUtils.isEmpty(phoneNo)) {
                ToastUtil.showMsg("请先绑定手机");
                return;
            }
            if (!changeAble(UsercenterSetpwd.class)) {
                return;
            }
            replaceFragment(new UsercenterSetpwd());
        } else if (v == mItem2) {//实名认证
            if (!changeAble(UsercenterAuth.class)) {
                return;
            }
            replaceFragment(new UsercenterAuth());
        } else if (v == mItem3) {//联系客服
            if (!changeAble(UsercenterContact.class)) {
                return;
            }
            replaceFragment(new UsercenterContact());
        } else if (v == mEnterRedpacket) {//进入红包中心
            if (!changeAble(UsercenterRedpackcenter.class)) {
                return;
            }
            replaceFragment(new UsercenterRedpackcenter());
        } else if (v == mExchangeBtn) {//兑换提现
            if (!changeAble(UsercenterCash.class)) {
                return;
            }
            replaceFragment(new UsercenterCash());
        } else if (mBg == v) {
            // A background tap acts as back: it closes an open fragment first, and only with none
            // open does it close the activity.
            onBackPressed();
        } else if (mFirstPage == v) {
            // consume the click so it does not reach the background
        }
    }

    private void openAccountOrBindPhone() {
        SDKUser user =
                UserManager.getInstance().getCurrentUserForSDK();
        // A phone account opens account management. A game account with a phone already bound gets
        // a toast, and one without a phone opens phone binding.
        if (user.getAccountType() == 1) {//手机
            if (!changeAble(UsercenterAccountManager.class)) {
                return;
            }
            replaceFragment(new UsercenterAccountManager());
        } else {//游戏
            if (!TextUtils.isEmpty(user.getPhoneNo())) {
                ToastUtil.showMsg("已绑定手机");
                return;
            }
            if (!changeAble(UsercenterBindphone.class)) {
                return;
            }
            replaceFragment(new UsercenterBindphone());
        }
    }

    private boolean changeAble(Class<? extends Fragment> clazz) {
        // Compares the exact class, so a subclass counts as different. With UsercenterAuth
        // showing, row 2 returns false and nothing is built, while row 3 returns true and replaces
        // it.
        return mCurrenPage == null || mCurrenPage.getClass() != clazz;
    }

    private void showLogoutDialog() {
        // The dialog is built lazily once and reused; its callback dismisses it before logging
        // out.
        if (mLogoutdialog == null) {
            mLogoutdialog = new LogoutDialog(this, -1);
            mLogoutdialog.setOnLogoutCallback(new LogOutCallback() {
                @Override
                public void onLogout() {
                    mLogoutdialog.dismiss();
                    doLogout();
                }
            });
        }
        mLogoutdialog.show();
    }

    private void doLogout() {
        // The change-account flag is set on UserManager before logout is called, and only then
        // does the activity close.
        UserManager.getInstance().setChangeAccount(true);
        UserManager.getInstance().logout();
        finish();
    }

    @Override
    public void onBackPressed() {
        // An open fragment takes the back press, so closing the activity needs a second press.
        if (mCurrenPage != null) {
            removeSecondPage();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void freshPage() {
        // Reloads the info; freshUI then parses the amount again and overwrites mCash, replacing
        // any local deltas.
        requestInfo();
    }

    @Override
    public void finish() {
        super.finish();
        // After finish there is no enter animation for the activity beneath, and this one fades
        // out.
        overridePendingTransition(0, ResIdManager.getAnimId(this, "pyw_fade_out"));
    }

    /**
     * Launches the center from any activity with a fade in and no exit animation for the caller.
     */
    public static void startUsercenter(Activity ac) {
        Intent intent = new Intent(ac, UserCenterActivity.class);
        ac.startActivity(intent);
        ac.overridePendingTransition(ResIdManager.getAnimId(ac, "pyw_fade_in"), 0);
    }
}
