package org.dorvavik.core.communication.ecu;

import java.awt.Image;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.AbstractCommunicationNode;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.children.AbstractChildren;

/**
 * Node im <code>ProjectExplorer</code>, welche für ein Objekt des Typs {@link AbstractECUObject} erstellt wird.
 *
 */
public class ECUNode extends AbstractCommunicationNode<AbstractECUObject> {

    private final AbstractProtocolInstance protocolInstance;

    public ECUNode(AbstractECUObject ecu, Children ecuChildren, boolean isSearchNode) {
        // The lookup holds both the ECU and its project, so either can be found from the node.
        super(ecuChildren, Lookups.fixed(ecu, ecu.getParentProject()), ecu, isSearchNode);

        // Hole aus der Datenbank die Refenz auf das ProtocolObjekt
        protocolInstance = dmProjekt.getCommManager().getSpecificProtInstanceByECU(ecu.getID());
    }

    /**
     * Get the default Icon for the opened/unopened state
     *
     * @param type Typ des Icons
     * @return Iconobjekt
     */
    @Override
    public Image getIcon(int type) {
        // Setze Kommunikationsicon
        java.awt.Image image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Communication);

        // Any warning type replaces the communication icon with the attention icon.
        if (this.getBaseObject().getWarningType() != BaseObject.WarningType.None) {
            // Aktiviere Warning-Icon
            image = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
        }

        return image;
    }

    /**
     * Get the display name made of port type, port number and ECU name
     *
     * @return display name of the ECU node
     */
    @Override
    public String getDisplayName() {
        // The port type and port number are joined without a separator. For example, type text
        // "P", port 2 and name "E1" give "P2 : E1". The protocol instance is resolved once in the
        // constructor, not on each call.
        return protocolInstance.getPortType().toString() + protocolInstance.getPortNumber() + " : " + containerObject.getName();
    }

    /**
     * Get the display name as html string
     *
     * @return the display name as html string
     */
    @Override
    public String getHtmlDisplayName() {
        return super.getHtmlDisplayName(getDisplayName(), true, this.getBaseObject().getWarningType(), this.getBaseObject().getModified());
    }

    /**
     * The children or leaves were changed
     */
    @Override
    public void childrenChanged() {
        // Lese Kinder im ECU-Knoten neu ein
        ((AbstractChildren) this.getChildren()).updateChildren();

        // Aktualisieren der MappingObjekte
        Node mappingObjectsNode = this.getChildren().getNodeAt(1);
        // Child positions 1 and 2 are taken to be the mapping-object and transmit-sequence nodes.
        // getNodeAt returns null when there are fewer children.
        if (mappingObjectsNode != null) {
            ((AbstractBaseNode) mappingObjectsNode).childrenChanged();
        }

        // Aktualisieren der TransmitSequences
        Node transmitSequencesNode = this.getChildren().getNodeAt(2);
        if (transmitSequencesNode != null) {
            ((AbstractBaseNode) transmitSequencesNode).childrenChanged();
        }
    }


}
