/*
 * DmButton subclass whose only addition is isLayerSwitchKey, which checks whether the "Button
 * Type" property is the layer-switch type. Construction and property changes pass straight to
 * DmButton.
 */
package org.dorvavik.core.project.projektdata;

import java.beans.PropertyChangeEvent;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.utilities.DorvavikConstants;

public class DmVKBButton extends DmButton
{

    public DmVKBButton(ContainerObject object, DmPropertyTemplate propertyTemplate)
    {
        super(object, propertyTemplate);
    }

    public DmVKBButton(ContainerObject object, DmPropertyTemplate propertyTemplate, DSObject dsObject)
    {
        super(object, propertyTemplate, dsObject);
    }

    public DmVKBButton(ContainerObject parent, DmButton other, boolean isShallowCopy)
    {
       super(parent, other, isShallowCopy);
    }

    @Override
    public Object clone(ContainerObject newParent, boolean isShallowCopy)
    {
        // Builds a DmVKBButton so copies keep this type and its check.
        return new DmVKBButton(newParent, this, isShallowCopy);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
        super.propertyChange(evt);
    }
    
    /**
     * The "Button Type" value must be a non-null Integer: the cast and unboxing throw otherwise.
     */
    boolean isLayerSwitchKey()
    {
    	int buttonType = -1;
    	buttonType = (Integer) getPropertyValue("Button Type");
    	return buttonType == DorvavikConstants.BUTTON_TYPE.LayerSwitch.intValue();
    }
    
}
