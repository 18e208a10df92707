/*
 * Keeps one lazily created instance whose setMessage passes text to the NetBeans startup splash;
 * when Splash.getInstance() returns null, the message is dropped.
 */
package org.dorvavik.utilities.splashscreen;

import org.netbeans.core.startup.Splash;

public class SplashScreen {
    
      private static SplashScreen INSTANCE;
    
    public static SplashScreen getDefault() {
        
        if (INSTANCE == null) {
            INSTANCE = new SplashScreen();
        }
        
        return INSTANCE;
    }
    
    private SplashScreen() {
        
    }
    
    public void setMessage(String message) {
        Splash netbeansSplashScreen = Splash.getInstance();
        if (netbeansSplashScreen != null) {
            netbeansSplashScreen.print(message);
        }
    }
}
