/*
 * Callback getting the search text and whether it only grew.
 */
package org.dorvavik.mappingvcm.data.toolview;

public interface SearchFieldListener {
	public void fireSearchFieldTextChagned(String searchKey, boolean isExtended);
}
