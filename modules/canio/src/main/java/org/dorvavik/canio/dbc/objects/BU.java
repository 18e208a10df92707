/*
 * Holds one bus unit of a DBC network model: a name, a description, a set of J1939
 * network-management integers, and a second group of identifiers and timing values, each with a
 * plain getter and setter. Both constructors go through init, so every field starts at a known
 * default before the caller touches it. equals compares all fields one by one and does not stop at
 * the first mismatch; it logs each difference through DBCNetwork.printWarning, so one comparison
 * reports every attribute that differs. DBCNetwork keeps units in a list and in a map keyed by
 * name, and compares its unit lists by calling this equals element by element.
 */
package org.dorvavik.canio.dbc.objects;

import java.util.Objects;

public class BU extends DbcObject {

	/**
	 * Key under which DBCNetwork.addBU files this unit; it is null until set, since init clears
	 * it.
	 */
	private String name;
	/**
	 * Starts as the empty string rather than null; equals handles a null value either way through
	 * Objects.equals.
	 */
	private String description;
	/**
	 * This and the following Nm fields default to 0 in init, and their setters store any int
	 * without a range check.
	 */
	private int NmStationAddress;
	private int NmJ1939AAC;
	private int NmJ1939IndustryGroup;
	private int NmJ1939System;
	private int NmJ1939SystemInstance;
	private int NmJ1939Function;
	private int NmJ1939FunctionInstance;
	private int NmJ1939ECUInstance;
	private int NmJ1939ManufacturerCode;
	private int NmJ1939IdentityNumber;

	/// additional attributes
	private int CO_ID;
	/**
	 * Together with CO_ID and HeartBeatTime, this starts at -1 in init rather than 0, so a stored
	 * 0 differs from the default.
	 */
	private int SDOTimeout;
	private int HeartBeatTime;

	/**
	 * These four channel identifiers are long, unlike the int fields above, and they also start at
	 * -1.
	 */
	private long ServerChannel_COBID_Client_To_Server;
	private long ServerChannel_COBID_Server_To_Client;
	
	private long ClientChannel_COBID_Client_To_Server;
	private long ClientChannel_COBID_Server_To_Client;
	
	/**
	 * Prefixes the label with the unit name, so a name of ECU1 gives "BU [ECU1]". It then hands
	 * off to the shared network logger, which writes a separator line and an Exp/Got warning.
	 */
	public static void printWarning(String boName, String attribute, Object expectedValue, Object newValue) {
		DBCNetwork.printWarning("BU [" + boName + "]", attribute, expectedValue, newValue);
	}

	/**
	 * Leaves name null, so DBCNetwork.addBU would store this unit under the null key.
	 */
	public BU() {
		init();
	}

	public BU(String name) {
		// init must run before the assignment, because it resets name to null and would otherwise
		// erase the argument.
		init();
		this.name = name;
	}

	public String getName() {
		return name;
	}
	/**
	 * DBCNetwork.addBU keys its map by the name the unit has when it is added. Renaming a unit
	 * afterwards leaves its map entry under the old name, and getBU finds it only by that old
	 * name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public int getNmStationAddress() {
		return NmStationAddress;
	}
	public void setNmStationAddress(int nmStationAddress) {
		NmStationAddress = nmStationAddress;
	}

	public int getNmJ1939AAC() {
		return NmJ1939AAC;
	}
	public void setNmJ1939AAC(int nmJ1939AAC) {
		NmJ1939AAC = nmJ1939AAC;
	}

	public int getNmJ1939IndustryGroup() {
		return NmJ1939IndustryGroup;
	}
	public void setNmJ1939IndustryGroup(int nmJ1939IndustryGroup) {
		NmJ1939IndustryGroup = nmJ1939IndustryGroup;
	}

	public int getNmJ1939System() {
		return NmJ1939System;
	}
	public void setNmJ1939System(int nmJ1939System) {
		NmJ1939System = nmJ1939System;
	}

	public int getNmJ1939SystemInstance() {
		return NmJ1939SystemInstance;
	}
	public void setNmJ1939SystemInstance(int nmJ1939SystemInstance) {
		NmJ1939SystemInstance = nmJ1939SystemInstance;
	}

	public int getNmJ1939Function() {
		return NmJ1939Function;
	}
	public void setNmJ1939Function(int nmJ1939Function) {
		NmJ1939Function = nmJ1939Function;
	}

	public int getNmJ1939FunctionInstance() {
		return NmJ1939FunctionInstance;
	}
	public void setNmJ1939FunctionInstance(int nmJ1939FunctionInstance) {
		NmJ1939FunctionInstance = nmJ1939FunctionInstance;
	}

	public int getNmJ1939ECUInstance() {
		return NmJ1939ECUInstance;
	}
	public void setNmJ1939ECUInstance(int nmJ1939ECUInstance) {
		NmJ1939ECUInstance = nmJ1939ECUInstance;
	}

	public int getNmJ1939ManufacturerCode() {
		return NmJ1939ManufacturerCode;
	}
	public void setNmJ1939ManufacturerCode(int nmJ1939ManufacturerCode) {
		NmJ1939ManufacturerCode = nmJ1939ManufacturerCode;
	}

	public int getNmJ1939IdentityNumber() {
		return NmJ1939IdentityNumber;
	}
	public void setNmJ1939IdentityNumber(int nmJ1939IdentityNumber) {
		NmJ1939IdentityNumber = nmJ1939IdentityNumber;
	}

	public int getCO_ID() {
		return CO_ID;
	}
	public void setCO_ID(int CO_ID) {
		this.CO_ID = CO_ID;
	}

	public int getSDOTimeout() {
		return SDOTimeout;
	}
	public void setSDOTimeout(int sDOTimeout) {
		SDOTimeout = sDOTimeout;
	}

	public int getHeartBeatTime() {
		return HeartBeatTime;
	}
	public void setHeartBeatTime(int heartBeatTime) {
		HeartBeatTime = heartBeatTime;
	}

	public long getServerChannel_COBID_Client_To_Server() {
		return ServerChannel_COBID_Client_To_Server;
	}
	public void setServerChannel_COBID_Client_To_Server(long serverChannel_COBID_Client_To_Server) {
		ServerChannel_COBID_Client_To_Server = serverChannel_COBID_Client_To_Server;
	}

	public long getServerChannel_COBID_Server_To_Client() {
		return ServerChannel_COBID_Server_To_Client;
	}
	public void setServerChannel_COBID_Server_To_Client(long serverChannel_COBID_Server_To_Client) {
		ServerChannel_COBID_Server_To_Client = serverChannel_COBID_Server_To_Client;
	}

	public long getClientChannel_COBID_Client_To_Server() {
		return ClientChannel_COBID_Client_To_Server;
	}
	public void setClientChannel_COBID_Client_To_Server(long clientChannel_COBID_Client_To_Server) {
		ClientChannel_COBID_Client_To_Server = clientChannel_COBID_Client_To_Server;
	}

	public long getClientChannel_COBID_Server_To_Client() {
		return ClientChannel_COBID_Server_To_Client;
	}
	public void setClientChannel_COBID_Server_To_Client(long clientChannel_COBID_Server_To_Client) {
		ClientChannel_COBID_Server_To_Client = clientChannel_COBID_Server_To_Client;
	}

	@Override
	public String toString() {
		// Returns null for a unit built without a name. DBCNetwork's warning text concatenates
		// units, so this name is what appears there.
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		// Starts true and is only ever cleared, so the result is false if any one field differs,
		// while every check still runs.
		boolean equals = true;

		// A null or non-BU argument fails instanceof and yields false without any warning.
		if (obj instanceof BU) {
			BU other = ((BU) obj);
			// Each warning is labelled with this unit's name and reports this side as expected and
			// the other as got. For a name mismatch of A against B, the label reads BU [A].
			if (!Objects.equals(name, other.name)) {equals = false; printWarning(name, "name", name, other.name);}
			if (!Objects.equals(description, other.description)) {equals = false; printWarning(name, "description", description, other.description);}
			// The int fields are boxed to Integer here, so Objects.equals compares their values; 5
			// and 5 match even though they are separate boxes.
			if (!Objects.equals(NmStationAddress, other.NmStationAddress)) {equals = false; printWarning(name, "NmStationAddress", NmStationAddress, other.NmStationAddress);}
			if (!Objects.equals(NmJ1939AAC, other.NmJ1939AAC)) {equals = false; printWarning(name, "NmJ1939AAC", NmJ1939AAC, other.NmJ1939AAC);}
			if (!Objects.equals(NmJ1939IndustryGroup, other.NmJ1939IndustryGroup)) {equals = false; printWarning(name, "NmJ1939IndustryGroup", NmJ1939IndustryGroup, other.NmJ1939IndustryGroup);}
			if (!Objects.equals(NmJ1939System, other.NmJ1939System)) {equals = false; printWarning(name, "NmJ1939System", NmJ1939System, other.NmJ1939System);}
			if (!Objects.equals(NmJ1939SystemInstance, other.NmJ1939SystemInstance)) {equals = false; printWarning(name, "NmJ1939SystemInstance", NmJ1939SystemInstance, other.NmJ1939SystemInstance);}
			if (!Objects.equals(NmJ1939Function, other.NmJ1939Function)) {equals = false; printWarning(name, "NmJ1939Function", NmJ1939Function, other.NmJ1939Function);}
			if (!Objects.equals(NmJ1939FunctionInstance, other.NmJ1939FunctionInstance)) {equals = false; printWarning(name, "NmJ1939FunctionInstance", NmJ1939FunctionInstance, other.NmJ1939FunctionInstance);}
			if (!Objects.equals(NmJ1939ECUInstance, other.NmJ1939ECUInstance)) {equals = false; printWarning(name, "NmJ1939ECUInstance", NmJ1939ECUInstance, other.NmJ1939ECUInstance);}
			if (!Objects.equals(NmJ1939ManufacturerCode, other.NmJ1939ManufacturerCode)) {equals = false; printWarning(name, "NmJ1939ManufacturerCode", NmJ1939ManufacturerCode, other.NmJ1939ManufacturerCode);}
			if (!Objects.equals(NmJ1939IdentityNumber, other.NmJ1939IdentityNumber)) {equals = false; printWarning(name, "NmJ1939IdentityNumber", NmJ1939IdentityNumber, other.NmJ1939IdentityNumber);}
			if (!Objects.equals(CO_ID, other.CO_ID)) {equals = false; printWarning(name, "CO_ID", CO_ID, other.CO_ID);}
			if (!Objects.equals(SDOTimeout, other.SDOTimeout)) {equals = false; printWarning(name, "SDOTimeout", SDOTimeout, other.SDOTimeout);}
			if (!Objects.equals(HeartBeatTime, other.HeartBeatTime)) {equals = false; printWarning(name, "HeartBeatTime", HeartBeatTime, other.HeartBeatTime);}
			// The long channel identifiers box to Long and compare by value in the same way, so
			// two sides both still at the -1 default count as equal.
			if (!Objects.equals(ClientChannel_COBID_Client_To_Server, other.ClientChannel_COBID_Client_To_Server)) {equals = false; printWarning(name, "ClientChannel_COBID_Client_To_Server", ClientChannel_COBID_Client_To_Server, other.ClientChannel_COBID_Client_To_Server);}
			if (!Objects.equals(ClientChannel_COBID_Server_To_Client, other.ClientChannel_COBID_Server_To_Client)) {equals = false; printWarning(name, "ClientChannel_COBID_Server_To_Client", ClientChannel_COBID_Server_To_Client, other.ClientChannel_COBID_Server_To_Client);}
			if (!Objects.equals(ServerChannel_COBID_Client_To_Server, other.ServerChannel_COBID_Client_To_Server)) {equals = false; printWarning(name, "ServerChannel_COBID_Client_To_Server", ServerChannel_COBID_Client_To_Server, other.ServerChannel_COBID_Client_To_Server);}
			if (!Objects.equals(ServerChannel_COBID_Server_To_Client, other.ServerChannel_COBID_Server_To_Client)) {equals = false; printWarning(name, "ServerChannel_COBID_Server_To_Client", ServerChannel_COBID_Server_To_Client, other.ServerChannel_COBID_Server_To_Client);}
		} else {
			// Leaves the result false with no warning, unlike a field mismatch.
			equals = false;
		}
		return equals;
	}

	/**
	 * Shared by both constructors; it sets every field, name included, to its default.
	 */
	private void init() {
		name = null;
		description = "";
		NmStationAddress = 0;
		NmJ1939AAC = 0;
		NmJ1939IndustryGroup = 0;
		NmJ1939System = 0;
		NmJ1939SystemInstance = 0;
		NmJ1939Function = 0;
		NmJ1939FunctionInstance = 0;
		NmJ1939ECUInstance = 0;
		NmJ1939ManufacturerCode = 0;
		NmJ1939IdentityNumber = 0;
		CO_ID = -1;
		SDOTimeout = -1;
		HeartBeatTime = -1;
		ClientChannel_COBID_Client_To_Server = -1;
		ClientChannel_COBID_Server_To_Client = -1;
		ServerChannel_COBID_Client_To_Server = -1;
		ServerChannel_COBID_Server_To_Client = -1;
	}

}
