/*
 * Carries three identity strings for the device. Each is annotated with the same name for both
 * Jackson JSON and Simple XML, so either serializer writes androidId, manufacturer and model under
 * a deviceRegistryEntity root. No field is checked here, so null values are handled however the
 * chosen serializer handles them.
 */
package com.lorlevio.mesmerizeinfra.transiententities;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The hardware identity sent, encrypted, to the device registry before installation.
 */
@JsonRootName(value = "deviceRegistryEntity")
@Root(name = "deviceRegistryEntity")
public class DeviceRegistryEntity {

	/**
	 * The JSON and XML names are kept identical, so both body formats use the same keys.
	 */
	@JsonProperty(value = "androidId")
	@Element(name = "androidId")
	private String androidId;

	@JsonProperty(value = "manufacturer")
	@Element(name = "manufacturer")
	private String manufacturer;

	@JsonProperty(value = "model")
	@Element(name = "model")
	private String model;

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
