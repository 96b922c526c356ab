/*
 * Copies the valid rows of one CSV file to another. The job data keys "in" and "out" name the two
 * files. CSVReader fills one ExampleCsvData with every row, plus an error list kept at the same
 * indexes as the records. Only rows whose error entry is null go into a second ExampleCsvData,
 * which CSVWriter writes out. Rows with errors are logged with their 1-based data row number, and
 * any IOException becomes a BatchSystemException.
 */
package cn.com.zentedex.ldfw.example;

import cn.com.zentedex.ldfw.base.batch.job.LdfwBatchExecutor;
import cn.com.zentedex.ldfw.base.exception.BatchSystemException;
import cn.com.zentedex.ldfw.base.io.csv.CSVReader;
import cn.com.zentedex.ldfw.base.io.csv.CSVWriter;
import cn.com.zentedex.ldfw.base.logging.LogHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

/**
 * Reads the CSV file "in", logs the rows with errors and writes the good rows to the CSV file "out".
 */
public class CsvCopyExecutor implements LdfwBatchExecutor {

    private static final LogHelper LOG = LogHelper.getLog(CsvCopyExecutor.class);

    @Override
    public void execute(JobExecutionContext context) {
        JobDataMap data = context.getJobDetail().getJobDataMap();
        ExampleCsvData input = new ExampleCsvData();
        ExampleCsvData output = new ExampleCsvData();
        try {
            CSVReader.readCSV(new FileInputStream(data.getString("in")), input);
            for (int i = 0; i < input.getRecordList().size(); i++) {
                // A null entry means the row passed validation; the two lists share indexes, so
                // entry i belongs to record i.
                if (input.getErrorList().get(i) == null) {
                    output.getRecordList().add(input.getRecordList().get(i));
                } else {
                    LOG.warn("Row {} has errors: {}", i + 1, input.getErrorList().get(i));
                }
            }
            CSVWriter.writeCSV(output, new FileOutputStream(data.getString("out")));
        } catch (IOException e) {
            throw new BatchSystemException(e);
        }
        LOG.info("{} of {} rows written to {}", output.getRecordList().size(), input.getRecordList().size(),
                data.getString("out"));
    }
}
