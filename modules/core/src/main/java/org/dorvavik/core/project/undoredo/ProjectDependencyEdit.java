/*
 * Undoes and redoes changes to a project's languages and units through the language and unit
 * manager. One constructor stores whole language lists for added, removed or updated languages.
 * The other stores two IDs for a change of the current or default language or unit. Undo applies
 * the original state and redo the new one; both pick the branch by the stored event and then mark
 * the project as possibly modified.
 */
package org.dorvavik.core.project.undoredo;

import java.util.ArrayList;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.LanguageChangeEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.datastore.dataManager.propertymanager.Unit;
import org.dorvavik.core.project.projekt.DmProjekt;

public class ProjectDependencyEdit extends AbstractDorvavikUndoEdit<DmProjekt> {

    private final int newDependencyID;
    private final int origDependencyID;
    private final ArrayList<Language> origDependencyList;
    private final ArrayList<Language> newDependencyList;
    private final LanguageChangeEvent.LanguageEvent event;
    private final ProjectLanguageUnitManager languageUnitManager;

    public ProjectDependencyEdit(String name, ProjectLanguageUnitManager languageUnitManager, LanguageChangeEvent.LanguageEvent event,
            ArrayList<Language> origDependencyList,
            ArrayList<Language> newDependencyList) {
        super(name);
        this.languageUnitManager = languageUnitManager;

        this.event = event;
        this.origDependencyList = origDependencyList;
        this.newDependencyList = newDependencyList;

        // In list mode the IDs are not used, so -1 fills them; the ID constructor nulls the lists
        // in the same way.
        this.origDependencyID = -1;
        this.newDependencyID = -1;
        this.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Languages));
    }

    public ProjectDependencyEdit(String name, ProjectLanguageUnitManager languageUnitManager, LanguageChangeEvent.LanguageEvent event,
            int origDependencyID, int newDependencyID) {
        super(name);
        this.languageUnitManager = languageUnitManager;

        this.event = event;
        this.origDependencyID = origDependencyID;
        this.newDependencyID = newDependencyID;

        this.origDependencyList = null;
        this.newDependencyList = null;

        // The units icon is used only for the two unit events; every other event, including list
        // events passed to this constructor, gets the languages icon.
        if (event == LanguageChangeEvent.LanguageEvent.CurrentUnitChanged || event == LanguageChangeEvent.LanguageEvent.DefaultUnitChanged)
            this.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Units));
        else
            this.setIcon(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Languages));
    }

    @Override
    protected void undoAction() {
        // The event decides which stored data is read. The three list events restore the original
        // list in one call. The other four look up the original ID and set it as the current or
        // default language or unit. The event must therefore match the constructor used: list
        // events need the list constructor and ID events need the ID one.
        switch (event) {
        case Added:
        case Removed:
        case Updated:
            languageUnitManager.updateLanguages(origDependencyList);
            break;

        case CurrentLanguageChanged:
            Language l = languageUnitManager.getLanguageFromID(origDependencyID);
            languageUnitManager.setCurrentLanguage(l);
            break;

        case DefaultLanguageChanged:
            Language dl = languageUnitManager.getLanguageFromID(origDependencyID);
            languageUnitManager.setDefaultLanguage(dl);
            break;

        case CurrentUnitChanged:
            Unit u = languageUnitManager.getUnitFromID(origDependencyID);
            languageUnitManager.setCurrentUnit(u);
            break;

        case DefaultUnitChanged:
            Unit du = languageUnitManager.getUnitFromID(origDependencyID);
            languageUnitManager.setDefaultUnit(du);
            break;
        }
        // Runs after every branch, and is the only effect for an event value that the switch does
        // not list.
        languageUnitManager.getDmProjekt().checkIsModified();
    }

    @Override
    protected void redoAction() {
        // Mirrors undoAction, using the new list or the new ID instead of the original.
        switch (event) {
        case Added:
        case Removed:
        case Updated:
            languageUnitManager.updateLanguages(newDependencyList);
            break;

        case CurrentLanguageChanged:
            Language l = languageUnitManager.getLanguageFromID(newDependencyID);
            languageUnitManager.setCurrentLanguage(l);
            break;

        case DefaultLanguageChanged:
            Language dl = languageUnitManager.getLanguageFromID(newDependencyID);
            languageUnitManager.setDefaultLanguage(dl);
            break;

        case CurrentUnitChanged:
            Unit u = languageUnitManager.getUnitFromID(newDependencyID);
            languageUnitManager.setCurrentUnit(u);
            break;

        case DefaultUnitChanged:
            Unit du = languageUnitManager.getUnitFromID(newDependencyID);
            languageUnitManager.setDefaultUnit(du);
            break;
        }
        languageUnitManager.getDmProjekt().checkIsModified();
    }
}
