/*
 * Contract for a named macro that builds a list of DmInputOption entries from a given lookup.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;

public interface Macro {

  public static final String NULL_MACRO = "Null";

  public String getMacroName();

  public ArrayList<DmInputOption> getDmInputOptions(Lookup lookup);
}
