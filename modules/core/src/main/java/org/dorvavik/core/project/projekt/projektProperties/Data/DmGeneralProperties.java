/*
 * Holds the project's "General" settings section; storage, loading and change tracking come from
 * DmBaseProjectProperties, and the entries themselves are the default properties PropertyFactory
 * builds for the project. The public string constants give callers one shared spelling for each
 * setting name.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import java.util.logging.Logger;

import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmGeneralProperties extends DmBaseProjectProperties {

    /**
     * Plain string keys; nothing in this class reads them, so changing a value changes whatever
     * name other code looks up.
     */
    public static final String PROJEKT_VERSION = "Projekt Version";
    public static final String PROJEKT_DATE = "Projekt Date";
    public static final String HOME_PAGE_ID = "Home Page ID";
    public static final String FENDTS_MODE = "Fendts Mode";
    public static final String STANDARD_IMAGE_PATH = "Standard Image Path";
    public static final String PROJEKT_TYPE = "Projekt Type";
    public static final String UNIT_GROUP = "Units";
    public static final String PLUGIN = "Plugin";
    public static final String MASTER_PCLIENT = "Master Pclient";
    public static final String SINGLE_IMAGE = "Single DDO Image";
    public static final String SOFTKEY_NAVIGATION = "Softkey Navigation";
    public static final String NUMBER = "Number";
    public static final String ARTICLE_NUMBER = "Article Number";
    public static final String COPY_PROTECTION_IMAGE = "Copy Protection Designator";
    public static final String LOADING_SCREEN_IMAGE = "Loading Screen Image";
    public static final String SYSTEM_BACKGROUND_IMAGE = "System Background Image";
    public static final String SERVICE_BOOT_LOGO_IMAGE = "Service Boot Logo Image";
    public static final String BOOT_LOGO_IMAGE = "Boot Logo Image";
    public static final String PROJECT_ICON_IMAGE = "Project Icon Image";
    public static final String PASSWORD = "Password";
    public static final String PASSWORD_PROTECTED = "Password Protected";
    public static final String HIDE_CURSOR = "Hide Cursor";

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");

    /**
     * Each constructor passes the section name "General" to the base class, either with no stored
     * data or with the given DSProperties.
     */
    public DmGeneralProperties(final DmProjekt dmProjekt) {
        super(dmProjekt, "General");
    }

    public DmGeneralProperties(final DmProjekt dmProjekt, DSProperties dsProperties) {
        super(dmProjekt, dsProperties, "General");
    }

    /**
     * Copying is left entirely to the base copy constructor; this class adds no state of its own.
     */
    public DmGeneralProperties(final DmGeneralProperties other) {
        super(other);
    }

    /**
     * Method to be implement in the derived classes. It set the Entries for the derived class.
     */
    @Override
    protected void setProperties() {
        // create General properties
        setGeneralProperties();
    }

    @Override
    public boolean checkIsModified() {
        return super.checkIsModified();
    }

    /**
     * Set the general properties
     */
    private void setGeneralProperties() {
        // Assigns a fresh set of defaults to dmProperties, replacing any entries set before, built
        // from the project and the property details the base class holds.
        this.dmProperties = PropertyFactory.createAllDefaultProperties(dmProjekt, dmPropertyDetails);
    }
}


// EOF
