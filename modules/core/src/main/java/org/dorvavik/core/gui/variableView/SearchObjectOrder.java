/*
 * Orders DmSearchResultObject entries by the ID or the name of the object each one wraps, and the
 * direction flag reverses the order. CompareOption.Normal has no branch in compare, so every pair
 * compares as 0, and a stable sort such as List.sort keeps the input order. setCompareOption
 * changes both the key and the direction at once, while the constructor always starts ascending.
 */
package org.dorvavik.core.gui.variableView;

import java.util.Comparator;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;

/**
 * Comparator class for sorting objects in Dorvavik
 */
public class SearchObjectOrder implements Comparator<DmSearchResultObject> {

    private CompareOption compareOption;
    private boolean asc;

    public static enum CompareOption {

	/** Normal order, no sorting */
	Normal,
	/** For sorting by name */
	Name,
	/** For sorting by ID */
	ID
    }

    public SearchObjectOrder(CompareOption compareOption) {
	this.compareOption = compareOption;
	this.asc = true;
    }

    public CompareOption getCompareOption() {
	return compareOption;
    }

    public void setCompareOption(CompareOption compareOption, boolean asc) {
	this.compareOption = compareOption;
	this.asc = asc;
    }

    @Override
    public int compare(DmSearchResultObject o1, DmSearchResultObject o2) {
	// Stays 0 for Normal, and for two null objects under ID.
	int compare = 0;
	ObjectPropertyInterface object1 = o1.getObject();
	ObjectPropertyInterface object2 = o2.getObject();

	// Descending order is produced by swapping the operands, not by negating the result. For IDs 3
	// and 7, ascending gives a negative result and 3 sorts first.
	switch (compareOption) {
	    case ID:
		if (object1 != null) {
		    if (object2 != null) {
			if (asc) {
			    compare = Integer.compare(object1.getID(), object2.getID());
			} else {
			    compare = Integer.compare(object2.getID(), object1.getID());
			}
		    } else {
			// object2 is null -> object1 is always above null
			compare = asc ? -1 : 1;
		    }
		} else {
		    // object1 is null
		    if (object2 != null) {
			// Entries without an object go after those with one when ascending, and before them
			// when descending.
			compare = asc ? 1 : -1;
		    }
		    // else both are null and equal
		}
		break;
	    case Name:
		// An entry with neither an object nor a file compares as the empty string, so it sorts
		// first when ascending.
		String nameObject1 = "";
		String nameObject2 = "";
		if (object1 != null) {
		    nameObject1 = object1.getObjectName();
		} else {
		    if (o1.getFile() != null) {
			nameObject1 = o1.getFile().getName();
		    }
		}
		if (object2 != null) {
		    nameObject2 = object2.getObjectName();
		} else {
		    if (o2.getFile() != null) {
			nameObject2 = o2.getFile().getName();
		    }
		}
		if (asc) {
		    // Case is ignored, so "Motor" and "motor" compare equal and keep their relative order
		    // under a stable sort.
		    compare = String.CASE_INSENSITIVE_ORDER.compare(nameObject1, nameObject2);
		} else {
		    compare = String.CASE_INSENSITIVE_ORDER.compare(nameObject2, nameObject1);
		}
		break;
	}
	return compare;
    }
}
