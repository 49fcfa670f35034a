/*
 * A plain holder, not an HttpResponse, with one schedule string for each tip kind, after login or
 * after pay. Each is null until set.
 */
package com.taldedor.sdk.model;

/**
 * Init's tip config for DialogHelper: each value is "*" (never), "#" (once a day) or minutes.
 */
public class DialogConfig {
    public String idcard_after_login;
    public String idcard_after_pay;
    public String bindphone_after_login;
    public String bindphone_after_pay;
    public String fcm_after_login;
    public String fcm_after_pay;
    public String perfect_after_login;
    public String perfect_after_pay;
}
