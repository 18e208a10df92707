/*
 * Manages the "AlarmType" property group, whose "Alarm Types" property holds a DmAlarmTypes
 * collection. When the properties are created, the property is registered, filled with five
 * default alarm types and saved at once. load afterwards replaces its value with a collection
 * rebuilt from the project settings when they hold one. Lookup methods scan that collection by
 * name or level, or pass a behaviour id on to the collection.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmAlarmTypeProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.datastorage.objects.template.ProjectSettingsRoot;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypeProperty;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class DmAlarmTypeProperties extends DmBaseProjectProperties {

  public final static String ALARM_TYPES = "Alarm Types";

  public DmAlarmTypeProperties(DmProjekt dmProjekt) {
    super(dmProjekt, "AlarmType");
  }

  public DmAlarmTypeProperties(DmProjekt dmProjekt, DSProperties objectProperties) {
    super(dmProjekt, objectProperties, "AlarmType");
  }

  public DmAlarmTypeProperties(DmAlarmTypeProperties other) {
    super(other);
  }

  /**
   * The details and property must be in both maps before the defaults are added. The final save
   * writes the default types into storage, so a new project starts with them persisted.
   */
  @Override
  protected void setProperties() {
    // create Properties
    super.setProperties();

    // add specific properties
    DmAlarmTypes dmAlarmTypes = new DmAlarmTypes(dmProjekt);
    DmPropertyDetails alarmPropertyDetails = new DmPropertyDetails(ALARM_TYPES, "AlarmType", dmAlarmTypes);
    DmPropertyBase alarmTypesProperty = new DmAlarmTypeProperty(alarmPropertyDetails, dmProjekt, dmProjekt);

    dmPropertyDetails.put(ALARM_TYPES, alarmPropertyDetails);
    dmProperties.put(ALARM_TYPES, alarmTypesProperty);

    // create default Types
    createDefaultAlarmTypes(dmAlarmTypes);

    // save default project properties
    alarmTypesProperty.save();
  }

  /**
   * Builds the defaults from parallel arrays, where index i becomes level i. For example, i = 3
   * gives level 3 "Warning", a Frame at the default frame bounds with Warning behaviour and
   * minimum display time 0. Indices 0 to 2 are Page alarms at (0,0) with the page size and minimum
   * display time -1. Every array must have at least as many entries as arrAlarmNames, or the loop
   * goes out of bounds.
   */
  private void createDefaultAlarmTypes(DmAlarmTypes dmAlarmTypes) {
    // add default alarm types for new projects
    String[] arrAlarmNames = {"Emergency", "Med", "Low", "Warning", "Informational"};
    String[] arrAlarmTypes = {"Page", "Page", "Page", "Frame", "Frame"};
    String[] arrAlarmBehaviour = {"Emergency", "Emergency", "Emergency", "Warning", "Informational"};

    // Both helpers return five entries in the same order as the names.
    SoundPatternType[] defaultBeeperAlarms = createDefaultBeeperAlarms();
    AudioOutputType[] defaultAudioAlarms = createDefaultAudioAlarms();

    Rectangle defaultFrameBounds = DmAlarmTypes.getDefaultFrameBounds(dmProjekt);

    int[] arrAlarmX = {0, 0, 0, defaultFrameBounds.x, defaultFrameBounds.x};
    int[] arrAlarmY = {0, 0, 0, defaultFrameBounds.y, defaultFrameBounds.y};
    int[] arrWidth = {dmAlarmTypes.getPageBounds().width, dmAlarmTypes.getPageBounds().width, dmAlarmTypes.getPageBounds().width, defaultFrameBounds.width, defaultFrameBounds.width};
    int[] arrHeight = {dmAlarmTypes.getPageBounds().height, dmAlarmTypes.getPageBounds().height, dmAlarmTypes.getPageBounds().height, defaultFrameBounds.height, defaultFrameBounds.height};

    int[] arrMinDisplayTime = {-1, -1, -1, 0, 0};

    for (int i = 0; i < arrAlarmNames.length; i++) {
      // Every default gets timeout 0. A NullPointerException while building or adding one type is
      // logged, that type is skipped, and the loop goes on with the next.
      try {
        AlarmTypeProjectSetting alarm = new AlarmTypeProjectSetting(i, arrAlarmNames[i], arrAlarmTypes[i], 0,
          arrAlarmBehaviour[i], arrMinDisplayTime[i], arrAlarmX[i], arrAlarmY[i], arrWidth[i], arrHeight[i],
          defaultBeeperAlarms[i], defaultAudioAlarms[i]);
        dmAlarmTypes.addAlarmType(alarm);
      } catch (NullPointerException ex) {
        SystemUtils.printStackTrace(ex, true);
      }
    }
  }

  /**
   * Returns names in collection order. An empty collection gives an empty array.
   */
  public String[] getAllAlarmTypeNames() {
    ArrayList<AlarmTypeProjectSetting> arrAllAlarmTypes = ((DmAlarmTypes) getPropertyValue(ALARM_TYPES)).getAllAlarmTypes();

    String[] arrAlarmTypeNames = new String[arrAllAlarmTypes.size()];
    for (int i = 0; i < arrAllAlarmTypes.size(); i++) {
      arrAlarmTypeNames[i] = arrAllAlarmTypes.get(i).getAlarmName();
    }
    return arrAlarmTypeNames;
  }

  /**
   * Returns the first type whose name matches exactly, or null if none does. A null alarmName
   * matches nothing.
   */
  public AlarmTypeProjectSetting getAlarmType(String alarmName) {
    ArrayList<AlarmTypeProjectSetting> arrAllAlarmTypes = ((DmAlarmTypes) getPropertyValue(ALARM_TYPES)).getAllAlarmTypes();
    for (AlarmTypeProjectSetting arrAllAlarmType : arrAllAlarmTypes) {
      if (arrAllAlarmType.getAlarmName().equals(alarmName)) {
        return arrAllAlarmType;
      }
    }
    return null;
  }

  /**
   * Reads the value straight from dmProperties, returns null when that value is null, and
   * otherwise passes the behaviour id to DmAlarmTypes.
   */
  public AlarmTypeProjectSetting getAlarmType(int behaviourID) {
    AlarmTypeProjectSetting alarmType = null;
    DmAlarmTypes dmAlarmTypes = (DmAlarmTypes) dmProperties.get(ALARM_TYPES).getValue();
    if (dmAlarmTypes != null) {
      alarmType = dmAlarmTypes.getAlarmType(behaviourID);
    }
    return alarmType;
  }

  /**
   * Returns the name of the first type with this level, or null if no type has it.
   */
  public String getAlarmNameFromLevel(int level) {
    ArrayList<AlarmTypeProjectSetting> arrAllAlarmTypesInfo = ((DmAlarmTypes) getPropertyValue(ALARM_TYPES)).getAllAlarmTypes();
    for (AlarmTypeProjectSetting arrAllAlarmTypesInfo1 : arrAllAlarmTypesInfo) {
      if (arrAllAlarmTypesInfo1.getLevel() == level) {
        return arrAllAlarmTypesInfo1.getAlarmName();
      }
    }
    return null;
  }

  /**
   * Returns the first type with this level, or null if no type has it.
   */
  public AlarmTypeProjectSetting getAlarmTypeFromLevel(int level) {
    ArrayList<AlarmTypeProjectSetting> arrAllAlarmTypesInfo = ((DmAlarmTypes) getPropertyValue(ALARM_TYPES)).getAllAlarmTypes();
    for (AlarmTypeProjectSetting arrAllAlarmTypesInfo1 : arrAllAlarmTypesInfo) {
      if (arrAllAlarmTypesInfo1.getLevel() == level) {
        return arrAllAlarmTypesInfo1;
      }
    }
    return null;
  }

  public ArrayList<AlarmTypeProjectSetting> getAllAlarmTypes() {
    return ((DmAlarmTypes) getPropertyValue(ALARM_TYPES)).getAllAlarmTypes();
  }

  /**
   * Three 20-step boolean patterns, built with second arguments 1, 2 and 3, go to the first three
   * defaults. The last two get default patterns.
   */
  private SoundPatternType[] createDefaultBeeperAlarms() {
    // create default beeper alarms
    SoundPatternType[] defaultBeeperAlarms = null;

    boolean[] arrEmerBoolPattern = {true, true, true, false, false, true, true, true, false, false, true, true, true, false, false, true, true, true, false, false};
    SoundPatternType emerSoundPatternType = new SoundPatternType(arrEmerBoolPattern, 1);

    boolean[] arrMedBoolPattern = {true, true, true, true, false, true, true, true, false, false, true, true, true, true, false, true, true, true, false, true};
    SoundPatternType MedSoundPatternType = new SoundPatternType(arrMedBoolPattern, 2);

    boolean[] arrLowBoolPattern = {true, true, false, false, false, true, true, true, false, false, true, false, true, false, false, true, true, false, false, false};
    SoundPatternType lowSoundPatternType = new SoundPatternType(arrLowBoolPattern, 3);

    defaultBeeperAlarms = new SoundPatternType[]{emerSoundPatternType, MedSoundPatternType,
      lowSoundPatternType, new SoundPatternType(), new SoundPatternType()};

    return defaultBeeperAlarms;
  }

  /**
   * If the panel supports audio output, the first three defaults get wav-based outputs whose file
   * name and suffix come from CommonUtils, each saved at once. Otherwise all five are defaults.
   * Either way the array has five entries.
   */
  private AudioOutputType[] createDefaultAudioAlarms() {
    // create default audio alarms
    AudioOutputType[] defaultAudioAlarms = null;

    if (dmProjekt.getDmOpusPanelTemplate().checkAudioOutputCapabilities()) {
      AudioOutputType emerAudioOutputType = new AudioOutputType(CommonUtils.getFileName("alarm_emergency.wav", false), CommonUtils.getSuffix("alarm_emergency.wav"), "",
        1, 0, 50, true, null);
      emerAudioOutputType.save();

      AudioOutputType medAudioOutputType = new AudioOutputType(CommonUtils.getFileName("alarm_medium.wav", false), CommonUtils.getSuffix("alarm_medium.wav"), "",
        1, 0, 50, true, null);
      medAudioOutputType.save();

      AudioOutputType lowAudioOutputType = new AudioOutputType(CommonUtils.getFileName("alarm_low.wav", false), CommonUtils.getSuffix("alarm_low.wav"), "",
        1, 0, 50, true, null);
      lowAudioOutputType.save();

      defaultAudioAlarms = new AudioOutputType[]{emerAudioOutputType, medAudioOutputType,
        lowAudioOutputType, new AudioOutputType(), new AudioOutputType()};
    } else {
      defaultAudioAlarms = new AudioOutputType[]{new AudioOutputType(), new AudioOutputType(),
        new AudioOutputType(), new AudioOutputType(), new AudioOutputType()};
    }

    return defaultAudioAlarms;
  }

  /**
   * Replaces the alarm types value only when project settings exist and their "Alarm Types" entry
   * is a DSAlarmTypeProperty. instanceof is false for a missing entry, so in that case the value
   * from setProperties stays.
   */
  private void loadAlarmTypes() {
    DSPropertyBase dsAlarmPropertyBase;
    DSAlarmTypeProperty dsAlarmTypeProperty;
    DmAlarmTypes dmAlarmTypeValues;

    // find alarm property container and inner container for alarms
    ProjectSettingsRoot dsProjectSettings = dmProjekt.getProjectSettings();
    DmPropertyBase alarmTypesProperty = getDmProperty(ALARM_TYPES);
    if (dsProjectSettings != null) {
      if ((dsAlarmPropertyBase = dsProjectSettings.getProjectSettings().getProperties().getProperty(ALARM_TYPES)) instanceof DSAlarmTypeProperty) {
        dsAlarmTypeProperty = (DSAlarmTypeProperty) dsAlarmPropertyBase;
        dmAlarmTypeValues = new DmAlarmTypes(dmProjekt, dsAlarmTypeProperty.getDsAlarmTypesValue());
        dmAlarmTypeValues.load();
        alarmTypesProperty.setValue(dmAlarmTypeValues);
      }
    }
  }

  @Override
  public boolean checkIsModified() {
    return super.checkIsModified();
  }

  /**
   * The base load runs first, then the alarm types collection is rebuilt from the project
   * settings.
   */
  @Override
  public boolean load() {
    boolean loadOK = super.load();

    loadAlarmTypes();

    return loadOK;
  }

  @Override
  public DSProperties save() {
    return super.save();
  }
}
