/*
 * Wraps the list of font attributes bound to repeated FontAttribute elements, and compares and
 * hashes instances by that list. Setting the list also passes it to DSBase.updateMaxID.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSFontAttributeList extends DSBase {

    private ArrayList<DSFontAttribute> dsFontAttributes;

    public DSFontAttributeList() {
        dsFontAttributes = new ArrayList<>();
    }

    public DSFontAttributeList(ArrayList<DSFontAttribute> dsFontAttributes) {
        // Keeps the caller's list itself, not a copy, so later changes on either side show in
        // both.
        this.dsFontAttributes = dsFontAttributes;
    }

    /**
     * Shares the source's list rather than copying it, so adding to one wrapper's list also adds
     * to the other.
     */
    public DSFontAttributeList(DSFontAttributeList toClone) {
        this.dsFontAttributes = toClone.dsFontAttributes;
    }

    @Override
    public int hashCode() {
        // Seed 7 and multiplier 89 fold in the list hash. An empty ArrayList hashes to 1, giving
        // 89*7+1 = 624; a null list gives 89*7+0 = 623.
        int hash = 7;
        hash = 89 * hash + Objects.hashCode(this.dsFontAttributes);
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
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // DSFontAttributeList.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DSFontAttributeList other = (DSFontAttributeList) obj;
        // Objects.equals counts two null lists as equal; otherwise the lists are compared element
        // by element, in order.
        return Objects.equals(this.dsFontAttributes, other.dsFontAttributes);
    }

    @Override
    public String toString() {
        return "DSFontAttributeList{" + "dsFontAttributes=" + dsFontAttributes + '}';
    }

    public ArrayList<DSFontAttribute> getDsFontAttributes() {
        return dsFontAttributes;
    }

    @XmlElement(name = "FontAttribute")
    public void setDsFontAttributes(ArrayList<DSFontAttribute> dsFontAttributes) {
        this.dsFontAttributes = dsFontAttributes;
        updateMaxID(dsFontAttributes);
    }
}
