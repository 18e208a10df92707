/*
 * Base class for each protocol's mapping rules. A subclass reports whether gaps and constants are
 * allowed, which fields are editable as a mask of the flags below, and a length limit in bits.
 * Subclass constructors copy their limit into maxMappingLength; this works because the field
 * initializers here run before the body of a subclass constructor.
 */
package org.dorvavik.mappingvcm.data;

/**
 * Class for storing the mapping rules of a protocol.
 *
 */
public abstract class ProtocolRules 
{	
	//################################################
	// Attributes:
	//################################################
	
	public static final int NONE 					= 0x00;
	/**
	 * Each flag is a separate power of two, so flags combine with | without overlapping.
	 */
	public static final int VARIABLE_NAME 			= 0x01;
	public static final int VARIABLE_GROUP 			= 0x02;
	public static final int IS_CONST				= 0x04;
	public static final int VARIABLE_CONST_VALUE 	= 0x08;
	public static final int BYTE_BIT_POSITION		= 0x10;
	public static final int MASK					= 0x20;
	public static final int OFFSET_1				= 0x40;
	public static final int OFFSET_2				= 0x80;
	public static final int SCALE					= 0x100;
	public static final int LENGTH					= 0x200;
	public static final int SHIFT					= 0x400;
	
	/* Protocol rule declarations */
	protected int J1939_MAX_LENGTH      = 1785*8;
	/**
	 * Limits are in bits: 8*8 is 64 bits, that is 8 bytes.
	 */
	protected int CANOPEN_MAX_LENGTH	= 8*8;
	protected int FREESTYLE_MAX_LENGTH	= 8*8;

	/* Max mapping length as rule */
	protected int maxMappingLength = 0;
	
	//################################################
	// Methods:
	//################################################
	
    public abstract boolean setLength(int newLength);

    public int getLength(boolean inByte)
    {
    	// Integer division rounds down: 64 bits gives 8 bytes, and 13 bits gives 1.
    	return (inByte) ? maxMappingLength/8 : maxMappingLength;
    }
    
    public abstract int getMaxLength();
    
    /* Getter */
	public abstract boolean gapsAllowed();
	public abstract boolean constAllowed();
	public abstract int editableFields();
    
}
