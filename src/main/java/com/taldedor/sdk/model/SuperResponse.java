/*
 * Adds a public time string and a boolean to HttpResponse; the boolean is false until set.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

public class SuperResponse extends HttpResponse {
    public String time;
    public boolean sing;
}
