/*
 * Hosts the editor window for one mini view page of a project. It wires the page's node tree into
 * the explorer manager, the palette and project into the lookup, and clipboard and delete actions
 * into the action map. For pages with type ID 301 the palette offers every object type the panel
 * template supports, and for other pages it offers the same list without type 256. This choice is
 * made at construction and made again each time the window is shown. The window registers as a
 * close listener on its project and closes itself when that project closes.
 */
package org.dorvavik.core.project;

import java.util.Arrays;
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
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.palette.handler.impl.PaletteHandlerImpl;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;

public class DorvavikMiniViewPageTopComponent extends PageTopComponent implements ProjektCloseListener
{

    /**
     * the LOGGER
     */
    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.project");
    /**
     * This is the parent project's panel template, whose supported object types feed the palette.
     */
    private final DmOpusPanelTemplate opt;
    private IObjectHandler objectManager;
    private final DmMiniViewPage dmMiniViewPage;

    /**
     * Constructs the object
     *
     * @param page The mini view page
     */
    public DorvavikMiniViewPageTopComponent(DmMiniViewPage page)
    {
        super(page);
        this.dmMiniViewPage = page;

        // The page must already have a parent project here, because its template is read at once.
        DmProjekt dmProjekt = this.dmMiniViewPage.getParentProject();
        this.opt = dmProjekt.getDmOpusPanelTemplate();

        // Both branches build the same lookup and differ only in the object list handed to the
        // palette.
        if (this.dmMiniViewPage.getTypeID() == 301) {
            PaletteHandlerImpl.getDefault().refreshPaletteController(opt.getAllSupportedObjects());
            // The lookup joins the explorer's selection lookup with a fixed palette controller and
            // the project, so both can be found through this window.
            associateLookup(new ProxyLookup(new Lookup[]{
                    ExplorerUtils.createLookup(getExplorerManager(), getActionMap()),
                    Lookups.fixed(new Object[]{PaletteHandlerImpl.getDefault().getPaletteController(), this.dmMiniViewPage.getParentProject()})}));

        } else { //logic to remove frame from palette for all pages except Default MView page
            PaletteHandlerImpl.getDefault().refreshPaletteController(removeFrameFromObjectList());
            associateLookup(new ProxyLookup(new Lookup[]{
                    ExplorerUtils.createLookup(getExplorerManager(), getActionMap()),
                    Lookups.fixed(new Object[]{PaletteHandlerImpl.getDefault().getPaletteController(), this.dmMiniViewPage.getParentProject()})}));
        }

        // The page's node tree becomes the content that the explorer-based clipboard and delete
        // actions work on.
        getExplorerManager().setRootContext(this.dmMiniViewPage.getTreeNode());

        // This registration lets projektClosed close this window when the project closes.
        dmProjekt.addProjectCloseListener(this);
        ActionMap map = getActionMap();

        // The clipboard and delete keys act on the nodes selected in this window. The delete
        // action is created with confirmation turned on.
        map.put("copy-to-clipboard", ExplorerUtils.actionCopy(getExplorerManager()));
        map.put("cut-to-clipboard", ExplorerUtils.actionCut(getExplorerManager()));

        PasteAction pasteAction = SystemAction.get(PasteAction.class);

        map.put(pasteAction.getActionMapKey(), ExplorerUtils.actionPaste(getExplorerManager()));

        DeleteAction deleteAction = SystemAction.get(DeleteAction.class);
        map.put(deleteAction.getActionMapKey(), ExplorerUtils.actionDelete(getExplorerManager(), true));


    }

    /**
     * Returns the supported list without type 256. Example: {1, 256, 7} gives {1, 7}.
     */
    private int[] removeFrameFromObjectList()
    {

        int[] arrSupportedObjects = opt.getAllSupportedObjects();

        // The buffer has the full input length. j counts the kept entries, and the final copy
        // trims the buffer to j. Every 256 is dropped, so an empty input gives an empty array.
        int[] arrWithoutFrameObjects = new int[arrSupportedObjects.length];
        int j = 0;
        for (int i = 0; i < arrSupportedObjects.length; i++) {
            // 256 is the frame object type
            if (256 != arrSupportedObjects[i]) {
                arrWithoutFrameObjects[j] = arrSupportedObjects[i];
                j++;
            }
        }

        return Arrays.copyOf(arrWithoutFrameObjects, j);
    }

    /**
     * Releases the page component's memory through the base class.
     */
    public void freeMemory()
    {
        freePageTopComponentMemory();
    }

    public void projektClosed()
    {
        try {
            // The close is queued to the event dispatch thread; componentClosed frees the memory.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // canClose lets the window refuse to close, and in that case it stays open.
                    if (canClose()) {
                        close();
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    protected void componentShowing()
    {
        super.componentShowing();
        // Until the page, its project and the template are ready, showing the window leaves the
        // palette as it is.
        if ((this.dmMiniViewPage != null) && (this.dmMiniViewPage.getParentProject() != null)) {
            if (this.dmMiniViewPage.getParentProject().isProjectReady() && (this.opt != null)) {//for Default MView page logic to display frame on palette for default page
                if (this.dmMiniViewPage.getTypeID() == 301) {
                    PaletteHandlerImpl.getDefault().refreshPaletteController(opt.getAllSupportedObjects());
                } else { //logic to not display frame on palette for page other than default Mview page
                    PaletteHandlerImpl.getDefault().refreshPaletteController(removeFrameFromObjectList());
                }
            }
        }
    }
}
