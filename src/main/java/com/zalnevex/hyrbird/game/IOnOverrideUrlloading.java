/*
 * Declares a callback for an intercepted URL with a type code and order id, plus shared constants.
 */
package com.zalnevex.hyrbird.game;

public interface IOnOverrideUrlloading {
    String pagName = "com.ayxy_dx1207";
    String appid = "YOUR_APP_ID";
    int QQ = 1;
    int H5 = 2;
    int QQGROUP = 3;
    void shouldOverrideUrlLoading(String url, int type, String orderId);
}
