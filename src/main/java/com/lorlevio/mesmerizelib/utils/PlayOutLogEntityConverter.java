/*
 * Turns one current-daypart playlist item into a PlayOutLogEntity record describing what was
 * played and when. Each static method copies fields from one playlist type and stamps the layer:
 * both layer 1 variants become content-layer records with channel, schedule and layout data, while
 * layer 2 becomes an ad-layer record carrying media plan and proposal ids. Every method derives a
 * separate play-out date from the start time and returns a newly built entity.
 */
package com.lorlevio.mesmerizelib.utils;

import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.Layer;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizeinfra.transiententities.PlayOutLogEntity;

import java.util.Calendar;

import org.apache.commons.lang.time.DateUtils;

/**
 * Final with a private constructor, so it is used only through its static methods.
 */
public final class PlayOutLogEntityConverter {

    private PlayOutLogEntityConverter() {
        // utility class
    }

    public static PlayOutLogEntity convertLayer1CurrentPlayListEntity(Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart) {

        PlayOutLogEntity playOutLogEntity = new PlayOutLogEntity();
        playOutLogEntity.setAspectRatio(layer1PlayListForCurrentDayPart.getAspectRatio());
        playOutLogEntity.setChannelGrade(layer1PlayListForCurrentDayPart.getChannelGrade());
        playOutLogEntity.setChannelId(layer1PlayListForCurrentDayPart.getChannelID());
        playOutLogEntity.setContentScheduleId(layer1PlayListForCurrentDayPart.getContentScheduleID());
        playOutLogEntity.setDayPartId(layer1PlayListForCurrentDayPart.getDayPartId());
        playOutLogEntity.setDisplayName(layer1PlayListForCurrentDayPart.getDisplayName());
        playOutLogEntity.setLayoutId(layer1PlayListForCurrentDayPart.getLayOutId());
        // The source's media type is recorded as the log's media category.
        playOutLogEntity.setMediaCategory(layer1PlayListForCurrentDayPart.getMediaType());
        // The media file value becomes the physical file name in the log.
        playOutLogEntity.setPhysicalFileName(layer1PlayListForCurrentDayPart.getMediaFile());
        // Truncating to DAY_OF_MONTH zeroes hour, minute, second and millisecond, so a start at
        // 14:35:20.500 yields midnight at the start of that same day; a null start time makes
        // truncate throw IllegalArgumentException.
        playOutLogEntity.setPlayOutDate(DateUtils.truncate(layer1PlayListForCurrentDayPart.getPlayOutStartTime(), Calendar.DAY_OF_MONTH));
        playOutLogEntity.setPlayOutStartTime(layer1PlayListForCurrentDayPart.getPlayOutStartTime());
        playOutLogEntity.setPlayOutEndTime(layer1PlayListForCurrentDayPart.getPlayOutEndTime());
        playOutLogEntity.setMediaServerId(layer1PlayListForCurrentDayPart.getMediaServerId());
        // Layer 1 items are always logged on the content layer.
        playOutLogEntity.setLayer(Layer.ContentLayer);
        return playOutLogEntity;

    }

    /**
     * A manual layout item is logged like layer 1, with its manual layout id.
     */
    public static PlayOutLogEntity convertLayer1ManualCurrentPlayListEntity(Layer1ManualPlayListForCurrentDayPart manualItem) {

        PlayOutLogEntity playOutLogEntity = new PlayOutLogEntity();
        playOutLogEntity.setAspectRatio(manualItem.getAspectRatio());
        playOutLogEntity.setChannelGrade(manualItem.getChannelGrade());
        playOutLogEntity.setChannelId(manualItem.getChannelID());
        playOutLogEntity.setContentScheduleId(manualItem.getContentScheduleID());
        playOutLogEntity.setDayPartId(manualItem.getDayPartId());
        playOutLogEntity.setDisplayName(manualItem.getDisplayName());
        playOutLogEntity.setLayoutId(manualItem.getLayOutId());
        playOutLogEntity.setMediaCategory(manualItem.getMediaType());
        playOutLogEntity.setPhysicalFileName(manualItem.getMediaFile());
        // Same day truncation as layer 1, so manual and scheduled items share one play-out date
        // rule.
        playOutLogEntity.setPlayOutDate(DateUtils.truncate(manualItem.getPlayOutStartTime(), Calendar.DAY_OF_MONTH));
        playOutLogEntity.setPlayOutStartTime(manualItem.getPlayOutStartTime());
        playOutLogEntity.setPlayOutEndTime(manualItem.getPlayOutEndTime());
        playOutLogEntity.setMediaServerId(manualItem.getMediaServerId());
        // Manual items are logged on the content layer too, so the layer alone does not tell them
        // apart from scheduled layer 1 items.
        playOutLogEntity.setLayer(Layer.ContentLayer);
        return playOutLogEntity;

    }

    public static PlayOutLogEntity convertLayer2CurrentPlayListEntity(Layer2PlayListForCurrentDayPart layer2PlayListForCurrentDayPart) {

        PlayOutLogEntity playOutLogEntity = new PlayOutLogEntity();
        // Ad items carry media plan and proposal ids in place of the channel, grade, schedule and
        // layout fields, which this method never sets.
        playOutLogEntity.setMediaPlanId(layer2PlayListForCurrentDayPart.getMediaPlanId());
        playOutLogEntity.setProposalId(layer2PlayListForCurrentDayPart.getProposalId());
        playOutLogEntity.setDayPartId(layer2PlayListForCurrentDayPart.getDayPartId());
        playOutLogEntity.setMediaCategory(layer2PlayListForCurrentDayPart.getMediaType());
        playOutLogEntity.setPhysicalFileName(layer2PlayListForCurrentDayPart.getMediaFile());
        // The start time must be non-null here as well, since the date is truncated from it.
        playOutLogEntity.setPlayOutDate(DateUtils.truncate(layer2PlayListForCurrentDayPart.getPlayOutStartTime(), Calendar.DAY_OF_MONTH));
        playOutLogEntity.setPlayOutStartTime(layer2PlayListForCurrentDayPart.getPlayOutStartTime());
        playOutLogEntity.setPlayOutEndTime(layer2PlayListForCurrentDayPart.getPlayOutEndTime());
        playOutLogEntity.setMediaServerId(layer2PlayListForCurrentDayPart.getMediaServerId());
        playOutLogEntity.setDisplayName(layer2PlayListForCurrentDayPart.getDisplayName());
        playOutLogEntity.setLayer(Layer.AdLayer);
        // The aspect ratio is not read from the source item; ad records are always marked full
        // screen.
        playOutLogEntity.setAspectRatio(AspectRatio.FULLSCREEN);
        return playOutLogEntity;

    }
}
