package org.dorvavik.core.object.listener;

/**
 * This listener observes events in the settings' theme handler.
 */
public interface IThemeHandlerListener {
    /**
     * This triggers, when the templates were updated or when
     * a new Template was copied or when some template was renamed.
     */
    public abstract void themeTemplatesUpdated();


    /**
     * This triggers, when the default Template was updated.
     *
     * @param defaultTemplateName the name of the new default
     *                            template.
     */
    public abstract void defaultThemeTemplateUpdated(String defaultTemplateName);


    /**
     * This triggers, when some template was renamed.
     *
     * @param oldName the original Name
     * @param newName the new Name
     */
    public abstract void renamedTheme(String oldName, String newName);


    /**
     * This triggers, when the named Theme template was modified.
     *
     * @param themeName the Name of the modified theme
     */
    public abstract void themeModified(String themeName);

}
