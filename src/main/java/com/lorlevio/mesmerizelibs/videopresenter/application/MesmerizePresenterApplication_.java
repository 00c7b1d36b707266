/*
 * Sets the factory singleton and registers the component classes before the application's own
 * onCreate chain runs.
 */
package com.lorlevio.mesmerizelibs.videopresenter.application;

import com.lorlevio.mesmerizelib.intentservices.systemmanager.factory.MesmerizeComponentsFactory_;

public final class MesmerizePresenterApplication_
    extends MesmerizePresenterApplication
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        mesmerizeComponentsFactory = MesmerizeComponentsFactory_.getInstance_(this);
        initializeFactoryClasses();
    }

}
