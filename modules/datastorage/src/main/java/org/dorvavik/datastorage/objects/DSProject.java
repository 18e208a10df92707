/*
 * JAXB root type for a Dorvavik project file; the whole document tree is read into and written
 * from one instance of this class, and each child section is held in its own field. The three
 * project strings map to XML attributes through the annotated getters. The remaining getters map
 * child elements in the order fixed by propOrder, which differs from the field order (for example
 * SoftkeyFramePool is written before FramePool). When a file is unmarshalled, the setters receive
 * the parsed sections, and most of them also pass the new child to the inherited updateMaxID, so
 * the constructor zeroes maxID before any section reaches it.
 */
package org.dorvavik.datastorage.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.dorvavik.datastorage.objects.communication.DSCommunication;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.objects.pools.DSAlarmPool;
import org.dorvavik.datastorage.objects.pools.DSFramePool;
import org.dorvavik.datastorage.objects.pools.DSMiniViewPagePool;
import org.dorvavik.datastorage.objects.pools.DSObjectPool;
import org.dorvavik.datastorage.objects.pools.DSPagePool;
import org.dorvavik.datastorage.objects.pools.DSSoftkeyFramePool;
import org.dorvavik.datastorage.objects.pools.DSVirtualKeyboardPool;
import org.dorvavik.datastorage.properties.project.DSLanguageUnit;
import org.dorvavik.datastorage.properties.project.DSProjectProperties;
import org.dorvavik.datastorage.properties.project.DSSupportedSkins;

/**
 * XMLRoot-Objekt f&uuml;r eine Dorvavik .xml-Datei. Alle anderen Objekte sind somit Kindknoten dieses Objektes.
 *
 */
@XmlType(propOrder = {
        "dorvavikCreatedVersion",
        "dorvavikVersion",
        "selectedPanel",
        "supportedLanguagesAndUnits",
        "supportedSkins",
        "communication",
        "listOfEvents",
        "projectProperties",
        "poolObjects",
        "poolSoftkeys",
        "poolSKFrames",
        "poolFrames",
        "poolPages",
        "poolMiniViewPages",
        "poolAlarms",
        "poolVKB"
})
public class DSProject extends DSBase {

    // Plain strings taken from the root attributes and the version and panel elements; the
    // constructor sets all of them to empty strings except _selectedPanel, which stays null until
    // it is set.
    private String _date;
    private String _name;
    private String _version;
    private String _selectedPanel;
    private String _dorvavikVersion;
    private String _dorvavikCreatedVersion;

    // Sections that the constructor leaves null; their getters return null until a setter stores a
    // value, for example in a project read from a file that lacks the element.
    private DSLanguageUnit supportedLanguagesAndUnits;
    private DSSupportedSkins supportedSkins;
    private DSCommunication communication;
    private DSProjectProperties projectProperties;
    private DSListOfEvents listOfEvents;

    // poolObjects and poolSoftkeys share the type DSObjectPool; only their element names,
    // ObjectPool and SoftkeyPool, keep the two sets apart in the XML.
    private DSObjectPool poolObjects;
    private DSObjectPool poolSoftkeys;
    private DSFramePool poolFrames;
    private DSSoftkeyFramePool poolSKFrames;
    private DSPagePool poolPages;
    private DSMiniViewPagePool poolMiniViewPages;
    private DSAlarmPool poolAlarms;
    private DSVirtualKeyboardPool poolVKB;

    /**
     * Standard-Konstruktor
     */
    public DSProject() {
        maxID = 0;
        _date = "";
        _name = "";
        _dorvavikVersion = "";
        _dorvavikCreatedVersion = "";
        _version = "";
        communication = null;
        listOfEvents = null;
        // The pools are created empty so a new project can be filled without null checks; they are
        // assigned to the fields directly, so these empty pools never pass through updateMaxID.
        poolAlarms = new DSAlarmPool();
        poolFrames = new DSFramePool();
        poolObjects = new DSObjectPool();
        poolPages = new DSPagePool();
        poolMiniViewPages = new DSMiniViewPagePool();
        poolSKFrames = new DSSoftkeyFramePool();
        poolSoftkeys = new DSObjectPool();
        poolVKB = new DSVirtualKeyboardPool();
        projectProperties = null;
        supportedLanguagesAndUnits = null;
        supportedSkins = null;
    }

    // Date, Name and Version are written as attributes of the root element; Version is the
    // project's own version, separate from the Dorvavik version that toString shows.
    @XmlAttribute(name = "Date")
    public String getDate() {
        return _date;
    }

    @XmlAttribute(name = "Name")
    public String getName() {
        return _name;
    }

    @XmlAttribute(name = "Version")
    public String getVersion() {
        return _version;
    }

    // These element names are path-like strings that end in an attribute step, for example
    // Dorvavik/@Version; both Dorvavik values use the same Dorvavik prefix.
    @XmlElement(name = "PanelSelected/@Name")
    public String getSelectedPanel() {
        return _selectedPanel;
    }

    @XmlElement(name = "Dorvavik/@Version")
    public String getDorvavikVersion() {
        return _dorvavikVersion;
    }

    @XmlElement(name = "Dorvavik/@CreatedVersion")
    public String getDorvavikCreatedVersion() {
        return _dorvavikCreatedVersion;
    }

    @XmlElement(name = "SupportedLanguagesAndUnits")
    public DSLanguageUnit getSupportedLanguagesAndUnits() {
        return supportedLanguagesAndUnits;
    }

    @XmlElement(name = "SupportedSkins")
    public DSSupportedSkins getSupportedSkins() {
        return supportedSkins;
    }

    @XmlElement(name = "Communication")
    public DSCommunication getCommunication() {
        return communication;
    }

    // The element name is spelled ProjektProperties; renaming it changes which element is read and
    // written.
    @XmlElement(name = "ProjektProperties")
    public DSProjectProperties getProjectProperties() {
        return projectProperties;
    }

    @XmlElement(name = "ListOfEvents")
    public DSListOfEvents getListOfEvents() {
        return listOfEvents;
    }

    @XmlElement(name = "ObjectPool")
    public DSObjectPool getPoolObjects() {
        return poolObjects;
    }

    @XmlElement(name = "SoftkeyPool")
    public DSObjectPool getPoolSoftkeys() {
        return poolSoftkeys;
    }

    @XmlElement(name = "FramePool")
    public DSFramePool getPoolFrames() {
        return poolFrames;
    }

    @XmlElement(name = "SoftkeyFramePool")
    public DSSoftkeyFramePool getPoolSKFrames() {
        return poolSKFrames;
    }

    @XmlElement(name = "Pages")
    public DSPagePool getPoolPages() {
        return poolPages;
    }

    @XmlElement(name = "MiniViewPages")
    public DSMiniViewPagePool getPoolMiniViewPages() {
        return poolMiniViewPages;
    }

    @XmlElement(name = "Alarms")
    public DSAlarmPool getPoolAlarms() {
        return poolAlarms;
    }

    @XmlElement(name = "VirtualKeyboard")
    public DSVirtualKeyboardPool getPoolVKB() {
        return poolVKB;
    }

    // Plain setters for the string values; none of them touches maxID.
    public void setDate(String _date) {
        this._date = _date;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public void setVersion(String _version) {
        this._version = _version;
    }

    public void setSelectedPanel(String _selectedPanel) {
        this._selectedPanel = _selectedPanel;
    }

    public void setDorvavikVersion(String _dorvavikVersion) {
        this._dorvavikVersion = _dorvavikVersion;
    }

    public void setDorvavikCreatedVersion(String _dorvavikCreatedVersion) {
        this._dorvavikCreatedVersion = _dorvavikCreatedVersion;
    }

    // Stores the section first and then passes it to updateMaxID; the communication,
    // project-property and all pool setters follow the same pattern.
    public void setSupportedLanguagesAndUnits(DSLanguageUnit supportedLanguagesAndUnits) {
        this.supportedLanguagesAndUnits = supportedLanguagesAndUnits;
        updateMaxID(supportedLanguagesAndUnits);
    }

    // Unlike the neighbouring section setters, this setter and setListOfEvents store the value
    // without calling updateMaxID.
    public void setSupportedSkins(DSSupportedSkins supportedSkins) {
        this.supportedSkins = supportedSkins;
    }

    public void setCommunication(DSCommunication communication) {
        this.communication = communication;
        updateMaxID(communication);
    }

    public void setProjectProperties(DSProjectProperties projectProperties) {
        this.projectProperties = projectProperties;
        updateMaxID(projectProperties);
    }

    public void setListOfEvents(DSListOfEvents listOfEvents) {
        this.listOfEvents = listOfEvents;
    }

    public void setPoolObjects(DSObjectPool poolObjects) {
        this.poolObjects = poolObjects;
        updateMaxID(poolObjects);
    }

    public void setPoolSoftkeys(DSObjectPool poolSoftkeys) {
        this.poolSoftkeys = poolSoftkeys;
        updateMaxID(poolSoftkeys);
    }

    public void setPoolFrames(DSFramePool poolFrames) {
        this.poolFrames = poolFrames;
        updateMaxID(poolFrames);
    }

    public void setPoolSKFrames(DSSoftkeyFramePool poolSKFrames) {
        this.poolSKFrames = poolSKFrames;
        updateMaxID(poolSKFrames);
    }

    public void setPoolPages(DSPagePool poolPages) {
        this.poolPages = poolPages;
        updateMaxID(poolPages);
    }

    public void setPoolMiniViewPages(DSMiniViewPagePool poolMiniViewPages) {
        this.poolMiniViewPages = poolMiniViewPages;
        updateMaxID(poolMiniViewPages);
    }

    public void setPoolAlarms(DSAlarmPool poolAlarms) {
        this.poolAlarms = poolAlarms;
        updateMaxID(poolAlarms);
    }

    public void setPoolVKB(DSVirtualKeyboardPool poolVKB) {
        this.poolVKB = poolVKB;
        updateMaxID(poolVKB);
    }

    @Override
    public String toString() {
        // Shows the Dorvavik version, not the project Version attribute, and an unset panel prints
        // as null; for example, name Demo, Dorvavik version 3 and panel P give "Demo (Version: 3
        // Panel: P)", with two spaces before Panel.
        return _name + " (Version: " + _dorvavikVersion + "  Panel: " + _selectedPanel + ")";
    }

}
