/*
 * Describes a patch for signage players: the player OS and player type it targets, its version and
 * the patch file's name, written under the root "patch" in both XML and JSON.
 */
package com.lorlevio.mesmerizeinfra.transiententities.pctl;

import com.lorlevio.mesmerizeinfra.constants.PlayerOS;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Patch Update PCTL Transient Entity
 * 
 */
@Root(name = "patch")
@JsonRootName(value="patch")
public class PCTLTransientEntity implements Serializable {

	/**
	 * Both target fields are enums, so an unknown name in incoming XML or JSON fails to map rather
	 * than being kept.
	 */
	@Element(name="playerOS")
	@JsonProperty("playerOS")
	private PlayerOS playerOS;
	
	@Element(name="playerType")
	@JsonProperty("playerType")
	private SignagePlayerType playerType;
	
	/**
	 * The version is kept as text, so nothing here parses or orders versions.
	 */
	@Element(name="patchVersion")
	@JsonProperty("patchVersion")
	private String patchVersion;
	
	@Element(name="patchFileName")
	@JsonProperty("patchFileName")
	private String patchFileName;

	public PlayerOS getPlayerOS() {
		return playerOS;
	}

	public void setPlayerOS(PlayerOS playerOS) {
		this.playerOS = playerOS;
	}

	public SignagePlayerType getPlayerType() {
		return playerType;
	}

	public void setPlayerType(SignagePlayerType playerType) {
		this.playerType = playerType;
	}

	public String getPatchFileName() {
		return patchFileName;
	}

	public void setPatchFileName(String patchFileName) {
		this.patchFileName = patchFileName;
	}

	public String getPatchVersion() {
		return patchVersion;
	}

	public void setPatchVersion(String patchVersion) {
		this.patchVersion = patchVersion;
	}
	
	
	
}
