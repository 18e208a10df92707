/*
 * Links a visibility setting either to a communication variable or to a bit in the project's
 * visibility configuration. A VisibilityBitType with index 0x2420 is resolved as visibility word
 * subIndex-3 plus the bit matching its bit mask, and any other index is resolved as a variable by
 * index and sub-index. load, setValue and save run checkWarning to set or clear a MissingObject
 * warning. load and setValue also add the parent object as a referrer of the resolved variable,
 * and setValue removes it from the old variable first. getFaceValue shows the resolved names.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.editor.VisibilityBitType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityBit;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmVisibilityWord;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSPropertyValue;
import org.dorvavik.datastorage.properties.complex.DSVisibilityBitProperty;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This class is responsible for handling of DmProperty for Visibility which is initialised with VisibilityBitType.
 * <br><br>
 */


public class DmVisibilityBitProperty extends DmPropertyBase
{
	public DmVisibilityBitProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project)
	{
		super(propDetails, parent, project, null);
	}

	public DmVisibilityBitProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save)
	{
		super(newParent, other, save);
	}

	@Override
	public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save)
	{
		return new DmVisibilityBitProperty(newParent, this, save);
	}

	@Override
	public DSPropertyBase createDSObject()
	{
		return new DSVisibilityBitProperty(getName());
	}

	@Override
	public boolean setDsProperty(DSPropertyBase propertyToLoad)
	{
		boolean setOK = false;

		if (propertyToLoad instanceof DSVisibilityBitProperty)
		{
			dsProperty = propertyToLoad;
			setOK = true;
		}
		else
		{
			dsProperty = createDSObject();
			System.err.println("DmVisibilityBitProperty::setDSProperty()  ERROR => Could not set DSClass: "+propertyToLoad.getName()+" Type: "+propertyToLoad.getType());
		}
		return setOK;
	}

	@Override
	public String getFaceValue(Object value)
	{
		// The base text is returned unchanged when the project is missing, the sub-index is -1, or
		// the word, bit or variable cannot be found.
		String newFaceValue = super.getFaceValue(value);

		VisibilityBitType visBit = (VisibilityBitType)value;

		if(visBit != null)
		{
			if(dmProject != null)
			{
				if(visBit.getSubIndex() != -1)
				{
					if(visBit.getIndex() == 0x2420)
					{
						// Words are numbered three below the sub-index, so sub-index 5 reads word
						// 2 and the text becomes the word's text, a colon and the bit name.
						DmVisibilityWord visWord = dmProject.getDmProjectProperties().getDmVisibilityConfiguration().getDmVisibilityWord(visBit.getSubIndex()-3);
						if(visWord != null)
						{
							DmVisibilityBit dmVisBit = visWord.getVisibilityBitByValue(visBit.getBitMask());
							if(dmVisBit != null)
							{
								newFaceValue = visWord.toString() + ":" + dmVisBit.getBitName();
							}
						}

					}
					else
					{
						//search in dcom variables
						Variable variable = dmProject.getCommManager().getVariableHandler().getVariable(visBit.getIndex(), visBit.getSubIndex());
						if (variable != null)
						{
							// For any index other than 0x2420 the face value is the variable's
							// name.
							newFaceValue = variable.getName();
						}
					}
				}
			}
		}
		return newFaceValue;
	}

	@Override
	public void setValue(Object value)
	{
		// Order matters: with a null argument the helpers read getValue, so unregistering must run
		// before super.setValue replaces the old value, and registering after it so the new
		// value's variable gains the parent object.
		unrgeisterReferingObject(null);
		super.setValue(value);	
		checkWarning((VisibilityBitType)value);
		registerReferingObject(null);
	}

	@Override
	protected Object load(DSPropertyBase dsProperty)
	{
		VisibilityBitType obj = null;

		if(dsProperty != null)
		{
			if(dsProperty instanceof DSVisibilityBitProperty)
			{
				DSVisibilityBitProperty dsVisObject = (DSVisibilityBitProperty)dsProperty;
		
				boolean loadOK = false;
				// A NumberFormatException from building or loading the type is printed and leaves
				// loadOK false, so the finally block returns null instead of a partly built
				// object.
				try
				{
					obj = new VisibilityBitType(dsVisObject.getDsValue());
					loadOK = obj.load();
					checkWarning(obj);
					// obj is passed explicitly so the value just read, not whatever getValue
					// returns, is registered.
					registerReferingObject(obj);
				}
				catch(final NumberFormatException ex)
				{
					SystemUtils.printStackTrace(ex, true);
				}
				finally
				{
					// set obj to null if load is not OK!
					if (!loadOK)
					{
						obj = null;
					}
				}
			}
		}
		return obj;
	}

	private void registerReferingObject(VisibilityBitType type)
	{
		updateReferingObject(type, true);
	}

	private void unrgeisterReferingObject(VisibilityBitType type)
	{
		updateReferingObject(type, false);
	}

	private void updateReferingObject(VisibilityBitType type, boolean register)
	{
		VisibilityBitType typeToCheck = type;
		
		// A null argument means the property's current value is used; if that is also null nothing
		// happens.
		if(typeToCheck == null)
		{
			// get visibility object from property
			typeToCheck = (VisibilityBitType)getValue();
		}
			
		if(typeToCheck != null)
		{
			VisibilityBitType visibilityType = typeToCheck;
			// Index 0x2420 entries point into the visibility configuration, not at a variable, so
			// they are never registered; a variable that cannot be found is skipped.
			if(visibilityType.getIndex() != 0x2420)
			{
				Variable variable = dmProject.getCommManager().getVariableHandler().getVariable(visibilityType.getIndex(), visibilityType.getSubIndex());
				if(variable != null)
				{
					if(register)
					{
						variable.addReferringObject(parentObject);
					}
					else
					{
						variable.deleteReferringObject(parentObject);
					}
				}
			}
		}
	}

	private void checkWarning(VisibilityBitType type)
	{
		String errorText = "";
		BaseObject.WarningType warning = BaseObject.WarningType.None;

		// No type, or index -1, means nothing is selected, so warning stays None and any earlier
		// warning is cleared below.
		if(type != null && type.getIndex() != -1) //warning only if a dcom Index is set
		{
			if(type.getIndex() != 0x2420)
			{
				//check if dcomVar exist
				Variable variable = dmProject.getCommManager().getVariableHandler().getVariable(type.getIndex(), type.getSubIndex());
				if(variable == null)
				{
					warning = BaseObject.WarningType.MissingObject;
					errorText = "Selected Variable [" + CommonUtils.convertToHexString(type.getIndex(), true) + ", " + CommonUtils.convertToHexString(type.getSubIndex(), true)+ "] does not exist!";
				}
			}
			else
			{
				//check if visibility exists in visibility model
				DmVisibilityWord visWord = dmProject.getDmProjectProperties().getDmVisibilityConfiguration().getDmVisibilityWord(type.getSubIndex()-3);
				// A missing word and a bit mask with no matching bit both give the same message.
				if(visWord == null)
				{
					errorText = "Invalid Visibility please check!";
					warning = BaseObject.WarningType.MissingObject;
				}
				else
				{
					DmVisibilityBit visBit = visWord.getVisibilityBitByValue(type.getBitMask());
					if(visBit == null)
					{
						errorText = "Invalid Visibility please check!";
						warning = BaseObject.WarningType.MissingObject;
					}
				}
			}
		}
		// The warning is written only when it changes, and the message only for a real warning, so
		// clearing to None does not touch the message.
		if(getWarningType() != warning)
		{
			if(warning != BaseObject.WarningType.None)
			{
				setWarningDisplayMessage(errorText);
			}
			setWarningType(warning);
		}
	}

	@Override
	protected DSBase save(DSPropertyBase dsPropertyBase, Object value)
	{
		if (dsPropertyBase != null)
		{
			DSVisibilityBitProperty dsVisProperty = (DSVisibilityBitProperty)dsPropertyBase;

			// Only single-value properties are written; otherwise, and when no storage object is
			// given, the argument is returned as is.
			if (isSingleValue())
			{
				if (value != null)
				{
					VisibilityBitType bitValue = (VisibilityBitType)value;
					dsVisProperty.setValueObject((DSPropertyValue)bitValue.save());

					checkWarning(bitValue);
				}
				else
				{
					// no value set null
					dsVisProperty.setValueObject(null);
					// Clearing the value also clears any warning, since checkWarning(null) yields
					// None.
					checkWarning(null);
				}
			}
		}
		return dsPropertyBase;
	}
}
