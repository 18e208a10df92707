package org.dorvavik.utilities.ui.components;

import java.awt.Container;

import org.openide.windows.TopComponent;

public abstract class DorvavikTopComponent<T1> extends TopComponent{
	/**
	 * If the top component has all the data displayed, this object will carry
	 * a reference to this data
	 */
	protected T1 topComponentData;
	
	public DorvavikTopComponent(T1 topComponentData){
		this.topComponentData = topComponentData;
	}
	
	/**
	 * After the normal close handling, detaches this component from its Swing parent if it still
	 * has one.
	 */
	protected void componentClosed() {
		super.componentClosed();
		Container parent = getParent();
		if(parent != null){
			parent.remove(this);
		}
	}
}
