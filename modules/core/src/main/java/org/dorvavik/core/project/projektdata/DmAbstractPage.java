/*
 * Models one page of the project. On construction it takes the project's panel template, asks
 * getNewPageBounds for a location and size chosen by the page's type ID, follows the project's
 * softkey frame width (height on portrait panels) through a property listener, and adds a data
 * mask child, optionally with a frame reference under it. Frames and softkey frames are Reference
 * children told apart by type ID (256 and 4), and the softkey helpers index them by frame number
 * to find missing numbers, replace a frame, or create one placed against the page edges. Deleting
 * a page records a group undo edit, clears its hierarchy and closes its top component.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSubComponentsInfo;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.nodes.copyPaste.CopyNodePasteType;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.LocationType;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSAbstractPageObject;
import org.dorvavik.datastorage.objects.DSPageObject;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Subclasses supply the type ID that getNewPageBounds and the child filters switch on; the page
 * itself is not movable, resizable or in-place editable, only selectable.
 */
public abstract class DmAbstractPage extends AbstractSingularObject implements PageInterface {

    protected Rectangle imageBounds;
    /**
     * Set by init from the project; the copy constructor shares the source page's template object
     * instead.
     */
    protected DmOpusPanelTemplate opusPanelTemplate;
    /**
     * Bounds of this sub component info are what getPageSize returns, not the page's own bounds.
     */
    protected DmSubComponentsInfo subComponentInfo;
    /**
     * The page's data mask; frames and softkey frames are its children.
     */
    protected DmDatamask dmDataMask;
    /**
     * Top component showing this page; null until setTc, always null on a fresh copy, and reset to
     * null by destroy.
     */
    private PageTopComponent tc;
    /**
     * Softkey frame extent for the project, read by createSpecificSKFrame; it stays 0 until the
     * property has a value or the listener fires.
     */
    private int skWidthProject;
    /**
     * Softkey frame descriptions copied from the panel template; createSoftKeyFrames walks this
     * list in order.
     */
    private ArrayList<DmSoftkeyFrameObjectInfo> sofkeyFrameInfoList;
    private DmPropertyBase skWidthProperty;
    private PropertyChangeListener skWidthListener;
    public static final String CONNECT_SKFRAME_PROPERTY = "Connect All Softkey Frames";

    /**
     * When createFrame is true, init adds a frame reference under the data mask sized to the page.
     */
    public DmAbstractPage(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate, boolean createFrame) {
        super(dmProjekt, dmPropertyTemplate);
        init(createFrame);
    }

    /**
     * Builds the page from a stored page object; init(false) creates no frame reference.
     */
    public DmAbstractPage(DmProjekt dmProjekt, DmPropertyTemplate pageTemplate, DSAbstractPageObject dsPage) {
        super(dmProjekt, pageTemplate, dsPage);
        init(false);
    }

    /**
     * Does not run init: bounds, template and the softkey extent come from the source page, and
     * the data mask is found among the children the base constructor copied.
     */
    public DmAbstractPage(ContainerObject parent, DmAbstractPage other, boolean isShallowCopy) {
        super(parent, other, isShallowCopy);
        setLoading(true);
        // The source name is passed through getUniqueName, so the copy gets a name not already in
        // use.
        setName(getUniqueName(other.getName()));
        imageBounds = other.imageBounds;
        opusPanelTemplate = other.opusPanelTemplate;
        subComponentInfo = other.subComponentInfo;
        tc = null;
        String skWidthPropertyName = "Softkey Frame Width";
        // The property is chosen from the source page's template, so a portrait panel follows
        // "Softkey Frame Height".
        if (opusPanelTemplate.isPortrait()) {
            skWidthPropertyName = "Softkey Frame Height";
        }
        skWidthProject = other.skWidthProject;
        // Unlike init, the listener is registered here whatever bounds the page would get, and the
        // current property value is not read; skWidthProject keeps the source page's value.
        skWidthProperty = dmProjekt.getDmProperty(skWidthPropertyName);
        skWidthListener = evt -> {
            if (evt.getNewValue() instanceof Integer integer) {
                skWidthProject = integer;
            }
        };
        skWidthProperty.addPropertyChangeListener(skWidthListener);
        // A new list holding the same info objects as the source page.
        sofkeyFrameInfoList = new ArrayList<>(other.sofkeyFrameInfoList);
        // The data mask came along with the children copied by the base constructor.
        for (ContainerObject child : getChildObjects()) {
            // If several data mask children exist, the last one in child order is kept.
            if (child instanceof DmDatamask datamask) {
                dmDataMask = datamask;
            }
        }
    }

    @Override
    public DmDatamask getDmDataMask() {
        return dmDataMask;
    }

    public AbstractPageNode<DmAbstractPage> getPageNode() {
        // The tree node is cast to a page node; a node of another class fails this cast.
        return (AbstractPageNode<DmAbstractPage>) super.getTreeNode();
    }

    public void setPageNode(AbstractPageNode<DmAbstractPage> newNode) {
        super.setTreeNode(newNode);
    }

    /**
     * Only direct children are scanned, and non-singular children such as plain containers are
     * skipped; child order is kept.
     */
    public ArrayList<AbstractSingularObject> getAllPageChildren() {
        ArrayList<AbstractSingularObject> pageChildList = new ArrayList<>();
        for (ContainerObject child : getChildObjects()) {
            if (child instanceof AbstractSingularObject abstractSingularObject) {
                pageChildList.add(abstractSingularObject);
            }
        }
        return pageChildList;
    }

    /**
     * Filters getAllChildObjects, whereas getAllPageChildren only looks at getChildObjects; an
     * unknown type ID gives an empty list.
     */
    public ArrayList<ContainerObject> getAllObjects(int typeID) {
        ArrayList<ContainerObject> objects = new ArrayList<>();
        for (ContainerObject child : getAllChildObjects()) {
            if (child.getTypeID() == typeID) {
                objects.add(child);
            }
        }

        return objects;
    }

    @Override
    public void setPropertyForAllChildren(String propertyName, boolean state, Object value, int objectIDToIgnoreValue) {
        for (ContainerObject child : getChildObjects()) {
            if (child instanceof DmAbstractPage) {
                child.setPropertyForAllChildren(propertyName, state, value, objectIDToIgnoreValue);
            }
        }
    }

    public PageTopComponent getTc() {
        return tc;
    }

    public void setTc(PageTopComponent tc) {
        this.tc = tc;
    }

    @Override
    public Dependency getDependency() {
        return Dependency.None;
    }

    public Rectangle getPageSize() {
        return subComponentInfo.getBounds();
    }

    /**
     * A null child list gives an empty result rather than an exception.
     */
    public ArrayList<Reference> getFrames() {
        ArrayList<Reference> frameList = new ArrayList<Reference>();

        if (childObjects != null) {
            for (ContainerObject containerObject : childObjects) {
                // Both checks must hold: a Reference with type ID 256.
                if ((containerObject instanceof Reference) && (containerObject.getTypeID() == 256)) {
                    frameList.add((Reference) containerObject);
                }
            }
        }

        return frameList;
    }

    /**
     * Keys are softkey frame numbers; if two references share a number, the later one in child
     * order replaces the earlier.
     */
    public HashMap<Integer, Reference> getIDtoSKFrameMap() {
        HashMap<Integer, Reference> skFrameMap = new HashMap<Integer, Reference>();

        // Getting all the SoftkeyFrames
        for (Reference skFrameReference : getSoftkeyFrames()) {
            // The referred object is cast to DmSoftkeyFrame, so a type 4 reference to another
            // class throws here.
            DmSoftkeyFrame dmSKFrame = (DmSoftkeyFrame) skFrameReference.getReferredObject();

            skFrameMap.put(dmSKFrame.getSKFrameNumber(), skFrameReference);
        }

        return skFrameMap;

    }

    public ArrayList<Reference> getSoftkeyFrames() {
        ArrayList<Reference> skFrameList = new ArrayList<Reference>();

        // The field is read once into a local so the null check and the loop see the same list.
        ArrayList<ContainerObject> tempChildObjects = childObjects;
        if (tempChildObjects != null) {
            for (ContainerObject containerObject : tempChildObjects) {
                if ((containerObject instanceof Reference) && (containerObject.getTypeID() == 4)) {
                    skFrameList.add((Reference) containerObject);
                }
            }
        }

        return skFrameList;
    }

    /**
     * Example: the template lists frames 1, 2, 3 and 4 and the page holds references for 1 and 4,
     * so the result is the infos for 2 and 3, in template order.
     */
    public DmSoftkeyFrameObjectInfo[] getAllMissingDmSoftkeyFrameInfo() {
        // Getting all the SoftkeyFrames which are not created already
        HashMap<Integer, Reference> mapSKFrameNoCreated = getIDtoSKFrameMap();
        DmSoftkeyFrameObjectInfo[] arrSoftkeyFrameObjectInfo = opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo();
        ArrayList<DmSoftkeyFrameObjectInfo> skframeInfoList = new ArrayList<>();
        for (DmSoftkeyFrameObjectInfo frameObjectInfo : arrSoftkeyFrameObjectInfo) {
            if (!mapSKFrameNoCreated.containsKey(frameObjectInfo.getSoftkeyFrameNumber())) {
                skframeInfoList.add(frameObjectInfo);
            }
        }

        return skframeInfoList.toArray(new DmSoftkeyFrameObjectInfo[skframeInfoList.size()]);
    }

    @Override
    public boolean isInplaceEditingSupported() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Neither copyType nor this page's children are used: the result is a new empty page from the
     * target project's page pool, named "<name> [Copy]" after getUniqueName.
     */
    public Object clone(ContainerObject newParent, CopyNodePasteType.CopyType copyType) {
        DmProjekt newProjekt = null;
        // A parent that is not a project falls back to the active project.
        if (newParent instanceof DmProjekt projekt) {
            newProjekt = projekt;
        } else {
            newProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        }

        DmAbstractPage copyPage = newProjekt.getPagePool().createNewPage(false);
        String uniqueName = getUniqueName(getName() + " [Copy]");
        copyPage.setName(uniqueName);
        return copyPage;
    }

    @Override
    public void clearObjectHierarchy(ContainerObject parentObject) {
        // The group edit is added to the undo manager before the hierarchy is cleared and the page
        // destroyed.
        GroupEdit deleteEdit = new GroupEdit("Delete " + getName(), this, false);
        UndoRedoManager.getDefault(dmProjekt).addEdit(deleteEdit);
        super.clearObjectHierarchy(parentObject);
        destroy();
    }

    // Replaces the softkey frame with the same number by a copy at the given location
    public void rearrangeSoftkeyFrames(DmSoftkeyFrame skFrameToAdd, Point location, CopyNodePasteType.CopyType copyType) {
        int frameno = skFrameToAdd.getSKFrameNumber();
        // Any existing reference with the same frame number is removed first, so the page keeps at
        // most the new one for that number.
        removeObject((ContainerObject) getIDtoSKFrameMap().get(frameno));

        // Creating the reference.
        DmSoftkeyFrame clonedSoftkeyFrame = new DmSoftkeyFrame(this, skFrameToAdd, copyType == CopyNodePasteType.CopyType.Shallow);
        // The copy is pooled in its own project, which the constructor takes from this page.
        clonedSoftkeyFrame.dmProjekt.addDDOToPool(clonedSoftkeyFrame);
        Reference reference = new Reference(clonedSoftkeyFrame, location, this);
        addObject(reference);
    }

    /**
     * Unlike rearrangeSoftkeyFrames, the given frame itself is referenced, at its own location,
     * and nothing is added to the pool.
     */
    public void rearrangeFrameReference(DmSoftkeyFrame skFrameToAdd) {
        int frameno = skFrameToAdd.getSKFrameNumber();
        removeObject((ContainerObject) getIDtoSKFrameMap().get(frameno));

        // Creating the reference.
        Reference reference = new Reference(skFrameToAdd, skFrameToAdd.getLocation(), this);
        addObject(reference);
    }

    /**
     * Sets the frame's extent along the page edge from skWidthProject and keeps the other
     * dimension from the template info.
     */
    public void createSpecificSKFrame(DmSoftkeyFrameObjectInfo skFrameInfo) {
        IObjectHandler objectManager = ObjectHandlerImpl.getDefault();

        DmPropertyTemplate softkeyFrameTemplate = objectManager.getDmPropertyTemplate(4);
        DmSoftkeyFrame dmSoftkeyFrame = new DmSoftkeyFrame(this, skFrameInfo, softkeyFrameTemplate);
        // Portrait is read from the parent project here, while the tracked property was chosen
        // from the template's orientation.
        if (getParentProject().isPortrait()) {
            dmSoftkeyFrame.setSize(new Dimension(dmSoftkeyFrame.getSize().width, skWidthProject));
        } else {
            dmSoftkeyFrame.setSize(new Dimension(skWidthProject, dmSoftkeyFrame.getSize().height));
        }

        // Frames other than 1 and 4 keep the location from their info unchanged.
        Point dmSoftkeyFrameLocation = dmSoftkeyFrame.getLocation();

        switch (skFrameInfo.getSoftkeyFrameNumber()) {
            case 1 ->
                dmSoftkeyFrameLocation.x = getBounds().width - dmSoftkeyFrame.getSize().width;
            case 4 ->
                dmSoftkeyFrameLocation.y = getBounds().height - dmSoftkeyFrame.getSize().height;
            default -> {
            }
        }

        // Creating the reference.
        Reference reference = new Reference(dmSoftkeyFrame, dmSoftkeyFrameLocation, this);
        addObject(reference);
        // Add the softkey frame to the pool;
        dmProjekt.addDDOToPool(dmSoftkeyFrame);
    }

    /**
     * The reference is built at the stored top-left point and loaded, but it is not added to this
     * page; the caller gets it back.
     */
    public Reference loadFrame(DmFrame object, DSAbstractChildReference dsFrameChild) {
        Point location = new Point(dsFrameChild.getTopLeftX().intValue(), dsFrameChild.getTopLeftY().intValue());
        Reference newReference = new Reference(object, location, this, dsFrameChild);
        newReference.load();
        return newReference;
    }

    @Override
    protected boolean checkChildrenModified() {
        boolean isModified = false;
        if (dsAbstractObject instanceof DSAbstractPageObject dsObject) {
            if ((dsObject.getChildFrameObjects() == null)
                    || (getFrames().size() == dsObject.getChildFrameObjects().size())) {
                for (ContainerObject childObject : getFrames()) {
                    if (childObject.isModified()) {
                        isModified = true;
                        break;
                    }
                }

            } else {
                isModified = true;
            }
        }

        return isModified;
    }

    @Override
    protected void destroy() {
        // The base destroy runs first, then the top component is closed and the reference dropped.
        super.destroy();
        // Closing the Top Component of the Page.
        UIUtils.closeTopComponent(getTc());
        setTc(null);
    }

    @Override
    protected DSAbstractObject createDSObject() {
        return new DSPageObject();
    }

    @Override
    protected void addPropertyListeners() {
        super.addPropertyListeners();
        // for page
        DmPropertyBase nameProperty = getDmProperty("Name");
        if (nameProperty != null) {
            // The listener only warns and never throws PropertyVetoException, so a duplicate page
            // name is still accepted.
            nameProperty.addVetoableChangeListener(new VetoableChangeListener() {

                @Override
                public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                    // Uniqueness is checked against the whole page pool of this page's project.
                    if (!dmProjekt.getPagePool().isNameUnique(pce.getNewValue().toString())) {
                        // Name not unique
                        WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), "Page name: \"" + pce.getNewValue().toString() + "\" is not unique. Please use an other name. \n" + "Usage of that name can lead into problems with JavaScripts and JumpToPage event.", "Page name", JOptionPane.WARNING_MESSAGE);

                    }
                }
            });
        }
    }

    protected void createSoftKeyFrames() {
        // Only in a Horizon ISOBUS project whose panel supports the ISOBUS view is frame number 1
        // created alone; otherwise every listed frame is created.
        boolean isHorizonIsobusProject = dmProjekt.isHorizonIsobusProject() && dmProjekt.getDmOpusPanelTemplate().isIsobusViewSupported();
        for (DmSoftkeyFrameObjectInfo skFrameInfo : sofkeyFrameInfoList) {
            if (isHorizonIsobusProject) {
                if (skFrameInfo.getSoftkeyFrameNumber() == 1) {
                    createSpecificSKFrame(skFrameInfo);
                }
            } else {
                createSpecificSKFrame(skFrameInfo);
            }
        }
    }

    /**
     * The location and size a new page of this type gets on the project's current panel, or null
     * for type IDs outside the switch and for mini view pages on a panel without an ISOBUS view.
     * Convert Project gives them to each converted page too.
     */
    public Rectangle getNewPageBounds() {
        // This local hides the field and comes from the project's current panel, so a copied page
        // with another template still gets bounds for the current one.
        DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        Dimension displaySize = opusPanelTemplate.getDmSubComponentInfo().getBounds().getSize();
        Point displayLocation = new Point(opusPanelTemplate.getDmSubComponentInfo().getBounds().getLocation());

        Point loc = null;
        Dimension size = null;

        boolean isPage = false;
        boolean isIsobusPage = false;
        boolean isIsobusMiniViewPage = false;
        boolean isAlarm = false;
        boolean isVirtualKeyboard = false;

        switch (getTypeID()) {
            // Type IDs 1 and 400 take the same branch: an ISOBUS page on a Horizon ISOBUS project
            // with ISOBUS view support, otherwise a plain page.
            case 1:
                if (dmProjekt.isHorizonIsobusProject() && opusPanelTemplate.isIsobusViewSupported()) {
                    isIsobusPage = true;
                } else {
                    isPage = true;
                }
                break;
            case 400:
                if (dmProjekt.isHorizonIsobusProject() && opusPanelTemplate.isIsobusViewSupported()) {
                    isIsobusPage = true;
                } else {
                    isPage = true;
                }
                break;
            case 2:
                isAlarm = true;
                break;
            case 301:
                // Without ISOBUS view support the flag stays false and the method returns null for
                // this type.
                isIsobusMiniViewPage = opusPanelTemplate.isIsobusViewSupported();
                break;
            default:
                break;
        }

        if (isPage || isAlarm || isVirtualKeyboard) {
            size = opusPanelTemplate.getDmSubComponentInfo().getBounds().getSize();
            // Page size matches the sub component size
            BoundsType pageBounds = new BoundsType(new LocationType(0, 0), new SizeType(size.width, size.height));

            // The page fills the display at its location: display at (10, 20) with size 800x480
            // gives bounds (10, 20, 800, 480).
            loc = new Point(pageBounds.x + displayLocation.x, pageBounds.y + displayLocation.y);
        } else if (isIsobusPage) {
            Dimension isobusViewPageSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskBounds().getBounds().getSize();
            Dimension isobusViewAuxBarSize = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getDataMaskAuxBarBounds().getSize();

            size = new Dimension(isobusViewPageSize.width, isobusViewPageSize.height);
            // Right-aligned left of the aux bar at the display top: display 800 wide at x 0, page
            // 480 wide and bar 80 wide give x = 240.
            loc = new Point(displaySize.width - size.width - isobusViewAuxBarSize.width + displayLocation.x, displayLocation.y);
        } else if (isIsobusMiniViewPage) {
            size = opusPanelTemplate.getDmSubComponentInfo().getIsobusViewInfo().getMiniViewBounds().getSize();

            // Centered in the display: display 800x480 at (0, 0) and mini view 200x100 give (300,
            // 190).
            loc = new Point((displaySize.width / 2) - (size.width / 2) + displayLocation.x, (displaySize.height / 2) - (size.height / 2) + displayLocation.y);
        }
        return ((loc != null) && (size != null)) ? new Rectangle(loc, size) : null;
    }

    private void init(boolean createFrame) {
        // A new page starts unmodified.
        setModified(BaseObject.ModifiedType.None);
        sofkeyFrameInfoList = new ArrayList<>();

        opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
        subComponentInfo = opusPanelTemplate.getDmSubComponentInfo();

        // Pages without bounds from getNewPageBounds keep their default bounds, get no softkey
        // extent listener, and skWidthProject stays 0.
        Rectangle bounds = getNewPageBounds();
        if (bounds != null) {
            setLocation(bounds.getLocation());
            setSize(bounds.getSize());

            String skWidthPropertyName = "Softkey Frame Width";
            if (opusPanelTemplate.isPortrait()) {
                skWidthPropertyName = "Softkey Frame Height";
            }
            skWidthProperty = dmProjekt.getDmProperty(skWidthPropertyName);
            skWidthListener = new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getNewValue() instanceof Integer integer) {
                        skWidthProject = integer;
                    }
                }
            };

            skWidthProperty.addPropertyChangeListener(skWidthListener);
            // The current value is read after the listener is added; a non-null value that is not
            // an Integer throws ClassCastException.
            Object skWidthValue = skWidthProperty.getValue();
            if (skWidthValue != null) {
                skWidthProject = (Integer) skWidthValue;
            }
        }
        DmSoftkeyFrameInfo dmSoftkeyFrameInfo = opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo();
        // A panel without softkey frame info leaves the list empty, so createSoftKeyFrames creates
        // nothing.
        if (dmSoftkeyFrameInfo != null) {
            sofkeyFrameInfoList.addAll(Arrays.asList(dmSoftkeyFrameInfo.getAllDmSoftkeyFrameObjectsInfo()));
        }
        // Type ID 24 is the data mask. It is part of the page itself, so adding it records no
        // undo edit.
        dmDataMask = new DmDatamask(this, ObjectHandlerImpl.getDefault().getDmPropertyTemplate(24));
        addObjectToList(-1, dmDataMask, false, false);
        if (createFrame) {
            // The frame reference is made under the data mask at its origin and sized to the page,
            // so bounds of 800x480 give an 800x480 frame.
            Reference dmFrame = ObjectFactory.getDefault().createReferenceObject(dmDataMask, 256, new Point(0, 0), true);
            dmFrame.setSize(getSize());
        }
    }

}
