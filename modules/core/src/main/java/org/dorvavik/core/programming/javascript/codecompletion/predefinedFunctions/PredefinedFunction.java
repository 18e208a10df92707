/*
 * Mutable holder implementing IJSFunction with plain fields, getters and setters. The scope and
 * parameter lists are held by reference, so addScope and callers adding to getParameters change
 * the stored lists directly. The parser creates one with the no-argument constructor and then
 * fills it through setters and list appends.
 */
package org.dorvavik.core.programming.javascript.codecompletion.predefinedFunctions;

import java.util.ArrayList;

import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSFunction;

public class PredefinedFunction implements IJSFunction {
	private String name;
	private String returnType;
	private String description;
	private ArrayList<Scope> scopes;
	private ArrayList<PredefinedFunctionParameter> parameters;

	/**
	 * Starts with empty strings rather than null, so a fresh instance returns empty text from
	 * every string getter.
	 */
	public PredefinedFunction() {
		this("", "", "");
	}

	public PredefinedFunction(String name, String returnType, String description) {
		// Gives each instance its own empty, mutable lists, so addScope and getParameters().add
		// work without any setter call first.
		this(name, returnType, description, new ArrayList<Scope>(), new ArrayList<PredefinedFunctionParameter>());
	}

	/**
	 * The lists are stored as passed, not copied, so later changes the caller makes to them show
	 * up in this instance.
	 */
	public PredefinedFunction(String name, String returnType, String description, ArrayList<Scope> scopes,
			ArrayList<PredefinedFunctionParameter> parameters) {
		this.name = name;
		this.returnType = returnType;
		this.description = description;
		this.parameters = parameters;
		this.scopes = scopes;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getReturnType() {
		return this.returnType;
	}

	@Override
	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public ArrayList<Scope> getScopes() {
		// Returns the live list, not a copy; the parser's scope filter reads it with contains.
		return this.scopes;
	}

	@Override
	public ArrayList<PredefinedFunctionParameter> getParameters() {
		return this.parameters;
	}

	@Override
	public void setParameters(ArrayList<PredefinedFunctionParameter> parameters) {
		this.parameters = parameters;
	}

	@Override
	public void addScope(Scope scope) {
		this.scopes.add(scope);
	}
}
