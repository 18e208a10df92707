package org.dorvavik.core.license;

/**
 * This interface provides a way to notify to other classes if the license file
 * are active or not.
 *
 */
public interface LicenseListener {

    /**
     * Notify if the license file is active or not
     * @param isActive
     */
    public void licenseActivated(boolean isActive);

}
