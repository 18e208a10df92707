package org.dorvavik.core.communication.listeners;

import org.dorvavik.core.communication.protocols.Protocol;

/**
 * Listener to listen for protocol changes.
 */
public interface IProtocolChangeListener
{

	/**
	 * Registered through ICommunicationHandler.addProtocolChangeListener and paired with
	 * protocolRemoved.
	 */
	void protocolAdded(Protocol protocol);

	void protocolRemoved(Protocol protocol);
	
}
