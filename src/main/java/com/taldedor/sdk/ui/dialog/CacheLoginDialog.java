/*
 * Offers quick login with an account saved on the device. It opens on the most recent account,
 * showing a masked name and the time since its last login. The dropdown swaps in a list of saved
 * accounts, and picking a row makes that account the one the enter button logs in with, using its
 * stored name and password. Delete mode shows an icon on each row that removes the account from
 * the local store and asks the server to drop it. Removing the last account opens the register
 * dialog and closes this one, and two other links open the alternative login dialog.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.db.UserOperator;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.protocol.DeleteCachAccountTask;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CacheLoginDialog extends BaseDialog {
	
	private Button pywx_btn_entergame;
	private LinearLayout pywx_layout_list_account;
	private LinearLayout pywx_layout_login_account;
	private TextView pywx_tv_user_name;
	private TextView pywx_tv_user_time;
	private TextView pywx_tv_fast_re;
	private TextView pywx_tv_add;
	private TextView pywx_tv_delete;
	private ListView pywx_listView;
	private ImageView pywx_iv_xiala;
	
	/**
	 * This is the same list instance the adapter holds, so rows the adapter removes also change
	 * the dropdown's size check.
	 */
	private ArrayList<SDKUser> lis;
	private BaseAdapter adapter;
	/**
	 * When true, every row shows its delete icon. Picking an account sets it back to false.
	 */
	private boolean isDelete;
	
	private Activity mActivity;
	/**
	 * The account the enter button logs in with. It starts as the last-login user and changes on
	 * each row click.
	 */
	private SDKUser user;

	public CacheLoginDialog(Activity activity) {
		super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
		setContentView(ResIdManager.getLayoutId(getContext(), "pywx_cache"));
		setCancelable(false);
		mActivity = activity;
		initView();
	}

	private void initView() {
		pywx_btn_entergame = (Button) findViewById(ResIdManager.getId(getContext(), "pywx_btn_entergame"));
		pywx_layout_list_account = (LinearLayout) findViewById(ResIdManager.getId(getContext(), "pywx_layout_list_account"));
		pywx_layout_login_account = (LinearLayout) findViewById(ResIdManager.getId(getContext(), "pywx_layout_login_account"));
		pywx_tv_user_name = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_user_name"));
		pywx_tv_user_time = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_user_time"));
		
		pywx_tv_fast_re = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_fast_re"));
		pywx_tv_add = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_add"));
		pywx_tv_delete = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_delete"));
		
		pywx_listView = (ListView) findViewById(ResIdManager.getId(getContext(), "pywx_listView"));
		pywx_iv_xiala = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_xiala"));
		
		// The dialog starts on the single-account view with the list hidden.
		pywx_layout_login_account.setVisibility(View.VISIBLE);
		pywx_layout_list_account.setVisibility(View.GONE);
		
		pywx_tv_add.setOnClickListener(mClickListener);
		pywx_tv_fast_re.setOnClickListener(mClickListener);
		pywx_tv_delete.setOnClickListener(mClickListener);
		pywx_iv_xiala.setOnClickListener(mClickListener);
		pywx_btn_entergame.setOnClickListener(mClickListener);
		
		user = UserOperator.getInstance().getLastLoginUserInfo();
		String mUserName = user.getUserName();
		if(AppUtil.isMobiles(mUserName)){
			// Masks the middle four of eleven digits, so 13812345678 becomes 138****5678.
			mUserName = mUserName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		}
		pywx_tv_user_name.setText(mUserName);
		pywx_tv_user_time.setText(formateTime(Long.valueOf(user.getLoginTime())));
		
		lis = UserOperator.getInstance().getUserInfos();
		adapter = new MyListAdapter(getContext(),lis);
		pywx_listView.setAdapter(adapter);
		pywx_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a row selects that account, returns to the single-account view and
				// leaves delete mode. The refresh below redraws the rows with their icons hidden.
				user = (SDKUser) adapter.getItem(position);
				String mUserName = user.getUserName();
				if(AppUtil.isMobiles(mUserName)){
					mUserName = mUserName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
				}
				pywx_tv_user_name.setText(mUserName);
				pywx_tv_user_time.setText(formateTime(Long.valueOf(user.getLoginTime())));
				pywx_layout_login_account.setVisibility(View.VISIBLE);
				pywx_layout_list_account.setVisibility(View.GONE);
				isDelete = false;
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == pywx_btn_entergame){
				doLogin();
			}else if(v == pywx_iv_xiala){
				// The list opens only when at least one account is saved.
				if(lis.size() > 0){
					pywx_layout_login_account.setVisibility(View.GONE);
					pywx_layout_list_account.setVisibility(View.VISIBLE);
				}
			}else if(v == pywx_tv_fast_re){
				new OtherLoginDialog(mActivity,"cache").show();
			}else if(v == pywx_tv_delete){
				isDelete = true;
				// Redraws the rows so that getView shows every delete icon.
				adapter.notifyDataSetChanged();
			}else if(v == pywx_tv_add){
				new OtherLoginDialog(mActivity,"cache").show();
				pywx_layout_login_account.setVisibility(View.VISIBLE);
				pywx_layout_list_account.setVisibility(View.GONE);
			}
		}
	};
	
	private void doLogin(){
		// Nothing happens when no account is selected.
		if(user == null){
			return;
		}
		// The success callback does nothing here.
		LoginManager.getInstance().doLogin(user.getUserName(), user.getPwd(), new LoginManager.LoginCallback() {
			@Override
			public void onLoginSuccess() {
			}
		});
	}
	private ArrayList<SDKUser> getAccountsFromDB() {
		return UserOperator.getInstance().getUserInfos();
	}
	/**
	 * 删除数据库中的记录
	 */
	private long delAccountsFromDB(int position) {
		// The value stays -1 when the row read from the store is null, and the caller reports that
		// as a failure.
		long delTag = -1;
		// Reads the accounts from the store again and indexes them by the adapter position. This
		// relies on the store returning accounts in the same order as the list on screen.
		SDKUser user = getAccountsFromDB().get(position);
		if (user != null) {
			delTag = UserOperator.getInstance().deleteUser(user);
			// Server removal is requested whatever the local result was, and its response is
			// ignored.
			delAccountsFromServer(user.getUserName());
		}
		return delTag;
	}

	/**
	 * 删除服务器中的记录
	 */
	private void delAccountsFromServer(String mAccount) {
		new DeleteCachAccountTask(new InitResponse()) {
			public void callback(InitResponse res) {};
		}.request(mAccount);
	}

	/**
	 * Compares calendar days in the local time zone. A day difference of 0 gives hours or minutes,
	 * 1 gives 昨天, 2 gives 前天, and others give N天前.
	 */
	private String formateTime(Long time) {
		Date dateparam = new Date(time);
		Date currentTime = new Date(System.currentTimeMillis());
		String formateTime = "";
		TimeZone zone = TimeZone.getDefault();
		// Adding the zone offset before the integer division turns each instant into a local day
		// number, so the difference counts calendar days. For example, 23:50 yesterday against
		// 00:30 today gives 1 even though they are only 40 minutes apart.
		int day = (int) ((currentTime.getTime() + zone.getOffset(currentTime.getTime())) / DateUtils.DAY_IN_MILLIS
				- (time + zone.getOffset(time)) / DateUtils.DAY_IN_MILLIS);
		switch (day) {
		case 0:// 今天
			int hours = currentTime.getHours() - dateparam.getHours();
			if (hours > 0) {
				// day is reused as the minute difference. Whole hours are shown, e.g. 10:20 to
				// 12:30 gives 2小时前 and 10:50 to 12:20 gives 1小时前.
				day = currentTime.getMinutes() - dateparam.getMinutes();
				if (day >= 0) {
					formateTime = hours + "小时前";
				} else if (hours > 1) {
					formateTime = hours - 1 + "小时前";
				} else if (day > -60) {
					formateTime = day + 60 + "分钟前";
				} else {
					formateTime = "刚刚";
				}
			} else {
				// Within the same clock hour the minute difference is shown. For example, 12:00 to
				// 12:05 gives 5分钟前, and zero or less gives 刚刚.
				day = currentTime.getMinutes() - dateparam.getMinutes();
				if (day > 0) {
					formateTime = day + "分钟前";
				} else {
					formateTime = "刚刚";
				}
			}
			break;
		case 1:// 昨天
			formateTime = "昨天";
			break;
		case 2:// 前天
			formateTime = "前天";
			break;
		default:
			formateTime = day + "天前";
			break;
		}
		return formateTime;
	}
	
	/**
	 * 列表适配器
	 * 
	 */
	@SuppressWarnings("unused")
	private class MyListAdapter extends BaseAdapter {
		/**
		 * Shares its instance with lis, so removals here also change the dropdown's size check.
		 */
		private ArrayList<SDKUser> list;
		private Context context;
		private DeleBtnClickListener mDeleListener;

		public MyListAdapter(Context context, ArrayList<SDKUser> lis) {
			this.context = context;
			this.list = lis;
			mDeleListener = new DeleBtnClickListener();
		}

		public int getCount() {
			if (this.list != null) {
				return this.list.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			if (this.list != null && this.list.size() > position) {
				return this.list.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and every field below is set again, so a reused row shows no
			// stale name, time or icon state.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						ResIdManager.getLayoutId(context, "pywx_item_account"),
						null);
			}

			TextView pywx_tv_user_name = (TextView) convertView.findViewById(ResIdManager
					.getId(context, "pywx_tv_user_name"));
			TextView pywx_tv_user_time = (TextView) convertView.findViewById(ResIdManager
					.getId(context, "pywx_tv_user_time"));
			ImageView pywx_iv_xiala = (ImageView) convertView.findViewById(ResIdManager
					.getId(context, "pywx_iv_xiala"));

			pywx_iv_xiala.setOnClickListener(mDeleListener);
			// The position is stored in the tag so the single shared listener knows which row's
			// icon was clicked.
			pywx_iv_xiala.setTag(Integer.valueOf(position));
			// The icon is hidden by default and shown only in delete mode. It is set on every bind
			// because a recycled row keeps its old visibility.
			pywx_iv_xiala.setVisibility(View.INVISIBLE);
			if (isDelete)
				pywx_iv_xiala.setVisibility(View.VISIBLE);

			SDKUser user = this.list.get(position);

			if (user != null) {
				String mUserName = user.getUserName();
				if(AppUtil.isMobiles(mUserName)){
					mUserName = mUserName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
				}
				pywx_tv_user_name.setText(mUserName);
				pywx_tv_user_time.setText(formateTime(Long.valueOf(user.getLoginTime())));
			}
			return convertView;
		}

		private class DeleBtnClickListener implements View.OnClickListener {
			private int position = -1;

			public void onClick(View v) {
				position = (Integer) v.getTag();
				if (position >= 0) {
					long delTag = delAccountsFromDB(position);
					// A store result of 0 or -1 counts as a failure, and the list is left
					// unchanged.
					if (delTag == 0 || delTag == -1) {
						ToastUtil.showMsg("删除出错,请稍后重试");
					} else {
						list.remove(position);
						// With no accounts left, the view resets, the register dialog opens and
						// this dialog closes. Otherwise the rows are redrawn with their positions
						// renumbered.
						if (list.size() == 0) {
							pywx_layout_login_account.setVisibility(View.VISIBLE);
							pywx_layout_list_account.setVisibility(View.GONE);
							new RegisterDialog(mActivity).show();
							dismiss();
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					ToastUtil.showMsg("删除出错,请稍后重试");
				}
			}
		}
	}
}
