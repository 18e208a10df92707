/*
 * Top-level container for a project's settings. It holds several DSProperties groups, imported
 * fonts, font and line attribute lists, visibility, input attribute, VKB and hardkey settings, and
 * alarm types. Each is bound to its own XML element through an annotated setter. No field is
 * initialized, so a getter returns null until its setter runs. Only the font attribute, line
 * attribute and input attribute setters also call updateMaxID; the other setters just store the
 * reference.
 */
package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypesValue;

public class DSProjectProperties extends DSBase {

    /**
     * Many groups share the plain DSProperties type, so only the XML element name on each setter
     * tells them apart; moving an annotation to the wrong setter would silently swap groups.
     */
    private DSProperties generalProperties;
    private DSProperties objectProperties;
    private DSProperties alarmProperties;
    private ArrayList<DSFontDetail> importedFonts;
    private DSFontAttributeList fontAttributes;
    private DSLineAttributeList lineAttributes;
    private DSVisibilityProperties visibilityProperties;
    private DSProperties variableLoggingProperties;
    private DSInputAttributeProperties inputAttributeProperties;
    /**
     * The field name differs from its accessors getVkbLanguagesMap and setVkbLanguagesMap; the
     * JAXB property name comes from those accessors, while the XML element name comes from the
     * annotation.
     */
    private DSVKBProperties vkbLanguagesProperties;
    private DSProperties audioProperties;
    private DSHardkeySettings hardkeySettings;
    private DSProperties isoBusProperties;
    private DSProperties versioningProperties;
    private DSAlarmTypesValue alarmTypes;
    private DSProperties dayNightProperties;

    public DSFontAttributeList getFontAttributes() {
        return fontAttributes;
    }

    public DSLineAttributeList getLineAttributes() {
        return lineAttributes;
    }

    public DSAlarmTypesValue getAlarmTypes() {
        return alarmTypes;
    }

    public DSProperties getGeneralProperties() {
        return generalProperties;
    }

    public DSProperties getObjectProperties() {
        return objectProperties;
    }

    public DSProperties getAlarmProperties() {
        return alarmProperties;
    }

    public ArrayList<DSFontDetail> getImportedFonts() {
        return importedFonts;
    }

    public DSVisibilityProperties getVisibilityProperties() {
        return visibilityProperties;
    }

    public DSProperties getVariableLoggingProperties() {
        return variableLoggingProperties;
    }

    public DSInputAttributeProperties getInputAttributeProperties() {
        return inputAttributeProperties;
    }

    public DSVKBProperties getVkbLanguagesMap() {
        return vkbLanguagesProperties;
    }

    public DSProperties getAudioProperties() {
        return audioProperties;
    }

    public DSProperties getIsoBusProperties() {
        return isoBusProperties;
    }

    public DSProperties getVersioningProperties() {
        return versioningProperties;
    }

    public DSProperties getDayNightProperties() {
        return dayNightProperties;
    }

    public DSHardkeySettings getHardkeySettings() {
        return hardkeySettings;
    }

    @XmlElement(name = "GeneralProperties")
    public void setGeneralProperties(DSProperties generalProperties) {
        // Like the other group setters, this stores the reference without copying or validating
        // it, so callers share the same object.
        this.generalProperties = generalProperties;
    }

    @XmlElement(name = "ObjectProperties")
    public void setObjectProperties(DSProperties objectProperties) {
        this.objectProperties = objectProperties;
    }

    @XmlElement(name = "AlarmProperties")
    public void setAlarmProperties(DSProperties alarmProperties) {
        this.alarmProperties = alarmProperties;
    }

    @XmlElement(name = "ImportedFonts/FontDetail")
    public void setImportedFonts(ArrayList<DSFontDetail> importedFonts) {
        // Replaces the list reference only; unlike the attribute list setters, it makes no
        // updateMaxID call.
        this.importedFonts = importedFonts;
    }

    @XmlElement(name = "FontAttributeObjects")
    public void setFontAttributes(DSFontAttributeList fontAttributes) {
        this.fontAttributes = fontAttributes;
        // Passes the wrapper object itself, not its inner list, to updateMaxID. The wrapper's own
        // setter is the one that passes the list.
        updateMaxID(fontAttributes);
    }

    @XmlElement(name = "LineAttributeObjects")
    public void setLineAttributes(DSLineAttributeList lineAttributes) {
        this.lineAttributes = lineAttributes;
        // Same pattern as the font attributes: the whole line attribute wrapper goes to
        // updateMaxID.
        updateMaxID(lineAttributes);
    }

    @XmlElement(name = "VisibilityConfig")
    public void setVisibilityProperties(DSVisibilityProperties visibilityProperties) {
        this.visibilityProperties = visibilityProperties;
    }

    @XmlElement(name = "VariableLoggingConfig")
    public void setVariableLoggingProperties(DSProperties variableLoggingProperties) {
        this.variableLoggingProperties = variableLoggingProperties;
    }

    @XmlElement(name = "InputAttributeObjects")
    public void setInputAttributeProperties(DSInputAttributeProperties inputAttributeProperties) {
        this.inputAttributeProperties = inputAttributeProperties;
        // Passes the input attribute group to updateMaxID, so its ids are handled like the font
        // and line attribute wrappers.
        updateMaxID(inputAttributeProperties);
    }

    @XmlElement(name = "VKBProperties")
    public void setVkbLanguagesMap(DSVKBProperties vkbProperties) {
        // Stores the argument in vkbLanguagesProperties, the field that getVkbLanguagesMap
        // returns.
        this.vkbLanguagesProperties = vkbProperties;
    }

    @XmlElement(name = "AudioProperties")
    public void setAudioProperties(DSProperties audioProperties) {
        this.audioProperties = audioProperties;
    }

    @XmlElement(name = "ISOBUSProperties")
    public void setIsoBusProperties(DSProperties isoBusProperties) {
        this.isoBusProperties = isoBusProperties;
    }

    @XmlElement(name = "VersioningProperties")
    public void setVersioningProperties(DSProperties versioningProperties) {
        this.versioningProperties = versioningProperties;
    }

    @XmlElement(name = "HardkeySettings")
    public void setHardkeySettings(DSHardkeySettings hardkeySettings) {
        this.hardkeySettings = hardkeySettings;
    }

    @XmlElement(name = "DayNightProperties")
    public void setDayNightProperties(DSProperties dayNightProperties) {
        // Stores the day/night group without an updateMaxID call.
        this.dayNightProperties = dayNightProperties;
    }

}
