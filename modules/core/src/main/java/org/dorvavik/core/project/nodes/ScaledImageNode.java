/*
 * Provides a tree node for one image list item, which may be null, showing its scaled-image file
 * name and offering a search action for that name. The node's icon is a small thumbnail taken from
 * the active project's image list. The constructor loads the thumbnail once. After that,
 * createIcon reloads it only while the updateThumbnail flag, set by getThumbnail, marks the cached
 * icon as a placeholder. Search nodes show no context-menu actions.
 */
package org.dorvavik.core.project.nodes;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikImageListItem;
import org.dorvavik.core.project.nodes.actions.ImageSearchAction;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.image.ImageUtils;

public class ScaledImageNode extends BaseNode<ContainerObject> implements Cloneable {

    private final DorvavikImageListItem scaledImage;
    private final Lookup lookup;
    private Image thumbnail;
    /**
     * True while the cached thumbnail is a fallback icon rather than the real image, so the next
     * createIcon call tries the lookup again.
     */
    private boolean updateThumbnail;

    public ScaledImageNode(DorvavikImageListItem scaledImage, Lookup lookup, boolean isSearchNode) {
        super(new DummyChildren(scaledImage, isSearchNode), lookup, null, isSearchNode);
        this.scaledImage = scaledImage;
        this.lookup = lookup;
        // Must come after scaledImage is assigned, because getThumbnail reads it; it also sets
        // updateThumbnail for the first time.
        thumbnail = getThumbnail();
        setObjectInfo();
    }

    @Override
    public Node cloneNode() {
        // The clone shares the same item and lookup but loads its own thumbnail through the
        // constructor.
        return new ScaledImageNode(scaledImage, lookup, isSearchNode);
    }

    @Override
    public String getDisplayName() {
        //if no scaled image is assigned then display that no image is assigned
        String name = "No Image";
        if (scaledImage != null) {
            name = scaledImage.getStrScaledImageFileName();
        }
        return name;
    }

    @Override
    public String getHtmlDisplayName() {
        BaseObject.WarningType warningType = BaseObject.WarningType.None;

        return getHtmlDisplayName(getDisplayName(), true, warningType);

    }

    @Override
    public Action getPreferredAction() {
        // Runs before the null check, so it also happens when the inherited action is returned.
        createPreferedActionPerformedWorkflowEdit();
        if (scaledImage == null) {
            return super.getPreferredAction();
        }
        //on default double click we search for this image
        return new ImageSearchAction(scaledImage.getStrScaledImageFileName(), false);
    }

    @Override
    public Action[] getActions(boolean context) {
        createContextMenuOpenedWorkflowEdit();
        ArrayList<Action> actionList = new ArrayList<>();

        // A search node gets an empty array. Otherwise the search action, when there is an item,
        // comes before the inherited actions.
        if (!isSearchNode) {
            if (scaledImage != null) {
                actionList.add(new ImageSearchAction(scaledImage.getStrScaledImageFileName(), false));
            }
            actionList.addAll(Arrays.asList(super.getActions(context)));
        }

        return actionList.toArray(new Action[actionList.size()]);
    }

    @Override
    public void setShortDescription(String s) {
        super.setShortDescription(s);
    }

    @Override
    protected Image createIcon() {
        // A real thumbnail is cached for the node's lifetime; only placeholders trigger a fresh
        // lookup.
        if (updateThumbnail) {
            thumbnail = getThumbnail();
        }

        return thumbnail;
    }

    private Image getThumbnail() {
        Image img = null;
        // Cleared first, and each fallback below sets it again, so it stays false only when the
        // project supplied an image.
        updateThumbnail = false;

        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();

        // The item, its scaled image and the active project must all be present; if any is
        // missing, the generic tree icon is used below.
        if ((scaledImage != null) && (scaledImage.getScaledImage() != null)
                && (dmProjekt != null)) {
            // A name with no match returns null, which leads to the broken-image branch; whichever
            // image results is then scaled to at most 15 by 15.
            img = dmProjekt.getImageList().getScaledImage(scaledImage.getScaledImage().getImageName());

            if (img == null) {
                //the image entry contains an illegal value or no image was found where the image should be
                //take the broken image as icon and set the update thumbnail flag so that the thumbnail is updated on next call
                img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Broken_Image);
                updateThumbnail = true;
            }

            //scale the image to icon size keeping the aspect ratio
            img = ImageUtils.scaleImageAspectRatio(img, 15, 15);
        }

        // Reached when a precondition above failed, or when scaling produced no image.
        if (img == null) {
            img = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Image);
            updateThumbnail = true;
        }

        return img;
    }

}
