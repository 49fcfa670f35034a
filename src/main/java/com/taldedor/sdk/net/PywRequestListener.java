/*
 * Adapts Volley-style callbacks to a PywNetResponse. One instance serves as both the success and
 * the error listener of a request, and it forwards each outcome unchanged to the wrapped handler.
 */
package com.taldedor.sdk.net;

import com.taldedor.framework.volley.Response;
import com.taldedor.framework.volley.VolleyError;
import com.taldedor.sdk.interfaces.PywNetResponse;

/** * 重写callback */
public class PywRequestListener<T> implements Response.Listener<T>, Response.ErrorListener {
    /**
     * Set once by the constructor. A null value is accepted here but throws NullPointerException
     * at the first callback.
     */
    private PywNetResponse<T> netResponse;

    public PywRequestListener(PywNetResponse<T> netResponse){
        this.netResponse = netResponse;
    }
    @Override
    public void onResponse(T response) {
        netResponse.onSuccessResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        netResponse.onErrorResponse(error);
    }
}
