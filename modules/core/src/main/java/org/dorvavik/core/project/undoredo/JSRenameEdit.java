/*
 * Undoable rename of a JavaScript file as tracked by the project's JavaScript handler. No file is
 * moved here. Undo registers origPath as an ignored addition and newPath as an ignored removal,
 * and redo does the opposite. Both steps end by asking the handler to refresh its file list. The
 * handler is reached through the JavaScript node's project on each call.
 */
package org.dorvavik.core.project.undoredo;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.javascript.handler.impl.JavaScriptHandlerImpl.JSIgnoreType;
import org.dorvavik.core.project.nodes.JavaScriptNode;

public class JSRenameEdit extends AbstractDorvavikUndoEdit<ObjectPropertyInterface>{
  
  private final String origPath;
  
  private final String newPath;
  
  private final JavaScriptNode jsNode;

  public JSRenameEdit(String origPath, String newPath, JavaScriptNode jsNode) {
    super("Rename");
    this.origPath = origPath;
    this.newPath = newPath;
    this.jsNode = jsNode;
    setGroupName("JavaScripts");
    setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_JavaScript));
  }

  @Override
  protected void undoAction() {           
    ArrayList<String> ignoreFileList = new ArrayList<String>();      
    ignoreFileList.add(origPath);
    ignoreFileList.add(newPath);     
    jsNode.getDmProjekt().getJSHandler().setIgnoreFile(origPath, JSIgnoreType.Add);
    jsNode.getDmProjekt().getJSHandler().setIgnoreFile(newPath, JSIgnoreType.Remove);
    jsNode.getDmProjekt().getJSHandler().updatedJSFiles();
  }
  
  @Override
  protected void redoAction() {           
    // Redo mirrors undo with the two paths exchanged, so applying undo and then redo leaves the
    // ignore marks as redo alone would set them.
    jsNode.getDmProjekt().getJSHandler().setIgnoreFile(newPath, JSIgnoreType.Add);    
    jsNode.getDmProjekt().getJSHandler().setIgnoreFile(origPath, JSIgnoreType.Remove);
    jsNode.getDmProjekt().getJSHandler().updatedJSFiles();
  }
  
  
  @Override
  public String toString() {
    String str = "[" + getGroupName() + "]: ";
    // Shows group, node name and edit name, for example "[JavaScripts]: nodeName: Rename".
    str += jsNode.getName() + ": " + name;
    return str;
  }  
  
}
