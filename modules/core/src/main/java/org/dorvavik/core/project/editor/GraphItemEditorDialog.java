/*
 * A modal Swing dialog that edits the GraphItem list of a GraphItemType. Variables move from an
 * available tree into a selected tree, and the chosen item's settings appear on a property sheet.
 * setValue puts a cloned list into the type, builds both tree roots and fills the selection state
 * from each item's index and subindex, using the commManager set by the constructor or by
 * setEnvValues. Add and remove keep selVariableIDList, selVaribleGroupList and groupVarMap in step
 * with the item list and rebuild the selected tree, whose nodes read that state. Adding is capped
 * by a device variable count and a project-wide sample budget.
 */
package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.netbeans.api.project.Project;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.groups.Group;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableNode;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.object.basicObject.graph.GraphItem;
import org.dorvavik.core.object.basicObject.graph.GraphItemType;
import org.dorvavik.core.object.basicObject.graph.GraphObject;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.pools.ObjectPool;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmGraph;
import org.dorvavik.core.project.projektdata.DmObject;
import org.dorvavik.core.test.gui.TestablePropertySheetView;
import org.dorvavik.utilities.system.SystemUtils;

public class GraphItemEditorDialog extends JDialog {
    
    /**
     * Lookup given to setEnvValues; it is passed on to each SelectedVariableNode and, as the
     * "Lookup" feature value, to the DependencyEditor properties that node builds.
     */
    private Lookup                            lookup;
    /**
     * Starts as the active project, or null when none is active. It is replaced by the DmProjekt
     * found in the lookup passed to setEnvValues.
     */
    private DmProjekt                         project;
    /**
     * Pool taken from the project lookup and used in setEnvValues to resolve the edited object by
     * its ID.
     */
    private ObjectPool                        objectPool;
    /**
     * The object whose ID the property interface reports. calcFreeNumberOfSamplesToRecord skips it
     * by reference, and each added or removed variable registers or drops it as a referring
     * object.
     */
    private DmObject                           object;
    /**
     * The value under edit, null until setValue runs; the budget calculation, the tree filling and
     * the add and remove handlers all dereference it, so setValue must come before the dialog is
     * used.
     */
    private GraphItemType                     graphItemType;
    /**
     * Receives the edited GraphItemType when OK is pressed.
     */
    private GraphItemEditor                   graphItemEditor;
    /**
     * Source of all groups and variables for both trees; set by the constructor, by setEnvValues,
     * and again by each SelectedVariableNode constructor from that node's project lookup.
     */
    private ICommunicationHandler              commManager;
    /*
     * Explorer Context for available & Selected Variables
     */
    private ExplorerManager                    avaialableExplorerMgr,
            selectedExplorerMgr;
    /**
     * Root of the available tree, created in the constructor and created again on each setValue.
     */
    private DummyAvailCommNode                 availCommnNode;
    /**
     * Root of the selected tree, created by setValue; initSelectedTree and the add and remove
     * handlers cast its children to DummyCommunicationChildren, so it must exist before they run.
     */
    private DummySelCommNode                   selCommNode;
    /*
     * Available Variable Group Node List
     */
    private ArrayList<Node>                    avail_groupNodesList          = new ArrayList<Node>();
    /*
     * Names of the groups of the selected variables
     */
    private ArrayList<String>                  selVaribleGroupList           = new ArrayList<String>();
    /*
     * Selected variables: combined key to group name
     */
    private LinkedHashMap<Integer, String>       selVariableIDList             = new LinkedHashMap<Integer, String>();
    private LinkedHashMap<String, ArrayList<String>> protoVarMap                   = new LinkedHashMap<String, ArrayList<String>>();
    /*
     * GroupVariableListMap Map with List of variables of same Group Name
     */
    private LinkedHashMap<String, ArrayList<String>> groupVarMap                   = new LinkedHashMap<String, ArrayList<String>>();
    
    /**
     * Both views are placed at (10, 15) inside their panels with a size set by hand, and the
     * panels' resize listeners keep them 20 px smaller than the panel in each direction.
     */
    private BeanTreeView                       availBeanTreeView,
            selectedBeanTreeView;
    
    /**
     * Device limit on graph items: 4 or 8 depending on the panel name, and 0 when the constructor
     * finds no active project, in which case setNumberOfUsedVariables always disables the add
     * button.
     */
    private int                                allowedNumberOfVariables      = 0;
    
    /**
     * Mirrors the item count; only setNumberOfUsedVariables writes it, and the add handler
     * subtracts it from allowedNumberOfVariables to get the room left.
     */
    private int                                numberOfAddedVariables        = 0;
    private JButton                            buttonAddVariable;
    private JButton                            buttonRemoveVariable;
    private JButton                            cancelButton;
    private JPanel                             jPanel1;
    private JPanel                             jPanel2;
    private JLabel                             lblGlobalNumerOfSamplesToRecord;
    private JButton                            okButton;
    private JPanel                             panelAvailableVariables;
    private JPanel                             panelSelectedVariables;
    private JPanel                             panelVariables;
    /**
     * Shows the single SelectedVariableNode picked in the selected tree, as set by
     * displayProperties.
     */
    private TestablePropertySheetView                  selectedPropertySheetView;
    /**
     * Tells how many variables can still be added, in red once none can.
     */
    private JLabel                             statusLabel;
    
    /** Creates new form GraphItemEditorDialog */
    @SuppressWarnings("LeakingThisInConstructor")
    public GraphItemEditorDialog(Frame parent, boolean modal,
            GraphItemEditor graphItemEditor) {
        super(parent, modal);
        this.graphItemEditor = graphItemEditor;
        // initComponents must run first: it creates the panels, explorer managers, buttons and
        // labels the rest of the constructor uses, and its closing pack() gives the panels the
        // sizes read below.
        initComponents();
        this.setIconImage(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getIcon());
        this.graphItemType = null;
        // With no active project, commManager stays null and allowedNumberOfVariables stays 0, so
        // the dialog then depends on setEnvValues for its communication handler.
        this.project =
                ActiveProjectHandler.getDefault()
                        .getActiveProject();
        if (this.project != null) {
            this.commManager = project.getCommManager();
            // Lower-casing lets the substring checks below match the panel name in any letter
            // case.
            String panelName =
                    this.project.getDmOpusPanelTemplate().getDmOpusPanelInfo()
                            .getOpusPanelName().toLowerCase();
            // Any panel name containing "a3" or "a 3" allows 4 variables and every other name 8;
            // for example "Panel A3" lower-cases to "panel a3" and yields 4.
            if (panelName.contains("a3") || panelName.contains("a 3"))
                this.allowedNumberOfVariables = 4;
            else
                this.allowedNumberOfVariables =
                        8;
        }
        // The tree view is placed by position and size rather than by the panel's layout, so its
        // size is derived from the panel as laid out by pack().
        this.availBeanTreeView = new BeanTreeView();
        this.availBeanTreeView.setWheelScrollingEnabled(true);
        availBeanTreeView.setLocation(10, 15);
        // With x at 10 and a width 20 less than the panel, the view keeps a 10 px margin on each
        // side.
        availBeanTreeView.setSize(this.panelAvailableVariables.getWidth() - 20,
                this.panelAvailableVariables.getHeight() - 20);
        this.panelAvailableVariables.add(availBeanTreeView);
        // Unlike the available view, this one forwards selection changes to displayProperties.
        this.selectedBeanTreeView = new SelectedBeanTreeView(this);
        this.selectedBeanTreeView.setWheelScrollingEnabled(true);
        selectedBeanTreeView.setLocation(10, 15);
        selectedBeanTreeView.setSize(
                this.panelSelectedVariables.getWidth() - 20,
                this.panelSelectedVariables.getHeight() - 20);
        this.panelSelectedVariables.add(selectedBeanTreeView);
        // Gives the available tree a root before setValue; setValue replaces it with a fresh node.
        availCommnNode = new DummyAvailCommNode(this);
        this.avaialableExplorerMgr.setRootContext(availCommnNode);
    }
    
    /**
     * set the value of GraphItem
     * 
     * @param graphItemType
     */
    public void setValue(GraphItemType graphItemType) {
        // graphItemType must be non-null, as the next line dereferences it.
        this.graphItemType = graphItemType;
        ArrayList<GraphItem> items = this.graphItemType.getGraphItems();
        // ArrayList.clone is shallow: the new list is a distinct list but holds the same GraphItem
        // objects, so property edits made on the sheet act on items the earlier list also holds.
        ArrayList<GraphItem> copiedItems = (ArrayList<GraphItem>) items.clone();
        this.graphItemType.setGraphItems(copiedItems);
        // The used count starts from the items already in the type; for example 3 items on an
        // 8-variable device leave room for 5.
        setNumberOfUsedVariables(copiedItems.size());
        // The roots are recreated so their children compute keys from the current state; the
        // selected root must exist before initSelectedTree casts its children.
        selCommNode = new DummySelCommNode(this);
        this.selectedExplorerMgr.setRootContext(selCommNode);
        availCommnNode = new DummyAvailCommNode(this);
        this.avaialableExplorerMgr.setRootContext(availCommnNode);
        initSelectedTree();
    }
    /*
     * Set number of vriables used so far
     */
    void setNumberOfUsedVariables(int p_number) {
        // Example with 8 allowed: 5 used shows "3 more variable(s) can be added" and enables the
        // add button; 8 or more shows the limit text in red and disables the button, since the
        // test is greater-or-equal.
        this.numberOfAddedVariables = p_number;
        String textToShow = "";
        if (this.numberOfAddedVariables >= this.allowedNumberOfVariables) {
            textToShow =
                    "No more variable can be added (max. "
                            + this.allowedNumberOfVariables + " for this device).";
            // Disabling stops further add clicks; the add handler separately refuses a selection
            // larger than the room left.
            this.buttonAddVariable.setEnabled(false);
            this.statusLabel.setForeground(Color.red);
            
        } else {
            
            textToShow =
                    String.valueOf(this.allowedNumberOfVariables
                            - this.numberOfAddedVariables)
                            + " more variable(s) can be added (max. "
                            + this.allowedNumberOfVariables + " for this device).";
            this.buttonAddVariable.setEnabled(true);
            // Restores the look-and-feel label color after an earlier red warning.
            this.statusLabel.setForeground(UIManager.getDefaults()
                    .getColor("Label.foreground"));
        }
        this.statusLabel.setText(textToShow);
        
    }
    
    /**
     * get current value of GraphItem
     * 
     * @return GraphItemType
     */
    public GraphItemType getValue() {
        // Returns the object given to setValue, changed in place by the add, remove and property
        // edits.
        return this.graphItemType;
    }
    
    /**
     * refresh the available variables
     */
    void updateAvailableVariables() {
        
        // Appends one GrpNode per group, each built to list only variables already selected; the
        // list is not cleared first, so each call adds another full set of nodes.
        ArrayList<Group> arrVarGroup =
                commManager.getVariableHandler().getGroupManager().getAllGroups();
        GrpNode avGroupNode = null;
        
        for (Group variableGroup : arrVarGroup) {
            avGroupNode = new GrpNode(variableGroup, true);
            this.avail_groupNodesList.add(avGroupNode);
        }
        
    }
    
    /*
     * Env refresh getting project, communication handler and edited object
     */
    public void setEnvValues(Lookup lookup,
            ObjectPropertyInterface objectPropertyInterface) {
        this.lookup = lookup;
        // The lookup must hold a DmProjekt under Project.class; any other project type fails this
        // cast.
        this.project = (DmProjekt) lookup.lookup(Project.class);
        // commManager now comes from the project lookup, replacing the one the constructor took
        // from the active project.
        this.commManager =
                project.getLookup().lookup(ICommunicationHandler.class);
        updateAvailableVariables();// refresh availble variables
        int objID = 0;
        // The "ID" property must hold an Integer; a null value throws NullPointerException when
        // unboxed.
        objID =
                ((Integer) objectPropertyInterface.getPropertyValue("ID")).intValue();
        this.objectPool = project.getLookup().lookup(ObjectPool.class);
        // This object is later excluded from the global sample total and registered as a referrer
        // of added variables.
        this.object = objectPool.getObject(objID);
    }
    
    /*
     * Reset Selected Area to previous one
     */
    private void resetViews() {
        // Empties the selected-key map and the group name list before destroying the selected
        // root; an IOException from destroy is only printed.
        this.selVariableIDList.clear();
        this.selVaribleGroupList.clear();
        try {
            this.selCommNode.destroy();
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }
    
    /*
     * Display Property window for selecting Variable
     */
    void displayProperties(String varName) {
        // An empty name, sent when zero or several nodes are selected, leaves the sheet showing
        // what it showed before.
        if (varName.length() > 0) {
            // Lookup is by display name; a selected group node passes its group name, which clears
            // the sheet below unless some variable bears that same name.
            Variable var = commManager.getVariableHandler().getVariableByName(varName);
            if (var != null) {
                ArrayList<GraphItem> items =
                        this.graphItemType.getGraphItems();
                for (GraphItem item : items) {
                    // Items are matched to the variable by index and subindex, and only the first
                    // matching item is shown.
                    if (item.getIndex() == var.getIndex()
                            && item.getSubIndex() == var.getSubIndex()) {
                        SelectedVariableNode toDisplay =
                                new SelectedVariableNode(item, lookup, project);
                        selectedPropertySheetView.setNodes(new Node[]{toDisplay});
                        break;
                    }
                }
            } else {
                // A name with no variable behind it empties the sheet.
                selectedPropertySheetView.setNodes(null);
            }
        }
    }
    /**
     * Refresh selected Variable list on Dialog initiation
     */
    public void initSelectedTree() {
        // variableIDMapList
        Variable var;
        // The key map is replaced by a new one, while selVaribleGroupList and groupVarMap keep any
        // entries from an earlier call.
        selVariableIDList = new LinkedHashMap<Integer, String>();
        ArrayList<GraphItem> items =
                this.graphItemType.getGraphItems();
        for (GraphItem graphItem : items) {
            GraphItem item = graphItem;
            // Items with no variable at their index and subindex are skipped and never appear in
            // the selected tree.
            var =
                    commManager.getVariableHandler().getVariable(
                            item.getIndex(), item.getSubIndex());
            if (null != var) {
                // The combined key is what VarGroupChildren checks to decide which variables the
                // selected tree shows.
                selVariableIDList.put(var.getCombinedKey(), var.getGroupName());
                // The scan over all group names only confirms that the variable's group is known
                // to the communication handler; a group outside that list is recorded in the key
                // map but in neither group structure.
                for (String varGrpName : commManager.getAllGroupsNames()) {
                    if (!varGrpName.equals(var.getGroupName())) {
                        continue;
                    } else {
                        // The first variable seen for a group creates its name list; later
                        // variables of the same group are appended to it.
                        if (!this.selVaribleGroupList.contains(var.getGroupName())) {
                            this.selVaribleGroupList.add(var.getGroupName());
                            ArrayList<String> varName = new ArrayList<String>();
                            varName.add(var.getVariableName());
                            this.groupVarMap.put(var.getGroupName(), varName);
                        } else {
                            ArrayList<String> varName =
                                    this.groupVarMap.get(var.getGroupName());
                            if (varName != null) {
                                varName.add(var.getVariableName());
                            } else {
                                // A group already listed but absent from groupVarMap gets a fresh
                                // one-name list.
                                varName = new ArrayList<String>();
                                varName.add(var.getVariableName());
                            }
                            // Removing before put moves the group to the end of the
                            // LinkedHashMap's iteration order, where a plain put would keep its
                            // old place.
                            this.groupVarMap.remove(var.getGroupName());
                            this.groupVarMap.put(var.getGroupName(), varName);
                        }
                    }
                }
                
            }
        }
        
        //which will update the Combined tree Group.
        ((DummyCommunicationChildren) selCommNode.getChildren()).setKeys();
    }
    
    /**
     * Shows the free sample count next to the device maximum; it needs project and graphItemType
     * set, and the add and remove handlers call it after each item change.
     */
    public void refresh() {
        lblGlobalNumerOfSamplesToRecord.setText(calcFreeNumberOfSamplesToRecord()
                + " free Number of Samples to Record (max "
                + project.getDmOpusPanelTemplate().getMaximumNumberOfSamplesToRecord()
                + " for this device).");
    }
    
    /**
     * Calc the free number of samples to record: the device maximum minus the
     * samples of all other graphs in the project and of the items edited here.
     */
    public int calcFreeNumberOfSamplesToRecord() {
        // Example: maximum 100000, other graphs' items at 30000 and 20000, this dialog's items at
        // 10000 and 10000, gives 100000 - (50000 + 20000) = 30000. Nothing clamps the result, so
        // totals above the maximum give a negative number.
        int globalNumberOfSamplesToRecord = 0;
        ContainerObject currentObject;
        ContainerObject[] allObjects = project.getAllDDOsFromPool();
        for (ContainerObject allObject : allObjects) {
            currentObject = allObject;
            // Only DmGraph objects whose component is a GraphObject count; other pool objects add
            // nothing.
            if (currentObject instanceof DmGraph) {
                DmGraph currentDmGraph = (DmGraph) currentObject;
                if (currentDmGraph.getComponent() instanceof GraphObject) {
                    GraphObject currentGraphObject =
                            (GraphObject) currentDmGraph.getComponent();
                    // The edited object is skipped by reference because its items are counted from
                    // graphItemType below, which already reflects additions and removals not yet
                    // confirmed with OK.
                    if ((currentDmGraph != object)
                            && (currentGraphObject != null)
                            && (currentGraphObject.getGraphValueItems() != null)) {
                        for (GraphItem currentGraphItem : currentGraphObject.getGraphValueItems().getGraphItems()) {
                            globalNumberOfSamplesToRecord += currentGraphItem.getNumberOfSamplesToRecord();
                        }
                    }
                }
            }
        }
        int thisGraphNumberOfSamplesToRecord = 0;
        // Uses the list under edit, so an item added a moment ago is already charged against the
        // budget.
        for (GraphItem currentGraphItem : graphItemType.getGraphItems()) {
            thisGraphNumberOfSamplesToRecord += currentGraphItem.getNumberOfSamplesToRecord();
        }
        return project.getDmOpusPanelTemplate().getMaximumNumberOfSamplesToRecord()
                - (globalNumberOfSamplesToRecord + thisGraphNumberOfSamplesToRecord);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Each panel is an AvailablePanel holding an ExplorerManager, so every manager is created
        // just before its panel; the tree view later added inside finds it as an
        // ExplorerManager.Provider ancestor.
        panelVariables = new JPanel();
        avaialableExplorerMgr = new ExplorerManager();
        panelAvailableVariables = new AvailablePanel(avaialableExplorerMgr);
        jPanel1 = new JPanel();
        buttonAddVariable = new JButton();
        buttonRemoveVariable = new JButton();
        selectedExplorerMgr = new ExplorerManager();
        panelSelectedVariables = new AvailablePanel(selectedExplorerMgr);
        selectedPropertySheetView = new TestablePropertySheetView();
        jPanel2 = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();
        statusLabel = new JLabel();
        lblGlobalNumerOfSamplesToRecord = new JLabel();

        // Closing with the window button disposes the dialog without calling the cancel handler,
        // so resetViews does not run on that path.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.title")); // NOI18N
        // This makes the dialog modal whatever value was passed to the constructor.
        setModal(true);
        setName("Graph Value Item Editor"); // NOI18N

        panelVariables.setPreferredSize(new Dimension(600, 300));
        panelVariables.setLayout(new BoxLayout(panelVariables, BoxLayout.LINE_AXIS));

        panelAvailableVariables.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.panelAvailableVariables.border.title"))); // NOI18N
        panelAvailableVariables.setMaximumSize(new Dimension(500, 5000));
        panelAvailableVariables.setMinimumSize(new Dimension(200, 200));
        // The tree views are sized by hand, so this listener is what keeps the available view
        // matching its panel when the dialog is resized.
        panelAvailableVariables.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                panelAvailableVariablesComponentResized(evt);
            }
        });

        // The layout holds only a stretchable 329 by 286 gap, which sets the panel's preferred
        // size while the tree view inside is positioned by hand.
        GroupLayout panelAvailableVariablesLayout = new GroupLayout(panelAvailableVariables);
        panelAvailableVariables.setLayout(panelAvailableVariablesLayout);
        panelAvailableVariablesLayout.setHorizontalGroup(
            panelAvailableVariablesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 329, Short.MAX_VALUE)
        );
        panelAvailableVariablesLayout.setVerticalGroup(
            panelAvailableVariablesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 286, Short.MAX_VALUE)
        );

        panelVariables.add(panelAvailableVariables);

        jPanel1.setMaximumSize(new Dimension(200, 200));

        buttonAddVariable.setText(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.buttonAddVariable.text")); // NOI18N
        buttonAddVariable.setMaximumSize(new Dimension(200, 50));
        buttonAddVariable.setPreferredSize(new Dimension(100, 30));
        buttonAddVariable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonAddVariableActionPerformed(evt);
            }
        });

        buttonRemoveVariable.setText(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.buttonRemoveVariable.text")); // NOI18N
        buttonRemoveVariable.setMaximumSize(new Dimension(200, 50));
        buttonRemoveVariable.setPreferredSize(new Dimension(100, 30));
        buttonRemoveVariable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonRemoveVariableActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Both buttons share one preferred width of 158 px and stack vertically with an 18 px gap
        // between them.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(buttonAddVariable, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonRemoveVariable, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(buttonAddVariable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(buttonRemoveVariable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(122, 122, 122))
        );

        panelVariables.add(jPanel1);

        panelSelectedVariables.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.panelSelectedVariables.border.title"))); // NOI18N
        panelSelectedVariables.setMaximumSize(new Dimension(500, 5000));
        panelSelectedVariables.setMinimumSize(new Dimension(200, 300));
        // Same role as the available panel's listener, for the selected view.
        panelSelectedVariables.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                panelSelectedVariablesComponentResized(evt);
            }
        });

        GroupLayout panelSelectedVariablesLayout = new GroupLayout(panelSelectedVariables);
        panelSelectedVariables.setLayout(panelSelectedVariablesLayout);
        panelSelectedVariablesLayout.setHorizontalGroup(
            panelSelectedVariablesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 329, Short.MAX_VALUE)
        );
        panelSelectedVariablesLayout.setVerticalGroup(
            panelSelectedVariablesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 286, Short.MAX_VALUE)
        );

        panelVariables.add(panelSelectedVariables);

        selectedPropertySheetView.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.selectedPropertySheetView.border.title"))); // NOI18N
        selectedPropertySheetView.setDescriptionAreaVisible(false);
        selectedPropertySheetView.setName("GraphItemPropertySheet"); // NOI18N

        cancelButton.setText(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.cancelButton.text")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.okButton.text")); // NOI18N
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        statusLabel.setText(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.statusLabel.text")); // NOI18N
        statusLabel.setBorder(new LineBorder(new Color(200, 200, 200), 1, true));

        lblGlobalNumerOfSamplesToRecord.setText(NbBundle.getMessage(GraphItemEditorDialog.class, "GraphItemEditorDialog.lblGlobalNumerOfSamplesToRecord.text")); // NOI18N
        lblGlobalNumerOfSamplesToRecord.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Bottom row: the two labels share a stretchable column on the left, with OK and Cancel at
        // fixed widths on the right.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lblGlobalNumerOfSamplesToRecord, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblGlobalNumerOfSamplesToRecord, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton)
                    .addComponent(statusLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(selectedPropertySheetView, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 876, Short.MAX_VALUE)
                    .addComponent(panelVariables, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 876, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The variable row is fixed at 308 px high; the property sheet takes any extra height, as
        // its maximum is unbounded.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelVariables, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(selectedPropertySheetView, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack() sizes the dialog and its panels, so the constructor can read real panel widths
        // and heights afterwards.
        pack();
    }

    private void buttonAddVariableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonAddVariableActionPerformed
        // The selection may mix group nodes and variable nodes from the available tree.
        Node[] selectedNodes = avaialableExplorerMgr.getSelectedNodes();
        Node[] selectedVarNodes = null;
        Variable firstVar = null;
        // Default per new item unless the free sample budget forces a smaller share below.
        int numberOfSamplesToRecord = 10000;
        // Counts distinct variables not yet selected, so picking a group and one of its own
        // variables counts that variable once.
        int numberOfNewVariables = countNewVariables(selectedNodes);
        // The limit is checked against the number of new variables the selection expands to
        // before anything is added. Example: with 8 allowed and 6 already added, selecting 3 new
        // variables is refused because 3 > 8 - 6.
        if (numberOfNewVariables > this.allowedNumberOfVariables
                - this.numberOfAddedVariables) {
            String message =
                    "You selected "
                            + numberOfNewVariables
                            + " variables but only "
                            + (this.allowedNumberOfVariables - this.numberOfAddedVariables)
                            + " more variable(s) can be added.";
            JOptionPane.showMessageDialog(this, message, "Too many variables selected!", JOptionPane.ERROR_MESSAGE);
            // Returning here leaves every list, map and item unchanged.
            return;
        }
        // The add is refused unless the free budget is above 10 samples per new variable. Within
        // that budget each new item normally records 10000 samples. When the variable count times
        // 10000 exceeds the free budget, the budget is split equally instead and truncated by
        // integer division. Example: with 25000 free and 3 variables, 30000 > 25000, so each item
        // gets 25000 / 3 = 8333. With 20 free and 3 variables, 20 is not above 30 and nothing is
        // added.
        if (calcFreeNumberOfSamplesToRecord() > numberOfNewVariables * 10) { // at least 10 free per variable
                // Each call recomputes the same free total, since nothing changes between these
                // calls.
                if (numberOfNewVariables * 10000 > calcFreeNumberOfSamplesToRecord()) {
                numberOfSamplesToRecord = calcFreeNumberOfSamplesToRecord()/ numberOfNewVariables;
                String message = "\"There are not enough free \"Number Of Samples To Record\".\n"
                        + "The \"Number Of Samples To Record\" default value (10000) for\n"
                        + "the selected variable(s) will be percentually reduced to the max\n"
                        + "possible value ("+numberOfSamplesToRecord+") per variable";
                JOptionPane.showMessageDialog(this, message, "Not enough free \"Number Of Samples To Record\"!", JOptionPane.WARNING_MESSAGE);
                
            }
            
            
            
        }else{
            String message = "There are not enough free \"Number Of Samples To Record\" to add the selected "+numberOfNewVariables +" variables";
            JOptionPane.showMessageDialog(this, message, "Not enough free \"Number Of Samples To Record\"!", JOptionPane.ERROR_MESSAGE);
            // As with the count check, refusing here changes no state.
            return;
            
        }
        // A group node without its own Variable stands for all its child variables, and a variable
        // node for itself. A node matching neither keeps selectedVarNodes from the previous pass,
        // whose variables then create no new items because their keys are already selected.
        for (int slNdLoop = 0; slNdLoop < selectedNodes.length; slNdLoop++) {
            GrpNode avaGroupNode =
                    selectedNodes[slNdLoop].getLookup().lookup(GrpNode.class);
            Variable selectedVar =
                    selectedNodes[slNdLoop].getLookup().lookup(Variable.class);
            if (avaGroupNode != null && selectedVar == null) {
                selectedVarNodes =
                        new Node[avaGroupNode.getChildren().getNodes().length];
                selectedVarNodes = avaGroupNode.getChildren().getNodes();
            } else if (selectedVar != null) {
                selectedVarNodes = new Node[1];
                selectedVarNodes[0] = selectedNodes[slNdLoop];
            }
            if (selectedVarNodes != null) {
                // firstVar becomes the first variable of the first node that supplies any; after
                // the loop its node is selected in the selected tree.
                if ((slNdLoop == 0 || firstVar == null)
                        && selectedVarNodes.length > 0) {
                    firstVar =
                            selectedVarNodes[0].getLookup().lookup(
                                    Variable.class);
                }
                
                for (Node varNode : selectedVarNodes) {
                    
                    selectedVar = varNode.getLookup().lookup(Variable.class);
                    
                    if (!this.selVaribleGroupList.contains(selectedVar.getGroupName())) {
                        this.selVaribleGroupList.add(selectedVar.getGroupName());
                    }
                    // Get all selected Variables for particular group.
                    if (!this.groupVarMap.containsKey(selectedVar.getGroupName())) {
                        ArrayList<String> variableNames =
                                new ArrayList<String>();
                        this.groupVarMap.put(selectedVar.getGroupName(),
                                variableNames);
                        this.groupVarMap.get(selectedVar.getGroupName()).add(
                                selectedVar.getVariableName());
                    } else {
                        this.groupVarMap.get(selectedVar.getGroupName()).add(
                                selectedVar.getVariableName());
                    }
                    
                    // Only variables whose combined key is not already selected produce a new
                    // GraphItem, so re-adding a selected variable adds no item.
                    if (!this.selVariableIDList.containsKey(selectedVar.getCombinedKey())) {
                        this.selVariableIDList.put(selectedVar.getCombinedKey(),
                                selectedVar.getGroupName());
                        // The new item takes the variable's index pair, its limits narrowed to int
                        // by the casts, and the sample count decided above.
                        GraphItem newItem =
                                new GraphItem(project.getLangUnitManager());
                        newItem.setIndex(selectedVar.getIndex());
                        newItem.setSubIndex(selectedVar.getSubIndex());
                        newItem.setMaxValue((int)selectedVar.getMaxValue());
                        newItem.setMinValue((int)selectedVar.getMinValue());
                        newItem.setNumberOfSamplesToRecord(numberOfSamplesToRecord);
                        this.graphItemType.addGraphItem(newItem);
                        // Refreshing per item keeps the free-sample label current while items are
                        // added.
                        this.refresh();
                        
                        // The edited object is registered with the variable as a referrer; the
                        // remove handler undoes this.
                        selectedVar.addReferringObject(object);
                        // The count may reach the limit inside this loop and disable the add
                        // button; the earlier count check already ensured the whole selection
                        // fits.
                        setNumberOfUsedVariables(graphItemType.getGraphItems().size());
                    }
                    
                }
                
            }
            
        }
        // After adding, the selected tree is rebuilt, the first added variable's node is found by
        // name, its group is explored with the node selected, and its properties are shown.
        if (firstVar != null) {
            
            ((DummyCommunicationChildren) selCommNode.getChildren()).setKeys();
            // Searches every selected group for a child with that name; a null result means
            // nothing is selected or shown.
            Node nd = selCommNode.setSelectedNode(firstVar.getVariableName());
            try {
                if (nd != null) {
                    selectedExplorerMgr.setExploredContextAndSelection(
                            nd.getParentNode(), new Node[]{nd});
                    displayProperties(firstVar.getVariableName());
                }
            } catch (PropertyVetoException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }//GEN-LAST:event_buttonAddVariableActionPerformed

    private int countNewVariables(Node[] nodes) {
        // Example: a group holding variables A, B and C, with B already selected, plus a separate
        // selection of A, gives the key set {A, C}, so 2.
        java.util.HashSet<Integer> keys = new java.util.HashSet<Integer>();
        for (Node node : nodes) {
            Node[] varNodes = new Node[]{node};
            GrpNode grp = node.getLookup().lookup(GrpNode.class);
            // Same group-or-variable expansion as the add handler; nodes that yield no Variable
            // add nothing to the set.
            if (grp != null && node.getLookup().lookup(Variable.class) == null) {
                varNodes = grp.getChildren().getNodes();
            }
            for (Node varNode : varNodes) {
                Variable var = varNode.getLookup().lookup(Variable.class);
                if (var != null && !this.selVariableIDList.containsKey(var.getCombinedKey())) {
                    keys.add(var.getCombinedKey());
                }
            }
        }
        return keys.size();
    }

    private void buttonRemoveVariableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonRemoveVariableActionPerformed
        // The selection comes from the selected tree and may mix group and variable nodes.
        Node[] selectedNodes = selectedExplorerMgr.getSelectedNodes();
        Node[] selectedVarNodes = null;
        int i = 0;
        Variable firstVar = null;
        // Read only for the first selected node and used after the loop to reopen the same group.
        Node explored = null;
        for (int slNdLoop = 0; slNdLoop < selectedNodes.length; slNdLoop++) {
            GrpNode avaGroupNode =
                    selectedNodes[slNdLoop].getLookup().lookup(GrpNode.class);// group Node
            Variable selectedVar =
                    selectedNodes[slNdLoop].getLookup().lookup(Variable.class);
            if (avaGroupNode != null && selectedVar == null) {
                selectedVarNodes =
                        new Node[avaGroupNode.getChildren().getNodes().length];
                selectedVarNodes = avaGroupNode.getChildren().getNodes();
            } else if (selectedVar != null) {
                selectedVarNodes = new Node[1];
                selectedVarNodes[0] = selectedNodes[slNdLoop];
            }
            if (selectedVarNodes != null) {
                // Only the first selected node sets firstVar and explored; later nodes leave them
                // unchanged.
                if (slNdLoop == 0 && selectedVarNodes.length > 0) {
                    firstVar =
                            selectedVarNodes[0].getLookup().lookup(
                                    Variable.class);
                    explored = selectedExplorerMgr.getExploredContext();
                }
                for (Node varNode : selectedVarNodes) {
                    selectedVar =
                            varNode.getLookup().lookup(Variable.class);
                    // For each variable the key, item, referrer, used count and label are updated
                    // before the group structures.
                    String groupName = selectedVar.getGroupName();
                    this.selVariableIDList.remove(selectedVar.getCombinedKey());
                    ArrayList<String> vars = this.groupVarMap.get(groupName);
                    // Removes the item from the list by the variable's combined key.
                    this.graphItemType.removeVaraible(selectedVar.getCombinedKey());
                    selectedVar.deleteReferringObject(object);
                    this.setNumberOfUsedVariables(graphItemType.getGraphItems().size());
                    this.refresh();
                    //finding the groupbaseArray
                    if (vars != null) {
                        // When the group's name list becomes empty the group leaves both group
                        // structures; otherwise remove-then-put moves it to the end of
                        // groupVarMap's order.
                        vars.remove(selectedVar.getVariableName());
                        if (vars.isEmpty()) {
                            this.selVaribleGroupList.remove(groupName);
                            this.groupVarMap.remove(groupName);
                        } else {
                            this.groupVarMap.remove(groupName);
                            this.groupVarMap.put(groupName, vars);
                        }
                    } else {
                        // A group with no name list is dropped from both structures.
                        this.selVaribleGroupList.remove(groupName);
                        this.groupVarMap.remove(groupName);
                    }
                    
                }
                // A selected group node drops its whole group by display name once its variables
                // are removed.
                if (avaGroupNode != null) {
                    String groupName = avaGroupNode.getDisplayName();
                    if (!groupName.isEmpty()) {
                        this.selVaribleGroupList.remove(groupName);
                        this.groupVarMap.remove(groupName);
                    }
                }
                ((DummyCommunicationChildren) selCommNode.getChildren()).setKeys();
            } else if (avaGroupNode != null) {
                
                this.selVaribleGroupList.remove(avaGroupNode.getDisplayName());
                this.groupVarMap.remove(avaGroupNode.getDisplayName());
                
            }
            
        }
        // The tree is rebuilt and the group explored before the removal is looked up by name; it
        // is reopened and selected only if it still holds selected variables.
        if (firstVar != null) {
            
            ((DummyCommunicationChildren) selCommNode.getChildren()).setKeys();
            
            // A null result, when the group no longer has selected variables, leaves the explorer
            // as the rebuild left it.
            Node newExpnd =
                    selCommNode.getNewExploredNode(explored.getDisplayName());
            
            try {
                if (newExpnd != null) {
                    
                    selectedExplorerMgr.setExploredContextAndSelection(newExpnd,
                            new Node[]{newExpnd});
                    
                }
                
            } catch (PropertyVetoException ex) {
                
                SystemUtils.printStackTrace(ex, true);
            }
            
        }
    }//GEN-LAST:event_buttonRemoveVariableActionPerformed

    private void panelAvailableVariablesComponentResized(ComponentEvent evt) {//GEN-FIRST:event_panelAvailableVariablesComponentResized
        // The views are null until the constructor creates them, while the listener is attached
        // earlier in initComponents.
        if (null != this.availBeanTreeView) {
            Dimension size = evt.getComponent().getSize();
            // Same inset as the constructor: 10 px on each side horizontally.
            availBeanTreeView.setSize(size.width - 20, size.height - 20);
        }
    }//GEN-LAST:event_panelAvailableVariablesComponentResized

    private void panelSelectedVariablesComponentResized(ComponentEvent evt) {//GEN-FIRST:event_panelSelectedVariablesComponentResized
        if (null != this.selectedBeanTreeView) {
            Dimension size = evt.getComponent().getSize();
            selectedBeanTreeView.setSize(size.width - 20, size.height - 20);
        }
    }//GEN-LAST:event_panelSelectedVariablesComponentResized

    //Handle OK button action
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Passes back the same object setValue received, then closes.
        this.graphItemEditor.setValue(this.graphItemType);
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Clears the selection state and closes without passing a value to the editor.
        resetViews();
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    /*
     * use for Own BeanTreeView for selected Variable Use to manage event for
     * selectChanged() and display aproperty to edit
     */
    @SuppressWarnings({"ClassWithoutLogger", "serial"})
    public class SelectedBeanTreeView extends BeanTreeView {
        
        private GraphItemEditorDialog dialog = null;
        
        public SelectedBeanTreeView(GraphItemEditorDialog parent) {
            this.dialog = parent;
        }
        
        // A veto from the base handling is printed and display still proceeds. One selected node
        // shows its properties by display name; zero or several send an empty name, which leaves
        // the sheet unchanged.
        @Override
        protected void selectionChanged(Node[] nodes, ExplorerManager em) {
            try {
                super.selectionChanged(nodes, em);
            } catch (PropertyVetoException ex) {
                SystemUtils.printStackTrace(ex, true);
            }
            if (nodes.length == 1) {
                this.dialog.displayProperties(nodes[0].getDisplayName());
            } else {
                this.dialog.displayProperties("");
            }
        }
    }
    
    /**
     * Available Varialbes Node
     */
    private class DummyAvailCommNode extends AbstractNode {
        
        /**
         * Children built with isAvail true list every group with all its listed variables.
         */
        DummyAvailCommNode(GraphItemEditorDialog obj) {
            super(new DummyCommunicationChildren(obj, true));
            setDisplayName("Communication");
            
        }
        
        /**
         * Returns the answer of the first group child found, even when that group holds no child
         * with the name.
         */
        @SuppressWarnings("empty-statement")
        public Node setSelectedNode(String varName) {
            GrpNode groupNode;
            Node[] sampEdNode = getChildren().getNodes();
            if (sampEdNode != null) {
                for (Node gpnd : sampEdNode) {
                    if (gpnd != null) {
                        groupNode =
                                gpnd.getLookup().lookup(GrpNode.class);
                        if (groupNode != null) {
                            return groupNode.setSelectedNode(varName);
                        }
                    }
                }
            }
            return null;
        }
    }
    
    /**
     * Node for Selected Variables
     */
    @SuppressWarnings("serial")
    private class DummySelCommNode extends AbstractNode {
        
        /**
         * Children built with isAvail false list only groups named in the dialog's
         * selVaribleGroupList.
         */
        DummySelCommNode(GraphItemEditorDialog obj) {
            super(new DummyCommunicationChildren(obj, false));
            setDisplayName("Communication");
        }
        
        /**
         * Unlike the available root, searches every group and returns the first variable node
         * named varName, or null.
         */
        @SuppressWarnings("empty-statement")
        public Node setSelectedNode(String varName) {
            GrpNode groupNode;
            Node nd = null;
            Node[] sampEdNode = getChildren().getNodes();
            if (sampEdNode != null) {
                for (Node gpnd : sampEdNode) {
                    if (gpnd != null) {
                        groupNode =
                                gpnd.getLookup().lookup(GrpNode.class);
                        if (groupNode != null) {
                            nd = groupNode.setSelectedNode(varName);
                            if (nd != null) {
                                return nd;
                            }
                        }
                    }
                }
            }
            return nd;
        }
        
        /*
         * New Explored Node to Select
         */
        public Node getNewExploredNode(String grpName) {
            // Returns the group child whose display name equals grpName, or null when none
            // matches.
            Node[] sampEdNode;
            Node groupNode = null;
            
            sampEdNode = getChildren().getNodes();
            if (sampEdNode != null) {
                for (Node gpnd : sampEdNode) {
                    if (gpnd != null) {
                        groupNode =
                                (Node) gpnd.getLookup().lookup(GrpNode.class);
                        if ((groupNode != null)
                                && (groupNode.getDisplayName().equals(grpName))) {
                            return groupNode;
                        } else {
                            groupNode = null;
                        }
                    }
                }
            }
            return groupNode;
        }
        
    }
    
    /*
     * Own Communication Statilons Node
     */
    private class DummyCommunicationChildren extends Children.Keys<Node> {
        
        /**
         * The keys are the group nodes themselves, and createNodes hands each key back as its own
         * node.
         */
        ArrayList<Node> childNodes = new ArrayList<Node>();
        GraphItemEditorDialog objDlg;
        /**
         * Picks which source supplies the keys: all groups when true, selected groups when false.
         */
        boolean isAvailable = false;
        
        DummyCommunicationChildren(GraphItemEditorDialog obj, boolean isAvail) {
            super();
            objDlg = obj;
            isAvailable = isAvail;
        }
        
        /**
         * Group nodes of all variable groups
         */
        protected List<Node> CollectionAvailNodes() {
            
            // One GrpNode per group, listing all its variables; the nodes are appended to
            // childNodes without clearing it, so a second call returns the earlier nodes as well.
            ArrayList<Group> arrVarGroup =
                    commManager.getVariableHandler().getGroupManager().getAllGroups();
            GrpNode avGroupNode = null;
            
            for (Group variableGroup : arrVarGroup) {
                avGroupNode = new GrpNode(variableGroup, false);
                childNodes.add(avGroupNode);
            }
            
            return childNodes;
        }
/**
         * Selected Group Node which need to show inside Selected Variables
         */
        protected List<Node> CollectionSelNodes() {
            // Builds a new list on each call: one GrpNode per name in selVaribleGroupList, in list
            // order, each showing only selected variables.
            String[] arSelectedProtoTypeNames;
            GrpNode avGroupNode;
            childNodes = new ArrayList<Node>();
            
            if ((objDlg.selVaribleGroupList != null)
                    && (objDlg.selVaribleGroupList.size() > 0)) {
                arSelectedProtoTypeNames =
                        objDlg.selVaribleGroupList.toArray(new String[objDlg.selVaribleGroupList.size()]);
                for (String varGrp : arSelectedProtoTypeNames) {
                    avGroupNode = new GrpNode(varGrp, objDlg, true);
                    
                    if (avGroupNode.getChildren() != null) // still has variables...
                    {
                        childNodes.add(avGroupNode);
                    }
                }
            }
            
            return childNodes;
        }
        
        @Override
        protected Node[] createNodes(Node key) {
            // Each key already is a node, so it becomes the single node created for that key.
            Node[] nodeList = new Node[1];
            if (key instanceof Node) {
                Node obj = key;
                nodeList[0] = obj;
            }
            return nodeList;
        }
        
        @Override
        protected void addNotify() {
            // Keys are computed when the children are first requested.
            super.addNotify();
            if (this.isAvailable == true && objDlg != null) {
                setKeys(CollectionAvailNodes());
            } else if (this.isAvailable == false && objDlg != null) {
                setKeys(CollectionSelNodes());
            }
        }
        
        /**
         * Rebuilds the keys; for the selected tree this rereads the dialog's group list, while the
         * available branch runs only when objDlg is null.
         */
        public void setKeys() {
            if (this.isAvailable == true && objDlg == null) {
                setKeys(CollectionAvailNodes());
            } else if (this.isAvailable == false && objDlg != null) {
                setKeys(CollectionSelNodes());
            }
        }
    }
    
    /**
     * Every Groupd grown inside Available and Selected Variables Panel
     */
    private final class GrpNode extends AbstractNode {
        
        /**
         * The flag passes to VarGroupChildren: true shows only selected variables, false every
         * listed variable of the group.
         */
        GrpNode(String groupName, boolean onlySelectedVariables) {
            super(new VarGroupChildren(groupName, onlySelectedVariables));
            setDisplayName(groupName);
        }
        
        GrpNode(String groupName, GraphItemEditorDialog obj, boolean onlySelectedVariables) {
            super(new VarGroupChildren(groupName, onlySelectedVariables));
            setDisplayName(groupName);
        }
        
        private GrpNode(Group variableGroup, boolean onlySelectedVariables) {
            super(new VarGroupChildren(variableGroup.getGroupName(), onlySelectedVariables));
            setDisplayName(variableGroup.getGroupName());
        }
        
        /**
         * Returns the first child whose display name equals varName, or null.
         */
        public Node setSelectedNode(String varName) {
            for (Node varNodes : getChildren().getNodes()) {
                if (varNodes.getDisplayName().equals(varName)) {
                    return varNodes;
                }
            }
            return null;
        }
    }
    
    /**
     * Variable children of a group node
     */
    class VarGroupChildren extends Children.Keys<Variable> {
        
        private final String groupName;
        private final boolean onlySelectedVariables; // to consider only selected 
        
        VarGroupChildren(String groupName, boolean onlySelectedVariables) {
            this.groupName = groupName;
            this.onlySelectedVariables = onlySelectedVariables;
        }
        
        /**
         * One VariableNode per Variable key.
         */
        @Override
        protected Node[] createNodes(Variable key) {
            Node[] nodeList = new Node[1];
            nodeList[0] = new VariableNode(key);//Create variable Node here
            return nodeList;
        }
        
        /**
         * Keys are computed on first expansion from the communication handler's current variables.
         */
        @Override
        protected void addNotify() {
            super.addNotify();
            setKeys();
        }
        
        /**
         * Reads selVariableIDList at call time, so a selected-tree group shows what was selected
         * when its keys were last set.
         */
        public void setKeys() {
            setKeys(getVariablesForGroup());
        }
        /*
         * Select Variables for Groups
         */
        protected ArrayList<Variable> getVariablesForGroup() {
            
            ArrayList<Variable> varNodeList = new ArrayList<Variable>();
            
            for (Variable variable : commManager.getVariableHandler().getAllVariablesForGroup(groupName)) {
                
                if (variable.getDataType() < 2000) // only data types below 2000 are listed
                {
                    if (onlySelectedVariables == true) {
                        // With onlySelectedVariables true, a variable shows only if its combined
                        // key is in the dialog's selVariableIDList.
                        if (selVariableIDList.containsKey(variable.getCombinedKey())) {
                            varNodeList.add(variable);
                        }
                    } else {
                        varNodeList.add(variable);
                    }
                }
            }
            
            return varNodeList;
            
        }
        
    }
    
    /**
     * Available Panesl for storing Variables
     */
    @SuppressWarnings("serial")
    private class AvailablePanel extends JPanel implements ExplorerManager.Provider {
        
        /**
         * Returned through ExplorerManager.Provider, so the tree view placed inside the panel uses
         * this manager.
         */
        private final ExplorerManager explorerManager;
        
        AvailablePanel(ExplorerManager explorerMgr) {
            this.explorerManager = explorerMgr;
            
        }
        
        public ExplorerManager getExplorerManager() {
            return explorerManager;
        }
    }
    
    /**
     * Acutal Selected Varibale Nodes
     */
    public class SelectedVariableNode extends AbstractNode implements NodeNotifyListener {
        
        /**
         * The item shown; the properties below read and write it directly, so sheet edits change
         * it at once, before OK.
         */
        private final GraphItem graphItem;
        
        Lookup lookup;
        DmProjekt project;
        
        SelectedVariableNode(GraphItem graph, Lookup lookup2, DmProjekt proj) {
            // Leaf node whose lookup is the one the dialog received.
            super(Children.LEAF, lookup2);
            this.graphItem = graph;
            this.project = proj;
            this.lookup = lookup2;
            // Also overwrites the dialog's commManager field with the handler from this node's
            // project.
            commManager =
                    this.project.getLookup().lookup(ICommunicationHandler.class);
        }
        
        @Override
        public String toString() {
            return super.toString();
        }
        
        @Override
        protected Sheet createSheet() {
            // Drops the default properties set and adds four named sets; each name is set before
            // put because Sheet keys sets by name, and a set put under an existing name replaces
            // the earlier one.
            Sheet propertySheet = Sheet.createDefault();
            propertySheet.remove(Sheet.PROPERTIES);
            
            Sheet.Set commonGroup = Sheet.createPropertiesSet();
            commonGroup.setName("Common Properties");
            commonGroup.setDisplayName("Common Properties");
            propertySheet.put(commonGroup);
            Sheet.Set valueGroup = Sheet.createPropertiesSet();
            valueGroup.setName("Value and Line Related");
            valueGroup.setDisplayName("Value and Line Related");
            propertySheet.put(valueGroup);
            Sheet.Set depGroup = Sheet.createPropertiesSet();
            depGroup.setName("Dependency and Scaling Related");
            depGroup.setDisplayName("Dependency and Scaling Related");
            propertySheet.put(depGroup);
            Sheet.Set logGroup = Sheet.createPropertiesSet();
            logGroup.setName("Logging");
            logGroup.setDisplayName("Logging");
            propertySheet.put(logGroup);
            
            try {
                // Read-only: with a null setter the reflection property cannot be written, and the
                // value comes from this node's getVariableName.
                PropertyWithNoEditor nameProp = new PropertyWithNoEditor(this, String.class, "getVariableName", null);
                nameProp.setName("Name");
                commonGroup.put(nameProp);
                // Reflection properties call graphItem's getters and setters directly.
                Node.Property<Object> minProp = new PropertySupport.Reflection(graphItem, int.class, "getMinValue", "setMinValue");
                minProp.setName("Min Value");
                valueGroup.put(minProp);
                
                Node.Property<Object> maxProp = new PropertySupport.Reflection(graphItem, int.class, "getMaxValue", "setMaxValue");
                maxProp.setName("Max Value");
                valueGroup.put(maxProp);
                
                Node.Property<Object> autoYScaleProp = new PropertySupport.Reflection(graphItem, boolean.class, "getAutoFitYAxis", "setAutoFitYAxis");
                autoYScaleProp.setName("Auto Fit Y Axis");
                valueGroup.put(autoYScaleProp);
                
                PropertySupport.ReadWrite lineAttrProp = new LineAttributeProperty(project, graphItem);
                valueGroup.put(lineAttrProp);
                Node.Property<Object> numberOfSamplesProp = new PropertySupport.Reflection(graphItem, int.class, "getNumberOfSamplesToRecord", "setNumberOfSamplesToRecord");
                numberOfSamplesProp.setName("Number of Samples to Record");
                valueGroup.put(numberOfSamplesProp);
                Node.Property<Object> showYLabelsProp = new PropertySupport.Reflection(graphItem, boolean.class, "getShowYLabels", "setShowYLabels");
                showYLabelsProp.setName("Show Value Labels at Y Axis");
                valueGroup.put(showYLabelsProp);
                                
                // The two are linked after creation so that changing the dependency can enable or
                // disable the unit group and copy its choice into the item.
                DependencyProperty dependencyProp = new DependencyProperty(graphItem, this);
                depGroup.put(dependencyProp);

                // The unit group is editable only when the item's dependency is "Unit".
                UnitGroupProperty unitGroupProp = new UnitGroupProperty(project, graphItem, graphItem.getDependency().equals("Unit"));
                depGroup.put(unitGroupProp);

                dependencyProp.setUnitGroupProperty(unitGroupProp);
                //additional dependency Editor Properties
                if(graphItem.getDependency().equals("Unit")) // varible is unitdependent
                { // show Hash Map Editors
                    // For a "Unit" dependency the four settings are maps edited by
                    // DependencyEditor, which receives the lookup, the field details and the
                    // edited object as feature values.
                    DmPropertyDetails propDetOffset = new DmPropertyDetails("Offset", "IntegerField", 0);
                    PropertySupport.Reflection offsetProp =  new PropertySupport.Reflection(graphItem, HashMap.class, "getOffsets", "setOffsets");
                    offsetProp.setName("Offset");
                    offsetProp.setPropertyEditorClass(DependencyEditor.class);
                    offsetProp.setValue("Lookup", lookup);
                    offsetProp.setValue("PropDetails", propDetOffset);
                    offsetProp.setValue("Object", object);
                    depGroup.put(offsetProp);

                    DmPropertyDetails propDetScale = new DmPropertyDetails("Scaled", "FloatField", 1.0f);
                    PropertySupport.Reflection scaleProp =  new PropertySupport.Reflection(graphItem, HashMap.class, "getScales", "setScales");
                    scaleProp.setName("Scale");
                    scaleProp.setPropertyEditorClass(DependencyEditor.class);
                    scaleProp.setValue("Lookup", lookup);
                    scaleProp.setValue("PropDetails", propDetScale);
                    scaleProp.setValue("Object", object);
                    depGroup.put(scaleProp);

                    DmPropertyDetails propDetDecimals = new DmPropertyDetails("Number of Decimals", "IntegerField", 0);
                    PropertySupport.Reflection decimalsProp =  new PropertySupport.Reflection(graphItem, HashMap.class, "getNumberOfDecimals", "setNumberOfDecimals");
                    decimalsProp.setName("Number of Decimals");
                    decimalsProp.setPropertyEditorClass(DependencyEditor.class);
                    decimalsProp.setValue("Lookup", lookup);
                    decimalsProp.setValue("PropDetails", propDetDecimals);
                    decimalsProp.setValue("Object", object);
                    depGroup.put(decimalsProp);

                    DmPropertyDetails propDetOffset2 = new DmPropertyDetails("Offset2", "IntegerField", 0);
                    PropertySupport.Reflection offset2Prop =  new PropertySupport.Reflection(graphItem, HashMap.class, "getOffset2s", "setOffset2s");
                    offset2Prop.setName("Offset 2");
                    offset2Prop.setPropertyEditorClass(DependencyEditor.class);
                    offset2Prop.setValue("Lookup", lookup);
                    offset2Prop.setValue("PropDetails", propDetOffset2);
                    offset2Prop.setValue("Object", object);
                    depGroup.put(offset2Prop);

                }
                else{
                    // Without a dependency the same four settings are single int or float values
                    // bound by reflection.
                    PropertySupport.Reflection offsetProp =  new PropertySupport.Reflection(graphItem, int.class, "getNotDependentOffset", "setNotDependentOffset");
                    offsetProp.setName("Offset");
                    offsetProp.setValue("Object", object);
                    depGroup.put(offsetProp);

                    PropertySupport.Reflection scaleProp =  new PropertySupport.Reflection(graphItem, float.class, "getNotDependentScale", "setNotDependentScale");
                    scaleProp.setName("Scale");
                    scaleProp.setValue("Object", object);
                    depGroup.put(scaleProp);

                    PropertySupport.Reflection decimalsProp =  new PropertySupport.Reflection(graphItem, int.class, "getNotDependentNumberOfDecimals", "setNotDependentNumberOfDecimals");
                    decimalsProp.setName("Number of Decimals");
                    depGroup.put(decimalsProp);
                    decimalsProp.setValue("Object", object);

                    PropertySupport.Reflection offset2Prop =  new PropertySupport.Reflection(graphItem, int.class, "getNotDependentOffset2", "setNotDependentOffset2");
                    offset2Prop.setName("Offset 2");
                    offset2Prop.setValue("Object", object);
                    depGroup.put(offset2Prop);
                }
                
                // Linked so that switching the trigger enables the timer value and sets its
                // default.
                LogTriggerProperty logTrigger = new LogTriggerProperty(graphItem, this);
                logGroup.put(logTrigger);
                // Timer editing starts enabled only for a "Time Based" trigger.
                TimerValueProperty timerValueProp = new TimerValueProperty(graphItem, graphItem.getLogTrigger().equals("Time Based"));
                logGroup.put(timerValueProp);
                
                logTrigger.setTimerValueProperty(timerValueProp);
              
                
            } catch (NoSuchMethodException | IllegalArgumentException ex) {
                // A missing getter or setter is printed, and the sheet is returned with the
                // properties added so far.
                SystemUtils.printStackTrace(ex, true);
            }

            return propertySheet;
        }
        
        @Override
        public void refreshProperties() {
            // Rebuilding the sheet lets a changed dependency or trigger swap which properties are
            // shown.
            this.setSheet(createSheet());
        }
        
        @Override
        public void childrenChanged() {
        }
        
        public String getVariableName() {
            // Expects a variable at the item's index and subindex; a null result would throw when
            // its name is read.
            Variable var =
                    commManager.getVariableHandler().getVariable(
                            graphItem.getIndex(), graphItem.getSubIndex());
            
            return var.getVariableName();
        }
        
        @Override
        public void refreshDisplayName() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
        
        /**
         * Reflection property that always supplies a StringEditor.
         */
        class PropertyWithNoEditor<T> extends PropertySupport.Reflection<T> {
            
            PropertyWithNoEditor(Object instance, Class<T> valueType, String getter, String setter) throws NoSuchMethodException {
                super(instance, valueType, getter, setter);
            }
            
            public PropertyEditor getPropertyEditor() {
                return new StringEditor();
            }
            
        }
        
        /**
         * Integer property whose "intValues" and "stringKeys" feature values list the project's
         * line attribute IDs and names as choices.
         */
        class LineAttributeProperty extends PropertySupport.ReadWrite {
            DmProjekt project;
            GraphItem editedItem;
            TreeMap<Integer, String> attrs;
            
            LineAttributeProperty(DmProjekt project, GraphItem editedItem) {
                super("Line Attribute", Integer.class, "Line Attribute", "Select Line Attribute");
                this.project = project;
                this.editedItem = editedItem;
                //obtain possible values
                updateAvailableLineAttributes();
            }
            
            /**
             * Refreshes the choices first and returns null when the item's ID is not among the
             * current attributes.
             */
            public Object getValue() throws IllegalAccessException, InvocationTargetException {
                updateAvailableLineAttributes();
                Set<Integer> ids = attrs.keySet();
                if (ids.contains(editedItem.getLineAttributeID())) {
                    return editedItem.getLineAttributeID();
                } else {
                    return null;
                }
            }
            
            public void setValue(Object t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                updateAvailableLineAttributes();
                editedItem.setLineAttributeID((Integer) t);
            }
            
            /**
             * Copies the sorted map into parallel arrays, so ids[i] belongs to names[i]; entries
             * keyed 2 and 5 give ids [2, 5]. An item with a negative ID gets the lowest ID, which
             * needs at least one attribute.
             */
            private void updateAvailableLineAttributes() {
                attrs = project.getLineAttributeManager().getNamesOfLineAttributesSortedByID();
                // transform string int values
                int[] ids = new int[attrs.size()];
                String[] names = new String[attrs.size()];
                int i = 0;
                for (Map.Entry<Integer, String> entry : attrs.entrySet()) {
                    ids[i] = entry.getKey();
                    names[i] = entry.getValue();
                    i++;
                }
                if (editedItem.getLineAttributeID() < 0) {
                    editedItem.setLineAttributeID(ids[0]);
                }
                // These feature values are the pairs the NetBeans integer property editor offers
                // as a choice list.
                setValue("intValues", ids);
                setValue("stringKeys", names);
                
            }
        }
   
        /**
         * Shows the item's dependency string as 0 for "None" and 1 for "Unit".
         */
        class DependencyProperty extends PropertySupport.ReadWrite {
            GraphItem editedItem;
            UnitGroupProperty unitProp;
            SelectedVariableNode node;
            
            DependencyProperty(GraphItem editedItem , SelectedVariableNode node) {
                super("Dependency", Integer.class, "Dependency", "No Dependency or Unit Dependant");
                this.editedItem = editedItem;
                this.node = node;
                int [] ids = {0,1};
                String [] names = {"None", "Unit"};
                setValue("intValues", ids);
                setValue("stringKeys", names);
            }

            public Object getValue() throws IllegalAccessException, InvocationTargetException
            {
                // Any dependency other than "None" reads as 1.
                if(editedItem.getDependency().equals("None"))
                        return 0;
                else
                        return 1;
            }

            public void setValue(Object t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
            {
                Integer value = (Integer)t;
                // 0 stores "None" and disables the unit group; any other value stores "Unit",
                // enables it and writes the group name at its current index.
                if(value == 0)
                {
                    editedItem.setDependency("None");
                    if(null != unitProp)
                    {
                        unitProp.setEnabled(false);
                    }
                }
                else
                {
                    editedItem.setDependency("Unit");
                    if(null != unitProp)
                    {
                        unitProp.setEnabled(true);
                        // Example: with unit groups [X, Y] and an item whose group is not listed,
                        // the unit property reads 0, so X is written.
                        String unitGroupName = SelectedVariableNode.this.project.getLangUnitManager().getUnitGroupList().get((Integer)unitProp.getValue());
                        editedItem.setUnitGroup(unitGroupName);
                    }
                }
                // Rebuilding the sheet swaps between the map-based and the single-value offset
                // properties.
                if(null != node)
                        node.refreshProperties(); // update the view for the offset... properties
            }

            public void setUnitGroupProperty(UnitGroupProperty prop)
            {
                unitProp = prop;
            }
        }

        /**
         * Presents the project's unit groups by list position; the names are read once when the
         * property is created.
         */
        class UnitGroupProperty extends PropertySupport.ReadWrite {
            DmProjekt project;
            GraphItem editedItem;
            boolean enabled;
            String[] arrUnitGroups;
            
            UnitGroupProperty(DmProjekt project, GraphItem editedItem, boolean enabled) {
                super("Unit Group", Integer.class, "Unit Group", enabled?"Select Unit Group":"No Dependency Selected");
                this.enabled = enabled;
                this.project = project;
                this.editedItem = editedItem;
                
                //obtain possible values
                arrUnitGroups = project.getLangUnitManager().getUnitGroupList().toArray(new String[0]);
                // The choice values are just 0 to n-1, so each value is a position in
                // arrUnitGroups.
                int [] ids = new int[arrUnitGroups.length];
                for(int i = 0; i < arrUnitGroups.length;i++)
                {
                    ids[i] = i;
                }
                setValue("intValues", ids);
                setValue("stringKeys", arrUnitGroups);
            }
            
            public Object getValue() throws IllegalAccessException, InvocationTargetException
            {
                // Linear search for the item's group name: for [X, Y, Z] and "Y" it returns 1, and
                // a name not in the list reads as 0.
                int i = 0;
                boolean found = false;
                for ( i = 0; i < arrUnitGroups.length;i++)
                {
                    if(editedItem.getUnitGroup().equals(arrUnitGroups[i]))
                    {
                        found = true;
                        break;
                    }
                }
                if(found)
                    return i;
                else return 0;
            }
            
            public void setValue(Object t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
            {
                // The index selects from the array captured at construction and must lie within
                // it.
                editedItem.setUnitGroup(arrUnitGroups[(Integer) t]);
            }

            @Override
            public boolean canWrite() {
                return this.enabled;
            }
            public void setEnabled(boolean enabled)
            {
                this.enabled = enabled;
            }
            
        }
        
        /**
         * Shows the trigger string as 0 for "Event Based" and 1 for "Time Based".
         */
        class LogTriggerProperty extends PropertySupport.ReadWrite {
            GraphItem editedItem;
            TimerValueProperty timerValueProp;
            SelectedVariableNode node;
            
            LogTriggerProperty(GraphItem editedItem, SelectedVariableNode node) {
                super("LogTrigger", Integer.class, "LogTrigger", "Choose the trigger");
                this.editedItem = editedItem;
                this.node = node;
              
                int [] ids = {0,1};
                String [] names = {"Event Based", "Time Based"};
                setValue("intValues", ids);
                setValue("stringKeys", names);
            }
            
            public Object getValue() throws IllegalAccessException, InvocationTargetException
            {
                // Any trigger other than "Event Based" reads as 1.
                if(editedItem.getLogTrigger().equals("Event Based"))
                        return 0;
                else
                        return 1;
            }

            public void setValue(Object t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
            {
                Integer value = (Integer)t;
                // Event based sets the timer to 0 before disabling it; time based enables it and
                // sets 500 ms. The timer's setValue writes the item whatever its enabled flag.
                if(value == 0)
                {
                    editedItem.setLogTrigger("Event Based");
                    if(null != timerValueProp)
                    {
                        timerValueProp.setValue(0);
                        timerValueProp.setEnabled(false);
                    }
                }
                else
                {
                    editedItem.setLogTrigger("Time Based");
                    if(null != timerValueProp)
                    {
                        timerValueProp.setEnabled(true);
                        timerValueProp.setValue(500);
                    }
                }
                // Rebuilding the sheet shows the timer property with its new editable state.
                if(null != node)
                        node.refreshProperties(); // update the view for the timer value property
            }

            public void setTimerValueProperty(TimerValueProperty prop)
            {
                timerValueProp = prop;
            }
            
        }
        
        
        /**
         * Timer in milliseconds, read from and written straight to the item.
         */
        class TimerValueProperty extends PropertySupport.ReadWrite {
            
            GraphItem editedItem;
            boolean enabled;
            
            TimerValueProperty(GraphItem editedItem, boolean enabled) {
                super("Timer Value (ms)", Integer.class, "Timer Value (ms)", "Enter a time for time based logging");
                this.editedItem = editedItem;
                this.enabled = enabled;
            }
            
            public Object getValue() throws IllegalAccessException, InvocationTargetException
            {
                return editedItem.getTimerValue();
            }
            
            public void setValue(Object t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
            {
                // The value must be an Integer for this cast.
                editedItem.setTimerValue((Integer)t);
            }

            /**
             * Editable only while enabled, which LogTriggerProperty toggles.
             */
            @Override
            public boolean canWrite() {
                return this.enabled;
            }
           
            public void setEnabled(boolean enabled)
            {
                this.enabled = enabled;
            }
            
        }
    }
}
