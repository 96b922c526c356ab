/*
 * Contract for start classes, each receiving the parsed command-line parameter map.
 */
package cn.com.zentedex.ldfw.base.batch.entry;

import java.util.Map;

/**
 * 批处理启动接口。
 */
public interface BatchEntry {

	void startBatch(Map<String, String> paramMap);
}
