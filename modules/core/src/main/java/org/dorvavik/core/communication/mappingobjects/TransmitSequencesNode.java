package org.dorvavik.core.communication.mappingobjects;

import java.awt.Image;

import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.AbstractCommunicationNode;
import org.dorvavik.core.communication.ecu.AbstractECUObject;

/**
 * This class defines a node for {@link AbstractECUObject}'s list of transmit sequences
 *
 *
 */
public class TransmitSequencesNode extends AbstractCommunicationNode<AbstractECUObject> implements Cloneable
{

    /**
     * Create a new node for the Transmit Sequence List
     *
     * @param process      the process for which a new Transmit Sequence List will be created
     * @param isSearchNode true if this node is used to display a search reuslt, false otherwise
     */
    public TransmitSequencesNode(final AbstractECUObject process, final boolean isSearchNode)
    {
        super(new TransmitSequencesChildren(process, isSearchNode), Lookups.fixed(new Object[]{process,
                process.getParentProject()}), process, isSearchNode);
        // The label is fixed text and does not follow the ECU object's name.
        setConstDisplayText("Transmit Sequences");
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // The clone is a new node over the same ECU object and search flag, with freshly built
        // children.
        return new TransmitSequencesNode(containerObject, isSearchNode);
    }

    /**
     * The empty body means the base class's tree-node handling never runs for this list node.
     */
    @Override
    protected void setTreeNode(AbstractECUObject object)
    {
    };

    @Override
    public Image getIcon(int type)
    {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx);
    }

    @Override
    public String getHtmlDisplayName()
    {
        // Warning and modified state come from the ECU object's mapping warning and its
        // transmit-sequences flag, not from the object's general state.
        return getHtmlDisplayName(getDisplayName(), true, containerObject.getMappingObjectWarning(),
                containerObject.getTransmitSequencesModified());
    }

    @Override
    public void childrenChanged()
    {
        ((TransmitSequencesChildren) getChildren()).updateChildren();
        // The child list is rebuilt before this node is refreshed, so the refresh sees the new set
        // of sequences.
        updateNode();
    }

}
