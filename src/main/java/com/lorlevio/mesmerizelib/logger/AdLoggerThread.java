/*
 * Runs a looper thread that writes ad playout items as JSON lines to the ad play log. After
 * start(), run creates adLogHandler bound to this thread. Senders post messages whose obj is a
 * Layer2PlayListForCurrentDayPart, and each one is converted, tagged as ad mode with a fullscreen
 * layout, serialized and logged in arrival order. A message with a null obj ends the loop and the
 * thread.
 */
package com.lorlevio.mesmerizelib.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.entities.Layer2PlayListForCurrentDayPart;
import com.lorlevio.mesmerizeinfra.communicator.JsonConverter;
import com.lorlevio.mesmerizeinfra.constants.PlayerMode;
import com.lorlevio.mesmerizeinfra.transiententities.PlayOutLogEntity;
import com.lorlevio.mesmerizelib.utils.PlayOutLogEntityConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AdLoggerThread extends Thread {

    /**
     * Null until run has created it, so posting right after start() can throw a
     * NullPointerException.
     */
    public Handler adLogHandler;

    private static Logger log = LoggerFactory.getLogger(LogConstants.adPlayLogName);

    @Override
    public void run() {
        try {
            Looper.prepare();
            // The no-argument Handler binds to the looper prepared just above, so handleMessage
            // runs on this thread, one message at a time.
            adLogHandler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        if (msg != null) {
                            final Layer2PlayListForCurrentDayPart content = (Layer2PlayListForCurrentDayPart)msg.obj;
                            if (content == null) {
                                // quit makes Looper.loop return, so run finishes and the thread
                                // ends; later messages are not handled.
                                Looper.myLooper().quit();
                            } else {
                                PlayOutLogEntity playOutLogEntity = PlayOutLogEntityConverter.convertLayer2CurrentPlayListEntity(content);
                                playOutLogEntity.setPlayOutMode(PlayerMode.AdMode);
                                playOutLogEntity.setLayoutId(AspectRatio.FULLSCREEN.toString());
                                String logMessage = JsonConverter.getJsonForObject(playOutLogEntity);
                                log.info(logMessage);
                            }
                        } else {
                            Looper.myLooper().quit();
                        }
                    } catch (Exception e) {
                        // An obj of another type or a failed conversion drops only that one entry,
                        // and the loop keeps running.
                        e.printStackTrace();
                    }
                }
            };

            Looper.loop();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
