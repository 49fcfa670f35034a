/*
 * Shows a cancelable reminder that the current account's details are incomplete. The message names
 * the account by a masked phone number when the account type is 1, and by a masked user name
 * otherwise. Cancel only closes the reminder, while confirm closes it and opens the user center
 * for the activity that owns the dialog.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.open.PYWPlatform;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.ResIdManager;

public class FillTipsDialog extends BaseDialog {

	public static final String NAME = "FillTipsDialog";

	private TextView cancelBtn;

	private TextView ensureBtn;

	public FillTipsDialog(Activity activity) {
		super(activity, ResIdManager.getStyleId(activity,
				"PYWTheme_Widget_Dialog"));
		// Records the activity as owner so the confirm handler can pass it to openUsercenter
		// later.
		setOwnerActivity(activity);
		setCancelable(true);
		initView();
	}

	/**
	 * 初始化
	 *
	 */
	private void initView() {
		setContentView(ResIdManager.getLayoutId(getContext(),
				"pywx_dialog_fillin_tips"));
		TextView contentText = (TextView) findViewById(ResIdManager.getId(
				getContext(), "pyw_tv_content"));
		cancelBtn = (TextView) findViewById(ResIdManager.getId(getContext(),
				"pyw_btn_exit_cancel"));
		ensureBtn = (TextView) findViewById(ResIdManager.getId(getContext(),
				"pyw_btn_exit_ensure"));
		cancelBtn.setOnClickListener(mClickListener);
		ensureBtn.setOnClickListener(mClickListener);
		// The user is read once at construction, so the message reflects the account current at
		// that moment.
		SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
		String s;
		// Account type 1 is masked by phone number, and every other type by user name, with the
		// same (3, 4) arguments.
		if (user.getAccountType() == 1) {
			s = AppUtil.replaceStringWithAsterisk(user.getPhoneNo(), 3, 4);
		} else {

			s = AppUtil.replaceStringWithAsterisk(user.getUserName(), 3, 4);
		}
		contentText.setText("您的账号"
				+ s + "信息尚未完善,请尽快补充完整以保证账号的安全");

	}

	/**
	 * 点击事件监听回调
	 *
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == cancelBtn) {
				// 取消.
				dismiss();
			} else if (v == ensureBtn) {
				// 确定.
				dismiss();
				// Dismisses first, then opens the user center on the owner activity recorded in
				// the constructor.
				PYWPlatform.openUsercenter(getOwnerActivity());
			}
		}
	};

}
