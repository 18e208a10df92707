/*
 * Contract for a function description carrying a return type, a parameter list and a list of
 * scopes, with setters so a builder can fill an instance one field at a time.
 */
package org.dorvavik.core.programming.javascript.codecompletion.interfaces;

import java.util.ArrayList;

import org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions.PredefinedFunctionParameter;

public interface IJSFunction extends IJSElement {
	String getReturnType();

	ArrayList<PredefinedFunctionParameter> getParameters();

	ArrayList<Scope> getScopes();

	void setName(String name);

	void setDescription(String description);

	void setParameters(ArrayList<PredefinedFunctionParameter> parameters);

	void setReturnType(String returnType);

	void addScope(Scope scope);

	/**
	 * The constant names must match the scope tokens in the data exactly, since the parser maps
	 * each token with valueOf.
	 */
	public enum Scope {
		pclient, nav, unknown
	}
}
