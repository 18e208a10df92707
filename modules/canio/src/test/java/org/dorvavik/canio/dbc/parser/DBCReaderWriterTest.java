/*
 * Round-trips a DBC network through DBCReaderWriter. One test writes header values and two
 * attribute definitions, checks the exact written lines, and reads the file back. The others check
 * that a missing file and a signal without a quoted unit throw DBCParserException, while a comment
 * on an environment variable, appended to a valid file, does not stop the read.
 */
package org.dorvavik.canio.dbc.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.dorvavik.canio.dbc.objects.BA;
import org.dorvavik.canio.dbc.objects.DBCNetwork;
import org.dorvavik.canio.exceptions.DBCParserException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing a DBC network to a file and reading it back, as the DBC export and import do.
 */
public class DBCReaderWriterTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@Test
	public void writtenNetworkIsReadBack() throws Exception {
		DBCNetwork network = new DBCNetwork();
		network.setVersion("1.0");
		network.setBusType("CAN");
		network.setNetworkType("J1939");
		network.setBaudRate(250000);
		// An INT attribute on messages with the range 0 to 3600000, written as the two bounds
		// after INT.
		BA cycleTime = new BA("BO_", "GenMsgCycleTime", "INT", Long.valueOf(0), Long.valueOf(3600000));
		cycleTime.setDefaultValue(Long.valueOf(100));
		network.addBA(cycleTime);
		// The value list keeps its quotes and commas and is written as given.
		BA frameFormat = new BA("BO_", "VFrameFormat", "ENUM", "\"StandardCAN\",\"ExtendedCAN\"");
		frameFormat.setDefaultValue("ExtendedCAN");
		network.addBA(frameFormat);

		File dbcFile = temporaryFolder.newFile("network.dbc");
		DBCReaderWriter writer = new DBCReaderWriter();
		// The logger is switched off on every reader and writer in this class.
		writer.setEnableLogger(false);
		writer.setDbcFile(dbcFile);
		writer.setNetwork(network);
		assertTrue(writer.writeDBCFile());

		String text = new String(Files.readAllBytes(dbcFile.toPath()), StandardCharsets.UTF_8);
		// contains compares exact text, so the two spaces after BO_ are part of the format being
		// checked.
		assertTrue(text, text.contains("BA_DEF_ BO_  \"GenMsgCycleTime\" INT 0 3600000;"));
		assertTrue(text, text.contains("BA_DEF_ BO_  \"VFrameFormat\" ENUM \"StandardCAN\",\"ExtendedCAN\";"));
		// Numeric defaults are written without quotes, text defaults with.
		assertTrue(text, text.contains("BA_DEF_DEF_  \"GenMsgCycleTime\" 100;"));
		assertTrue(text, text.contains("BA_DEF_DEF_  \"VFrameFormat\" \"ExtendedCAN\";"));

		DBCReaderWriter reader = new DBCReaderWriter();
		reader.setEnableLogger(false);
		reader.setDbcFile(dbcFile);
		assertTrue(reader.readDBCFile());
		DBCNetwork readNetwork = reader.getNetwork();
		// Only the header values are compared after reading; the attribute definitions are checked
		// only in the written text.
		assertEquals("1.0", readNetwork.getVersion());
		assertEquals("CAN", readNetwork.getBusType());
		assertEquals("J1939", readNetwork.getNetworkType());
		assertEquals(250000, readNetwork.getBaudRate());
	}

	@Test
	public void missingFileIsAParseError() {
		DBCReaderWriter reader = new DBCReaderWriter();
		reader.setEnableLogger(false);
		// missing.dbc is never created in the temporary folder.
		reader.setDbcFile(new File(temporaryFolder.getRoot(), "missing.dbc"));
		try {
			reader.readDBCFile();
			fail("a missing file must not parse");
		} catch (DBCParserException ex) {
			// The missing-file message carries no line number, unlike the parse error of a line.
			assertEquals("[ERROR] : DBC-File does not exist!", ex.getMessage());
			// getParesErrorMessage keeps the same text as the thrown exception.
			assertEquals(ex.getMessage(), reader.getParesErrorMessage());
		}
	}

	@Test
	public void signalWithoutQuotedUnitIsAParseError() throws Exception {
		File dbcFile = temporaryFolder.newFile("noUnit.dbc");
		// The range is followed directly by the receiver, with no quoted unit between them.
		Files.write(dbcFile.toPath(), "SG_ Speed : 0|16@1+ (0.1,0) [0|6553.5] Vector__XXX\n".getBytes(StandardCharsets.UTF_8));
		DBCReaderWriter reader = new DBCReaderWriter();
		reader.setEnableLogger(false);
		reader.setDbcFile(dbcFile);
		try {
			reader.readDBCFile();
			fail("a signal without a quoted unit must not parse");
		} catch (DBCParserException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("quoted unit is missing"));
		}
	}

	@Test
	public void commentOnEnvironmentVariableDoesNotAbortTheImport() throws Exception {
		DBCNetwork network = new DBCNetwork();
		network.setVersion("1.0");
		network.setBusType("CAN");
		network.setNetworkType("J1939");
		network.setBaudRate(250000);
		File dbcFile = temporaryFolder.newFile("envComment.dbc");
		DBCReaderWriter writer = new DBCReaderWriter();
		writer.setEnableLogger(false);
		writer.setDbcFile(dbcFile);
		writer.setNetwork(network);
		// A valid header is written first, so the appended comment is the only unusual line.
		assertTrue(writer.writeDBCFile());
		Files.write(dbcFile.toPath(), "CM_ EV_ EngineSpeedEnv \"environment variable\";\n".getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);

		DBCReaderWriter reader = new DBCReaderWriter();
		reader.setEnableLogger(false);
		reader.setDbcFile(dbcFile);
		assertTrue(reader.readDBCFile());
		// Values read before the comment are kept in the network.
		assertEquals("J1939", reader.getNetwork().getNetworkType());
	}
}
