/*
 * Wraps one ImportVariable as a row of the import or export wizard table and keeps validity flags
 * that feed isValid() and getConflictsCount(). The constructor settles the length check once (a
 * string of data type 2000 may hold up to 2040 bits, any other type up to 32). On import it also
 * copies the variable's mapping names and marks constants and predefined variables as not
 * importable. On export it rejects strings. On import it looks for a project variable with the
 * same name, and a match makes the row reuse that variable's index and subindex and deselects it.
 * validate() then checks the name, owner, index/subindex use and ranges against the project's
 * VariableHandler. The index, subindex and name setters do not revalidate, so validate() has to be
 * called again after edits.
 */
package org.dorvavik.core.communication.dataImport.wizard.data;

import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.communication.variables.importexport.ImportVariable;
import org.dorvavik.utilities.CommonUtils;

/**
 * This class is used in the CAN Wizard for moving variables from import wizard
 * to state model table view
 */
public final class WizardVariable extends AbstractWizardObject<ImportVariable> {

    /**
     * All of these start true in the constructor, and on import validate() recomputes them. Each
     * one that is false adds one to getConflictsCount().
     */
    private boolean validIndexSubIndex;
    private boolean validIndexRange;
    private boolean validSubIndexRange;
    private boolean assignToExistingVariable;
    /**
     * Fixed at construction and never recomputed. While it is false, validate() and
     * validateExistingVariable() skip every check.
     */
    private final boolean validLength;
    /**
     * HTML text listing the data type and access type mismatches with the project variable of the
     * same name. It is empty when there is no such variable or when nothing differs.
     */
    private String existingVariableErrorMessage;
    /**
     * Project variable found by name in validateExistingVariable(). It is null when there is none
     * or when the lookup did not run.
     */
    private Variable existingVariable;
    /**
     * A separate list filled from the variable's mappings. Adding or removing names here leaves
     * the ImportVariable untouched; only removeAllMappingObject() clears both.
     */
    private final ArrayList<String> mappingObjectList;


    /**
     * Defaults to import mode.
     */
    public WizardVariable(ImportVariable importVariable) {
        this(importVariable, true);
    }

    public WizardVariable(ImportVariable importVariable, boolean isImport) {
        super(importVariable, isImport);
        // These inherited flags are set true so that a new row reports no conflicts until
        // validate() runs.
        validName = true;
        validOwner = true;
        validIndexSubIndex = true;
        validIndexRange = true;
        validSubIndexRange = true;

        // data type 2000 is a string variable
        if (importVariable.getDataType() == 2000) {
            // For example, a string with a maximum length of 2040 passes and one of 2048 fails. A
            // non-string of 33 bits fails.
            validLength = importVariable.getMaxLength() <= 2040;
        } else {
            validLength = importVariable.getMaxLength() <= 32;
        }
        existingVariable = null;
        assignToExistingVariable = false;
        existingVariableErrorMessage = "";

        mappingObjectList = new ArrayList<>();
        if (isImport) {
            // Constants and predefined variables bring no mappings and cannot be imported. They
            // stay in the table but are flagged.
            if (!communicationObject.isConstant() && !communicationObject.isPredefined()) {
                mappingObjectList.addAll(importVariable.getDSVariable().getMappingObjectList());
            } else {
                setCanImportExport(false);
            }
        } else {
            // On export a string is rejected whatever its length. For an over-long string, the
            // length message below replaces this one.
            if (importVariable.getDataType() == 2000) {
                setCanImportExport(false);
                setErrorMessage("Variables of Data Type 'String' can not be exported!");
            }
        }
        // Runs after the mode checks, so the length message wins over any earlier one.
        if (!validLength) {
            setCanImportExport(false);
            if (importVariable.getDataType() == 2000) {
                setErrorMessage("Variable Length '" + importVariable.getMaxLength() + "bit' is not supported. Max Length for Strings is 2040 bit (255 Byte)");
            } else {
                setErrorMessage("Variable Length '" + importVariable.getMaxLength() + "bit' is not supported. Max Length is 32bit");
            }
        }
        if (isImport) {
            validateExistingVariable();
        }
        this.validate();
    }

    public boolean isIndexSubIndexValid() {
        return validIndexSubIndex;
    }

    public void setIsIndexSubIndexValid(boolean isIndexSubIndexValid) {
        this.validIndexSubIndex = isIndexSubIndexValid;
    }

    public String getVariableName() {
        return communicationObject.getName();
    }

    public void setVariableName(String newVariableName) {
        communicationObject.setName(newVariableName);
    }

    public boolean isValidLength() {
        return validLength;
    }

    public int getIndex() {
        return communicationObject.getIndex();
    }

    public int getSubIndex() {
        return communicationObject.getSubIndex();
    }

    public boolean isAssignedToExistingVariable() {
        return assignToExistingVariable;
    }

    public String getExistingVariableErrorMessage() {
        return existingVariableErrorMessage;
    }

    public void setIndex(int newIndex) {
        communicationObject.setIndex(newIndex);
    }

    public void setSubIndex(int newSubIndex) {
        communicationObject.setSubIndex(newSubIndex);

    }

    public boolean isIsIndexRangeValid() {
        return validIndexRange;
    }

    public void setIsIndexRangeValid(boolean validIndexRange) {
        this.validIndexRange = validIndexRange;
    }

    public boolean isIsSubIndexRangeValid() {
        return validSubIndexRange;
    }

    public void setIsSubIndexRangeValid(boolean validSubIndexRange) {
        this.validSubIndexRange = validSubIndexRange;
    }

    public void setSubIndex0ToolDefined(boolean isToolDefined) {
        communicationObject.setSubIndex0ToolDefined(isToolDefined);
    }

    public boolean isConstant() {
        return communicationObject.isConstant();
    }

    public boolean isPredefined() {
        return communicationObject.isPredefined();
    }

    /**
     * Returns the live list, so changes made by the caller change this row's mappings.
     */
    public ArrayList<String> getMappingObjectList() {
        return mappingObjectList;
    }

    /**
     * Duplicates are ignored, so each name is kept once.
     */
    public void addMappingObject(String mappingName) {
        if (!mappingObjectList.contains(mappingName)) {
            mappingObjectList.add(mappingName);
        }
    }

    /**
     * Returns false when the name is not in the list.
     */
    public boolean removeMappingObject(String mappingName) {
        boolean removed = false;
        if (mappingObjectList.contains(mappingName)) {
            removed = mappingObjectList.remove(mappingName);
        }
        return removed;
    }

    /**
     * Unlike the other mapping methods, this also deletes the mappings held on the wrapped
     * ImportVariable.
     */
    public void removeAllMappingObject() {
        mappingObjectList.clear();
        communicationObject.deleteAllMappingObjects();
    }

    /**
     * Returns whether the old name was present. The new name is added either way unless it is
     * already listed.
     */
    public boolean updateMappingObject(String oldMappingObject, String newMappingObject) {
        boolean removed = removeMappingObject(oldMappingObject);
        addMappingObject(newMappingObject);
        return removed;
    }

    /**
     * On import a constant counts as valid whatever the flags say. On export, and for
     * non-constants on import, every flag including length must hold.
     */
    @Override
    public boolean isValid() {

        boolean isValid = true;
        if (isImport) {
            if (!communicationObject.isConstant()) {
                isValid = validName && validIndexSubIndex && validOwner && validIndexRange && validSubIndexRange && validLength;
            } else {
                isValid = true;
            }
        } else {
            isValid = validName && validIndexSubIndex && validOwner && validIndexRange && validSubIndexRange && validLength;
        }

        return isValid;
    }

    /**
     * Finds a project variable whose name equals the import's variable name. A predefined match is
     * always reused. Any other match is reused only when data type and access type agree, and the
     * mismatches are collected into existingVariableErrorMessage. Reuse deselects the row and
     * copies the existing index and subindex. If an earlier call had set reuse and the variable no
     * longer matches, or has disappeared, the row is reselected and reuse is cleared.
     */
    private void validateExistingVariable() {
        if (validLength) {
            ICommunicationHandler comm = communicationObject.getCommManager();
            VariableHandler varHandler = comm.getVariableHandler();
            existingVariable = varHandler.getVariableByName(communicationObject.getVariableName());
            if (existingVariable != null) {
                String message = "";
                // Predefined variables are reused without comparing their types.
                if (existingVariable.isPredefined()) {
                    assignToExistingVariable = true;
                    setErrorMessage("Predefine Variable '" + getName() + "' already exists in current project.");
                    setSelected(false);
                    communicationObject.setIndex(existingVariable.getIndex());
                    communicationObject.setSubIndex(existingVariable.getSubIndex());
                } else {
                    boolean fitsDataType = (existingVariable.getDataType() == communicationObject.getDataType());
                    // Access types are compared ignoring case, so "rw" matches "RW".
                    boolean fitsAccessType = (existingVariable.getAccessType().equalsIgnoreCase(communicationObject.getAccessType()));
                    boolean fitsOwner = true;
                    if (!fitsDataType) {
                        message = message + "<b>Data Type</b> [" + existingVariable.getDatatTypeName() + "] does not match.<br>";
                    }
                    if (!fitsAccessType) {
                        message = message + "<b>Access Type</b> [" + existingVariable.getAccessType() + "] does not match.<br>";
                    }
                    if (!fitsOwner) {
                        message = message + "<b>Owner</b> [" + existingVariable.getOwnerName() + "] does not match.<br>";
                    }
                    if (fitsDataType && fitsAccessType && fitsOwner) {
                        validName = true;
                        assignToExistingVariable = true;
                        setErrorMessage("Variable had been already imported or existing Variable in this project fits to this one! Existing Variable will be used.");
                        setSelected(false);
                        communicationObject.setIndex(existingVariable.getIndex());
                        communicationObject.setSubIndex(existingVariable.getSubIndex());
                    } else if (assignToExistingVariable) {
                        setSelected(true);
                        assignToExistingVariable = false;
                    }
                }
                existingVariableErrorMessage = message;
            } else {
                existingVariableErrorMessage = "";
                if (assignToExistingVariable) {
                    setSelected(true);
                    assignToExistingVariable = false;
                }
            }
        }
    }

    /**
     * Only import mode validates here; export depends on the constructor's checks. When reuse
     * applies, all checks are skipped and the reuse message stays. Each failing check overwrites
     * errorMessage, so the message shown is the last failure in the order name, owner,
     * index/subindex, index range, subindex range.
     */
    @Override
    public void validate() {
        if (isImport) {
            if (validLength) {
                validateExistingVariable();
                if (!assignToExistingVariable) {
                    errorMessage = "";
                    if (!communicationObject.isConstant()) {
                        ICommunicationHandler comm = communicationObject.getCommManager();
                        VariableHandler varHandler = comm.getVariableHandler();
                        if (!assignToExistingVariable) {
                            validName = !varHandler.duplicateVariableName(getVariableName());
                            if (!validName) {
                                errorMessage = "Name of Variable '" + getVariableName() + "' already exists in current project. <br> Existing Variable does not fit to this one!";
                            }

                            // -- check that owner exist in the current project --
                            validOwner = (communicationObject.getOwnerID() != -1);
                            if (!validOwner) {
                                errorMessage = "Owner of Variable '" + getVariableName() + "' does not exist in current project.";
                            }

                            // -- check that the Index/subIndex is valid --
                            validIndexSubIndex = true;
                            // The pair is taken when any variable already sits at it. A non-zero
                            // subindex is also blocked when the index has a subindex 0 entry that
                            // is not tool-defined. For example, 0x3000:01 is invalid when a
                            // user-defined 0x3000:00 exists, and valid when there is no 0x3000:00
                            // at all.
                            if (varHandler.getVariable(getIndex(), getSubIndex()) == null) {
                                if (getSubIndex() != 0) {
                                    Variable subIndex0 = varHandler.getSubIndex0Variable(getIndex());
                                    if (subIndex0 != null && !subIndex0.isSubIndex0ToolDefined()) {
                                        validIndexSubIndex = false;
                                    }
                                }
                            } else {
                                validIndexSubIndex = false;
                            }
                            if (!validIndexSubIndex) {
                                errorMessage = "Index/SubIndex '" + CommonUtils.convertToHexString(getIndex(), true) + ":" + CommonUtils.convertToHexString(getSubIndex(), 2, true) + "' is already used or not available in current project.";
                            }

                            int index = getIndex();
                            validIndexRange = true;
                            // For example, 0x2FFF and 0x6000 both fail, while 0x3000 and 0x5FFF
                            // pass.
                            if (index < 0x3000 || index > 0x5FFF) {
                                validIndexRange = false;
                                errorMessage = "Index is out of range! Valid range is [0x3000 - 0x5FFF]";
                            }

                            int subIndex = getSubIndex();
                            validSubIndexRange = true;
                            if (subIndex < 0x0 || subIndex > 0xFE) {
                                validSubIndexRange = false;
                                errorMessage = "SubIndex is out of range! Valid range is [0x0 - 0xFE]";
                            }
                        }
                    } else {
                        // Constants skip all project checks.
                        validName = true;
                        validOwner = true;
                        validIndexSubIndex = true;
                        validIndexRange = true;
                        validSubIndexRange = true;
                    }
                }
            }
        }
    }

    /**
     * Counts the false flags, giving 0 to 6. Unlike isValid(), it does not exempt constants.
     */
    @Override
    public int getConflictsCount() {
        int conflicts = 0;
        conflicts += validIndexSubIndex ? 0 : 1;
        conflicts += validName ? 0 : 1;
        conflicts += validOwner ? 0 : 1;
        conflicts += validIndexRange ? 0 : 1;
        conflicts += validSubIndexRange ? 0 : 1;
        conflicts += validLength ? 0 : 1;
        return conflicts;
    }

    /**
     * Adds a vetoable change listener to the underlying import variable.
     *
     * @param vetoableChangeListener the listener to add
     */
    public void addVetoableChangeListener(VetoableChangeListener vetoableChangeListener) {
        communicationObject.addVetoableChangeListener(vetoableChangeListener);
    }
}
