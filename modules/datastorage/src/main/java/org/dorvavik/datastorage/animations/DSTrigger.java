/*
 * Describes one named trigger with a loop count and its own ordered list of animations. The
 * annotated setters map Name and LoopCount to XML attributes and each list entry to an Animation
 * element. Nothing here is synchronized.
 */
package org.dorvavik.datastorage.animations;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import org.dorvavik.datastorage.properties.DSAbstractBaseProperties;

public class DSTrigger extends DSAbstractBaseProperties {

    private String _name;
    private int _loopCount;
    private ArrayList<DSAnimation> dsAnimationList;

    public DSTrigger() {
        // Delegates to the two-argument constructor, so the animation list is allocated even for
        // objects built before their attributes are set.
        this("", 0);
    }

    public DSTrigger(String name, int loopCount) {
        this._name = name;
        this._loopCount = loopCount;
        dsAnimationList = new ArrayList<>();
    }

    public String getName() {
        return _name;
    }

    @XmlAttribute(name = "Name")
    public void setName(String name) {
        this._name = name;
    }

    public int getLoopCount() {
        return _loopCount;
    }

    
    @XmlAttribute(name = "LoopCount")
    public void setLoopCount(int _loopCount) {
        this._loopCount = _loopCount;
    }

    public ArrayList<DSAnimation> getDSAnimationList() {
        return dsAnimationList;
    }

    @XmlElement(name = "Animation")
    public void setDSAnimationList(ArrayList<DSAnimation> dsAnimationList) {
        this.dsAnimationList = dsAnimationList;
    }

    public void addDsAnimation(DSAnimation dsAnimation) {
        dsAnimationList.add(dsAnimation);
    }

    @Override
    public void reInit() {
        super.reInit();
        // Clears the list in place, so a list reference obtained earlier from getDSAnimationList
        // also becomes empty.
        dsAnimationList.clear();
    }
}
