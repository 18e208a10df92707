package org.dorvavik.core.communication.variables.variableeditor;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.eventbased.DSVariableBase;
import org.dorvavik.utilities.CommonUtils;

/**
 * A object with a reference for a Variable. This reference can be resolved
 * with given devices (depending on the containing project).
 *
 */
public class VariableType extends BaseObject implements AbstractPropertyType {

    private Variable variable;
    /**
     * combinedKey 0 means no variable. variable is a lazily resolved cache of the key and may stay
     * null while the key is set.
     */
    private int combinedKey;
    private DSVariableBase dsVariable;

    /**
     * Constructs a new empty VariableType.
     *
     */
    public VariableType() {
        this(new DSVariableBase());
    }

    /**
     *
     * @param dsVariable the stored variable data; a new one is created if null
     */
    public VariableType(DSVariableBase dsVariable) {
        variable = null;
        combinedKey = 0;
        if (dsVariable == null) {
            this.dsVariable = new DSVariableBase();
        } else {
            this.dsVariable = dsVariable;
        }
    }

    public VariableType(VariableType other) {
        if (other != null) {
            this.variable = other.variable;
            this.combinedKey = other.combinedKey;
            // A copy carries over variable and key and gets a fresh DSVariableBase holding the
            // stored index and subindex. With a null argument all fields keep their Java defaults.
            dsVariable = new DSVariableBase();
            if (other.dsVariable != null) {
                dsVariable.setIndex(other.dsVariable.getIndex());
                dsVariable.setSubIndex(other.dsVariable.getSubIndex());
            }
        }
    }

    /**
     * Returns the current Variable.
     *
     * @return the current Variable.
     */
    public Variable getVariable() {
        // Resolves the key against the active project on first access. The result stays null if
        // the key is 0 or not found.
        checkIsValid(null);

        return variable;
    }

    /**
     * Resolves the current variable with the given communication handler.
     *
     * @param com the communication handler.
     * @return the resolved Variable.
     */
    public Variable initVariable(ICommunicationHandler com) {
        // Overwrites the cache even with null. The key is kept, so a later lookup can still
        // resolve it.
        variable = com.getVariableHandler().getVariable(combinedKey);
        return variable;
    }

    /**
     * Sets a new variable.
     *
     * @param newVariable the new Variable.
     */
    public void setVariable(Variable newVariable) {
        variable = newVariable;

        if (variable != null) {
            combinedKey = variable.getCombinedKey();
        } else {
            combinedKey = 0;
        }
    }

    /**
     * The cached variable is left in place, so getVariable keeps returning it until setVariable or
     * checkWarning replaces it.
     */
    public void setCombinedKey(int combinedKey) {
        this.combinedKey = combinedKey;
    }

    public int getCombinedKey() {
        return combinedKey;
    }

    /**
     * Returns the index of the current Variable.
     *
     * @return the index of the current Variable.
     */
    public int getIndex() {
        checkIsValid(null);

        if (variable != null) {
            return variable.getIndex();
        }

        return 0;
    }

    /**
     * Returns the subindex of the current Variable.
     *
     * @return the subindex of the current variable.
     */
    public int getSubIndex() {
        checkIsValid(null);
        if (variable != null) {
            return variable.getSubIndex();
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof VariableType) {
            VariableType other = (VariableType) obj;

            // Only this side is resolved. other.variable is compared as it stands, so two
            // unresolved values count as equal whatever their keys.
            checkIsValid(null);

            if (variable != null) {
                isEqual = variable.equals(other.variable);
            } else { // null
                if (other.variable == null) {
                    isEqual = true;
                }
            }
        }

        return isEqual;
    }

    @Override
    public VariableType clone() {
        return new VariableType(this);
    }

    @Override
    public String toString() {
        checkIsValid(null);
        return (variable != null) ? variable.getName() : "None";
    }

    /**
     * Looks up only when nothing is cached and the key is non-zero. Without a handler argument the
     * active project's handler is used. If no handler is found, the result stays true and nothing
     * is cached. A variable that is found is cached in the field.
     */
    private boolean checkIsValid(VariableHandler varHandler) {
        boolean isValid = true;

        VariableHandler variableHandler = varHandler;
        // lookup Variable with the combinedKey
        if ((variable == null) && (combinedKey != 0)) {
            if (varHandler == null) {
                DmProjekt p = ActiveProjectHandler.getDefault().getActiveProject();
                if ((p != null) && (p.getCommManager() != null)) {
                    variableHandler = p.getCommManager().getVariableHandler();
                }
            }
            if (variableHandler != null) {
                variable = variableHandler.getVariable(combinedKey);

                if (variable == null) {
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Checks, if the current Variable is inside of the given VariableHandler.
     *
     * @param varHandler the VariableHandler to look for the Variable.
     * @return true if the Variable could not be found.
     */
    public boolean checkWarning(VariableHandler varHandler) {
        // clear old variable to force a new lookup of the corresponding variable
        variable = null;

        // Returns false for key 0. It returns true only when a handler was available and the key
        // did not resolve.
        return !(checkIsValid(varHandler));
    }

    // load the index/subIndex
    @Override
    public boolean load() {
        boolean loadOK = false;

        if (dsVariable != null) {
            String indexString = dsVariable.getIndex();
            String subIndexString = dsVariable.getSubIndex();

            if ((indexString != null) && !indexString.isEmpty()
                    && (subIndexString != null) && !subIndexString.isEmpty()) {

                int index = (Integer) DmPropertyBase.getPrimitiveValue(indexString, "int");
                int subIndex = (Integer) DmPropertyBase.getPrimitiveValue(subIndexString, "int");

                // Both strings must be non-empty, or load returns false. An index of 0 leaves
                // combinedKey at its current value (0 for a new object), yet still counts as
                // success.
                if (index != 0) {
                    combinedKey = VariableHandler.calculateCombinedKey(index, subIndex);
                }
                loadOK = true;
            }
        } else {
            // With no stored data there is nothing to read, which counts as success.
            loadOK = true;
        }

        return loadOK;
    }

    @Override
    public DSBase save() {
        // Without a resolved variable the stored index and subindex stay as loaded. Values are
        // written as hex strings, in the same format as the key shown by VariableEditor.
        if (variable != null) {
            dsVariable.setIndex(CommonUtils.convertToHexString(variable.getIndex(), true));
            dsVariable.setSubIndex(CommonUtils.convertToHexString(variable.getSubIndex(), true));
        }

        return dsVariable;
    }

}
