/*
 * Checks that ProjectUtils.createProjectConfigFile writes the project config file into the project
 * folder with a project_file= line naming the "Project File" path from the general properties, and
 * that it also creates the file at that path. The test builds the DmProjekt by hand: reflection
 * plants a DmProjektProperties in it, and that object holds a fresh DmGeneralProperties with the
 * path set.
 */
package org.dorvavik.core.project.utilities;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmGeneralProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmProjektProperties;
import org.dorvavik.datastorage.objects.template.DSProjectSettings;
import org.dorvavik.datastorage.properties.project.DSProjectProperties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * The save step that writes project.ini names the project's "Project File" (<location>/<name>.prj,
 * as the New Project wizard sets it) and creates that file: the launcher lists a project only when
 * both hold.
 */
public class ProjectConfigFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a private field declared on exactly the given type, not inherited from a supertype,
     * after lifting access checks; a misspelled field name throws NoSuchFieldException and fails
     * the test.
     */
    private static void set(Object target, Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void projectIniNamesTheCreatedProjectFile() throws Exception {
        File dir = folder.newFolder("P");
        // The .prj file lies beside the project folder P, not inside it, matching
        // <location>/<name>.prj with the temporary root as location and P as name.
        File projectFile = new File(folder.getRoot(), "P.prj");
        DmProjekt projekt = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), null);
        // only the general group of the project properties, which loading or creating fills
        DmProjektProperties properties = new DmProjektProperties(projekt, new DSProjectProperties(), new DSProjectSettings());
        set(properties, DmProjektProperties.class, "dmGeneralProperties", new DmGeneralProperties(projekt));
        set(projekt, DmProjekt.class, "dmProjektProperties", properties);
        properties.getDmGeneralProperties().setPropertyValue("Project File", projectFile.getAbsolutePath());

        ProjectUtils.createProjectConfigFile(projekt);

        List<String> lines = Files.readAllLines(new File(dir, ProjectUtils.PROJECT_CONFIG_FILE).toPath());
        assertTrue(lines.toString(), lines.contains("project_file=" + projectFile.getAbsolutePath()));
        // Nothing in the test writes this file, so the check passes only if the save step created
        // it.
        assertTrue(projectFile.isFile());
    }
}
