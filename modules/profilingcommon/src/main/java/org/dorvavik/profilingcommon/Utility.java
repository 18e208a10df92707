/*
 * Holds constants shared by the profiling module: icon resource paths, dialog and consent texts,
 * and database connection settings. It also has two static helpers, one that looks up the
 * currently active project and one that checks whether a string looks like an email address.
 */
package org.dorvavik.profilingcommon;

import java.util.regex.Pattern;

import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Ansammlung der verwendeten Konstanten
 */
public class Utility {
	
	public static final String EXCEPTION_ICON =
		"org/dorvavik/profilingcommon/icons/Error.gif";
	public static final String REMOVE_ICON =
		"org/dorvavik/profilingcommon/icons/remove.png";
	public static final String COPY_ICON =
		"org/dorvavik/profilingcommon/icons/Copy_16x16_JFX.png";
	public static final String INFORM_ICON =
		"org/dorvavik/profilingcommon/icons/Inform.gif";
	public static final String HELP_ICON =
		"org/dorvavik/profilingcommon/icons/help_icon.png";
	public static final String APPROVAL_DATA_COLLECTION =
		"I aggree, that the data I am producing, while developing in the Dorvavik, will be\n"
		+ "used in a statistic way to improve the Dorvavik. The agreement is optional\n"
		+ "and the data will be used only for the internal purpose of improving the Dorvavik.";
	public static final String ERROR_MESSAGE_EXCEPTION_DIALOG_P1 =
		"You can help us identify and fix the issue by providing us details about what happened.";
	public static final String ERROR_MESSAGE_EXCEPTION_DIALOG_P2 =
		"We are sorry for the inconvenience!";
	
	
	//=======================================================
	//== Daten Server
	//=======================================================
	public static final String DB_IP = "203.0.113.10";
	public static final int    DB_PORT = 3306;
	public static final String DB_DEV = "userstatisticsdev";
	public static final String DB_PROD = "userstatistics";
	public static final String DB_USERNAME = "www-data";
	public static final String DB_PASSWORD = "<DB_PASSWORD>";
	
	public static DmProjekt getActiveProject(){
	    try{
                        ActiveProjectHandler handler = ActiveProjectHandler.getDefault();
                        DmProjekt project = handler.getActiveProject();
                        return project;
	    }catch(Exception e){
	        return null;
	    }
	}
	
	
	/**
	 * Validiert eine angegebene Email-Adresse.
	 */
	public static boolean isEmailValid(String email) {

		String emailRegex = "^[a-zA-Z0-9_+&*-]+(?:\\." + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z"
				+ "A-Z]{2,7}$";

		// The pattern is compiled again on every call, and null is rejected before matching
		// because Pattern.matcher would throw on it.
		Pattern pat = Pattern.compile(emailRegex);

		if (email == null) {
			return false;
		}
		return pat.matcher(email).matches();
	}
}
