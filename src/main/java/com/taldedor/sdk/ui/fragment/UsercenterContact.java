/*
 * Shows contact details loaded from a request and opens a QQ chat with the shown number. doNetwork
 * fills the three text views with the returned values, each with a fixed prefix. The contact
 * button builds a chat URL from the QQ view's text after removing that prefix.
 */
package com.taldedor.sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.sdk.model.ContactInfoResponse;
import com.taldedor.sdk.protocol.ContactInfoTask;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class UsercenterContact extends UsercenterBase{

	private TextView qq;
	private TextView time;
	private TextView phone;
	private Button mContactBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResIdManager.getLayoutId(getActivity(), "pywx_fragment_contact_land"), container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContactBtn=(Button)view.findViewById(ResIdManager.getId(getActivity(), "pyw_btn_contact"));
		mContactBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				contact(arg0);
			}
		});
		TextView vText=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_version"));
		// The version text is fixed here in code, not loaded from the response.
		vText.setText("version: 3.0.1");
		qq=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_qq"));
		time=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_time"));
		phone=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_phone"));
		// Until this request succeeds, the three text views keep their layout text, which the
		// contact button would then use.
		doNetwork();
	}
	
	
	
	private void contact(View v){
		// Removing the "QQ: " prefix that doNetwork added leaves the bare number in the uin
		// parameter.
		String url = "mqqwpa://im/chat?chat_type=crm&uin="+qq.getText().toString().replace("QQ: ", "")+"&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
		 Log.d("px", "url="+url);
		try {
			Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showMsg("请安装QQ");
		}
	}
	
	/**
	 * Builds a simpler chat URL from the same stripped number and handles a failed start the same
	 * way as contact.
	 */
	public void contactQQ() {
		try {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq.getText().toString().replace("QQ: ","");//uin是发送过去的qq号码
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			ToastUtil.showMsg("您还没有安装QQ，请先安装软件");
		}
	}
	
	private void doNetwork(){
		ContactInfoTask task=new ContactInfoTask(new ContactInfoResponse()) {
			
			@Override
			public void callback(ContactInfoResponse res) {
				if(res.isOk()){
					// The prefix added here is the one that contact and contactQQ remove before
					// building the URL.
					qq.setText("QQ: "+res.qq);
					time.setText("服务时间: "+res.time);
					phone.setText("电话: "+res.phone);
				}else{
					ToastUtil.showMsg(res.getErrorMsg());
				}
			}
		};
		task.request();
	}
	
}
