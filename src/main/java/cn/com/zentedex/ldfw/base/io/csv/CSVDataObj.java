package cn.com.zentedex.ldfw.base.io.csv;

import cn.com.zentedex.ldfw.base.format.ValidateErrorEnum;

import java.util.List;
import java.util.Map;

/**
 * CSV数据文件 Object
 */
public interface CSVDataObj {
	/**
	 * 取得
	 * 
	 * @return 头部串
	 */
	String getHedaer();

	/**
	 * 取得
	 * 
	 * @return 标题串
	 */
	String getTitle();

	/**
	 * 取得
	 * 
	 * @return 尾部串
	 */
	String getFooter();

	/**
	 * 取得
	 * 
	 * @return 文件编码
	 */
	String getEncoding();

	/**
	 * 取得记录行
	 * 
	 * @return 记录行列表
	 */
	List<?> getRecordList();

	/**
	 * 取得
	 * 
	 * @return 错误行列表
	 */
	List<Map<String, Enum<ValidateErrorEnum>>> getErrorList();

	/**
	 * 取得文件输出路径
	 * 
	 * @return 文件输出路径
	 */
	String getOutputPath();

	/**
	 * 判断是否有标题
	 * 
	 * @return 是否有标题
	 */
	boolean hasTitle();
}
