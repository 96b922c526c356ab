/*
 * Tests CSVWriter and CSVReader over in-memory UTF-8 streams. Rec's annotated fields are the
 * columns in declaration order, and Data is the holder whose header, footer and title the tests
 * set directly. write() and read() wrap the two calls, and read() always expects a title line. The
 * reader keeps one record per data row and an error map at the same index, null when the row is
 * clean.
 */
package cn.com.zentedex.ldfw.base.io.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.com.zentedex.ldfw.base.format.ValidateErrorEnum;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVDateString;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVNumber;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CSVTest {

    /**
     * The writer ends each line with the platform separator, while the test input uses plain \n.
     */
    private static final String NL = System.getProperty("line.separator");

    public static class Rec {
        /**
         * Written as ="007"; on reading, a value without the leading '=' gives INVALID_EQUAL and
         * an empty one gives EMPTY.
         */
        @CSVString(withquotation = true, withequal = true, required = true)
        private String code;
        @CSVString(withquotation = true)
        private String name;
        @CSVNumber(withquotation = true, pattern = "#,##0.00", scale = 2, roundmode = RoundingMode.HALF_UP)
        private BigDecimal amount;
        /**
         * Converts yyyyMMdd to yyyy/MM/dd on reading and on writing, so "20240131" is written as
         * "2024/01/31".
         */
        @CSVDateString(withquotation = true, frompattern = "yyyyMMdd", topattern = "yyyy/MM/dd")
        private String day;
        /**
         * Unannotated, so it is neither written nor read: it stays null although the input has a
         * memo column.
         */
        private String memo;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public BigDecimal getAmount() { return amount; }
        public void setAmount(BigDecimal amount) { this.amount = amount; }
        public String getDay() { return day; }
        public void setDay(String day) { this.day = day; }
    }

    public static class Data implements CSVDataObj {
        private String header;
        private String footer;
        private boolean title;
        private final List<Rec> records = new ArrayList<Rec>();
        private final List<Map<String, Enum<ValidateErrorEnum>>> errors = new ArrayList<Map<String, Enum<ValidateErrorEnum>>>();

        public String getHedaer() { return header; }
        /**
         * The title text is given only when the flag is set.
         */
        public String getTitle() { return title ? "code,name,amount,day" : null; }
        public String getFooter() { return footer; }
        public String getEncoding() { return "UTF-8"; }
        public List<Rec> getRecordList() { return records; }
        public List<Map<String, Enum<ValidateErrorEnum>>> getErrorList() { return errors; }
        public String getOutputPath() { return null; }
        public boolean hasTitle() { return title; }
    }

    private static Rec rec(String code, String name, String amount, String day) {
        Rec rec = new Rec();
        rec.setCode(code);
        rec.setName(name);
        rec.setAmount(new BigDecimal(amount));
        rec.setDay(day);
        // Set so the write test shows that an unannotated field is left out.
        rec.memo = "left out";
        return rec;
    }

    private static String write(Data data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CSVWriter.writeCSV(data, out);
        return out.toString("UTF-8");
    }

    private static Data read(String text) throws Exception {
        Data data = new Data();
        data.title = true;
        CSVReader.readCSV(new ByteArrayInputStream(text.getBytes("UTF-8")), data);
        return data;
    }

    @Test
    public void writesHeaderTitleRecordsAndFooter() throws Exception {
        Data data = new Data();
        data.header = "H";
        data.title = true;
        data.footer = "F";
        data.records.add(rec("007", "Tanaka, Taro", "1234.567", "20240131"));
        // Header, title, one record and footer, each followed by the line separator; 1234.567
        // rounds HALF_UP to "1,234.57".
        assertEquals("H" + NL + "code,name,amount,day" + NL
                + "=\"007\",\"Tanaka, Taro\",\"1,234.57\",\"2024/01/31\"" + NL
                + "F" + NL, write(data));
    }

    @Test
    public void readsRecordsWithIndexAlignedErrors() throws Exception {
        // Rows by index: 0 clean, 1 empty code, 2 amount "abc", 3 month 13, 4 name without quotes,
        // 5 only two columns, 6 code without '='.
        Data data = read("code,name,amount,day,memo\n"
                + "=\"001\",\"Sato, Ken\",\"1,234.5\",\"20240131\",x\n"
                + ",\"A\",\"1\",\"20240101\",x\n"
                + "=\"002\",\"B\",\"abc\",\"20240101\",x\n"
                + "=\"003\",\"C\",\"1\",\"20241345\",x\n"
                + "=\"004\",D,\"1\",\"20240101\",x\n"
                + "=\"005\",\"E\"\n"
                + "006,\"F\",\"1\",\"20240101\",x\n");
        // A row with errors still yields a record, so the two lists stay aligned.
        assertEquals(7, data.records.size());
        Rec good = data.records.get(0);
        assertEquals("001", good.getCode());
        assertEquals("Sato, Ken", good.getName());
        // "1,234.5" is set to scale 2, and BigDecimal.equals compares scale, so the value must
        // match 1234.50 exactly.
        assertEquals(new BigDecimal("1234.50"), good.getAmount());
        assertEquals("2024/01/31", good.getDay());
        assertNull(good.memo);
        assertEquals("[null, {code=EMPTY}, {amount=INVALID_NUMBER}, {day=INVALID_DATE}, {name=INVALID_QUOTATION}, "
                + "{amount=COMMANOTMATCH, memo=COMMANOTMATCH, day=COMMANOTMATCH}, {code=INVALID_EQUAL}]",
                data.errors.toString());
        // The short row still fills the columns it has.
        assertEquals("005", data.records.get(5).getCode());
    }

    @Test
    public void readsBackWhatItWrites() throws Exception {
        Data written = new Data();
        written.title = true;
        // A code with a comma and a quote checks that the writer's quoting reads back intact
        // without a quotation error.
        written.records.add(rec("A,\"1", "x", "1", "20240101"));
        Data back = read(write(written));
        assertEquals("A,\"1", back.records.get(0).getCode());
        assertFalse(String.valueOf(back.errors.get(0)).contains("QUOTATION"));
    }
}
