/*
 * The snake-case field name is kept as it is; it is false until something sets it.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * CheckPassportTask: whether the phone already has a passport.
 */
public class CheckPassportResponse extends HttpResponse {
    public boolean is_passport;
}
