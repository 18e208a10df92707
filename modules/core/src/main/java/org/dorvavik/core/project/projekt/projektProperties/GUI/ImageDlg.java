/*
 * An options panel that shows the project's original images in a sortable, read-only table, with a
 * scaled preview of the selected row, and edits the default image search folder. Everything goes
 * through the project's image list handler; when that handler is null the table stays empty and
 * the buttons and OK do nothing. fillImageTable reloads the rows at construction and after each
 * consistency check, and okButtonClicked writes the edited folder back.
 */
package org.dorvavik.core.project.projekt.projektProperties.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.dorvavik.core.datastore.imageDatabase.handler.api.IImageListHandler;
import org.dorvavik.core.datastore.imageDatabase.items.DorvavikOrgImageItem;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.utility.FileChooserFactory;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.image.ImageUtils;

/**
 * Panel of the "Images" category. It lists the original images of the project with their size
 * and a preview, lets the image list be checked for consistency, and sets the folder in which the
 * image choosers of the project start. okButtonClicked takes the folder over.
 */
public class ImageDlg extends JPanel {

    /**
     * One size sets both the preview label and the box the preview image is scaled into, so the
     * two match.
     */
    private static final int PREVIEW_SIZE = 160;

    private final DmProjekt dmProjekt;
    /**
     * This may be null; every use checks for that.
     */
    private final IImageListHandler imageList;
    private DefaultTableModel imageTableModel;

    public ImageDlg(DmProjekt dmProjekt) {
        this.dmProjekt = dmProjekt;
        this.imageList = dmProjekt.getImageList();
        initComponents();
        if (imageList != null) {
            searchPathField.setText(imageList.getDefaultImageSearchPath());
        }
        fillImageTable();
    }

    /**
     * Stores the image search folder when it was changed.
     */
    public void okButtonClicked() {
        if (imageList != null) {
            String searchPath = searchPathField.getText().trim();
            // The trimmed text is written only when it differs from the stored folder, so pressing
            // OK without changes does not call the setter.
            if (!searchPath.equals(imageList.getDefaultImageSearchPath())) {
                imageList.setDefaultImageSearchPath(searchPath);
            }
        }
    }

    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder("Images"));
        setName("ImageDlg");
        setLayout(new BorderLayout(8, 8));

        searchPathField = new JTextField();
        searchPathField.setName("ImageDlg_txtSearchPath");
        JButton browseButton = new JButton("Browse...");
        browseButton.setName("ImageDlg_btnBrowse");
        browseButton.addActionListener(e -> browseSearchPath());
        JPanel searchPathPanel = new JPanel(new BorderLayout(4, 4));
        searchPathPanel.add(new JLabel("Default Image Search Path:"), BorderLayout.WEST);
        searchPathPanel.add(searchPathField, BorderLayout.CENTER);
        searchPathPanel.add(browseButton, BorderLayout.EAST);

        // No cell can be edited; the table only displays values.
        imageTableModel = new DefaultTableModel(new Object[]{"Original Image", "Width", "Height"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        imageTable = new JTable(imageTableModel);
        imageTable.setName("ImageDlg_tblImages");
        imageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With sorting on, view rows differ from model rows; showPreview reads the name through
        // JTable.getValueAt, which takes view indices, so it gets the name of the row shown as
        // selected.
        imageTable.setAutoCreateRowSorter(true);
        imageTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                showPreview();
            }
        });

        previewLabel = new JLabel();
        previewLabel.setName("ImageDlg_lblPreview");
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewLabel.setPreferredSize(new Dimension(PREVIEW_SIZE, PREVIEW_SIZE));
        previewLabel.setBorder(BorderFactory.createEtchedBorder());

        countLabel = new JLabel(" ");
        countLabel.setName("ImageDlg_lblCount");
        JButton checkButton = new JButton("Check Image List");
        checkButton.setName("ImageDlg_btnCheck");
        checkButton.addActionListener(e -> {
            if (imageList != null) {
                // After the check the table is filled again, so it shows the image list as the
                // check left it.
                imageList.checkImageListConsistency();
                fillImageTable();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(checkButton);
        buttonPanel.add(countLabel);

        add(searchPathPanel, BorderLayout.NORTH);
        add(new JScrollPane(imageTable), BorderLayout.CENTER);
        add(previewLabel, BorderLayout.EAST);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    private void fillImageTable() {
        // The rows are cleared first so a reload never duplicates them, and a null handler leaves
        // the table empty.
        imageTableModel.setRowCount(0);
        if (imageList == null) {
            return;
        }
        // The items are sorted in a new list by their natural order, so the handler's own
        // collection is not reordered.
        ArrayList<DorvavikOrgImageItem> items = new ArrayList<>(imageList.getAllOriginalImageItems());
        Collections.sort(items);
        for (DorvavikOrgImageItem item : items) {
            imageTableModel.addRow(new Object[]{item.getStrOriginalImage(), item.getWidth(), item.getHeight()});
        }
        countLabel.setText(items.size() + " original image(s)");
        // The rows were replaced and the selection is gone, so an old preview is removed.
        previewLabel.setIcon(null);
    }

    private void showPreview() {
        // The preview is cleared first, so nothing stale stays when no row is selected or no image
        // is found.
        previewLabel.setIcon(null);
        int row = imageTable.getSelectedRow();
        if (row < 0 || imageList == null) {
            return;
        }
        String imageName = String.valueOf(imageTable.getValueAt(row, 0));
        Image image = imageList.getOriginalImage(imageName);
        if (image != null) {
            // The image is scaled to fit the PREVIEW_SIZE square while keeping its aspect ratio.
            previewLabel.setIcon(new ImageIcon(ImageUtils.scaleImageAspectRatio(image, PREVIEW_SIZE, PREVIEW_SIZE)));
        }
    }

    private void browseSearchPath() {
        // An empty field lets the chooser start in the project's folder.
        String current = searchPathField.getText().isEmpty() ? dmProjekt.getProjectPath() : searchPathField.getText();
        MyFileChooser chooser = FileChooserFactory.createFileChooser(false, "Select Image Search Path", current, MyFileChooser.MyFileFilter.ONLY_DIRECTORIES);
        // Only an approved choice with a selected folder replaces the text; cancelling leaves the
        // field unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            File folder = chooser.getSelectedFile();
            searchPathField.setText(folder.getAbsolutePath());
        }
    }

    private JLabel countLabel;
    private JTable imageTable;
    private JLabel previewLabel;
    private JTextField searchPathField;
}
