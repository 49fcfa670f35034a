/*
 * Runs a framework Request as a GET on RequestNetUtil's shared pool, reusing its status-to-error
 * mapping and its main-thread posting. The worker fetches the URL and turns an HTTP error status
 * into a VolleyError; otherwise it lets the request parse the reply itself. One main-thread
 * runnable then calls either deliverError or deliverResponse.
 */
package com.taldedor.sdk.net;

import android.util.Log;

import com.taldedor.framework.http.PYWHttpURLConnection;
import com.taldedor.framework.volley.NetworkResponse;
import com.taldedor.framework.volley.NoConnectionError;
import com.taldedor.framework.volley.Request;
import com.taldedor.framework.volley.Response;
import com.taldedor.framework.volley.VolleyError;

import java.io.IOException;

/**
 * Runs Requests (GETs) the way RequestNetUtil runs the tasks' maps: on a background thread
 * through PYWHttpURLConnection, with the result or the error delivered on the main thread.
 */
public class RequestQueueManager {
    private static final RequestQueueManager INSTANCE = new RequestQueueManager();

    private RequestQueueManager() {
    }

    public static RequestQueueManager getInstance() {
        return INSTANCE;
    }

    public <T> void addToRequestQueue(final Request<T> request) {
        RequestNetUtil.execute(new Runnable() {
            @Override
            public void run() {
                VolleyError error;
                Response<T> parsed = null;
                try {
                    NetworkResponse response = PYWHttpURLConnection.getInstance().get(request.getUrl());
                    error = RequestNetUtil.errorFor(response);
                    // Parsing only happens for statuses below 400. A parse result can carry its
                    // own error, and that then takes the error path.
                    if (error == null) {
                        parsed = request.parseNetworkResponse(response);
                        error = parsed.error;
                    }
                } catch (IOException e) {
                    Log.d("px", "request " + request.getUrl() + " failed: " + e);
                    error = new NoConnectionError(e);
                }
                // The results are copied into finals so the runnable can capture them. parsed is
                // only read when no error was found, and in that case it was always assigned.
                final VolleyError finalError = error;
                final Response<T> finalParsed = parsed;
                RequestNetUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            request.deliverError(finalError);
                        } else {
                            request.deliverResponse(finalParsed.result);
                        }
                    }
                });
            }
        });
    }
}
