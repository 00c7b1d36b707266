/*
 * Result of an activation-code check: ids and names for a media server, host and sub-organisation,
 * plus a repeater URL. It is a mutable bean with no annotations or checks; longs default to 0 and
 * Strings to null. Only toString does work, building a three-line text from the three names.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import org.apache.commons.lang.StringUtils;

public class VerifyActivationCodeResponseEntity {

	private long mediaServerId;

	private String mediaServerName;

	private long hostId;

	private String hostName;

	private long subOrgId;

	private String subOrgName;

	private String repeaterUrl;

	public long getMediaServerId() {
		return mediaServerId;
	}

	public void setMediaServerId(long mediaServerId) {
		this.mediaServerId = mediaServerId;
	}

	public String getMediaServerName() {
		return mediaServerName;
	}

	public void setMediaServerName(String mediaServerName) {
		this.mediaServerName = mediaServerName;
	}

	public long getHostId() {
		return hostId;
	}

	public void setHostId(long hostId) {
		this.hostId = hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public long getSubOrgId() {
		return subOrgId;
	}

	public void setSubOrgId(long subOrgId) {
		this.subOrgId = subOrgId;
	}

	public String getSubOrgName() {
		return subOrgName;
	}

	public void setSubOrgName(String subOrgName) {
		this.subOrgName = subOrgName;
	}

	public String getRepeaterUrl() {
		return repeaterUrl;
	}

	public void setRepeaterUrl(String repeaterUrl) {
		this.repeaterUrl = repeaterUrl;
	}

	@Override
	public String toString() {
		// Each name is upper-cased by StringUtils.upperCase in the default locale, so output can
		// vary by locale. For example, mediaServerName "lobby-1" gives the line "MediaServer Name
		// = LOBBY-1". The three lines are joined by "\n" with no newline at the end.
		StringBuilder stringBuilder = new StringBuilder();
		// A name that was never set shows as null. The ids and repeaterUrl are left out of the text.
		String msName = "MediaServer Name" + " = " + StringUtils.upperCase(mediaServerName);
		String hName = "Host Name" + " = " + StringUtils.upperCase(hostName);
		String soName = "SubOrg Name" + " = " + StringUtils.upperCase(subOrgName);
		stringBuilder.append(msName).append("\n").append(hName).append("\n").append(soName);
		return stringBuilder.toString();
	}

}
