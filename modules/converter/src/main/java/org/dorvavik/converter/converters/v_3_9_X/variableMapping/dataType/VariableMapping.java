/*
 * Mutable value holder whose public int fields all start at zero until a reader assigns them.
 */
package org.dorvavik.converter.converters.v_3_9_X.variableMapping.dataType;

/**
 * One VarMapped entry of a mapping object: start byte, start bit and length, as read by
 * {@link MappingObject}.
 */
public class VariableMapping {

	public int	bytePos	= 0;
	public int	bitPos	= 0;
	public int	length	= 0;
}
