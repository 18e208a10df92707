/*
 * Rules for J1939 mappings: gaps and constants are allowed, only the const flag, the byte/bit
 * position and the length are editable, and a length may reach 14280 bits.
 */
package org.dorvavik.mappingvcm.data;

public class J1939ProtocolRules extends ProtocolRules
{
	//################################################
	// Methods:
	//################################################
	
	/* Constructor */
	public J1939ProtocolRules()
	{
		/* Init */
		maxMappingLength = J1939_MAX_LENGTH;
	}
	
	/* Getter */
	@Override
	public boolean gapsAllowed() {
		return true;
	}
	
	@Override
	public boolean constAllowed() {
		return true;
	}
	
	/**
	 * The mask is 0x04 | 0x10 | 0x200 = 0x214, that is 532.
	 */
	@Override
	public int editableFields() 
	{
		/* Init */
		int mask = NONE | IS_CONST | BYTE_BIT_POSITION | LENGTH;
		
		return mask;
	}
	
	/* Setter */
	@Override
	public boolean setLength(int newLength) 
	{
		/* Init */
		boolean success = false;
		
		// Accepts 0 to 14280 bits, which is 1785 bytes.
		if ( newLength <= J1939_MAX_LENGTH && newLength >= 0 )
		{
			maxMappingLength = newLength;
			success = true;
		}
		
		return success;
	}

	@Override
	public int getMaxLength() {
		return J1939_MAX_LENGTH;
	}
}
