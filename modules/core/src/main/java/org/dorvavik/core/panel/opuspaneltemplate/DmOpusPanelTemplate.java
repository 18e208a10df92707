package org.dorvavik.core.panel.opuspaneltemplate;

import java.awt.Image;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.LocationType;
import org.dorvavik.core.project.types.SizeType;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.template.opus.DSInternalEvent;
import org.dorvavik.datastorage.objects.template.opus.DSOpusPanelTemplate;
import org.dorvavik.datastorage.properties.complex.image.DSImage;
import org.dorvavik.utilities.datatypes.DatatypeUtils;
import org.dorvavik.utilities.datatypes.InstallerFile;

/**
 * Data-model view of one panel template. Fields are filled only by load(), so until it runs most
 * getters return null or -1.
 */
public class DmOpusPanelTemplate extends BaseObject {

    public static final String PLATFORM_GENERATION_1 = "Generation 1";

    public static final String PLATFORM_EGSPRO = "EGSPRO";
    public static final String PLATFORM_EGSCORE = "EGSCORE";
    public static final String PLATFORM_UNIVERSAL = "Universal";
    public static final String APPLICATION_ISOBUS = "ISOBUS";
    
    private static final String LBL_NAME_NOT_FOUND = "LBL_NAME_NOT_FOUND"; 
    
    private String opusPanelName = null;
    private final ArrayList<String> platforms;
    private boolean isobus;
    private String deviceGroup;
    private String deviceType;
    private InstallerFile.WEDeviceType weDeviceType;
    private String version = null;
    private boolean ifDatamaskDemarcation;
    private ImageDataType opusPanelImage = null;
    private ImageDataType opusPanelPreviewImage;
    private DmCommunicationInfo dmCommunicationInfo;
    private DmSubComponentsInfo dmSubComponentInfo;
    private int maximumInternalVariables;
    private int maximumExternalVariables;
    private int maximumNumberOfSamplesToRecord;
    private String predefinedInternalVariableFilePath;
    private ArrayList<String> dataLoggingEvents;
    /**
     * -1 means no limit has been read yet. load() replaces it with the template value.
     */
    private int maximumCANIDMasks = -1;
    private String[] internalTerminalEvents;
    private ArrayList<Integer> supportedObjects;
    private String[] projektSupportedLanguages;
    private String filePath;
    private DmOpusPanelInfo panelInfo;
    private DSOpusPanelTemplate dsTemplate;
    private String imagePath;
    private String previewImagePath;
    private Image panelImage;

    /**
     * Constructor
     *
     * @param dsTemplate DSOpusPanelTemplate
     */
    public DmOpusPanelTemplate(DSOpusPanelTemplate dsTemplate) {
        // this() runs first, so the platform list and the -1 defaults exist before the template is
        // kept.
        this();
        this.dsTemplate = dsTemplate;
    }

    /**
     * Constructor
     */
    private DmOpusPanelTemplate() {

        this.dmCommunicationInfo = null;
        this.maximumInternalVariables = -1;
        this.maximumExternalVariables = -1;
        this.maximumNumberOfSamplesToRecord = -1;
        this.predefinedInternalVariableFilePath = null;
        this.internalTerminalEvents = null;
        this.ifDatamaskDemarcation = false;
        this.panelInfo = null;
        // The list is created once and never cleared. load() only appends to it.
        this.platforms = new ArrayList<String>();
        this.panelImage = null;
    }

    /**
     *
     * @return String
     */
    public String getOpusPanelName() {
        return this.opusPanelName;
    }

    /**
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getPlatform() {
        // This is the live list, so changes made by a caller are seen by isPlatformSupported.
        return this.platforms;
    }

    /**
     *
     * @return Image
     */
    public Image getPanelImage() {
        return this.panelImage;
    }

    /**
     * Check if the given platform is supported by this template
     *
     * @param platform String
     * @return boolean: true if the platform is supported
     */
    public boolean isPlatformSupported(String platform) {
        // Exact, case-sensitive match against the tokens split from the template's platform
        // string.
        return this.platforms.contains(platform);
    }

    /**
     * Checks if ISOBUS Application is supported by this panel
     *
     * @return boolean: true if ISOBUS is supported
     */
    public boolean isIsobusSupported() {
        return this.isobus;
    }

    /**
     * Checks if ISOBUS View is supported by this panel
     *
     * @return true if the DMSubComponent Info has IsobusView Bounds
     */
    public boolean isIsobusViewSupported() {
        boolean supported = false;
        // Needs load() or setDmSubComponentInfo first. Both the data-mask bounds and the mini-view
        // bounds must be present.
        supported = this.dmSubComponentInfo.getIsobusViewInfo().getDataMaskBounds() != null
                && this.dmSubComponentInfo.getIsobusViewInfo().getMiniViewBounds() != null;
        return supported;
    }

    /**
     * Checks if Horizon projects can be made for this panel; they show the ISOBUS view.
     *
     * @return true if the ISOBUS view is supported
     */
    public boolean isHorizonSupported() {
        return isIsobusViewSupported();
    }

    /**
     * Checks if UT plugin projects (ISOBUS Universal Terminal) can be made for this panel.
     *
     * @return true if ISOBUS is supported
     */
    public boolean isUtPluginSupported() {
        return isIsobusSupported();
    }

    /**
     * Set the DMOpusPanelInfo for this template.
     *
     * @param dmOpusPanelInfo
     */
    public void setDmOpusPanelInfo(DmOpusPanelInfo dmOpusPanelInfo) {
        this.panelInfo = dmOpusPanelInfo;
    }

    /**
     * Get the boundsType of the actual DataMask without the Softkey Frame size
     *
     * @return BoundsType
     */
    public BoundsType getDataMaskBoundsExcludingSKFrame() {
        // Horizontal frames (orientation true) reduce the height by their height, and vertical
        // frames reduce the width by their width. Example: a panel 800 wide and 480 high, with a
        // vertical frame 100 wide and a horizontal frame 60 high, gives size 700 x 420.
        DmSoftkeyFrameObjectInfo[] arrSKFrameInfo = this.dmSubComponentInfo.getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo();
        int horizontal = 0;
        int vertical = 0;
        BoundsType bound;
        SizeType size;
        for (int i = 0; i < arrSKFrameInfo.length; i++) {
            if (arrSKFrameInfo[i].getOrientation()) {
                horizontal += arrSKFrameInfo[i].getSoftkeyFrameBounds().height;
            } else {
                vertical += arrSKFrameInfo[i].getSoftkeyFrameBounds().width;
            }
        }
        size = new SizeType(this.dmSubComponentInfo.getBounds().width - vertical,
                this.dmSubComponentInfo.getBounds().height - horizontal);

        // Starting at the data-mask width and height means only frames whose x or y lies below
        // that span can set the offset.
        int left = this.dmSubComponentInfo.getDataMaskInfo().getDataMaskBounds().width;
        int top = this.dmSubComponentInfo.getDataMaskInfo().getDataMaskBounds().height;
        int w = 0;
        int h = 0;
        // Of the vertical frames, the one with the smallest x decides the x offset. If that x is
        // 0, the frame sits at the left edge and its width (e.g. 100) becomes the offset;
        // otherwise the offset is 0. Of the horizontal frames, the one with the smallest y gives
        // its height as the y offset if that y is 0; otherwise the offset is 0.
        for (int i = 0; i < arrSKFrameInfo.length; i++) {
            if (!arrSKFrameInfo[i].getOrientation()) {
                if (left > arrSKFrameInfo[i].getSoftkeyFrameBounds().x) {
                    left = arrSKFrameInfo[i].getSoftkeyFrameBounds().x;
                    if (arrSKFrameInfo[i].getSoftkeyFrameBounds().x > 0) {
                        w = 0;
                    } else {
                        w = arrSKFrameInfo[i].getSoftkeyFrameBounds().width;
                    }

                }
            } else {
                if (top > arrSKFrameInfo[i].getSoftkeyFrameBounds().y) {
                    top = arrSKFrameInfo[i].getSoftkeyFrameBounds().y;
                    h = arrSKFrameInfo[i].getSoftkeyFrameBounds().y > 0 ? 0 : arrSKFrameInfo[i].getSoftkeyFrameBounds().height;
                }
            }
        }
        LocationType location = new LocationType(w, h);
        bound = new BoundsType(location, size);
        return bound;
    }

    /**
     *
     * @return String
     */
    public String getOpusPanelVersion() {
        return this.version;
    }

    /**
     * Get the Function Key Info object for the specified key number
     *
     * @param keyNumber int
     * @return Function InfoObject
     */
    public DmKeyObjectInfo getFunctionKeyInfoObject(int keyNumber) {
        // Returns the first function key with that number, or null if there is none.
        DmKeyObjectInfo keyInfo = null;
        for (DmKeyObjectInfo functionkeyInfo : this.getDmSubComponentInfo().getFunctionInfoList()) {

            if (functionkeyInfo.getKeyNumber() == keyNumber) {
                keyInfo = functionkeyInfo;
                break;
            }
        }
        return keyInfo;
    }

    /**
     * Get the Encoder Info object for the specified key number
     *
     * @param keyNumber int
     * @return Encoder InfoObject
     */
    public DmKeyObjectInfo getEncoderInfoObject(int keyNumber) {
        // Returns the first encoder with that number, or null if there is none.
        DmKeyObjectInfo keyInfo = null;
        for (DmKeyObjectInfo functionkeyInfo : this.getDmSubComponentInfo().getEncoderInfoList()) {

            if (functionkeyInfo.getKeyNumber() == keyNumber) {
                keyInfo = functionkeyInfo;
                break;
            }
        }
        return keyInfo;
    }

    /**
     * Get the DM communication information for the template.
     *
     * @return the DM communication information
     */
    public DmCommunicationInfo getDmCommunicationInfo() {
        return this.dmCommunicationInfo;
    }

    /**
     * Get the DM data logging events.
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getAllDmDataLoggingEvents() {
        return this.dataLoggingEvents;
    }

    /**
     * Get the internal terminal events
     *
     * @return String[]
     */
    public String[] getAllInternalTerminalEvents() {
        return this.internalTerminalEvents;
    }

    /**
     * Get the maximum amount of CAN ID mask.
     *
     * @return length
     */
    public int getMaximumCANIDMasks() {
        return this.maximumCANIDMasks;
    }

    /**
     * Get the languages supported by the Projekt
     *
     * @return String[]
     */
    public String[] getAllProjektSupportedLanguages() {
        return this.projektSupportedLanguages;
    }

    /**
     * Get the id's of the object types that are supported
     *
     * @return int[]
     */
    public int[] getAllSupportedObjects() {
        // Filtering works on a copy, so removing type 261 never alters the list held by the
        // template.
        ArrayList<Integer> supportedObjectsClone = new ArrayList<Integer>(this.supportedObjects);
        DmProjekt activeProject = ActiveProjectHandler.getDefault().getActiveProject();
        if (activeProject != null) {
            if (activeProject.getDmProjectProperties() != null) {
                if ((Boolean) activeProject.getDmProjectProperties().getDmISOBUSProperties().getPropertyValue("Use ISOBUS Application")) {
                    // object type 261 is not offered when the ISOBUS application is used
                    supportedObjectsClone.remove(Integer.valueOf(261));
                }
            }
        }
        return DatatypeUtils.listToIntArray(supportedObjectsClone);
    }

    /**
     * Get the Opus Panel Info Object
     *
     * @return DmOpusPanelInfo
     */
    public DmOpusPanelInfo getDmOpusPanelInfo() {
        return this.panelInfo;
    }

    /**
     * Get the DMKey Type ID for the relevant keynumber
     *
     * @param keyNumber
     * @return 5 for a softkey, 276 for a function key, 279 for an encoder, -1 if not found
     */
    public int getKeyTypeID(int keyNumber) {
        // The lookup order is softkey, then function key, then encoder. The first hit wins, so a
        // number used by two kinds reports the earlier kind.
        DmKeyObjectInfo dmKeyObjectInfo;
        int typeID;

        typeID = -1;
        dmKeyObjectInfo = this.dmSubComponentInfo.getSoftkeyFramesInfo().getDmSoftkeyObjectInfo(keyNumber);
        if (dmKeyObjectInfo != null) {
            typeID = 5;
        } else {
            dmKeyObjectInfo = this.getFunctionKeyInfoObject(keyNumber);
            if (dmKeyObjectInfo != null) {
                typeID = 276;
            } else {
                dmKeyObjectInfo = this.getEncoderInfoObject(keyNumber);
                if (dmKeyObjectInfo != null) {
                    typeID = 279;
                }
            }
        }
        return typeID;
    }

    /**
     * Get the DmKeyObjectInfo for the given keynumber.
     * @param keyNumber
     * @return DmKeyObjectInfo of the key Number
     */
    public DmKeyObjectInfo getDmKeyObjectInfo(int keyNumber) {
        DmKeyObjectInfo dmKeyObjectInfo;

        // Same lookup order as getKeyTypeID, so the returned object matches the reported type ID.
        dmKeyObjectInfo = this.dmSubComponentInfo.getSoftkeyFramesInfo().getDmSoftkeyObjectInfo(keyNumber);
        if (dmKeyObjectInfo == null) {
            dmKeyObjectInfo = this.getFunctionKeyInfoObject(keyNumber);
        }
        if (dmKeyObjectInfo == null) {
            dmKeyObjectInfo = this.getEncoderInfoObject(keyNumber);
        }
        return dmKeyObjectInfo;
    }

    /**
     * Get maximum value of external variables that can exist in a Projekt size
     *
     * @return int
     */
    public int getMaxExternalVariable() {
        return this.maximumExternalVariables;
    }

    /**
     * Get the file path for the internal variables
     *
     * @return String
     */
    public String getInternalVariableFilePath() {
        return this.predefinedInternalVariableFilePath;
    }

    /**
     * Get maximum value of internal variables that can exist in a Projekt size
     *
     * @return int
     */
    public int getMaxInternalVariable() {
        return this.maximumInternalVariables;
    }

    /**
     * Get maximum value of samples recorded at an internal Variable
     *
     * @return int
     */
    public int getMaximumNumberOfSamplesToRecord() {
        return this.maximumNumberOfSamplesToRecord;
    }

    /**
     * Get whether to show the datamask demarcation
     *
     * @return boolean: if show the datamask demarcation
     */
    public boolean ifShowDatamaskDemarcation() {
        return this.ifDatamaskDemarcation;
    }

    /**
     * Checks if the Panel supports a beeper capability
     *
     * @return boolean: true if supports Beeper
     */
    public boolean checkBeeperCapabilities() {
        boolean beeper = false;
        DmSoundObjectInfo currentSoundObjectInfo;
        // The name must equal "Beeper" exactly, case included.
        DmSoundObjectInfo[] soundObjectInfos = this.dmSubComponentInfo.getSoundInfo().getAllSoundObjectsInfo();
        for (DmSoundObjectInfo soundObjectInfo : soundObjectInfos) {
            currentSoundObjectInfo = soundObjectInfo;
            if (currentSoundObjectInfo.getSoundName().equals("Beeper")) {
                beeper = true;
            }
        }
        return beeper;
    }

    /**
     * Checks if the Panel supports a audio Output capability
     *
     * @return boolean: true if supports audio Output
     */
    public boolean checkAudioOutputCapabilities() {
        boolean audioOutput = false;
        DmSoundObjectInfo currentSoundObjectInfo;
        // The name must equal "Audio Output" exactly, case included.
        DmSoundObjectInfo[] soundObjectInfos = this.dmSubComponentInfo.getSoundInfo().getAllSoundObjectsInfo();
        for (DmSoundObjectInfo soundObjectInfo : soundObjectInfos) {
            currentSoundObjectInfo = soundObjectInfo;
            if (currentSoundObjectInfo.getSoundName().equals("Audio Output")) {
                audioOutput = true;
            }
        }
        return audioOutput;
    }

    /**
     * Panel name followed by the data mask resolution
     *
     * @return String
     */
    @Override
    public String toString() {
        // Needs load() first. Before that, the name concatenates as "null".
        String returnString = this.opusPanelName + " "
                + this.dmSubComponentInfo.getDataMaskInfo().getDataMaskResolution().toString();
        return returnString;
    }

    /**
     * Get the path of this DmOpusPanelTemplate file
     *
     * @return String : DmOpusPanelTemplate FilePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Set the path of this DmOpusPanelTemplate file
     *
     * @param path String
     */
    public void setFilePath(String path) {
        this.filePath = path;
    }
    
    public String getDeviceGroup() {
        return this.deviceGroup;
    }
    
    public void setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }
    
    public String getDeviceType() {
        return this.deviceType;
    }
    
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    
    /**
     * Get the WEDeviceType from the branding module handler
     * @return WEDeviceType
     */
    public InstallerFile.WEDeviceType getWEDeviceType() {        
        // Resolved on each call from deviceType, so the result follows later setDeviceType calls.
        return BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getDeviceType(this.deviceType);
    }
    
    /**
     * Set the WEDeviceType from the branding module handler
     */
    public void setWEDeviceType() {        
        this.weDeviceType = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getDeviceType(this.deviceType);
    }
    /**
     * Check if the current template/panel is in portrait mode or not
     *
     * @return boolean
     */
    public boolean isPortrait() {
        boolean isPortrait = false;
        // opusPanelName is set only by load(). The match ignores case, e.g. "Panel Portrait 7"
        // counts.
        if (getOpusPanelName().toLowerCase().contains("portrait")) {
            isPortrait = true;
        }
        return isPortrait;
    }

    /**
     * Returns the image of the panel loaded on the selectedTemplate
     *
     * @param project DmProjekt
     * @return ImageDataType
     */
    public ImageDataType getImageData(DmProjekt project) {

        // Builds and loads a new image on every call. panelImage stays null until this method has
        // run.
        DSImage dsImage = new DSImage();
        dsImage.setPath(this.imagePath);
        this.opusPanelImage = new ImageDataType(dsImage, null);
        this.opusPanelImage.load();
        this.panelImage = this.opusPanelImage.getImage();
        return this.opusPanelImage;
    }

    /**
     * Returns the image of the panel, loading it on the first call.
     *
     * @return ImageDataType
     */
    public ImageDataType getOpusPanelImage() {
        if (this.opusPanelImage == null) {
            getImageData(null);
        }
        return this.opusPanelImage;
    }

    /**
     * Returns the preview image of the panel loaded on the selectedTemplate
     *
     * @return ImageDataType
     */
    public ImageDataType getPreviewImageData() {

        // Loads a new preview image on every call; nothing is cached.
        DSImage dsPreviewImage = new DSImage();
        dsPreviewImage.setPath(this.previewImagePath);
        this.opusPanelPreviewImage = new ImageDataType(dsPreviewImage, null);
        this.opusPanelPreviewImage.load();
        return this.opusPanelPreviewImage;
    }

    /**
     * Load the dataModel from template
     *
     * @return boolean
     */
    @Override
    public boolean load() {
        // Without a template nothing is read, and load() still returns true.
        if (this.dsTemplate != null) {
            this.deviceGroup = this.dsTemplate.getDeviceGroup();
            this.deviceType  = this.dsTemplate.getDeviceType();
            this.opusPanelName = this.dsTemplate.getName();            
            // Image paths are the branding panel root, a "/", then the file name from the
            // template.
            this.imagePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getPanelRootPath() +"/"+ this.dsTemplate.getImageFile();
            this.previewImagePath = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getPanelRootPath() +"/"+ this.dsTemplate.getPreviewImageFile();
            this.isobus = Boolean.valueOf(this.dsTemplate.getIsobus());
            
            // Tokens are separated by ";" and empty tokens are dropped. For example
            // "EGSPRO;;Universal" yields two platforms.
            StringTokenizer stPlatforms = new StringTokenizer(this.dsTemplate.getPlatform(), ";");
            while(stPlatforms.hasMoreTokens()) {
                this.platforms.add(stPlatforms.nextToken());
            }
            this.version = this.dsTemplate.getVersion();
            this.maximumCANIDMasks = this.dsTemplate.getMaximumCANIDMasks().getValue();
            this.maximumExternalVariables = this.dsTemplate.getMaximumExternalVariables().getValue();
            this.maximumInternalVariables = this.dsTemplate.getMaximumInternalVariables().getValue();
            this.maximumNumberOfSamplesToRecord = this.dsTemplate.getMaximumNumberOfSamplesToRecord().getValue();
            this.predefinedInternalVariableFilePath = this.dsTemplate.getInternalVariablesFile().getPath();
            
            this.dmCommunicationInfo = new DmCommunicationInfo(this.dsTemplate.getCommunication());
            this.dmCommunicationInfo.load();
            this.dataLoggingEvents = this.dsTemplate.getdataLoggingEventList();
            
            // The array has one slot per event and keeps the events' list order, holding only
            // their names.
            this.internalTerminalEvents = new String[this.dsTemplate.getInternalTerminalEvents().getEvents().size()];
            for(int i=0; i < this.dsTemplate.getInternalTerminalEvents().getEvents().size(); i++) {
                this.internalTerminalEvents[i] = ((DSInternalEvent) this.dsTemplate.getInternalTerminalEvents().getEvents().get(i)).getName();
            }
            
            // The template's list is kept by reference; getAllSupportedObjects copies it before
            // filtering.
            this.supportedObjects = this.dsTemplate.getSupportedObjectList();
            
            // Key, softkey, sound and bounds queries all read this object, so they depend on this
            // step.
            this.dmSubComponentInfo = new DmSubComponentsInfo(this.dsTemplate.getSubComponents());
            this.dmSubComponentInfo.load();
        
            // Uses opusPanelName, which must already be set (see above).
            this.panelInfo = new DmOpusPanelInfo(this.dsTemplate.getPanelInfo(), this.opusPanelName);
            this.panelInfo.load();
        }
        // Returns true in every case, whether or not a template was present.
        return true;
    }

    /**
     * Get the DMSub Components Info
     *
     * @return DmSubComponentsInfo
     */
    public DmSubComponentsInfo getDmSubComponentInfo() {
        return this.dmSubComponentInfo;
    }

    /**
     * Set the DMSub Components Info
     *
     * @param dmSubComponentInfo
     */
    public void setDmSubComponentInfo(DmSubComponentsInfo dmSubComponentInfo) {
        this.dmSubComponentInfo = dmSubComponentInfo;
    }

    /**
     * Save the dataModel to template
     *
     * @return null
     */
    @Override
    public DSBase save() {
        return null;
    }
    
    /**
     * Get the Home Key Number from the functionKeyInfoList
     *
     * @return int
     */
    public int getHomeKeyNumber() {
        // Defaults to 1 when no function key is named "Home Key" (case ignored). If several match,
        // the last one wins.
        int homeKey = 1;
        for(DmKeyObjectInfo infoObject: dmSubComponentInfo.getFunctionInfoList()) {          
            if (infoObject.getKeyName().equalsIgnoreCase("Home Key")) {
                homeKey = infoObject.getKeyNumber();
            }
        }
        return homeKey;
    }
    
    /**
     * Get the Escape Key Number from the functionKeyInfoList
     *
     * @return int
     */
    public int getEscapeNumber() {
        // Defaults to 0 when no function key is named "Escape Key" (case ignored). If several
        // match, the last one wins.
        int homeKey = 0;
        for(DmKeyObjectInfo infoObject: dmSubComponentInfo.getFunctionInfoList()) {          
            if (infoObject.getKeyName().equalsIgnoreCase("Escape Key")) {
                homeKey = infoObject.getKeyNumber();
            }
        }
        return homeKey;
    }
    
    /**
     * True only if "EGSPRO" is one of the split platform tokens.
     */
    public boolean isEGSPRO(){
        return this.isPlatformSupported(PLATFORM_EGSPRO);
    }
    
    public boolean isEGSCORE(){
        return this.isPlatformSupported(PLATFORM_EGSCORE);
    }
}
