/*
 * Models a data type by bit length and sign, and converts it to and from an integer code stored in
 * a DSDataType record. The code is 2000 for length 0, 1 for length 1, the length itself when
 * unsigned, and 1000 plus the length when signed. load decodes the record's code into length and
 * sign, and save writes length, sign and index back. Validity only checks that the length is at
 * most 32, and ordering compares lengths alone.
 */
package org.dorvavik.core.communication.datatypes;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.communication.DSDataType;

public class DataType extends BaseObject implements Comparable<DataType> {

    public static final int DATA_TYPE_START_USER_INDEX = 66;
    // predefined values
    public static final String UNSIGNED = "UNSIGNED";
    public static final String INTEGER = "INTEGER";
    public static final String BOOLEAN = "BOOLEAN";
    public static final String STRING = "STRING";

    /**
     * Examples: (0, any) gives 2000; (1, true) gives 1 because sign is ignored for length 1; (16,
     * true) gives 1016; and (16, false) gives 16.
     */
    public static int getIntRepresentation(int length, boolean sign) {
        int intValue = 0;
        if (length == 0) {
            intValue = 2000;
        } else if (length == 1) {
            intValue = 1;
        } else {
            if (sign) {
                intValue = 1000 + length;
            } else {
                intValue = length;
            }
        }
        return intValue;
    }

    public static int getDataTypeIntRep(String name, int length) {
        int intRep = -1;
        // STRING or length 0 is checked first, so ("INTEGER", 0) gives 2000. Any other name, such
        // as BOOLEAN with length 8, leaves -1, which is printed and returned.
        if (length == 0 || name.equalsIgnoreCase(STRING)) {
            intRep = 2000;
        } else if (length == 1) {
            intRep = 1;
        } else if (name.equalsIgnoreCase(INTEGER)) {
            intRep = 1000 + length;
        } else if (name.equalsIgnoreCase(UNSIGNED)) {
            intRep = length;
        }
        if (intRep == -1) {
            System.out.println("DataType::getDataTypeIntRep() => ERROR");
        }
        return intRep;
    }

    // database object
    private DSDataType dsObject;
    // local dataType representation
    private int index;
    private boolean sign;
    private int length;
    private boolean valid;

    public DataType(DSDataType dsObject) {
        index = 0;
        sign = false;
        // With length -1, isInteger is false until load or another constructor sets a real length;
        // valid is forced true here without a check.
        length = -1;
        if (dsObject != null) {
            this.dsObject = dsObject;
        } else {
            // A null record is replaced by an empty one, so load and save always have a record to
            // work on.
            this.dsObject = new DSDataType();
        }
        valid = true;
    }

    public DataType(int index, int length, boolean sign) {
        this(new DSDataType());
        this.index = index;
        this.length = length;
        this.sign = sign;
        // The code is written to the record before the length check, so even a length above 32 is
        // stored.
        save();
        checkIsValid();
    }

    /**
     * Copy constructor
     */
    public DataType(DataType num) {
        this.index = num.index;
        this.length = num.length;
        this.sign = num.sign;
        // The copy refers to the same record as the source, so save on either one writes to that
        // single record.
        this.dsObject = num.dsObject;
        checkIsValid();
    }

    public DataType(int intRep, int index) {
        this(new DSDataType());
        dsObject.setIndex(index);
        dsObject.setType(intRep);
        // The index and code go into the record first, and load then derives length and sign from
        // them; for example, intRep 1008 gives a signed length of 8.
        load();
        checkIsValid();
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }

    public boolean isSigned() {
        return sign;
    }

    public boolean isInteger() {
        // Length 1 counts as an integer, but length 0 and the unset -1 do not.
        return length > 0;
    }

    public boolean isValid() {
        return valid;
    }

    public String getName() {
        String name = "Unknown";
        // Examples: signed length 8 gives "INTEGER8" and unsigned length 16 gives "UNSIGNED16".
        if (length == 0) {
            name = STRING;
        } else if (length == 1) {
            name = BOOLEAN;
        } else if (sign) {
            name = INTEGER + length;
        } else {
            name = UNSIGNED + length;
        }
        return name;
    }

    public int getIntRepresentation() {
        return getIntRepresentation(length, sign);
    }

    public long getMinValue() {
        long minValue = 0;
        if (this.isInteger()) {
            if (this.sign) {
                // Signed types get -2^(length-1), for example -128 for length 8; unsigned types
                // stay 0; non-integer types get 1.
                minValue = (long) -Math.pow(2, length - 1);
            }
        } else {
            minValue = 1;
        }
        return minValue;
    }

    public long getMaxValue() {
        long maxValue = 0;
        if (this.isInteger()) {
            if (sign) {
                // Signed length 8 gives 127 and unsigned gives 255; length 1 gives 1; non-integer
                // types get 255.
                maxValue = (long) Math.pow(2, length - 1) - 1;
            } else {
                maxValue = (long) Math.pow(2, length) - 1;
            }
        } else {
            maxValue = 255;
        }
        return maxValue;
    }

    private void checkIsValid() {
        // Only an upper bound is checked, so negative lengths also count as valid.
        valid = length <= 32;
    }

    public boolean isPredefined() {
        return (length == 0 || length == 1 || length == 2
                || length == 8 || length == 16
                || length == 24 || length == 32);
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public int compareTo(DataType o2) {
        // Sign and index are ignored, so INTEGER16 and UNSIGNED16 compare as equal.
        return Integer.compare(this.length, o2.length);
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsObject != null) {
            index = dsObject.getIndex();
            this.sign = false;
            int intRep = dsObject.getType();
            // A code above 1000 is decoded as signed, for example 1032 gives signed length 32;
            // anything else up to 1000 is taken as an unsigned length.
            if (intRep == 2000) {
                this.length = 0;
            } else if (intRep > 1000) {
                this.sign = true;
                this.length = intRep - 1000;
            } else {
                this.length = intRep;
            }
            loadOK = true;
        }
        // The check runs even when there is no record, and then uses the fields already set.
        checkIsValid();
        return loadOK;
    }

    @Override
    public DSDataType save() {
        if (dsObject != null) {
            dsObject.setIndex(index);
            dsObject.setType(this.getIntRepresentation());
        }
        return dsObject;
    }
}
