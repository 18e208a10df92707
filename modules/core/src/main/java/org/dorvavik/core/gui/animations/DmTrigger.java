/*
 * Holds one animation trigger in the data model: a named, looped list of animations backed by a
 * DSTrigger storage object. Its properties come from a template, from a copy of another trigger,
 * or are not created at all. load() fills those properties and builds DmAnimation objects from the
 * stored DSAnimations, and save() writes everything back into the same DSTrigger. Two listeners
 * tie the parts together: edits to the trigger's own properties are recorded for undo and re-run
 * the modified and warning checks, while edits to registered animation properties only re-run
 * those checks. Animation order values are renumbered from list positions after each successful
 * add, each remove and each move.
 */
package org.dorvavik.core.gui.animations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.IBaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.core.project.nodes.listener.NodeNotifyAdapter;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.MoveAnimationEdit;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.animations.DSAnimation;
import org.dorvavik.datastorage.animations.DSTrigger;

public class DmTrigger extends BaseObject implements IBaseObject {

    /**
     * Animations in play order; once calcAnimationOrder has run, each animation's order value
     * equals its index in this list.
     */
    private ArrayList<DmAnimation> animations;        
    /**
     * Stored animations that load() could not turn into a DmAnimation because no template matched
     * their Effect; save() appends them to dsTrigger unchanged.
     */
    private ArrayList<DSAnimation> unloadedDSAnimations;
    private Reference reference;    
    /**
     * Trigger properties keyed by name; the accessors and load() use the keys "Trigger Name" and
     * "Loop Count". It stays null when the three-argument constructor gets a null template and
     * nothing fills it afterwards.
     */
    private LinkedHashMap<String, DmPropertyBase> currentProperties;
    private DSTrigger dsTrigger;            
    /**
     * Attached to every trigger property: it records a PropertyEdit for undo unless loading or an
     * undo/redo replay is in progress, then refreshes the modified and warning state.
     */
    private PropertyChangeListener ownPropertyChangeListener;
    /**
     * Attached to each registered animation property; it refreshes modified and warning state but
     * records no undo entry.
     */
    private PropertyChangeListener animationPropertyChangeListener;
    /**
     * Used by setModified to ask views to refresh the display name when the modified state
     * changes.
     */
    private NodeNotifyAdapter nodeNotifyAdapter;
        
    //Constructor
    public DmTrigger(Reference reference, DmPropertyTemplate template) {
        // A new trigger gets a fresh, empty DSTrigger as its storage.
        this(reference, template, new DSTrigger());
    }
    
    //Constructor
    public DmTrigger(Reference reference, DmPropertyTemplate template, DSTrigger dsTrigger) {
        this.reference = reference;    
        this.dsTrigger = dsTrigger;       
        animations = new ArrayList<DmAnimation>();
        unloadedDSAnimations = new ArrayList<DSAnimation>();
        nodeNotifyAdapter = new NodeNotifyAdapter();
        
        ownPropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                //No Undo/Redo during loading or when Undo/Redo is already in undoredo-progress                        
                if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                    if (!isLoading()) {
                        // The changed property is found by using the event's property name as a
                        // key into currentProperties.
                        PropertyEdit edit = new PropertyEdit(currentProperties.get(evt.getPropertyName()), evt.getOldValue(), evt.getNewValue(), reference);
                        UndoRedoManager.getDefault().addEdit(edit);
                    }
                }
                // The state checks run even when no edit is recorded, so undo/redo replays still
                // refresh the trigger and its Reference.
                checkIsModified();
                checkHasWarning();
                // Passes the change up so the owning Reference recomputes its own modified state.
                reference.checkIsModified();        
            }    
        };          
        animationPropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {                

                checkIsModified();
                checkHasWarning();
                reference.checkIsModified();   
            }    
        };          
        
        //Create default properties on new Trigger
        if (template != null) {
            //Enable checkIsModified on all property details before the properties are created
            for (DmPropertyDetails currentPropertyDetail : template.getAllDmPropertyDetailsMap().values()) {
                currentPropertyDetail.setEnableCheckIsModified(true);
            }
            
            currentProperties = PropertyFactory.createAllDefaultProperties(reference, template.getAllDmPropertyDetailsMap());
            for (DmPropertyBase currentProperty : currentProperties.values()) {                                
                currentProperty.addPropertyChangeListener(ownPropertyChangeListener);           
            }
        }             
    }    
    
    //Copy constructor
    public DmTrigger(Reference reference, DmTrigger dmTrigger) {        
        // Reuses the main constructor with a null template, so it only sets up fields and
        // listeners; the properties are filled in below from the source trigger. The copy gets its
        // own new DSTrigger instead of the source's storage.
        this(reference,(DmPropertyTemplate)null, new DSTrigger());               
        
        //Add copy of animations
        for (DmAnimation currentDmAnimation : dmTrigger.getAnimations()) {
            // A new DmAnimation is built from the source animation for the new reference. It is
            // added straight to the list, which bypasses addAnimation, so no duplicate check or
            // order renumbering runs here.
            DmAnimation copiedAnimation = new DmAnimation(reference, currentDmAnimation);
            animations.add(copiedAnimation);
            registerAnimationProperties(copiedAnimation);
        }
        
        // As on the template path, ownPropertyChangeListener is attached to the copied properties.
        currentProperties = PropertyFactory.copyProperties(reference, dmTrigger.getCurrentProperties());                       
        for (DmPropertyBase currentProperty : currentProperties.values()) {                                
            currentProperty.addPropertyChangeListener(ownPropertyChangeListener);           
        }
    }      
        
    public NodeNotifyAdapter getNodeNotifyAdapter() {
        return nodeNotifyAdapter;
    }    
    
    public LinkedHashMap<String,DmPropertyBase> getCurrentProperties() {
        return currentProperties;
    }    

    public String getTriggerName() {
        // String.valueOf turns a null value into the text "null" rather than throwing.
        return String.valueOf(this.currentProperties.get("Trigger Name").getValue());
    }

    public void setTriggerName(String name) {
        this.currentProperties.get("Trigger Name").setValue(name);
    }     
    
    public int getLoopCount() {
        // The stored value is cast to Integer and unboxed, so it must be a non-null Integer.
        return (int) this.currentProperties.get("Loop Count").getValue();
    }    
    
    public void setLoopCount(int loopCount) {
        this.currentProperties.get("Loop Count").setValue(loopCount);
    }
    
    public DSTrigger getDSTrigger() {
        return dsTrigger;
    }        
        
    public ArrayList<DmAnimation> getAnimations() {
        return animations;
    }        

    public Reference getReference() {
        return reference;
    }          
    
    @Override    
    public String getName() {
        return getTriggerName();
    }    
    
    @Override
    public int getID() {
        // Triggers carry no unique ID: -1 is returned here, and setID ignores its argument.
        return -1;
    }

    @Override
    public void setID(int uniqueID) {
    }  

    @Override
    public int getTypeID() {
        // Triggers have no object type of their own.
        return -1;
    }
    
    //##########################################################################    
    private void registerAnimationProperties(DmAnimation animation) {
        // A null animation is ignored. Otherwise the listener is added to every property of the
        // animation.
        if (animation !=null) {
            for (DmPropertyBase currentProperty : animation.getCurrentProperties().values()) {
                currentProperty.addPropertyChangeListener(animationPropertyChangeListener);           
            }
        }
    }    
    public void addAnimation(DmAnimation animation) {
        // Adding an animation that is already in the list (by equals) does nothing. Unlike the
        // positional overload, this one does not call checkIsModified.
        if (!animations.contains(animation)) {
            animations.add(animation);
            registerAnimationProperties(animation);
            calcAnimationOrder();
        }
    }    
    
    public void addAnimation(DmAnimation animation, int pos) {
        // pos may equal the list size, which appends. An out-of-range position or a duplicate is
        // ignored without any error.
        if (!animations.contains(animation) && pos >=0 && pos <=animations.size()) {
            animations.add(pos, animation);
            registerAnimationProperties(animation);
            calcAnimationOrder();            
            checkIsModified();
        }
    }     
    
    public void removeAnimation(DmAnimation animation) {
        animations.remove(animation);
        registerAnimationProperties(animation);
        calcAnimationOrder();   
        checkIsModified();
    }    
    
    public void moveAnimation(DmAnimation animation, int pos) {
        // The animation's stored order is used as its current index, so order values must match
        // list positions, as calcAnimationOrder keeps them.
        int oldPos = animation.getOrder();
        int currentPos = oldPos;
        //-1 is treated as 0
        if (pos == -1) {
            pos = 0;
        }
        
        // The animation is moved one slot at a time toward pos by adjacent swaps, and each
        // animation in between shifts by one. Example: moving order 3 to pos 1 swaps 3↔2, then
        // 2↔1, and the animations that were at 1 and 2 end up at 2 and 3.
        if (currentPos >pos) {
            while (currentPos != pos) {            
                Collections.swap(animations, currentPos, currentPos - 1);    
                currentPos--;
            }
        }
        else {
            while (currentPos != pos) {            
                Collections.swap(animations, currentPos, currentPos + 1);    
                currentPos++;
            }
        }
        
        calcAnimationOrder();   
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
            //Add edit to UndoRedo Manager
            MoveAnimationEdit moveEdit = new MoveAnimationEdit(this, animation, oldPos, pos);
            UndoRedoManager.getDefault().addEdit(moveEdit);
        }                
        reference.fireChildrenChanged(); //Update of animations immediately in TreeView
    }        
    
    /**
     * Renumbers from 0 by list position; for example, a list of three animations gets orders 0, 1
     * and 2.
     */
    public void calcAnimationOrder() {
        int animationCounter = 0;
        //Calculate order of animations
        for (DmAnimation currentAnimation : getAnimations()) {
            currentAnimation.setOrder(animationCounter++);
        }        
    }      
    
    //##########################################################################    
    @Override    
    public boolean checkHasWarning() {
        // The first non-None warning wins. Trigger properties are checked before animations, in
        // map order and then list order.
        WarningType warning = WarningType.None;
        
        //Check properties
        for (DmPropertyBase prop : currentProperties.values()) {
            if (prop.getWarningType() != WarningType.None) {
                warning = prop.getWarningType();
                break;
            }
        }
        //Check animations
        if (warning == WarningType.None) {
            for (DmAnimation animation : getAnimations()) {
                if (animation.getWarningType() != WarningType.None) {
                    warning = animation.getWarningType();
                    break;
                }
            }
        }
        setWarningType(warning);
        return (warning != WarningType.None);                
    }          
    
    @Override
    public boolean checkIsModified() {
        ModifiedType modType = ModifiedType.None;
        //No modified check while loading
        if (isLoading()) {
            // While loading, nothing is computed and the stored modified state is left as it is.
            return false;
        }

        // A trigger marked New stays New whatever its properties say, until save() sets the state
        // to None.
        if (getModified() == ModifiedType.New) {
            modType = ModifiedType.New;
        }
        else {
            
            //Check properties
            for (DmPropertyBase prop : currentProperties.values()) {
                // Properties flagged as new do not count as modifications.
                if (prop.isModified() && !prop.isNewProperty()) {
                    modType = ModifiedType.Modified;
                    break;
                }
            }        
            
            //Check Animations for modification
            if (modType == ModifiedType.None) {
                for (DmAnimation animation : getAnimations()) {
                    if (animation.isModified()) {
                        modType = ModifiedType.Modified;
                        break;
                    }
                }     
            } 
        }
        //Inform listeners only if needed (e.g. TriggerNode rename)
        setModified(modType);        
        return (modType != ModifiedType.None);                
    }     
    
    @Override
    protected void setModified(ModifiedType modified) {        
        ModifiedType oldValue = getModified();
        // Only a real change is stored and fires a display-name refresh, so repeated checks with
        // the same result do not refresh views.
        if (!modified.equals(oldValue)) {
            super.setModified(modified);
            nodeNotifyAdapter.fireRefreshDisplayName();         
        }
    }      
    
    //##########################################################################    
    @Override
    public boolean load() {                     
        
        boolean successfullyLoaded = true;
                
        //Triggername & Loopcount        
        DmPropertyBase triggerProperty = currentProperties.get("Trigger Name");
        // A missing property is skipped, so a trigger without it still goes on to load its
        // animations.
        if (triggerProperty != null) {
            triggerProperty.setPropertyValue(dsTrigger.getName(), true);
        }    
        DmPropertyBase loopProperty = currentProperties.get("Loop Count");
        if (loopProperty != null) {
            loopProperty.setPropertyValue(dsTrigger.getLoopCount(), true);
        }
        
        //Animations
        for (DSAnimation currentDSAnimation : this.dsTrigger.getDSAnimationList()) {            
            // Animations whose "Effect" has no template are skipped, as are those whose load()
            // fails. Either case makes the result false. A stored animation without a template is
            // kept and written back by save(), so saving does not lose it.
            DmPropertyTemplate dmPropertyTemplateAnimation = AnimationHandlerImpl.getDefault().getAnimationsDmPropertyTemplates(currentDSAnimation.getProperty("Effect").getValue());            
            if (dmPropertyTemplateAnimation != null) {
                DmAnimation dmAnimation = new DmAnimation(reference, dmPropertyTemplateAnimation, currentDSAnimation);
                if (dmAnimation.load()) {
                    // Goes through addAnimation so the animation's property listener is registered
                    // and the orders are renumbered.
                    addAnimation(dmAnimation);
                }
                else {
                    successfullyLoaded = false;
                }
            }
            else {
                successfullyLoaded = false;
                unloadedDSAnimations.add(currentDSAnimation);
            }
        }        
        return successfullyLoaded;
    }

    //##########################################################################    
    @Override
    public DSTrigger save() {
        //Clears all entries in the dsTrigger
        dsTrigger.reInit();
        
        //Finally write datastorage
        for (DmAnimation currentAnimation : getAnimations()) {
            // Loaded animations are written in play order, followed by the unloaded ones that
            // load() kept.
            dsTrigger.addDsAnimation(currentAnimation.save());
        }            
        for (DSAnimation currentDSAnimation : unloadedDSAnimations) {
            dsTrigger.addDsAnimation(currentDSAnimation);
        }
        for (DmPropertyBase currentTriggerProperty : currentProperties.values()) {
            // Each trigger property saves itself; the name and loop count are then also copied
            // into dsTrigger directly.
            currentTriggerProperty.save();
        }
        
        dsTrigger.setName(getTriggerName());
        dsTrigger.setLoopCount(getLoopCount());
                
        // Clears the modified state; if the state was not already None, this also refreshes the
        // display name.
        setModified(ModifiedType.None);
        return dsTrigger;
    }       

    //##########################################################################    
    @Override
    public String toString() {
        // Size counts only the loaded animations; stored animations that were not loaded are not
        // included.
        return "Trigger: " + getTriggerName() + " Size: " + animations.size();
    }        

}
