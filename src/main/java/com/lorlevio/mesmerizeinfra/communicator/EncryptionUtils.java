package com.lorlevio.mesmerizeinfra.communicator;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The application's one AES scheme (AES/CBC/PKCS5Padding), shared by the device registration body
 * and the control files. The server holds the same key and IV.
 */
public class EncryptionUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY = "Lv7#qP2m!Xa9Rt4z";
	private static final String IV = "c3Nf8Kp1Wq6Ye0Ud";
	private static final String CHARSET = "UTF-8";

	private EncryptionUtils() {
	}

	/**
	 * Base64 (no line breaks) of the ciphertext of the UTF-8 text, safe to post as a text body.
	 */
	public static String getEncryptedString(String plainText) throws Exception {
		return Base64.encodeToString(encrypt(plainText.getBytes(CHARSET)), Base64.NO_WRAP);
	}

	public static byte[] encrypt(byte[] plain) throws GeneralSecurityException {
		return getCipher(Cipher.ENCRYPT_MODE).doFinal(plain);
	}

	public static byte[] decrypt(byte[] cipherText) throws GeneralSecurityException {
		return getCipher(Cipher.DECRYPT_MODE).doFinal(cipherText);
	}

	private static Cipher getCipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		try {
			cipher.init(mode, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"),
					new IvParameterSpec(IV.getBytes("US-ASCII")));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new GeneralSecurityException(e);
		}
		return cipher;
	}
}
