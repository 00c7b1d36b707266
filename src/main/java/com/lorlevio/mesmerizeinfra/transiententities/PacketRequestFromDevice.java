/*
 * Device request that carries a device id and an authentication key, with the same field names in
 * JSON and XML. Unlike the acknowledgement, Simple XML writes both values as child elements rather
 * than attributes, e.g. <deviceId>42</deviceId>.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonRootName(value = "packetRequestFromDevice")
@Root(name = "packetRequestFromDevice")
public class PacketRequestFromDevice {

	@JsonProperty(value = "deviceId")
	@Element(name = "deviceId")
	private long deviceId;
	
	@JsonProperty(value = "authenticationKey")
	@Element(name = "authenticationKey")
	private String authenticationKey;

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public String getAuthenticationKey() {
		return authenticationKey;
	}

	public void setAuthenticationKey(String authenticationKey) {
		this.authenticationKey = authenticationKey;
	}

}
