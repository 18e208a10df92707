/*
 * Project-tree node for one JavaScript file: it shows the name with a new or modified state taken
 * from the JS handler, opens the file, and offers delete, copy, rename and find usages. In search
 * mode it offers only find usages and can show a deleted icon. Rename copies the file to the new
 * name and then deletes the old one. When that succeeds, every "Execute Script" event action
 * naming the old file is rewritten in pooled data objects, the project, variables and mapping
 * objects; delete clears those actions instead. Both rename and delete run under the handler's
 * sync lock, record an undo edit, and then call updatedJSFiles.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.javascript.handler.impl.IJavaScriptListener;
import org.dorvavik.core.javascript.handler.impl.JSEvent;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.project.nodes.actions.OpenFileAction;
import org.dorvavik.core.project.nodes.actions.RenameAction;
import org.dorvavik.core.project.nodes.flavors.FlavorConstants;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.GroupEdit;
import org.dorvavik.core.project.undoredo.JSRenameEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class JavaScriptNode extends BaseNode<ContainerObject> implements Cloneable
{

    /**
     * Not final because a successful rename repoints the node to the newly created file.
     */
    private DorvavikFile javaScriptFile;
    /**
     * Refreshed on every getHtmlDisplayName call, so it reflects the handler's current new or
     * modified state.
     */
    protected JavaScriptHandlerImpl.JSFileInfo jsFileInfo;
    /**
     * Registered with the handler in the constructor so script changes refresh this node's label.
     */
    private IJavaScriptListener jsListener;
    private final JavaScriptHandlerImpl jsHandler;

    public JavaScriptNode(DmProjekt dmProjekt, DorvavikFile javaScriptFile, boolean isSearchNode)
    {
        // Convenience form that uses the project's own JS handler.
        this(dmProjekt, javaScriptFile, dmProjekt.getJSHandler(), isSearchNode);
    }

    public JavaScriptNode(DmProjekt dmProjekt, DorvavikFile javaScriptFile, JavaScriptHandlerImpl jsHandler, boolean isSearchNode)
    {
        super(new DummyJavaScriptChildren(javaScriptFile, isSearchNode), dmProjekt.getLookup(), null, isSearchNode);
        this.dmProjekt = dmProjekt;
        this.javaScriptFile = javaScriptFile;
        this.jsHandler = jsHandler;

        // In search mode the node checks whether its file is a search result; if so, it links the
        // result object back to this node and takes over the result's deleted mark.
        if (isSearchNode)
        {
            //Find result
            isSearchResultNode = SearchManager.getInstance().containsObject(javaScriptFile);

            if (isSearchResultNode)
            {
                // Relies on containsObject being true, so the result object for this file is
                // expected to exist.
                DmSearchResultObject findUsageResultObject = SearchManager.getInstance().getFindUsageObjects().getObject(javaScriptFile);
                findUsageResultObject.setFindUsageNode(this);

                if (findUsageResultObject.isMarkAsDeleted())
                {
                    setDeleted(true);
                }
            }
        }

        this.jsListener = new IJavaScriptListener()
        {
            @Override
            public void fireJSUpdated(JSEvent event)
            {
                // Any JS event, for any file, triggers a display-name change so the tree re-reads
                // getHtmlDisplayName; the two strings passed are fixed, not real names.
                fireDisplayNameChange("old", "new");
            }
        };

        this.jsHandler.addJavaScriptListener(this.jsListener);
        this.jsFileInfo = this.jsHandler.getJSFileInfo(javaScriptFile.getName());
    }

    @Override
    public Node cloneNode()
    {
        // A clone shares the file and handler but registers its own listener in the constructor.
        return new JavaScriptNode(dmProjekt, javaScriptFile, jsHandler, isSearchNode);
    }

    /**
     * The handler of the script folder this file belongs to.
     */
    public JavaScriptHandlerImpl getJsHandler()
    {
        return jsHandler;
    }

    public DorvavikFile getJavaScriptFile()
    {
        return javaScriptFile;
    }

    @Override
    public String getDisplayName()
    {
        return javaScriptFile.getName();

    }

    @Override
    public String getHtmlDisplayName()
    {
        BaseObject.ModifiedType modfiedType = BaseObject.ModifiedType.None;
        // Looked up by file name each time, because the handler's state changes as scripts are
        // edited or saved.
        jsFileInfo = jsHandler.getJSFileInfo(javaScriptFile.getName());
        if (jsFileInfo != null)
        {
            // New takes precedence over Modified; without any info the name is drawn unmarked.
            if (jsFileInfo.isNew())
            {
                modfiedType = BaseObject.ModifiedType.New;
            }
            else if (jsFileInfo.isModified())
            {
                modfiedType = BaseObject.ModifiedType.Modified;
            }
        }

        return getHtmlDisplayName(getDisplayName(), true, modfiedType);
    }

    @Override
    protected Image createIcon()
    {
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_JavaScript);
    }

    @Override
    public Image getIcon()
    {
        Image image = createIcon();

        // The deleted icon replaces the normal one only in search mode, and only when the file is
        // a find-usage result marked deleted.
        if (isSearchNode
                && SearchManager.getInstance().getFindUsageObjects().containsObject(javaScriptFile)
                && isDeleted())
        {
            image = BaseNode.DELETED_ICON;
        }

        if (hasWarning())
        {
            // A warning adds the attention overlay at x 10, y 0, on top of either the normal or
            // the deleted icon.
            image = ImageUtilities.mergeImages(image, ATTENTION_ICON, 10, 0);
        }

        return image;
    }

    @Override
    public Image getOpenedIcon(int type)
    {
        // Open and closed states use the same icon.
        return getIcon(type);
    }

    @Override
    public Action getPreferredAction()
    {
        // The open action is a shared instance, so its target file is reset to this node's file
        // every time the preferred action is requested.
        OpenFileAction.getDefault().setFileToOpen(javaScriptFile.getFile());
        return OpenFileAction.getDefault();
    }

    @Override
    public Action[] getActions(boolean context)
    {
        Action[] returnValue;

        // Full tree nodes get delete, copy, rename and find usages; search-result nodes get only
        // find usages.
        if (!isSearchNode)
        {
            returnValue = new Action[]
            {
                SystemAction.get(DeleteAction.class),
                SystemAction.get(CopyAction.class),
                SystemAction.get(RenameAction.class),
                new FindUsageAction()
            };
        }
        else
        {
            returnValue = new Action[]
            {
                new FindUsageAction()
            };
        }

        return returnValue;
    }

    @Override
    public String getName()
    {
        return javaScriptFile.getName();
    }

    @Override
    public void setName(String newName)
    {
        //The endings .js is ignored so we have to add this again here
        if (!newName.toLowerCase().endsWith(".js"))
        {
            // The extension check ignores case, so "util" becomes "util.js" while "Util.JS" is
            // kept as is.
            newName = newName.concat(".js");
        }

        // The node name is set before any file work happens.
        super.setName(newName);

        // The renamed file stays in the same folder as the current one.
        File newFile = new File(javaScriptFile.getFolderPath() + File.separator + newName);

        boolean copyFile = true;

        // Renaming to the current path, for example re-entering the same name, skips the copy
        // entirely.
        if (CopyUtils.isSamePath(javaScriptFile.getFilePath(), newFile.getAbsolutePath()))
        {
            copyFile = false;
        }
        else if (newFile.exists())
        {
            // Only YES overwrites an existing target; NO and closing the dialog both cancel the
            // copy.
            int retval = JOptionPane.showConfirmDialog(
                    UIUtils.getRCPMainWindow(),
                    "The js file (" + newName + ") already exist. Do you want to overwrite this file?",
                    "File exist",
                    javax.swing.JOptionPane.YES_NO_OPTION,
                    javax.swing.JOptionPane.WARNING_MESSAGE);

            switch (retval)
            {
                case javax.swing.JOptionPane.YES_OPTION:
                    copyFile = true;
                    break;
                case javax.swing.JOptionPane.NO_OPTION:
                    copyFile = false;
                    break;
                default:
                    copyFile = false;
                    break;
            }
        }

        if (copyFile)
        {
            // The handler's sync object serializes this copy-and-delete with the handler's other
            // uses of the same lock.
            synchronized (dmProjekt.getJSHandler().getSync())
            {
                // Copy File
                int copiedBytes = -1;
                try
                {
                    // Undo/ Redo
                    JSRenameEdit renameEdit = new JSRenameEdit(javaScriptFile.getFilePath(), newFile.getAbsolutePath(), this);
                    // The tooltip lists the old and new names for the undo history entry, which is
                    // recorded before the copy runs.
                    renameEdit.setTooltip("<html>Old Name: " + javaScriptFile.getName() + "<br>New Name: " + newFile.getName());
                    UndoRedoManager.getDefault().addEdit(renameEdit);

                    // Copy
                    copiedBytes = CopyUtils.copyFile(javaScriptFile.getFilePath(), newFile.getAbsolutePath(), true);
                }
                catch (IOException ex)
                {
                    SystemUtils.printStackTrace(ex, true);
                }

                // Only a non-negative byte count moves on. A failed copy leaves -1, and the old file
                // stays untouched.
                if (copiedBytes >= 0)
                {
                    // removed old file.
                    boolean deleteOK = javaScriptFile.delete();

                    // Only after the old file is gone are references rewritten and the field
                    // repointed; if that delete fails, the new copy is removed so only the
                    // original remains.
                    if (deleteOK)
                    {
                        // Must run before javaScriptFile is reassigned, because it reads the old
                        // name from that field.
                        this.updateReferences(javaScriptFile.getName(), newFile.getName());

                        // update javaScriptFile
                        javaScriptFile = new DorvavikFile(newFile.getAbsolutePath());
                    }
                    else // removed new file.
                    {
                        newFile.delete();
                    }
                }
            }
            // Runs outside the lock after any copy attempt, so the handler rescans whatever files
            // now exist.
            dmProjekt.getJSHandler().updatedJSFiles();
        }
    }

    /**
     * Checks pooled data objects plus the project itself, then all variables and all mapping
     * objects; only containers fire firePropertiesChanged when their events were touched.
     */
    private void updateReferences(String oldJavaScriptName, String newJavaScriptName)
    {
        // Copied into an ArrayList so the project can be appended to the fixed-size array view.
        ArrayList<ContainerObject> allDDOs = new ArrayList<ContainerObject>(Arrays.asList(dmProjekt.getAllDDOsFromPool()));
        allDDOs.add(dmProjekt);

        for (ContainerObject currentDDO : allDDOs)
        {
            if (this.updateJSEvents(oldJavaScriptName, newJavaScriptName, currentDDO.getAllEventProperties()))
            {
                currentDDO.firePropertiesChanged();
            }
        }

        for (Variable currentVar : dmProjekt.getCommManager().getVariableHandler().getAllVariables())
        {
            if (this.updateJSEvents(oldJavaScriptName, newJavaScriptName, currentVar.getAllEventProperties()))
            {
            }
        }

        for (AbstractMappingObject currentMapping : dmProjekt.getCommManager().getAllMappingObjects())
        {
            if (this.updateJSEvents(oldJavaScriptName, newJavaScriptName, currentMapping.getAllEvents().values()))
            {
            }
        }
    }

    /**
     * Returns true as soon as any "Execute Script" action is seen, whether or not it named the old
     * script.
     */
    private boolean updateJSEvents(String oldJavaScriptName, String newJavaScriptName, Collection<XMLEventProperty> allEvents)
    {
        boolean eventUpdated = false;
        if (allEvents != null)
        {
            for (XMLEventProperty currentEvent : allEvents)
            {
                XMLEventActionMap eventActionMap = currentEvent.getEventActionMap();

                if (eventActionMap != null)
                {
                    XMLAction action = eventActionMap.getXMLAction();

                    if (action != null && action.getName().equals("Execute Script"))
                    {
                        // String.valueOf turns a missing property into the text "null" instead of
                        // throwing.
                        String assignedJavaScriptName = String.valueOf(action.getPropertyValue("Script File"));

                        if (assignedJavaScriptName.equals(oldJavaScriptName))
                        {
                            // A null or empty new name means the script was deleted, so the
                            // event's action is cleared rather than renamed.
                            if (newJavaScriptName != null && !newJavaScriptName.isEmpty())
                            {
                                // Create new
                                XMLEventActionMap newEventActionMap = new XMLEventActionMap(currentEvent.getEventActionMap().getObject(), currentEvent.getEventActionMap());
                                // A new action map is built from the event's current map, its
                                // script name is set, and it is stored through setValue.
                                newEventActionMap.getXMLAction().setPropertyValue("Script File", newJavaScriptName);

                                currentEvent.setValue(newEventActionMap);
                            }
                            else
                            {
                                currentEvent.setEventActionToNull();
                            }
                        }
                        eventUpdated = true;
                    }
                }
            }
        }

        return eventUpdated;
    }

    @Override
    public boolean canDestroy()
    {
        return true;
    }

    @Override
    public void destroy() throws IOException
    {
        // The undo group is recorded before the delete is attempted, all under the handler's sync
        // lock.
        synchronized (dmProjekt.getJSHandler().getSync())
        {
            // for Undo/Redo
            GroupEdit deleteGroupEdit = new GroupEdit(javaScriptFile.getName() + ": Remove", null);
            deleteGroupEdit.setGroupName("JavaScripts");
            deleteGroupEdit.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_JavaScript));
            UndoRedoManager.getDefault().addEdit(deleteGroupEdit);

            // References are cleared (null new name) and the node is destroyed only if the file
            // was really removed; otherwise a warning appears and the node stays.
            if (javaScriptFile.delete())
            {
                this.updateReferences(javaScriptFile.getName(), null);

                super.destroy();
            }
            else
            {
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                        "<html>The js file <b>" + javaScriptFile.getName() + "</b> could not be deleted!" + "<br> Please try again!",
                        "Delete",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
            }
        }
        // Called outside the lock whether or not the delete succeeded.
        dmProjekt.getJSHandler().updatedJSFiles();
    }

    @Override
    public boolean canRename()
    {
        return true;
    }

    @Override
    public boolean canCopy()
    {
        return true;
    }

    public Transferable clipboardCopy() throws IOException
    {
        // Adds FILES_FLAVOR carrying a one-element list with this node on top of the default node
        // transfer.
        Transferable deflt = super.clipboardCopy();
        ExTransferable added = ExTransferable.create(deflt);

        added.put(new ExTransferable.Single(FlavorConstants.FILES_FLAVOR)
        {
            protected Object getData() throws IOException, UnsupportedFlavorException
            {
                List<JavaScriptNode> list = new ArrayList<JavaScriptNode>();
                list.add(JavaScriptNode.this);
                return list;
            }
        });

        return added;
    }

    public boolean canCut()
    {
        // Cut is disabled, although clipboardCut still builds the same transfer as copy.
        return false;
    }

    public Transferable clipboardCut() throws IOException
    {
        Transferable deflt = super.clipboardCut();
        ExTransferable added = ExTransferable.create(deflt);

        added.put(new ExTransferable.Single(FlavorConstants.FILES_FLAVOR)
        {
            protected Object getData() throws IOException, UnsupportedFlavorException
            {
                List<JavaScriptNode> list = new ArrayList<JavaScriptNode>();
                list.add(JavaScriptNode.this);
                return list;
            }
        });

        return added;
    }

    /**
     * Drag offers only FILES_FLAVOR, and its payload is the DorvavikFile, not the node list that
     * the clipboard carries under the same flavor.
     */
    @Override
    public Transferable drag() throws IOException
    {
        return new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[]
                        {
                            FlavorConstants.FILES_FLAVOR
                        };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                // Compares by identity, so only the constant FILES_FLAVOR instance matches, not an
                // equal copy of it.
                return flavor == FlavorConstants.FILES_FLAVOR;
            }

            public Object getTransferData(DataFlavor flavor)
                    throws UnsupportedFlavorException, IOException
            {
                if (!isDataFlavorSupported(flavor))
                {
                    // An unsupported flavor yields null rather than UnsupportedFlavorException.
                    return null;
                }

                return JavaScriptNode.this.javaScriptFile;
            }
        };
    }

    /**
     * Deliberately empty: this node keeps no property sheet values to refresh.
     */
    @Override
    public void refreshProperties()
    {
    }

    /**
     * Starts a project-wide usage search for the file name with match case and whole word on, and
     * also supplies its own popup menu item.
     */
    private class FindUsageAction extends AbstractAction implements Presenter.Popup
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            SearchSettings searchSettings = new SearchSettings(dmProjekt);
            searchSettings.setMatchCase(true);
            searchSettings.setMatchWholeWord(true);
            SearchManager.getInstance().startSearch(javaScriptFile.getName(), searchSettings);
        }

        @Override
        public JMenuItem getPopupPresenter()
        {
            JMenuItem menuItem = new JMenuItem("Find Usages of JavaScript");
            // The menu item reuses this action as its listener, so clicking it runs
            // actionPerformed.
            menuItem.addActionListener(this);
            return menuItem;
        }
    }
}
