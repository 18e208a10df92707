/*
 * Runs the module's startup so the themes exist, then sets the theme handler's default and checks
 * three effects. The preference holds the theme name. The default properties built from the
 * Numeric Field object template give that name as the Day Theme value. The handler's template for
 * that theme and type 9 carries the theme's own Background Color default. The earlier default is
 * restored in finally, so later tests see it.
 */
package org.dorvavik.objectthemes;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * The theme chosen in the toolbar's "Default Theme" combo is kept in the "DefaultTheme" preference,
 * and a new Numeric Field (type 9) takes it as its Day Theme, with that theme's template.
 */
public class DefaultThemeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newNumericFieldTakesTheChosenDefaultTheme() throws Exception {
        new Installer().restored();
        IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
        String before = themeHandler.getDefaultTheme();
        try {
            themeHandler.setDefaultTheme("modern_dark");
            assertEquals("modern_dark", DorvavikPreferences.getString("DefaultTheme", null));

            DmPropertyTemplate numericField;
            // The template is read from a classpath resource as OBJECT_TEMPLATE and wrapped in a
            // DmPropertyTemplate; try-with-resources closes the stream whether or not the load
            // succeeds.
            try (InputStream in = DefaultThemeTest.class.getClassLoader()
                    .getResourceAsStream("org/dorvavik/core/object/factoryobjects/NumericField.xml")) {
                numericField = new DmPropertyTemplate(((TemplateRoot) DataStorageManager.getDefault()
                        .getXMLDataStorageHandler().load(in, DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE)).getObject());
            }
            numericField.load();
            // A fresh project in an empty temporary folder is the project passed to
            // createAllDefaultProperties.
            DmProjekt projekt = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(folder.newFolder())), null);
            assertEquals("modern_dark", PropertyFactory.createAllDefaultProperties(projekt,
                    numericField.getAllDmPropertyDetailsMap()).get("Day Theme").getValue());

            // The theme name is read again through getDefaultTheme, so the template is looked up
            // for the name the handler now reports.
            DmPropertyTemplate theme = themeHandler.getThemeTemplate(themeHandler.getDefaultTheme(), 9, -1);
            assertEquals("0x303030", ((DSPropertyBase) theme.getAllDmPropertyDetailsMap()
                    .get("Background Color").getDefaultValue()).getValue());
        } finally {
            themeHandler.setDefaultTheme(before);
        }
    }
}
