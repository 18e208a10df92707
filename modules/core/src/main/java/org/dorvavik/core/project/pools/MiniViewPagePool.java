/*
 * Builds the project's mini-view pages from a stored page pool, linking each stored frame
 * reference to a frame taken from the project's frame pool, and reports whether any page is
 * modified or has a warning. The constructor hands the storage pool to the superclass and also
 * keeps a typed reference that load reads from. createObject either loads a page from a stored
 * page object or, when given null, creates a new page, and createNewMiniViewPage uses the null
 * path. load looks frames up by ID, so the project's frame pool must already hold them when it
 * runs.
 */
package org.dorvavik.core.project.pools;

import java.util.HashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.datastorage.objects.DSAbstractChildReference;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSMiniViewPageObject;
import org.dorvavik.datastorage.objects.pools.DSAbstractPool;
import org.dorvavik.datastorage.objects.pools.DSMiniViewPagePool;

/**
 * Pool of mini-view pages, each holding references to frames from the project's frame pool.
 */
public class MiniViewPagePool extends DmAbstractPool<DmMiniViewPage> {

    /**
     * Typed reference to the same storage pool given to the superclass; when it is null, load adds
     * nothing and returns false.
     */
    private DSMiniViewPagePool dsMiniViewPagePool;

    public MiniViewPagePool(DmProjekt dmProjekt, DSMiniViewPagePool dsMiniViewPagePool) {
        super(dmProjekt,(DSAbstractPool) dsMiniViewPagePool);
        this.dsMiniViewPagePool = dsMiniViewPagePool;
    }

    public MiniViewPagePool(DmProjekt dmProjekt) {
        // Without a given storage pool, a newly constructed one is used.
        this(dmProjekt, new DSMiniViewPagePool());
    }

    /**
     * Returns the live map, so changes to it change the pool.
     */
    public HashMap<Integer, DmMiniViewPage> getAllDmPagesPool() {
        return pool;
    }

    @Override
    protected DmMiniViewPage createObject(DSAbstractObject dsObject) {
        DmMiniViewPage dmMiniViewPage = null;
        // Any non-null object of another type falls through both branches and yields null, because
        // only a null argument creates a page.
        if (dsObject instanceof DSMiniViewPageObject) {
            DSMiniViewPageObject dsMiniViewPage = (DSMiniViewPageObject) dsObject;
            dmMiniViewPage = ObjectFactory.getDefault().loadMiniViewPage(dsMiniViewPage, dmProjekt);
        } else {
            if (dsObject == null) {
                dmMiniViewPage = ObjectFactory.getDefault().createDmMiniViewPage(dmProjekt, false);
            }
        }
        return dmMiniViewPage;
    }

    /**
     * With addToPool false, the page is returned without being added or announced to listeners.
     */
    public DmMiniViewPage createNewMiniViewPage(boolean addToPool) {
        DmMiniViewPage newMiniViewPage = null;
        // Passing null selects the branch of createObject that creates a new page rather than
        // loading one.
        newMiniViewPage = createObject(null);
        if (addToPool) {
            this.addObject(newMiniViewPage);
        }
        return newMiniViewPage;
    }

    @Override
    public DmMiniViewPage removeObject(DmMiniViewPage object) {
        return super.removeObject(object);
    }

    @Override
    public DmMiniViewPage removeObject(int id) {
        return super.removeObject(id);
    }

    /**
     * Uses each page's own modified flag rather than the reference-modified flag.
     */
    @Override
    protected boolean checkIsPoolModified() {
        boolean modified = false;
        // The loop stops at the first modified page; an empty pool counts as unmodified.
        for (DmMiniViewPage object : pool.values()) {
            boolean objectModified = object.isModified();
            if (objectModified) {
                modified = true;
                break;
            }
        }
        return modified;
    }

    @Override
    public boolean checkHasWarning() {
        boolean hasWarning = false;
        WarningType warning = WarningType.None;
        for (DmMiniViewPage object : this.pool.values()) {
            // The call comes before the || so every page is checked even after a warning is found,
            // and once true hasWarning stays true. Example: pages reporting false, true, false
            // give true and ChildWarning.
            hasWarning = object.checkChildrenHasWarning(false) || hasWarning;
            if (hasWarning) {
                warning = BaseObject.WarningType.ChildWarning;
            }
        }
        // The node refresh and the project-wide re-check run only when the pool's warning type
        // actually changes.
        if (warning != this.getWarningType()) {
            super.setWarningType(warning);
            if (baseNode != null) {
                baseNode.updateNode();
            }
            dmProjekt.checkHasWarning();
        }
        return hasWarning;
    }

    @Override
    public boolean load() {
        boolean loadOK = false;
        if (dsMiniViewPagePool != null) {
            loadOK = true;
            // loadOK starts true and becomes false if any page fails to load; the loop still goes
            // on with the remaining pages.
            for (DSMiniViewPageObject dsPage : dsMiniViewPagePool.getObjects()) {
                DmMiniViewPage dmMiniViewPage = createObject(dsPage);
                if (dsPage.getChildFrameObjects() != null) {
                    for (DSAbstractChildReference frameChild : dsPage.getChildFrameObjects()) {
                        int frameID = frameChild.getId();
                        DmFrame dmFrame = this.dmProjekt.getFramePool().getObject(frameID);
                        // Frames are reparented before the page loads, so a page that then fails
                        // to load still leaves its frames pointing at it.
                        dmFrame.setParent(dmMiniViewPage);
                        Reference frameRef = dmMiniViewPage.getDmDataMask().loadFrame(dmFrame, frameChild);
                        // The mask is flagged as loading only around this add, so the page, whose
                        // name is not loaded yet, is not checked and marked modified here.
                        dmMiniViewPage.getDmDataMask().setLoading(true);
                        dmMiniViewPage.getDmDataMask().addObject(frameRef);
                        dmMiniViewPage.getDmDataMask().setLoading(false);
                    }
                }
                boolean loadPageOK = dmMiniViewPage.load();
                if (loadPageOK) {
                    // Only pages whose own load succeeded are added to the pool.
                    this.addObject(dmMiniViewPage, -1, false);
                } else {
                    loadOK = false;
                }
            }
        }
        // False when there is no storage pool or at least one page failed to load.
        return loadOK;
    }

    @Override
    public DSBase save() {
        return super.save();
    }
}
