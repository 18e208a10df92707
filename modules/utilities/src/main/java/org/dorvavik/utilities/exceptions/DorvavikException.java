/*
 * A concrete BaseException built from a wrapped exception, a category and a file name.
 */
package org.dorvavik.utilities.exceptions;

public class DorvavikException extends BaseException
{
	public DorvavikException(Exception ex, ExceptionType type, String fileName)
	{
		super(ex, type, fileName);
	}
}
