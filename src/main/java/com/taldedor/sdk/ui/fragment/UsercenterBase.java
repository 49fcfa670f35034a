/*
 * Provides shared behavior for the user center fragments: a progress dialog created on first use,
 * hiding of the soft keyboard, and forwarding of refresh events to an optional IFragmentListener.
 * Subclasses override onCreateView to inflate their own layouts. The base version returns null.
 */
package com.taldedor.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.taldedor.framework.v4.Fragment;
import com.taldedor.sdk.interfaces.IFragmentListener;
import com.taldedor.sdk.ui.dialog.CustomProgressDialog;

public class UsercenterBase extends Fragment {
	protected IFragmentListener mLis;
	protected CustomProgressDialog mProgress;

	protected void showProgress() {
		// One dialog per fragment, created on first use and then reused. show is skipped while it
		// is already showing, so repeated calls do not stack dialogs.
		if (mProgress == null) {
			mProgress = new CustomProgressDialog(getActivity()
					, "请稍后");
		}
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	protected void hideProgress() {
		// Does nothing if the dialog was never created or is not showing, so callbacks can call it
		// on every path.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	protected void hideSoftInput(Context ctx) {
		// ctx is used only to get the service. The window token comes from the activity's focused
		// view, so nothing is hidden when no view has focus.
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (getActivity().getCurrentFocus() != null) {
			// 隐藏软键盘，注意getCurrentFocus()是view view子类的对象
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The listener may stay null; freshMainPage and freshCash then do nothing.
	 */
	public void setFragmentListener(IFragmentListener l) {
		mLis = l;
	}

	protected void freshMainPage() {
		if (mLis != null) {
			mLis.freshPage();
		}
	}

	protected void freshCash(float n) {
		if (mLis != null) {
			mLis.freshCash(n);
		}
	}
}
