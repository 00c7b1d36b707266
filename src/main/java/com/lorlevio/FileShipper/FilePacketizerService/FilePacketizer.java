/*
 * A background IntentService that splits each not-yet-packetized queued file into packet files on
 * disk and records each packet in the database. For each file it makes a folder beside the source
 * and writes numberOfPackets-1 full-size packets, then the remaining bytes. It stores one
 * UNPROCESSED packet row with an MD5 checksum per packet. Only when every packet row was stored is
 * the file marked PROCESSED and PacketShipper started. IntentService handles intents one at a time
 * on a worker thread.
 */
package com.lorlevio.FileShipper.FilePacketizerService;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorlevio.FileShipper.Database.FileShipperDAL;
import com.lorlevio.FileShipper.Entities.FileDeliveryQueueEntity;
import com.lorlevio.FileShipper.Entities.FilePacketEntity;
import com.lorlevio.FileShipper.Enums.ProcessStatus;
import com.lorlevio.FileShipper.FileShipperClient.FileShipperClient;
import com.lorlevio.FileShipper.PacketShipperService.PacketShipper;
import com.lorlevio.FileShipper.Utils.Config;
import com.lorlevio.FileShipper.Utils.MD5checksum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FilePacketizer extends IntentService{
	
	private static String TAG="FilePacketizer";
	
	FileShipperDAL fileShipperDAL = new FileShipperDAL();
	/**
	 * A single entity is reused for every packet, and persistPacketEntity overwrites its fields
	 * before each insert.
	 */
	FilePacketEntity filePacketEntity = new FilePacketEntity();
	
	public FilePacketizer() {
		super(TAG);
		
	}	
	@Override
	protected void onHandleIntent(Intent intent) {			
			// The intent's contents are ignored, and each intent triggers a full pass over the
			// unpacketized files.
			startPacketization();				
	}
	
	private void startPacketization(){
		
		List<FileDeliveryQueueEntity> unpacketizedFilesList = fileShipperDAL.getUnpacketizedFiles();
				
		for(FileDeliveryQueueEntity unpacketizedFile:unpacketizedFilesList){
			boolean isPacketCreated = false;
			String fileIdentifier = unpacketizedFile.getFileIdentifier();
			int numberOfPackets = unpacketizedFile.getNumberOfPackets();
			
			try {
				Log.d(TAG, "Creating " + numberOfPackets +" number of packets for file: " + unpacketizedFile.getFileURL());	
				isPacketCreated = createPackets(fileIdentifier, unpacketizedFile.getFileURL(), numberOfPackets);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (isPacketCreated){
				unpacketizedFile.setPacketizationStatus(ProcessStatus.PROCESSED);				
				// The PROCESSED status is saved before PacketShipper starts, and the service is
				// started once per successfully packetized file.
				fileShipperDAL.updateFileDeliveryQueueEntity(FileShipperClient.context, unpacketizedFile);
				
				FileShipperClient.context.startService(new Intent(FileShipperClient.context, PacketShipper.class));
			}
		}
		
	}
	
	/**
	 * True only when every packet was stored. With PACKETSIZE 1000 and 3 packets, a 2500-byte
	 * file gives packets of 1000, 1000 and 500 bytes.
	 */
	private boolean createPackets(String fileIdentifier, String fileURL, int numberOfPackets) throws IOException{
		
		boolean isPacketsCreated = false;
		
		// For example, "report.pdf" gives pos 6 and a folder named "report", while "report" gives
		// its full length.
		int pos = fileIdentifier.contains(".") ? fileIdentifier.lastIndexOf(".") : fileIdentifier.length();
		
		// The folder is the file's parent folder plus the identifier without its extension. An
		// identifier with no "." is taken whole.
		File dir = new File( fileURL.substring(0, fileURL.lastIndexOf("/")) + "/" + fileIdentifier.substring(0, pos));
		
		// mkdir returns false when the folder already exists or its parent is missing, and in both
		// cases writing still goes ahead.
		if (dir.mkdir()) { 
            System.out.println("Directory Created: "+ dir.toString()); 
        } else { 
            System.out.println("Directory not Created: "+ dir.toString()); 
        } 
		
		FileInputStream in = new FileInputStream(fileURL);
		int i;
		try {
		
			// All packets but the last one are written with the full packet size
			for(i=1;i<numberOfPackets;i++){
			
				byte buffer[] = new byte[(int) Config.PACKETSIZE];
				in.read(buffer);
			
				// For example, dir "/sdcard/a/report", identifier "report.pdf" and i 2 give
				// "/sdcard/a/report/report.pdf-2".
				String packetURL = dir+"/"+fileIdentifier+"-"+i;
			
				File newPacket = new File(packetURL);
			
				FileOutputStream fos = new FileOutputStream(newPacket);
				fos.write(buffer);
				fos.close();
			
				String packetIdentifier = fileIdentifier + "-" + i;
			
				// Stays true only while every packet so far was stored; packet 1 starts the chain.
				isPacketsCreated = persistPacketEntity(fileIdentifier, packetIdentifier, packetURL, i) && (i == 1 || isPacketsCreated);
			
				Log.d(TAG, "Packet number "+ i + "created for file:"+fileURL);			
			}
		
			// For a FileInputStream, available() gives the bytes left in the file. After the loop,
			// i equals numberOfPackets, or 1 when numberOfPackets is 1 or less.
			int remainingFileLength = in.available();
		
			// The last packet holds whatever is left of the file
			if (remainingFileLength > 0){
				byte[] lastBuffer = new byte[remainingFileLength];
				in.read(lastBuffer);
			
				String packetIdentifier = fileIdentifier;
				// A single-packet file keeps the bare identifier as its packet name, with sequence
				// 1.
				if (numberOfPackets>1){
					packetIdentifier = fileIdentifier + "-" + i;
				}
			
				String packetURL = dir + "/" + packetIdentifier;
			
				File lastPacket = new File(packetURL);
				FileOutputStream fos = new FileOutputStream(lastPacket);
			
				fos.write(lastBuffer);
				fos.close();
			
				Log.d(TAG, "Packet number "+ i + "created for file:"+fileURL);
			
			
				// i is 1 here only when no packet came before this one.
				isPacketsCreated = persistPacketEntity(fileIdentifier, packetIdentifier, packetURL, i) && (i == 1 || isPacketsCreated);
			
			}
		} finally {
			// Closed whether or not the packets were written.
			in.close();
		}
		
		// The result is false when no packet was written, for example with numberOfPackets 1 and
		// an empty file.
		return isPacketsCreated;
		
	}
	
	/**
	 * The checksum is taken from the packet file just written, so a read failure returns false
	 * before any row is inserted.
	 */
	private boolean persistPacketEntity (String fileIdentifier, String packetIdentifier, String packetURL, int packetSequence){
		
		Log.d(TAG, "Persisting packet entity for file: " + fileIdentifier);
		
		filePacketEntity.setFileIdentifier(fileIdentifier);
		filePacketEntity.setPacketIdentifier(packetIdentifier);
		filePacketEntity.setPacketSequence(packetSequence);
		
		String checksum;
		
		try {
			checksum = MD5checksum.getMD5Checksum(packetURL);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		
		filePacketEntity.setPacketChecksum(checksum);
		filePacketEntity.setDeliveryStatus(ProcessStatus.UNPROCESSED);
		// The timestamp is cleared explicitly, so no value from the previous use of the shared
		// entity carries over.
		filePacketEntity.setDeliveryTimeStamp(null);
		
		// Insert failure is only logged, and its result decides whether createPackets reports
		// success.
		boolean createEntry = fileShipperDAL.createFilePacketEntity(FileShipperClient.context, filePacketEntity);
		
		
		if (createEntry)
			Log.d(TAG,"FilePacketEntity created for : " + fileIdentifier);
		else
			Log.e(TAG, "FilePacketEntity not created for : " + fileIdentifier);
		
		return createEntry;
	}
}
