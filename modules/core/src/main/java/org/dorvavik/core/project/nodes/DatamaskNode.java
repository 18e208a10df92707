/*
 * Tree node for a datamask. Its lookup holds the datamask and its parent project. It listens for
 * the datamask's "Z Order" changes and node notifications. The context menu offers paste, one
 * create action per missing softkey frame, and the inherited actions, but nothing in the search
 * view. getDropType chooses a paste type by flavor: an existing tree object with type ID 256
 * (copy, move, shallow or reference copy), a new object from a template, or symbol or image
 * library data. The property sheet comes from the parent node, and the HTML name reflects the
 * parent page's warning and modified state.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.PasteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.nodes.Sheet;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.graphicLibrary.dnd.ImageLibraryTransferableData;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.project.nodes.actions.CreateSKFrameAction;
import org.dorvavik.core.project.nodes.children.DatamaskChildren;
import org.dorvavik.core.project.nodes.copyPaste.AbstractPasteType;
import org.dorvavik.core.project.nodes.copyPaste.DatamaskNewPastType;
import org.dorvavik.core.project.nodes.copyPaste.DatamaskPastType;
import org.dorvavik.core.project.nodes.copyPaste.ImageLibraryPasteType;
import org.dorvavik.core.project.nodes.copyPaste.SymbolLibraryPasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.nodes.listener.ZOrderListener;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Eine DataMask
 *
 */
public class DatamaskNode extends BaseNode<DmDatamask> implements Cloneable {

	/** Name der DataMask. Konstante */
	public static final String DATAMASK_NAME = "DataMask";

	/**
	 * Konstruktor
	 *
	 * @param dmDatamask  Referenz auf die DataMask
	 */
	public DatamaskNode(final DmDatamask dmDatamask) {
		// Delegates with the search-view flag false.
		this(dmDatamask, false);
	}

	/**
	 * Konstruktor
	 *
	 * @param dmDatamask  Referenz auf die DataMask
	 * @param isSearchNode  true === SearchView
	 */
	public DatamaskNode(final DmDatamask dmDatamask, final boolean isSearchNode) {
		// Children are DatamaskChildren on the same datamask and flag.
		this(dmDatamask, new DatamaskChildren(dmDatamask, isSearchNode), isSearchNode);
	}

	/**
	 * Konstruktor fuer Cloning
	 *
	 * @param dmDatamask
	 * @param children
	 * @param isSearchNode  true === SearchView
	 */
	public DatamaskNode(final DmDatamask dmDatamask, final Children children, final boolean isSearchNode) {
		// Listeners are registered after super, so Z Order changes reach a ZOrderListener bound to
		// this node and notifications reach this node.
		super(children, Lookups.fixed(new Object[] {dmDatamask, dmDatamask.getParentProject()}),
				dmDatamask, isSearchNode);
		dmDatamask.addPropertyChangeListener("Z Order", new ZOrderListener(this));
		dmDatamask.addNodeNotifyListener(this);
	}

	@Override
	public Action[] getActions(final boolean context) {
		final ArrayList<Action> actionList = new ArrayList<>();

		// In the search view, or when containerObject is null, the menu is empty.
		if (!isSearchNode) {

			if (containerObject != null) {

				// insert paste action
				if (containerObject.getParent() != null && containerObject.getParent().getTypeID() != 400) {
					actionList.add(SystemAction.get(PasteAction.class));
				}

				// add new softkey frame
				final DmSoftkeyFrameObjectInfo[] arrSKFrameObjects = containerObject.getAllMissingDmSoftkeyFrameInfo();
				for (final DmSoftkeyFrameObjectInfo arrSKFrameObject : arrSKFrameObjects) {
					CreateSKFrameAction skAction = new CreateSKFrameAction(this, arrSKFrameObject);
					if (skAction.addAction()) {
						actionList.add(skAction);
					} else {
						skAction = null;
					}
				}

				// we add our super's actions
				actionList.addAll(Arrays.asList(super.getActions(context)));
			}
		}

		return actionList.toArray(new Action[actionList.size()]);
	}

	@Override
	protected void createPasteTypes(final Transferable t, final List<PasteType> ls) {
		super.createPasteTypes(t, ls);

		// Only clipboard cut content adds a paste type here: the MOVE drop type at index 0, if
		// getDropType accepts it; other paste types come from super.
		Node[] nodes = NodeTransfer.nodes(t, NodeTransfer.CLIPBOARD_CUT);
		if (nodes != null) {
			final PasteType pasteType = getDropType(t, DnDConstants.ACTION_MOVE, 0);
			if (pasteType != null) {
				ls.add(pasteType);
			}
		}
	}

	/**
	 * Exposes the datamask held as container object.
	 */
	public AbstractSingularObject getObject() {
		return containerObject;
	}

	@Override
	public Node cloneNode() {
		return super.cloneNode();
	}

	@Override
	protected Sheet createSheet() {
		// rein vorsorglich, koennte auch ein AbstractBaseNode verwendet werden!
		@SuppressWarnings("unchecked")
		BaseNode<ContainerObject> parentBaseNode = (BaseNode<ContainerObject>) getParentNode();

		return parentBaseNode.createSheet();
	}

	@Override
	public String getHtmlDisplayName(
			final String displayName,
			final boolean isVisible,
			final BaseObject.WarningType warningType,
			final BaseObject.ModifiedType modifiedType) {

		// The warning and modified arguments are replaced by those of the datamask's parent page;
		// with no container object the name is empty.
		String htmlDisplayName = "";

		if (containerObject != null) {
			htmlDisplayName = super.getHtmlDisplayName(displayName, isVisible,
					containerObject.getParentPage().getWarningType(),
					containerObject.getParentPage().getModified());
		}

		return htmlDisplayName;
	}

	@Override
	public Image getOpenedIcon(int type) {
		// The opened icon is the same as the closed one.
		return getIcon(type);
	}

	@Override
	public PasteType getDropType(
			final Transferable transferable,
			final int action,
			final int index) {

		// Stays null, meaning no drop, unless one of the branches below accepts the transfer.
		PasteType pasteType = null;

		try {
			if (transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR)) {
				CommonNode commonNode;
				final Object transferData = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
				// Existing-object data that is not a CommonNode, or whose base object is null, is
				// refused.
				if (transferData instanceof CommonNode) {
					commonNode = (CommonNode) transferData;
				} else {
					return pasteType;
				}
				final AbstractSingularObject objectToCopy = commonNode.getBaseObject();
				if (objectToCopy == null) {
					return pasteType;
				}

				AbstractPasteType.PasteType pasteTypeName = null;
				int parentTypeID = getParentBaseNode().getBaseObject().getTypeID();

				// An existing object is accepted only if its type ID is 256, its parent page's
				// type ID is neither 400 nor 2, and this node's parent object has type ID 1 or
				// 301. For example, such an object dropped with ACTION_COPY gives COPY.
				if (objectToCopy.getTypeID() == 256 &&
					objectToCopy.getParentPage().getTypeID() != 400 &&
					objectToCopy.getParentPage().getTypeID() != 2 &&
					(parentTypeID == 1 || parentTypeID == 301)) {

					switch (action) {
						case DnDConstants.ACTION_COPY:
							pasteTypeName = AbstractPasteType.PasteType.COPY;
							break;
						case DnDConstants.ACTION_MOVE:
							// A move needs the same project (identity compare) and is refused onto
							// the node the object already sits under.
							if (this.dmProjekt == commonNode.getDmProjekt() && commonNode.getParentNode() != this) {
								pasteTypeName = AbstractPasteType.PasteType.MOVE;
							}
							break;
						// Action value 256 gives SHALLOW_COPY and ACTION_LINK gives
						// REFERENCE_COPY, both only within the same project; any other action
						// gives no paste type.
						case 256:
							if (this.dmProjekt == commonNode.getDmProjekt()) {
								pasteTypeName = AbstractPasteType.PasteType.SHALLOW_COPY;
							}
							break;
						case DnDConstants.ACTION_LINK:
							if (this.dmProjekt == commonNode.getDmProjekt()) {
								pasteTypeName = AbstractPasteType.PasteType.REFERENCE_COPY;
							}
							break;
						default:
							break;
					}
				}

				if (pasteTypeName != null) {
					pasteType = new DatamaskPastType(this, commonNode, "Existing Object Flavor", pasteTypeName);
				}
				return pasteType;
				// neues Object aus dem Descriptor-Tree
			} else if (transferable.isDataFlavorSupported(FlavorConstants.NEW_OBJECT_FLAVOR)
				&& (action == 512 || action == DnDConstants.ACTION_MOVE)) {

				Object transferData = transferable.getTransferData(FlavorConstants.NEW_OBJECT_FLAVOR);
				NewObjectTransferable not;
				if (transferData instanceof NewObjectTransferable) {
					not = (NewObjectTransferable) transferData;
				} else {
					return pasteType;
				}
				final DmPropertyTemplate newObjectTemplate = not.newObjectTemplate;
				if (newObjectTemplate.getTypeID() == 256 && getParentNode() instanceof AbstractPageNode) {
					pasteType = new DatamaskNewPastType(getBaseObject(), not);
				}

			// Icon oder Graphic aus den Symbol Library
			} else if (transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR)) {
				// Symbol library data maps to SymbolLibraryPasteType and image library data to
				// ImageLibraryPasteType; any other file payload gives null.
				try {
					final Object transferData = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);
					if (transferData == null) {
						return pasteType;
					}
					if (transferData instanceof SymbolLibraryTransferableData) {
						SymbolLibraryTransferableData symbolTransferableData = (SymbolLibraryTransferableData) transferData;
						pasteType = new SymbolLibraryPasteType(transferable, symbolTransferableData, getBaseObject(), this);
					} else if (transferData instanceof ImageLibraryTransferableData) {
						ImageLibraryTransferableData imageLibraryTransferableData = (ImageLibraryTransferableData) transferData;
						pasteType = new ImageLibraryPasteType(transferable, imageLibraryTransferableData, getBaseObject(), this);
					}
				} catch (UnsupportedFlavorException e) {
				} catch (IOException ex) {
					SystemUtils.printStackTrace(ex, true);
				}
			}
		} catch (UnsupportedFlavorException e) {
		} catch (IOException ex) {
			SystemUtils.printStackTrace(ex, true);
		}

		return pasteType;
	}

	@Override
	public boolean canRename() { // no rename possible
		// Datamask nodes can never be renamed.
		return false;
	}

	/**
	 * The cast relies on the DatamaskChildren built by the constructors; the cloning constructor
	 * must be given that type.
	 */
	@Override
	public void childrenChanged() {
		((DatamaskChildren) getChildren()).updateChildren();
	}
}
