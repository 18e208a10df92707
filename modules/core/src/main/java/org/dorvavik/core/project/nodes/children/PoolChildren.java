/*
 * Lists every object of a pool as a top-level child: alarms, mini-view pages and pages each get
 * their own node type. It has no parent object, so getObjectParent is null and the base class
 * never adds find-usage results to these keys.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.nodes.AlarmNode;
import org.dorvavik.core.project.nodes.MiniViewPageNode;
import org.dorvavik.core.project.nodes.PageNode;
import org.dorvavik.core.project.pools.DmAbstractPool;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmPage;

public class PoolChildren extends AbstractDDOChildren {

	private DmAbstractPool<? extends AbstractSingularObject> pool;
	/**
	 * Number of pool objects marked for search, counted once in the constructor; it stays 0
	 * outside search mode.
	 */
	private int objectCount;

	public PoolChildren(DmAbstractPool<? extends AbstractSingularObject> pool, boolean isSearchNode) {
		super(null, isSearchNode);
		this.pool = pool;
		if (isSearchNode) {
			for (AbstractSingularObject p : pool.getAllObjects()) {
				if (p.isShowInSearch()) {
					objectCount++;
				}
			}
		}
	}

	@Override
	public ObjectPropertyInterface getObjectParent() {
		return null;
	}

	@Override
	protected Collection getChildObjects() {
		// A copy of the pool's object list, so setting keys never touches the pool.
		return new ArrayList<AbstractSingularObject>(pool.getAllObjects());
	}

	public int getPageCount() {
		return objectCount;
	}

	@Override
	public void freeMemory() {
		super.freeMemory();
		pool = null;
	}

	@Override
	protected Node createChildNode(Object key) {
		Node node = null;

		if (key instanceof DmAlarm) {
			node = new AlarmNode((DmAlarm) key, isSearchNode);
		} else if (key instanceof DmMiniViewPage) {
			node = new MiniViewPageNode((DmMiniViewPage) key, isSearchNode);
		} else if (key instanceof DmPage) {
			node = new PageNode((DmPage) key, isSearchNode);
		}
		return node;
	}
}
