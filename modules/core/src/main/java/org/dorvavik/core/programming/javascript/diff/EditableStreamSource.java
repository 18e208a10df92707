/*
 * Adapts a file to the diff API's StreamSource so a diff view can read it, edit it and save
 * changes back. Instances come only from createEditableSource, and the file may be null: then the
 * source is not editable, its lookup is empty and reading fails. The reader and the writer both
 * use the encoding that FileEncodingQuery reports for the file, so saved text keeps the file's
 * charset.
 */
package org.dorvavik.core.programming.javascript.diff;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.netbeans.api.diff.Difference;
import org.netbeans.api.diff.StreamSource;
import org.netbeans.api.queries.FileEncodingQuery;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * Stream source of a file that the diff view may edit: its lookup carries the file (and its
 * DataObject), so the diff opens the file's own document, and changes are written back to it.
 */
public class EditableStreamSource extends StreamSource {

    private final String name;
    private final String title;
    private final String mimeType;
    private final FileObject fileObject;

    private EditableStreamSource(String name, String title, String mimeType, FileObject fileObject) {
        this.name = name;
        this.title = title;
        this.mimeType = mimeType;
        this.fileObject = fileObject;
    }

    public static StreamSource createEditableSource(String name, String title, String mimeType, FileObject fileObject) {
        return new EditableStreamSource(name, title, mimeType, fileObject);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMIMEType() {
        return mimeType;
    }

    @Override
    public boolean isEditable() {
        // Editable only when a file exists and its file system allows writing to it.
        return fileObject != null && fileObject.canWrite();
    }

    @Override
    public Lookup getLookup() {
        if (fileObject == null) {
            return Lookup.EMPTY;
        }
        // Adding the DataObject lets the diff work on the file's open editor document; if none can
        // be found, the lookup holds only the file.
        try {
            return Lookups.fixed(fileObject, DataObject.find(fileObject));
        } catch (DataObjectNotFoundException ex) {
            return Lookups.singleton(fileObject);
        }
    }

    @Override
    public Reader createReader() throws IOException {
        if (fileObject == null) {
            throw new IOException("No file for " + name);
        }
        return new InputStreamReader(fileObject.getInputStream(), getEncoding());
    }

    @Override
    public Writer createWriter(Difference[] conflicts) throws IOException {
        // a file with unresolved conflicts is not written
        if (fileObject == null || (conflicts != null && conflicts.length > 0)) {
            // A null writer tells the caller that nothing is written, either because there is no
            // file or because any conflict remains.
            return null;
        }
        return new OutputStreamWriter(fileObject.getOutputStream(), getEncoding());
    }

    private Charset getEncoding() {
        return FileEncodingQuery.getEncoding(fileObject);
    }
}
