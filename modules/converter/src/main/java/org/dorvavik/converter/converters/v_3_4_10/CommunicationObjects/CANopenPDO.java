/*
 * Holds a PDO's descriptive settings as plain strings. It inherits allMappedVariables and its XML
 * reader from MappingObject, so one instance carries both its own fields and its mapped variables.
 */
package org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects;

public class CANopenPDO extends MappingObject {
    public String description;
    public String objectID;
    public String pdoType;
    public String ecu;
    public String pdoName;
    public String pdoNumber;
    public String pdoID;
    public String commParameterIndex;
    public String mappParameterIndex;
    public String useAsWriteRequest;
    public String cobID;
    public String objectStatus;
    public String canIDType;
    public String transmissionType;
    public String eventTimer;
    public String inhibitTime;
    public String syncValue;
}
