/*
 * Runs the module's restored hook once. Then, for each of the five predefined theme names, it
 * checks three things: a folder for the theme with the basic object subfolder exists under the
 * default theme path, the handler knows the name, and the handler marks it as predefined.
 */
package org.dorvavik.objectthemes;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.junit.Test;

/**
 * On start the module extracts the predefined themes shipped in its jar and registers them with
 * the theme handler (surefire runs in target/test-work, so extracted_components lies there).
 */
public class InstallerTest {

    @Test
    public void predefinedThemesAreExtractedAndRegistered() {
        new Installer().restored();

        IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
        for (String theme : new String[]{"classic", "modern_bright", "modern_dark", "stunning_dark", "stunning_bright"}) {
            assertTrue(theme, new File(ThemeHandlerImpl.getDefaultThemePath(), theme + File.separator + ThemeHandlerImpl.BASIC_OBJECT_FOLDER).isDirectory());
            assertTrue(theme, themeHandler.existsThemeName(theme));
            assertTrue(theme, themeHandler.isPredefinedTheme(theme));
        }
    }
}
