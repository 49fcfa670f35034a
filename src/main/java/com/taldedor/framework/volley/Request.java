/*
 * Abstract request that holds only its URL and error listener; subclasses supply
 * parseNetworkResponse and deliverResponse, while deliverError passes the error straight to the
 * listener given at construction.
 */
package com.taldedor.framework.volley;

/**
 * Base class for all network requests. A RequestQueueManager GETs its URL through
 * PYWHttpURLConnection, parses the reply with {@link #parseNetworkResponse} and delivers the
 * result or the error on the main thread.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {

	private final String mUrl;
	private final Response.ErrorListener mErrorListener;

	public Request(String url, Response.ErrorListener listener) {
		mUrl = url;
		mErrorListener = listener;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Parses a reply with a status below 400. */
	public abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Called on the main thread with the parsed result. */
	public abstract void deliverResponse(T response);

	/** Called on the main thread with the error. */
	public void deliverError(VolleyError error) {
		// A listener is required: a null one given to the constructor makes this throw
		// NullPointerException on the first error.
		mErrorListener.onErrorResponse(error);
	}
}
