/*
 * Collects one session's usage statistics in a single lazily created instance and writes them as
 * one JSON object to DorvavikStatistics.json in the folder returned by
 * ArchiveInstall.getNetbeansUserFolder. The constructor runs init. Init derives a masked user name
 * and a hashed token from the OS user name, reads the license state and toolchain version, records
 * the session start and zeroes the counters. Counters have no increment methods, so a caller
 * raises one by reading it with its getter and passing the new value to the setter. Each call to
 * save writes every statistic, though not the two temp values, and replaces the file's previous
 * content.
 */
package org.dorvavik.core.project.workflow;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.core.license.LicenseListener;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;

/**
 *
 * Handler to save usage statistics.
 *
 */
public class StatisticHandler {

    //Instance
    private static StatisticHandler INSTANCE;

    //--- Informations ---
    //User Information
    private String userTokenMD5;
    /**
     * Masked form of the OS user name built in init; the full name stays only in tempUserName,
     * which save does not write.
     */
    private String userNameShort;

    //Serial system specific
    private int hardwareID;

    //History Informations
    private String version;
    /**
     * Starts as the placeholder "NO VERSION", so that text reaches the file unless a caller sets a
     * real project version.
     */
    private String oldestProjectVersion;
    private boolean isLicensed;
    /**
     * The license listener in init reassigns this field rather than editing the list, so a list
     * obtained earlier from getPaidLicenses keeps the old features after an activation change.
     */
    private ArrayList<String> paidFeatures;
    private String firstSessionDate;
    /**
     * Set to 1 in init because the running session counts as the first start.
     */
    private int dorvavikStarts;
    /**
     * Reached through getLongestSessionTime and setLongestSessionTime and saved as "Longest
     * Session Time"; no method here computes it from tempStartSessionTime, so callers must supply
     * it.
     */
    private long maxSessionTime;
    private long averageSessionTime;
    private int maxProjectCount;
    /**
     * This counter and the next two are not assigned in init and start at Java's default of 0.
     */
    private int projectCreationCount;
    private int projectConversionCount;
    private int sampleProjectCreationCount;
    /**
     * Starts as an empty list, so save writes an empty JSON array under this key instead of
     * leaving the key out.
     */
    private ArrayList<String> dorvavikUpdateHistory;
    private int exceptionCount;
    private ArrayList<String> openedTopComponentViews;
    private int searchCount;
    private int undoRedoCount;
    /**
     * Not assigned in init, so it starts at 0; accessed through getLongestUndoHistory and
     * setLongestUndoHistory and saved as "Max Undo History".
     */
    private int maxUndoHistory;
    private int dayNighSwitcheCount;
    private int gitCommitCount;
    private int pclientStartCount;
    private ArrayList<String> customThemeNames;
    private int imageLibrary;
    private int symbolLibrary;
    //DorvavikDialog usage
    private int configureMappingsDialog;
    private int variableManagerDialog;
    private int addNewVariableDialog;
    /**
     * Unlike the other dialog counters, init never assigns this one, so it relies on the default
     * 0.
     */
    private int variableGroupDialogUsgaeCount;
    private int terminalEcuConfigDialoguration;
    private int objectThemesDesigner;
    private int dbcImportDialog;
    private int dbcExportDialog;
    private int variableImporDialog;
    private int updaterDialog;
    private int importExportLanguageDialog;
    private int edsReport;
    private int projectConversionDialog;
    private int osPClientUpdateDialog;
    private int revisionBrowserDialog;
    //Additional variables for temp usage
    private long tempStartSessionTime;
    /**
     * Raw value of the user.name system property, kept in memory only; save never writes it.
     */
    private String tempUserName;

    /**
     * The first call creates the instance and runs init, so LicenseHandlerImpl and
     * ToolConfiguration must already be usable then; later calls return the same object, so
     * statistics build up in one place for the whole process.
     */
    public static StatisticHandler getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticHandler();
        }

        return INSTANCE;
    }

    private StatisticHandler() {
        init();
    }

    public String getUserTokenMD5() {
        return userTokenMD5;
    }

    public void setUserTokenMD5(String userTokenMD5) {
        this.userTokenMD5 = userTokenMD5;
    }

    public String getUserNameShort() {
        return userNameShort;
    }

    public void setUserNameShort(String userNameShort) {
        this.userNameShort = userNameShort;
    }

    public int getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(int hardwareID) {
        this.hardwareID = hardwareID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOldestProjectVersion() {
        return oldestProjectVersion;
    }

    public void setOldestProjectVersion(String oldestProjectVersion) {
        this.oldestProjectVersion = oldestProjectVersion;
    }

    public boolean isIsLicensed() {
        return isLicensed;
    }

    public void setIsLicensed(boolean isLicensed) {
        this.isLicensed = isLicensed;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in the next save;
     * the field and the JSON key call these features, not licenses.
     */
    public ArrayList<String> getPaidLicenses() {
        return paidFeatures;
    }

    /**
     * Stores the given reference as it is; the license listener may later overwrite it with the
     * license handler's own list.
     */
    public void setPaidLicenses(ArrayList<String> paidLicenses) {
        this.paidFeatures = paidLicenses;
    }

    public String getFirstSessionDate() {
        return firstSessionDate;
    }

    public void setFirstSessionDate(String firstSessionDate) {
        this.firstSessionDate = firstSessionDate;
    }

    public int getDorvavikStarts() {
        return dorvavikStarts;
    }

    public void setDorvavikStarts(int dorvavikStarts) {
        this.dorvavikStarts = dorvavikStarts;
    }

    public long getLongestSessionTime() {
        return maxSessionTime;
    }

    public void setLongestSessionTime(long maxSessionTime) {
        this.maxSessionTime = maxSessionTime;
    }

    public long getAverageSessionTime() {
        return averageSessionTime;
    }

    public void setAverageSessionTime(long averageSessionTime) {
        this.averageSessionTime = averageSessionTime;
    }

    public int getMaxProjectCount() {
        return maxProjectCount;
    }

    public void setMaxProjectCount(int maxProjectCount) {
        this.maxProjectCount = maxProjectCount;
    }

    public int getProjectCreationCount() {
        return projectCreationCount;
    }

    public void setProjectCreationCount(int projectCreationCount) {
        this.projectCreationCount = projectCreationCount;
    }

    public int getProjectConversionCount() {
        return projectConversionCount;
    }

    public void setProjectConversionCount(int projectConversionCount) {
        this.projectConversionCount = projectConversionCount;
    }

    public int getSampleProjectCreationCount() {
        return sampleProjectCreationCount;
    }

    public void setSampleProjectCreationCount(int sampleProjectCreationCount) {
        this.sampleProjectCreationCount = sampleProjectCreationCount;
    }

    /**
     * Returns the live list; entries that callers append are saved as elements of the "Dorvavik
     * Update History" array.
     */
    public ArrayList<String> getDorvavikUpdateHistory() {
        return dorvavikUpdateHistory;
    }

    public void setDorvavikUpdateHistory(ArrayList<String> dorvavikUpdateHistory) {
        this.dorvavikUpdateHistory = dorvavikUpdateHistory;
    }

    public int getExceptionCount() {
        return exceptionCount;
    }

    public void setExceptionCount(int exceptionCount) {
        this.exceptionCount = exceptionCount;
    }

    public ArrayList<String> getOpenedTopComponentViews() {
        return openedTopComponentViews;
    }

    public void setOpenedTopComponentViews(ArrayList<String> openedTopComponentViews) {
        this.openedTopComponentViews = openedTopComponentViews;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public int getUndoRedoCount() {
        return undoRedoCount;
    }

    public void setUndoRedoCount(int undoRedoCount) {
        this.undoRedoCount = undoRedoCount;
    }

    public int getLongestUndoHistory() {
        return maxUndoHistory;
    }

    public void setLongestUndoHistory(int maxUndoHistory) {
        this.maxUndoHistory = maxUndoHistory;
    }

    public int getDayNighSwitcheCount() {
        return dayNighSwitcheCount;
    }

    public void setDayNighSwitcheCount(int dayNighSwitcheCount) {
        this.dayNighSwitcheCount = dayNighSwitcheCount;
    }

    public int getGitCommitCount() {
        return gitCommitCount;
    }

    public void setGitCommitCount(int gitCommitCount) {
        this.gitCommitCount = gitCommitCount;
    }

    public int getPclientStartCount() {
        return pclientStartCount;
    }

    public void setPclientStartCount(int pclientStartCount) {
        this.pclientStartCount = pclientStartCount;
    }

    public ArrayList<String> getCustomThemeNames() {
        return customThemeNames;
    }

    public void setCustomThemeNames(ArrayList<String> customThemeNames) {
        this.customThemeNames = customThemeNames;
    }

    public int getImageLibrary() {
        return imageLibrary;
    }

    public void setImageLibrary(int imageLibrary) {
        this.imageLibrary = imageLibrary;
    }

    public int getSymbolLibrary() {
        return symbolLibrary;
    }

    public void setSymbolLibrary(int symbolLibrary) {
        this.symbolLibrary = symbolLibrary;
    }

    public int getConfigureMappingsDialog() {
        return configureMappingsDialog;
    }

    public void setConfigureMappingsDialog(int configureMappingsDialog) {
        this.configureMappingsDialog = configureMappingsDialog;
    }

    public int getVariableManagerDialog() {
        return variableManagerDialog;
    }

    public void setVariableManagerDialog(int variableManagerDialog) {
        this.variableManagerDialog = variableManagerDialog;
    }

    public int getAddNewVariableDialog() {
        return addNewVariableDialog;
    }

    public void setAddNewVariableDialog(int addNewVariableDialog) {
        this.addNewVariableDialog = addNewVariableDialog;
    }

    public int getVariableGroupDialogUsgaeCount() {
        return variableGroupDialogUsgaeCount;
    }

    public void setVariableGroupDialogUsgaeCount(int variableGroupDialogUsgaeCount) {
        this.variableGroupDialogUsgaeCount = variableGroupDialogUsgaeCount;
    }

    public int getTerminalEcuConfigDialoguration() {
        return terminalEcuConfigDialoguration;
    }

    public void setTerminalEcuConfigDialoguration(int terminalEcuConfigDialoguration) {
        this.terminalEcuConfigDialoguration = terminalEcuConfigDialoguration;
    }

    public int getObjectThemesDesigner() {
        return objectThemesDesigner;
    }

    public void setObjectThemesDesigner(int objectThemesDesigner) {
        this.objectThemesDesigner = objectThemesDesigner;
    }

    public int getDbcImportDialog() {
        return dbcImportDialog;
    }

    public void setDbcImportDialog(int dbcImportDialog) {
        this.dbcImportDialog = dbcImportDialog;
    }

    public int getDbcExportDialog() {
        return dbcExportDialog;
    }

    public void setDbcExportDialog(int dbcExportDialog) {
        this.dbcExportDialog = dbcExportDialog;
    }

    public int getVariableImporDialog() {
        return variableImporDialog;
    }

    public void setVariableImporDialog(int variableImporDialog) {
        this.variableImporDialog = variableImporDialog;
    }

    public int getUpdaterDialog() {
        return updaterDialog;
    }

    public void setUpdaterDialog(int updaterDialog) {
        this.updaterDialog = updaterDialog;
    }

    public int getImportExportLanguageDialog() {
        return importExportLanguageDialog;
    }

    public void setImportExportLanguageDialog(int importExportLanguageDialog) {
        this.importExportLanguageDialog = importExportLanguageDialog;
    }

    public int getEdsReport() {
        return edsReport;
    }

    public void setEdsReport(int edsReport) {
        this.edsReport = edsReport;
    }

    public int getProjectConversionDialog() {
        return projectConversionDialog;
    }

    public void setProjectConversionDialog(int projectConversionDialog) {
        this.projectConversionDialog = projectConversionDialog;
    }

    public int getOsPClientUpdateDialog() {
        return osPClientUpdateDialog;
    }

    public void setOsPClientUpdateDialog(int osPClientUpdateDialog) {
        this.osPClientUpdateDialog = osPClientUpdateDialog;
    }

    public int getRevisionBrowserDialog() {
        return revisionBrowserDialog;
    }

    public void setRevisionBrowserDialog(int revisionBrowserDialog) {
        this.revisionBrowserDialog = revisionBrowserDialog;
    }

    public long getTempStartSessionTime() {
        return tempStartSessionTime;
    }

    public void setTempStartSessionTime(long tempStartSessionTime) {
        this.tempStartSessionTime = tempStartSessionTime;
    }

    public String getTempUserName() {
        return tempUserName;
    }

    public void setTempUserName(String tempUserName) {
        this.tempUserName = tempUserName;
    }

    /**
     * The FileWriter opens without append, so each call rewrites the whole file with the current
     * values; an IOException is passed to SystemUtils and the method returns normally.
     */
    public void save() {
        try {
            FileWriter fw = new FileWriter(new File(ArchiveInstall.getNetbeansUserFolder() + File.separator + "DorvavikStatistics.json"));

            JSONObject jsonObject = new JSONObject();
            //User specific informations
            jsonObject.put("UserToken", userTokenMD5);
            jsonObject.put("UserNameShort", userNameShort);

            jsonObject.put("Hardware-ID", hardwareID);
            //Starts
            jsonObject.put("Version", version);
            jsonObject.put("Oldest ProjectVersion", oldestProjectVersion);
            jsonObject.put("Is Licensed", isLicensed);
            // ArrayList values go through org.json's Collection overload of put and come out as
            // JSON arrays.
            jsonObject.put("Paid Features", paidFeatures);
            jsonObject.put("First Session Start", firstSessionDate);
            jsonObject.put("Application Starts", dorvavikStarts);
            jsonObject.put("Longest Session Time", maxSessionTime);
            jsonObject.put("Average Session Time", averageSessionTime);
            jsonObject.put("Max Project Count", maxProjectCount);
            //Creation History
            jsonObject.put("Project Creation Count", projectCreationCount);
            jsonObject.put("Project Conversion Count", projectConversionCount);
            jsonObject.put("Sample Project Creation Count", sampleProjectCreationCount);
            jsonObject.put("Dorvavik Update History", dorvavikUpdateHistory);

            jsonObject.put("Exception Count", exceptionCount);
            jsonObject.put("Opened Component Views", openedTopComponentViews);
            jsonObject.put("Search Count", searchCount);
            jsonObject.put("Undo Redo Count", undoRedoCount);
            jsonObject.put("Max Undo History", maxUndoHistory);
            jsonObject.put("Day/Night Switch Count", dayNighSwitcheCount);
            jsonObject.put("Git Commit Count", gitCommitCount);
            jsonObject.put("PClient Start Count", pclientStartCount);
            //Custom Themes
            jsonObject.put("Custom Themes", customThemeNames);
            //Dorvavik Features
            jsonObject.put("Image Library ", imageLibrary);
            jsonObject.put("Symbol Library ", symbolLibrary);
            jsonObject.put("Configure Mappings Dialog ", configureMappingsDialog);
            jsonObject.put("Variable Manager Dialog ", variableManagerDialog);
            jsonObject.put("Add New Variable Dialog ", addNewVariableDialog);
            jsonObject.put("Variable Group Dialog ", variableGroupDialogUsgaeCount);
            jsonObject.put("Terminal ECU Dialog ", terminalEcuConfigDialoguration);
            jsonObject.put("Object Themes Designer ", objectThemesDesigner);
            jsonObject.put("DBC-Import ", dbcImportDialog);
            jsonObject.put("DBC-Export ", dbcExportDialog);
            jsonObject.put("Variable Import ", variableImporDialog);
            jsonObject.put("Updater ", updaterDialog);
            jsonObject.put("ImportExport Language Dialog ", importExportLanguageDialog);
            jsonObject.put("EDS Report ", edsReport);
            jsonObject.put("Project Conversion Dialog ", projectConversionDialog);
            // This key and the next one have no trailing space, unlike the rest of this group.
            jsonObject.put("Device Updater Dialog", osPClientUpdateDialog);
            jsonObject.put("Revision Browser", revisionBrowserDialog);

            // toString gives compact single-line JSON; org.json's JSONObject keeps its keys in a
            // HashMap, so key order in the file need not follow the order of the put calls.
            fw.write(jsonObject.toString());
            fw.flush();
            fw.close();
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    /**
     * Returns a time stamp of the type <code>yyyy.MM.dd-HH:mm:ss</code>
     * @param timeStamp milliseconds
     * @return String with time stamp
     */
    protected String getTimeStampString(long timeStamp) {
        // A new formatter is built on each call and formats in the JVM's default time zone; HH is
        // the 24-hour field, so three in the afternoon prints as 15.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
        Date curDate = new Date(timeStamp);
        return sdf.format(curDate);
    }

    /**
     * Runs once, from the constructor; tempUserName must be read first because both the token and
     * the masked name are derived from it.
     */
    private void init() {

        //Initialize common variables
        this.tempUserName = System.getProperty("user.name");
        // Hashing the name gives an identifier that stays the same for the same user across
        // sessions without writing the name itself.
        this.userTokenMD5 = CommonUtils.createStringMD5(tempUserName);

        // A missing or empty user.name gives the fixed text "UNKNOWN USER" instead of a masked
        // name.
        if (this.tempUserName == null || this.tempUserName.isEmpty()) {
            this.userNameShort = "UNKNOWN USER";
        } else {
            //We need 5 stars *****
            if (this.tempUserName.length() > 3) {
                this.userNameShort = tempUserName.substring(0, 3) + "*****";
            } else {
                this.userNameShort = tempUserName.substring(0, 1) + "******";
            }
        }

        // Fixed at 0 here; any other value has to come through setHardwareID.
        this.hardwareID = 0;

        this.oldestProjectVersion = "NO VERSION";
        // License state is read now and then kept current by the listener below, which reassigns
        // both license fields whenever activation changes.
        this.isLicensed = LicenseHandlerImpl.getDefault().isLicensed();
        this.paidFeatures = LicenseHandlerImpl.getDefault().getAllActivedFeatures();

        // The anonymous listener holds a reference to this instance and stays registered for the
        // life of the process, since this class never removes it.
        LicenseHandlerImpl.getDefault().addLicenseListener(new LicenseListener() {
            @Override
            public void licenseActivated(boolean activated) {
                // The activated argument is ignored; the handler is queried again, so both fields
                // reflect its current answer rather than the event value.
                isLicensed = LicenseHandlerImpl.getDefault().isLicensed();
                paidFeatures = LicenseHandlerImpl.getDefault().getAllActivedFeatures();
            }
        });

        // Read once at startup, so a version change during the session reaches the file only if
        // setVersion is called.
        this.version = ToolConfiguration.getInstance().getToolchainVersion(true);
        // The date string and the numeric start time come from two separate clock reads, so they
        // can differ by a few milliseconds.
        this.firstSessionDate = getTimeStampString(Calendar.getInstance().getTimeInMillis());
        this.tempStartSessionTime = Calendar.getInstance().getTimeInMillis();
        //The first will counted here
        this.dorvavikStarts = 1;
        this.maxSessionTime = 0l;
        this.averageSessionTime = 0l;
        this.maxProjectCount = 0;
        // The lists are created empty so their getters return a list even before any setter
        // replaces them.
        this.dorvavikUpdateHistory = new ArrayList<>();
        this.exceptionCount = 0;
        this.openedTopComponentViews = new ArrayList<>();
        //Workspace manipulations
        this.searchCount = 0;
        this.undoRedoCount = 0;
        //Features
        this.dayNighSwitcheCount = 0;
        this.gitCommitCount = 0;
        this.pclientStartCount = 0;
        //Custom Themes
        this.customThemeNames = new ArrayList<>();
        //Dorvavik Features
        this.imageLibrary = 0;
        this.symbolLibrary = 0;
        this.projectConversionDialog = 0;
        this.configureMappingsDialog = 0;
        this.variableManagerDialog = 0;
        this.addNewVariableDialog = 0;
        this.terminalEcuConfigDialoguration = 0;
        this.objectThemesDesigner = 0;
        this.dbcImportDialog = 0;
        this.dbcExportDialog = 0;
        this.variableImporDialog = 0;
        this.updaterDialog = 0;
        this.importExportLanguageDialog = 0;
        this.edsReport = 0;
        this.osPClientUpdateDialog = 0;
        this.revisionBrowserDialog = 0;
    }

    private void load() {
    }
}
