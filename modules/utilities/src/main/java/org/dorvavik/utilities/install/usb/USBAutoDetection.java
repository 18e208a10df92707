package org.dorvavik.utilities.install.usb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dorvavik.utilities.install.usb.interfaces.USBAutoDetectionListener;
import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This class implements functions for checking connected USB devices on the
 * computer. Listeners can register to be notified about changes.
 *
 */
public class USBAutoDetection {

    // Constants
    private static final int DEVICE_CHECK_INTERVAL = 500;
    /**
     * Built once at class load from user.name, e.g. "/media/<user>/".
     */
    public static final String LINUX_DEFAULT_MOUNT_PATH = "/media/" + System.getProperty("user.name") + "/";
    // Variables
    private boolean wait = false;
    /**
     * Null on systems other than Windows and Linux, or when the Linux mount folder cannot be
     * listed; polling then never starts.
     */
    private File[] oldListRoot = null;
    private File[] newListRoot;
    private String lastDetectedDevice;
    //access by add/removeUSBAutoDetectionListener
    private final ArrayList<USBAutoDetectionListener> usbAutoDetectionListeners;

    /**
     * Constructor. Reads the currently mounted devices on Windows and Linux.
     */
    public USBAutoDetection() {

        // Windows compares drive roots, while Linux compares the entries under the per-user media
        // folder.
        if (OSUtils.isWindows()) {
            oldListRoot = File.listRoots();
        } else if (OSUtils.isLinux()) {
            oldListRoot = new File(LINUX_DEFAULT_MOUNT_PATH).listFiles();
        }
        lastDetectedDevice = "";
        usbAutoDetectionListeners = new ArrayList<USBAutoDetectionListener>();
    }

    /**
     * Gives access to the currently mounted devices.
     *
     * @return File[] - the current mounted files on the specific computer
     */
    public File[] getCurrentMountedDevices() {
        return oldListRoot;
    }

    /**
     * Shows the last detected device and returns the USB path
     *
     * @return String - the last detected device
     */
    public String getLastDetectedDevice() {
        return lastDetectedDevice;
    }

    /**
     * Registers the given listener.
     *
     * @param usbAutoDetectionListener
     */
    public void addUSBAutoDetectionListener(final USBAutoDetectionListener usbAutoDetectionListener) {
        usbAutoDetectionListeners.add(usbAutoDetectionListener);
    }

    /**
     * Deregister the action of the inserted listener
     *
     * @param usbAutoDetectionListener
     */
    public void removeUSBAutoDetectionListener(USBAutoDetectionListener usbAutoDetectionListener) {
        usbAutoDetectionListeners.remove(usbAutoDetectionListener);
    }

    /**
     * Notifies all registered listeners about a device change.
     */
    private void notifyListeners() {
        // Listeners are called on the polling thread, not on the caller's or the Swing thread.
        for (USBAutoDetectionListener currentListener : usbAutoDetectionListeners) {
            currentListener.deviceListChanged();
        }
    }

    /**
     * Starts a thread which polls the connected devices and notifies the
     * listeners when a device is added or removed
     */
    public synchronized void startWaitForNewDevices() {
        // Each call starts a new thread. stopWaitForNewDevices clears the shared flag, and every
        // thread exits after its current sleep.
        if (oldListRoot != null) {
            wait = true;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (wait) {
                        try {
                            Thread.sleep(DEVICE_CHECK_INTERVAL);
                            if (OSUtils.isWindows()) {
                                newListRoot = File.listRoots();
                            } else if (OSUtils.isLinux()) {
                                newListRoot = new File(LINUX_DEFAULT_MOUNT_PATH).listFiles();
                            }
                        } catch (InterruptedException ex) {
                            // An interrupt does not end the loop; only clearing wait does.
                            SystemUtils.printStackTrace(ex, true);
                        }

                        // Only exactly one new entry per interval counts as an insertion. If two
                        // arrive at once, there is no notification and the baseline stays
                        // unchanged.
                        if ((newListRoot.length > oldListRoot.length) && ((newListRoot.length - oldListRoot.length) == 1)) {
                            // new device detected
                            lastDetectedDevice = tellMeTheNewDevice();
                            oldListRoot = newListRoot;
                            notifyListeners();
                        } else {
                            // device removed
                            if (newListRoot.length < oldListRoot.length) {
                                lastDetectedDevice = "";
                                oldListRoot = newListRoot;
                                notifyListeners();
                            }
                        }
                    }
                }
            });

            t.start();
        }
    }

    /**
     * Stops this class from waiting for a new device
     */
    public synchronized void stopWaitForNewDevices() {
        wait = false;
    }

    /**
     * Determines the path of the newly connected device.
     * 
     * @return String - new detected device
     */
    private String tellMeTheNewDevice() {

        String newDevice = "";
        List<String> setOld = new ArrayList<String>();
        List<String> setNew = new ArrayList<String>();

        for (File oldRoot : oldListRoot) {
            setOld.add(oldRoot.getAbsolutePath());
        }
        for (int i = 0; i < newListRoot.length; i++) {
            setNew.add(newListRoot[i].getAbsolutePath());
        }
        setNew.removeAll(setOld);
        // The first absolute path present in the new list but not in the old one; the caller
        // guarantees one exists.
        newDevice = setNew.get(0);

        return newDevice;
    }
}
