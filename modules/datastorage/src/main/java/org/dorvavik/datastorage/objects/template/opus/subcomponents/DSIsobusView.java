/*
 * Aggregates three optional child elements, DataMask, MiniView and Alarm, each bound by JAXB
 * through its annotated setter. Each one is null when it is absent from the XML.
 */
package org.dorvavik.datastorage.objects.template.opus.subcomponents;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSIsobusView extends DSBase {

    private DSDataMask _dataMask;
    private DSMiniView _miniView;
    private DSAlarm _alarm;

    /**
     * _alarm is not assigned here, but as an object field it also starts null, like the other two.
     */
    public DSIsobusView() {
        _dataMask = null;
        _miniView = null;
    }

    public DSDataMask getDataMask() {
        return _dataMask;
    }

    @XmlElement(name = "DataMask")
    public void setDataMask(DSDataMask dataMask) {
        this._dataMask = dataMask;
    }

    public DSMiniView getMiniView() {
        return _miniView;
    }

    @XmlElement(name = "MiniView")
    public void setMiniView(DSMiniView miniView) {
        this._miniView = miniView;
    }

    public DSAlarm getAlarm() {
        return _alarm;
    }

    @XmlElement(name = "Alarm")
    public void setAlarm(DSAlarm alarm) {
        this._alarm = alarm;
    }

}
