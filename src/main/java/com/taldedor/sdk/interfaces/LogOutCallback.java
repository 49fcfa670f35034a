/*
 * Single-method callback, called with no arguments after the user confirms logout.
 */
package com.taldedor.sdk.interfaces;

/**
 * Called when the user confirms logging out.
 */
public interface LogOutCallback {
    void onLogout();
}
