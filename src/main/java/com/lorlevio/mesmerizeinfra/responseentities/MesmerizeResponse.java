/*
 * Holds a Mesmerize server reply for Jackson, with the root wrapper named mesmerizeResponse.
 * Unknown JSON fields are ignored, so fields added to the reply do not break parsing. The caller's
 * type parameter sets the element type of entities.
 */
package com.lorlevio.mesmerizeinfra.responseentities;

import com.lorlevio.mesmerizeinfra.constants.MesmerizeResponseStatus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonRootName;

/**
 * Reply of the Mesmerize server: a status, the entities asked for, the id of a created entity and
 * an error text.
 */
@JsonRootName(value = "mesmerizeResponse")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MesmerizeResponse<T> {

	private MesmerizeResponseStatus status;
	private List<T> entities;
	/**
	 * Kept as a String, not a number; it is null when the reply has no entityId field.
	 */
	private String entityId;
	private String errorText;

	public MesmerizeResponseStatus getStatus() {
		return status;
	}

	public void setStatus(MesmerizeResponseStatus status) {
		this.status = status;
	}

	public List<T> getEntities() {
		return entities;
	}

	public void setEntities(List<T> entities) {
		this.entities = entities;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}
}
