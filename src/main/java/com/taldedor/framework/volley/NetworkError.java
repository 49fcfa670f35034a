/*
 * VolleyError for a failure to reach the server; networkResponse is always null, and the second
 * constructor keeps the underlying exception as cause.
 */
package com.taldedor.framework.volley;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
	public NetworkError() {
		super();
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
}
