package org.dorvavik.core.project.nodes;

import java.awt.Image;

import javax.swing.UIManager;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.gui.findUsage.data.AbstractSearchResult;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

/**
 * Abstract class for nodes that are added to a
 * <code>DorvavikSearchDetailChildNode</code>
 */
public abstract class AbstractSearchDetailNode extends AbstractNode {

    /**
     * icon for modified nodes
     */
    protected static final Image MODIFIED_ICON
            = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention);
    /**
     * icon for all other nodes
     */
    protected static final Image DEFAULT_ICON
            = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.VariableView_Search);

    /**
     * scaled modified icon
     */
    protected static Image SCALED_MODIFIED_ICON;
    /**
     * scaled default icon
     */
    protected static Image SCALED_DEFAULT_ICON;
    /**
     * search result of this node
     */
    protected final AbstractSearchResult searchResult;
    /**
     * indicates if node is modified or not
     */
    protected boolean modified;
    /**
     * indicates if node has warning or not
     */
    protected boolean hasWarning;
    /**
     * type for this node
     */
    protected String type;

    /**
     * Creates a new instance of AbstractSearchDetailNode
     *
     * @param searchResult the search result
     * @param children the children for this node
     */
    public AbstractSearchDetailNode(AbstractSearchResult searchResult, Children children) {

        super(children);

        this.searchResult = searchResult;
        modified = false;
        hasWarning = false;

        /* get the resources and scale default and modified icon */
        if (SCALED_DEFAULT_ICON == null) {
            // The scaled icons are static. They are built once, on the first construction, and
            // shared by all instances.
            SCALED_DEFAULT_ICON = ImageUtils.scaleImageAspectRatio(DEFAULT_ICON, 18, 18);
        }
        if (SCALED_MODIFIED_ICON == null) {
            // The badge is 9x9, half the size of the 18x18 default icon.
            SCALED_MODIFIED_ICON = ImageUtils.scaleImageAspectRatio(MODIFIED_ICON, 9, 9);
        }

    }

    /**
     * gets the search result for this node
     *
     * @return search result
     */
    public AbstractSearchResult getSearchResult() {
        return searchResult;
    }

    /**
     * indicates if object has warning or not
     *
     * @return <code>true</code> if node has warning, otherwise
     *         <code>false</code>
     */
    public boolean hasWarning() {
        return hasWarning;
    }

    /**
     * sets the has warning flag
     *
     * @param hasWarning true if node shall have warning
     */
    public final void setHasWarning(boolean hasWarning) {
        this.hasWarning = hasWarning;
    }

    /**
     * gets name of this node
     *
     * @return name of this node
     */
    @Override
    public String getName() {        
        return "getName()";
    }

    /**
     * gets the display name of this object
     *
     * @return display name
     */
    @Override
    public String getHtmlDisplayName() {
        String htmlName="getHtmlDisplayName()";

        return htmlName;
    }

    /**
     * highlights the matched part of the search result within the given string
     *
     * @param stringValue string containing the match
     * @param offset offset added to the match positions
     * @return html string with the matched part highlighted
     */
    protected String getDisplayString(String stringValue, int offset) {
        // Example: value "abcdefghij", start 2, end 5, offset 3. The result is "abcde" +
        // highlighted "fgh" + "ij".
        String displyStringValue = "";
        String stringStart = "";
        String stringMiddle = "";
        String stringEnd = "";

        int endMatchPos = getSearchResult().getEndMatchPos();

        try {
            // When start plus offset is 0, the prefix stays empty.
            if (getSearchResult().getStartMatchPos() + offset > 0) {
                stringStart = stringValue.substring(0, getSearchResult().getStartMatchPos() + offset);
            }

            // An end of -1 means the match runs to the end of the string. The end is set so that
            // end plus offset equals the length.
            if (endMatchPos == -1) {
                endMatchPos = stringValue.length() - offset;
            }

            stringMiddle = "<font color='#"
                    + DorvavikUIManager.getColorHexString(UIManager.getDefaults().getColor("treeNodeSearchtText"))
                    + "'><b>"
                    + stringValue.substring(getSearchResult().getStartMatchPos() + offset, endMatchPos + offset)
                    + "</b></font>";

            // The tail is taken only if characters remain after the match.
            if (getSearchResult().getEndMatchPos() + offset < stringValue.length()) {
                stringEnd = stringValue.substring(endMatchPos + offset);
            }

            displyStringValue = stringStart + stringMiddle + stringEnd;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return displyStringValue;
    }

    /**
     * gets the icon for this node
     *
     * @param type type of icon to find
     * @return an <code>Image</code>
     * @see
     * java.beans.BeanInfo#getIcon(int)
     */
    @Override
    public Image getIcon(int type) {

        // The type argument is ignored, so every size gets the same icon.
        Image img = SCALED_DEFAULT_ICON;
        if (modified) {
            // The 9 px badge is drawn at x 9, y 0, which covers the top-right quarter of the 18 px
            // icon.
            img = ImageUtilities.mergeImages(
                    SCALED_DEFAULT_ICON,
                    SCALED_MODIFIED_ICON,
                    9,
                    0);
        }

        return img;

    }

    /**
     * gets the property value string for this object
     *
     * @return property value string
     */
    protected abstract String getPropertyValue();

}
