package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.DSBase;

public class DSVKBProperties extends DSBase {

	private ArrayList<DSVKBLanguageMap> vkbLanguagesMap = new ArrayList<DSVKBLanguageMap>();

	/**
	 * Clears the vkbLanguagesMap
	 */
	public void reinit() {
		// Empties the current list in place, including a list passed to setVkbLanguagesMap.
		this.vkbLanguagesMap.clear();
	}

	@Override
	public String toString() {
		return "VKBMap Size: " + vkbLanguagesMap.size();
	}

	/**
	 * @return the vkbLanguagesMap
	 */
	public ArrayList<DSVKBLanguageMap> getVkbLanguagesMap() {
		return vkbLanguagesMap;
	}

	/**
	 * @param vkbLanguagesMap
	 *            the vkbLanguagesMap to set
	 */
	@XmlElement(name = "VKBLanguageMap")
	public void setVkbLanguagesMap(ArrayList<DSVKBLanguageMap> vkbLanguagesMap) {
		this.vkbLanguagesMap = vkbLanguagesMap;
	}

	public void addVKBMapEntry(DSVKBLanguageMap dsMapEntry) {
		this.vkbLanguagesMap.add(dsMapEntry);
	}

	/**
	 * Gets a VKBLanguagesMap for a specific languageCode and type. If no suitable is found returns "NULL"
	 * @param code Languagecode to search for
	 * @param dataType Type to search for
	 * @return Map for code and type
	 */
	public DSVKBLanguageMap getVKBMapEntry(String code, String dataType) {

		DSVKBLanguageMap returnMap = null;

		// Linear search returning the first match in list order; a later entry with the same code
		// and type is never returned.
		for (DSVKBLanguageMap dsMap : this.vkbLanguagesMap) {
			// The code and dataType arguments may be null, making equals false, but every stored
			// entry's language code and type must be non-null.
			if (dsMap.getLanguageCode().equals(code)
					&& dsMap.getType().equals(dataType)) {
				returnMap = dsMap;
				break;
			}
		}

		// Null when the list is empty or nothing matches.
		return returnMap;
	}

}
