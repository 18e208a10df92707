/*
 * Keeps a cached list of theme options taken from the default theme handler and refreshes it in
 * place whenever the handler reports that theme templates changed or a theme was renamed.
 * getDmInputOptions hands out that same list object, so holders see later refreshes, and clear
 * removes the listener. If no theme handler exists at construction, the list stays null and no
 * listener is registered.
 */
package org.dorvavik.core.project.macro;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmInputOption;
import org.dorvavik.core.object.handler.api.IThemeHandler;
import org.dorvavik.core.object.handler.impl.ThemeHandlerImpl;
import org.dorvavik.core.object.listener.IThemeHandlerListener;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * ListOfThemesMacro implements a theme list macro.
 *
 */
public class ListOfThemesMacro extends AbstractMacro {

    // macro name
    public static final String LIST_OF_THEMES = "ListOfThemes";

    // list macro
    private ArrayList<DmInputOption> themeListInputOptions = null;

    // themeHandlerListener
    private IThemeHandlerListener themeHandlerListener = null;

    /**
     * ListOfThemesMacro constructor
     *
     * @param dmProjekt reference to the unique DmProjekt instance.
     */
    public ListOfThemesMacro(DmProjekt dmProjekt) {
        super(dmProjekt);
        final IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
        if (themeHandler != null) {
            // Copying into a new ArrayList gives this macro its own list, which the listener can
            // clear and refill without touching the handler's collection.
            themeListInputOptions = new ArrayList<>(themeHandler.getAllThemeInputOptions());
            themeHandlerListener = new IThemeHandlerListener() {

                @Override
                public void themeTemplatesUpdated() {
                    themeListInputOptions.clear();
                    themeListInputOptions.addAll(themeHandler.getAllThemeInputOptions());
                }

                @Override
                public void defaultThemeTemplateUpdated(String newDefaultThemeTemplate) {

                }

                @Override
                public void renamedTheme(String oldName, String newName) {
                    // A rename goes through the same full rebuild, so the list picks up the new
                    // name.
                    themeTemplatesUpdated();
                }

                @Override
                public void themeModified(String theme) {
                    //not needed here
                }
            };
            themeHandler.addThemeListener(themeHandlerListener);
        }
    }

    @Override
    public String getMacroName() {
        return LIST_OF_THEMES;
    }

    @Override
    public ArrayList<DmInputOption> getDmInputOptions(Lookup lkp) {
        // Returns the cached list itself, not a copy, and null when no handler was available at
        // construction.
        return themeListInputOptions;
    }

    @Override
    public void clear() {
        super.clear();
        final IThemeHandler themeHandler = ThemeHandlerImpl.getDefault();
        if (themeHandler != null) {
            themeHandler.removeThemeListener(themeHandlerListener);
        }
    }

}
