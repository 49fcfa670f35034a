/*
 * Callback pair for one request: the parsed value of type T on success, or the VolleyError on
 * failure.
 */
package com.taldedor.sdk.interfaces;

import com.taldedor.framework.volley.VolleyError;

/**
 * Outcome of one SDK request, wrapped by PywRequestListener.
 */
public interface PywNetResponse<T> {
    void onSuccessResponse(T response);

    void onErrorResponse(VolleyError error);
}
