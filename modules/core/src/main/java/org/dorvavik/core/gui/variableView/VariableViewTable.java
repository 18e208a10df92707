/*
 * Shows the variables of a project in a sortable, editable Swing table backed by
 * VariableViewTableModel. The renderer and editor for each cell are picked by comparing the
 * column's header text with strings from the resource bundle. A popup menu finds usages, adds,
 * deletes and edits variables, and opens column customisation. Dragging exactly one selected row
 * starts a drag that carries that variable. Column widths are saved to and loaded from a
 * properties file. Sort keys are kept in the project's communication helper, and model changes try
 * to keep the selected model row selected.
 */
package org.dorvavik.core.gui.variableView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.tableEditors.JChkBoxRenderer;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableManagerDlg;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.communication.variableview.VariableTransferableData;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.datastore.xmlInterface.propertytypes.VariableConfigType;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.project.editor.ComboBoxEditor;
import org.dorvavik.core.project.editor.HexEditor;
import org.dorvavik.core.project.editor.HexIntEditor;
import org.dorvavik.core.project.editor.LongEditor;
import org.dorvavik.core.project.editor.StringEditor;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.WorkflowHandler;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.sort.NaturalOrderComparator;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.components.DorvavikJTable;

/**
 * Acts as its own drag gesture listener and drag source listener, so one instance both starts a
 * drag and updates the cursor while it runs.
 */
public final class VariableViewTable extends DorvavikJTable implements DragGestureListener, DragSourceListener {

    /**
     * Set when a drag starts and cleared by cleanUp when the project is set to null.
     */
    public VariableTransferableData transferable;
    private DmProjekt project;
    /**
     * Recreated each time createTablePopupItems runs. The mouse and selection listeners enable or
     * disable it from the deletability of the first selected row.
     */
    JMenuItem deleteItem;
    /**
     * Enabled by the selection listener only while at least one row is selected, so the edit
     * action can rely on getSelectedRow being valid.
     */
    JMenuItem editVariableinVarManager;
    /**
     * Passed to the drag gesture recognizer, so both copy and move gestures start drags.
     */
    private final int operations = DnDConstants.ACTION_COPY_OR_MOVE;
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/gui/variableView/Bundle");
    /**
     * The fixed access type choices. Each one is used as both the shown label and the stored value
     * in the access type combo boxes.
     */
    private final String[] accessTypeArray = new String[] { "RW", "WO", "RO", "Const" };
    /**
     * These three flags decide, per event kind, whether editCellAt and selectAll select the whole
     * text of a text editor when editing begins.
     */
    private boolean isSelectAllForMouseEvent = false;
    private boolean isSelectAllForActionEvent = false;
    private boolean isSelectAllForKeyEvent = false;
    /**
     * Maps a column name to a width read from the properties file. Entries are only added or
     * overwritten, never removed, and setCurrentColumnWidth applies them after each rebuild.
     */
    private final HashMap<String, Integer> currentColumnWidtMap;

    public VariableViewTable(DmProjekt project, boolean isPredefinedVariablesHidden, ArrayList<String> optionalColumnList) {
        super(new VariableViewTableModel(project, isPredefinedVariablesHidden, optionalColumnList));
        this.project = project;
        currentColumnWidtMap = new HashMap<>();


        getTableHeader().addMouseListener(new ColumnHeaderListener());
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The popup is built before the listeners below are added, so deleteItem and
        // editVariableinVarManager are already non-null when those listeners first run.
        setComponentPopupMenu(createTablePopupItems());
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                boolean enableDeleteIcon = false;
                // Runs before the selection is read, so any change the inherited helper makes to
                // the selection is seen by the checks below.
                selectRowButtonIndependent(e);
                int selectedRow = getSelectedRow();
                // The popup's delete item looks only at the first selected row. The deferred task
                // below checks every selected row for the toolbar label.
                if (selectedRow > -1) {
                    enableDeleteIcon = getModel().canDelete(convertRowIndexToModel(selectedRow));
                    deleteItem.setEnabled(enableDeleteIcon);
                }

                // Enables the top component's delete label only if every selected row can be
                // deleted, and stops at the first one that cannot. For example, with rows 2 and 5
                // selected and row 5 not deletable, the label is disabled. With nothing selected
                // the label is left as it was.
                ThreadUtils.runInDispatchThread(new Runnable() {

                    public void run() {
                        VariableViewTopComponent variableViewTopComponent = VariableViewTopComponent.getDefault();
                        boolean enableDeleteIcon = false;
                        int[] selectedRows = getSelectedRows();
                        if (getSelectedRow() > -1) {
                            enableDeleteIcon = true;
                            for (Integer currentSelectedRow : selectedRows) {
                                if (currentSelectedRow > -1) {
                                    enableDeleteIcon = getModel().canDelete(convertRowIndexToModel(currentSelectedRow));
                                    if (!enableDeleteIcon) {
                                        break;
                                    }
                                }
                            }
                            variableViewTopComponent.getDeleteLabel().setEnabled(enableDeleteIcon);
                        }
                    }
                }, false);

            }
        });
        // Keeps the popup items and the delete label in step with selection changes from both
        // keyboard and mouse. Unlike the mouse handler, this one judges deletability from the
        // first selected row only, and disables the label when the selection becomes empty.
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                editVariableinVarManager.setEnabled(!lsm.isSelectionEmpty());
                boolean enableDeleteIcon = false;
                if (!lsm.isSelectionEmpty()) {
                    // The view row is converted to a model row because sorting or filtering can
                    // make the two indexes differ.
                    enableDeleteIcon = getModel().canDelete(convertRowIndexToModel(getSelectedRow()));
                }
                deleteItem.setEnabled(enableDeleteIcon);

                ThreadUtils.runInDispatchThread(new Runnable() {

                    public void run() {
                        VariableViewTopComponent variableViewTopComponent = VariableViewTopComponent.getDefault();
                        boolean enableDeleteIcon = false;
                        if (!lsm.isSelectionEmpty()) {
                            enableDeleteIcon = getModel().canDelete(convertRowIndexToModel(getSelectedRow()));
                        }
                        variableViewTopComponent.getDeleteLabel().setEnabled(enableDeleteIcon);
                    }
                }, false);
            }
        });
        // Registers this table as the gesture listener on the default drag source, so
        // dragGestureRecognized is called when a drag gesture occurs on the table.
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(this, operations, this);

        // Text selection on edit start is turned on for mouse, action and key events alike.
        setSelectAllForEdit(true);

        // Model column 1 is compared with NaturalOrderComparator. Every other column keeps the
        // sorter's default comparison.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(getModel());
        sorter.setComparator(1, new NaturalOrderComparator());
        setRowSorter(sorter);

        // Sort keys that ColumnHeaderListener saved earlier are reused. When there are none, the
        // defaults sort by column 0 and then by column 1, both ascending.
        List<RowSorter.SortKey> lastSortKey = project.getCommManager().getCommunicationHelper().getListOfSortKeysForTable();
        if (lastSortKey == null || lastSortKey.isEmpty()) {
            getRowSorter().setSortKeys(getListOfDefaultSortKeys());
        } else {
            getRowSorter().setSortKeys(lastSortKey);
        }

        // Loading comes before applying because loading fills currentColumnWidtMap and can also
        // add stored columns to the model.
        loadVariableViewTableColumnWidth();
        setCurrentColumnWidth();
        getTableHeader().setReorderingAllowed(false);
    }

    @Override
    public VariableViewTableModel getModel() {
        return (VariableViewTableModel) super.getModel();
    }

    /**
     * Writes the preferred width of each column in the column model, keyed by its header name,
     * over the whole properties file. If the directory is missing, createNewFile throws an
     * IOException. That exception is caught below and printed, and nothing is saved.
     */
    public void saveVariableViewTableColumnWidth() {
        File file = new File(IOUtils.getNetbeansUserPath() + "/config/Preferences/org/dorvavik/"+"varibleViewtable.properties");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            Properties props = new Properties();
            // The keys are header texts, so they match the names that setColumnWidth later looks
            // up with getColumnIndex.
            for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                props.setProperty(getColumnName(i), Integer.toString(getColumnModel().getColumn(i).getPreferredWidth()));
            }

            try (FileOutputStream os = new FileOutputStream(file)) {
                props.store(os, "persist settings of Variable View Table");
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
    }

    public VariableViewTableModel getVariableTableModel() {
        return getModel();
    }

    /**
     * When variable tooltips are enabled, the inherited tooltip is replaced by an HTML summary of
     * the variable under the mouse. Otherwise, and when the pointer is outside the table or over
     * no row, the inherited text is returned unchanged.
     */
    @Override
    public String getToolTipText() {
        String toolTipText = super.getToolTipText();
        if (VariableConfigType.getInstance().isEnableVariableTooltip()) {
            Point mousePos = getMousePosition();
            // getMousePosition returns null when the pointer is not over this component, so no row
            // lookup is attempted then.
            if (mousePos != null) {
                int selectedRow = rowAtPoint(mousePos);
                if (selectedRow != -1) {
                    int modelIndex = convertRowIndexToModel(selectedRow);
                    Variable selectedVar = getVariableTableModel().getVariable(modelIndex);
                    if (null != selectedVar) {
                        String additionalNoteText = "";
                        String noteText = "<br><br><b>NOTE:</b>";
                        // Only predefined variables get the extra NOTE section added after the
                        // access type.
                        if (selectedVar.isPredefined()) {
                            additionalNoteText = "Predefined Variables are not editable in the Variable Manager!";
                        }

                        toolTipText = "<html> <b>Name:</b> " + selectedVar.getName()
                                + "<br>-----------------------------------<br><b>Description:</b> " + selectedVar.getDescription()
                                + "<br>-----------------------------------<br><b>Owner:</b> " + selectedVar.getOwner().getDisplayName()
                                + "<br><b>Data Type:</b> " + selectedVar.getDatatTypeName()
                                + "<br><b>Access Type:</b> " + selectedVar.getAccessType();
                        if(!additionalNoteText.isEmpty()) {
                            toolTipText = toolTipText + noteText + "<br>" + additionalNoteText;
                        }
                    }
                }
            }
        }
        return toolTipText;
    }

    /**
     * Returns a new list on each call, so callers may change it without affecting later defaults.
     */
    public List<RowSorter.SortKey> getListOfDefaultSortKeys() {
        List<RowSorter.SortKey> groupVarSortKeys = new ArrayList<>();
        groupVarSortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        groupVarSortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        return groupVarSortKeys;
    }

    /**
     * Creates new renderer objects on every call and chooses among them by the column's header
     * text. It returns a plain DefaultTableCellRenderer when there is no project or communication
     * manager, or when no named column matches.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        DefaultTableCellRenderer defaultCellRenderer = new DefaultTableCellRenderer();

        if (project == null || project.getCommManager() == null) {
            return defaultCellRenderer;
        }

        ICommunicationHandler commManager = project.getCommManager();

        ComboBoxEditor ownerComBoxRenderer = new ComboBoxEditor();
        ComboBoxEditor dataTypeComBoxRenderer = new ComboBoxEditor();
        ComboBoxEditor accessTypeComBoxRenderer = new ComboBoxEditor();

        // Index and sub-index cells are drawn by HexEditor.
        if (bundle.getString("Index").equals(this.getColumnName(column)) || bundle.getString("Sub_index").equals(this.getColumnName(column))) {
            return new HexEditor();

        } else if (bundle.getString("Owner").equals(this.getColumnName(column))) {
            ArrayList<DmInputOption> macroValues = new ArrayList<>();

            // Builds options from every owner and ECU, each shown by its display name with its ID
            // as the value. The owner editor leaves two of them out, but this renderer does not.
            ArrayList<Owner> owners = new ArrayList<>(commManager.getAllOwnerAndECUs());
            DmInputOption inputOption;

            for (int index = 0; index < owners.size(); index++) {
                inputOption = new DmInputOption(owners.get(index).getDisplayName(), owners.get(index).getID());
                macroValues.add(inputOption);
            }
            ownerComBoxRenderer.setInputOptions(macroValues);
            return ownerComBoxRenderer;

        } else if (bundle.getString("VariableViewColumnSelectionDialog.dataTypeCheckBox.text").equals(this.getColumnName(column))) {
            ArrayList<DmInputOption> macroValues = new ArrayList<>();

            ArrayList<DataType> dataTypes = commManager.getDataTypeHandler().getAllDataTypes();
            DmInputOption inputOption;
            int index = 0;

            for (DataType dataType : dataTypes) {
                index++;
                // Only data types with a length above -1 become options, so types reporting -1 are
                // not offered. getCellEditor uses the same filter.
                if (dataType.getLength() > -1) {
                    inputOption = new DmInputOption(dataType.getName(), dataType.getIntRepresentation());
                    macroValues.add(inputOption);
                }
            }
            dataTypeComBoxRenderer.setInputOptions(macroValues);
            return dataTypeComBoxRenderer;

        } else if (bundle.getString("VariableViewColumnSelectionDialog.accessTypeCheckBox.text").equals(this.getColumnName(column))) {
            ArrayList<DmInputOption> macroValues = new ArrayList<>();
            DmInputOption inputOption;
            int index = 0;

            for (String accessType : accessTypeArray) {
                index++;
                inputOption = new DmInputOption(accessType, accessType);
                macroValues.add(inputOption);
            }
            accessTypeComBoxRenderer.setInputOptions(macroValues);
            return accessTypeComBoxRenderer;

        } else if (bundle.getString("VariableViewColumnSelectionDialog.initValueCheckBox.text").equals(this.getColumnName(column))) {
            // The init value column is drawn as a vertically centred checkbox.
            JChkBoxRenderer chkBoxRenderer = new JChkBoxRenderer();
            chkBoxRenderer.setAlignmentY(Component.CENTER_ALIGNMENT);
            return chkBoxRenderer;

        } else if (bundle.getString("VariableViewColumnSelectionDialog.minValueCheckBox.text").equals(this.getColumnName(column)) ||
                bundle.getString("VariableViewColumnSelectionDialog.maxValueCheckBox.text").equals(this.getColumnName(column))) {
            // Min and max value cells are drawn with LongEditor.
            return new LongEditor();
        }

        return defaultCellRenderer;
    }

    /**
     * Picks an editor by the column's header text, building new editors on every call. Columns
     * with no match, and default value cells of non-integer variables, fall back to JTable's
     * default editor for the column class.
     */
    @Override
    public TableCellEditor getCellEditor(final int row, final int column) {
        ComboBoxEditor ownerCmbEditor;
        ComboBoxEditor dataTypeCmbEditor;
        ComboBoxEditor accessTypeCmbEditor;
        ownerCmbEditor = new ComboBoxEditor();
        dataTypeCmbEditor = new ComboBoxEditor();
        accessTypeCmbEditor = new ComboBoxEditor();
        // Group name and name cells get a StringEditor, and index and sub-index cells get a
        // HexIntEditor.
        if (bundle.getString("Group_name").equals(this.getColumnName(column)) || bundle.getString("Name").equals(this.getColumnName(column))) {
            StringEditor stringEditor = new StringEditor(2);
            return stringEditor;

        } else if (bundle.getString("Index").equals(this.getColumnName(column)) || bundle.getString("Sub_index").equals(this.getColumnName(column))) {
            return new HexIntEditor(2);

        } else if (bundle.getString("Owner").equals(this.getColumnName(column))) {
            ArrayList<DmInputOption> macroValues = new ArrayList<>();
            ArrayList<Owner> owners = new ArrayList<>(project.getCommManager().getAllOwnerAndECUs());
            DmInputOption inputOption;
            for (int index = 0; index < owners.size(); index++) {
                // Two owners with fixed names are left out of the editor's choices, so they cannot
                // be picked for a variable here even though the renderer can still show them.
                if (!owners.get(index).getName().equals("Hardware Daemon") && !owners.get(index).getName().equals("UD4")) {
                    inputOption = new DmInputOption(owners.get(index).getDisplayName(), owners.get(index).getID());
                    macroValues.add(inputOption);
                }
            }
            ownerCmbEditor.setInputOptions(macroValues);
            return ownerCmbEditor;

        } else if (bundle.getString("VariableViewColumnSelectionDialog.dataTypeCheckBox.text").equals(this.getColumnName(column))) {
            ArrayList<DmInputOption> macroValues = new ArrayList<>();
            ArrayList<DataType> dataTypes = project.getCommManager().getDataTypeHandler().getAllDataTypes();
            DmInputOption inputOption;
            int index = 0;
            for (DataType dataType : dataTypes) {
                index++;
                if (dataType.getLength() > -1) {
                    inputOption = new DmInputOption(dataType.getName(), dataType.getIntRepresentation());
                    macroValues.add(inputOption);
                }
            }
            dataTypeCmbEditor.setInputOptions(macroValues);
            return dataTypeCmbEditor;

        } else if (bundle.getString("VariableViewColumnSelectionDialog.accessTypeCheckBox.text").equals(this.getColumnName(column))) {
            ArrayList<DmInputOption> macroValues = new ArrayList<>();
            DmInputOption inputOption;
            int index = 0;
            for (String accessType : accessTypeArray) {
                index++;
                inputOption = new DmInputOption(accessType, accessType);
                macroValues.add(inputOption);
            }
            accessTypeCmbEditor.setInputOptions(macroValues);
            return accessTypeCmbEditor;

        } else if (bundle.getString("VariableViewColumnSelectionDialog.initValueCheckBox.text").equals(this.getColumnName(column))) {
            // The init value column is edited through a DefaultCellEditor that wraps a JCheckBox.
            JCheckBox chkBoxEditor = new JCheckBox();
            chkBoxEditor.setAlignmentY(Component.CENTER_ALIGNMENT);
            return new DefaultCellEditor(new JCheckBox());

        } else if (bundle.getString("VariableViewColumnSelectionDialog.minValueCheckBox.text").equals(this.getColumnName(column)) ||
                bundle.getString("VariableViewColumnSelectionDialog.maxValueCheckBox.text").equals(this.getColumnName(column))) {
            return new LongEditor();
        } else if (bundle.getString("VariableViewColumnSelectionDialog.defValueCheckBox.text").equals(this.getColumnName(column))) {
            // The editor depends on the row's variable. For example, an integer variable gets
            // LongEditor. A non-integer variable, or a missing one, reaches the default editor
            // below.
            int modelRow = convertRowIndexToModel(row);
            Variable variable = this.getModel().getVariable(modelRow);
            if (variable != null && variable.isInteger()) {
                return new LongEditor();
            }
        }
        TableCellEditor defaulteditor = super.getCellEditor(row, column);
        return defaulteditor;

    }

    /**
     * A drag starts only when exactly one row is selected, and it carries that row's variable. For
     * copy actions the cursor is DefaultCopyDrop. Otherwise it stays null, which lets the drag
     * source choose its default cursor.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        Cursor cursor = null;
        if (dge.getDragAction() == DnDConstants.ACTION_COPY) {
            cursor = DragSource.DefaultCopyDrop;
        }
        if (getSelectedRow() >= 0 && getSelectedRowCount() == 1) {
            int modelRowIndex = convertRowIndexToModel(getSelectedRow());
            Variable variable = getModel().getVariable(modelRowIndex);
            transferable = new VariableTransferableData(variable);
            dge.startDrag(cursor, transferable, this);
        }
    }

    /**
     * Any drop action that includes the copy bit shows the copy cursor. Every other action,
     * including one with no bits set, shows the move cursor.
     */
    public void dragEnter(DragSourceDragEvent dsde) {

        DragSourceContext context = dsde.getDragSourceContext();
        int dropAction = dsde.getDropAction();
        if ((dropAction & DnDConstants.ACTION_COPY) != 0) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
            context.setCursor(DragSource.DefaultMoveDrop);
        } else {
            context.setCursor(DragSource.DefaultMoveDrop);
        }
    }

    /**
     * These remaining DragSourceListener callbacks are left empty, so the cursor is not updated
     * after dragEnter and nothing happens when the drag ends.
     */
    public void dragOver(DragSourceDragEvent dsde) {

    }

    public void dropActionChanged(DragSourceDragEvent dsde) {

    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    /**
     * Accepts search result notifications and takes no action on them.
     */
    public void notifyObserver(DmSearchObjects referenceList) {
    }

    /** {@inheritDoc} */
    @Override
    public void processMouseEvent(MouseEvent e) {
        // An IllegalComponentStateException thrown while the base class handles the mouse event is
        // dropped, so that event is not passed on and the exception does not reach the event
        // dispatch thread.
        try {
            super.processMouseEvent(e);
        } catch (IllegalComponentStateException e1) {
            // ignore
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean editCellAt(final int row, final int column, EventObject e) {
        // Editing starts first so that selectAll can find the new editor component. If editing did
        // not start, there is no editor and selectAll does nothing.
        boolean result = super.editCellAt(row, column, e);
        if (isSelectAllForMouseEvent || isSelectAllForActionEvent || isSelectAllForKeyEvent) {
            selectAll(e);
        }
        return result;
    }

    /**
     * Sets the three per-event flags together. The separate setters allow them to differ.
     */
    public void setSelectAllForEdit(boolean isSelectAllForEdit) {
        setSelectAllForMouseEvent(isSelectAllForEdit);
        setSelectAllForActionEvent(isSelectAllForEdit);
        setSelectAllForKeyEvent(isSelectAllForEdit);
    }

    public void setSelectAllForMouseEvent(boolean isSelectAllForMouseEvent) {
        this.isSelectAllForMouseEvent = isSelectAllForMouseEvent;
    }

    public void setSelectAllForActionEvent(boolean isSelectAllForActionEvent) {
        this.isSelectAllForActionEvent = isSelectAllForActionEvent;
    }

    public void setSelectAllForKeyEvent(boolean isSelectAllForKeyEvent) {
        this.isSelectAllForKeyEvent = isSelectAllForKeyEvent;
    }

    /**
     * Rebuilds the table without rereading the stored column widths. The widths already held in
     * currentColumnWidtMap are applied again.
     */
    public void updateTable(DmProjekt project, boolean isPredefinedVariablesHidden, ArrayList<String> optionalColumnList) {
        updateTable(project, isPredefinedVariablesHidden, optionalColumnList, false);
    }

    /**
     * With loadSettings the stored column widths are read again before they are applied.
     */
    public void updateTable(DmProjekt project, boolean isPredefinedVariablesHidden, ArrayList<String> optionalColumnList,
            boolean loadSettings) {
        // The order matters. The project is set before the variable list is rebuilt from it.
        // Widths are loaded, which may add columns, before the structure change rebuilds the
        // columns. Widths are applied last, because columns rebuilt from the model start with
        // default widths.
        setProject(project);
        getModel().setVariablesList(isPredefinedVariablesHidden);
        getModel().setOptionalColumnList(optionalColumnList);
        if (loadSettings) {
            loadVariableViewTableColumnWidth();
        }
        getModel().fireTableStructureChanged();
        setCurrentColumnWidth();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        super.columnMarginChanged(e);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Selection is restored by model index, not by variable. If rows before it were removed, a
        // different variable may end up selected.
        int modelIndex, newSelectedIndex, selectedRow;
        selectedRow = getSelectedRow();
        modelIndex = selectedRow;
        if (selectedRow != -1) {
            // The model index is read before super.tableChanged, because that call can clear the
            // selection or re-sort the view.
            modelIndex = convertRowIndexToModel(selectedRow);
        }
        super.tableChanged(e);
        // For example, if view row 3 maps to model row 7 and the model still has more than 7 rows,
        // model row 7 is selected again at whatever view row it now sorts to. If that row is
        // filtered out, convertRowIndexToView gives -1 and nothing is selected.
        if (modelIndex >= 0 && getModel().getRowCount() > modelIndex) {
            newSelectedIndex = convertRowIndexToView(modelIndex);
            if (newSelectedIndex != -1) {
                setRowSelectionInterval(newSelectedIndex, newSelectedIndex);
            }
        }
    }

    /**
     * getColumnIndex throws IllegalArgumentException when no column has this identifier. That case
     * is printed and skipped, so a stored width for an absent column changes nothing.
     */
    private void setColumnWidth(String name, int columnWidht) {
        try {
            int index = getColumnModel().getColumnIndex(name);
            if (index >= 0) {
                getColumnModel().getColumn(index).setPreferredWidth(columnWidht);
            }
        } catch (IllegalArgumentException e) {
            SystemUtils.printStackTrace(e, false);
        }
    }

    /**
     * Returns false both when the lookup throws for an unknown name and when it returns a negative
     * index.
     */
    private boolean existsColumn(String columnName) {
        boolean exists = false;
        try {
            exists = getColumnModel().getColumnIndex(columnName) >= 0 ;
        } catch (IllegalArgumentException e) {
        }
        return exists;
    }

    /**
     * Applies every width in currentColumnWidtMap. Names with no matching column are reported by
     * setColumnWidth and skipped.
     */
    private void setCurrentColumnWidth() {
        for (Map.Entry<String, Integer> currentColumnEntry : currentColumnWidtMap.entrySet()) {
            String name = currentColumnEntry.getKey();
            Integer width = currentColumnEntry.getValue();
            setColumnWidth(name, width);
        }
    }

    /**
     * Reads the stored widths into currentColumnWidtMap without applying them. Nothing happens
     * when the properties cannot be loaded.
     */
    private void loadVariableViewTableColumnWidth() {
        Properties props = IOUtils.loadProperties("varibleViewtable.properties");
        if (props == null) {
            return;
        }
        for (Map.Entry<Object, Object> columWidthEntry : props.entrySet()) {
            int columnWidth;
            String columnName;
            try {
                // Integer.decode accepts decimal values and also 0x-prefixed hexadecimal ones. A
                // value that cannot be decoded skips only its own entry.
                columnWidth = Integer.decode(columWidthEntry.getValue().toString());

                columnName = columWidthEntry.getKey().toString();
                // A stored name with no matching column is added to the model as a new column, so
                // a column saved earlier appears again.
                if(!existsColumn(columnName))getModel().addColumn(columnName);
                currentColumnWidtMap.put(columnName, columnWidth);
            } catch (NumberFormatException e) {
                continue;
            }
        }
    }

    /**
     * Dispatches on the text of the clicked item compared with bundle strings. Every click is
     * first recorded as a workflow edit under that text.
     */
    private class MenuItemAction implements ActionListener {

        private final String menuItem;

        MenuItemAction(String menuItem) {
            this.menuItem = menuItem;
        }

        public void actionPerformed(ActionEvent e) {
            JMenuItem selectedItem = (JMenuItem) e.getSource();
            WorkflowHandler.getDefault().createWorkflowEdit(WorkflowEdit.WorkflowAction.Action_Performed,
                    WorkflowEdit.DorvavikComponent.TC_Variable_View, selectedItem.getText());

            if (selectedItem.getText().equals(bundle.getString("Find_Variable_Usages"))) {
                int[] selectedRows = getSelectedRows();
                int selectedRowInModel;
                int selectedRow;
                // A search starts only when exactly one row is selected. With none or several
                // selected, the search parameters are reset to null.
                if (selectedRows.length == 1) {
                    selectedRow = getSelectedRow();
                    selectedRowInModel = convertRowIndexToModel(selectedRow);
                    final Variable variable = getModel().getVariable(selectedRowInModel);
                    VariableHandler.startProjectSearchForVariable(variable);
                } else {
                    SearchManager.getInstance().setSearchParameter(null, null);
                }
            } else
            if (selectedItem.getText().equals(bundle.getString("New"))) {
                // The search text and row filter are cleared before the row is added, so the new
                // row cannot be hidden by a filter when it is selected.
                project.getCommManager().getCommunicationHelper().setSearchText("");
                ((DefaultRowSorter) getRowSorter()).setRowFilter(null);

                // A negative result means no row was added, and the selection is then left
                // unchanged. Otherwise the new row is selected at column 0 in view coordinates.
                int modelRow = getModel().addRow();
                if (modelRow >= 0) {
                    int tableRow = convertRowIndexToView(modelRow);
                    changeSelection(tableRow, 0, false, false);
                }
            } else
            if (selectedItem.getText().equals(bundle.getString("Delete"))) {
                // Collects the model indexes of all selected rows. Several rows go to the model's
                // bulk delete. A single row is removed through the variable handler only if it
                // reports that it can be deleted. With no selection nothing happens.
                List<Integer> rowsIndexList = new ArrayList<>();
                int[] selectedRows = getSelectedRows();
                int selectedRowNoOfTable = -1;
                int selectedRowNoOfModel = -1;
                for (int i = 0; i < selectedRows.length; i++) {
                    selectedRowNoOfTable = selectedRows[i];
                    selectedRowNoOfModel = convertRowIndexToModel(selectedRowNoOfTable);
                    rowsIndexList.add(selectedRowNoOfModel);
                }
                if (!rowsIndexList.isEmpty() && rowsIndexList.size() > 1) {
                    getModel().deleteSelctedRows(rowsIndexList);
                } else if (!rowsIndexList.isEmpty() && rowsIndexList.size() == 1) {
                    Variable varibletobedeleted = getModel().getVariable(rowsIndexList.get(0));
                    if (varibletobedeleted != null && varibletobedeleted.canDelete()) {
                        project.getCommManager().getVariableHandler().removeVariable(varibletobedeleted, true);
                    }
                    // The list is rebuilt and listeners are notified even when the single variable
                    // was not removed.
                    getVariableTableModel().setVariablesList();
                    if (varibletobedeleted != null) {
                        varibletobedeleted.fireVariableListeners();
                    }
                }
            } else if (bundle.getString("Customise_Table_View").equals(selectedItem.getText())) {
                // Opens the column selection dialog modally with a new Frame as its owner, and
                // passes this table so the dialog can act on it.
                VariableViewColumnSelectionDialog colmnSelectionDialog = new VariableViewColumnSelectionDialog(new Frame(), true, VariableViewTable.this, project);
                UIUtils.decorateDialog(null, colmnSelectionDialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                colmnSelectionDialog.setVisible(true);
            } else if (bundle.getString("Edit_in_Variable_Manager").equals(selectedItem.getText())) {
                // Uses the first selected row. This item is enabled only while a selection exists,
                // so the index is valid when the item is reachable.
                int selectedRowNoForTable = getSelectedRow();
                int selectedRowNoForModel = convertRowIndexToModel(selectedRowNoForTable);
                Variable variable = getModel().getVariables().get(selectedRowNoForModel);
                VariableManagerDlg variableManager = VariableManagerDlg.openVariableManager(UIUtils.getRCPMainWindow(), true, variable);
                // openVariableManager may return null, in which case no dialog is shown.
                if (variableManager != null) {
                    UIUtils.decorateDialog(null, variableManager, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
                    variableManager.setVisible(true);
                }
            }
        }
    }

    /**
     * Before building a new menu, updates the old delete item if there is one, and schedules an
     * update of the top component's delete label from the first selected row. It then replaces
     * both item fields with new items. Delete and edit start disabled until a selection enables
     * them.
     */
    private JPopupMenu createTablePopupItems() {
        boolean enableDeleteIcon = false;
        // In the constructor the row sorter is not yet installed, so the view index is passed
        // through unchanged.
        enableDeleteIcon = getModel().canDelete(convertRowIndexToModel(getSelectedRow()));
        if (deleteItem != null) {
            deleteItem.setEnabled(enableDeleteIcon);
        }

        ThreadUtils.runInDispatchThread(new Runnable() {

            public void run() {
                VariableViewTopComponent variableViewTopComponent = VariableViewTopComponent.getDefault();
                boolean enableDeleteIcon = false;
                enableDeleteIcon = getSelectedRow() > -1 && getModel().canDelete(convertRowIndexToModel(getSelectedRow()));
                variableViewTopComponent.getDeleteLabel().setEnabled(enableDeleteIcon);
            }
        }, false);

        deleteItem = null;
        editVariableinVarManager = null;
        JPopupMenu tablePopupMenu = new JPopupMenu("Table menu");

        JMenuItem callHierarchyItem = new JMenuItem();
        callHierarchyItem.setText(bundle.getString("Find_Variable_Usages"));
        callHierarchyItem.addActionListener(new MenuItemAction(bundle.getString("Find_Variable_Usages")));
        tablePopupMenu.add(callHierarchyItem);

        JMenuItem addItem = new JMenuItem();
        addItem.setText(bundle.getString("New"));
        addItem.addActionListener(new MenuItemAction(bundle.getString("New")));
        tablePopupMenu.add(addItem);

        deleteItem = new JMenuItem();
        deleteItem.setText(bundle.getString("Delete"));
        deleteItem.addActionListener(new MenuItemAction(bundle.getString("Delete")));
        deleteItem.setEnabled(false);
        tablePopupMenu.add(deleteItem);

        editVariableinVarManager = new JMenuItem();
        editVariableinVarManager.setText(bundle.getString("Edit_in_Variable_Manager"));
        editVariableinVarManager.addActionListener(new MenuItemAction(bundle.getString("Edit_in_Variable_Manager")));
        editVariableinVarManager.setEnabled(false);
        tablePopupMenu.add(editVariableinVarManager);

        JMenuItem options = new JMenuItem();
        options.setText(bundle.getString("Customise_Table_View"));
        options.addActionListener(new MenuItemAction(bundle.getString("Customise_Table_View")));
        tablePopupMenu.add(options);

        return tablePopupMenu;
    }

    /**
     * Acts only on text editors. With no triggering event the text is selected at once. Key and
     * action events select at once when their flag is set. Mouse events select later through
     * invokeLater, so the selection is made after the current mouse event, which could otherwise
     * move the caret, has been handled.
     */
    private void selectAll(EventObject e) {
        final Component editor = getEditorComponent();
        if ((editor != null && editor instanceof JTextComponent)) {
            if (e == null) {
                ((JTextComponent) editor).selectAll();
                return;
            }
            if (e instanceof KeyEvent && isSelectAllForKeyEvent) {
                ((JTextComponent) editor).selectAll();
                return;
            }
            if (e instanceof ActionEvent && isSelectAllForActionEvent) {
                ((JTextComponent) editor).selectAll();
                return;
            }
            if (e instanceof MouseEvent && isSelectAllForMouseEvent) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        ((JTextComponent) editor).selectAll();
                    }
                });
                return;
            }
        }
    }

    /**
     * On a left click on the header, stores the row sorter's current sort keys in the
     * communication helper, and the constructor restores them the next time a table is created.
     */
    class ColumnHeaderListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent evt) {
            if (evt.getButton() == MouseEvent.BUTTON1) {
                JTable viewTable = ((JTableHeader) evt.getSource()).getTable();
                List<RowSorter.SortKey> sortKeys = (List<RowSorter.SortKey>) viewTable.getRowSorter().getSortKeys();
                project.getCommManager().getCommunicationHelper().setListOfSortKeysForTable(sortKeys);
            }
        }
    }

    /**
     * Keeps the table and its model on the same project. Setting null also drops the held drag
     * data.
     */
    private void setProject(DmProjekt project) {
        this.project = project;
        getModel().setProject(project);
        if (this.project == null) {
            cleanUp();
        }
    }

    /**
     * Clears the drag data held from the last drag.
     */
    private void cleanUp() {
        transferable = null;
    }
}
