package org.dorvavik.core;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Static accessors over the NetBeans preferences node of this module; every key below shares that
 * one node.
 */
public class DorvavikPreferences
{
    // eula
    public static final String NB_PREFERENCES_EULA_ACCEPTED                        = "EULAAccepted";

    // dorvavik preferences
    public static final String NB_PREFERENCES_KEY_LOOK_AND_FEEL                     = "LookAndFeel";
    /**
     * The string values are the stored keys. Changing one leaves previously saved values under the
     * old name.
     */
    public static final String NB_PREFERENCES_KEY_SCENE_HIGHLIGHT_COMPONENTS        = "SceneHighlightComponents";
    public static final String NB_PREFERENCES_KEY_SCENE_ISOBUS_MINIVIEW_PREVIEW      = "SceneISOBUSMiniviewPreview";
    public static final String NB_PREFERENCES_KEY_SCENE_LINK_PAGES_WITH_TREE        = "SceneLinkPagesWithTree";
    public static final String NB_PREFERENCES_KEY_PROJECTS_AUTO_SAVE_UPDATER        = "ProjectAutoSaveUpdater";
    public static final String NB_PREFERENCES_KEY_PROJECTS_USE_EXTENDED_WINDOWS_BROWSER   = "UseExtendedWindowsBrowser";
    /**
     * The spelling "Intervall" is part of the stored key.
     */
    public static final String NB_PREFERENCES_KEY_AUTOBACKUP_INTERVAL                = "Auto_Backup_Intervall";
    public static final String NB_PREFERENCES_KEY_AUTOBACKUP_ENABLED                = "Auto_Backup_Enabled";
    public static final String NB_PREFERENCES_RECENT_PROJECTS                       = "recent.projects";
    public static final String NB_PREFERENCES_KEY_PCLIENT_PATH                      = "PClientPath";
    public static final String NB_PREFERENCES_KEY_PCLIENT_PANEL_PATH                = "PClientPanelPath";
    public static final String NB_PREFERENCES_KEY_TOOL_PASSWORD                     = "ToolPassword";

    public static final String NB_PREFERENCES_KEY_HINT_JS_CTRL_SPACE                = "HintJSCtrlSpace";
    public static final String NB_PREFERENCES_KEY_HINT_VP_DND                       = "HintVPDnD";
    public static final String NB_PREFERENCES_KEY_HINT_IMAGE_LIBRARY                = "HintImageLibrary";

    // theme
    public static final String NB_PREFERENCES_KEY_THEME                             = "DefaultTheme";

    // versioning settings
    public static final String NB_PREFERENCES_KEY_VERSIONING_AUTHOR_NAME            = "VersioningAuthorName";
    public static final String NB_PREFERENCES_KEY_VERSIONING_AUTHOR_EMAIL           = "VersioningAuthorEmail";
    public static final String NB_PREFERENCES_KEY_VERSIONING_AUTO_COMMIT            = "VersioningAutoCommit";

    // image library
    public static final String NB_PREFERENCES_IMAGE_LIBRARY_FAVOURITES              = "ImageLibraryFavourites";
    public static final String NB_PREFERENCES_IMAGE_LIBRARY_CATEGORIES              = "ImageLibraryCategories";

    // symbol library
    public static final String NB_PREFERENCES_SYMBOL_LIBRARY_FAVOURITES             = "SymbolLibraryFavourites";
    public static final String NB_PREFERENCES_SYMBOL_LIBRARY_BLEND_COLOR_1ST        = "SymbolLibraryBlendColor1st";
    public static final String NB_PREFERENCES_SYMBOL_LIBRARY_BLEND_COLOR_2ND        = "SymbolLibraryBlendColor2nd";
    public static final String NB_PREFERENCES_SYMBOL_LIBRARY_BLEND_COLOR_3RD        = "SymbolLibraryBlendColor3rd";
    public static final String NB_PREFERENCES_SYMBOL_LIBRARY_BLEND_COLOR_4TH        = "SymbolLibraryBlendColor4th";
    public static final String NB_PREFERENCES_SYMBOL_LIBRARY_ELEMENT_WIDTH          = "SymbolLibraryElementWidth";
    public static final String NB_PREFERENCES_SYMBOL_LIBRARY_ELEMENT_HEIGHT         = "SymbolLibraryElementHeight";

    /*get preference as string*/
    public static String getString(String key, String def)
    {
        // The node is looked up on every call; nothing is cached in this class.
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        // Returns def when the key is absent or the backing store cannot be read; a null key
        // throws NullPointerException.
        return prefs.get(key, def);
    }

    /*set preference as string*/
    public static void setString(String key, String value)
    {
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        // Null key or value throws NullPointerException. Keys over 80 chars or values over 8192
        // chars throw IllegalArgumentException.
        prefs.put(key, value);
    }

    /*get preference as boolean*/
    public static boolean getBoolean(String key, boolean def)
    {
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        // A stored value other than "true" or "false" (case-insensitive) yields def.
        return prefs.getBoolean(key, def);
    }

    /*set preference as boolean*/
    public static void setBoolean(String key, boolean value)
    {
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        prefs.putBoolean(key, value);
    }

    /*get preference as integer*/
    public static int getInteger(String key, int def)
    {
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        // A stored value that does not parse as an int yields def.
        return prefs.getInt(key, def);
    }

    /*set preference as integer*/
    public static void setInteger(String key, int value)
    {
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        prefs.putInt(key, value);
    }

    /*get preference as byte array*/
    public static byte[] getByteArray(String key, byte[] def)
    {
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        // Stored as Base64; an invalid encoding yields def.
        return prefs.getByteArray(key, def);
    }

    /*set preference as byte array*/
    public static void setByteArray(String key, byte[] value)
    {
        Preferences prefs = NbPreferences.forModule(DorvavikPreferences.class);
        // Limited to three quarters of the 8192-char value length, so at most 6144 bytes.
        prefs.putByteArray(key, value);
    }

    /*get preference of the module of the given class as string*/
    public static String getString(Class<?> moduleClass, String key, String def)
    {
        return getString(moduleClass, key, def, false);
    }

    /*get preference of the module of the given class as string, sync: reload the node first*/
    public static String getString(Class<?> moduleClass, String key, String def, boolean sync)
    {
        return getPreferences(moduleClass, sync).get(key, def);
    }

    /*set preference of the module of the given class as string*/
    public static void setString(Class<?> moduleClass, String key, String value)
    {
        setString(moduleClass, key, value, false);
    }

    /*set preference of the module of the given class as string, sync: write the node through*/
    public static void setString(Class<?> moduleClass, String key, String value, boolean sync)
    {
        Preferences prefs = NbPreferences.forModule(moduleClass);
        prefs.put(key, value);
        flush(prefs, sync);
    }

    /*get preference of the module of the given class as boolean*/
    public static boolean getBoolean(Class<?> moduleClass, String key, boolean def)
    {
        return getPreferences(moduleClass, false).getBoolean(key, def);
    }

    /*set preference of the module of the given class as boolean*/
    public static void setBoolean(Class<?> moduleClass, String key, boolean value)
    {
        NbPreferences.forModule(moduleClass).putBoolean(key, value);
    }

    /*get preference of the module of the given class as integer*/
    public static int getInteger(Class<?> moduleClass, String key, int def)
    {
        return getPreferences(moduleClass, false).getInt(key, def);
    }

    /*set preference of the module of the given class as integer*/
    public static void setInteger(Class<?> moduleClass, String key, int value)
    {
        NbPreferences.forModule(moduleClass).putInt(key, value);
    }

    /*remove preference of the module of the given class*/
    public static void removeKey(Class<?> moduleClass, String key, boolean sync)
    {
        Preferences prefs = NbPreferences.forModule(moduleClass);
        prefs.remove(key);
        flush(prefs, sync);
    }

    private static Preferences getPreferences(Class<?> moduleClass, boolean sync)
    {
        Preferences prefs = NbPreferences.forModule(moduleClass);
        if (sync)
        {
            try
            {
                prefs.sync();
            }
            catch (BackingStoreException ex)
            {
                // the values in memory are read
                SystemUtils.printStackTrace(ex, false);
            }
        }
        return prefs;
    }

    private static void flush(Preferences prefs, boolean sync)
    {
        if (sync)
        {
            try
            {
                prefs.flush();
            }
            catch (BackingStoreException ex)
            {
                // the value stays in memory and is written later by the platform
                SystemUtils.printStackTrace(ex, false);
            }
        }
    }

    /**
     * Only static access; no instances.
     */
    private DorvavikPreferences()
    {
    }
}
