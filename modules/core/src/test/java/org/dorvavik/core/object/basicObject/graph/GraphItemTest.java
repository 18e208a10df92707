/*
 * Builds a graph item for a project in a temporary folder, clones it, changes one scale on the
 * clone and checks the original's scale for that unit.
 */
package org.dorvavik.core.object.basicObject.graph;

import static org.junit.Assert.assertEquals;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektLanguageUnitManagerImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * A cloned graph item, as GraphItemType.clone makes for editing, is independent of its source.
 */
public class GraphItemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scaleChangedOnCloneLeavesOriginalUnchanged() throws Exception {
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder("Prj"))), null);
        GraphItem item = new GraphItem(new ProjektLanguageUnitManagerImpl(project));
        // Takes the first unit key the new item holds; the item must have at least one scale, or
        // next() throws.
        Integer unitID = item.getScales().keySet().iterator().next();

        GraphItem copy = item.clone();
        copy.getScales().put(unitID, 2.0f);

        // The original must still hold 1.0 for that unit, so the clone has to have its own scales
        // map.
        assertEquals(Float.valueOf(1.0f), item.getScales().get(unitID));
    }
}
