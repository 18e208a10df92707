/*
 * Holds an ECU's 64-bit name and mask as two 8-byte arrays alongside ten per-field long values,
 * and converts between the two forms. The convert methods either pack the ten fields into bytes or
 * unpack the bytes back into fields. Field 9 sits in the top bit of byte 0, and field 0 fills the
 * low 21 bits across bytes 5 to 7. The field setters re-pack at once, while the byte setters leave
 * the field arrays stale until the matching convert...FromBytes call. Static helpers parse hex
 * text into bytes and trim a Swing text field to its last two characters.
 */
package org.dorvavik.protocol.j1939;

import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

public abstract class J1939ECU {
	public static final String ID = "ID";
	public static final String DESC = "Description";
	public static final String ADD_CLAIM = "AddressClaim";
	public static final String ISBROADCAST = "IsBroadCastECU";

	public static final String ECU_NAME = "EcuName";
	public static final String ECU_MASK = "EcuMask";
	public static final String PARAMETER = "Parameter";
	public static final String NAME = "Name";
	public static final String NUMBER = "Number";
	public static final String VALUE = "Value";
	public static final String MASK = "Mask";
	public static final String ByteUSED = "ByteUsed";

	public static final String ECUInfo_TAG = "ECUInfo";

	/**
	 * These are indexes 0 to 9 into the field arrays; the packers put index 9 in the highest bit
	 * of byte 0 and index 0 in the lowest bits of byte 7.
	 */
	public static final int IDENTITY_NO = 0;
	public static final int MANUF_CODE = 1;
	public static final int ECU_INSTANCE = 2;
	public static final int FUNC_INSTANCE = 3;
	public static final int FUNC = 4;
	public static final int RESV = 5;
	public static final int VECH_SYS = 6;
	public static final int VECH_SYS_INSTANCE = 7;
	public static final int INDUSTRY = 8;
	public static final int ARB_ADDRESS = 9;

	public static final int paramCount = 10;

	/**
	 * Parses two hex characters per byte, so "1A2B" gives {0x1A, 0x2B}. An odd-length string such
	 * as "ABC" throws StringIndexOutOfBoundsException on its last pair, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] ToByteArray(String hexString) {
		int NumberChars = hexString.length();
		byte[] bytes = new byte[NumberChars / 2];
		for (int i = 0; i < NumberChars; i += 2) {
			bytes[i / 2] = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
		}
		return bytes;
	}

	public static void typeBytesChecking(KeyEvent e) {
		String data = ((JTextComponent) e.getSource()).getText();
		data = data.replaceAll("\\s", "");

		// keep only the last two hex digits typed
		if (data != null && !data.isEmpty() && data.length() > 2) {
			// The text is only rewritten when more than two characters remain after stripping, so
			// "1A2" becomes "A2" while shorter text keeps any spacing as typed.
			data = data.substring(data.length() - 2, data.length());
			((JTextComponent) e.getSource()).setText(data);
		}

		try {
			Integer.decode("0x" + data).intValue();
		} catch (NumberFormatException nfe) {

		}
	}

	public static VarIndexDocument getDocument() {
		return new VarIndexDocument();
	}

	private static final String ECU = "J1939ECU";

	public int id = -1;
	protected byte[] ecuName = new byte[8];
	protected byte[] ecuMask = new byte[8];

	/**
	 * Each row belongs to one field and has two string columns, read through getParamTableData.
	 */
	protected String[][] paramList = new String[paramCount][2];
	protected long[] maxValue = new long[paramCount];
	/**
	 * These are cached field values; the getters return them, not values decoded from ecuName.
	 */
	protected long[] nameParamValue = new long[paramCount];
	protected long[] maskParamValue = new long[paramCount];

	public byte[] convertTOMaskBytes() {
		byte temp1;
		byte temp2;

		temp1 = (byte) (maskParamValue[9] & 0x01);
		// Byte 0 layout: bit 7 comes from field 9, bits 6-4 from field 8 and bits 3-0 from field
		// 7, with bits beyond each width masked away.
		temp2 = (byte) (temp1 << 7 | (byte) ((maskParamValue[8] & 0x07) << 4) | (maskParamValue[7] & 0x0F));

		ecuMask[0] = temp2;

		ecuMask[1] = (byte) ((maskParamValue[6] & 0x7F) << 1 | (maskParamValue[5] & 0x01));

		ecuMask[2] = (byte) (maskParamValue[4]);

		ecuMask[3] = (byte) ((maskParamValue[3] & 0x1F) << 3 | (maskParamValue[2] & 0x07));

		// Field 1 is 11 bits split across two bytes: 149 (0x95) gives byte 4 = 0x12 and top three
		// bits of byte 5 = 0xA0 (5 << 5).
		ecuMask[4] = (byte) ((maskParamValue[1] & 0x7F8) >> 3);

		ecuMask[5] = (byte) (((maskParamValue[1] & 0x7) << 5) | (byte) ((maskParamValue[0] & 0x1F0000) >> 16));

		ecuMask[6] = (byte) ((maskParamValue[0] & 0x00FF00) >> 8);

		ecuMask[7] = (byte) ((maskParamValue[0] & 0x0000FF));

		return ecuMask;
	}

	public byte[] convertTONameBytes() {
		byte temp1;
		byte temp2;

		temp1 = (byte) (nameParamValue[9] & 0x01);
		// Uses the same byte layout as convertTOMaskBytes, writing into ecuName in place and
		// returning that same array.
		temp2 = (byte) (temp1 << 7 | (byte) ((nameParamValue[8] & 0x07) << 4) | (nameParamValue[7] & 0x0F));

		ecuName[0] = temp2;

		ecuName[1] = (byte) ((nameParamValue[6] & 0x7F) << 1 | (nameParamValue[5] & 0x01));

		ecuName[2] = (byte) (nameParamValue[4]);

		ecuName[3] = (byte) ((nameParamValue[3] & 0x1F) << 3 | (nameParamValue[2] & 0x07));

		ecuName[4] = (byte) ((nameParamValue[1] & 0x7F8) >> 3);

		ecuName[5] = (byte) (((nameParamValue[1] & 0x1F) << 5) | (byte) ((nameParamValue[0] & 0x1F0000) >> 16));

		ecuName[6] = (byte) ((nameParamValue[0] & 0x00FF00) >> 8);

		ecuName[7] = (byte) ((nameParamValue[0] & 0x0000FF));

		return ecuName;
	}

	public long[] convertToNameFromBytes() {
		// Field 0 is 21 bits: the low five bits of byte 5, then all of bytes 6 and 7.
		nameParamValue[0] = (ecuName[5] & 0x1F);
		nameParamValue[0] = (nameParamValue[0] << 8) | (ecuName[6] & 0xFF);
		nameParamValue[0] = (nameParamValue[0] << 8) | (ecuName[7] & 0xFF);

		nameParamValue[1] = ((ecuName[4] & 0xFF) << 8);
		// Rejoins the 11-bit field 1: byte 4 = 0x12 and byte 5 = 0xA0 give 0x12A0 >> 5 = 149. The
		// low five bits of byte 5 are cleared first so field 0 does not leak in.
		nameParamValue[1] = (nameParamValue[1] | (ecuName[5] & 0xE0)) >> 5;

		nameParamValue[2] = (ecuName[3] & 0x07);
		nameParamValue[3] = (ecuName[3] & 0xF8) >> 3;

		nameParamValue[4] = (ecuName[2] & 0xFF);

		nameParamValue[5] = (ecuName[1] & 0x01);
		nameParamValue[6] = (ecuName[1] & 0xFE) >> 1;

		nameParamValue[7] = (ecuName[0] & 0x0F);
		nameParamValue[8] = (ecuName[0] & 0x70) >> 4;
		nameParamValue[9] = (ecuName[0] & 0x80) >> 7;
		return nameParamValue;
	}

	public long[] convertToMaskFromBytes() {
		// Mirrors convertToNameFromBytes for ecuMask; call it after setMaskByte so getMaskParam
		// sees the new bytes.
		maskParamValue[0] = (ecuMask[5] & 0x1F);
		maskParamValue[0] = (maskParamValue[0] << 8) | (ecuMask[6] & 0xFF);
		maskParamValue[0] = (maskParamValue[0] << 8) | (ecuMask[7] & 0xFF);

		maskParamValue[1] = ((ecuMask[4] & 0xFF) << 8);
		maskParamValue[1] = (maskParamValue[1] | (ecuMask[5] & 0xE0)) >> 5;

		maskParamValue[2] = (ecuMask[3] & 0x07);
		maskParamValue[3] = (ecuMask[3] & 0xF8) >> 3;

		maskParamValue[4] = (ecuMask[2] & 0xFF);

		maskParamValue[5] = (ecuMask[1] & 0x01);
		maskParamValue[6] = (ecuMask[1] & 0xFE) >> 1;

		maskParamValue[7] = (ecuMask[0] & 0x0F);
		maskParamValue[8] = (ecuMask[0] & 0x70) >> 4;
		maskParamValue[9] = (ecuMask[0] & 0x80) >> 7;
		return maskParamValue;
	}

	public long getMaxValueOfParam(int row) {
		// Rows at or past paramCount return 0; a negative row is not checked and throws.
		if (row < paramCount)
			return maxValue[row];
		else
			return 0;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getParamTableData(int row, int col) {
		// Any out-of-range row or column gives null instead of throwing.
		if ((row < paramCount) && (col <= 1) && (row >= 0) && (col >= 0))
			return paramList[row][col];
		else
			return null;
	}

	public long getNameParam(int paramID) {
		if (paramID < paramCount) {
			String tempStr;
			tempStr = new String(ecuName);
			// Reads the cached value, so after setNameByte the result is stale until
			// convertToNameFromBytes runs.
			return nameParamValue[paramID];
		} else {
			return 0;
		}
	}

	public long getMaskParam(int paramID) {
		if (paramID < paramCount) {
			String tempStr;
			tempStr = new String(ecuMask);
			return maskParamValue[paramID];
		} else {
			return 0;
		}
	}

	public int setNameParam(int paramID, int value) {
		String tempStr;
		tempStr = new String(ecuName);
		// The value is stored unmasked and paramID is not range-checked. Only the packed bytes
		// drop bits beyond the field's width, and all eight name bytes are rebuilt.
		nameParamValue[paramID] = value;
		ecuName = convertTONameBytes();
		return value;

	}

	public void setNameByte(int byteLoc, int value) {
		// Changes only the raw byte; nameParamValue is not updated.
		ecuName[byteLoc] = (byte) value;

	}

	public void setMaskByte(int byteLoc, int value) {
		ecuMask[byteLoc] = (byte) value;

	}

	public int setMaskParam(int paramID, int value) {

		// Stored unmasked, then all eight mask bytes are rebuilt from the ten fields.
		maskParamValue[paramID] = value;
		ecuMask = convertTOMaskBytes();
		return value;

	}

	public byte[] getNameBytes() {
		// Returns the live array, so writes by the caller change this ECU's name.
		return ecuName;
	}

	public byte[] getMaskBytes() {
		return ecuMask;
	}
}
