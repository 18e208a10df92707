/*
 * Shows a file's text in a read-only Swing editor pane inside an IDE window that docks in the
 * editor area. The constructor reads the whole file once, so later changes to the file do not
 * appear. open() then docks and activates the window. The window is never persisted across
 * sessions, and its ID is built from the file path.
 */
package org.dorvavik.utilities;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Read-only editor window that shows the text of a file, e.g. a log file.
 */
public class ROEditor extends TopComponent {

    private final FileObject fileObject;

    /**
     * @param fileObject the file to show
     * @throws DataObjectNotFoundException if the IDE has no data object for the file
     */
    public ROEditor(final FileObject fileObject) throws DataObjectNotFoundException {
        this.fileObject = fileObject;
        // Throws DataObjectNotFoundException before any UI is built. Its node becomes the
        // activated node, so the IDE's context actions apply to the shown file.
        final DataObject dataObject = DataObject.find(fileObject);

        setName(fileObject.getNameExt());
        setDisplayName(fileObject.getNameExt());
        setToolTipText(fileObject.getPath());
        setActivatedNodes(new Node[]{dataObject.getNodeDelegate()});

        final JEditorPane editorPane = new JEditorPane();
        // The MIME type chooses the editor kit that renders the text.
        editorPane.setContentType(fileObject.getMIMEType());
        editorPane.setEditable(false);
        try {
            editorPane.setText(fileObject.asText());
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
        // Puts the caret at the start, so the view begins at the top of the file.
        editorPane.setCaretPosition(0);

        setLayout(new BorderLayout());
        add(new JScrollPane(editorPane), BorderLayout.CENTER);
    }

    /**
     * Opens the window in the editor area.
     */
    @Override
    public void open() {
        // If no mode named editor exists, the window opens in its default place.
        final Mode editorMode = WindowManager.getDefault().findMode("editor");
        if (editorMode != null) {
            editorMode.dockInto(this);
        }
        super.open();
        requestActive();
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "ROEditor_" + fileObject.getPath();
    }
}
