/*
 * Turns a softkey reference into a project tree node with its icon, context actions and
 * drag-and-drop handling. getDropType checks the transferable's flavors in a fixed order and turns
 * the first one supported into a PasteType. Existing nodes become copy, reference-copy,
 * shallow-copy or move pastes, and variables and new-object templates get their own paste types.
 * File-flavor data becomes a script, symbol-library or image-library paste. The referenced object
 * is reached through the SoftkeyReference kept in a final field: getSoftkeyObject casts it to
 * DmSoftkey, and destroy uses it to detach this node as a listener.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.project.nodes.actions.ShowHideAction;
import org.dorvavik.core.project.nodes.copyPaste.AbstractPasteType;
import org.dorvavik.core.project.nodes.copyPaste.CopyNodePasteType;
import org.dorvavik.core.project.nodes.copyPaste.ImageLibraryPasteType;
import org.dorvavik.core.project.nodes.copyPaste.JavaScriptPasteType;
import org.dorvavik.core.project.nodes.copyPaste.NewCommonPasteType;
import org.dorvavik.core.project.nodes.copyPaste.SKCopyPasteType;
import org.dorvavik.core.project.nodes.copyPaste.SymbolLibraryPasteType;
import org.dorvavik.core.project.nodes.copyPaste.VariablePasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.SoftkeyReference;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;

public class SoftkeyNode extends CommonNode
                                implements Cloneable {
	/**
	 * Typed copy of the reference handed to the base class; destroy, getActions and
	 * getSoftkeyObject check it for null before use.
	 */
	private final SoftkeyReference softkeyReference;
	
	
	/**
	 * Konstruktor
	 * 
	 * @param softkey
	 *            Softkey-Objekt (hierfuer wird die Node erstellt)
	 */
	public SoftkeyNode(SoftkeyReference softkey) {
		// Creates a regular node, not one shown in search results.
		this(softkey, false);
	}
	
	
	/**
	 * The search flag goes to the base class; when it is true, getActions returns an empty array.
	 */
	public SoftkeyNode(SoftkeyReference softkey, boolean isSearchNode) {
		super(softkey, isSearchNode);
		softkeyReference = softkey;
	}
	
	
	@Override
	public SoftkeyReference getReference() {
		return softkeyReference;
	}
	
	
	@Override
	public Image getIcon(int type) {
		// The type argument is ignored, so every size and state gets the same softkey tree icon
		// from branding.
		return BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
						.getImage(IBrandingModuleHandler.ToolIcon.Tree_Softkey);
	}
	
	
	@Override
	public void destroy() throws IOException {
		// The base class is torn down first; only then does this node unregister from the referred
		// object, skipped when the reference or its object is null.
		super.destroy();
		if (softkeyReference != null && softkeyReference.getReferredObject() != null) {
			softkeyReference.getReferredObject().removeNodeNotifyListener(
							this);
		}
	}
	
	
	@Override
	public Action[] getActions(boolean context) {
		ArrayList<Action> actionList = new ArrayList<Action>();
		// Search nodes and nodes without a reference get no actions, so the returned array is
		// empty.
		if (!isSearchNode && softkeyReference != null) {
			actionList.add(SystemAction.get(CopyAction.class));
			actionList.add(SystemAction.get(PasteAction.class));
			
			// The show/hide action works on the whole current selection of the active project, yet
			// this node's own visibility alone decides whether hide or show is offered.
			ArrayList<BaseNode<ContainerObject>> selectedNodes = ActiveProjectHandler.getDefault().getSelectedNodes();
			ShowHideAction showHideAction = null;
			if(getReference().isVisible()){
				showHideAction = ShowHideAction.getDefaultHide();	
				showHideAction.setNodes(selectedNodes);
			} else{
				showHideAction = ShowHideAction.getDefaultShow();
				showHideAction.setNodes(selectedNodes);
			}
			actionList.add(showHideAction);
			// Inherited actions follow copy, paste and show/hide.
			actionList.addAll(Arrays.asList(super.getActions(context)));
		}
		return actionList.toArray(new Action[actionList.size()]);
	}
	
	/**
	 * Softkey nodes can be copied to the clipboard but never cut.
	 */
	@Override
	public boolean canCut() {
		return false;
	}
	
	@Override
	public boolean canCopy() {
		return true;
	}
	
	/**
	 * Liefert das Softkey-Projekt-Objekt
	 * 
	 * @return Softey-Projekt-Objekt
	 */
	public DmSoftkey getSoftkeyObject() {
		// Gives null when there is no reference; otherwise the referred object is cast, which
		// throws ClassCastException if it is not a DmSoftkey.
		DmSoftkey dmSoftKey = null;
		if (softkeyReference != null) {
			dmSoftKey = (DmSoftkey) softkeyReference.getReferredObject();
		}
		return dmSoftKey;
	}
	
	
	@Override
	public PasteType getDropType(Transferable transferable, int action, int index) {
		boolean existingObjectFlavor = transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR),
				  filesFlavor = transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR),
				  variableFlavor = transferable.isDataFlavorSupported(FlavorConstants.VARIABLE_FLAVOR),
				  newObjectFlavor = transferable.isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR);
		if (existingObjectFlavor) {
			try {
				Object transferData = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
				// Clipboard content that is not a CommonNode is refused.
				if(!(transferData instanceof CommonNode)){
					return null;
				}
				
				CommonNode nodeInClipboard = (CommonNode)transferData;
				int typeIDOfObjectToBeAdded = nodeInClipboard.getReference().getTypeID();
				ContainerObject containerObjectInClipboard = (ContainerObject) nodeInClipboard.getBaseObject();
				
				// The dragged type must be supported by this container, though type id 5 is let
				// through regardless; the destination project must support it in every case.
				if (!containerObject.isObjectSupported(typeIDOfObjectToBeAdded) && typeIDOfObjectToBeAdded != 5) {
					return null;
				}
				DmProjekt destProject = containerObject.getParentProject();
				if (!destProject.isObjectSupported(typeIDOfObjectToBeAdded)) {
					return null;
				}
				
				// look if dm is already child within the same project
				if ((containerObjectInClipboard.getID() == this.containerObject.getID()
								|| isChildOf(containerObjectInClipboard.getID()))
								&& destProject.hashCode() == nodeInClipboard
												.getDmProjekt().hashCode()) {
					// already child
					return null;
				}
				
				
				
				// The action value picks the paste mode: 1 copies, 1073741824 makes a reference
				// copy, 256 a shallow copy and 2 a move; any other value leaves the try block and
				// reaches the final null. For the first three, a dragged object of type id 5 is
				// cast to SoftkeyNode and pasted through SKCopyPasteType, and all others go
				// through CopyNodePasteType.
				if (action == 1) {
					if(containerObjectInClipboard.getTypeID() == 5) {
						return new SKCopyPasteType(this, (SoftkeyNode) nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR
									.getHumanPresentableName(), AbstractPasteType.PasteType.COPY);
					}
					return new CopyNodePasteType<>(this,
									nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR
													.getHumanPresentableName(),
									AbstractPasteType.PasteType.COPY);
				}
				if (action == 1073741824) {
					// Reference copies are offered only within one project, compared by identity
					// of the parent project objects.
					if (containerObjectInClipboard.getParentProject() == this.containerObject
									.getParentProject()) {
						if(containerObjectInClipboard.getTypeID() == 5) {
							return new SKCopyPasteType(this,
										(SoftkeyNode) nodeInClipboard,FlavorConstants.EXISTING_OBJECT_FLAVOR
														.getHumanPresentableName(),
										AbstractPasteType.PasteType.REFERENCE_COPY);
						}
						return new CopyNodePasteType<>(this,
										nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR
														.getHumanPresentableName(),
										AbstractPasteType.PasteType.REFERENCE_COPY);
					} else {
						return null;
					}
				}
				if (action == 256) {
					// Shallow copies also need the same project and are refused for type id 261.
					if (containerObjectInClipboard.getParentProject() == this.containerObject
									.getParentProject()
									&& containerObjectInClipboard.getTypeID() != 261) {
						if(containerObjectInClipboard.getTypeID() == 5) {
							return new SKCopyPasteType(this,
										(SoftkeyNode) nodeInClipboard,
										FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
										AbstractPasteType.PasteType.SHALLOW_COPY);
						}
						return new CopyNodePasteType<>(this,
										nodeInClipboard,
										FlavorConstants.EXISTING_OBJECT_FLAVOR.getHumanPresentableName(),
										AbstractPasteType.PasteType.SHALLOW_COPY);
					} else {
						return null;
					}
				}
				if (action == 2) {
					// A move is refused when the dragged object already has this container as its
					// parent or is this container itself; moves never use SKCopyPasteType, even
					// for type id 5.
					if (containerObjectInClipboard != null
									&& containerObjectInClipboard.getParent().getID() != this.containerObject
													.getID()) {
						if (containerObjectInClipboard.getID() == this.containerObject
										.getID()) {
							return null;
						}
						return new CopyNodePasteType<>(this,
										nodeInClipboard, FlavorConstants.EXISTING_OBJECT_FLAVOR
														.getHumanPresentableName(),
										AbstractPasteType.PasteType.MOVE);
					} else {
						return null;
					}
				}
			} catch (UnsupportedFlavorException e) {
				// An UnsupportedFlavorException refuses the drop without output, while an
				// IOException is printed through SystemUtils first; the other branches handle both
				// the same way.
				return null;
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
				return null;
			}
		}
		else if (variableFlavor) {
			try {
				Object transferredObject = transferable
								.getTransferData(FlavorConstants.VARIABLE_FLAVOR);
				// Variable data must arrive as a Lookup; the Variable found in it is passed with
				// this node's reference to VariablePasteType.
				if (transferredObject != null
								&& transferredObject instanceof Lookup) {
					Lookup varLookup = (Lookup) transferredObject;
					return new VariablePasteType(transferable, getReference(),
									varLookup.lookup(Variable.class),
									this);
				}
				return null;
			} catch (UnsupportedFlavorException e) {
				return null;
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
				return null;
			}
		} else if (newObjectFlavor) {
			try {
				Object transferData = transferable.getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);
				// Transfer data that is not a NewObjectTransferable skips this block and reaches
				// the final null.
				if (transferData != null
								&& transferData instanceof NewObjectTransferable) {
					NewObjectTransferable not = (NewObjectTransferable) transferData;
					// The template's type id is checked against the softkey reference, so new
					// objects it does not support are refused.
					if(!softkeyReference.isObjectSupported(not.newObjectTemplate.getTypeID())) {
						return null;
					}
					return new NewCommonPasteType(softkeyReference, not);
				}
			} catch (UnsupportedFlavorException e) {
				return null;
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
				return null;
			}
		} else if (filesFlavor) {
			Object transferData;
			try {
				transferData = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);
				if (transferData == null){
					return null;
				}
				// Plain files and DorvavikFile wrappers are accepted only when the name ends in a
				// script extension. Other files fall through to null.
				if(transferData instanceof File){
					File transferedFile = (File) transferData;
					if (IOUtils.endsWithJs(transferedFile.getName())) {
						return new JavaScriptPasteType(transferable, getReference(), transferedFile, this);
					}
				} else if(transferData instanceof DorvavikFile){
					DorvavikFile jsFile = (DorvavikFile)transferData;
					File transferedFile = jsFile.getFile();
					if (IOUtils.endsWithJs(transferedFile.getName())) {
						return new JavaScriptPasteType(transferable, getReference(), transferedFile, this);
					}
				} else if(transferData instanceof SymbolLibraryTransferableData){
					SymbolLibraryTransferableData symbolTransferableData = (SymbolLibraryTransferableData)transferData;
					return new SymbolLibraryPasteType(transferable, symbolTransferableData, getReference(), this);
				} else if (transferData instanceof ImageLibraryTransferableData) {
					ImageLibraryTransferableData imageLibraryTransferableData = (ImageLibraryTransferableData)transferData;
					return new ImageLibraryPasteType(transferable, imageLibraryTransferableData, getReference(), this);
				}
			} catch (UnsupportedFlavorException e) {
				return null;
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
				return null;
			}
		}
		// Reached when no flavor is supported or a branch matched none of its cases.
		return null;
	}
	
	@Override
	public Node cloneNode() {
		return super.cloneNode();
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The clone is a SoftkeyFrameNode built on the same reference.
		return new SoftkeyFrameNode(softkeyReference);
	}
}
