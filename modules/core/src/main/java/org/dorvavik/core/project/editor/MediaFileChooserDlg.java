/*
 * A dialog for building an ordered list of media files: the user adds files through a file
 * chooser, removes them, moves them up or down, and OK hands the result back to the
 * MediaFileEditor. The list lives in mediaFileType, and updatePlaylist rebuilds the one-column
 * table from it, so row i of the table shows entry i of the list; the move and remove handlers
 * depend on that alignment. initComponentsState derives the enabled state of Remove, Up and Down
 * from the current selection. It runs after each button action, on each table click or key
 * release, and whenever the window is activated. Callers are expected to pass the current list in
 * with setValue before the dialog is shown.
 */
package org.dorvavik.core.project.editor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmMediaFile;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.MyFileChooser;

public class MediaFileChooserDlg extends WorkflowDialog {

    /**
     * Stored and returned through getProject and setProject only; no other code in this class
     * reads it.
     */
    private DmProjekt project;
    /**
     * The list being edited. It starts as a MediaFileType built with no arguments and is replaced
     * by setValue, including from inside the Add handler when no list exists yet.
     */
    private MediaFileType mediaFileType;

    /**
     * Receives the edited MediaFileType only when OK is pressed; Cancel never reaches it.
     */
    private final MediaFileEditor mediaFileEditor;

    /**
     * Header of the single column; every model this class builds uses it.
     */
    private static final String[] PLAYLIST_COLUMN_NAMES = new String[]{"Title"};

    /**
     * Not final because updatePlaylist and the Add handler replace the whole model instead of
     * editing it, which also clears the table's selection.
     */
    private DefaultTableModel playlistModel;

    /**
     * Directory the chooser showed when the user last approved a non-empty selection. While it is
     * null the chooser opens at its own default directory.
     */
    private File lastFileChooserLocation;

    /**
     * Table model the user cannot type into, so the displayed text can only change through the
     * buttons, which keep it in step with the list.
     */
    private class NonEditableDefaultTableModel extends DefaultTableModel {

        private NonEditableDefaultTableModel(Object[][] data, String[] columnNames) {
            super(data, columnNames);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Returning false for every cell means a double-click never opens an editor on a row.
            return false;
        }
    }

    /**
     * Creates new form MediaFileChooserDlg
     *
     * @param parent
     * @param modal
     * @param mediaFileChooser
     */
    public MediaFileChooserDlg(Frame parent, boolean modal, MediaFileEditor mediaFileChooser) {
        super(parent, modal);

        this.mediaFileEditor = mediaFileChooser;
        this.mediaFileType = new MediaFileType();
        // A zero-row, one-column array, so the table starts empty. The model has to exist before
        // initComponents, which also passes it to setModel.
        Object[][] data = new Object[0][1];
        this.playlistModel = new NonEditableDefaultTableModel(data, PLAYLIST_COLUMN_NAMES);
        this.lastFileChooserLocation = null;

        initComponents();
        tblPlaylist.setModel(playlistModel);
        // Runs after initComponents and overrides the SINGLE_INTERVAL_SELECTION set there, so
        // getSelectedRow always names the single row the handlers act on.
        tblPlaylist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Activation covers the first showing and the return to the dialog after another window,
        // such as the file chooser, so the buttons match the selection at those moments too.
        addWindowListener(
                new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                initComponentsState();
            }
        });
    }

    public DmProjekt getProject() {
        return project;
    }

    public void setProject(DmProjekt project) {
        this.project = project;
    }

    public MediaFileType getMediaFileType() {
        return mediaFileType;
    }

    /**
     * Replaces the edited list and redraws the table. If the new value or its list is null,
     * updatePlaylist keeps the table that was already shown.
     */
    public void setValue(MediaFileType mediaFileType) {
        this.mediaFileType = mediaFileType;
        updatePlaylist();
    }

    /**
     * Initializes the enabled state of elements on the media file chooser
     * dialog.
     */
    private void initComponentsState() {
        // if there are no elements in playlist, remove, up and down buttons must be disabled
        if (playlistModel.getRowCount() == 0) {
            btnRemove.setEnabled(false);
            btnUp.setEnabled(false);
            btnDown.setEnabled(false);
        }
        // Worked case with 3 rows: row 2 selected enables Remove and Up and disables Down, because
        // 2 < 3 - 1 is false; row 0 selected enables Remove and Down and disables Up; no selection
        // (-1) disables all three.
        if (tblPlaylist.getSelectedRow() >= 0) {
            btnRemove.setEnabled(true);
            if (tblPlaylist.getSelectedRow() > 0) {
                btnUp.setEnabled(true);
            } else {
                btnUp.setEnabled(false);
            }
            if (tblPlaylist.getSelectedRow() < tblPlaylist.getRowCount() - 1) {
                btnDown.setEnabled(true);
            } else {
                btnDown.setEnabled(false);
            }
        } else {
            btnRemove.setEnabled(false);
            btnUp.setEnabled(false);
            btnDown.setEnabled(false);
        }
    }

    /**
     * Updates the list of media files with MediaFileType's list of media files.
     */
    private void updatePlaylist() {
        // A null type or a null list leaves the current model and its rows untouched.
        if (mediaFileType != null && mediaFileType.getMediaFiles() != null) {
            Object[][] data = new Object[mediaFileType.getMediaFiles().size()][1];
            for (int i = 0; i < mediaFileType.getMediaFiles().size(); i++) {
                DmMediaFile file = mediaFileType.getMediaFiles().get(i);
                // The row text is the name plus "." and the extension, or the bare name when the
                // extension is empty: "intro" with "mp3" shows "intro.mp3", and "notes" with ""
                // shows "notes". The Remove handler compares against this same format.
                data[i][0] = file.getName() + (file.getExtension().isEmpty() ? "" : "." + file.getExtension());
            }
            // A fresh model drops the table's selection. The Up and Down handlers therefore select
            // the moved row again afterwards.
            playlistModel = new NonEditableDefaultTableModel(data, PLAYLIST_COLUMN_NAMES);
            tblPlaylist.setModel(playlistModel);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
   @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnCancel = new JButton();
        jScrollPane1 = new JScrollPane();
        tblPlaylist = new JTable();
        btnAdd = new JButton();
        btnRemove = new JButton();
        btnUp = new JButton();
        btnDown = new JButton();
        btnOk = new JButton();

        // Closing the window disposes it the same way the Cancel button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(MediaFileChooserDlg.class, "MediaFileChooserDlg.title")); // NOI18N

        btnCancel.setText(NbBundle.getMessage(MediaFileChooserDlg.class, "MediaFileChooserDlg.btnCancel.text")); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        tblPlaylist.setModel(playlistModel);
        tblPlaylist.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The constructor replaces this with SINGLE_SELECTION once this method returns.
        tblPlaylist.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        tblPlaylist.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblPlaylistMouseClicked(evt);
            }
        });
        tblPlaylist.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tblPlaylistKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(tblPlaylist);

        btnAdd.setText(NbBundle.getMessage(MediaFileChooserDlg.class, "MediaFileChooserDlg.btnAdd.text")); // NOI18N
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        btnRemove.setText(NbBundle.getMessage(MediaFileChooserDlg.class, "MediaFileChooserDlg.btnRemove.text")); // NOI18N
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        btnUp.setText(NbBundle.getMessage(MediaFileChooserDlg.class, "MediaFileChooserDlg.btnUp.text")); // NOI18N
        btnUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpActionPerformed(evt);
            }
        });

        btnDown.setText(NbBundle.getMessage(MediaFileChooserDlg.class, "MediaFileChooserDlg.btnDown.text")); // NOI18N
        btnDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDownActionPerformed(evt);
            }
        });

        btnOk.setText(NbBundle.getMessage(MediaFileChooserDlg.class, "MediaFileChooserDlg.btnOk.text")); // NOI18N
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(btnAdd, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnRemove, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnDown, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnOk)
                        .addGap(10, 10, 10)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(47, 47, 47)
                        .addComponent(btnRemove))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(btnAdd)
                                .addGap(41, 41, 41)
                                .addComponent(btnUp)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnDown)))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOk)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a fixed 719 by 544 window on the screen; on a 1920 by 1080 screen, integer
        // division gives x = (1920 - 719) / 2 = 600 and y = (1080 - 544) / 2 = 268.
        setBounds((screenSize.width-719)/2, (screenSize.height-544)/2, 719, 544);
    }// </editor-fold>//GEN-END:initComponents

    private void btnAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        // The chooser is created through FileChooserFactory with the ALL_MULTIMEDIA filter, and
        // the results are read with getSelectedFiles.
        MyFileChooser fileChooser = FileChooserFactory.createFileChooser(true, "Add Audio Files", "", MyFileChooser.MyFileFilter.ALL_MULTIMEDIA);
        if (lastFileChooserLocation != null) {
            fileChooser.setCurrentDirectory(lastFileChooserLocation);
        }
        // The chooser is parented to the application's main window rather than to this dialog.
        int retVal = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = fileChooser.getSelectedFiles();
            if (selectedFiles != null && fileChooser.getSelectedFiles().length > 0) {
                // The directory is remembered only after an approved, non-empty selection, so a
                // cancelled chooser does not change where the next one opens.
                lastFileChooserLocation = fileChooser.getCurrentDirectory();
                for (int i = 0; i < selectedFiles.length; i++) {
                    // if there is no list of media files yet, create the list and playlist model
                    if (mediaFileType.getMediaFiles() == null) {
                        Object[][] data = new Object[fileChooser.getSelectedFiles().length][1];
                        ArrayList<DmMediaFile> mediaFiles = new ArrayList<DmMediaFile>();
                        File f = fileChooser.getSelectedFiles()[i];
                        // With i equal to 0 here, the row briefly shows the absolute path. The
                        // updatePlaylist call after the loop replaces it with the name.ext form.
                        data[i][0] = f.getAbsolutePath();
                        // The entry is split through CommonUtils into the file name without its
                        // extension, the directory path, and the suffix; getName and getExtension
                        // later give back the first and last parts for display.
                        mediaFiles.add(new DmMediaFile(CommonUtils.getFileNameWithoutExtension(f.getName()), CommonUtils.getPathWithoutFileName(f.getAbsolutePath()), CommonUtils.getSuffix(f.getAbsolutePath())));
                        setValue(new MediaFileType(mediaFiles));
                        playlistModel = new NonEditableDefaultTableModel(data, PLAYLIST_COLUMN_NAMES);
                        tblPlaylist.setModel(playlistModel);
                    } else {
                        // List of media files exists, so simply add new item to the list and update playlist
                        File f = fileChooser.getSelectedFiles()[i];
                        // Appends the raw absolute path to the table. The row is rewritten by the
                        // rebuild after the loop, so the model and the list reach the same length
                        // in step.
                        playlistModel.addRow(new Object[]{f.getAbsolutePath()});
                        mediaFileType.getMediaFiles().add(new DmMediaFile(CommonUtils.getFileNameWithoutExtension(f.getName()), CommonUtils.getPathWithoutFileName(f.getAbsolutePath()), CommonUtils.getSuffix(f.getAbsolutePath())));
                    }
                }
                // Rebuilds every row in name.ext form so the table text matches what the Remove
                // handler searches for.
                updatePlaylist();
            }
        }
        // Runs whether or not files were chosen; a rebuilt model has no selection, so this
        // disables Remove, Up and Down.
        initComponentsState();
    }//GEN-LAST:event_btnAddActionPerformed

    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        // Hands the edited type to the editor, then marks the dialog as not cancelled before
        // closing it.
        mediaFileEditor.setValue(mediaFileType);
        setCancelled(false);
        dispose();
    }//GEN-LAST:event_btnOkActionPerformed

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // Closes the dialog without calling setValue on the editor or setCancelled(false).
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed
        if (tblPlaylist.getSelectedRow() >= 0) {
            // The entry is found by comparing display text, not by row index. The loop has no
            // break, so when several entries show the same name.ext, the last matching one in the
            // list is removed.
            String strSelectedMediaFile = (String) playlistModel.getValueAt(tblPlaylist.getSelectedRow(), 0);
            DmMediaFile fileToRemove = null;
            for (DmMediaFile currentMediaFile : mediaFileType.getMediaFiles()) {
                String strCurrentMediaFile = currentMediaFile.getName() + (currentMediaFile.getExtension().isEmpty() ? "" : "." + currentMediaFile.getExtension());
                if (strCurrentMediaFile.equals(strSelectedMediaFile)) {
                    fileToRemove = currentMediaFile;
                }
            }
            mediaFileType.getMediaFiles().remove(fileToRemove);
            updatePlaylist();
        }
        initComponentsState();
    }//GEN-LAST:event_btnRemoveActionPerformed

    private void btnUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUpActionPerformed
        int selectedRowIndex = tblPlaylist.getSelectedRow();
        // Row 0 cannot move up, and -1 (no selection) also fails this test, so nothing changes in
        // either case.
        if (selectedRowIndex > 0) {
            DmMediaFile selectedMediaFile = mediaFileType.getMediaFiles().get(selectedRowIndex);
            DmMediaFile previousMediaFile = mediaFileType.getMediaFiles().get(selectedRowIndex - 1);
            // Swaps the selected entry with the one above it; with row 2 selected, list positions
            // 1 and 2 trade places, and the rebuilt table shows the same swap.
            mediaFileType.getMediaFiles().set(selectedRowIndex, previousMediaFile);
            mediaFileType.getMediaFiles().set(selectedRowIndex - 1, selectedMediaFile);
            updatePlaylist();
            // Selects the row again at its new index, since the rebuilt model dropped the
            // selection, and then refreshes the buttons so Up turns off once the entry reaches row
            // 0.
            tblPlaylist.setRowSelectionInterval(selectedRowIndex - 1, selectedRowIndex - 1);
            initComponentsState();
        }
    }//GEN-LAST:event_btnUpActionPerformed

    private void btnDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDownActionPerformed
        int selectedRowIndex = tblPlaylist.getSelectedRow();
        // The last row cannot move further down, since rows and list entries share the same index
        // range.
        if (selectedRowIndex < tblPlaylist.getRowCount() - 1) {
            DmMediaFile selectedMediaFile = mediaFileType.getMediaFiles().get(selectedRowIndex);
            DmMediaFile nextMediaFile = mediaFileType.getMediaFiles().get(selectedRowIndex + 1);
            // Swaps the selected entry with the one below it; with row 1 of 4 selected, positions
            // 1 and 2 trade places.
            mediaFileType.getMediaFiles().set(selectedRowIndex, nextMediaFile);
            mediaFileType.getMediaFiles().set(selectedRowIndex + 1, selectedMediaFile);
            updatePlaylist();
            // Keeps the moved entry selected at its new index so repeated clicks keep moving the
            // same file; Down turns off once it reaches the last row.
            tblPlaylist.setRowSelectionInterval(selectedRowIndex + 1, selectedRowIndex + 1);
            initComponentsState();
        }
    }//GEN-LAST:event_btnDownActionPerformed

    private void tblPlaylistMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblPlaylistMouseClicked
        // A click may change the selected row, and nothing else in the class updates the buttons
        // when that happens.
        initComponentsState();
    }//GEN-LAST:event_tblPlaylistMouseClicked

    private void tblPlaylistKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tblPlaylistKeyReleased
        // Arrow-key navigation changes the selection without a click, so the key release refreshes
        // the buttons as well.
        initComponentsState();
    }//GEN-LAST:event_tblPlaylistKeyReleased

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAdd;
    private JButton btnCancel;
    private JButton btnDown;
    private JButton btnOk;
    private JButton btnRemove;
    private JButton btnUp;
    private JScrollPane jScrollPane1;
    /**
     * The list is only ever shown through this table's model; its rows are expected to match
     * mediaFileType's list index for index.
     */
    private JTable tblPlaylist;
    // End of variables declaration//GEN-END:variables
}
