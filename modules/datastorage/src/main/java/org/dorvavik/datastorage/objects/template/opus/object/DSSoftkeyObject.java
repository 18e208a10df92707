/*
 * Extends the key object with a second set of bounds, bound under the element name
 * Properties/Property/Bounds and kept apart from the inherited Bounds child.
 */
package org.dorvavik.datastorage.objects.template.opus.object;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.objects.template.opus.subcomponents.DSBounds;

public class DSSoftkeyObject extends DSKeyObject
{

	private DSBounds skFrameBounds = null;

	public DSBounds getSkFrameBounds()
	{
		return skFrameBounds;
	}

	@XmlElement (name = "Properties/Property/Bounds")
	public void setSkFrameBounds(final DSBounds positionBounds)
	{
		skFrameBounds = positionBounds;
	}
}
