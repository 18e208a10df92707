/*
 * Converts the active project to the folder given by setValue. A background thread starts a named
 * conversion thread and waits for it to end. A semaphore set through setSem is released afterwards
 * even when no project is active, so a caller can block until the work is over. Instances come
 * from one lazily created shared object.
 */
package org.dorvavik.core.project;

import java.io.File;
import java.util.concurrent.Semaphore;

import org.dorvavik.core.project.projekt.ProjektConvertAsThread;
import org.dorvavik.utilities.system.SystemUtils;

public class ProjectConvertAsAction extends ProjectBaseAction
{

    private static ProjectConvertAsAction INSTANCE;
    private String name;
    private File path;
    private Semaphore sem;

    /**
     * gets the current instance
     *
     * @return the current instance
     */
    public static ProjectConvertAsAction getInstance()
    {

        if (INSTANCE == null) {
            INSTANCE = new ProjectConvertAsAction();
        }

        return INSTANCE;
    }

    /**
     * Constructs the object
     */
    private ProjectConvertAsAction()
    {
        // With false, the action is enabled only while a project is active.
        super(false);

    }

    /**
     * Call this before performAction, because path is read when the conversion thread is built.
     */
    public void setValue(String name, File path)
    {
        this.name = name;
        this.path = path;
    }

    @Override
    public void performAction()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActiveProject() != null) {
                    //-- Get the current project directory
                    String projektFullPath = getActiveProject().getProjectDirectory().getPath();
                    String projektName = getActiveProject().getName();
                    projektFullPath = projektFullPath.replace(projektName, "");
                    ProjektConvertAsThread theSaveThread = new ProjektConvertAsThread(getActiveProject(), path);
                    Thread mySaveThread = new Thread(theSaveThread);
                    mySaveThread.setName("ConvertAs Action thread");
                    mySaveThread.start();
                    try {
                        // join makes the semaphore release below wait for the conversion to
                        // finish.
                        mySaveThread.join();
                    } catch (InterruptedException ex) {
                        SystemUtils.printStackTrace(ex, true);
                    }

                }

                // The semaphore is released once per run, either after the conversion or straight
                // away when no project is active.
                if (sem != null) {
                    sem.release();
                }
            }
        }).start();
    }

    public void setSem(Semaphore sem)
    {
        this.sem = sem;
    }
}
