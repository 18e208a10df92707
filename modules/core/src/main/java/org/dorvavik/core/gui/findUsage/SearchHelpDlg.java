/*
 * Dialog showing search-syntax examples as HTML, one page per category chosen in a combo box.
 * initComponents builds the combo box and a read-only editor pane inside a titled panel. The
 * constructor then switches the pane to HTML and fills it for the initially selected category.
 * Each later selection calls setHelpText again, which picks a fixed text by the combo's selected
 * index.
 */
package org.dorvavik.core.gui.findUsage;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public class SearchHelpDlg extends JDialog
{
	private JScrollPane jScrollPane2;
	private JEditorPane pane_help_text;
	private JPanel panel_help;
	private JComboBox<String> cmb_help_category;

	public SearchHelpDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Search Tipps and Tricks");

		initComponents();

		// The content type has to be set before setHelpText runs; JEditorPane starts as plain text
		// and would show the markup literally.
		pane_help_text.setContentType("text/html");
		setHelpText();
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{

		panel_help = new JPanel();
		cmb_help_category = new JComboBox<>();
		jScrollPane2 = new JScrollPane();
		pane_help_text = new JEditorPane();

		// Closing disposes the dialog instead of hiding it, so a new instance is needed to show it
		// again.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// The border title is read from the package resource bundle under this key.
		panel_help.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(SearchHelpDlg.class, "SearchHelpDlg.panel_help.border.title"))); // NOI18N

		// The order of these names fixes the indices that setHelpText switches on, so adding or
		// reordering a category means adjusting its case to match.
		cmb_help_category.setModel(new DefaultComboBoxModel<>(new String[] { "Property Search", "Event Search", "Operator", "Connecting several Search Commands", "Special Search Commands" }));
		cmb_help_category.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cmb_help_categoryItemStateChanged(evt);
			}
		});

		pane_help_text.setEditable(false);
		jScrollPane2.setViewportView(pane_help_text);

		// The inner layout stacks the combo box above the scroll pane, both stretching to the
		// panel width. The scroll pane prefers 465 by 247 and takes any extra height.
		GroupLayout panel_helpLayout = new GroupLayout(panel_help);
		panel_help.setLayout(panel_helpLayout);
		panel_helpLayout.setHorizontalGroup(
				panel_helpLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, panel_helpLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(panel_helpLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
								.addComponent(cmb_help_category, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap())
								);
		panel_helpLayout.setVerticalGroup(
				panel_helpLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_helpLayout.createSequentialGroup()
						.addGap(19, 19, 19)
						.addComponent(cmb_help_category, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
						);

		// The titled panel fills the whole content pane in both directions.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(panel_help, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(panel_help, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);

		// pack sizes the dialog from the preferred sizes set up above, before the constructor
		// loads any text.
		pack();
	}// </editor-fold>

	private void cmb_help_categoryItemStateChanged(ItemEvent evt)
	{
		// Changing the selection fires a DESELECTED event for the old item and a SELECTED event
		// for the new one. Filtering on SELECTED renders the text only once per change.
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			setHelpText();
		}
	}

	private void setHelpText()
	{
		// An index of -1, meaning nothing is selected, or any index past the five categories falls
		// to the empty default and leaves the current text in place.
		switch (cmb_help_category.getSelectedIndex())
		{
		case 0: // PROPERTY
			pane_help_text.setText(
					"<html><b>Search for Properties with STRING values:</b><br>" + "#[Preview Value]=\"Engine\"<br><br>" + "<b>Search for Properties with INT/FLOAT values:</b><br>" + "#[Width]>=40<br>" + "#[Scale]!=1.0<br><br>" + "<b>Search for Properties with BOOLEAN values:</b><br>" + "#[Draw Border]=false"
					);
			break;
		case 1: // EVENT
			pane_help_text.setText(
					"<html><b>Search for special Event action:</b><br>" + "#[Jump To Page]=\"Home Page\"<br>" + "#[Set Value]!=\"No Action\"<br><br>" + "<b>Search for ALL Actions for a special Event type:</b><br>" + "#[OnRelease]!=\"No Action\"<br><br>" + "<b>Search for ALL Event types/actions:</b><br>" + "#[Event]!=\"No Action\""
					);
			break;
		case 2: // Operator
			// "&lt" stands for '<', which would otherwise start an HTML tag. '>' needs no
			// escaping.
			pane_help_text.setText(
					"<html><b>For Property/Event searches following operator can be used:</b><br><br>" + "<b>For String properties/events the operator [=, !=] can be used</b><br>" + "#[Preview Value]<b>=</b>\"Engine\"<br>" + "#[Preview Value]<b>!=</b>\"\"<br><br><br>" + "<b>For INT/FLOAT properties the operator [=, !=, &lt , >, &lt=, >=] can be used</b><br>" + "#[Width]<b>>=</b>40<br>" + "#[Scale]<b>&lt</b>1.0<br>" + "#[Offset]<b>!=</b>1.5"
					);
			break;
		case 3: // Connect commands
			pane_help_text.setText(
					"<html><b>It is also possible to connect several seach commands with '&&' or '||' and brackets '()':</b><br>" + "(#[Type ID]=8 || #[Type ID]=9) && #[Font]=DejaVu Sans<br><br>" + "This search command searches for all <b>String Fields</b> or <b>Numeric Fields</b> which use the Font <b>DejaVu Sans</b>."
					);
			break;
		case 4: // Special search commands
			pane_help_text.setText(
					"<html><b>Searches for all set Events in a project</b><br>#[Event]!=\"No Action\"<br><br>" + "<b>Searches for all objects with a count of References-Copies</b><br>#[References]>1<br><br>" + "<b>Searches for a assigned variable in CAN-Messages</b><br>#[Variable-Mapping]=Variable_XYZ<br><br>" + "<b>Searches for objects with a count of child objects</b><br>#[Child-Count]>2<br><br>" + "<b>Searches for all objects with a warning</b><br>#[Warning]=true"
					);
			break;
		default:
		}
	}
}
