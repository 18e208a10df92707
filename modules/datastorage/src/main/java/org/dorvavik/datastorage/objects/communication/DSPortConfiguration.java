/*
 * List of ports, each written as a Port element.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSPortConfiguration extends DSBase {

    private List<DSPort> ports = new ArrayList<>();

    public DSPortConfiguration() {

    }

    public List<DSPort> getPorts() {
        return ports;
    }

    @XmlElement(name = "Port")
    public void setPorts(List<DSPort> ports) {
        // Replaces the list by reference; it starts empty, and this setter makes no updateMaxID
        // call.
        this.ports = ports;
    }
}
