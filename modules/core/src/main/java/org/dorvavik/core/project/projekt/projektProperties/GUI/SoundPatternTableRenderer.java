/*
 * Paints a sound pattern cell as its hex value in a label with a button on the right, using one
 * shared panel for every cell. Each call rebuilds the label text from the cell's pattern and
 * copies the table's normal or selection background. setState enables or disables all three
 * components together.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * The custom table cell renderer for the Sound pattern field in the table.
 * 
 *
 */
public class SoundPatternTableRenderer
        extends JPanel
        implements TableCellRenderer {

	/**
	 * Returned for every cell, so whatever one call sets holds only until the next call.
	 */
	final private JPanel dataByteReadPanel = new JPanel();
	final private JLabel dataByteReadLabel;
	final private JButton dataByteReadButton;

	public SoundPatternTableRenderer() {
		dataByteReadPanel.setLayout(new BorderLayout());
		dataByteReadLabel = new JLabel();
		dataByteReadLabel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));
		dataByteReadPanel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));
		// The button has no listener here; it is only drawn, matching the label-and-button layout
		// the editor uses.
		dataByteReadButton = new JButton();
		dataByteReadPanel.add(dataByteReadLabel, BorderLayout.WEST);
		dataByteReadPanel.add(dataByteReadButton, BorderLayout.EAST);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		String databyte = "Sound pattern";
		// The value is cast without a null check, so the table must pass this renderer
		// SoundPatternType values only.
		String hexPattern = calHexValueFromPattern(((SoundPatternType) value).getPattern());
		dataByteReadLabel.setText(hexPattern);
		// Both colors are reset on every call because the panel is shared between cells.
		if (isSelected) {
			dataByteReadLabel.setBackground(new Color(table.getSelectionBackground().getRGB()));
			dataByteReadPanel.setBackground(new Color(table.getSelectionBackground().getRGB()));
		} else {
			dataByteReadLabel.setBackground(new Color(table.getBackground().getRGB()));
			dataByteReadPanel.setBackground(new Color(table.getBackground().getRGB()));
		}
		return dataByteReadPanel;
	}

	/**
	 * Same conversion as in the editor: false,false,true becomes 001, value 1, printed 1, and an
	 * all-false pattern prints nothing.
	 */
	private String calHexValueFromPattern(boolean[] arrSoundPattern) {

		String hexValue = "";
		for (int pattIndex = 0; pattIndex < arrSoundPattern.length; pattIndex++) {
			if (arrSoundPattern[pattIndex]) {
				hexValue = hexValue + "1";
			} else {
				hexValue = hexValue + "0";
			}
		}
		int i = Integer.parseInt(hexValue, 2);
		String hexString = Integer.toHexString(i);
		if (hexString.equals("0")) {
			hexString = "";
		}

		return hexString;
	}

	/**
	 * Switches the panel, label and button together, so the cell as a whole shows as disabled or
	 * enabled.
	 */
	public void setState(boolean currentState) {
		dataByteReadPanel.setEnabled(currentState);
		dataByteReadLabel.setEnabled(currentState);
		dataByteReadButton.setEnabled(currentState);
	}
}
