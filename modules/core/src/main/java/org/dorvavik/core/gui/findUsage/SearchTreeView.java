package org.dorvavik.core.gui.findUsage;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.openide.cookies.OpenCookie;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.NodeTreeModel;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.data.PropertySearchResult;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.project.DorvavikMiniViewPageTopComponent;
import org.dorvavik.core.project.DorvavikPageTopComponent;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.core.project.nodes.AbstractSearchDetailNode;
import org.dorvavik.core.project.nodes.JSSearchDetailNode;
import org.dorvavik.core.project.nodes.PropertySearchDetailNode;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * A TreeView for showing the results of a search operation (from 'Find usage...').
 */
public class SearchTreeView extends BeanTreeView {

    // explorer manager to get the selected nodes.
    private ExplorerManager explorerManager;

    /**
     * Each new SearchTreeView replaces the view held by both shared actions, so their popup items
     * always act on the view created last.
     */
    public SearchTreeView() {

        // define this tree for the select all property search result action
        SelectAllPropertiesAction.getDefault().setSearchTreeView(this);
        SelectObjectInPageAction.getDefault().setSearchTreeView(this);

        // disable quick search; F3/F5 navigation is handled by the key listener below.
        setQuickSearchAllowed(false);
        isListView = true;

        tree.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // F3 steps between result objects and F5 between property detail nodes. Shift
                // reverses the direction.
                if(e.getKeyCode() == KeyEvent.VK_F3 || e.getKeyCode() == KeyEvent.VK_F5) {
                    boolean nextPropertyResult = false;
                    boolean forward = true;

                    if(e.isShiftDown()) forward = false;

                    if(e.getKeyCode() == KeyEvent.VK_F5) {
                        nextPropertyResult = true;
                    }

                    setNextSearchResultNode(nextPropertyResult, forward);
                }
            }

        });
    }

    public void clear() {
        tree.clearSelection();
    }

    private boolean isListView;

    public void setIsListView(boolean isListView) {
        this.isListView = isListView;
    }

    /**
     * Sets the next search result of this TreeView
     *
     * @param nextPropertyResult If true, then code is looking for the next property. Otherwise it's the next object/file.
     * @param forward If true, then code is looking for next object/property (selecting the object/property after the selected one). Otherwise it's the previous object/property (selecting the object/property before the selected one).
     */
    public void setNextSearchResultNode(boolean nextPropertyResult, boolean forward) {
        //get selected node
        Node selectedNode = getCurrentSelectedNode();

        //then delegate to the method below
        setNextSearchResultNode(selectedNode, nextPropertyResult, forward);
    }

    private NodeTreeModel getTreeModel() {
        NodeTreeModel model = (NodeTreeModel) tree.getModel();
        return model;
    }

    /**
     * Gets the index of the child of a given parent node of a node inside its node children
     *
     * @param parent The parent node
     * @param child The child node
     * @return The index of the child node, or -1 if it is not a child of the parent
     */
    private int getIndexOfChild(Node parent, Node child) {
        // Children are matched by identity, not equals. For children [a, b, c] and child c the
        // result is 2. A null parent or child gives -1.
        int index = -1;
        boolean foundChild = false;
        if(parent != null && child != null) {
            index = 0;
            for(Node childNod : parent.getChildren().getNodes()) {
                if(childNod == child) {
                    foundChild = true;
                    break;
                }
                index++;
            }
        }

        // When nothing matched, the loop leaves index equal to the child count, so it has to be
        // reset here.
        if(!foundChild) index = -1;
        return index;
    }

    /**
     * Sets the next search result node of a starting selected node.
     *
     * @param currentSelectedNode The selected node to search in order to get the search result node that should be selected.
     * @param nextPropertyResult if true, then we check if the given search node has a detail node which has a property result. If so that node will be returned.
     * @param forward if true: search next node of the given selected node. Else search the previous node
     */

    private void setNextSearchResultNode(Node currentSelectedNode, boolean nextPropertyResult, boolean forward) {
        Node findUsageTreeNode = null;
        DmSearchResultObject searchObjectToSelect = null;

        List<DmSearchResultObject> objectList = SearchManager.getInstance().getFindUsageObjects().getObjectList();
        // With no results nothing is selected and the project tree is left alone.
        if(objectList.size() > 0) {

            if(currentSelectedNode != null) {

                // then we have currently selected search detail node or a search type node (directly under the search manager node).
                if(currentSelectedNode instanceof AbstractSearchDetailNode) {

                    //get the search result node above this detail node
                    Node parent = currentSelectedNode.getParentNode();
                    // A detail node's parent is the result node that owns it, so the object is
                    // looked up through the parent.
                    searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getObject(parent);

                    if(searchObjectToSelect != null) {
                        if(nextPropertyResult) {
                            // if the current details node is the last node
                            // jump to the next 'parent' node
                            int currentChildIndex = getIndexOfChild(parent, currentSelectedNode);
                            int childCount = parent.getChildren().getNodesCount();

                            if(forward) {
                                // With 3 details, indices 0 and 1 advance to the next sibling.
                                // Index 2 is the last, so the next result object's node is chosen,
                                // not its first detail.
                                if(currentChildIndex < childCount - 1) {
                                    findUsageTreeNode = parent.getChildren().getNodeAt(currentChildIndex + 1);
                                } else {
                                    searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getNextObject(searchObjectToSelect, forward, isListView);
                                    if(searchObjectToSelect != null) {
                                        findUsageTreeNode = searchObjectToSelect.getFindUsageNode();
                                    }
                                }
                            } else {

                                // Stepping back from the first detail lands on its own result
                                // node, not on the previous object.
                                if(currentChildIndex > 0) {
                                    findUsageTreeNode = parent.getChildren().getNodeAt(currentChildIndex - 1);
                                } else {
                                    findUsageTreeNode = searchObjectToSelect.getFindUsageNode();
                                }

                            }
                        } else {
                            searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getNextObject(searchObjectToSelect, forward, isListView);
                            if(searchObjectToSelect != null) {
                                findUsageTreeNode = searchObjectToSelect.getFindUsageNode();
                            }
                        }
                    }
                }//if current selected node is a SearchManagerNode we are searching for a detail object BELOW the selected SearchManagerNode
                else {

                    // The selected node is a result node or a grouping node above it. Only a
                    // result node maps to a search object.
                    searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getObject(currentSelectedNode);
                    // the current detail node is a SearchManagerNode node, so no parent node can be detected.
                    // so check:
                    // Either select a detail node under the current node (if any exists and we want a property node)
                    // or select the next SearchManagerNode node and select the node below (if we want a property node) or just the SearchManagerNode (if we do not want a property node)
                    boolean continueSearch = (searchObjectToSelect == null);

                    // A grouping node is descended through its first children until a node maps to
                    // a result object or a leaf is reached. If no node maps, the fallback below
                    // starts from a null object.
                    if(continueSearch) {
                        Node currentSearchNode = currentSelectedNode;

                        // go down one child after another until we exit the loop if no other child is found.
                        // After this loop we will have the selected search result node of the last child node
                        while(continueSearch) {

                            // if node has children -> search
                            if(currentSearchNode.getChildren().getNodes().length > 0) {
                                // next get current openide node and entries.
                                currentSearchNode = currentSearchNode.getChildren().getNodeAt(0);
                                searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getObject(currentSearchNode);
                                continueSearch = searchObjectToSelect == null;
                            } else {
                                continueSearch = false;
                            }

                            if(currentSearchNode != null && searchObjectToSelect != null) {
                                findUsageTreeNode = currentSearchNode;
                            }
                        }
                    } else if(findUsageTreeNode == null) {

                        if(forward) {
                            if(nextPropertyResult) {
                                // Going forward with F5 from a result node enters its own first
                                // detail node.
                                findUsageTreeNode = searchObjectToSelect.getFindUsageNode().getChildren().getNodeAt(0);
                            } else {
                                searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getNextObject(searchObjectToSelect, forward, isListView);
                                if(searchObjectToSelect != null) {
                                    findUsageTreeNode = searchObjectToSelect.getFindUsageNode();
                                }
                            }
                        } else {

                            searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getNextObject(searchObjectToSelect, forward, isListView);
                            if(searchObjectToSelect != null) {
                                if(nextPropertyResult) {
                                    int childSize = searchObjectToSelect.getFindUsageNode().getChildren().getNodesCount();
                                    // Going backward with F5 selects the previous object's last
                                    // detail, so a reverse walk crosses objects in order. With 4
                                    // details, index 3 is chosen.
                                    findUsageTreeNode = searchObjectToSelect.getFindUsageNode().getChildren().getNodeAt(childSize - 1);
                                } else {
                                    findUsageTreeNode = searchObjectToSelect.getFindUsageNode();
                                }
                            }
                        }
                    }
                }
            }

            // if no next node was found, then find the next node via searchObjectToSelect
            if(findUsageTreeNode == null) {
                searchObjectToSelect = SearchManager.getInstance().getFindUsageObjects().getNextObject(searchObjectToSelect, forward, isListView);
                if(searchObjectToSelect != null) {
                    findUsageTreeNode = searchObjectToSelect.getFindUsageNode();
                }
            }

            if(findUsageTreeNode != null) {
                this.setSelectedInTree(findUsageTreeNode);

                // Only JS detail nodes run their preferred action when reached by keyboard, and
                // that action receives a null event.
                if(findUsageTreeNode instanceof JSSearchDetailNode) {
                    //call the detail nodes default action.
                    findUsageTreeNode.getPreferredAction().actionPerformed(null);
                }
            }

            // The project tree is synced whenever an object was resolved, even if no tree node was
            // found.
            if(searchObjectToSelect != null) {
                this.setSelectedInProjectTree(searchObjectToSelect);
            }
        }
    }

    /**
     * Returns the current selected node
     *
     * @return The current selected openide node OR null.
     */
    private Node getCurrentSelectedNode() {
        // setExplorerManager must be called before the first navigation. With several nodes
        // selected, only the first one drives navigation.
        Node[] selectedNodes = explorerManager.getSelectedNodes();
        Node selectedNode = null;
        if(selectedNodes != null && selectedNodes.length > 0) {
            selectedNode = selectedNodes[0];
        }
        return selectedNode;
    }

    /**
     * Set the selected node in the search result tree.
     *
     * @param newSelectedNode Node to set as selected instead of the old one.
     */
    private void setSelectedInTree(Node newSelectedNode) {
        Node newSelectedNodes[] = new Node[1];
        newSelectedNodes[0] = newSelectedNode;
        try {
            // If a listener vetoes, the old selection stays in place and the veto is only logged.
            explorerManager.setSelectedNodes(newSelectedNodes);
        } catch(PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Set the selected nodes in the search result tree.
     *
     * @param newSelectedNodeList Nodes to set as selected instead of the old ones.
     */
    private void setSelectedInTree(ArrayList<Node> newSelectedNodeList) {
        // An empty list selects nothing, so a property name without matches clears the current
        // selection.
        Node newSelectedNodes[] = newSelectedNodeList.toArray(new Node[newSelectedNodeList.size()]);
        try {
            explorerManager.setSelectedNodes(newSelectedNodes);
        } catch(PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Sets a node in the page pane as selected that represents the given DmSearchObject
     *
     * @param objectToSelect Object to select in the project pane
     */
    public void setSelectedInProjectTree(DmSearchResultObject objectToSelect) {
        // first we determine if the selected object is a object inside a page (which is why we have a ContainerObject)
        // if not we simply open the file

        DmAbstractPage parentPage = null;
        // Reset on every call so openPage never highlights an object from an earlier result.
        newObjectToSelect = null;
        ObjectPropertyInterface propertyInterface = objectToSelect.getObject();
        // Container objects live on a page, so their page is opened. Any other object is opened as
        // a file through its OpenCookie.
        if(propertyInterface instanceof ContainerObject) {
            ContainerObject c = (ContainerObject) propertyInterface;
            parentPage = c.getParentPage();
            newObjectToSelect = c;
        } else {
            if(objectToSelect.getFile() != null && objectToSelect.getFile().exists()) {
                try {
                    DataObject dao = DataObject.find(FileUtil.toFileObject(objectToSelect.getFile().getFile()));
                    OpenCookie op = dao.getLookup().lookup(OpenCookie.class);
                    op.open();
                } catch(DataObjectNotFoundException ex) {
                    SystemUtils.printStackTrace(ex, true);
                }
                // Focus goes back to the search window after opening, so F3/F5 keep reaching the
                // result tree.
                SearchTopComponent.getDefault().requestActive();
            }
        }


        if(parentPage != null) {
            openPage(parentPage);
            SearchTopComponent.getDefault().requestActive();
        }
    }
    /**
     * Keeps the last page component across calls.
     */
    private PageTopComponent pageTC = null;
    private ContainerObject newObjectToSelect = null;

    /**
     * Opens the given page and selects the new object in the scene pane
     *
     * @param parentPage Page that should be opened.
     */
    private void openPage(DmAbstractPage parentPage) {
        //now we have to open the page and highlight the object
        if(parentPage.getTc() == null) {

            // A newly created component is registered on the page, so later calls take the
            // focus-only branch below.
            if(parentPage instanceof DmPage) {
                pageTC = new DorvavikPageTopComponent((DmPage) parentPage);
                parentPage.setTc(pageTC);
            } else if(parentPage instanceof DmMiniViewPage) {
                pageTC = new DorvavikMiniViewPageTopComponent((DmMiniViewPage) parentPage);
                parentPage.setTc(pageTC);
            }


            if(pageTC != null) {
                // The scene is validated before the component is first opened.
                pageTC.getPageScene().validate();
                pageTC.open();
                pageTC.requestActive();
            }
        } else {
            //top Component is already opened. So just focus it.
            pageTC = parentPage.getTc();
            // A component that is already open is only reopened when it is not showing. The object
            // is highlighted below in both branches.
            if(!pageTC.isShowing()) {
                pageTC.open();
                pageTC.requestActive();
            }
        }

        if(newObjectToSelect != null && pageTC != null) {
            // The scene selection takes a set of tree nodes; here it holds only the
            // container's node.
            HashSet<Node> nodeSet = new HashSet<Node>();
            nodeSet.add(newObjectToSelect.getTreeNode());
            pageTC.getPageScene().setSelectedNodes(nodeSet);
        }
    }

    /**
     * Set an explorer manager for getting the selected node.
     *
     * @param explorer Explorermanager to get current selected node
     */
    public void setExplorerManager(ExplorerManager explorer) {
        this.explorerManager = explorer;
    }

    /**
     * Expand or collapse all nodes in the tree.
     *
     * @param expand true to expand all, else collapse all.
     */
    public void expandTree(boolean expand) {
        expandTree(expand, true);
    }

    /**
     * Expand or collapse all nodes in the tree.
     *
     * @param expand true to expand all, else collapse all.
     */
    public void expandTree(boolean expand, boolean showPropertyNodes) {
        // A flat result collapses each result node except the project entry. A grouped result
        // collapses two levels below the root.
        if(!expand) {
            //it depends if the list is a flat hierarchy result or a property based hierarchy result
            // if a flat hierarchy result we want to collapse all direct childs of the root.
            // if grouped by property we want the same result until the second level is reached. (And not 3 levels like going through a flat hierarchy)

            if(SearchManager.getInstance().isFlatHierarchy()) {
                for(DmSearchResultObject o : SearchManager.getInstance().getFindUsageObjects().getObjectList()) {


                    if(!(o.getObject() instanceof DmProjekt)) {
                        collapseNode(o.getFindUsageNode());
                    }
                }

            } else {
                TreeNode root = (TreeNode) tree.getModel().getRoot();
                // With level 2, children of the root get 1 and grandchildren get 0. Only the
                // grandchild paths collapse; the root and its children stay as they are.
                expandOrCollapseAll(new TreePath(root), expand, 2);
            }
        } else {

            TreeNode root = (TreeNode) tree.getModel().getRoot();
            // -1 is passed down unchanged, so every path is expanded, children before their
            // parents.
            expandOrCollapseAll(new TreePath(root), expand, -1);
        }
    }

    public void expandAll() {
        try {
            // Expansion runs with no UI installed. The finally block reinstalls it through
            // updateUI even if the traversal throws.
            tree.setUI(null);
            TreeNode root = (TreeNode) tree.getModel().getRoot();
            expandOrCollapseAll(new TreePath(root), true, -1);
        } finally {
            tree.updateUI();
        }
    }

    /**
     * Expand or collapse all nodes of a given tree path node
     *
     * @param parent The parent node which is specified by its tree path. All nodes below where path is given will be expanded or collapsed
     * @param expand if true all nodes will be expanded, else they will be collapsed.
     * @param levelNo if >0 the number of levels to expand this tree beginning from the subnodes of the parent node. If 0 then no node will be expanded or collapsed. If -1 then EVERYTHING will be expanded.
     */
    private void expandOrCollapseAll(TreePath parent, boolean expand, int levelNo) {
        //Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();

        // Positive levels count down by one per step. -1 never counts down, and 0 stops the
        // descent.
        if(levelNo > 0 || levelNo == -1) {
            int newLevel = -1;


            if(levelNo > 0) {
                newLevel = levelNo - 1;
            }

            if(node.getChildCount() > 0) {

                Enumeration<? extends TreeNode> e = node.children();
                while(e.hasMoreElements()) {
                    TreeNode n = e.nextElement();
                    TreePath path = parent.pathByAddingChild(n);
                    expandOrCollapseAll(path, expand, newLevel);
                }
            }
        }

        //Expansion or collapse must be done bottom-up
        if(levelNo == 0 || levelNo == -1) {
            if(expand) {
                tree.expandPath(parent);
            } else {
                tree.collapsePath(parent);
            }
        }
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        tree.addTreeExpansionListener(listener);
    }

    public void selectAllProperties(String propertyName) {
        selectAllProperties(propertyName, "");
    }

    public void selectAllProperties(String propertyName, String themeName) {
        ArrayList<Node> searchObjectNodes = new ArrayList<Node>();
        //the user wants to select all property results beginning from the root
        for(DmSearchResultObject searchObject : SearchManager.getInstance().getFindUsageObjects().getObjectList()) {

            // Results without a find-usage node are skipped. Only direct PropertySearchDetailNode
            // children are checked, not deeper nodes.
            if(searchObject != null && searchObject.getFindUsageNode() != null) {
                AbstractBaseNode searchNode = searchObject.getFindUsageNode();

                // search correct node
                for(Node childNode : searchNode.getAbstractChildren().getNodes()) {
                    if(childNode instanceof PropertySearchDetailNode) {

                        PropertySearchDetailNode detailNode = (PropertySearchDetailNode) childNode;

                        PropertySearchResult searchResult = detailNode.getSearchResult();

                        DmPropertyBase property = detailNode.getSearchResult().getProperty();

                        // Property names must match exactly. Themes match by suffix, so "Day
                        // Theme" also matches longer names ending in it.
                        if(property.getName().equals(propertyName) && searchResult.getThemeName().endsWith(themeName)) {
                            searchObjectNodes.add(detailNode);
                        }
                    }
                }
            }

        }

        // Replaces the whole selection instead of adding to it.
        this.setSelectedInTree(searchObjectNodes);
    }
}
