/*
 * Pair of HTTP status and raw body, built by PYWHttpURLConnection.perform for any status;
 * getBodyString decodes the bytes as UTF-8 again on every call.
 */
package com.taldedor.framework.volley;

import java.nio.charset.StandardCharsets;

/**
 * Data and headers returned from the network: the HTTP status code and the body.
 */
public class NetworkResponse {
	/** The HTTP status code. */
	public final int statusCode;

	/** Raw data from this response, never null. */
	public final byte[] data;

	public NetworkResponse(int statusCode, byte[] data) {
		this.statusCode = statusCode;
		this.data = data;
	}

	/** The body as UTF-8 text. */
	public String getBodyString() {
		return new String(data, StandardCharsets.UTF_8);
	}
}
