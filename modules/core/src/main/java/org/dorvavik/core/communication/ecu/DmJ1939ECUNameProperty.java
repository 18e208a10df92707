package org.dorvavik.core.communication.ecu;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSJ1939ECUNameProperty;

/**
 * Class DmJ13939ECUNameProperty ist fuer die Ablage eines of {@link J1939ECUName} Objekte verantwortich.
 *
 */
public class DmJ1939ECUNameProperty extends DmPropertyBase {

    /**
     * No DS property is given here; one is assigned later through setDsProperty or created on
     * save.
     */
    public DmJ1939ECUNameProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {

        super(propDetails, parent, project, null);
    }

    /**
     * Creates a copy of this object <br/>
     * ObjectProperties from other will not be added to this
     *
     * @param newParent ObjectProperty parent
     * @param other     ObjectProperty which should/will be copied
     * @param save      true - add to DataStore, false - dont add
     */
    public DmJ1939ECUNameProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }

    /**
     * Methode um eine Kopie von diesem Objekt zu erzeugen
     *
     * @param newParent Parent fuer die geklonte DMProperty
     * @param save      true - der dsObjekt von der Instanz wird gesetzt, false - DSObjekt nicht noetig
     * @return KlonObjekt des DmJ1939ECUNameProperty Objekts
     */
    @Override
    public DmJ1939ECUNameProperty clone(ObjectPropertyInterface newParent, boolean save) {
        // The save flag is passed on unchanged to the copy constructor.
        return new DmJ1939ECUNameProperty(newParent, this, save);
    }

    /**
     * Methode um ein DataStorage Objekt zu erzeugen.
     *
     * @return DataStorageObjekt
     */
    @Override
    public DSJ1939ECUNameProperty createDSObject() {
        // The new DS object carries this property's name.
        return new DSJ1939ECUNameProperty(this.getName());
    }

    /**
     * Setzt den aktuellen default Wert an der Property
     * Bei  {@link J1939ECUName} muss ein spezieller Ladevorgaang gemacht werden
     *
     * @return Wert
     */
    @Override
    protected Object setCurrentDefaultValue() {
        // Der Wert muss ueber eine Ladefunktion geladen werden
        Object valueToSet = null;
        // With no template default, the default value is null.
        if (this.propertyDetails.getDsTemplateProperty().getDefaultValue() != null) {
            // The default value is a DataStorage class. This must be loaded first.
            valueToSet = load(this.propertyDetails.getDsTemplateProperty().getDefaultValue());

            // Der DefaultWert des Namens des ECUs wird uebergeben
            if (valueToSet instanceof J1939ECUName) {
                J1939ECUName ecuName = (J1939ECUName) valueToSet;

                // Default ECU Name setzen, wenn noch nicht vorhanden
                if (ecuName.getECUName().isEmpty()) {
                    // The branding name is only used when the stored default name is empty. A
                    // non-empty default is kept.
                    String strECUName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getECUName();
                    ecuName.setStrEcuName(strECUName);
                }
            }
        }

        return valueToSet;
    }

    /**
     * Setzt ein Properties Global oder Lokal <br />
     * Es muss auf den entsprechenden Objekt name geprueft werden
     *
     * @param propertyToLoad Datenbankobjekt
     * @return true, wenn das Objekt vom Typ {@link DSJ1939ECUNameProperty} ist
     */
    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {

        // A DS object of the wrong type is not adopted. A fresh DS object is created instead and
        // false is returned.
        boolean setOK = false; // Flag ob das uebergebene Objekt den
        // richtigen Typen besitzt
        if (propertyToLoad instanceof DSJ1939ECUNameProperty) {

            dsProperty = propertyToLoad;
            setOK = true;
        } else {
            dsProperty = createDSObject();

            System.err.println("DmJ1939ECUNameProperty::setDSProperty()  ERROR => Could not set DSClass: " +
                    propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
    }

    /**
     * Erzeuge und lade das {@link J1939ECUName} Objekt <br/>
     * Hier wird die Speziallogik der Casts der Geerben Klassen hin zu {@link J1939ECUName} gemacht
     *
     * @param property ObjectProperty Objekt
     * @return Property im J1939ECUNameProperty Format. <br /> null Falls Laden nicht erfolgreich
     */
    @Override
    protected J1939ECUName load(DSPropertyBase property) {
        J1939ECUName specificDataType = null;
        boolean loadOK = false;

        // The caller must pass a DSJ1939ECUNameProperty, because any other type fails on this
        // cast.
        DSJ1939ECUNameProperty dsValueProperty = (DSJ1939ECUNameProperty) property;

        // create a new instance of the data type object
        specificDataType = new J1939ECUName(dsValueProperty.getEcuName());

        // Loading fails only when the name object has no DS object. The result is then null.
        loadOK = specificDataType.load();

        if (!loadOK) {
            this.printLoadError(this.getClass().getName());
            specificDataType = null;
        }

        return specificDataType;
    }

    /**
     * Get the saved property value. Checks the value -> Value and sets it actual into the dsProperty
     *
     * @param dsBase property which is to be saved
     * @param value      value which is to be saved
     * @return {@link  DSJ1939ECUNameProperty}
     */
    @Override
    protected DSJ1939ECUNameProperty save(DSPropertyBase dsBase, Object value) {

        // With no DS object given, a new one is created so the value has somewhere to go.
        if (dsBase == null) {
            // Create a new datastore object
            dsBase = createDSObject();
        }

        // A non-null value that is not a J1939ECUName leaves the DS object unchanged. A null value
        // clears it.
        if (value != null) {
            // check the values object type
            if (value instanceof J1939ECUName) {

                // cast into the values object type
                J1939ECUName valueType = (J1939ECUName) value;

                DSJ1939ECUNameProperty dsProp = (DSJ1939ECUNameProperty) dsBase;

                dsProp.setValueObject(valueType.save());
            }
        } else {
            // set the value object to null
            dsBase.setValue(null);
        }

        // The DS object passed in must be a DSJ1939ECUNameProperty, or this cast fails.
        return (DSJ1939ECUNameProperty) dsBase;
    }

    /**
     * Ueberpruefe ob die DSProperty veraendert wurde
     *
     * @return true, wenn veraendert
     */
    @Override
    public boolean checkisModified() {
        return super.checkisModified();
    }
}
