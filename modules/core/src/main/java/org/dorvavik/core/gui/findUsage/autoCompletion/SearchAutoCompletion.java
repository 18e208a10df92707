/*
 * Builds autocompletion proposals for a search query in which properties are written as #[Name],
 * compared with an operator, and joined with && or ||. Three maps keyed by #[Name] are filled by
 * reInit for a project: regular properties from the general object template, the fixed special
 * properties, and events. filterModelByInput refills the shared history/proposal model from the
 * text typed so far, offering operators, property values or name matches. commitSelection then
 * merges the chosen proposal back into the editor text, using CommitAwareEditor's commit mode so
 * that the write is not ignored.
 */
package org.dorvavik.core.gui.findUsage.autoCompletion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.gui.findUsage.SearchHistoryProposalModel;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.utilities.datatypes.ArrayHashMap;
import org.dorvavik.utilities.sort.NaturalStringOrderComparator;

public class SearchAutoCompletion {

	public static final ArrayList<String> SPECIAL_PROPERTY_LIST = new ArrayList<>(
			Arrays.asList("Event", "References", "Variable-Mapping", "Child-Count", "Warning", "Parent-ObjectType",
					"Parent-TypeID", "Image"));
	/**
	 * String-typed properties get only equality operators, while numeric ones also get the
	 * ordering operators below.
	 */
	public static final ArrayList<String> STRING_OPERATOR_LIST = new ArrayList<>(Arrays.asList("=", "!="));
	/**
	 * Every string operator is also in this list, so it serves as the full set of comparison
	 * operators that getOperatorAtEnd and commitSelection recognise.
	 */
	public static final ArrayList<String> NUMERIC_OPERATOR_LIST = new ArrayList<>(
			Arrays.asList("=", "!=", "<", "<=", ">", ">="));
	public static final ArrayList<String> LOGIC_OPERATOR_LIST = new ArrayList<>(Arrays.asList("&&", "||"));

	public static enum AutoCompletionMode {
		Text_Property, Operator, LogicOperator, PropertyValue;
	}

	private DmProjekt dmProjekt;
	private final ArrayHashMap<String, SearchPropertyDetails> propertyDetailList;
	private final ArrayHashMap<String, SearchPropertyDetails> specialPropertyDetailList;
	private final ArrayHashMap<String, SearchPropertyDetails> eventDetailList;

	private SearchHistoryProposalModel searchModel;

	/**
	 * Property whose values are being proposed. filterModelByInput sets it only when the input
	 * ends with a comparison operator after a known property, and clears it on every call and on
	 * reInit; the renderer reads it to label value entries.
	 */
	private SearchPropertyDetails propsalPropertyDetails = null;

	public SearchAutoCompletion(DmProjekt dmProjekt) {
		this.dmProjekt = dmProjekt;
		this.propertyDetailList = new ArrayHashMap<>(new NaturalStringOrderComparator());
		this.propsalPropertyDetails = null;
		this.specialPropertyDetailList = new ArrayHashMap<>(new NaturalStringOrderComparator());
		this.eventDetailList = new ArrayHashMap<>(new NaturalStringOrderComparator());

		init();
	}

	private void init() {
		this.searchModel = new SearchHistoryProposalModel();
		reInit(dmProjekt);
	}

	/**
	 * Each generate method fills its map only while the map is empty. After the first non-null
	 * project, the special and event maps keep their entries, and regular property entries are
	 * re-initialised with the new project rather than rebuilt. A null project leaves all maps
	 * unchanged.
	 */
	public void reInit(DmProjekt projekt) {
		this.dmProjekt = projekt;
		this.propsalPropertyDetails = null;

		generateSpecialPropertyDetailList();
		generateSearchPropertyDetailList();
		generateEventDetailList();
	}

	public DmProjekt getDmProjekt() {
		return dmProjekt;
	}

	public ArrayHashMap<String, SearchPropertyDetails> getPropertyDetailList() {
		return propertyDetailList;
	}

	public ArrayHashMap<String, SearchPropertyDetails> getSpecialPropertyDetailList() {
		return specialPropertyDetailList;
	}

	public ArrayHashMap<String, SearchPropertyDetails> getEventDetailList() {
		return eventDetailList;
	}

	public SearchPropertyDetails getPropsalPropertyDetails() {
		return propsalPropertyDetails;
	}

	/**
	 * Lookup order is regular, then special, then event properties; the first map containing the
	 * name wins, and null means it is in none of them.
	 */
	private SearchPropertyDetails findSearchPropertyDetail(String name) {
		SearchPropertyDetails detail = null;

		if (propertyDetailList.containsKey(name)) {
			detail = propertyDetailList.get(name);
		} else if (specialPropertyDetailList.containsKey(name)) {
			detail = specialPropertyDetailList.get(name);
		} else if (eventDetailList.containsKey(name)) {
			detail = eventDetailList.get(name);
		}

		return detail;
	}

	public SearchPropertyDetails getEventDetails(String propertyName) {
		SearchPropertyDetails details = null;

		if (propertyName != null) {
			details = eventDetailList.get(propertyName);
		}

		return details;
	}

	public SearchPropertyDetails getSearchPropertyDetails(String propertyName) {
		SearchPropertyDetails details = null;

		if (propertyName != null) {
			details = propertyDetailList.get(propertyName);
		}

		return details;
	}

	public SearchPropertyDetails getSpecialSearchPropertyDetails(String propertyName) {
		SearchPropertyDetails details = null;

		if (propertyName != null) {
			details = specialPropertyDetailList.get(propertyName);
		}

		return details;
	}

	public SearchHistoryProposalModel getSearchModel() {
		return searchModel;
	}

	private void generateEventDetailList() {
		if (dmProjekt != null && eventDetailList.isEmpty()) {
			for (DmTemplateProperty currentEventTemplate : ProjektFactory.universalEventActionList
					.getAllDmEventDetails()) {
				SearchPropertyDetails details = new SearchPropertyDetails(currentEventTemplate, dmProjekt);
				// Keys carry the same #[...] wrapping as typed queries, so a template named X is
				// found as "#[X]".
				String eventName = "#[" + currentEventTemplate.getName() + "]";
				eventDetailList.put(eventName, details);
			}
		}
	}

	private void generateSpecialPropertyDetailList() {
		if (dmProjekt != null && specialPropertyDetailList.isEmpty()) {
			SearchPropertyDetails propertyDetails = null;

			for (String propertyName : SPECIAL_PROPERTY_LIST) {
				String propName = "#[" + propertyName + "]";
				// Skips any name already present, so a duplicate in SPECIAL_PROPERTY_LIST produces
				// only one entry.
				if (!specialPropertyDetailList.containsKey(propName)) {
					propertyDetails = new SearchPropertyDetails(propertyName, dmProjekt);
					specialPropertyDetailList.put(propName, propertyDetails);
				}
			}
		}
	}

	private void generateSearchPropertyDetailList() {
		if (dmProjekt != null) {
			if (propertyDetailList.isEmpty()) {
				SearchPropertyDetails propertyDetails = null;

				for (Map.Entry<String, DmPropertyDetails> propertyDetailEntry : ObjectHandlerImpl.dmGeneralObjectTemplate
						.getAllDmPropertyDetailsMap().entrySet()) {
					String propName = "#[" + propertyDetailEntry.getKey() + "]";
					if (!propertyDetailList.containsKey(propName)) {
						propertyDetails = new SearchPropertyDetails(propertyDetailEntry.getValue(), dmProjekt);
						propertyDetailList.put(propName, propertyDetails);
					}
				}
			} else {
				// On later calls only entries already present are re-initialised; entries that
				// appear in the template afterwards are not added here.
				for (SearchPropertyDetails currentPropertyDetails : propertyDetailList.values()) {
					currentPropertyDetails.init(dmProjekt);
				}
			}
		}

	}

	/**
	 * History entries come first, followed by the special, regular and event keys, each group in
	 * its map's key order.
	 */
	private List<String> getAllAutoCompleteElemets() {
		List<String> allElementsList = new ArrayList<>();

		allElementsList.addAll(searchModel.getAllHistoryElements());
		allElementsList.addAll(specialPropertyDetailList.getOrderdKeys());
		allElementsList.addAll(propertyDetailList.getOrderdKeys());
		allElementsList.addAll(eventDetailList.getOrderdKeys());

		return allElementsList;
	}

	/**
	 * The branch is chosen from the end of the input: a just-closed property, a trailing space, a
	 * trailing comparison operator with or without logic operators, or a partly typed name.
	 * Whatever is found replaces the model's contents.
	 */
	public void filterModelByInput(String input) {
		propsalPropertyDetails = null;

		if (input == null || input.isBlank()) {
			searchModel.removeAllElements();
			searchModel.addAll(getAllAutoCompleteElemets());
		} else {
			ArrayList<String> filteredList = new ArrayList<>();

			String tempInput = input;

			// Property
			if (input.endsWith("]") || input.endsWith("] ")) {
				String propertyName = getProperty(input.trim());

				SearchPropertyDetails details = findSearchPropertyDetail(propertyName);

				if (details != null) {
					if (details.isNumberDataType()) {
						filteredList.addAll(NUMERIC_OPERATOR_LIST);
					} else {
						filteredList.addAll(STRING_OPERATOR_LIST);
					}
				}
			}
			// Logic operator
			else if (input.endsWith(" ")) {
				boolean noLogicOperator = getLogicOperatorAtEnd(tempInput.trim()).isEmpty();

				if (noLogicOperator) {
					filteredList.addAll(LOGIC_OPERATOR_LIST);
				} else {
					// history and property list
					filteredList.addAll(getAllAutoCompleteElemets());
				}
			}
			// No OR/AND
			else if (!input.contains("&&") && !input.contains("||")) {
				String operator = getOperatorAtEnd(input);

				if (!operator.isEmpty()) {
					String trimmedInput = input.trim();
					// Strips the operator to recover the property name, so "#[W]>=" becomes
					// "#[W]". That name then selects options, or else the default value, as
					// proposals.
					tempInput = trimmedInput.substring(0, trimmedInput.length() - operator.length()).trim();

					propsalPropertyDetails = findSearchPropertyDetail(tempInput);

					if (propsalPropertyDetails != null) {
						if (propsalPropertyDetails.getOptions() != null
								&& !propsalPropertyDetails.getOptions().isEmpty()) {
							filteredList.addAll(propsalPropertyDetails.getOptions());
						} else if (propsalPropertyDetails.getDefaultValue() != null) {
							filteredList.add(propsalPropertyDetails.getDefaultValue());
						}
					}
				}
			}
			// OR/AND exist
			else {
				int indexAnd = input.lastIndexOf("&&");
				int indexOR = input.lastIndexOf("||");

				String operator = getOperatorAtEnd(input);

				// search for Property and operator (last index)
				if (!operator.isEmpty()) {
					// extract property
					if (indexAnd > indexOR) {
						// The property lies between the last logic operator and the trailing
						// operator. For "#[A]=1 && #[B]!=", indexAnd is 7 and "!=" is at 14, so
						// substring(9,14).trim() is "#[B]".
						tempInput = input.substring(indexAnd + 2, input.lastIndexOf(operator)).trim();
					} else {
						tempInput = input.substring(indexOR + 2, input.lastIndexOf(operator)).trim();
					}
					propsalPropertyDetails = findSearchPropertyDetail(tempInput);

					if (propsalPropertyDetails != null) {
						if (propsalPropertyDetails.getOptions() != null
								&& !propsalPropertyDetails.getOptions().isEmpty()) {
							filteredList.addAll(propsalPropertyDetails.getOptions());
						} else if (propsalPropertyDetails.getDefaultValue() != null) {
							filteredList.add(propsalPropertyDetails.getDefaultValue());
						}
					}
				}
				// search for new property
				else {
					if (indexAnd > indexOR) {
						// With no operator yet, the text after the last logic operator is a partly
						// typed name, and it becomes the filter below.
						tempInput = input.substring(indexAnd + 2);
					} else {
						tempInput = input.substring(indexOR + 2);
					}

					// remove all leading spaces
					while (tempInput.startsWith(" ")) {
						tempInput = tempInput.replaceFirst("^\\s+", "");
					}
				}

			}

			// Fallback when no specific proposal was found: a case-insensitive substring match of
			// tempInput against every entry, leaving out an entry equal to the whole input.
			if (filteredList.isEmpty()) {
				for (String currentItem : getAllAutoCompleteElemets()) {
					if (currentItem != null && currentItem.toLowerCase().contains(tempInput.toLowerCase())
							&& !currentItem.equalsIgnoreCase(input)) {
						filteredList.add(currentItem);
					}
				}
			}

			searchModel.removeAllElements();
			searchModel.addAll(filteredList);
		}
	}

	/**
	 * Commit mode is on for the whole merge and is reset in finally, so an exception cannot leave
	 * the editor accepting the combo's selection writes. With no visible popup or selection, the
	 * typed text itself becomes the selected item.
	 */
	public static <T> void commitSelection(JComboBox<T> combo, CommitAwareEditor<T> editor) {
		editor.setCommitMode(true);

		try {
			JList<?> list = getPopupList(combo);

			if (list == null || !combo.isPopupVisible() || list.getSelectedValue() == null) {
				combo.setSelectedItem(combo.getEditor().getItem());
				return;
			}

			String currentValue = (String) combo.getEditor().getItem();
			String selectedEntryString = (String) list.getSelectedValue();

			// operator
			if (NUMERIC_OPERATOR_LIST.contains(selectedEntryString)) {
				// A chosen operator is appended directly, for example "#[W]" plus ">=" gives
				// "#[W]>=".
				combo.getEditor().setItem(currentValue + selectedEntryString);
			} else {
				String operatorAtEnd = getOperatorAtEnd(currentValue);

				// between operator and value
				if (!operatorAtEnd.isEmpty()) {
					// After an operator the choice is a value, so it is appended.
					combo.getEditor().setItem(currentValue + selectedEntryString);
				} else if (currentValue.contains(" ")) {
					if (currentValue.contains("&&") || currentValue.contains("||")) {
						if (selectedEntryString.equals("&&") || selectedEntryString.equals("||")) {
							combo.getEditor().setItem(currentValue + selectedEntryString);
						} else {
							String headValue = currentValue;

							int indexAnd = currentValue.lastIndexOf("&&");
							int indexOR = currentValue.lastIndexOf("||");

							if (indexAnd > indexOR) {
								// Keeps everything up to and including the last logic operator and
								// replaces the partial name after it. For example, "#[A]=1 && #[W"
								// with choice "#[W]" becomes "#[A]=1 && #[W]".
								headValue = currentValue.substring(0, indexAnd + 2);
							} else {
								headValue = currentValue.substring(0, indexOR + 2);
							}

							String newValue = headValue + " " + selectedEntryString;
							combo.getEditor().setItem(newValue);
						}
					} else if (selectedEntryString.equals("&&") || selectedEntryString.equals("||")) {
						combo.getEditor().setItem(currentValue + selectedEntryString);
					} else {
						// Without a logic operator, a non-operator choice replaces the whole text.
						combo.getEditor().setItem(selectedEntryString);
					}
				} else {
					combo.getEditor().setItem(selectedEntryString);
				}
			}
		} finally {
			editor.setCommitMode(false);
		}
	}

	private static JList<?> getPopupList(JComboBox<?> combo) {
		try {
			// Any UI other than BasicComboBoxUI fails this cast, and the catch below turns that,
			// like any other exception, into null.
			BasicComboBoxUI ui = (BasicComboBoxUI) combo.getUI();
			Object child = ui.getAccessibleChild(combo, 0);
			if (!(child instanceof ComboPopup popup)) {
				return null;
			}
			return popup.getList();
		} catch (Exception e) {
			return null;
		}
	}

	private static String getOperatorAtEnd(String input) {
		String operator = "";

		// Every operator that matches is kept in turn, so the list order makes a two-character
		// operator override "=". For "x>=", "=" matches first and ">=" later, giving ">=".
		for (String currentOperator : NUMERIC_OPERATOR_LIST) {
			if (input.trim().endsWith(currentOperator)) {
				operator = currentOperator;
			}
		}

		return operator;
	}

	private static String getLogicOperatorAtEnd(String input) {
		String operator = "";

		for (String currentOperator : LOGIC_OPERATOR_LIST) {
			if (input.trim().endsWith(currentOperator)) {
				operator = currentOperator;
				// At most one of "&&" and "||" can end the text, so the first match is the answer.
				break;
			}
		}

		return operator;
	}

	private static String getProperty(String input) {
		String property = "";

		int start = input.lastIndexOf("[");
		int end = input.lastIndexOf("]");

		if (start >= 0 && end >= 0) {
			// Uses the last bracket pair and prefixes "#", so "#[A]=1 && #[B]" gives "#[B]".
			// Without brackets it returns "", which matches no key because every key starts with
			// "#[".
			property = "#" + input.substring(start, end + 1);
		}

		return property;
	}

}
