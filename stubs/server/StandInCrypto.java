/*
 * STAND-IN, not product code: part of the local stand-in for the player's remote servers
 * (management server, CDN/distribution server, device registry, token helper, widget pages,
 * RSS feed), for local runs and tests. JDK only.
 *
 * The project's one AES scheme (control files, device registration body) and MD5 hex.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInCrypto {

    /*
     * AES/CBC/PKCS5Padding, 128-bit key and IV = the 16 ASCII bytes of each string below.
     * This is the stand-in's own copy: it MUST equal the key and IV in the app's EncryptionUtils.
     */
    static final String KEY = "Lv7#qP2m!Xa9Rt4z";
    static final String IV = "c3Nf8Kp1Wq6Ye0Ud";

    private StandInCrypto() {
    }

    /** Raw ciphertext, as a control file is shipped (no Base64). */
    public static byte[] encrypt(byte[] plain) {
        try {
            return cipher(Cipher.ENCRYPT_MODE).doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(byte[] cipherText) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE).doFinal(cipherText);
    }

    /** A device registration body: Base64 (standard) of the ciphertext of UTF-8 JSON. */
    public static String encryptToBase64(String plain) {
        return Base64.getEncoder().encodeToString(encrypt(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptBase64(String base64) throws GeneralSecurityException {
        return new String(decrypt(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        return cipher;
    }

    static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex. */
    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String md5Hex(byte[] data) {
        return hex(md5().digest(data));
    }
}
