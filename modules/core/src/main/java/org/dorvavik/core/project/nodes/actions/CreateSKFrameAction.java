/*
 * Menu action that asks a datamask's object to create one softkey frame, described by the frame
 * info given at construction.
 */
package org.dorvavik.core.project.nodes.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.project.nodes.AlarmNode;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.nodes.DatamaskNode;
import org.dorvavik.core.project.nodes.VirtualKeyboardNode;

public class CreateSKFrameAction extends AbstractAction {

    private final DmSoftkeyFrameObjectInfo skFrameInfo;

    private final DatamaskNode datamaskNode;

    public CreateSKFrameAction(final DatamaskNode datamaskNode, final DmSoftkeyFrameObjectInfo skFrameInfo) {
        this.datamaskNode = datamaskNode;
        this.skFrameInfo = skFrameInfo;
    }

    /**
     * Callers must call this before showing the action: it returns whether the entry applies, and
     * only then sets the label. A datamask under a virtual keyboard node, or under an alarm node
     * whose type is not a page alarm, gets false. Under any other parent, including none, it gets
     * true.
     */
    public boolean addAction() {

        boolean createFrameAction = true;
        BaseNode parentNode = (BaseNode) datamaskNode.getParentNode();
        if (parentNode instanceof VirtualKeyboardNode) {
            createFrameAction = false;
        } else if (parentNode instanceof AlarmNode) {
            AlarmNode alarmNode = (AlarmNode) parentNode;
            if (!alarmNode.getBaseObject().getAlarmTypeInfo().isPageAlarm()) {
                createFrameAction = false;
            }
        }

        if (createFrameAction) {
            putValue(NAME, "Create " + skFrameInfo.getSoftkeyFrameName());
        }
        return createFrameAction;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        datamaskNode.getBaseObject().createSpecificSKFrame(skFrameInfo);
    }
}
