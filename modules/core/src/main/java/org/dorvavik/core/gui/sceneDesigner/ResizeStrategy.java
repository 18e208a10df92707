package org.dorvavik.core.gui.sceneDesigner;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.netbeans.api.visual.action.ResizeProvider;
import org.netbeans.api.visual.widget.Widget;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;

/**
 * Resize Strategy for changing the size of a widget. 
 */
public class ResizeStrategy implements org.netbeans.api.visual.action.ResizeStrategy {

    private final PageTopComponent top;
    private final PageScene scene;
    private Rectangle origBounds;
    private Rectangle suggBounds;
    private WidgetData widData;
    private SingularWidget widget;
    
    /**
     * Suggested height of the previous drag step, used to decide whether the height grows or
     * shrinks. Reset to 0 when a resize finishes.
     */
    private int previousSuggested; 

    /**
     * Constructor of Resize Strategy.
     * @param scene The scene where the widgets should be resized
     */
    ResizeStrategy(PageScene scene) {
        this.scene = scene;
        this.top = scene.getTopComponent();
        previousSuggested = 0;
    }
    
    /**
     * Calculates if the suggested bounds are suitable or if the object has to be resized in a special way (if it is connected to its parent).
     * @param widget            Widget which should be resized
     * @param originalBounds    Original size of the widget
     * @param suggestedBounds   Suggested size after the resize operation
     * @param controlPoint      Point of the frame which is grabbed to resize
     * 
     * @return  The new bounds
     */
    @Override
    public Rectangle boundsSuggested(Widget widget, Rectangle originalBounds, Rectangle suggestedBounds, ResizeProvider.ControlPoint controlPoint) {
        
        this.widget = (SingularWidget) widget;
        this.origBounds = originalBounds;
        // getWidgetData is created once from the first widget seen; later calls reuse it unless
        // setWidgetData replaces it.
        getWidgetData().setOriginalBounds(origBounds);
        this.suggBounds = suggestedBounds;

        if (widget instanceof SingularWidget) {
            SingularWidget wid = (SingularWidget) widget;
            ContainerObject child = wid.getObject();
            // The parent widget must also be a SingularWidget.
            ContainerObject parent = ((SingularWidget) wid.getParent()).getObject();
            
            Dimension parentSize = parent.getSize();
            
            // Child bounds are local to the parent, so the parent area starts at (0,0).
            Rectangle parentBounds = new Rectangle(0, 0, parentSize.width, parentSize.height); //Sets max bounds of the parent
            
            Rectangle copySuggestedBounds = new Rectangle(suggestedBounds);
            
            // Only the size is adjusted; the location is kept.
            copySuggestedBounds.setSize(checkLimitations(child, copySuggestedBounds, originalBounds));
            
            int actX = copySuggestedBounds.x;
            int actY = copySuggestedBounds.y;
            int actHeight = copySuggestedBounds.height;
            int actWidth = copySuggestedBounds.width;
            
            // A negative size reverts that dimension to the original and returns without clipping
            // to the parent.
            if (actWidth < 0) {
                copySuggestedBounds.width = originalBounds.width;
                return copySuggestedBounds;
            }
            if (actHeight < 0) {
                copySuggestedBounds.height = originalBounds.height;
                return copySuggestedBounds;
            }
            
            Rectangle boundsToReturn = new Rectangle(copySuggestedBounds);
            
            // Only the right and bottom edges are clipped to the parent; a negative x or y passes
            // through. Example: parent width 200, x 150, width 80 gives width 50.
            if (actX + actWidth > parentBounds.width && actY + actHeight <= parentBounds.height) {
                int suggestedWidth = parentBounds.width - actX;
                boundsToReturn = new Rectangle(boundsToReturn.x, boundsToReturn.y, suggestedWidth, boundsToReturn.height);
            }

            if (actY + actHeight > parentBounds.height && actX + actWidth <= parentBounds.width) {
                int suggestedHeight = parentBounds.height - actY;
                boundsToReturn = new Rectangle(boundsToReturn.x, boundsToReturn.y, boundsToReturn.width, suggestedHeight);
            }
            
            if (actX + actWidth > parentBounds.width && actY + actHeight > parentBounds.height) {
                int suggestedWidth = parentBounds.width - actX;
                int suggestedHeight = parentBounds.height - actY;
                
                boundsToReturn = new Rectangle(boundsToReturn.x, boundsToReturn.y, suggestedWidth, suggestedHeight);
            }
            
            getWidgetData().setSuggestedBounds(boundsToReturn);
            return boundsToReturn;
            
        } else {
            getWidgetData().setSuggestedBounds(suggestedBounds);
            return suggestedBounds;
        } 
    }

    /**
     * Checks what size should be suggested regarding to the widget-property if they are resize with their children or not list-specific: if there is no parent connected, the 
     * first touched line restricts the size. While dragging, the lines change their width and height. only if height or width is greater than
     * initial size, the minimal width and height is suggested
     * 
     * @param child             object which is resized
     * @param suggestedBounds   Suggested size after the resize operation
     * @param originalBounds    Original size of the widget
     * 
     * @return                  The (new) width and height as a Dimension Object
     */
    private Dimension checkLimitations(ContainerObject child, Rectangle suggestedBounds, Rectangle originalBounds) {
        
        int typeid = child.getTypeID();
        // Example: 50x50 dragged to 60x40 gives diffHeight 10 > 0, so the result is 40x40.
        if ((typeid == 17) || (typeid == 262)) { //keeps these widgets square
                    int diffWidth = originalBounds.width - suggestedBounds.width;
                    int diffHeight = originalBounds.height - suggestedBounds.height;

                    if(diffWidth <= 0 && diffHeight <= 0) {
                        //drag from top-left to bottom-right
                        return new Dimension(Math.max(suggestedBounds.width, suggestedBounds.height),Math.max(suggestedBounds.width, suggestedBounds.height));
                    } 
                    //drag from bottom-right to top-left
                    return new Dimension(Math.min(suggestedBounds.width, suggestedBounds.height),Math.min(suggestedBounds.width, suggestedBounds.height));
                } else {
                    
            if (typeid == 10) {
                //list
                int itemheight = ((int) (child.getDmProperty("Item Height")).getValue());
                boolean drawBorder = ((boolean) child.getDmProperty("Draw Border").getValue());
                int borderWidth = ((int) child.getDmProperty("Border Width").getValue());

                // Stays 0 when the mode is neither "Normal" nor "Editing".
                int itemVisible = 0;

                String listItemMode = (String) child.getDmProperty("List Item Mode").getValue();
                int numberOfListItems = ((int) (child.getDmProperty("Number Of List Items").getValue()));

                switch (listItemMode) {
                    case "Normal":
                        itemVisible = ((int) child.getDmProperty("Items Visible (Normal Mode)").getValue());
                        break;
                    case "Editing":
                        itemVisible = ((int) child.getDmProperty("Items Visible (Editing Mode)").getValue()); 
                        break;
                }

                int newWidth = suggestedBounds.width;

                // Without child resizing, itemVisible is changed by at most one item and is never
                // written back, so each step starts from the stored value. The count stays between
                // 1 and the number of list items.
                if (!getResizeChild(child.getDmProperty("Resize Child").getValue())) {
                    if (child.getBounds().height < suggestedBounds.height) {
                        if ((previousSuggested < suggestedBounds.height) && (itemVisible < numberOfListItems)) { // previousSuggested is set in method
                            itemVisible = (itemVisible + 1);
                        } 
                    } else if((previousSuggested > suggestedBounds.height) && (itemVisible > 1)) {
                        itemVisible = (itemVisible - 1);
                    }
                    // get the maximum Width of the children
                    for (ContainerObject childRef : child.getChildObjects()) {
                        if (childRef.getBounds().width > newWidth) {
                            newWidth = childRef.getBounds().width;
                        }
                    } 
                } else {
                            int listHeightWithoutBorder = suggestedBounds.height;
                            if (drawBorder) {
                                listHeightWithoutBorder -= 2 * borderWidth;
                            }
                            // Integer division. Example: height 100, border 2, 4 items visible
                            // gives an item height of 24.
                            child.getDmProperty("Item Height").setValue(listHeightWithoutBorder/itemVisible);
                            //Changes the child and fires changed Properties to notify receiving Handler
                            child.firePropertiesChanged(); 
                        }

                int border = 0;
                
                
                if ((Boolean) widget.getObject().getPropertyValue("Draw Border")) {
                    border = ((int) ((widget.getObject().getPropertyValue("Border Width"))));
                } 
                previousSuggested = suggestedBounds.height;
                int newHeight = suggestedBounds.height;
                if (!getResizeChild(child.getDmProperty("Resize Child").getValue())) { //sets new height when itemVisible has changed
                    // Height snaps to whole items. Example: item height 20, 3 visible, border 2
                    // gives 64.
                    newHeight = ((itemheight * itemVisible) + (2 * border));
                } 
                return new Dimension(newWidth, newHeight);
            }
            return suggestedBounds.getSize();
        }
    }

    public void finishedResize(SingularWidget widget) {
        resetPreviousSuggest();
    }

    /**
     * Getter for WidgetData.
     * @return the widData
     */
    public WidgetData getWidgetData() {
        if (widData == null) {
            widData = new WidgetData(widget);
        }
        return widData;
    }

    /**
     * Setter for WidgetData.
     * @param w the widData to set
     */
    public void setWidgetData(WidgetData w) {
        this.widData = w;
    }

    public void resetPreviousSuggest() {
        previousSuggested = 0;
    }

    private boolean getResizeChild(Object value) {
        boolean flag = true;
        // "Resize children" always means true; any other value uses the top component's flag.
        if (!value.toString().equals( "Resize children")) {
            flag = top.getResizeChildFlag();
        } 
        return flag;
    }

}
