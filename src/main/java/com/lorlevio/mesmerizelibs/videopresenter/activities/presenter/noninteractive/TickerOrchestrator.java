/*
 * Supplies the next line of scrolling text, taken in turn from scroll-text playlist items and from
 * RSS item titles. Both sources are kept in lists that are consumed from the front. They are
 * refilled from the current playlist only when both lists are empty. getNextStringForScrolling
 * switches sources on each item and tries the other source when one is empty, then asks for a
 * reload. isRSSMessage reports which source the last returned text came from, so callers must read
 * it after getNextStringForScrolling. The reload runs on a background thread in the generated
 * subclass, so the lists can still be empty just after creation.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizelib.storage.bl.PlayListBL;
import com.lorlevio.mesmerizelibs.videopresenter.activities.utils.RSSFeedParser;

import java.util.ArrayList;
import java.util.List;

@EBean
public class TickerOrchestrator {

    @Bean
    PlayListBL playListBL;
    @Bean
    RSSFeedParser rssFeedParser;
    /**
     * Flips between 1 and 0 on every getNextItem call: 1 picks RSS and 0 picks ticker text, so the
     * first item tried is RSS.
     */
    int alternatingVar = 0;
    /**
     * Set only when an item is actually taken, so after a null result it still describes the item
     * returned before.
     */
    boolean rssMessage = false;
    private List<Layer1PlayListForCurrentDayPart> tickerList;
    private List<RSSFeedParser.FeedMessage> rssFeeds;

    public boolean isRSSMessage() {
        return rssMessage;
    }

    /**
     * In the generated subclass this reload is queued on a background thread, so the first texts
     * asked for may not be loaded yet.
     */
    @AfterInject
    void initializePlayLists() {
        checkAndReloadLists();
    }

    /**
     * Alternates between rss messages and ticker texts, falling back to the
     * other source when the current one has nothing left.
     */
    public String getNextStringForScrolling() {
        // Example: with RSS empty, the first getNextItem moves to 1 and gets null, and the retry
        // moves to 0 and returns the next ticker. The next call repeats the same steps, so the
        // ticker source is used every time.
        String nextScrollText = getNextItem();
        // The second try uses the other source because getNextItem flips alternatingVar again;
        // null is returned only when both lists are empty.
        if (nextScrollText == null) {
            nextScrollText = getNextItem();
        }
        // Runs after taking an item, so the item that emptied the last list is still returned
        // before the reload.
        checkAndReloadLists();
        return nextScrollText;
    }

    private String getNextItem() {
        String nextScrollText;
        alternatingVar = (alternatingVar + 1) % 2;
        switch (alternatingVar) {
            case 0:
                nextScrollText = getNextTicker();
                break;
            default:
                nextScrollText = getNextRSSMessage();
                break;
        }
        return nextScrollText;
    }

    private String getNextTicker() {
        String nextTicker = null;
        if (tickerList != null && !tickerList.isEmpty()) {
            rssMessage = false;
            // Removing the item consumes it, so each playlist item is shown once per load.
            Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart = tickerList.remove(0);
            nextTicker = layer1PlayListForCurrentDayPart.getMediaFile();
        }
        return nextTicker;
    }

    private String getNextRSSMessage() {
        String nextRSSMessage = null;
        if (rssFeeds != null && !rssFeeds.isEmpty()) {
            rssMessage = true;
            RSSFeedParser.FeedMessage feedMessage = rssFeeds.remove(0);
            // Only the feed item's title is scrolled.
            nextRSSMessage = feedMessage.title;
        }
        return nextRSSMessage;
    }

    @Background
    void checkAndReloadLists() {
        // A reload needs both lists to be null or empty. While ticker items remain, an exhausted
        // RSS list is not refetched, and the reverse holds too.
        if ((tickerList == null || tickerList.size() == 0) && (rssFeeds == null || rssFeeds.size() == 0)) {
            populateTickerList();
            populateRSSList();
        }
    }

    private void populateTickerList() {
        try {
            // If the lookup throws, tickerList keeps its old, already empty value.
            tickerList = playListBL.getMediaInCurrentPlayListOfMediaType(MediaType.SCROLLTEXT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateRSSList() {
        try {
            List<Layer1PlayListForCurrentDayPart> rssMediaList = playListBL
                    .getMediaInCurrentPlayListOfMediaType(MediaType.RSS);
            // The new list is filled apart and replaces the one the ticker takes from only when
            // every URL is fetched. A URL that throws is skipped, and messages from the other
            // URLs are still kept.
            List<RSSFeedParser.FeedMessage> newRssFeeds = new ArrayList<RSSFeedParser.FeedMessage>();
            // A null media list gives an empty rssFeeds rather than leaving the old list in place.
            if (rssMediaList != null) {
                for (Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart : rssMediaList) {
                    try {
                        List<RSSFeedParser.FeedMessage> feedMessages = rssFeedParser
                                .getFeedsForUrl(layer1PlayListForCurrentDayPart
                                        .getMediaFile());
                        if (feedMessages != null && feedMessages.size() > 0) {
                            for (RSSFeedParser.FeedMessage feedMessage : feedMessages) {
                                newRssFeeds.add(feedMessage);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when the playlist lookup did not throw; otherwise rssFeeds keeps its
            // old value.
            rssFeeds = newRssFeeds;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
