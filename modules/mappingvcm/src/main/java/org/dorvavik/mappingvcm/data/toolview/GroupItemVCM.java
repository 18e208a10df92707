/*
 * Immutable tree-node value holding a name, an owner name and a description. compareTo and
 * toString use only the name, so two items whose names differ only in case compare equal, even
 * when their owners differ.
 */
package org.dorvavik.mappingvcm.data.toolview;

/**
 * A non-variable node of the VCM variable tree: the project root or one variable group. Items are
 * ordered case-insensitively by name and show their name as text.
 */
public class GroupItemVCM implements Comparable<GroupItemVCM> {

	private final String name;
	private final String ownerName;
	private final String description;

	/**
	 * @param name the project or group name shown in the tree
	 * @param ownerName the owner of the group, "" if none
	 * @param description a description of the item, "" if none
	 */
	public GroupItemVCM(String name, String ownerName, String description) {
		this.name = name;
		this.ownerName = ownerName;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(GroupItemVCM item) {
		// Example: "Motor" and "motor" give 0. A null name on either side throws
		// NullPointerException from the comparator.
		return String.CASE_INSENSITIVE_ORDER.compare(name, item.getName());
	}

	@Override
	public String toString() {
		return name;
	}
}
