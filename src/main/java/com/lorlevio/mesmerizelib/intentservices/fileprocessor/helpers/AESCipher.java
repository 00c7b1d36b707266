package com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizeinfra.communicator.EncryptionUtils;

/**
 * Decrypts a control file: its bytes are the raw AES ciphertext of UTF-8 JSON.
 */
@EBean
public class AESCipher {

	public String decrypt(byte[] fileBytes) throws Exception {
		return new String(EncryptionUtils.decrypt(fileBytes), "UTF-8");
	}
}
