/*
 * Paste handler that creates a new object from a NewObjectTransferable's template inside a parent
 * container. paste first asks the parent whether it accepts the template's type ID. It then calls
 * createObject with the type and sub type IDs and the drop point. Both a refusal and a failed
 * creation are reported on the status bar, and a failure is also logged to the console.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import org.openide.awt.StatusDisplayer;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.projektdata.Reference;

public class AbstracteNewPastType extends PasteType {

    protected final ContainerObject parent;
    protected final NewObjectTransferable newObjectTransferable;
    protected final String flavor;

    public AbstracteNewPastType(ContainerObject parent, NewObjectTransferable newObjectTransferable) {
        this.parent = parent;
        this.newObjectTransferable = newObjectTransferable;
        // Fixed flavor label; unlike the other paste types, this one does not take a flavor from
        // its caller.
        this.flavor = "New Object Flavor";
    }

    @Override
    public Transferable paste() throws IOException {

        // Without a drop location in the transferable, the object is placed at (0, 0).
        Point dropLocation = new Point(0, 0);
        if (newObjectTransferable.dropLocation != null) {
            dropLocation = newObjectTransferable.dropLocation;
        }

        if (isNewObjectSupported()) {

            boolean created = createObject(parent, newObjectTransferable.newObjectTemplate.getTypeID(),
                    newObjectTransferable.newObjectTemplate.getSubTypeID(), dropLocation);

            if (!created) {
                StatusDisplayer.getDefault().setStatusText("New Object '" + newObjectTransferable.newObjectTemplate.getObjectTypeName() + "' could not be created!");
                System.out.println("###### AbstractNewPasteType::paste() ERROR: Could not add Object [TypeID: "
                        + newObjectTransferable.newObjectTemplate.getObjectDataType() + "] to Node: " + parent.getName());
            }
        } else {
            StatusDisplayer.getDefault().setStatusText(newObjectTransferable.newObjectTemplate.getObjectTypeName() + " cannot be dropped on this object");

        }

        return null;
    }

    protected boolean isNewObjectSupported() {
        // The decision rests on the parent container alone, keyed by the template's type ID; the
        // sub type is not consulted.
        return parent.isObjectSupported(newObjectTransferable.newObjectTemplate.getTypeID());
    }

    /**
     * Success means only that ObjectFactory returned a non-null Reference, and the reference
     * itself is not kept; subclasses can override this method to build other kinds of objects.
     */
    protected boolean createObject(ContainerObject parent, int typeID, int subTypeID, Point location) {

        boolean created = false;

        //Create Object und füge es zum Parent hinzu
        Reference newReference
                = ObjectFactory.getDefault().createReferenceObject(parent, typeID, subTypeID, location, true);

        if (newReference != null) {
            created = true;
        }

        return created;
    }

    @Override
    public String getName() {

        String pasteTypeName = "";

        // Always an empty name.
        return pasteTypeName;
    }
}
