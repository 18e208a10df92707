/*
 * Tree node for a function key. Its lookup holds the key and its parent project, and it registers
 * for the key's node notifications. It has no context actions and ignores children-changed
 * notifications. As a drop target, it accepts only a single File whose name passes
 * IOUtils.endsWithJs, turned into a JavaScriptPasteType. refreshProperties rebuilds the property
 * sheet.
 */
package org.dorvavik.core.project.nodes;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.project.nodes.children.FunktionKeyChildren;
import org.dorvavik.core.project.nodes.copyPaste.JavaScriptPasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projektdata.DmFunctionkey;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Node for a function key
 *
 *
 */
public class FunctionkeyNode extends BaseNode<DmFunctionkey> implements Cloneable {

	/** Namen der Funktionstasten */
	public static final String FUNCTION_KEY_ESCAPE = "Escape Key";
	public static final String FUNCTION_KEY_HOME = "Home Key";
	public static final String FUNCTION_KEY_FUNCTION = "Function Key";
	public static final String FUNCTION_KEY_STOP = "Stop Key";
	public static final String FUNCTION_KEY_POWER = "Power Key";
	public static final String FUNCTION_KEY_ENCODER = "Encoder";

	/** The DmFunctionkey object */
	private final DmFunctionkey dmFunctionKey;

	/**
	 * Konstruktor
	 */
	public FunctionkeyNode(final DmFunctionkey dmFunctionKey, final boolean isSearchNode) {
		// Children are FunktionKeyChildren on the same key and search flag.
		super(new FunktionKeyChildren(dmFunctionKey, isSearchNode),
				Lookups.fixed(new Object[]{dmFunctionKey, dmFunctionKey.getParentProject()}), dmFunctionKey, isSearchNode);
		this.dmFunctionKey = dmFunctionKey;
		dmFunctionKey.addNodeNotifyListener(this);
	}

	@Override
	protected Sheet createSheet() {
		return super.createSheet();
	}

	/**
	 * Aktualisiert die im Properties-Fenster angzeigten Werte
	 */
	@Override
	public void refreshProperties() {
		// A new sheet is built on each call so the properties window shows current values.
		setSheet(createSheet());
	}

	@Override
	public Action[] getActions(final boolean context) {
		// The context menu is always empty.
		return new Action[0];
	}

	@Override
	public PasteType getDropType(final Transferable transferable, final int action, final int index) {

		final boolean filesFlavor = transferable.isDataFlavorSupported(FlavorConstants.FILES_FLAVOR);
		if (filesFlavor) {
			try {

				final Object transferData = transferable.getTransferData(FlavorConstants.FILES_FLAVOR);
				// Only a payload that is one File is accepted; anything else, including null,
				// gives no drop.
				if (transferData == null || !(transferData instanceof File)) {
					return null;
				}
				final File transferedFile = (File) transferData;
				if (!IOUtils.endsWithJs(transferedFile.getName())) {
					return null;
				}
				// The paste type gets the function key, the file and this node.
				return new JavaScriptPasteType(transferable, dmFunctionKey, transferedFile, this);

			} catch (UnsupportedFlavorException e) {

			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
			}
		}

		return null;
	}

	@Override
	protected void createPasteTypes(final Transferable transferable, final List<PasteType> ls) {
		super.createPasteTypes(transferable, ls);
	}

	@Override
	public Node cloneNode() {
		return super.cloneNode();
	}

	/**
	 * Notifications about children changes are ignored here.
	 */
	@Override
	public void childrenChanged() {
	}

	/**
	 * Always false, whatever is dragged.
	 */
	public boolean isDropAllowed() { // drop nodes of tree view allowed?
		return false;
	}

	@Override
	public boolean canRename() {
		return super.canRename();
	}
}
