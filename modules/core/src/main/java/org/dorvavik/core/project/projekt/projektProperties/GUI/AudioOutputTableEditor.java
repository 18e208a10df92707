/*
 * Edits an alarm type's audio output inside a table cell, showing a label with the output's name
 * beside a button. Clicking the button or pressing on the label opens an AudioOutputEditorDlg
 * seeded from the current value. Once setVisible returns, the dialog's result becomes the editor
 * value and each registered listener receives editingStopped, which makes JTable read
 * getCellEditorValue and store it in the model. audioOutputType is the state shared between the
 * table callbacks and the dialog path.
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
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.openide.windows.WindowManager;
import org.dorvavik.core.project.editor.AudioOutputEditor;
import org.dorvavik.core.project.editor.AudioOutputEditorDlg;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class AudioOutputTableEditor extends AbstractCellEditor implements TableCellEditor {

    private AudioOutputEditorDlg audioOutputEditorDlg;
    private AudioOutputType audioOutputType;
    private final DmProjekt dmProjekt;
    /**
     * Listeners are kept here as well as in AbstractCellEditor's list, so the notifications sent by
     * openAudioOutputDialog and by the inherited stop and cancel methods reach them.
     */
    private final CopyOnWriteArrayList<CellEditorListener> listeners = new CopyOnWriteArrayList<CellEditorListener>();
    /**
     * One panel is reused for every edited cell, and getTableCellEditorComponent resets its text
     * and colours on each call.
     */
    private final JPanel dataByteReadPanel = new JPanel();
    private final JButton dataByteReadButton;
    private final JLabel dataByteReadLabel;
    
    public AudioOutputTableEditor(DmProjekt dmProjekt) {

        dataByteReadPanel.setLayout(new BorderLayout());
        
        dataByteReadButton = new JButton();
        // The button and the label both open the dialog, so a click on either visible part starts
        // an edit.
        dataByteReadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openAudioOutputDialog(e);
            }
        });

        dataByteReadLabel = new JLabel();
        dataByteReadLabel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));
        dataByteReadLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                openAudioOutputDialog(e);
            }
        });

        dataByteReadPanel.setBackground(new Color(DorvavikUIManager.getDefault().getColor("Table.background").getRGB()));        
        dataByteReadPanel.add(dataByteReadLabel, BorderLayout.WEST);
        dataByteReadPanel.add(dataByteReadButton, BorderLayout.EAST);
        
        this.dmProjekt = dmProjekt;
    }
   
    @Override
    public Object getCellEditorValue() {
        return audioOutputType;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
 
        // A null value clears the type and label, so nothing of the previously edited cell is kept.
        audioOutputType = (AudioOutputType)value;
        String filePath = audioOutputType != null ? audioOutputType.getName() : "";
        dataByteReadLabel.setText(filePath);
        
        // The colours follow the table's selection state so the editor matches the row it
        // replaces.
        if(isSelected){
            dataByteReadLabel.setBackground(new Color(table.getSelectionBackground().getRGB()));
            dataByteReadPanel.setBackground(new Color(table.getSelectionBackground().getRGB()));
        }else{
            dataByteReadLabel.setBackground(new Color(table.getBackground().getRGB()));
            dataByteReadPanel.setBackground(new Color(table.getBackground().getRGB()));
        }
        
        return dataByteReadPanel;
    }
    
    @Override
    public void addCellEditorListener(CellEditorListener cellEditorListener) {
        listeners.add(cellEditorListener);
        super.addCellEditorListener(cellEditorListener);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener cellEditorListener) {
        listeners.remove(cellEditorListener);
        super.removeCellEditorListener(cellEditorListener);
    }

    private void openAudioOutputDialog(EventObject e) {
        audioOutputEditorDlg = new AudioOutputEditorDlg( 
            WindowManager.getDefault().getMainWindow(), 
            true, 
            new AudioOutputEditor() );
        
        audioOutputEditorDlg.setValue(new AudioOutputType(audioOutputType));
        audioOutputEditorDlg.setVisible(true);
        // The result is read as soon as setVisible returns, and whatever the dialog reports at
        // that point replaces the current value.
        audioOutputType = audioOutputEditorDlg.getAudioOutputType();
        
        // Iterating the copy-on-write list lets a listener remove itself during editingStopped, as
        // JTable does when it ends editing, without a ConcurrentModificationException.
        for (CellEditorListener listener : listeners) {
            listener.editingStopped(new ChangeEvent(e));
        }
        // The label is updated through getName on the dialog's result, so that result must not be
        // null here.
        dataByteReadLabel.setText(audioOutputType.getName());
    }   
}
