/*
 * Lets the user pick an alarm number from a spinner limited to the template range, and keeps OK
 * disabled while the value matches a number already in use. The constructor clamps the range,
 * builds the widgets with the first free number preselected, binds Escape and Enter, and runs the
 * first check. Every later spinner change reruns checkAlarmNumber, which switches OK on or off and
 * sets the warning text. OK copies the spinner value into alarmNumber before disposing, and the
 * caller reads it with getAlarmNumber after the modal dialog returns.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.dorvavik.core.project.workflow.gui.WorkflowDialog;

/**
 * Asks for the number of a new alarm. The number must lie between the minimum and maximum of the
 * alarm template and must not be used by another alarm of the project. The first free number is
 * proposed. getAlarmNumber returns 0 when the dialog was cancelled.
 */
public class AlarmNumberDlg extends WorkflowDialog {

    /**
     * Numbers already taken by other alarms. Each check looks a number up with contains, so the
     * int is boxed and compared by value.
     */
    private final ArrayList<Integer> usedAlarmNumbers;
    private final int minAlarmNumber;
    private final int maxAlarmNumber;
    /**
     * Only OK sets this, so it stays 0 when the window is closed from its frame.
     */
    private int alarmNumber;

    public AlarmNumberDlg(Frame parent, boolean modal, ArrayList<Integer> usedAlarmNumbers, int minAlarmNumber, int maxAlarmNumber) {
        super(parent, modal);
        // A null list is treated as no numbers in use.
        this.usedAlarmNumbers = (usedAlarmNumbers != null) ? usedAlarmNumbers : new ArrayList<Integer>();
        this.minAlarmNumber = minAlarmNumber;
        // A maximum below the minimum is raised to the minimum, because SpinnerNumberModel rejects
        // a start value outside min..max. For example, min 5 and max 3 leave 5 as the single
        // choice.
        this.maxAlarmNumber = Math.max(minAlarmNumber, maxAlarmNumber);
        this.alarmNumber = 0;
        initComponents();
        setLocationRelativeTo(parent);

        Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The cancel handler never reads its event argument, so null is enough.
                cancelBtnActionPerformed(null);
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Registered on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape cancels
        // whichever child has focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        getRootPane().getActionMap().put("escape", escapeAction);
        // Enter triggers OK through the default button.
        getRootPane().setDefaultButton(okBtn);
        // This has to run after initComponents, because it uses okBtn and lblInfo. The change
        // listener fires only on later changes, so without this call a preselected number that is
        // already used would leave OK enabled.
        checkAlarmNumber();
    }

    /**
     * @return the chosen alarm number, or 0 if the dialog was cancelled
     */
    public int getAlarmNumber() {
        return alarmNumber;
    }

    /**
     * The smallest number in range that no alarm uses yet, or the minimum if all are taken.
     */
    private int getFirstFreeAlarmNumber() {
        // Example: a range of 1 to 10 with used numbers [1, 2, 4] returns 3.
        for (int number = minAlarmNumber; number <= maxAlarmNumber; number++) {
            if (!usedAlarmNumbers.contains(number)) {
                return number;
            }
        }
        // When every number is taken, the minimum is returned. Since it is in use, the first check
        // disables OK.
        return minAlarmNumber;
    }

    private void initComponents() {
        lblAlarmNumber = new JLabel();
        // The start value always lies in the range, because getFirstFreeAlarmNumber returns only
        // numbers from minAlarmNumber to maxAlarmNumber.
        spnAlarmNumber = new JSpinner(new SpinnerNumberModel(getFirstFreeAlarmNumber(), minAlarmNumber, maxAlarmNumber, 1));
        lblInfo = new JLabel();
        okBtn = new JButton();
        cancelBtn = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alarm Number");
        setName("AlarmNumberDlg");

        lblAlarmNumber.setText("Alarm Number (" + minAlarmNumber + " - " + maxAlarmNumber + "):");
        spnAlarmNumber.setName("AlarmNumberDlg_spnAlarmNumber");
        spnAlarmNumber.addChangeListener(e -> checkAlarmNumber());
        // A single space gives the label the height of one text line, so the packed dialog already
        // has room for the warning.
        lblInfo.setText(" ");
        lblInfo.setName("AlarmNumberDlg_lblInfo");

        okBtn.setText("OK");
        okBtn.setName("AlarmNumberDlg_okBtn");
        okBtn.addActionListener(this::okBtnActionPerformed);
        cancelBtn.setText("Cancel");
        cancelBtn.setName("AlarmNumberDlg_cancelBtn");
        cancelBtn.addActionListener(this::cancelBtnActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(lblAlarmNumber)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(spnAlarmNumber, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
                                .addComponent(lblInfo, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(okBtn)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cancelBtn)))
                        .addContainerGap())
        );
        // OK and Cancel get the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelBtn, okBtn});
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblAlarmNumber)
                                .addComponent(spnAlarmNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblInfo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(okBtn)
                                .addComponent(cancelBtn))
                        .addContainerGap())
        );
        // Sizes the dialog from its preferred sizes. The constructor calls setLocationRelativeTo
        // after this, so it centres the final size.
        pack();
    }

    /**
     * OK is enabled only for a number that no other alarm uses.
     */
    private void checkAlarmNumber() {
        int number = ((Number) spnAlarmNumber.getValue()).intValue();
        boolean used = usedAlarmNumbers.contains(number);
        lblInfo.setText(used ? "Alarm number " + number + " is already used by another alarm." : " ");
        okBtn.setEnabled(!used);
    }

    private void okBtnActionPerformed(ActionEvent evt) {
        alarmNumber = ((Number) spnAlarmNumber.getValue()).intValue();
        setCancelled(false);
        dispose();
    }

    private void cancelBtnActionPerformed(ActionEvent evt) {
        // Resets the result so that a cancel reports 0 even after an earlier OK.
        alarmNumber = 0;
        dispose();
    }

    private JButton cancelBtn;
    private JLabel lblAlarmNumber;
    private JLabel lblInfo;
    private JButton okBtn;
    private JSpinner spnAlarmNumber;
}
