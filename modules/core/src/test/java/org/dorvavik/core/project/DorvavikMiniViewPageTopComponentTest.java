package org.dorvavik.core.project;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.junit.Test;

import sun.misc.Unsafe;

/**
 * The palette of a mini view page other than the default one offers the panel's supported objects
 * without the frame (type 256), also when the panel does not support the frame.
 */
public class DorvavikMiniViewPageTopComponentTest {

    private static int[] paletteOfOtherPage(Integer... supportedObjects) throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        // only the panel template's supported objects are read
        DmOpusPanelTemplate template = (DmOpusPanelTemplate) unsafe.allocateInstance(DmOpusPanelTemplate.class);
        Field supported = DmOpusPanelTemplate.class.getDeclaredField("supportedObjects");
        supported.setAccessible(true);
        supported.set(template, new ArrayList<>(Arrays.asList(supportedObjects)));
        Object page = unsafe.allocateInstance(DorvavikMiniViewPageTopComponent.class);
        Field opt = DorvavikMiniViewPageTopComponent.class.getDeclaredField("opt");
        opt.setAccessible(true);
        opt.set(page, template);
        Method remove = DorvavikMiniViewPageTopComponent.class.getDeclaredMethod("removeFrameFromObjectList");
        remove.setAccessible(true);
        return (int[]) remove.invoke(page);
    }

    @Test
    public void frameIsLeftOutOfTheSupportedObjects() throws Exception {
        assertArrayEquals(new int[]{1, 7}, paletteOfOtherPage(1, 256, 7));
        assertArrayEquals(new int[]{1, 7}, paletteOfOtherPage(1, 7));
    }
}
