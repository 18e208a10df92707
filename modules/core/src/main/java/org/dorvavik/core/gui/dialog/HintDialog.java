/*
 * Shows a hint as an optional picture above wrapped text, with a checkbox whose state is saved as
 * a boolean preference under the hint's id. At most one instance exists at a time:
 * createHintDialog builds it only while the static INSTANCE is empty and returns null otherwise,
 * and dispose empties it again. Callers set the text and image after creation, and each setter
 * packs the dialog to fit the new content. The checkbox writes the preference only when toggled,
 * so a hint closed without touching it leaves the stored value unchanged.
 */
package org.dorvavik.core.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.utilities.ui.UIUtils;

public class HintDialog extends JDialog {

	/**
	 * Holds the dialog currently open, or null once it has been disposed; it is static and
	 * unsynchronized, so it is shared by every caller.
	 */
	private static HintDialog INSTANCE;
	
	/**
	 * Preference key written when the checkbox changes.
	 */
	private final String id;
	private BufferedImage image;
	
	private JButton btnOK;
	private JCheckBox chkShowAgain;
	private JLabel lblText;
	private JPanel pnlImage;

	/**
	 * Returns the new dialog on the first call, or null while an earlier one is still undisposed,
	 * so callers must check for null. In that case the modal and id of the refused call are
	 * ignored.
	 */
	public static HintDialog createHintDialog(java.awt.Frame parent, boolean modal, String id) {
		if(INSTANCE == null) {
			INSTANCE = new HintDialog(parent, modal, id);
			
			//general settings for all Dorvavik dialogs
			INSTANCE.setResizable(false);
			UIUtils.decorateDialog(parent, INSTANCE);
			
			return INSTANCE;
		}
		
		return null;
	}
	
	/**
	 * Paints the outer dialog's image unscaled at its top-left corner; setImage sizes pnlImage to
	 * match.
	 */
	class ImagePanel extends JPanel {
        @Override
        protected void paintComponent( Graphics g ) {
            super.paintComponent( g );
            
            g.drawImage(image,0,0,this);
        }
    }
	
	/**
	 * Private so that instances come only through createHintDialog, which keeps INSTANCE in step.
	 */
	private HintDialog(java.awt.Frame parent, boolean modal, String id) {
		super(parent, modal);
		this.id = id;
        initComponents();
	}
	

	
    public String getText() {
    	return lblText.getText();
    }
    public void setText(String text) {
    	// The html wrapper lets the JLabel wrap long text over several lines instead of one; pack
    	// then resizes the dialog to the new label size.
    	lblText.setText("<html>" + text + "</html>");
    	
    	//small hack to adjust dialog box size to the contents
    	pack();
    }
    
    public Image getImage() {
    	return image;
    }


	/**
	 * Sizes pnlImage to the image's exact pixel size and then repacks: a 300 by 120 image gives a
	 * 300 by 120 panel. A null image throws NullPointerException at getWidth after the field has
	 * already been set.
	 */
	public void setImage(BufferedImage image) {
		
		// Get the image that we will actually paint in pnlImage
		this.image = image;

		// Set pnlImage to the image size
		Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
		pnlImage.setSize(imageSize);
		pnlImage.setPreferredSize(imageSize);
		
		pack();
	}



	@Override
	public void dispose() {
		super.dispose();
		
		// Clearing the slot lets the next createHintDialog call build a new dialog. OK comes here,
		// and so does the window close button through DISPOSE_ON_CLOSE.
		INSTANCE = null; //enforce singleton pattern
	}

	             
	private void initComponents() {

        chkShowAgain = new JCheckBox();
        lblText = new JLabel();
        pnlImage = pnlImage = new ImagePanel();
        btnOK = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMaximumSize(new Dimension(450, 800));
        setResizable(false);

        // Selected before the listener is added, so this initial state writes nothing to the
        // preferences.
        chkShowAgain.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(chkShowAgain, org.openide.util.NbBundle.getMessage(HintDialog.class, "HintDialog.chkShowAgain.text")); // NOI18N
        chkShowAgain.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                chkShowAgainItemStateChanged(evt);
            }
        });
        chkShowAgain.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkShowAgainActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(lblText, org.openide.util.NbBundle.getMessage(HintDialog.class, "HintDialog.lblText.text")); // NOI18N
        lblText.setPreferredSize(null);

        GroupLayout pnlImageLayout = new GroupLayout(pnlImage);
        pnlImage.setLayout(pnlImageLayout);
        pnlImageLayout.setHorizontalGroup(
            pnlImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        // The empty image panel still asks for 209 pixels of height until setImage sets its
        // preferred size.
        pnlImageLayout.setVerticalGroup(
            pnlImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 209, Short.MAX_VALUE)
        );

        org.openide.awt.Mnemonics.setLocalizedText(btnOK, org.openide.util.NbBundle.getMessage(HintDialog.class, "HintDialog.btnOK.text")); // NOI18N
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chkShowAgain, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnOK))
                    .addComponent(pnlImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblText, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(chkShowAgain)
                    .addComponent(btnOK, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }                               

    /**
     * Left empty; the preference is written by the item listener instead.
     */
    private void chkShowAgainActionPerformed(ActionEvent evt) {                                             

    }                                            

    private void btnOKActionPerformed(ActionEvent evt) {                                      
        this.dispose();
    }                                     

    private void chkShowAgainItemStateChanged(ItemEvent evt) {                                              
        // Selected stores true and cleared stores false under id, so unticking the box writes
        // false for that hint.
        if(evt.getStateChange() == ItemEvent.SELECTED) {
        	DorvavikPreferences.setBoolean(id, true);
        } else {
        	DorvavikPreferences.setBoolean(id, false);
        }
    }                                             

                   
}
