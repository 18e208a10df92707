/*
 * Holds one search criterion (a property or event name, a comparison operator and a search value)
 * and tests project data against it, recording each hit in a DmSearchResultObject. The constructor
 * sorts the name into an event, property or warning search, reads the value as a long and a float,
 * and then calls parse() to check the operator and compile any regular expression. Events are
 * matched through the properties of their action. Properties are sent by data type either to the
 * numeric comparisons or to the private text matcher, which is also where plain strings and script
 * lines go. The SearchSettings object is read at match time, but the pattern is compiled only in
 * parse().
 */
package org.dorvavik.core.gui.findUsage.variables;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.gui.findUsage.data.EventSearchResult;
import org.dorvavik.core.gui.findUsage.data.JSSearchResult;
import org.dorvavik.core.gui.findUsage.data.PropertySearchResult;
import org.dorvavik.core.gui.findUsage.data.StringSearchResult;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.object.basicObject.graph.GraphItem;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;

public final class SearchCommand extends ISearchInterface {
	private final String propertyName;
	private final String strValue;
	/**
	 * Null when the search value cannot be decoded as a long, so the ordering operators in
	 * match(Long) never match.
	 */
	private Long longValue;
	/**
	 * Null when the search value is not a float, which has the same effect on match(Float).
	 */
	private Float floatValue;
	/**
	 * Compiled only by parse(), and only when the regular-expression setting is on; the Equal
	 * branch of the text matcher needs it to be non-null.
	 */
	private Pattern regExpPattern;
	private boolean isNumber;
	private boolean isFloat;
	/**
	 * Set for the name "warning" in any case; when it is set, both event and property matching
	 * compare warning states instead of values.
	 */
	private boolean searchWarning;
	private final SearchOpertation operator;
	private String errorMessage;
	private boolean eventSearch;
	private boolean propertySearch;
	/**
	 * Written only by parse(); the event and property overloads of match return false while it is
	 * false.
	 */
	private boolean isValid;
	private boolean warningSearch;
	private SearchSettings searchSettings;

	/**
	 * propertyName and strValue must not be null: isEmpty() and Long.decode would throw before any
	 * check is made. The order of steps matters, because parse() reads both the operator and the
	 * settings, so it has to run after they are assigned.
	 */
	public SearchCommand(String propertyName, SearchOpertation operator, String strValue, SearchSettings searchSettings) {
		this.propertyName = propertyName;
		if (propertyName.isEmpty()) {
			eventSearch = false;
			propertySearch = false;
		} else if (propertyName.equals("Event") ||
			propertyName.equals("Jump To Page") ||
			propertyName.equals("Set Value") ||
			propertyName.equals("Next Softkey Level") ||
			propertyName.equals("Previous Softkey Level") ||
			propertyName.equals("Set Media Player Command") ||
			propertyName.equals("Open PDF Reader") ||
			propertyName.equals("Execute Script") ||
			propertyName.equals("Open For Input") ||
			propertyName.equals("Navigate Up") ||
			propertyName.equals("Navigate Down") ||
			propertyName.equals("Navigate Confirm")
			) {
			// The twelve names above are compared case-sensitively, so "event" does not land here,
			// although match() accepts it case-insensitively when it matches names.
			eventSearch = true;
		} else if (propertyName.equalsIgnoreCase("Warning")) {
			warningSearch = true;
		} else {
			// By this point the name is known to be non-empty, so this always sets true.
			propertySearch = !propertyName.isEmpty();
		}
		if (propertyName.equalsIgnoreCase("warning")) {
			searchWarning = true;
		}
		this.operator = operator;
		this.strValue = strValue;
		errorMessage = "";
		setSearchSettings(searchSettings);
		regExpPattern = null;
		// Runs before parse() so that the numeric fields are filled in even when the command turns
		// out to be invalid.
		initNumbers();
		parse();
	}

	private void initNumbers() {
		try {
			// Long.decode accepts hex and octal forms, so "0x1F" gives 31 and "010" gives 8, while
			// "1.5" fails and leaves isNumber false.
			longValue = Long.decode(strValue);
			isNumber = true;
		} catch (NumberFormatException e) {
			isNumber = false;
		}

		try {
			// Float.valueOf accepts "12", "1.5" and "1e3", so a whole number sets both flags.
			floatValue = Float.valueOf(strValue);
			isFloat = true;
		} catch (NumberFormatException e) {
			isFloat = false;
		}
	}

	/**
	 * A null argument is replaced with default settings, so searchSettings is never null. The
	 * pattern is not recompiled here: turning on regular expressions after construction needs
	 * another parse() before any matching.
	 */
	public void setSearchSettings(SearchSettings searchSettings) {
		if (searchSettings == null) {
			this.searchSettings = new SearchSettings();
		} else {
			this.searchSettings = searchSettings;
		}
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isEventSearch() {
		return eventSearch;
	}

	public boolean isPropertySearch() {
		return propertySearch;
	}

	public boolean isSearchWarning() {
		return searchWarning;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getStrValue() {
		return strValue;
	}

	/**
	 * Returns null when the search value could not be decoded; see initNumbers.
	 */
	public Long getIntValue() {
		return longValue;
	}

	public boolean isInt() {
		return isNumber;
	}

	public SearchOpertation getCompareOperator() {
		return operator;
	}

	public boolean isValid() {
		return isValid;
	}

	/**
	 * Reduces the warning type to the text "true" or "false": None and ChildWarning give "false"
	 * and any other type gives "true". Equal compares that text with the search value ignoring
	 * case, so "TRUE" matches a warned item. Not_Equal is true when the text does not contain the
	 * search value, so an empty value never matches. Every other operator gives false.
	 */
	public boolean matchWarning(BaseObject.WarningType warningType) {
		boolean match = false;
		boolean propertyHasWarning = warningType != BaseObject.WarningType.None &&
			warningType != BaseObject.WarningType.ChildWarning;
		String warningString = "" + propertyHasWarning;
		switch (operator) {
			case Equal:
				match = warningString.toLowerCase().equals(strValue.toLowerCase());
				break;
			case Not_Equal:
				match = !warningString.toLowerCase().contains(strValue.toLowerCase());
				break;
		}
		return match;
	}

	/**
	 * Returns false without recording anything when the event is null or the command is invalid.
	 * Warning searches record a hit spanning 0..0 for the whole event. Events with an action match
	 * through that action. Events without an action can only match the search value "no action".
	 */
	public boolean match(XMLEventProperty event, DmSearchResultObject searchObject) {
		boolean match = false;
		if (event != null && isValid) {
			if (searchWarning) {
				match = matchWarning(event.getWarningType());
				if (match) {
					EventSearchResult eventSearchResult = new EventSearchResult(strValue, event, 0, 0);
					eventSearchResult.setEventProperty(event);
					searchObject.addEventResult(eventSearchResult);
				}
			} else {
				XMLEventActionMap eventPropertyValue = event.getValue();
				if (eventPropertyValue != null) {
					XMLAction xmlAction = eventPropertyValue.getXMLAction();
					if (xmlAction != null) {
						// "Event", in any case, or an empty name selects every event. Otherwise
						// the exact setting picks which of the two name tests below runs.
						boolean matchName = propertyName.equalsIgnoreCase("Event") || propertyName.isEmpty();
						if (!matchName && searchSettings.isMatchPropertyNameExactly()) {
							// In exact mode the event name must be equal, case-sensitively, or the
							// action's display name must contain the search name.
							matchName = propertyName.equals(event.getDisplayName()) || xmlAction.getDisplayName().contains(propertyName);
						}
						if (!matchName && !searchSettings.isMatchPropertyNameExactly()) {
							// In loose mode both tests ignore case: the event name must contain
							// the search name, or the action name must start with it.
							matchName = event.getDisplayName().toLowerCase().contains(propertyName.toLowerCase()) || xmlAction.getDisplayName().toLowerCase().startsWith(propertyName.toLowerCase());
						}
						if (matchName) {
							int propertyIndex = 0;
							// Tries every property and ORs the results, so all hits are recorded
							// and not only the first one.
							for (DmPropertyBase property : xmlAction.getAllDmProperties()) {
								if (property != null) {
									boolean tempResult = match(property, searchObject, event, propertyIndex, "");
									match |= tempResult;
								}
								// The index advances for null entries as well, so it stays equal
								// to the property's position in the action's list.
								propertyIndex++;
							}
							// An action with no properties is matched by its display name instead.
							if (!match && !xmlAction.hasProperties()) {
								boolean tempResult = match(xmlAction.getDisplayName(), searchObject, event);
								match |= tempResult;
							}
						}

						if (!match && matchName) {
							String name = propertyName;
							if (!xmlAction.hasProperties()) {
								boolean tempResult = match(xmlAction.getDisplayName(), searchObject, event);
								match |= tempResult;
							} else {
								// These two action names are mapped to the property names "Jump
								// To" and "Variable" before the lookup. Any other name is looked
								// up as it stands, and the property is reported at index 0.
								if (propertyName.equals("Jump To Page")) {
									name = "Jump To";
								} else if (propertyName.equals("Set Value")) {
									name = "Variable";
								}
								DmPropertyBase property = xmlAction.getDmProperty(name);
								if (property != null) {
									boolean tempResult = match(property, searchObject, event, 0, "");
									match |= tempResult;
								}
							}
						}
					}
				} else if (strValue.toLowerCase().equals("no action")) {
					// Only reached when the event has no action and the search value is "no
					// action" in any case. The name test here omits the action-name part, because
					// there is no action.
					boolean matchName = propertyName.equalsIgnoreCase("Event") || propertyName.isEmpty();
					if (!matchName && searchSettings.isMatchPropertyNameExactly()) {
						matchName = propertyName.equals(event.getDisplayName());
					}
					if (!matchName && !searchSettings.isMatchPropertyNameExactly()) {
						matchName = event.getDisplayName().toLowerCase().contains(propertyName.toLowerCase());
					}
					if (matchName) {
						// Compares the event's face value with the search value using the current
						// operator. One hit is recorded with end -1 and no text range.
						ArrayList<InternSearchResult> internResults = match(event.getFaceValue());
						match = !internResults.isEmpty();
						if (match) {
							EventSearchResult nameSearchResult = new EventSearchResult(strValue, event, 0, -1);
							searchObject.addEventResult(nameSearchResult);
						}
					}
				}
			}
		}
		return match;
	}

	/**
	 * Picks the typed overload from the runtime type. Booleans are compared as "true"/"false"
	 * text, and Integers are widened to Long. Null and any other type give false and record
	 * nothing.
	 */
	public boolean match(Object objectPropertyValue, DmSearchResultObject searchObject, String propertyName,
						 String groupName) {
		boolean match = false;

		if (objectPropertyValue instanceof String) {
			match = match((String) objectPropertyValue, searchObject, propertyName, groupName);
		} else if (objectPropertyValue instanceof Boolean) {
			match = match(objectPropertyValue.toString(), searchObject, propertyName, groupName);
		} else if (objectPropertyValue instanceof Integer) {
			match = match((int) objectPropertyValue, searchObject, propertyName, groupName);
		} else if (objectPropertyValue instanceof Long) {
			match = match((Long) objectPropertyValue, searchObject, propertyName, groupName);
		} else if (objectPropertyValue instanceof Float) {
			match = match((Float) objectPropertyValue, searchObject, propertyName, groupName);
		}
		return match;
	}

	public boolean match(String stringPropertyValue, DmSearchResultObject searchObject, String propertyName) {
		return match(stringPropertyValue, searchObject, propertyName, "");
	}

	/**
	 * Only the first hit is recorded, even when there are several: "abab" searched for "ab"
	 * records 0..2 alone.
	 */
	public boolean match(String stringPropertyValue, DmSearchResultObject searchObject, String propertyName,
						 String groupName) {
		ArrayList<InternSearchResult> nameResults = match(stringPropertyValue);
		boolean match = !nameResults.isEmpty();
		if (match) {
			InternSearchResult nameResult = nameResults.get(0);
			StringSearchResult nameSearchResult = new StringSearchResult(nameResult);
			nameSearchResult.setValueString(stringPropertyValue);
			nameSearchResult.setName(propertyName);
			nameSearchResult.setGroup(groupName);
			searchObject.addOtherResult(nameSearchResult);
		}
		return match;
	}

	public boolean match(int intValue, DmSearchResultObject searchObject, String propertyName) {
		return match(intValue, searchObject, propertyName, "");
	}

	public boolean match(int intValue, DmSearchResultObject searchObject, String propertyName, String groupName) {
		return match(Long.valueOf(intValue), searchObject, propertyName, groupName);
	}

	public boolean match(Long longValue, DmSearchResultObject searchObject, String propertyName) {
		return match(longValue, searchObject, propertyName, "");
	}

	/**
	 * Records the value as decimal text, e.g. a Long 42 becomes "42", under the given name and
	 * group.
	 */
	public boolean match(Long longValue, DmSearchResultObject searchObject, String propertyName, String groupName) {
		boolean match = false;
		InternSearchResult longResult = match(longValue);
		if (longResult != null) {
			StringSearchResult nameSearchResult = new StringSearchResult(longResult);
			nameSearchResult.setValueString("" + longValue);
			nameSearchResult.setName(propertyName);
			nameSearchResult.setGroup(groupName);
			searchObject.addOtherResult(nameSearchResult);
			match = true;
		}
		return match;
	}

	@SuppressWarnings("unused")
	public boolean match(Float floatValue, DmSearchResultObject searchObject, String propertyName) {
		return match(floatValue, searchObject, propertyName, "");
	}

	@SuppressWarnings("unused")
	public boolean match(Float floatValue, DmSearchResultObject searchObject, String propertyName, String groupName) {
		boolean match = false;
		InternSearchResult floatResult = match(floatValue);
		if (floatResult != null) {
			StringSearchResult nameSearchResult = new StringSearchResult(floatResult);
			nameSearchResult.setValueString("" + floatValue);
			nameSearchResult.setName(propertyName);
			nameSearchResult.setGroup(groupName);
			searchObject.addOtherResult(nameSearchResult);
			match = true;
		}
		return match;
	}

	/**
	 * The positions of the first hit go into the event result so that the matched part of the text
	 * can be located.
	 */
	public boolean match(String stringPropertyValue, DmSearchResultObject searchObject,
						 XMLEventProperty event) {
		ArrayList<InternSearchResult> nameResults = match(stringPropertyValue);
		boolean match = !nameResults.isEmpty();
		if (match) {
			InternSearchResult nameResult = nameResults.get(0);
			EventSearchResult nameSearchResult = new EventSearchResult(strValue, event,
				nameResult.getStartPosOfMatch(), nameResult.getEndPosOfMatch());
			searchObject.addEventResult(nameSearchResult);
		}
		return match;
	}

	/**
	 * Unlike the property overloads, every hit in the line gives its own script result, each
	 * carrying the line number and file position.
	 */
	@SuppressWarnings("unused")
	public boolean matchJSLine(String readLine, DmSearchResultObject searchObject, String jsName,
							   int currentLineNo, int filePositionIndex) {
		ArrayList<InternSearchResult> results = match(readLine);
		boolean match = !results.isEmpty();
		if (match) {
			for (InternSearchResult currentResult : results) {
				JSSearchResult jsSearchResult = new JSSearchResult(currentLineNo, filePositionIndex, readLine,
					currentResult.getStartPosOfMatch(), currentResult.getEndPosOfMatch());
				searchObject.addJSResult(jsSearchResult);
			}
		}
		return match;
	}

	/**
	 * Every hit in the value gives its own property result linked to the property.
	 */
	public boolean match(String stringPropertyValue, DmSearchResultObject searchObject,
						 DmPropertyBase property) {
		ArrayList<InternSearchResult> results = match(stringPropertyValue);
		boolean match = !results.isEmpty();

		if (match) {
			for (InternSearchResult currentSearchResult : results) {
				PropertySearchResult propertyResult = new PropertySearchResult(currentSearchResult);
				propertyResult.setProperty(property);
				searchObject.addPropertyResult(propertyResult);
			}
		}
		return match;
	}

	/**
	 * Returns one entry for each hit, holding the start index and an end index one past the last
	 * matched character. An empty list means no match. Bigger, Bigger_Than, Less and Less_Than
	 * never match text.
	 */
	private ArrayList<InternSearchResult> match(String stringPropertyValue) {
		boolean matches = false;
		ArrayList<InternSearchResult> propertyResult = new ArrayList<>();
		int startPosOfMatch = 0;
		int endPosOfMatch = stringPropertyValue.length();

		switch (operator) {
			case Equal:
				// Each find() gives one hit. A pattern that can match nothing also gives empty
				// hits, e.g. "x*" over "ab" gives 0..0, 1..1 and 2..2. matches stays false, so the
				// final add below does not fire.
				if (searchSettings.isRegExp()) {
					Matcher matcher = regExpPattern.matcher(stringPropertyValue);
					while ((matcher.find())) {
						endPosOfMatch = matcher.end();
						startPosOfMatch = matcher.start();
						propertyResult.add(new InternSearchResult(strValue, stringPropertyValue,
							startPosOfMatch, endPosOfMatch));
					}
				} else {
					String propertyValueString = stringPropertyValue;
					String searchString = strValue;

					// Without match-case both sides are lowercased. Because this keeps string
					// lengths for ordinary text, the indexes still fit the original value.
					if (!searchSettings.isMatchCase()) {
						propertyValueString = propertyValueString.toLowerCase();
						searchString = searchString.toLowerCase();
					}
					boolean continueSearch = true;
					String tempPropertyValueString = propertyValueString;
					int startPosOffset = 0;
					do {
						// An empty search string matches only an empty value, giving one hit at
						// 0..0, and the loop ends after that pass.
						if (searchString.isEmpty()) {
							matches = tempPropertyValueString.isEmpty();
							continueSearch = false;
						} else {
							matches = tempPropertyValueString.contains(searchString);
						}
						if (matches) {
							startPosOfMatch = tempPropertyValueString.indexOf(searchString);
							endPosOfMatch = startPosOfMatch + searchString.length();
							// matchLetter returns true for non-word characters. Searching "cat" in
							// "cat concat" keeps 0..3, because a space follows, and drops 7..10,
							// because an 'n' comes before it. The tail still advances after a
							// rejection, so the search goes on.
							if (searchSettings.isMatchWholeWord()) {
								matches = false;

								// A whole word needs non-word characters (or the string bounds) on both sides
								if (startPosOfMatch != 0) {
									String previousChar = "" + tempPropertyValueString.charAt(startPosOfMatch - 1);
									matches = matchLetter(previousChar);
								} else {
									matches = true;
								}

								if (matches) {
									if (endPosOfMatch == tempPropertyValueString.length()) {
										matches = true;
									} else {
										String nextChar = "" + tempPropertyValueString.charAt(endPosOfMatch);
										matches = matchLetter(nextChar);
									}
								}
							}

							// Offsets from indexOf are relative to the remaining tail, so they are
							// shifted back to the original string here. For "abab" searching "ab":
							// the first pass gives 0..2 and the tail becomes "ab" at offset 2; the
							// second gives 2..4, which reaches the end and stops the loop. Hits
							// never overlap, so "aaa" searching "aa" yields only 0..2.
							startPosOfMatch += startPosOffset;
							endPosOfMatch += startPosOffset;

							// Skips past this occurrence in the tail, whether or not the
							// whole-word test accepted it.
							int tempOffset = tempPropertyValueString.indexOf(searchString) + searchString.length();
							startPosOffset += tempOffset;
							tempPropertyValueString = tempPropertyValueString.substring(tempOffset);
						} else {
							continueSearch = false;
						}

						if (matches) {
							InternSearchResult p = new InternSearchResult(strValue, stringPropertyValue, startPosOfMatch, endPosOfMatch);
							propertyResult.add(p);
							// A hit that reaches the end of the whole value leaves nothing more to
							// search.
							if (endPosOfMatch == stringPropertyValue.length()) {
								continueSearch = false;
							}
						}
					} while (continueSearch);
					// Each hit was added inside the loop, so the flag is cleared to stop the final
					// add from repeating the last one.
					matches = false;
				}
				break;
			// The whole value becomes the hit, spanning 0..length, when the search value is
			// absent.
			case Not_Equal:
				if (searchSettings.isRegExp()) {
					// String.matches needs the entire value to fit the pattern, and it compiles
					// strValue again instead of using regExpPattern. So "xaby" with the pattern
					// "ab" counts as a Not_Equal hit.
					matches = !stringPropertyValue.matches(strValue);
					if (matches) {
						endPosOfMatch = stringPropertyValue.length();
					}
				} else {
					// This check always ignores case, whatever the match-case setting says.
					matches = !stringPropertyValue.toLowerCase().contains(strValue.toLowerCase());
					if (matches) {
						endPosOfMatch = stringPropertyValue.length();
					}
				}
		}

		if (matches) {
			propertyResult.add(new InternSearchResult(strValue, stringPropertyValue, startPosOfMatch, endPosOfMatch));
		}

		return propertyResult;
	}

	/**
	 * Bigger is >, Bigger_Than is >=, Less is < and Less_Than is <=. The ordering operators unbox
	 * the property value, so it must be non-null; without a numeric search value they never match.
	 * The result end is -1 because a number hit has no text range.
	 */
	public InternSearchResult match(Long propertyLongValue) {
		boolean matches = false;
		InternSearchResult propertyResult = null;

		switch (operator) {
			case Equal:
				// Objects.equals also handles a null search number: with the value "abc", Equal
				// matches only a null property value, and Not_Equal matches every other one.
				matches = Objects.equals(propertyLongValue, longValue);
				break;
			case Not_Equal:
				matches = !Objects.equals(propertyLongValue, longValue);
				break;
			case Bigger:
				matches = longValue != null && propertyLongValue > longValue;
				break;
			case Bigger_Than:
				matches = longValue != null && propertyLongValue >= longValue;
				break;
			case Less:
				matches = longValue != null && propertyLongValue < longValue;
				break;
			case Less_Than:
				matches = longValue != null && propertyLongValue <= longValue;
				break;
		}

		if (matches) {
			propertyResult = new InternSearchResult(strValue, "" + propertyLongValue, 0, -1);
		}

		return propertyResult;
	}

	/**
	 * Works like match(Long), except that Objects.equals uses Float.equals, so NaN equals NaN and
	 * 0.0f differs from -0.0f. The ordering operators unbox the property value, so it must not be
	 * null.
	 */
	@SuppressWarnings("Duplicates")
	public InternSearchResult match(Float propertyFloatValue) {
		boolean matches = false;
		InternSearchResult propertyResult = null;

		switch (operator) {
			case Equal:
				matches = Objects.equals(propertyFloatValue, floatValue);
				break;
			case Not_Equal:
				matches = !Objects.equals(propertyFloatValue, floatValue);
				break;
			case Bigger:
				matches = floatValue != null && propertyFloatValue > floatValue;
				break;
			case Bigger_Than:
				matches = floatValue != null && propertyFloatValue >= floatValue;
				break;
			case Less:
				matches = floatValue != null && propertyFloatValue < floatValue;
				break;
			case Less_Than:
				matches = floatValue != null && propertyFloatValue <= floatValue;
				break;
		}

		if (matches) {
			// The end of the hit is the length of the value's text, e.g. 2.5f gives "2.5" and the
			// span 0..3.
			propertyResult = new InternSearchResult(strValue, "" + propertyFloatValue, 0, propertyFloatValue.toString().length());
		}

		return propertyResult;
	}

	/**
	 * With no event and index -1, hits go to the property results and not to the event results.
	 */
	public boolean match(DmPropertyBase property, DmSearchResultObject searchObject, String themeName) {
		return match(property, searchObject, null, -1, themeName);
	}

	/**
	 * Hidden or null properties and an invalid command give false with nothing recorded. The
	 * property's data type decides between numeric and text comparison. All hits are collected
	 * first and then recorded together as event results or property results.
	 */
	@SuppressWarnings("unused")
	public boolean match(DmPropertyBase property, DmSearchResultObject searchObject, XMLEventProperty event,
						 int propertyIndex, String themeName) {
		boolean match = false;
		ArrayList<InternSearchResult> tempInternSearchResult = new ArrayList<>();

		if (property != null && !property.isHidden() && isValid) {
			if (searchWarning) {
				match = matchWarning(property.getWarningType());
				if (match) {
					// A warning hit has no value text, so it spans 0..0 with an empty value
					// string.
					tempInternSearchResult.add(new InternSearchResult(strValue, 0, 0));
				}
			} else {
				String propertyDataType = property.getDataType();
				Object value = property.getFaceValue();
				if (value != null) {
					// The integer types are decoded with Long.decode, so a face value of "0x10"
					// compares as 16. The primitive long is boxed into match(Long).
					if (propertyDataType.equals("Long") || propertyDataType.equals("int") || propertyDataType.equals("uint")) {
						try {
							long compareIntValue = Long.decode(value.toString());
							InternSearchResult tempSearchResult = match(compareIntValue);
							if (tempSearchResult != null) {
								tempInternSearchResult.add(tempSearchResult);
							}
						} catch (NumberFormatException e) {
							// A face value that cannot be decoded falls back to text matching, so
							// the operators that need numbers give nothing here.
							tempInternSearchResult.addAll(match(value.toString()));
						}

					} else if (propertyDataType.equals("Float")) {
						try {
							// If the face value is not a float, the property records no hit,
							// because this branch has no text fallback.
							float compareFloatValue = Float.parseFloat(value.toString());
							InternSearchResult tempSearchResult = match(compareFloatValue);
							if (tempSearchResult != null) {
								tempInternSearchResult.add(tempSearchResult);
							}
						} catch (NumberFormatException e) {
						}

					} else {
						// A graph value is turned into a list of its variables' names, e.g. "A, B,
						// ". Items whose variable cannot be resolved are left out.
						if (value instanceof GraphItemType) {
							String valueString = "";
							GraphItemType graphType = (GraphItemType) value;
							ArrayList<GraphItem> items = graphType.getGraphItems();
							for (GraphItem graphItem : items) {
								// Resolves each item by index and sub-index through the property's
								// parent object, its project and the communication manager's
								// variable handler.
								Variable var = property.getParentObject()
													   .getParentProject()
													   .getCommManager()
													   .getVariableHandler()
													   .getVariable(graphItem.getIndex(), graphItem.getSubIndex());
								if (var != null) {
									valueString += var.getName() + ", ";
								}
							}
							value = valueString;
						}
						tempInternSearchResult.addAll(match(value.toString()));
					}
				}
			}
		}

		for (InternSearchResult currentSearchResult : tempInternSearchResult) {
			PropertySearchResult propertyResult = new PropertySearchResult(currentSearchResult);
			propertyResult.setThemeName(themeName);
			propertyResult.setProperty(property);
			// When an event is given, each property hit is wrapped in an event result that carries
			// the event and the property's index in its action.
			if (event != null) {
				EventSearchResult eventSearchResult = new EventSearchResult(propertyResult);
				eventSearchResult.setEventProperty(event);
				eventSearchResult.setPropertyIndex(propertyIndex);
				searchObject.addEventResult(eventSearchResult);
			} else {
				searchObject.addPropertyResult(propertyResult);
			}
		}

		// The result depends only on what was collected, so a warning match and a value match are
		// reported in the same way.
		match = !tempInternSearchResult.isEmpty();

		return match;
	}

	/**
	 * Returns true when the single character is not a word character. "-" gives true, while "a"
	 * and "_" give false. Without the Unicode flag, \w covers only ASCII, so "é" also gives true.
	 */
	private boolean matchLetter(String character) {
		return !character.matches("[\\w]") && !character.matches("[_]");
	}

	/**
	 * Sets isValid afresh on each call. An Unknown operator fails first, and the pattern is only
	 * compiled after the operator check passes. The error texts are HTML for display.
	 */
	@Override
	public void parse() {
		isValid = true;

		/* Check if Operator found */
		if (operator == SearchOpertation.Unknown) {
			isValid = false;
			errorMessage = "<html><b>Error: </b> Unknown operator. Please use only [=, !=, <, <=, <, <=]!";
		}

		if (isValid && searchSettings.isRegExp()) {
			try {
				regExpPattern = Pattern.compile(strValue);
			} catch (PatternSyntaxException e) {
				isValid = false;
				errorMessage = "<html><b>Error:</b> Regular Expression <b>" + strValue + "</b> is invalid!";
			}
		}
	}

	/**
	 * Returns null and not an empty list, so callers have to check for null.
	 */
	@Override
	public ArrayList<ISearchInterface> getCommandList() {
		return null;
	}

	@Override
	public ArrayList<LogicOperator> getOperator() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Gives the symbol for each operator and falls back to the text of the Unknown constant, which
	 * is also what toString shows for it.
	 */
	private String getOperatorString(SearchOpertation so) {
		String operatorString = SearchOpertation.Unknown.toString();
		switch (so) {
			case Equal:
				operatorString = "=";
				break;
			case Not_Equal:
				operatorString = "!=";
				break;
			case Bigger:
				operatorString = ">";
				break;
			case Bigger_Than:
				operatorString = ">=";
				break;
			case Less:
				operatorString = "<";
				break;
			case Less_Than:
				operatorString = "<=";
				break;
		}
		return operatorString;
	}

	/**
	 * Produces, for example, "[VALID]:  Property/Event: Width = 10" for the name "Width", Equal
	 * and "10". An empty name shows only the search value.
	 */
	@Override
	public String toString() {
		String s = "[" + (isValid ? "VALID" : "INVALID") + "]: ";

		if (propertyName == null || propertyName.isEmpty()) {
			s += " String: " + strValue;
		} else {
			s += " Property/Event: " + propertyName + " " + getOperatorString(operator) + " " + strValue;
		}

		return s;
	}

	@Override
	public boolean isIsValid() {
		return isValid;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to the SearchCommand that
	 * created it. It records the search text, the value that was searched, and the span of the
	 * hit.
	 */
	public class InternSearchResult {
		private String stringToFind;
		private String valueString;
		private int startPosOfMatch;
		private int endPosOfMatch;

		/**
		 * Leaves the value string empty; warning hits use this form.
		 */
		public InternSearchResult(String stringToFind, int startPosOfMatch, int endPosOfMatch) {
			this(stringToFind, "", startPosOfMatch, endPosOfMatch);
		}

		/**
		 * The end position is one past the last matched character for text hits, -1 for integer
		 * hits and 0 for warning hits.
		 */
		public InternSearchResult(String stringToFind, String valueString, int startPosOfMatch, int endPosOfMatch) {
			this.stringToFind = stringToFind;
			this.valueString = valueString;
			this.startPosOfMatch = startPosOfMatch;
			this.endPosOfMatch = endPosOfMatch;
		}

		public String getValueString() {
			return valueString;
		}

		public void setValueString(String valueString) {
			this.valueString = valueString;
		}

		public String getStringToFind() {
			return stringToFind;
		}

		public void setStringToFind(String stringToFind) {
			this.stringToFind = stringToFind;
		}

		public int getStartPosOfMatch() {
			return startPosOfMatch;
		}

		public void setStartPosOfMatch(int startPosOfMatch) {
			this.startPosOfMatch = startPosOfMatch;
		}

		public int getEndPosOfMatch() {
			return endPosOfMatch;
		}

		public void setEndPosOfMatch(int endPosOfMatch) {
			this.endPosOfMatch = endPosOfMatch;
		}
	}
}
