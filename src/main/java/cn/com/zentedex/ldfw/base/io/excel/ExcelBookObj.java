/*
 * Describes a workbook for ExcelWriter: template path, output path and sheets.
 */
package cn.com.zentedex.ldfw.base.io.excel;

import java.util.List;

public interface ExcelBookObj {

    String getTempaltePath();

    String getOutputFilePath();

    List<ExcelSheetObj> getSheetList();

}
