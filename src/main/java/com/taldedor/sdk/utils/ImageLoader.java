/*
 * Fetches an image with a GET on the shared connection and decodes the bytes with BitmapFactory;
 * every failure comes back as null.
 */
package com.taldedor.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.taldedor.framework.http.PYWHttpURLConnection;
import com.taldedor.framework.volley.NetworkResponse;

/**
 * Loads images from the network; blocking, so call it off the main thread.
 */
public class ImageLoader {

    /** The image at url, or null when it cannot be fetched or decoded. */
    public static Bitmap getURLimage(Context context, String url) {
        try {
            NetworkResponse response = PYWHttpURLConnection.getInstance().get(url);
            // Error statuses and empty bodies return early. Bytes that are not an image make
            // decodeByteArray return null as well.
            if (response.statusCode >= 400 || response.data.length == 0) {
                return null;
            }
            return BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
        } catch (Exception e) {
            Log.d("px", "getURLimage " + url + " failed: " + e);
            return null;
        }
    }
}
