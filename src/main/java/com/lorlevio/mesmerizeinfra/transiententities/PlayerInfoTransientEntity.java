/*
 * JSON profile that a player sends about itself: the server id and key, OS and player kind,
 * version, and a set of CPU, video, memory and disk readings. Jackson maps each field through the
 * key in its annotation. Every key matches the field name except the one for authenticationKey.
 * Most hardware readings are free Strings, so units and formats are whatever the sender chose;
 * only mediaServerId and diskSize are numbers. The class carries a Simple XML @Root but no Simple
 * XML field annotations.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import com.lorlevio.mesmerizeinfra.constants.PlayerOS;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Root;

@JsonRootName(value = "playerInfoTransientEntity")
@Root(name = "playerInfoTransientEntity")
public class PlayerInfoTransientEntity {

	/**
	 * Primitive long: absent in JSON means 0.
	 */
	@JsonProperty(value = "mediaServerId")
	private long mediaServerId;
	
	/**
	 * The JSON key is spelled authenticationKay, not like the field. The payload
	 * {"authenticationKay":"abc"} sets authenticationKey to "abc"; a key spelled authenticationKey
	 * is not the one this annotation names.
	 */
	@JsonProperty(value = "authenticationKay")
	private String authenticationKey;

	/**
	 * Enum names must match exactly: "WIN", "LIN", "AND" or "None". "NONE" fits SignagePlayerType
	 * but not this enum.
	 */
	@JsonProperty(value = "playerOS")
	private PlayerOS playerOS;

	/**
	 * Version is kept as text, so "10.2" and "10.10" are compared only as strings if anyone
	 * compares them.
	 */
	@JsonProperty(value = "playerVersion")
	private String playerVersion;

	/**
	 * Accepts "NONE", "AUDIO" or "VIDEO" as written in the enum; note the case differs from
	 * PlayerOS's None.
	 */
	@JsonProperty(value = "signagePlayerType")
	private SignagePlayerType signagePlayerType;

	/**
	 * osCaption and osName are separate free-text values with no link checked against playerOS.
	 */
	@JsonProperty(value = "osCaption")
	private String osCaption;

	@JsonProperty(value = "osName")
	private String osName;

	/**
	 * Clock speed is text, with no unit fixed here, so a value such as "2400" or "2.4 GHz" is
	 * stored as sent.
	 */
	@JsonProperty(value = "processorClockSpeed")
	private String processorClockSpeed;

	@JsonProperty(value = "processorName")
	private String processorName;

	/**
	 * The video RAM and the refresh rate and processor values that follow are opaque Strings; min
	 * and max rates are not compared.
	 */
	@JsonProperty(value = "videoRam")
	private String videoRam;

	@JsonProperty(value = "videoMaxRefreshRate")
	private String videoMaxRefreshRate;

	@JsonProperty(value = "videoMinRefreshRate")
	private String videoMinRefreshRate;

	@JsonProperty(value = "videoProcessor")
	private String videoProcessor;

	/**
	 * Memory width and speed are Strings, not parsed numbers.
	 */
	@JsonProperty(value = "physicalMemDataWidth")
	private String physicalMemDataWidth;

	@JsonProperty(value = "physicalMemDataSpeed")
	private String physicalMemDataSpeed;

	/**
	 * Start and end addresses are held as text, so any range arithmetic must first parse them from
	 * the sender's format.
	 */
	@JsonProperty(value = "memArrayEndAddress")
	private String memArrayEndAddress;

	@JsonProperty(value = "memArrayStartAddress")
	private String memArrayStartAddress;

	/**
	 * The only numeric hardware value; a primitive long, so a missing key gives 0.
	 */
	@JsonProperty(value = "diskSize")
	private long diskSize;
	
	
	

	public long getMediaServerId() {
		return mediaServerId;
	}

	public void setMediaServerId(long mediaServerId) {
		this.mediaServerId = mediaServerId;
	}

	public String getAuthenticationKey() {
		return authenticationKey;
	}

	public void setAuthenticationKey(String authenticationKey) {
		this.authenticationKey = authenticationKey;
	}

	public PlayerOS getPlayerOS() {
		return playerOS;
	}

	public void setPlayerOS(PlayerOS playerOS) {
		this.playerOS = playerOS;
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public void setPlayerVersion(String playerVersion) {
		this.playerVersion = playerVersion;
	}

	public SignagePlayerType getSignagePlayerType() {
		return signagePlayerType;
	}

	public void setSignagePlayerType(SignagePlayerType signagePlayerType) {
		this.signagePlayerType = signagePlayerType;
	}

	public String getOsCaption() {
		return osCaption;
	}

	public void setOsCaption(String osCaption) {
		this.osCaption = osCaption;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getProcessorClockSpeed() {
		return processorClockSpeed;
	}

	public void setProcessorClockSpeed(String processorClockSpeed) {
		this.processorClockSpeed = processorClockSpeed;
	}

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public String getVideoRam() {
		return videoRam;
	}

	public void setVideoRam(String videoRam) {
		this.videoRam = videoRam;
	}

	public String getVideoMaxRefreshRate() {
		return videoMaxRefreshRate;
	}

	public void setVideoMaxRefreshRate(String videoMaxRefreshRate) {
		this.videoMaxRefreshRate = videoMaxRefreshRate;
	}

	public String getVideoMinRefreshRate() {
		return videoMinRefreshRate;
	}

	public void setVideoMinRefreshRate(String videoMinRefreshRate) {
		this.videoMinRefreshRate = videoMinRefreshRate;
	}

	public String getVideoProcessor() {
		return videoProcessor;
	}

	public void setVideoProcessor(String videoProcessor) {
		this.videoProcessor = videoProcessor;
	}

	public String getPhysicalMemDataWidth() {
		return physicalMemDataWidth;
	}

	public void setPhysicalMemDataWidth(String physicalMemDataWidth) {
		this.physicalMemDataWidth = physicalMemDataWidth;
	}

	public String getPhysicalMemDataSpeed() {
		return physicalMemDataSpeed;
	}

	public void setPhysicalMemDataSpeed(String physicalMemDataSpeed) {
		this.physicalMemDataSpeed = physicalMemDataSpeed;
	}

	public String getMemArrayEndAddress() {
		return memArrayEndAddress;
	}

	public void setMemArrayEndAddress(String memArrayEndAddress) {
		this.memArrayEndAddress = memArrayEndAddress;
	}

	public String getMemArrayStartAddress() {
		return memArrayStartAddress;
	}

	public void setMemArrayStartAddress(String memArrayStartAddress) {
		this.memArrayStartAddress = memArrayStartAddress;
	}

	public long getDiskSize() {
		return diskSize;
	}

	public void setDiskSize(long diskSize) {
		this.diskSize = diskSize;
	}

}
