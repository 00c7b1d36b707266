package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interactive;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.CurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizelib.storage.bl.AllChannelsBL;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides a public API to access the channels and playlists of the current day part.
 * Internally all data is loaded through {@link DayPartBL},
 * {@link AllChannelsBL}, {@link MediaPlayerBL} and {@link PlayListBL}.
 */
@EBean
public class InteractiveOrchestrator {


    @Bean
    DayPartBL dayPartBL;

    @Bean
    AllChannelsBL allChannelsBL;

    @Bean
    MediaPlayerBL mediaPlayerBL;

    @Bean
    PlayListBL playListBL;

    private Map<Long, List<Layer1PlayListForCurrentDayPart>> channelPlayListMap;
    private List<AllChannels> allChannelsList;


    /**
     * Initialize the empty collections.
     */
    public InteractiveOrchestrator() {

        // Insertion order keeps the map's channels in the same order as allChannelsList.
        channelPlayListMap = new LinkedHashMap<Long, List<Layer1PlayListForCurrentDayPart>>();
        allChannelsList = new ArrayList<AllChannels>();

    }

    /**
     * Clears and reloads both collections for the current day part. If any load fails, what was
     * filled so far stays, and the error is only printed.
     */
    public void LoadCollections() {

        // Clear Current Collection
        allChannelsList.clear();
        channelPlayListMap.clear();

        try {

            CurrentDayPart currentDayPart = dayPartBL.getCurrentDayPart();
            MediaPlayer mediaPlayer = mediaPlayerBL.getMediaPlayer();
            allChannelsList = allChannelsBL.getChannelsForDayPart(currentDayPart.getDayPart());

            // A null result is stored as is, so getCurrentChannels then returns null.
            if (allChannelsList == null || allChannelsList.size() <= 0) return;

            for(AllChannels channels: allChannelsList) {

                List<Layer1PlayListForCurrentDayPart> currentLayer1PlayListForChannel = new ArrayList<Layer1PlayListForCurrentDayPart>();

                // The per-channel try lets one channel's failure leave the remaining channels
                // still loading.
                try {

                    currentLayer1PlayListForChannel = playListBL.getMediaInCurrentPlayListOfChannelID(channels.getChannelID());

                    for (Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart : currentLayer1PlayListForChannel) {
                        // Every item is stamped here with the day part, the media player id and
                        // the full-screen layout.
                        layer1PlayListForCurrentDayPart.setDayPartId(currentDayPart.getDayPart());
                        layer1PlayListForCurrentDayPart.setMediaServerId(mediaPlayer.getMediaPlayerId());
                        layer1PlayListForCurrentDayPart.setLayOutId(AspectRatio.FULLSCREEN.toString());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The channel is put even when its load failed, then with an empty list.
                channelPlayListMap.put(channels.getChannelID(), currentLayer1PlayListForChannel);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Get the channels loaded for the current day part
     */
    public List<AllChannels> getCurrentChannels() throws SQLException {
        return allChannelsList;
    }

    /**
     * Get Media items in specified channel currently playing
     */
    public List<Layer1PlayListForCurrentDayPart> getMediaInCurrentChannel(long channelID) throws SQLException {
        // Returns null for unknown channels, and an empty list for channels whose playlist failed
        // to load.
        return  channelPlayListMap.get(channelID);
    }


}
