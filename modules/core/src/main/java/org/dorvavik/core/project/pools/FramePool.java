/*
 * Pool of frames that builds each frame from storage through ObjectFactory, records no undo edits
 * and, after loading, takes its warning type from the first frame that has one.
 */
package org.dorvavik.core.project.pools;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.datastorage.objects.DSAbstractObject;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.pools.DSAbstractPool;
import org.dorvavik.datastorage.objects.pools.DSFramePool;

public class FramePool extends DmAbstractPool<DmFrame>{
    
    public FramePool(DmProjekt dmProjekt) {
        this(dmProjekt, new DSFramePool());
    }

    public FramePool(DmProjekt dmProjekt, DSFramePool dsFramePool) {
        // The raw cast lets the frame storage pool be passed where the base constructor expects a
        // generic storage pool.
        super(dmProjekt, (DSAbstractPool) dsFramePool);
        this.generateUndoRedoEdit = false;
    }

    
    
    @Override
    protected DmFrame createObject(DSAbstractObject dsObject) {
        return ObjectFactory.getDefault().loadFrame((DSObject) dsObject, dmProjekt);
    }

    /**
     * Sets this pool's warning type to the first frame type that is not None, or to None, then
     * refreshes the node. hasWarning is never changed, so the method always returns false.
     */
    @Override
    public boolean checkHasWarning() {
        boolean hasWarning = false;
        BaseObject.WarningType warning = BaseObject.WarningType.None;
        for (DmFrame object : this.pool.values()) {
            warning = object.getWarningType();
            if (warning!=BaseObject.WarningType.None) {
                break;
            }
        }
        super.setWarningType(warning);
        if ( baseNode != null) {
            baseNode.refreshDisplayName();
        }
        return hasWarning;
    }

    @Override
    public boolean load() {
        // The warning type is computed only after every frame and its children are loaded.
        boolean loadOK = super.load();
        checkHasWarning();
        return loadOK;
    }
}
