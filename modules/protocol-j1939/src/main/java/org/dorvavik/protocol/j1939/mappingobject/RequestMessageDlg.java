/*
 * Shows a Swing dialog for editing one request message: a proprietary PGN type, a PGN value, a
 * message length from 0 to 8, and up to eight data bytes with matching mask bytes, all entered as
 * hex. Callers construct it with an OK listener and then call setProjekt, which sets receive or
 * transmit mode and fills the fields through loadDataBytes; until it runs, the length field's
 * focus handler leaves the byte fields alone. Each type selection installs a new document on the
 * PGN field, which fixes the PGN for A and A2 and bounds it for B. On OK the fields are validated
 * and packed into a new RequestMessage, with a mask only when transmitting, and the OK listener is
 * notified before the dialog is disposed. Cancel, ESC and closing the window only dispose it.
 */
package org.dorvavik.protocol.j1939.mappingobject;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.HexInputVerifier;

/**
 * This is a dialog with common request message items.
 *
 *
 */

public class RequestMessageDlg extends javax.swing.JDialog 
{
    /**
     * Resource bundle for the window titles, the warning texts, and the key under which the ESC
     * action is bound.
     */
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/protocol/j1939/Bundle");
    /**
     * Number of data and mask byte fields, the upper end of the message length, and the length
     * written into an empty length field.
     */
    private static final int DATABYTE_COUNT = 8;
    /**
     * Combo item for type A. The same text is stored in the message via setPropreitaryPGN and
     * matched by equality in loadDataBytes, so changing it stops stored messages from selecting
     * this item.
     */
    public static final String PROPRIETARY_0x00EF00_A = "0x00EF00(A)";
    /**
     * Fixed PGN for type A: 61184 = 0xEF00. It is both the text put into the PGN field and that
     * field's maximum.
     */
    public static final long PROPRIETARY_0x00EF00_A_Value = 61184;
    /**
     * Combo item for type A2, matched by text like the A item.
     */
    public static final String PROPRIETARY_0x01EF00_A2 = "0x01EF00(A2)";
    /**
     * Fixed PGN used for the A2 item: 126720 = 0x1EF00 (65536 + 61184). Like the A value, it is
     * both the field's text and its maximum.
     */
    public static final long PROPRIETARY_0x00EF00_A2_Value = 126720;
    /**
     * Combo item for type B. It has no value constant; its range 0xFF00 to 0xFFFF is written
     * literally in both ProprietaryTypeCmbActionPerformed and okBtnActionPerformed, so both places
     * must change together.
     */
    public static final String PROPRIETARY_0x00FFFF_B = "0x00FFFF(B)";
    /**
     * Data byte fields in byte order: index 0 is the field labelled "Byte 1" and index 7 the one
     * labelled "Byte 8".
     */
    private final JTextField[] arrDataByteTextField;
    /**
     * Mask byte fields, indexed like the data fields. They are read and enabled only for transmit
     * messages.
     */
    private final JTextField[] arrmaskByteTextField;
    private final JLabel[] arrByteLabel;
    /**
     * Message passed to setProjekt and returned by getReadDataBytes. While it is null, the length
     * field's focus handler changes no field.
     */
    private RequestMessage currentReadDataBytes;
    /**
     * Message built by a successful OK press and returned by getValue. It stays null until then.
     */
    private RequestMessage newReadDataBytes;
    private boolean canceled;
    private ICommunicationHandler comm;
    /**
     * Notified after newReadDataBytes has been filled and before the dialog is disposed, so it can
     * call getValue.
     */
    private final ActionListener okListener;
    public int focusNumber = 0;
    /**
     * Set by setProjekt. When true, the mask fields are disabled and cleared, skipped on OK and
     * left out of the built message.
     */
    public boolean isReceiveType;

    /**
     * Initializes the dialog; pressing ESC inside the dialog closes it like
     * the Cancel button.
     */
    public RequestMessageDlg(Frame parent, boolean modal, ActionListener okListener)
    {
        super(parent, modal);
        // initComponents must run before the arrays below are filled, because it creates the
        // fields they hold.
        initComponents();
        this.okListener = okListener;
        // ESC is routed through the root pane's key bindings so that it works from whichever field
        // in the dialog has focus.
        Action escapeAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // cancelBtnActionPerformed does not use its event, so a null one is passed.
                ActionEvent evt = null;
                cancelBtnActionPerformed(evt);
            }
        };
        

// Assign the escape key
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

// Get the input map
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, BUNDLE.getString("escape"));
        // The input map above and this action map are linked only by the bundle's "escape" string.
        // Both lookups must use the same key or ESC does nothing.
        getRootPane().getActionMap().put(BUNDLE.getString("escape"), escapeAction);
        // The arrays let the loops below and the handlers address byte fields by index instead of
        // by the individual generated fields.
        arrByteLabel = new JLabel[DATABYTE_COUNT];
        arrByteLabel[0] = byte0Label;
        arrByteLabel[1] = byte1Label;
        arrByteLabel[2] = byte2Label;
        arrByteLabel[3] = byte3Label;
        arrByteLabel[4] = byte4Label;
        arrByteLabel[5] = byte5Label;
        arrByteLabel[6] = byte6Label;
        arrByteLabel[7] = byte7Label;
        arrDataByteTextField = new JTextField[DATABYTE_COUNT];
        arrDataByteTextField[0] = dataByte0TxtField;
        arrDataByteTextField[1] = dataByte1TxtField;
        arrDataByteTextField[2] = dataByte2TxtField;
        arrDataByteTextField[3] = dataByte3TxtField;
        arrDataByteTextField[4] = dataByte4TxtField;
        arrDataByteTextField[5] = dataByte5TxtField;
        arrDataByteTextField[6] = dataByte6TxtField;
        arrDataByteTextField[7] = dataByte7TxtField;
        arrmaskByteTextField = new JTextField[DATABYTE_COUNT];
        arrmaskByteTextField[0] = MaskByte0TxtField;
        arrmaskByteTextField[1] = MaskByte1TxtField;
        arrmaskByteTextField[2] = MaskByte2TxtField;
        arrmaskByteTextField[3] = MaskByte3TxtField;
        arrmaskByteTextField[4] = MaskByte4TxtField;
        arrmaskByteTextField[5] = MaskByte5TxtField;
        arrmaskByteTextField[6] = MaskByte6TxtField;
        arrmaskByteTextField[7] = MaskByte7TxtField;
        HexInputVerifier hexInputVerifier;
        // Each data and mask field gets its own HexInputVerifier, built with the same three
        // limits. Swing consults it when focus tries to leave the field.
        for (int dataByteIndex = 0; dataByteIndex < arrDataByteTextField.length; dataByteIndex++)
        {
            hexInputVerifier = new HexInputVerifier(arrDataByteTextField[dataByteIndex], 0xFF, 0X00, 0X00);
            arrDataByteTextField[dataByteIndex].setInputVerifier(hexInputVerifier);
            hexInputVerifier = new HexInputVerifier(arrmaskByteTextField[dataByteIndex], 0xFF, 0X00, 0X00);
            arrmaskByteTextField[dataByteIndex].setInputVerifier(hexInputVerifier);
        }
        // While typing, the length field accepts only integers from 0 to 8 or a lone "-".
        // Replacing the document also empties the field, so the check below always finds it empty
        // at this point and writes 8.
        messageLengthTxtField.setDocument(new IntegerPlainDocument(messageLengthTxtField, 0, 8));
        if (messageLengthTxtField.getText().isEmpty() || messageLengthTxtField.getText().equals("-"))
        {
            messageLengthTxtField.setText(String.valueOf(DATABYTE_COUNT));
        }
        // Adding the first item to the empty combo selects it. That runs
        // ProprietaryTypeCmbActionPerformed, which sets the PGN field up for type A ("0xef00",
        // disabled) before any message is loaded.
        ProprietaryTypeCmb.removeAllItems();
        ProprietaryTypeCmb.addItem(PROPRIETARY_0x00EF00_A);
        ProprietaryTypeCmb.addItem(PROPRIETARY_0x01EF00_A2);
        ProprietaryTypeCmb.addItem(PROPRIETARY_0x00FFFF_B);
        ProprietaryTypeCmb.setSelectedItem(0);
    }

    /**
     * Sets the project and the request message to edit, and sets the title
     * according to whether the message is received or transmitted.
     */
    public void setProjekt(final DmProjekt proj, RequestMessage rcvRequest, boolean isReceive)
    {
        // comm comes from the project's communication manager. rcvRequest must not be null,
        // because loadDataBytes reads from it directly.
        comm = proj.getCommManager();
        // isReceiveType must be set before loadDataBytes, which uses it to decide whether the mask
        // fields are cleared or filled.
        isReceiveType = isReceive;
        if (isReceiveType)
        {
            setTitle(BUNDLE.getString("CONFIGURE_REQUEST_MESSAGE_TO_RECEIVE"));
        } else
        {
            setTitle(BUNDLE.getString("CONFIGURE_REQUEST_MESSAGE_TO_TRANSMIT"));
        }
        // Setting this reference also switches on the enabling logic in
        // messageLengthTxtFieldFocusLost, which does nothing while it is null.
        currentReadDataBytes = rcvRequest;
        loadDataBytes(rcvRequest);
    }

    /**
     * Closing the window is handled like pressing the Cancel button; all
     * other window events are passed on to the superclass.
     *
     * @param  e the window event
     */
    @Override
    protected void processWindowEvent(WindowEvent e)
    {
        // Closing is handled here and not passed to super. As a result, JDialog's DISPOSE_ON_CLOSE
        // handling and any window listener's windowClosing do not run for this event; the cancel
        // handler disposes the dialog instead.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            cancelBtnActionPerformed(null);
        } else
        {
            // All other events, including windowOpened for formWindowOpened, take the normal path.
            super.processWindowEvent(e);
        }
    }

    /**
     * The initComponents method is called from within the constructor to
     * initialize the form. WARNING: Do NOT modify this code. The content of
     * this method is always regenerated by the Form Editor.
     *
     * @param  none
     * @return none
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        byte0Label = new javax.swing.JLabel();
        byte1Label = new javax.swing.JLabel();
        byte2Label = new javax.swing.JLabel();
        byte3Label = new javax.swing.JLabel();
        byte4Label = new javax.swing.JLabel();
        byte5Label = new javax.swing.JLabel();
        byte6Label = new javax.swing.JLabel();
        byte7Label = new javax.swing.JLabel();
        dataByte3TxtField = new javax.swing.JTextField();
        dataByte1TxtField = new javax.swing.JTextField();
        dataByte6TxtField = new javax.swing.JTextField();
        dataByte7TxtField = new javax.swing.JTextField();
        dataByte4TxtField = new javax.swing.JTextField();
        dataByte5TxtField = new javax.swing.JTextField();
        dataByte2TxtField = new javax.swing.JTextField();
        MaskByteLabel = new javax.swing.JLabel();
        okBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();
        messageLengthTxtField = new javax.swing.JTextField();
        dataByte0TxtField = new javax.swing.JTextField();
        MaskByte3TxtField = new javax.swing.JTextField();
        MaskByte1TxtField = new javax.swing.JTextField();
        MaskByte6TxtField = new javax.swing.JTextField();
        MaskByte7TxtField = new javax.swing.JTextField();
        MaskByte4TxtField = new javax.swing.JTextField();
        MaskByte5TxtField = new javax.swing.JTextField();
        MaskByte2TxtField = new javax.swing.JTextField();
        MaskByte0TxtField = new javax.swing.JTextField();
        hexLabel1 = new javax.swing.JLabel();
        dataByteLabel1 = new javax.swing.JLabel();
        messageLengthLabel1 = new javax.swing.JLabel();
        hexLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        ProprietaryTypeCmb = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        PGNTextfield = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // The minimum size and the absolute bounds below assume a fixed 310 by 470 layout.
        // Resizing is turned off so these positions stay valid.
        setMinimumSize(new java.awt.Dimension(310, 470));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowOpened(java.awt.event.WindowEvent evt)
            {
                formWindowOpened(evt);
            }
        });
        // With a null layout, each component is placed only by its own setBounds call, so any new
        // component needs explicit bounds.
        getContentPane().setLayout(null);

        // Labels count bytes from 1, while fields and arrays count from 0: byte0Label reads "Byte
        // 1".
        byte0Label.setText("Byte 1:");
        byte0Label.setName("RequestMessageDlg_byte0Label"); // NOI18N
        getContentPane().add(byte0Label);
        // Rows are 30 pixels apart, from y = 150 for byte 1 to y = 360 for byte 8. Data fields at
        // x = 110 and mask fields at x = 210 share their label's y.
        byte0Label.setBounds(30, 150, 60, 17);

        byte1Label.setText("Byte 2:");
        byte1Label.setName("RequestMessageDlg_byte1Label"); // NOI18N
        getContentPane().add(byte1Label);
        byte1Label.setBounds(30, 180, 60, 17);

        byte2Label.setText("Byte 3:");
        byte2Label.setName("RequestMessageDlg_byte2Label"); // NOI18N
        getContentPane().add(byte2Label);
        byte2Label.setBounds(30, 210, 60, 17);

        byte3Label.setText("Byte 4:");
        byte3Label.setName("RequestMessageDlg_byte3Label"); // NOI18N
        getContentPane().add(byte3Label);
        byte3Label.setBounds(30, 240, 60, 17);

        byte4Label.setText("Byte 5:");
        byte4Label.setName("RequestMessageDlg_byte4Label"); // NOI18N
        getContentPane().add(byte4Label);
        byte4Label.setBounds(30, 270, 60, 17);

        byte5Label.setText("Byte 6:");
        byte5Label.setName("RequestMessageDlg_byte5Label"); // NOI18N
        getContentPane().add(byte5Label);
        byte5Label.setBounds(30, 300, 60, 17);

        byte6Label.setText("Byte 7:");
        byte6Label.setName("RequestMessageDlg_byte6Label"); // NOI18N
        getContentPane().add(byte6Label);
        byte6Label.setBounds(30, 330, 60, 17);

        byte7Label.setText("Byte 8:");
        byte7Label.setName("RequestMessageDlg_byte7Label"); // NOI18N
        getContentPane().add(byte7Label);
        byte7Label.setBounds(30, 360, 60, 17);

        dataByte3TxtField.setName("RequestMessageDlg_dataByte3TxtField"); // NOI18N
        getContentPane().add(dataByte3TxtField);
        dataByte3TxtField.setBounds(110, 240, 40, 27);

        dataByte1TxtField.setName("RequestMessageDlg_dataByte1TxtField"); // NOI18N
        getContentPane().add(dataByte1TxtField);
        dataByte1TxtField.setBounds(110, 180, 40, 27);

        dataByte6TxtField.setName("RequestMessageDlg_dataByte6TxtField"); // NOI18N
        getContentPane().add(dataByte6TxtField);
        dataByte6TxtField.setBounds(110, 330, 40, 27);

        dataByte7TxtField.setName("RequestMessageDlg_dataByte7TxtField"); // NOI18N
        getContentPane().add(dataByte7TxtField);
        dataByte7TxtField.setBounds(110, 360, 40, 27);

        dataByte4TxtField.setName("RequestMessageDlg_dataByte4TxtField"); // NOI18N
        getContentPane().add(dataByte4TxtField);
        dataByte4TxtField.setBounds(110, 270, 40, 27);

        dataByte5TxtField.setName("RequestMessageDlg_dataByte5TxtField"); // NOI18N
        getContentPane().add(dataByte5TxtField);
        dataByte5TxtField.setBounds(110, 300, 40, 27);

        dataByte2TxtField.setName("RequestMessageDlg_dataByte2TxtField"); // NOI18N
        getContentPane().add(dataByte2TxtField);
        dataByte2TxtField.setBounds(110, 210, 40, 27);

        MaskByteLabel.setText("Mask Byte");
        MaskByteLabel.setName("RequestMessageDlg_MaskByteLabel"); // NOI18N
        getContentPane().add(MaskByteLabel);
        MaskByteLabel.setBounds(210, 110, 80, 17);

        okBtn.setText("OK");
        okBtn.setName("RequestMessageDlg_okBtn"); // NOI18N
        // OK runs all validation and message building in okBtnActionPerformed.
        okBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                okBtnActionPerformed(evt);
            }
        });

        getContentPane().add(okBtn);
        okBtn.setBounds(60, 400, 90, 29);

        cancelBtn.setText("Cancel");
        cancelBtn.setName("RequestMessageDlg_cancelBtn"); // NOI18N
        cancelBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancelBtnActionPerformed(evt);
            }
        });

        getContentPane().add(cancelBtn);
        cancelBtn.setBounds(160, 400, 90, 29);

        messageLengthTxtField.setName("RequestMessageDlg_messageLengthTxtField"); // NOI18N
        // Focus loss is where an empty length is replaced by 8 and byte fields are enabled or
        // disabled. Typing alone changes no enablement.
        messageLengthTxtField.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                messageLengthTxtFieldFocusLost(evt);
            }
        });

        getContentPane().add(messageLengthTxtField);
        messageLengthTxtField.setBounds(160, 70, 110, 27);

        dataByte0TxtField.setName("RequestMessageDlg_dataByte0TxtField"); // NOI18N
        getContentPane().add(dataByte0TxtField);
        dataByte0TxtField.setBounds(110, 150, 40, 27);

        MaskByte3TxtField.setName("RequestMessageDlg_MaskByte3TxtField"); // NOI18N
        getContentPane().add(MaskByte3TxtField);
        MaskByte3TxtField.setBounds(210, 240, 40, 27);

        MaskByte1TxtField.setName("RequestMessageDlg_MaskByte1TxtField"); // NOI18N
        getContentPane().add(MaskByte1TxtField);
        MaskByte1TxtField.setBounds(210, 180, 40, 27);

        MaskByte6TxtField.setName("RequestMessageDlg_MaskByte6TxtField"); // NOI18N
        getContentPane().add(MaskByte6TxtField);
        MaskByte6TxtField.setBounds(210, 330, 40, 27);

        MaskByte7TxtField.setName("RequestMessageDlg_MaskByte7TxtField"); // NOI18N
        getContentPane().add(MaskByte7TxtField);
        MaskByte7TxtField.setBounds(210, 360, 40, 27);

        MaskByte4TxtField.setName("RequestMessageDlg_MaskByte4TxtField"); // NOI18N
        getContentPane().add(MaskByte4TxtField);
        MaskByte4TxtField.setBounds(210, 270, 40, 27);

        MaskByte5TxtField.setName("RequestMessageDlg_MaskByte5TxtField"); // NOI18N
        getContentPane().add(MaskByte5TxtField);
        MaskByte5TxtField.setBounds(210, 300, 40, 27);

        MaskByte2TxtField.setName("RequestMessageDlg_MaskByte2TxtField"); // NOI18N
        getContentPane().add(MaskByte2TxtField);
        MaskByte2TxtField.setBounds(210, 210, 40, 27);

        MaskByte0TxtField.setName("RequestMessageDlg_MaskByte0TxtField"); // NOI18N
        getContentPane().add(MaskByte0TxtField);
        MaskByte0TxtField.setBounds(210, 150, 40, 27);

        hexLabel1.setText("(Hex)");
        hexLabel1.setName("RequestMessageDlg_hexLabel1"); // NOI18N
        getContentPane().add(hexLabel1);
        hexLabel1.setBounds(110, 130, 70, 17);

        dataByteLabel1.setText("Data Byte");
        dataByteLabel1.setName("RequestMessageDlg_dataByteLabel1"); // NOI18N
        getContentPane().add(dataByteLabel1);
        dataByteLabel1.setBounds(110, 110, 80, 17);

        messageLengthLabel1.setText("Message Length:");
        messageLengthLabel1.setName("RequestMessageDlg_messageLengthLabel1"); // NOI18N
        getContentPane().add(messageLengthLabel1);
        messageLengthLabel1.setBounds(30, 60, 90, 30);

        hexLabel2.setText("(Hex)");
        hexLabel2.setName("RequestMessageDlg_hexLabel2"); // NOI18N
        getContentPane().add(hexLabel2);
        hexLabel2.setBounds(210, 130, 70, 17);

        jLabel1.setText("Proprietary PGN:");
        jLabel1.setName("RequestMessageDlg_jLabel1"); // NOI18N
        getContentPane().add(jLabel1);
        jLabel1.setBounds(30, 10, 90, 20);

        ProprietaryTypeCmb.setName("RequestMessageDlg_ProprietaryTypeCmb"); // NOI18N
        // Every selection change, including those made in code by addItem and setSelectedItem,
        // replaces the PGN field's document.
        ProprietaryTypeCmb.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ProprietaryTypeCmbActionPerformed(evt);
            }
        });

        getContentPane().add(ProprietaryTypeCmb);
        ProprietaryTypeCmb.setBounds(160, 10, 110, 27);

        jLabel2.setText("PGN ID:");
        jLabel2.setName("RequestMessageDlg_jLabel2"); // NOI18N
        getContentPane().add(jLabel2);
        jLabel2.setBounds(30, 40, 50, 17);

        // The PGN field gets its document and text from ProprietaryTypeCmbActionPerformed, not
        // here.
        PGNTextfield.setName("RequestMessageDlg_PGNTextfield"); // NOI18N
        getContentPane().add(PGNTextfield);
        PGNTextfield.setBounds(160, 40, 110, 27);

        pack();
    }//GEN-END:initComponents
   
    /**
     * Runs each time the length field loses focus. The field's document rejects insertions other
     * than 0 to 8 or a lone "-", but deletions are not checked, so any text can arrive here.
     */
    private void messageLengthTxtFieldFocusLost(java.awt.event.FocusEvent evt) 
    {
        // Example: a deleted length becomes "8". The recursive call then sees "8", takes the else
        // branch and enables all eight rows, so the recursion goes only one level deep.
        if (messageLengthTxtField.getText().isEmpty() || messageLengthTxtField.getText().equals("-"))
        {
            messageLengthTxtField.setText(String.valueOf(DATABYTE_COUNT));
            messageLengthTxtFieldFocusLost(evt);
        } else
        {
            // msgLength is the number of byte rows left enabled, from 0 to 8 for anything the
            // document accepted.
            int msgLength = Integer.parseInt(messageLengthTxtField.getText());
            // Enablement is recomputed from the entered length each time the field loses focus.
            if (currentReadDataBytes != null)
            {
                // Example: msgLength 3 enables rows 0 to 2 ("Byte 1" to "Byte 3") and disables
                // rows 3 to 7. The direction of the loop does not affect the result.
                for (int index = 7; index >= 0; index--)
                {
                    if (index >= msgLength)
                    {
                        arrDataByteTextField[index].setEnabled(false);
                        // Mask fields are changed only for transmit messages, so in receive mode
                        // they keep the disabled state set by loadDataBytes.
                        if (!isReceiveType)
                        {
                            arrmaskByteTextField[index].setEnabled(false);
                        }
                    } else
                    {
                        arrDataByteTextField[index].setEnabled(true);
                        if (!isReceiveType)
                        {
                            arrmaskByteTextField[index].setEnabled(true);
                        }
                    }
                }
            }
        }
    }
   
//GEN-FIRST:event_okBtnActionPerformed

    /**
     * The okBtnActionPerformed method checks action performed by the OK button.
     * After validating the input, it creates a new request message object,
     * notifies the OK listener and closes the dialog.
     *
     * @param java.awt.ActionEvent evt - reference to the event object, which
     * performs action.
     * @return void
     */
    private void okBtnActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Validation runs in this order: PGN syntax, PGN presence, length presence, length syntax,
        // and for type B the PGN range. Each failure shows a message and leaves the dialog open
        // with no message built.
        RequestMessage map = null;
        long PGNID = 0;
        int messageLength = 0;
        String dataBytes = null;
        String maskBytes = null;
        // The PGN document accepts a bare "0x" as an intermediate value of 0, but it is not a
        // usable PGN, so OK is refused. Deletions are not checked by the document, so text that
        // Long.decode rejects is refused too.
        if (PGNTextfield.getText().equals("0x")
                || (!PGNTextfield.getText().isEmpty() && !isDecodable(PGNTextfield.getText())))
        {
            String message = BUNDLE.getString("PGNID_value_is_not_a_valid_value_Please_entered_the_valid_value");
            String tiltle = BUNDLE.getString("Warning");
            Object[] options =
            {
                BUNDLE.getString("OK")
            };
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            WorkflowOptionPane.showOptionDialog(win, message, tiltle,
                    1, 0,
                    null, options, options[0]);
            // Focus returns to the PGN field for correction; nothing else is changed.
            PGNTextfield.requestFocus();
            return;
        }
        // An empty PGN falls through to the final else, which warns and clears the field.
        if (!PGNTextfield.getText().isEmpty())
        {
            // The check above made sure that Long.decode reads this text.
            PGNID = Long.decode(PGNTextfield.getText());
            // An empty length goes to the inner else; otherwise the length text is parsed below.
            if (!messageLengthTxtField.getText().isEmpty())
            {
                try
                {
                    // Text that Integer.parseInt rejects is reported through the platform
                    // DialogDisplayer rather than WorkflowOptionPane, and the method returns.
                    messageLength = Integer.parseInt(messageLengthTxtField.getText());
                } catch (NumberFormatException e)
                {
                    Object[] options =
                    {
                        NotifyDescriptor.OK_OPTION
                    };
                    NotifyDescriptor toDisplay = new NotifyDescriptor("Message length is not a Number. Please correct it.",
                            "Message Length", NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.ERROR_MESSAGE, options, null);
                    DialogDisplayer.getDefault().notify(toDisplay);
                    return;
                }
                // The combo always has a selection here, because three items are added to it at
                // construction.
                String ProprietaryType = (String) ProprietaryTypeCmb.getSelectedItem();
                if (ProprietaryType.equals(PROPRIETARY_0x00FFFF_B))
                {
                    // Only type B is range-checked; A and A2 fix the PGN in a disabled field. The
                    // PGN document caps only the upper end while typing, so a value below 0xFF00,
                    // such as 0x1234 = 4660, can reach this check and is rejected here.
                    if (PGNID < 0x00FF00 || PGNID > 0x00FFFF)
                    {
                        String message = BUNDLE.getString("Out_Of_Range");
                        String tiltle = BUNDLE.getString("Information");
                        Object[] options =
                        {
                            BUNDLE.getString("OK")
                        };
                        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                        WorkflowOptionPane.showOptionDialog(win, message, tiltle,
                                1, 1,
                                null, options, options[0]);
                        PGNTextfield.requestFocus();
                        return;
                    }
                }
                // The arrays are sized by the entered length, so only the first messageLength rows
                // are read; rows beyond it are ignored even if they hold text. With length 0 both
                // loops are skipped and the data string becomes just "0x".
                long[] data_bytes = new long[messageLength];
                long[] mask_bytes = new long[messageLength];
                for (int index = 0; index < messageLength; index++)
                {
                    String value = arrDataByteTextField[index].getText();
                    // Converting the field text is left to CommonUtils.decodeHexString, and each
                    // byte's result is kept as a long.
                    data_bytes[index] = CommonUtils.decodeHexString(value);
                    if (!isReceiveType)
                    {
                        String maskValue = arrmaskByteTextField[index].getText();
                        // An empty mask field counts as 0xFF, the same value that loadDataBytes
                        // shows in mask fields beyond the length.
                        if (maskValue.isEmpty())
                        {
                            maskValue = "0xFF";
                        }
                        mask_bytes[index] = CommonUtils.decodeHexString(maskValue);
                    }
                }
                // The data and mask strings are built in field order, byte 1 first. Each byte is
                // formatted by CommonUtils.convertToHexString(value, 2, false), and a single "0x"
                // prefix is added when the strings are stored.
                String tempDataByte = new String();
                String tempDataMask = new String();
                for (int i = 0; i < data_bytes.length; i++)
                {
                    String tempStr = CommonUtils.convertToHexString(data_bytes[i], 2, false);
                    tempDataByte = tempDataByte.concat(tempStr);
                    // In receive mode, mask_bytes stays all zero, tempDataMask stays empty, and no
                    // mask is set on the message.
                    if (!isReceiveType)
                    {
                        String tempMaskStr = CommonUtils.convertToHexString(mask_bytes[i], 2, false);
                        tempDataMask = tempDataMask.concat(tempMaskStr);
                    }
                }
                // The constructor flag is true for transmit messages. currentReadDataBytes still
                // refers to the message passed to setProjekt; the result lives only in
                // newReadDataBytes.
                newReadDataBytes = new RequestMessage(!isReceiveType);
                newReadDataBytes.setPGNID(PGNID);
                newReadDataBytes.setPropreitaryPGN(ProprietaryType);
                newReadDataBytes.setMessageLength(messageLength);
                newReadDataBytes.setCanData("0x" + tempDataByte);
                if (!isReceiveType)
                {
                    newReadDataBytes.setCanMask("0x" + tempDataMask);
                }
                // The listener runs while the dialog is still open and after newReadDataBytes is
                // complete, so a listener that calls getValue sees the new message; dispose
                // follows.
                okListener.actionPerformed(evt);
                dispose();
            } else
            {
                // An empty length is reported, the field is cleared and focused, and the dialog
                // stays open.
                String message = BUNDLE.getString("Message_Length_field_is_empty_Please_enter_Message_Length_value");
                String tiltle = BUNDLE.getString("Warning");
                Object[] options =
                {
                    BUNDLE.getString("OK")
                };
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                WorkflowOptionPane.showOptionDialog(win, message, tiltle,
                        1, 0,
                        null, options, options[0]);
                messageLengthTxtField.setText("");
                messageLengthTxtField.requestFocus();
            }
        } else
        {
            // Reached only when the PGN field is empty, since the first check already returned for
            // bad non-empty text.
            String message = BUNDLE.getString("PGNID_field_is_empty_Please_enter_PGNID_value");
            String tiltle = BUNDLE.getString("Warning");
            Object[] options =
            {
                BUNDLE.getString("OK")
            };
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            WorkflowOptionPane.showOptionDialog(win, message, tiltle,
                    1, 0,
                    null, options, options[0]);
            PGNTextfield.setText("");
            PGNTextfield.requestFocus();
        }
    }//GEN-LAST:event_okBtnActionPerformed

    /**
     * Returns whether Long.decode accepts the text: decimal, hex with "0x", "0X" or "#", or octal
     * with a leading 0, each with an optional sign. For example, "0xFF10" is decodable, while
     * "0xFG" and "" are not.
     */
    private boolean isDecodable(String text)
    {
        try
        {
            Long.decode(text);
            return true;
        } catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * The cancelBtnActionPerformed method checks action performed by the Cancel
     * button.
     *
     * @param java.awt.ActionEvent evt - reference to the event object, which
     * performs action.
     * @return void
     */
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // No message is built and the OK listener is not called, so getValue returns only what an
        // earlier OK left.
        dispose();
    }

    /**
     * The formWindowOpened method is called when the window is opened; it
     * does nothing.
     *
     * @param java.awt.event.WindowEvent evt - reference to the event object,
     * which performs action.
     * @return void
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) 
    {//GEN-FIRST:event_formWindowOpened
    }//GEN-LAST:event_formWindowOpened

    /**
     * Each branch installs a fresh document with that type's bounds before setting the text.
     * setText passes through the document's insertString, so the previous type's bounds could
     * refuse the new value. The text is lowercase hex from Long.toHexString.
     */
    private void ProprietaryTypeCmbActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if (ProprietaryTypeCmb.getSelectedItem().equals(PROPRIETARY_0x00EF00_A))
        {
            // Example: the document allows values up to 61184, and "0xef00" decodes to exactly
            // 61184, so the text is accepted and the field is then locked.
            PGNTextfield.setDocument(new HexPlainDocument1(PGNTextfield, 0x00, (int) PROPRIETARY_0x00EF00_A_Value));
            PGNTextfield.setText("0x" + Long.toHexString(PROPRIETARY_0x00EF00_A_Value));
            PGNTextfield.setEnabled(false);
        } 
        else if (ProprietaryTypeCmb.getSelectedItem().equals(PROPRIETARY_0x01EF00_A2))
        {
            // Same for A2: "0x1ef00" decodes to 126720, the document's maximum. Both bounds are
            // cast to int, which holds these values.
            PGNTextfield.setDocument(new HexPlainDocument1(PGNTextfield, 0x00, (int) PROPRIETARY_0x00EF00_A2_Value));
            PGNTextfield.setText("0x" + Long.toHexString(PROPRIETARY_0x00EF00_A2_Value));
            PGNTextfield.setEnabled(false);
        } 
        else if (ProprietaryTypeCmb.getSelectedItem().equals(PROPRIETARY_0x00FFFF_B))
        {
            // For B, the field starts at the bottom of the range, "0xff00" = 65280, and stays
            // editable up to 0xFFFF = 65535.
            PGNTextfield.setDocument(new HexPlainDocument1(PGNTextfield, 0x00FF00, 0x00FFFF));
            PGNTextfield.setText("0x" + Long.toHexString(0x00FF00));
            PGNTextfield.setEnabled(true);
        }
    }

    /**
     * Returns the message given to setProjekt, not the one built on OK; getValue returns the
     * edited result.
     */
    public RequestMessage getReadDataBytes()
    {
        return currentReadDataBytes;
    }

    public boolean isDialogCanceled()
    {
        return canceled;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables

    private javax.swing.JTextField MaskByte0TxtField;
    private javax.swing.JTextField MaskByte1TxtField;
    private javax.swing.JTextField MaskByte2TxtField;
    private javax.swing.JTextField MaskByte3TxtField;
    private javax.swing.JTextField MaskByte4TxtField;
    private javax.swing.JTextField MaskByte5TxtField;
    private javax.swing.JTextField MaskByte6TxtField;
    private javax.swing.JTextField MaskByte7TxtField;
    private javax.swing.JLabel MaskByteLabel;
    private javax.swing.JTextField PGNTextfield;
    private javax.swing.JComboBox<String> ProprietaryTypeCmb;
    private javax.swing.JLabel byte0Label;
    private javax.swing.JLabel byte1Label;
    private javax.swing.JLabel byte2Label;
    private javax.swing.JLabel byte3Label;
    private javax.swing.JLabel byte4Label;
    private javax.swing.JLabel byte5Label;
    private javax.swing.JLabel byte6Label;
    private javax.swing.JLabel byte7Label;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JTextField dataByte0TxtField;
    private javax.swing.JTextField dataByte1TxtField;
    private javax.swing.JTextField dataByte2TxtField;
    private javax.swing.JTextField dataByte3TxtField;
    private javax.swing.JTextField dataByte4TxtField;
    private javax.swing.JTextField dataByte5TxtField;
    private javax.swing.JTextField dataByte6TxtField;
    private javax.swing.JTextField dataByte7TxtField;
    private javax.swing.JLabel dataByteLabel1;
    private javax.swing.JLabel hexLabel1;
    private javax.swing.JLabel hexLabel2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel messageLengthLabel1;
    private javax.swing.JTextField messageLengthTxtField;
    private javax.swing.JButton okBtn;
    // End of variables declaration//GEN-END:variables

    Object getValue() {
        // Returns the message built by the last successful OK, or null if OK has not succeeded.
        return newReadDataBytes;
    }

    /**
     * Document for the length field that checks every insertion by parsing the text it would
     * produce. Removals are not checked, so deleting can leave the field empty, which the focus
     * handler turns back into 8.
     */
    private class IntegerPlainDocument extends PlainDocument
    {
        private final JTextField textField;
        private final int min;
        private final int max;

        /**
         * The IntegerPlainDocument constructor creates an empty IntegerPlainDocument.
         *
         * @param    JTextField textField- reference to a selected textField object 
         * @param   int min- reference to a minimum value
         * @param   int max- reference to a maximum value
         * @return none
         *
         */
        IntegerPlainDocument(JTextField textField, int min, int max)
        {
            this.textField = textField;
            this.min = min;
            this.max = max;
        }

        /**
         * Check if the resulting text is a lone "-" or an integer value within the min and max values.
         * If its true, then super class insertString method is called otherwise it beeps.
         *
         * @param int offs- the insertion offset
         * @param str- The string to insert
         * @param attributes- The attribute set for the inserted content
         * @return void
         */
        @Override
        public void insertString(int offs, String str, AttributeSet attributes)
        {
            // The candidate text is the field's current text with str inserted at offs. The check
            // matches what is stored only because textField is the field that uses this document.
            StringBuffer tempString = new StringBuffer(textField.getText());
            try
            {
                tempString = tempString.insert(offs, str);
                // A lone "-" is let through so that a sign can be typed first. With this dialog's
                // minimum of 0, any negative number that follows is refused.
                if (tempString.toString().equals("-"))
                {
                    super.insertString(offs, str, attributes);
                } else
                {
                    // Example with range 0 to 8: with "8" in the field, typing "1" at the end
                    // gives "81", which is above 8 and beeps. Typing "5" into an empty field gives
                    // 5, which is stored.
                    int enteredValue = Integer.parseInt(tempString.toString());
                    if (enteredValue < min || enteredValue > max)
                    {
                        // Throwing here sends out-of-range input to the same beep as unparsable
                        // input.
                        throw new Exception();
                    }
                    super.insertString(offs, str, attributes);
                }
            } catch (Exception ex)
            {
                // Refused input is dropped entirely, and the text stays as it was.
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Document for the PGN field that checks each insertion by decoding the text it would produce
     * with Long.decode and comparing the result to maxValue.
     */
    private class HexPlainDocument1 extends PlainDocument
    {
        /**
         * Largest value insertString accepts. Larger values are refused without a beep.
         */
        int maxValue;
        int minValue;
        private final JTextField textField;

        HexPlainDocument1(JTextField textField, int minVal, int maxVal)
        {
            this.textField = textField;
            minValue = minVal;
            maxValue = maxVal;
        }

        /**
         * Check if the resulting text is "0x" or a number not greater than the max value.
         * If its true, then super class insertString method is called; text that cannot
         * be decoded makes it beep.
         *
         * @param int offs- the insertion offset
         * @param str- The string to insert
         * @param attributes- The attribute set for the inserted content
         * @return void
         */
        @Override
        public void insertString(int offs, String str, AttributeSet attributes)
        {
            String finalString = "";
            try
            {
                StringBuilder buff = new StringBuilder(textField.getText());
                buff.insert(offs, str);
                finalString = buff.toString();
                long enteredValue = 0;
                // A bare "0x" would make Long.decode throw, so it counts as 0 to let the hex
                // prefix be typed. A leading "0" on its own already decodes as 0.
                if (finalString.equals("0x"))
                {
                    enteredValue = 0;
                } else
                {
                    enteredValue = Long.decode(finalString);
                }
                // Example for type B: "0xff00" plus "0" gives "0xff000" = 1044480, which is above
                // 65535, so the insert is silently dropped. Text that is not a number, such as
                // "0xg", beeps instead.
                if (enteredValue <= maxValue)
                {
                    super.insertString(offs, str, attributes);
                }
            } catch (BadLocationException | NumberFormatException ex)
            {
                // Only undecodable text and bad offsets beep; values above the maximum are dropped
                // without sound.
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Fills all fields from a stored message. setProjekt calls it after setting isReceiveType,
     * which the enabling below depends on.
     */
    public void loadDataBytes(RequestMessage mappingReq)
    {
        // The length goes through the length field's document, so a stored length outside 0 to 8
        // is refused and leaves the field empty.
        int messageLength = mappingReq.getMessageLength();
        messageLengthTxtField.setText(String.valueOf(messageLength));
        // A stored type equal to one of the three items selects it and runs
        // ProprietaryTypeCmbActionPerformed, which resets the PGN field to that type's default;
        // that is why the stored PGN is written only after this line. A string that matches none
        // of the items leaves the selection unchanged.
        ProprietaryTypeCmb.setSelectedItem(mappingReq.getPropreitaryPGN());
        // The PGN is shown as "0x" plus uppercase hex, for example 61184 as "0xEF00". A value
        // above the current type's maximum is refused by the PGN document and leaves the field
        // empty.
        PGNTextfield.setText("0x" + Long.toHexString(mappingReq.getPGNId()).toUpperCase());
        int[] data_Byte = mappingReq.getData_Bytes();
        int byteValue;
        // The mask string is decoded once into a single number. Each byte's mask is then taken
        // from it with CommonUtils.getByteValue, using the byte index and the message length.
        long maskValue = CommonUtils.decodeHexString(mappingReq.getMaskBytes(), true);
        // Runs once per stored data byte and fills both the data and the mask field for that
        // index. Mask fields are filled even for receive messages; the next loop clears them.
        for (int byteIndex = 0; byteIndex < data_Byte.length; byteIndex++)
        {
            arrDataByteTextField[byteIndex].setText(CommonUtils.convertToHexString(data_Byte[byteIndex], 1, true));
            byteValue = CommonUtils.getByteValue(maskValue, byteIndex, mappingReq.getMessageLength());
            arrmaskByteTextField[byteIndex].setText(CommonUtils.convertToHexString(byteValue, 1, true, true));
        }
        // This loop only disables: rows below messageLength keep their current state, and only
        // messageLengthTxtFieldFocusLost turns disabled rows back on.
        for (int index = 0; index < DATABYTE_COUNT; index++)
        {
            if (isReceiveType)
            {
                arrmaskByteTextField[index].setEnabled(false);
                arrmaskByteTextField[index].setText("");
            }
            // Example: a length of 5 on a transmit message disables rows 5 to 7 ("Byte 6" to "Byte
            // 8") and shows "0xFF" in their disabled mask fields, the same default that
            // okBtnActionPerformed uses for an empty mask.
            if (index >= messageLength)
            {
                arrDataByteTextField[index].setEnabled(false);
                if (!isReceiveType)
                {
                    arrmaskByteTextField[index].setEnabled(false);
                    arrmaskByteTextField[index].setText("0xFF");
                }
            }
        }
    }
}
