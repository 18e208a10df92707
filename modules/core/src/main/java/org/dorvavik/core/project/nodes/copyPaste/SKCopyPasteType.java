/*
 * Implements the paste-mode hooks of CopyNodePasteType for softkeys, placing the pasted softkey at
 * the target node's key number within the softkey level that holds the target. copy and
 * shallowCopy both call addNewSoftkey, with the flag false and true, but find the level
 * differently: copy goes through the parent base node and does nothing when there is none, while
 * shallowCopy uses the parent node's lookup. referenceCopy rearranges the level's references
 * instead, and move does nothing. Every hook returns null.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.SoftkeyLevelNode;
import org.dorvavik.core.project.nodes.SoftkeyNode;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;

public class SKCopyPasteType 
    extends CopyNodePasteType<SoftkeyNode> {

    public SKCopyPasteType(SoftkeyNode targetNode, SoftkeyNode baseNode, String flavor, AbstractPasteType.PasteType pasteType) {
        super(targetNode, baseNode, flavor, pasteType);
    }

    @Override
    protected AbstractSingularObject copy() {
        int keyNumber = targetNode.getReference().getKeyNumber();
        if (targetNode.getParentBaseNode() != null) {
            DmSoftkeyLevel targetLevel = (DmSoftkeyLevel) targetNode.getParentBaseNode().getBaseObject();
            targetLevel.addNewSoftkey(keyNumber, pasteNode.getSoftkeyObject(), false);
        }
        return null;
    }

    @Override
    protected AbstractSingularObject referenceCopy() {
        SoftkeyNode skNodeToPasteAsCopy = pasteNode;
        DmSoftkey dmSoftkey = skNodeToPasteAsCopy.getSoftkeyObject();
        
        // The cast throws ClassCastException unless the target's parent node is a
        // SoftkeyLevelNode.
        SoftkeyLevelNode skLevelNode = (SoftkeyLevelNode) targetNode.getParentNode();
        DmSoftkeyLevel skLevel = skLevelNode.getLookup().lookup(DmSoftkeyLevel.class);
        skLevel.rearrangeSoftkeysReference(
                targetNode.getReference().getKeyNumber(), dmSoftkey);
        
        return null;
    }

    @Override
    protected AbstractSingularObject shallowCopy() {
        int keyNumber = targetNode.getReference().getKeyNumber();
        DmSoftkeyLevel targetLevel = (DmSoftkeyLevel) targetNode.getParentNode().getLookup().lookup(ContainerObject.class);
        targetLevel.addNewSoftkey(keyNumber, pasteNode.getSoftkeyObject(), true);
        return null;
    }

    @Override
    protected AbstractSingularObject move() {
        return null;
    }

}
