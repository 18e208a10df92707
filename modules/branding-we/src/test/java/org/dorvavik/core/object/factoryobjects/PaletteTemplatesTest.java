/*
 * Walks every palette entry in the layer's DorvavikObjects folder, category by category, and
 * pastes each one into the home page of a new A6 project the way a drop does. Each entry is a
 * properties file whose typeid picks the DmPropertyTemplate. The test compares the target's
 * children before and after the paste, checks the single new child, and records per type ID the
 * class that ObjectFactory built for it. At the end it compares that map with the expected
 * classes.
 */
package org.dorvavik.core.object.factoryobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.project.nodes.copyPaste.DatamaskNewPastType;
import org.dorvavik.core.project.nodes.copyPaste.NewCommonPasteType;
import org.dorvavik.core.project.nodes.flavors.NewObjectTransferable;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmButton;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmGraph;
import org.dorvavik.core.project.projektdata.DmInputList;
import org.dorvavik.core.project.projektdata.DmMultimediaPlayer;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmTable;
import org.dorvavik.core.project.projektdata.Reference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Palette: every entry of the palette (layer folder DorvavikObjects) is dropped on the
 * home page of a new A6 project the way the page's drop does it (its template, as the palette item
 * holds it, pasted into the page's frame, a frame into the data mask), is built by ObjectFactory
 * as the class of its type ID, with the opacity and transparent border colour the code sets on it.
 */
public class PaletteTemplatesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyPaletteObjectIsDroppedOnAPage() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Pal");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Pal", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        DmPage page = project.getAllPages()[0];
        Reference frame = page.getDmDataMask().getFrames().get(0);

        // Keyed by type ID, so entries that share a type ID count once in the size check at the
        // end.
        Map<Integer, Class<?>> built = new HashMap<>();
        for (FileObject category : FileUtil.getConfigRoot().getFileObject("DorvavikObjects").getChildren()) {
            for (FileObject entry : category.getChildren()) {
                Properties item = new Properties();
                try (InputStream in = entry.getInputStream()) {
                    item.load(in);
                }
                // parseInt throws NumberFormatException when typeid is missing or not a number,
                // failing the test at that entry.
                int typeID = Integer.parseInt(item.getProperty("typeid"));
                DmPropertyTemplate template = ObjectHandlerImpl.getDefault().getDmPropertyTemplate(typeID);
                assertNotNull(entry.getName(), template);
                NewObjectTransferable dropped = new NewObjectTransferable(template, new Point(4, 4), null);
                // Type 256 is built as a DmFrame, and a frame is pasted into the data mask rather
                // than into the page's frame.
                ContainerObject target = typeID == 256 ? page.getDmDataMask() : frame;
                // Copied, because the live child list changes with the paste; removeAll below then
                // leaves only what the paste added.
                List<ContainerObject> before = new ArrayList<>(target.getChildObjects());
                (typeID == 256 ? new DatamaskNewPastType(page.getDmDataMask(), dropped) : new NewCommonPasteType(frame, dropped)).paste();

                List<ContainerObject> added = new ArrayList<>(target.getChildObjects());
                added.removeAll(before);
                assertEquals(entry.getName(), 1, added.size());
                assertEquals(entry.getName(), typeID, added.get(0).getTypeID());
                // The cast fails with ClassCastException if the new child is not a Reference.
                built.put(typeID, ((Reference) added.get(0)).getReferredObject().getClass());
                // the animation preview reads the opacity; Project Properties OK sets the transparent border colour
                assertTrue(entry.getName(), added.get(0).getPropertyValue("Opacity") instanceof Float);
                assertNotNull(entry.getName(), ((Reference) added.get(0)).getReferredObject().getDmProperty("Transparent Border Color"));
            }
        }
        // 14 distinct type IDs across all categories.
        assertEquals(14, built.size());
        // ObjectFactory builds these type IDs as their own classes, all others as plain objects
        Map<Integer, Class<?>> expected = new HashMap<>();
        // DmObject is the default for every built ID; putAll then overrides the six that have
        // their own classes.
        built.keySet().forEach(typeID -> expected.put(typeID, DmObject.class));
        expected.putAll(Map.of(6, DmButton.class, 10, DmInputList.class, 256, DmFrame.class, 258, DmTable.class,
                259, DmGraph.class, 261, DmMultimediaPlayer.class));
        // Map equality checks both the set of type IDs and the exact class of each, so a subclass
        // where DmObject is expected fails.
        assertEquals(expected, built);
    }
}
