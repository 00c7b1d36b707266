package com.lorlevio.mesmerizecore.storage.constants;

/*Enum that contains the different types of multimedia file extensions*/
public enum MediaFileExtension {
	 /**
	  * Holds every ImageFileExtension and VideoFileExtension constant; add new image or video
	  * extensions here too.
	  */
	 MP4, FLV, JPG, JPEG, TIFF, TIF, PNG, GIF, BMP, PDF, ZIP, XPS, SWF, MP3, AAC
}
