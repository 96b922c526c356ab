/*
 * Quartz job that hands work to a Spring bean: the batchClass string in the job's data map names
 * the bean, which must implement LdfwBatchExecutor and receives the execution context.
 */
package cn.com.zentedex.ldfw.base.batch.job;

import cn.com.zentedex.ldfw.base.util.ApplicationContextUtil;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 默认job，按job数据中的batchClass从Spring容器取得批处理服务并执行。
 */
public class LdfwDefautlJob implements Job {
	@Override
	public void execute(final JobExecutionContext context) throws JobExecutionException {
		JobDataMap map = context.getJobDetail().getJobDataMap();
		LdfwBatchExecutor service = (LdfwBatchExecutor) ApplicationContextUtil
				.getApplicationContext().getBean(map.getString("batchClass"));
		service.execute(context);
	}
}
