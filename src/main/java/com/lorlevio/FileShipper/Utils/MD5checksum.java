/*
 * Returns the lower-case hex MD5 of the file at the path; CodecUtil reads the stream and then
 * closes it.
 */
package com.lorlevio.FileShipper.Utils;

import com.lorlevio.mesmerizecore.utils.CodecUtil;

import java.io.FileInputStream;

/**
 * Lower-case hex MD5 of a file.
 */
public class MD5checksum {

	private MD5checksum() {
	}

	public static String getMD5Checksum(String filePath) throws Exception {
		return CodecUtil.md5Hex(new FileInputStream(filePath));
	}
}
