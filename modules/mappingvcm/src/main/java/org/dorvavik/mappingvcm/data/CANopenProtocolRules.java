/*
 * Rules for CANopen mappings: gaps and constants are not allowed, no field is editable, and the
 * length is at most 64 bits.
 */
package org.dorvavik.mappingvcm.data;

public class CANopenProtocolRules extends ProtocolRules
{	
	//################################################
	// Methods:
	//################################################
	
	/* Constructor */
	public CANopenProtocolRules()
	{
		/* Init */
		maxMappingLength = CANOPEN_MAX_LENGTH;
	}
	
	/* Getter */
	@Override
	public boolean gapsAllowed() {
		return false;
	}
	
	@Override
	public boolean constAllowed() {
		return false;
	}
	
	/**
	 * NONE is 0, so no field flag is set in the returned mask.
	 */
	@Override
	public int editableFields() 
	{
		return NONE;
	}
	
	/* Setter */
	@Override
	public boolean setLength(int newLength) 
	{
		/* Init */
		boolean success = false;
		
		// Accepts 0 to 64 bits; a value out of range returns false and leaves the length
		// unchanged.
		if ( newLength <= CANOPEN_MAX_LENGTH && newLength >= 0 )
		{
			maxMappingLength = newLength;
			success = true;
		}
		
		return success;
	}

	@Override
	public int getMaxLength() {
		return CANOPEN_MAX_LENGTH;
	}	
}
