package org.dorvavik.reporting.issueview;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the Jira issues table in the {@link JiraIssueViewTopComponent}.
 *
 */
public class JiraIssueViewTableModel extends AbstractTableModel {

    /**
     * Key column name.
     */
    private static final String COLUMN_KEY = "Key";
    /**
     * Type column name.
     */
    private static final String COLUMN_TYPE = "Type";
    /**
     * Summary column name.
     */
    private static final String COLUMN_SUMMARY = "Summary";
    /**
     * Description column name.
     */
    private static final String COLUMN_DESCRIPTION = "Description";
    /**
     * Created column name.
     */
    private static final String COLUMN_CREATED = "Created";
    /**
     * Updated column name.
     */
    private static final String COLUMN_UPDATED = "Updated";
    /**
     * Status column name.
     */
    private static final String COLUMN_STATUS = "Status";
    /**
     * Resolution column name.
     */
    private static final String COLUMN_RESOLUTION = "Resolution";
    /**
     * Fix Version(s) column name.
     */
    private static final String COLUMN_FIX_VERSIONS = "Fix Version(s)";
    /**
     * Array of column names which are displayed in the table.
     */
    private final String[] columnNames;
    /**
     * List of column names which are displayed in the table.
     */
    private final ArrayList<String> columnsList;
    /**
     * List of Jira issues which are displayed in the table.
     */
    private ArrayList<JiraIssue> issues;

    /**
     * Creates the table model.
     */
    public JiraIssueViewTableModel() {
        // The column order set below defines the column indices that the table relies on: 0 Key, 1
        // Type, 2 Summary, 3 Description.
        columnsList = new ArrayList<>();
        issues = new ArrayList<>();
        // add all columns which are listed here to the table
        columnNames = new String[]{COLUMN_KEY, COLUMN_TYPE, COLUMN_SUMMARY, COLUMN_DESCRIPTION, COLUMN_CREATED,
                COLUMN_UPDATED, COLUMN_STATUS, COLUMN_RESOLUTION, COLUMN_FIX_VERSIONS};
        columnsList.addAll(Arrays.asList(columnNames));
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        // The row count follows the current list. setIssues fires no event, so a caller must
        // notify listeners after replacing the list.
        return issues.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return columnsList.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column) {
        return columnsList.get(column);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // An empty string is returned for a null issue entry or a column name with no case below.
        String valueAt = "";
        // get the issue by the row index
        JiraIssue issue = issues.get(rowIndex);
        if (issue != null) {
            // Columns are resolved by name, so reordering the column array only changes positions,
            // not which value a column shows.
            switch (getColumnName(columnIndex)) {
                case COLUMN_KEY:
                    valueAt = issue.getKey();
                    break;
                case COLUMN_TYPE:
                    valueAt = issue.getType();
                    break;
                case COLUMN_SUMMARY:
                    valueAt = issue.getSummary();
                    break;
                case COLUMN_DESCRIPTION:
                    valueAt = issue.getDescription();
                    break;
                case COLUMN_CREATED:
                    valueAt = issue.getCreated();
                    break;
                case COLUMN_UPDATED:
                    valueAt = issue.getUpdated();
                    break;
                case COLUMN_STATUS:
                    valueAt = issue.getStatus();
                    break;
                case COLUMN_RESOLUTION:
                    valueAt = issue.getResolution();
                    break;
                case COLUMN_FIX_VERSIONS:
                    valueAt = issue.getFixVersion();
                    break;
                default:
                    break;
            }
        }
        return valueAt;
    }

    /**
     * Sets the issues which are displayed in the table.
     *
     * @param issues the Jira issues to set.
     */
    public void setIssues(ArrayList<JiraIssue> issues) {
        // The given list is stored as is, not copied, and no change event is fired.
        this.issues = issues;
    }

    /**
     * Remove an issue at the given index.
     *
     * @param index the index.
     */
    public void removeIssue(int index) {
        // The row is removed before the event is fired, so listeners such as the row sorter
        // already see the shorter list.
        issues.remove(index);
        fireTableRowsDeleted(index, index);
    }
}
