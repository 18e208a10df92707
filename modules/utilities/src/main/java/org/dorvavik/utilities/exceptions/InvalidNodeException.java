package org.dorvavik.utilities.exceptions;

import org.openide.util.NbBundle;
import org.dorvavik.utilities.XMLUtilities;
import org.w3c.dom.Node;

/**
 * Generic {@link Exception} that includes cause exception. Used when XML node
 * loading/parsing fails.
 *
 */
public class InvalidNodeException extends Exception
{

	private static final String NODE_MESSAGE_WITH_CAUSE = "LOADING_NODE_FAILED_WITH_CAUSE";
	private static final String ATTRIBUTE_MESSAGE_WITH_CAUSE = "LOADING_ATTRIBUTE_FAILED_WITH_CAUSE";
	private static final String NODE_MESSAGE = "LOADING_NODE_FAILED";
	private static final String ATTRIBUTE_MESSAGE = "LOADING_ATTRIBUTE_FAILED";

	/**
	 * Convenience constructor for an {@link Exception} chaining another
	 * {@link Exception} as the cause of the error.
	 *
	 * @param node the relevant node object of the descriptor file
	 * @param cause the underlying exception
	 */
	public InvalidNodeException(Node node, Exception cause)
	{
		// Attribute nodes pick the attribute key and all other nodes the node key. The node must
		// not be null. Its string form fills the first bundle argument.
		super(NbBundle.getMessage(XMLUtilities.class, node.getNodeType() == Node.ATTRIBUTE_NODE ? ATTRIBUTE_MESSAGE_WITH_CAUSE : NODE_MESSAGE_WITH_CAUSE, XMLUtilities.toString(node)));
		initCause(cause);
	}


	/**
	 * Convenience constructor for an {@link Exception} with another message attached to it.
	 *
	 * @param node the relevant node object of the descriptor file
	 * @param msg the secondary message with info on the cause of exception
	 */
	public InvalidNodeException(Node node, String msg)
	{
		// Same key choice as above; msg fills the second bundle argument, after the node text.
		super(NbBundle.getMessage(XMLUtilities.class,
			node.getNodeType() == Node.ATTRIBUTE_NODE
			? ATTRIBUTE_MESSAGE
			: NODE_MESSAGE,
			XMLUtilities.toString(node), msg));
	}
}
