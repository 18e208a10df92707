/*
 * Plain data holder with two public string fields. Both stay null until the reading code assigns
 * them.
 */
package org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects;

/**
 * Holds the PGN attributes read from the archived project XML as raw strings; its variable
 * mappings come from the list inherited from MappingObject.
 */
public class J1939PGN extends MappingObject {
    public String pgnName;
    public String objectID;
}
