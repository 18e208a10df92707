package org.dorvavik.datastorage.properties.project;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

import lombok.Getter;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypesValue;

/**
 * Container for all project property sections.
 *
 * <p><b>Purpose</b></p>
 * <p>This class aggregates all property categories for a project/working set,
 * including general settings, object properties, alarm configuration, fonts,
 * line attributes, visibility settings, input attributes, VKB layouts, and more.
 * It provides XML-annotated setters for JAXB marshalling/unmarshalling.</p>
 *
 * <p><b>Property Categories</b></p>
 * <ul>
 *   <li><b>GeneralProperties</b> - Global project settings</li>
 *   <li><b>ObjectProperties</b> - Default object settings</li>
 *   <li><b>AlarmProperties</b> - Alarm configuration</li>
 *   <li><b>ImportedFonts</b> - Font resource references</li>
 *   <li><b>FontAttributeObjects</b> - Reusable font definitions</li>
 *   <li><b>LineAttributeObjects</b> - Reusable line style definitions</li>
 *   <li><b>VisibilityConfig</b> - Object visibility states</li>
 *   <li><b>InputAttributeObjects</b> - Input field configurations</li>
 *   <li><b>UTVKBConfiguration</b> - Virtual keyboard layouts</li>
 *   <li><b>VKBProperties</b> - Language-specific VKB settings</li>
 *   <li><b>AudioProperties</b> - Audio/sound configuration</li>
 *   <li><b>ISOBUSProperties</b> - ISOBUS settings (read but not stored)</li>
 *   <li><b>ProjectTypeProperties</b> - Project type settings</li>
 *   <li>And more...</li>
 * </ul>
 *
 * @see DSBase
 * @see DSProperties
 */
public class DSProjectProperties extends DSBase {

  /**
   * -- GETTER --
   * Returns the font attribute list.
   *
   * @return the list of font attribute definitions
   */
  @Getter
  private DSFontAttributeList fontAttributes;
  /**
   * -- GETTER --
   * Returns the line attribute list.
   *
   * @return the list of line attribute definitions
   */
  @Getter
  private DSLineAttributeList lineAttributes;
  /**
   * -- GETTER --
   * Returns the alarm types definition.
   *
   * @return the alarm types definition object
   */
  @Getter
  private DSAlarmTypesValue alarmTypes;
  /**
   * Each section stays null until its setter runs, so getters return null for any section missing
   * from the read XML.
   */
  private DSProperties generalProperties;
  private DSProperties objectProperties;
  private DSProperties alarmProperties;
  private ArrayList<DSFontDetail> importedFonts;
  private DSVisibilityProperties visibilityProperties;
  private DSProperties variableLoggingProperties;
  private DSInputAttributeProperties inputAttributeProperties;
  private DSUTVKBConfiguration vkbLayouts;
  private DSVKBProperties vkbLanguagesProperties;
  private DSProperties audioProperties;
  private DSHardkeySettings hardkeySettings;
  /**
   * setIsoBusProperties discards its argument, so this field is not filled when reading and
   * getIsoBusProperties returns null afterwards.
   */
  private DSProperties isoBusProperties;
  private DSProperties projectTypeProperties;
  private DSProperties versioningProperties;
  private DSProperties dayNightProperties;
  private DSProperties watchDogProperties;
  private DSNavigationScriptProperties navigationScriptProperties;

  /**
   * Returns the general project properties.
   *
   * @return general properties container
   */
  public DSProperties getGeneralProperties() {
    return generalProperties;
  }

  /**
   * Returns the default object properties.
   *
   * @return object properties container
   */
  public DSProperties getObjectProperties() {
    return objectProperties;
  }

  /**
   * Returns the alarm configuration properties.
   *
   * @return alarm properties container
   */
  public DSProperties getAlarmProperties() {
    return alarmProperties;
  }

  /**
   * Returns the list of imported fonts.
   *
   * @return list of font resource references
   */
  public ArrayList<DSFontDetail> getImportedFonts() {
    return importedFonts;
  }

  /**
   * Returns the visibility properties.
   *
   * @return visibility properties container
   */
  public DSVisibilityProperties getVisibilityProperties() {
    return visibilityProperties;
  }

  /**
   * Returns the variable logging properties.
   *
   * @return variable logging properties container
   */
  public DSProperties getVariableLoggingProperties() {
    return variableLoggingProperties;
  }

  /**
   * Returns the input attribute properties.
   *
   * @return input attribute properties container
   */
  public DSInputAttributeProperties getInputAttributeProperties() {
    return inputAttributeProperties;
  }

  /**
   * Returns the VKB layouts configuration.
   *
   * @return VKB layout configuration object
   */
  public DSUTVKBConfiguration getVKBLayouts() {
    return vkbLayouts;
  }

  /**
   * Returns the VKB languages map.
   *
   * @return VKB properties map
   */
  public DSVKBProperties getVkbLanguagesMap() {
    // The bean property is vkbLanguagesMap, but the XML element written and read by the setter is
    // VKBProperties; renaming either side changes the mapping.
    return vkbLanguagesProperties;
  }

  /**
   * Returns the audio properties.
   *
   * @return audio properties container
   */
  public DSProperties getAudioProperties() {
    return audioProperties;
  }

  /**
   * Returns the ISOBUS properties.
   *
   * @return ISOBUS properties container
   */
  public DSProperties getIsoBusProperties() {
    // Returns null after reading, because the matching setter accepts the element without storing
    // it.
    return isoBusProperties;
  }

  /**
   * Returns the project type properties.
   *
   * @return project type properties container
   */
  public DSProperties getProjectTypeProperties() {
    return projectTypeProperties;
  }

  /**
   * Returns the versioning properties.
   *
   * @return versioning properties container
   */
  public DSProperties getVersioningProperties() {
    return versioningProperties;
  }

  /**
   * Returns the day/night mode properties.
   *
   * @return day/night properties container
   */
  public DSProperties getDayNightProperties() {
    return dayNightProperties;
  }

  /**
   * Returns the hard key settings.
   *
   * @return hard key settings object
   */
  public DSHardkeySettings getHardkeySettings() {
    return hardkeySettings;
  }

  /**
   * Returns the watchdog properties.
   *
   * @return watchdog properties container
   */
  public DSProperties getWatchDogProperties() {
    return watchDogProperties;
  }

  /**
   * Returns the navigation script properties.
   *
   * @return navigation script properties container
   */
  public DSNavigationScriptProperties getNavigationScriptProperties() {
    return navigationScriptProperties;
  }

  /**
   * Sets the navigation script properties.
   *
   * @param pNavigationScriptProperties the navigation script properties
   */
  @XmlElement(name = "NavigationScript")
  public void setNavigationScriptProperties(
      DSNavigationScriptProperties pNavigationScriptProperties) {
    // The XML element is NavigationScript, not the field name; keep it in step with existing
    // files.
    navigationScriptProperties = pNavigationScriptProperties;
  }

  /**
   * Sets the general properties.
   *
   * @param pGeneralProperties the general properties container
   */
  @XmlElement(name = "GeneralProperties")
  public void setGeneralProperties(DSProperties pGeneralProperties) {
    generalProperties = pGeneralProperties;
  }

  /**
   * Sets the object properties.
   *
   * @param pObjectProperties the object properties container
   */
  @XmlElement(name = "ObjectProperties")
  public void setObjectProperties(DSProperties pObjectProperties) {
    objectProperties = pObjectProperties;
  }

  /**
   * Sets the alarm properties.
   *
   * @param pAlarmProperties the alarm properties container
   */
  @XmlElement(name = "AlarmProperties")
  public void setAlarmProperties(DSProperties pAlarmProperties) {
    alarmProperties = pAlarmProperties;
  }

  /**
   * Sets the imported fonts list.
   *
   * @param pFonts the list of font resource references
   */
  @XmlElement(name = "ImportedFonts/FontDetail")
  public void setImportedFonts(ArrayList<DSFontDetail> pFonts) {
    // The element name is written as a path, a FontDetail entry inside an ImportedFonts wrapper,
    // like the VKB lists in DSUTVKBConfiguration. The list is stored by reference.
    importedFonts = pFonts;
  }

  /**
   * Sets the font attributes list.
   *
   * @param pFontAttributes the list of font attribute definitions
   */
  @XmlElement(name = "FontAttributeObjects")
  public void setFontAttributes(DSFontAttributeList pFontAttributes) {
    fontAttributes = pFontAttributes;
    // The field is assigned first and then passed to updateMaxID, so the call sees the new list;
    // swapping the two lines would pass the old value.
    updateMaxID(fontAttributes);
  }

  /**
   * Sets the line attributes list.
   *
   * @param pLineAttributes the list of line attribute definitions
   */
  @XmlElement(name = "LineAttributeObjects")
  public void setLineAttributes(DSLineAttributeList pLineAttributes) {
    lineAttributes = pLineAttributes;
    // Same order as for font attributes: store, then updateMaxID on the stored value.
    updateMaxID(lineAttributes);
  }

  /**
   * Sets the VKB layouts configuration.
   *
   * @param pVKBLayouts the VKB layout configuration object
   */
  @XmlElement(name = "UTVKBConfiguration")
  public void setVKBLayouts(DSUTVKBConfiguration pVKBLayouts) {
    vkbLayouts = pVKBLayouts;
    // Same store-then-updateMaxID order; only font, line, input attribute and VKB layout sections
    // make this call here.
    updateMaxID(vkbLayouts);
  }

  /**
   * Sets the visibility properties.
   *
   * @param pVisibilityProperties the visibility properties container
   */
  @XmlElement(name = "VisibilityConfig")
  public void setVisibilityProperties(DSVisibilityProperties pVisibilityProperties) {
    visibilityProperties = pVisibilityProperties;
  }

  /**
   * Sets the variable logging properties.
   *
   * @param pVariableLoggingProperties the variable logging properties container
   */
  @XmlElement(name = "VariableLoggingConfig")
  public void setVariableLoggingProperties(DSProperties pVariableLoggingProperties) {
    // The element name is VariableLoggingConfig, not VariableLoggingProperties.
    variableLoggingProperties = pVariableLoggingProperties;
  }

  /**
   * Sets the input attribute properties.
   *
   * @param pInputAttributeProperties the input attribute properties container
   */
  @XmlElement(name = "InputAttributeObjects")
  public void setInputAttributeProperties(
      DSInputAttributeProperties pInputAttributeProperties) {
    inputAttributeProperties = pInputAttributeProperties;
    // Store first, then updateMaxID on the stored value, as for the other ID-tracked sections.
    updateMaxID(inputAttributeProperties);
  }

  /**
   * Sets the VKB languages map.
   *
   * @param pVKBProperties the VKB properties map
   */
  @XmlElement(name = "VKBProperties")
  public void setVkbLanguagesMap(DSVKBProperties pVKBProperties) {
    vkbLanguagesProperties = pVKBProperties;
  }

  /**
   * Sets the audio properties.
   *
   * @param pAudioProperties the audio properties container
   */
  @XmlElement(name = "AudioProperties")
  public void setAudioProperties(DSProperties pAudioProperties) {
    audioProperties = pAudioProperties;
  }

  /**
   * Accepts the ISOBUS properties without storing them.
   *
   * @param pISOBUSProperties the ISOBUS properties container (ignored)
   */
  @XmlElement(name = "ISOBUSProperties")
  public void setIsoBusProperties(DSProperties pISOBUSProperties) {
    // the value is intentionally not stored
  }

  /**
   * Sets the project type properties.
   *
   * @param pProjectTypeProperties the project type properties container
   */
  @XmlElement(name = "ProjectTypeProperties")
  public void setProjectTypeProperties(DSProperties pProjectTypeProperties) {
    projectTypeProperties = pProjectTypeProperties;
  }

  /**
   * Sets the versioning properties.
   *
   * @param pVersioningProperties the versioning properties container
   */
  @XmlElement(name = "VersioningProperties")
  public void setVersioningProperties(DSProperties pVersioningProperties) {
    versioningProperties = pVersioningProperties;
  }

  /**
   * Sets the hard key settings.
   *
   * @param pHardkeySettings the hard key settings object
   */
  @XmlElement(name = "HardkeySettings")
  public void setHardkeySettings(DSHardkeySettings pHardkeySettings) {
    hardkeySettings = pHardkeySettings;
  }

  /**
   * Sets the day/night mode properties.
   *
   * @param pDayNightProperties the day/night properties container
   */
  @XmlElement(name = "DayNightProperties")
  public void setDayNightProperties(DSProperties pDayNightProperties) {
    dayNightProperties = pDayNightProperties;
  }

  /**
   * Sets the watchdog properties.
   *
   * @param pWatchDogProperties the watchdog properties container
   */
  @XmlElement(name = "WatchdogProperties")
  public void setWatchDogProperties(DSProperties pWatchDogProperties) {
    // The element name spells Watchdog with a lowercase d, unlike the field and accessor names;
    // XML names are case-sensitive.
    watchDogProperties = pWatchDogProperties;
  }
}
