/*
 * Implements the paste-mode hooks of CopyNodePasteType for softkey frames, acting on the datamask
 * of the target node's parent, which must be a DatamaskNode. copy and shallowCopy pass the pasted
 * frame and the pasted node's own reference location to rearrangeSoftkeyFrames, with the flag
 * false and true. referenceCopy passes only the frame to rearrangeFrameReference. move does
 * nothing, and every hook returns null.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import org.dorvavik.core.project.nodes.DatamaskNode;
import org.dorvavik.core.project.nodes.SoftkeyFrameNode;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;

public class SKFrameCopyPasteType 
    extends CopyNodePasteType<SoftkeyFrameNode> {

    public SKFrameCopyPasteType(SoftkeyFrameNode targetNode,  SoftkeyFrameNode baseNode, String flavor, AbstractPasteType.PasteType pasteType) {
        super(targetNode, baseNode, flavor, pasteType);
    }

    @Override
    protected AbstractSingularObject copy() {

        DmSoftkeyFrame dmSKFrame = pasteNode.getDmSoftkeyFrame();
        DatamaskNode datamaskNode = (DatamaskNode) targetNode.getParentNode();
        
        DmDatamask datamask = datamaskNode.getBaseObject();
        // The location comes from the pasted node, so the target node's position is never passed
        // on.
        datamask.rearrangeSoftkeyFrames(
                dmSKFrame, pasteNode.getReference().getLocation(), false);
        
        return null;
    }

    @Override
    protected AbstractSingularObject referenceCopy() {
        DmSoftkeyFrame dmSKFrame = pasteNode.getDmSoftkeyFrame();
        DatamaskNode datamaskNode = (DatamaskNode) targetNode.getParentNode();
        
        DmDatamask datamask = datamaskNode.getBaseObject();
        
        datamask.rearrangeFrameReference(dmSKFrame);
        
        return null;
    }

    @Override
    protected AbstractSingularObject shallowCopy() {
        DmSoftkeyFrame dmSKFrame = pasteNode.getDmSoftkeyFrame();
        DatamaskNode datamaskNode = (DatamaskNode) targetNode.getParentNode();
        DmDatamask datamask = datamaskNode.getBaseObject();
        datamask.rearrangeSoftkeyFrames(
                dmSKFrame, pasteNode.getReference().getLocation(), true);
        return null;
    }

    @Override
    protected AbstractSingularObject move() {
        return null;
    }

}
