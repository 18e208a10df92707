/*
 * Keeps the application's license state in one lazily created instance: the licensed flag, the
 * token label and auth string, and a map of licensed plugins. loadLicense checks License.xml in
 * the user directory's license folder. checkLicenseFile checks a chosen file, copies it there,
 * lists the enabled features and notifies listeners. checkLicense parses the XML and decrypts each
 * KeyString with MacEncryptionDecryption. It accepts the file when one of those values equals a
 * MAC address of this computer, then marks the application licensed and refreshes the window
 * title. The demo checks compare page and user-defined variable counts with fixed limits while
 * unlicensed, and the feature checks read the plugin map.
 */
package org.dorvavik.core.license.handler.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.license.LicenseListener;
import org.dorvavik.core.license.MacEncryptionDecryption;
import org.dorvavik.core.license.PluginInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.XMLUtilities;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.BaseException;
import org.dorvavik.utilities.network.NetworkUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class to check the license validity.
 *
 */
public class LicenseHandlerImpl {

    /**
     * Created on the first getDefault call and kept for the rest of the run.
     */
    private static LicenseHandlerImpl INSTANCE;
    private static final String LICENSE_FILE_NAME = "License.xml";
    /**
     * Evaluated once when the class loads, from the netbeans.user system property, with a trailing
     * separator so the file name can be appended.
     */
    private static final String LICENSE_FILE_PATH = System.getProperty("netbeans.user")
            + File.separator + "license" + File.separator;
    // demo restriction constants
    public static final int DEMO_RESTRICTION_NUMBER_OF_PAGES = 2;
    /**
     * Limit for user-defined variables while unlicensed; a sixth variable counts as a violation.
     */
    public static final int DEMO_RESTRICTION_NUMBER_OF_USER_DEFINED_VARIABLES = 5;
    // list of listeners to be notified after license is activated by user
    private final ArrayList<LicenseListener> licenseListener = new ArrayList<LicenseListener>();
    /**
     * Insertion order follows the license file, so features are listed in file order; a later
     * Plugin with the same Name replaces the earlier entry.
     */
    private LinkedHashMap<String, PluginInfo> pluginToVersionAndTypeMap = new LinkedHashMap<String, PluginInfo>();
    /**
     * Starts false and is set only through setLicense(true), so once licensed it stays licensed
     * for the session.
     */
    private boolean isLicensed;
    /**
     * Replaced whenever a Token element is parsed, before the MAC check, so it reflects the last
     * file read even if that file is rejected.
     */
    private String tokenLabel;
    private String tokenAuth;
    public static final String ISO_SYMBOL_LIBRARY_PLUGIN = "ISO-Symbol-Library";
    public static final String DBC_IMPORT_PLUGIN = "DBC-Import";
    public static final String ISO_CAMERA_CONFIG_TOOL_PLUGIN = "ISO Camera Configuration Tool";

    public static LicenseHandlerImpl getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new LicenseHandlerImpl();
        }

        return INSTANCE;
    }

    private LicenseHandlerImpl() {
        isLicensed = false;
        tokenLabel = "";
        tokenAuth = "";
    }

    public boolean isLicensed() {
        return isLicensed;
    }

    private void setIsLicensed(boolean isLicensed) {
        this.isLicensed = isLicensed;
    }

    public String getTokenLabel() {
        return tokenLabel;
    }

    private void setTokenLabel(String tokenLabel) {
        this.tokenLabel = tokenLabel;
    }

    public String getTokenAuth() {
        return tokenAuth;
    }

    private void setTokenAuth(String tokenAuth) {
        this.tokenAuth = tokenAuth;
    }

    public String getLicensePath() {
        // Returns the same path as getDefaultLicensePath; this one is reached through the
        // instance.
        return LICENSE_FILE_PATH + LICENSE_FILE_NAME;
    }

    public static String getDefaultLicensePath() {
        return LICENSE_FILE_PATH + LICENSE_FILE_NAME;
    }

    /**
     * Reads the MAC addresses of this computer
     *
     * @return list of MAC addresses
     */
    public static ArrayList<String> getSystemMacAddresses() {
        return NetworkUtils.getSystemMACAdresses();
    }

    /**
     * Checks whether the MAC addresses of this computer can be read
     *
     * @return true, if at least one MAC address is available
     */
    public boolean areMacAddressesAvailable() {
        // Reads the network interfaces on every call; nothing is cached.
        return !getSystemMacAddresses().isEmpty();
    }

    /**
     * Writes the key file with the encrypted MAC addresses of this computer
     *
     * @param keyFilePath path of the key file
     * @return true, if the key file has been written
     */
    public boolean writeKeyFile(String keyFilePath) {
        // Uses a new LicenseReaderWriter on each call; the key file's contents are produced there.
        return new LicenseReaderWriter().writeKeyFile(keyFilePath);
    }

    /**
     * Adds a license listener to the list, if it is not already contained
     *
     * @param listener
     * @return true, the listener has been added, false otherwise
     */
    public boolean addLicenseListener(LicenseListener listener) {
        boolean added = false;

        // contains uses equals, so adding a listener already in the list returns false and leaves
        // the list unchanged.
        if (!licenseListener.contains(listener)) {
            added = licenseListener.add(listener);
        }

        return added;
    }

    /**
     * Removes a license listener from the list
     *
     * @param listener
     * @return true, listener has been removed, false otherwise
     */
    public boolean removeLicenseListener(LicenseListener listener) {
        boolean removed = false;

        // Returns false when the listener was never registered.
        if (licenseListener.contains(listener)) {
            removed = licenseListener.remove(listener);
        }

        return removed;
    }

    /**
     * Notifies listeners, when a license has been activated
     */
    private void notifyListener() {
        for (LicenseListener l : licenseListener) {
            // Listeners are called in registration order with the current flag; since only a valid
            // check reaches this method, the flag is true here.
            l.licenseActivated(isLicensed);
        }
    }

    /**
     * Check if the download the demo restrictions of the project is violated
     *
     * @param dmProjekt the current project
     * @param showWarning true, if there should be a warning popup on
     * violation, false otherwise
     * @return true, if demo restrictions of the project is violated
     */
    public boolean checkDemoRestrictionDownloadViolated(DmProjekt dmProjekt, boolean showWarning) {
        // The pages check runs first and short-circuits; both inner checks pass false for the
        // warning so only the one combined message below is shown.
        if (!isLicensed
                && (checkDemoRestrictionPagesViolated(dmProjekt, false, false)
                || checkDemoRestrictionVariablesViolated(dmProjekt, false, false))) {
            // demo restrictions violated - no downlaod of the project allowed
            if (showWarning) {
                // display warning
                displayDemoRestrictionMessage("You can not download the project: \""
                        + dmProjekt.getDisplayName()
                        + "\" to your device, because it contains too many "
                        + "\"Pages\" or \"User Defined Variables\"");
            }
            // Both limits are checked without counting a new item, so only the current project
            // contents decide.
            return true;
        }
        // demo restrictions not violated - download of the project is allowed
        return false;
    }

    /**
     * Check if the demo restrictions regarding pages are violated
     *
     * @param dmProjekt the current project
     * @param newPage does a new page be added to the project
     * @param showWarning true, if there should be a warning popup on
     * violation, false otherwise
     * @return true, if demo restrictions regarding pages are violated, otherwise
     * false
     */
    public boolean checkDemoRestrictionPagesViolated(
            DmProjekt dmProjekt,
            boolean newPage,
            boolean showWarning) {
        // Example: a project with 2 pages passes, but adding one more gives 2+1=3>2 and is
        // refused; with a license the count is never read.
        if (!isLicensed && (dmProjekt.getPagePool().getAllObjects().size()
                + (newPage ? 1 : 0) > DEMO_RESTRICTION_NUMBER_OF_PAGES)) {
            if (showWarning) {
                // display warning
                displayDemoRestrictionMessage("You can not create more than 2 \"Pages\".");
            }
            return true;
        }
        return false;
    }

    /**
     * Check if the demo restrictions regarding variables are violated
     *
     * @param dmProjekt the current project
     * @param newVariable does a new variable be added to the project
     * @param showWarning true, if there should be a warning popup on
     * violation, false otherwise
     * @return true, if demo restrictions regarding variables are violated,
     * otherwise false
     */
    public boolean checkDemoRestrictionVariablesViolated(
            DmProjekt dmProjekt,
            boolean newVariable,
            boolean showWarning) {
        // Example: 5 user-defined variables pass, and adding one more gives 6>5, a violation;
        // licensed projects skip the count.
        boolean violationOccurred = false;

        // number of current variables in project, only counted when not licensed
        if (!isLicensed
                && (VariableHandler
                .getDefault(dmProjekt.getCommManager())
                .getAllVariablesUserDefined(true).length + (newVariable ? 1 : 0)
                > DEMO_RESTRICTION_NUMBER_OF_USER_DEFINED_VARIABLES)) {
            if (showWarning) {
                // display warning
                displayDemoRestrictionMessage("You have exceeded the demo limit ("
                        + DEMO_RESTRICTION_NUMBER_OF_USER_DEFINED_VARIABLES
                        + ") of \"User Defined Variables\".");
            }
            violationOccurred = true;
        }
        return violationOccurred;
    }

    /**
     * Display message box with demo restriction warning
     *
     * @param violatedConstraintMessage text with the corresponding violated
     * demo restriction
     */
    private void displayDemoRestrictionMessage(String violatedConstraintMessage) {
        // The text is HTML so the Swing dialog renders the line break before the specific message.
        StringBuilder message = new StringBuilder("<html>");
        message.append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName())
                .append(" is running in Demo Mode. ")
                .append("<p>")
                .append(violatedConstraintMessage)
                .append("</html>");

        // The dialog is modal and blocks until the user closes it; the same text is then passed on
        // to CommonUtils.
        JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                message,
                "Warning",
                JOptionPane.WARNING_MESSAGE);

        CommonUtils.displayWarningMessage(message.toString());
    }

    /**
     * Check the validity of License file by using the Mac addresses present in
     * the license file
     *
     * @param licenseFile license file
     *
     * @return true, if license file is valid
     */
    private boolean checkLicense(File licenseFile) {
        // file exists
        boolean keyFileExists = licenseFile.exists();
        // Becomes true only when a License element has been parsed without an exception.
        boolean isKeyFile = false;
        // The result, true only when the MAC comparison succeeds.
        boolean licenseValid = false;

        ArrayList<String> macAddresses = new ArrayList<String>();
        // A missing file returns false with no dialog and leaves all license state unchanged.
        if (keyFileExists) {
            try {
                Document document = XMLUtilities.getDocument(licenseFile);
                if (document != null) {
                    Element fileHeaderElement = document.getDocumentElement();
                    // get the children of the root node of Licence file
                    NodeList keyFileChildNodes = fileHeaderElement.getChildNodes();

                    // Only direct children of the root element are examined; Token and License
                    // elements nested deeper are not seen.
                    for (int index = 0; index < keyFileChildNodes.getLength(); index++) {
                        Node object = keyFileChildNodes.item(index);
                        //get list of Token details
                        if (object.getNodeName().equalsIgnoreCase("Token")) {
                            Node tokenLabelNode = object.getAttributes().getNamedItem("Label");
                            Node tokenAuthNode = object.getAttributes().getNamedItem("Auth");
                            String tokenLabel = tokenLabelNode.getNodeValue();
                            String tokenAuthBase64 = tokenAuthNode.getNodeValue();

                            setTokenLabel(tokenLabel);
                            setTokenAuth(tokenAuthBase64);
                        }

                        //get list of License details
                        if (object.getNodeName().equalsIgnoreCase("License")) {
                            if (pluginToVersionAndTypeMap == null) {
                                pluginToVersionAndTypeMap = new LinkedHashMap<String, PluginInfo>();
                            }

                            // Cleared for each License element, so plugins from an earlier load or
                            // an earlier License element do not remain.
                            pluginToVersionAndTypeMap.clear();

                            NodeList keyChildNodes = object.getChildNodes();

                            // MAC entries from every License element accumulate in one list, while
                            // the plugin map keeps only the last element's plugins.
                            for (int childIndex = 0; childIndex < keyChildNodes.getLength(); childIndex++) {
                                Node childObject = keyChildNodes.item(childIndex);

                                //get MAC address (key string)
                                if (childObject.getNodeName().equalsIgnoreCase("KeyString")) {
                                    Node macAddressNode =
                                            childObject.getAttributes().getNamedItem("Value");
                                    String encryptedMacAddress = macAddressNode.getNodeValue();
                                    //decrypt the MAC address
                                    MacEncryptionDecryption stringEncrypter = new MacEncryptionDecryption();
                                    // Each KeyString adds one entry to the list, whether or not
                                    // decryption succeeded.
                                    String decryptedMacAddress = stringEncrypter.encryptDecrypt(false, encryptedMacAddress);
                                    //add MAC address into list
                                    macAddresses.add(decryptedMacAddress);
                                } //get info about Plugins
                                else if (childObject.getNodeName().equalsIgnoreCase("Plugin")) {
                                    NamedNodeMap pluginAttributes = childObject.getAttributes();
                                    //get Name of the Plugin
                                    String pluginName = pluginAttributes.getNamedItem("Name").getNodeValue();
                                    // The version is always left empty; the file's entries are not
                                    // read for it.
                                    String pluginVersion = "";
                                    //get Type of the Plugin
                                    String pluginType = pluginAttributes.getNamedItem("LicenseType").getNodeValue();

                                    // A plugin is recorded only when both its name and licence
                                    // type are present.
                                    if ((pluginName != null) && (pluginType != null)) {
                                        PluginInfo pluginInfo = new PluginInfo();
                                        pluginInfo.setPluginInfo(pluginName, pluginVersion, pluginType);
                                        pluginToVersionAndTypeMap.put(pluginName, pluginInfo);  //update the Map of plugin details
                                    }
                                }
                            }
                            //set flag to indicate Licence is found
                            isKeyFile = true;
                        }
                    }
                }
            } catch (BaseException ex) {
                SystemUtils.printStackTrace(ex, false);
                // A parse failure is handled like a file without a License element, which leads to
                // the error dialog below.
                isKeyFile = false;
            }

            // The structure is checked first and the MAC comparison second, so each case gets its
            // own message.
            if (isKeyFile) {
                /* check if Mac addresses are valid as per the license file */
                if (isMacAddressesValid(macAddresses)) {
                    /* License file is valid */
                    setLicense(true);
                    // setLicense has already set the flag and refreshed the title before the
                    // method returns true.
                    licenseValid = true;
                } else {
                    String errorMessage = "The license file is not valid for this computer!";
                    // On a mismatch the licensed flag keeps its previous value; only the message
                    // is shown.
                    JOptionPane.showMessageDialog(
                            UIUtils.getRCPMainWindow(),
                            errorMessage + " "
                            + "\nPlease get a new license file from "
                            + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameShort() + ".",
                            "Not a Valid License",
                            JOptionPane.ERROR_MESSAGE);
                }
            } else {
                String errorMessage = "License file is modified manually or corrupted. ";
                if (!isKeyFile) {
                    errorMessage = "No valid license file! ";
                }

                // Shown when no License element was found or parsing failed.
                JOptionPane.showMessageDialog(
                        UIUtils.getRCPMainWindow(),
                        errorMessage + " "
                        + "\nPlease get a new license file from "
                        + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameShort() + ".",
                        "Not a Valid License",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        // False for a missing file, a failed parse and a MAC mismatch alike.
        return licenseValid;
    }

    /**
     * Set the licensed flag , 'true' if valid.
     *
     * @param isValid
     */
    private void setLicense(boolean isValid) {
        // The title is refreshed after the flag is set so it is built from the new state.
        setIsLicensed(isValid);
        // Set the Profekt Branding Title
        BrandingHandlerImpl.getDefault().getBrandingModuleHandler().setAppWindowTitle();
    }

    /**
     * Checks the License File stored in the license directory
     */
    public void loadLicense() {
        // The result is not used: a valid file sets the licensed flag but no listener is notified
        // and no success message appears.
        File licenseFile = new File(LICENSE_FILE_PATH + LICENSE_FILE_NAME);
        checkLicense(licenseFile);
    }

    /**
     * Stores the license file to the license location and starts checking the
     * Mac address of the License file
     *
     * @param licenseFile the package to be loaded from the new license
     * @param showSuccessMessage true, if the loaded features are shown in a message box
     */
    public void checkLicenseFile(File licenseFile, boolean showSuccessMessage) {
        // The file is checked where it lies before being copied, so a rejected file is never
        // copied into the license folder.
        boolean isValidLicense = checkLicense(licenseFile);
        int readByte = 0;

        if (isValidLicense) {
            try {
                // check if directory is present or not if not create one
                File licenseFolder = new File(LICENSE_FILE_PATH);
                if (!licenseFolder.exists()) {
                    // mkdir creates only the last directory level, so the user directory above it
                    // must already exist.
                    licenseFolder.mkdir();
                }
                // copy the file from source dir to target dir
                readByte = CopyUtils.copyFile(licenseFile.getAbsolutePath(),
                        new File("" + LICENSE_FILE_PATH + LICENSE_FILE_NAME).getAbsolutePath(),
                        false);
            } catch (IOException ex) {
                // a failed copy is reported below, as no bytes were copied
            }
            // Zero copied bytes covers both an IOException and an empty copy; the license stays
            // active for this session but would not be found after a restart.
            if (readByte == 0) {
                JOptionPane.showMessageDialog(
                        UIUtils.getRCPMainWindow(),
                        "Copying of License file failed.\n"
                        + "You need write permission in install directory of "
                        + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName() + ".\n\n"
                        + "When Tool is restarted you have to load the 'License' again.",
                        "License Copy Error",
                        JOptionPane.ERROR_MESSAGE);
            }

            // Build a string containing all activated features
            String featureString = "";
            // Lists only the three known plugins with a "full" type, in license file order.
            ArrayList<String> availableFeatures = getAllActivedFeatures();
            // If there are activated features, add them to the success message
            if (!availableFeatures.isEmpty()) {
                // Uses the list's toString, for example "[ISO-Symbol-Library, DBC-Import/Export]".
                featureString = "\n\nFollowing Features are available now: \n" + getAllActivedFeatures().toString();
            }

            if (showSuccessMessage) {
                // The success message is optional, but the listener notification below always runs
                // for a valid license.
                JOptionPane.showMessageDialog(
                        UIUtils.getRCPMainWindow(),
                        "License file is loaded successfully and "
                        + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName() + " is licensed now."
                        + featureString,
                        "Valid License",
                        JOptionPane.INFORMATION_MESSAGE);
            }
            // Listeners are notified even when copying the file failed.
            notifyListener();
        }
    }

    /**
     * Match the Mac Address with the String in License file
     *
     * @param macAddresses list of mac addreses
     * @returns true - if list of macaddresses stored in license contains any
     * one of the operating system mac address, otherwise false (means invalid
     * license)
     */
    private boolean isMacAddressesValid(ArrayList<String> macAddresses) {
        boolean macAddressValid = false;
        // Read the MAC addresses of the system
        ArrayList<String> systemMacAddresses = CommonUtils.getSystemMACAdresses();

        // An empty list from the file skips the comparison and returns false.
        if (macAddresses != null && !macAddresses.isEmpty()) {
            //compare the  mac addresses with system list, if found then break
            for (String macAddress : macAddresses) {
                // Exact, case-sensitive string comparison; one match among all listed addresses is
                // enough.
                if (systemMacAddresses.contains(macAddress)) {
                    macAddressValid = true;
                    break;
                }
            }
        } else {
            // The notice appears only when a license file exists at the default path, which is
            // checked even when a different file was being examined.
            if (new File(LICENSE_FILE_PATH + LICENSE_FILE_NAME).exists()) {
                JOptionPane.showMessageDialog(null, "License File Cannot be validated.\n"
                        + "Network is disabled or the user does not have sufficient previledges to access it.");
            }
        }
        return macAddressValid;
    }

    /**
     * Checks whether ISO-Symbol Library feature is enabled or disabled.
     *
     * @return true: if feature is enabled, otherwise false
     */
    public boolean isISOSymbolLibraryEnabled() {
        return isFeatureEnabled(ISO_SYMBOL_LIBRARY_PLUGIN);
    }

    /**
     * Checks whether DBC feature is enabled or disabled.
     *
     * @return true: if feature is enabled, otherwise false
     */
    public boolean isDBCEnabled() {
        return isFeatureEnabled(DBC_IMPORT_PLUGIN);
    }

    /**
     * Checks whether ISO - Camera Configuration Tool is enabled or disabled.
     *
     * @return true: if feature is enabled, otherwise false
     */
    public boolean isISOCameraConfigToolEnabled() {
        return isFeatureEnabled(ISO_CAMERA_CONFIG_TOOL_PLUGIN);
    }

    /**
     * Checks whether feature whose name is given is enabled or disabled.
     *
     * @param featureName name of the feature
     * @return true: if feature is enabled, otherwise returns false.
     */
    public boolean isFeatureEnabled(String featureName) {
        boolean isEnabled = false;

        // Before any license is parsed the map is empty, so every feature reports false.
        if (pluginToVersionAndTypeMap != null && !pluginToVersionAndTypeMap.isEmpty()) {
            if (pluginToVersionAndTypeMap.containsKey(featureName)) {
                PluginInfo info = pluginToVersionAndTypeMap.get(featureName);
                // The name lookup is case-sensitive while the type comparison ignores case, so
                // "FULL" enables a feature but a name differing only in case does not.
                if (info.getPluginStatus().equalsIgnoreCase("full")) {
                    isEnabled = true;
                }
            }
        }
        return isEnabled;
    }

    /**
     * Gets the list of all normal full features which are enabled by the user.
     *
     * @return List of all activated features
     */
    public ArrayList<String> getAllActivedFeatures() {
        ArrayList<String> features = new ArrayList<>();

        if (pluginToVersionAndTypeMap != null && !pluginToVersionAndTypeMap.isEmpty()) {
            for (Map.Entry<String, PluginInfo> pluginEntry : pluginToVersionAndTypeMap.entrySet()) {
                String featureName = pluginEntry.getKey();
                // Names are matched ignoring case here, unlike isFeatureEnabled, and any other
                // plugin in the map is left out of the list.
                if (featureName.equalsIgnoreCase(LicenseHandlerImpl.ISO_SYMBOL_LIBRARY_PLUGIN)
                        || featureName.equalsIgnoreCase(LicenseHandlerImpl.DBC_IMPORT_PLUGIN)
                        || featureName.equalsIgnoreCase(LicenseHandlerImpl.ISO_CAMERA_CONFIG_TOOL_PLUGIN)) {
                    PluginInfo info = pluginEntry.getValue();
                    if (info.getPluginStatus().equalsIgnoreCase("full")) {
                        if (featureName.equalsIgnoreCase("DBC-Import")) {
                            // Only the displayed name changes; the map key stays "DBC-Import".
                            featureName = "DBC-Import/Export";
                        }
                        features.add(featureName);
                    }
                }
            }
        }
        return features;
    }
}
