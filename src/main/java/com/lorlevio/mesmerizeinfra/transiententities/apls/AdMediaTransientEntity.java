package com.lorlevio.mesmerizeinfra.transiententities.apls;

import com.lorlevio.mesmerizeinfra.transiententities.MediaTransientEntity;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonRootName;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @class Media class for ad play list transient entity.
 */
@Root(name = "adMedia")
@JsonRootName(value = "adMedia")
public class AdMediaTransientEntity extends MediaTransientEntity {

	/**
	 * Primitive, so an unset id reads as 0 rather than null; the same holds for saleProposalId.
	 */
	@Element(name = "mediaPlanId")
	@JsonProperty(value = "mediaPlanId")
	private int mediaPlanId;

	/**
	 * Each field uses the same name in XML and JSON, so renaming only one annotation makes the two
	 * formats disagree.
	 */
	@Element(name = "saleProposalId")
	@JsonProperty(value = "saleProposalId")
	private int saleProposalId;

	/**
	 * 
	 * @return the mediaPlanId
	 */
	public int getMediaPlanId() {
		return mediaPlanId;
	}

	/**
	 * 
	 * @param mediaPlanId
	 *            the mediaPlanId to set
	 */
	public void setMediaPlanId(int mediaPlanId) {
		this.mediaPlanId = mediaPlanId;
	}

	/**
	 * 
	 * @return the saleProposalId
	 */
	public int getSaleProposalId() {
		return saleProposalId;
	}

	/**
	 * 
	 * @param saleProposalId
	 *            the saleProposalId to set
	 */
	public void setSaleProposalId(int saleProposalId) {
		this.saleProposalId = saleProposalId;
	}

}
