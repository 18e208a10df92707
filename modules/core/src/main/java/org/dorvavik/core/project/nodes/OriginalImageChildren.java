/*
 * Lists the scaled images belonging to one original image as child nodes. getChildObjects fetches
 * the scaled items that share the original's MD5, and createChildNode wraps each one in a
 * ScaledImageNode that gets the same lookup and search flag.
 */
package org.dorvavik.core.project.nodes;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikImageListItem;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.project.nodes.children.AbstractChildren;

public class OriginalImageChildren extends AbstractChildren<Object> {

    private final IImageListHandler imageHandler;

    private final DorvavikOrgImageItem originalImageItem;

    private final Lookup lookup;

    public OriginalImageChildren(final DorvavikOrgImageItem originalImageItem,
            final IImageListHandler imageHandler, final Lookup lookup,
            final boolean isSearchNode) {
        super(originalImageItem, isSearchNode);

        this.originalImageItem = originalImageItem;
        this.imageHandler = imageHandler;
        this.lookup = lookup;
    }

    @Override
    public Object getObjectParent() {
        return originalImageItem;
    }

    @Override
    protected Node createChildNode(final Object key) {
        // The cast holds for every key getChildObjects returns, since it adds only
        // DorvavikImageListItem entries.
        return new ScaledImageNode((DorvavikImageListItem) key, lookup,
                isSearchNode);
    }

    @Override
    protected Collection<Object> getChildObjects() {
        ArrayList<Object> jsList = new ArrayList<Object>();

        // A search node gets an empty key list, so no scaled images appear under it.
        if (!isSearchNode) {
            // Scaled items are found by the original image's MD5, not by the item itself.
            ArrayList<DorvavikImageListItem> imageItemList = new ArrayList<DorvavikImageListItem>(imageHandler.getAllScaledImageItems(originalImageItem.getStrOriginalImageMD5()));

            jsList.addAll(imageItemList);
        }

        return jsList;
    }

    @Override
    protected boolean isParentShownInSearch() {
        // Search results never show this parent.
        return false;
    }

    @Override
    protected Collection<Object> getFindUsageResults() {
        // Find-usage always returns an empty, new list.
        return new ArrayList<Object>();
    }
}
