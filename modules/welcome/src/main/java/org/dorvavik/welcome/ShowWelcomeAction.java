/*
 * Gets the start page from WelcomeTopComponent.findInstance, which falls back to the singleton,
 * then opens it and makes it active.
 */
package org.dorvavik.welcome;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the start page, or brings it to the front when it is open.
 */
public final class ShowWelcomeAction implements ActionListener {

  @Override
  public void actionPerformed(ActionEvent e) {
    WelcomeTopComponent welcomeTopComponent = WelcomeTopComponent.findInstance();
    welcomeTopComponent.open();
    welcomeTopComponent.requestActive();
  }
}
