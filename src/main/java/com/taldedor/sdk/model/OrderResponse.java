/*
 * Holds order reply data in public string fields added to HttpResponse.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

public class OrderResponse extends HttpResponse {
    public String order;
    public String token;
    public String userid;
    public String deviceinfo;
    public String payMethod;
    public String orderResult;
    public String total_feel;

    /**
     * Returns this same object, so the setter can be chained with further calls.
     */
    public OrderResponse setPayMethod(String payMethod) {
        this.payMethod = payMethod;
        return this;
    }
}
