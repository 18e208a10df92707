/*
 * Extends the key object with the integer properties whose Name is ParallelWith; the XPath
 * predicate skips every other Property under Properties, and the list starts empty.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.properties.primitiv.DSIntProperty;

public class DSCameraObject extends DSKeyObject
{

	private List<DSIntProperty> parallelProperty =  new ArrayList<>();

	public List<DSIntProperty> getParallelProperty()
	{
		return parallelProperty;
	}

	@XmlPath ("Properties/Property[@Name='ParallelWith']")
	public void setParallelProperty(List<DSIntProperty> parallelProperty)
	{
		this.parallelProperty = parallelProperty;
	}
}
