package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DDOBitMaskType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSBitMask;
import org.dorvavik.datastorage.properties.complex.DSBitMaskProperty;

/**
 * Diese Klasse enthält alle Methoden die dieser Property Type
 * implementieren muss.
 * 
 *
 */
public class DmBitMaskProperty extends DmPropertyBase{

	/**
	 * Konstruktor zum inistalisieren der Property
	 * @param propDetails PropertyDetails
	 * @param parent ObjectPropertyInterface
	 * @param project DmProjekt
	 */
	public DmBitMaskProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project, null);
		
	}
	
	/**
	 * Konstruktor zum clonen eines Objektes
	 * @param newParent	neue Parentangabe
	 * @param other Objekt welches geclont werden soll
	 * @param save Flag, welches zeigt ob die Property auch dia SaveCall erzeugt werden soll
	 */
	public DmBitMaskProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
		
	}
	
	/**
	 * Clont ein Objekt des  Types DmPropertyBase 
	 * @param newParent	neue Parentangabe
	 * @param save Flag, welches zeigt ob die Property auch dia SaveCall erzeugt werden soll
	 * @return DmPropertyBase
	 */
	@Override
	public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
		// Goes through the copy constructor so the clone keeps the DmBitMaskProperty type.
		return new DmBitMaskProperty(newParent, this, save);
	    }
	
	/**
	 * Erzeugt das spezifische DSPropertyBase Objekt
	 * @return DSPropertyBase
	 */
	@Override
	public DSPropertyBase createDSObject() {
		return new DSBitMaskProperty(this.getName());
	}

	
	
	
	/**
	 * Prüft ob die Wrapper Klasse dem übergebenen Property Type entspricht
	 * @param propertyToLoad DSPropertyBase
	 */
	@Override
	public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        // propertyToLoad must not be null, because the error line reads its name. Any other DS
        // type is replaced by a fresh store object and false is returned.
        if (propertyToLoad instanceof DSBitMaskProperty) {
            this.dsProperty = propertyToLoad;
            setOK = true;
        } else {
            this.dsProperty = createDSObject();
            System.err.println("DmBitMaskProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;
	}
	
	/**
	 * Läd das DSPopertyBase in den DmPropertyBase
	 * @param property DSPropertyBase
	 */
	@Override
	protected Object load(DSPropertyBase property) {
		DDOBitMaskType specificDataType = null;
        boolean loadOK = false;
            // property must be a DSBitMaskProperty, or this cast throws ClassCastException.
            DSBitMaskProperty dsValueProperty = (DSBitMaskProperty) property;
            specificDataType = new DDOBitMaskType(dsValueProperty.getBitMask());
            loadOK = specificDataType.load();

            // A failed load yields null instead of a half-loaded mask.
            if (loadOK == false) {
                this.printLoadError(this.getClass().getName());
                specificDataType = null;
            }
     
        return specificDataType;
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
            // A non-null value of another type leaves dsBase unchanged.
            if (value instanceof DDOBitMaskType) {
                DDOBitMaskType valueType = (DDOBitMaskType) value;
                DSBitMaskProperty dsProp = (DSBitMaskProperty) dsBase;

                // save() must return a DSBitMask, or this cast throws.
                dsProp.setBitMask((DSBitMask) valueType.save());
            }
        } else {
            // A null value clears the stored mask.
            dsBase.setValue(null);
        }

        return dsBase;
	}

}
