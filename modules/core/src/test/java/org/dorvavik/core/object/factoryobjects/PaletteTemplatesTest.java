package org.dorvavik.core.object.factoryobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Job C17 (palette): every object on the palette (layer folder DorvavikObjects) has a template
 * that the object handler finds under the entry's type ID, as ObjectFactory.createDmObject looks
 * it up when the object is dropped, with the widget class it draws and a page (its frame for the
 * data mask) that accepts it.
 */
public class PaletteTemplatesTest {

    @Test
    public void everyPaletteEntryHasATemplateThatAPageTakes() throws Exception {
        // the predefined themes (objectthemes module) hold the theme templates the objects take
        for (String theme : new String[]{"modern_bright", "modern_dark"}) {
            assertTrue(theme, ThemeHandlerImpl.getDefault().addTheme(
                    new File("../../../004_dorvavik/src/main/resources/org/dorvavik/objectthemes/themes/" + theme)));
        }
        IObjectHandler handler = ObjectHandlerImpl.getDefault();
        DmPropertyTemplate page = handler.getDmPropertyTemplate(1);
        DmPropertyTemplate datamask = handler.getDmPropertyTemplate(24);
        int count = 0;
        for (FileObject category : FileUtil.getConfigRoot().getFileObject("DorvavikObjects").getChildren()) {
            for (FileObject entry : category.getChildren()) {
                String name = entry.getName();
                int typeID = Integer.parseInt(entry.asLines().stream()
                        .filter(line -> line.startsWith("typeid=")).findFirst().get().substring(7));
                DmPropertyTemplate template = handler.getDmPropertyTemplate(typeID);
                assertNotNull(name, template);
                assertEquals(name, entry.getAttribute("path"), "org/dorvavik/core/object/factoryobjects/" + name + ".xml");
                assertNotNull(name, template.getComponentClass());
                assertTrue(name, (typeID == 256 ? datamask : page).getAllSupportedObjects().contains(typeID));
                count++;
            }
        }
        assertEquals(14, count);
    }
}
