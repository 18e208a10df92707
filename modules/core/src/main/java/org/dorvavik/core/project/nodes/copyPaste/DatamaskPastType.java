/*
 * Pastes the data object of a tree node onto a datamask node. createObject chooses copy, move,
 * shallowCopy or referenceCopy from pasteType. Only copy and shallowCopy return their clone, which
 * is then added to the project pool; move and referenceCopy return null. Copy, move and shallow
 * copy first call checkCameraCombinations, which shows a dialog and refuses the paste when the
 * object displays video and the datamask's page yields no camera combination. Reference copy skips
 * that check and sets no camera value.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.DatamaskNode;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Concrete implementation of <code>AbstractPasteType</code> for Datamasken.
 * Objects showing video are only pasted if a valid camera combination is found.
 * 
 * @see PasteType
 * @see AbstractPasteType
 */
public class DatamaskPastType extends AbstractPasteType<CommonNode> {

    /** Resource bundle with internationalized strings. */
    protected static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/project/Bundle");
    // the node to copy the object to
    private final DatamaskNode datamaskNodeCopyTo;

    /**
     * Constructor to Instantiate the DatamaskPastType.
     * 
     * @param nodeCopyTo
     *            node to add the object to
     * @param baseNode
     *            node of the object to add
     * @param flavor
     *            Id of the flavor
     * @param pasteType
     *            type of the paste operation
     */
    public DatamaskPastType(DatamaskNode nodeCopyTo, CommonNode baseNode, String flavor, PasteType pasteType ) {
        super(baseNode, flavor, pasteType);
        this.datamaskNodeCopyTo = nodeCopyTo;
    }

    @Override
    protected boolean createObject() {

        AbstractSingularObject newObject = null;
        // There is no default branch, so any other paste type leaves newObject null. True is
        // returned in every case, even when the camera check refused the paste.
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
        }

        //Only new Objects must be registered in the PrjektData.
        if (newObject != null) {
            // Only a clone that was actually created reaches the pool, so a refused copy (null)
            // registers nothing.
            datamaskNodeCopyTo.getDmProjekt().addDDOToPool(newObject);
        }
        return true;
    }

    protected AbstractSingularObject copy() {
    	AbstractSingularObject clonedObject = null;
    	AbstractSingularObject dmObject = pasteNode.getBaseObject();
    	boolean copyObject = false;

     	// A false result means the dialog was already shown and nothing is cloned or added.
     	copyObject=checkCameraCombinations(pasteNode.getBaseObject(),datamaskNodeCopyTo.getBaseObject());
        if (copyObject) {
        	clonedObject = (AbstractSingularObject) (dmObject).clone(datamaskNodeCopyTo.getBaseObject(), false);
        	// The new reference takes the source reference's location unchanged, with no offset,
        	// and the datamask's base object as its parent.
        	Reference objectReference = new Reference(clonedObject, pasteNode.getReference().getLocation(),datamaskNodeCopyTo.getBaseObject());
     		// The camera value is found from the cameras already used on the clone's parent page.
     		objectReference.setPropertyValue("Video Camera",clonedObject.findValidCameraCombination(clonedObject.getParentPage().getUsedCamerasOnPage()));
     		datamaskNodeCopyTo.getBaseObject().addObject(objectReference);
            datamaskNodeCopyTo.getBaseObject().fireChildrenChanged();
        }
        	return clonedObject;
    }

    protected AbstractSingularObject move() {
        AbstractSingularObject clonedObject = null;
    	AbstractSingularObject dmObject = pasteNode.getBaseObject();

    	// The target page is opened before any data is changed.
    	datamaskNodeCopyTo.openCurrentPage(datamaskNodeCopyTo);
     	CommonNode objectNodeToMove = pasteNode;

     	boolean copyObject = false;

     	copyObject=checkCameraCombinations(pasteNode.getBaseObject(),datamaskNodeCopyTo.getBaseObject());
        if (copyObject) {
        	// The clone serves only to compute the camera value for the new reference. Move
        	// returns null, so it is never registered in the pool.
        	clonedObject = (AbstractSingularObject) (dmObject).clone(datamaskNodeCopyTo.getBaseObject(), false);

     		Reference objReference=objectNodeToMove.getReference();
     		// Nothing is moved when the node has no reference or already sits under this datamask
     		// node, though the clone above was still made.
     		if (null!=objReference && !datamaskNodeCopyTo.equals(objectNodeToMove.getParentNode())){
     			 // The new reference points at the same referred object, so the object keeps its
     			 // identity and only its placement changes.
     			 Reference reference= new Reference(objReference.getReferredObject(), objReference.getLocation(),datamaskNodeCopyTo.getBaseObject());
     			 reference.setPropertyValue("Video Camera",clonedObject.findValidCameraCombination(clonedObject.getParentPage().getUsedCamerasOnPage()));
                 // The old parent is held so the old reference can be taken out of it after the
                 // add succeeds.
                 ContainerObject objOldParent = objReference.getParent();
     			 boolean added = datamaskNodeCopyTo.getBaseObject().addObject(reference);
     			 // The old reference is removed, and the data object gets the target as its
     			 // parent, only when the target accepted the new one. A refused add leaves both
     			 // in place.
     			 if(added){
     			    objectNodeToMove.getDmObject().setParent(datamaskNodeCopyTo.getBaseObject());
                     // Listeners are stripped from the old reference before it is removed, so it
                     // no longer reports to the pasted node.
                     pasteNode.getReference().removeAllNodeNotifyListeners();
                     pasteNode.getReference().removeAllVetoableListeners();
     				objOldParent.removeObject(objReference);
                    objOldParent.fireChildrenChanged();
                    // The referred object forgets the old parent as a referrer, since it is now
                    // referred to from the datamask.
                    objReference.getReferredObject().removeReferringObjects(objOldParent);
                    objReference.getReferredObject().removeNodeNotifyListener(pasteNode);
                    // The child nodes of the moved node also stop listening to their data objects.
                    removeNodeNotifyListenersRecursively(objectNodeToMove);
     			 }

     		// The change is fired even when the add was refused.
     		datamaskNodeCopyTo.getBaseObject().fireChildrenChanged();
     		}

        }

        	return null;
    }

    /**
     * Removes recursively the node notify listeners of all child nodes from their data objects.
     * @param objectNodeToMove
     */
    private void removeNodeNotifyListenersRecursively(CommonNode objectNodeToMove){

        // The recursion goes as deep as the node tree, and every child must be a CommonNode or the
        // cast fails.
        Node[] childNodes = objectNodeToMove.getChildren().getNodes();
        for (Node childNode : childNodes) {
            //Because only CommonNode's have references we cast to this type.
            CommonNode commonChildNode= (CommonNode) childNode;
            commonChildNode.getDmObject().removeNodeNotifyListener(commonChildNode);
            removeNodeNotifyListenersRecursively((CommonNode)childNode);
        }
    }

    protected AbstractSingularObject shallowCopy() {
        AbstractSingularObject clonedObject = null;
    	AbstractSingularObject dmObject = pasteNode.getBaseObject();
    	boolean copyObject = false;

     	copyObject=checkCameraCombinations(pasteNode.getBaseObject(),datamaskNodeCopyTo.getBaseObject());
        if (copyObject) {
	        // Passing true here, against false in copy, asks clone for a shallow copy.
	        clonedObject = (AbstractSingularObject) (dmObject).clone(datamaskNodeCopyTo.getBaseObject(), true);
	        Reference objectReference = new Reference(clonedObject, pasteNode.getReference().getLocation(),datamaskNodeCopyTo.getBaseObject());
			objectReference.setPropertyValue("Video Camera",clonedObject.findValidCameraCombination(clonedObject.getParentPage().getUsedCamerasOnPage()));
	        datamaskNodeCopyTo.getBaseObject().addObject(objectReference);
	        datamaskNodeCopyTo.getBaseObject().fireChildrenChanged();
        }
        	return clonedObject;
    }

    protected AbstractSingularObject referenceCopy() {
    	AbstractSingularObject dmObject = pasteNode.getBaseObject();

        // The object is not cloned: the new reference shares the original object and keeps the
        // source location.
        Reference objectReference = new Reference(dmObject, pasteNode.getReference().getLocation(), datamaskNodeCopyTo.getBaseObject());

     	datamaskNodeCopyTo.getBaseObject().addObject(objectReference);
        datamaskNodeCopyTo.getBaseObject().fireChildrenChanged();

        return null;
    }

    /**
     * Returns true when the object shows no video or the target page has a valid camera
     * combination, otherwise shows an information dialog and returns false. For example, Display
     * Video 0 gives true at once; Display Video 1 with a lookup of -1 gives the dialog and false.
     */
    private boolean checkCameraCombinations(AbstractSingularObject pasteObject, AbstractSingularObject targetObject ){

    	// Prüfen ob Kamera gepasst wird oder nicht.
     	boolean valid=false;

        // The property must hold a non-null Integer, or the cast or unboxing throws.
        int displayVideoPropertyValue =((Integer) pasteObject.getPropertyValue("Display Video")).intValue();

        if (displayVideoPropertyValue > 0) {
        	//Prüfen ob eine gültige Kamerakombination existiert
        	ArrayList<Integer> usedCameras= targetObject.getParentPage().getUsedCamerasOnPage();
            // A result of -1 means no free camera combination was found on the page.
            int validCamera=targetObject.findValidCameraCombination(usedCameras);
            if(validCamera!=-1){
             	valid=true;
            }
            else{
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), BUNDLE.getString("CAMERA_INVALID"),
                		BUNDLE.getString("CAMERA_INVALID_TITLE"), JOptionPane.INFORMATION_MESSAGE);
           	}
        }
        else{
         	valid=true;
        }

        return valid;
    }
}
