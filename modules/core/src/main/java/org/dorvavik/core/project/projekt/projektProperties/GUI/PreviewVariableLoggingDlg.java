/*
 * Displays a read-only preview of a variable log: the given file header followed by sample rows.
 * Below it are an explanatory note from the resource bundle and an OK button that disposes the
 * dialog. The caller constructs the dialog, which lays out the components, and then calls setData
 * to fill the preview.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public class PreviewVariableLoggingDlg extends JDialog {

    /** Creates new form PreviewVariableLoggingDlg */
    public PreviewVariableLoggingDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Joins the header and a block of fixed sample rows, separated by a blank line. When timeBased
     * is true, the rows show a time stamp, a terminal name and values sampled at intervals;
     * otherwise each row names a variable, its trigger event and the new value. A null header
     * appears as the text null, as Java string concatenation produces. Each call replaces the
     * whole preview.
     */
    public void setData(String fileHeader, boolean timeBased) {
    	
        String preview = fileHeader;

    	if (timeBased) {
			preview += "\n\n2010-05-02_13:37:42.3:'OPUSA3';80;42";
			preview += "\n2010-05-02_13:37:42.3:'OPUSA3';79;42";
			preview += "\n2010-05-02_13:37:43.3:'OPUSA3';79;43";

			preview += "\n2010-05-02_13:37:43.8:'OPUSA3';79;43";
		    
    	}
    	else {
    		preview += "\n\n2010-05-02_13:37:42.3:'@Terminal';onProjectStart;'OPUSA3'";
    		preview += "\n2010-05-02_13:37:42.4:'@KeyboardBacklightIntensity';onValueChange;79";
			preview += "\n2010-05-02_13:37:43.0:'@RTC_Seconds';onValueChange;43";
			preview += "\n2010-05-02_13:37:43.0:'@RTC_Seconds';onValueChange;44";
			preview += "\n2010-05-02_13:37:45.0:'@RTC_Seconds';onValueChange;45";

		}
       
        previewTextArea.setText(preview);
		

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        previewTextArea = new JTextArea();
        okButton = new JButton();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(PreviewVariableLoggingDlg.class, "PreviewVariableLoggingDlg.title")); // NOI18N

        previewTextArea.setColumns(20);
        previewTextArea.setRows(5);
        // Disabling the preview area prevents editing and focusing it.
        previewTextArea.setEnabled(false);
        previewTextArea.setName("PreviewVariableLoggingDlg_previewTextArea"); // NOI18N
        jScrollPane1.setViewportView(previewTextArea);

        okButton.setText(NbBundle.getMessage(PreviewVariableLoggingDlg.class, "PreviewVariableLoggingDlg.PreviewVariableLoggingDlg_okButton.text")); // NOI18N
        okButton.setName("PreviewVariableLoggingDlg_okButton"); // NOI18N
        // The listener only forwards to okButtonActionPerformed, which closes the dialog.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // The note area cannot be edited but stays enabled, and it wraps at word boundaries within
        // its three rows.
        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(3);
        jTextArea1.setText(NbBundle.getMessage(PreviewVariableLoggingDlg.class, "PreviewVariableLoggingDlg.jTextArea1.text")); // NOI18N
        jTextArea1.setWrapStyleWord(true);
        jScrollPane2.setViewportView(jTextArea1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both scroll panes share one column, 380 wide by default, that widens with the dialog.
        // The OK button stays 59 wide at the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically the preview is fixed at 259 high and the note at 70 after an 18 gap, and the
        // button follows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the dialog the same way as the window's close control, since both dispose it.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextArea1;
    private JButton okButton;
    private JTextArea previewTextArea;
    // End of variables declaration//GEN-END:variables

}
