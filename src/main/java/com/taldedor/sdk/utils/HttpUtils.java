/*
 * Two synchronous POST wrappers over the shared PYWHttpURLConnection that turn errors into a fixed
 * value instead of throwing. post returns "" and doJsonPost returns null, both for a thrown
 * exception and for an HTTP status of 400 or more, and each logs the cause. A successful empty
 * body also comes back from post as "".
 */
package com.taldedor.sdk.utils;

import android.util.Log;

import com.taldedor.framework.http.PYWHttpURLConnection;
import com.taldedor.framework.volley.NetworkResponse;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP helpers over PYWHttpURLConnection; call them off the main thread.
 */
public class HttpUtils {

    /** Form-POSTs params; the reply body, or "" when the request fails or the status is 400+. */
    public static String post(String url, Map<String, String> params) {
        try {
            NetworkResponse response = PYWHttpURLConnection.getInstance().postForm(url, params);
            if (response.statusCode >= 400) {
                Log.d("px", "post " + url + ": HTTP " + response.statusCode);
                return "";
            }
            return response.getBodyString();
        } catch (Exception e) {
            Log.d("px", "post " + url + " failed: " + e);
            return "";
        }
    }

    /** POSTs json as application/json; the reply body, or null when the request fails or the status is 400+. */
    public static String doJsonPost(String url, String json) {
        try {
            // Encoded as UTF-8 to match the charset named in the content type below.
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            NetworkResponse response = PYWHttpURLConnection.getInstance().perform("POST", url, body,
                    "application/json; charset=UTF-8");
            if (response.statusCode >= 400) {
                Log.d("px", "doJsonPost " + url + ": HTTP " + response.statusCode);
                return null;
            }
            return response.getBodyString();
        } catch (Exception e) {
            Log.d("px", "doJsonPost " + url + " failed: " + e);
            return null;
        }
    }
}
