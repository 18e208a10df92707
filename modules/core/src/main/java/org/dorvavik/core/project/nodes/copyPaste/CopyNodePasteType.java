package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Point;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

/**
 * PasteType wird innerhalb der Projektbaumstruktur verwendet.<br/>
 * Erstellt ein Kopiervorgang innerhalb des Projekts.<br/>
 * <ul>
 *  <li>COPY           -> Deep-Cloning des Objektes</li>
 *  <li>MOVE           -> Verschieben des Objektes, ID wird beibehalten</li>
 *  <li>SHALLOW_COPY   -> Shallow-Cloning des Objektes</li>
 *  <li>REFERENCE_COPY -> Erstellt eine neue Referenz auf das Ursprungsobjekt im Zielobjekt.</li>
 * </ul>
 *
 * @see PasteType
 * @see AbstractPasteType
 */
public class CopyNodePasteType<T extends CommonNode> extends AbstractPasteType<T> {

    /**
     * How the children of a copied object are taken over: Normal copies them, Shallow makes the
     * copy refer to the same children.
     */
    public enum CopyType {
        Normal,
        Shallow
    }

    /** Standard Versatz des eingefügten Objektes im Vergleich zur Kopiervorlage. */
    private static final int COPY_OFFSET = 10;
    /** Das Node auf den das Objekt eingefügt wird. */
    protected final T targetNode;

    /**
     * Standard Konstruktor des {@link AbstractPasteType}.
     *
     * @param targetNode Node in den das Objekt eingefügt wird(ist).
     * @param baseNode Node das kopiert wird.
     * @param flavor Flavor ID der gewünschten Kopie.
     * @param pasteType PasteType der Kopie(Referenziell,Ankopiert,Verschiebe)
     */
    public CopyNodePasteType(T targetNode, T baseNode, String flavor, PasteType pasteType) {
        // The target node is kept separately; the node being pasted is handled by the base class.
        super(baseNode, flavor, pasteType);
        this.targetNode = targetNode;
    }

    @Override
    protected boolean createObject() {
        // Only copy and shallowCopy return a new object. Move and reference copy return null, and
        // so does an unknown paste type, so nothing is added to the pool for them.
        AbstractSingularObject newObject = null;
        switch (pasteType) {
            case COPY:
                newObject = copy();
                break;

            case MOVE:
                newObject = move();
                break;

            case SHALLOW_COPY:
                newObject = shallowCopy();
                break;

            case REFERENCE_COPY:
                newObject = referenceCopy();
                break;

            default:
                break;
        }

        //Only new Objects must be registered in the PrjektData.
        if (newObject != null) {
            targetNode.getDmProjekt().addDDOToPool(newObject);
        }
        // Returns true for every paste type, including one that does nothing.
        return true;
    }

    /**
     * Erstellt ein Deep-Clone des definierten Objektes.
     */
    protected AbstractSingularObject copy() {

        AbstractSingularObject dmObject = pasteNode.getBaseObject();
        // The group edit goes to the undo manager before the clone is made.
        GroupEdit copyEdit = new GroupEdit("Copy " + dmObject.getDisplayName(), dmObject);
        UndoRedoManager.getDefault().addEdit(copyEdit);
        //Erstellt ein Clone mit dem Zielobjekt als Parent.
        AbstractSingularObject clonedObject = (AbstractSingularObject) (dmObject).clone(targetNode.getBaseObject(), false);

        // Across projects the clone keeps the location it got from clone(). Within one project it
        // is placed at the original's location plus a step that avoids existing siblings.
        if (isCopiedInSameProject()) {
            int copyOffset = calculateCopyOffset(pasteNode.getReference());
            clonedObject.setLocation(new Point(pasteNode.getReference().getLocation().x + copyOffset, pasteNode.getReference().getLocation()
                    .y + copyOffset));
        }
        //Erstellt aus dem Objekt eine Referenz ins ZielObjekt.
        Reference objectReference = new Reference(clonedObject, (clonedObject).getLocation(), targetNode.getBaseObject());
        // Unlike shallowCopy, the new reference is added to the target node's reference and not to
        // its base object. No add edit is recorded here.
        targetNode.getReference().addObject(objectReference);

        return clonedObject;
    }

    /**
     * Dient zum Verschieben des Objektes innerhalb des Projektbaums. Dabei wird
     * im Grunde nur der Parent im Zielobjekt aktualisiert. Alle andern
     * Objekteigenschaften bleiben erhalten.<br> Das verwendete TreeNode wird
     * nicht erzeugt.
     */
    protected AbstractSingularObject move() {

        //Update des Parent des zu verschiebenden Objektes
        targetNode.openCurrentPage(targetNode);
        CommonNode objectNodeToMove = (CommonNode) pasteNode;
        // The data object's parent changes on every move. Its reference is re-parented only when
        // the target differs from the node's current parent, so dropping on its own parent leaves
        // the reference alone.
        objectNodeToMove.getDmObject().setParent(targetNode.getBaseObject());
        Reference objReference = objectNodeToMove.getReference();
        //Nun holen wir uns das ReferenzObjekt, hängen das ReferenzObjekt aber an das neue Node an.
        if (null != objReference && !targetNode.equals(objectNodeToMove.getParentNode())) {

            objReference.setParent(targetNode.getReference());
        }
        // Returns null because the object already exists in the project and must not be added to
        // the pool a second time.
        return null;
    }

    /**
     * Removes recursively the node notify listeners of all child nodes from their data objects.
     * @param objectNodeToMove
     */
    private void removeNodeNotifyListenersRecursively(CommonNode objectNodeToMove) {
        // Walks the whole subtree depth first, so every descendant node stops listening to its
        // data object.
        Node[] childNodes = objectNodeToMove.getChildren().getNodes();
        for (Node childNode : childNodes) {
            //Because only CommonNode's have references we cast to this type.
            CommonNode commonChildNode = (CommonNode) childNode;
            commonChildNode.getDmObject().removeNodeNotifyListener(commonChildNode);
            removeNodeNotifyListenersRecursively((CommonNode) childNode);
        }
    }

    /**
     * Erstellt ein Shallow-Clone des definierten Objektes.
     */
    protected AbstractSingularObject shallowCopy() {
        AbstractSingularObject dmObject = pasteNode.getBaseObject();

        // Passing true asks clone() for a shallow clone. copy() passes false for a deep clone.
        AbstractSingularObject clonedObject = (AbstractSingularObject) (dmObject).clone(targetNode.getBaseObject(), true);

        if (isCopiedInSameProject()) {
            int copyOffset = calculateCopyOffset(pasteNode.getReference());
            clonedObject.setLocation(new Point(pasteNode.getReference().getLocation().x + copyOffset, pasteNode.getReference().getLocation()
                    .y + copyOffset));
        }
        //Erstellt aus dem Objekt eine Referenz ins ZielObjekt.
        Reference objectReference = new Reference(clonedObject, (clonedObject).getLocation(), targetNode.getBaseObject());
        targetNode.getBaseObject().addObject(objectReference);
        // The change is fired after addObject so that listeners see the new child.
        targetNode.getBaseObject().fireChildrenChanged();

        //Neue Referenzen bekommen ein ADD-Edit hinzugefügt.
        createAddEdit(objectReference);

        return clonedObject;
    }

    /**
     * Erstellt eine neue Referenz des Objektes im Zielnode. Das Objekt wird
     * nicht geklont.
     */
    protected AbstractSingularObject referenceCopy() {
        AbstractSingularObject dmObject = pasteNode.getBaseObject();

        // Across projects the offset stays 0, so the new reference sits exactly on the original's
        // location.
        int copyOffset = 0;
        if (isCopiedInSameProject()) {
            copyOffset = calculateCopyOffset(pasteNode.getReference());
        }

        Point newLocation = new Point(pasteNode.getReference().getLocation().x + copyOffset, pasteNode.getReference().getLocation().y
                + copyOffset);
        // The same data object is referred to again and nothing is cloned.
        Reference objectReference = new Reference(dmObject, newLocation, targetNode.getReference());
        targetNode.getBaseObject().addObject(objectReference);

        targetNode.getBaseObject().fireChildrenChanged();
        createAddEdit(objectReference, targetNode.getBaseObject().getParentPage());

        return null;
    }

    /**
     * Records no undoable edit.
     *
     * @param objectReference
     * @param parent
     */
    private void createAddEdit(Reference objectReference, DmAbstractPage parent) {
    }

    /**
     * Creates a new undoableEdit and adds it to the undoredoManager.
     *
     * @param objectReference
     */
    private void createAddEdit(Reference objectReference) {
        UndoRedoManager manager = UndoRedoManager.getDefault();
        // An index of -1 is passed for the added reference, while the remove edit in
        // createAddDeleteEdit passes a z-order.
        manager.addEdit(new AddRemoveEdit(objectReference.getParent(), objectReference, -1, AddRemoveEdit.Type.Add));
    }

    /**
     *
     * Creates a new undoableEdit and adds it to the undoredoManager.
     * A Copy-Paste will be produced with an Add and a Delete Edit.
     *
     * @param oldReference
     * @param newReference
     */
    private void createAddDeleteEdit(Reference oldReference, Reference newReference, ContainerObject oldParent) {
        UndoRedoManager manager = UndoRedoManager.getDefault();
        AddRemoveEdit addE = new AddRemoveEdit(newReference.getParent(), newReference, -1, AddRemoveEdit.Type.Add);
        // The add edit is nested inside the remove edit, and only the remove edit is handed to the
        // manager, so both are recorded as one undo step.
        AddRemoveEdit removeE = new AddRemoveEdit(oldReference.getParent(), oldReference, oldReference.getChildZorder(oldReference),
                AddRemoveEdit.Type.Cut_Paste, addE);
        manager.addEdit(removeE);
    }

    /**
     * Berechnet den korrekten Versatz eines OPs zum Original.
     */
    private int calculateCopyOffset(Reference clonedObjectReference) {
        //holt sich die Multiplikatoren
        int multiplier = 1;
        // The step starts at one offset when pasting into the original's own parent and at zero
        // otherwise, where the original location is the first candidate.
        if (targetNode != pasteNode.getParentNode()) {
            multiplier = 0;
        }
        //iteriert über alle Referenzen der aktuellen Page
        for (AbstractBaseNode childNode : targetNode.getChildrenNodes()) {
            Reference childNodeReference = ((CommonNode) childNode).getReference();
            //vergleicht die ID's der Referenzen, und prüft ob die neuen Koordinaten kollidieren.
            if (clonedObjectReference.getTypeID() == childNodeReference.getTypeID()) {
                Point newLocation = new Point(clonedObjectReference.getLocation().x + (COPY_OFFSET * multiplier),
                        clonedObjectReference.getLocation().y + (COPY_OFFSET * multiplier));
                if (childNodeReference.getLocation().equals(newLocation)) {
                    multiplier++;
                }
            }
        }
        return multiplier * COPY_OFFSET;
    }
}
