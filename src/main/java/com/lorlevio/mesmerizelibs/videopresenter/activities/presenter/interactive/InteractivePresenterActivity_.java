/*
 * Subclass of InteractivePresenterActivity that injects its beans in init_, before the parent's
 * onCreate, and then sets interactivemodelayout. The setContentView overrides route every layout
 * change through afterSetContentView_. That method binds the list and the grid, lets each injected
 * bean finish its own view step, and finally calls afterViewsInjection.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interactive;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.lorlevio.mesmerizelib.logger.ContentLoggerThread_;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad.AdOrchestrator_;

/**
 * Injects the beans before onCreate, then sets the layout, binds the list and the grid and loads
 * the channels.
 */
public final class InteractivePresenterActivity_
    extends InteractivePresenterActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Set after the parent's onCreate, so the view step and afterViewsInjection both come
        // after it.
        setContentView(R.layout.interactivemodelayout);
    }

    private void init_(Bundle savedInstanceState) {
        interactiveOrchestrator = InteractiveOrchestrator_.getInstance_(this);
        contentLoggerThread = ContentLoggerThread_.getInstance_(this);
        adOrchestrator = AdOrchestrator_.getInstance_(this);
        // Runs after all three beans are assigned and before the parent's onCreate, so this hook
        // can already use them.
        afterInjectionCompleted();
    }

    private void afterSetContentView_() {
        lv = ((ListView) findViewById(R.id.listView1));
        // Either field is null when the current layout lacks that id.
        gridView = ((GridView) findViewById(R.id.gridView1));
        ((InteractiveOrchestrator_) interactiveOrchestrator).afterSetContentView_();
        ((ContentLoggerThread_) contentLoggerThread).afterSetContentView_();
        ((AdOrchestrator_) adOrchestrator).afterSetContentView_();
        afterViewsInjection();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

}
