package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.io.core.ImageDatabaseIoImpl;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Dialog for editing displayable images. The image dialog uses the fileChooser to search image files in
 * file system and not in the image database.
 *
 */
public final class ImageEditorDlg extends JDialog {

    /** Minimal size of the dialog. */
    private static final Dimension MINIMAL_SIZE = new Dimension(515, 380);

    /** Current project. */
    private final DmProjekt project;
    /** The cell editor that uses this dialog. */
    private final ImageEditor imageCellEditor;
    /** Handler for the image data base. */
    private final IImageListHandler imageListHandler;
    /** Location of the dialog. */
    private static Point location;
    /** Size of the dialog. */
    private static Dimension size;
    /** Panel which paints the preview image. */
    private PreviewPanel preview;
    /** Editor for choosing displayable images. */
    private MyFileChooser imageChooser;
    /** Original version of the selected image. */
    private Image originalImage;
    /** Path of the original image. */
    private String originalImagePath;
    /** Flag which indicates, that originalImage is a new image and has to be added to the data base. */
    private boolean newOriginalImageSelected;
    /** Name of the selected scaled image. */
    private String scaledImageName;
    /** Transparency color. */
    private Color transparentColor;
    /** Cell editor data for this cell. */
    private ImageDataType imageDataType;

    /** "Browse.." button. */
    private JButton browseButton;
    /** "Cancel" button. */
    private JButton cancelButton;
    /** "No Image" button. */
    private JButton noImageButton;
    /** Label of the initial preview panel. */
    private JLabel noPreviewLabel;
    /** "OK" button. */
    private JButton okButton;
    /** Initial content of the preview scroll pane. */
    private JPanel previewPanel;
    /** Scroll pane for the preview image panel (which is used for scrolling). */
    private JScrollPane previewScrollPane;
    /** Label for the textbox which contains the selected image. */
    private JLabel selectedImageLabel;
    /** Textbox, which shows the selected image. */
    private JTextField selectedImageTextField;
    /** Checkbox containing the text "Set transparent color" */
    private JCheckBox transparentColorCheckBox;
    /** Panel showing the color selected as transparency color. */
    private JPanel transparentColorPanel;

    /**
     * Creates new form ImageEditorDlg.
     * @param parent parent frame (required to decorate the dialog)
     * @param modal
     * @param imageEditor
     * @param dmProjekt
     */
    public ImageEditorDlg(Frame parent, boolean modal, ImageEditor imageEditor, DmProjekt dmProjekt) {
        // initComponents must run first, because initGUI uses okButton and previewScrollPane.
        // project and imageListHandler must be set before init, which reads both.
        super(parent, modal);
        this.setTitle("Select Image to Display");
        initComponents();
        imageCellEditor = imageEditor;
        project = dmProjekt;
        imageListHandler = project.getImageList();
        init();
    }

    /**
     * Initialises the dialog.
     */
    private void init() {
        setDefaultImageValues();
        initGUI();
        registerESCListener();
    }

    /**
     * Initialises all fields with default values.
     */
    private void setDefaultImageValues() {
        scaledImageName = "";
        originalImagePath = "";
        originalImage = null;
        transparentColor = null;
        newOriginalImageSelected = false;
    }

    /**
     * Initialises all gui elements of the dialog.
     */
    private void initGUI() {

        // set minimal size of the dialog
        setMinimumSize(MINIMAL_SIZE);

        // initialise gui stuff
        String imageChooserFolderPath = project.getDefaultImagePath();
        // getDefaultImagePath must not return null, since isEmpty is called on it. The handler's
        // search path is used only when the project has none.
        if (imageChooserFolderPath.isEmpty() && (imageListHandler != null)) {
            imageChooserFolderPath = imageListHandler.getDefaultImageSearchPath();
        }

        // The preview panel is created here, but the viewport keeps the "no preview" placeholder
        // until updateImage puts the preview panel in its place.
        preview = new PreviewPanel();
        previewScrollPane.setViewportView(previewPanel);

        imageChooser = UtilityFactory.createFileChooser(false,
                "Open Image", imageChooserFolderPath, MyFileChooser.MyFileFilter.ALL_IMAGES);

        // Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        // set position and size of the dialog or decorate it
        if ((size != null) && (location != null)) {
            this.setLocation(location);
            this.setPreferredSize(size);
        } else {
            UIUtils.decorateDialog((Frame) this.getParent(), this);
        }
    }

    /**
     * ESC calls cancel button.
     *
     */
    private void registerESCListener() {
        // create "escape"
        Action escapeAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonClicked();
            }
        };
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes ESC work whichever child has the focus.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
        this.getRootPane().getActionMap().put("escape", escapeAction);
    }

    /**
     * Closes the dialog if the window is closed via the "X" button. Calls version of parent class otherwise.
     * @param e
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // WINDOW_CLOSING is not passed to the parent class, so the DISPOSE_ON_CLOSE setting never
        // acts on its own. Closing with "X" goes through cancel, which also stores size and
        // location.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelButtonClicked();
        } else {
            try {
                super.processWindowEvent(e);
            } catch (Exception ex) {
                SystemUtils.printStackTrace(ex, true);
            }
        }
    }

    /**
     * Initialises the gui elements of the dialog.
     *
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        selectedImageLabel = new JLabel();
        selectedImageTextField = new JTextField();
        browseButton = new JButton();
        noImageButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();
        transparentColorPanel = new JPanel();
        transparentColorCheckBox = new JCheckBox();
        previewScrollPane = new JScrollPane();
        previewPanel = new JPanel();
        noPreviewLabel = new JLabel();

        // This setting is not reached on "X": processWindowEvent handles WINDOW_CLOSING before the
        // parent class sees it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        selectedImageLabel.setText(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.ImageEditorDlg_selectedImageLabel.text")); // NOI18N
        selectedImageLabel.setName("ImageEditorDlg_selectedImageLabel"); // NOI18N

        selectedImageTextField.setEditable(false);
        selectedImageTextField.setText(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.ImageEditorDlg_selectedImageTextField.text")); // NOI18N
        selectedImageTextField.setFocusable(false);
        selectedImageTextField.setName("ImageEditorDlg_selectedImageTextField"); // NOI18N

        browseButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonClicked();
            }
        });
        browseButton.setText(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.browseButton.text_1")); // NOI18N
        browseButton.setLabel(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.ImageEditorDlg_browseButton.label")); // NOI18N
        browseButton.setMaximumSize(new java.awt.Dimension(100, 23));
        browseButton.setMinimumSize(new java.awt.Dimension(100, 23));
        browseButton.setName("ImageEditorDlg_browseButton"); // NOI18N
        browseButton.setPreferredSize(new java.awt.Dimension(100, 23));

        noImageButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noImageButtonClicked();
            }
        });
        noImageButton.setLabel(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.ImageEditorDlg_noImageButton.label")); // NOI18N
        noImageButton.setMaximumSize(new java.awt.Dimension(100, 23));
        noImageButton.setMinimumSize(new java.awt.Dimension(100, 23));
        noImageButton.setName("ImageEditorDlg_noImageButton"); // NOI18N
        noImageButton.setPreferredSize(new java.awt.Dimension(100, 23));

        cancelButton.setText(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.ImageEditorDlg_cancelButton.text")); // NOI18N
        cancelButton.setMaximumSize(new java.awt.Dimension(81, 23));
        cancelButton.setMinimumSize(new java.awt.Dimension(81, 23));
        cancelButton.setName("ImageEditorDlg_cancelButton"); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(81, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonClicked();
            }
        });

        okButton.setText(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.ImageEditorDlg_okButton.text")); // NOI18N
        okButton.setMaximumSize(new java.awt.Dimension(81, 23));
        okButton.setMinimumSize(new java.awt.Dimension(81, 23));
        okButton.setName("ImageEditorDlg_okButton"); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(81, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonClicked(evt);
            }
        });

        transparentColorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        transparentColorPanel.setName("ImageEditorDlg_transparentColorPanel"); // NOI18N

        javax.swing.GroupLayout transparentColorPanelLayout = new javax.swing.GroupLayout(transparentColorPanel);
        transparentColorPanel.setLayout(transparentColorPanelLayout);
        transparentColorPanelLayout.setHorizontalGroup(
            transparentColorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        transparentColorPanelLayout.setVerticalGroup(
            transparentColorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 37, Short.MAX_VALUE)
        );

        transparentColorCheckBox.setText(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.ImageEditorDlg_transparentColorCheckBox.text")); // NOI18N
        transparentColorCheckBox.setName("ImageEditorDlg_transparentColorCheckBox"); // NOI18N
        transparentColorCheckBox.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                transparentColorCheckBoxClicked();
            }
        });

        previewScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.previewScrollPane.border.title"))); // NOI18N
        previewScrollPane.setPreferredSize(new java.awt.Dimension(800, 300));

        previewPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        previewPanel.setName("ImageEditorDlg_previewPanel"); // NOI18N
        previewPanel.setPreferredSize(new java.awt.Dimension(200, 200));

        noPreviewLabel.setText(org.openide.util.NbBundle.getMessage(ImageEditorDlg.class, "ImageEditorDlg.noPreviewLabel.text")); // NOI18N

        javax.swing.GroupLayout previewPanelLayout = new javax.swing.GroupLayout(previewPanel);
        previewPanel.setLayout(previewPanelLayout);
        previewPanelLayout.setHorizontalGroup(
            previewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(previewPanelLayout.createSequentialGroup()
                .addGap(168, 168, 168)
                .addComponent(noPreviewLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(186, Short.MAX_VALUE))
        );
        previewPanelLayout.setVerticalGroup(
            previewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(previewPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(noPreviewLabel)
                .addContainerGap(201, Short.MAX_VALUE))
        );

        previewScrollPane.setViewportView(previewPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(selectedImageTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                        .addGap(3, 3, 3)
                        .addComponent(browseButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(noImageButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectedImageLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 358, Short.MAX_VALUE))
                    .addComponent(previewScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(transparentColorCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(transparentColorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(12, 12, 12))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(selectedImageLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(selectedImageTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(11, 11, 11)
                        .addComponent(previewScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(transparentColorPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(transparentColorCheckBox, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(browseButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(noImageButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(12, 12, 12))
        );

        // initGUI may later override this default size and the centred position with the saved
        // geometry.
        setSize(new java.awt.Dimension(525, 410));
        setLocationRelativeTo(null);
    }// </editor-fold>

    /**
     * Handles click on the "OK" button.
     * @param evt
     */
    private void okButtonClicked(ActionEvent evt) {

        // The database only gets a new entry when Browse picked a file in this session. Otherwise
        // imageDataType keeps its stored name and path, and only the transparency color below
        // changes. setValue must have been called before OK, because imageDataType is only
        // assigned there.
        if (newOriginalImageSelected) {
            // The returned name is used as both the image path and the original image name of the
            // cell data.
            String originalImageName = imageListHandler.addOriginalImage(originalImagePath, originalImage, null);

            imageDataType.setImagePath(originalImageName);
            imageDataType.setOriginalImageName(originalImageName);
            imageDataType.setImage(originalImage);
        }
        // Always written, so an unchecked box (null color) clears a stored transparency color.
        imageDataType.setTransparencyColor(transparentColor);

        imageCellEditor.setValue(imageDataType);

        // Geometry is saved before dispose, while the window still reports its size and location.
        save();
        dispose();
    }

    /**
     * Handles click on the "Cancel" button.
     */
    private void cancelButtonClicked() {
        save();
        dispose();
    }

    /**
     * Stores size and position of the dialog.
     */
    private void save() {
        // These fields are static and shared by all instances. They are written only when the
        // dialog closes through OK or Cancel.
        location = this.getLocation();
        size = this.getSize();
    }

    /**
     * Handles click on the "Browse..." button. Opens a file chooser dialog where user can select
     * a new image. The image is added to the image list when "OK" is clicked.
     */
    private void browseButtonClicked() {
        String selectedFilePath;
        boolean validImageName = false;

        // The chooser opens again after an invalid file name or an image that failed to load. The
        // loop ends only on a loaded image, on a cancelled chooser, or when the chooser returns no
        // path.
        do {
            // show the file chooser for image files
            int selectedOption = imageChooser.showDialog(this);
            Image selectedImage;
            if (selectedOption == JFileChooser.APPROVE_OPTION) {
                selectedFilePath = imageChooser.getSelectedFilePath();
                if (selectedFilePath != null) {
                    // check, whether the file name is valid or not
                    if (CommonUtils.isFileNameValid(CommonUtils.getFileName(selectedFilePath, true))) {
                        // load image
                        selectedImage = this.loadImageWithMaxSize(selectedFilePath);

                        if (selectedImage != null) {
                            // update imageListHandler
                            String imageChooserFolderPath = imageChooser.getCurrentWorkingDirectory();
                            // The folder is remembered in the handler and the chooser, so the next
                            // browse starts where this one ended.
                            imageListHandler.setDefaultImageSearchPath(imageChooserFolderPath);
                            imageChooser.setCurrentDirectory(imageChooserFolderPath);

                            // store selected image
                            setImage(selectedImage, selectedFilePath, selectedFilePath, null);
                            // Marks the image for adding to the image database when OK is pressed.
                            // Until then nothing is written.
                            newOriginalImageSelected = true;
                            validImageName = true;
                        } else {
                            // selected file is no valid image
                            JOptionPane.showMessageDialog(this,
                                    "The selected image '" + selectedFilePath + "' is broken or format is not supported.",
                                    "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        // The filename contains invalid characters
                        JOptionPane.showMessageDialog(this,
                                "The file name of the selected image contains invalid characters.\n" + "Valid characters: 0-9, A-Z, a-z and _",
                                "Invalid file name", JOptionPane.INFORMATION_MESSAGE);
                        validImageName = false;
                    }
                }

            } else {
                // user aborted the selection of the file
                selectedFilePath = null;
            }
        } while (!validImageName && (selectedFilePath != null));
    }

    /**
     * Handles click on the "No Image" button. Sets the images to null.
     */
    private void noImageButtonClicked() {
        // reInit changes the ImageDataType passed to setValue right away, since only the reference
        // is kept. Pressing Cancel afterwards does not undo it. setValue also lands here when the
        // stored image cannot be loaded, so that object is cleared then too.
        imageDataType.reInit();
        setDefaultImageValues();
        setImage(null, "", "", null);
    }

    /**
     * Checks/unchecks the checkbox for "Set transparent color".
     */
    private void transparentColorCheckBoxClicked() {
        // check, if check box is selected
        boolean selected = transparentColorCheckBox.isSelected();
        // Unchecking clears the color. Checking sets no color: it only lets clicks on the preview
        // pick one.
        if (!selected) {
            transparentColor = null;
            transparentColorPanel.setBackground(transparentColor);
        }
        preview.setTransparencyActive(selected);
        this.repaint();
    }

    /**
     * Enables transparentColorPanel.
     *
     */
    private void enableTransparentColorPanel() {
        // enable transparentColorPanel, if selected image is not a special graphic
        boolean panelEnabled = false;
        // The checkbox is disabled when no image name is set or the name has a special graphic
        // format.
        if (!scaledImageName.isEmpty() && !CommonUtils.isSpecialGrahpicFormat(scaledImageName)) {
            panelEnabled = true;
        }
        transparentColorPanel.setBackground(transparentColor);
        transparentColorCheckBox.setEnabled(panelEnabled);
        // The checkbox state follows from whether a color is set, so a restored color shows as
        // checked.
        transparentColorCheckBox.setSelected(transparentColor != null);
        preview.setTransparencyActive(transparentColorCheckBox.isSelected());
    }

    /**
     * Sets the data type's value.
     * @param newImageDataType
     */
    public void setValue(ImageDataType newImageDataType) {
        // A null value starts a fresh ImageDataType for this project and leaves the preview
        // unchanged.
        if (newImageDataType != null) {
            // Keep reference only
            imageDataType = newImageDataType;

            // create image
            DorvavikOrgImageItem orgImageItem = imageListHandler.getOriginalImageItem(imageDataType.getOriginalImageName());
            Image existingOriginalImage = null;
            String orgImagePath;
            if (orgImageItem != null) {
                // The file location is resolved through the handler's folder utility from the
                // item's stored original image.
                orgImagePath = imageListHandler.getFolderUtil().getOriginalImagePath(orgImageItem.getStrOriginalImage());
                if ((orgImagePath != null) && !orgImagePath.isEmpty()) {
                    existingOriginalImage = this.loadImageWithMaxSize(orgImagePath);
                }
            }
            // This is reached when the stored item is unknown, has no path, or fails to load. It
            // is handled like "No Image".
            if (existingOriginalImage == null) {
                // set no image
                this.noImageButtonClicked();
            } else {
                // The original image name fills the path argument and the stored image path is
                // used as the scaled image name. The stored transparency color is restored.
                setImage(existingOriginalImage, imageDataType.getOriginalImageName(), imageDataType.getImagePath(), imageDataType.getTransparencyColor());
            }
        } else {
            imageDataType = new ImageDataType(project);
        }
    }

    /**
     * Updates image and scaled image.
     * @param originalImage
     * @param originalImageNameOrPath
     * @param scaledImageName
     * @param transparentColor
     */
    private void setImage(Image originalImage, String originalImageNameOrPath, String scaledImageName, Color transparentColor) {
        // The parameters shadow the fields, so each field is set through "this". The fields must
        // be set before the preview is updated: updateTransparentColor reads transparentColor, and
        // enableTransparentColorPanel reads scaledImageName.
        originalImagePath = originalImageNameOrPath;
        this.originalImage = originalImage;
        this.scaledImageName = scaledImageName;
        this.transparentColor = transparentColor;

        // update text field value
        if (originalImage != null) {
            selectedImageTextField.setText(scaledImageName);
            selectedImageTextField.setToolTipText(scaledImageName);

            noImageButton.setEnabled(true);
        } else {
            noImageButton.setEnabled(false);
            String noImageText = "No image is selected";
            selectedImageTextField.setText(noImageText);
            selectedImageTextField.setToolTipText(noImageText);
        }

        // update preview image
        preview.setImageData(originalImage);

        // set state of check box and panel
        enableTransparentColorPanel();
        previewScrollPane.repaint();
    }

    /**
     * Loads the original image while maximum size of the image is restricted by the current use case maximum size.
     * If a project is active, the image will be posessed regarding to the panel template maximum size.
     * @param originalFilePath
     * @return image
     */
    private Image loadImageWithMaxSize(String originalFilePath) {
        Image existingOriginalImage;
        // The size limit comes from the globally active project, not from the project this dialog
        // was created with. Without an active project the image is loaded at full size.
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        // There is a project in use
        if (dmProjekt != null) {
            // Width and height of the panel template's bounds cap the loaded image size.
            BoundsType displayBounds = ActiveProjectHandler.getDefault().getActiveProject().getDmOpusPanelTemplate().getDmSubComponentInfo().getBounds();
            existingOriginalImage = ImageDatabaseIoImpl.loadImageMaxSize(originalFilePath, displayBounds.width, displayBounds.height);
        } else {
            // No project in use: keep the default image size.
            existingOriginalImage = ImageDatabaseIoImpl.loadImage(originalFilePath);
        }
        return existingOriginalImage;
    }

    // <editor-fold defaultstate="collapsed" desc="class PreviewPanel">
    /**
     * Panel which paints the preview. Is used as Viewport-component of the assigned scroll pane.
     */
    private class PreviewPanel extends JPanel {

        /** Image, which is shown on the preview panel. */
        private Image previewImageWithTransparency;
        /** Image, which is selected for showing. */
        private Image previewOriginalImage
                = null;
        /** True, if transparency mode is activated, otherwise false. */
        private boolean setTransparencyActive;

        /**
         * Creates new panel.
         */
        PreviewPanel() {
            // A null layout means no layout manager positions the panel's children.
            super(null);

            previewImageWithTransparency = null;
            setTransparencyActive = false;

            addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent evt) {
                    // Clicks and cursor changes only take effect while transparency picking is
                    // active.
                    if (setTransparencyActive) {
                        previewImageMouseClicked(evt);
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    if (setTransparencyActive) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    if (setTransparencyActive) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }

            });
        }

        /**
         * Set transparency state for preview.
         * @param setTransparencyActive boolean for active transparency
         */
        public void setTransparencyActive(boolean setTransparencyActive) {
            this.setTransparencyActive = setTransparencyActive;
            // update the preview image
            ImageEditorDlg.this.preview.updateTransparentColor();
        }

        /**
         * Handles a click on the preview image.
         * @param evt
         */
        public void previewImageMouseClicked(MouseEvent evt) {
            if (setTransparencyActive
                    && (previewOriginalImage != null)) {

                // check, whether the image is instance of BufferedImage or not
                BufferedImage bufferedImage
                        = null;
                // getRGB needs a BufferedImage. Any other Image is converted again on every click.
                // The color is always read from the original image, never from the copy that
                // already has transparency applied.
                if (previewOriginalImage instanceof BufferedImage) {
                    bufferedImage = (BufferedImage) previewOriginalImage;
                } else {
                    // create scaledImage of type BufferedImage
                    bufferedImage = ImageUtils.createBufferedImage(previewOriginalImage, "png");
                }

                // take the color of the clicked pixel as transparency color
                try {
                    // Panel coordinates map one-to-one onto image pixels because the image is
                    // drawn at 0,0. A click outside the image makes getRGB throw, the empty catch
                    // swallows it, and the previous transparency color stays. new Color(int)
                    // ignores the alpha bits, so the picked color is always opaque.
                    int rgb = bufferedImage.getRGB(evt.getX(), evt.getY());
                    transparentColor = new Color(rgb);

                    updateTransparentColor();
                    ImageEditorDlg.this.repaint();
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Sets new preview image.
         * @param image
         */
        public void setImageData(Image image) {
            // Both references start as the same image. updateTransparentColor then replaces the
            // shown one if a color is set.
            previewImageWithTransparency = previewOriginalImage = image;

            updateTransparentColor();
        }

        /**
         * Updates the background color panel.
         */
        public void updateTransparentColor() {
            if (previewOriginalImage
                    != null) {
                boolean useTransparentColor = (transparentColor != null);
                if (useTransparentColor) {
                    // The shown image is rebuilt from the original each time, so a new color never
                    // stacks on the result of an earlier one.
                    previewImageWithTransparency = CommonUtils.makeColorTransparent(previewOriginalImage, transparentColor);
                } else {
                    previewImageWithTransparency = previewOriginalImage;
                }
            }
            // A null background makes the panel inherit its parent's background, so no color
            // swatch shows.
            transparentColorPanel.setBackground(transparentColor);
            updateImage();
        }

        /**
         * Updates the scaledImage.
         */
        private void updateImage() {
            if (previewImageWithTransparency != null) {
                // For an Image that is still loading, getWidth and getHeight return -1.
                int width = previewImageWithTransparency.getWidth(null);
                int height = previewImageWithTransparency.getHeight(null);

                noPreviewLabel.setVisible(true);

                paintImmediately(0, 0, getWidth(), getHeight());
                // The preferred size equals the image size, so the scroll pane shows scroll bars
                // for images larger than the viewport.
                setPreferredSize(new Dimension(width, height));

                // update viewport of scrollPane
                previewScrollPane.setViewportView(this);
            } else {
                // no image to preview
                setPreferredSize(this.getSize());

                previewScrollPane.setViewportView(this);

                noPreviewLabel.setVisible(false);
            }
            repaint();
        }

        /**
         * Paints the panel.
         * @param g
         */
        @Override
        public void paint(Graphics g) {
            // This overrides paint rather than paintComponent, so no border or UI delegate
            // painting happens. Only the cleared area, the image and the child components are
            // drawn.
            if (previewImageWithTransparency != null) {
                g.clearRect(0, 0, this.getPreferredSize().width, this.getPreferredSize().height);
                g.drawImage(previewImageWithTransparency, 0, 0, null);
            } else {
                g.clearRect(0, 0, this.getPreferredSize().width, this.getPreferredSize().height);
            }
            this.paintChildren(g);
        }
    }

    // </editor-fold>
}
