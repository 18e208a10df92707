package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;

import org.netbeans.api.visual.action.ResizeProvider;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectInplaceEditor;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectMoveStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectSelectionStrategy;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.DatamaskNode;
import org.dorvavik.core.project.nodes.SoftkeyLevelNode;
import org.dorvavik.core.project.pools.DmAbstractPool;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.LocationType;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.MoveEdit;
import org.dorvavik.core.project.undoredo.MoveToEdit;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.ThemePropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSChildReference;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.Types;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This class implements the reference to objects stored in pools.
 */
public class Reference extends BaseObject implements ContainerObject, VetoableChangeListener, PropertyChangeListener {

    /**
     * The position belongs to this reference, not to the referred object, which may have several
     * referring objects.
     */
    protected Point location;
    protected DmPropertyBase xLocProperty;
    protected DmPropertyBase yLocProperty;
    protected DmPropertyBase isSavedProperty;
    protected AbstractSingularObject object;
    protected ContainerObject parent;
    protected boolean visible;
    protected boolean movable;
    protected ObjectMoveStrategy moveStrategy;
    protected ObjectResizeStrategy resizeStrategy;
    /**
     * True while this reference writes its own location or size, so vetoableChange does not
     * validate those writes.
     */
    protected boolean ignoreVetoableBoundsChange;
    protected PropertyChangeSupport propChangeSupport;
    protected DSAbstractChildReference dsReference;
    private Sheet propertySheet;
    private AbstractBaseNode<? extends ObjectPropertyInterface> treeNode;
    public boolean isUndoRedo;
    /**
     * True only during the setup in the main constructor.
     */
    private boolean isLoading;
    private boolean temproraryDeleted;
    /**
     * Cleared by setPlayAnimation(false) to stop a running animation preview.
     */
    private volatile boolean playAnimation;
    /**
     * Time between two steps of an animation preview, in ms.
     */
    private static final int ANIMATION_PREVIEW_STEP = 40;

    /**
     * Creates a new instance of Reference.
     *
     * @param object object to reference.
     * @param location Location of the object.
     * @param parent Parent of the refernce
     */
    public Reference(AbstractSingularObject object, Point location, ContainerObject parent) {
        this(object, location, parent, new DSChildReference());
        this.isLoading = false;
        if (object.getTypeID() != 5) {
            // save() writes the ID and location into the fresh record and clears the modified
            // state, so New must be set after it. Type 5 gets neither step.
            this.save();
            setModified(ModifiedType.New);
        }
    }

    /**
     * Creates a new instance of Reference
     *
     * @param object object to reference.
     * @param location Location of the object.
     * @param parent Parent of reference.
     * @param dsReference DSAbstractChildReference containing ID, Position
     */
    public Reference(AbstractSingularObject object, Point location, ContainerObject parent,
            DSAbstractChildReference dsReference) {

        this.object = object;
        // Registering as a referrer and as a listener lets the referred object's property changes
        // reach propertyChange. It also lets the object list this reference among its referring
        // objects.
        this.object.addReferringObjects(this);
        this.object.addPropertyChangeListener(this);
        this.parent = parent;
        this.location = new LocationType(location);
        this.dsReference = dsReference;
        this.isLoading = false;

        if (this.dsReference == null) {
            this.dsReference = new DSChildReference();
        }
        // The location properties are built from the referred object's template entries with
        // modification checking turned on. checkIsModified compares them through isModified.
        DmPropertyDetails oldXLocDmPropertyDetails = this.object.getDmPropertyTemplate().getDmPropertyDetails("X Location");
        oldXLocDmPropertyDetails.setEnableCheckIsModified(true);

        DmPropertyDetails oldYLocDmPropertyDetails = this.object.getDmPropertyTemplate().getDmPropertyDetails("Y Location");
        oldYLocDmPropertyDetails.setEnableCheckIsModified(true);

        xLocProperty = PropertyFactory.createDefaultProperty(this, oldXLocDmPropertyDetails);
        yLocProperty = PropertyFactory.createDefaultProperty(this, oldYLocDmPropertyDetails);
        // For type 4 only one axis is editable: X is read-only in a portrait project, and Y is
        // read-only otherwise. The parent must already belong to a project at this point.
        if (object.getTypeID() == 4) {
            if (parent.getParentProject().isPortrait()) {
                xLocProperty.setCanWrite(false);
            } else {
                yLocProperty.setCanWrite(false);
            }
        }

        propChangeSupport = new PropertyChangeSupport(this);
        ignoreVetoableBoundsChange = false;
        visible = true;
        movable = true;

        // Types 4, 5 and 500 start unmovable. load may later overwrite movable from the stored
        // record.
        switch (getTypeID()) {
            case 4:
            case 5:
            case 500:
                movable = false;
                break;
            default:
                break;
        }

        // This needs the object, the parent and both location properties, so it must stay after
        // their creation.
        setLocationState();

        Rectangle rect = new Rectangle(location, object.getSize());
        Rectangle reqRect = new Rectangle(location, object.getSize());

        // While isLoading is set, setLocation records no MoveEdit and propertyChange ignores
        // events, so the initial placement does not enter the undo history.
        isLoading = true;
        object.setLoading(true);
        setLocation(location);
        // Saving right after the first value is set makes the initial location the baseline, so a
        // fresh reference does not report a moved location.
        xLocProperty.save();
        yLocProperty.save();
        object.setSize(reqRect.getSize());
        // Vetoable listeners are attached only after the initial location and size are applied, so
        // those values are never checked against bounds.
        addVetoableChangeListeners();
        object.setLoading(false);
        isLoading = false;

        temproraryDeleted = false;
    }

    /**
     * Creates a new instance of Reference.
     *
     * @param parent ContainerObject where the reference has to add.
     * @param other Refernce object.
     * @param isShallowCopy If true then it populates only object at this level
     * i.e children of the object will not be populated
     */
    public Reference(ContainerObject parent, Reference other, boolean isShallowCopy) {
        this.parent = parent;
        // The referred object is cloned under the new parent rather than shared, and the copy gets
        // its own empty storage record.
        this.object = (AbstractSingularObject) other.object.clone(parent, isShallowCopy);
        this.object.addReferringObjects(this);
        this.object.addPropertyChangeListener(this);

        this.location = new Point(other.location);
        this.dsReference = new DSChildReference();

        // The cloned location properties are bound to this reference. Their listeners are
        // registered again at the end of this constructor.
        this.xLocProperty = other.xLocProperty.clone(this, true);
        this.yLocProperty = other.yLocProperty.clone(this, true);

        this.propChangeSupport = new PropertyChangeSupport(this);
        this.ignoreVetoableBoundsChange = other.ignoreVetoableBoundsChange;
        this.visible = other.visible;
        this.movable = other.movable;

        this.temproraryDeleted = other.temproraryDeleted;

        addVetoableChangeListeners();
    }

    /**
     * Sets the AbstractBaseNode associated with this object.
     *
     * @param newTreeNode TreeNode associated with this object.
     */
    @Override
    public void setTreeNode(AbstractBaseNode<? extends ObjectPropertyInterface> newTreeNode) {
        this.treeNode = newTreeNode;
    }

    /**
     * Returns the AbstractBaseNode associated with this object.
     *
     * @return Returns the treeNode.
     */
    @Override
    public AbstractBaseNode<? extends ObjectPropertyInterface> getTreeNode() {
        return this.treeNode;
    }

    /**
     * Overrides the BaseObject method
     *
     * @param type given type of icon
     * @return referred object icon
     */
    @Override
    public Image getIcon(int type) {
        return (object != null ? object.getIcon(type) : null);
    }

    /**
     * Fires children changed event
     */
    @Override
    public void fireChildrenChanged() {
        if (object != null) {
            object.fireChildrenChanged();
        }
    }

    /**
     * Fires properties changed event
     */
    @Override
    public void firePropertiesChanged() {
        if (object != null) {
            object.firePropertiesChanged();
        }
    }

    /**
     * Add property change listener.
     *
     * @param propertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Remove property change listener.
     *
     * @param propertyChangeListener
     */
    public void removePropertyChangeLister(PropertyChangeListener propertyChangeListener) {
        this.propChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * This method is invoked by the tree view to create the component display
     * for this object.
     *
     * @return true if the component was created, false if not.
     */
    @Override
    public boolean createComponent() {
        return (object != null ? object.createComponent() : false);
    }

    /**
     * Remove, delete the component display for this object.
     */
    @Override
    public void deleteComponent() {
        if (object != null) {
            object.deleteComponent();
        }
    }

    /**
     * Creates the property sheet to display in the environment property window.
     *
     * @return property sheet used in the property editor
     */
    @Override
    public Sheet createSheet() {
        // The sheet is built once and then cached.
        if (propertySheet == null) {
            propertySheet = object.createSheet();
            Node.PropertySet[] propertySets = propertySheet.toArray();
            for (Node.PropertySet set : propertySets) {
                Sheet.Set propertySet = (Sheet.Set) set;
                // Only a set that holds both location entries gets them replaced by this
                // reference's properties. Edits in the property window therefore pass through the
                // vetoable checks here.
                if (propertySet.get("X Location") != null && propertySet.get("Y Location") != null) {
                    propertySet.put(xLocProperty);
                    propertySet.put(yLocProperty);
                }
            }
        }
        return propertySheet;
    }

    public void setLocationState() {
        // Both location properties are disabled when the object can neither move nor resize, or
        // when the parent has type 10.
        boolean disabled = (!object.isMovable() && !object.isResizable()) || parent.getTypeID() == 10;
        xLocProperty.setState(!disabled);
        yLocProperty.setState(!disabled);
    }

    /**
     * Adds vetoable change listeners
     */
    public void addVetoableChangeListeners() {
        // The vetoable listener validates location edits, and the change listener applies them in
        // propertyChange.
        this.xLocProperty.addVetoableChangeListener(this);
        this.yLocProperty.addVetoableChangeListener(this);
        this.xLocProperty.addPropertyChangeListener(this);
        this.yLocProperty.addPropertyChangeListener(this);

        // The items-visible properties exist only on some objects, hence the null checks.
        if (getDmProperty("Items Visible (Normal Mode)") != null) {
            getDmProperty("Items Visible (Normal Mode)").addVetoableChangeListener(this);
        }
        if (getDmProperty("Items Visible (Editing Mode)") != null) {
            getDmProperty("Items Visible (Editing Mode)").addVetoableChangeListener(this);
        }

    }

    /**
     * Override the vetoableChange method.
     *
     * @param evt
     * @throws PropertyVetoException
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        // This flag is set while setLocation, setBounds or setSize write the location properties
        // themselves, so programmatic moves skip every check below.
        if (ignoreVetoableBoundsChange) {
            return;
        }

        int x;
        if (evt.getPropertyName().equals("X Location")) {
            x = (Integer) evt.getNewValue();
            Point newLoc = new Point(x, location.y);
            // The move strategy may adjust the requested point. Any adjustment of x rejects the
            // edit instead of applying the adjusted value.
            Point finalPoint = getMoveStrategy().locationSuggested(location, newLoc);

            if (finalPoint.x != x) {
                throw new PropertyVetoException("Size out of bounds", evt); // NOI18N
            }

            // The limit is the width of the parent page's data mask or, when there is none, the
            // width of the project panel template's sub-component bounds.
            int dmDataMaskWidth;
            if (getParentPage() != null && getParentPage().getDmDataMask() != null) {
                dmDataMaskWidth = getParentPage().getDmDataMask().getBounds().width;
            } else {
                dmDataMaskWidth = getParentProject().getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().width;
            }
            // For types 256, 3 and 4 the object must lie fully inside that width: x must be at
            // least 0, and x plus the object width must be at most the limit. Example: a limit of
            // 480 and a width of 100 allow x from 0 to 380; 381 gives 481 and is vetoed.
            if ((getTypeID() == 256 || getTypeID() == 3 || getTypeID() == 4)
                    && (Integer.parseInt(evt.getNewValue().toString()) + this.object.getSize().width > dmDataMaskWidth
                    || Integer.parseInt(evt.getNewValue().toString()) < 0)) {
                // Before vetoing, the reference's location and the referred object's location are
                // set back to the old value, and an error dialog is shown.
                setPropertyValue("X Location", evt.getOldValue());
                CommonUtils.displayErrorMessage("Invalid Frame Width. Frame Width should be less than " + dmDataMaskWidth);
                throw new PropertyVetoException("Size out of bounds", evt);
            }
        }
        int y;
        if (evt.getPropertyName().equals("Y Location")) {
            y = (Integer) evt.getNewValue();
            Point newLoc = new Point(location.x, y);
            Point finalPoint = getMoveStrategy().locationSuggested(location, newLoc);

            if (finalPoint.y != y) {
                throw new PropertyVetoException("Size out of bounds", evt); // NOI18N
            }
            // The same rule applies vertically, using the height of the data mask or of the
            // template bounds.
            int dmDataMaskHeight;
            if (getParentPage() != null && getParentPage().getDmDataMask() != null) {
                dmDataMaskHeight = getParentPage().getDmDataMask().getBounds().height;
            } else {
                dmDataMaskHeight = getParentProject().getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().height;
            }
            if ((getTypeID() == 256 || getTypeID() == 3 || getTypeID() == 4)
                    && (Integer.parseInt(evt.getNewValue().toString()) + this.object.getSize().height > dmDataMaskHeight
                    || Integer.parseInt(evt.getNewValue().toString()) < 0)) {
                setPropertyValue("Y Location", evt.getOldValue());
                CommonUtils.displayErrorMessage("Invalid Frame Width. Frame Width should be less than " + dmDataMaskHeight);
                throw new PropertyVetoException("Size out of bounds", evt);
            }
        }

        // Changing the number of visible items resizes the object. The height becomes item height
        // times item count, plus the border width on both sides when a border is drawn. Example:
        // item height 20, 5 items and border 2 give 104, or 100 without a border.
        if (evt.getPropertyName().equals("Items Visible (Normal Mode)") || evt.getPropertyName().equals("Items Visible (Editing Mode)")) {
            int itemVisible = (int) evt.getNewValue();

            // Item Height is read before the try block, so an IllegalArgumentException from this
            // line is not caught below.
            int itemHeight = (int) getDmProperty("Item Height").getValue();
            try {
                int borderWidth = (int) getDmProperty("Border Width").getValue();
                boolean drawBorder = (boolean) getDmProperty("Draw Border").getValue();
                int newHeight = 0;
                if (drawBorder) {
                    newHeight = itemHeight * itemVisible + 2 * borderWidth;
                } else {
                    newHeight = itemHeight * itemVisible;
                }
                // The computed size is written to Temp Size before the resize strategy runs. It is
                // overwritten with the permitted height when the strategy trims it.
                getReferredObject().setPropertyValue("Temp Size", new Dimension(getReferredObject().getSize().width, newHeight));
                Rectangle originalBounds = this.getBounds();
                Rectangle suggestedBounds = this.getBounds();
                suggestedBounds.setSize(originalBounds.width, newHeight);
                Rectangle finalBounds = new Rectangle();
                // Without the resize flag the new bounds are limited by both constraints of the
                // strategy; with the flag, only by the parent.
                if (!getReferredObject().getResizeFlag()) {
                    finalBounds = getResizeStrategy().boundsSuggested(originalBounds, suggestedBounds, ResizeProvider.ControlPoint.BOTTOM_RIGHT, ObjectResizeStrategy.StrategyBounds.BoundByBoth);
                } else {
                    finalBounds = getResizeStrategy().boundsSuggested(originalBounds, suggestedBounds, ResizeProvider.ControlPoint.BOTTOM_RIGHT, ObjectResizeStrategy.StrategyBounds.BoundByParent);
                }

                // Any change the strategy makes to the height vetoes the new item count, leaving
                // Temp Size at the height the strategy allowed.
                if (suggestedBounds.height != finalBounds.height) {

                    getReferredObject().setPropertyValue("Temp Size", new Dimension(getReferredObject().getSize().width, finalBounds.height));
                    throw new PropertyVetoException("Size out of bounds", evt); // NOI18N
                }
            } catch (IllegalArgumentException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    /**
     * Returns hierarchy of BaseObjects
     *
     * @param hierarchyList ArrayList of hierarchy.
     */
    @Override
    public void getObjectHierachy(ArrayList<ObjectPropertyInterface> hierarchyList) {
        // This reference is added first, then the parent chain. The parent must not be null.
        hierarchyList.add(this);
        getParent().getObjectHierachy(hierarchyList);
    }

    /**
     * Returns the parent of the refernce.
     *
     * @return parent
     */
    @Override
    public ContainerObject getParent() {
        return parent;
    }

    /**
     * Returns the referred object.
     *
     * @return object
     */
    public AbstractSingularObject getReferredObject() {
        return object;
    }

    /**
     * Returns the referred object as a ContainerObject.
     *
     * @return object
     */
    public ContainerObject getObject() {
        // This returns the referred object, not this reference.
        return object;
    }

    public PropertyHandler getPropertyHandler() {
        return this.object.getPropertyHandler();
    }

    /**
     * Returns the z order of the object in the parent.
     *
     * @return z order of the object
     */
    @Override
    public int getZOrder() {
        // Without a parent the z order is 0.
        return (parent != null ? parent.getChildZorder(this) : 0);
    }

    /**
     * Sets the z order of the object in the parent
     *
     * @param zOrder to set
     */
    @Override
    public void setZOrder(int zOrder) {
        if (parent != null) {
            parent.setChildZorder(this, zOrder);
        }
    }

    /**
     * Returns the child zorder of the object
     *
     * @param child ContainerObject
     * @return z order of the child
     */
    @Override
    public int getChildZorder(ContainerObject child) {
        return (object != null ? object.getChildZorder(child) : -1);
    }

    /**
     * Sets the child zorder of the object
     *
     * @param child ContainerObject
     * @param zOrder to set
     */
    @Override
    public void setChildZorder(ContainerObject child, int zOrder) {
        if (object != null) {
            object.setChildZorder(child, zOrder);
        }
    }

    /**
     * Returns the bounds of the reference
     *
     * @return Rectangle
     */
    @Override
    public Rectangle getBounds() {
        return (object != null ? new Rectangle(getLocation(), object.getSize()) : new Rectangle());
    }

    /**
     * Sets the bounds of the object
     *
     * @param bounds rectangle
     */
    @Override
    public void setBounds(Rectangle bounds) {
        // The location goes to the reference and the size to the referred object. Both are skipped
        // when no object is referred to.
        if (object != null) {
            ignoreVetoableBoundsChange = true;
            setLocation(bounds.getLocation());
            object.setSize(bounds.getSize());
            ignoreVetoableBoundsChange = false;
        }
    }

    /**
     * Returns the location of the object
     *
     * @return Point
     */
    @Override
    public Point getLocation() {
        return location;
    }

    /**
     * Sets the location of the object
     *
     * @param location
     */
    @Override
    public void setLocation(Point location) {
        // The flag keeps the location property writes below from running the vetoable checks.
        ignoreVetoableBoundsChange = true;
        // A MoveEdit is recorded only outside loading and only when the point actually changes.
        // Both points are copied, so later changes to the caller's Point do not alter the edit.
        if (!isLoading) {
            Point orig = new Point(getLocation());
            if (!orig.equals(location)) {
                UndoRedoManager.getDefault().addEdit(new MoveEdit(this, new Point(orig), new Point(location)));
            }
        }
        // The location is stored as a copy, so the caller may reuse its Point.
        this.location = new Point(location);
        this.xLocProperty.setValue(this.location.x);
        this.yLocProperty.setValue(this.location.y);
        ignoreVetoableBoundsChange = false;
    }

    /**
     * Returns the ID of the object
     *
     * @return ID of the Object
     */
    @Override
    public int getID() {
        return (object != null ? object.getID() : -1);
    }

    /**
     * Sets the ID of the Object
     *
     * @param uniqueID ID to set
     */
    @Override
    public void setID(int uniqueID) {
    }

    /**
     * Returns the type ID of the object
     *
     * @return ID of the type
     */
    @Override
    public int getTypeID() {
        return (object != null ? object.getTypeID() : -1);
    }

    /**
     * Returns the subType of the object
     *
     * @return SubTypeID of the object
     */
    @Override
    public int getSubTypeID() {
        return (object != null ? object.getSubTypeID() : -1);
    }

    /**
     * Returns the name of the object
     *
     * @return name of the object
     */
    @Override
    public String getName() {
        return (object != null ? object.getName() : "");
    }

    /**
     * Returns the border width of the object
     *
     * @return boder width of the object
     */
    @Override
    public int getBorderWidth() {
        return (object != null ? object.getBorderWidth() : 0);
    }

    /**
     * Checks whether the object is supporting a specified object
     *
     * @param objTypeID objectType of a subObject
     * @return true or false
     */
    @Override
    public boolean isObjectSupported(int objTypeID) {
        return (object != null ? object.isObjectSupported(objTypeID) : false);
    }

    /**
     * Returns the object of the given ID
     *
     * @param objectID of the ContainerObject
     * @return ContainerObject of the given ID
     */
    @Override
    public ContainerObject getObject(int objectID) {
        ContainerObject containerObject = null;
        if (object != null) {
            // The referred object matches its own ID. Any other ID is searched for inside it.
            if (objectID == object.getID()) {
                containerObject = getObject();
            } else {
                containerObject = object.getObject(objectID);
            }
        }
        return containerObject;
    }

    /**
     * Removes the object from the parent
     */
    @Override
    public void remove() {
        if (parent != null) {
            parent.removeObject(this);
            parent.checkIsModified();
        }
    }

    /**
     * Adds a ContainerObject as a child in the given index position.
     *
     * @param childIndex index position where the object has to added.
     * @param objToRemove ContainerObject to add.
     * @return true if the object is added or else false.
     */
    @Override
    public boolean addChild(int childIndex, ContainerObject objToRemove) {
        return (object != null ? object.addChild(childIndex, objToRemove) : false);
    }

    /**
     * Removes a ContainerObject from the child list
     *
     * @param objToRemove ContainerObject to remove.
     * @return true if the object is removed else false.
     */
    @Override
    public boolean removeChild(ContainerObject objToRemove) {
        return (object != null ? object.removeChild(objToRemove) : false);
    }

    /**
     * Removes the given object from the referred object.
     *
     * @param objToRemove ContainerObject to remove.
     * @return the result of the referred object, or null if there is none.
     */
    @Override
    public ContainerObject removeObject(ContainerObject objToRemove) {
        return (object != null ? object.removeObject(objToRemove) : null);
    }

    /**
     * Does cleanup when the object is removed from parent Also, removes the
     * reference of parent, treenode etc.
     */
    public void cleanUp() {
        // After cleanup, most delegating methods return their empty defaults because no object is
        // referred to.
        object = null;

        if (treeNode != null) {
            treeNode.cleanUp();
            treeNode = null;
        }
        parent = null;
        moveStrategy = null;
        resizeStrategy = null;
        propChangeSupport = null;
        dsReference = null;

        propertySheet = null;
    }

    /**
     * Clears the hierachy of the object contained inside.
     *
     * @param referenceObject
     */
    @Override
    public void clearObjectHierarchy(ContainerObject referenceObject) {
        if (object != null) {
            object.clearObjectHierarchy(this);
            treeNode = null;
        }
    }

    /**
     * Resets the referred object.
     */
    @Override
    public void resetObject() {
        // Let the contained object do this resetting.
        GroupEdit edit = new GroupEdit("Reset Object", this);
        UndoRedoManager.getDefault().addEdit(edit);
        if (object != null) {
            object.resetObject();
        }
    }

    /**
     * Sets the default project properties of the object.
     */
    @Override
    public void setProjectDefaultProperties() {
        if (object != null) {
            object.setProjectDefaultProperties();
        }
    }

    /**
     * Adds the ContainerObject to the referenced object.
     *
     * @param objectToAdd ContainerObject
     * @return true if added else false.
     */
    @Override
    public boolean addObject(ContainerObject objectToAdd) {
        return (object != null ? object.addObject(objectToAdd) : false);
    }

    /**
     * Adds the ContainerObject to the referenced object, optionally firing
     * children changed.
     *
     * @param objectToAdd
     * @param fireChildrenChanged
     * @return
     */
    @Override
    public boolean addObject(ContainerObject objectToAdd, boolean fireChildrenChanged) {
        return (object != null ? object.addObject(objectToAdd, fireChildrenChanged) : false);
    }

    /**
     * Adds the ContainerObject to the referenced object.
     *
     * @param objectToAdd ContainerObject to add
     * @param location of the object.
     * @return true if the object is added else false.
     */
    public boolean addObject(ContainerObject objectToAdd, Point location) {
        return (object != null ? object.addObject(objectToAdd) : false);
    }

    /**
     * Adds a ContainerObject to the refernced object in tne given index in the
     * list.
     *
     * @param index at which the object has to add.
     * @param objectToAdd ContainerObject to add.
     * @return true if the object is added.
     */
    @Override
    public boolean addObject(int index, ContainerObject objectToAdd) {
        return (object != null ? object.addObject(index, objectToAdd) : false);
    }

    /**
     * Returns the Move strategy of the object
     *
     * @return ObjectMoveStrategy
     */
    @Override
    public ObjectMoveStrategy getMoveStrategy() {
        // The strategy is created on first use, with the parent current at that time, and then
        // kept. Type 4 gets SKFrameMoveStrategyImpl.
        if (moveStrategy == null) {
            if (getTypeID() != 4) {
                moveStrategy = new ObjectMoveStrategyImpl(parent, this);
            } else {
                moveStrategy = new SKFrameMoveStrategyImpl(parent, this);
            }
        }
        return moveStrategy;
    }

    /**
     * Gets all inner objects (not only the children)
     *
     * @return ArrayList of all objects
     */
    @Override
    public Collection<ContainerObject> getAllObjects() {
        return (object != null ? object.getAllObjects() : new ArrayList<>());
    }

    /**
     * Sets the Parent of the object
     *
     * @param newParent ContainerObject
     */
    @Override
    public void setParent(ContainerObject newParent) {
        setParent(newParent, -1);
    }

    /**
     * Sets the parent of the object and adds it at the given child index.
     *
     * @param newParent ContainerObject of the new parent
     * @param newChildIndex index of the child in the parent object.
     */
    @Override
    public void setParent(ContainerObject newParent, int newChildIndex) {
        ContainerObject oldParent = parent;
        // The old index is captured before removal so that MoveToEdit can restore the original
        // position. It stays -1 when there was no old parent.
        int oldChildIndex = -1;
        if (oldParent != null) {
            oldChildIndex = oldParent.getChildObjects().indexOf(this);
            oldParent.removeChild(this);
            oldParent.checkIsModified();
        }
        parent = newParent;

        MoveToEdit moveEdit = new MoveToEdit(oldParent, newParent, this, oldChildIndex);
        UndoRedoManager.getDefault().addEdit(moveEdit);
        // newParent must not be null. The one-argument setParent passes -1 through to addChild as
        // the index.
        parent.addChild(newChildIndex, this);
        parent.checkIsModified();
        // Whether the location can be edited depends on the parent type, so it is recomputed after
        // every move.
        setLocationState();
    }

    /**
     * Returns the component
     *
     * @return JComponent
     */
    @Override
    public JComponent getComponent() {
        return getComponent(true);
    }

    /**
     * Returns the component of the referred object
     *
     * @param create passed on to the referred object
     * @return JComponent
     */
    @Override
    public JComponent getComponent(boolean create) {
        return (object != null ? object.getComponent(create) : null);
    }

    /**
     * Returns true if inplace editing is supported
     *
     * @return true if the object supports inplace editing
     */
    @Override
    public boolean isInplaceEditingSupported() {
        return (object != null ? object.isInplaceEditingSupported() : false);
    }

    /**
     * Returns the inplace editor
     *
     * @return ObjectInplaceEditor
     */
    @Override
    public ObjectInplaceEditor getInplaceEditor() {
        return (object != null ? object.getInplaceEditor() : null);
    }

    /**
     * Returns the size of the Object
     *
     * @return Dimension of the object
     */
    @Override
    public Dimension getSize() {
        return (object != null ? object.getSize() : new Dimension());
    }

    /**
     * Sets the size of the object
     *
     * @param size Dimension of the object
     */
    @Override
    public void setSize(Dimension size) {
        ignoreVetoableBoundsChange = true;

        // The call is skipped when the size is unchanged, so no redundant size change reaches the
        // referred object.
        if (object != null && !Objects.equals(object.getSize(), size)) {
            object.setSize(size);
        }
        ignoreVetoableBoundsChange = false;
    }

    /**
     * Returns the tool tip
     *
     * @return tool tip
     */
    @Override
    public String getToolTipText() {
        return (object != null ? object.getToolTipText() : "");
    }

    /**
     * Returns true if the object is removable
     *
     * @return true if the object is removable
     */
    @Override
    public boolean isRemovable() {
        return (object != null ? object.isRemovable() : false);
    }

    /**
     * Returns true if the object is resizable.
     *
     * @return true if the object is resizable
     */
    @Override
    public boolean isResizable() {
        boolean isResizable = false;
        // A child of a type 5 parent is never resizable, whatever its object says.
        if ((getParent() != null)
                && getParent().getTypeID() == 5) {
            isResizable = false;
        } else if (object != null) {
            isResizable = object.isResizable();
        }
        return isResizable;
    }

    /**
     * Sets the resizable property of the object
     *
     * @param resizable true if the objects is resizable
     */
    @Override
    public void setResizable(boolean resizable) {
        setResizable(resizable, false);
    }

    /**
     * Overwrite the setResizable method.
     *
     * @param resizable
     * @param includeChildren
     */
    public void setResizable(boolean resizable, boolean includeChildren) {
        if (object != null) {
            object.setResizable(resizable);
            if (includeChildren) {
                // With includeChildren, the same value is applied to every object that
                // getAllChildObjects returns.
                ArrayList<ContainerObject> children = object.getAllChildObjects();
                for (int i = 0; i < children.size(); i++) {
                    ContainerObject child = children.get(i);
                    child.setResizable(resizable);
                }
            }
        }
    }

    /**
     * Returns true if the object is selectable
     *
     * @return true if the object is selectable, else false.
     */
    @Override
    public boolean isSelectable() {
        return (object != null ? object.isSelectable() : false);
    }

    /**
     * Returns the resize strategy of the object.
     *
     * @return ObjectResizeStrategy
     */
    @Override
    public ObjectResizeStrategy getResizeStrategy() {
        //Default strategy for all objects

        if (resizeStrategy == null) {
            // The strategy is created on first use and then kept.
            resizeStrategy = new NoClippingObjectResizeStrategyImpl(parent, this);
        }

        return resizeStrategy;
    }

    /**
     * Returns the selection strategy of the object.
     *
     * @return ObjectSelectionStrategy
     */
    @Override
    public ObjectSelectionStrategy getSelectionStrategy() {
        return (object != null ? object.getSelectionStrategy() : null);
    }

    /**
     * Returns the parent Project of the object.
     *
     * @return DmProjekt
     */
    @Override
    public DmProjekt getParentProject() {
        return (parent != null ? parent.getParentProject() : null);
    }

    /**
     * Returns the dependency.
     *
     * @return Dependency of the object
     */
    @Override
    public Dependency getDependency() {
        return (object != null ? object.getDependency() : null);
    }

    /**
     * Returns true if the reference refers to a container.
     *
     * @return true if the refernced object is a container object.
     */
    @Override
    public boolean isContainerObject() {
        return (object != null ? object.isContainerObject() : false);
    }

    /**
     * Checks whether a day night mode is active for the referred object
     *
     * @return true if day night mode is activated for the referred object
     */
    public boolean isDayNightModeEnabled() {
        return (object != null ? object.isDayNightModeEnabled() : false);
    }

    /**
     * Returns the property with the given name.
     *
     * @param name Property name.
     * @return DmPropertyBase
     */
    public DmPropertyBase getProperty(String name) {
        DmPropertyBase property = null;

        if (object != null) {
            // X and Y Location come from this reference, because the position belongs to it. Every
            // name yields null once no object is referred to.
            switch (name) {
                case "X Location":
                    property = xLocProperty;
                    break;
                case "Y Location":
                    property = yLocProperty;
                    break;
                default:
                    property = object.getDmProperty(name);
                    break;
            }
        }
        return property;
    }

    /**
     * Returns the property value with the given property name.
     *
     * @param propertyName refers to the name of a known property of the
     * reference or the referred object
     * @return value of the property object
     */
    @Override
    public Object getPropertyValue(String propertyName) {
        Object propertyValue = null;

        if (object != null) {
            switch (propertyName) {
                case "X Location":
                    // These values are read from the location Point, not from the location
                    // properties.
                    propertyValue = (Integer) location.x;
                    break;
                case "Y Location":
                    propertyValue = (Integer) location.y;
                    break;
                case "Is Visible":
                    propertyValue = (Boolean) visible;
                    break;
                case "Is Movable":
                    propertyValue = (Boolean) movable;
                    break;
                case "Is Resizable":
                    propertyValue = (Boolean) object.isResizable();
                    break;
                default:
                    propertyValue = object.getPropertyValue(propertyName);
                    break;
            }
        }
        return propertyValue;
    }

    /**
     * Sets the property value of the object
     *
     * @param propertyName of the object
     * @param newValue of the given object
     */
    @Override
    public void setPropertyValue(String propertyName, Object newValue) {
        if (object != null) {
            switch (propertyName) {
                // X and Y change the location Point in place and pass it to the referred object.
                // The location properties and the undo history are not touched.
                case "X Location":
                    location.x = (Integer) newValue;
                    object.setLocation(location);
                    break;
                case "Y Location":
                    location.y = (Integer) newValue;
                    object.setLocation(location);
                    break;
                // PropertyChangeSupport does not fire when the old and new values are equal, so
                // setting the same value notifies no listener.
                case "Is Visible": {
                    boolean oldVisibleValue = visible;
                    visible = (Boolean) newValue;
                    propChangeSupport.firePropertyChange(propertyName, oldVisibleValue, newValue);
                    break;
                }
                case "Is Movable": {
                    boolean oldMovableValue = movable;
                    movable = (Boolean) newValue;
                    propChangeSupport.firePropertyChange(propertyName, oldMovableValue, newValue);
                    break;
                }
                case "Is Resizable": {
                    boolean oldResizableValue = isResizable();
                    setResizable((Boolean) newValue);
                    propChangeSupport.firePropertyChange(propertyName, oldResizableValue, newValue);
                    break;
                }
                default:
                    object.setPropertyValue(propertyName, newValue);
                    break;
            }
        }
    }

    /**
     * Returns all the properties of the reference object and the reference
     * location.
     *
     * @return list of all properties
     */
    @Override
    public ArrayList<DmPropertyBase> getAllDmProperties() {
        ArrayList<DmPropertyBase> allProperties = new ArrayList<>();
        if (object != null) {
            // The list is copied so that appending the location properties leaves the referred
            // object's list unchanged.
            allProperties = new ArrayList<>(object.getAllDmProperties());
            allProperties.add(xLocProperty);
            allProperties.add(yLocProperty);
        }
        return allProperties;
    }

    /**
     * Returns all the dayNight properties of the reference object and the
     * reference location.
     *
     * @return
     */
    @Override
    public HashMap<String, ArrayList<DmPropertyBase>> getAllDayNightProperties() {
        HashMap<String, ArrayList<DmPropertyBase>> allPropertiesMap = new HashMap<>();
        if (object != null) {
            allPropertiesMap = new HashMap<>(object.getAllDayNightProperties());
            if (!allPropertiesMap.isEmpty()) {
                ArrayList<DmPropertyBase> normalProperties = allPropertiesMap.get("");
                if (normalProperties != null) {
                    normalProperties.add(xLocProperty);
                    normalProperties.add(yLocProperty);
                }
            }
        }
        return allPropertiesMap;
    }

    /**
     * Returns all the properties of the referred object filtered by the given
     * type.
     *
     * @param typeName type of the property
     * @return list of properties according to the type name
     */
    @Override
    public ArrayList<DmPropertyBase> getAllProperties(String typeName) {
        return (object != null ? object.getAllProperties(typeName) : new ArrayList<>());
    }

    /**
     * Method used for returning a DmProperty object of the given name.
     *
     * @param propertyName (String) the name of the property that must be
     * returned.
     * @return The <b>DmProperty</b> object corresponding to the given name
     */
    @Override
    public DmPropertyBase getDmProperty(String propertyName) {
        return getProperty(propertyName);
    }

    /**
     * Returns the dm event properties of the referred object
     *
     * @return ArrayList of events
     */
    @Override
    public ArrayList<XMLEventProperty> getAllDmEvents() {
        return (object != null ? object.getAllDmEvents() : new ArrayList<XMLEventProperty>());
    }

    /**
     * get event property of given name
     *
     * @param eventName name of the event
     * @return XMLEventProperty
     */
    @Override
    public XMLEventProperty getDmEventProperty(String eventName) {
        return (object != null ? object.getDmEventProperty(eventName) : null);
    }

    /**
     * Sets the dependency
     *
     * @param newDependency new dependency
     */
    @Override
    public void setDependency(Dependency newDependency) {
        if (object != null) {
            object.setDependency(newDependency);
        }
    }

    /**
     * checks whether the object supports day night theme
     *
     * @return true or false
     */
    @Override
    public boolean supportsDayNightThemes() {
        return (object != null ? object.supportsDayNightThemes() : false);
    }

    /**
     * add a language unit listener for a property
     *
     * @param listener property change listener
     */
    @Override
    public void addLanguageUnitListener(ProjectLanguageUnitListener listener) {
        if (object != null) {
            object.addLanguageUnitListener(listener);
        }
    }

    /**
     * Refreshes all properties.
     */
    @Override
    public void refreshAllProperties() {
        if (object != null) {
            object.refreshAllProperties();
        }
    }

    /**
     * Returns true if the object is a child of an object of the given type.
     *
     * @param parentTypeID Type of the parent
     */
    @Override
    public boolean isChildOf(int parentTypeID) {
        boolean ret = false;

        // The search climbs the parent chain and stops at a page. A page parent that does not
        // match ends the search with false.
        if (getParent() != null
                && getParent().getTypeID() == parentTypeID) {
            ret = true;

        } else if (!Types.isPage(getParent().getTypeID())) {
            ret = getParent().isChildOf(parentTypeID);
        }

        return ret;
    }

    /**
     * Returns true if the object is visible.
     *
     * @return true if the object is visible.
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * sets the visibility of the object to the given value.
     *
     * @param visible true if the object has to be visible.
     */
    @Override
    public void setVisible(boolean visible) {
        setVisible(visible, false);
    }

    @Override
    public void setVisible(boolean visible, boolean createUndoEdit) {
        setPropertyValue("Is Visible", (Boolean) visible);
        // An object must be referred to here. Every object from getAllChildObjects gets the same
        // visibility.
        ArrayList<ContainerObject> children = object.getAllChildObjects();
        for (int i = 0; i < children.size(); i++) {
            ContainerObject child = children.get(i);
            child.setVisible(visible);
        }
    }

    /**
     * Returns the movable value of the AbstractSingularObject
     *
     * @return movable true if the object is movable.
     */
    @Override
    public boolean isMovable() {
        return movable;
    }

    /**
     * Sets the movable property of the AbstractSingularObject
     *
     * @param movable true if the object is movable.
     */
    @Override
    public void setMovable(boolean movable) {
        setMovable(movable, false);
    }

    /**
     * Overwrite the setMovable method.
     *
     * @param movable
     * @param includeChildren
     */
    public void setMovable(boolean movable, boolean includeChildren) {
        if (object != null) {
            setPropertyValue("Is Movable", (Boolean) movable);
            if (includeChildren) {
                ArrayList<ContainerObject> children = object.getAllChildObjects();
                for (int i = 0; i < children.size(); i++) {
                    ContainerObject child = children.get(i);
                    child.setMovable(movable);
                }
            }
        }
    }

    /**
     * Returns true if the object is supported outside the layer frame.
     *
     * @return true if supported outside the layer frame.
     */
    @Override
    public boolean isOutsideMovable() {
        return (object != null ? object.isOutsideMovable() : false);
    }

    /**
     * Copies the reference.
     *
     * @param newParent Parent of the new object.
     * @param isShallowCopy If true then it populates only object at this level
     * i.e children of the object will not be populated.
     * @return Object copied value.
     */
    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy) {
        return new Reference(newParent, this, isShallowCopy);
    }

    /**
     * Method executed when a property is changed.
     *
     * @param evt PropertyChangeEvent which describes the change
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events are ignored while the constructor places the object.
        if (!isLoading) {
            // Edits of the location properties move the reference only when it is movable.
            // setLocation records the MoveEdit for these edits.
            if (evt.getPropertyName().equals("X Location")) {
                if (isMovable()) {
                    Point loc = new Point(getLocation().x, getLocation().y);
                    loc.x = (Integer) evt.getNewValue();
                    this.setLocation(loc);
                }
            } else if (evt.getPropertyName().equals("Y Location")) {
                if (isMovable()) {
                    Point loc = new Point(getLocation().x, getLocation().y);
                    loc.y = (Integer) evt.getNewValue();
                    this.setLocation(loc);
                }
            }
            checkIsModified();
            PropertyEdit propEdit;

            // Undo entries are recorded only for properties known to this reference or its object.
            // Location edits are already covered by MoveEdit, and the theme switch itself is left
            // out.
            if (getProperty(evt.getPropertyName()) != null) {
                propChangeSupport.firePropertyChange(evt);
                if (!isLoading()
                        && !evt.getPropertyName().equals("Y Location")
                        && !evt.getPropertyName().equals("X Location")
                        && !evt.getPropertyName().equals("Day/Night Theme Switch")) {
                    // The event source must be a DmPropertyBase here. Theme-dependent properties
                    // store the currently selected theme ID with the edit.
                    DmPropertyBase dmProperty = (DmPropertyBase) evt.getSource();
                    if (dmProperty.isThemeDependent()) {
                        propEdit = new ThemePropertyEdit((DmPropertyBase) evt.getSource(), evt.getOldValue(), evt.getNewValue(), this, getPropertyHandler().getCurrentSelectedThemeID());
                    } else {
                        propEdit = new PropertyEdit((DmPropertyBase) evt.getSource(), evt.getOldValue(), evt.getNewValue(), this);
                    }
                    UndoRedoManager.getDefault().addEdit(propEdit);
                }
                String propertyName = evt.getPropertyName();
                DmPropertyBase imageProperty = getDmProperty(propertyName);
                // For properties of data type ImagePath, the referred object receives both the new
                // and the old path.
                if (imageProperty != null
                        && imageProperty.getDataType() != null
                        && imageProperty.getDataType().equals("ImagePath")
                        && object != null) {
                    object.updateImagePath(imageProperty, evt.getNewValue(), evt.getOldValue());
                }
            } else if (getDmEventProperty(evt.getPropertyName()) != null && !isLoading()) {

                PropertyEdit propertyEdit = new PropertyEdit((XMLEventProperty) evt.getSource(), evt.getOldValue(), evt.getNewValue(), this);
                UndoRedoManager.getDefault().addEdit(propertyEdit);
            }
        }
    }

    /**
     * Returns the ChildObjects inside the Reference
     *
     * @return ArrayList of ChildObjects
     */
    @Override
    public ArrayList<ContainerObject> getChildObjects() {
        return (object != null ? object.getChildObjects() : new ArrayList<>());
    }

    /**
     * Returns the AllChildObjects inside the Reference
     *
     * @return ArrayList of AllChildObjects
     */
    @Override
    public ArrayList<ContainerObject> getAllChildObjects() {
        return (object != null ? object.getAllChildObjects() : new ArrayList<>());
    }

    /**
     * Removes all the VetoableChange present in the object
     */
    public void removeAllVetoableListeners() {
        if (object != null) {
            object.removeAllVetoableChangeListeners();
        }
    }

    /**
     * Adds a NodeNotify listener to the referred object
     */
    public void addNodeNotifyListener(NodeNotifyListener listener) {
        if (object != null) {
            object.addNodeNotifyListener(listener);
        }
    }

    /**
     * Removes all the NodeNotify present in the object
     */
    @Override
    public void removeAllNodeNotifyListeners() {
        if (object != null) {
            object.removeAllNodeNotifyListeners();
        }
    }

    /**
     * Sets the resize flag in all child objects
     *
     * @param flag boolean value
     */
    @Override
    public void setResizeFlagInChildObjects(boolean flag) {
        ArrayList<ContainerObject> allobjectList = getAllChildObjects();
        // Every child must be an AbstractSingularObject, or the cast throws a ClassCastException.
        for (ContainerObject child : allobjectList) {
            ((AbstractSingularObject) child).setResizeFlag(flag);
        }
    }

    /**
     * Sets resize flag
     *
     * @param flag boolean value
     */
    public void setResizeFlag(boolean flag) {
        if (object != null) {
            object.setResizeFlag(flag);
        }
    }

    /**
     * get the event property by name
     *
     * @param eventPropertyName
     * @return
     */
    public XMLEventProperty getEventProperty(String eventPropertyName) {
        XMLEventProperty retEventProperty = null;
        if (object != null) {
            for (XMLEventProperty currentEventProperty : object.getAllEventProperties()) {
                if (currentEventProperty.getName().equals(eventPropertyName)) {
                    retEventProperty = currentEventProperty;
                    break;
                }
            }
        }

        return retEventProperty;
    }

    /**
     * Returns the all the event properties of the object
     *
     * @return ArrayList of all event properties
     */
    @Override
    public Collection<XMLEventProperty> getAllEventProperties() {
        return (object != null ? object.getAllEventProperties() : new ArrayList<>());
    }

    /**
     *
     * @param index
     * @param subIndex
     */
    @Override
    public void variableRemoved(int index, int subIndex) {
        //Not used now
    }

    /**
     * Gets the DmPropertyTemplate of the object.
     *
     * @return DmPropertyTemplate of the object
     */
    @Override
    public DmPropertyTemplate getDmPropertyTemplate() {
        return (object != null ? object.getDmPropertyTemplate() : null);
    }

    /**
     * Adds the refernce object.
     *
     * @param newRefereringObject
     */
    public void addReferringObjects(ContainerObject newRefereringObject) {
        if (object != null) {
            object.addReferringObjects(newRefereringObject);
        }
    }

    /**
     * Returns the object name.
     *
     * @return object name.
     */
    @Override
    public String getObjectName() {
        return (object != null ? object.getDisplayName() : "");
    }

    /**
     * Returns the parent page of the object.
     *
     * @return DmAbstractPage.
     */
    @Override
    public DmAbstractPage getParentPage() {
        return (parent != null ? parent.getParentPage() : null);
    }

    /**
     * Set the property of all children.
     *
     * @param propertyName name of the property.
     * @param state State of the property.
     * @param value Value to set.
     * @param ignoreIDForChecked Object id to Ignore.
     */
    @Override
    public void setPropertyForAllChildren(String propertyName, boolean state, Object value, int ignoreIDForChecked) {
        if (object != null) {
            object.setPropertyForAllChildren(propertyName, state, value, ignoreIDForChecked);
        }
    }

    /**
     * Returns ID of the encoder DDO connected to the drag buttons or scroll
     * buttons.
     *
     * @return ID of the Encoder. -1 if not found.
     */
    @Override
    public int getConnectedToEncoderDDOID() {
        return (object != null ? object.getConnectedToEncoderDDOID() : -1);
    }

    /**
     * Method used by the tree view for identifying the object
     *
     * @return name of the object.
     */
    @Override
    public String toString() {
        String name = "UNKNOWN";
        if (object != null) {
            // The hash code tells apart several references to the same object in the tree view.
            name = object.getDisplayName() + " #Hash: 0x" + Integer.toHexString(hashCode());
        }
        return name;
    }

    /**
     * Checks if the object is modified
     *
     * @return true if object is modified.
     */
    @Override
    public boolean checkIsModified() {
        // The reference counts as modified when it is new, when either location property differs
        // from its saved value, for type 4 when the stored number no longer matches the frame
        // number, or else when the referred object reports a change. The checks stop at the first
        // hit.
        boolean isModified = false;

        if (object != null) {
            if (isNew()) {
                isModified = true;
            } else {
                isModified = xLocProperty.isModified() || yLocProperty.isModified();

                if (!isModified && getTypeID() == 4) {
                    DmSoftkeyFrame skFrame = (DmSoftkeyFrame) object;
                    // A stored record without a number counts as modified. Example: stored number
                    // 2 and frame number 3 gives true, while equal numbers fall through to the
                    // referred object.
                    isModified = (dsReference.getNumber() != null ? dsReference.getNumber().intValue() != skFrame.getSKFrameNumber()
                            : true);
                }

                if (!isModified) {
                    isModified = object.checkIsModified();
                }
            }

            //check added to avoid recursive calls.
            if (isModified != isModified()) {
                // Propagation runs only when the computed state differs from the current flag.
                // Parents and referring objects call back into this method, and this comparison is
                // what ends that loop once the states agree.
                setModified(isModified);

                // The pool for this type ID must exist in the referred object's project, or this
                // line throws.
                DmAbstractPool<? extends AbstractSingularObject> pool = object.getParentProject().getPool(getTypeID());
                pool.checkIsModified();

                // With a tree node, the state is pushed up through the tree's parent node. Without
                // one, it goes to the parent object, so a reference that is not shown in the tree
                // still marks its container.
                if (treeNode != null) {
                    if (treeNode.getParentBaseNode() instanceof CommonNode) {
                        CommonNode parentNode = (CommonNode) treeNode.getParentBaseNode();
                        if (isModified) {
                            // A true state is set directly on the parent's referred object. A
                            // false state is only rechecked there, so the parent stays modified if
                            // anything else in it still is.
                            parentNode.getReference().getReferredObject().setModified(isModified);
                            parentNode.getReference().checkIsModified();
                        } else {
                            parentNode.getReference().getReferredObject().checkIsModified();
                            parentNode.getReference().checkIsModified();
                        }
                    } else if (treeNode.getParentBaseNode() instanceof DatamaskNode) {
                        DatamaskNode parentNode = (DatamaskNode) treeNode.getParentBaseNode();
                        parentNode.getObject().checkIsModified();
                    } else if (treeNode.getParentBaseNode() instanceof SoftkeyLevelNode) {
                        SoftkeyLevelNode parentNode = (SoftkeyLevelNode) treeNode.getParentBaseNode();
                        parentNode.getBaseObject().checkIsModified();
                    }
                } else if (parent instanceof AbstractSingularObject) {
                    AbstractSingularObject p = (AbstractSingularObject) parent;
                    // A parent of type 24 is skipped and its own parent is marked instead. The
                    // cast assumes that this parent is also an AbstractSingularObject.
                    if (p.getTypeID() == 24) {
                        p = (AbstractSingularObject) p.getParent();
                    }
                    p.setModified(isModified);

                    // When the parent is referred to from other places, each of its references is
                    // rechecked so every place showing it is updated. Otherwise the parent
                    // rechecks itself.
                    if (p.hasReferringObjects()) {
                        for (ContainerObject reference : p.getReferringObjects()) {
                            reference.checkIsModified();
                        }
                    } else {
                        p.checkIsModified();
                    }
                }
            }
        }
        return isModified;
    }

    /**
     * Gets warning message to be displayed.
     *
     * @return warning display message.
     */
    @Override
    public String getWarningDisplayMessage() {
        return (object != null ? object.getWarningDisplayMessage() : "");
    }

    /**
     * Sets warning message to be displayed.
     *
     * @param warningMsg warning message
     */
    @Override
    public void setWarningDisplayMessage(String warningMsg) {
        if (object != null) {
            object.setWarningDisplayMessage(warningMsg);
        }
    }

    /**
     * Gets warning Type.
     *
     * @return warning type
     */
    @Override
    public WarningType getWarningType() {
        return (object != null ? object.getWarningType() : WarningType.None);
    }

    /**
     * Sets warning type.
     *
     * @param warningType type of warning
     */
    @Override
    public void setWarningType(WarningType warningType) {
        if (object != null) {
            object.setWarningType(warningType);
        }
    }

    /**
     * Checks whether the object has any warning
     *
     * @return true if warning present
     */
    @Override
    public boolean checkHasWarning() {
        return (object != null ? object.checkHasWarning() : false);
    }

    /**
     * Populates the object from the dsObject
     *
     * @return true if object is populated
     */
    @Override
    public boolean load() {
        if (dsReference != null) {
            // Each location value is saved right after it is loaded, so it becomes the baseline
            // for isModified. The following checkIsModified then reports only differences from the
            // stored record.
            xLocProperty.setPropertyValue(
                    dsReference.getTopLeftX(), true);
            xLocProperty.save();
            yLocProperty.setPropertyValue(
                    dsReference.getTopLeftY(), true);
            yLocProperty.save();
            setPropertyValue("Is Visible", dsReference.getIsVisible().getBoolValue());
            setPropertyValue("Is Movable", dsReference.getIsMovable().getBoolValue());
        }

        checkIsModified();
        // The method returns true even when there is no stored record.
        return true;
    }

    @Override
    protected final void setModified(ModifiedType modified) {
        ModifiedType oldValue = this.getModified();
        // The display name is refreshed only on a real change. The boolean overload refreshes it
        // every time.
        if (!modified.equals(oldValue)) {
            super.setModified(modified);
            if (treeNode != null) {
                treeNode.refreshDisplayName();
            }
        }
    }

    @Override
    public void setModified(boolean isModified) {
        super.setModified(isModified);
        if (treeNode != null) {
            treeNode.refreshDisplayName();
        }
    }

    /**
     * Saves the object
     *
     * @return DSBase class
     */
    @Override
    public DSBase save() {
        if (dsReference != null
                && object != null) {
            // This writes the ID, location, visibility and movable flag, plus the frame number for
            // type 4, then clears the modified state. Saving the location properties resets their
            // baseline.
            dsReference.setId(getID());
            dsReference.setTopLeftX((Integer) xLocProperty.getValue());
            xLocProperty.save();
            dsReference.setTopLeftY((Integer) yLocProperty.getValue());
            yLocProperty.save();

            if (getTypeID() == 4) {
                DmSoftkeyFrame skFrame = (DmSoftkeyFrame) object;
                dsReference.setNumber(skFrame.getSKFrameNumber());
            }
            dsReference.setIsVisible(visible);
            dsReference.setIsMovable(movable);

            setModified(ModifiedType.None);
        }
        // The record is returned even when nothing was written, and it is null after cleanUp.
        return dsReference;
    }

    /**
     * Returns true if the object has langauge dependency
     *
     * @param searchChildrenRecursive
     * @return true if object has language dependency
     */
    @Override
    public boolean hasLanguageDependency(boolean searchChildrenRecursive) {
        return (object != null ? object.hasLanguageDependency(searchChildrenRecursive) : false);
    }

    /**
     * Fill in the all references which have font properties. Properties must be
     * AbstractSingularObjects with fonts
     *
     * @param allFonts
     */
    @Override
    public void getAllFonts(ArrayList<String> allFonts) {
        if (object != null) {
            object.getAllFonts(allFonts);
        }
    }

    /**
     * Returns true if hoverable is true for the object
     *
     * @return true if hoverable
     */
    @Override
    public boolean isHoverable() {
        return (object != null ? object.isHoverable() : false);
    }

    /**
     * sets the day night theme of the object
     *
     * @param dayNightThemeToSet to set
     */
    @Override
    public void setDayNightTheme(String dayNightThemeToSet) {
        if (object != null) {
            object.setDayNightTheme(dayNightThemeToSet);
        }
    }

    /**
     * Sets the show in search property of the object to the state.
     *
     * @param showInSearch state to set
     */
    @Override
    public void setShowInSearch(boolean showInSearch) {
        boolean oldState = this.isShowInSearch();
        // The value is forwarded to the referred object only when the state changes.
        if (oldState != showInSearch) {
            this.getReferredObject().setShowInSearch(showInSearch);
        }
    }

    /**
     * overrided method.
     *
     * @param showInSearch
     * @param setAllParentsReferences
     */
    @Override
    public void setShowInSearch(boolean showInSearch, boolean setAllParentsReferences) {
        super.setShowInSearch(showInSearch);

        if (parent != null) {
            parent.setShowInSearch(showInSearch);
        }
    }

    /**
     * Checks whether the object is referred by a query in an recursive manner.
     *
     * @return true if the showInSearch state should be retained.
     */
    @Override
    public boolean checkShowInSearch() {
        boolean show = this.isShowInSearch();
        if (!show) {
            // There is no break, so every child is checked and each child can update its own state
            // as well.
            for (ContainerObject c : getChildObjects()) {
                if (c.checkShowInSearch()) {
                    show = true;
                    this.setShowInSearch(true);
                }
            }
        }
        return show;
    }

    @Override
    public void setTemporaryDeleted(boolean deleted) {
        this.temproraryDeleted = deleted;
        // This registers the reference with the referred object again, whether the flag is set or
        // cleared.
        this.object.addReferringObjects(this);
    }

    @Override
    public boolean isTemporaryDeleted() {
        return this.temproraryDeleted;
    }

    // ---------------------------------------------------------------------------------------------
    // Animations. They belong to the referred object; the reference passes the calls on, rechecks
    // the modified state after a change and plays the preview on its own location and properties.
    // ---------------------------------------------------------------------------------------------
    public ArrayList<DmTrigger> getTriggers() {
        return (object != null) ? object.getTriggers() : new ArrayList<DmTrigger>();
    }

    public DmTrigger getTrigger(String triggerName) {
        return (object != null) ? object.getTrigger(triggerName) : null;
    }

    public boolean triggerExists(String triggerName) {
        return object != null && object.triggerExists(triggerName);
    }

    public void addTrigger(DmTrigger trigger) {
        if (object != null) {
            object.addTrigger(trigger);
        }
    }

    public void removeTrigger(DmTrigger trigger) {
        if (object != null) {
            object.removeTrigger(trigger);
            checkIsModified();
        }
    }

    public void addAnimation(DmAnimation animation, DmTrigger trigger) {
        if (object != null) {
            object.addAnimation(animation, trigger);
            checkIsModified();
        }
    }

    public void removeAnimation(DmAnimation animation, DmTrigger trigger) {
        if (object != null) {
            object.removeAnimation(animation, trigger);
            checkIsModified();
        }
    }

    @Override
    public List<DmAnimation> getAnimations() {
        return (object != null) ? object.getAnimations() : new ArrayList<DmAnimation>();
    }

    /**
     * Stops (false) a running preview after its current step, or allows previews again (true).
     */
    public void setPlayAnimation(boolean playAnimation) {
        this.playAnimation = playAnimation;
    }

    /**
     * Plays the animations of the trigger one after the other in their order, as often as the loop
     * count of the trigger says (a negative count repeats until the preview is stopped). The
     * reference is put back to its state before the preview at the end.
     *
     * @throws InterruptedException if the preview thread is interrupted
     */
    public void playAnimationTrigger(DmTrigger trigger) throws InterruptedException {
        if (trigger == null) {
            return;
        }
        ArrayList<DmAnimation> animations = new ArrayList<>(trigger.getAnimations());
        HashMap<String, Object> originalValues = new HashMap<>();
        for (DmAnimation animation : animations) {
            originalValues.putIfAbsent(animation.getProperty(), getPropertyValue(animation.getProperty()));
        }
        playAnimation = true;
        try {
            int loopCount = trigger.getLoopCount();
            for (int loop = 0; playAnimation && (loopCount < 0 || loop < Math.max(1, loopCount)); loop++) {
                for (DmAnimation animation : animations) {
                    if (!playAnimation) {
                        break;
                    }
                    playAnimation(animation, true);
                }
            }
        } finally {
            for (String property : originalValues.keySet()) {
                setPropertyValue(property, originalValues.get(property));
            }
        }
    }

    /**
     * Plays one animation on this reference: after its delay, the animated property runs from the
     * start to the end value within the duration, as often as the loop count says (a negative
     * count repeats until the preview is stopped). The preview steps linearly.
     *
     * @param animation the animation to play
     * @param keepEndState true to leave the property at the end value (used while a trigger plays
     * its animations one after the other), false to put it back to its value before the preview
     * @throws InterruptedException if the preview thread is interrupted
     */
    public void playAnimation(DmAnimation animation, boolean keepEndState) throws InterruptedException {
        if (animation == null) {
            return;
        }
        String property = animation.getProperty();
        Object originalValue = getPropertyValue(property);
        playAnimation = true;
        animation.setPreviewRunning(true);
        try {
            if (animation.getDelay() > 0) {
                Thread.sleep(animation.getDelay());
            }
            int duration = Math.max(1, animation.getDuration());
            int loopCount = animation.getLoopCount();
            for (int loop = 0; playAnimation && (loopCount < 0 || loop < Math.max(1, loopCount)); loop++) {
                long startTime = System.currentTimeMillis();
                float progress = 0f;
                while (playAnimation && progress < 1f) {
                    progress = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration);
                    float value = animation.getStartValue() + (animation.getEndValue() - animation.getStartValue()) * progress;
                    setAnimatedValue(property, originalValue, value);
                    if (progress < 1f) {
                        Thread.sleep(ANIMATION_PREVIEW_STEP);
                    }
                }
            }
        } finally {
            animation.setPreviewRunning(false);
            if (!keepEndState) {
                setPropertyValue(property, originalValue);
            }
        }
    }

    /**
     * Sets the animated property in the type it holds: Float properties (e.g. Opacity) get the
     * value as is, all others (locations, rotation) the rounded integer.
     */
    private void setAnimatedValue(String property, Object originalValue, float value) {
        if (originalValue instanceof Float) {
            setPropertyValue(property, value);
        } else if (originalValue instanceof Double) {
            setPropertyValue(property, (double) value);
        } else {
            setPropertyValue(property, Math.round(value));
        }
    }
}
