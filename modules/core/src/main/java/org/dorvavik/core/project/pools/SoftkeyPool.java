package org.dorvavik.core.project.pools;

import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyObjectInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.pools.DSObjectPool;

/**
 * Pool that contains all <code>Softkey</code> objects of a project.
 * <p>The <code>Softkey</code> objects are generated during a load process and added to the pool via the
 * <code>addDmSoftkey()</code> method.</p>
 *
 */
public class SoftkeyPool extends DmAbstractPool<DmSoftkey> {

    public SoftkeyPool(DmProjekt dmProjekt, DSObjectPool dsObjectPool) {
        // Unlike SoftkeyFramePool, the base undo/redo setting is left unchanged here.
        super(dmProjekt, dsObjectPool);
    }

    public SoftkeyPool(DmProjekt dmProjekt) {
        this(dmProjekt, new DSObjectPool());
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#createObject(org.dorvavik.datastorage.objects.DSAbstractObject)
     */
    @Override
    protected DmSoftkey createObject(DSAbstractObject dsObject) {
        DmSoftkey object = null;
        // dsObject must not be null; its type ID is read first.
        int typeID = dsObject.getTypeID();
        switch (typeID) {
            case 5: // softkey
                // Every softkey gets the same template info, whichever frame it belongs to.
                DmSoftkeyObjectInfo dmSoftkeyObjectsInfo = dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo().getDmSoftkeyObjectInfo();
                object = new DmSoftkey(dmProjekt, dmSoftkeyObjectsInfo, 0, (DSObject) dsObject);
                break;
            default:
                // Any other type ID yields null.
                System.out.println("SoftkeyPool::createObject() => Unkown TypeID: " + typeID);
                break;
        }

        return object;
    }

    /**
     * Add the <code>Softkey</code> to this pool.
     * @param softkey The new Softkey that will be added to this pool
     *
     */
    public void addDmSoftkey(DmSoftkey softkey) {
        super.addObject(softkey);
    }

    /**
     * Removes the <code>Softkey</code> with the specified id from this pool.
     * @param softkeyID The id of the <code>Softkey</code> that will be removed
     *
     */
    public void removeDmSoftkey(int softkeyID) {
        super.removeObject(softkeyID);
    }

    /**
     * Returns the <code>Softkey</code> with the specified ID
     * @param softkeyID The ID of the <code>Softkey</code> that will be returned
     * @return The <code>Softkey</code> with the specified ID
     *
     */
    public DmSoftkey getDmSoftkey(int softkeyID) {
        return super.getObject(softkeyID);
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#checkIsModified()
     */
    @Override
    public boolean checkIsModified() {
        // Delegates unchanged to the base check.
        return super.checkIsModified();
    }

}
