package org.dorvavik.core.panel.handler.api;

import java.util.ArrayList;
import java.util.HashSet;

import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;

/**
 * This interface represents the panel-handler API.
 */
public interface IPanelHandler {

    /**
     * Looks up the DmOpusPanelTemplate named opusPanelName
     * 
     * @param opusPanelName the name of the panel
     * @return the DmOpusPanelTemplate
     */
    public DmOpusPanelTemplate getDmOpusPanelTemplate(String opusPanelName);

    /**
     * Returns the DmOpusPanelInfos of all panels.
     *
     * @return all DmOpusPanelInfos
     */
    public DmOpusPanelInfo[] getAllDmOpusPanelInfo();

    /**
     * Returns the default DmOpusPanelInfo.
     *
     * @return the default DmOpusPanelInfo.
     */
    public DmOpusPanelInfo getDefaultOpusPanelInfo();

    /**
     * Returns the DMOpusPanelInfo from the DMOpusPanelTemplate named opusName.
     * 
     * @param opusName the name of the panel
     * @return the DmOpusPanelInfo of the panel
     */
    public DmOpusPanelInfo getDmOpusPanelInfo(String opusName);

    /**
     * Returns the Name of all OpusPanels.
     *
     * @return the names of all Opus-Panels.
     */
    public String[] getAllDmOpusPanelName();

    /**
     * Returns the names of all panels new projects can be made for, i.e. all loaded panels except
     * the Universal ones, which are not supported anymore.
     *
     * @return the panel names as written in the templates
     */
    public ArrayList<String> getAllActiveDmOpusPanelName();

    /**
     * Returns the device types of all loaded panels, each once.
     *
     * @return the device types as written in the templates
     */
    public HashSet<String> getAllDeviceTypes();

    /**
     * Performs the initialize operations for the current panel handler.
     */
    public void init();
}
