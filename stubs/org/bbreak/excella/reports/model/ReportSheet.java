/*
 * Stand-in for the Excel report engine, which no registry reachable here serves: written from
 * ExcelWriter's calls alone. An application brings the real engine; the library jar leaves this out.
 */
package org.bbreak.excella.reports.model;

/**
 * One output sheet: a copy of the named template sheet under a new name, filled from its params.
 */
public class ReportSheet extends ParamInfo {

    private final String templateName;

    private final String sheetName;

    public ReportSheet(String templateName, String sheetName) {
        this.templateName = templateName;
        this.sheetName = sheetName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getSheetName() {
        return sheetName;
    }
}
