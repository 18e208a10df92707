package org.dorvavik.core.object.handler.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.dorvavik.core.datastore.dataManager.propertymanager.DmImageProperty;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.DSTemplateObject;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FileFolderUtils;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.exceptions.InvalidChecksumException;
import org.dorvavik.utilities.system.SystemUtils;

public class ThemeObjectManager {

	private String themeName;
	private String displayName; // themeName + projekt Name
	private HashMap<Integer, DmPropertyTemplate> objectTemplateNameMap;
	private String themePath;
	private boolean isPredefined;
	private boolean isGlobalTheme;
	private boolean isValid;
	private DmProjekt projekt;

	/**
	 * Combines TypeID and SubTypeID to store both in one int key
	 */
	public static int getMapKeyValue(int typeID, int subTypeID) {
		int mapKeyValue;

		// The key packs typeID into the upper bits and subTypeID into the low byte. For example,
		// typeID 6 with subTypeID 2 gives 0x602 (1538), and with subTypeID -1 it gives 0x6FF
		// (1791). Keys stay distinct only while subTypeID is in 0..254, because -1 takes 0xFF.
		mapKeyValue = typeID << 8;
		if (subTypeID == -1) {
			mapKeyValue |= 0xFF;
		} else {
			mapKeyValue |= subTypeID;
		}

		return mapKeyValue;
	}

	public ThemeObjectManager(File themeFolder, boolean predefined) {
		this(themeFolder, predefined, null);
	}

	public ThemeObjectManager(File themeFolder, boolean predefined, DmProjekt projekt) {
		themeName = themeFolder.getName();
		themePath = themeFolder.getAbsolutePath();
		isPredefined = predefined;
		isGlobalTheme = true;
		objectTemplateNameMap = new HashMap<>();
		isValid = false;
		this.projekt = projekt;
		// Any project makes the theme project-local. The display name then becomes
		// "name_[project]".
		if (projekt != null) {
			isGlobalTheme = false;
		}

		setDisplayName();
	}

	private void setDisplayName() {
		if (projekt != null && !isGlobalTheme) {
			displayName = themeName + "_[" + projekt.getName() + "]";
		} else {
			displayName = themeName;
		}
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the themeName
	 */
	public String getThemeName() {
		return themeName;
	}

	/**
	 * @return the projekt
	 */
	public DmProjekt getProjekt() {
		return projekt;
	}

	/**
	 * @return the themePath
	 */
	public String getThemePath() {
		return themePath;
	}

	public String getObjectThemeFilePath(DmPropertyTemplate dmObjectTemplate) {

		// An empty path means no template was given. Callers treat an empty path as "cannot
		// save/load".
		String path = "";
		if (dmObjectTemplate != null) {
			String objectFolderName = getObjectFolderName(dmObjectTemplate);
			String objectFileName = getObjectName(dmObjectTemplate);

			String categoryFolder = "basicObject";
			// Complex object type
			if (dmObjectTemplate.getTypeID() == 261) {
				categoryFolder = "complexObject";
			}

			path = getThemePath() + File.separator + categoryFolder + File.separator + objectFolderName + File.separator + objectFileName + "_Theme.xml";
		}

		return path;
	}

	/**
	 * @return the isValid
	 */
	public boolean isIsValid() {
		return isValid;
	}

	/**
	 * @return the isPredefined
	 */
	public boolean isIsPredefined() {
		return isPredefined;
	}

	/**
	 * @return the isGlobalTheme
	 */
	public boolean isIsGlobalTheme() {
		return isGlobalTheme;
	}

	private void fixImagePaths() {
		for (DmPropertyTemplate currentThemeTemplate : objectTemplateNameMap.values()) {
			currentThemeTemplate.updateThemePath(themeName, themeName);
		}
	}

	public boolean rename(String newName) {
		boolean renamed = false;

		// Project-bound predefined themes are never moved. Predefined global themes are moved.
		if (!isPredefined || isGlobalTheme) {
			// Move the theme path folder

			String oldThemePath = getThemePath();
			// The new folder is a sibling of the old one: the same parent with the last path
			// segment replaced.
			String tempPath = oldThemePath.substring(0, oldThemePath.lastIndexOf(File.separator));
			String newThemePath = tempPath + File.separator + newName;
			boolean moved = FileFolderUtils.moveDirectory(oldThemePath, newThemePath, true);

			if (moved) {

				// Path and name must be updated before fixImagePaths and saveTheme, because
				// getObjectThemeFilePath builds on getThemePath. Otherwise the templates would be
				// written back into the old folder.
				themePath = newThemePath;
				themeName = newName;
				setDisplayName();

				fixImagePaths();
				renamed = true;

				// Save new location parameter (and sub-object-templates)
				saveTheme();
			}
		}

		return renamed;
	}

	public boolean loadTheme(boolean checkAndFix) {
		// This starts as true and is cleared by the first file that fails to load. The break
		// leaves only the current object folder, so the other folders are still loaded.
		isValid = true;

		File themeFolder = new File(getThemePath());
		if (themeFolder.isDirectory()) {
			// Iterate over basicObjects & complexObject
			File[] listFiles = themeFolder.listFiles();
			for (File folder : listFiles) {
				// This matches any directory whose path ends with either name, not only exact
				// folder names.
				if (folder.isDirectory() && (folder.getAbsolutePath().endsWith("basicObject") || folder.getAbsolutePath().endsWith("complexObject"))) {
					// Iterate over each folder in "basicObject"
					File[] objectTemplateFolders = folder.listFiles();
					for (File objectTemplateFolder : objectTemplateFolders) {
						// Iterate over all XML files in this Folder
						File[] objectTemplateFiles = objectTemplateFolder.listFiles();
						// Plain files inside a category folder have no listing and are skipped.
						if (objectTemplateFiles == null) {
							continue;
						}
						for (File objectTemplateFile : objectTemplateFiles) {
							if (objectTemplateFile.isFile()) {
								if (objectTemplateFile.getName().toLowerCase().endsWith(".xml")) {
									if (!loadThemeTemplateFile(objectTemplateFile)) {
										isValid = false;
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// Check-and-fix and the image path update run only for non-predefined themes that loaded
		// completely.
		if (isValid && !isPredefined) {
			// Only Do Check&Fix for non-predefined Themes

			if (checkAndFix) {
				checkAndFixThemeTemplates();
				
				fixImagePaths();
			}
		}

		return isValid;
	}

	private boolean checkAndFixThemeTemplates() {
		boolean valid = true;

		for (DmPropertyTemplate currentObjectTemplate : ObjectHandlerImpl.getDefault().getThemeObjects()) {
			boolean templateMissing = false;

			// ButtonSwitch as complexObject also has Button XML file. Exclude
			if (currentObjectTemplate.getTypeID() == 401) {
				continue;
			}

			DmPropertyTemplate themeTemplate = null;
			int keyMapValue = ThemeObjectManager.getMapKeyValue(currentObjectTemplate.getTypeID(),
					currentObjectTemplate.getSubTypeID());
			if (!objectTemplateNameMap.containsKey(keyMapValue)) {
				// ThemeObject does not exists in this Theme. INVALID!!!
				templateMissing = true;
				valid = false;
			}

			if (templateMissing && !isPredefined) {
				// Try to take XML template from "modern_bright" theme
				DmPropertyTemplate defaultThemeTemplate = ThemeHandlerImpl.getDefault().getThemeTemplate(
						"modern_bright",
						currentObjectTemplate.getTypeID(),
						currentObjectTemplate.getSubTypeID());

				if (defaultThemeTemplate != null) {

					// Clone Template to have a customized template for this theme
					DmPropertyTemplate clonedTemplate = new DmPropertyTemplate(defaultThemeTemplate);
					// Save cloned template
					saveThemeTemplate(clonedTemplate);

					// Load saved template again (to rename orignal path of inner attributes!)
					String themeObjectPath = getObjectThemeFilePath(clonedTemplate);
					valid = loadThemeTemplateFile(new File(themeObjectPath));
				}
			}
		}

		return valid;
	}

	private boolean loadThemeTemplateFile(File xmlThemeTemplateFile) {
		boolean loaded = true;

		// A theme can also be loaded if no (new) xml theme file could be found!
		// Theme will be checkd again in method checkAndFixThemeTemplates() and
		// corrupted/missing xml themes will be copied from new "modern_bright"
		// theme
		boolean isOldXMLFile = true;

		if (xmlThemeTemplateFile.getName().toLowerCase().endsWith(".xml")) {
			// Check if following XML file is an old [V1.x] theme_XML file
			if (xmlThemeTemplateFile.getName().toLowerCase().endsWith("_theme.xml")) {
				// New XML file
				isOldXMLFile = false;
			}

			try {

				TemplateRoot dsTemplate = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler().load(xmlThemeTemplateFile.getAbsolutePath(), DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);

				DmPropertyTemplate propertyTemplate = new DmPropertyTemplate(dsTemplate.getObject());

				if (propertyTemplate.load()) {
					propertyTemplate.setPath(xmlThemeTemplateFile.getAbsolutePath());

					// Save ThemeTemplate

					if (!isOldXMLFile && !propertyTemplate.getVersion().startsWith("1.")) {
						// New XML file has alredy correct attributes to
						// directly save as themeTemplat
						objectTemplateNameMap.put(ThemeObjectManager.getMapKeyValue(propertyTemplate.getTypeID(), propertyTemplate.getSubTypeID()), propertyTemplate);
					} else {
						// Convert Old XML Theme files to have unique ID of Attributes (SubAttributes)
						// Due to getting subAttributs by using refAttributeID instead of index of attribute in attributMap
						loaded = convertThemeTemplateFile(xmlThemeTemplateFile, propertyTemplate);
					}

				} else {
					CommonUtils.displayErrorMessage("Theme Handler: Could not load theme file: " + xmlThemeTemplateFile.getAbsolutePath());
					loaded = false;
				}

			} catch (InvalidChecksumException ex) {
				CommonUtils.displayErrorMessage("Theme Handler: Could not load theme file (Invalid Checksum): " + xmlThemeTemplateFile.getAbsolutePath());
				loaded = false;
			}
		}

		return loaded;
	}

	private boolean convertThemeTemplateFile(File xmlThemeTemplate, DmPropertyTemplate loadedPropertyTemplate) {

		// Save new one
		boolean converted = saveThemeTemplate(loadedPropertyTemplate);

		if (converted) {

			// Load saved template again (to rename orignal path of inner attributes!)
			String objectThemeFilePath = getObjectThemeFilePath(loadedPropertyTemplate);

			// Delete old theme file once the new one is written
			if (!new File(objectThemeFilePath).getAbsolutePath().equals(xmlThemeTemplate.getAbsolutePath())) {
				xmlThemeTemplate.delete();
			}

			if (!objectThemeFilePath.isEmpty()) {

				converted = loadThemeTemplateFile(new File(objectThemeFilePath));
			} else {
				System.out.println("Load theme file FAILED: " + objectThemeFilePath);
				converted = false;
			}

		}

		return converted;
	}

	public boolean saveTheme() {
		boolean saveOK = true;

		for (DmPropertyTemplate themeTemplate : objectTemplateNameMap.values()) {
			if (!saveThemeTemplate(themeTemplate)) {
				saveOK = false;
			}
		}

		return saveOK;
	}

	private boolean saveThemeTemplate(DmPropertyTemplate themeTemplate) {
		boolean saveOK = false;

		// Predefined themes are never written. Callers get false back.
		if (!isPredefined && themeTemplate != null) {

			// Set Version of theme template
			themeTemplate.setVersion("2.0");

			String objectThemePath = getObjectThemeFilePath(themeTemplate);

			if (!objectThemePath.isEmpty()) {
				DSTemplateObject dsTemplate = (DSTemplateObject) themeTemplate.saveThemeTemplate();
				TemplateRoot templateRoot = new TemplateRoot(dsTemplate);
				// Save to XML file
				DataStorageManager.getDefault().getXMLDataStorageHandler().save(objectThemePath, templateRoot, DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
				saveOK = true;
			}

		}

		return saveOK;
	}

	private String getObjectFolderName(DmPropertyTemplate dmObjectTemplate) {
		String name = "";

		switch (dmObjectTemplate.getTypeID()) {
			case 10:
				name = "inputlist";
				break;
			case 6:
				name = "button";
				break;
			case 262:
				name = "gauge";
				break;
			default:
				// The folder name is the type name in lower case with spaces removed. The file
				// name in getObjectName keeps the case.
				name = dmObjectTemplate.getObjectTypeName().toLowerCase().replace(" ", "");
		}

		return name;
	}

	private String getObjectName(DmPropertyTemplate dmObjectTemplate) {

		String name = "";

		boolean addExtensionObject = true;

		switch (dmObjectTemplate.getTypeID()) {
			case 10:
				name = "InputList";
				break;
			case 262:
				// Gauge names already end with "Object"
				addExtensionObject = false;
				// A gauge subTypeID outside -1..2 leaves the name empty, which gives a file named
				// "_Theme.xml".
				switch (dmObjectTemplate.getSubTypeID()) {
					case -1:
						name = "GaugeObject";
						break;
					case 1:
						name = "GaugeObject180";
						break;
					case 0:
						name = "GaugeObject270";
						break;
					case 2:
						name = "GaugeObject90";
						break;
				}
				break;
			default:
				name = dmObjectTemplate.getObjectTypeName().replace(" ", "");
		}

		if (addExtensionObject) {
			name += "Object";
		}

		return name;
	}

	public boolean saveToTheme(int typeSubTypeID, ArrayList<DmPropertyBase> newProperties, boolean saveFromProject) {

		if (isPredefined) {
			return false; // Do not save to predefined theme!!!
		}

		DmPropertyTemplate objectTemplate = null;

		for (DmPropertyBase property : newProperties) {

			DmPropertyBase propertyToSave = property;

			if (property instanceof DmImageProperty) {
				DmImageProperty currentImageProperty = (DmImageProperty) property;

				DmImageProperty imageProperty = new DmImageProperty(currentImageProperty.getParentObject(), currentImageProperty, false);
				propertyToSave = imageProperty;

				ImageDataType imageDataType = (ImageDataType) imageProperty.getValue();
				String imageName = CommonUtils.getFileName(imageDataType.getOriginalImageName(), true);

				// Take project Path of original Image Folder
				String projektPath = "";
				if (saveFromProject) {
					projektPath = ActiveProjectHandler.getDefault().getActiveProject().getOriginalImagesFolder();
				} else {
					projektPath = ProjektFactory.getDummyProject().getOriginalImagesFolder();
				}

				// Images are copied to the theme root, not into the object folder.
				String newImagePath = getThemePath() + File.separator + imageName;
				if (!imageName.isEmpty()) {

					// Copy selected Image to theme folder
					try {
						String imageFilePath = projektPath + File.separator + imageName;

						// Check if selected image really exists!
						File imageFile = new File(imageFilePath);
						if (imageFile.exists()) {
							CopyUtils.copyFile(imageFilePath, newImagePath, false);
						} else {
							CommonUtils.displayErrorMessage("Image File does not exists: " + imageFilePath + " and can not be added to theme " + themeName);
						}
					} catch (IOException ex) {
						SystemUtils.printStackTrace(ex, true);
					}

					// The stored path uses the roaming placeholder plus the theme name. It is set
					// even when the source image was missing or the copy failed.
					newImagePath = "%ROAMING_FOLDER%" + File.separator + themeName + File.separator + imageName;

					imageDataType.setImagePath(newImagePath);
				}

			}

			// Get Object TypeId & SubTypeID of selected Properies
			int typeID = property.getParentObject().getDmPropertyTemplate().getTypeID();
			int subTypeID = property.getParentObject().getDmPropertyTemplate().getSubTypeID();

			objectTemplate = getThemeTemplate(typeID, subTypeID);
			if (objectTemplate != null) {
				DmPropertyDetails propertyDetail = objectTemplate.getDmPropertyDetails(property.getName());
				propertyToSave.saveDefaultValue(propertyDetail);
				propertyDetail.setApplyTheme(property.isApplyTheme());
			} else {
				objectTemplate = null;
			}
		}

		// Only the template matched by the last property is written. Templates matched earlier are
		// changed in memory only. If the last property has no template, nothing is saved.
		if (objectTemplate != null) {

			saveThemeTemplate(objectTemplate);

		}

		// This returns true whenever the theme is not predefined, whether or not anything was
		// written.
		return true;
	}

	public DmPropertyTemplate getThemeTemplate(int typeID, int subTypeID) {
		DmPropertyTemplate template = null;

		// ButtonSwitch uses Button XML, therefore use correct TypeID for loading
		if (typeID == 401) {
			typeID = 6;
		}

		// This is a linear scan by type and subtype rather than a lookup by getMapKeyValue. It
		// returns the first match.
		for (DmPropertyTemplate currentTemplate : objectTemplateNameMap.values()) {
			if (currentTemplate.getTypeID() == typeID && currentTemplate.getSubTypeID() == subTypeID) {
				template = currentTemplate;
				break;
			}
		}

		return template;
	}

	/**
	 * @return the objectTemplateNameMap
	 */
	public HashMap<Integer, DmPropertyTemplate> getObjectTemplateNameMap() {
		// This is the live map. Changes made through it affect what saveTheme writes.
		return objectTemplateNameMap;
	}

	@Override
	public String toString() {
		return displayName;
	}

}
