/*
 * Takes a serializable snapshot of a thread's name, id, priority, hash code, group name and
 * toString text at construction, so they can be read later without keeping the Thread.
 */
package org.dorvavik.profilingcommon;

import java.io.Serializable;

/**
 * Beschreibt einen Thread
 */
public class ThreadInfo implements Serializable {
	
	private final String name;
	private final long id;
	private final int priority;
	private final int hashCode;
	private final String threadGroupName;
	private final String toStringRep;

	public ThreadInfo(Thread thread) {
		this.name = thread.getName();
		this.id = thread.getId();
		this.priority = thread.getPriority();
		this.toStringRep = thread.toString();
		// This is the Thread's hashCode, not this object's, so gethashCode and hashCode can
		// differ.
		this.hashCode = thread.hashCode();
		this.threadGroupName = thread.getThreadGroup().getName();
	}

	public String getName() {
		return this.name;
	}

	public long getID() {
		return this.id;
	}

	public int getPriority() {
		return this.priority;
	}
	
	public int gethashCode() {
		return this.hashCode;
	}
	
	public String getString() {
		return toStringRep;
	}
	
	public String getThreadGroupName() {
		return threadGroupName;
	}
	
}
