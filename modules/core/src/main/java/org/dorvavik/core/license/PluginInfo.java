/*
 * Holds the name, version and licence type of one plugin entry. All three fields start as empty
 * strings, so getPluginStatus returns a non-null value until setPluginInfo stores something else.
 * setPluginInfo replaces the three values together.
 */
package org.dorvavik.core.license;

/**
 * Name, version and licence type of one plugin (feature) listed in the license file.
 *
 */
public class PluginInfo {

    private String pluginName;

    private String pluginVersion;

    // licence type of the plugin as given in the license file, e.g. "full"
    private String pluginStatus;

    public PluginInfo() {
        pluginName = "";
        pluginVersion = "";
        pluginStatus = "";
    }

    /**
     * Sets the details of the plugin
     * @param pluginName name of the plugin
     * @param pluginVersion version of the plugin
     * @param pluginStatus licence type of the plugin
     */
    public void setPluginInfo(String pluginName, String pluginVersion, String pluginStatus) {
        // Values are stored as given, nulls included; no checks are made.
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.pluginStatus = pluginStatus;
    }

    /**
     * Get the licence type of the plugin
     * @return licence type, e.g. "full"
     */
    public String getPluginStatus() {
        return pluginStatus;
    }
}
