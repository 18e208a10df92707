/*
 * Handles CANopen PDO mapping objects for one protocol and keeps their COB IDs and PDO numbers
 * consistent. The protocol registers itself as vetoable listener on each mapping it adds or loads.
 * Outside loading, vetoableChange rejects a duplicate COB ID and asks for confirmation when a COB
 * ID lies outside 0x180–0x57F. Helper methods hand out free COB IDs per node ID, count or find PDO
 * numbers, and renumber imported mappings above the current maximum. load rebuilds mappings from
 * stored DSMappingObjects, and save makes sure a DSProtocolCANopen backing object exists first.
 */
package org.dorvavik.protocol.canopen;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.handler.api.IProtocolHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.protocols.Protocol;
import org.dorvavik.core.communication.protocols.ProtocolNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.DSAbstractCommunicationObject;
import org.dorvavik.datastorage.objects.communication.DSAbstractProtocol;
import org.dorvavik.datastorage.objects.communication.DSMappingObject;
import org.dorvavik.datastorage.objects.communication.DSProtocolCANopen;
import org.dorvavik.protocol.canopen.mappingobject.CANopenMappingObject;

/**
 * This class implements the functionality to handle CANOpen Protocol.
 *
 *
 */
public class CANOpenProtocol extends Protocol
{
	// for CANopen
	public static final int		COMMUNICATION_PARAMETER_INDEX_VALUE_TRANSMIT	= 0x1800;

	/**
	 * The receive communication parameter index pairs with the transmit one above; the mapping
	 * parameter indices follow the same transmit/receive split.
	 */
	public static final int		COMMUNICATION_PARAMETER_INDEX_VALUE_RECEIVE		= 0x1400;

	public static final int		MAPPING_PARAMETER_INDEX_TRANSMIT				= 0x1A00;
	public static final int		MAPPING_PARAMETER_INDEX_RECEIVE					= 0x1600;

	/**
	 * vetoableChange uses the transmit minimum 0x180 as the lower bound and MAX_RANGE_OF_COBID as
	 * the upper bound of the accepted COB ID range.
	 */
	public static final int		MIN_RANGE_OF_COBID_TRANSMIT_TYPE				= 0x0180;
	public static final int		MIN_RANGE_OF_COBID_RECEIVE_TYPE					= 0x0200;
	public static final int		MAX_RANGE_OF_COBID								= 0x057f;

	/**
	 * Transmit bases, tried in this order by getUniqueCobID with the node ID added to each.
	 */
	public static final int		TRANS_COBID_180									= 0x0180;
	public static final int		TRANS_COBID_280									= 0x0280;
	public static final int		TRANS_COBID_380									= 0x0380;
	public static final int		TRANS_COBID_480									= 0x0480;

	/**
	 * Receive bases, tried in this order by getUniqueCobID with the node ID added to each.
	 */
	public static final int		REC_COBID_200									= 0x0200;
	public static final int		REC_COBID_300									= 0x0300;
	public static final int		REC_COBID_400									= 0x0400;
	public static final int		REC_COBID_500									= 0x0500;

	public CANOpenProtocol(String protocolName, DmProjekt parentProjekt)
	{
		super(protocolName, parentProjekt);
		setLoading(false);
	}

	public CANOpenProtocol(DmProjekt project, DSAbstractProtocol dsProtocol)
	{
		super(project, "CANopen", dsProtocol);
		setLoading(false);
	}

	public DSAbstractProtocol createDSProtocol()
	{
		return new DSProtocolCANopen();
	}

	protected DSAbstractCommunicationObject createDSObject()
	{
		return null;
	}

	/**
	 * Gets the ProtocolType.
	 * @return the ProtocolType
	 */
	public IProtocolHandler.ProtocolType getProtocolType()
	{
		return IProtocolHandler.ProtocolType.PROTOCOL_CANOPEN;
	}

	@Override
	public void addMappingObject(AbstractMappingObject mappingObject)
	{
		super.addMappingObject(mappingObject);
		// The protocol becomes a vetoable listener of the mapping, which is how COB ID edits reach
		// vetoableChange.
		mappingObject.addVetoableChangeListener(this);
	}

	@Override
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
	{
		// While loading, no check runs and no dialog opens, so stored values are accepted as they
		// are.
		if (isLoading() == false)
		{
			switch (evt.getPropertyName())
			{
				case "COB ID":
				{
					int newCobId = ((Integer) evt.getNewValue());
					// Checks against every mapping in mappingList, the one being edited included.
					boolean isUniqueID = uniqueCOBID(newCobId);
					if (isUniqueID == false)
					{
						// The ID is shown in hex without prefix, so 0x181 appears as "181".
						String msg = MAPPING_BUNDLE.getString("This_COBID_is_already_defined_in_CANopen") + " \"" + Long.toHexString(newCobId) + "\"." + BUNDLE.getString("Please_specify_another_COBID") + ".";
						String titlemsg = MAPPING_BUNDLE.getString("Duplicate_COBID");
						Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
						JOptionPane.showMessageDialog(win, msg, titlemsg, JOptionPane.ERROR_MESSAGE);
						throw new PropertyVetoException(msg, evt);
					}

					int oldNewCOBID = (Integer) evt.getOldValue();
					int newCOBID = ((Integer) evt.getNewValue());
					int newNodeID = newCOBID & 0x7F;

					// For example 0x17F is below the range and 0x580 above it; either opens a
					// warning, and only a NO answer vetoes, so YES or closing the dialog accepts
					// the value.
					if ((newCOBID < MIN_RANGE_OF_COBID_TRANSMIT_TYPE) || (newCOBID > MAX_RANGE_OF_COBID))
					{
						// this is out of "range"
						String startingMessage = MAPPING_BUNDLE.getString("COB_ID_Exceeds_the_Range");
						String title = MAPPING_BUNDLE.getString("Warning");

						Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
						int result = javax.swing.JOptionPane.showConfirmDialog(win, startingMessage, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
						if (result == JOptionPane.NO_OPTION)
						{
							throw new PropertyVetoException(startingMessage, evt);
						}
					}
					break;
				}

				default:
					// Any property other than "COB ID" is checked by the base class.
					super.vetoableChange(evt);
					break;
			}
		}
	}

	private boolean uniqueCOBID(int cobID)
	{

		// Linear scan; an empty list gives true.
		boolean isUniqueID = true;
		AbstractMappingObject currentMappingObject;
		for (Iterator<AbstractMappingObject> itr = this.mappingList.iterator(); itr.hasNext();)
		{
			currentMappingObject = itr.next();
			if (currentMappingObject.getCOBID() == cobID)
			{
				isUniqueID = false;
				break;
			}
		}

		return isUniqueID;
	}

	/** get coming PDONo which is not used. */
	private int getUniquePDONo()
	{

		// initialize it to some values
		int uniquePDONumber = 0;

		// Returns the smallest PDO number from 0 upward that no mapping uses, e.g. numbers {0, 1,
		// 3} give 2.
		Set<Integer> mappingMap = new HashSet<Integer>();

		for (AbstractMappingObject currentMapping : this.getAllMappingObjects())
		{
			mappingMap.add(currentMapping.getPDO());
		}

		while (mappingMap.contains(uniquePDONumber))
		{
			uniquePDONumber++;
		}

		return uniquePDONumber;
	}

	/** get coming SyncNO which is not used. */
	private int getUniqueSyncNo()
	{

		// initialize it to some values
		int newSyncValue = 1;

		// Same search as for PDO numbers but starting at 1, so {1, 2} gives 3 and no mappings
		// gives 1.
		Set<Integer> mappingMap = new HashSet<Integer>();
		for (AbstractMappingObject arrAllNewMappingobj : this.getAllMappingObjects())
		{
			mappingMap.add(arrAllNewMappingobj.getSyncValue());
		}

		while (mappingMap.contains(newSyncValue))
		{
			newSyncValue++;
		}

		return newSyncValue;
	}

	/**
	 * This method returns the unique and valid CobID
	 *
	 * @param receiveMapping
	 * @param nodeID
	 * @return newCobID dependending upon receiveMapping & ID
	 */
	public int getUniqueCobID(boolean receiveMapping, int nodeID)
	{

		int cobID = -1;
		Set<Integer> cobIDSet = new HashSet<Integer>();

		// Transmit: 400: 180, 280, 380, 480 & Receive: 400: 200, 300, 400, 500 - in reference to CANOpen
		// Hence we use 200+ for receive and 180+ for transmit.
		for (AbstractMappingObject currentMapping : mappingList)
		{
			// Collects the COB IDs of all mappings, whatever their node or direction.
			cobIDSet.add(currentMapping.getCOBID());
		}

		if (receiveMapping)
		{
			// Example with node ID 5 for receive: if 0x205 is taken and 0x305 is free, the result
			// is 0x305; only when all four bases are taken does the stepping search below run.
			if (cobIDSet.contains(REC_COBID_200 + nodeID) == false)
				cobID = REC_COBID_200 + nodeID;
			else if (cobIDSet.contains(REC_COBID_300 + nodeID) == false)
				cobID = REC_COBID_300 + nodeID;
			else if (cobIDSet.contains(REC_COBID_400 + nodeID) == false)
				cobID = REC_COBID_400 + nodeID;
			else if (cobIDSet.contains(REC_COBID_500 + nodeID) == false)
				cobID = REC_COBID_500 + nodeID;
			else
				cobID = getNextUniqueCOBID(receiveMapping, nodeID, cobIDSet);
		} else
		{
			if (cobIDSet.contains(TRANS_COBID_180 + nodeID) == false)
				cobID = TRANS_COBID_180 + nodeID;
			else if (cobIDSet.contains(TRANS_COBID_280 + nodeID) == false)
				cobID = TRANS_COBID_280 + nodeID;
			else if (cobIDSet.contains(TRANS_COBID_380 + nodeID) == false)
				cobID = TRANS_COBID_380 + nodeID;
			else if (cobIDSet.contains(TRANS_COBID_480 + nodeID) == false)
				cobID = TRANS_COBID_480 + nodeID;
			else
				cobID = getNextUniqueCOBID(receiveMapping, nodeID, cobIDSet);
		}

		return cobID;
	}

	/**
	 * Finds the first COB ID not yet used, stepping by the node ID from the receive or transmit base.
	 */
	private static int getNextUniqueCOBID(boolean receive, int nodeID, Set<Integer> cobIDSet)
	{
		// Starts at the first base plus node ID and adds the node ID until a free value appears,
		// e.g. node 5 receive tries 0x205, 0x20A, 0x20F and so on; no upper range bound is applied
		// here.
		int newCOBID = (receive ? REC_COBID_200 : TRANS_COBID_180) + nodeID;
		while (cobIDSet.contains(newCOBID))
		{
			// new value on other ECUs have already this id. increase even value by ECUID
			newCOBID += nodeID;
		}

		return newCOBID;

	}

	public AbstractMappingObject getMappingByCOBID(int newCOBId)
	{
		// Returns the first mapping with that COB ID, or null when none matches.
		AbstractMappingObject cobIDMapping = null;

		for (AbstractMappingObject currentMappingObject : this.getAllMappingObjects())
		{
			if (currentMappingObject.getCOBID() == newCOBId)
			{
				cobIDMapping = currentMappingObject;
				break;
			}
		}

		return cobIDMapping;
	}

	/*
	 * gets Next PDO number that should be used for both TX and RX.
	 * @return nextTxPDONumber if receive is false or return nextRxPDONumber
	 */
	public int getNexPDONumber(boolean receive)
	{
		int pdoRxNo = 0;
		int pdoTxNo = 0;
		int returnPDONo = 0;
		// Counts mappings per direction; anything not marked transmit counts as receive. The
		// result equals the number of existing mappings in that direction, e.g. three receive
		// mappings give 3.
		for (Iterator<AbstractMappingObject> iterator = mappingList.iterator(); iterator.hasNext();)
		{
			AbstractMappingObject mo = iterator.next();
			if (mo.isTransmitMapping())
			{
				++pdoTxNo;
			} else
			{
				++pdoRxNo;
			}
		}
		if (receive)
		{
			returnPDONo = pdoRxNo;
		} else
		{
			returnPDONo = pdoTxNo;
		}
		return returnPDONo;
	}

	@Override
	public CANopenMappingObject addMappingObject(String name, String type)
	{
		// Builds the mapping without adding it to this protocol.
		return addMappingObject(name, type, false);
	}

	@Override
	public CANopenMappingObject addMappingObject(String name, String type, boolean add)
	{
		CANopenMappingObject newMappingObject = new CANopenMappingObject(project, name, type, this);
		if (add)
		{
			// Only when add is true is the new mapping stored and given this protocol as vetoable
			// listener.
			addMappingObject(newMappingObject);
		}
		return newMappingObject;
	}

	/*
	 * Method to create tree node.
	 */
	public Node createTreeNode(boolean isSearchNode)
	{
		// The node is stored on the protocol first, and the stored node is what gets returned.
		setTreeNode(new ProtocolNode(this, new CANOpenProtocolChildren(this, isSearchNode), isSearchNode));
		return getTreeNode();
	}

	public void importMappingObjects(ArrayList<AbstractMappingObject> updatedList)
	{

		boolean isRx = true;
		// Counters start one above the highest existing PDO number per direction, or at 0 when
		// that direction has none, since getMaxPDONumber returns -1 then.
		int newRxPDONUmber = this.getMaxPDONumber(isRx) + 1;
		int newTxxPDONUmber = this.getMaxPDONumber(!isRx) + 1;
		for (Iterator<AbstractMappingObject> iterator = updatedList.iterator(); iterator.hasNext();)
		{
			AbstractMappingObject currentMapping = iterator.next();
			if (currentMapping.isReceiveMapping())
			{
				// Only imported PDO numbers at or below the counter are replaced. For example,
				// with an existing receive maximum of 2 the counter is 3: an imported PDO 1
				// becomes 3 and the counter moves to 4, while an imported PDO 7 keeps 7.
				if (currentMapping.getPDO() <= newRxPDONUmber)
				{
					// newRxPDONUmber increment only when PDO number is used
					currentMapping.setPropertyValueWrapper("PDO Number", newRxPDONUmber);
					++newRxPDONUmber;
				}
			} else
			{
				if (currentMapping.getPDO() <= newTxxPDONUmber)
				{
					currentMapping.setPropertyValueWrapper("PDO Number", newTxxPDONUmber);
					++newTxxPDONUmber;
				}
			}
		}
		// The list is added only after renumbering, so the maxima above reflect the existing
		// mappings alone.
		this.addMappingObjectList(updatedList);
	}

	public ArrayList<AbstractMappingObject> getAllMappingObjectsByPDO(int newPDONumber, boolean receiveMapping)
	{

		ArrayList<AbstractMappingObject> mappingObjectList = new ArrayList<AbstractMappingObject>();
		AbstractMappingObject currentMapping;
		// Filters by direction first, then by PDO number; no match gives an empty list.
		ArrayList<AbstractMappingObject> rxTxMappingList = this.getMappingObjects(receiveMapping);

		for (Iterator<AbstractMappingObject> itr = rxTxMappingList.iterator(); itr.hasNext();)
		{
			currentMapping = itr.next();
			if (currentMapping.getPDO() == newPDONumber)
			{
				mappingObjectList.add(currentMapping);
			}
		}

		return mappingObjectList;
	}

	private int getMaxPDONumber(boolean receive)
	{
		// Stays -1 when the direction has no mappings, which importMappingObjects relies on to
		// start numbering at 0.
		int maxPDO = -1;
		ArrayList<AbstractMappingObject> rxTxMappingList = this.getMappingObjects(receive);
		Iterator<AbstractMappingObject> itr = rxTxMappingList.iterator();
		while (itr.hasNext())
		{
			AbstractMappingObject currentMapping = itr.next();
			if (currentMapping.getPDO() > maxPDO)
			{
				maxPDO = currentMapping.getPDO();
			}

		}
		return maxPDO;

	}

	@Override
	public boolean load()
	{
		return this.load(false);
	}

	@Override
	public boolean load(boolean loadForImport)
	{
		boolean loadOK = super.load(loadForImport);
		if (this.dsProtocol != null)
		{
			loadOK = super.load();

			// load mapping objects
			for (DSMappingObject dsMappingObject : dsProtocol.getMappingObjects())
			{
				CANopenMappingObject mappingObject = new CANopenMappingObject(project, this, dsMappingObject);
				if (mappingObject.load(loadForImport))
				{
					mappingList.add(mappingObject);
					mappingObject.addVetoableChangeListener(this);
					addSavedMappingsCount(mappingObject.getOwnerID());
				} else
				{
					System.out.println("CANOpenProtocol::load() ERROR => Could not load CANOpenProtocol: " + dsMappingObject.getName());
				}
			}
		}
		return loadOK;
	}

	@Override
	public DSAbstractProtocol save()
	{
		if (dsProtocol == null)
		{
			// Creates the backing object on first save so the base save has something to fill.
			dsProtocol = new DSProtocolCANopen();
		}
		return (DSProtocolCANopen) super.save();
	}

	@Override
	public boolean checkIsModified()
	{
		return super.checkIsModified();
	}

}
