/*
 * Runs form POSTs off the main thread and returns their outcome on it. request queues a Runnable
 * on a shared cached pool. The worker posts the map through PYWHttpURLConnection, classifies the
 * status with errorFor, and posts either the body or a VolleyError back through a main-looper
 * Handler. execute, errorFor and postToMain are package-level, so RequestQueueManager reuses the
 * same pool, status rules and main-thread hop for its GETs.
 */
package com.taldedor.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taldedor.framework.http.PYWHttpURLConnection;
import com.taldedor.framework.volley.ClientError;
import com.taldedor.framework.volley.NetworkResponse;
import com.taldedor.framework.volley.NoConnectionError;
import com.taldedor.framework.volley.ServerError;
import com.taldedor.framework.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Entry point of the request tasks: form-POSTs a map through PYWHttpURLConnection on a
 * background thread and delivers the outcome on the main thread.
 */
public class RequestNetUtil {
    private static final RequestNetUtil INSTANCE = new RequestNetUtil();

    /** Daemon threads, so a pending request never keeps the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        // The counter is only touched inside the synchronized newThread, so names stay unique:
        // pyw-net-1, then pyw-net-2.
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pyw-net-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private RequestNetUtil() {
    }

    public static RequestNetUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The reply body of a status below 400 goes to listener.onResponse; an HTTP error status to
     * onErrorResponse as a ClientError (4xx) or ServerError (5xx) carrying the reply, and no
     * answer at all as a NoConnectionError.
     */
    public void request(final HashMap<String, String> map, final String url,
                        final PywRequestListener<String> listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on a pool thread. A cached pool starts a new thread when none is
                    // idle, so a slow request never holds up the others.
                    NetworkResponse response = PYWHttpURLConnection.getInstance().postForm(url, map);
                    final VolleyError error = errorFor(response);
                    if (error != null) {
                        postError(listener, error);
                    } else {
                        // The body is read here on the worker, so the main thread only receives
                        // the finished String.
                        final String body = response.getBodyString();
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(body);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Only IOException is caught here. It is logged with the URL, and the listener
                    // then receives a NoConnectionError that wraps it.
                    Log.d("px", "request " + url + " failed: " + e);
                    postError(listener, new NoConnectionError(e));
                }
            }
        });
    }

    private static void postError(final PywRequestListener<String> listener, final VolleyError error) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onErrorResponse(error);
            }
        });
    }

    /** The error for an HTTP error status (400 and above), null otherwise. */
    static VolleyError errorFor(NetworkResponse response) {
        // The checks run from the top: 503 becomes a ServerError and 404 a ClientError, while 302
        // or 200 give null, so the request path hands a 3xx body to onResponse.
        if (response.statusCode >= 500) {
            return new ServerError(response);
        }
        if (response.statusCode >= 400) {
            return new ClientError(response);
        }
        return null;
    }

    static void execute(Runnable work) {
        EXECUTOR.execute(work);
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
