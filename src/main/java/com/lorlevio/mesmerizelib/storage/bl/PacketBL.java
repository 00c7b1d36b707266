/*
 * Stores received packets, the dossiers they belong to and one MediaFileCheckSum row per finished
 * media file, and moves them through their status fields with ORMLite DAOs. Writes that touch
 * several rows run inside callInTransaction, so all of their changes commit together or none do. A
 * dossier is created with its first packet; when the stored packet count reaches the dossier's
 * declared count, its stitch status becomes PENDING, or COMPLETED at once for a one-packet
 * dossier. A completed stitch creates a checksum row whose thumbnail and unzip statuses are
 * PENDING or NOT_ALLOWED by file type. Callers then poll pending rows in limited batches, mark
 * them done or record failed retries with a growing delay, and an expiry sweep removes old
 * acknowledged packets and dossiers left without packets.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorlevio.mesmerizecore.storage.constants.DossierStitchStatus;
import com.lorlevio.mesmerizecore.storage.constants.PacketAcknowledgementStatus;
import com.lorlevio.mesmerizecore.storage.constants.ThumbnailCreationStatus;
import com.lorlevio.mesmerizecore.storage.constants.UnzippingStatus;
import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.MediaFileCheckSum;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizecore.utils.FileTypeUtils;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared instance. The DAOs are fetched once in the constructor. If that throws SQLException
 * construction fails with it.
 */
@EBean(scope = Scope.Singleton)
public class PacketBL {

    private static final Logger log = LoggerFactory.getLogger(PacketBL.class);

    /**
     * Shared manager that groups several DAO calls into one transaction, so a failure part way
     * rolls back the earlier writes.
     */
    private TransactionManager transactionManager;

    /**
     * Packets keyed by packet name, as queryForId(packetName) in getPacketByPacketName and
     * acknowledgePacket shows.
     */
    private Dao<Packet, String> packetDao;

    /**
     * Dossiers keyed by their file name.
     */
    private Dao<Dossier, String> dossierDao;

    /**
     * Checksum rows keyed by file name; each row carries the thumbnail and unzip status, retry
     * count and retry timestamp for that file.
     */
    private Dao<MediaFileCheckSum, String> mediaFileCheckSumDao;

    public PacketBL() {
        try {
            transactionManager = MesmerizeApplication.getTransactionManager();
            packetDao = MesmerizeApplication.getDatabaseHelper().getPacketDao();
            dossierDao = MesmerizeApplication.getDatabaseHelper().getDossierDao();
            mediaFileCheckSumDao = MesmerizeApplication.getDatabaseHelper().getMediaFileCheckSumDao();
        } catch (SQLException ex) {
            // The constructor declares no checked exceptions, so a SQLException from the DAO
            // lookups is rethrown wrapped in an unchecked RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    public void savePacketInfo(final Dossier dossier, final Packet packet)
            throws SQLException {
        log.info("Saving dossier and packet [" + packet.getPacketName() + "]");
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // This check is repeated under a lock inside saveDossierIfNotExists, because
                // another thread may create the same dossier between the two checks.
                if (dossierDao.queryForId(dossier.getFileName()) == null) {
                    log.info("Dossier does not exists. Saving dossier: " + dossier);
                    saveDossierIfNotExists(dossier);
                }

                // RecordUpdateTimeStamp is what the expiry sweep compares against maxDate, so each
                // save restarts the packet's age.
                packet.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
                log.info("Saving packet: " + packet);
                // createOrUpdate replaces a row with the same packet name, so a packet received
                // twice does not raise the stored count.
                packetDao.createOrUpdate(packet);

                // The query runs after the save, so the count includes this packet. For example,
                // with getNumberOfPackets() of 3, the third distinct packet gives a size of 3 and
                // triggers the status change; the first two do not.
                List<Packet> packets = getPacketsForFile(dossier.getFileName());
                if (dossier.getNumberOfPackets() == packets.size()) {
                    // A one-packet dossier needs no stitching, so it goes straight to COMPLETED;
                    // any larger dossier becomes PENDING and is later picked up by
                    // getPendingStitchDossiers.
                    DossierStitchStatus status = dossier.getNumberOfPackets() == 1 ? DossierStitchStatus.COMPLETED : DossierStitchStatus.PENDING;
                    log.info("Last packet [ID=" + packet.getPacketID() + "] of dossier. Updating dossier stitch status " + status);
                    updateDossierStitchStatus(dossier.getFileName(), status);
                    // The caller's Dossier object is updated as well, so it matches the status
                    // just written.
                    dossier.setStitchStatus(status);
                }

                // One-packet media files skip completeDossierStitch, so their checksum row is
                // built here with the same rules. Control files never get a checksum row.
                if (dossier.getNumberOfPackets() == 1 && !FileTypeUtils.isControlFile(dossier.getFileName())) {
                    MediaFileCheckSum mediaFileCheckSum = new MediaFileCheckSum();
                    mediaFileCheckSum.setFileName(dossier.getFileName());
                    mediaFileCheckSum.setFileCheckSum(dossier.getFileCheckSum());

                    if (FileTypeUtils.isImageFile(dossier.getFileName()) ||
                            FileTypeUtils.isVideoFile(dossier.getFileName())) {
                        // Only image and video files are queued for thumbnails; any other media
                        // type is marked NOT_ALLOWED, so the thumbnail queries never select it.
                        mediaFileCheckSum.setThumbnailCreationStatus(ThumbnailCreationStatus.PENDING);
                    } else {
                        mediaFileCheckSum.setThumbnailCreationStatus(ThumbnailCreationStatus.NOT_ALLOWED);
                    }

                    mediaFileCheckSum.setThumbnailCreationRetry(0);
                    // Setting the retry time to now makes the row eligible at the next poll, since
                    // the pending queries select only rows with a retry time before the current
                    // time.
                    mediaFileCheckSum.setLastRetryTimeStamp(new Timestamp(System.currentTimeMillis()));

                    if (FileTypeUtils.isZipFile(dossier.getFileName())) {
                        mediaFileCheckSum.setUnzipingStatus(UnzippingStatus.PENDING);
                    } else {
                        mediaFileCheckSum.setUnzipingStatus(UnzippingStatus.NOT_ALLOWED);
                    }

                    mediaFileCheckSum.setUnzippingRetry(0);
                    mediaFileCheckSum.setUnzipLastRetryTimeStamp(new Timestamp(System.currentTimeMillis()));
                    // createOrUpdate overwrites an existing row for this file name, which resets
                    // its retry counters and statuses.
                    mediaFileCheckSumDao.createOrUpdate(mediaFileCheckSum);
                }
                return null;
            }
        });
        log.info("Dossier and packet are successfully saved");
    }

    public void completeDossierStitch(final String fileName) throws SQLException {
        log.info("Updating dossier[filename=" + fileName + "] stitch status to [" + DossierStitchStatus.COMPLETED.name() + "]");
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // A dossier row for fileName must already exist; the result is used without a null
                // check.
                Dossier dossier = dossierDao.queryForId(fileName);
                dossier.setStitchStatus(DossierStitchStatus.COMPLETED);
                dossier.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
                dossierDao.update(dossier);

                // Control files end here with only the stitch status changed. For media files the
                // checksum row is filled with the same rules as in savePacketInfo: thumbnails for
                // image or video files, unzipping for zip files, zero retries and a retry time of
                // now.
                if (!FileTypeUtils.isControlFile(fileName)) {
                    log.info("Dossier file [" + fileName + "] is media. Saving MediaChecksumEntity");
                    MediaFileCheckSum mediaFileCheckSum = new MediaFileCheckSum();
                    mediaFileCheckSum.setFileName(dossier.getFileName());
                    mediaFileCheckSum.setFileCheckSum(dossier.getFileCheckSum());


                    if (FileTypeUtils.isImageFile(fileName) ||
                            FileTypeUtils.isVideoFile(fileName)) {

                        mediaFileCheckSum.setThumbnailCreationStatus(ThumbnailCreationStatus.PENDING);
                    } else {
                        mediaFileCheckSum.setThumbnailCreationStatus(ThumbnailCreationStatus.NOT_ALLOWED);
                    }

                    mediaFileCheckSum.setThumbnailCreationRetry(0);
                    mediaFileCheckSum.setLastRetryTimeStamp(new Timestamp(System.currentTimeMillis()));

                    if (FileTypeUtils.isZipFile(fileName)) {
                        mediaFileCheckSum.setUnzipingStatus(UnzippingStatus.PENDING);
                    } else {
                        mediaFileCheckSum.setUnzipingStatus(UnzippingStatus.NOT_ALLOWED);
                    }

                    mediaFileCheckSum.setUnzippingRetry(0);
                    mediaFileCheckSum.setUnzipLastRetryTimeStamp(new Timestamp(System.currentTimeMillis()));
                    mediaFileCheckSumDao.createOrUpdate(mediaFileCheckSum);
                }
                return null;
            }
        });
        log.info("Dossier stitch status successfully updated to PENDING");
    }

    public void completeThumbnailCreation(final String fileName) throws SQLException {
        log.info("Updating MediaFileChecksum for[" + fileName + "] ");
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // Throwing inside the callable aborts the transaction, so nothing is written when
                // the checksum row is missing.
                MediaFileCheckSum mediaFileCheckSum = mediaFileCheckSumDao.queryForId(fileName);
                if (mediaFileCheckSum == null) {
                    throw new IllegalArgumentException("No MediaFile with Name [" + fileName + "] is found");
                }
                // Only the status changes; the retry counter and retry timestamp keep their
                // values.
                mediaFileCheckSum.setThumbnailCreationStatus(ThumbnailCreationStatus.GENERATED);
                mediaFileCheckSumDao.update(mediaFileCheckSum);
                return null;
            }
        });
        log.info("MediaFileChecksum successfully updated to GENERATED");
    }

    public void completeUnzippingFiles(final String fileName) throws SQLException {
        log.info("Updating MediaFileChecksum for[" + fileName + "] ");
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                MediaFileCheckSum mediaFileCheckSum = mediaFileCheckSumDao.queryForId(fileName);
                if (mediaFileCheckSum == null) {
                    throw new IllegalArgumentException("No MediaFile with Name [" + fileName + "] is found");
                }
                // Marks the zip file as unpacked, which takes it out of getTobeUnzippedFiles and
                // getPendingUnzippingReqCount.
                mediaFileCheckSum.setUnzipingStatus(UnzippingStatus.UNZIPPED);
                mediaFileCheckSumDao.update(mediaFileCheckSum);
                return null;
            }
        });
        log.info("MediaFileChecksum successfully updated to UNZIPPED");
    }

    public void failedThumbnailCreation(final String fileName, final int maxRetryCount) throws SQLException {
        log.info("Updating MediaFileChecksum for[" + fileName + "] ");
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                MediaFileCheckSum mediaFileCheckSum = mediaFileCheckSumDao.queryForId(fileName);
                if (mediaFileCheckSum == null) {
                    throw new IllegalArgumentException("No MediaFile with Name [" + fileName + "] is found");
                }
                // The counter is increased before the comparison. With maxRetryCount 3, the first
                // and second failures leave the row PENDING and the third sets NOT_GENERATED. A
                // maxRetryCount of 1 or less gives up on the first failure.
                mediaFileCheckSum.setThumbnailCreationRetry(mediaFileCheckSum.getThumbnailCreationRetry() + 1);
                if (mediaFileCheckSum.getThumbnailCreationRetry() < maxRetryCount) {
                    mediaFileCheckSum.setThumbnailCreationStatus(ThumbnailCreationStatus.PENDING);
                } else {
                    mediaFileCheckSum.setThumbnailCreationStatus(ThumbnailCreationStatus.NOT_GENERATED);
                }
                // The next attempt is pushed back by ten minutes per failure so far: after the 2nd
                // failure the row becomes eligible again 20 minutes from now, because
                // getPendingThumbnailCreationFiles selects only rows with a retry time before now.
                mediaFileCheckSum.setLastRetryTimeStamp(new Timestamp(System.currentTimeMillis() + mediaFileCheckSum.getThumbnailCreationRetry() * 10 * 60 * 1000));
                mediaFileCheckSumDao.update(mediaFileCheckSum);
                return null;
            }
        });
        log.info("MediaFileChecksum successfully updated to NOT_GENERATED");
    }

    public void failedUnzipping(final String fileName, final int maxRetryCount) throws SQLException {
        log.info("Updating MediaFileChecksum for[" + fileName + "] for UnzippingStatus ");
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                MediaFileCheckSum mediaFileCheckSum = mediaFileCheckSumDao.queryForId(fileName);
                if (mediaFileCheckSum == null) {
                    throw new IllegalArgumentException("No MediaFile with Name [" + fileName + "] is found");
                }
                // Same retry rule as failedThumbnailCreation, but applied to the separate unzip
                // counter and status, so thumbnail and unzip failures do not affect each other.
                mediaFileCheckSum.setUnzippingRetry(mediaFileCheckSum.getUnzippingRetry() + 1);
                if (mediaFileCheckSum.getUnzippingRetry() < maxRetryCount) {
                    mediaFileCheckSum.setUnzipingStatus(UnzippingStatus.PENDING);
                } else {
                    mediaFileCheckSum.setUnzipingStatus(UnzippingStatus.NOT_GENERATED);
                }
                // Delay of retry count times ten minutes, measured against the unzip retry
                // timestamp that getTobeUnzippedFiles filters on.
                mediaFileCheckSum.setUnzipLastRetryTimeStamp(new Timestamp(System.currentTimeMillis() + mediaFileCheckSum.getUnzippingRetry() * 10 * 60 * 1000));
                mediaFileCheckSumDao.update(mediaFileCheckSum);
                return null;
            }
        });
        log.info("MediaFileChecksum for UnzippingStatus successfully updated to NOT_GENERATED");
    }

    public long getPendingThumbnailCreationCount() throws SQLException {
        log.info("Getting Pending Thumbnail Creation Count started.");

        QueryBuilder<MediaFileCheckSum, String> queryBuilder = mediaFileCheckSumDao.queryBuilder();
        // Counts every PENDING row, including those still waiting out a retry delay, so it can be
        // larger than what getPendingThumbnailCreationFiles returns now.
        queryBuilder.setCountOf(true).where().eq("ThumbnailCreationStatus", ThumbnailCreationStatus.PENDING);

        return mediaFileCheckSumDao.countOf(queryBuilder.prepare());
    }

    public long getPendingUnzippingReqCount() throws SQLException {
        log.info("Getting Pending Unzipping required Count started.");

        QueryBuilder<MediaFileCheckSum, String> queryBuilder = mediaFileCheckSumDao.queryBuilder();
        // Like the thumbnail count, this ignores the retry timestamp and counts all rows whose
        // unzip status is PENDING.
        queryBuilder.setCountOf(true).where().eq("UnzippingStatus", UnzippingStatus.PENDING);

        return mediaFileCheckSumDao.countOf(queryBuilder.prepare());
    }


    public Dossier getDossierByFileName(String fileName) throws SQLException {
        // Returns null when no dossier has this file name.
        return dossierDao.queryForId(fileName);
    }


    public Packet getPacketByPacketName(String packetName) throws SQLException {
        // Returns null when no packet has this name.
        return packetDao.queryForId(packetName);
    }


    public List<Packet> getPacketsForFile(String fileName) throws SQLException {
        // A template Packet with only the file name set is matched through the DAO; savePacketInfo
        // compares the size of this list with the dossier's expected packet count.
        Packet template = new Packet();
        template.setFileName(fileName);
        return packetDao.queryForMatching(template);
    }


    public List<Packet> getPendingAcknowledgementPackets(long limit) throws SQLException {
        QueryBuilder<Packet, String> queryBuilder = packetDao.queryBuilder();
        queryBuilder.where().eq("AcknowledgementStatus", PacketAcknowledgementStatus.PENDING);
        // The limit caps the batch size. With no ordering set, which pending packets come back is
        // left to the database.
        queryBuilder.limit(limit);
        return queryBuilder.query();
    }


    public long getPendingAcknowledgementPacketsCount() throws SQLException {

        QueryBuilder<Packet, String> queryBuilder = packetDao.queryBuilder();

        // Counts every packet still waiting for acknowledgement, without a limit.
        queryBuilder.setCountOf(true).where().eq("AcknowledgementStatus", PacketAcknowledgementStatus.PENDING);

        return packetDao.countOf(queryBuilder.prepare());
    }

    public List<Dossier> getPendingStitchDossiers(long limit) throws SQLException {
        QueryBuilder<Dossier, String> queryBuilder = dossierDao.queryBuilder();
        queryBuilder.where().eq("StitchStatus", DossierStitchStatus.PENDING);
        // Returns at most limit dossiers whose packets are all stored and that still wait for
        // completeDossierStitch.
        queryBuilder.limit(limit);
        return queryBuilder.query();
    }


    public long getPendingStitchDossiersCount() throws SQLException {
        QueryBuilder<Dossier, String> queryBuilder = dossierDao.queryBuilder();
        queryBuilder.setCountOf(true).where().eq("StitchStatus", DossierStitchStatus.PENDING);

        return dossierDao.countOf(queryBuilder.prepare());
    }

    public List<MediaFileCheckSum> getPendingThumbnailCreationFiles(long limit) throws SQLException {
        QueryBuilder<MediaFileCheckSum, String> queryBuilder = mediaFileCheckSumDao.queryBuilder();
        // Both conditions apply: the row must be PENDING and its retry delay, set by
        // failedThumbnailCreation, must have passed.
        queryBuilder.where().eq("ThumbnailCreationStatus", ThumbnailCreationStatus.PENDING)
                .and()
                .lt("ThumbnailLastRetryTimeStamp", new Timestamp(System.currentTimeMillis()));

        queryBuilder.limit(limit);
        return queryBuilder.query();
    }

    public List<MediaFileCheckSum> getTobeUnzippedFiles(long limit) throws SQLException {
        QueryBuilder<MediaFileCheckSum, String> queryBuilder = mediaFileCheckSumDao.queryBuilder();
        // Same eligibility rule as the thumbnail query, using the unzip status and the unzip retry
        // timestamp.
        queryBuilder.where().eq("UnzippingStatus", UnzippingStatus.PENDING)
                .and()
                .lt("UnzipLastRetryTimeStamp", new Timestamp(System.currentTimeMillis()));

        queryBuilder.limit(limit);
        return queryBuilder.query();
    }


    public MediaFileCheckSum getMediaFileCheckSum(String fileName) throws SQLException {
        // Returns null when the file has no checksum row.
        return mediaFileCheckSumDao.queryForId(fileName);
    }

    public void acknowledgePacket(final String packetName) throws SQLException {
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Packet packet = packetDao.queryForId(packetName);
                if (packet == null) {
                    throw new IllegalArgumentException("No packet with packetName [" + packetName + "] is found");
                }
                // Refreshing the timestamp at acknowledgement means the expiry sweep measures
                // retention from this moment.
                packet.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
                // Only COMPLETE packets can be removed by deleteExpiredDossiersAndPackets; packets
                // left PENDING keep their dossier alive.
                packet.setAcknowledgementStatus(PacketAcknowledgementStatus.COMPLETE);
                packetDao.update(packet);
                return null;
            }
        });

    }

    public void removeDossierWithPackets(final Dossier dossier) throws SQLException {
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DeleteBuilder<Packet, String> deleteBuilder = packetDao.deleteBuilder();
                // in() with one value acts as an equality match on the dossier's file name.
                // Packets are removed before the dossier within the same transaction.
                deleteBuilder.where().in("FileName", dossier.getFileName());
                packetDao.delete(deleteBuilder.prepare());

                // Deletes by the object's id, so the passed Dossier needs only a correct file
                // name.
                dossierDao.delete(dossier);
                return null;
            }
        });
    }

    public void removeDossierWithPackets(final String fileName) throws SQLException {
        transactionManager.callInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DeleteBuilder<Packet, String> deleteBuilder = packetDao.deleteBuilder();
                // Works from the name alone without loading the dossier; when nothing matches,
                // both deletes remove zero rows and no error is raised.
                deleteBuilder.where().in("FileName", fileName);
                packetDao.delete(deleteBuilder.prepare());

                DeleteBuilder<Dossier, String> dossierBuilder = dossierDao.deleteBuilder();
                dossierBuilder.where().eq("FileName", fileName);
                dossierDao.delete(dossierBuilder.prepare());
                return null;
            }
        });
    }

    /**
     * The lock is on the single shared instance, so concurrent calls through it cannot both pass
     * the existence check and insert the same dossier twice.
     */
    synchronized void saveDossierIfNotExists(Dossier dossier) throws SQLException {
        if (dossierDao.queryForId(dossier.getFileName()) == null) {
            dossier.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
            dossierDao.create(dossier);
        }
    }

    void updateDossierStitchStatus(String fileName, DossierStitchStatus stitchStatus)
            throws SQLException {
        Dossier dossier = dossierDao.queryForId(fileName);

        // A COMPLETED dossier is never moved back, so a late or repeated packet cannot return a
        // finished dossier to PENDING. The row must exist.
        if (DossierStitchStatus.COMPLETED != dossier.getStitchStatus()) {
            dossier.setStitchStatus(stitchStatus);
            dossier.setRecordUpdateTimeStamp(new Timestamp(System.currentTimeMillis()));
            dossierDao.update(dossier);
        }
    }

    public void deleteExpiredDossiersAndPackets(Date currentDate, int storeDays) throws SQLException {
        // maxDate is storeDays before currentDate; with storeDays 7, any record last updated at or
        // before that moment counts as expired.
        Date maxDate = DateUtils.addDays(currentDate, -storeDays);
        List<Dossier> dossiers = getExpiredDossiers(maxDate);
        // Without expired completed dossiers there is nothing to sweep, and no packet is deleted
        // either.
        if (dossiers.isEmpty()) {
            log.info("Expired dossiers is not found");
            return;
        }
        Set<String> dossiersNames = new HashSet<String>();
        for (Dossier dossier : dossiers) {
            dossiersNames.add(dossier.getFileName());
        }

        log.info("Deleting expired packets for dossiers");
        // Deletes only acknowledged packets at or past maxDate, and only within the expired
        // dossiers; newer or unacknowledged packets stay.
        int removedPackets = deletePacketsInDossiers(dossiersNames, PacketAcknowledgementStatus.COMPLETE, maxDate);

        log.info("Searching expired dossiers without packets");
        // Any packet still left pins its dossier: its file name is removed from the set, so only
        // dossiers with no remaining packets are deleted. The steps run as separate statements,
        // not in one transaction.
        List<Packet> packets = getPacketsInDossiers(dossiersNames);
        for (Packet packet : packets) {
            dossiersNames.remove(packet.getFileName());
        }

        if (dossiersNames.isEmpty()) {
            log.info("Not found expired dossiers without packets");
        } else {
            // The final log line is written only on this branch; packet deletions alone are
            // reported earlier by deletePacketsInDossiers.
            log.info("Found [" + dossiersNames.size() + "] dossiers to delete");
            int removedDossiers = deleteDossiers(dossiersNames);
            log.info("Successfully completed deleting " + "dossiers (" + removedDossiers + "), packets (" + removedPackets + ")");
        }
    }

    List<Dossier> getExpiredDossiers(Date maxDate) throws SQLException {
        log.info("Searching dossiers with  DossierStitchStatus [" + DossierStitchStatus.COMPLETED + "] and date older than  [" + maxDate + "]");
        QueryBuilder<Dossier, String> queryBuilder = dossierDao.queryBuilder();
        // le makes the bound inclusive, so a dossier updated exactly at maxDate is also returned.
        queryBuilder.where().eq("StitchStatus", DossierStitchStatus.COMPLETED)
                .and()
                .le("RecordUpdateTimeStamp", maxDate);
        List<Dossier> result = dossierDao.query(queryBuilder.prepare());
        log.info("Found " + result.size() + " dossiers");
        return result;
    }

    List<Packet> getPacketsInDossiers(Set<String> dossiersNames) throws SQLException {
        log.info("Searching packets by dossier names : [" + dossiersNames + "]");
        QueryBuilder<Packet, String> queryBuilder = packetDao.queryBuilder();
        // One IN query fetches the packets of all the dossiers named in the set at once.
        queryBuilder.where().in("FileName", dossiersNames);

        List<Packet> packets = packetDao.query(queryBuilder.prepare());
        log.info("Found [" + packets.size() + "] packets");
        return packets;
    }

    int deletePacketsInDossiers(Set<String> dossiersNames, PacketAcknowledgementStatus status, Date maxDate) throws SQLException {
        log.info("Deleting packets with PacketAcknowledgementStatus [ " + PacketAcknowledgementStatus.COMPLETE + "] and date older than  [" + maxDate + "]");
        DeleteBuilder<Packet, String> deleteBuilder = packetDao.deleteBuilder();
        // The status passed in is what filters the rows; the sweep passes COMPLETE. All three
        // conditions must hold.
        deleteBuilder.where().eq("AcknowledgementStatus", status)
                .and()
                .le("RecordUpdateTimeStamp", maxDate)
                .and()
                .in("FileName", dossiersNames);

        // Returns the number of rows deleted, which the sweep reports as removedPackets.
        int deletedCount = packetDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
        return deletedCount;
    }

    int deleteDossiers(Set<String> dossiersNames) throws SQLException {
        log.info("Deleting dossiers : [" + dossiersNames + "]");

        DeleteBuilder<Dossier, String> deleteBuilder = dossierDao.deleteBuilder();
        // Deletes by file name only, with no status or date check; the caller must have filtered
        // the names already.
        deleteBuilder.where().in("FileName", dossiersNames);
        int deletedCount = dossierDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
        return deletedCount;
    }

    public void deleteMediaFileChecksum(String fileName) throws SQLException {
        log.info("Deleting MediaFileCheckSum by fileName [" + fileName + "]");

        DeleteBuilder<MediaFileCheckSum, String> deleteBuilder = mediaFileCheckSumDao.deleteBuilder();
        // idEq matches the primary key, which is the file name, so at most one row is removed; a
        // missing row gives a count of 0.
        deleteBuilder.where().idEq(fileName);
        int removedCount = mediaFileCheckSumDao.delete(deleteBuilder.prepare());
        log.info("Deleted " + removedCount + " records");
    }

    public boolean containsInMediaFileChecksum(String fileName) throws SQLException {
        // True when a checksum row exists for the file name.
        return mediaFileCheckSumDao.queryForId(fileName) != null;
    }

    public void saveMediaFileCheckSum(MediaFileCheckSum mediaFileCheckSum) throws SQLException {
        // Plain insert: unlike the createOrUpdate calls above, it does not replace an existing row
        // with the same file name.
        mediaFileCheckSumDao.create(mediaFileCheckSum);
    }

    @Deprecated
    void updatePacketInfo(Packet packet, Date timeStamp)
            throws SQLException {
        // The timestamp comes from the caller instead of the clock, and only the packet row is
        // written.
        packet.setRecordUpdateTimeStamp(timeStamp);
        packetDao.update(packet);
    }

    /**
     * @deprecated use: completeDossierStitch(String fileName)
     */
    @Deprecated
    void updateDossier(Dossier dossier, DossierStitchStatus stitchStatus, Date timeStamp)
            throws SQLException {
        // Sets the status without the COMPLETED guard used by updateDossierStitchStatus and
        // creates no checksum row, unlike completeDossierStitch.
        dossier.setStitchStatus(stitchStatus);
        dossier.setRecordUpdateTimeStamp(timeStamp);
        dossierDao.update(dossier);
    }
}
