/*
 * Does the whole conversion in one call to run. It logs the start, calls the project's saveAs with
 * the folder's name and absolute path, and reports the outcome as an output message or an error
 * message. Nothing is returned; the result is only visible in those messages.
 */
package org.dorvavik.core.project.projekt;

import java.io.File;

import org.dorvavik.utilities.CommonUtils;

/**
 * Work of the "convert as" action: the given project is written, in the current project format,
 * into the given folder. The folder name becomes the name of the converted project, which is then
 * opened in place of the original.
 */
public class ProjektConvertAsThread implements Runnable {

    private final DmProjekt project;
    private final File path;

    public ProjektConvertAsThread(DmProjekt project, File path) {
        this.project = project;
        this.path = path;
    }

    @Override
    public void run() {
        // A missing project or folder returns without any message.
        if (project == null || path == null) {
            return;
        }
        // The last element of the path names the new project, so a folder named Converted gives
        // the project name "Converted".
        String newProjectName = path.getName();
        CommonUtils.displayOutputMessage("Convert project " + project.getName() + " as " + newProjectName + " into " + path.getAbsolutePath(), true);
        boolean converted = project.saveAs(newProjectName, path.getAbsolutePath(), false);
        // The success or error message is chosen only from the boolean that saveAs returns.
        if (converted) {
            CommonUtils.displayOutputMessage("Project converted as " + newProjectName, true);
        } else {
            CommonUtils.displayErrorMessage("Project " + project.getName() + " could not be converted as " + newProjectName);
        }
    }
}
