package org.dorvavik.core.communication.handler.api;

import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.objects.communication.DSProtocolInstanceConfiguration;

/**
 * An interface providing functionality for classes which handles protocols.
 * Methods of this interface are used by the CommunicationManager to create new
 * protocol instances or to load existing protocol instances from the datastore.
 * 
 */
public interface IProtocolHandler
{

	/** Name of predefined protocol J1939. */
	public static final String CAN_J1939 = "J1939";

	/** Name of predefined protocol CANopen. */
	public static final String CAN_OPEN = "CANopen";

	/** Name of predefined protocol CANFreestyle. */
	public static final String CAN_FREESTYLE = "CANFreestyle";

	/**
	 * This is not a protocol name like the constants above. ICommunicationHandler exposes owner
	 * lookups for this case through getAllOwnerswithANYECU and getOwnerWithANYECU.
	 */
	public static final String ANY_ECU = "Any ECU";

	/**
	 * The type of supported protocols. The <code>PROTOCOL_UNKNOWN</code>
	 * category is used for protocols which couldn't be categorized.
	 */
	public static enum ProtocolType
	{
		/**
		 * PROTOCOL_UNKNOWN comes first and so has ordinal 0. Add new types at the end so that
		 * existing ordinals and the order of values() stay unchanged.
		 */
		PROTOCOL_UNKNOWN, PROTOCOL_J1939, PROTOCOL_CANOPEN, PROTOCOL_FREESTYLE
	}

	/**
	 * Returns the name of the protocol.
	 * 
	 * @return The name of the protocol.
	 */
	public String getProtocolName();

	/**
	 * Creates a new protocol instance with default settings. Additional
	 * protocol specific settings are done my the protocol instance itself.
	 * 
	 * @param type
	 *            The type of port which will be used according to the
	 *            hardware.
	 * @param portNumber
	 *            The port number of the protocol instance.
	 * @param ecuName
	 *            The ECU name of the protocol instance.
	 * @param parentProject
	 *            The project in which the protocol instance is used.
	 * @return The created protocol instance.
	 */
	public AbstractProtocolInstance createNewProtocolInstance( AbstractProtocolInstance.PortType type, int portNumber,
																String ecuName, DmProjekt parentProject);


	/**
	 * Loads an existing protocol instance from the datastore.
	 * 
	 * @param parentProject
	 *            The project in which the protocol instance is used.
	 * @param dn
	 *            The protocol instance which should be loaded.
	 * @return The loaded protocol instance.
	 */
	public AbstractProtocolInstance loadProtocolInstance( DmProjekt parentProject, DSProtocolInstanceConfiguration dn);


	/**
	 * Creates a new property based on the given data.
	 * 
	 * @param ecuProtType
	 *            Name of the new property. Not used yet
	 * @param dmProj
	 *            The project which uses the property.
	 * @param tempDet
	 *            The property template definition.
	 * @param owner
	 *            Owner of the property. Not used yet.
	 */

	public DmPropertyBase createProperty( String ecuProtType, DmProjekt dmProj,
											DmPropertyDetails tempDet, ObjectPropertyInterface owner);

}
