/*
 * On module restore, registers the default J1939 protocol handler with the communication handler
 * so the J1939 protocol can be looked up.
 */
package org.dorvavik.protocol.j1939;

import org.openide.modules.ModuleInstall;
import org.dorvavik.core.communication.handler.impl.CommunicationHandlerImpl;
import org.dorvavik.protocol.j1939.handler.impl.J1939HandlerImpl;

public class Installer extends ModuleInstall
{
	@Override
	public void restored()
	{
		CommunicationHandlerImpl.registerProtocolHandler(J1939HandlerImpl.getDefault());
	}
}
