/*
 * Undoable creation or deletion of a JavaScript file on disk. oldPath is the script's location and
 * newPath the file copied back into it. Deleting removes the file at oldPath and marks it deleted
 * in find-usage; restoring copies newPath to oldPath and unmarks it. Add undoes by deleting and
 * redoes by restoring, Remove does the reverse, and Cut_Paste does nothing. Each file change first
 * registers oldPath with the JavaScript handler's ignore list under the handler's sync lock. After
 * the lock is released, the handler's file list is refreshed.
 */
package org.dorvavik.core.project.undoredo;

import java.io.File;
import java.io.IOException;

import org.openide.util.Exceptions;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl.JSIgnoreType;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.AddRemoveEdit.Type;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.io.DorvavikFile;

public class JSAddRemoveEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface> {
        
  private final String oldPath;
  
  private final String newPath;
  
  private final Type type; 
  
  private final DmProjekt dmProjekt;
    

  public JSAddRemoveEdit(DmProjekt dmProjekt, String oldPath, String newPath, Type type) {
    super(type.toString());
    this.dmProjekt = dmProjekt;
    this.oldPath = oldPath;
    this.newPath = newPath;
    this.type = type;
    setGroupName("JavaScripts");
    setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_JavaScript));
  }

  @Override
  protected void undoAction() {
    switch (type) {
      case Add:
        deleteFile();
        break;
      case Remove:
        restoreFile();
        break;
    }
  }
  
  @Override
  protected void redoAction() {
    switch (type) {
      case Add:
        restoreFile();
        break;
      case Remove:
        deleteFile();
        break;
    }
  }
  
  private void restoreFile() {
    synchronized(dmProjekt.getJSHandler().getSync()) {
      // The ignore entry is set inside the same lock as the copy and before it.
      dmProjekt.getJSHandler().setIgnoreFile(oldPath, JSIgnoreType.Add);
      copyFile(newPath, oldPath);
      SearchManager.getInstance().getFindUsageObjects().markAsDeleted(new DorvavikFile(oldPath), false);
    }
    dmProjekt.getJSHandler().updatedJSFiles();    
  }
  
  private void deleteFile() {
    synchronized(dmProjekt.getJSHandler().getSync()) {     
      dmProjekt.getJSHandler().setIgnoreFile(oldPath, JSIgnoreType.Remove);
      DorvavikFile jsFile = new DorvavikFile(oldPath);
      // Find-usage is marked only when the delete succeeds; a failed delete leaves the entry
      // unchanged, but the refresh still runs.
      if (jsFile.delete()) {
        SearchManager.getInstance().getFindUsageObjects().markAsDeleted(jsFile, true);
      }
    }    
    dmProjekt.getJSHandler().updatedJSFiles();
  }
  
  private void copyFile(String source, String dest) {
    try {
      CopyUtils.copyFile(source, dest, false);
    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    }
  }
  
  @Override
  public String toString() {
    String str = "[" + getGroupName() + "]: ";
    File f = new File(oldPath);
    // name is the inherited edit name, here the Type string, giving for example "[JavaScripts]:
    // script.js: Remove".
    str += f.getName() + ": " + name;
    return str;
  }

}
