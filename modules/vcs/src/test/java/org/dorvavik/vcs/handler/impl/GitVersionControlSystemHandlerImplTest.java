/*
 * Runs the Git version control handler against a new throwaway project for each test. The setup
 * wraps a temporary folder as a minimal project, writes two files and calls initProjectRepository,
 * which makes a first commit that the assertions see as "Project created" on branch "master". Each
 * test then changes files with write and checks the result only through the handler: status,
 * staged file lists, commits, revision entries, tags, checkout of an older revision, foreign
 * branches and stored preferences.
 */
package org.dorvavik.vcs.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.util.Lookup;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.core.versioning.dataTypes.Preferences;
import org.dorvavik.core.versioning.dataTypes.RevisionEntry;
import org.dorvavik.core.versioning.handler.api.IVersionControlSystemHandler;
import org.dorvavik.utilities.datatypes.Pair;

public class GitVersionControlSystemHandlerImplTest {

    /**
     * The rule makes a new folder for each test and deletes it afterwards, so no repository
     * outlives its test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit 4 makes a new instance of the test class for each test method, so each test also gets
     * a new handler.
     */
    private final IVersionControlSystemHandler handler = new GitVersionControlSystemHandlerImpl();
    private File projectFolder;
    private Project project;

    @Before
    public void createProject() throws Exception {
        projectFolder = tmp.newFolder("project");
        LocalFileSystem fileSystem = new LocalFileSystem();
        fileSystem.setRootDirectory(projectFolder);
        final FileObject projectDirectory = fileSystem.getRoot();
        // Only getProjectDirectory carries data here; the lookup is empty, and the tests need
        // nothing else from the project.
        project = new Project() {
            @Override
            public FileObject getProjectDirectory() {
                return projectDirectory;
            }

            @Override
            public Lookup getLookup() {
                return Lookup.EMPTY;
            }
        };
        write("project.xml", "<project/>\n");
        write("log.0", "log\n");
        // "/log.0" is passed in the second argument, and the first assertion of the next test
        // shows log.0 then counts as no change, while project.xml is in the first commit.
        handler.initProjectRepository(project, new String[]{"/log.0"});
    }

    @Test
    public void coreFindsTheGitHandlerAsService() {
        // Passes only if the handler is registered as a service that the core factory finds
        // through its default instance.
        assertTrue(VersionControlSystemFactory.getDefault().getVersionControlSystemHandler() instanceof GitVersionControlSystemHandlerImpl);
    }

    @Test
    public void commitTakesAllChangesOfTheProjectFolder() throws Exception {
        assertTrue(handler.isProjectRepositoryInitialized(project));
        // log.0 exists on disk but was never committed, so false here shows that it is left out of
        // version control.
        assertFalse("ignored files are no change", handler.hasUncommitedChanges(project));

        write("project.xml", "<project name=\"a\"/>\n");
        write("page.xml", "<page/>\n");
        assertTrue(handler.hasUncommitedChanges(project));
        // Neither file was staged by hand, yet both appear in the lists with paths relative to the
        // project folder: the changed file as modified, the new file as added.
        assertEquals(List.of("project.xml"), handler.getModifiedStagedFiles(project));
        assertEquals(List.of("page.xml"), handler.getAddedStagedFiles(project));

        handler.commitProjectRevision(project, false, "Second");
        assertFalse(handler.hasUncommitedChanges(project));
        // Messages come newest first, with the commit from initProjectRepository last.
        assertEquals(List.of("Second", "Project created"), handler.getLastCommitMessages(project));
    }

    @Test
    public void revisionBrowserListsRevisionsTagsAndChangedFiles() throws Exception {
        // Before any further commit this is the ID of the first commit, made by
        // initProjectRepository.
        String first = handler.getCurrentRevisionID(project);
        write("project.xml", "<project name=\"b\"/>\n");
        handler.commitProjectRevision(project, false, "Rename");
        String second = handler.getCurrentRevisionID(project);

        assertTrue(handler.addTag(project, first, "v1"));
        List<RevisionEntry> master = handler.getRevisionEntries(project, IVersionControlSystemHandler.RevisionType.BRANCH, "master");
        assertEquals(2, master.size());
        // Entries come newest first, so index 1 is the first commit, which carries the tag.
        assertEquals(second, master.get(0).getID());
        assertEquals("Rename", master.get(0).getMessage());
        assertEquals(List.of("v1"), master.get(1).getTags());
        // The first commit has no parent, so the history reached from tag v1 holds one entry.
        assertEquals(1, handler.getRevisionEntries(project, IVersionControlSystemHandler.RevisionType.TAG, "v1").size());

        // an existing tag is moved, not doubled
        assertTrue(handler.addTag(project, second, "v1"));
        assertEquals(List.of("v1"), handler.getTags(project));
        // After the move, v1 points at the second commit, and its history holds two entries.
        assertEquals(2, handler.getRevisionEntries(project, IVersionControlSystemHandler.RevisionType.TAG, "v1").size());
        assertTrue(handler.deleteTag(project, "v1"));
        assertTrue(handler.getTags(project).isEmpty());

        // Each pair holds a changed path and its diff text, in which an added line starts with
        // "+".
        List<Pair<String, String>> files = handler.getRevisionFiles(project, second);
        assertEquals(1, files.size());
        assertEquals("project.xml", files.get(0).getFirst());
        assertTrue(files.get(0).getSecond().contains("+<project name=\"b\"/>"));
    }

    @Test
    public void savingAnOlderRevisionDropsTheNewerOnes() throws Exception {
        String first = handler.getCurrentRevisionID(project);
        write("project.xml", "<project name=\"c\"/>\n");
        handler.commitProjectRevision(project, false, "Newer");
        // This change is never committed, and the read below shows that the checkout drops it.
        write("project.xml", "<project name=\"uncommitted\"/>\n");

        // checkoutRevision is reached through the cast to the implementation type.
        assertTrue(((GitVersionControlSystemHandlerImpl) handler).checkoutRevision(project, first));
        assertEquals("<project/>\n", read("project.xml"));
        assertTrue(handler.isHeadRevision(project, first));
        assertFalse(handler.isLatestRevision(project));
        // HEAD is on an older commit of master, not on the newest one, yet master still counts as
        // active.
        assertTrue("an older revision of master is no foreign branch", handler.isMasterBranchActive(project));

        write("page.xml", "<page/>\n");
        // Committing here leaves "Newer" out of master: the new commit sits directly on the first,
        // so master holds two entries.
        handler.commitProjectRevision(project, false, "From the older revision");
        assertTrue(handler.isLatestRevision(project));
        List<RevisionEntry> master = handler.getRevisionEntries(project, IVersionControlSystemHandler.RevisionType.BRANCH, "master");
        assertEquals(2, master.size());
        assertEquals("From the older revision", master.get(0).getMessage());
        assertEquals(first, master.get(1).getID());
    }

    @Test
    public void branchesMadeOutsideAreReported() throws Exception {
        assertFalse(handler.isUnsupportedBranchExist(project));
        // The branch is made and checked out with JGit directly, bypassing the handler, so HEAD
        // then stands on "feature".
        try (Git git = Git.open(projectFolder)) {
            git.checkout().setCreateBranch(true).setName("feature").call();
        }
        assertTrue(handler.isUnsupportedBranchExist(project));
        assertFalse(handler.isMasterBranchActive(project));
    }

    @Test
    public void preferencesAreStored() {
        // As the getters below show, the third argument is auto commit, the fourth commit on save
        // and the fifth commit on simulate; the sixth is not checked.
        Preferences preferences = new Preferences("Jane Roe", "jane@example.org", true, false, true, true);
        handler.setPreferences(preferences);

        Preferences stored = handler.getPreferences();
        assertEquals("Jane Roe", stored.getAuthor());
        assertEquals("jane@example.org", stored.getEmail());
        assertTrue(stored.isAutoCommit());
        assertFalse(stored.isCommitOnSave());
        assertTrue(stored.isCommitOnSimulate());
        // Puts default preferences back, so the values set in this test are not left in the store.
        handler.setPreferences(new Preferences());
    }

    /**
     * Files.writeString creates the file, or truncates it if it exists, so each call replaces the
     * whole content.
     */
    private void write(String name, String content) throws IOException {
        Files.writeString(new File(projectFolder, name).toPath(), content, StandardCharsets.UTF_8);
    }

    private String read(String name) throws IOException {
        return Files.readString(new File(projectFolder, name).toPath(), StandardCharsets.UTF_8);
    }
}
