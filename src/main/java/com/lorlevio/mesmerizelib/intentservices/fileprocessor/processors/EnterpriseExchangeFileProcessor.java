/*
 * Replaces the stored Enterprise Exchange widgets with those listed in the parsed instruction.
 * When the instruction and its widget list are present, it first deletes the existing widgets of
 * that type and all exchange rows. It then writes two rows per list entry, a media-player
 * placement row and an exchange details row, both keyed by the entry's widget id. An SQLException
 * is wrapped in a FileProcessorException. The type reference tells the base class which class to
 * deserialize the file into.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.entities.EnterpriseExchangeWidgetEntity;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizeinfra.transiententities.exchangeCalendar.ExchangeWidgetListTransEntity;
import com.lorlevio.mesmerizeinfra.transiententities.exchangeCalendar.ExchangeWidgetTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL;

import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EXCHANGE File processor
 *
 * Handles processing EXCHANGE type file
 */
@EBean
public class EnterpriseExchangeFileProcessor extends AbstractFileProcessor<ExchangeWidgetListTransEntity> {
    private static final Logger log = LoggerFactory.getLogger(EnterpriseExchangeFileProcessor.class);

    @Bean
    WidgetsBL widgetsBL;

    @Override
    protected void processFileInternal() throws FileProcessorException {

        try {
            // A null instruction skips everything, so nothing is deleted and no error is raised.
            if (instruction != null) {
                List<ExchangeWidgetTransientEntity> exchangeWidgets = instruction.getExchangeWidgets();
                // A null list leaves the existing rows untouched. An empty list still runs both
                // deletes, so it clears every exchange widget and saves nothing.
                if (exchangeWidgets != null){
                    // Both deletes run before the loop, so after success the tables hold only this
                    // file's entries and a repeated file does not add duplicates.
                    widgetsBL.deleteWidgetsOfType(WidgetType.EnterpriseExchange);
                    widgetsBL.deleteAllExchange();
                    for(ExchangeWidgetTransientEntity entity : exchangeWidgets){
                        WidgetForMediaPlayer widgetForMediaPlayer = new WidgetForMediaPlayer();
                        widgetForMediaPlayer.setMediaPlayerId(entity.getMediaPlayerId());
                        widgetForMediaPlayer.setWidgetId(entity.getWidgetId());
                        widgetForMediaPlayer.setDayPartId(entity.getDayPartId());
                        widgetForMediaPlayer.setAspectRatio(entity.getAspectRatio());
                        widgetForMediaPlayer.setWidgetType(entity.getWidgetType());
                        widgetForMediaPlayer.setZone(entity.getZone());

                        log.info("Adding EXCHANGE records to WidgetForMediaPlayer");
                        // The placement row records which media player, day part and zone show the
                        // widget. The second row, saved below under the same widget id, holds the
                        // calendar id and duration.
                        widgetsBL.saveWidgetForMediaPlayer(widgetForMediaPlayer);

                        EnterpriseExchangeWidgetEntity exchangeWidgetEntity = new EnterpriseExchangeWidgetEntity();
                        exchangeWidgetEntity.setWidgetId(entity.getWidgetId());
                        exchangeWidgetEntity.setExchangeCalendarId(entity.getCalendarId());
                        exchangeWidgetEntity.setDuration(entity.getDuration());
                        log.info("Adding EXCHANGE records to EnterpriseExchangeWidget TABLE");
                        widgetsBL.saveExchangeWidgets(exchangeWidgetEntity);
                    }
                }
            }
        }
        catch (SQLException e) {
            // The SQLException is kept as the cause, so the caller's FileProcessorException still
            // carries the original database error.
            String msg = "Cannot process file due to error: " + e;
            log.error(msg, e);
            throw new FileProcessorException(msg, e);
        }
    }

    @Override
    protected String getFileTypeInternal() {
        return ControlFileType.EXCHANGE.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        // The anonymous subclass keeps the generic argument available at runtime, so Jackson can
        // build an ExchangeWidgetListTransEntity instead of a plain map.
        return new TypeReference<ExchangeWidgetListTransEntity>() {
        };
    }
}
