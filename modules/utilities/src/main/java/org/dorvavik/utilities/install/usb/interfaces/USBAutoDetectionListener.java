package org.dorvavik.utilities.install.usb.interfaces;

/**
 * An interface to listen on any USB Auto Detection Change event on the system
 */
public interface USBAutoDetectionListener 
{
    /** only implementation required to handle any USB Auto Detection Change event on the system. */
    void deviceListChanged();
}
