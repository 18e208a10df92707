/*
 * Copies a Throwable's class name, messages, toString text and stack trace into serializable
 * fields when constructed, so a report can be built later. toString joins the stored toString text
 * with one indented "at" line per stack frame.
 */
package org.dorvavik.profilingcommon;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Provides information about the thrown throwable 
 * to create a detailed report.
 */
public class ThrowableInfo implements Serializable {


	private final StackTraceElement[] stackTrace;
	private final String name;
	private final String localizedMessage;
	private final String message;
	private final String toStringRep;

	public ThrowableInfo(Throwable t) {
		this.stackTrace = t.getStackTrace();
		this.name = t.getClass().getName();
		this.localizedMessage = t.getLocalizedMessage();
		this.message = t.getMessage();
		this.toStringRep = t.toString();
	}

	public String getName() {
		return this.name;
	}

	public StackTraceElement[] getStackTrace() {
		// Returns the stored array itself, so changes a caller makes to it show up in later
		// toString output.
		return this.stackTrace;
	}

	public String getLocalizedMessage() {
		return this.localizedMessage;
	}

	public String getMessage() {
		return this.message;
	}

	public String getPrintedStackTrace() {
		return Arrays.toString(stackTrace);
	}

	public String getToStringRep() {
		return toStringRep;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each part is skipped when empty, and the blank line and heading appear only if there is
		// at least one frame; a Throwable with no frames yields just its toString text.
		if (toStringRep != null && !toStringRep.isEmpty()) {
			sb.append(toStringRep);
		}
		if (this.stackTrace != null && this.stackTrace.length > 0) {
			sb.append("\n\n");
			sb.append("Stacktrace:");
			for (StackTraceElement se : this.stackTrace) {
				sb.append("\n        at " + se.toString());
			}
		}
		return sb.toString();
	}

}
