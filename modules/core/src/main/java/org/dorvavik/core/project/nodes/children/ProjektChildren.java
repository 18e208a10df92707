/*
 * Supplies the child nodes under a project node in the NetBeans node tree. getChildObjects decides
 * which keys appear. In normal mode these are the fixed category names. In search mode they are
 * either the raw search result objects (flat view) or the categories that the current search
 * settings cover. updateChildren puts property find-usage results first when allowed and passes
 * everything to setKeys. createChildNode turns each key into a node by its runtime type and
 * records many of them in myNodes by name. All of these share dmProjekt and the inherited
 * isSearchNode, and freeMemory drops the project and the name map.
 */
package org.dorvavik.core.project.nodes.children;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.openide.nodes.Node;
import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.ecu.AbstractECUObject;
import org.dorvavik.core.communication.ecu.ECUNode;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.mappingobjects.AbstractMappingObject;
import org.dorvavik.core.communication.mappingobjects.AbstractTransmitSequence;
import org.dorvavik.core.communication.mappingobjects.MappingObjectNode;
import org.dorvavik.core.communication.mappingobjects.TransmitSequenceNode;
import org.dorvavik.core.communication.variables.Variable;
import org.dorvavik.core.communication.variables.VariableNode;
import org.dorvavik.core.gui.findUsage.listView.SearchManager;
import org.dorvavik.core.gui.findUsage.listView.SearchSettings;
import org.dorvavik.core.gui.variableView.DmSearchResultObject;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.project.nodes.AlarmNode;
import org.dorvavik.core.project.nodes.AlarmsNode;
import org.dorvavik.core.project.nodes.CommonNode;
import org.dorvavik.core.project.nodes.CommunicationNode;
import org.dorvavik.core.project.nodes.DatamaskNode;
import org.dorvavik.core.project.nodes.FunctionkeyNode;
import org.dorvavik.core.project.nodes.JavaScriptNode;
import org.dorvavik.core.project.nodes.JavaScriptsNode;
import org.dorvavik.core.project.nodes.MiniViewPageNode;
import org.dorvavik.core.project.nodes.MiniViewPagesNode;
import org.dorvavik.core.project.nodes.PageNode;
import org.dorvavik.core.project.nodes.PagesNode;
import org.dorvavik.core.project.nodes.SoftkeyFrameNode;
import org.dorvavik.core.project.nodes.SoftkeyNode;
import org.dorvavik.core.project.nodes.VirtualKeyboardNode;
import org.dorvavik.core.project.nodes.VirtualKeyboardsNode;
import org.dorvavik.core.project.pools.AlarmPool;
import org.dorvavik.core.project.pools.MiniViewPagePool;
import org.dorvavik.core.project.pools.PagePool;
import org.dorvavik.core.project.pools.VKBPool;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmISOBUSProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmProjektProperties;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.core.project.projektdata.DmFunctionkey;
import org.dorvavik.core.project.projektdata.DmMiniViewPage;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.projektdata.SoftkeyReference;
import org.dorvavik.utilities.io.DorvavikFile;
import org.dorvavik.utilities.system.SystemUtils;

public class ProjektChildren extends AbstractDDOChildren implements Cloneable {

    /**
     * Category keys returned by getChildObjects and matched by the switch in createChildNode; they
     * also serve as the myNodes keys for the category nodes.
     */
    public final static String CHILD_PAGES = "Pages";
    public final static String CHILD_MINIVIEW_PAGES = "MiniViewPages";
    public final static String CHILD_ALARMS = "Alarms";
    public final static String CHILD_COMMUNICATION = "Communication";
    public final static String CHILD_VIRTUAL_KEYBOARDS = "VirtualKeyboards";
    public final static String CHILD_JAVASCRIPTS = "JavaScripts";

    private DmProjekt dmProjekt;
    /**
     * Nodes created by createChildNode, keyed by category string or object name; a later node with
     * the same name replaces the earlier entry. Communication objects and files are never stored
     * here.
     */
    private HashMap<String, Node> myNodes;

    public ProjektChildren(DmProjekt dmProjekt) {
        this(dmProjekt, false);
    }

    /**
     * findUsageInterface goes to the superclass and is read back as isSearchNode, so it selects
     * the search-tree variant of every method below.
     */
    public ProjektChildren(DmProjekt dmProjekt, boolean findUsageInterface) {
        super(dmProjekt, findUsageInterface);
        this.dmProjekt = dmProjekt;
        myNodes = new HashMap<>();
    }

    @Override
    protected boolean isParentShownInSearch() {
        // Returning true is one of the four conditions updateChildren needs before it adds
        // property find-usage results at project level.
        return true;
    }

    /**
     * Returns the live map, not a copy, so callers see later additions; after freeMemory this
     * returns null.
     */
    public HashMap<String, Node> getMyNodes() {

        return myNodes;
    }

    @Override
    public Node[] getNodes(boolean optimalResult) {

        return super.getNodes(optimalResult);
    }

    @Override
    public Object clone() {

        // Builds a fresh instance for the same project and search mode rather than copying state,
        // so the clone starts with an empty myNodes map.
        return new ProjektChildren(dmProjekt, isSearchNode);
    }

    @Override
    protected Collection<Object> getFindUsageResults() {

        return super.getFindUsageResults();
    }


    @Override
    protected Node createChildNode(Object obj) {
        // Starts null so that any key this method cannot handle, or whose construction fails,
        // falls through to super.createChildNode at the end.
        Node projectChild = null;
        if (obj instanceof String) {
            String objectName = (String) obj;

            try {
                switch (objectName) {
                    case CHILD_PAGES:
                        PagePool pagePool = dmProjekt.getPagePool();
                        projectChild = new PagesNode(pagePool, isSearchNode);
                        break;
                    case CHILD_MINIVIEW_PAGES:
                        MiniViewPagePool miniViewPagePool = dmProjekt.getMiniViewPagePool();
                        projectChild = new MiniViewPagesNode(miniViewPagePool, isSearchNode);
                        break;
                    case CHILD_ALARMS:
                        AlarmPool alarmPool = dmProjekt.getAlarmPool();
                        projectChild = new AlarmsNode(alarmPool, isSearchNode);
                        break;
                    case CHILD_COMMUNICATION:
                        // The communication category needs a handler; without one, projectChild
                        // stays null and the superclass fallback supplies the node.
                        ICommunicationHandler commrManager = dmProjekt.getCommManager();
                        if (commrManager != null) {
                            projectChild = new CommunicationNode(commrManager, dmProjekt, isSearchNode);
                        }
                        break;
                    case CHILD_VIRTUAL_KEYBOARDS:
                        VKBPool vkbPool = dmProjekt.getVKBPool();
                        projectChild = new VirtualKeyboardsNode(vkbPool, isSearchNode);
                        break;
                    case CHILD_JAVASCRIPTS:
                        projectChild = new JavaScriptsNode(dmProjekt, isSearchNode);
                        break;
                }

                // Records the category node, which is null when the key matched no case or the
                // handler was missing; an exception thrown above skips this put.
                myNodes.put(objectName, projectChild);
            } catch (Exception ex) {
                // A failure while building a category node is only printed; projectChild keeps
                // whatever it held, so the fallback below still runs when it is null.
                SystemUtils.printStackTrace(ex, true);
            }
        } else if (obj instanceof SoftkeyReference) {
            SoftkeyReference r = (SoftkeyReference) obj;

            projectChild = new SoftkeyNode(r, true);

            myNodes.put(r.getName(), projectChild);
        } else if (obj instanceof Reference) {
            Reference r = (Reference) obj;

            // Type ID 4 selects the softkey frame node; every other reference type gets the
            // generic CommonNode.
            if (r.getTypeID() == 4) {
                SoftkeyFrameNode c = new SoftkeyFrameNode(r, true);
                projectChild = c;
            } else {
                CommonNode c = new CommonNode(r, true);
                projectChild = c;
            }


            myNodes.put(r.getName(), projectChild);
        } else if (obj instanceof AbstractSingularObject) {
            AbstractSingularObject o = (AbstractSingularObject) obj;

            // Maps the type ID to a node class, with 276 and 279 both giving a FunctionkeyNode;
            // each cast assumes the ID matches the concrete class, otherwise a ClassCastException
            // is thrown here.
            switch (o.getTypeID()) {
                        case 1:
                            projectChild = new PageNode((DmPage) o, true);
                            break;
                        case 2:
                            projectChild = new AlarmNode((DmAlarm) o, true);
                            break;
                        case 276:
                            projectChild = new FunctionkeyNode((DmFunctionkey) o, true);
                            break;
                        case 279:
                            projectChild = new FunctionkeyNode((DmFunctionkey) o, true);
                            break;
                        case 24:
                            projectChild = new DatamaskNode((DmDatamask) o, true);
                            break;
                        case 301:
                            projectChild = new MiniViewPageNode((DmMiniViewPage) o, true);
                            break;
                        case 400:
                            projectChild = new VirtualKeyboardNode((DmVirtualKeyboard) o, true);
                            break;
                        default:
                            // An unknown ID leaves projectChild null; that null is stored under
                            // the name below and the superclass fallback builds the node that is
                            // returned.
                            System.out.println("Could not find object: " + obj);
                    }

            myNodes.put(o.getName(), projectChild);
        } else if (obj instanceof AbstractCommunicationObject) {
            // Communication objects pass isSearchNode as the flag, whereas the reference and
            // singular objects above always pass true; none of these nodes is recorded in myNodes.
            if (obj instanceof Variable) {
                projectChild = new VariableNode((Variable)obj, isSearchNode);
            } else if (obj instanceof AbstractMappingObject) {
                projectChild = new MappingObjectNode((AbstractMappingObject)obj, isSearchNode);
            } else if (obj instanceof AbstractECUObject) {
                // ECU nodes get their own DummyChildren built for the same object and search mode.
                projectChild = new ECUNode((AbstractECUObject)obj, new DummyChildren((AbstractECUObject)obj, isSearchNode), isSearchNode);
            } else if (obj instanceof AbstractTransmitSequence) {
                projectChild = new TransmitSequenceNode((AbstractTransmitSequence)obj, isSearchNode);
            }
        } else if (obj instanceof DorvavikFile) {
            // Files arrive here from flat search results whose entry has no object (see
            // getChildObjects).
            projectChild = new JavaScriptNode(dmProjekt, (DorvavikFile)obj, isSearchNode);
        }
        
        // Fallback for unknown key types and for every branch above that produced no node.
        if (projectChild == null) {
            projectChild = super.createChildNode(obj);
        }

        return projectChild;
    }

    @Override
    public void updateChildren() {
        // In search mode, property find-usage results come first, followed by the regular child
        // objects; outside search mode only child objects are listed.
        ArrayList<Object> children = new ArrayList<>();
        
        if (isSearchNode) {
            SearchManager findUsage = SearchManager.getInstance();
            // All four must hold: this instance opts in, the parent is shown in search, the search
            // manager shows property results, and there is a parent object.
            if (showSearchPropertyResults() && isParentShownInSearch() && findUsage.isShowPropertyResults() && getObjectParent() != null) {
                children.addAll(getFindUsageResults());
            }
        }

        children.addAll(getChildObjects());
        
        setKeys(children);
    }

    @Override
    protected Collection<Object> getChildObjects() {
        ArrayList<Object> keys = new ArrayList<>();

        SearchManager findUsageManager = SearchManager.getInstance();

        if (!isSearchNode) {
            // A project refused at open has no pools or handlers: it lists no
            // categories, so neither the tree nor the close builds nodes for them.
            if (dmProjekt.getPagePool() == null) {
                return keys;
            }
            keys.add(CHILD_PAGES);
            if (isMiniViewEnabled()) {
                keys.add(CHILD_MINIVIEW_PAGES);
            }

            keys.add(CHILD_ALARMS);
            keys.add(CHILD_COMMUNICATION);
            keys.add(CHILD_VIRTUAL_KEYBOARDS);
            keys.add(CHILD_JAVASCRIPTS);
        } else { // 'isSearchNode' == true

            // In search mode the keys come from the SearchManager results, not from dmProjekt's
            // pools.
            List<DmSearchResultObject> findUsageObjects = findUsageManager.getFindUsageObjects().getObjectList(true);
            
            // Flat view lists each result directly as a key: its object when present, otherwise
            // its file, which createChildNode turns into a JavaScriptNode if it is a DorvavikFile.
            if (findUsageManager.isFlatHierarchy()) {
                for (DmSearchResultObject o : findUsageObjects) {
                    if (o.getObject() != null) {
                        // Results whose object has type ID 1000 are left out of the flat list.
                        if (o.getObject().getTypeID() == 1000) {
                            continue;
                        }
                        keys.add(o.getObject());
                    } else {
                        keys.add(o.getFile());
                    }
                }
            } else if (!findUsageObjects.isEmpty()) {
                SearchSettings searchSettings = findUsageManager.getSearchSettings();
                // The OpenTC flag adds pages, mini view pages, alarms, virtual keyboards and
                // JavaScripts, but not communication, which only the communication flag adds; this
                // order puts virtual keyboards before communication, unlike normal mode.
                if (searchSettings.isPageSearch() || searchSettings.isOpenTCSearch()) {
                    keys.add(CHILD_PAGES);
                    if (isMiniViewEnabled()) {
                        keys.add(CHILD_MINIVIEW_PAGES);
                    }
                }
                if (searchSettings.isAlarmSearch() || searchSettings.isOpenTCSearch()) {
                    keys.add(CHILD_ALARMS);
                }
                if (searchSettings.isVkbSearch() || searchSettings.isOpenTCSearch()) {
                    keys.add(CHILD_VIRTUAL_KEYBOARDS);
                }
                if (searchSettings.isCommSearch()) {
                    keys.add(CHILD_COMMUNICATION);
                }
                if (searchSettings.isJsSearch() || searchSettings.isOpenTCSearch()) {
                    keys.add(CHILD_JAVASCRIPTS);
                }
            }
        }

        return keys;
    }

    @Override
    public void freeMemory() {
        super.freeMemory();

        // Cleared after the superclass has released its part; afterwards getMyNodes returns null
        // and isMiniViewEnabled returns false.
        dmProjekt = null;
        myNodes = null;
    }

    /**
     * True only when the panel template supports ISOBUS and ISOBUS view, the project properties
     * and their ISOBUS section exist, and "Use ISOBUS Application" is set; any missing piece gives
     * false. It controls whether the mini view category is offered in both modes.
     */
    private boolean isMiniViewEnabled() {
        boolean isEnabled = false;
        
        if (dmProjekt != null) {
            DmOpusPanelTemplate opusPanelTemplate = dmProjekt.getDmOpusPanelTemplate();
            if (opusPanelTemplate != null && opusPanelTemplate.isIsobusSupported()) {
                DmProjektProperties dmProjektProperties = dmProjekt.getDmProjectProperties();
                if (dmProjektProperties != null) {
                    DmISOBUSProperties dmISOBUSProperties = dmProjektProperties.getDmISOBUSProperties();
                    if (dmISOBUSProperties != null) {
                        // The cast unboxes the property value, so it must be a non-null Boolean;
                        // the chain fetches again the objects already checked above.
                        isEnabled = (boolean)dmProjekt.getDmProjectProperties().getDmISOBUSProperties().getPropertyValue("Use ISOBUS Application");
                        isEnabled = isEnabled && dmProjekt.getDmOpusPanelTemplate().isIsobusViewSupported();
                    }
                }
            }
        }
        
        return isEnabled;
    }
    
}
