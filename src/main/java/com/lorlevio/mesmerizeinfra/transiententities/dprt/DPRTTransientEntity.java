/*
 * Groups day parts into one list under the root "dayParts" for both XML and JSON. Each element is
 * a DayPartsForMediaServerEntity that carries its own mediaServerId, so one list can hold entries
 * for several servers.
 */
package com.lorlevio.mesmerizeinfra.transiententities.dprt;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Day Parts Transient Entity
 * 
 */
@Root(name = "dayParts")
@JsonRootName(value="dayParts")
public class DPRTTransientEntity implements Serializable {

  
	@ElementList(name="dayPartsForMediaServerEntityList")
	@JsonProperty("dayPartsForMediaServerEntityList")
	private List<DayPartsForMediaServerEntity> dayPartsForMediaServerEntityList;

	public List<DayPartsForMediaServerEntity> getDayPartsForMediaServerEntityList() {
		return dayPartsForMediaServerEntityList;
	}

	public void setDayPartsForMediaServerEntityList(
			List<DayPartsForMediaServerEntity> dayPartsForMediaServerEntityList) {
		this.dayPartsForMediaServerEntityList = dayPartsForMediaServerEntityList;
	}

	
}
