/*
 * Loads predefined functions once from an XML resource, checks the document against an XSD schema,
 * and turns each function element into a PredefinedFunction with its scopes and parameters. The
 * single instance comes from getDefault, whose constructor runs the whole parse, so the list is
 * filled before any caller sees the object. Callers read either every function or only those
 * carrying a given scope. Checked XML and IO errors are printed and leave the list empty, because
 * they arise before any function is added.
 */
package org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSFunction;
import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PredefinedFunctionParser {
	private static PredefinedFunctionParser INSTANCE;

	private final static String XML_ELEMENT_FUNCTIONS = "functions";
	private final static String XML_ELEMENT_FUNCTION = "function";
	private final static String XML_ELEMENT_PARAMETER = "parameter";

	private final static String XML_ATTRIBUTE_NAME = "name";
	private final static String XML_ATTRIBUTE_TYPE = "type";
	private final static String XML_ATTRIBUTE_RETURN_TYPE = "returnType";
	private final static String XML_ATTRIBUTE_DESCRIPTION = "description";
	private final static String XML_ATTRIBUTE_SCOPE = "scope";
	private final static String XML_ATTRIBUTE_SCOPE_VALUE_PCLIENT = "pclient";
	private final static String XML_ATTRIBUTE_SCOPE_VALUE_NAV = "nav";

	/**
	 * Relative resource paths, resolved against this class's package by getResourceAsStream.
	 */
	private final static String WE_PREDEFINED_FUNCTIONS_XML = "we/we_predefined_functions.xml";
	private final static String WE_PREDEFINED_FUNCTIONS_XSD = "we/we_predefined_functions.xsd";

	/**
	 * Filled once by the constructor and handed out directly by getPredefinedFunctions, so every
	 * caller shares the same list.
	 */
	private ArrayList<IJSFunction> predefinedFunctions;

	/**
	 * Creates the instance on the first call, which triggers the file parse; later calls return
	 * the same object and list.
	 */
	public static PredefinedFunctionParser getDefault() {
		if (INSTANCE == null)
			INSTANCE = new PredefinedFunctionParser();

		return INSTANCE;
	}

	private PredefinedFunctionParser() {
		this.predefinedFunctions = new ArrayList<IJSFunction>();
		init();
	}

	public ArrayList<IJSFunction> getPredefinedFunctions() {
		return this.predefinedFunctions;
	}
	
	/**
	 * Builds a new list on each call with the functions whose scope list contains the given scope;
	 * a null scope yields an empty list, not every function. Example: a function with scope
	 * "pclient;nav" appears for both pclient and nav.
	 */
	public ArrayList<IJSFunction> getPredefinedFunctionsByScope(IJSFunction.Scope scope){
		ArrayList<IJSFunction> predefinedFunctions = new ArrayList<IJSFunction>();
		
		if(scope != null){
			for(IJSFunction currentFunction : this.predefinedFunctions){
				if(currentFunction.getScopes().contains(scope))
					predefinedFunctions.add(currentFunction);
			}
		}
		
		return predefinedFunctions;
	}

	/**
	 * Replaces the list reference, and getPredefinedFunctionsByScope then filters whatever list
	 * was set here.
	 */
	public void setPredefinedFunctions(ArrayList<IJSFunction> predefinedFunctions) {
		this.predefinedFunctions = predefinedFunctions;
	}

	private void init() {
		parseFile(WE_PREDEFINED_FUNCTIONS_XML);
	}

	private void parseFile(String path) {
		try {
			Document document = createDocument(path);
			validateDocument(document);

			// getElementsByTagName searches the whole tree, so function elements are found at any
			// depth, in document order.
			NodeList functions = document.getElementsByTagName(XML_ELEMENT_FUNCTION);

			if (functions != null) {
				for (int i = 0; i < functions.getLength(); i++) {
					IJSFunction predefinedFunction = new PredefinedFunction();

					Node currentFunction = functions.item(i);

					// Each attribute read here must be present: a missing one makes getNamedItem
					// return null and getNodeValue throw a NullPointerException, which the catch
					// below does not handle.
					predefinedFunction.setName(currentFunction.getAttributes().getNamedItem(XML_ATTRIBUTE_NAME)
							.getNodeValue());
					predefinedFunction.setReturnType(currentFunction.getAttributes()
							.getNamedItem(XML_ATTRIBUTE_RETURN_TYPE).getNodeValue());
					predefinedFunction.setDescription(currentFunction.getAttributes()
							.getNamedItem(XML_ATTRIBUTE_DESCRIPTION).getNodeValue());

					String scopes = currentFunction.getAttributes().getNamedItem(XML_ATTRIBUTE_SCOPE).getNodeValue();
					// The scope attribute is a semicolon-separated list; "pclient;nav" gives two
					// tokens, and StringTokenizer skips empty tokens between doubled semicolons.
					StringTokenizer stScopes = new StringTokenizer(scopes, ";");

					// Each token must match a Scope constant exactly, case included, or valueOf
					// throws IllegalArgumentException.
					while (stScopes.hasMoreTokens())
						predefinedFunction.addScope(IJSFunction.Scope.valueOf(stScopes.nextToken()));

					// Only direct children named parameter count; whitespace text nodes and other
					// elements fail the name check, and document order sets parameter order.
					NodeList functionChildNodes = currentFunction.getChildNodes();

					if (functionChildNodes != null) {
						for (int j = 0; j < functionChildNodes.getLength(); j++) {
							if (functionChildNodes.item(j).getNodeName().equals(XML_ELEMENT_PARAMETER)) {
								PredefinedFunctionParameter predefinedFunctionParameter = new PredefinedFunctionParameter();

								Node currentParameter = functionChildNodes.item(j);

								predefinedFunctionParameter.setName(currentParameter.getAttributes()
										.getNamedItem(XML_ATTRIBUTE_NAME).getNodeValue());
								predefinedFunctionParameter.setType(currentParameter.getAttributes()
										.getNamedItem(XML_ATTRIBUTE_TYPE).getNodeValue());

								// Appends to the list the no-argument constructor created, so
								// parameters build up in place.
								predefinedFunction.getParameters().add(predefinedFunctionParameter);
							}
						}
					}

					this.predefinedFunctions.add(predefinedFunction);
				}
			}

		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Only document creation and validation throw these, so the list is still empty when
			// one is caught.
			SystemUtils.printStackTrace(e, true);
		}
	}

	private Document createDocument(String path) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		// The path is relative to this class's package; a missing resource yields a null stream.
		Document document = builder.parse(PredefinedFunctionParser.class.getResourceAsStream(path));

		return document;
	}

	private void validateDocument(Document document) throws SAXException, IOException {
		// Selects the W3C XML Schema language; the XSD is loaded from this class's package just as
		// the XML is.
		SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		Source schemaFile = new StreamSource(PredefinedFunctionParser.class
				.getResourceAsStream(WE_PREDEFINED_FUNCTIONS_XSD));
		Schema schema = schemaFactory.newSchema(schemaFile);

		Validator validator = schema.newValidator();

		// Validation runs on the parsed DOM, and a violation throws SAXException, which parseFile
		// catches before reading any function.
		validator.validate(new DOMSource(document));
	}
}
