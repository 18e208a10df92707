/*
 * Lets the user pick or remove an image for each logo type, and applies those choices to the
 * project only when saveLogoProperties runs. initComponents builds one row per ImageType, holding
 * a label, a preview, a read-only path, a Browse button and a Remove button, and keeps the path
 * field and preview label of each row in maps keyed by type. The constructor then fills every row
 * from the project's general properties. Browse and Remove only record the choice in changedImages
 * and refresh their row. saveLogoProperties turns each recorded choice into a new
 * LogoImageDataType through the static setLogoImageDataType, which scales and writes the file, and
 * stores that object under the type's property name.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmGeneralProperties;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.LogoImageDataType;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.image.ImageUtils;

/**
 * Panel of the "Logos" category: the loading screen, boot logos, system background, project icon
 * and copy protection designator of the project. Each image is chosen from any file, fitted into
 * the display of the panel and written into the terminal files folder under a fixed name.
 * The new images are taken over by saveLogoProperties; the project records each change as an
 * undoable logo edit.
 */
public class LogoDlg extends JPanel {

    /**
     * The logo images of a project, each with the general property that holds it and the file it
     * is written to in the terminal files folder.
     */
    public enum ImageType {
        /**
         * Declaration order is the row order in the panel, since initComponents and the
         * constructor walk values().
         */
        LoadingScreen(DmGeneralProperties.LOADING_SCREEN_IMAGE, "loading_screen.png"),
        BootLogo(DmGeneralProperties.BOOT_LOGO_IMAGE, "boot_logo.png"),
        ServiceBootLogo(DmGeneralProperties.SERVICE_BOOT_LOGO_IMAGE, "service_boot_logo.png"),
        SystemBackground(DmGeneralProperties.SYSTEM_BACKGROUND_IMAGE, "system_background.png"),
        ProjectIcon(DmGeneralProperties.PROJECT_ICON_IMAGE, "project_icon.png"),
        CopyProtection(DmGeneralProperties.COPY_PROTECTION_IMAGE, "copy_protection_designator.png");

        /**
         * Also used as the row label and in the file chooser title.
         */
        private final String propertyName;
        private final String fileName;

        ImageType(String propertyName, String fileName) {
            this.propertyName = propertyName;
            this.fileName = fileName;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /**
     * Edge length in pixels of each preview; previews are loaded with this as both maximum width
     * and height.
     */
    private static final int PREVIEW_SIZE = 48;

    private final DmProjekt dmProjekt;
    private final DmGeneralProperties dmGeneralProperties;
    /**
     * Source files chosen in this panel; an empty string means the image was removed. Types not in
     * the map are unchanged.
     */
    private final EnumMap<ImageType, String> changedImages;
    /**
     * Filled by initComponents for every type, so the lookups in the other methods always find an
     * entry.
     */
    private final EnumMap<ImageType, JTextField> pathFields;
    private final EnumMap<ImageType, JLabel> previewLabels;

    public LogoDlg(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        // The project's own general properties object, not a copy; saveLogoProperties writes
        // straight into it.
        this.dmGeneralProperties = dmProjekt.getDmProjectProperties().getDmGeneralProperties();
        this.changedImages = new EnumMap<>(ImageType.class);
        this.pathFields = new EnumMap<>(ImageType.class);
        this.previewLabels = new EnumMap<>(ImageType.class);
        initComponents();
        for (ImageType imageType : ImageType.values()) {
            showCurrentImage(imageType);
        }
    }

    /**
     * Writes the image at imagePath, fitted into the display of the project's panel, as the file
     * of the given type into the terminal files folder, and points the logo at it. Images that are
     * smaller than the display keep their size.
     *
     * @param imageType type of the logo
     * @param logoImageDataType the logo to update
     * @param imagePath path of the source image
     * @param dmProjekt the project
     * @return true if the image file was written
     */
    public static boolean setLogoImageDataType(ImageType imageType, LogoImageDataType logoImageDataType, String imagePath, DmProjekt dmProjekt) {
        boolean written = false;
        // A null or empty path returns false without any message; a missing file or a failed write
        // shows an error.
        if (imageType != null && logoImageDataType != null && imagePath != null && !imagePath.isEmpty()) {
            File sourceFile = new File(imagePath);
            if (sourceFile.exists()) {
                // The size limit is the bounds of the project's panel template.
                Dimension displaySize = dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds().getSize();
                Image image = ImageUtils.loadImageMaxSize(sourceFile, displaySize.width, displaySize.height);
                // The target name is fixed per type, so choosing an image again for the same type
                // overwrites the earlier file.
                String targetPath = dmProjekt.getTerminalFilesFolder() + File.separator + imageType.getFileName();
                if (image != null && ImageUtils.writeScaledImage(targetPath, image)) {
                    // The logo keeps only the file name, relative to the terminal files folder,
                    // and the image object it held is cleared so it doesn't keep one that differs
                    // from the written file.
                    logoImageDataType.setImagePath(imageType.getFileName());
                    logoImageDataType.setImage(null);
                    logoImageDataType.setImageType(imageType);
                    // A path inside the terminal files folder is the written image itself and is not
                    // kept as the original.
                    if (!sourceFile.getAbsolutePath().equals(new File(targetPath).getAbsolutePath())) {
                        logoImageDataType.setOriginalImagePath(sourceFile.getAbsolutePath());
                    }
                    written = true;
                } else {
                    // Nothing on the logo has been set at this point, and false is returned.
                    CommonUtils.displayErrorMessage("The image " + imagePath + " could not be written to " + targetPath);
                }
            } else {
                CommonUtils.displayErrorMessage("The image " + imagePath + " does not exist.");
            }
        }
        return written;
    }

    /**
     * Takes over the images chosen or removed in this panel.
     */
    public void saveLogoProperties() {
        // EnumMap iterates keys in enum order, so images are handled in the panel's row order.
        for (ImageType imageType : changedImages.keySet()) {
            String sourcePath = changedImages.get(imageType);
            // A fresh object per type: if writing fails, the property keeps its previous value.
            LogoImageDataType newLogo = new LogoImageDataType(dmProjekt);
            newLogo.setImageType(imageType);
            if (sourcePath.isEmpty()) {
                // Removed: the written file goes away and the property holds an empty logo.
                CommonUtils.deleteFile(dmProjekt.getTerminalFilesFolder() + File.separator + imageType.getFileName());
                dmGeneralProperties.setPropertyValue(imageType.getPropertyName(), newLogo);
            } else if (setLogoImageDataType(imageType, newLogo, sourcePath, dmProjekt)) {
                dmGeneralProperties.setPropertyValue(imageType.getPropertyName(), newLogo);
            }
        }
        // Cleared so that a second call does not write or delete the same images again.
        changedImages.clear();
    }

    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder("Logos"));
        setName("LogoDlg");
        setLayout(new GridBagLayout());

        int row = 0;
        for (ImageType imageType : ImageType.values()) {
            JLabel nameLabel = new JLabel(imageType.getPropertyName() + ":");
            JLabel previewLabel = new JLabel();
            previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
            previewLabel.setPreferredSize(new Dimension(PREVIEW_SIZE, PREVIEW_SIZE));
            previewLabel.setBorder(BorderFactory.createEtchedBorder());
            JTextField pathField = new JTextField();
            // Read-only, so the path text changes only through Browse, Remove or showCurrentImage.
            pathField.setEditable(false);
            pathField.setName("LogoDlg_" + imageType.name() + "_path");
            JButton browseButton = new JButton("Browse...");
            browseButton.setName("LogoDlg_" + imageType.name() + "_browse");
            browseButton.addActionListener(evt -> browseImage(imageType));
            JButton removeButton = new JButton("Remove");
            removeButton.setName("LogoDlg_" + imageType.name() + "_remove");
            removeButton.addActionListener(evt -> removeImage(imageType));

            pathFields.put(imageType, pathField);
            previewLabels.put(imageType, previewLabel);

            // New constraints per row; weightx and fill are reset after the path field so that
            // only the path field stretches.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridy = row;
            constraints.insets = new Insets(4, 4, 4, 4);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = 0;
            add(nameLabel, constraints);
            constraints.gridx = 1;
            add(previewLabel, constraints);
            constraints.gridx = 2;
            constraints.weightx = 1.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            add(pathField, constraints);
            constraints.weightx = 0.0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 3;
            add(browseButton, constraints);
            constraints.gridx = 4;
            add(removeButton, constraints);
            row++;
        }
        // Keeps the rows at the top.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = row;
        filler.weighty = 1.0;
        add(new JPanel(), filler);
    }

    /**
     * Shows the image the property currently holds.
     */
    private void showCurrentImage(ImageType imageType) {
        // The path field shows the original source path when the logo kept one, and otherwise the
        // stored file name. The preview is always loaded from the written file: for an image path
        // "boot_logo.png" it loads that name inside the terminal files folder.
        Object value = dmGeneralProperties.getPropertyValue(imageType.getPropertyName());
        String path = "";
        String previewPath = null;
        // A value that isn't an ImageDataType, or one with an empty image path, gives an empty
        // field and no preview.
        if (value instanceof ImageDataType imageDataType && !imageDataType.getImagePath().isEmpty()) {
            path = imageDataType.getImagePath();
            if (value instanceof LogoImageDataType logo && logo.getOriginalImagePath() != null && !logo.getOriginalImagePath().isEmpty()) {
                path = logo.getOriginalImagePath();
            }
            previewPath = dmProjekt.getTerminalFilesFolder() + File.separator + imageDataType.getImagePath();
        }
        pathFields.get(imageType).setText(path);
        showPreview(imageType, previewPath);
    }

    private void showPreview(ImageType imageType, String imagePath) {
        JLabel previewLabel = previewLabels.get(imageType);
        // The icon is cleared first, so a missing or unreadable file leaves an empty preview
        // rather than the previous image.
        previewLabel.setIcon(null);
        if (imagePath != null && new File(imagePath).exists()) {
            Image preview = ImageUtils.loadImageMaxSize(new File(imagePath), PREVIEW_SIZE, PREVIEW_SIZE);
            if (preview != null) {
                previewLabel.setIcon(new ImageIcon(preview));
            }
        }
    }

    private void browseImage(ImageType imageType) {
        String currentPath = pathFields.get(imageType).getText();
        // Starts in the project folder when no path is shown, and otherwise in the folder of the
        // shown path.
        String startFolder = currentPath.isEmpty() ? dmProjekt.getProjectPath() : new File(currentPath).getParent();
        MyFileChooser chooser = FileChooserFactory.createFileChooser(false, "Select " + imageType.getPropertyName(), startFolder, MyFileChooser.MyFileFilter.ALL_IMAGES);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            File imageFile = chooser.getSelectedFile();
            // Only recorded here; the preview is read from the chosen source file, and the
            // terminal file is written later by saveLogoProperties.
            changedImages.put(imageType, imageFile.getAbsolutePath());
            pathFields.get(imageType).setText(imageFile.getAbsolutePath());
            showPreview(imageType, imageFile.getAbsolutePath());
        }
    }

    private void removeImage(ImageType imageType) {
        // The empty string marks a removal; the written file is deleted only in
        // saveLogoProperties.
        changedImages.put(imageType, "");
        pathFields.get(imageType).setText("");
        showPreview(imageType, null);
    }
}
