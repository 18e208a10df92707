package org.dorvavik.core.gui.animations.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Point;
import java.io.InputStream;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.handler.api.IAnimationHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmButton;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.datastorage.animations.DSAnimations;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

/**
 * Job C22: an animation made from the handler's effect and trigger templates (layer folder
 * Animations) is stored with its button, as in project.xml, and is on the button again when the
 * project loads it. addAnimationForNode itself also expands the project tree through the window
 * system, which this test JVM cannot start.
 */
public class AnimationHandlerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void animationOfAButtonIsStoredAndLoadedAgain() throws Exception {
        IAnimationHandler handler = AnimationHandlerImpl.getDefault();
        handler.init();

        DmProjekt project = new DmProjekt(FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder("Prj"))), null);
        DmObject container = new DmObject(project, template("Container.xml"), new DSObject());
        DmButton button = new DmButton(container, template("Button.xml"), new DSObject());
        Reference reference = new Reference(button, new Point(40, 30), container);

        DmTrigger trigger = new DmTrigger(reference, handler.getTriggerDmPropertyTemplate());
        trigger.setTriggerName("On Visible");
        trigger.addAnimation(new DmAnimation(reference, handler.getAnimationsDmPropertyTemplates("Move")));
        DSAnimations stored = new DSAnimations();
        stored.addDSTrigger(trigger.save());
        button.getDsAbstractObject().setAnimations(stored);

        button.loadAnimations(reference);

        DmTrigger loaded = reference.getTrigger("On Visible");
        assertNotNull(loaded);
        assertEquals(1, loaded.getAnimations().size());
        DmAnimation animation = loaded.getAnimations().get(0);
        assertEquals("Move", animation.getEffect());
        assertEquals("X Location", animation.getProperty());
        assertEquals(1, button.getDsAbstractObject().getAnimationCount());
    }

    private static DmPropertyTemplate template(String name) throws Exception {
        try (InputStream in = AnimationHandlerImplTest.class.getClassLoader().getResourceAsStream("org/dorvavik/core/object/factoryobjects/" + name)) {
            TemplateRoot root = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler()
                    .load(in, DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
            DmPropertyTemplate template = new DmPropertyTemplate(root.getObject());
            template.load();
            return template;
        }
    }
}
