/*
 * Holds one row of a language translation CSV table: object ID, object name, property name, source
 * and target language codes, maximum length, default text and translated text.
 * converStringArrayToData fills the fields by column position and then runs validateData, which
 * checks the row against the project. Every failed check logs the problem, shows an error message
 * and clears a per-column flag. isValid reports a single column's flag and isRowImportable
 * combines all of them. convertDataToStringArray and getHeaderStringArray produce the export row
 * and its header in the same column order.
 */
package org.dorvavik.core.project.languageImportExport;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.CommonUtils;

public class CSVLanguageRowData {
    
    /**
     * -1 means no usable ID: an empty or non-numeric ID cell also leaves -1 here.
     */
    public int ID = -1;
    public String objectName = "";
    public String propertyName = "";
    public String sourceLanguage = "";
    public String targetLanguage = "";
    /**
     * -1 means no usable length; validateData rejects any value below zero, so a missing or
     * unparseable cell ends up invalid.
     */
    public long maxLength = -1;
    public String defaultText = "";
    public String translatedText = "";
    
    /**
     * All flags start true, and parsing and validation only clear them. The one exception is
     * setEmptyTranslatedTextAsValid(true), which can set the translated-text flag back to true.
     */
    public boolean isIDValid                 = true;
    public boolean isObjectNameValid         = true;
    public boolean isPropertyNameValid       = true;
    public boolean isSourceLanguageValid     = true;
    public boolean isTargetLanguageValid     = true;
    public boolean isMaxLengthValid          = true;
    public boolean isDefaultTextValid        = true;
    public boolean isTranslatedTextValid     = true;
    
    /**
     * May be null, in which case validateData performs no checks and every flag stays true.
     */
    private final DmProjekt project;  
    
    // List of column data
    private final int COL_ID          = 0;
    private final int COL_OBJ_NAME    = 1;
    private final int COL_PROP_NAME   = 2;
    private final int COL_SRC_LANG    = 3;
    private final int COL_TGT_LANG    = 4;
    private final int COL_MAX_LEN     = 5;
    private final int COL_SRC_LANG_TXT= 6;
    private final int COL_TGT_LANG_TXT= 7;
    
    public CSVLanguageRowData(DmProjekt project)
    {
        this.project = project;
    }
    
    /**
     * Convert the Language Row Object  to the CSV data row
     */
    public String[] convertDataToStringArray()
    {
        // Element order matches the COL_ constants, and -1 defaults for ID or length are written
        // as the text "-1".
        String[] strArray = {Integer.toString(ID),objectName,propertyName,sourceLanguage
                            ,targetLanguage,Long.toString(maxLength),defaultText,translatedText};
        
        return strArray;
    }
    
    /**
     * Covert the CSV row data( in String Array) to the language row data. 
     * @param strArrRowData 
     */
    void converStringArrayToData(String[] strArrRowData) 
    {
        // Cells are handled by position. A shorter array leaves the remaining fields at their
        // defaults, and extra cells fall through to the default case.
        for(int index = 0; index < strArrRowData.length ; index++)
        {
            String strData = strArrRowData[index];
            // The case labels can be the COL_ fields because they are final with constant
            // initializers, which makes them compile-time constants.
            switch(index)
            {
                case COL_ID:
                    // The number reported is index+1, the 1-based column, which is always 1 in
                    // this branch.
                    if(!strData.isEmpty())
                    {
                        try
                        {
                            // parseInt accepts only optional sign and decimal digits, so "0x10" or
                            // "12a" is logged and the ID reset to -1.
                            ID = Integer.parseInt(strArrRowData[COL_ID]);
                        }
                        catch (NumberFormatException exception)
                        {
                            String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "INVALID_ID") + " : " + strData;
                            Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                            CommonUtils.displayErrorMessage(messageToLog);
                            
                            ID = -1;

                        }
                    }
                    else
                    {
                        String messageToLog =  NbBundle.getMessage(CSVLanguageRowData.class, "ROW_ID_NOT_FOUND") + " : " + (index+1);
                        Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                        CommonUtils.displayErrorMessage(messageToLog);
                        
                        ID = -1;
                    }
                    break;
                    
                case COL_OBJ_NAME:
                    objectName = strData;
                
                    break;
                    
                case COL_PROP_NAME:
                    propertyName = strData;
                
                    break;
                    
                case COL_SRC_LANG:
                    sourceLanguage = strData;                
                    break;
                    
                case COL_TGT_LANG:
                    targetLanguage = strData;                
                    break;
                    
                case COL_MAX_LEN:
                    if(!strArrRowData[COL_MAX_LEN].isEmpty())
                    {
                        try
                        {
                            // A non-numeric value such as "abc" resets the length to -1.
                            // validateData then marks the length column invalid if the object
                            // passes its ID and dependency checks.
                            maxLength = Long.parseLong(strArrRowData[COL_MAX_LEN]);
                        }
                        catch (NumberFormatException exception)
                        {
                            String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "INVALID_MAX_LENGTH") + " : " + strData ;
                            Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                            CommonUtils.displayErrorMessage(messageToLog);
                            
                            maxLength = -1;

                        }
                    }
                    else
                    {
                        String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "ROW_MAX_LENGTH_NOT_FOUND") + " : " + (index+1);
                        Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                        CommonUtils.displayErrorMessage(messageToLog);
                        
                        maxLength = -1;
                    }
                    break;
                    
                case COL_SRC_LANG_TXT:
                    // Both text cells are stored as read, without trimming; empty values are
                    // judged later in validateData.
                    defaultText = strArrRowData[COL_SRC_LANG_TXT];
                    break;
                    
                case COL_TGT_LANG_TXT:
                    translatedText = strArrRowData[COL_TGT_LANG_TXT];
                    break;
                    
                default:
                    // A cell beyond the eighth column is reported with its 1-based column number
                    // and content, and its value is dropped.
                    String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "ROW_INVALID_DATA_FIELD") + " : " + (index+1) + " : " + strData;
                    Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                    CommonUtils.displayErrorMessage(messageToLog);
                    
                    break;
            }
        }
        
        // Validation runs once, after every cell is parsed, so checks such as the length limit see
        // the whole row.
        validateData();
    }
    
    /**
     * Method override the validation of empty translated text.
     * @param isValid 
     */
    public void setEmptyTranslatedTextAsValid(boolean isValid)
    {
        if(isValid)
        {
            isTranslatedTextValid = true;
            
        }
        // If isValid is false
        else
        {
            // A non-empty translation leaves the flag as it was, so an earlier false is not undone
            // here.
            if(translatedText.isEmpty())
            {
                String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "TRANSLATED_TEXT_MISSING_DDO") + " : " + ID + " " + NbBundle.getMessage(CSVLanguageRowData.class, "PROP_NAME") + " : " + propertyName;
                Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                CommonUtils.displayErrorMessage(messageToLog);
                
                isTranslatedTextValid = false;  
            }
        }
        
        // Compares against maxLength even when it is -1, so then even an empty text (length 0 >
        // -1) fails. With maxLength 10, a 12-character text fails.
        if(translatedText.length() > maxLength)
        {
            String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "TRANSLATED_TEXT_LEN_GREATER_MAX_LEN") + " : " + translatedText ;
            Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
            CommonUtils.displayErrorMessage(messageToLog);
            
            isTranslatedTextValid = false;  

        }
    
    }
    
    private void validateData()
    {   
        // Without a project nothing is looked up, so the row keeps whatever parsing produced and
        // all flags remain true.
        if(project != null)
        {
            ContainerObject ddo = project.getDDOFromPool(ID);

            if(ddo != null)
            {
                // Only objects with a Language dependency have translatable properties. Any other
                // dependency, or a missing object below, clears all eight flags so the row is
                // shown as wholly invalid.
                if(ddo.getDependency() == Dependency.Language)
                {
                    DmPropertyBase    dmProperty = ddo.getDmProperty(propertyName);
                    
                    // Each check below clears only its own flag and the checks continue, so one
                    // row can report several errors.
                    if(dmProperty == null)
                    {
                        String messageToLog = propertyName + " : " + NbBundle.getMessage(CSVLanguageRowData.class, "PROPERTY_NOT_FOUND_DDO") 
                                              + " : " + ID;
                        
                        Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                        CommonUtils.displayErrorMessage(messageToLog);
                                               
                        isPropertyNameValid = false;     
                    }
                    
                    if(objectName.isEmpty())
                    {
                        String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "OBJECT_NAME_MISSING_FOR_DDO") + " : " + ID;
                        
                        Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                        CommonUtils.displayErrorMessage(messageToLog);
                        
                        isObjectNameValid = false;
                    }
                    
                    // Catches both the -1 left by an empty or unparseable cell and an explicitly
                    // negative value.
                    if(maxLength < 0)
                    {
                        String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "MAX_LENGTH_INVALID") + " : " + ID; 
                        
                        Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                        CommonUtils.displayErrorMessage(messageToLog);
                        
                        isMaxLengthValid = false;
                    }
                    
                    ProjectLanguageUnitManager langUnitMgr = project.getLookup().lookup(ProjectLanguageUnitManager.class);
                    // If the project has no language unit manager, this is only logged: no dialog
                    // appears and both language flags stay true.
                    if(langUnitMgr != null)
                    {
                        // Source and target codes are checked independently, so both can be
                        // reported for the same row.
                        Language lang = langUnitMgr.getLanguageFromLanguageCode(sourceLanguage);

                        if(lang == null)
                        {
                             String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "SRC_PRJ_LANG_NOT_FOUND") + " : " + sourceLanguage;

                             Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                             CommonUtils.displayErrorMessage(messageToLog);
                             
                             isSourceLanguageValid = false;
                        }

                        lang = langUnitMgr.getLanguageFromLanguageCode(targetLanguage);

                        if(lang == null)
                        {
                             String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "TGT_PRJ_LANG_NOT_FOUND") + " : " + targetLanguage; 

                             Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                             CommonUtils.displayErrorMessage(messageToLog);

                             isTargetLanguageValid = false;
                        }
                    }
                    else
                    {
                        Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE,"Language Unit Manager is not Found.");
                    }
                    
                    if(defaultText.isEmpty())
                    {
                        String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "DEFAULT_TEXT_MISSING_DDO") + " : " + ID + " " + NbBundle.getMessage(CSVLanguageRowData.class, "PROP_NAME") + " : " + propertyName;
                  
                        Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                        CommonUtils.displayErrorMessage(messageToLog);
                        
                        isDefaultTextValid = false;  
                    }
                    // Called with false, so an empty translation counts as an error here. A caller
                    // that accepts empty translations can call it again with true, which reruns
                    // the length check.
                    setEmptyTranslatedTextAsValid(false);

                }
                else
                {
                    String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "DDO_DEPENDENCY_INVALID") + " : " + ID;
                    
                    Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                    CommonUtils.displayErrorMessage(messageToLog);
                    
                    isIDValid                 = false;
                    isObjectNameValid         = false;
                    isPropertyNameValid       = false;
                    isSourceLanguageValid     = false;
                    isTargetLanguageValid     = false;
                    isMaxLengthValid          = false;
                    isDefaultTextValid        = false;
                    isTranslatedTextValid     = false;
                }
            }
            else
            {
                // An ID with no object in the pool, including -1 after a parse failure when the
                // pool has no such entry, marks every column invalid.
                String messageToLog = NbBundle.getMessage(CSVLanguageRowData.class, "DDO_NOT_FOUND_IN_PROJECT") + " : " + ID;
                Logger.getLogger("org.dorvavik.core.project.languageImportExport").log(Level.SEVERE, messageToLog);
                CommonUtils.displayErrorMessage(messageToLog);
                
                isIDValid                 = false;
                isObjectNameValid         = false;
                isPropertyNameValid       = false;
                isSourceLanguageValid     = false;
                isTargetLanguageValid     = false;
                isMaxLengthValid          = false;
                isDefaultTextValid        = false;
                isTranslatedTextValid     = false;
            }
        }
    }
    
    public boolean isValid(int column)
    {
        // Maps a column index to its flag; any index outside 0 to 7 gives false.
        boolean returnValue = false;
        
        if(column == COL_ID)
        {
            returnValue = isIDValid ;
        }
        else if(column == COL_OBJ_NAME)
        {
            returnValue = isObjectNameValid ;
        }
        else if(column == COL_PROP_NAME)
        {
            
            returnValue = isPropertyNameValid; 
        }
        else if(column == COL_SRC_LANG)
        {
            returnValue = isSourceLanguageValid;
        }
        else if(column == COL_TGT_LANG)
        {
            returnValue = isTargetLanguageValid;
        }
        else if(column == COL_MAX_LEN)
        {
            returnValue = isMaxLengthValid ;
        }
        else if(column == COL_SRC_LANG_TXT)
        {
            returnValue = isDefaultTextValid ;
        }
        else if(column == COL_TGT_LANG_TXT)
        {
            returnValue = isTranslatedTextValid ;
        }
        else
        {
            returnValue = false;
        }
        
        return returnValue;
    }
    
    public boolean isRowImportable()
    {
        // A row can be imported only when all eight flags are still true after parsing and
        // validation.
        return isIDValid  
               && 
               isObjectNameValid   
               && 
               isPropertyNameValid 
               && 
               isSourceLanguageValid   
               && 
               isTargetLanguageValid  
               && 
               isMaxLengthValid    
               && 
               isDefaultTextValid 
               && 
               isTranslatedTextValid   ;
    }
    
    @Override
    public String toString()
    {
        // Uses the same bundle keys and order as getHeaderStringArray, pairing each label with its
        // current value.
        return "" 
               + 
               NbBundle.getMessage(CSVLanguageRowData.class, "OBJ_ID")              + " : " + ID            + ", "
               +
               NbBundle.getMessage(CSVLanguageRowData.class, "OBJ_NAME")            + " : " + objectName    + ", " 
               +
               NbBundle.getMessage(CSVLanguageRowData.class, "PROP_NAME")           + " : " + propertyName  + ", "
               +
               NbBundle.getMessage(CSVLanguageRowData.class, "SRC_LANG")            + " : " + sourceLanguage+ ", "
               +
               NbBundle.getMessage(CSVLanguageRowData.class, "TGT_LANG")            + " : " + targetLanguage+ ", "
               +
               NbBundle.getMessage(CSVLanguageRowData.class, "MAX_LENGTH")          + " : " + maxLength     + ", "
               +
               NbBundle.getMessage(CSVLanguageRowData.class, "DEF_TXT")             + " : " + defaultText   + ", "
               +
               NbBundle.getMessage(CSVLanguageRowData.class, "TRANSLATED_TXT")      + " : " + translatedText; 
    }

    public String[] getHeaderStringArray()
    {
        
        // Labels follow the COL_ order, so the header lines up with the arrays from
        // convertDataToStringArray.
        String[] headerString = { 
                    NbBundle.getMessage(CSVLanguageRowData.class, "OBJ_ID")              ,
                    NbBundle.getMessage(CSVLanguageRowData.class, "OBJ_NAME")            , 
                    NbBundle.getMessage(CSVLanguageRowData.class, "PROP_NAME")           ,
                    NbBundle.getMessage(CSVLanguageRowData.class, "SRC_LANG")            ,
                    NbBundle.getMessage(CSVLanguageRowData.class, "TGT_LANG")            ,
                    NbBundle.getMessage(CSVLanguageRowData.class, "MAX_LENGTH")          ,
                    NbBundle.getMessage(CSVLanguageRowData.class, "DEF_TXT")             ,
                    NbBundle.getMessage(CSVLanguageRowData.class, "TRANSLATED_TXT")       
                                };

        
        return headerString;
    }
}
