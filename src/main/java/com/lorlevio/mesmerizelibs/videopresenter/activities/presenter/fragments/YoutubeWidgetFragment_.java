package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.fragments;

import android.content.res.Resources;
import android.os.Bundle;

import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.storage.bl.AccessTokenInfoBL_;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;

/**
 * Injects the beans and strings before onCreate, where the player is initialised. It has no
 * layout: the player fragment builds its own view.
 */
public final class YoutubeWidgetFragment_
    extends YoutubeWidgetFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        MesmerizeBaseDefaultUrl = resources_.getString(R.string.MesmerizeBaseDefaultUrl);
        MesmerizeWebAppName = resources_.getString(R.string.MesmerizeWebAppName);
        accessTokenInfoBL = AccessTokenInfoBL_.getInstance_(getActivity());
        mediaPlayerBL = MediaPlayerBL_.getInstance_(getActivity());
    }

}
