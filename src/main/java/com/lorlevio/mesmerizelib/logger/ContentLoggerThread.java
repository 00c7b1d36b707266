/*
 * Runs a looper thread that writes content playout items as JSON lines to the content play log.
 * Once run has created contentLogHandler, senders such as AudioOrchestrator post messages carrying
 * a playlist item. Each item is converted according to its class, stamped with playerMode,
 * serialized and logged in arrival order. A message with a null obj ends the loop and the thread.
 */
package com.lorlevio.mesmerizelib.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizeinfra.communicator.JsonConverter;
import com.lorlevio.mesmerizeinfra.constants.PlayerMode;
import com.lorlevio.mesmerizeinfra.transiententities.PlayOutLogEntity;
import com.lorlevio.mesmerizelib.utils.PlayOutLogEntityConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class ContentLoggerThread extends Thread {

    /**
     * Null until run has created it; AudioOrchestrator's logAudioPlayout catches the resulting
     * exception and drops the entry.
     */
    public Handler contentLogHandler;
    /**
     * Read when each message is handled, not when it is sent, so a change affects entries handled
     * after it. Entries carry null if it is never set.
     */
    private PlayerMode playerMode;

    private static Logger log = LoggerFactory.getLogger(LogConstants.contentPlayLogName);

    @Override
    public void run() {
        try {
            Looper.prepare();
            contentLogHandler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        if (msg != null) {
                            final Object content = msg.obj;
                            if (content == null) {
                                // Quitting the looper lets run return and ends the thread; any
                                // later message is ignored.
                                Looper.myLooper().quit();
                            } else {
                                // The manual presenter sends its own item class.
                                PlayOutLogEntity playOutLogEntity = content instanceof Layer1ManualPlayListForCurrentDayPart
                                        ? PlayOutLogEntityConverter.convertLayer1ManualCurrentPlayListEntity((Layer1ManualPlayListForCurrentDayPart) content)
                                        : PlayOutLogEntityConverter.convertLayer1CurrentPlayListEntity((Layer1PlayListForCurrentDayPart) content);
                                // Overrides whatever mode the converter set with the mode that is
                                // current on this thread.
                                playOutLogEntity.setPlayOutMode(playerMode);
                                String logMessage = JsonConverter.getJsonForObject(playOutLogEntity);
                                log.info(logMessage);
                            }
                        } else {
                            Looper.myLooper().quit();
                        }
                    } catch (Exception e) {
                        // A failed conversion or an unexpected obj class loses only that entry,
                        // and the loop continues.
                        e.printStackTrace();
                    }
                }
            };

            Looper.loop();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    public void setPlayerMode(PlayerMode playerMode) {
        this.playerMode = playerMode;
    }
}
