/*
 * Gives weather widgets their own type without adding anything to WidgetForMediaPlayer.
 */
package com.lorlevio.mesmerizeinfra.transiententities.weather;

import com.lorlevio.mesmerizecore.storage.entities.WidgetForMediaPlayer;

public class WeatherWidgetTransientEntity extends WidgetForMediaPlayer {

}
