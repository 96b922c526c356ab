/*
 * Writes a CSVDataObj as text: the header, the title, one line per record, then the footer, each
 * ended by the platform line separator. The header, title and footer are skipped when empty.
 * getContent builds each record line from the FieldFormatter output of the record's declared
 * fields. Closing the writer at the end also closes the given stream.
 */
package cn.com.zentedex.ldfw.base.io.csv;

import cn.com.zentedex.ldfw.base.format.FieldFormatter;
import cn.com.zentedex.ldfw.base.util.StringUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

/**
 * CSV Writer用工具类
 */
public final class CSVWriter {
	/** 换行 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	private CSVWriter(){
		
	}
	
	/**
	 * 写CSV文件
	 * @param csvData CSV数据文件
	 * @param os 输出流
	 * @throws IOException
	 */
	public static void writeCSV(CSVDataObj csvData ,OutputStream os) throws IOException{
		BufferedWriter bos = null;
		try{
			// Without an encoding, the platform default charset is used.
			if (!StringUtils.isEmpty(csvData.getEncoding())) {
				bos = new BufferedWriter(new OutputStreamWriter(os, csvData.getEncoding()));
			} else {
				bos = new BufferedWriter(new OutputStreamWriter(os));
			} 
			if (!StringUtils.isEmpty(csvData.getHedaer())) {
				bos.write(csvData.getHedaer());
				bos.write(LINE_SEPARATOR); 
			}

			if(! StringUtils.isEmpty(csvData.getTitle())){
				bos.write(csvData.getTitle());
				bos.write(LINE_SEPARATOR); 
			}
			for (Object lineObj : csvData.getRecordList()) {
				bos.write(getContent(lineObj));
				bos.write(LINE_SEPARATOR); 
			}
			
			if(!StringUtil.isEmpty(csvData.getFooter())){
				bos.write(csvData.getFooter());
				bos.write(LINE_SEPARATOR); 
			}
			
			bos.flush();
		} finally{
			if (bos != null) {
				bos.close();
			}
		}
	}

	private static String getContent(Object lineObj) {
		StringBuffer sb = new StringBuffer();
		Field[] fields = lineObj.getClass().getDeclaredFields();
		int count = 0;
		for (Field field : fields) {
			String retStr = FieldFormatter.formatField(field,lineObj);
			// Fields without a formatter, or whose formatting fails, are dropped instead of
			// written as empty columns, and count puts commas only between written values. For
			// example, x giving 1, y giving null and z giving 3 yields 1,3.
			if(retStr != null){
				if (count != 0) {
					sb.append(",");
				}
				sb.append(retStr);
				count++;
			}
		}
		return sb.toString();
	}
}
