/*
 * Loads animation effect templates, one trigger template, easing curves and a fixed list of
 * trigger names from the platform configuration folders, then uses them to attach animations to
 * tree nodes. init must run first, because it creates and fills every collection the getters
 * return. addAnimationForNode resolves a trigger name and derives start and end values in
 * setupAnimations. It then registers the trigger and the animation on the node's reference and may
 * start a preview. A top component listener reopens the animations window when a page window opens
 * or closes while any page window is still open.
 */
package org.dorvavik.core.gui.animations.handler.impl;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.gui.animations.AnimationPaletteObject;
import org.dorvavik.core.gui.animations.AnimationsTopComponent;
import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.gui.animations.EasingCurve;
import org.dorvavik.core.gui.animations.actions.PlayAnimationAction;
import org.dorvavik.core.gui.animations.handler.api.IAnimationHandler;
import org.dorvavik.core.gui.animations.interfaces.IAnimationSupport;
import org.dorvavik.core.gui.animations.preview.AnimationPreviewHandler;
import org.dorvavik.core.gui.handler.impl.GUIHandlerImpl;
import org.dorvavik.core.gui.handler.impl.TCEvent;
import org.dorvavik.core.gui.handler.impl.TopComponentListener;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * IDE AnimationHandler.<br>
 * The AnimationHandler handles all UI related stuff.
 */
public class AnimationHandlerImpl implements IAnimationHandler {

    /**
     * Folder names under the configuration root; init reads the three subfolders of Animations.
     */
    public static final String ANIMATIONS_ROOT = "Animations";
    public static final String ANIMATION_TRIGGER_FOLDER = "Trigger";
    public static final String EFFECTS_FOLDER = "Effects";
    public static final String EASING_CURVES_FOLDER = "EasingCurves";

    /**
     * Created lazily by getDefault and shared by every caller.
     */
    private static AnimationHandlerImpl INSTANCE;

    /**
     * Set to true only at the end of init, after all collections are filled.
     */
    private boolean initialized;

    // map holding all templates for the different animations
    // <ObjectTypeName, DmPropertyTemplate>
    private LinkedHashMap<String, DmPropertyTemplate> animationsTemplateMap;

    // map holding the different easing curves
    private LinkedHashMap<Integer, EasingCurve> easingCurvesMap;

    // the default animations
    private ArrayList<AnimationPaletteObject> defaultAnimations;

    /**
     * Filled by initSupportedTriggers with a fixed list of names.
     */
    private ArrayList<String> supportedTriggers;

    // animation trigger dm prop template is the same for all animations
    private DmPropertyTemplate triggerTemplate;

    /**
     * @return the default AnimationHandlerImpl
     */
    public static IAnimationHandler getDefault() {

        // The first call creates the instance; it holds no data until init is called on it.
        if (INSTANCE == null) {
            INSTANCE = new AnimationHandlerImpl();
        }
        return INSTANCE;
    }

    @Override
    public void init() {
        // Each call creates fresh collections, so a repeated init discards earlier contents;
        // before the first init these fields are null.
        animationsTemplateMap = new LinkedHashMap<>();
        easingCurvesMap = new LinkedHashMap<>();
        defaultAnimations = new ArrayList<>();
        supportedTriggers = new ArrayList<>();
        triggerTemplate = null;
        initialized = false;
        if (!initialized) {
            // The order matters: initDefaultAnimations reads the templates loaded by
            // initAnimationTemplates, and addAnimationForNode needs the trigger template before it
            // can create triggers.
            initAnimationTemplates();
            initTriggerTemplate();
            initDefaultAnimations();
            initEasingCurves();
            initSupportedTriggers();
            initialized = true;
        }
        // Registers the page-window listener described in addTopComponentsListener.
        addTopComponentsListener();
    }

    @Override
    public ArrayList<DmPropertyTemplate> getAllAnimationDmPropertyTemplates() {

        // Returns a copy in map insertion order, which follows the order of the Effects folder
        // children; changing the copy leaves the map untouched.
        return new ArrayList<>(animationsTemplateMap.values());
    }

    @Override
    public DmPropertyTemplate getAnimationsDmPropertyTemplates(String templateName) {

        // The key is the object type name each template reports; an unknown name yields null.
        return animationsTemplateMap.get(templateName);
    }

    @Override
    public DmPropertyTemplate getTriggerDmPropertyTemplate() {
        // Stays null until init loads the trigger template, and also when that load fails.
        return triggerTemplate;
    }

    @Override
    public ArrayList<AnimationPaletteObject> getAnimationPaletteObjects() {
        // Returns the handler's own list rather than a copy, and the easing map and trigger list
        // getters below do the same, so a caller's changes alter the state held here.
        return defaultAnimations;
    }

    @Override
    public LinkedHashMap<Integer, EasingCurve> getEasingCurves() {
        return easingCurvesMap;
    }

    @Override
    public ArrayList<String> getSupportedTriggers() {
        return supportedTriggers;
    }

    @Override
    public boolean hasAnimationSupport(Node node) {
        // A node qualifies only if it implements IAnimationSupport, and a null node fails this
        // check. For a CommonNode whose reference is a child of any of the four listed ids,
        // support is then denied regardless.
        boolean hasAnimationSupport = true;
        if (!(node instanceof IAnimationSupport)) {
            hasAnimationSupport = false;
        }
        if (node instanceof CommonNode currentCommonNode) {
            if (currentCommonNode.getReference().isChildOf(10) ||
                    currentCommonNode.getReference().isChildOf(6) ||
                    currentCommonNode.getReference().isChildOf(401) ||
                    currentCommonNode.getReference().isChildOf(4)) {
                hasAnimationSupport = false;
            }
        }
        return hasAnimationSupport;
    }

    public AnimationPreviewHandler getAnimationPreviewHandler() {
        return AnimationPreviewHandler.getDefault();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void addAnimationForNode(Node node, DmPropertyTemplate animationTemplate) {
        // The empty name makes the three-argument form use the node's current trigger, or else the
        // animation's own trigger name.
        addAnimationForNode(node, animationTemplate, "");
    }

    @Override
    public void addAnimationForNode(Node node, DmPropertyTemplate animationTemplate, String triggerName) {
        // hasAnimationSupport already requires IAnimationSupport, so the pattern below only binds
        // the typed variable.
        if (node != null && hasAnimationSupport(node)) {
            if (node instanceof IAnimationSupport nodeWithAnimationSupport) {
                Reference reference = nodeWithAnimationSupport.getReference();
                DmAnimation animation = new DmAnimation(reference, animationTemplate);
                DmTrigger trigger = nodeWithAnimationSupport.getTrigger();
                // Example: called with an empty name on a node whose trigger is named On Visible,
                // the animation is filed under On Visible; if the node has no trigger, the name
                // the new DmAnimation reports is kept.
                if (triggerName == null || triggerName.isEmpty()) {
                    // No trigger name given
                    // -> check if there is one assigned to this node
                    // -> if not use default trigger
                    if (trigger != null) {
                        triggerName = trigger.getTriggerName();
                    } else {
                        triggerName = animation.getTrigger();
                    }
                }
                // The animation carries the name of its trigger, by which the trigger node lists it.
                // While loading, its listener does not move it between triggers.
                animation.setLoading(true);
                animation.setTrigger(triggerName);
                animation.setLoading(false);

                // check if reference has a trigger with this trigger name
                // use the existing trigger or create a new one
                trigger = reference.getTrigger(triggerName);

                // Set initial start/end values and set the
                // appropriate property depending on the effect type
                setupAnimations(animation, reference);

                // An existing trigger of that name on the reference is reused, so several
                // animations can share one trigger. Otherwise a new trigger is built from the
                // shared trigger template and given the resolved name. setupAnimations has already
                // set the property and start and end values before the reference receives the
                // animation.
                if (trigger == null) {
                    // Relies on initTriggerTemplate having loaded the template during init.
                    trigger = new DmTrigger(reference, AnimationHandlerImpl.getDefault().getTriggerDmPropertyTemplate());
                    trigger.setTriggerName(triggerName);
                }
                // add trigger
                reference.addTrigger(trigger);
                // add animation
                reference.addAnimation(animation, trigger);
                // The preview starts only after the trigger and animation are registered with
                // their computed values. The preference defaults to on when it is unset.
                if (DorvavikPreferences.getBoolean("ScenePlayAnimationPreview", true)) {
                    PlayAnimationAction.getDefault().myActionStartPreview(null, reference, animation);
                }
            }
            // Expands the node's tree entry after the trigger and animation are attached.
            UIUtils.expandTreeNode(node, true);
        }
    }

    @Override
    public void showTopComponent(boolean show) {
        AnimationsTopComponent animationTopComponent;
        // Looked up by its window id; if no such window exists, the call does nothing.
        animationTopComponent = (AnimationsTopComponent) UIUtils.getTopComponent("AnimationsTopComponent");
        if (animationTopComponent != null) {
            if (show) {
                // The window is initialized lazily on its first show; hiding only closes it.
                if (!animationTopComponent.isInitialized()) {
                    animationTopComponent.init();
                }
                animationTopComponent.open();
            } else {
                animationTopComponent.close();
            }
        }
    }

    private void initAnimationTemplates() {
        animationsTemplateMap.clear();
        // Expects Animations and its Effects subfolder to exist in the configuration root.
        FileObject factoryAnimationsRoot = FileUtil.getConfigRoot().getFileObject(ANIMATIONS_ROOT);
        FileObject effectsFolder = factoryAnimationsRoot.getFileObject(EFFECTS_FOLDER);
        FileObject[] effectsChildren = effectsFolder.getChildren();
        // Each Effects child that has a path attribute is loaded as an animation template, and
        // children without one are skipped. A checksum failure is logged and that effect is left
        // out. Templates that report the same object type name overwrite earlier ones.
        for (FileObject currentEffect : effectsChildren) {
            String effectTemplate = "";
            effectTemplate = (String) currentEffect.getAttribute("path");
            if (effectTemplate != null) {
                try {
                    TemplateRoot dsTemplate = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(CommonUtils.getResourceAsStream(effectTemplate), DataStorageManager.DataStorageFormat.ANIMATIONS_TEMPLATE);
                    DmPropertyTemplate propertyTemplate = new DmPropertyTemplate(dsTemplate.getObject());
                    propertyTemplate.load();
                    animationsTemplateMap.put(propertyTemplate.getObjectTypeName(), propertyTemplate);

                } catch (InvalidChecksumException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
        }
    }

    private void initTriggerTemplate() {
        triggerTemplate = null;

        // Trigger contains only the trigger template
        // -> get the only trigger file
        // -> unknown filename
        FileObject factoryAnimationsRoot = FileUtil.getConfigRoot().getFileObject(ANIMATIONS_ROOT);
        FileObject triggerFolder = factoryAnimationsRoot.getFileObject(ANIMATION_TRIGGER_FOLDER);
        FileObject[] triggerChildren = triggerFolder.getChildren();
        // Indexing the first child requires the Trigger folder to hold at least one file.
        FileObject trigger = triggerChildren[0];
        String triggerTemplatePath = "";
        triggerTemplatePath = (String) trigger.getAttribute("path");

        // load here
        if (triggerTemplatePath != null) {
            try {
                TemplateRoot dsTemplate = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(CommonUtils.getResourceAsStream(triggerTemplatePath), DataStorageManager.DataStorageFormat.ANIMATIONS_TRIGGER_TEMPLATE);
                triggerTemplate = new DmPropertyTemplate(dsTemplate.getObject());
                triggerTemplate.load();
            } catch (InvalidChecksumException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    private void initDefaultAnimations() {
        defaultAnimations.clear();

        // Goes through the copying getter, so palette entries follow the template map's insertion
        // order.
        for (DmPropertyTemplate currentDmPropertyTemplate : getAllAnimationDmPropertyTemplates()) {
            defaultAnimations.add(new AnimationPaletteObject(currentDmPropertyTemplate));
        }
    }

    private void initEasingCurves() {
        easingCurvesMap.clear();

        FileObject factoryAnimationsRoot = FileUtil.getConfigRoot().getFileObject(ANIMATIONS_ROOT);
        FileObject easingCurvesFolder = factoryAnimationsRoot.getFileObject(EASING_CURVES_FOLDER);
        FileObject[] easingCurvesChildren = easingCurvesFolder.getChildren();
        for (FileObject currentEasingCurve : easingCurvesChildren) {
            String name = currentEasingCurve.getName();
            // The value attribute must hold an Integer. It becomes the map key, so curves with
            // equal values overwrite each other.
            int value = (int) currentEasingCurve.getAttribute("value");
            String path = (String) currentEasingCurve.getAttribute("path");
            String description = (String) currentEasingCurve.getAttribute("description");
            Image image = null;
            // The path is resolved from the classpath root. A missing resource or a failed read
            // leaves the image null, and the curve is still added.
            URL imageUrl = getClass().getResource("/" + path);
            if (imageUrl != null) {
                try {
                    image = ImageIO.read(imageUrl);
                } catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
            }
            easingCurvesMap.put(value, new EasingCurve(value, name, description, image));
        }
    }

    private void initSupportedTriggers() {
        // Refilled on every init with the same four names, in this order.
        supportedTriggers.clear();

        // add trigger names
        supportedTriggers.add("On Creation");
        supportedTriggers.add("On Invisible");
        supportedTriggers.add("On Manual");
        supportedTriggers.add("On Visible");
    }

    private void addTopComponentsListener() {
        GUIHandlerImpl.getDefault().addTopComponentListener(new TopComponentListener() {
            @Override
            public void fireTopComponentEvent(TCEvent event) {
                // Only page windows trigger a check. On an open or close event, the listener looks
                // for any page window that is still open and shows the animations window if it
                // finds one; closing the last page leaves the animations window unchanged.
                if (event.getSource() instanceof DorvavikPageTopComponent pptc) {
                    if (event.getEventType() == TCEvent.TCEventType.Opened || event.getEventType() == TCEvent.TCEventType.Closed) {
                        boolean found = false;
                        for (TopComponent currentTC : UIUtils.getOpenedTopComponents()) {
                            if (currentTC instanceof DorvavikPageTopComponent) {
                                found = true;
                            }
                        }
                        if (found) {
                            showTopComponent(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Setup animation property to be used and adjust start and end values based
     * on the effect of the animation and the reference to animate
     * 
     * Default: all Animations will start right outside the reference to
     * animate
     * 
     * 
     * @param dmAnimation
     *            animation to set up
     * @param reference
     *            reference to animate
     */
    private void setupAnimations(DmAnimation dmAnimation, Reference reference) {
        // Switches on the effect name; effects other than Fly In, Fly Out and Move leave the
        // animation unchanged.
        switch (dmAnimation.getEffect()) {
            // Fly In and Fly Out both depend on the type of computed "in"/"out" value
            case "Fly In", "Fly Out" ->
                {
                    if (reference.getObject() instanceof DmSoftkeyFrame softkeyFrame) {
                        // for Soft-Keys: animate from left or right (1/2 --> x location, 3/4 --> y location)
                        switch (softkeyFrame.getSKFrameNumber()) {
                            case 1, 2 ->
                                {
                                    dmAnimation.setProperty("X Location");
                                    // FlyIn from Left (Right)
                                    switch (dmAnimation.getEffect()) {
                                        case "Fly In":
                                            // Example: frame 2 at x 200 with width 50 flies in
                                            // from 150 to 200, while frame 1 at the same place
                                            // starts at 250. Fly Out swaps start and end.
                                            dmAnimation.setStartValue(softkeyFrame.getSKFrameNumber() == 2
                                                    ? reference.getLocation().x - reference.getSize().width
                                                    : reference.getLocation().x + reference.getSize().width);
                                            dmAnimation.setEndValue(reference.getLocation().x);
                                            break;
                                        case "Fly Out":
                                            dmAnimation.setStartValue(reference.getLocation().x);
                                            dmAnimation.setEndValue(softkeyFrame.getSKFrameNumber() == 2
                                                    ? reference.getLocation().x - reference.getSize().width
                                                    : reference.getLocation().x + reference.getSize().width);
                                            break;
                                        default:
                                            break;
                                    }    
                                }
                            case 3, 4 ->
                                {
                                    dmAnimation.setProperty("Y Location");
                                    // FlyIn from Top (Bottom)
                                    switch (dmAnimation.getEffect()) {
                                        case "Fly In":
                                            // Frame 3 starts one height above and frame 4 one
                                            // height below: y 100 with height 40 gives 60 or 140,
                                            // ending at 100.
                                            dmAnimation.setStartValue(softkeyFrame.getSKFrameNumber() == 3
                                                    ? reference.getLocation().y - reference.getSize().height
                                                    : reference.getLocation().y + reference.getSize().height);
                                            dmAnimation.setEndValue(reference.getLocation().y);
                                            break;
                                        case "Fly Out":
                                            dmAnimation.setStartValue(reference.getLocation().y);
                                            dmAnimation.setEndValue(softkeyFrame.getSKFrameNumber() == 3
                                                    ? reference.getLocation().y - reference.getSize().height
                                                    : reference.getLocation().y + reference.getSize().height);
                                            break;
                                        default:
                                            break;
                                    }    
                                }
                        }
                    } else {
                        // default: animate from left (x location)
                        dmAnimation.setProperty("X Location");
                        switch (dmAnimation.getEffect()) {
                            case "Fly In":
                                // The start is minus the width, measured from zero rather than
                                // from the current x: width 80 at x 30 flies in from -80 to 30.
                                dmAnimation.setStartValue(-reference.getSize().width);
                                dmAnimation.setEndValue(reference.getLocation().x);
                                break;
                            case "Fly Out":
                                dmAnimation.setStartValue(reference.getLocation().x);
                                dmAnimation.setEndValue(-reference.getSize().width);
                                break;
                            default:
                                break;
                        }
                    }
                }
            case "Move" ->
                {
                    // default: move to the right (x location)
                    dmAnimation.setProperty("X Location");
                    // Example: x 30 moves from 30 to 130, because the distance is a fixed 100.
                    dmAnimation.setStartValue(reference.getLocation().x);
                    dmAnimation.setEndValue(reference.getLocation().x + 100);
                }
            default ->
                {
                }
        }
    }
}
