/*
 * Holds the promo meta-data value; SDKControler.getSDKConfig builds a new one on each call, and
 * the constructor is package-private.
 */
package com.taldedor.sdk.manager;

/**
 * The SDK's package settings, read from the manifest's meta-data by SDKControler.getSDKConfig().
 */
public class SDKConfig {
    private final String promo;

    SDKConfig(String promo) {
        this.promo = promo;
    }

    /**
     * Meta-data "pyw_promo", "" when absent.
     */
    public String getPromo() {
        return promo;
    }
}
