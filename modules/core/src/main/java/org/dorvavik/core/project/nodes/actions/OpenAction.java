/*
 * Opens a page node's editor by storing the top component on the page's data object and marking
 * the node open. getTC reads the component back from that same object, and the shared opening
 * steps come from BaseOpenAction.
 */
package org.dorvavik.core.project.nodes.actions;

import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.project.nodes.AbstractPageNode;
import org.dorvavik.core.project.projektdata.DmAbstractPage;

public class OpenAction extends BaseOpenAction {

    public OpenAction(AbstractPageNode<? extends DmAbstractPage> baseNode){
        super( baseNode );
    }
    
    @Override
    protected void setTC(PageTopComponent tc){
        baseNode.getBaseObject().setTc(tc);
        baseNode.setOpen(true);         
    }
    
    @Override
    protected PageTopComponent getTC(){
        return baseNode.getBaseObject().getTc();
    }
}
