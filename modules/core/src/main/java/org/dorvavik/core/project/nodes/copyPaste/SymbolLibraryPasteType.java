/*
 * Pastes a symbol-library item onto a project object. It works out the size of the pasted image,
 * supplies the drop location and builds popup menu entries. Those entries either set an image
 * property on the target or create a new list holding one picture graphic per blend colour. The
 * constructor stores the computed size in targetSize, and the list-building action reads that
 * field later, so the size is fixed when the paste type is created. symbolTransferableData
 * supplies the symbol, its size, its drop location and up to four blend colours to every action
 * built here.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.openide.windows.TopComponent;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.gui.graphicLibrary.dnd.SymbolLibraryTransferableData;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.utilities.ui.UIUtils;

public final class SymbolLibraryPasteType extends GraphicLibraryPasteType {

    /**
     * Holds the symbol, its size, its drop location and its blend colours; the constructor sets it
     * and every menu action reads it.
     */
    private final SymbolLibraryTransferableData symbolTransferableData;


    public SymbolLibraryPasteType(Transferable transferable, SymbolLibraryTransferableData symbolTransferableData, ContainerObject reference, BaseNode<?> node) {
        super(transferable, reference, node);
        this.symbolTransferableData = symbolTransferableData;
        // calcImageSize reads symbolTransferableData, so this call must come after the assignment
        // above.
        targetSize = calcImageSize();
    }

    @Override
    protected Dimension calcImageSize() {
        Dimension size;
        // The symbol keeps its own size only when it fits the target object in both width and
        // height. Otherwise the whole object size is used, and the symbol's aspect ratio is not
        // kept. For example, a 50x80 symbol on a 100x60 object fails on height (80 > 60), so the
        // result is 100x60.
        if (symbolTransferableData.getSize().width <= node.getBaseObject().getSize().width && symbolTransferableData.getSize().height <= node.getBaseObject().getSize().height) {
            size = symbolTransferableData.getSize();
        } else {
            size = node.getBaseObject().getSize();
        }
        return size;
    }

    @Override
    protected Point getDropLocation() {
        return symbolTransferableData.getDropLocation();
    }

    /**
     * Builds one menu item showing the text and then a coloured swatch for each colour. Choosing
     * it creates a new list under symbolObject with one picture graphic per colour, in the order
     * of the array.
     */
    private JMenuItem createBlendColorMenuItem(final ContainerObject symbolObject, final String text, final Color[] colors) {
        final JMenuItem mniItem = new JMenuItem();
        JPanel pnlBlendColorMenuItem = new JPanel();
        pnlBlendColorMenuItem.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel lblText = new JLabel(text);
        pnlBlendColorMenuItem.add(lblText);
        for (int i = 0; i < colors.length; i++) {
            // Four spaces give the label a width, so its opaque background shows up as a colour
            // swatch.
            JLabel lblBlendColor = new JLabel("    ");
            lblBlendColor.setBackground(colors[i]);
            lblBlendColor.setOpaque(true);
            pnlBlendColorMenuItem.add(lblBlendColor);
        }
        mniItem.add(pnlBlendColorMenuItem);
        mniItem.setPreferredSize(new Dimension(200, 30));
        mniItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addListWithPictureGraphics(symbolObject, symbolTransferableData, colors);
            }
        });
        return mniItem;
    }

    /**
     * Creates a list reference (type 10) under symbolObject, then adds one picture graphic (type
     * 20) per colour to it. Each graphic shows the same symbol tinted with its own colour, so a
     * three-colour choice yields three children.
     */
    private void addListWithPictureGraphics(ContainerObject symbolObject, SymbolLibraryTransferableData symbolTransferableData, Color[] colors) {
        // type 10: list, type 20: picture graphic
        Reference listReference = ObjectFactory.getDefault().createReferenceObject(symbolObject, 10, new Point(), true);
        // When the target is itself a list, sizing and placement are skipped, and only
        // transparency and the children are set.
        if (symbolObject.getTypeID() != 10) {
            if (((Boolean) listReference.getPropertyValue("Draw Border"))) {
                // With a border, the border width is taken off both the top and the bottom so the
                // item still fits targetSize.height. For example, a height of 60 with a border of
                // 2 gives an item height of 56.
                listReference.setPropertyValue("Item Height", targetSize.height - (2 * listReference.getBorderWidth()));
            } else {
                listReference.setPropertyValue("Item Height", targetSize.height);
            }
            listReference.setPropertyValue("Width", targetSize.width);
            // Inside a parent of type 5, 6 or 10 the list is placed at the origin. Elsewhere it
            // goes to the drop location, or to the origin when there is no drop location.
            if (listReference.getParent().getTypeID() == 5 || listReference.getParent().getTypeID() == 6 || listReference.getParent().getTypeID() == 10) {
                listReference.setLocation(new Point(0, 0));
            } else {
                Point dropLocation = symbolTransferableData.getDropLocation();
                if (dropLocation != null) {
                    listReference.setLocation(new Point(symbolTransferableData.getDropLocation().x, symbolTransferableData.getDropLocation().y));
                } else {
                    listReference.setLocation(new Point(0, 0));
                }
            }
        }
        listReference.setPropertyValue("Transparent", true);
        for (int i = 0; i < colors.length; i++) {
            // Each picture graphic is created as a child of the new list, not of symbolObject.
            Reference PictureGraphicReference = ObjectFactory.getDefault().createReferenceObject(listReference, 20, new Point(), true);
            createImageDataType(PictureGraphicReference, "Image To Display", symbolTransferableData.getSymbol(), colors[i]);
            PictureGraphicReference.setPropertyValue("Transparent", true);
            PictureGraphicReference.setPropertyValue("SVG Blend Color", colors[i]);
        }
    }

    /**
     * Fills menuItem with paste actions for symbolObject. A container object other than type 1
     * gets a single picture-graphic entry and a submenu for lists of 2, 3 or 4 coloured graphics.
     * Any object then gets one entry for each image property that getImagePropertyList returns.
     */
    @Override
    protected void createPopUpMenuForObject(TopComponent tc, Point p, ContainerObject symbolObject, JMenu menuItem) {
        final ContainerObject symbolObjectFinal = symbolObject;
        if (symbolObject.isContainerObject() && symbolObjectFinal.getTypeID() != 1) {
            createAddPictureGraphicMenuItem(symbolObjectFinal, symbolTransferableData.getSymbol(), menuItem, symbolTransferableData.getSymbolBlendColor1st());

            JMenuItem mniInsertPictureGraphicIntoList = new JMenu("Add Picture Graphic(s) Into New List");
            mniInsertPictureGraphicIntoList.add(createBlendColorMenuItem(symbolObject, "2 with Colors - ", new Color[]{symbolTransferableData.getSymbolBlendColor1st(), symbolTransferableData.getSymbolBlendColor2nd()}));
            mniInsertPictureGraphicIntoList.add(createBlendColorMenuItem(symbolObject, "3 with Colors - ", new Color[]{symbolTransferableData.getSymbolBlendColor1st(), symbolTransferableData.getSymbolBlendColor2nd(), symbolTransferableData.getSymbolBlendColor3rd()}));
            mniInsertPictureGraphicIntoList.add(createBlendColorMenuItem(symbolObject, "4 with Colors - ", new Color[]{symbolTransferableData.getSymbolBlendColor1st(), symbolTransferableData.getSymbolBlendColor2nd(), symbolTransferableData.getSymbolBlendColor3rd(), symbolTransferableData.getSymbolBlendColor4th()}));
            menuItem.add(mniInsertPictureGraphicIntoList);
            menuItem.addSeparator();
        }
        for (DmPropertyBase currentXMLProperty : getImagePropertyList(symbolObjectFinal)) {
            JMenuItem menuItemImage = new JMenuItem(currentXMLProperty.getName());
            menuItemImage.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The property is found again by the clicked item's text, so the menu label
                    // must equal the property name exactly.
                    JMenuItem item = (JMenuItem) e.getSource();
                    String clickedPropertyName = item.getText();
                    for (DmPropertyBase currentXMLProperty : symbolObjectFinal.getAllDmProperties()) {
                        if (currentXMLProperty.getName().equals(clickedPropertyName)) {
                            createImageDataType(symbolObjectFinal, clickedPropertyName, symbolTransferableData.getSymbol(), symbolTransferableData.getSymbolBlendColor1st());
                            // Only Image To Display also gets its SVG Blend Color set to the first
                            // blend colour, and only when the object has that property.
                            if (currentXMLProperty.getName().equals("Image To Display")) {
                                DmPropertyBase svgBlenColorProperty = symbolObjectFinal.getDmProperty("SVG Blend Color");
                                if (svgBlenColorProperty != null) {
                                    svgBlenColorProperty.setValue(symbolTransferableData.getSymbolBlendColor1st());
                                }
                            }
                            UIUtils.repaintRCPMainWindow();
                        }
                    }
                }
            });
            menuItem.add(menuItemImage);
        }
    }


    /**
     * Left empty; the work is done by the listeners on the menu items.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
