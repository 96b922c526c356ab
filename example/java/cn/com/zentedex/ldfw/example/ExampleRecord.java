/*
 * Describes one CSV row; the annotated fields, in declaration order, are the columns the reader
 * parses and the writer formats.
 */
package cn.com.zentedex.ldfw.example;

import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVDateString;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVNumber;
import cn.com.zentedex.ldfw.base.io.csv.annotation.CSVString;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One row: id (required), a quoted name, a quoted amount with two decimals, and a date checked
 * against yyyy/MM/dd.
 */
public class ExampleRecord {

    /**
     * An empty id is reported as an EMPTY error for the row, and the row is still kept.
     */
    @CSVString(required = true)
    private String id;

    @CSVString(withquotation = true)
    private String name;

    /**
     * Written with grouping and two decimals, so 1234.567 becomes "1,234.57" under HALF_UP; text
     * that does not parse gives INVALID_NUMBER.
     */
    @CSVNumber(withquotation = true, pattern = "#,##0.00", scale = 2, roundmode = RoundingMode.HALF_UP)
    private BigDecimal amount;

    /**
     * Read and written in the same pattern; a value that is not a real date in that pattern gives
     * INVALID_DATE.
     */
    @CSVDateString(frompattern = "yyyy/MM/dd", topattern = "yyyy/MM/dd")
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
