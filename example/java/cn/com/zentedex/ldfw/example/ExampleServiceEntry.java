/*
 * Schedules the job named by the jobid argument on the service entry's scheduler, running first at
 * once and then every minute without end. The existence check means a second updateScheduler call
 * leaves the schedule as it is, instead of scheduling the same job name again.
 */
package cn.com.zentedex.ldfw.example;

import cn.com.zentedex.ldfw.base.batch.entry.ServiceEntry;
import cn.com.zentedex.ldfw.base.exception.BatchSystemException;

import java.util.Date;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

/**
 * Service mode: runs the job named on the command line now and then every minute.
 */
public class ExampleServiceEntry extends ServiceEntry {

    /**
     * Repeat interval in milliseconds: 60000 is one minute.
     */
    private static final long INTERVAL = 60000L;

    @Override
    protected void updateScheduler(Scheduler scheduler) {
        String jobId = ExampleBatch.ARGS.get("jobid");
        try {
            if (scheduler.getJobDetail(jobId, null) == null) {
                scheduler.scheduleJob(ExampleBatch.createJob(jobId), new SimpleTrigger(jobId + "Trigger", null,
                        new Date(), null, SimpleTrigger.REPEAT_INDEFINITELY, INTERVAL));
            }
        } catch (SchedulerException e) {
            throw new BatchSystemException(e);
        }
    }
}
