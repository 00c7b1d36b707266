/*
 * Copies display settings from a parsed PPRF instruction into Android SharedPreferences. These
 * cover ticker and RSS font size, family and colors, the interactive idle timeout, the layout
 * background color, dynamic zoning and audio shuffle. A caller must hand in the preferences
 * through setPreferences before processing, since processFileInternal calls edit() on that field.
 * All values go into one editor and are written by a single commit at the end.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor.processors;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.ControlFileType;
import com.lorlevio.mesmerizeinfra.transiententities.pprf.PPRFTransientEntity;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.exception.FileProcessorException;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.helpers.AbstractFileProcessor;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class PPRFFileProcessor extends AbstractFileProcessor<PPRFTransientEntity> {

    private static final Logger log = LoggerFactory.getLogger(PPRFFileProcessor.class);
    /**
     * Not injected; only setPreferences assigns it. It must be non-null before processFileInternal
     * runs.
     */
    private SharedPreferences preferences;

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    protected void processFileInternal() throws FileProcessorException {
        try {
            SharedPreferences.Editor editor = preferences.edit();

            // Font sizes and the idle time are stored as strings through String.valueOf, so
            // readers of these keys must parse them back.
            editor.putString("ticker_font_size",
                    String.valueOf(instruction.getStTextFontSize()));
            editor.putString("ticker_font_family",
                    instruction.getStTextFont());
            // Colors are stored as ints, unlike the string-valued sizes, and are skipped when
            // blank or unparsable.
            saveColorToPreference(
                    "ticker_background_color",
                    instruction.getStTextBackgroundColor(), editor);
            saveColorToPreference(
                    "ticker_foreground_color",
                    instruction.getStTextForegroundColor(), editor);

            editor.putString("rss_font_size",
                    String.valueOf(instruction.getRssTextFontSize()));
            editor.putString("rss_font_family",
                    instruction.getRssTextFont());
            saveColorToPreference(
                    "rss_background_color",
                    instruction.getRssTextBackgroundColor(), editor);
            saveColorToPreference(
                    "rss_foreground_color",
                    instruction.getRssTextForegroundColor(), editor);


            editor.putString(
                    "interactive_timeout_preference",
                    String.valueOf(instruction.getInteractiveIdleTime()));
            saveColorToPreference(
                    "layout_background_color",
                    instruction.getLayoutBackgroundColor(), editor);

            editor.putBoolean("dynazone_preference",
                    instruction.isDynaZoning());

            // Set to true on every run, whatever the instruction contains.
            editor.putBoolean("primary_preference",
                    true);


            editor.putBoolean(
                    "shuffle_audio_playlist_preference",
                    instruction.isShuffleAudioPlaylist()
            );

            // Writes synchronously. If anything above throws, the editor is dropped without
            // commit, so no setting from this run is saved.
            editor.commit();

        } catch (Exception e) {
            // Every exception is wrapped into FileProcessorException, including a
            // NullPointerException from a null preferences field or instruction.
            String message = "Failed to process file [" + instruction + "]. Error: " + e;
            log.error(message, e);
            throw new FileProcessorException(message, e);
        }
    }

    /**
     * Stores a color only when the string is non-blank and parsable. For example, "#FF0000"
     * becomes the int 0xFFFF0000 through Color.parseColor. Blank input leaves any earlier stored
     * value for that key in place, and bad input only logs a warning.
     */
    private void saveColorToPreference(String preferenceKey,
                                       String colorValueString, SharedPreferences.Editor editor) {
        try {
            if (StringUtils.isNotBlank(colorValueString)) {
                int colorValueInInt = Color.parseColor(colorValueString);
                editor.putInt(preferenceKey, colorValueInInt);
            }
        } catch (Exception e) {
            // The exception is swallowed so that one bad color does not abort the rest of the
            // preference update.
            log.warn("Invalid color value [" + colorValueString
                    + "] for the preference [" + preferenceKey + "]");
        }
    }

    @Override
    protected String getFileTypeInternal() {
        // Type key that identifies this processor's control file kind.
        return ControlFileType.PPRF.toString();
    }

    @Override
    protected TypeReference getEntityTypeReference() {
        return new TypeReference<PPRFTransientEntity>() {
        };
    }


}
