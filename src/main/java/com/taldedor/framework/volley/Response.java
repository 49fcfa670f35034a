package com.taldedor.framework.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {

	/** 回调接口 */
	public interface Listener<T> {
		/** 正确返回时执行回调 */
		void onResponse(T response);
	}

	/** 错误回调接口 */
	public interface ErrorListener {
		/**
		 * 错误返回时执行回调
		 * 
		 * @param error
		 *            Error details
		 */
		void onErrorResponse(VolleyError error);
	}

	/** 创建一个包含解析后数据的 表示成功 的返回数据 */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * 返回 表示错误 的返回数据对象
	 * 
	 * @param error
	 *            Error details
	 */
	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	/** 解析好的响应数据 */
	public final T result;

	/** 用于缓存的元数据 */
	public final Cache.Entry cacheEntry;

	/** 详细的错误返回信息. */
	public final VolleyError error;

	/** 如果为true，说明是一个中间数据 */
	public boolean intermediate = false;

	/** 判断是否成功了 */
	public boolean isSuccess() {
		// Success depends only on error being null, so a success with a null result still counts.
		return error == null;
	}

	/**
	 * error stays null here, so isSuccess() is true for any result, null included.
	 */
	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	/**
	 * Error responses never carry a result or a cache entry.
	 */
	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
