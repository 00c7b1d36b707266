/*
 * Replaces the stored weather widget rows with the widgets listed in a parsed instruction. When
 * the instruction and its widget list are both non-null, every existing widget of type Weather is
 * deleted first, then each transient entity is copied field by field into a new
 * WidgetForMediaPlayer and saved. A SQLException from the delete or any save is logged and
 * rethrown as FileProcessorException. The processor reports its file type as WEATHER.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizecore.storage.constants.WidgetType;
import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;
import com.lorlevio.mesmerizeinfra.transiententities.weather.WeatherWidgetListTransEntity;
import com.lorlevio.mesmerizeinfra.transiententities.weather.WeatherWidgetTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;
import com.lorlevio.mesmerizelib.storage.bl.WidgetsBL;

import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class WeatherFileProcessor extends
		AbstractFileProcessor<WeatherWidgetListTransEntity> {

	private static final Logger log = LoggerFactory.getLogger(WeatherFileProcessor.class);
	@Bean
	WidgetsBL widgetsBL; 

	@Override
	protected void processFileInternal() throws FileProcessorException{
		try {
			if (instruction != null) { 
				List<WeatherWidgetTransientEntity> widgetList = instruction.getWeatherWidgets();
				// A null list leaves the old weather widgets in place, while an empty list deletes
				// them all and adds nothing.
				if (widgetList != null) { 
					// remove old list FIRST 
					widgetsBL.deleteWidgetsOfType(WidgetType.Weather);
					for (WeatherWidgetTransientEntity widgetWithMApping : widgetList) {
						WidgetForMediaPlayer widgetForMediaPlayer = new WidgetForMediaPlayer();
						widgetForMediaPlayer.setMediaPlayerId(widgetWithMApping.getMediaPlayerId());
						widgetForMediaPlayer.setWidgetId(widgetWithMApping.getWidgetId());
						widgetForMediaPlayer.setDayPartId(widgetWithMApping.getDayPartId());
						widgetForMediaPlayer.setAspectRatio(widgetWithMApping.getAspectRatio());
						// The type is copied from each entity rather than set to Weather, so the
						// next run's delete only removes rows whose copied type is Weather.
						widgetForMediaPlayer.setWidgetType(widgetWithMApping.getWidgetType());
						widgetForMediaPlayer.setZone(widgetWithMApping.getZone());
						widgetForMediaPlayer.setDuration(widgetWithMApping.getDuration());
						log.info("Adding TWITTER records to WidgetForMediaPlayer");
						widgetsBL.saveWidgetForMediaPlayer(widgetForMediaPlayer);
					} 
					
				} 
			}
		} catch (SQLException e) {
			// The message carries the exception's toString, and the exception is also chained as
			// the cause.
			String msg = "Cannot process file due to error: "+e;
			log.error(msg, e);			
			throw new FileProcessorException(msg, e);
		}
	}


	@Override
	protected String getFileTypeInternal() {
		return ControlFileType.WEATHER.toString();
	}

  
	@Override
	protected TypeReference getEntityTypeReference() {
		// The anonymous subclass keeps the generic argument WeatherWidgetListTransEntity, matching
		// the class's type parameter.
		return new TypeReference<WeatherWidgetListTransEntity>() {};
	}

}
