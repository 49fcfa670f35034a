/*
 * First step of registration: takes a phone number, checks its format with AppUtil.isMobiles, and
 * opens SmsDialog in "regist" mode for that number. A fast-registration link opens
 * FastRegisterDialog, but only when InitManager enables it. BehavioralHelper records one event
 * when the dialog is built and another when a valid number moves on. A single click listener
 * serves the next button, the clear control and the fast-register link, and a TextWatcher shows
 * the clear control only while the field holds text.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.BehavioralHelper;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class RegisterDialog extends BaseDialog{
        private EditText mEditText;
        private LinearLayout pyw_iv_delete;//清空
        private Button enter;
        private Activity mActivity;
        private TextView pywx_fast_re;//快速注册
        public RegisterDialog(Activity activity) {
                super(activity, ResIdManager.getStyleId(activity,"PYWTheme_Widget_Dialog"));
                setContentView(ResIdManager.getLayoutId(getContext(),"pywx_dialog_login_start"));
                setCancelable(false);
                mActivity = activity;
                initView();
                // Runs after initView on every construction, so each new instance logs the event
                // again.
                BehavioralHelper.getInstance().saveBehavior(1,1,1);
        }

        private void initView(){
                enter = (Button) findViewById(ResIdManager.getId(getContext(),
                        "pywx_btn_entergame"));
                mEditText = (EditText) findViewById(ResIdManager.getId(getContext(),
                        "pywx_et_login_account"));
                // The clear control is a LinearLayout here, so this cast must match the view type
                // in the layout.
                pyw_iv_delete=(LinearLayout)findViewById(ResIdManager.getId(getContext(),
                        "pywx_iv_delete"));
                pywx_fast_re=(TextView)findViewById(ResIdManager.getId(getContext(),
                        "pywx_fast_re"));
                //快速注册默认不显示  isFast()为1时显示
                pywx_fast_re.setVisibility(View.INVISIBLE);
                // Only an exact value of 1 shows the link; any other value leaves it hidden.
                if (InitManager.getInstance().isFast()==1){
                        pywx_fast_re.setVisibility(View.VISIBLE);
                }
                pyw_iv_delete.setVisibility(View.INVISIBLE);//默认输入框没有x

                mEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Typing one character shows the clear control; emptying the field
                                // hides it again.
                                if (s.toString().length()>0){
                                        //不为空，显示x
                                        pyw_iv_delete.setVisibility(View.VISIBLE);
                                }else {
                                        pyw_iv_delete.setVisibility(View.INVISIBLE);
                                }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                });//输入框文字变化监听
                enter.setOnClickListener(mClickListener);
                pyw_iv_delete.setOnClickListener(mClickListener);
                pywx_fast_re.setOnClickListener(mClickListener);

        }
        private View.OnClickListener mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        if (view==enter){
                                //点击下一步
                                String phoneNo = mEditText.getText().toString();
                                // 判断手机号是否正确
                                if (AppUtil.isMobiles(phoneNo)){

                                        BehavioralHelper.getInstance().saveBehavior(1,16,3);
                                        // This dialog is not dismissed here, so it remains beneath
                                        // SmsDialog.
                                        new SmsDialog(mActivity, phoneNo,"regist").show();//注册逻辑

                                }else {
                                        ToastUtil.showMsg("请输入正确的手机号码");
                                }



                        }else if (view==pyw_iv_delete){
                                // 点击清空按钮
                                mEditText.setText("");
                        }else if (view==pywx_fast_re){

                                //快速注册
                                new FastRegisterDialog(mActivity,"regist").show();
                        }

                }
        };
}
