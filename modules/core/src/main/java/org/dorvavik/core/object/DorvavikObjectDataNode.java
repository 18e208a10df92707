/*
 * Presents one palette object file as a leaf node whose name, display name, description, icons and
 * deletability come from the file's properties. The data object picks the constructor. The
 * three-argument one, used when a property template was found, parses the properties and puts both
 * properties and template in the node's lookup. The two shorter ones leave every parsed field
 * unset. Icons are chosen by matching the display name against a fixed list of palette labels, and
 * the images are fetched from the branding handler.
 */
package org.dorvavik.core.object;

import java.awt.Image;
import java.beans.BeanInfo;
import java.net.URL;
import java.util.Properties;

import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler.ToolIcon;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;

public class DorvavikObjectDataNode extends DataNode {

    public static final String PROP_ID = "id";
    public static final String PROP_NAME = "displayName";
    public static final String PROP_DESCRIPTION = "description";
	public static final String PROP_READ_ONLY = "isReadonly";

    private String id;
    private String displayName;
    private String shortDescription;
    private Image icon16;
    private Image icon32;
	private String readOnly = "false";

    /**
     * No lookup contents and no parsing: the display name and icons stay null, and readOnly keeps
     * its default, so the node can be deleted.
     */
    public DorvavikObjectDataNode(DorvavikObjectDataObject obj) {
        super(obj, Children.LEAF);
    }
    /**
     * Exposes the properties through the lookup but does not call initNode, so getDisplayName
     * returns null.
     */
    public DorvavikObjectDataNode(DorvavikObjectDataObject obj,  Properties properties) {
        super(obj, Children.LEAF,Lookups.fixed(new Object[] {properties}));
    }

    DorvavikObjectDataNode(DorvavikObjectDataObject obj,  Properties properties, DmPropertyTemplate propertyTemplate) {
        super(obj, Children.LEAF,Lookups.fixed(new Object[] {properties, propertyTemplate}));
        // Must run before setName, which reads the id field that initNode fills in.
        initNode(properties);
        setName(id);
        setShortDescription(shortDescription);
    }

    private void initNode(Properties properties) {
        id = properties.getProperty(PROP_ID);
        displayName = properties.getProperty(PROP_NAME);
        shortDescription = properties.getProperty(PROP_DESCRIPTION);

        // TODO: better solution without switch
        IBrandingModuleHandler.ToolIcon paletteIcon = null;
        URL pre = null;
        // Switching on a String throws NullPointerException when displayName is null, so this path
        // needs the displayName property. Matching is exact and case-sensitive: "Gauge 90" gives
        // Palette_Gauge90, but "gauge 90" gives no icon.
        switch (displayName) {
            case "Multimedia Player":
                paletteIcon = ToolIcon.Palette_Multimedia_Player;
                break;
            case "Arched Bargraph":
                paletteIcon = ToolIcon.Palette_Arched_Bargraph;
                break;
            case "Button":
                paletteIcon = ToolIcon.Palette_Button;
                break;
            case "Lamp":
                paletteIcon = ToolIcon.Palette_Lamp;
                break;
            case "Power Switch":
                paletteIcon = ToolIcon.Palette_Power_Switch;
                break;
            case "Rotary Switch":
                paletteIcon = ToolIcon.Palette_Rotary_Switch;
                break;
            case "Rocker Switch":
                paletteIcon = ToolIcon.Palette_Rocker_Switch;
                break;
            case "Rocker Switch Horizontal":
                paletteIcon = ToolIcon.Palette_Rocker_Switch_Horizontal;
                break;
            case "Push Switch":
                paletteIcon = ToolIcon.Palette_Push_Switch;
                break;
            case "Push Switch LED":
                paletteIcon = ToolIcon.Palette_Push_Switch_LED;
                break;
            case "Container":
                paletteIcon = ToolIcon.Palette_Container;
                break;
            case "Frame":
                paletteIcon = ToolIcon.Palette_Frame;
                break;
            case "Graph":
                paletteIcon = ToolIcon.Palette_2D_Graph;
                break;
            case "Linear Bargraph":
                paletteIcon = ToolIcon.Palette_Linear_Bargraph;
                break;
            case "Numeric Field":
                paletteIcon = ToolIcon.Palette_Numeric_Field;
                break;
            case "String Field":
                paletteIcon = ToolIcon.Palette_String_Field;
                break;
            case "Picture Graphic":
                paletteIcon = ToolIcon.Palette_Picture_Graphic;
                break;
            case "Table":
                paletteIcon = ToolIcon.Palette_Table;
                break;
            case "List":
                paletteIcon = ToolIcon.Palette_Input_List;
                break;
            case "Meter":
                paletteIcon = ToolIcon.Palette_Meter;
                break;
            case "Gauge":
                paletteIcon = ToolIcon.Palette_Gauge;
                break;
            case "Gauge 90":
                paletteIcon = ToolIcon.Palette_Gauge90;
                break;
            case "Gauge 180":
                paletteIcon = ToolIcon.Palette_Gauge180;
                break;
            case "Gauge 270":
                paletteIcon = ToolIcon.Palette_Gauge270;
                break;
            
        }
        // When no label matched or the branding image is missing, both icon fields stay null and
        // getIcon returns null.
        if(paletteIcon != null) {
            Image imageIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(paletteIcon);
            if(imageIcon != null) {
                // Both sizes are scaled once here from the same branding image, and getIcon only
                // hands back these stored results.
                icon32 = imageIcon.getScaledInstance(32, 32, Image.SCALE_SMOOTH);
                icon16 = imageIcon.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
            }
        }
		// Replaces the "false" default; if the property is absent the field becomes null, which
		// canDestroy treats as false.
		readOnly = properties.getProperty(PROP_READ_ONLY);
    }

    @Override
    public Image getIcon(int type) {
        Image icon = null;
        // Colour and mono requests share one image per size; any other type constant yields null.
        if( (type == BeanInfo.ICON_COLOR_16x16) || (type == BeanInfo.ICON_MONO_16x16) ) {
            icon = icon16;
        } else if( (type == BeanInfo.ICON_COLOR_32x32) || (type == BeanInfo.ICON_MONO_32x32) ) {
            icon = icon32;
        }
        return icon;
    }

    @Override
    public boolean canDestroy() {
        // parseBoolean accepts only "true", ignoring case: "TRUE" blocks deletion, while "yes" or
        // null leaves the node deletable.
        boolean isReadOnly = Boolean.parseBoolean(readOnly);
        return !isReadOnly;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

}
