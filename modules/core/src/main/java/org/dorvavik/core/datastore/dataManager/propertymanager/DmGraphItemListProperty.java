/*
 * Maps a list of graph items between its stored form, a DSGraphItemsProperty, and a GraphItemType.
 * The GraphItemType is built with the project and performs the actual loading of the items.
 * setDsProperty accepts only the matching storage type, and clone copies this property onto a new
 * parent.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.datastorage.properties.complex.graphitem.DSGraphItemsProperty;

public class DmGraphItemListProperty extends DmPropertyBase {

    public DmGraphItemListProperty(ObjectPropertyInterface newParent, DmPropertyBase other, boolean save) {
        super(newParent, other, save);
    }

    public DmGraphItemListProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project) {
        super(propDetails, parent, project);
    }

    /**
     * Passes an existing storage object straight to the base class, where the other constructors
     * in these files pass null or nothing.
     */
    public DmGraphItemListProperty(DmPropertyDetails propDetails, ObjectPropertyInterface parent, DmProjekt project, DSPropertyBase dsProperty) {
        super(propDetails, parent, project, dsProperty);
    }

    @Override
    public DSPropertyBase createDSObject() {
        return new DSGraphItemsProperty(getName());
    }

    @Override
    protected Object load(DSPropertyBase dsBase) {
        GraphItemType specificDataType = null;
        boolean loadOK = false;

        DSGraphItemsProperty dsValueProperty = (DSGraphItemsProperty) dsBase;

        // GraphItemType receives the project as well as the stored items; a false result from its
        // load makes this method return null.
        specificDataType = new GraphItemType(dmProject, dsValueProperty.getGraphItems());
        loadOK = specificDataType.load();
        if (loadOK == false) {
            printLoadError(this.getClass().getName());
            specificDataType = null;
        }
        return specificDataType;
    }

    @Override
    public boolean setDsProperty(DSPropertyBase propertyToLoad) {
        boolean setOK = false;

        if (propertyToLoad instanceof DSGraphItemsProperty) {
            dsProperty = propertyToLoad;
            setOK = true;
        } else {
            // Wrong-typed input is replaced by a new empty DSGraphItemsProperty and reported on
            // standard error, and the false return lets the caller react.
            dsProperty = createDSObject();
            System.err.println("DmGraphItemListProperty::setDSProperty()  ERROR => Could not set DSClass: " + propertyToLoad.getName() + " Type: " + propertyToLoad.getType());
        }

        return setOK;

    }

    @Override
    public DmPropertyBase clone(ObjectPropertyInterface newParent, boolean save) {
        return new DmGraphItemListProperty(newParent, this, save);
    }
}
