/*
 * Extends DeviceMonitorsBL to hand out one shared instance bound to the application context. The
 * superclass constructor loads the device monitor DAO first and rethrows any lookup failure
 * unchecked.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DeviceMonitorsBL_
    extends DeviceMonitorsBL
{

    private Context context_;
    private static DeviceMonitorsBL_ instance_;

    private DeviceMonitorsBL_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity)(context_));
        return activity_.findViewById(id);
    }

    private void init_() {
        if (this.context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public void rebind(Context context) {
    }

    /**
     * The first call constructs the instance from the given context's application context. Each
     * subsequent call returns that same object and disregards its argument.
     */
    public static DeviceMonitorsBL_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new DeviceMonitorsBL_(context.getApplicationContext());
        }
        return instance_;
    }

}
