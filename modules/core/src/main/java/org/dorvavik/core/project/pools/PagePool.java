package org.dorvavik.core.project.pools;

import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.license.handler.impl.LicenseHandlerImpl;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSPageObject;
import org.dorvavik.datastorage.objects.pools.DSPagePool;
import org.dorvavik.utilities.CommonUtils;

/**
 * Pool that contains all <code>DmPage</code> objects of a project.
 * <p>The <code>DmPage</code> objects are generated during a load process (or created by the user) and added to the pool via the
 * <code>addObject()</code> method.</p>
 *
 */
public class PagePool extends DmAbstractPool<DmPage> {

    /**
     * Name given to a page created while the pool is still empty, so the first page of a project
     * is named as the home page.
     */
    private static String HOMEPAGE_NAME = "Home Page";
    /**
     * Kept as its own typed field so load() and checkIsPoolModified() can read the stored pages
     * directly.
     */
    private DSPagePool dsPagePool;

    /**
     * a new <code>PagePool</code>
     * @param dsPagePool The datastorage <code>PagePool</code> based on which the <code>DmPagePool</code> is loaded
     *
     */
    public PagePool(DmProjekt dmProjekt, DSPagePool dsPagePool) {
        super(dmProjekt, dsPagePool);
        this.dsPagePool = dsPagePool;
    }

    /**
     * a new <code>PagePool</code>
     */
    public PagePool(DmProjekt dmProjekt) {
        // Starts from an empty datastorage pool, so load() on this instance finds no stored pages.
        this(dmProjekt, new DSPagePool());
    }

    /**
     * Return all <code>DmPage</code> objects stored in this pool
     * as a <code>HashMap</code> with the IDs of the <code>DmPage</code> objects as key
     * and the <code>DmPage</code> objects as value
     * @return A <code>HashMap</code> with the IDs of the <code>DmPage</code> objects as key
     * and the <code>DmPage</code> objects as value
     *
     */
    public HashMap<Integer, DmPage> getAllDmPagesPool() {
        // Returns the pool's own map, so changes made through it do not pass through
        // addObject/removeObject and record no undo edits.
        return pool;
    }

    /**
     * Return the Home Page <code>DmPage</code> object, identified by the "Home Page ID" project property.
     * @return The Home <code>DmPage</code> Page, or <code>null</code> if no page with the home page ID exists
     *
     */
    public DmPage getHomePage() {
        int homePageID = -1;
        // The cast assumes the "Home Page ID" property holds an Integer; any other value type
        // throws ClassCastException. The initial -1 is always overwritten.
        homePageID = (Integer) dmProjekt.getDmProjectProperties().getDmProperty("Home Page ID").getValue();
        return super.getObject(homePageID);
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#addObject(org.dorvavik.core.project.projektdata.AbstractSingularObject, int, boolean)
     */
    @Override
    public DmPage addObject(DmPage object, int index, boolean fireChildrenChanged) {
        DmPage dmPage = super.addObject(object, index, fireChildrenChanged);
        // The Add edit is recorded after the base pool has inserted the page, at the index the
        // caller passed.
        createUndoRedoEdit(object, index, AddRemoveEdit.Type.Add);
        return dmPage;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#createObject(org.dorvavik.datastorage.objects.DSAbstractObject)
     */
    @Override
    protected DmPage createObject(DSAbstractObject dsObject) {
        DmPage dmPage = null;
        // Any other non-null object type falls through, and null is returned.
        if (dsObject instanceof DSPageObject) {
            DSPageObject dsPage = (DSPageObject) dsObject;
            dmPage = ObjectFactory.getDefault().loadPage(dsPage, dmProjekt);
        } else if (dsObject == null) {
            // New object.
            AddRemoveEdit addPageEdit = new AddRemoveEdit(dmProjekt, null, pool.size(), AddRemoveEdit.Type.Add);
            UndoRedoManager.getDefault(dmProjekt).addEdit(addPageEdit);
            dmPage = ObjectFactory.getDefault().createDmPage(dmProjekt, false);
            addPageEdit.add(dmPage);
        }


        return dmPage;
    }

    /**
     * Sets the specified <code>DmPage</code> object as Home Page. All other page will be set as not Home Page
     * @param id The ID of the object that will be set as Home Page
     * @return always <code>false</code>
     *
     */
    public boolean setHomePage(int id) {
        boolean setOK = false;
        // If no page has the given id, every page is cleared and none is home page.
        for (DmPage page : getAllObjects()) {
            int currentID = page.getID();
            if (currentID == id) {
                page.setIsHomePage(true);
            } else {
                page.setIsHomePage(false);
            }
        }
        return setOK;
    }

    /**
     * Create a new <code>DmPage</code> object
     * @param addToPool if true, the new created page will be added to the pool
     * @return the new Page, or <code>null</code> if no new page is allowed
     *
     */
    public DmPage createNewPage(boolean addToPool) {
        DmPage newPage = null;
        if (newPageAllowed()) {
            // createObject(null) already registers an undo edit, even when addToPool is false.
            newPage = createObject(null);
            // Checked before the page is added, so only a page created into an empty pool gets the
            // home page name.
            if(pool.isEmpty()){
                newPage.setName(HOMEPAGE_NAME);
            }
            if (addToPool) {
                addObject(newPage);
            }
        }
        return newPage;
    }

    /**
     * Return whether a new page can be added to the current project according to the license restrictions.
     * @return <code>true</code> if a new page can be added to the current project, <code>false</code> otherwise
     *
     */
    public boolean newPageAllowed() {
        // Any demo page-limit violation reported by the license handler blocks new pages.
        return !LicenseHandlerImpl.getDefault().checkDemoRestrictionPagesViolated(dmProjekt, true, true);
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#removeObject(org.dorvavik.core.project.projektdata.AbstractSingularObject)
     */
    @Override
    public DmPage removeObject(DmPage object) {
        return removeObject(object.getID());
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#removeObject(int)
     */
    @Override
    public DmPage removeObject(int id) {
        DmPage dmPage = super.removeObject(id);
        return dmPage;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#checkIsPoolModified()
     */
    @Override
    protected boolean checkIsPoolModified() {

        boolean modified = false;

        // check pool size
        if (pool.size() == dsPagePool.getPages().size()) { // check all names

            for (int i = 0; i < pool.size(); i++) {
                if (!getAllObjects().get(i).getName().equals(dsPagePool.getPages().get(i).getName())) {
                    // pages have different names
                    modified = true;
                    break;
                }
            }
        } else { // different pool size
            modified = true;
        }

        // check pages
        if (!modified) {
            for (DmPage object : pool.values()) {
                boolean objectModified = object.isModified();
                if (objectModified) {
                    // a page is modified
                    modified = true;
                    break;
                }
            }
        }
        return modified;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#checkHasWarning()
     */
    @Override
    public boolean checkHasWarning() {
        boolean hasWarning = false;

        // Check for child
        BaseObject.WarningType warning = BaseObject.WarningType.None;
        for (DmPage object : pool.values()) {
            hasWarning =  object.checkChildrenHasWarning(false) || hasWarning;
            if (hasWarning) {
                warning = BaseObject.WarningType.ChildWarning;
            }
        }

        // The node and the project are refreshed only when the pool's warning type actually
        // changes, not on every check.
        if (warning != getWarningType()) {
            super.setWarningType(warning);
            if (baseNode != null) {
                baseNode.updateNode();
            }
            dmProjekt.checkHasWarning();
        }

        return hasWarning;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#load()
     */
    @Override
    public boolean load() {

        // Stays set until all pages are added and is cleared before the final warning check.
        isLoading = true;

        boolean loadOK = true;
        // load pages
        if (dsPagePool != null) {
            ArrayList<AbstractSingularObject> objectsWithUsedCameras = new ArrayList<AbstractSingularObject>();
            for (DSPageObject dsPage : dsPagePool.getObjects()) {
                    // Camera users are counted per page, so the list is emptied for every page.
                    objectsWithUsedCameras.clear();
                DmPage dmPage = createObject(dsPage);
                // load page data mask + data mask elements
                if (dsPage.getChildFrameObjects() != null) {
                    for (DSAbstractChildReference frameChild : dsPage.getChildFrameObjects()) {
                        int frameID = frameChild.getId();
                        DmFrame dmFrame = dmProjekt.getFramePool().getObject(frameID);
                        if (dmFrame != null) {
                            // Frames are reparented to the page's data mask before their reference
                            // is loaded into it.
                            dmFrame.setParent(dmPage.getDmDataMask());
                            if (dmFrame.isCameraUsed())
                                objectsWithUsedCameras.add(dmFrame);
                            Reference frameRef = dmPage.getDmDataMask().loadFrame(dmFrame, frameChild);
                            dmPage.getDmDataMask().addObject(frameRef);
                        } else{
                            // A missing frame only produces a warning; the page still loads
                            // without it.
                            CommonUtils.displayWarningMessage("Loading Page " + dsPage.getName() + "[" + dsPage.getId() + "]: Could not find Frame with ID: " + frameID);
                        }
                    }
                }

                // A page whose own load fails is not added to the pool, although its frames were
                // already reparented above.
                boolean loadPageOK = dmPage.load();
                loadOK &= loadPageOK;
                if (loadPageOK) {
                     if (dmPage.isCameraUsed())
                         objectsWithUsedCameras.add(dmPage);

                    // Check whether more than one camera is used on the page
        		 switch(dmProjekt.getDmOpusPanelTemplate().getPlatform().get(0)) {
                 case "Generation 1":
                 // On this platform, more than one camera user on a page (its frames plus the page
                 // itself) marks all of them and their "Display Video" property with a warning.
                 if(objectsWithUsedCameras.size() > 1){
                     String warningMessage = "The current device is limited to one camera per page.";

                     for (AbstractSingularObject currentObjectWithUsedCamera : objectsWithUsedCameras) {
                         currentObjectWithUsedCamera.setWarningType(BaseObject.WarningType.UnsupportedPropertyCombination);
                         currentObjectWithUsedCamera.setWarningDisplayMessage(warningMessage);
                         DmPropertyBase currentDisplayVideoProperty = currentObjectWithUsedCamera.getProperty("Display Video");
                         currentDisplayVideoProperty.setWarningType(BaseObject.WarningType.UnsupportedPropertyCombination);
                         currentDisplayVideoProperty.setWarningDisplayMessage(warningMessage);
                     }
                 }
                 break;
                       default:
                           break;
         			}
                    addObject(dmPage);
                }
            }
        }

        isLoading = false;

        // Runs once after all pages are added, not once per page.
        checkHasWarning();
        return loadOK;
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#save()
     */
    @Override
    public DSBase save() {
        DSBase savedPool = super.save();
        return savedPool;
    }
}
