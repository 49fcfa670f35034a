/*
 * Displays a modal notice with a caller-supplied title and message that can be closed only through
 * its confirm button, because back presses and outside touches are turned off. Callers may
 * register a listener with setOnDismiss and then call show(title, content). Pressing the button
 * notifies that listener and then dismisses the dialog.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.utils.ResIdManager;

public class AntiAddictionDialog extends BaseDialog{
	
	private TextView ensureBtn;
	
	private TextView title;
	
	private TextView ivClick;
	/**
	 * Optional. When it is null, the button only closes the dialog.
	 */
	private onDismissLisener dis;
	
	/**
	 * The listener runs first, while the dialog is still showing, and dismiss() follows.
	 */
	public View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(dis!=null) {
				dis.onDismiss();
			}
			dismiss();
		}
	};

	public AntiAddictionDialog(Activity context) {
		super(context, ResIdManager.getStyleId(context, "PYWTheme_Widget_Dialog"));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		setContentView(ResIdManager.getLayoutId(getContext(), "pywx_dialog_tips"));
		ensureBtn = (TextView) this.findViewById(ResIdManager.getId(getContext(), "pyw_btn_exit_ensure"));
		title = (TextView) this.findViewById(ResIdManager.getId(getContext(), "pywx_tv_tittle"));
		ivClick = (TextView) this.findViewById(ResIdManager.getId(getContext(), "pyw_iv_click_web"));
		ensureBtn.setOnClickListener(mListener);
	}
	
	/**
	 * Views are looked up in the constructor, so this can be called at any time after
	 * construction. It fills both texts before showing the dialog.
	 */
	public void show(String t, String content) {
		title.setText(t);
		ivClick.setText(content);
		show();
	}
	
	public void setOnDismiss(onDismissLisener dis) {
		this.dis = dis;
	}
	
	public interface onDismissLisener{
		public void onDismiss();
	}
}
