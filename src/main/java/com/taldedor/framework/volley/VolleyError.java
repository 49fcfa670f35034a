/*
 * Checked exception base for request failures; only the NetworkResponse constructor records a
 * server reply, so a null networkResponse tells a failure where nothing answered from an HTTP
 * error status.
 */
package com.taldedor.framework.volley;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	/** The server's reply for an HTTP error status; null when nothing answered. */
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
