/*
 * Runs the first step of password recovery: a non-cancelable dialog whose phone field is prefilled
 * with the number passed in. A clear control empties the field and is visible only while the field
 * has text. Submitting opens SmsDialog with the field's current text and the "find" type. This
 * dialog stays open beneath the SmsDialog, so its back icon returns to it.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.utils.ResIdManager;

/**
 * 找回密码
 *
 */
public class FindPwdDialog extends BaseDialog {


    /**
     * Submit button; despite its name, here it moves on to the SMS verification step.
     */
    private Button pywx_btn_entergame;

    /** 图标 --返回 **/
    private ImageView pywx_iv_back;
    
    /** 清空按钮  **/
    private LinearLayout pywx_iv_delete;
    private EditText pywx_et_login_account;
    private Activity mActivity;
    /**
     * Starts as the phone number passed in, and is overwritten with the edited text when the
     * player submits.
     */
    private String mPhone;
    public FindPwdDialog(Activity activity,String phone) {
        super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(), "pywx_find_pwd"));
        setCancelable(false);
        mPhone=phone;
        mActivity = activity;
        initView();
    }

    private void initView() {
        pywx_et_login_account = (EditText)findViewById(ResIdManager.getId(getContext(),"pywx_et_login_account"));
        pywx_iv_back = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_back"));
        pywx_iv_delete = (LinearLayout) findViewById(ResIdManager.getId(getContext(), "pywx_iv_delete"));
        pywx_btn_entergame = (Button)findViewById(ResIdManager.getId(getContext(),"pywx_btn_entergame"));
        // Prefilling happens before the watcher is attached, so a non-empty number still leaves
        // the clear control hidden until the next edit.
        pywx_et_login_account.setText(mPhone);
        pywx_iv_back.setOnClickListener(mClickListener);
        pywx_iv_delete.setOnClickListener(mClickListener);
        pywx_btn_entergame.setOnClickListener(mClickListener);
        pywx_iv_delete.setVisibility(View.INVISIBLE);
        pywx_et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>0){
                    pywx_iv_delete.setVisibility(View.VISIBLE);
                }else{
                    pywx_iv_delete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /** 点击事件监听回调 **/
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == pywx_iv_back) {                     
                dismiss();
            }else if(v==pywx_iv_delete){
              pywx_et_login_account.setText("");
            }else if(v==pywx_btn_entergame){
                // Passes the text as entered, without trimming or validation, to SmsDialog with
                // the "find" type.
                mPhone = pywx_et_login_account.getText().toString();
                new SmsDialog(mActivity,mPhone,"find").show();
            }
        }
    };


}
