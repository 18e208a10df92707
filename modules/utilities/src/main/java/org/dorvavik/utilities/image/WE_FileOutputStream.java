/*
 * Wraps a FileOutputStream opened on a target path; the two-argument constructor opens no stream
 * and only stores the path and test flag, so getOutputStream then returns null.
 */
package org.dorvavik.utilities.image;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WE_FileOutputStream {
	
	FileOutputStream myStream = null;
	String path = "";
	boolean undertest = false;

	public WE_FileOutputStream(String p_target) throws FileNotFoundException {
		myStream = new FileOutputStream(p_target);
	}
	
	public WE_FileOutputStream(String p_target, boolean p_test) {
		path = p_target;
		undertest = p_test;
	}
	
	public FileOutputStream getOutputStream() {
		return myStream;
	}
	
	/**
	 * Closes only an open stream when the test flag is off; otherwise it just clears the stored
	 * path.
	 */
	public void close() throws IOException {
		if (myStream != null && ! undertest)
			myStream.close();
		else
			path = "";
	}

}
