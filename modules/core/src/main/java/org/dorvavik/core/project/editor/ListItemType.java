package org.dorvavik.core.project.editor;

import java.util.ArrayList;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.types.AbstractPropertyType;

/**
 * Holds an ordered list of ContainerObject items, with duplicates and nulls allowed.
 */
public class ListItemType implements AbstractPropertyType 
{
    /**
     * The copy constructors and clone make new lists that share the same elements. getListItems
     * and setListItems pass the list itself, not a copy.
     */
    protected ArrayList<ContainerObject> listItems;

    /**
     * Creates a new instance of ListItemType
     */
    public ListItemType() 
    {
        //Creating a new instance of the list.
        listItems = new ArrayList<ContainerObject>();
    }
    
    /**
     * Creates a new instance of ListItemType
     * @param other The list item type whose list items are copied.
     */
    public ListItemType(ListItemType other) 
    {
        //Making a copy of the supplied list.
        this.listItems = new ArrayList<ContainerObject>(other.listItems);
    }

    /**
     * Creates a new instance of ListItemType
     * @param listItemsVector The  list items for this type.
     */
    public ListItemType(ArrayList<ContainerObject> listItemsVector) 
    {
        //Making a copy of the supplied list.
        this.listItems = new ArrayList<ContainerObject>(listItemsVector);
    }
    
    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public ContainerObject getListItem(int index) 
    {
        //returning the list item at the given index.
        return listItems.get(index);
    }
    
    /**
     * Gets the list items for the this list item type.
     * @return  list items for this list item type.
     */
    public ArrayList<ContainerObject> getListItems() 
    {
        //returning this list item type list.
        return listItems;
    }
    
    /**
     * Sets the new list items list.
     * @param newListItemsVector The new list item list.
     */
    public void setListItems(ArrayList<ContainerObject> newListItemsVector) 
    {
        //setting the list items to the new set.
        listItems = newListItemsVector;
    }
    
    /**
     * Adds a list item at the end of the list.
     * @param object The new object to be added.
     */
    public void addListItem(ContainerObject object) 
    {
        //Adding the new list item to the end of the list.
        addListItem(listItems.size(), object);
    }

    /**
     * Adds a list item at the specified index.
     * @param index The index of the new list item.
     * @param object The new list item.
     */
    public void addListItem(int index, ContainerObject object) 
    {
        //Adding a list item at a specified index.
        //If the index is out of range the object is
        //added at the end of the list.
        if(!listItems.isEmpty()) {
            // Inserts at the index only when it lies in 0 to size-1 and that slot is not null. For
            // example, with 3 items, index 1 inserts at position 1, while index 3 or -1 appends.
            if(listItems.size() > index && index >= 0 && listItems.get(index) != null)  {
                listItems.add(index, object);
            }
            else {
               listItems.add(object);
            }           
        }
        else {
            // When the list is empty, any index appends.
            listItems.add(object);
        }
    }
    
    /**
     * Removes a list item from the list.
     * @param index Index of the item to be removed.
     */
    public void removeListItem(int index) 
    {
        //Removing a list item from the list.
        listItems.remove(index);
    }
    
    /**
     * Removes a list item from the list.
     * @param object The list item to be removed 
     * from the list items.
     */
    public void removeListItem(ContainerObject object)
    {
        //removing the supplied object from the list.
        listItems.remove(object);
    } 

    /**
     * Clones all the properties of this type.
     * @return A clone of the properties of 
     * this type.
     */
    @Override
    public AbstractPropertyType clone() 
    {
        //Creating a new instance of this class.
        ListItemType cloneListItemtype = new ListItemType();
        //Cloning the list of this list item type.
        cloneListItemtype.listItems = (ArrayList<ContainerObject>)listItems.clone();
        //Returning the clone.
        return cloneListItemtype;
    } 

    /**
     * Compares this list item type with the supplied object.
     * @param obj The second object for the comparison.
     * @return Returns true if both objects are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Two instances are equal when their lists hold equal elements in the same order. A null
        // list is never equal to anything but the same instance.
        boolean equal = false;
        //checking for quick identity.
        if(this ==  obj) {
            equal = true;
        }
        else if (obj != null && ((obj instanceof ListItemType))) {
            //retrieving the list items of the supplied object.
            ArrayList<ContainerObject> newListItems = ((ListItemType)obj).getListItems();
            //checking if both list item lists are not null.
            if(listItems != null && newListItems != null) {
                //checking if both list item lists are the same.
                equal = listItems.equals(newListItems);
            }
        }
        return equal;
    }
    
    @Override
    public int hashCode()
    {
        return listItems == null ? 0 : listItems.hashCode();
    }    
}
