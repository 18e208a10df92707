/*
 * Exposes the project's alarm types as a twelve-column Swing table, with one row for each entry in
 * dmAlarmTypes, and reads and writes each AlarmTypeProjectSetting through its getters and setters.
 * An edit first passes isCellEditable, which locks cells by row position, alarm type and use in
 * the alarm pool. It then reaches setValueAt, which checks geometry against the page and the other
 * alarms and silently drops any value that fails. Changing the type or the behaviour fires a row
 * update, because other cells depend on those two values. addRow, removeRow, upRow and downRow
 * change dmAlarmTypes first and then fire the matching table event, so the table reads the data
 * only after it has changed.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.AlarmTypeProjectSetting;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypes;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.utilities.ui.UIUtils;

public class AlarmTypeTableModel extends AbstractTableModel{
    
    private static final ResourceBundle BUNDLE = NbBundle.getBundle("org/dorvavik/core/project/projekt/Bundle");
    private static final ResourceBundle EDITOR_BUNDLE = NbBundle.getBundle("org/dorvavik/core/project/editor/Bundle");    
  
    /**
     * Column indices into columnName. Columns 1 to 4 and 9 are matched by bare numbers below, so
     * adding or reordering a header means updating both these constants and those literals.
     */
    private static final int INDEX_COLUMN = 0;
    private static final int XLOCATION_COLUMN = 6;
    private static final int YLOCATION_COLUMN = 7;
    private static final int WIDTH_COLUMN = 8;
    private static final int DISPLAY_TIME_COLUMN = 5;
    private static final int SOUND_PATTERN_COLUMN = 10;
    private static final int AUDIO_OUTPUT_COLUMN = 11;
    
    /**
     * The order of these headers defines every column index used below: 0 priority, 1 name, 2
     * type, 3 timeout, 4 behaviour, 5 minimal display time, 6 X, 7 Y, 8 width, 9 height, 10 sound
     * pattern, 11 audio output.
     */
    private final String[] columnName = {
        BUNDLE.getString("Priority"),
        BUNDLE.getString("Alarm"),
        BUNDLE.getString("Type"),
        BUNDLE.getString("Timeout"), 
        BUNDLE.getString("Behaviour"),
        BUNDLE.getString("Minimal Display Time"), 
        BUNDLE.getString("X"),  
        BUNDLE.getString("Y"), 
        BUNDLE.getString("Width"), 
        BUNDLE.getString("Height"),
        BUNDLE.getString("Sound pattern"),
        BUNDLE.getString("Audio output")
	};
	
    private final DmProjekt projekt;
    private final DmAlarmTypes dmAlarmTypes;
   
    public AlarmTypeTableModel(DmAlarmTypes dmAlarmTypes, DmProjekt projekt){
        this.dmAlarmTypes = dmAlarmTypes;
        this.projekt = projekt;
    }
    @Override
    public int getRowCount() {
        return dmAlarmTypes.getAllAlarmTypes().size();
    }
    
    @Override
    public int getColumnCount() {
        return columnName.length;
    }
    
    @Override
    public String getColumnName(int columnIndex){
        String colName = columnName[columnIndex];
        return colName;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
       
        // Numeric columns report Integer so the table edits and aligns them as numbers; columns 2,
        // 4, 10 and 11 fall through to the Object class of AbstractTableModel.
        if( columnIndex == INDEX_COLUMN || columnIndex == 3
                || columnIndex == 9
                || columnIndex == XLOCATION_COLUMN
                || columnIndex == YLOCATION_COLUMN
                || columnIndex == WIDTH_COLUMN
                || columnIndex == DISPLAY_TIME_COLUMN ) 
            return Integer.class;
            else if( columnIndex == 1 )
                return String.class;
            
            return super.getColumnClass(columnIndex);
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        AlarmTypeProjectSetting alarmType = dmAlarmTypes.getAlarmTypeByIndex(row); 
        
        // The priority cell shows the display position row+1, not the stored level, so the first
        // row shows 1. Any column not matched by the branches, in practice column 9, returns the
        // height.
        if(col==INDEX_COLUMN)
            return row+1;
        else if(col==1)
            return alarmType.getAlarmName();
        else if(col==2)
            return alarmType.getAlarmType();
        else if(col==3)
            return alarmType.getTimeout();
        else if(col==4)
            return alarmType.getAlarmBehaviour();
        else if(col==DISPLAY_TIME_COLUMN)
            return alarmType.getMinDisplayTime();
        else if(col==XLOCATION_COLUMN)
            return alarmType.getXlocation();
        else if(col==YLOCATION_COLUMN)
            return alarmType.getYlocation();
        else if(col==WIDTH_COLUMN)
            return alarmType.getWidth();
        else if(col == SOUND_PATTERN_COLUMN)
            return alarmType.getSoundPatternType();
        else if(col == AUDIO_OUTPUT_COLUMN)
            return alarmType.getAudioOutputType();
        else
            return alarmType.getHeight(); 
    }
    
    @Override   
    public void setValueAt(Object value, int row, int col) {
        AlarmTypeProjectSetting  alarmType = dmAlarmTypes.getAlarmTypeByIndex(row);
        if (col == INDEX_COLUMN) {
            alarmType.setLevel((Integer) value);
        }else if(col==1){        
            // A value equal to the current name is ignored before the uniqueness check, which
            // would otherwise reject the row for colliding with its own name. A rejected name
            // leaves the old name in place.
            if( !alarmType.getAlarmName().equals(value) ){
                boolean change = isAlarmNameUnique((String)value);
                if(change)
                    alarmType.setAlarmName((String)value);
            }
        }else if(col==2){
            // Choosing Page snaps the alarm to the page, at origin 0,0 with the page width and
            // height. Any other type gets the project's default frame bounds, so every type change
            // resets position and size.
            if(value.equals("Page")){
                alarmType.setXlocation(0);
                alarmType.setYlocation(0);
                alarmType.setWidth( dmAlarmTypes.getPageBounds().width );
                alarmType.setHeight( dmAlarmTypes.getPageBounds().height ); 
            }
            else{
                Rectangle frameBounds = DmAlarmTypes.getDefaultFrameBounds(projekt);
                
                alarmType.setXlocation(frameBounds.x);
                alarmType.setYlocation(frameBounds.y);
                alarmType.setWidth( frameBounds.width );
                alarmType.setHeight( frameBounds.height );     
            }
            alarmType.setAlarmType((String)value);
            // The row update repaints the X, Y, width and height cells that were just overwritten.
            fireTableRowsUpdated(row, row);
        }else if(col==3) {
                alarmType.setTimeout((Integer)value);
        }else if(col==4) {
            alarmType.setAlarmBehaviour((String)value);
            // The whole row is repainted because whether column 3 can be edited depends on the
            // behaviour being Informational.
            fireTableRowsUpdated(row, row);
        }else if(col==DISPLAY_TIME_COLUMN) {
            alarmType.setMinDisplayTime((Integer)value);
        }else if (col == XLOCATION_COLUMN) {
            // The candidate rectangle combines the new X with the stored Y, width and height. For
            // example, X 100 on an alarm at Y 20 sized 300x200 tests (100,20,300,200). If either
            // check fails, the value is dropped without a message.
            Point newLocation = new Point((Integer) value,
                    alarmType.getYlocation());
            Rectangle rect = new Rectangle((Integer) value,
                    alarmType.getYlocation(),
                    alarmType.getWidth(),
                    alarmType.getHeight());
            
            if (dmAlarmTypes.checkAlarmBoundsForX(rect)
                    && dmAlarmTypes.checkLocationInAllAlarms(alarmType.getLevel(),
                    newLocation)) 
                alarmType.setXlocation((Integer)value);
           
        }else if(col==YLOCATION_COLUMN){
            Point newLocation = new Point( alarmType.getXlocation(), (Integer)value);
            Rectangle rect = new Rectangle(alarmType.getXlocation(), 
                    (Integer)value, 
                    alarmType.getWidth(), 
                    alarmType.getHeight());
            
            if( dmAlarmTypes.checkAlarmBoundsForY(rect) && 
                    dmAlarmTypes.checkLocationInAllAlarms(alarmType.getLevel(), newLocation) )
                alarmType.setYlocation((Integer)value);
                                
        }else if(col==WIDTH_COLUMN){
            // Width and height pair the bounds test with checkDimensionInAllAlarms, keyed by the
            // alarm's level. Like the location branches, they discard a failing value silently.
            Dimension newDimension = new Dimension( (Integer)value, alarmType.getHeight() );
            Rectangle rect = new Rectangle(alarmType.getXlocation(), 
                    alarmType.getYlocation(),
                    (Integer)value, 
                    alarmType.getHeight());
            
            if( dmAlarmTypes.checkAlarmBoundsForWidth(rect) && 
                    dmAlarmTypes.checkDimensionInAllAlarms(alarmType.getLevel(), newDimension) )
                alarmType.setWidth((Integer)value);
                
        }else if(col == SOUND_PATTERN_COLUMN){
            alarmType.setSoundPattern((SoundPatternType)value);
        }else if (col == AUDIO_OUTPUT_COLUMN){
            alarmType.setAudioOutputType((AudioOutputType)value);
        }else{
            // Every column not matched above, in practice column 9, is treated as height.
            Dimension newDimension = new Dimension( alarmType.getWidth(), (Integer)value );
            Rectangle rect = new Rectangle(alarmType.getXlocation(), 
                    alarmType.getYlocation(),
                    alarmType.getWidth(), 
                    (Integer)value);
            
            if( (dmAlarmTypes.checkAlarmBoundsForHeight(rect) 
                    && dmAlarmTypes.checkDimensionInAllAlarms(alarmType.getLevel(), newDimension)) )
                alarmType.setHeight((Integer)value);
        }
    }
    
    @Override
    public boolean isCellEditable(int row,int col) {
        AlarmTypeProjectSetting alarmType = dmAlarmTypes.getAlarmTypeByIndex(row); 
        // The checks run in this order: the priority column, the first three rows, Page geometry,
        // then the rule for each column. Page rows lock columns 5 to 9 (display time and
        // geometry), because setValueAt fixes their bounds to the page.
        if(col == INDEX_COLUMN)
            return false;
        else if (row < 3) {
            // the first three alarm types only allow the audio output to be edited
            if (col == AUDIO_OUTPUT_COLUMN) {
                // When the project has no audio capability, the message dialog is shown each time
                // this check runs for the cell, not just once.
                boolean memberAudio = projekt.getDmOpusPanelTemplate().checkAudioOutputCapabilities();
                if (memberAudio) {
                    return true;
                }
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                        EDITOR_BUNDLE.getString("AudioOutputEditorDlg.noAudioMessage"),
                        EDITOR_BUNDLE.getString("AudioOutputEditorDlg.noAudioTitle"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            return false;
        
        } else if( alarmType.getAlarmType().equals("Page") && col>4 && col<10 )
            return false;
        else if(col == 2){
            // The type can be edited only while no alarm in the project's pool refers to this
            // type's id. The loop stops at the first match.
            boolean alarmTypeIsUsed = false;
            for( DmAlarm alarm: projekt.getAlarmPool().getAllDmAlarms() ){
                if( alarm.getAlarmTypeInfo().getId() == alarmType.getId() ){
                    alarmTypeIsUsed = true;
                    break;
                }
            }

            return !alarmTypeIsUsed;
        }else if(col==3)
            return alarmType.getAlarmBehaviour().equals("Informational");
        else if (col==SOUND_PATTERN_COLUMN){
            return true;
        } else if (col == AUDIO_OUTPUT_COLUMN) {
            boolean memberAudio = projekt.getDmOpusPanelTemplate().checkAudioOutputCapabilities();
            if (memberAudio) {
                return true;
            }
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    EDITOR_BUNDLE.getString("AudioOutputEditorDlg.noAudioMessage"),
                    EDITOR_BUNDLE.getString("AudioOutputEditorDlg.noAudioTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else
            return true;
    }   
    
    public void addRow() {
        // The new type uses the project's default frame bounds. The insert event is fired for the
        // last index, so the new row is treated as appended.
        dmAlarmTypes.addDefaultAlarmType( DmAlarmTypes.getDefaultFrameBounds(projekt) );
        int size = getRowCount();
        fireTableRowsInserted(size-1, size-1);
    }

    /**
     * Removes the alarm type at the given row
     * @param row 
     */
    public void removeRow(int row) {
        dmAlarmTypes.removeAlarmType(row);
        
        // The event is fired after removal so the table reads the reduced row count.
        fireTableRowsDeleted(row, row);
    }
    
    public void upRow(int row){
        
        dmAlarmTypes.upAlarmType(row);
        
        // A structure change makes the table reload all rows, which covers every row whose
        // position and displayed priority number (row+1) shift.
        this.fireTableStructureChanged();
    }
    
    void downRow(int selectedRow) {
        dmAlarmTypes.downAlarmType(selectedRow);
                
        this.fireTableStructureChanged();
    }
    public String getAlarmTypeName(int row){
         AlarmTypeProjectSetting alarmType = dmAlarmTypes.getAlarmTypeByIndex(row);
         return alarmType.getAlarmName();
    }
    /**
     * Returns false and shows a warning for an empty name or for a name already used by any alarm
     * type. The message strings also serve as bundle keys.
     */
    private boolean isAlarmNameUnique(String alarmTypeName){
        
        boolean nameCorrect = true;    
        String message = "Alarm name can not be empty";
        
        if(alarmTypeName.length() <= 0){
            JOptionPane.showMessageDialog( 
                    UIUtils.getRCPMainWindow(),
                    BUNDLE.getString(message), 
                    BUNDLE.getString("WARNING"), 
                    JOptionPane.INFORMATION_MESSAGE );
                
            nameCorrect = false;
            
            return nameCorrect;
        }
        message = "Alarm name is not unique";        
        //is name unique
        
        for( AlarmTypeProjectSetting alarmType : dmAlarmTypes.getAllAlarmTypes() ){
            // The edited row's own name is in this list too, but setValueAt only calls here when
            // the new value differs from that name.
            if(alarmTypeName.equals( alarmType.getAlarmName() ) ){
                nameCorrect = false;
            
                JOptionPane.showMessageDialog( 
                        UIUtils.getRCPMainWindow(),
                        BUNDLE.getString(message), 
                        BUNDLE.getString("WARNING"), 
                        JOptionPane.INFORMATION_MESSAGE );
                
                break;
            }   
        }
         
        return nameCorrect;
    }   
}
