package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.netbeans.api.visual.action.ResizeProvider;
import org.openide.util.NbBundle;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.sceneDesigner.AbstractStrategyAction;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Defines the properties and the functionality for the button graphical objects.
 *
 */
public class DmButton extends DmObject {
    public static final String PRESSED_STATE = "Pressed State"; // key in Button Component
    public static final String RELEASE_STATE = "Release State"; // key in Button Component
    public static final String PRESSED_STATE_PROPERTY = "Pressed State";  // name and key
    public static final String PRESSED_CHILD_PROPERTY = "Pressed Object ID";
    public static final String RELEASED_CHILD_PROPERTY = "Released Object ID";

    public static enum ButtonState {

        UNKNOWN,
        PRESSED,
        RELEASED
    }
    private static ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/Bundle");  //NOI18N
    protected ButtonState currentState;
    /**
     * Each entry holds the child ID for that state, with -1 meaning no child. The same IDs also
     * live in the PRESSED_CHILD_PROPERTY and RELEASED_CHILD_PROPERTY properties. The getters read
     * the properties, while add and remove read this map, so every change must go through
     * updateButtonChildIDProperty or propertyChange to keep the two in step.
     */
    protected HashMap<ButtonState, Integer> buttonStateList;


    /**
     * {@inheritDoc}
     */
    public DmButton(ContainerObject objectContainer, DmPropertyTemplate dmPropertyTemplate, DSObject dsObject) {
        super(objectContainer, dmPropertyTemplate, dsObject);
        init();
    }

    /**
     * Default Button component constructor
     *
     * @param objectContainer
     * @param dmPropertyTemplate
     * @param location
     */
    public DmButton(ContainerObject objectContainer, DmPropertyTemplate dmPropertyTemplate, Point location) {
        super(objectContainer, dmPropertyTemplate, location);
        init();
    }

    /** {@inheritDoc} */
    public DmButton(ContainerObject objectContainer, DmPropertyTemplate dmPropertyTemplate) {
        this(objectContainer, dmPropertyTemplate, new Point(0, 0));
    }

    /**
     * Button component copy constructor
     *
     * @param objectContainer
     * @param other
     * @param isShallowCopy
     */
    public DmButton(ContainerObject objectContainer, DmButton other, boolean isShallowCopy) {
        super(objectContainer, other, isShallowCopy);
        init();

        this.currentState = other.currentState;

        /*
         * Fix button pointer if needed: the copied button contains a released object.
         */
        int otherChildID = other.buttonStateList.get(ButtonState.RELEASED).intValue();
        // -1 means the source button had no released child. Otherwise the copy's released child is
        // taken to be the first child, matching where addObjectToList places it.
        if (otherChildID != -1) {
            int newChildID = getChildObjects().get(0).getID();
            updateButtonChildIDProperty(ButtonState.RELEASED, newChildID);
        }

        /*
         * Fix button pointer if needed: the copied button contains a pressed object.
         */
        otherChildID = other.buttonStateList.get(ButtonState.PRESSED).intValue();
        if (otherChildID != -1) {
            // The pressed child is taken to be the last child, matching the -1 position
            // addObjectToList uses for it.
            int newChildID = getChildObjects().get(getChildObjects().size() - 1).getID(); // last object
            updateButtonChildIDProperty(ButtonState.PRESSED, newChildID);
        }

        // Visibility is applied only after both child IDs point at the copied children.
        switchBtnStates();
        setLoading(false);
    }

    /**
     * Button component initialization methods
     *
     */
    private void init() {
        // Every constructor runs this, so both keys are always present and get(...).intValue() on
        // them cannot hit a missing entry.
        buttonStateList = new HashMap<ButtonState, Integer>();

        buttonStateList.put(ButtonState.RELEASED, -1);
        buttonStateList.put(ButtonState.PRESSED, -1);

        /*
         * Set default current state for key pressing and releasing.
         */
        currentState = ButtonState.RELEASED;
    }

    /**
     * Overriden method from {@see org.dorvavik.core.project.projektdata.DmObject }
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case PRESSED_STATE_PROPERTY:
                // A null new value is ignored. A non-null value must be a Boolean.
                if (evt.getOldValue() != evt.getNewValue() && evt.getNewValue() != null) {
                    if ((Boolean) evt.getNewValue()) {
                        currentState = ButtonState.PRESSED;
                    } else {
                        currentState = ButtonState.RELEASED;
                    }

                    switchBtnStates();
                }
                break;

            case PRESSED_CHILD_PROPERTY:
                /*
                 * Update pointer in list: buttonStateList
                 */
                updateButtonStateList(ButtonState.PRESSED, (Integer) evt.getNewValue());

                /*
                 * Create property edit and add it to edit manager.
                 */
                PropertyEdit propEdit = new PropertyEdit(getDmProperty(evt.getPropertyName()), evt.getOldValue(), evt.getNewValue(), this);
                // Each child ID change is recorded as its own undoable edit.
                UndoRedoManager.getDefault(dmProjekt).addEdit(propEdit);

                break;

            case RELEASED_CHILD_PROPERTY:
                /*
                 * Update pointer in list: buttonStateList
                 */
                updateButtonStateList(ButtonState.RELEASED, (Integer) evt.getNewValue());

                /*
                 * Create property edit and add it to edit manager.
                 */
                PropertyEdit edit = new PropertyEdit(getDmProperty(evt.getPropertyName()), evt.getOldValue(), evt.getNewValue(), this);
                UndoRedoManager.getDefault(dmProjekt).addEdit(edit);
                break;
        }

        // The superclass is notified for every property, including the ones handled above.
        super.propertyChange(evt);
    }

    /**
     * Overriden method from {@see org.dorvavik.core.project.projektdata.DmObject }
     *
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Nothing is done when hiding, since switchBtnStates has no effect while the button is
            // invisible.
            switchBtnStates();
        }
    }

    /**
     * Switch Button Visible states function
     *
     */
    public void switchBtnStates() {
        // Only one of the two state children is made visible; a missing child is skipped.
        if (isVisible()) {
            if (currentState == ButtonState.PRESSED) {
                if (getBtnReleasedObjects() != null) {
                    getBtnReleasedObjects().setVisible(false);
                }

                if (getBtnPressedObject() != null) {
                    getBtnPressedObject().setVisible(true);
                }

            } else {
                if (getBtnReleasedObjects() != null) {
                    getBtnReleasedObjects().setVisible(true);
                }

                if (getBtnPressedObject() != null) {
                    getBtnPressedObject().setVisible(false);
                }

            }
            /*
             * Update object node in project explorer.
             */
            fireNodeNotifyListenersForUpdatingName();
        }
    }

    /**
     * Get Object type in current button state by ID
     *
     * @param ID
     * @return
     */
    public ButtonState getObjectTypeByID(int ID) {
        // If both properties hold the same ID, PRESSED wins. An ID matching neither gives UNKNOWN.
        int pressObjectID = ((Integer) getDmProperty(PRESSED_CHILD_PROPERTY).getValue()).intValue();
        int relObjectID = ((Integer) getDmProperty(RELEASED_CHILD_PROPERTY).getValue()).intValue();

        ButtonState state = ButtonState.UNKNOWN;
        if (pressObjectID == ID) {
            state = ButtonState.PRESSED;
        } else if (relObjectID == ID) {
            state = ButtonState.RELEASED;
        }

        return state;
    }

    /**
     * Returns true if component should draw shadow, false otherwise.
     *
     * @return
     */
    public boolean isDrawShadowEnabled() {
        boolean drawShadow = false;

        // A missing property counts as false. A present one must hold a Boolean.
        DmPropertyBase drawShadowProperty = getProperty("Draw Shadow");
        if (drawShadowProperty != null) {
            drawShadow = ((Boolean) drawShadowProperty.getValue()).booleanValue();
        }

        return drawShadow;
    }

    /**
     * Returns true if component should draw border, false otherwise.
     *
     * @return
     */
    public boolean isDrawBorderEnabled() {
        boolean drawBorder = false;

        DmPropertyBase drawBorderProperty = getProperty("Draw Border");
        if (drawBorderProperty != null) {
            drawBorder = ((Boolean) drawBorderProperty.getValue()).booleanValue();
        }

        return drawBorder;
    }

    /**
     * Get the ID of current state (pressed of realeased) object
     *
     * @return
     */
    private int getCurrentStateObjectID() {
        return buttonStateList.get(currentState).intValue();
    }

    /**
     * Get the object of the pressed state.
     *
     * @return
     */
    public ContainerObject getBtnPressedObject() {
        int pressObjectID = -1;

        try {
            // If the property is missing, the error is logged and -1 is looked up.
            pressObjectID = ((Integer) getDmProperty(PRESSED_CHILD_PROPERTY).getValue()).intValue();
        } catch (NullPointerException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        return getObject(pressObjectID);
    }

    /**
     * Get the object of the released state.
     *
     * @return
     */
    public ContainerObject getBtnReleasedObjects() {
        int relObjectID = -1;

        try {
            // If the property is missing, the error is logged and -1 is looked up.
            relObjectID = ((Integer) getDmProperty(RELEASED_CHILD_PROPERTY).getValue()).intValue();
        } catch (NullPointerException ex) {
            SystemUtils.printStackTrace(ex, true);
        }

        return getObject(relObjectID);
    }

    /**
     * Add object at the given index of the child list.
     *
     * @param objtToAdd
     * @return
     */
    @Override
    public boolean addChild(int index, ContainerObject objtToAdd) {
        return addObjectToList(index, objtToAdd, true, false);
    }

    /**
     * {@inheritDoc}
     *
     *
     * @param index
     * @param objectToAdd
     * @param fireChildrenChanged
     * @param createUndoEdit
     * @return
     */
    @Override
    protected boolean addObjectToList(int index, ContainerObject objectToAdd, boolean fireChildrenChanged, boolean createUndoEdit) {
        boolean addedObject = false;
        // This is a static flag shared by all instances. It is set for every add here and cleared
        // again in updateButtonChildIDProperty when a pressed child is assigned.
        AbstractStrategyAction.IS_CONTAINER_OBJECT = true;

        /*
         * Do not change index - respect the index
         */
        if (index >= 0) {
            /*
             * Child will be added on the specified position with in the parent object.
             * This will be performed by UNDO/REDO function
             */
            addedObject = super.addObjectToList(index, objectToAdd, fireChildrenChanged, createUndoEdit);

        } else {
            /*
             * Be sure that within the button container does not exist a object in the current state (ButtonState)
             */
            if (getCurrentStateObjectID() == -1) {

                /*
                 * Be sure that UNDO/REDO does not set the index
                 */
                if (!UndoRedoManager.getDefault(dmProjekt).isUndoRedoInProgress()) {
                    // The released child goes to position 0 and the pressed child to -1. The copy
                    // constructor relies on this layout: it reads the released child from the
                    // first position and the pressed child from the last. During undo/redo the
                    // caller's negative index is passed through unchanged.
                    if (currentState == ButtonState.PRESSED) {
                        index = -1;

                    } else if (currentState == ButtonState.RELEASED) {
                        index = 0;
                    }
                }

                // Children-changed is always fired on this path, whatever the caller passed.
                addedObject = super.addObjectToList(index, objectToAdd, true, createUndoEdit);

                /*
                 * Set new child ID to pressed or realesed state ID depending on the current button state.
                 */
                updateButtonChildIDProperty(currentState, objectToAdd.getID());

                /*
                 * Special operations performed with the new added object:
                 * Set correct location and size.
                 */
                updateChildAfterAdd(index, objectToAdd);


            } else { // Object already exist - ask user to replace it.

                /*
                 * If we are currently in undo redo opeartion, is the simple to replace the child.
                 * this method will be called from begin edit method
                 */
                boolean replaceChild;
                // During undo/redo the replacement happens without asking the user.
                if (UndoRedoManager.getDefault(dmProjekt).isUndoRedoInProgress()) {
                    replaceChild = true;
                } else {
                    replaceChild = askUserToReplaceChild();
                }

                if (replaceChild) {
                    // This is null when the stored ID does not resolve to a child. The branch
                    // below then adds the object as a fresh child.
                    ContainerObject objectToReplace = getObject(buttonStateList.get(currentState).intValue());

                    /*
                     * Create new group edit object to mark all actions taking into realised child replacement.
                     */
                    GroupEdit replaceEdit = new GroupEdit("Replace", this);

                    /*
                     * Add new added grup edit to UNDO/REDO manager.
                     */
                    UndoRedoManager.getDefault(dmProjekt).addEdit(replaceEdit);


                    if (objectToReplace == null) {
                        // This case handles when we try to add the first child when we are not in
                        // undo redo operation (with index == -1). In this case we try to replace
                        // the first child which does not exists.

                        if (currentState == ButtonState.PRESSED) {
                            index = -1;

                        } else if (currentState == ButtonState.RELEASED) {
                            index = 0;
                        }

                        addedObject = super.addObjectToList(index, objectToAdd, true, createUndoEdit);

                    } else {
                        /*
                         * Child exists - replace it.
                         */
                        addedObject = replaceChild(objectToReplace, objectToAdd);
                    }

                    if (addedObject) {
                        /*
                         * Special operations performed with the new added object:
                         * Set correct location and size.
                         */
                        updateChildAfterAdd(index, objectToAdd);

                        /*
                         * Set button property - child ID pointer
                         */
                        updateButtonChildIDProperty(currentState, objectToAdd.getID());

                    } else {
                        // On failure the stored child ID for the state is left as it was.
                        System.err.println("DmButton::addObjectToList() Could not replace child with ID'" + buttonStateList.get(currentState) + "'! ID does not exist in child array!");
                    }


                } else {
                    // do nothing - object can not be added -
                    // we must remove the object itself - because it may have
                    // pointers to they hierarchy - which need to be cleaned
                    objectToAdd.clearObjectHierarchy(this);
                }
            }
        }

        return addedObject;
    }

    /**
     * This method shifts the added object to the right position and scales the object to the real size
     * of button, included border, shadow, border width.
     *
     * @param index
     * @param objectToAdd
     */
    private void updateChildAfterAdd(int index, ContainerObject objectToAdd) {

        int offset = 0;

        /*
         * Use some offset if button draw shadow is enabled - add shadow offset to size.
         */
        boolean drawShadow = isDrawShadowEnabled();
        if (drawShadow) {
            // This adds the shadow's 4 pixels to the inset on each side.
            offset += 4;
        }


        /*
         * Add some offset in top left point if user wants to draw border.
         */
        int locationOffset = 0;
        if (isDrawBorderEnabled()) {
            Object borderWidthValue = getPropertyValue("Border Width");

            // A missing Border Width value adds no inset, even with the border enabled.
            if (borderWidthValue != null) {
                // Set correct object size without touching the border - if user want to draw borders.
                int borderWidth = ((Integer) borderWidthValue).intValue();
                offset += borderWidth;

                // With a shadow drawn, the child stays at (0,0) and the border width only shrinks
                // its size.
                if (!drawShadow) {
                    locationOffset = borderWidth;
                }
            }
        }


        /*
         * Update only if we are not working with UNDO/REDO management
         */
        if (!UndoRedoManager.getDefault(dmProjekt).isUndoRedoInProgress()) {

            // The offset is taken off both sides. Example: a 100x40 button with shadow and border
            // width 2 gives offset 6, location (0,0) and a requested child size of 88x28. With a
            // border of 2 and no shadow it gives offset 2, location (2,2) and a size of 96x36.
            Dimension childObjectSize = new Dimension(this.getSize().width - 2 * offset, this.getSize().height - 2 * offset);

            objectToAdd.setLocation(new Point(locationOffset, locationOffset));

            Rectangle rect = new Rectangle(objectToAdd.getLocation(), childObjectSize);


            Rectangle oldrect = new Rectangle(objectToAdd.getLocation(), objectToAdd.getSize());


            // The resize strategy may change the requested bounds. Only the suggested size is
            // applied; the location set above is kept.
            Rectangle suggestedBounds = objectToAdd.getResizeStrategy().boundsSuggested(oldrect, rect, ResizeProvider.ControlPoint.BOTTOM_RIGHT, ObjectResizeStrategy.StrategyBounds.BoundByBoth);


            objectToAdd.setSize(suggestedBounds.getSize());
        }
    }

    /**
     * Function which sets the button's property: PRESSED_CHILD_PROPERTY or
     * RELEASED_CHILD_PROPERTY depending on the param: state.
     *
     * @param state
     * @param childID
     */
    private void updateButtonChildIDProperty(ButtonState state, int childID) {
        // For UNKNOWN, only the map entry is written; no property is set.
        if (state == ButtonState.PRESSED) {
            /*
             * Do not consider pressed buttons as a container for add
             */
            AbstractStrategyAction.IS_CONTAINER_OBJECT = false;
            setPropertyValue(PRESSED_CHILD_PROPERTY, Integer.valueOf(childID));


        } else if (state == ButtonState.RELEASED) {
            setPropertyValue(RELEASED_CHILD_PROPERTY, Integer.valueOf(childID));
        }

        /*
         * Update button child list.
         */
        updateButtonStateList(state, childID);
    }

    /**
     * Update specific state in button list.
     * Is called when: VS Designer performs an add action or replace child property - observer call this.
     *
     * @param state
     * @param childID
     */
    private void updateButtonStateList(ButtonState state, int childID) {
        /*
         * Replace old pointer with the new one - or insert new pointer
         */
        buttonStateList.put(state, Integer.valueOf(childID));
    }

    /**
     * This method is called when we try to add a new object to the current state, but we already have an object
     * in this state.
     *
     * @return is user allow to replace child.
     */
    private boolean askUserToReplaceChild() {
        boolean replaceChild = false;

        /*
         * Load title from "Bundle.properties" file and set it to dialog accordingly to locale settings.
         */
        String title = bundle.getString("Error");

        /*
         * This message can be get from "Bundle.properties" but is not necessary (this is a temporary solution)
         * ToDo: move me into "Bundle.properties" file.
         */
        String warningMessage = getName() + " can contain only one object in one state." + "Do you want to replace it?";


        /*
         * Set dialog locale to English.
         */
        JOptionPane.setDefaultLocale(Locale.ENGLISH);

        int answer = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), warningMessage, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        // Closing the dialog or answering No both count as refusal.
        if (answer == JOptionPane.YES_OPTION) {
            replaceChild = true;
        }

        return replaceChild;
    }

    /**
     * This function override from {@see org.dorvavik.core.project.projektdata.DmObject } is over
     *
     * @param childToRemove
     * @return
     */
    @Override
    public boolean removeChild(ContainerObject childToRemove) {
        boolean removed = super.removeChild(childToRemove);

        if (removed) {

            // Only the first matching state is reset, with pressed checked first. The reset
            // happens only when the superclass reports the removal.
            if (buttonStateList.get(ButtonState.PRESSED).intValue() == childToRemove.getID()) {
                updateButtonChildIDProperty(ButtonState.PRESSED, -1);
            } else if (buttonStateList.get(ButtonState.RELEASED).intValue() == childToRemove.getID()) {
                updateButtonChildIDProperty(ButtonState.RELEASED, -1);
            }

        }

        return removed;
    }

    /**
     * This function override from {@see org.dorvavik.core.project.projektdata.DmObject } is over
     *
     * @param objToRemove
     * @return
     */
    @Override
    public ContainerObject removeObject(ContainerObject objToRemove) {
        ContainerObject removedObject = super.removeObject(objToRemove);

        if (removedObject != null) {

            // This is the same reset as removeChild, keyed on the object the superclass actually
            // removed.
            if (buttonStateList.get(ButtonState.PRESSED).intValue() == removedObject.getID()) {
                updateButtonChildIDProperty(ButtonState.PRESSED, -1);
            } else if (buttonStateList.get(ButtonState.RELEASED).intValue() == removedObject.getID()) {
                updateButtonChildIDProperty(ButtonState.RELEASED, -1);
            }

        }

        return removedObject;
    }

    /**
     * Function override object clone implemented by {@see org.dorvavik.core.project.projektdata.DmObject }
     *
     * @param newParent
     * @param isShallowCopy
     * @return
     */
    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy) {
        // Copying goes through the copy constructor, which remaps the state child IDs to the
        // copied children.
        return new DmButton(newParent, this, isShallowCopy);
    }

    @Override
    public boolean loadChildren() {
        boolean loadOK = false;

        if (dsAbstractObject instanceof DSObject) {
            DSObject dsObject = (DSObject) dsAbstractObject;
            if (dsObject.getChildren() != null && dsObject.getChildren().getChildObjects() != null) {
                for (DSAbstractChildReference childReferenceObj : dsObject.getChildren().getChildObjects()) {
                    int childID = childReferenceObj.getId();

                    DmObject childObject = dmProjekt.getObjectPool().getObject(childID);

                    if (childObject != null) {
                        childObject.setParent(this);

                        // ToDo: instanitate a new Refernece class object - because the same
                        // objects from object pool are not permited to put as children
                        // of another objects colectors - this problem can produce -
                        // when you are adding different DSChildrentReferences in
                        // another DsContainerReference - this will override the
                        // DSAbstractObject properties
                        Point p = new Point(childReferenceObj.getTopLeftX().intValue(), childReferenceObj.getTopLeftY().intValue());
                        Reference ref = new Reference(childObject, p, this, childReferenceObj);
                        ref.load();

                        /*
                         * Check if child is OK ant it should be marked as warning if needed.
                         */
                        if (childObject.getWarningType() != BaseObject.WarningType.None) {
                            // Any child with a warning marks the whole button with ChildWarning.
                            setWarningType(BaseObject.WarningType.ChildWarning);

                        }

                        // The child ID properties must hold Integer values. Only children whose
                        // IDs match them are entered into the map; other states keep -1.
                        int pressedObjectID = ((Integer) getDmProperty(PRESSED_CHILD_PROPERTY).getValue()).intValue();
                        int releasedObjectID = ((Integer) getDmProperty(RELEASED_CHILD_PROPERTY).getValue()).intValue();

                        if (pressedObjectID == childID) {
                            ButtonState tempCurrentState = ButtonState.PRESSED;
                            buttonStateList.put(tempCurrentState, childID);
                        } else if (releasedObjectID == childID) {
                            ButtonState tempCurrentState = ButtonState.RELEASED;
                            buttonStateList.put(tempCurrentState, childID);
                        }
                        childObjects.add(ref);

                    } else {
                        // A child missing from the object pool is skipped. A child ID property
                        // that points at it leaves that map entry at -1.
                        System.out.println("DmButton::loadChildren() ERROR => Child dos not exists: Object Name: " + this.getDisplayName() + " Child ID: " + childID);
                    }
                }

                // The current state is set from the stored pressed flag only after all children
                // are loaded, so switchBtnStates sees the final map.
                boolean isPressedState = ((Boolean) getPropertyValue(DmButton.PRESSED_STATE_PROPERTY)).booleanValue();
                if (isPressedState) {
                    currentState = ButtonState.PRESSED;
                } else {
                    currentState = ButtonState.RELEASED;
                }

                switchBtnStates();
            }
        }
        // This is true on every path, including when the data object is not a DSObject or has no
        // children.
        loadOK = true;


        return loadOK;
    }
}
