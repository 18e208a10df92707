/*
 * Lookup contract for event and action templates, each by name or as an array of all of them.
 */
package org.dorvavik.core.datastore.dataManager.propertytemplate;

public interface DmUniversalEventActionList {

	public DmTemplateProperty getDmEventDetails(final String eventName);
	public DmTemplateProperty[] getAllDmEventDetails();
	
	public DmTemplateProperty getDmActionDetails(final String actionName);
	public DmTemplateProperty[] getAllDmActionDetails();
}
