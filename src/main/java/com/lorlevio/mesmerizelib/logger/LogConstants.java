/*
 * slf4j logger names; the two play-log names select the logger threads' JSON outputs.
 */
package com.lorlevio.mesmerizelib.logger;

public class LogConstants {

    public static final String applicationLogName = "mesmerizeLog";
    public static final String contentPlayLogName = "contentPlayLog";
    public static final String adPlayLogName = "adPlayLog";

}
