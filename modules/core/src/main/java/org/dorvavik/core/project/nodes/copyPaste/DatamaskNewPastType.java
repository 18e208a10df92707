/*
 * Passes a datamask and a new-object transferable to AbstracteNewPastType and adds no behaviour of
 * its own.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.projektdata.DmDatamask;

public class DatamaskNewPastType extends AbstracteNewPastType {

    public DatamaskNewPastType(DmDatamask dmDatamask, NewObjectTransferable newObjectTransferable) {
        super(dmDatamask, newObjectTransferable);
    }
}
