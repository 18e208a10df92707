package org.dorvavik.core.project.pools;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSSoftkeyFrameObject;
import org.dorvavik.datastorage.objects.pools.DSSoftkeyFramePool;
import org.dorvavik.utilities.CommonUtils;

/**
 * Pool that contains all <code>SoftkeyFrame</code> objects of a project.
 * <p>The <code>SoftkeyFrame</code> objects are generated during a load process and added to the pool via the
 * <code>addDmSoftkeyFrame()</code> method.</p>
 *
 */
public class SoftkeyFramePool extends DmAbstractPool<DmSoftkeyFrame> {

    public SoftkeyFramePool(DmProjekt dmProjekt, DSSoftkeyFramePool dsObjectPool) {
        super(dmProjekt, dsObjectPool);
        // Turns off the base pool's undo/redo edit generation for softkey frames.
        generateUndoRedoEdit = false;
    }

    public SoftkeyFramePool(DmProjekt dmProjekt) {
        this(dmProjekt, new DSSoftkeyFramePool());
    }

    /* (non-Javadoc)
     * @see org.dorvavik.core.project.pools.DmAbstractPool#createObject(org.dorvavik.datastorage.objects.DSAbstractObject)
     */
    @Override
    protected DmSoftkeyFrame createObject(DSAbstractObject dsObject) {
        IObjectHandler objectsMgr = ObjectHandlerImpl.getDefault();
        // dsObject must not be null; its type ID is read before anything else.
        DmPropertyTemplate skFrameTemplate = objectsMgr.getDmPropertyTemplate(dsObject.getTypeID());
        DmSoftkeyFrame object = null;
        int typeID = dsObject.getTypeID();
        switch (typeID) {
            case 4: // softkey frame
                DSSoftkeyFrameObject dsSKFrameObject = (DSSoftkeyFrameObject) dsObject;
                // If the panel template has no info for the stored frame number, the mirrored
                // number is tried.
                DmSoftkeyFrameObjectInfo dmSoftkeyFrameObjectsInfo = getSKFrameInfo(dsSKFrameObject.getNumber());
                String defaultSkSizeName = "Softkey Frame Width";
                // Portrait projects take the default size from the height property, all others
                // from the width property.
                if (dmProjekt.isPortrait())
                    defaultSkSizeName = "Softkey Frame Height";
                // The value must be an Integer. Another type throws ClassCastException, and null
                // throws NullPointerException on unboxing.
                int skDefaultSize = (int) dmProjekt.getDmProperty(defaultSkSizeName).getValue();
                // Without frame info no frame is created; null is returned after the warning.
                if (dmSoftkeyFrameObjectsInfo != null)
                    object = new DmSoftkeyFrame(dmProjekt, dmSoftkeyFrameObjectsInfo, skFrameTemplate, dmProjekt.isPortrait(), skDefaultSize, (DSSoftkeyFrameObject)dsObject);
                else
                    CommonUtils.displayWarningMessage("Could not create SoftkeyFrame with Frame Number: " + dsSKFrameObject.getNumber());
                break;
            default:
                // Unknown type IDs yield null.
                System.out.println("SoftkeyPool::createObject() => Unkown TypeID: " + typeID);
                break;
        }

        return object;
    }

    /**
     * Returns the DmSoftkeyFrameObjectInfo object for the specified skFrameNumber
     * @param skFrameNumber The Softkey frame number
     * @return The DmSoftkeyFrameObjectInfo object for the specified skFrameNumber
     *         or for the corresponding inverted number (e.g. 1 for 4)
     *
     */
    private DmSoftkeyFrameObjectInfo getSKFrameInfo(int skFrameNumber) {
        int repairedSkFrameNumber = skFrameNumber;
        DmSoftkeyFrameObjectInfo dmSoftkeyFrameObjectsInfo =  dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(skFrameNumber);
        // Mirrors 1 to 4 and 2 to 3 and back. Any other number is looked up again unchanged, so
        // its result stays null.
        if (dmSoftkeyFrameObjectsInfo == null) {
            // Fall back to the inverted softkey frame order.
            switch (skFrameNumber) {
                case 1: repairedSkFrameNumber = 4; break;
                case 2: repairedSkFrameNumber = 3; break;
                case 3: repairedSkFrameNumber = 2; break;
                case 4: repairedSkFrameNumber = 1; break;
                default: break;
            }
            dmSoftkeyFrameObjectsInfo =  dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(repairedSkFrameNumber);
        }
        return dmSoftkeyFrameObjectsInfo;
    }

    /**
     * Add the <code>SoftkeyFrame</code> to this pool.
     * @param object The new DmSoftkeyFrame that will be added to this pool
     *
     */
    public void addDmSoftkeyFrame(DmSoftkeyFrame object) {
        super.addObject(object);
    }

    /**
     * Removes the <code>SoftkeyFrame</code> with the specified id from this pool.
     * @param softkeyFrameID The id of the <code>SoftkeyFrame</code> that will be removed
     *
     */
    public void removeDmSoftkeyFrame(int softkeyFrameID) {
        super.removeObject(softkeyFrameID);
    }

    /**
     * Returns the <code>SoftkeyFrame</code> with the specified ID
     * @param softkeyFrameID The ID of the <code>SoftkeyFrame</code> that will be returned
     * @return The <code>SoftkeyFrame</code> with the specified ID
     *
     */
    public DmSoftkeyFrame getDmSoftkeyFrame(int softkeyFrameID) {
        return getObject(softkeyFrameID);
    }

    /**
     * Lets every softkey frame in this pool create its missing softkeys.
     */
    public void createMissingSKs() {
        for (DmSoftkeyFrame skFrame : getAllObjects()) {
            // Each frame creates its own missing softkeys; the pool itself adds none.
            skFrame.createMissingSKs();
        }
    }

}
