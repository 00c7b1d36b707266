/*
 * Builds the on-disk paths used by the download, stitch, media installer, purge and logging
 * services, all rooted at a base directory made from the app's external files directory plus a
 * string resource. Each accessor reads the application context again and appends one directory
 * resource, and sometimes a caller-given file name, by plain string concatenation. The separators
 * between those parts therefore come only from the resource texts and the arguments. Most
 * directories are offered both as a File for a named entry and as an absolute path string.
 */
package com.lorlevio.mesmerizelib.filesystem;

import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.io.File;

public class FileResolver {
	/**
	 * A "/" is placed between getExternalFilesDir(null) and the basedir resource, but nothing is
	 * added after it. How the base joins with whatever callers append next depends on that
	 * resource text.
	 */
	public static String getMesmerizeBaseDir() {
		return MesmerizeApplication.getAppContext().getExternalFilesDir(null)
				.getAbsolutePath()
				+ "/"
				+ MesmerizeApplication.getAppContext().getString(
						R.string.basedir);
	}

	/**
	 * Get the base dir where Log files need to be dumped
	 * 
	 * @return path of the log base dir
	 */
	public static String getLogBaseDir() {
		// The logsbasedir resource is appended directly after the base dir, with no separator
		// inserted.
		return getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.logsbasedir);
	}

	/************************************************************************/
	// Downloading service file accessors
	/************************************************************************/
	public static File getDownloadWorkingFile(String filename) {
		// The filename is appended right after the downloadworkingdir resource text, so "a.mp4"
		// resolves to base + that text + "a.mp4". Building the File neither creates anything on
		// disk nor requires the file to exist.
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.downloadworkingdir) + filename);
	}

	public static File getDownloadCompleteFile(String filename) {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.downloadcompletedir) + filename);
	}

	public static String getDownloadWorkingDirAbsolute() {
		// Passing the string through File before getAbsolutePath lets File normalize it, for
		// example by dropping a trailing separator. The String-returning log methods further down
		// skip this step.
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.downloadworkingdir))).getAbsolutePath();
	}

	public static String getDownloadCompleteDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.downloadcompletedir))).getAbsolutePath();
	}

	/************************************************************************/
	// Stitching service file accessors
	/************************************************************************/

	public static String getStitchWorkingDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.stitchworkingdir))).getAbsolutePath();
	}

	public static String getStitchCompleteDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.stitchcompletedir))).getAbsolutePath();
	}

	public static File getStitchCompleteFile(String filename) {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.stitchcompletedir) + filename);
	}

	public static File getStitchWorkingFile(String filename) {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.stitchworkingdir) + filename);
	}

	public static File getMediaFile(String filename) {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.mediafilesdir) + filename);
	}

	public static String getUnzippedMediaFilesDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.unzippedmediadir))).getAbsolutePath();
	}

	public static File getZippedMediaFile(String filename) {
		// This reads the stitch complete directory, not a media directory, and keeps only the text
		// before the first underscore. For "show.zip_clip.mp4" the split gives ["show.zip",
		// "clip.mp4"], so the result is that directory + "/show.zip".
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.stitchcompletedir) + "/" + filename.split("_")[0]);
	}

	public static File getUnzippedMediaFile(String filename) {
		// The part before the first underscore, with ".zip" removed, becomes a subdirectory, and
		// the second underscore-separated part becomes the entry. "show.zip_clip.mp4" gives the
		// unzipped dir + "/show/clip.mp4", while "show.zip_a_b.mp4" keeps only "a". A name with no
		// underscore throws ArrayIndexOutOfBoundsException.
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.unzippedmediadir) + "/" + filename.split("_")[0].replace(".zip", "") + "/" + filename.split("_")[1]);
	}

	/************************************************************************/
	// Media Installer service file accessors
	/************************************************************************/
	public static String getFileSourceDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.filesbasedir))).getAbsolutePath();
	}

	public static String getMediaFilesDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.mediafilesdir))).getAbsolutePath();
	}

	public static String getControlFilesDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.controlfilesdir))).getAbsolutePath();
	}

	public static String getThumbnailFilesDirAbsolute() {
		return (new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.thumbnailfilesdir))).getAbsolutePath();
	}

	public static File getFileSourceDirFile() {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.filesbasedir));
	}

	public static File getThumbnailFilesDirFile(String filename) {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.thumbnailfilesdir) + filename);
	}

	public static File getControlFilesDirFile() {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.controlfilesdir));
	}

	public static File getControlDirWorkingFile(String filename) {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.controlfilesdir) + filename);
	}

	/************************************************************************/
	// Media Purge service file accessors
	/************************************************************************/

	public static String getPurgeFilesDirAbsolute() {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.purgefilesdir)).getAbsolutePath();
	}

	public static File getPurgeFilesDirFile(String filename) {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.purgefilesdir) + filename);
	}

	public static File getApplicationLogFilesDir() {
		return new File(getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.applicationlogdir));
	}

	public static String getApplicationLogFilesDirAbsolute() {
		// Unlike getApplicationLogFilesDir above, this returns the raw concatenation without
		// passing it through File, so any trailing separator from the resource stays in the
		// string.
		return getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.applicationlogdir);
	}

	public static String getPlayLogFilesDirAbsolute() {
		return getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.playlogsbasedir);
	}

	public static String getPlayLogWorkingDirAbsolute() {
		return getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.playlogworkingdir);
	}

	public static String getPlayLogArchiveDirAbsolute() {
		return getMesmerizeBaseDir()
				+ MesmerizeApplication.getAppContext().getString(
						R.string.playlogarchivedir);
	}

	public static String getAbsoluteFromRelative(String relativePath) {
		// relativePath is joined to the base dir exactly as given, with no separator added between
		// them.
		return getMesmerizeBaseDir() + relativePath;
	}
	
	public static String getVNCExecutablePath() {
		// The path starts from the directory that holds getFilesDir(), not from the external base
		// dir, and the library is looked up under its lib subdirectory.
		return MesmerizeApplication.getAppContext().getFilesDir().getParent() +"/lib/libandroidvncserver.so";
	}

}
