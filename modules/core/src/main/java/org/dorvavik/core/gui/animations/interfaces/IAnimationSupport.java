/*
 * Declares two getters through which an implementer supplies its trigger and its reference.
 */
package org.dorvavik.core.gui.animations.interfaces;

import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.project.projektdata.Reference;

public interface IAnimationSupport {
    public DmTrigger getTrigger();

    public Reference getReference();
}
