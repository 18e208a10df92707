/*
 * Base for designer objects that keep their state in named properties: a PropertyHandler holds
 * ordinary and theme properties, a map holds event properties, and lists hold children, referring
 * References and animation triggers. An object is built in one of three ways: from a template
 * under a parent, around a stored object that load() then reads, or as a shallow or deep copy of
 * another object. save() writes properties, theme sets, events, triggers and child references back
 * into the stored object. Property edits first pass vetoableChange, which may reject them, then
 * propertyChange, which applies cross-property rules, records undo edits and recomputes modified
 * and warning state. A loading flag turns both handlers off during construction, loading and
 * internal theme writes.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.netbeans.api.visual.action.ResizeProvider;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.variableeditor.VariableType;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectInplaceEditor;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectMoveStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectSelectionStrategy;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DependencyChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmImageProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmVariableReferenceProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.LanguageChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitListener;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.UnitChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.handler.api.WE_Image;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.sceneDesigner.AbstractStrategyAction;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.object.basicObject.graph.GraphObject;
import org.dorvavik.core.object.basicObject.inputlist.InputListObject;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmCameraInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmCameraObjectInfo;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.editor.VisibilityBitType;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.FontManagerImpl;
import org.dorvavik.core.project.projekt.ProjektLanguageUnitManagerImpl;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.FontType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.DayNightThemeChangeEdit;
import org.dorvavik.core.project.undoredo.DependencyEdit;
import org.dorvavik.core.project.undoredo.ObjectZOrderEdit;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.animations.DSAnimations;
import org.dorvavik.datastorage.animations.DSTrigger;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSChildReference;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.events.DSEvent;
import org.dorvavik.datastorage.objects.events.DSListOfEvents;
import org.dorvavik.datastorage.properties.DSProperties;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.DSThemeProperties;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.Types;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Designer object that listens to its own property and vetoable changes and also acts as a
 * container of child objects. Subclasses only supply createDSObject; this class implements the
 * shared property, event, child, warning, modified-state, load and save logic. It is registered as
 * a ProjectLanguageUnitListener only while its dependency is not None (see
 * applyLanguageUnitChangeListeners).
 */
public abstract class AbstractSingularObject extends BaseObject implements PropertyChangeListener,
        VetoableChangeListener, ContainerObject, ProjectLanguageUnitListener {

    /**
     * Clipping strategy codes, numbered 0 to 3 and exposed for code outside this class; nothing in
     * this class reads them.
     */
    public static final int CLIPPING_STRATEGY_FULL = 0;
    public static final int CLIPPING_STRATEGY_NO = 1;
    public static final int CLIPPING_STRATEGY_PARTIAL = 2;
    public static final int CLIPPING_STRATEGY_ORIENTATION = 3;

    /**
     * Object ID, unique within the project. New and copied objects get it from createUniqueID,
     * loaded objects take it from the stored object, and setID keeps the "ID" property in step
     * with it.
     */
    protected int ID;
    /**
     * Type and sub type come from the template, and many branches below switch on these numeric
     * type IDs. After load, subTypeID is -1 when the object has no "Sub Type ID" property.
     */
    protected int typeID;
    protected int subTypeID;

    /**
     * Container that holds this object. Whenever the parent is set, dmProjekt is taken from the
     * parent's project.
     */
    protected ContainerObject parent;
    /**
     * Owns every ordinary and theme property of the object. Most getters below delegate to it and
     * return null once cleanUp has cleared it.
     */
    protected PropertyHandler propertyHandler;
    /**
     * Event properties keyed by event name. A LinkedHashMap keeps template order, which is the
     * order in which events are shown, checked and saved.
     */
    protected LinkedHashMap<String, XMLEventProperty> dmEventProperties;
    /**
     * Stored form of this object: load reads from it and save writes back into it; it stays null
     * until a constructor or setter provides it.
     */
    protected DSAbstractObject dsAbstractObject;
    protected DmProjekt dmProjekt;
    protected DmPropertyTemplate dmPropertyTemplate;
    /**
     * Swing component built from the template's component class. It is created lazily by
     * getComponent or eagerly by the copy constructor, and stays null until createComponent runs.
     */
    private JComponent component;
    /**
     * Listeners that receive language and unit events passed on by this object; language events
     * are forwarded only while the dependency is Language.
     */
    protected ArrayList<ProjectLanguageUnitListener> langUnitListener;
    protected PropertyChangeSupport propChangeSupport;
    protected ArrayList<NodeNotifyListener> nodeNotifyListeners;
    /**
     * Objects that point to this object; cleanUp and save cast each entry to Reference. When the
     * list is empty, warnings and modified state are pushed to the parent or own tree node
     * instead.
     */
    protected ArrayList<ContainerObject> referringObjectsList;
    /**
     * Children in z-order, where index 0 is the front according to setChildZorder. The list
     * becomes null after cleanUp.
     */
    protected ArrayList<ContainerObject> childObjects;
    /**
     * Designer interaction flags. removable starts false in the default constructor, but both
     * create and init set it to true.
     */
    protected boolean selectable;
    protected boolean movable;
    protected boolean resizable;
    protected boolean removable;
    /**
     * Hover highlight flag; the template constructor turns it off when the parent has type ID 10.
     */
    protected boolean hoverable = true;
    /**
     * Language or Unit dependency makes multi-valued properties hold maps keyed by language or
     * unit ID; with None the object is not registered as a language/unit listener.
     */
    protected Dependency dependency;
    /**
     * Set and read only through setTemporaryDeleted and isTemporaryDeleted; nothing else in this
     * class consults it.
     */
    protected boolean temporaryDeleted;
    /**
     * Resize flag that checkListHeight reads to choose BoundByParent over BoundByBoth when passing
     * bounds through the resize strategy.
     */
    protected boolean resizeChild;
    /**
     * Cleared while setOriginalImageSize resizes the object, so the resulting Width/Height change
     * does not switch Fit To Image Size off for type 20.
     */
    private boolean handleFitToImageSizeEvent;
    /**
     * Flag exposed through its getter and setter; no method in this class reads it.
     */
    private boolean ignoreSetThemeEvent;

    /**
     * Tree node showing this object. When it is set, a modified-state change only refreshes its
     * display name; without it, the referring objects recompute their state instead.
     */
    private AbstractBaseNode<? extends ObjectPropertyInterface> treeNode;
    /**
     * Animation triggers of this object, each holding its ordered animations.
     */
    private final ArrayList<DmTrigger> triggers = new ArrayList<>();

    /**
     * Sets default flags and allocates the collections only. Parent, project, template and stored
     * object stay null, so every public constructor first calls this one and then fills them in.
     */
    protected AbstractSingularObject() {
        ID = 0;
        typeID = 0;
        dependency = Dependency.None;
        movable = true;
        resizable = true;
        removable = false;
        selectable = true;
        resizeChild = false;
        handleFitToImageSizeEvent = true;
        ignoreSetThemeEvent = false;
        temporaryDeleted = false;

        component = null;

        parent = null;
        dmProjekt = null;
        dsAbstractObject = null;

        dmPropertyTemplate = null;

        treeNode = null;
        childObjects = new ArrayList<>();
        
        propertyHandler = new PropertyHandler(this);
        dmEventProperties = new LinkedHashMap<>();
        langUnitListener = new ArrayList<>();
        nodeNotifyListeners = new ArrayList<>();
        propChangeSupport = new PropertyChangeSupport(this);
        referringObjectsList = new ArrayList<>();
    }

    /**
     * Builds a brand new object from a template under the given parent. The object is marked New,
     * so checkIsModified reports it modified until it is saved. create ends with loading switched
     * on again, so the change handlers stay off when this constructor returns.
     */
    public AbstractSingularObject(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate) {
        this();
        this.setLoading(true);
        
        setModified(BaseObject.ModifiedType.New);

        create(parent, dmPropertyTemplate);

        // Objects placed directly under a type 10 parent get no hover highlight.
        if (parent.getTypeID() == 10) {
            this.hoverable = false;
        }
        this.resizeChild = false;
        
    }

    /**
     * Wraps an existing stored object. Properties only receive template values here; the stored
     * values are applied by load(), which this constructor does not call.
     */
    public AbstractSingularObject(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate,
            DSAbstractObject dsObject) {
        this();
        this.setLoading(true);
        
        this.init(parent, dmPropertyTemplate, dsObject);
        
    }

    /**
     * Copies another object under newParent. A shallow copy shares most children, while a deep
     * copy clones every child and registers it in the project pool. Copying into a different
     * project copies the original images, clears events and project-specific properties and prints
     * a warning; within the same project the copy is registered as referring to the same variables
     * as the source.
     */
    public AbstractSingularObject(ContainerObject newParent, AbstractSingularObject other, boolean isShallowCopy) {
        this();
        this.setLoading(true);

        //General Things
        parent = newParent;
        // The project comes from the new parent, which may differ from the source's project; the
        // comparison below decides the cross-project branch.
        dmProjekt = parent.getParentProject();
        DmProjekt oldProjekt = other.getParentProject();
        boolean newProject = (dmProjekt != other.getParentProject());

        dmPropertyTemplate = other.dmPropertyTemplate;

        //Extra Things for Object
        ID = createUniqueID();
        // The copy keeps the source's type, sub type and dependency but gets a new ID; the name is
        // copied unchanged further down.
        typeID = other.typeID;
        subTypeID = other.subTypeID;
        dependency = other.dependency;
        // A fresh stored object is created for the copy, so the source's stored object is not
        // shared.
        dsAbstractObject = createDSObject();

        //PropertyHandler
        propertyHandler = new PropertyHandler(this, other.propertyHandler);

        //Reapply  Properties
        this.setName(other.getName());
        // After the property handler has been copied, the new ID and the type IDs are written into
        // the copied properties so they no longer show the source's values.
        this.setPropertyValue("ID", ID);

        if (getDmProperty("Sub Type ID") != null) {
            this.setPropertyValue("Sub Type ID", subTypeID);
        }

        this.setPropertyValue("Type ID", typeID);

        // Events are duplicated for this object rather than shared with the source.
        this.dmEventProperties = XMLEventProperty.createDuplicateEventProperties(other.dmEventProperties, this);

        this.resizeChild = other.resizeChild;
        this.removable = other.removable;
        this.selectable = other.selectable;
        this.movable = other.movable;

        DmPropertyBase.applyAllPropertiesToSource(this.propertyHandler.getAllShownProperties().toArray(new DmPropertyBase[this.propertyHandler.getAllShownProperties().size()]), component);
        
        // Across projects, the original image files are copied from the old project's
        // original-image folder and setProjectDefaultProperties clears events and remaps or resets
        // project-bound properties such as variables and fonts.
        if (newProject) {
            this.dmProjekt.getImageList().copyOriginalImages(this, oldProjekt.getImageList().getFolderUtil().getOriginalFolderPath());

            UIUtils.requestActiveTopComponent(UIUtils.TOP_COMPONENT_OUTPUT);
                       
            CommonUtils.displayWarningMessage("NOTE: All events of copied object '" + this.getObjectName() + "' were removed!");

            this.setProjectDefaultProperties();
        }else {
            // Same project: the copy is recorded as referring to the same variables as the source,
            // so variable usage lists include both.
            this.dmProjekt.getCommManager().getVariableHandler().addReferringObject(this, other);
        }
        // The component is built before any child is added, after all copied properties are in
        // place.
        createComponent();

        //Add Children
        for (int i = 0; i < other.childObjects.size(); i++) {
            ContainerObject child = other.childObjects.get(i);
            // Shallow copy rules: a Reference child becomes a new Reference to the same referred
            // object at the same location; a type 24 child is cloned and its addition recorded for
            // undo at the end (-1); types 276, 279 and 300 are cloned without an undo edit; any
            // other child instance is shared by both parents.
            if (isShallowCopy) { //Shallow Copy
                if (child instanceof Reference) {
                    Reference ref = (Reference) child;
                    ContainerObject referenceCopy = new Reference(ref.object, ref.getLocation(), this);
                    this.childObjects.add(referenceCopy);
                } else if (child.getTypeID() == 24) {
                    ContainerObject clonedChild = (ContainerObject) child.clone(this, true);
                    this.childObjects.add(clonedChild);
                    AddRemoveEdit addEdit = new AddRemoveEdit(this, clonedChild, -1, AddRemoveEdit.Type.Add);
                    UndoRedoManager.getDefault(this.dmProjekt).addEdit(addEdit);
                } else if (child.getTypeID() != 276 && child.getTypeID() != 279 && child.getTypeID() != 300) { //Only types 276, 279 and 300 are cloned
                    this.childObjects.add(child);
                } else {
                    ContainerObject clonedChild = (ContainerObject) child.clone(this, false);
                    this.childObjects.add(clonedChild);
                }

            } else { //Deep Copy
                // Deep copy: every child is cloned with clone(this, false) and its addition
                // recorded for undo at index i. The pool receives the referred object of a cloned
                // Reference, otherwise the clone itself.
                ContainerObject clonedChild = (ContainerObject) child.clone(this, false);
                this.childObjects.add(clonedChild);
                AddRemoveEdit addEdit = new AddRemoveEdit(this, clonedChild, i, AddRemoveEdit.Type.Add);
                UndoRedoManager.getDefault(this.dmProjekt).addEdit(addEdit);

                if (clonedChild instanceof Reference) { //Add the referred object to the pool
                    Reference ref = (Reference) clonedChild;
                    this.dmProjekt.addDDOToPool(ref.object);
                } else {
                    this.dmProjekt.addDDOToPool(clonedChild);
                }
            }
        }

        // Loading ends only after all children are in place, and the copy is marked New again so
        // it counts as unsaved work.
        this.setLoading(false);
        
        this.setModified(BaseObject.ModifiedType.New);
    }

    /**
     * Instantiates the template's component class through its constructor that takes an
     * AbstractSingularObject, passing this object. Reflection failures are logged and make the
     * result false. It then applies all shown properties, sizes and places the component from the
     * Width/Height and X/Y properties, loads its images and registers the property listeners.
     */
    @Override
    public boolean createComponent() {
        boolean created = true;
        try {
            component = (JComponent) this.dmPropertyTemplate.getComponentClass().getConstructor(AbstractSingularObject.class).newInstance(this);
        } catch (InstantiationException | IllegalAccessException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
            created = false;
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException ex) {
            SystemUtils.printStackTrace(ex, true);
            created = false;
        }
        
        // Property values are applied before size and location so the component starts from the
        // object's current state.
        DmPropertyBase.applyAllPropertiesToSource(this.propertyHandler.getAllShownProperties().toArray(new DmPropertyBase[this.propertyHandler.getAllShownProperties().size()]), component);

        // getSize returns null when Width or Height is missing, so this step expects both
        // properties to exist.
        component.setSize(this.getSize().width, this.getSize().height);
        component.setLocation(this.getLocation().x, this.getLocation().y);
        
        // The image list loads the scaled images this object needs for its current size.
        this.dmProjekt.getImageList().updateImages(this);

        // Listeners are added last, so setting up the component above is not mirrored back into
        // the properties.
        this.addPropertyListeners();

        return created;
    }

    /**
     * Only unloads this object's images from the project image list; the component field itself is
     * kept.
     */
    @Override
    public void deleteComponent() {
        if (this.dmProjekt != null && this.dmProjekt.getImageList() != null) {
            this.dmProjekt.getImageList().unloadImages(this);
        }
    }

    /**
     * Asks the project's ID handler for a new unique ID bound to this object; dmProjekt must
     * already be set, which is why create and the copy constructor set it first.
     */
    protected int createUniqueID() {
        return this.dmProjekt.getIdHandler().getAndSetUniqueID(this);
    }

    /**
     * Subclasses return an empty stored object of their own kind; it is used when creating or
     * copying, not when wrapping an existing stored object.
     */
    abstract protected DSAbstractObject createDSObject();

    /**
     * Fills a new object from its template: stored object, type IDs, template properties, a unique
     * ID, a numbered name, the Object Type property and default events. Loading is lifted briefly
     * so setDayNightTheme can apply the project's current day/night mode through the normal change
     * handlers, then switched on again.
     */
    private void create(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate) {
        this.setLoading(true);
        
        this.parent = parent;
        this.dmProjekt = parent.getParentProject();

        this.dmPropertyTemplate = dmPropertyTemplate;

        this.dsAbstractObject = createDSObject();

        this.typeID = dmPropertyTemplate.getTypeID();
        this.subTypeID = dmPropertyTemplate.getSubTypeID();

        // Properties must exist before any setPropertyValue call below; a missing property is only
        // logged.
        this.propertyHandler.createProperties();

        this.ID = createUniqueID();
        // The name depends on the parent's descendants, so this step needs the parent set above;
        // see getUniqueName.
        this.setName(getUniqueName(dmPropertyTemplate.getObjectTypeName()));
        this.setPropertyValue("ID", this.ID);

        this.setPropertyValue("Type ID", this.typeID);

        if (this.getDmProperty("Sub Type ID") != null) {
            this.setPropertyValue("Sub Type ID", this.subTypeID);
        }

        // Object Type receives the template's type name and is saved immediately, unlike ID and
        // Type ID, which are only set.
        DmPropertyBase objectTypeProperty = this.getProperty("Object Type");
        if (objectTypeProperty != null) {
            objectTypeProperty.setValue(dmPropertyTemplate.getObjectTypeName());
            objectTypeProperty.save();
        }
        
        // Every event defined by the template is created empty for a new object.
        this.dmEventProperties = XMLEventProperty.createAllDefaultEvents(this, dmPropertyTemplate);

        this.resizeChild = false;
        this.removable = true;

        this.setLoading(false);
        
        // Runs with loading off so propertyChange reacts to the Day/Night Theme Switch change and
        // applies the theme; loading is switched back on for the rest of the constructor.
        this.setDayNightTheme(this.dmProjekt.getCurrentDayNightModeState());
        
        this.setLoading(true);
        
    }

    /**
     * Prepares an object around a stored object. Type IDs come from the template, not from the
     * stored object; no unique ID is requested, and ID, name and stored values are left for
     * load().
     */
    private void init(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, DSAbstractObject dsObject) {
        this.setLoading(true);
        
        this.parent = parent;
        this.dmProjekt = parent.getParentProject();

        this.dmPropertyTemplate = dmPropertyTemplate;

        this.dsAbstractObject = dsObject;

        this.typeID = dmPropertyTemplate.getTypeID();
        this.subTypeID = dmPropertyTemplate.getSubTypeID();
        this.resizeChild = false;
        this.removable = true;

        // Properties start with template values here; load later replaces them with the stored
        // ones.
        this.propertyHandler.createProperties();

        this.setPropertyValue("Type ID", this.typeID);
        DmPropertyBase objectTypeProperty = this.getDmProperty("Object Type");
        if (objectTypeProperty != null) {
            objectTypeProperty.setValue(dmPropertyTemplate.getObjectTypeName());
            objectTypeProperty.save();
        }
        // Default events are created here; load later attaches the stored events to them by name.
        this.dmEventProperties = XMLEventProperty.createAllDefaultEvents(this, dmPropertyTemplate);

    }

    public DSAbstractObject getDsAbstractObject() {
        return this.dsAbstractObject;
    }

    /**
     * Replaces the stored object that load and save use; properties and children are not reloaded
     * by this setter.
     */
    public void setDsAbstractObject(DSAbstractObject dsAbstractObject) {
        this.dsAbstractObject = dsAbstractObject;
    }

    /**
     * Flag read by checkListHeight to choose the parent-bounded resize strategy.
     */
    public void setResizeFlag(boolean flag) {
        this.resizeChild = flag;
    }

    public boolean getResizeFlag() {
        return this.resizeChild;
    }

    /**
     * Sets the resize flag on every descendant. References pass it to the object they refer to;
     * every other descendant is cast to AbstractSingularObject.
     */
    @Override
    public void setResizeFlagInChildObjects(boolean flag) {
        ArrayList<ContainerObject> allobjectList = getAllChildObjects();
        for (ContainerObject currentObject : allobjectList) {
            if (currentObject instanceof Reference) {
                ((Reference) currentObject).getReferredObject().setResizeFlag(flag);
            } else {
                ((AbstractSingularObject) currentObject).setResizeFlag(flag);
            }
        }
    }

    /**
     * Plain accessor; nothing in this class consults the flag.
     */
    public boolean isIgnoreSetThemeEvent() {
        return ignoreSetThemeEvent;
    }

    public void setIgnoreSetThemeEvent(boolean ignoreSetThemeEvent) {
        this.ignoreSetThemeEvent = ignoreSetThemeEvent;
    }

    /**
     * Appends the first free number starting at 1, comparing against all descendants of the parent
     * rather than only its direct children. Example: with "Label 1" and "Label 2" already under
     * the parent, "Label" yields "Label 3". The loop ends only when a free name is found.
     */
    public String getUniqueName(String newObjectName) {

        int i = 1;
        String name;
        ArrayList<ContainerObject> allDDOs = this.parent.getAllChildObjects();

        do {
            name = newObjectName + " " + (i++);

        } while (!isNameUnique(name, allDDOs));

        return name;
    }

    /**
     * Linear, case-sensitive comparison with each object's name; an empty list makes any name
     * unique.
     */
    protected boolean isNameUnique(String newObjectName, ArrayList<? extends ContainerObject> allDDOs) {
        boolean isUnique = true;
        for (ContainerObject object : allDDOs) {
            if (newObjectName.equals(object.getName())) {
                isUnique = false;
                break;
            }
        }
        return isUnique;
    }

    /**
     * Propagates only on an actual change: a non-None warning marks the parent with ChildWarning,
     * while clearing it makes the parent recompute through checkHasWarning. Tree nodes are
     * refreshed on every call, on each referring object when there are any, otherwise on this
     * object's own node.
     */
    @Override
    public void setWarningType(BaseObject.WarningType warningType) {
        if (warningType != getWarningType()) {
            super.setWarningType(warningType);

            if (parent != null) {
                if (warningType != BaseObject.WarningType.None) {
                    parent.setWarningType(BaseObject.WarningType.ChildWarning);
                } else {
                    parent.checkHasWarning();
                }
            }

        }

        // Update the tree nodes of all reference Objects so the warning icon is displayed on the Designer Tree Object
        if (referringObjectsList.isEmpty()) {
            if (treeNode != null) {
                treeNode.updateNode();
            }
        } else {
            for (ContainerObject r : referringObjectsList) {
                if (r.getTreeNode() != null) {
                    r.getTreeNode().updateNode();
                }
            }
        }

    }

    /**
     * Recomputes the warning in priority order: the first property warning, else the first event
     * warning, else ChildWarning when any direct child has a warning, else None, and stores it
     * with setWarningType. An existing ISOBUS warning is left untouched, and the method then
     * returns false.
     */
    @Override
    public boolean checkHasWarning() {
        boolean hasWarning = false;

        if (this.getWarningType() != BaseObject.WarningType.ISOBUS) {
            BaseObject.WarningType warning = BaseObject.WarningType.None;

            for (DmPropertyBase prop : propertyHandler.getAllProperties()) {
                if (prop.getWarningType() != BaseObject.WarningType.None) {
                    warning = prop.getWarningType();
                    hasWarning = true;
                    break;
                }
            }

            if (warning == BaseObject.WarningType.None) {
                for (XMLEventProperty event : dmEventProperties.values()) {
                    if (event.getWarningType() != BaseObject.WarningType.None) {
                        warning = event.getWarningType();
                        hasWarning = true;
                        break;
                    }
                }
            }

            if (warning == BaseObject.WarningType.None) {
                for (ContainerObject child : childObjects) {
                    if (child.getWarningType() != BaseObject.WarningType.None) {
                        warning = BaseObject.WarningType.ChildWarning;
                        hasWarning = true;
                        break;
                    }
                }
            }

            this.setWarningType(warning);
        }
        return hasWarning;
    }

    /**
     * Skipped while loading, returning false without changing state. A New object stays New and
     * reports true. Otherwise it checks, in order and stopping at the first hit: user-modified
     * properties that are not new, event properties, children against the stored child list, and
     * animations; the result is stored as Modified or None.
     */
    @Override
    public boolean checkIsModified() {
        boolean isModified = false;

        if (this.isLoading() == false) {
            BaseObject.ModifiedType modType = BaseObject.ModifiedType.None;

            if (this.getModified() != BaseObject.ModifiedType.New) {

                //First check properties if they are modified by User
                for (DmPropertyBase prop : propertyHandler.getAllProperties()) {
                    
                    // Location properties that are not saved in the output do not count as user
                    // modifications.
                    if ((prop.getName().equals("X Location") || prop.getName().equals("Y Location")) && 
                            (!prop.isSavedInOutput())){
                        continue;
                    }
                    
                    // Properties added after the object was stored, marked by isNewProperty, are
                    // not treated as modifications.
                    if (prop.isModified() && prop.isNewProperty() == false) {
                        isModified = true;
                        modType = BaseObject.ModifiedType.Modified;
                        break;
                    }
                }

                //Then check event properties if they are modified by User
                if (modType == BaseObject.ModifiedType.None) {
                    for (XMLEventProperty event : dmEventProperties.values()) {
                        if (event.isModified()) {
                            isModified = true;
                            modType = BaseObject.ModifiedType.Modified;
                            break;
                        }
                    }
                }

                //Finally check the child Objects
                if (modType == BaseObject.ModifiedType.None) {
                    // Child comparison covers count, order by ID and each child's own modified
                    // state; see checkChildrenModified.
                    isModified = this.checkChildrenModified();
                    if (isModified) {
                        modType = BaseObject.ModifiedType.Modified;
                    }
                }

                // and the animations: a changed one, or another count than stored
                if (modType == BaseObject.ModifiedType.None) {
                    // Animations count as changed when any trigger reports a change or their total
                    // differs from the stored count, for example 3 stored and 2 present after a
                    // removal.
                    int storedAnimations = (dsAbstractObject != null) ? dsAbstractObject.getAnimationCount() : 0;
                    isModified = this.checkAnimationskIsModified() || storedAnimations != this.getAnimations().size();
                    if (isModified) {
                        modType = BaseObject.ModifiedType.Modified;
                    }
                }

            } else {
                //New Object is always modified
                isModified = true;
            }

            // Writing None here clears an earlier Modified state once everything matches the
            // stored data again.
            this.setModified(modType);
        }

        return isModified;
    }

    /**
     * Only objects backed by a DSObject have stored children; others report false. The result is
     * true when the counts differ, when a child at the same index has another ID than stored (so a
     * reorder counts), or when a child reports itself modified; it stops at the first hit.
     * Example: stored IDs [5, 7] and current [7, 5] give true at index 0.
     */
    protected boolean checkChildrenModified() {
        boolean isModified = false;

        if (this.dsAbstractObject instanceof DSObject) {
            DSObject dsObject = (DSObject) this.dsAbstractObject;

            int dsChildrenSize = 0;
            int childrenSize = this.childObjects.size();
            if (dsObject.getChildren() != null) {
                dsChildrenSize = dsObject.getChildren().getChildObjects().size();
            }

            if (childrenSize == dsChildrenSize) {
                for (int i = 0; i < this.childObjects.size(); i++) {
                    ContainerObject childObject = this.childObjects.get(i);
                    DSChildReference dsChildObject = dsObject.getChildren().getChildObjects().get(i);

                    if (childObject.getID() != dsChildObject.getId()) {
                        isModified = true;
                        break;
                    } else {
                        isModified = childObject.checkIsModified();
                        if (isModified) {
                            break;
                        }
                    }
                }
            } else {
                isModified = true;
            }
        }

        return isModified;
    }

    /**
     * Acts only on a change of state. With a tree node it refreshes the node's display name;
     * without one it asks every referring object to recompute its modified state, since those
     * references are what the tree shows.
     */
    @Override
    protected void setModified(BaseObject.ModifiedType modified) {
        BaseObject.ModifiedType oldValue = getModified();

        if (!modified.equals(oldValue)) {
            super.setModified(modified);
            if (this.treeNode != null) {
                this.treeNode.refreshDisplayName();
            } else {
                //Without a tree node, refresh the modified state of the references
                for (ContainerObject currentReference : this.getReferringObjects()) {
                    currentReference.checkIsModified();
                }
            }

        }
    }
    
    /**
     * Forwards to the base class only when the boolean differs from the current state.
     */
    @Override
    public void setModified(boolean isModified) {
        if (isModified != this.isModified()) {
            super.setModified(isModified);
        }
    }

    /**
     * Pages stop after setting their own flag. For other objects the flag climbs to the parent
     * when there are no references, otherwise to every referring object through the two-argument
     * form with setAllParentsReferences equal to the flag.
     */
    @Override
    public void setShowInSearch(boolean showInSearch) {
        super.setShowInSearch(showInSearch);

        if (!Types.isPage(typeID)) {
            if (this.getReferringObjects().isEmpty()) {
                this.parent.setShowInSearch(showInSearch);
            } else {
                for (ContainerObject o : getReferringObjects()) {
                    o.setShowInSearch(showInSearch, showInSearch);
                }
            }
        }

    }

    @Override
    public void setShowInSearch(boolean showInSearch,boolean setAllParentsReferences) {
        super.setShowInSearch(showInSearch,setAllParentsReferences);
    }
    
    /**
     * True if this object or any of its referring objects is flagged modified; it reads the stored
     * flags without recomputing them.
     */
    public boolean isReferenceModfied() {
        boolean isMod = super.isModified();

        if (!isMod) {
            for (ContainerObject referingObject : this.referringObjectsList) {
                if (referingObject.isModified()) {
                    isMod = true;
                    break;
                }
            }
        }

        return isMod;
    }

    /**
     * Only types 1 and 256 are checked; for them "Display Video" must exist with an Integer value,
     * and any positive value means a camera is in use.
     */
    public boolean isCameraUsed() {
        boolean isCameraUsed = false;
        if (this.getTypeID() == 1 || this.getTypeID() == 256) {
            int displayVideoProperty = (Integer) this.getPropertyValue("Display Video");
            isCameraUsed = displayVideoProperty > 0;
        }
        return isCameraUsed;
    }

    /**
     * Collects the camera numbers already taken around this object, duplicates kept. For a type 1
     * or 301 page: writable Video Camera values of type 256 children of its data mask. For a type
     * 256 object: those of its type 256 siblings other than itself, plus the writable Video Camera
     * of the enclosing type 1 or 301 ancestor. Other types return an empty list.
     */
    public ArrayList<Integer> getUsedCamerasOnPage() {
        ArrayList<Integer> usedCameras = new ArrayList<>();
        if (this.getTypeID() == 1 || this.getTypeID() == 301) {
            if (this instanceof DmAbstractPage) {
                DmAbstractPage page = (DmAbstractPage) this;
                for (ContainerObject parentChildren : page.getDmDataMask().getChildObjects()) {
                    if (parentChildren.getTypeID() == 256) {
                        DmPropertyBase otherVideoCameraProperty = parentChildren.getDmProperty("Video Camera");
                        if (otherVideoCameraProperty.isCanWrite()) {
                            usedCameras.add((int) otherVideoCameraProperty.getCurrentValue());
                        }                        
                    }
                }
            }
        } else if (this.getTypeID() == 256) {
            ContainerObject datamask = this.getParent();
            for (ContainerObject parentChildren : datamask.getChildObjects()) {
                if (parentChildren.getID() != this.getID() && parentChildren.getTypeID() == 256) {
                    DmPropertyBase otherVideoCameraProperty = parentChildren.getDmProperty("Video Camera");
                    if (otherVideoCameraProperty.isCanWrite()) {
                        usedCameras.add((int) otherVideoCameraProperty.getCurrentValue());
                    }                    
                }
            }

            // Climbs parents until one of type 1, 301 or 2 is reached; the loop has no other exit,
            // so such an ancestor is expected above every type 256 object.
            ContainerObject containerParentObject = this.getParent();
            boolean pageOrAlarm = false;
            while (!pageOrAlarm) {
                if (containerParentObject.getTypeID() == 1 || containerParentObject.getTypeID() == 301 || containerParentObject.getTypeID() == 2) {
                    pageOrAlarm = true;
                } else {
                    containerParentObject = containerParentObject.getParent();
                }
            }

            // A type 2 ancestor ends the climb but contributes no camera.
            if (containerParentObject.getTypeID() == 1 || containerParentObject.getTypeID() == 301) {
                DmPropertyBase videoCameraProperty = containerParentObject.getDmProperty("Video Camera");
                if (videoCameraProperty != null && videoCameraProperty.isCanWrite()) {
                    usedCameras.add(((int) videoCameraProperty.getCurrentValue()));
                }                
            }
        }
        return usedCameras;
    }
    
    /**
     * A selection is valid when the camera is not already used, its type stays within the
     * template's parallel limit for Analog or Digital, and every used camera lists it in its
     * parallelWith list. Example: parallelAnalog 1, used [1] analog, selecting analog camera 2
     * gives 1 + 1 > 1, so it is invalid. Camera types other than Analog and Digital count against
     * no limit.
     */
    private boolean isCameraCombinationValid(ArrayList<Integer> usedCameras, int selectedCameraNumber) {
        DmCameraInfo cameraInfo = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo();
        boolean isValidCombination = true;
        if (!usedCameras.contains(selectedCameraNumber)) {
            int usedAnalogCameras = 0;
            int usedDigitalCameras = 0;
            for (Integer currentUserCameraNumber : usedCameras) {
                String cameraType = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo().getCameraObjectInfo(currentUserCameraNumber).getCameraType();
                switch (cameraType) {
                    case "Analog":
                        usedAnalogCameras++;
                        break;
                    case "Digital":
                        usedDigitalCameras++;
                        break;
                    default:
                        break;
                }
            }
            boolean cameraMaxReached = false;
            switch (this.dmProjekt.getDmOpusPanelTemplate()
                    .getDmSubComponentInfo().getCamerainfo()
                    .getCameraObjectInfo(selectedCameraNumber).getCameraType()) {
                case "Analog":
                    if ((usedAnalogCameras + 1) > this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo().getParallelAnalog()) {
                        cameraMaxReached = true;
                    }   break;
                case "Digital":
                    if (((usedDigitalCameras + 1) > this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo().getParallelDigital())) {
                        cameraMaxReached = true;
                    }   break;
                default:
                    break;
            }
            if (!cameraMaxReached) {
                // Each already used camera must allow the new one in parallel; one missing entry
                // rejects it. With no cameras in use this check passes.
                for (int i = 0; i < usedCameras.size() && isValidCombination; i++) {
                    ArrayList<Integer> parallelWith = cameraInfo.getCameraObjectInfo(usedCameras.get(i)).getParallelWith();
                    boolean found = false;
                    for (int j = 0; j < parallelWith.size() && !found; j++) {
                        if (selectedCameraNumber == parallelWith.get(j)) {
                            found = true;
                        }
                    }
                    if (!found) {
                        isValidCombination = false;
                    }
                }
            } else {
                isValidCombination = false;
            }
        } else {
            isValidCombination = false;
        }
        return isValidCombination;
    }
    
    /**
     * Returns the number of the first camera, in template order, that is valid together with
     * usedCameras, or -1 when none is.
     */
    public int findValidCameraCombination(ArrayList<Integer> usedCameras) {
        DmCameraInfo cameraInfo = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo();
        DmCameraObjectInfo[] cameraObjectInfo = cameraInfo.getAllCameraObjectsInfo();
        int validCamera = -1;
        boolean validCombinationFound = false;
        for (int i = 0; i < cameraObjectInfo.length && !validCombinationFound; i++) {
            if (isCameraCombinationValid(usedCameras, cameraObjectInfo[i].getCameraNumber())) {
                validCombinationFound = true;
                validCamera = cameraObjectInfo[i].getCameraNumber();
            }
        }
        return validCamera;
    }

    /**
     * Registers this object on each event property so that event edits reach propertyChange; a
     * null map is ignored.
     */
    protected void addPropertyListenersToEventProperties(LinkedHashMap<String, XMLEventProperty> properties) {
        if (properties != null) {
            for (XMLEventProperty xmlEventProperty : properties.values()) {
                xmlEventProperty.addPropertyChangeListener(this);
            }
        }
    }

    public PropertyHandler getPropertyHandler() {
        return this.propertyHandler;
    }

    /**
     * Returns the live list, so callers that change it change this object's children directly.
     */
    @Override
    public ArrayList<ContainerObject> getChildObjects() {
        return childObjects;
    }

    /**
     * Depth first, each child followed by all its descendants. Objects whose template is not a
     * container return an empty list even if childObjects holds items.
     */
    @Override
    public ArrayList<ContainerObject> getAllChildObjects() {
        ArrayList<ContainerObject> allChildren = new ArrayList<>();
        
        if (this.isContainerObject()){
            for (ContainerObject childObject : getAllObjects()) {
                allChildren.add(childObject);
                allChildren.addAll(childObject.getAllChildObjects());
            }
        }
        
        return allChildren;
    }    
    
    /**
     * Restores template defaults on every shown property except the identity, geometry,
     * visibility, name, key number, unit group and object type ones, so the object keeps its
     * identity and place in the layout.
     */
    public void resetAllPropertiesToDefault() {
        for (DmPropertyBase xmlProperty : getAllDmProperties()) {
            if (!xmlProperty.getName().equals("ID")
                    && !xmlProperty.getName().equals("Type ID")
                    && !xmlProperty.getName().equals("Sub Type ID")
                    && !xmlProperty.getName().equals("Name")
                    && !xmlProperty.getName().equals("Key Number")
                    && !xmlProperty.getName().equals("Width")
                    && !xmlProperty.getName().equals("Height")
                    && !xmlProperty.getName().equals("Unit Group")
                    && !xmlProperty.getName().equals("X Location")
                    && !xmlProperty.getName().equals("Y Location")
                    && !xmlProperty.getName().equals("Is Visible")
                    && !xmlProperty.getName().equals("Object Type")) {
                xmlProperty.setDefaultValue();
            }
        }
    }

    /**
     * Mirrors component property changes back into the object property of the same name.
     * Single-value properties take the new value directly; value-map properties get a cloned map
     * in which only the entry for the default ID of the current dependency is replaced. Then
     * registers for language/unit changes and on all event properties.
     */
    protected void addPropertyListeners() {
        //Our Component listens on changes of the component properties
        this.component.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if (propertyName != null && AbstractSingularObject.this.propertyHandler != null) {
                    DmPropertyBase prop = AbstractSingularObject.this.propertyHandler.getProperty(propertyName);
                    if (prop != null) {
                        if (prop.isSingleValue()) {
                            prop.setValue(evt.getNewValue());
                        } else {
                            Object value = prop.getValue();
                            if (value != null) {
                                HashMap<Integer, Object> valueMap = (HashMap<Integer, Object>) value;
                                // Cloning before the put gives the property a new map object and
                                // leaves the old map intact for the change event's old value.
                                valueMap = (HashMap< Integer, Object>) valueMap.clone();

                                ProjektLanguageUnitManagerImpl langManager = AbstractSingularObject.this.dmProjekt.getLangUnitManager();
                                // Example: with Language dependency and a default language ID of
                                // 2, the component's new value replaces key 2 only; the other
                                // languages keep their values.
                                int currentDependencyID = langManager.getDefaultID(AbstractSingularObject.this.dependency);

                                valueMap.put(currentDependencyID, evt.getNewValue());

                                prop.setValue(valueMap);
                            }
                        }
                    }
                }
            }
        });

        // Adds or removes this object as language/unit listener according to the current
        // dependency.
        this.applyLanguageUnitChangeListeners(this.getDependency());

        //Now add to all Events the Property Change Listener. 
        this.addPropertyListenersToEventProperties(this.dmEventProperties);
    }

    @Override
    public int getID() {
        return this.ID;
    }

    /**
     * Keeps the field and the "ID" property in step; the property change runs through the normal
     * handlers unless loading.
     */
    @Override
    public void setID(int id) {
        this.ID = id;
        this.setPropertyValue("ID", this.ID);
    }

    /**
     * Non-containers support no children. Otherwise the template's supported-type list decides,
     * and a null list supports nothing. One override: a type 401 child is accepted on a type 3
     * object whose page is type 400.
     */
    @Override
    public boolean isObjectSupported(int childObjectTypeId) {
        boolean returnValue = false;
        if (isContainerObject()) {
            ArrayList<Integer> supportedObjects = this.dmPropertyTemplate.getAllSupportedObjects();
            if (supportedObjects != null) {
                returnValue = supportedObjects.contains(childObjectTypeId);

                //Exception: type 401 is also allowed on type 3 objects of a type 400 page
                if (childObjectTypeId == 401 && this.getTypeID() == 3 && this.getParentPage().getTypeID() == 400) {
                    returnValue = true;
                }
            }
        }
        return returnValue;
    }

    @Override
    public int getTypeID() {
        return this.typeID;
    }

    @Override
    public int getSubTypeID() {
        return this.subTypeID;
    }

    @Override
    public ContainerObject getParent() {
        return parent;
    }
    
    /**
     * Appends this object and recurses into the parent, so the list runs from this object up
     * towards the root; the parent chain must end in an object that stops the recursion.
     */
    @Override
    public void getObjectHierachy(ArrayList<ObjectPropertyInterface> hierarchyList) {
        hierarchyList.add(this);
        this.getParent().getObjectHierachy(hierarchyList);
    }

    /**
     * -1 means no particular child index; this class ignores the index anyway.
     */
    @Override
    public void setParent(ContainerObject parent) {
        this.setParent(parent, -1);
    }

    /**
     * Only updates the link and the project; the new parent's child list is not changed here.
     */
    @Override
    public void setParent(ContainerObject newParent, int newChildIndex) {
        this.parent = newParent;
        this.dmProjekt = this.parent.getParentProject();
    }

    @Override
    public JComponent getComponent() {
        return this.getComponent(true);
    }

    /**
     * Builds the component lazily when create is true; with false it may return null, which
     * propertyChange uses to skip image updates for objects without a component.
     */
    @Override
    public JComponent getComponent(boolean create) {
        if (component == null && create) {
            createComponent();
        }
        return component;
    }

    /**
     * Z-order is this object's index in the parent's child list.
     */
    @Override
    public int getZOrder() {
        return this.parent.getChildZorder(this);
    }

    /**
     * Delegates to the parent, which records an undo edit and moves this object; see
     * setChildZorder.
     */
    @Override
    public void setZOrder(int zOrder) {
        this.parent.setChildZorder(this, zOrder);
    }

    /**
     * No in-place editing at this level; getInplaceEditor returns null to match.
     */
    @Override
    public boolean isInplaceEditingSupported() {
        return false;
    }

    @Override
    public ObjectInplaceEditor getInplaceEditor() {
        return null;
    }

    /**
     * Built from the X/Y and Width/Height properties, so it needs both size properties to exist.
     */
    @Override
    public Rectangle getBounds() {
        return new Rectangle(getLocation(), getSize());
    }

    /**
     * Location is set before size, and each of the four property writes fires its own change
     * handling.
     */
    @Override
    public void setBounds(Rectangle bounds) {
        setLocation(bounds.getLocation());
        setSize(bounds.getSize());
    }

    /**
     * Falls back to (0, 0) when either coordinate property is missing; both values must be
     * Integers.
     */
    @Override
    public Point getLocation() {
        if ((getPropertyValue("X Location") != null) && (getPropertyValue("Y Location") != null)) {
            int x = (Integer) getPropertyValue("X Location");
            int y = (Integer) getPropertyValue("Y Location");

            return new Point(x, y);
        } else {
            return new Point(0, 0);
        }
    }

    @Override
    public void setLocation(Point location) {
        this.setPropertyValue("X Location", location.x);
        this.setPropertyValue("Y Location", location.y);
    }

    /**
     * Returns null when Width or Height is missing, so callers that read .width expect both
     * properties.
     */
    @Override
    public Dimension getSize() {
        if ((getPropertyValue("Width") != null) && (getPropertyValue("Height") != null)) {
            int width = (Integer) getPropertyValue("Width");
            int height = (Integer) getPropertyValue("Height");

            return new Dimension(width, height);
        } else {
            return null;
        }
    }

    /**
     * Width then Height, each as a separate property change; for types 17 and 262 the Width change
     * already makes Height equal in propertyChange.
     */
    @Override
    public void setSize(Dimension size) {
        this.setPropertyValue("Width", size.width);
        this.setPropertyValue("Height", size.height);
    }

    /**
     * HTML tooltip made of the display name followed by each shown property's own tooltip
     * fragment, in shown-property order, for properties marked for tooltip display.
     */
    @Override
    public String getToolTipText() {
        String tooltipText = "<html>";
        tooltipText += this.getDisplayName() + "<br>";

        for (DmPropertyBase dmProperty : this.getAllDmProperties()) {
            if (dmProperty.isDisplayedInTooltip()) {
                tooltipText += dmProperty.getTooltipText();
            }
        }

        tooltipText += "</html>";
        return tooltipText;
    }

    @Override
    public boolean isHoverable() {
        return this.hoverable;
    }

    public void setHoverable(boolean hover) {
        this.hoverable = hover;
    }

    @Override
    public boolean isMovable() {
        return this.movable;
    }

    @Override
    public void setMovable(boolean move) {
        this.movable = move;
    }

    /**
     * False for type IDs 6, 256, 3, 261, 5, 401 and 10, true for all others; it depends only on
     * typeID, not on the movable flag.
     */
    @Override
    public boolean isOutsideMovable() {
        boolean outsideMovable = true;

        if (this.typeID == 6 || this.typeID == 256
                || this.typeID == 3
                || this.typeID == 261
                || this.typeID == 5
                || this.typeID == 401
                || this.typeID == 10) {
            outsideMovable = false;
        }
        return outsideMovable;
    }

    public void setRemovable(boolean remove) {
        this.removable = remove;
    }

    @Override
    public boolean isRemovable() {
        return this.removable;
    }

    @Override
    public boolean isResizable() {
        return this.resizable;
    }

    @Override
    public void setResizable(boolean resize) {
        this.resizable = resize;
    }

    @Override
    public boolean isSelectable() {
        return this.selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void setTemporaryDeleted(boolean deleted) {
        this.temporaryDeleted = deleted;
    }

    @Override
    public boolean isTemporaryDeleted() {
        return temporaryDeleted;
    }

    /**
     * No custom move strategy at this level; DefaultMoveStrategy is defined below but not returned
     * here.
     */
    @Override
    public ObjectMoveStrategy getMoveStrategy() {
        return null;
    }

    /**
     * Returns a new pass-through strategy on every call, so in this class checkListHeight gets
     * back exactly the bounds it suggested unless a subclass overrides this.
     */
    @Override
    public ObjectResizeStrategy getResizeStrategy() {
        return new DefaultResizeStrategy();
    }

    /**
     * Shared selection strategy looked up in the project's Lookup, which returns null when none is
     * registered.
     */
    @Override
    public ObjectSelectionStrategy getSelectionStrategy() {
        return this.dmProjekt.getLookup().lookup(ObjectSelectionStrategy.class);
    }

    /**
     * Same result as getDmProperty: the property or null.
     */
    public DmPropertyBase getProperty(String propertyName) {
        DmPropertyBase property = this.getDmProperty(propertyName);

        if (property != null) {
            return property;
        }

        return null;
    }

    /**
     * Null both for a missing property and for a property whose value is null.
     */
    @Override
    public Object getPropertyValue(String propertyName) {
        DmPropertyBase property = this.getDmProperty(propertyName);

        if (property != null) {
            return property.getValue();
        }
        return null;
    }

    /**
     * Sets the value without saving it into the stored property.
     */
    @Override
    public void setPropertyValue(String propertyName, Object newValue) {
        this.setPropertyValue(propertyName, newValue, false);
    }

    /**
     * Sets the value through the property, which fires the usual vetoable and change events, and
     * saves it when asked. A missing property is only logged as SEVERE.
     */
    protected boolean setPropertyValue(String propertyName, Object newValue, boolean save) {
        boolean setAndSaveOK = false;
        DmPropertyBase property = this.getDmProperty(propertyName);

        if (property != null) {
            property.setValue(newValue);
            if (save) {
                property.save();
            }
        } else {
            LOGGER.logp(Level.SEVERE, this.getClass().getName(), "setPropertyValue", propertyName + " property does not exist in the object " + getName());
        }

        return setAndSaveOK;
    }

    /**
     * Set Property Value without checks
     *
     * @param propertyName
     * @param newValue
     */
    public void setPropertyValueWrapper(String propertyName, Object newValue) {
        // Unlike setPropertyValue, a missing property is ignored without logging.
        DmPropertyBase property = this.getDmProperty(propertyName);

        if (property != null) {
            property.setValue(newValue);
        }
    }

    /**
     * True when some ancestor has the given type. It climbs through AbstractSingularObject parents
     * and through References to their referred object; a page's type is compared when it is the
     * direct parent, but the climb does not continue above a page.
     */
    @Override
    public boolean isChildOf(int parentTypeID) {
        boolean ret = false;
        if (this.getParent() != null && this.getParent().getTypeID() == parentTypeID) {
            ret = true;
        } else if (this.getParent() instanceof AbstractSingularObject && !(this.getParent() instanceof DmAbstractPage)) {
            AbstractSingularObject parentObject = (AbstractSingularObject) this.getParent();
            ret = parentObject.isChildOf(parentTypeID);
        } else if (this.getParent() instanceof Reference) {
            Reference reference = (Reference) this.getParent();
            if (reference.getObject() instanceof AbstractSingularObject) {
                AbstractSingularObject parentObject = (AbstractSingularObject) reference.getObject();
                ret = parentObject.isChildOf(parentTypeID);
            }
        }
        return ret;
    }

    /**
     * Adds the image without blend color and without dependency.
     */
    public ImageDataType addImage(String imagePath, String propertyName) {
        return addImage(imagePath, propertyName, null);
    }

    /**
     * Adds the image without dependency ID (-1).
     */
    public ImageDataType addImage(String imagePath, String propertyName, Color blendColor) {
        return addImage(imagePath, propertyName, blendColor, -1);
    }

    /**
     * Adds the file to the project as an original image, optionally blended with blendColor, and
     * stores its file name as both image path and original name. With a dependencyID and a map
     * value, only that key of a copied map is replaced; otherwise the whole value is replaced. The
     * new ImageDataType is returned even when the property is missing or not an image property, in
     * which case nothing is stored.
     */
    public ImageDataType addImage(String imagePath, String propertyName, Color blendColor, int dependencyID) {
        ImageDataType imageDataType = new ImageDataType(this.dmProjekt);

        DmPropertyBase dmProperty = getDmProperty(propertyName);

        if (dmProperty instanceof DmImageProperty) {
            DmImageProperty imageProperty = (DmImageProperty) dmProperty;
            String originalImagePath = this.dmProjekt.getImageList().addOriginalImage(imagePath, null, blendColor);
            String originalImageName = CommonUtils.getFileName(originalImagePath, true);

            imageDataType.setImagePath(originalImageName);
            imageDataType.setOriginalImageName(originalImageName);

            if (dependencyID != -1) {
                Object propertyValue = getPropertyValue(propertyName);

                if (propertyValue instanceof HashMap) {
                    HashMap propertyValueMap = (HashMap) propertyValue;
                    HashMap propertyValueMapCopy = CommonUtils.getHashMapClone(propertyValueMap);
                    propertyValueMapCopy.put(dependencyID, imageDataType);
                    imageProperty.setValue(propertyValueMapCopy);
                } else {
                    imageProperty.setValue(imageDataType);
                }
            } else {
                imageProperty.setValue(imageDataType);
            }
        }
        return imageDataType;
    }

    /**
     * Dependency-capable properties excluding theme ones, as chosen by the property handler.
     */
    public ArrayList<DmPropertyBase> getAllDependencyPropertiesWithoutThemes() {
        return this.propertyHandler.getAllDependentPropertiesWithoutTheme();
    }

    public ArrayList<DmPropertyBase> getAllThemeProperties(String dayNightType) {
        return this.propertyHandler.getAllThemeProperties(dayNightType);
    }

    /**
     * Shown properties only; null once cleanUp has cleared the handler.
     */
    @Override
    public ArrayList<DmPropertyBase> getAllDmProperties() {
        if (this.propertyHandler != null) {
            return this.propertyHandler.getAllShownProperties();
        }

        return null;
    }

    /**
     * Passes null as the filter to the handler's map of day/night property lists; null without a
     * handler.
     */
    @Override
    public HashMap<String, ArrayList<DmPropertyBase>> getAllDayNightProperties() {
        if (this.propertyHandler != null) {
            return this.propertyHandler.getAllPropertiesMap(null);
        }

        return null;
    }

    /**
     * Returns a snapshot copy, so changing the list does not affect the object's events.
     */
    @Override
    public ArrayList<XMLEventProperty> getAllDmEvents() {
        if (this.dmEventProperties != null) {
            return new ArrayList<>(this.dmEventProperties.values());
        }

        return null;
    }

    /**
     * Shown theme properties, or null without a handler.
     */
    public ArrayList<DmPropertyBase> getAllThemeProperties() {
        ArrayList<DmPropertyBase> themeProperties = null;

        if (this.propertyHandler != null) {
            themeProperties = this.propertyHandler.getShownThemeProperties();
        }

        return themeProperties;
    }

    @Override
    public DmPropertyBase getDmProperty(String propertyName) {
        DmPropertyBase property = null;

        if (this.propertyHandler != null) {
            property = this.propertyHandler.getProperty(propertyName);
        }
        return property;
    }

    @Override
    public Dependency getDependency() {
        return dependency;
    }

    /**
     * True for Language or Unit dependency; None gives false.
     */
    public boolean hasDependency() {
        return dependency == Dependency.Language || dependency == Dependency.Unit;
    }

    public boolean hasLanguageDependency() {
        return dependency == Dependency.Language;
    }

    /**
     * With searchChildrenRecursive, the first descendant with a language dependency ends the
     * search.
     */
    @Override
    public boolean hasLanguageDependency(boolean searchChildrenRecursive) {
        boolean hasDep = hasLanguageDependency();

        if (!hasDep && searchChildrenRecursive) {
            for (ContainerObject childObject : getChildObjects()) {
                hasDep = childObject.hasLanguageDependency(searchChildrenRecursive);
                if (hasDep) {
                    break;
                }
            }
        }

        return hasDep;
    }

    @Override
    public void setDependency(Dependency newDependency) {
        setDependency(newDependency, true);
    }

    /**
     * Stores the new dependency, re-registers the language listener, records a DependencyEdit
     * unless undo/redo is running, so replaying an edit does not create another one, and
     * optionally notifies listeners. fireDependencyChanged compares the passed old and new values,
     * not the field.
     */
    public void setDependency(Dependency newDependency, boolean fireDependencyChangedEvent) {
        Dependency oldDependency = getDependency();

        this.dependency = newDependency;
        applyLanguageUnitChangeListeners(dependency);

        if (!UndoRedoManager.getDefault(dmProjekt).isUndoRedoInProgress()) {
            UndoRedoManager.getDefault(this.dmProjekt).addEdit(new DependencyEdit(this.getDmProperty("Dependency"), oldDependency.toString(), newDependency.toString(), this));
        }

        if (fireDependencyChangedEvent) {
            this.fireDependencyChanged(oldDependency, newDependency);
        }
    }

    /**
     * Switches this object's theme only when Enable Day/Night Mode is true, then passes the mode
     * to every descendant returned by getAllChildObjects.
     */
    @Override
    public void setDayNightTheme(String dayNightMode) {
        Boolean isDayNightSwitchEnabled = (Boolean) this.getPropertyValue("Enable Day/Night Mode");

        if (isDayNightSwitchEnabled != null && isDayNightSwitchEnabled) {
            this.setPropertyValue("Day/Night Theme Switch", dayNightMode);
        }

        for (ContainerObject currentChildObject : this.getAllChildObjects()) {
            currentChildObject.setDayNightTheme(dayNightMode);
        }
    }

    /**
     * Reapplies theme defaults for whichever slot, day, night or both, currently uses themeName;
     * the other slot is left as it is.
     */
    public void updateTheme(String themeName) {
        String dayTheme = propertyHandler.getDayTheme();
        String nightTheme = propertyHandler.getNightTheme();

        if (dayTheme.equals(themeName)) {
            propertyHandler.updateDefaultThemeProperties("Day Theme", themeName);
        }

        if (nightTheme.equals(themeName)) {
            propertyHandler.updateDefaultThemeProperties("Night Theme", themeName);
        }
    }

    /**
     * Renames the theme in the handler's stored theme names; the property values are not touched
     * here.
     */
    public void updateThemeName(String oldThemeName, String newthemeName) {
        this.propertyHandler.updateThemeName(oldThemeName, newthemeName);
    }

    public int getCurrentSelectedThemeID() {
        return this.propertyHandler.getCurrentSelectedThemeID();
    }

    /**
     * Day/night support is decided by the presence of Enable Day/Night Mode, not by its value.
     */
    @Override
    public boolean supportsDayNightThemes() {
        DmPropertyBase enableDayNightMode = getProperty("Enable Day/Night Mode");
        return enableDayNightMode != null;
    }

    /**
     * Value of Enable Day/Night Mode, false when the property is missing.
     */
    public boolean isDayNightModeEnabled() {
        boolean dayNightModeEnabled = false;
        DmPropertyBase enableDayNightMode = getProperty("Enable Day/Night Mode");
        if (enableDayNightMode != null) {
            dayNightModeEnabled = (boolean) enableDayNightMode.getValue();
        }

        return dayNightModeEnabled;

    }

    /**
     * Only DmPage pages track an encoder object. Connecting makes this object the page's encoder
     * object; disconnecting clears it only when this object is the one currently stored.
     */
    private void setConnectToEncoder(boolean connectToEncoder) {
        DmAbstractPage page = this.getParentPage();

        if (page instanceof DmPage) {
            DmPage dmPage = (DmPage) page;
            if (connectToEncoder == true) {
                dmPage.setConnectToEncoderObject(this);
            } else if (dmPage.getConnectToEncoderObject().getID() == this.getID()) {
                dmPage.setConnectToEncoderObject(null);
            }
        }
    }

    /**
     * The property's state follows enable; disabling also writes false as its value, enabling
     * leaves the value alone.
     */
    public void setFitToImageProperty(Boolean enable) {
        DmPropertyBase fitToImageProperty = getDmProperty("Fit To Image Size");
        if (fitToImageProperty != null) {
            fitToImageProperty.setState(enable);
            if (!enable) {
                fitToImageProperty.setValue(enable);
            }
        }
    }

    /**
     * Creates the list lazily and ignores a listener that is already registered.
     */
    @Override
    public void addLanguageUnitListener(ProjectLanguageUnitListener listener) {
        if (this.langUnitListener == null) {
            this.langUnitListener = new ArrayList<>();
        }

        if (!this.langUnitListener.contains(listener)) {
            this.langUnitListener.add(listener);
        }
    }

    /**
     * Adds each distinct font name used by this object's Font properties, from single values or
     * from every entry of a value map, then recurses into children; allFonts is both input and
     * output.
     */
    @Override
    public void getAllFonts(ArrayList<String> allFonts) {
        ArrayList<DmPropertyBase> fontProperties = getAllProperties("Font");

        for (DmPropertyBase prop : fontProperties) {
            if (prop.isSingleValue()) {
                String fontName = ((FontType) prop.getValue()).getFontName();
                if (!allFonts.contains(fontName)) {
                    allFonts.add(fontName);
                }
            } else {
                for (Object fontValue : prop.getCurrentValueMap().values()) {
                    if (fontValue instanceof FontType) {
                        String fontName = ((FontType) fontValue).getFontName();
                        if (!allFonts.contains(fontName)) {
                            allFonts.add(fontName);
                        }
                    }
                }
            }
        }

        for (ContainerObject childObject : getChildObjects()) {
            childObject.getAllFonts(allFonts);
        }
    }

    /**
     * Returns a new list, empty when there is no handler.
     */
    @Override
    public ArrayList<DmPropertyBase> getAllProperties(String typeName) {
        ArrayList<DmPropertyBase> properties = new ArrayList<>();

        if (this.propertyHandler != null) {
            properties.addAll(this.propertyHandler.getAllProperties(typeName));
        }

        return properties;
    }

    /**
     * Only tells node listeners to refresh their property sheets; property values are not
     * reloaded.
     */
    @Override
    public void refreshAllProperties() {
        this.fireNodeNotifyListeners();
    }

    @Override
    public DmProjekt getParentProject() {
        return this.dmProjekt;
    }

    /**
     * Does nothing when old equals new. Otherwise sets the field, re-registers with the
     * language/unit manager and calls dependencyChanged on each listener in registration order;
     * the index loop also reaches listeners added during dispatch.
     */
    public void fireDependencyChanged(Dependency oldDependency, Dependency newDependency) {
        if (!oldDependency.equals(newDependency)) {
            dependency = newDependency;

            applyLanguageUnitChangeListeners(newDependency);

            DependencyChangeEvent evt = new DependencyChangeEvent(oldDependency, newDependency);

            for (int index = 0; index < this.langUnitListener.size(); index++) {
                ProjectLanguageUnitListener dependencyChangeListener = this.langUnitListener.get(index);
                dependencyChangeListener.dependencyChanged(evt);
            }
        }
    }

    /**
     * Registers with the project's language/unit manager for any dependency other than None and
     * unregisters for None; without a manager nothing changes.
     */
    private void applyLanguageUnitChangeListeners(Dependency dependency) {
        ProjectLanguageUnitManager projLangUnitMgr = this.dmProjekt.getLangUnitManager();

        if (projLangUnitMgr != null) {
            if (dependency == Dependency.None) {
                projLangUnitMgr.removeProjektLanguageUnitChangeListener(this);
            } else {
                projLangUnitMgr.addProjektLanguageUnitChangeListener(this);
            }
        }
    }

    /**
     * A leaf returns its own warning. An object with children returns the first non-None value
     * found by recursing into them, References through their referred object, and ignores its own
     * warning; None means no descendant leaf has a warning.
     */
    @Override
    public BaseObject.WarningType getChildWarningType() {
        BaseObject.WarningType childErrorType = BaseObject.WarningType.None;
        if (this.childObjects != null && !this.childObjects.isEmpty()) {
            //loop through all current Childs
            for (ContainerObject child : this.childObjects) {
                if (child instanceof AbstractSingularObject) {
                    AbstractSingularObject currentChild = (AbstractSingularObject) child;
                    childErrorType = currentChild.getChildWarningType();
                } else if (child instanceof Reference) {
                    Reference currentChild = (Reference) child;
                    childErrorType = currentChild.getReferredObject().getChildWarningType();
                }

                if (childErrorType != BaseObject.WarningType.None) {
                    break;
                }
            }
        } else {
            childErrorType = this.getWarningType();
        }

        return childErrorType;
    }

    /**
     * Runs before a property value is accepted and throws PropertyVetoException to reject it;
     * nothing is checked while loading. Font changes copy special fonts into the project; sizes,
     * bar width and list heights are range-checked; Image To Display may resize the object;
     * Connect To Encoder asks for confirmation.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (!isLoading()) {
            switch (evt.getPropertyName()) {
                // Every special font in the new value, whether single or per-language map, is
                // copied into the project's imported fonts folder; font changes are never vetoed.
                case "Font":
                    boolean copySpecialFonts = false;
                    FontManagerImpl fontManager = this.dmProjekt.getFontManager();
                    String importedFontPath = this.dmProjekt.getImportedFontsFolder();

                    if (evt.getNewValue() instanceof HashMap) {
                        HashMap<Integer, FontType> fontHashMap = (HashMap<Integer, FontType>) evt.getNewValue();

                        for (FontType currentFontType : fontHashMap.values()) {
                            copySpecialFonts = fontManager.isSpecialFont(currentFontType.getFontName());

                            if (copySpecialFonts) {
                                fontManager.copySpecialFont(currentFontType.getFontName(), importedFontPath);
                            }
                        }
                    } else if (evt.getNewValue() instanceof FontType) {
                        FontType currentFontType = (FontType) evt.getNewValue();
                        copySpecialFonts = fontManager.isSpecialFont(currentFontType.getFontName());

                        if (copySpecialFonts) {
                            fontManager.copySpecialFont(currentFontType.getFontName(), importedFontPath);
                            copySpecialFonts = false;
                        }
                    }
                    break;
                case "Width":
                    // Types 256, 3 and 4 must fit inside the page's data mask, or without one the
                    // template's screen bounds, measured from their X location. Example: X 100,
                    // new width 300 and mask width 320 give 400 > 320, so the old width is written
                    // back and the change vetoed. Other types reject only negative widths.
                    if (this.getTypeID() == 256 || this.getTypeID() == 3 || this.getTypeID() == 4) {
                        int newValue = (Integer) evt.getNewValue();
                        int datamaskWidth;
                        if (this.getParentPage() != null && this.getParentPage().getDmDataMask() != null) {
                            datamaskWidth = this.getParentPage().getDmDataMask().getBounds().width;
                        } else {
                            datamaskWidth = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().width;
                        }
                        if (newValue + this.getLocation().x > datamaskWidth || newValue < 0) {
                            this.setPropertyValue("Width", evt.getOldValue());
                            CommonUtils.displayErrorMessage("Invalid Frame Width. Frame Width should be less than " + this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().width);
                            throw new PropertyVetoException("Size out of bounds", evt);
                        }
                    } else {
                        int newValue = (Integer) evt.getNewValue();
                        if (newValue < 0) {
                            throw new PropertyVetoException("Size out of bounds", evt);
                        }
                    }
                    break;

                case "Height":
                    // Same rule vertically, using the Y location and the mask or screen height.
                    if (this.getTypeID() == 256 || this.getTypeID() == 3 || this.getTypeID() == 4) {
                        int newValue = (Integer) evt.getNewValue();
                        int datamaskHeight;
                        if (this.getParentPage() != null && this.getParentPage().getDmDataMask() != null) {
                            datamaskHeight = this.getParentPage().getDmDataMask().getBounds().height;
                        } else {
                            datamaskHeight = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().height;
                        }
                        if (newValue + this.getLocation().y > datamaskHeight || newValue < 0) {
                            this.setPropertyValue("Height", evt.getOldValue());
                            CommonUtils.displayErrorMessage("Invalid Frame Height. Frame Height should be less than " + this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().height);
                            throw new PropertyVetoException("Size out of bounds", evt);
                        }
                    } else {
                        int newValue = (Integer) evt.getNewValue();
                        if (newValue < 0) {
                            throw new PropertyVetoException("Size out of bounds", evt);
                        }
                    }
                    break;

                // The bar width must stay below half of both Width and Height: with 100 × 40, the
                // value 19 passes and 20 is vetoed because 20 >= 40 / 2.
                case "Bar Graph Width":
                    int width = (Integer) this.getPropertyValue("Width");
                    int height = (Integer) this.getPropertyValue("Height");
                    int newValue = (Integer) evt.getNewValue();

                    if (newValue >= width / 2 || newValue >= height / 2) {
                        CommonUtils.displayErrorMessage("Invalid Bar Graph Width. Bar Graph Width should be less than Height/2 and Width/2");
                        throw new PropertyVetoException("Size out of bounds", evt);
                    }
                    break;

                // Only a single (non-map) value can resize the object: with Fit To Image Size on
                // and no undo/redo running, the object takes the image's pixel size. Language or
                // unit maps cause no resizing here, and an empty default image is skipped.
                case "Image To Display": {
                    int imgHeight = 0;
                    int imgWidth = 0;
                    boolean fitToImage = false;

                    Dependency currentDependency = this.getDependency();
                    ImageDataType imageToDisplay = null;
                    if (evt.getNewValue() instanceof HashMap) {
                        if (currentDependency == Dependency.Language) {
                            int currentLanguageID = this.dmProjekt.getLangUnitManager().getCurrentLanguageID();
                            imageToDisplay = ((Map<Integer, ImageDataType>) evt.getNewValue()).get(currentLanguageID);
                        } else if (currentDependency == Dependency.Unit) {
                            int currentUnitID = this.dmProjekt.getLangUnitManager().getCurrentUnitID();
                            imageToDisplay = ((Map<Integer, ImageDataType>) evt.getNewValue()).get(currentUnitID);
                        }
                    } else { // Default dependency
                        imageToDisplay = (ImageDataType) evt.getNewValue();

                        if (imageToDisplay != null && imageToDisplay.getImage() != null) { //Skip default values without image
                            fitToImage = (boolean) this.getPropertyValue("Fit To Image Size");
                            if (fitToImage && !UndoRedoManager.getDefault(this.dmProjekt).isUndoRedoInProgress()) {
                                imgHeight = imageToDisplay.getImage().getHeight(null);
                                imgWidth = imageToDisplay.getImage().getWidth(null);

                                Dimension suggestedSize = new Dimension(imgWidth, imgHeight);
                                this.setSize(suggestedSize);
                            }
                        }
                    }
                    break;
                }
                // Rejected when more than one object refers to this one. Turning it on asks the
                // user to confirm, and anything but OK vetoes the change; turning it off needs no
                // confirmation.
                case "Connect To Encoder":
                    //First Check if referring Objects to the Page that tries to set the encoderID
                    //Only one Reference is allowed. 
                    if (this.referringObjectsList.size() > 1) {
                        String message = "Property 'Connect to Encoder' can not be set because Object '" + this.getDisplayName() + "' has at least 1 Reference.";

                        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), message, "Can Not Set Property", JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException("", evt);
                    }

                    boolean connectToEncoderEventValue = (boolean) evt.getNewValue();
                    
                    if (connectToEncoderEventValue) {
                        String message = "Selecting this property will disable the Set As Input property of all input objects on this page.\nNote: Activating this property doesn't make sense for a device without encoder.";
                        String title = "Warning!";
                        Object[] options = {"OK", "Cancel"};
                        int answer = JOptionPane.showOptionDialog(WindowManager.getDefault().getMainWindow(), message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

                        switch (answer) {
                            case JOptionPane.OK_OPTION:
                                break;
                            default:
                                throw new PropertyVetoException("", evt);
                        }
                    }
                    break;
                // With Set As Input on, the larger of the normal and editing visible counts is
                // checked, so the list fits its height in either mode.
                case "Item Height": {
                    int itemHeight = (int) evt.getNewValue();
                    int itemVisibleNormal = 0;
                    int itemVisibleEditing = 0;
                    boolean setAsInput = false;
                    
                    itemVisibleNormal = (int) this.getDmProperty("Items Visible (Normal Mode)").getValue();
                    itemVisibleEditing = (int) this.getDmProperty("Items Visible (Editing Mode)").getValue();
                    setAsInput = (boolean) this.getDmProperty("Set As Input").getValue();

                    if (setAsInput) {
                        checkListHeight(itemHeight, Math.max(itemVisibleNormal, itemVisibleEditing), evt);
                    } else {
                        checkListHeight(itemHeight, itemVisibleNormal, evt);
                    }

                    break;
                }
                // Either visible count is checked against the current Item Height.
                case "Items Visible (Normal Mode)":
                case "Items Visible (Editing Mode)": {
                    int itemVisible = (int) evt.getNewValue();
                    int itemHeight = 0;
                    itemHeight = (int) this.getDmProperty("Item Height").getValue();
                    checkListHeight(itemHeight, itemVisible, evt);

                    break;
                }
            }
        }
    }

    /**
     * Needed height is itemHeight × visible items, plus twice the border width when a border is
     * drawn; for example 20 × 5 + 2 × 2 = 104. The suggested bounds go through the resize strategy
     * from the bottom-right corner, bounded by both or by the parent according to the resize flag.
     * If the height comes back changed, Temp Size gets the allowed size and the change is vetoed,
     * except when the component is an InputListObject.
     */
    private void checkListHeight(int itemHeight, int itemVisibleNormal, PropertyChangeEvent evt) throws PropertyVetoException {
        int borderWidth = (int) this.getDmProperty("Border Width").getValue();
        boolean drawBorder = (boolean) this.getDmProperty("Draw Border").getValue();
        int newHeight = 0;

        if (drawBorder) {
            newHeight = ((itemHeight * itemVisibleNormal) + (2 * borderWidth));
        } else {
            newHeight = (itemHeight * itemVisibleNormal);
        }

        Rectangle originalBounds = this.getBounds();
        Rectangle suggestedBounds = this.getBounds();
        suggestedBounds.setSize(originalBounds.width, newHeight);
        Rectangle finalBounds = new Rectangle();
        
        // The resize flag selects BoundByParent; without it the bounds are limited by both parent
        // and page.
        if (!this.getResizeFlag()) {
            finalBounds = this.getResizeStrategy().boundsSuggested(originalBounds, suggestedBounds, ResizeProvider.ControlPoint.BOTTOM_RIGHT, ObjectResizeStrategy.StrategyBounds.BoundByBoth);
        }else {
            finalBounds = this.getResizeStrategy().boundsSuggested(originalBounds, suggestedBounds, ResizeProvider.ControlPoint.BOTTOM_RIGHT, ObjectResizeStrategy.StrategyBounds.BoundByParent);
        }

        boolean isComponentValid = (suggestedBounds.height == finalBounds.height);

        if (!isComponentValid && !(this.getComponent() instanceof InputListObject)) { 
            this.setPropertyValue("Temp Size", new Dimension(this.getSize().width, finalBounds.height));
            CommonUtils.displayErrorMessage(NbBundle.getMessage(DorvavikPageTopComponent.class, "INVALID_LOCATION", this.getSize().width, newHeight));
            throw new PropertyVetoException(NbBundle.getMessage(DorvavikPageTopComponent.class, "INVALID_LOCATION", this.getSize().width, newHeight), evt);
        }
    }

    /**
     * Resizes the object to the original image's pixel size, skipping special graphic formats and
     * images unknown to the image list. handleFitToImageSizeEvent is cleared around setSize so the
     * resulting Width/Height change does not switch Fit To Image Size off.
     */
    private void setOriginalImageSize(String originalImageName) {
        if (!CommonUtils.isSpecialGrahpicFormat(originalImageName)) {
            DorvavikOrgImageItem originalImage = this.dmProjekt.getImageList().getOriginalImageItem(originalImageName);

            if (originalImage != null) {
                int imgHeight = originalImage.getHeight();
                int imgWidth = originalImage.getWidth();

                this.handleFitToImageSizeEvent = false;
                Dimension suggestedSize = new Dimension(imgWidth, imgHeight);
                this.setSize(suggestedSize);
                this.handleFitToImageSizeEvent = true;
            }
        }
    }

    /**
     * Validates the Inplace Editor choice of an input object. Encoder: type 8 gets an
     * UnsupportedObject warning, other types make Connect To Encoder writable. Virtual Keyboard:
     * offers to create a missing keyboard, flags a missing one for types 8 and 9, and switches
     * Connect To Encoder off and read-only. When setAsInput is false the property's warning is
     * cleared.
     */
    protected void checkInplaceEditorProperty(boolean setAsInput) {
        DmPropertyBase inplaceProperty = this.getDmProperty("Inplace Editor");

        if (inplaceProperty != null) {
            if (setAsInput) {
                if (inplaceProperty.getFaceValue().equals("Encoder")) {
                    if (typeID == 8) {
                        inplaceProperty.setWarningType(BaseObject.WarningType.UnsupportedObject);
                        inplaceProperty.setWarningDisplayMessage("<html> Inplace Edititing via <b>Encoder</b> is not supported anymore.\n Please use a <b>Virtual Keyboard</b>");
                        this.setWarningType(inplaceProperty.getWarningType());
                        this.setWarningDisplayMessage(this.getWarningDisplayMessage() + "<br> Event: " + inplaceProperty.getName());
                    } else {
                        DmPropertyBase connectToEncoderProperty = this.getDmProperty("Connect To Encoder");

                        if (connectToEncoderProperty != null) {
                            connectToEncoderProperty.setCanWrite(true);
                        }
                    }
                } else if (inplaceProperty.getFaceValue().equals("Virtual Keyboard")) {
                    // No dialog is shown during undo/redo; the keyboard type is String for type 8
                    // and Integer otherwise.
                    if (!UndoRedoManager.getDefault(this.dmProjekt).isUndoRedoInProgress()) {
                        String vkbType = "Integer";
                        if (typeID == 8) {
                            vkbType = "String";
                        }

                        if (this.dmProjekt.getVKBPool().getDmVKB(vkbType) == null) {
                            int result = JOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(), "Virtual Keyboard does not exist. Do you want to create it?", "No Virtual Keyboard", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                            if (result == JOptionPane.YES_OPTION) {
                                ObjectFactory.getDefault().createVKB(this.dmProjekt, vkbType, true);
                            }
                        }
                    }

                    // Checked after the dialog, so declining to create the keyboard leaves a
                    // MissingObject warning on the property.
                    switch (this.typeID) {
                        case 8:
                            DmVirtualKeyboard stringKB = this.dmProjekt.getVKBPool().getDmVKB("String");

                            if (stringKB == null) {
                                inplaceProperty.setWarningType(BaseObject.WarningType.MissingObject);
                                inplaceProperty.setWarningDisplayMessage("No Virtual Keyboard in this project");
                            }
                            break;
                        case 9:
                            DmVirtualKeyboard numericKB = this.dmProjekt.getVKBPool().getDmVKB("Integer");

                            if (numericKB == null) {
                                inplaceProperty.setWarningType(BaseObject.WarningType.MissingObject);
                                inplaceProperty.setWarningDisplayMessage("No Numeric Keyboard in this project");
                            }
                            break;
                        default:
                            break;
                    }
                    DmPropertyBase connectToEncoderProperty = this.getDmProperty("Connect To Encoder");

                    if (connectToEncoderProperty != null) {
                        connectToEncoderProperty.setValue(false);
                        connectToEncoderProperty.setCanWrite(false);
                    }
                }
            } else {
                inplaceProperty.setWarningType(BaseObject.WarningType.None);
            }
        }
    }

    /**
     * Reaction to accepted changes, skipped while loading. For ordinary properties it applies the
     * changed property's rule, then updates image paths and the component name; for event
     * properties it moves the variable reference from the old action to the new one. It then
     * recomputes modified and warning state, re-fires the event to its own listeners (with an undo
     * edit for pages) and refreshes theme copies of theme-dependent properties.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!isLoading()) {
            String propName = evt.getPropertyName();
            DmPropertyBase property = this.getDmProperty(propName);
            if (property != null) {

                switch (evt.getPropertyName()) {
                    // Only without dependency and with a non-empty path: records the image change
                    // for undo and, with Fit To Image Size on, resizes to the original image.
                    case "Image To Display":
                        if (this.getDependency() == Dependency.None) {
                            ImageDataType imageToDiaplyValue = (ImageDataType) evt.getNewValue();
                            if (imageToDiaplyValue != null && !imageToDiaplyValue.getImagePath().isEmpty()) {

                                Boolean fitToImageSizeEnabled = (Boolean) this.getPropertyValue("Fit To Image Size");
                                PropertyEdit propertyEdit = new PropertyEdit(property, evt.getOldValue(), imageToDiaplyValue, this);

                                UndoRedoManager.getDefault(this.dmProjekt).addEdit(propertyEdit);
                                if (fitToImageSizeEnabled != null && fitToImageSizeEnabled == true) {
                                    this.setOriginalImageSize(imageToDiaplyValue.getOriginalImageName());
                                }
                            }
                        }
                        break;
                    // Turning day/night on aligns the switch with the project's current mode and
                    // applies the night theme defaults. Turning it off forces the Day Theme and,
                    // outside undo/redo, records the dropped night theme settings as a
                    // DayNightThemeChangeEdit.
                    case "Enable Day/Night Mode": {
                        boolean isEnabled = (boolean) evt.getNewValue();
                        if (isEnabled == true) {
                            String currentDayNightThemeMode = (String) this.getPropertyValue("Day/Night Theme Switch");
                            if (!currentDayNightThemeMode.equals(this.dmProjekt.getCurrentDayNightModeState())) {
                                this.setPropertyValue("Day/Night Theme Switch", this.dmProjekt.getCurrentDayNightModeState());
                            }
                            String nightThemeName = (String) this.getPropertyValue("Night Theme");
                            propertyHandler.setDefaultThemeProperties("Night Theme", nightThemeName, false, true);
                        } else {
                            this.setPropertyValue("Day/Night Theme Switch", "Day Theme");

                            if (!UndoRedoManager.getDefault(this.dmProjekt).isUndoRedoInProgress()) {
                                int nightModeID = this.propertyHandler.getDayNightThemeID("Night Theme");
                                PropertyHandler.ThemePropertyHandler oldThemePropertyHandler = this.propertyHandler.getThemePropertyHandler(nightModeID);
                                DayNightThemeChangeEdit themeEdit = new DayNightThemeChangeEdit(oldThemePropertyHandler, null, this, nightModeID);
                                UndoRedoManager.getDefault(this.dmProjekt).addEdit(themeEdit);
                            }
                        }
                    }
                    break;
                    // Applies the selected theme's defaults when day/night is on, or always for
                    // the Day Theme. The undo manager is inactive meanwhile so the many property
                    // writes are not recorded one by one; images are refreshed only when a
                    // component exists.
                    case "Day/Night Theme Switch": {
                        boolean dayNightModeEnabled = (boolean) this.getPropertyValue("Enable Day/Night Mode");
                        String newThemeMode = evt.getNewValue().toString();

                        if (dayNightModeEnabled || newThemeMode.equals("Day Theme")) {
                            String newTheme = (String) this.getPropertyValue(newThemeMode);
                            UndoRedoManager.getDefault().setActive(false);
                            propertyHandler.setDefaultThemeProperties(newThemeMode, newTheme, true, false);
                            UndoRedoManager.getDefault().setActive(true);

                            if (this.getComponent(false) != null) {
                                this.dmProjekt.getImageList().updateImages(this);
                            }
                        }
                    }
                    break;
                    // A new day theme is recorded as a PropertyEdit and, outside undo/redo, as a
                    // DayNightThemeChangeEdit holding the theme property sets before and after;
                    // the theme is shown only when Day Theme is the active mode. The theme folder
                    // is copied into the project in every case.
                    case "Day Theme": {
                        String currentDayNightThemeMode = (String) this.getPropertyValue("Day/Night Theme Switch");
                        String newTheme = evt.getNewValue().toString();

                        UndoRedoManager.getDefault(this.dmProjekt).addEdit(new PropertyEdit(this.getProperty(evt.getPropertyName()), evt.getOldValue(), evt.getNewValue(), this));

                        if (!UndoRedoManager.getDefault(this.dmProjekt).isUndoRedoInProgress()) {
                            int nightModeID = this.propertyHandler.getDayNightThemeID("Day Theme");
                            PropertyHandler.ThemePropertyHandler oldThemePropertyHandler = this.propertyHandler.getThemePropertyHandler(nightModeID);
                            UndoRedoManager.getDefault().setActive(false);
                            propertyHandler.setDefaultThemeProperties("Day Theme", newTheme, currentDayNightThemeMode.equals(evt.getPropertyName()), false);
                            UndoRedoManager.getDefault().setActive(true);
                            PropertyHandler.ThemePropertyHandler newThemePropertyHandler = this.propertyHandler.getThemePropertyHandler(nightModeID);
                            DayNightThemeChangeEdit themeEdit = new DayNightThemeChangeEdit(oldThemePropertyHandler, newThemePropertyHandler, this, nightModeID);
                            UndoRedoManager.getDefault(this.dmProjekt).addEdit(themeEdit);
                        }
                        
                        this.dmProjekt.copyThemeFolder(newTheme);                        
                    }
                    break;
                    // Same handling as Day Theme, but only while day/night mode is enabled; the
                    // theme folder is copied even when it is disabled.
                    case "Night Theme": {
                        boolean dayNightModeEnabled = (boolean) this.getPropertyValue("Enable Day/Night Mode");
                        String newTheme = evt.getNewValue().toString();
                        
                        if (dayNightModeEnabled) {
                            String currentDayNightThemeMode = (String) this.getPropertyValue("Day/Night Theme Switch");

                            UndoRedoManager.getDefault(this.dmProjekt).addEdit(new PropertyEdit(this.getProperty(evt.getPropertyName()), evt.getOldValue(), evt.getNewValue(), this));
                            
                            if (!UndoRedoManager.getDefault(this.dmProjekt).isUndoRedoInProgress()) {
                                int nightModeID = this.propertyHandler.getDayNightThemeID("Night Theme");
                                PropertyHandler.ThemePropertyHandler oldThemePropertyHandler = this.propertyHandler.getThemePropertyHandler(nightModeID);
                                UndoRedoManager.getDefault().setActive(false);
                                propertyHandler.setDefaultThemeProperties("Night Theme", newTheme, currentDayNightThemeMode.equals(evt.getPropertyName()), false);
                                UndoRedoManager.getDefault().setActive(true);
                                PropertyHandler.ThemePropertyHandler newThemePropertyHandler = this.propertyHandler.getThemePropertyHandler(nightModeID);
                                DayNightThemeChangeEdit themeEdit = new DayNightThemeChangeEdit(oldThemePropertyHandler, newThemePropertyHandler, this, nightModeID);
                                UndoRedoManager.getDefault(this.dmProjekt).addEdit(themeEdit);
                            }
                        }

                        this.dmProjekt.copyThemeFolder(newTheme);                                                
                    }
                    break;
                    // Type 20 with an SVG image only: copies the original SVG to a file whose name
                    // carries the blend color's hex string (an earlier blend suffix is stripped
                    // first), recolors that copy, registers it as an original image and points
                    // Image To Display at a newly scaled instance. IO failures are only logged.
                    case "SVG Blend Color": {
                        if (this.getTypeID() == 20) {
                            try {
                                IImageListHandler imageListHandler = this.dmProjekt.getImageList();
                                ImageDataType imageToDisplay = (ImageDataType) this.getPropertyValue("Image To Display");
                                String src = imageToDisplay.getOriginalImageAbsolutePath();

                                if (src.toLowerCase().endsWith(".svg")) {
                                    Color svgBlendColor = (Color) evt.getNewValue();
                                    String dest = imageToDisplay.getOriginalImageAbsolutePath().replaceFirst("_blendcolor_0x[a-z0-9]*", "");
                                    dest = CommonUtils.getFileNameWithoutExtension(dest) + "_blendcolor_" + CommonUtils.getColorHexString(svgBlendColor) + ".svg";
                                    CopyUtils.copyFile(src, dest, true);
                                    ImageUtils.applyBlendColorToSVGImage(new File(dest), svgBlendColor);

                                    String imagePath = imageListHandler.addOriginalImage(dest, null, svgBlendColor);
                                    WE_Image weImage = imageListHandler.createScaledImage(imagePath, this.ID, this.getSize().width, this.getSize().height, null);
                                    imageToDisplay.setImage(weImage.getImageInstance());
                                    imageToDisplay.setImagePath(CommonUtils.getFileName(dest, true));
                                    imageToDisplay.setProject(this.dmProjekt);
                                    imageToDisplay.setTransparencyColor(null);
                                    imageToDisplay.setOriginalImageName(new File(dest).getName());
                                    this.setPropertyValue("Image To Display", imageToDisplay);
                                }
                            } catch (IOException ex) {
                                SystemUtils.printStackTrace(ex, true);
                            }
                        }
                    }
                    break;
                    // Turning Set As Input off also turns Connect To Encoder off; the inplace
                    // editor choice is then revalidated for the new value.
                    case "Set As Input":
                        boolean newSetAsInput = (boolean) evt.getNewValue();
                        boolean oldSetAsInput = (boolean) evt.getOldValue();

                        if (!newSetAsInput && oldSetAsInput) {
                            this.setPropertyValue("Connect To Encoder", false);
                        }

                        this.checkInplaceEditorProperty(newSetAsInput);
                        break;
                    // Types 17 and 262 stay square: a width change is copied into Height, and
                    // control then falls through into the height branch with the same value.
                    case "Width": {
                        if (this.getTypeID() == 17 || this.getTypeID() == 262) {
                            int newWidth = (int) evt.getNewValue();
                            if (newWidth != this.getSize().height) {
                                this.setPropertyValue("Height", newWidth);
                            }
                        }
                    }
                    // falls through
                    case "Height": {

                        // Square rule in the other direction; comparing with the current size
                        // stops Width and Height from setting each other endlessly.
                        if (this.getTypeID() == 17 || this.getTypeID() == 262) {
                            int newHeight = (int) evt.getNewValue();
                            if (newHeight != this.getSize().width) {
                                this.setPropertyValue("Width", newHeight);
                            }
                        }

                        // A resize of a type 20 object ends Fit To Image Size, unless it came from
                        // setOriginalImageSize.
                        if (this.handleFitToImageSizeEvent && this.typeID == 20) {
                            this.setPropertyValue("Fit To Image Size", false);
                        }

                        // While the mouse is pressed on a widget, images are not rescaled for
                        // every intermediate size; objects with an ID of 0 or less are skipped
                        // too.
                        if (!AbstractStrategyAction.MOUSE_PRESSED_ON_WIDGET) {
                            IImageListHandler imageListHandler = this.dmProjekt.getImageList();
                            if (this.getID() > 0) {
                                imageListHandler.updateImages(this);
                            }
                        }

                        // Image properties re-evaluate their modified state after the size change.
                        DmPropertyBase imageToDisplay = this.getProperty("Image To Display");
                        if (imageToDisplay != null) {
                            imageToDisplay.checkisModified();
                        }

                        DmPropertyBase backgroundImage = this.getProperty("Background Image");
                        if (backgroundImage != null) {
                            backgroundImage.checkisModified();
                        }
                    }
                    break;
                    // Switching it on outside undo/redo resizes to the original of the displayed
                    // scaled image; switching it off changes no size.
                    case "Fit To Image Size":
                        boolean fitImage = (boolean) evt.getNewValue();

                        if (fitImage) { //Scale Image Size while activating fit to Image Size
                            if (!UndoRedoManager.getDefault(this.dmProjekt).isUndoRedoInProgress()) {
                                ImageDataType imageToDisplay = (ImageDataType) this.getPropertyValue("Image To Display");

                                if (imageToDisplay != null && imageToDisplay.getImage() != null) {
                                    WE_Image originalImage = this.dmProjekt.getImageList().getOriginalImageFromScaledName(imageToDisplay.getImagePath());
                                    if (originalImage != null) {
                                        this.setOriginalImageSize(originalImage.getImageName());
                                    }
                                }
                            }
                        }
                        break;
                    // Display Video first reapplies the ISOBUS rules and then falls through into
                    // the camera handling shared with Video Camera.
                    case "Display Video":
                        this.applyISOBUSConstraints();
                    case "Video Camera": {
                        ArrayList<Integer> usedCameras = this.getUsedCamerasOnPage();                        
                        switch (evt.getPropertyName()) {
                            case "Video Camera":
                                // A valid camera sets Video Type 1 for digital, enabling Stream
                                // Type and then UDP Port or RTSP URL by its displayed text, or 0
                                // for analog with all stream properties disabled.
                                int cameraNumber = (int) evt.getNewValue();
                                boolean validCombination = isCameraCombinationValid(usedCameras, cameraNumber);
                                if (validCombination) {
                                    DmCameraObjectInfo camera = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo().getCameraObjectInfo(cameraNumber);
                                    switch (camera.getCameraType()) {
                                        case "Digital":
                                            this.getProperty("Video Type").setValue(1);
                                            DmPropertyBase streamTypeProp = this.getProperty("Stream Type");
                                            if (null != streamTypeProp) {
                                                streamTypeProp.setState(true);

                                                if (streamTypeProp.getFaceValue().contains("UDP")) {
                                                    this.getProperty("UDP Port").setState(true);
                                                    this.getProperty("RTSP URL").setState(false);
                                                } else if (streamTypeProp.getFaceValue().contains("RTSP")) {
                                                    this.getProperty("UDP Port").setState(false);
                                                    this.getProperty("RTSP URL").setState(true);
                                                } else {
                                                    this.getProperty("UDP Port").setState(false);
                                                    this.getProperty("RTSP URL").setState(false);
                                                }
                                            }
                                            break;
                                        case "Analog":
                                            this.getProperty("Video Type").setValue(0);
                                            this.getProperty("Stream Type").setState(false);
                                            this.getProperty("UDP Port").setState(false);
                                            this.getProperty("RTSP URL").setState(false);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    // Invalid choice: after the message, the old camera is
                                    // restored while fewer cameras are in use than the combined
                                    // parallel limit; otherwise video is switched off. Example:
                                    // limits of 1 analog plus 1 digital with 2 cameras in use set
                                    // Display Video to 0.
                                    JOptionPane.showMessageDialog(this.dmProjekt.getMainFrame(), BUNDLE.getString("CAMERA_INVALID"), BUNDLE.getString("CAMERA_INVALID_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                                    int parallelAnalogCameras = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo().getParallelAnalog();
                                    int parallelDigitalCameras = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getCamerainfo().getParallelDigital();
                                    if (usedCameras.size() < (parallelAnalogCameras + parallelDigitalCameras)) {
                                        this.setPropertyValue("Video Camera", evt.getOldValue());
                                    } else {
                                        this.setPropertyValue("Display Video", 0);
                                    }
                                }
                                break;
                            // Turning video on from 0 picks the first valid camera, or shows the
                            // message and turns video off again when none fits.
                            case "Display Video": {
                                int oldCamera = (int) evt.getOldValue();
                                if (oldCamera == 0) {
                                    int validCamera = findValidCameraCombination(usedCameras);
                                    if (validCamera != -1) {
                                        this.setPropertyValue("Video Camera", validCamera);
                                    } else {
                                        JOptionPane.showMessageDialog(this.dmProjekt.getMainFrame(), BUNDLE.getString("CAMERA_INVALID"), BUNDLE.getString("CAMERA_INVALID_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                                        this.setPropertyValue("Display Video", 0);
                                    }
                                }
                            }       break;
                            default:
                                break;
                        }   break;
                    }

                    // UDP Port is enabled for a UDP stream type and RTSP URL for an RTSP one,
                    // neither otherwise; matching is by substring of the displayed value.
                    case "Stream Type":
                        DmPropertyBase streamTypeProp = this.getProperty("Stream Type");
                        if (null != streamTypeProp) {
                            if (streamTypeProp.getFaceValue().contains("UDP")) {
                                this.getProperty("UDP Port").setState(true);
                                this.getProperty("RTSP URL").setState(false);
                            } else if (streamTypeProp.getFaceValue().contains("RTSP")) {
                                this.getProperty("UDP Port").setState(false);
                                this.getProperty("RTSP URL").setState(true);
                            } else {
                                this.getProperty("UDP Port").setState(false);
                                this.getProperty("RTSP URL").setState(false);
                            }
                        }
                        break;
                    // Updates the page's encoder object; see setConnectToEncoder.
                    case "Connect To Encoder":
                        boolean connectToEncoder = (boolean) evt.getNewValue();
                        this.setConnectToEncoder(connectToEncoder);
                        break;
                    // For type 262 the end angle follows the start angle by a fixed offset per sub
                    // type: 270, 180 or 90 degrees modulo 360. Example: sub type 0 with start 100
                    // gives end (100 + 270) % 360 = 10. Other sub types and types are left alone.
                    case "Start Angle":
                        switch (this.typeID) {
                            case 262:
                                switch (this.subTypeID) {
                                    case 0:
                                        this.setPropertyValue("End Angle", (((int) evt.getNewValue() + 270) % 360));
                                        break;
                                    case 1:
                                        this.setPropertyValue("End Angle", (((int) evt.getNewValue() + 180) % 360));
                                        break;
                                    case 2:
                                        this.setPropertyValue("End Angle", (((int) evt.getNewValue() + 90) % 360));
                                        break;
                                }
                                break;
                        }
                        break;
                    case "Line Orientation":
                        Integer lineOrientation = (int) evt.getNewValue();

                        if (lineOrientation == 0) { //Horizontal Line
                            if (this.getSize().width == 1) {
                                this.setPropertyValue("Width", this.getSize().height);
                            }
                            this.setPropertyValue("Height", 1);
                        } else if (lineOrientation == 1) { //Vertical Line
                            if (this.getSize().height == 1) {
                                this.setPropertyValue("Height", this.getSize().width);
                            }
                            this.setPropertyValue("Width", 1);
                        } else {
                            if (this.getSize().width == 1) {
                                this.setPropertyValue("Width", this.getSize().height);
                            } else if (this.getSize().height == 1) {
                                this.setPropertyValue("Height", this.getSize().width);
                            }
                        }
                        break;
                    // For type 20, Fit To Image Size is available only while the dependency is
                    // None.
                    case "Dependency": {
                        String newDependency = (String) evt.getNewValue();
                        if (this.getTypeID() == 20) {
                            setFitToImageProperty(Dependency.valueOf(newDependency) == Dependency.None);
                        }

                    }
                    break;
                }

                // Image path changes are handled here only for objects that no object refers to.
                if (this.getReferringObjects().isEmpty() && property.getDataType() != null && property.getDataType().equals("ImagePath")) {
                    this.updateImagePath(property, evt.getNewValue(), evt.getOldValue());
                }

                // Keeps the component's Swing name equal to the Name property.
                if (evt.getPropertyName().equals("Name") && this.component != null) {
                    this.component.setName(evt.getNewValue().toString());
                }
            } else {
                // Not an ordinary property: an event property change moves this object's
                // registration from the old action's variable to the new one, then refreshes
                // warnings.
                XMLEventProperty eventProperty = this.getDmEventProperty(propName);
                if (eventProperty != null) {
                    XMLEventActionMap eventActionMap = (XMLEventActionMap) evt.getNewValue();
                    if (eventActionMap != null) {
                        XMLAction xmlAction = eventActionMap.getXMLAction();
                        if (xmlAction != null) {
                            DmPropertyBase actionProperty = xmlAction.getDmProperty("Variable");
                            if (actionProperty != null) {
                                VariableType xmlVariabletype = (VariableType) actionProperty.getValue();
                                if (xmlVariabletype != null) {
                                    //Remove this object as referrer of the old Variable
                                    removeOldVariableFromAction(evt);
                                    //Here we set the New Refered Object
                                    Variable var = xmlVariabletype.getVariable();
                                    if (var != null) {
                                        var.addReferringObject(this);
                                    }
                                } else {
                                    removeOldVariableFromAction(evt);
                                }
                            } else {
                                removeOldVariableFromAction(evt);
                            }                            
                        } else {
                            removeOldVariableFromAction(evt);
                        }
                    } else {
                        removeOldVariableFromAction(evt);
                    }

                    checkHasWarning();
                }
            }

            // Location changes do not trigger modified checks; other changes recompute this object
            // and then its parent, or all referring objects when it is referenced.
            if (!isLoading()) {
                if (!evt.getPropertyName().equals("X Location") && !evt.getPropertyName().equals("Y Location")) {
                    this.checkIsModified();
                    if (this.referringObjectsList.isEmpty()) {
                        this.getParent().checkIsModified();
                    } else {
                        for (ContainerObject references : referringObjectsList) {
                            references.checkIsModified();
                        }
                    }
                }
                this.checkHasWarning();
            }

            // Re-fires to listeners registered on this object. Pages also record a PropertyEdit
            // for every change except location.
            if (propChangeSupport != null) {
                if (this.getProperty(evt.getPropertyName()) != null) { //Normal Property
                    propChangeSupport.firePropertyChange(evt);
                    if (Types.isPage(this.typeID) && !evt.getPropertyName().equals("Y Location") && !evt.getPropertyName().equals("X Location")) { //For Save Edit--> Do not include X and Y Position
                        PropertyEdit propEdit = new PropertyEdit(this.getDmProperty(evt.getPropertyName()), evt.getOldValue(), evt.getNewValue(), this);
                        UndoRedoManager.getDefault(this.dmProjekt).addEdit(propEdit);
                    }
                } else if (this.getDmEventProperty(evt.getPropertyName()) != null) { //Event Property
                    propChangeSupport.firePropertyChange(evt);
                    if (Types.isPage(this.typeID) && !evt.getPropertyName().equals("Y Location") && !evt.getPropertyName().equals("X Location")) { //For Save Edit--> Do not include X and Y Position
                        PropertyEdit propEdit = new PropertyEdit(this.getDmEventProperty(evt.getPropertyName()), evt.getOldValue(), evt.getNewValue(), this);
                        UndoRedoManager.getDefault(this.dmProjekt).addEdit(propEdit);
                    }
                }
            }

            // Theme copies are updated with loading on so the writes do not re-enter this handler.
            DmPropertyBase updatedProperty = this.propertyHandler.getProperty(evt.getPropertyName());
            if (updatedProperty != null && updatedProperty.isThemeDependent()) {
                this.setLoading(true);
                propertyHandler.updateThemeProperty(evt.getPropertyName());
                this.setLoading(false);
            }
        }
    }

    /**
     * Walks the old event action map down to its Variable property and removes this object as
     * referrer of that variable; any missing link ends the walk quietly.
     */
    private void removeOldVariableFromAction(PropertyChangeEvent evt) {
        XMLEventActionMap oldEventActionMap = (XMLEventActionMap) evt.getOldValue();
        if (oldEventActionMap != null) {
            XMLAction oldXmlAction = oldEventActionMap.getXMLAction();
            if (oldXmlAction != null) {
                DmPropertyBase oldActionProperty = oldXmlAction.getDmProperty("Variable");
                if (oldActionProperty != null) {
                    VariableType oldXmlVariabletype = (VariableType) oldActionProperty.getValue();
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

    /**
     * Records the path change for undo and lets the image list replace the old image with the new
     * one.
     */
    public void updateImagePath(DmPropertyBase imageProperty, Object newValue, Object oldValue) {
        if (imageProperty != null && imageProperty.getDataType().equals("ImagePath") && imageProperty.getDataType().equals("ImagePath")) {

            PropertyEdit propEdit = new PropertyEdit(imageProperty, oldValue, newValue, this);
            UndoRedoManager.getDefault(this.dmProjekt).addEdit(propEdit);

            this.dmProjekt.getImageList().updateImage(this, (DmImageProperty) imageProperty, oldValue);
        }
    }

    /**
     * Detaches every vetoable listener from every shown property; properties that are not shown
     * keep theirs.
     */
    public void removeAllVetoableChangeListeners() {

        for (DmPropertyBase dmProperty : this.getAllDmProperties()) {

            VetoableChangeSupport vetoableChngSupport = dmProperty.getVetoableChangeSupport();

            for (VetoableChangeListener vetoableChangeListener : vetoableChngSupport.getVetoableChangeListeners()) {
                vetoableChngSupport.removeVetoableChangeListener(vetoableChangeListener);
            }
        }
    }

    /**
     * A null listener is ignored. A null or empty name registers for all properties, otherwise for
     * that name only; the support is recreated if cleanUp dropped it.
     */
    public void addPropertyChangeListener(String propName, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (propChangeSupport == null) {
            propChangeSupport = new PropertyChangeSupport(this);
        }
        if ((propName == null) || (propName.isEmpty())) {
            propChangeSupport.addPropertyChangeListener(listener);
        } else {
            propChangeSupport.addPropertyChangeListener(propName, listener);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener("", listener);
    }

    /**
     * Unlike removePropertyChangeListener it has no null checks, so it needs propChangeSupport,
     * which cleanUp sets to null.
     */
    public void removeDmPropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if ((listener == null) || (propChangeSupport == null)) {
            return;
        }
        propChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Creates the list lazily; duplicates are not filtered, so a listener added twice is called
     * twice.
     */
    public void addNodeNotifyListener(NodeNotifyListener listener) {
        if (listener == null) {
            return;
        }
        if (nodeNotifyListeners == null) {
            nodeNotifyListeners = new ArrayList<>();
        }
        nodeNotifyListeners.add(listener);
    }

    public void removeNodeNotifyListener(NodeNotifyListener listener) {
        if ((listener == null) || (nodeNotifyListeners == null)) {
            return;
        }

        nodeNotifyListeners.remove(listener);
    }

    @Override
    public void removeAllNodeNotifyListeners() {
        if (nodeNotifyListeners == null) {
            return;
        }

        nodeNotifyListeners.clear();
    }

    /**
     * Asks each node listener to refresh its property sheet; the index loop runs over the live
     * list.
     */
    public void fireNodeNotifyListeners() {
        if (nodeNotifyListeners != null) {
            for (int index = 0; index < nodeNotifyListeners.size(); index++) {
                NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(index);
                nodeNotifyListener.refreshProperties();
            }
        }
    }

    /**
     * Asks each node listener to refresh its display name, for example after a warning change.
     */
    public void fireNodeNotifyListenersForUpdatingName() {
        if (nodeNotifyListeners != null) {
            for (int index = 0; index < nodeNotifyListeners.size(); index++) {
                NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(index);
                nodeNotifyListener.refreshDisplayName();
            }
        }
    }

    /**
     * Tells node listeners that the children changed, so tree nodes rebuild their child lists.
     */
    @Override
    public void fireChildrenChanged() {
        if (nodeNotifyListeners != null) {
            for (int index = 0; index < nodeNotifyListeners.size(); index++) {
                NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(index);
                nodeNotifyListener.childrenChanged();
            }
        }
    }

    /**
     * Same notification as fireNodeNotifyListeners.
     */
    @Override
    public void firePropertiesChanged() {
        if (nodeNotifyListeners != null) {
            for (int index = 0; index < nodeNotifyListeners.size(); index++) {
                NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(index);
                nodeNotifyListener.refreshProperties();
            }
        }
    }

    /**
     * Skipped when the project has no Use ISOBUS Application value. It first checks every Variable
     * reference property for a missing variable, then applies ISOBUS rules: type 261 gets an
     * ISOBUS warning while ISOBUS is used and loses it otherwise; types 256 and 1 get it on
     * Display Video only while ISOBUS is used and video is on.
     */
    public void applyISOBUSConstraints() {
        Object o = this.dmProjekt.getDmProjectProperties().getDmISOBUSProperties().getPropertyValue("Use ISOBUS Application");
        if(o != null){
            boolean isISOBUSPlatformUsed = (Boolean) this.dmProjekt.getDmProjectProperties().getDmISOBUSProperties().getPropertyValue("Use ISOBUS Application");
            ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/projekt/projektProperties/GUI/Bundle");
        
            ArrayList<DmPropertyBase> variableRefProperties = this.getAllProperties("Variable");
            for (DmPropertyBase varReferenceProperty : variableRefProperties) {
                if (varReferenceProperty instanceof DmVariableReferenceProperty) {
                    DmVariableReferenceProperty refProperty = (DmVariableReferenceProperty) varReferenceProperty;
                    VariableType varType = (VariableType) refProperty.getValue();
                    if (varType != null) {
                        // A missing variable sets MissingObject on both property and object; a
                        // found one clears both and recomputes the object's warning from all
                        // sources.
                        boolean hasWarning = varType.checkWarning(this.dmProjekt.getCommManager().getVariableHandler());
                        if (hasWarning) {
                            refProperty.setWarningType(BaseObject.WarningType.MissingObject);
                            refProperty.setWarningDisplayMessage("Referenced Variable does not exist!");
                            this.setWarningType(BaseObject.WarningType.MissingObject);
                            this.setWarningDisplayMessage("Referenced Variable does not exist!");
                        } else {
                            this.setWarningType(BaseObject.WarningType.None);
                            refProperty.setWarningType(BaseObject.WarningType.None);
                            this.checkHasWarning();
                        }
                    }
                }
            }

            if (this.getTypeID() == 261) {
                if (isISOBUSPlatformUsed) {
                    this.setWarningDisplayMessage(bundle.getString("ISOBUS_OBJECT_NOT_SUPPORTED"));
                    this.setWarningType(BaseObject.WarningType.ISOBUS);
                    this.fireNodeNotifyListenersForUpdatingName();
                } else {
                    if (this.getWarningType() == BaseObject.WarningType.ISOBUS) {
                        this.setWarningDisplayMessage("");
                        this.setWarningType(BaseObject.WarningType.None);
                    }
                    this.fireNodeNotifyListenersForUpdatingName();
                }
            } else if (this.getTypeID() == 256 || this.getTypeID() == 1) {
                DmPropertyBase displayVideoProperty = this.getDmProperty("Display Video");
                Integer displayVideoValue = (Integer) displayVideoProperty.getValue();

                if (isISOBUSPlatformUsed) {
                    if (displayVideoValue != 0) {
                        displayVideoProperty.setWarningDisplayMessage(bundle.getString("ISOBUS_VIDEO_NOT_SUPPORTED"));
                        displayVideoProperty.setWarningType(BaseObject.WarningType.ISOBUS);
                        this.setWarningType(BaseObject.WarningType.ISOBUS);
                        displayVideoProperty.checkisModified();
                    } else if (this.getWarningType() == BaseObject.WarningType.ISOBUS) {
                        displayVideoProperty.setWarningDisplayMessage("");
                        displayVideoProperty.setWarningType(BaseObject.WarningType.None);
                        this.setWarningType(BaseObject.WarningType.None);
                        displayVideoProperty.checkisModified();
                    }
                } else if (this.getWarningType() == BaseObject.WarningType.ISOBUS) {
                    displayVideoProperty.setWarningDisplayMessage("");
                    displayVideoProperty.setWarningType(BaseObject.WarningType.None);
                    this.setWarningType(BaseObject.WarningType.None);
                    displayVideoProperty.checkisModified();
                }
            }
        }
    }

    /**
     * Null when the Name property is missing.
     */
    @Override
    public String getName() {
        DmPropertyBase nameProperty = this.getDmProperty("Name");

        if (nameProperty != null) {
            return (String) nameProperty.getValue();
        }

        return null;
    }

    /**
     * Writes through the Name property, so propertyChange also renames the component when not
     * loading.
     */
    public void setName(String newName) {
        DmPropertyBase nameProperty = this.getDmProperty("Name");

        if (nameProperty != null) {
            nameProperty.setValue(newName);
        }
    }

    /**
     * Example: name "Frame 3" with ID 1200 gives "Frame 3 [1200]".
     */
    public String getDisplayName() {
        return this.getName() + " [" + getID() + "]";
    }

    /**
     * Live view of the map's values, not a copy.
     */
    @Override
    public Collection<XMLEventProperty> getAllEventProperties() {
        if (this.dmEventProperties != null) {
            return this.dmEventProperties.values();
        }

        return null;
    }

    public LinkedHashMap<String, XMLEventProperty> getAllEventPropertiesMap() {
        return this.dmEventProperties;
    }

    /**
     * Events whose assigned action has exactly this name; events without a value or action are
     * skipped.
     */
    public ArrayList<XMLEventProperty> getEventPropertyForAction(String actionName) {
        ArrayList<XMLEventProperty> eventsWithAction = new ArrayList<>();

        if (this.dmEventProperties != null) {
            for (XMLEventProperty eventProperty : this.dmEventProperties.values()) {
                Object val = eventProperty.getValue();
                if (val != null) {
                    XMLEventActionMap xmlEventActionMap = (XMLEventActionMap) val;

                    XMLAction xmlAction = xmlEventActionMap.getXMLAction();
                    if (xmlAction != null) {
                        if (xmlAction.getName().equals(actionName)) {
                            eventsWithAction.add(eventProperty);
                        }
                    }
                }
            }
        }

        return eventsWithAction;
    }

    /**
     * Same search as getEventPropertyForAction, returning the action maps instead of the events.
     */
    public ArrayList<XMLEventActionMap> getEventActionMapForAction(String actionName) {
        ArrayList<XMLEventActionMap> eventsWithAction = new ArrayList<>();

        if (this.dmEventProperties != null) {
            for (XMLEventProperty eventProperty : this.dmEventProperties.values()) {
                Object val = eventProperty.getValue();
                if (val != null) {
                    XMLEventActionMap xmlEventActionMap = (XMLEventActionMap) val;

                    XMLAction xmlAction = xmlEventActionMap.getXMLAction();
                    if (xmlAction != null) {
                        if (xmlAction.getName().equals(actionName)) {
                            eventsWithAction.add(xmlEventActionMap);
                        }
                    }
                }
            }
        }

        return eventsWithAction;
    }

    /**
     * Jump To Page events whose Jump To value equals the given page ID.
     */
    public ArrayList<XMLEventProperty> getJumpToPageEventsForValue(int jumpToPageID) {
        ArrayList<XMLEventProperty> jumpToPageEvents = this.getEventPropertyForAction("Jump To Page");
        ArrayList<XMLEventProperty> jumpToPageEventsForID = new ArrayList<>();

        for (XMLEventProperty eventProperty : jumpToPageEvents) {
            XMLEventActionMap eventActionMap = eventProperty.getValue();
            if (eventActionMap.getXMLAction() != null) {
                Object value = eventActionMap.getXMLAction().getPropertyValue("Jump To");

                if (value != null) {
                    if (((Integer) value) == jumpToPageID) {
                        jumpToPageEventsForID.add(eventProperty);
                    }
                }
            }
        }

        return jumpToPageEventsForID;
    }

    /**
     * Clears, by setting null, every Jump To Page event that targets the given page ID.
     */
    public void removeJumpToPageEventsForValue(int jumpToPageID) {
        ArrayList<XMLEventProperty> jumpToPageEvents = this.getEventPropertyForAction("Jump To Page");

        for (XMLEventProperty eventProperty : jumpToPageEvents) {
            XMLEventActionMap eventActionMap = eventProperty.getValue();
            if (eventActionMap.getXMLAction() != null) {
                Object value = eventActionMap.getXMLAction().getPropertyValue("Jump To");

                if (value != null) {
                    if (((Integer) value) == jumpToPageID) {
                        eventProperty.setValue(null);
                    }
                }
            }
        }
    }

    /**
     * Clearing the value removes the action; returns true unless the event is null.
     */
    public boolean deleteAction(XMLEventProperty eventProperty) {
        boolean deleteOK = false;

        if (eventProperty != null) {
            eventProperty.setValue(null);
            deleteOK = true;
        }

        return deleteOK;
    }

    @Override
    public XMLEventProperty getDmEventProperty(String eventPropertyName) {
        if (this.dmEventProperties != null) {
            return this.dmEventProperties.get(eventPropertyName);
        }

        return null;
    }

    /**
     * Sets the state of every event property at once.
     */
    public void setEventProgrammingState(boolean state) {
        for (XMLEventProperty eventProperty : this.dmEventProperties.values()) {
            eventProperty.setState(state);
        }
    }

    /**
     * Property sheet built from the shown properties, plus an events set when the template
     * supports events.
     */
    @Override
    public Sheet createSheet() {
        Sheet sheet = DmPropertyBase.createPropertySheet(this.getAllDmProperties());

        if (this.supportsEvents()) {
            Sheet.Set eventsSet = XMLEventProperty.createEventsSet(this.dmEventProperties);
            sheet.put(eventsSet);
        }

        return sheet;
    }

    public boolean supportsEvents() {
        return this.dmPropertyTemplate.supportsEvents();
    }

    @Override
    public DmPropertyTemplate getDmPropertyTemplate() {
        return dmPropertyTemplate;
    }

    /**
     * Creates the list lazily and ignores an object that is already registered.
     */
    public void addReferringObjects(ContainerObject newRefereringObject) {
        if (referringObjectsList == null) {
            referringObjectsList = new ArrayList<>();
        }

        if (!referringObjectsList.contains(newRefereringObject)) {
            this.referringObjectsList.add(newRefereringObject);
        }
    }

    public ArrayList<ContainerObject> getReferringObjects() {
        return referringObjectsList;
    }

    /**
     * Removes the object and marks it deleted in the find-usage results; the removal itself also
     * runs for null.
     */
    public void removeReferringObjects(ContainerObject newRefereringObject) {
        if (referringObjectsList == null) {
            return;
        }

        this.referringObjectsList.remove(newRefereringObject);
        if (newRefereringObject != null) {
            SearchManager.getInstance().getFindUsageObjects().markAsDeleted(newRefereringObject, true);
        }
    }

    public boolean hasReferringObjects() {
        return (referringObjectsList != null && !referringObjectsList.isEmpty());
    }

    /**
     * Searches direct children only, by ID; null when no child matches.
     */
    @Override
    public ContainerObject getObject(int objectID) {
        ContainerObject objToGet = null;
        for (ContainerObject obj : this.getAllObjects()) {
            if (obj.getID() == objectID) {
                objToGet = obj;
                break;
            }
        }
        return objToGet;
    }

    @Override
    public Collection<ContainerObject> getAllObjects() {
        return childObjects != null ? childObjects : new ArrayList<>();
    }

    /**
     * Template icon, replaced by the encoder tree icon while Connect To Encoder is true.
     */
    @Override
    public Image getIcon(int type) {
        Image icon = this.dmPropertyTemplate.getIcon();

        DmPropertyBase connectedToEncoder = getDmProperty("Connect To Encoder");
        
        if (connectedToEncoder != null && (boolean) connectedToEncoder.getValue()) {
            icon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Encoder);
        }

        return icon;
    }

    /**
     * Always the template icon, without the encoder variant.
     */
    public Image getOpenedIcon(int type) {
        return this.dmPropertyTemplate.getIcon();
    }

    /**
     * Index of the child by identity; if it is absent the loop runs out and the result equals the
     * child count, not -1.
     */
    @Override
    public int getChildZorder(ContainerObject child) {
        int index = -1;

        for (index = 0; index < this.childObjects.size(); index++) {
            ContainerObject dmObjectReference = this.childObjects.get(index);
            if (dmObjectReference == child) {
                break;
            }
        }
        return index;
    }

    /**
     * Moves a child to zOrder and records an ObjectZOrderEdit first. 0 moves it to the front, -1
     * to the end, and any index at or beyond the child count is ignored. Examples with [A, B, C,
     * D]: A to 1 swaps to [B, A, C, D]; A to 3 removes and reinserts to [B, C, D, A].
     */
    @Override
    public void setChildZorder(ContainerObject child, int zOrder) {
        if(zOrder >= this.childObjects.size()){
            return;
        }
        
        boolean existsChild = childObjects.contains(child);

        if (existsChild) {
            int oldZOrderIndex = childObjects.indexOf(child);
            ObjectZOrderEdit changeZOrderEdit = new ObjectZOrderEdit(oldZOrderIndex, zOrder, child, this);
            UndoRedoManager.getDefault(this.dmProjekt).addEdit(changeZOrderEdit);

            //to the front (0) or to the end (-1)
            if (zOrder == -1 || zOrder == 0) {
                childObjects.remove(child);

                if (zOrder == 0) {
                    childObjects.add(0, child);
                } else {
                    childObjects.add(child);
                }

                fireChildrenChanged();
            } else {
                int oldIndex = childObjects.indexOf(child);

                if (zOrder < oldIndex) {
                    childObjects.remove(child);
                    childObjects.add(zOrder, child);
                    fireChildrenChanged();
                } else if (zOrder > oldIndex) {
                    // After the removal the list is one shorter, so inserting at zOrder puts the
                    // child at that final index; a one-step move is a plain swap.
                    if (zOrder - oldIndex >= 2) {
                        childObjects.remove(child);
                        childObjects.add(zOrder, child);
                    } else {
                        Collections.swap(childObjects, oldIndex, zOrder);
                    }
                    fireChildrenChanged();
                }
            }
            // Reordering can change the modified state, because checkChildrenModified compares IDs
            // by position.
            this.checkIsModified();
        }
    }

    /**
     * check if current object (objectToAdd) may be a InputObject Disable
     * SetAsInput Property objectToAdd is not a InputObject
     *
     * @param objectToAdd
     */
    protected void checkForInputObjects(ContainerObject objectToAdd) {
        // Set As Input is cleared and disabled on the added object when the page already has
        // another encoder object or the template disallows input objects; otherwise it is enabled.
        // Objects outside a page are left unchanged.
        DmPropertyBase setInputProperty = objectToAdd.getDmProperty("Set As Input");
        if (setInputProperty != null) {
            DmAbstractPage page = this.getParentPage();

            if (page != null) {
                int connectToEncoderID = page.getConnectedToEncoderDDOID();
                if ((connectToEncoderID != -1 && connectToEncoderID != objectToAdd.getID()) || !dmPropertyTemplate.allowInputObjects()) {
                    setInputProperty.setValue(false);
                    setInputProperty.setState(false);
                } else {
                    setInputProperty.setState(true);
                }
            }
        }
    }

    /**
     * -1 when the object is not a child.
     */
    public int getIndexOf(ContainerObject objectToAdd) {
        return childObjects.indexOf(objectToAdd);
    }

    /**
     * Removes at index with an undo edit, then adds newChild at the same index through addObject,
     * which records its own add edit. Out-of-range indexes do nothing and return false.
     */
    public boolean replaceChild(int index, ContainerObject newChild) {
        boolean replaceOK = false;

        if (index >= 0 && index <= (childObjects.size() - 1)) {
            ContainerObject objectToRemove = childObjects.remove(index);
            AddRemoveEdit removeEdit = new AddRemoveEdit(this, objectToRemove, index, AddRemoveEdit.Type.Remove);
            UndoRedoManager.getDefault(this.dmProjekt).addEdit(removeEdit);

            replaceOK = this.addObject(index, newChild);
        }

        return replaceOK;
    }

    /**
     * Finds oldObject by equals and replaces it at the same position.
     */
    public boolean replaceChild(ContainerObject oldObject, ContainerObject newObject) {
        boolean replaceOK = false;
        int index = this.childObjects.indexOf(oldObject);

        if (index >= 0) {
            replaceOK = replaceChild(index, newObject);
        }

        return replaceOK;
    }

    /**
     * Inserts at index with notification and an undo edit.
     */
    @Override
    public boolean addObject(int index, ContainerObject objectToAdd) {
        return this.addObjectToList(index, objectToAdd, true);
    }

    /**
     * Appends with notification and an undo edit.
     */
    @Override
    public boolean addObject(ContainerObject objectToAdd) {
        return this.addObjectToList(-1, objectToAdd, true);
    }

    /**
     * The undo edit is still recorded; only the children-changed notification is optional.
     */
    @Override
    public boolean addObject(ContainerObject objectToAdd, boolean fireChildrenChanged) {
        return addObjectToList(-1, objectToAdd, fireChildrenChanged, true);
    }

    /**
     * add the given object to the child list
     *
     * @param index if it is -1 ddo is at the end of list
     * @param objectToAdd
     * @param fireChildrenChanged notify the node listeners about the changed children
     * @return true if the object was added
     */
    protected boolean addObjectToList(int index, ContainerObject objectToAdd, boolean fireChildrenChanged) {
        return addObjectToList(index, objectToAdd, fireChildrenChanged, true);
    }

    /**
     * Adds a child that is not already present, at index or at the end for -1 or an index past the
     * end; a duplicate returns false. Input-object rules are applied first. Unless loading,
     * listeners are notified and the modified state is recomputed for this object and its
     * references.
     */
    protected boolean addObjectToList(int index, ContainerObject objectToAdd, boolean fireChildrenChanged, boolean createUndoEdit) {
        boolean added = false;
        boolean exists = childObjects.contains(objectToAdd);

        if (!exists) {
            checkForInputObjects(objectToAdd);

            if (index == -1 || index > childObjects.size()) {
                this.childObjects.add(objectToAdd);
            } else {
                this.childObjects.add(index, objectToAdd);
            }

            if (createUndoEdit) {
                UndoRedoManager manager = UndoRedoManager.getDefault(this.dmProjekt);
                manager.addEdit(new AddRemoveEdit(this, objectToAdd, index, AddRemoveEdit.Type.Add));
            }

            if (!this.isLoading()) { //only in edit mode
                if (fireChildrenChanged) {
                    this.fireChildrenChanged();
                }

                this.checkIsModified();
                for (ContainerObject references : referringObjectsList) {
                    references.checkIsModified();
                }

            }
            added = true;
        }
        return added;
    }

    /**
     * Removes the last child first, each through removeObject with an undo edit, until the list is
     * empty.
     */
    private void removeAllChildren() {
        while (!childObjects.isEmpty()) {
            this.removeObject(childObjects.get(childObjects.size() - 1));
        }

        this.fireChildrenChanged();
    }

    /**
     * Detaches through the parent, which records the removal.
     */
    @Override
    public void remove() {
        if (this.parent != null) {
            this.parent.removeObject(this);
        }
    }

    /**
     * Adds without an undo edit; the children-changed notification still fires.
     */
    @Override
    public boolean addChild(int childIndex, ContainerObject objtToAdd) {
        return addObjectToList(childIndex, objtToAdd, true, false);
    }

    /**
     * Removes without an undo edit and without clearing the child's hierarchy.
     */
    @Override
    public boolean removeChild(ContainerObject childToRemove) {
        ContainerObject objToRemove = removeObject(childToRemove, false);
        return (objToRemove != null);
    }

    @Override
    public ContainerObject removeObject(ContainerObject objToRemove) {
        return removeObject(objToRemove, true);
    }

    /**
     * Removes a child and, when recording undo, also calls clearObjectHierarchy on it so it drops
     * this container as referrer and is destroyed once nothing refers to it. Notifications and
     * modified checks follow; null is returned when the child was not present.
     */
    private ContainerObject removeObject(ContainerObject objToRemove, boolean createUndoEdit) {
        ContainerObject removedObject = objToRemove;
        int index = this.childObjects.indexOf(objToRemove);

        boolean removed = this.childObjects.remove(objToRemove);

        if (!removed) {
            removedObject = null;
        } else {
            if (createUndoEdit) {
                AddRemoveEdit removeEdit = new AddRemoveEdit(this, objToRemove, index, AddRemoveEdit.Type.Remove);
                UndoRedoManager.getDefault(this.dmProjekt).addEdit(removeEdit);

                removedObject.clearObjectHierarchy(this);
            }
            this.fireChildrenChanged();
            this.checkIsModified();
            for (ContainerObject references : referringObjectsList) {
                references.checkIsModified();
            }
        }
        return removedObject;
    }

    /**
     * Releases an object: pages first clean their data mask and, for DmPage, function keys and
     * encoders; then each reference and the tree node are cleaned. Afterwards children, listeners,
     * property handler, events and parent are null, so the object must not be used any more.
     */
    public void cleanUp() {
        if (this instanceof DmAbstractPage) {
            DmAbstractPage dmAbstractPage = (DmAbstractPage) this;
            dmAbstractPage.getDmDataMask().cleanUp();

            if (dmAbstractPage instanceof DmPage) {
                DmPage dmPage = (DmPage) dmAbstractPage;

                for (DmFunctionkey f : dmPage.getDmFunctionkeyMap().values()) {
                    f.cleanUp();
                }

                for (DmFunctionkey f : dmPage.getDmEncoders().values()) {
                    f.cleanUp();
                }
            }
        }

        // Every referring object is cast to Reference here.
        for (ContainerObject currentReferringObject : this.getReferringObjects()) {
            Reference currentReference = (Reference) currentReferringObject;
            currentReference.cleanUp();
        }

        if (this.treeNode != null) {
            this.treeNode.cleanUp();
            treeNode = null;
        }

        childObjects = null;
        nodeNotifyListeners = null;
        propChangeSupport = null;

        this.propertyHandler = null;
        this.dmEventProperties = null;

        this.parent = null;
    }

    /**
     * Drops referringObject as referrer; only when no references remain are the children removed,
     * each with undo and the same clearing, and the object destroyed.
     */
    @Override
    public void clearObjectHierarchy(ContainerObject referringObject) {
        removeReferringObjects(referringObject);

        if (!hasReferringObjects()) {
            while (!childObjects.isEmpty()) {
                ContainerObject childObject = childObjects.get(childObjects.size() - 1);
                this.removeObject(childObject);
            }

            destroy();
        }
    }

    /**
     * Unregisters from all variables, releases the page's encoder slot if this object holds it,
     * removes the object from the project pool by ID and detaches tree listeners.
     */
    protected void destroy() {
        deleteReferingObjectOfVariables();

        DmPropertyBase connectToEncoderProperty = getProperty("Connect To Encoder");
        if (connectToEncoderProperty != null) {
            boolean connectToEncoder = (boolean) this.getPropertyValue("Connect To Encoder");

            if (connectToEncoder == true) {
                setConnectToEncoder(!connectToEncoder);
            }
        }

        this.dmProjekt.removeFromPool(this.getID());
        this.treeNode = null;
        this.removeAllNodeNotifyListeners();
    }

    private void deleteReferingObjectOfVariables() {
        this.dmProjekt.getCommManager().getVariableHandler().removeReferringObject(this);
    }

    /**
     * Visible by default when Is Visible is missing or null.
     */
    @Override
    public boolean isVisible() {
        DmPropertyBase isVisible = this.getDmProperty("Is Visible");
        if (isVisible != null && isVisible.getValue() != null) {
            return (boolean) isVisible.getValue();
        } else {
            return true;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.setVisible(visible, false);
    }

    /**
     * Applies visibility to this object and then recursively to each child through its own
     * setVisible.
     */
    @Override
    public void setVisible(boolean visible, boolean createUndoEdit) {
        this.setPropertyValueWrapper("Is Visible", visible);

        for (int i = 0; i < this.childObjects.size(); i++) {
            ContainerObject child = this.childObjects.get(i);
            child.setVisible(visible);
        }
    }

    /**
     * Container behavior comes from the template, not from whether children exist.
     */
    @Override
    public boolean isContainerObject() {
        return this.dmPropertyTemplate.isContainer();
    }

    /**
     * 0 when Border Width is missing.
     */
    @Override
    public int getBorderWidth() {
        int retVal = 0;
        DmPropertyBase borderWidthProperty = this.getDmProperty("Border Width");
        if (borderWidthProperty != null) {
            retVal = (int) borderWidthProperty.getValue();
        }
        return retVal;
    }

    /**
     * Forwards the listed language events to this object's own listeners only while the dependency
     * is Language.
     */
    @Override
    public void languageUpdated(LanguageChangeEvent evt) {
        if (this.getDependency().equals(Dependency.Language)) {
            // Fire Events on my Listeners
            switch (evt.getEvent()) {
                case Added:
                case Removed:
                case Updated:
                case CurrentLanguageChanged:
                    for (ProjectLanguageUnitListener listener : this.langUnitListener) {
                        listener.languageUpdated(evt);
                    }
                    break;
            }
        }
    }

    @Override
    public void dependencyChanged(DependencyChangeEvent evt) {
    }

    /**
     * Unit changes reach the own listeners regardless of dependency.
     */
    @Override
    public void currentUnitChanged(UnitChangeEvent evt) {
        for (ProjectLanguageUnitListener listener : this.langUnitListener) {
            listener.currentUnitChanged(evt);
        }

    }

    @Override
    public void defaultUnitChanged(UnitChangeEvent evt) {
    }

    /**
     * Clears every reference to the removed variable identified by index and subIndex: in Variable
     * properties, in Visibility Bit (which also switches Visibility off), in the graph's drawn
     * variables for type 259, and in event actions, where any match clears the event's whole
     * action.
     */
    @Override
    public void variableRemoved(int index, int subIndex) {

        //Update the Variable of the Variable References of the object
        for (DmPropertyBase xmlProp : getAllDmProperties()) {
            if (xmlProp.getDataType().equals("Variable")) {
                VariableType varType = (VariableType) xmlProp.getPropertyValue();
                if (varType != null && varType.getIndex() == index && varType.getSubIndex() == subIndex) {
                    xmlProp.setValue(null);
                }
            } else if (xmlProp.getName().equals("Visibility Bit")) {
                VisibilityBitType bitType = (VisibilityBitType) xmlProp.getValue();
                if (bitType != null && bitType.getIndex() == index && bitType.getSubIndex() == subIndex) {
                    xmlProp.setValue(null);
                    DmPropertyBase visibility = this.getDmProperty("Visibility");
                    if (visibility != null) {
                        visibility.setValue(false);
                    }
                }
            }
        }

        if (typeID == 259) {
            try {
                GraphObject g = (GraphObject) this.getComponent();
                GraphItemType gi = g.getGraphValueItems();
                // Graph keys pack index into the high 16 bits and subIndex into the low 16: index
                // 3 and subIndex 5 give 3 × 65536 + 5 = 196613.
                int key = index;
                key = (index << 16);
                key |= (subIndex & 0xFFFF);
                gi.removeVaraible(key);

                DmPropertyBase itemsProperty = this.getDmProperty("Variables To Draw");
                if (null != itemsProperty) {
                    itemsProperty.setValue(gi);
                }
                this.refreshAllProperties();
            } catch (ClassCastException ex) {
                SystemUtils.printStackTrace(ex, true);
            }

        }

        //Update the Variable of the Action in an Event        
        if (dmEventProperties != null) {
            for (XMLEventProperty currentEvent : dmEventProperties.values()) {
                if (currentEvent.getEventActionMap() != null) {
                    boolean deleteEventActionMap = false;

                    XMLAction currentAction = currentEvent.getEventActionMap().getXMLAction();
                    if (currentAction != null) {
                        for (DmPropertyBase currentProperty : currentAction.getAllDmProperties()) {
                            if (currentProperty.getDataType().equals("Variable")) {
                                VariableType varType = (VariableType) currentProperty.getPropertyValue();
                                if (varType != null && varType.getIndex() == index && varType.getSubIndex() == subIndex) {
                                    currentProperty.setValue(null);
                                    deleteEventActionMap = true;
                                }
                            }
                        }
                    }
                    if (deleteEventActionMap) {
                        currentEvent.setEventActionToNull();
                    }
                }
            }
        }
    }

    @Override
    public String getObjectName() {
        return this.getName();
    }

    /**
     * Replaces the whole event map; this setter does not register listeners on the new events.
     */
    public void setAllEventProperty(LinkedHashMap<String, XMLEventProperty> dmEventProperties) {
        this.dmEventProperties = dmEventProperties;
    }

    public void setDmPropertyTemplate(DmPropertyTemplate dmPropertyTemplate) {
        this.dmPropertyTemplate = dmPropertyTemplate;
    }

    /**
     * Null without a parent; otherwise the parent decides.
     */
    @Override
    public DmAbstractPage getParentPage() {
        return parent != null ? parent.getParentPage() : null;
    }

    /**
     * Sets the state of the named property on this object and all descendants, and its value on
     * all of them except the object whose ID equals ignoreIDForValue.
     */
    @Override
    public void setPropertyForAllChildren(String propertyName, boolean state, Object value, int ignoreIDForValue) {
        DmPropertyBase property = this.getProperty(propertyName);

        if (property != null) {
            if(this.ID != ignoreIDForValue){
                property.setValue(value);
            }
            property.setState(state);
        }

        for (ContainerObject child : getChildObjects()) {
            child.setPropertyForAllChildren(propertyName, state, value, ignoreIDForValue);
        }
    }

    /**
     * ID of this object when Connect To Encoder is true, else that of the first such descendant in
     * child order, or -1.
     */
    @Override
    public int getConnectedToEncoderDDOID() {
        int ddoID = -1;
        Object propertyValue = getPropertyValue("Connect To Encoder");

        if (propertyValue != null && (boolean) propertyValue) {
            ddoID = this.ID;
        } else {
            for (ContainerObject child : getChildObjects()) {
                ddoID = child.getConnectedToEncoderDDOID();
                if (ddoID != -1) {
                    break;
                }
            }
        }

        return ddoID;
    }

    /**
     * Accepts every suggested location unchanged.
     */
    public class DefaultMoveStrategy implements ObjectMoveStrategy {

        @Override
        public Point locationSuggested(Point originalLocation, Point suggestedLocation) {
            return suggestedLocation;
        }
    }

    /**
     * Accepts every suggested bounds unchanged; this is what getResizeStrategy returns.
     */
    public class DefaultResizeStrategy implements ObjectResizeStrategy {

        @Override
        public Rectangle boundsSuggested(Rectangle originalBounds, Rectangle suggestedBounds, ResizeProvider.ControlPoint controlPoint, ObjectResizeStrategy.StrategyBounds boundValue) {
            return suggestedBounds;
        }

    }

    /**
     * Clears children, restores defaults except the protected properties, and clears events, in
     * that order.
     */
    @Override
    public void resetObject() {
        this.removeAllChildren();
        this.resetAllPropertiesToDefault();
        this.resetAllEvents();
    }

    /**
     * Setting each event value to null drops its action.
     */
    private void resetAllEvents() {
        for (XMLEventProperty currentEventProperty : this.dmEventProperties.values()) {
            currentEventProperty.setValue(null);
        }
    }

    /**
     * Drops project-bound settings after a cross-project copy: all events are cleared and Variable
     * properties reset. Font attributes are remapped to the target project's attribute ID of the
     * same name, or reset when missing. Visibility, encoder, variable-like properties and fonts
     * unknown to the target project are reset; theme-dependent ones are synced into the theme
     * copies.
     */
    @Override
    public void setProjectDefaultProperties() {
        //1. Set all events to null
        this.resetAllEvents();

        //2. Set all properties to Default
        for (DmPropertyBase currentProperty : propertyHandler.getAllProperties()) {
            switch (currentProperty.getDataType()) {
                case "Variable":
                    currentProperty.setDefaultValue();
                    break;

                case "FontAttribute":
                    boolean setDefault = true;
                    DmFontAttributeObject value = (DmFontAttributeObject) currentProperty.getValue();

                    if (value != null) {
                        String fontAttributeName = value.getFontAttrName();
                        DmFontAttributeObject fontObject = this.dmProjekt.getFontManager().getDmFontAttributeObject(fontAttributeName);

                        setDefault = (fontObject == null);

                        if (!setDefault) {
                            value.setFontAttrID(fontObject.getFontAttrID());
                        }
                    }

                    if (setDefault) {
                        currentProperty.setDefaultValue();
                    }

                    if (currentProperty.isThemeDependent()) {
                        this.propertyHandler.updateThemeProperty(currentProperty.getName());
                    }
                    break;
                default:
                    switch (currentProperty.getName()) {
                        case "Visibility":
                        case "Connect To Encoder":
                        case "Visibility Bit":
                        case "Variables To Draw":
                        case "Input Character Attribute":
                            currentProperty.setDefaultValue();
                            if (currentProperty.isThemeDependent()) {
                                this.propertyHandler.updateThemeProperty(currentProperty.getName());
                            }
                            break;

                        case "Font":// First check if the fonts exist in the fonts manager
                            if (!this.dmProjekt.getFontManager().existsFont(currentProperty.getValue().toString())) {
                                currentProperty.setDefaultValue();

                                if (currentProperty.isThemeDependent()) {
                                    this.propertyHandler.updateThemeProperty(currentProperty.getName());
                                }
                            }
                            break;

                    }
                    break;

            }
        }
    }

    /**
     * Reads the stored object into this one with loading on: name and ID (registered with the ID
     * handler), visibility, head properties, themes, dependency, all stored properties with type
     * repair, theme sets, dependency value maps, events and optionally children, then ISOBUS and
     * video stream setup. Without a stored object nothing happens and false is returned.
     */
    public boolean load(boolean loadChildren) {
        boolean loadOK = false;
        this.setLoading(true);

        if (this.dsAbstractObject != null) {
            DSProperties properties = this.dsAbstractObject.getProperties();
            DSListOfEvents eventList = this.dsAbstractObject.getListOfEvents();

            this.setName(this.dsAbstractObject.getName());
            this.setID(this.dsAbstractObject.getId());
            DmPropertyBase dmIsVisibleProperty = this.getDmProperty("Is Visible");

            if (dmIsVisibleProperty != null) {
                dmIsVisibleProperty.load();
            }

            //load all top level Properties from the object head
            DmPropertyBase nameProperty = this.getProperty("Name");
            DmPropertyBase idProperty = this.getProperty("ID");
            DmPropertyBase typeIdProperty = this.getProperty("Type ID");
            DmPropertyBase subTypeIdProperty = this.getProperty("Sub Type ID");
            DmPropertyBase dayThemeProperty = this.getProperty("Day Theme");
            DmPropertyBase dependencyProperty = this.getProperty("Dependency");

            // Head values are written into their properties and each one re-checks its modified
            // state.
            if (nameProperty != null) {
                nameProperty.setPropertyValue(this.dsAbstractObject.getName(), true);
                nameProperty.checkisModified();
            }

            if (idProperty != null) {
                idProperty.setPropertyValue(this.dsAbstractObject.getId(), true);
                idProperty.checkisModified();
                this.dmProjekt.getIdHandler().addObjectToID(dsAbstractObject.getId(), this);
            }

            if (typeIdProperty != null) {
                typeIdProperty.setPropertyValue(this.dsAbstractObject.getTypeID(), true);
                typeIdProperty.checkisModified();
            }

            if (subTypeIdProperty != null) {
                subTypeIdProperty.setPropertyValue(this.dsAbstractObject.getSubTypeID(), true);
                // -1 marks an object without a sub type.
                subTypeID = this.dsAbstractObject.getSubTypeID();
                subTypeIdProperty.checkisModified();
            } else {
                subTypeID = -1;
            }

            //Use the theme of the object head to fill the Theme Properties
            boolean supportThemes = this.supportsDayNightThemes();
            // A theme in the object head wins, and an unknown theme name falls back to the default
            // theme. Without a head theme and without a stored Day Theme property, "classic" is
            // used.
            if (this.dsAbstractObject.getTheme() != null && supportThemes) {
                String dayTheme = dsAbstractObject.getTheme();
                boolean existsTheme = ThemeHandlerImpl.getDefault().existsThemeName(dayTheme);

                if (!existsTheme) {
                    dayTheme = ThemeHandlerImpl.getDefault().getDefaultTheme();
                }

                dayThemeProperty.setPropertyValue(dayTheme, true);
                dayThemeProperty.save();

                this.propertyHandler.setDefaultThemeProperties("Day Theme", dayTheme, true, true);
            } else if (this.dsAbstractObject.getTheme() == null && supportThemes) {
                if (this.dsAbstractObject.getDSProperty("Day Theme") == null) { //if Object has no Day Theme Property
                    this.setPropertyValue("Day Theme", "classic");
                    this.propertyHandler.setDefaultThemeProperties("Day Theme", "classic", true, true);
                }
            }

            DmPropertyBase dayNightSwitchProperty = this.getDmProperty("Day/Night Theme Switch");
            if (dayNightSwitchProperty != null) {
                dayNightSwitchProperty.save();
            }

            // The stored dependency is applied without notifying listeners.
            if (dependencyProperty != null) {
                String dependencyName = ((DSObject) this.dsAbstractObject).getDependency();
                if (dependencyName != null) {
                    dependencyProperty.setPropertyValue(dependencyName, true);
                    dependencyProperty.checkisModified();

                    this.setDependency(Dependency.valueOf(dependencyName), false);
                }
            }

            // Stored Day and Night Theme properties set the theme defaults before the individual
            // properties load, so the loaded values override those defaults.
            if (properties != null) {
                DSPropertyBase dsDayThemeProperty = null;
                
                if (supportThemes) {
                    dsDayThemeProperty = properties.getProperty("Day Theme");
                    if (dsDayThemeProperty != null) {
                        this.propertyHandler.setDefaultThemeProperties("Day Theme", dsDayThemeProperty.getValue(), true, true);
                    }

                    DSPropertyBase dsNightThemeProperty = properties.getProperty("Night Theme");
                    if (dsNightThemeProperty != null) {
                        this.propertyHandler.setDefaultThemeProperties("Night Theme", dsNightThemeProperty.getValue(), false, true);
                    }
                }

                for (DSPropertyBase propertyToLoad : properties.getAllPropertiesMap().values()) {
                    DmPropertyBase myProperty = this.getProperty(propertyToLoad.getName());

                    if (myProperty != null) {

                        //Check and correct Type of loadded Property 
                        DSPropertyBase dsPropertyToLoad = checkAndRepairPropertyType(myProperty.getDsProperty(), propertyToLoad);
                        // The stored type is checked against the template's type first; see
                        // checkAndRepairPropertyType.
                        boolean setOK = myProperty.setDsProperty(dsPropertyToLoad);

                        if (setOK) {
                            myProperty.load();
                            
                            if (myProperty.getWarningType() != BaseObject.WarningType.None) {
                                this.setWarningType(myProperty.getWarningType());
                                this.setWarningDisplayMessage(this.getWarningDisplayMessage() + "<br> Property: " + myProperty.getName());
                            }

                            // When no stored Day Theme property exists, theme copies are filled
                            // from the values just loaded.
                            if ((dsDayThemeProperty == null) && myProperty.isThemeDependent()) {
                                this.propertyHandler.updateThemeProperty(propertyToLoad.getName());
                            }
                        } else {
                            System.out.println("DmPropertyBase::load() => Could not set DSPropertyBase Object for Property: " + myProperty.getName());
                        }
                    }
                }

                if (supportThemes) {
                    // Theme set 0 is the day theme and 1 the night theme; the night set loads only
                    // with day/night enabled.
                    boolean loadThemeOK = this.loadThemeProperties(0); //Load Day Theme Properties
                    if (!loadThemeOK) {
                        System.err.println("DmPropertyBase::load() => ERROR: Could not load Day-Theme Properties");
                    }

                    if (this.isDayNightModeEnabled()) {
                        loadThemeOK = this.loadThemeProperties(1);
                    }
                    
                    if (!loadThemeOK) {
                        System.err.println("DmPropertyBase::load() => ERROR: Could not load Night-Theme Properties");

                    }
                }
            }

            // With a dependency, dependency-capable properties saved in output that still hold a
            // single value get a value map built from it, Help String is always converted, and
            // Unit Group is enabled for Unit dependency.
            if (this.getDependency() != Dependency.None) {
                for (DmPropertyBase property : this.getAllDmProperties()) {

                    if (property.getCurrentValueMap() == null && property.isSavedInOutput() && property.isSupportsDependency()) {
                        HashMap<Integer, Object> valueMap = this.dmProjekt.getLangUnitManager().getValueMap(dependency, property.getCurrentValue());
                        property.setValue(valueMap);
                    }

                    //Help String is always converted to a value map
                    if (property.getName().equals("Help String")) {
                        HashMap<Integer, Object> valueMap = this.dmProjekt.getLangUnitManager().getValueMap(dependency, property.getCurrentValue());
                        property.setValue(valueMap);
                    }

                    if (this.getDependency() == Dependency.Unit && property.getName().equals("Unit Group")) {
                        property.setState(true);
                    }
                }
            }

            // Start Loading of Events
            loadOK = true;

            // Stored events attach to the default events by name; unknown names are printed and
            // skipped.
            if (eventList != null && eventList.getEvents() != null) {
                for (DSEvent dsEvent : eventList.getEvents()) {
                    XMLEventProperty eventProperty = this.getDmEventProperty(dsEvent.getName());

                    if (eventProperty != null) {
                        eventProperty.setDSEvent(dsEvent);
                        eventProperty.load();
                        if (eventProperty.getWarningType() != BaseObject.WarningType.None) {
                            this.setWarningType(eventProperty.getWarningType());
                            this.setWarningDisplayMessage(this.getWarningDisplayMessage() + "<br> Event: " + eventProperty.getName());
                        }
                    } else {
                        System.out.println("DmPropertyBase::load() ERROR => Did not find Event : " + dsEvent.getName());
                    }
                }
            }

            // Type 8 input objects loaded with the Encoder inplace editor get the same
            // UnsupportedObject warning that checkInplaceEditorProperty sets.
            if (this.typeID == 8) {
                Object setAsInputValue = this.getPropertyValue("Set As Input");
                if (setAsInputValue instanceof Boolean && (boolean) setAsInputValue == true) {
                    DmPropertyBase inplaceProperty = this.getDmProperty("Inplace Editor");

                    if (inplaceProperty.getFaceValue().equals("Encoder")) {
                        inplaceProperty.setWarningType(BaseObject.WarningType.UnsupportedObject);
                        inplaceProperty.setWarningDisplayMessage("<html> Inplace Edititing via <b>Encoder</b> is not supported anymore.\n Please use a <b>Virtual Keyboard</b>");
                        this.setWarningType(inplaceProperty.getWarningType());
                        this.setWarningDisplayMessage(this.getWarningDisplayMessage() + "<br> Event: " + inplaceProperty.getName());
                    }
                }
            }

            if (loadChildren) {
                loadOK = this.loadChildren();
            }

            this.applyISOBUSConstraints();
            if (typeID == 256 || typeID == 1) {
                this.setupVideoStreamProperties();
            }
        }

        this.setLoading(false);

        return loadOK;
    }

    /**
     * Loads the stored theme set whose index equals dayNightTypeID into the handler's theme
     * copies. Returns false when the stored list has no more entries than that index, for example
     * only a day set and index 1. If it is the selected theme, its values are also shown.
     */
    private boolean loadThemeProperties(int dayNightTypeID) {
        boolean loadOK = false;
        ArrayList<DSThemeProperties> dsThemePropertyList = dsAbstractObject.getProperties().getThemeProperties();

        if (dsThemePropertyList != null && dsThemePropertyList.size() > dayNightTypeID) {
            for (DSThemeProperties currentThemePropertyList : dsThemePropertyList) {
                if (dayNightTypeID == currentThemePropertyList.getIndex()) {
                    for (DSPropertyBase themePropertyToLoad : currentThemePropertyList.getAllPropertiesMap().values()) {
                        DmPropertyBase myProperty = this.propertyHandler.getThemeProperty(dayNightTypeID, themePropertyToLoad.getName());

                        if (myProperty != null) {

                            DSPropertyBase dsPropertyToLoad = checkAndRepairPropertyType(myProperty.getDsProperty(), themePropertyToLoad);
                            boolean setOK = myProperty.setDsProperty(dsPropertyToLoad);
                            if (setOK) {
                                myProperty.load(dayNightTypeID);
                                if (myProperty.getWarningType() != WarningType.None) {
                                    this.setWarningType(myProperty.getWarningType());
                                    this.setWarningDisplayMessage(this.getWarningDisplayMessage() + "<br> Property: " + myProperty.getName());
                                }

                            } else {
                                System.out.println("DmPropertyBase::load() => Could not set DSPropertyBase Object for Property: " + myProperty.getName());
                            }
                        }
                    }
                }
            }

            loadOK = true;
            if (dayNightTypeID == this.propertyHandler.getCurrentSelectedThemeID()) {
                // The theme name is found by comparing the index with the night theme's ID.
                String loadedThemeName = (dayNightTypeID == this.propertyHandler.getDayNightThemeID("Night Theme")) ? "Night Theme" : "Day Theme";
                this.propertyHandler.updateShownThemeProperties(this.propertyHandler.getThemeProperties(loadedThemeName), true);
            }
        }

        return loadOK;
    }

    /**
     * Rebuilds children from the stored child list: each child ID is looked up in the project
     * pool, reparented to this object, wrapped in a loaded Reference at the stored top-left point,
     * given its animations and added without per-child notification. Missing IDs are printed and
     * skipped; the method returns true.
     */
    public boolean loadChildren() {
        boolean loadOK = false;

        this.setLoading(true);

        if (this.dsAbstractObject instanceof DSObject) {
            DSObject dsObject = (DSObject) this.dsAbstractObject;

            if (dsObject.getChildren() != null && dsObject.getChildren().getChildObjects() != null) {
                boolean hasChildren = false;
                
                for (DSAbstractChildReference childReferenceObj : dsObject.getChildren().getChildObjects()) {
                    int childID = childReferenceObj.getId();
                    DmObject childObject = this.dmProjekt.getObjectPool().getObject(childID);

                    if (childObject != null) {
                        if (childObject.getWarningType() != BaseObject.WarningType.None) {
                            this.setWarningType(BaseObject.WarningType.ChildWarning);
                        }

                        if (!hasChildren) {
                            hasChildren = true;
                        }

                        childObject.setParent(this);
                        Point p = new Point(childReferenceObj.getTopLeftX(), childReferenceObj.getTopLeftY());
                        Reference ref = new Reference(childObject, p, this, childReferenceObj);

                        ref.load();
                        // Animations load after the reference, which each DmTrigger is tied to;
                        // only the first reference builds them, see loadAnimations.
                        childObject.loadAnimations(ref);
                        this.addObject(ref, false);
                    } else {
                        System.out.println("AbstractSingularObject::loadChildren() ERROR => Child dos not exists: Object Name: " + this.getDisplayName() + " Child ID: " + childID);
                    }
                }
                
                // One notification after the loop replaces the per-child notifications suppressed
                // above.
                if (hasChildren) {
                    this.fireChildrenChanged();
                }
            }
        }

        loadOK = true;

        this.setLoading(false);

        return loadOK;
    }

    @Override
    public boolean load() {
        return this.load(true);
    }

    /**
     * Writes the object into its stored form: head fields, non-theme properties saved in output,
     * day and optional night theme sets, events, triggers and child references. Then updates the
     * dependency handler and warnings, marks the object unmodified and saves every referring
     * Reference. Returns the stored object, which may be null.
     */
    @Override
    public DSBase save() {
        if (this.dsAbstractObject != null) {
            this.dsAbstractObject.setId(ID);
            this.dsAbstractObject.setTypeID(typeID);

            if (this.getDmProperty("Sub Type ID") != null) {
                dsAbstractObject.setSubTypeID(subTypeID);
            } else {
                dsAbstractObject.setSubTypeID(null);
            }

            dsAbstractObject.setName(this.getName());
            // Theme data lives in the theme property sets, so the head theme is cleared.
            dsAbstractObject.setTheme(null); // Remove Theme in Top Level Properties

            // Set Dependency if the object has a Dependency property
            if (this.getProperty("Dependency") != null) {
                ((DSObject) dsAbstractObject).setDependency(this.getDependency().toString());
            }

            // Stored properties are reinitialized before the current ones are written.
            dsAbstractObject.reInitProperties();

            boolean supportsThemes = this.supportsDayNightThemes();

            // Images are updated for the current state before the properties are saved.
            this.dmProjekt.getImageList().updateImages(this);
            
            for (DmPropertyBase property : this.getAllDmProperties()) {
                DSPropertyBase dsProperty = property.save();

                if (dsProperty != null) {
                    boolean saveInOutput = property.isSavedInOutput();

                    if (saveInOutput) {
                        //Theme dependent properties are saved with the theme properties
                        if (property.isThemeDependent() && supportsThemes) {
                            saveInOutput = false;
                        }

                        if (saveInOutput) {
                            dsAbstractObject.setDSProperty(dsProperty);
                        }
                    }
                } else {
                    // List Items and Temp Size produce no stored property and are not reported.
                    if (property.getName().equals("List Items") || property.getName().equals("Temp Size")) {
                        //Ignore
                    } else {
                        System.out.println("########### AbstractSingularObject::save() ERROR => Object: " + this.getDisplayName() + " : Property: " + property.getName() + " could not be saved");
                    }
                }
            }

            // Theme sets are rebuilt from scratch: the day set always, the night set only with
            // day/night enabled and a non-null result.
            dsAbstractObject.getProperties().getThemeProperties().clear();
            ArrayList<DSThemeProperties> dsThemePropertyList = new ArrayList<>();

            DSThemeProperties dayThemeProperties = this.saveThemeProperties("Day Theme");
            dsThemePropertyList.add(dayThemeProperties);

            if (this.isDayNightModeEnabled()) {
                DSThemeProperties nightThemeProperties = this.saveThemeProperties("Night Theme");
                
                if (nightThemeProperties != null) {
                    dsThemePropertyList.add(nightThemeProperties);
                }
            }

            dsAbstractObject.getProperties().setThemeProperties(dsThemePropertyList);

            DSListOfEvents dsEventList = this.dsAbstractObject.getListOfEvents();

            if (dsEventList == null) {
                dsEventList = new DSListOfEvents();
                this.dsAbstractObject.setListOfEvents(dsEventList);
            }

            ArrayList<DSEvent> dsEvents = new ArrayList<>();

            for (XMLEventProperty event : dmEventProperties.values()) {
                DSEvent dsEvent = (DSEvent) event.save();

                if (dsEvent != null && dsEvent.getName() != null) {//we have always a eventProperty on our dmList. but DSEvent should not be in Document
                    dsEvents.add(dsEvent);
                }
            }

            dsEventList.setEvents(dsEvents);

            // Triggers with their animations; objects without any write no Animations element.
            DSAnimations dsAnimations = triggers.isEmpty() ? null : new DSAnimations();
            // Objects without triggers store null Animations, so the loop body never sees a null
            // dsAnimations.
            for (DmTrigger trigger : triggers) {
                dsAnimations.addDSTrigger(trigger.save());
            }
            dsAbstractObject.setAnimations(dsAnimations);

            // Only Reference children are written as child references; the stored list is cleared
            // first so the order matches childObjects.
            if (dsAbstractObject instanceof DSObject) {
                DSObject dsObject = (DSObject) dsAbstractObject;
                dsObject.removeAllChildren();

                for (ContainerObject childObject : this.getChildObjects()) {
                    if (childObject instanceof Reference) {
                        Reference childRef = (Reference) childObject;
                        DSChildReference dsChildReference = (DSChildReference) childRef.save();
                        dsObject.setChildReference(dsChildReference);
                    }
                }
            }
        }

        // Registers the current dependency with the project's dependency handler, passing None as
        // the old value.
        this.dmProjekt.getDependencyHandler().addObject(this, Dependency.None, this.dependency);
        this.checkHasWarning();
        this.setModified(BaseObject.ModifiedType.None);
        
        // Each referring object is cast to Reference and saved too.
        for (ContainerObject r : getReferringObjects()) {
            Reference reference = (Reference) r;
            reference.save();
        }

        return dsAbstractObject;
    }

    /**
     * Builds a stored theme set for "Day Theme" or "Night Theme" with the handler's index and the
     * theme name, holding each theme property saved in output. Returns null when the theme-name
     * property is missing or has no value.
     */
    private DSThemeProperties saveThemeProperties(String dayNightTheme) {
        ArrayList<DmPropertyBase> themePropertyList = this.propertyHandler.getAllThemeProperties(dayNightTheme);
        DSThemeProperties dayThemeProperties = null;
        
        DmPropertyBase dayNightThemeProperty = propertyHandler.getProperty(dayNightTheme);
        if (dayNightThemeProperty != null && dayNightThemeProperty.getValue() != null) {
            dayThemeProperties = new DSThemeProperties();
            dayThemeProperties.setIndex(this.propertyHandler.getDayNightThemeID(dayNightTheme)); //Override Theme Index to be sure have the correct ID
            dayThemeProperties.setThemeName(this.propertyHandler.getProperty(dayNightTheme).getValue().toString()); //Add Theme Name in File

            for (DmPropertyBase themeProperty : themePropertyList) {
                DSPropertyBase dsThemeProperty = themeProperty.save();

                if (dsThemeProperty != null) {
                    if (themeProperty.isSavedInOutput()) {
                        dayThemeProperties.setProperty(dsThemeProperty);
                    }
                } else {
                    System.out.println("########### AbstractSingularObject::save() ERROR => Object: " + this.getDisplayName() + " : Theme Property: " + themeProperty.getName() + " could not be saved");
                }
            }
        }
        return dayThemeProperties;
    }

    @Override
    public String toString() {
        // Display name followed by the identity hash in hex, e.g. "Frame 3 [1200] #Hash:
        // 0x1b6d3586".
        return this.getDisplayName() + " #Hash: 0x" + Integer.toHexString(this.hashCode());
    }

    @Override
    public AbstractBaseNode<? extends ObjectPropertyInterface> getTreeNode() {
        return this.treeNode;
    }

    @Override
    public void setTreeNode(AbstractBaseNode<? extends ObjectPropertyInterface> treeNode) {
        this.treeNode = treeNode;
    }

    public LinkedHashMap<String, XMLEventProperty> getDmEventProperties() {
        return dmEventProperties;
    }

    /**
     * True if this object or any descendant shows in search; a showing child also switches this
     * object on, which then propagates upward through setShowInSearch.
     */
    @Override
    public boolean checkShowInSearch() {
        boolean show = isShowInSearch();
        for (ContainerObject c : getChildObjects()) {
            if (c.checkShowInSearch()) {
                show = true;
                this.setShowInSearch(true);
            }
        }
        return show;
    }

    /**
     * If the stored property's type differs from the template's, the template's stored property is
     * kept and given the loaded value, so the object keeps the template type; otherwise the loaded
     * property is used as is.
     */
    private DSPropertyBase checkAndRepairPropertyType(DSPropertyBase originalPropertyType, DSPropertyBase loadedPropertyType) {
        DSPropertyBase fixedType = loadedPropertyType;

        if (!originalPropertyType.getType().equals(loadedPropertyType.getType())) {
            fixedType = originalPropertyType;
            originalPropertyType.setValue(loadedPropertyType.getValue());
        }

        return fixedType;
    }

    /**
     * Theme names in use, as reported by the property handler.
     */
    public ArrayList<String> getUsedThemes() { //Get all Theme used by property handler
        return this.propertyHandler.getUsedThemeNames();
    }
    
    /**
     * Enables UDP Port or RTSP URL according to Stream Type when the Video Type text contains
     * "Stream", otherwise disables both. Any exception is only logged.
     */
    private void setupVideoStreamProperties() {
        try {
            DmPropertyBase videoTypeProp = this.getProperty("Video Type");
            if (null != videoTypeProp) {
                DmPropertyBase udpProp = this.getProperty("UDP Port");
                DmPropertyBase rtspProp = this.getProperty("RTSP URL");

                String vValue = videoTypeProp.getFaceValue();
                if (null != vValue && vValue.contains("Stream")) {
                    DmPropertyBase streamTypeProp = this.getProperty("Stream Type");

                    if (null != streamTypeProp) {
                        String streamVal = streamTypeProp.getFaceValue();
                        if (null != streamVal && streamVal.contains("UDP")) {
                            if(null != udpProp) udpProp.setState(true);
                            if(null != rtspProp) rtspProp.setState(false);
                        } else if (null != streamVal && streamVal.contains("RTSP")) {
                            if(null != udpProp) udpProp.setState(false);
                            if(null != rtspProp) rtspProp.setState(true);
                        } else {
                            if(null != udpProp) udpProp.setState(false);
                            if(null != rtspProp) rtspProp.setState(false);
                        }
                    }
                }else {
                    if(null != udpProp) udpProp.setState(false);
                    if(null != rtspProp) rtspProp.setState(false);
                }
            }

        } catch (Exception ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Animations: the object's triggers, each with its ordered animations. Changes are announced
    // to the node listeners, so the Animations node of the tree rebuilds its children.
    // ---------------------------------------------------------------------------------------------
    public ArrayList<DmTrigger> getTriggers() {
        // Returns the live list; callers that change it bypass the notifications of the methods
        // below.
        return triggers;
    }

    /**
     * @return the trigger with this name, or null if the object has none
     */
    public DmTrigger getTrigger(String triggerName) {
        // Linear search by exact trigger name; the first match wins.
        for (DmTrigger trigger : triggers) {
            if (trigger.getTriggerName().equals(triggerName)) {
                return trigger;
            }
        }
        return null;
    }

    public boolean triggerExists(String triggerName) {
        return getTrigger(triggerName) != null;
    }

    /**
     * A trigger that is already there is not added twice.
     */
    public void addTrigger(DmTrigger trigger) {
        if (trigger != null && !triggers.contains(trigger)) {
            triggers.add(trigger);
            fireChildrenChanged();
        }
    }

    /**
     * Listeners are notified only when the trigger was present.
     */
    public void removeTrigger(DmTrigger trigger) {
        if (triggers.remove(trigger)) {
            fireChildrenChanged();
        }
    }

    /**
     * Appends the animation to the trigger; the trigger is added first if needed.
     */
    public void addAnimation(DmAnimation animation, DmTrigger trigger) {
        if (animation != null && trigger != null) {
            addTrigger(trigger);
            // Listeners may be notified twice: once by addTrigger when the trigger is new and once
            // here.
            trigger.addAnimation(animation);
            fireChildrenChanged();
        }
    }

    /**
     * Inserts the animation at the given position of the trigger; the trigger is added first if
     * needed.
     */
    public void addAnimation(DmAnimation animation, DmTrigger trigger, int position) {
        if (animation != null && trigger != null) {
            addTrigger(trigger);
            // Position is passed to the trigger unchanged; notification may fire twice as in the
            // appending form.
            trigger.addAnimation(animation, position);
            fireChildrenChanged();
        }
    }

    /**
     * Removes the animation from the trigger. A trigger left without animations is removed too,
     * so undoing the removal adds it again before the animation.
     */
    public void removeAnimation(DmAnimation animation, DmTrigger trigger) {
        if (animation != null && trigger != null) {
            trigger.removeAnimation(animation);
            if (trigger.getAnimations().isEmpty()) {
                triggers.remove(trigger);
            }
            fireChildrenChanged();
        }
    }

    /**
     * Rebuilds the stored triggers and their animations for the reference that loads this object.
     * Only the first reference does so; further references of the object share its triggers.
     */
    public void loadAnimations(Reference reference) {
        // Only the first call with stored animations builds triggers; later calls see a non-empty
        // list and do nothing. Each trigger is tied to the given reference and loaded from its
        // stored form.
        DSAnimations dsAnimations = (dsAbstractObject != null) ? dsAbstractObject.getAnimations() : null;
        if (triggers.isEmpty() && dsAnimations != null) {
            for (DSTrigger dsTrigger : dsAnimations.getDsTriggerList()) {
                DmTrigger trigger = new DmTrigger(reference, AnimationHandlerImpl.getDefault().getTriggerDmPropertyTemplate(), dsTrigger);
                trigger.load();
                triggers.add(trigger);
            }
        }
    }

    /**
     * All animations of the object, trigger by trigger in animation order.
     */
    @Override
    public List<DmAnimation> getAnimations() {
        // A new list each call, ordered trigger by trigger and then by each trigger's animation
        // order.
        ArrayList<DmAnimation> animations = new ArrayList<>();
        for (DmTrigger trigger : triggers) {
            animations.addAll(trigger.getAnimations());
        }
        return animations;
    }

    /**
     * Every trigger refreshes its warning state; true if any of them has a warning.
     */
    public boolean checkAnimationHasWarning() {
        // The loop does not stop at the first warning, so every trigger updates its own state.
        boolean hasWarning = false;
        for (DmTrigger trigger : triggers) {
            if (trigger.checkHasWarning()) {
                hasWarning = true;
            }
        }
        return hasWarning;
    }

    /**
     * Every trigger refreshes its modified state; true if any of them is modified.
     */
    public boolean checkAnimationskIsModified() {
        // The loop does not stop at the first hit, so every trigger updates its modified state.
        boolean isModified = false;
        for (DmTrigger trigger : triggers) {
            if (trigger.checkIsModified()) {
                isModified = true;
            }
        }
        return isModified;
    }
}
