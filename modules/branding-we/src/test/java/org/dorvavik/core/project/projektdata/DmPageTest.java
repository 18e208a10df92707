/*
 * Checks that DmPage.getUniqueName, asked for "Page 09" in a new A6 project, drops the leading
 * zero and answers "Page 9".
 */
package org.dorvavik.core.project.projektdata;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Copy of a page named with a zero-padded number, such as "Page 09", takes the next free name.
 */
public class DmPageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyOfPage09IsNamedPage9() throws Exception {
        // The Installer runs first, as before every project built in these tests.
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Pg");
        // The project is needed only for its home page, whose getUniqueName is asked.
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Pg", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);

        // the name the page copy asks for
        assertEquals("Page 9", project.getAllPages()[0].getUniqueName("Page 09"));
    }
}
