/*
 * Parses a single PDO element, turns it into a CANopenPDO through getOldPDOData, and puts it in a
 * list. The test then checks that updateVariableMapping returns false for that list and that the
 * converter's updated PDO list stays empty.
 */
package org.dorvavik.converter.converters.v_3_4_10.CANopen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dorvavik.converter.converters.v_3_4_10.CommunicationObjects.CANopenPDO;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The 3.4.10 step that packs the variable mappings of each CANopen PDO.
 */
public class CANopenConverter_3_4_10Test {

	@Test
	public void pdoWithoutVariableMappingsIsLeftAlone() throws Exception {
		// The PDO has an empty Properties element and no variable mapping children, which is the
		// case under test.
		String xml = "<PDO Name=\"TPDO1\" ID=\"5\"><Properties/></PDO>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		CANopenConverter_3_4_10 converter = new CANopenConverter_3_4_10();
		ArrayList<CANopenPDO> pdos = new ArrayList<>();
		// The document element itself is passed as the PDO node, because the parsed text has no
		// wrapper around it.
		pdos.add(converter.getOldPDOData(doc, doc.getDocumentElement()));

		assertFalse(converter.updateVariableMapping(pdos));
		assertTrue(converter.getUpdatedPDOList().isEmpty());
	}
}
