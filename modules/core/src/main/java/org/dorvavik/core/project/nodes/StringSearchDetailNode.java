/*
 * Shows one string search result as a tree node whose HTML label combines the result name, its
 * group in bold and the matched value.
 */
package org.dorvavik.core.project.nodes;

import org.openide.nodes.Children;
import org.dorvavik.core.gui.findUsage.data.StringSearchResult;

public class StringSearchDetailNode extends AbstractSearchDetailNode {
	
	public StringSearchDetailNode(StringSearchResult stringSearchResult, Children children) {
		super(stringSearchResult, children);
		// The inherited type field takes the result's name and becomes the bracketed prefix of the
		// label.
		this.type = stringSearchResult.getName();
	}
	
	@Override
	public StringSearchResult getSearchResult() {
		return (StringSearchResult) super.getSearchResult();
	}

	@Override
	protected String getPropertyValue() {
		return getSearchResult().getValueString();
	}
	
	@Override
	public String getHtmlDisplayName() {
		String htmlName = "";
		if(getSearchResult() != null){
			// A null group leaves the bold part empty, and a null result gives an empty label.
			String groupName = getSearchResult().getGroup() == null ? "" : getSearchResult().getGroup();
			htmlName = "[" + type + "] <b>" + groupName + "</b>: " + getDisplayString(getPropertyValue()
				, 0);
		}
		return htmlName;
	}

}
