package org.dorvavik.protocol.canopen.eds;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectNotFoundException;
import org.dorvavik.utilities.ROEditor;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Writes EDS section buffers to disk and opens the result in a read-only editor.
 */
public class EDSFileIO {

    /**
     * Create the eds file in physical location.
     *
     * @param filePath filePath.
     * @param allEDSBuffer allEDSBuffer.
     * @return Returns the eds file
     * @throws IOException
     */
    public File writeEDSFile(String filePath, ArrayList<StringBuffer> allEDSBuffer) throws IOException {
        File edsFile = null;
        FileWriter edsWriter = null;
        StringBuffer edsBuffer = new StringBuffer();
        {
            edsFile = new File(filePath);
            // Any existing file is deleted first. The result of delete is not checked.
            if (edsFile.exists()) {
                edsFile.delete();
            }

            // The writer is created outside the try block. If opening fails, the IOException goes
            // to the caller and there is nothing to close.
            edsWriter = new FileWriter(edsFile);
            /**
             * Loop through the entire section content in list collection and
             * write to file one by one.
             */

            try {
                int toalSections = allEDSBuffer.size();
                for (int loop = 0; loop < toalSections; loop++) {
                    // Null entries are skipped and produce no output.
                    if (allEDSBuffer.get(loop) != null)
                    {
                        edsBuffer.append(allEDSBuffer.get(loop));
                        // Each section is followed by three CRLFs. For example, a section "[A]" is
                        // written as "[A]\r\n\r\n\r\n", which leaves blank lines between sections.
                        edsBuffer.append("\r\n"); //conver the entire section to string and write

                        String strRet = null;

                        strRet = edsBuffer.toString();

                        edsBuffer = null;
                        edsBuffer = new StringBuffer();

                        edsWriter.write(strRet);
                        edsWriter.write("\r\n");
                        edsWriter.write("\r\n");
                    }
                }
                edsWriter.flush();
            } catch (IOException IOExIgnore) {
                System.out.println("Exception:" + IOExIgnore.toString());
                throw IOExIgnore;
            } finally {
                //close the writer
                if (edsWriter != null) {
                    // The writer is closed in finally, so it is released even when a write fails.
                    // closeWriter ignores errors on close.
                    closeWriter(edsWriter);
                    edsWriter = null;
                }
            }

        }
        // An empty list still leaves an empty file behind.
        return edsFile;
    }

    /**
     * Closes the writer passed
     *
     * @param pobjWriter - Input
     */
    private void closeWriter(Writer pobjWriter) {
        if (pobjWriter == null) {
            return;
        }
        try {
            pobjWriter.close();
        } catch (IOException e) {
        }
    }

    /**
     * Open the edit of the eds file in IDE in Read only mode.
     *
     * @param fileName fileName
     */
    public void open(String fileName) {
        File file = new File(fileName);
        if (file != null) {
            FileObject fo = FileUtil.toFileObject(file);
            try {
                ROEditor editor = new ROEditor(fo);
                editor.open();
            } catch (DataObjectNotFoundException ex) {
                // If no data object is found for the file, the error is printed and no editor
                // opens.
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }
}
