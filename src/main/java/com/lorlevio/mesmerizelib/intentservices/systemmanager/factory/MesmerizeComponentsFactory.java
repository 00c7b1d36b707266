/*
 * Maps each component name to the class that SystemManagerService starts for it. The constructor
 * fills seven fixed entries, putClassForComponentName adds or replaces one, and
 * getClassForComponentName returns null for a name that has no entry. It is declared with
 * singleton scope, so every bean user works with one shared table.
 */
package com.lorlevio.mesmerizelib.intentservices.systemmanager.factory;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizelib.intentservices.acknowledger.PacketAcknowledgerService_;
import com.lorlevio.mesmerizelib.intentservices.fileprocessor.FileProcessorService_;
import com.lorlevio.mesmerizelib.intentservices.filerequestor.FileRequestorService_;
import com.lorlevio.mesmerizelib.intentservices.logarchiver.LogArchiverService_;
import com.lorlevio.mesmerizelib.intentservices.stitcher.PacketStitcherService_;
import com.lorlevio.mesmerizelib.jobs.FilePurgerJob_;
import com.lorlevio.mesmerizelib.services.jobexecutor.ScheduledJobExecutorService_;

import java.util.HashMap;
import java.util.Map;

@EBean(scope = Scope.Singleton)
public class MesmerizeComponentsFactory {

	/**
	 * Keyed by component name; each key holds at most one class, and a second put replaces the
	 * first.
	 */
	private Map<MesmerizeComponentName, Class<?>> componentNameClassHashMap;

	/**
	 * The default entries all point to the generated subclasses whose names end in an underscore.
	 */
	public MesmerizeComponentsFactory() {
		componentNameClassHashMap = new HashMap<MesmerizeComponentName, Class<?>>();
		componentNameClassHashMap.put(
				MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE,
				PacketAcknowledgerService_.class);
		componentNameClassHashMap.put(
				MesmerizeComponentName.PACKET_STITCHER_SERVICE,
				PacketStitcherService_.class);
		componentNameClassHashMap.put(
				MesmerizeComponentName.FILE_REQUESTER_SERVICE,
				FileRequestorService_.class);
		componentNameClassHashMap.put(
				MesmerizeComponentName.FILE_PROCESSOR_SERVICE,
				FileProcessorService_.class);
        componentNameClassHashMap.put(
                MesmerizeComponentName.SCHEDULER_SERVICE,
                ScheduledJobExecutorService_.class);
		componentNameClassHashMap.put(MesmerizeComponentName.PURGER_SERVICE,
				FilePurgerJob_.class);
		componentNameClassHashMap.put(
				MesmerizeComponentName.PLAY_PROOF_LOG_SHIPPER_SERVICE,
				LogArchiverService_.class);
	}

	/**
	 * Replaces any existing class for the name. Because the bean is a singleton, the change is
	 * seen by every later lookup.
	 */
	public void putClassForComponentName(
			MesmerizeComponentName mesmerizeComponentName,
			Class<?> componentClass) {
		componentNameClassHashMap.put(mesmerizeComponentName, componentClass);
	}

	public Class<?> getClassForComponentName(
			MesmerizeComponentName mesmerizeComponentName) {
		// An unmapped name gives null, as does a name explicitly mapped to null.
		return componentNameClassHashMap
				.containsKey(mesmerizeComponentName) ? componentNameClassHashMap
				.get(mesmerizeComponentName) : null;
	}
}
