/*
 * Reads configuration data out of a parsed DOM document. It gathers language and unit entries from
 * the attributes of the children of the first SupportedLanguages or SupportedUnits element, finds
 * children of the single ObjectPool element whose attribute equals a given value, and pulls width
 * and height from an object's Properties child. The lookups share only the attribute-name
 * constants and keep no state between calls, so they can be called in any order. The helper types
 * are inner, non-static classes, so creating one needs an enclosing instance, which getInstance
 * supplies to outside callers.
 */
package org.dorvavik.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dorvavik.utilities.system.SystemUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLReadWriteHelper 
{
	/**
	 * Attribute read from the first SupportedLanguages element to get the selected language's
	 * numeric ID.
	 */
	public static String CURRENT_LANGUAGE_ID = "CurrentLanguageID";
	/**
	 * Attribute names looked up with getNamedItem, which matches names case-sensitively.
	 */
	public static final String LANGUAGE_CODE = "LanguageCode";
	public static final String INDEX = "Index";
	public static final String VALUE = "Value";
	public static final String NAME = "Name";
	public static final String ID = "ID";
	public static final String DESCRIPTION = "Description";
	public static final String DEPENDENCY = "Dependency";
	public static final String TYPE_ID  = "TypeID";
	
	
	
	/**
	 * One child of SupportedLanguages; getAllLanguageNamesByID keys its map by a_id.
	 */
	public class XMLHelperLanguage
	{
		public int a_id;
		public String a_description;
		public String a_langCode;
		public String a_name;
		public int a_index;
		public XMLHelperLanguage(int idVal, int indexVal, String nameVal, String langCodeVal, String descriptionVal)
		{
			this.a_id = idVal;
			this.a_description = descriptionVal;
			this.a_langCode = langCodeVal;
			this.a_name = nameVal;
			this.a_index = indexVal;
		}
	}
	
	/**
	 * One child of SupportedUnits; getAllUnitNamesByID keys its map by a_id.
	 */
	public class XMLHelperUnit
	{
		public int a_id;
		public String a_name;
		public int a_index;
		public XMLHelperUnit(int idVal, int indexVal, String nameVal)
		{
			this.a_id = idVal;
			this.a_name = nameVal;
			this.a_index = indexVal;
		}
	}
	
	public class XMLHelperProperty
	{
		public String a_name;
		public String a_type;
		public String value;
	}
	
	/**
	 * getObjects sets only objectNode, so the other fields keep their defaults: 0, null and an
	 * empty map.
	 */
	public class XMLHelperDDOObject
	{
		public int a_id;
		public String a_name;
		public int typeID;
		public String dependency;
		public HashMap<String, XMLHelperProperty> properties = new HashMap<>();
		
		Node objectNode;
	}
	
	/**
	 * A value of -1 means "not found", and isValid is true only once both sides are non-negative;
	 * width 0 with height -1 is still invalid.
	 */
	public class XMLHelperWidthHeight
	{
		public int width = -1;
		public int height = -1;
		public boolean isValid()
		{
			boolean isValid = width >= 0 && height >= 0;
			return isValid;
		}
	}
	
	public class XMLHelperFilter
	{
		 public String ignoreValues = "";
	}
	
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static XMLReadWriteHelper INSTANCE;
	private static final String PROPERTY_WIDTH = "Width";
	private static final String PROPERTY_HEIGHT = "Height";
	/**
	 * The display variants go through the same branch as the plain names. The break at the
	 * validity check keeps the first complete pair: for Width=10, Display Width=20, Height=5, the
	 * width becomes 20 before height is set, and the scan then stops.
	 */
	private static final String PROPERTY_DISPLAY_WIDTH = "Display Width";
	private static final String PROPERTY_DISPLAY_HEIGHT = "Display Height";
			
	public static XMLReadWriteHelper getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new XMLReadWriteHelper();
		}
		return INSTANCE;
	}
	
	/**
	 * Returns -1 when doc is null, when there is no SupportedLanguages element or it has no
	 * CurrentLanguageID attribute, or when that value is not an integer; the last case also prints
	 * the stack trace.
	 */
	public int getCurrentLanguageID(Document doc)
	{
		HashMap<Integer, XMLHelperLanguage> languageMap = new HashMap<>();
		int currentLanguageID = -1;
		if (doc != null)
		{
			NodeList languageNodeList = doc.getElementsByTagName("SupportedLanguages");
			Node languageNode = null;
			if (languageNodeList != null)
			{
				if (languageNodeList.getLength() != 0)
				{
					languageNode = languageNodeList.item(0);
				}
			}
			if (languageNode != null)
			{
				if (languageNode.hasAttributes())
				{
					Node currentLangIDNode = languageNode.getAttributes().getNamedItem(CURRENT_LANGUAGE_ID);
					if (currentLangIDNode != null)
					{
						try
						{
							// Integer.valueOf takes a signed decimal only, so a value such as " 2"
							// with a space fails and leaves -1.
							currentLanguageID = Integer.valueOf(currentLangIDNode.getNodeValue());
						}
						catch (NumberFormatException | DOMException exception)
						{
							SystemUtils.printStackTrace(exception, false);
						}
					}
				}
			}
		}
		return currentLanguageID;
	}
	
	/**
	 * The list order follows HashMap iteration over the IDs, not the Index attribute, and the list
	 * is empty when nothing parses.
	 */
	public ArrayList<String> getAllLanguages(Document doc)
	{
		ArrayList<String> languageList = new ArrayList<>();
		HashMap<Integer, XMLHelperLanguage> languageMap = getAllLanguageNamesByID(doc);
		for (Map.Entry<Integer, XMLHelperLanguage> langEntry : languageMap.entrySet())
		{
			XMLHelperLanguage helperLang = langEntry.getValue();
			languageList.add(helperLang.a_name);
		}
		return languageList;
	}
	
	/**
	 * doc must not be null, because getElementsByTagName is called on it directly. Children with
	 * no attributes, such as whitespace text, are skipped. So is any child that lacks one of the
	 * five attributes. A repeated ID replaces the earlier entry.
	 */
	public HashMap<Integer, XMLHelperLanguage> getAllLanguageNamesByID(Document doc)
	{
		boolean exceptionCaught = false;
		HashMap<Integer, XMLHelperLanguage> languageMap = new HashMap<>();
		NodeList languageNodeList = doc.getElementsByTagName("SupportedLanguages");
		Node languageNode = null;
		if (languageNodeList != null)
		{
			if (languageNodeList.getLength() != 0)
			{
				languageNode = languageNodeList.item(0);
			}
		}
		if (languageNode != null)
		{
			NodeList languageNodeChildren = languageNode.getChildNodes();
			for (int i = 0; i < languageNodeChildren.getLength(); i++)
			{
				Node langNode = languageNodeChildren.item(i);
				if (langNode.hasAttributes() && !exceptionCaught)
				{
					Node langCodeNode = langNode.getAttributes().getNamedItem(LANGUAGE_CODE);
					Node langNameNode = langNode.getAttributes().getNamedItem(NAME);
					Node langIndexNode = langNode.getAttributes().getNamedItem(INDEX);
					Node langIDNode = langNode.getAttributes().getNamedItem(ID);
					Node langDescriptionNode = langNode.getAttributes().getNamedItem(DESCRIPTION);
					if (langCodeNode != null && langNameNode != null && langIndexNode != null && langIDNode != null && langDescriptionNode != null)
					{
						try
						{
							int langIndex = Integer.valueOf(langIndexNode.getNodeValue());
							int langID = Integer.valueOf(langIDNode.getNodeValue());
							String langdescription = langDescriptionNode.getNodeValue();
							String langCode = langCodeNode.getNodeValue();
							String langName = langNameNode.getNodeValue();
							
							XMLHelperLanguage xmlHelperLang = new XMLHelperLanguage(langID, langIndex, langName, langCode, langdescription);
							languageMap.put(xmlHelperLang.a_id, xmlHelperLang);
						}
						catch (NumberFormatException | DOMException exception)
						{
							SystemUtils.printStackTrace(exception, false);
							exceptionCaught = true;
							// A single bad number discards every entry: if the second language has
							// Index="x", the first language is dropped as well and an empty map is
							// returned.
							languageMap = new HashMap<>();
							break;
						}
					}
				}
				
			}
			
		}
		return languageMap;
	}
	
	/**
	 * Same ordering rule as getAllLanguages, built from the unit map.
	 */
	public ArrayList<String> getAllUnits(Document doc)
	{
		ArrayList<String> unitList = new ArrayList<>();
		HashMap<Integer, XMLHelperUnit> languageMap = getAllUnitNamesByID(doc);
		for (Map.Entry<Integer, XMLHelperUnit> langEntry : languageMap.entrySet())
		{
			XMLHelperUnit helperUnit = langEntry.getValue();
			unitList.add(helperUnit.a_name);
		}
		return unitList;
	}
	
	/**
	 * Same parsing rules as for languages, but a child needs only the Name, Index and ID
	 * attributes; any bad Index or ID returns an empty map.
	 */
	public HashMap<Integer, XMLHelperUnit> getAllUnitNamesByID(Document doc)
	{
		boolean exceptionCaught = false;
		HashMap<Integer, XMLHelperUnit> unitMap = new HashMap<>();
		NodeList unitNodeList = doc.getElementsByTagName("SupportedUnits");
		Node unitNode = null;
		if (unitNodeList != null)
		{
			if (unitNodeList.getLength() != 0)
			{
				unitNode = unitNodeList.item(0);
			}
		}
		if (unitNode != null)
		{
			NodeList unitNodeChildren = unitNode.getChildNodes();
			for (int i = 0; i < unitNodeChildren.getLength(); i++)
			{
				Node tempUnitNode = unitNodeChildren.item(i);
				if (tempUnitNode.hasAttributes() && !exceptionCaught)
				{
					Node unitNameNode = tempUnitNode.getAttributes().getNamedItem(NAME);
					Node unitIndexNode = tempUnitNode.getAttributes().getNamedItem(INDEX);
					Node unitIDNode = tempUnitNode.getAttributes().getNamedItem(ID);
					if (unitNameNode != null && unitIndexNode != null && unitIDNode != null)
					{
						try
						{
							int langIndex = Integer.valueOf(unitIndexNode.getNodeValue());
							int langID = Integer.valueOf(unitIDNode.getNodeValue());
							String langName = unitNameNode.getNodeValue();
							
							XMLHelperUnit xmlHelperLang = new XMLHelperUnit(langID, langIndex, langName);
							unitMap.put(xmlHelperLang.a_id, xmlHelperLang);
						}
						catch (NumberFormatException | DOMException exception)
						{
							SystemUtils.printStackTrace(exception, false);
							exceptionCaught = true;
							unitMap = new HashMap<>();
							break;
						}
					}
				}
				
			}
			
		}
		return unitMap;
	}
	
	/**
	 * Returns null, never an empty array, when doc is null, when the number of ObjectPool elements
	 * is not exactly one, or when nothing matches. Only the direct children of ObjectPool are
	 * inspected.
	 */
	public XMLHelperDDOObject[] getObjects(Document doc, String parentNodeName, String property, String valueToSearch, XMLHelperFilter filter)
	{
		XMLHelperDDOObject[] xmlDDOobjects = null;
		ArrayList<XMLHelperDDOObject> xmlDDOobjectList = new ArrayList<>();
		boolean error = false;
		Node objectsPoolNode = null;
		if (doc == null)
		{
			error = true;
		}
		if (!error)
		{
			NodeList parentNodeList = doc.getElementsByTagName("ObjectPool");
			if (parentNodeList == null)
			{
				error = true;
			}
			if (!error)
			{
				// Zero or several ObjectPool elements both count as an error.
				if (parentNodeList.getLength() != 1)
				{
					error = true;
				}
				else
				{
					objectsPoolNode = parentNodeList.item(0);
				}
			}
		}
		if (!error)
		{
			// Only ID, Dependency, Name and TypeID, compared without regard to case, are matched
			// against the child's own attributes.
			boolean isAttribute = isAttribute(property);
			NodeList childNodes = objectsPoolNode.getChildNodes();
			for (int index = 0; index < childNodes.getLength(); index++)
			{
				Node childNode = childNodes.item(index);
				if (isAttribute)
				{
					if (childNode.hasAttributes())
					{
						Node attributeNode = childNode.getAttributes().getNamedItem(property);
						if (attributeNode != null)
						{
							// The comparison is exact and case-sensitive, so searching for "5"
							// does not match "05".
							if (attributeNode.getNodeValue().equals(valueToSearch))
							{
								XMLHelperDDOObject xmlDDO = new XMLHelperDDOObject();
								xmlDDO.objectNode = childNode;
								xmlDDOobjectList.add(xmlDDO);
							}
						}
						
					}
				}
				else
				{
					if (childNode.getNodeName().equals("Properties"))
					{
						NodeList propertiesList = childNode.getChildNodes();
						for (int indexProp = 0; indexProp < propertiesList.getLength(); indexProp++)
						{
							Node propertyNode = propertiesList.item(indexProp);
							if (propertyNode.hasAttributes())
							{
								String propertyNameVal = propertyNode.getAttributes().getNamedItem(NAME).getNodeValue();
								
							}
						}
					}
				}
			}
		}
		// toArray is called with a zero-length array, which gives an array of the exact size.
		if (!xmlDDOobjectList.isEmpty())
		{
			xmlDDOobjects = xmlDDOobjectList.toArray(new XMLHelperDDOObject[0]);
		}
		return xmlDDOobjects;
	}
	
	/**
	 * Always returns a helper; when objectNode is null, there is no Properties child, or decoding
	 * fails, width and height stay -1, so callers should check isValid. Every property node that
	 * has attributes must carry a Name attribute, and those named as width or height also need
	 * Value.
	 */
	public XMLHelperWidthHeight getWidthHeightOfObject(Node objectNode)
	{
		XMLHelperWidthHeight helperWH = new XMLHelperWidthHeight();
		boolean error = false;
		if (objectNode != null)
		{
			NodeList objectChildrenListNodes = objectNode.getChildNodes();
			if (objectChildrenListNodes.getLength() > 0)
			{
				for (int objPropIndex = 0; objPropIndex < objectChildrenListNodes.getLength(); objPropIndex++)
				{
					Node objPropNode = objectChildrenListNodes.item(objPropIndex);
					String objPropName = objPropNode.getNodeName();
					// Matched without regard to case, unlike the ObjectPool lookup in getObjects.
					if (objPropName.equalsIgnoreCase("Properties"))
					{
						NodeList propertiesListNodes = objPropNode.getChildNodes();
						for (int propListIndex = 0; propListIndex < propertiesListNodes.getLength(); propListIndex++)
						{
							Node propNode = propertiesListNodes.item(propListIndex);
							
							if (propNode.hasAttributes())
							{
								String nodeValue = propNode.getAttributes().getNamedItem(NAME).getNodeValue();
								switch(nodeValue)
								{
									case PROPERTY_DISPLAY_HEIGHT:
									case PROPERTY_HEIGHT:
									{
										String height = propNode.getAttributes().getNamedItem(VALUE).getNodeValue();
										try
										{
											// Integer.decode also accepts hex and octal forms:
											// "0x40" and "#40" both give 64, and "010" gives 8.
											helperWH.height = Integer.decode(height);
										}
										catch (NumberFormatException ex)
										{
											FileLogger.getDefault().log("Decoding of Property " + "HEIGHT" + " failed. Value '" + height + "' is not an Integer value.");
											// The error flag is never cleared, so the inner loop
											// stops after its current node both in this Properties
											// child and in any later one.
											error = true;
										}
									}
									break;
									case PROPERTY_DISPLAY_WIDTH:
									case PROPERTY_WIDTH:
									{
										String width = propNode.getAttributes().getNamedItem(VALUE).getNodeValue();
										try
										{
											helperWH.width = Integer.decode(width);
										}
										catch (NumberFormatException ex)
										{
											FileLogger.getDefault().log("Decoding of Property " + "WIDTH" + " failed. Value '" + width + "' is not an Integer value.");
											error = true;
										}
									}
									break;
								}
							}
							// This break leaves only the inner loop; the outer loop still visits
							// the remaining children, and a later Properties child can overwrite
							// the values already found.
							if (helperWH.isValid() || error)
							{
								break;
							}
						}
					}
				}
			}
		}
		return helperWH;
	}
	
	/**
	 * propertyName must not be null, since equalsIgnoreCase is called on it.
	 */
	private boolean isAttribute(String propertyName)
	{
		boolean isAttribute = false;
		if (propertyName.equalsIgnoreCase(ID) || 
			propertyName.equalsIgnoreCase(DEPENDENCY) || 
			propertyName.equalsIgnoreCase(NAME) ||
			propertyName.equalsIgnoreCase(TYPE_ID))
		{
			isAttribute = true;
		}
		return isAttribute;
	}
}
