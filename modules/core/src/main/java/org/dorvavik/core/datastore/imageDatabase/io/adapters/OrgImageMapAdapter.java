/*
 * Converts between a LinkedHashMap of DorvavikOrgImageItem values keyed by string and
 * OrgImageMapType, a flat list of key/value entries that JAXB can write to XML and read back.
 * unmarshal rebuilds the map from the entry list, and marshal flattens the map into that list.
 */
package org.dorvavik.core.datastore.imageDatabase.io.adapters;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.dorvavik.core.datastore.imageDatabase.io.types.OrgImageEntryType;
import org.dorvavik.core.datastore.imageDatabase.io.types.OrgImageMapType;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;

public class OrgImageMapAdapter extends XmlAdapter<OrgImageMapType, LinkedHashMap<String, DorvavikOrgImageItem>>
{
  @Override
  public LinkedHashMap<String, DorvavikOrgImageItem> unmarshal(final OrgImageMapType mapType) throws Exception 
  {
  	final LinkedHashMap<String, DorvavikOrgImageItem> map = new LinkedHashMap<String, DorvavikOrgImageItem>();
  	// Entries are put in list order. A repeated key keeps the later value but stays at the first
  	// key's position, so duplicate keys in the XML make the map smaller than the list.
  	for (final OrgImageEntryType myEntryType : mapType.entry)
  	{
  		map.put(myEntryType.key, myEntryType.value);
  	}
    return map;
  }

  @Override
  public OrgImageMapType marshal(final LinkedHashMap<String, DorvavikOrgImageItem> map) throws Exception 
  {
  	final OrgImageMapType myMapType = new OrgImageMapType();
      for(final Map.Entry<String, DorvavikOrgImageItem> entry : map.entrySet()) 
      {
          final OrgImageEntryType myMapEntryType = new OrgImageEntryType();
          myMapEntryType.key = entry.getKey();
          myMapEntryType.value = entry.getValue();
          myMapType.entry.add(myMapEntryType);
      }
      return myMapType;
  }
}
