/*
 * Maps each JobName value to the job class that runs it, so a caller can turn a stored job name
 * into a component to start. The constructor fills the table once, and it is only read afterwards.
 */
package com.lorlevio.mesmerizelib.services.jobexecutor;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizecore.storage.constants.JobName;
import com.lorlevio.mesmerizelib.jobs.DayCommencerJob_;
import com.lorlevio.mesmerizelib.jobs.DayFinisherJob_;
import com.lorlevio.mesmerizelib.jobs.DayPartCommencerJob_;
import com.lorlevio.mesmerizelib.jobs.FilePurgerJob_;
import com.lorlevio.mesmerizelib.jobs.HouseKeeperJob_;
import com.lorlevio.mesmerizelib.jobs.RebootDeviceJob_;

import java.util.HashMap;
import java.util.Map;

@EBean
public class JobFactory {

    /**
     * Holds the name-to-class table, which only the constructor fills.
     */
    private Map<JobName, Class<?>> jobClassMap = new HashMap<JobName, Class<?>>();

    public JobFactory() {
        jobClassMap.put(JobName.DayPartCommencer, DayPartCommencerJob_.class);
        jobClassMap.put(JobName.FilePurger, FilePurgerJob_.class);
        jobClassMap.put(JobName.DBPurger, FilePurgerJob_.class);
        jobClassMap.put(JobName.DayCommencer, DayCommencerJob_.class);
        jobClassMap.put(JobName.DayFinisher, DayFinisherJob_.class);
        jobClassMap.put(JobName.RebootDevice, RebootDeviceJob_.class);
        jobClassMap.put(JobName.HouseKeeper, HouseKeeperJob_.class);
    }

    public Class<?> getClassForJobName(JobName jobName) {
        // Returns null for any JobName not put in the constructor, so callers must handle a
        // missing mapping.
        return jobClassMap.get(jobName);
    }
}
