package org.dorvavik.core.gui.handler.impl;

import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;

import org.netbeans.core.multiview.MultiViewCloneableTopComponent;
import org.openide.actions.SaveAction;
import org.openide.nodes.Node;
import org.openide.nodes.Node.Property;
import org.openide.nodes.Node.PropertySet;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.gui.dialog.HintDialog;
import org.dorvavik.core.gui.handler.api.IGUIHandler;
import org.dorvavik.core.programming.javascript.dnd.JSDropTargetListener;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.test.application.ApplicationTestInterface;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;
import org.dorvavik.utilities.ui.dnd.CommonDropTarget;

/**
 * Tracks opened editor windows and passes TopComponent registry changes on to TopComponentListener
 * instances as TCEvent objects.
 */
public class GUIHandlerImpl implements IGUIHandler {

    public static final String TOP_COMPONENT_NAVIGATOR_PREFERED_ID = "navigatorTC";
    public static final String TOP_COMPONENT_SATELLITE_PREFERED_ID = "SatelliteTopComponentID";
    private static IGUIHandler INSTANCE;

    /**
     * Created on the first call and reused after that.
     */
    public static IGUIHandler getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new GUIHandlerImpl();
        }

        return INSTANCE;
    }
    /**
     * Keyed by hashCode, so an activated editor is set up only the first time it is seen, until a
     * close event removes its key.
     */
    private final HashMap<Integer, TopComponent> openedTopComponents = new HashMap<Integer, TopComponent>();
    /**
     * Keeps the JavaScript hint to at most one attempt per handler instance.
     */
    private boolean jsEditorHintShown = false;
    private final ArrayList<TopComponentListener> topComponentListener = new ArrayList<TopComponentListener>();

    @Override
    public ArrayList<TopComponent> getOpenedTopComponents() {
        // Returns a new list, so callers can change it without touching the map; the order follows
        // the HashMap and is undefined.
        ArrayList<TopComponent> topComponents = new ArrayList<TopComponent>();
        for (TopComponent currentTopComponent : openedTopComponents.values()) {
            topComponents.add(currentTopComponent);
        }
        return topComponents;
    }

    @Override
    public void addTopComponentListener(TopComponentListener newListener) {
        // A listener that is already registered is not added again, so it gets each event once.
        if (!topComponentListener.contains(newListener)) {
            topComponentListener.add(newListener);
        }
    }

    @Override
    public void removeTopComponentListener(TopComponentListener newListener) {
        topComponentListener.remove(newListener);
    }

    public void fireTopComponentListener(TCEvent event) {
        // Listeners are called in the order they were added.
        for (TopComponentListener l : topComponentListener) {
            l.fireTopComponentEvent(event);
        }
    }

    @Override
    public void initTopComponentListener() {
        TopComponent
            .getRegistry()
            .addPropertyChangeListener(
                new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {

                    if (evt.getPropertyName().equals(TOP_COMPONENT_ACTIVATED)) {
                        final TopComponent currentTopComponent = (TopComponent)evt.getNewValue();
                        fireTopComponentListener(new TCEvent(currentTopComponent, TCEvent.TCEventType.Activated));

                        // Editor windows bring the navigator forward; project page windows bring
                        // the satellite view forward.
                        if (currentTopComponent instanceof MultiViewCloneableTopComponent) {
                            setTopComponentVisible(TOP_COMPONENT_NAVIGATOR_PREFERED_ID);

                            // The setup below (hidden properties, Ctrl+S, toolbar save, drop
                            // target, hint) runs once per tracked component; later activations
                            // skip it.
                            if (!openedTopComponents.containsKey(currentTopComponent.hashCode())) {
                                openedTopComponents.put(currentTopComponent.hashCode(), currentTopComponent);

                                final MultiViewCloneableTopComponent multiViewCloneableTopComponent = (MultiViewCloneableTopComponent)currentTopComponent;
                                final JEditorPane editor = multiViewCloneableTopComponent.getEditorPane();
                                if (editor != null) {
                                    switch (editor.getContentType()) {
                                    case TOP_COMPONENT_MIMETYPE_JAVASCRIPT :
                                        final ArrayList<String> propertiesToHide = new ArrayList<String>();
                                        // Matched by string equality against each property's
                                        // display name.
                                        propertiesToHide.add("Name");
                                        propertiesToHide.add("Extension");
                                        hideTopComponentProperties(currentTopComponent, propertiesToHide);

                                        final Action saveAction = SystemAction.get(SaveAction.class);
                                        // Ctrl+S runs the global save action while the editor has
                                        // focus.
                                        editor.registerKeyboardAction(saveAction, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
                                        UIUtils.addActionToEditorToolbar(editor, SystemAction.get(SaveAction.class));

                                        // Lets items be dropped onto the JavaScript editor.
                                        registerDropTargetListener(editor, new JSDropTargetListener(editor));

                                        if (!jsEditorHintShown) {
                                            showJavaScriptEditorHintDialog();
                                            // Set even when preferences suppress the dialog, so
                                            // only the first JavaScript editor ever tries to show
                                            // it.
                                            jsEditorHintShown = true;
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            }
                        }
                        else if (currentTopComponent instanceof DorvavikPageTopComponent) {
                            setTopComponentVisible(TOP_COMPONENT_SATELLITE_PREFERED_ID);
                        }

                        fireTopComponentListener(new TCEvent((TopComponent)evt.getNewValue(), TCEvent.TCEventType.Activated));
                    }
                    else
                    if (evt.getPropertyName().equals(TOP_COMPONENT_CLOSED)) {
                        // Dropping the key lets a later activation of a component with the same
                        // hashCode run the editor setup again.
                        openedTopComponents.remove(evt.getNewValue().hashCode());

                        fireTopComponentListener(new TCEvent((TopComponent)evt.getNewValue(), TCEvent.TCEventType.Closed));
                    }
                    else
                    if (evt.getPropertyName().equals(TOP_COMPONENT_OPENED)) {
                        fireTopComponentListener(new TCEvent((TopComponent)evt.getNewValue(), TCEvent.TCEventType.Opened));
                    }
                }
            }
        );
    }

    private void registerDropTargetListener(Component c, DropTargetListener listener) {
        // The CommonDropTarget is not stored; creating it is the whole registration step.
        new CommonDropTarget(c, listener);
    }

    private void hideTopComponentProperties(TopComponent tc, ArrayList<String> propertiesToHide) {
        // Only the first activated node is changed; the component must have at least one, or the
        // index throws ArrayIndexOutOfBoundsException.
        final Node activatedNode = tc.getActivatedNodes()[0];
        final PropertySet[] propertySets = activatedNode.getPropertySets();
        for (PropertySet currentPropertySet : propertySets) {
            final Property<?>[] properties = currentPropertySet.getProperties();
            for (Property<?> currentProperty : properties) {
                if (propertiesToHide.contains(currentProperty.getDisplayName())) {
                    currentProperty.setHidden(true);
                }
            }
        }
    }

    private void setTopComponentVisible(String topComponentID) {
                            // Looks up a window by its preferred ID; an unknown ID does nothing.
                            final TopComponent topComponent = WindowManager.getDefault().findTopComponent(topComponentID);
                            if (topComponent != null) {
                                if (topComponent.isOpened()) {
                                    topComponent.requestVisible();
                                }
                                else {
                                    topComponent.close();
                                }
                            }
    }

    private void showJavaScriptEditorHintDialog() {
        // The same key is given to the dialog; with the default of true the hint shows until the
        // preference is set to false.
        final boolean activateHint = DorvavikPreferences.getBoolean("HintJSCtrlSpace", true);
        // Both the preference and the ApplicationTestInterface switch must allow the dialog.
        if (activateHint && ApplicationTestInterface.SHOW_JAVASCRIPT_HINT_DIALOG) {
            final HintDialog hintDialog = HintDialog.createHintDialog(UIUtils.getRCPMainWindow(), true, "HintJSCtrlSpace");
            if (hintDialog != null) {
                hintDialog.setTitle("Hint");

                final String text = "Press the keys above to see the built-in custom functions or" + "<br/>" +
                                    "for usage of the auto completion feature." +
                                    "<br/><br/>" +
                                    "In the lower right corner the file encoding can be changed." + "<br/>" +
                                    "For example UTF-8 must be used to represent Chinese" + "<br/>" +
                                    "characters.";

                hintDialog.setText(text);
                // If the image cannot be read, the error is logged and the dialog still shows,
                // with text only.
                try {
                    final URL url = CommonUtils.getURL("/org/dorvavik/core/programming/javascript/resources/hint_javascript.png");
                    hintDialog.setImage(ImageIO.read(url));
                }
                catch (IOException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
                hintDialog.setVisible(true);
            }
        }
    }

}
