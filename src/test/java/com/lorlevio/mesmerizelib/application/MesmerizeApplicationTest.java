/*
 * Checks what the application sets up when it starts, under Robolectric, by reading the results
 * back from disk, the database, the log files and the URL resolver. Before each test, setUp resets
 * the database through CoreFixture and then takes the application context. The first test checks
 * the folders, the seeded component statuses, day parts and job rows, how log lines are routed to
 * files, and reloading the base URL from shared preferences. The second test makes the content
 * play log roll over by backdating its active file, then checks the gzip file that lands in the
 * working folder.
 */
package com.lorlevio.mesmerizelib.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.Layer1ManualPlayListForCurrentDayPart;
import com.lorlevio.mesmerizecore.storage.entities.ScheduledJobInfo;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.logger.LogConstants;
import com.lorlevio.mesmerizelib.storage.DatabaseHelper;
import com.lorlevio.mesmerizelib.storage.bl.DayPartBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The application start: folders, database with its seed rows, logging, base URLs. */
@RunWith(RobolectricTestRunner.class)
public class MesmerizeApplicationTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        // The reset runs before every test, so counts such as the two scheduled jobs do not depend
        // on rows left by an earlier test.
        CoreFixture.freshDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startsWithFoldersSeededDatabaseLoggingAndBaseUrls() throws Exception {
        // Each of the five paths must be a directory; the path is the failure message, so a
        // failure names the folder that is missing.
        for (String dir : new String[] {FileResolver.getMesmerizeBaseDir(), FileResolver.getApplicationLogFilesDirAbsolute(),
                FileResolver.getPlayLogFilesDirAbsolute(), FileResolver.getPlayLogWorkingDirAbsolute(), FileResolver.getPlayLogArchiveDirAbsolute()}) {
            assertTrue(dir, new File(dir).isDirectory());
        }

        DatabaseHelper db = MesmerizeApplication.getDatabaseHelper();
        assertEquals(ComponentMonitorStatus.REQUIRED, SystemServiceBL_.getInstance_(app)
                .getSystemServiceByName(MesmerizeComponentName.FILE_PROCESSOR_SERVICE).getComponentMonitorStatus());
        assertEquals(ComponentMonitorStatus.NOT_REQUIRED, SystemServiceBL_.getInstance_(app)
                .getSystemServiceByName(MesmerizeComponentName.PRESENTER_SERVICE).getComponentMonitorStatus());
        // The seeded current day part is "1-1", and the first day part entity is named "DAYPART1".
        assertEquals("1-1", DayPartBL_.getInstance_(app).getCurrentDayPart().getDayPart());
        assertEquals("DAYPART1", DayPartBL_.getInstance_(app).getAllDayPartEntities().get(0).getDayPartName());
        // The seed holds exactly two scheduled job rows and no manual playlist rows.
        assertEquals(2, db.getDao(ScheduledJobInfo.class).countOf());
        assertEquals(0, db.getDao(Layer1ManualPlayListForCurrentDayPart.class).countOf());
        assertTrue(new File(db.getDatabaseName()).exists());

        // An info line reaches mesmerizeLog.txt but a debug line does not, which shows the root
        // level sits above debug.
        Logger appLog = LoggerFactory.getLogger(MesmerizeApplicationTest.class);
        appLog.info("application log line");
        appLog.debug("below the root level");
        LoggerFactory.getLogger(LogConstants.contentPlayLogName).info("{\"playOutLogEntity\":{}}");
        String mainLog = read(new File(FileResolver.getApplicationLogFilesDirAbsolute() + "mesmerizeLog.txt"));
        assertTrue(mainLog.contains("application log line"));
        assertFalse(mainLog.contains("below the root level"));
        assertFalse(mainLog.contains("playOutLogEntity"));
        assertEquals("{\"playOutLogEntity\":{}}\n", read(new File(FileResolver.getPlayLogFilesDirAbsolute() + "contentPlayLog.txt")));

        assertEquals("http://localhost:8765/MesmerizeWeb/MediaServer/uploadPlayLog.action", URLResolver.getUploadPlayLogUrl());
        // commit() writes the preference synchronously, so LoadBaseUrls reads the new base. The
        // upload URL then swaps only the host and port and keeps its path.
        app.getSharedPreferences(URLResolver.urlConfigFileName, Context.MODE_PRIVATE).edit()
                .putString(URLResolver.mesmerizeBaseUrlKey, "http://localhost:9000").commit();
        URLResolver.LoadBaseUrls();
        assertEquals("http://localhost:9000/MesmerizeWeb/MediaServer/uploadPlayLog.action", URLResolver.getUploadPlayLogUrl());
    }

    /** A play log of an earlier minute is rolled, whole, into a gzip file in the play-log working folder. */
    @Test
    public void playLogsRollIntoCompleteGzipFilesInTheWorkingFolder() throws Exception {
        Logger content = LoggerFactory.getLogger(LogConstants.contentPlayLogName);
        Logger ad = LoggerFactory.getLogger(LogConstants.adPlayLogName);
        File active = new File(FileResolver.getPlayLogFilesDirAbsolute() + "contentPlayLog.txt");
        content.info("earlier minute");
        ad.info("ad line");
        // The first writes to both play logs roll nothing, so the working folder is still empty.
        assertEquals(0, new File(FileResolver.getPlayLogWorkingDirAbsolute()).list().length);

        // Setting the modification time back 2 * 60 * 1000 = 120000 ms puts the active file in an
        // earlier minute, so the next write rolls it over.
        assertTrue(active.setLastModified(System.currentTimeMillis() - 2 * 60 * 1000L));
        content.info("this minute");

        File[] rolled = new File(FileResolver.getPlayLogWorkingDirAbsolute()).listFiles();
        assertEquals(1, rolled.length);
        // The rolled name must be contentPlayLog, then 8 digits, a dash, 4 digits, and .gz.
        assertTrue(rolled[0].getName(), rolled[0].getName().matches("contentPlayLog\\.\\d{8}-\\d{4}\\.gz"));
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(rolled[0]))) {
            // The decompressed archive holds the earlier line only, so the roll kept the whole
            // file and moved nothing from the current minute into it.
            assertEquals("earlier minute\n", IOUtils.toString(in, "UTF-8"));
        }
        // The active file starts again with only the new line. The ad log was not backdated, so it
        // keeps its line and does not roll.
        assertEquals("this minute\n", read(active));
        assertEquals("ad line\n", read(new File(FileResolver.getPlayLogFilesDirAbsolute() + "adPlayLog.txt")));
    }

    /**
     * Reads the whole file as UTF-8 so tests can compare exact text, including the trailing
     * newline.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
