/*
 * Gives DBC read failures their own ParserException subtype so callers can catch them apart; it
 * carries only the message.
 */
package org.dorvavik.canio.exceptions;

import org.dorvavik.utilities.io.ParserException;

/**
 * Thrown by DBCReaderWriter when a DBC file cannot be read or a line cannot be parsed. The message
 * is the formatted error line, e.g. "[ERROR] Line#12 : ...".
 */
public class DBCParserException extends ParserException {

	public DBCParserException(String message) {
		super(message);
	}
}
