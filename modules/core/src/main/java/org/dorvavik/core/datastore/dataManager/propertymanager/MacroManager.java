package org.dorvavik.core.datastore.dataManager.propertymanager;

import org.dorvavik.core.project.macro.AbstractMacro;

/**
 * The MacroManager manages all registered macros in the project
 * i.e ListOfEncoders etc
 */
public interface MacroManager {

  /**
   * Register a Macro with a specific key
   * @param macroName - Name of Macro
   * @param macro    - The Macro
   */
  public void registerMacro(String macroName, AbstractMacro macro);

  /**
   * Unregister a Macro from the manager
   * @param macroName - Name of Macro
   */
  public void unRegisterMacro(String macroName);

  /**
   * Retrieve the Macro from the MacroManager
   * @param macroName - The name of Macro
   * @return the macro instace, null if the macro with specified name is not found
   */
  public AbstractMacro getMacro(String macroName);
}
