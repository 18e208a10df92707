/*
 * Tests the project's UndoRedoManager against one real property, the project version from
 * DmGeneralProperties. Each test builds a fresh DmProjekt on a temporary folder and records edits
 * through change. It then undoes or redoes them and checks the property value. tearDown turns undo
 * back on and removes the project's manager, so state from one test does not reach the next.
 */
package org.dorvavik.core.project.undoredo.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmGeneralProperties;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Undo and redo of a project property edit, recorded the way DmProjekt.propertyChange records it:
 * the property takes the new value, then a PropertyEdit goes to the project's UndoRedoManager.
 * The project is the one NetBeans opens through ProjektFactory.loadProject (not loaded further:
 * that needs the converter and panel modules).
 */
public class UndoRedoManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DmProjekt project;
    private DmPropertyBase version;
    private UndoRedoManager manager;

    @Before
    public void setUp() throws Exception {
        project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder("Prj"))), null);
        version = new DmGeneralProperties(project).getDmProperty(DmGeneralProperties.PROJEKT_VERSION);
        manager = UndoRedoManager.getDefault(project);
    }

    @After
    public void tearDown() {
        // Turns undo back on even when editsAreNotRecordedWhileUndoIsSwitchedOff fails before its
        // own reset.
        UndoRedoManager.setGlobalActive(true);
        UndoRedoManager.removeUndoRedoManager(project);
    }

    private PropertyEdit change(Object newValue) {
        // The old value is read before setValue; for a fresh project the version is the empty
        // string, which the undo assertions expect.
        Object oldValue = version.getValue();
        version.setValue(newValue);
        return new PropertyEdit(version, oldValue, newValue, project);
    }

    @Test
    public void propertyEditIsUndoneAndRedone() {
        assertFalse(manager.canUndo());
        assertTrue(manager.addEdit(change("1.1")));

        manager.undo();
        assertEquals("", version.getValue());
        assertTrue(manager.canRedo());

        manager.redo();
        assertEquals("1.1", version.getValue());
    }

    @Test
    public void quickEditsOfOnePropertyAreUndoneInOneStep() {
        // Both edits are built before either is added, so the second runs from "1.1" to "1.2"; a
        // single undo ending at "" shows the two were merged into one step.
        PropertyEdit first = change("1.1");
        PropertyEdit second = change("1.2");
        manager.addEdit(first);
        manager.addEdit(second);

        manager.undo();
        assertEquals("", version.getValue());
        assertFalse(manager.canUndo());
    }

    @Test
    public void editAfterUndoIsUndoneOnItsOwn() {
        manager.addEdit(change("1.1"));
        manager.undo();
        // change reads the value after the undo, so this edit runs from "" to "1.2" and is not
        // merged with the undone one.
        manager.addEdit(change("1.2"));

        manager.undo();
        assertEquals("", version.getValue());
    }

    @Test
    public void editsAreNotRecordedWhileUndoIsSwitchedOff() {
        // As while ProjektFactory.createNewProjekt builds a project.
        UndoRedoManager.setGlobalActive(false);
        // addEdit returns false both for a freshly fetched manager and for the one held since
        // setUp.
        assertFalse(UndoRedoManager.getDefault(project).addEdit(change("1.1")));
        assertFalse(manager.addEdit(change("1.2")));
        UndoRedoManager.setGlobalActive(true);

        assertFalse(manager.canUndo());
    }
}
