package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.openide.util.NbBundle;
import org.dorvavik.core.datastore.dataManager.propertymanager.Language;
import org.dorvavik.core.datastore.dataManager.propertymanager.ProjectLanguageUnitManager;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;

/**
 * Panel for editing a project's languages and choosing its default and current language. Edits
 * stay in projectLanguages, defaultLanguage and currentLanguage, and callers read them through the
 * getters.
 */
public class LanguagesDlg extends javax.swing.JPanel
{

   // ============= Variable Definition ===============
   private ArrayList<Language> projectLanguages;
   /**
    * Only ever set to an element of projectLanguages, or left null. Delete compares by equals, and
    * the combo boxes select by it, so it must be the list's own instance.
    */
   private Language currentLanguage;
   private Language defaultLanguage;
   private ProjectLanguagesTabelModel projectLanguagesTabelModel;
   private ActionListener defaultLangComboBoxListener;
   private ActionListener currentLangComboBoxListener;

   /**
    * When the project has no manager, the constructor skips init(), and the table keeps the
    * placeholder model built in initComponents.
    */
   private ProjectLanguageUnitManager languageMgr;

   // Set of possible error message codes
   private static enum ErrorMsgCode {
      /**
       * Each constant needs a case in showErrorMessage, otherwise the dialog shows the fallback
       * text.
       */
      Lang_Code_Already_Exists, Invalid_Lang_Code, Empty_Lang_Name
   }


   // ============= Method Definition =================
   /**
    * Constructor
    * 
    * @param project DmProjekt whose languages are set using this panel
    */
   public LanguagesDlg(DmProjekt project)
   {
      // Initialize the Form Components
      initComponents();

      // Initialize the other not form related components
      defaultLangComboBoxListener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            defaultLanguageComboClicked();
         }
      };

      currentLangComboBoxListener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            currentLanguageComboClicked();
         }
      };

      // Replacing the documents drops any text initComponents put in these fields. The code field
      // holds at most two characters, and name and description hold 255.
      langCodeTextField.setDocument(new TextLimit(2));
      langNameTextField.setDocument(new TextLimit(255));
      langDescriptionTextField.setDocument(new TextLimit(255));

      // The list must exist before the setters below run, because they read it.
      projectLanguages = new ArrayList<Language>();

      // Initialize default language manager
      languageMgr = project.getLangUnitManager();

      if (languageMgr != null) {
         // Set initial languages
         setProjectLanguages(languageMgr.getAllSupportedLanguages());
         // Must come after setProjectLanguages. Both setters look languages up by ID in
         // projectLanguages, and with an empty list the fields would stay null.
         setDefaultLanguage(languageMgr.getDefaultLanguage());
         setCurrentLanguage(languageMgr.getCurrentLanguage());
         init();
      }
   }


   /**
    * Initialize the Dialog with project languages details and listners
    */
   public void init()
   {
      // Single selection keeps delete acting on exactly one row.
      projectLanguagesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // A fresh model makes the table reread the whole list after setProjectLanguages has replaced
      // it.
      projectLanguagesTabelModel = new ProjectLanguagesTabelModel();
      projectLanguagesTable.setModel(projectLanguagesTabelModel);

      // Listeners are detached while the combos are refilled. The first addItem into an empty
      // combo selects that item and fires an action event. Left attached, the listeners would
      // overwrite defaultLanguage and currentLanguage with the first language.
      defaultLangComboBox.removeActionListener(defaultLangComboBoxListener);
      currentLangComboBox.removeActionListener(currentLangComboBoxListener);

      // Clearing first keeps repeated init() calls from duplicating entries.
      defaultLangComboBox.removeAllItems();
      currentLangComboBox.removeAllItems();

      // Add all the project languages to comboboxes
      for (int i = 0; i < projectLanguages.size(); i++) {
         Language language = projectLanguages.get(i);
         defaultLangComboBox.addItem(language);
         currentLangComboBox.addItem(language);
      }

      // Set the default and current languages
      defaultLangComboBox.setSelectedItem(defaultLanguage);
      // This is not a copy. The setters stored the list's own instance, which is the object added
      // to the combo, so it is found by equals.
      currentLangComboBox.setSelectedItem(currentLanguage);

      // Now add back action listeners of combo box
      defaultLangComboBox.addActionListener(defaultLangComboBoxListener);
      currentLangComboBox.addActionListener(currentLangComboBoxListener);

      // Clear any text that was previously set in the text fields
      clearTextFields();
   }


   /**
    * Set the list of project languages
    * 
    * @param languages List of languages to set for the project
    */
   public void setProjectLanguages(Language[] languages)
   {
      // Only the list is replaced. Table and combos are refreshed only by a later init(). A null
      // array throws NullPointerException in the loop.
      projectLanguages.clear();

      // Clone all the languages passed to avoid external language objects
      for (Language lang : languages) {
         Language copyLang = new Language(lang);
         projectLanguages.add(copyLang);
      }
   }


   /**
    * Get the list of project languages
    * 
    * @return List of project languages
    */
   public ArrayList<Language> getProjectLanguages()
   {
      // Returns the live list, so changes made by the caller show up in the table and in the
      // uniqueness checks.
      return projectLanguages;
   }


   /**
    * Set the current language from the project
    * 
    * @param currentLanguage Language to be set as the current language of the project
    */
   public void setCurrentLanguage(Language currentLanguage)
   {
      // If no language has the given ID, or the list is empty, the field keeps its previous value.
      // A null argument throws once the list is non-empty.
      if (projectLanguages != null && !projectLanguages.isEmpty()) {
         // If the project languages are set, set the language if it exists
         for (Iterator iterator = projectLanguages.iterator(); iterator.hasNext(); ) {
            Language currentLang = (Language) iterator.next();

            // Matching by ID, then storing the list element rather than the argument, keeps the
            // field identical to a combo item.
            if (currentLang.getID() == currentLanguage.getID()) {
               this.currentLanguage = currentLang;

               // Use break as the code below is not required when
               // a language with the same ID is found
               break;
            }
         }
      }
   }


   /**
    * Get the current language from the project
    * 
    * @return Language
    */
   public Language getCurrentLanguage()
   {
      return currentLanguage;
   }


   /**
    * Set the default language
    * 
    * @param defaultLanguage Language to be set as the default project language
    */
   public void setDefaultLanguage(Language defaultLanguage)
   {
      if (projectLanguages != null && !projectLanguages.isEmpty()) {
         // If the project languages are set, set the language if it exists
         for (Iterator iterator = projectLanguages.iterator(); iterator.hasNext(); ) {
            Language currentLang = (Language) iterator.next();

            // Same ID lookup as setCurrentLanguage, and the same rules for a missing match or a
            // null argument.
            if (currentLang.getID() == defaultLanguage.getID()) {
               this.defaultLanguage = currentLang;

               // Use break as the code below is not required when
               // a language with the same ID is found
               break;
            }
         }
      }
   }


   /**
    * Get the default language of the project
    * 
    * @return Language
    */
   public Language getDefaultLanguage()
   {
      return defaultLanguage;
   }


   /**
    * Action to be triggered when add button is clicked
    */
   private void addButtonClicked()
   {
      // Get the language code
      String langCode = langCodeTextField.getText().trim();

      // If the language code is valid
      if (isLanguageCodeValid(langCode)) {
         // Get the langauge name
         String langName = langNameTextField.getText().trim();

         // If language name is not empty
         if (langName != null && !langName.isEmpty()) {
            // Get the description
            String description = langDescriptionTextField.getText();

            // Create a new project language
            Language newLanguage = new Language(ActiveProjectHandler.getDefault().getActiveProject().getIdHandler(), langName, langCode,
                description, projectLanguages.size());

            // Taken before the add, so it is the index of the inserted row. For example, with 3
            // languages the new row is 3.
            int newRow = projectLanguages.size();

            // Add the language to the project
            projectLanguages.add(newLanguage);

            // Fire table event that row got added
            projectLanguagesTabelModel.fireTableRowsInserted(newRow, newRow);

            // Add the language to all the combo box controls
            defaultLangComboBox.addItem(newLanguage);
            // Adding to a non-empty combo leaves its selection unchanged. If the combo was empty,
            // the new language becomes selected, and the listener stores it as default or current.
            currentLangComboBox.addItem(newLanguage);

            // Clear all the text fields
            clearTextFields();
         } else {
            // Show error so that language name is not empty
            showErrorMessage(ErrorMsgCode.Empty_Lang_Name);
         }
      } else {
         // Show the error message identifying the cause for invalid language code
         if (langCode.length() != 2) {
            // An empty or one-character code lands here. A two-character code can only have failed
            // the uniqueness test.
            showErrorMessage(ErrorMsgCode.Invalid_Lang_Code);
         } else {
            showErrorMessage(ErrorMsgCode.Lang_Code_Already_Exists);
         }
      }
   }


   /**
    * Check if the given language code is valid
    * 
    * @param langCode Code to be used to check if it conforms to ISO language code have only 2
    *           characters.
    * @return boolean value <code>true</code> if the language code passed is valid and unique;
    *         <code>false</code> otherwise.
    */
   private boolean isLanguageCodeValid(String langCode)
   {
      boolean isValid = false;

      // Only length and uniqueness are checked, so any two characters pass. Callers trim first, so
      // "en " counts as 2.
      if (langCode != null && langCode.length() == 2 && isLanguageCodeUnique(langCode)) {
         isValid = true;
      }

      return isValid;
   }


   /**
    * Display error message to inform user about the error conditions
    * 
    * @param code Error code to identify type of error message to display
    */
   private void showErrorMessage(ErrorMsgCode code)
   {
      // Shown only if a constant has no case below.
      String message = "No Error";

      switch (code) {
         case Empty_Lang_Name:
            message = "Language Name cannot be empty";
            break;

         case Invalid_Lang_Code:
            message = "Please provide a two letter code for the language";
            break;

         case Lang_Code_Already_Exists:
            message = "Language with the same two letter code already exists";
            break;
      }

      // Show the error message in dialog
      JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
   }


   /**
    * Clear all the text in the text fields
    */
   private void clearTextFields()
   {
      langCodeTextField.setText("");
      langNameTextField.setText("");
      langDescriptionTextField.setText("");
   }


   /**
    * Action taken when delete button is clicked
    */
   private void deleteButtonClicked()
   {
      // Get the selected row index from the table
      int selectedRow = projectLanguagesTable.getSelectedRow();

      // Check if a row is actually selected or not
      if (selectedRow >= 0) {
         // Get the language at the determined index
         Language selectedLang = projectLanguages.get(selectedRow);

         // If the language is set as default language display error message
         if (selectedLang.equals(defaultLanguage)) {
            // Display error message to resolve confusion
            JOptionPane.showMessageDialog(this, selectedLang
                + " cannot be deleted because it is set as the default language.\n"
                + "Choose another language as the default to delete this language.", "Error",
                JOptionPane.ERROR_MESSAGE);

            // Exit
            return;
         }
         // If the selected language is set as current language display error message
         else if (selectedLang.equals(currentLanguage)) {
            // Display error message to resolve confusion
            JOptionPane.showMessageDialog(this, selectedLang
                + " cannot be deleted because it is set as the current language.\n"
                + "Choose another language as the current to delete this language.", "Error",
                JOptionPane.ERROR_MESSAGE);

            // Exit
            return;
         }

         // Row indexes refer to positions in the list before the removal below.
         projectLanguagesTabelModel.fireTableRowsUpdated(selectedRow, projectLanguages.size());

         // Remove the language at the identified index
         projectLanguages.remove(selectedRow);

         // Set the index for all the languages found after the row being deleted
         for (int index = selectedRow; index < projectLanguages.size(); index++) {
            // Renumbers the rows after the removed one so the index column matches list position.
            // For example, deleting row 1 of 4 turns the former rows 2 and 3 into 1 and 2.
            projectLanguages.get(index).setIndex(index);
         }

         // Fire the table rows deleted event
         projectLanguagesTabelModel.fireTableRowsDeleted(selectedRow, selectedRow);

         // Remove the language from the combo boxes
         currentLangComboBox.removeItem(selectedLang);
         // The checks above guarantee the language is neither default nor current, so removing it
         // changes neither combo's selection.
         defaultLangComboBox.removeItem(selectedLang);
      }
   }


   /**
    * When selection change occurs on default language combo box.
    */
   private void defaultLanguageComboClicked()
   {
      // Get the selected project language
      Language selectedDefaultLangauge = (Language) defaultLangComboBox.getSelectedItem();

      // The combo reports null when it is empty. The last stored language is then kept.
      if (selectedDefaultLangauge != null) {
         // If not null then store it as the default language
         this.defaultLanguage = selectedDefaultLangauge;
      }
   }


   /**
    * When selection change occurs on current language combo box.
    */
   private void currentLanguageComboClicked()
   {
      // Get the selected project language
      Language selectedCurrentLangauge = (Language) currentLangComboBox.getSelectedItem();

      if (selectedCurrentLangauge != null) {
         // If not null then store it as the current language
         this.currentLanguage = selectedCurrentLangauge;
      }
   }


   /**
    * Check if the language code provided is unique or not
    * 
    * @param langCode Code of language to be checked
    * @return boolean value <code>true</code> if the language code is unique and does not exist,
    *         otherwise returns <code>false</code>
    */
   private boolean isLanguageCodeUnique(String langCode)
   {
      // The comparison is case-sensitive, so "en" and "EN" count as different codes. The row being
      // edited is included, which is why setValueAt skips unchanged codes.
      for (int i = 0; i < projectLanguages.size(); i++) {
         Language language = projectLanguages.get(i);

         if (language.getLanguageCode().equals(langCode)) {
            return false;
         }
      }

      return true;
   }


   /**
    * Model that provides data for the Languages Table
    */
   private class ProjectLanguagesTabelModel extends AbstractTableModel
   {

      // ============= Variable Definition ===============
      private String[] columnNames = {NbBundle.getMessage(this.getClass(), "Index"),
          NbBundle.getMessage(this.getClass(), "LanguagesDlg.langCodeLabel.text"),
          NbBundle.getMessage(this.getClass(), "LanguagesDlg.langNameLabel.text"),
          NbBundle.getMessage(this.getClass(), "LanguagesDlg.langDescriptionLabel.text")};

      // Column indices
      private final int LANG_INDEX_COLUMN = 0;
      /**
       * These must stay final with constant initializers because the switches below use them as
       * case labels. Their values must match the order of columnNames.
       */
      private final int LANG_CODE_COLUMN = 1;
      private final int LANG_NAME_COLUMN = 2;
      private final int LANG_DESC_COLUMN = 3;


      // ============= Method Definition =================
      ProjectLanguagesTabelModel()
      {

      }


      /**
       * Reads the live list, so every change to projectLanguages must be followed by the matching
       * fire call.
       */
      @Override
      public int getRowCount()
      {
         return projectLanguages.size();
      }


      @Override
      public int getColumnCount()
      {
         return columnNames.length;
      }


      @Override
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         Object value = null;

         // Rows past the end of the list yield null instead of throwing, as does an unknown
         // column.
         if (rowIndex < projectLanguages.size()) {
            Language lang = projectLanguages.get(rowIndex);

            switch (columnIndex) {
               case LANG_INDEX_COLUMN:
                  value = lang.getIndex();
                  break;

               case LANG_CODE_COLUMN:
                  value = lang.getLanguageCode();
                  break;

               case LANG_NAME_COLUMN:
                  value = lang.getName();
                  break;

               case LANG_DESC_COLUMN:
                  value = lang.getDescription();
                  break;

               default:
                  break;
            }
         }

         return value;
      }


      @Override
      public String getColumnName(int columnIndex)
      {
         return columnNames[columnIndex];
      }


      /**
       * Check if a particular cell can be edited or not
       */
      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
         // Only the code and description cells open an editor. Index and name are read-only in the
         // table.
         boolean isEditable = false;

         switch (columnIndex) {
            case LANG_INDEX_COLUMN:
            case LANG_NAME_COLUMN:
               isEditable = false;
               break;

            case LANG_CODE_COLUMN:
            case LANG_DESC_COLUMN:
               isEditable = true;
               break;

            default:
               break;
         }

         return isEditable;
      }


      /**
       * Set the value for a particular cell
       */
      @Override
      public void setValueAt(Object value, int rowIndex, int columnIndex)
      {
         // Rows past the end of the list are ignored.
         if (rowIndex < projectLanguages.size()) {
            Language lang = projectLanguages.get(rowIndex);

            switch (columnIndex) {
               case LANG_CODE_COLUMN:
                  // The default cell editor returns a String, which this cast relies on.
                  String newValue = (String) value;
                  String oldValue = (String) getValueAt(rowIndex, columnIndex);

                  // Re-committing an unchanged code must skip validation. The uniqueness check
                  // would find this same row and reject its own code.
                  if (!oldValue.equals(newValue)) {
                     if (isLanguageCodeValid(newValue)) {
                        lang.setLanguageCode(newValue);
                     } else if (newValue.length() != 2) {
                        showErrorMessage(ErrorMsgCode.Invalid_Lang_Code);
                     } else {
                        showErrorMessage(ErrorMsgCode.Lang_Code_Already_Exists);
                     }
                  }
                  break;

               case LANG_NAME_COLUMN:
                  lang.setName((String) value);
                  break;

               case LANG_DESC_COLUMN:
                  lang.setDescription((String) value);
                  break;

               default:
                  break;
            }
         }
      }

   }

   /**
    * Class for providing limit on the document which is being used for text editing
    */
   private class TextLimit extends PlainDocument
   {

      // ============= Variable Definition ===============
      private int limit;
      /**
       * Determine if string should be converted to uppercase before insertion
       */
      private boolean toUppercase = false;


      // ============= Method Definition =================
      TextLimit(int limit)
      {
         this.limit = limit;
      }


      TextLimit(int limit, boolean upper)
      {
         this.limit = limit;
         toUppercase = upper;
      }


      /**
       * The whole insertion is dropped if it would exceed the limit; it is not truncated. With "e"
       * in a two-character field, pasting "ng" inserts nothing, while typing adds one character at
       * a time until the field is full.
       */
      @Override
      public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
      {
         // A null insert is ignored and never reaches the base document.
         if (str == null) {
            return;
         }

         // Check for limitation
         if ((getLength() + str.length()) <= limit) {
            // If uppercase is set then convert to uppercase
            if (toUppercase) {
               // Applied after the length check, so the limit is measured on the text as given.
               str = str.toUpperCase();
            }

            // Call the super method
            super.insertString(offset, str, attr);
         }
      }
   }


   /** This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      newLanguagePanel = new JPanel();
      langCodeLabel = new JLabel();
      langNameLabel = new JLabel();
      langDescriptionLabel = new JLabel();
      langCodeTextField = new JTextField();
      langNameTextField = new JTextField();
      langDescriptionTextField = new JTextField();
      addButton = new JButton();
      projectSettingsPanel = new JPanel();
      defaultLangComboBox = new JComboBox<Language>();
      defaultLangLabel = new JLabel();
      currentLangLabel = new JLabel();
      currentLangComboBox = new JComboBox<Language>();
      projectLanguagesPanel = new JPanel();
      jScrollPane1 = new JScrollPane();
      projectLanguagesTable = new JTable();
      deleteButton = new JButton();

      newLanguagePanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.newLanguagePanel.border.title"))); // NOI18N

      langCodeLabel.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.langCodeLabel.text")); // NOI18N

      langNameLabel.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.langNameLabel.text")); // NOI18N

      langDescriptionLabel.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.langDescriptionLabel.text")); // NOI18N

      langCodeTextField.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ langCodeTextField.text")); // NOI18N
      langCodeTextField.setName("LanguagesDlg_ langCodeTextField"); // NOI18N

      langNameTextField.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ langNameTextField.text")); // NOI18N
      langNameTextField.setName("LanguagesDlg_ langNameTextField"); // NOI18N

      langDescriptionTextField.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ langDescriptionTextField.text")); // NOI18N
      langDescriptionTextField.setName("LanguagesDlg_ langDescriptionTextField"); // NOI18N

      addButton.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ addButton.text")); // NOI18N
      addButton.setName("LanguagesDlg_ addButton"); // NOI18N
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            addButtonClicked();
         }
      });

      GroupLayout newLanguagePanelLayout = new GroupLayout(newLanguagePanel);
      newLanguagePanel.setLayout(newLanguagePanelLayout);
      newLanguagePanelLayout.setHorizontalGroup(
         newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(newLanguagePanelLayout.createSequentialGroup()
         .addContainerGap()
         .addGroup(newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(newLanguagePanelLayout.createSequentialGroup()
         .addGroup(newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(langCodeTextField, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
         .addComponent(langCodeLabel, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
         .addGroup(newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(newLanguagePanelLayout.createSequentialGroup()
         .addGap(18, 18, 18)
         .addComponent(langNameLabel, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
         .addGap(10, 10, 10))
         .addGroup(newLanguagePanelLayout.createSequentialGroup()
         .addGap(16, 16, 16)
         .addComponent(langNameTextField, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
         .addGap(18, 18, 18)))
         .addGroup(newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(langDescriptionLabel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
         .addComponent(langDescriptionTextField, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)))
         .addComponent(addButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
         .addGap(10, 10, 10))
      );

      newLanguagePanelLayout.setVerticalGroup(
         newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(newLanguagePanelLayout.createSequentialGroup()
         .addGroup(newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(newLanguagePanelLayout.createSequentialGroup()
         .addGroup(newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(langCodeLabel)
         .addComponent(langNameLabel))
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addGroup(newLanguagePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(langCodeTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
         .addComponent(langNameTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
         .addComponent(langDescriptionTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
         .addComponent(langDescriptionLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
         .addComponent(addButton))
      );

      projectSettingsPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ projectSettingsPanel.border.title"))); // NOI18N
      projectSettingsPanel.setName("LanguagesDlg_ projectSettingsPanel"); // NOI18N

      defaultLangComboBox.setName("LanguagesDlg_ defaultLangComboBox"); // NOI18N

      defaultLangLabel.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ defaultLangLabel.text")); // NOI18N
      defaultLangLabel.setName("LanguagesDlg_ defaultLangLabel"); // NOI18N

      currentLangLabel.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ currentLangLabel.text")); // NOI18N
      currentLangLabel.setName("LanguagesDlg_ currentLangLabel"); // NOI18N

      currentLangComboBox.setName("LanguagesDlg_ currentLangComboBox"); // NOI18N

      GroupLayout projectSettingsPanelLayout = new GroupLayout(projectSettingsPanel);
      projectSettingsPanel.setLayout(projectSettingsPanelLayout);
      projectSettingsPanelLayout.setHorizontalGroup(
         projectSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(projectSettingsPanelLayout.createSequentialGroup()
         .addGap(10, 10, 10)
         .addComponent(defaultLangLabel)
         .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
         .addComponent(defaultLangComboBox, 0, 108, Short.MAX_VALUE)
         .addGap(18, 18, 18)
         .addComponent(currentLangLabel)
         .addGap(18, 18, 18)
         .addComponent(currentLangComboBox, 0, 117, Short.MAX_VALUE)
         .addContainerGap())
      );
      projectSettingsPanelLayout.setVerticalGroup(
         projectSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(projectSettingsPanelLayout.createSequentialGroup()
         .addContainerGap()
         .addGroup(projectSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(defaultLangComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
         .addComponent(currentLangLabel)
         .addComponent(currentLangComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
         .addComponent(defaultLangLabel))
         .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      projectLanguagesPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ projectLanguagesPanel.border.title"))); // NOI18N
      projectLanguagesPanel.setName("LanguagesDlg_ projectLanguagesPanel"); // NOI18N

      // Placeholder model. init() replaces it with ProjectLanguagesTabelModel when a language
      // manager exists.
      projectLanguagesTable.setModel(new DefaultTableModel(
         new Object [][] {
            {null, null, null},
            {null, null, null},
            {null, null, null},
            {null, null, null}
         },
         new String [] {
            "Two Letter Code", "Language Name", "Description"
         }
      ));
      projectLanguagesTable.setName("LanguagesDlg_ projectLanguagesTable"); // NOI18N
      jScrollPane1.setViewportView(projectLanguagesTable);

      deleteButton.setText(NbBundle.getMessage(LanguagesDlg.class, "LanguagesDlg.LanguagesDlg_ deleteButton.text")); // NOI18N
      deleteButton.setName("LanguagesDlg_ deleteButton"); // NOI18N
      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            deleteButtonClicked();
         }
      });

      GroupLayout projectLanguagesPanelLayout = new GroupLayout(projectLanguagesPanel);
      projectLanguagesPanel.setLayout(projectLanguagesPanelLayout);
      projectLanguagesPanelLayout.setHorizontalGroup(
         projectLanguagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, projectLanguagesPanelLayout.createSequentialGroup()
         .addContainerGap()
         .addGroup(projectLanguagesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
         .addComponent(deleteButton)
         .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE))
         .addContainerGap())
      );
      projectLanguagesPanelLayout.setVerticalGroup(
         projectLanguagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(projectLanguagesPanelLayout.createSequentialGroup()
         .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(deleteButton)
         .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap()
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(newLanguagePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .addComponent(projectLanguagesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .addComponent(projectSettingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
         .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap()
         .addComponent(newLanguagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(projectLanguagesPanel, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(projectSettingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
   }// </editor-fold>//GEN-END:initComponents


   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton addButton;
   private JComboBox<Language> currentLangComboBox;
   private JLabel currentLangLabel;
   private JComboBox<Language> defaultLangComboBox;
   private JLabel defaultLangLabel;
   private JButton deleteButton;
   private JScrollPane jScrollPane1;
   private JLabel langCodeLabel;
   private JTextField langCodeTextField;
   private JLabel langDescriptionLabel;
   private JTextField langDescriptionTextField;
   private JLabel langNameLabel;
   private JTextField langNameTextField;
   private JPanel newLanguagePanel;
   private JPanel projectLanguagesPanel;
   private JTable projectLanguagesTable;
   private JPanel projectSettingsPanel;
   // End of variables declaration//GEN-END:variables
}
