/*
 * Hosts the editor window for one project page. The constructor loads the palette with the object
 * types the page may use and publishes a lookup that joins the explorer selection and action map
 * with the shared palette controller and the parent project. It also roots the explorer tree at
 * the page's node. Because the palette controller is a shared default, componentShowing reloads it
 * with this page's list each time the window is shown. The window listens for its project closing
 * and then closes itself on the Swing event thread.
 */
package org.dorvavik.core.project;

import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.SwingUtilities;

import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.explorer.ExplorerUtils;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.object.palette.handler.impl.PaletteHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmPage;

@SuppressWarnings("serial")
public class DorvavikPageTopComponent extends PageTopComponent implements ProjektCloseListener {

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    private final DmPage dmPage;

    public DorvavikPageTopComponent(DmPage page) {
        super(page);
        dmPage = page;
        setFocusable(true);
        // The project's panel template supplies the supported object types; it is kept in the
        // inherited field opt, which removeFrameFromObjectList and componentShowing also read.
        DmProjekt dmProjekt = dmPage.getParentProject();
        opt = dmProjekt.getDmOpusPanelTemplate();
        // Only pages of type 1 get every supported type, and all other pages get the list with
        // type 256 removed; both branches build the same lookup.
        if (dmPage.getTypeID() == 1) {
            PaletteHandlerImpl.getDefault().refreshPaletteController(opt.getAllSupportedObjects());
            associateLookup(new ProxyLookup(new Lookup[]{
                        ExplorerUtils.createLookup(getExplorerManager(), getActionMap()),
                        Lookups.fixed(PaletteHandlerImpl.getDefault().getPaletteController(), dmPage.getParentProject())
                    }));
        } else {
            PaletteHandlerImpl.getDefault().refreshPaletteController(removeFrameFromObjectList());
            associateLookup(new ProxyLookup(new Lookup[]{
                        ExplorerUtils.createLookup(getExplorerManager(), getActionMap()),
                        Lookups.fixed(PaletteHandlerImpl.getDefault().getPaletteController(), dmPage.getParentProject())
                    }));
        }

        // The copy, cut, paste and delete actions registered below all act on this explorer
        // manager, so they act on nodes under the page's tree.
        getExplorerManager().setRootContext(dmPage.getTreeNode());

        dmProjekt.addProjectCloseListener(this);

        // Now register some action of interest-
        ActionMap map = this.getActionMap();
        map.put("copy-to-clipboard", ExplorerUtils.actionCopy(getExplorerManager()));
        map.put("cut-to-clipboard", ExplorerUtils.actionCut(getExplorerManager()));
        PasteAction pasteAction = SystemAction.get(PasteAction.class);
        map.put(pasteAction.getActionMapKey(), ExplorerUtils.actionPaste(getExplorerManager()));
        DeleteAction deleteAction = SystemAction.get(DeleteAction.class);
        // The true argument makes the delete action ask for confirmation before nodes are removed.
        map.put(deleteAction.getActionMapKey(), ExplorerUtils.actionDelete(getExplorerManager(), true));

    }

    public DmPage getDmPage() {
        return dmPage;
    }

    /**
     * Copies the supported types into an array one shorter than the input, skipping 256, so it
     * expects 256 to occur exactly once; for example {1, 256, 7} yields {1, 7}.
     */
    private int[] removeFrameFromObjectList() {
        int[] arrSupportedObjects = opt.getAllSupportedObjects();
        int[] arrWithoutFrameObjects = new int[arrSupportedObjects.length - 1];
        int j = 0;
        for (int i = 0; i < arrSupportedObjects.length; i++) {
            // 256 is the frame object type
            if (256 != arrSupportedObjects[i]) {
                arrWithoutFrameObjects[j] = arrSupportedObjects[i];
                j++;
            }
        }
        return arrWithoutFrameObjects;
    }

    @Override
    public void projektClosed() {
        try {
            // Closing is posted to the Swing event thread, whichever thread delivers the notice;
            // if canClose returns false the window stays open.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (DorvavikPageTopComponent.this.canClose()) {
                        DorvavikPageTopComponent.this.close();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void componentShowing() {
        super.componentShowing();

        // Nothing is refreshed while the page, its project or the template is missing, or while
        // the project is not ready.
        if (dmPage != null && dmPage.getParentProject() != null && dmPage.getParentProject().isProjectReady() && opt != null) {
            if (dmPage.getTypeID() == 1) {
                PaletteHandlerImpl.getDefault().refreshPaletteController(opt.getAllSupportedObjects());
            } else {
                PaletteHandlerImpl.getDefault().refreshPaletteController(removeFrameFromObjectList());
            }

            dmPage.switchStateOfSoftkey();
        }
    }

    @Override
    public void requestActive() {
        // Copies the scene's current selection into the activated nodes before activation, so
        // context actions see that selection; with no scene or scene explorer the activated nodes
        // stay as they were.
        if (pageScene != null && pageScene.getSceneExplorerManager() != null) {
            setActivatedNodes(pageScene.getSceneExplorerManager().getSelectedNodes());
        }
        super.requestActive();
    }
}
