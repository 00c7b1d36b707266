/*
 * Scrolls text from a TickerOrchestrator across the bottom of the screen inside a Toast.
 * afterInjection must run first, because it sets up the paint, screen width, inflated layout,
 * scroller, toast and handler that the other methods use. startTicker takes the next text and
 * colours and sizes it by its source. It starts a scroll whose length depends on the text width
 * and keeps the toast showing from a separate thread. It then reposts itself on the handler once
 * the scroll ends. When no text is available it stops and retries after a fixed delay. stopTicker
 * clears the isTickerRolling flag, which the keep-alive thread reads, then ends the thread, scroll
 * and toast.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.noninteractive;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.SystemService;
import com.lorlevio.mesmerizelibs.videopresenter.R;

@EBean
public class TickerPresenterToast {

    /**
     * Retry delay when no text is available: 180 × 1000 = 180000 ms.
     */
    private static final int TICKER_PLAYLIST_RELOAD_TIME_IN_SECS = 180;
    @RootContext
    Activity nonInteractivePresenterActivity;

    @Bean
    TickerOrchestrator tickerOrchestrator;

    @SystemService
    WindowManager windowManager;
    TextView tickerTextView;
    Scroller scroller;
    Toast toast;
    View tickerLayout;
    Handler handler;

    Paint paint;
    int displayWidth;
    float densityMultiplier, measureText;

    long scrollDuration;
    private boolean isTickerRolling = false;
    Thread keepAliveThread;

    /**
     * A new thread starts only when none is running, so repeated startTicker calls share one
     * keep-alive loop.
     */
    private void startKeepAliveThread() {
        if (keepAliveThread == null || !keepAliveThread.isAlive()) {
            keepAliveThread = new Thread() {
                @Override
                public void run() {
                    keepAliveToast();
                }
            };
            keepAliveThread.start();
        }
    }

    private void keepAliveToast() {
        try {
            // Re-shows the toast about every 1850 ms so it stays on screen while the ticker is
            // rolling. The loop ends when stopTicker clears the flag, or when its interrupt ends
            // the sleep with an exception caught below.
            while (isTickerRolling) {
                toast.show();
                Thread.sleep((long) (1000 * 1.85));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterInject
    protected void afterInjection() {
        paint = new Paint();
        // Both this width and measureText are in pixels, so they can be added when the scroll is
        // computed.
        displayWidth = windowManager.getDefaultDisplay().getWidth();
        // TextView.setTextSize(float) takes scaled units, but Paint takes pixels, so font sizes
        // are multiplied by this density before measuring.
        densityMultiplier = nonInteractivePresenterActivity.getResources().getDisplayMetrics().density;

        LayoutInflater inflater = nonInteractivePresenterActivity.getLayoutInflater();
        tickerLayout = inflater.inflate(R.layout.tickerlayout, (ViewGroup) nonInteractivePresenterActivity.findViewById(R.id.tickerlayoutroot));
        tickerTextView = (TextView) tickerLayout.findViewById(R.id.tickerView);
        scroller = new Scroller(nonInteractivePresenterActivity, new LinearInterpolator());
        // The scroller moves the text view's content, which produces the scrolling.
        tickerTextView.setScroller(scroller);

        // The toast gets its content view in startTicker; it is spread across the width at the
        // bottom.
        toast = new Toast(nonInteractivePresenterActivity);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        handler = new Handler();
    }

    /**
     * These defaults hold until setTickerAndRssPreferences is called, and they match its fallback
     * values.
     */
    int tickerBackground = Color.parseColor("#75ffffff");
    int tickerForeground = Color.parseColor("#800000");

    int rssBackground = Color.parseColor("#75000000");
    int rssForeground = Color.parseColor("#ffffff");

    int tickerTextFontSize = 20;
    int rssTextFontSize = 20;

    /**
     * Values are read one by one, so a failure part-way keeps the values already read and leaves
     * the rest unchanged. For example, a non-numeric "ticker_font_size" keeps the new colours but
     * both old font sizes. Colours are read as ints, and font sizes as strings parsed to ints.
     */
    public void setTickerAndRssPreferences(SharedPreferences sharedPreferences) {
        try {
            tickerBackground = sharedPreferences.getInt("ticker_background_color", Color.parseColor("#75ffffff"));
            tickerForeground = sharedPreferences.getInt("ticker_foreground_color", Color.parseColor("#800000"));
            rssBackground = sharedPreferences.getInt("rss_background_color", Color.parseColor("#75000000"));
            rssForeground = sharedPreferences.getInt("rss_foreground_color", Color.parseColor("#ffffff"));
            tickerTextFontSize = Integer.parseInt(sharedPreferences.getString("ticker_font_size", "20"));
            rssTextFontSize = Integer.parseInt(sharedPreferences.getString("rss_font_size", "20"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTicker() {

        String text = tickerOrchestrator.getNextStringForScrolling();
        // A null text means both sources are empty.
        if (text != null) {
            isTickerRolling = true;
            tickerTextView.setText(text);

            // Must be read after getNextStringForScrolling, since it describes the item just
            // returned.
            if (tickerOrchestrator.isRSSMessage()) {
                tickerTextView.setTextColor(rssForeground);
                tickerLayout.setBackgroundColor(rssBackground);
                tickerTextView.setTextSize(rssTextFontSize);
                paint.setTextSize(rssTextFontSize * densityMultiplier);
            } else {
                tickerTextView.setTextColor(tickerForeground);
                tickerLayout.setBackgroundColor(tickerBackground);
                tickerTextView.setTextSize(tickerTextFontSize);
                paint.setTextSize(tickerTextFontSize * densityMultiplier);
            }

            measureText = paint.measureText(text);
            // Scrolls about 60 pixels per second, with the division truncated to whole seconds.
            // Example: width 1280 and text 500.7 px give (1280 + 500) / 60 = 29, so 29000 ms.
            scrollDuration = ((displayWidth + (int) measureText) / 60) * 1000;

            // The scroll starts at x = -displayWidth, which puts the text just past the right
            // edge. It moves displayWidth + text width, so it ends with the text fully past the
            // left edge.
            scroller.startScroll(displayWidth * (-1), 0, displayWidth + (int) measureText, 0, (int) scrollDuration);
            toast.setView(tickerLayout);

            startKeepAliveThread();

            // Clears any pending restart so that calling startTicker again never leaves two
            // reposting loops.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {
                    startTicker();
                }
            }, scrollDuration);
        } else {
            //no item found to show, or list is empty, 
            stopTicker();
            //retry sometime later
            handler.postDelayed(new Runnable() {
                // This retry is posted after stopTicker has cleared the handler, so it survives
                // and runs startTicker again after 180 seconds.
                public void run() {
                    startTicker();
                }
            }, TICKER_PLAYLIST_RELOAD_TIME_IN_SECS * 1000);
        }
    }

    /**
     * Clearing the flag first makes the keep-alive loop exit even if the interrupt arrives between
     * its checks. Removing callbacks also cancels the scheduled next item and any pending retry.
     */
    public void stopTicker() {
        isTickerRolling = false;
        handler.removeCallbacksAndMessages(null);

        if (keepAliveThread != null) {
            if (keepAliveThread.isAlive()) {
                try {
                    // Interrupting ends the thread's sleep at once instead of waiting up to 1850
                    // ms.
                    keepAliveThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (scroller != null) {
            try {

                scroller.abortAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
