/*
 * Collects a real name and ID card number, submits them for identity verification, and on success
 * swaps the form for a verified panel. When the view is created, the form is hidden right away if
 * the current user is already marked verified. On submit, an empty field shows an inline tip
 * instead of sending a request. Otherwise the keyboard is hidden and the task runs. A successful
 * response marks the in-memory user as verified and stores the immaturity value it returns.
 */
package com.taldedor.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.AuthResponse;
import com.taldedor.sdk.protocol.AuthNameTask;
import com.taldedor.sdk.utils.ResIdManager;

public class UsercenterAuth extends UsercenterBase {
	private EditText mNameEt;
	private EditText mNumEt;
	private TextView mTips;
	private View mAuthed;
	private LinearLayout pyw_auth_bg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResIdManager.getLayoutId(getActivity(),
				"pywx_fragment_auth_land"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// The name and number fields are looked up by the pyw_et_phone and pyw_et_sms ids.
		mNameEt = (EditText) view.findViewById(ResIdManager.getId(
				getActivity(), "pyw_et_phone"));
		mNumEt = (EditText) view.findViewById(ResIdManager.getId(getActivity(),
				"pyw_et_sms"));
		mTips = (TextView) view.findViewById(ResIdManager.getId(getActivity(),
				"pyw_tv_tips"));
		final Button mSureBtn = (Button) view.findViewById(ResIdManager.getId(
				getActivity(), "pyw_btn_ensure"));
		mAuthed = view.findViewById(ResIdManager.getId(getActivity(),
				"pyw_layout_authed"));
		pyw_auth_bg = (LinearLayout) view.findViewById(ResIdManager.getId(getActivity(),"pyw_auth_bg"));
		mSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNetWork(v);
			}
		});
		// An already-verified user sees only the verified panel, but the confirm listener is still
		// attached.
		if (UserManager.getInstance().getCurrentUserForSDK().isVerifyed()) {
			mAuthed.setVisibility(View.VISIBLE);
			pyw_auth_bg.setVisibility(View.GONE);
		}
	}

	private void doNetWork(View view) {
		final String name = mNameEt.getText().toString().trim();
		final String card = mNumEt.getText().toString().trim();
		// The name is checked first, so when both fields are empty only the name tip appears.
		// Input is trimmed, so a field of spaces counts as empty.
		if (TextUtils.isEmpty(name)) {
			mTips.setText("请输入真实姓名");
			mTips.setVisibility(View.VISIBLE);
			return;
		}
		if (TextUtils.isEmpty(card)) {
			mTips.setText("请输入身份证号");
			mTips.setVisibility(View.VISIBLE);
			return;
		}
		// No progress dialog is shown while this request runs.
		hideSoftInput(getActivity());
		AuthNameTask mTask = new AuthNameTask(new AuthResponse()) {

			@Override
			public void callback(AuthResponse res) {
				if (res.isOk()) {
					SDKUser user = UserManager.getInstance()
							.getCurrentUserForSDK();
					// The flags are set on the user object held by UserManager, so later reads of
					// isVerifyed see the change without another fetch.
					user.setVerifyed(true);
					user.setImmaturity(res.immaturity);
					mAuthed.setVisibility(View.VISIBLE);
					pyw_auth_bg.setVisibility(View.GONE);
				} else {
					// A failure reuses the tip line to show the server's error message.
					mTips.setVisibility(View.VISIBLE);
					mTips.setText(res.getErrorMsg());
				}
			}
		};
			mTask.request(name,card);
	}
}
