/*
 * Every public method finds the repository through the project's directory, opens it with openGit
 * and closes it in try-with-resources, so no repository state is kept between calls. Failures are
 * printed through SystemUtils and turned into a neutral result, such as false, an empty string or
 * an empty list. The dialogs for opening a revision, committing and confirming a conflict go
 * through runInEventQueue, which blocks the caller until they are done. Commits always stage the
 * whole working tree. commit is also where master is moved after work on an older revision.
 */
package org.dorvavik.vcs.handler.impl;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.eclipse.jgit.api.CommitCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.util.FS;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileUtil;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.core.versioning.dataTypes.Preferences;
import org.dorvavik.core.versioning.dataTypes.RevisionEntry;
import org.dorvavik.core.versioning.handler.api.IVersionControlSystemHandler;
import org.dorvavik.utilities.datatypes.Pair;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.vcs.gui.dialog.CommitDialog;
import org.dorvavik.vcs.gui.dialog.RevisionDialog;

/**
 * Git implementation of the version control handler, on JGit. Each project directory is its own
 * repository with the one branch master. Opening an older revision detaches HEAD at that revision;
 * the next commit then moves master there, so newer revisions stay only where a tag holds them.
 * Registered as service in META-INF/services.
 */
public class GitVersionControlSystemHandlerImpl implements IVersionControlSystemHandler {

    /**
     * Package visible; it is also the initial branch of every repository that
     * initProjectRepository creates.
     */
    static final String MASTER_BRANCH = "master";
    /**
     * Full ref name refs/heads/master, compared with getFullBranch and branch list names, which
     * both use the full form.
     */
    private static final String MASTER_REF = Constants.R_HEADS + MASTER_BRANCH;
    private static final String INITIAL_COMMIT_MESSAGE = "Project created";
    /**
     * The most messages getLastCommitMessages returns, newest first.
     */
    private static final int LAST_COMMIT_MESSAGES_COUNT = 10;
    /**
     * Day.month.year with a 24-hour time, in the default time zone of the running JVM.
     */
    private static final String TIME_FORMAT = "dd.MM.yyyy HH:mm:ss";

    /**
     * Keys for the three commit triggers, read and written only in this class; author, email and
     * auto commit use keys declared in DorvavikPreferences.
     */
    static final String NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_SAVE = "VersioningCommitOnSave";
    static final String NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_DOWNLOAD = "VersioningCommitOnDownload";
    static final String NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_SIMULATE = "VersioningCommitOnSimulate";

    private static final String CONFLICT_TITLE = "Older revision";
    /**
     * Shown by checkRevisionConflict when HEAD is not the tip of master.
     */
    private static final String CONFLICT_MESSAGE = "The project is opened in an older revision. If you continue, all newer revisions\n"
            + "will be lost unless they are included by a tag.\n\n"
            + "Do you want to continue?";

    //
    // -------------------------------------
    // Repository state
    // -------------------------------------
    //
    @Override
    public boolean isProjectRepositoryInitialized(Project project) {
        File workTree = getWorkTree(project);
        // Checks the .git layout without opening the repository, so a plain project folder gives
        // false without an exception.
        if (workTree == null || !RepositoryCache.FileKey.isGitRepository(new File(workTree, Constants.DOT_GIT), FS.DETECTED)) {
            return false;
        }
        try (Git git = Git.open(workTree)) {
            // In a freshly initialized repository, HEAD points to an unborn master and resolves to
            // null, so a repository counts as initialized only after its first commit.
            return git.getRepository().resolve(Constants.HEAD) != null;
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return false;
        }
    }

    @Override
    public void initProjectRepository(Project project, String[] gitIgnorePaths) {
        File workTree = getWorkTree(project);
        if (workTree == null) {
            return;
        }
        // setInitialBranch makes HEAD a symbolic link to master even before any commit exists.
        try (Git git = Git.init().setDirectory(workTree).setInitialBranch(MASTER_BRANCH).call()) {
            // The ignore file is written before the first commit, so the listed paths are excluded
            // from the start; the commit then stages the .gitignore itself.
            createIgnoreFile(project, gitIgnorePaths);
            // HEAD still links to the unborn master here, so commit does not treat it as detached,
            // and this commit creates master.
            commit(git, false, INITIAL_COMMIT_MESSAGE);
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
    }

    @Override
    public void createIgnoreFile(Project project, String[] gitIgnorePaths) {
        File workTree = getWorkTree(project);
        if (workTree == null) {
            return;
        }
        // Overwrites any existing ignore file with exactly the given paths, one per line, using
        // the platform line separator; a null array leaves an empty file.
        try (PrintWriter writer = new PrintWriter(new File(workTree, Constants.GITIGNORE_FILENAME), StandardCharsets.UTF_8)) {
            if (gitIgnorePaths != null) {
                for (String gitIgnorePath : gitIgnorePaths) {
                    writer.println(gitIgnorePath);
                }
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
    }

    @Override
    public boolean deleteIndexLock(Project project) {
        File workTree = getWorkTree(project);
        if (workTree == null) {
            return false;
        }
        File indexLock = new File(new File(workTree, Constants.DOT_GIT), "index.lock");
        // True when there is no lock or it was removed; false only if the file exists and deleting
        // it failed. Git creates index.lock while writing the index and leaves it behind when
        // interrupted.
        return !indexLock.exists() || indexLock.delete();
    }

    @Override
    public boolean hasUncommitedChanges(Project project) {
        Status status = getStatus(project);
        // No repository, or a failed status, counts as no changes; untracked files make the status
        // unclean, so a new file alone is enough.
        return status != null && !status.isClean();
    }

    @Override
    public List<String> getModifiedStagedFiles(Project project) {
        Status status = getStatus(project);
        // TreeSet sorts the relative paths and merges duplicates, so a file changed in the index
        // and again in the working tree appears once.
        Set<String> files = new TreeSet<>();
        if (status != null) {
            // Changed means the index differs from HEAD; modified means the working tree differs
            // from the index.
            files.addAll(status.getChanged());
            files.addAll(status.getModified());
        }
        return new ArrayList<>(files);
    }

    @Override
    public List<String> getAddedStagedFiles(Project project) {
        Status status = getStatus(project);
        Set<String> files = new TreeSet<>();
        if (status != null) {
            files.addAll(status.getAdded());
            // Untracked files are included because commit adds every new file that is not ignored.
            files.addAll(status.getUntracked());
        }
        return new ArrayList<>(files);
    }

    @Override
    public List<String> getRemovedStagedFiles(Project project) {
        Status status = getStatus(project);
        Set<String> files = new TreeSet<>();
        if (status != null) {
            files.addAll(status.getRemoved());
            // Missing files, deleted only from the working tree, are included because commit
            // stages deletions in its update pass.
            files.addAll(status.getMissing());
        }
        return new ArrayList<>(files);
    }

    /**
     * The files the next commit takes: modified, added and removed ones, as a commit stages all
     * changes of the project directory.
     */
    @Override
    public List<String> getAllStagedFiles(Project project) {
        // Each of the three calls computes the status again, so the working tree is scanned three
        // times.
        Set<String> files = new TreeSet<>();
        files.addAll(getModifiedStagedFiles(project));
        files.addAll(getAddedStagedFiles(project));
        files.addAll(getRemovedStagedFiles(project));
        return new ArrayList<>(files);
    }

    //
    // -------------------------------------
    // Revisions
    // -------------------------------------
    //
    @Override
    public String getCurrentRevisionID(Project project) {
        // A null resource is allowed in try-with-resources and is simply not closed, so a project
        // without a repository falls through to the empty result.
        try (Git git = openGit(project)) {
            ObjectId head = git == null ? null : git.getRepository().resolve(Constants.HEAD);
            // The hex commit ID of HEAD, whether HEAD is attached to master or detached; empty
            // without a repository or without any commit.
            return head != null ? head.getName() : "";
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return "";
        }
    }

    @Override
    public boolean isHeadRevision(Project project, String revisionID) {
        // An empty ID never matches, which matters because getCurrentRevisionID returns an empty
        // string for a repository without commits.
        return revisionID != null && !revisionID.isEmpty() && revisionID.equals(getCurrentRevisionID(project));
    }

    /**
     * True if the working copy is at the newest revision of master.
     */
    @Override
    public boolean isLatestRevision(Project project) {
        try (Git git = openGit(project)) {
            if (git == null) {
                return true;
            }
            ObjectId head = git.getRepository().resolve(Constants.HEAD);
            ObjectId master = git.getRepository().resolve(MASTER_REF);
            // Compares commit IDs, not refs: a detached HEAD sitting on the tip of master still
            // counts as latest, and so does an unborn HEAD.
            return head == null || head.equals(master);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return true;
        }
    }

    /**
     * The revisions of master (BRANCH) or of the tag named by pattern (TAG), newest first.
     */
    @Override
    public List<RevisionEntry> getRevisionEntries(Project project, RevisionType revisionType, String pattern) {
        List<RevisionEntry> revisionEntries = new ArrayList<>();
        try (Git git = openGit(project)) {
            if (git == null) {
                return revisionEntries;
            }
            Repository repository = git.getRepository();
            // pattern is an exact name, not a glob: TAG with v1 reads refs/tags/v1, and BRANCH
            // with master reads refs/heads/master.
            String refName = (revisionType == RevisionType.TAG ? Constants.R_TAGS : Constants.R_HEADS) + pattern;
            // A missing ref yields an empty list rather than an error.
            ObjectId start = resolveCommit(repository, refName);
            if (start == null) {
                return revisionEntries;
            }
            // Built once before the walk, so each entry looks up its tags in the map instead of
            // scanning all tags for every commit.
            Map<ObjectId, List<String>> tagsByCommit = getTagsByCommit(repository);
            // The log from start lists that commit and all its ancestors, newest first; for a tag
            // this includes revisions that master no longer reaches.
            for (RevCommit commit : git.log().add(start).call()) {
                // Commits without a tag get null as their tag list, because the map has no entry
                // for them; refName is stored in its full form.
                revisionEntries.add(new RevisionEntry(commit.getName(),
                        formatTime(commit),
                        commit.getShortMessage(),
                        commit.getAuthorIdent().getName(),
                        refName,
                        tagsByCommit.get(commit.getId())));
            }
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return revisionEntries;
    }

    @Override
    public String getRevisionDescription(Project project, String revisionID) {
        try (Git git = openGit(project)) {
            if (git == null) {
                return "";
            }
            Repository repository = git.getRepository();
            try (RevWalk revWalk = new RevWalk(repository)) {
                // resolve accepts any revision string, such as a full or abbreviated ID; if it
                // finds nothing, the parse fails, the catch takes over and the result is empty.
                RevCommit commit = revWalk.parseCommit(repository.resolve(revisionID));
                List<String> tags = getTagsByCommit(repository).get(commit.getId());
                StringBuilder description = new StringBuilder();
                description.append("Revision: ").append(commit.getName()).append('\n');
                description.append("Author: ").append(commit.getAuthorIdent().getName());
                // The mail part is left out when it is empty, as it is for commits made while the
                // preference email was unset.
                if (!commit.getAuthorIdent().getEmailAddress().isEmpty()) {
                    description.append(" <").append(commit.getAuthorIdent().getEmailAddress()).append('>');
                }
                description.append('\n');
                description.append("Date: ").append(formatTime(commit)).append('\n');
                // Only tagged commits get a Tags line; the text reads Revision, Author and Date,
                // an optional Tags line, a blank line and then the full message.
                if (tags != null) {
                    description.append("Tags: ").append(String.join(", ", tags)).append('\n');
                }
                description.append('\n').append(commit.getFullMessage());
                return description.toString();
            }
        } catch (IOException | RuntimeException ex) {
            SystemUtils.printStackTrace(ex, false);
            return "";
        }
    }

    /**
     * The files changed by the revision against its first parent, each with its unified diff.
     */
    @Override
    public List<Pair<String, String>> getRevisionFiles(Project project, String revisionID) {
        List<Pair<String, String>> revisionFiles = new ArrayList<>();
        try (Git git = openGit(project)) {
            if (git == null) {
                return revisionFiles;
            }
            Repository repository = git.getRepository();
            try (RevWalk revWalk = new RevWalk(repository); ObjectReader reader = repository.newObjectReader()) {
                RevCommit commit = revWalk.parseCommit(repository.resolve(revisionID));
                // A root commit has no parent, so it is compared with an empty tree and every file
                // it holds is reported as added.
                AbstractTreeIterator parentTree = new EmptyTreeIterator();
                if (commit.getParentCount() > 0) {
                    // Only the first parent is used, so a merge commit is diffed against that
                    // parent alone.
                    RevCommit parent = revWalk.parseCommit(commit.getParent(0));
                    parentTree = new CanonicalTreeParser(null, reader, parent.getTree());
                }
                AbstractTreeIterator commitTree = new CanonicalTreeParser(null, reader, commit.getTree());

                List<DiffEntry> diffEntries;
                // This formatter writes to a discarded stream and only lists the entries; the text
                // is produced for each entry below.
                try (DiffFormatter scanner = new DiffFormatter(new ByteArrayOutputStream())) {
                    scanner.setRepository(repository);
                    diffEntries = scanner.scan(parentTree, commitTree);
                }
                for (DiffEntry diffEntry : diffEntries) {
                    ByteArrayOutputStream diffText = new ByteArrayOutputStream();
                    // A fresh formatter per entry keeps each file's text separate; it needs the
                    // repository to read the blob contents.
                    try (DiffFormatter formatter = new DiffFormatter(diffText)) {
                        formatter.setRepository(repository);
                        formatter.format(diffEntry);
                    }
                    // The new path of a deleted file is the /dev/null placeholder, so the old path
                    // names it instead.
                    String path = diffEntry.getChangeType() == DiffEntry.ChangeType.DELETE ? diffEntry.getOldPath() : diffEntry.getNewPath();
                    // The bytes are decoded as UTF-8; the pair holds the path and that file's
                    // whole unified diff.
                    revisionFiles.add(new Pair<>(path, diffText.toString(StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException | RuntimeException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return revisionFiles;
    }

    @Override
    public List<String> getLastCommitMessages(Project project) {
        List<String> messages = new ArrayList<>();
        try (Git git = openGit(project)) {
            // The HEAD check gives an empty list for a repository without commits, where log would
            // fail because there is no HEAD.
            if (git != null && git.getRepository().resolve(Constants.HEAD) != null) {
                for (RevCommit commit : git.log().setMaxCount(LAST_COMMIT_MESSAGES_COUNT).call()) {
                    messages.add(commit.getFullMessage());
                }
            }
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return messages;
    }

    //
    // -------------------------------------
    // Branches
    // -------------------------------------
    //
    /**
     * True if HEAD is master, or an older revision of master opened through the revision dialog.
     */
    @Override
    public boolean isMasterBranchActive(Project project) {
        try (Git git = openGit(project)) {
            if (git == null) {
                return true;
            }
            Repository repository = git.getRepository();
            String fullBranch = repository.getFullBranch();
            // No HEAD at all, or HEAD attached to master, counts as master.
            if (fullBranch == null || MASTER_REF.equals(fullBranch)) {
                return true;
            }
            ObjectId head = repository.resolve(Constants.HEAD);
            ObjectId master = repository.resolve(MASTER_REF);
            // A full name under refs/ is some other branch, whereas a detached HEAD shows up as a
            // bare commit ID.
            if (fullBranch.startsWith(Constants.R_REFS) || head == null || master == null) {
                return false;
            }
            try (RevWalk revWalk = new RevWalk(repository)) {
                // A detached HEAD counts as master only if its commit is an ancestor of the master
                // tip, as an older revision is; a commit kept only by a tag after master moved on
                // gives false.
                return revWalk.isMergedInto(revWalk.parseCommit(head), revWalk.parseCommit(master));
            }
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return true;
        }
    }

    @Override
    public boolean isUnsupportedBranchExist(Project project) {
        try (Git git = openGit(project)) {
            if (git == null) {
                return false;
            }
            for (Ref branch : git.branchList().call()) {
                // Any local branch other than master, such as one made outside the program, gives
                // true.
                if (!MASTER_REF.equals(branch.getName())) {
                    return true;
                }
            }
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        return false;
    }

    //
    // -------------------------------------
    // Checkout and commit
    // -------------------------------------
    //
    /**
     * Lets the user choose the revision to open. Returns false if the user cancelled. An empty
     * choice opens the working copy as it is; a chosen revision is checked out and replaces all
     * uncommitted changes.
     */
    @Override
    public boolean checkoutProjectRevision(Project project) {
        // The one-element array lets the lambda hand the dialog back; runInEventQueue returns only
        // after the runnable has run, and the dialog's answers are read after that.
        final RevisionDialog[] revisionDialog = new RevisionDialog[1];
        runInEventQueue(() -> {
            revisionDialog[0] = new RevisionDialog(UIUtils.getRCPMainWindow(), true, project);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), revisionDialog[0]);
            revisionDialog[0].setVisible(true);
        });
        if (!revisionDialog[0].isContinueOpenProject()) {
            return false;
        }
        String selectedRevision = revisionDialog[0].getSelectedRevision();
        // With no revision chosen, the working copy stays as it is and the project opens.
        if (selectedRevision == null || selectedRevision.isEmpty()) {
            return true;
        }
        return checkoutRevision(project, selectedRevision);
    }

    /**
     * Checks the revision out: the tip of master as master, any other revision with a detached
     * HEAD. Uncommitted changes and untracked files are discarded.
     */
    boolean checkoutRevision(Project project, String revisionID) {
        try (Git git = openGit(project)) {
            if (git == null) {
                return false;
            }
            Repository repository = git.getRepository();
            ObjectId revision = repository.resolve(revisionID);
            ObjectId master = repository.resolve(MASTER_REF);
            if (revision == null) {
                return false;
            }
            // The tip of master is checked out by branch name, so HEAD stays attached; any other
            // ID detaches HEAD at that commit.
            String name = revision.equals(master) ? MASTER_BRANCH : revision.getName();
            // A forced checkout overwrites conflicting local changes instead of failing.
            git.checkout().setName(name).setForced(true).call();
            // The hard reset then drops any changes left in the index and working tree.
            git.reset().setMode(ResetCommand.ResetType.HARD).call();
            // Removes untracked files and folders; JGit's clean keeps ignored files by default, so
            // paths listed in the ignore file survive.
            git.clean().setCleanDirectories(true).call();
            return true;
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return false;
        }
    }

    /**
     * Asks for message and tag, then commits all changes and sets the tag on the new revision.
     */
    @Override
    public void commitProjectRevision(Project project) {
        // Without changes, no dialog is shown at all.
        if (!hasUncommitedChanges(project)) {
            return;
        }
        final CommitDialog[] commitDialog = new CommitDialog[1];
        runInEventQueue(() -> {
            commitDialog[0] = new CommitDialog(UIUtils.getRCPMainWindow(), true, project);
            UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), commitDialog[0]);
            commitDialog[0].setVisible(true);
        });
        if (commitDialog[0].isContinueCommitProject()) {
            // The other overload checks for changes again and commits with amend off.
            commitProjectRevision(project, false, commitDialog[0].getCommitMessage());
            String tag = commitDialog[0].getTag();
            if (tag != null && !tag.isEmpty()) {
                // After the commit, HEAD is the new revision, attached to master even when an
                // older revision was open, so the tag lands on that revision.
                addTag(project, getCurrentRevisionID(project), tag);
            }
        }
    }

    /**
     * Commits all changes of the project directory; nothing is done while there are none.
     */
    @Override
    public void commitProjectRevision(Project project, boolean amend, String commitMessage) {
        if (!hasUncommitedChanges(project)) {
            return;
        }
        try (Git git = openGit(project)) {
            if (git != null) {
                commit(git, amend, commitMessage);
            }
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
    }

    /**
     * Stages every change and commits it. On a detached HEAD (an older revision) master is moved
     * to the new revision and checked out again.
     */
    private void commit(Git git, boolean amend, String commitMessage) throws GitAPIException, IOException {
        Repository repository = git.getRepository();
        // Adds new and modified files that the ignore file does not exclude; this pass does not
        // stage deletions.
        git.add().addFilepattern(".").call();
        // The update pass stages deletions and modifications of tracked files, so the two passes
        // together stage every change.
        git.add().addFilepattern(".").setUpdate(true).call();

        Preferences preferences = getPreferences();
        boolean hasHead = repository.resolve(Constants.HEAD) != null;
        CommitCommand commitCommand = git.commit()
                .setMessage(commitMessage)
                .setAmend(amend && hasHead);
        // Without an author name, the identity comes from JGit's defaults; a missing email becomes
        // an empty string.
        if (preferences.getAuthor() != null && !preferences.getAuthor().isEmpty()) {
            PersonIdent person = new PersonIdent(preferences.getAuthor(), preferences.getEmail() != null ? preferences.getEmail() : "");
            commitCommand.setAuthor(person).setCommitter(person);
        }
        // A detached HEAD reports a bare commit ID as its full branch, which lacks the refs/
        // prefix.
        boolean detached = !repository.getFullBranch().startsWith(Constants.R_REFS);
        RevCommit commit = commitCommand.call();

        if (detached) {
            RefUpdate masterUpdate = repository.updateRef(MASTER_REF);
            // Forced, because the new commit's parent is an older revision rather than the tip of
            // master, and a plain update would be refused as not fast-forward. For example, with
            // master at C3 and HEAD at C1, the new C4 on C1 becomes master, and C2 and C3 remain
            // only through tags.
            masterUpdate.setNewObjectId(commit);
            masterUpdate.setForceUpdate(true);
            masterUpdate.update();
            // Links HEAD to master again; both already name the new commit, so the working tree is
            // not touched.
            repository.updateRef(Constants.HEAD).link(MASTER_REF);
        }
    }

    /**
     * Before the project is saved: in an older revision the user must confirm that newer
     * revisions may be lost.
     */
    @Override
    public boolean checkRevisionConflict(Project project) {
        // At the tip of master, or without a repository, saving needs no question.
        if (isLatestRevision(project)) {
            return true;
        }
        final int[] answer = new int[1];
        runInEventQueue(() -> answer[0] = WorkflowOptionPane.showConfirmDialog(UIUtils.getRCPMainWindow(),
                CONFLICT_MESSAGE, CONFLICT_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE));
        // Only an explicit Yes lets the save continue.
        return answer[0] == JOptionPane.YES_OPTION;
    }

    //
    // -------------------------------------
    // Tags
    // -------------------------------------
    //
    @Override
    public List<String> getTags(Project project) {
        List<String> tags = new ArrayList<>();
        try (Git git = openGit(project)) {
            if (git != null) {
                for (Ref tag : git.tagList().call()) {
                    // Full tag refs are shortened, so refs/tags/v1 becomes v1, and then sorted in
                    // plain string order, where upper case comes before lower case.
                    tags.add(Repository.shortenRefName(tag.getName()));
                }
            }
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
        }
        Collections.sort(tags);
        return tags;
    }

    /**
     * Sets the tag on the revision; an existing tag of that name is moved there.
     *
     * @param revisionID the revision to tag
     * @param tagName the name of the tag
     */
    @Override
    public boolean addTag(Project project, String revisionID, String tagName) {
        try (Git git = openGit(project)) {
            if (git == null || tagName == null || tagName.isEmpty()) {
                return false;
            }
            Repository repository = git.getRepository();
            // A null or empty ID tags HEAD.
            ObjectId revision = repository.resolve(revisionID != null && !revisionID.isEmpty() ? revisionID : Constants.HEAD);
            if (revision == null) {
                return false;
            }
            try (RevWalk revWalk = new RevWalk(repository)) {
                // parseCommit requires the ID to name a commit; the tag is lightweight, and force
                // update moves an existing tag of the same name instead of failing.
                git.tag().setName(tagName).setObjectId(revWalk.parseCommit(revision)).setAnnotated(false).setForceUpdate(true).call();
            }
            return true;
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return false;
        }
    }

    @Override
    public boolean deleteTag(Project project, String name) {
        try (Git git = openGit(project)) {
            // tagDelete returns the deleted refs, so false means no tag of that name existed.
            return git != null && !git.tagDelete().setTags(name).call().isEmpty();
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return false;
        }
    }

    //
    // -------------------------------------
    // Preferences
    // -------------------------------------
    //
    @Override
    public Preferences getPreferences() {
        // The default values of a new Preferences stand in for every key that is not yet stored.
        Preferences defaults = new Preferences();
        // The argument order follows the Preferences constructor: author, email, auto commit, then
        // commit on save, on download and on simulate.
        return new Preferences(
                DorvavikPreferences.getString(DorvavikPreferences.NB_PREFERENCES_KEY_VERSIONING_AUTHOR_NAME, defaults.getAuthor()),
                DorvavikPreferences.getString(DorvavikPreferences.NB_PREFERENCES_KEY_VERSIONING_AUTHOR_EMAIL, defaults.getEmail()),
                DorvavikPreferences.getBoolean(DorvavikPreferences.NB_PREFERENCES_KEY_VERSIONING_AUTO_COMMIT, defaults.isAutoCommit()),
                DorvavikPreferences.getBoolean(NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_SAVE, defaults.isCommitOnSave()),
                DorvavikPreferences.getBoolean(NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_DOWNLOAD, defaults.isCommitOnDownload()),
                DorvavikPreferences.getBoolean(NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_SIMULATE, defaults.isCommitOnSimulate()));
    }

    @Override
    public void setPreferences(Preferences preferences) {
        // Each field is written back under the same key that getPreferences reads.
        DorvavikPreferences.setString(DorvavikPreferences.NB_PREFERENCES_KEY_VERSIONING_AUTHOR_NAME, preferences.getAuthor());
        DorvavikPreferences.setString(DorvavikPreferences.NB_PREFERENCES_KEY_VERSIONING_AUTHOR_EMAIL, preferences.getEmail());
        DorvavikPreferences.setBoolean(DorvavikPreferences.NB_PREFERENCES_KEY_VERSIONING_AUTO_COMMIT, preferences.isAutoCommit());
        DorvavikPreferences.setBoolean(NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_SAVE, preferences.isCommitOnSave());
        DorvavikPreferences.setBoolean(NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_DOWNLOAD, preferences.isCommitOnDownload());
        DorvavikPreferences.setBoolean(NB_PREFERENCES_KEY_VERSIONING_COMMIT_ON_SIMULATE, preferences.isCommitOnSimulate());
    }

    //
    // -------------------------------------
    // Private methods
    // -------------------------------------
    //
    private static File getWorkTree(Project project) {
        // FileUtil.toFile gives null for a project directory that is not on the local disk, and
        // every caller then treats the project as having no repository.
        return project != null && project.getProjectDirectory() != null ? FileUtil.toFile(project.getProjectDirectory()) : null;
    }

    /**
     * The project's repository, or null if the project has none.
     */
    private static Git openGit(Project project) throws IOException {
        File workTree = getWorkTree(project);
        if (workTree == null || !RepositoryCache.FileKey.isGitRepository(new File(workTree, Constants.DOT_GIT), FS.DETECTED)) {
            return null;
        }
        // The caller owns the returned Git and must close it, as every method here does with
        // try-with-resources.
        return Git.open(workTree);
    }

    private static String formatTime(RevCommit commit) {
        // A new formatter is made per call, because SimpleDateFormat keeps mutable state; the
        // author time is shown, not the commit time.
        return new SimpleDateFormat(TIME_FORMAT).format(Date.from(commit.getAuthorIdent().getWhenAsInstant()));
    }

    private static Status getStatus(Project project) {
        try (Git git = openGit(project)) {
            // The Status is a snapshot and stays usable after the repository has been closed.
            return git != null ? git.status().call() : null;
        } catch (GitAPIException | IOException ex) {
            SystemUtils.printStackTrace(ex, false);
            return null;
        }
    }

    /**
     * The commit a branch or tag points to, or null if there is no such ref.
     */
    private static ObjectId resolveCommit(Repository repository, String refName) throws IOException {
        // exactRef needs the full ref name, such as refs/tags/v1.
        Ref ref = repository.exactRef(refName);
        if (ref == null) {
            return null;
        }
        Ref peeled = repository.getRefDatabase().peel(ref);
        // Peeling yields the commit behind an annotated tag; lightweight tags and branches have no
        // peeled ID, so their own object ID is used.
        return peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : ref.getObjectId();
    }

    private static Map<ObjectId, List<String>> getTagsByCommit(Repository repository) throws IOException {
        Map<ObjectId, List<String>> tagsByCommit = new LinkedHashMap<>();
        for (Ref tag : repository.getRefDatabase().getRefsByPrefix(Constants.R_TAGS)) {
            ObjectId commit = resolveCommit(repository, tag.getName());
            if (commit != null) {
                // Groups tag names by commit, so two tags on the same revision end up in one list,
                // in the order the ref database returned them.
                tagsByCommit.computeIfAbsent(commit, key -> new ArrayList<>()).add(Repository.shortenRefName(tag.getName()));
            }
        }
        return tagsByCommit;
    }

    /**
     * Dialogs are shown on the event queue; callers such as the project save run in other threads
     * and wait here until the dialog is closed.
     */
    private static void runInEventQueue(Runnable runnable) {
        // On the event dispatch thread the runnable runs directly, because invokeAndWait may not
        // be called from that thread.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (InterruptedException | InvocationTargetException ex) {
                // An interruption, or an exception thrown by the dialog code, is only printed;
                // callers then read whatever the holder arrays contain.
                SystemUtils.printStackTrace(ex, false);
            }
        }
    }
}
