/*
 * Checks that DmLineAttributeProperties keeps its default line attributes when loading an empty
 * stored list or one without an inner list. It also checks that an attribute removed and saved
 * into a DSLineAttributeList is still missing after a new properties object loads that list. Each
 * test builds its project in a fresh temporary folder.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.project.DSLineAttribute;
import org.dorvavik.datastorage.properties.project.DSLineAttributeList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Line attributes survive a save and load round: the defaults of an empty stored list, and a
 * removal.
 */
public class DmLineAttributePropertiesTest {

    /**
     * JUnit creates and deletes this folder around each test, so projects do not share files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DmProjekt newProject() throws Exception {
        // The folder is normalised before FileUtil.toFileObject converts it.
        return new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder("Prj"))), null);
    }

    @Test
    public void loadOfEmptyStoredListKeepsDefaults() throws Exception {
        DmLineAttributeProperties properties = new DmLineAttributeProperties(newProject(), new DSLineAttributeList());
        properties.load();

        // An empty stored list leaves the six default attributes in place.
        assertEquals(6, properties.getAllDmLineAttributeObjects().length);
    }

    @Test
    public void loadOfStoredListWithoutInnerListKeepsDefaults() throws Exception {
        // The cast picks the constructor that takes the inner list, here set to null.
        DmLineAttributeProperties properties = new DmLineAttributeProperties(newProject(), new DSLineAttributeList((ArrayList<DSLineAttribute>) null));
        properties.load();

        assertEquals(6, properties.getAllDmLineAttributeObjects().length);
    }

    @Test
    public void removedAttributeStaysRemovedAfterSaveAndLoad() throws Exception {
        DmProjekt project = newProject();
        DSLineAttributeList stored = new DSLineAttributeList();
        DmLineAttributeProperties properties = new DmLineAttributeProperties(project, stored);
        // A default attribute, present before the removal.
        properties.removeLineAttributeObject("Solid White");
        properties.save();

        // A new properties object over the same stored list, so the removal can only come from
        // what save wrote.
        DmLineAttributeProperties loaded = new DmLineAttributeProperties(project, stored);
        loaded.load();
        assertNull(loaded.getDmLineAttributeObject("Solid White"));
    }
}
