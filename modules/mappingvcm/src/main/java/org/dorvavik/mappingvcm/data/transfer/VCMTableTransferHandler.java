/*
 * Accepts Variable drops onto a VCMTable and forwards each accepted drop to the listener given at
 * construction. The table first converts the drop point into a table location. canImport allows
 * only locations with x above zero and y of at least one. importData repeats that check, then
 * reads the variable and passes it, with the converted location, to transferObjectOccured.
 */
package org.dorvavik.mappingvcm.data.transfer;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.mappingvcm.gui.VCMTable;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Describes a "transfer-handler" in context of the "MappingTable"&nbsp;
 */
public class VCMTableTransferHandler extends TransferHandler {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 1L;

        /**
         * Receives every accepted variable together with its table location.
         */
        private final VCMTransferListener transferListener;

	int action;

	/**
	 * Constructor
	 *
	 * @param actionStatus Swingtype-classifier of the transfer action
	 * @param transferListener VCM listener for the transfer-event
	 */
	public VCMTableTransferHandler(int actionStatus, VCMTransferListener transferListener) {
            this.action = actionStatus;
            this.transferListener = transferListener;
	}

	@Override
	public boolean canImport(TransferSupport support) {
            // Can we handle the "Sammelvariable" class ?
            // ------------------------------------------
            boolean isSupportedType = false;

            if (support.getComponent() instanceof VCMTable) {
                VCMTable vcmTable = (VCMTable) support.getComponent();

                isSupportedType = true;

                // Check, if the drop location is inside the listed Mapping Object areas. If not - no import allowed ...
                TransferHandler.DropLocation dropLocation = support.getDropLocation();
                Point vcmDropPoint = vcmTable.getLocationInVCMTable(dropLocation.getDropPoint());

                // Example: a drop mapped to (0, 3) or (2, 0) is refused, and one mapped to (2, 1)
                // is accepted.
                if ((vcmDropPoint.x <= 0) || (vcmDropPoint.y < 1)) {
                    isSupportedType = false;
                }
            }

            // Check the data flavor
            // ---------------------
            boolean flavorSupported = support.isDataFlavorSupported(VariableTransferable.VARIABLE_DATA_FLAVOR);
            // Both the table position and the Variable flavour must pass; drops on any other
            // component are refused.
            return isSupportedType && flavorSupported;
        }

	@Override
	public boolean importData(TransferSupport support) {
            // Repeats the full check, so a drop that fails on position or flavour is rejected
            // before any data is read.
            if (!canImport(support)) {
                return false;
            }

            try {
                Transferable t = support.getTransferable();
                Object value = t.getTransferData(VariableTransferable.VARIABLE_DATA_FLAVOR);

                if (value instanceof Variable) {
                    Component component = support.getComponent();

                    if (component instanceof VCMTable) {
                        VCMTable vcmTable = (VCMTable) component;
                        TransferHandler.DropLocation loction = support.getDropLocation();
                        Point dropPoint = vcmTable.getLocationInVCMTable(loction.getDropPoint());

                        // canImport has already refused x values of zero or less, so the listener
                        // receives a positive x here.
                        if (dropPoint.x != 0) {
                                transferListener.transferObjectOccured((Variable) value, dropPoint);
                        } else {
                                JOptionPane.showMessageDialog(null, "Invalid drop position of variable(" + ((AbstractCommunicationObject) value).getName() + ")",
                                        "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

		} catch (UnsupportedFlavorException e) {
                    // Nothing to do here ...
                } catch (HeadlessException | IOException ex) {
                    // Errors while reading the transferable are printed, while an unsupported
                    // flavour is ignored.
                    SystemUtils.printStackTrace(ex, true);
                }
            // Once the check has passed, true is returned even when an exception was caught or the
            // data was not a Variable.
            return true;
	}
}
