/*
 * Encrypts a string with a fixed RSA public key through RSAUtils and returns the result in Base64,
 * or "-1" if anything fails.
 */
package com.taldedor.sdk.utils;

import java.security.PublicKey;

public class RSA {

    /**
     * The key text is parsed again by RSAUtils on every encrypt call.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnHws3kjOS+FumpUWtCcl9Hi2A\rMNcnXXES3uUloR83D6UnsTlyLATarYgFdmFXK67iB9MPtTYzYzQKRkPigBmmotCx\rJDheWVCnsnFEDTe+SSNnpa+zxNecT5vBR4PNcm8LfnFOcwjEYHGmjVMFWZxd+58U\rdsWdbH4GMM2lD8Ay7QIDAQAB\r";

    public static String encrypt(String source) {
        // Get public key
        try {
            PublicKey puk = RSAUtils.getPublicKey(PUBLIC_KEY);
            // getBytes uses the platform default charset, which is UTF-8 on Android. A null source
            // throws here and ends in the "-1" path below.
            byte[] cipher = RSAUtils.encrypt(puk, source.getBytes());
            return Base64.encodeBuffer(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure returns the sentinel "-1" instead of throwing, so callers must test for it
        // before using the result.
        return "-1";
    }

}
