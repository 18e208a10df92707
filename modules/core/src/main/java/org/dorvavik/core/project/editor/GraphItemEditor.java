/*
 * Edits a graph-items property through a custom dialog rather than text. attachEnv takes a Lookup
 * from the property descriptor and keeps the object-property instance whose data-manager object
 * wraps a graph object. getCustomEditor passes the dialog a copy of the current item type along
 * with that lookup and object. setValue replaces the held item type and fires a change; getAsText
 * shows a fixed localized label, and setAsText ignores its input.
 */
package org.dorvavik.core.project.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.Collection;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.object.basicObject.graph.GraphObject;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.utilities.ui.UIUtils;

/*******************************************************************************
 * class for editing graph properties
 ******************************************************************************/
public class GraphItemEditor extends PropertyEditorSupport implements ExPropertyEditor
{
   /**
    * Read from the descriptor's "Lookup" value; it is null when the descriptor has none and is
    * passed to the dialog as it is.
    */
   private Lookup lookup;

   /**
    * Starts as an empty item type; setValue replaces it instead of modifying it.
    */
   private GraphItemType graphItemType = new GraphItemType();

   /**
    * Stays null unless attachEnv finds a qualifying instance.
    */
   private ObjectPropertyInterface object;

   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#attachEnv(org.openide.explorer.propertysheet.PropertyEnv)
    */
   @Override
   public void attachEnv(PropertyEnv env)
   {
      this.lookup = (Lookup) env.getFeatureDescriptor().getValue("Lookup");

      if (this.lookup != null)
      {
         Lookup.Result<ObjectPropertyInterface> result;
         result = this.lookup.lookupResult(ObjectPropertyInterface.class);
         Collection<? extends ObjectPropertyInterface> col = result.allInstances();
         Object[] objPropInterfaces = col.toArray();

         for (Object objPropInterface : objPropInterfaces)
         {
            ObjectPropertyInterface objectPropInterface = (ObjectPropertyInterface) objPropInterface;
            DmObject dmo;

            try
            {
               // Instances that are not DmObject throw ClassCastException on this cast and are
               // skipped.
               dmo = (DmObject) objectPropInterface;

               if ((null != dmo) && (dmo.getComponent() instanceof GraphObject))
               {
                  // No break follows, so when several instances qualify, the last one in lookup
                  // order is kept.
                  this.object = objectPropInterface;
               }
            }
            catch (ClassCastException e)
            {
            }
         }
      }
   }
   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#getAsText()
    */

   @Override
   public String getAsText()
   {
      // The text is a fixed label, not a listing of the items.
      if (this.graphItemType != null)
      {
         return NbBundle.getMessage(GraphItemEditor.class, "GRAPH_ITEMS");
      }
      else
      {
         return NbBundle.getMessage(GraphItemEditor.class, "VALUE_NOT_SET");
      }
   }


   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#setAsText(java.lang.String)
    */
   @Override
   public void setAsText(String text) throws IllegalArgumentException
   {
   }


   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#getValue()
    */
   @Override
   public Object getValue()
   {
      return this.graphItemType;
   }


   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#setValue(java.lang.Object)
    */
   @Override
   public void setValue(Object value)
   {
      if (value != null)
      {
         // A non-null value must be a GraphItemType; anything else makes the cast throw
         // ClassCastException.
         this.graphItemType = (GraphItemType) value;
      }
      else
      {
         // Null is replaced by a fresh empty item type, so getValue does not return null.
         this.graphItemType = new GraphItemType();
      }

      // Fires even when the same instance is set again.
      firePropertyChange();
   }


   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#getCustomEditor()
    */
   @Override
   public Component getCustomEditor()
   {
      // Each call builds a new modal dialog, owned by the main window, that is given this editor.
      GraphItemEditorDialog itemDialog = new GraphItemEditorDialog(UIUtils.getRCPMainWindow(), true, this);
      itemDialog.setValue(new GraphItemType(this.graphItemType));
      // do not modify the current GraphItemType - always reference the edited Item in the panel
      itemDialog.setEnvValues(this.lookup, this.object);
      itemDialog.refresh();
      UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), itemDialog);

      return itemDialog;
   }


   /*
    * (non-Javadoc)
    * 
    * @see org.openide.explorer.propertysheet.PropertyEditorEx#supportsCustomEditor()
    */
   @Override
   public boolean supportsCustomEditor()
   {
      return true;
   }
}
