/*
 * Plain DmObject for a graph: both constructors only delegate to DmObject, one from a stored
 * DSObject and one from a location, and then call setLoading(false).
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Point;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.datastorage.objects.DSObject;

public class DmGraph extends DmObject{

	//--------------------------------------------------------------------------------------
	public DmGraph(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, Point location, DSObject dsObject) {
		super(parent, dmPropertyTemplate, dsObject);
		this.setLoading(false);
	}
	
	//--------------------------------------------------------------------------------------
	public DmGraph(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, Point location) {
		super(parent, dmPropertyTemplate, location);
		this.setLoading(false);
	}

}
