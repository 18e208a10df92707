/*
 * Collects the repeated SoftKeyFrame child elements into a list of DSSoftkeyFrameObject through
 * the annotated setter.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSSoftKeyFrames extends DSBase {

    private ArrayList<DSSoftkeyFrameObject> dsSoftKeyFrames;

    
    /**
     * The list starts null rather than empty, so a caller that iterates getSoftKeyFrames must
     * guard against null when no frames were read.
     */
    public DSSoftKeyFrames() {
        dsSoftKeyFrames = null;
    }

    public ArrayList<DSSoftkeyFrameObject> getSoftKeyFrames() {
        return dsSoftKeyFrames;
    }

    @XmlElement(name="SoftKeyFrame")
    public void setSoftKeyFrames(ArrayList<DSSoftkeyFrameObject> dsSoftKeyFrames) {
        this.dsSoftKeyFrames = dsSoftKeyFrames;
    }
}
