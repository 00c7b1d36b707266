package com.lorlevio.mesmerizeinfra.transiententities.pprf;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Root;

/**
 * Both the JSON and the XML root are named "mediaPlayerPreferencesEntity", so renaming this class
 * leaves the wire format unchanged. Fields left unset arrive as null for strings, 0 for ints and
 * false for booleans.
 */
@JsonRootName("mediaPlayerPreferencesEntity")
@Root(name="mediaPlayerPreferencesEntity") 
public class PPRFTransientEntity implements Serializable {

	/**
	 * This field is private while most others are protected, so subclasses can reach it only
	 * through its accessors. It is a long here, whereas RPTSTransientEntity carries mediaServerId
	 * as a String.
	 */
	private long mediaServerId;
	protected String stTextFont;
	protected int stTextFontSize;
	protected String stTextBackgroundColor;
	protected String stTextForegroundColor;
	protected String rssTextFont;
	protected int rssTextFontSize;
	protected String rssTextBackgroundColor;
	protected String rssTextForegroundColor;
	/**
	 * The bean property is named after the accessors as "interactiveIdleTime", even though the
	 * setter's parameter is called idleTime. This value is separate from preferencesIdleTime, and
	 * setting one never changes the other.
	 */
	protected int interactiveIdleTime;
	protected int preferencesIdleTime;
	protected String layoutBackgroundColor;
	/**
	 * The boolean flags use "is" getters, so their property names drop the prefix, for example
	 * isPulsateImages gives "pulsateImages".
	 */
	protected boolean pulsateImages;
	protected boolean dynaZoning;
	protected boolean layoutsByPrimary;	
	protected boolean shuffleAudioPlaylist;
	protected String tvMode;
	private String proxyUserName;
	private String proxyPassword;
	
	/**
	 * @return the mediaServerId
	 */
	public long getMediaServerId() {
		return mediaServerId;
	}
	/**
	 * @param mediaServerId the mediaServerId to set
	 */
	public void setMediaServerId(long mediaServerId) {
		this.mediaServerId = mediaServerId;
	}
	/**
	 * @return the stTextFont
	 */
	public String getStTextFont() {
		return stTextFont;
	}
	/**
	 * @param stTextFont the stTextFont to set
	 */
	public void setStTextFont(String stTextFont) {
		this.stTextFont = stTextFont;
	}
	/**
	 * @return the stTextFontSize
	 */
	public int getStTextFontSize() {
		return stTextFontSize;
	}
	/**
	 * @param stTextFontSize the stTextFontSize to set
	 */
	public void setStTextFontSize(int stTextFontSize) {
		this.stTextFontSize = stTextFontSize;
	}
	/**
	 * @return the stTextBackgroundColor
	 */
	public String getStTextBackgroundColor() {
		return stTextBackgroundColor;
	}
	/**
	 * @param stTextBackgroundColor the stTextBackgroundColor to set
	 */
	public void setStTextBackgroundColor(String stTextBackgroundColor) {
		this.stTextBackgroundColor = stTextBackgroundColor;
	}
	/**
	 * @return the stTextForegroundColor
	 */
	public String getStTextForegroundColor() {
		return stTextForegroundColor;
	}
	/**
	 * @param stTextForegroundColor the stTextForegroundColor to set
	 */
	public void setStTextForegroundColor(String stTextForegroundColor) {
		this.stTextForegroundColor = stTextForegroundColor;
	}
	/**
	 * @return the rssTextFont
	 */
	public String getRssTextFont() {
		return rssTextFont;
	}
	/**
	 * @param rssTextFont the rssTextFont to set
	 */
	public void setRssTextFont(String rssTextFont) {
		this.rssTextFont = rssTextFont;
	}
	/**
	 * @return the rssTextFontSize
	 */
	public int getRssTextFontSize() {
		return rssTextFontSize;
	}
	/**
	 * @param rssTextFontSize the rssTextFontSize to set
	 */
	public void setRssTextFontSize(int rssTextFontSize) {
		this.rssTextFontSize = rssTextFontSize;
	}
	/**
	 * @return the rssTextBackgroundColor
	 */
	public String getRssTextBackgroundColor() {
		return rssTextBackgroundColor;
	}
	/**
	 * @param rssTextBackgroundColor the rssTextBackgroundColor to set
	 */
	public void setRssTextBackgroundColor(String rssTextBackgroundColor) {
		this.rssTextBackgroundColor = rssTextBackgroundColor;
	}
	/**
	 * @return the rssTextForegroundColor
	 */
	public String getRssTextForegroundColor() {
		return rssTextForegroundColor;
	}
	/**
	 * @param rssTextForegroundColor the rssTextForegroundColor to set
	 */
	public void setRssTextForegroundColor(String rssTextForegroundColor) {
		this.rssTextForegroundColor = rssTextForegroundColor;
	}
	/**
	 * @return the idleTime
	 */
	public int getInteractiveIdleTime() {
		return interactiveIdleTime;
	}
	/**
	 * @param idleTime the idleTime to set
	 */
	public void setInteractiveIdleTime(int idleTime) {
		// This setter writes only interactiveIdleTime. preferencesIdleTime changes only through
		// setPreferencesIdleTime.
		this.interactiveIdleTime = idleTime;
	}
	/**
	 * @return the layoutBackgroundColor
	 */
	public String getLayoutBackgroundColor() {
		return layoutBackgroundColor;
	}
	/**
	 * @param layoutBackgroundColor the layoutBackgroundColor to set
	 */
	public void setLayoutBackgroundColor(String layoutBackgroundColor) {
		this.layoutBackgroundColor = layoutBackgroundColor;
	}
	/**
	 * @return the pulsateImages
	 */
	public boolean isPulsateImages() {
		return pulsateImages;
	}
	/**
	 * @param pulsateImages the pulsateImages to set
	 */
	public void setPulsateImages(boolean pulsateImages) {
		this.pulsateImages = pulsateImages;
	}
	/**
	 * @return the dynaZoning
	 */
	public boolean isDynaZoning() {
		return dynaZoning;
	}
	/**
	 * @param dynaZoning the dynaZoning to set
	 */
	public void setDynaZoning(boolean dynaZoning) {
		this.dynaZoning = dynaZoning;
	}
	/**
	 * @return the layoutsByPrimary
	 */
	public boolean isLayoutsByPrimary() {
		return layoutsByPrimary;
	}
	/**
	 * @param layoutsByPrimary the layoutsByPrimary to set
	 */
	public void setLayoutsByPrimary(boolean layoutsByPrimary) {
		this.layoutsByPrimary = layoutsByPrimary;
	}
	/**
	 * @return the shuffleAudioPlaylist
	 */
	public boolean isShuffleAudioPlaylist() {
		return shuffleAudioPlaylist;
	}
	/**
	 * @param shuffleAudioPlaylist the shuffleAudioPlaylist to set
	 */
	public void setShuffleAudioPlaylist(boolean shuffleAudioPlaylist) {
		this.shuffleAudioPlaylist = shuffleAudioPlaylist;
	}
	/**
	 * @return the tvMode
	 */
	public String getTvMode() {
		return tvMode;
	}
	/**
	 * @param tvMode the tvMode to set
	 */
	public void setTvMode(String tvMode) {
		this.tvMode = tvMode;
	}
	/**
	 * These accessors follow the same naming pattern as the rest, so the property is
	 * "preferencesIdleTime". The order of methods in the class does not affect the property name.
	 */
	public int getPreferencesIdleTime() {
		return preferencesIdleTime;
	}
	public void setPreferencesIdleTime(int preferencesIdleTime) {
		this.preferencesIdleTime = preferencesIdleTime;
	}
	/**
	 * The proxy credentials are plain Strings with public accessors like every other field. Any
	 * serializer that walks the getters therefore handles them the same way.
	 */
	public String getProxyUserName() {
		return proxyUserName;
	}
	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
	}
	public String getProxyPassword() {
		return proxyPassword;
	}
	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
