/*
 * Lists the game accounts tied to the current user's phone number in a grid and lets the user
 * either create a new account or switch to one of them. After the view is created, doNetWork
 * fetches the list with the phone number and token and fills the adapter. Tapping a cell
 * highlights it and slides up a bottom bar. The confirm button's tag tells onClick which action
 * applies. The create path re-runs doNetWork on success to refresh the grid. The switch path asks
 * for confirmation, records the chosen account, logs out and finishes the activity.
 */
package com.taldedor.sdk.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.taldedor.sdk.adapter.AccountGridAdapter;
import com.taldedor.sdk.db.UserOperator;
import com.taldedor.sdk.entity.Account;
import com.taldedor.sdk.interfaces.LogOutCallback;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.AccountListResponse;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.protocol.GetAccountListTask;
import com.taldedor.sdk.protocol.UserCenterCreateAccountTask;
import com.taldedor.sdk.ui.dialog.LogoutDialog;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

import java.util.ArrayList;

public class UsercenterAccountManager extends UsercenterBase implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private AccountGridAdapter<Account> mAdapter;
	private ArrayList<Account> userList;
	private View mBottomView;
	private Button mSureBtn;
	private Button mCancleBtn;
	/**
	 * Grid cell highlighted by the last tap, kept so the next tap can restore its normal style;
	 * null until the first tap.
	 */
	private View mLastItem;
	/**
	 * Username of the most recently picked existing account, read later by showLogoutDialog and by
	 * the logout callback.
	 */
	private String account;
	private static final String TAG_CREATE = "create";
	private static final String TAG_NORMAL = "normal";
	private LogoutDialog mLogoutdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResIdManager.getLayoutId(getActivity(),
				"pywx_fragment_accountmanager_land"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		GridView grid = (GridView) view.findViewById(ResIdManager.getId(
				getActivity(), "pyw_view_grid"));
		// The adapter starts with no data, so the grid stays empty until a successful list fetch
		// calls setDatas.
		mAdapter = new AccountGridAdapter<Account>(getActivity(), null, 1);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		mBottomView = view.findViewById(ResIdManager.getId(getActivity(),
				"pyw_layout_btns"));
		mSureBtn = (Button) view.findViewById(ResIdManager.getId(getActivity(),
				"pyw_btn_ensure"));
		mCancleBtn = (Button) view.findViewById(ResIdManager.getId(
				getActivity(), "pyw_btn_cancle"));
		mSureBtn.setOnClickListener(this);
		mCancleBtn.setOnClickListener(this);
		doNetWork();
	}

	/**
	 * Reads the phone number and its token from the current SDK user. If the phone number is
	 * empty, only a toast is shown and no progress dialog or request follows. The token is not
	 * checked.
	 */
	private void doNetWork() {
		String pass = UserManager.getInstance().getCurrentUserForSDK()
				.getPhoneNo();
		String token = UserManager.getInstance().getCurrentUserForSDK()
				.getPhoneNoToken();
		if (TextUtils.isEmpty(pass)) {
			ToastUtil.showMsg("没获取到当前账号的通信证");
			return;
		}
		showProgress();
		GetAccountListTask mTask = new GetAccountListTask(
				new AccountListResponse()) {

					@Override
					public void callback(AccountListResponse res) {
						// The progress dialog is hidden before the result is checked, so it closes
						// on success and on failure alike.
						UsercenterAccountManager.this.hideProgress();
						if (res.isOk()) {
							userList = res.accountList;
							// A response that reports success but has a null or empty list is
							// treated as a failure, showing the server message or a fallback text.
							if (userList != null && userList.size() > 0) {
								mAdapter.setDatas(userList);
								mAdapter.notifyDataSetChanged();
							} else {
								ToastUtil
										.showMsg(res.getErrorMsg() != null ? res
												.getErrorMsg() : "获取账号列表失败");
							}
						} else {
							ToastUtil.showMsg(res.getErrorMsg());
						}

					}
				};
			mTask.request(pass, token);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The previous cell is reset to the gray #aaaaaa stroke and text before the new one turns
		// orange, so only one cell is highlighted at a time.
		if (mLastItem != null) {
			mLastItem
					.setBackgroundResource(ResIdManager.getDrawableId(
							getActivity(), "pywx_ripple_stroke_aaaaaa"));
			TextView t = (TextView) mLastItem.findViewById(ResIdManager.getId(
					getActivity(), "pyw_tv_account"));
			t.setTextColor(Color.parseColor("#aaaaaa"));
		}
		mLastItem = view;
		TextView t = (TextView) view.findViewById(ResIdManager.getId(
				getActivity(), "pyw_tv_account"));
		t.setTextColor(Color.parseColor("#ffaa00"));
		view.setBackgroundResource(ResIdManager.getDrawableId(getActivity(),
				"pywx_ripple_stroke_ffaa00"));
		if (mAdapter != null) {
			// When getItem returns null for the tapped position, the cell is treated as the
			// add-account entry. Otherwise the username is kept for the switch path.
			Account item = mAdapter.getItem(position);
			if (item == null) {
				showDialog("添加游戏账号", TAG_CREATE);
			} else {
				account = item.getUsername();
				showDialog("登录此账号", TAG_NORMAL);
			}
		}
	}

	private void showDialog(String text, String tag) {

		// The bar slides in only when it is not already visible: it starts its own height below
		// and moves to 0 over 300 ms. On later taps only the button text and tag change.
		if (mBottomView.getVisibility() != View.VISIBLE) {
			mBottomView.setVisibility(View.VISIBLE);
			ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomView,
					"translationY", mBottomView.getHeight(), 0);
			animator.setDuration(300);
			animator.start();
		}
		mSureBtn.setText(text);
		// onClick reads this tag to choose between creating an account and switching to one.
		mSureBtn.setTag(tag);
	}

	private void hideBottomView() {
		// GONE is set only when the animation ends, so the bar stays drawn while it slides down by
		// its height.
		if (mBottomView.getVisibility() != View.GONE) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomView,
					"translationY", 0, mBottomView.getHeight());
			animator.setDuration(300);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mBottomView.setVisibility(View.GONE);
				}
			});
			animator.start();
		}
	}

	/**
	 * Expects createAccount to have shown the progress dialog already. On success the dialog stays
	 * up until the refresh callback in doNetWork hides it; on failure it is hidden here.
	 */
	private void doRegiest(String passNo, String phoneToken) {
		UserCenterCreateAccountTask mTask = new UserCenterCreateAccountTask(
				new HttpResponse()) {

					@Override
					public void callback(HttpResponse res) {
						if (res.isOk()) {
							UsercenterAccountManager.this.doNetWork();
						} else {
							UsercenterAccountManager.this.hideProgress();
							ToastUtil
									.showMsg(res.getErrorMsg() != null ? res
											.getErrorMsg() : "创建账号失败");
						}

					}
				};
		mTask.request(passNo, phoneToken);
	}

	private void showLogoutDialog() {
		// Picking the account that is already logged in only shows a toast and opens no dialog.
		if (UserManager.getInstance().getCurrentUserForSDK().getUserName()
				.equals(account)) {
			ToastUtil.showMsg("当前账号已登录");
			return;
		}
		// The dialog and its callback are built once and reused. The callback reads the account
		// field when it fires, so it uses the latest pick.
		if (mLogoutdialog == null) {
			mLogoutdialog = new LogoutDialog(getActivity(), -1);
			mLogoutdialog.setOnLogoutCallback(new LogOutCallback() {

				@Override
				public void onLogout() {
					// The phone number and chosen account are stored before the dialog is
					// dismissed and the logout starts.
					UserOperator.getInstance()
							.updateChangeAccountInfo(
									UserManager.getInstance()
											.getCurrentUserForSDK()
											.getPhoneNo(), account);
					mLogoutdialog.dismiss();
					doLogout();
				}
			});
		}
		mLogoutdialog.show();
	}

	private void doLogout() {
		// The change-account type is set before logout so it is already in place when logout runs.
		UserManager.getInstance().setChangeAccoutType(40963);
		UserManager.getInstance().logout();
		// Finishing the host activity closes this fragment along with it.
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		// The tags are checked first. The cancel button never gets a tag, so its null tag fails
		// both equals tests and reaches the third branch.
		if (TAG_CREATE.equals(v.getTag())) {
			createAccount();
		} else if (TAG_NORMAL.equals(v.getTag())) {
			showLogoutDialog();
		} else if (v == mCancleBtn) {
			hideBottomView();
		}
	}

	/**
	 * Uses the same empty phone-number guard as doNetWork. The progress dialog is shown only when
	 * a request will actually be sent.
	 */
	private void createAccount() {
		String pass = UserManager.getInstance().getCurrentUserForSDK()
				.getPhoneNo();
		String token = UserManager.getInstance().getCurrentUserForSDK()
				.getPhoneNoToken();
		if (TextUtils.isEmpty(pass)) {
			ToastUtil.showMsg("没获取到当前账号的通信证");
			return;
		}
		showProgress();
		doRegiest(pass, token);
	}
}
