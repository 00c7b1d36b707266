/*
 * Ten widget kinds; constants are mixed case, so name() returns them so.
 */
package com.lorlevio.mesmerizecore.storage.constants;

public enum WidgetType {
	GoogleYouTube, GoogleCalendar, Twitter, Weather, Clock, RSS, Feed, Facebook, LinkedIn, EnterpriseExchange
}
