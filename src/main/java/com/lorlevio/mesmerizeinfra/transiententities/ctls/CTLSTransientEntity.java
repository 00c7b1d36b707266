/*
 * Carries one scheduled control command for a device, written to XML by Simple and to JSON by
 * Jackson under the root "ctls" with matching field names; callers fill it through the setters and
 * the serializers read it back through the annotated fields.
 */
package com.lorlevio.mesmerizeinfra.transiententities.ctls;

import com.lorlevio.mesmerizecore.storage.constants.Device;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Control List Transient Entity
 * 
 */
@Root(name = "ctls")
@JsonRootName(value="ctls")
public class CTLSTransientEntity implements Serializable {


	@Element(name="device")
	@JsonProperty("device")
	private Device device;
	
	@Element(name="scheduleDate")
	@JsonProperty("scheduleDate")
	private Date scheduleDate;
	
	/**
	 * controlAction is a plain String here, unlike the ControlAction enum in the control
	 * dictionary entity, so no value check happens when it is set.
	 */
	@Element(name="controlAction")
	@JsonProperty("controlAction")
	private String controlAction;
	
	/**
	 * controlScheduleId is a primitive long, so an entity built without calling the setter reports
	 * 0 rather than null.
	 */
	@Element(name="controlScheduleId")
	@JsonProperty("controlScheduleId")
	private long controlScheduleId;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public String getControlAction() {
		return controlAction;
	}

	public void setControlAction(String controlAction) {
		this.controlAction = controlAction;
	}

	public long getControlScheduleId() {
		return controlScheduleId;
	}

	public void setControlScheduleId(long controlScheduleId) {
		this.controlScheduleId = controlScheduleId;
	}
	


}
