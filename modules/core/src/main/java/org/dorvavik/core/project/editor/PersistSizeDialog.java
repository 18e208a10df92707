package org.dorvavik.core.project.editor;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JDialog;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Persistence of Size Dialog.The purpose of this class is to persist any Dialog with its size parameters/property like Height and Width of dialog.
 *
 */
public class PersistSizeDialog extends JDialog {

    /**
     * All subclasses share this one file, keyed by class name. Renaming the file would lose the
     * sizes stored under the current name.
     */
    String filePathandName = IOUtils.getNetbeansUserPath() + File.separator + "DilaogParameters.properties";
    File fileInput = new File(filePathandName);
    Properties props = null;

    /**
     * Creates new Persistence Dialog.
     *
     * @param owner
     * @param modal
     */
    public PersistSizeDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Dispose Dialog after saving size parameters/property.
     */
    @Override
    public void dispose() {
        super.dispose();

        //set dialog name
        String className = this.getClass().getName();
        //get dialog size
        java.awt.Dimension dim = this.getSize();
        int ht = dim.height;
        int wd = dim.width;

        FileOutputStream os = null;
        // this gives the output file
        File file = new File(filePathandName);
        Properties writeProps = new Properties();
        try {
            // check if the file exists, otherwise build an empty file
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // keep the sizes already stored for other dialogs
                try (FileInputStream existing = new FileInputStream(file)) {
                    writeProps.load(existing);
                }
            }
            writeProps.setProperty(className + ".height", Integer.toString(ht));
            writeProps.setProperty(className + ".width", Integer.toString(wd));

            // The whole file is rewritten, with all entries for other dialogs carried over from
            // the load above.
            os = new FileOutputStream(file);
            writeProps.store(os, "Dialog data persistence");
            os.close();

        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Set Visible the PersistenceDialog
     *
     * @param visible set dialog visible
     */
    @Override
    public void setVisible(boolean visible) {
        FileInputStream in;

        // Load last used size of dialog if the file exists
        if (fileInput.exists()) {
            // first read last saved property from file
            props = new Properties();
            in = null;
            // If the file cannot be read, the error is logged and the dialog keeps its default
            // size unless both keys were already read.
            try {
                in = new FileInputStream(filePathandName);
                props.load(in);
                in.close();
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
            }

            String className = this.getClass().getName();
            if (isSizeParametersExist(className, props)) { //prevent loading size parameters which are not exists

                // A stored value that is not numeric makes Integer.valueOf throw
                // NumberFormatException, which is not caught here.
                int height = Integer.valueOf(props.getProperty(className + ".height"));
                int width = Integer.valueOf(props.getProperty(className + ".width"));

                Dimension dim = new Dimension(width, height);
                this.setSize(dim);
            }
        }
        // Decoration runs on every call, including setVisible(false).
        UIUtils.decorateDialog(null, this, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        super.setVisible(visible);
    }

    /**
     * Check if the size parameters are exists.
     *
     * @param className
     * @param props
     * @return false if dialog size paramateres are not inside the common property part
     */
    private boolean isSizeParametersExist(String className, Properties props) {
        // Both keys must be present. A height or width stored alone counts as absent.
        String dialogHeight = props.getProperty(className + ".height");
        String dialogWidth = props.getProperty(className + ".width");
        return (dialogHeight != null && dialogWidth != null);
    }
}
