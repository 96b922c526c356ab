/*
 * Maps a start mode to a start class fetched by bean name from the Spring context held by
 * ApplicationContextUtil.
 */
package cn.com.zentedex.ldfw.base.batch;

import cn.com.zentedex.ldfw.base.batch.entry.BatchEntry;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.ApplicationContextUtil;

/**
 * 批处理启动类工厂，按启动模式从Spring容器取得启动类。
 */
public final class BatchEntryFactory {

	public static final String BATCH_START_MODE_CONSOLE = "console";

	public static final String BATCH_START_MODE_SERVICE = "service";

	private static LogHelper log = LogHelper.getLog(BatchEntryFactory.class);

	private BatchEntryFactory() {
	}

	public static BatchEntry createBatchEntry(final String mode) {
		log.trace("批处理启动类创建方法开始。");
		// Calling equalsIgnoreCase on the constant keeps a null mode from throwing; a null mode,
		// or any value other than the two constants in any letter case, leaves the result null.
		BatchEntry entry = null;
		if (BATCH_START_MODE_SERVICE.equalsIgnoreCase(mode)) {
			entry = (BatchEntry) ApplicationContextUtil.getApplicationContext().getBean(
					"serviceEntry");
		} else if (BATCH_START_MODE_CONSOLE.equalsIgnoreCase(mode)) {
			entry = (BatchEntry) ApplicationContextUtil.getApplicationContext().getBean(
					"consoleEntry");
		}
		log.trace("批处理启动类创建方法结束。");
		return entry;
	}
}
