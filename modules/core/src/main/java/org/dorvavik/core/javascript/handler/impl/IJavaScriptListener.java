/*
 * Callback contract for receiving a JSEvent carrying an event type plus old and new file lists.
 */
package org.dorvavik.core.javascript.handler.impl;

public interface IJavaScriptListener {

	public void fireJSUpdated(
			JSEvent jsEvent);
	
}
