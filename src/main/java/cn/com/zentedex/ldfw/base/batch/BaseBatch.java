/*
 * Runs the batch main process: a subclass prepares the environment and parses the command line
 * into a map, whose mode entry selects the start class that then receives the whole map.
 */
package cn.com.zentedex.ldfw.base.batch;

import cn.com.zentedex.ldfw.base.batch.entry.BatchEntry;
import cn.com.zentedex.ldfw.base.exception.BatchSystemException;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.util.Map;

/**
 * 批处理主处理基类，按启动模式创建启动类并启动批处理。
 */
public abstract class BaseBatch {

	protected static final String START_MODE = "mode";

	private static LogHelper log = LogHelper.getLog(BaseBatch.class);

	public final void doMainProcess(final String[] args) {
		log.trace("主处理开始。");
		log.debug("命令行参数:{}", (Object) args);
		try {
			initEnv();
			Map<String, String> cliMap = parseCLi(args);
			// A mode other than console or service gives a null entry, so the next call fails into
			// the generic catch below.
			BatchEntry entry = BatchEntryFactory.createBatchEntry(cliMap.get(START_MODE));
			entry.startBatch(cliMap);
		} catch (BatchSystemException bse) {
			log.error("批处理执行中系统异常发生。");
		} catch (Exception e) {
			log.error("非预期异常发生。", e);
		}

		log.trace("主处理结束。");
	}

	protected abstract Map<String, String> parseCLi(final String[] args);

	protected abstract void initEnv();
}
