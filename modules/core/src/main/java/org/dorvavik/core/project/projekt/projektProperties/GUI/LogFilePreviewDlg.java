/*
 * Shows a dialog whose text area holds the log-file header read from the logging properties. The
 * text area sits inside a titled panel above an OK button. The constructor builds the layout
 * first, because the text area exists only after initComponents. parseLinePrefix separately turns
 * a line-prefix pattern into a sample string of fixed digits.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVariableLoggingProperties;

public class LogFilePreviewDlg extends JDialog {

    /** Creates new form LogFilePreviewDlg */
    public LogFilePreviewDlg(Frame parent, boolean modal, DmVariableLoggingProperties varLogProperties) {
        super(parent, modal);
        initComponents();
        
        // The Log File Header property must be a String or null, and a null value leaves the text
        // area empty.
        String varHeader =  (String) varLogProperties.getPropertyValue("Log File Header");
        logFilePreviewTextArea.setText(varHeader);
        
        ((Integer) varLogProperties.getPropertyValue("Logging Type")).intValue();
        
    }
    
    /**
     * Appends one fixed digit sample for each tag found, in the fixed order year, month, day,
     * hour, minute, second, tenth. Tag order and repeats make no difference, and text between tags
     * is dropped. For example, <mm>-<hh> yields the hour sample followed by the minute sample with
     * no dash. A null or tag-free prefix yields an empty string.
     */
    public String parseLinePrefix(String linePrefix) {
    	
    	
    	
    	String val = "";
    	
    	String prefix = linePrefix;
    	
    	for (int i = 0; prefix != null && i < prefix.length(); i++) {
    		int startIndex = prefix.indexOf('<');
    		int endIndex = prefix.indexOf('>');
    		
    		if (startIndex >= 0 && endIndex >= startIndex) {
    			prefix.subSequence(startIndex, endIndex);
    		}
    	}
    	
        if (linePrefix != null) {
           String YEAR = "<YYYY>";
           if (linePrefix.contains(YEAR)) {
        	   val += "2010";
           }
           
           String MONTH = "<MM>";
           if (linePrefix.contains(MONTH)) {
        	   val += "05";
           }
           
           String DATE = "<DD>";
           if (linePrefix.contains(DATE)) {
        	   val += "02";
           }
           
           String HOUR = "<hh>";
           if (linePrefix.contains(HOUR)) {
        	   val += "13";
           }
           
           String MIN = "<mm>";
           if (linePrefix.contains(MIN)) {
        	   val += "37";
           }
           
           String SEC = "<ss>";
           if (linePrefix.contains(SEC)) {
        	   val += "56";
           }
           
           // The tenth-of-second tag adds a single digit, unlike the two- or four-digit fields
           // above.
           String STEN = "<s/10>";
           if (linePrefix.contains(STEN)) {
        	   val += "6";
           }
        }

    	
    	return val;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        logFilePreviewTextArea = new JTextArea();
        okButton = new JButton();

        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Texts come from the class's resource bundle under these keys, so a renamed key must also
        // be renamed in the bundle.
        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(LogFilePreviewDlg.class, "LogFilePreviewDlg.LogFilePreviewDlg_ jPanel1.border.title")));
        jPanel1.setName("LogFilePreviewDlg_ jPanel1"); // NOI18N

        logFilePreviewTextArea.setColumns(20);
        logFilePreviewTextArea.setRows(5);
        logFilePreviewTextArea.setName("LogFilePreviewDlg_ logFilePreviewTextArea"); // NOI18N
        jScrollPane1.setViewportView(logFilePreviewTextArea);

        // The scroll pane fills the panel, with a preferred size of 364 by 230 and room to grow.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
        );

        okButton.setText(NbBundle.getMessage(LogFilePreviewDlg.class, "LogFilePreviewDlg.LogFilePreviewDlg_ okButton.text")); // NOI18N
        okButton.setName("LogFilePreviewDlg_ okButton"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the panel sits between container gaps, and the OK button is held at 60 wide
        // and pushed right with a 26 gap after it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(314, Short.MAX_VALUE)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );
        // Vertically the panel comes first, then the button after a related gap, with any slack at
        // the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sets the dialog to the layout's preferred size, and that size then stays because
        // the dialog is not resizable.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextArea logFilePreviewTextArea;
    private JButton okButton;
    // End of variables declaration//GEN-END:variables

}
