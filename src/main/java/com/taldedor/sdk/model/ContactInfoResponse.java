/*
 * Adds three plain strings to HttpResponse; each one is null until assigned.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * ContactInfoTask: customer service contacts.
 */
public class ContactInfoResponse extends HttpResponse {
    public String phone;
    public String qq;
    public String time;
}
