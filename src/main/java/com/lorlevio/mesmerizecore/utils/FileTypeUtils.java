/*
 * Classifies file names by extension: the text after the last dot is upper-cased and looked up as
 * a constant name in an extension enum, so the checks are case-insensitive. The image, video,
 * media and control checks delegate to isEnumFileExtension, while zip is a plain string
 * comparison. Also copies the first N elements of a collection.
 */
package com.lorlevio.mesmerizecore.utils;

import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.constants.ImageFileExtension;
import com.lorlevio.mesmerizecore.storage.constants.MediaFileExtension;
import com.lorlevio.mesmerizecore.storage.constants.VideoFileExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public final class FileTypeUtils
{
	public static final String FILE_EXTENSION_SEPARATOR = ".";
	public static final String ZIP_FILE_EXTENSION = "ZIP";

	private FileTypeUtils()
	{
	}

	public static boolean isImageFile(final String fileName)
	{
		return isEnumFileExtension(ImageFileExtension.class, fileName);
	}

	public static boolean isVideoFile(final String fileName)
	{
		return isEnumFileExtension(VideoFileExtension.class, fileName);
	}

	public static boolean isMediaFile(final String fileName)
	{
		return isEnumFileExtension(MediaFileExtension.class, fileName);
	}

	public static boolean isControlFile(final String fileName)
	{
		return isEnumFileExtension(ControlFileType.class, fileName);
	}

	public static boolean isZipFile(final String fileName)
	{
		final String extension = getExtension(fileName);
		return extension != null && (extension.toUpperCase().equals(ZIP_FILE_EXTENSION));
	}

	public static boolean isEnumFileExtension(final Class<? extends Enum> enumClazz, final String fileName)
	{
		boolean found = false;

		final String extension = getExtension(fileName);
		if (extension != null)
		{
			try
			{
				// valueOf throws IllegalArgumentException when no constant has that name, so
				// reaching the next line means a match; "photo.jpg" is looked up as "JPG".
				Enum.valueOf(enumClazz, extension.toUpperCase());

				// Control reached this point means that "extension"'s value
				// exists in the enumeration enumClazz
				found = true;
			}
			catch (IllegalArgumentException e)
			{
				// String "extension" is not constant in the enumeration
				// enumClazz
				// Do nothing
			}
		}

		return found;
	}

	/**
	 * Get last part after '.' (fileExtension)
	 *
	 * @param fileName
	 * @return
	 */
	public static String getExtension(final String fileName)
	{
		// Only the last dot counts, so "a.tar.zip" gives "zip"; a null name gives null, which the
		// checks treat as no match.
		return StringUtils.substringAfterLast(fileName, FILE_EXTENSION_SEPARATOR);
	}

	public static Collection getLimitedCollection(final Collection files, final int ITEM_COUNT_TO_PROCESS)
	{
		final Collection fileCollection = new ArrayList();
		final Iterator fileIterator = files.iterator();
		int itemCount = 0;
		// With a limit of 2, at most two elements are copied; a limit of zero or less yields an
		// empty list.
		while (itemCount++ < ITEM_COUNT_TO_PROCESS && fileIterator.hasNext())
		{
			fileCollection.add(fileIterator.next());
		}

		return fileCollection;
	}
}
