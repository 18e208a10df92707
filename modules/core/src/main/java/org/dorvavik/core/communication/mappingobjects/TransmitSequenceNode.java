package org.dorvavik.core.communication.mappingobjects;

import java.awt.Image;

import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.AbstractCommunicationNode;

/**
 * This class defines a node for {@link AbstractTransmitSequence}
 *
 *
 */
public class TransmitSequenceNode extends AbstractCommunicationNode<AbstractTransmitSequence> implements Cloneable
{
    /**
     * Create a new node for the transmit sequence
     *
     * @param transmitSequence the tranmsit sequence that the node represents
     * @param isSearchNode     true if this node is used to display a search reuslt, false otherwise
     */
    public TransmitSequenceNode(AbstractTransmitSequence transmitSequence, boolean isSearchNode)
    {
        // The lookup exposes both the sequence and its parent project, so context-aware actions
        // can find either. The children are built from the same sequence and search flag.
        super(new TransmitSequenceChildren(transmitSequence, isSearchNode), Lookups.fixed(new Object[]{transmitSequence, transmitSequence.getParentProject()}), transmitSequence, isSearchNode);
    }

    @Override
    protected TransmitSequenceNode clone() throws CloneNotSupportedException
    {
        // Builds a fresh node over the same sequence and search flag rather than copying fields,
        // so the copy gets its own children object.
        return new TransmitSequenceNode(containerObject, isSearchNode);
    }

    @Override
    public Image getIcon(int type)
    {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Tx);
    }

    /**
     * Only the child list is rebuilt here. Unlike TransmitSequencesNode, this node does not call
     * updateNode afterwards.
     */
    @Override
    public void childrenChanged()
    {
        ((TransmitSequenceChildren) getChildren()).updateChildren();
    }

    @Override
    public String getHtmlDisplayName()
    {
        return getHtmlDisplayName(getDisplayName(), true, containerObject.getWarningType(),
                containerObject.getModified());
    }

}
