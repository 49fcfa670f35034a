/*
 * Base for the SDK's HTTP calls. A subclass fills a parameter map and calls startRequest. The
 * response body goes to the subclass's onSuccess, which fills the shared resInfo object. callback
 * then receives that same object whether parsing worked, parsing threw, or the request failed. The
 * result object comes in once through the constructor and is changed in place, so each task
 * instance reports through one object.
 */
package com.taldedor.sdk.protocol;

import com.taldedor.framework.volley.VolleyError;
import com.taldedor.sdk.interfaces.PywNetResponse;
import com.taldedor.sdk.manager.SDKControler;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.net.PywRequestListener;
import com.taldedor.sdk.net.RequestNetUtil;

import java.util.HashMap;

public abstract class AbstractTask<T extends HttpResponse> {

	protected T resInfo;

	/**
	 *
	 * @param info
	 *            返回信息
	 */
	public AbstractTask(T info) {
		this.resInfo = info;
	}

	/**
	 * 接口调用的回调
	 * */
	public abstract void callback(T response);

	/**
	 * 异步请求,结果通过callback回调.
	 * */
	protected void startRequest(HashMap<String, String> map, String url) {
		// Every request gets channel_id added here, so subclasses must pass a map that can be
		// changed; the value depends on whether the SDK type string equals "7".
		if (SDKControler.getSDKType().equals("7")) {
			map.put("channel_id", "24");
		} else {
			map.put("channel_id", "17");
		}
		RequestNetUtil.getInstance().request(map, url, new PywRequestListener<String>(new PywNetResponse<String>() {

			@Override
			public void onSuccessResponse(String response) {
				try {
					onSuccess(response);
				} catch (Exception e) {
					resInfo.setOk(false);
					resInfo.setErrorMsg("数据解析异常");
					e.printStackTrace();
				} finally {
					callback(resInfo);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				resInfo.setOk(false);
				// An error without networkResponse (no answer at all) is a network error.
				if (error != null && error.networkResponse != null) {
					resInfo.setErrorMsg("error:" + error.toString());
				} else {
					resInfo.setErrorMsg("网络错误");
				}
				callback(resInfo);
			}
		}));
	}

	protected abstract void onSuccess(String info) throws Exception;
}
