/*
 * Holds hardkeys as DmSoftkey objects keyed by ID in insertion order, along with a property
 * template fetched once at construction. getAllDmHardkeyPool returns the map itself rather than a
 * copy, so changes made through it alter this pool.
 */
package org.dorvavik.core.project.pools;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmSoftkey;

public class HardkeyPool {

    private final LinkedHashMap<Integer, DmSoftkey> hardkeyPool;

    private final DmProjekt parentProjekt;

    private final DmPropertyTemplate hardkeyTemplate;

    public HardkeyPool(DmProjekt dmProjekt) {
        hardkeyPool = new LinkedHashMap<>();
        this.parentProjekt = dmProjekt;
        IObjectHandler objectManager = ObjectHandlerImpl.getDefault();
        hardkeyTemplate = objectManager.getDmPropertyTemplate(6);
    }

    public DmPropertyTemplate getHardkeyTemplate() {
        return hardkeyTemplate;
    }

    public DmSoftkey getDmHardkey(int hardkeyID) {
        return hardkeyPool.get(hardkeyID);
    }

    /**
     * Values come back in insertion order, and an empty pool gives an empty array rather than
     * null.
     */
    public DmSoftkey[] getAllDmHardkeys() {
        if (hardkeyPool != null && !hardkeyPool.isEmpty()) {
            return hardkeyPool.values().toArray(new DmSoftkey[0]);
        }
        return new DmSoftkey[0];
    }

    /**
     * Returns the live LinkedHashMap under the HashMap type, so callers see and change its
     * contents directly.
     */
    public HashMap<Integer, DmSoftkey> getAllDmHardkeyPool() {
        return hardkeyPool;
    }
}
