/*
 * Declares the operations for finding, listing, adding and removing communication data types. A
 * type is found by its int representation or by its name, and lists can be limited to valid,
 * predefined or user-defined types.
 */
package org.dorvavik.core.communication.datatypes.api;

import java.util.ArrayList;

import org.dorvavik.core.communication.datatypes.DataType;

public interface IDataTypeHandler {

    DataType getDataType(int dataTypeIntRep);

    DataType getDataType(String dataTypeName);

    ArrayList<DataType> getAllVDataTypes(boolean onlyValid);

    ArrayList<DataType> getAllDataTypes();

    ArrayList<DataType> getAllUserDefinedDataTypes();

    ArrayList<DataType> getAllStandardDataTypes();

    DataType addCustomDataType(int length, boolean isSigned);
    
    DataType addCustomDataType(int index);

    void addDataType(DataType dataType);

    void removeDataType(DataType dataType);

    void removeInvalidDataTypes();

    void freeMemory();

    boolean isDataTypeUnique(int length, boolean isSigned);
}
