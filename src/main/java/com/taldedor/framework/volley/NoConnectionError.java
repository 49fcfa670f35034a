package com.taldedor.framework.volley;

/**
 * Indicates that there was a network error when trying to connect to the
 * server.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
	public NoConnectionError() {
		super();
	}

	/**
	 * reason is passed unchanged to NetworkError.
	 */
	public NoConnectionError(Throwable reason) {
		super(reason);
	}
}
