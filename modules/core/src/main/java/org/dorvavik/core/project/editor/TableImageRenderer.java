/*
 * Renders every table cell through one shared label, whose centered child label shows a 15×15
 * info, warning or error icon. The icons are fetched from the branding handler and scaled once, in
 * the constructor. Callers choose the icon and tooltip with setInfoImageType. That choice then
 * applies to every cell the renderer paints, because the cell value is ignored and only the
 * background is set per cell.
 */
package org.dorvavik.core.project.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.common.BaseObject;

/**
 * Displays an info, warning or error icon in a table cell.
 */
public final class TableImageRenderer implements TableCellRenderer {

    /**
     * Returned for every cell. It is opaque so the per-cell background is painted, and its
     * BorderLayout holds the icon label.
     */
    private final JLabel label;
    private final JLabel iconLabel;

    private ImageIcon infoIcon;
    private ImageIcon warningIcon;
    private ImageIcon errorIcon;

    private boolean showIcon = false;
    private BaseObject.InfoType imageType = BaseObject.InfoType.Warning;

    public TableImageRenderer() {

        label = new JLabel();
        label.setOpaque(true);

        label.setLayout(new BorderLayout());

        // Must run before the icon label is created, because that label is built with infoIcon and
        // would otherwise start with no icon.
        loadIcons();

        iconLabel = new JLabel(infoIcon);
        iconLabel.setOpaque(false);
        label.add(iconLabel, BorderLayout.CENTER);

        setToolTipText(null);
    }

    private void loadIcons() {
        loadIcon(BaseObject.InfoType.Info);
        loadIcon(BaseObject.InfoType.Warning);
        loadIcon(BaseObject.InfoType.Error);
    }

    /**
     * Fetches the branding icon for the type, scales it smoothly to 15 by 15 pixels and stores it
     * in the matching field. A type other than Info, Warning or Error fetches the attention icon
     * in the first switch, but the second switch stores nothing for it.
     */
    private void loadIcon(BaseObject.InfoType infoType) {
        ImageIcon tempIcon = null;
        switch (infoType) {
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

        Image image = tempIcon.getImage();
        Image newimg = image.getScaledInstance(15, 15,
                Image.SCALE_SMOOTH);
        switch (infoType) {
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

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
// set the background color
        if (table != null) {
            if (isSelected) {
                label.setBackground(table.getSelectionBackground());
            } else {
                // Copies the table background into a plain Color with the same RGB and alpha
                // value.
                label.setBackground(new Color(table.getBackground().getRGB()));
            }
        }

        return label;
    }

    /**
     * The <html> prefix makes Swing render the tooltip text as HTML; null removes the tooltip.
     */
    private void setToolTipText(String toolTipText) {
        label.setToolTipText(toolTipText == null ? null : "<html>" + toolTipText);
    }

    /**
     * Sets the icon Image and tooltip
     *
     * @param type        info type of the icon
     * @param toolTipText tooltip Text
     */
    public void setInfoImageType(BaseObject.InfoType type, String toolTipText) {
        // The stored type and tooltip stay in effect for every later cell until this is called
        // again.
        imageType = type;
        setAttentionIcon(toolTipText);
    }

    private void setAttentionIcon(String toolTipText) {

        setToolTipText(toolTipText);

        // None clears the icon. Any type besides Info, Warning, Error and None falls back to the
        // warning icon.
        showIcon = (imageType != BaseObject.InfoType.None);
        if (showIcon == true) {
            switch (imageType) {
                case Info:
                    iconLabel.setIcon(infoIcon);
                    break;
                case Warning:
                    iconLabel.setIcon(warningIcon);
                    break;
                case Error:
                    iconLabel.setIcon(errorIcon);
                    break;
                default:
                    iconLabel.setIcon(warningIcon);
                    break;
            }
        } else {
            iconLabel.setIcon(null);
        }
    }
}
