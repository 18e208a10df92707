/*
 * Holds the configuration of one J1939 mapping object: its properties, its ordered list of
 * variable mappings and the enabled state of each property. Property changes arrive through
 * propertyChange, which ignores them while loading and otherwise refreshes dependent property
 * states, notifies old and new owners, or seeds a default request message.
 * refreshDependentPropertiesState switches the receive and transmit property groups according to
 * the mapping direction and the request settings. When the mapping is not length-based, each
 * variable mapping carries a delimiter position, and the add, replace, switch and
 * setDelimiterCount methods adjust those positions when rows move. Constructors and load end with
 * setLoading(false), so later events are processed.
 */
package org.dorvavik.protocol.j1939.mappingobject;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import org.dorvavik.core.communication.Owner;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.protocol.j1939.J1939Protocol;
import org.dorvavik.protocol.j1939.handler.impl.J1939HandlerImpl;

public final class J1939MappingObject extends AbstractMappingObject {

    /**
     * Builds the object from stored data. init() refreshes property states and registers this
     * object as a vetoable-change listener, and setLoading(false) then lets propertyChange react
     * to later events.
     */
    public J1939MappingObject(DmProjekt dmProjekt, Protocol protocol, DSMappingObject dsObject) {
        super(dmProjekt, J1939HandlerImpl.getDefault().getMappingTemplate(), protocol, dsObject);
        init();
        setLoading(false);
    }

    /**
     * Uses the same init and loading steps as the stored-data constructor, followed by save(),
     * which that constructor does not call.
     */
    public J1939MappingObject(DmProjekt project, String name, String Type,
            Protocol protocol) {
        super(project, J1939HandlerImpl.getDefault().getMappingTemplate(), name, Type, protocol);
        init();
        setLoading(false);
        save();
    }

    /**
     * Copy constructor used by clone(). It does not call init(), so this class adds no state
     * refresh or listener registration for the copy.
     */
    public J1939MappingObject(J1939MappingObject other) {
        super(other);
        setLoading(false);
    }

    /**
     * Property states are computed first; this object is then registered as a vetoable-change
     * listener on the Name, Mapping Variable Type and Mapping Length properties.
     */
    private void init() {
        refreshDependentPropertiesState();
        addVetoableChangeListener(this);
    }
    
    /**
     * Reads the PGN property as any Number and narrows it to int. The value must be non-null, or
     * the intValue call fails.
     */
    public int getCANID() {
                
        int id = ((Number) getPropertyValueWrapper("PGN")).intValue();

        return id;
    }

    /**
     * Each add and remove override delegates to the base list operation and then re-evaluates
     * whether Mapping Variable Type may be edited, which depends on the list being empty.
     */
    @Override
    public boolean addVariableMapping(AbstractVariableMapping varmapping, int index) {
        boolean returnValue = super.addVariableMapping(varmapping, index);
        enableVarMappingTypeProperty();
        return returnValue ;
    }
    
    @Override
    public boolean addVariableMapping(AbstractVariableMapping varMappingToAdd) {
        boolean returnValue = super.addVariableMapping(varMappingToAdd);
        enableVarMappingTypeProperty();
        return returnValue ;
    }
    
    @Override
    public boolean addVariableMappings(ArrayList<AbstractVariableMapping> varMappingsToAdd) {
        boolean returnValue = super.addVariableMappings(varMappingsToAdd);
        enableVarMappingTypeProperty();
        return returnValue ;
    }

    @Override
    public AbstractVariableMapping removeVariableMapping(int selectedRow) {
        AbstractVariableMapping variableMappingRemoved;
        variableMappingRemoved = super.removeVariableMapping(selectedRow);
        enableVarMappingTypeProperty();
        return variableMappingRemoved;
    }
    
    /**
     * Mapping Variable Type is enabled only while no variable mappings exist. For example, adding
     * the first mapping disables it, and removing the last one enables it again.
     */
    private void enableVarMappingTypeProperty(){
        boolean enabled = varMappingList.isEmpty();
        setPropertyEnabled("Mapping Variable Type", enabled);
    }
    
    /**
     * Everything is skipped while isLoading() is true. Otherwise the base handler runs first and
     * the property name selects the extra work.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!isLoading()) {
            super.propertyChange(evt);

            ICommunicationHandler comm = project.getCommManager();

            switch (evt.getPropertyName()) {
                case "Type":
                    refreshDependentPropertiesState();
                    break;
                case "Transmit To":
                case "Receive From":
                    // The new owner ID must be a non-null Integer, since it is unboxed directly.
                    // Both the new and the previous owner get fireChildrenChanged so each
                    // refreshes its children. The old value may be null, as on a first assignment,
                    // and IDs for which getOwner returns null are skipped.
                    int newOwnerID = (Integer) evt.getNewValue();
                    Owner newOwner = comm.getOwner(newOwnerID);

                    if ((newOwner != null) && (!isLoading())) {
                        newOwner.fireChildrenChanged();
                    }

                    if (evt.getOldValue() != null) {
                        int oldOwnerID = (Integer) evt.getOldValue();
                        Owner oldOwner = comm.getOwner(oldOwnerID);
                        if (oldOwner != null) {
                            oldOwner.fireChildrenChanged();
                        }
                    }
                    break;
                case "Little Endian":
                    J1939Protocol j1939protocol = (J1939Protocol) 
                            comm.getProtocol(protocol.getProtocolName());
                    break;
                // The new value must be a non-null Boolean. States are refreshed first. When
                // requests are enabled, Request Message is then given a value: an existing message
                // is written back as is, and a missing one is replaced by a new RequestMessage
                // created with isTransmitMapping() as its mask flag and a fixed default PGN type
                // string and PGN ID.
                case "Enable Request":                                        
                    boolean enableRequest = (Boolean) evt.getNewValue();
                    refreshDependentPropertiesState();                    
                                    
                    if (enableRequest) {                                                                                             
                        DmPropertyBase propertyRequestMsg = getDmProperty("Request Message");
                        
                        if (propertyRequestMsg != null) {                           
                            RequestMessage requestMsg = (RequestMessage) propertyRequestMsg.getValue();
                            if (requestMsg == null) {                        
                                requestMsg = new RequestMessage(isTransmitMapping());
                                requestMsg.setPropreitaryPGN("0x00EF00(A)");
                                requestMsg.setPGNID(61184l);
                            }                        
                            setPropertyValue("Request Message", requestMsg);                                                                                             
                        }
                    }
                    break;
                // Choosing Length enables Mapping Length (in Byte) and resets it to 8; any other
                // choice disables it. The new value must be non-null, since equals is called on
                // it.
                case "Mapping Variable Type":                    
                    if(evt.getNewValue().equals("Length")){
                        refreshDependentPropertiesState("Mapping Variable Type", true);                        
                    }else{
                        refreshDependentPropertiesState("Mapping Variable Type", false);
                    }
                    break;
                case "Name":
                    break;

            }
        }
    }
            
    /**
     * Only the Mapping Variable Type property name has an effect; any other name leaves everything
     * unchanged. The flags passed to setAllStates are (enable, !enable, enable), so enable=true
     * gives (true, false, true), the same pattern applied elsewhere to properties of the current
     * direction. The length is set to 8 only when enabling.
     */
    public void refreshDependentPropertiesState(String property, boolean enable) {        
        if(property.equals("Mapping Variable Type")){            
            getDmProperty("Mapping Length (in Byte)").setAllStates(enable, !enable, enable);                        
            if(enable){
                setMappingLength(8);
            }            
        }                
    }
    
    /**
     * Runs the base update, and also recomputes the direction-dependent states when the named
     * property is Enable Request. Other names get only the base behavior.
     */
    @Override
    public void updateDependenPropertyStates(String propertyName) {
        super.updateDependenPropertyStates(propertyName);
        switch (propertyName) {
            case "Enable Request":
                refreshDependentPropertiesState();                    
                break; 
            default:
                break;
        }
    }  
    
    /**
     * Enable Request must hold a non-null Boolean. For receive mappings, the request-related
     * properties get (true, false, true) when requests are enabled and (false, false, true) when
     * not, and the transmit-only properties get (true, true, false). Transmit mappings get the
     * mirror image, with the first flag of Request Message following Enable Request.
     */
    public void refreshDependentPropertiesState() {
        boolean requestEnabled = (Boolean) getDmProperty("Enable Request").getValue();
        
        if (this.isReceiveMapping()) {
            if(requestEnabled){
                // Transmit To and Receive From are set again after this if/else, so those later
                // calls decide their final state.
                getDmProperty("Transmit To").setAllStates(false, true, false);
                getDmProperty("Receive From").setAllStates(true, false, true);
                
                getDmProperty("Use Standard Request").setAllStates(true, false, true);
                boolean useStdRequest = (Boolean) getPropertyValueWrapper("Use Standard Request");         
                // Use Standard Request must be non-null. The first flag of Request Message is on
                // only when the standard request is not used; for example, Use Standard Request =
                // true gives (false, false, true).
                getDmProperty("Request Message").setAllStates(!useStdRequest, false, true);                                              
                getDmProperty("Request Message Transmission Period").setAllStates(true, false, true);
                                                  
                //Send Request On Property             
                getDmProperty("Send Request On").setAllStates(true,false,true); 
                // Send Request On must be non-null. Select Variable(Rx) gets a true first flag
                // only for the exact text Specific Variable Change.
                String  sendReqOn = (String) getPropertyValueWrapper("Send Request On");
                boolean enableSelectVar = sendReqOn.equals("Specific Variable Change");
                getDmProperty("Select Variable(Rx)").setAllStates(enableSelectVar, false, true);

            }else{
                getDmProperty("Use Standard Request").setAllStates(false, false, true);                                              
                getDmProperty("Request Message").setAllStates(false, false, true);                                              
                getDmProperty("Request Message Transmission Period").setAllStates(false, false, true);                                                                            
                getDmProperty("Send Request On").setAllStates(false,false,true); 
                getDmProperty("Select Variable(Rx)").setAllStates(false, false, true);
            }         
            
            getDmProperty("Receive From").setAllStates(true, false, true);
            getDmProperty("Receive Timeout").setAllStates(true, false, true);                        
                        
            //Disable Transmit related Properties
            getDmProperty("Transmit To").setAllStates(true, true, false);
            getDmProperty("Use as Write Request").setAllStates(true, true, false);
            getDmProperty("Send Value On").setAllStates(true,true,false); 
            getDmProperty("Select Variable(Tx)").setAllStates(true,true,false);
            getDmProperty("Transmission Period (in ms)").setAllStates(true,true,false); 
            
        } else {
            /**
             * Transmit Mapping properties
             */
            //Disable Receive Mapping related Properties
            getDmProperty("Receive From").setAllStates(false, true, false);                        
            
            //Enable transmit related Properties
            getDmProperty("Transmit To").setAllStates(true, false, true);            
            getDmProperty("Request Message").setAllStates(requestEnabled, false, true);                                              
            getDmProperty("Use as Write Request").setAllStates(true, false, true);
                        
            //Send Value On Property             
            getDmProperty("Send Value On").setAllStates(true,false,true); 
            
            // Send Value On must be non-null. As on the receive side, Select Variable(Tx) gets a
            // true first flag only when it equals Specific Variable Change.
            String sendValueOn =  (String) getPropertyValueWrapper("Send Value On");
            
            //Select variable tx
            boolean enableSelectVar = sendValueOn.equals("Specific Variable Change");
            getDmProperty("Select Variable(Tx)").setAllStates(enableSelectVar, false, true);
            
            //Always Enabled properties
            getDmProperty("Transmission Period (in ms)").setAllStates(true,false,true); 
                        
            //Disable Receive related Properties                        
            getDmProperty("Receive From").setAllStates(true, true, false);                                                                      
            getDmProperty("Use Standard Request").setAllStates(true, true, false);                                              
            getDmProperty("Request Message Transmission Period").setAllStates(true, true, false);            
            getDmProperty("Send Request On").setAllStates(true,true,false); 
            getDmProperty("Select Variable(Rx)").setAllStates(true, true, false);
            getDmProperty("Receive Timeout").setAllStates(true, true, false);                        
        }
    }

    /**
     * Registers the listener on exactly three properties: Name, Mapping Variable Type and Mapping
     * Length (in Byte). Each must exist, because the result of getDmProperty is used without a
     * null check.
     */
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        DmPropertyBase nameProperty = getDmProperty("Name");
        nameProperty.addVetoableChangeListener(listener);                
        
        DmPropertyBase mappingVarType = getDmProperty("Mapping Variable Type");
        mappingVarType.addVetoableChangeListener(listener);
        
        DmPropertyBase mappingLengthProperty = getDmProperty("Mapping Length (in Byte)");
        mappingLengthProperty.addVetoableChangeListener(listener);
    }

    @Override
    public J1939MappingObject clone() {
        return new J1939MappingObject(this);
    }
        
    /**
     * Length-based mappings use the base insertion. Otherwise the mapping is inserted, and each
     * row from index onward is pushed so its delimiter position exceeds the one before it.
     * Example: with positions [0, 1, 2], inserting a mapping with position 0 at index 1 gives [0,
     * 1, 2, 3]; the inserted row becomes 1 and the old rows become 2 and 3. The Mapping Variable
     * Type state is refreshed at the end.
     */
    @Override
    public void addVariableAtIndex(int index, AbstractVariableMapping varMappingToAdd) {
        if (isLengthBasedMapping()) {
            super.addVariableAtIndex(index, varMappingToAdd);
        } else {
            varMappingList.add(index, varMappingToAdd);
            AbstractVariableMapping nextMapping;
            AbstractVariableMapping previousVarMapping = varMappingToAdd;
            // At index 0 there is no earlier row, so the inserted mapping is its own predecessor
            // and the equals check skips it.
            if (index > 0) {
                previousVarMapping = getVarMapping(index - 1);
            }

            for (int i = index; i < variableMappingCount(); i++) {
                nextMapping = varMappingList.get(i);
                if (!previousVarMapping.equals(nextMapping)) { //Check if previous mapping is not itself
                    if (previousVarMapping.getDelimiterPosition()
                            >= nextMapping.getDelimiterPosition()) {
                        nextMapping.setDelimiterPosition(previousVarMapping.getDelimiterPosition() + 1);
                    }
                }
                previousVarMapping = nextMapping;
            }
        }
        
        enableVarMappingTypeProperty();
    }

    /**
     * Mappings whose variable equals the deleted one stay in the list but become constants holding
     * the all-ones value for the variable's maximum length; for example, a maximum length of 8
     * gives 2^8 - 1 = 255. The double-to-int cast saturates, so any length of 31 or more yields
     * Integer.MAX_VALUE. Mappings without a variable are skipped.
     */
    public void deleteVariable(Variable variableToBeDeleted) {
        if (!varMappingList.isEmpty()) {
            for (AbstractVariableMapping varMapping : varMappingList) {
                Variable mappedVar = varMapping.getVariable();
                if (mappedVar != null && mappedVar.equals(variableToBeDeleted)) {
                    varMapping.setIsConstant(true);
                     
                    int length = variableToBeDeleted.getMaxLength();
                    int constantValue = (int)(Math.pow(2,length) - 1);
                      
                    varMapping.setConstantValue(constantValue);
                }
            }
        }
    }

    public void setMaxPacketLength(int pktLength) {
    }

    /**
     * Length-based mappings use the base replacement. Otherwise the row at index (which must
     * exist) is removed, and a new mapping for the new variable is inserted at the same index.
     * Because insertion can shift the new row's delimiter position, setDelimiterCount then
     * restores the old one. Returns false without inserting when removal returns null.
     */
    @Override
    public boolean replaceVariable(Variable newVariable, int index) {
        boolean replaceOK = false;
        if (isLengthBasedMapping()) {
            replaceOK = super.replaceVariable(newVariable, index);
        } else {                        
            int oldDelimiterPos = getVarMapping(index).getDelimiterPosition();            
            if(removeVariableMapping(index) != null){
                AbstractVariableMapping newVariableMapping = new AbstractVariableMapping(this, newVariable, index);
                addVariableAtIndex(index, newVariableMapping);
                //Ensure Delimiter Positions are not changed
                if(newVariableMapping.getDelimiterPosition() != oldDelimiterPos){
                    setDelimiterCount(index, oldDelimiterPos);
                }                                
                replaceOK = true;
            }
        }
        
        return replaceOK;
    }   
    
    /**
     * For delimiter-based mappings, the list order changes only when the delimiter switch reports
     * success, that is, when the two positions were adjacent. varMapping1 is removed from index1
     * and reinserted at index2, which swaps the two rows when the indices are adjacent, and
     * listeners are told via fireChildrenChanged. On failure, the first mapping's position may
     * still have moved, but the list order stays.
     */
    @Override
    protected boolean switchMappings(int index1, int index2) {
        boolean switchOK = false;
        if (isLengthBasedMapping()) {
            switchOK = super.switchMappings(index1, index2);
        } else {

            AbstractVariableMapping varMapping1 = getVarMapping(index1);
            AbstractVariableMapping varMapping2 = getVarMapping(index2);

            if (varMapping1 != null && varMapping2 != null) {
                switchOK = switchMappings(varMapping1, varMapping2);                 
                if (switchOK) {
                    varMappingList.remove(index1);
                    varMappingList.add(index2, varMapping1);
                    fireChildrenChanged();
                }
            }
        }

        return switchOK;
    }
    
    /**
     * Adjacent positions are exchanged and true is returned; for example, 3 and 4 become 4 and 3.
     * Otherwise only varMapping1 moves next to varMapping2 and false is returned: positions 2 and
     * 5 give varMapping1 = 4, and positions 7 and 3 also give 4. Equal positions fall into the
     * second branch, which puts varMapping1 one past varMapping2.
     */
    @Override
    public boolean switchMappings(AbstractVariableMapping varMapping1, AbstractVariableMapping varMapping2){
       boolean switchOK = false;
       if(isLengthBasedMapping()){
           switchOK = super.switchMappings(varMapping1, varMapping2);
       }else{
           int delPos1 = varMapping1.getDelimiterPosition();
           int delPos2 = varMapping2.getDelimiterPosition();
            
           if(delPos1 < delPos2){
               if(delPos1 + 1 == delPos2){
                   varMapping2.setDelimiterPosition(delPos1);
                   varMapping1.setDelimiterPosition(delPos2); 
                   switchOK = true;
               }else{
                   varMapping1.setDelimiterPosition(delPos2 - 1);
               } 
           }else{
               if(delPos1 - 1 == delPos2){
                   varMapping2.setDelimiterPosition(delPos1);
                   varMapping1.setDelimiterPosition(delPos2); 
                   switchOK = true;
               }else{
                   varMapping1.setDelimiterPosition(delPos2 + 1);
               } 
           }
           
       }
       return switchOK;
    }
    
    /**
     * Negative values and unknown rows are rejected with false. Raising a position pushes the
     * following rows up one by one until a row already lies beyond the next slot; for example,
     * positions [0, 1, 2, 5] with row 0 set to 2 become [2, 3, 4, 5]. Lowering is allowed only if
     * the value stays above the previous row's position (always allowed for row 0), and it never
     * moves later rows. Setting the current value again takes the lowering path.
     */
    public boolean setDelimiterCount(int rowIndex, int newDelimiterValue) {
        boolean setOK = false;

        if (newDelimiterValue >= 0) {
            AbstractVariableMapping currentVariableMapping = getVarMapping(rowIndex);
            if (currentVariableMapping != null) {

                int oldValue = currentVariableMapping.getDelimiterPosition();

                AbstractVariableMapping variableMapping = null;
                int nextDelimiterPos = 0;
                if (newDelimiterValue > oldValue) {
                    currentVariableMapping.setDelimiterPosition(newDelimiterValue);
                    nextDelimiterPos = newDelimiterValue + 1;
                    for (int i = rowIndex + 1; i < this.variableMappingCount(); i++) {
                        variableMapping = getVarMapping(i);
                        if (variableMapping != null) {
                            if (variableMapping.getDelimiterPosition() > nextDelimiterPos) {
                                break;
                            }
                            variableMapping.setDelimiterPosition(nextDelimiterPos);
                            nextDelimiterPos++;
                        }

                    }
                    setOK = true;
                }else{
                    AbstractVariableMapping previousVariableMapping = null;
                    if(rowIndex > 0){
                        previousVariableMapping = getVarMapping(rowIndex-1);
                    }
                    if(previousVariableMapping == null){
                        setOK = true;
                    }else{
                        setOK = previousVariableMapping.getDelimiterPosition() < newDelimiterValue;
                    }                    
                    if(setOK){
                        currentVariableMapping.setDelimiterPosition(newDelimiterValue);
                    }
                    
                }
            }
        }
        return setOK;
    }

    /**
     * Performs an ordinary load, not one for import.
     */
    public boolean load() {
        return load(false);
    }
    
    /**
     * After the base load, the dependent states are recomputed from the loaded values and loading
     * is switched off, so property events are handled from then on. The base result is returned
     * unchanged.
     */
    @Override
    public boolean load(boolean loadForImport) {
        boolean loadOK = super.load(loadForImport);
        refreshDependentPropertiesState();
        setLoading(false);
        return loadOK;
    }
    
}
