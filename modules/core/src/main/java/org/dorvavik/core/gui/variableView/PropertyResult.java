/*
 * Holds one search hit on a property: the search text, the property it was found in, the start and
 * end of the match, and a snapshot of the property's value taken when the hit is created. The
 * other fields (the text searched, line number, file position index and display text) start at
 * neutral defaults and are filled in later through the setters. Every field stays mutable after
 * construction.
 */
package org.dorvavik.core.gui.variableView;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;
import org.openide.util.Exceptions;

/**
 * Container class for properties, retrieved from a search
 *
 */
public class PropertyResult {

    private String searchString;
    private String valueToSearch;
    private int filePositionIndex;
    private int lineNo;
    private Object originalValue;
    private String originalDisplayValue;
    private int startMatchPos;
    private int endMatchPos;
    private PropertySupport propertySupport;

    /**
     * The value is read from propertySupport once, here, so later changes to the property do not
     * show in getOriginalValue unless setOriginalValue is called.
     */
    public PropertyResult(final String searchString, final PropertySupport propertySupport, int startMatchPos, int endMatchPos) {
	this.searchString = searchString;
	valueToSearch = "";
	// -1 marks that no line number has been set yet.
	lineNo = -1;
	this.propertySupport = propertySupport;
	try {
	    // With a null propertySupport no read is tried, and originalValue stays null.
	    if (propertySupport != null) {
		originalValue = propertySupport.getValue();
	    }
	} catch (IllegalAccessException ex) {
	    // A failed read is only logged, so construction still completes with originalValue left
	    // null.
	    Exceptions.printStackTrace(ex);
	} catch (InvocationTargetException ex) {
	    Exceptions.printStackTrace(ex);
	}
	originalDisplayValue = "";
	this.startMatchPos = startMatchPos;
	this.endMatchPos = endMatchPos;
	filePositionIndex = 0;
    }

    public String getSearchString() {
	return searchString;
    }

    public PropertySupport getPropertySupport() {
	return propertySupport;
    }

    public Object getOriginalValue() {
	return originalValue;
    }

    public void setOriginalValue(Object originalValue) {
	this.originalValue = originalValue;
    }

    public String getOriginalDisplayValue() {
	return originalDisplayValue;
    }

    public void setOriginalDisplayValue(String originalDisplayValue) {
	this.originalDisplayValue = originalDisplayValue;
    }

    public int getStartMatchPos() {
	return startMatchPos;
    }

    public int getEndMatchPos() {
	return endMatchPos;
    }

    public void setStartMatchPos(int startMatchPos) {
	this.startMatchPos = startMatchPos;
    }

    public void setEndMatchPos(int endMatchPos) {
	this.endMatchPos = endMatchPos;
    }

    public void setPropertySupport(PropertySupport propertySupport) {
	this.propertySupport = propertySupport;
    }

    public String getValueToSearch() {
        return valueToSearch;
    }

    public void setValueToSearch(String valueToSearch) {
        this.valueToSearch = valueToSearch;
    }

    public int getLineNo() {
        return lineNo;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public int getFilePositionIndex() {
        return filePositionIndex;
    }

    public void setFilePositionIndex(int filePositionIndex) {
        this.filePositionIndex = filePositionIndex;
    }
}
