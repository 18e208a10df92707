/*
 * Exercises LauncherFrameLogic on real files laid out around the working directory: the
 * configuration file with default options and jdkhome, the projects UI properties, and the
 * preferences and window files under userdir/config. Each test builds only the files it needs,
 * creates a LauncherFrameLogic on a new LauncherFrameData, and checks what it reads and what save
 * writes back. setUp deletes the etc, jre, userdir, cachedir and projects folders first, so no
 * test sees files left by another.
 */
package telrarix.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * LauncherFrameLogic reads its files relative to the working directory, which surefire sets to
 * target/launcher-test/app/bin: etc lies in ../etc, userdir and cachedir in ../../.
 */
public class LauncherFrameLogicTest {

    /**
     * Absolute working directory; app and root are its parent and grandparent, so all fixture
     * files sit beside the working directory instead of in a temporary folder.
     */
    private final Path bin = Paths.get("").toAbsolutePath();
    private final Path app = bin.getParent();
    private final Path root = app.getParent();
    private final Path config = root.resolve("userdir/config");

    @Before
    public void setUp() throws IOException {
        for (Path dir : new Path[]{app.resolve("etc"), app.resolve("jre"), root.resolve("userdir"), root.resolve("cachedir"), root.resolve("projects")}) {
            if (Files.exists(dir)) {
                try (Stream<Path> walk = Files.walk(dir)) {
                    // Reverse order puts children before their parent, so each folder is already
                    // empty when File.delete reaches it; failed deletes are ignored.
                    walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    @Test
    public void readsRuntimeAndMemoryAndWritesMemoryBackOnlyWhenChanged() throws IOException {
        Files.createDirectories(app.resolve("jre/bin"));
        // A link named java.exe under jre/bin points at the running JVM's java, so jdkhome="jre"
        // leads to a runtime that actually starts.
        Files.createSymbolicLink(app.resolve("jre/bin/java.exe"), Paths.get(System.getProperty("java.home"), "bin", "java"));
        Path conf = write(app.resolve("etc/dorvavik.conf"),
                "default_options=\"--branding dorvavik -J-Xms64m -J-Xmx2g -J--enable-native-access=ALL-UNNAMED\"\n"
                + "jdkhome=\"jre\"\n");
        LauncherFrameLogic logic = new LauncherFrameLogic(new LauncherFrameData());
        assertTrue(logic.canLaunched());
        // The linked runtime is this JVM, so the expected text is its own version followed by
        // 64Bit.
        assertEquals(System.getProperty("java.version") + " - 64Bit", logic.getJavaRuntime());
        // -J-Xmx2g in the default options gives 2, so the memory is counted in gigabytes.
        assertEquals(2, logic.getUsedMemory());

        // A fixed old timestamp makes any rewrite visible: saving with unchanged memory must leave
        // the file untouched.
        conf.toFile().setLastModified(1000000000000L);
        logic.save();
        assertEquals(1000000000000L, conf.toFile().lastModified());

        logic.setUsedMemory(8);
        // Setting 8 rewrites only the -Xmx value, 2g becoming 8g, and keeps every other option and
        // line as it was.
        logic.save();
        assertEquals("default_options=\"--branding dorvavik -J-Xms64m -J-Xmx8g -J--enable-native-access=ALL-UNNAMED\"\n"
                + "jdkhome=\"jre\"\n", read(conf));
    }

    @Test
    public void writesMemoryBackWhenXmxIsTheLastOption() throws IOException {
        // -J-Xmx2g stands right before the closing quote, so the value must be found and replaced
        // without a following space.
        Path conf = write(app.resolve("etc/dorvavik.conf"),
                "default_options=\"--branding dorvavik -J-Xmx2g\"\n"
                + "jdkhome=\"jre\"\n");
        LauncherFrameLogic logic = new LauncherFrameLogic(new LauncherFrameData());

        logic.setUsedMemory(4);
        logic.save();
        assertEquals("default_options=\"--branding dorvavik -J-Xmx4g\"\n"
                + "jdkhome=\"jre\"\n", read(conf));
    }

    @Test
    public void listsExistingOpenProjectsAndWritesBackTheSelectedOnes() throws IOException {
        // Alpha and Beta exist on disk with their project.ini files; entry 1 points at a
        // projects/Missing folder that is never created.
        String alpha = project("Alpha");
        String beta = project("Beta");
        Path projectUI = write(config.resolve("Preferences/org/netbeans/modules/projectui.properties"),
                "openProjectsDisplayNames.0=Alpha\n"
                + "openProjectsDisplayNames.1=Missing\n"
                + "openProjectsDisplayNames.2=Beta\n"
                + "openProjectsIcons.0=alpha.png\n"
                + "openProjectsIcons.1=missing.png\n"
                + "openProjectsIcons.2=beta.png\n"
                + "openProjectsURLs.0=file://" + alpha + "/\n"
                + "openProjectsURLs.1=file://" + root.resolve("projects/Missing") + "/\n"
                + "openProjectsURLs.2=file://" + beta + "/\n"
                + "recentProjectsURLs.0=file://" + beta + "/\n");
        LauncherFrameLogic logic = new LauncherFrameLogic(new LauncherFrameData());
        // The missing project is dropped, so entries 0 and 2 become list positions 0 and 1 in
        // their original order.
        assertEquals(2, logic.getOpenProjects().size());
        assertEquals("Alpha", logic.getOpenProjects().get(0).getProjectDisplayName());
        assertEquals("Beta", logic.getOpenProjects().get(1).getProjectDisplayName());
        // The project file path comes from the project_file line of project.ini, not from the URL
        // in the properties.
        assertEquals(alpha + "/Alpha.dvk", logic.getOpenProjects().get(0).getProjectFileURL());

        // Deselecting Alpha makes save write only Beta, renumbered from 2 to 0 in all three
        // open-project keys, while the recent-projects line stays as it was.
        logic.getOpenProjects().get(0).setSelected(false);
        logic.save();
        assertEquals("openProjectsDisplayNames.0=Beta\n"
                + "openProjectsIcons.0=beta.png\n"
                + "openProjectsURLs.0=file://" + beta + "/\n"
                + "recentProjectsURLs.0=file://" + beta + "/\n", read(projectUI));
    }

    @Test
    public void clearsWindowStateAndCacheWhenAsked() throws IOException {
        // CLEAR_CACHE=true in the preferences is what isClearCache reports.
        Path preferences = write(config.resolve("Preferences.properties"), "CLEAR_CACHE=true\nother=1\n");
        Path multiView = write(config.resolve("Windows2Local/Components/MultiViewCloseHandler.wstcref"), "x");
        Path projectTab = write(config.resolve("Windows2Local/Components/projectTabLogical_tc.wstcref"), "x");
        write(root.resolve("cachedir/var/cache/all-modules.dat"), "x");
        LauncherFrameLogic logic = new LauncherFrameLogic(new LauncherFrameData());
        assertTrue(logic.isClearCache());

        // With clearing set, save removes the MultiViewCloseHandler window file but keeps the
        // project tab one, deletes the whole cachedir, and writes CLEAR_CACHE back as false while
        // other keys stay.
        logic.save();
        assertFalse(Files.exists(multiView));
        assertTrue(Files.exists(projectTab));
        assertFalse(Files.exists(root.resolve("cachedir")));
        assertEquals("CLEAR_CACHE=false\nother=1\n", read(preferences));
    }

    /**
     * Makes projects/name with the project.ini and the project file it names; returns the folder.
     */
    private String project(String name) throws IOException {
        // The project.ini holds the absolute path of the .dvk file, which is what the logic
        // reports as the project file path.
        Path folder = root.resolve("projects").resolve(name);
        write(folder.resolve("project.ini"), "project_file=" + folder.resolve(name + ".dvk") + "\n");
        write(folder.resolve(name + ".dvk"), "<project/>");
        return folder.toString();
    }

    private static Path write(Path file, String content) throws IOException {
        // Missing parent folders are created first, since setUp deleted the whole fixture tree.
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content, StandardCharsets.UTF_8);
    }

    private static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }
}
