package com.lorlevio.mesmerizeinfra.transiententities.cpls;

import com.lorlevio.mesmerizeinfra.transiententities.MediaTransientEntity;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * @class Media class for content play list transient entity.
 */
@Root(name = "contentMedia")
@JsonRootName(value = "contentMedia")
public class ContentMediaTransientEntity extends MediaTransientEntity {

	@Element(name = "contentScheduleId")
	@JsonProperty(value = "contentScheduleId")
	private long contentScheduleId;

	/**
	 * @return the contentScheduleId
	 */
	public long getContentScheduleId() {
		return contentScheduleId;
	}

	/**
	 * @param contentScheduleId
	 *            the contentScheduleId to set
	 */
	public void setContentScheduleId(long contentScheduleId) {
		this.contentScheduleId = contentScheduleId;
	}
}
