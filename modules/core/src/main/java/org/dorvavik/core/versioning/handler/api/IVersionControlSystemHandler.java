/*
 * Declares the repository operations a version control handler offers for a NetBeans project.
 * These cover reading revision entries, tags, staged files and commit messages; testing
 * repository, revision and branch state; and initialising, committing, tagging and checking out.
 * Every operation except the preferences accessors receives the Project whose repository it works
 * on.
 */
package org.dorvavik.core.versioning.handler.api;

import java.util.List;

import org.netbeans.api.project.Project;
import org.dorvavik.core.versioning.dataTypes.Preferences;
import org.dorvavik.core.versioning.dataTypes.RevisionEntry;
import org.dorvavik.utilities.datatypes.Pair;

/**
 * VersionControlSystemFactory finds implementations through ServiceLoader, so one must be
 * registered as a service provider to be used. Every operation takes the project whose repository
 * it acts on.
 */
public interface IVersionControlSystemHandler {
    /**
     * Returns entries of the kind chosen by revisionType; a String pattern is passed along with
     * it.
     */
    public List<RevisionEntry> getRevisionEntries(Project project, RevisionType
            revisionType, String pattern);
    public String getRevisionDescription(Project project, String revisionID);
    public List<String> getTags(Project project);
    public List<String> getAllStagedFiles(Project project);
    public List<String> getModifiedStagedFiles(Project project);
    public List<String> getAddedStagedFiles(Project project);
    public List<String> getRemovedStagedFiles(Project project);
    public List<Pair<String, String>> getRevisionFiles(Project project, String 
            revisionID);
    public String getCurrentRevisionID(Project project);
    public boolean hasUncommitedChanges(Project project);
    public boolean isProjectRepositoryInitialized(Project project);
    public boolean isHeadRevision(Project project, String revisionID);
    public boolean isLatestRevision(Project project);
    /**
     * Takes the same ignore path array as createIgnoreFile.
     */
    public void initProjectRepository(Project project, String[] gitIgnorePaths);
    public boolean checkoutProjectRevision(Project project);
    public void commitProjectRevision(Project project);
    /**
     * Overload of the one-argument commit that also takes an amend flag and a commit message.
     */
    public void commitProjectRevision(Project project, boolean amend, String 
            commitMessage);
    public void createIgnoreFile(Project project, String[] gitIgnorePaths);
    public boolean addTag(Project project, String name, String message);
    public boolean deleteTag(Project project, String name);
    public boolean checkRevisionConflict(Project project);
    public boolean deleteIndexLock(Project project);
    public List<String> getLastCommitMessages(Project project);
    public boolean isMasterBranchActive(Project project);
    public boolean isUnsupportedBranchExist(Project project);
    /**
     * Takes no project, unlike the repository operations, so the Preferences read and written here
     * are not tied to one repository.
     */
    public Preferences getPreferences();
    public void setPreferences(Preferences preferences);
    
    /**
     * Passed to getRevisionEntries to choose between tag and branch entries.
     */
    public enum RevisionType {
        TAG, BRANCH
    }
}
