/*
 * Edits a sound pattern cell of a table by showing its hex form in a label beside a button;
 * pressing either one opens a modal sound pattern dialog. When the dialog closes, the pattern it
 * returns becomes the editor's value, and the registered listeners are told directly whether
 * editing stopped or was canceled. The label is then refreshed from the new pattern. One panel and
 * label are reused for every cell the table edits.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.openide.windows.WindowManager;
import org.dorvavik.core.project.editor.SoundPatternEditor;
import org.dorvavik.core.project.editor.SoundPatternEditorDlg;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The custom table editor for editing the sound pattern fields in the table
 * along with their values.
 * 
 * 
 */
public class SoundPatternTableEditor
        extends AbstractCellEditor
        implements TableCellEditor {

	private final JPanel dataByteReadPanel;

	private JTextField dataByteReadTextField;
	private final JButton dataByteReadButton;
	private final JLabel dataByteReadLabel;

	private int[] arrDmReadDataByte;
	private SoundPatternEditorDlg soundDialog;

	private SoundPatternType soundpattern;

	private final DmProjekt dmProjekt;

	// Actively listening listeners
	private final CopyOnWriteArrayList<CellEditorListener> listeners = new CopyOnWriteArrayList<>();

	public SoundPatternTableEditor(DmProjekt dmProjekt) {

		dataByteReadPanel = new JPanel();
		dataByteReadPanel.setLayout(new BorderLayout());

		dataByteReadButton = new JButton();
		dataByteReadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openSoundPatternDialog(e);
			}
		});

		dataByteReadLabel = new JLabel();
		dataByteReadLabel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));

		dataByteReadLabel.addMouseListener(new MouseAdapter() { // use MouseAdapter inst of MouseListener
			public void mousePressed(MouseEvent mouseEvent) {
				openSoundPatternDialog(mouseEvent);
			}
		});

		dataByteReadPanel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));
		dataByteReadPanel.add(dataByteReadLabel, BorderLayout.WEST);
		dataByteReadPanel.add(dataByteReadButton, BorderLayout.EAST);

		this.dmProjekt = dmProjekt;
	}

	@Override
	public Object getCellEditorValue() {
		return soundpattern;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		String databyte = "Sound pattern";
		// A null value clears the pattern and label text, so nothing of the previously edited cell
		// is kept.
		soundpattern = (SoundPatternType) value;
		String hexPattern = soundpattern != null ? calHexValueFromPattern(soundpattern.getPattern()) : "";
		dataByteReadLabel.setText(hexPattern);
		// Colors are set again on every call because the panel is shared, so the selection color
		// of one cell does not carry over to the next.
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
	 * Reads the flags as binary digits, first flag most significant, and prints them in lowercase
	 * hex: true,false,true,true gives 1011, which is 11 and prints b. Leading false flags vanish,
	 * and an all-false pattern gives an empty string instead of 0.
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

	@Override
	public void addCellEditorListener(CellEditorListener cellEditorListener) {
		this.listeners.add(cellEditorListener);
		super.addCellEditorListener(cellEditorListener);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener cellEditorListener) {
		this.listeners.remove(cellEditorListener);
		super.removeCellEditorListener(cellEditorListener);
	}

	private void openSoundPatternDialog(EventObject e) {
		soundDialog = new SoundPatternEditorDlg(WindowManager.getDefault().getMainWindow(), true, new SoundPatternEditor());
		soundDialog.setValue(soundpattern);
		UIUtils.decorateDialog(null, soundDialog);
		// The dialog is modal, so setVisible returns only after it closes, and the value read next
		// is the user's result.
		soundDialog.setVisible(true); // blocks current thread
		// The pattern is read back from the dialog on both outcomes, and getCellEditorValue then
		// reports it.
		soundpattern = soundDialog.getValue();
		// Notify the listeners about the end of the editing
		if (soundDialog.isDialogCanceled()) {
			// The user canceled the dialog
			for (CellEditorListener l : listeners) {
				l.editingCanceled(new ChangeEvent(e));
			}
		} else {
			// The user accepted the dialog
			for (CellEditorListener l : listeners) {
				l.editingStopped(new ChangeEvent(e));
			}
		}
		String hexPattern = calHexValueFromPattern(soundpattern.getPattern());
		dataByteReadLabel.setText(hexPattern);
	}
}
