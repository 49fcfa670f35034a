/*
 * Shows a non-cancelable phone sign-in dialog built from the "pywx_register" layout. The player
 * enters a phone number and submits it to SmsDialog with the "otherlogin" type. A
 * quick-registration link appears only when InitManager's isFast() returns 1, and it opens
 * FastRegisterDialog with the type "other". In FastRegisterDialog, that type routes its
 * other-login link back to a new OtherLoginDialog. A clear icon empties the input, and the back
 * icon dismisses.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.utils.ResIdManager;

public class OtherLoginDialog extends BaseDialog {

    /**
     * Submit button; it sends the entered phone number on to SMS verification.
     */
    private Button pywx_btn_entergame;

    /**
     * 登录账户
     **/
    private EditText pyw_et_login_account;


    private Activity mActivity;
    /**
     * Stored from the constructor, but not read by any code in this class.
     */
    private String mType;
    /** 清空按钮 **/
    private ImageView pyw_iv_delete;
    private ImageView pywx_iv_back;
    private TextView pywx_tv_fast_re;

    public OtherLoginDialog(Activity activity, String type) {
        super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(), "pywx_register"));
        setCancelable(false);
        mActivity = activity;
        mType = type;
        initView();
    }

    private void initView() {
        pywx_btn_entergame = (Button) findViewById(ResIdManager.getId(getContext(), "pywx_btn_entergame"));
        pyw_et_login_account = (EditText)findViewById(ResIdManager.getId(getContext(),"pyw_et_login_account"));
        pywx_iv_back = (ImageView)findViewById(ResIdManager.getId(getContext(),"pywx_iv_back"));
        pyw_iv_delete = (ImageView)findViewById(
                ResIdManager.getId(getContext(), "pyw_iv_delete"));
         pywx_tv_fast_re = (TextView)findViewById(ResIdManager.getId(getContext(), "pywx_tv_fast_re"));
        // INVISIBLE keeps the link's layout space, so the dialog's size does not change whether
        // quick registration is offered or not.
        pywx_tv_fast_re.setVisibility(View.INVISIBLE);
       // Only the value 1 reveals the quick-registration link; every other value leaves it hidden.
       if(InitManager.getInstance().isFast()==1){
           pywx_tv_fast_re.setVisibility(View.VISIBLE);
        }
        pywx_btn_entergame.setOnClickListener(mClickListener);
        pywx_tv_fast_re.setOnClickListener(mClickListener);
        pywx_iv_back.setOnClickListener(mClickListener);
        pyw_iv_delete.setOnClickListener(mClickListener);
        // Hidden at start, because the field starts empty; the watcher keeps it visible only while
        // text is present.
        pyw_iv_delete.setVisibility(View.INVISIBLE);
        pyw_et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>0){
                    pyw_iv_delete.setVisibility(View.VISIBLE);
                }else{
                    pyw_iv_delete.setVisibility(View.INVISIBLE);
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
            }else if(v==pyw_iv_delete){
                pyw_et_login_account.setText("");
            }else if(v==pywx_tv_fast_re){
                // Opens quick registration with type "other" on top of this dialog, which stays
                // open.
                new FastRegisterDialog(mActivity,"other").show();
            }else if(v==pywx_btn_entergame){
                // Passes the raw text, untrimmed and unvalidated, to SmsDialog with the
                // "otherlogin" type.
                String phone = pyw_et_login_account.getText().toString();

                new SmsDialog(mActivity,phone,"otherlogin").show();
            }
        }
    };

}
