/*
 * Shows a non-cancelable banner at the top of the screen that welcomes the logged-in user. All the
 * work happens in the constructor: it builds the view, sends the login-success event with the
 * current user, clears the change-account flag, schedules dismissal after 1500 ms and finally
 * calls DialogHelper afterLogin. Because the event is sent during construction, it fires whether
 * or not show is ever called.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.DialogHelper;
import com.taldedor.sdk.manager.SDKEventDispatcher;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.utils.ResIdManager;

public class TopLoginDialog extends Dialog {

    private TextView accountText;
    private String mUserName;
    private Activity mActivity;

    public TopLoginDialog(Activity activity,String userName) {
        super(activity, ResIdManager.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(),"pywx_top"));
        setCancelable(false);
        mActivity = activity;
        mUserName = userName;
        initView();
        sendSuccessCallBack();
        // The dialog dismisses itself 1.5 seconds after construction, without any user action.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },1500);
        DialogHelper.getInstance().afterLogin();
    }


    private void initView(){
        getWindow().setGravity(Gravity.TOP);
        // Pads the window's decor view by 50 dp so the banner sits below the top edge.
        getWindow().getDecorView().setPadding(0, dp2px(50), 0, 0);
        getWindow().setWindowAnimations(ResIdManager.getStyleId(mActivity,"PYWThem_LoginningDialog_Anim"));
        accountText = findViewById(ResIdManager.getId(getContext(),"pyw_tv_account_name"));
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        // For account type 1, the shown name becomes the masked phone number: "12345678901"
        // becomes "123****8901", keeping the first three and last four digits. Any other account
        // type keeps the name passed in.
        if(user.getAccountType() == 1){
            mUserName = user.getPhoneNo().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        accountText.setText(mUserName+"，欢迎进入游戏");
    }


    /**
     * Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.0 gives 100.5, which truncates to
     * 100.
     */
    public int dp2px(int dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sends the current user under the key "sdk_extra_user" through sendEventNow, then clears the
     * change-account flag.
     */
    private void sendSuccessCallBack() {
        Bundle data = new Bundle();
        data.putSerializable("sdk_extra_user", UserManager.getInstance().getCurrentUser());
        SDKEventDispatcher.sendEventNow(SDKEventDispatcher.EVENT_LOGIN_SUCCESS, data);
        UserManager.getInstance().setChangeAccount(false);
    }



}
