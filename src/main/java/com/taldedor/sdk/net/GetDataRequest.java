/*
 * A minimal Request<String>. parseNetworkResponse turns the whole reply body into a success
 * result, and deliverResponse hands that string to the listener given at construction. Error
 * delivery is left to the base Request, which gets the error listener passed to super.
 * RequestQueueManager runs both steps, parsing on its worker thread and delivering on the main
 * thread.
 */
package com.taldedor.sdk.net;

import com.taldedor.framework.volley.NetworkResponse;
import com.taldedor.framework.volley.Request;
import com.taldedor.framework.volley.Response;

/**
 * A GET whose reply body (UTF-8 text) goes to the listener; run it with
 * RequestQueueManager.addToRequestQueue.
 */
public class GetDataRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public GetDataRequest(String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(url, errorListener);
        mListener = listener;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.getBodyString(), null);
    }

    @Override
    public void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
