/*
 * Names a template sheet and the new sheet ExcelWriter builds from it.
 */
package cn.com.zentedex.ldfw.base.io.excel;

public interface ExcelSheetObj {

    String getTemplateSheetName();

    String getNewSheetName();
}
