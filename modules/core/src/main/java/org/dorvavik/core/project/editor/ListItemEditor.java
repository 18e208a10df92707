package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.Collection;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.projektdata.DmInputList;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Editor whose value is a ListItemType edited in ListItemEditorDlg. Typed text has no effect.
 */
public class ListItemEditor extends PropertyEditorSupport implements ExPropertyEditor
{
    private Lookup lookup;
    /**
     * Set in the constructor and replaced in setValue, never with null.
     */
    private ListItemType listItemType;
    private ObjectPropertyInterface object;
    
    public ListItemEditor()
    {
        //Initalizing the constructor.
        listItemType = new ListItemType();
    }
    
    @Override
    public String getAsText()
    {
        //The text to display in the property sheet 
        //if the object is not null.
        if(listItemType != null) {
            return NbBundle.getMessage(ListItemEditor.class, "LIST_ITEMS"); //NOI18N
        }
        else {
            return NbBundle.getMessage(ListItemEditor.class, "VALUE_NOT_SET"); //NOI18N
        }
    }

    /**
     * The list changes only through the custom editor dialog.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        //Do nothing.
    }

    @Override
    public Object getValue()
    {
        return listItemType;
		
    }

    /**
     * Sets the ListItemType. If the supplied object is null, then an instance of 
     * the ListItemType is created.
     * @param value The ListItemType set for the current property.
     */
    @Override
    public void setValue(Object value)
    { 
        //If the value supplied to this method, is not null, 
        //then the listItemType is set.
        if(value != null) {
            // The value must be a ListItemType; it is stored by reference, not copied.
            listItemType = (ListItemType)value;
        }
        else {
            // null is replaced by an empty list, so getValue never returns null.
            listItemType = new ListItemType();
        }
        //Notifying all listeners of a change.
        firePropertyChange();
    }

    /**
     * Creates and displays the list item editor dialog.
     * @return Returns a reference to the ListItemEditorDlg.
     */
    @Override
    public Component getCustomEditor()
    {
        //Creating an instance of the ListItemEditorDlg and showing it
        //to the user.        
        ListItemEditorDlg listItemEditorDlg = new ListItemEditorDlg(UIUtils.getRCPMainWindow(), true, this);
        //Setting the value for the list item editor dialog.
        listItemEditorDlg.setValue(new ListItemType(listItemType));
        //Setting the lookup and the object so that 
        //they can be used later by the dialog when
        //creating variable containers.
        listItemEditorDlg.setEnvValues(lookup, object);
        //Decorating the dialog
        UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), listItemEditorDlg);
        // The dialog works on a copy of the current list. The editor's list changes only when a
        // new value is set on it, and the dialog is given this editor for that purpose.
        return listItemEditorDlg;
    }

    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }

    @Override
    public void attachEnv(PropertyEnv env)
    {
        //Saving the lookup and the object 
        //associated with the current property.
        lookup = (Lookup)env.getFeatureDescriptor().getValue("Lookup"); //NOI18N
        // Without a "Lookup" value, object keeps its previous value, which starts as null.
        if(lookup != null) {
            //Retrieving ObjectPropertyInterface instances
            //from the lookup.
            Lookup.Result<ObjectPropertyInterface> result = lookup.lookupResult(ObjectPropertyInterface.class);
            Collection<? extends ObjectPropertyInterface  > col = result.allInstances();
            Object[] objPropInterfaces = col.toArray();
            for (Object objPropInterface : objPropInterfaces) {
                ObjectPropertyInterface object = (ObjectPropertyInterface)objPropInterface;
                // If the lookup holds several DmInputList instances, the last one in lookup order
                // is kept.
                if(object instanceof DmInputList) {
                    this.object = object;
                }
            }
        }
    }
}
