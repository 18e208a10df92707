/*
 * Background thread that sends rows of pixels from a SyntheticColorImage to one ImageConsumer. It
 * first announces the hints, dimensions and the shared colour model. It then fills a row buffer
 * with parent.computeRow for each line and passes it on. A static image is sent once; otherwise
 * frames repeat until useful is cleared, and the parent's aborted flag ends delivery with an abort
 * status.
 */
package org.dorvavik.core.project.editor;

import java.awt.image.ImageConsumer;
import java.security.AccessController;
import java.security.PrivilegedAction;

class SyntheticImageGenerator 
	extends Thread 
{
    ImageConsumer ic;
    /**
     * Cleared from outside to stop producing; it is checked before each row and after each frame.
     */
    boolean useful;
    SyntheticImageGenerator next;
    SyntheticColorImage parent;
	
	private static void doPrivileged(final Runnable doRun) {
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				doRun.run();
				return null;
			}
		});
	}
    
    SyntheticImageGenerator(ImageConsumer ic, SyntheticImageGenerator next, 
			    SyntheticColorImage parent) {
        super("SyntheticImageGenerator");
	this.ic = ic;
	this.next = next;
	this.parent = parent;
	this.useful = true;
	// A daemon thread, so a generator that is still running does not keep the JVM alive.
	this.setDaemon(true);
    }

    public void run() {
	ImageConsumer ic = this.ic;
	int width = parent.width;
	int height = parent.height;
	// SINGLEFRAME is promised only for static images, matching the single pass of the loop below.
	int hints = (ImageConsumer.TOPDOWNLEFTRIGHT
		     | ImageConsumer.COMPLETESCANLINES
		     | ImageConsumer.SINGLEPASS
		     | (parent.isStatic() ? ImageConsumer.SINGLEFRAME : 0));
	ic.setHints(hints);
	ic.setDimensions(width, height);
        ic.setProperties(null);
        ic.setColorModel(SyntheticColorImage.cm);
	if (useful) {
	    int row[] = new int[width];
	    // The priority change runs inside doPrivileged, so a security manager checks it against
	    // this class's permissions.
	    doPrivileged(new Runnable() {
		    public void run() {
			    Thread.currentThread().setPriority(MIN_PRIORITY);
		    }
	    });
	    do {		
		for (int y = 0; y < height && useful; y++) {
		    parent.computeRow(y, row);
		    if (parent.aborted) {
			ic.imageComplete(ImageConsumer.IMAGEABORTED);
			return;
		    }
		    // Each call sends one full-width row, at line y.
		    ic.setPixels(0, y, width, 1, SyntheticColorImage.cm, row, 0, width);
		}
		// A static image ends with STATICIMAGEDONE; an animated one marks each frame with
		// SINGLEFRAMEDONE and loops.
		ic.imageComplete(parent.isStatic()
			    ? ImageConsumer.STATICIMAGEDONE
			    : ImageConsumer.SINGLEFRAMEDONE);
	    } while (!parent.isStatic() && useful);
	}
    }
}
