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
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Class to read or write DBC Data
 */
public class DBCReaderWriter {

	public static final String BO = "BO_";
	public static final String BU = "BU_";
	public static final String SG = "SG_";
	public static final String CM = "CM_";
	public static final String BA = "BA_";
	public static final String VERSION = "VERSION";
	public static final String NS = "NS_";
	public static final String BS = "BS_";
	public static final String BA_DEF = "BA_DEF_";
	public static final String BA_DEF_DEF = "BA_DEF_DEF_";
	public static final String VAL = "VAL_";
	public static final String VAL_TABLE = "VAL_TABLE_";
	public static final String BO_TX_BU = "BO_TX_BU_";
	public static final String BA_DEF_REL = "BA_DEF_REL_";
	public static final String BA_DEF_DEF_REL = "BA_DEF_DEF_REL_";
	public static final String SIG_VALTYPE = "SIG_VALTYPE_";
	public static final String SIG_GROUP = "SIG_GROUP_";

	// BA_ "BusType" "CAN";
	public static final String NW_ATTR_BUS_TYPE = "BusType";
	// BA_ "ProtocolType" "CANFreestyle";
	// BA_ "ProtocolType" "CANopen";
	// BA_ "ProtocolType" "J1939";
	public static final String NW_ATTR_PROTOCOL_TYPE = "ProtocolType";
	// BA_ "ProtocolBaudrate" 500000;
	public static final String NW_ATTR_PROTOCOL_BAUDRATE = "ProtocolBaudrate";
	// BA_ "IsCANopen" 1;
	public static final String NW_ATTR_IS_CANOPEN = "IsCANopen";

	public static final String BO_ATTR_GEN_MSG_REQUESTABLE = "GenMsgRequestable";
	public static final String BO_ATTR_GEN_MSG_SEND_TYPE = "GenMsgSendType";
	public static final String BO_ATTR_GEN_MSG_CYCLE_TIME = "GenMsgCycleTime";
	public static final String BO_ATTR_V_FRAME_FORMAT = "VFrameFormat";
	public static final String SG_ATTR_GEN_SIG_START_VALUE = "GenSigStartValue";
	public static final String BO_ATTR_TYPE = "Type";

	// BA_ "VariableGroup" SG_ <messageID> <signalName> "<group>";
	public static final String SG_ATTR_GROUP = "VariableGroup";
	// BA_ "Index" SG_ <messageID> <signalName> 0x2000;
	public static final String SG_ATTR_INDEX = "Index";
	// BA_ "SubIndex" SG_ <messageID> <signalName> 0xb;
	public static final String SG_ATTR_SUB_INDEX = "SubIndex";
	// BA_ "Remanent" SG_ <messageID> <signalName> 1;
	public static final String SG_ATTR_REMANENT = "Remanent";
	// BA_ "InitAsInvalid" SG_ <messageID> <signalName> 0;
	public static final String SG_ATTR_INIT_AS_INVALID = "InitAsInvalid";
	// BA_ "Mask" SG_ <messageID> <signalName> 0x0;
	public static final String SG_ATTR_MASK = "Mask";
	// BA_ "ShiftBits" SG_ <messageID> <signalName> 0;
	public static final String SG_ATTR_SHIFT_BITS = "ShiftBits";
	// BA_ "Offset2" SG_ <messageID> <signalName> 0;
	public static final String SG_ATTR_OFFSET2 = "Offset2";
	// BA_ "EcuVariableIndex" SG_ <messageID> <signalName> 0x0;
	public static final String SG_ATTR_ECU_INDEX = "EcuVariableIndex";
	// BA_ "EcuVariableSubIndex" SG_ <messageID> <signalName> 0x0;
	public static final String SG_ATTR_ECU_SUB_INDEX = "EcuVariableSubIndex";

	// BA_ "NmStationAddress" BU_ BC 0;
	public static final String BU_ATTR_STATION_ADDRESS = "NmStationAddress";
	// BA_ "NmJ1939AAC" BU_ BC 0;
	public static final String BU_ATTR_J1939_AAC = "NmJ1939AAC";
	// BA_ "NmJ1939IndustryGroup" BU_ BC 0;
	public static final String BU_ATTR_J1939_INDUSTRY_GROUP = "NmJ1939IndustryGroup";
	// BA_ "NmJ1939System" BU_ BC 0;
	public static final String BU_ATTR_J1939_SYSTEM = "NmJ1939System";
	// BA_ "NmJ1939SystemInstance" BU_ BC 0;
	public static final String BU_ATTR_J1939_SYSTEM_INSTANCE = "NmJ1939SystemInstance";
	// BA_ "NmJ1939Function" BU_ BC 0;
	public static final String BU_ATTR_J1939_FUNCTION = "NmJ1939Function";
	// BA_ "NmJ1939FunctionInstance" BU_ BC 0;
	public static final String BU_ATTR_J1939_FUNCTION_INSTANCE = "NmJ1939FunctionInstance";
	// BA_ "NmJ1939ECUInstance" BU_ BC 0;
	public static final String BU_ATTR_J1939_ECU_INSTANCE = "NmJ1939ECUInstance";
	// BA_ "NmJ1939ManufacturerCode" BU_ BC 0;
	public static final String BU_ATTR_J1939_MANUFACTORER_CODE = "NmJ1939ManufacturerCode";
	// BA_ "NmJ1939IdentityNumber" BU_ BC 0;
	public static final String BU_ATTR_J1939_IDENTITY_NUMBER = "NmJ1939IdentityNumber";

	// BA_ "CO_ID" BU_ OPUS_DEVICE 23;
	public static final String BU_ATTR_CAN_OPEN_CO_ID = "CO_ID";
	// BA_ "HeartBeatTime" BU_ OPUS_DEVICE 0;
	public static final String BU_ATTR_CAN_OPEN_HEART_BEAT_TIME = "HeartBeatTime";
	// BA_ "SDOTimeOut" BU_ OPUS_DEVICE 200;
	public static final String BU_ATTR_CAN_OPEN_SDO_TIMEOUT = "SDOTimeOut";
	// BA_ "SC_COBID_Client_To_Server" BU_ OPUS_DEVICE 0;
	public static final String BU_ATTR_CAN_OPEN_SERVER_CHANNEL_CLIENT_TO_SERVER = "SC_COBID_Client_To_Server";
	// BA_ "SC_COBID_Server_To_Client" BU_ OPUS_DEVICE 0;
	public static final String BU_ATTR_CAN_OPEN_SERVER_CHANNEL_SERVER_TO_CLIENT = "SC_COBID_Server_To_Client";
	// BA_ "CC_COBID_Client_To_Server" BU_ OPUS_DEVICE 536;
	public static final String BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_CLIENT_TO_SERVER = "CC_COBID_Client_To_Server";
	// BA_ "CC_COBID_Server_To_Client" BU_ OPUS_DEVICE 1408;
	public static final String BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_SERVER_TO_CLIENT = "CC_COBID_Server_To_Client";

	public static final String OPUS_DEVICE = "OPUS_DEVICE";

	public static final String DATA_TYPE_INTEGER = "INTEGER";
	public static final String DATA_TYPE_UNSIGNED = "UNSIGNED";

	public static final String _INT = "INT";
	public static final String _FLOAT = "FLOAT";
	public static final String _STRING = "STRING";
	public static final String _ENUM = "ENUM";

	/**
	 * At the start of a read signal name, this prefix becomes "@".
	 */
	public static final String _AT_PREFIX = "__at__";
	public static final String _MUX_SUFFIX = "_Mux_";
	/**
	 * Appended to multiplexer signal names on read and removed on write.
	 */
	public static final String _CONST_SUFFIX = "_[CONST]";

	private static final String MULTIPLEXER_SIGN = "M";
	private static final String MULTIPLEXER_VALUE_SIGN = "m";

	/**
	 * Placeholder meaning no owner or receiver. The reader creates no BU for it as a message
	 * owner.
	 */
	public static final String DEFAULT_OWNER = "Vector__XXX";

	/**
	 * Message name whose signals are discarded on read.
	 */
	private static final String ORPHANED_SIGNALS = "VECTOR__INDEPENDENT_SIG_MSG";
	/**
	 * Current mapped DBC Keywords with HashMap key: signalWord, value: DBCKeyword
	 */
	private HashMap<String, DBCKeyword> signalToKeywordMap;
	/**
	 * Current mapped DBC Keywords with HashMap key: DBCKeyword, value: signalWord
	 */
	private HashMap<DBCKeyword, String> keywordToSignalMap;
	/**
	 * Network which contains all relevant data
	 */
	private DBCNetwork dbcNetwork;
	/**
	 * File which will be parsed. <br>
	 * If Mode is export and file is not existing file is created automatically. <br>
	 * If file exists => File is cleared/deleted.
	 */
	private File dbcFile;
	/**
	 * PrintWriter to store DBC Data
	 */
	private PrintWriter dbcWriter;
	/**
	 * Current import mode
	 */
	private IImporExportFileHandler.Mode mode;
	/**
	 * Last parsed Signal.<br>
	 * Will be set if a line was completely parsed
	 */
	private DBCKeyword lastSignalWord;
	/**
	 * Stores currently read line
	 */
	private String lastReadLine;
	/**
	 * List of all NS-Commands, which are supported/generated by Vector
	 */
	private ArrayList<String> nsList;
	/**
	 * Information if an parse-error occurred
	 */
	private boolean parseError;
	/**
	 * Error-Message which occurred during parsing
	 */
	private String parseErrorMessage;
	/**
	 * Current line number
	 */
	private int currentLineNo;
	/**
	 * Stores temporarily given BO for SG
	 */
	private BO currentMessage;
	/**
	 * True (default) => print each line to output-window
	 */
	private boolean enableLogger;

	/**
	 * UnfinishedComment and Unknown are parser states, not line keywords. Unknown is also the
	 * start state.
	 */
	public enum DBCKeyword {
		BU_Owner, BO_Message, SG_Variable, CM_Description, BA_Attrbiute, Version, NS, BS, BA_DEF, BA_DEF_DEF, VAL_,
		VAL_TABLE, BO_TX_BU, BA_DEF_REL, BA_DEF_DEF_REL, SIG_VALTYPE, SIG_GROUP, UnfinishedComment, Unknown
	}

	/**
	 * Constructor
	 */
	public DBCReaderWriter() {
		init();
	}

	/**
	 * Initializes all variables of DBCParser
	 */
	private void init() {
		// reInit runs first. The fields set after it (file, mode, logger flag, keyword maps)
		// survive later reInit calls.
		reInit();
		enableLogger = true;
		this.dbcFile = null;
		signalToKeywordMap = new HashMap<>();
		keywordToSignalMap = new HashMap<>();
		mode = IImporExportFileHandler.Mode.Import;
		keywordToSignalMap.put(DBCKeyword.Version, "VERSION");
		keywordToSignalMap.put(DBCKeyword.BU_Owner, "BU_" + ":");
		keywordToSignalMap.put(DBCKeyword.BO_Message, "BO_ ");
		keywordToSignalMap.put(DBCKeyword.CM_Description, "CM_ ");
		keywordToSignalMap.put(DBCKeyword.SG_Variable, "SG_ ");
		keywordToSignalMap.put(DBCKeyword.BA_Attrbiute, "BA_ ");

		// Keys carry the separator that follows the keyword; see findSignalWord.
		signalToKeywordMap.put("VERSION", DBCKeyword.Version);
		signalToKeywordMap.put("BU_" + ":", DBCKeyword.BU_Owner);
		signalToKeywordMap.put("BO_ ", DBCKeyword.BO_Message);
		signalToKeywordMap.put("CM_ ", DBCKeyword.CM_Description);
		signalToKeywordMap.put("SG_ ", DBCKeyword.SG_Variable);
		signalToKeywordMap.put("BA_ ", DBCKeyword.BA_Attrbiute);
		signalToKeywordMap.put("NS_ ", DBCKeyword.NS);
		signalToKeywordMap.put("BS_" + ":", DBCKeyword.BS);
		signalToKeywordMap.put("BA_DEF_ ", DBCKeyword.BA_DEF);
		signalToKeywordMap.put("BA_DEF_DEF_ ", DBCKeyword.BA_DEF_DEF);
		signalToKeywordMap.put("VAL_ ", DBCKeyword.VAL_);
		signalToKeywordMap.put("VAL_TABLE_ ", DBCKeyword.VAL_TABLE);
		signalToKeywordMap.put("BO_TX_BU_ ", DBCKeyword.BO_TX_BU);
		signalToKeywordMap.put("BA_DEF_REL_ ", DBCKeyword.BA_DEF_REL);
		signalToKeywordMap.put("BA_DEF_DEF_REL_ ", DBCKeyword.BA_DEF_DEF_REL);
		signalToKeywordMap.put("SIG_VALTYPE_ ", DBCKeyword.SIG_VALTYPE);
		signalToKeywordMap.put("SIG_GROUP_ ", DBCKeyword.SIG_GROUP);
	}

	/**
	 * Reinitialize all variables of DBCParse
	 */
	public void reInit() {
		// readDBCFile calls this, so a network set with setNetwork before reading is replaced.
		dbcNetwork = new DBCNetwork();
		nsList = new ArrayList<>();
		parseError = false;
		parseErrorMessage = "";
		currentMessage = null;
		currentLineNo = 0;
		lastSignalWord = DBCKeyword.Unknown;
		lastReadLine = "";
		dbcWriter = null;
	}

	/**
	 * @return the dbcNetwork
	 */
	public DBCNetwork getNetwork() {
		return dbcNetwork;
	}

	/**
	 * @param dbcNetwork the dbcNetwork to set
	 */
	public void setNetwork(DBCNetwork dbcNetwork) {
		this.dbcNetwork = dbcNetwork;
	}

	/**
	 * @return the mode
	 */
	public IImporExportFileHandler.Mode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(IImporExportFileHandler.Mode mode) {
		this.mode = mode;
	}

	/**
	 * @return the dbcFile
	 */
	public File getDbcFile() {
		return dbcFile;
	}

	/**
	 * @param dbcFile the dbcFile to set
	 */
	public void setDbcFile(File dbcFile) {
		this.dbcFile = dbcFile;
	}

	/**
	 * @return the paresErrorMessage
	 */
	public String getParesErrorMessage() {
		return parseErrorMessage;
	}

	/**
	 * @param paresErrorMessage the paresErrorMessage to set
	 */
	private void setParesErrorMessage(String paresErrorMessage) {
		this.parseErrorMessage = paresErrorMessage;
	}

	/**
	 * @return the enableLogger
	 */
	public boolean isEnableLogger() {
		return enableLogger;
	}

	/**
	 * @param enableLogger the enableLogger to set
	 */
	public void setEnableLogger(boolean enableLogger) {
		this.enableLogger = enableLogger;
	}

	/**
	 * Reads DBC-File and creates {@code DBCNetwork} out of it
	 *
	 * @return true if parsing was successful
	 * @throws DBCParserException if error during parsing occurred
	 */
	public boolean readDBCFile() throws DBCParserException {
		// Returns true or throws: parseError is only set inside throwDBCParserException, which
		// always throws.
		reInit();
		boolean isValid = isDBCFileValid();

		if (isValid) {
			parseFile();
		}
		else {
			throwDBCParserException("DBC-File does not exist!", false);
		}

		return !parseError;
	}

	/**
	 * @return True if DBC-File was written
	 */
	public boolean writeDBCFile() {
		// The NS list is always rebuilt from the fixed entries, so NS entries read from a file are
		// not written back.
		createNSList(true);
		boolean writeOK = writeFile();
		return writeOK;
	}

	/**
	 * Creates the NS-List which must be set at the beginning of a DBC-File
	 *
	 * @param createNew {@code true} => Create new NS-List <br>
	 *                  {@code false} => use already existing NS-List
	 */
	private void createNSList(boolean createNew) {
		if (createNew) {
			nsList.clear();
		}
		if (nsList.isEmpty()) {
			nsList.add("BA_");
			nsList.add("CM_");
			nsList.add("BA_DEF_");
			nsList.add("BA_DEF_DEF_");
			nsList.add("BA_DEF_REL_");
			nsList.add("BA_DEF_DEF_REL_");
		}
	}

	/**
	 * Checks if DBC-File exists
	 *
	 * @return Information if File exists and is a file (no folder)
	 */
	private boolean isDBCFileValid() {
		boolean isValid = false;
		if ((dbcFile != null) && dbcFile.exists() && !dbcFile.isDirectory()) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Defines different information types
	 */
	private enum DBCOutputMessageType {
		Error, Warning, Info
	};

	/**
	 * Logs a message to console {@code CommonUtils.displayMessage}
	 *
	 * @param type    - (Error/Warning/Info)
	 * @param message - relevant Information
	 */
	private void printOutputMessage(DBCOutputMessageType type, String message) {
		if (enableLogger) {
			String outputMessage = "";
			switch (type) {
			case Error: {
				outputMessage = "[ERROR]: ";
			}
				break;
			case Info: {
				outputMessage = "[INFO]: ";
			}
				break;
			case Warning: {
				outputMessage = "[WARNING] ";
			}
				break;
			default: {
			}
			}
			outputMessage += (" Line# " + currentLineNo + ": " + message);
			CommonUtils.displayMessage("DBC Output", outputMessage, false);
		}
	}

	/**
	 * Remove all semicolons and split given String at each occurrence of whitespace
	 *
	 * @param currentLine to be split
	 * @return array of Strings, split at whitespace
	 */
	private String[] splitArguments(String currentLine) {
		// All semicolons are removed, even inside quoted text, and quoted values are split at
		// their spaces. A value containing a space therefore changes the token count the callers
		// check.
		currentLine = currentLine.replace(";", "");
		String[] arguments = currentLine.split("\\s+");
		return arguments;
	}

	private boolean writeFile() {
		boolean writeOK = true;
		dbcWriter = null;
		try {
			dbcWriter = new PrintWriter(dbcFile.getAbsolutePath(), "UTF-8");
			// Sections are written in the order the reader needs. BS_ right after NS_ ends the
			// reader's NS block, BU_ comes before BO_ so owners resolve, and messages come before
			// CM_ and BA_ because those look up existing BUs, messages and signals.
			writeVersion(dbcNetwork.getVersion());
			writeNS(nsList);
			writeBS();
			writeBUs(dbcNetwork.getBu_s());
			writeBOs(dbcNetwork.getBo_s());
			writeCM(dbcNetwork.getBu_s());
			writeCM(dbcNetwork.getBo_s());
			writeBA_DEF(dbcNetwork.getBa_s());
			writeBA_DEF_DEF(dbcNetwork.getBa_s());
			writeBA(null);
			writeBA(dbcNetwork.getBu_s());
			writeBA(dbcNetwork.getBo_s());
		}
		catch (FileNotFoundException | UnsupportedEncodingException ex) {
			SystemUtils.printStackTrace(ex, true);
			writeOK = false;
		}
		finally {
			if (dbcWriter != null) {
				dbcWriter.close();
			}
		}
		return writeOK;
	}

	private void writeVersion(String version) {
		writerPrintln("VERSION \"" + version + "\"");
		writerPrintEmptyLine();
		writerPrintEmptyLine();
	}

	private void writeNS(ArrayList<String> nsList) {
		writerPrintln("NS_ : ");
		for (String nsCommand : nsList) {
			writerPrintln("\t" + nsCommand);
		}
		writerPrintEmptyLine();
	}

	private void writeBS() {
		writerPrintln("BS_ : ");
		writerPrintEmptyLine();
	}

	private void writeBUs(List<BU> buList) {
		writerPrint("BU_:");
		for (BU currentBu : buList) {
			writerPrint(" " + currentBu.getName());
		}
		writerPrintEmptyLine();
		writerPrintEmptyLine();
	}

	private void writeBOs(List<BO> boList) {
		for (BO bo : boList) {
			String producerName = DEFAULT_OWNER;
			if (bo.getProducer() != null) {
				producerName = bo.getProducer().getName();
			}
			// Produces exactly the five tokens parseBO expects, e.g. "BO_ 100 ExampleMessage: 8
			// ECU1". A missing producer is written as Vector__XXX, which the reader maps back to
			// no producer.
			writerPrintln(BO + " " + bo.getLongCANID() + " " + bo.getName() + ": " + bo.getLength() + " " + producerName);
			for (SG sg : bo.getSG()) {
				writeSG(sg);
			}
			writerPrintEmptyLine();
		}
	}

	private void writeSG(SG sg) {
		String name = sg.getName();
		String muxString = "";
		// Example output: ' SG_ Mode M : 0|8@1+ (1,0) [0|255] "" ECU1'. A mux value of 3 gives "
		// m3", and -1 means not multiplexed. The leading space is removed by the reader's trim.
		if (sg.isMultiplexerSignal()) {
			muxString = " M";
			name = name.replace(_CONST_SUFFIX, "");
		}
		else if (sg.getMuxValue() != -1) {
			muxString = " m" + sg.getMuxValue();
		}
		// Matches parseSign: INTEGER is written as '-', every other data type as '+'.
		char signed = sg.getData_typ().equals(DATA_TYPE_INTEGER) ? '-' : '+';
		int endian = sg.getEndianess();
		int pos = sg.getStart_bit();
		// Signals without a known receiver are written with the default owner
		Object receiver = sg.getConsumers().isEmpty() ? DEFAULT_OWNER : sg.getConsumers().get(0);
		// The unit is always written as "" and only the first consumer is written.
		writerPrintln(" " + SG + " " + name + muxString + " : " + pos + "|" + sg.getLength() + "@" + endian + signed + " (" + getStringValue(sg.getFactor()) + "," + getStringValue(sg.getOffset()) + ") ["
				+ getStringValue(sg.getMin()) + "|" + getStringValue(sg.getMax()) + "] \"\" " + receiver);
	}

	/**
	 * Write values without ".0"
	 *
	 * @param value to be converted
	 * @return converted value with out ".0"
	 */
	private String getStringValue(float value) {
		// 2.0f prints as "2.0" and becomes "2", while 0.5f stays "0.5". A float string holds one
		// dot, so the replace only hits the trailing ".0". Large values keep exponent form, e.g.
		// "1.0E10", which Float.valueOf reads back.
		String newValue = ("" + value);
		if (newValue.endsWith(".0")) {
			newValue = newValue.replace(".0", "");
		}
		return newValue;
	}

	private void writeCM(List<? extends DbcObject> dbcObjectList) {
		for (DbcObject dbcObject : dbcObjectList) {
			boolean writeComment = false;
			if (dbcObject instanceof BO) {
				BO bo = (BO) dbcObject;
				if ((bo.getDescription() != null) && !bo.getDescription().isEmpty()) {
					writeCM(DBCKeyword.BO_Message, bo, null, bo.getDescription());
					writeComment = true;
				}
				for (SG sg : bo.getSG()) {
					if ((sg.getDescription() != null) && !sg.getDescription().isEmpty()) {
						writeCM(DBCKeyword.SG_Variable, bo, sg.getName(), sg.getDescription());
						writeComment = true;
					}
				}
			}
			else if (dbcObject instanceof BU) {
				BU bu = (BU) dbcObject;
				if ((bu.getDescription() != null) && !bu.getDescription().isEmpty()) {
					writeCM(DBCKeyword.BU_Owner, null, bu.getName(), bu.getDescription());
					writeComment = true;
				}
			}
			if (writeComment) {
				writerPrintEmptyLine();
			}
		}
	}

	private void writeCM(DBCKeyword keyword, BO bo, String objectName, String comment) {
		String dbcComment = CM + " ";
		boolean foundKeyWord = true;
		switch (keyword) {
		case BU_Owner: {
			dbcComment += (BU + " " + objectName);
		}
			break;
		case SG_Variable: {
			if ((bo == null) || (objectName == null)) {
				foundKeyWord = false;
			}
			else {
				dbcComment += (SG + " " + bo.getLongCANID() + " " + objectName);
			}
		}
			break;
		case BO_Message: {
			if (bo == null) {
				foundKeyWord = false;
			}
			else {
				dbcComment += (BO + " " + bo.getLongCANID());
			}
		}
			break;
		default: {
			foundKeyWord = false;
		}
		}
		if (foundKeyWord) {
			// Quotes are dropped rather than escaped. A comment containing a line break is written
			// across several lines, and the reader joins such lines with a space.
			if (comment.contains("\"")) {
				comment = comment.replace("\"", "");
			}
			dbcComment += (" " + "\"" + comment + "\";");
			writerPrintln(dbcComment);
		}
	}

	private void writeBA_DEF(List<BA> baList) {
		for (BA ba : baList) {
			String baLine = BA_DEF;
			switch (ba.getType()) {
			case BU:
			case BO:
			case SG: {
				baLine += (" " + ba.getType());
			}
				break;
			case "":
			default: {
			}

			}
			// Two spaces precede the name, e.g. 'BA_DEF_ BO_  "GenMsgCycleTime" INT <min> <max>;'.
			// Network definitions have no type token.
			baLine += ("  \"" + ba.getAttribute() + "\" " + ba.getDataType());
			switch (ba.getDataType()) {
			case _INT:
			case _FLOAT: {
				baLine += (" " + ba.getMin() + " " + ba.getMax());
			}
				break;
			case _ENUM: {
				baLine += (" " + ba.getValueString());
			}
				break;
			case _STRING:
			default: {
			}
			}
			baLine += ";";
			writerPrintln(baLine);
		}
	}

	private void writeBA_DEF_DEF(List<BA> baList) {
		for (BA ba : baList) {
			String defaultValue = "";
			if (ba.getDefaultValue() != null) {
				defaultValue = ba.getDefaultValue();
			}
			String quotes = "\"";
			// INT and FLOAT defaults are unquoted, all other types quoted. A null default becomes
			// an empty value.
			if (ba.getDataType().equals(_INT) || ba.getDataType().equals(_FLOAT)) {
				quotes = "";
			}
			String baLine = BA_DEF_DEF + "  " + "\"" + ba.getAttribute() + "\"" + " " + quotes + defaultValue + quotes + ";";
			writerPrintln(baLine);
		}
	}

	private void writeBA(List<? extends DbcObject> dbcObjectList) {
		// A null list selects the network attributes, which are written without object type or
		// name.
		if (dbcObjectList == null) {
			writeBA(DBCKeyword.Unknown, _STRING, "", NW_ATTR_BUS_TYPE, dbcNetwork.getBusType());
			writeBA(DBCKeyword.Unknown, _STRING, "", NW_ATTR_PROTOCOL_TYPE, dbcNetwork.getNetworkType());
			writeBA(DBCKeyword.Unknown, _INT, "", NW_ATTR_PROTOCOL_BAUDRATE, "" + dbcNetwork.getBaudRate());
		}
		else {
			for (DbcObject dbcObject : dbcObjectList) {
				if (dbcObject instanceof BO) {
					BO bo = (BO) dbcObject;
					// The send type is written only together with a positive cycle time.
					if (bo.getGenMsgCycleTime() > 0) {
						writeBA(DBCKeyword.BO_Message, _INT, "" + bo.getLongCANID(), BO_ATTR_GEN_MSG_CYCLE_TIME, "" + bo.getGenMsgCycleTime());
						writeBA(DBCKeyword.BO_Message, _INT, "" + bo.getLongCANID(), BO_ATTR_GEN_MSG_SEND_TYPE, "" + bo.getGenMsgSendTypeIndex());
					}
					// "GenMsgRequestable" is only written for requestable messages
					if (bo.isGenMsgRequestable()) {
						String value = bo.isGenMsgRequestable() ? "1" : "0";
						writeBA(DBCKeyword.BO_Message, _INT, "" + bo.getLongCANID(), BO_ATTR_GEN_MSG_REQUESTABLE, "" + value);
					}
					// "Type" is always written
					writeBA(DBCKeyword.BO_Message, _STRING, "" + bo.getLongCANID(), BO_ATTR_TYPE, "" + bo.getType());
					// Frame format 1 is written only for extended messages on CANFreestyle
					// networks.
					if (dbcNetwork.getNetworkType().equals("CANFreestyle") && bo.getFormat().equals("extended")) {
						writeBA(DBCKeyword.BO_Message, _INT, "" + bo.getLongCANID(), BO_ATTR_V_FRAME_FORMAT, "1");
					}
					// Set for the nested signal pass, which reads the message ID from it. SG lists
					// must only be written through this branch, since the SG branch dereferences
					// currentMessage.
					currentMessage = bo;
					writeBA(bo.getSG());
					currentMessage = null;
				}
				else if (dbcObject instanceof SG) {
					SG sg = (SG) dbcObject;
					// A start value of 0 is not written.
					if ((sg.getDefaultValue() != null) && !(sg.getDefaultValue() == 0)) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_GEN_SIG_START_VALUE, "" + sg.getDefaultValue(), currentMessage.getLongCANID());
					}
					if (sg.getIndex() > 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_INDEX, "" + sg.getIndex(), currentMessage.getLongCANID());
					}
					if (sg.getSubIndex() > 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_SUB_INDEX, "" + sg.getSubIndex(), currentMessage.getLongCANID());
					}
					if ((sg.getVariableGroup() != null) && !sg.getVariableGroup().isEmpty()) {
						writeBA(DBCKeyword.SG_Variable, _STRING, sg.getName(), SG_ATTR_GROUP, "" + sg.getVariableGroup(), currentMessage.getLongCANID());
					}
					if (sg.getRemanent() > 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_REMANENT, "" + sg.getRemanent(), currentMessage.getLongCANID());
					}
					if (sg.getInitAsInvalid() > 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_INIT_AS_INVALID, "" + sg.getInitAsInvalid(), currentMessage.getLongCANID());
					}
					// -1 marks an unset mask; any other value, 0 included, is written.
					if (sg.getMask() != -1) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_MASK, "" + sg.getMask(), currentMessage.getLongCANID());
					}
					if (sg.getShiftBits() != 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_SHIFT_BITS, "" + sg.getShiftBits(), currentMessage.getLongCANID());
					}
					if (sg.getOffset2() != 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_OFFSET2, "" + sg.getOffset2(), currentMessage.getLongCANID());
					}
					if (sg.getEcuIndex() > 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_ECU_INDEX, "" + sg.getEcuIndex(), currentMessage.getLongCANID());
					}
					if (sg.getEcuSubIndex() > 0) {
						writeBA(DBCKeyword.SG_Variable, _INT, sg.getName(), SG_ATTR_ECU_SUB_INDEX, "" + sg.getEcuSubIndex(), currentMessage.getLongCANID());
					}
				}
				else if (dbcObject instanceof BU) {
					BU bu = (BU) dbcObject;
					// -1 marks an unset CO_ID.
					if (bu.getCO_ID() != -1) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_CAN_OPEN_CO_ID, "" + bu.getCO_ID());
					}
					// SDO timeouts of 100 or less are not written.
					if (bu.getSDOTimeout() > 100) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_CAN_OPEN_SDO_TIMEOUT, "" + bu.getSDOTimeout());
					}
					if (bu.getHeartBeatTime() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_CAN_OPEN_HEART_BEAT_TIME, "" + bu.getHeartBeatTime());
					}
					if (bu.getClientChannel_COBID_Client_To_Server() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_CLIENT_TO_SERVER, "" + bu.getClientChannel_COBID_Client_To_Server());
					}
					if (bu.getClientChannel_COBID_Server_To_Client() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_SERVER_TO_CLIENT, "" + bu.getClientChannel_COBID_Server_To_Client());
					}
					if (bu.getServerChannel_COBID_Client_To_Server() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_CAN_OPEN_SERVER_CHANNEL_CLIENT_TO_SERVER, "" + bu.getServerChannel_COBID_Client_To_Server());
					}
					if (bu.getServerChannel_COBID_Server_To_Client() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_CAN_OPEN_SERVER_CHANNEL_SERVER_TO_CLIENT, "" + bu.getServerChannel_COBID_Server_To_Client());
					}

					if (bu.getNmStationAddress() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_STATION_ADDRESS, "" + bu.getNmStationAddress());
					}
					if (bu.getNmJ1939AAC() > 0x0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_AAC, "" + bu.getNmJ1939AAC());
					}
					if (bu.getNmJ1939Function() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_FUNCTION, "" + bu.getNmJ1939Function());
					}
					if (bu.getNmJ1939FunctionInstance() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_FUNCTION_INSTANCE, "" + bu.getNmJ1939FunctionInstance());
					}
					if (bu.getNmJ1939ECUInstance() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_ECU_INSTANCE, "" + bu.getNmJ1939ECUInstance());
					}
					if (bu.getNmJ1939IdentityNumber() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_IDENTITY_NUMBER, "" + bu.getNmJ1939IdentityNumber());
					}
					if (bu.getNmJ1939IndustryGroup() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_INDUSTRY_GROUP, "" + bu.getNmJ1939IndustryGroup());
					}
					if (bu.getNmJ1939ManufacturerCode() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_MANUFACTORER_CODE, "" + bu.getNmJ1939ManufacturerCode());
					}
					if (bu.getNmJ1939System() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_SYSTEM, "" + bu.getNmJ1939System());
					}
					if (bu.getNmJ1939SystemInstance() > 0) {
						writeBA(DBCKeyword.BU_Owner, _INT, bu.getName(), BU_ATTR_J1939_SYSTEM_INSTANCE, "" + bu.getNmJ1939SystemInstance());
					}
				}
			}
		}
	}

	private void writeBA(DBCKeyword keyword, String dataType, String objectName, String attributeName, String attributeValue) {
		writeBA(keyword, dataType, objectName, attributeName, attributeValue, null);
	}

	private void writeBA(DBCKeyword keyword, String dataType, String objectName, String attributeName, String attributeValue, Long boID) {
		String dbcAttribute = BA + " \"" + attributeName + "\" ";
		boolean foundKeyWord = true;
		switch (keyword) {
		case BU_Owner: {
			dbcAttribute += (BU);
		}
			break;
		case SG_Variable: {
			// Only SG_ attributes carry the message ID; boID is null for the other types.
			dbcAttribute += (SG + " " + boID);
		}
			break;
		case BO_Message: {
			dbcAttribute += (BO);
		}
			break;
		case Unknown: {
		}
			break;
		default: {
			foundKeyWord = false;
		}
		}
		if (foundKeyWord) {
			// Result: 'BA_ "GenMsgCycleTime" BO_ 100 20;'. Network attributes come out as 'BA_
			// "BusType"  "CAN";' with two spaces, which the reader's whitespace split absorbs.
			String objectNameStr = " ";
			if (!objectName.isEmpty()) {
				objectNameStr += (objectName + " ");
			}
			String quotes = "\"";
			if (dataType.equals(_INT) || dataType.equals(_FLOAT)) {
				quotes = "";
			}
			dbcAttribute += (objectNameStr + quotes + attributeValue + quotes + ";");
			writerPrintln(dbcAttribute);
		}
	}

	/**
	 * Print given String to current {@code dbcWriter} with new line character
	 *
	 * @param lineToPrint to be written
	 */
	private void writerPrintln(String lineToPrint) {
		writerPrint(lineToPrint, true);
	}

	/**
	 * Print given String to current {@code dbcWriter}
	 *
	 * @param lineToPrint to be written
	 */
	private void writerPrint(String lineToPrint) {
		writerPrint(lineToPrint, false);
	}

	/**
	 * Print empty line to current {@code dbcWriter} with new line character
	 */
	private void writerPrintEmptyLine() {
		writerPrint("", true);
	}

	/**
	 * Print given String to current {@code dbcWriter}
	 *
	 * @param lineToPrint to be written
	 * @param printLine   True => write new line character / false => don't
	 *                    write new line character
	 */
	private void writerPrint(String lineToPrint, boolean printLine) {
		// dbcWriter is only set inside writeFile, so these helpers must only run during writeFile.
		if (printLine) {
			dbcWriter.println(lineToPrint);
		}
		else {
			dbcWriter.print(lineToPrint);
		}
	}

	/**
	 * Reads Lines in DBC-File one by one. Skips empty lines <br>
	 * Stores found objects in {@code dbcNetwork}
	 *
	 * @return true if file was parsed successful otherwise false
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseFile() throws DBCParserException {
		parseError = false;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dbcFile), "UTF-8"))) {
			printOutputMessage(DBCOutputMessageType.Info, " Start parsing file: " + dbcFile.getName() + " ...");
			boolean continueRead = true;

			while (continueRead) {
				String readLine = reader.readLine();
				currentLineNo++;
				continueRead = readLine != null;
				if (continueRead) {
					// Lines are trimmed, so indented NS entries and SG_ lines still match the
					// keyword prefixes.
					readLine = readLine.trim();
					if (!readLine.isEmpty()) {
						// lastReadLine is only updated on success; parseCM relies on this to keep
						// a comment fragment across the line it rejected.
						if (parseLine(readLine)) {
							lastReadLine = readLine;
						}
					}
				}
			}
		}
		catch (UnsupportedEncodingException ex) {
			// UnsupportedEncodingException is an IOException and must be caught before it.
			// Malformed bytes are replaced while decoding, not reported here.
			throwDBCParserException("[ERROR] Wrong file encoding. Needed encoding is \'UTF-8\'!", false);
		}
		catch (IOException ex) {
			throwDBCParserException("[ERROR] File is not readable or broken!", false);
		}
		finally {
			printOutputMessage(DBCOutputMessageType.Info, " Finished parsing file: " + dbcFile.getName());
		}

		return !parseError;
	}

	private DBCKeyword findSignalWord(String currentLine) {
		DBCKeyword keyWord = DBCKeyword.Unknown;
		// Every key ends in a space or a colon, except VERSION, so no key is a prefix of another.
		// At most one key can match, and the unspecified HashMap order does not change the result.
		// For example, "BA_DEF_ X" fails "BA_ " at the fourth character, and a bare "BA_" line
		// matches nothing.
		for (String tempCurrentSignalWord : signalToKeywordMap.keySet()) {
			if (currentLine.startsWith(tempCurrentSignalWord)) {
				keyWord = signalToKeywordMap.get(tempCurrentSignalWord);
				break;
			}
		}

		return keyWord;
	}

	/**
	 * Parses one single line of DBC-File
	 *
	 * @param currentLine line which should be parsed
	 * @return true if line was parsed successful otherwise false
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseLine(String currentLine) throws DBCParserException {
		boolean parseOK = false;
		DBCKeyword currentSignalWord = findSignalWord(currentLine);
		// After an NS_ line, every following line is taken as an NS entry until a BU_:, BO_ or
		// BS_: line appears. That line ends the block and is parsed again as a normal command. The
		// writer keeps this working by printing BS_ directly after NS_.
		if (lastSignalWord == DBCKeyword.NS) {
			// Optional Parsing NS-Parsed-Arguments!
			switch (currentSignalWord) {
			case BU_Owner:
			case BO_Message:
			case BS: {
				lastSignalWord = DBCKeyword.Unknown;
				parseOK = parseLine(currentLine);
			}
				break;
			default: {
				parseOK = parseNSAttribute(currentLine);
			}
				break;
			}
		}
		else if (lastSignalWord == DBCKeyword.UnfinishedComment) {
			// Continuation of a multi-line comment. A line starting with a known keyword drops the
			// pending comment and is parsed on its own. Any other line is appended with one space
			// and the joined text is parsed again, e.g. 'CM_ BO_ 100 "first' and 'second";' become
			// 'CM_ BO_ 100 "first second";'. If the joined text still has one quote, the state
			// repeats.
			if (currentSignalWord != DBCKeyword.Unknown) {
				printOutputMessage(DBCOutputMessageType.Warning, "Could not parse comment. Quote is missing...");
				lastSignalWord = DBCKeyword.Unknown;
				parseOK = parseLine(currentLine);
			}
			else {
				lastReadLine += (" " + currentLine);
				lastSignalWord = DBCKeyword.Unknown;
				parseOK = parseLine(lastReadLine);
			}
		}
		else if (currentSignalWord != DBCKeyword.Unknown) {
			// Handle new DBC-Line
			parseOK = parseLine(currentSignalWord, currentLine);
		}
		else {
			printOutputMessage(DBCOutputMessageType.Warning, "Found line with unkown DBC-Command: " + currentLine);
		}
		// The NS state is sticky: while in it, lastSignalWord is not overwritten, so entry lines
		// (keyword Unknown) do not end the block.
		if (parseOK && (lastSignalWord != DBCKeyword.NS)) {
			lastSignalWord = currentSignalWord;
		}

		return parseOK;
	}

	private boolean parseLine(DBCKeyword keyword, String line) throws DBCParserException {
		boolean parseOK = false;
		switch (keyword) {
		case BU_Owner:
			parseOK = parseBU(line);
			break;
		case SG_Variable: {
			parseOK = parseSG(line);
		}
			break;
		case BO_Message: {
			parseOK = parseBO(line);
		}
			break;
		case BS:
		case BA_DEF:
		case BA_DEF_DEF:
		case VAL_: {
			parseOK = parseUnsupportedSignal(line);
		}
			break;
		case CM_Description: {
			parseOK = parseCM(line);
		}
			break;
		case BA_Attrbiute: {
			parseOK = parseAttribute(line);
		}
			break;
		case Version: {
			parseOK = parseVersion(line);
		}
			break;
		case NS: {
			parseOK = parseNS(line);
		}
			break;

		default:
			parseOK = false;
		}

		return parseOK;
	}

	/**
	 * Logs a command which is not supported by this parser.
	 *
	 * @param currentLine
	 * @return always true, no error is thrown if a command is not supported
	 */
	private boolean parseUnsupportedSignal(String currentLine) {
		boolean parseOK = true;
		printOutputMessage(DBCOutputMessageType.Warning, "Unsupported Command: " + currentLine);
		return parseOK;
	}

	/**
	 * @param currentLine
	 * @return always true
	 */
	private boolean parseNS(String currentLine) {
		boolean parseOK = true;
		printOutputMessage(DBCOutputMessageType.Info, " Found Command-List: " + currentLine);
		return parseOK;
	}

	/**
	 * @param currentLine
	 * @return always true
	 */
	private boolean parseNSAttribute(String currentLine) {
		boolean parseOK = true;
		nsList.add(currentLine);
		printOutputMessage(DBCOutputMessageType.Info, " Add to Command-List: " + currentLine);
		return parseOK;
	}

	/**
	 * Get name of all vector owners
	 *
	 * @param currentLine includes all BU seperated by space character
	 * @throws DBCParserException if error during parsing of owner occurred
	 */
	private boolean parseBU(String currentLine) throws DBCParserException {
		boolean parseOK = true;
		// Skips the 4 characters of "BU_:". A bare "BU_:" yields one empty token, which the loop
		// skips, so no BU is added.
		String[] arguments = splitArguments(currentLine.substring(4).trim());
		if ((arguments.length == 0)) {
			printOutputMessage(DBCOutputMessageType.Info, "No BUs are defined!");
		}
		else {
			for (String currentParsedOwner : arguments) {
				if (!currentParsedOwner.isEmpty() && !currentParsedOwner.isBlank()) {
					BU bu = new BU(currentParsedOwner);
					dbcNetwork.addBU(bu);
					printOutputMessage(DBCOutputMessageType.Info, "Found BU: " + currentParsedOwner);
				}
			}
		}
		return parseOK;
	}

	/**
	 * Parses a message from string.<br>
	 * Function depends on followig format:
	 * <p>
	 * BO_ 100 ExampleMessage: 8 ECU1 <br>
	 * /BO_ <B>{ID}</B> <B>{Name}</B>: <B>{Length}</B> <B>{Owner}</B>
	 * <p>
	 *
	 * @param currentLine line which should be parsed
	 *
	 * @return true if line was parsed successful otherwise false
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseBO(String currentLine) throws DBCParserException {
		boolean parseOK = true;
		boolean ignoreBO = false;
		// Cleared first, so that SG_ lines after an ignored or rejected message are not attached
		// to the previous message.
		currentMessage = null;
		String[] arguments = splitArguments(currentLine);
		// Exactly five tokens are required, e.g. "BO_ 100 ExampleMessage: 8 ECU1". A space before
		// the colon ("Name : 8") gives six tokens and is rejected.
		if (arguments.length == 5) {
			String idString = arguments[1].trim();
			Long longID = getLong(idString);
			String name = arguments[2].trim();
			if (name.endsWith(":")) {
				name = name.replace(":", "");
			}
			// Signals of this block are dropped because currentMessage stays null.
			if (name.equals(ORPHANED_SIGNALS)) {
				// don't create message => ignore variables inside...
				ignoreBO = true;
				currentMessage = null;
			}
			if (!ignoreBO) {
				// mandatory
				if (name.isEmpty()) {
					throwDBCParserException("Message Name is invalid/empty: '" + name + "'");
				}
				// mandatory
				String lenString = arguments[3].trim();
				int len = getLong(lenString).intValue();
				// mandatory
				String owner = arguments[4].trim();
				if (owner.endsWith(":")) {
					owner = owner.replace(":", "");
				}
				// mandatory
				if (owner.isEmpty()) {
					throwDBCParserException("Owner Name is invalid/empty: '" + owner + "'");
				}
				BU bu = null;
				// "Vector__XXX" is allowed as owner => message without producer
				if (!owner.equals(DEFAULT_OWNER)) {
					bu = dbcNetwork.getBU(owner);
					if (bu == null) {
						bu = new BU(owner);
						dbcNetwork.addBU(bu);
					}
				}
				BO canMessage = new BO(longID, name, len, bu);
				dbcNetwork.addBO(canMessage);
				currentMessage = canMessage;
				printOutputMessage(DBCOutputMessageType.Info, "Found BO: " + name);
			}
		}
		else {
			throwDBCParserException("Message could not be parsed, too LESS/MUCH arumentes: " + currentLine);
		}

		return parseOK;
	}

	/**
	 * Function depends on following format:
	 * <p>
	 * SG_ SpeedLimitedActual : 6|1@0+ (1,0) [0|1] "" Vector__XXX
	 * <p>
	 * /SG_ <B>{Name}</B> <B>{StartBit}</B>|<B>{Length}</B>@<B>{Endian
	 * (0-BigEndian/LittleEndian)}</B><B>+/-(SignedUnsigned)</B> (
	 * <B>{Factor}</B>,<B>{Offset}</B>) [<B>{Min}</B>|<B>{Max}</B>] "
	 * <B>{Quantity}</B>" <B>{Receiver1},{Receiver2},..,{Receiver-X} <p>
	 *
	 * @param currentLine lien which parsed
	 *
	 * @return true if line has format mentioned above
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseSG(String currentLine) throws DBCParserException {
		boolean parseOK = true;

		int quoteStartIndex = currentLine.indexOf("\"");
		int quoteEndIndex = currentLine.lastIndexOf("\"");
		if ((quoteStartIndex <= 0) || (quoteEndIndex <= 0)) {
			throwDBCParserException("Signal is not valid, quoted unit is missing: '" + currentLine + "'");
		}
		// The unit keeps its opening quote here (start inclusive, end exclusive); the quote is
		// stripped further down. Receivers are everything after the last quote. The rest is cut
		// one character before the first quote, which drops the separating space.
		String unit = currentLine.substring(quoteStartIndex, quoteEndIndex);
		String receiver = currentLine.substring(quoteEndIndex + 1);
		currentLine = currentLine.substring(0, quoteStartIndex - 1);

		String[] arguments = splitArguments(currentLine);
		// Without the quoted tail, a plain signal splits into 6 tokens, e.g. "SG_ Speed : 6|1@0+
		// (1,0) [0|1]". A multiplexed one has an extra M or m<n> token after the name, giving 7
		// tokens and shifting the later indexes by one.
		boolean isMux = arguments.length == 7;
		int nameIndex = 1;
		int posSizeIndex = isMux ? 4 : 3;
		int scaleOffsetIndex = isMux ? 5 : 4;
		int minMaxOffset = isMux ? 6 : 5;
		if ((arguments.length == 6) || (arguments.length == 7)) {
			// Name
			String name = parseName(arguments[nameIndex]);
			if (name.startsWith(_AT_PREFIX)) {
				name = name.replace(_AT_PREFIX, "@");
			}
			boolean isMultiplexer = false;
			int muxValue = -1;
			if (isMux) {
				String muxString = arguments[2].trim();
				if (muxString.equals(MULTIPLEXER_SIGN)) {
					isMultiplexer = true;
					// The multiplexer signal is stored under its name plus "_[CONST]"; writeSG
					// strips the suffix again when it writes the M marker.
					name += _CONST_SUFFIX;
				}
				else if (muxString.startsWith(MULTIPLEXER_VALUE_SIGN)) {
					// "m2" yields mux value 2. Combined forms such as "m2M" fail in getLong and
					// throw.
					String muxValueString = muxString.substring(1);
					muxValue = getLong(muxValueString).intValue();
				}
				else {
					throwDBCParserException("Can not parse Signal. Too much arguments: '" + currentLine + "'");
				}
			}

			// Start, length, byteOrdering and sign
			String infoString = arguments[posSizeIndex].trim();
			// Example "56|8@1-": start bit 56, length 8, byte order 1, '-' for signed. Only 0 or 1
			// is accepted as byte order.
			if (!infoString.matches("(\\d+)\\|(\\d)+@(1|0)(\\+|-)")) {
				throwDBCParserException("Invalid expression '" + infoString + "'! Expected is following format: e.g. '56|8@1-' => Regex: (d+)|(d+)@(1|0)(+|-)");
			}
			// For "56|8@1-", '|' is at index 2 and '@' at index 4. So posString is "56", lenString
			// "8", endianString "1", and the last character '-' maps to INTEGER.
			String posString = infoString.substring(0, infoString.indexOf("|"));
			int pos = getLong(posString).intValue();
			String lenString = infoString.substring(infoString.indexOf("|") + 1, infoString.indexOf("@"));
			int len = getLong(lenString).intValue();
			int atPos = infoString.indexOf("@");
			String endianString = infoString.substring(atPos + 1, atPos + 2);
			int endian = getLong(endianString).intValue();
			String sign = parseSign(infoString.charAt(infoString.length() - 1));

			// Scale and offset
			infoString = arguments[scaleOffsetIndex].trim();
			if (!infoString.matches("\\(.*,.*\\)")) {
				throwDBCParserException("Invalid expression '" + infoString + "' for Scale and Offset! Expected is following format: e.g. '(1.5,-0.8)'");
			}
			infoString = infoString.substring(1, infoString.length() - 1);
			String[] scaleOffsetArray = infoString.split(",");
			if ((scaleOffsetArray == null) || (scaleOffsetArray.length != 2)) {
				throwDBCParserException("Missing 'Scale' and/or 'Offset' value! E.g. Expected (1.0,200) Got: " + arguments[scaleOffsetIndex]);
			}
			String scaleString = scaleOffsetArray[0].trim();
			String offsetString = scaleOffsetArray[1].trim();
			float scale = getFloat(scaleString);
			float offset = getFloat(offsetString);

			// Min and max
			infoString = arguments[minMaxOffset].trim();
			if (!infoString.matches("\\[.*\\|.*\\]")) {
				throwDBCParserException("Invalid expression '" + infoString + "' for Min and Max! Expected is following format: e.g. '[1.5|-0.8]'");
			}
			infoString = infoString.substring(1, infoString.length() - 1);
			String[] minMaxArray = infoString.split("\\|");
			if ((minMaxArray == null) || (minMaxArray.length != 2)) {
				throwDBCParserException("Missing 'Min' and/or 'Max' value! E.g. Expected [0|200] Got: " + arguments[minMaxOffset]);
			}
			String minString = minMaxArray[0].trim();
			String maxString = minMaxArray[1].trim();
			float min = getFloat(minString);
			float max = getFloat(maxString);
			unit = unit.replaceAll("\"", "");
			receiver = receiver.trim();
			receiver = receiver.replaceAll("\\s", "");
			String[] receiverArray = receiver.split(",");
			// With no current message (none read yet, or inside the ignored
			// VECTOR__INDEPENDENT_SIG_MSG block), the signal is fully validated but then dropped.
			if (currentMessage != null) {
				SG signal;
				if (isMux) {
					currentMessage.setMuxed(true);
					if (isMultiplexer) {
						signal = new SG(name, len, sign, min, max, endian, pos, scale, offset, unit, isMultiplexer);
					}
					else {
						signal = new SG(name, len, sign, min, max, endian, pos, scale, offset, unit, muxValue);
					}
				}
				else {
					signal = new SG(name, len, sign, min, max, endian, pos, scale, offset, unit);
				}
				// Receivers must already be declared, on the BU_ line or as a message owner.
				// Unknown names, including Vector__XXX unless declared, only raise a warning.
				for (String buString : receiverArray) {
					BU r = dbcNetwork.getBU(buString);
					if (r != null) {
						signal.addConsumer(r);
					}
					else {
						printOutputMessage(DBCOutputMessageType.Warning, "Found BU '" + buString + "' in Signal which was not defined!");
					}
				}
				currentMessage.addSG(signal);
				printOutputMessage(DBCOutputMessageType.Info, "Found Signal: " + name + " => Added to BO: " + currentMessage.getName());
			}
		}
		else {
			throwDBCParserException("Signal is not valid, too much or less arguments: '" + currentLine + "'");
		}
		return parseOK;
	}

	/**
	 * Gets the DBC version of current DBC file
	 *
	 * @param currentLine which contains version abstract
	 * @return always true
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseVersion(String currentLine) throws DBCParserException {
		boolean parseOK = true;
		if (currentLine.contains("\"")) {
			int startIndex = currentLine.indexOf("\"");
			int endIndex = currentLine.lastIndexOf("\"");
			if ((endIndex - startIndex) > 1) {
				dbcNetwork.setVersion(currentLine.substring(startIndex + 1, endIndex));
				printOutputMessage(DBCOutputMessageType.Info, "Found Version: " + dbcNetwork.getVersion());
			}
			else {
				printOutputMessage(DBCOutputMessageType.Info, "DBC Version is not set!");
			}
		}
		return parseOK;
	}

	/**
	 * Parses the description for one DBC Signal
	 *
	 * @param currentLine String which contains description
	 * @return false if the closing quote of the comment is missing, otherwise true
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseCM(String currentLine) throws DBCParserException {
		boolean parseOK = true;

		int quoteStartIndex = currentLine.indexOf("\"");
		int quoteEndIndex = currentLine.lastIndexOf("\"");
		// A single quote (or none, when both indexes are -1) means the comment continues on the
		// next line. The fragment is kept in lastReadLine and false is returned, so parseFile does
		// not overwrite it and parseLine leaves the UnfinishedComment state in place.
		if (quoteStartIndex == quoteEndIndex) {
			lastSignalWord = DBCKeyword.UnfinishedComment;
			lastReadLine = currentLine;
			parseOK = false;
		}
		else {

			String descString = currentLine.substring(quoteStartIndex + 1, quoteEndIndex);
			// Replace escaped quotes
			descString = descString.replace("\\\"", "'");
			// Cut one character before the quote to drop the space. Accepted forms are "CM_ BU_
			// ECU1", "CM_ BO_ 100" and "CM_ SG_ 100 Speed". A network comment 'CM_ "text";' leaves
			// a single token and is ignored.
			currentLine = currentLine.substring(0, quoteStartIndex - 1);

			String[] arguments = splitArguments(currentLine);
			if ((arguments != null) && ((arguments.length == 3) || (arguments.length == 4))) {
				String objectType = arguments[1].trim();
				if (parseObjectType(objectType) == DBCKeyword.BU_Owner) {
					BU bu = dbcNetwork.getBU(arguments[2].trim());
					if (bu != null) {
						bu.setDescription(descString);
						printOutputMessage(DBCOutputMessageType.Info, "BU [" + bu.getName() + "]  => Added description " + descString);
					}
				}
				else if (parseObjectType(objectType) != DBCKeyword.Unknown) {
					// BO_ and SG_ need a numeric ID in this position, otherwise getLong throws.
					String id = arguments[2].trim();
					BO bo = dbcNetwork.getBo(getLong(id));
					if (bo != null) {
						if (parseObjectType(objectType) == DBCKeyword.BO_Message) {
							bo.setDescription(descString);
							printOutputMessage(DBCOutputMessageType.Info, "BO [" + bo.getName() + "]  => Added description " + descString);
						}
						else if ((parseObjectType(objectType) == DBCKeyword.SG_Variable) && (arguments.length == 4)) {
							String variableName = arguments[3].trim();
							SG signal = bo.getSG(variableName);
							if (signal != null) {
								signal.setDescription(descString);
								printOutputMessage(DBCOutputMessageType.Info, "Signal[" + signal.getName() + "] of BO[" + bo.getName() + "] => Added description " + descString);
							}
							else {
								printOutputMessage(DBCOutputMessageType.Warning, "Signal [" + variableName + "]  => does not exist in BO[" + bo.getName() + "] => Could not set description " + descString);
							}
						}
						else {
							printOutputMessage(DBCOutputMessageType.Warning, "BO[" + bo.getName() + "] does not exist!  => Could not set description " + descString);
						}
					}
				}
			}
		}
		return parseOK;
	}

	/**
	 * Parses the Attribute-Command (BA_) for one DBC-Line<br>
	 *
	 * @param currentLine which contains attribute command
	 * @return true if the attribute was parsed successfully
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseAttribute(String currentLine) throws DBCParserException {
		// arguments[0] = "BA_"
		// arguments[1] = "AttributeName"
		// arguments[2] = "OBJECT_TYPE" ...
		boolean parseOK = true;
		String[] arguments = splitArguments(currentLine);
		if (arguments != null) {
			// Token counts: 3 is a network attribute (BA_ "BusType" "CAN"), 5 is BU_ or BO_ (BA_
			// "Attr" BO_ 100 20), 6 is SG_ (BA_ "Attr" SG_ 100 Sig 5). Other object types and
			// counts are ignored and still return true.
			if (arguments.length == 3) {
				// NW-Attribute
				parseOK = parseAttributeNW(arguments);
			}
			else if ((arguments.length == 5) || (arguments.length == 6)) {
				String objectType = arguments[2].trim();
				switch (parseObjectType(objectType)) {
				case BU_Owner: {
					parseOK = parseAttributeBU(arguments);
				}
					break;
				case SG_Variable: {
					parseOK = parseAttributeSG(arguments);
				}
					break;
				case BO_Message: {
					parseOK = parseAttributeBO(arguments);
				}
					break;
				default:

					break;
				}
			}
		}
		return parseOK;
	}

	/**
	 * Parses the network attributes (BusType, ProtocolBaudrate, ProtocolType)
	 *
	 * @param arguments
	 * @return always true
	 * @throws DBCParserException if a number can not be parsed
	 */
	private boolean parseAttributeNW(String[] arguments) throws DBCParserException {
		boolean parseOK = true;
		if ((arguments != null) && (arguments.length > 2)) {
			String attribute = arguments[1].trim().replace("\"", "");
			String value = arguments[2].trim().replace("\"", "");
			switch (attribute) {
			case NW_ATTR_BUS_TYPE: {
				dbcNetwork.setBusType(value);
			}
				break;
			case NW_ATTR_PROTOCOL_BAUDRATE: {
				dbcNetwork.setBaudRate(getLong(value).intValue());
			}
				break;
			case NW_ATTR_PROTOCOL_TYPE: {
				if (value.equals("J1939") || value.equals("CANopen")
						|| value.equals("CANFreestyle")) {
					dbcNetwork.setNetworkType(value);
					printOutputMessage(DBCOutputMessageType.Info, "Found NW-Protocol: " + value);
				}
				else {
					// Protocol types other than J1939, CANopen and CANFreestyle are stored as
					// "UNKNOWN".
					dbcNetwork.setNetworkType("UNKNOWN");
					printOutputMessage(DBCOutputMessageType.Info, "Unknown NW-Protocol: " + value);
				}
			}
				break;
			}
		}
		return parseOK;
	}

	/**
	 * Parses the given Vector BU-Attribute-Command(BA_ for one
	 * DBC-Line)<br>
	 *
	 * @param arguments
	 * @return true if all arguments was parsed successfully
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseAttributeBU(String[] arguments) throws DBCParserException {
		boolean parseOK = true;
		if ((arguments != null) && (arguments.length > 4)) {
			String attribute = arguments[1].trim().replace("\"", "");
			String buName = arguments[3].trim();
			String value = arguments[4].trim().replace("\"", "");
			BU bu = dbcNetwork.getBU(buName);
			// Attributes for a BU not declared earlier in the file only produce a warning.
			if (bu != null) {
				boolean setAttributeValue = true;
				switch (attribute) {
				case BU_ATTR_CAN_OPEN_CO_ID: {
					bu.setCO_ID(getLong(value).intValue());
				}
					break;
				case BU_ATTR_CAN_OPEN_SDO_TIMEOUT: {
					bu.setSDOTimeout(getLong(value).intValue());
				}
					break;
				case BU_ATTR_CAN_OPEN_HEART_BEAT_TIME: {
					bu.setHeartBeatTime(getLong(value).intValue());
				}
					break;
				case BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_CLIENT_TO_SERVER: {
					bu.setClientChannel_COBID_Client_To_Server(getLong(value).intValue());
				}
					break;
				case BU_ATTR_CAN_OPEN_CLIENT_CHANNEL_SERVER_TO_CLIENT: {
					bu.setClientChannel_COBID_Server_To_Client(getLong(value).intValue());
				}
					break;
				case BU_ATTR_CAN_OPEN_SERVER_CHANNEL_SERVER_TO_CLIENT: {
					bu.setServerChannel_COBID_Server_To_Client(getLong(value).intValue());
				}
					break;
				case BU_ATTR_CAN_OPEN_SERVER_CHANNEL_CLIENT_TO_SERVER: {
					bu.setServerChannel_COBID_Client_To_Server(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_AAC: {
					bu.setNmJ1939AAC(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_ECU_INSTANCE: {
					bu.setNmJ1939ECUInstance(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_FUNCTION: {
					bu.setNmJ1939Function(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_FUNCTION_INSTANCE: {
					bu.setNmJ1939FunctionInstance(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_IDENTITY_NUMBER: {
					bu.setNmJ1939IdentityNumber(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_INDUSTRY_GROUP: {
					bu.setNmJ1939IndustryGroup(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_MANUFACTORER_CODE: {
					bu.setNmJ1939ManufacturerCode(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_SYSTEM: {
					bu.setNmJ1939System(getLong(value).intValue());
				}
					break;
				case BU_ATTR_J1939_SYSTEM_INSTANCE: {
					bu.setNmJ1939SystemInstance(getLong(value).intValue());
				}
					break;
				case BU_ATTR_STATION_ADDRESS: {
					bu.setNmStationAddress(getLong(value).intValue());
					// The station address of the BU named OPUS_DEVICE is also copied into the
					// network.
					if (bu.getName().equals(OPUS_DEVICE)) {
						dbcNetwork.setOpusAddress(bu.getNmStationAddress());
					}
				}
					break;
				default: {
					setAttributeValue = false;
					break;
				}
				}
				if (setAttributeValue) {
					printOutputMessage(DBCOutputMessageType.Info, "BU[" + bu.getName() + "]: Set Attribute-Value [" + attribute + "]" + " Value: " + value);
				}
				else {
					printOutputMessage(DBCOutputMessageType.Warning, "BU[" + bu.getName() + "]: Attribute [" + attribute + "] can not be handled!");
				}
			}
			else {
				printOutputMessage(DBCOutputMessageType.Warning, "BU[" + buName + "]: does not exist!");
			}
		}

		return parseOK;
	}

	/**
	 * Parses the given BO-Attribute-Command(BA_ for one DBC-Line)<br>
	 *
	 * @param arguments
	 * @return true if all arguments was parsed successfully
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseAttributeBO(String[] arguments) throws DBCParserException {
		boolean parseOK = true;
		if ((arguments != null) && (arguments.length > 4)) {
			// arguments[1] = Attribute
			// arguments[2] = Type
			// arguments[3] = messageID
			// arguments[4] = value
			String attribute = arguments[1].trim().replace("\"", "");
			Long messageID = getLong(arguments[3].trim());
			String value = arguments[4].trim().replace("\"", "");
			BO boMessage = dbcNetwork.getBo(messageID);
			// Attributes for unknown message IDs are ignored without a message.
			if (boMessage != null) {
				boolean setAttributeValue = true;
				switch (attribute) {
				case BO_ATTR_GEN_MSG_CYCLE_TIME: {
					int cycleTime = getLong(value).intValue();
					boMessage.setGenMsgCycleTime(cycleTime);
					break;
				}
				case BO_ATTR_GEN_MSG_REQUESTABLE: {
					// Only the value 1 marks a message as requestable; any other number gives
					// false.
					boolean isRequestable = (getLong(value) == 1);
					boMessage.setGenMsgRequestable(isRequestable);
					break;
				}
				case BO_ATTR_TYPE: {
					boMessage.setType(value);
					break;
				}
				default:
					setAttributeValue = false;
				}
			}
		}
		return parseOK;
	}

	/**
	 * Parses the given SG-Attribute-Command(BA_ for one DBC-Line)<br>
	 *
	 * @param arguments
	 * @return always true
	 * @throws DBCParserException if error during parsing occurred
	 */
	private boolean parseAttributeSG(String[] arguments) throws DBCParserException {
		boolean parseOK = true;
		// A 5-token SG_ line reaches this method but is ignored by this check.
		if ((arguments != null) && (arguments.length > 5)) {
			// arguments[1] = Attribute
			// arguments[2] = Type
			// arguments[3] = messageID
			// arguments[4] = Signal name
			// arguments[5] = value
			String attribute = arguments[1].trim().replace("\"", "");
			Long messageID = getLong(arguments[3].trim());
			String signalName = arguments[4].trim();
			String value = arguments[5].trim().replace("\"", "");
			BO boMessage = dbcNetwork.getBo(messageID);
			if (boMessage != null) {
				SG signal = boMessage.getSG(signalName);
				if (signal != null) {
					switch (attribute) {
					case SG_ATTR_GEN_SIG_START_VALUE: {
						int defaultValue = 0;
						// Decimal start values are truncated toward zero: "12.7" gives 12, "-3.9"
						// gives -3.
						if (value.contains(".")) {
							Float d = getFloat(value);
							defaultValue = d.intValue();
						}
						else {
							Long l = getLong(value);
							defaultValue = l.intValue();
						}
						signal.setDefaultValue(defaultValue);
						break;
					}
					case SG_ATTR_INIT_AS_INVALID: {
						Long l = getLong(value);
						signal.setInitAsInvalid(l.intValue());
						break;
					}
					case SG_ATTR_REMANENT: {
						Long l = getLong(value);
						signal.setRemanent(l.intValue());
						break;
					}
					case SG_ATTR_GROUP: {
						signal.setVariableGroup(value);
						break;
					}
					case SG_ATTR_INDEX: {
						Long l = getLong(value);
						signal.setIndex(l.intValue());
						break;
					}
					case SG_ATTR_SUB_INDEX: {
						Long l = getLong(value);
						signal.setSubIndex(l.intValue());
						break;
					}
					case SG_ATTR_MASK: {
						Long l = getLong(value);
						signal.setMask(l);
						break;
					}
					case SG_ATTR_SHIFT_BITS: {
						Long l = getLong(value);
						signal.setShiftBits(l.intValue());
						break;
					}
					case SG_ATTR_OFFSET2: {
						Float d = getFloat(value);
						signal.setOffset2(d);
						break;
					}
					case SG_ATTR_ECU_INDEX: {
						Long l = getLong(value);
						signal.setEcuIndex(l.intValue());
						break;
					}
					case SG_ATTR_ECU_SUB_INDEX: {
						Long l = getLong(value);
						signal.setEcuSubIndex(l.intValue());
						break;
					}
					default:
						break;
					}
				}
			}
		}

		return parseOK;
	}

	/**
	 * Parses the object type for current BA_-Attribute
	 *
	 * @param objectTypeString
	 * @return parsed type
	 */
	private DBCKeyword parseObjectType(String objectTypeString) {
		DBCKeyword dbcType = DBCKeyword.Unknown;
		switch (objectTypeString) {
		case BO: {
			dbcType = DBCKeyword.BO_Message;
		}
			break;
		case BU: {
			dbcType = DBCKeyword.BU_Owner;
		}
			break;
		case SG: {
			dbcType = DBCKeyword.SG_Variable;
		}
			break;
		}
		return dbcType;
	}

	/**
	 * Builds a message for the parsed String of passed signalWord
	 *
	 * @param keyword     DBCKeyword which indicated what will be described
	 * @param currentLine which line is currently parsed
	 * @param lineNo      line number
	 */
	private void printMessage(DBCKeyword keyword, String currentLine, int lineNo) {
		String message = "Line[" + lineNo + "] Found ";

		switch (keyword) {
		case BU_Owner: {
			message += "Owner";
		}
			break;
		case SG_Variable: {
			message += "Variable";
		}
			break;
		case BO_Message: {
			message += "CAN Message";
		}
			break;
		case CM_Description: {
			message += "Description";
		}
			break;
		case BA_Attrbiute: {
			message += "Default Value";
		}
			break;
		case Version: {
			message += "Version";
		}
			break;

		default: {
			if (!currentLine.isEmpty()) {
				message += " UNKOWN CONTENT!";
			}
			else {
				message += "EMPTY LINE";
			}
		}
		}

		message += (": " + currentLine);
	}

	/**
	 * Trims the given name and checks that it is not empty
	 *
	 * @param nameString name to be checked
	 * @return trimmed name
	 * @throws DBCParserException if the name is empty
	 */
	private String parseName(String nameString) throws DBCParserException {
		String name = nameString.trim();
		if (name.isEmpty() || name.isBlank()) {
			throwDBCParserException("Name can not be empty!");
		}
		return name;
	}

	/**
	 * Parse Signed/unsigned String
	 *
	 * @param signChar String which indicates if value is signed or unsigned
	 *                 (+-)
	 * @return DBC-Keyword for signed or unsigned
	 * @throws DBCParserException if error during parsing occurred
	 */
	private String parseSign(char signChar) throws DBCParserException {
		String dataTypeString = null;
		switch (signChar) {
		case '+': {
			dataTypeString = DATA_TYPE_UNSIGNED;
		}
			break;
		case '-': {
			dataTypeString = DATA_TYPE_INTEGER;
		}
			break;
		default:
			throwDBCParserException("Invalid DataType '" + signChar + "'. Expected is '-' for SIGNED or '+' for UNSIGNED!");
		}
		return dataTypeString;
	}

	/**
	 * Get floating number from given String
	 *
	 * @param floatString representation of floating number
	 * @return converted representation
	 * @throws DBCParserException if conversion fail
	 */
	private Float getFloat(String floatString) throws DBCParserException {
		Float value = null;
		try {
			value = Float.valueOf(floatString);
		}
		catch (NumberFormatException ex) {
			throwDBCParserException(" => Can not parse number [" + floatString + "]");
		}
		return value;
	}

	/**
	 * Parse given String to decimal Long
	 *
	 * @param longString decimal, hex or octal number
	 * @return {@code Long} representing number
	 * @throws DBCParserException if conversion fail
	 */
	private Long getLong(String longString) throws DBCParserException {
		Long value = null;
		try {
			// Long.decode accepts decimal, 0x or # hex and leading-zero octal: "0x64" and "100"
			// both give 100, but "010" gives 8.
			value = Long.decode(longString);
		}
		catch (NumberFormatException ex) {
			throwDBCParserException("Can not parse number [" + longString + "]");
		}
		return value;
	}

	/**
	 * Assamble and logs given error message and throws {@code DBCParserException}
	 *
	 * @param message to be logged and thrown
	 * @throws DBCParserException
	 */
	private void throwDBCParserException(String message) throws DBCParserException {
		// The current line number is included by default.
		throwDBCParserException(message, true);
	}

	/**
	 * Assamble and logs given error message and throws {@code DBCParserException}
	 *
	 * @param message     to be thrown and logged
	 * @param printLineNo true => add the current line number to the message
	 * @throws DBCParserException
	 */
	private void throwDBCParserException(String message, boolean printLineNo) throws DBCParserException {
		// Always throws, so getLong and getFloat never return null and code after a failing call
		// does not run.
		parseError = true;
		String errorMessage = "[ERROR]";
		if (printLineNo) {
			errorMessage += (" Line#" + currentLineNo);
		}
		errorMessage += (" : " + message);
		printOutputMessage(DBCOutputMessageType.Error, errorMessage);
		setParesErrorMessage(errorMessage);
		throw new DBCParserException(errorMessage);
	}
}
