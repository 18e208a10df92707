/*
 * Connects a mapping table view to its model. It takes mouse, key, tool panel and drop events,
 * edits working copies of the variable mappings, and writes them back to the model. A press loads
 * a copy of the selected mappings and the list of the others. Each drag step shifts the copies by
 * a bit offset, checks bounds and overlaps, may move overlapped mappings out of the way, and
 * redraws. The release then commits, discards or deletes the copies, while Ctrl with the wheel and
 * the tool panel move the selection past its neighbour. init must run before any other method,
 * because it creates the model, the table and the lists every handler uses.
 */
package org.dorvavik.mappingvcm.controller;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractVariableMapping;
import org.dorvavik.core.communication.mappingobjects.ConfigureMappingsDlg;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.mappingvcm.VCMComponentPropertyUpdater;
import org.dorvavik.mappingvcm.data.ToolPanelListener;
import org.dorvavik.mappingvcm.data.VCMMouseEventHandler;
import org.dorvavik.mappingvcm.data.VCMMouseEventListener;
import org.dorvavik.mappingvcm.data.VCMSelectionHandler;
import org.dorvavik.mappingvcm.data.VCMSelectionListener;
import org.dorvavik.mappingvcm.data.VCMTableModel;
import org.dorvavik.mappingvcm.data.VCMTableUpdater;
import org.dorvavik.mappingvcm.data.transfer.VCMTransferListener;
import org.dorvavik.mappingvcm.gui.VCMCellData;
import org.dorvavik.mappingvcm.gui.VCMTable;
import org.dorvavik.mappingvcm.support.gui.VCMCellLabel;
import org.dorvavik.mappingvcm.support.gui.VCMMultiCellRenderer;
import org.dorvavik.mappingvcm.utilities.HelpList;
import org.dorvavik.mappingvcm.utilities.SortVariableMappingAscending;
import org.dorvavik.mappingvcm.utilities.SortVariableMappingDescending;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The VCM controller. Handles the event/command flow between the VCM model and the VCM graphic.
 */
public class VCMController implements VCMMouseEventListener, VCMTransferListener, VCMSelectionHandler, ToolPanelListener,
        VCMTableUpdater {
    /**
     * Created on the first redraw and reused afterwards.
     */
    private VCMMultiCellRenderer vcmCellRenderer;

    private VCMTable vcmTable;

    private VCMTableModel vcmTableModel;

    /**
     * Working copy of the selected mappings; drag steps, wheel swaps and deletions edit it, and
     * only a commit writes it back to the model.
     */
    private ArrayList<AbstractVariableMapping> dragAndDropVarMapping;

    /**
     * The mappings that are not selected; they are used for the overlap tests and are drawn before
     * the selection.
     */
    private ArrayList<AbstractVariableMapping> variableMappingsWithoutSelected;

    /**
     * Mouse cell of the last accepted move step; moveMappings compares its bit position with the
     * destination's to find the direction of a move.
     */
    private Point startPositionOfMouseMovement;

    /**
     * First bit of the selected group at the last accepted step (the field below holds the last
     * bit); the swept-span test and switchVariableMappings treat this pair as the old position.
     */
    private int startBitOfSelectedVariables;

    private int endBitOfSelectedVariable;

    /**
     * Set once a drag moves the selection; RELEASED acts only when it is set.
     */
    private boolean movingVarMapping = false;

    /**
     * Set when the drag leaves the table; a release then deletes the selection.
     */
    private boolean removeVarMapping = false;

    /**
     * Set when the last step was out of range or overlapped without a switch; a release then
     * discards the move.
     */
    private boolean invalidVarMappingPos = false;

    /**
     * Set after a Ctrl+wheel swap; the Ctrl release commits the swap and clears the flag.
     */
    private boolean mouseWheelSwitchAction = false;

    private ArrayList<VCMSelectionListener> selectionListener;

    private VCMSelectionListener.VCMSelectionState selectionState;

    /**
     * Only one listener is kept.
     */
    private VCMUpdateMappingObjectListener updateMappingObjectListener;

    /** The mouse cursor position */
    private MousePosition mousePosition;

    /**
     * True while Ctrl is held; wheel swaps require it.
     */
    private boolean specialFunctionKeyPressed;

    private VCMComponentPropertyUpdater componentUpdater;

    /**
     * The mapping object whose change listeners are attached, kept so setMappingObject can detach
     * them.
     */
    private AbstractMappingObject currentMapping;

    private PropertyChangeListener mappingPropertyChangeListener;

    private NodeNotifyListener mappingNodeNotifyListener;

    /**
     * Init the View(VCMTable) and the Model(VCMTableModel)
     * 
     * @param componentUpdater
     */
    public void init(final VCMComponentPropertyUpdater componentUpdater) {
        // The model gets this controller as its VCMTableUpdater and the table is built on that
        // model; the controller then registers for the table's mouse and drop events.
        this.vcmTableModel = new VCMTableModel(this);
        this.vcmTable = new VCMTable(this.vcmTableModel);
        this.vcmTable.addMouseEventListener(this);
        this.vcmTable.addTransferListener(this);

        // Both working lists start empty, so the handlers and updateTable can iterate them before
        // any mapping object is set.
        this.dragAndDropVarMapping = new ArrayList<AbstractVariableMapping>();
        this.variableMappingsWithoutSelected = new ArrayList<AbstractVariableMapping>();
        this.movingVarMapping = false;
        this.removeVarMapping = false;
        this.invalidVarMappingPos = false;
        this.mousePosition = MousePosition.MOUSE_POSITION_UNDEFINED;
        this.componentUpdater = componentUpdater;
        this.specialFunctionKeyPressed = false;
        this.mouseWheelSwitchAction = false;
        this.selectionListener = new ArrayList<VCMSelectionListener>();
        this.selectionState = VCMSelectionListener.VCMSelectionState.UNKNOWN_SELECTION_STATE;
        this.currentMapping = null;

        // The listeners are built only once, even if init runs again, so setMappingObject always
        // deals with the same instances it attached earlier.
        if (this.mappingPropertyChangeListener == null) {
            this.mappingPropertyChangeListener = new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Any property change of the shown mapping object reloads it into the model
                    // without recomputing colours, then rebuilds the working lists and redraws;
                    // pending edits in the working copies are replaced.
                    VCMController.this.vcmTableModel.setMappingObject(VCMController.this.currentMapping, false);
                    VCMController.this.updateTableFromVCMModel();
                }
            };
        }

        if(mappingNodeNotifyListener == null){
        	mappingNodeNotifyListener = new NodeNotifyListener(){

				// A change in the mapping object's children reloads it the same way a property
				// change does.
				public void childrenChanged() {
					vcmTableModel.setMappingObject(currentMapping, false);
                    updateTableFromVCMModel();
				}

				public void refreshDisplayName() {
				}

				// Property refreshes only redraw from the current working lists, without reloading
				// them from the model.
				public void refreshProperties() {
					updateTable(false);
				}
        	};
        }
    }

    /**
     * Clears all drag state, reloads the working lists from the model, enables the table only when
     * the model holds a mapping object, and redraws.
     */
    public void reInit() {
        this.movingVarMapping = false;
        this.removeVarMapping = false;
        this.invalidVarMappingPos = false;
        this.mousePosition = MousePosition.MOUSE_POSITION_UNDEFINED;
        updateVariableMappingLists();
        this.specialFunctionKeyPressed = false;
        this.mouseWheelSwitchAction = false;

        if (this.vcmTableModel.getMappingObject() == null) {
            this.vcmTable.setEnabled(false);
        } else {
            this.vcmTable.setEnabled(true);
        }
        updateTable(false);
    }

    /**
     * The model is loaded first, then the listeners are detached from the previous object and
     * attached to the new one; a null object gets no listeners, and reInit then disables the table
     * if the model holds no mapping object.
     */
    public void setMappingObject(AbstractMappingObject newMappingObject, boolean calcColorsNew) {
        this.vcmTable.getModel().setMappingObject(newMappingObject, calcColorsNew);

        if (this.currentMapping != null) {
        	this.currentMapping.removeNodeNotifyListener(mappingNodeNotifyListener);
            this.currentMapping.removeDmPropertyChangeListener(this.mappingPropertyChangeListener);
        }
        if (newMappingObject != null) {
            newMappingObject.addPropertyChangeListener(this.mappingPropertyChangeListener);
            newMappingObject.addNodeNotifyListener(this.mappingNodeNotifyListener);
        }

        this.currentMapping = newMappingObject;

        // Column widths are set before reInit redraws the new object's cells.
        this.getTable().setColumnsWidth();
        reInit();
    }

    /**
     * Get the VCM table
     * 
     * @return VCMTable
     */
    public VCMTable getTable() {
        return this.vcmTable;
    }

    /**
     * Holds a single listener; a second call replaces the first instead of adding to it.
     */
    public void addUpdateMappingObjectListener(VCMUpdateMappingObjectListener updateMappingObjectListener) {
        this.updateMappingObjectListener = updateMappingObjectListener;
    }

    /**
     * Called after each add or remove so the listener learns that the mapping object changed.
     */
    public void updateMappingObjectListener() {
        if (this.updateMappingObjectListener != null) {
            this.updateMappingObjectListener.vcmMappingObjectUpdated();
        }
    }

    /**
     * Returns false only for a null list; an empty list returns true with nothing changed.
     */
    private boolean setErrorForVariableMappings(ArrayList<AbstractVariableMapping> varMappings, boolean setErrorColor) {
        if (varMappings == null) {
            return false;
        }

        for (AbstractVariableMapping varMapping : varMappings) {
            if (setErrorColor) {
                varMapping.setHasError(true);
            } else {
                varMapping.setHasError(false);
            }
        }
        return true;
    }

    /**
     * Returns the other mappings that overlap the moved group's span, from its lowest start bit to
     * its highest end bit with the MSB included. Example: copies at bits 9 to 16 collide with any
     * other mapping that has a bit in 9 to 16.
     */
    private ArrayList<AbstractVariableMapping> collisionDetection(ArrayList<AbstractVariableMapping> movedVarMappings) {

        ArrayList<AbstractVariableMapping> collisionMappings = new ArrayList<AbstractVariableMapping>();
        Integer[] movedVarIDs = new Integer[movedVarMappings.size()];

        for (int index = 0; index < movedVarMappings.size(); index++) {
            movedVarIDs[index] = movedVarMappings.get(index).getID();
        }

        int firstBit = 0;
        int lastBit = 0;

        // with including the MSB
        firstBit = HelpList.getStartBit(movedVarMappings);
        lastBit = HelpList.getEndBit(movedVarMappings);

        collisionMappings.addAll(HelpList.getCollideMappings(firstBit, lastBit, this.variableMappingsWithoutSelected));

        return collisionMappings;
    }

    /**
     * Tests the whole span swept since the last accepted step instead of only the new span:
     * downwards from the old start bit to the new end bit, upwards from the old end bit to the new
     * start bit. Example: a group at 9 to 16 moved down to 17 to 24 is tested over 9 to 24.
     */
    private ArrayList<AbstractVariableMapping> collisionDetection(ArrayList<AbstractVariableMapping> movedVarMappings,
            boolean movedDown) {
        ArrayList<AbstractVariableMapping> collisionMappings = new ArrayList<AbstractVariableMapping>();
        Integer[] movedVarIDs = new Integer[movedVarMappings.size()];

        for (int index = 0; index < movedVarMappings.size(); index++) {
            movedVarIDs[index] = movedVarMappings.get(index).getID();
        }

        int firstBit = 0;
        int lastBit = 0;

        if (movedDown) {
            firstBit = this.startBitOfSelectedVariables;
            lastBit = HelpList.getEndBit(movedVarMappings);
        }
        else {
            firstBit = this.endBitOfSelectedVariable;
            lastBit = HelpList.getStartBit(movedVarMappings);
        }
        collisionMappings.addAll(HelpList.getCollideMappings(firstBit, lastBit, this.variableMappingsWithoutSelected));

        return collisionMappings;
    }

    /**
     * Classifies a drag step by whether its source and destination cells lie inside the table,
     * where a cell counts as inside when x > 0 and y >= 0. It sets mousePosition, the remove flag
     * and the copies' error flags to match. Nothing happens while no mapping is being dragged.
     */
    private void checkMousePosition(Point sourceLocation, Point destinationLocation) {
        boolean setErrorColor = false;

        if ((this.dragAndDropVarMapping != null) && !this.dragAndDropVarMapping.isEmpty()) {
            // Move out of the Table
            if (((sourceLocation.x > 0) && (sourceLocation.y >= 0))
                    && ((destinationLocation.x <= 0) || (destinationLocation.y < 0))) {
                this.removeVarMapping = true;
                this.mousePosition = MousePosition.MOUSE_LEFT_TABLE;
                setErrorColor = true;

                setErrorForVariableMappings(this.dragAndDropVarMapping, setErrorColor);
            }
            // Move into the Table
            else if ((((sourceLocation.x <= 0) || (sourceLocation.y < 0))
                    && ((destinationLocation.x > 0) && (destinationLocation.y >= 0)))) {
                this.removeVarMapping = false;

                setErrorForVariableMappings(this.dragAndDropVarMapping, false);
                this.dragAndDropVarMapping = this.vcmTableModel.getCopyOfSelectedVariableMapping();

                sourceLocation.x = this.vcmTable.getFirstPressedLocation().x;
                sourceLocation.y = this.vcmTable.getFirstPressedLocation().y;
                this.mousePosition = MousePosition.MOUSE_ENTERED_TABLE;
            }
            // Mouse Moved in the Table
            else if (((sourceLocation.x > 0) && (sourceLocation.y >= 0))
                    || ((destinationLocation.x > 0) && (destinationLocation.y >= 0))) {
                setErrorForVariableMappings(this.dragAndDropVarMapping, setErrorColor);
                this.mousePosition = MousePosition.MOUSE_MOVED_IN_TABLE;
            }
            // Mouse keeps out of the Table
            else {
                setErrorColor = true;
                this.mousePosition = MousePosition.MOUSE_KEEPS_OUT_OF_TABLE;
                setErrorForVariableMappings(this.dragAndDropVarMapping, setErrorColor);
            }
        }
    }

    /**
     * Converts a cell offset into a bit offset at 8 bits per row; Big_Endian counts bits against
     * the column direction, so the column part is negated. Example: from column 3, row 2 to column
     * 5, row 4 gives 2*8+2 = 18 bits, or 16-2 = 14 for Big_Endian.
     */
    private int calculateMoveBits(Point sourceLocation, Point destinationLocation) {
        int movedBits = 0;

        int columnDiff = (int) (destinationLocation.getX() - sourceLocation.getX());
        int rowDiff = (int) (destinationLocation.getY() - sourceLocation.getY());

        if (this.vcmTableModel.getMappingType() == AbstractMappingObject.MappingType.Big_Endian) {
            columnDiff *= -1;
        }
        movedBits = (rowDiff * 8) + columnDiff;
        return movedBits;
    }

    /**
     * Applies one drag step to clones of the given mappings, clamped to the protocol length, then
     * checks for overlaps. With no overlap, or when the overlapped mappings can be switched away,
     * the clones become the new working copy and the destination becomes the new start cell.
     * Otherwise the clones are flagged and invalidVarMappingPos is set, so a release discards the
     * move.
     */
    private void moveMappings(ArrayList<AbstractVariableMapping> mappingsToMove, Point source, Point destination) {

        Point sourceLocation = new Point(source.x, source.y);

        Point destinationLocation = new Point(destination.x, destination.y);

        boolean movedIntoTheTable = false;

        if (this.mousePosition == MousePosition.MOUSE_ENTERED_TABLE) {
            movedIntoTheTable = true;
        }

        int movedBits = calculateMoveBits(sourceLocation, destinationLocation);

        boolean markVarMapGroupAsInvalid = false;

        // The work happens on clones, so a rejected step leaves the previous dragAndDropVarMapping
        // untouched.
        ArrayList<AbstractVariableMapping> clonedMappingsToMove = HelpList
                .cloneVariableMappingsList(mappingsToMove);

        // The order depends on the move direction. A clamp below carries over to the later
        // mappings, so this order decides which mapping sets the limit for the whole group.
        if (movedBits > 0) {
            Collections.sort(clonedMappingsToMove, new SortVariableMappingDescending());
        } else {
            Collections.sort(clonedMappingsToMove, new SortVariableMappingAscending());
        }

        if (!clonedMappingsToMove.isEmpty()) {

            int newLSBPosition;
            int newMSBPositioin;
            boolean isNewPositionValid = true;

            int reallyMovedBits;

            for (AbstractVariableMapping copyVarMapToMove : clonedMappingsToMove) {
                copyVarMapToMove.setLoading(true);
                // A mapping that would pass bit 1 or the protocol length cuts movedBits for itself
                // and for every later mapping, so the group keeps its layout. Example: lsb 3 with
                // movedBits -5 would land at -2, so movedBits becomes 1-3 = -2 and the lsb lands
                // at 1.
                newLSBPosition = copyVarMapToMove.getLsb() + movedBits;
                newMSBPositioin = copyVarMapToMove.getMsb() + movedBits;

                if (newLSBPosition < 1) {
                    movedBits = 1 - copyVarMapToMove.getLsb();
                } else if (newMSBPositioin > this.vcmTableModel.getProtocolRules().getLength(false)) {
                    movedBits = this.vcmTableModel.getProtocolRules().getLength(false) - copyVarMapToMove.getMsb();
                }

                // movePos reports the bits it actually moved, and that value replaces movedBits
                // for the rest of the group.
                reallyMovedBits = copyVarMapToMove.movePos(movedBits);

                if (movedBits != reallyMovedBits) {
                    movedBits = reallyMovedBits;
                }

                if (!isNewPositionValid) {
                    if (movedIntoTheTable) {
                        movedBits = (copyVarMapToMove.getLsb() * -1) + 1;
                        isNewPositionValid = copyVarMapToMove.setLsb(copyVarMapToMove.getLsb() + movedBits);
                        movedIntoTheTable = false;
                    } else {
                        System.out
                                .println("VCMController::MoveMessage() => Error => Could not set new position("
                                        + newLSBPosition + ") to " + copyVarMapToMove.getVariableName());
                        break;
                    }
                }

                // A clone still out of range after the clamp is flagged, and a single flagged
                // clone marks the whole group invalid.
                if ((copyVarMapToMove.getMsb() > this.vcmTableModel.getProtocolRules().getLength(false))
                        || (copyVarMapToMove.getLsb() < 1)) {
                    copyVarMapToMove.setHasError(true);
                    markVarMapGroupAsInvalid = true;
                } else {
                    copyVarMapToMove.setHasError(false);
                }
                copyVarMapToMove.setLoading(false);
            }
            // Dragging outside the table, or any out-of-range clone, flags the whole group and
            // marks the position invalid.
            if (this.removeVarMapping || markVarMapGroupAsInvalid) {
                for (AbstractVariableMapping varMapping : clonedMappingsToMove) {
                    varMapping.setHasError(true);
                }
                this.invalidVarMappingPos = true;
            } else {
                this.invalidVarMappingPos = false;
            }
        }

        // This first test looks only at the new span; the swept-span test and a switch are tried
        // only if it finds an overlap.
        ArrayList<AbstractVariableMapping> collisionMappings = collisionDetection(clonedMappingsToMove);

        if (!collisionMappings.isEmpty()) {

            // An invalid group, or one about to be removed, is not switched; the clones are then
            // dropped and the last accepted copies stay in dragAndDropVarMapping.
            if (!(this.invalidVarMappingPos || this.removeVarMapping)) {
                boolean moveDirectionDown = false;

                // The direction comes from the bit positions of the last accepted mouse cell and
                // the destination cell, not from the sign of movedBits.
                if (AbstractMappingObject.getBitPos(this.startPositionOfMouseMovement.y,
                        this.startPositionOfMouseMovement.x, this.vcmTableModel.getMappingObject().getMappingType()) < AbstractMappingObject
                        .getBitPos(destination.y, destination.x, this.vcmTableModel.getMappingObject()
                                .getMappingType())) {
                    moveDirectionDown = true;
                }

                collisionMappings = collisionDetection(clonedMappingsToMove, moveDirectionDown);

                if (!collisionMappings.isEmpty()) {
                    this.invalidVarMappingPos = true;
                    boolean switchOK = switchVariableMappings(collisionMappings, clonedMappingsToMove,
                            this.dragAndDropVarMapping, movedBits, moveDirectionDown);

                    // On success the destination becomes the start cell for the next direction
                    // test. On failure the start cell stays at the last accepted place.
                    if (switchOK) {
                        setErrorForVariableMappings(clonedMappingsToMove, false);
                        this.invalidVarMappingPos = false;
                        this.startPositionOfMouseMovement.x = destination.x;
                        this.startPositionOfMouseMovement.y = destination.y;
                    } else {
                        setErrorForVariableMappings(clonedMappingsToMove, true);
                        this.invalidVarMappingPos = true;
                    }
                    // In both outcomes the clones replace the working copy in ascending order, so
                    // a failed switch is shown in error colour at the new place.
                    Collections.sort(clonedMappingsToMove, new SortVariableMappingAscending());
                    this.dragAndDropVarMapping = clonedMappingsToMove;
                } else {
                    // The swept span has no overlap, so the step is accepted the same way as one
                    // without any overlap.
                    this.startBitOfSelectedVariables = HelpList.getStartBit(clonedMappingsToMove);
                    this.endBitOfSelectedVariable = HelpList.getEndBit(clonedMappingsToMove);

                    Collections.sort(clonedMappingsToMove, new SortVariableMappingAscending());
                    this.dragAndDropVarMapping = clonedMappingsToMove;

                    setErrorForVariableMappings(clonedMappingsToMove, false);

                    this.invalidVarMappingPos = false;

                    this.startPositionOfMouseMovement.x = destination.x;
                    this.startPositionOfMouseMovement.y = destination.y;
                }
            }
        } else {

            // No overlap: the clones' span becomes the selected span and the clones become the
            // working copy in ascending order. Their errors are cleared and the destination
            // becomes the start cell.
            this.startBitOfSelectedVariables = HelpList.getStartBit(clonedMappingsToMove);
            this.endBitOfSelectedVariable = HelpList.getEndBit(clonedMappingsToMove);

            Collections.sort(clonedMappingsToMove, new SortVariableMappingAscending());
            this.dragAndDropVarMapping = clonedMappingsToMove;
            setErrorForVariableMappings(clonedMappingsToMove, false);

            this.invalidVarMappingPos = false;

            this.startPositionOfMouseMovement.x = destination.x;
            this.startPositionOfMouseMovement.y = destination.y;
        }
        updateTable(false);
    }

    /**
     * Shifts every overlapped mapping past the dragged group by the group's width, so they take
     * the bits the group left. It succeeds only if every overlapped mapping lies in the swept
     * span. Example: a group at 9 to 16 moved down by 8 shifts each overlapped mapping by -8, so
     * one at 17 to 24 goes to 9 to 16.
     */
    private boolean switchVariableMappings(ArrayList<AbstractVariableMapping> collisionList,
            ArrayList<AbstractVariableMapping> newSelectedList,
            ArrayList<AbstractVariableMapping> oldSelectedList, int movedBits, boolean moveMappingsDown) {

        boolean switchOK = true;
        int startBitOfNewSelectedList = HelpList.getStartBit(newSelectedList);
        int endBitNewSelectedList = HelpList.getEndBit(newSelectedList);

        // This is one less than the number of bits spanned, so a shift of plus or minus (lenght +
        // 1) equals the group's width: 16 - 9 = 7, and 7 + 1 = 8.
        int lenghtOfSelectedVarMappings = this.endBitOfSelectedVariable - this.startBitOfSelectedVariables;

        // for loops needed for correct switching

        // Moving Down
        if (movedBits > 0) {
            // A positive movedBits is treated as moving down; the direction flag from the bit
            // comparison can still override the sign and the range.
            int firstBit = this.startBitOfSelectedVariables;
            int lastBit = HelpList.getEndBit(newSelectedList);
            int moveBits = (-lenghtOfSelectedVarMappings) - 1;

            if (!moveMappingsDown) {
                moveBits = lenghtOfSelectedVarMappings + 1;
                firstBit = this.endBitOfSelectedVariable;
                lastBit = HelpList.getStartBit(newSelectedList);

            }
            ArrayList<AbstractVariableMapping> collisionListWhichCanBeMoved = HelpList.getMappingsBetween(
                    firstBit, lastBit, collisionList);

            // If any overlapped mapping lies outside the swept span, nothing is moved and the
            // switch fails.
            if (collisionListWhichCanBeMoved.size() == collisionList.size()) {
                for (AbstractVariableMapping collisionMap : collisionListWhichCanBeMoved) {
                    collisionMap.setLoading(true);
                    collisionMap.moveStartPos(moveBits);
                    // The selected span becomes the group's new span, so later steps and the
                    // swept-span test start from here.
                    this.startBitOfSelectedVariables = startBitOfNewSelectedList;
                    this.endBitOfSelectedVariable = endBitNewSelectedList;
                    collisionMap.setLoading(false);
                }
                switchOK = true;
            } else {
                switchOK = false;
            }
        } else {
            // Move Up
            int firstBit = this.endBitOfSelectedVariable;
            int lastBit = HelpList.getStartBit(newSelectedList);
            int moveBits = lenghtOfSelectedVarMappings + 1;

            if (moveMappingsDown) {
                moveBits = moveBits = (-lenghtOfSelectedVarMappings) - 1;
                firstBit = this.endBitOfSelectedVariable;
                lastBit = HelpList.getStartBit(newSelectedList);
            }
            ArrayList<AbstractVariableMapping> collisionListWhichCanBeMoved = HelpList.getMappingsBetween(
                    firstBit, lastBit, collisionList);

            if (collisionListWhichCanBeMoved.size() == collisionList.size()) {
                for (AbstractVariableMapping collisionMap : collisionListWhichCanBeMoved) {
                    collisionMap.setLoading(true);
                    collisionMap.moveStartPos(moveBits);
                    this.startBitOfSelectedVariables = startBitOfNewSelectedList;
                    this.endBitOfSelectedVariable = endBitNewSelectedList;
                    collisionMap.setLoading(false);
                }
                switchOK = true;
            } else {
                switchOK = false;
            }
        }
        return switchOK;
    }

    /**
     * Reloads the working lists and the selection state from the model, then redraws; the property
     * and node listeners also go through here.
     */
    @Override
    public void updateTableFromVCMModel() {
        updateVariableMappingLists();
        updateTable(false);
    }

    /**
     * Refreshes the working copy of the selection and tells the selection listeners, then loads
     * the other mappings and recomputes the selected span. Any change to the working copies that
     * has not been committed is replaced by what the model holds.
     */
    private void updateVariableMappingLists(){
        this.dragAndDropVarMapping = this.vcmTableModel.getCopyOfSelectedVariableMapping();
        notifiySelectionListener();

        this.variableMappingsWithoutSelected = this.vcmTableModel.getVarMappingListWithoutSelected();

        this.startBitOfSelectedVariables = HelpList.getStartBit(this.dragAndDropVarMapping);

        this.endBitOfSelectedVariable = HelpList.getEndBit(this.dragAndDropVarMapping);
    }

    /**
     * Redraws from the working lists rather than from the model, so a drag that has not been
     * committed shows at its current place. The selected copies are added last, so where they
     * share an integer key with a non-selected cell they replace it.
     */
    public void updateTable(boolean animation) {
        // Create Cell Map
        HashMap<Integer, VCMCellData> cells = new HashMap<Integer, VCMCellData>();

        // Add VCM cells
        for (AbstractVariableMapping varMapping : this.variableMappingsWithoutSelected) {
            cells.putAll(VCMCellData
                    .createCellsFromMapping(varMapping, this.vcmTableModel.isMappingSelected(varMapping)));
        }

        // Add Selected Data
        for (AbstractVariableMapping selectedVarMapping : this.dragAndDropVarMapping) {
            cells.putAll(VCMCellData.createCellsFromMapping(selectedVarMapping, true));
        }
        updateMultiCellRenderer(cells);
    }

    /**
     * The renderer is set as the table's renderer for VCMCellLabel cells before each repaint.
     */
    private void updateMultiCellRenderer(HashMap<Integer, VCMCellData> cells) {

        if (this.vcmCellRenderer == null) {
            this.vcmCellRenderer = new VCMMultiCellRenderer(cells, this.vcmTableModel.getProtocolRules());
        } else {
            this.vcmCellRenderer.setCells(cells, this.vcmTableModel.getProtocolRules());
        }
        this.vcmCellRenderer.setMappingType(this.vcmTableModel.getMappingType());
        this.vcmTable.setDefaultRenderer(VCMCellLabel.class, this.vcmCellRenderer);
        this.vcmTable.repaint();
    }

    /**
     * Returns the model's selection, not the working copy, or null before init has created the
     * model.
     */
    public ArrayList<AbstractVariableMapping> getSelectedVariableMapping() {
        if (this.vcmTableModel != null) {
            return this.vcmTableModel.getSelectedVariableMapping();
        } else {
            return null;
        }
    }

    /**
     * Handle the occurred mouse event.
     */
    @Override
    public void mouseEventOccured(VCMMouseEventHandler.WEMouseEvent weMouseEvent, VCMMouseEventHandler.WEKey key,
            Point sourceLoaction, Point destinationLocation, MouseEvent event) {
        // PRESSED loads the selection and records the start cell. DRAGGED moves either the mapping
        // length line or the selection. RELEASED commits or drops the drag, and the wheel with
        // Ctrl swaps the selection with a neighbour. MOVED keeps the start cell current, and
        // CLICKED does nothing here.
        switch (weMouseEvent) {
        case CLICKED:
            break;
        case PRESSED:
            // The working copy is loaded at press time, so a drag starts from the model's current
            // selection.
            updateVariableMappingLists();

            // A copy is stored because moveMappings later overwrites the start point's fields.
            this.startPositionOfMouseMovement = new Point(sourceLoaction.x, sourceLoaction.y);
            updateTable(false);
            break;
        case RELEASED:

            // Only a release that ends a selection drag changes anything; a plain click just
            // redraws.
            if (this.movingVarMapping && (this.dragAndDropVarMapping != null)) {

                // A drop outside the table deletes the model's selected mappings. reInitState runs
                // first to reload the working lists that the removal searches.
                if (this.removeVarMapping) {
                    reInitState();
                    boolean removedSuccessfully = removeVariableMapping(
                            this.vcmTableModel.getCopyOfSelectedVariableMapping(), true);

                    if(!removedSuccessfully){
                        System.err.println("VCMController::mouseEventOccured() => removeVarMapping() returned Error");
                    }
                } else if (this.invalidVarMappingPos) {
                    this.invalidVarMappingPos = false;
                    reInitState();
                } else {
                    // A valid drop writes both working lists back to the model, then reloads them.
                    this.vcmTableModel.updateOriginalMappingObject(this.dragAndDropVarMapping,
                            this.variableMappingsWithoutSelected);
                    reInitState();
                }
            }
            updateTable(false);
            break;
        case DRAGGED:
            // The row under the pointer sets the mapping length; only an accepted position updates
            // the selection state, the listeners and the view.
            if (this.vcmTableModel.isMappingLengthLineDragged()) {
                int newLimitLinePos = this.vcmTable.getRawLocationInVCMTable(event.getPoint()).y;
                int oldLimitLinePos = this.vcmTableModel.getMappingLength() / 8;
                boolean newMappingLenghtOK = this.vcmTableModel.setMappingLengthLinePosition(newLimitLinePos);
                if (newMappingLenghtOK) {
                    setSelectionState();
                    notifiySelectionListener();
                    updateTable(false);
                }
            } else {

                // Undo/redo recording is off while the intermediate steps are applied. It is
                // switched back on at the end of every DRAGGED event, the length-line branch
                // included.
                UndoRedoManager.getDefault().setActive(false);
                if ((this.dragAndDropVarMapping != null) && !this.dragAndDropVarMapping.isEmpty()) { // Move Messagess

                    // Set on the first step so the release knows that a drag took place.
                    this.movingVarMapping = true;

                    // checkMousePosition may rewrite sourceLoaction and swap in a fresh working
                    // copy, so it must run before moveMappings reads either of them.
                    checkMousePosition(sourceLoaction, destinationLocation);
                    notifiySelectionListener();
                    switch (this.mousePosition) {
                    case MOUSE_POSITION_UNDEFINED: // NOP

                        break;

                    case MOUSE_ENTERED_TABLE:
                    case MOUSE_MOVED_IN_TABLE:
                        moveMappings(this.dragAndDropVarMapping, sourceLoaction, destinationLocation);

                        notifiySelectionListener();
                        break;
                    // Outside the table nothing moves; the redraw shows the copies in error
                    // colour.
                    case MOUSE_KEEPS_OUT_OF_TABLE:
                        updateTable(false);
                        break;
                    case MOUSE_LEFT_TABLE:
                        updateTable(false);
                        break;

                    default:
                        break;
                    }
                }
            }
            UndoRedoManager.getDefault().setActive(true);

            break;
        case WHEEL_DOWN:
            // A wheel swap needs Ctrl held, no drag in progress and a non-empty selection;
            // mouseWheelSwitchAction then makes the Ctrl release commit the result.
            if (this.specialFunctionKeyPressed && !this.movingVarMapping && (this.dragAndDropVarMapping != null)
                    && !this.dragAndDropVarMapping.isEmpty()) {
                if (switchSelectedVarMappingsWhithNextMapping(true)) {
                    this.mouseWheelSwitchAction = true;
                    updateTable(false);
                }
            }
            break;
        case WHEEL_UP:
            if (this.specialFunctionKeyPressed && !this.movingVarMapping && (this.dragAndDropVarMapping != null)
                    && !this.dragAndDropVarMapping.isEmpty()) {
                if (switchSelectedVarMappingsWhithNextMapping(false)) {
                    this.mouseWheelSwitchAction = true;
                    updateTable(false);
                }
            }
            break;
        case MOVED:
            // Between presses the start cell follows the pointer; the destination point object
            // itself is stored here.
            this.startPositionOfMouseMovement = destinationLocation;
            break;
        default:
            System.err.println("VCMController::mouseEventOccured() \tERROR => Unknown Mouse Event: " + weMouseEvent);
            break;
        }
    }

    /**
     * Moves the selected copies one step past the next non-selected mapping, editing only the
     * working lists; committing is up to the caller. At the protocol end going down, or at bit 1
     * going up, it returns true without a change. With free bits before the neighbour, or with no
     * neighbour, the group shifts by 8 bits for Delimiter and by 1 otherwise; an adjacent
     * neighbour trades places with the group.
     */
    private boolean switchSelectedVarMappingsWhithNextMapping(boolean directionDown) {
        AbstractVariableMapping firstVarMappingAfterSelected;
        AbstractVariableMapping firstVarMappingBehindSelected;
        boolean movingOk = true;
        int gap;
        if (directionDown) {
            if (this.endBitOfSelectedVariable == this.vcmTableModel.getProtocolRules().getLength(false)) {
                return movingOk;
            }
            firstVarMappingAfterSelected = HelpList.getFirstVariableMappingAfterBit(this.endBitOfSelectedVariable,
                    this.variableMappingsWithoutSelected);
            if (firstVarMappingAfterSelected == null) {
                // Going down, a CANopen group is never shifted into free space; the up direction
                // has no such check.
                if (this.vcmTableModel.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                    if (this.vcmTableModel.getMappingType() == AbstractMappingObject.MappingType.Delimiter) {
                        movingOk = moveDragAndDropVariables(8);
                    } else {
                        movingOk = moveDragAndDropVariables(1);
                    }
                }
            } else {
                gap = HelpList.calcGap(firstVarMappingAfterSelected,
                        HelpList.getMappingOfEndBit(this.dragAndDropVarMapping));
                if (gap > 0) {
                    if (this.vcmTableModel.getProtocolType() != IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                        if (this.vcmTableModel.getMappingType() == AbstractMappingObject.MappingType.Delimiter) {
                            movingOk = moveDragAndDropVariables(8);
                        } else {
                            movingOk = moveDragAndDropVariables(1);
                        }
                    }
                } else if (gap == 0) {
                    // Adjacent swap downwards: the neighbour moves to the group's start bit and
                    // the group moves forward by the neighbour's length. Example: group 1 to 8 and
                    // neighbour 9 to 12 of length 4 give neighbour 1 to 4 and group 5 to 12.
                    int moveBitsNoneSelectedVariable = this.startBitOfSelectedVariables
                            - firstVarMappingAfterSelected.getStartBitPos();
                    firstVarMappingAfterSelected.setStartBitPos(firstVarMappingAfterSelected.getStartBitPos()
                            + moveBitsNoneSelectedVariable);

                    int moveSelectedVariables = firstVarMappingAfterSelected.getLength();
                    for (AbstractVariableMapping selectedMapping : this.dragAndDropVarMapping) {
                        selectedMapping.moveStartPos(moveSelectedVariables);
                    }
                    // The span is read from the first and last list elements, so this relies on
                    // the working copy being in bit order.
                    this.startBitOfSelectedVariables = this.dragAndDropVarMapping.get(0).getStartBitPos();
                    this.endBitOfSelectedVariable = this.dragAndDropVarMapping
                            .get(this.dragAndDropVarMapping.size() - 1).getEndBitPos();
                } else {
                    // A negative gap only prints a message; movingOk stays true.
                    System.out
                            .println("VCMController::switchSelectedVarMappingsWhithNextMapping() ERROR => Could not calculate Gap ");
                }
            }
        } else {
            if (this.startBitOfSelectedVariables == 1) {
                return movingOk;
            }
            firstVarMappingBehindSelected = HelpList.getFirstVariableMappingBehindwBit(
                    this.startBitOfSelectedVariables, this.variableMappingsWithoutSelected);
            if (firstVarMappingBehindSelected == null) {
                if (this.vcmTableModel.getMappingType() == AbstractMappingObject.MappingType.Delimiter) {
                    movingOk = moveDragAndDropVariables(-8);
                } else {
                    movingOk = moveDragAndDropVariables(-1);
                }
            } else {
                gap = HelpList.calcGap(firstVarMappingBehindSelected,
                        HelpList.getMappingOfStartBit(this.dragAndDropVarMapping));
                if (gap > 0) {
                    if (this.vcmTableModel.getMappingType() == AbstractMappingObject.MappingType.Delimiter) {
                        movingOk = moveDragAndDropVariables(-8);
                    } else {
                        movingOk = moveDragAndDropVariables(-1);
                    }
                } else if (gap == 0) {
                    // Adjacent swap upwards: the group moves to the neighbour's start and the
                    // neighbour is placed right after the group's new end. Example: neighbour 1 to
                    // 4 and group 5 to 12 give group 1 to 8 and neighbour 9 to 12.
                    int moveSelectedVariables = firstVarMappingBehindSelected.getStartBitPos()
                            - this.startBitOfSelectedVariables;

                    for (AbstractVariableMapping selectedMapping : this.dragAndDropVarMapping) {
                        selectedMapping.moveStartPos(moveSelectedVariables);
                    }
                    // The neighbour's start must be read before setStartBitPos below changes it.
                    this.startBitOfSelectedVariables = firstVarMappingBehindSelected.getStartBitPos();
                    this.endBitOfSelectedVariable = this.dragAndDropVarMapping
                            .get(this.dragAndDropVarMapping.size() - 1).getEndBitPos();
                    int posNoneSelectedVariable = this.endBitOfSelectedVariable + 1;

                    firstVarMappingBehindSelected.setStartBitPos(posNoneSelectedVariable);
                } else {
                    System.out
                            .println("VCMController::switchSelectedVarMappingsWhithNextMapping() ERROR => Could not calculate Gap ");
                }
            }
        }
        return movingOk;
    }

    /**
     * Stops at the first mapping that refuses to move, so earlier copies stay moved; the span is
     * recomputed from the whole list either way.
     */
    private boolean moveDragAndDropVariables(int movedBy) {
        boolean movingOk = true;
        for (AbstractVariableMapping selectedMapping : this.dragAndDropVarMapping) {
            movingOk = selectedMapping.moveStartPos(movedBy);
            if (!movingOk) {
                break;
            }
        }
        this.startBitOfSelectedVariables = HelpList.getStartBit(this.dragAndDropVarMapping);
        this.endBitOfSelectedVariable = HelpList.getEndBit(this.dragAndDropVarMapping);
        return movingOk;
    }

    /**
     * Handle the occurred key event
     * 
     * @param event
     * @param keyModfier
     * @param pressedKey
     */
    @Override
    public void keyEventOccured(ConfigureMappingsDlg.WEKeyType event, VCMMouseEventHandler.WEKeyModifier keyModfier,
            VCMMouseEventHandler.WEKey pressedKey) {
        // Esc reloads the working lists and so drops any pending drag. Del deletes a copy of the
        // working selection. Ctrl is tracked for wheel swaps.
        if (event == ConfigureMappingsDlg.WEKeyType.WE_KEY_PRESSED) {
            switch (pressedKey) {
            case WE_ESC:
                reInitState();
                updateTable(false);
                break;
            case WE_DEL: {
                reInitState();
                removeVariableMapping(HelpList.copyVariableMappingsList(this.dragAndDropVarMapping), true);
                updateTable(false);
            }
                break;
            case WE_CONTROL:
                this.specialFunctionKeyPressed = true;
                // While Ctrl is held, the table's MOUSE_WHEEL property is switched off through the
                // component updater; the release switches it back on.
                this.componentUpdater.updateComponent(VCMComponentPropertyUpdater.VCMComponent.VCM_TABLE,
                        VCMComponentPropertyUpdater.VCMComponentProperty.MOUSE_WHEEL, false);
                break;

            default:
                break;
            }
        } else if (event == ConfigureMappingsDlg.WEKeyType.WE_KEY_RELEASED) {
            switch (pressedKey) {
            case WE_CONTROL:
                // Wheel swaps are written to the model only once, at the Ctrl release, and then
                // the working lists are reloaded.
                if (this.mouseWheelSwitchAction) {
                    this.vcmTableModel.updateOriginalMappingObject(this.dragAndDropVarMapping,
                            this.variableMappingsWithoutSelected);
                    updateVariableMappingLists();
                }
                this.specialFunctionKeyPressed = false;
                this.mouseWheelSwitchAction = false;
                this.componentUpdater.updateComponent(VCMComponentPropertyUpdater.VCMComponent.VCM_TABLE,
                        VCMComponentPropertyUpdater.VCMComponentProperty.MOUSE_WHEEL, true);

                break;

            default:
                break;
            }
        }
    }

    /**
     * Reloads the working lists from the model and clears the moving and remove flags;
     * invalidVarMappingPos is left as it is.
     */
    public void reInitState() {
        updateVariableMappingLists();
        this.movingVarMapping = false;
        this.removeVarMapping = false;
    }

    @Override
    public void removeSelectedVariables() {
        // A clone is passed so that removeVariableMapping can remove from dragAndDropVarMapping
        // while it iterates the given list.
        removeVariableMapping(HelpList.cloneVariableMappingsList(this.dragAndDropVarMapping), true);
        updateTable(false);
    }

    /**
     * Removes the given mappings, matched by ID, from the working lists, then compacts CANopen
     * mappings and removes them from the model. It then notifies the update listener and reloads.
     * The selected list is searched last, so a match there wins. It returns true in every case.
     */
    private boolean removeVariableMapping(ArrayList<AbstractVariableMapping> varMappingsToDelete,
            boolean saveState) {
        boolean deleteInDragAndDrop = false;

        for (AbstractVariableMapping mappingToDelete : varMappingsToDelete) {
            AbstractVariableMapping tmpMapToDelete = null;
            for (AbstractVariableMapping originalVarMapping : this.variableMappingsWithoutSelected) {
                if (mappingToDelete.getID() == originalVarMapping.getID()) {
                    tmpMapToDelete = originalVarMapping;
                    deleteInDragAndDrop = false;
                    break;
                }
            }

            for (AbstractVariableMapping dndVarMapping : this.dragAndDropVarMapping) {
                // Each selected copy visited before the match has its error flag cleared along the
                // way.
                dndVarMapping.setHasError(false);
                if (mappingToDelete.getID() == dndVarMapping.getID()) {
                    tmpMapToDelete = dndVarMapping;
                    deleteInDragAndDrop = true;
                    break;
                }
            }

            if (tmpMapToDelete != null) {
                if (deleteInDragAndDrop) {
                    this.dragAndDropVarMapping.remove(tmpMapToDelete);
                } else {
                    this.variableMappingsWithoutSelected.remove(tmpMapToDelete);
                }
            }
        }
        removeGaps(true);

        this.vcmTableModel.removeVariableMappings(varMappingsToDelete);

        updateMappingObjectListener();
        updateVariableMappingLists();

        return true;
    }

    /**
     * For CANopen only, packs all mappings in sorted order from bit 1 with no free bits between
     * them. Example: mappings at 1 to 8 and 17 to 24 end up at 1 to 8 and 9 to 16.
     */
    private void removeGaps(boolean undoRedoSave) {
        if (this.vcmTableModel.getProtocolType() == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {

            ArrayList<AbstractVariableMapping> varMappingsWithGaps = getAllVariableMappings(true);

            if ((varMappingsWithGaps != null) && !varMappingsWithGaps.isEmpty()) {
                int nextPosition = 1;
                for (AbstractVariableMapping varMapping : varMappingsWithGaps) {
                    if (varMapping.getStartBitPos() != nextPosition) {
                        varMapping.setStartBitPos(nextPosition);
                    }
                    // The next start follows this mapping's MSB, read after any move.
                    nextPosition = varMapping.getMsb() + 1;
                }
            }
        }
    }

    /**
     * Appends the new mappings to the non-selected list, optionally colours them and clears their
     * error flags. It commits that list to the model with no selected list, then notifies the
     * listener and reloads.
     */
    private void addVariableMapping(ArrayList<AbstractVariableMapping> newVarMappings, boolean setNewColor,
            boolean saveState) {
        this.variableMappingsWithoutSelected.addAll(newVarMappings);
        if (setNewColor) {
            this.vcmTableModel.setColorForMapping(newVarMappings, false);
        }
        for (AbstractVariableMapping newMapping : newVarMappings) {
            newMapping.setHasError(false);
        }

        this.vcmTableModel.updateOriginalMappingObject(null, this.variableMappingsWithoutSelected);
        updateMappingObjectListener();
        this.updateVariableMappingLists();
    }

    /**
     * Looks in the selected copies first and then in the others; an ID found in neither list moves
     * nothing and still returns true.
     */
    private boolean moveVarMappingByID(int idToFind, int moveBy) {
        int selctedId;
        boolean moveOk = true;
        boolean foundID = false;

        for (AbstractVariableMapping selectedVarMapping : this.dragAndDropVarMapping) {
            selctedId = selectedVarMapping.getID();
            if (selctedId == idToFind) {
                moveOk = selectedVarMapping.moveStartPos(moveBy);
                foundID = true;
                break;
            }
        }

        if (!foundID) {
            for (AbstractVariableMapping noneSelectedVarMapping : this.variableMappingsWithoutSelected) {
                selctedId = noneSelectedVarMapping.getID();
                if (selctedId == idToFind) {
                    moveOk = noneSelectedVarMapping.moveStartPos(moveBy);
                    foundID = true;
                    break;
                }
            }
        }
        return moveOk;
    }

    /**
     * Handle occurred transfer event.
     */
    @Override
    public void transferObjectOccured(Variable variable, Point dropPosition) {
        // The drop cell's row and column are turned into a bit position for the current mapping
        // type, and the new mapping starts there; nothing happens before init.
        if (this.vcmTableModel != null) {
            int startBit = AbstractMappingObject.getBitPos(dropPosition.y, dropPosition.x, this.vcmTableModel
                    .getMappingType());
            createAndAddNewVariableMapping(variable, true, startBit);
            reInitState();
            updateTable(false);
        }
    }

    /**
     * Duplicates are ignored; before init the list is null and the listener is not stored.
     */
    @Override
    public void addSelectionListener(VCMSelectionListener listener) {
        if (this.selectionListener != null) {
            if (!this.selectionListener.contains(listener)) {
                this.selectionListener.add(listener);
            }
        }
    }

    /**
     * Recomputes the selection state and sends it to every listener, together with the selected
     * copy when exactly one is selected, and null otherwise.
     */
    private void notifiySelectionListener() {
        AbstractVariableMapping selectedMapping = null;
        if (this.selectionListener != null) {
            setSelectionState();
            if ((this.dragAndDropVarMapping != null) && (this.dragAndDropVarMapping.size() == 1)) {
                selectedMapping = this.dragAndDropVarMapping.get(0);
            }

            for (VCMSelectionListener listener : this.selectionListener) {
                listener.setSelectedVarMapping(selectedMapping, this.selectionState);
            }
        }
    }

    /**
     * Derives the state from the mapping type, whether the model is full, whether the first
     * selected copy starts at the first bit, and whether the last one is the last mapping. A null
     * working list keeps the previous state.
     */
    private void setSelectionState() {
        if (this.vcmTableModel.getMappingType() == AbstractMappingObject.MappingType.No_Mapping) {
            this.selectionState = VCMSelectionListener.VCMSelectionState.NO_SELECTION_NO_MAPPING;
        } else {
            if (this.dragAndDropVarMapping != null) {

                boolean isFullMapped = this.vcmTableModel.isFullMapped();

                if (this.dragAndDropVarMapping.isEmpty()) {
                    if (isFullMapped) {
                        this.selectionState = VCMSelectionListener.VCMSelectionState.NO_SELECTION_NO_SPACE;
                    } else {
                        this.selectionState = VCMSelectionListener.VCMSelectionState.NO_SELECTION_FREE_SPACE;
                    }
                } else {
                    // When full, a selection running from the first bit to the last mapping gives
                    // FRIST_AND_LAST_SELECTED_FREE_SPACE, and the other full cases give the
                    // NO_SPACE states.
                    if (isFullMapped) {
                        if (this.vcmTableModel.isVariableMappingAtFirstBit(this.dragAndDropVarMapping.get(0))) {
                            if (this.vcmTableModel.isLastVariableMapping(this.dragAndDropVarMapping
                                    .get(this.dragAndDropVarMapping.size() - 1))) {
                                this.selectionState = VCMSelectionListener.VCMSelectionState.FRIST_AND_LAST_SELECTED_FREE_SPACE;
                            } else {
                                this.selectionState = VCMSelectionListener.VCMSelectionState.FIRST_SELECTED_NO_SPACE;
                            }
                        } else {
                            if (this.vcmTableModel.isLastVariableMapping(this.dragAndDropVarMapping
                                    .get(this.dragAndDropVarMapping.size() - 1))) {
                                this.selectionState = VCMSelectionListener.VCMSelectionState.LAST_SELECTED_NO_SPACE;
                            } else {
                                this.selectionState = VCMSelectionListener.VCMSelectionState.MIDDLE_SELECTED_NO_SPACE;
                            }
                        }
                    } else {
                        // When not full, a selection at the first bit gives
                        // FIRST_SELECTED_FREE_SPACE whether or not its last copy is the last
                        // mapping.
                        if (this.vcmTableModel.isVariableMappingAtFirstBit(this.dragAndDropVarMapping.get(0))) {
                            this.selectionState = VCMSelectionListener.VCMSelectionState.FIRST_SELECTED_FREE_SPACE;
                        } else {
                            if (this.vcmTableModel.isLastVariableMapping(this.dragAndDropVarMapping
                                    .get(this.dragAndDropVarMapping.size() - 1))) {
                                this.selectionState = VCMSelectionListener.VCMSelectionState.LAST_SELECTED_FREE_SPACE;
                            } else {
                                this.selectionState = VCMSelectionListener.VCMSelectionState.MIDDLE_SELECTED_FREE_SPACE;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void tooPanelActionOccured(ToolPanelListener.VCMToolPanelAction action, Variable variableToAdd) {
        int startPos;

        // Every tool panel action ends by reloading the working lists and redrawing.
        switch (action) {
        case ADD_ACTION:
            // A new mapping starts at the LSB of the last selected copy; failing that, right after
            // the MSB of the last non-selected mapping in list order; failing that, at bit 1.
            // Example: a last mapping ending at MSB 16 gives start 17.
            startPos = -1;
            if ((this.dragAndDropVarMapping != null) && !this.dragAndDropVarMapping.isEmpty()) {
                startPos = this.dragAndDropVarMapping.get(this.dragAndDropVarMapping.size() - 1).getLsb();
            } else if ((this.variableMappingsWithoutSelected != null) && !this.variableMappingsWithoutSelected.isEmpty()) {
                startPos = this.variableMappingsWithoutSelected.get(this.variableMappingsWithoutSelected.size() - 1).getMsb() + 1;
            } else {
                startPos = 1;
            }

            if(startPos != -1){
                createAndAddNewVariableMapping(variableToAdd, false, startPos);
            }
            break;
        case REMOVE_ACTION:
            removeVariableMapping(HelpList.copyVariableMappingsList(this.dragAndDropVarMapping), true);
            break;
        case MOVE_DOWN_ACTION:
        case MOVE_UP_ACTION:
            // Unlike the wheel, the tool panel commits each step to the model at once.
            boolean moveDown = action == ToolPanelListener.VCMToolPanelAction.MOVE_DOWN_ACTION ? true : false;
            switchSelectedVarMappingsWhithNextMapping(moveDown);
            this.vcmTableModel.updateOriginalMappingObject(this.dragAndDropVarMapping, this.variableMappingsWithoutSelected);
            updateVariableMappingLists();
            break;

        default:
            break;
        }
        reInitState();
        updateTable(false);
    }

    /**
     * Checks the protocol and the drop position, lets the model create the mapping at the drop
     * bit, then adds it with a colour and selects it. Any failure shows an error dialog on the
     * main window and returns false.
     */
    private boolean createAndAddNewVariableMapping(Variable newVariable, boolean addedViaDragAndDrop, int dropPosition) {

        IProtocolHandler.ProtocolType protocolType = IProtocolHandler.ProtocolType.PROTOCOL_UNKNOWN;
        AbstractVariableMapping newVarMapping = null;

        ArrayList<AbstractVariableMapping> variablesToMove = new ArrayList<AbstractVariableMapping>();

        boolean abortAddVariable = false;
        boolean isCANOpen = false;
        boolean isDropPositionValid = false;

        String errorMsg = "";
        int moveBits = 0;

        // This early abort needs both values to be null; a null variable alone goes on.
        if ((newVariable == null) && (this.vcmTableModel == null)) {
            abortAddVariable = true;
        }

        if (!abortAddVariable) {
            protocolType = this.vcmTableModel.getProtocolType();
            // An unknown protocol aborts, though the drop position is still checked in the same
            // block.
            if (protocolType == IProtocolHandler.ProtocolType.PROTOCOL_UNKNOWN) {
                abortAddVariable = true;
            } else if (protocolType == IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN) {
                isCANOpen = true;
            }

            isDropPositionValid = this.vcmTableModel.isDropPositionInValidRange(dropPosition);

            if (!isDropPositionValid) {
                abortAddVariable = true;
                errorMsg = "Invalid position for variable '" + newVariable.getName() + "'.";
            }
        }

        if (!abortAddVariable) {
            // The model returns null when there is no room, which aborts with a message.
            newVarMapping = this.vcmTableModel.addVariableMapping(newVariable, dropPosition);

            if (newVarMapping == null) {
                abortAddVariable = true;
                errorMsg = "There is not enough space for adding variable(" + newVariable.getVariableName() + ")";
            }
        }

        if (!abortAddVariable) {
            if (!variablesToMove.isEmpty()) {
                for (AbstractVariableMapping varMapping : variablesToMove) {
                    moveVarMappingByID(varMapping.getID(), moveBits);
                }
                this.vcmTableModel.updateOriginalMappingObject(this.dragAndDropVarMapping,
                        this.variableMappingsWithoutSelected);
            }

            ArrayList<AbstractVariableMapping> addingList = new ArrayList<AbstractVariableMapping>();
            addingList.add(newVarMapping);
            addVariableMapping(addingList, true, true);
        } else {
            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), errorMsg, "Error",
                    JOptionPane.ERROR_MESSAGE);
        }

        if (!abortAddVariable) {
            // The new mapping is selected by cell at 8 bits per row; dropPosition 13 gives row 2,
            // column 5.
            int row = (dropPosition / 8) + 1;
            int column = (dropPosition % 8);
            this.vcmTableModel.setSelectedVariableMapping(row, column, false);
        }
        return !abortAddVariable;
    }

    /**
     * The selected copies come before the other mappings, and the result is sorted with HelpList
     * only when asked.
     */
    private ArrayList<AbstractVariableMapping> getAllVariableMappings(boolean sorted) {
        ArrayList<AbstractVariableMapping> allVariableMappings = new ArrayList<AbstractVariableMapping>();

        if ((this.dragAndDropVarMapping != null) && !this.dragAndDropVarMapping.isEmpty()) {
            allVariableMappings.addAll(this.dragAndDropVarMapping);
        }
        if ((this.variableMappingsWithoutSelected != null) && !this.variableMappingsWithoutSelected.isEmpty()) {
            allVariableMappings.addAll(this.variableMappingsWithoutSelected);
        }

        if (sorted) {
            HelpList.sortVaribleMappings(allVariableMappings);
        }
        return allVariableMappings;
    }

    /**
     * Refills dragAndDropVarMapping in place with the model's selected list, keeping the same list
     * object; the bit span and the non-selected list are not recomputed.
     */
    public void setNewDragDropMapping() {
        this.vcmTableModel.updateSelectedVariableMapping();
        this.dragAndDropVarMapping.clear();
        this.dragAndDropVarMapping.addAll(this.vcmTableModel.getSelectedVariableMapping());
    }

    /**
     * Used to determine the current mouse position
     */

    private enum MousePosition {
        /**
         * checkMousePosition sets the value on each drag step, and init and reInit reset it to
         * MOUSE_POSITION_UNDEFINED; DRAGGED moves the copies only for MOUSE_ENTERED_TABLE and
         * MOUSE_MOVED_IN_TABLE.
         */
        MOUSE_POSITION_UNDEFINED, MOUSE_MOVED_IN_TABLE, MOUSE_LEFT_TABLE, MOUSE_ENTERED_TABLE, MOUSE_KEEPS_OUT_OF_TABLE;
    }
}
