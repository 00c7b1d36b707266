/*
 * Describes one control dictionary entry: for a media server, device and device model, which
 * control mechanism and control action apply, and the control string tied to them. Instances are
 * grouped in CTRLDICTListTransientEntity and have no Simple @Root of their own, so in XML they
 * appear as entries of that list. Each field uses the same name for XML and JSON.
 */
package com.lorlevio.mesmerizeinfra.transiententities.ctrldict;

import com.lorlevio.mesmerizecore.storage.constants.ControlAction;
import com.lorlevio.mesmerizecore.storage.constants.ControlMechanism;
import com.lorlevio.mesmerizecore.storage.constants.Device;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;

/**Control Dictionary Entity
 * 
 */
@JsonRootName(value="ctrlDICTTransEntity")
public class CTRLDICTTransientEntity implements Serializable{
	
	/**
	 * mediaServerId is a primitive long, so an entry built without calling the setter reports 0
	 * rather than null.
	 */
	@Element(name="mediaServerId")
	@JsonProperty("mediaServerId")
	private long mediaServerId;
	
	@Element(name="device")
	@JsonProperty("device")
	private Device device;
	
	@Element(name="deviceModel")
	@JsonProperty("deviceModel")
	private String deviceModel;
	
	@Element(name="controlMechanism")
	@JsonProperty("controlMechanism")
	private ControlMechanism controlMechanism;
	
	/**
	 * Typed as the ControlAction enum, whereas the ctls entity carries its action as a plain
	 * String; nothing in this class converts between the two.
	 */
	@Element(name="controlAction")
	@JsonProperty("controlAction")
	private ControlAction controlAction;
	
	@Element(name="controlString")
	@JsonProperty("controlString")
	private String controlString;

	public long getMediaServerId() {
		return mediaServerId;
	}

	public void setMediaServerId(long mediaServerId) {
		this.mediaServerId = mediaServerId;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public ControlMechanism getControlMechanism() {
		return controlMechanism;
	}

	public void setControlMechanism(ControlMechanism controlMechanism) {
		this.controlMechanism = controlMechanism;
	}

	public ControlAction getControlAction() {
		return controlAction;
	}

	public void setControlAction(ControlAction controlAction) {
		this.controlAction = controlAction;
	}

	public String getControlString() {
		return controlString;
	}

	public void setControlString(String controlString) {
		this.controlString = controlString;
	}
	
	
	
}
