package org.dorvavik.core.datastore.imageDatabase.io.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the entry list that ScaledImageMapAdapter fills. The list starts empty, so marshal can add
 * entries to it directly.
 */
public class ScaledImageMapType
{
  //=============================================================================================
  //Public Members
  //=============================================================================================
  
  public List<ScaledImageEntryType> entry = new ArrayList<ScaledImageEntryType>();
}
