/*
 * Copies files picked in a file chooser into a preset destination folder, asking before each
 * overwrite. When exactly one file was picked, it opens the copy through OpenFileAction. The
 * action is one shared instance, so callers set the filter and destination on it before calling
 * performAction, and those settings stay for later calls.
 */
package org.dorvavik.core.project.nodes.actions;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public final class ImportFileAction extends CallableSystemAction {

    /**
     * Created on the first getDefault call. The private constructor leaves getDefault as the only
     * way to obtain it.
     */
    private static ImportFileAction INSTANCE;
    /**
     * Chooser filter used by performAction. It stays NO_FILTER until setFilter is called.
     */
    private MyFileChooser.MyFileFilter filter = MyFileChooser.MyFileFilter.NO_FILTER;
    private File fileToImport;
    /**
     * Target folder. While it is null or missing on disk, every chosen file is skipped without a
     * message.
     */
    private File destinationPath;

    public static ImportFileAction getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new ImportFileAction();
        }
        return INSTANCE;
    }

    private ImportFileAction() {
    }

    public MyFileChooser.MyFileFilter getFilter() {
        return filter;
    }

    public void setFilter(final MyFileChooser.MyFileFilter filter) {
        this.filter = filter;
    }

    public File getFileToImport() {
        return fileToImport;
    }

    public File getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(final File destinationPath) {
        this.destinationPath = destinationPath;
    }

    @Override
    public void performAction() {
        // getName also serves as the chooser's title.
        final MyFileChooser fileChooser = UtilityFactory.createFileChooser(true, getName(), "", filter);
        int retVal = fileChooser.showDialog(null);

        // If user chooses approve, open the selected file
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = fileChooser.getSelectedFiles();

            // A null or empty selection ends the action without copying anything.
            if (selectedFiles != null && selectedFiles.length > 0) {
                for (File currentFile : selectedFiles) {
                    if (destinationPath != null && destinationPath.exists()) {
                        boolean copyFile = true;

                        // The target keeps the source file name, e.g. destination /proj/img and
                        // chosen /home/u/logo.png give /proj/img/logo.png.
                        File newCurrentFile = new File(destinationPath.getAbsolutePath() + File.separator + currentFile.getName());
                        if (newCurrentFile.exists()) {
                            int retVal2 = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                                    "Do you want to overwrite the existing file:" + currentFile.getName() + "?",
                                    "File already exists", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                            // Only an explicit Yes overwrites the file. No or closing the dialog
                            // skips it.
                            if (retVal2 != JOptionPane.YES_OPTION) {
                                copyFile = false;
                            }
                        }
                        if (copyFile) {
                            try {
                                // A failed copy is logged, and the loop moves on to the next file.
                                CopyUtils.copyFile(currentFile.getAbsolutePath(), destinationPath.getAbsolutePath() + File.separator + currentFile.getName(), true);
                            } catch (IOException ex) {
                                SystemUtils.printStackTrace(ex, true);
                            }

                            // Open the file after importing only when single file is selected
                            File currentCopiedFile = new File(destinationPath.getAbsolutePath() + File.separator + currentFile.getName());
                            // With several files chosen nothing is opened. With one, the copied
                            // file is handed to the shared OpenFileAction and opened right away.
                            if (currentCopiedFile.exists() && selectedFiles.length == 1) {
                                OpenFileAction.getDefault().setFileToOpen(currentCopiedFile);
                                OpenFileAction.getDefault().performAction();
                            }

                        }
                    }

                }
            }

        }
    }

    @Override
    public String getName() {
        return "Import File...";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
