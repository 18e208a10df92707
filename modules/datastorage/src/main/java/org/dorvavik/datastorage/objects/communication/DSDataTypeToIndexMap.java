/*
 * List of data types, each written as a DataType element.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSDataTypeToIndexMap extends DSBase {

    /**
     * Liste der Datenformate mit ihrem Index
     */
    private List<DSDataType> dataTypes = null;

    public DSDataTypeToIndexMap() {
        // The null initializer is replaced here, so getDataTypes returns an empty list until
        // setDataTypes stores a different one.
        dataTypes = new ArrayList<>();
    }

    public List<DSDataType> getDataTypes() {
        return dataTypes;
    }

    @XmlElement(name = "DataType")
    public void setDataTypes(List<DSDataType> dataTypes) {
        this.dataTypes = dataTypes;
    }

}
