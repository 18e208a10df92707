/*
 * Shows license text read from a given file and records acceptance in the preferences. The
 * constructor builds the widgets, attaches a listener to the vertical scroll bar, then fills the
 * text pane from the file. The Accept button starts disabled and is enabled only once the scroll
 * bar reaches its end. Accept stores EULAAccepted as true and closes the dialog, while Decline or
 * closing the window only disposes it.
 */
package org.dorvavik.core.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.utilities.system.SystemUtils;

public class EULAConfirmDlg extends JDialog {

	/**
	 * Text file shown in the pane; it is read once, in the constructor.
	 */
	private File eula;

	private JButton btnAccept;
	private JButton btnDecline;
	private JScrollPane scpEULA;
	private JTextPane txtEULA;
	
	public EULAConfirmDlg(Frame parent, boolean modal, File eula) {
		
		super(parent, modal);
		
		this.eula = eula;
		
		// The widgets must exist before the listener is attached to scpEULA and before txtEULA is
		// filled.
		initComponents();
		
		//listen to the scrollbar and enable the accept button
		//when the user has effectively scrolled to bottom
		scpEULA.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			
			@Override
			public void adjustmentValueChanged(AdjustmentEvent ev) {

				// Events fired while the user is still dragging the thumb are skipped, so only the
				// settled position is checked.
				if(!ev.getValueIsAdjusting()) {
					JScrollBar scrollBar = (JScrollBar) ev.getAdjustable();
					
					int extent = scrollBar.getModel().getExtent();
					int maximum = scrollBar.getModel().getMaximum();
					int value = ev.getValue();
					
					// The bottom is reached when the visible extent plus the position equals the
					// maximum: with extent 400 and maximum 1000, value 600 enables Accept, while
					// value 599 does not.
					if((extent + value) == maximum) {
						// Nothing disables the button again, so scrolling back up keeps Accept
						// available.
						btnAccept.setEnabled(true);
					}
				}
				
			}
		});
		
		// read the eula and write it to the text pane
		txtEULA.setText(readEULA());
		
	}//EULAConfirmDlg
	

	/**
	 * Returns the file's lines, each followed by a newline whatever terminator the file used. A
	 * missing file or a read error yields whatever was collected so far, possibly an empty string,
	 * and the error is only printed.
	 */
	private String readEULA() {
		
		StringBuilder eulaText = new StringBuilder();
		
		if (eula.exists()) {
			
			try {
				
				FileReader fr = new FileReader(eula);
				BufferedReader br = new BufferedReader(fr);
				
				String nextLine = br.readLine();
				while (nextLine != null) {
					eulaText.append(nextLine);
					eulaText.append("\n");
					
					nextLine = br.readLine();
				}
				
				
			} catch (FileNotFoundException ex) {
				
				SystemUtils.printStackTrace(ex, true);
				
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
			}
		}
		
		return eulaText.toString();
	}//readEULA()
	
    private void initComponents() {

        scpEULA = new JScrollPane();
        txtEULA = new JTextPane();
        btnAccept = new JButton();
        btnDecline = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(EULAConfirmDlg.class, "EULAConfirmDlg.title")); // NOI18N
        setName("dlgEULA"); // NOI18N

        scpEULA.setName("scpEULA"); // NOI18N

        txtEULA.setName("txtEULA"); // NOI18N
        scpEULA.setViewportView(txtEULA);

        org.openide.awt.Mnemonics.setLocalizedText(btnAccept, NbBundle.getMessage(EULAConfirmDlg.class, "EULAConfirmDlg.btnAccept.text")); // NOI18N
        // Stays disabled until the scroll listener sees the end of the text.
        btnAccept.setEnabled(false);
        btnAccept.setName("btnAccept"); // NOI18N
        btnAccept.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAcceptActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btnDecline, NbBundle.getMessage(EULAConfirmDlg.class, "EULAConfirmDlg.btnDecline.text")); // NOI18N
        btnDecline.setName("btnDecline"); // NOI18N
        btnDecline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeclineActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scpEULA)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 523, Short.MAX_VALUE)
                        .addComponent(btnDecline)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAccept)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scpEULA, GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnAccept)
                    .addComponent(btnDecline))
                .addContainerGap())
        );

        setSize(new Dimension(700, 529));
        // Centres the dialog on the screen, since null is passed instead of the parent.
        setLocationRelativeTo(null);
    }

    private void btnAcceptActionPerformed(ActionEvent evt) {
    	
    	// Only this path writes the EULAAccepted flag; declining or closing the window leaves any
    	// stored value as it was.
    	DorvavikPreferences.setBoolean("EULAAccepted", true);
    	
    	this.dispose();
        
    }

    private void btnDeclineActionPerformed(ActionEvent evt) {
    	this.dispose();
    }
    
}//class
