/*
 * Plays a trigger's or a single animation's preview on a reference in a background thread and puts
 * the reference back if the preview is cut short. A caller starts a preview with
 * startAnimationPreview, which first halts and joins the running previews and then creates a
 * thread. That thread registers itself in the matching map only once run begins, and removes
 * itself when playing ends or is interrupted. Stopping works only by interruption: the thread's
 * catch block restores location, opacity and rotation angle, clears preview flags and turns
 * playing off.
 */
package org.dorvavik.core.gui.animations.preview;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dorvavik.core.gui.animations.DmAnimation;
import org.dorvavik.core.gui.animations.DmTrigger;
import org.dorvavik.core.project.projektdata.Reference;

/**
 * Runs animation previews on their own threads. Running threads are kept in one map keyed by
 * trigger and one keyed by animation, so a preview can be found and stopped. Starting a preview
 * first interrupts every running one and waits for it to end.
 */
public class AnimationPreviewHandler {

    /**
     * Lazily created shared instance returned by getDefault; the public constructor still allows
     * separate handlers with their own maps.
     */
    private static AnimationPreviewHandler INSTANCE;

    public static AnimationPreviewHandler getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new AnimationPreviewHandler();
        }
        return INSTANCE;
    }
    private static final String THREAD_NAME = "Animation Preview Thread: ";
    /**
     * Each map is locked on itself when a thread adds or removes its entry and while
     * stopRunningAnimations walks it.
     */
    private final HashMap<DmTrigger, AnimationPreviewThread> animationTriggerPreviewMap;
    private final HashMap<DmAnimation, AnimationPreviewThread> animationPreviewMap;

    public AnimationPreviewHandler() {
        animationTriggerPreviewMap = new HashMap<DmTrigger, AnimationPreviewThread>();
        animationPreviewMap = new HashMap<DmAnimation, AnimationPreviewThread>();
    }

    /**
     * A non-null trigger takes precedence and the animation is then ignored; with both null the
     * answer is false. A thread counts only after its run method has put it in the map, so right
     * after startAnimationPreview this can still report false.
     */
    public boolean isPreviewRunning(DmTrigger dmTrigger, DmAnimation dmAnimation) {
        boolean isPreviewRunning = false;
        if (dmTrigger != null) {
            isPreviewRunning = animationTriggerPreviewMap.get(dmTrigger) != null;
        } else if (dmAnimation != null) {
            isPreviewRunning = animationPreviewMap.get(dmAnimation) != null;
        }
        return isPreviewRunning;
    }

    /**
     * The trigger wins when both are given. For example, reference r, trigger t and animation a
     * start a thread that plays t only. A null reference, or a null trigger and animation, still
     * stops the running previews but starts nothing.
     */
    public void startAnimationPreview(Reference reference, DmTrigger dmTrigger, DmAnimation dmAnimation) {
        AnimationPreviewThread animationPreviewThread = null;
        // Runs before the new thread is built, so that once the joins return, the interrupted
        // previews have restored the reference before the new constructor snapshots it.
        stopRunningAnimations();
        if (reference != null
                && dmTrigger != null) {
            animationPreviewThread = new AnimationPreviewThread(reference, dmTrigger, null);
        } else if (reference != null
                && dmAnimation != null) {
            animationPreviewThread = new AnimationPreviewThread(reference, null, dmAnimation);
        }
        if (animationPreviewThread != null) {
            animationPreviewThread.start();
        }
    }

    /**
     * Only interrupts and returns at once; the interrupted thread removes its own map entry later,
     * so isPreviewRunning may stay true briefly.
     */
    public void stopAnimationPreview(DmTrigger dmTrigger, DmAnimation dmAnimation) {
        AnimationPreviewThread threadToInterrupt = null;
        if (dmTrigger != null) {
            threadToInterrupt = animationTriggerPreviewMap.get(dmTrigger);
        } else if (dmAnimation != null) {
            threadToInterrupt = animationPreviewMap.get(dmAnimation);
        }
        if (threadToInterrupt != null) {
            threadToInterrupt.interrupt();
        }
    }

    /**
     * Entries stay in the maps until each interrupted thread handles its InterruptedException.
     * Waits for the interrupted threads to end.
     */
    private void stopRunningAnimations() {
        List<AnimationPreviewThread> interruptedThreads = new ArrayList<AnimationPreviewThread>();
        AnimationPreviewThread currentAnimationPreviewThread;
        //stop running preview trigger animations
        synchronized (animationTriggerPreviewMap) {
            // Holding the lock keeps interrupted threads from removing their entries while this
            // iterator walks the values.
            Iterator<AnimationPreviewThread> pvtIterator = animationTriggerPreviewMap.values().iterator();
            while (pvtIterator.hasNext()) {
                currentAnimationPreviewThread = pvtIterator.next();
                currentAnimationPreviewThread.interrupt();
                interruptedThreads.add(currentAnimationPreviewThread);
            }
        }
        //stop running preview animations
        synchronized (animationPreviewMap) {
            Iterator<AnimationPreviewThread> pvIterator = animationPreviewMap.values().iterator();
            while (pvIterator.hasNext()) {
                currentAnimationPreviewThread = pvIterator.next();
                currentAnimationPreviewThread.interrupt();
                interruptedThreads.add(currentAnimationPreviewThread);
            }
        }
        // Joining happens only after both locks are released, because an interrupted thread needs
        // the same lock in its catch block to remove its entry; joining while holding it would
        // leave both threads waiting.
        for (AnimationPreviewThread interruptedThread : interruptedThreads) {
            try {
                interruptedThread.join();
            } catch (InterruptedException ex) {
                // If the caller is itself interrupted while waiting, its flag is set again and the
                // remaining threads are not waited for, so the new preview may start before they
                // have restored the reference.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Plays one of a trigger or an animation; the constructor receives the other as null.
     */
    private class AnimationPreviewThread extends Thread {

        private final Reference reference;
        private final DmTrigger dmTrigger;
        private final DmAnimation dmAnimation;
        /**
         * Snapshot taken on the caller's thread before any playing, written back only when the
         * preview is interrupted; a preview that ends normally leaves the reference in its final
         * animated state.
         */
        private final Point restoreLocation;
        private final float restoreOpacity;
        private final int restoreRotationAngle;

        AnimationPreviewThread(Reference reference, DmTrigger dmTrigger, DmAnimation dmAnimation) {
            // The name ends with the trigger name, else the animation name, else nothing.
            super(THREAD_NAME + (dmTrigger != null ? dmTrigger.getTriggerName() : dmAnimation != null ? dmAnimation.getName() : ""));
            this.reference = reference;
            this.dmTrigger = dmTrigger;
            this.dmAnimation = dmAnimation;

            this.restoreLocation = reference.getLocation();
            // The "Opacity" value is cast to Float and unboxed, so the reference must hold a
            // non-null Float there.
            this.restoreOpacity = (Float) reference.getPropertyValue("Opacity");
            // A "Rotation Angle" value that is not an Integer, including a missing one, is
            // recorded as 0, so an interrupt then sets the angle to 0.
            if (reference.getPropertyValue("Rotation Angle") instanceof Integer) {
                this.restoreRotationAngle = (Integer) reference.getPropertyValue("Rotation Angle");
            } else {
                this.restoreRotationAngle = 0;
            }
        }

        @Override
        public void run() {
            if (reference != null) {
                try {
                    if (dmTrigger != null) {
                        //add to map
                        synchronized (animationTriggerPreviewMap) {
                            // Registered from inside run, so the entry exists only while the play
                            // call below runs.
                            animationTriggerPreviewMap.put(dmTrigger, this);
                        }
                        // An InterruptedException from this call skips the removal below; the
                        // catch block removes the entry instead.
                        reference.playAnimationTrigger(dmTrigger);
                        //remove from map
                        synchronized (animationTriggerPreviewMap) {
                            animationTriggerPreviewMap.remove(dmTrigger);
                        }
                    } else if (dmAnimation != null) {
                        //add to map
                        synchronized (animationPreviewMap) {
                            animationPreviewMap.put(dmAnimation, this);
                        }
                        reference.playAnimation(dmAnimation, false);
                        //remove from map
                        synchronized (animationPreviewMap) {
                            animationPreviewMap.remove(dmAnimation);
                        }
                    }
                } catch (InterruptedException ex) {
                    //this is thrown if the thread was interrupted from outside
                    //restore reference
                    reference.setLocation(restoreLocation);
                    // Writes back the constructor's snapshot, undoing what the interrupted
                    // animation had applied.
                    reference.setPropertyValue("Opacity", restoreOpacity);
                    reference.setPropertyValue("Rotation Angle", restoreRotationAngle);
                    // For a trigger, each of its animations has its preview flag cleared, since
                    // the interrupt may have come during any of them.
                    if (dmTrigger != null) {
                        //reset the preview state of all animations of the trigger
                        for (DmAnimation currentAnimation : dmTrigger.getAnimations()) {
                            currentAnimation.setPreviewRunning(false);
                        }
                        //remove from map
                        synchronized (animationTriggerPreviewMap) {
                            animationTriggerPreviewMap.remove(dmTrigger);
                        }
                    } else if (dmAnimation != null) {
                        dmAnimation.setPreviewRunning(false);
                        //remove from map
                        synchronized (animationPreviewMap) {
                            animationPreviewMap.remove(dmAnimation);
                        }
                    }
                    //stop an existing preview animation
                    reference.setPlayAnimation(false);
                }
            }
        }
    }
}
