/*
 * Marker subclass of VolleyError with no response and no cause, for a request whose authentication
 * failed.
 */
package com.taldedor.framework.volley;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
	public AuthFailureError() {
		super();
	}
}
