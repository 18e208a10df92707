/*
 * Follows one animation from creation to disk and back. A Button reference is placed in the first
 * frame of a new A6 project's home page, and AnimationHandlerImpl adds a Move effect on the On
 * Visible trigger through the button's tree node. The project is then saved, and ObjectFactory
 * rebuilds the button from project.xml so that its trigger can be read.
 */
package org.dorvavik.core.gui.animations.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Point;
import java.io.File;

import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.handler.api.IAnimationHandler;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.ProjectRoot;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * An effect from the Animations window (layer folder Animations) is added to a Button of
 * a new A6 project through AnimationHandlerImpl.addAnimationForNode on the Button's tree node, as
 * the drop on the Button does for the chosen trigger; the project is saved and the Button read
 * back from project.xml carries the trigger with its animation.
 */
public class AnimationHandlerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void animationAddedToAButtonIsSavedAndLoaded() throws Exception {
        new org.dorvavik.objectthemes.Installer().restored();
        File dir = tmp.newFolder("Anim");
        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "Anim", "OPUS A6 Standard",
                "metric", DmProjekt.ProjectType.Default, null, false);
        IAnimationHandler handler = AnimationHandlerImpl.getDefault();
        // init runs before the Move templates are requested in the call below.
        handler.init();
        Reference frame = project.getAllPages()[0].getDmDataMask().getFrames().get(0);
        // Type ID 6 is the one ObjectFactory builds as a DmButton; the reference sits at (10, 10)
        // in the frame.
        Reference button = ObjectFactory.getDefault().createReferenceObject(frame, 6, new Point(10, 10), true);
        // the project tree's node of the button, as CommonChildren makes it
        new CommonNode(button);

        try {
            // Only a NullPointerException whose top frame is expandTreeNode is let through; any
            // other exception, or an NPE thrown elsewhere, fails the test.
            handler.addAnimationForNode(button.getTreeNode(), handler.getAnimationsDmPropertyTemplates("Move"), "On Visible");
        } catch (NullPointerException noProjectsWindow) {
            // its last step expands the node in the Projects window, which this JVM does not open
            assertEquals("expandTreeNode", noProjectsWindow.getStackTrace()[0].getMethodName());
        }
        project.saveProject(false, false);

        ProjectRoot saved = (ProjectRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(
                new File(dir, "terminal_files/project.xml").getPath(), DataStorageManager.DataStorageFormat.PROJECT);
        // The saved pool object is found by the ID of the button's referred object and rebuilt
        // against the same project.
        DmObject loaded = ObjectFactory.getDefault().loadObject(saved.getProject().getPoolObjects().getObject(button.getReferredObject().getID()), project);
        // A fresh Reference at the original point in the same frame gives loadAnimations somewhere
        // to put the triggers it reads.
        Reference loadedReference = new Reference(loaded, new Point(10, 10), frame);
        loaded.loadAnimations(loadedReference);
        DmTrigger trigger = loadedReference.getTrigger("On Visible");
        // getTrigger gives null when the saved button carried no such trigger.
        assertNotNull(trigger);
        assertEquals(1, trigger.getAnimations().size());
        DmAnimation animation = trigger.getAnimations().get(0);
        assertEquals("Move", animation.getEffect());
        assertEquals("X Location", animation.getProperty());
    }
}
