/*
 * Checks per-protocol limits through the ProtocolRules API. setLength takes a length in bits and
 * returns false when the protocol refuses it. getLength(true) reports bytes and getLength(false)
 * reports bits. editableFields is a bit set that the tests probe with the MASK and LENGTH
 * constants.
 */
package org.dorvavik.mappingvcm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The per-protocol rules the VCM table applies to a mapping object.
 */
public class ProtocolRulesTest {

	@Test
	public void mappingLengthIsLimitedPerProtocol() {
		// J1939 messages may span 1785 bytes (transport protocol).
		ProtocolRules j1939 = new J1939ProtocolRules();
		// 1785 bytes × 8 = 14280 bits is the largest length accepted; 14281 is refused, and
		// getLength(true) reports 1785 bytes.
		assertTrue(j1939.setLength(1785 * 8));
		assertFalse(j1939.setLength(1785 * 8 + 1));
		assertEquals(1785, j1939.getLength(true));

		// CANopen PDOs hold at most 8 bytes; a rejected length keeps the old one.
		ProtocolRules canopen = new CANopenProtocolRules();
		// 65 bits exceeds 8 bytes (64 bits) and is refused, so getLength(false), in bits, still
		// reports the 16 set before; a negative length is refused too.
		assertTrue(canopen.setLength(16));
		assertFalse(canopen.setLength(65));
		assertEquals(16, canopen.getLength(false));
		assertFalse(canopen.setLength(-1));
	}

	@Test
	public void onlyCANopenForbidsGapsConstantsAndEditing() {
		ProtocolRules canopen = new CANopenProtocolRules();
		assertFalse(canopen.gapsAllowed());
		assertFalse(canopen.constAllowed());
		assertEquals(ProtocolRules.NONE, canopen.editableFields());

		ProtocolRules j1939 = new J1939ProtocolRules();
		assertTrue(j1939.constAllowed());
		// J1939 lets the user change only the const flag, the position and the length.
		assertEquals(0, j1939.editableFields() & ProtocolRules.MASK);
		assertTrue((j1939.editableFields() & ProtocolRules.LENGTH) != 0);

		ProtocolRules freestyle = new CANFreestyleProtocolRules();
		assertTrue(freestyle.gapsAllowed());
		assertTrue((freestyle.editableFields() & ProtocolRules.MASK) != 0);
	}
}
