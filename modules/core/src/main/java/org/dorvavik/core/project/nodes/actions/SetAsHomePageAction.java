/*
 * Makes the node's page the project's home page. The page's ID is written to the "Home Page ID"
 * general project property, a message goes to the output, and the page pool is told the new home
 * page. If that property cannot be found, an error dialog is shown and nothing changes.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.nodes.PageNode;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

public class SetAsHomePageAction extends AbstractAction{
    private final PageNode pageNode;
    
    public SetAsHomePageAction(PageNode pageNode) {
        putValue(NAME, "Set as Home Page");
        this.pageNode = pageNode;
    }
    
    public void actionPerformed(ActionEvent ev){
        DmPage dmPage = pageNode.getBaseObject();
        // The property is looked up by the label "Home Page ID"; a null result takes the error
        // branch.
        DmPropertyBase homePageIDProp = pageNode.getDmProjekt().getDmProjectProperties().getDmGeneralProperties().getDmProperty("Home Page ID");
        if(homePageIDProp != null){
            // The property is set before the pool is updated, so both end up holding the same page
            // ID.
            homePageIDProp.setValue(Integer.valueOf(dmPage.getID()));
            CommonUtils.displayOutputMessage(dmPage.getDisplayName() + " has been set as the Home Page.");
            pageNode.getDmProjekt().getPagePool().setHomePage(dmPage.getID());
        }
        else{
            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(),
                    "Cannot set " + dmPage.getDisplayName() +" as the Home Page",
                    "Home Page",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
}
