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
 * Table to show loaded issues from JIRA Server
 *
 */
public final class JiraIssueViewTable extends DorvavikJTable {

    private static final int TABLE_ROW_HEIGHT = 25;
    private static final int COLUMN_KEY_WIDTH = 20;
    private static final int COLUMN_TYPE_WIDTH = 20;
    private static final int COLUMN_SUMMARY_WIDTH = 300;
    private static final int COLUMN_DESCRIPTION_WIDTH = 300;
    JiraIssueViewTableModel jiraIssueViewModel;
    private TableRowSorter<TableModel> tableSorter;
    private JiraIssue lastSelectedIssue;
    private ArrayList<JiraIssue> ownJiraIssues = new ArrayList<JiraIssue>();

    /**
     * Constructor
     */
    public JiraIssueViewTable() {

        jiraIssueViewModel = new JiraIssueViewTableModel() {

            // Table model should not be editable - regardless of the table sorter
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // Close the issue details once the table becomes empty
        jiraIssueViewModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (jiraIssueViewModel.getRowCount() == 0) {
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
        this.setModel(jiraIssueViewModel);
        // Columns 0 to 3 must exist in the model, or getColumn fails here.
        this.getColumnModel().getColumn(0).setMinWidth(COLUMN_KEY_WIDTH);
        this.getColumnModel().getColumn(1).setMinWidth(COLUMN_TYPE_WIDTH);
        this.getColumnModel().getColumn(2).setMinWidth(COLUMN_SUMMARY_WIDTH);
        this.getColumnModel().getColumn(3).setMinWidth(COLUMN_DESCRIPTION_WIDTH);
        this.setRowHeight(TABLE_ROW_HEIGHT);
        this.getTableHeader().setReorderingAllowed(false);
        createTableSorter();

        this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {

                // Only attempt to select a row if the table actually has rows (that were not filtered out)
                if (JiraIssueViewTable.this.getRowCount() > 0 && getSelectedRow() >= 0) {
                    // getSelectedRow is a view index, and sorting or filtering reorders view rows,
                    // so it must be mapped back to the model before reading the key.
                    int convertedRowIndex = convertRowIndexToModel(JiraIssueViewTable.this.getSelectedRow());
                    if (jiraIssueViewModel.getValueAt(convertedRowIndex, 0) != null) {
                        String lastSelectedIssueKey = String.valueOf(jiraIssueViewModel.getValueAt(convertedRowIndex, 0));
                        // If several issues share the key, the last match wins. If none matches,
                        // lastSelectedIssue keeps its previous value and that issue is opened.
                        for (JiraIssue currentJiraIssue : ownJiraIssues) {
                            if (currentJiraIssue.getKey().equals(lastSelectedIssueKey)) {
                                lastSelectedIssue = currentJiraIssue;
                            }
                        }
                        openIssueDetails(lastSelectedIssue, false);
                    }

                } else {
                    // An empty selection, or a table whose rows are all filtered out, clears the
                    // details view by passing null.
                    openIssueDetails(null, false);
                }
            }
        });

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // The first press already set lastSelectedIssue through the selection listener, so
                // a double click opens that issue.
                if (mouseEvent.getClickCount() == 2) {
                    openIssueDetails(lastSelectedIssue, true);
                }
            }
        });
    }

    /**
     * Getter
     *
     * @return returns the table sorter
     */
    public TableRowSorter<TableModel> getTableSorter() {
        return tableSorter;
    }

    /**
     * Getter
     *
     * @return returns selected issue
     */
    public JiraIssue getSelectedJiraIssue() {
        return lastSelectedIssue;
    }

    /**
     * Selects a row of the table to match the given issue key
     * @param key Key of the issue to select
     */
    public void setSelectedIssue(String key) {
        if (key != null && !key.isEmpty()) {
            for (int row = 0; row < jiraIssueViewModel.getRowCount(); row++) {
                if (String.valueOf(jiraIssueViewModel.getValueAt(row, 0)).equals(key)) {
                    // The model row is mapped to its view row because the sorter may place it
                    // elsewhere. If several rows carry the key, the last one stays selected.
                    setRowSelectionInterval(convertRowIndexToView(row), convertRowIndexToView(row));
                }
            }
        }
        // This also runs when key is null or empty and then scrolls to whatever row is currently
        // selected.
        scrollRectToVisible(getCellRect(getSelectedRow(), getSelectedColumn(), true));
    }

    /**
     * Adds the given issues to the table model and updates it. The table sorter will also get updated and sorts the entries according to
     * their issue key (descending).
     *
     * @param issues issues to add
     * @param hideDoneIssues true if closed issues should be hidden
     */
    public void updateTable(ArrayList<JiraIssue> issues, boolean hideDoneIssues) {

        // Store the loaded issues
        ownJiraIssues = issues;

        // The table stays unchanged if no issues were passed
        if (ownJiraIssues != null) {
            ArrayList<JiraIssue> issuesToAdd = new ArrayList<JiraIssue>();

            // Add all issues to the model
            for (JiraIssue currentJiraIssue : ownJiraIssues) {

                // Ignore all done issues if they should be hidden
                if (hideDoneIssues) {
                    // Only an exact, case-sensitive status of "Done" is hidden. Hidden issues stay
                    // in ownJiraIssues, so key lookups elsewhere can still find them.
                    if (!currentJiraIssue.getStatus().equals("Done")) {
                        issuesToAdd.add(currentJiraIssue);
                    }

                } else {
                    issuesToAdd.add(currentJiraIssue);
                }
            }

            jiraIssueViewModel.setIssues(issuesToAdd);
            // This event also reaches the listener above, which closes the details view when the
            // model is now empty.
            jiraIssueViewModel.fireTableDataChanged();

            // Need to sort the table again after the changes
            tableSorter.sort();
            // Rebuilding the model drops the selection, so the previously selected issue is
            // selected again here.
            setLastSelectedIssue();
        }
    }

    /**
     * Removes the selected Jira issues from the table. The corresponding JiraIssue objects will also be removed from preferences.
     */
    public void removeSelectedIssues() {
        int[] selectedRows = this.getSelectedRows();

        // Iterate backwards, so that the selected rows dont shift down with each iteration and a wrong row gets removed
        for (int selectedRowIndex = selectedRows.length - 1; selectedRowIndex >= 0; selectedRowIndex--) {
            // Each selected view row is mapped to its model row. Because the rows are taken from
            // the highest index down, each removal happens after the rows still to be handled.
            int convertedRowIndex = convertRowIndexToModel(selectedRows[selectedRowIndex]);
            String currentIssueKey = String.valueOf(jiraIssueViewModel.getValueAt(convertedRowIndex, 0));
            for (JiraIssue currentJiraIssue : ownJiraIssues) {
                if (currentJiraIssue.getKey().equals(currentIssueKey)) {
                    currentJiraIssue.removeFromPreferences();
                }
            }
            jiraIssueViewModel.removeIssue(convertedRowIndex);
        }
        setLastSelectedIssue();
    }

    /**
     * Show table issues according to the given regular expression. Gets applied to all columns.
     *
     * @param regex regular expression to filter by
     */
    public void setFilter(String regex) {
        if (tableSorter != null) {
            // "(?i)" - Case insensitive
            tableSorter.setRowFilter(RowFilter.regexFilter("(?i)" + regex));
            tableSorter.sort();
        }
    }

    /**
     * Opens the details of the currently selected issue, forcing the details view open.
     */
    public void openIssueDetails() {
        openIssueDetails(lastSelectedIssue, true);
    }

    /**
     * Open JiraIssueDetailsTopComponent and pass the given issue. If no issue is selected (table may be empty) then null will be passed
     */
    public void openIssueDetails(final JiraIssue issue, final boolean forceOpen) {

        ThreadUtils.runInDispatchThread(new Runnable() {
            @Override
            public void run() {
                // The details view is opened before the issue is passed to it.
                UIUtils.openJiraIssueDetailsTopComponent(forceOpen);
                JiraIssueDetailsTopComponent.getDefault().setIssue(issue);
            }
        }, false);
    }

    /**
     * Selects the row of the last selected issue, or the first row if that issue is no longer shown.
     *
     */
    private void setLastSelectedIssue() {
        // Once an issue has been selected, try to keep that issue selected
        if (lastSelectedIssue != null && !lastSelectedIssue.getKey().isEmpty()) {
            boolean foundLastSelectedIssue = false;
            for (int row = 0; row < jiraIssueViewModel.getRowCount(); row++) {
                if (String.valueOf(jiraIssueViewModel.getValueAt(row, 0)).equals(lastSelectedIssue.getKey())) {
                    int convertedRowIndex = this.convertRowIndexToView(row);

                    // Make sure the index is not out of bounds
                    if (convertedRowIndex >= 0 && convertedRowIndex < this.getRowCount()) {
                        setRowSelectionInterval(convertedRowIndex, convertedRowIndex);
                        foundLastSelectedIssue = true;
                    }
                }
            }
            // The first row is chosen only when an issue had been selected before. A table that
            // never had a selection stays unselected.
            if (!foundLastSelectedIssue && getRowCount() > 0) {
                setRowSelectionInterval(0, 0);
            }
        }
    }

    private void createTableSorter() {
        tableSorter = new TableRowSorter<TableModel>(this.getModel());
        this.setRowSorter(tableSorter);

        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // The default order is issue key (column 0), descending.
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
        tableSorter.setSortKeys(sortKeys);
        tableSorter.sort();
    }
}
