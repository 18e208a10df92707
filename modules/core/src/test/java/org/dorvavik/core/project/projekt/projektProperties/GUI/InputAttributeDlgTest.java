/*
 * Builds an InputAttributeDlg for a project whose font manager holds one installed font. It then
 * checks that the character grid has a label for each displayable character of the last subset.
 * The font and input attribute managers are put into private DmProjekt fields through reflection,
 * and the grid is found by the name of its scroll pane.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.FontManagerImpl;
import org.dorvavik.core.project.projekt.InputAttributeManagerImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Every displayable character gets a label in the character grid, also those of the last row,
 * which is full only when their number is a multiple of the column count.
 */
public class InputAttributeDlgTest {

    /**
     * Gives the project a fresh folder that is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lastSubsetCharactersHaveLabels() throws Exception {
        File dir = folder.newFolder("project");
        DmProjekt projekt = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), null);
        // The first font the local graphics environment reports; its family is the only one handed
        // to the font manager.
        Font font = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()[0];
        set(projekt, "fontManager", new FontManagerImpl(Collections.singletonList(font.getFamily()), projekt, null));
        set(projekt, "inputAttributeManager", new InputAttributeManagerImpl());
        // The font the manager actually holds, which decides which characters can be displayed.
        Font shownFont = projekt.getFontManager().getFonts().get(0).font;

        InputAttributeDlg dlg = new InputAttributeDlg(projekt);
        Set<String> labels = new HashSet<>();
        // Every component of the grid is cast to JLabel, so the grid must hold nothing but labels.
        for (Component c : find(dlg).getComponents()) {
            labels.add(((JLabel) c).getText());
        }

        // the Currency Symbol subset is the last one of the grid
        for (char c = '\u20A0'; c <= '\u20CF'; c++) {
            // Only characters that are defined and that the shown font can draw are expected to
            // have a label.
            if (Character.isDefined(c) && shownFont.canDisplay(c)) {
                assertTrue("no label for U+" + Integer.toHexString(c), labels.contains(String.valueOf(c)));
            }
        }
    }

    /**
     * Returns the view of the character grid's scroll pane, matched by its name, and fails if no
     * such pane is a direct child.
     */
    private static Container find(Container parent) {
        for (Component c : parent.getComponents()) {
            if (c instanceof JScrollPane && "InputAttributeDlg_ charactersScrollPane".equals(c.getName())) {
                return (Container) ((JScrollPane) c).getViewport().getView();
            }
        }
        throw new AssertionError("no character grid");
    }

    /**
     * The field is looked up on DmProjekt, so the target must be a DmProjekt.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = DmProjekt.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
