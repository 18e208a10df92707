/*
 * Holds the project settings collected for a HostUd launch and judges whether they are enough.
 * Validity is recomputed from the current fields on every isValid call, so values set after
 * construction count. It requires a non-empty device type, project path and project name, while
 * device group and baudrates never affect it.
 */
package org.dorvavik.updater;

public final class UD4Data {

    /**
     * Public and mutable; sent to HostUd as the AppName argument.
     */
    public static String UD4_APP_NAME = "Updater";

    private String       deviceType   = "";
    private String       deviceGroup  = "";
    private int          baudratePort1 = 0;
    private int          baudratePort2 = 0;
    private String       projectPath  = "";
    private String       projectName  = "";
    /**
     * No setter exists, so this stays true and HostUd always receives GUI=true.
     */
    private boolean      showGUI      = true;

    private boolean isValid;

    /**
     * All strings start empty, so a default instance is invalid until setters fill it.
     */
    public UD4Data() {
        setIsValid();
    }

    /**
     * The device name parameter is stored as deviceType, the field checked for validity.
     */
    public UD4Data(String p_deviceGroup, String p_deviceName, String p_projectPath, String p_projectName, int p_baudrateP1, int p_baudrateP2) {
        this.deviceType    = p_deviceName;
        this.deviceGroup   = p_deviceGroup;
        baudratePort1 = p_baudrateP1;
        baudratePort2 = p_baudrateP2;
        projectPath  = p_projectPath;
        projectName  = p_projectName;
        setIsValid();
    }

    public void setIsValid() {
        isValid = !deviceType.isEmpty() &&
                  !projectPath.isEmpty() &&
                  !projectName.isEmpty();
    }

    public boolean isValid() {
        setIsValid();
        return isValid;
    }

    public int getBaudratePort1() {
        return baudratePort1;
    }

    public void setBaudratePort1(int baudratePort1) {
        this.baudratePort1 = baudratePort1;
    }

    public int getBaudratePort2() {
        return baudratePort2;
    }

    public void setBaudratePort2(int baudratePort2) {
        this.baudratePort2 = baudratePort2;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceName) {
        this.deviceType = deviceName;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectPath() {
        return this.projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public boolean isShowGUI() {
        return this.showGUI;
    }

    public String getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }
}
