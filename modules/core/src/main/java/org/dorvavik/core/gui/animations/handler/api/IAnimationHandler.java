/*
 * Declares the animation handler contract. In the implementation shown, init loads templates,
 * easing curves and trigger names, and the getters expose them; the addAnimationForNode variants
 * attach an animation and its trigger to a node's reference; showTopComponent opens or closes the
 * animations window.
 */
package org.dorvavik.core.gui.animations.handler.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.animations.AnimationPaletteObject;
import org.dorvavik.core.gui.animations.EasingCurve;

public interface IAnimationHandler {

    /**
     * Must run before the getters, because the implementation creates the collections they return
     * here.
     */
    abstract void init();

    abstract ArrayList<DmPropertyTemplate> getAllAnimationDmPropertyTemplates();

    abstract DmPropertyTemplate getAnimationsDmPropertyTemplates(String objectTypeName);

    abstract DmPropertyTemplate getTriggerDmPropertyTemplate();

    abstract ArrayList<AnimationPaletteObject> getAnimationPaletteObjects();

    abstract LinkedHashMap<Integer, EasingCurve> getEasingCurves();

    abstract ArrayList<String> getSupportedTriggers();

    abstract boolean hasAnimationSupport(Node node);

    abstract boolean isInitialized();

    abstract void addAnimationForNode(Node node, DmPropertyTemplate animationTemplate);

    /**
     * The two-argument variant passes an empty name, so the trigger is resolved from the node or
     * from the animation.
     */
    abstract void addAnimationForNode(Node node, DmPropertyTemplate animationTemplate, String trigger);

    void showTopComponent(boolean show);

}
