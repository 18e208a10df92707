/*
 * A Swing dialog for editing an eight-byte J1939 ECU name and its eight-byte mask. Each value
 * appears in two panels: the upper panel lists the bytes in reverse order, so its field 1 holds
 * byte 7, and the lower panel lists them in forward order, so its field 1 holds byte 0. A
 * parameter table sits above both panels. On every key release, one panel's hex texts are parsed
 * into the shared ECUInfo, the name or mask is rebuilt, the table model is refreshed and the other
 * panel is rewritten, which keeps the two views in step. OK turns the bytes into dash-joined hex
 * strings, wraps them in a J1939ECUName, notifies the caller's listener and disposes the dialog.
 * Cancel, Escape and the window's close button dispose it without notifying anyone.
 */
package org.dorvavik.protocol.j1939;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.netbeans.api.project.Project;
import org.dorvavik.core.communication.ecu.J1939ECUName;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;
import org.dorvavik.protocol.j1939.handler.impl.J1939HandlerImpl;
import org.dorvavik.utilities.CommonUtils;

/**
 * The name and mask are not stored here but in the ECUInfo passed to the constructor; the 32 byte
 * fields are only editable views of it. The two panels stay consistent only through the four
 * updateParams methods. Writing a field's text directly, as the focus-lost handlers do, changes
 * only what is shown, and dmECUInfo catches up on the next key release in that row.
 */
@SuppressWarnings({"serial", "CloneableImplementsClone"})
public class J1939ECUNameDlg extends WorkflowDialog {
// The parameter table shown in jScrollPane1. It is built in the constructor after isTerminalECU
// has its final value, because its constructor receives that flag.
private final J1939ECUNameTable			ecuNameTable;

// The table model over dmECUInfo. Each update method calls fireTableDataChanged on it after
// writing new bytes, so the table redraws from the rebuilt name or mask rather than from the field
// texts.
private final J1939ECUNameTableModel	ecuNameModel;

// The ECU data this dialog edits in place. All four update methods write bytes into it, and the
// getters read its bytes back when OK builds the result. It comes from the caller and must not be
// null, since the constructor calls getId on it.
private final ECUInfo					dmECUInfo;

// Key listeners for the lower panel. One instance serves all eight forward-order name fields and
// the other serves all eight forward-order mask fields, so any keystroke reparses the whole row,
// not just the edited byte.
private final KeyListener				nameBytesListener;
private final KeyListener				nameMaskListener;

// Key listeners for the upper, reversed panel. addClaimMaskListener serves the eight ADDR mask
// fields and addClaimBytesListener the eight ADDR name fields; each reparses the whole reversed
// row on key release.
private final KeyListener				addClaimMaskListener;
private final KeyListener				addClaimBytesListener;

// Arrays of the generated fields in index order, so the update loops can walk them. Index i always
// holds the field whose name ends in i+1. In the ADDR arrays that field stands for byte 7-i, while
// in the plain arrays it stands for byte i.
private final JTextField[]				ecuNameByteADDR_TxtField;
private final JTextField[]				ecuMaskByteADDR_TxtField;
private final JTextField[]				ecuNameByte_TxtField;
private final JTextField[]				ecuMaskByte_TxtField;

private Project							prj				= null;

// Holds the last strings produced by getJ1939ECUName and getJ1939ECUMask. Each call to those
// getters overwrites them.
private String							strJ1939ECUName;
private String							strJ1939ECUNameMask;
private byte[]							bJ1939ECUMask;

// The caller's callback. It runs only when OK is pressed, after ecuName has been set and before
// the dialog is disposed, and it must be non-null for OK to complete.
private final ActionListener			okListener;

// The initial name and mask bytes as hex strings, taken from the constructor arguments. They stay
// null when the matching argument is null, and the fields then keep whatever text initComponents
// gave them.
private String[]						strArrEcuNameBytes;
private String[]						strArrEcuNameMaskBytes;

// The result built on OK and returned by getValue. It stays null if the dialog is only cancelled
// or closed.
private J1939ECUName					ecuName;

// The component order for keyboard focus. It is created inside onlyAllowHEX, so it exists before
// the constructor appends the buttons to it. The policy copies the list, so adding to it after the
// policy is built has no effect.
private ArrayList<Component>			focusTabOrderList;
// Static, so every instance of this dialog writes the same field and each new dialog replaces the
// previous policy object. Each dialog still keeps its own policy, because the constructor passes
// it to setFocusTraversalPolicy.
private static ECUNameDialogFocusTraversalPolicy
										dialogFocusTabPolicy;

// True only when both a terminal ECU config and a non-null initial name are passed in. It switches
// on the clearing of the low five bits of byte 5, the disabled fields and the visible identity
// note.
private boolean							isTerminalECU;
// At most one of these two configs is consulted: the terminal config is tried first, then the
// owner config. Whichever is set rewrites the field for name byte 0 through
// updateArbitraryAddressCapable on every key release.
private final J1939TerminalECU			terminalECUConfig;
private final J1939OwnerECU				ownerECUConfig;
// The text of the "Address Claim" property of whichever config is set. It stays empty when both
// configs are null, and it is passed as the second argument to every updateArbitraryAddressCapable
// call.
private String							terminalAddressClaim			= "";

// The manufacturer list, created lazily by getManufacturerCode. It is held per dialog, not shared
// between dialogs.
private ListOfManufacturerCodes			instance;

/**
 * Creates the dialog for editing a J1939 ECU name and its mask.
 */
public J1939ECUNameDlg(java.awt.Frame parent, boolean modal, ECUInfo dmAddress,
		Project project, ActionListener l, String strEcuName,
		String strEcuNameMask, J1939TerminalECU terminalEcu,
		J1939OwnerECU ownerEcu) {

	super(parent, modal);

	this.prj = project;
	this.isTerminalECU = false;

	this.terminalECUConfig = terminalEcu;
	this.ownerECUConfig = ownerEcu;

	// The terminal config wins when both are given. toString is called on the property's value, so
	// for whichever config is used, getPropertyValueWrapper must return a non-null object or the
	// constructor throws.
	if (this.terminalECUConfig != null)
		this.terminalAddressClaim = this.terminalECUConfig.getPropertyValueWrapper("Address Claim").toString();
	else
		if (ownerECUConfig != null)
			this.terminalAddressClaim = this.ownerECUConfig.getPropertyValueWrapper("Address Claim").toString();
	
	// For a terminal ECU, the initial bytes come from updateArbitraryAddressCapable instead of a
	// plain split on "-". That plain split is the inverse of the join in getJ1939ECUName, so a
	// string produced by an earlier OK loads back byte by byte. isTerminalECU is set only here: a
	// terminal config with a null name leaves the dialog in non-terminal mode, yet the update
	// methods still route byte 0 through that config.
	if (null != strEcuName) {

		if (this.terminalECUConfig != null) {
			isTerminalECU = true;
			strArrEcuNameBytes = this.terminalECUConfig
					.updateArbitraryAddressCapable(strEcuName, terminalAddressClaim);
		} else
			strArrEcuNameBytes = strEcuName.split("-");
	}

	// The mask is always split on "-", even for a terminal ECU. The loading code further down
	// reads parts 0 to 7 directly, so a non-null mask string needs at least eight parts.
	if (null != strEcuNameMask) {
		this.strArrEcuNameMaskBytes = strEcuNameMask.split("-");
	}

	this.okListener = l;

	// The four listeners must be assigned before initComponents runs, because initComponents
	// registers them on the fields. Each one acts on key release, when the typed character is
	// already in the field's text. It passes the event to ECUInfo.typeBytesChecking, then resyncs
	// its whole row.
	this.addClaimBytesListener = new KeyListener() {
		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			ECUInfo.typeBytesChecking(e);
			// Reparses all eight ADDR name fields into dmECUInfo, then rewrites the lower name row
			// from them.
			updateParamsOnADDRBytesChange();
		}

	};

	this.nameBytesListener = new KeyListener() {
		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			ECUInfo.typeBytesChecking(e);
			// Reparses all eight forward name fields, then rewrites the upper ADDR row from the
			// resulting bytes.
			updateParamsOnNAMEBytesChange();
		}

	};

	this.addClaimMaskListener = new KeyListener() {
		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			ECUInfo.typeBytesChecking(e);
			// Mask rows work the same way as name rows: this reparses the ADDR mask fields and
			// refreshes the lower mask row.
			updateParamsOnADDRMaskChange();
		}

	};

	this.nameMaskListener = new KeyListener() {
		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			ECUInfo.typeBytesChecking(e);
			updateParamsOnNAMEMaskChange();
		}

	};

	// Creates every component and registers the key and focus listeners. All field-related code
	// below depends on the components it creates.
	initComponents();

	// Escape is bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it cancels from
	// whichever field has focus. It behaves exactly like the Cancel button: dispose, with no
	// callback.
	final Action escapeAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			jButton2ActionPerformed(e);
		}
	};
	final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
			false);
	getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			escapeKeyStroke, "escape");
	getRootPane().getActionMap().put("escape", escapeAction);

	// This call has to come after initComponents, because it replaces the documents of the fields
	// created there. It also creates focusTabOrderList, which the end of this constructor appends
	// to.
	onlyAllowHEX();

	// ecuNameByteADDR_TxtField[i] is the upper-panel field for name byte 7-i, so index 0 is byte
	// 7. The reversed update loops depend on this mapping.
	ecuNameByteADDR_TxtField = new JTextField[8];

	this.ecuNameByteADDR_TxtField[0] = this.ecuNameByteADDR_1;
	this.ecuNameByteADDR_TxtField[1] = this.ecuNameByteADDR_2;
	this.ecuNameByteADDR_TxtField[2] = this.ecuNameByteADDR_3;
	this.ecuNameByteADDR_TxtField[3] = this.ecuNameByteADDR_4;
	this.ecuNameByteADDR_TxtField[4] = this.ecuNameByteADDR_5;
	this.ecuNameByteADDR_TxtField[5] = this.ecuNameByteADDR_6;
	this.ecuNameByteADDR_TxtField[6] = this.ecuNameByteADDR_7;
	this.ecuNameByteADDR_TxtField[7] = this.ecuNameByteADDR_8;

	this.ecuMaskByteADDR_TxtField = new JTextField[8];

	this.ecuMaskByteADDR_TxtField[0] = this.ecuMaskByteADDR_1;
	this.ecuMaskByteADDR_TxtField[1] = this.ecuMaskByteADDR_2;
	this.ecuMaskByteADDR_TxtField[2] = this.ecuMaskByteADDR_3;
	this.ecuMaskByteADDR_TxtField[3] = this.ecuMaskByteADDR_4;
	this.ecuMaskByteADDR_TxtField[4] = this.ecuMaskByteADDR_5;
	this.ecuMaskByteADDR_TxtField[5] = this.ecuMaskByteADDR_6;
	this.ecuMaskByteADDR_TxtField[6] = this.ecuMaskByteADDR_7;
	this.ecuMaskByteADDR_TxtField[7] = this.ecuMaskByteADDR_8;

	// ecuNameByte_TxtField[i] is the lower-panel field for name byte i: no reversal, so index 0 is
	// byte 0.
	this.ecuNameByte_TxtField = new JTextField[8];

	this.ecuNameByte_TxtField[0] = this.ecuNameByte_1;
	this.ecuNameByte_TxtField[1] = this.ecuNameByte_2;
	this.ecuNameByte_TxtField[2] = this.ecuNameByte_3;
	this.ecuNameByte_TxtField[3] = this.ecuNameByte_4;
	this.ecuNameByte_TxtField[4] = this.ecuNameByte_5;
	this.ecuNameByte_TxtField[5] = this.ecuNameByte_6;
	this.ecuNameByte_TxtField[6] = this.ecuNameByte_7;
	this.ecuNameByte_TxtField[7] = this.ecuNameByte_8;

	this.ecuMaskByte_TxtField = new JTextField[8];

	this.ecuMaskByte_TxtField[0] = this.ecuMaskByte_1;
	this.ecuMaskByte_TxtField[1] = this.ecuMaskByte_2;
	this.ecuMaskByte_TxtField[2] = this.ecuMaskByte_3;
	this.ecuMaskByte_TxtField[3] = this.ecuMaskByte_4;
	this.ecuMaskByte_TxtField[4] = this.ecuMaskByte_5;
	this.ecuMaskByte_TxtField[5] = this.ecuMaskByte_6;
	this.ecuMaskByte_TxtField[6] = this.ecuMaskByte_7;
	this.ecuMaskByte_TxtField[7] = this.ecuMaskByte_8;

	// Created only now, once isTerminalECU can no longer change, because the table takes that flag
	// in its constructor.
	this.ecuNameTable = new J1939ECUNameTable(this, this.isTerminalECU);

	this.dmECUInfo = dmAddress;

	// The model shares dmECUInfo with the dialog and also gets its id and a reference to this
	// dialog. The update methods therefore change the same object the table reads.
	this.ecuNameModel = new J1939ECUNameTableModel(this.dmECUInfo,
			dmAddress.getId(), true, this);

	this.ecuNameTable.setModel(this.ecuNameModel);

	this.ecuNameTable.setDmECUInfo(this.dmECUInfo);

	this.jScrollPane1.setViewportView(this.ecuNameTable);

	// Each initial part goes into the lower-panel field with the same index. More than eight parts
	// would run past the end of the field array. With fewer than eight, the remaining fields keep
	// their current text. updateParamsOnNAMEBytesChange then parses the fields into dmECUInfo and
	// fills the upper panel from the resulting bytes.
	if (null != strArrEcuNameBytes) {
		int bytePosition = 0;
		fillTextField(this.ecuNameByte_TxtField, strArrEcuNameBytes);
		
		for (String nameAttr : strArrEcuNameBytes) {
			this.ecuNameByte_TxtField[bytePosition].setText(
					strArrEcuNameBytes[bytePosition]);
			bytePosition++;
		}
		updateParamsOnNAMEBytesChange();
	}

	// Parts 0 to 7 are copied one by one, so the mask needs at least eight parts; any extra parts
	// are ignored. The update call then stores them in dmECUInfo and mirrors them into the ADDR
	// mask row.
	if (null != strArrEcuNameMaskBytes) {
		fillTextField(this.ecuMaskByte_TxtField, strArrEcuNameMaskBytes);
		
		this.ecuMaskByte_TxtField[0].setText(
				this.strArrEcuNameMaskBytes[0]);
		this.ecuMaskByte_TxtField[1]
				.setText(this.strArrEcuNameMaskBytes[1]);
		this.ecuMaskByte_TxtField[2]
				.setText(this.strArrEcuNameMaskBytes[2]);
		this.ecuMaskByte_TxtField[3]
				.setText(this.strArrEcuNameMaskBytes[3]);
		this.ecuMaskByte_TxtField[4]
				.setText(this.strArrEcuNameMaskBytes[4]);
		this.ecuMaskByte_TxtField[5]
				.setText(this.strArrEcuNameMaskBytes[5]);
		this.ecuMaskByte_TxtField[6]
				.setText(this.strArrEcuNameMaskBytes[6]);
		this.ecuMaskByte_TxtField[7]
				.setText(this.strArrEcuNameMaskBytes[7]);
		updateParamsOnNAMEMaskChange();
	}

	// Only the two buttons are in the order list, so the policy cycles between OK and Cancel. From
	// a field that is not in the list, indexOf gives -1. Tab then moves to index -1+1=0, OK, and
	// Shift-Tab gets -2, which wraps to the last entry, Cancel.
	focusTabOrderList.add(jButton1);

	focusTabOrderList.add(jButton2);

	dialogFocusTabPolicy = new ECUNameDialogFocusTraversalPolicy(
			focusTabOrderList);

	this.setFocusTraversalPolicy(dialogFocusTabPolicy);

	// The note stays hidden unless this dialog edits a terminal ECU.
	this.noteIdentity.setVisible(false);

	// For a terminal ECU, every mask field in both panels is disabled. So are the two fields in
	// each panel that hold name bytes 7 and 6: ADDR_1 and ADDR_2 above, ecuNameByte_8 and
	// ecuNameByte_7 below.
	if (this.isTerminalECU) {

		this.ecuMaskByte_1.setEnabled(false);
		this.ecuMaskByte_2.setEnabled(false);
		this.ecuMaskByte_3.setEnabled(false);
		this.ecuMaskByte_4.setEnabled(false);
		this.ecuMaskByte_5.setEnabled(false);
		this.ecuMaskByte_6.setEnabled(false);
		this.ecuMaskByte_7.setEnabled(false);
		this.ecuMaskByte_8.setEnabled(false);

		this.ecuMaskByteADDR_1.setEnabled(false);
		this.ecuMaskByteADDR_2.setEnabled(false);
		this.ecuMaskByteADDR_3.setEnabled(false);
		this.ecuMaskByteADDR_4.setEnabled(false);
		this.ecuMaskByteADDR_5.setEnabled(false);
		this.ecuMaskByteADDR_6.setEnabled(false);
		this.ecuMaskByteADDR_7.setEnabled(false);
		this.ecuMaskByteADDR_8.setEnabled(false);

		this.ecuNameByteADDR_1.setEnabled(false);
		this.ecuNameByteADDR_2.setEnabled(false);

		this.ecuNameByte_8.setEnabled(false);
		this.ecuNameByte_7.setEnabled(false);

		this.noteIdentity.setVisible(true);
	}
}

// Gives each of the 32 byte fields its own VarIndexDocument. A document shared between fields
// would make them show the same text, so each field gets a new instance. This method also creates
// focusTabOrderList, which has to exist before the constructor appends to it.
private void onlyAllowHEX() {

	this.focusTabOrderList = new ArrayList<Component>();
	this.ecuNameByteADDR_1.setDocument(new VarIndexDocument());
	this.ecuNameByteADDR_2.setDocument(new VarIndexDocument());
	this.ecuNameByteADDR_3.setDocument(new VarIndexDocument());
	this.ecuNameByteADDR_4.setDocument(new VarIndexDocument());
	this.ecuNameByteADDR_5.setDocument(new VarIndexDocument());
	this.ecuNameByteADDR_6.setDocument(new VarIndexDocument());
	this.ecuNameByteADDR_7.setDocument(new VarIndexDocument());
	this.ecuNameByteADDR_8.setDocument(new VarIndexDocument());

	this.ecuMaskByteADDR_1.setDocument(new VarIndexDocument());
	this.ecuMaskByteADDR_2.setDocument(new VarIndexDocument());
	this.ecuMaskByteADDR_3.setDocument(new VarIndexDocument());
	this.ecuMaskByteADDR_4.setDocument(new VarIndexDocument());
	this.ecuMaskByteADDR_5.setDocument(new VarIndexDocument());
	this.ecuMaskByteADDR_6.setDocument(new VarIndexDocument());
	this.ecuMaskByteADDR_7.setDocument(new VarIndexDocument());
	this.ecuMaskByteADDR_8.setDocument(new VarIndexDocument());

	this.ecuNameByte_1.setDocument(new VarIndexDocument());
	this.ecuNameByte_2.setDocument(new VarIndexDocument());
	this.ecuNameByte_3.setDocument(new VarIndexDocument());
	this.ecuNameByte_4.setDocument(new VarIndexDocument());
	this.ecuNameByte_5.setDocument(new VarIndexDocument());
	this.ecuNameByte_6.setDocument(new VarIndexDocument());
	this.ecuNameByte_7.setDocument(new VarIndexDocument());
	this.ecuNameByte_8.setDocument(new VarIndexDocument());

	this.ecuMaskByte_1.setDocument(new VarIndexDocument());
	this.ecuMaskByte_2.setDocument(new VarIndexDocument());
	this.ecuMaskByte_3.setDocument(new VarIndexDocument());
	this.ecuMaskByte_4.setDocument(new VarIndexDocument());
	this.ecuMaskByte_5.setDocument(new VarIndexDocument());
	this.ecuMaskByte_6.setDocument(new VarIndexDocument());
	this.ecuMaskByte_7.setDocument(new VarIndexDocument());
	this.ecuMaskByte_8.setDocument(new VarIndexDocument());

}

/**
 * This method will fire whenever there'll be any key strokes on the ecuId
 * text fields.
 */
@SuppressWarnings("unused")
private void updateParamsOnADDRBytesChange() {

	// Counts up from 0 while the loop index counts down from 7, pairing ADDR field byteN with name
	// byte 7-byteN.
	int byteN = 0;

	// ADDR_8 holds name byte 0, so that is the field the configs adjust. Its text is replaced with
	// the first element of updateArbitraryAddressCapable's result before the parse below, so the
	// parse sees the adjusted text. With neither config set, the text stays as typed.
	if (this.terminalECUConfig != null) {

		this.ecuNameByteADDR_8.setText(this.terminalECUConfig
				.updateArbitraryAddressCapable(this.ecuNameByteADDR_8.getText(),
						this.terminalAddressClaim)[0]);
	} else
		if (this.ownerECUConfig != null) {

			this.ecuNameByteADDR_8.setText(this.ownerECUConfig
					.updateArbitraryAddressCapable(this.ecuNameByteADDR_8.getText(),
							this.terminalAddressClaim)[0]);
		}
	/*
	 * get the address field values from text fields to set the params then
	 * change opposite side name bytes
	 */
	for (int loop = 7; loop >= 0; loop--, byteN++) {

		// Trace of the mapping: at byteN 0, loop is 7, so ADDR_1 feeds byte 7; at byteN 7, loop is
		// 0, so ADDR_8 feeds byte 0. Whitespace is stripped first, so "1 F" decodes as 0x1F. A
		// null or empty field stores 0, and text that is not hex makes Integer.decode throw
		// NumberFormatException.
		if ((ecuNameByteADDR_TxtField[byteN].getText() != null)
				&& (!ecuNameByteADDR_TxtField[byteN].getText().isEmpty())) {
			this.dmECUInfo.setNameByte(loop,
					Integer.decode("0x" + ecuNameByteADDR_TxtField[byteN]
							.getText().replaceAll("\\s", "")));
		} else {
			this.dmECUInfo.setNameByte(loop, Integer.decode("0x0"));
		}

	}

	// For a terminal ECU, the low five bits of element 5 of the array returned by getNameBytes are
	// cleared before the name is rebuilt. For example, 0x3F becomes 0x20 and 0xE7 becomes 0xE0.
	if (this.isTerminalECU) {
		byte[] nameBytes = this.dmECUInfo.getNameBytes();

		nameBytes[5] &= 0xE0;
	}
	// The name is rebuilt from the bytes before the table refresh, so the table shows the new
	// value.
	this.dmECUInfo.convertToNameFromBytes();
	this.ecuNameModel.fireTableDataChanged();
	// Passing null makes updateNameByteTextFields copy the ADDR texts into the lower panel in
	// reverse, uppercased, instead of formatting bytes. The lower panel therefore shows the texts
	// as typed; for a terminal ECU, byte 5 is masked on screen only when its field loses focus.
	this.updateNameByteTextFields(null);
}

/**
 * This method will fire whenever there'll be any key strokes on the ecuMask
 * text fields.
 */
@SuppressWarnings("unused")
private void updateParamsOnADDRMaskChange() {
	/*
	 * get the address mask field values from text fields to set the params
	 * then change opposite side name bytes
	 */
	for (int loop = 7, byteN = 0; loop >= 0; loop--, byteN++) {

		// Uses the same reversed pairing as the name loop, so ADDR mask field 1 feeds mask byte 7.
		// Unlike the name loop, whitespace is not stripped and no config adjusts any byte. Empty
		// text stores 0.
		if ((ecuMaskByteADDR_TxtField[byteN].getText() != null)
				&& (!ecuMaskByteADDR_TxtField[byteN].getText().isEmpty())) {
			this.dmECUInfo.setMaskByte(loop,
					Integer.decode(
							"0x" + ecuMaskByteADDR_TxtField[byteN].getText()));
		} else {
			this.dmECUInfo.setMaskByte(loop, Integer.decode("0x0"));
		}

	}

	// Unlike the ADDR name path, the lower mask row is rebuilt from the mask bytes rather than
	// from the ADDR texts. When a byte array is given, the text copy inside
	// updateMaskByteTextFields is overwritten.
	this.dmECUInfo.convertToMaskFromBytes();
	this.ecuNameModel.fireTableDataChanged();
	this.updateMaskByteTextFields(this.dmECUInfo.getMaskBytes());
}

/**
 * This method will fire whenever there'll be any key strokes on the ecuId
 * text fields.
 */
private void updateParamsOnNAMEBytesChange() {

	// ecuNameByte_1 holds name byte 0, so it gets the same config adjustment that the ADDR path
	// applies to ADDR_8. The terminal config is preferred over the owner config.
	if (this.terminalECUConfig != null) {
		this.ecuNameByte_1
				.setText(this.terminalECUConfig.updateArbitraryAddressCapable(
						this.ecuNameByte_1.getText(), this.terminalAddressClaim)[0]);
	} else
		if (this.ownerECUConfig != null) {
			this.ecuNameByte_1
					.setText(this.ownerECUConfig.updateArbitraryAddressCapable(
							this.ecuNameByte_1.getText(), this.terminalAddressClaim)[0]);
		}

	/*
	 * get the name field values from text fields to set the params then
	 * change opposite side address bytes
	 */
	for (int byteN = 0; byteN <= 7; byteN++) {

		// Forward pairing: field byteN feeds name byte byteN. Empty or null text stores 0. Any
		// other text must be valid hex after the "0x" prefix, or Integer.decode throws
		// NumberFormatException. Whitespace is not stripped on this side.
		if ((ecuNameByte_TxtField[byteN].getText() != null)
				&& (!ecuNameByte_TxtField[byteN].getText().isEmpty())) {
			this.dmECUInfo.setNameByte(byteN,
					Integer.decode(
							"0x" + ecuNameByte_TxtField[byteN].getText()));
		} else {
			this.dmECUInfo.setNameByte(byteN, Integer.decode("0x0"));
		}

	}

	// Clears the same low five bits of byte 5 as the ADDR path, so both panels lead to the same
	// rule.
	if (this.isTerminalECU) {
		byte[] nameBytes = this.dmECUInfo.getNameBytes();

		nameBytes[5] &= 0xE0;
	}
	this.dmECUInfo.convertToNameFromBytes();
	this.ecuNameModel.fireTableDataChanged();
	// The upper panel is rebuilt from the bytes, not the texts. After this call, ADDR_3 already
	// shows byte 5 with its low bits cleared for a terminal ECU.
	this.updateADDRNameByteTextFields(this.dmECUInfo.getNameBytes());
}

/**
 * This method will fire whenever there'll be any key strokes on the ecuMask
 * text fields.
 */

private void updateParamsOnNAMEMaskChange() {

	/*
	 * get the name mask field values from text fields to set the params
	 * then change opposite side address bytes
	 */
	for (int byteN = 0; byteN <= 7; byteN++) {

		// Forward pairing for the mask: field byteN feeds mask byte byteN, and an empty field
		// stores 0.
		if ((ecuMaskByte_TxtField[byteN].getText() != null)
				&& (!ecuMaskByte_TxtField[byteN].getText().isEmpty())) {
			this.dmECUInfo.setMaskByte(byteN, Integer.decode(
					"0x" + ecuMaskByte_TxtField[byteN].getText()));
		} else {
			this.dmECUInfo.setMaskByte(byteN, Integer.decode("0x0"));
		}
	}

	// Rebuilds the mask, refreshes the table, then formats the mask bytes into the reversed ADDR
	// row.
	this.dmECUInfo.convertToMaskFromBytes();
	this.ecuNameModel.fireTableDataChanged();
	this.updateADDRMaskByteTextFields(this.dmECUInfo.getMaskBytes());
}

// name byte to address bytes on opposite order for proper set operation
public void updateADDRNameByteTextFields(byte[] nameBytes) {
	this.ecuNameByteADDR_1.setText(this.ecuNameByte_8.getText()
			.toUpperCase());
	this.ecuNameByteADDR_2.setText(this.ecuNameByte_7.getText()
			.toUpperCase());
	this.ecuNameByteADDR_3.setText(this.ecuNameByte_6.getText()
			.toUpperCase());
	this.ecuNameByteADDR_4.setText(this.ecuNameByte_5.getText()
			.toUpperCase());
	this.ecuNameByteADDR_5.setText(this.ecuNameByte_4.getText()
			.toUpperCase());
	this.ecuNameByteADDR_6.setText(this.ecuNameByte_3.getText()
			.toUpperCase());
	this.ecuNameByteADDR_7.setText(this.ecuNameByte_2.getText()
			.toUpperCase());
	this.ecuNameByteADDR_8.setText(this.ecuNameByte_1.getText()
			.toUpperCase());

	// Same reversal on the byte path: ADDR_1 shows element 7 and ADDR_8 shows element 0. Each byte
	// goes through J1939HandlerImpl.getUnsignedbyte, then CommonUtils.convertByteToHexString, then
	// uppercasing.
	if (nameBytes != null) {
		this.ecuNameByteADDR_1.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[7]))
				.toUpperCase());
		this.ecuNameByteADDR_2.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[6]))
				.toUpperCase());
		this.ecuNameByteADDR_3.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[5]))
				.toUpperCase());
		this.ecuNameByteADDR_4.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[4]))
				.toUpperCase());
		this.ecuNameByteADDR_5.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[3]))
				.toUpperCase());
		this.ecuNameByteADDR_6.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[2]))
				.toUpperCase());
		this.ecuNameByteADDR_7.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[1]))
				.toUpperCase());
		this.ecuNameByteADDR_8.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[0]))
				.toUpperCase());
	}
}

// The mirror of updateADDRNameByteTextFields. Lower field N takes upper field 9-N, so
// ecuNameByte_1 takes ADDR_8. When nameBytes is given, lower field N instead shows element N-1.
public void updateNameByteTextFields(byte[] nameBytes) {
	this.ecuNameByte_1.setText(this.ecuNameByteADDR_8.getText()
			.toUpperCase());
	this.ecuNameByte_2.setText(this.ecuNameByteADDR_7.getText()
			.toUpperCase());
	this.ecuNameByte_3.setText(this.ecuNameByteADDR_6.getText()
			.toUpperCase());
	this.ecuNameByte_4.setText(this.ecuNameByteADDR_5.getText()
			.toUpperCase());
	this.ecuNameByte_5.setText(this.ecuNameByteADDR_4.getText()
			.toUpperCase());
	this.ecuNameByte_6.setText(this.ecuNameByteADDR_3.getText()
			.toUpperCase());
	this.ecuNameByte_7.setText(this.ecuNameByteADDR_2.getText()
			.toUpperCase());
	this.ecuNameByte_8.setText(this.ecuNameByteADDR_1.getText()
			.toUpperCase());

	// With bytes given, the forward panel shows element i in field i+1, overwriting the text
	// copied above.
	if (nameBytes != null) {
		this.ecuNameByte_1.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[0]))
				.toUpperCase());
		this.ecuNameByte_2.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[1]))
				.toUpperCase());
		this.ecuNameByte_3.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[2]))
				.toUpperCase());
		this.ecuNameByte_4.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[3]))
				.toUpperCase());
		this.ecuNameByte_5.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[4]))
				.toUpperCase());
		this.ecuNameByte_6.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[5]))
				.toUpperCase());
		this.ecuNameByte_7.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[6]))
				.toUpperCase());
		this.ecuNameByte_8.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameBytes[7]))
				.toUpperCase());
	}
}

// The mask counterpart of updateADDRNameByteTextFields. It copies the lower mask texts in reverse,
// then, if nameMaskBytes is non-null, overwrites ADDR mask field N with element 8-N.
public void updateADDRMaskByteTextFields(byte[] nameMaskBytes) {
	this.ecuMaskByteADDR_1.setText(this.ecuMaskByte_8.getText()
			.toUpperCase());
	this.ecuMaskByteADDR_2.setText(this.ecuMaskByte_7.getText()
			.toUpperCase());
	this.ecuMaskByteADDR_3.setText(this.ecuMaskByte_6.getText()
			.toUpperCase());
	this.ecuMaskByteADDR_4.setText(this.ecuMaskByte_5.getText()
			.toUpperCase());
	this.ecuMaskByteADDR_5.setText(this.ecuMaskByte_4.getText()
			.toUpperCase());
	this.ecuMaskByteADDR_6.setText(this.ecuMaskByte_3.getText()
			.toUpperCase());
	this.ecuMaskByteADDR_7.setText(this.ecuMaskByte_2.getText()
			.toUpperCase());
	this.ecuMaskByteADDR_8.setText(this.ecuMaskByte_1.getText()
			.toUpperCase());

	// A non-null array needs at least eight entries, since indices 0 to 7 are read without a
	// length check.
	if (nameMaskBytes != null) {
		this.ecuMaskByteADDR_1.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[7]))
				.toUpperCase());
		this.ecuMaskByteADDR_2.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[6]))
				.toUpperCase());
		this.ecuMaskByteADDR_3.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[5]))
				.toUpperCase());
		this.ecuMaskByteADDR_4.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[4]))
				.toUpperCase());
		this.ecuMaskByteADDR_5.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[3]))
				.toUpperCase());
		this.ecuMaskByteADDR_6.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[2]))
				.toUpperCase());
		this.ecuMaskByteADDR_7.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[1]))
				.toUpperCase());
		this.ecuMaskByteADDR_8.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[0]))
				.toUpperCase());
	}
}

// The mask counterpart of updateNameByteTextFields. The lower mask field N takes ADDR mask field
// 9-N, or element N-1 when bytes are given.
public void updateMaskByteTextFields(byte[] nameMaskBytes) {
	this.ecuMaskByte_1.setText(this.ecuMaskByteADDR_8.getText()
			.toUpperCase());
	this.ecuMaskByte_2.setText(this.ecuMaskByteADDR_7.getText()
			.toUpperCase());
	this.ecuMaskByte_3.setText(this.ecuMaskByteADDR_6.getText()
			.toUpperCase());
	this.ecuMaskByte_4.setText(this.ecuMaskByteADDR_5.getText()
			.toUpperCase());
	this.ecuMaskByte_5.setText(this.ecuMaskByteADDR_4.getText()
			.toUpperCase());
	this.ecuMaskByte_6.setText(this.ecuMaskByteADDR_3.getText()
			.toUpperCase());
	this.ecuMaskByte_7.setText(this.ecuMaskByteADDR_2.getText()
			.toUpperCase());
	this.ecuMaskByte_8.setText(this.ecuMaskByteADDR_1.getText()
			.toUpperCase());

	if (nameMaskBytes != null) {
		this.ecuMaskByte_1.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[0]))
				.toUpperCase());
		this.ecuMaskByte_2.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[1]))
				.toUpperCase());
		this.ecuMaskByte_3.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[2]))
				.toUpperCase());
		this.ecuMaskByte_4.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[3]))
				.toUpperCase());
		this.ecuMaskByte_5.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[4]))
				.toUpperCase());
		this.ecuMaskByte_6.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[5]))
				.toUpperCase());
		this.ecuMaskByte_7.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[6]))
				.toUpperCase());
		this.ecuMaskByte_8.setText(CommonUtils
				.convertByteToHexString(
						J1939HandlerImpl.getUnsignedbyte(nameMaskBytes[7]))
				.toUpperCase());
	}
}

// Returns what OK stored, which is null until OK is pressed. It is package-private, so callers in
// this package read it, typically from okListener.
Object getValue() {
	return ecuName;
}

// Joins the name bytes as uppercase hex with "-" between the parts. Eight bytes give eight parts
// and seven dashes, which is the format the constructor splits on. A null array gives an empty
// string. The result is also kept in strJ1939ECUName.
public String getJ1939ECUName() {
	byte[] bJ1939ECUName;
	String strJ1939ECUNameByte = "";

	bJ1939ECUName = dmECUInfo.getNameBytes();
	if (null != bJ1939ECUName) {

		for (int i = 0; i < bJ1939ECUName.length; i++) {

			// each byte of value will be shown with '-' alignment
			strJ1939ECUNameByte += CommonUtils
					.convertByteToHexString(bJ1939ECUName[i]).toUpperCase();

			// A dash follows every part except the last, so no dash trails the string.
			if (i < bJ1939ECUName.length - 1) {
				strJ1939ECUNameByte = strJ1939ECUNameByte + "-";
			}
		}
	}

	strJ1939ECUName = strJ1939ECUNameByte;
	return strJ1939ECUName;
}

// Builds the mask string exactly as getJ1939ECUName builds the name string: hex parts joined by
// "-", or an empty string for a null array. The result is kept in strJ1939ECUNameMask.
public String getJ1939ECUMask() {
	byte[] bJ1939ECUNameMask;
	String strJ1939ECUMaskByte = "";

	bJ1939ECUNameMask = dmECUInfo.getMaskBytes();
	if (null != bJ1939ECUNameMask) {

		for (int i = 0; i < bJ1939ECUNameMask.length; i++) {

			// each byte of value will be shown with '-' alignment
			strJ1939ECUMaskByte += CommonUtils
					.convertByteToHexString(bJ1939ECUNameMask[i])
					.toUpperCase();

			if (i < bJ1939ECUNameMask.length - 1) {
				strJ1939ECUMaskByte = strJ1939ECUMaskByte + "-";
			}
		}
	}

	strJ1939ECUNameMask = strJ1939ECUMaskByte;
	return strJ1939ECUNameMask;
}

/**
 * This method is called from within the constructor to initialize the form.
 * WARNING: Do NOT modify this code. The content of this method is always
 * regenerated by the Form Editor.
 */
// <editor-fold defaultstate="collapsed" desc="Generated
// Code">//GEN-BEGIN:initComponents
private void initComponents() {

	// Every component is created before any is configured, because the layout groups below refer
	// to all of them. The order of creation has no effect on placement.
	jPanel1 = new javax.swing.JPanel();
	ecuMaskLabel = new javax.swing.JLabel();
	ECUNameLabel = new javax.swing.JLabel();
	ecuNameByteADDR_1 = new javax.swing.JTextField();
	ecuNameByteADDR_2 = new javax.swing.JTextField();
	ecuNameByteADDR_3 = new javax.swing.JTextField();
	ecuNameByteADDR_4 = new javax.swing.JTextField();
	ecuNameByteADDR_5 = new javax.swing.JTextField();
	ecuNameByteADDR_6 = new javax.swing.JTextField();
	ecuNameByteADDR_7 = new javax.swing.JTextField();
	ecuNameByteADDR_8 = new javax.swing.JTextField();
	ecuMaskByteADDR_8 = new javax.swing.JTextField();
	ecuMaskByteADDR_7 = new javax.swing.JTextField();
	ecuMaskByteADDR_6 = new javax.swing.JTextField();
	ecuMaskByteADDR_5 = new javax.swing.JTextField();
	ecuMaskByteADDR_4 = new javax.swing.JTextField();
	ecuMaskByteADDR_3 = new javax.swing.JTextField();
	ecuMaskByteADDR_2 = new javax.swing.JTextField();
	ecuMaskByteADDR_1 = new javax.swing.JTextField();
	jLabel1 = new javax.swing.JLabel();
	jButton1 = new javax.swing.JButton();
	jButton2 = new javax.swing.JButton();
	jScrollPane1 = new javax.swing.JScrollPane();
	jPanel2 = new javax.swing.JPanel();
	ecuMaskLabel1 = new javax.swing.JLabel();
	ECUNameLabel1 = new javax.swing.JLabel();
	ecuNameByte_1 = new javax.swing.JTextField();
	ecuNameByte_2 = new javax.swing.JTextField();
	ecuNameByte_3 = new javax.swing.JTextField();
	ecuNameByte_4 = new javax.swing.JTextField();
	ecuNameByte_5 = new javax.swing.JTextField();
	ecuNameByte_6 = new javax.swing.JTextField();
	ecuNameByte_7 = new javax.swing.JTextField();
	ecuNameByte_8 = new javax.swing.JTextField();
	ecuMaskByte_8 = new javax.swing.JTextField();
	ecuMaskByte_7 = new javax.swing.JTextField();
	ecuMaskByte_6 = new javax.swing.JTextField();
	ecuMaskByte_5 = new javax.swing.JTextField();
	ecuMaskByte_4 = new javax.swing.JTextField();
	ecuMaskByte_3 = new javax.swing.JTextField();
	ecuMaskByte_2 = new javax.swing.JTextField();
	ecuMaskByte_1 = new javax.swing.JTextField();
	noteIdentity = new javax.swing.JLabel();

	// DISPOSE_ON_CLOSE is set, but processWindowEvent intercepts WINDOW_CLOSING before it reaches
	// this setting and calls the Cancel handler instead.
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	setTitle("Configure ECU Name");
	setMinimumSize(new java.awt.Dimension(461, 606));

	// Panel titles, some label texts and accessible names come from the resource bundle next to
	// this class, through NbBundle. A missing key makes NbBundle.getMessage throw
	// MissingResourceException while the dialog is being built.
	jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(
		org.openide.util.NbBundle.getMessage(J1939ECUNameDlg.class,
			"J1939ECUNameDlg.jPanel1.border.title"))); // NOI18N
	jPanel1.setName("UIConfECUNAMEDlg_jPanel1"); // NOI18N

	ecuMaskLabel.setText("Mask");
	ecuMaskLabel.setName("UIConfECUNAMEDlg_ecuMaskLabel"); // NOI18N

	ECUNameLabel.setText("Message");
	ECUNameLabel.setName("UIConfECUNAMEDlg_ECUNameLabel"); // NOI18N

	// Each of the 32 byte fields is centered with a 30x30 size and gets a focus listener that
	// uppercases its text. The setName values give each component a stable name.
	ecuNameByteADDR_1.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_1.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_1
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_1"); // NOI18N
	ecuNameByteADDR_1.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_1.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_1FocusLost(evt);
		}
	});

	ecuNameByteADDR_2.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_2.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_2
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_2"); // NOI18N
	ecuNameByteADDR_2.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_2.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_2FocusLost(evt);
		}
	});

	ecuNameByteADDR_3.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_3.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_3
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_3"); // NOI18N
	ecuNameByteADDR_3.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_3.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_3FocusLost(evt);
		}
	});

	ecuNameByteADDR_4.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_4.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_4
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_4"); // NOI18N
	ecuNameByteADDR_4.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_4.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_4FocusLost(evt);
		}
	});

	ecuNameByteADDR_5.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_5.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_5
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_5"); // NOI18N
	ecuNameByteADDR_5.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_5.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_5FocusLost(evt);
		}
	});

	ecuNameByteADDR_6.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_6.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_6
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_6"); // NOI18N
	ecuNameByteADDR_6.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_6.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_6FocusLost(evt);
		}
	});

	ecuNameByteADDR_7.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_7.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_7
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_7"); // NOI18N
	ecuNameByteADDR_7.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_7.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_7FocusLost(evt);
		}
	});

	ecuNameByteADDR_8.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByteADDR_8.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_8
		.setName("UIConfECUNAMEDlg_ecuNameByteADDR_8"); // NOI18N
	ecuNameByteADDR_8.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByteADDR_8.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByteADDR_8FocusLost(evt);
		}
	});

	ecuMaskByteADDR_8.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_8.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_8
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_8"); // NOI18N
	ecuMaskByteADDR_8.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_8.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_8FocusLost(evt);
		}
	});

	ecuMaskByteADDR_7.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_7.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_7
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_7"); // NOI18N
	ecuMaskByteADDR_7.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_7.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_7FocusLost(evt);
		}
	});

	ecuMaskByteADDR_6.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_6.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_6
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_6"); // NOI18N
	ecuMaskByteADDR_6.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_6.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_6FocusLost(evt);
		}
	});

	ecuMaskByteADDR_5.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_5.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_5
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_5"); // NOI18N
	ecuMaskByteADDR_5.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_5.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_5FocusLost(evt);
		}
	});

	ecuMaskByteADDR_4.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_4.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_4
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_4"); // NOI18N
	ecuMaskByteADDR_4.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_4.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_4FocusLost(evt);
		}
	});

	ecuMaskByteADDR_3.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_3.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_3
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_3"); // NOI18N
	ecuMaskByteADDR_3.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_3.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_3FocusLost(evt);
		}
	});

	ecuMaskByteADDR_2.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_2.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_2
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_2"); // NOI18N
	ecuMaskByteADDR_2.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_2.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_2FocusLost(evt);
		}
	});

	ecuMaskByteADDR_1.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByteADDR_1.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_1
		.setName("UIConfECUNAMEDlg_ecuMaskByteADDR_1"); // NOI18N
	ecuMaskByteADDR_1.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByteADDR_1.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByteADDR_1FocusLost(evt);
		}
	});

	// jLabel1 sits next to the Message label in the upper panel, in bold blue 11-point text from
	// the bundle, inside an etched border.
	jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
	jLabel1.setForeground(new java.awt.Color(0, 0, 204));
	jLabel1.setText(org.openide.util.NbBundle.getMessage(
		J1939ECUNameDlg.class, "J1939ECUNameDlg.UIConfECUNAMEDlg_jLabel1.text")); // NOI18N
	jLabel1.setBorder(
		javax.swing.BorderFactory.createEtchedBorder());
	jLabel1.setName("UIConfECUNAMEDlg_jLabel1"); // NOI18N

	javax.swing.GroupLayout jPanel1Layout
		= new javax.swing.GroupLayout(jPanel1);
	jPanel1.setLayout(jPanel1Layout);
	// Upper panel, horizontally: a label column, then eight columns from left to right for ADDR_1
	// to ADDR_8. Each column stacks a name field over a mask field, so the leftmost column shows
	// byte 7.
	jPanel1Layout.setHorizontalGroup(
		jPanel1Layout
			.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout
				.createSequentialGroup().addContainerGap()
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuMaskLabel,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						123, Short.MAX_VALUE)
					.addGroup(jPanel1Layout
						.createSequentialGroup()
						.addComponent(ECUNameLabel,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							66, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel1,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							51, Short.MAX_VALUE)))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuNameByteADDR_1,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_1,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuNameByteADDR_2,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_2,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuNameByteADDR_3,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_3,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuNameByteADDR_4,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_4,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuNameByteADDR_5,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_5,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuNameByteADDR_6,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_6,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						40, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuNameByteADDR_7,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						41, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_7,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						41, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(ecuMaskByteADDR_8,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						42, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_8,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						42, Short.MAX_VALUE))
				.addContainerGap()));
	// Upper panel, vertically: the first row lines up the eight ADDR name fields with the Message
	// label and jLabel1, and the second row lines up the eight ADDR mask fields with the Mask
	// label.
	jPanel1Layout.setVerticalGroup(
		jPanel1Layout.createParallelGroup(
			javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout
				.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(
					javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(ecuNameByteADDR_1,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_2,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_3,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_4,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_5,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_6,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_7,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByteADDR_8,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addGroup(jPanel1Layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(ECUNameLabel,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							26, Short.MAX_VALUE)
						.addComponent(jLabel1,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							25, Short.MAX_VALUE)))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(
					javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(ecuMaskByteADDR_3,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_4,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_5,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_6,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_7,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_8,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_1,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByteADDR_2,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskLabel,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE))
				.addContainerGap()));

	// Sets the Message label's accessible name from the bundle.
	ECUNameLabel.getAccessibleContext()
		.setAccessibleName(org.openide.util.NbBundle.getMessage(
			J1939ECUNameDlg.class,
			"J1939ECUNameDlg.ECUNameLabel.AccessibleContext.accessibleName")); // NOI18N

	// Attaches the key listeners after layout. Their fields are assigned in the constructor before
	// initComponents runs, so these calls receive the real listeners.
	ecuNameByteADDR_1.addKeyListener(addClaimBytesListener);
	ecuNameByteADDR_2.addKeyListener(addClaimBytesListener);
	ecuNameByteADDR_3.addKeyListener(addClaimBytesListener);
	ecuNameByteADDR_4.addKeyListener(addClaimBytesListener);
	ecuNameByteADDR_5.addKeyListener(addClaimBytesListener);
	ecuNameByteADDR_6.addKeyListener(addClaimBytesListener);
	ecuNameByteADDR_7.addKeyListener(addClaimBytesListener);
	ecuNameByteADDR_8.addKeyListener(addClaimBytesListener);

	ecuMaskByteADDR_1.addKeyListener(addClaimMaskListener);
	ecuMaskByteADDR_2.addKeyListener(addClaimMaskListener);
	ecuMaskByteADDR_3.addKeyListener(addClaimMaskListener);
	ecuMaskByteADDR_4.addKeyListener(addClaimMaskListener);
	ecuMaskByteADDR_5.addKeyListener(addClaimMaskListener);
	ecuMaskByteADDR_6.addKeyListener(addClaimMaskListener);
	ecuMaskByteADDR_7.addKeyListener(addClaimMaskListener);
	ecuMaskByteADDR_8.addKeyListener(addClaimMaskListener);

	// OK is fixed at 75x23 and routes to jButton1ActionPerformed, which builds the result and
	// calls okListener.
	jButton1.setText("OK");
	jButton1.setMaximumSize(new java.awt.Dimension(75, 23));
	jButton1.setMinimumSize(new java.awt.Dimension(75, 23));
	jButton1.setName("UIConfECUNAMEDlg_jButton1"); // NOI18N
	jButton1.setPreferredSize(new java.awt.Dimension(75, 23));
	jButton1.addActionListener(new java.awt.event.ActionListener() {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButton1ActionPerformed(evt);
		}
	});

	// Cancel is also 75x23. It routes to jButton2ActionPerformed, which only disposes; Escape and
	// closing the window call the same handler.
	jButton2.setText("Cancel");
	jButton2.setToolTipText("Close");
	jButton2.setMaximumSize(new java.awt.Dimension(75, 23));
	jButton2.setMinimumSize(new java.awt.Dimension(75, 23));
	jButton2.setName("UIConfECUNAMEDlg_jButton2"); // NOI18N
	jButton2.setPreferredSize(new java.awt.Dimension(75, 23));
	jButton2.addActionListener(new java.awt.event.ActionListener() {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButton2ActionPerformed(evt);
		}
	});

	jScrollPane1.setCursor(new java.awt.Cursor(
		java.awt.Cursor.DEFAULT_CURSOR));
	jScrollPane1.setFont(jScrollPane1.getFont());
	jScrollPane1.setName("UIConfECUNAMEDlg_jScrollPane1"); // NOI18N

	// The lower panel holds the forward-order name and mask rows, under a title from the bundle.
	jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(
		org.openide.util.NbBundle.getMessage(J1939ECUNameDlg.class,
			"J1939ECUNameDlg.jPanel2.border.title_1"))); // NOI18N
	jPanel2.setName("UIConfECUNAMEDlg_jPanel2"); // NOI18N

	ecuMaskLabel1.setText("Mask");
	ecuMaskLabel1.setName("UIConfECUNAMEDlg_ecuMaskLabel1"); // NOI18N

	ECUNameLabel1.setText("Name");
	ECUNameLabel1.setName("UIConfECUNAMEDlg_ECUNameLabel1"); // NOI18N

	// Lower name fields use a bold 13-point font; the mask fields keep the default font.
	ecuNameByte_1.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_1.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByte_1.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_1.setName("UIConfECUNAMEDlg_ecuNameByte_1"); // NOI18N
	ecuNameByte_1.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_1.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_1FocusLost(evt);
		}
	});

	ecuNameByte_2.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_2.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByte_2.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_2.setName("UIConfECUNAMEDlg_ecuNameByte_2"); // NOI18N
	ecuNameByte_2.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_2.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_2FocusLost(evt);
		}
	});

	ecuNameByte_3.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_3.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByte_3.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_3.setName("UIConfECUNAMEDlg_ecuNameByte_3"); // NOI18N
	ecuNameByte_3.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_3.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_3FocusLost(evt);
		}
	});

	ecuNameByte_4.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_4.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByte_4.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_4.setName("UIConfECUNAMEDlg_ecuNameByte_4"); // NOI18N
	ecuNameByte_4.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_4.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_4FocusLost(evt);
		}
	});

	ecuNameByte_5.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_5.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByte_5.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_5.setName("UIConfECUNAMEDlg_ecuNameByte_5"); // NOI18N
	ecuNameByte_5.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_5.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_5FocusLost(evt);
		}
	});

	ecuNameByte_6.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_6.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByte_6.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_6.setName("UIConfECUNAMEDlg_ecuNameByte_6"); // NOI18N
	ecuNameByte_6.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_6.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_6FocusLost(evt);
		}
	});

	ecuNameByte_7.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_7.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuNameByte_7.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_7.setName("UIConfECUNAMEDlg_ecuNameByte_7"); // NOI18N
	ecuNameByte_7.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_7.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_7FocusLost(evt);
		}
	});

	ecuNameByte_8.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
	ecuNameByte_8.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	// ecuNameByte_8 starts with text from the bundle. The constructor replaces it only when the
	// initial name has eight parts.
	ecuNameByte_8.setText(org.openide.util.NbBundle.getMessage(
		J1939ECUNameDlg.class, "J1939ECUNameDlg.ecuNameByte_8.text")); // NOI18N
	ecuNameByte_8.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuNameByte_8.setName("UIConfECUNAMEDlg_ecuNameByte_8"); // NOI18N
	ecuNameByte_8.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuNameByte_8.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuNameByte_8FocusLost(evt);
		}
	});

	ecuMaskByte_8.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_8.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_8.setName("UIConfECUNAMEDlg_ecuMaskByte_8"); // NOI18N
	ecuMaskByte_8.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_8.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_8FocusLost(evt);
		}
	});

	ecuMaskByte_7.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_7.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_7.setName("UIConfECUNAMEDlg_ecuMaskByte_7"); // NOI18N
	ecuMaskByte_7.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_7.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_7FocusLost(evt);
		}
	});

	ecuMaskByte_6.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_6.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_6.setName("UIConfECUNAMEDlg_ecuMaskByte_6"); // NOI18N
	ecuMaskByte_6.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_6.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_6FocusLost(evt);
		}
	});

	ecuMaskByte_5.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_5.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_5.setName("UIConfECUNAMEDlg_ecuMaskByte_5"); // NOI18N
	ecuMaskByte_5.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_5.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_5FocusLost(evt);
		}
	});

	ecuMaskByte_4.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_4.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_4.setName("UIConfECUNAMEDlg_ecuMaskByte_4"); // NOI18N
	ecuMaskByte_4.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_4.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_4FocusLost(evt);
		}
	});

	ecuMaskByte_3.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_3.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_3.setName("UIConfECUNAMEDlg_ecuMaskByte_3"); // NOI18N
	ecuMaskByte_3.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_3.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_3FocusLost(evt);
		}
	});

	ecuMaskByte_2.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_2.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_2.setName("UIConfECUNAMEDlg_ecuMaskByte_2"); // NOI18N
	ecuMaskByte_2.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_2.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_2FocusLost(evt);
		}
	});

	ecuMaskByte_1.setHorizontalAlignment(
		javax.swing.JTextField.CENTER);
	ecuMaskByte_1.setMinimumSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_1.setName("UIConfECUNAMEDlg_ecuMaskByte_1"); // NOI18N
	ecuMaskByte_1.setPreferredSize(new java.awt.Dimension(30, 30));
	ecuMaskByte_1.addFocusListener(new java.awt.event.FocusAdapter() {
		@Override
		public void focusLost(java.awt.event.FocusEvent evt) {
			ecuMaskByte_1FocusLost(evt);
		}
	});

	javax.swing.GroupLayout jPanel2Layout
		= new javax.swing.GroupLayout(jPanel2);
	jPanel2.setLayout(jPanel2Layout);
	// Lower panel, horizontally: a label, then eight fields from left to right starting with
	// ecuNameByte_1, which is byte 0, in the opposite order to the upper panel. The mask row below
	// uses the same widths, so each mask field sits under the name field for the same byte.
	jPanel2Layout.setHorizontalGroup(
		jPanel2Layout.createParallelGroup(
			javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout
				.createSequentialGroup().addContainerGap()
				.addGroup(jPanel2Layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(jPanel2Layout
						.createSequentialGroup()
						.addComponent(ECUNameLabel1,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							112, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(ecuNameByte_1,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addGap(6, 6, 6)
						.addComponent(ecuNameByte_2,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuNameByte_3,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuNameByte_4,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuNameByte_5,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							44, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuNameByte_6,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							41, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuNameByte_7,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							43, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuNameByte_8,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							46, Short.MAX_VALUE))
					.addGroup(jPanel2Layout
						.createSequentialGroup()
						.addComponent(ecuMaskLabel1,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							112, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(ecuMaskByte_1,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addGap(6, 6, 6)
						.addComponent(ecuMaskByte_2,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuMaskByte_3,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuMaskByte_4,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							40, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuMaskByte_5,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							44, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuMaskByte_6,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							41, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuMaskByte_7,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							43, Short.MAX_VALUE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(ecuMaskByte_8,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							46, Short.MAX_VALUE)))
				.addContainerGap()));
	// Lower panel, vertically: the name row above the mask row, with every field centered on its
	// row.
	jPanel2Layout.setVerticalGroup(
		jPanel2Layout.createParallelGroup(
			javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout
				.createSequentialGroup()
				.addGroup(jPanel2Layout.createParallelGroup(
					javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(ecuNameByte_1,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByte_2,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ECUNameLabel1,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByte_3,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByte_4,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByte_5,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByte_6,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByte_7,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuNameByte_8,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE))
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(
					javax.swing.GroupLayout.Alignment.CENTER)
					.addComponent(ecuMaskLabel1,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_1,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_2,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_3,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_4,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_5,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_6,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_7,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE)
					.addComponent(ecuMaskByte_8,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						38, Short.MAX_VALUE))
				.addContainerGap()));

	// One name listener and one mask listener are shared by all eight fields of each lower row.
	ecuNameByte_1.addKeyListener(nameBytesListener);
	ecuNameByte_2.addKeyListener(nameBytesListener);
	ecuNameByte_3.addKeyListener(nameBytesListener);
	ecuNameByte_4.addKeyListener(nameBytesListener);
	ecuNameByte_5.addKeyListener(nameBytesListener);
	ecuNameByte_6.addKeyListener(nameBytesListener);
	ecuNameByte_7.addKeyListener(nameBytesListener);
	ecuNameByte_8.addKeyListener(nameBytesListener);

	ecuMaskByte_1.addKeyListener(nameMaskListener);
	ecuMaskByte_2.addKeyListener(nameMaskListener);
	ecuMaskByte_3.addKeyListener(nameMaskListener);
	ecuMaskByte_4.addKeyListener(nameMaskListener);
	ecuMaskByte_5.addKeyListener(nameMaskListener);
	ecuMaskByte_6.addKeyListener(nameMaskListener);
	ecuMaskByte_7.addKeyListener(nameMaskListener);
	ecuMaskByte_8.addKeyListener(nameMaskListener);

	// An HTML label, so the embedded line break is rendered. The constructor shows it only for a
	// terminal ECU.
	noteIdentity.setText(
		"<html>Note: Identity field will be filled automatically at <br/>\nruntime based on serial number of the device.</html>"); // NOI18N

	javax.swing.GroupLayout layout
		= new javax.swing.GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	// Content pane, horizontally: the table, the upper panel and the lower panel take the full
	// width. Below them, the note sits on the left and the two buttons on the right, with 18
	// pixels between OK and Cancel.
	layout.setHorizontalGroup(layout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
			layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(jScrollPane1,
						javax.swing.GroupLayout.Alignment.LEADING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						536, Short.MAX_VALUE)
					.addComponent(jPanel1,
						javax.swing.GroupLayout.Alignment.LEADING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)
					.addComponent(jPanel2,
						javax.swing.GroupLayout.Alignment.LEADING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)
					.addGroup(layout
						.createSequentialGroup()
						.addComponent(noteIdentity,
							javax.swing.GroupLayout.PREFERRED_SIZE,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
							javax.swing.LayoutStyle.ComponentPlacement.RELATED,
							70, Short.MAX_VALUE)
						.addComponent(jButton1,
							javax.swing.GroupLayout.PREFERRED_SIZE,
							75, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(jButton2,
							javax.swing.GroupLayout.PREFERRED_SIZE,
							75, javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap()));
	// Content pane, vertically: the table, the upper panel, the lower panel, then the row with the
	// note and buttons, ending in a fixed 35-pixel gap.
	layout.setVerticalGroup(layout.createParallelGroup(
		javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
			layout.createSequentialGroup().addContainerGap()
				.addComponent(jScrollPane1,
					javax.swing.GroupLayout.DEFAULT_SIZE,
					219, Short.MAX_VALUE)
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jPanel1,
					javax.swing.GroupLayout.DEFAULT_SIZE,
					javax.swing.GroupLayout.DEFAULT_SIZE,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jPanel2,
					javax.swing.GroupLayout.DEFAULT_SIZE,
					javax.swing.GroupLayout.DEFAULT_SIZE,
					javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(
					javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout
					.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout
						.createParallelGroup(
							javax.swing.GroupLayout.Alignment.BASELINE,
							false)
						.addComponent(jButton2,
							javax.swing.GroupLayout.PREFERRED_SIZE,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							javax.swing.GroupLayout.PREFERRED_SIZE)
						.addComponent(jButton1,
							javax.swing.GroupLayout.PREFERRED_SIZE,
							javax.swing.GroupLayout.DEFAULT_SIZE,
							javax.swing.GroupLayout.PREFERRED_SIZE))
					.addComponent(noteIdentity,
						javax.swing.GroupLayout.PREFERRED_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(35, 35, 35)));
	// Sets the accessible names of the upper panel and of the dialog from the bundle.
	jPanel1.getAccessibleContext()
		.setAccessibleName(org.openide.util.NbBundle.getMessage(
			J1939ECUNameDlg.class,
			"J1939ECUNameDlg.jPanel1.AccessibleContext.accessibleName")); // NOI18N
	getAccessibleContext()
		.setAccessibleName(org.openide.util.NbBundle.getMessage(
			J1939ECUNameDlg.class,
			"J1939ECUNameDlg.AccessibleContext.accessibleName_1")); // NOI18N

	// Sizes the dialog to the layout's preferred sizes, within the 461x606 minimum set above.
	pack();
}// </editor-fold>//GEN-END:initComponents

// Builds the result from the bytes in dmECUInfo, not from the field texts, so a field edit that
// has not gone through a key release is left out. ecuName is set before okListener runs, and the
// listener runs before dispose, so the listener can still call getValue and the getters.
private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed

	ecuName = new J1939ECUName(getJ1939ECUName(), getJ1939ECUMask());
	okListener.actionPerformed(evt);

	dispose();

}// GEN-LAST:event_jButton1ActionPerformed

// WINDOW_CLOSING is never passed to super, so the default close operation is not applied and the
// dialog is disposed through the Cancel handler instead. Every other window event goes to the
// superclass unchanged.
@Override
protected void processWindowEvent(java.awt.event.WindowEvent e) {

	if (e.getID() == java.awt.event.WindowEvent.WINDOW_CLOSING)
		jButton2ActionPerformed(null);
	else
		super.processWindowEvent(e);
}

// Disposes without calling okListener, so ecuName keeps its previous value, which is null on a new
// dialog. processWindowEvent calls this with a null event, which is fine because evt is not read.
private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton2ActionPerformed

	dispose();

}// GEN-LAST:event_jButton2ActionPerformed

// Focus-lost handlers only normalize the field text to uppercase; they write nothing to dmECUInfo.
// The two byte-5 fields are the exception for a terminal ECU.
private void ecuNameByteADDR_1FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_1FocusLost

	ecuNameByteADDR_1.setText(ecuNameByteADDR_1.getText().toUpperCase());

}// GEN-LAST:event_ecuNameByteADDR_1FocusLost

private void ecuNameByteADDR_2FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_2FocusLost

	ecuNameByteADDR_2.setText(ecuNameByteADDR_2.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByteADDR_2FocusLost

// For a terminal ECU, this masks the text and writes it to ADDR_3 and to the lower field for the
// same byte. dmECUInfo is left unchanged until the next key release.
private void ecuNameByteADDR_3FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_3FocusLost

	if (this.isTerminalECU) {
		// For a terminal ECU, ADDR_3 and ecuNameByte_6 both show name byte 5, so the masked value
		// is written to both fields. Empty text counts as 0, as in the update methods, and is
		// shown as "00". Example: "3f" decodes to 0x3F, masks to 0x20 and is shown as "20".
		String text = ecuNameByteADDR_3.getText();
		// Text that is not hex makes Integer.decode throw NumberFormatException here.
		int number = Integer.decode("0x" + (text.isEmpty() ? "0" : text));

		number &= 0xE0;
		String newText = Integer.toHexString(number);

		// After masking with 0xE0, the value is one of 0x00, 0x20, 0x40 and so on up to 0xE0. Only
		// 0 gives a single hex digit, and it is padded to two.
		if (newText.length() == 1)
			newText = String.valueOf("0" + newText);
		ecuNameByteADDR_3.setText(newText.toUpperCase());
		ecuNameByte_6.setText(newText.toUpperCase());
	} else
		ecuNameByteADDR_3.setText(ecuNameByteADDR_3.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByteADDR_3FocusLost

private void ecuNameByteADDR_4FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_4FocusLost
	ecuNameByteADDR_4.setText(ecuNameByteADDR_4.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByteADDR_4FocusLost

private void ecuNameByteADDR_5FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_5FocusLost
	ecuNameByteADDR_5.setText(ecuNameByteADDR_5.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByteADDR_5FocusLost

private void ecuNameByteADDR_6FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_6FocusLost
	ecuNameByteADDR_6.setText(ecuNameByteADDR_6.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByteADDR_6FocusLost

private void ecuNameByteADDR_7FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_7FocusLost
	ecuNameByteADDR_7.setText(ecuNameByteADDR_7.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByteADDR_7FocusLost

private void ecuNameByteADDR_8FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_8FocusLost
	ecuNameByteADDR_8.setText(ecuNameByteADDR_8.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByteADDR_8FocusLost

private void ecuMaskByteADDR_1FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_1FocusLost
	ecuMaskByteADDR_1.setText(ecuMaskByteADDR_1.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_1FocusLost

private void ecuMaskByteADDR_2FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_2FocusLost
	ecuMaskByteADDR_2.setText(ecuMaskByteADDR_2.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_2FocusLost

private void ecuMaskByteADDR_3FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_3FocusLost
	ecuMaskByteADDR_3.setText(ecuMaskByteADDR_3.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_3FocusLost

private void ecuMaskByteADDR_4FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_4FocusLost
	ecuMaskByteADDR_4.setText(ecuMaskByteADDR_4.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_4FocusLost

private void ecuMaskByteADDR_5FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_5FocusLost
	ecuMaskByteADDR_5.setText(ecuMaskByteADDR_5.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_5FocusLost

private void ecuMaskByteADDR_6FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_6FocusLost
	ecuMaskByteADDR_6.setText(ecuMaskByteADDR_6.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_6FocusLost

private void ecuMaskByteADDR_7FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_7FocusLost
	ecuMaskByteADDR_7.setText(ecuMaskByteADDR_7.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_7FocusLost

private void ecuMaskByteADDR_8FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByteADDR_8FocusLost
	ecuMaskByteADDR_8.setText(ecuMaskByteADDR_8.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByteADDR_8FocusLost

// ecuNameByte_1 holds byte 0. It is only uppercased here; its config adjustment happens on key
// release, in updateParamsOnNAMEBytesChange.
private void ecuNameByte_1FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_1FocusLost
	ecuNameByte_1.setText(ecuNameByte_1.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_1FocusLost

private void ecuNameByte_2FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_2FocusLost
	ecuNameByte_2.setText(ecuNameByte_2.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_2FocusLost

private void ecuNameByte_3FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_3FocusLost
	ecuNameByte_3.setText(ecuNameByte_3.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_3FocusLost

private void ecuNameByte_4FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_4FocusLost
	ecuNameByte_4.setText(ecuNameByte_4.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_4FocusLost

private void ecuNameByte_5FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_5FocusLost
	ecuNameByte_5.setText(ecuNameByte_5.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_5FocusLost

// The lower-panel counterpart of the ADDR_3 handler. For a terminal ECU it masks the text of the
// field holding byte 5 and copies the result to ADDR_3; otherwise it only uppercases.
private void ecuNameByte_6FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_6FocusLost

	if (this.isTerminalECU) {
		// This mirrors the ADDR_3 handler from the other side: byte 5 is masked with 0xE0 and
		// written to both ecuNameByte_6 and ADDR_3. Empty text here also counts as 0. Example:
		// "E7" gives 0xE0, shown as "E0".
		String text = ecuNameByte_6.getText();
		// Text that is not hex makes Integer.decode throw NumberFormatException here.
		int number = Integer.decode("0x" + (text.isEmpty() ? "0" : text));
		number &= 0xE0;
		String newText = Integer.toHexString(number);

		// As on the ADDR side, only a masked value of 0 has one hex digit and gets the leading
		// zero.
		if (newText.length() == 1)
			newText = String.valueOf("0" + newText);
		ecuNameByte_6.setText(newText.toUpperCase());
		ecuNameByteADDR_3.setText(newText.toUpperCase());
	} else
		ecuNameByte_6.setText(ecuNameByte_6.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_6FocusLost

private void ecuNameByte_7FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_7FocusLost
	ecuNameByte_7.setText(ecuNameByte_7.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_7FocusLost

private void ecuNameByte_8FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByte_8FocusLost
	ecuNameByte_8.setText(ecuNameByte_8.getText().toUpperCase());
}// GEN-LAST:event_ecuNameByte_8FocusLost

private void ecuMaskByte_1FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_1FocusLost
	ecuMaskByte_1.setText(ecuMaskByte_1.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_1FocusLost

private void ecuMaskByte_2FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_2FocusLost
	ecuMaskByte_2.setText(ecuMaskByte_2.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_2FocusLost

private void ecuMaskByte_3FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_3FocusLost
	ecuMaskByte_3.setText(ecuMaskByte_3.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_3FocusLost

private void ecuMaskByte_4FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_4FocusLost
	ecuMaskByte_4.setText(ecuMaskByte_4.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_4FocusLost

private void ecuMaskByte_5FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_5FocusLost
	ecuMaskByte_5.setText(ecuMaskByte_5.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_5FocusLost

private void ecuMaskByte_6FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_6FocusLost
	ecuMaskByte_6.setText(ecuMaskByte_6.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_6FocusLost

private void ecuMaskByte_7FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_7FocusLost
	ecuMaskByte_7.setText(ecuMaskByte_7.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_7FocusLost

private void ecuMaskByte_8FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuMaskByte_8FocusLost
	ecuMaskByte_8.setText(ecuMaskByte_8.getText().toUpperCase());
}// GEN-LAST:event_ecuMaskByte_8FocusLost

private void ecuNameByteADDR_9FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_ecuNameByteADDR_9FocusLost

}// GEN-LAST:event_ecuNameByteADDR_9FocusLost

private void formComponentResized(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_formComponentResized
	ecuNameTable.getColumnModel().getColumn(J1939ECUNameTable.PARAM_NAME_COL)
			.setMaxWidth(J1939ECUNameTable.PARAM_NAME_COL_WIDTH);
	ecuNameTable.getColumnModel().getColumn(J1939ECUNameTable.LENGTH_NAME_COL)
			.setMaxWidth(J1939ECUNameTable.LENGTH_NAME_COL_WIDTH);
	ecuNameTable.getColumnModel().getColumn(J1939ECUNameTable.MASK_NAME_COL)
			.setMaxWidth(J1939ECUNameTable.MASK_NAME_COL_WIDTH);
}// GEN-LAST:event_formComponentResized

private void fillTextField(JTextField[] txtField, String[] strArrEcuNameBytes) {
	
	for (int i = 0; i < txtField.length; i++) {
		txtField[0].setText(strArrEcuNameBytes[0]);
	}
}

// Variables declaration - do not modify//GEN-BEGIN:variables
private javax.swing.JLabel	ECUNameLabel;
private javax.swing.JLabel	ECUNameLabel1;
// Upper-panel mask fields. ecuMaskByteADDR_N stands for mask byte 8-N, so ADDR_1 is byte 7.
private javax.swing.JTextField
							ecuMaskByteADDR_1;
private javax.swing.JTextField
							ecuMaskByteADDR_2;
private javax.swing.JTextField
							ecuMaskByteADDR_3;
private javax.swing.JTextField
							ecuMaskByteADDR_4;
private javax.swing.JTextField
							ecuMaskByteADDR_5;
private javax.swing.JTextField
							ecuMaskByteADDR_6;
private javax.swing.JTextField
							ecuMaskByteADDR_7;
private javax.swing.JTextField
							ecuMaskByteADDR_8;
// Lower-panel mask fields. ecuMaskByte_N stands for mask byte N-1, so ecuMaskByte_1 is byte 0.
private javax.swing.JTextField
							ecuMaskByte_1;
private javax.swing.JTextField
							ecuMaskByte_2;
private javax.swing.JTextField
							ecuMaskByte_3;
private javax.swing.JTextField
							ecuMaskByte_4;
private javax.swing.JTextField
							ecuMaskByte_5;
private javax.swing.JTextField
							ecuMaskByte_6;
private javax.swing.JTextField
							ecuMaskByte_7;
private javax.swing.JTextField
							ecuMaskByte_8;
// Row labels: the upper panel's labels read Mask and Message, and the lower panel's read Mask and
// Name.
private javax.swing.JLabel	ecuMaskLabel;
private javax.swing.JLabel	ecuMaskLabel1;
// Upper-panel name fields. ecuNameByteADDR_N stands for name byte 8-N; ADDR_8, which is byte 0, is
// the one the configs adjust.
private javax.swing.JTextField
							ecuNameByteADDR_1;
private javax.swing.JTextField
							ecuNameByteADDR_2;
private javax.swing.JTextField
							ecuNameByteADDR_3;
private javax.swing.JTextField
							ecuNameByteADDR_4;
private javax.swing.JTextField
							ecuNameByteADDR_5;
private javax.swing.JTextField
							ecuNameByteADDR_6;
private javax.swing.JTextField
							ecuNameByteADDR_7;
private javax.swing.JTextField
							ecuNameByteADDR_8;
// Lower-panel name fields. ecuNameByte_N stands for name byte N-1; ecuNameByte_1, which is byte 0,
// is the one the configs adjust.
private javax.swing.JTextField
							ecuNameByte_1;
private javax.swing.JTextField
							ecuNameByte_2;
private javax.swing.JTextField
							ecuNameByte_3;
private javax.swing.JTextField
							ecuNameByte_4;
private javax.swing.JTextField
							ecuNameByte_5;
private javax.swing.JTextField
							ecuNameByte_6;
private javax.swing.JTextField
							ecuNameByte_7;
private javax.swing.JTextField
							ecuNameByte_8;
// jButton1 is OK and jButton2 is Cancel; they are the only two entries in the focus order list.
private javax.swing.JButton	jButton1;
private javax.swing.JButton	jButton2;
private javax.swing.JLabel	jLabel1;
private javax.swing.JPanel	jPanel1;
private javax.swing.JPanel	jPanel2;
// Hosts ecuNameTable, which the constructor sets as the viewport view.
private javax.swing.JScrollPane
							jScrollPane1;
// The identity note, visible only for a terminal ECU.
private javax.swing.JLabel	noteIdentity;
// End of variables declaration//GEN-END:variables

private static class ECUNameDialogFocusTraversalPolicy
		extends FocusTraversalPolicy {
	/**
	 * The fixed focus order. The list is never changed after construction.
	 */
	ArrayList<Component> order;

	/**
	 * Copies the given list, so later additions to the dialog's list do not change this order. The
	 * list must not be empty: with no entries, the modulo below divides by zero and every get
	 * fails.
	 */
	ECUNameDialogFocusTraversalPolicy(ArrayList<Component> order) {
		this.order = new ArrayList<Component>(order.size());
		this.order.addAll(order);
	}

	@Override
	public Component getComponentAfter(Container focusCycleRoot,
			Component aComponent) {

		// Wraps forward. With the two buttons, after Cancel at index 1 comes (1+1)%2=0, which is
		// OK. A component not in the list gives -1+1=0, so focus goes to the first entry.
		int idx = (order.indexOf(aComponent) + 1) % order.size();
		return order.get(idx);
	}

	@Override
	public Component getComponentBefore(Container focusCycleRoot,
			Component aComponent) {

		// Wraps backward. Before OK at index 0 comes -1, which wraps to index 1, Cancel. A
		// component not in the list gives -2 and also wraps to the last entry.
		int idx = order.indexOf(aComponent) - 1;
		if (idx < 0) {
			idx = order.size() - 1;
		}
		return order.get(idx);
	}

	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		// The default component and the first component are the same entry, index 0, which is OK
		// in this dialog.
		return order.get(0);
	}

	@Override
	public Component getLastComponent(Container focusCycleRoot) {
		// The last entry in the list, which is Cancel in this dialog.
		return order.get(order.size() - 1);
	}

	@Override
	public Component getFirstComponent(Container focusCycleRoot) {
		return order.get(0);
	}
}

// An inner class holding a fixed table of manufacturer entries. Each entry is a numeric code, " -
// ", and a description. The codes rise from 0 to 327 without gaps, so up to index 327 the array
// index equals the code. After that they jump to 340 and then to 1850 through 1863, so a lookup
// past index 327 has to parse the number before " - ".
class ListOfManufacturerCodes {
	/**
	 * The field is package-visible and the getter returns it directly, so a caller that writes
	 * into the array changes the list for this dialog's instance.
	 */
	String[] items = {
			"0 - Reserved",
			"1 - Allied Signal Inc., Elyria, OH USA",
			"2 - Allison Transmission, GMC, Indianapolis, IN USA",
			"3 - Ametek, US Gauge Division, Sellersville, PA USA",
			"4 - Ametek-Dixson, Grand Junction, CO USA",
			"5 - AMP Inc., Harrisburg, PA USA",
			"6 - Berifors Electronics AB, Stockholm, Sweden",
			"7 - Case Corp., Burr Ridge, IL USA",
			"8 - Caterpillar Inc., Peoria, IL USA",
			"9 - Chrysler Corp., Auburn Hills, MI USA",
			"10 - Cummins Inc (formerly Cummins Engine Co), Columbus, IN USA",
			"11 - Dearborn Group Inc., Indianapolis, IN & Farmington Hills, MI USA",
			"12 - Deere & Company, Precision Farming, East Moline, IL USA",
			"13 - Delco Electronics, Kokomo, IN USA",
			"14 - Detroit Diesel Corporation, Detroit, MI USA",
			"15 - Dickey-john Corp., Auburn, IL USA",
			"16 - Eaton Corp, Southfield, MI USA",
			"17 - Eaton Corp, Corp Res & Dev, Milwaukee, WI USA",
			"18 - Eaton Corp, Transmission Div., Kalamazoo, MI USA",
			"19 - Eaton Corp. Trucking Info Services, Clemmons, NC USA",
			"20 - Eaton Ltd, Worsley, England",
			"21 - Echlin Inc., Midland Brake Inc., Kansas City, MO USA",
			"22 - Ford Motor Co., Electronic Concepts & Systems, Dearborn, MI USA",
			"23 - Ford Motor Co., Heavy Truck, Dearborn, MI USA",
			"24 - Ford Motor Co., Vehicle Controls, Dearborn, MI USA",
			"25 - Daimler Trucks North America LLC (formerly  Freightliner LLC), Portland, OR USA",
			"26 - General Motors Corp, Service Technology Grp, Romulus, MI USA",
			"27 - GMC, Troy, MI USA", "28 - Grote Ind. Inc., Madison, IN USA",
			"29 - Hino Motors Ltd., Tokyo, Japan",
			"30 - Isuzu Motors Ltd, Kawasaki, Japan",
			"31 - J Pollak Corp, Boston, MA USA",
			"32 - Jacobs Vehicle Systems, Bloomfield, CT USA",
			"33 - John Deere, Waterloo, IA USA",
			"34 - Kelsey Hayes Co., Livonia, MI USA",
			"35 - Kenworth Truck Co., Kirkland, WA USA",
			"36 - Lucas Ind., Solihull WMidlnd, England",
			"37 - Mack Trucks Inc., Hagerstown, MD USA",
			"38 - Micro Processor Systems Inc., Sterling Hts, MI USA",
			"39 - Microfirm Inc., Stillwater, OK USA",
			"40 - Motorola AIEG Inc., Northbrook, IL USA",
			"41 - Motorola Inc., Schaumburg, IL USA",
			"42 - International Truck and Engine Corporation - Engine Electronics (formerly Navistar Intl Trans Co., Engine Electronics), Warrenville, IL USA",
			"43 - International Truck and Engine Corporation - Vehicle Electronics (formerly Navistar Intl Trans Corp.), Warrenville, IL USA",
			"44 - Nippondenso Co. Ltd., Kariya Aichi, Japan",
			"45 - PACCAR, Mount Vernon, WA USA",
			"46 - Parasoft Computing Solutions, Winston Salem, NC USA",
			"47 - Phillips Semiconductor, Sunnyvale, CA USA",
			"48 - Pollak Alphabet El, Paso, TX USA",
			"49 - RE America Inc., Cleveland, OH USA",
			"50 - Robert Bosch Corp, Broadview, IL USA",
			"51 - Robert Bosch GmbH, Stuttgart, Germany",
			"52 - Meritor Automotive, Inc. (formerly Rockwell Automotive), Troy, MI USA , Continental Automotive Systems US, Inc. (formerly Rockwell Land Transportation)",
			"53 - Continental Automotive Systems US, Inc. (formerly Rockwell Land Transportation), Cedar Rapids, IA USA",
			"54 - Meritor Wabco, Troy, MI USA",
			"55 - Ryder System Inc., Miami, FL USA",
			"56 - SAIC, San Diego, CA USA",
			"57 - Sauer-Danfoss Co (formerly Sauer Sundstrand Co.), Minneapolis, MN USA",
			"58 - SPX Corporation, OTC Div, Owatonna, MN USA",
			"59 - VES Inc., Rock Hill, SC USA",
			"60 - Volvo Trucks North America Inc., Greensboro, NC USA",
			"61 - Volvo Truck Corp., Gothenburg, Sweden",
			"62 - Wabco, Hanover, Germany",
			"63 - ZF Industries Inc., Vernon Hills, IL USA",
			"64 - unused (formerly SpectraPrecision Laserplane, then SpectraPhysics)",
			"65 - MAN Nutzfahrzeuge AG, Munich, Germany",
			"66 - John Deere Construction Equipment Division, Dubuque, IA USA",
			"67 - John Deere Coffeyville Works (formerly Funk Manufacturing Company), Coffeyville, KS USA",
			"68 - Scania, Södertälje, Sweden",
			"69 - Trimble Navigation",
			"70 - Flex-coil Limited, Saskatoon, SK Canada",
			"71 - Vansco Electronics Ltd., Winnipeg, MAN Canada",
			"72 - Sisu Corporation, ESPOO, Finland",
			"73 - LeTourneau, Inc., Longview, TX USA",
			"74 - Eaton Axle-Brake Division, Kalamazoo, MI USA",
			"75 - Deere & Co, Agricultural Division",
			"76 - unused (formerly Deere & Co, Construction Division)",
			"77 - Deere Power Systems Group",
			"78 - Frank W. Murphy Manufacturing, Inc, Tulsa, OK USA",
			"79 - Daimler Benz AG - Engine Division (PBM), Stuttgart, Germany",
			"80 - Twin Disc, Inc., Racine, WI USA",
			"81 - Fire Research Corp., Nesconset, NY USA",
			"82 - Bobcat/Ingersoll-Rand (formerly Melroe/Ingersoll-Rand), Fargo, ND USA",
			"83 - Eaton VORAD Technologies, San Diego, CA USA",
			"84 - New Holland UK Limited, Basildon, Essex, UK",
			"85 - Kohler Co, Kohler, WI USA",
			"86 - C. E. Niehoff & Company, Evanston, IL USA",
			"87 - J.C. Bamford Excavators Ltd (JCB), Rocester, Staffordshire, UK",
			"88 - Satloc Precision GPS, Scottsdale, AZ USA",
			"89 - Kverneland Group, Electronics Division, Nieuw-Vennep, Netherlands",
			"90 - Knorr-Bremse SfN GmbH, Munich, Germany",
			"91 - BSG Bodensee Steuergeraete GmbH, Immenstaad, Germany",
			"92 - Ag-Chem Equipment Co., Inc., Minnetonka, MN USA",
			"93 - Perkins Engines Company Ltd., Peterborough, UK",
			"94 - CNH Global N.V. Racine, WI USA",
			"95 - Pacific Insight Electronics Corp., Nelson, BC Canada",
			"96 - Mech@tronic IT GmbH, Hetzenhausen, Germany",
			"97 - Ag Leader Technology, Inc., Ames, IA USA",
			"98 - Mueller-Elektronik GmbH & Co, Salzkotten, Germany",
			"99 - International Transmissions Ltd (ITL), Wrexham, North Wales, UK",
			"100 - VDO Technik AG, Rüthi, Switzerland",
			"101 - Sensoria, San Diego, CA USA",
			"102 - AGCO GmbH & Co., Marktoberdorf, Germany",
			"103 - Agrocom GmbH & Co. Agrarsystem KG, Bielefeld, Germany",
			"104 - Claas Selbstfahrende Erntemaschinen GmbH, Harsewinkel, Germany",
			"105 - Kiepe Elektrik GmbH & Co. KG, Duesseldorf, Germany",
			"106 - BAE Systems Controls, Inc., Johnson City, NY USA",
			"107 - Grimme Landmaschinen GmbH & Co. KG, Damme, Germany",
			"108 - WTK-Elecktronik GmbH, Neustadt, Germany",
			"109 - TeeJet Technologies Denmark (formerly LH Technologies ApS), Aabybro, Denmark",
			"110 - EPIQ Sensor-Nite, Fenton, MI USA",
			"111 - Maschinenfabrik Bernhard Krone GmbH, Spelle, Germany",
			"112 - MECALAC, Annecy le Vieux, France",
			"113 - Stress-Tek, Inc., Kent, WA USA",
			"114 - EControls, Inc., San Antonio, TX USA",
			"115 - NACCO Materials Handling Group, Inc., Portland, OR USA",
			"116 - BEELINE Technologies, Brisbane, QLD Australia",
			"117 - HUSCO International, Waukesha, WI USA",
			"118 - Intron GmbH, Schwaebisch Hall, Germany",
			"119 - IntegriNautics, Menlo Park, CA USA",
			"120 - RDS Technology Ltd, Minchinhampton, Stroud, UK",
			"121 - HED (Hydro Electronic Devices, Inc.), Hartford, WI USA",
			"122 - FG Wilson (Engineering) Limited, Larne, County Antrim, UK",
			"123 - Basler Electric, Highland, IL USA",
			"124 - Hydac Electronic, Saarbruecken, Germany",
			"125 - Nevada Automotive Test Center, Carson City, NV USA",
			"126 - Driver Tech, Salt Lake City, UT USA",
			"127 - Holland USA, Holland, MI USA",
			"128 - Gerhard Duecker GmbH & Co. KG, Stadtlohn, Germany",
			"129 - OMNEX Control Systems Inc., Port Coquitlam, BC, Canada",
			"130 - Nido - Universal Machines B.V., Holten, Netherlands",
			"131 - ITT Industries, Eden Prarie, MN USA",
			"132 - Mulag-Fahrzeugwerk, Oppenau, Germany",
			"133 - Bucher Schoerling GmbH, Hannover, Germany",
			"134 - Iris Technology Ltd, Lancaster, Lancs, UK",
			"135 - Airmar Technology Corporation, Milford, NH USA",
			"136 - Komatsu Ltd, Hiratsuka, Kanagawa, Japan",
			"137 - Maretron Phoenix, AZ USA",
			"138 - Georg Fritzmeier GmbH & Co. KG, Grosshelfendorf, Germany",
			"139 - Caterpillar Trimble Control Technologies (CTCT),LLC, Dayton, OH USA",
			"140 - Lowrance Electronics, Inc., Tulsa, OK USA", "141 - Thales Navigation Ltd., Surrey, UK",
			"142 - TRW Automotive (Commercial Steering Systems), Lafayette, IN USA",
			"143 - W. Gmeiner GmbH & Co., Kummersbruck, Germany", "144 - Mercury Marine, Fond du Lac, WI USA",
			"145 - MurCal Controls, Palmdale, CA USA", "146 - Maxima Technologies, Lancaster, PA USA",
			"147 - Nautibus electronic GmbH, Quern, Germany", "148 - Blue Water Data, Inc., Salem, NJ USA",
			"149 - Holset, Charleston, SC USA", "150 - Fleetguard, Nashville, TN USA",
			"151 - Raven Industries Inc. - Flow Controls Division, Sioux Falls, SD USA",
			"152 - Elobau Elektrobauelemente GmbH & Co. KG, Leutkirch, Baden Württemberg, Germany",
			"153 - Woodward, Industrial Controls Division, Fort Collins, CO USA",
			"154 - Westerbeke Corporation, Taunton, MA USA", "155 - Vetronix Corporation, Santa Barbara, CA",
			"156 - ITT Industries - Cannon, Shakopee, MN USA", "157 - ISSPRO Inc., Portland, OR USA",
			"158 - Firestone Industrial Products Company, Carmel, IN USA",
			"159 - NTech Industries Inc, Ukiah, CA USA", "160 - Nido, Holten, Netherlands",
			"161 - Offshore Systems (UK) Ltd, New Milton, Hampshire, UK",
			"162 - Axiomatic Technologies, Mississauga, ON Canada", "163 - BRP Inc., Waukegan, IL USA",
			"164 - MTU Friedrichshafen GmbH (formerly DaimlerChrysler Off-Highway), Friedrichshafen, Germany",
			"165 - CPAC Systems AB, Vastra Frolunda, Sweden", "166 - Phoenix International, Fargo, ND USA",
			"167 - JLG Industries Inc, McConnellsburg, PA USA", "168 - Xantrex, Burnaby, BC Canada",
			"169 - Marlin Technologies Inc., Horicon, WI USA",
			"170 - Computronics Corporation Ltd., Bentley, WA Australia",
			"171 - Topcon Electronics GmbH, Geisenheim, Germany", "172 - Yanmar Marine USA, Adairsville, GA USA",
			"173 - Ryeso, Inc., Palmdale, CA USA", "174 - AB Volvo Penta, Goteburg, Sweden",
			"175 - Veris Technologies, Inc., Salina, KS USA", "176 - Moritz Aerospace, Dublin, PA USA",
			"177 - Diagnostic Systems Associates, Kalamazoo, MI USA",
			"178 - Siemens VDO Automotive AG, Regensburg, Germany",
			"179 - TeeJet Technologies Springfield (formerly Midwest Technologies Illinois, LLC), Springfield, IL USA",
			"180 - Smart Power Systems, Reed City, MI USA", "181 - Coretronics, Inc., Eagle, ID USA",
			"182 - Vehicle Systems Engineering B.V., Veenendaal, Netherlands",
			"183 - KDS Controls, Inc, Troy, MI USA", "184 - EIA Electronics, Aartselaar, Belguim",
			"185 - Beede Electrical Instrument Company, Penacock, NH USA", "186 - Altronic, Inc, Girard, OH USA",
			"187 - Air-Weigh, Eugene, OR USA", "188 - EMP Corp, Escanaba, MI USA",
			"189 - QUALCOMM, San Diego, CA USA", "190 - Hella KGaA Hueck & Co, Lippstadt, Germany",
			"191 - XATA Corporation, Burnsville, MN USA", "192 - Floscan, Seattle, WA USA",
			"193 - Jeppesen Marine, Portland, OR USA", "194 - TriMark Corporation, New Hampton, IA USA",
			"195 - General Engine Products, Livonia, MI USA", "196 - LEMKEN GmbH & Co KG, Alpen, Germany",
			"197 - Mechron Power Systems, Ottawa, ON Canada", "198 - Mystic Valley Communications, Mystic, CT USA",
			"199 - Actia Corp, Elkhart, IN USA", "200 - MGM Brakes, Charlotte, NC USA",
			"201 - Disenos y Tecnologia S.A., Barcelona, Spain", "202 - Curtis Instruments, Inc, Mount Kisco, NY USA",
			"203 - MILtronik GmbH, Hilden, Germany", "204 - The Morey Corporation, Woodridge, IL USA",
			"205 - SmarTire Systems Inc, Richmond, BC Canada", "206 - port GmbH, Halle, Germany",
			"207 - Otto Engineering, Carpentersville, IL USA", "208 - Drew Technologies, Inc, Whitmore Lake, MI USA",
			"209 - Bell Equip. Co. SA (PTY) LTD, Richards Bay, South Africa", "210 - Iteris, Inc., Anaheim, CA USA",
			"211 - DNA Group, Raleigh, NC USA", "212 - Sure Power Industries, Inc, Tualatin, OR USA",
			"213 - CNH Belgium N.V., Zedelgem, Belgium",
			"214 - MC elettronica Srl, Fiesso Umbertiano, Rovigo, Italy",
			"215 - Aetna Engineering/Fireboy-Xintex, Grand Rapids, MI USA",
			"216 - Paneltronics Inc., Hialeah Gardens, FL USA",
			"217 - RM Michaelides Software & Elektronik GmbH, Fulda, Germany",
			"218 - Gits Manufacturing Company, Creston, IA USA", "219 - Cat OEM Solutions, Mossville, IL USA",
			"220 - Beede Electrical Instrument Company, Inc, Penacook, NH USA",
			"221 - SiE, Kempten/Allgaeu, Germany", "222 - Generac Power Systems, Inc., Waukesha, WI, USA",
			"223 - Vaueo Retarder Co., Ltd., Shajin, Baoan, Shen Zhen, China",
			"224 - EMMI Network, S.L., Gandia, Spain", "225 - SKF, Gothenburg, Sweden",
			"226 - Monaco Coach Corporation, Bend, OR USA", "227 - Lykketronic A/S, Loegstoer, Denmark",
			"228 - ZF Marine Electronics, Mukilteo, WA USA", "229 - Garmin International Inc., Olathe, KS USA",
			"230 - Saucon Technologies, Bethlehem, PA USA",
			"231 - Topcon Positioning Systems, Inc., Livermore, CA USA",
			"232 - TSD Integrated Controls, Minneapolis, MN USA",
			"233 - Yacht Monitoring Solutions Inc., Corpus Christi, TX USA",
			"234 - Mondial electronic GmbH, Eggelsberg, Austria",
			"235 - SailorMade Marine Telemetry - Tetra Technology Ltd., Florianopolis, Brazil",
			"236 - Norac Systems International Inc, Saskatoon, SK, Canada",
			"237 - Agtron Enterprises Inc, Saskatoon, SK, Canada",
			"238 - ZF Friedrichshafen AG, Friedrichshafen, Germany", "239 - May & Scofield Ltd, Basingstoke, Hants, UK",
			"240 - Vanair Mfg, New Buffalo, MI USA", "241 - Schneider Automation SAS, Sophia Antipolis, France",
			"242 - Kokusandenki Co. Ltd, Numazu, Shizuoka, Japan", "243 - eRide, Inc., San Francisco, CA USA",
			"244 - Techno-Matic, Aars, Denmark", "245 - Capstan Ag Systems, Inc., Topeka, KS USA",
			"246 - Class 1, Inc, Ocala, FL USA", "247 - ePULSE, Troy, MI USA",
			"248 - Cooper Standard Automotive Active Systems Group, Mitchell, ON Canada",
			"249 - Schaltbau GmbH, Munich, Germany", "250 - Kuhn Group, Saverne, France",
			"251 - German Agricultural Society, Test Center (DLG), Gross-Ultstadt, Germany",
			"252 - Sensor-Technik Wiedemann GmbH, Kaufbeuren, Germany",
			"253 - Mobile Control Systems, Brussels, Belgium", "254 - GE Sensing, St. Marys, PA USA",
			"255 - MEAS France, Toulouse, France",
			"256 - Tyco Electronics AMP, Osan-Si, Kyunggi-Do, Korea",
			"257 - Honda Motor Co., Ltd, Wako-city, Saitama, Japan", "258 - ARAG, Rubiera, Italy",
			"259 - Jetter AG, Ludwigsburg, Germany", "260 - Reichhardt GmbH, Steuerungstechnik Hungen, Germany",
			"261 - Red Dot Corporation, Seattle, WA USA", "262 - HydraForce, Inc, Lincolnshire, IL USA",
			"263 - IMMI, Westfield, IN USA", "264 - Autolync, Clayton, Victoria, Australia",
			"265 - MTS Sensor Technologie GmbH, Luedenscheid, Germany",
			"266 - International Thermal Research Ltd, Richmond, BC Canada",
			"267 - Red Lion Controls, Inc, York, PA USA", "268 - Accurate Technologies, Wixom, MI USA",
			"269 - Saft America Inc., Space & Defense Division, Cockeysville, MD USA",
			"270 - Tennant, Minneapolis, MN USA", "271 - Cole Hersee, South Boston, MA USA",
			"272 - Gross Mechanical Laboratories, Inc, Hanover, MD USA",
			"273 - Active Research Limited, Poole, Dorset, UK",
			"274 - LTW Technology Co., LTD, Shinjuang City, Taipei Hsien, Taiwan, R.O.C.",
			"275 - Navico Egersund AS, Egersund, Norway", "276 - Aqua-Hot Heating Systems, Fort Lupton, CO USA",
			"277 - LHP Telematics, Columbus, IN USA", "278 - Takata Electronics, Farmington Hills, MI USA",
			"279 - Geometris LP, Houston, TX USA", "280 - Leica Geosystems Pty Ltd, Brisbane, Queensland Australia",
			"281 - Precision Governors LLC, Rockford, IL USA",
			"282 - Medallion Instrumentation Systems, Spring Lake, MI USA",
			"283 - CWF Hamilton & Co Ltd, Christchurch, New Zealand",
			"284 - Mobile Tech, Chile Concepcion, Bio Bio, Chile", "285 - Sea Recovery Corp, Rancho Dominguez, CA USA",
			"286 - Coelmo srl, Acerra, Italy", "287 - NTech Industries, Inc, Ukiah, CA USA",
			"288 - Mitsubishi FUSO Truck & Bus Corp., Kawasaki, Kanagawa, Japan", "289 - Watlow, St. Louis, MO USA",
			"290 - Kuebler GmbH, VS-Schwenningen, Germany",
			"291 - Groeneveld Transport Efficiency BV, Gorinchem, Netherlands",
			"292 - IKUSI - Angel Iglesias S.A., San Sebastian, Guipuzcoa, Spain",
			"293 - Spyder Controls Corp., Lacombe, AB Canada", "294 - Grayhill Inc., LaGrange, IL USA",
			"295 - BEP Marine, Albany, North Shore City, New Zealand", "296 - micro dynamics GmbH, Cologne, Germany",
			"297 - Zonar Systems Inc, Seattle, WA USA", "298 - Holley Performance, Bowling Green, KY USA",
			"299 - Rauch, Sinzheim, Germany", "300 - Systron Donner Automotive, Concord, CA USA",
			"301 - Parker Hannifin (UK) Ltd, FDE group Thetford, Norfolk, UK",
			"302 - Nissin Kogyo Co., LTD, Ueda-city, Nagano prefecture, Japan",
			"303 - CTS Corporation, Elkhart, IN USA", "304 - EmpirBus AB, Uddevalla, Sweden",
			"305 - NovAtel Inc, Calgary, AB Canada", "306 - Sleipner Motor AB, Fredrikstad, Norway",
			"307 - MAS Technologies, Harleysville, PA USA", "308 - Cyntrx, De Pere, WI USA",
			"309 - Krauss-Maffei Wegmann GmbH & Co. KG, Munich, Germany", "310 - TECNORD srl, Modena, Italy",
			"311 - Patrick Power Products, Elkridge, MD USA", "312 - Lectronix, Inc., Lansing, MI USA",
			"313 - Ilmor Engineering, Inc., Plymouth, MI USA", "314 - CSM GmbH, Filderstadt, Germany",
			"315 - Icom Incorporated, Osaka, Japan", "316 - ITT Flow Control, Santa Ana, CA USA",
			"317 - Navtronics Bvba, Geel, Belgium", "318 - SAT Plan, Beauvais Tillé, Oise, France",
			"319 - Cadec Global, Manchester, NH USA",
			"320 - Miedema Landbouwwerktuigenfabriek B.V., Winsum, Netherlands",
			"321 - Ultra Electronics, Electrics, Cheltenham, UK", "322 - MICHENKA s.r.o., Koprivnice, Czech Republic",
			"323 - Mobileye Vision Technologies Ltd., Jerusalem, Israel", "324 - Snap-on Diagnostics, Lincolnshire, IL USA",
			"325 - ASM Automation Sensorik Messtechnik GmbH, Moosinning, Germany", "326 - Akron Brass Company, Wooster, OH USA",
			"327 - Sonceboz SA, Sonceboz, Switzerland", "340 - Continental AG, Hannover, Germany",
			"1850 - Teleflex, Limerick, PA USA", "1851 - RayMarine, Portsmouth, Hampshire, UK",
			"1852 - Navionics, Wareham, MA USA", "1853 - Japan Radio Co, Seattle, WA USA",
			"1854 - Northstar Technologies, Acton, MA USA", "1855 - Furuno USA, Camas, WA USA",
			"1856 - Trimble, Sunnyvale, CA USA", "1857 - Simrad, Egersund, Norway",
			"1858 - Litton, Charlottesville, VA USA", "1859 - Kvasar AB, Kinnahult, Sweden",
			"1860 - MMP, Fircrest, WA USA", "1861 - Vector Cantech, Novi, MI USA",
			"1862 - Sanshin, Shizuoka, Japan", "1863 - Thomas G. Faria Co., Uncasville, CT USA" };

	/**
	 * Returns the same array object on every call, not a copy.
	 */
	public String[] getListOfManufacturerCodes() {
		return items;
	}
}

// Creates the list on the first call and returns that same instance on later calls from this
// dialog. Each dialog has its own instance field, so separate dialogs build separate lists.
public ListOfManufacturerCodes getManufacturerCode() {

	if (instance == null)
		instance = new ListOfManufacturerCodes();

	return instance;
}
}
