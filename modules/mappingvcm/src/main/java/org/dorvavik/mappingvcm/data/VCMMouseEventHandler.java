package org.dorvavik.mappingvcm.data;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

import org.dorvavik.core.communication.mappingobjects.ConfigureMappingsDlg;
import org.dorvavik.mappingvcm.gui.VCMTable;

/**
 * Class for handling mouse events. Passes the VCM events to the registered listeners.
 * 
 * 
 */
public class VCMMouseEventHandler implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener
{

	//################################################
	// Fields:
	//################################################
	/* Enum declarations */
	public enum WEMouseEvent { PRESSED, RELEASED, CLICKED, DRAGGED, MOVED, WHEEL_UP, WHEEL_DOWN };
	public enum WEKeyEvent   { PRESSED, RELEASED }

	public  enum WEKeyModifier { UNDEFINED, SHIFT, CONTROL };
	public  enum WEKey         { UNDEFINED, WE_ESC, WE_Z, WE_Y, WE_V, WE_C, WE_CONTROL, WE_SHIFT, WE_DEL };

	/** Key code maps */
	HashMap<Integer, WEKey>         keyCodeToWEKeyMap;
	/**
	 * AWT key codes and modifier masks are mapped to the own enums; keys missing from the maps are
	 * ignored.
	 */
	HashMap<Integer, WEKeyModifier> keyModifierCodeToWEKeyModifierMap;

	/* Flags */
	private WEKey pressedKey = WEKey.UNDEFINED;
	
	private boolean mousePressed;
	private boolean mouseReleased;
	private boolean mouseDragged;

	/* Attributes */
	private Point sourceMouseLocation = new Point(-1,-1);
	/**
	 * The source is the last pressed or dragged grid cell and is (-1,-1) until the first press.
	 */
	private Point destinationMouseLocation = new Point(-1,-1);

	/* Objects and additional stuff */
	private final VCMTable vcmTable;
	/**
	 * Listeners are notified in registration order; the list is never null after construction.
	 */
	ArrayList<VCMMouseEventListener> listener;
	
	/** Parent wrap pane to dispatch mouse wheel events to */
	JComponent parent;

	//################################################
	// Subclasses:
	//################################################

	private class VCMEventThread extends Thread
	{
		@Override
		public void run()
		{}
	}

	//################################################
	// Methods:
	//################################################

	/* Constructor */
	public VCMMouseEventHandler( VCMTable vcmTable ) 
	{
		/* Init */
		this.vcmTable = vcmTable;
		
		listener = new ArrayList<VCMMouseEventListener>();

		/* Overall handling flags */
		mouseDragged 				   = false;
		mousePressed 				   = false;
		mouseReleased 				   = false;
		pressedKey 					   = WEKey.UNDEFINED;
		sourceMouseLocation 			   = new Point(-1, -1);
		destinationMouseLocation 		   = new Point(-1, -1);
		keyCodeToWEKeyMap 			   = new HashMap<Integer, WEKey>();
		keyModifierCodeToWEKeyModifierMap = new HashMap<Integer,WEKeyModifier>();

		/* Filling key maps */
		fillKeyCodeMap();
	}

	/* Helper */
	private void fillKeyCodeMap() 
	{
		/* Init */
		keyCodeToWEKeyMap.put(KeyEvent.VK_Y, WEKey.WE_Y);
		keyCodeToWEKeyMap.put(KeyEvent.VK_Z, WEKey.WE_Z);
		keyCodeToWEKeyMap.put(KeyEvent.VK_ESCAPE, WEKey.WE_ESC);
		keyCodeToWEKeyMap.put(KeyEvent.VK_V, WEKey.WE_V);
		keyCodeToWEKeyMap.put(KeyEvent.VK_C, WEKey.WE_C);	
		keyCodeToWEKeyMap.put(KeyEvent.VK_CONTROL, WEKey.WE_CONTROL);
		keyCodeToWEKeyMap.put(KeyEvent.VK_SHIFT, WEKey.WE_SHIFT);
		keyCodeToWEKeyMap.put(KeyEvent.VK_DELETE, WEKey.WE_DEL);

		// The lookup uses the whole getModifiersEx value, so only Shift alone or Ctrl alone match.
		// Ctrl+Shift or any extra modifier finds nothing.
		keyModifierCodeToWEKeyModifierMap.put(KeyEvent.SHIFT_DOWN_MASK,   WEKeyModifier.SHIFT);
		keyModifierCodeToWEKeyModifierMap.put(KeyEvent.CTRL_DOWN_MASK,    WEKeyModifier.CONTROL);
	}

	/* public methods */
	public boolean addMouseEventListener(VCMMouseEventListener listener) 
	{
		/* Init */
		if (this.listener != null && listener != null)
		{
			// Null is refused, but the same listener can be added twice and is then notified
			// twice.
			return this.listener.add(listener);
		}

		return false;
	}
	
	public boolean removeMouseEventListener(VCMMouseEventListener listener) 
	{

		if (this.listener != null && listener != null) 
		{
			return this.listener.remove(listener);
		}

		return false;
	}
	
	/* public event handling methods */
	@Override
	public void mouseDragged(MouseEvent mouseEvent) 
	{
		/* Init */

		Point newDraggPoint = null;
		
		// While the mapping length line is grabbed, raw table coordinates are used instead of grid
		// cells.
		if( vcmTable.getTouchesMappingLengthLine() )
		{
			newDraggPoint = vcmTable.getRawLocationInVCMTable(mouseEvent.getPoint() );
		}
		else
		{
			newDraggPoint = vcmTable.getLocationInVCMTable(mouseEvent.getPoint());
		}
		
		// A drag is reported only when the point changes, so movement inside one cell sends
		// nothing. Example: source (3,2), new (4,2) gives DRAGGED from (3,2) to (4,2), and the
		// source becomes (4,2). Listeners get the handler's own Point objects, which change on
		// later events, so they must copy them to keep them.
		if (sourceMouseLocation.getX() != newDraggPoint.x || sourceMouseLocation.getY() != newDraggPoint.y) 
		{
			/* Evaluate flags */
			mouseDragged   = true;
			mousePressed   = true;
			mouseReleased  = false;

			/* Get origin and destination from grid */
			destinationMouseLocation.setLocation(newDraggPoint.x, newDraggPoint.y);
			/* Inform listener */
			fireMouseEventOccured(WEMouseEvent.DRAGGED, pressedKey, sourceMouseLocation, destinationMouseLocation, mouseEvent);

			/* Update the source mouse location for next drag event */
			sourceMouseLocation.setLocation(destinationMouseLocation.getLocation());
		}
	}
	
	@Override
	public void mouseMoved(MouseEvent mouseEvent) 
	{	
		// Moved events carry no key; the source is the last pressed or dragged cell and the
		// destination is the raw location.
		fireMouseEventOccured( WEMouseEvent.MOVED, 
 							   WEKey.UNDEFINED, 
							   sourceMouseLocation, 
							   vcmTable.getRawLocationInVCMTable( mouseEvent.getPoint() ),
							   mouseEvent);
	}

	/**
	 * Clicked events carry (0,0) for both points.
	 */
	@Override
	public void mouseClicked(MouseEvent e) 
	{
		/* Inform listener */
		fireMouseEventOccured(WEMouseEvent.CLICKED, pressedKey, new Point(), new Point(), e);
	}
	
	
	/**
	 * A press stores the grid cell as drag start; the first drag is compared against it.
	 */
	@Override
	public void mousePressed(MouseEvent mouseEvent) 
	{
		/* Init */
		mouseDragged   = false;
		mousePressed   = true;
		mouseReleased  = false;
				
		/* Transforming location */
		Point newDraggPoint = vcmTable.getLocationInVCMTable( mouseEvent.getPoint() );
		
		
		/* Get location from parent and update pressed point */
		sourceMouseLocation.x = newDraggPoint.x;
		sourceMouseLocation.y = newDraggPoint.y;
		
		boolean isPopupTrigger = false;
		
		/* If mouse event was associated whith opening a pop up menu */
		if( mouseEvent.isPopupTrigger() )
		{
			isPopupTrigger = true;
		}
		
		/* Fire mouseEvent */
		fireMouseEventOccured(WEMouseEvent.PRESSED, pressedKey, sourceMouseLocation, new Point(), mouseEvent);	
	}
	
	/**
	 * Release sends (0,0) points but keeps the stored source, so later moved events still report
	 * the old start.
	 */
	@Override
	public void mouseReleased(MouseEvent e) 
	{
		/* Init */
		mousePressed   = false;
		mouseDragged   = false;
		mouseReleased  = true;

		/* Inform listener */
		fireMouseEventOccured(WEMouseEvent.RELEASED, pressedKey, new Point(), new Point(), e);
	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{
		/* Nothing to be done here */
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{
		/* Nothing to be done here */
	}
	
	/**
	 * The event goes to the parent first so the enclosing pane can handle it. Listeners then get
	 * WHEEL_UP for negative rotation and WHEEL_DOWN otherwise, zero included.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		if( parent != null )
		{
			parent.dispatchEvent(e);
		}
		
		/* Init */
		WEMouseEvent mouseEvent = WEMouseEvent.WHEEL_DOWN;
		int wheelRotationDirection = e.getWheelRotation();
		
		if( wheelRotationDirection < 0 )
		{
			/* Turned up i.e. rawIndex decreased */ 
			mouseEvent = WEMouseEvent.WHEEL_UP;
		}
		
		/* Inform listener */
		fireMouseEventOccured( mouseEvent, pressedKey, new Point( 0, 0 ),new Point( 0, 0 ), e );
	}
	
	public void fireKeyEventOccured( ConfigureMappingsDlg.WEKeyType event, WEKeyModifier keyModifier, WEKey weKey)
	{
		if( listener != null )
		{
			for( VCMMouseEventListener l : listener )
			{
				l.keyEventOccured( event, keyModifier, weKey );
			}
		}
	}
	
	/**
	 * Calls mouseEventOccured(..) of all listeners.
	 */
	public void fireMouseEventOccured( WEMouseEvent weMouseEvent, WEKey key, Point sourceLocation, Point destinationLocation, MouseEvent mouseEvent )
	{
		/* Init */
		if( listener != null )
		{
			for( VCMMouseEventListener l : listener )
			{
				l.mouseEventOccured(weMouseEvent, key, sourceLocation, destinationLocation, mouseEvent);
			}
		}
	}
	
	/* Methods for Key Handling */	
	@Override
	public void keyPressed(KeyEvent keyEvent)
	{
		/* Init */
		WEKeyModifier keyModifier = WEKeyModifier.UNDEFINED;
	
		/* The keyEvent-specific values should be stored 
		 * to determine hotkey combinations pressed. */
		pressedKey = keyCodeToWEKeyMap.get( keyEvent.getKeyCode() );
		
		/* If key not supported */
		if ( pressedKey == null )
		{
			// An unknown key resets pressedKey, so following mouse events carry UNDEFINED.
			pressedKey  = WEKey.UNDEFINED;
			return;
		}
		
		// Z and Y are reported only with Ctrl alone. Otherwise the press is dropped, but
		// pressedKey stays set and goes along with mouse events.
		if( pressedKey == WEKey.WE_Z || pressedKey == WEKey.WE_Y )
		{
			keyModifier = keyModifierCodeToWEKeyModifierMap.get( keyEvent.getModifiersEx() );
			
			if ( keyModifier == null )
			{
				keyModifier = WEKeyModifier.UNDEFINED;
				return;
			}
			
			if(keyModifier != WEKeyModifier.CONTROL)
			{
				keyModifier = WEKeyModifier.UNDEFINED;
				return;
			}
		}
		
		// Other mapped keys are reported with an UNDEFINED modifier even while Ctrl or Shift is
		// held.
		fireKeyEventOccured( ConfigureMappingsDlg.WEKeyType.WE_KEY_PRESSED, keyModifier, pressedKey);
	}

	/**
	 * Releasing any mapped key clears pressedKey, even when it differs from the key pressed.
	 */
	@Override
	public void keyReleased(KeyEvent e) 
	{
		/* Init */
		WEKey releasedKey = null;
		/* Determine which key was released */
		releasedKey = keyCodeToWEKeyMap.get(e.getKeyCode());

		/* if key was not known */
		if (releasedKey == null)
		{
			// Releasing an unknown key leaves pressedKey unchanged.
			return;
		}
		
		/* Inform listener about the released key */
		fireKeyEventOccured(ConfigureMappingsDlg.WEKeyType.WE_KEY_RELEASED, WEKeyModifier.UNDEFINED, releasedKey);

		/* Reset unknown and pressedky */
		pressedKey = WEKey.UNDEFINED;
	}
	
	@Override
	public void keyTyped(KeyEvent e) 
	{}
	
	/**
	 * Method for dispatching key events of the apropriate component to the methods above.
	 * 
	 * @param keyEvent
	 * @param keyType
	 */
	public void keyEventOccured( KeyEvent keyEvent, ConfigureMappingsDlg.WEKeyType keyType )
	{
		// Lets another component forward its key events; since keyTyped is empty, WE_KEY_TYPED has
		// no effect.
		switch( keyType )
		{
			case WE_KEY_PRESSED :
				keyPressed( keyEvent );
				break;
			case WE_KEY_RELEASED :
				keyReleased( keyEvent );
				break;
			case WE_KEY_TYPED :
				keyTyped( keyEvent );
				break;
			default : 
				System.out.println( "VCMMouseEventHandler::keyEventOccured() => Error Unknown KeyType: " + keyType );
		}
	}

	/**
	 * Without a parent, wheel events reach only the listeners and are not forwarded to any pane.
	 */
	public void setParent(JComponent parent) 
	{
		this.parent = parent;
	}
}
