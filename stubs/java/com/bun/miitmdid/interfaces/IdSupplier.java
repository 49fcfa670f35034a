/*
 * Stand-in for the MSA OAID SDK's IdSupplier (not served by any package registry): the device
 * identifiers handed to IIdentifierListener.onSupport.
 */
package com.bun.miitmdid.interfaces;

/**
 * Only the OAID getter is declared here, while the SDK's IdSupplier also has getVAID and getAAID.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
