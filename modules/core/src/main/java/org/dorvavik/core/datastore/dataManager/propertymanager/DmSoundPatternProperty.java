/*
 * Moves a sound pattern value between the data manager and its data storage form. load wraps the
 * stored DSSoundPatternPropertyValue in a SoundPatternType and calls its load, and save writes
 * that type's save result back. getFaceValue renders the pattern as a bit string. setDsProperty
 * decides which storage object the property works on, and puts a fresh empty one in place when the
 * given object has the wrong type.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternProperty;
import org.dorvavik.datastorage.properties.complex.DSSoundPatternPropertyValue;

public class DmSoundPatternProperty extends DmPropertyBase
{

	public DmSoundPatternProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project)
	{
		super(propDetails, parent, project, null);
	}

	public DmSoundPatternProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save)
	{
		super(newParent, other, save);
	}

	@Override
	public DmSoundPatternProperty clone(ObjectPropertyInterface newParent, boolean save)
	{
		return new DmSoundPatternProperty(newParent, this, save);
	}

	@Override
	public DSSoundPatternProperty createDSObject()
	{
		return new DSSoundPatternProperty(getName());
	}

	@Override
	public boolean setDsProperty(DSPropertyBase propertyToLoad)
	{
		boolean setOK = false;

		if (propertyToLoad instanceof DSSoundPatternProperty)
		{
			dsProperty = propertyToLoad;
			setOK = true;
		}
		else
		{
			// A rejected input still leaves a usable storage object in place, but the method
			// returns false so callers can tell the given object was not taken.
			dsProperty = createDSObject();
			System.err.println("DmBitMaskProperty::setDSProperty()  ERROR => Could not set DSClass: "+propertyToLoad.getName()+" Type: "+propertyToLoad.getType());
		}

		return setOK;
	}

	@Override
	public String getFaceValue(Object value)
	{
		// The base text is kept only when value is null; any non-null value must be a
		// SoundPatternType or the cast throws ClassCastException.
		String newFaceValue = super.getFaceValue(value);

		if (value != null)
		{
			SoundPatternType soundPatternValue = (SoundPatternType)value; 
			boolean[] pattern = soundPatternValue.getPattern(); 
			
			newFaceValue = "";
			
			// Each array entry becomes one character in order, so {true, false, true} yields "101"
			// and an empty pattern yields "".
			for (int patternIndex = 0 ; patternIndex < pattern.length ; patternIndex++)
			{
				if (pattern[patternIndex])
				{
					newFaceValue += "1";
				}
				else
				{
					newFaceValue += "0";
				}
			}
		}

		return newFaceValue;
	}

	@Override
	protected Object load(DSPropertyBase property)
	{
		SoundPatternType specificDataType = null;

		boolean loadOK = false;

		DSSoundPatternProperty dsValueProperty = (DSSoundPatternProperty)property;

		if(dsValueProperty.getPropertyValue() != null)
		{
			specificDataType = new SoundPatternType(dsValueProperty.getPropertyValue());
			loadOK = specificDataType.load();
		}
		else
		{
			// An absent stored value counts as a successful load and yields null rather than an
			// error.
			loadOK = true;
		}
		if (!loadOK)
		{
			printLoadError(this.getClass().getName());
			specificDataType = null;
		}
		return specificDataType;
	}

	@Override
	protected DSBase save(DSPropertyBase dsPropertyBase, Object value)
	{
		
		if (dsPropertyBase == null)
		{
			// With no storage object given, a new one named after this property is created and
			// returned, so the result is never null.
			dsPropertyBase = createDSObject();
		}
		
		DSSoundPatternProperty dsSoundPatternProperty = (DSSoundPatternProperty)dsPropertyBase;
		
		if (value != null)
		{
			// A non-null value of any other type leaves the stored value untouched.
			if (value instanceof SoundPatternType)
			{
				SoundPatternType valueType = (SoundPatternType)value;
				
				DSSoundPatternProperty dsProp = (DSSoundPatternProperty)dsPropertyBase; 
				dsProp.setPropertyValue((DSSoundPatternPropertyValue) valueType.save());
			}
		}
		else
		{
			dsSoundPatternProperty.setPropertyValue(null);
		}
		
		return dsPropertyBase;
	}
}
