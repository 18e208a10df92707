/*
 * A modal or modeless dialog for picking a day from a month grid, working on a private clone of
 * the calendar it is given. The constructor builds the widgets and the first grid; after that,
 * each change of month, year or day writes into that calendar and rebuilds the grid through
 * updateDays. The updating flag stops the listeners from reacting while updateDays sets the month
 * combo box and the year spinner itself. After showDateChooser returns, callers read isOKClicked
 * and then getCurrentDate.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Small calendar for picking the project date. Month and year are chosen at the top, the day in
 * the month grid below. After showDateChooser returns, isOKClicked tells whether a date was
 * taken, and getCurrentDate returns it in the given format.
 */
public class DateChooserDlg extends JDialog {

    /**
     * A clone of the caller's calendar, so picking days never changes the caller's object; it is a
     * new calendar when none is given.
     */
    private final GregorianCalendar calendar;
    private final SimpleDateFormat dateFormat;
    private boolean okClicked;

    private JComboBox<String> cmbMonth;
    private JSpinner spnYear;
    private JPanel dayPanel;
    private JButton okBtn;
    private JButton cancelBtn;
    /**
     * True while updateDays runs, so the month and year listeners ignore the changes that
     * updateDays makes to the combo box and spinner.
     */
    private boolean updating;

    public DateChooserDlg(Frame parent, boolean modal, GregorianCalendar calendar, SimpleDateFormat dateFormat) {
        super(parent, modal);
        this.calendar = (calendar != null) ? (GregorianCalendar) calendar.clone() : new GregorianCalendar();
        this.dateFormat = (dateFormat != null) ? dateFormat : new SimpleDateFormat("dd.MM.yyyy");
        this.okClicked = false;
        initComponents();
        // The grid must be filled before pack so the dialog's first size already includes the day
        // buttons.
        updateDays();
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Shows the dialog; it blocks when the dialog is modal.
     */
    public void showDateChooser() {
        // Reset on every show, so a dialog shown again reports OK only if OK is clicked again.
        okClicked = false;
        setVisible(true);
    }

    public boolean isOKClicked() {
        return okClicked;
    }

    /**
     * @return the chosen date formatted with the format given to the constructor
     */
    public String getCurrentDate() {
        return dateFormat.format(calendar.getTime());
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Choose Date");
        setName("DateChooserDlg");

        String[] monthNames = new String[12];
        // DateFormatSymbols.getMonths returns 13 entries, the last one empty in the Gregorian
        // calendar, so only the first 12 go into the combo box and its indexes match
        // Calendar.MONTH.
        System.arraycopy(new DateFormatSymbols().getMonths(), 0, monthNames, 0, 12);
        cmbMonth = new JComboBox<>(monthNames);
        cmbMonth.setName("DateChooserDlg_cmbMonth");
        cmbMonth.setSelectedIndex(calendar.get(Calendar.MONTH));
        cmbMonth.addActionListener(e -> monthOrYearChanged());

        // The year is limited to 1900..9999; SpinnerNumberModel throws IllegalArgumentException if
        // the calendar's year lies outside that range.
        spnYear = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.YEAR), 1900, 9999, 1));
        spnYear.setName("DateChooserDlg_spnYear");
        // The "#" pattern shows the year without a grouping separator, so it reads 2024 and not
        // 2,024.
        spnYear.setEditor(new JSpinner.NumberEditor(spnYear, "#"));
        spnYear.addChangeListener(e -> monthOrYearChanged());

        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        headerPanel.add(cmbMonth);
        headerPanel.add(spnYear);

        // Zero rows with 7 columns lets the grid grow as many rows as the weekday header, the
        // blanks and the days need.
        dayPanel = new JPanel(new GridLayout(0, 7, 2, 2));
        dayPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        okBtn = new JButton("OK");
        okBtn.setName("DateChooserDlg_okBtn");
        okBtn.addActionListener(this::okBtnActionPerformed);
        cancelBtn = new JButton("Cancel");
        cancelBtn.setName("DateChooserDlg_cancelBtn");
        cancelBtn.addActionListener(this::cancelBtnActionPerformed);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okBtn);
        buttonPanel.add(cancelBtn);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(dayPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okBtn);
    }

    /**
     * Keeps the chosen day where possible; a day beyond the end of the new month becomes its last
     * day (31 January to February gives 28 or 29 February).
     */
    private void monthOrYearChanged() {
        // updateDays sets the combo box and the spinner, and both fire this method; without the
        // guard each rebuild would start another.
        if (updating) {
            return;
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the year and month change, so a lenient calendar cannot roll
        // over; from 31 January, setting February directly would move on into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, ((Number) spnYear.getValue()).intValue());
        calendar.set(Calendar.MONTH, cmbMonth.getSelectedIndex());
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateDays();
    }

    /**
     * Rebuilds the grid: weekday names, blanks up to the first weekday, then one button per day.
     */
    private void updateDays() {
        updating = true;
        dayPanel.removeAll();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // This turns the column index into a Calendar weekday from 1 to 7, starting at the
            // locale's first day; with Monday (2) first, column 6 gives (2 - 1 + 6) % 7 + 1 = 1,
            // Sunday. The short weekday names are indexed 1..7 in the same way.
            int weekday = ((firstDayOfWeek - 1 + i) % 7) + 1;
            dayPanel.add(new JLabel(weekdays[weekday], SwingConstants.CENTER));
        }
        GregorianCalendar firstOfMonth = (GregorianCalendar) calendar.clone();
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        // This counts the empty cells before day 1; a month starting on Wednesday (4) with Monday
        // (2) first gets (4 - 2 + 7) % 7 = 2 blanks, and one starting on the first weekday gets 0.
        int blanks = (firstOfMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            dayPanel.add(new JLabel());
        }
        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            final int currentDay = day;
            JToggleButton dayButton = new JToggleButton(String.valueOf(day));
            dayButton.setName("DateChooserDlg_day" + day);
            dayButton.setSelected(day == selectedDay);
            // The grid is rebuilt after a day is clicked, so only the new day's toggle button is
            // selected.
            dayButton.addActionListener((ActionEvent e) -> {
                calendar.set(Calendar.DAY_OF_MONTH, currentDay);
                updateDays();
            });
            dayPanel.add(dayButton);
        }
        // The header follows the calendar while updating is still true, so these calls do not
        // reach monthOrYearChanged.
        cmbMonth.setSelectedIndex(calendar.get(Calendar.MONTH));
        spnYear.setValue(calendar.get(Calendar.YEAR));
        dayPanel.revalidate();
        dayPanel.repaint();
        updating = false;
    }

    private void okBtnActionPerformed(ActionEvent evt) {
        okClicked = true;
        dispose();
    }

    private void cancelBtnActionPerformed(ActionEvent evt) {
        okClicked = false;
        dispose();
    }
}
