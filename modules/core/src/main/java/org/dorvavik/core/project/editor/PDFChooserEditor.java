/*
 * Edits a string property that holds a PDF file name. The custom dialog starts from the current
 * name. Clearing a non-empty name through text asks whether to also delete the file from the
 * active project's additional-files folder before the empty name is stored.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.io.File;

import javax.swing.JOptionPane;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * PDF file chooser editor.
 *
 * This editor stores only the PDF file name, not the file path. The PDF is copied into the Terminal Files directory.
 */
public class PDFChooserEditor extends PropertyEditorSupport implements ExPropertyEditor {

    public PDFChooserEditor() {
        super();
        // Starting from an empty string keeps getValue non-null, which the isEmpty check in
        // setAsText relies on.
        setValue("");
    }

    @Override
    public Component getCustomEditor() {
        PDFChooserDialog pdfFileChooser = new PDFChooserDialog(UIUtils.getRCPMainWindow(), true, this);
        pdfFileChooser.setFileName(getValue());
        return pdfFileChooser;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        boolean ok = true;

        if (!getValue().isEmpty() && text.isEmpty()) {
            // Yes deletes the file if it exists and then clears the name. No clears the name but
            // keeps the file. Cancel keeps both. Closing the dialog returns CLOSED_OPTION, which
            // behaves like No.
            int result = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), "Do you want to delete PDF File?\n\nIf 'No' is pressed the PDF won't be deleted in terminal_files folder!", "Confirm Delete", JOptionPane.YES_NO_CANCEL_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                String pdfFileToRemove = ActiveProjectHandler.getDefault().getActiveProject().getAdditionalFilesFolder() + File.separator + getValue();
                File pdfFile = new File(pdfFileToRemove);
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }
            } else if (result == JOptionPane.CANCEL_OPTION) {
                ok = false;
            }
        }

        if (ok) {
            // PropertyEditorSupport.setAsText hands the text on to setValue, because the current
            // value is a String.
            super.setAsText(text);
        }
    }

    @Override
    public void setValue(Object value) {
        // Null and non-String values are ignored, and an unchanged name returns without a change
        // event.
        if (value != null && value instanceof String) {
            String newFileName = (String) value;
            if (!newFileName.equals(getValue())) {
                super.setValue(newFileName);
            }
        }
    }

    @Override
    public String getValue() {
        return (String) super.getValue();
    }

    @Override
    public void attachEnv(PropertyEnv env) {
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
