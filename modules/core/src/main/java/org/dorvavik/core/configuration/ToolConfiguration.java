package org.dorvavik.core.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.openide.modules.ModuleInfo;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.version.DorvavikVersion;

/**
 * Singleton that stores all the relevant module information and provides methods to retrieve this information
 */
public class ToolConfiguration {

    private static final String MODULE_INFO_CATEGORY = "OpenIDE-Module-Display-Category"; //NOI18N
    private static final String TOOLCONFIG_DEFAULT_PASSWORD = "fYmUV30Lt9lBUvmipELivk==";
    private static final String TOOLCONFIG_TOOLCHAIN_VERSION_ATTRIBUTE_ID = "WE-Toolchain-Version"; //NOI18N
    private static final String TOOLCONFIG_TOOLCHAIN_NAME_ATTRIBUTE_ID = "WE-Toolchain-Name"; //NOI18N
    private static final String TOOLCONFIG_TOOLCHAIN_NAME_BUILD_DATE_ID = "WE-Toolchain-Build"; //NOI18N
    private static final String TOOLCONFIG_OS_VERSION = "OS-Version"; //NOI18N
    /** Stores the module names of Dorvavik */
    public static enum DorvavikModuleName {
        // Branding Modules
        MODULE_BRANDING_WE,
        MODULE_BRANDING_CONTI,
        MODULE_BRANDING_HAC,
        // Comm Modules
        /** CANFreestyle Support*/
        MODULE_CANFREESTYLE,
        /** CANOpen Support*/
        MODULE_CANOPEN,
        /** CAN J1939 Protocol Support*/
        MODULE_J1939,
        /** CAN Converter Support */
        MODULE_CONVERTER,
        /** Online Manual */
        MODULE_ONLINE_MANUAL,
        MODULE_THIRD_PARTY,
        MODULE_UTILITIES,
        MODULE_VARIABLES,
        MODULE_VISUAL_CAN_MAPPING,
        // Core Modules
        /** Main Module of Dorvavik */
        MODULE_DORVAVIK,
        /** Core modules of Dorvavik */
        MODULE_CORE,
        /** pClient communication module */
        MODULE_PCLIENT,
        /** Dorvavik updater */
        MODULE_UPDATER,
        // OS Modules
        /** CAN IO support for A3 OS */
        MODULE_OS_A3,
        /** CAN IO support for A6 OS */
        MODULE_OS_A6,
        MODULE_OS_EGSPRO,
        MODULE_OS_EGSCORE,
        MODULE_SHARED_LIBRARIES,
        MODULE_SYMBOLS,
        /** Welcome Module */
        MODULE_WELCOME,
        /** Dorvavik Sample Projects Module */
        MODULE_PROJECT_SAMPLES,
        /** Welcome Project Module */
        MODULE_WELCOME_PROJECT,
        /** Visual Programming Module */
        MODULE_VISUAL_PROGRAMMING,
        /** Object Themes Module */
        MODULE_OBJECT_THEMES,
        /** Modules Update Module */
        MODULE_MODULE_UPDATES,
        MODULE_CAN_IO,
        /** Camera video stream */
        MODULE_CAMERA_ISO17215,
        /** Java Runtime module */
        MODULE_JRE,
        /** Launcher module */
        MODULE_LAUNCHER;


    }
    /** Defines the logger for the configuration */
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.configuration");
    /**
     * Created lazily on the first getInstance call. At that moment the password is read from
     * preferences.
     */
    private static ToolConfiguration instance;   // singleton instance
    // Attributes
    /** List of Dorvavik Modules */
    Map<DorvavikModuleName, ModuleInfo> moduleInfoList;
    private String prjState;
    private String toolPassword;
    /** Version of the installed welcome projects, as read from their project.xml */
    private String welcomeProjectVersion;

    /**
     * getInstance
     * @return Singleton instance
     */
    public static ToolConfiguration getInstance() {
        if (instance == null) {
            instance = new ToolConfiguration();
        }
        return instance;
    }

    /** Constructor */
    private ToolConfiguration() {
        // A stored "ToolPassword" preference takes precedence. The constant is used only when no
        // preference exists.
        toolPassword = DorvavikPreferences.getString("ToolPassword", TOOLCONFIG_DEFAULT_PASSWORD); //NOI18N
        // Stays "UNKNOWN" until the module updates module is registered.
        prjState = "UNKNOWN";
        // Initialization of empty module list
        moduleInfoList = new HashMap<DorvavikModuleName, ModuleInfo>();
    }

    /**
     * Get the actual modules toolchain installed
     * @param fullVersion True: Extended version information. False: Version information only
     * @return Dorvavik installed toolchain version
     */
    public String getToolchainVersion(boolean fullVersion) {
        String toolchainVersion = ""; //NOI18N
        // Toolchain version, name and build date all come from manifest attributes of the module
        // updates module. If that module is not registered, the result is an empty string.
        if (moduleInfoList.containsKey(convertModuleInfoName(DorvavikModuleName.MODULE_MODULE_UPDATES))) {
            ModuleInfo moduleInfo = moduleInfoList.get(convertModuleInfoName(DorvavikModuleName.MODULE_MODULE_UPDATES));
            toolchainVersion = moduleInfo.getAttribute(TOOLCONFIG_TOOLCHAIN_VERSION_ATTRIBUTE_ID).toString();
            // The short form is what DorvavikVersion derives from the full attribute string.
            if (fullVersion == false) {
                DorvavikVersion prjVersion = new DorvavikVersion(toolchainVersion);
                toolchainVersion = prjVersion.getVersionString();
            }
        }

        return toolchainVersion;
    }

    /**
     * Check if a certain module exists
     * @param moduleName Module to check
     * @return True: Module exists
     */
    public boolean existsModule(DorvavikModuleName moduleName) {
        boolean moduleExists = false;
        moduleExists = moduleInfoList.containsKey(convertModuleInfoName(moduleName));
        return moduleExists;
    }

    /**
     * Get the actual modules toolchain name installed
     * @return Dorvavik installed toolchain name
     */
    public String getToolchainName() {
        String toolchainName = ""; //NOI18N
        if (moduleInfoList.containsKey(convertModuleInfoName(DorvavikModuleName.MODULE_MODULE_UPDATES))) {
            toolchainName = moduleInfoList.get(convertModuleInfoName(DorvavikModuleName.MODULE_MODULE_UPDATES)).getAttribute(
                    TOOLCONFIG_TOOLCHAIN_NAME_ATTRIBUTE_ID).toString();
        }
        return toolchainName;
    }

    /**
     * Get the toolchain build date
     * @return The toolchain build date
     */
    public String getToolchainBuildDate() {
        String toolchainBuild = ""; //NOI18N
        if (moduleInfoList.containsKey(convertModuleInfoName(DorvavikModuleName.MODULE_MODULE_UPDATES))) {
            toolchainBuild = moduleInfoList.get(convertModuleInfoName(DorvavikModuleName.MODULE_MODULE_UPDATES)).getAttribute(
                    TOOLCONFIG_TOOLCHAIN_NAME_BUILD_DATE_ID).toString();
        }
        return toolchainBuild;
    }

    /**
     * Get the version of an installed module
     * @param fullVersion True: Extended version information. False: Version Information Only
     * @return Dorvavik installed module version number
     */
    public String getModuleVersion(DorvavikModuleName moduleName, boolean fullVersion) {
        String moduleVersion = ""; //NOI18N
        if (moduleInfoList.containsKey(convertModuleInfoName(moduleName))) {
            ModuleInfo info = moduleInfoList.get(convertModuleInfoName(moduleName));
            moduleVersion = info.getSpecificationVersion().toString();
        }

        // Shortening also runs when the module is not registered, so DorvavikVersion then
        // receives an empty string.
        if (fullVersion == false) {
            DorvavikVersion prjVersion = new DorvavikVersion(moduleVersion);
            moduleVersion = prjVersion.getVersionString();
        }

        return moduleVersion;
    }

    public String getOSVersion(DorvavikModuleName moduleName) {
        String version = ""; //NOI18N
        if (moduleInfoList.containsKey(convertModuleInfoName(moduleName))) {
            ModuleInfo info = moduleInfoList.get(convertModuleInfoName(moduleName));
            version = info.getAttribute(TOOLCONFIG_OS_VERSION).toString();
        }

        return version;
    }

    public String getModuleName(DorvavikModuleName moduleName) {
        String name = ""; //NOI18N
        if (moduleInfoList.containsKey(convertModuleInfoName(moduleName))) {
            ModuleInfo info = moduleInfoList.get(convertModuleInfoName(moduleName));
            name = info.getDisplayName();
        }

        return name;
    }

    /**
     * Returns modules whose display category is exactly "Operating Systems". The order follows
     * HashMap iteration and is not defined.
     */
    public ArrayList<DorvavikModuleName> getOSModules() {
        ArrayList<DorvavikModuleName> osModuleList = new ArrayList<DorvavikModuleName>();
        for (Map.Entry<DorvavikModuleName, ModuleInfo> moduleEntry : moduleInfoList.entrySet()) {
            Object categoryAttribute = moduleEntry.getValue().getAttribute(MODULE_INFO_CATEGORY); //NOI18N

            String category = categoryAttribute.toString();

            if (category.equals("Operating Systems")) { //NOI18N
                // Add the module name to the OS module list
                osModuleList.add(moduleEntry.getKey());
            }
        }

        return osModuleList;
    }

    /**
     * Get the actual Dorvavik installation state
     * @return State string of the actual Dorvavik installation
     */
    public String getDorvavikState() {
        return prjState;
    }

    /**
     * Set the actual Dorvavik installation state
     * @param newState State String of the Dorvavik installation
     */
    private final void setDorvavikState(String newState) {
        prjState = newState;
    }

    /**
     * Update the actual Dorvavik installation state
     */
    private void updateDorvavikState() {
        // Only called right after MODULE_MODULE_UPDATES was put into the map, so this lookup finds
        // it.
        ModuleInfo moduleInfo = moduleInfoList.get(convertModuleInfoName(DorvavikModuleName.MODULE_MODULE_UPDATES));
        String toolchainVersion = moduleInfo.getAttribute(TOOLCONFIG_TOOLCHAIN_VERSION_ATTRIBUTE_ID).toString();
        DorvavikVersion newDorvavikVersion = new DorvavikVersion(toolchainVersion);

        setDorvavikState(newDorvavikVersion.getVersionStateString());
    }

    /**
     * Get the Dorvavik tool password
     * @return Stored password string
     */
    public String getPassword() {

        return toolPassword;
    }

    /**
     * Set the Dorvavik tool password and store it in the preferences
     * @param newPassword New password string
     */
    public void setPassword(String newPassword) {

        // Kept in memory and written to preferences, so later sessions start with this value.
        toolPassword = newPassword;
        DorvavikPreferences.setString("ToolPassword", toolPassword); //NOI18N
    }

    /**
     * Set the version of the installed welcome projects
     * @param welcomeProjectVersion Version string of the welcome projects
     */
    public void setWelcomeProjectVersion(String welcomeProjectVersion) {
        this.welcomeProjectVersion = welcomeProjectVersion;
    }

    /**
     * Function registers a ModuleInfo of a Dorvavik module by attaching it to the DorvavikModuleName enum.
     * @param moduleName DorvavikModuleName enum of the module
     * @param moduleInfo Object of NetBeans' ModuleInfo class
     */
    public void registerModuleInfo(DorvavikModuleName moduleName, ModuleInfo moduleInfo) {

        // Stored under the converted key, so MODULE_DORVAVIK ends up under MODULE_CORE.
        // Registering a name again replaces the earlier info. The installation state is refreshed
        // only for the module updates module, and unregistering never resets it.
        moduleInfoList.put(convertModuleInfoName(moduleName), moduleInfo);
        // If the module updates module is registered,
        // we call updateDorvavikState to set the actual Dorvavik installation state
        if (moduleName == DorvavikModuleName.MODULE_MODULE_UPDATES) {
            // Update Dorvavik state
            updateDorvavikState();
        }
    }

    /**
     * Function unregisters a ModuleInfo for a given DorvavikModuleName enum
     * @param moduleName DorvavikModuleName enum of the module
     */
    public void unregisterModuleInfo(DorvavikModuleName moduleName) {

        // If the module info list does not contain the passed module,
        // we do nothing
        if (moduleInfoList.containsKey(convertModuleInfoName(moduleName))) {
            moduleInfoList.remove(convertModuleInfoName(moduleName));
        }
    }

    /**
     * Maps MODULE_DORVAVIK to MODULE_CORE and leaves every other name unchanged. Lookups that go
     * through this method therefore treat both names as one entry.
     */
    private DorvavikModuleName convertModuleInfoName(DorvavikModuleName moduleName) {
        DorvavikModuleName newModuleName = moduleName;
        if (newModuleName == DorvavikModuleName.MODULE_DORVAVIK) {
            //Dorvavik Module is not registered. Hence, convert name to Core Module
            newModuleName = DorvavikModuleName.MODULE_CORE;
        }

        return newModuleName;
    }
}
