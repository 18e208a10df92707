package org.dorvavik.utilities.exceptions;

import java.io.IOException;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.XMLUtilities;

/**
 * Generic {@link IOException} that includes cause exception. Used when file or
 * directory loading/parsing fails.
 *
 */
public class InvalidFileException extends IOException
{
	private static final String MESSAGE = "FILE_LOADING_FAILED";

	/**
	 * Convenience constructor for an {@link IOException} chaining another
	 * {@link Exception} as the cause of the error.
	 *
	 * @param filePath
	 * @param cause the underlying exception
	 */
	public InvalidFileException(String filePath, Exception cause)
	{
		// The text comes from the bundle key FILE_LOADING_FAILED next to XMLUtilities, with
		// filePath as its argument. The cause is kept for the stack trace.
		super(NbBundle.getMessage(XMLUtilities.class, MESSAGE, filePath));
		initCause(cause);
	}


	/**
	 * Convenience constructor for an {@link IOException} with another message
	 * attached to it.
	 *
	 * @param filePath
	 * @param msg the secondary message with info on the cause of exception
	 */
	public InvalidFileException(String filePath, String msg)
	{
		// The secondary message follows a colon with no space, e.g. "...:missing root".
		super(NbBundle.getMessage(XMLUtilities.class, MESSAGE, filePath) + ":" + msg);
	}
}
