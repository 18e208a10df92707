/*
 * Finds the platform's project color tab decorator and uses it to compute the background color a
 * tab would get for a given component. getDefault lazily creates a single instance, whose
 * constructor scans the default Lookup for TabDecorator implementations and keeps the project
 * color one.
 */
package org.dorvavik.core.project.utilities;

import java.awt.Color;
import java.util.ArrayList;

import org.netbeans.core.multitabs.TabDecorator;
import org.netbeans.core.multitabs.impl.ProjectColorTabDecorator;
import org.netbeans.swing.tabcontrol.TabData;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

public class ProjectTabColorizationUtils {

    private static ProjectColorTabDecorator tabDecorator;

    private static ProjectTabColorizationUtils INSTANCE;

    public static ProjectTabColorizationUtils getDefault() {
        if (INSTANCE == null) {
            INSTANCE = new ProjectTabColorizationUtils();
        }

        return INSTANCE;
    }

    private ProjectTabColorizationUtils() {
        // If Lookup yields several project color decorators, the last one found is kept in the
        // static field.
        ArrayList<TabDecorator> tabDecorators = new ArrayList<>(Lookup.getDefault().lookupAll(TabDecorator.class));
        for (TabDecorator currentDecorator : tabDecorators) {
            if (currentDecorator instanceof ProjectColorTabDecorator) {
                tabDecorator = (ProjectColorTabDecorator) currentDecorator;
            }
        }
    }
    
    public Color getTabColorForProject(TopComponent topComponent, String name, String tooltip) {
        Color tabColorForProject = null;
        
        // A temporary TabData with no icon exists only to query the decorator, and false asks for
        // the background of an unselected tab.
        TabData tabData = new TabData(topComponent, null, name, tooltip);
        
        tabColorForProject = tabDecorator.getBackground(tabData, false);
        
        return tabColorForProject;
    }
}
