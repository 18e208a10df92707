/*
 * Declares the two callbacks that mark the time the start page is shown.
 */
package org.dorvavik.welcome.listener;

/**
 * Told by the {@link org.dorvavik.welcome.WelcomeTopComponent} when the start page opens or
 * closes, so that panels can start or stop their feeds and animations.
 */
public interface IStartPageListener {

  public void startPageOpened();

  public void startPageClosed();
}
