/*
 * Shows a caller-supplied VariableTable inside a scroll pane under the titled border "Configure
 * Selected Variable Mapping". The constructor builds only the empty scroll pane and layout, so
 * nothing appears in the panel until setPropertyTable installs a table.
 */
package org.dorvavik.mappingvcm.gui.propertyview;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.dorvavik.core.communication.mappingobjects.VariableTable;

public class VCMPropertyView extends JPanel {

    private JScrollPane propertyTableScrollPanel;
    /**
     * Stays null until setPropertyTable is first called, so getPropertyTable returns null before
     * then.
     */
    private VariableTable propertyTable;

    public VCMPropertyView() {
        initComponents();
    }

    public VariableTable getPropertyTable() {
        return propertyTable;
    }

    /**
     * Stores the table and makes it the scroll pane's view, replacing whichever table was shown
     * before.
     */
    public void setPropertyTable(VariableTable table) {
        this.propertyTable = table;
        propertyTableScrollPanel.setViewportView(propertyTable);
    }

    private void initComponents() {

        //create components
        propertyTableScrollPanel = new JScrollPane();

        //panel setup
        setBorder(BorderFactory.createTitledBorder("Configure Selected Variable Mapping"));

        //panel layout
        GroupLayout propertyPanelLayout = new GroupLayout(this);
        this.setLayout(propertyPanelLayout);
        // The scroll pane starts at a preferred width of 797 and can grow without limit, with
        // standard container gaps on both sides.
        propertyPanelLayout.setHorizontalGroup(
                propertyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(propertyPanelLayout.createSequentialGroup().addContainerGap().addComponent(propertyTableScrollPanel, GroupLayout.DEFAULT_SIZE, 797, Short.MAX_VALUE).addContainerGap()));
        // Height is fixed at 75 because minimum, preferred and maximum are all pinned to that
        // size; the trailing gap can grow, so extra height collects below the table rather than
        // stretching it.
        propertyPanelLayout.setVerticalGroup(
                propertyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(propertyPanelLayout.createSequentialGroup().addContainerGap().addComponent(propertyTableScrollPanel, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        propertyTableScrollPanel.setName("VCMPropertyViewScrollPane"); // NOI18N

    }
}
