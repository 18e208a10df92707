/*
 * Edits a Color property in the property sheet, both as text and through a combo box of color
 * swatches. attachEnv registers the editor as its own inplace editor factory and reads the
 * property details. getInplaceEditor then builds one Inplace on first use, whose combo box, drawn
 * by LedComboRenderer, starts with a null entry followed by any supported colors. Text round-trips
 * as comma-separated red, green and blue components, and freeMemory drops the cached inplace
 * editor, details and color list so that the next request builds a fresh one.
 */
package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.netbeans.api.project.Project;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.MemoryInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;

public class LedColorEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory, MemoryInterface
{  
    private InplaceEditor inplaceEditor;
    private DmPropertyDetails propertyDetails;
    /**
     * If this is non-null when an Inplace is built, these colors follow the null entry in its
     * combo box; Inplace reads the array only in its constructor.
     */
    private Color arrSupportedColors[];
                            
    @Override
    public void freeMemory()
    {
        inplaceEditor = null;
        propertyDetails = null;
        arrSupportedColors = null;
    }
    
    @Override
    public String getAsText()
    {
        String tempValue = null;
        // Assumes the stored value is a Color or null; for example Color(255,128,0) becomes
        // 255,128,0, and null gives a localized message instead of null.
        Color newColor = (Color)getValue();
        if(newColor != null) {
            String red = Integer.valueOf(newColor.getRed()).toString();
            String green = Integer.valueOf(newColor.getGreen()).toString();
            String blue = Integer.valueOf(newColor.getBlue()).toString();
            tempValue = red + "," + green + "," + blue;
            return tempValue; //NOI18N
        }
        else {
            return NbBundle.getMessage(LedColorEditor.class, "NO_VALUE_SET"); //NOI18N
        }
    }
    /**
     * Sets the color for the current property.
     */
    @Override
    public void setAsText(String s)
    {  
        // The text is parsed from the "red,green,blue" form into a Color.
        String[] parts = s.split(",");
        // For example 255, 128, 0 splits into three parts that are trimmed and parsed; any other
        // count is rejected, a non-numeric part raises NumberFormatException, and a component
        // outside 0 to 255 makes the Color constructor throw, both being IllegalArgumentException
        // subclasses.
        if(parts.length != 3) {
            throw new IllegalArgumentException(s);
        }
        setValue(new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim())));
    }

    @Override
    public void attachEnv(PropertyEnv env)
    {
        //Supplying the present LedColorEditor 
        //as the InplaceEditor factory.
        env.registerInplaceEditorFactory(this);
        
        //Getting the property details of the current property.
        propertyDetails = (DmPropertyDetails)env.getFeatureDescriptor().getValue("PropDetails"); //NOI18N
        // Requires the descriptor to carry a Lookup whose lookup holds a Project, since both are
        // dereferenced without null checks.
        Lookup lookup = (Lookup)env.getFeatureDescriptor().getValue("Lookup"); //NOI18N
        //Getting the project instance.
        Project project = lookup.lookup(Project.class);
        //Retrieving the current panel template.
        DmOpusPanelTemplate opusPanel = project.getLookup().lookup(DmOpusPanelTemplate.class);
    }
    

    @Override
    public InplaceEditor getInplaceEditor()
    {
        // One Inplace is shared by every call until freeMemory clears it.
        if(inplaceEditor == null) {
            inplaceEditor = new Inplace();
        }
        return inplaceEditor;
    }
    
    private class Inplace implements InplaceEditor
    {
        private JComboBox<Object> comboBox = new JComboBox<Object>();
        private PropertyEditor editor = null;
        private PropertyModel model;
        
        Inplace()
        {
            LedComboRenderer comRenderer = new LedComboRenderer();            
            comboBox.setRenderer(comRenderer);  
            //Adding all the supported colors to the combo box.
            comboBox.removeAllItems();
            // The leading null item is the no-color choice, which LedComboRenderer draws as None
            // text.
            comboBox.addItem(null);
            if (arrSupportedColors != null) {
                for (Color arrSupportedColor : arrSupportedColors) {
                    comboBox.addItem(arrSupportedColor);
                }
            }
        }
        
        public void freeMemory()
        {
            // Unlike clear, this also drops the combo box, so getComponent returns null
            // afterwards.
            comboBox = null;
            editor = null;
            model = null;
        }
        
        @Override
        public void connect(PropertyEditor propertyEditor, PropertyEnv env)
        {
            editor = propertyEditor;
            reset();
        }           

        @Override
        public JComponent getComponent()
        {
            return (JComponent)comboBox;
        }

        @Override
        public void clear()
        {
            //avoid memory leaks:
            editor = null;
            model = null;
        }

        @Override
        public Object getValue()
        {
            // Returns the selected Color, or null for the no-color entry.
            return comboBox.getSelectedItem();
        }

        @Override
        public void setValue(Object value)
        {
            // A null value selects the null entry.
            comboBox.setSelectedItem(value);
        }

        @Override
        public boolean supportsTextEntry()
        {
            return true;
        }

        @Override
        public void reset()
        {
            Color colorValue = (java.awt.Color)editor.getValue();
             // A null property value leaves the current selection as it is instead of choosing the
             // null entry, unlike setValue.
             if(colorValue != null) {
                comboBox.setSelectedItem(colorValue);
             }
        }

        /**
         * Listeners are not stored, so nothing is notified from this editor.
         */
        @Override
        public void addActionListener(ActionListener al)
        {
        }

        @Override
        public void removeActionListener(ActionListener al)
        {
        }

        @Override
        public KeyStroke[] getKeyStrokes()
        {
            // An empty array claims no extra keystrokes for the editor.
            return new KeyStroke[0];
        }

        @Override
        public PropertyEditor getPropertyEditor()
        {
            return editor;
        }

        @Override
        public PropertyModel getPropertyModel()
        {
            return model;
        }

        @Override
        public void setPropertyModel(PropertyModel propertyModel)
        {
            this.model = propertyModel;
        }

        @Override
        public boolean isKnownComponent(Component component)
        {
            // Also accepts components nested inside the combo box, such as its arrow button.
            return component == comboBox || comboBox.isAncestorOf(component);  
        }
    }
}
