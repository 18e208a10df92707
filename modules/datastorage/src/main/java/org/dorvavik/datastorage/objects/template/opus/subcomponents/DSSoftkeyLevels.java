/*
 * Holds one integer Count, which JAXB takes from the element's Count attribute. It stays 0 when
 * the attribute is missing.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import javax.xml.bind.annotation.XmlAttribute;

import org.dorvavik.datastorage.objects.DSBase;

public class DSSoftkeyLevels extends DSBase{

    private int _count;
    
    public int getCount() {
        return _count;
    }
 
    @XmlAttribute(name = "Count")
    public void setCount(int count) {
        this._count = count;
    }
    
    public DSSoftkeyLevels() {
        _count = 0;
    }

}
