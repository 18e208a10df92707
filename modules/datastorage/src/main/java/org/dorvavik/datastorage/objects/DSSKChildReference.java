package org.dorvavik.datastorage.objects;

import javax.xml.bind.annotation.XmlAttribute;

public class DSSKChildReference extends DSAbstractChildReference implements Comparable<DSSKChildReference>{

    public DSSKChildReference() {
    }

    /**
     * Gibt die Position/Nummer der Softkey-Referenz zur&uuml;ck. Zur
     * lesbareren Verwendung bei Softkey-Objekten
     *
     * @return Nummer der Softkey-Referenz
     */
    public Integer getKeyNumber() {
        return getNumber();
    }

    @XmlAttribute(name = "KeyNumber")
    public void setKeyNumber(Integer _keyNumber) {
        super.setNumber(_keyNumber);
    }

    /**
     * Orders by key number only. A reference whose key number is null throws NullPointerException
     * here, including when DSSoftkeyLevel sorts its list.
     */
    @Override
    public int compareTo(DSSKChildReference o) {
        return getKeyNumber().compareTo(o.getKeyNumber());
    }
}
