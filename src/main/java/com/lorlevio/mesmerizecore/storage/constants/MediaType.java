package com.lorlevio.mesmerizecore.storage.constants;

/*Enum that contains the different types of media*/
public enum MediaType {
	/**
	 * AUDIO, WEB, RSS and SCROLLTEXT also exist in ChannelType, as separate types.
	 */
	IMAGE,
	VIDEO,
	AUDIO,
	SWF,
	PDF,
	ZIP,
	XPS,
	WEB,
	RSS,
	TV,
	SCROLLTEXT,
	YOUTUBEWIDGET,
	TVWIDGET
}
