/*
 * Static settings shared across the client; PATH stays null until setPATH is called.
 */
package com.lorlevio.FileShipper.Utils;

public class Config
{

	public static final String UPLOADURL = null;
	/**
	 * The value is 32 * 1024 = 32768.
	 */
	public static double PACKETSIZE = 32 * 1024;
	public static int maxNumberOfDays = 1;
	public static String PATH = null;

	public static String getPATH()
	{
		return PATH;
	}

	public static void setPATH(String pATH)
	{
		PATH = pATH;
	}

}
