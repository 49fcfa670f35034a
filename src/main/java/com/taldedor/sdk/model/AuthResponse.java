/*
 * Adds one flag to HttpResponse's ok and message; it is false until assigned.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * AuthNameTask: immaturity is true when the ID card's holder is under 18.
 */
public class AuthResponse extends HttpResponse {
    public boolean immaturity;
}
