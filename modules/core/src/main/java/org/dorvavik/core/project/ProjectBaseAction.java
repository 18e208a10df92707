/*
 * Shared base for project menu actions that tracks the active project and keeps the enabled state
 * in step with it. Each instance registers a listener with the active project handler during
 * construction. Changes are applied on the event thread, where the stored project is replaced and
 * enablement is recomputed. Actions other than the two save actions skip these updates while
 * alwaysEnabled is true, so their stored project then stays null.
 */
package org.dorvavik.core.project;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.ActiveProjectListener;
import org.dorvavik.core.project.projekt.DmProjekt;

public abstract class ProjectBaseAction extends CallableSystemAction
{

    private DmProjekt activeProject = null;
    private boolean alwaysEnabled;
    protected ActionEvent ev;
    protected boolean isFinishedInitialized;

    public ProjectBaseAction(boolean alwaysEnabled)
    {

        // initialize and init run inside this constructor, before any subclass field is assigned,
        // so overrides reached from here cannot rely on those fields.
        initialize();
        this.alwaysEnabled = alwaysEnabled;
        this.isFinishedInitialized = false;
        this.ev = null;

        init();
    }

    public boolean isAlwaysEnabled()
    {

        return alwaysEnabled;

    }

    public DmProjekt getActiveProject()
    {

        return activeProject;
    }

    public HelpCtx getHelpCtx()
    {
        return HelpCtx.DEFAULT_HELP;
    }

    public String getName()
    {
        return (ProjectBaseAction.class).getName();
    }

    protected void setAlwaysEnabled(boolean p_enable)
    {
        alwaysEnabled = p_enable;
    }

    protected void checkEnable()
    {

        // The action is enabled when it is always enabled or a project is active. For example,
        // false with a project gives true, and false without a project gives false.
        boolean enabled = alwaysEnabled;
        if (!enabled && (activeProject != null)) {
            enabled = true;
        }

        setEnabled(enabled);

    }

    @Override
    public void setEnabled(final boolean value)
    {

        boolean enabled = value;
        // On the event thread the change applies immediately. Elsewhere it is queued and takes
        // effect later.
        if (EventQueue.isDispatchThread()) {

            super.setEnabled(enabled);

        } else {

            EventQueue.invokeLater(
                    new Runnable()
            {
                public void run()
                {
                    ProjectBaseAction.super.setEnabled(enabled);
                }
            });
        }
    }

    private void init()
    {

        ActiveProjectListener activeProjectListener;

        // The save actions get a listener that always stores the new project and rechecks
        // enablement. All other actions get one that ignores changes while alwaysEnabled is true.
        if (!(this instanceof SaveProjektAction) && !(this instanceof SaveAllAction)) {


            activeProjectListener = new ActiveProjectListener()
            {
                public void projectChanged(final DmProjekt newActiveProject)
                {
                    if (!ProjectBaseAction.this.alwaysEnabled) {

                        EventQueue.invokeLater(
                                new Runnable()
                        {
                            public void run()
                            {
                                activeProjectChanged(newActiveProject);

                            }
                        });
                    }
                }
            };
        } else {
            activeProjectListener = new ActiveProjectListener()
            {
                public void projectChanged(final DmProjekt newActiveProject)
                {
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            activeProjectChanged(newActiveProject);
                            checkEnable();
                        }
                    });
                }
            };
        }

        // Each constructed action adds its own listener to the shared handler.
        ActiveProjectHandler.getDefault().addActiveProjectListener(activeProjectListener);
    }

    public void performAction()
    {
    }

    @Override
    public void actionPerformed(final ActionEvent ev)
    {
        super.actionPerformed(ev);

        // The event is stored after the base class has handled it, so subclasses can read the
        // latest event.
        this.ev = ev;

    }

    /**
     * Returning false makes the base class run performAction on the calling thread rather than in
     * the background.
     */
    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    /**
     * Subclasses that override this must call it to keep activeProject and the enabled state
     * current.
     */
    protected void activeProjectChanged(final DmProjekt newProject)
    {

        activeProject = newProject;

        checkEnable();

    }
}
