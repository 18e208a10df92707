package org.dorvavik.reporting.issueview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.dorvavik.utilities.thread.ThreadUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.components.DorvavikJTable;

/**
 * This class implements the table in the TopComponent "JiraIssueView" to display the Jira issues.
 * 
 */
public final class JiraIssueViewTable extends DorvavikJTable {

    /**
     * Row height of the table in pixels.
     */
    private static final int TABLE_ROW_HEIGHT = 25;
    /**
     * Width of the "key" column in pixels.
     */
    private static final int COLUMN_KEY_WIDTH = 20;
    /**
     * Width of the "type" column in pixels.
     */
    private static final int COLUMN_TYPE_WIDTH = 20;
    /**
     * Width of the "summary" column in pixels.
     */
    private static final int COLUMN_SUMMARY_WIDTH = 300;
    /**
     * Width of the "description" column in pixels.
     */
    private static final int COLUMN_DESCRIPTION_WIDTH = 300;
    /**
     * The model of the table.
     */
    private JiraIssueViewTableModel jiraIssueViewModel;
    /**
     * The table sorter which is used to sort the tables rows.
     */
    private TableRowSorter<TableModel> tableSorter;
    /**
     * The last selected Jira issue of the table.
     */
    private JiraIssue lastSelectedIssue;
    /**
     * List of the Jira issues of the logged in user.
     */
    private ArrayList<JiraIssue> ownJiraIssues = new ArrayList<>();

    /**
     * Creates a new table for the "JiraIssueView" TopComponent.
     */
    public JiraIssueViewTable() {
        // initialize table model
        jiraIssueViewModel = new JiraIssueViewTableModel() {
            // Every cell is read-only, so a double click never starts an editor and is left to the
            // mouse listener below.
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // add table model listener
        jiraIssueViewModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // This runs on every model change, including single-row removals. The details view
                // is closed only once the last row is gone.
                if (jiraIssueViewModel.getRowCount() == 0) {
                    // if there are no Jira issues anymore close the details view
                    ThreadUtils.runInDispatchThread(new Runnable() {
                        @Override
                        public void run() {
                            if (JiraIssueDetailsTopComponent.getDefault().isOpened()) {
                                JiraIssueDetailsTopComponent.getDefault().close();
                            }
                        }
                    }, false);
                }
            }
        });
        // set the model to the table
        setModel(jiraIssueViewModel);
        // set the columns width
        getColumnModel().getColumn(0).setMinWidth(COLUMN_KEY_WIDTH);
        // The minimum widths are set by column index, so they rely on the model's column order:
        // Key, Type, Summary, Description.
        getColumnModel().getColumn(1).setMinWidth(COLUMN_TYPE_WIDTH);
        getColumnModel().getColumn(2).setMinWidth(COLUMN_SUMMARY_WIDTH);
        getColumnModel().getColumn(3).setMinWidth(COLUMN_DESCRIPTION_WIDTH);
        // set the tables row height
        setRowHeight(TABLE_ROW_HEIGHT);
        // set the tables header to be not reorderable
        getTableHeader().setReorderingAllowed(false);
        // set up table row sorter
        createTableSorter();
        // add listener for row selection changes
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow() is -1 when nothing is selected. That case, and an empty table,
                // clear the details view with a null issue.
                if (getRowCount() > 0 && getSelectedRow() >= 0) {
                    // get the Jira issue for the selected row
                    int convertedRowIndex = convertRowIndexToModel(getSelectedRow());
                    if (jiraIssueViewModel.getValueAt(convertedRowIndex, 0) != null) {
                        String lastSelectedIssueKey = String.valueOf(jiraIssueViewModel.getValueAt(convertedRowIndex, 0));
                        // The key is looked up in the full issue list, which also holds hidden
                        // "Done" issues. With no match, the previous lastSelectedIssue is kept.
                        // With duplicate keys, the last match wins.
                        for (JiraIssue currentJiraIssue : ownJiraIssues) {
                            if (currentJiraIssue.getKey().equals(lastSelectedIssueKey)) {
                                lastSelectedIssue = currentJiraIssue;
                            }
                        }
                        // open details window
                        openIssueDetails(lastSelectedIssue, false);
                    }
                } else {
                    // there is no row selected if the table is empty
                    openIssueDetails(null, false);
                }
            }
        });
        // add listener for double click
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // A double click opens details for the issue that the first click's selection
                // event already stored. forceOpen is true here, unlike the selection listener.
                if (mouseEvent.getClickCount() == 2) {
                    openIssueDetails(lastSelectedIssue, true);
                }
            }
        });
    }

    /**
     * Returns the table sorter.
     *
     * @return the table sorter.
     */
    public TableRowSorter<TableModel> getTableSorter() {
        return tableSorter;
    }

    /**
     * Returns the selected Jira issue.
     *
     * @return the selected Jira issue, can be null if no Jira issue is selected.
     */
    public JiraIssue getSelectedJiraIssue() {
        return lastSelectedIssue;
    }

    /**
     * Sets the selected Jira issue by Jira issue key.
     *
     * @param key The Jira issue key, for example BR-1.
     */
    public void setSelectedIssue(String key) {
        // A null or empty key leaves the selection unchanged, but the view still scrolls to the
        // current selection.
        if ((key != null) && (!key.isEmpty())) {
            for (int row = 0; row < jiraIssueViewModel.getRowCount(); row++) {
                if (String.valueOf(jiraIssueViewModel.getValueAt(row, 0)).equals(key)) {
                    // The loop does not stop at the first match, so with duplicate keys the last
                    // matching row ends up selected.
                    setRowSelectionInterval(convertRowIndexToView(row), convertRowIndexToView(row));
                }
            }
        }
        // scroll to the selected row
        scrollRectToVisible(getCellRect(getSelectedRow(), getSelectedColumn(), true));
    }

    /**
     * Updates the table content.
     *
     * @param issues         the Jira issues.
     * @param hideDoneIssues true, if the Jira issues with the status "Done" should be hidden.
     */
    public void updateTable(ArrayList<JiraIssue> issues, boolean hideDoneIssues) {
        // The unfiltered list is kept so that selection lookup and removal can still match issues
        // hidden by hideDoneIssues. A null list is stored, but the table content is left as it
        // was.
        this.ownJiraIssues = issues;
        if (this.ownJiraIssues != null) {
            ArrayList<JiraIssue> issuesToAdd = new ArrayList<>();
            for (JiraIssue currentJiraIssue : this.ownJiraIssues) {
                if (hideDoneIssues) {
                    // Only the exact, case-sensitive status "Done" is hidden.
                    if (!currentJiraIssue.getStatus().equals("Done")) {
                        issuesToAdd.add(currentJiraIssue);
                    }
                } else {
                    issuesToAdd.add(currentJiraIssue);
                }
            }
            // sets and indicates the updated data
            jiraIssueViewModel.setIssues(issuesToAdd);
            // setIssues fires no event, so listeners such as the sorter and the empty-table check
            // only see the new data through this call.
            jiraIssueViewModel.fireTableDataChanged();
            // sort the table
            tableSorter.sort();
            // select the last selected Jira issue
            setLastSelectedIssue();
        }
    }

    /**
     * Removes the selected Jira issues from the table.
     */
    public void removeSelectedIssues() {
        final int[] selectedRows = getSelectedRows();
        // Selected view rows are removed from last to first, so each deletion leaves the view
        // indices of the rows still to process unchanged. The model index is converted again after
        // every removal.
        for (int selectedRowIndex = selectedRows.length - 1; selectedRowIndex >= 0; selectedRowIndex--) {
            // get the Jira issue for the selected row
            int convertedRowIndex = convertRowIndexToModel(selectedRows[selectedRowIndex]);
            String currentIssueKey = String.valueOf(jiraIssueViewModel.getValueAt(convertedRowIndex, 0));
            for (JiraIssue currentJiraIssue : ownJiraIssues) {
                if (currentJiraIssue.getKey().equals(currentIssueKey)) {
                    // Only the stored preferences are removed here. The issue stays in
                    // ownJiraIssues.
                    currentJiraIssue.removeFromPreferences();
                }
            }
            // remove the Jira issue from the list
            jiraIssueViewModel.removeIssue(convertedRowIndex);
        }
        // select the last selected Jira issue again
        setLastSelectedIssue();
    }

    /**
     * Filters the table elements case-insensitively by a regular expression.
     *
     * @param regex the regular expression to filter for.
     */
    public void setFilter(String regex) {
        if (tableSorter != null) {
            // The "(?i)" prefix makes matching case-insensitive. The rest is used as a regular
            // expression, so special characters keep their meaning and an invalid pattern makes
            // regexFilter throw PatternSyntaxException. No column indices are given, so a row
            // passes if any column matches.
            tableSorter.setRowFilter(RowFilter.regexFilter("(?i)" + regex));
            tableSorter.sort();
        }
    }

    /**
     * Opens the details window for the selected Jira issue.
     */
    public void openIssueDetails() {
        openIssueDetails(lastSelectedIssue, true);
    }

    /**
     * Opens the details window for the given Jira issue.
     *
     * @param issue     the Jira issue to display.
     * @param forceOpen true, to open the details window even it might be closed otherwise.
     */
    public void openIssueDetails(final JiraIssue issue, final boolean forceOpen) {
        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.openJiraIssueDetailsTopComponent(forceOpen);
                JiraIssueDetailsTopComponent.getDefault().setIssue(issue);
            }
        }, false);
    }

    /**
     * Selects the last selected Jira issue in the table, or the first row if it is not found.
     */
    private void setLastSelectedIssue() {
        // Matching is by key, not by object, because updateTable replaces the issue objects. With
        // no previous selection, nothing is selected, not even the first row.
        if ((lastSelectedIssue != null) && (!lastSelectedIssue.getKey().isEmpty())) {
            boolean foundLastSelectedIssue = false;
            for (int row = 0; row < jiraIssueViewModel.getRowCount(); row++) {
                if (String.valueOf(jiraIssueViewModel.getValueAt(row, 0)).equals(lastSelectedIssue.getKey())) {
                    int convertedRowIndex = convertRowIndexToView(row);
                    // A row hidden by the filter converts to -1, so it is skipped instead of being
                    // selected.
                    if ((convertedRowIndex >= 0) && (convertedRowIndex < getRowCount())) {
                        setRowSelectionInterval(convertedRowIndex, convertedRowIndex);
                        foundLastSelectedIssue = true;
                    }
                }
            }
            // The first row is selected only when a previously selected issue is no longer
            // visible.
            if (!foundLastSelectedIssue && (getRowCount() > 0)) {
                setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Creates the table sorter.
     */
    private void createTableSorter() {
        // create the table sorter
        tableSorter = new TableRowSorter<>(getModel());
        setRowSorter(tableSorter);
        // specify sort order
        List<RowSorter.SortKey> sortKeys = new ArrayList<>();
        // The key column is sorted descending as text, so "BR-9" comes above "BR-10".
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
        tableSorter.setSortKeys(sortKeys);
        tableSorter.sort();
    }
}
