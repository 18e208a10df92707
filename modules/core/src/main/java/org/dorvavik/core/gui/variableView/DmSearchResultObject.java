/*
 * One search hit, for either an object or a file, holding four lists of matches by kind, an
 * optional find-usage tree node and a deleted mark. The mark is forwarded to the node when one is
 * attached. Property and event results are checked for duplicates when added, while JS and string
 * results are appended as they arrive. countHits and toString both sum all four lists.
 */
package org.dorvavik.core.gui.variableView;

import java.util.ArrayList;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.gui.findUsage.data.EventSearchResult;
import org.dorvavik.core.gui.findUsage.data.JSSearchResult;
import org.dorvavik.core.gui.findUsage.data.PropertySearchResult;
import org.dorvavik.core.gui.findUsage.data.StringSearchResult;
import org.dorvavik.core.project.nodes.AbstractBaseNode;
import org.dorvavik.utilities.io.DorvavikFile;

public class DmSearchResultObject {

    /**
     * Each constructor sets one of object and file and sets the other to null.
     */
    private final ObjectPropertyInterface object;
    private final DorvavikFile file;
    private ArrayList<PropertySearchResult> propertyResults;
    private ArrayList<EventSearchResult> eventResults;
    private ArrayList<StringSearchResult> otherResults;
    private ArrayList<JSSearchResult> jsResults;
    private AbstractBaseNode findUsageNode;
    private boolean markAsDeleted;

    public DmSearchResultObject(final ObjectPropertyInterface object) {
        this.object = object;
        this.file = null;
        markAsDeleted = false;
        init();
    }

    public DmSearchResultObject(final DorvavikFile file) {
        this.file = file;
        this.object = null;
        init();
    }

    /**
     * Shared by both constructors. The node starts as null until setFindUsageNode supplies one.
     */
    private void init() {
        propertyResults = new ArrayList<>();
        eventResults = new ArrayList<>();
        otherResults = new ArrayList<>();
        jsResults = new ArrayList<>();
        findUsageNode = null;
    }

    public boolean isMarkAsDeleted() {
        return markAsDeleted;
    }

    /**
     * Forwarded only to a node that is already attached; setting a node later does not apply an
     * earlier mark.
     */
    public void setMarkAsDeleted(final boolean markAsDeleted) {
        this.markAsDeleted = markAsDeleted;

        if (findUsageNode != null) {
            findUsageNode.setDeleted(markAsDeleted);
        }
    }

    public AbstractBaseNode getFindUsageNode() {
        return findUsageNode;
    }

    public void setFindUsageNode(final AbstractBaseNode findUsageNode) {
        this.findUsageNode = findUsageNode;
    }

    public ObjectPropertyInterface getObject() {
        return object;
    }

    public DorvavikFile getFile() {
        return file;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PropertySearchResult> getPropertyResults() {
        return propertyResults;
    }

    public ArrayList<EventSearchResult> getEventResults() {
        return eventResults;
    }

    public ArrayList<StringSearchResult> getStringResults() {
        return otherResults;
    }

    public ArrayList<JSSearchResult> getJSResults() {
        return jsResults;
    }

    /**
     * A result counts as a duplicate when property, theme name, start position and end position
     * all equal an existing one. Example: two results for property P in theme "T" at 4..9 keep
     * only the first, while 4..9 and 4..10 are both kept. A result with a null property is always
     * added.
     */
    public void addPropertyResult(final PropertySearchResult propertyResult) {
        boolean contains = false;

        if (propertyResult.getProperty() != null) {
            for (final PropertySearchResult currentPropertyResult : propertyResults) {
                if (((currentPropertyResult.getProperty() != null)
                        && currentPropertyResult.getProperty().equals(
                                propertyResult.getProperty())
                        && (currentPropertyResult.getThemeName().equals(propertyResult
                                .getThemeName()))
                        && (currentPropertyResult.getStartMatchPos() == propertyResult
                                .getStartMatchPos()) && (currentPropertyResult
                                .getEndMatchPos() == propertyResult.getEndMatchPos()))) {

                    contains = true;
                    break;
                }
            }
        }

        if (!contains) {
            propertyResults.add(propertyResult);
        }
    }

    /**
     * A duplicate is any result whose event property has the same name; positions are not
     * compared, so one result per event name is kept. A result with a null event property is
     * always added.
     */
    public void addEventResult(final EventSearchResult eventResult) {
        boolean contains = false;

        if (eventResult.getEventProperty() != null) {
            for (final EventSearchResult currentEventResult : eventResults) {
                if (((currentEventResult.getEventProperty() != null)
                        && (currentEventResult.getEventProperty().getName()
                                .equals(eventResult.getEventProperty().getName())))) {

                    contains = true;
                    break;
                }
            }
        }

        if (!contains) {
            eventResults.add(eventResult);
        }
    }

    public void addJSResult(final JSSearchResult jsResult) {
        jsResults.add(jsResult);
    }

    public void addOtherResult(final StringSearchResult stringResult) {
        otherResults.add(stringResult);
    }

    /**
     * Only valid for object hits; the callers in DmSearchObjects check getObject() != null first.
     */
    public void getObjectHierarchy(final ArrayList<ObjectPropertyInterface> hierarchyList) {
        this.object.getObjectHierachy(hierarchyList);
    }

    /**
     * Sums all four kinds of results.
     */
    public int countHits() {
        return propertyResults.size() + eventResults.size() + otherResults.size()
                + jsResults.size();
    }

    /**
     * Example: an object named "Pump" with two property results and one event result gives
     * "Object: Pump  -  Hits: 3". With neither an object nor a file, the text starts with the hit
     * part.
     */
    @Override
    public String toString() {
        String str = "";

        if (object != null) {
            str = "Object: " + object.getName();
        } else if (file != null) {
            str = "File: " + file.getName();
        }

        str += "  -  Hits: "
                + (propertyResults.size() + eventResults.size() + jsResults.size() + otherResults
                        .size());

        return str;
    }
}
