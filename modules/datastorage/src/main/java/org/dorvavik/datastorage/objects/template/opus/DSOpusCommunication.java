/*
 * Communication block of a panel template: it collects each Port element under Ports and each
 * Protocol element under SupportedProtocols into two lists, using XmlPath for the nested paths.
 */
package org.dorvavik.datastorage.objects.template.opus;

import java.util.ArrayList;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.communication.DSOpusPorts;
import org.dorvavik.datastorage.objects.template.opus.communication.DSOpusProtocol;

public class DSOpusCommunication extends DSBase {
	
	private ArrayList<DSOpusPorts> _port = new ArrayList<DSOpusPorts>();
	private ArrayList<DSOpusProtocol> _protocols = new ArrayList<DSOpusProtocol>();

	public ArrayList<DSOpusPorts> getPort() {
		return _port;
	}

	/**
	 * The path passes through the Ports wrapper element, which has no object of its own; only its
	 * Port children become list entries.
	 */
	@XmlPath("Ports/Port")
	public void setPort(ArrayList<DSOpusPorts> _port) {
		this._port = _port;
	}

	public ArrayList<DSOpusProtocol> getProtocols() {
		return _protocols;
	}

	@XmlPath("SupportedProtocols/Protocol")
	public void setProtocols(ArrayList<DSOpusProtocol> _protocols) {
		this._protocols = _protocols;
	}
	
}
