package org.dorvavik.utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * this Class implements the file chooser dialogs of Creator.
 * 
 */

public class MyFileChooser extends JFileChooser {

	/**
	 * The Windows look and feel reads this client property to decide whether to show shell
	 * folders; its value is set per instance through setExtendedWindowsBrowser.
	 */
	public static final String FILE_CHOOSER_PROPERTY_USE_SHELL_FOLDER = "FileChooser.useShellFolder";
	/**
	 * Thumbnails are forced to exactly 64 by 64 pixels on both axes, so the aspect ratio is not
	 * kept: a 64x32 image is stretched to 64x64.
	 */
	private static final int THUMBNAIL_SIZE = 64;
	/**
	 * Blank 64x64 ARGB image. It starts fully transparent and is the last fallback thumbnail when
	 * neither the file nor the broken-image resource can be loaded.
	 */
	private static final Image THUMBNAIL_IMAGE = new BufferedImage(THUMBNAIL_SIZE, THUMBNAIL_SIZE, BufferedImage.TYPE_INT_ARGB);

	/**
	 * This type defines the different file filter of this class.
	 * 
	 */
	public enum MyFileFilter {

		/**
		 * no file filter type.
		 */
		NO_FILTER,

		/**
		 * Filter for image files.
		 */
		ALL_IMAGES,

		/**
		 * Filter for png files.
		 */
		PNG_IMAGES,

		/**
		 * Filter for Audio files.
		 */
		ALL_AUDIO,

		/**
		 * Filter for video files.
		 */
		ALL_VIDEO,

		/**
		 * Filter for multimedia files.
		 */
		ALL_MULTIMEDIA,

		/**
		 * Filter for the file types that are needed for variable import.
		 */
		ALL_VARIABLE_IMPORT,

		/**
		 * Filter for the file types that are needed for communication import.
		 */
		ALL_COMMUNICATION_IMPORT,

		/**
		 * Filter for dbc files.
		 */
		DBC_IMPORT,

		/**
		 * Filter to browse/select a project folder.
		 */
		PROJECT_FOLDER,

		/**
		 * Filter to select a existing (valid) project folder.
		 */
		VALID_PROJECT_FOLDER,

		/**
		 * Filter for wave files.
		 */
		ONLY_WAV,

		/**
		 * Filter for csv files.
		 */
		ONLY_CSV,

		/**
		 * Filter for xml files.
		 */
		ONLY_XML,

		/**
		 * Filter for pdf files.
		 */
		ONLY_PDF,

		/**
		 * Filter for font files.
		 */
		ONLY_FONT,

		/**
		 * filter for js files.
		 */
		ONLY_JS,

		/**
		 * Filter to browse/select diectories/folders.
		 */
		ONLY_DIRECTORIES,

		/**
		 * Filter for zip files.
		 */
		ONLY_ZIP,

		/**
		 * Filter to choose a project file, of any type; it may not exist yet when
		 * acceptNotExistingFile is set.
		 */
		PROJECT_FILE;

	}

	/**
	 * Method to get a broken image icon.
	 * 
	 * 
	 * @return the broken image, or null if it could not be loaded
	 */
	public static BufferedImage getBrokenImage() {
		BufferedImage image = null;
		String imageURLString = "org/dorvavik/utilities/resources/image_broken.png";
		if (!imageURLString.isEmpty()) {

			// A read failure is logged and the method returns null, so every caller has to handle
			// null.
			URL imageURL = CommonUtils.getURL(imageURLString);
			try {
				image = ImageIO.read(imageURL);
			} catch (IOException ex) {
				SystemUtils.printStackTrace(ex, true);
			}
		}
		return image;
	}

	/**
	 * Filled lazily by ThumbnailView. A file's thumbnail is built once per chooser and then
	 * reused, even if the file changes on disk meanwhile.
	 */
	private final Map<File, ImageIcon> thumbnailImageCache = new HashMap<>();
	private MyFileFilter filter;
	/**
	 * Dialog bounds from the previous showDialog call. Both stay null until the first dialog has
	 * closed.
	 */
	private Point location;
	private Dimension size;
	private boolean acceptNotExistingFile;

	/**
	 * Creates the file chooser.
	 * 
	 * @param multiSelectionEnabled
	 *            boolean
	 * @param title
	 *            String
	 * @param currentDir
	 *            String : current working directory
	 * @param filter
	 *            MyFileFilter
	 * @param extendedWindowsBrowser
	 *            boolean
	 */
	public MyFileChooser(boolean multiSelectionEnabled, String title, String currentDir, MyFileFilter filter, boolean extendedWindowsBrowser) {
		// A null directory string makes JFileChooser start in the user's default directory.
		super(currentDir);
		setDialogTitle(title);
		setMultiSelectionEnabled(multiSelectionEnabled);

		// Must run before any approveSelection, because isFileValid reads the filter field this
		// call sets.
		setFileFilter(filter);
		setPreferredSize(new Dimension(800, 500));
		setExtendedWindowsBrowser(extendedWindowsBrowser);
		this.acceptNotExistingFile = false;
		this.location = null;
		this.size = null;
	}

	/**
	 * @return the filter set by setFileFilter(MyFileFilter)
	 */
	public MyFileFilter getFilter() {
		return filter;
	}

	/**
	 * Method to set file chooser filter.
	 * 
	 * @param filter
	 */
	public void setFileFilter(MyFileFilter filter) {
		// Removing every filter first makes repeated calls replace the list rather than add to it.
		// The selection mode is reset for the same reason, so a file filter undoes an earlier
		// directory mode.
		FileFilter[] filters = this.getChoosableFileFilters();
		for (FileFilter CurrentFilter : filters) {
			this.removeChoosableFileFilter(CurrentFilter);
		}

		this.setFileSelectionMode(JFileChooser.FILES_ONLY);
		switch (filter) {
		case ALL_IMAGES:
			for (FileNameExtensionFilter fileFilter : CommonUtils.getImageFormatFileFilter(true)) {
				this.addChoosableFileFilter(fileFilter);
			}
			break;
		case PNG_IMAGES:
			this.addChoosableFileFilter(new FileNameExtensionFilter("PNG (*.png)", "png"));
			break;
		case ALL_AUDIO:
			for (FileNameExtensionFilter fileFilter : CommonUtils.getAudioFormatFileFilter(true)) {
				this.addChoosableFileFilter(fileFilter);
			}
			break;
		case ALL_VIDEO:
			for (FileNameExtensionFilter fileFilter : CommonUtils.getVideoFormatFileFilter(true)) {
				this.addChoosableFileFilter(fileFilter);
			}
			break;
		case ALL_MULTIMEDIA:
			for (FileNameExtensionFilter fileFilter : CommonUtils.getMediaFormatFileFilter(true)) {
				this.addChoosableFileFilter(fileFilter);
			}
			break;
		case ALL_VARIABLE_IMPORT:
			for (FileNameExtensionFilter fileFilter : CommonUtils.getVariableImportFormatFileFilter(true)) {
				this.addChoosableFileFilter(fileFilter);
			}
			break;
		case ALL_COMMUNICATION_IMPORT:
			for (FileNameExtensionFilter fileFilter : CommonUtils.getCommunicationImportFormatFileFilter(false)) {
				this.addChoosableFileFilter(fileFilter);
			}
			break;
		case DBC_IMPORT:
			this.addChoosableFileFilter(new FileNameExtensionFilter("DBC (*.dbc)", "dbc"));
			break;
		case ONLY_WAV:
			this.addChoosableFileFilter(new FileNameExtensionFilter("WAV (*.wav)", "wav"));
			break;
		case ONLY_CSV:
			this.addChoosableFileFilter(new FileNameExtensionFilter("CSV (*.csv)", "csv"));
			break;
		case ONLY_XML:
			this.addChoosableFileFilter(new FileNameExtensionFilter("XML (*.xml)", "xml"));
			break;
		case ONLY_PDF:
			this.addChoosableFileFilter(new FileNameExtensionFilter("PDF Documents (*.pdf, *.PDF))", "pdf"));
			break;
		case ONLY_FONT:
			this.addChoosableFileFilter(new FileNameExtensionFilter("Font Files (*.ttf, *.TTF))", "ttf"));
			break;
		case ONLY_JS:
			this.addChoosableFileFilter(new FileNameExtensionFilter("Java Script Files (*.js, *.JS))", "js"));
			break;
		case ONLY_DIRECTORIES:
			this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			this.addChoosableFileFilter(new FileNameExtensionFilter("Directory", " "));
			break;
		case VALID_PROJECT_FOLDER:
			this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			this.addChoosableFileFilter(new FileNameExtensionFilter("Project Folder", " "));
			break;
		case PROJECT_FOLDER:
			this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			this.addChoosableFileFilter(new FileNameExtensionFilter("Project Folder", " "));
			break;
		case ONLY_ZIP:
			this.addChoosableFileFilter(new FileNameExtensionFilter("ZIP Files (*.zip))", "zip"));
			break;
		case PROJECT_FILE:
			// Files of any type, so no choosable filter is added.
			break;
		// Only NO_FILTER reaches this branch, because every other constant has its own case.
		default:
			this.setAcceptAllFileFilterUsed(true);
			break;
		}

		// isFileValid reads this field, so it must describe the filters just installed.
		this.filter = filter;

		// NO_FILTER is therefore the only mode that keeps the all-files entry.
		if (filter != MyFileFilter.NO_FILTER) {
			// removes the "all files" filter
			this.setAcceptAllFileFilterUsed(false);
		}

		// Switching to another filter later keeps this view. It then returns null for files that
		// no filter accepts, so those files get the default icon.
		if (filter == MyFileFilter.ALL_IMAGES || filter == MyFileFilter.PNG_IMAGES) {
			this.setFileView(new ThumbnailView());
		}
	}

	/**
	 * Method to enable/disable extended windows file browser.
	 * 
	 * @param extendedWindowsBrowser
	 *            boolean
	 */
	public void setExtendedWindowsBrowser(boolean extendedWindowsBrowser) {
		this.putClientProperty(FILE_CHOOSER_PROPERTY_USE_SHELL_FOLDER, extendedWindowsBrowser);
	}

	/**
	 * sets the current folder from the given path, if it is not null.
	 * 
	 * @param imagePath
	 */
	public void setCurrentDirectory(String imagePath) {
		// A null path leaves the current directory unchanged.
		if (imagePath != null) {
			setCurrentDirectory(new File(imagePath));
		}
	}

	/**
	 * sets the current Folder of the FileChooser.
	 * 
	 * @param dir -
	 *            selected folder
	 */
	@Override
	public void setCurrentDirectory(File dir) {
		super.setCurrentDirectory(dir);
	}

	public boolean isAcceptNotExistingFile() {
		return acceptNotExistingFile;
	}

	public void setAcceptNotExistingFile(boolean acceptNotExistingFile) {
		this.acceptNotExistingFile = acceptNotExistingFile;
	}

	public ArrayList<File> getSelectedFilesAsArray() {
		ArrayList<File> mySelectedFiles = new ArrayList<File>();
		// Only the multi-selection list is read. The result is an empty list, never null, when
		// that list is empty.
		File[] files = super.getSelectedFiles();
		if (files.length > 0) {
			mySelectedFiles.addAll(Arrays.asList(super.getSelectedFiles()));
		}
		return mySelectedFiles;
	}

	/**
	 * Method to return current working directory.
	 * 
	 * @return the current directory as string
	 */
	public String getCurrentWorkingDirectory() {
		// This is File.toString, so the path is returned as the File holds it and is not made
		// absolute.
		return this.getCurrentDirectory().toString();
	}

	/**
	 * returns the path of the current selected file.
	 * 
	 * @return the absolute path, or an empty string if nothing is selected
	 */
	public String getSelectedFilePath() {
		// Returns an empty string rather than null when nothing is selected.
		String filePath = "";
		File selectedFile = this.getSelectedFile();
		if (selectedFile != null) {
			filePath = selectedFile.getAbsolutePath();
		}
		return filePath;
	}

	/**
	 * Method to check if the choosed file is correstly selected
	 * 
	 * @param file
	 * @return boolean
	 */
	private boolean isFileValid(File file) {
		// Null is never valid. VALID_PROJECT_FOLDER defers to CommonUtils.isProject.
		// ONLY_DIRECTORIES and PROJECT_FOLDER take an existing folder, or any path when
		// acceptNotExistingFile is set. Every other filter needs an existing file that at least
		// one choosable filter accepts.
		boolean isValid = false;

		// check if the file exists and if the extension is valid.
		if (file != null) {

			if (this.filter == MyFileFilter.VALID_PROJECT_FOLDER) {

				isValid = CommonUtils.isProject(file);

			} else if ((this.filter == MyFileFilter.ONLY_DIRECTORIES) || (this.filter == MyFileFilter.PROJECT_FOLDER)) {
				if (file.isDirectory()) {
					isValid = true;
				} else if (acceptNotExistingFile) {
					isValid = true;
				}
			} else if (this.filter == MyFileFilter.PROJECT_FILE) {
				isValid = !file.isDirectory() && (file.exists() || acceptNotExistingFile);
			} else if (file.exists()) {

				boolean fileSupported = false;
				// Stops at the first filter that accepts the file.
				for (int filterIndex = 0; (filterIndex < this.getChoosableFileFilters().length)
						&& (!fileSupported); filterIndex++) {
					fileSupported |= this.getChoosableFileFilters()[filterIndex].accept(file);
				}
				if (fileSupported) {
					isValid = true;
				}
			}
		}

		return isValid;

	}

	/**
	 * Method to accept or reject a file.
	 */
	@Override
	public boolean accept(File f) {
		return super.accept(f);
	}

	/**
	 * Approves the selection only if all selected files are valid for the current filter.
	 * 
	 */
	@Override
	public void approveSelection() {
		// On rejection the method just returns without approving, so the dialog stays open and no
		// message is shown.
		if (this.isMultiSelectionEnabled()) {
			boolean isValid = true;
			File[] tmpSelectedFiles = super.getSelectedFiles();
			// Stops at the first invalid file. An empty selection array leaves isValid true and is
			// approved.
			for (int i = 0; (i < tmpSelectedFiles.length) && (isValid); i++) {
				isValid = isFileValid(tmpSelectedFiles[i]);
			}

			if (isValid) {
				super.approveSelection();
			}
		} else {

			File selectedFile = this.getSelectedFile();

			// A null selection keeps the dialog open.
			if ((selectedFile != null) && (isFileValid(selectedFile))) {
				super.approveSelection();
			}

		}
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		return super.createDialog(parent);
	}

	@Override
	public int showDialog(Component parent, String acceptButtonText) {
		// With no parent, the main window becomes the parent and decorates this chooser. An
		// explicit parent skips both steps.
		if (parent == null) {
			parent = UIUtils.getRCPMainWindow();
			UIUtils.decorateDialog(UIUtils.getRCPMainWindow(), this);
		}
		// Bounds are restored only after a dialog has been shown once on this instance.
		if (this.location != null && this.size != null) {
			this.setLocation(this.location);
			this.setSize(this.size);
		}
		int selectedOption = super.showDialog(parent, acceptButtonText);
		// Read after the modal call returns, that is, after the dialog has closed, and kept for
		// the next showDialog call.
		this.location = this.getLocation();
		this.size = this.getSize();
		return selectedOption;
	}

	public int showDialog(Component parent) {
		// The approve button text is "Open" for this overload.
		return this.showDialog(parent, "Open");
	}

	/**
	 * Thumbnail view of the FileChooser.
	 * 
	 */
	private class ThumbnailView extends FileView {

		@Override
		public Icon getIcon(File file) {

			// Returning null tells Swing to use the look-and-feel default icon, here for null
			// files and folders.
			if ((file == null) || (file.isFile() == false)) {
				return null;
			}

			boolean matchFilter = false;
			// A file that no choosable filter accepts gets the default icon instead of a
			// thumbnail.
			for (FileFilter filter : MyFileChooser.this.getChoosableFileFilters()) {
				if (filter.accept(file)) {
					matchFilter = true;
				}
			}

			if (matchFilter == false) {
				return null;
			}

			ImageIcon icon = MyFileChooser.this.thumbnailImageCache.get(file);

			// A failed load still caches the fallback icon, so a broken file is not loaded again
			// for this chooser.
			if (icon == null) {
				ThumbnailIconLoader loader = new ThumbnailIconLoader(file);
				icon = loader.createThumbnailIcon();
				MyFileChooser.this.thumbnailImageCache.put(file, icon);
			}
			return icon;

		}
	}

	/**
	 * Thumbnail loader to put in Thumbnail Cach.
	 * 
	 */
	private class ThumbnailIconLoader {

		private ImageIcon icon = null;
		private final File file;

		ThumbnailIconLoader(File f) {
			this.file = f;
		}

		public ImageIcon createThumbnailIcon() {

			Image image;

			try {
				// Any exception, not only I/O errors, leads to the fallback image.
				image = ImageUtils.loadImageMaxSize(this.file, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			} catch (Exception ex) {
				// just handle any exception by using a broken image
				image = null;
			}

			// Fallback order is the loaded image, then the bundled broken-image resource, then the
			// blank transparent image. After this block image is never null.
			if (image == null) {
				image = MyFileChooser.getBrokenImage();
				if (image == null) {
					image = THUMBNAIL_IMAGE;
				}
			}

			if (image != null) {
				// Scales again even if the loaded image is already small, which keeps every icon
				// at exactly 64x64.
				Image thumbNailImage = image.getScaledInstance(THUMBNAIL_SIZE, THUMBNAIL_SIZE, Image.SCALE_SMOOTH);
				this.icon = new ImageIcon(thumbNailImage);
			}

			return this.icon;

		}
	}

}
