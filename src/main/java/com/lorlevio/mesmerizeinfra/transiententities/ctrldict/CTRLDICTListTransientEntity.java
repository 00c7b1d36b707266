/*
 * Wraps a list of control dictionary entries so the whole set travels as one document, with root
 * "ctrldict" in both XML and JSON.
 */
package com.lorlevio.mesmerizeinfra.transiententities.ctrldict;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * List Of Control Dictionary Entity
 * 
 */
@Root(name = "ctrldict")
@JsonRootName(value = "ctrldict")
public class CTRLDICTListTransientEntity implements Serializable {

	@ElementList(name="ctrldictTransEntityList")
	@JsonProperty("ctrldictTransEntityList")
	private List<CTRLDICTTransientEntity> ctrldictTransEntityList;

	public List<CTRLDICTTransientEntity> getCtrldictTransEntityList() {
		return ctrldictTransEntityList;
	}

	public void setCtrldictTransEntityList(
			List<CTRLDICTTransientEntity> ctrldictTransEntityList) {
		this.ctrldictTransEntityList = ctrldictTransEntityList;
	}

}
