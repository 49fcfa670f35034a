/*
 * Submits a real name and a payment account for binding. On success it disables the confirm button
 * and asks the host listener to refresh the main page. Both fields are trimmed and must be
 * non-empty. The keyboard is then hidden and the progress dialog is shown before the request is
 * sent with the name first and the account second.
 */
package com.taldedor.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.protocol.BindAliTask;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class UsercenterBindali extends UsercenterBase {
	private EditText mNameEt;
	private EditText mAccountEt;
	private Button mSureBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResIdManager.getLayoutId(getActivity(),
				"pywx_fragment_bindali_land"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		mNameEt = (EditText) view.findViewById(ResIdManager.getId(
				getActivity(), "pyw_et_phone"));
		mAccountEt = (EditText) view.findViewById(ResIdManager.getId(getActivity(),
				"pyw_et_sms"));
		mSureBtn = (Button) view.findViewById(ResIdManager.getId(
				getActivity(), "pyw_btn_ensure"));
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleClick(arg0);		
			}});
	}
	
	private void handleClick(View v) {
		String aliaccount = mAccountEt.getText().toString().trim();
		// The account is checked before the name, so with both fields empty only the account
		// prompt appears. A field of spaces fails after trim.
		if (aliaccount.length() < 1) {
			ToastUtil.showMsg("请输入支付宝账号");
			return;
		}
		String name = mNameEt.getText().toString().trim()	;
		if (name.length() < 1) {
			ToastUtil.showMsg("请填写真实姓名");
			return;
		}
		hideSoftInput(getActivity());
		showProgress();
		BindAliTask mTask = new BindAliTask(new HttpResponse()){

			@Override
			public void callback(HttpResponse res) {
				// The progress dialog is hidden before the result is checked, so it closes on both
				// outcomes.
				hideProgress();
				if (res.isOk()) {
					// The button is disabled, made non-clickable and relabeled. A second binding
					// is then not possible from this view until it is recreated.
					mSureBtn.setEnabled(false);
					mSureBtn.setClickable(false);
					mSureBtn.setText("已绑定");
					// Has no effect if no fragment listener was set.
					freshMainPage();
				}else {
					ToastUtil.showMsg(res.getErrorMsg());
				}
			}
		};
		mTask.request(name,aliaccount);
	}
}
