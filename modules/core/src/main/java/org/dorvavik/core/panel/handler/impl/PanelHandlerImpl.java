/*
 * Loads panel templates from the "panels" folder of the default filesystem into a map keyed by
 * lowercased panel name, and answers queries against that map. The private constructor runs init,
 * so the first getDefault call does the loading and every later query reads the map it built.
 * getDmOpusPanelTemplate first rewrites old panel names to current ones depending on the active
 * branding, then looks up the lowercased result. getDmOpusPanelInfo and the listing methods read
 * the same map.
 */
package org.dorvavik.core.panel.handler.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.datastorage.handler.api.IDataStorageHandler;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.OpusPanelTemplateRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * This represents the impl class for the OpusPanelHandler.
 *
 */
public class PanelHandlerImpl implements IPanelHandler{
    
    /**
     * Folder under the root of the default filesystem; each child folder holds the entries for one
     * panel.
     */
    private static final String OPUS_PANEL_ROOT = "panels";

    public static final Logger LOGGER = Logger.getLogger("org.dorvavik.core.panel");
    private static PanelHandlerImpl INSTANCE;
    /**
     * Keys are template names in lower case; LinkedHashMap keeps load order, and the listing
     * methods return entries in that order.
     */
    private LinkedHashMap<String, DmOpusPanelTemplate> opusPanelNameTemplateMap;
    private DmOpusPanelInfo defaultOpusPanelInfo;


    /**
     * This returns the PanelHanderImpl.
     * @return the PanelHanderImpl.
     */
    public static IPanelHandler getDefault() {
        if(INSTANCE == null) {
            INSTANCE = new PanelHandlerImpl();
        }
        return INSTANCE;
    }


    /**
     * This represents the private Constructor.
     * In the default Constructor is the init-method called.
     */
    private PanelHandlerImpl() {
        // Loading happens here, so the map is filled before getDefault returns the instance.
        init();
    }


    /**
     * This method loads the panel templates.
     * Each OpusPanel must have its own folder, in that it is stored.
     */
    @Override
    public void init() {
        FileObject root = Repository.getDefault().getDefaultFileSystem().getRoot().getFileObject(OPUS_PANEL_ROOT);
        FileObject[] opusPanelsFolderObject = root.getChildren();

        IDataStorageHandler xmlStorageHandler = DataStorageManager.getDefault().getXMLDataStorageHandler();
        LinkedHashMap<String, String> opusPanelNameFileMap = new LinkedHashMap<String, String>();
        // A new map replaces the old one, so a repeated init rebuilds the set of panels from
        // scratch instead of adding to it.
        opusPanelNameTemplateMap = new LinkedHashMap<String, DmOpusPanelTemplate>();
        for(FileObject opusPanelFolder: opusPanelsFolderObject) {
            FileObject[] opusPanelsObjects = opusPanelFolder.getChildren();
            for(FileObject opusPanel: opusPanelsObjects) {
                // Each entry must carry a path attribute naming a classpath resource; entries
                // whose path does not end in .xml are skipped.
                String panelPath = (String)opusPanel.getAttribute("path");
                if(panelPath.endsWith(".xml")){
                    try {
                        // The resource at that path is read as a stream and parsed in the
                        // panel-template format before the template object is built.
                        OpusPanelTemplateRoot dsOpusPanelTemplateRoot = (OpusPanelTemplateRoot)xmlStorageHandler.load(CommonUtils.getResourceAsStream(panelPath), DataStorageManager.DataStorageFormat.OPUS_TEMPLATE);
                        String filePath = (String)opusPanel.getAttribute("path");
                        opusPanelNameFileMap.put(opusPanel.getName(), filePath);
                        DmOpusPanelTemplate opusPanelTemplate = new DmOpusPanelTemplate(dsOpusPanelTemplateRoot.getDSOpusPanelTemplate());
                        opusPanelTemplate.setFilePath(filePath);
                        // Only templates whose load returns true are registered; a failed one is
                        // reported on standard output and left out.
                        boolean loadOK = opusPanelTemplate.load();
                        if(loadOK) {
                            // A second template with the same lowercased name replaces the first
                            // but keeps the first one's position in the map.
                            opusPanelNameTemplateMap.put(dsOpusPanelTemplateRoot.getDSOpusPanelTemplate().getName().toLowerCase(), opusPanelTemplate);
                        } else {
                            System.out.println("PanelHandlerImpl::init() ERROR => Loading Panel: " + dsOpusPanelTemplateRoot.getDSOpusPanelTemplate().getName() + " failed!");
                        }

                    } catch (InvalidChecksumException ex) {
                        // A checksum failure skips only this file; the loop goes on with the
                        // remaining entries.
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }
        }
    }


    @Override
    public DmOpusPanelTemplate getDmOpusPanelTemplate(String opusPanelName) {
        DmOpusPanelTemplate dmOpusPanelTemplate = null;
        String panelName = opusPanelName;

        // Old panel names are rewritten only for the WE and CONTI brandings. Under any other
        // branding, and for any name not listed, the name passes through unchanged.
        IBrandingModuleHandler.Branding brandingName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getBrandingName();

        // get correct panel-template for branding
        switch(brandingName) {
            case WE:
                switch(panelName) {
                    case "TOPCON X18":
                        panelName = "TOPCON XD";
                        break;
                    case "TOPCON X40":
                        panelName = "TOPCON XD+";
                        break;
                    case "OPUS A3 Standard (Basic)":
                    case "OPUS A3 Standard Basic":
                        panelName = "OPUS A3 Standard";
                        break;
                    case "OPUS A3s PORTRAIT BLANK":
                        panelName = "OPUS A3 Standard Portrait";
                        break;
                    case "OPUS  A3e PORTRAIT BLANK":
                        panelName = "OPUS A3 Eco Portrait";
                        break;
                    case "OPUS A6":
                    case "OPUS A6 Standard Basic":
                        panelName = "OPUS A6 Standard";
                        break;
                    case "OPUS A6e PORTRAIT BLANK":
                        panelName = "OPUS A6 Eco Portrait";
                        break;
                    case "OPUS A6 Portrait":
                        panelName = "OPUS A6 Standard Portrait";
                        break;
                    case "OPUS A8":
                        panelName = "OPUS A8 Standard";
                        break;
                    default:
                        break;
                }
                break;
            case CONTI:
                switch(panelName) {
                    case "multiviu flex4":
                        // The replacement name comes from the branding module handler rather than
                        // a fixed string.
                        panelName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA3Name(false);
                        break;
                    case "multiviu flex7":
                        panelName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6Name(false);
                        break;
                }
                break;
        }

        // Both sides are lowercased, so the lookup ignores case; for example, "Abc" and "ABC" both
        // find the key "abc". An unknown name gives null.
        dmOpusPanelTemplate = opusPanelNameTemplateMap.get(panelName.toLowerCase());

        return dmOpusPanelTemplate;
    }
    
    
    @Override
    public DmOpusPanelInfo[] getAllDmOpusPanelInfo() {
        // The array is sized from the map and filled in load order.
        DmOpusPanelInfo[] infos = new DmOpusPanelInfo[opusPanelNameTemplateMap.size()];
        int i = 0;
        for (Iterator<DmOpusPanelTemplate> it = opusPanelNameTemplateMap.values().iterator(); it.hasNext();) {
            infos[i] = it.next().getDmOpusPanelInfo();
            i++;
        }
        return infos;
    }


    @Override
    public String[] getAllDmOpusPanelName() {
        // Returns the lowercased map keys, whereas getAllActiveDmOpusPanelName returns each
        // template's own name.
        return (opusPanelNameTemplateMap.keySet().toArray(new String[0]));
    }


    @Override
    public ArrayList<String> getAllActiveDmOpusPanelName() {
        ArrayList<String> names = new ArrayList<>();
        for (DmOpusPanelTemplate template : opusPanelNameTemplateMap.values()) {
            // Templates that support the universal platform are left out.
            if (!template.isPlatformSupported(DmOpusPanelTemplate.PLATFORM_UNIVERSAL)) {
                names.add(template.getOpusPanelName());
            }
        }
        return names;
    }


    @Override
    public HashSet<String> getAllDeviceTypes() {
        HashSet<String> deviceTypes = new HashSet<>();
        for (DmOpusPanelTemplate template : opusPanelNameTemplateMap.values()) {
            // Templates without a device type are skipped, and the set keeps each device type
            // once.
            if (template.getDeviceType() != null) {
                deviceTypes.add(template.getDeviceType());
            }
        }
        return deviceTypes;
    }


    @Override
    public DmOpusPanelInfo getDefaultOpusPanelInfo() {
        return defaultOpusPanelInfo;
    }


    @Override
    public DmOpusPanelInfo getDmOpusPanelInfo(String opusName) {
        // The name must resolve to a loaded template after the branding rewrite, since the info is
        // read straight off the returned template.
        return getDmOpusPanelTemplate(opusName).getDmOpusPanelInfo();
    }
}
