/*
 * Stand-in for the MSA OAID SDK's IdSupplierImpl (not served by any package registry): the empty
 * supplier used when no identifier service answers. Not supported, empty OAID.
 */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    public IdSupplierImpl() {
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }
}
