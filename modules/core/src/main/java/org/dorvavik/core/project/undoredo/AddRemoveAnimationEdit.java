/*
 * Records, as an undoable edit, the adding or removing of an animation on a singular project
 * object, or of a trigger alone when no animation is given. The constructor captures the
 * animation's order and builds a display name and icon. Undo and redo then replay the inverse or
 * the original change through the object's add and remove methods.
 */
package org.dorvavik.core.project.undoredo;

import java.awt.Image;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public class AddRemoveAnimationEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
    
    @SuppressWarnings("LeakingThisInConstructor")
    public AddRemoveAnimationEdit(AbstractSingularObject object, DmAnimation dmAnimation, DmTrigger dmTrigger, AddRemoveEdit.Type type) {    
        // The name passed here is replaced by setName at the end of the constructor.
        super("" , object, null);
        this.type = type;
        this.dmTrigger = dmTrigger;
        this.dmAnimation = dmAnimation;
        if (dmAnimation != null) {
            // The order is kept so that undoing a removal puts the animation back at its former
            // place; it is 0 when only a trigger is involved.
            this.oldPosition = dmAnimation.getOrder();
        } else {
            this.oldPosition = 0;
        }
        this.object = object; 
        
        String n;
        // With no animation, dmTrigger must be non-null, because its name is read here.
        if (dmAnimation == null) {
            n = "Trigger " + type.toString() + ": " + dmTrigger.getTriggerName(); 
            setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Animation_Trigger));
        } else {
            n = "Animation " + type.toString() + ": " + dmAnimation.getName(); 
            // The animation's own icon is scaled to 16x16 for the edit's display.
            setIcon(new javax.swing.ImageIcon(dmAnimation.getIcon().getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        }
        setName(n);
    }
   
    private final AddRemoveEdit.Type type;
    private final AbstractSingularObject object;    
    private final DmTrigger dmTrigger;
    private final DmAnimation dmAnimation;
    private final int oldPosition;

    @Override
    protected void undoAction() {
        // Undoing an Add removes the animation. Undoing a Remove restores what was taken away.
        if (type == AddRemoveEdit.Type.Add) {
            object.removeAnimation(dmAnimation, dmTrigger);
        } else {
            if (dmAnimation == null) {
                object.addTrigger(dmTrigger);
            } else {
                // The trigger is re-added first, then the animation is reinserted at its recorded
                // order.
                object.addTrigger(dmTrigger);
                object.addAnimation(dmAnimation, dmTrigger, oldPosition);
            }
        }         
    }

    @Override
    protected void redoAction() {
        if (type == AddRemoveEdit.Type.Add) {
            object.addTrigger(dmTrigger);
            // Redoing an Add gives no position, so placement follows addAnimation's two-argument
            // form.
            object.addAnimation(dmAnimation, dmTrigger);
        } else {
            if (dmAnimation == null) {
                object.removeTrigger(dmTrigger);                
            } else {
                object.removeAnimation(dmAnimation, dmTrigger);
            }
        } 
    }
     
}
