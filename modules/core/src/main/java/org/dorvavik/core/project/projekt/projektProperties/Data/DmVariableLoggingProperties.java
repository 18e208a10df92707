/*
 * Defines the "Variable Logging" settings group. The constructors pass that group name to the base
 * class, either with defaults, with stored DS properties, or as a copy of another instance. The
 * constants are the names of its properties, used for lookups such as
 * DmProjektProperties.getPropertyValue(). It overrides the modified check to test its own
 * properties one by one.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmVariableLoggingProperties extends DmBaseProjectProperties {

    public static final String LOGGING_TYPE_PROPERTY =  	"Logging Type";
    public static final String LOG_PATH_PROPERTY = 			"Log Path";
    public static final String COPY_PATH_PROPERTY = 		"Copy Path";
    public static final String LOG_FILE_HEADER_PROPERTY = 	"Log File Header";
    public static final String FILE_CREATION_PROPERTY =		"File Creation";
    public static final String LOG_FILE_NAME_PROPERTY =		"Log File Name";
    public static final String LINE_PREFIX_PROPERTY =		"Line Prefix";
    public static final String DELIMITER_PROPERTY =			"Delimiter";
    public static final String MAX_FILE_SIZE_PROPERTY =		"Max File Size";
    
    public static final String EVENT_BASED_LOGGING_OPTIONS_PROPERTY =	"Event Based Logging Options";
    public static final String TIME_BASED_LOGGING_OPTIONS_PROPERTY =	"Time Based Logging Options";
    

    public static final String VARIABLE_LOGGING_OPT_LOG_PATH =		"Optional Logpath";
    public static final String VARIABLE_LOGGING_NUMBER_OF_FILES =	"Number Of Files";
	
	public static final String EVENT_BASED_LOG_EVENT_NAME = "Log Event Name";
	public static final String EVENT_BASED_LOG_VARIABLE_NAME = "Log Variable Name";
	
    public DmVariableLoggingProperties(DmProjekt dmProjekt) {
    	super(dmProjekt, "Variable Logging");
    }
    
    public DmVariableLoggingProperties(DmProjekt dmProjekt, DSProperties dsProperties) {
    	super(dmProjekt, dsProperties, "Variable Logging");
    }

    public DmVariableLoggingProperties(DmVariableLoggingProperties other) {
    	super(other);
    }
	
	@Override
	public boolean checkIsModified() {
		boolean isModified = false;
		
		for(DmPropertyBase dmProperty : getAllDmProperties()) {
			isModified = dmProperty.checkisModified();
			if(isModified)
				break;
		}
		setModified(isModified);
		return isModified;
	}
	
	@Override
	public boolean load() {
		return super.load();
	}
}
