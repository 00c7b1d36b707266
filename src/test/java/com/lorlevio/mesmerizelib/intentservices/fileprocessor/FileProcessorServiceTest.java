/*
 * Checks that the file processor turns control files from the control folder into database rows.
 * Each test resets the database, writes files through CoreFixture.writeControlFile, runs
 * FileProcessorService_ through CoreFixture.runService, and counts matching rows with a raw SQL
 * query. The TYPES table drives the first test, one file per type. The second test checks the
 * sequence number in names of the form x_y_N.ext, and what happens to files that cannot be read.
 * The third test checks that a file that fails to convert leaves the existing rows in place, and
 * that channels need no current day part.
 */
package com.lorlevio.mesmerizelib.intentservices.fileprocessor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: encrypted control files dropped in the control folder are processed into their tables. */
@RunWith(RobolectricTestRunner.class)
public class FileProcessorServiceTest {

    /**
     * Widget fields shared by the five widget entries in TYPES. The string ends with a comma, so
     * the fields specific to each widget can be joined straight after it. Like all TYPES JSON, it
     * uses single quotes, which are turned into double quotes before writing.
     */
    private static final String W = "'mediaPlayerId':42,'dayPartId':'42-1','zone':'SECONDARY','duration':20,";
    /** File name, JSON (' for "), then the table, column and value of the row it must leave. */
    private static final String[][] TYPES = {
        {"x_y_1.cpls", "{'playList':{'channelId':11,'channelType':'REGULAR','channelGrade':'PRIMARY','scheduleDate':'25/12/2013 00:00:00','mediaList':[{'contentScheduleId':501,'fileName':'promo%20one.mp4','duration':30,'mediaType':'VIDEO','aspectRatio':1.78,'displayName':'Promo one','searchTags':'promo'}]}}",
            "Layer1PlayList", "MediaFile", "promo one.mp4"},
        {"x_y_1.apls", "{'adPlayList':{'scheduleDate':'25/12/2013 00:00:00','dprtId':'1-1','adMediaList':[{'mediaPlanId':7,'saleProposalId':9,'fileName':'ad1.jpg','duration':10,'mediaType':'IMAGE','aspectRatio':1.33,'displayName':'Ad 1','searchTags':'ad'}]}}",
            "Layer2PlayList", "MediaFile", "ad1.jpg"},
        {"x_y_1.fpls", "{'fillerPlayList':{'channelId':0,'channelType':'REGULAR','channelGrade':'FILLER','mediaList':[{'contentScheduleId':1,'fileName':'filler.jpg','duration':15,'mediaType':'IMAGE','aspectRatio':1.78,'displayName':'Filler','searchTags':''}]}}",
            "Layer1PlayList", "MediaFile", "filler.jpg"},
        {"x_y_1.dprt", "{'dayParts':{'dayPartsForMediaServerEntityList':[{'mediaServerId':42,'dayPartName':'MORNING','dprtId':'42-1','startTime':'01/01/2013 06:00:00','endTime':'01/01/2013 12:00:00','numberOfChannelsAttached':1,'adEnabled':true}]}}",
            "AllDayParts", "DayPartName", "MORNING"},
        {"x_y_1.chnl", "{'channels':{'channelsForMediaServersEntityList':[{'channelsForMediaServersCompoundKey':{'channelId':11,'dprtId':'42-1'},'mediaServerId':42,'playListShipmentStatus':'PROCESSED','channelGrade':'PRIMARY','channelName':'Main','channelType':'REGULAR'}]}}",
            "AllChannels", "ChannelName", "Main"},
        {"x_y_1.rpts", "{'rpts':{'mediaServerId':'42','adRepeatsPerHour':4}}", "Layer2Preferences", "RepeatsPerHour", "4"},
        {"x_y_1.ctrldict", "{'ctrldict':{'ctrldictTransEntityList':[{'mediaServerId':42,'device':'TV','deviceModel':'LG-42','controlMechanism':'SERIAL','controlAction':'SWITCH_ON','controlString':'ka 00 01'}]}}",
            "ControlDictionaryEntity", "DeviceModel", "LG-42"},
        {"x_y_1.ctls", "{'ctls':{'device':'TV','scheduleDate':'25/12/2013 20:00:00','controlAction':'SWITCH_OFF','controlScheduleId':3}}",
            "FileProcessorLog", "FileType", "CTLS"},
        {"x_y_1.pctl", "{'patch':{'playerOS':'AND','playerType':'VIDEO','patchVersion':'2.1','patchFileName':'player.apk'}}",
            "FileProcessorLog", "FileType", "PCTL"},
        {"x_y_1.pprf", "{'mediaPlayerPreferencesEntity':{'stTextFont':'sans','stTextFontSize':24,'stTextBackgroundColor':'#000000','stTextForegroundColor':'#FFFFFF','rssTextFont':'serif','rssTextFontSize':20,'rssTextBackgroundColor':'#000000','rssTextForegroundColor':'#FFFF00','interactiveIdleTime':60,'layoutBackgroundColor':'#101010','dynaZoning':true,'shuffleAudioPlaylist':false}}",
            "FileProcessorLog", "FileType", "PPRF"},
        {"x_y_1.twitter", "{'twitterWidgetList':{'twitterWidgets':[{'widgetId':101,'widgetType':'Twitter'," + W + "'aspectRatio':'BANNER','twitterAPI':'search','parameterValueOne':'#news','parameterValueTwo':''}]}}",
            "TwitterWidget", "parameterValueOne", "#news"},
        {"x_y_1.googlecal", "{'googleCalWidgetList':{'googleCalWidgets':[{'widgetId':102,'widgetType':'GoogleCalendar'," + W + "'aspectRatio':'PORTRAIT','googleCalendarId':'team@example.com'}]}}",
            "GoogleCalendarWidget", "googleCalendarId", "team@example.com"},
        {"x_y_1.googleyoutube", "{'googleYoutubeWidgetList':{'googleYouTubeWidgets':[{'widgetId':103,'widgetType':'GoogleYouTube'," + W + "'aspectRatio':'MODERNTV','youtubeAPI':'playlist','parameterValueOne':'PLxxxx','parameterValueTwo':''}]}}",
            "GoogleYoutubeWidget", "parameterValueOne", "PLxxxx"},
        {"x_y_1.weather", "{'weatherWidgetList':{'weatherWidgets':[{'widgetId':104,'widgetType':'Weather'," + W + "'aspectRatio':'BANNER'}]}}",
            "WidgetForMediaPlayer", "widgetType", "Weather"},
        {"x_y_1.exchange", "{'exchangeWidgetList':{'exchangeWidgets':[{'widgetId':105,'widgetType':'EnterpriseExchange'," + W + "'aspectRatio':'PORTRAIT','calendarId':'room1@corp.example'}]}}",
            "EnterpriseExchangeWidget", "exchangeCalendarId", "room1@corp.example"},
    };

    private Context app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset database, so a count of 1 means the row came from this
        // test's files.
        CoreFixture.freshDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void processesEachOfTheFifteenControlFileTypesIntoItsTable() throws Exception {
        // All fifteen files are written first, so one processing run must handle every type
        // together.
        for (String[] type : TYPES) {
            CoreFixture.writeControlFile(type[0], type[1].replace('\'', '"'));
        }
        process();

        for (String[] type : TYPES) {
            // Each type must leave exactly one row whose given column equals the given value; the
            // file name is the failure message.
            assertEquals(type[0], 1, count(type[2], type[3], type[4]));
            assertTrue(type[0], FileResolver.getPurgeFilesDirFile(type[0]).exists());
        }
        assertEquals(0, FileResolver.getControlFilesDirFile().list().length);
        // The pprf file also writes its stTextFont value, "sans", to the default shared
        // preferences under ticker_font_family.
        assertEquals("sans", PreferenceManager.getDefaultSharedPreferences(app).getString("ticker_font_family", null));
    }

    @Test
    public void refusesAnOlderSequenceAndDeletesFilesThatDoNotDecryptOrParse() throws Exception {
        // The %d is the ad repeats per hour, so each file can be told apart by the row it leaves.
        String rpts = "{\"rpts\":{\"mediaServerId\":\"42\",\"adRepeatsPerHour\":%d}}";
        CoreFixture.writeControlFile("x_y_5.rpts", String.format(rpts, 4));
        process();
        // Sequence 4 comes after 5 has been processed, so it is refused. It leaves no row with 9,
        // but the file still goes to the purge folder.
        CoreFixture.writeControlFile("x_y_4.rpts", String.format(rpts, 9));
        process();
        assertEquals(1, count("Layer2Preferences", "RepeatsPerHour", "4"));
        assertEquals(0, count("Layer2Preferences", "RepeatsPerHour", "9"));
        assertTrue(FileResolver.getPurgeFilesDirFile("x_y_4.rpts").exists());

        // A file that repeats the current sequence, 5, is accepted and leaves a row with 6, so
        // only a lower sequence is refused.
        CoreFixture.writeControlFile("x_y_5.rpts", String.format(rpts, 6));
        process();
        assertEquals(1, count("Layer2Preferences", "RepeatsPerHour", "6"));

        // This file is written as raw bytes instead of through writeControlFile, so it does not
        // decrypt.
        File plain = new File(FileResolver.getControlFilesDirFile(), "x_y_7.rpts");
        Files.write(plain.toPath(), String.format(rpts, 8).getBytes(StandardCharsets.UTF_8));
        // It decrypts, but it names mediaPlayerID and has no adRepeatsPerHour, so it does not
        // parse into a preference.
        CoreFixture.writeControlFile("x_y_8.rpts", "{\"rpts\":{\"mediaPlayerID\":\"42\"}}");
        // This name has no sequence number after the last underscore.
        CoreFixture.writeControlFile("x_y.rpts", String.format(rpts, 8));
        process();
        // All three bad files leave the control folder, and none reaches the purge folder, so they
        // are deleted. The row with 6 is untouched.
        assertArrayEquals(new String[0], FileResolver.getControlFilesDirFile().list());
        for (String name : new String[] {"x_y_7.rpts", "x_y_8.rpts", "x_y.rpts"}) {
            assertFalse(name, FileResolver.getPurgeFilesDirFile(name).exists());
        }
        assertEquals(1, count("Layer2Preferences", "RepeatsPerHour", "6"));
    }

    @Test
    public void channelsComeBeforeAnyDayPartAndAFileThatFailsToConvertKeepsTheRowsItWouldReplace() throws Exception {
        // Clearing CurrentDayPart leaves no current day part, yet the channel file is still
        // processed and purged.
        MesmerizeApplication.getDatabaseHelper().getWritableDatabase().execSQL("DELETE FROM CurrentDayPart");
        String chnl = TYPES[4][1].replace('\'', '"');
        String ctrldict = TYPES[6][1].replace('\'', '"');
        CoreFixture.writeControlFile("x_y_1.chnl", chnl);
        CoreFixture.writeControlFile("x_y_1.ctrldict", ctrldict);
        process();
        assertTrue(FileResolver.getPurgeFilesDirFile("x_y_1.chnl").exists());

        // Replacing the compound key with null makes the channel entry fail to convert.
        CoreFixture.writeControlFile("x_y_2.chnl", chnl.replace("{\"channelId\":11,\"dprtId\":\"42-1\"}", "null"));
        // Dropping controlAction makes the dictionary entry fail to convert in the same way.
        CoreFixture.writeControlFile("x_y_2.ctrldict", ctrldict.replace("\"controlAction\":\"SWITCH_ON\",", ""));
        // Reads the private isExecuting flag of the service instance that runService returns. It
        // is false after the run, even though both files failed.
        Field executing = MesmerizeIntentService.class.getDeclaredField("isExecuting");
        executing.setAccessible(true);
        assertFalse((Boolean) executing.get(CoreFixture.runService(new Intent(app, FileProcessorService_.class))));
        // The rows from the first files are still there, so a failed file does not clear the rows
        // it would have replaced.
        assertEquals(1, count("AllChannels", "ChannelName", "Main"));
        assertEquals(1, count("ControlDictionaryEntity", "DeviceModel", "LG-42"));
        // Files that fail to convert are not moved to the purge folder.
        assertFalse(FileResolver.getPurgeFilesDirFile("x_y_2.chnl").exists());
        assertFalse(FileResolver.getPurgeFilesDirFile("x_y_2.ctrldict").exists());
    }

    private void process() throws Exception {
        CoreFixture.runService(new Intent(app, FileProcessorService_.class));
    }

    /**
     * The table and the quoted column name are joined into the SQL, and only the value is bound as
     * a parameter. Double quotes keep mixed-case column names working. The cursor is closed by
     * try-with-resources after COUNT(*) is read from the first row.
     */
    private static long count(String table, String column, String value) {
        try (Cursor c = MesmerizeApplication.getDatabaseHelper().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table + " WHERE \"" + column + "\" = ?", new String[] {value})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
