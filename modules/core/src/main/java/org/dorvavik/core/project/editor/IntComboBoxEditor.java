/*
 * Adds custom value painting to the combo box editor, switched by the property descriptor captured
 * in attachEnv: while that descriptor's getState returns false, the property sheet calls
 * paintValue, which draws the text as a greyed label before the inherited painting.
 */
package org.dorvavik.core.project.editor;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;

public class IntComboBoxEditor extends ComboBoxEditor
{
    private DmPropertyBase varProperty;
    
    @Override
    public boolean isPaintable() {
        // Stays false until attachEnv has received a DmPropertyBase descriptor.
        if(varProperty != null) {
            return !varProperty.getState();
        }
        else {
            return false;
        }
    }

    
    @Override
    public void paintValue(Graphics gfx, Rectangle box)
    {
        String value = getAsText();
        if(value == null) {
            value = "Value not set";
        }
        JLabel label = new JLabel(" "+value); //NOI18N
        // The label sits 10 pixels below the top of the box, and an unset value shows as fallback
        // text.
        label.setBounds(box.x, box.y+10, box.width, box.height);

        label.setEnabled(false);

        label.paint(gfx);
        super.paintValue(gfx, box);

    }

    @Override
    public void setState(boolean state)
    {
        super.setState(state);
    }

    @Override
    public void attachEnv(PropertyEnv env)
    {
        super.attachEnv(env);
        
        if(env.getFeatureDescriptor() instanceof DmPropertyBase) {
            this.varProperty = (DmPropertyBase)env.getFeatureDescriptor();
        }
    }

}
