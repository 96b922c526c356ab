/*
 * Fills an Excel template through the excella reports library and writes the result to a file.
 * writeExcel builds one ReportBook from the template and output paths and adds a ReportSheet for
 * each ExcelSheetObj. It fills each sheet's parameters by reflection over fields marked with
 * ExcelCell. Plain fields become single-value "$" parameters. Repeat fields holding a List become
 * "$BR[]" row blocks, built recursively so that a row may hold further rows.
 */
package cn.com.zentedex.ldfw.base.io.excel;

import cn.com.zentedex.ldfw.base.io.excel.annotation.ExcelCell;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.bbreak.excella.reports.listener.ReportProcessListener;
import org.bbreak.excella.reports.model.ParamInfo;
import org.bbreak.excella.reports.model.ReportBook;
import org.bbreak.excella.reports.model.ReportSheet;
import org.bbreak.excella.reports.processor.ReportProcessor;

public final class ExcelWriter {

    private static final LogHelper LOG = LogHelper.getLog(ExcelWriter.class);

    private ExcelWriter() {}

    public static void writeExcel(ExcelBookObj excelData) throws Exception {
        writeExcel(excelData, null);
    }

    /**
     * Sheets are added in getSheetList order, and nothing is written until process runs after
     * every sheet is filled; a null listener is not registered.
     */
    public static void writeExcel(ExcelBookObj excelData, ReportProcessListener rptProsListener) throws Exception {
        String outputFilePath = excelData.getOutputFilePath();

        ReportBook outputBook = new ReportBook(excelData.getTempaltePath(), outputFilePath, new String[] { "EXCEL" });

        for (ExcelSheetObj sheet : excelData.getSheetList()) {
            ReportSheet outputSheet = new ReportSheet(sheet.getTemplateSheetName(), sheet.getNewSheetName());
            addSheetContent(outputSheet, sheet);
            outputBook.addReportSheet(outputSheet);
        }


        ReportProcessor reportProcessor = new ReportProcessor();

        if (rptProsListener != null) {
            reportProcessor.addReportProcessListener(rptProsListener);
        }

        reportProcessor.process(new ReportBook[] { outputBook });

    }

    private static void addSheetContent(ReportSheet outputSheet, ExcelSheetObj sheet) throws Exception {

        Calendar calendar = Calendar.getInstance();
        // Every sheet gets PRINT_DATE, the time of this call, so a template may place it without
        // the sheet object declaring it.
        outputSheet.addParam("$", "PRINT_DATE", calendar.getTime());

        // logo is read through a bean getter, not a field, so any sheet class with a readable logo
        // property supplies an image parameter under the "$I" tag; null or empty paths add
        // nothing.
        if (PropertyUtils.isReadable(sheet, "logo")) {
            String logoPath = (String)PropertyUtils.getProperty(sheet, "logo");
            LOG.debug("********logPath:" + logoPath);
            if (logoPath != null && logoPath.length() > 0) {
                outputSheet.addParam("$I", "logo", logoPath);
            }
        }

        // Only fields declared on the sheet's own class are scanned, not inherited ones, and each
        // annotated value is read through its bean getter by field name, so each such field needs
        // a readable property of the same name.
        Field[] fields = sheet.getClass().getDeclaredFields();
        for (Field field : fields) {
            Annotation[] fieldAnnotations = field.getAnnotations();
            if (null != fieldAnnotations) {
                for (Annotation annotation : fieldAnnotations) {
                    if (!(annotation instanceof ExcelCell)) {
                        continue;
                    }
                    ExcelCell ec = (ExcelCell)annotation;

                    addParam(outputSheet, ec, PropertyUtils.getProperty(sheet, field.getName()));

                }
            }

        }
    }

    /**
     * An empty name adds nothing. For repeat, only a List value counts; null or any other type is
     * skipped silently. For example, a repeat field named items holding three beans adds three
     * ParamInfo rows under "$BR[]" and items.
     */
    private static void addParam(ReportSheet outputSheet, ExcelCell ec, Object fieldValue) throws Exception {
        if (StringUtil.isEmpty(ec.name())) {
            return;
        }

        if (ec.repeat()) {
            if (!(fieldValue instanceof List)) {
                return;
            }

            ParamInfo[] details = createDetailParamInfos(outputSheet, (List<?>)fieldValue);

            outputSheet.addParam("$BR[]", ec.name(), details);

        } else {
            outputSheet.addParam("$", ec.name(), fieldValue);
        }
    }

    /**
     * Turns each list element into one ParamInfo row whose parameters come from that element's own
     * ExcelCell fields, in list order; a repeat field recurses, so a list of orders with lines
     * yields a row per order, each holding a row per line.
     */
    private static ParamInfo[] createDetailParamInfos(ReportSheet outputSheet, List<?> detailList) throws Exception {
        // A null nested list gives no rows, as an empty one does.
        if (detailList == null) {
            return new ParamInfo[0];
        }
        List<ParamInfo> details = new ArrayList<ParamInfo>();
        for (Object obj : detailList) {

            ParamInfo detail = new ParamInfo();
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                Annotation[] fieldAnnotations = field.getAnnotations();
                if (null != fieldAnnotations) {
                    for (Annotation annotation : fieldAnnotations) {
                        if (!(annotation instanceof ExcelCell)) {
                            continue;
                        }
                        ExcelCell ec = (ExcelCell)annotation;

                        if (ec.repeat()) {
                            ParamInfo[] detailsNew = createDetailParamInfos(outputSheet,
                                (List<?>)PropertyUtils.getProperty(obj, field.getName()));
                            detail.addParam("$BR[]", ec.name(), detailsNew);
                        } else {
                            Object fieldValue = PropertyUtils.getProperty(obj, field.getName());
                            detail.addParam("$", ec.name(), fieldValue);
                        }

                    }
                }
            }

            details.add(detail);
        }

        return details.toArray(new ParamInfo[details.size()]);
    }

}
