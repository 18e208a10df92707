/*
 * A Swing tree that shows a mapping model's groups and variables, with icons and tooltips that
 * reflect each variable's mapping status, and a right-click menu to collapse or expand the groups
 * or open a variable manager dialog. Construction loads the icons, registers the tree as its own
 * selection and mouse listener, installs the cell renderer and then builds the menu. Selecting a
 * variable passes it to the model. A right click records the selected variable, which the menu's
 * action listener later hands to the dialog; a registered update listener is told once the dialog
 * call returns.
 */
package org.dorvavik.mappingvcm.gui.toolview;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableManagerDlg;
import org.dorvavik.mappingvcm.data.toolview.GroupItemVCM;
import org.dorvavik.mappingvcm.data.toolview.VariableTreeModel;
import org.dorvavik.mappingvcm.gui.UpdateVariableListener;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This view implements the tree which contains the variables for mapping
 */
public final class VariableTree extends JTree implements TreeSelectionListener,  MouseListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so each new tree reloads them and every instance and its renderer share whatever the
	 * latest construction loaded.
	 */
	private static ImageIcon VARIABLE_ICON;
	private static ImageIcon VARIABLE_RX_ICON;
	private static ImageIcon VARIABLE_TX_ICON;
	private static ImageIcon VARIABLE_TX_RX_ICON;
	private static ImageIcon COMMUNICATION_ICON;
	private static ImageIcon VARIABLE_GROUP_ICON;

	/**
	 * Kept to look up children when expanding or collapsing, to receive the selected variable and
	 * to supply mapping object names for tooltips.
	 */
	private final VariableTreeModel variabletreeData;
	/**
	 * Set only by a right click on a selected variable; it is the variable the menu's "Open
	 * Variable Manager..." entry opens.
	 */
	private Variable selectedVariable;
	/**
	 * Optional; stays null until setUpdateVariableListener is called, and openVariableManager
	 * checks for that.
	 */
	private UpdateVariableListener updateVariableListener;
	private ActionListener contextMenuActionListener;
	private JPopupMenu popupMenu;
	private JMenuItem openVarmanagerItem;

  public VariableTree(VariableTreeModel variabletreeData) {
    super(variabletreeData);
    // Must run before the renderer is created, because the renderer's constructor reads
    // VARIABLE_ICON.
    setIconPaths();
    this.variabletreeData = variabletreeData;
    addTreeSelectionListener(this);
	this.addMouseListener(this);
	setCellRenderer(new VariableTreeCellRenderer());
	this.selectedVariable = null;
	// The listener must exist before the menu is built, since createContextMenu adds this field to
	// each item; reversed, the items would get a null listener and react to nothing.
	createActionListenerContextMenu();
	createContextMenu();
  }

  
	/**
	 * For each icon, asks the branding module handler first and, only when it returns null, loads
	 * the bundled image from the classpath.
	 */
	private void setIconPaths() {
		//
		// Set supported icon paths.
		//
		VARIABLE_RX_ICON = BrandingHandlerImpl.getDefault()
		.getBrandingModuleHandler().getImageIcon(
				IBrandingModuleHandler.ToolIcon.VCM_Variable_Rx);

		if (VARIABLE_RX_ICON == null) {
			VARIABLE_RX_ICON =
					new ImageIcon(this.getClass().getResource("/org/dorvavik/mappingvcm/icons/variable_rx.png"));
		}
		
		VARIABLE_TX_ICON = BrandingHandlerImpl.getDefault()
				.getBrandingModuleHandler().getImageIcon(
						IBrandingModuleHandler.ToolIcon.VCM_Variable_Tx);

		if (VARIABLE_TX_ICON == null) {
			VARIABLE_TX_ICON =
					new ImageIcon(this.getClass().getResource("/org/dorvavik/mappingvcm/icons/variable_tx.png"));
		}
		
		VARIABLE_TX_RX_ICON = BrandingHandlerImpl.getDefault()
				.getBrandingModuleHandler().getImageIcon(
						IBrandingModuleHandler.ToolIcon.VCM_Variable_Tx_Rx);

		if (VARIABLE_TX_RX_ICON == null) {
			VARIABLE_TX_RX_ICON =
					new ImageIcon(this.getClass().getResource("/org/dorvavik/mappingvcm/icons/variable_tx_rx.png"));
		}

		VARIABLE_ICON = BrandingHandlerImpl.getDefault()
				.getBrandingModuleHandler().getImageIcon(
						IBrandingModuleHandler.ToolIcon.VCM_Variable);

		if (VARIABLE_ICON == null) {
			VARIABLE_ICON =
					new ImageIcon(this.getClass().getResource("/org/dorvavik/mappingvcm/icons/variable.png"));
		}

		VARIABLE_GROUP_ICON = BrandingHandlerImpl.getDefault()
				.getBrandingModuleHandler().getImageIcon(
						IBrandingModuleHandler.ToolIcon.VCM_Variable_Group);

		if (VARIABLE_GROUP_ICON == null) {
			VARIABLE_GROUP_ICON =
					new ImageIcon(this.getClass().getResource("/org/dorvavik/mappingvcm/icons/variable_group.png"));
		}

		COMMUNICATION_ICON = BrandingHandlerImpl.getDefault()
				.getBrandingModuleHandler().getImageIcon(
						IBrandingModuleHandler.ToolIcon.VCM_Communication);

		if (COMMUNICATION_ICON == null) {
			COMMUNICATION_ICON =
					new ImageIcon(this.getClass().getResource("/org/dorvavik/mappingvcm/icons/communication.png"));
		}

		
	}

  /**
   * The model's root is cast to GroupItemVCM, so a root of any other type fails here with a
   * ClassCastException.
   */
  public void expandTree(boolean expand) {
	GroupItemVCM root = (GroupItemVCM) this.getModel().getRoot();
	expandAll(root, expand);

  }
  
  
  /**
   * Create and add listener to popup menu
   */
  private void createActionListenerContextMenu() {

	this.contextMenuActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent event) {

			// A JMenuItem's action command defaults to its text, so these cases must match the
			// labels given in createContextMenu exactly; any other command is ignored.
			switch (event.getActionCommand()) {
			case "Collapse all":
				expandTree(false);
				break;
			case "Expand all":
				expandTree(true);
				break;
			case "Open Variable Manager...":
				// Uses the variable recorded by the last right click, not the current selection.
				openVariableManager(selectedVariable);
				break;
			default:
				break;
				// do nothing
			}

		}
	};

  }

	private void createContextMenu() {


		popupMenu = new JPopupMenu();
		JMenuItem item = null;

		item = new JMenuItem("Collapse all");
		popupMenu.add(item);
		// Puts the text to the left of the icon.
		item.setHorizontalTextPosition(SwingConstants.LEFT);
		item.addActionListener(this.contextMenuActionListener);
		item.setEnabled(true);

		item = new JMenuItem("Expand all");
		popupMenu.add(item);
		item.setHorizontalTextPosition(SwingConstants.LEFT);
		item.addActionListener(this.contextMenuActionListener);
		item.setEnabled(true);

		popupMenu.addSeparator();
		
		// Kept in a field so mouseClicked can enable or disable it before each showing of the
		// menu.
		this.openVarmanagerItem = new JMenuItem("Open Variable Manager...");
		popupMenu.add(openVarmanagerItem);
		openVarmanagerItem.setHorizontalTextPosition(SwingConstants.LEFT);
		openVarmanagerItem.setEnabled(true);
		openVarmanagerItem.addActionListener(this.contextMenuActionListener);

	}
  
	
  
  
  /**
   * Depth first: each group child is handled fully before the path to it is expanded or collapsed,
   * and non-group children such as variables are skipped.
   */
  private void expandAll(GroupItemVCM parent, boolean expand) {
	  
	int childCount = variabletreeData.getChildCount(parent);
	
	// Guards against a negative count; zero children simply skips the loop.
	if (childCount < 0) return;
	
	
	for (int index = 0; index < childCount; index++) {
		
		Object childObject = variabletreeData.getChild(parent, index);
		
		if (childObject instanceof GroupItemVCM) {
			GroupItemVCM child = (GroupItemVCM) childObject;
			expandAll(child, expand);
			
			// The path holds only the parent and the child. For root R with group G holding group
			// H, expandAll(R) first handles {G, H} inside the recursive call and then {R, G}.
			Object[] path = new Object[] {parent, child};
			TreePath treePath = new TreePath(path);
			if (expand) {
				expandPath(treePath);
			} else {
				collapsePath(treePath);
			}
			
		} 
	}
}


	/**
	 * Only a selected Variable is forwarded to the model; selecting a group or clearing the
	 * selection leaves the model's selected variable as it was.
	 */
	public void valueChanged(TreeSelectionEvent e) {
	//
	// Selected variable changed.
	//
	if (getLastSelectedPathComponent() instanceof Variable) {
		Variable selectedVar = (Variable) getLastSelectedPathComponent();

		if (selectedVar != null) {
			this.variabletreeData.setSelectedVariable(selectedVar);
		}
	}
}

@Override
public void mouseClicked(MouseEvent event) {
	//
	// Popup trigger or right mouse button click --> Show context menu.
	//

	if ((event.isPopupTrigger()) || (event.getButton() == MouseEvent.BUTTON3)) {
		
		Object selectedItem = null;
		boolean showVariableManager = false;
		
		if (this.getSelectionPath() != null) {
			selectedItem = this.getSelectionPath().getLastPathComponent();
			// selectedVariable changes only when the selection is a Variable; otherwise the menu
			// entry is disabled, so an older value cannot be opened through it.
			if (selectedItem instanceof Variable) {
				this.selectedVariable = (Variable) selectedItem;
				showVariableManager = true;
			}
		}
		
		this.openVarmanagerItem.setEnabled(showVariableManager);

		popupMenu.show(this,  event.getX(), event.getY());
	}

}

@Override public void mousePressed(MouseEvent event) {}
@Override public void mouseReleased(MouseEvent e) {}
@Override public void mouseEntered(MouseEvent e) {}
@Override public void mouseExited(MouseEvent e) {}

private void openVariableManager(Variable variable) {
	
	// A null variable makes the menu entry do nothing.
	if (variable != null) {
			
		VariableManagerDlg variableManager = VariableManagerDlg.openVariableManager( 
				UIUtils.getRCPMainWindow(), true, variable);
		
		if (variableManager != null) {
			// The dialog is given the variable's own communication handler and has its mapping
			// button disabled before it is shown.
			variableManager.setCommManager(variable.getComHandler());
			variableManager.enableMappingButton(false);
			variableManager.setVisible(true);
			// Runs only after setVisible returns, so listeners see the variable data as it stands
			// at that point.
			if (this.updateVariableListener != null) {
				this.updateVariableListener.updateVariables();
			}

	
		}
	}
}

/**
 * Set listener for updating variables
 *
 */
public void setUpdateVariableListener(UpdateVariableListener listener) {
	this.updateVariableListener = listener;
}


	/**
	 * Reuses a single JLabel for every cell, so each branch must set text, opacity, colours,
	 * tooltip and icon; anything left unset would carry over from the previously painted cell. A
	 * node that is neither a group nor a variable gets the label exactly as the previous call left
	 * it.
	 */
	class VariableTreeCellRenderer implements TreeCellRenderer {


		private final Color FOREGROUND_COLOR;
		private final Color FOREGROUND_SELECTED_COLOR;
		private final Color BACKGROUND_COLOR;
		private final Color BACKGROUND_SELECTED_COLOR;
		private final JLabel label;
		
		VariableTreeCellRenderer() {
			this.label = new JLabel();
			this.label.setIcon(VariableTree.VARIABLE_ICON);
			
			// Normal and selected text colours and the normal background come from the Swing
			// look-and-feel list keys, while the selected background comes from DorvavikUIManager.
			FOREGROUND_COLOR = UIManager.getColor("List.foreground");
			BACKGROUND_COLOR = UIManager.getColor("List.background");
			BACKGROUND_SELECTED_COLOR = DorvavikUIManager.getDefault().getColor("selectionColorBackground");
			FOREGROUND_SELECTED_COLOR = UIManager.getColor("List.selectionForeground");
			
			// JTree shows per-cell tooltips only once it is registered with the ToolTipManager;
			// the tree then takes each tooltip from the label this renderer returns.
			ToolTipManager.sharedInstance().registerComponent(VariableTree.this);

		}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
		
			Object node = value;

			if (node instanceof GroupItemVCM) {
				GroupItemVCM variable = (GroupItemVCM) node;


				this.label.setText(variable.getName());
				// Groups stay transparent and use normal colours, so a selected group is not
				// highlighted.
				this.label.setOpaque(false);
				this.label.setForeground(FOREGROUND_COLOR);
				this.label.setBackground(BACKGROUND_COLOR);
				this.label.setToolTipText("");
				
				// A group named exactly "Communication" gets the communication icon; every other
				// group gets the group icon.
				if (this.label.getText().equals("Communication")) {
					this.label.setIcon(VariableTree.COMMUNICATION_ICON);
				} else {
					this.label.setIcon(VariableTree.VARIABLE_GROUP_ICON);
				}

			} else if (node instanceof Variable) {

				Variable var = (Variable) node;
				
				this.label.setText(var.getName());
				// Opaque only when selected, so the selection background is painted and unselected
				// rows show the tree's own background.
				this.label.setOpaque(selected);
				
				AbstractMappingObject.MappingStatus mappingStatus = var.getMappingStatus();

				if (selected) {
					this.label.setForeground(FOREGROUND_SELECTED_COLOR);
					this.label.setBackground(BACKGROUND_SELECTED_COLOR);
				} else {
					this.label.setForeground(FOREGROUND_COLOR);
					this.label.setBackground(BACKGROUND_COLOR);
				}
				
				
				switch (mappingStatus) {
				case NO_Mapping:
					label.setIcon(VariableTree.VARIABLE_ICON);
					break;
				case RX_Mapping:
					label.setIcon(VariableTree.VARIABLE_RX_ICON);
					break;
				case TX_Mapping:
					label.setIcon(VariableTree.VARIABLE_TX_ICON);
					break;
				case RX_TX_Mapping:
					label.setIcon(VariableTree.VARIABLE_TX_RX_ICON);
					break;
				// Any status beyond the four handled ones falls back to the plain variable icon.
				default:
					label.setIcon(VariableTree.VARIABLE_ICON);
					break;
					
				}
				
				String mappedObjects = "";
				// Mapped variables get the full tooltip plus Rx and Tx lines listing mapping
				// object names from the model; unmapped ones get only the variable details. PRE
				// keeps the tabs that align the columns.
				if (mappingStatus != AbstractMappingObject.MappingStatus.NO_Mapping) {
			
					this.label.setToolTipText("<html><PRE>" + 
					 "<b>" + "Variable Name:" + "</b>" + "\t" + var.getVariableName()
					+ "  <br>" +  "-------------------------------<br>" 
					+ "<b>" + "Group:" + "</b>" + "\t\t" + var.getGroupName()
					+ "  <br>" 
					+ "<b>" + "Index:" + "</b>" + "\t\t" + "0x" + Long.toHexString(var.getIndex())
					+ "<br>" + "<b>" + "SubIndex:" + "</b>" + "\t" + "0x" + Long.toHexString(var.getSubIndex())
					+ "<br>" + "<b>" + "Acess Type:" + "</b>" + "\t" + var.getAccessType() 
					+ "<br>" + "<b>" + "Data Type:" + "</b>"  + "\t" + var.getDatatTypeName()
					+ "<br>" + "<b>" + "Length:" + "</b>" + "\t\t" + var.getMaxLength()
					+ "<br>"+  "-------------------------------<br>" + "<b>" + "Owner:" + "</b>" + "\t\t" + var.getOwner() 
					
					+ "<br>-------------------------------<br>" + "<b>" + "Mapping Objects:" + "</b><br>" 
					 + "<b>"+ "Rx:" +"</b>" + "    " 	
					 + variabletreeData.getMappingObjectNamesForVariable(var, AbstractMappingObject.MappingStatus.RX_Mapping)
					 + "<br>" + "<b>"+ "Tx:" +"</b>" + "    " 	 + variabletreeData.getMappingObjectNamesForVariable(var, AbstractMappingObject.MappingStatus.TX_Mapping) 			
					+ "</PRE></html>");
					
				} else {
					this.label.setToolTipText("<html><PRE><b>" + "Variable Name:" + "</b>" + "\t" + var.getVariableName()
					+ "  <br>" +  "-------------------------------<br>" 
					+ "<b>" + "Group:" + "</b>" + "\t\t" + var.getGroupName()
					+ "  <br>" 
					+ "<b>" + "Index:" + "</b>" + "\t\t" + "0x" + Long.toHexString(var.getIndex())
					+ "<br>" + "<b>" + "SubIndex:" + "</b>" + "\t" + "0x" + Long.toHexString(var.getSubIndex())
					+ "<br>" + "<b>" + "Acess Type:" + "</b>" + "\t" + var.getAccessType() 
					+ "<br>" + "<b>" + "Data Type:" + "</b>"  + "\t" + var.getDatatTypeName()
					+ "<br>" + "<b>" + "Length:" + "</b>" + "\t\t" + var.getMaxLength()
					+ "<br>"+  "-------------------------------<br>" + "<b>" + "Owner:" + "</b>" + "\t\t" + var.getOwner() 
					+ "</PRE></html>");
					
					
				}
			
			}
			// The same label instance is returned for every node, so callers must paint it before
			// asking for the next cell.
			return this.label;
		}

	
	}
}
