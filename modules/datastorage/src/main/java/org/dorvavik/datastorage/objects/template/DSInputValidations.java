/*
 * Holds validation limits for an input, read with MOXy XmlPath from attributes of nested elements:
 * Max and Min of Range, Patt of Pattern, and the Value of each InvalidValue element.
 */
package org.dorvavik.datastorage.objects.template;

import java.util.ArrayList;

import org.eclipse.persistence.oxm.annotations.XmlPath;
import org.dorvavik.datastorage.objects.DSBase;

public class DSInputValidations extends DSBase{

	/**
	 * The bounds default to the two extremes of long, so a missing Range attribute leaves the
	 * widest possible bound on that side.
	 */
	private Long rangeMax = Long.MAX_VALUE;
	private Long rangeMin = Long.MIN_VALUE;
	private String pattern = "";
	/**
	 * Stays null, not empty, until setInvalidValues runs.
	 */
	private ArrayList<String> invalidValues = null;
	
	public Long getRangeMax() {
		return rangeMax;
	}
	public Long getRangeMin() {
		return rangeMin;
	}
	public String getPattern() {
		return pattern;
	}
	public ArrayList<String> getInvalidValues() {
		return invalidValues;
	}
	@XmlPath("InvalidValue/@Value")
	public void setInvalidValues(ArrayList<String> invalidValues) {
		this.invalidValues = invalidValues;
	}
	@XmlPath("Pattern/@Patt")
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	@XmlPath("Range/@Max")
	public void setRangeMax(Long rangeMax) {
		this.rangeMax = rangeMax;
	}
	@XmlPath("Range/@Min")
	public void setRangeMin(Long rangeMin) {
		this.rangeMin = rangeMin;
	}
	
}
