/*
 * Holds one variable mapping as strings. Each default applies when the XML omits that attribute.
 * The reader in MappingObject sets neither dataType nor signed, so those always keep their
 * defaults there.
 */
package org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects;

public class VariableMapping {
    public static final String DATATYPE_INTEGER_32 = "1032";

    public String index = "0x0";
    public String subIndex = "0x0";
    public String dataType = DATATYPE_INTEGER_32;
    public String groupName = "Common";
    public String startByte = "0";
    public String startBit = "0";
    public String constantValue = "0";
    public String isConstant = "true";
    public String length = "0";
    public String mask = "0xff";
    public String offset1 = "0.0";
    public String offset2 = "0.0";
    public String scale = "1.0";
    public String shiftBits = "0";
    public String signed = "false";
}
