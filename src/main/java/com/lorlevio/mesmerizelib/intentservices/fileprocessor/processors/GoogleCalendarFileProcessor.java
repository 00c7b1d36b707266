/*
 * Replaces the stored Google Calendar widgets with the entries in the parsed instruction. When
 * both the instruction and its list are non-null, it deletes all widgets of this type and all
 * calendar rows. For each entry it then saves a media-player placement row and a calendar details
 * row that share the widget id. Database errors are wrapped in a FileProcessorException.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.entities.GoogleCalendarWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizeinfra.transiententities.calendar.GoogleCalWidgetListTransEntity;
import com.lorlevio.mesmerizeinfra.transiententities.calendar.GoogleCalWidgetTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL;

import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CALENDAR File processor
 *
 * Handles processing CALENDAR type file
 */
@EBean
public class GoogleCalendarFileProcessor extends AbstractFileProcessor<GoogleCalWidgetListTransEntity> {
    private static final Logger log = LoggerFactory.getLogger(GoogleCalendarFileProcessor.class);

    @Bean
    WidgetsBL widgetsBL;

    @Override
    protected void processFileInternal() throws FileProcessorException {

        try {
            // If the instruction is null, the method returns without deleting or saving.
            if (instruction != null) {
                List<GoogleCalWidgetTransientEntity> calendarWidgets = instruction.getGoogleCalWidgets();
                // A null list keeps the existing data. An empty list clears both tables and adds
                // nothing.
                if (calendarWidgets != null){
                    // Deleting first means that after a successful run only this file's widgets
                    // remain, and reprocessing does not duplicate rows.
                    widgetsBL.deleteWidgetsOfType(WidgetType.GoogleCalendar);
                    widgetsBL.deleteAllCalendar();
                    // Each entry produces exactly two saves, in this order: placement first, then
                    // calendar details.
                    for(GoogleCalWidgetTransientEntity entity : calendarWidgets){
                        WidgetForMediaPlayer widgetForMediaPlayer = new WidgetForMediaPlayer();
                        widgetForMediaPlayer.setMediaPlayerId(entity.getMediaPlayerId());
                        widgetForMediaPlayer.setWidgetId(entity.getWidgetId());
                        widgetForMediaPlayer.setDayPartId(entity.getDayPartId());
                        widgetForMediaPlayer.setAspectRatio(entity.getAspectRatio());
                        widgetForMediaPlayer.setWidgetType(entity.getWidgetType());
                        widgetForMediaPlayer.setZone(entity.getZone());
                        log.info("Adding CALENDAR records to WidgetForMediaPlayer");
                        // The placement row holds the media player, day part, aspect ratio, type
                        // and zone. The calendar row below holds the calendar id and duration.
                        widgetsBL.saveWidgetForMediaPlayer(widgetForMediaPlayer);

                        GoogleCalendarWidgetEntity calendarWidgetEntity = new GoogleCalendarWidgetEntity();
                        calendarWidgetEntity.setWidgetId(entity.getWidgetId());
                        calendarWidgetEntity.setGoogleCalendarId(entity.getGoogleCalendarId());
                        calendarWidgetEntity.setDuration(entity.getDuration());
                        log.info("Adding CALENDAR records to CalendarWidget TABLE");
                        widgetsBL.saveCalendarWidgets(calendarWidgetEntity);
                    }
                }
            }
        }
        catch (SQLException e) {
            // The cause is preserved, so the underlying SQL error stays visible to the caller.
            String msg = "Cannot process file due to error: " + e;
            log.error(msg, e);
            throw new FileProcessorException(msg, e);
        }
    }

    @Override
    protected String getFileTypeInternal() {
        // Unlike the play list processor, this key has no suffix, so all calendar files share one
        // file type.
        return ControlFileType.GOOGLECAL.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        // The anonymous subclass captures GoogleCalWidgetListTransEntity at runtime so Jackson can
        // deserialize the file into it.
        return new TypeReference<GoogleCalWidgetListTransEntity>() {
        };
    }
}
