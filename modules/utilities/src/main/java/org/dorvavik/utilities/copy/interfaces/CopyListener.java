package org.dorvavik.utilities.copy.interfaces;

import java.io.IOException;

/**
 * Objects interested in receiving information about the status of a copy
 * operation must implement this interface.
 * 
 */
public interface CopyListener
{

	/**
	 * Notifies this listener that the copying has begun.
	 */
	void copyStarted();

	/**
	 * Notifies this listener that the copying has been interrupted.
	 */
	void copyInterrupted();

	/**
	 * Notifies this listener that the copying terminated due to an error.
	 * @param ex the underlying exception that has stopped the copying. *
	 */
	void copyError(final IOException ex);

	/**
	 * Notifies this listener that the copying has finished successfully.
	 */
	void copyFinished();

}
