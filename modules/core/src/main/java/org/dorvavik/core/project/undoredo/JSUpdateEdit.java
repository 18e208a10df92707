/*
 * Undoable change to a JavaScript file's content. origPath and newPath hold the content from
 * before and after the change: undo copies the first over jsFilePath and redo copies the second.
 * Each copy first marks jsFilePath as an ignored update in the JavaScript handler and afterwards
 * asks the handler to refresh.
 */
package org.dorvavik.core.project.undoredo;

import java.io.File;
import java.io.IOException;

import org.openide.util.Exceptions;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl.JSIgnoreType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.copy.CopyUtils;

public class JSUpdateEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
    
  private final String origPath;
  
  private final String newPath;
  
  private final String jsFilePath;
  
  private final DmProjekt dmProjekt;
    

  public JSUpdateEdit(String javaScriptFile, String origPath, String newPath, DmProjekt dmProjekt) {
    super("Update");
    this.jsFilePath = javaScriptFile;
    this.origPath = origPath;
    this.newPath = newPath;
    this.dmProjekt = dmProjekt;
    setGroupName("JavaScripts");
    setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_JavaScript));
  }

  @Override
  protected void undoAction() {           
    copyFile(origPath, jsFilePath);
  }
  
  @Override
  protected void redoAction() {           
    copyFile(newPath, jsFilePath);
  }
  
  private void copyFile(String source, String dest) {
    // The mark is set before the copy, and unlike JSAddRemoveEdit no sync lock is taken.
    dmProjekt.getJSHandler().setIgnoreFile(jsFilePath, JSIgnoreType.Update);
    try {
      CopyUtils.copyFile(source, dest, false);
    } catch (IOException ex) {
      // A copy error is only printed; the refresh below still runs.
      Exceptions.printStackTrace(ex);
    }
    dmProjekt.getJSHandler().updatedJSFiles();
  }
    
  
  @Override
  public String toString() {
    String str = "[" + getGroupName() + "]: ";
    // Uses the target file's name, for example "[JavaScripts]: script.js: Update".
    File f = new File(jsFilePath);
    str += f.getName() + ": " + name;
    return str;
  }

}
