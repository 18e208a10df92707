/*
 * Handles properties whose values are simple types (text, numbers, flags, colors, dates) and a few
 * small reference types such as line attributes. Values are saved as text through
 * getPrimitiveStringValue, with name and data type, and are read back by parsing that text through
 * DmPropertyBase.getPrimitiveValue and then fixValue. Line attributes instead store an ID that is
 * resolved through the project's line attribute manager. setCurrentDefaultValue gives chosen
 * property names defaults taken from the project settings or fixed values. createDSObject picks
 * the DS class from the simple name of the data type class.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.DmLineAttribute;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.DSBitMaskProperty;
import org.dorvavik.datastorage.properties.complex.DSFontProperty;
import org.dorvavik.datastorage.properties.complex.DSVariableProperty;
import org.dorvavik.datastorage.properties.complex.border.DSBorderStateProfileProperty;
import org.dorvavik.datastorage.properties.primitiv.DSBoolProperty;
import org.dorvavik.datastorage.properties.primitiv.DSColorProperty;
import org.dorvavik.datastorage.properties.primitiv.DSECUProperty;
import org.dorvavik.datastorage.properties.primitiv.DSFloatProperty;
import org.dorvavik.datastorage.properties.primitiv.DSFontAttributeProperty;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;
import org.dorvavik.datastorage.properties.primitiv.DSLineAttributeProperty;
import org.dorvavik.datastorage.properties.primitiv.DSLongProperty;
import org.dorvavik.datastorage.properties.primitiv.DSStringProperty;
import org.dorvavik.datastorage.properties.primitiv.DSUIntProperty;
import org.dorvavik.utilities.AESAlgo;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class DmPrimitivProperty extends DmPropertyBase
{

	/**
	 * Day and month as two digits and a four-digit year, separated by dots; used for the "Date"
	 * data type.
	 */
	public static final String XML_DATE_FORMAT = "dd.MM.yyyy";

	/**
	 * Erzeugt euch eine String-Repräsentation des primitiven Typen
	 * @param value		Value der DmProperty
	 * @param dataType	DataType der Ziel DmProperty
	 * @return		String-Repräsentation des primitiven Types
	 */
	public static String getPrimitiveStringValue(final Object value, final String dataType)
	{
		// This literal text is the result for a null value and for any data type not listed below.
		String strValue = "null";

		switch (dataType)
		{
			case "String":
			case "int":
			case "uint":
			case "boolean":
			case "Boolean":
			case "CANIDMasks":
			case "Ecu":
			case "Owner":
			case "DataTypes":
            case "Variable":
				if (value != null)
				{
					strValue = value.toString();
				}
				break;
			case "Date":
				if (value != null)
				{
					final SimpleDateFormat dateFormat = new SimpleDateFormat(XML_DATE_FORMAT);
					strValue = dateFormat.format((Date) value);
				}
				break;
			// Written as hexadecimal with a "0x" prefix; Integer 255 gives "0xff", and a value of
			// any other class keeps the "null" text.
			case "Long":
				if (value != null)
				{
					try
					{
						if (value instanceof Integer)
						{
							strValue = "0x" + Integer.toHexString(((Integer) value).intValue());
						} else if (value instanceof Long)
						{
							strValue = "0x" + Long.toHexString(((Long) value).longValue());
						}
					} catch (final Exception ex)
					{
						SystemUtils.printStackTrace(ex, true);
					}
				}
				break;
			// Round-trips through the value's text, so an Integer 1 becomes "1.0"; text that is
			// not a number throws NumberFormatException.
			case "Float":
				if (value != null)
				{
					strValue = String.valueOf(Float.parseFloat(value.toString()));
				}
				break;
			case "Color":
				if (value != null && value instanceof Color)
				{
					strValue = CommonUtils.getColorHexString((Color) value);
				}
				break;
			// Unlike the cases above there is no null check here, so the value must be a
			// DmLineAttribute; its ID is written as decimal text.
			case "LineAttribute":
				final DmLineAttribute lineAttributeValue = (DmLineAttribute) value;
				strValue = lineAttributeValue.getID() + "";
				break;
		}

		return strValue;
	}

	/**
	 * Creates a copy of a primitive value; immutable values are shared, dates and colors are copied.
	 * @param value	Value to copy
	 * @return		Copied value or null for unknown types
	 */
	public static Object copyPrimtiveValue(final Object value)
	{
		// Unknown classes, Dimension for example, are logged and copied as null, so the copy
		// silently loses the value.
		Object copiedValue = null;

		if (value != null)
		{
			if (value instanceof String)
			{
				copiedValue = value;
			} else if (value instanceof Date)
			{
				final Date d = (Date) value;
				copiedValue = d.clone();
			} else if (value instanceof Integer)
			{
				copiedValue = (Integer) value;
			} else if (value instanceof Long)
			{
				copiedValue = (Long) value;
			} else if (value instanceof Boolean)
			{
				copiedValue = (Boolean) value;
			} else if (value instanceof Color)
			{
				final Color oldColor = (Color) value;
				// Keeps the alpha channel of the original color
				copiedValue = new Color(oldColor.getRGB(), true);
			} else if (value instanceof Float)
			{
				copiedValue = (Float) value;
			} else
			{
				System.err.println("DmPropertyBase::copyPrimitivValue()  ERROR => Unknown value: " + value);
			}
		}

		return copiedValue;
	}

	public DmPrimitivProperty(final ObjectPropertyInterface newParent, final DmPropertyBase other, final boolean save)
	{
		super(newParent, other, save);
	}

	public DmPrimitivProperty(	final DmPropertyDetails propDetails, final ObjectPropertyInterface parent,
								final DmProjekt project)
	{
		super(propDetails, parent, project);
		// Runs after the base constructor so the property is marked primitive once the base setup
		// is done.
		init();
	}

	private void init()
	{
		setIsPrimitive(true);
	}

	@Override
	protected Object setCurrentDefaultValue()
	{
		// Starts from the base default, then lets at most one branch of the name chain below
		// replace it.
		Object defaultValue = super.setCurrentDefaultValue();

		final String propertyName = getName();
			if(propertyName.equals("Number") && defaultValue instanceof String)
			{
				// The default of the text "Number" is the encrypted form of an empty string, not a
				// plain empty string. A numeric "Number" (layer number of a container) keeps its own.
				defaultValue = AESAlgo.encrypt("");
			}
			else if(propertyName.equals("Transparent Border Color") && dmProject.getDmProjectProperties() != null && dmProject.getDmProjectProperties().getDmObjectProperties() != null)
			{
				// Takes the current value of the project-level object property of the same name;
				// the earlier null checks guard only the chain leading to the object properties.
				defaultValue = dmProject.getDmProjectProperties().getDmObjectProperties().getDmProperty("Transparent Border Color").getPropertyValue();
			}
			else if(propertyName.equals("Send Value") && dmProject.getDmProjectProperties() != null && dmProject.getDmProjectProperties().getDmObjectProperties() != null)
			{
				defaultValue = dmProject.getDmProjectProperties().getDmObjectProperties().getDmProperty("Send Value").getPropertyValue();
			}
			else if((propertyName.equals("Type ID") || getName().equals("Sub Type ID")) && defaultValue == null)
			{
				defaultValue = -1;
			}
			else if(propertyName.equals("Temp Size"))
			{
				defaultValue = new Dimension(0, 0);
			}
			else if(propertyName.equals("Day Theme"))
			{
				// New objects take the default theme chosen in the toolbar.
				defaultValue = ThemeHandlerImpl.getDefault().getDefaultTheme();
			}
			else if(propertyName.equals("Night Theme"))
			{
				Object defaultThemeObject = null;
				if(dmProject.getDmProjectProperties() != null)
				{
					// The project's theme setting takes precedence. The fixed name applies only
					// when that setting is missing.
					defaultThemeObject = dmProject.getDmProjectProperties().getPropertyValue(propertyName);
				}
				if(defaultThemeObject != null)
				{
					defaultValue = defaultThemeObject.toString();
				}
				else
				{
					defaultValue = "modern_dark";
				}
			}
			else if(propertyName.equals("Enable Day/Night Mode"))
			{
				// Without project day/night settings the base default is kept.
				if(dmProject.getDmProjectProperties() != null && dmProject.getDmProjectProperties().getDmDayNightProperties() != null)
				{
					defaultValue = (Boolean)dmProject.getDmProjectProperties().getDmDayNightProperties().getPropertyValue("Enable Day/Night Mode");
				}
			}

		return defaultValue;
	}

	@Override
	public DmPropertyBase clone(final ObjectPropertyInterface newParent, final boolean save)
	{
		return new DmPrimitivProperty(newParent, this, save);
	}

	@Override
	public boolean setDsProperty(final DSPropertyBase propertyToLoad)
	{
		boolean setOK = false;
		// Any non-null DS property is accepted without a type check; for null a new one is
		// created, which can itself be null for some data types.
		if (propertyToLoad != null)
		{
			this.dsProperty = propertyToLoad;
			setOK = true;
		} else
		{
			this.dsProperty = createDSObject();
			System.err.println("DmFontAttributeProperty::setDSProperty()  ERROR => Could not set DSClass: " + this.getName());
		}
		return setOK;
	}

	@Override
	public DSPropertyBase createDSObject()
	{
		DSPropertyBase dsPropertyBase = null;
		// Chosen by the simple class name of the data type. The "CANIDMasks" data type holds
		// Integer values and shares the unsigned int DS type.
		switch (this.getDataTypeClass().getSimpleName())
		{
			case "String":
				dsPropertyBase = new DSStringProperty();
				break;
			case "int":
				dsPropertyBase = new DSIntProperty();
				break;
			case "Long":
				dsPropertyBase = new DSLongProperty();
				break;
			case "uint":
				dsPropertyBase = new DSUIntProperty();
				break;
			case "Float":
			case "float":
				dsPropertyBase = new DSFloatProperty();
				break;
			case "Boolean":
			case "boolean":
				dsPropertyBase = new DSBoolProperty();
				break;
			case "Color":
				dsPropertyBase = new DSColorProperty();
				break;
			case "Integer":
				dsPropertyBase = new DSUIntProperty();
				break;
			case "Ecu":
				dsPropertyBase = new DSECUProperty();
				break;
			case "FontAttribute":
				dsPropertyBase = new DSFontAttributeProperty();
				break;
            case "BorderStateProfile":
                dsPropertyBase = new DSBorderStateProfileProperty();
                break;
            case "Variable":
                dsPropertyBase = new DSVariableProperty();
                break;
			case "Font":
				dsPropertyBase = new DSFontProperty();
				break;
            case "BitMask":
                dsPropertyBase = new DSBitMaskProperty();
                break;
			case "DmLineAttribute":
				dsPropertyBase = new DSLineAttributeProperty();
				break;
            // No DS object exists for this type; unlike the default branch, nothing is logged.
            case "SizeType":
                dsPropertyBase = null;
                break;
            default:
				System.out.println("###### DmPrimitiveProperty::createDSObject()  ERROR => Could not find Class for Property-Type: "
						+ this.getDataTypeClass().getSimpleName());
				dsPropertyBase = null;
		}

		// Each DS property created here is named after this property.
		if (dsPropertyBase != null)
		{
			dsPropertyBase.setName(this.getName());
		}

		return dsPropertyBase;
	}

	@Override
	public boolean checkisModified()
	{
		return super.checkisModified();
	}

	@Override
	public String getFaceValue(final Object value)
	{
		String newFaceValue = super.getFaceValue(value);

		// Switches on the data type string, not on the class that createDSObject uses; other types
		// keep the base face value.
		switch (dataType)
		{
			case "Color":
				if (value != null && value instanceof Color)
				{
					final Color c = (Color) value;
					newFaceValue = "RGBA[" + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ", " + c.getAlpha() + "]";
				}
				break;
			case "int":
			case "Long":
				// Only Integer values are shown as hex, so a Long under these names keeps the base
				// face value.
				if ((getName().equals("Index") || getName().equals("SubIndex")) && value != null && (value instanceof Integer))
				{
					final Integer i = (Integer) value;
					newFaceValue = CommonUtils.convertToHexString(i.longValue(), true);
				}
				break;
		}

		return newFaceValue;
	}

	@Override
	public Object getValue()
	{
		return getPropertyValue();
	}

	@Override
	public void setValue(final Object t)
	{
		super.setValue(t);
	}

	@Override
	public boolean load()
	{
		return super.load();
	}

	private String getStringValue(final Object value)
	{
		return getPrimitiveStringValue(value, getDataType());
	}

	protected Object getPrimitiveValue(final String valueString)
	{
		return DmPropertyBase.getPrimitiveValue(valueString, getDataType());
	}

	@Override
	public Object copyValue(final Object value)
	{
		return copyPrimtiveValue(value);
	}

	@Override
	protected Object load(final DSPropertyBase dsProperty)
	{
		Object obj = null;

		// With a null DS property the value is null, but the Fit To Image Size check below still
		// runs.
		if (dsProperty != null)
		{
			if (dsProperty instanceof DSLineAttributeProperty)
			{
				obj = dmProject.getLineAttributeManager().getDmLineAttributeObject(((DSLineAttributeProperty) dsProperty).getId());
				// An ID the manager does not know falls back to the project's default line
				// attribute, so a stale reference never loads as null.
				if (obj == null)
				{
					final int defaultID = dmProject.getLineAttributeManager().getDefaultLineAttributeID();
					obj = dmProject.getLineAttributeManager().getDmLineAttributeObject(defaultID);
				}
			} else
			{
				final String valueToLoad = dsProperty.getValue();
				obj = getPrimitiveValue(valueToLoad);
				// Parsing comes first, so fixValue sees the typed value, for example a Long read
				// for Index.
				obj = fixValue(obj);
			}

		}
		checkFitToImageSize();
		return obj;
	}

	private void checkFitToImageSize()
	{
		// While this property depends on another, loading it always sets its state to false.
		if (getName().equals("Fit To Image Size") && (getDependency() != Dependency.None))
		{
			this.setState(false);
		}
	}

	/**
	 * Manche Properties wollen nach Änderungen des Datenmodells mit fixen, da wir z.B. den Index als int nutzen aber er als Long in der XML steht.
	 * @param value	Wert, der ggf. geändert werden soll
	 * @return		Geänderter Wert oder Originalwert
	 */
	private Object fixValue(final Object value)
	{
		Object newValue = value;
		final String name = getName();

		// An Index stored as Long 5 comes back as Integer 5, matching the int type the model uses.
		if (name.equals("Index") || name.equals("SubIndex"))
		{
			if (value instanceof Long)
			{
				final Long longValue = (Long) value;
				newValue = longValue.intValue();
			}
		} else if (name.equals("Mapping Variable Type"))
		{
			// The value must be a String here; any case of "integer" is renamed to "Length".
			final String type = (String) value;
			if (type.equalsIgnoreCase("Integer"))
			{
				newValue = "Length";
			}
		}

		return newValue;
	}

	@Override
	protected DSBase save(final DSPropertyBase dsBase, final Object value)
	{
		// A null value leaves the DS property untouched, so the previously saved text stays in
		// place.
		if ((dsBase != null) && (value != null))
		{
			final String valueString = getPrimitiveStringValue(value, getDataType());
			dsBase.setName(getName());
			dsBase.setType(getDataType());
			dsBase.setValue(valueString);
		}
		return dsBase;
	}

}
