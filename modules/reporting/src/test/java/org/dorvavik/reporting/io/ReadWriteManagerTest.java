package org.dorvavik.reporting.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.dorvavik.reporting.reports.CrashReport;
import org.dorvavik.reporting.reports.FeatureRequest;
import org.dorvavik.reporting.reports.ReportObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report cache in the user directory: a report that could not be sent is cached and read back
 * at the next start (DataManager.applicationStarted), unless its file was changed.
 */
public class ReadWriteManagerTest {

    @ClassRule
    public static TemporaryFolder userDir = new TemporaryFolder();

    @BeforeClass
    public static void setUserDir() {
        // ReadWriteManager reads the user directory once, when the class is loaded.
        System.setProperty("netbeans.user", userDir.getRoot().getAbsolutePath());
    }

    @After
    public void cleanCache() {
        ReadWriteManager.cleanReports();
    }

    @Test
    public void cachedCrashReportIsReadBack() {
        CrashReport crashReport = new CrashReport(Thread.currentThread(), new IllegalStateException("disk full"), "3.12.1");
        crashReport.setComment("while saving the project");

        ReadWriteManager.saveReport(crashReport);
        ReportObject[] reports = ReadWriteManager.listReports();

        assertEquals(1, reports.length);
        CrashReport cachedReport = (CrashReport) reports[0];
        assertEquals("java.lang.IllegalStateException", cachedReport.getException().getName());
        assertEquals("disk full", cachedReport.getException().getMessage());
        assertEquals("while saving the project", cachedReport.getComment());
        assertEquals("3.12.1", cachedReport.getVersion());
        assertEquals(Thread.currentThread().getName(), cachedReport.getThreadInfo().getName());
    }

    @Test
    public void cachedReportIsKeptBesideOtherUserFiles() throws IOException {
        // 11 MB of other data in the user directory, more than the 10 MB report limit
        try (RandomAccessFile log = new RandomAccessFile(new File(userDir.getRoot(), "messages-old.log"), "rw")) {
            log.setLength(11 * 1048576);
        }

        ReadWriteManager.saveReport(new CrashReport(Thread.currentThread(), new IllegalStateException("disk full"), "3.12.1"));

        assertEquals(1, ReadWriteManager.listReports().length);
    }

    @Test
    public void changedReportFileIsNotReadBack() throws IOException {
        ReadWriteManager.saveReport(new CrashReport(Thread.currentThread(), new IllegalStateException("disk full"), "3.12.1"));
        File[] reportFiles = ReadWriteManager.listOfReportFiles();
        assertEquals(1, reportFiles.length);

        // The file name is the checksum of the content, so any change makes the file invalid.
        try (FileOutputStream out = new FileOutputStream(reportFiles[0], true)) {
            out.write(0);
        }

        assertEquals(0, ReadWriteManager.listReports().length);
    }

    @Test
    public void sentReportDeletesOnlyItsOwnFile() {
        FeatureRequest darkTheme = new FeatureRequest("Dark theme", "for the editor", null, null, null, null);
        FeatureRequest pdfExport = new FeatureRequest("PDF export", "of the project", null, null, null, null);
        ReadWriteManager.saveReport(darkTheme);
        ReadWriteManager.saveReport(pdfExport);
        File[] files = ReadWriteManager.listOfReportFiles();
        assertEquals(2, files.length);
        ReportObject sent = darkTheme.equals(ReadWriteManager.extractReport(files[1])) ? darkTheme : pdfExport;

        // as after a successful send: the report has its issue ID now
        sent.setIssueID("PRJEXT-7");
        ReadWriteManager.deleteReport(sent);

        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
    }
}
