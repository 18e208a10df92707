/*
 * Undoable import or deletion of a font in a project's font manager. For Add, undo deletes the
 * imported font and redo adds it; other Types swap the two. After either step the project rechecks
 * its modified state. toString shows group, action and font family, for example "[Fonts]: Add:
 * family".
 */
package org.dorvavik.core.project.undoredo;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.FontDetails;
import org.dorvavik.core.project.undoredo.AddRemoveEdit.Type;

public class AddRemoveFont extends AbstractDorvavikUndoEdit<ObjectPropertyInterface>{   

  private FontDetails fontDetails;
  
  private final Type type;
  
  private final DmProjekt dmProjekt;

  public AddRemoveFont(DmProjekt dmProjekt, FontDetails fontDetails, Type type) {
    super(type.toString());
    this.dmProjekt = dmProjekt;
    this.fontDetails = fontDetails;
    // The font is flagged as added for every Type, Remove included, as soon as the edit is built
    // and before any undo or redo runs.
    this.fontDetails.added = true;
    this.type = type; 
    setGroupName("Fonts");
    setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Font_Attributes));
  }

  @Override
  protected void undoAction() {
    if (type == Type.Add) {
      dmProjekt.getFontManager().deleteImportedFont(fontDetails);
    } else {
      dmProjekt.getFontManager().addImportedFont(fontDetails);
    }
    // Runs after either branch so that the project's modified state follows the font change.
    dmProjekt.checkIsModified();
  }
  
  @Override
  protected void redoAction() {
    if (type == Type.Add) {
      dmProjekt.getFontManager().addImportedFont(fontDetails);      
    } else {
      dmProjekt.getFontManager().deleteImportedFont(fontDetails);
    }
    dmProjekt.checkIsModified();
  }
  
  @Override
  public String toString() {
    String str = "[" + getGroupName() + "]: ";
    str += type.toString() + ": " + fontDetails.getFamilyName();
    return str;
  }
}
