/*
 * Reads and writes the file-delivery queue and packet tables through ORMLite DAOs taken from the
 * shared DatabaseConnection helper, and prunes old rows. Each row's progress through packetization
 * and delivery is tracked by a ProcessStatus column, and the queries select by those values. Every
 * method fetches the helper itself and does nothing unless it is non-null and open. The create,
 * update and work-list methods catch exceptions and return false or an empty list, while cleanup
 * and reporting methods throw SQLException to the caller. Cleanup deletes old delivered packets
 * first, then deletes only expired files that have no packets left.
 */
package com.lorlevio.FileShipper.Database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorlevio.FileShipper.Entities.FileDeliveryQueueEntity;
import com.lorlevio.FileShipper.Entities.FilePacketEntity;
import com.lorlevio.FileShipper.Enums.ProcessStatus;
import com.lorlevio.FileShipper.FileShipperClient.FileShipperClient;
import com.lorlevio.FileShipper.Singletons.DatabaseConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;

public class FileShipperDAL 
{
	private static final String TAG = FileShipperDAL.class.getSimpleName();
	
	/*
	 *	Context taken from the client, used by the cleanup queries.
	 */
	Context context = FileShipperClient.context;
	
	/*
	 *  Creates a file delivery queue entry.
	 */
	public boolean createFileDeliveryQueueEntity(Context context, FileDeliveryQueueEntity file)
	{
		// Stays false when the helper is null or closed, so false covers both "no database" and a
		// failed insert; the exception is printed, not rethrown.
		boolean blnResult = false;
		
		try
		{
			DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
			if(dbHelper!=null && dbHelper.isOpen())
			{								
				dbHelper.getFileDao().create(file);
				blnResult=true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			blnResult=false;
		}
		
		return blnResult;
	}
	
	/*
	 *  Creates a file packet entry.
	 */
	public boolean createFilePacketEntity(Context context, FilePacketEntity packet)
	{
		// Same pattern as the queue insert: false means no open helper or an exception during
		// create.
		boolean blnResult = false;
		
		try
		{
			DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
			if(dbHelper!=null && dbHelper.isOpen())
			{								
				dbHelper.getPacketDao().create(packet);
				blnResult=true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			blnResult=false;
		}
		
		return blnResult;
	}
	
	/*
	 *  Updates a file delivery queue entry.
	 */
	public boolean updateFileDeliveryQueueEntity(Context context, FileDeliveryQueueEntity file)
	{
		// update matches by the entity's id; its returned row count is ignored, so true is
		// reported even if no row matched.
		boolean blnResult = false;
		
		try
		{
			DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
			if(dbHelper!=null && dbHelper.isOpen())
			{								
				dbHelper.getFileDao().update(file);
				blnResult=true;		
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			blnResult=false;
		}
		
		return blnResult;
	}

	
	/*
	 *  Updates a file packet entry by packet entity.
	 */
	public boolean updateFilePacketEntity(Context context, FilePacketEntity packet)
	{
		// As with the queue update, true only means update ran without throwing, not that a row
		// changed.
		boolean blnResult = false;
		
		try
		{
			DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
			if(dbHelper!=null && dbHelper.isOpen())
			{								
				dbHelper.getPacketDao().update(packet);
				blnResult=true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			blnResult=false;
		}
		
		return blnResult;
	}

	public List<FileDeliveryQueueEntity> getUnpacketizedFiles()
	{
		// Starting with an empty list means a closed helper or any exception still returns an
		// empty list, never null.
		List<FileDeliveryQueueEntity> filesToPacketizeList = new ArrayList<FileDeliveryQueueEntity>();
		
		try
		{
			// Uses the client's static context rather than a parameter, unlike the create and
			// update methods.
			DatabaseHelper dbHelper = DatabaseConnection.getInstance(FileShipperClient.context);
			if(dbHelper!=null && dbHelper.isOpen())
			{
				QueryBuilder<FileDeliveryQueueEntity, Integer> qb =  dbHelper.getFileDao().queryBuilder();
				qb.orderBy(FileDeliveryQueueEntity.IDCOLUMN, true); // sort ascending using id:
				
				// or(a, b) combines the two eq clauses built on this same Where, giving status =
				// UNPROCESSED OR status = NOT_APPLICABLE.
				Where<FileDeliveryQueueEntity, Integer> where = qb.where();
				where.or(where.eq(FileDeliveryQueueEntity.PACKETIZATION_STATUS_FIELDNAME, ProcessStatus.UNPROCESSED), where.eq(FileDeliveryQueueEntity.PACKETIZATION_STATUS_FIELDNAME, ProcessStatus.NOT_APPLICABLE));
				
				filesToPacketizeList = dbHelper.getFileDao().query(qb.prepare());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("EvidenceUploader", ex.getMessage());
		}
		
		return filesToPacketizeList;
	}

	public List<FilePacketEntity> getUndeliveredPackets()
	{
		// Same empty-list fallback as the file query; no orderBy is set, so packet order is
		// whatever the database returns.
		List<FilePacketEntity> undeliveredPackets = new ArrayList<FilePacketEntity>();
		
		try
		{
			DatabaseHelper dbHelper = DatabaseConnection.getInstance(FileShipperClient.context);
			if(dbHelper!=null && dbHelper.isOpen())
			{
				QueryBuilder<FilePacketEntity, Integer> qb =  dbHelper.getPacketDao().queryBuilder();
				
				Where<FilePacketEntity, Integer> where = qb.where();
				where.or(where.eq(FilePacketEntity.PACKET_DELIVERY_STATUS_FIELDNAME, ProcessStatus.UNPROCESSED), where.eq(FilePacketEntity.PACKET_DELIVERY_STATUS_FIELDNAME, ProcessStatus.NOT_APPLICABLE));
				
				undeliveredPackets = dbHelper.getPacketDao().query(qb.prepare());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return undeliveredPackets;
	}
	
	// Removes delivered packets and dossiers older than storeDays days
	public void deleteExpiredDossiersAndPackets(Date currentDate, int storeDays) throws SQLException
	{
		// A negative day count steps back, so storeDays 7 gives a cutoff exactly seven days before
		// currentDate at the same time of day.
		Date maxDate = DateUtils.addDays(currentDate, -storeDays);
		List<FileDeliveryQueueEntity> dossiers = getExpiredDossiers(maxDate);
		if(dossiers.isEmpty())
		{
			Log.i(TAG, "No Dossier Records before "+maxDate);
			return;
		}
		// Identifiers go into a set, so several queue rows sharing one identifier yield a single
		// name.
		Set<String> dossiersNames = new HashSet<String>();
		for(FileDeliveryQueueEntity dossier:dossiers)
		{
			dossiersNames.add(dossier.getFileIdentifier());
		}		
		Log.i(TAG, "Deleting expired packets for dossiers");
		// Packets are deleted before the follow-up query, so that query sees only survivors:
		// packets not PROCESSED or delivered after maxDate.
		int removedPackets = deletePacketsInDossiers(context,dossiersNames, ProcessStatus.PROCESSED, maxDate);
		Log.i(TAG, "Searching expired dossiers without packets");
		List<FilePacketEntity> packets =  getPacketsInDossiers(context, dossiersNames);
		// Any dossier still owning a packet is removed from the set and kept; with names {A, B}
		// and one remaining packet for A, only B is deleted.
		for(FilePacketEntity packet:packets)
		{
			dossiersNames.remove(packet.getFileIdentifier());
		}
		if(dossiersNames.isEmpty())
		{
			Log.i(TAG, "Not found expired dossiers without packets");
			return;
		}
		Log.i(TAG, "Found ["+dossiersNames.size()+"] dossiers to delete");
		// Deletion is by identifier, so every queue row with a listed identifier is removed, not
		// only the rows returned as expired.
		int removedDossiers = deleteDossiers(context,dossiersNames);
		Log.i(TAG, "Successfully completed deleting dossiers ("+removedDossiers + "), packets ("+removedPackets+")");
	}
	
	private int deleteDossiers(Context context, Set<String> dossiersNames) throws SQLException
	{
		// Returns 0 without deleting when the helper is null or closed; otherwise the count is
		// what the DAO reports as deleted.
		int deletedCount =0;
		Log.i(TAG, "Deleting dossiers : ["+dossiersNames+"]");
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{
			DeleteBuilder<FileDeliveryQueueEntity, Integer> deleteBuilder = 
					dbHelper.getFileDao().deleteBuilder();
			deleteBuilder.where().in(FileDeliveryQueueEntity.FILE_IDENTIFIER_FIELDNAME, dossiersNames);
			deletedCount = dbHelper.getFileDao().delete(deleteBuilder.prepare());
			Log.i(TAG, "Deleted "+deletedCount+" records");
		}
		return deletedCount;
	}
	
	private List<FilePacketEntity> getPacketsInDossiers(Context context,Set<String> dossiersNames) throws SQLException
	{
		// Returns null rather than an empty list when the helper is null or closed.
		List<FilePacketEntity> packets = null;
		Log.i(TAG, "Searching packets by dossier names : ["+dossiersNames+"]");
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{
			QueryBuilder<FilePacketEntity, Integer> queryBuilder = dbHelper.getPacketDao().queryBuilder();
			queryBuilder.where().in(FilePacketEntity.FILE_IDENTIFIER_FIELDNAME, dossiersNames);
			packets = dbHelper.getPacketDao().query(queryBuilder.prepare());
			Log.i(TAG,"Found ["+packets.size()+"] packets");
		}
		return packets;
	}
	
	private int deletePacketsInDossiers(Context context, Set<String> dossiersNames, ProcessStatus status, Date maxDate) throws SQLException
	{
		// A packet is deleted only if all three hold: the given status, a delivery timestamp at or
		// before maxDate (le is inclusive), and an identifier in the set.
		int deletedCount =0;
		Log.i(TAG, "Deleting packets with Packet deliveryStatus [ "+ProcessStatus.PROCESSED+ "] and date older than  ["+maxDate+"]");
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{
			DeleteBuilder<FilePacketEntity, Integer> deleteBuilder = 
					dbHelper.getPacketDao().deleteBuilder();
			deleteBuilder.where()
							.eq(FilePacketEntity.PACKET_DELIVERY_STATUS_FIELDNAME, status)
							.and().le(FilePacketEntity.PACKET_DELIVERY_TIMESTAMP, maxDate)
							.and().in(FilePacketEntity.FILE_IDENTIFIER_FIELDNAME, dossiersNames);
			deletedCount = dbHelper.getPacketDao().delete(deleteBuilder.prepare());
			Log.i(TAG, "Deleted "+deletedCount+" records");
		}
		return deletedCount;
	}
	
	private List<FileDeliveryQueueEntity> getExpiredDossiers(Date maxDate) throws SQLException
	{
		// A file counts as expired when its packetization status is PROCESSED and its delivery
		// timestamp is at or before maxDate; null comes back when no open helper exists.
		List<FileDeliveryQueueEntity> result = null;
		Log.i(TAG, "Searching dossiers with  PacketizationStatus ["+ProcessStatus.PROCESSED+ "] and date older than  ["+maxDate+"]");
		// Uses the context field captured when this DAL was constructed, not a caller-supplied
		// one.
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{
			QueryBuilder<FileDeliveryQueueEntity, Integer> queryBuilder = dbHelper.getFileDao().queryBuilder();
			queryBuilder.where().eq(FileDeliveryQueueEntity.PACKETIZATION_STATUS_FIELDNAME, ProcessStatus.PROCESSED)
									.and().le(FileDeliveryQueueEntity.DELIVERY_TIMESTAMP, maxDate);
			result = dbHelper.getFileDao().query(queryBuilder.prepare());
			Log.i(TAG,"Found "+ result.size()+" dossiers");
		}
		return result;
	}
	
	public long numberOfDeliveryPendingFiles(Context context)throws SQLException
	{
		long pendingFilesCount = 0;
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{								
			QueryBuilder<FileDeliveryQueueEntity, Integer> queryBuilder = 
					dbHelper.getFileDao().queryBuilder();
			queryBuilder.where().eq(FileDeliveryQueueEntity.DELIVERY_STATUS_FIELDNAME, ProcessStatus.UNPROCESSED);
			// setCountOf(true) turns the prepared query into a COUNT query, which countOf needs;
			// the result counts queue rows whose delivery status is UNPROCESSED.
			queryBuilder.setCountOf(true);
			pendingFilesCount = dbHelper.getFileDao().countOf(queryBuilder.prepare());
		}
		return pendingFilesCount;
		
	}
	
	public List<FileDeliveryQueueEntity> getDeliveredFilesList(Context context)throws SQLException
	{
		// Returns null, not an empty list, when the helper is unavailable; otherwise every queue
		// row whose delivery status is PROCESSED.
		List<FileDeliveryQueueEntity> deliveredFilesList = null;
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{								
			QueryBuilder<FileDeliveryQueueEntity, Integer> queryBuilder = 
					dbHelper.getFileDao().queryBuilder();
			queryBuilder.where().eq(FileDeliveryQueueEntity.DELIVERY_STATUS_FIELDNAME, ProcessStatus.PROCESSED);
			deliveredFilesList = dbHelper.getFileDao().query(queryBuilder.prepare());
		}
		return deliveredFilesList;
	}
	
	public List<FileDeliveryQueueEntity> getPendingFilesList(Context context)throws SQLException
	{
		
		// Returns the same rows that numberOfDeliveryPendingFiles counts, as entities, or null
		// when the helper is unavailable.
		List<FileDeliveryQueueEntity> undeliveredFilesList = null;
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{								
			QueryBuilder<FileDeliveryQueueEntity, Integer> queryBuilder = 
					dbHelper.getFileDao().queryBuilder();
			queryBuilder.where().eq(FileDeliveryQueueEntity.DELIVERY_STATUS_FIELDNAME, ProcessStatus.UNPROCESSED);
			undeliveredFilesList = dbHelper.getFileDao().query(queryBuilder.prepare());
		}
		return undeliveredFilesList;
	}
	
	public int getCountofDeliveredPackets(Context context, String fileIdentifier)throws SQLException
	{
		int countOfDeliveredPackets = 0;
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{
			QueryBuilder<FilePacketEntity, Integer> queryBuilder = 
					dbHelper.getPacketDao().queryBuilder();
			// Counts only packets of this one file whose delivery status is PROCESSED.
			queryBuilder.where().eq(FilePacketEntity.FILE_IDENTIFIER_FIELDNAME, fileIdentifier)
						.and().eq(FilePacketEntity.PACKET_DELIVERY_STATUS_FIELDNAME, ProcessStatus.PROCESSED);
			queryBuilder.setCountOf(true);
			// countOf returns a long, narrowed to int here.
			countOfDeliveredPackets= (int) dbHelper.getPacketDao().countOf(queryBuilder.prepare());
		}
		return countOfDeliveredPackets;
		
	}
	public List<FileDeliveryQueueEntity> getFileEntityList(Context context, String fileIdentifier)throws SQLException
	{
		
		// Returns a list of every queue row with the identifier, so duplicates all appear, or null
		// when the helper is unavailable.
		List<FileDeliveryQueueEntity>filesList = null;
		DatabaseHelper dbHelper = DatabaseConnection.getInstance(context);
		if(dbHelper!=null && dbHelper.isOpen())
		{								
			QueryBuilder<FileDeliveryQueueEntity, Integer> queryBuilder = 
					dbHelper.getFileDao().queryBuilder();
			queryBuilder.where().eq(FileDeliveryQueueEntity.FILE_IDENTIFIER_FIELDNAME, fileIdentifier);
			filesList = dbHelper.getFileDao().query(queryBuilder.prepare());
		}
		return filesList;
	}
}
