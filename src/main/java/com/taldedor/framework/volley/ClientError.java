package com.taldedor.framework.volley;

/**
 * Indicates that there was an error with the client.
 */
@SuppressWarnings("serial")
public class ClientError extends ServerError {
	/**
	 * Extends ServerError, so handlers that catch ServerError also receive it.
	 */
	public ClientError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public ClientError() {
		super();
	}
}
