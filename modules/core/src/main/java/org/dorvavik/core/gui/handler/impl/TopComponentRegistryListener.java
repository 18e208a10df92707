/*
 * Reacts to window-registry property changes and keeps the GUI handler's per-editor state in step
 * with them. An "activated" event saves the previously active multi-view editor, refreshes the
 * active project, and, for a multi-view editor, records it in the handler's openedTopComponents
 * map keyed by hash code with the current project. On its first recording a JavaScript editor is
 * fitted with hidden properties, document and drop listeners, and project colouring, and its
 * script is then selected in the project tree. Page components get their project colour and the
 * satellite view. Each of the three handled events is forwarded to the handler's listeners as a
 * TCEvent.
 */
package org.dorvavik.core.gui.handler.impl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JEditorPane;

import org.netbeans.core.multiview.MultiViewCloneableTopComponent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;
import org.dorvavik.core.programming.javascript.actions.SaveJSAction;
import org.dorvavik.core.programming.javascript.dnd.JSDropTargetListener;
import org.dorvavik.core.programming.javascript.utils.JavaScriptUtils;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.datatypes.Pair;

/**
 * Handles window registry events. On first activation it records a JS editor and sets it up; on
 * close it forgets the component.
 */
class TopComponentRegistryListener implements PropertyChangeListener
{
    /**
     * Shared handler whose map, hint flag and helpers this listener reads and updates on every
     * event.
     */
    final GUIHandlerImpl guiHandler;
    
    TopComponentRegistryListener(final GUIHandlerImpl guiHandler)
    {
        // Rejecting null here lets propertyChange use the handler without further checks.
        Objects.requireNonNull(guiHandler);
        this.guiHandler = guiHandler;
    }    
    
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Events whose new value is not a TopComponent are ignored.
        if (evt != null && evt.getNewValue() != null)
        {
            if (evt.getNewValue() instanceof TopComponent)
            {
                final TopComponent currentTopComponent = (TopComponent)evt.getNewValue();
                // Property names other than the three cases below fall through without any action.
                switch (evt.getPropertyName())
                {
                case "activated":
                    // The old value is cast without a check, so an activated event is expected to
                    // carry a TopComponent or null as its old value.
                    final TopComponent oldTopComponent = (TopComponent)evt.getOldValue();
                    // Leaving a multi-view editor saves its activated nodes, so switching tabs
                    // saves the previous script.
                    if (oldTopComponent != null)
                    {
                        if (oldTopComponent instanceof MultiViewCloneableTopComponent)
                            SaveJSAction.getDefault().save(oldTopComponent.getActivatedNodes());
                    }

                    // The active project is refreshed before it is read, so a newly recorded
                    // editor is paired with the current project.
                    ActiveProjectHandler.getDefault().checkActiveProject();

                    // Read after the refresh above and used both for the map entry and for the
                    // editor's colour.
                    final DmProjekt activeProject = ActiveProjectHandler.getDefault().getActiveProject();
                    if (currentTopComponent instanceof MultiViewCloneableTopComponent)
                    {
                        final MultiViewCloneableTopComponent multiViewCloneableTopComponent = (MultiViewCloneableTopComponent)currentTopComponent;
                        // The navigator is made visible on every activation of a multi-view
                        // editor, not only the first.
                        guiHandler.setTopComponentVisible(GUIHandlerImpl.TOP_COMPONENT_NAVIGATOR_PREFERED_ID);

                        DataObject dataLookup = (DataObject) currentTopComponent.getLookup().lookup(DataObject.class);
                        // FileUtil.toFile gives null for a file not on local disk, so the path
                        // stays null, tree selection is skipped and the drop listener receives a
                        // null path.
                        final File javaScriptFile = dataLookup != null ? FileUtil.toFile(dataLookup.getPrimaryFile()) : null;
                        final String javaScriptPath = javaScriptFile != null ? javaScriptFile.getAbsolutePath() : null;
                        // One-time setup per component, keyed by hash code. Later activations only
                        // select the script in the tree.
                        if (!guiHandler.openedTopComponents.containsKey(currentTopComponent.hashCode()))
                        {
                            // activeProject may be null here. saveAllOpenedJavaScripts and
                            // closeAllOpenedJavaScripts then never match this entry.
                            guiHandler.openedTopComponents.put(currentTopComponent.hashCode(), new Pair(currentTopComponent, activeProject));
            
                            // If the pane is null the component stays recorded without JS setup,
                            // and because its key is now present, later activations do not retry
                            // until it is closed.
                            JEditorPane editor = multiViewCloneableTopComponent.getEditorPane();
                            if (editor != null)
                            {
                                // Only "text/javascript" is set up; editors of other types are
                                // still recorded in the map, so they are not revisited on later
                                // activations.
                                switch (editor.getContentType())
                                {
                                case "text/javascript":
                                    final ArrayList<String> propertiesToHide = new ArrayList<>();
                                    propertiesToHide.add("Name");
                                    propertiesToHide.add("Extension");
                                    guiHandler.hideTopComponentProperties(currentTopComponent, propertiesToHide);
                                    
                                    // Added once per recorded component because of the containsKey
                                    // guard. A second listener would flag every edit twice.
                                    editor.getDocument().addDocumentListener(new JavaScriptDocumentListener(this));
                                    
                                    // The drop listener gets the script's file path and the scope
                                    // derived from this component, so drops can be resolved
                                    // against this script.
                                    guiHandler.registerDropTargetListener(editor, new JSDropTargetListener(editor, javaScriptPath, JavaScriptUtils.getScopeOfEditor(currentTopComponent)));
                                    
                                    // The hint appears with the first JS editor set up by this
                                    // handler.
                                    if (guiHandler.jsEditorHintShown == false)
                                    {
                                       // The flag lives on the shared handler, so one hint covers
                                       // all editors it manages, and it is set only after the
                                       // dialog call returns.
                                       guiHandler.showJavaScriptEditorHintDialog();
                                       guiHandler.jsEditorHintShown = true;
                                    }                                    
                                    // Coloured with the active project, which may differ from the
                                    // project the file belongs to.
                                    guiHandler.setProjectColor(currentTopComponent, activeProject);
                                    break;
                                }
                            }
                        }
                        // For example, "/p/lib/app.js" is selected, but "/p/data.json" also passes
                        // the test below and is handed on.
                        if (javaScriptPath != null && !javaScriptPath.isEmpty())
                        {
                            // This is a substring test, so any path containing ".js" qualifies.
                            if (javaScriptPath.contains(".js"))
                                guiHandler.selectJavaScriptInProjectTree(javaScriptPath);
                        }   
                    }
                    else if (currentTopComponent instanceof DorvavikPageTopComponent)
                    {
                        // Page components carry their own project, so colouring uses it rather
                        // than the active project, and a null project skips colouring.
                        final DorvavikPageTopComponent pptc = (DorvavikPageTopComponent) currentTopComponent;
                        DmProjekt dmProjekt = pptc.getProject();
                        if (dmProjekt != null)
                            guiHandler.setProjectColor(currentTopComponent, dmProjekt);

                        guiHandler.setTopComponentVisible(GUIHandlerImpl.TOP_COMPONENT_SATELLITE_PREFERED_ID);
                    }
                    
                    // Fired after the setup above, so listeners see the component already recorded
                    // and coloured.
                    guiHandler.fireTopComponentListener(new TCEvent((TopComponent)evt.getNewValue(), TCEvent.TCEventType.Activated));
                    break;
                case "tcClosed":
                    // Once the component is forgotten, its next activation runs the first-time
                    // setup again.
                    guiHandler.openedTopComponents.remove(evt.getNewValue().hashCode());
                    // Fired after the map removal, so listeners already see the component
                    // forgotten.
                    guiHandler.fireTopComponentListener(new TCEvent((TopComponent)evt.getNewValue(), TCEvent.TCEventType.Closed));

                    final String currentTopComponentName = currentTopComponent.getName();
                    if (currentTopComponentName != null)
                    {
                        switch (currentTopComponentName)
                        {
                        default:
                            break;
                        }
                    }
                    break;
                case "tcOpened":
                    // Opening does not record the component; recording and setup wait for its
                    // first activation.
                    guiHandler.fireTopComponentListener(new TCEvent((TopComponent)evt.getNewValue(), TCEvent.TCEventType.Opened));
                    final String currentTopComponentName2 = currentTopComponent.getName();
                    if (currentTopComponentName2 != null)
                    {
                        switch (currentTopComponentName2)
                        {
                        default:
                            break;
                        }
                    }
                    break;
                }
            }                
        }
    }
}
