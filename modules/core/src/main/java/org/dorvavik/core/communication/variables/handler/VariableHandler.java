/*
 * Manages the variables of one communication handler. Each handler gets one instance, which holds
 * every variable under a key packed from index and sub index, a view filtered by platform and
 * ISOBUS use, and an owner-to-variables index, all changed together under one static lock. Adding
 * and removing variables records undo edits, keeps each index's sub index 0 record variable in
 * step, and notifies owners, groups and change listeners. load and save move variables between
 * these maps and the stored data list, and checkIsModified compares the two. Mapping queries
 * filter variables through four protocol and direction checkers that return null, an empty list or
 * a title and message pair.
 */
package org.dorvavik.core.communication.variables.handler;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.sling.commons.json.JSONException;
import org.apache.sling.commons.json.JSONObject;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.CommunicationManagerHelper;
import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.datatypes.DataType;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.BaseOwnerObject;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.groups.GroupManager;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.handler.impl.CommunicationHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.variables.InvalidVariableException;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableInfo;
import org.dorvavik.core.communication.variables.listener.VariableChangeListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.xmlInterface.propertytypes.VariableConfigType;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.communication.DSVariable;
import org.dorvavik.datastorage.objects.communication.DSVariableList;
import org.dorvavik.utilities.datatypes.ArrayHashMap;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.io.json.JSONReader;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Instances can only be obtained through getDefault because the constructor is private.
 * setModified, checkIsModified and load work on the modified and loading state inherited from
 * BaseObject.
 */
public final class VariableHandler extends BaseObject {

    /**
     * variable name prefix for automatically created record (sub index 0) variables
     */
    public static final String VARIABLE_RECORD_NAME = "INDEX_";

    /**
     * flag for import mode
     */
    public static boolean importMode = false;

    /**
     * Texts for the mapping checker messages and their Error and Warning titles. The bundle is
     * loaded once and shared by all instances.
     */
    private static final ResourceBundle COM_BUNDLE = NbBundle.getBundle("org/dorvavik/core/communication/Bundle");

    /**
     * Texts for automatic variable descriptions and for the index and sub index range warnings
     * shown by isIndexSubIndexinRange.
     */
    private static final ResourceBundle VAR_BUNDLE = NbBundle.getBundle("org.dorvavik.core.communication/variables/Bundle");

    /**
     * Registry of handlers keyed by the hash code of their communication handler. The first
     * getDefault call creates it, and removeVariableHandler takes entries out of it.
     */
    private static HashMap<Integer, VariableHandler> INSTANCES;

    /**
     * A single static monitor guards the variable maps and listener lists of every instance. Java
     * monitors are reentrant, so a method holding it may call another that locks it again, as
     * updateVariableMap does through addVariableToMap.
     */
    private static final Object SYNC = new Object();

    /**
     * Map of all project Variables
     */
    private Map<Integer, Variable> allVariableMap;

    /**
     * Map containing the needed Variables based on current platform and type.
     */
    private Map<Integer, Variable> variableMap;

    /**
     * key=ownerID, value=list of Variables for this owner
     */
    private Map<Integer, ArrayList<Variable>> ownerToVariableMap;

    /**
     * Current Platform
     */
    private String platform;

    /**
     * Flag to indicate if isobus is used
     */
    private boolean isobus;

    /**
     * The management class for the project's variable groups
     */
    private GroupManager groupManager;

    /**
     * project
     */
    private DmProjekt project;

    /**
     * communication handler object
     */
    private ICommunicationHandler commManager;

    /**
     * the low level datastorage object
     */
    private DSVariableList dsObject;

    /**
     * Container for variable change listeners
     */
    private ArrayList<VariableChangeListener> variableChangeListeners;

    /**
     * variable ranges depends on the property settings
     */
    private final int minRangeOfIndex;

    /**
     * variable ranges depends on the property settings
     */
    private final int maxRangeOfIndex;

    /**
     * variable ranges depends on the property settings
     */
    private final int maxRangeOfSubIndex;

    /**
     * variable ranges depends on the property settings
     */
    private final int minRangeOfSubIndex;

    /**
     * variable control: last created variable
     */
    private Variable lastCreatedVariable;

    /**
     * variable control: auto generation counter for the next new variable to avoid same name
     */
    private int variableViewVarCounter;

    /**
     * information about auto generated variables for new projects
     */
    private VariableConfigType varibleConfig;

    /**
     * Looks the handler up by comm.hashCode() in the lazily created registry. On the first request
     * it builds and registers a new one, so later calls with the same handler return that same
     * instance. A null handler returns null without touching the registry.
     */
    public static VariableHandler getDefault(ICommunicationHandler comm) {
        VariableHandler returnInstance = null;

        if (comm == null) {
            return returnInstance;
        }

        if (INSTANCES == null) {
            INSTANCES = new HashMap<>();
        }
        
        if (INSTANCES.containsKey(comm.hashCode())) {
            returnInstance = INSTANCES.get(comm.hashCode());
        } else {
            returnInstance = new VariableHandler(comm);
            INSTANCES.put(comm.hashCode(), returnInstance);
        }

        return returnInstance;
    }

    /**
     * Takes the instance out of the registry and runs cleanUp on it, which drops its references
     * and empties its maps. A later getDefault call for the same handler then builds a fresh
     * instance.
     */
    public static void removeVariableHandler(ICommunicationHandler comm) {
        if ((comm != null) && (INSTANCES.containsKey(comm.hashCode()))) {
            VariableHandler variableHandler = INSTANCES.remove(comm.hashCode());
            if (variableHandler != null) {
                variableHandler.cleanUp();
            }
        }
    }

    /**
     * Packs the index into the upper 16 bits and the sub index into the lower 16. Example: index
     * 12288 with sub index 2 gives 12288 * 65536 + 2 = 805306370. Keys stay distinct only while
     * the sub index fits in 16 bits (0 to 65535); a larger value would spill into the index bits
     * and collide with another pair.
     */
    public static int calculateCombinedKey(int index, int subIndex) {
        int combinedKey = (index << 16) | subIndex;
        return combinedKey;
    }

    /**
     * The project, group manager and data storage list all come from the communication handler.
     * The four range limits are the minimum and maximum of the Index and SubIndex properties in
     * the "Variable" property template. They are final, so they are set here once. init runs last
     * because the maps do not exist before it.
     */
    private VariableHandler(ICommunicationHandler commManager) {
        this.commManager = commManager;
        this.project = commManager.getParentProjekt();
        this.groupManager = new GroupManager(this.project);
        this.dsObject = commManager.getDSClass().getVariableList();

        DmPropertyTemplate variableTemplate = ObjectHandlerImpl.getDefault().getDmPropertyTemplate("Variable");
        this.minRangeOfIndex = variableTemplate.getDmPropertyDetails("Index").getMinimumValue().intValue();
        this.maxRangeOfIndex = variableTemplate.getDmPropertyDetails("Index").getMaximumValue().intValue();
        this.minRangeOfSubIndex = variableTemplate.getDmPropertyDetails("SubIndex").getMinimumValue().intValue();
        this.maxRangeOfSubIndex = variableTemplate.getDmPropertyDetails("SubIndex").getMaximumValue().intValue();

        init();
    }

    public int getMinRangeOfIndex() {
        return minRangeOfIndex;
    }

    public int getMaxRangeOfIndex() {
        return maxRangeOfIndex;
    }

    public int getMaxRangeOfSubIndex() {
        return maxRangeOfSubIndex;
    }

    public int getMinRangeOfSubIndex() {
        return minRangeOfSubIndex;
    }

    public int getVariableViewVarCounter() {
        return variableViewVarCounter;
    }

    public void setVariableViewVarCounter(int variableViewVarCounter) {
        this.variableViewVarCounter = variableViewVarCounter;
    }

    /**
     * The platform starts as "", so the first setPlatform call with a real platform name triggers
     * a rebuild of the filtered map. The auto-name counter starts at 1, so getValidVariableName
     * first tries the suffix _1.
     */
    private void init() {
        allVariableMap = new HashMap<>();
        variableMap = new HashMap<>();
        ownerToVariableMap = new HashMap<>();
        variableChangeListeners = new ArrayList<>();
        varibleConfig = VariableConfigType.getInstance();

        platform = "";

        isobus = false;
        variableViewVarCounter = 1;
    }

    /**
     * Every variable gets its own cleanUp before the maps are emptied. After this the instance has
     * no communication handler, project or data storage list, so it must not be used again.
     */
    public void cleanUp() {
        // set all members to null
        lastCreatedVariable = null;
        commManager = null;
        varibleConfig = null;
        project = null;
        dsObject = null;

        if (groupManager != null) {
            this.groupManager.cleanUp();
            groupManager = null;
        }

        for (Variable currentVariable : allVariableMap.values()) {
            currentVariable.cleanUp();
        }

        if (allVariableMap != null) {
            allVariableMap.clear();
        }

        if (variableMap != null) {
            variableMap.clear();
        }

        if (variableChangeListeners != null) {
            variableChangeListeners.clear();
        }

        if (ownerToVariableMap != null) {
            ownerToVariableMap.clear();
        }
    }

    /**
     * Every variable is written to the filtered view, the full map and its owner's list in one
     * locked step, so readers never see one structure updated without the others. Putting a key
     * that is already present replaces the variable stored under it in both key maps.
     */
    private void addVariableToMap(Integer combinedKey, Variable variable) {
        synchronized (SYNC) {
            variableMap.put(combinedKey, variable);
            allVariableMap.put(combinedKey, variable);
            addToOwnerToVariableMap(variable);
        }
    }

    /**
     * The variable returned from the filtered map is the one taken out of its owner's list, after
     * both key maps have dropped the key.
     */
    private void removeVariableFromMap(Integer combinedKey) {
        synchronized (SYNC) {
            Variable removedVar = variableMap.remove(combinedKey);
            allVariableMap.remove(combinedKey);
            removeFromOwnerToVariableMap(removedVar);
        }
    }

    /**
     * The owner's list is created when that owner's first variable arrives. The contains check
     * keeps a variable from being listed twice when updateVariableMap re-adds it. Putting the list
     * back is harmless when it already existed.
     */
    public void addToOwnerToVariableMap(Variable variable) {
        int ownerID = variable.getOwnerID();
        ArrayList<Variable> ownerVarList = ownerToVariableMap.get(ownerID);

        if (ownerVarList == null) {
            ownerVarList = new ArrayList<>();
        }

        if (!ownerVarList.contains(variable)) {
            ownerVarList.add(variable);
        }

        ownerToVariableMap.put(ownerID, ownerVarList);
    }

    public void removeFromOwnerToVariableMap(Variable variable) {
        if (variable != null) {
            int ownerID = variable.getOwnerID();
            removeFromOwnerToVariableMap(variable, ownerID);
        }
    }

    /**
     * The owner ID is passed in so that a caller can remove a variable from its previous owner's
     * list after the variable's owner ID has already changed. Returns true only if the variable
     * was found in that list. An owner without a list gives false.
     */
    public boolean removeFromOwnerToVariableMap(Variable variable, int oldOwnerID) {

        boolean removeOK = false;

        // remove variable from old owner variable list
        ArrayList<Variable> ownerVarList = ownerToVariableMap.get(oldOwnerID);
        if (ownerVarList != null) {
            removeOK = ownerVarList.remove(variable);
        }

        return removeOK;
    }

    /**
     * create a varibale for the new group with reference to the owner and group
     *
     *
     * @param varName variable name
     * @param index variable index
     * @param subIndex variable sub index
     * @param type variable data type
     * @param owner variable owner
     * @param group variable group
     * @param desc description
     * @param checkMaxVariableLength
     * @return newly created variables
     */
    public ArrayList<Variable> createVariable(String varName, int index, int subIndex, DataType type, Owner owner, Group group, String desc, boolean checkMaxVariableLength) {
        // Delegates with addVariableToManager set, so the new variables are registered and
        // announced right away.
        return createVariable(varName, index, subIndex, type, owner, group, desc, checkMaxVariableLength, true);
    }

    /**
     * Returns the variables built for this request: an automatically created sub index 0 record
     * variable first when one was needed, then the requested variable. With addVariableToManager
     * false, the objects are built but stay outside the maps, so the caller must add them.
     */
    public ArrayList<Variable> createVariable(String varName, int index, int subIndex, DataType type, Owner owner, Group group, String desc, boolean checkMaxVariableLength, boolean addVariableToManager) {

        ArrayList<Variable> newVariables = new ArrayList<>();

        // When a limit check is requested and the license reports that the variable restriction is
        // violated, nothing is created and the empty list is returned, before any undo edit is
        // recorded.
        if (checkMaxVariableLength && reachedMaxVariableLenght()) {
            return newVariables;
        }

        // Variable Create Undo Redo
        GroupEdit variableCreateGroupEdit = new GroupEdit(varName + ": Add", null, true);
        // The group edit is registered with the undo manager before the add edits that addVariable
        // and checkSubIndex0Variable record below.
        variableCreateGroupEdit.setGroupName("Variables");
        variableCreateGroupEdit.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Variable));
        UndoRedoManager.getDefault().addEdit(variableCreateGroupEdit);

        // A variable with sub index 1 or more belongs to a record, whose sub index 0 variable
        // holds the highest sub index in use. Example: creating sub index 3 at index 12288 with no
        // record yet creates INDEX_3000 with default value 3 and returns it ahead of the new
        // variable. If the record already exists with default 2, it is raised to 3 and is not
        // returned.
        if (subIndex >= 1) {
            // create the sub index 0 variable if needed
            Variable subIndex0Var = getSubIndex0Variable(index);
            if (subIndex0Var == null) {
                subIndex0Var = checkSubIndex0Variable(index, subIndex, addVariableToManager, false);
                newVariables.add(subIndex0Var);
            } else if (subIndex0Var.getDefaultIntegerValue() < subIndex) {
                subIndex0Var.setDefaultIntegerValue(subIndex);
            }
        }

        // The new variable always gets access type RW. Group, data type and owner are read through
        // their name, integer representation and ID, so all three arguments must be non-null.
        Variable var = new Variable(project, varName, group.getGroupName(), index, subIndex, type.getIntRepresentation(), owner.getID(), "RW", desc);
        newVariables.add(var);

        if (addVariableToManager) {
            addVariable(var, false);
        }

        return newVariables;
    }

    /**
     * Registers the variable in all three maps. Every variable except a tool-defined sub index 0
     * variable also gets an Add undo edit. With forceAdd, owner, group, modified state and
     * listeners are left untouched, which load and importVariable rely on when adding variables in
     * bulk. Without forceAdd, the owner is looked up by the variable's owner ID and must exist.
     */
    public void addVariable(Variable var, boolean forceAdd) {
        addVariableToMap(var.getCombinedKey(), var);

        if (!var.isSubIndex0ToolDefined()) {
            // undo redo for variable create
            AddRemoveEdit addEdit = new AddRemoveEdit(null, var, -1, AddRemoveEdit.Type.Add);
            UndoRedoManager.getDefault().addEdit(addEdit);
        }

        if (!forceAdd) {
            // The owner's children, warning and modified state are refreshed first, then the
            // parent group's node for that owner, then the handler's own modified state, and
            // finally the listeners, so each listener sees the finished state.
            Owner owner = commManager.getOwner(var.getOwnerID());

            owner.fireChildrenChanged();

            if (owner instanceof BaseOwnerObject) {
                BaseOwnerObject baseOwner = (BaseOwnerObject) owner;
                baseOwner.checkHasWarning();
                baseOwner.checkIsModified();
            }

            if (var.getParentGroup() != null) {
                var.getParentGroup().fireChildrenChanged();
                var.getParentGroup().updateNode(owner.getID());
            }

            this.checkIsModified();

            // inform all variable listeners
            fireVariableChangeListener();
        }
    }

    /**
     * Creates one INTEGER16 variable owned by PClient in the Common group, with a unique generated
     * name and the index and sub index chosen by calculateIndexSubIndex. Returns null when there
     * is no variable configuration or no index is left. Returns an empty list when the license
     * limit stops creation.
     */
    public ArrayList<Variable> addAutoCreatedVariable() {
        ArrayList<Variable> createdVariables = null;
        Owner owner = commManager.getOwner("PClient");
        DataType type = commManager.getDataTypeByName("INTEGER16");
        Group group = getGroupManager().getGroup("Common");
        VariableInfo autoCreatedVarInfo = new VariableInfo();

        if (varibleConfig != null) {
            autoCreatedVarInfo.setName(getValidVariableName());

            boolean indexOK = calculateIndexSubIndex(autoCreatedVarInfo);

            if (indexOK) {
                String desc = VAR_BUNDLE.getString("Automatically_created_variable") + " " + autoCreatedVarInfo.getName();
                createdVariables = createVariable(autoCreatedVarInfo.getName(), autoCreatedVarInfo.getIndex(), autoCreatedVarInfo.getSubIndex(), type, owner, group, desc, true);

                // The list holds the record variable first and the user variable last, so after
                // the loop the last created variable is the user variable.
                for (Variable var : createdVariables) {
                    getDefault(commManager).setLastCreatedVariable(var);
                }
            }
        }

        return createdVariables;
    }

    /**
     * Builds the record variable for an index without registering it. Its name is
     * VARIABLE_RECORD_NAME plus the hexadecimal index, for example INDEX_3000 for 12288. It is
     * read-only, uses data type representation 8 and belongs to the default owner and the Common
     * group. Its value range is 1 to 254, and its default is the given value, meant to be the
     * highest sub index in the record.
     */
    public Variable createSubIndex0Variable(int index, long value) {
        Owner owner = commManager.getDefaultOwner();
        Variable subIndex0Var = new Variable(project, VARIABLE_RECORD_NAME + Long.toHexString(index), "Common", index, 0, 8, owner.getID(), "RO", "Automatic created SubIndex0", false);
        subIndex0Var.setSubIndex0ToolDefined(true);
        subIndex0Var.setPropertyValueWrapper("Default Integer Value", value);
        subIndex0Var.setPropertyValueWrapper("Minimum Value", 1L);
        subIndex0Var.setPropertyValueWrapper("Maximum Value", 254L);

        return subIndex0Var;
    }

    /**
     * After the variable leaves the maps, an undo Remove edit is recorded and the variable is
     * marked deleted in the find-usage results. Then the record of its index is brought up to
     * date. A null variable skips all of this but still rechecks the modified state and informs
     * the listeners.
     */
    public void removeVariable(Variable var) {

        if (var != null) {
            removeVariableFromMap(var.getCombinedKey());

            // undo redo for variable remove
            AddRemoveEdit addEdit = new AddRemoveEdit(null, var, -1, AddRemoveEdit.Type.Remove);
            UndoRedoManager.getDefault().addEdit(addEdit);

            SearchManager.getInstance().getFindUsageObjects().markAsDeleted(var, true);
            int index = var.getIndex();
            // check is sub index 0 variable has to be deleted or updated and the owner has to updated
            SortedMap<Integer, Variable> variableMapTemp = getAllVariableMapByIndex(index);
            boolean containsSubIndex0Var = variableMapTemp.containsKey(0);

            if (containsSubIndex0Var) {
                if (variableMapTemp.size() == 1) {
                    removeVariable(variableMapTemp.get(0));
                } else {
                    Variable sub0 = variableMapTemp.get(0);
                    sub0.setDefaultIntegerValue(variableMapTemp.lastKey());
                }
            }

            // An owner that is a BaseOwnerObject also rechecks its warning and modified state; any
            // other owner only refreshes its children. When the owner is not found, the group node
            // is not refreshed either.
            Owner variableOwner = commManager.getOwner(var.getOwnerID());
            if (variableOwner != null) {
                if (variableOwner instanceof BaseOwnerObject) {
                    BaseOwnerObject baseOwner = (BaseOwnerObject) variableOwner;
                    baseOwner.fireChildrenChanged();
                    baseOwner.checkHasWarning();
                    baseOwner.checkIsModified();
                } else {
                    variableOwner.fireChildrenChanged();
                }
                if (var.getParentGroup() != null) {
                    var.getParentGroup().fireChildrenChanged();
                    var.getParentGroup().updateNode(variableOwner.getID());
                }
            }

        }

        this.checkIsModified();

        // inform all variable listeners
        fireVariableChangeListener();
    }

    /**
     * With askUser the user confirms the deletion first, while the usages are shown in the search
     * results; otherwise the variable is deleted at once. Either way it is also removed from its
     * mapping objects and referring objects.
     *
     * @return true when the variable was deleted
     */
    public boolean removeVariable(Variable var, boolean askUser) {
        CommunicationManagerHelper helper = commManager.getInstanceOfCommunicationManagerHelper();
        return askUser ? helper.deleteVariable(var) : helper.removeVariable(var);
    }

    /**
     * Shows the usages of the variable in its project, matching case and whole words.
     */
    public static void startProjectSearchForVariable(Variable variable) {
        // The search runs over the variable's own project, which is not necessarily the project of
        // this handler.
        SearchSettings searchSettings = new SearchSettings(variable.getParentProject());
        searchSettings.setMatchCase(true);
        searchSettings.setMatchWholeWord(true);
        SearchManager.getInstance().startSearch(variable.getName(), searchSettings);
    }

    /**
     * Matches are collected first and removed afterwards through the communication manager helper,
     * so the filtered map is not changed while its iterator is open. Only variables in the
     * filtered view are found. The result is true in every case.
     */
    public boolean deleteAllVarFromOwner(String ownerName) {
        boolean returnValue = true;

        ArrayList<Variable> deleteVariables = new ArrayList<>();
        Iterator<Map.Entry<Integer, Variable>> varIt = variableMap.entrySet().iterator();
        while (varIt.hasNext()) {
            Map.Entry<Integer, Variable> varSet = varIt.next();
            if (varSet.getValue().getOwnerName().equals(ownerName)) {
                deleteVariables.add(varSet.getValue());
            }
        }

        for (Variable var : deleteVariables) {
            commManager.getInstanceOfCommunicationManagerHelper().removeVariable(var);
        }

        return returnValue;
    }

    public void setLastCreatedVariable(Variable var) {
        this.lastCreatedVariable = var;
    }

    public Variable getLastCreatedVariable() {
        return lastCreatedVariable;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * A rebuild of the filtered map happens only when the platform actually changes. The argument
     * must not be null.
     */
    public void setPlatform(String platform) {
        if (!platform.equals(this.platform)) {
            this.platform = platform;
            updateVariableMap();
        }
    }

    public boolean isIsobusUsed() {
        return isobus;
    }

    /**
     * A rebuild of the filtered map happens only when the flag changes. setIsobus further down
     * sets the same flag without any rebuild.
     */
    public void setIsobusUsed(boolean isobus) {
        if (isobus != this.isobus) {
            this.isobus = isobus;
            updateVariableMap();
        }
    }

    /**
     * Rebuilds the filtered view from the full map. Only predefined variables above index 8192 are
     * filtered; every other variable is always included. The listeners are informed after the lock
     * is released.
     */
    private void updateVariableMap() {
        synchronized (SYNC) {
            variableMap.clear();
            for (Variable currentVariable : allVariableMap.values()) {

                boolean addCurrentVariable = false;
                // A predefined variable at index 9000 that lists platforms "a" and "isobus" is
                // kept on platform "a" in both modes. One listing only "a" is dropped once ISOBUS
                // use is on. One that does not list the current platform is dropped in both modes.
                if (currentVariable.isPredefined() && (currentVariable.getIndex() > 8192)) {
                    if (currentVariable.getSupportedPlatforms().contains(getPlatform())) {
                        if (isIsobusUsed()) {
                            if (currentVariable.getSupportedPlatforms().contains("ISOBUS".toLowerCase())) {
                                addCurrentVariable = true;
                            }
                        } else {
                            addCurrentVariable = true;
                        }
                    }
                } else {
                    addCurrentVariable = true;
                }

                if (addCurrentVariable) {
                    // addVariableToMap also writes the full map while its values are being
                    // iterated. Putting a key that already exists does not change the HashMap's
                    // structure, so the iteration is not disturbed.
                    addVariableToMap(currentVariable.getCombinedKey(), currentVariable);
                }
            }
        }
        fireVariableChangeListener();
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public Group addGroup(String groupName, boolean isPredefined) {
        return groupManager.addGroup(groupName, isPredefined);
    }

    /**
     * Scans a snapshot of the filtered view and returns the first variable whose name matches.
     * With duplicate names, which one is returned follows HashMap order. Returns null when nothing
     * matches.
     */
    public Variable getVariableByName(String variableName) {
        Variable myVariable = null;

        for (Variable variable : getVariableList()) {
            if (variable.getVariableName().equals(variableName)) {
                myVariable = variable;
                break;
            }
        }

        return myVariable;
    }

    /**
     * Returns "" when no variable in the filtered view has the name.
     */
    public String getGroupByVariableName(String variableName) {
        String groupName = "";

        for (Variable variable : getVariableList()) {
            if (variable.getVariableName().equals(variableName)) {
                groupName = variable.getGroupName();
                break;
            }
        }

        return groupName;
    }

    /**
     * get Variable based on index and sub index
     *
     * @param index variable index
     * @param subIndex variable sub index
     * @return variable
     */
    public Variable getVariable(int index, int subIndex) {
        // Looks the pair up in the filtered view, so a predefined variable hidden by the platform
        // filter is reported as absent.
        return getVariable(calculateCombinedKey(index, subIndex));
    }

    /**
     * get Variable based on combinedkey
     *
     * @param combinedKey
     * @return variable
     */
    public Variable getVariable(int combinedKey) {
        // Reads the filtered view under the lock, so a variable present only in the full map
        // returns null here.
        Variable var;
        synchronized (SYNC) {
            var = variableMap.get(combinedKey);
        }
        return var;
    }

    public Variable[] getAllVariables() {
        return getVariableList().toArray(new Variable[getVariableList().size()]);
    }

    /**
     * Returns a copy taken under the lock. Callers can iterate it without holding the lock and
     * will not see later changes. The order follows the HashMap, not any sort.
     */
    private ArrayList<Variable> getVariableList() {
        ArrayList<Variable> varList;
        synchronized (SYNC) {
            varList = new ArrayList<>(variableMap.values());
        }
        return varList;
    }

    public ArrayList<Variable> getAllVariables(boolean withSubIndex0) {

        ArrayList<Variable> allVariables = new ArrayList<>();

        if (withSubIndex0) {
            allVariables = getVariableList();
        } else {
            ArrayList<Variable> variableList = getVariableList();
            for (Variable var : variableList) {
                // The condition keeps every variable except those that have sub index 0 and are
                // tool-defined, so a user-made sub index 0 variable stays in the list.
                if (((var.getSubIndex() == 0) && !var.isSubIndex0ToolDefined()) || (var.getSubIndex() != 0)) {
                    allVariables.add(var);
                }
            }
        }

        Collections.sort(allVariables);

        return allVariables;
    }

    /**
     * The inner and outer maps are TreeMaps, so the list comes out ordered by index and then by
     * sub index.
     */
    public ArrayList<Variable> getAllVariablesUserDefinedAsList(boolean withISO) {
        ArrayList<Variable> userVariableList = new ArrayList<>();

        SortedMap<Integer, SortedMap<Integer, Variable>> allUserVariables = getAllVariablesUserDefinedMap(withISO);

        for (SortedMap<Integer, Variable> indexVariableList : allUserVariables.values()) {
            userVariableList.addAll(indexVariableList.values());
        }

        return userVariableList;
    }

    public Variable[] getAllVariablesUserDefined(boolean withISO) {
        return getAllVariablesUserDefinedAsList(withISO).toArray(new Variable[0]);
    }

    public SortedMap<Integer, SortedMap<Integer, Variable>> getAllVariablesUserDefinedMap(boolean withISO) {
        return getAllVariablesUserDefinedMap(withISO, false);
    }

    /**
     * Groups the user-defined variables as index to sub index to variable. Predefined variables
     * and the "Dummy Variables" group are excluded. The lower bound is minRangeOfIndex, or 12032
     * when withISO is set.
     */
    private SortedMap<Integer, SortedMap<Integer, Variable>> getAllVariablesUserDefinedMap(boolean withISO, boolean withSubIndex0) {
        SortedMap<Integer, SortedMap<Integer, Variable>> userIndexVariableMap = new TreeMap<>();

        for (Variable var : getVariableList()) {

            if (!var.isPredefined() && !var.getGroupName().equals("Dummy Variables")) {
                boolean addVariable = var.getIndex() >= minRangeOfIndex;
                if (withISO) {
                    addVariable = var.getIndex() >= 12032;
                }
                if (addVariable) {
                    if (!userIndexVariableMap.containsKey(var.getIndex())) {
                        SortedMap<Integer, Variable> subIndexMap = new TreeMap<>();
                        subIndexMap.put(var.getSubIndex(), var);
                        userIndexVariableMap.put(var.getIndex(), subIndexMap);
                    } else {
                        SortedMap<Integer, Variable> subIndexMap = userIndexVariableMap.get(var.getIndex());
                        subIndexMap.put(var.getSubIndex(), var);
                    }
                }
            }

        }

        // clean up the user index variable SortedMap
        if (!withSubIndex0) {
            // Unless sub index 0 is asked for, it is removed only from indexes that also hold
            // other sub indexes. Example: index 12288 with 0, 1 and 2 becomes 1 and 2, while index
            // 12289 holding only 0 keeps it. An index without a sub index 0 entry stays as it is
            // and only causes a console message.
            Iterator<SortedMap<Integer, Variable>> indexVarMapIt = userIndexVariableMap.values().iterator();
            while (indexVarMapIt.hasNext()) {
                SortedMap<Integer, Variable> indexMapEntry = indexVarMapIt.next();
                boolean sub0Exists = indexMapEntry.containsKey(0);

                if (sub0Exists) {
                    if (indexMapEntry.size() > 1) {
                        indexMapEntry.remove(0);
                    }
                } else {
                    System.out.println("VariableHandler::getAllUserdefinedVariables() ERROR => SubIndex 0 Variable is missing for Record!!");
                }
            }
        }

        return userIndexVariableMap;
    }

    /**
     * The loop also sees the record variable itself at sub index 0. When it is the only variable
     * of the index, its default value becomes 0. When no record variable exists, nothing changes.
     */
    public void updateSubIndex0Variable(int index) {
        int maxSubIndex = 0;

        // Create the default Value for the sub index 0 variable
        Variable subIndex0Var = getSubIndex0Variable(index);
        if (subIndex0Var != null) {
            for (Variable var : getAllVariablesByIndex(index)) {
                if (var.getSubIndex() >= maxSubIndex) {
                    maxSubIndex = var.getSubIndex();
                }
            }

            subIndex0Var.setDefaultIntegerValue(maxSubIndex);

        }
    }

    /**
     * get all variables using the specific index
     *
     * @param index variable index number
     * @return all variable list based on index
     */
    public ArrayList<Variable> getAllVariablesByIndex(int index) {

        // Only the filtered view is searched. The result is sorted by the natural order of
        // Variable.
        ArrayList<Variable> varInIndex = new ArrayList<>();
        for (Variable variable : getVariableList()) {
            if (variable.getIndex() == index) {
                varInIndex.add(variable);
            }
        }

        Collections.sort(varInIndex);

        return varInIndex;
    }

    /**
     * Keys the variables of one index by sub index in ascending order. Each sub index appears at
     * most once because the filtered view is keyed by index and sub index together.
     */
    public SortedMap<Integer, Variable> getAllVariableMapByIndex(int index) {

        SortedMap<Integer, Variable> variableMapTemp = new TreeMap<>();
        for (Variable variable : getAllVariablesByIndex(index)) {
            variableMapTemp.put(variable.getSubIndex(), variable);
        }

        return variableMapTemp;
    }

    /**
     * get all variables using the specific index, without tool defined record variables
     *
     * @param index variable index number
     * @return all variable list based on index
     */
    public ArrayList<Variable> getAllVariablesByIndexWithoutRecordTypes(int index) {

        // The tool-defined record variables are dropped before the index comparison, so a
        // user-made sub index 0 variable can still be included.
        ArrayList<Variable> varInIndex = new ArrayList<>();
        for (Variable variable : getAllVariablesWithoutRecordTypesAsList()) {
            if (variable.getIndex() == index) {
                varInIndex.add(variable);
            }
        }

        Collections.sort(varInIndex);

        return varInIndex;
    }

    /**
     * Checking variable name uniqueness
     *
     * @param nameValue
     * @return
     */
    public boolean isVariableNameUniqueInCSV(String nameValue) {

        // Shows an error message for the first duplicate found and returns false. Returns true
        // without any message when the name is free in the filtered view.
        for (Variable variableName : getVariableList()) {
            if (variableName.getVariableName().equals(nameValue)) {
                String duplicateVarName = "Duplicate Variable Name " + variableName.getVariableName();
                CommonUtils.displayErrorMessage(duplicateVarName);
                return false;
            }
        }

        return true;

    }

    /**
     * check is there is any variable already existing with the given index/sub index
     *
     * @param index New Index to check
     * @param subIndex New Sub Index to check
     * @return
     */
    public boolean isIndexSubIndexUnique(int index, int subIndex) {
        // Checks only the filtered view, so a pair held by a hidden predefined variable counts as
        // free.
        return getVariable(calculateCombinedKey(index, subIndex)) == null;
    }

    /**
     * check if the passed index consist only a sub index 0 variable
     *
     * @param index New Index to check
     * @return true if index consist only sub index
     */
    public boolean ifIndexConsistsOnlySubIndex0(int index) {
        // True whenever exactly one variable in the filtered view uses the index, whatever its sub
        // index, and false for an unused index.
        boolean returnValue = false;

        if (getAllVariablesByIndex(index).size() == 1) {
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * get all variables with the given data type ("AnyInteger" and "Any" act as wildcards)
     *
     * @param dataTypeName data type name to look for
     * @return
     */
    public ArrayList<Variable> getAllVariablesWithDatatype(String dataTypeName) {
        // "AnyInteger" matches every variable whose type name is not "String" in any case, so
        // STRING variables are excluded. "Any" matches all variables. Any other name is compared
        // ignoring case.
        ArrayList<Variable> allVarListForDataType = new ArrayList<>();

        for (Variable var : getVariableList()) {

            String dataType = var.getDatatTypeName();
            if (dataTypeName.equalsIgnoreCase("AnyInteger")) {
                if (!dataType.equalsIgnoreCase("String")) {
                    allVarListForDataType.add(var);
                }
            } else if (dataTypeName.equalsIgnoreCase("Any")) {
                allVarListForDataType.add(var);
            } else if (dataType.equalsIgnoreCase(dataTypeName)) {
                allVarListForDataType.add(var);
            }

        }

        Collections.sort(allVarListForDataType);

        return allVarListForDataType;
    }

    /**
     * Drops the tool-defined record variables and sorts the rest by their natural order.
     */
    public ArrayList<Variable> getAllVariablesWithoutRecordTypesAsList() {
        ArrayList<Variable> varList = new ArrayList<>();

        for (Variable arrAllVar : getVariableList()) {
            if (!arrAllVar.isSubIndex0ToolDefined()) {
                varList.add(arrAllVar);
            }
        }

        Collections.sort(varList);

        return varList;
    }

    /**
     * get all variables based on the call of object. get all variables using only this method for mapping purpose
     *
     * @param mappingObject selected mapping object
     * @return
     */
    public Variable[] getAllVariablesProtocolSpecific(AbstractMappingObject mappingObject) {
        // For a null mapping object, the result is an empty array.
        boolean addDummyVariable;

        ArrayList<Variable> arrGroupvars = new ArrayList<>();

        if (mappingObject != null) {

            String protocolName = mappingObject.getProtocol().getProtocolName();
            boolean isTransmitMapping = mappingObject.isTransmitMapping();
            boolean isDelimiter = mappingObject.isDelimiterBasedMapping();
            AbstractProtocolInstance protocolInstance = mappingObject.getMappingProtocolInstance();
            String busInfo = mappingObject.getMappingSpecificBusInfo();
            int ownerID = mappingObject.getOwnerID();
            ArrayList<String> errorMsg = null;

            Variable[] arrAllVariables = getAllVariables();

            boolean addVar = true;
            boolean addString = true;
            boolean addInteger = true;
            addDummyVariable = false;

            boolean isCANOpen = false;

            // first find which string variables will be added to the variable list
            if (protocolName.equals("CANopen")) {
                addString = false;

                addDummyVariable = true;
                isCANOpen = true;

            } else if (protocolName.equals("J1939") && isDelimiter) {
                addInteger = false;
            }

            for (Variable var : arrAllVariables) {

                addVar = true;

                if (addVar) {
                    if (isTransmitMapping) {
                        if (isCANOpen) {
                            errorMsg = getVarsForTxMappingObjectsForCANopen(protocolInstance, var, ownerID, busInfo);
                        } else {
                            errorMsg = getVarsForTxMappingObjectsForCANFreestyleAndJ1939(protocolInstance, var, ownerID, busInfo);
                        }
                    } else {
                        if (isCANOpen) {
                            errorMsg = getVarsForRxMappingObjectsForCANopen(ownerID, var, protocolInstance, busInfo);
                        } else {
                            errorMsg = getVarsForRxMappingObjectsForCANFreestyleAndJ1939(ownerID, var, protocolInstance, busInfo);
                        }
                    }

                    // A checker result of null or an empty list keeps the variable. A non-empty
                    // result keeps it only when its first entry, the title, equals "Warning"
                    // ignoring case, so an Error title drops it.
                    if ((errorMsg != null) && (!errorMsg.isEmpty())) {
                        addVar = errorMsg.get(0).equalsIgnoreCase("Warning");
                    } else {
                        addVar = true;
                    }
                }

                if (addVar) {
                    if ((var.getGroupName().equals("Dummy Variables")) && !addDummyVariable) {
                        addVar = false;
                    }
                }

                // A STRING variable is dropped only when strings are not admitted. A non-string
                // variable is dropped only in the strings-only case. Example: a J1939 delimiter
                // mapping keeps a STRING variable but drops an INTEGER16 one.
                if (addVar) {
                    if (var.getDatatTypeName().equals("STRING")) {
                        if (!addString) {
                            addVar = false;
                        }
                    } else if (addString && !addInteger) {
                        addVar = false;
                    }
                }

                // no record variables of the Tool allowed
                if (addVar && var.isSubIndex0ToolDefined()) {
                    addVar = false;
                }

                // no meaning in mapping only a sub index 0
                if (addVar && (var.getSubIndex() == 0) && !ifIndexConsistsOnlySubIndex0(var.getIndex())) {
                    addVar = false;
                }

                if (addVar) {
                    arrGroupvars.add(var);
                }
            }
        }

        Collections.sort(arrGroupvars);

        return arrGroupvars.toArray(new Variable[arrGroupvars.size()]);
    }

    /**
     * get all variables based on the call of object. get all variables using only this method for mapping purpose group wise
     *
     * @param mappingObject selected mapping object
     * @return
     */
    public TreeMap<String, ArrayList<Variable>> getAllVariablesByGroupProtocolSpecific(AbstractMappingObject mappingObject) {

        // Applies the same admission rules as getAllVariablesProtocolSpecific, but returns the
        // admitted variables keyed by group name in ascending name order. Inside each group, the
        // variables keep the unsorted order of getAllVariables. A null mapping object gives an
        // empty map.
        TreeMap<String, ArrayList<Variable>> allVariablesSortedByGroup = new TreeMap<>();

        boolean addDummyVariable;

        if (mappingObject != null) {

            String protocolName = mappingObject.getProtocol().getProtocolName();
            boolean isTransmitMapping = mappingObject.isTransmitMapping();
            boolean isDelimiter = mappingObject.isDelimiterBasedMapping();
            AbstractProtocolInstance protocolInstance = mappingObject.getMappingProtocolInstance();
            String busInfo = mappingObject.getMappingSpecificBusInfo();
            int ownerID = mappingObject.getOwnerID();
            ArrayList<String> errorMsg = null;

            Variable[] arrAllVariables = getAllVariables();

            boolean addVar = true;
            boolean addString = true;
            boolean addInteger = true;
            addDummyVariable = false;

            boolean isCANOpen = false;

            // first find which string variables will be added to the variable list
            if (protocolName.equals("CANopen")) {
                addString = false;

                addDummyVariable = true;
                isCANOpen = true;

            } else if (protocolName.equals("J1939") && isDelimiter) {
                addInteger = false;
            }

            for (Variable var : arrAllVariables) {

                addVar = true;

                if (addVar) {
                    if (isTransmitMapping) {
                        if (isCANOpen) {
                            errorMsg = getVarsForTxMappingObjectsForCANopen(protocolInstance, var, ownerID, busInfo);
                        } else {
                            errorMsg = getVarsForTxMappingObjectsForCANFreestyleAndJ1939(protocolInstance, var, ownerID, busInfo);
                        }
                    } else {
                        if (isCANOpen) {
                            errorMsg = getVarsForRxMappingObjectsForCANopen(ownerID, var, protocolInstance, busInfo);
                        } else {
                            errorMsg = getVarsForRxMappingObjectsForCANFreestyleAndJ1939(ownerID, var, protocolInstance, busInfo);
                        }
                    }

                    if ((errorMsg != null) && (!errorMsg.isEmpty())) {
                        addVar = errorMsg.get(0).equalsIgnoreCase("Warning");
                    } else {
                        addVar = true;
                    }
                }

                if (addVar) {
                    if ((var.getGroupName().equals("Dummy Variables")) && !addDummyVariable) {
                        addVar = false;
                    }
                }

                if (addVar) {
                    if (var.getDatatTypeName().equals("STRING")) {
                        if (!addString) {
                            addVar = false;
                        }
                    } else if (addString && !addInteger) {
                        addVar = false;
                    }
                }

                // no record variables of the Tool allowed
                if (addVar && var.isSubIndex0ToolDefined()) {
                    addVar = false;
                }

                // no meaning in mapping only a sub index 0
                if (addVar && (var.getSubIndex() == 0) && !ifIndexConsistsOnlySubIndex0(var.getIndex())) {
                    addVar = false;
                }

                if (addVar) {

                    String groupName = var.getGroupName();
                    // A group's list is created when its first admitted variable is met. Groups
                    // with no admitted variables therefore do not appear as keys.
                    if (allVariablesSortedByGroup.containsKey(groupName)) {
                        ArrayList<Variable> varList = allVariablesSortedByGroup.get(groupName);
                        varList.add(var);
                    } else {
                        ArrayList<Variable> varList = new ArrayList<>();
                        varList.add(var);
                        allVariablesSortedByGroup.put(groupName, varList);
                    }

                }
            }
        }

        return allVariablesSortedByGroup;
    }

    /**
     * Compares the ECU index and sub index, not the project index and sub index, against the
     * owner's listed variables. The owner is found by name, so an unknown name gives an empty list
     * and the result true.
     */
    public boolean isVariableUniqueInECU(int index, int subIndex, Owner owner) {

        boolean isUnique = true;
        for (Variable var : getAllVariablesForOwner(owner.getName())) {

            if ((var.getECUIndex() == index) && (var.getECUSubIndex() == subIndex)) {
                isUnique = false;
            }

        }
        return isUnique;
    }

    /**
     * Index to group name of the variables returned by getAllIndexes, in ascending index order.
     */
    public ArrayHashMap<Integer, String> getAllIndexToGroupMap() {
        ArrayHashMap<Integer, String> indexToGroupMap = new ArrayHashMap<>();
        for (Integer currentIndex : getAllIndexes()) {
            // For each index returned by getAllIndexes, the group of the first variable found with
            // that index in the unsorted getAllVariables order is stored. If an index mixes
            // groups, which group wins follows that order.
            for (Variable variable : getAllVariables()) {
                if (variable.getIndex() == currentIndex) {
                    indexToGroupMap.put(currentIndex, variable.getGroupName());
                    break;
                }
            }
        }
        return indexToGroupMap;
    }

    /**
     * Collects each index of 8192 or more once and sorts the result ascending.
     */
    public ArrayList<Integer> getAllIndexes() {
        Variable[] variables = getAllVariables();
        ArrayList<Integer> allIndexes = new ArrayList<>();
        for (Variable variable : variables) {
            if (variable.getIndex() >= 8192) {
                if (allIndexes.isEmpty()) {
                    allIndexes.add(variable.getIndex());
                } else if (!allIndexes.contains(variable.getIndex())) {
                    allIndexes.add(variable.getIndex());
                }
            }
        }
        Collections.sort(allIndexes);
        return allIndexes;
    }

    public ArrayList<Variable> getAllVariablesForOwner(String ownerName) {

        ArrayList<Variable> allOwnerVariables = new ArrayList<>();

        // An owner name unknown to the communication handler gives -1, which yields an empty list.
        int ownerID = commManager.getOwnerID(ownerName);
        if (ownerID != -1) {
            allOwnerVariables = getAllVariablesForOwner(ownerID);
        }

        return allOwnerVariables;
    }

    /**
     * The list returned for a known owner is the one stored in the owner index itself, not a copy.
     * A caller that changes it changes the index. An unknown owner gets a new empty list.
     */
    public ArrayList<Variable> getAllVariablesForOwner(int ownerID) {
        ArrayList<Variable> ownerVariableList = new ArrayList<>();
        if (ownerToVariableMap != null) {
            ArrayList<Variable> tempOwnerVariableList = ownerToVariableMap.get(ownerID);
            if (tempOwnerVariableList != null) {
                return tempOwnerVariableList;
            }
        }
        return ownerVariableList;
    }

    public ArrayList<Variable> getAllECUVariablesForOwner(String name) {
        // Gives exactly the same list as getAllVariablesForOwner with the same name.
        ArrayList<Variable> ownerVariables = getAllVariablesForOwner(name);
        return ownerVariables;
    }

    public ArrayList<Variable> getAllVariablesForGroupAndOwner(String groupName, int ownerID) {
        ArrayList<Variable> variableList = new ArrayList<>();

        // An owner ID of -1 means every owner, and the group's full list is returned.
        if (ownerID == -1) {
            variableList = getAllVariablesForGroup(groupName);
        } else {
            for (Variable arrAllVariable : getAllVariablesForGroup(groupName)) {
                int varOwnerID = arrAllVariable.getOwnerID();
                if (ownerID == varOwnerID) {
                    variableList.add(arrAllVariable);
                }
            }
        }

        return variableList;
    }

    public ArrayList<Variable> getAllVariablesForGroup(String groupName) {

        ArrayList<Variable> variableListForGroup = new ArrayList<>();

        // An empty group name or CommunicationHandlerImpl.SELECT_ALL selects all groups. Both
        // paths exclude the tool-defined record variables.
        if ((groupName.isEmpty()) || (groupName.equals(CommunicationHandlerImpl.SELECT_ALL))) {
            variableListForGroup.addAll(getAllVariables(false));
        } else {

            for (Variable arrAllVariable : getAllVariables(false)) {
                if (arrAllVariable.getGroupName().equals(groupName)) {
                    variableListForGroup.add(arrAllVariable);
                }
            }
        }

        Collections.sort(variableListForGroup);

        return variableListForGroup;
    }

    /**
     * Excludes record variables made by the tool and STRING variables. A variable without a group
     * or type name is printed to the console and skipped.
     */
    public Variable[] getAllIntegersVariablesForGroup(String name) {
        Variable[] arrAllVariables = getAllVariables();
        ArrayList<Variable> arrGroupvars = new ArrayList<>();

        for (Variable arrAllVariable : arrAllVariables) {
            if (!arrAllVariable.isSubIndex0ToolDefined()) {
                if ((arrAllVariable.getGroupName() == null) || (arrAllVariable.getDatatTypeName() == null)) {
                    System.out.println("Variable : " + arrAllVariable.getName());
                } else {

                    if (arrAllVariable.getGroupName().equals(name) && (!arrAllVariable.getDatatTypeName().equals("STRING"))) {
                        arrGroupvars.add(arrAllVariable);
                    }
                }
            }
        }
        Collections.sort(arrGroupvars);
        return arrGroupvars.toArray(new Variable[arrGroupvars.size()]);
    }

    public ArrayList<String> getAllVariablesProtocolSpecificForGroup(AbstractMappingObject mappingObject, String groupName) {

        // Returns only the names of the admitted variables of the group, in the sorted order of
        // getAllVariablesProtocolSpecific.
        Variable[] allVars = getAllVariablesProtocolSpecific(mappingObject);
        ArrayList<String> varList = new ArrayList<>();

        for (Variable var : allVars) {
            if (var.getGroupName().equals(groupName)) {
                varList.add(var.getVariableName());
            }
        }

        return varList;
    }

    /**
     * Keeps every non-STRING variable. The Dummy Variables group is kept only for the protocol
     * named "CANopen". No owner, bus or access type checks are made here.
     */
    public Variable[] getAllVariablesProtocolSpecific(String protocolName) {

        Variable[] arrAllVariables = getAllVariables();

        ArrayList<Variable> arrGroupvars = new ArrayList<>();

        for (Variable arrAllVariable : arrAllVariables) {
            if (protocolName.equals("CANopen")) {
                if (!arrAllVariable.getDatatTypeName().equals("STRING")) {
                    arrGroupvars.add(arrAllVariable);
                }
            } else if (!arrAllVariable.getDatatTypeName().equals("STRING") && (!arrAllVariable.getGroupName().equals("Dummy Variables"))) {
                arrGroupvars.add(arrAllVariable);
            }

        }

        Collections.sort(arrGroupvars);

        return arrGroupvars.toArray(new Variable[arrGroupvars.size()]);
    }

    public Variable getFirstVariableOfProtocolSpecificGroup(AbstractMappingObject mappingObject, String groupName) {
        ArrayList<String> allVariables = getAllVariablesProtocolSpecificForGroup(mappingObject, groupName);
        Variable firstVariable = null;

        // The name of the first admitted variable is resolved again through getVariableByName, so
        // a duplicate name may resolve to a different variable. Returns null when the group has no
        // admitted variables.
        if ((allVariables != null) && (!allVariables.isEmpty())) {
            firstVariable = getVariableByName(allVariables.get(0));
        }

        return firstVariable;
    }

    public ArrayList<Group> getAllGroupsForOwner(String ownerName) {
        ArrayList<Group> groupList = new ArrayList<>();

        // Each group appears once, in sorted order. Names that the group manager does not know are
        // skipped.
        for (Variable currentVar : getAllVariablesForOwner(ownerName)) {
            String groupName = currentVar.getGroupName();
            Group group = getGroupManager().getGroup(groupName);
            if (group != null) {
                if (!groupList.contains(group)) {
                    groupList.add(group);
                }
            }
        }

        Collections.sort(groupList);
        return groupList;
    }

    /**
     * get all variables for the group for mapping purpose using the mapping object's properties in protocols only
     *
     * @param mappingObject
     * @param groupName
     * @return
     */
    public Variable[] getAllVariablesForGroupProtocolSpecific(AbstractMappingObject mappingObject, String groupName) {
        // Applies the same rules as getAllVariablesProtocolSpecific, but the group test comes
        // first, so the mapping checkers run only for variables of the requested group.
        boolean addDummyVariable;

        ArrayList<Variable> arrGroupvars = new ArrayList<>();

        if (mappingObject != null) {

            String protocolName = mappingObject.getProtocol().getProtocolName();
            boolean isTransmitMapping = mappingObject.isTransmitMapping();
            boolean isDelimiter = mappingObject.isDelimiterBasedMapping();
            AbstractProtocolInstance protocolInstance = mappingObject.getMappingProtocolInstance();
            String busInfo = mappingObject.getMappingSpecificBusInfo();
            int ownerID = mappingObject.getOwnerID();
            ArrayList<String> errorMsg = null;

            Variable[] arrAllVariables = getAllVariables();

            boolean addVar = true;
            boolean addString = true;
            boolean addInteger = true;
            addDummyVariable = false;

            boolean isCANOpen = false;

            // first find which string variables will be added to the variable list
            if (protocolName.equals("CANopen")) {
                addString = false;

                addDummyVariable = true;
                isCANOpen = true;

            } else if (protocolName.equals("J1939") && isDelimiter) {
                addInteger = false;
            }

            for (Variable var : arrAllVariables) {

                addVar = true;

                if (!var.getGroupName().equals(groupName)) {
                    addVar = false;
                }

                if (addVar) {
                    if (isTransmitMapping) {
                        if (isCANOpen) {
                            errorMsg = getVarsForTxMappingObjectsForCANopen(protocolInstance, var, ownerID, busInfo);
                        } else {
                            errorMsg = getVarsForTxMappingObjectsForCANFreestyleAndJ1939(protocolInstance, var, ownerID, busInfo);
                        }
                    } else {
                        if (isCANOpen) {
                            errorMsg = getVarsForRxMappingObjectsForCANopen(ownerID, var, protocolInstance, busInfo);
                        } else {
                            errorMsg = getVarsForRxMappingObjectsForCANFreestyleAndJ1939(ownerID, var, protocolInstance, busInfo);
                        }
                    }

                    if ((errorMsg != null) && (!errorMsg.isEmpty())) {
                        addVar = errorMsg.get(0).equalsIgnoreCase("Warning");
                    } else {
                        addVar = true;
                    }
                }

                if (addVar) {
                    if ((var.getGroupName().equals("Dummy Variables")) && !addDummyVariable) {
                        addVar = false;
                    }
                }

                if (addVar) {
                    if (var.getDatatTypeName().equals("STRING")) {
                        if (!addString) {
                            addVar = false;
                        }
                    } else if (addString && !addInteger) {
                        addVar = false;
                    }
                }

                // no record variables of the Tool allowed
                if (addVar && var.isSubIndex0ToolDefined()) {
                    addVar = false;
                }

                // no meaning in mapping only a sub index 0
                if (addVar && (var.getSubIndex() == 0) && !ifIndexConsistsOnlySubIndex0(var.getIndex())) {
                    addVar = false;
                }

                if (addVar) {
                    arrGroupvars.add(var);
                }

            }
        }

        Collections.sort(arrGroupvars);

        return arrGroupvars.toArray(new Variable[arrGroupvars.size()]);
    }

    public ArrayList<Group> getAllGroupsProtocolSpecific(AbstractMappingObject mappingObject) {

        // Lists each group that has at least one admitted variable once, in sorted order.
        Variable[] vars = getAllVariablesProtocolSpecific(mappingObject);

        GroupManager gm = getGroupManager();
        ArrayList<Group> arrayAllGroups = new ArrayList<>();

        for (Variable var : vars) {
            Group tmpGroup = gm.getGroup(var.getGroupName());

            if (tmpGroup != null) {
                if (!arrayAllGroups.contains(tmpGroup)) {
                    arrayAllGroups.add(tmpGroup);
                }
            }
        }

        Collections.sort(arrayAllGroups);

        return arrayAllGroups;
    }

    /**
     * get all predefined variables
     *
     * @return predefined variables
     */
    public ArrayList<Variable> getAllPredefinedVariables() {
        // Searches the filtered view, so predefined variables hidden by the platform filter are
        // not included.
        Variable[] allVars = getAllVariables();
        ArrayList<Variable> vars = new ArrayList<>();

        for (Variable var : allVars) {
            if (var.isPredefined()) {
                vars.add(var);
            }
        }

        Collections.sort(vars);

        return vars;
    }

    /**
     *
     * @param varName
     * @return
     */
    public boolean duplicateVariableName(String varName) {
        boolean ifExist = false;

        // Compares getName, while getVariableByName and isVariableNameUniqueInCSV compare
        // getVariableName.
        for (Variable arrAllVariable : getVariableList()) {
            if (arrAllVariable.getName().equals(varName)) {
                ifExist = true;
                break;
            }
        }

        return ifExist;
    }

    public void updateVariableMap(int oldIndex, int oldSubIndex, int newIndex, int newSubIndex) {
        // Example: moving index 12288 sub index 1 to sub index 2 re-keys from 805306369 to
        // 805306370.
        int oldCombinedKey = calculateCombinedKey(oldIndex, oldSubIndex);
        int newCombinedKey = calculateCombinedKey(newIndex, newSubIndex);

        updateVariableMap(oldCombinedKey, newCombinedKey);
    }

    public void updateVariableMap(int oldCombinedKey, int newCombinedKey) {
        // Only a variable found in the filtered view is moved. Its owner list entry is removed and
        // added again by the two helpers. When the old key is empty, nothing happens.
        Variable var = getVariable(oldCombinedKey);

        if (var != null) {
            removeVariableFromMap(oldCombinedKey);
            addVariableToMap(newCombinedKey, var);
        }
    }

    /**
     * load variables from a JSON file, updates the variables if already exists
     *
     * @param path path of the Variables
     * @throws InvalidVariableException If the variable is invalid
     */
    public void loadVariablesFromJSON(String path) throws InvalidVariableException {
        // Expects the path of a file named database.json. Its folder holds one folder per owner,
        // each with an owner.json and one folder per group. Each group folder has a group.json,
        // and every other .json file inside it is a variable. An owner or group whose name is ""
        // is skipped.
        if ((path != null) && (path.endsWith("database.json"))) {
            try {
                JSONReader jsonReader = new JSONReader();
                File databaseJSONFile = new File(path);
                File databaseParentFolder = new File(databaseJSONFile.getParent());

                // Read Owner folders
                File[] owners = databaseParentFolder.listFiles();
                for (File currentOwner : owners) {
                    if (currentOwner.isDirectory()) {
                        File ownerFile = new File(currentOwner.getAbsolutePath() + File.separator + "owner.json");
                        if (ownerFile.exists()) {
                            JSONObject ownerJSONObject = jsonReader.read(ownerFile);
                            String owner = ownerJSONObject.getString("name");

                            // Read Group Folders
                            if (!owner.isEmpty()) {
                                File[] groups = currentOwner.listFiles();
                                for (File currentGroup : groups) {
                                    if (currentGroup.isDirectory()) {
                                        File groupFile = new File(currentGroup.getAbsolutePath() + File.separator + "group.json");
                                        if (groupFile.exists()) {
                                            JSONObject groupJSONObject = jsonReader.read(groupFile);
                                            String group = groupJSONObject.getString("name");

                                            // Read Variable Files
                                            if (!group.isEmpty()) {
                                                File[] variables = currentGroup.listFiles();

                                                for (File currentVariable : variables) {
                                                    // Each imported variable is saved and put into the
                                                    // full map only, replacing any variable with the
                                                    // same key. It reaches the filtered view and the
                                                    // owner index only when updateVariableMap rebuilds
                                                    // them.
                                                    if (currentVariable.getName().endsWith(".json") && !currentVariable.getName().equals("group.json")) {
                                                        JSONObject jsonObject = jsonReader.read(currentVariable);
                                                        // create variable object
                                                        Variable var = new Variable(project, new DSVariable());
                                                        var.importFromJSON(owner, group, jsonObject);
                                                        var.save();
                                                        int combinedKey = var.getCombinedKey();
                                                        allVariableMap.put(combinedKey, var);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (IllegalAccessException ex) {
                // Reflection and JSON failures are printed and end the import. Variables read
                // before the failure stay in the map.
                SystemUtils.printStackTrace(ex, true);
            } catch (IllegalArgumentException ex) {
                SystemUtils.printStackTrace(ex, true);
            } catch (InvocationTargetException ex) {
                SystemUtils.printStackTrace(ex, true);
            } catch (JSONException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    public ArrayList<Group> getAllGroups() {
        return getGroupManager().getAllGroups();
    }

    /**
     * Checks whether a variable may be sent by a transmit mapping of the given owner on the given
     * bus. Returns null when allowed, or an Error title and message pair when refused. An empty
     * list means no rule applied or the preconditions failed, and the filter methods treat it like
     * null. Internal variables are judged by access type alone.
     */
    public ArrayList<String> getVarsForTxMappingObjectsForCANopen(AbstractProtocolInstance mappingProtocolInstance,
            Variable var, int ownerID, String mappingBusInfo) {
        String accessType;

        ArrayList<String> messageWarningErrorList = new ArrayList<>();

        if ((var != null) && (mappingProtocolInstance != null) && (!mappingBusInfo.isEmpty()) && !var.isSubIndex0ToolDefined()) {
            if (var.isInternal()) {
                messageWarningErrorList = internalVariablesTxMapping(var);
            } // this check for talker "Content of variable external owner" is not allowed
            else if (var.getOwner() instanceof AbstractECUObject) {
                AbstractProtocolInstance protocolInstance = ((AbstractECUObject) var.getOwner()).getProtocolInstance();
                String protocolName = protocolInstance.getProtocolName();
                Owner owner = var.getOwner();
                String OwnerName = owner.getName();
                String portName = protocolInstance.getPortType().toString();
                int portNo = protocolInstance.getPortNumber();
                // The bus text is the port type's text, a space and the port number. It must equal
                // the mapping's bus info exactly for the same-bus cases to match.
                String busInfo = portName + " " + portNo;
                accessType = var.getAccessType();

                // The same owner on its own bus may send RW but not WO. Another owner's RW or WO
                // variable may be sent on the same bus with a different protocol, or on any other
                // bus. With the same protocol on the same bus, sending is refused for both access
                // types.
                if (var.getOwnerID() == ownerID && accessType.equalsIgnoreCase("RW") && busInfo.equals(mappingBusInfo)) {
                    messageWarningErrorList = null;

                } else if (var.getOwnerID() == ownerID && accessType.equalsIgnoreCase("WO") && busInfo.equals(mappingBusInfo)) {
                    String message = COM_BUNDLE.getString("Variable_is") + " " + accessType + " " + COM_BUNDLE.getString("Value_Cannot_Send_Back");
                    String title = COM_BUNDLE.getString("Error");
                    messageWarningErrorList.add(title);
                    messageWarningErrorList.add(message);
                } // its is possible from internal variables to receive variables with different protocol on a bus
                else if (var.getOwnerID() != ownerID && !protocolName.equals(mappingProtocolInstance.getProtocolName()) && busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("RW") || accessType.equalsIgnoreCase("WO"))) {
                    messageWarningErrorList = null;
                } else if (var.getOwnerID() != ownerID && protocolName.equals(mappingProtocolInstance.getProtocolName()) && busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("WO"))) {
                    String message = COM_BUNDLE.getString("This_Variable_Is_Owned_By") + " " + OwnerName + " " + COM_BUNDLE.getString("and_it_is_write_only_from_CAN_bus");
                    String title = COM_BUNDLE.getString("Error");
                    messageWarningErrorList.add(title);
                    messageWarningErrorList.add(message);

                } // If the variable is from external owner and it is on same bus with same protocol
                else if (var.getOwnerID() != ownerID && protocolName.equals(mappingProtocolInstance.getProtocolName()) && busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("RW"))) {
                    String message = COM_BUNDLE.getString("This_Variable_Is_Owned_By") + " " + OwnerName;
                    String title = COM_BUNDLE.getString("Error");
                    messageWarningErrorList.add(title);
                    messageWarningErrorList.add(message);
                } // then it is possible to read from the same From another ECU with a different protocol or on a different bus with a different
                // protocol
                else if (var.getOwnerID() != ownerID && ((!busInfo.equals(mappingBusInfo)) && (accessType.equalsIgnoreCase("RW") || accessType.equalsIgnoreCase("WO")))) {
                    messageWarningErrorList = null;
                }

            }
        }

        return messageWarningErrorList;
    }

    /**
     * Uses the same preconditions and result convention as the CANopen transmit check, and the
     * internal case is identical. The difference is that another owner's variable on the same bus
     * with the same protocol yields a Warning pair instead of an error, and the filter methods
     * keep it.
     */
    public ArrayList<String> getVarsForTxMappingObjectsForCANFreestyleAndJ1939(AbstractProtocolInstance mappingProtocolInstance, Variable var, int ownerID, String mappingBusInfo) {

        String busInfo;
        String accessType;

        ArrayList<String> messageErrorWarningList = new ArrayList<>();

        if (var != null && mappingProtocolInstance != null && !mappingBusInfo.isEmpty() && !var.isSubIndex0ToolDefined()) {

            if (var.isInternal()) {
                messageErrorWarningList = internalVariablesTxMapping(var);
            } // this check For talker "Content of variable external owner" is not allowed
            else if (var.getOwner() instanceof AbstractECUObject) {

                AbstractProtocolInstance protocolInstance = ((AbstractECUObject) var.getOwner()).getProtocolInstance();
                String protocolName = protocolInstance.getProtocolName();

                Owner owner = var.getOwner();
                owner.getName();

                String portName = protocolInstance.getPortType().toString();
                int portNo = protocolInstance.getPortNumber();
                busInfo = portName + " " + portNo;
                accessType = var.getAccessType();
                if (var.getOwnerID() == ownerID && accessType.equalsIgnoreCase("RW") && busInfo.equals(mappingBusInfo)) {
                    messageErrorWarningList = null;
                } else if (var.getOwnerID() == ownerID && accessType.equalsIgnoreCase("WO") && busInfo.equals(mappingBusInfo)) {
                    String message = COM_BUNDLE.getString("Variable_is") + " " + accessType + " " + COM_BUNDLE.getString("Value_Cannot_Send_Back");
                    String title = COM_BUNDLE.getString("Error");
                    messageErrorWarningList.add(title);
                    messageErrorWarningList.add(message);
                } // its is possible from internal variables to receive variables with different protocol on a bus
                else if (var.getOwnerID() != ownerID && !protocolName.equals(mappingProtocolInstance.getProtocolName()) && busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("RW") || accessType.equalsIgnoreCase("WO"))) {
                    messageErrorWarningList = null;

                } else if ((var.getOwnerID() != ownerID && protocolName.equals(mappingProtocolInstance.getProtocolName()) && busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("WO") || accessType.equalsIgnoreCase("RW"))) {
                    String message = COM_BUNDLE.getString("You_are_forwarding_the_value_which_is_available_on_the_same_bus_with_the_same_protocol");
                    String title = COM_BUNDLE.getString("Warning");
                    messageErrorWarningList.add(title);
                    messageErrorWarningList.add(message);
                } // Its is possible from an external variables to pass the variable to external ECU on different bus
                else if ((var.getOwnerID() != ownerID && !(busInfo.equals(mappingBusInfo)) && (accessType.equalsIgnoreCase("RW") || accessType.equalsIgnoreCase("WO")))) {
                    messageErrorWarningList = null;
                }

            }
        }
        return messageErrorWarningList;
    }

    /**
     * Checks whether a variable may be written by a receive mapping of the given owner on the
     * given bus. Returns null when allowed, an Error title and message pair when refused, and an
     * empty list when no rule applies or the preconditions fail. Internal variables go to
     * internalVariablesRxMapping.
     */
    public ArrayList<String> getVarsForRxMappingObjectsForCANopen(int ownerID, Variable var, AbstractProtocolInstance protocolInst, String mappingBusInfo) {
        String accessType;
        String busInfo;
        ArrayList<String> errorOrWarningMessageList = new ArrayList<>();
        // the receive mapping things goes here
        if (var != null && protocolInst != null && !mappingBusInfo.isEmpty() && !var.isSubIndex0ToolDefined()) {
            if (var.isInternal()) {

                errorOrWarningMessageList = internalVariablesRxMapping(var);

            }
            // this check for receiver Internal means received from same Owner Internal and external means received from different owner internal or internal to external are not allowed
            else if (var.getOwner() instanceof AbstractECUObject) {

                AbstractProtocolInstance protocolInstance = ((AbstractECUObject) var.getOwner()).getProtocolInstance();
                String protocolName = protocolInstance.getProtocolName();
                String portName = protocolInstance.getPortType().toString();
                int portNo = protocolInstance.getPortNumber();
                busInfo = portName + " " + portNo;
                accessType = var.getAccessType();

                // find the owner of the variable
                Owner owner = var.getOwner();
                String OwnerName = owner.getName();

                String mappingOwner = commManager.getOwnerName(ownerID);

                // The owner may receive into its own RW or WO variable on its bus. Another owner's
                // RW variable is refused on the same bus with the same protocol, and allowed with
                // a different protocol or on another bus. Another owner's WO variable is refused
                // on either bus. Other combinations, such as RO, leave the list empty.
                if (var.getOwnerID() == ownerID && (accessType.equalsIgnoreCase("RW") || accessType.equalsIgnoreCase("WO")) && busInfo.equals(mappingBusInfo)) {
                    errorOrWarningMessageList = null;

                } else if (var.getOwnerID() != ownerID && protocolName.equals(protocolInst.getProtocolName()) && busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("RW")) {
                    String message = COM_BUNDLE.getString("This_Variable_Is_Owned_By") + " " + OwnerName;
                    String title = COM_BUNDLE.getString("Error");
                    errorOrWarningMessageList.add(title);
                    errorOrWarningMessageList.add(message);
                } // its possible from internal variables to receive variables with different protocol on a bus
                else if (var.getOwnerID() != ownerID && !protocolName.equals(protocolInst.getProtocolName()) && busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("RW")) {
                    errorOrWarningMessageList = null;
                } else if (var.getOwnerID() != ownerID && busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("WO"))) {
                    String message = COM_BUNDLE.getString("Variable_is") + " " + accessType + " " + COM_BUNDLE.getString("In_PClient_and_belongs_to_other_Owner") + " " + OwnerName + "." + COM_BUNDLE.getString("There_it_cannot_be_mapped_to_receive_mapping_of") + " " + mappingOwner;
                    String title = COM_BUNDLE.getString("Error");
                    errorOrWarningMessageList.add(title);
                    errorOrWarningMessageList.add(message);
                } else if (var.getOwnerID() != ownerID && !busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("WO"))) {
                    String message = COM_BUNDLE.getString("This_Variable_Is_Owned_By") + " " + OwnerName;
                    String title = COM_BUNDLE.getString("Error");
                    errorOrWarningMessageList.add(title);
                    errorOrWarningMessageList.add(message);
                } // then it is possible to write from the same to Another ECU on a different bus. accesstype RW
                else if (var.getOwnerID() != ownerID && (!busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("RW"))) {
                    errorOrWarningMessageList = null;
                }
            }
        }
        return errorOrWarningMessageList;
    }

    /**
     * Uses the same convention as the CANopen receive check. Here another owner's RW variable on
     * the same bus with the same protocol gives a Warning pair naming that owner, so the filter
     * methods keep it.
     */
    public ArrayList<String> getVarsForRxMappingObjectsForCANFreestyleAndJ1939(int ownerID, Variable var, AbstractProtocolInstance protocolInst, String mappingBusInfo) {
        String accessType;
        String busInfo;
        ArrayList<String> errorOrWarningMessageList = new ArrayList<>();
        // the receive mapping things goes here
        if ((var != null && protocolInst != null && !mappingBusInfo.isEmpty() && var != null && !var.isSubIndex0ToolDefined())) {
            if (var.isInternal()) {
                errorOrWarningMessageList = internalVariablesRxMapping(var);
            }
            // this check for receiver Internal means received from same Owner Internal and external means received from different owner internal or internal to external are not allowed
            else if (var.getOwner() instanceof AbstractECUObject) {

                AbstractProtocolInstance protocolInstance = ((AbstractECUObject) var.getOwner()).getProtocolInstance();
                String protocolName = protocolInstance.getProtocolName();
                String portName = protocolInstance.getPortType().toString();
                int portNo = protocolInstance.getPortNumber();
                busInfo = portName + " " + portNo;
                accessType = var.getAccessType();
                // find the owner of the variable
                Owner owner = var.getOwner();
                String OwnerName = owner.getName();

                String mappingOwner = commManager.getOwnerName(ownerID);
                String varOwner = commManager.getOwnerName(var.getOwnerID());

                // The owner's own RW or WO variable on its bus is allowed. Another owner's WO
                // variable is refused on any bus. Another owner's RW variable is allowed on a
                // different protocol or a different bus, and only warned about with the same
                // protocol on the same bus.
                if (var.getOwnerID() == ownerID && (accessType.equalsIgnoreCase("RW") || accessType.equalsIgnoreCase("WO")) && busInfo.equals(mappingBusInfo)) {
                    errorOrWarningMessageList = null;
                } else if (var.getOwnerID() != ownerID && busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("WO"))) {
                    String message = COM_BUNDLE.getString("This_Variable_Is_Owned_By") + " " + OwnerName;
                    String title = COM_BUNDLE.getString("Error");
                    errorOrWarningMessageList.add(title);
                    errorOrWarningMessageList.add(message);
                } else if ((var.getOwnerID() != ownerID && busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("RW") && (!protocolName.equals(protocolInst.getProtocolName())))) {
                    errorOrWarningMessageList = null;
                } else if (var.getOwnerID() != ownerID && busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("RW") && protocolName.equals(protocolInst.getProtocolName())) {
                    String message = COM_BUNDLE.getString("You_are_selecting_a_variable_which") + " " + varOwner + " " + COM_BUNDLE.getString("could_access_itself_via_the_same_Protocol");
                    String title = COM_BUNDLE.getString("Warning");
                    errorOrWarningMessageList.add(title);
                    errorOrWarningMessageList.add(message);
                } else if (var.getOwnerID() != ownerID && (!busInfo.equals(mappingBusInfo) && (accessType.equalsIgnoreCase("WO")))) {
                    String message = COM_BUNDLE.getString("This_Variable_Is_Owned_By") + " " + OwnerName;
                    String title = COM_BUNDLE.getString("Error");
                    errorOrWarningMessageList.add(title);
                    errorOrWarningMessageList.add(message);
                } // this is possible from external variables to write from the same ECU to Another ECU on a different bus. accesstype RW
                else if (var.getOwnerID() != ownerID && (!busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("RW"))) {
                    errorOrWarningMessageList = null;
                } else if (var.getOwnerID() != ownerID && (!busInfo.equals(mappingBusInfo) && accessType.equalsIgnoreCase("WO"))) {
                    String message = COM_BUNDLE.getString("This_Variable_Is_Owned_By") + " " + OwnerName;
                    String title = COM_BUNDLE.getString("Error");
                    errorOrWarningMessageList.add(title);
                    errorOrWarningMessageList.add(message);
                }

            }
        }
        return errorOrWarningMessageList;
    }

    /**
     * RW and WO variables may be written from the bus, so the result is null. RO and Const give an
     * Error title and message pair. Any other access type also returns null.
     */
    public ArrayList<String> internalVariablesRxMapping(Variable var) {
        ArrayList<String> warningOrErrorMessage = new ArrayList<>();

        if (var.getAccessType().equalsIgnoreCase("RW") || var.getAccessType().equalsIgnoreCase("WO")) {
            warningOrErrorMessage = null;
        } else if (var.getAccessType().equalsIgnoreCase("RO")) {
            String message = COM_BUNDLE.getString("You_are_trying_to_select_a_read-only_Variable_which_can_not_be_modified_from_CAN_bus");
            String title = COM_BUNDLE.getString("Error");
            warningOrErrorMessage.add(title);
            warningOrErrorMessage.add(message);
            return warningOrErrorMessage;
        } else if (var.getAccessType().equalsIgnoreCase("Const")) {
            String message = COM_BUNDLE.getString("You_are_trying_to_select_a_Const_Variable_which_can_not_be_modified_from_CAN_bus");
            String title = COM_BUNDLE.getString("Error");
            warningOrErrorMessage.add(title);
            warningOrErrorMessage.add(message);
            return warningOrErrorMessage;
        }
        return null;
    }

    /**
     * add a listener that is informed about variable changes
     *
     * @param listener
     * @return
     */
    public boolean addVariableChangeListener(VariableChangeListener listener) {
        boolean added;
        synchronized (SYNC) {
            // The same listener may be added twice, and it is then called twice per fire.
            added = variableChangeListeners.add(listener);
        }
        return added;
    }

    public boolean removeVariableChangeListener(VariableChangeListener listener) {
        boolean removed;

        synchronized (SYNC) {
            removed = variableChangeListeners.remove(listener);
        }

        return removed;
    }

    /**
     * Calls every listener while holding the static lock, so listener code runs under it. A
     * listener must not add or remove listeners from inside variablesUpdated, because the list is
     * being iterated.
     */
    public void fireVariableChangeListener() {
        synchronized (SYNC) {
            for (VariableChangeListener currentVariableChangeListener : variableChangeListeners) {
                currentVariableChangeListener.variablesUpdated();
            }
        }
    }

    /**
     * RW, RO and Const variables may be read for transmission, so the result is null. Any other
     * access type, such as WO, gives an Error title and message pair.
     */
    public ArrayList<String> internalVariablesTxMapping(Variable var) {
        ArrayList<String> messageWarningErrorList = new ArrayList<>();
        if (var.getAccessType().equalsIgnoreCase("RW") || var.getAccessType().equalsIgnoreCase("RO") || var.getAccessType().equalsIgnoreCase("Const")) {
            messageWarningErrorList = null;
        } else {
            String message = COM_BUNDLE.getString("You_are_trying_to_read_Write_Only_Variable");
            String title = COM_BUNDLE.getString("Error");
            messageWarningErrorList.add(title);
            messageWarningErrorList.add(message);

            return messageWarningErrorList;
        }
        return null;
    }

    /**
     * Appends the counter to the configured base name and raises the counter until the name is
     * unused. The counter keeps its value between calls. Example: with base name Var, counter 1
     * and Var_1 and Var_2 taken, the result is Var_3 and the counter stays at 3.
     */
    public String getValidVariableName() {
        String varName = varibleConfig.getVariableName() + "_" + variableViewVarCounter;
        while (duplicateVariableName(varName)) {
            variableViewVarCounter = variableViewVarCounter + 1;
            varName = varibleConfig.getVariableName() + "_" + variableViewVarCounter;
        }
        return varName;
    }

    /**
     * Picks the index and sub index for a new automatic variable from the user-defined map, where
     * a record's sub index 0 is hidden unless it stands alone. It writes them into varInfo and
     * returns false only when no index is left. With no variable configuration, varInfo is left
     * unchanged and true is returned.
     */
    public boolean calculateIndexSubIndex(VariableInfo varInfo) {
        boolean indexOK = true;
        boolean findSubIndexForLastIndex = false;
        SortedMap<Integer, SortedMap<Integer, Variable>> variableIndexMap = getAllVariablesUserDefinedMap(false);

        if (varibleConfig != null) {
            // With no user variables yet, index 12288 and the configured start sub index are used,
            // whatever minRangeOfIndex is.
            if (variableIndexMap.isEmpty()) {
                varInfo.setIndex(12288);
                varInfo.setSubIndex(varibleConfig.getSubIndexStartValue());
            } else {

                int lastIndex = variableIndexMap.lastKey();
                int lastSubIndex = variableIndexMap.get(lastIndex).lastKey();
                // Sub index gap filling searches only the last index. Example: last index 12290
                // holds sub indexes 1, 2 and 4 and the start value is 1. The scan passes 1 and 2
                // and stops at 3, so 12290 with sub index 3 is chosen if 3 does not exceed
                // maxRangeOfSubIndex. Otherwise the fallback below is used.
                if (varibleConfig.isFillSubIndexGapAllowed()) {
                    if (lastSubIndex == minRangeOfSubIndex) {
                        // no space left in last index remote object
                        findSubIndexForLastIndex = true;
                    } else {
                        SortedMap<Integer, Variable> subIndexMap = variableIndexMap.get(lastIndex);
                        int nextSubIndex = varibleConfig.getSubIndexStartValue();

                        // find next free sub index
                        boolean foundNextSub = false;
                        while (!foundNextSub) {
                            if (subIndexMap.containsKey(nextSubIndex)) {
                                nextSubIndex++;
                            } else {
                                foundNextSub = true;
                            }
                        }

                        // check range and add free gap
                        if (nextSubIndex <= maxRangeOfSubIndex) {
                            varInfo.setIndex(lastIndex);
                            varInfo.setSubIndex(nextSubIndex);
                        } else {
                            // find next free index / next index is higher as the last key
                            findSubIndexForLastIndex = true;
                        }
                    }
                } else if (varibleConfig.isFillIndexGapAllowed()) {
                    // find gaps in existing indicies
                    int nextIndex = minRangeOfIndex;

                    // Walks the sorted indexes from minRangeOfIndex while they are consecutive.
                    // Example: with minimum m and indexes m, m+1 and m+3, the walk stops at m+3
                    // and picks m+2. Without gaps it ends one past the last index. If the first
                    // index is not m, m itself is picked.
                    for (Map.Entry<Integer, SortedMap<Integer, Variable>> pair : variableIndexMap.entrySet()) {
                        int currentIndex = pair.getKey();

                        if (nextIndex != currentIndex) {
                            break;
                        }

                        nextIndex++;

                    }

                    // check and add next index
                    if (nextIndex <= maxRangeOfIndex) {
                        varInfo.setIndex(nextIndex);
                        varInfo.setSubIndex(varibleConfig.getSubIndexStartValue());
                    } else {
                        findSubIndexForLastIndex = true;
                    }

                } else {
                    // cannot find last index because all gaps are not allowed
                    findSubIndexForLastIndex = true;
                }

                // Fallback: the last index's highest sub index plus one, unless that sub index
                // equals either end of the sub index range. Example: index 12290 ending at sub
                // index 5 gives 12290 with 6. Otherwise the next index is used with the start sub
                // index. When the last index is maxRangeOfIndex, a range warning is shown and
                // false is returned.
                if (findSubIndexForLastIndex) {
                    //if the last range of sub index not already reached
                    if (lastSubIndex != minRangeOfSubIndex && lastSubIndex != maxRangeOfSubIndex) {
                        varInfo.setIndex(lastIndex);
                        varInfo.setSubIndex(lastSubIndex + 1);
                    } else {
                        // Creating new index
                        if (lastIndex == maxRangeOfIndex) {
                            // no index left to create
                            isIndexSubIndexinRange("Index", maxRangeOfIndex + 1);
                            indexOK = false;
                        } else {
                            varInfo.setIndex(lastIndex + 1);
                            varInfo.setSubIndex(varibleConfig.getSubIndexStartValue());
                        }

                    }
                }

            }

        }

        return indexOK;
    }

    /**
     * checks if the parameter is within the range or not
     *
     * @param nameOfParameter name of the parameter which is to be validated for the range like Index/SubIndex
     * @param value value to checked
     * @return true or false for value range availability
     */
    public boolean isIndexSubIndexinRange(String nameOfParameter, long value) {
        // Shows a modal warning and returns false when the value lies outside the matching range.
        // Names other than "Index" and "SubIndex" always pass. calculateIndexSubIndex calls it
        // with maxRangeOfIndex + 1 only to show the index warning.
        String message = null;
        if (("Index".equals(nameOfParameter)) && ((value < minRangeOfIndex) || (value > maxRangeOfIndex))) {
            message = VAR_BUNDLE.getString("Variable_Index_Out_Of_Range");
            showWarningDialog(message);
            return false;
        } else if (("SubIndex".equals(nameOfParameter)) && ((value < minRangeOfSubIndex) || (value > maxRangeOfSubIndex))) {
            message = VAR_BUNDLE.getString("Variable_Sub_Index_Out_Of_Range");
            showWarningDialog(message);
            return false;
        }
        return true;
    }

    /**
     * The dialog is parented to the currently focused window, which may be null, and offers a
     * single OK button with the error icon.
     */
    private void showWarningDialog(String message) {
        String title = VAR_BUNDLE.getString("Warning");
        Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        JOptionPane.showOptionDialog(win, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, new Object[]{"OK"}, "OK");
    }

    /**
     * True when the license handler reports that the project breaks the variable restriction.
     * createVariable and importVariable use this to refuse new variables.
     */
    private boolean reachedMaxVariableLenght() {
        boolean maxVarLength = false;

        if (LicenseHandlerImpl.getDefault().checkDemoRestrictionVariablesViolated(project, true, true)) {
            maxVarLength = true;
        }

        return maxVarLength;
    }

    /**
     * Sets the ISOBUS flag without rebuilding the filtered map, unlike setIsobusUsed.
     */
    public void setIsobus(boolean isobus) {
        this.isobus = isobus;
    }

    /**
     * Passes a change on to the parent state only when the value differs, and then asks the
     * communication handler to recheck its own modified state.
     */
    @Override
    protected void setModified(ModifiedType modified) {
        if (modified != this.getModified()) {
            super.setModified(modified);
            ICommunicationHandler com = commManager;
            if (com != null) {
                com.checkIsModified();
            }
        }
    }

    /**
     * The handler counts as modified when any variable is modified, when a variable that save
     * would write has no stored counterpart with the same name, or when the stored count differs.
     * Example: three user variables and one assigned predefined variable expect exactly four
     * stored entries.
     */
    @Override
    public boolean checkIsModified() {
        ModifiedType modified = ModifiedType.None;
        int variablesToSave = 0;

        for (Variable currentVar : getVariableList()) {
            boolean checkDSVariable = false;

            // At the first modified variable the scan stops after letting that variable recheck
            // itself. The count check below cannot clear a Modified result.
            if (currentVar.getModified() != ModifiedType.None) {
                modified = ModifiedType.Modified;
                currentVar.checkIsModified();
                break;
            }

            // Uses the same rule as save: a predefined variable at index 8192 or above counts only
            // when it is assigned, and every other variable counts.
            if (currentVar.isPredefined() && currentVar.getIndex() >= 8192) {
                // only the assigned int variables has to be saved
                if (currentVar.isVariableAssigned()) {
                    variablesToSave++;
                    checkDSVariable = true;
                }
            } else {
                variablesToSave++;
                checkDSVariable = true;
            }

            if (checkDSVariable) {
                DSVariable dsVariable = dsObject.getDSVariable(currentVar.getName());

                if (dsVariable == null) {
                    modified = ModifiedType.Modified;
                }
            }
        }

        if (dsObject.getVariables().size() != variablesToSave) {
            modified = ModifiedType.Modified;
        }

        setModified(modified);
        return (modified != ModifiedType.None);
    }

    /**
     * Runs in loading mode. Stored predefined entries are attached to the predefined variables
     * already in the filtered view, and an entry without a match there is ignored. Every other
     * entry becomes a new variable added with forceAdd. A second pass then settles each index's
     * sub index 0 record variable, and finally ISOBUS use is taken from the project.
     */
    @Override
    public boolean load() {
        boolean loadOK = false;
        setLoading(true);

        for (DSVariable dsVariable : dsObject.getVariables()) {
            // load predefined variables
            if (Variable.isPredefined(Integer.decode(dsVariable.getIndex()))) {
                int index = Integer.decode(dsVariable.getIndex());
                int subIndex = Integer.decode(dsVariable.getSubIndex());
                Variable predefinedVar = getVariable(calculateCombinedKey(index, subIndex));

                if (predefinedVar != null) {
                    predefinedVar.setDSObject(dsVariable);
                    predefinedVar.loadEvents();
                }

            } else {
                // load user variables
                Variable var = new Variable(project, dsVariable);

                if (var.load()) {
                    addVariable(var, true);

                    // Sub index 0 variables whose name starts with index_, ignoring case, are kept
                    // out of the group's stored list, as save does for tool-defined record
                    // variables.
                    if (var.getSubIndex() != 0 || !var.getName().toLowerCase().startsWith("index_")) {
                        // fill all variable groups with Variables
                        var.getParentGroup().addDSVarList(var.getOwnerID(), dsVariable);
                    }
                } else {
                    System.out.println("VariableHandler::load() ERROR => Load Variable: " + dsVariable.getName() + " failded!");
                }
            }
        }

        // Covers every user index from 12032 with sub index 0 entries kept. A sub index 0 variable
        // beside other sub indexes becomes tool-defined. When it is the valid default kind, it is
        // also normalised to range 1 to 254 and a default equal to the highest sub index. A sub
        // index 0 variable standing alone stays a user variable.
        for (Iterator<SortedMap<Integer, Variable>> indexVarMapIt = getAllVariablesUserDefinedMap(true, true).values().iterator(); indexVarMapIt.hasNext();) {
            SortedMap<Integer, Variable> indexMapEntry = indexVarMapIt.next();
            boolean sub0Exists = indexMapEntry.containsKey(0);

            if (sub0Exists) {
                Variable varSubIndex0 = indexMapEntry.get(0);
                if (indexMapEntry.size() > 1) {
                    if (isSubIndex0VariableValidForRecord(varSubIndex0)) {
                        if (varSubIndex0.getMinValue() != 1L) {
                            varSubIndex0.setMinValue(1L, false);
                        }
                        if (varSubIndex0.getMaxValue() != 254L) {
                            varSubIndex0.setMaxValue(254L, false);
                        }
                        varSubIndex0.setDefaultIntegerValue(indexMapEntry.get(indexMapEntry.lastKey()).getSubIndex());
                    }
                    varSubIndex0.setSubIndex0ToolDefined(true);
                } else {
                    varSubIndex0.setSubIndex0ToolDefined(false);
                }
            } else {
                // An index without a record variable gets one made from its highest sub index.
                // Example: index 12290 holding sub indexes 1 and 4 gains INDEX_3002 with default
                // 4, added with forceAdd.
                if (!indexMapEntry.isEmpty()) {
                    System.out.println("VariableHandler::getAllUserdefinedVariables() ERROR => SubIndex 0 Variable is missing for Record!!");
                    // try to repair this behavior
                    Variable var = indexMapEntry.get(indexMapEntry.lastKey());
                    Variable missingSubIndex0Variable = createSubIndex0Variable(var.getIndex(), var.getSubIndex());

                    if (missingSubIndex0Variable != null) {
                        addVariable(missingSubIndex0Variable, true);
                    }
                }
            }
        }

        // This rebuilds the filtered map only if the project's ISOBUS flag differs from the
        // current one.
        setIsobusUsed(project.isISOBusApp());

        setLoading(false);

        return loadOK;
    }
    
    /**
     * Rebuilds the stored list from the filtered view. Each group's stored list is cleared when
     * the group's first variable is met and then refilled. Touched groups are marked unmodified
     * and their tree nodes refreshed. Returns the storage object, or null when the handler was
     * cleaned up.
     */
    @Override
    public DSBase save() {
        if (dsObject != null) {
            ArrayList<DSVariable> newDSVariableList = new ArrayList<>();
            HashMap<String, Group> clearedGroupNameList = new HashMap<>();

            for (Variable var : getAllVariables()) {
                // A predefined variable at index 8192 or above is stored only when assigned, and
                // with its properties cleared. Predefined variables are never copied into group
                // lists.
                if (var.isPredefined() && var.getIndex() >= 8192) {
                    // only the assigned int variables has to be saved
                    if (var.isVariableAssigned()) {
                        DSVariable dsVariable = (DSVariable) var.save();
                        dsVariable.setProperties(null);
                        newDSVariableList.add(dsVariable);
                    }
                } else {
                    DSVariable dsVariable = (DSVariable) var.save();
                    newDSVariableList.add(dsVariable);

                    // copy the variable into the responding group object
                    Group varGroup = var.getParentGroup();
                    if (varGroup != null) {
                        if (!clearedGroupNameList.containsKey(varGroup.getGroupName())) {
                            varGroup.clearDSVarList();
                            clearedGroupNameList.put(varGroup.getGroupName(), varGroup);
                            varGroup.setModified(false);
                        }
                        // Tool-defined record variables are stored in the handler's list but not
                        // in their group's list. User-made sub index 0 variables go into both.
                        if ((var.getSubIndex() != 0) || !var.isSubIndex0ToolDefined()) {
                            varGroup.addDSVarList(var.getOwnerID(), dsVariable);
                        }
                    } else {
                        System.err.println("VariableHandler::save() ERROR: Could not find Group of Variable '" + var.getName() + "'");
                    }
                }
            }

            // update all group nodes
            for (Group group : clearedGroupNameList.values()) {
                for (AbstractBaseNode<? extends ObjectPropertyInterface> groupNode : group.getAllTreeNodes()) {
                    groupNode.updateNode();
                }
            }

            dsObject.setVariables(newDSVariableList);
        }
        return dsObject;
    }

    /**
     * Adds CANopen's datatypes as default variables for the CANopen protocol. The variables are added to a group named Dummy Variables.
     *
     * @param protocol
     */
    public void createDummyVariables(String protocol) {
        // Only for "CANopen": each data type gets a variable in the predefined Dummy Variables
        // group at the type's index and sub index 0. Existing keys are left alone. Each new
        // variable is owned by PClient, created without the license check, and has its properties
        // disabled and its ECU variables hidden.
        if (protocol.equals("CANopen")) {
            ArrayList<DataType> allDatatypes = commManager.getAllDataTypes();
            Group dummyGroup = addGroup("Dummy Variables", true);
            for (DataType dataType : allDatatypes) {
                // check if already the dummy variable exists
                int combinedKey = calculateCombinedKey(dataType.getIndex(), 0);
                if (getVariable(combinedKey) == null) {
                    String varName = dataType.getName();
                    int subIndex = 0;
                    Owner owner = commManager.getOwner("PClient");
                    // Sub index 0 never triggers record creation, so the returned list holds
                    // exactly the dummy variable, at position 0.
                    ArrayList<Variable> dummyVarList = createVariable(varName, dataType.getIndex(), subIndex, dataType, owner, dummyGroup, "", false);
                    if (!dummyVarList.isEmpty()) {
                        Variable dummyVar = dummyVarList.get(0);
                        dummyVar.setEnableProperties(false);
                        dummyVar.setECUVariablesToHidden(true);
                    }
                }
            }
            fireVariableChangeListener();
        }
    }

    /**
     * Removes the dummy variable that has been created for the selected protocol
     *
     * @param protocol
     */
    public void removeDummyVariable(String protocol) {
        // Removes whatever variable sits at each data type's index and sub index 0 straight from
        // the maps. There is no undo edit and no owner or group notification, only one listener
        // call at the end.
        if (protocol.equals("CANopen")) {
            ArrayList<DataType> allDatatypes = commManager.getAllDataTypes();

            for (DataType dataType : allDatatypes) {
                int combinedKey = calculateCombinedKey(dataType.getIndex(), 0);
                if (getVariable(combinedKey) != null) {
                    removeVariableFromMap(combinedKey);
                }
            }
            fireVariableChangeListener();
        }
    }

    /**
     * transfer all variable of the selected ECU to pclient in case of deletion
     *
     * @param removedECUID
     */
    public void ecuRemoved(int removedECUID) {
        // Moves every variable of the removed owner in the filtered view to the default owner.
        int pclientOwnerID = commManager.getDefaultOwner().getID();

        for (Variable variable : getVariableList()) {
            if (variable.getOwnerID() == removedECUID) {
                variable.setOwner(pclientOwnerID);
            }
        }
    }

    /**
     * Scans the sorted variables of the index in the filtered view and returns the one at sub
     * index 0, or null when the index has none.
     */
    public Variable getSubIndex0Variable(int index) {

        Variable subIndex0Var = null;

        for (Variable var : getAllVariablesByIndex(index)) {
            if (var.getSubIndex() == 0) {
                subIndex0Var = var;
                break;
            }
        }
        return subIndex0Var;
    }

    /**
     * check is the given sub index 0 variable can be used as Record-Variable
     *
     * @param subindex0Var The Sub Index 0 Variable
     * @return if variable is valid for Record true otherwise false
     */
    private boolean isSubIndex0VariableValidForRecord(Variable subindex0Var) {
        boolean isValid = false;
        if (subindex0Var != null) {
            // The Remanent property must hold a Boolean, since the cast unboxes it. A record
            // variable must belong to PClient, use the unsigned 8-bit type representation and have
            // access RW.
            boolean isRemanent = (Boolean) subindex0Var.getPropertyValue("Remanent");
            // only the default combination "UnSigned8 + RW + non remanent" owned by PClient is treated as record variable
            isValid = (subindex0Var.getOwnerID() == commManager.getOwnerID("PClient"))
                    && (subindex0Var.getDataType() == DataType.getIntRepresentation(8, false))
                    && (subindex0Var.getAccessType().toUpperCase().equals("RW"))
                    && !isRemanent;
        }

        return isValid;
    }

    /**
     * import a variable if the variable limit is not reached and its index/sub index is still free
     *
     * @param variable variable to import
     * @return import is done
     */
    public boolean importVariable(Variable variable) {
        boolean importOK = false;
        // importMode stays true for the whole call. A variable is imported only when the license
        // limit is not reached and its key is free in the filtered view. For a sub index other
        // than 0, the record variable is created or raised first and added silently.
        importMode = true;

        if (!reachedMaxVariableLenght() && getVariable(variable.getCombinedKey()) == null) {

            int subIndex = variable.getSubIndex();

            if (subIndex != 0) {
                checkSubIndex0Variable(variable.getIndex(), subIndex, true, true);
                importOK = true;
            } else {
                importOK = true;
            }

            if (importOK) {
                // A copy of the given variable is added, not the variable itself. It is saved and
                // marked New, then added with forceAdd, so owners and listeners are not informed.
                Variable varToAdd = new Variable(variable);
                varToAdd.save();
                varToAdd.forceSetModified(ModifiedType.New);
                addVariable(varToAdd, true);
            }
        }
        importMode = false;

        return importOK;
    }

    /**
     * check for changes in subIndex0Varible based on the max sub index on the given index. If not available created. Values for the defaultValue and next free index value are going to be checked.
     *
     * @param index variable index
     * @param defaultValue value that the sub 0 variable has to reach minimum
     * @param add value for the auto generated
     * @param forceAdd
     * @return generated varible
     */
    private Variable checkSubIndex0Variable(int index, int defaultValue, boolean add, boolean forceAdd) {
        // Finds or creates the record variable of the index and raises its default value to at
        // least defaultValue, never lowering it. A new record variable starts at 0 and is
        // registered only when add is set. Example: creating sub index 5 with a record at default
        // 3 raises it to 5, while sub index 2 leaves it at 3.
        Variable sub0Variable = getSubIndex0Variable(index);

        if (sub0Variable == null) {
            // create the sub 0 variable if not in map existing
            sub0Variable = createSubIndex0Variable(index, 0);
            if (add) {
                addVariable(sub0Variable, forceAdd);
            }
        }

        if (sub0Variable.getDefaultIntegerValue() < defaultValue) {
            sub0Variable.setDefaultIntegerValue(defaultValue);
        }

        return sub0Variable;
    }

    /**
     * Returns one above the highest index of 12288 or more, or 12288 when there is none, without
     * filling gaps. Example: indexes 8200, 12288 and 12290 give 12291.
     */
    public int getNextBlankIndex() {
        int blankIndex = 12288;

        for (int index : getAllIndexes()) {

            if (index >= blankIndex) {
                blankIndex = index + 1;
            }
        }

        return blankIndex;
    }

    /**
     * Only the variables' group names change. Tool-defined record variables are not in the group
     * list and keep the old name.
     */
    public void moveAllVariables(String oldGroup, String newGroup) {
        ArrayList<Variable> variableList = getAllVariablesForGroup(oldGroup);
        for (Variable variable : variableList) {
            variable.setGroupName(newGroup);
        }

    }

    /**
     * Returns false when the group does not exist or the new name is rejected. After a rename,
     * every variable listed under the old name is moved to the new one, and the group's node
     * listeners are notified.
     */
    public boolean renameGroup(String groupName, String newGroupName, Owner owner) {
        boolean renameOK = false;

        Group groupToRename = getGroupManager().getGroup(groupName);

        int ownerID = -1;

        if (owner != null) {
            ownerID = owner.getID();
        }

        if (groupToRename != null) {
            // A valid name has 1 to 255 characters, uses only letters, digits, @, space and
            // underscore, and is not already used by a group in the group manager reached through
            // the communication handler.
            if ((newGroupName.length() != 0) && (newGroupName.length() <= 255) && (newGroupName.matches("[0-9A-Za-z@ _]+")) && !commManager.getVariableHandler().getGroupManager().existsGroupName(newGroupName)) {
                groupToRename.setGroupName(newGroupName);
                // set all variables to the new group
                for (Variable currentVar : getAllVariablesForGroup(groupName)) {
                    currentVar.setGroupName(newGroupName);
                }

                groupToRename.fireNodeNotifyListeners();
                renameOK = true;
            } else {
                renameOK = false;
            }
        }

        return renameOK;
    }

    /**
     * Removes the deleted object from the referring objects of every variable in the filtered
     * view.
     */
    public void removeReferringObject(AbstractSingularObject removedObject) {
        for (Variable currentVar : getVariableList()) {
            currentVar.deleteReferringObject(removedObject);
        }
    }

    /**
     * When an object is copied, each variable that refers to the original also gets the copy as a
     * referring object.
     */
    public void addReferringObject(AbstractSingularObject newObject, AbstractSingularObject copiedObject) {
        for (Variable currentVar : getVariableList()) {
            if (currentVar.isReferringObject(copiedObject)) {
                currentVar.addReferringObject(newObject);
            }
        }
    }
}
