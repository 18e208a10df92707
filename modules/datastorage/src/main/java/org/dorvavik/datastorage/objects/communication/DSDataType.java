/*
 * Data format entry that pairs an index with a numeric type code and renders the code as a short
 * label.
 */
package org.dorvavik.datastorage.objects.communication;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSDataType extends DSBase implements Comparable<DSDataType> {

    private int _index;
    private int _type;
    /**
     * Starts as true and is only ever set to false, in setType.
     */
    private boolean unsigned = true;

    @XmlAttribute(name = "Index")
    public int getIndex() {
        return _index;
    }

    public void setIndex(int _index) {
        this._index = _index;
    }

    /**
     * Typen &uuml;ber 1000 sind vorzeichenbehaftet (Wert - 1000), 2000 steht f&uuml;r String.
     *
     * @return Typ des Datenformats
     */
    public int getType() {
        return _type;
    }

    @XmlAttribute(name = "Type")
    public void setType(int type) {
        this._type = type;
        // Once a type above 1000 has been set, unsigned stays false even if a smaller type is set
        // later; a type of exactly 1000 keeps it true.
        if (type > 1000)
            unsigned = false;
    }

    @Override
    public String toString() {
        // Examples: type 8 gives U8, type 1016 gives 16, and type 2000 gives String, which
        // replaces the prefix.
        String _ret = unsigned ? "U" : "";
        if (_type == 2000)
            _ret = "String";
        else {
            int bType = _type;
            if (_type > 1000)
                bType -= 1000;
            _ret += bType;
        }
        return _ret;
    }

    @Override
    public int compareTo(DSDataType other) {
        // Orders entries by index alone; Integer.compare avoids the overflow that subtracting two
        // indices could cause.
        return Integer.compare(_index, other._index);
    }
}
