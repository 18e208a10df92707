/*
 * Keeps J1939-specific protocol state on top of the generic protocol: diagnostic-message settings
 * per CAN port and an ordered table of ECU descriptions that can include a broadcast entry. A new
 * protocol starts with default settings for ports 1 and 2. load() then replaces them with stored
 * settings and rebuilds mapping objects, and updateProtocol() drops ports whose instances are
 * unused. Callers read settings as copies and write them back through setDmSettings, which records
 * an undoable edit and refreshes the modified flag. save() writes only settings that have DM1 or
 * DM2 enabled.
 */
package org.dorvavik.protocol.j1939;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.protocols.ProtocolChildren;
import org.dorvavik.core.communication.protocols.ProtocolNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSJ1939DMSettings;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.datastorage.objects.communication.DSProtocolJ1939;
import org.dorvavik.protocol.j1939.dmsettings.DMSettings;
import org.dorvavik.protocol.j1939.dmsettings.DMSettingsEdit;
import org.dorvavik.protocol.j1939.mappingobject.J1939MappingObject;

/**
 * J1939 implementation of Protocol. This class implement the
 * functionality spec for the J1939 protocol.
 *
 */
public final class J1939Protocol extends Protocol {

    /**
     * Keyed by CAN port number; getDmSettings hands out copies, so changes only land here through
     * setDmSettings.
     */
    private HashMap<Integer, DMSettings> dmSettings;
    /**
     * Insertion order matters: lookups by description and the broadcast search both return the
     * first matching entry in the order entries were added.
     */
    private LinkedHashMap<Integer, ECUInfo> dmECUInfo;
    /**
     * Stays -1 until getBroadCastECU finds a broadcast entry or createBroadCastECU adds one; both
     * cache that entry's id here.
     */
    public int broadcastECUID= -1;

    /**
     * J1939Protocol Constructor. Create new J1939Protocol with default parameters
     * as required.
     *
     * @param protocolName Name for the protocol.
     */
	public J1939Protocol(String protocolName, DmProjekt parentProjekt) {

        super(protocolName, parentProjekt);
        initDmSettings();
        dmECUInfo = new LinkedHashMap<>();
        // A new protocol creates its own storage object here, before save(), so the casts to
        // DSProtocolJ1939 in save and load hold; the loading constructor receives its storage
        // object instead.
        dsProtocol = (DSProtocolJ1939) createDSProtocol();
        this.setLoading(false);
        save();
    }

    public J1939Protocol(DmProjekt project, DSAbstractProtocol dsProtocol) {
    	super(project, "J1939", dsProtocol);
    
    	 dmECUInfo = new LinkedHashMap<>();
         initDmSettings();
         this.setLoading(false);
    }
    
    /**
     * This method will initialize the data structure stores the DMSettings for Protocol.
     */
    private void initDmSettings() {
        this.dmSettings = new HashMap<>();
        // Default settings for ports 1 and 2; load() overwrites these with stored settings for the
        // same port, and updateProtocol() removes any whose port is unused.
        this.dmSettings.put(1, new DMSettings(1));
        this.dmSettings.put(2, new DMSettings(2));
    }
 
    public LinkedHashMap<Integer, ECUInfo> getECUInfo() {
        return dmECUInfo;
    }
    
    @Override
    public Node createTreeNode(boolean searchTree) {
        this.setTreeNode(new ProtocolNode(this, new ProtocolChildren(this, searchTree), searchTree));
        return this.getTreeNode();
    }

    @Override
    public int getMaxMappingLength(boolean byteLength) {
        // The limit is in bits; when a byte length is asked for, 14280 / 8 gives 1785.
        int maxLength = 14280;        
        if (byteLength) {
            maxLength /= 8;
        }
        return maxLength;
    }

    @Override
    public void updateProtocol() {
			
        super.updateProtocol();
        if(this.getCommManager() != null) {
            // Settings are keyed by port number, so each unused instance's port is removed;
            // without a communication manager the map is left as it is.
            for(AbstractProtocolInstance protoInstance : getCommManager().getAllUnusedProtocolInstances(getProtocolName())) {
            	 dmSettings.remove(protoInstance.getPortNumber());
            }
        }
    }    

    @Override
    public J1939MappingObject addMappingObject(String ownerName, String pgn) {

        return addMappingObject(ownerName, pgn, false);
    }

    @Override
    public J1939MappingObject addMappingObject(String ownerName, String pgn, boolean isExisting) {
        J1939MappingObject mappingObject 
                = new J1939MappingObject(this.project, ownerName, pgn, this);
        if(isExisting){
            this.addMappingObject(mappingObject);
        }
        return mappingObject;
    }

    @Override
    protected DSAbstractCommunicationObject createDSObject() {
        return null;
    }
    
    public ECUInfo getBroadCastECU() {
    
        if(dmECUInfo != null) {
            if (dmECUInfo.size() < 1) {
                return null;
            }
            // The first broadcast entry in insertion order wins, and its id is cached before
            // returning.
            for(ECUInfo tempECu : dmECUInfo.values()) {
                if((tempECu != null) && tempECu.isBroadcastECU()) {
                    this.broadcastECUID = tempECu.getId();
                    return tempECu;
                }
            }
        }
        return null;
    }
    
    public ECUInfo createBroadCastECU() {
        
       // Adds a broadcast entry only when none exists; otherwise the existing one is returned,
       // found by a second scan.
       if(this.getBroadCastECU() == null) {
           
           ECUInfo broadcastECUInfo = new ECUInfo(true);
           
          this.addECUInfo(broadcastECUInfo);
          
          this.broadcastECUID = broadcastECUInfo.getId();
          
          return broadcastECUInfo;
           
       } else {
           return this.getBroadCastECU();
       } 
    }
    
    public LinkedHashMap<Integer, ECUInfo> addECUInfo(ECUInfo dmECUInfoToAdd) {
        
        // Null or an id already in the table is rejected with a null return; on success the live
        // map itself is returned, not a copy.
        if((dmECUInfoToAdd != null) && !dmECUInfo.containsKey(dmECUInfoToAdd.getId())) {
        	dmECUInfo.put(dmECUInfoToAdd.getId(), dmECUInfoToAdd); 
            return dmECUInfo;
        } else {
            return null;
        }
    }
    
    public ECUInfo getECUDetailsByDesc(String ecuDesc) {
        
        // Exact, case-sensitive comparison; the first entry with that description is returned, or
        // null if none matches.
        for(ECUInfo dmECUInfo : this.getECUInfo().values()) {
            if(dmECUInfo.getEcuDescription().equals(ecuDesc) ) {
                return dmECUInfo;
            }
        }
        return null;
    }
    
    public DMSettings getDmSettings(int port) {
        
        DMSettings settings = null;
        // A port with no settings yields null; otherwise the caller gets a new DMSettings built
        // from the stored one, and must pass it back to setDmSettings to take effect.
        if(dmSettings.containsKey(port)) {
            settings = new DMSettings(dmSettings.get(port));
        }
        return settings;
    }

    public void setDmSettings(DMSettings dmSetting) {
        
        // The edit is built before the map is updated, so it captures the previous settings for
        // the port (null if there were none) alongside the new ones.
        DMSettingsEdit edit =  new DMSettingsEdit(protocolName, this, dmSettings.get(dmSetting.canPort), dmSetting);
        UndoRedoManager.getDefault().addEdit(edit);
        dmSettings.put(dmSetting.canPort, dmSetting);
        // Re-evaluated after the replacement so the protocol's modified flag reflects the new
        // settings.
        checkIsModified();
    }
    
    /**
     * Remove DM settings configured for the given CAN port from the protocol.
     *
     * @param canPort port number to remove.
     */
    public void removeDmSettings(int canPort) {
        
        this.dmSettings.remove(canPort);
    }
    
    @Override
    public boolean load(){
    	return load(false);
    }


    @Override
    public boolean load(boolean isImport) {

        boolean loadOK = super.load(isImport);
        
        if (loadOK) {
            // load DM settings.
            DSProtocolJ1939 dsJ1939 = (DSProtocolJ1939) dsProtocol;
            // Stored settings replace the defaults for the same port; a setting whose load() fails
            // is skipped, leaving any default for that port in place.
            if(dsJ1939.getDmSettings() != null) {
                for(DSJ1939DMSettings dsSetting : dsJ1939.getDmSettings()) {
                   DMSettings setting = new DMSettings(dsSetting);
                   if(setting.load()) {
                        dmSettings.put(dsSetting.getPort(), setting);
                   }
                }
            }
            
            // Each stored mapping object is rebuilt; failures are only logged, and successful ones
            // are counted per owner.
            for (DSMappingObject dsMappingObject : dsProtocol.getMappingObjects()){
                J1939MappingObject mappingObject = new J1939MappingObject(project, this, dsMappingObject);

                if (mappingObject.load()){
                    mappingList.add(mappingObject);
                    addSavedMappingsCount(mappingObject.getOwnerID());
                } 
                else{
                    System.out.println("CANFreestyleProtocol::load() ERROR => Could not load CANFreestyleMapping: " + dsMappingObject.getName());
                }
            }
            loadOK = true;
        }
        return loadOK;
    }

    

    @Override
    public DSProtocolJ1939 save() {
        
        DSProtocolJ1939 dsJ1939 = (DSProtocolJ1939) super.save();
        ArrayList<DSJ1939DMSettings> settings = new ArrayList<>();
        Iterator<DMSettings> it = dmSettings.values().iterator();
        
        while (it.hasNext()) {
            
            DMSettings currentDmSetting = it.next();
            
            // Settings with neither DM1 nor DM2 enabled are not written, so after a reload ports 1
            // and 2 fall back to defaults and other ports have no entry.
            if(currentDmSetting.enabled || currentDmSetting.dm2enabled)
            {
                DSJ1939DMSettings dsDmSetting = currentDmSetting.save();
                settings.add(dsDmSetting);
            }
        }
        dsJ1939.setDmSettings(settings);
        return dsJ1939;
    }

    @Override
    public boolean checkIsModified() {
        
        boolean isModified = false;
        // Check if any DM settings is modified
        Iterator<DMSettings> it = dmSettings.values().iterator();
        // The loop does not stop early, so checkIsModified runs on every port's settings before
        // the result is used.
        while (it.hasNext()) {
            if (it.next().checkIsModified()) {
                isModified = true;
            }
        }
        
        // The base protocol is only checked when no DM setting reports a change.
        if (!isModified) {
            isModified = super.checkIsModified();
        }
        
        setModified(isModified);
        return isModified;
    }

    @Override
    public IProtocolHandler.ProtocolType getProtocolType() {
    	return IProtocolHandler.ProtocolType.PROTOCOL_J1939;
    }

	@Override
	public DSAbstractProtocol createDSProtocol() {
		return new DSProtocolJ1939();
	}
}
