/*
 * Models one page of a project: it owns function keys and encoders, which it keeps in two maps
 * keyed by key number, and it tracks one object connected to the encoder and whether it is the
 * project's home page. Soft key frames and frames are not held here but reached through the data
 * mask that the superclass provides. load() rebuilds soft key frame references, home page state,
 * the encoder connection, function keys and encoders from a DSPageObject, and save() writes the
 * same parts back. checkChildrenModified and checkChildrenHasWarning gather the state of frames,
 * soft key frames, function keys and encoders into the page's own flags, and changes to those
 * flags are pushed up to the project's page pool.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.openide.nodes.Sheet;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.sceneDesigner.interfaces.NoAlignWithSwimlanes;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSChildReference;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.DSPageObject;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Implements the NoAlignWithSwimlanes marker interface and reports itself as its own parent page,
 * so a parent page lookup that reaches this object ends here.
 */
public class DmPage extends DmAbstractPage implements NoAlignWithSwimlanes {

    /**
     * The HashMap dmFunctionkeyMap stores a Map of all Functionkeys of this Page, the mapping is <keyNo, FUnctionkey>
     */
    protected HashMap<Integer, DmFunctionkey> dmEncoderMap;
    /**
     * Filled from type ID 276 objects, while dmEncoderMap above holds every other key type passed
     * to the private addFunctionKey. Both maps are keyed by getKeyNumber(), so a second key with
     * the same number replaces the first. Both are live and returned directly by their getters.
     */
    protected HashMap<Integer, DmFunctionkey> dmFunctionkeyMap;
    /**
     * Holds at most one object; setConnectToEncoderObject refuses to replace a non-null value with
     * another non-null one.
     */
    private ContainerObject connectToEncoderObject;
    /**
     * Set to true during load() when the project's "Home Page ID" equals this page's ID, or
     * through setIsHomePage.
     */
    private boolean homePage;

    public DmPage(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate) {
        // Delegates with createFrame set to true.
        this(dmProjekt, dmPropertyTemplate, true);
    }

    public DmPage(DmProjekt dmProjekt, DmPropertyTemplate dmPropertyTemplate, boolean createFrame) {
        // init() must run before initPage(), because initPage creates keys that are put into the
        // maps init() allocates.
        super(dmProjekt, dmPropertyTemplate, createFrame);
        init();

        // Only objects with type ID 1 get their keys, encoder and soft key frames built, are saved
        // at once and are marked New; other types start empty.
        if (dmPropertyTemplate.getTypeID() == 1) {
            initPage();
            save();
            this.setModified(ModifiedType.New);
        }
        // Loading is ended only after the build, save and modified steps above have run.
        setLoading(false);
    }

    public DmPage(DmProjekt dmProjekt, DmPropertyTemplate pageTemplate, DSPageObject dsPage) {
        // Used for a page read from storage: the maps start empty and are filled later by load()
        // from dsPage.
        super(dmProjekt, pageTemplate, dsPage);
        init();
    }

    public DmPage(ContainerObject parent, DmPage other, boolean isShallowCopy) {
        // Copy constructor: the maps are rebuilt from the child objects already copied by the
        // superclass, not taken from the other page, so each entry points at this page's own copy.
        super(parent, other, isShallowCopy);

        // Fresh maps are required because the copied children are re-indexed into them below.
        this.dmFunctionkeyMap = new HashMap<>();
        this.dmEncoderMap = new HashMap<>();

        this.connectToEncoderObject = null;
        this.homePage = false;
        //lets check which keys have been added
        ArrayList<ContainerObject> objectList = getAllChildObjects();
        for (ContainerObject childObject : objectList) {
            // Type ID 276 children become function keys, type ID 279 children become encoders, and
            // each is keyed by its key number.
            if (childObject.getTypeID() == 276) {
                DmFunctionkey funcKey = (DmFunctionkey) childObject;
                this.dmFunctionkeyMap.put(funcKey.getKeyNumber(), funcKey);
            } else if (childObject.getTypeID() == 279) {
                DmFunctionkey encoderKey = (DmFunctionkey) childObject;
                this.dmEncoderMap.put(encoderKey.getKeyNumber(), encoderKey);
            } else if(childObject instanceof Reference) {
                Reference ref = (Reference) childObject;
                // The property value is cast to boolean, so it must hold a Boolean; a missing
                // property or a null value skips the reference.
                DmPropertyBase connectToEcnoderProp = ref.getProperty("Connect To Encoder");
                if(connectToEcnoderProp != null) {
                    Object value = connectToEcnoderProp.getValue();
                    if(value != null) {
                        if((boolean)value) {
                            // Only the "Connect To Encoder ID" property is written; the
                            // connectToEncoderObject field stays null. If several references carry
                            // the flag, the last one in list order wins.
                            setConnectToEncoderIDProperty(ref.getID());
                        }
                    }
                }
            }
        }
        //Only pages save all the keys
        if (this.getTypeID() == 1) {
            save();
        }
        this.setModified(ModifiedType.New);
        setLoading(false);
    }

    @Override
    public DmPage getParentPage() {
        // Returning this lets callers ask any object for its page and get the page itself when
        // they start from it.
        return this;
    }

    public ContainerObject getConnectToEncoderObject() {
        // Null until load() or a caller connects an object.
        return this.connectToEncoderObject;
    }

    public boolean setConnectToEncoderObject(ContainerObject newConnectToEncoderObject) {
        // Returns false only when both the current and the new object are non-null: a caller must
        // disconnect with null before connecting another object. Example: current A, call with B
        // gives false and no change; call with null clears A and fires (A's ID, -1); a following
        // call with B fires (-1, B's ID).
        boolean setOK = true;

        // -1 stands for "no object" in both IDs handed to fireConnectedToEncoderIDChanged.
        int oldID = -1;
        int newID = -1;

        if (this.connectToEncoderObject != null && newConnectToEncoderObject != null) {
            setOK = false;
        } else if (this.connectToEncoderObject != newConnectToEncoderObject) {
            // Reached when exactly one side is null or both are null and differ, which is
            // impossible, so it handles connect and disconnect; passing the same object or null
            // over null changes nothing and returns true.
            if (this.connectToEncoderObject != null) {
                oldID = this.connectToEncoderObject.getID();
            }
            if (newConnectToEncoderObject != null) {
                newID = newConnectToEncoderObject.getID();
            }
            this.connectToEncoderObject = newConnectToEncoderObject;
            // Fires only on a real change, after the field is updated.
            fireConnectedToEncoderIDChanged(oldID, newID);
        }

        return setOK;
    }

    /**
     * The content of the property "Connect To Encoder ID" should be set to the given id
     * @param id New ID for the "Connected To Encoder ID" property
     */
    private void setConnectToEncoderIDProperty(int id) {
        //Do this only for pages
        if(this.typeID == 1) {
            // Only applies when the type ID is 1; the property must exist for such objects. A
            // cleared connection writes -1.
            DmPropertyBase connectToEncoderID = this.getProperty("Connect To Encoder ID");
            connectToEncoderID.setValue(id);
            // Saved at once, so the stored property follows every connection change.
            connectToEncoderID.save();
        }
    }

    @Override
    public int getConnectedToEncoderDDOID() {
        // Returns -1 when no direct child has type ID 24. The loop does not break, so with several
        // such children the last one's value is returned.
        int ddoID = -1;

        ArrayList<ContainerObject> children = this.getChildObjects();
        for (ContainerObject child : children) {
            if (child.getTypeID() == 24) {
                ddoID = child.getConnectedToEncoderDDOID();
            }
        }

        return ddoID;
    }

    public boolean isHomePage() {
        return this.homePage;
    }

    public boolean isConnectToAllSkFramesEnabled() {
        // The cast unboxes the property value, so "Connect All Softkey Frames" must hold a
        // non-null Boolean.
        return (boolean) this.getPropertyValue("Connect All Softkey Frames");
    }
    
    public void setIsHomePage(boolean isHomePage) {
        // The tree icon is refreshed only on a real change and only when a tree node exists.
        if (this.homePage != isHomePage) {
            this.homePage = isHomePage;

            if (this.getTreeNode() != null) {
                this.getTreeNode().fireBaseNodeIconChange();
            }
        }
    }

    @Override
    public String getUniqueName(String newObjectName) {
        // Builds a name that is unique among all pages in the project's page pool, always ending
        // in a space and a number. Example: "Page 6" matches the trailing-number pattern, so the
        // search starts at 6 with base "Page" and tries "Page 6", then "Page 7" and on. "Page"
        // without a number tries "Page 1", "Page 2" and so on.
        String name = newObjectName;
        int i = 1;

        // Pages are found through the parent's project, so the parent must be set when this is
        // called.
        ArrayList<? extends ContainerObject> pages = new ArrayList<>(this.parent.getParentProject().getPagePool().getAllDmPagesPool().values());

        do {
            //special handling to find unique names if no conflict exists
            //  e.g. exists Page[1],Page[2],Page[3] and Page[2] is renamed to Page[6]
            //   now the name is not unique so check if the follwoing spaceBlock is not a number, if yes searchbegins at this number up to Integer max

            if (newObjectName.matches(".*\\s[\\d]+")) {
                // After the first pass the base no longer ends in a number, so the pattern matches
                // only once and i keeps counting from its parsed start. A digit run larger than
                // the int range makes parseInt throw NumberFormatException.
                int indexOfSpace = newObjectName.lastIndexOf(" ");
                i = Integer.parseInt(newObjectName.substring(indexOfSpace + 1));
                newObjectName = newObjectName.substring(0, indexOfSpace);
            }
            // Post-increment: the candidate uses the current i and the next pass tries i + 1.
            name = newObjectName + " " + i++;

        } while (isNameUnique(name, pages) == false);
        return name;
    }

    @Override
    public void setModified(boolean isModified) {
        // Passes to the superclass only when the flag actually changes, so listeners are not
        // notified for a repeated value.
        boolean oldIsModified = isModified();
        if (oldIsModified != isModified) {
            super.setModified(isModified);
        }
    }

    @Override
    protected void setModified(BaseObject.ModifiedType modified) {
        // Acts only on a real change: after the superclass records it, the data mask's tree node
        // label is refreshed and the page pool rechecks its own modified state. Each step is
        // guarded because the data mask, its tree node, the project or the pool may be null.
        if (modified != this.getModified()) {
            super.setModified(modified);

            //It might be, that the DisplayName is not nessesary to refresh, but it comes in this case more than one time
            if(this.getDmDataMask() != null)  {
                if (this.getDmDataMask().getTreeNode() != null) {
                    this.getDmDataMask().getTreeNode().refreshDisplayName();
                }
            }

            if (this.dmProjekt != null) {
                if (this.dmProjekt.getPagePool() != null) {
                    this.dmProjekt.getPagePool().checkIsModified();
                }
            }
        }
    }

    @Override
    public boolean checkIsModified() {
        return super.checkIsModified();
    }

    /**
     * This method check if the number of stored ChildFrame or SoftkeyFrameObjects has changed
     */
    @Override
    protected boolean checkChildrenModified() {
        // Checks in order, stopping at the first hit: frame count against the stored frame list,
        // then each frame's checkIsModified, then soft key frame count and flags, then function
        // keys, then encoders. Example: two stored frames but three frames in the data mask means
        // modified without looking at any frame. If the storage object is not a DSPageObject, the
        // result is false.
        boolean isModified = false;

        if (this.dsAbstractObject instanceof DSPageObject) {
            ContainerObject childObject;
            DSPageObject dsObject = (DSPageObject) this.dsAbstractObject;
            //Check if the number of children has changed
            if (dsObject.getChildFrameObjects() != null && this.getDmDataMask() != null) {
                // A different count means frames were added or removed since the last save.
                if (this.getDmDataMask().getFrames().size() == dsObject.getChildFrameObjects().size()) {
                    //Check if one of the child-objects has been modified
                    for (ContainerObject obj : this.getDmDataMask().getFrames()) {
                        childObject = obj;
                        if (childObject.checkIsModified()) {
                            //A child has changed its modified status
                            isModified = true;
                            break;
                        }
                    }
                } else {
                    isModified = true;
                }
            }

            if (!(isModified)) {
                // A stored soft key frame list is compared like frames, but only when a data mask
                // exists.
                if (dsObject.getChildSKFrameObjects() != null) {
                    if (this.getDmDataMask() != null) {
                        if (this.getDmDataMask().getSoftkeyFrames().size() == dsObject.getChildSKFrameObjects().size()) {
                            //Check if one of the child-objects has been modified
                            for (org.dorvavik.core.project.projektdata.Reference skFrameReference : this.getDmDataMask().getSoftkeyFrames()) {
                                if (skFrameReference.isModified()) {
                                    isModified = true;
                                    break;
                                }
                            }
                        } else {
                            isModified = true;
                        }
                    }
                } else {
                    // Nothing stored but owned soft key frames present means frames were added
                    // since the last save.
                    if (this.getAllOwnedDmSoftkeyFrames() != null && this.getAllOwnedDmSoftkeyFrames().length > 0) {
                        isModified = true;
                    }
                }
            }

            if (!(isModified)) {
                // Function keys and encoders are asked only for isModified; they are not rechecked
                // with checkIsModified.
                DmFunctionkey[] functionKeys = this.getAllOwnedDmFunctionkeys();
                for (DmFunctionkey functionKey : functionKeys) {
                    if (functionKey.isModified() == true) {
                        isModified = true;
                        break;
                    }
                }
            }
            if (!(isModified)) {
                DmFunctionkey[] encoders = this.getAllEncoders();
                for (DmFunctionkey functionKey : encoders) {
                    if (functionKey.isModified() == true) {
                        isModified = true;
                        break;
                    }
                }
            }
        }

        // The computed result is always written to the page, so a false result also clears an
        // earlier modified flag.
        setModified(isModified);
        return isModified;
    }

    @Override
    public void setWarningType(BaseObject.WarningType warningType) {
        // The single-argument form always lets the page pool recheck its warnings.
        this.setWarningType(warningType, true);
    }

    public void setWarningType(BaseObject.WarningType warningType, boolean checkPoolModified) {
        // Nothing happens when the warning type is unchanged. Passing false for checkPoolModified
        // skips the pool's checkHasWarning and leaves that to the caller.
        BaseObject.WarningType oldWarning = this.getWarningType();
        if (oldWarning != warningType) {
            super.setWarningType(warningType);

            if(this.getDmDataMask() != null)  {
                if (this.getDmDataMask().getTreeNode() != null) {
                    this.getDmDataMask().getTreeNode().updateNode();
                }
            }

            if (checkPoolModified) {
                // Requires the project and its page pool to be set when a real change happens.
                this.dmProjekt.getPagePool().checkHasWarning();
            }
        }
    }

    /**
     * This method check if one of the children or properties has a warning-type
     */
    public boolean checkChildrenHasWarning(boolean checkPoolWarning) {
        // The first non-None warning of a property or event property is taken as it is; warnings
        // found on frame references, function keys or encoders become ChildWarning. The result is
        // always applied, so a page with no warnings is set back to None.
        boolean hasWarning = false;
        ContainerObject childObject;
        DmPropertyBase prop;

        WarningType warningType = WarningType.None;

        for (Iterator<DmPropertyBase> it = this.getAllDmProperties().iterator(); it.hasNext();) {
            prop = it.next();
            // Properties are checked before event properties, so a property warning takes
            // precedence.
            if (prop.getWarningType() != WarningType.None) {
                warningType = prop.getWarningType();
                hasWarning = true;
                break;
            }
        }
        if (!hasWarning) {
            for (XMLEventProperty event : this.getAllEventProperties()) {
                if (event.getWarningType() != WarningType.None) {
                    warningType = event.getWarningType();
                    hasWarning = true;
                    break;
                }
            }
        }
        if (!(hasWarning)) {
            if (this.dsAbstractObject instanceof DSPageObject) {
                DSPageObject dsObject = (DSPageObject) this.dsAbstractObject;
                //Check if one of the frame references has a warning
                if (dsObject.getChildFrameObjects() != null && this.getDmDataMask() != null) {
                    // Frame references are checked only when the stored frame list is non-null and
                    // the data mask has frames; the loop then checks every Reference among the
                    // data mask's children, which includes soft key frame references.
                    if (this.getDmDataMask().getFrames().isEmpty() == false) {
                        for (ContainerObject obj : this.getDmDataMask().getChildObjects()) {
                            childObject = obj;
                            if (childObject instanceof Reference) {
                                Reference frameRef = (Reference) childObject;
                                if (frameRef.getWarningType() != WarningType.None) {
                                    warningType = WarningType.ChildWarning;
                                    hasWarning = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (!(hasWarning)) {
                    DmFunctionkey[] functionKeys = this.getAllOwnedDmFunctionkeys();
                    for (DmFunctionkey functionKey : functionKeys) {
                        if (functionKey.getWarningType() != WarningType.None) {
                            warningType = WarningType.ChildWarning;
                            hasWarning = true;
                            break;
                        }
                    }
                }
                if (!(hasWarning)) {
                    DmFunctionkey[] encoders = this.getAllEncoders();
                    for (DmFunctionkey functionKey : encoders) {
                        if (functionKey.getWarningType() != WarningType.None) {
                            warningType = WarningType.ChildWarning;
                            hasWarning = true;
                            break;
                        }
                    }
                }
            }
        }

        // The pool recheck follows checkPoolWarning through the two-argument setWarningType.
        this.setWarningType(warningType, checkPoolWarning);
        return hasWarning;
    }
    
    public DmSoftkeyFrame[] getAllOwnedDmSoftkeyFrames() {
        // Returns null when there is no data mask and an empty array when the mask has no soft key
        // frames.
        if(getDmSoftkeyFrameMap() != null) {
            return getDmSoftkeyFrameMap().values().toArray(new DmSoftkeyFrame[0]);
        }
        return null;
    }

    /**
     * This call will return all Softkeys of a <B>SOFTKEYFRAMES</B> which are
     * Objects of this page, but are not referenced on this page.<BR>
     * <BR>
     *
     *
     * @return Array of Softkey Objects
     */
    public DmSoftkey[] getAllDmSoftkeys() {
        // Walks every level of every owned soft key frame and resolves each soft key reference to
        // the object it refers to; the cast requires that object to be a DmSoftkey. A soft key
        // referenced on several levels appears once per reference.
        ArrayList<DmSoftkey> dmSoftkeysList = new ArrayList<DmSoftkey>();

        // Iterated directly, so a data mask must exist.
        DmSoftkeyFrame[] dmSoftkeyFrames = this.getAllOwnedDmSoftkeyFrames();

        for (DmSoftkeyFrame skFrame : dmSoftkeyFrames) {
            ArrayList<DmSoftkeyLevel> levels = skFrame.getAllDmSoftkeyLevels();
            for (DmSoftkeyLevel dmSoftkeyLevel : levels) {
                ArrayList<SoftkeyReference> skReferences = dmSoftkeyLevel.getAllSoftkeyReferences();
                for (SoftkeyReference skReference : skReferences) {
                    dmSoftkeysList.add((DmSoftkey) skReference.getReferredObject());
                }
            }
        }
        return dmSoftkeysList.toArray(new DmSoftkey[dmSoftkeysList.size()]);
    }

    /**
     * Returnes all SK-Reference Objects which are owned by the softkey-Frames
     * which are associated with this Page
     *
     * @return All softkey references on this page
     */
    public SoftkeyReference[] getAllDmSKReferences() {

        // Same walk as getAllDmSoftkeys, but the references themselves are collected.
        ArrayList<SoftkeyReference> dmSoftkeyRefList = new ArrayList<SoftkeyReference>();

        DmSoftkeyFrame[] arrSoftkeyFrames = this.getAllOwnedDmSoftkeyFrames();

        for (DmSoftkeyFrame arrSoftkeyFrame : arrSoftkeyFrames) {
            ArrayList<DmSoftkeyLevel> arrSoftkeyLevels = arrSoftkeyFrame.getAllDmSoftkeyLevels();
            for (DmSoftkeyLevel arrSoftkeyLevel : arrSoftkeyLevels) {
                ArrayList<SoftkeyReference> arrSoftkeys = arrSoftkeyLevel.getAllSoftkeyReferences();
                for (SoftkeyReference arrSoftkey : arrSoftkeys) {
                    dmSoftkeyRefList.add(arrSoftkey);
                }
            }
        }
        return dmSoftkeyRefList.toArray(new SoftkeyReference[dmSoftkeyRefList.size()]);
    }

    /**
     * @return the dmFunctionkeyMap
     */
    public HashMap<Integer, DmFunctionkey> getDmFunctionkeyMap() {
        // The live map is returned, so changes made through it alter this page's key set.
        return this.dmFunctionkeyMap;
    }

    /**
     * @param keyNo the number of the wanted Functionkey
     * @return the Functionkey with the given key number
     */
    public DmFunctionkey getFunctionKey(int keyNo) {
        // Linear search over a snapshot of the function key values; returns null when no key has
        // the number.
        DmFunctionkey[] arrFunctionkeys = this.getAllOwnedDmFunctionkeys();
        int i = 0;
        for (i = 0; i < arrFunctionkeys.length; i++) {
            if (arrFunctionkeys[i].getKeyNumber() == keyNo) {
                break;
            }
        }
        // i equals the length only when the loop ended without a break, meaning no match.
        return (i < arrFunctionkeys.length ? arrFunctionkeys[i] : null);
    }

    public HashMap<Integer, DmFunctionkey> getDmEncoders() {
        // The live encoder map, filled from type ID 279 children, loaded encoders and
        // createNewEncoder.
        return this.dmEncoderMap;
    }

    public HashMap<Integer, DmSoftkeyFrame> getDmSoftkeyFrameMap() {
        // Delegates to the data mask, which holds the soft key frames keyed by integer.
        if (this.dmDataMask != null) {
            return this.dmDataMask.getDmSoftkeyFrameMap();
        }
        return null;
    }

    public HashMap<Integer, Reference> getDmSKFrameReferenceMap() {
        // No null check, so the data mask must exist.
        return this.dmDataMask.getIDtoSKFrameMap();
    }

    public DmFunctionkey[] getAllOwnedDmFunctionkeys() {
        // A new array on each call; its order follows HashMap iteration and is not stable.
        return this.dmFunctionkeyMap.values().toArray(new DmFunctionkey[0]);
    }

    /**
     * This call will return all softkeyReferences which are visible at the
     * moment for the current activated frame on this page. The result is a
     * ArrayList of SoftkeyReference objects.
     *
     * @return DmSoftkeyRefList
     */
    public SoftkeyReference[] getAllSoftkeysInThisPageForCurrentLevel() {
        // For each owned soft key frame, its current level is used as an index into its level
        // list. Example: a frame with 3 levels and current level 1 contributes the references of
        // index 1; a current level of 3 or more contributes nothing.
        ArrayList<SoftkeyReference> skList = new ArrayList<SoftkeyReference>();

        DmSoftkeyFrame[] arrDmSoftkeyFrames = this.getAllOwnedDmSoftkeyFrames();

        // Without a data mask the frame array is null and the result is an empty array.
        if(arrDmSoftkeyFrames != null) {

            //Now we have all Softkeyframes, get the actual level of the Softkeyframes... get all Softkeys of this level...
            // added to ArrayList
            for (DmSoftkeyFrame dmSKFrame : arrDmSoftkeyFrames) {

                ArrayList<DmSoftkeyLevel> softkeyLevels = dmSKFrame.getAllDmSoftkeyLevels();
                int currentLevel = dmSKFrame.getCurrentLevel();

                if (currentLevel < softkeyLevels.size()) {
                    ArrayList<SoftkeyReference> softkeyReferences = softkeyLevels.get(currentLevel).getAllSoftkeyReferences();

                    for (SoftkeyReference skReference : softkeyReferences) {
                        skList.add(skReference);
                    }

                }
            }
        }
        return (skList.toArray(new SoftkeyReference[skList.size()]));
    }

    /**
     * This call will return all Softkeys of a <B>SOFTKEYFRAMES</B> which are
     * Objects of this page, but are not referenced on this page.<BR>
     * <BR>
     *
     *
     * @return Array of Softkey Objects
     */
    public DmSoftkey[] getAllSoftkeysInThisPage() {
        // Unlike getAllDmSoftkeys, soft keys are taken from each level's getAllDmSoftkeys instead
        // of being resolved through references.
        ArrayList<DmSoftkey> arrSoftkeyVector = new ArrayList<DmSoftkey>();
        //Get all Softkeyframes which physically have been assigned to this object.

        DmSoftkeyFrame[] arrDmSoftkeyFrames = this.getAllOwnedDmSoftkeyFrames();

        //Collect the Softkeys of every level of every Softkeyframe
        for (DmSoftkeyFrame arrDmSoftkeyFrame : arrDmSoftkeyFrames) {

            ArrayList<DmSoftkeyLevel> arrDmSoftkeyLevels = arrDmSoftkeyFrame.getAllDmSoftkeyLevels();

            for (DmSoftkeyLevel arrDmSoftkeyLevel : arrDmSoftkeyLevels) {

                ArrayList<DmSoftkey> arrDmSoftkeys = arrDmSoftkeyLevel.getAllDmSoftkeys();

                for (DmSoftkey arrDmSoftkey : arrDmSoftkeys) {
                    arrSoftkeyVector.add(arrDmSoftkey);
                }

            }
        }
        return arrSoftkeyVector.toArray(new DmSoftkey[arrSoftkeyVector.size()]);
    }

    public DmFunctionkey[] getAllEncoders() {
        // Null only when the encoder map is null; every constructor allocates it.
        DmFunctionkey[] dmEncodersArray = null;
        if (this.dmEncoderMap != null) {
            dmEncodersArray = this.dmEncoderMap.values().toArray(new DmFunctionkey[0]);
        }
        return dmEncodersArray;
    }

    @Override
    public Sheet createSheet() {
        // Returns the superclass sheet unchanged.
        Sheet sheet = super.createSheet();

        return (sheet);
    }

    //check if the correct key is assigned for event-actions
    public boolean checkIfAllKeysAssigned(int keyNumber) {

        // Checks one key number: function keys first, then soft key references, and the first
        // match decides. Example: if a function key and a soft key both have number 5, only the
        // function key's isFunctionkeyAssigned is returned. No match returns false.
        boolean assigned = false;

        DmFunctionkey[] arrFunctionKeys = this.getAllOwnedDmFunctionkeys();

        for (DmFunctionkey arrFunctionKey : arrFunctionKeys) {
            if (arrFunctionKey.getKeyNumber() == keyNumber) {
                assigned = arrFunctionKey.isFunctionkeyAssigned();
                return assigned;
            }
        }
        SoftkeyReference[] arrSoftkeys = this.getAllDmSKReferences();
        for (SoftkeyReference arrSoftkey : arrSoftkeys) {
            if (arrSoftkey.getKeyNumber() == keyNumber) {
                // The referred object must be a DmSoftkey for this cast.
                assigned = ((DmSoftkey) arrSoftkey.getReferredObject()).isSoftkeyAssigned();
                return assigned;
            }
        }
        return assigned;
    }

    // here eventActionProgramming will be deleted for the key which has been pressed
    public void removeEventActionProgFromKey(int keyNumber) {
        // Unlike checkIfAllKeysAssigned, a matching but unassigned function key does not end the
        // search, so a soft key with the same number can be cleared instead. Only the first
        // assigned match is cleared.
        boolean assigned = false;

        DmFunctionkey[] arrFunctionKeys = this.getAllOwnedDmFunctionkeys();

        for (DmFunctionkey arrFunctionKey : arrFunctionKeys) {
            if (arrFunctionKey.getKeyNumber() == keyNumber) {
                assigned = arrFunctionKey.isFunctionkeyAssigned();
                if (assigned) {
                    arrFunctionKey.removeFunctionkeyProgramming();
                    return;
                }
            }
        }
        SoftkeyReference[] arrSoftkeys = this.getAllDmSKReferences();
        for (SoftkeyReference arrSoftkey : arrSoftkeys) {
            if (arrSoftkey.getKeyNumber() == keyNumber) {
                assigned = ((DmSoftkey) arrSoftkey.getReferredObject()).isSoftkeyAssigned();
                if (assigned) {
                    ((DmSoftkey) arrSoftkey.getReferredObject()).removeSoftkeyProgramming();
                    return;
                }
            }
        }
    }

    /**
     * This method will call depending on connectAllSKFrames- Flag a set of
     * frame-set methods for the sk-frames
     *
     * @param newLevel
     * @param skFrame
     */
    public void switchSoftkeyLevel(int newLevel, DmSoftkeyFrame skFrame) {
        //here we have to switch to the actual sklevel
        boolean connectAllSKFrames = isConnectToAllSkFramesEnabled();
        // With "Connect All Softkey Frames" set, every frame of the data mask is moved to newLevel
        // and skFrame is not passed; otherwise only skFrame changes level.
        if (connectAllSKFrames) {
            dmDataMask.setSoftkeyFrameLevel(newLevel);
        } else {
            dmDataMask.setSoftkeyFrameLevel(newLevel, skFrame);
        }
    }

    // This function will apply actual softkeylevel to the form and updates the properteis of the frame
    public void showSoftKeyLevel() {
        // Requires a data mask. toArray never returns null, so the loop runs over every soft key
        // frame reference, possibly none.
        Reference[] arrDmSoftkeyFrameReferences = this.getDmSKFrameReferenceMap().values().toArray(new Reference[0]);

        //Arraysize should be at least 1 if softkeys are used
        if (arrDmSoftkeyFrameReferences != null) {
            for (Reference arrDmSoftkeyFrameReference : arrDmSoftkeyFrameReferences) {
                // Visible references have their frame's current level applied again; invisible
                // ones are set invisible again. load() calls this after attaching the references.
                if (arrDmSoftkeyFrameReference.isVisible()) {
                    DmSoftkeyFrame skframe = (DmSoftkeyFrame) arrDmSoftkeyFrameReference.getReferredObject();
                    skframe.changeSoftKeyLevel(skframe.getCurrentLevel());
                } else {
                    arrDmSoftkeyFrameReference.setVisible(false);
                }
            }

        }
    }

    public void switchStateOfSoftkey() {
        // Only visible references on each frame's current level are switched; the referred object
        // must be a DmButton.
        SoftkeyReference[] arrSoftkeys = this.getAllSoftkeysInThisPageForCurrentLevel();
        for (SoftkeyReference arrSoftkey : arrSoftkeys) {
            if (arrSoftkey.isVisible()) {
                ((DmButton) arrSoftkey.getReferredObject()).switchBtnStates();

            }
        }
    }

    public void switchStateOfSoftkeys() {

        // Makes the referred object visible wherever its reference is visible; objects behind
        // invisible references are left as they are.
        SoftkeyReference[] arrSoftkeys = this.getAllSoftkeysInThisPageForCurrentLevel();

        for (SoftkeyReference arrSoftkey : arrSoftkeys) {
            if (arrSoftkey.isVisible()) {
                arrSoftkey.getReferredObject().setVisible(true);

            }
        }
    }

    //everything in data mask which has been added before will show correct state
    public void showBtnInCorrectState() {

        // Looks at all child objects of the data mask, not only soft keys, and switches the
        // buttons behind visible references with type ID 6; those references must point at
        // DmButton objects.
        ArrayList<ContainerObject> objectList = this.dmDataMask.getAllChildObjects();

        for (ContainerObject obj : objectList) {
            if (obj instanceof Reference) {
                Reference object = (Reference) obj;
                if (object.getTypeID() == 6) {
                    if (object.isVisible()) {
                        ((DmButton) object.getReferredObject()).switchBtnStates();
                    }
                }
            }
        }

    }

    @Override
    public DmPage clone(ContainerObject newParent, boolean isShallowCopy) {
        // The copy constructor rebuilds the key maps from the copied children; isShallowCopy is
        // only handed to the superclass.
        return new DmPage(newParent, this, isShallowCopy);
    }

    public void addFunctionKey(int functionKeyNumber) {
        // Builds a type 276 key from the panel template's info for functionKeyNumber. Unlike the
        // private addFunctionKey, this does not register the key with the project's ID handler.
        IObjectHandler objectManager = ObjectHandlerImpl.getDefault();
        DmKeyObjectInfo functionKeyInfo = this.opusPanelTemplate.getFunctionKeyInfoObject(functionKeyNumber);
        DmFunctionkey functionKey = new DmFunctionkey(this, objectManager.getDmPropertyTemplate(276), functionKeyInfo);

        // The parent is set before the key is indexed and added as a child.
        functionKey.setParent(this);

        this.getDmFunctionkeyMap().put(functionKey.getKeyNumber(), functionKey);
        this.addObject(functionKey);

    }

    /**
     * @see DmAbstractObject#load()
     */
    @Override
    public boolean load() {
        // Order matters: superclass load, soft key frames, home page flag, encoder connection,
        // function keys, encoders, then the encoder ID property and soft key levels. The return
        // value is only the superclass result; page-specific steps do not change it.
        boolean loadOK = super.load();

        //Ingnore any events which occure while loading
        setLoading(true);

        if (this.dsAbstractObject != null) {
            DSPageObject dsPage = (DSPageObject) this.dsAbstractObject;

            //Load the SoftkeyFrames
            if (dsPage.getChildSKFrameObjects() != null) {
                // Maps soft key frame number to frame ID so that only the first stored frame with
                // a given number is attached. Example: stored frames 10 and 11 both with frame
                // number 2 attach 10, and 11 is logged as already added before, naming 10.
                HashMap<Integer, Integer> skFrameMap = new HashMap<Integer, Integer>(2);
                boolean addSKFrame = true;

                for (DSAbstractChildReference dsSKFrameReference : dsPage.getChildSKFrameObjects()) {
                    addSKFrame = true;
                    // Stored references carry frame IDs, resolved through the project's soft key
                    // frame pool; an unknown ID is logged and skipped.
                    DmSoftkeyFrame dmSKFrame = this.dmProjekt.getSoftkeyFramePool().getDmSoftkeyFrame(dsSKFrameReference.getId());
                    if (dmSKFrame != null) {
                        //Check if the FrameNumber of the SK-Frame was already been added
                        if (skFrameMap.containsKey(dmSKFrame.getSKFrameNumber()) == false) {
                            //Well, this is the first SK-Frame with SK-FrameNumber X, add it
                            skFrameMap.put(dmSKFrame.getSKFrameNumber(), dmSKFrame.getID());
                        } else {
                            addSKFrame = false;
                        }

                        if (addSKFrame) {
                            // The frame is reparented to the data mask, not to the page.
                            dmSKFrame.setParent(this.dmDataMask);
                            // The reference's position comes from the stored top-left coordinates,
                            // which must be non-null.
                            Point loc = new Point(dsSKFrameReference.getTopLeftX().intValue(), dsSKFrameReference.getTopLeftY().intValue());
                            Reference newSKFrameReference = new Reference(dmSKFrame, loc, this.dmDataMask, dsSKFrameReference);
                            newSKFrameReference.load();

                            // A reference already in the data mask under the stored number is
                            // replaced, so a reload does not add a second one; the data mask's
                            // loading flag is set around the change.
                            Reference oldSKFrameReference = this.dmDataMask.getSoftkeyFrames(dsSKFrameReference.getNumber().intValue());
                            //Replace an existing reference with the same number, otherwise add the new one
                            this.dmDataMask.setLoading(true);
                            if (oldSKFrameReference != null) {
                                this.dmDataMask.replaceChild(oldSKFrameReference, newSKFrameReference);
                            } else {
                                this.dmDataMask.addObject(newSKFrameReference);
                            }
                            this.dmDataMask.setLoading(false);
                        } else {
                            System.out.println("######## DmPage::load()  ERROR " + this.getDisplayName() + " => Invalid SK-Frame: " + dsSKFrameReference.getId() + "  => Sk-Frame(" + skFrameMap.get(dmSKFrame.getSKFrameNumber()) + ") had been already added before!");
                        }
                    } else {
                        System.out.println("######## DmPage::load()  ERROR " + this.getDisplayName() + " => Could not find Frame: " + dsSKFrameReference.getId());
                    }
                }
            }

            //Check, if this Page is the Home-Page
            Object homePageValue = this.dmProjekt.getPropertyValue("Home Page ID");
            // The instanceof check skips a null or non-Integer value; this sets the flag only to
            // true and never resets it.
            if (homePageValue instanceof Integer) {
                Integer homePageID = (Integer) homePageValue;
                if (homePageID.intValue() == this.ID) {
                    this.homePage = true;
                }
            }

            //Load the DDO-Object which is connected to this page with the Encoder
            int idConnectedToEncoder = this.getConnectedToEncoderDDOID();
            // -1 means no type 24 child reported a connection. Going through
            // setConnectToEncoderObject fires fireConnectedToEncoderIDChanged, which updates the
            // property and the children's "Set As Input"; a null pool result changes nothing.
            if (idConnectedToEncoder != -1) {
                ContainerObject objectConnectedToEncoder = this.dmProjekt.getDDOFromPool(idConnectedToEncoder);
                this.setConnectToEncoderObject(objectConnectedToEncoder);
            }

            //Load the FunctionKeys
            if (dsPage.getFunctionKeys() != null) {
                // Keys are matched against the panel template; template keys missing from storage
                // are created new.
                this.loadFunctionKeys(dsPage.getFunctionKeys());
            }

            //Load the Encoder
            if (dsPage.getEncoder() != null) {
                this.loadEncoder(dsPage.getEncoder());
            }
        }

        //Write the current ID of the Objected Connected to the Encoder to the property
        DmPropertyBase connectToEncoderID = this.getProperty("Connect To Encoder ID");
        // Runs after the connection step, which may have changed the value; the current value is
        // saved even when nothing is connected. The property may be absent, hence the null check.
        if (connectToEncoderID != null) {
            connectToEncoderID.save();
        }

        //Apply the correct sklevel to the form after it finishes to load
        this.showSoftKeyLevel();

        //Objects were loaded, stop ignoring the events
        setLoading(false);

        // Loading ends before returning, after the soft key levels have been applied.
        return loadOK;
    }

    /**
     * @see DmAbstractObject#save()
     */
    @Override
    public DSAbstractObject save() {
        // The superclass is saved first; then the page's child lists are rebuilt completely from
        // the data mask, so stored references always match the current frames.
        super.save();
        // The instanceof test alone already excludes null.
        if (this.dsAbstractObject != null && this.dsAbstractObject instanceof DSPageObject) {
            DSPageObject dsPage = (DSPageObject) this.dsAbstractObject;

            ArrayList<DSChildReference> dsSKFrameList = new ArrayList<DSChildReference>();
            ArrayList<DSChildReference> dsFrameList = new ArrayList<DSChildReference>();

            if (this.dmDataMask != null) {
                for (Reference dmSKFrameReference : this.dmDataMask.getSoftkeyFrames()) {
                    // Each reference's save() result must be a DSChildReference for this cast.
                    dsSKFrameList.add((DSChildReference) dmSKFrameReference.save());
                }
                for (Reference frameReference : this.dmDataMask.getFrames()) {
                    dsFrameList.add((DSChildReference) frameReference.save());
                }
                // The data mask is marked unmodified after its references are saved. Without a
                // data mask both stored lists become empty.
                this.dmDataMask.setModified(BaseObject.ModifiedType.None);
            }
            dsPage.setChildSKFrameObjects(dsSKFrameList);
            dsPage.setChildFrameObjects(dsFrameList);

            //Save the Encoder
            if (this.dmEncoderMap.isEmpty()) {
                // An empty encoder map is stored as null, not as an empty object, and load() then
                // skips loadEncoder.
                dsPage.setEncoder(null);
            } else {
                // Only the encoder under key number 3 is written; the stored page holds one
                // encoder.
                DmFunctionkey encoder = this.dmEncoderMap.get(3);

                DSObject dsEncoderObject = encoder.save();
                dsPage.setEncoder(dsEncoderObject);
            }

            //Save the FunctionKeys
            if (this.dmFunctionkeyMap.isEmpty()) {
                // An empty function key map is stored as null; load() then skips loadFunctionKeys,
                // so no template keys are created on reload.
                dsPage.setFunctionKeys(null);
            } else {
                ArrayList<DSObject> functionKeyList = new ArrayList<DSObject>();
                // Written in HashMap order; loadFunctionKeys matches by "Key Number", so the order
                // does not matter when reading back.
                for (DmFunctionkey functionKey : this.dmFunctionkeyMap.values()) {
                    DSObject dsEncoderObject = functionKey.save();
                    functionKeyList.add(dsEncoderObject);
                }
                dsPage.setFunctionKeys(functionKeyList);
            }
        }
        // The page is marked unmodified whether or not the storage object is a DSPageObject.
        this.setModified(ModifiedType.None);
        return this.dsAbstractObject;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only delegates.
        super.propertyChange(evt);
    }

    @Override
    protected DSAbstractObject createDSObject() {
        // Every new page stores into a DSPageObject, which load() and save() cast to.
        return new DSPageObject();
    }

    protected void createSoftKeyFrames() {
        // Requires a data mask.
        this.dmDataMask.createSoftKeyFrames();
    }

    protected void initPage() {
        // Keys and encoder come from subComponentInfo; function keys go first, then the encoder,
        // then soft key frames.
        this.createFunctionKeys();
        this.createEncoder();

        this.createSoftKeyFrames();
    }

    protected void createEncoder() {
        // Only the first encoder info entry is used; an empty list creates no encoder.
        DmPropertyTemplate functionKeyTemplate = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(279);

        if (!this.subComponentInfo.getEncoderInfoList().isEmpty()) {
            this.createFunctionKey(this.subComponentInfo.getEncoderInfoList().get(0), functionKeyTemplate);
        }
    }

    public void createFunctionKeys() {
        // One key per info entry; two entries with the same key number leave only the later one in
        // the map, while both are added as children.
        DmPropertyTemplate functionKeyTemplate = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(276);

        for (DmKeyObjectInfo keyInfo : this.subComponentInfo.getFunctionInfoList()) {
            this.createFunctionKey(keyInfo, functionKeyTemplate);
        }
    }

    private void init() {
        // Called by both storage-based constructors before anything uses the maps.
        this.dmFunctionkeyMap = new HashMap<Integer, DmFunctionkey>();
        this.dmEncoderMap = new HashMap<Integer, DmFunctionkey>();

        this.connectToEncoderObject = null;
        this.homePage = false;

        // For type ID 1 objects on a platform list containing "Generation 1", three stream
        // properties are hidden; each must exist, since getProperty is used without a null check.
        if (this.getTypeID() == 1) {
            ArrayList<String> platform = this.dmProjekt.getDmOpusPanelTemplate().getPlatform();

            if (platform.contains("Generation 1")) {
                this.getProperty("Stream Type").setHidden(true);
                this.getProperty("UDP Port").setHidden(true);
                this.getProperty("RTSP URL").setHidden(true);
            }
        }
    }

    /**
     * Updates the "Connect To Encoder ID" property and the "Set As Input"
     * property of the children after the connected object has changed
     *
     * @param oldID old ID of the Connected to Encoder reference
     * @param newID new ID of the Connected to Encoder reference
     */
    private void fireConnectedToEncoderIDChanged(int oldID, int newID) {

        // value is always false; only the state argument and the excluded ID depend on the case.
        boolean stateOfProperty = true;
        boolean value = false;
        int ignoreID = -1;

        //If one Component has been connected to this encoder
        if (newID != -1) {
            ignoreID = newID;
            stateOfProperty = false;
        } //If this "Connect To Encoder"-Flag is unset nad the value is set to "true"
        //  disable it for all other children with this ID
        else {
            ignoreID = oldID;
        }

        //Write the ID of the connected object to the property "Connect To Encoder ID"
        this.setConnectToEncoderIDProperty(newID);

        // The property is written before the children are updated.
        this.setPropertyForAllChildren("Set As Input", stateOfProperty, value, ignoreID);
    }

    /* Encoder/FunctionsKeys */
    /**
     * This Method loads the Encoder to this page
     *
     * @param loadedEncoder
     */
    private void loadEncoder(DSObject loadedEncoder) {
        // Uses the same first-entry rule as createEncoder; with no encoder info the stored encoder
        // is ignored and nothing is created.
        DmPropertyTemplate functionKeyTemplate = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(279);

        if (!this.subComponentInfo.getEncoderInfoList().isEmpty()) {
            this.loadFunctionKey(this.subComponentInfo.getEncoderInfoList().get(0), functionKeyTemplate, loadedEncoder);
        }
    }

    /**
     * This Method loads any Function-Key which could be loaded and adds it to
     * this page
     *
     * @param loadedFunctionKeys
     */
    private void loadFunctionKeys(ArrayList<DSObject> loadedFunctionKeys) {
        // For each template key, the first stored key whose "Key Number" matches is loaded;
        // otherwise a new key is created. Stored keys that match no template entry are dropped.
        DmPropertyTemplate functionKeyTemplate = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(276);

        for (DmKeyObjectInfo keyInfo : this.subComponentInfo.getFunctionInfoList()) {
            //First check if we have a loaded key, if yes load it, otherwise create a new one
            boolean foundLoadedKey = false;

            for (DSObject loadedKey : loadedFunctionKeys) {
                DSPropertyBase keyNumberProperty = loadedKey.getDSProperty("Key Number");

                // Stored keys without a "Key Number" property can never match.
                if (keyNumberProperty == null) {
                    continue;
                }

                // Integer.decode also accepts hex and octal forms, so a stored "0x05" matches key
                // number 5; non-numeric text throws NumberFormatException.
                int keyNumber = Integer.decode(keyNumberProperty.getValue());
                if (keyNumber == keyInfo.getKeyNumber()) {
                    foundLoadedKey = true;

                    this.loadFunctionKey(keyInfo, functionKeyTemplate, loadedKey);

                    break;
                }
            }

            if (!foundLoadedKey) {
                createFunctionKey(keyInfo, functionKeyTemplate);
            }
        }
    }

    /**
     * This Method loads any Function-Key from a DS-Object and adds it to the
     * dmDataMaskPage
     *
     * @param functionkeyInfo
     * @param functionKeyTemplate
     * @param dsFunctionKey
     * @return the loaded Function-Key
     */
    private DmFunctionkey loadFunctionKey(DmKeyObjectInfo functionkeyInfo, DmPropertyTemplate functionKeyTemplate, DSObject dsFunctionKey) {
        // The key is built around its stored object and loaded before being indexed, so it is
        // registered with its stored ID.
        DmFunctionkey dmFunctionKey = new DmFunctionkey(this, functionKeyTemplate, functionkeyInfo, dsFunctionKey);

        dmFunctionKey.load();
        this.addFunctionKey(dmFunctionKey);

        return dmFunctionKey;
    }

    /**
     * creates a new Function-Key with the given object-info and adds it to this
     * dmDataMaskPage
     *
     * @param functionkeyInfo
     * @param functionKeyTemplate
     */
    private void createFunctionKey(DmKeyObjectInfo functionkeyInfo, DmPropertyTemplate functionKeyTemplate) {
        // Not loaded from storage; the key starts from its template.
        DmFunctionkey dmFunctionKey = new DmFunctionkey(this, functionKeyTemplate, functionkeyInfo);

        this.addFunctionKey(dmFunctionKey);
    }

    private void addFunctionKey(DmFunctionkey dmFunctionKey) {
        // Type ID 276 goes to the function key map; any other type goes to the encoder map. The
        // key is then registered with the project's ID handler and added as a child.
        if (dmFunctionKey.getTypeID() == 276) {
            this.dmFunctionkeyMap.put(dmFunctionKey.getKeyNumber(), dmFunctionKey);
        } else {
            this.dmEncoderMap.put(dmFunctionKey.getKeyNumber(), dmFunctionKey);
        }

        this.dmProjekt.getIdHandler().addObjectToID(dmFunctionKey.getID(), dmFunctionKey);

        this.addObject(dmFunctionKey);
    }

    public DmFunctionkey createNewFunctionKeys(DmKeyObjectInfo functionKeyInfo, int typ) {
        // Whatever type ID is passed, the key goes into the function key map, unlike the private
        // addFunctionKey, which routes by type.
        IObjectHandler objectManager = ObjectHandlerImpl.getDefault();
        DmFunctionkey dmFunctionKey = new DmFunctionkey(this, objectManager.getDmPropertyTemplate(typ), functionKeyInfo);

        dmFunctionKey.setParent(this);
        this.dmFunctionkeyMap.put(dmFunctionKey.getKeyNumber(), dmFunctionKey);
        this.dmProjekt.getIdHandler().addObjectToID(dmFunctionKey.getID(), dmFunctionKey);

        this.addObject(dmFunctionKey);

        return dmFunctionKey;
    }

    public void removeFunctionKey(int key) {
        // An unknown key number does nothing; the key is removed as a child before it leaves the
        // map.
        DmFunctionkey dmFunctionKey = this.dmFunctionkeyMap.get(key);
        if (dmFunctionKey != null) {
            this.removeObject(dmFunctionKey);
            this.dmFunctionkeyMap.remove(key);
        }
    }

    public DmFunctionkey createNewEncoder() {
        IObjectHandler objectManager = ObjectHandlerImpl.getDefault();

        // Encoder info comes from the project's panel template; an empty encoder info list makes
        // get(0) throw IndexOutOfBoundsException.
        DmKeyObjectInfo encoderInfo = this.dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getEncoderInfoList().get(0);

        DmFunctionkey dmEncoder = new DmFunctionkey(this, objectManager.getDmPropertyTemplate(279), encoderInfo);

        dmEncoder.setParent(this);
        // Indexed by key number, so an existing encoder with the same number is replaced in the
        // map.
        this.dmEncoderMap.put(dmEncoder.getKeyNumber(), dmEncoder);
        this.dmProjekt.getIdHandler().addObjectToID(dmEncoder.getID(), dmEncoder);

        this.addObject(dmEncoder);

        return dmEncoder;
    }

    public void removeEncoder() {
        // Takes the first value in HashMap order, which is the only one when a single encoder
        // exists; an empty map makes the index 0 access throw ArrayIndexOutOfBoundsException.
        DmFunctionkey dmEncoder = (DmFunctionkey) this.dmEncoderMap.values().toArray()[0];
        if (dmEncoder != null) {
            this.removeObject(dmEncoder);
            this.dmEncoderMap.remove(dmEncoder.getKeyNumber());
        }
    }
    
    public void changeNodesOnPage() {
        // Lets the tree node rebuild its children after keys or frames were added or removed.
        if (this.getTreeNode() != null) {
            this.getTreeNode().childrenChanged();
        }
    }

    public boolean hasSoftkeyFrames() {
        // Requires a data mask, whose soft key frame map must be non-null.
        return !this.dmDataMask.getDmSoftkeyFrameMap().isEmpty();
    }

    @Override
    protected void destroy() {
        // The superclass is destroyed first, then the page's top component is closed and its
        // reference dropped.
        super.destroy();

        UIUtils.closeTopComponent(this.getTc());
        this.setTc(null);

        // For type ID 1 objects, every DDO in the project loses its jump-to-page events that point
        // at this page's ID, so none refer to a removed page.
        if (this.getTypeID() == 1) {
            for (AbstractSingularObject currentObject : this.dmProjekt.getAllDDOs()) {
                //If "This page" is used for a jumpToThisPage Event-Property
                ArrayList<XMLEventProperty> objectJumpToThisPageEvents = currentObject.getJumpToPageEventsForValue(this.getID());
                // Removal runs only where such events exist.
                if (!objectJumpToThisPageEvents.isEmpty()) {
                    //Unlink all Events refering to this Page
                    currentObject.removeJumpToPageEventsForValue(this.getID());
                }
            }
        }


        if (this.dmEncoderMap != null && !this.dmEncoderMap.isEmpty()) {
            // Each encoder is destroyed before the map is cleared.
            for (DmFunctionkey encoder : this.dmEncoderMap.values()) {
                encoder.destroy();
            }
        }
        // The encoder map is emptied after its entries are destroyed.
        this.dmEncoderMap.clear();

        if (this.dmFunctionkeyMap != null && !this.dmFunctionkeyMap.isEmpty()) {
            // Function keys are destroyed, but the function key map is left populated.
            for (DmFunctionkey functionKey : this.dmFunctionkeyMap.values()) {
                functionKey.destroy();
            }
        }
    }
}
