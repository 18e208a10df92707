/*
 * Declares an edit with a creation time and an exported flag that can write itself to a
 * PrintWriter, optionally indented.
 */
package org.dorvavik.core.project.workflow;

import java.io.PrintWriter;

public interface IExportEdit {
    long getTimeStamp();
    boolean isExported();
    void export( PrintWriter pr );
    void export( int level, PrintWriter pr );

}
