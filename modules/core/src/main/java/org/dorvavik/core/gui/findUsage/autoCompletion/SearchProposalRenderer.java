/*
 * Renders each autocompletion entry as HTML and gives it a tooltip. The entry is looked up in the
 * regular, special and event maps of the shared SearchAutoCompletion, in that order. Entries in
 * none of those maps are shown as property values, operators or history, depending on the current
 * value property. The part of the entry that matches the query, or the query's tail after the last
 * logic operator, is coloured with a theme colour. The query is read from the supplier on every
 * render, so it follows the editor text as it changes.
 */
package org.dorvavik.core.gui.findUsage.autoCompletion;

import java.awt.Component;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.StringUtils;
import org.dorvavik.utilities.Types;
import org.dorvavik.utilities.datatypes.ArrayHashMap;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class SearchProposalRenderer extends DefaultListCellRenderer {
	private final Supplier<String> querySupplier;
	private final boolean caseSensitive;
	private final SearchAutoCompletion searchAutoCompletion;

	public SearchProposalRenderer(Supplier<String> querySupplier, SearchAutoCompletion searchAutoCompletion, boolean caseSensitive) {
		this.querySupplier = querySupplier;
		this.caseSensitive = caseSensitive;
		this.searchAutoCompletion = searchAutoCompletion;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The label returned by super already carries selection colours and the entry's plain
		// text; the branches below replace the text and tooltip where they apply.
		JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		String listEntryValue = (value == null) ? "" : value.toString();

		SearchPropertyDetails details = searchAutoCompletion.getSearchPropertyDetails(listEntryValue);

		if (details != null) {
			setTooltipForSearchProperty(details, lbl, listEntryValue);
		} else {
			details = searchAutoCompletion.getSpecialSearchPropertyDetails(listEntryValue);

			if (details != null) {
				setTooltipForSpecialSearchProperty(details, lbl, listEntryValue);
			} else {
				details = searchAutoCompletion.getEventDetails(listEntryValue);

				if (details != null) {
					setTooltipForEventSearchProperty(details, lbl, listEntryValue);
				} else {
					setTooltipForHistoryAndOperator(lbl, listEntryValue);
				}
			}
		}

		return lbl;
	}

	private void setTooltipForSearchProperty(SearchPropertyDetails details, JLabel lbl, String listEntryValue) {
		String propertyName = "<b>Property:</b> " + details.getName();
		propertyName += "<br><br><b>Group:</b> " + details.getGroup();
		propertyName += "<br><b>Data Type:</b> " + details.getDataType();
		String minMax = "";
		String inputValues = "";
		String defaultValue = "";

		// Numeric properties show their options when they have any, otherwise their min/max range;
		// other types show options only when they are present.
		if (details.isNumberDataType()) {
			if (details.getOptions() != null && !details.getOptions().isEmpty()) {
				inputValues = "<br><b>Options:</b> " + StringUtils.join(details.getOptions(), ", ", "[", "]");
			} else {
				minMax = "<br><b>Min/Max:</b> [" + details.getMinValue() + ", " + details.getMaxValue() + "]";
			}
		} else if (details.getOptions() != null && !details.getOptions().isEmpty()) {
			minMax = "";
			inputValues = "<br><b>Options:</b> " + StringUtils.join(details.getOptions(), ", ", "[", "]");
		}

		if (details.getDefaultValue() != null) {
			defaultValue = "<br><b>Default Value:</b> " + details.getDefaultValue();
		}

		lbl.setToolTipText("<html>" + propertyName + minMax + inputValues + defaultValue);
		lbl.setText("<html><i>" + highlight(listEntryValue, querySupplier.get(), caseSensitive) + "</i><html>");
	}

	private void setTooltipForSpecialSearchProperty(SearchPropertyDetails details, JLabel lbl, String listEntryValue) {
		String propertyName = "<b>Special Search Property:</b> " + details.getName();
		propertyName += "<br><br><b>Description:</b> " + details.getDescription();
		propertyName += "<br><b>Data Type:</b> " + details.getDataType();

		String inputValues = "";

		if (details.getOptions() != null && !details.getOptions().isEmpty()) {
			inputValues = "<br><b>Options:</b> " + StringUtils.join(details.getOptions(), ", ", "[", "]");
		}

		lbl.setToolTipText("<html>" + propertyName + inputValues);
		lbl.setText("<html><i>" + highlight(listEntryValue, querySupplier.get(), caseSensitive) + "</i><html>");
	}

	private void setTooltipForEventSearchProperty(SearchPropertyDetails details, JLabel lbl, String listEntryValue) {
		String propertyName = "<b>Event:</b> " + details.getName();
		propertyName += "<br><br><b>Group:</b> " + details.getGroup();
		propertyName += "<br><b>Data Type:</b> " + details.getDataType();

		String inputValues = "";

		if (details.getOptions() != null && !details.getOptions().isEmpty()) {
			inputValues = "<br><b>Event-Properties:</b> " + StringUtils.join(details.getOptions(), ", ", "[", "]");
		}

		lbl.setToolTipText("<html>" + propertyName + inputValues);
		lbl.setText("<html><i>" + highlight(listEntryValue, querySupplier.get(), caseSensitive) + "</i><html>");
	}

	private void setTooltipForHistoryAndOperator(JLabel lbl, String listEntryValue) {
		// When values of Type ID, Parent-TypeID or Index are being proposed, each entry is a
		// number. It is annotated with a name, so an entry "12" that the map knows is shown as
		// bold 12 followed by the name in brackets; unknown numbers keep their plain text.
		if (searchAutoCompletion.getPropsalPropertyDetails() != null && Arrays.asList("Type ID", "Parent-TypeID", "Index")
				.contains(searchAutoCompletion.getPropsalPropertyDetails().getName())) {
			SearchPropertyDetails details = searchAutoCompletion.getPropsalPropertyDetails();

			if (details.getName().equals("Type ID") || details.getName().equals("Parent-TypeID")) {
				ArrayHashMap<Integer, String> typeMap = Types.getTypeIDMap();
				// Integer.decode also accepts hex ("0x") and octal (leading 0) forms.
				String objectTypeName = typeMap.get(Integer.decode(listEntryValue));

				if (objectTypeName != null) {
					String objectName = "<html><b>" + listEntryValue + "</b>"
							+ "<i>" + " [" + objectTypeName + "]" + "</i>";
					lbl.setText(objectName);
				}
			} else if (details.getName().equals("Index")) {

				DmProjekt dmProjekt = searchAutoCompletion.getDmProjekt();

				if (dmProjekt != null && dmProjekt.getVariableHandler() != null) {
					ArrayHashMap<Integer, String> indexToGroupNameMap = dmProjekt.getVariableHandler()
							.getAllIndexToGroupMap();
					String groupName = indexToGroupNameMap.get(Integer.decode(listEntryValue));

					if (groupName != null) {
						String objectName = "<html><b>" + listEntryValue + "</b>" + "<i>" + " [" + groupName + "]"
								+ "</i>";
						lbl.setText(objectName);
					}
				}
			}
		}
		// Property value
		else if (searchAutoCompletion.getPropsalPropertyDetails() != null) {
			// Any other value proposal for the current property is highlighted like a name.
			lbl.setToolTipText("Property option value");
			lbl.setText("<html>" + highlight(listEntryValue, querySupplier.get(), caseSensitive) + "<html>");
		} else if (SearchAutoCompletion.LOGIC_OPERATOR_LIST.contains(listEntryValue)) {
			// Operators keep the plain text set by super; only the tooltip changes.
			lbl.setToolTipText("Logical Operator");
		} else if (SearchAutoCompletion.NUMERIC_OPERATOR_LIST.contains(listEntryValue)) {
			lbl.setToolTipText("Operator");
		} else {
			lbl.setToolTipText("History Entry");
			lbl.setText("<html><b>" + highlight(listEntryValue, querySupplier.get(), caseSensitive) + "</b><html>");
		}
	}

	/**
	 * Only the first match is coloured. For the query "#[A]=1 && wid" and the entry "#[Width]"
	 * without case sensitivity, q is "wid" and the index is 2, giving "#[", a coloured "Wid" and
	 * "th]". An empty query matches at 0 with an empty coloured span.
	 */
	private String highlight(String text, String searchCommand, boolean caseSensitive) {
		String t = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
		String q = caseSensitive ? searchCommand : searchCommand.toLowerCase(Locale.ROOT);

		if (searchCommand.contains("&& ") || searchCommand.contains("|| ")) {
			String tailValue = searchCommand;

			int indexAnd = searchCommand.lastIndexOf("&& ");
			int indexOR = searchCommand.lastIndexOf("|| ");

			if (indexAnd > indexOR) {
				tailValue = searchCommand.substring(indexAnd + 3);
			} else {
				tailValue = searchCommand.substring(indexOR + 3);
			}
			q = caseSensitive ? tailValue : tailValue.toLowerCase(Locale.ROOT);
		}

		if (t.contains(q)) {
			int index = t.indexOf(q);

			// The match is found in the folded text but cut from the original text, so the
			// displayed casing is preserved.
			String prefix = text.substring(0, index);
			String head = text.substring(index, index + q.length());
			String tail = text.substring(index + q.length());

			String colorString = DorvavikUIManager.getDefault().getColorHexString("treeNodeModifiedColor");

			return escape(prefix) + "<font color='#" + colorString + "'>" + escape(head) + "</font>" + escape(tail)
					+ "</html>";
		}
		return escape(text);
	}

	private String escape(String s) {
		// "&" is replaced first so that the entities produced for "<" and ">" are not escaped a
		// second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
