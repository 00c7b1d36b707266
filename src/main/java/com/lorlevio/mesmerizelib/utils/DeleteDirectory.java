package com.lorlevio.mesmerizelib.utils;

import java.io.File;

/**
 * Recursive delete of a directory, or of a single file.
 */
public class DeleteDirectory {

	private DeleteDirectory() {
	}

	/** Deletes the directory and everything under it; true when it is gone. */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete() || !dir.exists();
	}
}
