package org.dorvavik.core.project.workflow;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.system.SystemUtils;

/**
 *
 * Workflow handler to save changes and created snippets of given project
 *
 */
public class WorkflowHandler {

    /**
     * Default workflow history file name
     */
    public static final String WORKFLOW_HISTORY_FILENAME = "WorkflowHistory.txt";

    /**
     * Upper bound on edits kept in memory per handler. The oldest edits are dropped first.
     */
    private static final int WORKFLOW_COUNT = 1000;
    //Instances
    private static HashMap<String, WorkflowHandler> INSTANCE_MAP;
    //Maximum filesize of the workflow history file in kb
    private static final int MAX_WORKFLOW_FILESIZE = 5000;

    //------------------------------------------------------------------
    private final int limit;
    private boolean active;
    //project path is the instance id (unique)
    private final String projectName;
    private final String projectPath;
    //Only the export edits are interesting
    private final CopyOnWriteArrayList<IExportEdit> edits;

    //Writer for the history
    private PrintWriter workflowWriter;
    //Workflow history file
    private File worklfowHistoryFile;

    /**
     * Exports the history of the active project and returns the history file
     */
    public static File GenerateReport() {
        return getDefault().exportHistory();
    }

    /**
     * Removes the given workflow manager from interal list
     *
     * @param dmProjekt
     */
    public static void removeWorkflowManager(DmProjekt dmProjekt) {
        // Null project or no map yet means nothing to remove. The removed handler's writer is
        // closed and its edits cleared.
        if (dmProjekt != null && INSTANCE_MAP != null) {
            WorkflowHandler workflowHandler = INSTANCE_MAP.remove(dmProjekt.getProjectPath());
            if (workflowHandler != null) {
                workflowHandler.freeMemory();
            }
        }
    }

    /**
     * Removes all workflow manager from interal list
     */
    public static void removeAllWorkflowManager() {
        // Only drops the map entries. Unlike removeWorkflowManager, it does not call freeMemory on
        // the handlers.
        if (INSTANCE_MAP != null) {
            INSTANCE_MAP.clear();
        }
    }

    /**
     * Return the instance of the given project handler
     *
     * @param dmProjekt
     * @return
     */
    public static WorkflowHandler getDefault(DmProjekt dmProjekt) {

        if (INSTANCE_MAP == null) {
            INSTANCE_MAP = new HashMap<>();
        }

        // A null project maps to the key "" and the name "Unknown Project". Such a handler starts
        // inactive, because the constructor ties active to a non-empty path.
        String projectPath = dmProjekt != null ? dmProjekt.getProjectPath() : "";
        String projectName = "Unknown Project";
        if (dmProjekt != null) {
            projectName = dmProjekt.getProjectName();
        }

        // The map is created above before this lookup. The two-argument overload reads
        // INSTANCE_MAP without creating it.
        WorkflowHandler manager = getDefault(projectName, projectPath);

        return manager;
    }

    public static WorkflowHandler getDefault(String projectName, String projectPath) {
        WorkflowHandler manager = null;

        // Handlers are keyed by path only. A later call with the same path and a different name
        // returns the existing handler with its first name.
        if (INSTANCE_MAP.containsKey(projectPath)) {
            manager = INSTANCE_MAP.get(projectPath);
        } else {
            manager = new WorkflowHandler(projectName, projectPath);
            INSTANCE_MAP.put(projectPath, manager);
        }

        return manager;
    }

    public static WorkflowHandler getDefault() {
        //Return the instance for the active project
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        return getDefault(dmProjekt);
    }

    private WorkflowHandler(String projectName, String projectPath) {
        this.projectName = projectName;
        this.projectPath = projectPath;
        this.limit = WORKFLOW_COUNT;
        this.edits = new CopyOnWriteArrayList<>();
        //Active only if a project path is given
        this.active = !projectPath.isEmpty();
        // The history file always sits directly in the project path.
        this.worklfowHistoryFile = new File(projectPath + File.separator + WORKFLOW_HISTORY_FILENAME);
    }

    /**
     *
     * @return {@code true} if handler is active else {@code false} and no edits
     * will saved
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Activates the handler
     *
     * @param active state
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     *
     * @return workflow worklfowHistoryFile
     */
    public File getWorklfowHistoryFile() {
        return worklfowHistoryFile;
    }

    /**
     * Creates a new workflow edit with given input parameters
     *
     * @param action action type
     * @param component component with action
     * @return
     */
    public boolean createWorkflowEdit(WorkflowEdit.WorkflowAction action, WorkflowEdit.DorvavikComponent component) {
        return createWorkflowEdit(action, component, "", null);
    }

    public boolean createWorkflowEdit(WorkflowEdit.WorkflowAction action, WorkflowEdit.DorvavikComponent component, String name) {
        return createWorkflowEdit(action, component, name, null);
    }

    public boolean createWorkflowEdit(WorkflowEdit.WorkflowAction action, WorkflowEdit.DorvavikComponent component, String name, String additionalInfo) {

        boolean created = false;
        if (active) {
            String actionInfo = "";
            if (additionalInfo != null && !additionalInfo.isEmpty()) {
                // Example: additionalInfo "x" gives " => 'x'". Null or empty gives "".
                actionInfo += " => '" + additionalInfo + "'";
            }
            created = this.addEdit(new WorkflowEdit(component, action, name, actionInfo));
        }
        return created;
    }

    /**
     * Adds an edit to handler instance, only if the edit is changed
     *
     * @param edit
     * @return
     */
    public synchronized boolean addEdit(IExportEdit edit) {
        boolean added = false;

        if (active) {
            // Trims to limit-1 before the duplicate check. With 1000 edits, a duplicate of the
            // last edit still removes the oldest one and then is not added.
            while (edits.size() >= limit) {
                edits.remove(0);
            }

            boolean addEdit = true;

            IExportEdit lastEdit = getLastEdit();

            // Only the directly preceding edit is compared, so equal edits that are not adjacent
            // are both kept.
            if (lastEdit != null && Objects.equals(lastEdit, edit)) {
                addEdit = false;
            }

            if (addEdit) {
                added = edits.add(edit);
            }
        }

        return added;
    }

    /**
     *
     * Clear memory (history)
     */
    public synchronized void freeMemory() {
        // After this, the history file is null, so the handler should no longer export.
        edits.clear();
        if (workflowWriter != null) {
            workflowWriter.close();
            workflowWriter = null;
        }
        worklfowHistoryFile = null;
    }

    /**
     * Returns the history mapped by time stamp
     *
     * @return history mapped by time stamp
     */
    public HashMap<Long, IExportEdit> getHistoryByTimeStamp() {
        // Edits sharing a time stamp collide, and the later one in the list replaces the earlier
        // one.
        HashMap<Long, IExportEdit> history = new HashMap<>();
        for (IExportEdit currentEdit : this.edits) {
            history.put(currentEdit.getTimeStamp(), currentEdit);
        }
        return history;
    }

    /**
     * Exports the current history list to given {@code PrintWriter}
     *
     * @param pr PrintWriter to export the history
     * @param printCompleteHistory export complete history
     */
    public synchronized void exportHistory(PrintWriter pr, boolean printCompleteHistory) {
        if (pr != null) {

            // Numbering restarts at 1 on every export.
            int index = 1;

            //Clone for concurrency
            ArrayList<IExportEdit> tempEdits = new ArrayList<>(edits);

            for (IExportEdit currentEdit : tempEdits) {
                // Without printCompleteHistory, edits already marked as exported are skipped.
                if (printCompleteHistory || !currentEdit.isExported()) {
                    pr.println(index + ": ========================================");
                    currentEdit.export(pr);
                }
                // Counts skipped edits too, so each printed number is the edit's position in the
                // list.
                index++;
            }
        }
    }

    /**
     * Exports the history to history file.
     *
     * @return the snippet histroy file
     */
    public synchronized File exportHistory() {

        try {
            boolean appendInHistoryFile = false;
            //Check if filesize exceeded to determine if new file should be created
            //Or history should be appended in pre-existing snippet history file.
            boolean existsFile = existsWorklfowFile();

            //If file exists, decide depending on filesize
            if (existsFile) {
                // Appends to an existing file below the size limit. Otherwise the writer below
                // replaces the file's contents.
                appendInHistoryFile = !reachedMaxWorklfowFileSize();
            }

            // FileWriter
            FileWriter fileWriter = new FileWriter(worklfowHistoryFile, Charset.forName("UTF-8"), appendInHistoryFile);

            // always print complete history if max filesize reached or no history file exists
            boolean printCompleteHistory = !appendInHistoryFile;

            // Create Instance of PrintWriter
            workflowWriter = new PrintWriter(fileWriter);

            // Export History to PrintWriter
            exportHistory(workflowWriter, printCompleteHistory);

            // Flush and close PrintWriter.
            // This will also close the filewriter instance
            workflowWriter.flush();
            workflowWriter.close();
            workflowWriter = null;
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }

        // Returns the file even when writing failed, because the IOException is only logged.
        return worklfowHistoryFile;
    }

    /**
     * Returns the last edit
     *
     * @return last edit
     */
    private IExportEdit getLastEdit() {
        IExportEdit lastEdit = null;
        if (this.edits != null && !this.edits.isEmpty()) {
            // Called from synchronized addEdit, so the size read and the get see the same list.
            lastEdit = this.edits.get(this.edits.size() - 1);
        }
        return lastEdit;
    }

    /**
     * Determines if worklfow file exists
     */
    private synchronized boolean existsWorklfowFile() {
        boolean exists = false;

        if (worklfowHistoryFile != null) {
            exists = worklfowHistoryFile.exists();
        }

        return exists;
    }

    /**
     * Determines if worklfow file has reached max allowed snippet file size.
     * This restricts the workflow snippet history file size.
     */
    private synchronized boolean reachedMaxWorklfowFileSize() {
        boolean reachedMaxSize = false;

        if (existsWorklfowFile()) {

            // Integer division to whole KB, and the check needs more than 5000. Example: 5,120,000
            // bytes gives 5000, which does not count as reached. 5,121,024 bytes gives 5001, which
            // does.
            Long fileSizeKB = worklfowHistoryFile.length() / 1024;

            // check if filesize exceeds max allowed filesize
            reachedMaxSize = fileSizeKB > MAX_WORKFLOW_FILESIZE;
        }

        return reachedMaxSize;
    }
}
