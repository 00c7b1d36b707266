/*
 * Runs one acknowledgement pass as an AndroidAnnotations service. It loads up to ten packets
 * awaiting acknowledgement, posts one acknowledgement per packet to the server, and marks a packet
 * acknowledged locally only after a SUCCESS reply. Afterwards it recounts the pending packets and
 * reports REQUIRED or NOT_REQUIRED to the system service. The isExecuting flag is set for the
 * duration of a pass, and the run-component switch is checked before starting and again after each
 * packet.
 */
package com.lorlevio.mesmerizelib.intentservices.acknowledger;

import android.content.Intent;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizeinfra.communicator.MesmerizeCommunicator;
import com.lorlevio.mesmerizeinfra.constants.CDNServerResponseStatus;
import com.lorlevio.mesmerizeinfra.responseentities.CDNServerResponse;
import com.lorlevio.mesmerizeinfra.transiententities.PacketAcknowledgementFromDevice;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts acknowledgements of pending packets to the server and marks them
 * as acknowledged locally, then updates the component's run status.
 */
@EService
public class PacketAcknowledgerService extends MesmerizeIntentService {
	private static final String TAG = "PacketAcknowledgerService";
	/**
	 * This is the batch size per pass; packets beyond the first ten are left for the pending count
	 * taken in the status update below.
	 */
	final int ITEM_COUNT_TO_PROCESS = 10;
	private static final Logger log = LoggerFactory.getLogger (PacketAcknowledgerService.class);
	@Bean
	PacketBL packetBL;
	@Bean
	SystemServiceBL systemServiceBL;
	@Bean
	MediaPlayerBL mediaPlayerBL;  

	public PacketAcknowledgerService() {
		super(PacketAcknowledgerService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent (Intent intent) {		
		// When components are switched off, the pass returns before setting isExecuting and
		// without updating the run status.
		if (!MesmerizeApplication.isRunComponent ())
			return;

		log.info("Start service "+getClass().getSimpleName());
		this.isExecuting = true;

		///// Main Process starts here /////
		try {
			log.debug("Getting pending acknowledgement packets");
			List<Packet> unprocessedPackets = packetBL.getPendingAcknowledgementPackets(ITEM_COUNT_TO_PROCESS);

			log.debug("Obtained "+unprocessedPackets.size()+" packets");

			// nothing to sync when empty; the status update below runs either way
			if (!unprocessedPackets.isEmpty()) {
				log.debug("Processing packets acknowledgement");
				// The distribution ID is read once per batch and sent in every packet's
				// acknowledgement.
				long mediaPlayerDeviceId = mediaPlayerBL.getMediaPlayer().getDistributionId();
				log.debug("Using Media player ID: "+mediaPlayerDeviceId);

				for(Packet p: unprocessedPackets) {
					log.debug("Processing packet ["+p.getPacketName()+"] acknowledgement");
					/** errors are caught per packet so the remaining packets
					 * are still processed
					 */
					try {
						PacketAcknowledgementFromDevice packetAck = new PacketAcknowledgementFromDevice(mediaPlayerDeviceId, p.getFileName(), p.getPacketID());

						// The anonymous TypeReference subclass keeps the generic
						// CDNServerResponse<Object> type, so Jackson can deserialize the reply
						// into it.
						CDNServerResponse<Object> postResponse = MesmerizeCommunicator.postAndGetResponse(
										URLResolver.getPacketAcknowledgeUrl(), packetAck, new TypeReference<CDNServerResponse<Object>>() {});

						// A null response or any non-SUCCESS status leaves the packet's local
						// record untouched. Only the log line marks the failure.
						if (postResponse != null && postResponse.getStatus() == CDNServerResponseStatus.SUCCESS) {
							// successful; update the local DB
							packetBL.acknowledgePacket(p.getPacketName());
							log.debug("Packet ["+p.getPacketName()+"] is successfully acknowledged");
						}
						else
							log.warn("Packet ["+p.getPacketName()+"] acknowledgement fail due to unsuccessful POST result");
					} catch(Exception e) {
						// Catching here, inside the loop, means one failed post or update does not
						// stop the remaining packets in the batch.
						log.error("Packet ["+p.getPacketName()+"] acknowledgement fail due to error: "+e, e);
					}

					// terminate the iteration if component is disabled
					if (!MesmerizeApplication.isRunComponent()) break;
				}
			}

		} catch(Exception e) {
			log.error("Exception is caught during service execution: "+e, e);
		}

		///// Main Process ends here /////


		///// System manager update starts here /////
		try {
			// check the number of items to process; determine the status and update system manager
			long pending = packetBL.getPendingAcknowledgementPacketsCount();
			// The count is taken after the batch. If 2 packets are still pending here, status
			// becomes REQUIRED, and only a count of 0 leaves NOT_REQUIRED.
			ComponentMonitorStatus status = ComponentMonitorStatus.NOT_REQUIRED;

			if (pending > 0)
				status = ComponentMonitorStatus.REQUIRED;

			systemServiceBL.updateRunStatus(MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE, status);
		} catch(Exception e) {
			log.error("Exception is caught while setting or upsetting SystemManager: "+e, e);
		}

		// Both phases above catch Exception, so this reset is reached after ordinary failures in
		// either phase.
		this.isExecuting = false;
	}
}
