package org.dorvavik.utilities.exceptions;

/**
 * Exception that is thrown when a file could not be loaded because the
 * validation of its checksum failed.
 */
public class InvalidChecksumException extends BaseException {

	/**
	 * Uses the corrupt-file text and the "Error Loading File" title for fileName.
	 */
	public InvalidChecksumException(String fileName) {
		super(BaseException.ExceptionType.DORVAVIK_INVALID_CODE_EXCEPTION, fileName);
	}

	public InvalidChecksumException(BaseException.ExceptionType exType, String message, String messageTitle) {
		super(exType, message, GetMessageTitleFromType(exType));
	}
}
