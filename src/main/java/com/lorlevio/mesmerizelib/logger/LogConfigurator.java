package com.lorlevio.mesmerizelib.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Configures log4j in code (slf4j logs through it): the application log, plus the content and ad
 * play logs, one JSON line per playout. Each play log is rolled every minute into a complete gzip
 * file whose path starts with its zip file base name; LogArchiverService ships those.
 */
public class LogConfigurator {

	private static final String APPLICATION_LOG_PATTERN = "%d - [%p::%c] - %m%n";
	private static final String PLAY_LOG_PATTERN = "%m%n";
	private static final long MAX_FILE_SIZE = 512 * 1024;
	private static final int MAX_BACKUP_INDEX = 5;

	private String fileName;
	private String contentPlayLogName;
	private String adPlayLogName;
	private Level rootLevel = Level.DEBUG;
	private String contentPlayLogZipFileBaseName;
	private String adPlayLogZipFileBaseName;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContentPlayLogName(String contentPlayLogName) {
		this.contentPlayLogName = contentPlayLogName;
	}

	public void setAdPlayLogName(String adPlayLogName) {
		this.adPlayLogName = adPlayLogName;
	}

	public void setRootLevel(Level rootLevel) {
		this.rootLevel = rootLevel;
	}

	public void setContentPlayLogZipFileBaseName(String contentPlayLogZipFileBaseName) {
		this.contentPlayLogZipFileBaseName = contentPlayLogZipFileBaseName;
	}

	public void setAdPlayLogZipFileBaseName(String adPlayLogZipFileBaseName) {
		this.adPlayLogZipFileBaseName = adPlayLogZipFileBaseName;
	}

	/**
	 * Replaces any earlier configuration. A log file that cannot be opened is reported on stderr
	 * and the application goes on without it.
	 */
	public void configure() {
		LogManager.resetConfiguration();
		Logger root = Logger.getRootLogger();
		root.setLevel(rootLevel);
		try {
			RollingFileAppender appender = new RollingFileAppender(new PatternLayout(APPLICATION_LOG_PATTERN), fileName);
			appender.setMaximumFileSize(MAX_FILE_SIZE);
			appender.setMaxBackupIndex(MAX_BACKUP_INDEX);
			root.addAppender(appender);
		} catch (IOException e) {
			LogLog.error("Cannot open application log [" + fileName + "]", e);
		}
		configurePlayLog(LogConstants.contentPlayLogName, contentPlayLogName, contentPlayLogZipFileBaseName);
		configurePlayLog(LogConstants.adPlayLogName, adPlayLogName, adPlayLogZipFileBaseName);
	}

	private void configurePlayLog(String loggerName, String playLogName, String zipFileBaseName) {
		Logger logger = Logger.getLogger(loggerName);
		logger.setLevel(Level.INFO);
		// Play-out lines go only to their own file, never to the application log.
		logger.setAdditivity(false);
		try {
			logger.addAppender(new GzipRollingFileAppender(playLogName, zipFileBaseName));
		} catch (IOException e) {
			LogLog.error("Cannot open play log [" + playLogName + "]", e);
		}
	}

	/**
	 * Appends to the active file. Before the first line of a new minute, the earlier minute's file is
	 * compressed next to the active file and only then renamed to
	 * "<zip file base name>.<yyyyMMdd-HHmm>.gz", so a reader never sees a partial gzip.
	 */
	static class GzipRollingFileAppender extends FileAppender {

		private final String zipFileBaseName;

		GzipRollingFileAppender(String fileName, String zipFileBaseName) throws IOException {
			super(new PatternLayout(PLAY_LOG_PATTERN), fileName, true);
			this.zipFileBaseName = zipFileBaseName;
		}

		@Override
		protected void subAppend(LoggingEvent event) {
			File active = new File(getFile());
			String period = new SimpleDateFormat("yyyyMMdd-HHmm").format(new Date(active.lastModified()));
			if (active.length() > 0 && !period.equals(new SimpleDateFormat("yyyyMMdd-HHmm").format(new Date(event.timeStamp)))) {
				roll(active, period);
			}
			super.subAppend(event);
		}

		private void roll(File active, String period) {
			closeFile();
			boolean rolled = false;
			File target = new File(zipFileBaseName + "." + period + ".gz");
			for (int i = 1; target.exists(); i++) {
				target = new File(zipFileBaseName + "." + period + "-" + i + ".gz");
			}
			File temp = new File(active.getParentFile(), target.getName() + ".part");
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(active);
				out = new GZIPOutputStream(new FileOutputStream(temp));
				IOUtils.copy(in, out);
				out.close();
				out = null;
				rolled = temp.renameTo(target);
			} catch (IOException e) {
				LogLog.error("Cannot roll play log [" + active + "]", e);
			} finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
				temp.delete();
			}
			try {
				// A rolled file starts again empty; otherwise the lines stay for the next try.
				setFile(active.getAbsolutePath(), !rolled, bufferedIO, bufferSize);
			} catch (IOException e) {
				LogLog.error("Cannot reopen play log [" + active + "]", e);
			}
		}
	}
}
