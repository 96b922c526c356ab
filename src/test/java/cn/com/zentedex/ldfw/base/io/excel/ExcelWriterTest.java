/*
 * Tests ExcelWriter filling an xlsx template. book() writes a template with a placeholder sheet
 * "Tmpl" and a sheet "Other", and returns an ExcelBookObj naming it and the output file. Each
 * Report becomes one output sheet copied from the template sheet it names, with @ExcelCell names
 * matching the ${...} placeholders and repeat = true turning the details list into one row per
 * element. The tests check listener calls, values, the date format, row shifting and picture
 * placement, and that a missing template sheet fails and leaves no output file.
 */
package cn.com.zentedex.ldfw.base.io.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.zentedex.ldfw.base.io.excel.annotation.ExcelCell;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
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

        public String getItem() { return item; }
        public Integer getQty() { return qty; }
    }

    public static class Report implements ExcelSheetObj {
        private String template;
        private String name;
        @ExcelCell(name = "title")
        private String title;
        @ExcelCell(name = "details", repeat = true)
        private List<Detail> details = new ArrayList<Detail>();
        @ExcelCell(name = "total")
        private Integer total;
        private String logo;

        /** Sheet name, copied from template, with a detail row for each item. */
        Report(String template, String name, String logo, String... items) {
            this.template = template;
            this.name = name;
            this.title = "Report " + name;
            this.logo = logo;
            for (String item : items) {
                Detail detail = new Detail();
                detail.item = item;
                // qty is the item's length, so "pen" gives 3 and "pencil" gives 6.
                detail.qty = item.length();
                details.add(detail);
            }
            // total counts the items: 3 for sheet A, 1 for sheet B.
            this.total = details.size();
        }

        public String getTemplateSheetName() { return template; }
        public String getNewSheetName() { return name; }
        public String getTitle() { return title; }
        public List<Detail> getDetails() { return details; }
        public Integer getTotal() { return total; }
        public String getLogo() { return logo; }
    }

    private ExcelBookObj book(final Report... sheets) throws Exception {
        // newFile fails when the file already exists, so book() can be called only once per test.
        final File template = dir.newFile("template.xlsx");
        try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(template)) {
            Sheet sheet = wb.createSheet("Tmpl");
            wb.createSheet("Other");
            // Row 0 holds the title and print date, row 1 the detail row that repeats, row 2 the
            // total and row 3 the logo.
            String[][] cells = {{"${title}", "${PRINT_DATE}"}, {"${details.item}", "${details.qty}"}, {"Total", "${total}"},
                {"${logo}"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < cells[r].length; c++) {
                    row.createCell(c).setCellValue(cells[r][c]);
                }
            }
            // A separate style keeps the date format off the workbook's default style, which other
            // cells share.
            sheet.getRow(0).getCell(1).setCellStyle(wb.createCellStyle());
            sheet.getRow(0).getCell(1).getCellStyle().setDataFormat(wb.createDataFormat().getFormat("yyyy/mm/dd"));
            wb.write(out);
        }
        return new ExcelBookObj() {
            public String getTempaltePath() { return template.getPath(); }
            public String getOutputFilePath() { return new File(dir.getRoot(), "out.xlsx").getPath(); }
            // Sheets are output in this order.
            public List<ExcelSheetObj> getSheetList() { return Arrays.<ExcelSheetObj>asList(sheets); }
        };
    }

    @Test
    public void fillsSheetsFromAnnotatedBeans() throws Exception {
        File logo = dir.newFile("logo.png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", logo);
        // Sheet A gets three items and a logo; sheet B gets one item and no logo.
        ExcelBookObj book = book(new Report("Tmpl", "A", logo.getPath(), "pen", "ink", "pencil"),
                new Report("Tmpl", "B", null, "mug"));
        final List<String> calls = new ArrayList<String>();

        ExcelWriter.writeExcel(book, new ReportProcessListener() {
            public void beforeProcess(Workbook workbook, ReportBook reportBook) {
                calls.add("before " + workbook.getNumberOfSheets());
            }

            public void afterProcess(Workbook workbook, ReportBook reportBook) {
                calls.add("after " + workbook.getNumberOfSheets() + " " + reportBook.getOutputFileName());
            }
        });

        // The listener sees a two-sheet workbook before and after processing, and the output file
        // name equals the output path.
        assertEquals(Arrays.asList("before 2", "after 2 " + book.getOutputFilePath()), calls);
        try (Workbook out = WorkbookFactory.create(new File(book.getOutputFilePath()))) {
            assertEquals(2, out.getNumberOfSheets());
            Sheet a = out.getSheetAt(0);
            assertEquals("A", a.getSheetName());
            assertEquals("Report A", a.getRow(0).getCell(0).getStringCellValue());
            // The print date cell keeps the date format set on the template.
            assertTrue(DateUtil.isCellDateFormatted(a.getRow(0).getCell(1)));
            // Three detail rows push the total row from row 2 down to row 4.
            assertEquals(Arrays.asList("pen 3", "ink 3", "pencil 6", "Total 3"), rows(a, 4));
            XSSFPicture picture = (XSSFPicture) ((XSSFSheet) a).getDrawingPatriarch().getShapes().get(0);
            // The logo placeholder on template row 3 moves to row 5 after the two extra detail
            // rows.
            assertEquals(5, picture.getClientAnchor().getRow1());
            Sheet b = out.getSheetAt(1);
            assertEquals("B", b.getSheetName());
            // With one item nothing shifts, so the total stays on row 2.
            assertEquals(Arrays.asList("mug 3", "Total 1"), rows(b, 2));
        }
    }

    /**
     * Reads rows 1 to last as "text number" from their first two cells.
     */
    private static List<String> rows(Sheet sheet, int last) {
        List<String> rows = new ArrayList<String>();
        for (int r = 1; r <= last; r++) {
            Row row = sheet.getRow(r);
            rows.add(row.getCell(0).getStringCellValue() + " " + (int) row.getCell(1).getNumericCellValue());
        }
        return rows;
    }

    @Test
    public void failsOnAMissingTemplateSheet() throws Exception {
        // No template sheet is called "Missing".
        ExcelBookObj book = book(new Report("Missing", "A", null));
        try {
            ExcelWriter.writeExcel(book);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("Missing"));
        }
        // The failure leaves no output file behind.
        assertFalse(new File(book.getOutputFilePath()).exists());
    }
}
