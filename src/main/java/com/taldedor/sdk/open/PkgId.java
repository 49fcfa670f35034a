/*
 * A singleton wrapper that re-reads the manifest meta-data through SDKControler on every getCode
 * call; nothing is cached here.
 */
package com.taldedor.sdk.open;

import com.taldedor.sdk.manager.SDKControler;

/**
 * The package id the ad collector knows this build by: manifest meta-data "pyw_pkgid", "" when
 * absent.
 */
public class PkgId {
    private static final PkgId INSTANCE = new PkgId();

    private PkgId() {
    }

    public static PkgId getInstance() {
        return INSTANCE;
    }

    public String getCode() {
        return SDKControler.getMetaData("pyw_pkgid");
    }
}
