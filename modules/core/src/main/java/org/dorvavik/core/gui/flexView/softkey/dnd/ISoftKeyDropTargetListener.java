package org.dorvavik.core.gui.flexView.softkey.dnd;

import java.awt.dnd.DropTargetListener;

/**
 * Special Interface for {@code SoftKeyDropTargetListener}
 */
public interface ISoftKeyDropTargetListener extends DropTargetListener {

}
