/*
 * Holds an ordered list of GraphItem objects and keeps them in step with a DSGraphItemsType
 * storage object. load turns each stored entry into a GraphItem using the project's language unit
 * manager, and save rebuilds the stored list from the current items. Edits to the list reach
 * storage only when save is called. Cloning deep-copies the items and gives the copy its own
 * storage object.
 */
package org.dorvavik.core.object.basicObject.graph;

import java.util.ArrayList;
import java.util.Objects;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.interfaces.LineAttributeManager;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.AbstractPropertyType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.properties.complex.graphitem.DSGraphItem;
import org.dorvavik.datastorage.properties.complex.graphitem.DSGraphItemsType;

public final class GraphItemType extends BaseObject implements AbstractPropertyType, Cloneable {
    private DmProjekt dmProjekt;
    private ArrayList<GraphItem> graphItemsList;
    private DSGraphItemsType dsGraphItem;

    public GraphItemType() {
        this(ActiveProjectHandler.getDefault().getActiveProject());
    }

    public GraphItemType(DmProjekt dmProjekt) {
        super();
        this.dmProjekt = dmProjekt;
        this.graphItemsList = new ArrayList<GraphItem>();
        this.dsGraphItem = new DSGraphItemsType();
        save();
    }

    /**
     * Unlike the other constructors, this one neither loads nor saves, so the list stays empty
     * until load is called.
     */
    public GraphItemType(DmProjekt dmProjekt, DSGraphItemsType dsGraphItem) {
        super();
        this.dmProjekt = dmProjekt;
        this.graphItemsList = new ArrayList<GraphItem>();
        this.dsGraphItem = dsGraphItem;
    }

    public GraphItemType(GraphItemType other) {
        super();
        this.dmProjekt = other.dmProjekt;
        this.graphItemsList = new ArrayList<GraphItem>();

        for (GraphItem item : other.graphItemsList) {
            this.graphItemsList.add(item.clone());
        }
        this.dsGraphItem = new DSGraphItemsType();
        // The copy's storage is filled from the cloned items, so it never shares the source's
        // DSGraphItemsType.
        save();
    }

    public ArrayList<GraphItem> getGraphItems() {
        return graphItemsList;
    }

    public void setGraphItems(ArrayList<GraphItem> graphItems) {
        // The list is stored by reference, and dsGraphItem still holds the old items until save
        // runs.
        this.graphItemsList = graphItems;
    }

    public DSGraphItemsType getGraphItemsList() {
        return dsGraphItem;
    }

    public void setGraphItemsList(DSGraphItemsType dsGraphItem) {
        this.dsGraphItem = dsGraphItem;
    }

    public LineAttributeManager getLineAttrMngr() {
        return this.dmProjekt.getLineAttributeManager();
    }

    @Override
    public GraphItemType clone() {
        return new GraphItemType(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GraphItemType other = (GraphItemType) obj;
        // Only the item lists are compared; the project and the storage object play no part.
        return Objects.equals(this.graphItemsList, other.graphItemsList);
    }

    @Override
    public String toString() {
        return "GraphItemListDataType{" + "graphItemsList=" + dsGraphItem + '}';
    }

    @Override
    public boolean load() {
        // The result reflects only the last stored entry, and it is false when there are no
        // entries. Repeated calls append again, which duplicates items.
        boolean loadOK = false;
        if (dsGraphItem != null) {
            for (DSGraphItem dsGraph : dsGraphItem.getGraphItem()) {
                // Each item's per-unit maps follow the unit IDs of this project's language unit
                // manager.
                GraphItem g = new GraphItem(dmProjekt.getLangUnitManager(), dsGraph);
                loadOK = g.load();
                if (loadOK) {
                    graphItemsList.add(g);
                }
            }
        }
        return loadOK;
    }

    @Override
    public DSBase save() {
        if (dsGraphItem == null) {
            dsGraphItem = new DSGraphItemsType();
        }
        // A fresh list is used so that removed items vanish and repeated saves never duplicate
        // entries.
        dsGraphItem.setGraphItem(new ArrayList<>());
        for (GraphItem g : graphItemsList) {
            // GraphItem.save can also change the item's unit group to "---" or "Area", depending
            // on its dependency.
            dsGraphItem.getGraphItem().add((DSGraphItem) g.save());
        }
        return dsGraphItem;
    }

    /**
     * Add a new graph item for the graph list
     *
     * @param newItem the new graph item
     */
    public void addGraphItem(GraphItem newItem) {
        // There is no duplicate check, so two items with the same combined key can coexist.
        this.graphItemsList.add(newItem);
    }

    /**
     * Remove a graph item from the graph list; the graph item will be searched via the communication variable key
     *
     * @param combinedKey the communication variable key
     */
    public void removeVaraible(int combinedKey) {
        int index = 0;
        boolean foundVar = false;
        // Only the first matching item is removed, after the loop ends, and an unknown key leaves
        // the list unchanged.
        for (GraphItem item : graphItemsList) {
            if (item.getCombinedKey() == combinedKey) {
                foundVar = true;
                break;
            }
            index++;
        }
        if (foundVar) {
            graphItemsList.remove(index);
        }
    }

}
