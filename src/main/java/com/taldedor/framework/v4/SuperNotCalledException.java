/*
 * Unchecked Android runtime exception that carries only a message and cannot be subclassed.
 */
package com.taldedor.framework.v4;

import android.util.AndroidRuntimeException;

final class SuperNotCalledException extends AndroidRuntimeException {
    public SuperNotCalledException(String msg) {
        super(msg);
    }
}
