/*
 * Turns a parsed list of Twitter widgets into stored rows, replacing whatever Twitter widgets were
 * stored before. The inherited instruction holds the data, read as the Jackson type that
 * getEntityTypeReference returns, and getFileTypeInternal names the control file type handled. For
 * each incoming widget, processFileInternal writes two rows through WidgetsBL: a
 * WidgetForMediaPlayer placement and a TwitterWidgetEntity carrying the API, parameter values and
 * duration.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.entities.TwitterWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizeinfra.transiententities.twitter.TwitterWidgetListTransEntity;
import com.lorlevio.mesmerizeinfra.transiententities.twitter.TwitterWidgetTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL;

import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Purpose Twitter File Processor
 */
@EBean
public class TwitterFileProcessor
        extends AbstractFileProcessor<TwitterWidgetListTransEntity> {

    private static final Logger log = LoggerFactory.getLogger(TwitterFileProcessor.class);
    /**
     * Injected collaborator for all reads and writes here. When the object is built through
     * TwitterFileProcessor_.getInstance_, its init_ assigns this field from WidgetsBL_ for the
     * bound context.
     */
    @Bean
    WidgetsBL widgetsBL;

    @Override
    protected void processFileInternal() throws FileProcessorException {
        try {
            if (instruction != null) {
                List<TwitterWidgetTransientEntity> twitterWidgets =
                        instruction.getTwitterWidgets();

                // A null instruction or null list leaves stored data untouched. An empty list
                // still passes this check, so it clears every Twitter widget and adds none.
                if (twitterWidgets != null) {
                    // Both deletes run before any save, so the result is a full replacement rather
                    // than a merge. If a later save throws, this method does not restore the rows
                    // deleted here.
                    widgetsBL.deleteWidgetsOfType(WidgetType.Twitter);
                    widgetsBL.deleteAllTwitter();

                    WidgetForMediaPlayer widgetForMediaPlayer;
                    TwitterWidgetEntity twitterWidgetEntity;

                    // Each transient entity yields one placement row and one Twitter detail row,
                    // both keyed by the same widget id. For example, two entries give two rows in
                    // each table.
                    for (TwitterWidgetTransientEntity transientEntity : twitterWidgets) {

                        widgetForMediaPlayer = new WidgetForMediaPlayer();
                        widgetForMediaPlayer
                                .setMediaPlayerId(transientEntity.getMediaPlayerId());
                        widgetForMediaPlayer.setWidgetId(transientEntity.getWidgetId());
                        widgetForMediaPlayer.setDayPartId(transientEntity.getDayPartId());
                        widgetForMediaPlayer.setAspectRatio(transientEntity.getAspectRatio());
                        widgetForMediaPlayer.setWidgetType(transientEntity.getWidgetType());
                        widgetForMediaPlayer.setZone(transientEntity.getZone());

                        log.info("Adding TWITTER records to WidgetForMediaPlayer");

                        widgetsBL.saveWidgetForMediaPlayer(widgetForMediaPlayer);

                        twitterWidgetEntity = new TwitterWidgetEntity();
                        twitterWidgetEntity.setWidgetId(transientEntity.getWidgetId());
                        twitterWidgetEntity.setTwitterAPI(transientEntity.getTwitterAPI());
                        twitterWidgetEntity
                                .setParameterValueOne(transientEntity.getParameterValueOne());
                        twitterWidgetEntity
                                .setParameterValueTwo(transientEntity.getParameterValueTwo());
                        twitterWidgetEntity.setDuration(transientEntity.getDuration());

                        log.info("Adding TWITTER records to TwitterWidget TABLE");

                        widgetsBL.saveTwitterWidgets(twitterWidgetEntity);

                    }
                }
            }
        } catch (SQLException sqle) {
            // Only SQLException is caught and wrapped. A runtime exception from the loop leaves
            // this method unwrapped, after any rows already saved.
            String message = "Cannot process file due to error: " + sqle;
            log.error(message, sqle);
            throw new FileProcessorException(message, sqle);
        }
    }

    @Override
    protected String getFileTypeInternal() {
        return ControlFileType.TWITTER.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        // The anonymous subclass keeps the generic argument available at runtime, so Jackson can
        // deserialize into the list entity.
        return new TypeReference<TwitterWidgetListTransEntity>() {
        };
    }

}
