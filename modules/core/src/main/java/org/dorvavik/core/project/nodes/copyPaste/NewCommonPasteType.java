/*
 * Passes the target parent and the new-object transferable straight to AbstracteNewPastType,
 * adding no behaviour of its own.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;

public class NewCommonPasteType extends AbstracteNewPastType {

    public NewCommonPasteType(ContainerObject parent, NewObjectTransferable not) {
        super(parent, not);
    }

}
