/*
 * Turns one JavaScript search match into a tree node whose label shows the line number and the
 * matched text highlighted inside the searched string. Its preferred action opens the script file
 * and defers selecting the match until the editor appears. The action sets selectSection and opens
 * the file. A top-component listener, registered with GUIHandlerImpl in the constructor and
 * removed in destroy, waits for the next Activated event from a component named like the file. It
 * then selects the match in that component's editor and clears the flag.
 */
package org.dorvavik.core.project.nodes;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.UIManager;

import org.netbeans.core.multiview.MultiViewCloneableTopComponent;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Children;
import org.dorvavik.core.gui.findUsage.data.JSSearchResult;
import org.dorvavik.core.gui.handler.impl.GUIHandlerImpl;
import org.dorvavik.core.gui.handler.impl.TCEvent;
import org.dorvavik.core.gui.handler.impl.TopComponentListener;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class JSSearchDetailNode extends AbstractSearchDetailNode
{

    private final DorvavikFile jsFile;
    private final TopComponentListener tcListener;
    /**
     * Shared between the action and the listener: set just before the file is opened, and reset by
     * the first matching activation.
     */
    private boolean selectSection;
    private final JSSelectionAction action;

    public JSSearchDetailNode(DorvavikFile jsFile, JSSearchResult jsSearchResult, Children children)
    {
        super(jsSearchResult, children);
        this.jsFile = jsFile;
        selectSection = false;

        this.type = "[JS]";

        // Fires for every top-component event, so the flag, the event type and the file-name match
        // together decide whether this node reacts.
        tcListener = new TopComponentListener()
        {
            @Override
            public void fireTopComponentEvent(TCEvent event)
            {
                //Select section in line
                if (selectSection
                        && event.getEventType() == TCEvent.TCEventType.Activated
                        && event.getSource().getName().equals(jsFile.getName()))
                {
                    // Only a multi-view cloneable component is asked for an editor pane; other
                    // matching components are skipped, but the flag is still cleared below.
                    if (event.getSource() instanceof MultiViewCloneableTopComponent)
                    {
                        MultiViewCloneableTopComponent multiViewCloneableTopComponent = (MultiViewCloneableTopComponent) event.getSource();
                        if (multiViewCloneableTopComponent.getEditorPane() != null)
                        {
                            // Match positions are relative to the search string and are turned
                            // into absolute editor offsets; for example, position index 120 with
                            // start 4 and end 9 selects 124 to 129.
                            multiViewCloneableTopComponent.getEditorPane().setSelectionStart(getSearchResult().getFilePositionIndex() + getSearchResult().getStartMatchPos());
                            multiViewCloneableTopComponent.getEditorPane().setSelectionEnd(getSearchResult().getFilePositionIndex() + getSearchResult().getEndMatchPos());
                        }
                    }
                    // Clearing here means a later activation of the same editor does not reselect
                    // the match, even when no selection was applied.
                    selectSection = false;
                }
            }
        };
        // One action instance is created per node; the listener is then registered so deferred
        // selection works from the node's first open.
        action = new JSSelectionAction();

        //Add Listener
        GUIHandlerImpl.getDefault().addTopComponentListener(tcListener);
    }

    @Override
    public final JSSearchResult getSearchResult()
    {
        return (JSSearchResult) searchResult;
    }

    @Override
    public String getName()
    {
        return " #" + getSearchResult().getSearchString();
    }

    @Override
    public void destroy() throws IOException
    {
        // Unregistering after super.destroy stops the global handler from holding and calling back
        // into a destroyed node.
        super.destroy();
        //Remove Listener
        GUIHandlerImpl.getDefault().removeTopComponentListener(tcListener);
    }

    @Override
    public String getHtmlDisplayName()
    {
        // Label format is a bold "#", the line number, a colon, then the highlighted search string
        // from getPropertyValue.
        return "<html><b> #</b>" + getSearchResult().getLineNo()
                + ": " + getPropertyValue();
    }

    /**
     * Splits the search string into prefix, match and suffix and wraps the match in a bold font
     * colored from the UIManager key "treeNodeSearchtText"; offset stays 0 here.
     */
    @Override
    protected String getPropertyValue()
    {
        String returnValue = "";
        String stringValue = "";
        String stringStart = "";
        String stringMiddle = "";
        String stringEnd = "";
        int offset = 0;

        Object value = getSearchResult().getSearchString();

        if (value != null)
        {
            try
            {
                stringValue = value.toString();

                // A match at position 0 leaves the prefix empty; for "var x = foo();" with start 8
                // and end 11, the prefix is "var x = ", the match is "foo" and the suffix is
                // "();".
                if (getSearchResult().getStartMatchPos() + offset > 0)
                {
                    stringStart = stringValue.substring(0, getSearchResult().getStartMatchPos() + offset);
                }

                stringMiddle = "<font color='#"
                        + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeSearchtText")) + "'><b>"
                        + stringValue.substring(getSearchResult().getStartMatchPos() + offset, getSearchResult().getEndMatchPos() + offset)
                        + "</b></font>";

                // A match that ends at the last character leaves the suffix empty.
                if (getSearchResult().getEndMatchPos() + offset < stringValue.length())
                {
                    stringEnd = stringValue.substring(getSearchResult().getEndMatchPos() + offset);
                }

                stringValue = stringStart + stringMiddle + stringEnd;
            }
            catch (Exception exception)
            {
                // If a position is out of range, stringValue still holds the raw text, so the node
                // shows it without highlighting; a null search string yields an empty label.
                exception.printStackTrace();
            }
        }

        returnValue = stringValue.trim();

        return returnValue;
    }

    @Override
    public Action getPreferredAction()
    {
        return action;
    }

    @Override
    public String toString()
    {
        // Prefixes the script file name to the same highlighted text used in the display name.
        return jsFile.getName() + ": " + getPropertyValue();
    }

    class JSSelectionAction extends AbstractAction
    {

        public JSSelectionAction()
        {
        }

        @Override
        public void actionPerformed(ActionEvent ev)
        {
            try
            {
                // select the match once the editor gets activated
                selectSection = true;

                // Opening goes through the file's DataObject OpenCookie; the editor that opens is
                // what later raises the Activated event the listener waits for.
                if (jsFile.exists())
                {
                    DataObject dataObj = DataObject.find(FileUtil.toFileObject(jsFile.getFile()));

                    OpenCookie opencookie = dataObj.getLookup().lookup(OpenCookie.class);
                    opencookie.open();
                }
            }
            catch (DataObjectNotFoundException ex)
            {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }
}
