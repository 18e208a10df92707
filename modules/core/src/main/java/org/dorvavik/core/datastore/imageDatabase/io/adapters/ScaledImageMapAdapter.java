/*
 * Converts between a LinkedHashMap of DorvavikImageListItem values keyed by string and
 * ScaledImageMapType, a list of key/value entries that JAXB can serialize. unmarshal copies
 * entries into the map and marshal copies them back out, one entry per map pair.
 */
package org.dorvavik.core.datastore.imageDatabase.io.adapters;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.dorvavik.core.datastore.imageDatabase.io.types.ScaledImageEntryType;
import org.dorvavik.core.datastore.imageDatabase.io.types.ScaledImageMapType;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikImageListItem;

public class ScaledImageMapAdapter extends XmlAdapter<ScaledImageMapType, LinkedHashMap<String, DorvavikImageListItem>>
{
  @Override
  public LinkedHashMap<String, DorvavikImageListItem> unmarshal(final ScaledImageMapType mapType) throws Exception 
  {
  	final LinkedHashMap<String, DorvavikImageListItem> map = new LinkedHashMap<String, DorvavikImageListItem>();
  	// A key that appears twice keeps the later value at the earlier position, so the map can end
  	// up with fewer items than the list.
  	for (final ScaledImageEntryType myEntryType : mapType.entry)
  	{
  		map.put(myEntryType.key, myEntryType.value);
  	}
    return map;
  }

  @Override
  public ScaledImageMapType marshal(final LinkedHashMap<String, DorvavikImageListItem> map) throws Exception 
  {
  	final ScaledImageMapType myMapType = new ScaledImageMapType();
      // The entrySet of a LinkedHashMap iterates in insertion order, so the XML entries are
      // written in the order the items were added.
      for(final Map.Entry<String, DorvavikImageListItem> entry : map.entrySet()) 
      {
          final ScaledImageEntryType myMapEntryType = new ScaledImageEntryType();
          myMapEntryType.key = entry.getKey();
          myMapEntryType.value = entry.getValue();
          myMapType.entry.add(myMapEntryType);
      }
      return myMapType;
  }
}
