/*
 * Adds four strings to HttpResponse's ok and message; the icon, name and info are null until
 * assigned.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * GetGiftInfoTask: the bind-phone gift; gift_code is null when there is none.
 */
public class GiftInfo extends HttpResponse {
    public String gift_code;
    public String gift_icon;
    public String gift_name;
    public String gift_info;
}
