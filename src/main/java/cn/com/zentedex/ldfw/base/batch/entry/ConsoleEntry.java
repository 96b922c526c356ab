/*
 * Runs one job a single time from the console: the subclass builds the job for the jobid
 * parameter, and a new Quartz scheduler fires it through a trigger set to the present time. After
 * a short wait the scheduler is shut down, and scheduler or interrupt failures are logged and
 * rethrown as BatchSystemException.
 */
package cn.com.zentedex.ldfw.base.batch.entry;

import cn.com.zentedex.ldfw.base.exception.BatchSystemException;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.util.Calendar;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 控制台模式批处理启动类，立即执行一次指定的job。
 */
public abstract class ConsoleEntry implements BatchEntry {

	/**
	 * Gives the scheduler's threads one second to fire the immediate trigger before shutdown
	 * starts.
	 */
	private static final int WAIT_TIME_MILLISECONDS = 1000;

	private static LogHelper log = LogHelper.getLog(ConsoleEntry.class);

	@Override
	public void startBatch(final Map<String, String> paramMap) {
		log.trace("控制台模式批处理启动开始。");
		JobDetail job = getBatchJob(paramMap.get("jobid"));
		try {
			SchedulerFactory sf = new StdSchedulerFactory();
			Scheduler sched = sf.getScheduler();
			try {
				// A repeat count of 0 with interval 0L fires the trigger once, at the current
				// time, with no end time.
				SimpleTrigger trigger = new SimpleTrigger("consoleTrigger", null,
						Calendar.getInstance().getTime(), null, 0, 0L);
				sched.scheduleJob(job, trigger);
				sched.start();
				Thread.sleep(WAIT_TIME_MILLISECONDS);
			} finally {
				// true makes shutdown wait for jobs that are already executing to finish. It runs
				// on an error too, so the scheduler's threads never keep the process alive.
				sched.shutdown(true);
			}
		} catch (SchedulerException e) {
			log.error("批处理启动失败", e);
			throw new BatchSystemException(e);
		} catch (InterruptedException e) {
			log.error("批处理启动失败", e);
			throw new BatchSystemException(e);
		}
		log.trace("控制台模式批处理启动结束。");
	}

	protected abstract JobDetail getBatchJob(String jobId);

}
