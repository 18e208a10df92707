/*
 * Lets the variable tree start drags: only a selected Variable leaf is exported, wrapped in a
 * VariableTransferable, and the only offered action is a move.
 */
package org.dorvavik.mappingvcm.data.transfer;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;

import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.mappingvcm.data.toolview.VariableTreeModel;
import org.dorvavik.mappingvcm.gui.toolview.VariableTree;

public class TreeTransferHandler extends TransferHandler {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 1L;

	private VariableTreeModel treeData;

	/**
	 * Handles the used model for the source view(tree)
	 *
	 * @param treeData The tree-model object
	 */
	public TreeTransferHandler(TreeModel treeData) {
		// Any other model type leaves treeData null.
		if (treeData instanceof VariableTreeModel) {
			this.treeData = (VariableTreeModel) treeData;
		}
	}

	@Override
	public int getSourceActions(JComponent comp) {
		return TransferHandler.MOVE;
	}

	@Override
	public Transferable createTransferable(JComponent comp) {
		Transferable t = null;

		// Root and group nodes are not Variables, so selecting one gives no transferable and there
		// is nothing to export.
		if (comp instanceof VariableTree) {
			VariableTree tree = (VariableTree) comp;
			Object value = tree.getLastSelectedPathComponent();

			if (value instanceof Variable) {
				Variable var = (Variable) value;
				t = new VariableTransferable(var);
			}
		}
		return t;
	}

	/**
	 * Nothing is removed from the tree after a move, so the variable stays listed.
	 */
	@Override
	public void exportDone(JComponent comp, Transferable trans, int action) {
		// NOT used
	}

}
