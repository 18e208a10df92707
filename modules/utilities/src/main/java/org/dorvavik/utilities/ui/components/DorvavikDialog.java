/*
 * A Swing dialog that starts out cancelled: each constructor passes its arguments to JDialog and
 * then calls init, so isCancelled stays true until a caller clears it through setCancelled.
 */
package org.dorvavik.utilities.ui.components;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

public class DorvavikDialog extends JDialog{
	boolean cancelled;
	
	public DorvavikDialog(Window parent) {
		super(parent);
		init();
	}

	public DorvavikDialog(Frame parent,boolean modal) {
		super(parent,modal);
		init();
	}
	
	

	public DorvavikDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		init();
	}

	public DorvavikDialog(Frame parent,String title,boolean modal) {
		super(parent,title,modal);
		init();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;		
	}
	
	/**
	 * Shared by all four constructors, so a dialog whose caller never calls setCancelled(false)
	 * reports itself as cancelled.
	 */
	private void init(){
		this.cancelled = true;
	}
}
