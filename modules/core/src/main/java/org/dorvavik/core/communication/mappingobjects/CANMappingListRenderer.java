/*
 * Renders each mapping object in a Swing list as a label. The label's icon shows whether the
 * object transmits or receives, with a small error, warning or info badge merged on. Its text
 * carries an "[Tx] " or "[Rx] " prefix and an " [inactive]" suffix. The badge images and theme
 * colours are loaded once in the static block and shared by every instance. One label is reused
 * for every cell, so each call has to set the enabled state, icon, text and both colours again, or
 * values from the previous cell would carry over.
 */
package org.dorvavik.core.communication.mappingobjects;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

import org.openide.util.ImageUtilities;
import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class CANMappingListRenderer extends DefaultListCellRenderer 
{
    private static final long serialVersionUID = -7799441088157759804L;
	/**
	 * Shared by every cell this renderer paints, and replaced by a fresh, empty label when a null
	 * value is rendered.
	 */
	private JLabel label;
	private final static Image ATTENTION_ICON;
	private final static Image ERROR_ICON;
	private final static Image INFO_ICON;
	private static final Color FOREGROUND_COLOR;
	private static final Color BACKGROUND_COLOR;
	private static final Color BACKGROUND_SELECTED_COLOR;
	private static final Color FOREGROUND_SELECTED_COLOR;
	
	/**
	 * Runs once at class load. The three badges are scaled to fit 10x10 while keeping their aspect
	 * ratio, so they can sit over the base icon.
	 */
	static
	{
		ATTENTION_ICON = ImageUtils.scaleImageAspectRatio
				(
						BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Attention),
						10, 10
				);

		ERROR_ICON = ImageUtils.scaleImageAspectRatio
				(
						BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Cancel),
						10, 10
				);

		INFO_ICON = ImageUtils.scaleImageAspectRatio
				(
						BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(IBrandingModuleHandler.ToolIcon.Tree_Information),
						10, 10
				);
		
		// Captured once from the look-and-feel defaults when the class loads.
		FOREGROUND_COLOR = UIManager.getColor("Label.foreground");
		BACKGROUND_COLOR = UIManager.getColor("Label.background");
		BACKGROUND_SELECTED_COLOR = UIManager.getColor("Table.selectionBackground");
		FOREGROUND_SELECTED_COLOR = UIManager.getColor("Label.selectionForeground");
	}
	
	CANMappingListRenderer()
	{
		label = new JLabel();
		// A JLabel only paints its background when it is opaque, so without this the selection and
		// background colours would not show.
		label.setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean expanded) 
	{
		// The value must be an AbstractMappingObject or null; any other type throws a
		// ClassCastException here.
		AbstractMappingObject mappingObject = (AbstractMappingObject) value;
		

		if(mappingObject != null)
		{
			String suffix = "";			
			// Both branches set the enabled state, because the reused label would otherwise keep
			// the state of the last cell.
			if(!mappingObject.isActivated()) 
			{
				label.setEnabled(false);
				suffix = " [inactive]";
			}
			else
			{
				label.setEnabled(true);
			}
			
			BaseObject.InfoType info = mappingObject.getInfo();
			// Defaults to transmit; the prefix and icon switch to receive only when
			// isReceiveMapping is true.
			String prefix = "[Tx] ";
			
			IBrandingModuleHandler.ToolIcon toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Mapping_Tx;
			if(mappingObject.isReceiveMapping())
			{
				toolIcon = IBrandingModuleHandler.ToolIcon.Tree_Mapping_Rx;
				prefix = "[Rx] ";
			}
			
			Image mappingImage = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getImage(toolIcon);
			
			// The badge is merged at x=10, y=0 onto the direction icon. Any other InfoType leaves
			// the plain direction icon.
			switch(info)
			{
				case Error:
					mappingImage = ImageUtilities.mergeImages(mappingImage, ERROR_ICON, 10, 0);
					break;
					
				case Warning:
					mappingImage = ImageUtilities.mergeImages(mappingImage, ATTENTION_ICON, 10, 0);
					break;
					
				case Info:
					mappingImage = ImageUtilities.mergeImages(mappingImage, INFO_ICON, 10, 0);
					break;
			}
			
			String text = mappingObject.toString();
			
			label.setIcon(new ImageIcon(mappingImage));
			// For example, an inactive receive mapping whose toString is "Msg1" shows "[Rx] Msg1
			// [inactive]".
			label.setText(prefix + text + suffix);
			
			// A selected row always takes the selection colours, whatever its error or change
			// state.
			if(selected)
			{
				label.setForeground(FOREGROUND_SELECTED_COLOR);
				label.setBackground(BACKGROUND_SELECTED_COLOR);
			}
			else
			{	
				label.setBackground(BACKGROUND_COLOR);
				
				// Error and Warning win over new and modified. Info changes only the icon, not the
				// text colour.
				if(info == BaseObject.InfoType.Error || info == BaseObject.InfoType.Warning)
				{
					label.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeWarningText"));
				}
				else if(mappingObject.isNew())
				{
					label.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeNewColor"));
				}
				else if(mappingObject.isModified())
				{
					label.setForeground(DorvavikUIManager.getDefault().getColor("treeNodeModifiedColor"));
				}
				else
				{
					label.setForeground(FOREGROUND_COLOR);
				}
			}
		}
		else
		{
			//no mapping object: start over with a fresh label
			label = new JLabel();
			label.setOpaque(true);
		}
		
		return label;
	}
	
	
}
