/*
 * Blocking HTTP client: postRequest, postForm and get each turn their input into bytes and a
 * content type and hand them to perform. perform sends the URL through resolve, makes one request
 * and wraps the status and body in a NetworkResponse. Only postRequest turns a status of 400 or
 * above into an IOException; the others return it for the caller to inspect. The class keeps no
 * state per request, so its single instance can be shared across threads.
 */
package com.taldedor.framework.http;

import android.util.Log;

import com.taldedor.framework.volley.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The one place where the SDK does HTTP (java.net.HttpURLConnection). Calls block, so callers run
 * them off the main thread.
 *
 * It holds the one network setting: when the system property {@code pyw.server} is set (for
 * example {@code http://127.0.0.1:8090}), every http(s) URL keeps its path and query and goes to
 * that origin instead; unset, URLs are used as written.
 */
public class PYWHttpURLConnection {
	private static final String SERVER_PROPERTY = "pyw.server";
	/**
	 * Each limit is ten seconds; a stalled connect or read surfaces as an IOException from
	 * perform.
	 */
	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 10000;

	private static final PYWHttpURLConnection INSTANCE = new PYWHttpURLConnection();

	private PYWHttpURLConnection() {
	}

	public static PYWHttpURLConnection getInstance() {
		return INSTANCE;
	}

	/**
	 * The URL to use for url. The property is read on each call, so it can change at run time.
	 * Only http and https URLs are moved; others (file:, assets) stay as they are.
	 */
	public static String resolve(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().isEmpty()) {
			return url;
		}
		String lower = url.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return url;
		}
		String origin = server.trim();
		while (origin.endsWith("/")) {
			origin = origin.substring(0, origin.length() - 1);
		}
		// The host starts just after "://", and the earliest '/', '?' or '#' after it ends the
		// host; when none appears, the whole URL is host and rest is empty.
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.length();
		for (char c : new char[] {'/', '?', '#'}) {
			int i = url.indexOf(c, hostStart);
			if (i >= 0 && i < pathStart) {
				pathStart = i;
			}
		}
		String rest = url.substring(pathStart);
		// A fragment right after the host means no path or query, so only the origin remains; a
		// fragment after a path stays in rest.
		if (rest.startsWith("#")) {
			rest = "";
		}
		if (rest.startsWith("?")) {
			rest = "/" + rest;
		}
		return origin + rest;
	}

	/**
	 * POSTs the text of body (the crash report) and returns the reply; an HTTP error status
	 * throws like a failed connection.
	 */
	public String postRequest(String url, StringBuilder body) throws IOException {
		// Encoded as UTF-8 to match the charset named in the content type.
		byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
		NetworkResponse response = perform("POST", url, data, "text/plain; charset=UTF-8");
		if (response.statusCode >= 400) {
			throw new IOException("HTTP " + response.statusCode + " from " + resolve(url));
		}
		return response.getBodyString();
	}

	/** Form-POSTs params (UTF-8). */
	public NetworkResponse postForm(String url, Map<String, String> params) throws IOException {
		return perform("POST", url, formEncode(params).getBytes(StandardCharsets.UTF_8),
				"application/x-www-form-urlencoded; charset=UTF-8");
	}

	public NetworkResponse get(String url) throws IOException {
		return perform("GET", url, null, null);
	}

	/**
	 * Sends one request to resolve(url) and returns its status and body, the error body for a
	 * status of 400 and above. IOException when nothing answers.
	 */
	public NetworkResponse perform(String method, String url, byte[] body, String contentType)
			throws IOException {
		// The request and the debug log both use the resolved URL, not the one passed in.
		String target = resolve(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			// Output is switched on only for a non-null body; get passes null and so sends no
			// Content-Type.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Fixed-length mode sends a Content-Length of the exact byte count instead of
				// buffering or chunking.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					// The body stream is closed before the status is read, which finishes the
					// request body.
					out.close();
				}
			}
			int status = conn.getResponseCode();
			// For an error status the body comes from the error stream, which may be null; readAll
			// then gives an empty array, so NetworkResponse.data is never null.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = readAll(in);
			Log.d("px", method + " " + target + " -> " + status);
			return new NetworkResponse(status, data);
		} finally {
			// Runs on success and on every exception; on success the body has already been read in
			// full.
			conn.disconnect();
		}
	}

	/** application/x-www-form-urlencoded text of params (UTF-8); null values are sent as "". */
	private static String formEncode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// '&' goes only between pairs, so an empty map encodes to "".
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are encoded separately, so an '=' or '&' inside them cannot
				// split a pair.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads 4 KB at a time until end of stream; the finally closes the stream even if a
			// read throws.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
