/*
 * Callback interface for input events; mouse events carry the event kind, key, start and end
 * points and the raw AWT event, while key events carry type, modifier and key.
 */
package org.dorvavik.mappingvcm.data;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.dorvavik.core.communication.mappingobjects.ConfigureMappingsDlg;

public interface VCMMouseEventListener
{

	void mouseEventOccured(VCMMouseEventHandler.WEMouseEvent type, VCMMouseEventHandler.WEKey key, Point start, Point end, MouseEvent mouseEvent);

	void keyEventOccured(ConfigureMappingsDlg.WEKeyType type, VCMMouseEventHandler.WEKeyModifier keyModifier, VCMMouseEventHandler.WEKey key);

}
