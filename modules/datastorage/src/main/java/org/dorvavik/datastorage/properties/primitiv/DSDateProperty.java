/*
 * Date property that keeps its parent's type "String" and does no date parsing.
 */
package org.dorvavik.datastorage.properties.primitiv;

public class DSDateProperty extends DSStringProperty {

    public DSDateProperty(String value, String name) {
        super(value, name);
    }

    public DSDateProperty() {
        super();
    }

}
