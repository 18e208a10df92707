/*
 * Extends Swing's undoable edit with a list of edited objects, automatic or forced merging of
 * later edits into this one, and opening the page that holds the edited objects so they are
 * selected while undoing or redoing. Subclasses supply undoAction and redoAction. undo and redo
 * first select the objects, then run the merged edits and the subclass action in an order that
 * keeps the last change undone first. The presentation name is built from the group or page name,
 * the number or name of the engaged objects, and the edit name.
 */
package org.dorvavik.core.project.undoredo;

import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.handler.impl.GUIHandlerImpl;
import org.dorvavik.core.gui.handler.impl.TCEvent;
import org.dorvavik.core.gui.handler.impl.TopComponentListener;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.DorvavikMiniViewPageTopComponent;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager.MergeMode;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This is an extension of the AbstractUndoableEdit which supports merging of
 * edits and selecting the edited objects on their page.
 *
 * @param <T> ObjectPropertyInterface Type
 */
public abstract class AbstractDorvavikUndoEdit<T extends ObjectPropertyInterface> extends AbstractUndoableEdit {

    /**
     * Standard merge time out this time is in milliseconds
     */
    private static final int MERGE_TIMOUT = 500; // 500 milliSeconds auto merge edits within this time
    /**
     * Built once when the class loads, from the branding module's icon; getIcon falls back to it
     * when the edit has no objects.
     */
    private static final ImageIcon DEFAULT_ICON = new ImageIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
    /**
     * Object edited in this undo edit
     */
    private final ArrayList<T> objects;
    /**
     * Parent objects passed to the constructor; getParents hands out this live list, not a copy.
     */
    private final ArrayList<T> parents;
    /**
     * shortcut edits to merge , these edits would be done / undone in addition
     */
    private final ArrayList<AbstractDorvavikUndoEdit> mergedEdits;
    /**
     * Chooses how canBeMerged treats incoming edits; new edits start in automatic mode.
     */
    private MergeMode mergeMode;
    /**
     * name of the undo action
     */
    protected String name;
    /**
     * Time Stamp of the creation time of this object
     */
    private long timeStamp;
    private ImageIcon icon;
    private String tooltip;
    /**
     * Component of the page last opened by openPage, reused by its activation listener.
     */
    private PageTopComponent pageTC;
    private String pageName;
    private boolean selectObjectOnPage;
    /**
     * When true, getAllEngagedObjects also gathers the objects of merged edits, which changes the
     * object count shown in toString and the page that selectObjects picks.
     */
    protected boolean multipleObjectChange;
    /**
     * When set, undo and redo still change the edit's state in the superclass but skip selection
     * and all actions, merged ones included.
     */
    private boolean ignoreEdit;
    /**
     * set this to true to check icons
     */
    protected boolean checkIcon;
    // this means the merged event are shown in the presentation name else
    // its still added but not shown while performing the undo op
    private boolean showMergeInfo;

    /**
     * An anchored edit reports that it can neither be undone nor redone.
     */
    private boolean anchor;
    /**
     * Lock that guards the objects list in add and getObjects.
     */
    private Object SYNC = new Object();

    public AbstractDorvavikUndoEdit(String name) {

        this.name = name;
        this.pageName = "Project";
        this.tooltip = "";
        this.objects = new ArrayList<T>();
        this.parents = new ArrayList<T>();
        this.mergeMode = MergeMode.Automatic_Merge;
        this.mergedEdits = new ArrayList<AbstractDorvavikUndoEdit>();
        this.pageTC = null;
        this.selectObjectOnPage = true;
        this.multipleObjectChange = false;
        this.ignoreEdit = false;
        this.icon = null;
        this.checkIcon = true;
        this.showMergeInfo = false;
        anchor = false;
        // Creation time in milliseconds; automatic merging measures against it, and the tooltip
        // shows it.
        this.timeStamp = Calendar.getInstance().getTimeInMillis();
    }

    public AbstractDorvavikUndoEdit(String name, T object, T parent) {

        this(name);

        if (object != null) {
            this.add(object);
        }

        if (parent != null) {
            this.parents.add(parent);
        }

        if (object != null) {
            if (object instanceof ContainerObject) {
                ExplorerManager em = UIUtils.getProjectTreeExplorerManager();
                if (em != null) {
                    // More than one node selected in the project tree marks this edit as a
                    // multi-object change.
                    if (em.getSelectedNodes().length > 1) {
                        multipleObjectChange = true;
                    }

                    ContainerObject c = (ContainerObject) object;
                    this.pageName = c.getParentPage() != null ? c.getParentPage().getName() : "";
                }
            } else if (object instanceof ObjectPropertyInterface) {
                //In this case check whether this is a variable event
                ObjectPropertyInterface o = (ObjectPropertyInterface) object;
                // Only this type ID changes the group name, which toString shows as a prefix.
                if (o.getTypeID() == 21) {
                    this.pageName = "Variables";
                }
            }
        }

        // Runs after the page name has been set, so for mapping objects the group name "Mapping
        // Objects" replaces it.
        init(object);

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupName(String groupName) {
        this.pageName = groupName;
    }

    public String getGroupName() {
        return pageName;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean enableAnchor) {
        this.anchor = enableAnchor;
    }

    @Override
    public boolean canUndo() {

        // An anchor blocks undo and redo whatever state the superclass holds.
        return (anchor == true) ? false : super.canUndo();
    }

    @Override
    public boolean canRedo() {

        return (anchor == true) ? false : super.canRedo();
    }

    public boolean isIgnoreEdit() {
        return ignoreEdit;
    }

    public boolean setIgnoreEdit(boolean ignoreEdit) {
        boolean setOK = false;
        // The flag changes only while the edit can currently be undone; the return value tells
        // whether it was applied.
        if (this.canUndo()) {
            this.ignoreEdit = ignoreEdit;
            setOK = true;
        }

        return setOK;
    }

    public String getPageName() {
        return pageName;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public ImageIcon getIcon() {
        // The icon is worked out once and then cached; if the first object has no icon, the field
        // stays null and the next call tries again.
        if (this.icon == null) {
            ArrayList<T> objectList = getObjects();
            if (objectList.size() > 0) {
                Image i = objectList.get(0).getIcon(0);
                if (i != null) {
                    icon = new ImageIcon(i);
                }
            } else {
                icon = DEFAULT_ICON;
            }
        }
        return icon;
    }

    public String getTooltip() {
        // An empty tooltip is replaced by the time stamp formatted as HH:mm:ss, and that value is
        // kept from then on.
        if (tooltip.isEmpty()){
            tooltip = getTimeStampString();
        }
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
         // The time stamp is always appended: setting "Moved" for an edit stamped at 14:03:07
         // gives "Moved<br><br>TS: 14:03:07".
         this.tooltip +=  "<br><br>TS: "+getTimeStampString();
    }

    /**
     * Override this method to build the tooltip of the edit; called by subclasses once their
     * values are set.
     */
    protected void initToolTip() {
        // no tooltip by default
    }

    public ArrayList<T> getObjects() {

        // Returns a copy taken under the lock, so callers can iterate it while add runs on another
        // thread.
        ArrayList<T> objectList = new ArrayList<T>();
        synchronized (this.SYNC) {
            objectList.addAll(this.objects);
        }
        return objectList;
    }

    protected ArrayList<T> getParents() {
        return this.parents;
    }

    public MergeMode getMergeMode() {
        return mergeMode;
    }

    public void setMergeMode(MergeMode mergeMode) {
        this.mergeMode = mergeMode;
    }

    protected ArrayList<AbstractDorvavikUndoEdit> getMergedEdits() {
        return mergedEdits;
    }

    protected long getTimeStamp() {
        return timeStamp;
    }

    protected void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    protected String getTimeStampString() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Shows the current time stamp, which automatic merging moves forward, so a tooltip built
        // later shows the time of the last merged edit.
        Date curDate = new Date(getTimeStamp());
        return sdf.format(curDate);
    }

    public boolean isSelectObjectOnPage() {
        return selectObjectOnPage;
    }

    public void setSelectObjectOnPage(boolean selectObjectOnPage) {
        this.selectObjectOnPage = selectObjectOnPage;
    }

    /**
     * Get type specific prefixes and icons
     *
     * @param object
     */
    private void init(ObjectPropertyInterface object) {

        if (object != null) {
            if (object instanceof AbstractMappingObject) {
                AbstractMappingObject mappingObject = (AbstractMappingObject) object;
                this.setGroupName("Mapping Objects");
                if (mappingObject.isReceiveMapping()) {
                    this.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx));
                } else {
                    this.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Tx));
                }
            }
        }
    }

    protected HashSet<T> getAllEngagedObjects() {
        // A HashSet, so an object edited by this edit and by a merged edit is counted once.
        HashSet<T> allObjects = new HashSet<T>();
        allObjects.addAll(this.getObjects());

        if (this.multipleObjectChange) {
            for (AbstractDorvavikUndoEdit<T> edit : this.mergedEdits) {
                allObjects.addAll(edit.getAllEngagedObjects());
            }
        }
        return allObjects;
    }

    /**
     * Adds the object to this edit if it is not contained yet
     *
     * @param object
     * @return true if this is added
     */
    public boolean add(T object) {
        boolean added = false;
        synchronized (this.SYNC) {
            // Duplicates are found with equals, and each container object added resets the group
            // name to its parent page's name, or to "" without one.
            if (object != null && !this.objects.contains(object)) {
                added = this.objects.add(object);
                if (object instanceof ContainerObject) {
                    ContainerObject c = (ContainerObject) object;
                    this.pageName = c.getParentPage() != null ? c.getParentPage().getName() : "";
                }
            }
        }

        return added;
    }

    @Override
    public boolean addEdit(UndoableEdit anEdit) {

        boolean add = false;
        if (canBeMerged(anEdit)) {
            AbstractDorvavikUndoEdit undoEdit = (AbstractDorvavikUndoEdit) anEdit;
            // The absorbed edit no longer selects objects itself, so one undo or redo of this edit
            // selects the page once.
            undoEdit.setSelectObjectOnPage(false);
            add = this.addMergeEdit(undoEdit);
        }
        return add;
    }

    protected boolean addMergeEdit(AbstractDorvavikUndoEdit<T> edit) {
        return this.mergedEdits.add(edit);
    }

    protected boolean canBeMerged(UndoableEdit edit) {
        boolean canBeMerged = false;
        if (edit instanceof AbstractDorvavikUndoEdit) {
            AbstractDorvavikUndoEdit other = (AbstractDorvavikUndoEdit) edit;
            switch (this.mergeMode) {
                case Automatic_Merge: {
                    // The gap is measured from the last merged edit, because the time stamp moves
                    // forward on each merge. Created at 1000 ms, an edit at 1400 merges and the
                    // stamp becomes 1400; an edit at 1850 is then 450 ms later and also merges. A
                    // negative gap also merges.
                    long timeDelta = other.timeStamp - this.timeStamp;
                    if (timeDelta < MERGE_TIMOUT) {
                        canBeMerged = true;
                        this.timeStamp = other.timeStamp; // Set time stamp for the next edit
                    }

                    break;
                }
                case Force_Merge: {
                    canBeMerged = true;
                    break;
                }
                default: {
                    break; // No Merge allowed
                }
            }
        }
        return canBeMerged;
    }

    protected void undoMergeEdits() throws CannotUndoException {
        // Merged edits are undone newest first, the reverse of redoMergeEdits.
        for (int i = (this.mergedEdits.size() - 1); i >= 0; i--) {
            this.mergedEdits.get(i).undo();
        }
    }

    protected void redoMergeEdits() throws CannotUndoException {
        for (int i = 0; i < this.mergedEdits.size(); i++) {
            this.mergedEdits.get(i).redo();
        }
    }

    @Override
    public void undo() throws CannotUndoException {
        // The superclass call runs first so that its state check and state change happen even for
        // an ignored edit.
        super.undo();
        if (!this.ignoreEdit) {
            this.myUndo();
        }
    }

    protected void myUndo() {

        if (selectObjectOnPage) {
            selectObjects();
        }

        // Undo runs the merged edits before this edit's own action, while redo runs its own action
        // first; each order is the mirror of the other, so later changes are undone before earlier
        // ones.
        undoMergeEdits();
        undoAction();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        if (!this.ignoreEdit) {
            this.myRedo();
        }
    }

    protected void myRedo() {
        if (selectObjectOnPage) {
            selectObjects();
        }

        redoAction();
        redoMergeEdits();
    }

    /**
     * Override this method to implement the action on the undo method
     *
     * @see AbstractUndoableEdit
     */
    protected abstract void undoAction();

    /**
     * Override this method to implement the action on the redo method
     *
     * @see AbstractUndoableEdit
     */
    protected abstract void redoAction();

    @Override
    public String getUndoPresentationName() {
        return this.getPresentationName();
    }

    @Override
    public String getRedoPresentationName() {
        return this.getPresentationName();
    }

    @Override
    public String getPresentationName() {
        return this.toString();
    }

    @Override
    public String toString() {
        String str = "";
        // For example, group name "Main", two engaged objects and name "Move" give "[Main]: 2
        // objects: Move"; with one object its name replaces the count.
        if (this.pageName != null && !this.pageName.isEmpty()) {
            str = "[" + this.pageName + "]: ";
        }
        HashSet<T> allObjects = this.getAllEngagedObjects();
        if (allObjects.size() > 1) {
            str += allObjects.size() + " objects: ";
        } else {
            ArrayList<T> objectList = getObjects();
            if (objectList != null && !objectList.isEmpty()) {
                str += objectList.get(0).getObjectName() + ": ";
            }
        }

        str += this.name;
        str += getMergeInfo();
        return str;
    }

    protected String getMergeInfo() {
        String mergeInfo = "";
        if (showMergeInfo) {
            // Stays empty unless showMergeInfo is true; with it, three merged edits add "  =>
            // Merged Events [3]".
            mergeInfo = this.mergedEdits.size() > 0 ? "  => Merged Events [" + this.mergedEdits.size() + "]" : "";
        }
        return mergeInfo;
    }

    /**
     * This method returns the page for this page edit or null if no page has
     * been found
     *
     * @return DmAbstractPage page for this edit or null
     */
    protected DmAbstractPage getPage() {

        DmAbstractPage dmPage = null;

        // The objects come from a HashSet, so when they sit on several pages, which page is
        // returned follows the set's iteration order.
        for (T object : this.getAllEngagedObjects()) {

            if (!(object instanceof ContainerObject)) {
                continue;
            }
            ContainerObject c = (ContainerObject) object;

            if (c.getParentPage() != null) {
                dmPage = c.getParentPage();
                break;
            }
        }

        return dmPage;
    }
/**
 * This method opens the page tc of the edited objects and selects the
 * objects on that page itself. 
 */
    protected void selectObjects() {
       final DmAbstractPage pageToOpen = getPage();
       if (pageToOpen != null) {
           this.openPage(pageToOpen, true);
       }
    }

    protected void openPage(final DmAbstractPage parentPage, final boolean selectObjects) {

        // parentPage must not be null. A page without a component gets a new one of the kind that
        // matches its type, and it is registered on the page so later calls reuse it.
        if (parentPage.getTc() == null) {

            if (parentPage instanceof DmPage) {
                this.pageTC = new DorvavikPageTopComponent((DmPage) parentPage);
                parentPage.setTc(this.pageTC);

            } else if (parentPage instanceof DmMiniViewPage) {
                this.pageTC = new DorvavikMiniViewPageTopComponent((DmMiniViewPage) parentPage);
                parentPage.setTc(this.pageTC);
            }

            if (this.pageTC != null) {
                final PageTopComponent tc = this.pageTC;
                
                tc.getPageScene();
                // The scene is fetched and validated before the component opens.
                tc.getPageScene().validate();

                // Matches components by name. The listener removes itself after the first
                // activation, once the listeners have been notified.
                GUIHandlerImpl.getDefault().addTopComponentListener(new TopComponentListener() {

                    @Override
                    public void fireTopComponentEvent(final TCEvent event) {

                        // Components are matched by name; only the Activated event of the matching
                        // one selects the objects and removes the listener, and other events leave
                        // it in place.
                        if (event.getSource().getName().equals(tc.getName())) {
                            switch (event.getEventType()) {

                                case Activated: {
                                    if (selectObjects) {
                                        final HashSet<Node> nodeSet = new HashSet<Node>();
                                        for (T o : getAllEngagedObjects()) {
                                            if (o instanceof ContainerObject) {
                                                ContainerObject c = (ContainerObject) o;
                                                if (c.getTreeNode() != null) {
                                                    nodeSet.add(c.getTreeNode());
                                                }
                                            }
                                        }
                                        // Selects the nodes both in the project tree and in the
                                        // page scene.
                                        UIUtils.selectInProjectTree(nodeSet);
                                        AbstractDorvavikUndoEdit.this.pageTC.getPageScene().setSelectedObjects(nodeSet);
                                    }
                                    SwingUtilities.invokeLater(() -> GUIHandlerImpl.getDefault().removeTopComponentListener(this));
                                    break;
                                }
                            }
                        }
                    }
                });
                this.pageTC.open();
                this.pageTC.requestActive();
            }

        } else {
            this.pageTC = parentPage.getTc();
           
            // An existing component is opened again only when hidden; it is activated in both
            // cases, and in this branch only the scene selection changes, not the project tree.
            if (!this.pageTC.isShowing()) {
                this.pageTC.open();
                this.pageTC.requestActive();
            } 
            if (selectObjects) {
                final HashSet<Node> nodeSet = new HashSet<Node>();
                for (T o : getAllEngagedObjects()) {
                    if (o instanceof ContainerObject) {
                        ContainerObject c = (ContainerObject) o;
                        if (c.getTreeNode() != null) {
                            nodeSet.add(c.getTreeNode());
                        }
                    }
                }
                this.pageTC.getPageScene().setSelectedNodes(nodeSet);
            }
            this.pageTC.requestActive();
        }
    }
}
