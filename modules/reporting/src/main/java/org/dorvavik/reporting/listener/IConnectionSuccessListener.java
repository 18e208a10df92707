package org.dorvavik.reporting.listener;

/**
 * This interface is used to notify another object about the status of a connection; is called whenever a connection is to be built up
 * 
 */
@FunctionalInterface
public interface IConnectionSuccessListener {
	/**
	 * Notifies the listener about a built up connection.
	 * 
	 * @param connectionSuccessfull {@code true} if the connection was built up; even if the sign-in was not successfull!
	 */
	public void connectionSuccessfull(boolean connectionSuccessfull);
}
