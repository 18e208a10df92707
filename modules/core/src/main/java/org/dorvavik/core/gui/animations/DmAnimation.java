package org.dorvavik.core.gui.animations;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.PropertyFactory;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.core.project.nodes.AnimationNode;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.undoredo.PropertyEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.animations.DSAnimation;
import org.dorvavik.datastorage.properties.DSPropertyBase;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Data class for animation properties.
 */
public class DmAnimation extends BaseObject {

    public static final String EFFECT_FLY_IN = "Fly In";
    public static final String EFFECT_FLY_OUT = "Fly Out";

    public static final String EFFECT_FADE_IN = "Fade In";

    public static final String EFFECT_FADE_OUT = "Fade Out";

    public static final String EFFECT_ROTATE = "Rotate";

    public static final String EFFECT_MOVE = "Move";
    public static final int DEFAULT_EFFECT_MOVE_OFFSET = 100;

    public static final String TRIGGER_ON_CREATION = "On Creation";

    public static final String TRIGGER_ON_VISIBLE = "On Visible";

    public static final String TRIGGER_ON_INVISIBLE = "On Invisible";

    public static final String TRIGGER_ON_MANUAL = "On Manual";

    public static final String FLY_DIRECTION_FROM_LEFT = "From Left";
    public static final String FLY_DIRECTION_FROM_RIGHT = "From Right";
    public static final String FLY_DIRECTION_FROM_TOP = "From Top";
    public static final String FLY_DIRECTION_FROM_BOTTOM = "From Bottom";

    private Reference reference;
    private LinkedHashMap<String, DmPropertyBase> currentProperties;
    private ImageIcon icon;
    private AnimationNode treeNode;

    private DSAnimation dsAnimation;
    
    private boolean previewRunning;

    /**
     * Creates a new animation for the given reference.
     *
     * @param reference The reference the animation should be apply to.
     */
    public DmAnimation(Reference reference, DmPropertyTemplate definition) {
        this(reference, definition, new DSAnimation());
        // save() resets the modified state to None, so New has to be set after it; swapping these
        // two lines would leave a brand-new animation reported as unmodified.
        save();
        setModified(ModifiedType.New);
    }

    /**
     * Creates an animation backed by the given DSAnimation for the given reference.
     *
     * @param reference The reference the animation should be apply to.
     * @param dsAnimation The DSAnimation for this animation data object.
     */
    public DmAnimation(Reference reference, DmPropertyTemplate template, DSAnimation dsAnimation) {
        this.reference = reference;
        this.dsAnimation = dsAnimation;
        // Every property comes from the template's defaults. The getters below assume keys such as
        // "Effect", "Trigger" and "Order" exist, and throw NullPointerException otherwise.
        this.currentProperties = PropertyFactory.createAllDefaultProperties(
                reference, template.getAllDmPropertyDetailsMap());
        
        this.previewRunning = false;

        initIcon(template.getIcon());

        addListeners();
    }

    /**
     * Creates a copy of the given animation for the given reference.
     *
     * @param reference The reference the animation should be apply to.
     * @param animationToCopy The animation to copy.
     */
    public DmAnimation(Reference reference, DmAnimation animationToCopy) {
        this.reference = reference;
        // The copy gets its own empty DSAnimation, and nothing is saved here. Unlike the first
        // constructor, the modified state is not set to New.
        this.dsAnimation = new DSAnimation();

        //Init and fill properties list.
        this.currentProperties = PropertyFactory.copyProperties(
                reference, animationToCopy.getCurrentProperties());

        //Copy icon from copied animation.
        setIcon(animationToCopy.getIcon());

        addListeners();
    }
    
    /**
     * This returns the live map, not a copy.
     */
    public LinkedHashMap<String, DmPropertyBase> getCurrentProperties() {
        return currentProperties;
    }

    /**
     * Name is the effect type.
     *
     * @return The name of the animation.
     */
    public String getName() {
        return getEffect();
    }

    /**
     * Gets the selected effect type.
     *
     * @return The selected effect type.
     */
    public String getEffect() {
        // A null value yields the text "null" rather than an exception.
        return String.valueOf(currentProperties.get("Effect").getValue());
    }

    /**
     * Sets the selected effect type.
     *
     * @param effect The effect type.
     */
    public void setEffect(final String effect) {
        currentProperties.get("Effect").setValue(effect);
    }

    /**
     * Gets the selected trigger.
     *
     * @return The selected trigger.
     */
    public String getTrigger() {
        return String.valueOf(currentProperties.get("Trigger").getValue());
    }

    /**
     * Sets the selected trigger.
     *
     * @param trigger The selected trigger.
     */
    public void setTrigger(final String trigger) {
        currentProperties.get("Trigger").setValue(trigger);
    }

    /**
     * Gets the property of an animation.
     *
     * @return The property of a animation as string.
     */
    public String getProperty() {
        return String.valueOf(currentProperties.get("Property").getValue());
    }

    /**
     * Sets the property for the animation.
     *
     * @param property The property of the animation defining what should
     * animated.
     */
    public void setProperty(final String property) {
        currentProperties.get("Property").setValue(property);
    }

    /**
     * Gets the order of the animation. The value is used for ordering the
     * animations.
     *
     * @return The order value of the animation.
     */
    public int getOrder() {
        // The stored value must be an Integer. Another type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        return (Integer) currentProperties.get("Order").getValue();
    }

    /**
     * Sets the order for the animation. The value is used for ordering the
     * animations.
     *
     * @param order The order value of the animation.
     */
    public void setOrder(final int order) {
        currentProperties.get("Order").setValue(order);
    }

    /**
     * Gets the duration of the animation.
     *
     * @return The duration of the animation.
     */
    public int getDuration() {
        return (Integer) currentProperties.get("Duration").getValue();
    }

    /**
     * Sets the duration of the animation.
     *
     * @param duration The duration of the animation.
     */
    public void setDuration(final int duration) {
        currentProperties.get("Duration").setValue(duration);
    }

    /**
     * Gets the delay of the animation.
     *
     * @return The delay of the animation.
     */
    public int getDelay() {
        return (Integer) currentProperties.get("Delay").getValue();
    }

    /**
     * Sets the delay of the animation.
     *
     * @param delay The delay of the animation.
     */
    public void setDelay(final int delay) {
        currentProperties.get("Delay").setValue(delay);
    }

    /**
     * Gets the start value for the animation.
     *
     * @return The start value of the animation.
     */
    public float getStartValue() {
        // The stored value must be a Float, and null throws NullPointerException on unboxing.
        return (Float) currentProperties.get("Start Value").getValue();
    }

    /**
     * Sets the start value for the animation.
     *
     * @param startValue The start value of the animation.
     */
    public void setStartValue(final float startValue) {
        currentProperties.get("Start Value").setValue(startValue);
    }

    /**
     * Gets the end value for the animation.
     *
     * @return The end value of the animation.
     */
    public float getEndValue() {
        return (Float) currentProperties.get("End Value").getValue();
    }

    /**
     * Sets the end value for the animation.
     *
     * @param endValue The end value of the animation.
     */
    public void setEndValue(final float endValue) {
        currentProperties.get("End Value").setValue(endValue);
    }

    /**
     * Gets the number of loops the animation will be runs.
     *
     * @return The number of loops the animation will be runs.
     */
    public int getLoopCount() {
        return (Integer) currentProperties.get("Loop Count").getValue();
    }

    /**
     * Sets the number of loops the animation will be runs.
     *
     * @param loopCount The number of loops.
     */
    public void setLoopCount(final int loopCount) {
        currentProperties.get("Loop Count").setValue(loopCount);
    }

    /**
     * Gets the easing curve index of the animation.
     *
     * @return The easing curve index of the animation.
     */
    public int getEasingCurve() {
        return (Integer) currentProperties.get("Easing Curve").getValue();
    }

    /**
     * Sets the easing curve index of the animation.
     *
     * @param curveIndex The easing curve index of the animation.
     */
    public void setEasingCurve(final int curveIndex) {
        currentProperties.get("Easing Curve").setValue(curveIndex);
    }

    /**
     * The image icon for this animation.
     *
     * @return The image icon for this animation.
     */
    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Sets the image icon for this animation.
     *
     * @param imageIcon The image icon for this animation.
     */
    public void setIcon(final ImageIcon imageIcon) {
        this.icon = imageIcon;
    }

    /**
     * Gets the reference the animation is applied to.
     *
     * @return The reference the animation is applied to.
     */
    public Reference getReference() {
        return reference;
    }

    /**
     * Gets the tree node for the animation.
     *
     * @return The tree node for the animation.
     */
    public AnimationNode getTreeNode() {
        return treeNode;
    }

    /**
     * Sets the tree node for the animation.
     *
     * @param treeNode The tree node for the animation.
     */
    public void setTreeNode(final AnimationNode treeNode) {
        this.treeNode = treeNode;
    }

    public boolean isPreviewRunning() {
        return previewRunning;
    }

    public void setPreviewRunning(boolean previewRunning) {
        this.previewRunning = previewRunning;
        // The tree node shows the running preview with an arrow (AnimationNode.getHtmlDisplayName).
        if (treeNode != null) {
            treeNode.updateDispayName();
        }
    }
    
    /**
     * Returns null for an unknown name, or when there are no properties at all.
     */
    public DmPropertyBase getDmProperty(String propertyName) {
        DmPropertyBase dmProperty = null;
        if (currentProperties != null && currentProperties.containsKey(propertyName)) {
            dmProperty = currentProperties.get(propertyName);
        }
        return dmProperty;
    }

    @Override
    public boolean checkIsModified() {

        ModifiedType modified = getModified();
        // New stays New until save() runs, no matter what the properties report. Otherwise the
        // state is recomputed from the properties on every call.
        if (modified == ModifiedType.New) {
            return true;
        } else {
            modified = ModifiedType.None;
            for (DmPropertyBase dmProperty : currentProperties.values()) {
                if (dmProperty.isModified()) {
                    modified = ModifiedType.Modified;
                    break;
                }
            }
        }

        setModified(modified);

        return modified != ModifiedType.None;
    }
    
    @Override
    public void setWarningType(WarningType warningType) {
        // Fires the reference refresh only when the warning type actually changes.
        if (warningType != getWarningType()) {
            super.setWarningType(warningType);
            reference.fireChildrenChanged();
        }
    }

    @Override
    public boolean load() {

        boolean successfullyLoaded = true;

        // The loading flag makes the listener skip the rules and undo recording while stored
        // values are applied.
        setLoading(true);

        for (DSPropertyBase dsProperty : dsAnimation.getPropertyList()) {

            DmPropertyBase dmProperty =
                    (DmPropertyBase) getCurrentProperties().get(dsProperty.getName());
            // Stored properties whose name has no matching key in currentProperties are skipped
            // silently.
            if (dmProperty != null) {
                dmProperty.setDsProperty(dsProperty);
                successfullyLoaded = dmProperty.load();

                if (!successfullyLoaded) {
                    String errorMsg = "Could not load Animation-Property "
                            + dsProperty.getName() + " => Value: " + dsProperty.getValue();
                    CommonUtils.displayErrorMessage(errorMsg, true);
                    // A property that fails to load is reported, and the result is then forced
                    // back to true. So this method always returns true, and the remaining
                    // properties still load.
                    successfullyLoaded = true;
                }
            }
        }

        setLoading(false);

        return successfullyLoaded;
    }

    @Override
    public DSAnimation save() {

        // The stored list is rebuilt from scratch, so it holds exactly the current properties, in
        // map order.
        dsAnimation.reInit();

        for (DmPropertyBase dmProperty : currentProperties.values()) {
            dsAnimation.setProperty(dmProperty.save());
        }

        setModified(ModifiedType.None);

        return dsAnimation;
    }

    @Override
    public String toString() {
        return "Animation: " + getName() + " Order: " + getOrder();
    }
    
    @Override
    protected void setModified(ModifiedType modified) {
        // Propagates only on a real change, which keeps the reference from refreshing on repeated
        // identical calls.
        if (modified != getModified()) {
            super.setModified(modified);
            if (reference != null) {
                reference.checkIsModified();
                reference.fireChildrenChanged();
            }
        }
    }

    /**
     * Creates the icon from the given image if it is not <code>null</code>.
     */
    private void initIcon(Image image) {
        // Without an image the icon stays null.
        if (image != null) {
            icon = new ImageIcon(image);
        }
    }
    
    /**
     * Adds property change listener for each property.
     */
    private void addListeners() {
        PropertyChangeListener propertyListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {

                if (!isLoading()) {

                    // While an undo or redo replays a value, the trigger move and the position
                    // rules must not run again. Otherwise replaying one edit would cascade into
                    // further property changes.
                    if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                        //1. Move the animation to the new trigger if the trigger changes.
                        //2. Apply rules for move, fly in and fly out (position x and y).
                        switch (evt.getPropertyName()) {

                            case "Trigger":
                                String oldTriggerName = String.valueOf(evt.getOldValue());
                                String newTriggerName = String.valueOf(evt.getNewValue());

                                if (!oldTriggerName.equals(newTriggerName)) {

                                    DmTrigger oldTrigger = reference.getTrigger(oldTriggerName);
                                    DmTrigger newTrigger = null;

                                    if (reference.triggerExists(newTriggerName)) {
                                        newTrigger = reference.getTrigger(newTriggerName);
                                    } else {
                                        // An unknown trigger name creates a new trigger from the
                                        // handler's trigger template, instead of failing.
                                        newTrigger = new DmTrigger(reference, AnimationHandlerImpl.getDefault().getTriggerDmPropertyTemplate());
                                        newTrigger.setTriggerName(newTriggerName);
                                    }

                                    // addTrigger is called even when the trigger already exists.
                                    // The animation is then removed from the old trigger before
                                    // being added to the new one, so it is never in both.
                                    reference.addTrigger(newTrigger);

                                    reference.removeAnimation(DmAnimation.this, oldTrigger);
                                    reference.addAnimation(DmAnimation.this, newTrigger);

                                    UIUtils.selectInProjectTree(Collections.singleton(getTreeNode()));
                                }
                                break;
                            case "Property":
                                // For a Move effect, choosing X Location or Y Location resets the
                                // start value to the reference's current coordinate on that axis.
                                // Other property names leave it unchanged.
                                if (getEffect().equals(EFFECT_MOVE)) {
                                    String property = getProperty();
                                    if (property.equals("X Location")) {
                                        setStartValue((float) reference.getLocation().x);
                                    } else if (property.equals("Y Location")) {
                                        setStartValue((float) reference.getLocation().y);
                                    }
                                }
                                break;
                            case "Fly Direction":
                                if (getEffect().equals(EFFECT_FLY_IN) 
                                        || getEffect().equals(EFFECT_FLY_OUT)) {
                                    String direction = String.valueOf(evt.getNewValue());
                                    // Each setter below fires this listener again. Start Value and
                                    // End Value changes only get undo edits. setProperty re-enters
                                    // the "Property" case, which acts only for the Move effect, so
                                    // it changes nothing here.
                                    switch (direction) {
                                        case FLY_DIRECTION_FROM_LEFT:
                                            if (getEffect().equals(EFFECT_FLY_IN)) {
                                                // Off-screen start for a fly-in from the left. For
                                                // example, with a width of 80 and x 200, the values
                                                // run from -80 to 200.
                                                setStartValue(-getReference().getSize().width);
                                                setEndValue((float) getReference().getLocation().x);
                                            } else if (getEffect().equals(EFFECT_FLY_OUT)) {
                                                setStartValue((float) getReference().getLocation().x);
                                                setEndValue(-getReference().getSize().width);
                                            }
                                            setProperty("X Location");
                                            break;
                                        case FLY_DIRECTION_FROM_RIGHT:
                                            if (getEffect().equals(EFFECT_FLY_IN)) {
                                                // Right and bottom use the parent's size as the
                                                // off-screen edge. With a parent width of 800 and x
                                                // 200, a fly-in runs from 800 to 200.
                                                setStartValue((float) getReference().getParent().getSize().width);
                                                setEndValue((float) getReference().getLocation().x);
                                            } else if (getEffect().equals(EFFECT_FLY_OUT)) {
                                                setStartValue((float) getReference().getLocation().x);
                                                setEndValue((float) getReference().getParent().getSize().width);
                                            }
                                            setProperty("X Location");
                                            break;
                                        case FLY_DIRECTION_FROM_TOP:
                                            if (getEffect().equals(EFFECT_FLY_IN)) {
                                                setStartValue(-getReference().getSize().height);
                                                setEndValue((float) getReference().getLocation().y);
                                            } else if (getEffect().equals(EFFECT_FLY_OUT)) {
                                                setStartValue((float) getReference().getLocation().y);
                                                setEndValue(-getReference().getSize().height);
                                            }
                                            setProperty("Y Location");
                                            break;
                                        case FLY_DIRECTION_FROM_BOTTOM:
                                            if (getEffect().equals(EFFECT_FLY_IN)) {
                                                setStartValue((float) getReference().getParent().getSize().height);
                                                setEndValue((float) getReference().getLocation().y);
                                            } else if (getEffect().equals(EFFECT_FLY_OUT)) {
                                                setStartValue((float) getReference().getLocation().y);
                                                setEndValue((float) getReference().getParent().getSize().height);
                                            }
                                            setProperty("Y Location");
                                            break;
                                    }
                                }
                                break;
                            case "Order":
                                //If the animation order changes the reference must be refreshed.
                                reference.fireChildrenChanged();
                                break;
                        }
                    }

                    //Create undo-redo property object and add it.
                    if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                        DmPropertyBase property = getDmProperty(evt.getPropertyName());
                        // Order changes are never recorded as undo edits. Every other known
                        // property produces one PropertyEdit per change, including Start Value and
                        // End Value changes caused by the rules above.
                        if (property != null && !evt.getPropertyName().equals("Order")) {
                            PropertyEdit propertyUndoEdit = new PropertyEdit("Animation ["
                                    + getName() + "] Property updated: ",
                                    property, evt.getOldValue(),
                                    evt.getNewValue(), reference);
                            UndoRedoManager.getDefault().addEdit(propertyUndoEdit);
                        }
                    }
                }
                // This runs for every event, including those fired during load and undo/redo. So
                // the modified state is recomputed even when the rules and undo recording above
                // are skipped.
                checkIsModified();
            }
        };

        //Add property change listener for each property.
        for (DmPropertyBase dmProperty : getCurrentProperties().values()) {
            // One shared listener instance serves all properties and tells them apart by property
            // name.
            dmProperty.addPropertyChangeListener(propertyListener);
        }
    }
}
