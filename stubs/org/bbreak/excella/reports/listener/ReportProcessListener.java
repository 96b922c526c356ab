/*
 * Stand-in for the Excel report engine, which no registry reachable here serves: written from
 * ExcelWriter's calls alone. An application brings the real engine; the library jar leaves this out.
 */
package org.bbreak.excella.reports.listener;

import org.apache.poi.ss.usermodel.Workbook;
import org.bbreak.excella.reports.model.ReportBook;

/**
 * Told before and after each book is processed.
 */
public interface ReportProcessListener {

    /**
     * Called once the template is open, before any sheet is made.
     */
    void beforeProcess(Workbook workbook, ReportBook reportBook);

    /**
     * Called once the filled workbook has been written to the book's output path.
     */
    void afterProcess(Workbook workbook, ReportBook reportBook);
}
