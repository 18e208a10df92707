/*
 * Supplies the project name and directory used for saving.
 */
package org.dorvavik.core.datastore.dataManager.interfaces;

public interface SaveInfo {

    String getProjectName();

    String getProjectDirectory();

}
