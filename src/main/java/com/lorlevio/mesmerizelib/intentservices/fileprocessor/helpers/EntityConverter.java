/*
 * Static converters that turn transient input entities for content and ad play lists, day parts,
 * channels, repeat preferences and control dictionaries into storage entities. Each list converter
 * builds one storage object per element of the input's list, in input order, copying header fields
 * from the wrapper onto every element. The two content play-list converters also URL-decode file
 * names and derive an aspect-ratio class and a thumbnail name through chooseAspectRatio and
 * chooseThumbnail. Play-list and day-part converters return an immutable empty list when there is
 * nothing to convert; channel and control-dictionary converters always build a fresh ArrayList.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers;

import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.AllDayPart;
import com.lorlevio.mesmerizecore.storage.entities.ControlDictionaryEntity;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayList;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayList;
import com.lorlevio.mesmerizecore.storage.entities.Layer2Preferences;
import com.lorlevio.mesmerizecore.utils.TimeUtils;
import com.lorlevio.mesmerizeinfra.transiententities.apls.APLSTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.apls.AdMediaTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.chnl.CHNLTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.chnl.ChannelsForMediaServersEntity;
import com.lorlevio.mesmerizeinfra.transiententities.cpls.CPLSTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.cpls.ContentMediaTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.ctrldict.CTRLDICTListTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.ctrldict.CTRLDICTTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.dprt.DPRTTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.dprt.DayPartsForMediaServerEntity;
import com.lorlevio.mesmerizeinfra.transiententities.fpls.FPLSTransientEntity;
import com.lorlevio.mesmerizeinfra.transiententities.rpts.RPTSTransientEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public final class EntityConverter {

    private static final Logger log = LoggerFactory.getLogger(EntityConverter.class);

    // Prevent instantiation
    private EntityConverter() {

    }
    
    /**
     * Extension appended to every thumbnail name chooseThumbnail builds, including the shared
     * per-type names such as PDF.jpg.
     */
    public static final String THUMBNAIL_FILE_EXTENSION = "jpg";
    
    /**
     * Used by convert2LayerPreferences to spread the repeats of one hour evenly into a loop time
     * in seconds.
     */
    public static final int SECONDS_PER_HOUR = 3600;

    /**
     * Builds one Layer1PlayList per content media item, copying the schedule date and the channel
     * id, type and grade from the wrapper onto each item.
     */
    public static List<Layer1PlayList> convert2Layer1PlayList(CPLSTransientEntity cplsTransientEntity) {
        
        List<Layer1PlayList> playListEntities;
        
        // A null wrapper or a null or empty media list yields the immutable
        // Collections.emptyList(), so callers must not add to the returned list.
        if(cplsTransientEntity != null && !CollectionUtils.isEmpty(cplsTransientEntity.getMediaList())) {
            
            playListEntities = new LinkedList<Layer1PlayList>();

            for (ContentMediaTransientEntity contentMediaTransientEntity : cplsTransientEntity
                    .getMediaList()) {

                Layer1PlayList playList = new Layer1PlayList();
                playList.setPlayListDate(cplsTransientEntity.getScheduleDate());
                playList.setChannelID(cplsTransientEntity.getChannelId());
                playList.setChannelType(cplsTransientEntity.getChannelType());
                playList.setChannelGrade(cplsTransientEntity.getChannelGrade());

                playList.setDuration(contentMediaTransientEntity.getDuration());
                try {
                    // Stores the URL-decoded name, so "my%20clip.mp4" becomes "my clip.mp4"; UTF-8
                    // is supported by every Java runtime, so the catch matters only in principle
                    // and would leave the media file unset.
                    playList.setMediaFile(URLDecoder.decode(
                            contentMediaTransientEntity.getFileName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                playList.setMediaType(contentMediaTransientEntity.getMediaType());
                playList.setAspectRatio(chooseAspectRatio(contentMediaTransientEntity
                        .getAspectRatio()));

                // The thumbnail is derived from the raw, still encoded name, so "my%20clip.mp4" of
                // type VIDEO gives "my%20clip.jpg" rather than a decoded name.
                playList.setIconThumbnail(chooseThumbnail(contentMediaTransientEntity.getFileName(),
                                                          contentMediaTransientEntity
                                                                  .getMediaType()));
                playList.setContentScheduleID(contentMediaTransientEntity.getContentScheduleId());
                playList.setDisplayName(contentMediaTransientEntity.getDisplayName());
                playList.setSearchTags(contentMediaTransientEntity.getSearchTags());
                playListEntities.add(playList);
            }
            
        } else {
            playListEntities = Collections.emptyList();
        }
        
        return playListEntities;
    }

    /**
     * Builds one Layer2PlayList per ad media item, stamping each with the wrapper's day-part id
     * and schedule date; the file name is stored as received, and no aspect ratio or thumbnail is
     * set.
     */
    public static List<Layer2PlayList> convert2Layer2PlayList(APLSTransientEntity aplsTransientEntity) {
        
        List<Layer2PlayList> playListEntities;
        
        // Same empty rule as the content play list: a null wrapper or a null or empty ad list
        // gives the immutable empty list.
        if(aplsTransientEntity == null || CollectionUtils.isEmpty(aplsTransientEntity.getAdMediaList())) {
            playListEntities = Collections.emptyList();
        } else {
            playListEntities = new LinkedList<Layer2PlayList>();

            for (AdMediaTransientEntity adMediaTransientEntity : aplsTransientEntity
                    .getAdMediaList()) {

                Layer2PlayList layer2playList = new Layer2PlayList();
                layer2playList.setDayPart(aplsTransientEntity.getDprtId());
                layer2playList.setPlayListDate(aplsTransientEntity.getScheduleDate());
                layer2playList.setDuration(adMediaTransientEntity.getDuration());
                layer2playList.setMediaFile(adMediaTransientEntity.getFileName());
                layer2playList.setMediaType(adMediaTransientEntity.getMediaType());
                layer2playList.setProposalId(adMediaTransientEntity.getSaleProposalId());
                layer2playList.setMediaPlanId(adMediaTransientEntity.getMediaPlanId());
                layer2playList.setDisplayName(adMediaTransientEntity.getDisplayName());
                layer2playList.setSearchTags(adMediaTransientEntity.getSearchTags());
                playListEntities.add(layer2playList);
            }
        }
   
        return playListEntities;
    }

    /**
     * The wrapper itself must be non-null, since only its list is checked; one AllDayPart is built
     * per entry, in input order.
     */
    public static List<AllDayPart> convert2AllDayParts(final DPRTTransientEntity dprtTransientEntity) {
        
        List<AllDayPart> dayParts;
        
        if(dprtTransientEntity.getDayPartsForMediaServerEntityList() == null || 
                CollectionUtils.isEmpty(dprtTransientEntity.getDayPartsForMediaServerEntityList())) {
            dayParts = Collections.emptyList();
        } else {
            dayParts = new LinkedList<AllDayPart>();
            for (DayPartsForMediaServerEntity dayPartsForMediaServerEntity : dprtTransientEntity
                    .getDayPartsForMediaServerEntityList()) {

                AllDayPart dayPart = new AllDayPart();
                dayPart.setDayPartID(dayPartsForMediaServerEntity.getDprtId());
                dayPart.setDayPartName(dayPartsForMediaServerEntity.getDayPartName());
                // Start and end are stored as the second counts TimeUtils.getSecondsSinceMidnight
                // returns, the field AllDayPartComparator later sorts on.
                dayPart.setStartTimeSeconds(TimeUtils.getSecondsSinceMidnight(dayPartsForMediaServerEntity
                        .getStartTime()));
                dayPart.setEndTimeSeconds(TimeUtils.getSecondsSinceMidnight(dayPartsForMediaServerEntity
                        .getEndTime()));
                dayParts.add(dayPart);
            }
        }
        
        return dayParts;
    }

    /**
     * Neither the wrapper nor its list is checked, so both must be non-null; an empty list gives
     * an empty mutable ArrayList.
     */
    public static List<AllChannels> convert2AllChannels(CHNLTransientEntity chnlTransientEntity) {
        List<AllChannels> allChannelsList = new ArrayList<AllChannels>();
        for(ChannelsForMediaServersEntity channelsForMediaServersEntity : chnlTransientEntity.getChannelsForMediaServersEntityList()) {
            AllChannels allChannels = new AllChannels();
            // Channel id and day-part id both come from the compound key, so each output row is
            // one channel within one day part.
            allChannels.setChannelID(channelsForMediaServersEntity
                    .getChannelsForMediaServersCompoundKey().getChannelId());
            allChannels.setDayPartID(channelsForMediaServersEntity
                    .getChannelsForMediaServersCompoundKey().getDprtId());
            allChannels.setChannelName(channelsForMediaServersEntity.getChannelName());

            // The grade is mapped to ChannelGrade by its string form; null stays null, and a
            // string with no matching constant makes valueOf throw IllegalArgumentException.
            allChannels.setChannelGrade(channelsForMediaServersEntity.getChannelGrade() == null ? null : ChannelGrade
                    .valueOf(channelsForMediaServersEntity.getChannelGrade().toString()));
            allChannels.setChannelType(channelsForMediaServersEntity.getChannelType());
            allChannelsList.add(allChannels);
        }
        return allChannelsList;
    }

    /**
     * Copies the media player id and repeats per hour, and derives a loop time in seconds from the
     * repeat count.
     */
    public static Layer2Preferences convert2LayerPreferences(RPTSTransientEntity rptsTransientEntity) {
        Layer2Preferences layer2Preferences = new Layer2Preferences();
        layer2Preferences.setMediaPlayerIDFromPortal(rptsTransientEntity.getMediaPlayerID());
        
        int repeatsPerHour = rptsTransientEntity.getRepeatsPerHour();
        layer2Preferences.setRepeatsPerHour(repeatsPerHour);
        
        // Integer division: 4 repeats give 3600 / 4 = 900 seconds, 7 give 514 with the remainder
        // dropped; zero or negative repeats skip the division and leave the loop time unset.
        if (repeatsPerHour > 0) {
            layer2Preferences.setLoopTime(SECONDS_PER_HOUR / repeatsPerHour);
        }
        
        // The update stamp is the moment of conversion, not a value taken from the input.
        layer2Preferences.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
        return layer2Preferences;
    }

    /**
     * Same mapping as the CPLS overload but with no play-list date set; the wrapper must be
     * non-null, and a null or empty media list gives the immutable empty list.
     */
    public static List<Layer1PlayList> convert2Layer1PlayList(FPLSTransientEntity fplsTransientEntity) {
        List<Layer1PlayList> playListEntities;
        if(fplsTransientEntity.getMediaList() == null ||
                CollectionUtils.isEmpty(fplsTransientEntity.getMediaList())) {
            playListEntities = Collections.emptyList();
        } else {
            playListEntities = new LinkedList<Layer1PlayList>(); 
            
            for (ContentMediaTransientEntity mediaTransientEntity : fplsTransientEntity
                    .getMediaList()) {

                Layer1PlayList playList = new Layer1PlayList();
                playList.setChannelID(fplsTransientEntity.getChannelId());
                playList.setChannelType(fplsTransientEntity.getChannelType());
                playList.setChannelGrade(fplsTransientEntity.getChannelGrade());

                playList.setDuration(mediaTransientEntity.getDuration());
                try {
                    // As in the CPLS overload, the stored name is decoded while the thumbnail
                    // below is built from the raw name.
                    playList.setMediaFile(URLDecoder.decode(mediaTransientEntity.getFileName(),
                                                            "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                playList.setMediaType(mediaTransientEntity.getMediaType());

                playList.setAspectRatio(chooseAspectRatio(mediaTransientEntity.getAspectRatio()));

                playList.setIconThumbnail(chooseThumbnail(mediaTransientEntity.getFileName(),
                                                          mediaTransientEntity.getMediaType()));
                playList.setContentScheduleID(mediaTransientEntity.getContentScheduleId());
                playList.setDisplayName(mediaTransientEntity.getDisplayName());
                playList.setSearchTags(mediaTransientEntity.getSearchTags());

                playListEntities.add(playList);
            }
        }
        return playListEntities;
    }


    /**
     * Determine thumbnail icon name to use.
     * 
     * @param mediaFile name
     * @param mediaType type
     * @return thumbnail name
     */
    static String chooseThumbnail(String mediaFile, MediaType mediaType) {

        // Stays null for a null media type or a constant not listed below, which differs from the
        // empty string given to RSS and SCROLLTEXT.
        String thumbnailIcon = null;

        if(mediaType != null) {
            switch (mediaType) {
                case IMAGE:
                case VIDEO:
                    // Drops only the last extension: "a.b.mp4" gives "a.b.jpg", and a name without
                    // a dot is kept whole, so "clip" gives "clip.jpg".
                    String basename = StringUtils.substringBeforeLast(mediaFile, ".");
                    thumbnailIcon = basename + "." + THUMBNAIL_FILE_EXTENSION;
                    break;

                case AUDIO:
                case SWF:
                case PDF:
                case ZIP:
                case XPS:
                case WEB:
                case TV:
                    // These types share one icon named after the constant, so PDF gives "PDF.jpg"
                    // whatever the file name is.
                    thumbnailIcon = mediaType.name() + "." + THUMBNAIL_FILE_EXTENSION;
                    break;

                case RSS:
                case SCROLLTEXT:
                    thumbnailIcon = "";
                    break;
                default:
                    break;
            }
        }
        return thumbnailIcon;
    }

    /**
     * Determine aspectRatio to use for media playlist.
     * 
     * @param aspectRatio to use
     * @return one of {@link AspectRatio}
     */
    static AspectRatio chooseAspectRatio(double aspectRatio) {

        // Ranges with inclusive upper bounds: up to 0.7 SKYSCRAPER, up to 1.2 PORTRAIT, up to 1.6
        // CONVENTIONALTV, up to 3.0 MODERNTV, below 100 BANNER, and FULLSCREEN for 100 or more;
        // 16/9 ≈ 1.78 gives MODERNTV, 4/3 ≈ 1.33 gives CONVENTIONALTV, zero or negative gives
        // SKYSCRAPER, and NaN fails every comparison and ends at FULLSCREEN.
        return (aspectRatio <= 0.7) ? AspectRatio.SKYSCRAPER : (aspectRatio > 0.7 && aspectRatio <= 1.2) ? AspectRatio.PORTRAIT
                : (aspectRatio > 1.2 && aspectRatio <= 1.6) ? AspectRatio.CONVENTIONALTV
                        : (aspectRatio > 1.6 && aspectRatio <= 3.0) ? AspectRatio.MODERNTV
                                : (aspectRatio > 3.0 && aspectRatio < 100) ? AspectRatio.BANNER
                                        : AspectRatio.FULLSCREEN;
    }

    /**
     * Builds one ControlDictionaryEntity per transient entry in input order; the wrapper and its
     * list must be non-null.
     */
    public static List<ControlDictionaryEntity> convertToControlDictionaryEntities(CTRLDICTListTransientEntity ctrldictListTransientEntity) {

        List<ControlDictionaryEntity> controlDictionaryEntityList = new ArrayList<ControlDictionaryEntity>();

        for (CTRLDICTTransientEntity ctrldictTransientEntity : ctrldictListTransientEntity
                .getCtrldictTransEntityList()) {

            ControlDictionaryEntity controlDictionaryEntity = new ControlDictionaryEntity();

            // The control action is stored by its string form, so each entry's action must be
            // non-null or toString throws NullPointerException.
            controlDictionaryEntity.setControlAction(ctrldictTransientEntity.getControlAction()
                    .toString());
            controlDictionaryEntity.setControlMechanism(ctrldictTransientEntity
                    .getControlMechanism());
            controlDictionaryEntity.setControlString(ctrldictTransientEntity.getControlString());
            controlDictionaryEntity.setDevice(ctrldictTransientEntity.getDevice());
            controlDictionaryEntity.setDeviceModel(ctrldictTransientEntity.getDeviceModel());

            controlDictionaryEntityList.add(controlDictionaryEntity);

        }

        return controlDictionaryEntityList;
    }
}
