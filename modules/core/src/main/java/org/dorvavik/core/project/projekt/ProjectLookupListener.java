package org.dorvavik.core.project.projekt;

import java.util.Objects;

import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.dorvavik.utilities.thread.ThreadUtils;

/**
 * LookupListener which finds the active project if something in a gui-element changed.
 *
 */
class ProjectLookupListener implements LookupListener {

    // *************************************************************************************************************
    //
    // Private Fields
    //    
    // *************************************************************************************************************
    final ActiveProjectHandler handler;

	// *************************************************************************************************************
    //
    // Constructor
    //    
    // *************************************************************************************************************
    /**
     * Constructor with the object for which this is instantiated.
     *
     * @param handler The handler whose active project is tracked
     */
    ProjectLookupListener(final ActiveProjectHandler handler) {
	Objects.requireNonNull(handler);
	this.handler = handler;
    }

    // *************************************************************************************************************
    //
    // Public Methods
    //    
    // *************************************************************************************************************
    @Override
    public void resultChanged(LookupEvent le) {
	// The search reads TopComponents and the WindowManager, so it is run through
	// runInDispatchThread.
	ThreadUtils.runInDispatchThread(new Runnable() {
	    
	    @Override
	    public void run() {
		DmProjekt tmpProject = handler.findActiveProject();

		// Reference comparison, so listeners are notified only when the project object actually
		// changes.
		if (tmpProject != handler.project) {
		    // Global clean-up happens only when no project is found and no projects are open any
		    // more.
		    if (tmpProject == null && !handler.projectsOpen()) {
			ProjektFactory.globalCleanUp();
		    }

		    // The new value is stored even if the announcement below is held back.
		    handler.project = tmpProject;
		    /*
		     * Only announce a found project once its CommManager is available.
		     */
		    if (handler.project == null
			    || handler.project != null && handler.project.getCommManager() != null) {
			handler.fireActiveProjectChanged();
			handler.setFocusToProjectTree();
		    }
		}
	    }
	}, false);
    }
}
