/*
 * Holds a table of numeric values to labels, tied to a signal name, an id string and an extended
 * flag; entries are added one pair at a time and read back as the live map.
 */
package org.dorvavik.canio.dbc.objects;

import java.util.HashMap;
import java.util.Map;

public class VAL extends DbcObject {
	private String signalName;
	private String id;
	private boolean extended;
	/**
	 * Keys are typed Number, so Integer 1 and Long 1 are separate keys, because their equals
	 * methods differ.
	 */
	private final Map<Number, String> labels = new HashMap<>();

	public Map<Number, String> getLabels() {
		return labels;
	}

	/**
	 * Adds one entry, replacing any label already stored under an equal key.
	 */
	public void setLabels(final Number value, final String label) {
		labels.put(value, label);
	}

	public boolean isExtended() {
		return extended;
	}

	public void setExtended(final boolean extended) {
		this.extended = extended;
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(final String signalName) {
		this.signalName = signalName;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}
}
