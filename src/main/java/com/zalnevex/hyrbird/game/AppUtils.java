/*
 * Static helpers for the game shell that keep no state: decrypting a game-address file, reading
 * promo meta-data through SDKControler, and opening QQ's join-group page. Only the two fixed key
 * arrays are shared.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taldedor.sdk.manager.SDKControler;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    /**
     * The game-address file is AES/CBC/NoPadding with this key and IV (16 UTF-8 bytes each); the
     * plain text is zero-padded to a multiple of 16 bytes.
     */
    private static final byte[] GAME_ADDR_KEY = "pyw.game.addr.k1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] GAME_ADDR_IV = "pyw.game.addr.iv".getBytes(StandardCharsets.UTF_8);

    /**
     * The group key is appended to this prefix exactly as given, with no further encoding.
     */
    private static final String QQ_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";

    private AppUtils() {
    }

    /**
     * Decrypts a game-address file. Returns null when the data cannot be decrypted or does not
     * decrypt to text (a wrong key or a page that is no address file).
     */
    public static byte[] aesDecrypt(byte[] data) {
        try {
            // With NoPadding the input length must be a multiple of 16 bytes, or doFinal throws
            // and the catch returns null.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(GAME_ADDR_KEY, "AES"), new IvParameterSpec(GAME_ADDR_IV));
            byte[] plain = cipher.doFinal(data);
            // Only trailing zero bytes are skipped to find where the text ends, and the returned
            // array still carries them. Example: a 32-byte result of 20 text bytes and 12 zeros
            // gives end 20.
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) {
                end--;
            }
            // A result that is all zeros, or empty input, counts as no address.
            if (end == 0) {
                return null;
            }
            for (int i = 0; i < end; i++) {
                int b = plain[i] & 0xff;
                // Any control byte, tab and newline included, rejects the whole result; bytes from
                // 0x80 up pass, so multi-byte UTF-8 text is kept.
                if (b < 0x20 || b == 0x7f) {
                    return null;
                }
            }
            return plain;
        } catch (Exception e) {
            Log.d("px", "aesDecrypt:" + e.getMessage());
            return null;
        }
    }

    /**
     * [0] = promo code (meta-data pyw_promo), [1] = promo channel (meta-data pyw_channel); a
     * missing one is "". The app's meta-data is read through SDKControler.getMetaData.
     */
    public static String[] getChannel(Context context) {
        return new String[]{SDKControler.getMetaData("pyw_promo"), SDKControler.getMetaData("pyw_channel")};
    }

    /**
     * Opens QQ's join-group page for the group key; false when no app handles it.
     */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_GROUP_URI + key));
        // Android refuses to start an activity from a non-activity context unless it opens in a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.d("px", "joinQQGroup: no app for " + key);
            return false;
        }
    }
}
