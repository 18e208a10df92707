/*
 * Keeps a project's simulation settings (CAN hardware code, four feature switches, P-client
 * location, address and port, script debug mode and four PEAK net names) in plain fields that
 * callers edit through accessors. save() pushes the fields into the DSSimulationSettings held in a
 * field, joining the four IP parts into one dotted string. load() reads them back by splitting
 * that string, and checkIsModified() compares fields with the stored values to update the
 * inherited modified flag. The two-argument constructor leaves the fields at defaults until load()
 * is called, while the one-argument constructor fills a fresh storage object at once.
 */
package org.dorvavik.core.project.projekt;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.DSSimulationSettings;

/**
 * Editable copy of a project's simulation settings, kept in fields and written to or read from a
 * DSSimulationSettings storage object with save() and load().
 */
public final class DmSimulationSettings extends BaseObject {

    /**
     * Shared state for save(), load() and checkIsModified(). It can be null only if the
     * two-argument constructor or setSimulationSettings() is given null; save() then creates a new
     * one.
     */
    private DSSimulationSettings dsSimulationSettings;
    /**
     * Not read by save(), load() or checkIsModified(); it is only carried, copied and compared.
     */
    private DmProjekt dmProjekt;

    /**
     * CAN hardware codes 0 to 2; setCANHardwareType accepts any int without checking it against
     * these.
     */
    public static final int CAN_HW_NO_CAN = 0;
    public static final int CAN_HW_PEAK_USB = 1;
    public static final int CAN_HW_KVASER_USB = 2;

    private int CANHardwareType;
    private boolean ecuSimulationEnabled;
    private boolean pclientEnabled;
    private boolean hardwareVisualizationEnabled;
    private boolean variableSimulationEnabled;
    private boolean localPClient;
    /**
     * The four dotted parts of the P-client address, kept as separate ints with no range check.
     * save() joins them in order and load() splits them back.
     */
    private int ipPart1;
    private int ipPart2;
    private int ipPart3;
    private int ipPart4;
    /**
     * Not range-checked here; it is written to and read from storage unchanged.
     */
    private int port;
    /**
     * Stored and compared as a plain int; its values carry no meaning in this class.
     */
    private int jsDebugMode;
    /**
     * PEAK net names of CAN ports 1 to 4; an empty name leaves the port unmapped. They are kept
     * only in this object: DSSimulationSettings has no field for them.
     */
    private String peakNetName1;
    private String peakNetName2;
    private String peakNetName3;
    private String peakNetName4;

    /**
     * Peak names stay empty from the delegated constructor, since nothing here assigns them again.
     */
    public DmSimulationSettings(DmProjekt projekt) {
        // The delegated constructor already sets these defaults. save() below then writes them
        // into the new storage object, so it holds a four-part IP string from the start.
        this(projekt, new DSSimulationSettings());
        
        this.CANHardwareType = CAN_HW_NO_CAN;
        this.ecuSimulationEnabled = false;
        this.pclientEnabled = true;
        this.hardwareVisualizationEnabled = false;
        this.variableSimulationEnabled = false;
        this.localPClient = true;
        this.ipPart1 = 192;
        this.ipPart2 = 168;
        this.ipPart3 = 135;
        this.ipPart4 = 2;
        this.port = 1337;
        this.jsDebugMode = 0;

        this.save();
    }

    /**
     * Fields get the defaults, not the values in the given storage object; call load() to take
     * those over.
     */
    public DmSimulationSettings(DmProjekt projekt, DSSimulationSettings dsSimulationSettings) {
        // Kept as given, even null; with null, load() returns false and the first save() creates a
        // new storage object.
        this.dsSimulationSettings = dsSimulationSettings;

        this.CANHardwareType = CAN_HW_NO_CAN;
        this.ecuSimulationEnabled = false;
        this.pclientEnabled = true;
        this.hardwareVisualizationEnabled = false;
        this.variableSimulationEnabled = false;
        this.localPClient = true;
        this.ipPart1 = 192;
        this.ipPart2 = 168;
        this.ipPart3 = 135;
        this.ipPart4 = 2;
        this.port = 1337;
        this.jsDebugMode = 0;
        // Starting from empty strings rather than null matters because equals() calls equals() on
        // these names.
        this.peakNetName1 = "";
        this.peakNetName2 = "";
        this.peakNetName3 = "";
        this.peakNetName4 = "";

        this.dmProjekt = projekt;
    }

    /**
     * Shallow copy: the storage object and project are shared, so save() on either instance writes
     * into the same DSSimulationSettings.
     */
    public DmSimulationSettings(DmSimulationSettings settings) {
        // Copies all fields one by one, so a null argument throws a NullPointerException on this
        // first access.
        dmProjekt = settings.dmProjekt;

        CANHardwareType = settings.CANHardwareType;
        pclientEnabled = settings.pclientEnabled;
        ecuSimulationEnabled = settings.ecuSimulationEnabled;
        hardwareVisualizationEnabled = settings.hardwareVisualizationEnabled;
        variableSimulationEnabled = settings.variableSimulationEnabled;
        localPClient = settings.localPClient;
        ipPart1 = settings.ipPart1;
        ipPart2 = settings.ipPart2;
        ipPart3 = settings.ipPart3;
        ipPart4 = settings.ipPart4;
        port = settings.port;
        jsDebugMode = settings.jsDebugMode;
        // Sharing String references is harmless because strings are immutable, so neither copy can
        // change the other's names.
        peakNetName1 = settings.peakNetName1;
        peakNetName2 = settings.peakNetName2;
        peakNetName3 = settings.peakNetName3;
        peakNetName4 = settings.peakNetName4;
        dsSimulationSettings = settings.dsSimulationSettings;
    }

    public DSSimulationSettings getSimulationSettings() {
        return dsSimulationSettings;
    }

    /**
     * Replaces the target without reading it; call load() afterwards to take over its values, or
     * save() to overwrite them with the current fields.
     */
    public void setSimulationSettings(DSSimulationSettings dsSimulationSettings) {
        this.dsSimulationSettings = dsSimulationSettings;
    }

    public DmProjekt getDmProjekt() {
        return dmProjekt;
    }

    public void setDmProjekt(DmProjekt _dmProjekt) {
        dmProjekt = _dmProjekt;
    }

    public int getCANHardwareType() {
        return CANHardwareType;
    }

    /**
     * Any int is kept; the CAN_HW_ constants are only the values the constructors use.
     */
    public void setCANHardwareType(int _CANHardwareType) {
        CANHardwareType = _CANHardwareType;
    }

    public boolean isEcuSimulationEnabled() {
        return ecuSimulationEnabled;
    }

    public void setEcuSimulationEnabled(boolean _ecuSimulationEnabled) {
        ecuSimulationEnabled = _ecuSimulationEnabled;
    }

    public boolean isPclientEnabled() {
        return pclientEnabled;
    }

    public void setPclientEnabled(boolean _pclientEnabled) {
        pclientEnabled = _pclientEnabled;
    }

    public boolean isHardwareVisualizationEnabled() {
        return hardwareVisualizationEnabled;
    }

    public void setHardwareVisualizationEnabled(boolean _hardwareVisualizationEnabled) {
        hardwareVisualizationEnabled = _hardwareVisualizationEnabled;
    }

    public boolean isVariableSimulationEnabled() {
        return variableSimulationEnabled;
    }

    public void setVariableSimulationEnabled(boolean _variableSimulationEnabled) {
        variableSimulationEnabled = _variableSimulationEnabled;
    }

    public boolean isLocalPClient() {
        return localPClient;
    }

    public void setLocalPClient(boolean _localPClient) {
        localPClient = _localPClient;
    }

    public int getIpPart1() {
        return ipPart1;
    }

    public void setIpPart1(int _ipPart1) {
        ipPart1 = _ipPart1;
    }

    public int getIpPart2() {
        return ipPart2;
    }

    public void setIpPart2(int _ipPart2) {
        ipPart2 = _ipPart2;
    }

    public int getIpPart3() {
        return ipPart3;
    }

    public void setIpPart3(int _ipPart3) {
        ipPart3 = _ipPart3;
    }

    public int getIpPart4() {
        return ipPart4;
    }

    public void setIpPart4(int _ipPart4) {
        ipPart4 = _ipPart4;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int _port) {
        port = _port;
    }

    public int getJsDebugMode() {
        return jsDebugMode;
    }

    public void setJsDebugMode(int _jsDebugMode) {
        jsDebugMode = _jsDebugMode;
    }

    public String getPeakNetName1() {
        return peakNetName1;
    }

    /**
     * The peak names take no part in save(), load() or checkIsModified(), so changing only these
     * leaves checkIsModified() returning false.
     */
    public void setPeakNetName1(String _peakNetName1) {
        peakNetName1 = _peakNetName1;
    }

    public String getPeakNetName2() {
        return peakNetName2;
    }

    public void setPeakNetName2(String _peakNetName2) {
        peakNetName2 = _peakNetName2;
    }

    public String getPeakNetName3() {
        return peakNetName3;
    }

    public void setPeakNetName3(String _peakNetName3) {
        peakNetName3 = _peakNetName3;
    }

    public String getPeakNetName4() {
        return peakNetName4;
    }

    public void setPeakNetName4(String _peakNetName4) {
        peakNetName4 = _peakNetName4;
    }

    /**
     * Overloads rather than overrides equals(Object), so it is used only when the argument's
     * static type is DmSimulationSettings. The project is compared by reference and the storage
     * object is not compared.
     */
    public boolean equals(DmSimulationSettings settings) {
        // Stays false for a null argument.
        boolean equal = false;
        if (settings != null) {
            // Unlike checkIsModified(), this also compares the project reference and the four peak
            // names.
            equal = dmProjekt == settings.dmProjekt
                    && CANHardwareType == settings.CANHardwareType
                    && pclientEnabled == settings.pclientEnabled
                    && ecuSimulationEnabled == settings.ecuSimulationEnabled
                    && hardwareVisualizationEnabled == settings.hardwareVisualizationEnabled
                    && variableSimulationEnabled == settings.variableSimulationEnabled
                    && localPClient == settings.localPClient
                    && ipPart1 == settings.ipPart1
                    && ipPart2 == settings.ipPart2
                    && ipPart3 == settings.ipPart3
                    && ipPart4 == settings.ipPart4
                    && port == settings.port
                    && jsDebugMode == settings.jsDebugMode
                    && peakNetName1.equals(settings.peakNetName1)
                    && peakNetName2.equals(settings.peakNetName2)
                    && peakNetName3.equals(settings.peakNetName3)
                    && peakNetName4.equals(settings.peakNetName4);
        }
        return equal;
    }

    @Override
    public boolean checkIsModified() {
        // Needs a non-null storage object, unlike load(). The stored IP must split on dots into at
        // least four integers, or parsing throws.
        boolean modified = CANHardwareType != dsSimulationSettings.getCanHardware()
                || ecuSimulationEnabled != dsSimulationSettings.getECUsEnabled()
                || pclientEnabled != dsSimulationSettings.getPClientEnabled()
                || hardwareVisualizationEnabled != dsSimulationSettings.getHardwareWizEnabled()
                || variableSimulationEnabled != dsSimulationSettings.getVariablesEnabled()
                || localPClient != dsSimulationSettings.getPClientLocal()
                || ipPart1 != Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[0])
                || ipPart2 != Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[1])
                || ipPart3 != Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[2])
                || ipPart4 != Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[3])
                || port != dsSimulationSettings.getPClientPort()
                || jsDebugMode != dsSimulationSettings.getJSDebugMode();

        // Updates the inherited modified flag as well as returning it.
        setModified(modified);

        // The same value was just passed to setModified(), so callers may use either.
        return modified;
    }

    /**
     * With no storage object the fields are left unchanged and false is returned.
     */
    @Override
    public boolean load() {
        if (dsSimulationSettings != null) {
            this.CANHardwareType = dsSimulationSettings.getCanHardware();
            this.ecuSimulationEnabled = dsSimulationSettings.getECUsEnabled();
            this.pclientEnabled = dsSimulationSettings.getPClientEnabled();
            this.hardwareVisualizationEnabled = dsSimulationSettings.getHardwareWizEnabled();
            this.variableSimulationEnabled = dsSimulationSettings.getVariablesEnabled();
            this.localPClient = dsSimulationSettings.getPClientLocal();
            this.ipPart1 = Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[0]);
            this.ipPart2 = Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[1]);
            this.ipPart3 = Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[2]);
            this.ipPart4 = Integer.parseInt(dsSimulationSettings.getPClientIP().split("\\.")[3]);
            this.port = dsSimulationSettings.getPClientPort();
            this.jsDebugMode = dsSimulationSettings.getJSDebugMode();
        }
        // True whenever a storage object exists, whether or not any value changed; the modified
        // flag is not touched here.
        return dsSimulationSettings != null;
    }

    /**
     * Does not reset the modified flag. It stays at its last value until checkIsModified() runs
     * again.
     */
    @Override
    public DSBase save() {
        // Creates the storage object if none exists, so save() never returns null.
        if (dsSimulationSettings == null) {
            // The new object is kept in the field, so later load() and checkIsModified() calls
            // read from it.
            dsSimulationSettings = new DSSimulationSettings();
        }

        dsSimulationSettings.setCanHardware(this.CANHardwareType);
        dsSimulationSettings.setECUsEnabled(this.ecuSimulationEnabled);
        dsSimulationSettings.setPClientEnabled(this.pclientEnabled);
        dsSimulationSettings.setHardwareWizEnabled(this.hardwareVisualizationEnabled);
        dsSimulationSettings.setVariablesEnabled(this.variableSimulationEnabled);
        dsSimulationSettings.setPClientLocal(this.localPClient);
        dsSimulationSettings.setPClientIP(ipPart1 + "." + ipPart2 + "." + ipPart3 + "." + ipPart4);
        dsSimulationSettings.setPClientPort(this.port);
        dsSimulationSettings.setJSDebugMode(this.jsDebugMode);

        // This is the same instance held in the field, not a copy, so later changes made through
        // it are seen by load().
        return dsSimulationSettings;
    }
}
