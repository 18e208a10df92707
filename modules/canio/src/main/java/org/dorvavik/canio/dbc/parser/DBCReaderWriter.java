package org.dorvavik.canio.dbc.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dorvavik.canio.dbc.objects.BA;
import org.dorvavik.canio.dbc.objects.BO;
import org.dorvavik.canio.dbc.objects.BU;
import org.dorvavik.canio.dbc.objects.DBCNetwork;
import org.dorvavik.canio.dbc.objects.DbcObject;
import org.dorvavik.canio.dbc.objects.SG;
import org.dorvavik.canio.exceptions.DBCParserException;
import org.dorvavik.core.communication.dataImport.IImporExportFileHandler;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.logging.DorvavikLogger;
import org.dorvavik.utilities.system.SystemUtils;

public class DBCReaderWriter {

	//***********************************************************************************************************/
	//***************************************  NETWORK NODE CONSTANTS   *****************************************/

	public final static String							BO							 	= "BO_";
	public final static String							BU								= "BU_";
	public final static String							SG								= "SG_";
	public final static String							CM								= "CM_";
	public final static String							BA								= "BA_";
	public final static String							VERSION							= "VERSION";
	public final static String							NS								= "NS_";
	public final static String							BS								= "BS_";
	public final static String							BA_DEF							= "BA_DEF_";
	public final static String							BA_DEF_DEF						= "BA_DEF_DEF_";
	public final static String							VAL								= "VAL_";
	public final static String							VAL_TABLE						= "VAL_TABLE_";
	public final static String							BO_TX_BU						= "BO_TX_BU_";
	public final static String							BA_DEF_REL						= "BA_DEF_REL_";
	public final static String							BA_DEF_DEF_REL					= "BA_DEF_DEF_REL_";
	public final static String							SIG_VALTYPE						= "SIG_VALTYPE_";
	public final static String							SIG_GROUP						= "SIG_GROUP_";

	public final static String							NW_ATTR_BUS_TYPE				= "BusType";
	public final static String							NW_ATTR_PROTOCOL_TYPE			= "ProtocolType";
	public final static String							NW_ATTR_PROTOCOL_BAUDRATE		= "ProtocolBaudrate";
	public final static String							NW_ATTR_IS_CANOPEN				= "IsCANopen";

	public final static String							BO_ATTR_GEN_MSG_REQUESTABLE		= "GenMsgRequestable";
	public final static String							BO_ATTR_GEN_MSG_SEND_TYPE		= "GenMsgSendType";
	public final static String							BO_ATTR_GEN_MSG_CYCLE_TIME		= "GenMsgCycleTime";
	public final static String							BO_ATTR_V_FRAME_FORMAT			= "VFrameFormat";
	public final static String							SG_ATTR_GEN_SIG_START_VALUE		= "GenSigStartValue";
	public final static String							BO_ATTR_TYPE					= "Type";

	public final static String							SG_ATTR_GROUP					= "VariableGroup";
	public final static String							SG_ATTR_INDEX					= "Index";
	public final static String							SG_ATTR_SUB_INDEX				= "SubIndex";
	public final static String							SG_ATTR_REMANENT				= "Remanent";
	public final static String							SG_ATTR_INIT_AS_INVALID			= "InitAsInvalid";
	public final static String							SG_ATTR_MASK					= "Mask";
	public final static String							SG_ATTR_SHIFT_BITS				= "ShiftBits";
	public final static String							SG_ATTR_OFFSET2					= "Offset2";
	public final static String							SG_ATTR_ECU_INDEX				= "EcuVariableIndex";
	public final static String							SG_ATTR_ECU_SUB_INDEX			= "EcuVariableSubIndex";

	public final static String							BU_ATTR_STATION_ADDRESS			= "NmStationAddress";
	public final static String							BU_ATTR_J1939_AAC				= "NmJ1939AAC";//Arbitrary Address Capable
	public final static String							BU_ATTR_J1939_INDUSTRY_GROUP	= "NmJ1939IndustryGroup";
	public final static String							BU_ATTR_J1939_SYSTEM			= "NmJ1939System";
	public final static String							BU_ATTR_J1939_SYSTEM_INSTANCE	= "NmJ1939SystemInstance";
	public final static String							BU_ATTR_J1939_FUNCTION			= "NmJ1939Function";
	public final static String							BU_ATTR_J1939_FUNCTION_INSTANCE	= "NmJ1939FunctionInstance";
	public final static String							BU_ATTR_J1939_ECU_INSTANCE		= "NmJ1939ECUInstance";
	public final static String							BU_ATTR_J1939_MANUFACTORER_CODE	= "NmJ1939ManufacturerCode";
	public final static String							BU_ATTR_J1939_IDENTITY_NUMBER	= "NmJ1939IdentityNumber";
	public final static String							BU_ATTR_CAN_OPEN_CO_ID			= "CO_ID";
	public final static String							BU_ATTR_CAN_OPEN_HEART_BEAT_TIME= "HeartBeatTime";
	public final static String							BU_ATTR_CAN_OPEN_SDO_TIMEOUT	= "SDOTimeOut";

	public final static String							BU_ATTR_CAN_OPEN_SERVER_CHANNEL_CLIENT_TO_SERVER	= "SC_COBID_Client_To_Server";
	public final static String							BU_ATTR_CAN_OPEN_SERVER_CHANNEL_SERVER_TO_CLIENT	= "SC_COBID_Server_To_Client";
	public final static String							BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_CLIENT_TO_SERVER	= "CC_COBID_Client_To_Server";
	public final static String							BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_SERVER_TO_CLIENT	= "CC_COBID_Server_To_Client";

	public final static String							OPUS_DEVICE						= "OPUS_DEVICE";
	public final static String							DATA_TYPE_INTEGER				= "INTEGER";
	public final static String							DATA_TYPE_UNSIGNED				= "UNSIGNED";
	public final static String							_INT							= "INT";
	public final static String							_FLOAT							= "FLOAT";
	public final static String							_STRING							= "STRING";
	public final static String							_ENUM							= "ENUM";

	public final static String							_AT_PREFIX						= "__at__";
	public final static String							_MUX_SUFFIX						= "_Mux_";
	public final static String							_CONST_SUFFIX					= "_[CONST]";

	//***********************************************************************************************************/
	/**
	 * Default DBC owner BU, which is used in case a BO has no owner at all
	 */
	public final static String							DEFAULT_OWNER = "Vector__XXX";

	//***********************************************************************************************************/
	/**
	 * MULTIPLEXER_SIGN character, which definines a multiplexer 
	 */
	private static final String							MULTIPLEXER_SIGN	= "M";     

	//***********************************************************************************************************/
	/**
	 * MULTIPLEXER_VALUE_SIGN character, which definines multiplexer values (e.g. m00) 
	 */
	private static final String							MULTIPLEXER_VALUE_SIGN	= "m";      

	//***********************************************************************************************************/
	/**
	 * ORPHANED_SIGNALS bo name, which collects orphaned signals. This BO is ignored while parsing.
	 */
	private static final String							ORPHANED_SIGNALS  = "VECTOR__INDEPENDENT_SIG_MSG";

	//***********************************************************************************************************/
	/**
	 * Help-Enumeration type for keyWord, which starts a line. To detect the needed handlers. 
	 */
	public static enum DBCKeyword{
		BU_Owner,
		BO_Message,
		SG_Variable,
		CM_Description,
		BA_Attrbiute,
		Version,
		NS,
		BS,
		BA_DEF,
		BA_DEF_DEF,
		VAL_,
		VAL_TABLE,
		BO_TX_BU,
		BA_DEF_REL,
		BA_DEF_DEF_REL,
		SIG_VALTYPE,
		SIG_GROUP,
		/**
		 * UnfinishedComment is a parser state, not a DBC keyword. It marks a CM_ line whose
		 * closing quote has not been read yet.
		 */
		UnfinishedComment,
		/**
		 * Unknown marks lines with no known keyword. writeBA also uses it for network attributes.
		 */
		Unknown
	}

	//***********************************************************************************************************/
	/**
	 * Help-Enumeration type for error-handling (printing messages) 
	 */
	private static enum DBCOutputMessageType{
		Error,
		Warning,
		Info
	}

	//***********************************************************************************************************/
	/**
	 * This Hash-Map maps from a Element (e.g. BO) to the corresponding keyWord.
	 * Key: Element-String
	 */
	private HashMap<String, DBCKeyword>	signalToKeywordMap;

	//***********************************************************************************************************/
	/**
	 * This Hash-Map maps from a Keyword to the corresponding Element (String).
	 * Key: Keyword-Enum
	 */
	private HashMap<DBCKeyword, String>	keywordToSignalMap;

	//***********************************************************************************************************/
	/**
	 * Network, which holds the resulting objects of an import (BUs, BOs, version, bus type,
	 * network type, baudrate and attributes) or the objects to be exported.
	 */
	private DBCNetwork									dbcNetwork;

	//***********************************************************************************************************/
	/**
	 * File of Import- or Export-File
	 */
	private File										dbcFile;

	//***********************************************************************************************************/
	/**
	 * Writer for Export of DBC-File
	 */
	private PrintWriter									dbcWriter;

	//***********************************************************************************************************/
	/**
	 * Current DBC-File Mode => Can be import or Export
	 */
	private IImporExportFileHandler.Mode				mode;

	//***********************************************************************************************************/
	/**
	 * The last keyWord, which will be edited
	 */
	private DBCKeyword									lastSignalWord;

	//***********************************************************************************************************/
	/**
	 * The last read line of file
	 */
	private String										lastReadLine;

	//***********************************************************************************************************/
	/**
	 * Namespace command list (NS_)
	 */
	private ArrayList<String>							nsList;

	//***********************************************************************************************************/
	/**
	 *  If the parser fails, set this paramter to true
	 */
	private boolean										parseError;

	//***********************************************************************************************************/
	/**
	 * If an error occured during parsing here it is stored
	 */
	private String										parseErrorMessage;

	//***********************************************************************************************************/
	/**
	 *  Line number (important for debug) for error-handling and parsing (should be counted while parsing)
	 */
	private int											currentLineNo;

	//***********************************************************************************************************/
	/**
	 *  Stores the current BO, to which Signals can be appended
	 */
	private BO											currentMessage;

	//***********************************************************************************************************/
	/**
	 * Should any debug-output be printet (logger statements)?
	 */
	private boolean										enableLogger;

	/**********************************************************************************************************/
	/**
	 * Creates a new instance of DBCReaderWriter.
	 */
	public DBCReaderWriter(){

		this.init();
	}

	/**********************************************************************************************************/
	/**
	 * Reinitializes all Parameters, which are needed for a new import of a DBC-File.
	 */
	public void reInit() {

		//### Import-Resulting dbcNetwork objects of Import:
		this.dbcNetwork = new DBCNetwork();

		this.nsList = new ArrayList<>();
		this.parseError = false;
		this.parseErrorMessage = "";

		//### Needed for parsing => Can be reused !
		this.currentMessage = null;
		this.currentLineNo = 0;
		this.lastSignalWord = DBCKeyword.Unknown;
		this.lastReadLine = "";
		this.dbcWriter = null;
	}

	/**********************************************************************************************************/
	/**
	 * Returns the current dbcNetwork, which can be used to store DBC-Network properties.
	 * @return {@link org.dorvavik.canio.dbc.objects.DBCNetwork} dbcNetwork: Help-Network structure, used for storing network-parameters
	 * 
	 */
	public DBCNetwork getNetwork() {

		return dbcNetwork;
	}

	/**********************************************************************************************************/
	/**
	 * New DBC IO-Network object
	 * @param dbcNetwork
	 * 
	 */
	public void setNetwork(DBCNetwork dbcNetwork) {

		this.dbcNetwork = dbcNetwork;
	}
	/**********************************************************************************************************/
	/**
	 * Current DBC-File Mode => Can be import or Export
	 * @return mode
	 * 
	 */
	public IImporExportFileHandler.Mode getMode() {
		return mode;
	}
	/**********************************************************************************************************/
	/**
	 * Current DBC-File Mode => Can be import or Export
	 * @param mode
	 * 
	 */
	public void setMode(IImporExportFileHandler.Mode mode) {
		this.mode = mode;
	}
	/**********************************************************************************************************/
	/**
	 * Current DBC-File => used for Import / Export
	 * @return dbcFile
	 * 
	 */
	public File getDbcFile() {
		return dbcFile;
	}

	/**********************************************************************************************************/
	/**
	 * Set Current DBC-File
	 * @param dbcFile
	 * 
	 */
	public void setDbcFile(File dbcFile) {
		this.dbcFile = dbcFile;
	}

	/**********************************************************************************************************/
	/**
	 * If an parse error occured, the resulting error message is accessible via this method.
	 * @return {@link java.lang.String}
	 * 
	 */
	public String getParesErrorMessage() {
		return parseErrorMessage;
	}

	/**********************************************************************************************************/
	/**
	 * Enables logger statments, while parsing or writing DBC-File
	 * @return {@link java.lang.Boolean}
	 * 
	 */
	public boolean isEnableLogger() {
		return enableLogger;
	}
	/**********************************************************************************************************/
	/**
	 * Disables logger statments, while parsing or writing DBC-File
	 * @param enableLogger
	 * 
	 */
	public void setEnableLogger(boolean enableLogger) {
		this.enableLogger = enableLogger;
	}

	/**********************************************************************************************************/
	/**
	 * Starts importing the current DBC-File.<br>
	 * In case No File is set, or the file can not be read a {@link DBCParserException} is thrown.
	 * @return {@link java.lang.Boolean}:       Leads to True, if parsing was successfull and False, if an error occured
	 * @throws DBCParserException
	 * 
	 */
	public boolean readDBCFile() throws DBCParserException{

		// reInit replaces dbcNetwork, so a network given through setNetwork before a read is
		// discarded.
		this.reInit();

		boolean isValid = this.isDBCFileValid();

		if(isValid){

			parseFile();

		}else{

			throwDBCParserException("DBC-File does not exist!", false);
		}

		// Every path that sets parseError also throws, so a normal return from here is always
		// true.
		return !parseError;
	}

	/**********************************************************************************************************/
	/**
	 * Starts exporting the current DBC-File, which can be set by setter.<br>
	 * In case the file can not be written, the stack trace is printed.
	 * @return {@link java.lang.Boolean}:       Leads to True, if writing was successfull and False, if an error occured
	 * 
	 */
	public boolean writeDBCFile(){

		//Recreate the default Namespace List
		this.createNSList(true);

		boolean writeOK = this.writeFile();

		return writeOK;
	}

	/**********************************************************************************************************/
	/**
	 * Sets an Error-Message, which can be displayed as enf-user-Error-message
	 * @param paresErrorMessage
	 * 
	 */
	private void setParesErrorMessage(String paresErrorMessage) {

		this.parseErrorMessage = paresErrorMessage;
	}
	/**********************************************************************************************************/
	/**
	 * Initializes all needed HashMaps and HashMaps-Parameters for parsing DBC-Files.
	 * 
	 */
	private void init(){

		// reInit must run first, because it creates nsList and dbcNetwork, which the rest of the
		// class assumes are not null.
		this.reInit();

		enableLogger =  true;
		dbcFile = null;
		signalToKeywordMap = new HashMap<>();
		keywordToSignalMap = new HashMap<>();

		// per default, we import DBC-Files
		this.mode = IImporExportFileHandler.Mode.Import;

		//Statisch:
		this.keywordToSignalMap.put(DBCKeyword.Version, VERSION);
		this.keywordToSignalMap.put(DBCKeyword.BU_Owner, BU + ":");
		this.keywordToSignalMap.put(DBCKeyword.BO_Message, BO + " ");
		this.keywordToSignalMap.put(DBCKeyword.CM_Description, CM + " ");
		this.keywordToSignalMap.put(DBCKeyword.SG_Variable, SG  + " ");
		this.keywordToSignalMap.put(DBCKeyword.BA_Attrbiute, BA  + " ");

		this.signalToKeywordMap.put(VERSION,DBCKeyword.Version);
		// "BU_:" has no space, so a "BU_ :" line does not match this key.
		this.signalToKeywordMap.put(BU + ":",DBCKeyword.BU_Owner);
		this.signalToKeywordMap.put(BO + " ",DBCKeyword.BO_Message);
		this.signalToKeywordMap.put(CM + " ",DBCKeyword.CM_Description);
		this.signalToKeywordMap.put(SG + " ",DBCKeyword.SG_Variable);
		this.signalToKeywordMap.put(BA + " ",DBCKeyword.BA_Attrbiute);
		this.signalToKeywordMap.put(NS + " ",DBCKeyword.NS);
		this.signalToKeywordMap.put(BS + ":",DBCKeyword.BS);
		this.signalToKeywordMap.put(BA_DEF + " ",DBCKeyword.BA_DEF);
		this.signalToKeywordMap.put(BA_DEF_DEF + " ", DBCKeyword.BA_DEF_DEF);
		this.signalToKeywordMap.put(VAL + " ", DBCKeyword.VAL_);
		this.signalToKeywordMap.put(VAL_TABLE + " ", DBCKeyword.VAL_TABLE);
		this.signalToKeywordMap.put(BO_TX_BU + " ", DBCKeyword.BO_TX_BU);
		this.signalToKeywordMap.put(BA_DEF_REL + " ", DBCKeyword.BA_DEF_REL);
		this.signalToKeywordMap.put(BA_DEF_DEF_REL + " ", DBCKeyword.BA_DEF_DEF_REL);
		this.signalToKeywordMap.put(SIG_VALTYPE + " ", DBCKeyword.SIG_VALTYPE);
		this.signalToKeywordMap.put(SIG_GROUP + " ", DBCKeyword.SIG_GROUP);
	}

	/**********************************************************************************************************/
	/**
	 * Creates namespace-list of current DBC-File, if no otherwise defined
	 * @param createNew
	 * 
	 */
	private void createNSList(boolean createNew){

		// writeDBCFile passes true, so namespace entries read during import are discarded and
		// export always lists the six defaults.
		if(createNew){
			this.nsList.clear();
		}

		if(this.nsList.isEmpty()){

			//just add standard list
			this.nsList.add(BA);
			this.nsList.add(CM);
			this.nsList.add(BA_DEF);
			this.nsList.add(BA_DEF_DEF);
			this.nsList.add(BA_DEF_REL);
			this.nsList.add(BA_DEF_DEF_REL);
		}
	}


	/**
	 * Validation of current DBC-File-Object.
	 * @return {@link java.lang.Boolean} 
	 * 
	 */
	private boolean isDBCFileValid(){

		boolean isValid = false;

		//must exist and must not be a directory:
		if (dbcFile != null && dbcFile.exists() && !dbcFile.isDirectory()) {
			isValid = true;
		}

		return isValid;
	}

	/**********************************************************************************************************/
	/**
	 * Prints a message with custom message type (Error, Warning, Info)
	 * @param type
	 * @param message
	 * 
	 */
	private void printOutputMessage(DBCOutputMessageType type, String message){

		// With the logger off, nothing is printed. Errors still reach parseErrorMessage and the
		// thrown exception.
		if(enableLogger){

			String outputMessage = "";
			switch (type) {
			case Error:
				outputMessage = "[ERROR]: ";
				break;
			case Warning:
				outputMessage = "[WARNING] ";
				break;
			case Info:
				outputMessage = "[INFO]: ";
				break;
			}

			outputMessage = outputMessage + " Line# " + currentLineNo + ": " + message;
			CommonUtils.displayDBCMessage(outputMessage, false);
		}
	}

	/**********************************************************************************************************/
	/**
	 * Parse Arguments from a DBC-Line<br>
	 * <b> Example:</b> <br>
	 *   Line: BO_ 2364540158 MessageName: 8 VectorXXX <br>
	 *   <ol>
	 *   	<li> BO_ </li>
	 *   	<li> 2364540158 </li>
	 *   	<li> MessageName: </li>
	 *   	<li> 8 </li>
	 *   	<li> VectorXXX </li>
	 *   </ol>
	 * @param 	{@link java.lang.String} 					currentLine
	 * @return	{@link java.lang.String} array 				arguments
	 * 
	 */
	private String[] splitArguments(String currentLine){
		//remove semicolons, if used (in some DBCs)
		currentLine = currentLine.replace(";", "");

		//use regex split-whitespace for trimmer split of all arguments
		String[] arguments = currentLine.split("\\s+");

		// Semicolons are removed everywhere, including inside quoted text. Input starting with
		// whitespace would give an empty first token, so callers pass trimmed text.
		return arguments;
	}

	//****************************************** DBC-Writing  **************************************************/
	/**
	 * Writes the current {@link org.dorvavik.canio.dbc.objects.DBCNetwork} object into file
	 * @return {@link java.lang.Boolean} True, if the file was written
	 * 
	 */
	private boolean writeFile(){

		boolean writeOK = true;
		dbcWriter = null;

		try {

			// dbcFile must be set before export, because writeDBCFile does not check it.
			// PrintWriter does not throw on later write failures, so writeOK only reports whether
			// the file could be opened.
			dbcWriter = new PrintWriter(dbcFile.getAbsolutePath(), "UTF-8");

			// The order matters for reading back. BS_ ends the NS_ list, and BUs, BOs and signals
			// must exist before the CM_ and BA_ lines that refer to them by name or ID.
			this.writeVersion(dbcNetwork.getVersion());
			this.writeNS(nsList);
			this.writeBS();

			this.writeBUs(dbcNetwork.getBu_s());
			this.writeBOs(dbcNetwork.getBo_s());

			this.writeCM(dbcNetwork.getBu_s());
			this.writeCM(dbcNetwork.getBo_s());

			this.writeBA_DEF(dbcNetwork.getBa_s());
			this.writeBA_DEF_DEF(dbcNetwork.getBa_s());

			//1. write network-specific parameters
			this.writeBA(null);

			//2. write bus specific-parameters
			this.writeBA(dbcNetwork.getBu_s());

			//3. write bo and sg- specific parameters
			this.writeBA(dbcNetwork.getBo_s());    

		} catch (FileNotFoundException | UnsupportedEncodingException ex) {

			SystemUtils.printStackTrace(ex,true);
			writeOK = false;

		} finally{

			if(dbcWriter != null){
				dbcWriter.close();
			}
		}

		return writeOK;
	}

	/**
	 * Writes Version-Line (=> expected format: VERSION "<someVersionNumer>")
	 * @param version
	 * 
	 */
	private void writeVersion(String version) {

		// An empty version gives 'VERSION ""', which parseVersion reads as not set.
		this.writerPrintln(VERSION + " \"" + version + "\"");
		this.writerPrintEmptyLine();
		this.writerPrintEmptyLine();
	}	

	/**
	 * Writes Namespace-List (=> Keywords used in DBC-File)
	 * @param nsList:        List of Keywords, which can be used in current DBC-File Node
	 * 
	 */
	private void writeNS(ArrayList<String> nsList) {

		// NS_ :
		this.writerPrintln(NS + " : ");

		//add Namespace-Items
		for (String nsCommand: nsList) {
			// Items are indented with a tab. parseFile trims them before adding them to nsList.
			this.writerPrintln("\t" + nsCommand);
		}
		this.writerPrintEmptyLine();
	}

	/**
	 * Writes the BS_ line without baudrate. Example: BS_ : 
	 * 
	 */
	private void writeBS() {

		//BS_ :
		this.writerPrintln(BS + " : ");
		// Writing BS_ right after NS_ ends the namespace block for the reader.
		this.writerPrintEmptyLine();
	}

	/**
	 * Writes the <b> Bu List:</b>
	 * Used to index devices on the bus. BU_ is required in all DBC files. The first line always starts with BU_.
     * => Example: <b> BU_:node1 node2 node3 ...</b>
	 * @param buList
	 * 
	 */
	private void writeBUs(List<BU> buList) {

		//  BU_:
		String text = BU + ":";
		// print, not println: the names follow on the same line. The first empty println ends this
		// line and the second adds a blank line.
		this.writerPrint(text);

		for (BU currentBu: buList) {

			text = " " + currentBu.getName();
			this.writerPrint(text);
		}

		this.writerPrintEmptyLine();
		this.writerPrintEmptyLine();
	}

    /**
     * Writes the <b>BO Lists </b>
     * => Used to define Messages. Reference Format: 
     * <blockquote><i>BO_ <ID> <MessageName> : <MessageSize> <Sender> </i></blockquote> 
     * <ul>
     * 		<li><i>Message Name  </i>  => e.g. {@link String}: "Engine1"
     *  	<li><i>ID  </i>            => Unique message-ID, an extended frame has bit 31 set to 1
     *  	<li><i>Message Size </i>   => Message length in Bytes
     *  	<li><i>Sender  </i>        => Message transmitter. The literal "Vector__XXX" means that a message has no sender
	 * @param boList
	 * 
	 */
	private void writeBOs(List<BO> boList) {

		String lineToPrint;
		for(BO bo : boList){

			String producerName = DEFAULT_OWNER;

			if(bo.getProducer() != null){
				producerName = bo.getProducer().getName();
			}

			// Example: "BO_ 100 Engine1: 8 ECU1". The colon is attached to the name, which gives
			// the 5 tokens parseBO requires.
			lineToPrint = BO + " " + bo.getLongCANID() + " " + bo.getName() + ": " + bo.getLength() + " " + producerName ;
			this.writerPrintln(lineToPrint);

			for (SG sg : bo.getSG()) {    

				//Write SG's which are beloging to the BO
				this.writeSG(sg);
			}
			this.writerPrintEmptyLine();
		}
	}

	/**
     * Writes Signals:
     * => Reference: 
     * <blockquote><i>SG_ <SignalName> <MuliplexerIndicator>: <StartBit|SignalSize@ByteOrder#ValueType> (<Factor>,<Offset>) [<Minimum>|<Maximum>] "<Unit>" <Receiver> </i></blockquote> 
     * <ul>
     *  	<li><i>ByteOrder  </i> => 0 = Motorola (always BigEndain), 1 = Intel (always LittleEndian)
     *  	<li><i>ValueType  </i> => + = unsigned, - = signed
     *  	<li><i>Factor  </i>    => Physical conversion Factor: Real_Value = Factor * Raw_Value
	 *      <li><i>Offset  </i>    => Physical conversion Offset: Real_Value = Offset + Factor * Raw_Value
	 *      <li><i>Miminum  </i>   => Bounds values of a Signal for control routines. Minimum value
	 *      <li><i>Maximum  </i>   => Bounds values of a Signal for control routines. Maximum value
    *  	 <li><i>Unit  </i>     => The signal's raw value as a physical value
	 *      <li><i>Receiver  </i> => Signal receiver. The literal "Vector__XXX" means that a signal has no receiver
	 * 
	 */
	private void writeSG(SG sg) {

		String name = sg.getName();
		String muxString = "";
		// Multiplexer signals carry the "_[CONST]" suffix added in parseSG, which is removed here.
		if (sg.isMultiplexerSignal()) {
			muxString = " " + MULTIPLEXER_SIGN;
		
			//remove _const_ 
			name = name.replace(_CONST_SUFFIX, "");
		}else if(sg.getMuxValue() != -1){
			muxString = " " + MULTIPLEXER_VALUE_SIGN + sg.getMuxValue();
		}
		
		// Same mapping as parseSign: INTEGER gives '-' and anything else gives '+'.
		char signed = sg.getData_typ().equals(DBCReaderWriter.DATA_TYPE_INTEGER) ? '-' : '+';
		int endian = sg.getEndianess();
		int pos = sg.getStart_bit(); 
		String consumer = "";
		// Only the first consumer is written.
		if(sg.getConsumers() != null && !sg.getConsumers().isEmpty()){
			consumer = sg.getConsumers().get(0).getName();
		}
		
		// Example: ' SG_ Speed m3 : 0|16@1+ (0.1,0) [0|6553.5] "km/h" ECU2'. The leading space is
		// trimmed on import, and the separate ":" keeps the token count that parseSG expects.
		this.writerPrintln(" " + SG + " " + name + muxString + " : " + pos + "|" + sg.getLength()+ "@" + endian + signed
							+ " (" + this.getStringValue(sg.getFactor()) + "," + this.getStringValue(sg.getOffset())
							+ ") [" + this.getStringValue(sg.getMin()) + "|" + this.getStringValue(sg.getMax())
							+ "] \"" + sg.getUnit() + "\" " + consumer);
	}

	/** 
	 * Converts a float value to a String, dropping a trailing ".0"
	 * @param value
	 * 
	 */
	private String getStringValue(float value){

		// Example: 100.0f gives "100.0", which becomes "100". 0.5f stays "0.5", and the scientific
		// form 1.0E10 is not changed.
		String newValue = "" + value;

		//If there is a .0 => replace it (equal values)
		if(newValue.endsWith(".0"))
			newValue = newValue.replace(".0", "");

			return newValue;
	}

	/**
	 * This Function writes all CM (Comments) sections of the DBC-file.
	 * => This can be for BO, Signal and Controller (BU)
	 * @param 	dbcObjectList
	 * 
	 */
	private void writeCM(List<? extends DbcObject> dbcObjectList) {

		boolean writeComment;

		for (DbcObject dbcObject : dbcObjectList) {

			writeComment = false;
			// Signal comments are written under their BO because they need its ID.
			if(dbcObject instanceof BO bo){

				//CM-> BO:
				if(bo.getDescription() != null && !bo.getDescription().isEmpty()){

					this.writeCM(DBCKeyword.BO_Message, bo, null, bo.getDescription());
					writeComment = true;
				}

				//CM-> SG (belongs to BO);
				for (SG sg : bo.getSG()) {
					if(sg.getDescription() != null && !sg.getDescription().isEmpty()){

						this.writeCM(DBCKeyword.SG_Variable, bo, sg.getName(), sg.getDescription());
						writeComment = true;
					}
				}

			}else if(dbcObject instanceof BU bu){

				if(bu.getDescription() != null && !bu.getDescription().isEmpty()){

					this.writeCM(DBCKeyword.BU_Owner, null, bu.getName(), bu.getDescription());
					writeComment = true;
				}
			}

			// One blank line after the comments of each object that had any.
			if(writeComment){
				this.writerPrintEmptyLine();
			}
		}
	}

	/**
	 * This Function is a simple function for adding comments to every (green in CANdb++) item.
	 * Specify a comment for (BO, SG (if a BO is given) or directly for BUs. The parameters are used for the given case
	 * @param keyword (e.g.  BO, BU, SG)
	 * @param bo
	 * @param objectName
	 * @param comment
	 * 
	 */
	private void writeCM(DBCKeyword keyword, BO bo, String objectName, String comment) {

		String dbcComment = CM + " ";

		boolean foundKeyWord = true;

		switch (keyword) {
		case BU_Owner:
			dbcComment +=  DBCReaderWriter.BU + " " + objectName;
			break;

		case BO_Message:
			if(bo != null){
				// Example: 'CM_ BO_ 100 "Engine data";'. Signals become 'CM_ SG_ 100 Speed
				// "...";'.
				dbcComment +=  DBCReaderWriter.BO + " " + bo.getLongCANID();
			}
			else{
				foundKeyWord = false;
			}
			break;

		case SG_Variable:
			if(bo != null && objectName != null){
				dbcComment +=  DBCReaderWriter.SG +" " + bo.getLongCANID() + " " + objectName;
			}
			else{
				foundKeyWord = false;
			}
			break;

			// we only support above commented objects:
		default:
			foundKeyWord = false;
			break;
		}

		if(foundKeyWord){

			//if quotes existing => replace
			if(comment.contains("\"")){
				// Quotes are removed because the line has no escaping. parseCM turns escaped
				// quotes into apostrophes instead.
				comment = comment.replace("\"", "");
			}

			//create DBC-String:
			dbcComment = dbcComment + " \"" + comment + "\";";

			//write line:
			this.writerPrintln(dbcComment);
		}
	}

	/**
	 * This is the Reference Format:
	 * <blockquote><i>BA_DEF_[<object_type>] "<Attribute Name>" <Attribute type> [<Range>];</i></blockquote>
	 * @param baList
	 * 
	 */
	private void writeBA_DEF(List<BA> baList) {

		for (BA ba: baList) {

			String baLine = BA_DEF;

			// getType and getDataType must not be null, because a switch on a null String throws
			// NullPointerException.
			switch (ba.getType()) {
			case BU:
			case BO:
			case SG:
				baLine += " " + ba.getType(); 
				break;
			// An empty type falls through to default, giving a network-level definition.
			case "":
				//Do not add object-Type
			default:
				break;
			}

			baLine += "  \"" +ba.getAttribute() + "\" " + ba.getDataType();

			switch (ba.getDataType()) {
			case DBCReaderWriter._INT:
			case DBCReaderWriter._FLOAT:    
				baLine += " " + ba.getMin() + " " + ba.getMax();
				break;

			case DBCReaderWriter._ENUM:

				baLine += " " + ba.getValueString();
				break;

			case DBCReaderWriter._STRING:    
			default:
				break;
			}

			baLine += ";";
			this.writerPrintln(baLine);
		}
	}

	/**
	 * This is the Reference Format:
	 * <blockquote><i>BA_DEF_DEF_ "<Attribute Name>" <Attribute Value>;</i></blockquote>
	 * @param baList
	 * 
	 */
	private void writeBA_DEF_DEF(List<BA> baList) {

		for (BA ba: baList) {

			String defaultValue = "";
			// A null default prints as an empty value: '"";' for string types and nothing before
			// ';' for INT or FLOAT.
			if(ba.getDefaultValue() != null){
				defaultValue = ba.getDefaultValue();
			}

			//Check if a String should be used
			String quotes = "\"";
			if(ba.getDataType().equals(DBCReaderWriter._INT) || ba.getDataType().equals(DBCReaderWriter._FLOAT)){
				quotes = "";
			}

			String baLine = BA_DEF_DEF + "  \"" +ba.getAttribute() + "\" " + quotes + defaultValue + quotes + ";";
			this.writerPrintln(baLine);
		}
	}
	/**
	 * This is the Reference Format:
	 * <blockquote><i>BA_ "<Attribute Name>"<object_type> <object_name> <Attribute Value>;</i></blockquote>
	 * If the list is null, the network specific attributes are written.
	 * @param dbcObjectList
	 * 
	 */
	private void writeBA(List<? extends DbcObject> dbcObjectList) {

		// A null list selects the three network attributes. Example: 'BA_ "ProtocolBaudrate"
		// 250000;' is 3 tokens, which parseAttribute sends to parseAttributeNW.
		if (dbcObjectList == null) {

			//Network specific attributes
			this.writeBA(DBCKeyword.Unknown, DBCReaderWriter._STRING, "", DBCReaderWriter.NW_ATTR_BUS_TYPE, dbcNetwork.getBusType());
			this.writeBA(DBCKeyword.Unknown, DBCReaderWriter._STRING, "", DBCReaderWriter.NW_ATTR_PROTOCOL_TYPE, dbcNetwork.getNetworkType());
			this.writeBA(DBCKeyword.Unknown, DBCReaderWriter._INT, "", DBCReaderWriter.NW_ATTR_PROTOCOL_BAUDRATE, ""+ dbcNetwork.getBaudRate());
			
		} else{

			for (DbcObject dbcObject : dbcObjectList) {
				if(dbcObject instanceof BO bo){

					// The cycle time and send type are written only together, and only for a
					// positive cycle time.
					if (bo.getGenMsgCycleTime() > 0) {

						this.writeBA(DBCKeyword.BO_Message,DBCReaderWriter._INT, ""+bo.getLongCANID(), DBCReaderWriter.BO_ATTR_GEN_MSG_CYCLE_TIME, ""+ bo.getGenMsgCycleTime());

						this.writeBA(DBCKeyword.BO_Message,DBCReaderWriter._INT, ""+bo.getLongCANID(), DBCReaderWriter.BO_ATTR_GEN_MSG_SEND_TYPE, ""+ bo.getGenMsgSendTypeIndex());
					}

					if (bo.isGenMsgRequestable()) {
						// This branch runs only when requestable, so the value is always "1".
						String value  = bo.isGenMsgRequestable() ? "1" : "0";
						this.writeBA(DBCKeyword.BO_Message, DBCReaderWriter._INT, ""+bo.getLongCANID(), DBCReaderWriter.BO_ATTR_GEN_MSG_REQUESTABLE, ""+ value);
					}

					this.writeBA(DBCKeyword.BO_Message, DBCReaderWriter._STRING, ""+bo.getLongCANID(), DBCReaderWriter.BO_ATTR_TYPE, ""+ bo.getType());

					// VFrameFormat is written only for CANFreestyle networks with extended BOs.
					if (dbcNetwork.getNetworkType().equals("CANFreestyle") && bo.getFormat().equals("extended")) {

						//it is always 1 (extended)
						this.writeBA(DBCKeyword.BO_Message, DBCReaderWriter._INT, ""+bo.getLongCANID(), DBCReaderWriter.BO_ATTR_V_FRAME_FORMAT, "" + 1);
					}

					// The SG branch below reads the BO ID from currentMessage, so signal lists may
					// only be passed in through this branch.
					currentMessage = bo;
					this.writeBA(bo.getSG());
					currentMessage = null;

				}else if(dbcObject instanceof SG sg){
					// BA_ "GenSigStartValue" SG_ 2566055422 Requesting_CANId 0;
					if (sg.getDefaultValue() != null && sg.getDefaultValue() != 0) {
						// Writes, for example, 'BA_ "GenSigStartValue" SG_ 2566055422
						// Requesting_CANId 5;'. A null or zero start value is not written.
						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_GEN_SIG_START_VALUE, ""+sg.getDefaultValue(),currentMessage.getLongCANID());
					}

					if (sg.getIndex() > 0) {
						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_INDEX, ""+sg.getIndex(),currentMessage.getLongCANID());
					}

					if (sg.getSubIndex() > 0) {
						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_SUB_INDEX, ""+sg.getSubIndex(),currentMessage.getLongCANID());
					}

					if (sg.getVariableGroup() != null && !sg.getVariableGroup().isEmpty()) {
						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._STRING, sg.getName(), DBCReaderWriter.SG_ATTR_GROUP, ""+sg.getVariableGroup(),currentMessage.getLongCANID());
					}

					if (sg.getRemanent() > 0) {

						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_REMANENT, ""+sg.getRemanent(),currentMessage.getLongCANID());
					}

					if (sg.getInitAsInvalid() > 0) {

						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_INIT_AS_INVALID, ""+sg.getInitAsInvalid(),currentMessage.getLongCANID());
					}

					if (sg.getMask() != -1 ) {

						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_MASK, ""+sg.getMask(),currentMessage.getLongCANID());
					}

					if (sg.getShiftBits() != 0) {

						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_SHIFT_BITS, ""+sg.getShiftBits(),currentMessage.getLongCANID());
					}

					if (sg.getOffset2() != 0.0f) {

						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_OFFSET2, ""+sg.getOffset2(),currentMessage.getLongCANID());
					}

					if (sg.getEcuIndex() > 0) {

						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_ECU_INDEX, ""+sg.getEcuIndex(),currentMessage.getLongCANID());
					}

					if (sg.getEcuSubIndex() > 0) {

						this.writeBA(DBCKeyword.SG_Variable, DBCReaderWriter._INT, sg.getName(), DBCReaderWriter.SG_ATTR_ECU_SUB_INDEX, "" + sg.getEcuSubIndex(),currentMessage.getLongCANID());
					}

				}else if(dbcObject instanceof BU bu){

					if (bu.getCO_ID() != -1) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_CAN_OPEN_CO_ID, "" + bu.getCO_ID());
					}

					if (bu.getSDOTimeout() > 100) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_CAN_OPEN_SDO_TIMEOUT, "" + bu.getSDOTimeout());
					}

					if (bu.getHeartBeatTime() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_CAN_OPEN_HEART_BEAT_TIME, "" + bu.getHeartBeatTime());
					}

					if (bu.getClientChannel_COBID_Client_To_Server() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_CLIENT_TO_SERVER, "" + bu.getClientChannel_COBID_Client_To_Server());
					}

					if (bu.getClientChannel_COBID_Server_To_Client() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_SERVER_TO_CLIENT, "" + bu.getClientChannel_COBID_Server_To_Client());
					}

					if (bu.getServerChannel_COBID_Client_To_Server() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_CAN_OPEN_SERVER_CHANNEL_CLIENT_TO_SERVER, "" + bu.getServerChannel_COBID_Client_To_Server());
					}

					if (bu.getServerChannel_COBID_Server_To_Client() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_CAN_OPEN_SERVER_CHANNEL_SERVER_TO_CLIENT, "" + bu.getServerChannel_COBID_Server_To_Client());
					}

					if (bu.getNmStationAddress() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_STATION_ADDRESS, "" + bu.getNmStationAddress());
					}

					if (bu.getNmJ1939AAC() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_AAC, "" + bu.getNmJ1939AAC());
					}

					if (bu.getNmJ1939Function() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_FUNCTION, "" + bu.getNmJ1939Function());
					}

					if (bu.getNmJ1939FunctionInstance() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_FUNCTION_INSTANCE, "" + bu.getNmJ1939FunctionInstance());
					}

					if (bu.getNmJ1939ECUInstance() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_ECU_INSTANCE, "" + bu.getNmJ1939ECUInstance());
					}

					if (bu.getNmJ1939IdentityNumber() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_IDENTITY_NUMBER, "" + bu.getNmJ1939IdentityNumber());
					}

					if (bu.getNmJ1939IndustryGroup() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_INDUSTRY_GROUP, "" + bu.getNmJ1939IndustryGroup());
					}

					if (bu.getNmJ1939ManufacturerCode() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_MANUFACTORER_CODE, "" + bu.getNmJ1939ManufacturerCode());
					}

					if (bu.getNmJ1939System() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_SYSTEM, "" + bu.getNmJ1939System());
					}

					if (bu.getNmJ1939SystemInstance() > 0) {
						this.writeBA(DBCKeyword.BU_Owner, DBCReaderWriter._INT, bu.getName(), DBCReaderWriter.BU_ATTR_J1939_SYSTEM_INSTANCE, "" + bu.getNmJ1939SystemInstance());
					}
				}
			}
		}
	}

	/**
	 * This is the Reference Format:
	 * <br><blockquote>
	 * <i>BA_ "<Attribute Name>"<object_type> <object_name> <Attribute Value>;</i>
	 * </blockquote>
	 * @param keyWord
	 * @param dataType
	 * @param objectName
	 * @param attributeName
	 * @param attributeValue
	 * 
	 */
	private void writeBA(DBCKeyword keyWord, String dataType, String objectName, String attributeName, String attributeValue)
	{
		this.writeBA(keyWord, dataType, objectName, attributeName, attributeValue, null);
	}

	/** 
	 * @param keyword 
	 * @param dataType 
	 * @param objectName 
	 * @param attributeName 
	 * @param attributeValue 
	 * @param boID
	 * 
	 */
	private void writeBA(DBCKeyword keyword, String dataType, String objectName, String attributeName, String attributeValue, Long boID) {

		String dbcAttribute = BA + " " + '"' + attributeName + '"' + " ";

		boolean foundKeyWord = true;

		switch (keyword) {
		case BU_Owner:
			dbcAttribute +=  DBCReaderWriter.BU;
			break;

		case BO_Message:
			dbcAttribute +=  DBCReaderWriter.BO;
			break;

		case SG_Variable:
			// boID is used only for signals. Callers of the five-argument overload pass null,
			// which would print "SG_ null", so signals must use the six-argument form.
			dbcAttribute +=  DBCReaderWriter.SG + " " + boID ;
			break;

		// Unknown means a network attribute: no object type and no object name.
		case Unknown:
			//In case of node/network-specific objects => Do nothing
			break;
		default:
			foundKeyWord = false;
			break;
		}

		if(foundKeyWord){

			// Example: 'BA_ "GenMsgCycleTime" BO_ ' + ' 2566055422 ' + '100;' gives 'BA_
			// "GenMsgCycleTime" BO_ 2566055422 100;'.
			String objectNameStr = " ";

			// in case of Unknown => Object-Name is not known
			if(!objectName.isEmpty()){
				objectNameStr =  objectNameStr + objectName + " ";
			}

			//Check if a String should be used
			String quotes = "\"";
			// INT and FLOAT values are written without quotes. Every other type is quoted.
			if(dataType.equals(DBCReaderWriter._INT) || dataType.equals(DBCReaderWriter._FLOAT)){
				quotes = "";
			}

			// Example: BA_ "GenMsgCycleTime" BO_ 2566055422 100;
			dbcAttribute = dbcAttribute + objectNameStr + quotes + attributeValue + quotes + ";";

			//write line:
			this.writerPrintln(dbcAttribute);
		}

	}


	/**
	 * Writes a line into the export DBC-File
	 * @param lineToPrint
	 * 
	 */
	private void writerPrintln(String lineToPrint) {
		this.writerPrint(lineToPrint, true);
	}

	/**
	 * Writes a line into the export DBC-File without line ending
	 * @param lineToPrint
	 * 
	 */
	private void writerPrint(String lineToPrint) {
		this.writerPrint(lineToPrint, false);
	}

	/**
	 * Writes an empty line ending <br>
	 * 
	 */
	private void writerPrintEmptyLine() {
		this.writerPrint("", true);
	}

	/**
	 * Writes a line into the export DBC-File
	 * @param lineToPrint
	 * @param printLine (Line ending is added or not)
	 * 
	 */
	private void writerPrint(String lineToPrint, boolean printLine) {

		// dbcWriter exists only while writeFile runs, so the write helpers may only be called from
		// there.
		if(printLine){
			dbcWriter.println(lineToPrint);

		}else{
			dbcWriter.print(lineToPrint);
		}
	}

	//****************************************** DBC-Parsing  **************************************************/

	/**********************************************************************************************************/
	/**
	 * Reads the content of the current DBC-File and parses the corresponding data into the current
	 * {@link org.dorvavik.canio.dbc.objects.DBCNetwork} (BUs, BOs, version, bus type, network type, attributes).
	 * @return {@link java.lang.Boolean}   isParsed: 					  	 => True, if parsing was successful
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseFile() throws DBCParserException{

		parseError = false;

		//read line
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dbcFile), "UTF-8"))) {

			String readLine;

			this.printOutputMessage(DBCOutputMessageType.Info, " Start parsing file: " + dbcFile.getName() + " ...");

			boolean continueRead = true;    
			while(continueRead){

				//Parse 1 line
				readLine = reader.readLine();
				currentLineNo ++;
				// readLine returns null only at end of file, which ends the loop. The counter is
				// already incremented for that final read.
				continueRead = readLine != null;

				//Stop parsing in case we have a the end of the file (null-Termination)
				if(continueRead){

					//Remove Whitespaces and tabs
					readLine = readLine.trim();

					//Ignore empty lines (no not send empty lines to the parser)
					if(!readLine.isEmpty()){

						//Parser returns true, if parsing was successfull => Not parsed e.g.: "****Unfinished-Comment****"
						if(parseLine(readLine))
						{
							// lastReadLine holds the last line that parsed successfully. The
							// UnfinishedComment branch builds on it.
							lastReadLine = readLine;
						}
					}
				}
			}

		} catch (UnsupportedEncodingException  ex) {

			// This catch must stay before the IOException catch, because
			// UnsupportedEncodingException is a subclass of IOException.
			this.throwDBCParserException("[ERROR] Wrong file encoding. Needed encoding is 'UTF-8'!", false);

		} catch (IOException ex) {

			this.throwDBCParserException("[ERROR] File is not readable or broken!", false);

		} finally{

			// Runs even when a DBCParserException aborts the parse.
			this.printOutputMessage(DBCOutputMessageType.Info, " Finished parsing file: " + dbcFile.getName());
		}

		return !parseError;
	}

	/**********************************************************************************************************/
	/**
	 * Method determines the first DBC-KeyWord, which will be found in the current line.
	 * Object to determine the keyWord from is:<br>
	 * => {@link java.lang.String} currentLine: Line from the DBC-File. <br>
	 * @return {@link DBCKeyword} keyWord => First Encountered DBC-List-Key-Word (=> Important to know to what we need to parse. Example: BO_, BU_, SG_, CM_, BA_)
	 * 
	 */
	private DBCKeyword findSignalWord(String currentLine){

		DBCKeyword keyWord = DBCKeyword.Unknown;
		// HashMap order is not fixed, so the first prefix that matches wins. The trailing space or
		// colon in each key keeps "BA_ " from matching "BA_DEF_ ..." and "BO_ " from matching
		// "BO_TX_BU_ ...". Lines are trimmed before this, so indented "SG_" lines still match.
		for(String tempCurrentSignalWord : signalToKeywordMap.keySet()){

			if(currentLine.startsWith(tempCurrentSignalWord)){

				keyWord = signalToKeywordMap.get(tempCurrentSignalWord);
				break;
			}
		}

		return keyWord;
	}

	/**********************************************************************************************************/
	/**
	 * Parse the current line, taking <b>Multi-Line Commands</b> into account.
	 * - Single-Line Commands are parsed in {@link org.dorvavik.canio.dbc.parser.DBCReaderWriter#parseLine(DBCKeyword, String)}
	 * - Multi-Lines-Commands are:<br>
	 *  <ul>
	 *  	<li>NS_: namespace list, ended by BU_, BO_ or BS_</li>
	 *  	<li>CM_: comments, whose closing quote is on a following line</li>
	 *  </ul>
	 *  Here we are using the {@link DBCKeyword} => enum to remember the last keyword and check if the complete command was already parsed.
	 * @param currentLine
	 * @return {@link java.lang.Boolean} =>   . True, if signal was processed successfully  <br>
	 * 
	 */
	private boolean parseLine(String currentLine) throws DBCParserException{

		boolean parseOK = false;
		DBCKeyword currentSignalWord = this.findSignalWord(currentLine); // e.g.: VERSION, NS, BU, BA, SG etc...

		//no past keyword available => Single-Line command
		if(null == lastSignalWord){

			if(currentSignalWord != DBCKeyword.Unknown){

				parseOK = parseLine(currentSignalWord, currentLine);

			}else{

				this.printOutputMessage(DBCOutputMessageType.Warning, "Found line with unkown DBC-Command: " + currentLine);
			}
		}
		//Multi-Line-Commands (look for current read-line and check if it is complete):
		else{

			switch (lastSignalWord) {
			case NS:

				//Detect start of new keyword:
				switch (currentSignalWord) {
				case BU_Owner:
				case BO_Message:
				case BS:
					//stop Multi-line => new signal has been found !
					lastSignalWord = DBCKeyword.Unknown;
					// lastSignalWord is reset before the recursive call so the line takes the
					// single-command path instead of coming back into the NS branch.
					parseOK = parseLine(currentLine);
					break;

				default:
					//continue multi-line (Namespace list!)
					parseOK = this.parseNSAttribute(currentLine);
					break;
				}
				break;

				// continuation of an unfinished comment
			case UnfinishedComment:

				// A keyword line while a comment is open drops the open comment with a warning.
				// The new line is then parsed as usual.
				if (currentSignalWord != DBCKeyword.Unknown)
				{
					// Old comment cannot be completed with something
					printOutputMessage(DBCOutputMessageType.Warning, "Could not parse comment. Quote is missing...");
					lastSignalWord = DBCKeyword.Unknown;
					parseOK = parseLine(currentLine);

				} else{

					// The continuation line is joined to the stored start with one space, then the
					// whole text is parsed again. Example: 'CM_ BO_ 100 "first' plus 'second";'
					// becomes 'CM_ BO_ 100 "first second";'. If the joined text still has only one
					// quote, parseCM stores it again, so a comment can span any number of lines.
					lastReadLine += " " + currentLine;
					lastSignalWord = DBCKeyword.Unknown;
					parseOK = this.parseLine(lastReadLine);
				}
				break;

				// simple command check
			default:

				if(currentSignalWord != DBCKeyword.Unknown){

					parseOK = parseLine(currentSignalWord, currentLine);
				}else{

					this.printOutputMessage(DBCOutputMessageType.Warning, "Found line with unkown DBC-Command: " + currentLine);
				}

				break;
			}        
		}

		//not multi-line-Command => Set lastSignalKeyWord (important for add-on command-lines) 
		if(parseOK &&  DBCKeyword.NS != lastSignalWord){
			// Only a successful line moves lastSignalWord on. A CM_ line with an open quote
			// returns false, so the UnfinishedComment state that parseCM set survives to the next
			// line. NS mode is also kept here until a BU_, BO_ or BS_ line ends it.
			lastSignalWord = currentSignalWord; 
		}

		return parseOK;
	}


	/**********************************************************************************************************/
	/**
	 * Inner Method, which is needed for context-parameters
	 * @param keyword (detected Signal)
	 * @param line
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseLine(DBCKeyword keyword, String line) throws DBCParserException {

		boolean parseOK; 
		switch (keyword) {

		case BU_Owner:
			parseOK = this.parseBU(line);
			break;

		case BO_Message:    
			parseOK = this.parseBO(line);
			break;

		case SG_Variable:
			parseOK = this.parseSG(line);
			break;

		case CM_Description:
			parseOK = this.parseCM(line);
			break;

		case BA_Attrbiute:
			parseOK = this.parseAttribute(line);
			break;

		case Version:
			parseOK = this.parseVersion(line);
			break;

		case NS:
			parseOK = this.parseNS(line);
			break;

			//unsupported Signals => Warning:
		case BS:
		case BA_DEF:
		case BA_DEF_DEF:
		case VAL_:    
			// These lines count as parsed so the parse goes on, but nothing from them is stored.
			// BA_DEF_ and BA_DEF_DEF_ lines therefore do not fill the network's BA list.
			parseOK = this.parseUnsupportedSignal(line);
			break;

		// Keywords that are recognized but not listed above (VAL_TABLE_, BO_TX_BU_, the _REL
		// variants, SIG_VALTYPE_, SIG_GROUP_) return false here without any message.
		default:
			//nothing to parse => unknown content:
			parseOK = false;
			break;

		}

		return parseOK;
	}

	/**********************************************************************************************************/
	/**
	 * Parsing currently not implemented Keywords
	 * @param currentLine
	 * @return {@link java.lang.Boolean}
	 * 
	 */
	private boolean parseUnsupportedSignal(String currentLine) {

		boolean parseOK = true;

		//Just print a warning, which signal was found
		this.printOutputMessage(DBCOutputMessageType.Warning, "Unsupported Command: " + currentLine);

		return parseOK;
	}

	/**
	 * Parsing the NS command
	 * @param currentLine
	 * @return {@link java.lang.Boolean}
	 * 
	 */
	private boolean parseNS(String currentLine) {

		boolean parseOK = true;
		
		//Just print an info, which signal was found
		this.printOutputMessage(DBCOutputMessageType.Info, " Found Command-List: " + currentLine);

		return parseOK;
	}

	/**
	 * Parsing the NS command-Parameters (Multi-line)
	 * @param currentLine
	 * @return {@link java.lang.Boolean}
	 * 
	 */
	private boolean parseNSAttribute(String currentLine) {

		boolean parseOK = true;
		nsList.add(currentLine);
		
		//Just print an info, which command was added
		this.printOutputMessage(DBCOutputMessageType.Info, " Add to Command-List: " + currentLine);


		return parseOK;
	}

	/**
	 * This Function parses the BU's of current Line and adds each of them to the current network.
	 * @param currentLine
	 * @return parseOK
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseBU(String currentLine) throws DBCParserException{

		boolean 					parseOK = true;
		String[] 					arguments;
		String 						currentParsedOwner;
		BU 		    				bu;

		//Split Signal-String (characters after BU_)
		String signal = currentLine.substring(4);
		// substring(4) skips the 4 characters of "BU_:". An empty list splits into one empty
		// token, which the check below skips.
		signal = signal.trim();

		//Split Senders:
		arguments = splitArguments(signal);

		//Parse all BUs, which are embedded in this BU-List
		if(arguments.length != 0){

			for (int i=0; i < arguments.length; i++) {

				currentParsedOwner = arguments[i];

				if(!currentParsedOwner.isEmpty() && !currentParsedOwner.isBlank()){

					bu = new BU(currentParsedOwner);
					this.dbcNetwork.addBU(bu);

					this.printOutputMessage(DBCOutputMessageType.Info, "Found BU: " + currentParsedOwner);
				}

			}

		}else{

			this.printOutputMessage(DBCOutputMessageType.Info, "No BUs are defined!");
		}

		return parseOK;
	}

	/**
	 * This Function parses a new CAN BO (Message) from current DBC-Line and adds it to the current network.
	 * Parsed values:
	 * <ul>
	 * 		<li> {@link java.lang.String} messageName:      Message Node Name>
	 * 		<li> {@link java.lang.String} boID:             Message BO_ID.
	 * 		<li> {@link java.lang.String} messageLength:    Message Length.
	 * 		<li> {@link BU} messageSender: DEVICE-Object for Sender.<br></li>
	 * </ul>
	 * @param currentLine
	 * @return parseOK
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseBO (String currentLine) throws DBCParserException{

		boolean	parseOK = true;
		boolean ignoreBO = false;
		currentMessage = null;

		//Split Arguments:
		String[] arguments =  splitArguments(currentLine);

		//Bo has an valid structure
		if(arguments.length == 5){

			//Arg 1: BO - ID (removed BO / normal standard / extended):
			String idString = arguments[1].trim();
			// Example: a line like "BO_ 2364540158 MessageName: 8 VectorXXX" splits into 5 tokens,
			// so the colon must be attached to the name.
			Long longID = this.getLong(idString);

			//Arg 2: Name:
			String name = arguments[2].trim();

			if(name.endsWith(":")){
				// Removes every colon in the name, not only the trailing one.
				name = name.replace(":", "");
			}

			if(name.equals(ORPHANED_SIGNALS)){

				ignoreBO = true;
				// Keeping currentMessage null makes the following SG_ lines of this BO be dropped
				// in parseSG.
				currentMessage =  null;
			}

			if(!ignoreBO){

				if(name.isEmpty()){
					this.throwDBCParserException("Message Name is invalid/empty: '" + name + "'");
				}

				// Arg 3: Message Length:
				String lenString = arguments[3].trim();
				int len = this.getLong(lenString).intValue();

				// Arg4 : Message Owner (if Vector__XXX => NO BU)
				String owner = arguments[4].trim();
				if(owner.endsWith(":")){
					owner = owner.replace(":", "");
				}

				if(owner.isEmpty())
				{
					this.throwDBCParserException("Owner Name is invalid/empty: '" + owner + "'");
				}

				// No owner => leave it null
				BU bu = null;
				// Vector__XXX means no producer, so the BO gets a null BU. writeBOs writes
				// DEFAULT_OWNER back for a null producer.
				if(!owner.equals(DEFAULT_OWNER)){

					//Try to find the BU object
					bu = dbcNetwork.getBU(owner);
					// An owner missing from the BU_ list is added to the network here, so later
					// lookups find it.
					if (bu == null) {
						// not part of current Network => add it
						bu = new BU(owner);
						this.dbcNetwork.addBU(bu);
					}
				}

				// add the new BO:
				BO canMessage =  new BO(longID, name, len, bu);
				this.dbcNetwork.addBO(canMessage);
				currentMessage = canMessage;
				this.printOutputMessage(DBCOutputMessageType.Info, "Found BO: " + name);            
			}

		}else{

			this.throwDBCParserException("Message could not be parsed, too LESS/MUCH arumentes: " + currentLine);
		}

		return parseOK;
	}

	/**
	 * This Function parses a new CAN SG (Signal) from current DBC-Line and adds it to the current BO (Message).
	 * Parsed values:
	 * <ul>
	 * 		<li> SG ID:     Signal Node Name.
	 * 		<li> Datatype:  Signal Datatype.
	 * 		<li> Pos:       Signal start pos.
	 * 		<li> Len:       Signal length (bits)
	 * 		<li> Min:       Bounds values of a Signal for control routines. Minimum value
	 * 		<li> Max:       Bounds values of a Signal for control routines. Maximum value
	 * 		<li> Scaling:   Scaling Value: Physical conversion => Adjust Real_Value = _FACTOR * Raw_Value + _OFFSET 
	 * 		<li> Offset:    Offset Value: Physical conversion => Adjust Real_Value = ?_FACTOR * Raw_Value + _OFFSET 
	 * 		<li> unit:      Unit to get the Signal's raw value as a physical value:
	 * 		<li> Receiver:  The BU (devices) which uses the Signal. The literal "Vector__XXX" means that a signal has no receiver
	 * </ul>
	 * @param currentLine
	 * @return parseOK
	 * @throws DBCParserException
	 * 
	 */
	private boolean parseSG (String currentLine) throws DBCParserException{

		boolean parseOK = true;

		//parse unit / receiver:
		SG signal;
		BU r;

		int quoteStartIndex = currentLine.indexOf('"');
		int quoteEndIndex = currentLine.lastIndexOf('"');
		// A signal without a quoted unit is a parse error.
		if(quoteStartIndex <= 0 || quoteEndIndex <= 0){

			throwDBCParserException("Signal is not valid, quoted unit is missing: '" + currentLine + "'");
		}

		//Current Assumption: "<unit>" <receivers>
		String unit = currentLine.substring(quoteStartIndex, quoteEndIndex);
		// unit still has its opening quote and loses it later. receiver is everything after the
		// closing quote.
		String receiver = currentLine.substring((quoteEndIndex + 1));

		// new string for next parsings (without signal & receiver):
		currentLine = currentLine.substring(0, (quoteStartIndex - 1));

		// arumentes:
		String[] arguments =  splitArguments(currentLine); 

		// The unit and receivers are already cut off here. "SG_ Speed : 0|16@1+ (0.1,0)
		// [0|6553.5]" gives 6 tokens, and a multiplexer token after the name gives 7. So the colon
		// must be a separate token, and "(f,o)" and "[min|max]" must contain no spaces.
		final boolean isMux = arguments.length == 7;
		final int nameIndex = 1;
		final int posSizeIndex = isMux ? 4 : 3; 
		final int scaleOffsetIndex = isMux ? 5 : 4; 
		final int minMaxOffset = isMux ? 6 : 5;

		// Check on valid amount of arguments
		if(arguments.length == 6 || arguments.length == 7){

			// parse name
			String name = parseName(arguments[nameIndex]);
			if(name.startsWith(_AT_PREFIX)){
				// replace changes every occurrence of the prefix, not only the leading one.
				// Example: "__at__Speed" becomes "@Speed".
				name = name.replace(_AT_PREFIX, "@");
			}

			//Check for Multiplexer
			boolean isMultiplexer = false; 
			// -1 means not multiplexed. writeSG uses the same value to decide whether to write an
			// "m" token.
			int muxValue = -1;
			if (isMux) {
				// parse multiplexer information
				String muxString = arguments[2].trim();
				if (muxString.equals(MULTIPLEXER_SIGN)) {

					isMultiplexer = true;
					// Same text as _CONST_SUFFIX. writeSG strips it again for multiplexer signals,
					// so the DBC name round-trips.
					name = name + "_[CONST]";
					
				} else if (muxString.startsWith(MULTIPLEXER_VALUE_SIGN)) {
					
					// "m3" gives 3. A token such as "m3M" leaves "3M", which getLong rejects with
					// a parser exception.
					String muxValueString = muxString.substring(1);
					muxValue = this.getLong(muxValueString).intValue();
				} else {
					// unable to parse mux information
					throwDBCParserException("Can not parse Signal. Too much arguments: '" + currentLine + "'");
				}
			}

			// Start bit pos, len, Byte order and sign:
			String infoString = arguments[posSizeIndex].trim();
			// Example "56|8@1-": start bit 56, length 8, byte order 1, signed. The byte order is
			// one digit, so it can be read as the single character after '@'.
			if(!infoString.matches("(\\d+)\\|(\\d)+@(1|0)(\\+|-)")){
				
				this.throwDBCParserException("Invalid expression '" + infoString + "'! Expected is following format: e.g. '56|8@1-' => Regex: (d+)|(d+)@(1|0)(+|-)");
			}

			// Substring => Parse start Bit:
			String posString = infoString.substring(0,infoString.indexOf('|'));
			int pos = this.getLong(posString).intValue();

			//Substring => Parse len:
			String lenString = infoString.substring((infoString.indexOf('|') + 1),infoString.indexOf('@'));
			int len = this.getLong(lenString).intValue();

			//Substring => Parse Endian:
			int atPos = infoString.indexOf('@');
			String endianString = infoString.substring((atPos + 1),(atPos + 2));
			int endian = this.getLong(endianString).intValue();

			//Substring => Parse Sign:
			String sign = this.parseSign(infoString.charAt(infoString.length() - 1));

			// Scaling / Offset:
			infoString = arguments[scaleOffsetIndex].trim();

			//(scale,offset):
			if(!infoString.matches("\\(.*,.*\\)")){
				
				this.throwDBCParserException("Invalid expression '" + infoString + "' for Scale and Offset! Expected is following format: e.g. '(1.5,-0.8)'");
			}

			infoString = infoString.substring(1, (infoString.length() - 1));
			// Example: "(0.5,-40)" gives scale 0.5 and offset -40. A third comma makes the length
			// check fail.
			String[] scaleOffsetArray =infoString.split(",");

			//check Length:
			if(scaleOffsetArray == null || scaleOffsetArray.length != 2){
				
				this.throwDBCParserException("Missing 'Scale' and/or 'Offset' value! E.g. Expected (1.0,200) Got: " + arguments[scaleOffsetIndex]);
			}

			String scaleString = scaleOffsetArray[0].trim();
			String offsetString = scaleOffsetArray[1].trim();

			float scale = this.getFloat(scaleString);
			float offset = this.getFloat(offsetString);

			// Min / Max:
			infoString = arguments[minMaxOffset].trim();

			//[min|max]:
			if(!infoString.matches("\\[.*\\|.*\\]")){
				this.throwDBCParserException("Invalid expression '" + infoString + "' for Min and Max! Expected is following format: e.g. '[1.5|-0.8]'");
			}

			infoString = infoString.substring(1, (infoString.length() - 1));
			// The pipe must be escaped because split takes a regex. Example: "[0|255]" gives 0 and
			// 255.
			String[] minMaxArray = infoString.split("\\|");

			//check Length:
			if(minMaxArray == null || minMaxArray.length != 2 ){
				this.throwDBCParserException("Missing 'Min' and/or 'Max' value! E.g. Expected [0|200] Got: " + arguments[minMaxOffset]);
			}

			String minString = minMaxArray[0].trim();
			String maxString = minMaxArray[1].trim();

			float min = this.getFloat(minString);
			float max = this.getFloat(maxString);        

			//Unit no space before
			unit = unit.replaceAll("\"", "");

			//cleanup & split receiver devices
			receiver = receiver.trim();
			// All whitespace is removed before splitting on commas, so "ECU1, ECU2" gives ECU1 and
			// ECU2.
			receiver = receiver.replaceAll("\\s", "");
			String[] receiverArray = receiver.split(",");

			// currentMessage is null after the orphaned-signal BO, and before any BO. Signal lines
			// there are checked for format but not stored.
			if (currentMessage != null) {

				if(isMux){

					// One multiplexed signal is enough to mark the whole BO as muxed.
					currentMessage.setMuxed(true);

					if(isMultiplexer){
						signal = new SG(name, len, sign, min, max, endian, pos, scale, offset, unit, isMultiplexer);
					} else {
						signal = new SG(name, len, sign, min, max, endian, pos, scale, offset, unit, muxValue);
					}
				} else{
					signal = new SG(name, len, sign, min, max, endian, pos, scale, offset, unit);
				}

				//find BUs in list
				for (String buString: receiverArray) {

					// Receivers must already be known BUs, from BU_ or as a BO owner. Other names,
					// including Vector__XXX, are only logged.
					r = dbcNetwork.getBU(buString);

					if(r != null){
						signal.addConsumer(r);
					}else{
						this.printOutputMessage(DBCOutputMessageType.Warning,"Found BU '" + buString + "' in Signal which was not defined!");
					}				
				}

				currentMessage.addSG(signal);
				this.printOutputMessage(DBCOutputMessageType.Info, "Found Signal: " + name + " => Added to BO: " + currentMessage.getName());
			}

		} else{
			// there were too much or less agruments to be seen as signal
			this.throwDBCParserException("Signal is not valid, too much or less arguments: '" + currentLine + "'");
		}

		return parseOK;
	}

	/**
	 * This Function parses the DBC-File Version
	 * @param currentLine
	 * @return parseOK
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseVersion(String currentLine) throws DBCParserException{

		boolean parseOK = true;

		//Set version 
		if(currentLine.contains("\"")){

			//Parse Version-Number:
			int startIndex = currentLine.indexOf('\"');
			int endIndex = currentLine.lastIndexOf('\"');

			//if inside quotes:
			if ((endIndex - startIndex) > 1){

				// The text between the first and last quote. Example: 'VERSION "1.2"' gives 1.2.
				// Lines without quotes are ignored.
				dbcNetwork.setVersion(currentLine.substring(startIndex + 1, endIndex));
				this.printOutputMessage(DBCOutputMessageType.Info, "Found Version: " + dbcNetwork.getVersion());

			}else{

				this.printOutputMessage(DBCOutputMessageType.Info, "DBC Version is not set!");
			}

		}

		return parseOK;
	}

	/**
	 * Parses CM's (comments) from DBC-File and stores them into the current network objects.
	 * @param currentLine
	 * @return parseOK
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseCM(String currentLine) throws DBCParserException{

		boolean parseOK = true;

		int quoteStartIndex = currentLine.indexOf('"');
		// First and last quote bound the text, so escaped quotes inside a comment stay in the
		// description. If there is no quote at all, both indexes are -1 and the line also goes
		// into unfinished-comment mode.
		int quoteEndIndex = currentLine.lastIndexOf('"');

		//check if comment spans more than one line
		if(quoteStartIndex == quoteEndIndex){

			//Need context-parsing => Set multi-line-Mode:
			lastSignalWord  = DBCKeyword.UnfinishedComment;
			// Returning false keeps parseFile from overwriting lastReadLine, so the stored start
			// of the comment is the text that gets extended.
			lastReadLine = currentLine;
			parseOK = false;

		}else{

			String descString = currentLine.substring((quoteStartIndex + 1), quoteEndIndex);
			// Example: 'say \"hi\"' is stored as "say 'hi'".
			descString = descString.replace("\\\"", "'");// Because sometimes quotes are used within a description
			// The character before the opening quote (expected to be a space) is cut off too.
			// Example: 'CM_ SG_ 100 Speed "x";' leaves 'CM_ SG_ 100 Speed'.
			currentLine = currentLine.substring(0, (quoteStartIndex - 1));

			// arguments:        
			String[] arguments =  splitArguments(currentLine); 
			String id;

			// A network comment such as 'CM_ "text";' leaves only "CM_", which is one argument, so
			// it is ignored without a message.
			if(arguments != null && (arguments.length == 3 || arguments.length == 4)) // BO_ and BU_ has 3 Attributes, SG 4
			{
				//how to parse? Do we have ID (BO / Sig) or directly controller (BU):
				String objectType = arguments[1].trim();

				// CMT-Target = controller => only Description needed:
				if(this.parseObjectType(objectType) == DBCKeyword.BU_Owner){              

					BU buLocal = dbcNetwork.getBU(arguments[2].trim());

					if(buLocal != null){

						buLocal.setDescription(descString);
						this.printOutputMessage(DBCOutputMessageType.Info, "BU [" + buLocal.getName() + "]  => Added description " + descString);
					}

				} else if(this.parseObjectType(objectType) != DBCKeyword.Unknown){

					//get ID (BO / Sig)
					id = arguments[2].trim(); 

					BO bolocal = dbcNetwork.getBo(this.getLong(id));

					if(bolocal != null){

						if(this.parseObjectType(objectType) == DBCKeyword.BO_Message){

							bolocal.setDescription(descString);
							this.printOutputMessage(DBCOutputMessageType.Info, "BO [" + bolocal.getName() + "]  => Added description " + descString);

						} else if(this.parseObjectType(objectType) == DBCKeyword.SG_Variable && arguments.length == 4){

							String variableName = arguments[3].trim();
							SG signal = bolocal.getSG(variableName);

							if (signal != null) {
								signal.setDescription(descString);
								this.printOutputMessage(DBCOutputMessageType.Info, "Signal[" + signal.getName() + "] of BO[" + bolocal.getName() + "] => Added description " + descString);

							}else{
								this.printOutputMessage(DBCOutputMessageType.Warning, "Signal [" + variableName + "]  => does not exist in BO[" + bolocal.getName() + "] => Could not set description " + descString);
							}

						}else{
							this.printOutputMessage(DBCOutputMessageType.Warning, "BO[" + bolocal.getName() + "] does not exist!  => Could not set description " + descString);
						}
					}
				}
			}

		}

		return parseOK;
	}

	/**
	 * Parses all Node-Attributes (BA) from DBC-File and stores them into the current network objects.
	 * => Definition of Variable Specific Default Values of CANopen Implementation
	 * 
	 * @param currentLine
	 * @return parseOK
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseAttribute(String currentLine) throws DBCParserException{

		boolean parseOK = true;

		//split string:
		String[] arguments =  splitArguments(currentLine);

		if(arguments != null){

			// Three tokens is the network form 'BA_ "Name" value'. Five is 'BA_ "Name" BU_|BO_ obj
			// value', and six adds the signal name after the BO ID. Values containing whitespace
			// split into extra tokens.
			if(arguments.length == 3){

				parseOK = this.parseAttributeNW(arguments);

			}else if(arguments.length == 5 || arguments.length == 6 ){

				//how to parse? Do we have ID (BO / Sig) or directly controller (BU):
				String objectType = arguments[2].trim();

				// Unknown object types are ignored, and the line still counts as parsed.
				switch (this.parseObjectType(objectType)) {
				case BU_Owner:

					parseOK = this.parseAttributeBU(arguments);
					break;

				case BO_Message:

					parseOK = this.parseAttributeBO(arguments);
					break;

				case SG_Variable:
					parseOK = this.parseAttributeSG(arguments);
					break;

				default:

					break;
				}
			}
		}

		return parseOK;
	}

	/**
	 * Parse network attribute
	 * @param arguments
	 * @return {@link java.lang.Boolean}
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseAttributeNW(String[] arguments) throws DBCParserException {

		boolean parseOK = true;
		if(arguments != null && arguments.length > 2){

			// Quotes are removed from the value, so string and numeric values are handled alike.
			String attribute = arguments[1].trim().replace("\"", "");
			String value = arguments[2].trim().replace("\"", "");

			switch (attribute) {

			case DBCReaderWriter.NW_ATTR_BUS_TYPE:
				dbcNetwork.setBusType(value);
				break;

			case DBCReaderWriter.NW_ATTR_PROTOCOL_BAUDRATE:
				dbcNetwork.setBaudRate(this.getLong(value).intValue());
				break;

			case DBCReaderWriter.NW_ATTR_PROTOCOL_TYPE:

				// Any other protocol value is stored as "UNKNOWN". writeBA compares getNetworkType
				// with "CANFreestyle".
				if(value.equals("J1939") || value.equals("CANopen") || value.equals("CANFreestyle"))
				{
					dbcNetwork.setNetworkType(value);
					this.printOutputMessage(DBCOutputMessageType.Info, "Found NW-Protocol: " + value);
				}
				else
				{
					dbcNetwork.setNetworkType("UNKNOWN");
					this.printOutputMessage(DBCOutputMessageType.Info, "Unknown NW-Protocol: " + value);
				}

				break;

			default:
				break;
			}
		}

		return parseOK;
	}

	/**
	 * Parses BU Attributes (Controller).
	 * @param arguments
	 * @return {@link java.lang.Boolean}
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseAttributeBU(String[] arguments) throws DBCParserException{

		boolean parseOK = true;

		if(arguments != null && arguments.length > 4){

			String attribute = arguments[1].trim().replace("\"", "");
			// The BU must already exist. Otherwise only a warning is logged.
			String buName = arguments[3].trim();
			String value = arguments[4].trim().replace("\"", "");

			// Try to find the Controller:
			BU tempBU = dbcNetwork.getBU(buName);

			if(tempBU != null){

				boolean setAttributeValue = true;

				switch (attribute) {
				case BU_ATTR_CAN_OPEN_CO_ID:

					tempBU.setCO_ID(this.getLong(value).intValue());
					break;

				case BU_ATTR_CAN_OPEN_SDO_TIMEOUT:

					tempBU.setSDOTimeout(this.getLong(value).intValue());
					break;

				case BU_ATTR_CAN_OPEN_HEART_BEAT_TIME:

					tempBU.setHeartBeatTime(this.getLong(value).intValue());
					break;

				case BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_CLIENT_TO_SERVER:

					tempBU.setClientChannel_COBID_Client_To_Server(this.getLong(value).intValue());
					break;

				case BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_SERVER_TO_CLIENT:

					tempBU.setClientChannel_COBID_Server_To_Client(this.getLong(value).intValue());
					break;

				case BU_ATTR_CAN_OPEN_SERVER_CHANNEL_SERVER_TO_CLIENT:

					tempBU.setServerChannel_COBID_Server_To_Client(this.getLong(value).intValue());
					break;

				case BU_ATTR_CAN_OPEN_SERVER_CHANNEL_CLIENT_TO_SERVER:

					tempBU.setServerChannel_COBID_Client_To_Server(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_AAC:
					tempBU.setNmJ1939AAC(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_ECU_INSTANCE:
					tempBU.setNmJ1939ECUInstance(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_FUNCTION:
					tempBU.setNmJ1939Function(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_FUNCTION_INSTANCE:
					tempBU.setNmJ1939FunctionInstance(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_IDENTITY_NUMBER:
					tempBU.setNmJ1939IdentityNumber(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_INDUSTRY_GROUP:
					tempBU.setNmJ1939IndustryGroup(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_MANUFACTORER_CODE:
					tempBU.setNmJ1939ManufacturerCode(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_SYSTEM:
					tempBU.setNmJ1939System(this.getLong(value).intValue());
					break;

				case BU_ATTR_J1939_SYSTEM_INSTANCE:
					tempBU.setNmJ1939SystemInstance(this.getLong(value).intValue());
					break;

				case BU_ATTR_STATION_ADDRESS:

					tempBU.setNmStationAddress(getLong(value).intValue());

					// The station address of the BU named OPUS_DEVICE is also copied to the
					// network.
					if (tempBU.getName().equals(DBCReaderWriter.OPUS_DEVICE)) {

						dbcNetwork.setOpusAddress(tempBU.getNmStationAddress());
					}

					break;

				default:
					setAttributeValue = false;
					break;
				}

				if(setAttributeValue){
					this.printOutputMessage(DBCOutputMessageType.Info, "BU[" + tempBU.getName() + "]: Set Attribute-Value [" + attribute  + "] Value: " + value);
				} else{
					this.printOutputMessage(DBCOutputMessageType.Warning, "BU[" + tempBU.getName() + "]: Attribute [" + attribute  + "] can not be handled!");
				}

			}else{
				this.printOutputMessage(DBCOutputMessageType.Warning, "BU[" + buName + "]: does not exist!");
			}
		}

		return parseOK;
	}

	/**
	 * Parse Message Attributes (BO).
	 * @param arguments
	 * @return {@link java.lang.Boolean}
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseAttributeBO(String[] arguments) throws DBCParserException{

		boolean parseOK = true;

		if(arguments != null && arguments.length > 4){

			String attribute = arguments[1].trim().replace("\"", "");
			// The BO ID goes through getLong, so it must match the ID the BO_ line was stored
			// with.
			Long ID = this.getLong(arguments[3].trim());
			String value = arguments[4].trim().replace("\"", "");

			// Try to find the Message:
			BO tempBO = dbcNetwork.getBo(ID);

			if(tempBO != null){

				boolean setAttributeValue = true;

				switch (attribute) {
				case DBCReaderWriter.BO_ATTR_GEN_MSG_REQUESTABLE:

					// The Long is unboxed for ==, so only the value 1 means requestable.
					boolean isRequestable = (this.getLong(value) == 1);
					tempBO.setGenMsgRequestable(isRequestable);
					break;

				case DBCReaderWriter.BO_ATTR_GEN_MSG_CYCLE_TIME:

					int cycleTime = this.getLong(value).intValue();
					tempBO.setGenMsgCycleTime(cycleTime);
					break;

				case DBCReaderWriter.BO_ATTR_TYPE:

					tempBO.setType(value);
					break;

				default:
					setAttributeValue = false;
					break;
				}

			}
		}

		return parseOK;
	}

	/**
	 * Parse Signal Attributes (Signal).
	 * @param arguments
	 * @throws DBCParserException 
	 * 
	 */
	private boolean parseAttributeSG(String[] arguments) throws DBCParserException{

		boolean parseOK = true;

		if(arguments != null && arguments.length > 5){

			String attribute = arguments[1].trim().replace("\"", "");
			// Example: 'BA_ "Index" SG_ 2566055422 Speed 3;' gives ID 2566055422, signal Speed and
			// value 3.
			Long ID = this.getLong(arguments[3].trim());
			String signalName = arguments[4].trim();
			String value = arguments[5].trim().replace("\"", "");

			// Try to find the Message:
			BO tempBO = dbcNetwork.getBo(ID);

			if(tempBO != null){

				//Try to find the SG:
				SG signal = tempBO.getSG(signalName);

				if(signal != null){

					switch (attribute) {
					case DBCReaderWriter.SG_ATTR_GEN_SIG_START_VALUE:
						// default-Values can be INT or FLOAT
						int defaultValue = 0;

						// A value with a dot is truncated toward zero: "12.7" gives 12 and "-1.5"
						// gives -1. A value without a dot must be an integer for Long.decode, so
						// "1e3" throws.
						if(value.contains(".")){

							Float d = this.getFloat(value);
							defaultValue = d.intValue();

						} else{

							Long l = this.getLong(value);
							defaultValue = l.intValue();
						}

						signal.setDefaultValue(defaultValue);
						break;

					case DBCReaderWriter.SG_ATTR_INDEX:
						Long l = this.getLong(value);
						signal.setIndex(l.intValue());
						break;

					case DBCReaderWriter.SG_ATTR_SUB_INDEX:
						l = this.getLong(value);
						signal.setSubIndex(l.intValue());
						break;

					case DBCReaderWriter.SG_ATTR_GROUP:
						signal.setVariableGroup(value);
						break;

					case DBCReaderWriter.SG_ATTR_REMANENT:
						l = this.getLong(value);
						signal.setRemanent(l.intValue());
						break;

					case DBCReaderWriter.SG_ATTR_INIT_AS_INVALID:
						l = this.getLong(value);
						signal.setInitAsInvalid(l.intValue());
						break;

					case DBCReaderWriter.SG_ATTR_MASK:
						l = this.getLong(value);
						signal.setMask(l);
						break;

					case DBCReaderWriter.SG_ATTR_SHIFT_BITS:
						l = this.getLong(value);
						signal.setShiftBits(l.intValue());
						break;

					case DBCReaderWriter.SG_ATTR_OFFSET2:
						Float d = this.getFloat(value);
						signal.setOffset2(d);
						break;

					case DBCReaderWriter.SG_ATTR_ECU_INDEX:
						l = this.getLong(value);
						signal.setEcuIndex(l.intValue());
						break;

					case DBCReaderWriter.SG_ATTR_ECU_SUB_INDEX:
						l = this.getLong(value);
						signal.setEcuSubIndex(l.intValue());
						break;

					default:

						break;
					}

				}			
			} 
		}

		return parseOK;
	}

	/**
	 * Parse Object Type from DBC-File.
	 * @param objectTypeString
	 * 
	 */
	private DBCKeyword parseObjectType(String objectTypeString) {

		DBCKeyword dbcType = DBCKeyword.Unknown;

		// Exact match on "BO_", "BU_" or "SG_". Anything else is Unknown.
		switch (objectTypeString) {
		case DBCReaderWriter.BO:
			dbcType = DBCKeyword.BO_Message;
			break;

		case DBCReaderWriter.BU:
			dbcType = DBCKeyword.BU_Owner;
			break;

		case DBCReaderWriter.SG:
			dbcType = DBCKeyword.SG_Variable;
			break;

		default:
			break;
		}

		return dbcType;
	}

	/**
	 * Composes a message for Found Controller / Can-Message / Signal / Description / Default-Value (and other needed information for debugging)
	 * @param keyword
	 * @param currentLine
	 * @param lineNo
	 * 
	 */
	private void printMessage(DBCKeyword keyword, String currentLine, int lineNo){

		// Compose message string
		String message = "Line[" + lineNo + "] Found ";

		switch (keyword) {
		case BU_Owner:
			message = message + "Owner";break;

		case BO_Message:
			message = message + "CAN Message";break;

		case SG_Variable:
			message = message + "Variable"; break;

		case CM_Description:
			message = message + "Description"; break;

		case BA_Attrbiute:
			message = message + "Default Value"; break;

		case Version:
			message = message + "Version"; break;

		default:
			if(!currentLine.isEmpty()){
				message = message + " UNKOWN CONTENT!";
			}else{
				message = message + "EMPTY LINE";
			}
			break;
		}

		//add full line-content for logger
		message = message  +": " + currentLine;
	}

	/**
	 * Parse Name of DBC-File.
	 * @param nameString
	 * 
	 */
	private String parseName(String nameString) throws DBCParserException{

		String name = nameString.trim();

		// parseSG passes a token from a whitespace split, so in practice this only rejects an
		// empty token.
		if(name.isEmpty() || name.isBlank()){
			this.throwDBCParserException("Name can not be empty!");
		}

		return name;
	}

	/**
	 * Parse Sign of Name in DBC-File.
	 * @param signChar
	 * @throws DBCParserException 
	 * 
	 */
	private String parseSign(char signChar) throws DBCParserException {    

		String dataTypeString = null;

		switch (signChar) {
		case '+':
			dataTypeString = DATA_TYPE_UNSIGNED;
			break;

		case '-':
			dataTypeString = DATA_TYPE_INTEGER;
			break;

		default:
			this.throwDBCParserException("Invalid DataType '" + signChar +"'. Expected is '-' for SIGNED or '+' for UNSIGNED!");
			break;
		}

		return dataTypeString;
	}

	/**
	 * Parse Floats of DBC-File.
	 * @param floatString
	 * @throws DBCParserException 
	 * 
	 */
	private Float getFloat(String floatString) throws DBCParserException {

		Float value = null;
		try {

			// Never returns null, because a failure throws.
			value = Float.valueOf(floatString);

		} catch (NumberFormatException ex) {
			this.throwDBCParserException(" => Can not parse number [" + floatString + "]");
		}

		return value;
	}

	/**
	 * Parse Longs (various format e.g. 123 or 0xF1 etc) of DBC-File.
	 * @param longString
	 * @throws DBCParserException 
	 * 
	 */
	private Long getLong(String longString) throws DBCParserException{

		// Long.decode accepts decimal, "0x"/"#" hex and a leading-zero octal form. So "010" gives
		// 8 and "08" raises a parser exception. The method never returns null, because a failure
		// throws.
		Long value = null;
		try {
			// Decode: Convert from String to Long data type - returns Long value!
			value = Long.decode(longString);

		} catch (NumberFormatException ex) {

			this.throwDBCParserException("Can not parse number [" + longString + "]");
		}

		return value;
	}

	/**
	 * Throws {@link DBCParserException} including the current line number
	 */
	private void throwDBCParserException(String message) throws DBCParserException{

		this.throwDBCParserException(message, true);
	}

	/**
	 * Sets parseError flag, prints error-Message and throws {@link DBCParserException}
	 * Parse-Message will be composed of several values (lineNo + message):
	 * @param message
	 * @param printLineNo
	 * @throws DBCParserException
	 */
	private void throwDBCParserException(String message, boolean printLineNo) throws DBCParserException{

		// Example message: "[ERROR] Line#12 : Can not parse number [x]".
		this.parseError = true;

		String errorMessage = "[ERROR]";

		if(printLineNo){
			errorMessage += " Line#" + this.currentLineNo;
		}

		errorMessage += " : " + message;

		//print error massage in gui
		this.printOutputMessage(DBCOutputMessageType.Error, errorMessage);
		// The message is stored even when logging is disabled, so getParesErrorMessage works
		// without the logger.
		this.setParesErrorMessage(errorMessage);
		// Always throws, so callers can rely on code after a failed check not running.
		throw new DBCParserException(errorMessage);
	}
}
