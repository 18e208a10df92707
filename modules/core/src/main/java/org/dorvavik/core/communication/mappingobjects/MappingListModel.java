/*
 * Combo box model whose only addition is getAllObjects. It walks indices 0 to getSize()-1 through
 * getElementAt and collects the elements.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model of the mapping objects shown in the Configure Mappings dialog.
 */
public class MappingListModel extends DefaultComboBoxModel<AbstractMappingObject>
{
    private static final long serialVersionUID = 1L;

    public MappingListModel()
    {
        super();
    }

    /**
     * @return a new list with all mapping objects of the model, in model order
     */
    public ArrayList<AbstractMappingObject> getAllObjects()
    {
        // A fresh list on each call, so adding to or removing from it leaves the model untouched.
        ArrayList<AbstractMappingObject> allObjects = new ArrayList<>();
        for (int i = 0; i < getSize(); i++)
        {
            allObjects.add(getElementAt(i));
        }
        return allObjects;
    }
}
