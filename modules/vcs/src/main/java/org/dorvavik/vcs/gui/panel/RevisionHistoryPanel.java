package org.dorvavik.vcs.gui.panel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.netbeans.api.project.Project;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.core.versioning.dataTypes.RevisionEntry;
import org.dorvavik.core.versioning.handler.api.IVersionControlSystemHandler;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.vcs.gui.dialog.CommitDialog;

/**
 * Shows the revisions of master or of a selected tag, and optionally lets the user add a tag to a
 * revision or delete the shown tag.
 */
public class RevisionHistoryPanel extends javax.swing.JPanel {
    //
    // Static fields
    //
    // branch name of main origin
    private final static String MASTER_BRANCH = "master";
    //
    // table constants
    // column names
    private final static String TABLE_COLUMN_TIME = "Date / Time";
    private final static String TABLE_COLUMN_MESSAGE = "Message";
    private final static String TABLE_COLUMN_AUTHOR = "Author";
    private final static String TABLE_COLUMN_TAG = "Tag";
    private final static String TABLE_COLUMN_ID = "ID";
    private final static String TABLE_COLUMN_PATH = "Path";
    //
    // view warning not latest revision deleted
    private final static String WARNING_NOT_LATEST_REVISION_TITLE = "Attention";
    private final static String WARNING_NOT_LATEST_REVISION_MESSAGE = "Hold on! If you delete this tag, revisions of the project can be lost.\n\n" +
            "This means that all revisions of the project will be lost if these revisions are not part\n" +
            "of the latest version (master) or included by an additional tag.\n\n" +
            "Please select:\n" +
            "- \"Yes\" to continue the process.\n" +
            "- \"No\" to cancel the process.";
    // tag deleted options dialog
    private final static String TAG_DELETED_TITLE = "Delete tag";
    private final static String TAG_DELETED_SUCCESSFULLY_MESSAGE = "The tag was successfully deleted.";
    private final static String TAG_DELETED_FAILED_MESSAGE = "The tag could not be deleted.";
    //
    // Fields
    //
    // the project to load revisions for
    private Project project;
    // combobox model
    private DefaultComboBoxModel<String> cmbViewBranchTagModel;
    //
    // table model
    private MyDefaultTableModel tblRevisionHistoryModel;
    // entries of table model in string list
    private ArrayList<String> revisionHistoryColumnNames = new ArrayList<>();
    // holds all revision entries
    private List<RevisionEntry> revisionEntries;
    // table index of current revision item
    private int tableRowOfCurrentRevision;

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnAddTag;
    private javax.swing.JButton btnDeleteTag;
    private javax.swing.JComboBox<String> cmbViewBranchTag;
    private javax.swing.JLabel lblBranchTag;
    private javax.swing.JScrollPane scpRevisionHistory;
    private javax.swing.JTable tblRevisionHistory;
    // End of variables declaration    

    public RevisionHistoryPanel() {
        // Without a project nothing is loaded and no listeners are attached.
        this(null);
    }

    public RevisionHistoryPanel(Project project) {
        this(project, true);
    }

    /**
     * Creates new form RevisionHistoryPanel
     */
    public RevisionHistoryPanel(Project project, boolean tagManagement) {
        this.project = project;
        this.revisionHistoryColumnNames = new ArrayList<>();
        this.revisionHistoryColumnNames.add(TABLE_COLUMN_TIME);
        this.revisionHistoryColumnNames.add(TABLE_COLUMN_MESSAGE);
        this.revisionHistoryColumnNames.add(TABLE_COLUMN_AUTHOR);
        this.revisionHistoryColumnNames.add(TABLE_COLUMN_TAG);
        this.revisionHistoryColumnNames.add(TABLE_COLUMN_ID);
        this.revisionHistoryColumnNames.add(TABLE_COLUMN_PATH);
        this.cmbViewBranchTagModel = new DefaultComboBoxModel<>();
        // A model must exist before initComponents, which installs it on the table. It has no
        // columns until initHistory replaces it.
        this.tblRevisionHistoryModel = new MyDefaultTableModel();

        initComponents();
        btnAddTag.setVisible(tagManagement);
        btnDeleteTag.setVisible(tagManagement);

        if(project != null){
            // The combo must be filled before initHistory, because updateHistory reads its
            // selection. The first element added, master, becomes the selected item.
            initBranchTagView();
            initHistory();
            // Listeners are attached last, so the add button stays disabled until the user selects
            // a row.
            initListeners();
        }
    }

    private void initHistory(){
        if(project!=null) {
            // The fresh model carries the column names and is filled before being set on the
            // table, so the table builds its columns from it in one step.
            tblRevisionHistoryModel = new MyDefaultTableModel(revisionHistoryColumnNames.toArray(),0);
            updateHistory();
            tblRevisionHistory.setModel(tblRevisionHistoryModel);
            tblRevisionHistory.setDefaultRenderer(Object.class, new MyTableCellRenderer());
        }
    }

    private void updateHistory(){
        if(project!=null){
            // get selected tag or branch to show revisions
            Object selectedItem = cmbViewBranchTag.getSelectedItem();
            if(selectedItem != null){
                String revisionTypeName = String.valueOf(selectedItem);
                IVersionControlSystemHandler.RevisionType revisionType;
                // is revision history to show a branch type?
                if(revisionTypeName.equals(MASTER_BRANCH)){
                    revisionType = IVersionControlSystemHandler.RevisionType.BRANCH;
                }
                // it is a tag type
                else{
                    revisionType = IVersionControlSystemHandler.RevisionType.TAG;
                }
                revisionEntries = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getRevisionEntries(project, revisionType, revisionTypeName);
                // set rowcount to zero
                tblRevisionHistoryModel.setRowCount(0);
                // fill table model
                for(RevisionEntry currentRevisionEntry : revisionEntries){
                    // Values are written in the same order as revisionHistoryColumnNames. Changing
                    // one order without the other shifts every cell into the wrong column.
                    Object[] row = new Object[revisionHistoryColumnNames.size()];
                    int index = 0;
                    StringBuilder tags = new StringBuilder();
                    // Joins tag names with ", ", for example ["v1", "rc"] gives "v1, rc". An entry
                    // without tags gives "".
                    for (int tagIndex = 0; tagIndex < currentRevisionEntry.getTags().size(); tagIndex++) {
                        // append a comma if tag name isn't the last
                        if(tagIndex < currentRevisionEntry.getTags().size()-1) {
                            tags.append(currentRevisionEntry.getTags().get(tagIndex)).append(", ");
                        }
                        else{
                            tags.append(currentRevisionEntry.getTags().get(tagIndex));
                        }
                    }
                    row[index++] = currentRevisionEntry.getTime();
                    row[index++] = currentRevisionEntry.getMessage();
                    row[index++] = currentRevisionEntry.getAuthor();
                    row[index++] = tags.toString();
                    row[index++] = currentRevisionEntry.getID();
                    row[index] = currentRevisionEntry.getPath();
                    tblRevisionHistoryModel.addRow(row);
                }
                // Recomputed after every refill because the row order and content change with the
                // selected branch or tag.
                tableRowOfCurrentRevision = getRowForCurrentRevision();
            }
        }
    }

    private void initBranchTagView(){
        // cleanup combobox model
        cmbViewBranchTagModel.removeAllElements();
        //
        // add main tag to model
        cmbViewBranchTagModel.addElement(MASTER_BRANCH);
        // add additional tags to model
        cmbViewBranchTagModel.addAll(VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getTags(project));
        // init model in combobox
        cmbViewBranchTag.setModel(cmbViewBranchTagModel);
    }

    private void initListeners() {
        tblRevisionHistory.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // check if selection is not empty
                if(tblRevisionHistory.getSelectedRow() != -1) {
                    // enable button
                    btnAddTag.setEnabled(true);
                }
                else{
                    // disable button
                    btnAddTag.setEnabled(false);
                }
            }
        });
    }

    public String getSelectedRevision() {
        // Returns "" when no row is selected, the row is outside the model, or the cell holds
        // null.
        String selectedRevision = "";
        // get selected row from JTable
        int row = this.tblRevisionHistory.getSelectedRow();
        // get the index of column id column
        int column = getColumnIndex(TABLE_COLUMN_ID);

        // if row, column and count is greater or equal to 0
        // get the revision id at position x (row) and y (column)
        if (row >= 0 && column >= 0 && tblRevisionHistoryModel.getRowCount() >= 0 && row < tblRevisionHistoryModel.getRowCount()){
            try {
                Object selectedRevisionObject = this.tblRevisionHistoryModel.getValueAt(row, column);
                if (selectedRevisionObject != null)
                    selectedRevision = String.valueOf(selectedRevisionObject);
            } catch (ArrayIndexOutOfBoundsException ex) {
                // The exception is only logged, and "" is returned.
                SystemUtils.printStackTrace(ex, true);
            }
        }

        return selectedRevision;
    }

    public void setLatestRevision(boolean latestRevision){
        if(latestRevision){
            // Index 0 is always master, since initBranchTagView adds it first. Selecting it fires
            // the combo handler and reloads the rows before row 0, the first entry returned by the
            // handler, is selected. Both controls are then locked.
            this.cmbViewBranchTag.setSelectedIndex(0);
            this.tblRevisionHistory.getSelectionModel().setSelectionInterval(0,0);
            this.cmbViewBranchTag.setEnabled(false);
            this.tblRevisionHistory.setEnabled(false);
        }
        else{
            this.cmbViewBranchTag.setEnabled(true);
            this.tblRevisionHistory.setEnabled(true);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Selection is cleared on every call, including when enabling. Once listeners are
        // installed this also disables the add button.
        this.tblRevisionHistory.setEnabled(enabled);
        this.tblRevisionHistory.clearSelection();
        scpRevisionHistory.setEnabled(enabled);
    }

    public int getSelectedRow(){
        return this.tblRevisionHistory.getSelectedRow();
    }

    /**
     * Ignored entirely on an empty table. A non-negative index must be below the row count, or
     * JTable throws IllegalArgumentException.
     */
    public void setSelectedRow(int index){
        // check if row count of table is greater than zero
        if(tblRevisionHistory.getRowCount() > 0){
            // if passed index is greater or equal zero
            if(index >= 0){
                // set selected row
                tblRevisionHistory.setRowSelectionInterval(index, index);
            }
            else{
                // clear selection of table
                tblRevisionHistory.clearSelection();
            }
        }
    }

    public void clearSelection(){
        this.tblRevisionHistory.clearSelection();
    }

    public ListSelectionModel getListSelectionModel(){
        return this.tblRevisionHistory.getSelectionModel();
    }

    /**
     * This hides view columns only. The model keeps all six, so getSelectedRevision still reads
     * the ID column when it is hidden. Call this after a project has been loaded, because before
     * that the table has no columns. Each column can be hidden only once, since JTable.getColumn
     * throws IllegalArgumentException for an identifier no longer in the view.
     */
    public void setColumns(boolean showTime, boolean showMessage, boolean showAuthor, boolean showTag, boolean showID, boolean showPath){
        if(!showTime)
            tblRevisionHistory.removeColumn(tblRevisionHistory.getColumn(TABLE_COLUMN_TIME));
        if(!showMessage)
            tblRevisionHistory.removeColumn(tblRevisionHistory.getColumn(TABLE_COLUMN_MESSAGE));
        if(!showAuthor)
            tblRevisionHistory.removeColumn(tblRevisionHistory.getColumn(TABLE_COLUMN_AUTHOR));
        if(!showTag)
            tblRevisionHistory.removeColumn(tblRevisionHistory.getColumn(TABLE_COLUMN_TAG));
        if(!showID)
            tblRevisionHistory.removeColumn(tblRevisionHistory.getColumn(TABLE_COLUMN_ID));
        if(!showPath)
            tblRevisionHistory.removeColumn(tblRevisionHistory.getColumn(TABLE_COLUMN_PATH));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scpRevisionHistory = new javax.swing.JScrollPane();
        tblRevisionHistory = new javax.swing.JTable();
        cmbViewBranchTag = new javax.swing.JComboBox<>();
        lblBranchTag = new javax.swing.JLabel();
        btnDeleteTag = new javax.swing.JButton();
        btnAddTag = new javax.swing.JButton();

        scpRevisionHistory.setName("scpRevisionHistory"); // NOI18N

        // At this point the model has no columns. initHistory installs the real one when a project
        // is given.
        tblRevisionHistory.setModel(tblRevisionHistoryModel);
        tblRevisionHistory.setName("tblRevisionHistory"); // NOI18N
        tblRevisionHistory.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scpRevisionHistory.setViewportView(tblRevisionHistory);

        // These items remain only when the panel is built without a project; otherwise
        // initBranchTagView replaces the model.
        cmbViewBranchTag.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbViewBranchTag.setMaximumSize(new java.awt.Dimension(300, 32767));
        cmbViewBranchTag.setName("cmbViewBranchTag"); // NOI18N
        cmbViewBranchTag.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbViewBranchTagActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(lblBranchTag, org.openide.util.NbBundle.getMessage(RevisionHistoryPanel.class, "RevisionHistoryPanel.lblBranchTag.text")); // NOI18N
        lblBranchTag.setName("lblBranchTag"); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(btnDeleteTag, org.openide.util.NbBundle.getMessage(RevisionHistoryPanel.class, "RevisionHistoryPanel.btnDeleteTag.text")); // NOI18N
        // Enabled later by choosing a tag in the combo.
        btnDeleteTag.setEnabled(false);
        btnDeleteTag.setName("btnDeleteTag"); // NOI18N
        btnDeleteTag.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteTagActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnAddTag, org.openide.util.NbBundle.getMessage(RevisionHistoryPanel.class, "RevisionHistoryPanel.btnAddTag.text")); // NOI18N
        // Enabled later by selecting a revision row.
        btnAddTag.setEnabled(false);
        btnAddTag.setName("btnAddTag"); // NOI18N
        btnAddTag.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddTagActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scpRevisionHistory, javax.swing.GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblBranchTag)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmbViewBranchTag, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnAddTag)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnDeleteTag)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbViewBranchTag, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblBranchTag, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnDeleteTag)
                    .addComponent(btnAddTag))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scpRevisionHistory, javax.swing.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cmbViewBranchTagActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbViewBranchTagActionPerformed
        // get selected tag or branch to show revisions
        Object selectedItem = cmbViewBranchTag.getSelectedItem();
        // This also runs when the selection changes through setSelectedIndex or removeElement, not
        // only on user clicks.
        if(selectedItem != null){
            String selectedRevisionTypeName = String.valueOf(selectedItem);
            // is revision history to show a branch type?
            if(selectedRevisionTypeName.equals(MASTER_BRANCH)){
                // Delete stays off for master so the branch is never passed to deleteTag.
                btnDeleteTag.setEnabled(false);
            }
            // it is a tag type
            else{
                btnDeleteTag.setEnabled(true);
            }
            // update table model
            updateHistory();
        }
    }//GEN-LAST:event_cmbViewBranchTagActionPerformed

    /**
     * Removing the selected tag from the combo model makes DefaultComboBoxModel select the entry
     * before it, because tags always sit after master at index 0. That change fires the combo's
     * action handler, which reloads the history and resets the delete button, so this method does
     * not reload the table itself.
     */
    private void btnDeleteTagActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteTagActionPerformed
        Object selectedItem = cmbViewBranchTag.getSelectedItem();
        // "No" is the default choice. Any return value other than YES_OPTION leaves the tag in
        // place.
        if(selectedItem != null) {
            String selectedTag = String.valueOf(selectedItem);
            // check selection item is not empty
            if (!selectedTag.isEmpty()) {
                // dialog options to choose
                String[] options = {"Yes", "No"};
                // set warning message
                int retVal = WorkflowOptionPane.showOptionDialog(this, WARNING_NOT_LATEST_REVISION_MESSAGE, WARNING_NOT_LATEST_REVISION_TITLE,
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

                // check which dialog option was clicked
                switch (retVal) {
                    case JOptionPane.YES_OPTION:
                        // delete tag from vcs system
                        boolean tagRemoved = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().deleteTag(project, selectedTag);
                        // check if removing the tag was successfully
                        if (tagRemoved) {
                            // remove tag from combobox model
                            cmbViewBranchTagModel.removeElement(selectedItem);
                            // show tag removed message
                            WorkflowOptionPane.showMessageDialog(this, TAG_DELETED_SUCCESSFULLY_MESSAGE, TAG_DELETED_TITLE, JOptionPane.INFORMATION_MESSAGE);
                        }
                        // tag could not be removed
                        else {
                            // show message that removing tag failed
                            WorkflowOptionPane.showMessageDialog(this, TAG_DELETED_FAILED_MESSAGE, TAG_DELETED_TITLE, JOptionPane.INFORMATION_MESSAGE);
                        }
                        break;
                    case JOptionPane.NO_OPTION:
                        break;
                }
            }
        }
    }//GEN-LAST:event_btnDeleteTagActionPerformed

    private void btnAddTagActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddTagActionPerformed
        JComboBox<String> cmbTags = new JComboBox<>();
        final JLabel lblHint = new JLabel();
        JOptionPane optionPane = new JOptionPane();

        // get all existing tags
        List<String> tags = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getTags(project);
        // adds all existing tags to combobox model
        for (String currentTag : tags) {
            cmbTags.addItem(currentTag);
        }
        cmbTags.setEditable(true);
        // set no selection because otherwise the first tag is already selected and the keyReleased() method is not called
        cmbTags.setSelectedIndex(-1);
        cmbTags.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                // Only typed characters are filtered to letters, digits, '_' and '-'. A name
                // picked from the list is used as it stands.
                if (!(Character.isAlphabetic(c)) && !(Character.isDigit(c)) && c != '_' && c != '-') {
                    // consume event
                    e.consume();
                }
            }
            // Checked on key release so the editor text already includes the typed character.
            @Override
            public void keyReleased(KeyEvent e) {
                // change hint message while typing to warn the user, if he's trying to add an existing tag
                checkTagExist(cmbTags, lblHint);
            }
        });
        // Picking a tag from the list updates the hint as well, since no key is released then.
        cmbTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // change hint message while selecting a tag to warn the user, if he's trying to add an existing tag
                checkTagExist(cmbTags, lblHint);
            }
        });

        optionPane.setMessage(new Object[]{"Please enter a new tag name or choose an" +
                " existing one: ", cmbTags, lblHint});
        optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
        optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        optionPane.setPreferredSize(new Dimension(480, 200));
        // The dialog is modal, so the code below runs only after it is closed.
        JDialog dialog = optionPane.createDialog(this, "Add Tag");
        dialog.setVisible(true);
        // getValue is null when the window is closed without pressing a button.
        if (optionPane.getValue() != null) {
            // Without custom options the value is the Integer of the pressed button, read through
            // its string form.
            int inputOptionValue = Integer.valueOf(String.valueOf(optionPane.getValue()));
            if (inputOptionValue == JOptionPane.OK_OPTION) {
                Object selectedItem = cmbTags.getSelectedItem();
                // Nothing is added when no tag was chosen or typed.
                if(selectedItem!=null) {
                    // get the typed tag name
                    String tag = String.valueOf(selectedItem);
                    // get the current selected revision in history table
                    String revision = getSelectedRevision();
                    // Tag existence is read before addTag runs, because afterwards the tag would
                    // exist in either case. An existing tag is moved rather than added, so it must
                    // not be listed twice in the combo.
                    boolean tagExists = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getTags(project).contains(tag);
                    // adds the tag to vcs, parameters tag name and current selected revision
                    if(VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().addTag(project, revision, tag)){
                        // if the tag does not exist
                        if(!tagExists){
                            // add tag to combobox model
                            cmbViewBranchTagModel.addElement(tag);
                        }
                        // update history data
                        updateHistory();
                    } else {
                        // show message, that the tag could not be added to the vcs
                        WorkflowOptionPane.showMessageDialog(this, "The tag could not be added.", "Add Tag", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }//GEN-LAST:event_btnAddTagActionPerformed

    /**
     * Returns the index of the column which is named as the passed parameter
     * <br/>
     * E.g. table model contains 3 columns, column 1 is named "Path" and
     * column 2 is named "ID" then getColumnIndex("ID") will return the
     * index of column ID which is 1
     * @param columnName String column name
     * @return int columnIndex
     */
    private int getColumnIndex(String columnName){
        // Falls back to 0, the first column, when no name matches. It never returns -1.
        int columnIndex = 0;
        // search for the index of the passed table column
        for(int index = 0; index < tblRevisionHistoryModel.getColumnCount(); index++){
            // table column name equals parameter
            if(tblRevisionHistoryModel.getColumnName(index).equals(columnName)){
                columnIndex = index;
                //leave loop
                break;
            }
        }
        return columnIndex;
    }

    /**
     * Returns a view row index, or -1 if the current revision is not among the listed rows. Each
     * view row is mapped to the model before its ID is read, so the result matches the view row
     * that the renderer receives.
     */
    private int getRowForCurrentRevision(){
        int row = -1;
        String currentRevisionID = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getCurrentRevisionID(project);
        // iterate over the table model row by row
        for(int rowIndex = 0; rowIndex < tblRevisionHistoryModel.getRowCount(); rowIndex++){
            // get always model row index because the rows in the table can be sorted!
            int modelRowIndex = tblRevisionHistory.convertRowIndexToModel(rowIndex);
            // get the revision stored in the column ID of the current row
            String revisionID = String.valueOf(tblRevisionHistoryModel.getValueAt(modelRowIndex, getColumnIndex(TABLE_COLUMN_ID)));
            // compares the current load revision with the current row revision
            if(revisionID.equals(currentRevisionID)){
                row = rowIndex;
                break;
            }
        }
        return row;
    }

    /**
     * Tags are fetched again on each call, and the editor text is compared rather than the list
     * selection. List.contains uses equals, so the match is case-sensitive.
     */
    private void checkTagExist(JComboBox<String> cmbTags, JLabel lblTagHint) {
        // get all existing tags
        List<String> tags = VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().getTags(project);
        // get current item of combobox
        Object currentItem = cmbTags.getEditor().getItem();
        if(currentItem!=null) {
            String currentTagName = String.valueOf(currentItem);
            // show warning hint if the user typed an existing tag
            if (tags.contains(currentTagName)) {
                setWarningHint(CommitDialog.WARNING_EXISTING_TAG, lblTagHint);
                lblTagHint.setVisible(true);
                // otherwise the tag, which the user typed, does not exist
            } else {
                // hide the warning hint
                setWarningHint("", lblTagHint);
                lblTagHint.setVisible(false);
            }
        }
    }

    /**
     * Adds the parameter string as hint text to the specific hint label
     * Note: using HTML to change the color
     * @param hint the hint message to inform the user
     */
    private void setWarningHint(String hint, JLabel label){
        // get the color of the warning text for better readability
        String hexColorString = DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeWarningText"));
        // The HTML wrapper lets the label apply the warning color and wrap the long text.
        label.setText("<html><font color='#"+hexColorString+"'>"+hint+"</font></html>");
    }

    /**
     * Private class to prevent cells from being editable
     */
    private class MyDefaultTableModel extends DefaultTableModel {

        public MyDefaultTableModel() {
            super();
        }

        public MyDefaultTableModel(Object[] columnNames, int rowCount) {
            super(columnNames,rowCount);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    /**
     * Draws the row of the project's current revision in bold.
     */
    private class MyTableCellRenderer extends DefaultTableCellRenderer{
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call resets font and colors on this shared component for every cell.
            // Without it, bold would carry over from the current-revision row to the rows painted
            // after it.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setValue(table.getValueAt(row, column));
            // if the rendered row is equal to the row of the current revision
            if(tableRowOfCurrentRevision>=0) {
                if (row == tableRowOfCurrentRevision) {
                    setFont(getFont().deriveFont(Font.BOLD));
                }
            }
            return this;
        }
    }
}
