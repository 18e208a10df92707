/*
 * Describes the J1939 data types, CAN identifier lengths and address-claim modes a user can choose
 * from. Each table is rebuilt from scratch on every call, so callers always get new entries. The
 * getSelected methods search one table by one field, chosen with a comparator key, and return the
 * first match or null. The default getters and getDataTypeSize work on top of those lookups.
 */
package org.dorvavik.protocol.j1939;

public class J1939Types implements Cloneable {

    public static final String ALL_PORT_TYPE = "ALL_PORT_TYPE";
    public static final int ALL_PORT_NUMBER = -1;

    /**
     * Comparator keys for the getSelected methods; each one picks which field of an entry is
     * compared with the search string.
     */
    public static final String COMP_ACTUAL_VALUE = "actual value";
    public static final String COMP_FACE_NAME = "Face name";
    public static final String COMP_ACTUAL_NAME = "actual name";

    /**
     * Values stored in actualName for the data-type table; getDataTypeSize switches on these.
     */
    public static final String SIGNED_INT = "SignedInteger";
    public static final String UNSIGNED_INT = "UnsignedInteger";
    public static final String VISIBLE_STRING = "String";
    public static final String REAL = "REAL";

    /**
     * Face names of the two CAN identifier entries; getDefaultCANIDType searches by CANID11.
     */
    private static final String CANID11 = "CAN A (11 bit Identifier)";
    private static final String CANID29 = "CAN B (29 bit Identifier)";

    /**
     * Builds four new entries on each call. Changing a returned entry therefore never alters a
     * later lookup.
     */
    private static J1939Types[] setJ1939DataTypes() {
        J1939Types[] dataTypes = new J1939Types[4];
        int loc = 0;

        dataTypes[loc] = new J1939Types();
        dataTypes[loc].actualName = UNSIGNED_INT;
        dataTypes[loc].faceName = "Unsigned Integer";
        dataTypes[loc].actualValue = 2;

        loc = 1;
        dataTypes[loc] = new J1939Types();
        dataTypes[loc].actualName = "SignedInteger";
        dataTypes[loc].faceName = "Signed Integer";
        dataTypes[loc].actualValue = 3;

        loc = 2;
        dataTypes[loc] = new J1939Types();
        dataTypes[loc].actualName = REAL;
        dataTypes[loc].faceName = "Real";
        dataTypes[loc].actualValue = 16;

        loc = 3;
        dataTypes[loc] = new J1939Types();
        dataTypes[loc].actualName = VISIBLE_STRING;
        dataTypes[loc].faceName = "String";
        dataTypes[loc].actualValue = 4;

        return dataTypes;
    }

    /**
     * In both entries actualName is the decimal text of actualValue, so "29" by name and "29" by
     * value find the same entry.
     */
    private static J1939Types[] setCANIdTypes() {
        J1939Types[] cANIDTypes = new J1939Types[2];

        cANIDTypes[0] = new J1939Types();
        cANIDTypes[0].actualName = "11";
        cANIDTypes[0].faceName = CANID11;
        cANIDTypes[0].actualValue = 11;

        cANIDTypes[1] = new J1939Types();
        cANIDTypes[1].actualName = "29";
        cANIDTypes[1].faceName = CANID29;
        cANIDTypes[1].actualValue = 29;

        return cANIDTypes;
    }

    /**
     * Dynamic maps to 0 and Static to 1; the face name is the same as the actual name.
     */
    private static J1939Types[] setAddressClaimTypes() {
        J1939Types[] addrClaim = new J1939Types[2];

        addrClaim[0] = new J1939Types();
        addrClaim[0].actualName = "Dynamic";
        addrClaim[0].faceName = "Dynamic";
        addrClaim[0].actualValue = 0;

        addrClaim[1] = new J1939Types();
        addrClaim[1].actualName = "Static";
        addrClaim[1].faceName = "Static";
        addrClaim[1].actualValue = 1;

        return addrClaim;
    }
    /**
     * A bare instance has actualName "", actualValue -1 and faceName null. Every table entry sets
     * all three fields.
     */
    public String actualName = "";
    public String faceName;
    public int actualValue = -1;

    /**
     * Makes a new instance with the same three field values; because strings are immutable,
     * changing the copy leaves this object unchanged.
     */
    public J1939Types getCopy() {
        J1939Types copy = new J1939Types();

        copy.actualName = this.actualName;
        copy.actualValue = this.actualValue;
        copy.faceName = this.faceName;

        return copy;
    }

    /**
     * Each call returns a new array of new entries, in the order unsigned, signed, real, string.
     */
    public J1939Types[] getSupportedDataTypes() {
        J1939Types[] dataTypes = setJ1939DataTypes();
        return dataTypes;
    }

    public J1939Types[] getSupportedAddessClaimTypes() {
        J1939Types[] addrClaim = setAddressClaimTypes();
        return addrClaim;
    }

    public J1939Types[] getSupportedCANIdType() {
        J1939Types[] canIDType = setCANIdTypes();
        return canIDType;
    }

    /**
     * Finds the entry whose actualName is UNSIGNED_INT, which is the one with actualValue 2.
     */
    public J1939Types getDefaultDataType() {
        return getSelectedDataType(UNSIGNED_INT, COMP_ACTUAL_NAME);
    }

    /**
     * Searches by face name, so it returns the 11-bit entry with actualValue 11.
     */
    public J1939Types getDefaultCANIDType() {
        return getSelectedCANIDType(CANID11, COMP_FACE_NAME);
    }

    /**
     * Finds the Static entry, which has actualValue 1.
     */
    public J1939Types getDefaultAddessClaim() {
        return getSelectedAddessClaim("Static", COMP_ACTUAL_NAME);
    }

    /**
     * Walks a new data-type table and stops at the first entry whose chosen field matches type. It
     * returns null when nothing matches or the comparator is unknown. A null comparator throws
     * NullPointerException from the string switch.
     */
    public J1939Types getSelectedDataType(String type, String comparator) {
        J1939Types selectedDataType = null;

        switch (comparator) {
            case COMP_ACTUAL_NAME:
                for (J1939Types setJ1939DataType : setJ1939DataTypes()) {
                    if (setJ1939DataType.actualName.equals(type)) {
                        selectedDataType = setJ1939DataType;
                        break;
                    }
                }
                break;
            case COMP_ACTUAL_VALUE:
                for (J1939Types setJ1939DataType : setJ1939DataTypes()) {
                    // type must be a decimal integer or parseInt throws NumberFormatException; for
                    // example "16" finds the REAL entry.
                    if (setJ1939DataType.actualValue == Integer.parseInt(type)) {
                        selectedDataType = setJ1939DataType;
                        break;
                    }
                }
                break;
            case COMP_FACE_NAME:
                for (J1939Types setJ1939DataType : setJ1939DataTypes()) {
                    if (setJ1939DataType.faceName.equals(type)) {
                        selectedDataType = setJ1939DataType;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return selectedDataType;
    }

    /**
     * Searches the address-claim table in the same way as getSelectedDataType; for example "0"
     * with COMP_ACTUAL_VALUE returns Dynamic.
     */
    public J1939Types getSelectedAddessClaim(String type, String comparator) {
        J1939Types selectedDataType = null;

        switch (comparator) {
            case COMP_ACTUAL_NAME:
                for (J1939Types setAddressClaimType : setAddressClaimTypes()) {
                    if (setAddressClaimType.actualName.equals(type)) {
                        selectedDataType = setAddressClaimType;
                        break;
                    }
                }
                break;
            case COMP_ACTUAL_VALUE:
                for (J1939Types setAddressClaimType : setAddressClaimTypes()) {
                    if (setAddressClaimType.actualValue == Integer.parseInt(type)) {
                        selectedDataType = setAddressClaimType;
                        break;
                    }
                }
                break;
            case COMP_FACE_NAME:
                break;
            default:
                break;
        }

        return selectedDataType;
    }

    /**
     * For example, "11" with COMP_ACTUAL_NAME and CANID11 with COMP_FACE_NAME both return the
     * 11-bit entry.
     */
    public J1939Types getSelectedCANIDType(String type, String comparator) {
        J1939Types selectedDataType = null;

        switch (comparator) {
            case COMP_ACTUAL_NAME:
                for (J1939Types setCANIdType : setCANIdTypes()) {
                    if (setCANIdType.actualName.equals(type)) {
                        selectedDataType = setCANIdType;
                        break;
                    }
                }
                break;
            case COMP_ACTUAL_VALUE:
                for (J1939Types setCANIdType : setCANIdTypes()) {
                    if (setCANIdType.actualValue == Integer.parseInt(type)) {
                        selectedDataType = setCANIdType;
                        break;
                    }
                }
                break;
            case COMP_FACE_NAME:
                for (J1939Types setCANIdType : setCANIdTypes()) {
                    if (setCANIdType.faceName.equals(type)) {
                        selectedDataType = setCANIdType;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return selectedDataType;
    }

    /**
     * Looks up the name by actualName and returns -1 when it is not found. Passing "REAL" gives
     * 32, but passing the face name "Real" gives -1.
     */
    public int getDataTypeSize(String actualname) {
        int size = -1;
        J1939Types dataType = getSelectedDataType(actualname, COMP_ACTUAL_NAME);

        if (dataType == null) {
            return size;
        }

        // Both integer types share 64, REAL maps to 32 and the string type maps to 8.
        switch (dataType.actualName) {
            case UNSIGNED_INT:
            case SIGNED_INT:
                size = 64;
                break;
            case REAL:
                size = 32;
                break;
            case VISIBLE_STRING:
                size = 8;
                break;
            default:
                break;
        }

        return size;
    }

    /**
     * Builds a new instance through the constructor and copies the three fields, the same as
     * getCopy, but it returns the result as Object.
     */
    @Override
    public Object clone() {
        J1939Types clone = new J1939Types();

        clone.actualName = this.actualName;
        clone.actualValue = this.actualValue;
        clone.faceName = this.faceName;

        return clone;
    }
}
