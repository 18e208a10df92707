/*
 * Base for project-opening actions that watches a file chooser's directory changes. It opens a
 * project as soon as the chooser enters a folder holding project_settings.xml. Opening goes
 * through the interface set by setInterface and runs on a new thread. Nothing is opened while no
 * interface is set.
 */
package org.dorvavik.core.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

import org.dorvavik.utilities.system.SystemUtils;

public class OpenProjektPropertyListener extends ProjectBaseAction implements PropertyChangeListener
{

    OpenProjektInterface openProjektInterface = null;

    OpenProjektPropertyListener()
    {
        // With true, the action is enabled whether or not a project is active.
        super(true);

    }

    /**
     * Sets the interface.
     *
     * @param p_interface The interface
     */
    protected void setInterface(OpenProjektInterface p_interface)
    {
        openProjektInterface = p_interface;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (null != evt) {
            if (evt.getPropertyName().equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
                final File dir = (File) evt.getNewValue();

                // The new value is cast to File, and only an existing directory goes further.
                if (dir.isDirectory()) {

                    if (isProjectDirectory(dir) && openProjektInterface != null) {
                        // A separate thread keeps project loading off the chooser's event thread.
                        // Runtime failures are only logged.
                        Thread t = new Thread(new Runnable()
                        {

                            public void run()
                            {
                                try {
                                    openProjektInterface.openProject(dir);
                                } catch (RuntimeException ex) {
                                    SystemUtils.printStackTrace(ex, true);
                                }
                            }
                        });
                        t.start();
                    }
                }
            }
        }
    }

    /**
     * Checks if the directory is a projekt directory
     *
     * @param path The validated path
     * @return True if is a projekt directory, false otherwise
     */
    public boolean isProjectDirectory(File path)
    {
        // Only the existence of the settings file is tested, and path must not be null. For
        // example, /a/b is checked as /a/b/project_settings.xml.
        File settingsXML = new File(path.getAbsolutePath() + File.separatorChar + "project_settings.xml");

        return settingsXML.exists();

    }
}
