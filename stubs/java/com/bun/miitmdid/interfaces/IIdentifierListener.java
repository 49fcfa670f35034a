/*
 * Stand-in for the MSA OAID SDK's IIdentifierListener (not served by any package registry): the
 * callback that receives the device identifiers.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
