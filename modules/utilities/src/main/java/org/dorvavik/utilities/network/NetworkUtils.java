package org.dorvavik.utilities.network;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.dorvavik.utilities.dialogs.DorvavikOptionPane;

public class NetworkUtils {

    /**
     * Get all system MAC addresses
     *
     * @return The system MAC addresses
     */
    public static final HashSet<String> getMacAddresses() {
        // A set, so a MAC address shared by several interfaces is returned once.
        HashSet<String> macAddresses = new HashSet<>();
        StringBuilder macAddressOutput = new StringBuilder();
        try {
            // Retrieve the set of network adapters
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            // getNetworkInterfaces may return null when no interfaces exist, in which case an
            // empty set is returned.
            if (interfaces != null) {
                ArrayList<NetworkInterface> interfaceList = Collections.list(interfaces);

                // Check if any network interfaces are available on this system
                if (!interfaceList.isEmpty()) {
                    // Loop through all network interfaces available for this system
                    for (NetworkInterface ni : interfaceList) {
                        String tmpString = "";

                        // Retrieve information about the current network interface
                        macAddressOutput.append("Interface name: ").append(ni.getName()).append(", display name: ").append(ni.getDisplayName()).append(", status: ").append((ni.isUp() ? "UP" : "DOWN"));

                        // Interfaces with no bound addresses are skipped entirely, even if they
                        // have a hardware address.
                        if (ni.getInterfaceAddresses() != null && !ni.getInterfaceAddresses().isEmpty()) {
                            // Retrieve information about the current network interface
                            macAddressOutput.append(", Address: Available");

                            // Retrieve the MAC address for the current network interface
                            byte[] hardwareAddress = ni.getHardwareAddress();

                            // Null when the interface has no hardware address or it cannot be
                            // read.
                            if (hardwareAddress != null) {
                                for (int i = 0; i < hardwareAddress.length; i++) {
                                    // Uppercase two-digit hex joined by dashes; bytes {0x0A, 0x1B,
                                    // (byte) 0xAB} give "0A-1B-AB". Byte values are formatted as
                                    // unsigned. A zero-length address yields "".
                                    tmpString += String.format((i == 0 ? "" : "-") + "%02X", hardwareAddress[i]);
                                }

                                // Add tmpString to the output text
                                macAddressOutput.append(", MacAddress: ").append(tmpString).append("\n");

                                // Add tmpString to the MAC address HashSet
                                macAddresses.add(tmpString);
                            }
                            else {
                                macAddressOutput.append(", MacAddress: Not Available").append("\n");
                            }
                        }
                        else {
                            macAddressOutput.append(", Address: Not Available").append("\n");
                        }
                    }
                }
            }
            else {
                macAddressOutput.append("No Network interfaces were found");
            }
        }
        catch (SocketException exception) {
            // The exception can also be thrown partway through the loop, so the returned set may
            // be partial; it is never null.
            DorvavikOptionPane.showMessageDialog(null, "Exception has occurred while trying to generate Key File:\n" + exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        return macAddresses;
    }


    /**
     * Get all system MAC addresses that pass the invalid MAC address check
     *
     * @return All system MAC addresses that pass the invalid MAC address check
     */
    public static ArrayList<String> getSystemMACAdresses() {
        ArrayList<String> systemMACAddresses = new ArrayList<>();
        ArrayList<String> invalidMACAddresses = new ArrayList<>();

        // Invalid MAC addresses that are excluded from the result
        invalidMACAddresses.add("");
        // Entries are removed only on an exact, case-sensitive string match with getMacAddresses
        // output.
        invalidMACAddresses.add("00-00-00-00-00-00-00-E0");

        // Get all system MAC addresses
        HashSet<String> macAddresses = getMacAddresses();

        // Check that all retrieved MAC addresses are valid before adding them
        // to the system MAC address list
        for (String currentMACAddress : macAddresses) {
            boolean macAddressInvalid = false;

            for (String currentInvalidMACAddress : invalidMACAddresses) {
                if (currentMACAddress.equals(currentInvalidMACAddress)) {
                    macAddressInvalid = true;
                }
            }

            if (!macAddressInvalid) {
                systemMACAddresses.add(currentMACAddress);
            }
        }

        return systemMACAddresses;
    }

    private NetworkUtils() {
    }
}
