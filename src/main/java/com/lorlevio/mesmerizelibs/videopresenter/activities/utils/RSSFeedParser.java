/*
 * Downloads an RSS document over HTTP and collects the title of each item element, in the order
 * the items close. A call opens the connection, streams it through an XmlPullParser, and closes
 * the stream and disconnects in a finally block once reading has begun. No state is kept between
 * calls.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.utils;

import android.util.Xml;

import com.googlecode.androidannotations.annotations.EBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an RSS 2.0 feed. Blocking: callers run it off the main thread.
 */
@EBean
public class RSSFeedParser {

	/**
	 * Used for both the connect and the read timeout, so each phase gives up after 15 seconds of
	 * waiting.
	 */
	private static final int TIMEOUT_IN_MILLIS = 15000;

	public static class FeedMessage {
		/**
		 * Stays null when an item has no title element.
		 */
		public String title;
	}

	/**
	 * Returns the feed's items in document order, each with its title.
	 */
	public List<FeedMessage> getFeedsForUrl(String url) throws Exception {
		List<FeedMessage> feedMessages = new ArrayList<FeedMessage>();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_IN_MILLIS);
		connection.setReadTimeout(TIMEOUT_IN_MILLIS);
		InputStream in = connection.getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// The item being filled. It is null outside an item, so the channel's own title tags
			// are skipped.
			FeedMessage feedMessage = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("item".equals(name)) {
						feedMessage = new FeedMessage();
					} else if (feedMessage != null && "title".equals(name)) {
						// nextText reads the text and leaves the parser on the title's end tag.
						// Any later title start tag inside the same item, including a nested one,
						// overwrites this value.
						feedMessage.title = parser.nextText();
					}
				} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && feedMessage != null) {
					feedMessages.add(feedMessage);
					feedMessage = null;
				}
			}
		} finally {
			in.close();
			connection.disconnect();
		}
		return feedMessages;
	}
}
