/*
 * Holds an ordered list of DSGraphItem entries, which JAXB binds as repeated GraphItem elements;
 * it is the value object that DSGraphItemsProperty stores.
 */
package org.dorvavik.datastorage.properties.complex.graphitem;

import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.Objects;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;

public class DSGraphItemsType extends DSBase implements DSPropertyValue {
    private ArrayList<DSGraphItem> graphItems = new ArrayList<>();


    public DSGraphItemsType() {
    }

    public DSGraphItemsType(DSGraphItemsType mediaFile) {
        // Copies the other instance's entries into this instance's own list, so later adds or
        // removes affect only one list, while both lists still share the same DSGraphItem objects.
        graphItems.addAll(mediaFile.getGraphItem());
    }

    public ArrayList<DSGraphItem> getGraphItem() {
        return graphItems;
    }

    @XmlElement(name = "GraphItem")
    public void setGraphItem(ArrayList<DSGraphItem> graphItems) {
        // Stores the given list itself, so later changes the caller makes to that list show up
        // here.
        this.graphItems = graphItems;
    }

    @Override
    public String toString() {
        return "DSGraphItemsType{"
                + "graphItem=" + graphItems
                + '}';
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // An empty list has ArrayList hash 1, which gives 43 * 7 + 1 = 302; a null list gives 301.
        hash = 43 * hash + Objects.hashCode(this.graphItems);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DSGraphItemsType other = (DSGraphItemsType) obj;
        // Two instances are equal when their lists hold equal entries in the same order, as
        // ArrayList.equals compares them; two null lists also count as equal.
        return Objects.equals(this.graphItems, other.graphItems);
    }
}
