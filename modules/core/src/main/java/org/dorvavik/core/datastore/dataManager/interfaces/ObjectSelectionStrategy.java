/*
 * Judges whether a set of objects may be selected and gives the selection border color.
 */
package org.dorvavik.core.datastore.dataManager.interfaces;

import java.awt.Color;
import java.util.Set;

public interface ObjectSelectionStrategy {
 public boolean suggestSelection( Set<ContainerObject> objects);
 public Color getSelectionBorderColor();
}
