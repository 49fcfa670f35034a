/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, "移动安全联盟" device-identifier SDK), which no
 * package registry serves. There is no vendor identifier service here: InitCert accepts only a
 * non-empty PEM text, and InitSdk never reaches a service, answering 1008616 (certificate not
 * initialised) without a certificate and 1008612 (device not supported) with one. The caller then
 * reports an empty IdSupplierImpl itself.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static volatile boolean sCertInit;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String certPem) {
        sCertInit = certPem != null && !certPem.trim().isEmpty();
        return sCertInit;
    }

    /**
     * The timeout is ignored, since nothing here waits.
     */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    /**
     * The listener is never called here, whatever the certificate.
     */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID, IIdentifierListener listener) {
        return sCertInit ? INIT_ERROR_DEVICE_NOSUPPORT : INIT_ERROR_CERT_ERROR;
    }
}
