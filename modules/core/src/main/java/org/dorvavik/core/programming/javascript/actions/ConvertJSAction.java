/*
 * Menu action that, once the user confirms, runs the JavaScript converter over every script in the
 * active project's directory and then points the user to a text file opened in the background. The
 * action is enabled only while a project is active. It listens to each newly active project's
 * modified state and rechecks its enabled state when that project reports a change.
 */
package org.dorvavik.core.programming.javascript.actions;

import javax.swing.JOptionPane;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.programming.javascript.converter.JavaScriptConverter;
import org.dorvavik.core.project.ProjectBaseAction;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.UIUtils;

public final class ConvertJSAction extends ProjectBaseAction implements DmProjekt.ModifiedListener {

    private static final String ACTION_NAME = "Check/Update JavaScript files";
    

    public ConvertJSAction() {
        super(false);      
    }

    @Override
    public String getName() {
        return ACTION_NAME;
    }
    
    @Override
    public void performAction() 
    {        
        DmProjekt activeProject = getActiveProject();
        
        if( activeProject != null )
        {   
            int result = JOptionPane.showConfirmDialog( UIUtils.getRCPMainWindow(), 
                    "All script files in the projects will be checked and updated if needed, to match our current JavaScript convention.\n\n" +
                    "Do you want to update all script files?\n\n" +
                    "Hint: Changes can be reverted by using the undo/redo functionality.", ACTION_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
            // Any other answer, including closing the dialog, leaves all files untouched.
            if( result == JOptionPane.YES_OPTION )
            {
                // The converter gets the project directory's path and name; ConvertAction.All
                // selects every script, as the dialog text announces.
                JavaScriptConverter.getDefault().convert( JavaScriptConverter.ConvertAction.All, activeProject.getProjectDirectory().getPath(), activeProject.getProjectDirectory().getName(), true );
                JOptionPane.showMessageDialog( UIUtils.getRCPMainWindow(), "All JavaScripts was checked and possibly updated.\nPlease have a look to the opened text file in background.", ACTION_NAME, JOptionPane.INFORMATION_MESSAGE );
            }         
        }        
    }
    
    @Override
    public void modifiedStateChanged( DmProjekt dmProjekt ) 
    {
        // Identity comparison, so modified events from any other project this action listens to do
        // not change the enabled state.
        if( dmProjekt == getActiveProject() )
        {
            checkEnable();
        }
    }  

    @Override 
    protected String iconResource() 
    {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageResourcePath( IBrandingModuleHandler.ToolIcon.Tree_JavaScript );
    }
    
    @Override
    protected void checkEnable()
    {
        // Enabled exactly when a project is active.
        setEnabled( getActiveProject() != null );
    }
    
    @Override
    protected void activeProjectChanged( DmProjekt newProject ) 
    {
        super.activeProjectChanged( newProject );
        if( newProject != null )
        {
            // Registers this action so the project's modified events reach modifiedStateChanged.
            newProject.addModifiedListener( this );
        }
    }
}
