package com.lorlevio.FileShipper.Utils;

import com.lorlevio.mesmerizelib.utils.DeleteDirectory;

import java.io.File;

/**
 * Deletes a directory with everything under it, or a single file; true when it is gone.
 */
public class DeleteDir {

	private DeleteDir() {
	}

	public static boolean deleteDir(File dir) {
		return DeleteDirectory.deleteDir(dir);
	}
}
