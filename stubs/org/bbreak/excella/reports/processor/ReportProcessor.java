/*
 * Stand-in for the Excel report engine, which no registry reachable here serves: written from
 * ExcelWriter's calls alone. An application brings the real engine; the library jar leaves this out.
 */
package org.bbreak.excella.reports.processor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.bbreak.excella.reports.listener.ReportProcessListener;
import org.bbreak.excella.reports.model.ParamInfo;
import org.bbreak.excella.reports.model.ReportBook;
import org.bbreak.excella.reports.model.ReportSheet;

/**
 * Makes each book from its template with POI: copies the named template sheets under their new
 * names, fills the cells whose whole text is ${name}, repeats the rows that hold ${name.field} once
 * per "$BR[]" element, places "$I" pictures, and writes the book to its output path.
 */
public class ReportProcessor {

    private static final Pattern TAG = Pattern.compile("\\$\\{(.+)\\}");

    private final List<ReportProcessListener> listeners = new ArrayList<ReportProcessListener>();

    public void addReportProcessListener(ReportProcessListener listener) {
        listeners.add(listener);
    }

    public void process(ReportBook[] books) throws Exception {
        for (ReportBook book : books) {
            Workbook workbook;
            try (InputStream in = new FileInputStream(book.getTemplateFileName())) {
                workbook = WorkbookFactory.create(in);
            }
            try {
                for (ReportProcessListener listener : listeners) {
                    listener.beforeProcess(workbook, book);
                }
                List<Sheet> copies = new ArrayList<Sheet>();
                for (ReportSheet reportSheet : book.getReportSheets()) {
                    int index = workbook.getSheetIndex(reportSheet.getTemplateName());
                    if (index < 0) {
                        throw new IllegalArgumentException("No template sheet " + reportSheet.getTemplateName());
                    }
                    copies.add(workbook.cloneSheet(index));
                }
                // The output holds the copies only, in the order of the report sheets.
                for (int i = workbook.getNumberOfSheets() - 1; i >= 0; i--) {
                    if (!copies.contains(workbook.getSheetAt(i))) {
                        workbook.removeSheetAt(i);
                    }
                }
                for (int i = 0; i < copies.size(); i++) {
                    workbook.setSheetName(i, book.getReportSheets().get(i).getSheetName());
                    fill(copies.get(i), 0, copies.get(i).getLastRowNum(), book.getReportSheets().get(i), "");
                }
                workbook.setActiveSheet(0);
                // Writes to the output name exactly as given, whereas the real engine appends each
                // format's file extension.
                try (OutputStream out = new FileOutputStream(book.getOutputFileName())) {
                    workbook.write(out);
                }
                for (ReportProcessListener listener : listeners) {
                    listener.afterProcess(workbook, book);
                }
            } finally {
                workbook.close();
            }
        }
    }

    /**
     * Fills rows first to last from the params whose names follow prefix, and returns the index of
     * the range's last row once repeated rows have been added or removed.
     */
    private int fill(Sheet sheet, int first, int last, ParamInfo params, String prefix) throws IOException {
        for (int r = first; r <= last; r++) {
            String name = repeatName(sheet.getRow(r), params, prefix);
            if (name == null) {
                fillCells(sheet, sheet.getRow(r), params, prefix);
                continue;
            }
            // The rows that hold ${prefix.name.} one after another are repeated as one block.
            String mark = "${" + prefix + name + ".";
            int end = r;
            while (end < last && holds(sheet.getRow(end + 1), mark)) {
                end++;
            }
            int height = end - r + 1;
            ParamInfo[] items = (ParamInfo[]) params.getParams("$BR[]").get(name);
            if (items == null) {
                items = new ParamInfo[0];
            }
            int added = height * (items.length - 1);
            if (end < sheet.getLastRowNum() && added != 0) {
                sheet.shiftRows(end + 1, sheet.getLastRowNum(), added);
            } else if (items.length == 0) {
                for (int k = r; k <= end; k++) {
                    sheet.removeRow(sheet.getRow(k));
                }
            }
            for (int k = 1; k < items.length; k++) {
                for (int h = 0; h < height; h++) {
                    copyRow(sheet.getRow(r + h), sheet.createRow(r + k * height + h));
                }
            }
            int next = r;
            for (ParamInfo item : items) {
                next = fill(sheet, next, next + height - 1, item, prefix + name + ".") + 1;
            }
            last += next - (end + 1);
            r = next - 1;
        }
        return last;
    }

    /**
     * @return the first "$BR[]" name of params that a cell of the row refers to as ${prefix.name.field}
     */
    private static String repeatName(Row row, ParamInfo params, String prefix) {
        for (String name : params.getParams("$BR[]").keySet()) {
            if (holds(row, "${" + prefix + name + ".")) {
                return name;
            }
        }
        return null;
    }

    private static boolean holds(Row row, String mark) {
        if (row != null) {
            for (Cell cell : row) {
                if (cell.getCellType() == CellType.STRING && cell.getStringCellValue().startsWith(mark)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void fillCells(Sheet sheet, Row row, ParamInfo params, String prefix) throws IOException {
        if (row == null) {
            return;
        }
        Map<String, Object> values = params.getParams("$");
        Map<String, Object> images = params.getParams("$I");
        for (Cell cell : row) {
            Matcher m = cell.getCellType() == CellType.STRING ? TAG.matcher(cell.getStringCellValue()) : null;
            if (m == null || !m.matches() || !m.group(1).startsWith(prefix)) {
                continue;
            }
            String name = m.group(1).substring(prefix.length());
            Object value = values.get(name);
            if (images.containsKey(name)) {
                putPicture(sheet, cell, (String) images.get(name));
            } else if (!values.containsKey(name)) {
                continue;
            } else if (value == null) {
                cell.setBlank();
            } else if (value instanceof Date) {
                cell.setCellValue((Date) value);
            } else if (value instanceof Number) {
                cell.setCellValue(((Number) value).doubleValue());
            } else {
                cell.setCellValue(value.toString());
            }
        }
    }

    private static void putPicture(Sheet sheet, Cell cell, String path) throws IOException {
        Workbook workbook = sheet.getWorkbook();
        int type = path.toLowerCase().endsWith(".png") ? Workbook.PICTURE_TYPE_PNG : Workbook.PICTURE_TYPE_JPEG;
        int picture = workbook.addPicture(Files.readAllBytes(Paths.get(path)), type);
        ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
        anchor.setCol1(cell.getColumnIndex());
        anchor.setRow1(cell.getRowIndex());
        anchor.setCol2(cell.getColumnIndex() + 1);
        anchor.setRow2(cell.getRowIndex() + 1);
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        (drawing == null ? sheet.createDrawingPatriarch() : drawing).createPicture(anchor, picture);
        cell.setBlank();
    }

    private static void copyRow(Row from, Row to) {
        to.setHeight(from.getHeight());
        for (Cell cell : from) {
            Cell copy = to.createCell(cell.getColumnIndex());
            copy.setCellStyle(cell.getCellStyle());
            if (cell.getCellType() == CellType.STRING) {
                copy.setCellValue(cell.getStringCellValue());
            } else if (cell.getCellType() == CellType.NUMERIC) {
                copy.setCellValue(cell.getNumericCellValue());
            } else if (cell.getCellType() == CellType.BOOLEAN) {
                copy.setCellValue(cell.getBooleanCellValue());
            }
        }
    }
}
