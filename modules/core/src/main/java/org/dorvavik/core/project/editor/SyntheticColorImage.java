/*
 * Serves a computed image to ImageConsumers. Each new consumer gets a SyntheticImageGenerator that
 * is pushed on the front of a singly linked list headed by root and started at once. The register,
 * query and remove methods are synchronized on the image, so only one thread changes the list at a
 * time. Subclasses supply the size through the constructor and the pixels through computeRow.
 */
package org.dorvavik.core.project.editor;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * Image producer for computed colour images. Subclasses compute the pixels row by row; every
 * consumer gets its own SyntheticImageGenerator thread that delivers the rows.
 */
abstract class SyntheticColorImage 
	implements ImageProducer 
{
    /**
     * Rows are delivered as default RGB (0xAARRGGBB) pixels.
     */
    static final ColorModel cm = ColorModel.getRGBdefault();

    /**
     * Size of the image, set by the constructor; computeRow is asked for lines of this width.
     */
    int width;
    int height;

    /**
     * Set to stop all running generators with IMAGEABORTED.
     */
    volatile boolean aborted;

    /**
     * Linked list of the running generators, newest first.
     */
    private SyntheticImageGenerator root;

    protected SyntheticColorImage(int width, int height) {
	this.width = width;
	this.height = height;
    }

    /**
     * Fills row with the pixels of line y.
     */
    protected abstract void computeRow(int y, int[] row);

    /**
     * A static image is sent once; otherwise the generators repeat the frames.
     */
    protected boolean isStatic() {
	return true;
    }

    @Override
    public synchronized void addConsumer(ImageConsumer ic) {
	for (SyntheticImageGenerator gen = root; gen != null; gen = gen.next) {
	    // A consumer that already has a useful generator does not get a second one, so calling
	    // this twice starts only one generator.
	    if (gen.useful && gen.ic == ic) {
		return;
	    }
	}
	// The new generator links to the old head and then becomes the head itself.
	root = new SyntheticImageGenerator(ic, root, this);
	root.start();
    }

    @Override
    public synchronized boolean isConsumer(ImageConsumer ic) {
	for (SyntheticImageGenerator gen = root; gen != null; gen = gen.next) {
	    if (gen.useful && gen.ic == ic) {
		return true;
	    }
	}
	return false;
    }

    @Override
    public synchronized void removeConsumer(ImageConsumer ic) {
	SyntheticImageGenerator prev = null;
	// The whole list is walked, so every generator for this consumer is unlinked and marked not
	// useful. prev only moves past nodes that are kept, so two matching nodes in a row are both
	// removed.
	for (SyntheticImageGenerator gen = root; gen != null; gen = gen.next) {
	    if (gen.ic == ic) {
		gen.useful = false;
		if (prev == null) {
		    root = gen.next;
		} else {
		    prev.next = gen.next;
		}
	    } else {
		prev = gen;
	    }
	}
    }

    @Override
    public synchronized void startProduction(ImageConsumer ic) {
	// Only registers the consumer, so a consumer that is already being served does not get a fresh
	// generator.
	addConsumer(ic);
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer ic) {
	// Rows are always delivered top down, left to right.
    }
}
