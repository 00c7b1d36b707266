package com.lorlevio.mesmerizecore.storage.constants;

/*
 * Types of control files, among them:
 * Channels.cpls (Channel Platform List File)
 * Ads.apls (Ad Platform List File)
 * Reports.rpts (Reports Platform List File)
 * Deployment.dprt (Deployment Platform List File)
 */
public enum ControlFileType {
	/**
	 * The first four match the suffixes listed above, in upper case.
	 */
	CPLS, APLS, RPTS, DPRT, CHNL, FPLS, PCTL, CTLS, CTRLDICT, PPRF, TWITTER, GOOGLECAL, GOOGLEYOUTUBE, WEATHER, EXCHANGE
}
