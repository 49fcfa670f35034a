/*
 * Unchecked exception whose message names the permission missing from the manifest, or says that
 * none are registered when the argument is null.
 */
package com.taldedor.sdk.utils;

final class ManifestRegisterException extends RuntimeException {

    ManifestRegisterException(String permission) {
        super(permission == null ? "No permissions are registered in the manifest file"
                : permission + ": Permissions are not registered in the manifest file");
    }

}
