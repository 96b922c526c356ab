/*
 * Parses a CSV stream into record objects held by a CSVDataObj. readCSV reads every line into
 * memory, drops a title line, and hands each remaining line to fillRecord. fillRecord splits the
 * line with getItems, validates the cells through FieldValidator, and appends one record and one
 * error entry per line to the CSVDataObj's lists.
 */
package cn.com.zentedex.ldfw.base.io.csv;

import cn.com.zentedex.ldfw.base.exception.BaseSysException;
import cn.com.zentedex.ldfw.base.format.FieldValidator;
import cn.com.zentedex.ldfw.base.format.ValidateErrorEnum;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.BeanUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * CSV Reader用工具类
 */
public class CSVReader {
	/** 日志输出 */
	private static LogHelper log = LogHelper.getLog(CSVReader.class);
	
	/**
	 * 私有化构造函数
	 */
	private CSVReader(){
		
	}	
	/**
	 * 读取CSV
	 * @param is 输入流
	 * @param csvData CSV数据文件 Object
	 * @throws IOException
	 */
	public static void readCSV(InputStream is,CSVDataObj csvData) throws IOException{
		BufferedReader br = null;
		try{
			if (!StringUtils.isEmpty(csvData.getEncoding())) {
				br = new BufferedReader(new InputStreamReader(is, csvData.getEncoding()));
			} else {
				br = new BufferedReader(new InputStreamReader(is));
			}
			
			List<String> csvStrList = new ArrayList<String>();
			String csvStr = null;
			do {
				csvStr = br.readLine();
				if(csvStr != null){
				    csvStrList.add(csvStr);
				}
			} while (csvStr != null);
			
			if(csvData.hasTitle()){
			    if(csvStrList.isEmpty()){
	                log.error("标题行不存在");
	            } else {
	                // Only the title line is skipped; a header or footer line in the stream is
	                // parsed as a record.
	                csvStrList.remove(0);
	            }
			}
			
			for (String recordStr : csvStrList) {
				// The record class comes from this method's generic return type, so the concrete
				// class must declare something like List<Foo>; with a wildcard or a raw List, the
				// casts in fillRecord fail.
				Method getMethod = csvData.getClass().getMethod("getRecordList");
				fillRecord(recordStr, getMethod,csvData.getRecordList(),csvData.getErrorList());
			}
		} catch(Exception e){
			// Any failure, including I/O errors and validator exceptions, is wrapped in
			// BaseSysException, and lines parsed before it stay in the lists.
			throw new BaseSysException(e);
		}
		finally{
			if (br != null) {
				br.close();
			}
		}
	}
	
	private static <T> void fillRecord(String recordStr,Method mt, List<T> recordList, List<Map<String,Enum<ValidateErrorEnum>>> errorList) throws IllegalAccessException, InvocationTargetException, InstantiationException {
		ParameterizedType pt = (ParameterizedType) mt.getGenericReturnType();
        Class<T> c = (Class<T>) pt.getActualTypeArguments()[0];
        T recordObj = c.newInstance();
        
		List<String> itemList = getItems(recordStr);
		Map<String,Enum<ValidateErrorEnum>> validateMap = new HashMap<String,Enum<ValidateErrorEnum>>();
		Field[] fields = recordObj.getClass().getDeclaredFields();
		int cnt =0;
		for (Field field : fields) {
			if(itemList.size() > cnt){
				Object ret = FieldValidator.validateField(field,itemList.get(cnt++));
				if(ret != null){
					if(ret instanceof Enum<?>){
						validateMap.put(field.getName(),(Enum<ValidateErrorEnum>) ret);
					} else {
						BeanUtil.setProperty(recordObj,field.getName(),ret);
					}
				}
			} else {
				validateMap.put(field.getName(),ValidateErrorEnum.COMMANOTMATCH);
			}
		}
		if(validateMap.isEmpty()){
			// A null entry marks a clean line and keeps errorList index-aligned with recordList,
			// which gets the record even when it has errors.
			errorList.add(null);
		} else {
			errorList.add(validateMap);
		}
		recordList.add(recordObj);
	}

	private static List<String> getItems(String recordStr) {
		// A cell is either a quoted run, which may start with = and hold doubled quotes, or the
		// text between commas. Quotes are kept; the validators remove them. Example: a,"b,c",,d
		// gives a, "b,c", an empty cell, and d. An empty line gives one empty cell.
		Pattern pCells = Pattern.compile("=?\"((?:[^\"]|\"\")*)\"|(?<=,|^)([^,]*)(?=,|$)");
		Matcher mCells = pCells.matcher(recordStr);
		List<String> items = new ArrayList<String>();
		while (mCells.find()) {
			// group() returns the whole match, so a leading = stays with the cell, and a,b, ends
			// with an empty third cell.
			items.add(mCells.group());
		}
		return items;
	}
}
