/*
 * Process-wide entry point that stores the application context, a database helper and a
 * transaction manager bound to its connection source in static fields for code without a Context.
 * It also creates the log directories, configures file logging and loads the base URLs. Static
 * flags record whether an activity is visible and whether components should run. The getters
 * return null until onCreate has run.
 */
package com.lorlevio.mesmerizelib.application;

import android.app.Application;
import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.lorlevio.mesmerizeinfra.constants.SignagePlayerType;
import com.lorlevio.mesmerizelib.filesystem.AndroidFileSystem;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.logger.LogConfigurator;
import com.lorlevio.mesmerizelib.storage.DatabaseHelper;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.File;

import org.apache.log4j.Level;

public class MesmerizeApplication extends Application{
	
	private static Context context;
	private static DatabaseHelper databaseHelper;
	private static TransactionManager transactionManager;
	private static boolean runComponent = true;
	private static boolean activityVisible;
	protected static SignagePlayerType signagePlayerType = SignagePlayerType.NONE;
	
	public void onCreate(){
		super.onCreate(); 
    	context = getApplicationContext();
		// Set to true again on every process start, so a doNotRunComponent call lasts only for the
		// life of the process.
		runComponent = true;
    	databaseHelper = new DatabaseHelper(this.getApplicationContext());
    	transactionManager = new TransactionManager();
		// Must follow the DatabaseHelper construction, because the manager takes its connection
		// source from that helper.
		transactionManager.setConnectionSource(databaseHelper.getConnectionSource());
		
		configureLogger();
		URLResolver.LoadBaseUrls();
	}
	
  public static Context getAppContext() {
	  // Static access to the application context, which lives as long as the application
      return context;
  }
  
  public static synchronized DatabaseHelper getDatabaseHelper(){
	  return databaseHelper;
  }
  
  public static synchronized TransactionManager getTransactionManager(){
	  return transactionManager;
  }
  
  public static SignagePlayerType getSignagePlayerType() {
	return signagePlayerType;
}
  
  /**
   * The directories are created first, so the log files and zip base names configured below point
   * into folders that exist when the configuration succeeds.
   */
  public static void configureLogger(){
	  
	  createDirectories();	
	  
	  LogConfigurator logConfigurator = new LogConfigurator();
	  
	  // The application log lives in its own folder, while the content and ad play logs share the
	  // play log folder; their zip base names point into the working folder.
	  logConfigurator.setFileName(FileResolver.getApplicationLogFilesDirAbsolute() + "mesmerizeLog" + ".txt");
	  logConfigurator.setContentPlayLogName(FileResolver.getPlayLogFilesDirAbsolute() + "contentPlayLog" + ".txt");
	  logConfigurator.setAdPlayLogName(FileResolver.getPlayLogFilesDirAbsolute() + "adPlayLog" + ".txt");
	  logConfigurator.setRootLevel(Level.INFO);
	  logConfigurator.setContentPlayLogZipFileBaseName(FileResolver.getPlayLogWorkingDirAbsolute() + "contentPlayLog");
	  logConfigurator.setAdPlayLogZipFileBaseName(FileResolver.getPlayLogWorkingDirAbsolute() + "adPlayLog");
	  logConfigurator.configure();
  }
  
  /**
   * Checks each directory and creates it only when missing, from the base folder down to the
   * archive folder. Any exception is printed and swallowed, so configureLogger still goes on when
   * a folder could not be made.
   */
  static void createDirectories(){
			
		try{
			File mesmerizeBaseDirFile = new File(FileResolver.getMesmerizeBaseDir());
			File logFileBaseDirFile = new File(FileResolver.getLogBaseDir());
			File applicationLogFilesDirFile =  FileResolver.getApplicationLogFilesDir();
			File playLogsDirFile = new File(FileResolver.getPlayLogFilesDirAbsolute());
			File playLogWorkingDirFile = new File(FileResolver.getPlayLogWorkingDirAbsolute());
			File playLogArchiveDirFile = new File(FileResolver.getPlayLogArchiveDirAbsolute());
			
			if (!mesmerizeBaseDirFile.exists()){ 
				AndroidFileSystem.forceMkdir(mesmerizeBaseDirFile);
			}
		
			if (!logFileBaseDirFile.exists()){ 
				AndroidFileSystem.forceMkdir(logFileBaseDirFile);
			}
			
			if(!applicationLogFilesDirFile.exists()){
				AndroidFileSystem.forceMkdir(applicationLogFilesDirFile);
			}
			
			if(!playLogsDirFile.exists()){
				AndroidFileSystem.forceMkdir(playLogsDirFile);
			}
			
			if(!playLogWorkingDirFile.exists()){
				AndroidFileSystem.forceMkdir(playLogWorkingDirFile);
			}
			
			if(!playLogArchiveDirFile.exists()){
				AndroidFileSystem.forceMkdir(playLogArchiveDirFile);
			}
			
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
  
  /**
   * False until activityResumed is first called; it stays right only if activities pair each
   * activityResumed with an activityPaused.
   */
  public static boolean isActivityVisible() {
      return activityVisible;
  }
  public static void activityResumed() {
      activityVisible = true;
  }
  public static void activityPaused() {
      activityVisible = false;
  }
  
  public static boolean isRunComponent() {
	return runComponent;
}
  
  /**
   * Read through isRunComponent; only makeComponentsRunnable or a new process start sets the flag
   * back to true.
   */
  public static void doNotRunComponent(){
	  runComponent = false;
  }
  
  public static void makeComponentsRunnable(){
	  runComponent = true;
  }
  
}
