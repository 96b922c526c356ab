package cn.com.zentedex.ldfw.base.batch.job;

import org.quartz.JobExecutionContext;

/**
 * LDFW批处理服务接口
 * <p>
 * 业务批处理服务需要实现本接口和spring bean name对应. 本方法进行批处理服务的逻辑实装
 * </p>
 */
public interface LdfwBatchExecutor {

	/**
	 * 批处理服务执行方法
	 *
	 * @param context
	 *            quartz 传递过来的job执行上下文
	 */
	void execute(JobExecutionContext context);
}
