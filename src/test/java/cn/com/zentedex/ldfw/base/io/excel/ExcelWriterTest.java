package cn.com.zentedex.ldfw.base.io.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.zentedex.ldfw.base.io.excel.annotation.ExcelCell;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bbreak.excella.reports.listener.ReportProcessListener;
import org.bbreak.excella.reports.model.ReportBook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelWriterTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    public static class Detail {
        @ExcelCell(name = "item")
        private String item;
        @ExcelCell(name = "qty")
        private Integer qty;

        Detail(String item, Integer qty) {
            this.item = item;
            this.qty = qty;
        }

        public String getItem() { return item; }
        public Integer getQty() { return qty; }
    }

    public static class Report implements ExcelSheetObj {
        private final String templateSheetName;
        private final String newSheetName;
        @ExcelCell(name = "title")
        private String title;
        @ExcelCell(name = "details", repeat = true)
        private List<Detail> details;
        @ExcelCell(name = "total")
        private Integer total;
        private String logo;

        Report(String template, String name, String logo, Detail... details) {
            this.templateSheetName = template;
            this.newSheetName = name;
            this.title = "Report " + name;
            this.details = Arrays.asList(details);
            this.total = details.length;
            this.logo = logo;
        }

        public String getTemplateSheetName() { return templateSheetName; }
        public String getNewSheetName() { return newSheetName; }
        public String getTitle() { return title; }
        public List<Detail> getDetails() { return details; }
        public Integer getTotal() { return total; }
        public String getLogo() { return logo; }
    }

    private ExcelBookObj book(final Report... sheets) throws Exception {
        final File template = dir.newFile("template.xlsx");
        try (Workbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(template)) {
            Sheet sheet = wb.createSheet("Tmpl");
            wb.createSheet("Other").createRow(0).createCell(0).setCellValue("not copied");
            CellStyle date = wb.createCellStyle();
            date.setDataFormat(wb.createDataFormat().getFormat("yyyy/mm/dd"));
            Row head = sheet.createRow(0);
            head.createCell(0).setCellValue("${title}");
            head.createCell(1).setCellValue("${PRINT_DATE}");
            head.getCell(1).setCellStyle(date);
            Row detail = sheet.createRow(1);
            detail.createCell(0).setCellValue("${details.item}");
            detail.createCell(1).setCellValue("${details.qty}");
            Row foot = sheet.createRow(2);
            foot.createCell(0).setCellValue("Total");
            foot.createCell(1).setCellValue("${total}");
            sheet.createRow(3).createCell(0).setCellValue("${logo}");
            wb.write(out);
        }
        final String output = new File(dir.getRoot(), "out.xlsx").getPath();
        return new ExcelBookObj() {
            public String getTempaltePath() { return template.getPath(); }
            public String getOutputFilePath() { return output; }
            public List<ExcelSheetObj> getSheetList() { return Arrays.<ExcelSheetObj>asList(sheets); }
        };
    }

    @Test
    public void fillsSheetsFromAnnotatedBeans() throws Exception {
        File logo = dir.newFile("logo.png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", logo);
        ExcelBookObj book = book(new Report("Tmpl", "A", logo.getPath(), new Detail("pen", 2), new Detail("ink", 3),
                new Detail("pad", 1)), new Report("Tmpl", "B", null, new Detail("cup", 4)));
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        long before = System.currentTimeMillis() - 1000;

        ExcelWriter.writeExcel(book, new ReportProcessListener() {
            public void beforeProcess(Workbook workbook, ReportBook reportBook) {
                calls.add("before " + workbook.getNumberOfSheets());
            }

            public void afterProcess(Workbook workbook, ReportBook reportBook) {
                calls.add("after " + workbook.getNumberOfSheets() + " " + reportBook.getOutputFileName());
            }
        });

        assertEquals(Arrays.asList("before 2", "after 2 " + book.getOutputFilePath()), calls);
        try (Workbook out = WorkbookFactory.create(new File(book.getOutputFilePath()))) {
            assertEquals(2, out.getNumberOfSheets());
            Sheet a = out.getSheet("A");
            assertEquals(a, out.getSheetAt(0));
            assertEquals("Report A", a.getRow(0).getCell(0).getStringCellValue());
            assertTrue(DateUtil.isCellDateFormatted(a.getRow(0).getCell(1)));
            assertTrue(a.getRow(0).getCell(1).getDateCellValue().getTime() >= before);
            assertEquals(Arrays.asList("pen 2", "ink 3", "pad 1", "Total 3"), rows(a, 1, 4));
            XSSFDrawing drawing = ((XSSFSheet) a).getDrawingPatriarch();
            assertEquals(1, drawing.getShapes().size());
            assertEquals(5, ((XSSFPicture) drawing.getShapes().get(0)).getClientAnchor().getRow1());
            Sheet b = out.getSheetAt(1);
            assertEquals("B", b.getSheetName());
            assertEquals(Arrays.asList("cup 4", "Total 1", "${logo} null"), rows(b, 1, 3));
        }
    }

    private static List<String> rows(Sheet sheet, int from, int to) {
        List<String> rows = new ArrayList<String>();
        for (int r = from; r <= to; r++) {
            Row row = sheet.getRow(r);
            String second = row.getCell(1) == null ? "null" : String.valueOf((int) row.getCell(1).getNumericCellValue());
            rows.add(row.getCell(0).getStringCellValue() + " " + second);
        }
        return rows;
    }

    @Test
    public void failsOnAMissingTemplateSheet() throws Exception {
        ExcelBookObj book = book(new Report("Missing", "A", null));
        try {
            ExcelWriter.writeExcel(book);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("Missing"));
        }
        assertTrue(!new File(book.getOutputFilePath()).exists());
    }
}
