/*
 * Rules for freestyle CAN mappings: gaps and constants are allowed, all eleven field flags are
 * editable, and the length is capped at 64 bits.
 */
package org.dorvavik.mappingvcm.data;

public class CANFreestyleProtocolRules extends ProtocolRules
{

	//################################################
	// Methods:
	//################################################
	
	/* Constructor */
	public CANFreestyleProtocolRules()
	{
		/* Init */
		maxMappingLength = FREESTYLE_MAX_LENGTH;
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
	 * ORing all eleven flags gives 0x7FF, that is 2047.
	 */
	@Override
	public int editableFields() 
	{
		/* Init */
		int mask = NONE | VARIABLE_NAME | VARIABLE_GROUP | IS_CONST | VARIABLE_CONST_VALUE | 
				   BYTE_BIT_POSITION | MASK | OFFSET_1 | OFFSET_2 | SCALE | LENGTH | SHIFT;
		
		return mask;
	}
	
	/* Setter */
	@Override
	public boolean setLength(int newLength) 
	{
		/* Init */
		boolean success = false;
		
		// Accepts 0 to 64 inclusive; for 65 or -1 it returns false and keeps the previous length.
		if ( newLength <= FREESTYLE_MAX_LENGTH && newLength >= 0 )
		{
			maxMappingLength = newLength;
			success = true;
		}
		
		return success;
	}

	/**
	 * Returns the fixed limit, not the current length: after setLength(32) this still gives 64,
	 * while getLength(false) gives 32.
	 */
	@Override
	public int getMaxLength() 
	{
		return FREESTYLE_MAX_LENGTH; 
	}
}
