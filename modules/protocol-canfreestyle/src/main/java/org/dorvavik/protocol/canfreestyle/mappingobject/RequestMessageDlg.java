/*
 * Swing dialog for editing one CAN request message: its CAN ID and ID type (11-bit or 29-bit), an
 * ID mask chosen from the protocol's list, a message length of 0 to 8, and up to eight data bytes
 * with matching mask bytes in hex. The caller constructs it with an OK listener, then calls
 * setProjekt, which fetches the CANFreestyle protocol from the project's communication manager and
 * fills the form from an existing RequestMessage through loadDataBytes. Receive mode disables and
 * blanks every mask control, while transmit mode fills the mask combo from the protocol for the
 * selected ID type. On OK the inputs are checked and packed into a new RequestMessage, the
 * listener is notified and the dialog disposes. Cancel, Escape and closing the window only set the
 * canceled flag and dispose, and callers read the outcome through isDialogCanceled and getValue.
 */
package org.dorvavik.protocol.canfreestyle.mappingobject;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.protocol.canfreestyle.CANFreeStyleProtocol;
import org.dorvavik.protocol.canfreestyle.CANIDMask;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.HexInputVerifier;

public class RequestMessageDlg extends WorkflowDialog {

    /**
     * Bundle supplying the titles, message texts and the action-map key used for Escape;
     * ResourceBundle.getString throws at the point of use if a key is missing.
     */
    private final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/protocol/canfreestyle/Bundle");
    /**
     * Number of byte rows in the form; it is also the default message length and the size of the
     * three field arrays.
     */
    private static final int DATABYTE_COUNT = 8;
    /**
     * Display text of the standard-ID choice. The selected combo item is compared to this exact
     * string in okBtnActionPerformed, CANIDTypeCmbActionPerformed and loadDataBytes, so it serves
     * both as the label and as the key for type 0.
     */
    private static final String BIT_11 = "11 bits(Standard)";
    /**
     * Display text of the extended-ID choice; any selection other than BIT_11 is treated as type
     * 1.
     */
    private static final String BIT_29 = "29 bits(Extended)";
    /**
     * Data-byte fields in byte order, with index 0 being the row labelled "Byte 1", so loops can
     * address a row by its byte index.
     */
    private final JTextField arrDataByteTextField[];
    /**
     * Mask-byte fields, indexed exactly like arrDataByteTextField.
     */
    private final JTextField arrmaskByteTextField[];
    private final JLabel arrByteLabel[];
    /**
     * Message handed in through setProjekt. messageLengthTxtFieldFocusLost only toggles rows once
     * this is set, and getReadDataBytes returns it.
     */
    private RequestMessage currentReadDataBytes;
    /**
     * Message built by okBtnActionPerformed and returned by getValue; it stays null if the dialog
     * is canceled or OK never passes validation.
     */
    private RequestMessage newReadDataBytes;
    /**
     * Set to true by the cancel path and reset to false by setProjekt.
     */
    private boolean canceled;
    private ICommunicationHandler comm;
    /**
     * Protocol found in setProjekt. Both initializeCANMasks and loadDataBytes dereference it, so
     * setProjekt must run before either.
     */
    private CANFreeStyleProtocol canFreestyleProtocol;
    /**
     * Caller's callback, run by OK after newReadDataBytes is built and before dispose, so it can
     * already read the result through getValue.
     */
    private final ActionListener okListener;
    public int focusNumber = 0;
    /**
     * True for a receive request. In that case the mask controls are disabled and left empty, and
     * no mask data is stored on OK.
     */
    public boolean isReceiveType;
    /**
     * Kept as a field so CANIDTypeCmbActionPerformed can change the CAN ID upper limit whenever
     * the ID type changes.
     */
    private final HexInputVerifier canIDHexInputVerifier;

    /**
     * Creates new form RequestMessageDlg
     */
    public RequestMessageDlg(final Frame parent, final boolean modal, final ActionListener okListener) {
        super(parent, modal);
        // Components must exist before the arrays below copy references to them.
        initComponents();

        this.okListener = okListener;
        // Escape runs the same path as the Cancel button; the handler ignores its event, so
        // passing null is harmless.
        final Action escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                ActionEvent evt = null;
                cancelBtnActionPerformed(evt);
            }
        };
        final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The key stroke and the action are joined by the same bundle key in the input map and the
        // action map. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever field has
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, BUNDLE.getString("escape"));
        getRootPane().getActionMap().put(BUNDLE.getString("escape"), escapeAction);

        // The arrays let later loops handle the eight rows by index instead of naming each field.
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

        // Each data and mask field gets its own verifier, built with 0xFF, the largest one-byte
        // value.
        for (int dataByteIndex = 0; dataByteIndex < arrDataByteTextField.length; dataByteIndex++) {
            HexInputVerifier hexInputVerifier1 = new HexInputVerifier(arrDataByteTextField[dataByteIndex], 0xFF, 0, 0);
            arrDataByteTextField[dataByteIndex].setInputVerifier(hexInputVerifier1);
            HexInputVerifier hexInputVerifier = new HexInputVerifier(arrmaskByteTextField[dataByteIndex], 0xFF, 0, 0);
            arrmaskByteTextField[dataByteIndex].setInputVerifier(hexInputVerifier);
        }
        // Replacing the document limits the length field to integers from 0 to 8 (see
        // IntegerPlainDocument). The new document starts empty, which is why the check below
        // always fires here.
        messageLengthTxtField.setDocument(new IntegerPlainDocument(messageLengthTxtField, 0, 8));
        // StFx: 0x000007FF, ExtFx: 0x1FFFFFFF
        canIDHexInputVerifier = new HexInputVerifier(canIDTxtField, 0x1FFFFFFF, 0, 0);
        canIDTxtField.setInputVerifier(canIDHexInputVerifier);

        // On a fresh dialog the length shows "8"; loadDataBytes later overwrites it with the
        // message's own length.
        if (messageLengthTxtField.getText().isEmpty() || messageLengthTxtField.getText().equals("-")) {
            messageLengthTxtField.setText(String.valueOf(DATABYTE_COUNT));
        }
    }

    /**
     * Clears the mask combo and, in transmit mode only, refills it with the protocol's masks for
     * type 0 (11-bit) or type 1 (29-bit). In receive mode the combo stays empty, which matches
     * okBtnActionPerformed reading the selected mask only when not receiving.
     */
    private void initializeCANMasks(final int type) {
        CANMaskCmb.removeAllItems();
        if (!isReceiveType) {
            for (final CANIDMask canIDMaskList : canFreestyleProtocol.getCANBitMasksForCANIDType(type)) {
                CANMaskCmb.addItem(canIDMaskList);
            }
            CANMaskCmb.setSelectedItem(0);
        }
    }

    /**
     * Binds the dialog to a project's protocol and loads rcvRequest. The receive flag must be set
     * before loadDataBytes runs, because that call decides which controls are filled and which are
     * disabled.
     */
    public void setProjekt(final DmProjekt proj, final RequestMessage rcvRequest, final boolean isReceive) {
        comm = proj.getCommManager();
        // The protocol is looked up by the name "CANFreestyle" and cast. If some other object is
        // registered under that name, a ClassCastException is thrown.
        canFreestyleProtocol = (CANFreeStyleProtocol) comm.getProtocol("CANFreestyle");
        this.isReceiveType = isReceive;
        canceled = false;
        // set the title
        if (isReceiveType) {
            this.setTitle(BUNDLE.getString("CONFIGURE_REQUEST_MESSAGE_TO_RECEIVE"));
        } else {
            this.setTitle(BUNDLE.getString("CONFIGURE_REQUEST_MESSAGE_TO_TRANSMIT"));
        }
        this.currentReadDataBytes = rcvRequest;
        loadDataBytes(rcvRequest);
    }

    /**
     * A closing request goes through Cancel instead of the superclass, so canceled becomes true
     * and the dialog disposes itself. All other window events pass to super unchanged.
     */
    @Override
    protected void processWindowEvent(final WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.cancelBtnActionPerformed(null);
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        byte0Label = new JLabel();
        byte1Label = new JLabel();
        byte2Label = new JLabel();
        byte3Label = new JLabel();
        byte4Label = new JLabel();
        byte5Label = new JLabel();
        byte6Label = new JLabel();
        byte7Label = new JLabel();
        dataByte3TxtField = new JTextField();
        dataByte1TxtField = new JTextField();
        dataByte6TxtField = new JTextField();
        dataByte7TxtField = new JTextField();
        dataByte4TxtField = new JTextField();
        dataByte5TxtField = new JTextField();
        dataByte2TxtField = new JTextField();
        MaskByteLabel = new JLabel();
        okBtn = new JButton();
        cancelBtn = new JButton();
        canIDMaskLabel = new JLabel();
        messageLengthTxtField = new JTextField();
        dataByte0TxtField = new JTextField();
        MaskByte3TxtField = new JTextField();
        MaskByte1TxtField = new JTextField();
        MaskByte6TxtField = new JTextField();
        MaskByte7TxtField = new JTextField();
        MaskByte4TxtField = new JTextField();
        MaskByte5TxtField = new JTextField();
        MaskByte2TxtField = new JTextField();
        MaskByte0TxtField = new JTextField();
        hexLabel1 = new JLabel();
        dataByteLabel1 = new JLabel();
        messageLengthLabel1 = new JLabel();
        canIDLabel = new JLabel();
        canIDTxtField = new JTextField();
        hexLabel2 = new JLabel();
        CANMaskCmb = new JComboBox<CANIDMask>();
        jLabel1 = new JLabel();
        CANIDTypeCmb = new JComboBox<String>();

        // Closing events never reach the superclass handler (see processWindowEvent), so this
        // setting does not decide how the window closes.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(337, 513));
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(final java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        // With a null layout every component is placed by its own setBounds call. The byte rows
        // sit 30 pixels apart, starting at y = 190.
        getContentPane().setLayout(null);

        // Label text counts from 1 while the field arrays count from 0, so byte0Label reads "Byte
        // 1".
        byte0Label.setText("Byte 1:");
        byte0Label.setName("MappingReceiveRequestDlg_byte0Label"); // NOI18N
        getContentPane().add(byte0Label);
        byte0Label.setBounds(40, 190, 60, 17);

        byte1Label.setText("Byte 2:");
        byte1Label.setName("MappingReceiveRequestDlg_byte1Label"); // NOI18N
        getContentPane().add(byte1Label);
        byte1Label.setBounds(40, 220, 60, 17);

        byte2Label.setText("Byte 3:");
        byte2Label.setName("MappingReceiveRequestDlg_byte3Label"); // NOI18N
        getContentPane().add(byte2Label);
        byte2Label.setBounds(40, 250, 60, 17);

        byte3Label.setText("Byte 4:");
        byte3Label.setName("MappingReceiveRequestDlg_byte3Label"); // NOI18N
        getContentPane().add(byte3Label);
        byte3Label.setBounds(40, 280, 60, 17);

        byte4Label.setText("Byte 5:");
        byte4Label.setName("MappingReceiveRequestDlg_byte4Label"); // NOI18N
        getContentPane().add(byte4Label);
        byte4Label.setBounds(40, 310, 60, 17);

        byte5Label.setText("Byte 6:");
        byte5Label.setName("MappingReceiveRequestDlg_byte5Label"); // NOI18N
        getContentPane().add(byte5Label);
        byte5Label.setBounds(40, 340, 60, 17);

        byte6Label.setText("Byte 7:");
        byte6Label.setName("MappingReceiveRequestDlg_byte6Label"); // NOI18N
        getContentPane().add(byte6Label);
        byte6Label.setBounds(40, 370, 60, 17);

        byte7Label.setText("Byte 8:");
        byte7Label.setName("MappingReceiveRequestDlg_byte7Label"); // NOI18N
        getContentPane().add(byte7Label);
        byte7Label.setBounds(40, 400, 60, 17);

        dataByte3TxtField.setName("MappingReceiveRequestDlg_dataByte3TxtField"); // NOI18N
        getContentPane().add(dataByte3TxtField);
        dataByte3TxtField.setBounds(120, 280, 40, 27);

        dataByte1TxtField.setName("MappingReceiveRequestDlg_dataByte1TxtField"); // NOI18N
        getContentPane().add(dataByte1TxtField);
        dataByte1TxtField.setBounds(120, 220, 40, 27);

        dataByte6TxtField.setName("MappingReceiveRequestDlg_dataByte6TxtField"); // NOI18N
        getContentPane().add(dataByte6TxtField);
        dataByte6TxtField.setBounds(120, 370, 40, 27);

        dataByte7TxtField.setName("MappingReceiveRequestDlg_dataByte7TxtField"); // NOI18N
        getContentPane().add(dataByte7TxtField);
        dataByte7TxtField.setBounds(120, 400, 40, 27);

        dataByte4TxtField.setName("MappingReceiveRequestDlg_dataByte4TxtField"); // NOI18N
        getContentPane().add(dataByte4TxtField);
        dataByte4TxtField.setBounds(120, 310, 40, 27);

        dataByte5TxtField.setName("MappingReceiveRequestDlg_dataByte5TxtField"); // NOI18N
        getContentPane().add(dataByte5TxtField);
        dataByte5TxtField.setBounds(120, 340, 40, 27);

        dataByte2TxtField.setName("MappingReceiveRequestDlg_dataByte2TxtField"); // NOI18N
        getContentPane().add(dataByte2TxtField);
        dataByte2TxtField.setBounds(120, 250, 40, 27);

        MaskByteLabel.setText("Mask Byte");
        MaskByteLabel.setName("MappingReceiveRequestDlg_MaskByteLabel1"); // NOI18N
        getContentPane().add(MaskByteLabel);
        MaskByteLabel.setBounds(220, 150, 80, 17);

        okBtn.setText("OK");
        okBtn.setName("MappingReceiveRequestDlg_okBtn"); // NOI18N
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });
        getContentPane().add(okBtn);
        okBtn.setBounds(60, 440, 90, 29);

        cancelBtn.setText("Cancel");
        cancelBtn.setName("MappingReceiveRequestDlg_cancelBtn"); // NOI18N
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });
        getContentPane().add(cancelBtn);
        cancelBtn.setBounds(170, 440, 90, 29);

        canIDMaskLabel.setText("CAN ID Mask:");
        canIDMaskLabel.setName("MappingReceiveRequestDlg_canIDMaskLabel"); // NOI18N
        getContentPane().add(canIDMaskLabel);
        canIDMaskLabel.setBounds(10, 80, 140, 30);

        messageLengthTxtField.setName("MappingReceiveRequestDlg_messageLengthTxtField"); // NOI18N
        // Leaving the length field re-applies which byte rows are enabled.
        messageLengthTxtField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(final java.awt.event.FocusEvent evt) {
                messageLengthTxtFieldFocusLost(evt);
            }
        });
        getContentPane().add(messageLengthTxtField);
        messageLengthTxtField.setBounds(160, 110, 110, 27);

        dataByte0TxtField.setName("MappingReceiveRequestDlg_dataByte0TxtField"); // NOI18N
        getContentPane().add(dataByte0TxtField);
        dataByte0TxtField.setBounds(120, 190, 40, 27);

        MaskByte3TxtField.setName("MappingReceiveRequestDlg_MaskByte3TxtField"); // NOI18N
        getContentPane().add(MaskByte3TxtField);
        MaskByte3TxtField.setBounds(220, 280, 40, 27);

        MaskByte1TxtField.setName("MappingReceiveRequestDlg_MaskByte1TxtField"); // NOI18N
        getContentPane().add(MaskByte1TxtField);
        MaskByte1TxtField.setBounds(220, 220, 40, 27);

        MaskByte6TxtField.setName("MappingReceiveRequestDlg_MaskByte6TxtField"); // NOI18N
        getContentPane().add(MaskByte6TxtField);
        MaskByte6TxtField.setBounds(220, 370, 40, 27);

        MaskByte7TxtField.setName("MappingReceiveRequestDlg_MaskByte7TxtField"); // NOI18N
        getContentPane().add(MaskByte7TxtField);
        MaskByte7TxtField.setBounds(220, 400, 40, 27);

        MaskByte4TxtField.setName("MappingReceiveRequestDlg_MaskByte4TxtField"); // NOI18N
        getContentPane().add(MaskByte4TxtField);
        MaskByte4TxtField.setBounds(220, 310, 40, 27);

        MaskByte5TxtField.setName("MappingReceiveRequestDlg_MaskByte5TxtField"); // NOI18N
        getContentPane().add(MaskByte5TxtField);
        MaskByte5TxtField.setBounds(220, 340, 40, 27);

        MaskByte2TxtField.setName("MappingReceiveRequestDlg_MaskByte2TxtField"); // NOI18N
        getContentPane().add(MaskByte2TxtField);
        MaskByte2TxtField.setBounds(220, 250, 40, 27);

        MaskByte0TxtField.setName("MappingReceiveRequestDlg_MaskByte0TxtField"); // NOI18N
        getContentPane().add(MaskByte0TxtField);
        MaskByte0TxtField.setBounds(220, 190, 40, 27);

        hexLabel1.setText("(Hex)");
        hexLabel1.setName("MappingReceiveRequestDlg_hexLabel1"); // NOI18N
        getContentPane().add(hexLabel1);
        hexLabel1.setBounds(120, 170, 70, 17);

        dataByteLabel1.setText("Data Byte");
        dataByteLabel1.setName("MappingReceiveRequestDlg_dataByteLabel1"); // NOI18N
        getContentPane().add(dataByteLabel1);
        dataByteLabel1.setBounds(120, 150, 80, 17);

        messageLengthLabel1.setText("Message Length:");
        messageLengthLabel1.setName("MappingReceiveRequestDlg_messageLengthLabel1"); // NOI18N
        getContentPane().add(messageLengthLabel1);
        messageLengthLabel1.setBounds(10, 110, 140, 30);

        canIDLabel.setText("CAN ID:");
        canIDLabel.setName("MappingReceiveRequestDlg_canIDLabel"); // NOI18N
        getContentPane().add(canIDLabel);
        canIDLabel.setBounds(10, 50, 140, 30);

        canIDTxtField.setName("MappingReceiveRequestDlg_canIDTxtField"); // NOI18N
        canIDTxtField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(final java.awt.event.FocusEvent evt) {
                canIDTxtFieldFocusLost(evt);
            }
        });
        getContentPane().add(canIDTxtField);
        canIDTxtField.setBounds(160, 50, 110, 27);

        hexLabel2.setText("(Hex)");
        hexLabel2.setName("MappingReceiveRequestDlg_hexLabel2"); // NOI18N
        getContentPane().add(hexLabel2);
        hexLabel2.setBounds(220, 170, 70, 17);

        CANMaskCmb.setName("MappingReceiveRequestDlg_CANMaskCmb"); // NOI18N
        // The item, action and focus handlers wired to the mask combo here all have empty bodies.
        CANMaskCmb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final java.awt.event.ItemEvent evt) {
                CANMaskCmbItemStateChanged(evt);
            }
        });
        CANMaskCmb.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                CANMaskCmbActionPerformed(evt);
            }
        });
        CANMaskCmb.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(final java.awt.event.FocusEvent evt) {
                CANMaskCmbFocusLost(evt);
            }
        });
        getContentPane().add(CANMaskCmb);
        CANMaskCmb.setBounds(160, 80, 110, 27);

        jLabel1.setText("CAN ID Type:");
        jLabel1.setName("MappingReceiveRequestDlg_jLabel1"); // NOI18N
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 20, 70, 20);

        CANIDTypeCmb.setName("MappingReceiveRequestDlg_CANIDTypeCmb"); // NOI18N
        // Choosing an ID type resets both the CAN ID limit and the mask list. This also fires when
        // loadDataBytes clears, fills and selects this combo.
        CANIDTypeCmb.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                CANIDTypeCmbActionPerformed(evt);
            }
        });
        getContentPane().add(CANIDTypeCmb);
        CANIDTypeCmb.setBounds(160, 20, 110, 27);

        pack();
    }
    // </editor-fold>

    private void messageLengthTxtFieldFocusLost(final java.awt.event.FocusEvent evt) {
        // Applies the typed length to the rows: rows below the length are enabled and rows at or
        // beyond it are disabled, with mask fields changed only in transmit mode. For example,
        // length 3 enables indexes 0 to 2 and disables 3 to 7; disabled rows keep their text, but
        // OK reads only the first three. An empty field or a lone "-" (the only non-number the
        // document lets through) resets the length to 8 and reruns the method, so that all eight
        // rows are enabled.
        if (messageLengthTxtField.getText().isEmpty() || messageLengthTxtField.getText().equals("-")) {
            messageLengthTxtField.setText(String.valueOf(DATABYTE_COUNT));
            messageLengthTxtFieldFocusLost(evt);
        } else {
            // parseInt cannot fail here. The document only lets in integer text within 0 to 8
            // (such as "5", "08" or "-0"), a lone "-" or nothing, and the last two are handled
            // above.
            final int msgLength = Integer.parseInt(messageLengthTxtField.getText());
            // Until setProjekt has loaded a message, the row states are left unchanged.
            if (currentReadDataBytes != null) {
                for (int index = 7; index >= 0; index--) {
                    if (index >= msgLength) {
                        arrDataByteTextField[index].setEnabled(false);
                        if (!isReceiveType) {
                            arrmaskByteTextField[index].setEnabled(false);
                        }
                    } else {
                        arrDataByteTextField[index].setEnabled(true);
                        if (!isReceiveType) {
                            arrmaskByteTextField[index].setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates the form and, if it passes, builds newReadDataBytes, notifies okListener and
     * disposes. The checks run in this order: empty CAN ID, 11-bit ID above 2047, empty length,
     * non-numeric length. Each failure shows a message and returns with the dialog still open.
     */
    private void okBtnActionPerformed(final java.awt.event.ActionEvent evt) {
        int canID = 0;
        final String maskBytes = null;
        final String dataBytes = null;
        int messageLength = 0;
        if (!canIDTxtField.getText().isEmpty()) {
            // The text is read as hex, with the "0x" prefix added when missing as the field's
            // verifier does, so "7FF" and "0x7FF" both give 2047.
            String canIDText = canIDTxtField.getText();
            if (!canIDText.toLowerCase().startsWith("0x")) {
                canIDText = "0x" + canIDText;
            }
            // The decoded value is narrowed to int, which is wide enough for a 29-bit ID.
            canID = (int) CommonUtils.decodeHexString(canIDText);
            // Only the standard type is range-checked here. 2047 is 0x7FF, the largest 11-bit
            // value, so "800" with the 11-bit type is refused. No bound is checked here for 29-bit
            // IDs.
            if (CANIDTypeCmb.getSelectedItem().equals(BIT_11) && (canID > 2047)) {
                final String message = BUNDLE.getString("Out_Of_Range");
                final String tiltle = BUNDLE.getString("Information");
                final Object[] options = {BUNDLE.getString("OK")};
                Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                WorkflowOptionPane.showOptionDialog(win, message, tiltle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                // Focus returns to the ID field for correction, and its text is kept.
                canIDTxtField.requestFocus();
                return;
            } else {
                if (!messageLengthTxtField.getText().isEmpty()) {
                    try {
                        // The only non-number text the length document accepts is a lone "-",
                        // which ends up in this catch.
                        messageLength = Integer.parseInt(messageLengthTxtField.getText());
                    } catch (final NumberFormatException e) {
                        Object[] options = {NotifyDescriptor.OK_OPTION};
                        NotifyDescriptor toDisplay = new NotifyDescriptor(
                                "Message length is not a Number. Please correct it.",
                                "Message Length", NotifyDescriptor.DEFAULT_OPTION,
                                NotifyDescriptor.ERROR_MESSAGE, options, null);
                        DialogDisplayer.getDefault().notify(toDisplay);
                        return;
                    }
                    final String canIDType = (String) CANIDTypeCmb.getSelectedItem();
                    final int CANID_Type;
                    // Type code mirrors loadDataBytes: 0 for BIT_11 and 1 for anything else.
                    if (canIDType.equals(BIT_11)) {
                        CANID_Type = 0;
                    } else {
                        CANID_Type = 1;
                    }
                    int canIDMaskNo = 0;
                    // In receive mode the mask combo is empty, so the selection is read only when
                    // transmitting. It is read through IBaseObject to get its ID.
                    if (!isReceiveType) {
                        canIDMaskNo = ((IBaseObject) CANMaskCmb.getSelectedItem()).getID();
                    }
                    // The arrays are sized to the length, so only rows 0 to messageLength - 1 are
                    // read. A length of 0 gives empty arrays and empty strings.
                    final long[] data_bytes = new long[messageLength];
                    final long[] mask_bytes = new long[messageLength];
                    for (int index = 0; index < messageLength; index++) {
                        final String value = arrDataByteTextField[index].getText();
                        data_bytes[index] = CommonUtils.decodeHexString(value);
                        if (!isReceiveType) {
                            String maskValue = arrmaskByteTextField[index].getText();
                            // A blank mask byte counts as 0xFF, the same value loadDataBytes
                            // places in rows beyond the length.
                            if (maskValue.isEmpty()) {
                                maskValue = "0xFF";
                            }
                            mask_bytes[index] = CommonUtils.decodeHexString(maskValue);
                        }
                    }
                    // Bytes are joined in index order using convertToHexString with width 2. If
                    // each call yields two digits, bytes 0x01 and 0xAB give "01AB". The mask
                    // string later gets a "0x" prefix and the data string does not.
                    String tempDataByte = new String();
                    String tempDataMask = new String();
                    for (int i = 0; i < data_bytes.length; i++) {
                        final String tempStr = CommonUtils.convertToHexString(data_bytes[i], 2, false);
                        tempDataByte = tempDataByte.concat(tempStr);
                        if (!isReceiveType) {
                            final String tempMaskStr = CommonUtils.convertToHexString(mask_bytes[i], 2, false);
                            tempDataMask = tempDataMask.concat(tempMaskStr);
                        }
                    }
                    // The constructor flag is true for a transmit request.
                    newReadDataBytes = new RequestMessage(!isReceiveType);
                    newReadDataBytes.setCANID(canID);
                    newReadDataBytes.setCANIdType(CANID_Type);
                    newReadDataBytes.setMessageLength(messageLength);
                    newReadDataBytes.setCanData(tempDataByte);
                    if (!isReceiveType) {
                        // The mask ID and mask bytes are stored only for transmit requests.
                        newReadDataBytes.setCanIDMask(canIDMaskNo);
                        newReadDataBytes.setCanMask("0x" + tempDataMask);
                    }
                    // canceled is still false from setProjekt, and the listener runs before
                    // dispose, so getValue already returns the new message.
                    okListener.actionPerformed(evt);
                    dispose();
                } else {
                    final String message = BUNDLE.getString("Message_Length_field_is_empty_Please_enter_Message_Length_value");
                    final String tiltle = BUNDLE.getString("Warning");
                    final Object[] options = {BUNDLE.getString("OK")};
                    Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                    WorkflowOptionPane.showOptionDialog(win, message, tiltle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
                    // The field is cleared and focused so the user can enter a length.
                    messageLengthTxtField.setText("");
                    messageLengthTxtField.requestFocus();
                }
            }
        } else {
            final String message = BUNDLE.getString("CANID_field_is_empty_Please_enter_CANID_value");
            final String tiltle = BUNDLE.getString("Warning");
            final Object[] options = {BUNDLE.getString("OK")};
            Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            WorkflowOptionPane.showOptionDialog(win, message, tiltle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
            // The ID field is cleared and focused so the user can enter an ID.
            canIDTxtField.setText("");
            canIDTxtField.requestFocus();
        }
    }

    /**
     * Cancel marks the dialog canceled and disposes, so newReadDataBytes is left unset by this path.
     */
    private void cancelBtnActionPerformed(final java.awt.event.ActionEvent evt) {
        canceled = true;
        dispose();
    }

    private void formWindowOpened(final java.awt.event.WindowEvent evt) {
    }

    private void canIDTxtFieldFocusLost(final java.awt.event.FocusEvent evt) {
    }

    private void CANMaskCmbItemStateChanged(final java.awt.event.ItemEvent evt) {
    }

    private void CANMaskCmbFocusLost(final java.awt.event.FocusEvent evt) {
    }

    private void CANMaskCmbActionPerformed(final java.awt.event.ActionEvent evt) {
    }

    /**
     * Keeps the CAN ID limit and the mask list in step with the selected type. The null check
     * covers the event fired while the combo is emptied by removeAllItems in loadDataBytes, when
     * nothing is selected.
     */
    private void CANIDTypeCmbActionPerformed(final java.awt.event.ActionEvent evt) {
        if (CANIDTypeCmb.getSelectedItem() != null) {
            if (CANIDTypeCmb.getSelectedItem().equals(BIT_11)) {
                // The limit comes from CommonUtils.getMaxValue for the bit count: 11 bits here, 29
                // bits in the other branch.
                canIDHexInputVerifier.setMaxValue(CommonUtils.getMaxValue(11));
                initializeCANMasks(0);
            } else {
                canIDHexInputVerifier.setMaxValue(CommonUtils.getMaxValue(29));
                initializeCANMasks(1);
            }
        }
    }

    /**
     * Returns the message passed in, not the one built on OK.
     */
    public RequestMessage getReadDataBytes() {
        return currentReadDataBytes;
    }

    /**
     * True after Cancel, Escape or closing the window; false after a successful OK.
     */
    public boolean isDialogCanceled() {
        return canceled;
    }

    /**
     * Null until OK succeeds. It is declared as Object, so callers cast it to RequestMessage.
     */
    public Object getValue() {
        return newReadDataBytes;
    }

    /**
     * Document for the length field. It accepts only integer text in the range [min, max] or a
     * lone "-", and anything else is dropped with a beep.
     */
    private class IntegerPlainDocument extends PlainDocument {
        private final JTextField textField;
        private final int min;
        private final int max;

        IntegerPlainDocument(final JTextField textField, final int min, final int max) {
            this.textField = textField;
            this.min = min;
            this.max = max;
        }

        @Override
        public void insertString(final int offs, final String text, final AttributeSet attributes) {
            // Builds the text as it would read after the insert and tests that. For example, with
            // "1" present, typing "0" gives "10", which is above max 8 and is refused. setText
            // still works, because AbstractDocument.replace removes the old text before inserting
            // the new.
            StringBuffer tempString = new StringBuffer(textField.getText());
            try {
                tempString = tempString.insert(offs, text);

                //added to avoid the max and min length test failing when "-" is entered unnecessarily
                if (tempString.toString().equals("-")) {
                    super.insertString(offs, text, attributes);
                } else {
                    final int enteredValue = Integer.parseInt(tempString.toString());
                    if ((enteredValue < min) || (enteredValue > max)) {
                        // An out-of-range value falls into the same catch as unparsable text, so
                        // both just beep and leave the document unchanged.
                        throw new Exception();
                    }
                    super.insertString(offs, text, attributes);
                }
            } catch (final Exception ex) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Fills the form from mappingReq. The type combo is emptied and refilled after the first mask
     * load. Adding its first item selects it, and setSelectedItem may change the selection again;
     * each change fires CANIDTypeCmbActionPerformed, which reloads the masks and the ID limit. So
     * the mask list matches the stored type before the stored mask is selected below.
     */
    public void loadDataBytes(final RequestMessage mappingReq) {
        final int messageLength = mappingReq.getMessageLength();
        messageLengthTxtField.setText(String.valueOf(messageLength));

        final int CANID_Type = mappingReq.getCANIdType();

        //Initialize CANMask Combo Box based on CAN ID Type
        initializeCANMasks(CANID_Type);

        //For CAN ID type Combo Box
        CANIDTypeCmb.removeAllItems();
//Adding values for dropdown
        CANIDTypeCmb.addItem(BIT_11);
        // BIT_11 has become selected as the first item added, so choosing BIT_29 next fires the
        // type handler a second time.
        CANIDTypeCmb.addItem(BIT_29);

        // Type 0 means 11-bit; any other value selects 29-bit.
        if (CANID_Type == 0) {
            CANIDTypeCmb.setSelectedItem(BIT_11);
        } else {
            CANIDTypeCmb.setSelectedItem(BIT_29);
        }

        // The mask is looked up in both modes but only selected in transmit mode. Receive mode
        // instead greys out the mask combo and its labels.
        final CANIDMask mask = canFreestyleProtocol.getSpecificCANIDMask(mappingReq.getCanIDMask());
        if (!isReceiveType) {
            CANMaskCmb.setSelectedItem(mask);
        } else {
            CANMaskCmb.setEnabled(false);
            canIDMaskLabel.setEnabled(false);
            MaskByteLabel.setEnabled(false);
            hexLabel2.setEnabled(false);
        }
        canIDTxtField.setText(CommonUtils.convertToHexString(mappingReq.getCANID(), 1, true));

        // The field arrays hold eight rows, so data_Byte must not be longer than DATABYTE_COUNT.
        // The stored mask string is decoded once into a long before the loop.
        final int[] data_Byte = mappingReq.getData_Bytes();
        final long maskValue = CommonUtils.decodeHexString(mappingReq.getMaskBytes(), true);
        for (int byteIndex = 0; byteIndex < data_Byte.length; byteIndex++) {
            arrDataByteTextField[byteIndex].setText(CommonUtils.convertToHexString(data_Byte[byteIndex], 1, true));
            // Each row's mask byte comes from CommonUtils.getByteValue, given the decoded mask,
            // the row index and the message length.
            final int byteValue = CommonUtils.getByteValue(maskValue, byteIndex, mappingReq.getMessageLength());
            arrmaskByteTextField[byteIndex].setText(CommonUtils.convertToHexString(byteValue, 1, true, true));
        }

        // This second pass overrides the first. Receive mode disables and blanks every mask field,
        // including those just filled. Transmit mode disables rows at or beyond the length and
        // sets their mask to "0xFF"; with length 6, rows 6 and 7 get this treatment.
        for (int index = 0; index < DATABYTE_COUNT; index++) {
            if (isReceiveType) {
                arrmaskByteTextField[index].setEnabled(false);
                arrmaskByteTextField[index].setText("");
            }
            if (index >= messageLength) {
                arrDataByteTextField[index].setEnabled(false);
                if (!isReceiveType) {
                    arrmaskByteTextField[index].setEnabled(false);
                    arrmaskByteTextField[index].setText("0xFF");
                }
            }
        }
    }

    // Variables declaration - do not modify
    private JComboBox<String> CANIDTypeCmb;
    /**
     * Holds CANIDMask items from the protocol. OK reads the selected item's ID as the request's
     * mask number.
     */
    private JComboBox<CANIDMask> CANMaskCmb;
    private JTextField MaskByte0TxtField;
    private JTextField MaskByte1TxtField;
    private JTextField MaskByte2TxtField;
    private JTextField MaskByte3TxtField;
    private JTextField MaskByte4TxtField;
    private JTextField MaskByte5TxtField;
    private JTextField MaskByte6TxtField;
    private JTextField MaskByte7TxtField;
    private JLabel MaskByteLabel;
    private JLabel byte0Label;
    private JLabel byte1Label;
    private JLabel byte2Label;
    private JLabel byte3Label;
    private JLabel byte4Label;
    private JLabel byte5Label;
    private JLabel byte6Label;
    private JLabel byte7Label;
    private JLabel canIDLabel;
    private JLabel canIDMaskLabel;
    private JTextField canIDTxtField;
    private JButton cancelBtn;
    private JTextField dataByte0TxtField;
    private JTextField dataByte1TxtField;
    private JTextField dataByte2TxtField;
    private JTextField dataByte3TxtField;
    private JTextField dataByte4TxtField;
    private JTextField dataByte5TxtField;
    private JTextField dataByte6TxtField;
    private JTextField dataByte7TxtField;
    private JLabel dataByteLabel1;
    private JLabel hexLabel1;
    private JLabel hexLabel2;
    private JLabel jLabel1;
    private JLabel messageLengthLabel1;
    /**
     * Its document is replaced in the constructor, so the field only ever holds a length from 0 to
     * 8, a lone "-" or nothing.
     */
    private JTextField messageLengthTxtField;
    private JButton okBtn;
    // End of variables declaration//GEN-END:variables
}
