package org.dorvavik.core.gui.flexView;

import java.util.Objects;

import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.flexview.ConfigConversionRoot;

/**
 * Mutable holder for one flex view conversion: source and target opus, project, panel manager,
 * panel infos and the conversion configuration. Every field is null until its setter is called.
 */
public class FlexViewConfiguration {
    private String sourceOpus;
    private String targetOpus;
    private String name;
    private DmProjekt project;
    private IPanelHandler opusPanelManager;
    private DmOpusPanelInfo sourcePanelInfo;
    private DmOpusPanelInfo targetPanelInfo;
    private ConfigConversionRoot configRoot;

    /**
     * @return the sourceOpus
     */
    public String getSourceOpus() {
        return sourceOpus;
    }

    /**
     * @param sourceOpus the sourceOpus to set
     */
    public void setSourceOpus(String sourceOpus) {
        this.sourceOpus = sourceOpus;
    }

    /**
     * @return the targetOpus
     */
    public String getTargetOpus() {
        return targetOpus;
    }

    /**
     * @param targetOpus the targetOpus to set
     */
    public void setTargetOpus(String targetOpus) {
        this.targetOpus = targetOpus;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the project
     */
    public DmProjekt getProject() {
        return project;
    }

    /**
     * @param project the project to set
     */
    public void setProject(DmProjekt project) {
        this.project = project;
    }

    /**
     * @return the opusPanelManager
     */
    public IPanelHandler getOpusPanelManager() {
        return opusPanelManager;
    }

    /**
     * @param opusPanelManager the opusPanelManager to set
     */
    public void setOpusPanelManager(IPanelHandler opusPanelManager) {
        this.opusPanelManager = opusPanelManager;
    }

    /**
     * @return the sourcePanelInfo
     */
    public DmOpusPanelInfo getSourcePanelInfo() {
        return sourcePanelInfo;
    }

    /**
     * @param sourcePanelInfo the sourcePanelInfo to set
     */
    public void setSourcePanelInfo(DmOpusPanelInfo sourcePanelInfo) {
        this.sourcePanelInfo = sourcePanelInfo;
    }

    /**
     * @return the targetPanelInfo
     */
    public DmOpusPanelInfo getTargetPanelInfo() {
        return targetPanelInfo;
    }

    /**
     * @param targetPanelInfo the targetPanelInfo to set
     */
    public void setTargetPanelInfo(DmOpusPanelInfo targetPanelInfo) {
        this.targetPanelInfo = targetPanelInfo;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + Objects.hashCode(this.targetOpus);
        hash = 67 * hash + Objects.hashCode(this.project);
        hash = 67 * hash + Objects.hashCode(this.targetPanelInfo);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FlexViewConfiguration other = (FlexViewConfiguration) obj;
        if (!Objects.equals(this.targetOpus, other.targetOpus)) {
            return false;
        }
        if (!Objects.equals(this.project, other.project)) {
            return false;
        }
        return Objects.equals(this.targetPanelInfo, other.targetPanelInfo);
    }

    /**
     * @param configXML  the conversion configuration
     */
    public void setConfigConversion(ConfigConversionRoot configXML) {
        configRoot = configXML;
    }

    /**
     * @return the conversion configuration
     */
    ConfigConversionRoot getConfigConversion() {
        return configRoot;
    }
}
