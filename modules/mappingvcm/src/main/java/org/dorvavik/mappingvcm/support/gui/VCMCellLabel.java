/*
 * Renders one cell of the mapping table as a label that holds a bit index and cell data and can
 * show a 15 by 15 info, warning or error icon with a tooltip. Header cells and data cells get
 * different fonts. The icons are static and shared by all labels, but every new label reloads and
 * rescales them from the branding handler. setInfoImageType chooses the icon, and isShowIcon
 * reports whether one is shown.
 */
package org.dorvavik.mappingvcm.support.gui;

import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject.InfoType;
import org.dorvavik.mappingvcm.gui.VCMCellData;

public class VCMCellLabel extends JLabel
{
	private static final Font STD_FONT 			= new Font("Courier", Font.BOLD, 11);
	private static final Font HEADER_FONT 		= new Font("Calibri ", Font.PLAIN, 12);
	/**
	 * Shared by all instances and overwritten each time a label is constructed.
	 */
	private static ImageIcon infoIcon; 
	private static ImageIcon warningIcon; 
	private static ImageIcon errorIcon; 
	

	private int				bitIndex;
	private VCMCellData 		cellData;
	private InfoType 			imageType;
	/**
	 * Package-private; true exactly when imageType is not None.
	 */
	boolean 					showIcon;
	
	public VCMCellLabel(int cellIndex, boolean isRowHeaderCell)
	{
		init(cellIndex, isRowHeaderCell);
	}
	
	private void init(int cellIndex, boolean isRowHeaderCell)
	{
		bitIndex = cellIndex;
		setCellProperties(isRowHeaderCell);
		showIcon = false;
		imageType = InfoType.None;
		loadIcons();
	}
		
	private void loadIcons()
	{
		loadIcon(InfoType.Info); 
		loadIcon(InfoType.Warning); 
		loadIcon(InfoType.Error); 
	}

	
	/**
	 * Picks the branding image for the type; any type other than Info, Warning or Error falls back
	 * to the attention image, but the second switch stores nothing for it.
	 */
	private void loadIcon(InfoType infoType) 
	{
		
        ImageIcon tempIcon = null;
        
        switch (infoType) 
        {
		case Info:
			tempIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Information);
			break;
		case Warning:
			tempIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention);
			break;
		case Error:
			tempIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Cancel);
			break;
		default:
			tempIcon = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImageIcon(IBrandingModuleHandler.ToolIcon.Tree_Attention);
			break;
		}
        // tempIcon must be non-null here; every image is scaled to 15 by 15 pixels with smooth
        // scaling.
        Image image = tempIcon.getImage();
        Image newimg = image.getScaledInstance(15, 15,  java.awt.Image.SCALE_SMOOTH);
        switch (infoType) 
        {
		case Info:
	        infoIcon = new ImageIcon(newimg);
			break;
		case Warning:
	        warningIcon = new ImageIcon(newimg);
			break;
		case Error:
	        errorIcon = new ImageIcon(newimg);
			break;
		default:
			break;
		}
	}

	private void setCellProperties(boolean isRowHeaderCell) 
	{
		// Opaque so the label paints its own background.
		setOpaque(true);
		if(isRowHeaderCell)
			setFont(HEADER_FONT);
		else
			setFont(STD_FONT);

	}

	public VCMCellData getCellData() {
		return cellData;
	}

	public void setCellData(VCMCellData cellData) {
		this.cellData = cellData;
	}

	
	public void setBitIndex(int bitIndex) 
	{
		this.bitIndex = bitIndex;
	}

	public int getBitIndex() {
		return bitIndex;
	}

	/**
	 * Passing None removes the icon; the tooltip is set in every case, also for None.
	 */
	public void setInfoImageType(InfoType type, String toolTipText) 
	{
		imageType = type;
		setAttentionIcon(toolTipText);
	}
	
	private void setAttentionIcon(String toolTipText) 
	{
		setToolTipText(toolTipText);
		showIcon = imageType != InfoType.None; 
		if(showIcon)
		{

	        switch (imageType) 
	        {
			case Info:
				setIcon(infoIcon);
				break;
			case Warning:
				setIcon(warningIcon);
				break;
			case Error:
				setIcon(errorIcon);
				break;
			default:
				// Any type other than None, Info, Warning and Error shows the warning icon.
				setIcon(warningIcon);
				break;
			}
		}else
			setIcon(null);
	}

	
    public boolean isShowIcon() {
		return showIcon;
	}

}
