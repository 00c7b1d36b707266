/*
 * Opens the app's SQLite database through OrmLite, creates the delivery queue table and the packet
 * table when the database is first created, and hands out one cached DAO for each entity.
 * DatabaseConnection keeps a single helper per process, and the two synchronized getters build
 * each DAO on its first call and reuse it after that.
 */
package com.lorlevio.FileShipper.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorlevio.FileShipper.Entities.FileDeliveryQueueEntity;
import com.lorlevio.FileShipper.Entities.FilePacketEntity;

import java.sql.SQLException;

/**
 * FileShipper's own database: the file delivery queue and the packets of each file.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "FileShipper.db";
	/**
	 * onUpgrade is empty, so raising this number leaves the existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<FileDeliveryQueueEntity, Integer> fileDao;
	private Dao<FilePacketEntity, Integer> packetDao;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// The queue table is created first. If either table fails, the error is logged and
			// rethrown unchecked, so opening the database fails rather than carrying on without
			// its tables.
			TableUtils.createTable(connectionSource, FileDeliveryQueueEntity.class);
			TableUtils.createTable(connectionSource, FilePacketEntity.class);
		} catch (SQLException e) {
			Log.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * Synchronized so that two threads cannot both see null and each build a DAO; later calls
	 * return the cached one.
	 */
	public synchronized Dao<FileDeliveryQueueEntity, Integer> getFileDao() throws SQLException {
		if (fileDao == null) {
			fileDao = getDao(FileDeliveryQueueEntity.class);
		}
		return fileDao;
	}

	public synchronized Dao<FilePacketEntity, Integer> getPacketDao() throws SQLException {
		if (packetDao == null) {
			packetDao = getDao(FilePacketEntity.class);
		}
		return packetDao;
	}
}
