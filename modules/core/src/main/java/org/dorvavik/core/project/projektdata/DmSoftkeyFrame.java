package org.dorvavik.core.project.projektdata;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.sceneDesigner.interfaces.NoAlignWithSwimlanes;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSSoftkeyFrameObject;
import org.dorvavik.datastorage.objects.DSSoftkeyLevel;

/**
 * Softkey frame data model class
 */
public final class DmSoftkeyFrame extends AbstractSingularObject implements NoAlignWithSwimlanes {
    /** Softkey frame position - left */
    public static final int SOFTKEY_FRAME_LEFT = 0x02;
    /** Softkey frame position - right */
    public static final int SOFTKEY_FRAME_RIGHT = 0x01;
    /** Softkey frame position - top */
    public static final int SOFTKEY_FRAME_TOP = 0x03;
    /** Softkey frame position - bottom */
    public static final int SOFTKEY_FRAME_BOTTOM = 0x04;
    /** Next softkey level number */
    private static final int NEXT_SK_LEVEL_NUMBER = 1;
    /** Previous softkey level number */
    private static final int PREVIOUS_SK_LEVEL_NUMBER = -1;
    /** Softkey frame number */
    private int softkeyFrameNumber;
    /** Softkey frame orientation */
    private boolean isPortrait;
    /** Softkey frame info object */
    private DmSoftkeyFrameObjectInfo frameInfo;

    /**
     * Creates a new softkey frame and saves it
     * 
     * @param parentObject parent of this object
     * @param frameInfo frame information
     * @param softkeyFrameTemplate softkey frame template
     */
    public DmSoftkeyFrame(ContainerObject parentObject, DmSoftkeyFrameObjectInfo frameInfo,
            DmPropertyTemplate softkeyFrameTemplate) {
        super(parentObject, softkeyFrameTemplate);
        init(parentObject, frameInfo.getOrientation(), frameInfo);
        setLoading(false);
        save();
        // Must come after save(), which ends by marking the frame unmodified; in the other order
        // the new frame would not count as new.
        setModified(BaseObject.ModifiedType.New);

    }

    /**
     * Creates a softkey frame backed by an existing DAS object
     * 
     * @param parentObject parent of this object
     * @param frameInfo frame info
     * @param softkeyFrameTemplate softkey frame template
     * @param isPortrait flag for portrait mode
     * @param skDefaultSize softkey default size
     * @param dsSKFrame DAS Softkey frame
     */
    public DmSoftkeyFrame(ContainerObject parentObject, DmSoftkeyFrameObjectInfo frameInfo,
            DmPropertyTemplate softkeyFrameTemplate, boolean isPortrait, int skDefaultSize,
            DSSoftkeyFrameObject dsSKFrame) {
        // Reads an existing storage object and, unlike the constructor above, does not save.
        super(parentObject, softkeyFrameTemplate, dsSKFrame);
        init(parentObject, isPortrait, frameInfo);
        setLoading(false);
    }

    /**
     * Copy Constructor
     * 
     * @param parentObject
     *            parent of this object
     * @param other
     *            other softkey frame object
     * @param isShallowCopy
     *            whether a shallow copy is made
     */
    public DmSoftkeyFrame(ContainerObject parentObject, DmSoftkeyFrame other, boolean isShallowCopy) {
        super(parentObject, other, isShallowCopy);
        // The frame info object is shared with the source frame, not copied.
        frameInfo = other.frameInfo;
        softkeyFrameNumber = other.softkeyFrameNumber;
        isPortrait = other.isPortrait;

    }

    /**
     * Initializes the softkey frame with parent object
     * 
     * @param parentObject parent of this object
     * @param isPortrait mode of panel
     * @param frameInfo frame info object
     */
    private void init(ContainerObject parentObject, boolean isPortrait, DmSoftkeyFrameObjectInfo frameInfo) {
        setName(frameInfo.getSoftkeyFrameName());
        this.frameInfo = frameInfo;
        softkeyFrameNumber = frameInfo.getSoftkeyFrameNumber();
        resizeChild = true;
        // Must be set before setSize and setSKSpecificPropertyStates below, which both read it.
        this.isPortrait = isPortrait;
        Point softkeyFrameLocation = frameInfo.getSoftkeyFrameBounds().getLocation();
        Dimension softkeyFramesize = frameInfo.getSoftkeyFrameBounds().getSize();
        // Under a parent of type ID 24 the frame snaps to the parent's edge; other frame numbers
        // and other parents keep the location from the frame info bounds.
        if (parentObject != null && parentObject.getTypeID() == 24) {
            if (softkeyFrameNumber == SOFTKEY_FRAME_LEFT || softkeyFrameNumber == SOFTKEY_FRAME_TOP) {
                softkeyFrameLocation = new Point(0, 0);
            } else if (softkeyFrameNumber == SOFTKEY_FRAME_RIGHT) {
                // E.g. parent width 800 and frame width 100 put the right frame at x = 700.
                softkeyFrameLocation = new Point(parentObject.getSize().width - softkeyFramesize.width, 0);
            } else if (softkeyFrameNumber == SOFTKEY_FRAME_BOTTOM) {
                // E.g. parent height 480 and frame height 60 put the bottom frame at y = 420.
                softkeyFrameLocation = new Point(0, parentObject.getSize().height - softkeyFramesize.height);
            }
        }
        // setSize also writes Softkey Width or Softkey Height; it runs before the listener below
        // is attached, so this write does not resize the softkeys.
        setSize(softkeyFramesize);
        addSoftkeyListener();
        setSKSpecificPropertyStates();
        setLocation(softkeyFrameLocation);
        setMovable(false);
        setResizable(true);
        setResizeFlag(true);
    }

    /**
     * Gets the tree image on type id
     * 
     * @param type type of the object to get tree icon
     * @return the tree image
     */
    @Override
    public Image getIcon(int type) {
        // Frame numbers other than the four positions give null.
        Image image = null;

        switch (getSKFrameNumber()) {
            case SOFTKEY_FRAME_RIGHT: // 1
                image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                        .getImage(IBrandingModuleHandler.ToolIcon.Tree_Softkey_Frame_Right);
                break;
            case SOFTKEY_FRAME_LEFT: // 2
                image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                        .getImage(IBrandingModuleHandler.ToolIcon.Tree_Softkey_Frame_Left);
                break;
            case SOFTKEY_FRAME_TOP: // 3
                image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                        .getImage(IBrandingModuleHandler.ToolIcon.Tree_Softkey_Frame_Top);
                break;
            case SOFTKEY_FRAME_BOTTOM: // 4
                image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                        .getImage(IBrandingModuleHandler.ToolIcon.Tree_Softkey_Frame_Bottom);
                break;

            default:
                break;
        }
        return image;
    }

    /**
     * Creates a DAS object of type DSSoftkeyFrameObject
     * 
     * @return DAS Object
     */
    @Override
    protected DSAbstractObject createDSObject() {
        return new DSSoftkeyFrameObject();
    }

    /**
     * Returns the softkey frame info object
     * 
     * @return DmSoftkeyFrameObjectInfo object
     */
    public DmSoftkeyFrameObjectInfo getFrameInfo() {
        return frameInfo;
    }

    /**
     * Disables the softkey size properties and the frame width or height property according to the orientation
     */
    private void setSKSpecificPropertyStates() {
        // The softkey width and height follow the frame size, so both are disabled for direct
        // editing, and so is the frame side that does not drive them.
        DmPropertyBase skWidthProperty = getDmProperty("Softkey Width");
        DmPropertyBase skHeightProperty = getDmProperty("Softkey Height");
        DmPropertyBase skFrameWidthProperty = getDmProperty("Width");
        DmPropertyBase skFrameHeightProperty = getDmProperty("Height");
        skWidthProperty.setState(false);
        skHeightProperty.setState(false);
        if (getOrientation() == SKframeOrientation.HORIZONTAL) {
            skFrameWidthProperty.setState(false);
        } else {
            skFrameHeightProperty.setState(false);
        }
    }

    /**
     * Returns orienatation of org.dorvavik.core.project.projektdata.DmSoftkeyFrame
     * 
     * @return orientation
     */
    public SKframeOrientation getOrientation() {
        // Portrait maps to HORIZONTAL and landscape to VERTICAL; other methods test isPortrait
        // directly, so the two must stay in step.
        if (isPortrait) {
            return SKframeOrientation.HORIZONTAL;
        }
        return SKframeOrientation.VERTICAL;
    }

    /**
     * Delegates vetoable property changes to the super class
     * 
     * @param evt
     *            Property change event
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        super.vetoableChange(evt);
    }

    /**
     * Add Property change listeners for softkey width and height properties
     */
    private void addSoftkeyListener() {
        PropertyChangeListener changeSKWidthHeightListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                softkeyWidthHeightPropertyChanged(evt);
            }
        };
        getDmProperty("Softkey Width").addPropertyChangeListener(changeSKWidthHeightListener);
        getDmProperty("Softkey Height").addPropertyChangeListener(changeSKWidthHeightListener);
    }

    /**
     * Property changed of softkey width and hieght
     * 
     * @param evt
     *            Property change event
     */
    private void softkeyWidthHeightPropertyChanged(PropertyChangeEvent evt) {
        // A null new value is ignored; any other value must be an Integer.
        if (evt.getNewValue() != null) {
            int newValue = (Integer) evt.getNewValue();

            for (ContainerObject childSk : getAllChildObjects()) {
                SoftkeyReference skObject = null;
                // Only softkey references with type ID 5 are resized, and only in the changed
                // dimension; the other dimension is kept.
                if (childSk.getTypeID() == 5 && childSk instanceof SoftkeyReference) {
                    Dimension newSize = new Dimension();
                    skObject = (SoftkeyReference) childSk;
                    switch (evt.getPropertyName()) {
                        case "Softkey Width":
                            newSize = new Dimension(newValue, skObject.getSize().height);
                            break;
                        case "Softkey Height":
                            newSize = new Dimension(skObject.getSize().width, newValue);
                            break;

                        default:
                            break;
                    }
                    skObject.setSize(newSize); // Sets SK size
                }
            }
        }

    }

    /**
     * Property of softkey frame changed
     * 
     * @param evt
     *            Property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // With type ID 4, a Width change in landscape or a Height change in portrait is copied
        // into the softkey size property and into every level; the superclass still receives every
        // event afterwards.
        if (evt.getPropertyName().equals("Width")) {
            if (getTypeID() == 4) {
                if (!isPortrait) {
                    setPropertyValue("Softkey Width", evt.getNewValue());

                    for (DmSoftkeyLevel currentDmSoftKeyLevel : getAllDmSoftkeyLevels()) { // Sets all levels width
                        // The new value must be an Integer.
                        currentDmSoftKeyLevel.setSize(new Dimension((Integer) evt.getNewValue(),
                                currentDmSoftKeyLevel.getSize().height));
                    }

                }
            }
        } else if (evt.getPropertyName().equals("Height")) {
            if (getTypeID() == 4) {
                if (isPortrait) {
                    setPropertyValue("Softkey Height", evt.getNewValue());
                    for (DmSoftkeyLevel currentDmSoftKeyLevel : getAllDmSoftkeyLevels()) { // Sets all levels height
                        currentDmSoftKeyLevel.setSize(new Dimension(currentDmSoftKeyLevel.getSize().width,
                                (Integer) evt.getNewValue()));
                    }
                }
            }
        }
        super.propertyChange(evt);
    }

    /**
     * Sets size of softkey frame
     * 
     * @param size size as dimemsion object
     */
    @Override
    public final void setSize(Dimension size) {
        // The thickness of the frame is mirrored into the softkey size; e.g. a portrait frame of
        // 800 x 60 sets Softkey Height to 60, which fires the listener that resizes the softkey
        // references.
        super.setSize(size);
        if (isPortrait) {
            setPropertyValue("Softkey Height", Integer.valueOf(size.height));
        } else {
            setPropertyValue("Softkey Width", Integer.valueOf(size.width));
        }
    }

    /**
     * Clone a new object of DmSoftkeyFrame
     * 
     * @param newParent
     *            parent of the object to clone
     * @param isShallowCopy
     *            whether a shallow copy is made
     * @return a new DmSoftkeyFrame object
     */
    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy) {
        return new DmSoftkeyFrame(newParent, this, isShallowCopy);
    }

    /**
     * Returns all DmSoftkeyLevels contained in DmSoftkeyFrame
     * 
     * @return ArrayList<DmSoftkeyLevel>
     */
    public ArrayList<DmSoftkeyLevel> getAllDmSoftkeyLevels() {
        // Builds a new list on each call, in child order, skipping children that are not levels;
        // changing the list does not change the children.
        ArrayList<DmSoftkeyLevel> skLevels = new ArrayList<>();
        for (ContainerObject child : childObjects) {
            if (child instanceof DmSoftkeyLevel) {
                skLevels.add((DmSoftkeyLevel) child);
            }
        }
        return skLevels;
    }

    /**
     * Returns an array containing all soft key level numbers for this frame
     * 
     * @return int[] containing all sk level numbers
     */
    private int[] getAllSoftkeyLevelNumbers() {
        int[] levelNo = new int[getAllDmSoftkeyLevels().size()];
        int index = 0;
        for (DmSoftkeyLevel skLevel : getAllDmSoftkeyLevels()) {
            levelNo[index] = skLevel.getSoftkeyLevelNumber();
            index++;
        }
        return levelNo;
    }

    /**
     * Returns DmSoftkeyLevel fetching on level number
     * 
     * @param levelNumber
     *            number of softkey level
     * @return the DmSoftkeyLevel having the level number
     */
    public DmSoftkeyLevel getDmSoftkeyLevel(int levelNumber) {
        // Returns the first level with the number, or null when there is none.
        DmSoftkeyLevel softkeyLevel = null;
        for (DmSoftkeyLevel skLevel : getAllDmSoftkeyLevels()) {
            if (skLevel.getSoftkeyLevelNumber() == levelNumber) {
                softkeyLevel = skLevel;
                break;
            }
        }
        return softkeyLevel;
    }

    /**
     * Returns a list of all softkey levels apart from the one with the number provided
     * 
     * @param levelNumber
     *            number of softkey level
     * @return arraylist of all softkey levels
     */
    public ArrayList<DmSoftkeyLevel> getSoftkeyLevelsOtherThan(int levelNumber) {
        ArrayList<DmSoftkeyLevel> dmSoftkeyLevels = new ArrayList<>();
        for (DmSoftkeyLevel skLevel : getAllDmSoftkeyLevels()) {
            if (skLevel.getSoftkeyLevelNumber() != levelNumber) {
                dmSoftkeyLevels.add(skLevel);
            }
        }
        return dmSoftkeyLevels;
    }

    /**
     * Clears all Softkey levels
     */
    public void clearSKLevels() {
        for (DmSoftkeyLevel skLevel : getAllDmSoftkeyLevels()) {
            skLevel.clear();
        }
    }

    /**
     * Checks the if new Softkey levels needs to be add to the child objects
     */
    private void checkAndCreateSKLevels() {
        if (hasSoftkeyLevels()) {
            int skLevelSize = getSKLevelSize();
            int maxLevelNumber = getHighestSKLevelNumber();
            if (maxLevelNumber + 1 > skLevelSize) {
                createAllSoftkeyLevels();
            }
        }
    }

    /**
     * Create all softkey levels as per level SK attribute
     */
    public void createAllSoftkeyLevels() {
        // Creates the missing levels 0..n-1 for the level count in the frame info and keeps
        // existing ones; a count of zero or less creates none.
        int noOfLevel = frameInfo.getSoftkeyLevel();
        for (int softkeyLevelIndex = 0; softkeyLevelIndex < noOfLevel; softkeyLevelIndex++) {
            DmSoftkeyLevel skLevel = getDmSoftkeyLevel(softkeyLevelIndex);
            if (skLevel == null) {
                DmSoftkeyLevel dmSoftkeyLevel = createNewSoftkeyKLevel(softkeyLevelIndex, true);
                addObject(dmSoftkeyLevel);
            }
        }
    }

    /**
     * Returns the existing softkey level with the given number or creates a new one
     * 
     * @param levelNumber
     *            number of level to create
     * @param initSoftkeys
     *            whether the softkeys of a new level are initialized
     * @return the DmSoftkeyLevel
     */
    public DmSoftkeyLevel createNewSoftkeyKLevel(int levelNumber, boolean initSoftkeys) {
        // A newly created level is not yet a child; the caller has to add it.
        DmSoftkeyLevel skLevel = getDmSoftkeyLevel(levelNumber);
        if (skLevel == null) {
            skLevel = new DmSoftkeyLevel(this, levelNumber, initSoftkeys);
        }
        return skLevel;
    }

    /**
     * Add an object into SoftKey Frame
     * 
     * @param index
     *            index of level
     * @param objectToAdd
     *            SoftKeyLevel to add
     * @return boolean level added or not
     */
    @Override
    public boolean addObject(int index, ContainerObject objectToAdd) {
        boolean added = super.addObject(index, objectToAdd);

        // After every successful insert the levels are renumbered by their position among the
        // levels, so their numbers run 0..n-1 in child order; e.g. inserting in front of levels 0
        // and 1 makes them 1 and 2 and the new one 0.
        if (added) {
            ArrayList<DmSoftkeyLevel> skLevels = getAllDmSoftkeyLevels();
            for (int i = 0; i < skLevels.size(); i++) {
                DmSoftkeyLevel skLevel = skLevels.get(i);
                if (i != skLevel.getSoftkeyLevelNumber()) {
                    skLevel.setSoftkeyLevelNumber(i);
                }
            }
        }
        return added;
    }

    /**
     * Sorts the softkey levels
     */
    private void sortSoftkeyLevels() {
        Collections.sort(getAllDmSoftkeyLevels());
        fireChildrenChanged();
    }

    /**
     * Selects a particular sofkey level among all existing ones
     * 
     * @param level
     *            level to be set
     */
    public void changeSoftKeyLevel(int level) {

        // Nothing happens when the level is already current or the parent page is not a DmPage;
        // the page does the actual switch.
        if (level != getCurrentLevel()) {
            if (getParentPage() instanceof DmPage) {
                DmPage page = (DmPage) getParentPage();
                page.switchSoftkeyLevel(level, this);
            }
        }
    }

    /**
     * Changes soft key level to new level
     * 
     * @param newLevel
     *            to set
     */
    public void changeLevel(int newLevel) {
        // Sets the level on this frame alone, without going through the page.
        setCurrentLevel(newLevel);
    }

    /**
     * Get Current level of softkey Frame
     * 
     * @return current softkey level
     */
    public int getCurrentLevel() {
        // The Current Level property must hold an Integer.
        return (Integer) getDmProperty("Current Level").getValue();
    }

    /**
     * Returns the lowest level number, counting from 0, that has no softkey level yet
     * 
     * @return next free softkey level number
     */
    public int getNumberOfNextSoftkeyLevel() {
        // E.g. with levels 0, 1 and 3 this returns 2.
        int levelnumber = 0;
        DmSoftkeyLevel skLevel = getDmSoftkeyLevel(levelnumber);
        while (skLevel != null) {
            levelnumber++;
            skLevel = getDmSoftkeyLevel(levelnumber);
        }
        return levelnumber;
    }

    /**
     * Set current Level property of softkey frame to newLevel and sets the softkey of newLevel visible
     * 
     * @param newLevel
     *            newLevel to be set
     */
    public void setCurrentLevel(int newLevel) {
        int currentLevel = getCurrentLevel();
        DmSoftkeyLevel dmCurrentLevel = getDmSoftkeyLevel(currentLevel);
        DmSoftkeyLevel dmNewSKLevel = getDmSoftkeyLevel(newLevel);
        // An unknown level number changes nothing, not even the property. The old level is hidden
        // before the new one is shown, so switching to the current level leaves it visible.
        if (dmNewSKLevel != null) {
            if (dmCurrentLevel != null) {
                dmCurrentLevel.setVisible(false);
            }
            dmNewSKLevel.setVisible(true);
            setPropertyValueWrapper("Current Level", newLevel);
        }
    }

    /**
     * Return maximum softkey level number
     * 
     * @return maximum level no
     */
    public int getHighestSKLevelNumber() {
        // Gives -1 when the frame has no levels.
        int highestNumber = -1;
        DmSoftkeyLevel tmpDmSKLevel = null;
        for (ContainerObject dmSKLevel : childObjects) {
            if (dmSKLevel instanceof DmSoftkeyLevel) {
                tmpDmSKLevel = (DmSoftkeyLevel) dmSKLevel;
                int tmpLevelNumber = tmpDmSKLevel.getSoftkeyLevelNumber();
                if (tmpLevelNumber > highestNumber) {
                    highestNumber = tmpLevelNumber;
                }
            }
        }
        return highestNumber;
    }

    /**
     * Returns if Softkey frame has softkey levels
     * 
     * @return true if there is at least one softkey level
     */
    public boolean hasSoftkeyLevels() {
        return (getAllDmSoftkeyLevels().size() > 0);
    }

    /**
     * Returns Size of softkey levels
     * 
     * @return size of softkeyLevels
     */
    public int getSKLevelSize() {
        // Once any level exists this counts all children, not only levels.
        if (hasSoftkeyLevels()) {
            return childObjects.size();
        }
        return 0;
    }

    /**
     * Returns the highest softkey level number, at least the current level
     * 
     * @return Integer next SK level number
     */
    public int getNextSKLevelNumber() {
        return getNextSKLevelNumber(NEXT_SK_LEVEL_NUMBER);
    }

    /**
     * Returns the lowest softkey level number, at most the current level
     * 
     * @return Integer previous SK level number
     */
    public int getPreviousSKLevelNumber() {
        return getNextSKLevelNumber(PREVIOUS_SK_LEVEL_NUMBER);
    }

    /**
     * Returns the lowest softkey level number, at most the current level
     * 
     * @return Integer
     */
    public int getOtherThanCurrenSKLevelNumber() {
        return getNextSKLevelNumber(0);
    }

    /**
     * Internal method for getting the next or previous softkey level number
     */
    private int getNextSKLevelNumber(int option) {
        // Starts from the current level, so the result is the current level when no level lies
        // beyond it; e.g. current 1 with levels 0..3 gives 3 for next and 0 for previous. An
        // option of 0 or less searches downward.
        int nextLevelNumber = getCurrentLevel();
        for (DmSoftkeyLevel skLevel : getAllDmSoftkeyLevels()) {
            int tmpLevelNumber = skLevel.getSoftkeyLevelNumber();
            if (option >= NEXT_SK_LEVEL_NUMBER) {
                if (tmpLevelNumber > nextLevelNumber) {
                    nextLevelNumber = tmpLevelNumber;
                }
            } else {
                if (tmpLevelNumber < nextLevelNumber) {
                    nextLevelNumber = tmpLevelNumber;
                }
            }
        }
        return nextLevelNumber;
    }

    /**
     * Remove child from SoftKeyFrame and fixes the level numbers
     * 
     * @param objToRemove
     *            SoftKeyLevel object to remove
     */
    @Override
    public ContainerObject removeObject(ContainerObject objToRemove) {
        ContainerObject returnObject = super.removeObject(objToRemove);
        // The remaining levels are renumbered to 0..n-1 before the current level is checked.
        ArrayList<DmSoftkeyLevel> skLevels = getAllDmSoftkeyLevels();
        for (int i = 0; i < skLevels.size(); i++) {
            DmSoftkeyLevel skLevel = skLevels.get(i);
            if (i != skLevel.getSoftkeyLevelNumber()) {
                skLevel.setSoftkeyLevelNumber(i);
            }
        }
        // if sk level which is being removed is the current level then switch
        // to level zero
        if (getCurrentLevel() == ((DmSoftkeyLevel) objToRemove).getSoftkeyLevelNumber()) {
            if (getParentPage() instanceof DmPage) {
                DmPage page = (DmPage) getParentPage();
                page.switchSoftkeyLevel(0, this);
            }
        } else if (returnObject != null && getCurrentLevel() > ((DmSoftkeyLevel) objToRemove).getSoftkeyLevelNumber()) {
            // a lower level was removed, so the current level moved down by one
            setPropertyValueWrapper("Current Level", getCurrentLevel() - 1);
        }
        return returnObject;
    }

    /**
     * Inplace name editing is not supported for softkey frames
     * 
     * @return false
     */
    @Override
    public boolean isInplaceEditingSupported() {
        return false;
    }

    /**
     * Returns the Softkey frame number
     * 
     * @return Softkey frame number
     */
    public int getSKFrameNumber() {
        return softkeyFrameNumber;
    }

    /**
     * @return the selectable
     */
    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * For getting the max SK levels
     * */
    public int getMaxSKLevelNo() {
        // The limit comes from the project's panel template, not from this frame's info.
        DmSoftkeyFrameInfo dmSoftkeyFrameInfo = dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo()
                .getSoftkeyFramesInfo();
        return dmSoftkeyFrameInfo.getNumberOfSoftkeyLevels();
    }

    /**
     * @see org.dorvavik.core.common.BaseObject#setModified(BaseObject.ModifiedType)
     */
    @Override
    protected void setModified(BaseObject.ModifiedType modified) {
        BaseObject.ModifiedType oldValue = getModified();

        // Referring objects are rechecked only when the state actually changes.
        if (!modified.equals(oldValue)) {
            super.setModified(modified);
            for (ContainerObject referingObject : getReferringObjects()) {
                referingObject.checkIsModified();
            }
        }

    }

    /**
     * This method is used to read the object from the corresponding DAS Object.
     */
    @Override
    public boolean load(boolean loadChildren) {
        boolean loadOK = super.load(loadChildren);
        if (dsAbstractObject instanceof DSSoftkeyFrameObject) {
            DSSoftkeyFrameObject dsSKFrame = (DSSoftkeyFrameObject) dsAbstractObject;
            // The stored frame number replaces the one taken from the frame info.
            softkeyFrameNumber = dsSKFrame.getNumber();
            if (dsSKFrame.getSoftkeyChildren() != null) {
                int nextSKLevel = 0;
                // Only used levels are stored (see save), so numbering gaps are filled with new
                // empty levels; e.g. stored levels 0 and 3 add empty levels 1 and 2. Filler levels
                // and stored levels other than 0 are hidden.
                for (DSSoftkeyLevel dsSKLevel : dsSKFrame.getSoftkeyChildren()) {
                    while (nextSKLevel < dsSKLevel.getNumber()) {
                        // create empty level 0..n-1
                        DmSoftkeyLevel skLevel = createNewSoftkeyKLevel(nextSKLevel, true);
                        addObject(skLevel);
                        nextSKLevel++;
                        if (nextSKLevel != 0) {
                            skLevel.setVisible(false);
                        }
                    }
                    DmSoftkeyLevel skLevel = new DmSoftkeyLevel(this, dsSKLevel.getNumber(), dsSKLevel);
                    skLevel.load();
                    DmSoftkeyLevel existingLevel = getDmSoftkeyLevel(dsSKLevel.getNumber());
                    if (existingLevel != null) {
                        // An existing level with the same number is replaced in place rather than
                        // added a second time.
                        this.replaceChild(existingLevel, skLevel);
                    } else {
                        addObject(skLevel);
                        nextSKLevel++;
                    }
                    if (dsSKLevel.getNumber() != 0) {
                        skLevel.setVisible(false);
                    }
                }
                // Shows level 0 once loading is done; this runs only when a list of stored levels
                // exists.
                this.setCurrentLevel(0);
            }
        }
        setLoading(false);
        return loadOK;
    }

    /**
     * This method writes this object and it's children
     */
    @Override
    public DSBase save() {
        // The superclass is written first; this then adds the frame number and the levels.
        super.save();
        if (dsAbstractObject != null) {
            if (dsAbstractObject instanceof DSSoftkeyFrameObject) {
                DSSoftkeyFrameObject dsSKFrame = (DSSoftkeyFrameObject) dsAbstractObject;
                dsSKFrame.setNumber(getSKFrameNumber());
                ArrayList<DSSoftkeyLevel> dsSKLevelList = null;
                for (DmSoftkeyLevel dmSKLevel : getAllDmSoftkeyLevels()) {
                    // Only levels in use are written; with none in use the stored list is null
                    // rather than empty.
                    if (dmSKLevel.isSoftkeyLevelUsed()) {
                        if (dsSKLevelList == null) {
                            dsSKLevelList = new ArrayList<>();
                        }

                        dsSKLevelList.add((DSSoftkeyLevel) dmSKLevel.save());
                    }
                }

                dsSKFrame.setSoftkeyChildren(dsSKLevelList);
            }
        }
        // Saving leaves the frame unmodified, which is why the first constructor marks it new
        // afterwards.
        setModified(BaseObject.ModifiedType.None);
        return dsAbstractObject;
    }

    /**
     * Compares the softkey levels with the stored DAS children
     * 
     * @return true if the levels differ from the stored ones or a level is modified
     */
    @Override
    protected boolean checkChildrenModified() {
        boolean isModified = false;
        if (dsAbstractObject instanceof DSSoftkeyFrameObject) {
            DSSoftkeyFrameObject dsObject = (DSSoftkeyFrameObject) dsAbstractObject;
            // Only used levels are stored (see save), so only those are compared.
            ArrayList<DmSoftkeyLevel> usedLevels = new ArrayList<>();
            for (DmSoftkeyLevel skLevel : getAllDmSoftkeyLevels()) {
                if (skLevel.isSoftkeyLevelUsed()) {
                    usedLevels.add(skLevel);
                }
            }
            int dsChildrenSize = 0;
            int childrenSize = usedLevels.size();
            if (dsObject.getSoftkeyChildren() != null) {
                dsChildrenSize = dsObject.getSoftkeyChildren().size();
            }
            // Levels are compared with the stored ones by position: a different count, a different
            // level number or a modified level all count as a change.
            if (childrenSize == dsChildrenSize) {
                for (int i = 0; i < usedLevels.size(); i++) {
                    DmSoftkeyLevel childObject = usedLevels.get(i);
                    DSSoftkeyLevel dsChildObject = dsObject.getSoftkeyChildren().get(i);
                    if (childObject.getSoftkeyLevelNumber() != dsChildObject.getNumber()) {
                        isModified = true;
                        break;
                    }
                    isModified = childObject.checkIsModified();
                    if (isModified) {
                        break;
                    }
                }
            } else {
                isModified = true;
            }
        }
        return isModified;
    }

    /**
     * Creates the missing softkeys in all softkey levels
     */
    public void createMissingSKs() {
        for (DmSoftkeyLevel skLevel : getAllDmSoftkeyLevels()) {
            skLevel.createMissingSKs();
        }
    }

    /**
     * Enum Type to indicate orientation of Softkey Frame
     */
    public enum SKframeOrientation {
        /** Horizontal Softkey Frame */
        HORIZONTAL,
        /** Vertical Softkey Frame */
        VERTICAL;
    }

}
