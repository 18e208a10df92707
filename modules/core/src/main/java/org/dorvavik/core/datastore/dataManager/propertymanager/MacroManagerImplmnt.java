/*
 * Keeps a project's macros in a name-keyed registry, filled on construction with a fixed set of
 * list macros, each built from the same project. Callers fetch macros by key through getMacro, add
 * or replace entries with registerMacro and drop them with unRegisterMacro. clearMacros tears the
 * registry down: it clears every macro and releases the map, after which the manager is not meant
 * for further use.
 */
package org.dorvavik.core.datastore.dataManager.propertymanager;

import java.util.LinkedHashMap;

import org.dorvavik.core.communication.ListOfDataTypeMacro;
import org.dorvavik.core.communication.ListOfECUMacro;
import org.dorvavik.core.communication.ListOfOwnerMacro;
import org.dorvavik.core.communication.ListOfVarInMapObjMacro;
import org.dorvavik.core.communication.variables.ListOfAccessTypesMacro;
import org.dorvavik.core.project.macro.AbstractMacro;
import org.dorvavik.core.project.macro.DayNightThemeMacro;
import org.dorvavik.core.project.macro.ListOfCamerasMacro;
import org.dorvavik.core.project.macro.ListOfEncodersMacro;
import org.dorvavik.core.project.macro.ListOfFillAttributeMacro;
import org.dorvavik.core.project.macro.ListOfFontAttributesMacro;
import org.dorvavik.core.project.macro.ListOfFontMacro;
import org.dorvavik.core.project.macro.ListOfInputAttributeObjectsMacro;
import org.dorvavik.core.project.macro.ListOfJavaScriptsMacro;
import org.dorvavik.core.project.macro.ListOfJumpToPagesMacro;
import org.dorvavik.core.project.macro.ListOfLineAttributeMacro;
import org.dorvavik.core.project.macro.ListOfMediaPlayerCommandsMacro;
import org.dorvavik.core.project.macro.ListOfMediaPlayersMacro;
import org.dorvavik.core.project.macro.ListOfPagesMacro;
import org.dorvavik.core.project.macro.ListOfThemesMacro;
import org.dorvavik.core.project.macro.ListOfUnitGroupsMacro;
import org.dorvavik.core.project.macro.ListOfVKBLayersMacro;
import org.dorvavik.core.project.macro.ListOfVKBMacro;
import org.dorvavik.core.project.projekt.DmProjekt;

public class MacroManagerImplmnt implements MacroManager {

  /**
   * Insertion order is kept, so iteration and clearing follow registration order; the map is null
   * after clearMacros().
   */
  private LinkedHashMap<String, AbstractMacro> macroMap;

  public MacroManagerImplmnt(DmProjekt dmProjekt) {

    macroMap = new LinkedHashMap<>();
    createMacros(dmProjekt);
  }

  @Override
  public AbstractMacro getMacro(String macroName) {
    // Returns null for an unknown name; keys are matched exactly, case included.
    return macroMap.get(macroName);
  }

  @Override
  public void registerMacro(String macroName, AbstractMacro macro) {
    // An existing key is replaced, so registering "ListOfPages" twice keeps only the second macro.
    macroMap.put(macroName, macro);
  }

  @Override
  public void unRegisterMacro(String macroName) {
    // Removing a name that is not registered changes nothing.
    macroMap.remove(macroName);
  }

  public void clearMacros() {
    if (macroMap != null) {
      for (AbstractMacro currentMacro : macroMap.values()) {
        currentMacro.clear();
      }
      // The manager must not be used after this, since get, register and unregister all need the
      // map; a second clearMacros call is skipped by the null check.
      macroMap = null;
    }
  }

  private void createMacros(DmProjekt dmProjekt) {

    // Keys are the names callers look macros up by and do not always follow the class name:
    // "ListOfFonts" maps to the font attributes macro and "FontList" to the font macro.
    registerMacro("ListOfEncoders", new ListOfEncodersMacro(dmProjekt));
    registerMacro("ListOfUnitGroups", new ListOfUnitGroupsMacro(dmProjekt));
    registerMacro("ListOfPages", new ListOfPagesMacro(dmProjekt));
    registerMacro("ListOfJumpToPages", new ListOfJumpToPagesMacro(dmProjekt));
    registerMacro("ListOfMediaPlayers", new ListOfMediaPlayersMacro(dmProjekt));
    registerMacro("ListOfJavaScripts", new ListOfJavaScriptsMacro(dmProjekt));
    registerMacro("ListOfMediaPlayerCommands", new ListOfMediaPlayerCommandsMacro(dmProjekt));
    registerMacro("ListOfFonts", new ListOfFontAttributesMacro(dmProjekt));
    registerMacro("ListOfLineAttributes", new ListOfLineAttributeMacro(dmProjekt));
    registerMacro("ListOfFillAttributes", new ListOfFillAttributeMacro(dmProjekt));
    registerMacro("ListOfInputAttributeObjects", new ListOfInputAttributeObjectsMacro(dmProjekt));
    registerMacro("ListOfCameras", new ListOfCamerasMacro(dmProjekt));
    registerMacro("FontList", new ListOfFontMacro(dmProjekt));
    registerMacro("ListOfLayers", new ListOfVKBLayersMacro(dmProjekt));
    registerMacro("ListOfVirtualKeyboards", new ListOfVKBMacro(dmProjekt));
    registerMacro("ListOfDataTypes", new ListOfDataTypeMacro(dmProjekt));
    registerMacro("ListOfECUs", new ListOfECUMacro(dmProjekt));
    registerMacro("ListOfOwners", new ListOfOwnerMacro(dmProjekt));
    registerMacro("ListOfVarInmappingObj", new ListOfVarInMapObjMacro(dmProjekt));
    registerMacro("ListOfAccessTypes", new ListOfAccessTypesMacro(dmProjekt));
    registerMacro("ListOfDayNightThemes", new DayNightThemeMacro(dmProjekt));
    registerMacro("ListOfThemes", new ListOfThemesMacro(dmProjekt));
  }
}
