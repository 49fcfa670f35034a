/*
 * Single-method callback that passes one string message to the implementer.
 */
package com.taldedor.sdk.open;

public interface OnPricyListener {

    void onResponse(String msg);
}
