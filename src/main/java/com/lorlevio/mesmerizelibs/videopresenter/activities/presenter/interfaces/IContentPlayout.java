/*
 * Declares two callbacks: one for when content playout completes, one to log that playout.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interfaces;

public interface IContentPlayout {

    void onContentPlayoutCompleted();

    void logContentPlayout();

}
