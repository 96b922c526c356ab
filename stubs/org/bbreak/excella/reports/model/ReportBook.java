/*
 * Stand-in for the Excel report engine, which no registry reachable here serves: written from
 * ExcelWriter's calls alone. An application brings the real engine; the library jar leaves this out.
 */
package org.bbreak.excella.reports.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One output workbook made from a template file. The stand-in writes Excel only, whatever formats
 * are asked for.
 */
public class ReportBook {

    private final String templateFileName;

    private final String outputFileName;

    private final List<ReportSheet> reportSheets = new ArrayList<ReportSheet>();

    /**
     * formats is ignored in this stub, whereas the real ReportBook keeps them as output
     * configurations.
     */
    public ReportBook(String templateFileName, String outputFileName, String[] formats) {
        this.templateFileName = templateFileName;
        this.outputFileName = outputFileName;
    }

    public void addReportSheet(ReportSheet reportSheet) {
        reportSheets.add(reportSheet);
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public List<ReportSheet> getReportSheets() {
        return reportSheets;
    }
}
