package org.dorvavik.core.project.projektdata;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ObjectResizeStrategy;
import org.junit.Test;
import org.netbeans.api.visual.action.ResizeProvider;

import sun.misc.Unsafe;

/**
 * Softkey frames of a landscape display (right frame 1, left frame 2) resize in width within their
 * half of an 800x480 display.
 */
public class OrientationBasedResizeStrategyImplTest {

    private static final ContainerObject DISPLAY = (ContainerObject) Proxy.newProxyInstance(
            ContainerObject.class.getClassLoader(), new Class<?>[]{ContainerObject.class},
            (proxy, method, args) -> new Dimension(800, 480));

    /** a landscape frame with only its number set, as the strategy reads no more of it */
    private static DmSoftkeyFrame frame(int number) throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        DmSoftkeyFrame frame = (DmSoftkeyFrame) ((Unsafe) theUnsafe.get(null)).allocateInstance(DmSoftkeyFrame.class);
        Field softkeyFrameNumber = DmSoftkeyFrame.class.getDeclaredField("softkeyFrameNumber");
        softkeyFrameNumber.setAccessible(true);
        softkeyFrameNumber.setInt(frame, number);
        return frame;
    }

    private static Rectangle resize(int frameNumber, Rectangle from, Rectangle to) throws Exception {
        return new OrientationBasedResizeStrategyImpl(DISPLAY, frame(frameNumber)).boundsSuggested(from, to,
                ResizeProvider.ControlPoint.CENTER_LEFT, ObjectResizeStrategy.StrategyBounds.BoundByParent);
    }

    @Test
    public void verticalFramesStayWithinTheirHalfOfTheDisplayWidth() throws Exception {
        // the right frame widened to the left, still inside the right half
        assertEquals(new Rectangle(650, 0, 150, 480),
                resize(1, new Rectangle(700, 0, 100, 480), new Rectangle(650, 0, 150, 480)));
        // the left frame widened past the middle is cut at the middle
        assertEquals(new Rectangle(0, 0, 400, 480),
                resize(2, new Rectangle(0, 0, 100, 480), new Rectangle(0, 0, 500, 480)));
    }
}
