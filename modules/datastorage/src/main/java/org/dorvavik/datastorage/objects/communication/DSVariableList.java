/*
 * Holds a list of variables together with a name lookup map that setVariables rebuilds; the map is
 * not bound.
 */
package org.dorvavik.datastorage.objects.communication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.dorvavik.datastorage.objects.DSBase;

public class DSVariableList extends DSBase {
 
	private List<DSVariable> variables = new ArrayList<DSVariable>();
	
	@XmlTransient
	private HashMap<String, DSVariable> name2VariableMap = new HashMap<String, DSVariable>();

	public List<DSVariable> getVariables() {
		return variables;
	}
    
    @XmlElement(name = "Variable")
	public void setVariables(List<DSVariable> variables) {
		this.variables = variables;
		// Sorts the caller's list in place with DSVariable.compareTo, so every variable needs a
		// decodable index and subindex.
		Collections.sort(variables);
		name2VariableMap.clear();
		for (DSVariable currentDSVariable : this.variables) 
		{
			// On a duplicate name the variable later in sorted order wins, and variables added
			// later through getVariables are not found by getDSVariable.
			name2VariableMap.put(currentDSVariable.getName(), currentDSVariable);
		}
	}
    
    public DSVariable getDSVariable(String name)
    {
    	return name2VariableMap.get(name);
    }
}
