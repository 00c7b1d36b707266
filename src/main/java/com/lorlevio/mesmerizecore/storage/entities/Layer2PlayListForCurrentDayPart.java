/*
 * Maps one row of Layer2PlayListForCurrentDayPart through ORMLite, adding a generated key and the
 * proposal and media plan identifiers to whatever columns CurrentPlayListEntity maps into the same
 * table. It is Serializable, and all three of its own fields are read and written through their
 * getters and setters.
 */
package com.lorlevio.mesmerizecore.storage.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

//All layer 2 entries in playlist for current DP
@DatabaseTable(tableName = "Layer2PlayListForCurrentDayPart")
public class Layer2PlayListForCurrentDayPart extends CurrentPlayListEntity implements Serializable {

    @DatabaseField(columnName = "Layer2PlayListForDPPK", useGetSet = true, generatedId = true, canBeNull = false)
    private int layer2PlayListForDPPK;

    /**
     * Stored as long, so values copied from Layer2PlayList's int fields fit without loss.
     */
    @DatabaseField(columnName = "ProposalId", useGetSet = true, canBeNull = false)
    private long proposalId;

    @DatabaseField(columnName = "MediaPlanId", useGetSet = true, canBeNull = false)
    private long mediaPlanId;


    public int getLayer2PlayListForDPPK() {
        return layer2PlayListForDPPK;
    }

    public void setLayer2PlayListForDPPK(int layer2PlayListForDPPK) {
        this.layer2PlayListForDPPK = layer2PlayListForDPPK;
    }

    public long getProposalId() {
        return proposalId;
    }

    public void setProposalId(long proposalId) {
        this.proposalId = proposalId;
    }

    public long getMediaPlanId() {
        return mediaPlanId;
    }

    public void setMediaPlanId(long mediaPlanId) {
        this.mediaPlanId = mediaPlanId;
    }
}
