package com.taldedor.framework.volley;

/**
 * Indicates that an error occurred on the server while trying to process the
 * request.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
	/**
	 * Base for ClientError; the response is passed on to VolleyError.
	 */
	public ServerError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public ServerError() {
		super();
	}
}
