package org.dorvavik.utilities.copy.interfaces;

import java.io.IOException;

/**
 * An adapter which implements the copy listener interface.
 * 
 */
public class CopyAdapter implements CopyListener
{

	/**
	 * Notifies this listener that the copying has begun.
	 */
	@Override
	public void copyStarted()
	{
		// do nothing
	}

	/**
	 * Notifies this listener that the copying has been interrupted.
	 */
	@Override
	public void copyInterrupted()
	{
		// do nothing
	}

	/**
	 * Notifies this listener that the copying terminated due to an error.
	 * @param ex the underlying exception that has stopped the copying. *
	 */
	@Override
	public void copyError(final IOException ex)
	{
		// do nothing
	}

	/**
	 * Notifies this listener that the copying has finished successfully.
	 */
	@Override
	public void copyFinished()
	{
		// do nothing
	}
}
