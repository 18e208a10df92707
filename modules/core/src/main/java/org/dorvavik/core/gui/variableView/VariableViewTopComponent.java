/*
 * Shows the active project's variables in a sortable, filterable table. A toolbar column on the
 * left adds and deletes variables, finds usages and opens column and configuration dialogs, and a
 * row above the table holds a search field and a checkbox that hides predefined variables. The
 * constructor builds the widgets, applies branding icons and registers with ActiveProjectHandler.
 * Each project change is moved onto the event thread, where the old project's variable listener is
 * removed, activeProject is swapped, and activeProjectChanged either binds comm and refreshes the
 * table or clears the view. updateVariableView also runs on every variable change: it creates or
 * refreshes the table, restores the selection and reapplies the search text kept on the
 * communication helper, while textChanged and getRowFilter turn the typed words into a RowFilter.
 */
package org.dorvavik.core.gui.variableView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.CommunicationManagerHelper;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.commonutils.StringNameDocument;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.listener.VariableChangeListener;
import org.dorvavik.core.datastore.xmlInterface.propertytypes.VariableConfigType;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.ActiveProjectListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * <p>
 * <code>VariableViewTopComponent</code> contains toolbar on the left side 
 * and <code>VariableViewTable</code> on the center.
 * <p>
 * It listens <code>ActiveProjectChanged</code> event to get the changes of active project and performs 
 * required operations.
 * 
 */
@TopComponent.Description(
        preferredID = "VariableViewTopComponentID",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class VariableViewTopComponent extends TopComponent {

    /**
     * Same string as the preferredID in the Description annotation; getDefault looks this window
     * up through UIUtils.getTopComponent by this ID.
     */
    private static final String TOP_COMPONENT_ID = "VariableViewTopComponentID"; // NOI18N
    /**
     * Constant to access a bundle.
     */    
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/gui/variableView/Bundle");
    
    /**
     * The constant is used in setting the  row  height of the table.
     */    
    private static final int VARIABLE_VIEW_ROW_HEIGHT = 25;
    
    /**
     * <code>ActiveProject</code> of type <code>DmProjekt</code>, to know which project is currently
     * active.
     */
    private DmProjekt activeProject;
    /**
     * Instance of <code>VariableViewTable</code> used in displaying the table.
     */    
    private VariableViewTable variableViewTable;
    
    /**
     * Getter to access this component.
     * 
     * @return Instance of VariableViewTopComponent for accessing this component.
     */
    public static VariableViewTopComponent getDefault() {
        // The instanceof test gives null both when the lookup finds nothing and when it finds a
        // component of another class, so callers must be ready for a null result.
        VariableViewTopComponent variableViewTopComponent = null;
        TopComponent topComponent = UIUtils.getTopComponent(TOP_COMPONENT_ID);
        if (topComponent instanceof VariableViewTopComponent) {
            variableViewTopComponent = (VariableViewTopComponent)topComponent;
        }
        return variableViewTopComponent;
    }

    /**
     * Hidden status of predefined variables reported when no project is active.
     */
    private final boolean isPredefinedVariablesHidden=false;

    /**
     * Reference to the Communication Handler for current active project.
     */
    private ICommunicationHandler comm = null;

    /**
     * Reference to the VariableConfig of type <code>VariableConfigType</code>.
     */
    private VariableConfigType variableConfig = null;

    /**
     * Index of the selected row in the table.
     */
    private int selectedRow;
      /**
     * <code>ActiveProjectListener</code> to get the event change of the active project.
     */
    private ActiveProjectListener activeProjectListener;

    /**
     * <code>variableChangeListener</code> of type VariableListener to get the event change of variable.
     */
    private VariableChangeListener variableChangeListener;

    
    /**
     * Created empty in the constructor and final, so the same list object is handed to
     * VariableViewTable on creation and on every updateTable call; this class only passes it
     * along.
     */
    private final ArrayList<String> optionalColumnList;
    private boolean loadVariableViewSettings;
    private JLabel addIconLabel;
    private JLabel deleteIconLabel;
    private JLabel findUsagesLabel;
    private JLabel generalOptionIconLabel;
    /**
     * jPanel1 is the search row (icon, text field, checkbox, label) above the table; jPanel2 is
     * the vertical icon toolbar at the left edge.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel predfinedvariablesLabel;
    private JLabel searchIconLabel;
    private JTextField searchTextField;
    private JLabel settingsIconLabel;
    private JCheckBox showHideCheckBox;
    /**
     * Its viewport holds one of three things: variableViewTable, a one-column placeholder table
     * when a search matches nothing, or null when no project is active.
     */
    private JScrollPane variableTableScrollPane;

    /**
     * Creates the variable view and registers its listeners.
     */
    public VariableViewTopComponent() {
        // Must run first, because initButtons and every later step use the labels and fields it
        // creates.
        initComponents();
        // Swaps the resource icons set in initComponents for branding icons, but only where the
        // branding handler supplies one.
        initButtons();
        loadVariableViewSettings = true;
        // The shared configuration object that the settings dialog edits;
        // settingsIconLabelMouseClicked opens nothing while this is null.
        variableConfig = VariableConfigType.getInstance();
        setName(NbBundle.getMessage(VariableViewTopComponent.class, "CTL_VariableViewTopComponent"));
        setToolTipText(NbBundle.getMessage(VariableViewTopComponent.class, "HINT_VariableViewTopComponent"));
        // The new document is installed before the listener is added, because the listener
        // attaches to the document object; a listener added to the old document would never fire.
        searchTextField.setDocument(new StringNameDocument());
        // All three kinds of document change re-run the filter, so the table narrows or widens on
        // every keystroke, paste or deletion.
        searchTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
        // Delete starts disabled and only enableDeleteButton turns it on, after a row whose
        // variable can be deleted is selected.
        deleteIconLabel.setEnabled(false);
        // The remaining controls stay disabled until a project with a communication manager
        // becomes active and updateVariableView enables them.
        setEnableOrDisable(false);
        // Describes for the user which columns textChanged and getRowFilter search and how each is
        // matched.
        String tooltipText = "<html>Search is not applicable on the columns 'Owner' and 'Data type'.<br>Search with matching values is applicable on the columns 'Index' and 'SubIndex'.<br>On remaining columns wildcard search is applicable.<br>Search will be performed on the basis of all the words separately.</html>";
        searchTextField.setToolTipText(tooltipText);

        // Starting at 0 means the first refresh that finds rows selects the first one.
        selectedRow = 0;
        // Created before the listeners are registered in the last constructor step, because
        // refreshes started through those listeners pass this list to the table.
        optionalColumnList = new ArrayList<>();
        //registering VariableListener
        initListeners();
    }

    /**
     * Runs on the event thread after initListeners has removed the variable listener from the
     * previous project and stored the new one. With a communication manager it binds comm,
     * subscribes to variable changes and schedules a refresh; otherwise it resets the title,
     * empties the view, disables the toolbar and clears comm.
     */
    private void activeProjectChanged() {
        // Both checks are needed: a project can be active without a communication manager, and
        // that case takes the empty-view branch.
        if (activeProject != null && activeProject.getCommManager() != null) {
            comm = activeProject.getCommManager();
            // From now on each variable change on this project calls updateVariableView; the
            // subscription is dropped on the next project change.
            comm.getVariableHandler().addVariableChangeListener(variableChangeListener);
            // Column widths are saved before the refresh, while the table still shows the previous
            // layout.
            if (variableViewTable != null) {
                variableViewTable.saveVariableViewTableColumnWidth();
            }
            updateVariableView();
        } else {           
            // Title without the project name, since there is no project to show.
            setName(BUNDLE.getString("CTL_VariableViewTopComponent"));
            if (variableTableScrollPane != null) {
                variableTableScrollPane.setViewportView(null);
            }
            deleteIconLabel.setEnabled(false);
            setEnableOrDisable(false);
            if (variableViewTable != null) {
                variableViewTable.saveVariableViewTableColumnWidth();
                // The table object is kept rather than discarded: it is refreshed with a null
                // project and false for hiding, and is reused by updateVariableView once a project
                // is active again.
                variableViewTable.updateTable(null, false,optionalColumnList);
            }
            // With comm null, the key listener stops storing search text, the name lookups return
            // null and isPredefinedVaribleHidden falls back to its constant.
            comm = null;
        }
    }

    /**
     * Method to update the variable table.
     */
    public void updateVariableView() {
        // Deferred so that Swing components are only touched on the event dispatch thread,
        // whatever thread the project or variable listener fired on.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // comm is read when the task runs, not when it was queued, so a project that
                // closed in between leads to the empty-view branch.
                if (comm != null && variableTableScrollPane != null) {
                    // Window title becomes the bundle title, a dash and the project's toString,
                    // e.g. "Variables - MyProject".
                    setName(BUNDLE.getString("CTL_VariableViewTopComponent") + " - " + activeProject.toString());
                    // Detaching first and reattaching after the update means the scroll pane never
                    // shows the table while its contents are being replaced.
                    variableTableScrollPane.setViewportView(null);
                    // The first refresh creates the table and adds the selection listener once;
                    // later refreshes reuse the same table, so the listener is never added twice.
                    if (variableViewTable == null) {
                        variableViewTable = new VariableViewTable(activeProject, comm.isPreDefinedVariableStatusHidden(),optionalColumnList);
                        variableViewTable.setRowHeight(VARIABLE_VIEW_ROW_HEIGHT);
                        variableViewTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                            @Override
                            public void valueChanged(ListSelectionEvent e) {
                                enableDeleteButton();
                            }
                        });
                    } else {
                        //remember the selected row before refreshing the table
                        selectedRow = variableViewTable.getSelectedRow();
                        // getSelectedRow gives -1 when nothing is selected; using 0 then selects
                        // the first row after the refresh.
                        if (selectedRow == -1) {
                            selectedRow = 0;
                        }
                        // The hidden flag is read from comm on every refresh, so toggling the
                        // checkbox or switching project changes which rows the table loads.
                        variableViewTable.updateTable(activeProject, comm.isPreDefinedVariableStatusHidden(),optionalColumnList);
                    }
                    variableTableScrollPane.setViewportView(variableViewTable);
                    // Keeps the checkbox in step with the stored flag of the current project
                    // rather than with the last click.
                    showHideCheckBox.setSelected(comm.isPreDefinedVariableStatusHidden());
				   // The saved view index is clamped to the new row count: with row 7 selected and
				   // only 5 rows left after a delete, selectedRow becomes 4 and the last row is
				   // selected.
				   if (variableViewTable.getRowCount() > 0 && selectedRow != -1) {
                        if (selectedRow >= variableViewTable.getRowCount()) {
                            selectedRow = variableViewTable.getRowCount() - 1;
                        }

                        variableViewTable.setRowSelectionInterval(selectedRow, selectedRow);
                    }
                    // Toolbar is enabled before enableDeleteButton runs, which then decides the
                    // delete label alone.
                    setEnableOrDisable(true);
                    enableDeleteButton();
                     // Restores the search text stored by searchTextFieldKeyReleased, so a refresh
                     // after a variable change or a return to this project keeps the filter the
                     // user typed.
                     if (comm.getInstanceOfCommunicationManagerHelper().getSearchText() != null
                            && !comm.getInstanceOfCommunicationManagerHelper().getSearchText().trim().isEmpty()) {
                        // Setting the text fires the document listener; the explicit textChanged
                        // call after it applies the filter to the refreshed rows either way.
                        searchTextField.setText(comm.getInstanceOfCommunicationManagerHelper().getSearchText());
                        textChanged();
                    } else {
                        // Clearing the field fires the document listener, whose textChanged call
                        // gets an empty string, receives no filter and removes any previous one.
                        searchTextField.setText("");
                    }
                } else {
                    // Reached when no project is bound or the scroll pane is missing; leaves only
                    // the bare title and a disabled toolbar.
                    setName(BUNDLE.getString("CTL_VariableViewTopComponent"));
                    variableTableScrollPane.setViewportView(null);
                    deleteIconLabel.setEnabled(false);
                    setEnableOrDisable(false);
                }
            }
        });
    }

    /**
     * Enables the delete button whenever a selected variable can be deleted.
     */
    private void enableDeleteButton() {
        // The selected view row is converted to a model index because sorting and filtering
        // reorder rows; the label is enabled only when that variable exists and reports canDelete.
        // With several rows selected, only the first selected row decides.
        if (variableViewTable != null) {
            if (variableViewTable.getSelectedRow() >= 0) {
                // getSelectedRow is the first selected view row; convertRowIndexToModel maps it to
                // the position in VariableViewTableModel.
                Variable var = variableViewTable.getModel().getVariable(variableViewTable.convertRowIndexToModel(variableViewTable.getSelectedRow()));
                if (var != null && var.canDelete()) {
                    deleteIconLabel.setEnabled(true);
                } else {
                    deleteIconLabel.setEnabled(false);
                }
            } else {
                deleteIconLabel.setEnabled(false);
            }
        }
    }

    /**
     * Method to filter the table view based on the words typed in search text box.
     * <p>
     * If one or more words are typed in search text box, then rows with at least one match (index, name, description, etc.) are displayed.
     * <p>
     * The search should be performed on all the words separately. 
     * <p>
     * The search is not case sensitive.
     * <p>
     * Search is not applicable on the columns 'Owner' and 'Data type'.
     * <p>
     * Search with matching values is applicable on the columns 'Index' and 'SubIndex'.
     * <p>
     * On remaining columns wildcard search shall be applicable.
     * <p>
     * If the search does not find any entries, a message appears saying 'Search results found 0 entries'.
     */
    private void textChanged() {
        // Builds two column lists for the filter: text columns matched by pattern and the Index
        // and Sub_index columns matched by number. getColumnIndex throws IllegalArgumentException
        // when no column has the given identifier, so the five fixed columns must always be
        // present.
        if (variableViewTable != null) {
            List<Integer> stringTypeValuesColumns = new ArrayList<>();
            stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("Group_name")));
            stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("Name")));
            stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("Length_bits")));
            List<Integer> hexNuberTypeValuesColumn = new ArrayList<>();
            hexNuberTypeValuesColumn.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("Index")));
            hexNuberTypeValuesColumn.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("Sub_index")));

            // The optional columns (description, access type, min, max, default value) are added
            // only while they are currently shown, so hidden optional columns are not searched and
            // their lookup cannot throw.
            List<TableColumn> tableColumns = Collections.list(variableViewTable.getColumnModel().getColumns());
            for (TableColumn tableColumn : tableColumns) {
                if (tableColumn.getHeaderValue().equals(BUNDLE.getString("VariableViewColumnSelectionDialog.descriptionCheckBox.text"))) {
                    stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("VariableViewColumnSelectionDialog.descriptionCheckBox.text")));
                } else if (tableColumn.getHeaderValue().equals(BUNDLE.getString("VariableViewColumnSelectionDialog.accessTypeCheckBox.text"))) {
                    stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("VariableViewColumnSelectionDialog.accessTypeCheckBox.text")));
                } else if (tableColumn.getHeaderValue().equals(BUNDLE.getString("VariableViewColumnSelectionDialog.minValueCheckBox.text"))) {
                    stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("VariableViewColumnSelectionDialog.minValueCheckBox.text")));
                } else if (tableColumn.getHeaderValue().equals(BUNDLE.getString("VariableViewColumnSelectionDialog.maxValueCheckBox.text"))) {
                    stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("VariableViewColumnSelectionDialog.maxValueCheckBox.text")));
                } else if (tableColumn.getHeaderValue().equals(BUNDLE.getString("VariableViewColumnSelectionDialog.defValueCheckBox.text"))) {
                    stringTypeValuesColumns.add(variableViewTable.getColumnModel().getColumnIndex(BUNDLE.getString("VariableViewColumnSelectionDialog.defValueCheckBox.text")));
                }
            }

            // A null result covers both an empty or all-space search and a rejected pattern; both
            // fall into the final else branch and clear the filter.
            RowFilter<VariableViewTableModel, Object> rf = getRowFilter(hexNuberTypeValuesColumn, stringTypeValuesColumns, searchTextField.getText());

            if (rf != null) {
                ((DefaultRowSorter) variableViewTable.getRowSorter()).setRowFilter(rf);
                int rowCount = variableViewTable.getRowCount();
                // getRowCount counts the rows left after filtering; when none remain, a one-column
                // table whose only header carries the message is shown instead of an empty grid.
                if (rowCount <= 0) {
                   
                    JTable nowDataExistTable = new JTable();
                    TableColumn tableColumn = new TableColumn();
                    tableColumn.setHeaderValue("Search results found 0 entries");
                    nowDataExistTable.addColumn(tableColumn);
                    variableTableScrollPane.setViewportView(null);
                    variableTableScrollPane.setViewportView(nowDataExistTable);
                } else {                   
                    // The real table is reattached here, which is needed after a previous
                    // keystroke showed the placeholder.
                    variableTableScrollPane.setViewportView(null);
                    variableTableScrollPane.setViewportView(variableViewTable);                    
                }
            } else {
                ((DefaultRowSorter) variableViewTable.getRowSorter()).setRowFilter(null);
                variableTableScrollPane.setViewportView(null);
                variableTableScrollPane.setViewportView(variableViewTable);
            }
        }
    }

    /**
     * Method to create the row filter based on the different input given by the user.
     * <p>
     * This method uses Regular expression to work on the filter method.
     * <p>
     * Each word gets its own filter; the filters are combined with OR.
     *
     * @param hexNmberColumnsList Value of type <code>List<Integer></code> holding the list of columns (indexes) that are hexNumber types.
     * @param stringColumnsList   Value of type <code>List<Integer></code> holding the list of columns (indexes) that are String types.
     * @param searchString Value of type <code>String</code> holding the string seached in the table for the list of columns in the given list.
     *
     * @return RowFilter to be set 
     */
    private RowFilter<VariableViewTableModel, Object> getRowFilter(List<Integer> hexNmberColumnsList, List<Integer> stringColumnsList, String searchString) {
        // Each whitespace-separated word becomes its own filter and the filters are joined with
        // OR. For "0x1A foo": "0x1A" starts with the hex prefix, and if CommonUtils.isNumeric
        // accepts it, Long.decode gives 26 and a number filter tests Index and Sub_index for
        // equality; "foo" gives the pattern "(?i)foo" over the text columns. A row is shown if
        // either matches.
        int[] stringTypeColumnsArray = CommonUtils.convertIntegers(stringColumnsList);
        int[] hexNumberTypeColumnsArray = CommonUtils.convertIntegers(hexNmberColumnsList);
        RowFilter<VariableViewTableModel, Object> rf = null;
        List<RowFilter<VariableViewTableModel, Object>> rowFilterList = new ArrayList<>();
        try {
            if (searchString != null) {
                // split on "\\s" breaks at every single whitespace character, so "a  b" gives "a",
                // "", "b"; the empty word is skipped below.
                String[] stringArray = searchString.split("\\s");
                if (stringArray != null) {
                    for (String searchWord : stringArray) {
                        if (!searchWord.trim().isEmpty()) {
                            String hexString = searchWord;
                            RowFilter<VariableViewTableModel, Object> rowFilter = null;
                            RowFilter<VariableViewTableModel, Object> regexFilter = null;
                            // A bare prefix becomes "0x0", a complete hex literal, so the numeric
                            // branch can take it and Long.decode yields 0.
                            if (hexString.equals("0x") || hexString.equals("0X")) {
                                hexString = hexString + "0";
                            }
                            if (hexString.startsWith("0x") || hexString.startsWith("0X")) {
                                if (CommonUtils.isNumeric(hexString)) {
                                    rowFilter = RowFilter.numberFilter(RowFilter.ComparisonType.EQUAL, Long.decode(hexString), hexNumberTypeColumnsArray);
                                } else {
                                    // A word with the hex prefix that is not numeric is searched
                                    // as text like any other word.
                                    regexFilter = RowFilter.regexFilter("(?i)" + searchWord.replaceAll("[^0-9A-Za-z_@]+", ""), stringTypeColumnsArray);
                                }
                            } else {
                                // Characters other than letters, digits, underscore and @ are
                                // removed before building the pattern, so "a.b*" becomes "(?i)ab";
                                // regexFilter matches with find, so the pattern matches anywhere
                                // in a cell, ignoring case. A word made only of removed
                                // characters, such as "*", leaves just "(?i)", which matches every
                                // row.
                                regexFilter = RowFilter.regexFilter("(?i)" + searchWord.replaceAll("[^0-9A-Za-z_@]+", ""), stringTypeColumnsArray);
                            }
                            if (rowFilter != null) {
                                rowFilterList.add(rowFilter);
                            }
                            if (regexFilter != null) {
                                rowFilterList.add(regexFilter);
                            }
                        }
                    }
                    // With no usable words the list stays empty and rf stays null, which
                    // textChanged treats as no filter.
                    if (!rowFilterList.isEmpty()) {
                        rf = RowFilter.orFilter(rowFilterList);
                    }
                }
            }

            return rf;
        } catch (PatternSyntaxException e) {
            return null;
        }
    }


    /**
     *  Returns String, matching the <code>inputString</code>,  from  list of  <code>ownerName</code>.
     *
     * @param inputString Value of type <code>String</code> holding comparison string.
     * @return Value of type <code>String</code> holding matching name(OwnerName) from list.
     *
     */
    public String getSrtingMatchWithOwnerName(String inputString) {
        // Case-insensitive search over the project's owners that returns the owner's own spelling,
        // e.g. "motor" finds an owner named "Motor" and returns "Motor". The first match wins; the
        // result is null when no project is bound or nothing matches.
        String matchingOwnerName = null;
        if (comm != null) {
            for (Owner owner : comm.getAllOwners()) {
                if (owner.getName().equalsIgnoreCase(inputString)) {
                    matchingOwnerName = owner.getName();
                    break;
                }
            }
        }
        return matchingOwnerName;
    }

   /**
     *  Returns String, matching the <code>inputString</code>, from  list of  <code>dataTypeName</code>.
     *
     * @param inputString Value of type <code>String</code> holding comparison string.
     * @return Value of type <code>String</code> holding matching name(dataTypeName) from list.
     *
     */
    public String getSrtingMatchWithDataTypeName(String inputString) {
        // Same lookup as for owners, over the project's data types: the first case-insensitive
        // match is returned in its stored spelling, and null when comm is null or nothing matches.
        String matchingDataTypeName = null;
        if (comm != null) {
            List<DataType> dataTypeList = comm.getAllDataTypes();
            for (DataType dataType : dataTypeList) {
                if (dataType.getName().equalsIgnoreCase(inputString)) {
                    matchingDataTypeName = dataType.getName();
                    break;
                }
            }
        }
        return matchingDataTypeName;
    }
    
    
    /**
     * Creates every widget and lays out three areas: the icon toolbar on the left, the search row
     * on top and the table's scroll pane filling the rest. Icons set here are defaults that
     * initButtons may replace.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
        jPanel2 = new JPanel();
        addIconLabel = new JLabel();
        deleteIconLabel = new JLabel();
        generalOptionIconLabel = new JLabel();
        settingsIconLabel = new JLabel();
        findUsagesLabel = new JLabel();
        variableTableScrollPane = new JScrollPane();
        jPanel1 = new JPanel();
        searchTextField = new JTextField();
        searchIconLabel = new JLabel();
        showHideCheckBox = new JCheckBox();
        predfinedvariablesLabel = new JLabel();

        // Preferred size of the whole window, 500 by 223 pixels.
        setPreferredSize(new Dimension(500, 223));

        jPanel2.setMinimumSize(new Dimension(24, 0));
        jPanel2.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_jPanel2")); // NOI18N
        jPanel2.setPreferredSize(new Dimension(24, 148));

        // Bundled default icon for adding; kept when the branding handler has none.
        addIconLabel.setIcon(new ImageIcon(getClass().getResource("/org/dorvavik/core/gui/variableView/resources/variable_add.png"))); // NOI18N
        Mnemonics.setLocalizedText(addIconLabel, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.addIconLabel.text")); // NOI18N
        addIconLabel.setToolTipText(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.addIconLabel.toolTipText")); // NOI18N
        addIconLabel.setAlignmentY(0.0F);
        addIconLabel.setMaximumSize(new Dimension(24, 24));
        addIconLabel.setMinimumSize(new Dimension(24, 24));
        addIconLabel.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_addIconLabel")); // NOI18N
        // Clicks go to addIconLabelMouseClicked; entering and leaving draw and remove the hover
        // border.
        addIconLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                addIconLabelMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                addIconLabelMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                addIconLabelMouseEntered(evt);
            }
        });

        // The delete label uses the same wiring as the add label: click, hover border on entry and
        // border removal on exit.
        deleteIconLabel.setIcon(new ImageIcon(getClass().getResource("/org/dorvavik/core/gui/variableView/resources/variable_delete.png"))); // NOI18N
        Mnemonics.setLocalizedText(deleteIconLabel, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.deleteIconLabel.text")); // NOI18N
        deleteIconLabel.setToolTipText(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.deleteIconLabel.toolTipText")); // NOI18N
        deleteIconLabel.setMaximumSize(new Dimension(24, 24));
        deleteIconLabel.setMinimumSize(new Dimension(24, 24));
        deleteIconLabel.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_deleteIconLabel")); // NOI18N
        deleteIconLabel.setPreferredSize(new Dimension(24, 24));
        deleteIconLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                deleteIconLabelMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                deleteIconLabelMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                deleteIconLabelMouseEntered(evt);
            }
        });

        generalOptionIconLabel.setIcon(new ImageIcon(getClass().getResource("/org/dorvavik/core/gui/variableView/resources/variable_column_settings.png"))); // NOI18N
        Mnemonics.setLocalizedText(generalOptionIconLabel, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.generalOptionIconLabel.text")); // NOI18N
        generalOptionIconLabel.setToolTipText(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.generalOptionIconLabel.toolTipText")); // NOI18N
        generalOptionIconLabel.setAlignmentY(0.0F);
        generalOptionIconLabel.setMaximumSize(new Dimension(24, 24));
        generalOptionIconLabel.setMinimumSize(new Dimension(24, 24));
        generalOptionIconLabel.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_generalOptionIconLabel")); // NOI18N
        generalOptionIconLabel.setPreferredSize(new Dimension(24, 24));
        generalOptionIconLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                generalOptionIconLabelMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                generalOptionIconLabelMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                generalOptionIconLabelMouseEntered(evt);
            }
        });

        settingsIconLabel.setIcon(new ImageIcon(getClass().getResource("/org/dorvavik/core/gui/variableView/resources/variable_general_options.png"))); // NOI18N
        Mnemonics.setLocalizedText(settingsIconLabel, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.settingsIconLabel.text")); // NOI18N
        settingsIconLabel.setToolTipText(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.settingsIconLabel.toolTipText")); // NOI18N
        settingsIconLabel.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_settingsIconLabel")); // NOI18N
        settingsIconLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                settingsIconLabelMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                settingsIconLabelMouseExited(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                settingsIconLabelMouseEntered(evt);
            }
        });

        // Only clicks are wired for find usages, so this label gets no hover border.
        findUsagesLabel.setIcon(new ImageIcon(getClass().getResource("/org/dorvavik/core/gui/variableView/resources/variable_call_hierarchy.png"))); // NOI18N
        Mnemonics.setLocalizedText(findUsagesLabel, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.findUsagesLabel.text")); // NOI18N
        findUsagesLabel.setToolTipText(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.findUsagesLabel.toolTipText")); // NOI18N
        findUsagesLabel.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_findUsagesLabel")); // NOI18N
        findUsagesLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                findUsagesLabelMouseClicked(evt);
            }
        });

        // The toolbar is a vertical stack of 24-pixel icons with small gaps; the trailing
        // container gap stretches, so extra height goes below the icons.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(addIconLabel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(deleteIconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(findUsagesLabel, 0, 0, Short.MAX_VALUE)
                            .addComponent(generalOptionIconLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(settingsIconLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(addIconLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(deleteIconLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(findUsagesLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(generalOptionIconLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(settingsIconLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(228, Short.MAX_VALUE))
        );

        variableTableScrollPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        variableTableScrollPane.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_variableTableScrollPane")); // NOI18N

        jPanel1.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_jPanel1")); // NOI18N

        searchTextField.setText(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.searchTextField.text")); // NOI18N
        searchTextField.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_searchTextField")); // NOI18N
        // Key releases store the text for later refreshes; filtering itself comes from the
        // document listener added in the constructor.
        searchTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                searchTextFieldKeyReleased(evt);
            }
        });

        searchIconLabel.setIcon(new ImageIcon(getClass().getResource("/org/dorvavik/core/gui/variableView/resources/variable_find.png"))); // NOI18N
        Mnemonics.setLocalizedText(searchIconLabel, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.searchIconLabel.text")); // NOI18N
        searchIconLabel.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_searchIconLabel")); // NOI18N

        Mnemonics.setLocalizedText(showHideCheckBox, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.showHideCheckBox.text")); // NOI18N
        showHideCheckBox.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_showHideCheckBox")); // NOI18N
        // The checkbox toggles whether predefined variables are hidden; the label next to it
        // carries its text.
        showHideCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showHideCheckBoxActionPerformed(evt);
            }
        });

        predfinedvariablesLabel.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(predfinedvariablesLabel, NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent.predfinedvariablesLabel.text")); // NOI18N
        predfinedvariablesLabel.setName(NbBundle.getMessage(VariableViewTopComponent.class, "VariableViewTopComponent_predfinedvariablesLabel")); // NOI18N

        // Search row from left to right: a 29-pixel icon, a 258-pixel text field, a 19-pixel
        // checkbox, then the label, which takes the remaining width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(searchIconLabel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(searchTextField, GroupLayout.PREFERRED_SIZE, 258, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(showHideCheckBox, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(predfinedvariablesLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(searchTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchIconLabel, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(showHideCheckBox, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                    .addComponent(predfinedvariablesLabel))
                .addGap(5, 5, 5))
        );

        // Top level: the fixed-width toolbar on the left, and on the right the search row stacked
        // above the scroll pane, which grows in both directions.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(variableTableScrollPane)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                    .addComponent(variableTableScrollPane))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only a left click on an enabled label does anything; disabled labels still get mouse events,
     * hence the isEnabled check. The search is cleared first and stored empty on the helper so the
     * new row is not hidden by a filter and a later refresh does not restore the old text. addRow
     * gives a model index, negative when nothing was added; it is mapped to a view index to select
     * the new row.
     */
    private void addIconLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_addIconLabelMouseClicked
        //Deleting values from Search Text Box
        if (evt.getButton() == MouseEvent.BUTTON1 && addIconLabel.isEnabled() && variableViewTable != null) {
            searchTextField.setText("");
            comm.getInstanceOfCommunicationManagerHelper().setSearchText(searchTextField.getText().trim());
            textChanged();
            // comm is bound here because addIconLabel is only enabled after updateVariableView has
            // found a bound comm.
            int modelRow = variableViewTable.getModel().addRow();

            if (modelRow >= 0) {
                int tableRow = variableViewTable.convertRowIndexToView(modelRow);
                variableViewTable.changeSelection(tableRow, 0, false, false);
                // Asks UndoRedoManager not to merge the next edit with this one.
                UndoRedoManager.getDefault().setMergeMode(UndoRedoManager.MergeMode.Disable_Merge_For_Next_Edit);
            }
        }
    }//GEN-LAST:event_addIconLabelMouseClicked

    /**
     * Creates the variable listener before the project listener, because the project listener's
     * task registers and removes that same object on each project change.
     */
    private void initListeners() {
        //registering VariableListener
        variableChangeListener = new VariableChangeListener() {

            @Override
            public void variablesUpdated() {
                // Every variable change in the bound project triggers a full refresh, which is
                // itself queued on the event thread.
                updateVariableView();
            }
        };
        activeProjectListener = new ActiveProjectListener() {

            @Override
            public void projectChanged(final DmProjekt newActiveProject) {
                // The swap runs on the event thread. The old project's subscription is removed
                // before activeProject is replaced, because after the swap the old project is no
                // longer reachable and would keep notifying this view.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (activeProject != null && activeProject.getCommManager() != null) {
                            activeProject.getCommManager().getVariableHandler().removeVariableChangeListener(variableChangeListener);
                        }
                        activeProject = newActiveProject;
                        activeProjectChanged();
                    }
                });
            }
        };
        // Registered once for the life of this component; nothing shown here removes it.
        ActiveProjectHandler.getDefault().addActiveProjectListener(activeProjectListener);
    }

    /**
     * Each toolbar icon is looked up in the branding handler; a null result keeps the bundled icon
     * set in initComponents.
     */
    private void initButtons() {
        ImageIcon imageIcon;
        //use the icons from the branding settings where available
        imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.VariableView_Variable_Add);
        if (imageIcon != null) {
            addIconLabel.setIcon(imageIcon);
        }
        
        imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.VariableView_Variable_Delete);
        if (imageIcon != null) {
            deleteIconLabel.setIcon(imageIcon);
        }
        
        imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.VariableView_Variable_Call_Hierachy);
        if (imageIcon != null) {
            findUsagesLabel.setIcon(imageIcon);
        }
        
        imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.VariableView_Variable_General_Options);
        if (imageIcon != null) {
            settingsIconLabel.setIcon(imageIcon);
        }
        
        imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.VariableView_Variable_Column_Settings);
        if (imageIcon != null) {
            generalOptionIconLabel.setIcon(imageIcon);
        }
        
        imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.VariableView_Variable_Find);
        if (imageIcon != null) {
            searchIconLabel.setIcon(imageIcon);
        }
    }

    /**
     * updateVariableView follows setVisible so that column choices made in the dialog are shown;
     * the dialog gets the table and the active project to work on.
     */
    private void generalOptionIconLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_generalOptionIconLabelMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON1 && generalOptionIconLabel.isEnabled()) {
            VariableViewColumnSelectionDialog colmnSelectionDialog = new VariableViewColumnSelectionDialog(UIUtils.getRCPMainWindow(), true, variableViewTable, activeProject);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), colmnSelectionDialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            colmnSelectionDialog.setVisible(true);
            updateVariableView();
        }
    }//GEN-LAST:event_generalOptionIconLabelMouseClicked

    /**
     * Opens the variable configuration dialog on the shared variableConfig; no table refresh
     * follows here.
     */
    private void settingsIconLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_settingsIconLabelMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON1 && settingsIconLabel.isEnabled() && variableConfig != null) {
            VariableConfigurationDialog varConfigDlg = new VariableConfigurationDialog(UIUtils.getRCPMainWindow(), true, variableConfig);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), varConfigDlg, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
            varConfigDlg.setVisible(true);
        }
    }//GEN-LAST:event_settingsIconLabelMouseClicked

    /**
     * Collects the model index of every selected view row. Several rows go to the model's
     * deleteSelctedRows; a single row goes through the communication helper, after which the
     * model's list is reloaded and the variable's listeners are fired.
     */
    private void deleteIconLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_deleteIconLabelMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON1 && deleteIconLabel.isEnabled() && variableViewTable != null 
                && variableViewTable.getSelectedRow() >= 0) {
           List<Integer> rowsIndexList = new ArrayList<>();
           int[] selectedRows = variableViewTable.getSelectedRows();
           int selectedRowNoOfTable = -1;
           int selectedRowNoOfModel = -1;
           // Conversion is needed because the view order differs under sorting or filtering: if a
           // filter shows model rows 3 and 8 as view rows 0 and 1, selecting view row 1 deletes
           // model row 8.
           for (int i = 0; i < selectedRows.length; i++) {           
               selectedRowNoOfTable = selectedRows[i];
               selectedRowNoOfModel =  variableViewTable.convertRowIndexToModel(selectedRowNoOfTable);
               rowsIndexList.add(selectedRowNoOfModel);
           }           
           if ((rowsIndexList != null) && !rowsIndexList.isEmpty()) {
             if (rowsIndexList.size() > 1) {
               variableViewTable.getModel().deleteSelctedRows(rowsIndexList);
             } else if (rowsIndexList.size() == 1) {
               CommunicationManagerHelper commHelper = comm.getInstanceOfCommunicationManagerHelper();            
               Variable varibletobedeleted = variableViewTable.getModel().getVariable(rowsIndexList.get(0));
               // In the single-row path a predefined variable is never deleted, yet the model list
               // is still reloaded afterwards.
               if((varibletobedeleted!=null) && !varibletobedeleted.isPredefined()){
                        commHelper.deleteVariable(varibletobedeleted);
               }
               variableViewTable.getVariableTableModel().setVariablesList();
               varibletobedeleted.fireVariableListeners();
             }
           }
        }
    }//GEN-LAST:event_deleteIconLabelMouseClicked

    /**
     * Stores the new hidden flag on comm and reloads the model's list, so predefined rows appear
     * or disappear without a full refresh.
     */
    private void showHideCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showHideCheckBoxActionPerformed
        JCheckBox chkBox = ((JCheckBox) evt.getSource());
        if (chkBox != null) {
            comm.setPreDefinedVariableStatusHidden(chkBox.isSelected());
            variableViewTable.getVariableTableModel().setVariablesList();
        }
    }//GEN-LAST:event_showHideCheckBoxActionPerformed

    
    /**
     * Stores the trimmed text on the active project's communication helper, where
     * updateVariableView reads it back after every refresh; with no project bound nothing is
     * stored.
     */
    private void searchTextFieldKeyReleased(KeyEvent evt) {//GEN-FIRST:event_searchTextFieldKeyReleased
        if (comm != null) {          
           comm.getInstanceOfCommunicationManagerHelper().setSearchText(searchTextField.getText().trim());
        }
    }//GEN-LAST:event_searchTextFieldKeyReleased

    /**
     * Hover border is drawn only on an enabled label; the exit handler always removes it, so no
     * border is left on a label that was disabled while hovered.
     */
    private void addIconLabelMouseEntered(MouseEvent evt) {//GEN-FIRST:event_addIconLabelMouseEntered
        if (addIconLabel.isEnabled()) {
            addIconLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1, true));
        }
    }//GEN-LAST:event_addIconLabelMouseEntered

    private void addIconLabelMouseExited(MouseEvent evt) {//GEN-FIRST:event_addIconLabelMouseExited
        addIconLabel.setBorder(null);
    }//GEN-LAST:event_addIconLabelMouseExited

    private void deleteIconLabelMouseEntered(MouseEvent evt) {//GEN-FIRST:event_deleteIconLabelMouseEntered
        if (deleteIconLabel.isEnabled()) {
            deleteIconLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1, true));
        }
    }//GEN-LAST:event_deleteIconLabelMouseEntered

    private void deleteIconLabelMouseExited(MouseEvent evt) {//GEN-FIRST:event_deleteIconLabelMouseExited
        deleteIconLabel.setBorder(null);
    }//GEN-LAST:event_deleteIconLabelMouseExited

    private void generalOptionIconLabelMouseEntered(MouseEvent evt) {//GEN-FIRST:event_generalOptionIconLabelMouseEntered
        if (generalOptionIconLabel.isEnabled()) {
            generalOptionIconLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1, true));
        }
    }//GEN-LAST:event_generalOptionIconLabelMouseEntered

    private void generalOptionIconLabelMouseExited(MouseEvent evt) {//GEN-FIRST:event_generalOptionIconLabelMouseExited
        generalOptionIconLabel.setBorder(null);
    }//GEN-LAST:event_generalOptionIconLabelMouseExited

    private void settingsIconLabelMouseEntered(MouseEvent evt) {//GEN-FIRST:event_settingsIconLabelMouseEntered
        if (settingsIconLabel.isEnabled()) {
            settingsIconLabel.setBorder(BorderFactory.createLineBorder(Color.gray, 1, true));
        }
    }//GEN-LAST:event_settingsIconLabelMouseEntered

    private void settingsIconLabelMouseExited(MouseEvent evt) {//GEN-FIRST:event_settingsIconLabelMouseExited
        settingsIconLabel.setBorder(null);
    }//GEN-LAST:event_settingsIconLabelMouseExited


    /**
     * With exactly one row selected, its variable's name is searched case-sensitively as a whole
     * word in the variable's parent project. Any other selection count resets the search
     * parameters to null.
     */
    private void findUsagesLabelMouseClicked(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1 && variableViewTable != null) {
            int[] selectedRows = variableViewTable.getSelectedRows();
            if (selectedRows.length == 1) {
                // This local selectedRow shadows the field, so finding usages leaves the row
                // remembered for refreshes unchanged.
                int selectedRow = variableViewTable.getSelectedRow();
                int selectedRowInModel = variableViewTable.convertRowIndexToModel(selectedRow);
                Variable variable = variableViewTable.getModel().getVariable(selectedRowInModel);
            
                SearchSettings searchSettings = new SearchSettings(variable.getParentProject());
                searchSettings.setMatchCase(true);
                searchSettings.setMatchWholeWord(true);

                SearchManager.getInstance().startSearch(variable.getName(), searchSettings);
            } else {
                SearchManager.getInstance().setSearchParameter(null, null);
            }
        }
    }

    /**
     * Enables or disables every toolbar and search control except the delete label, whose state
     * depends on the selection and is set by enableDeleteButton.
     */
    private void setEnableOrDisable(boolean isEnable) {
        addIconLabel.setEnabled(isEnable);
        generalOptionIconLabel.setEnabled(isEnable);
        showHideCheckBox.setEnabled(isEnable);
        predfinedvariablesLabel.setEnabled(isEnable);
        settingsIconLabel.setEnabled(isEnable);
        searchIconLabel.setEnabled(isEnable);
        searchTextField.setEnabled(isEnable);
        findUsagesLabel.setEnabled(isEnable);
    }

    /**
     * Sets a property value.
     * 
     * @param properties Properties to be saved.
     */
    void writeProperties(Properties properties) {
        // Only a version marker is written; no view state is persisted here.
        properties.setProperty("version", "1.0");
    }

    /**
     * Gets a property value.
     * 
     * @param properties Properties to be gotten.
     */
    void readProperties(Properties properties) {
        // The version is read and discarded, so no state is restored from the properties.
        properties.getProperty("version");
    }

    //method to return the scroll pane
    public JScrollPane getScrollPane() {
        // Gives other classes the scroll pane whose viewport this class switches between the
        // table, the placeholder and null.
        return variableTableScrollPane;
    }
    
    //method to return delete button
    public JLabel getDeleteLabel () {
        // Exposes the delete label so other classes can read or change its enabled state.
        return deleteIconLabel;
    }
    
    //method to return the Variable Table
    public VariableViewTable getVariableViewTable(){
        // Null until the first refresh with an active project creates the table.
        return variableViewTable;
    }
    
    /**
     * Gets the hidden status of the predefined variables.
     * 
     * @return status true if predefined variables are hidden, otherwise false 
     */
    public boolean isPredefinedVaribleHidden(){
        // The project's stored flag when a project is bound; otherwise the constant false.
        if(comm!=null)
            return comm.isPreDefinedVariableStatusHidden();
      
         return isPredefinedVariablesHidden;
    }
    
    //method to return the Search Text Field
    public JTextField getSearchTextField(){
        // Exposes the search field; its text drives the row filter through the document listener.
        return searchTextField;
    }

    /**
     * Saves the current column widths; does nothing before the first table has been created.
     */
    public void saveVariableViewSettings() {
        if (variableViewTable != null) {
            variableViewTable.saveVariableViewTableColumnWidth();
        }
    }
}
