/*
 * Checks that converting a picture object marked language-dependent clears its image path and
 * transparent colour in the project document, rather than filling them from the English language
 * settings. The test builds a temporary project folder, parses inline XML for the project and
 * settings documents, runs the image list step without a handler, then inspects the first Image
 * element. PROJECT_PATH is a shared static, so it is saved and restored around each test.
 */
package org.dorvavik.converter.converters.v_3_9_X.imageList;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dorvavik.converter.converters.v_3_9_X.Converter_3_9_X;
import org.dorvavik.utilities.FileLogger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The 3.9 step that moves image references to the image list.
 */
public class Converter_3_9_x_ImageListTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * Captured when the test instance is created, before the test body changes the static.
	 */
	private final String oldProjectPath = Converter_3_9_X.PROJECT_PATH;

	@After
	public void restoreProjectPath() {
		Converter_3_9_X.PROJECT_PATH = oldProjectPath;
	}

	@Test
	public void languageImageDoesNotReplaceTheRemovedProjectImage() throws Exception {
		File project = temporaryFolder.getRoot();
		// The temporary root acts as the project directory, and log entries go to a temporary
		// file.
		Converter_3_9_X.PROJECT_PATH = project.getPath();
		FileLogger.getDefault().setPath(temporaryFolder.newFile("conversion.txt").getPath());
		File terminalFiles = new File(project, "terminal_files");
		File english = new File(terminalFiles, "languages" + File.separator + "English");
		english.mkdirs();
		// Written with zero bytes; the test only needs the file to exist under terminal_files.
		Files.write(new File(terminalFiles, "old.bmp").toPath(), new byte[0]);
		Files.write(new File(english, "settings.xml").toPath(), ("<FileHeader><ObjectPool><Object ID=\"5\" Name=\"Picture\"><Properties>"
				+ image("en.bmp", "0x00FF00") + "</Properties></Object></ObjectPool></FileHeader>").getBytes(StandardCharsets.UTF_8));
		Document projDoc = parse("<Dorvavik><SupportedLanguages>"
				+ "<Language LanguageCode=\"en\" Name=\"English\" Index=\"0\" ID=\"1\" Description=\"English\"/></SupportedLanguages>"
				+ "<ObjectPool><Object ID=\"5\" Name=\"Picture\" TypeID=\"20\" Dependency=\"Language\"><Properties>"
				+ "<Property Name=\"Width\" Value=\"10\"/><Property Name=\"Height\" Value=\"10\"/>"
				+ image("old.bmp", "0xFF00FF") + "</Properties></Object></ObjectPool></Dorvavik>");
		Document settingsDoc = parse("<Settings><ImagesMap><Image Original=\"orig.bmp\" Scaled=\"old.bmp\"/></ImagesMap></Settings>");

		// A null handler is passed, so the step runs without any image list handler.
		new Converter_3_9_x_ImageList("3.8.10", projDoc, settingsDoc, null).convertImageList();

		// The language-dependent image is removed from project.xml together with its colour.
		Element projectImage = (Element) projDoc.getElementsByTagName("Image").item(0);
		// An empty Path shows that en.bmp from the English settings did not take the place of
		// old.bmp.
		assertEquals("", projectImage.getAttribute("Path"));
		assertEquals("false", ((Element) projectImage.getFirstChild()).getAttribute("Defined"));
	}

	private static String image(String path, String color) {
		// Transparency starts out defined, so a later "false" shows the conversion changed it.
		return "<Property Name=\"Image To Display\"><Image Path=\"" + path + "\"><TransparentColor Defined=\"true\">"
				+ "<Color Value=\"" + color + "\"/></TransparentColor></Image></Property>";
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
