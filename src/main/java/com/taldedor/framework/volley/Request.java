package com.taldedor.framework.volley;

/**
 * Base class for all network requests. A RequestQueueManager performs it through
 * PYWHttpURLConnection, parses the reply with {@link #parseNetworkResponse} and delivers the
 * result or the error on the main thread.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {

	/** Supported request methods. */
	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	/** The body a POST sends; null sends none. */
	public byte[] getBody() {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** Parses a reply with a status below 400. */
	public abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Called on the main thread with the parsed result. */
	public abstract void deliverResponse(T response);

	/** Called on the main thread with the error; a null listener drops it. */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
