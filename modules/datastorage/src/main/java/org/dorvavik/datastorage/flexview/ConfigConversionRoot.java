/*
 * Describes the root "config" element of the XML read for FLEXVIEW_TEMPLATE. Its name and
 * keepSkFrameSize come from attributes, and each "deviceTyp" child element becomes one DSDeviceTyp
 * in the list, all set through the annotated setters.
 */
package org.dorvavik.datastorage.flexview;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.dorvavik.datastorage.objects.DSBase;

@XmlRootElement(name = "config")

public class ConfigConversionRoot extends DSBase {

    private String name;
    private Boolean keepSkFrameSize;
    private ArrayList<DSDeviceTyp> deviceTypes;

    /**
     * These defaults stay when the XML omits the attribute or child elements, so
     * getKeepSkFrameSize gives false rather than null and getDeviceTypes gives an empty list.
     */
    public ConfigConversionRoot() {
        this.deviceTypes = new ArrayList<>();
        keepSkFrameSize = false;
    }

    public String getName() {
        return name;
    }

    public Boolean getKeepSkFrameSize() {
        return keepSkFrameSize;
    }

    @XmlAttribute(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute(name = "keepSkFrameSize")
    public void setKeepSkFrameSize(Boolean keepSkFrameSize) {
        this.keepSkFrameSize = keepSkFrameSize;
    }

    public ArrayList<DSDeviceTyp> getDeviceTypes() {
        return deviceTypes;
    }

    @XmlElement(name = "deviceTyp")
    public void setDeviceTypes(ArrayList<DSDeviceTyp> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

}
