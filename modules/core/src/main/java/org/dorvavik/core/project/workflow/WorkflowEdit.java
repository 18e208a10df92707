/*
 * Records one workflow event: a component, an action, a name, optional info and a list of
 * formatted property lines, stamped with its creation time. Every constructor ends in the
 * four-argument one, which calls init to fill defaults and start an empty property list. Callers
 * append property lines with addPropertyValue. Then export writes a timestamp line, a summary line
 * and each property line at the requested indent, and marks the edit as exported.
 */
package org.dorvavik.core.project.workflow;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class WorkflowEdit implements IExportEdit {
    
    public enum WorkflowAction {
        
        // Generic
        Opened,
        Closed,
        Loaded,
        Saved,
        Conversion,
        
        Item_Changed,
        Action_Performed,
        Button_Pressed,
        Updated,
        Exception,
        
        // Drag and Drop
        Copied,
        Cut,
        Moved,
        Pasted,
        Dragged,
        
        // Unknown
        Unknown
        
        
    }
    
    public enum DorvavikComponent {
        
        // TOP COMPONENTS
        TC_Project,
        TC_Page,
        TC_Variable_View,
        TC_Search,
        TC_Symbol_Library,
        TC_Image_Library,
        TC_Jira_Issue_View,
        TC_Jira_Issue_Details,
        TC_Satellite_View,
        TC_Undo_Redo,
        TC_Start_Page,
        
        Project,
        Dialog,
        Action,
        JS,
        FlexView,
        UndoRedo,
        Search,
        ToolPanel,
        GIT,
        
        Unknown
    }
    
    private DorvavikComponent component;
    private WorkflowAction action;
    private String name;
    private String info;
    private ArrayList<String> propertyList;
    private long timeStamp;
    private boolean exported;
    
    
    /**
     * Goes through the three-argument constructor, so the action is Unknown and the empty name
     * becomes "UNKNOWN COMPONENT" in init.
     */
    public WorkflowEdit( DorvavikComponent component, String info ) {
    this(component, "", info);
    }
    
    public WorkflowEdit( DorvavikComponent component, WorkflowAction workflowAction, String name ) {
        // Info is null here, so export omits the info suffix.
        this( component, workflowAction, name, null );
    }

    public WorkflowEdit( DorvavikComponent component, String name, String info ) {
        this( component, WorkflowAction.Unknown, name, info );
    }

    public WorkflowEdit( DorvavikComponent component, WorkflowAction action, String name, String info ) {
        this.component = component;
        this.action = action;
        this.name = name;
        this.info = info;
        
        // init must run after the fields are assigned, because it replaces a null component and a
        // null or empty name.
        init();
    }
    
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 83 * hash + Objects.hashCode( component );
        hash = 83 * hash + Objects.hashCode( action );
        hash = 83 * hash + Objects.hashCode( name );
        hash = 83 * hash + Objects.hashCode( info );
        hash = 83 * hash + Objects.hashCode( propertyList );
        // Folds the 64-bit timestamp into an int by XOR-ing its high and low halves.
        hash = 83 * hash + (int) (timeStamp ^ (timeStamp >>> 32));
        // Because export sets exported to true, an edit's hash changes once it has been exported.
        hash = 83 * hash + (exported ? 1 : 0);
        return hash;
    }

    @Override
    public boolean equals( Object obj ) {
        if( this == obj ) {
            return true;
        }
        if( obj == null ) {
            return false;
        }
        if( getClass() != obj.getClass() ) {
            return false;
        }
        final WorkflowEdit other = (WorkflowEdit) obj;
        // The timestamp is not compared, so two edits that differ only in creation time are equal.
        if( this.exported != other.exported ) {
            return false;
        }
        if( !Objects.equals( this.name, other.name ) ) {
            return false;
        }
        if( !Objects.equals( this.info, other.info ) ) {
            return false;
        }
        if( this.component != other.component ) {
            return false;
        }
        if( this.action != other.action ) {
            return false;
        }
        return Objects.equals( this.propertyList, other.propertyList );
    }
    
    @Override
    public long getTimeStamp() {
        return timeStamp;
    }
    
    @Override
    public boolean isExported() {
        return exported;
    }
    
    @Override
    public void export( PrintWriter pr ) {
        // Level 1 indents each line by three spaces.
        export( 1, pr );
    }
    
    
    @Override
    public void export( int level, PrintWriter pr ) {
        // Each level adds three spaces; a level of zero or less gives no indentation.
        String tabWith = "";
        for( int i = 0; i < level; i++ ) {
            tabWith += "   ";
        }


        pr.println(tabWith + "Workflow => TS: " + getTimeStampString() );

        String compName = "";
        if( !name.isEmpty() ) {
            compName = "\"" + name + "\" ";
        }
        
        String tempInfo = "";
        // Info can be null, for example from the constructor that takes an action and a name.
        if( info != null && !info.isEmpty() ) {
            tempInfo = " | " + info;
        }
        
        // For example, TC_Page, name Foo, action Saved and info ok print as: [TC_Page] "Foo" |
        // Saved | ok.
        pr.println( tabWith + "[" + component.name() + "] " + compName + "| " + action.name() + tempInfo );

        for( String currentPropertyValue : propertyList ) {
            pr.println( tabWith + currentPropertyValue );
        }
        
        // The flag is set only after every line has been written to the writer.
        exported = true;
    }
    
    public void addPropertyValue( String propertyName, String value ) {
        
        // Pads the name with tabs so the colons roughly line up: tabs = 4 - length/8, plus one if
        // length%8 <= 4. For "id" (length 2) that is 4 + 1 = 5 tabs, for "backgroundColor" (length
        // 15) 4 - 1 = 3 tabs, and for a 40-character name -1 + 1 = 0 tabs.
        int nameCharCount = propertyName.length();
        int tabLen = 8;
        int tabs = 4;
        tabs -= nameCharCount / tabLen;
        int r = nameCharCount % tabLen;
        if( r <= (tabLen / 2 ) ) {
            tabs ++;
        }
        
        String tabString = "";
        // The loop counts tabs down while it is positive, so a zero or negative count adds no
        // tabs.
        for( int i = tabs; tabs > 0; tabs-- ) {            
            tabString += "\t";
        }
        
        // A value stored as "id", then five tabs, then ": 5" is later printed as-is by export.
        String stringValue = propertyName + tabString + ": " + value;
        propertyList.add( stringValue );
    }
    
    protected String getTimeStampString() {
        // Creates a new formatter on each call and formats in the JVM default time zone as
        // year.month.day-hour:minute:second:millisecond.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy.MM.dd-HH:mm:ss:SSS" );
        Date curDate = new Date( getTimeStamp() );
        return sdf.format( curDate );
    }

    //region private Section
    private void init() {
        if( component == null ) {
            component = DorvavikComponent.Unknown;
        }
        
        
        // Milliseconds since the epoch at construction time.
        timeStamp = Calendar.getInstance().getTimeInMillis();
        
        // The list has to be non-null because export iterates it without a check.
        propertyList = new ArrayList<>();
        if( name == null || name.isEmpty() ) {
            name = "UNKNOWN COMPONENT";
        }
        
        exported = false;
    }
    
    private void setTimeStamp (long timeStamp) {
        this.timeStamp = timeStamp;
    }
    //endregion
    
    
}
