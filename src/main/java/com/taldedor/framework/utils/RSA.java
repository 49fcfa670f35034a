/*
 * Encrypts a string with the embedded public key: RSAUtils parses PUBLIC_KEY, the content's bytes
 * are encrypted, and the ciphertext is Base64 encoded.
 */
package com.taldedor.framework.utils;

import com.taldedor.sdk.utils.Base64;
import com.taldedor.sdk.utils.RSAUtils;

import java.security.PublicKey;

/**
 * RSA算法类.
 */
public class RSA {
    /**
     * 公钥
     */
    public static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnHws3kjOS+FumpUWtCcl9Hi2A"
                    + "\rMNcnXXES3uUloR83D6UnsTlyLATarYgFdmFXK67iB9MPtTYzYzQKRkPigBmmotCx"
                    + "\rJDheWVCnsnFEDTe+SSNnpa+zxNecT5vBR4PNcm8LfnFOcwjEYHGmjVMFWZxd+58U"
                    + "\rdsWdbH4GMM2lD8Ay7QIDAQAB" + "\r";

    /**
     * 加密.
     * 
     * @param content 加密内容
     * @return 加密后的内容
     */
    public static String encrypt(String content) {
        try {
            PublicKey pubkey = RSAUtils.getPublicKey(PUBLIC_KEY);
            // getBytes() uses the platform default charset, so the decrypting side must decode
            // with the same one.
            byte[] enByte = RSAUtils.encrypt(pubkey, content.getBytes());
            return Base64.encodeBuffer(enByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a null content, is printed and turned into the sentinel "-1",
        // which callers must check for.
        return "-1";
    }
}
