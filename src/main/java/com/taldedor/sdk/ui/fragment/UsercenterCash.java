/*
 * Lets the user pick one of five fixed amounts and submit an exchange request for it. Each
 * option's view tag holds its amount. A click on an option moves the highlight to it and stores
 * its amount, and the confirm button checks the choice and the current role before sending.
 */
package com.taldedor.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.protocol.GetCashTask;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class UsercenterCash extends UsercenterBase implements View.OnClickListener{

	private TextView item0;
	private TextView item1;
	private TextView item2;
	private TextView item3;
	private TextView item4;
	/**
	 * The highlighted option, so its style can be reset when another option is picked; null before
	 * the first pick.
	 */
	private TextView mLast;
	/**
	 * Zero means nothing has been picked yet; getCash refuses to send in that case.
	 */
	private int seletcMoney=0;
	private Button mSureBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResIdManager.getLayoutId(getActivity(), "pywx_fragment_cash_land"), container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	private void initView(View view) {
		item0=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_item0"));
		// Each tag is the amount of its option as an Integer, read back by handleItemClick.
		item0.setTag(2);
		item1=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_item1"));
		item1.setTag(5);
		item2=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_item2"));
		item2.setTag(10);
		item3=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_item3"));
		item3.setTag(50);
		item4=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_item4"));
		item4.setTag(100);
		
		mSureBtn = (Button) view.findViewById(ResIdManager.getId(getActivity(), "pyw_btn_ensure"));
		mSureBtn.setOnClickListener(this);
		
		item0.setOnClickListener(this);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==mSureBtn){
			getCash();
			return ;
		}
		handleItemClick(v);
	}
	
	private void handleItemClick(View v){
		// Clicking the already selected option skips the reset, so it stays highlighted and its
		// amount stays selected.
		if(mLast!=null&&mLast!=v){
			mLast.setBackgroundResource(ResIdManager.getDrawableId(getActivity(), "pywx_shape_radius_stroke_aaaaaa"));
			mLast.setTextColor(Color.parseColor("#aaaaaa"));
		}
		mLast=(TextView)v;
		mLast.setTextColor(Color.parseColor("#ffaa00"));
		mLast.setBackgroundResource(ResIdManager.getDrawableId(getActivity(), "pywx_shape_radius_stroke_ffaa00"));
		// The tag set in initView is cast back to Integer; for example, item3 gives 50.
		seletcMoney=(Integer)v.getTag();
	}
	
	private void getCash(){
		if(seletcMoney==0){
			ToastUtil.showMsg("请先选择金额");
			return;
		}
		// An exchange also needs a current role, so the request is never sent without one.
		if(UserManager.getInstance().getCurrentRole()==null){
			ToastUtil.showMsg("请先进入游戏");
			return;
		}
		showProgress();
		// The amount is captured here so the callback uses the amount that was sent, even if the
		// selection changes while the request is running.
		final int money=seletcMoney;
		GetCashTask task=new GetCashTask(new HttpResponse()) {
			
			@Override
			public void callback(HttpResponse res) {
				hideProgress();
				if(res.isOk()){
					ToastUtil.showMsg("兑换成功");
					// freshCash receives the amount as a negative number; for an amount of 10 it
					// gets -10.
					freshCash(-money);
				}else{
					ToastUtil.showMsg(res.getErrorMsg());
				}
			}
		};
		// The amount is sent as a string; for example, 100 is sent as "100".
		task.request(""+money);
	}
	
}
