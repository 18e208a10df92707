/*
 * Builds a project XML with three PGN objects and runs Converter_3_9_x_VariableMapping on it. It
 * then reads back the Mapping Length property of each object by its ID. The helpers pgn and
 * mappingLength build and search the raw DOM, so the test depends only on element and attribute
 * names.
 */
package org.dorvavik.converter.converters.v_3_9_X.variableMapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dorvavik.utilities.FileLogger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The 3.9 step that adds "Mapping Length (in Byte)" to length-mapped J1939 PGNs.
 */
public class Converter_3_9_x_VariableMappingTest {

	private static final String MAPPING_LENGTH = "Mapping Length (in Byte)";

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@Test
	public void lengthMappedPGNsGetTheirLengthInBytes() throws Exception {
		// Points the shared FileLogger at a file in the temporary folder, so log output of the run
		// stays inside the test's folder, which the rule deletes afterwards.
		FileLogger.getDefault().setPath(temporaryFolder.newFile("conversion.txt").getPath());
		// PGN 1 is little endian with two mappings, PGN 2 is big endian with one mapping, and PGN
		// 3 maps by Bit rather than Length. Each object covers one of the three assertions below.
		String xml = "<Project><J1939><MappingObjects>"
				+ pgn("1", "Length", "true", "<VarMapped StartByte=\"1\" StartBit=\"1\" Length=\"8\"/>"
						+ "<VarMapped StartByte=\"2\" StartBit=\"3\" Length=\"10\"/>")
				+ pgn("2", "Length", "false", "<VarMapped StartByte=\"5\" StartBit=\"1\" Length=\"8\"/>")
				+ pgn("3", "Bit", "true", "<VarMapped StartByte=\"1\" StartBit=\"1\" Length=\"8\"/>")
				+ "</MappingObjects></J1939></Project>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		// The document is converted in place, and the assertions read the same doc afterwards.
		new Converter_3_9_x_VariableMapping("3.8.10", doc, null).convertVariableMapping();

		// Little endian: the last mapping ends at bit (2-1)*8+3+9 = 20, which needs 3 bytes.
		assertEquals("3", mappingLength(doc, "1"));
		// Big endian: the start byte of the last mapping.
		assertEquals("5", mappingLength(doc, "2"));
		// Objects without length mapping are left unchanged.
		assertNull(mappingLength(doc, "3"));
	}

	/**
	 * Builds one Object element with the Mapping Variable Type and Little Endian properties and
	 * the given VarMapped children. The id also forms the name, so id 2 gives PGN_2.
	 */
	private static String pgn(String id, String mappingType, String littleEndian, String varMappings) {
		return "<Object ID=\"" + id + "\" Name=\"PGN_" + id + "\" Type=\"PGN\"><Properties>"
				+ "<Property Name=\"Mapping Variable Type\" Value=\"" + mappingType + "\"/>"
				+ "<Property Name=\"Little Endian\" Value=\"" + littleEndian + "\"/>"
				+ "</Properties><VariableMappings>" + varMappings + "</VariableMappings></Object>";
	}

	/**
	 * Returns the Value of the first Mapping Length property inside the object with the given ID,
	 * or null when there is none. A null result is how the third assertion detects an untouched
	 * object. getElementsByTagName searches all descendants, not only direct children.
	 */
	private static String mappingLength(Document doc, String objectID) {
		NodeList objects = doc.getElementsByTagName("Object");
		for (int i = 0; i < objects.getLength(); i++) {
			Element object = (Element) objects.item(i);
			if (objectID.equals(object.getAttribute("ID"))) {
				NodeList properties = object.getElementsByTagName("Property");
				for (int j = 0; j < properties.getLength(); j++) {
					Element property = (Element) properties.item(j);
					if (MAPPING_LENGTH.equals(property.getAttribute("Name"))) {
						return property.getAttribute("Value");
					}
				}
			}
		}
		return null;
	}
}
