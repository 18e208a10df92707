/*
 * Models a CAN freestyle owner ECU built from the handler's ECU template, and widens the base
 * modified check to cover the protocol's transmit sequences. An ECU can be created new under a
 * name, rebuilt from stored communication data, or copied for clone. Each of these paths leaves
 * loading mode once the object is built. getChildrenModified asks getTransmitSequencesModified
 * first and uses the base children check only when that reports None.
 */
package org.dorvavik.protocol.canfreestyle;

import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.protocol.canfreestyle.handler.impl.CANFreestyleHandlerImpl;

public final class CANFreeStyleOwnerECU extends AbstractECUObject
{
    /**
     * A new ECU writes its Name property, leaves loading mode, saves to create its stored form,
     * and only then is marked as New.
     */
    public CANFreeStyleOwnerECU(DmProjekt project, String ecuName, AbstractProtocolInstance protocolInstance)
    {
        super(project, CANFreestyleHandlerImpl.getDefault().getEcuTemplate(), ecuName, 0, protocolInstance);

        setPropertyValueWrapper("Name", ecuName);
        
        setLoading(false);

        save();

        setModified(ModifiedType.New, false);
    }

    public CANFreeStyleOwnerECU(DmProjekt dmProjekt,
                                AbstractProtocolInstance protocolInstance,
                                DSAbstractCommunicationObject dsObject)
    {
        super(dmProjekt, CANFreestyleHandlerImpl.getDefault().getEcuTemplate(), protocolInstance, dsObject);
        setLoading(false);
    }

    public CANFreeStyleOwnerECU(CANFreeStyleOwnerECU other)
    {
        super(other);
        setLoading(false);
    }

    @Override
    public CANFreeStyleOwnerECU clone()
    {
        return new CANFreeStyleOwnerECU(this);
    }

    /**
     * Only the Name property receives the listener, so a veto can block only a rename. The
     * property is looked up by that fixed key, and the result is used with no null check.
     */
    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        DmPropertyBase nameProperty = getDmProperty("Name");
        nameProperty.addVetoableChangeListener(listener);
    }

    @Override
    public ModifiedType getChildrenModified()
    {
        ModifiedType modifiedType = getTransmitSequencesModified();

        if(modifiedType == ModifiedType.None)
        {
            modifiedType = super.getChildrenModified();
        }

        return modifiedType;
    }

    /**
     * Returns Modified when the number of transmit sequences in the protocol's saved data differs
     * from the number the protocol returns for this ECU's ID. For example, 3 saved and 2 current
     * gives Modified. When the counts match, it returns Modified if any of those sequences is not
     * None. It returns None when no protocol is found under this ECU's protocol name.
     */
    public ModifiedType getTransmitSequencesModified()
    {
        ModifiedType modified = ModifiedType.None;

        // The protocol registered under this name must be a CANFreeStyleProtocol, or the cast
        // throws.
        CANFreeStyleProtocol protocol = (CANFreeStyleProtocol)getCommManager().getProtocol(getProtocolName());

        if(protocol != null)
        {
            int savedMappingCount = protocol.getDSProtocol().getTransmitSequences().size();
            ArrayList<AbstractTransmitSequence> currentMappingList = protocol.getFreestyleTransmitSequences(getID());
            
            if(savedMappingCount == currentMappingList.size())
            {
                for(AbstractTransmitSequence mapObject : currentMappingList)
                {
                    if(mapObject.getModified() != ModifiedType.None)
                    {
                        modified = ModifiedType.Modified;
                        break;
                    }
                }
            }
            else
            {
                modified = ModifiedType.Modified;
            }
        }

        return modified;
    }
}
