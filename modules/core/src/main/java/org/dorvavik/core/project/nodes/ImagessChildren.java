/*
 * Supplies the children of the images root node: getChildObjects takes every original image item
 * from the handler and sorts it by natural order, and createChildNode wraps each item as an
 * OriginalImageNode that shares the handler, lookup and search flag. In search mode no keys are
 * produced, so the node has no children.
 */
package org.dorvavik.core.project.nodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.project.nodes.children.AbstractFileChildren;

class ImagessChildren extends AbstractFileChildren {
	
	private IImageListHandler imageHandler;
	private final Lookup lookup;
	
	/**
	 * @param imageHandler
	 * @param lookup 
	 * @param isSearchNode 
	 */
	ImagessChildren(IImageListHandler imageHandler,Lookup lookup, boolean isSearchNode) {
		super(null,isSearchNode);
		this.imageHandler = imageHandler;
		this.lookup = lookup;
	}

	
	@Override
	public void freeMemory() {
		super.freeMemory();
		// Drops the handler reference along with the superclass's resources.
		imageHandler = null;
	}
	
	@Override
	protected boolean showSearchPropertyResults() {
		return false;
	}
	
	// Creates the node for an original image item key.
    @Override
	protected Node createChildNode (Object key) {
		// Keys are always DorvavikOrgImageItem, since getChildObjects supplies only those.
		return new OriginalImageNode((DorvavikOrgImageItem)key,imageHandler,lookup,isSearchNode);
    }
        
    @Override
	@SuppressWarnings("unchecked")
	protected Collection<Object> getChildObjects() {
		ArrayList<Object> jsList = new ArrayList<Object>();
		if(!isSearchNode) {
			//Convert to list
			ArrayList<DorvavikOrgImageItem> imageItemList = new ArrayList<DorvavikOrgImageItem>(imageHandler.getAllOriginalImageItems());
			// Sorting a copy leaves the handler's own collection in its order; the items' natural
			// ordering sets the display order.
			Collections.sort(imageItemList);
			jsList.addAll(imageItemList);
		}
		return jsList;
    }
    
}
