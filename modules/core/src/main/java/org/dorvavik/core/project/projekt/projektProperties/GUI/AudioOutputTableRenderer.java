/*
 * Paints an audio output cell as the output's name on the left and a button on the right, in the
 * same layout as AudioOutputTableEditor, so a cell looks the same before and during editing. One
 * panel is reused for every cell, and its text and colours are reset on each call. The button is
 * only painted, because renderer components receive no input events.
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

import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class AudioOutputTableRenderer extends JPanel implements TableCellRenderer {

    private final JPanel dataByteReadPanel = new JPanel();
    private final JLabel dataByteReadLabel;
    private final JButton dataByteReadButton;

    public AudioOutputTableRenderer() {
        dataByteReadPanel.setLayout(new BorderLayout());
        
        dataByteReadLabel = new JLabel();
        dataByteReadLabel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));
        dataByteReadPanel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));
        
        dataByteReadButton = new JButton();
        
        dataByteReadPanel.add(dataByteReadLabel, BorderLayout.WEST);
        dataByteReadPanel.add(dataByteReadButton, BorderLayout.EAST);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        AudioOutputType audioOutputType = null;
        // Any value that is not an AudioOutputType, including null, renders as an empty name.
        if (value instanceof AudioOutputType) {
            audioOutputType = (AudioOutputType) value;
        }

        String filePath = audioOutputType != null ? audioOutputType.getName() : "";
        dataByteReadLabel.setText(filePath);
        // The colours follow the selection state so the cell matches the rest of its row.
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
     * Enables or disables the panel, label and button together, so the whole cell is painted in a
     * single state.
     */
    public void setState(boolean currentState) {
        dataByteReadPanel.setEnabled(currentState);
        dataByteReadLabel.setEnabled(currentState);
        dataByteReadButton.setEnabled(currentState);

    }
}
