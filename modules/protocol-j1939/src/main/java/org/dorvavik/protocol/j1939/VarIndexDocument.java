/*
 * Gives the document the pattern [0-9a-fA-F]*, which matches any run of hex digits in either case,
 * the empty text included.
 */
package org.dorvavik.protocol.j1939;

import org.dorvavik.utilities.documents.RegexConstraintDocument;

/**
 * Document of the ECU NAME and mask byte fields: it takes hex digits only. The length is not
 * limited here; J1939ECU.typeBytesChecking keeps the last two digits typed.
 */
public class VarIndexDocument extends RegexConstraintDocument {

	public VarIndexDocument() {
		super("[0-9a-fA-F]*");
	}
}
