package org.dorvavik.core.gui.findUsage.data;

import org.dorvavik.core.gui.findUsage.variables.SearchCommand;

/**
 * One match inside a named setting's value string, optionally with the group the setting belongs
 * to.
 */
public class StringSearchResult extends AbstractSearchResult {

	/** The name of a property like "ControlTypeName" */
	private String name;
	
	private String group; // like "DataList"
	
	/**
	 * If a value is used, it is the value of the setting, for a color for example #FF0000.
	 */
	private String valueString;
	
	/**
	 * StringSearchResult Konstruktor.
	 * 
	 * @param valueString der matchende Value-String.
	 * @param searchString der Suchstring als RegExp.
	 */
	public StringSearchResult(String valueString, String searchString, int startMatchPos, int endMatchPos) {
		// name and group default to empty strings, not null.
		this("", "", valueString, searchString, startMatchPos, endMatchPos);
	}
	
	
	/**
	 * StringSearchResult Konstruktor.
	 * 
	 * @param name der Name zum Eintrag, Beispiel "Sartrow".
	 * @param valueString der matchende Value-String.
	 * @param searchString der Suchstring als RegExp.
	 */
	public StringSearchResult(String name, String valueString, String searchString, int startMatchPos, int endMatchPos) {
		// group defaults to an empty string.
		this(name, "", valueString, searchString, startMatchPos, endMatchPos);	
	}
	
	/**
	 * StringSearchResult Konstruktor.
	 * 
	 * @param name der Name zum Eintrag, Beispiel "Sartrow".
	 * @param group die Gruppe, Beispiel "DataList@Index1".
	 * @param valueString der matchende Value-String.
	 * @param searchString der Suchstring als RegExp.
	 */
	public StringSearchResult(String name, String group, String valueString, String searchString, int startMatchPos, int endMatchPos) {
		super(searchString, startMatchPos, endMatchPos);
		
		this.name = name; 		
		this.group = group;
		this.valueString = valueString;
	}
	
	
	/**
	 * StringSearchResult Konstruktor.
	 * 
	 */
	public StringSearchResult(SearchCommand.InternSearchResult internSearchResult) {
		// name and group stay null here, while the string-based constructors use "". Callers
		// reading them must handle both.
		super(internSearchResult);
		
		valueString = internSearchResult.getValueString();
	}
	
	/**
	 * StringSearchResult Konstruktor.
	 * 
	 */
	public StringSearchResult(String name, SearchCommand.InternSearchResult internSearchResult) {
		// group stays null with this constructor.
		super(internSearchResult);
		
		this.name = name;
		valueString = internSearchResult.getValueString();
	}


	/**
	 * @return the name of a setting , like "Sartrow"
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the group of a setting, like "DataList@Index1"
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * @return the valueString, i.e. the value of a setting.
	 */
	public String getValueString() {
		return valueString;
	}


	/**
	 * @param valueString the valueString to set
	 */
	public void setValueString(String valueString) {
		this.valueString = valueString;
	}


	

}
