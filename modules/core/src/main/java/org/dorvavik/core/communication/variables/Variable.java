/*
 * Models one communication variable, addressed by index and sub-index, owned by an Owner and filed
 * under a group name, with its attributes kept as named dm properties. Constructors seed those
 * properties through initializeVariable, and load and save copy them between the property set and
 * a DSVariable storage object. User edits pass first through vetoableChange, which validates,
 * shows dialogs and vetoes. They then pass through propertyChange, which updates VariableHandler
 * maps, groups, owners, sub-index 0 companion variables, mapping checks and listeners. Both
 * handlers do nothing while the loading flag is set, and property visibility and editability are
 * recomputed from data type, owner, mapping state and index range.
 */
package org.dorvavik.core.communication.variables;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.sling.commons.json.JSONArray;
import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.openide.util.NbBundle;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.process.OwnerProcess;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.communication.variables.listener.VariableChangeListener;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPrimitivProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.communication.DSVariable;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Variables are managed in a Group and an Owner. Depending on the owner, some
 * of its attributes are hidden or disabled.
 *
 */
public class Variable extends AbstractCommunicationObject
		implements Cloneable, Comparable<Variable> {

	/**
	 * Supported Platforms property
	 */
	public static final String PROPERTY_SUPPORTED_PLATFORMS = "Supported Platforms";

	public enum DATA_TYPE {
		INTEGER, STRING
	}

	/**
	 * Storage type names returned by GetStorageType; the Data Type veto compares them with each
	 * referring object's template data type.
	 */
	public static final String DATA_TYPE_INTEGER = "Integer";
	public static final String DATA_TYPE_STRING = "String";

	/**
	 * RW = ReadWrite
	 */
	public static final String ACCESS_TYPE_RW = "RW";
	/**
	 * WO = Write Only
	 */
	public static final String ACCESS_TYPE_WO = "WO";
	/**
	 * RO = Read Only
	 */
	public static final String ACCESS_TYPE_RO = "RO";
	/**
	 * CONST = Constant
	 */
	public static final String ACCESS_TYPE_CONST = "Const";

	/**
	 * Name of standrad group.
	 */
	public static final String GROUP_DEFAULT = "Common";

	/**
	 * Defaul name for group consisting constants
	 */
	public static final String GROUP_CONSTANTS = "Constants";

	/**
	 * Name for pre-defined group containing all Dummy Variables
	 */
	public static final String GROUP_DUMMY_VARIABLES = "Dummy Variables";

	/**
	 * Default maximum length of string variables.
	 */
	public static final int DEFAULT_STRING_LENGTH = 8;

	/**
	 * Begin of min index for Pre-defined List
	 */
	public static final int MIN_INDEX_PREDEFINED = 0x2000;

	/**
	 * Begin of max index for Pre-defined List
	 */
	public static final int MAX_INDEX_PREDEFINED = 0x2eff;

	/**
	 * Begin of min index for ISO VT
	 */
	public static final int MIN_INDEX_ISO_VT = 0x2f00;

	/**
	 * Begin of max index for ISO VT
	 */
	public static final int MAX_INDEX_ISO_VT = 0x2fff;

	/**
	 * Begin of min index for user defined variables
	 */
	public static final int MIN_INDEX_USER_DEFINED = 0x3000;

	/**
	 * Begin of max index for user defined variables
	 */
	public static final int MAX_INDEX_USER_DEFINED = 0x5fff;

	/**
	 * Localized dialog texts and titles, looked up by key in displayErrorMsg and vetoableChange.
	 */
	private static final ResourceBundle BUNDLE_VARIABLE = NbBundle
			.getBundle("org/dorvavik/core/communication/variables/Bundle");

	// Counter for the IDs of the variables.
	private static int ID_COUNTER = 0;

	/**
	 * Only ID 2000 maps to String; every other ID, custom ones included, maps to Integer, so 1016
	 * gives "Integer". The Data Type veto uses this to find referring objects that would no longer
	 * fit.
	 */
	public static String GetStorageType(int dataTypeID) {
		String returnDataType = DATA_TYPE_INTEGER;
		if (dataTypeID == 2000) {
			returnDataType = DATA_TYPE_STRING;
		}
		return returnDataType;
	}

	/**
	 * Both bounds are inclusive: 0x2f00 and 0x2fff give true, 0x3000 gives false.
	 */
	public static boolean isIndexInISOVTRange(int index) {
		return index >= Variable.MIN_INDEX_ISO_VT
				&& index <= Variable.MAX_INDEX_ISO_VT;
	}

	/**
	 * A null listener is ignored; removing a listener that is not registered has no effect.
	 */
	public void removeVariableListener(VariableChangeListener listener) {
		if (listener != null) {
			variableListeners.remove(listener);
		}
	}

	/**
	 * The length argument is used both in the name and as the data type int representation, so
	 * length 8 yields "Constant_8" with data type 8. The variable belongs to the default owner at
	 * index 0, sub-index 0, and isNew false keeps it from being marked New.
	 */
	public static Variable createConstant(DmProjekt dmProjekt, int length) {
		int pclientID = dmProjekt.getCommManager().getDefaultOwner()
				.getID();
		Variable constVar = new Variable(dmProjekt,
				"Constant_" + length, GROUP_CONSTANTS, 0, 0, length, pclientID,
				ACCESS_TYPE_CONST, "Constant", false);
		return constVar;
	}

	/**
	 * Inclusive range 0x2000 to 0x2eff. The instance isPredefined() uses a different test (index
	 * above 0 and below 0x2f00), so index 0x1000 is false here but true there.
	 */
	public static boolean isPredefined(int index) {
		return index >= Variable.MIN_INDEX_PREDEFINED
				&& index <= Variable.MAX_INDEX_PREDEFINED;
	}

	/**
	 * Cached DataType resolved from the "Data Type" property's int representation through the comm
	 * handler. isInteger, the min/max helpers and setPropertiesForNewDataType dereference it, so
	 * it must be set before any of them run.
	 */
	protected DataType dataType;
	/**
	 * The name of the group as key.
	 */
	public String groupName;
	/**
	 * Flag is set to true after the importing of the variable list file if
	 * sub-index is 0.
	 */
	private boolean isSubIndex0ToolDefined;

	/**
	 * This arraylist contains the referring objects of the variable.
	 */
	private ArrayList<ObjectPropertyInterface> referringObjects;

	/**
	 * This HashMap contains all mapping objects referring to this variable.
	 */
	private HashMap<Integer, AbstractMappingObject> referringMappingObjects;

	/**
	 * The list of supported platforms.
	 */
	private ArrayList<String> supportedPlatforms;

	// This variable listeners is fired when some property is changed.
	private ArrayList<VariableChangeListener> variableListeners = new ArrayList<>();

	/**
	 * Taken from the static ID_COUNTER on every construction, copies included; it is not written
	 * to the DS object, so a reloaded variable gets a new value.
	 */
	private int id;

	/**
	 * Constructor for loading a Variable from the Datastorage Complete
	 * initialisation has to be done after the loading all Variables!
	 *
	 * @param dmProjekt
	 * @param dsVariable
	 */
	public Variable(DmProjekt dmProjekt, DSVariable dsVariable) {
		// initializeVariable fills placeholder values here ("New Variable", Common group, index 0,
		// data type 1016, owner 0, RW); load() later replaces them from the DS object.
		super(dmProjekt, ObjectHandlerImpl.getDefault().getDmPropertyTemplate(
				"Variable"), dsVariable);
		initializeVariable("New Variable",
				GROUP_DEFAULT, 0, 0, 1016, 0, ACCESS_TYPE_RW,
				"");
		this.setLoading(false);
	}

	/**
	 * Constructor for internal variable initialization.
	 *
	 * @param varName
	 * @param index
	 * @param subIndex
	 */
	public Variable(DmProjekt dmProjekt, final String varName,
			final int index, final int subIndex,
			final int ownerID) {
		// Delegates with the Common group, data type 1016, RW access and an empty description;
		// isNew defaults to true.
		this(dmProjekt, varName, Variable.GROUP_DEFAULT, index,
				subIndex, 1016, ownerID, Variable.ACCESS_TYPE_RW,
				"");
	}

	/**
	 * For manual creating of a Variable a complete initialization can be done
	 * with this constructor.
	 *
	 * @param varName
	 * @param groupName
	 * @param index
	 * @param subIndex
	 * @param ownerID
	 * @param accessType
	 * @param desc
	 */
	public Variable(DmProjekt dmProjekt, final String varName,
			final String groupName, final int index, final int subIndex,
			final int dataType, final int ownerID,
			final String accessType, final String desc) {
		// Passes isNew true, so a variable built this way is marked ModifiedType.New.
		this(dmProjekt, varName, groupName, index, subIndex, dataType,
				ownerID, accessType, desc, true);
	}

	/**
	 * For manual creating of a Variable a complete initialization can be done
	 * with this constructor.
	 *
	 * @param varName
	 * @param groupName
	 * @param index
	 * @param subIndex
	 * @param ownerID
	 * @param accessType
	 * @param desc
	 */
	public Variable(DmProjekt dmProjekt, final String varName,
			final String groupName, final int index, final int subIndex,
			final int dataType, final int ownerID,
			final String accessType, final String desc, boolean isNew) {
		// save() runs before the New marking, so the DS object receives the initial index, group,
		// owner and data type. Loading is switched off before updatePropertyStates so later edits
		// reach the change handlers.
		super(dmProjekt, ObjectHandlerImpl.getDefault().getDmPropertyTemplate(
				"Variable"));
		initializeVariable(varName, groupName, index, subIndex, dataType, ownerID,
				accessType, desc);
		this.save();
		if (isNew) {
			setModified(BaseObject.ModifiedType.New);
		}
		this.setLoading(false);
		updatePropertyStates();
	}

	/**
	 * Copy constructor
	 *
	 * @param other
	 */
	public Variable(Variable other) {
		// The copy receives a fresh ID and new referring-object and mapping collections holding
		// the same elements. Owner-dependent visibility is applied again: ECU properties show only
		// for CANopen owners, and Remanent is hidden for external owners.
		super(other);
		this.id = ID_COUNTER++;
		this.dataType = other.dataType;
		this.groupName = other.groupName;
		isSubIndex0ToolDefined = other.isSubIndex0ToolDefined;
		this.referringObjects = new ArrayList<>(
				other.referringObjects);
		this.referringMappingObjects = new HashMap<>(
				other.referringMappingObjects);
		// The platform list is assigned by reference, so the copy and the source share one list
		// and additions through either are seen by both.
		this.supportedPlatforms = other.supportedPlatforms;
		Owner owner = this.getOwner();
		if (owner != null) {
			boolean hideECUVariableProperties = true;
			if (owner.getProtocolName().equals("CANopen")) {
				hideECUVariableProperties = false;
			}
			this.setECUVariablesToHidden(hideECUVariableProperties);
			if (owner.isExternal()) {
				this.setRemanentPropertyToHidden(true);
			}
		}

		this.setLoading(false);
	}

	/**
	 * Owner is written first because getOwner() is read at the end. setDataType runs before the
	 * name and index because it resolves the cached DataType and resets min/max, lengths and
	 * visibility. getOwner() falls back to the default owner when the ID is unknown.
	 */
	private void initializeVariable(String varName, String groupName,
			int index, int subIndex, int dataType, int ownerID,
			String accessType, String desc) {
		this.id = ID_COUNTER++;
		this.groupName = groupName;
		isSubIndex0ToolDefined = false;
		this.referringObjects = new ArrayList<>();
		this.referringMappingObjects = new HashMap<>();
		this.supportedPlatforms = new ArrayList<>();
		this.setPropertyValueWrapper("Owner", ownerID);
		this.setPropertyValueWrapper("Description", desc);
		setDataType(dataType);
		setName(varName);
		setAccessType(accessType);
		setIndex(index);
		setSubIndex(subIndex);
		Owner owner = this.getOwner();
		// ECU index properties stay visible only for CANopen owners.
		if (!owner.getProtocolName().equals("CANopen")) {
			this.setECUVariablesToHidden(true);
		}
		// External owners start with Initialize Value As Invalid set and Remanent hidden and left
		// out of output.
		if (owner.isExternal()) {
			this.setPropertyValueWrapper("Initialize Value As Invalid", true);
			this.setRemanentPropertyToHidden(true);
		}
	}

	/**
	 * Returns the counter-based ID from the constructors, not a persisted identifier.
	 */
	@Override
	public int getID() {
		return id;
	}

	/**
	 * Left empty because the ID comes from ID_COUNTER in the constructors.
	 */
	@Override
	protected void generateUniqueID() {
	}

	/**
	 * Callers rely on the storage object being a DSVariable; any other type fails the cast.
	 */
	@Override
	public DSVariable getDsAbstractObject() {
		return (DSVariable) super.getDsAbstractObject();
	}

	/**
	 * A property state of true means editable, so each of these disablers passes the negated flag.
	 */
	public void setNamePropertyDisabled(boolean isTrue) {
		this.getDmProperty("Name")
				.setState(!isTrue);
	}

	public void setIndexPropertyDisabled(boolean isTrue) {
		this.getDmProperty("Index")
				.setState(!isTrue);
	}

	public void setSubIndexPropertyDisabled(boolean isTrue) {
		this.getDmProperty("SubIndex")
				.setState(!isTrue);
	}

	public void setOwnerPropertyDisabled(boolean isTrue) {
		this.getDmProperty("Owner")
				.setState(!isTrue);
	}

	/**
	 * Disabling the data type also disables the length property that belongs to it.
	 */
	public void setDataTypePropertyDisabled(boolean isTrue) {
		this.getDmProperty("Data Type")
				.setState(!isTrue);
		setMaxLengthPropertyDisabled(isTrue);
	}

	/**
	 * Data type 2000 uses the byte length, which follows the flag. For every other type the bit
	 * length is disabled whatever the flag is, in line with setAllPropertiesEnabled, which never
	 * enables it.
	 */
	public void setMaxLengthPropertyDisabled(boolean isTrue) {
		if (getDataType() == 2000) {
			this.getDmProperty(
					"Maximum Length(in bytes)")
					.setState(!isTrue);
		} else {
			this.getDmProperty(
					"Maximum Length(in bits)")
					.setState(false);
		}
	}

	public void setAccessTypePropertyDisabled(boolean isTrue) {
		this.getDmProperty(
				"Access Type").setState(
						!isTrue);
	}

	/**
	 * Hidden and saved-in-output are set as a pair, so a hidden Remanent is also left out of
	 * output.
	 */
	public void setRemanentPropertyToHidden(boolean isTrue) {
		this.getDmProperty(
				"Remanent")
				.setSavedInOutput(!isTrue);
		this.getDmProperty(
				"Remanent").setHidden(isTrue);
	}

	/**
	 * Writes straight to the dm property rather than through setPropertyValueWrapper, so the
	 * access-type normalization does not apply.
	 */
	public void setInitializeValueProperty(boolean isTrue) {
		this.getDmProperty(
				"Initialize Value As Invalid")
				.setValue(isTrue);
	}

	public void setRemanentValueProperty(boolean isTrue) {
		this.getDmProperty("Remanent")
				.setValue(isTrue);
	}

	/**
	 * Hides the property and drops it from output together, as with Remanent.
	 */
	public void setInitializeValueAsInvalidPropertyToHidden(boolean isTrue) {
		this.getDmProperty(
				"Initialize Value As Invalid").setHidden(
						isTrue);
		this.getDmProperty(
				"Initialize Value As Invalid")
				.setSavedInOutput(!isTrue);
	}

	/**
	 * Same hidden/output pairing for Force Writing.
	 */
	public void setForceWritingToHidden(boolean isTrue) {
		this.getDmProperty(
				"Force Writing").setHidden(
						isTrue);
		this.getDmProperty(
				"Force Writing")
				.setSavedInOutput(!isTrue);
	}

	/**
	 * Replaces min and max with the full range of the cached data type, discarding previous
	 * values.
	 */
	private void setDefaultMinMaxValues() {
		long minValue = this.dataType.getMinValue();
		long maxValue = this.dataType.getMaxValue();
		this.setPropertyValueWrapper(
				"Minimum Value", minValue);
		this.setPropertyValueWrapper(
				"Maximum Value", maxValue);
	}

	/**
	 * Each collection is emptied rather than set to null; the null checks cover fields that were
	 * never initialized.
	 */
	@Override
	public void cleanUp() {
		super.cleanUp();
		if (referringObjects != null) {
			referringObjects.clear();
		}
		if (referringMappingObjects != null) {
			referringMappingObjects.clear();
		}
		if (supportedPlatforms != null) {
			supportedPlatforms.clear();
		}
		if (variableListeners != null) {
			variableListeners.clear();
		}
	}

	/**
	 * Clamps the current min, max and default into the new type's range without reordering them.
	 * For a range of -128..127: an old min of -200 becomes -128, an old min of 200 becomes 127, an
	 * old max of 300 becomes 127, and a default of 50 stays 50.
	 */
	private void updateMinMaxAndDefaultValues() {
		long oldMinValue = this.getMinValue();
		long oldMaxValue = this.getMaxValue();
		long oldDefaultValue = this.getDefaultIntegerValue();
		long newMinValue = this.dataType.getMinValue();
		long newMaxValue = this.dataType.getMaxValue();
		long newMinValueToSet = oldMinValue;
		long newMaxValueToSet = oldMaxValue;
		long newDefaultValueToSet = oldDefaultValue;
		//Correct Min value
		if (oldMinValue < newMinValue) {
			newMinValueToSet = newMinValue;
		} else
			//Correct only if value > max of new datatype
			if (oldMinValue > newMaxValue) {
				newMinValueToSet = newMaxValue;
			}
		//Correct max value
		if (oldMaxValue > newMaxValue) {
			newMaxValueToSet = newMaxValue;
		} else
			//Correct only if value < min of new datatype
			if (oldMaxValue < newMinValue) {
				newMaxValueToSet = newMinValue;
			}
		if (oldDefaultValue > newMaxValue) {
			newDefaultValueToSet = newMaxValue;
		} else if (oldDefaultValue < newMinValue) {
			newDefaultValueToSet = newMinValue;
		}
		this.setPropertyValueWrapper(
				"Minimum Value", newMinValueToSet);
		this.setPropertyValueWrapper(
				"Maximum Value", newMaxValueToSet);
		this.setPropertyValueWrapper(
				"Default Integer Value",
				newDefaultValueToSet);
	}

	/**
	 * Set by JSON import for sub-index 0 entries and cleared when the variable's own sub-index
	 * changes to 0. While set, createUndoEdit records nothing.
	 */
	public boolean isSubIndex0ToolDefined() {
		return isSubIndex0ToolDefined;
	}

	public void setSubIndex0ToolDefined(boolean isToolDefined) {
		this.isSubIndex0ToolDefined = isToolDefined;
	}

	@Override
	public void setName(String newName) {
		this.setPropertyValueWrapper(
				"Name", newName);
	}

	/**
	 * The property is written before the field, but getParentGroup and isDummyVariable read the
	 * field, so both must stay in step.
	 */
	public void setGroupName(String newGroupName) {
		this.setPropertyValue("Group", newGroupName);
		groupName = newGroupName;
	}

	public void setOwner(int ownerId) {
		this.setPropertyValueWrapper(
				"Owner", ownerId);
	}

	public void setIndex(int newIndex) {
		this.setPropertyValueWrapper(
				"Index", newIndex);
	}

	public void setSubIndex(int newSubIndex) {
		this.setPropertyValueWrapper(
				"SubIndex", newSubIndex);
	}

	/**
	 * Adds this variable, then its parent group (null when groupName is not registered), then
	 * recurses into the owner when getParent() returns an ObjectPropertyInterface.
	 */
	@Override
	public void getObjectHierachy(ArrayList<ObjectPropertyInterface> hierarchyList) {
		hierarchyList.add(this);
		hierarchyList.add(this.getParentGroup());
		if (this.getParent() instanceof ObjectPropertyInterface) {
			ObjectPropertyInterface p = (ObjectPropertyInterface) this.getParent();
			p.getObjectHierachy(hierarchyList);
		}
	}

	/**
	 * Imports the Variable from the already split values of a CSV line.
	 *
	 * @param propertiesFromCSV
	 * @throws InvalidVariableException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public void importFromCSVLine(String[] propertiesFromCSV)
			throws InvalidVariableException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		ICommunicationHandler communicationManager = getComHandler();
		// Rebuilding the properties from the template discards every earlier value and state
		// before the CSV values are written.
		dmProperties = PropertyFactory.createAllDefaultProperties(this,
				propertyTemplate.getAllDmPropertyDetailsMap());

		Owner owne = communicationManager.getOwner(propertiesFromCSV[0]);
		this.setPropertyValue("Owner",
				owne.getID());
		// Sets the field directly; a missing group is created as not predefined, but the "Group"
		// property itself is not written.
		groupName = propertiesFromCSV[1];
		Group group = VariableHandler.getDefault(communicationManager)
				.getGroupManager().getGroup(groupName);
		if (group == null) {
			VariableHandler
					.getDefault(communicationManager).getGroupManager()
					.addGroup(groupName, false);
		}

		this.setPropertyValue("Name",
				propertiesFromCSV[2]);
		// Long.decode accepts decimal, 0x or # hex, and leading-zero octal, so "0x3000" and
		// "12288" give the same index.
		this.setPropertyValue("Index",
				Long.decode(propertiesFromCSV[4]));
		this.setPropertyValue("SubIndex",
				Long.decode(propertiesFromCSV[5]));
		this.setPropertyValue(
				"Description",
				propertiesFromCSV[3]);
		// Built from the storage type and length columns. The cached dataType must be assigned
		// before isInteger() below is called.
		int dataTypeIntRep = DataType.getDataTypeIntRep(
				propertiesFromCSV[6], Integer.parseInt(propertiesFromCSV[7]));
		// Set the data tpye of the newly added variable.
		dataType = project.getCommManager().getDataTypeByIntRep(
				dataTypeIntRep);
		this.setPropertyValue(
				"Data Type",
				dataTypeIntRep);
		// Upper-casing makes "rw" match ACCESS_TYPE_RW.
		this.setPropertyValue(
				"Access Type",
				propertiesFromCSV[8].toUpperCase());
		this.setPropertyValue("Remanent",
				Boolean.parseBoolean(propertiesFromCSV[9]));
		this.setPropertyValue(
				"Force Writing",
				Boolean.parseBoolean(propertiesFromCSV[10]));
		this.setPropertyValue("Minimum Value",
				Long.decode(propertiesFromCSV[11]));
		this.setPropertyValue("Maximum Value",
				Long.decode(propertiesFromCSV[12]));
		// Column 13 becomes the default string value or a decoded integer, and column 7 fills the
		// byte or the bit length. The other family is hidden and left out of output.
		if (!this.isInteger()) {
			this.setPropertyValue(
					"Default String Value",
					propertiesFromCSV[13]);
			this.getDmProperty(
					"Default Integer Value")
					.setHidden(true);
			this.getDmProperty(
					"Default Integer Value")
					.setSavedInOutput(false);
			this.getDmProperty(
					"Minimum Value").setHidden(
					true);
			this.getDmProperty(
					"Minimum Value")
					.setSavedInOutput(false);
			this.getDmProperty(
					"Maximum Value").setHidden(
					true);
			this.getDmProperty(
					"Maximum Value")
					.setSavedInOutput(false);
			this.setPropertyValue(
					"Maximum Length(in bytes)",
					Integer.parseInt(propertiesFromCSV[7]));
			this.getDmProperty(
					"Maximum Length(in bits)")
					.setHidden(true);
			this.getDmProperty(
					"Maximum Length(in bits)")
					.setSavedInOutput(false);
		} else {
			this.setPropertyValue(
					"Default Integer Value",
					Long.decode(propertiesFromCSV[13]));
			this.getDmProperty(
					"Default String Value")
					.setHidden(true);
			this.getDmProperty(
					"Default String Value")
					.setSavedInOutput(false);
			this.setPropertyValue(
					"Maximum Length(in bits)",
					Integer.parseInt(propertiesFromCSV[7]));
			this.getDmProperty(
					"Maximum Length(in bytes)")
					.setHidden(true);
			this.getDmProperty(
					"Maximum Length(in bytes)")
					.setSavedInOutput(false);
		}
		this.setPropertyValue(
				"Initialize Value As Invalid",
				Boolean.parseBoolean(propertiesFromCSV[14]));
		// Event properties are rebuilt from the template, dropping any earlier event assignments.
		eventProperties = new LinkedHashMap<>();
		eventProperties = XMLEventProperty
				.createAllDefaultEvents(this, propertyTemplate);

		// After a CSV import every property except Data Type is made non-editable.
		for (DmPropertyBase property : dmProperties.values()) {
			if (!property.getName().equalsIgnoreCase(
					"Data Type")) {
				property.setState(false);
			}
		}
	}

	/**
	 * Imports the Variables from a JSON object.
	 *
	 * @param owner
	 * @param group
	 * @param jsonObject
	 * @throws InvalidVariableException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws JSONException
	 */
	public void importFromJSON(String owner, String group, JSONObject jsonObject)
			throws InvalidVariableException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			JSONException {
		//TODO : add properties loop below for all properties for performance.
		this.setLoading(true);
		// Loading was switched on just above, so none of these writes trigger vetoableChange or
		// propertyChange.
		Owner o = getComHandler().getOwner(owner);
		this.setPropertyValue("Owner",
				o.getID());
		Group g = getComHandler().getVariableHandler().getGroupManager()
				.getGroup(group);
		// A missing group is created as predefined here, unlike the CSV import; setGroupName then
		// updates both the property and the field.
		if (g == null) {
			getComHandler().getVariableHandler().getGroupManager()
					.addGroup(group, true);
		}
		this.setGroupName(group);
		String name = (String) jsonObject.get("name");
		this.setPropertyValue("Name", name);

		// Going through String.valueOf lets both numeric JSON values and hex strings such as
		// "0x3000" decode.
		int index = Integer.decode(String.valueOf(jsonObject.get("index")));
		this.setPropertyValue("Index", index);

		int subIndex = Integer
				.decode(String.valueOf(jsonObject.get("subindex")));
		this.setPropertyValue("SubIndex",
				subIndex);
		// Sub-index 0 entries from JSON count as tool-defined, which suppresses their undo edits.
		if (subIndex == 0) {
			this.setSubIndex0ToolDefined(true);
		}
		String description = (String) jsonObject.get("purpose");
		this.setPropertyValue(
				"Description", description);

		// The "length" value is cast to int, so it must be an integer number in the JSON; any
		// other value type throws ClassCastException.
		int dataTypeIntRep = DataType.getDataTypeIntRep(
				String.valueOf(jsonObject.get("storage type")),
				(int) jsonObject.get("length"));
		// Set the data type of the newly added variable.
		dataType = project.getCommManager().getDataTypeByIntRep(
				dataTypeIntRep);
		this.setPropertyValue(
				"Data Type",
				dataTypeIntRep);
		// Set access type
		String readAccessType = String.valueOf(jsonObject.get("access type"))
				.toUpperCase();
		// "read/write" maps to RW and "readonly" to RO; any other text, write-only included, also
		// maps to RO.
		String convertedAccessType = "";
		if (readAccessType.equalsIgnoreCase("read/write")) {
			convertedAccessType = ACCESS_TYPE_RW;
		} else if (readAccessType.equalsIgnoreCase("readonly")) {
			convertedAccessType = ACCESS_TYPE_RO;
		} else {
			convertedAccessType = ACCESS_TYPE_RO;
		}
		// Set Supported platforms.
		JSONArray supportedPlatformsTmp = jsonObject.getJSONArray("supported platforms");
		// Platforms are appended to the existing list, so repeated imports into the same instance
		// accumulate entries.
		for (int i = 0; i < supportedPlatformsTmp.length(); i++) {
			supportedPlatforms.add(supportedPlatformsTmp.getString(i));
		}
		this.setPropertyValue(
				"Access Type",
				convertedAccessType);
		// Set engineering values
		this.setPropertyValue("Remanent",
				jsonObject.get("remanent"));
		this.setPropertyValue(
				"Force Writing",
				jsonObject.get("force writing"));
		this.setPropertyValue("Minimum Value",
				Long.decode(String.valueOf(jsonObject.get("min value"))));
		this.setPropertyValue("Maximum Value",
				Long.decode(String.valueOf(jsonObject.get("max value"))));
		// Properties are not rebuilt here, so the string branch explicitly shows and saves the
		// string fields and byte length in addition to hiding the integer ones.
		if (!this.isInteger()) {
			this.setPropertyValue(
					"Default String Value",
					jsonObject.get("default string value"));
			this.getDmProperty(
					"Default Integer Value")
					.setHidden(true);
			this.getDmProperty(
					"Default Integer Value")
					.setSavedInOutput(false);
			this.getDmProperty(
					"Default String Value")
					.setHidden(false);
			this.getDmProperty(
					"Default String Value")
					.setSavedInOutput(true);
			this.getDmProperty(
					"Minimum Value").setHidden(
					true);
			this.getDmProperty(
					"Minimum Value")
					.setSavedInOutput(false);
			this.getDmProperty(
					"Maximum Value").setHidden(
					true);
			this.getDmProperty(
					"Maximum Value")
					.setSavedInOutput(false);
			this.setPropertyValue(
					"Maximum Length(in bytes)",
					jsonObject.get("length"));
			this.getDmProperty(
					"Maximum Length(in bytes)")
					.setHidden(false);
			this.getDmProperty(
					"Maximum Length(in bytes)")
					.setSavedInOutput(true);
			this.getDmProperty(
					"Maximum Length(in bits)")
					.setHidden(true);
			this.getDmProperty(
					"Maximum Length(in bits)")
					.setSavedInOutput(false);
		} else {
			this.setPropertyValue(
					"Default Integer Value",
					Long.decode(String.valueOf(jsonObject.get("default int value"))));
			this.getDmProperty(
					"Default String Value")
					.setHidden(true);
			this.getDmProperty(
					"Default String Value")
					.setSavedInOutput(false);
			this.setPropertyValue(
					"Maximum Length(in bits)",
					jsonObject.get("length"));
			this.getDmProperty(
					"Maximum Length(in bytes)")
					.setHidden(true);
			this.getDmProperty(
					"Maximum Length(in bytes)")
					.setSavedInOutput(false);
		}
		this.setPropertyValue(
				"Initialize Value As Invalid",
				jsonObject.get("initialize as invalid"));
		// Only Data Type is locked; other properties keep their current state. Loading is then
		// switched off again.
		this.dmProperties.get("Data Type").setState(false);
		this.setLoading(false);
	}

	/**
	 * @return true if index is greater than 0 and lower than
	 *         {@link #MIN_INDEX_ISO_VT}.
	 */
	public boolean isPredefined() {
		// Example: index 0x2000 gives true, while 0, 0x2f00 and 0x3000 give false.
		boolean isPredefind = false;
		int index = getIndex();
		isPredefind = index > 0x00 && index < MIN_INDEX_ISO_VT;
		return isPredefind;
	}

	/**
	 * Returns 0 when the property is missing or does not hold a Number.
	 */
	public int getIndex() {
		int index = 0;
		Object indexObject = this.getPropertyValueWrapper(
				"Index");
		if (indexObject != null && indexObject instanceof Number) {
			index = ((Number) indexObject).intValue();
		}
		return index;
	}

	/**
	 * Has no null guard, unlike getIndex, so a missing SubIndex value throws NullPointerException.
	 */
	public int getSubIndex() {
		return ((Number) this.getPropertyValueWrapper(
				"SubIndex")).intValue();
	}

	/**
	 * Notifies the node listeners.
	 */
	@Override
	public void refreshAllProperties() {
		// Only notifies node listeners; property values themselves are not reloaded.
		this.fireNodeNotifyListeners();
	}

	@Override
	public String toString() {
		// Tree and list displays therefore show the variable name.
		return this.getVariableName();
	}

	/**
	 * Returns "" when no Name property exists.
	 */
	public String getVariableName() {
		String variableName = "";
		final DmPropertyBase nameProperty = this
				.getDmProperty("Name");
		if (nameProperty != null) {
			variableName = (String) nameProperty.getValue();
		}
		return variableName;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Returns "" when no access type is set.
	 */
	public String getAccessType() {
		String accessType = "";
		Object accessTypeTmp = this.getPropertyValueWrapper(
				"Access Type");
		if (accessTypeTmp != null) {
			accessType = accessTypeTmp.toString();
		}
		return accessType;
	}

	/**
	 * Returns -1 when no owner is set; a stored value must be an Integer for the cast.
	 */
	public int getOwnerID() {
		int ownerID = -1;
		Object ownerIDtmp = this.getPropertyValueWrapper(
				"Owner");
		if (ownerIDtmp != null) {
			ownerID = (Integer) ownerIDtmp;
		}
		return ownerID;
	}

	/**
	 * Returns "" when no owner ID is set; otherwise the comm handler resolves the name.
	 */
	public String getOwnerName() {
		String ownerName = "";
		Object ownerIDtmp = this.getPropertyValueWrapper(
				"Owner");
		if (ownerIDtmp != null) {
			int ownerID = (Integer) ownerIDtmp;
			ownerName = getComHandler().getOwnerName(ownerID);
		}
		return ownerName;
	}

	/**
	 * An unknown ID, including -1, falls back to the default owner.
	 */
	public Owner getOwner() {
		int ownerID = this.getOwnerID();
		Owner owner = getComHandler().getOwner(ownerID);
		if (owner == null) {
			owner = getComHandler().getDefaultOwner();
		}
		return owner;
	}

	/**
	 * @return <code>true</code> if the variables owner is an internal
	 *         owner process.
	 */
	public boolean isInternal() {
		// Has no default-owner fallback, so an unknown ID gives false.
		int ownerID = this.getOwnerID();
		Owner owner = getComHandler().getOwner(ownerID);
		return owner instanceof OwnerProcess;
	}

	/**
	 * Add an object reference that this variable is assigned to.
	 *
	 * @param object : instance of ObjectPropertyInterface.
	 */
	public void addReferringObject(ObjectPropertyInterface object) {
		// Duplicates, as judged by equals, are skipped.
		if (!referringObjects.contains(object)) {
			referringObjects.add(object);
		}
	}

	public boolean isReferringObject(AbstractSingularObject copiedObject) {
		return referringObjects.contains(copiedObject);
	}

	/**
	 * Keyed by mapping ID, so a mapping with the same ID replaces the earlier one. Refreshing the
	 * states locks the data type and access type of a mapped variable.
	 */
	public void addMappingObject(AbstractMappingObject object) {
		referringMappingObjects.put(object.getID(), object);
		this.updatePropertyStates();
	}

	/**
	 * States are refreshed only when the ID was actually present.
	 */
	public void deleteMappingObject(AbstractMappingObject object) {
		boolean existingMappingObject = false;
		if (referringMappingObjects.containsKey(object.getID())) {
			existingMappingObject = true;
		}
		referringMappingObjects.remove(Integer.valueOf(object.getID()));
		if (existingMappingObject) {
			this.updatePropertyStates();
		}
	}

	public void deleteAllMappingObjects() {
		referringMappingObjects.clear();
		this.updatePropertyStates();
	}

	/**
	 * Removes a referring object of the variable.
	 *
	 * @param object : instance of ObjectPropertyInterface.
	 */
	public void deleteReferringObject(ObjectPropertyInterface object) {
		referringObjects.remove(object);
	}

	/**
	 * @return the list of objects containing the variable.
	 */
	public List<ObjectPropertyInterface> getReferringObjects() {
		return referringObjects;
	}

	/**
	 * @return the list of mapping objects containing the variable.
	 */
	public HashMap<Integer, AbstractMappingObject> getMappingObjects() {
		return referringMappingObjects;
	}

	/**
	 * @return true if the variable is mapped in at least one mapping object.
	 */
	public boolean hasMappingObjects() {
		return !referringMappingObjects.isEmpty();
	}

	/**
	 * Delete Variable Reference from the referring Object.
	 */
	public void deleteVariableFromRefObjects() {
		// The last entry is taken each time and removed before variableRemoved is called, so a
		// callback that deletes this reference again finds it already gone.
		ObjectPropertyInterface referringObj;
		while (!referringObjects.isEmpty()) {
			referringObj = referringObjects.get(referringObjects.size() - 1);
			if (referringObj != null) {
				deleteReferringObject(referringObj);
				referringObj.variableRemoved(this.getIndex(),
						this.getSubIndex());
			}
		}

	}

	/**
	 * @return true if variable is assigned to other objects.
	 */
	public boolean isVariableIsAssigned() {
		// Checks the referring objects list, unlike isVariableAssigned, which checks
		// event-property assignments.
		return !referringObjects.isEmpty();
	}

	/**
	 * The combined key is used for handler lookups and for equals().
	 */
	public int getCombinedKey() {
		return VariableHandler.calculateCombinedKey(getIndex(), getSubIndex());
	}

	/**
	 * The stored value is unboxed by the cast, so a missing Data Type throws NullPointerException.
	 */
	public int getDataType() {
		int propDataType = 0x00;
		propDataType = (int) this.getPropertyValue(
				"Data Type");
		return propDataType;
	}

	/**
	 * The result is always in bits: a string variable with 8 bytes gives 64.
	 */
	public int getMaxLength() {
		if (isInteger()) {
			return (int) this
					.getPropertyValueWrapper(
							"Maximum Length(in bits)");
		} else {
			int lengthInBytes = (int) this
					.getPropertyValueWrapper(
							"Maximum Length(in bytes)");
			return lengthInBytes * 8;
		}
	}

	/**
	 * Returns "" without a comm handler. For an int representation the handler does not know,
	 * values above 1000 lose 1000 and get "SIGNED", then the remainder modulo 0x41 is appended:
	 * 1016 gives "SIGNED16" and 16 gives "UNSIGNED16".
	 */
	public String getDatatTypeName() {
		String dataTypeName = "";
		if (getComHandler() != null) {
			int dataTypeIntRep = this.getDataType();
			DataType tmpDataType = getComHandler()
					.getDataTypeByIntRep(dataTypeIntRep);
			if (tmpDataType != null) {
				dataTypeName = tmpDataType.getName();
			} else {
				if (dataTypeIntRep > 1000) {
					dataTypeIntRep -= 1000;
					dataTypeName = "SIGNED";
				} else {
					dataTypeName = "UNSIGNED";
				}
				dataTypeName += dataTypeIntRep % 0x41;
			}
		}
		return dataTypeName;
	}

	public ICommunicationHandler getComHandler() {
		return project != null ? project.getCommManager() : null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Load and import run with loading set, so their setters skip every side effect below.
		if (!this.isLoading()) {
			ICommunicationHandler communicationManager = getComHandler();
			final VariableHandler varHandler = communicationManager
					.getVariableHandler();
			String propertyName = evt.getPropertyName();
			// For an event property, the variable referenced by the new action gets this object as
			// a referring object, and the variable from the old action drops it. Every null link
			// in the new value's chain only removes the old reference.
			XMLEventProperty eventProperty = eventProperties.get(propertyName);
			if (eventProperty != null) {
				XMLEventActionMap newValue = (XMLEventActionMap) evt
						.getNewValue();
				if (newValue != null) {
					XMLAction newActionValue = newValue.getXMLAction();
					if (newActionValue != null) {
						DmPropertyBase actionProperty = newActionValue
								.getDmProperty("Variable");
						if (actionProperty != null) {
							VariableType xmlVariabletype = (VariableType) actionProperty
									.getValue();
							if (xmlVariabletype != null) {
								this.removeOldVariableFromAction(evt);
								Variable var = xmlVariabletype.getVariable();
								if (var != null) {
									var.addReferringObject(this);
								}
							} else {
								this.removeOldVariableFromAction(evt);
							}
						} else {
							this.removeOldVariableFromAction(evt);
						}
					} else {
						this.removeOldVariableFromAction(evt);
					}
				} else {
					this.removeOldVariableFromAction(evt);
				}
			}
			// After a rename, each mapping object looks up its variable mapping by the new name
			// and refreshes that tree node.
			if (evt.getPropertyName().equals(
					"Name")) {
				String oldVarName = (String) evt.getOldValue();
				for (AbstractMappingObject mappingObject : this
						.getMappingObjects().values()) {
					AbstractVariableMapping varMapping = mappingObject
							.getVariableMapping((String) evt.getNewValue());
					if (varMapping != null
							&& varMapping.getTreeNode() != null) {
						varMapping.getTreeNode().updateNode();
					}
				}

			} else if (evt.getPropertyName().equals(
					"Group")) {
				String groupValue = evt.getNewValue().toString();
				// oldGroup must be read before groupName changes, since getParentGroup looks the
				// group up by groupName. A renamed group is found only by its new name.
				Group oldGroup = getParentGroup() != null ? getParentGroup() : project.getCommManager()
						.getVariableHandler().getGroupManager().getGroup(groupValue);
				groupName = groupValue;
				// A name that is not unique means the group already exists, so old group, new
				// group and owner are refreshed. Otherwise the group is created first and then the
				// refreshes run.
				if (!project.getCommManager().getVariableHandler()
						.getGroupManager().ifGroupNameUnique(groupValue)) {
					Group newGroup = project.getCommManager()
							.getVariableHandler().getGroupManager()
							.getGroup(groupValue);
					oldGroup.fireChildrenChanged();
					oldGroup.updateNode(getOwnerID());
					newGroup.fireChildrenChanged();
					this.getOwner().fireChildrenChanged();
					newGroup.updateNode(getOwnerID());
				} else {
					project.getCommManager().getVariableHandler()
							.getGroupManager().addGroup(groupValue, false);
					getParentGroup().fireChildrenChanged();
					oldGroup.fireChildrenChanged();
					this.getOwner().fireChildrenChanged();
				}
				groupName = evt.getNewValue().toString();
			} else if (eventProperties.containsKey(evt.getPropertyName())) {
				// Event properties are handled above
			} else if (evt.getPropertyName().equals(
					"Access Type")) {
				// Non-external owners show Remanent only for RW access; external owners keep it
				// hidden whatever the access type is.
				if (!communicationManager.getOwner(this.getOwnerID())
						.isExternal()) {
					if (evt.getNewValue().toString()
							.equalsIgnoreCase(ACCESS_TYPE_RW)) {
						this.setRemanentPropertyToHidden(false);
					} else {
						this.setRemanentPropertyToHidden(true);
					}
				}
			} else if (evt.getPropertyName().equals(
					"Index")) {
				// With a non-zero sub-index, the new index gets a sub-index 0 variable, created or
				// updated. Under the old index, a lone remaining variable is removed and otherwise
				// its sub-index 0 entry is updated.
				int index = (int) evt.getNewValue();
				int subIndex = (int) this.getPropertyValueWrapper(
						"SubIndex");
				int oldIndex = (int) evt.getOldValue();
				if (subIndex != 0) {
					Variable subIndex0Var = varHandler.getSubIndex0Variable(
							index);
					if (subIndex0Var == null) {
						subIndex0Var = varHandler
								.createSubIndex0Variable(index, subIndex);
						varHandler.addVariable(subIndex0Var, false);
					} else {
						varHandler.updateSubIndex0Variable(index);
					}
					// Update the old
					ArrayList<Variable> oldIndexRecord = varHandler
							.getAllVariablesByIndex(oldIndex);
					if (oldIndexRecord.size() == 1) {
						varHandler.removeVariable(oldIndexRecord.get(0));
					} else {
						varHandler.updateSubIndex0Variable(oldIndex);
					}
				}
				// The property already holds the new value here, so the handler map is re-keyed
				// only when the index really moved.
				if (this.getIndex() != oldIndex) {
					varHandler.updateVariableMap(oldIndex, subIndex, index,
							subIndex);
				}
			} else if (evt.getPropertyName().equals(
					"SubIndex")) {
				int index = (int) this.getPropertyValueWrapper(
						"Index");
				int newSubIndex = (int) evt.getNewValue();
				int oldSubIndex = (int) evt.getOldValue();
				// Three cases: changing to 0 clears the tool-defined flag; leaving 0 creates a
				// sub-index 0 companion and registers both it and this variable; any other change
				// updates the companion.
				if (newSubIndex == 0) {
					this.setSubIndex0ToolDefined(false);
				} else if (oldSubIndex == 0) {
					// Create the sub-index 0 variable for the index
					Variable subIndex0Var = varHandler
							.createSubIndex0Variable(index, newSubIndex);
					varHandler.addVariable(subIndex0Var, false);
					varHandler.addVariable(this, false);
				} else {
					// Update the old index storage
					varHandler.updateSubIndex0Variable(index);
				}
				// A move away from 0 is skipped here because the addVariable calls above already
				// registered the variable under its new key.
				if (this.getSubIndex() != oldSubIndex && oldSubIndex != 0) {
					varHandler.updateVariableMap(index, oldSubIndex, index,
							newSubIndex);
				}
			} else if (evt.getPropertyName().equals(
					"Data Type")) {
				// Update new data type in current instance
				int newDataType = (int) evt.getNewValue();
				// The cache is updated and an undo edit recorded before setDataType resets min/max
				// to the full type range and recomputes lengths and visibility.
				dataType = communicationManager.getDataTypeByIntRep(
						newDataType);
				// UndoRedo manager is invoked here with datatype property name
				GroupEdit dataTypeUndoEdit = new GroupEdit(
						"Data Type", this);
				UndoRedoManager.getDefault(project).addEdit(dataTypeUndoEdit);
				setDataType(newDataType, true);
			} else if (evt.getPropertyName().equals(
					"Owner")) {
				// Internal owners show Remanent and hide ECU fields; external owners hide Remanent
				// and show ECU fields only for CANopen. In both cases Initialize Value As Invalid
				// is written back with its current value.
				int newOwnerID = (int) evt.getNewValue();
				Owner newOwner = communicationManager
						.getOwner(newOwnerID);
				if (newOwner != null) {
					// Assigning to appropriate owner
					varHandler.addToOwnerToVariableMap(this);
					newOwner.fireChildrenChanged();
					if (!newOwner.isExternal()) {
						this.setRemanentPropertyToHidden(false);
						boolean initializeVal = (boolean) this
								.getDmProperty(
										"Initialize Value As Invalid")
								.getPropertyValue();
						this.setInitializeValueProperty(initializeVal);
						this.setECUVariablesToHidden(true);

					} else {
						if (newOwner.getProtocolName().equals("CANopen")) {
							this.setECUVariablesToHidden(false);
						} else {
							this.setECUVariablesToHidden(true);
						}
						this.setRemanentPropertyToHidden(true);
						boolean initializeVal = (boolean) this
								.getDmProperty(
										"Initialize Value As Invalid")
								.getPropertyValue();
						this.setInitializeValueProperty(initializeVal);

					}
				}
				if (this.getParentGroup() != null) {
					this.getParentGroup().fireChildrenChanged();
				}

				// The old owner mapping is removed, and the old owner is refreshed and, when it is
				// a BaseOwnerObject, rechecks its modified state.
				if (evt.getOldValue() != null) {
					int oldOwnerID = (int) evt.getOldValue();
					varHandler.removeFromOwnerToVariableMap(this,
							oldOwnerID);

					Owner oldOwner = communicationManager
							.getOwner(oldOwnerID);
					if (oldOwner != null) {
						oldOwner.fireChildrenChanged();
						getParentGroup().updateNode(oldOwnerID);
					}
					if (oldOwner != null
							&& oldOwner instanceof BaseOwnerObject) {
						BaseOwnerObject oldBaseOwner = (BaseOwnerObject) oldOwner;
						oldBaseOwner.checkIsModified();
					}
				}
			} else if (evt.getPropertyName().equals(
					"Remanent")) {
				boolean isRemanent = (boolean) this.getDmProperty(
						"Remanent")
						.getValue();
				// Remanent and Initialize Value As Invalid exclude each other, so turning Remanent
				// on clears the other flag.
				if (isRemanent) {
					this.getDmProperty(
							"Initialize Value As Invalid")
							.setValue(false);
				}
			} else if (evt.getPropertyName().equals(
					"Initialize Value As Invalid")) {
				boolean isInitAsInvalid = (boolean) this.getDmProperty(
						"Initialize Value As Invalid")
						.getValue();
				int ownerID = (int) this
						.getDmProperty(
								"Owner")
						.getValue();
				Owner owner = communicationManager.getOwner(ownerID);
				// External owners keep Remanent hidden and false. Internal owners show it, reset
				// it to false and make it editable only while Initialize Value As Invalid is off.
				// With no owner, nothing changes.
				if (owner != null && owner.isExternal()) {
					this.setRemanentPropertyToHidden(true);
					setRemanentValueProperty(false);
				} else {
					if (owner != null && !owner.isExternal()) {
						if (isInitAsInvalid) {
							setRemanentPropertyToHidden(false);
							setRemanentValueProperty(false);
							this.getDmProperty(
									"Remanent")
									.setState(false);
						} else {
							setRemanentPropertyToHidden(false);
							setRemanentValueProperty(false);
							this.getDmProperty(
									"Remanent")
									.setState(true);
						}

					}
				}
			} else if (evt.getPropertyName().equals(
					"Maximum Length(in bytes)")) {
				// Truncates the default string to the new byte length: "ABCDEFGHIJ" with a new
				// maximum of 8 becomes "ABCDEFGH".
				int newMaxLength = (int) evt.getNewValue();
				String defaultStringValue = (String) this
						.getPropertyValueWrapper(
								"Default String Value");
				int defaultStringLength = defaultStringValue.length();
				if (newMaxLength < defaultStringLength) {
					defaultStringValue = defaultStringValue
							.substring(0, newMaxLength);
					this.setPropertyValue(
							"Default String Value",
							defaultStringValue);
				}

			}

			// Runs after the specific branches, so listeners, mapping validity checks and the
			// handler's modified check all see the updated state.
			super.propertyChange(evt);
			this.fireVariableListeners();
			for (AbstractMappingObject currentMO : referringMappingObjects
					.values()) {
				currentMO.checkMappingValid();
			}
			this.getComHandler().getVariableHandler().checkIsModified();
		}
	}

	/**
	 * Tool-defined sub-index 0 variables are created and removed by the handler, so their edits do
	 * not enter the undo history.
	 */
	@Override
	protected void createUndoEdit(PropertyChangeEvent evt) {
		// No undo edits for tool defined sub-index 0 variables
		if (!this.isSubIndex0ToolDefined()) {
			super.createUndoEdit(evt);
		}
	}

	/**
	 * Removes this object from the referring objects of the variable assigned
	 * in the old action of the event.
	 *
	 * @param evt
	 */
	private void removeOldVariableFromAction(PropertyChangeEvent evt) {
		// Any null link in the old value's chain simply ends the walk without changes.
		XMLEventActionMap oldEventActionMap = (XMLEventActionMap) evt
				.getOldValue();
		if (oldEventActionMap != null) {
			XMLAction oldXmlAction = oldEventActionMap.getXMLAction();
			if (oldXmlAction != null) {
				DmPropertyBase oldActionProperty = oldXmlAction
						.getDmProperty("Variable");
				if (oldActionProperty != null) {
					VariableType oldXmlVariabletype = (VariableType) oldActionProperty
							.getValue();
					if (oldXmlVariabletype != null) {
						Variable oldVar = oldXmlVariabletype.getVariable();
						if (oldVar != null) {
							oldVar.deleteReferringObject(this);
						}
					}
				}
			}
		}
	}

	public boolean isVariableAssigned() {
		boolean isAssigned = false;
		// The loop does not stop at the first hit. If eventProperties is null,
		// getAllEventProperties returns null and the loop throws NullPointerException.
		for (final XMLEventProperty arrEventPropertie : getAllEventProperties()) {
			if (arrEventPropertie.isAssigned()) {
				isAssigned = true;
			}
		}
		return isAssigned;
	}

	public Collection<XMLEventProperty> getAllEventProperties() {
		if (eventProperties != null) {
			return eventProperties.values();
		}
		return null;
	}

	/**
	 * An int representation below 1000 is used as is, from 1000 to 1999 loses 1000, and anything
	 * else gives 0: 16 and 1016 both give 16, and 2000 gives 0.
	 */
	private void setMaxLengthForInteger() {
		int maxLength = 0;
		int dataTypeLength = this.dataType.getIntRepresentation();
		if (dataTypeLength < 1000) {
			maxLength = dataTypeLength;
		} else if (dataTypeLength < 2000) {
			maxLength = dataTypeLength
					- 1000;
		}
		this.setPropertyValueWrapper(
				"Maximum Length(in bits)",
				maxLength);
	}

	/**
	 * Requires the cached dataType to be set.
	 */
	public boolean isInteger() {
		return dataType.isInteger();
	}

	/**
	 * Perform the actions to be taken when the Maximum value is changed.
	 *
	 * @param newValue
	 * @return ifCorrect , depending upon the new value.
	 */
	private boolean onMaxValuePropertyChange(long newValue) {
		// Accepts a new max only within the type range, and pushes min and default down when they
		// lie above it. Range 0..255 with min 100, default 150 and new max 80 sets both to 80 and
		// returns true. Returning false makes vetoableChange veto the edit.
		boolean ifCorrect = false;
		long minValue = this.dataType.getMinValue();
		long maxValue = this.dataType.getMaxValue();
		long currentMinValue = (long) this.getPropertyValueWrapper(
				"Minimum Value");
		long currentDefaultValue = (long) this.getPropertyValueWrapper(
				"Default Integer Value");
		String msg = "";
		if (newValue >= minValue && newValue <= maxValue) {
			ifCorrect = true;
			if (newValue < currentMinValue) {
				this.setPropertyValueWrapper(
						"Minimum Value", newValue);
				msg = "Variable [" + this.getName()
						+ "]: Min value was adjusted to " + newValue + ".";
				CommonUtils.displayOutputMessage(msg);
			}
			if (newValue < currentDefaultValue) {
				this.setPropertyValueWrapper(
						"Default Integer Value", newValue);
				msg = "Variable [" + this.getName()
						+ "]: Default value was adjusted to " + newValue + ".";
				CommonUtils.displayOutputMessage(msg);
			}
		} else {
			msg = "Variable [" + this.getName()
					+ "]: Max value not lie in correct range. It should lie between " + minValue
					+ " and " + maxValue + ".";
			CommonUtils.displayOutputMessage(msg);
		}
		return ifCorrect;
	}

	/**
	 * Perform the actions to be taken when the Min value is changed.
	 *
	 * @param newValue
	 * @return isCorrect , depending upon the new value.
	 */
	private boolean onMinValuePropertyChange(long newValue) {
		// Mirrors the max check: range 0..255 with max 150, default 120 and new min 200 raises
		// both to 200. Out-of-range values only print a message and return false.
		boolean isCorrect = false;
		long minValue = this.dataType.getMinValue();
		long maxValue = this.dataType.getMaxValue();
		long currentMaxValue = (long) this.getPropertyValueWrapper(
				"Maximum Value");
		long currentDefaultValue = (long) this.getPropertyValueWrapper(
				"Default Integer Value");
		String msg = "";
		if (newValue >= minValue && newValue <= maxValue) {
			isCorrect = true;
			if (newValue > currentMaxValue) {
				this.setPropertyValueWrapper(
						"Maximum Value", newValue);
				msg = "Variable [" + this.getName()
						+ "]: Max value was adjusted to " + newValue + ".";
				CommonUtils.displayOutputMessage(msg);
			}
			if (newValue > currentDefaultValue) {
				this.setPropertyValueWrapper(
						"Default Integer Value", newValue);
				msg = "Variable [" + this.getName()
						+ "]: Default value was adjusted to " + newValue + ".";
				CommonUtils.displayOutputMessage(msg);
			}
		} else {
			msg = "Variable [" + this.getName()
					+ "]: Min value not lie in correct range. It should lie between " + minValue
					+ " and " + maxValue + ".";
			CommonUtils.displayOutputMessage(msg);
		}
		return isCorrect;
	}

	/**
	 * Checked against the variable's current min and max, not the type range: with min 0 and max
	 * 100, a value of 120 shows a dialog and returns false.
	 */
	private boolean onDefaultIntegerValuePropertyChange(long newValue) {
		boolean ifCorrect = false;

		long maxLengthValue = (long) this.getPropertyValueWrapper(
				"Maximum Value");
		long minLengthValue = (long) this.getPropertyValueWrapper(
				"Minimum Value");
		if (newValue >= minLengthValue && newValue <= maxLengthValue) {
			ifCorrect = true;
		} else {
			Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.getFocusedWindow();
			String msg = "Default Integer value not lie in correct range. It should lie between "
					+ minLengthValue + " and " + maxLengthValue + ".";
			JOptionPane.showMessageDialog(win, msg);
		}

		return ifCorrect;
	}

	/**
	 * A non-null options array replaces the buttons of the option type, so the dialog shows only
	 * the localized OK.
	 */
	public void displayErrorMsg(String message, String title) {
		Object[] options = {
				BUNDLE_VARIABLE.getString("OK")
		};
		Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getFocusedWindow();
		JOptionPane.showOptionDialog(win, message,
				title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
				null, options, options[0]);
	}

	@Override
	public void vetoableChange(PropertyChangeEvent evt)
			throws PropertyVetoException {
		// Each case either returns normally or throws, which stops the property from changing;
		// loading skips validation entirely.
		if (!this.isLoading()) {

			ICommunicationHandler communicationManager = getComHandler();
			final VariableHandler varHandler = communicationManager
					.getVariableHandler();
			String message;
			int combinedKey;
			switch (evt.getPropertyName()) {
				case "Name":
					// Names are compared after trimming, so " Speed" clashes with "Speed".
					if (communicationManager.getVariableHandler()
							.duplicateVariableName(evt.getNewValue().toString().trim())) {

						message = BUNDLE_VARIABLE
								.getString(
										"Variable_Name_already_exists_Enter_Variable_Name_again");
						displayErrorMsg(message, null);
						throw new PropertyVetoException("Invalid Value", evt);
					}
					break;
				case "Index": {
					int oldIndex = (int) this.getPropertyValueWrapper(
							"Index");
					// Checks run only when the index actually changes, in order: owner range,
					// uniqueness of the index/sub-index pair, and sub-index 0-only indexes.
					if (oldIndex != (int) evt.getNewValue()) {
						int newIndex = (int) evt.getNewValue();
						int subIndex = (int) this.getPropertyValueWrapper(
								"SubIndex");
						String name = (String) this.getPropertyValueWrapper(
								"Name");
						Integer ownerID = (Integer) this
								.getPropertyValueWrapper(
										"Owner");
						String ownerName = communicationManager
								.getOwnerName(ownerID);

						// For the owner named "ISO VT" an index above 0x2fff is refused. Other
						// owners may not use an index up to 0x2fff with a non-zero sub-index:
						// 0x2500 with sub-index 1 is refused, with sub-index 0 it passes this
						// check.
						if (ownerName.equalsIgnoreCase("ISO VT")) {
							if (newIndex > Variable.MAX_INDEX_ISO_VT) {
								String title = BUNDLE_VARIABLE.getString("Error");
								message = "New Index does not lie in ISO-VT range (0x2f00 - 0x2ffff)";
								Window win = KeyboardFocusManager
										.getCurrentKeyboardFocusManager().getFocusedWindow();
								JOptionPane.showMessageDialog(win, message,
										title, JOptionPane.ERROR_MESSAGE);
								throw new PropertyVetoException(message, evt);
							}

						} else if (newIndex <= MAX_INDEX_ISO_VT && subIndex != 0) {
							String title = BUNDLE_VARIABLE.getString("Error");
							message = "Index must lie in range of 0x3000 - 0x5fff!";
							Window win = KeyboardFocusManager
									.getCurrentKeyboardFocusManager().getFocusedWindow();
							JOptionPane.showMessageDialog(win, message, title,
									JOptionPane.ERROR_MESSAGE);
							throw new PropertyVetoException(message, evt);
						}
						if (communicationManager.getVariableHandler()
								.getVariable(newIndex, subIndex) != null) {
							message = BUNDLE_VARIABLE
									.getString("Variable_Index_Is_Not_Unique");
							String title = BUNDLE_VARIABLE.getString("Error");
							Window win = KeyboardFocusManager
									.getCurrentKeyboardFocusManager().getFocusedWindow();
							JOptionPane.showMessageDialog(win, message, title,
									JOptionPane.ERROR_MESSAGE);
							throw new PropertyVetoException(message, evt);
						}

						// A non-zero sub-index may not move to an index that currently holds only
						// its sub-index 0 entry.
						if (subIndex != 0 && communicationManager.getVariableHandler().ifIndexConsistsOnlySubIndex0(
								newIndex)) {
							message = BUNDLE_VARIABLE
									.getString("Variable_Index_Is_Not_Unique");
							String title = BUNDLE_VARIABLE.getString("Error");
							Window win = KeyboardFocusManager
									.getCurrentKeyboardFocusManager().getFocusedWindow();
							JOptionPane.showMessageDialog(win, message, title,
									JOptionPane.ERROR_MESSAGE);
							throw new PropertyVetoException(message, evt);
						}
					}
					break;
				}
				case "Owner": {
					int newOwnerID = (int) evt.getNewValue();
					String newownerName = communicationManager
							.getOwnerName(newOwnerID);
					// Moving a mapped variable to any owner other than "PClient" is refused unless
					// its access type is RW.
					if (!newownerName.equalsIgnoreCase("PClient")) {

						boolean isVarMapped = communicationManager
								.isVariableMapped(this);
						if (isVarMapped && !this.getAccessType().equalsIgnoreCase(
								Variable.ACCESS_TYPE_RW)) {
							Window win = KeyboardFocusManager
									.getCurrentKeyboardFocusManager()
									.getFocusedWindow();
							JOptionPane
									.showMessageDialog(
											win,
											"This variable is mapped in a mapping object,"
											+ " so Owner can not be changed.",
											"Owner Can Not Be Changed",
											JOptionPane.INFORMATION_MESSAGE);
							throw new PropertyVetoException(
									"Since variable is mapped with some mapping object,"
									+ " you can not change the Owner.",
									evt);
						}
					}
					int index = (int) this.getPropertyValueWrapper(
							"Index");
					// The "ISO VT" owner is refused when the current index lies above 0x2fff.
					if (newownerName.equalsIgnoreCase("ISO VT")
							&& index > Variable.MAX_INDEX_ISO_VT) {
						String title = BUNDLE_VARIABLE.getString("Error");
						message = "Owner \"ISO-VT\" is not allowed for range (0x3000 - 0x5fff)";
						Window win = KeyboardFocusManager
								.getCurrentKeyboardFocusManager().getFocusedWindow();
						JOptionPane.showMessageDialog(win, message, title,
								JOptionPane.ERROR_MESSAGE);
						throw new PropertyVetoException(message, evt);
					}
					break;
				}
				case "SubIndex": {
					final int index1 = (int) this.getPropertyValueWrapper(
							"Index");
					final int newSubIndex = (int) evt.getNewValue();
					final int oldSubIndex = (int) evt.getOldValue();
					combinedKey = VariableHandler.calculateCombinedKey(index1, newSubIndex);
					// The uniqueness check applies only when both the old and the new sub-index
					// are non-zero.
					if (varHandler.getVariable(combinedKey) != null && newSubIndex != 0 && oldSubIndex != 0) {
						message = BUNDLE_VARIABLE
								.getString("Variable_Index_SubIndex_Is_Not_Unique");
						String title = BUNDLE_VARIABLE.getString("Error");
						Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager()
								.getFocusedWindow();
						JOptionPane.showMessageDialog(win, message, title,
								JOptionPane.ERROR_MESSAGE);
						throw new PropertyVetoException(message, evt);
					}

					// Changing to 0 is refused when the index holds more than 2 variables.
					// Otherwise the existing sub-index 0 companion is removed here, before the
					// change commits.
					if (newSubIndex == 0) {
						final ArrayList<Variable> allVariablesForIndex = varHandler
								.getAllVariablesByIndex(index1);
						if (allVariablesForIndex.size() > 2) {
							message = BUNDLE_VARIABLE
									.getString("Variable_SubIndex_Not_Allowed_To_Change");
							String title = BUNDLE_VARIABLE.getString("Error");
							Window win = KeyboardFocusManager
									.getCurrentKeyboardFocusManager().getFocusedWindow();
							JOptionPane.showMessageDialog(win, message, title,
									JOptionPane.ERROR_MESSAGE);
							throw new PropertyVetoException(message, evt);
						}
						varHandler.removeVariable(
								varHandler.getSubIndex0Variable(index1));
					}
					break;
				}
				case "ECU Variable Index":

					if (evt.getOldValue() != evt.getNewValue()) {
						final int newIndex = (int) evt.getNewValue();
						final Owner tempOwner = communicationManager
								.getOwner(this.getOwnerID());
						final int subIndex = this.getECUSubIndex();
						combinedKey = VariableHandler.calculateCombinedKey(newIndex, subIndex);
						// A combined key of 0 skips the check; otherwise the pair must be unique
						// among the owner's ECU variables.
						if (combinedKey != 0) {
							if (!communicationManager.getVariableHandler()
									.isVariableUniqueInECU(newIndex, subIndex, tempOwner)) {

								message = BUNDLE_VARIABLE
										.getString("ECU_Variable_INDEX_already_mapped_Enter_ECU_Variable_Index_again");
								displayErrorMsg(message, null);
								throw new PropertyVetoException(message, evt);
							}
						}
					}
					break;
				case "ECU Variable SubIndex":
					if (evt.getOldValue() != evt.getNewValue()) {
						final int subIndex = (int) evt.getNewValue();
						final Owner tempOwner = communicationManager
								.getOwner(this.getOwnerID());
						final int index1 = this.getECUIndex();
						combinedKey = VariableHandler.calculateCombinedKey(index1, subIndex);
						// Same owner-scoped uniqueness rule, using the current ECU index with the
						// new sub-index.
						if (combinedKey != 0) {
							if (!communicationManager.getVariableHandler()
									.isVariableUniqueInECU(index1, subIndex, tempOwner)) {
								message = BUNDLE_VARIABLE
										.getString("ECU_Variable_INDEX_already_mapped_Enter_ECU_Variable_Index_again");
								displayErrorMsg(message, null);
								throw new PropertyVetoException(message, evt);
							}
						}
					}
					break;
				case "Data Type":
					if (evt.getOldValue() != evt.getNewValue()) {
						int newDataTypeID = (int) evt.getNewValue();
						boolean isVarMapped = communicationManager
								.isVariableMapped(this);
						// A mapped variable aborts the change with IllegalArgumentException after
						// the dialog, rather than a PropertyVetoException.
						if (isVarMapped) {
							displayErrorMsg(
									"The variable is mapped with some mapping objects,"
									+ " you can not change the data type.", null);
							throw new IllegalArgumentException();
						} else {
							if (!referringObjects.isEmpty()) {
								String refObjectList = "";
								int index = 0;
								// Lists up to 5 referring objects whose template data type differs
								// from GetStorageType of the new ID; the next entry after those
								// adds "...". The count in the message is the total of all
								// referring objects.
								for (ObjectPropertyInterface referringObject : referringObjects) {
									if (index > 4) {
										refObjectList += "\n  ... ";
										break;
									} else if (!referringObject
											.getDmPropertyTemplate()
											.getObjectDataType()
											.equals(GetStorageType(
													newDataTypeID))) {
										if (referringObject instanceof AbstractSingularObject) {
											AbstractSingularObject object = (AbstractSingularObject) referringObject;
											refObjectList += "\n  - "
													+ object.getDisplayName()
													+ "    on Page: "
													+ object.getParentPage()
													.getDisplayName();
										} else {
											refObjectList += "\n  - "
													+ referringObject.getName();
										}
										index++;
									}
								}
								if (!refObjectList.isEmpty()) {
									int dataTypeUpdateDialogButton = JOptionPane.YES_NO_OPTION;
									message = "The variable is referenced by "
											+ referringObjects.size()
											+ " objects:\n"
											+ refObjectList
											+ "\n\nIf you change the Data Type, "
											+ "the variable references will be deleted,"
											+ " because the new Data Type is not supported by the objects."
											+ "\nDo you really want to change the Data Type?";
									int optionSelected = JOptionPane
											.showConfirmDialog(
													UIUtils.getRCPMainWindow(),
													message,
													BUNDLE_VARIABLE
															.getString(
																	"Update_Variable_DataType"),
													dataTypeUpdateDialogButton);
									// On confirmation all references are removed before the new
									// type commits; cancelling vetoes the change.
									if (optionSelected == JOptionPane.YES_OPTION) {
										// Accepted
										deleteVariableFromRefObjects();
									} else {
										// Canceled
										throw new PropertyVetoException("Update Data Type: User abort!", evt);
									}
								}
							}
						}
					}
					break;

				case "Maximum Value":
					// A null value is vetoed; otherwise the range helper decides, and it may
					// already adjust min and default before the max commits.
					Long newMaxvalue = (Long) evt.getNewValue();
					if (newMaxvalue != null) {
						if (!onMaxValuePropertyChange(newMaxvalue)) {
							throw new PropertyVetoException("Invalid Value", evt);
						}
					} else {
						throw new PropertyVetoException("Invalid Value", evt);
					}
					break;

				case "Minimum Value":
					// Same pattern as the max check: null is vetoed and the helper may raise max
					// and default.
					Long newMinvalue = (Long) evt.getNewValue();
					if (newMinvalue != null) {
						if (!onMinValuePropertyChange(newMinvalue)) {
							throw new PropertyVetoException("Invalid Value", evt);
						}
					} else {
						throw new PropertyVetoException("Invalid Value", evt);
					}
					break;
				case "Default Integer Value":
					// A null default is vetoed; a value outside the current min/max range is
					// vetoed after a dialog.
					Long newDefaultvalue = (Long) evt.getNewValue();
					if (newDefaultvalue != null) {

						if (!onDefaultIntegerValuePropertyChange(
								newDefaultvalue)) {
							throw new PropertyVetoException("Invalid Value", evt);
						}
					} else {
						throw new PropertyVetoException("Invalid Value", evt);
					}
					break;
				case "Default String Value":
					String newValue = (String) evt.getNewValue();
					if (newValue != null) {
						int newValueLength = newValue.length();
						// getMaxLength() is in bits, so dividing by 8 gives characters: with a
						// limit of 8 bytes, a 9-character string is vetoed.
						int maxLength = getMaxLength() / 8;
						if (newValueLength > maxLength) {
							message = "String Value '"
									+ newValue
									+ "' is too long. Only "
									+ maxLength
									+ " Chars are allowed!";
							displayErrorMsg(message, null);
							throw new PropertyVetoException("Invalid Value",
									evt);
						}
					} else {
						throw new PropertyVetoException("Invalid Value", evt);
					}
					break;
				default:
					break;
			}

		}
	}

	@Override
	public int compareTo(Variable var) {
		// Names are compared case-insensitively; a null argument or a null name on either side
		// gives -1.
		if (var != null) {
			if ((getName() != null) && (var.getName() != null)) {
				return String.CASE_INSENSITIVE_ORDER.compare(getName(),
						var.getName());
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	@Override
	public BaseObject getParent() {
		// Returns null when the owner, including the default-owner fallback, is not a
		// BaseOwnerObject.
		BaseOwnerObject baseOwner = null;
		Owner owner = getOwner();
		if (owner != null && owner instanceof BaseOwnerObject) {
			baseOwner = (BaseOwnerObject) owner;
		}
		return baseOwner;
	}

	public Group getParentGroup() {
		// Looks the group up by the groupName field; it returns null when that name is not
		// registered.
		return VariableHandler.getDefault(getComHandler()).getGroupManager()
				.getGroup(groupName);
	}

	public String getDefaultStringValue() {
		return (String) this.getPropertyValueWrapper(
				"Default String Value");
	}

	public long getDefaultIntegerValue() {
		// Going through toString and Long.decode accepts both Long values and decimal or hex
		// strings.
		return Long.decode(this.getPropertyValueWrapper(
				"Default Integer Value")
				.toString());
	}

	public void setDefaultIntegerValue(long value) {
		this.setPropertyValueWrapper(
				"Default Integer Value",
				value);
	}

	public int getECUIndex() {
		// Decoded from the stored value's string form, so hex text such as "0x10" also works.
		return Integer.decode(this.getPropertyValueWrapper(
				"ECU Variable Index").toString());
	}

	public int getECUSubIndex() {
		return Integer.decode(this.getPropertyValueWrapper(
				"ECU Variable SubIndex")
				.toString());
	}

	public long getMaxValue() {
		return Long.decode(this.getPropertyValueWrapper(
				"Maximum Value").toString());
	}

	public long getMinValue() {
		return Long.decode(this.getPropertyValueWrapper(
				"Minimum Value").toString());
	}

	public void setMinValue(long value) {
		// Clamping afterwards is done against the type range only, not between min and max.
		setMinValue(value, true);
	}

	public void setMinValue(long value, boolean updateDependendProperties) {
		this.setPropertyValueWrapper(
				"Minimum Value", value);
		if (updateDependendProperties) {
			updateMinMaxAndDefaultValues();
		}
	}

	public void setMaxValue(long value) {
		setMaxValue(value, true);
	}

	public void setMaxValue(long value, boolean updateDependendProperties) {
		this.setPropertyValueWrapper(
				"Maximum Value", value);
		if (updateDependendProperties) {
			updateMinMaxAndDefaultValues();
		}
	}

	public void setAccessType(String accessType) {
		// Uses setPropertyValue instead of the wrapper, so when this call itself normalizes "RWR"
		// or "RWW" is not visible in this class.
		this.setPropertyValue(
				"Access Type", accessType);
	}

	/**
	 * Always resets min/max to the type range and recomputes lengths and visibility.
	 */
	public void setDataType(int dataType) {
		this.setDataType(dataType, true);
	}

	private void setDataType(int dataType, boolean checkDependendProperties) {
		// The property is written first, then the cached DataType is resolved;
		// setPropertiesForNewDataType reads that cache through isInteger, so this order is
		// required.
		this.setPropertyValue("Data Type",
				dataType);
		this.dataType = this.getComHandler().getDataTypeByIntRep(dataType);
		if (checkDependendProperties) {
			setPropertiesForNewDataType();
		}
	}

	/**
	 * Returns the live list, so changes by callers affect this variable directly.
	 */
	public ArrayList<String> getSupportedPlatforms() {
		return supportedPlatforms;
	}

	public DataType getDataTypeByInstance() {
		return dataType;
	}

	/**
	 * Shows or hides both ECU fields and keeps their output flag opposite to the hidden flag.
	 */
	public void setECUVariablesToHidden(boolean isTrue) {
		if (isTrue) {
			getDmProperty(
					"ECU Variable Index")
					.setSavedInOutput(false);
			getDmProperty(
					"ECU Variable Index")
					.setHidden(true);
			getDmProperty(
					"ECU Variable SubIndex")
					.setSavedInOutput(false);
			getDmProperty(
					"ECU Variable SubIndex")
					.setHidden(true);
		} else {
			getDmProperty(
					"ECU Variable Index")
					.setSavedInOutput(true);
			getDmProperty(
					"ECU Variable Index")
					.setHidden(false);
			getDmProperty(
					"ECU Variable SubIndex")
					.setSavedInOutput(true);
			getDmProperty(
					"ECU Variable SubIndex")
					.setHidden(false);
		}
	}

	@Override
	public Object clone() {
		// Uses the copy constructor instead of Object.clone, so the clone gets its own ID and
		// collections.
		return new Variable(this);
	}

	public void updatePropertyStates() {
		// Predefined variables (instance test) and dummy-group variables are fully locked.
		// Otherwise everything is enabled, mapped variables lose data type and access, and indexes
		// 0x2f00 to 0x2fff lock owner, index and sub-index. Event properties stay editable in
		// every case.
		if (this.isPredefined() || isDummyVariable()) {
			setAllPropertiesEnabled(false);
		} else {
			setAllPropertiesEnabled(true);
			if (getMappingObjects().isEmpty() == false) {
				disablePropertiesForMappedVariables();
			}
			if (getIndex() >= Variable.MIN_INDEX_ISO_VT
					&& getIndex() <= Variable.MAX_INDEX_ISO_VT) {
				setOwnerPropertyDisabled(true);
				setIndexPropertyDisabled(true);
				setSubIndexPropertyDisabled(true);
			}
		}
		setEventPropertiesEnabled(true);
	}

	public void disablePropertiesForMappedVariables() {
		// Data type with its length and access type are locked. Remanent and Initialize Value As
		// Invalid lock each other: whichever is true disables the other.
		this.setDataTypePropertyDisabled(true);
		this.setAccessTypePropertyDisabled(true);
		DmPropertyBase remanentProperty = this
				.getDmProperty("Remanent");
		DmPropertyBase initInvalidProperty = this
				.getDmProperty(
						"Initialize Value As Invalid");
		if (remanentProperty != null && initInvalidProperty != null) {
			boolean isRemanentEnabled = (boolean) remanentProperty
					.getCurrentValue();
			if (isRemanentEnabled) {
				initInvalidProperty.setState(false);
			}
			boolean isInitInvalidEnabled = (boolean) initInvalidProperty
					.getCurrentValue();
			if (isInitInvalidEnabled) {
				remanentProperty.setState(false);
			}
		}
	}

	@Override
	public void setAllPropertiesEnabled(final boolean enabled) {
		// Bit length and Type ID stay read-only whatever the flag is.
		if (dmProperties != null) {
			for (DmPropertyBase prop : dmProperties
					.values()) {
				// The length in bits and the type ID are never editable
				if (prop.getName().equals(
						"Maximum Length(in bits)")
						|| prop.getName().equals(
								"Type ID")) {
					prop.setState(false);
				} else {
					prop.setState(enabled);
				}

			}
		}
	}

	void setEventPropertiesEnabled(final boolean enabled) {
		// Only the event properties' state changes; dm properties are left alone.
		if (eventProperties != null) {
			for (final XMLEventProperty prop : eventProperties
					.values()) {
				prop.setState(enabled);
			}
		}
	}

	public void addVariableListener(VariableChangeListener listener) {
		// Duplicates, as judged by equals, are skipped.
		if (!variableListeners.contains(listener)) {
			variableListeners.add(listener);
		}
	}

	public void fireVariableListeners() {
		// Suppressed while loading or while VariableHandler is in import mode, so bulk imports do
		// not notify every listener for each variable.
		if (!this.isLoading() && !VariableHandler.importMode) {
			for (VariableChangeListener currentListener : variableListeners) {
				currentListener.variablesUpdated();
			}
		}
	}

	@Override
	public void setPropertyValueWrapper(String propertyName, Object newValue) {
		// Only "RWR" and "RWW" are rewritten to "RW"; other access strings and other properties
		// pass through unchanged.
		if (propertyName.equals("Access Type")) {
			String accessType = (String) newValue;
			// "RWR" and "RWW" are stored as "RW"
			if (accessType.equals(ACCESS_TYPE_RW + "R")
					|| accessType.equals(ACCESS_TYPE_RW + "W")) {
				newValue = ACCESS_TYPE_RW;
			}
		}
		super.setPropertyValueWrapper(propertyName, newValue);
	}

	@Override
	public LinkedHashMap<String, XMLEventProperty> getAllEvents() {
		return eventProperties;
	}

	public boolean isDummyVariable() {
		boolean isDummyVar = false;
		// Compared case-insensitively, so "dummy variables" also counts as the dummy group.
		if (groupName.equalsIgnoreCase(GROUP_DUMMY_VARIABLES)) {
			isDummyVar = true;
		}
		return isDummyVar;
	}

	public boolean isSigned() {
		// Defaults to true when no data type is cached.
		boolean isSigned = true;
		if (dataType != null) {
			isSigned = dataType.isSigned();
		}
		return isSigned;
	}

	/**
	 * Switches visibility to the integer or string family, resets min/max to the full range, and
	 * sets either the bit length to the type length or the byte length to DEFAULT_STRING_LENGTH
	 * (8).
	 */
	private void setPropertiesForNewDataType() {
		setPropertyStatesForInteger(isInteger());
		setDefaultMinMaxValues();
		if (isInteger()) {
			setPropertyValueWrapper(
					"Maximum Length(in bits)",
					dataType.getLength());
		} else {
			setPropertyValueWrapper(
					"Maximum Length(in bytes)",
					DEFAULT_STRING_LENGTH);
		}
	}

	/**
	 * Only switches visibility and keeps values, which lets load() keep the values it just
	 * restored.
	 */
	private void setPropertiesForDataType() {
		setPropertyStatesForInteger(isInteger());
	}

	/**
	 * Showing the string family is the same as hiding the integer one.
	 */
	private void setPropertyStatesForString(boolean enable) {
		setPropertyStatesForInteger(!enable);
	}

	/**
	 * With enable true, bit length, integer default, min and max are shown and saved, while byte
	 * length and string default are hidden and left out of output; false does the reverse.
	 */
	private void setPropertyStatesForInteger(boolean enable) {
		getDmProperty(
				"Maximum Length(in bytes)")
				.setHidden(enable);
		getDmProperty(
				"Maximum Length(in bytes)")
				.setSavedInOutput(!enable);
		getDmProperty(
				"Default String Value")
				.setHidden(enable);
		getDmProperty(
				"Default String Value")
				.setSavedInOutput(!enable);
		getDmProperty(
				"Maximum Length(in bits)")
				.setHidden(!enable);
		getDmProperty(
				"Maximum Length(in bits)")
				.setSavedInOutput(enable);
		getDmProperty(
				"Default Integer Value")
				.setHidden(!enable);
		getDmProperty(
				"Default Integer Value")
				.setSavedInOutput(enable);
		getDmProperty("Minimum Value").setHidden(
				!enable);
		getDmProperty("Minimum Value")
				.setSavedInOutput(enable);
		getDmProperty("Maximum Value").setHidden(
				!enable);
		getDmProperty("Maximum Value")
				.setSavedInOutput(enable);
		getDmProperty(
				"Maximum Length(in bits)")
				.setHidden(!enable);
		getDmProperty(
				"Maximum Length(in bits)")
				.setSavedInOutput(enable);
		getDmProperty(
				"Default Integer Value")
				.setHidden(!enable);
		getDmProperty(
				"Default Integer Value")
				.setSavedInOutput(enable);
		getDmProperty(
				"Maximum Length(in bytes)")
				.setHidden(enable);
		getDmProperty(
				"Maximum Length(in bytes)")
				.setSavedInOutput(!enable);
		getDmProperty(
				"Default String Value")
				.setHidden(enable);
		getDmProperty(
				"Default String Value")
				.setSavedInOutput(!enable);
	}

	public void setEnableProperties(boolean enable) {
		// Unlike setAllPropertiesEnabled, this also makes bit length and Type ID editable.
		for (DmPropertyBase property : this.getAllDmProperties()) {
			property.setState(enable);
		}
	}

	@Override
	public void setWarningType(BaseObject.WarningType warningType) {
		// Works only on an actual change. The variable, group and variables tree nodes are
		// refreshed, then a BaseOwnerObject owner rechecks its warnings when the type is None and
		// gets ChildWarning otherwise.
		if (warningType != this.getWarningType()) {
			super.setWarningType(warningType);
			if (getTreeNode() != null) {
				getTreeNode().updateNode();
				AbstractBaseNode< ? extends ObjectPropertyInterface> groupParent = getTreeNode()
						.getParentBaseNode();
				if (groupParent != null) {
					groupParent.updateNode();
					AbstractBaseNode< ? extends ObjectPropertyInterface> variablesParent = groupParent
							.getParentBaseNode();
					if (variablesParent != null) {
						variablesParent.updateNode();
					}

				}
			}
			Owner parent = this.getOwner();
			if (parent != null && parent instanceof BaseOwnerObject) {
				BaseOwnerObject baseOwnerParent = (BaseOwnerObject) parent;
				if (warningType == BaseObject.WarningType.None) {
					baseOwnerParent.checkHasWarning();
				} else {
					baseOwnerParent
							.setWarningType(BaseObject.WarningType.ChildWarning);
				}
			}
		}
	}

	/**
	 * @return true if the variable if allowed to be deleted.
	 */
	public boolean canDelete() {
		// Returns false without a comm handler, for predefined variables by the instance test, and
		// for mapped variables.
		boolean canDelete = false;
		if (this.getComHandler() != null) {
			canDelete = !this.isPredefined()
					&& !this.getComHandler()
							.isVariableMapped(this);
		}
		return canDelete;
	}

	@Override
	protected DSAbstractCommunicationObject createDSObject() {
		// Supplies the DSVariable that save() and load() expect to find.
		return new DSVariable();
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof Variable) {
			Variable other = (Variable) obj;
			// Two variables are equal when their names match and they share a combined key; a null
			// name on this side throws NullPointerException.
			isEqual = this.getName().equals(other.getName())
					&& (this.getCombinedKey() == other.getCombinedKey());
		}
		return isEqual;
	}

	@Override
	protected void updateTreeNode() {
		// Refreshes the variable node, its group node and the variables node above that, stopping
		// at the first missing level.
		AbstractBaseNode< ? extends ObjectPropertyInterface> treeNode = getTreeNode();
		if (treeNode != null) {
			treeNode.updateNode();
			if (treeNode.getParentBaseNode() != null) {
				AbstractBaseNode< ? extends ObjectPropertyInterface> groupNode = treeNode
						.getParentBaseNode();
				if (groupNode != null) {
					groupNode.updateNode();
					if (groupNode.getParentBaseNode() != null) {
						AbstractBaseNode< ? extends ObjectPropertyInterface> variablesNode = groupNode
								.getParentBaseNode();
						if (variablesNode != null) {
							variablesNode.updateNode();
						}
					}
				}
			}
		}
	}

	@Override
	public boolean load() {
		boolean loadOK = false;
		// Returns false and changes nothing unless the storage object is a DSVariable. Loading
		// stays set throughout, so no veto or change handling runs.
		if (dsAbstractObject != null
				&& dsAbstractObject instanceof DSVariable) {
			this.setLoading(true);
			DSVariable dsVariable = (DSVariable) dsAbstractObject;
			// Index and sub-index are stored as strings by save(), so they are decoded back here;
			// hex text works as well.
			setIndex(Integer.decode(dsVariable.getIndex()));
			setSubIndex(Integer.decode(dsVariable.getSubIndex()));
			setOwner(dsVariable.getOwner());
			setName(dsVariable.getName());
			setAccessType(dsVariable.getAccessType());
			int dataTypeInt = dsVariable.getDataType();
			// Registering an unknown int representation as a custom type lets setDataType resolve
			// a non-null DataType.
			if (getComHandler().getDataTypeByIntRep(dataTypeInt) == null) {
				// Add it as custom data type:
				getComHandler().addCustomDataType(dataTypeInt);
			}
			setDataType(dsVariable.getDataType().intValue(), true);
			getDmProperty("Name").save();
			getDmProperty("Owner").save();
			getDmProperty("Index").save();
			getDmProperty("SubIndex").save();
			getDmProperty("Access Type").save();
			getDmProperty("Data Type").save();
			setGroupName(dsVariable.getGroupName());
			getDmProperty("Group").setOldValue(dsVariable.getGroupName());
			// Register the group, the default and dummy groups are predefined
			boolean isPredefined = false;
			// Only "Dummy Variables" and "Common" are registered as predefined groups; every other
			// stored group is registered as not predefined.
			if (groupName.equals(GROUP_DUMMY_VARIABLES) || (groupName.equals(GROUP_DEFAULT))) {
				isPredefined = true;
			}
			getComHandler().getVariableHandler().getGroupManager().addGroup(groupName,
					isPredefined);
			// Set engineering properties to be hidden and not include into the
			// output for non CANopen owners
			boolean hideECUVariableProperties = true;
			Owner owner = this.getOwner();
			if (owner != null) {
				if (owner.getProtocolName().equals("CANopen")) {
					hideECUVariableProperties = false;
				}
				this.setECUVariablesToHidden(hideECUVariableProperties);
				if (owner.isExternal()) {
					// for external owner
					this.setRemanentPropertyToHidden(true);
				}
			}
			// Load all properties from ds object
			loadOK = super.load();
			setPropertiesForDataType();
			this.setLoading(false);
		}
		return loadOK;

	}

	@Override
	public BaseObject.ModifiedType getPropertiesModified() {
		DSVariable dsVariable;
		BaseObject.ModifiedType modType = super.getPropertiesModified();
		// The Group property is removed from the stored properties on save, so a group change is
		// detected by comparing groupName with the DS object directly.
		if (modType == BaseObject.ModifiedType.None && dsAbstractObject != null
				&& dsAbstractObject instanceof DSVariable) {
			dsVariable = (DSVariable) dsAbstractObject;
			if (!dsVariable.getGroupName().equals(this.getGroupName())) {
				modType = BaseObject.ModifiedType.Modified;
			}
		}
		return modType;
	}

	@Override
	public boolean checkIsModified() {
		return super.checkIsModified();
	}

	@Override
	public DSBase save() {
		// The core fields are written before super.save() stores the remaining properties; the
		// stored ID is cleared each time. Index and sub-index are written as "Long" strings that
		// load() decodes.
		if (dsAbstractObject != null
				&& dsAbstractObject instanceof DSVariable) {
			DSVariable dsVariable = (DSVariable) dsAbstractObject;
			dsVariable.setId(null);
			String strIndex = DmPrimitivProperty.getPrimitiveStringValue(
					this.getIndex(), "Long");
			String strSubIndex = DmPrimitivProperty.getPrimitiveStringValue(
					this.getSubIndex(), "Long");
			dsVariable.setIndex(strIndex);
			dsVariable.setSubIndex(strSubIndex);
			dsVariable.setGroupName(this.getGroupName());
			dsVariable.setAccessType(this.getAccessType());
			dsVariable.setOwner(this.getOwnerID());
			dsVariable.setDataType(this.getDataType());
			super.save();
			// The group name is stored directly in the DS object
			dsAbstractObject.getProperties().removeProperty("Group");
		}
		return dsAbstractObject;
	}

	public AbstractMappingObject.MappingStatus getMappingStatus() {
		// Receive mappings set the RX flag and all others the TX flag. Once both are set the
		// result is RX_TX and the loop stops; only receive gives RX, only transmit gives TX, and
		// none gives NO_Mapping.
		AbstractMappingObject.MappingStatus mappingStatus = AbstractMappingObject.MappingStatus.NO_Mapping;
		boolean isRxMapped = false;
		boolean isTxMapped = false;
		for (AbstractMappingObject mappingObject : referringMappingObjects.values()) {
			if (mappingObject.isReceiveMapping()) {
				isRxMapped = true;
			} else {
				isTxMapped = true;
			}
			if (isRxMapped && isTxMapped) {
				mappingStatus = AbstractMappingObject.MappingStatus.RX_TX_Mapping;
				break; //Mapping stats will not change anymore
			}
		}
		if (isRxMapped && !isTxMapped) {
			mappingStatus = AbstractMappingObject.MappingStatus.RX_Mapping;
		}
		if (!isRxMapped && isTxMapped) {
			mappingStatus = AbstractMappingObject.MappingStatus.TX_Mapping;
		}
		return mappingStatus;
	}

}
