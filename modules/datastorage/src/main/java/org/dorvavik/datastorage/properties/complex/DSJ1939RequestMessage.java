/*
 * A J1939 request message that adds a proprietary PGN type to the fields of
 * DSAbstractRequestMessage and maps the inherited CAN ID to the PGN_ID attribute.
 */
package org.dorvavik.datastorage.properties.complex;

import javax.xml.bind.annotation.XmlAttribute;

public final class DSJ1939RequestMessage extends DSAbstractRequestMessage
{
	private String _propreitaryPgnType;

	public DSJ1939RequestMessage()
	{
		init();
	}
	
	@Override
	protected void init()
	{
		// Runs the parent's initialization first, then sets the proprietary PGN type to an empty
		// string.
		super.init();
		
		_propreitaryPgnType = "";
	}
	
	public String getcanID()
	{
		return _canID;
	}

	@XmlAttribute (name="PGN_ID")
	public void setcanID(String _cANID)
	{
		this._canID = _cANID;
	}
	
	public String getPropreitaryPgnType()
	{
		return _propreitaryPgnType;
	}
	
	@XmlAttribute (name="Propreitary_PGN_Type")
	public void setPropreitaryPgnType(String _propreitaryPgnType)
	{
		this._propreitaryPgnType = _propreitaryPgnType;
	}
}
