/*
 * Presents a softkey frame as a tree node that adds two context actions ahead of the inherited
 * ones and decides which drops it accepts. Creating a level registers an undoable add edit first,
 * then builds and adds the level, makes it current and asks the owning page to switch its softkey
 * state. The level submenu lists the frame's levels and makes the chosen one current. A dropped
 * softkey frame node is accepted as a copy, or as a reference copy within the same project, only
 * if the device types match, the IDs differ and the frame numbers are equal. A dropped variable
 * becomes a VariablePasteType.
 */
package org.dorvavik.core.project.nodes;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.openide.util.datatransfer.PasteType;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.nodes.copyPaste.AbstractPasteType;
import org.dorvavik.core.project.nodes.copyPaste.SKFrameCopyPasteType;
import org.dorvavik.core.project.nodes.copyPaste.VariablePasteType;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.AddRemoveEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.system.SystemUtils;

public class SoftkeyFrameNode extends CommonNode {

    public SoftkeyFrameNode(Reference softkeyFrameReference) {
        this(softkeyFrameReference, false);
    }

    public SoftkeyFrameNode(Reference softkeyFrameReference, boolean isSearchNode) {
        super(softkeyFrameReference, isSearchNode);
    }

    public DmSoftkeyFrame getDmSoftkeyFrame() {
        return (DmSoftkeyFrame) getDmObject();
    }

    public Node getChildNode(int index) {
        return getChildren().getNodeAt(index);
    }

    @Override
    public Action[] getActions(boolean context) {
        // This list is returned only for search nodes and is never filled, so search nodes show no
        // actions at all.
        ArrayList<Action> actionList = new ArrayList<>();
        if (!isSearchNode) {
            Action[] actions = super.getActions(context);
            // The array is two entries longer so the two frame actions come first and the
            // inherited ones shift by two; for example, three inherited actions give five entries,
            // with the inherited ones at indices 2 to 4.
            Action[] newActions = new Action[actions.length + 2];
            newActions[0] = new CreateSoftkeyLevelAction();
            newActions[1] = new SoftkeyLevelAction();
            System.arraycopy(actions, 0, newActions, 2, actions.length);
            return newActions;
        }
        return actionList.toArray(new Action[actionList.size()]);
    }

    private class CreateSoftkeyLevelAction extends AbstractAction {

        CreateSoftkeyLevelAction() {
            putValue(Action.NAME, "Create Softkey Level");
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            DmSoftkeyFrame softkeyFrame = getDmSoftkeyFrame();
            // The number is read once and then used for the edit, the new level, the level switch
            // and the "Current Level" property, so all of them refer to the same level.
            int levelNumber = softkeyFrame.getNumberOfNextSoftkeyLevel();
            AddRemoveEdit edit = new AddRemoveEdit(getDmSoftkeyFrame(), null, levelNumber, AddRemoveEdit.Type.Add);
            // The edit is registered with the undo manager before the level exists; the new level
            // is attached to it afterwards through edit.add.
            UndoRedoManager.getDefault().addEdit(edit);
            DmSoftkeyLevel newLevel = softkeyFrame.createNewSoftkeyKLevel(levelNumber, true);
            edit.add(newLevel);
            softkeyFrame.addObject(newLevel);
            softkeyFrame.changeSoftKeyLevel(levelNumber);
            // Besides switching the frame to the new level, the same number is written to the
            // "Current Level" property.
            softkeyFrame.setPropertyValueWrapper("Current Level", levelNumber);
            ((DmPage) softkeyFrame.getParent().getParent()).switchStateOfSoftkey();
            updateNode();
        }

        @Override
        public boolean isEnabled() {
            boolean enable = false;
            DmSoftkeyFrame softkeyFrame = getDmSoftkeyFrame();
            ArrayList<DmSoftkeyLevel> skLevels = softkeyFrame.getAllDmSoftkeyLevels();
            int noOfLevels = skLevels.size();
            // The action is enabled only while the level count is below the frame's maximum; with
            // a maximum of 4, three levels enable it and four disable it.
            if (noOfLevels < softkeyFrame.getMaxSKLevelNo()) {
                enable = true;
            }
            return enable;
        }
    }

    /**
     * Supplies a "Softkey Level" submenu with one check box per existing level; clicking one makes
     * that level current.
     */
    private class SoftkeyLevelAction extends AbstractAction implements Presenter.Popup {

        SoftkeyLevelAction() {
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            DmSoftkeyFrame softkeyFrame = (DmSoftkeyFrame) getDmObject();
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) actionEvent.getSource();
            // The level's own number, stored on the item when the menu was built, is passed as the
            // level.
            int level = (Integer) item.getClientProperty("softkeyLevelNumber");
            softkeyFrame.changeSoftKeyLevel(level);
        }

        @Override
        public JMenuItem getPopupPresenter() {
            JMenu levelMenu = new JMenu();
            levelMenu.setText("Softkey Level");
            int currentSoftkeyLevelNumber;

            DmSoftkeyFrame softkeyFrame = getDmSoftkeyFrame();
            ArrayList<DmSoftkeyLevel> skLevels = softkeyFrame.getAllDmSoftkeyLevels();
            int currentLevelNumber = softkeyFrame.getCurrentLevel();
            // With no levels, the submenu is shown disabled and has no items.
            if (skLevels.isEmpty()) {
                levelMenu.setEnabled(false);
            } else {
                int skLevelSize = skLevels.size();
                for (int levelIndex = 0; levelIndex < skLevelSize; levelIndex++) {
                    JCheckBoxMenuItem item = createCBItem(levelIndex);
                    // The label uses the list index while the client property stores the level's
                    // own number, so "Level 0" selects whatever number the first listed level
                    // carries.
                    currentSoftkeyLevelNumber = skLevels.get(levelIndex).getSoftkeyLevelNumber();
                    item.putClientProperty("softkeyLevelNumber", currentSoftkeyLevelNumber);
                    // Only the item whose level number equals the frame's current level starts
                    // checked.
                    if (currentSoftkeyLevelNumber == currentLevelNumber) {
                        item.setSelected(true);
                    }
                    levelMenu.add(item);
                }
            }
            return levelMenu;
        }

        /**
         * Items get no name, so the level can be recovered only from the "softkeyLevelNumber"
         * client property.
         */
        private JCheckBoxMenuItem createCBItem(int levelIndex) {
            JCheckBoxMenuItem itemTmp = new JCheckBoxMenuItem();
            itemTmp.setText("Level " + levelIndex);
            itemTmp.addActionListener(this);
            itemTmp.setEnabled(true);
            return itemTmp;
        }
    }

    @Override
    public PasteType getDropType(Transferable transferable, int action, int index) {

        boolean existingObjectFlavor = transferable.isDataFlavorSupported(FlavorConstants.EXISTING_OBJECT_FLAVOR);
        boolean variableFlavor = transferable.isDataFlavorSupported(FlavorConstants.VARIABLE_FLAVOR);

        if (existingObjectFlavor) {
            try {
                Object transferData = transferable.getTransferData(FlavorConstants.EXISTING_OBJECT_FLAVOR);
                // Only softkey frame nodes count among existing objects; any other dragged object
                // is refused.
                if (!(transferData instanceof SoftkeyFrameNode)) {
                    return null;
                }
                SoftkeyFrameNode skNode = (SoftkeyFrameNode) transferData;

                if (dmProjekt == null || dmProjekt.getDmOpusPanelTemplate() == null || skNode == null) {
                    return null;
                }

                // Both projects' panel templates must report an equal device type, otherwise the
                // drop is refused.
                if (!dmProjekt.getDmOpusPanelTemplate().getDeviceType().equals(skNode.dmProjekt.getDmOpusPanelTemplate().getDeviceType())) {
                    return null;
                }
                //Ignoring the PasteType.MOVE action from this node and same DmSoftkeyFrame is not allowed.
                if ((action == DnDConstants.ACTION_COPY) && (skNode.getDmObject().getID() != getDmObject().getID()) && (((DmSoftkeyFrame) skNode.getDmObject()).getSKFrameNumber() == ((DmSoftkeyFrame) getDmObject()).getSKFrameNumber())) {
                    // A copy may come from another project, but the source must be a different
                    // frame (different ID) with the same frame number as this one.
                    return new SKFrameCopyPasteType(this, skNode, "Copy", AbstractPasteType.PasteType.COPY);
                } else if ((dmProjekt == skNode.dmProjekt) && (action == DnDConstants.ACTION_REFERENCE)
                        && (skNode.getDmObject().getID() != getDmObject().getID())
                        && (((DmSoftkeyFrame) skNode.getDmObject()).getSKFrameNumber() == ((DmSoftkeyFrame) getDmObject()).getSKFrameNumber())) {
                    // A reference copy also needs both nodes to share the same project instance;
                    // any other action, such as a move, falls through to null.
                    return new SKFrameCopyPasteType(this, skNode, "Copy As Reference", AbstractPasteType.PasteType.REFERENCE_COPY);
                }
                return null;
            } catch (UnsupportedFlavorException e) {
                return null;
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
                return null;
            }
        } else if (variableFlavor) {
            try {
                Object transferredObject = transferable.getTransferData(FlavorConstants.VARIABLE_FLAVOR);

                // The variable flavor must carry a Lookup; the Variable found in it and this
                // node's reference are handed to the paste type.
                if (transferredObject == null || !(transferredObject instanceof Lookup)) {
                    return null;
                }
                Lookup varLookup = (Lookup) transferredObject;
                return new VariablePasteType(transferable, getReference(), varLookup.lookup(Variable.class), this);
            } catch (UnsupportedFlavorException e) {
                return null;
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
                return null;
            }
        }
        return null;
    }

    /**
     * When pasted, hands the dragged frame to the parent datamask's rearrangeFrameReference, so
     * this node's parent must be a DatamaskNode whose lookup holds a DmDatamask.
     */
    class ReferenceSoftkeyFrameNodePasteType extends PasteType {

        private final Transferable transferable;
        private final int index;
        private final DataFlavor flavor;

        ReferenceSoftkeyFrameNodePasteType(Transferable transferable, int index, DataFlavor flavor) {
            this.transferable = transferable;
            this.index = index;
            this.flavor = flavor;
        }

        @Override
        public Transferable paste() throws IOException {
            try {

                // Data that is not a softkey frame node is returned unchanged without rearranging
                // anything.
                if (!(transferable.getTransferData(flavor) instanceof SoftkeyFrameNode)) {
                    return transferable;
                }
                SoftkeyFrameNode skFrameNodeToPasteAsCopy = (SoftkeyFrameNode) transferable.getTransferData(flavor);
                DmSoftkeyFrame dmSKFrame = (DmSoftkeyFrame) skFrameNodeToPasteAsCopy.getDmObject();
                DatamaskNode datamaskNode = (DatamaskNode) getParentNode();
                DmDatamask datamask = datamaskNode.getLookup().lookup(DmDatamask.class);
                datamask.rearrangeFrameReference(dmSKFrame);

                return transferable;
            } catch (UnsupportedFlavorException e) {
                return null;
            }
        }

        @Override
        public String getName() {
            // The display name is the "PASTE_AS_REF" text from the resource bundle of
            // DorvavikPageTopComponent.
            return NbBundle.getMessage(DorvavikPageTopComponent.class, "PASTE_AS_REF");
        }
    }
}
