/*
 * The bind flags are ints that default to 0. amount and bind_alipay_val are strings and stay null
 * until assigned.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * UserCenterTask: balance and payout binding. isBindWechat is not in the reply and stays 0.
 */
public class UserCenterResponse extends HttpResponse {
    public String amount;
    public int bindType;
    public int isBindAlipay;
    public int isBindWechat;
    public String bind_alipay_val;
}
