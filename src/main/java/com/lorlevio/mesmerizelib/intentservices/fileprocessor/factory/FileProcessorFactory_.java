/*
 * Subclass of FileProcessorFactory that wires its dependencies without a container. The
 * constructor stores a Context, and init_ fetches every processor and the cipher through their own
 * getInstance_ methods with that context, then calls initialize to build the type map.
 * getInstance_ creates a fresh factory on each call, and rebind swaps the context and repeats the
 * wiring. When the context is an Activity, afterSetContentView_ passes the same call on to each
 * dependency.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.factory;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AESCipher_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.APLSFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CHNLFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CPLSFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CTLSFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.CTRLDICTFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.DPRTFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.EnterpriseExchangeFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.FPLSFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.GoogleCalendarFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.GoogleYoutubeFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.PCTLFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.PPRFFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.RPTSFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.TwitterFileProcessor_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors.WeatherFileProcessor_;

public final class FileProcessorFactory_
    extends FileProcessorFactory
{

    /**
     * Context handed to every dependency; rebind replaces it.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private FileProcessorFactory_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Does nothing for a non-Activity context. The casts hold because init_ assigns each field
     * from the matching subclass's getInstance_.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((GoogleCalendarFileProcessor_) googleCalendarFileProcessor).afterSetContentView_();
            ((CTRLDICTFileProcessor_) ctrldictFileProcessor).afterSetContentView_();
            ((FPLSFileProcessor_) fplsFileProcessor).afterSetContentView_();
            ((CTLSFileProcessor_) ctlsFileProcessor).afterSetContentView_();
            ((CPLSFileProcessor_) cplsFileProcessor).afterSetContentView_();
            ((CHNLFileProcessor_) chnlFileProcessor).afterSetContentView_();
            ((APLSFileProcessor_) aplsFileProcessor).afterSetContentView_();
            ((AESCipher_) cipher).afterSetContentView_();
            ((RPTSFileProcessor_) rptsFileProcessor).afterSetContentView_();
            ((TwitterFileProcessor_) twitterFileProcessor).afterSetContentView_();
            ((PCTLFileProcessor_) pctlFileProcessor).afterSetContentView_();
            ((PPRFFileProcessor_) pprfFileProcessor).afterSetContentView_();
            ((EnterpriseExchangeFileProcessor_) enterpriseExchangeFileProcessor).afterSetContentView_();
            ((GoogleYoutubeFileProcessor_) youtubeFileProcessor).afterSetContentView_();
            ((DPRTFileProcessor_) dprtFileProcessor).afterSetContentView_();
            ((WeatherFileProcessor_) weatherFileProcessor).afterSetContentView_();
        }
    }

    /**
     * Precondition: context_ must be an Activity, otherwise the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Every dependency receives the same context_, so all of them share the factory's current
        // context.
        googleCalendarFileProcessor = GoogleCalendarFileProcessor_.getInstance_(context_);
        ctrldictFileProcessor = CTRLDICTFileProcessor_.getInstance_(context_);
        fplsFileProcessor = FPLSFileProcessor_.getInstance_(context_);
        ctlsFileProcessor = CTLSFileProcessor_.getInstance_(context_);
        cplsFileProcessor = CPLSFileProcessor_.getInstance_(context_);
        chnlFileProcessor = CHNLFileProcessor_.getInstance_(context_);
        aplsFileProcessor = APLSFileProcessor_.getInstance_(context_);
        cipher = AESCipher_.getInstance_(context_);
        rptsFileProcessor = RPTSFileProcessor_.getInstance_(context_);
        twitterFileProcessor = TwitterFileProcessor_.getInstance_(context_);
        pctlFileProcessor = PCTLFileProcessor_.getInstance_(context_);
        pprfFileProcessor = PPRFFileProcessor_.getInstance_(context_);
        enterpriseExchangeFileProcessor = EnterpriseExchangeFileProcessor_.getInstance_(context_);
        youtubeFileProcessor = GoogleYoutubeFileProcessor_.getInstance_(context_);
        dprtFileProcessor = DPRTFileProcessor_.getInstance_(context_);
        weatherFileProcessor = WeatherFileProcessor_.getInstance_(context_);
        // Called last because initialize copies the fields' current values into the map; calling
        // it before the assignments above would store nulls.
        initialize();
    }

    /**
     * Returns a new factory every time, so callers that need one shared set of processors must
     * keep the instance.
     */
    public static FileProcessorFactory_ getInstance_(Context context) {
        return new FileProcessorFactory_(context);
    }

    /**
     * Re-runs the full wiring, so every dependency is fetched again for the new context and the
     * map entries are overwritten with the new instances.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
