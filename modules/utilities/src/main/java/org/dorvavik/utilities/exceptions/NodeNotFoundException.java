/*
 * An exception for XML nodes or attributes that could not be found, with its message read by key
 * from the resource bundle tied to XMLUtilities.
 */
package org.dorvavik.utilities.exceptions;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.XMLUtilities;

public class NodeNotFoundException extends Exception
{

	public static final String ATTRIBUTE_MESSAGE = "ATTRIBUTE_NOT_FOUND";
	public static final String NODE_MESSAGE = "NODE_NOT_FOUND";
	public static final String MANY_ATTRIBUTE_MESSAGE = "MANY_ATTRIBUTES_NOT_FOUND";


	/**
	 * Joins names with a comma and space: ("id", "name") gives "id, name", and no names give an
	 * empty string.
	 */
	public static String combine(String... attributeNames)
	{
		String result = "";

		for (int i = 0; i < attributeNames.length; i++)
		{
			String attr = attributeNames[i];
			if (i == 0)
			{
				result += attr;
			} else
			{
				result += ", " + attr;
			}
		}

		return result;
	}


	public NodeNotFoundException(String nodeName, boolean isAttribute)
	{
		// The flag picks the attribute or node wording, and the name fills its placeholder.
		super(NbBundle.getMessage(XMLUtilities.class, isAttribute
			? ATTRIBUTE_MESSAGE
			: NODE_MESSAGE, nodeName));
	}


	public NodeNotFoundException(
		String... attributeNames)
	{
		super(NbBundle.getMessage(XMLUtilities.class, MANY_ATTRIBUTE_MESSAGE, combine(attributeNames)));
	}
}
