/*
 * Edits one audio output setting of the active project: which audio file it uses, its volume, how
 * often it repeats and the gap between plays. The constructor builds the Swing form and takes the
 * editor's current value, but it fills no controls. The caller must call setValue to load a value
 * into the controls through initComponentsContent. While the dialog is open, all edits go to the
 * audioOutputType field, which the choose-file and no-audio buttons replace outright. OK writes
 * the text fields and slider into that field, imports an external file with copyAudioFile, hands
 * the value to the editor and disposes; Cancel, Escape and closing the window dispose without
 * calling the editor.
 */
package org.dorvavik.core.project.editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.utility.UtilityFactory;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FolderHelper;
import org.dorvavik.utilities.MyFileChooser;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Form for one AudioOutputType, tied for its lifetime to the project that was active when it was
 * built.
 */
public class AudioOutputEditorDlg extends javax.swing.JDialog {

	/**
	 * Used only for the titles and messages of the copy error dialogs.
	 */
	private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/Bundle");
	private final AudioOutputEditor audioOutputEditor;
	/**
	 * Shown in the file field when the value has an empty name; this literal does not come from
	 * the bundle.
	 */
	private static final String NO_AUDIO_FILE_SELECTED = "<NO AUDIO FILE SELECTED>";
	/**
	 * Read once in the constructor and used both to root folderHelper and to read the ISOBUS
	 * property when a file is chosen.
	 */
	private final DmProjekt project;
	/**
	 * Resolves the project's audio and imported-audio folders, which both getAudioFile and
	 * copyAudioFile build paths from.
	 */
	private final FolderHelper folderHelper;
	private static final int MICROSECONDS_TO_SECONDS = 1000000;
	/**
	 * Static, so every instance of this dialog in the JVM shares the last directory the chooser
	 * was approved in.
	 */
	private static File lastFileChooserLocation = null;
	/**
	 * Value the repetition field falls back to on focus loss when its text is not a non-negative
	 * integer; it is refreshed by initComponentsContent and by each valid keystroke.
	 */
	private int lastValidRepetitionCount;
	/**
	 * Fallback for the playback gap field; it is refreshed by initComponentsContent and by each
	 * valid focus loss.
	 */
	private int lastValidPlaybackGap;
	/**
	 * Working value of the dialog; it reaches the editor only through the OK handler.
	 */
	private AudioOutputType audioOutputType;

	/** Creates new form AudioOutputEditorDlg */
	public AudioOutputEditorDlg(java.awt.Frame parent, boolean modal, AudioOutputEditor audioOutputEditor) {
		super(parent, modal);
		this.audioOutputEditor = audioOutputEditor;
		// The folder helper is set from this project on the next lines, so it must be resolved
		// before initComponents.
		project = ActiveProjectHandler.getDefault().getActiveProject();
		folderHelper = new FolderHelper();
		folderHelper.setProjektPath(project.getProjectDirectory().getPath());
		// The controls are not filled from this value here; setValue does that.
		audioOutputType = (AudioOutputType) audioOutputEditor.getValue();
		initComponents();
		// Runs after initComponents because it binds the Escape key on the root pane of the
		// finished dialog.
		addKeystrokes();
	}

	public AudioOutputType getAudioOutputType() {
		return audioOutputType;
	}

	/**
	 * Builds the file from name plus an optional "." and extension. When path is empty the file is
	 * taken to live inside the project: the audio folder is checked first and the imported-audio
	 * folder is the fallback. Example: name "beep" with extension "wav" gives audio/beep.wav if
	 * that exists, otherwise imported/beep.wav. The fallback is returned even if it does not exist
	 * either, so callers must test exists().
	 */
	private File getAudioFile() {
		File audioFile = null;
		if (audioOutputType.getPath().isEmpty()) {
			audioFile = new File(folderHelper.getAudioFolder() + File.separator + audioOutputType.getName()
					+ (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));
			if (!audioFile.exists())
				audioFile = new File(folderHelper.getImportedAudioFolder() + File.separator
						+ audioOutputType.getName() + (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));
		} else
			audioFile = new File(audioOutputType.getPath() + File.separator + audioOutputType.getName()
					+ (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));
		return audioFile;
	}

	/**
	 * Replaces the working value and refreshes every control from it.
	 */
	public void setValue(AudioOutputType audioOutputType) {
		this.audioOutputType = audioOutputType;
		initComponentsContent();
	}

	/**
	 * A null value leaves the controls as they are. An empty name puts the form in the no-file
	 * state, with the no-audio button, slider and both number fields disabled. Otherwise the file
	 * size is shown only if getAudioFile finds the file on disk.
	 */
	private void initComponentsContent() {
		if (audioOutputType != null) {
			if (audioOutputType.getName().isEmpty()) {
				txtAudioFile.setText(NO_AUDIO_FILE_SELECTED);
				txtSizeOfAudioFile.setText("");
				btnNoAudio.setEnabled(false);
				sliVolume.setEnabled(false);
				txtRepetitionCount.setEnabled(false);
				txtPlaybackGap.setEnabled(false);
			} else {
				txtAudioFile.setText(audioOutputType.getName() + (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));
				File audioFile = getAudioFile();
				if (audioFile != null && audioFile.exists())
					txtSizeOfAudioFile.setText(CommonUtils.getHumanReadableByteCount(CommonUtils.fileSize(audioFile
							.getAbsolutePath()), true));
				else
					txtSizeOfAudioFile.setText("");
				btnNoAudio.setEnabled(true);
				sliVolume.setEnabled(true);
				txtRepetitionCount.setEnabled(true);
				// The gap only matters when the sound plays more than once, so counts of 0 or 1
				// keep the gap field disabled; this matches the rule in
				// txtRepetitionCountKeyReleased.
				if (audioOutputType.getRepetitionCount() > 1)
					txtPlaybackGap.setEnabled(true);
				else
					txtPlaybackGap.setEnabled(false);
			}
			// These fields are filled in both branches so that the numbers and volume of an
			// unnamed value still show.
			txtRepetitionCount.setText(String.valueOf(audioOutputType.getRepetitionCount()));
			txtPlaybackGap.setText(String.valueOf(audioOutputType.getPlaybackGap()));
			sliVolume.setValue(audioOutputType.getVolumeValue());
			lblVolumePercentage.setText(String.valueOf(audioOutputType.getVolumeValue()));
			// Resets the focus-loss fallbacks so that a bad entry reverts to the loaded value, not
			// to one from a previous value.
			lastValidRepetitionCount = audioOutputType.getRepetitionCount();
			lastValidPlaybackGap = audioOutputType.getPlaybackGap();
		}
	}

	/**
	 * Escape is bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it cancels from whichever child
	 * control has focus.
	 */
	private void addKeystrokes() {
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelClicked();
			}
		};

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "escape");
		getRootPane().getActionMap().put("escape", escapeAction);
	}

	/**
	 * Brings an externally chosen file into the imported-audio folder and repoints the value at
	 * it. Files are compared by MD5 checksum, so content that is already there under any name is
	 * reused and not copied again. A new file keeps its name unless that name is taken, in which
	 * case a unique one is derived. Default audio and a missing project are left untouched.
	 */
	private void copyAudioFile() {
		if (project != null) {
			if (!audioOutputType.isDefaultAudio()) {
				// if file was selected
				File source = new File(audioOutputType.getPath() + File.separator + audioOutputType.getName()
						+ (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));
				File dest = new File(folderHelper.getImportedAudioFolder() + File.separator + audioOutputType.getName()
						+ (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));

				try {
					// Every file in the imported folder is hashed, so the cost of this step grows
					// with the size of that folder's contents.
					String currentFileMD5Checksum = CommonUtils.createFileMD5(source.getAbsolutePath());
					String currentFileName = source.getName();
					File audioFolder = new File(folderHelper.getImportedAudioFolder());
					File[] audioFolderFiles = audioFolder.listFiles();
					ArrayList<String> existingAudioFilesNames = new ArrayList<String>();
					File equalFile = null;
					// The first file with a matching checksum is kept, and every file name is
					// collected in the same pass for the name-clash check below.
					for (File audioFolderFile : audioFolderFiles) {
						String existingFileMD5Checksum = CommonUtils.createFileMD5(audioFolderFile.getAbsolutePath());
						if (equalFile == null && currentFileMD5Checksum.equals(existingFileMD5Checksum))
							equalFile = audioFolderFile;
						existingAudioFilesNames.add(audioFolderFile.getName());
					}
					if (equalFile == null) {
						// No equal content exists and the plain name is free, so the file is
						// copied under its own name and the value's name stays as it is.
						if (!existingAudioFilesNames.contains(currentFileName))
							CopyUtils.copyFile(source.getAbsolutePath(), dest.getAbsolutePath(), true);
						else {
							boolean nameIsUnique = false;
							String uniqueName = currentFileName;
							// Tries successive candidates from getNextUniqueFileName, each with
							// the extension appended, until a destination does not exist; only
							// then does it copy and rename the value.
							while (!nameIsUnique) {
								uniqueName = CommonUtils.getNextUniqueFileName(uniqueName);
								File newDest = new File(folderHelper.getImportedAudioFolder() + File.separator
										+ uniqueName + (audioOutputType.getExtension().isEmpty() ? "" : "." + audioOutputType.getExtension()));
								if (!newDest.exists()) {
									nameIsUnique = true;
									CopyUtils.copyFile(source.getAbsolutePath(), newDest.getAbsolutePath(), true);
									audioOutputType.setName(uniqueName);
								}
							}
						}
					} else {
						// Identical content already exists, so the value takes that file's name
						// and suffix and nothing is copied.
						audioOutputType.setName(CommonUtils.getFileNameWithoutExtension(equalFile.getName()));
						audioOutputType.setExtension(CommonUtils.getSuffix(equalFile.getName()));
					}
					// An empty path marks the file as living inside the project, which is how
					// getAudioFile and the OK handler recognise it afterwards. Any exception skips
					// this line, so the external path stays set.
					audioOutputType.setPath("");
				} catch (FileNotFoundException ex) {
					// Each failure is logged and reported with the source path; the OK handler
					// still goes on to hand the value to the editor.
					SystemUtils.printStackTrace(ex, true);
					JOptionPane.showMessageDialog(this, bundle.getString("COPY_FILE_NOT_FOUND") + " - File: " + source.getAbsolutePath(),
							bundle.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
				} catch (IOException ex) {
					SystemUtils.printStackTrace(ex,true);
					JOptionPane.showMessageDialog(this, bundle.getString("COPY_IO_ERROR") + " - File: " + source.getAbsolutePath(),
							bundle.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
				} catch (Exception ex) {
					SystemUtils.printStackTrace(ex,true);
					JOptionPane.showMessageDialog(this, bundle.getString("COPY_UNKNOWN_ERROR") + " - File: " + source.getAbsolutePath(),
							bundle.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Closes without passing anything to the editor; the editor only receives a value in
	 * btnOKActionPerformed.
	 */
	private void cancelClicked() {
		dispose();
	}

	/** This method is called from within the constructor to initialize the form. */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		lblAudioFile = new javax.swing.JLabel();
		txtAudioFile = new javax.swing.JTextField();
		btnChooseAudioFile = new javax.swing.JButton();
		lblVolume = new javax.swing.JLabel();
		sliVolume = new javax.swing.JSlider();
		lblRepetitionCount = new javax.swing.JLabel();
		txtRepetitionCount = new javax.swing.JTextField();
		lblPlaybackGap = new javax.swing.JLabel();
		txtPlaybackGap = new javax.swing.JTextField();
		lblMs = new javax.swing.JLabel();
		lblSizeOfAudioFile = new javax.swing.JLabel();
		btnCancel = new javax.swing.JButton();
		btnOK = new javax.swing.JButton();
		lblVolumePercentage = new javax.swing.JLabel();
		btnNoAudio = new javax.swing.JButton();
		txtSizeOfAudioFile = new javax.swing.JTextField();

		// Closing the window disposes it, which behaves the same as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class, "AudioOutputEditorDlg.title")); // NOI18N
		setResizable(false);

		lblAudioFile.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.lblAudioFile.text")); // NOI18N

		txtAudioFile.setEditable(false);
		txtAudioFile.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtAudioFile.text")); // NOI18N
		txtAudioFile.setToolTipText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtAudioFile.toolTipText")); // NOI18N

		btnChooseAudioFile.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.btnChooseAudioFile.text")); // NOI18N
		btnChooseAudioFile.setToolTipText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.btnChooseAudioFile.toolTipText")); // NOI18N
		// Each control's event is forwarded to a named handler method further down in this class.
		btnChooseAudioFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnChooseAudioFileActionPerformed(evt);
			}
		});

		lblVolume.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.lblVolume.text")); // NOI18N

		sliVolume.setToolTipText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.sliVolume.toolTipText")); // NOI18N
		sliVolume.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				sliVolumeStateChanged(evt);
			}
		});

		lblRepetitionCount.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.lblRepetitionCount.text")); // NOI18N

		txtRepetitionCount.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtRepetitionCount.text")); // NOI18N
		txtRepetitionCount.setToolTipText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtRepetitionCount.toolTipText")); // NOI18N
		// The repetition field gets both a focus listener, which reverts bad text, and a key
		// listener, which tracks valid input and toggles the gap field.
		txtRepetitionCount.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtRepetitionCountFocusLost(evt);
			}
		});
		txtRepetitionCount.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtRepetitionCountKeyReleased(evt);
			}
		});

		lblPlaybackGap.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.lblPlaybackGap.text")); // NOI18N

		txtPlaybackGap.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtPlaybackGap.text")); // NOI18N
		txtPlaybackGap.setToolTipText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtPlaybackGap.toolTipText")); // NOI18N
		txtPlaybackGap.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtPlaybackGapFocusLost(evt);
			}
		});
		txtPlaybackGap.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtPlaybackGapKeyReleased(evt);
			}
		});

		lblMs.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class, "AudioOutputEditorDlg.lblMs.text")); // NOI18N

		lblSizeOfAudioFile.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.lblSizeOfAudioFile.text")); // NOI18N

		btnCancel.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.btnCancel.text")); // NOI18N
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		btnOK.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class, "AudioOutputEditorDlg.btnOK.text")); // NOI18N
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});

		lblVolumePercentage.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.lblVolumePercentage.text")); // NOI18N

		btnNoAudio.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.btnNoAudio.text")); // NOI18N
		btnNoAudio.setToolTipText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.btnNoAudio.toolTipText")); // NOI18N
		btnNoAudio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNoAudioActionPerformed(evt);
			}
		});

		txtSizeOfAudioFile.setEditable(false);
		txtSizeOfAudioFile.setText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtSizeOfAudioFile.text")); // NOI18N
		txtSizeOfAudioFile.setToolTipText(org.openide.util.NbBundle.getMessage(AudioOutputEditorDlg.class,
				"AudioOutputEditorDlg.txtSizeOfAudioFile.toolTipText")); // NOI18N

		// Horizontally, the file and size rows each pair a label column, a field column and a
		// button column. The repetition and gap labels share a column, OK and Cancel are
		// right-aligned, and the volume row lays out label, slider and percentage label in
		// sequence.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
								layout.createSequentialGroup().addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
												GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup().addComponent(btnOK).addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED).addComponent(btnCancel)).addGroup(
												GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup().addGroup(
														layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(
																lblPlaybackGap,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																121, Short.MAX_VALUE).addComponent(lblRepetitionCount,
																GroupLayout.Alignment.LEADING)).addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED).addGroup(
														layout.createParallelGroup(GroupLayout.Alignment.TRAILING,
																false).addComponent(txtRepetitionCount,
																GroupLayout.Alignment.LEADING).addComponent(
																txtPlaybackGap,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE, 84,
																Short.MAX_VALUE)).addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED).addComponent(lblMs).addGap(254,
														254, 254)).addGroup(GroupLayout.Alignment.TRAILING,
												layout.createSequentialGroup().addGroup(
														layout.createParallelGroup(GroupLayout.Alignment.LEADING,
																false).addComponent(lblSizeOfAudioFile,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE).addComponent(lblAudioFile,
																GroupLayout.DEFAULT_SIZE, 129,
																Short.MAX_VALUE)).addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED).addGroup(
														layout.createParallelGroup(GroupLayout.Alignment.LEADING,
																false).addComponent(txtSizeOfAudioFile).addComponent(txtAudioFile,
																GroupLayout.DEFAULT_SIZE, 275,
																Short.MAX_VALUE)).addPreferredGap(
														LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE).addGroup(
														layout.createParallelGroup(GroupLayout.Alignment.LEADING,
																false).addComponent(btnChooseAudioFile,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE).addComponent(btnNoAudio,
																GroupLayout.DEFAULT_SIZE, 75,
																Short.MAX_VALUE)))).addContainerGap()).addGroup(
								layout.createSequentialGroup().addComponent(lblVolume).addGap(75, 75, 75).addComponent(sliVolume,
										GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE).addGap(18, 18,
										18).addComponent(lblVolumePercentage).addGap(13, 13, 13)))));
		// Vertically, the rows run as file, size, volume, the two number fields, then OK and
		// Cancel aligned to the bottom.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblAudioFile).addComponent(
								txtAudioFile, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addComponent(btnChooseAudioFile)).addPreferredGap(
						LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblSizeOfAudioFile).addComponent(
								btnNoAudio).addComponent(txtSizeOfAudioFile,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE).addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblVolume).addComponent(
								lblVolumePercentage).addComponent(sliVolume, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(
								layout.createSequentialGroup().addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												txtRepetitionCount,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).addComponent(
												lblRepetitionCount)).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(
												lblPlaybackGap).addComponent(txtPlaybackGap,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).addComponent(lblMs)).addGap(76,
										76, 76)).addGroup(
								layout.createSequentialGroup().addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnCancel).addComponent(
												btnOK)).addContainerGap()))));

		// Centres a fixed 537 by 275 window on the primary screen. For example, on a 1920 by 1080
		// screen it is placed at x = (1920 - 537) / 2 = 691 and y = (1080 - 275) / 2 = 402.
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - 537) / 2, (screenSize.height - 275) / 2, 537, 275);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Reads the fields without validating them again; the focus-loss handlers are what keep their
	 * text numeric.
	 */
	private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnOKActionPerformed
		audioOutputType.setRepeatitionCount(Integer.parseInt(txtRepetitionCount.getText()));
		audioOutputType.setPlaybackGap(Integer.parseInt(txtPlaybackGap.getText()));
		audioOutputType.setVolumeValue(sliVolume.getValue());
		// A copy is made only for a named value whose path is non-empty, which means a file chosen
		// from outside the project. Values already resolved inside the project have an empty path
		// and skip the import.
		if (!audioOutputType.getName().isEmpty() && !audioOutputType.getPath().isEmpty())
			copyAudioFile();
		// This is the only place the dialog passes a value back to the property editor.
		audioOutputEditor.setValue(audioOutputType);
		dispose();
	}// GEN-LAST:event_btnOKActionPerformed

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelActionPerformed
		cancelClicked();
	}// GEN-LAST:event_btnCancelActionPerformed

	private void btnChooseAudioFileActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnChooseAudioFileActionPerformed
		// All audio types are allowed by default; the project's "Use ISOBUS Application" property
		// narrows the choice to WAV files.
		MyFileChooser.MyFileFilter fileFilter = MyFileChooser.MyFileFilter.ALL_AUDIO;
		boolean isISOBUSPlatformUsed =  (Boolean)project.getDmProjectProperties().getDmISOBUSProperties().getPropertyValue("Use ISOBUS Application");
		if (isISOBUSPlatformUsed) {
			fileFilter = MyFileChooser.MyFileFilter.ONLY_WAV;
		}
		MyFileChooser fileChooser = UtilityFactory.createFileChooser(false, "Select Audio File", "", fileFilter);
		// Reopens the chooser in the last approved directory of any instance of this dialog.
		if (lastFileChooserLocation!=null)
			fileChooser.setCurrentDirectory(lastFileChooserLocation);
		int retVal = fileChooser.showOpenDialog(UIUtils.getRCPMainWindow());
		if (retVal == fileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null) {
				// The remembered directory is updated only when a file is actually approved, so
				// cancelling the chooser keeps the previous one.
				lastFileChooserLocation = fileChooser.getCurrentDirectory();
				// Splits the selection into directory, base name and suffix; for example,
				// /snd/beep.wav gives /snd, beep and wav.
				String path = CommonUtils.getPathWithoutFileName(fileChooser.getSelectedFile().getAbsolutePath());
				String name = CommonUtils.getFileNameWithoutExtension(fileChooser.getSelectedFile().getName());
				String extension = CommonUtils.getSuffix(fileChooser.getSelectedFile().getAbsolutePath());
				// A fresh value is built, so the repetition count and gap come from
				// AudioOutputType's own defaults and not from the previous selection, while the
				// volume starts at 50.
				audioOutputType = new AudioOutputType();
				audioOutputType.setPath(path);
				audioOutputType.setName(name);
				audioOutputType.setExtension(extension);
				audioOutputType.setDefaultAudio(false);
				audioOutputType.setVolumeValue(50);
				initComponentsContent();
			}
		}
	}// GEN-LAST:event_btnChooseAudioFileActionPerformed

	/**
	 * Keeps the label next to the slider in step with the slider as it moves.
	 */
	private void sliVolumeStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_sliVolumeStateChanged
		lblVolumePercentage.setText(sliVolume.getValue() + "%");
	}// GEN-LAST:event_sliVolumeStateChanged

	/**
	 * Runs on every key release, so the gap field is enabled or disabled while the user types. A
	 * negative number is treated like unparsable text. Either way bad input is ignored here, which
	 * leaves both the fallback value and the gap field's state unchanged. Example: typing 3
	 * enables the gap field, and typing 1 or 0 disables it.
	 */
	private void txtRepetitionCountKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtRepetitionCountKeyReleased
		try {
			int repetitionCount = Integer.parseInt(txtRepetitionCount.getText());
			if (repetitionCount < 0)
				throw new NumberFormatException();
			lastValidRepetitionCount = repetitionCount;
			if (repetitionCount > 1)
				txtPlaybackGap.setEnabled(true);
			else
				txtPlaybackGap.setEnabled(false);
		} catch (NumberFormatException ex) {
		}
	}// GEN-LAST:event_txtRepetitionCountKeyReleased

	private void txtPlaybackGapKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtPlaybackGapKeyReleased
	}// GEN-LAST:event_txtPlaybackGapKeyReleased

	/**
	 * Only reverts bad text to the last valid count; the fallback itself is updated by the key
	 * handler, not here.
	 */
	private void txtRepetitionCountFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_txtRepetitionCountFocusLost
		try {
			int repetitionCount = Integer.parseInt(txtRepetitionCount.getText());
			if (repetitionCount < 0)
				throw new NumberFormatException();
		} catch (NumberFormatException ex) {
			txtRepetitionCount.setText(String.valueOf(lastValidRepetitionCount));
		}
	}// GEN-LAST:event_txtRepetitionCountFocusLost

	/**
	 * Unlike the repetition field, the gap field records its fallback here on focus loss. Example:
	 * with a fallback of 200, entering -5 or "abc" puts 200 back.
	 */
	private void txtPlaybackGapFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_txtPlaybackGapFocusLost
		try {
			int playbackGap = Integer.parseInt(txtPlaybackGap.getText());
			if (playbackGap < 0)
				throw new NumberFormatException();
			lastValidPlaybackGap = playbackGap;
		} catch (NumberFormatException ex) {
			txtPlaybackGap.setText(String.valueOf(lastValidPlaybackGap));
		}
	}// GEN-LAST:event_txtPlaybackGapFocusLost

	/**
	 * Swaps in a fresh AudioOutputType and reloads the controls, which shows the no-file state
	 * whenever that value's name is empty.
	 */
	private void btnNoAudioActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnNoAudioActionPerformed
		audioOutputType = new AudioOutputType();
		initComponentsContent();
	}// GEN-LAST:event_btnNoAudioActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnChooseAudioFile;
	private javax.swing.JButton btnNoAudio;
	private javax.swing.JButton btnOK;
	private javax.swing.JLabel lblAudioFile;
	private javax.swing.JLabel lblMs;
	private javax.swing.JLabel lblPlaybackGap;
	private javax.swing.JLabel lblRepetitionCount;
	private javax.swing.JLabel lblSizeOfAudioFile;
	private javax.swing.JLabel lblVolume;
	private javax.swing.JLabel lblVolumePercentage;
	/**
	 * Holds the volume that the OK handler copies into the value.
	 */
	private javax.swing.JSlider sliVolume;
	/**
	 * Read-only; it shows name.extension or the no-file placeholder.
	 */
	private javax.swing.JTextField txtAudioFile;
	private javax.swing.JTextField txtPlaybackGap;
	private javax.swing.JTextField txtRepetitionCount;
	/**
	 * Read-only; it shows a human-readable file size only when getAudioFile finds the file.
	 */
	private javax.swing.JTextField txtSizeOfAudioFile;
	// End of variables declaration//GEN-END:variables
}
