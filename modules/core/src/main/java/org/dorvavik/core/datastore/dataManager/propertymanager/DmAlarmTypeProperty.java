package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypes;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypeProperty;
import org.dorvavik.datastorage.properties.complex.DSAlarmTypesValue;

/**
 * Diese Klasse enthält alle Methoden die dieser Property Type
 * implementieren muss.
 * 
 *
 */
public class DmAlarmTypeProperty extends DmPropertyBase{

	/**
	 * Konstruktor zum inistalisieren der Property
	 * @param propDetails PropertyDetails 
	 * @param parent ObjectPropertyInterface
	 * @param project DmProjekt
	 */
	public DmAlarmTypeProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
		
	}
	
	/**
	 * Konstruktor zum clonen eines Objektes
	 * @param newParent	neue Parentangabe
	 * @param other Objekt welches geclont werden soll
	 * @param save Flag, welches zeigt ob die Property auch dia SaveCall erzeugt werden soll
	 */
	public DmAlarmTypeProperty(ObjectPropertyInterface newParent, DmAlarmTypeProperty other, boolean save) {
        super(newParent,other, save);
		
	}
	
	/**
	 * Clont ein Objekt des  Types DmPropertyBase 
	 * @param newParent	neue Parentangabe
	 * @param save Flag, welches zeigt ob die Property auch dia SaveCall erzeugt werden soll
	 * @return DmPropertyBase
	 */
	@Override
    public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
		// Goes through the copy constructor so the clone keeps the DmAlarmTypeProperty type.
		return new DmAlarmTypeProperty(newParent, this, save);
	    }
	
	/**
	 * Erzeugt das spezifische DSPropertyBase Objekt
	 * @return DSPropertyBase
	 */
	@Override
	public DSPropertyBase createDSObject() {
		return new DSAlarmTypeProperty(this.getName());
	}

	
	
	
	/**
	 * Prüft ob die Wrapper Klasse dem übergebenen Property Type entspricht
	 * @param propertyToLoad DSPropertyBase
	 */
	@Override
	public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        // propertyToLoad must not be null, because the error line reads its name. Any other DS
        // type is replaced by a fresh store object and false is returned, so this method never
        // leaves dsProperty null.
        if (propertyToLoad instanceof DSAlarmTypeProperty) {
            this.dsProperty = propertyToLoad;
            setOK = true;
        } else {
            this.dsProperty = createDSObject();
            System.err.println("DmAlarmTypeProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
	}

	/**
	 * Prüft ob das Property Änderungen beinhaltet
	 */
	@Override
	public boolean checkisModified() {
		return super.checkisModified();
	}
	
	/**
	 * Läd das DSPopertyBase in den DmPropertyBase
	 * @param property DSPropertyBase
	 */
	@Override
	protected Object load(DSPropertyBase property) {
		DmAlarmTypes specificDataType = null;
        boolean loadOK = false;
            // property must be a DSAlarmTypeProperty, or this cast throws ClassCastException.
            DSAlarmTypeProperty dsValueProperty = (DSAlarmTypeProperty) property;
            specificDataType = new DmAlarmTypes(dmProject, dsValueProperty.getDsAlarmTypesValue());
            loadOK = specificDataType.load();

            // A failed load yields null instead of a half-loaded value.
            if (loadOK == false) {
                this.printLoadError(this.getClass().getName());
                specificDataType = null;
            }
     
        return specificDataType;
	}

	/**
	 * Setzt den Wert
	 */
	@Override
    public void setValue(Object value) {
        super.setValue(value);
		
		
	}

 
	/**
	 * Erzeugt ein DSBase Objekt, welches anschliessend in der DataStore 
	 * persisiert wird
	 * @param dsBase	DSBase
	 * @param value	Auszleseender Wert
	 * @return DSBase zum speichern
	 */
	@Override
    protected DSBase save(DSPropertyBase dsBase, Object value) {

        // A missing store object is created, so the caller always gets one back.
        if (dsBase == null) {
            dsBase = createDSObject();
        }

        if (value != null) {
            // A non-null value of any other type leaves dsBase unchanged.
            if (value instanceof DmAlarmTypes) {
                DmAlarmTypes valueType = (DmAlarmTypes) value;
                DSAlarmTypeProperty dsProp = (DSAlarmTypeProperty) dsBase;

                // save() must return a DSAlarmTypesValue, or this cast throws.
                dsProp.setDsAlarmTypesValue((DSAlarmTypesValue) valueType.save());

            }
        } else {
            // A null value clears the stored value.
            dsBase.setValue(null);
        }

        return dsBase;
    }

}
