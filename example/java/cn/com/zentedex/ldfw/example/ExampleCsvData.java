/*
 * Holds the rows and their validation errors for both CSVReader and CSVWriter, with a fixed title
 * line, UTF-8 text and no header or footer.
 */
package cn.com.zentedex.ldfw.example;

import cn.com.zentedex.ldfw.base.format.ValidateErrorEnum;
import cn.com.zentedex.ldfw.base.io.csv.CSVDataObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A CSV file of ExampleRecord rows with a title line, in UTF-8.
 */
public class ExampleCsvData implements CSVDataObj {

    private final List<ExampleRecord> records = new ArrayList<ExampleRecord>();

    /**
     * One map per record, at the same index; CsvCopyExecutor treats a null entry as a row without
     * errors, and a map holds field name to error.
     */
    private final List<Map<String, Enum<ValidateErrorEnum>>> errors = new ArrayList<Map<String, Enum<ValidateErrorEnum>>>();

    public String getHedaer() {
        return null;
    }

    public String getTitle() {
        return "id,name,amount,date";
    }

    public String getFooter() {
        return null;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    public List<ExampleRecord> getRecordList() {
        return records;
    }

    public List<Map<String, Enum<ValidateErrorEnum>>> getErrorList() {
        return errors;
    }

    public String getOutputPath() {
        return null;
    }

    public boolean hasTitle() {
        return true;
    }
}
