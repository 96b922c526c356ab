package cn.com.zentedex.ldfw.base.batch.entry;

import cn.com.zentedex.ldfw.base.exception.BatchSystemException;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.util.Map;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 服务模式批处理启动类，定期更新调度器中的job。
 */
public abstract class ServiceEntry implements BatchEntry {

	private static final int SCHEDULER_UPDATE_INTERVAL = 30000;

	private static LogHelper log = LogHelper.getLog(ServiceEntry.class);

	@Override
	public final void startBatch(final Map<String, String> paramMap) {
		log.trace("服务模式批处理启动开始。");
		try {
			SchedulerFactory sf = new StdSchedulerFactory();
			Scheduler sched = sf.getScheduler();
			try {
				while (true) {
					// Every 30000 ms (30 s) the subclass may add or change jobs, and then start is
					// called again on the same scheduler.
					updateScheduler(sched);
					sched.start();
					Thread.sleep(SCHEDULER_UPDATE_INTERVAL);
				}
			} finally {
				// The loop ends only on an error; the scheduler is shut down then, so its jobs stop
				// and its threads don't keep the process alive.
				sched.shutdown();
			}
		} catch (SchedulerException e) {
			log.error("批处理启动失败", e);
			throw new BatchSystemException(e);
		} catch (InterruptedException e) {
			log.error("批处理启动失败", e);
			throw new BatchSystemException(e);
		}
	}

	/**
	 * Called on each loop pass, including the first one before the scheduler is started.
	 */
	protected abstract void updateScheduler(Scheduler scheduler);

}
