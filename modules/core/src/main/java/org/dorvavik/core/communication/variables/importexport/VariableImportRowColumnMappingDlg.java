/*
 * Lets the user describe the layout of a CSV file of variables and turns its rows into import
 * data. The constructor builds the form and preselects a separator guessed from the first line.
 * Next commits any open table edit, reads the file again and splits every non-blank line from the
 * chosen first row with the chosen separator. Each line is then converted by
 * CommunicationImportLoader.loadVariablesFromCSV, using the column order taken from the mapping
 * table. The resulting DSVariable list goes through a CommunicationImportLoader into
 * WizardVariable entries, which the next dialog receives together with the file.
 */
package org.dorvavik.core.communication.variables.importexport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.dataImport.CommunicationImportLoader;
import org.dorvavik.core.communication.dataImport.handler.ImportManager;
import org.dorvavik.core.communication.dataImport.wizard.data.WizardVariable;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSVariable;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * First step of the CSV variable import. The user picks the separator, the row where the variable
 * data starts and which CSV column ("Column A" to "Column Z") holds each variable property. Next
 * reads the file, builds one variable per data row and opens the {@link VariableImportWidzard} on
 * top of this dialog. Import or Cancel in the wizard also closes this dialog, Back returns here.
 */
public class VariableImportRowColumnMappingDlg extends JDialog {

    /** Separators offered for the CSV file; the shown text of the tab is "Tab". */
    private static final String[] SEPARATORS = {";", ",", "Tab"};

    private final DmProjekt project;
    /**
     * May be null; then the file label is empty, readLines returns no lines and Next reports that
     * no variables were found.
     */
    private final File csvFile;

    /**
     * Holds the choice of CSV column per variable property; its row order fixes the order of
     * getColumnOrder.
     */
    private ColumnMapTable columnMapTable;
    private JComboBox<String> separatorComboBox;
    private JSpinner firstRowSpinner;
    private JButton nextButton;
    private JButton cancelButton;

    /**
     * @param parent  the parent frame
     * @param modal   true for a modal dialog
     * @param project the project the variables are imported into
     * @param csvFile the CSV file to import
     */
    public VariableImportRowColumnMappingDlg(Frame parent, boolean modal, DmProjekt project, File csvFile) {
        super(parent, modal);
        this.project = project;
        this.csvFile = csvFile;
        initComponents();
        // Runs after initComponents because the combo box must exist; the guess reads the file
        // once here.
        separatorComboBox.setSelectedItem(guessSeparator());
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Variable Import - Map CSV Columns");
        setMinimumSize(new Dimension(500, 500));

        JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.setBorder(BorderFactory.createTitledBorder("CSV-File"));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        settingsPanel.add(new JLabel("File:"), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        JLabel fileLabel = new JLabel(csvFile != null ? csvFile.getAbsolutePath() : "");
        fileLabel.setName("fileLabel"); // NOI18N
        settingsPanel.add(fileLabel, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        settingsPanel.add(new JLabel("Separator:"), c);
        c.gridx = 1;
        separatorComboBox = new JComboBox<>(SEPARATORS);
        separatorComboBox.setName("separatorComboBox"); // NOI18N
        settingsPanel.add(separatorComboBox, c);

        c.gridx = 0;
        c.gridy = 2;
        settingsPanel.add(new JLabel("First data row:"), c);
        c.gridx = 1;
        // Row 1 usually holds the column headers, so the data starts in row 2 by default.
        firstRowSpinner = new JSpinner(new SpinnerNumberModel(2, 1, Integer.MAX_VALUE, 1));
        firstRowSpinner.setName("firstRowSpinner"); // NOI18N
        settingsPanel.add(firstRowSpinner, c);

        columnMapTable = new ColumnMapTable(true);
        columnMapTable.setName("columnMapTable"); // NOI18N
        JScrollPane tableScrollPane = new JScrollPane(columnMapTable);
        tableScrollPane.setBorder(BorderFactory.createTitledBorder("Variable Property to CSV Column"));

        nextButton = new JButton("Next >");
        nextButton.setName("nextButton"); // NOI18N
        nextButton.addActionListener((ActionEvent evt) -> nextButtonActionPerformed());

        cancelButton = new JButton("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener((ActionEvent evt) -> dispose());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(nextButton);
        buttonPanel.add(cancelButton);

        JPanel contentPanel = new JPanel(new BorderLayout(0, 6));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(settingsPanel, BorderLayout.NORTH);
        contentPanel.add(tableScrollPane, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(contentPanel);
        getRootPane().setDefaultButton(nextButton);
        pack();
    }

    /**
     * The separator that occurs most often in the first line of the file; ";" when the file
     * cannot be read or the line has none of them.
     */
    private String guessSeparator() {
        // ";" is the result unless the first line shows clearly more commas or tabs.
        String separator = SEPARATORS[0];
        List<String> lines = readLines();
        if (!lines.isEmpty()) {
            String firstLine = lines.get(0);
            // Only the first line is counted, which in most files is the header row.
            int semicolons = count(firstLine, ';');
            int commas = count(firstLine, ',');
            int tabs = count(firstLine, '\t');
            // Ties favour ";" and then ",": 3 commas and 3 tabs with no semicolons give ",", while
            // 2 semicolons and 2 commas give ";".
            if (commas > semicolons && commas >= tabs) {
                separator = SEPARATORS[1];
            } else if (tabs > semicolons && tabs > commas) {
                separator = SEPARATORS[2];
            }
        }
        return separator;
    }

    private static int count(String text, char ch) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ch) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lines of the CSV file, read as UTF-8 or, if that fails, as ISO-8859-1. An unreadable file
     * gives an empty list.
     */
    private List<String> readLines() {
        List<String> lines = new ArrayList<>();
        if (csvFile != null) {
            try {
                // readAllLines decodes UTF-8 strictly and throws MalformedInputException on
                // invalid bytes. ISO-8859-1 maps every byte, so the second read fails only on I/O
                // errors.
                lines = Files.readAllLines(csvFile.toPath(), StandardCharsets.UTF_8);
            } catch (MalformedInputException ex) {
                try {
                    lines = Files.readAllLines(csvFile.toPath(), StandardCharsets.ISO_8859_1);
                } catch (IOException ex2) {
                    // The error is only printed, and the empty list is returned, so callers treat
                    // it like an empty file.
                    SystemUtils.printStackTrace(ex2, false);
                }
            } catch (IOException ex) {
                // Same as for the retry: print the error and return the empty list.
                SystemUtils.printStackTrace(ex, false);
            }
        }
        return lines;
    }

    /**
     * Splits one CSV line. Fields may be enclosed in double quotes, inside which the separator
     * does not split and "" stands for one quote. Surrounding blanks are removed from each field.
     */
    private static String[] splitLine(String line, char separator) {
        // With ';', the line a; "b;c" ;"x""y" gives "a", "b;c" and x"y. The quote characters are
        // dropped wherever they open or close a quoted part.
        ArrayList<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (quoted) {
                // Two quotes in a row inside a quoted part add one quote and skip the second; a
                // single quote ends the quoted part.
                if (ch == '"') {
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        field.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    field.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == separator) {
                // A separator outside quotes ends the field, so two separators in a row give an
                // empty field.
                fields.add(field.toString().trim());
                field.setLength(0);
            } else {
                field.append(ch);
            }
        }
        // The last field is added after the loop since no separator follows it; n unquoted
        // separators always give n+1 fields, and an empty line gives one empty field.
        fields.add(field.toString().trim());
        return fields.toArray(new String[0]);
    }

    /**
     * Column number (0 for "Column A") chosen for each variable property, in the order of the
     * mapping table, which is the order CommunicationImportLoader.loadVariablesFromCSV expects.
     */
    private List<Integer> getColumnOrder() {
        List<Integer> columnOrder = new ArrayList<>();
        for (ColumnMapTable.ListOfVariableProperties property : columnMapTable.getPropertiesList()) {
            String columnName = property.getColumnName();
            int columnNo = -1;
            if (columnName != null && !columnName.isEmpty()) {
                // Only the last character counts: "Column C" gives 'C' - 'A' = 2. A null or empty
                // choice gives -1.
                columnNo = columnName.charAt(columnName.length() - 1) - 'A';
            }
            columnOrder.add(columnNo);
        }
        return columnOrder;
    }

    private char getSeparator() {
        String separator = (String) separatorComboBox.getSelectedItem();
        // The item "Tab" stands for the tab character; the other items are the separator character
        // itself.
        return SEPARATORS[2].equals(separator) ? '\t' : separator.charAt(0);
    }

    private void nextButtonActionPerformed() {
        // A cell still being edited holds the last choice of the user.
        if (columnMapTable.isEditing()) {
            // stopCellEditing writes the editor's value into the table before getColumnOrder reads
            // it.
            columnMapTable.getCellEditor().stopCellEditing();
        }

        // The file is read again here, so the rows match its contents at the time Next is pressed.
        List<String> lines = readLines();
        // The spinner counts from 1, so list index firstRow - 1 is the first line used; the
        // default 2 skips index 0, the header. A first row past the end of the file gives no
        // variables.
        int firstRow = (Integer) firstRowSpinner.getValue();
        char separator = getSeparator();
        List<Integer> columnOrder = getColumnOrder();

        ArrayList<DSVariable> dsVariables = new ArrayList<>();
        for (int row = firstRow - 1; row < lines.size(); row++) {
            String line = lines.get(row);
            // Blank lines are skipped so they do not become empty variables; the row count of the
            // file therefore may exceed the variable count.
            if (!line.trim().isEmpty()) {
                // Fields are matched to properties by position through columnOrder, one DSVariable
                // per line.
                dsVariables.add(CommunicationImportLoader.loadVariablesFromCSV(splitLine(line, separator), columnOrder));
            }
        }

        // With no data rows the user gets an error and this dialog stays open to change the
        // settings.
        if (dsVariables.isEmpty()) {
            CommonUtils.showOptionDialog("No variables found in file " + (csvFile != null ? csvFile.getName() : "")
                    + " from row " + firstRow + " on.", "Error");
            return;
        }

        CommunicationImportLoader variableLoader = new CommunicationImportLoader(project, ImportManager.ImportFileType.CSV);
        variableLoader.setDsVariables(dsVariables);
        // getImportVariableList is read only after load has run on the Variables group.
        variableLoader.load(CommunicationImportLoader.GroupToLoad.Variables);
        ArrayList<WizardVariable> variableToImportList = variableLoader.getImportVariableList();

        // This dialog is passed as the wizard's owner, together with the project and the prepared
        // variable list.
        VariableImportWidzard importDialog = new VariableImportWidzard(this, true, project, variableToImportList);
        importDialog.setFile(csvFile);
        UIUtils.decorateDialog(this, importDialog, BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        importDialog.setVisible(true);
    }
}
