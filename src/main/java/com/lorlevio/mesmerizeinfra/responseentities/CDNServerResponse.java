/*
 * Holds a CDN server reply for Jackson, with the root wrapper named cdnServerResponse. JSON fields
 * not declared here are skipped instead of failing the parse. The type parameter sets the element
 * type of entities, and entities stays null when the reply leaves it out.
 */
package com.lorlevio.mesmerizeinfra.responseentities;

import com.lorlevio.mesmerizeinfra.constants.CDNServerResponseStatus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonRootName;

/**
 * Reply of the CDN (distribution) server: a status, the entities asked for and an error text.
 */
@JsonRootName(value = "cdnServerResponse")
@JsonIgnoreProperties(ignoreUnknown = true)
public class CDNServerResponse<T> {

	private CDNServerResponseStatus status;
	private List<T> entities;
	private String errorText;

	public CDNServerResponseStatus getStatus() {
		return status;
	}

	public void setStatus(CDNServerResponseStatus status) {
		this.status = status;
	}

	public List<T> getEntities() {
		return entities;
	}

	public void setEntities(List<T> entities) {
		this.entities = entities;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}
}
