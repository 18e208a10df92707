/*
 * Represents one placeable data-model object and keeps its properties consistent through two
 * listener callbacks. vetoableChange runs before a value is applied; it shows an error dialog and
 * throws PropertyVetoException to reject the value. propertyChange runs afterwards and adjusts
 * dependent properties and variable back-references. Both callbacks do nothing while the object is
 * loading, so construction that sets properties brackets that work with setLoading(true) and
 * setLoading(false). The in-place editor and resize strategy are built lazily on first request and
 * held per instance.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import org.openide.util.NbBundle;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectInplaceEditor;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectMoveStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmInputAttributeProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.InputAttributeType;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.utilities.ui.UIUtils;

public class DmObject extends AbstractSingularObject {

    /* Bundle */
    protected static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/project/Bundle");
    /* Axis orientation values */
    private static final int ORIENTATION_HORIZONTAL = 1;
    /**
     * Only these two values of the Axis Orientation property tie Number Of Ticks to Width or
     * Height. Any other orientation value leaves the tick count unchecked in both change handlers.
     */
    private static final int ORIENTATION_VERTICAL = 2;
    /* Resize strategy */
    private ObjectResizeStrategy resizeStrategy;
    /* Inplace editor */
    private ObjectInplaceEditorImpl inplaceEditor;

    /**
     * DmObject constructor
     *
     * @param parent
     * @param dmPropertyTemplate
     * @param location
     */
    public DmObject(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, Point location) {
        super(parent, dmPropertyTemplate);
        // Loading mode makes propertyChange and vetoableChange return at once, so setting the
        // location below shows no validation dialog and changes no dependent property.
        setLoading(true);

        // With a null location, the location set up by the superclass is left unchanged.
        if (location != null) {
            setLocation(location);
        }

        // The new state is written to the data store first and the object is marked New
        // afterwards, so New is the modification state left once construction ends.
        save();
        setModified(ModifiedType.New);

        setLoading(false);
    }

    /**
     * DmObject constructor
     *
     * @param parent
     * @param dmPropertyTemplate
     */
    public DmObject(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate) {
        // Delegating with location (0,0) already saves the object and marks it New. This extra
        // save runs after loading mode has ended.
        this(parent, dmPropertyTemplate, new Point(0, 0));
        save();
    }

    /**
     * DmObject constructor from existing DSObject
     *
     * @param parent
     * @param dmPropertyTemplate
     * @param dsObject
     */
    public DmObject(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, DSObject dsObject) {
        // Builds the object from stored data. Unlike the template constructors, it neither saves
        // nor marks the object as New.
        super(parent, dmPropertyTemplate, dsObject);
    }

    /**
     * DmObject constructor for copy construction
     *
     * @param parent
     * @param other
     * @param isShallowCopy
     */
    public DmObject(ContainerObject parent, DmObject other, boolean isShallowCopy) {
        super(parent, other, isShallowCopy);
        // The in-place editor is not carried over and is created on demand for the copy. The
        // resize strategy is also created on demand for the copy.
        inplaceEditor = null;
        resizeStrategy = null;

        // Writes the copied state into this copy's own data-store object.
        save();
    }

    /**
     * This method creates the DSObject instance according to datatype. This is
     * used for the creation of DMObject from DSObject
     *
     * @return DSObject
     */
    @Override
    protected DSAbstractObject createDSObject() {
        // The data-store counterpart is a plain DSObject; subclasses with other store types
        // override this.
        return new DSObject();
    }

    /**
     * Returns a string representation of this object
     *
     */
    @Override
    public String toString() {
        // The display name doubles as the string form, so lists and logs that print the object
        // show that name.
        return getDisplayName();
    }

    @Override
    public boolean isResizable() {
        return super.isResizable();
    }
    
    /**
     * Returns true if the object supports the Inplace editing
     *
     * @return whether the property template supports inplace editing
     */
    @Override
    public boolean isInplaceEditingSupported() {
        // The template decides this; getInplaceEditor relies on it before building an editor.
        return dmPropertyTemplate.isInplaceEditingSupported();
    }

    /**
     * Returns an object that implements the ObjectInplaceEditor interface
     *
     * @return a ObjectInplaceEditor instance
     */
    @Override
    public ObjectInplaceEditor getInplaceEditor() {
        // The editor is built once, on the first call, from the template's in-place editing
        // property details. When the template does not support in-place editing and no editor
        // exists, null is returned.
        if (inplaceEditor == null && isInplaceEditingSupported()) {
            DmPropertyDetails inplaceEditingPropDetails = dmPropertyTemplate.getInplaceEditingPropertyDetails();
            inplaceEditor = new ObjectInplaceEditorImpl(this, inplaceEditingPropDetails);
        }

        return inplaceEditor;
    }

    /**
     * Handles property change events
     *
     * @param evt property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // During loading, changes are ignored entirely, including the superclass notification at
        // the end.
        if (!isLoading()) {
            String propName = evt.getPropertyName();
            DmPropertyBase property = getDmProperty(propName);
            if (property != null) {
                // Variable-typed properties keep a back-reference from the variable to this
                // object. Example: switching from variable A to variable B removes this object
                // from A's referrers and adds it to B. Re-selecting A leaves A's removal skipped
                // and only re-adds this object.
                if (property.getDataType().equals("Variable")) {
                    VariableType variableType = (VariableType) evt.getNewValue();
                    if ((variableType != null) && (variableType.getVariable() != null)) {
                        Variable var = variableType.getVariable();
                        VariableType oldVariableValue = (VariableType) evt.getOldValue();
                        if ((oldVariableValue != null) && (oldVariableValue.getVariable() != null) && (oldVariableValue.getVariable() != var)) {
                            oldVariableValue.getVariable().deleteReferringObject(this);
                        }
                        var.addReferringObject(this);
                    } else {
                        // The new value is null or holds no variable, so only the old variable's
                        // back-reference is dropped.
                        VariableType oldVariableValue = (VariableType) evt.getOldValue();
                        if (oldVariableValue != null) {
                            Variable oldVar = oldVariableValue.getVariable();
                            if (oldVar != null) {
                                oldVar.deleteReferringObject(this);
                            }
                        }
                    }
                } else {
                    switch (propName) {
                        case "Absolute Min Value":
                        // A changed absolute bound clamps Target Value into the new range. The
                        // changed bound comes from the event, because the stored property may not
                        // hold it yet. Example: bounds 0..100 with target 80, then Absolute Max
                        // set to 50, sets the target to 50.
                        case "Absolute Max Value": {
                            int newValue = (int) evt.getNewValue();
                            int aMinValue = (int) getPropertyValue("Absolute Min Value");
                            int aMaxValue = (int) getPropertyValue("Absolute Max Value");
                            switch (propName) {
                                case "Absolute Min Value":
                                    aMinValue = newValue;
                                    break;
                                case "Absolute Max Value":
                                    aMaxValue = newValue;
                                    break;
                            }

                            DmPropertyBase targetValueProperty = getDmProperty("Target Value");
                            if (targetValueProperty != null) {
                                int targetValue = (int) targetValueProperty.getValue();
                                if (targetValue < aMinValue) {
                                    targetValueProperty.setValue(aMinValue);
                                } else if (targetValue > aMaxValue) {
                                    targetValueProperty.setValue(aMaxValue);
                                }
                            }
                            break;
                        }

                        case "Width":
                            // Only objects with typeID 18 are adjusted, and only when the axis is
                            // horizontal. Example: width shrinks to 20 while Number Of Ticks is
                            // 30, so the ticks become 20. A non-Integer value skips the check.
                            if ((typeID == 18) && (evt.getNewValue() instanceof Integer)) {
                                int axisOrientation = (int) getPropertyValue("Axis Orientation");
                                if (axisOrientation == ORIENTATION_HORIZONTAL) {
                                    int width = (int) evt.getNewValue();
                                    int numberOfTicks = (int) getPropertyValue("Number Of Ticks");
                                    if (numberOfTicks > width) {
                                        setPropertyValue("Number Of Ticks", width);
                                    }
                                }
                            }
                            break;
                        case "Height":
                            // This is the vertical counterpart of the Width case, capping Number
                            // Of Ticks at the new height.
                            if ((typeID == 18) && (evt.getNewValue() instanceof Integer)) {
                                int axisOrientation = (int) getPropertyValue("Axis Orientation");
                                if (axisOrientation == ORIENTATION_VERTICAL) {
                                    int height = (int) evt.getNewValue();
                                    int numberOfTicks = (int) getPropertyValue("Number Of Ticks");
                                    if (numberOfTicks > height) {
                                        setPropertyValue("Number Of Ticks", height);
                                    }
                                }
                            }
                            break;
                        case "Axis Orientation":
                            // Switching orientation re-checks the tick count against the dimension
                            // that now applies. Example: going vertical with height 15 and 25
                            // ticks sets the ticks to 15.
                            if ((typeID == 18) && (evt.getNewValue() instanceof Integer)) {
                                int axisOrientation = (int) evt.getNewValue();
                                int numberOfTicks = (int) getPropertyValue("Number Of Ticks");
                                if (axisOrientation == ORIENTATION_HORIZONTAL) {
                                    int width = (int) getPropertyValue("Width");
                                    if (numberOfTicks > width) {
                                        setPropertyValue("Number Of Ticks", width);
                                    }
                                } else if (axisOrientation == ORIENTATION_VERTICAL) {
                                    int height = (int) getPropertyValue("Height");
                                    if (numberOfTicks > height) {
                                        setPropertyValue("Number Of Ticks", height);
                                    }
                                }
                            }
                            break;
                        // The check uses the current Set As Input value, cast to Boolean, which is
                        // null when that property is absent.
                        case "Inplace Editor":
                            Object setAsInputValue = getPropertyValue("Set As Input");
                            checkInplaceEditorProperty((Boolean) setAsInputValue);
                            break;
                        default:
                            break;
                    }
                }
            }
            // The superclass is notified for every change outside loading, even when no property
            // of that name exists.
            super.propertyChange(evt);
        }
    }

    /**
     * Handles vetoable property change events
     *
     * @param evt property change event
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        // Loading skips all validation, so stored values are applied without dialogs or vetoes.
        if (!isLoading()) {
            String propName = evt.getPropertyName();
            DmPropertyBase property = getDmProperty(propName);

            // This is the object's storage data type, compared below with the storage type of an
            // assigned variable.
            String objDataType = getDmPropertyTemplate().getObjectDataType();
            if (property != null) {
                // Only Variable-typed properties get a type check here. A variable whose storage
                // type differs from the object's is refused with a dialog and a veto.
                switch (property.getDataType()) {
                    case "Variable": {
                        VariableType variableType = (VariableType) evt.getNewValue();
                        if ((variableType != null) && (variableType.getVariable() != null)) {
                            String varDataType = Variable.GetStorageType(variableType.getVariable().getDataType());
                            if (!objDataType.equals(varDataType)) {
                                String message = "\"" + varDataType + "\" " + BUNDLE.getString("Variable_cannot_be_assigned_to") + " \"" + objDataType + "\" " + BUNDLE.getString("Object");
                                String title = BUNDLE.getString("Information");
                                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
                                throw new PropertyVetoException("Invalid Value", evt);
                            }
                        }
                        break;
                    }
                }

                // The bound names share one check. Current values are read first, and the one
                // being changed is replaced by the event's new value.
                switch (propName) {
                    case "Max Value":
                    case "Min Value":
                    case "Absolute Min Value":
                    case "Absolute Max Value":
                    case "Target Value": {
                        int newValue = (int) evt.getNewValue();
                        int minValue = (int) getPropertyValue("Min Value");
                        int maxValue = (int) getPropertyValue("Max Value");
                        int aMinValue = (int) getPropertyValue("Absolute Min Value");
                        int aMaxValue = (int) getPropertyValue("Absolute Max Value");
                        // Target starts at the current absolute max. Changing Min Value or Max
                        // Value therefore only compares the absolute bounds in the target check,
                        // and changing an absolute bound compares that new bound against the
                        // other.
                        int targetValue = aMaxValue;
                        switch (propName) {
                            case "Max Value":
                                maxValue = newValue;
                                break;
                            case "Min Value":
                                minValue = newValue;
                                break;
                            case "Absolute Min Value":
                                aMinValue = newValue;
                                targetValue = aMinValue;
                                break;
                            case "Absolute Max Value":
                                aMaxValue = newValue;
                                targetValue = aMaxValue;
                                break;
                            case "Target Value":
                                targetValue = newValue;
                                break;
                        }

                        // check the validity of target value
                        if (targetValue > aMaxValue || targetValue < aMinValue) {
                            String message = "<html>" + propName + " is out of range<br>" + aMinValue + " &lt= " + targetValue + " &lt= " + aMaxValue
                                    + "<br>Absolute Min Value &lt= Target Value &lt= Absolute Max Value </html>";
                            String title = "Error";
                            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
                            throw new PropertyVetoException("Invalid Value", evt);
                        }

                        // check for the validity of new min and max values
                        if (!checkNewMinMaxValues(aMinValue, minValue, maxValue, aMaxValue)) {
                            String message = "<html>" + propName + " is out of range<br>" + aMinValue + " &lt= " + minValue + " &lt= " + maxValue + " &lt= " + aMaxValue
                                    + "<br>Absolute Min Value &lt= Min Value &lt= Max Value &lt= Absolute Max Value </html>";
                            String title = "Error";
                            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
                            throw new PropertyVetoException("Invalid Value", evt);
                        }

                        break;
                    }

                    case "Number Of Ticks":
                        // This mirrors the adjustments in propertyChange for typeID 18: a tick
                        // count above the width (horizontal) or height (vertical) is rejected
                        // instead of clamped. Other orientations accept any count.
                        if ((typeID == 18) && (evt.getNewValue() instanceof Integer)) {
                            int newNumberOfTicks = (int) evt.getNewValue();
                            int axisOrientation = (int) getPropertyValue("Axis Orientation");
                            if (axisOrientation == ORIENTATION_HORIZONTAL) {
                                int width = (int) getPropertyValue("Width");
                                if (newNumberOfTicks > width) {
                                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Number of ticks can not be greater than Width of the object", "Error", JOptionPane.ERROR_MESSAGE);
                                    throw new PropertyVetoException("Invalid Value", evt);
                                }
                            } else if (axisOrientation == ORIENTATION_VERTICAL) {
                                int height = (int) getPropertyValue("Height");
                                if (newNumberOfTicks > height) {
                                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Number of ticks can not be greater than Height of the object", "Error", JOptionPane.ERROR_MESSAGE);
                                    throw new PropertyVetoException("Invalid Value", evt);
                                }
                            }
                        }
                        break;
                    case "Preview Value":
                        // Only objects with typeID 8 are checked, and only when there is a new
                        // value and hasDependency() is false. An empty string always passes.
                        if (this.getTypeID() == 8 && evt.getNewValue() != null 
                                    && !hasDependency()) {
                            String newPrevieValue = evt.getNewValue().toString();
                            if (!newPrevieValue.isEmpty()) {
                                DmInputAttributeProperty inputProperty = (DmInputAttributeProperty) this.getProperty("Input Character Attribute");
                                if (inputProperty != null && inputProperty.getValue() != null) {
                                    InputAttributeType inputAttributeObject = (InputAttributeType) inputProperty.getValue();
                                    DmInputAttributeObject projectAttributeObject = dmProjekt.getInputAttributeManager().getDmInputAttributeObject(inputAttributeObject.getID());
                                    if (projectAttributeObject != null) {
                                        // The attribute's validation string becomes a character
                                        // class repeated any number of times. Example: a
                                        // validation string of 0-9 gives [0-9]*, so "123" passes
                                        // and "12a" is vetoed.
                                        boolean match = newPrevieValue.matches("[" + projectAttributeObject.getValidationString() + "]*");
                                        if (!match) {
                                            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Character sequence of Input attribute object and Preview value does not match!", "Error", JOptionPane.ERROR_MESSAGE);
                                            throw new PropertyVetoException("Invalid Value", evt);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        // Only property names not handled above reach the superclass check. The
                        // named cases above never call super.vetoableChange.
                        super.vetoableChange(evt);
                        break;
                }
            }
        }
    }

    /**
     * True only when aMin <= min <= max <= aMax holds; equal neighbours are allowed. Example: 0,
     * 0, 0, 0 passes, and 0, 5, 4, 10 fails.
     */
    private boolean checkNewMinMaxValues(int aMin, int min, int max, int aMax) {
        boolean newValuesOK = false;

        if ((aMin <= min) && (min <= max) && (max <= aMax)) {
            newValuesOK = true;
        }

        return newValuesOK;
    }

    /**
     * Returns an object that implements the ObjectResizeStrategy interface
     *
     * @return an ObjectResizeStrategy instance
     */
    @Override
    public ObjectResizeStrategy getResizeStrategy() {
        // Created once per object. Copies create their own instance.
        if (resizeStrategy == null) {
            // Bound to the current parent container at first use. A copy gets its own instance,
            // bound to its own parent.
            resizeStrategy = new ObjectResizeStrategyImpl(parent, this);
        }
        return resizeStrategy;
    }

    /**
     * Returns an object that implements the ObjectMoveStrategy interface
     *
     * @return null
     */
    @Override
    public ObjectMoveStrategy getMoveStrategy() {
        // This object supplies no move strategy, so callers must handle null.
        return null;
    }

    /**
     * Returns a list of all DmFontAttribute properties of this object
     *
     * @return a list of all FontAttribute properties
     */
    public CopyOnWriteArrayList<DmPropertyBase> getAllFontAttributeProperties() {
        // The handler's list is copied into a new list on each call, so adding to or removing from
        // the result leaves the object's properties untouched.
        CopyOnWriteArrayList<DmPropertyBase> fontAttributeProperties = new CopyOnWriteArrayList<>();
        fontAttributeProperties.addAll(propertyHandler.getAllProperties("FontAttribute"));
        return fontAttributeProperties;
    }

    /**
     * Returns a list of all DmLineAttribute properties of this object
     *
     * @return a list of all LineAttribute properties
     */
    public CopyOnWriteArrayList<DmPropertyBase> getAllLineAttributeProperties() {
        CopyOnWriteArrayList<DmPropertyBase> lineAttributeProperties = new CopyOnWriteArrayList<>();
        // The LineAttribute properties are copied in the same way as the font attributes.
        lineAttributeProperties.addAll(propertyHandler.getAllProperties("LineAttribute"));
        return lineAttributeProperties;
    }

    /**
     * Performs a clone of this Data Model object.
     *
     * @param newParent
     * @param isShallowCopy
     * @return a clone of this DMObject
     */
    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy) {
        // Cloning goes through the copy constructor, so the clone saves itself and creates its
        // editor and resize strategy lazily.
        return new DmObject(newParent, this, isShallowCopy);
    }

}
