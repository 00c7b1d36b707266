package com.lorlevio.mesmerizelib.filesystem;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File system helpers of the application, on top of commons-io.
 */
public class AndroidFileSystem {

	private AndroidFileSystem() {
	}

	/** Creates the directory and any missing parents. */
	public static void forceMkdir(File directory) throws IOException {
		FileUtils.forceMkdir(directory);
	}

	/** Deletes a file, or a directory with everything under it. */
	public static void forceDelete(File file) throws IOException {
		FileUtils.forceDelete(file);
	}

	public static boolean deleteFileQuietly(File file) {
		return FileUtils.deleteQuietly(file);
	}

	public static byte[] readFileToByteArray(File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	public static void writeByteArrayToFile(byte[] data, File file) throws IOException {
		FileUtils.writeByteArrayToFile(file, data);
	}

	/**
	 * The files of the directory (none if it does not exist); extensions null means all, recursive
	 * also lists subdirectories.
	 */
	public static Collection<File> listFiles(File directory, String[] extensions, boolean recursive) {
		if (!directory.isDirectory()) {
			return Collections.emptyList();
		}
		return FileUtils.listFiles(directory, extensions, recursive);
	}

	/** The files directly in the directory (none if it does not exist). */
	public static Collection<File> getAllFiles(String directoryPath) {
		return listFiles(new File(directoryPath), null, false);
	}

	public static int copy(InputStream input, OutputStream output) throws IOException {
		return IOUtils.copy(input, output);
	}

	/** Closes the stream if it is not null, ignoring any error. */
	public static void closeQuietly(Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}

	/** Free space, in KB, on the volume holding the path. */
	public static long getUsableSpaceKb(String path) {
		return new File(path).getUsableSpace() / 1024;
	}

	/** Total space, in KB, of the volume holding the path. */
	public static long getTotalSpaceKb(String path) {
		return new File(path).getTotalSpace() / 1024;
	}
}
