/*
 * Keeps an ordered list of node listeners and broadcasts three events to them: property refresh,
 * display-name refresh and children changed. Each fire call invokes every registered listener
 * synchronously, in the order they were added.
 */
package org.dorvavik.core.project.nodes.listener;

import java.util.ArrayList;

public class NodeNotifyAdapter {

	/**
	 * Null is never stored because add rejects it, but duplicates are kept, so a listener added
	 * twice is notified twice per event.
	 */
	private final ArrayList<NodeNotifyListener> nodeNotifyListeners;

	public NodeNotifyAdapter() {
		nodeNotifyListeners = new ArrayList<NodeNotifyListener>();
	}
	
	public void addNodeNotifyListener(NodeNotifyListener listener) {
		if(listener == null)
			return;
		nodeNotifyListeners.add(listener);
	}
	
	public void removeNodeNotifyListener(NodeNotifyListener listener) {
		if(listener == null)
			return;
		// ArrayList.remove takes out only the first equal entry, so one call undoes one add.
		nodeNotifyListeners.remove(listener);
	}

    public void removeAllNodeNotifyListeners()
    {
        nodeNotifyListeners.clear();
    }
	
	public void fireNodeNotifyListeners() {
		fireRefreshProperties();
	}
	
	public void fireNodeNotifyListenersForUpdatingName() {
		fireRefreshDisplayName();
	}

	/**
	 * Jedes Subobjekt kann reagieren
	 * 
	 */
	public void fireRefreshProperties() {

		// The size is re-read on each pass, so listeners added during a callback also receive this
		// event.
		for (int index = 0; index < nodeNotifyListeners.size(); index++) {
			NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(index);
			nodeNotifyListener.refreshProperties();
		}
	}

	/**
	 * Aktualisiert den Dispalynamen im Projektbaum
	 * 
	 */
	public void fireRefreshDisplayName() {
		if (nodeNotifyListeners != null)
			for (int index = 0; index < nodeNotifyListeners.size(); index++) {
				NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(index);
				nodeNotifyListener.refreshDisplayName();
			}
	}

	public void fireChildrenChanged() {
		if (nodeNotifyListeners != null)
			for (int index = 0; index < nodeNotifyListeners.size(); index++) {
				NodeNotifyListener nodeNotifyListener = nodeNotifyListeners.get(index);
				nodeNotifyListener.childrenChanged();
			}
	}

}
