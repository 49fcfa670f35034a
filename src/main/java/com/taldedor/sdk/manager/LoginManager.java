/*
 * Runs the SDK login flow. login picks a path from cached accounts: a switch-account request shows
 * the cache dialog, saved credentials log in directly, and otherwise auto-registration or the
 * register dialog follows. After a successful password login, account type 1 goes on to a
 * no-password login of an existing account or creates one. Other types go straight to showTopView,
 * which dismisses dialogs registered through add, shows the top login dialog and fires the stored
 * callback once. Failures either toast, clear the current user and dispatch EVENT_LOGIN_FAIL, or
 * reopen the cache dialog.
 */
package com.taldedor.sdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.db.UserOperator;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.LoginResponse;
import com.taldedor.sdk.protocol.CreatAccountTask;
import com.taldedor.sdk.protocol.FastRegisterTask;
import com.taldedor.sdk.protocol.NewLoginTask;
import com.taldedor.sdk.protocol.NoPwdLoginTask;
import com.taldedor.sdk.protocol.PassportRegisterTask;
import com.taldedor.sdk.ui.dialog.CacheLoginDialog;
import com.taldedor.sdk.ui.dialog.CustomProgressDialog;
import com.taldedor.sdk.ui.dialog.RegisterDialog;
import com.taldedor.sdk.ui.dialog.TopLoginDialog;
import com.taldedor.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理登录
 * 
 */
public class LoginManager {

	private CustomProgressDialog progressDialog;
	/**
	 * login does nothing while this is false; it starts true.
	 */
	private boolean isLoginable = true;
	/**
	 * Accounts parsed by checkNewAccount; doLoginForNoPwd reads the first one when not switching
	 * accounts.
	 */
	private List<SDKUser> mUsers;
	private List<BaseDialog> dialogs = new ArrayList<BaseDialog>();
	/**
	 * A password containing this marker is treated as an SMS code and sent to PassportRegisterTask
	 * with the marker removed, e.g. "1234is_check_smscode" sends "1234".
	 */
	private String smsCodeMarker = "is_check_smscode";
	public static LoginManager getInstance() {
		return LoginManagerHolder.INSTANCE;
	}

	/**
	 * Every dialog this class opens needs it; when it is null the dialog is skipped without
	 * notice.
	 */
	private Activity mActivity;

	/**
	 * 登录入口
	 */
	public void login(Activity activity) {
		mActivity = activity;
		if (isLoginable) {
			checkLoginType();
		}
	}

	/**
	 * 判断缓存帐号(是否自动登录)显示登录框
	 */
	private void checkLoginType() {
		if (hasCache()) {
			// 40963 or the change-account flag means the user asked to switch, so the cache dialog
			// lets them pick instead of logging in automatically.
			if (UserManager.getInstance().getChangeAccountType() == 40963 || UserManager.getInstance().isChangeAccount()) {
				doLoginCacheDialog();
			} else {
				SDKUser lastUser = UserOperator.getInstance().getLastLoginUserInfo();
				String pwd = lastUser.getPwd();
				String userName = lastUser.getUserName();
				// Without both a saved name and a saved password the last user cannot log in
				// directly, so the flow falls back to auto-login or registration.
				if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(userName)) {
					tryToAutoLogin();
				} else {
					doLogin(userName, pwd);
				}
			}
		} else {
			tryToAutoLogin();
		}
	}

	private void doLoginCacheDialog() {
        if (mActivity != null) {
            CacheLoginDialog dialog = new CacheLoginDialog(mActivity);
            dialog.show();
        }
	}

	private void tryToAutoLogin() {
		// Auto-registration needs both the autoLogin setting and a non-zero isFast value;
		// otherwise the user registers by hand.
		if (InitManager.getInstance().autoLogin() && InitManager.getInstance().isFast() != 0) {
			doAutoRegAndLogin();
		} else {
			showRegisterDialog();
		}
	}

	private void showRegisterDialog() {
        if (mActivity != null) {
            RegisterDialog dialog = new RegisterDialog(mActivity);
            dialog.show();
        }
	}

	/**
	 * Shared across flows: whichever path reaches showTopView next fires it, not only the login
	 * that set it.
	 */
	private LoginCallback call;
	// 登录入口
	public void doLogin(String account, String pwd,LoginCallback callBack) {
		// Only this overload stores the callback; showTopView calls it once and clears it.
		call = callBack;
		if (pwd.contains(smsCodeMarker)){
			PassportRegisterTask mLogintask=new PassportRegisterTask(new LoginResponse()) {
				@Override
				public void callback(final LoginResponse res) {
					handleResult(res);
				}
			};
			mLogintask.request(account, pwd.replace(smsCodeMarker,""));
		}else {
			NewLoginTask mLogintask=new NewLoginTask(new LoginResponse()) {
				@Override
				public void callback(final LoginResponse res) {
					handleResult(res);
				}
			};
			mLogintask.request(account, pwd);
		}
	}
	// 登录入口
	public void doLogin(String account, final String pwd) {
		if (pwd.contains(smsCodeMarker)){
			PassportRegisterTask mLogintask=new PassportRegisterTask(new LoginResponse()) {
				@Override
				public void callback(final LoginResponse res) {
					handleResult(res,1);
				}
			};
			mLogintask.request(account, pwd.replace(smsCodeMarker,""));
		}else {
			NewLoginTask mLogintask=new NewLoginTask(new LoginResponse()) {
				@Override
				public void callback(final LoginResponse res) {
					handleResult(res,1);
				}
			};
			mLogintask.request(account, pwd);
		}
	}

	private void handleResult(final LoginResponse res,int type) {
		dismissProgress();
		if (res != null) {
			if (res.isOk()) {
				setContentGoTo();

			} else {
				//登录失败展示cacheDialog
				doLoginCacheDialog();

			}

		}
	}

	private void handleResult(final LoginResponse res) {
		dismissProgress();
		if (res != null) {
			if (res.isOk()) {
				setContentGoTo();
			} else {
				loginFail(res.getErrorMsg());
			}

		}
	}

	//根据账号类型决定后续登录流程
	private void setContentGoTo() {
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        // Account type 1 does not finish here; it needs a second step that either logs in an
        // existing account or creates one.
        if(user.getAccountType() == 1) {
			checkNewAccount();
		} else {
			showTopView(user.getUserName());
		}
	}

	private void checkNewAccount() {
		JSONArray jsonArray = UserManager.getInstance().getUserList();
		mUsers = new ArrayList<SDKUser>();
        // Entries that fail to parse are logged and skipped.
        for (int i=0;i<jsonArray.length();i++) {
            try {
                JSONObject jobj = (JSONObject) jsonArray.get(i);
                SDKUser user = new SDKUser();
                user.setUserName(jobj.getString("account"));
                mUsers.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		if(jsonArray.length() > 0) {//已有账号，免密登录
			doLoginForNoPwd();
		}else {//没有账号，创建账号
			doAddAccountLogin();
		}
	}

	private void doAddAccountLogin() {
		CreatAccountTask creatAccountTask= new CreatAccountTask(new LoginResponse()) {
            @Override
            public void callback(final LoginResponse res) {
				if (res != null) {
					if (res.isOk()) {
						showTopView(res.getUser().getUserName());
					} else {
						loginFail(res.getErrorMsg());
					}
				}
				dismissProgress();
            }
        };
		creatAccountTask.request();
	}

	/**
	 * 自动注册登录
	 */
	public void doAutoRegAndLogin() {
		showProgress();
		FastRegisterTask mAutoLoginTask=new FastRegisterTask(new LoginResponse()) {
			@Override
			public void callback(LoginResponse httpResponse) {
				if (httpResponse.isOk()) {
					doAutoLogin(httpResponse.getUser());
				} else {
					loginFail(httpResponse.getErrorMsg());
					// A failed auto-registration falls back to manual registration.
					showRegisterDialog();
					dismissProgress();
				}
			}
		};
		// The first request sends empty credentials with mode 1; on success the returned user's
		// name and password are sent with mode 2 in doAutoLogin.
		mAutoLoginTask.request("","",1);
	}

	// 自动登录接口
	public void doAutoLogin(SDKUser user) {
		FastRegisterTask mAutoLoginTask=new FastRegisterTask(new LoginResponse()) {
			@Override
			public void callback(LoginResponse httpResponse) {
				if (httpResponse != null) {
					if (httpResponse.isOk()) {
						showTopView(httpResponse.getUser().getUserName());
					} else {
						loginFail(httpResponse.getErrorMsg());
						showRegisterDialog();
					}
				}
				dismissProgress();
			}
		};
		mAutoLoginTask.request(user.getUserName(), user.getPwd(), 2);
	}

	private void showTopView(String userName) {
	    gc();
        if (mActivity != null) {
            TopLoginDialog dialog = new TopLoginDialog(mActivity, userName);
            dialog.show();
        }
        // Cleared after one call so a later login does not fire it again.
        if(call!=null){
			call.onLoginSuccess();
			call=null;
        }
	}

    // 有无缓存帐号
	private boolean hasCache() {
		return UserOperator.getInstance().getUserInfos().size() != 0;
	}
	private void doLoginForNoPwd() {//显示token登录
		showProgress();
		String account;
		// When switching accounts, the stored change-account entry is used; otherwise the first
		// account from checkNewAccount.
		if (UserManager.getInstance().getChangeAccountType() == 40963) {//切换账号
			account = UserOperator.getInstance().getChangeAccountInfo();
		} else {
			account = mUsers.get(0).getUserName();
		}
		NoPwdLoginTask task = new NoPwdLoginTask(new LoginResponse()) {
			@Override
			public void callback(final LoginResponse res) {
				if (res != null) {
					if (res.isOk()) {
						showTopView(UserManager.getInstance().getCurrentUserForSDK().getUserName());
					} else {
						// Falls back to a fixed message when the response carries none.
						loginFail(res.getErrorMsg()!= null ? res.getErrorMsg() : "登录失败");
					}
					
				}
				dismissProgress();
			}

		};
		task.request(account);

	}

	private void loginFail(String errorMsg) {
		ToastUtil.showMsg(errorMsg);
        // cleanCurrenUser runs before the event is sent, and the message travels under
        // "sdk_extra_erro".
        UserManager.getInstance().cleanCurrenUser();
		Bundle extra = new Bundle();
		extra.putString("sdk_extra_erro", errorMsg);
		SDKEventDispatcher.sendEventNow(SDKEventDispatcher.EVENT_LOGIN_FAIL,extra);
	}


	private void showProgress() {
	}

	/**
	 * The null check makes this do nothing when no progress dialog exists.
	 */
	private void dismissProgress() {
		if (progressDialog!= null&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
	}

	public void add(BaseDialog dialog) {
		// Recreates the list if it has been set to null.
		if(dialogs == null) {
			dialogs = new ArrayList<BaseDialog>();
		}
		dialogs.add(dialog);
	}
	
	/**
	 * Dismisses each showing registered dialog and then forgets all of them, so each registration
	 * is dismissed at most once.
	 */
	public void gc(){
		for (BaseDialog dialog : dialogs) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialogs.clear();
	}

	public interface LoginCallback{
		void onLoginSuccess();
	}
	
	private static class LoginManagerHolder {
		/**
		 * Holder idiom: class initialization creates the instance on the first getInstance call
		 * and keeps creation thread-safe.
		 */
		private static LoginManager INSTANCE = new LoginManager();
	}
}
