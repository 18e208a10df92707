/*
 * Shows a navigation script in the project tree and compares it with an original script record,
 * which is looked up once by display name when the node is built. That record drives a warning
 * tooltip, a "(new version available)" suffix on the name and, outside the search view, extra
 * context-menu entries. The update action copies the original file over the project copy, sets the
 * current CRC to the original CRC, clears both update flags and refreshes the parent node. The
 * hide action clears only the notification flag.
 */
package org.dorvavik.core.project.nodes;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.nodes.Node;
import org.openide.util.actions.Presenter;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl;
import org.dorvavik.core.javascript.handler.impl.NavigationScriptHandlerImpl;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.WorkflowEdit;
import org.dorvavik.core.project.workflow.gui.AbstractWorkflowAction;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * A NavigationScriptNode is a JavaScript node that is associated to a navigation script.
 */
public class NavigationScriptNode extends JavaScriptNode {

    /**
     * Null when the handler has no original record for this display name, so every use checks for
     * null first; the inner actions change its flags in place.
     */
    private final NavigationScriptHandlerImpl.NavigationJSFileInfo originalJSFileInfo;

    /**
     * Creates a new NavigationScriptNode
     * 
     * @param dmProjekt The project that the javascript belongs to
     * @param javaScriptFile The related DorvavikFile
     * @param jsHandler The JavaScript handler, that handles the script
     * @param isSearchNode If this node is an extra node, that is part of the search view
     */
    public NavigationScriptNode(DmProjekt dmProjekt, DorvavikFile javaScriptFile,
            NavigationScriptHandlerImpl jsHandler, boolean isSearchNode) {
        super(dmProjekt, javaScriptFile, jsHandler, isSearchNode);
        // The lookup key is the file's display name, while the New/Modified lookup in
        // getHtmlDisplayName uses the file path.
        originalJSFileInfo = jsHandler.getOriginalJSFileInfo(getJavaScriptFile().getDisplayName());
    }

    @Override
    public String getHtmlDisplayName() {
        BaseObject.ModifiedType modfiedType = BaseObject.ModifiedType.None;
        BaseObject.WarningType warningType = BaseObject.WarningType.None;
        // set Warning
        String description = getName();
        // Only the notification flag chooses the warning tooltip; otherwise the tooltip is the
        // plain node name.
        if (originalJSFileInfo != null && originalJSFileInfo.isShowUpdateNotification()) {

            warningType = BaseObject.WarningType.ChildWarning;
            String colorString = DorvavikUIManager.getDefault().getColorHexString("treeNodeWarningText");
            description = "<html><font color='#" + colorString + "'> Script was updated by " + BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getCompanyNameLong()
                    + "!"
                    + "<br> You can update the file via context menu <b>Update Navigation Script</b>.";
        }
        setShortDescription(description);

        if (dmProjekt != null) {
            JavaScriptHandlerImpl jsHandler = dmProjekt.getJSNavigationHandler();
            if (jsHandler != null) {
                // Reloads the inherited jsFileInfo field on every call, so the marker follows the
                // handler's current state; New wins over Modified when both hold.
                this.jsFileInfo = jsHandler.getJSFileInfo(getJavaScriptFile().getFilePath());
                if (jsFileInfo != null) {
                    if (jsFileInfo.isNew()) {
                        modfiedType = BaseObject.ModifiedType.New;
                    } else if (jsFileInfo.isModified()) {
                        modfiedType = BaseObject.ModifiedType.Modified;
                    }
                }
            }
        }

        // Goes through this class's getDisplayName, so the new-version suffix also appears in the
        // HTML name.
        return getHtmlDisplayName(getDisplayName(), true, warningType, modfiedType);
    }

    @Override
    public String getDisplayName() {
        String name = super.getDisplayName();
        // For example, "main.js" with a newer script available becomes "main.js (new version
        // available)".
        if (originalJSFileInfo != null && originalJSFileInfo.isNewScriptAvailable()) {
            name = name + " (new version available)";
        }

        return name;
    }

    @Override
    public Node cloneNode() {
        // The copy's constructor looks up its own original record, so the two nodes do not share
        // one.
        return new NavigationScriptNode(dmProjekt, getJavaScriptFile(), getJsHandler(),
                isSearchNode);
    }

    @Override
    public NavigationScriptHandlerImpl getJsHandler() {
        // The cast holds because the constructor accepts only a NavigationScriptHandlerImpl.
        return (NavigationScriptHandlerImpl) super.getJsHandler();
    }

    @Override
    public Action[] getActions(boolean context) {
        // Runs before the search-node check, so search nodes call it too.
        createContextMenuOpenedWorkflowEdit();
        if (!isSearchNode) {
            ArrayList<Action> actionList = new ArrayList<>(Arrays.asList(super.getActions(context)));
            if (originalJSFileInfo != null) {
                // Update appears when the notification is shown or the record reports a
                // modification; Hide appears only with the notification.
                if (originalJSFileInfo.isShowUpdateNotification() || originalJSFileInfo.isModified()) {
                    actionList.add(new UpdateNavigationScript());
                    if (originalJSFileInfo.isShowUpdateNotification()) {
                        actionList.add(new HideUpdateWarning());
                    }
                }
            }

            return actionList.toArray(Action[]::new);
        }

        return super.getActions(context);
    }

    private class UpdateNavigationScript extends AbstractWorkflowAction implements Presenter.Popup {

        public UpdateNavigationScript() {
            super("Update Navigation Script", WorkflowEdit.DorvavikComponent.Action);
        }

        @Override
        public void myAction(ActionEvent e) {
            if (originalJSFileInfo != null) {
                File originalNSFile = new File(originalJSFileInfo.getOriginalPath());
                // The target is the handler's script folder plus the record's display name, so the
                // project copy is overwritten in place.
                File projectNSFile = new File(getJsHandler().getJavaScriptFolderPath() + File.separator
                        + originalJSFileInfo.getDisplayName());
                try {
                    FileInputStream fin = new FileInputStream(originalNSFile);
                    FileOutputStream fout = new FileOutputStream(projectNSFile);
                    // The copy runs before any flag changes, so an IOException leaves the CRC and
                    // flags as they were and skips the refresh.
                    CopyUtils.copyFileBuffered(fin, fout);
                    // Matching the current CRC to the original marks the project copy as equal to
                    // the original.
                    originalJSFileInfo.setCurrentCRC(originalJSFileInfo.getOriginalCRC());
                    originalJSFileInfo.setShowUpdateNotification(false);
                    originalJSFileInfo.setNewScriptAvailable(false);
                    // Refreshing the parent rebuilds this node's name, tooltip and actions from
                    // the cleared flags.
                    getParentBaseNode().updateNode(true);
                } catch (IOException ex) {
                    //Do nothing
                }
            }
        }

        @Override
        public JMenuItem getPopupPresenter() {
            // "Reset to original" is shown when only a modification put the entry in the menu;
            // "Update Navigation Script" is shown when the notification is active.
            String name = "Reset to original";
            if (originalJSFileInfo != null && originalJSFileInfo.isShowUpdateNotification()) {
                name = "Update Navigation Script";
            }
            JMenuItem menuItem = new JMenuItem(name);
            // The action itself is the listener, so clicking the item reaches this action's own
            // handling.
            menuItem.addActionListener(this);
            return menuItem;
        }

    }

    private class HideUpdateWarning extends AbstractWorkflowAction implements Presenter.Popup {

        public HideUpdateWarning() {
            super("Hide Update Warning", WorkflowEdit.DorvavikComponent.Action);
        }

        @Override
        public void myAction(ActionEvent e) {
            if (originalJSFileInfo != null) {
                // The CRCs and the new-version flag stay as they are, so the display-name suffix
                // remains and the node can still be updated.
                originalJSFileInfo.setShowUpdateNotification(false);
                getParentBaseNode().updateNode(true);
            }
        }

        @Override
        public JMenuItem getPopupPresenter() {
            String name = "Hide Update Warning";
            JMenuItem menuItem = new JMenuItem(name);
            menuItem.addActionListener(this);
            return menuItem;
        }

    }

}
