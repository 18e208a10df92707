/*
 * Builds and maintains a composite media player object for a scene. It creates a set of child
 * controls and keeps a map from control-ID property names to those child references. It wires each
 * control's events to "Set Media Player Command" actions aimed at this player's ID, and lays the
 * controls out inside the player's bounds. A new player goes through init; a stored one goes
 * through load and then loadChildren, which rebuild the map from the saved ID properties; a copy
 * goes through the copy constructor, which remaps names and action targets to the clone. Property
 * edits arrive in propertyChange, which validates ID changes, adds or removes optional controls
 * and re-runs the layout. Playlist files are copied into the project's multimedia folder, reusing
 * any file there with the same MD5 checksum.
 */
package org.dorvavik.core.project.projektdata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;

import org.openide.util.NbBundle;
import org.dorvavik.core.common.BaseObject;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmUniversalEventActionList;
import org.dorvavik.core.gui.sceneDesigner.interfaces.NoAutoFocusOnChildren;
import org.dorvavik.core.object.ObjectFactory;
import org.dorvavik.core.object.basicObject.table.TableObject;
import org.dorvavik.core.object.complexObject.multimediaplayer.MultimediaPlayerObject;
import org.dorvavik.core.project.editor.MediaFileType;
import org.dorvavik.core.project.nodes.listener.NodeNotifyListener;
import org.dorvavik.core.project.projekt.FontManagerImpl;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmMediaFile;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.datastorage.objects.DSBase;
import org.dorvavik.datastorage.objects.DSObject;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.FolderHelper;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * The controlReferences map ties each key, such as "Play Button ID", to a child reference or to
 * null, and the player property of the same name holds that child's ID or -1. The methods below
 * read and write both sides, so a change to one usually has to be mirrored in the other.
 */
public final class DmMultimediaPlayer extends DmObject implements NoAutoFocusOnChildren {

    /**
     * Names given to the controls this class creates. cloneUpdateMultimediaPlayerControls matches
     * copied children to control keys by comparing names, so these names also identify the
     * controls after a copy.
     */
    private static final String PLAY_BUTTON_NAME = "Play";
    private static final String STOP_BUTTON_NAME = "Stop";
    private static final String PREVIOUS_BUTTON_NAME = "Previous";
    private static final String NEXT_BUTTON_NAME = "Next";
    private static final String SHUFFLE_BUTTON_NAME = "Shuffle";
    private static final String LOOP_LIST_NAME = "Loop";
    private static final String VOLUME_BAR_NAME = "Volume Bar";
    private static final String VOLUME_BUTTON_NAME = "Volume ON/OFF";
    private static final String VOLUME_INCREASE_NAME = "Volume Increase";
    private static final String VOLUME_DECREASE_NAME = "Volume Decrease";
    private static final String TITLE_STRINGFIELD_NAME = "Media Title";
    private static final String POSITION_STRINGFIELD_NAME = "Media Time";
    private static final String POSITION_BAR_NAME = "Position Bar";
    private static final String POSITION_INCREASE_NAME = "Position Increase";
    private static final String POSITION_DECREASE_NAME = "Position Decrease";
    private static final String DISPLAY_NAME = "Display";
    private static final String CYCLIC_PLAYLIST_NAVIGATION = "Cyclic Playlist Navigation";
    private static final String PLAYLIST_NAME = "Playlist";
    /**
     * Base spacing in pixels between neighbouring controls. It is also the starting value of the
     * edge spacing that calculateComponentGap enlarges by the border width.
     */
    private static final int DEFAULT_COMPONENT_GAP = 2;
    /**
     * The dark colour fills buttons, picture children and the player background. The lighter one
     * fills the bars, the string fields and the playlist. The orange colour is the foreground of
     * both bars.
     */
    private static final Color DEFAULT_COMPONENT_BACKGROUND_COLOR = new Color(51, 51, 51, 255);
    private static final Color DEFAULT_COMPONENT_BACKGROUND_COLOR_2 = new Color(81, 81, 81, 255);
    private static final Color DEFAULT_BAR_GRAPH_FOREGROUND_COLOR = new Color(255, 128, 0, 255);
    /**
     * Every button and picture child is sized 50 by 50. rearrangeControls derives the bottom row's
     * y position from this height, and DEFAULT_BUTTON_SPACER_GAP reuses the width as the empty
     * space placed before the shuffle button.
     */
    private static final Dimension DEFAULT_BUTTON_SIZE = new Dimension(50, 50);
    private static final int DEFAULT_DISPLAY_HEIGHT = 180;
    private static final int DEFAULT_PLAY_LIST_HEIGHT = 180;
    /**
     * The volume bar always gets a fixed 80 by 50 box. The position bar and the string fields get
     * fixed heights, and rearrangeControls takes their widths from the player width.
     */
    private static final int DEFAULT_VOLUME_BAR_WIDTH = 80;
    private static final int DEFAULT_VOLUME_BAR_HEIGHT = 50;
    private static final int DEFAULT_POSITION_BAR_HEIGHT = 15;
    private static final int DEFAULT_STRING_FIELD_HEIGHT = 30;
    private static final int DEFAULT_BUTTON_SPACER_GAP = DEFAULT_BUTTON_SIZE.width;
    /**
     * Name looked up in the project's font manager by loadFontManager. The resulting attribute
     * object is applied to both string fields and to the playlist table.
     */
    private static final String DEFAULT_FONT_ATTRIBUTE = "Text White";
    /**
     * Single table row used when there are no media files, both when the playlist table is first
     * created and whenever updatePlaylist finds an empty or missing list.
     */
    private static final String DEFAULT_EMPTY_PLAYLIST_TEXT = "no data;";
    /**
     * Step values for the forward/backward and volume increase/decrease actions. They are written
     * as strings into each action's "Value" property, and the sign gives the direction.
     */
    private static final int DEFAULT_POSITION_FORWARD_VALUE = 10;
    private static final int DEFAULT_POSITION_BACKWARD_VALUE = -10;
    private static final int DEFAULT_VOLUME_INCREASE_VALUE = 10;
    private static final int DEFAULT_VOLUME_DECREASE_VALUE = -10;
    // Bundle
    private final ResourceBundle bundle = NbBundle.getBundle("org/dorvavik/core/project/Bundle");
    /**
     * Set by loadFontManager from the project lookup. fontAttributeObject must be set before
     * customizeDefaultControls or showPlaylist apply it to controls.
     */
    private FontManagerImpl fontManager;
    private DmFontAttributeObject fontAttributeObject;
    /**
     * Keyed by the ID property names. A null value means no control is assigned to that key.
     * addControls fills it with new controls, initControlReferencesMap fills it with nulls, and
     * loadChildren fills it from saved children.
     */
    private HashMap<String, Reference> controlReferences;
    /**
     * Replaced on each createFolderHelper call. Its multimedia folder is the destination for every
     * playlist file copy.
     */
    private FolderHelper folderHelper;
    /**
     * Filled by loadEventsAndActions. createDefaultEventsAndActions reads the names of these event
     * details, so loadEventsAndActions has to run before any default actions are created.
     */
    private DmUniversalEventActionList universalEventActList;
    private DmTemplateProperty eventOnPressDetails;
    private DmTemplateProperty eventOnReleaseDetails;
    private DmTemplateProperty eventOnIntValueChangeDetails;
    /**
     * True only while fitToFrameSize resizes the surrounding frame. This keeps the Width/Height
     * branch of propertyChange from writing Fit To Frame Size back during that resize.
     */
    private boolean ignoreSetFitToFrame;
    /**
     * Edge spacing used throughout the layout: DEFAULT_COMPONENT_GAP, plus the border width when
     * Draw Border is on. calculateComponentGap recomputes it, and the copy constructor copies it
     * from the original.
     */
    private int calculatedComponentGap;

    /**
     * Constructor
     *  @param parent            the parent object
     * @param dmPropertyTemplate template for the multimedia player.
     */
    public DmMultimediaPlayer(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate) {
        // Delegates with the origin as location. The controls are created later by init, not by
        // any constructor.
        this(parent, dmPropertyTemplate, new Point(0, 0));
    }

    /**
     * DmMultimediaPlayer
     * Constructor
     *  @param parent            Parent object.
     * @param dmPropertyTemplate Template of the mediaplayer.
     * @param location           Location of the mediaplayer on scenescreen.
     */
    public DmMultimediaPlayer(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, Point location) {
        super(parent, dmPropertyTemplate);
        // Stores the freshly constructed object through save, which adds nothing to the superclass
        // save.
        save();
    }

    /**
     * DmMultimediaPlayer
     * Constructor
     *  @param parent       Parent object.
     * @param dmPropertyTemplate Template of the mediaplayer.
     * @param dsObject      Saved object informations.
     */
    public DmMultimediaPlayer(ContainerObject parent, DmPropertyTemplate dmPropertyTemplate, DSObject dsObject) {
        // Restores from a stored object. This class's own state (control map, folder helper,
        // fonts, event details, listeners) is set up by load and loadChildren, not in this
        // constructor.
        super(parent, dmPropertyTemplate, dsObject);
    }

    /**
     * DmMultimediaPlayer
     * Copy-Constructor creates new DmMultimediaPlayer
     *  @param parent            Parent container object
     * @param other             Original DmMultimediaPlayer to copy
     * @param isShallowCopy     True for shallow copy, false for deep copy
     */
    public DmMultimediaPlayer(ContainerObject parent, DmMultimediaPlayer other, boolean isShallowCopy) {
        // Order matters here. The folder helper, fonts and event details must exist before the
        // controls are remapped, and clonePlaylistFiles needs this copy's folder helper as its
        // destination. The gap is copied from the original rather than recomputed.
        super(parent, other, isShallowCopy);
        calculatedComponentGap = other.calculatedComponentGap;
        createFolderHelper();
        loadFontManager();
        loadEventsAndActions();
        initControlReferencesMap();
        // Rewrites the ID properties and the map so they point at this copy's children, and
        // retargets their media player actions to this copy's ID.
        cloneUpdateMultimediaPlayerControls(other);
        // Copies each playlist file from the original's multimedia folder into this copy's.
        // copyMediaFile may rename entries or clear their paths on the way.
        clonePlaylistFiles(other);
        updatePlaylist();
        // add the listeners after loading!
        addListeners();
        addListenersToProperties();
        setLoading(false);
    }

    /**
     * @return HashMap<String, Reference> with all previously added controls
     */
    public HashMap<String, Reference> getControlReferences() {
        // Returns the live map rather than a copy. cloneUpdateMultimediaPlayerControls reads the
        // original player's controls through this method.
        return controlReferences;
    }

    /**
     * @return the MediaFileType property value
     */
    public MediaFileType getMediaFileType() {
        // Callers such as updatePlaylist and clonePlaylistFiles check the result for null before
        // using the file list.
        return (MediaFileType) getPropertyValue("Playlist Media Files");
    }

    /**
     * @param mediaFileType the media file list property value to set
     */
    public void setMediaFileType(MediaFileType mediaFileType) {
        // Writes the same property name that getMediaFileType reads.
        setPropertyValue("Playlist Media Files", mediaFileType);
    }

    /**
     * Init the multimedia player
     */
    public void init() {
        // The loading flag is on while the helpers are created, off for addControls, on again
        // while the listeners are attached, and off for initMediaPlayer. propertyChange ignores
        // everything while loading, so only the initMediaPlayer writes are handled there.
        setLoading(true);
        // Cleared so that size changes made after setup may update Fit To Frame Size.
        ignoreSetFitToFrame = false;
        createFolderHelper();
        loadFontManager();
        setLoading(false);
        // Needs fontAttributeObject from loadFontManager, because customizeDefaultControls applies
        // it to the string fields.
        addControls();

        // init the player
        setLoading(true);
        addListeners();
        addListenersToProperties();
        setLoading(false);
        // Runs with loading off, so propertyChange handles the ID writes it makes and passes each
        // of them through updateControlID.
        initMediaPlayer();
        setLoading(true);
        setLoading(false);
    }

    /**
     * Creates the default controls and adds them to the player.
     */
    private void addControls() {
        // create control map (static property object ids)
        controlReferences = new HashMap<>();
        // Each required control is created through the factory as a child of this player, using a
        // fixed type number per control kind. Only these entries are later passed to addObject.
        controlReferences.put("Play Button ID", ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true));
        controlReferences.put("Stop Button ID", ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true));
        controlReferences.put("Previous Button ID", ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true));
        controlReferences.put("Next Button ID", ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true));
        controlReferences.put("Shuffle Button ID", ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true));
        controlReferences.put("Loop List ID", ObjectFactory.getDefault().createReferenceObject(this, 10, new Point(), true));
        controlReferences.put("Volume Bar ID", ObjectFactory.getDefault().createReferenceObject(this, 18, new Point(), true));
        controlReferences.put("Volume Button ID", ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true));
        controlReferences.put("Volume Increase Button ID", null);
        controlReferences.put("Volume Decrease Button ID", null);
        controlReferences.put("Title StringField ID", ObjectFactory.getDefault().createReferenceObject(this, 8, new Point(), true));
        controlReferences.put("Position StringField ID", ObjectFactory.getDefault().createReferenceObject(this, 8, new Point(), true));
        controlReferences.put("Position Bar ID", ObjectFactory.getDefault().createReferenceObject(this, 18, new Point(), true));
        // Forward, backward, the two volume step buttons and the playlist start unassigned. The
        // show methods create them on demand, and initMediaPlayer writes -1 into their ID
        // properties.
        controlReferences.put("Forward Button ID", null);
        controlReferences.put("Backward Button ID", null);
        controlReferences.put("Display ID", ObjectFactory.getDefault().createReferenceObject(this, 3, new Point(), true));
        controlReferences.put("Playlist ID", null);

        // Must run before the rearrangeControls call at the end of this method, because the layout
        // places everything from calculatedComponentGap.
        calculateComponentGap();

        // add controls
        customizeDefaultControls();
        // Only the twelve created controls are added here; the optional keys stay out of the child
        // list. The customizing step above runs first, so each control enters the tree already
        // named, styled and wired to its actions.
        addObject(controlReferences.get("Play Button ID"));
        addObject(controlReferences.get("Stop Button ID"));
        addObject(controlReferences.get("Previous Button ID"));
        addObject(controlReferences.get("Next Button ID"));
        addObject(controlReferences.get("Shuffle Button ID"));
        addObject(controlReferences.get("Loop List ID"));
        addObject(controlReferences.get("Volume Bar ID"));
        addObject(controlReferences.get("Volume Button ID"));
        addObject(controlReferences.get("Title StringField ID"));
        addObject(controlReferences.get("Position StringField ID"));
        addObject(controlReferences.get("Position Bar ID"));
        addObject(controlReferences.get("Display ID"));
        // The node listener from addListeners is not registered yet at this point in init. This
        // notification therefore cannot reset any ID property.
        fireChildrenChanged();
        rearrangeControls();
        // Runs after all controls and their picture children exist, so every one of them has
        // day/night mode switched off.
        disableDayNightMode();
    }

    /**
     * Listen to multimedia player children changes like adding, removing, etc.
     * Automatically update Media Player -> Control -> ID properties.
     */
    private void addListeners() {
        // Registered from init, from the copy constructor and from loadChildren. It keeps the ID
        // properties consistent with the current children.
        addNodeNotifyListener(new NodeNotifyListener() {

            @Override
            public void childrenChanged() {
                // update Media Player -> Control -> ID properties
                ArrayList<Integer> usedControlIDs = new ArrayList<>();
                // Collects the IDs of the current children. Any ID property whose value is not
                // among them is reset to -1 below. propertyChange then clears that map entry and,
                // for optional controls, turns the matching Show flag off.
                for (ContainerObject containerObject : getChildObjects()) {
                    usedControlIDs.add(containerObject.getID());
                }

                // Example: when the playlist table is deleted in the editor, its ID is missing
                // from usedControlIDs, so "Playlist ID" becomes -1. propertyChange then sets Show
                // Playlist to false.
                checkUsedControlIDs(usedControlIDs, "Play Button ID");
                checkUsedControlIDs(usedControlIDs, "Stop Button ID");
                checkUsedControlIDs(usedControlIDs, "Previous Button ID");
                checkUsedControlIDs(usedControlIDs, "Next Button ID");
                checkUsedControlIDs(usedControlIDs, "Shuffle Button ID");
                checkUsedControlIDs(usedControlIDs, "Loop List ID");
                checkUsedControlIDs(usedControlIDs, "Volume Button ID");
                checkUsedControlIDs(usedControlIDs, "Volume Bar ID");
                checkUsedControlIDs(usedControlIDs, "Volume Increase Button ID");
                checkUsedControlIDs(usedControlIDs, "Volume Decrease Button ID");
                checkUsedControlIDs(usedControlIDs, "Title StringField ID");
                checkUsedControlIDs(usedControlIDs, "Position StringField ID");
                checkUsedControlIDs(usedControlIDs, "Position Bar ID");
                checkUsedControlIDs(usedControlIDs, "Forward Button ID");
                checkUsedControlIDs(usedControlIDs, "Backward Button ID");
                checkUsedControlIDs(usedControlIDs, "Display ID");
                checkUsedControlIDs(usedControlIDs, "Playlist ID");
                // The relayout comes after all resets. rearrangeControls skips every key whose map
                // value is null.
                rearrangeControls();
            }

            @Override
            public void refreshProperties() {
                // Property refreshes re-run the layout as well. It only acts when Auto Rearrange
                // Controls is true.
                rearrangeControls();
            }

            @Override
            public void refreshDisplayName() {
                // nothing to do
            }
        });
    }

    /**
     * Observe property changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every change is ignored while loading, including the call to super.propertyChange.
        // Properties restored by load or written during the flagged steps of init are therefore
        // not handled here.
        if (!isLoading()) {
            switch (evt.getPropertyName()) {
                case "Width":
                case "Height": {
                    // is the object fit to frame
                    boolean widthEqual = false;
                    boolean heightEqual = false;
                    // The changed dimension's new value is compared with the parent's, while the
                    // other dimension is read from the current size. Example: parent 800x480 and
                    // player 800 wide; setting Height to 480 makes both flags true and Fit To
                    // Frame Size becomes true, while setting it to 400 makes it false.
                    if (evt.getPropertyName().equals("Width") && (Integer) evt.getNewValue() == getParent().getSize().width) {
                        widthEqual = true;
                        if (getSize().height == getParent().getSize().height) {
                            heightEqual = true;
                        }
                    }
                    if (evt.getPropertyName().equals("Height") && (Integer) evt.getNewValue() == getParent().getSize().height) {
                        heightEqual = true;
                        if (getSize().width == getParent().getSize().width) {
                            widthEqual = true;
                        }
                    }
                    // Skipped while fitToFrameSize is itself resizing the frame, so that resize
                    // cannot switch the property back.
                    if (!ignoreSetFitToFrame) {
                        setPropertyValue("Fit To Frame Size", widthEqual && heightEqual);
                    }
                    // rearrange the controls
                    rearrangeControls();
                    break;
                }

                case "Draw Border":
                case "Border Width":
                    // A border changes the edge spacing, so the gap is recomputed before the
                    // relayout.
                    calculateComponentGap();
                    rearrangeControls();
                    break;
                case "Fit To Frame Size":
                    fitToFrameSize((boolean) evt.getNewValue());
                    break;
                case "Show Display":
                    // Each Show case passes the new Boolean to a method that creates or removes
                    // the matching optional control and then relays out.
                    showDisplay((boolean) evt.getNewValue());
                    break;
                case "Show Playlist":
                    showPlaylist((boolean) evt.getNewValue());
                    break;
                case "Show Backward/Forward Buttons":
                    showPositionBackwardForwardButtons((boolean) evt.getNewValue());
                    break;
                case "Show Volume Bar Buttons":
                    showVolumeIncreaseDecreaseButtons((boolean) evt.getNewValue());
                    break;
                case "Playlist Width":
                    // Non-Integer values are ignored. A value is kept only if it lies between 1
                    // and the width minus twice the gap, exclusive of the upper bound. With width
                    // 600 and gap 2, values 1 to 595 are kept and trigger a relayout, while 0 or
                    // 596 restore the old value.
                    if (evt.getNewValue() instanceof Integer) {
                        int value = (int) evt.getNewValue();
                        if (value > 0 && value < getSize().width - (2 * calculatedComponentGap)) {
                            setPropertyValue("Playlist Width", value);
                            rearrangeControls();
                        } else {
                            setPropertyValue("Playlist Width", evt.getOldValue());
                        }
                    }
                    break;
                case "Play Button ID":
                case "Stop Button ID":
                case "Previous Button ID":
                case "Next Button ID":
                case "Shuffle Button ID":
                case "Loop List ID":
                case "Volume Button ID":
                case "Volume Bar ID":
                case "Volume Increase Button ID":
                case "Volume Decrease Button ID":
                case "Title StringField ID":
                case "Position StringField ID":
                case "Position Bar ID":
                case "Forward Button ID":
                case "Backward Button ID":
                case "Display ID":
                case "Playlist ID":
                    // Non-Integer values are ignored. Values below -1 are refused by restoring the
                    // old value. -1 removes the mapped control, and a non-negative value is
                    // validated and bound by updateControlID.
                    if (evt.getNewValue() instanceof Integer) {

                        int newValue = (Integer) evt.getNewValue();

                        if (newValue >= -1) {
                            // The event's old value is passed along so updateControlID can write
                            // it back when the new ID fails validation.
                            updateControlID(evt.getPropertyName(), (Integer) evt.getOldValue(), (Integer) evt.getNewValue());

                            // disable the controls
                            if (newValue == -1) {
                                // Show Backward/Forward Buttons is turned off only once both
                                // buttons of the pair are unmapped; clearing one of them leaves
                                // the flag set. The volume pair works the same way. The display
                                // and the playlist are single controls and switch their flag off
                                // directly.
                                if ((evt.getPropertyName().equals("Backward Button ID") || evt.getPropertyName().equals("Forward Button ID")) && (controlReferences.get("Backward Button ID") == null && controlReferences.get("Forward Button ID") == null)) {
                                    setPropertyValue("Show Backward/Forward Buttons", false);
                                }
                                if ((evt.getPropertyName().equals("Volume Decrease Button ID") || evt.getPropertyName().equals("Volume Increase Button ID")) && (controlReferences.get("Volume Decrease Button ID") == null && controlReferences.get("Volume Increase Button ID") == null)) {
                                    setPropertyValue("Show Volume Bar Buttons", false);
                                }
                                if (evt.getPropertyName().equals("Display ID") && controlReferences.get("Display ID") == null) {
                                    setPropertyValue("Show Display", false);
                                }
                                if (evt.getPropertyName().equals("Playlist ID") && controlReferences.get("Playlist ID") == null) {
                                    setPropertyValue("Show Playlist", false);
                                }
                            }
                        } else {
                            setPropertyValue(evt.getPropertyName(), evt.getOldValue());
                        }
                    }
                    break;
            }
            // The superclass receives every change that passes the loading check, including those
            // already handled above.
            super.propertyChange(evt);
        }
    }

    /**
     * Add listeners to properties.
     */
    private void addListenersToProperties() {
        // Under the java.beans contract a veto rejects the change. Widths and heights below
        // MultimediaPlayerObject.DEFAULT_MIN_SIZE are therefore refused and do not reach the
        // layout code. The exception text is the only detail handed back.
        getDmProperty("Width").addVetoableChangeListener(new VetoableChangeListener() {
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                if ((Integer) evt.getNewValue() < MultimediaPlayerObject.DEFAULT_MIN_SIZE.width) {
                    throw new PropertyVetoException("to small (w)", evt);
                }
            }
        });
        getDmProperty("Height").addVetoableChangeListener(new VetoableChangeListener() {
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                if ((Integer) evt.getNewValue() < MultimediaPlayerObject.DEFAULT_MIN_SIZE.height) {
                    throw new PropertyVetoException("to small (h)", evt);
                }
            }
        });
    }

    /**
     * Update the control id property
     *
     * @param propertyName Property name
     * @param oldID        Old ID
     * @param newID        New ID
     */
    private void updateControlID(String propertyName, int oldID, int newID) {
        // A non-negative ID has three outcomes. It is bound (map updated, default actions created,
        // relayout). It is refused with a dialog and the old ID written back. During undo/redo it
        // is bound silently to a matching direct child. A negative ID only has an effect when it
        // is -1 and a control is mapped.
        boolean uniqueAssignedControlID = true;

        if (newID >= 0) {
            Set<Map.Entry<String, Reference>> controlReferencesSet = controlReferences.entrySet();
            // check if the new control id is already assigned
            for (Map.Entry<String, Reference> controlReferencesEntry : controlReferencesSet) {
                // The new ID must not belong to a control mapped under any other key. Example:
                // setting "Play Button ID" to the Stop button's ID finds that ID under "Stop
                // Button ID" and is refused. Re-entering the Play button's own ID passes, because
                // its own key is skipped.
                if (controlReferencesEntry != null && controlReferencesEntry.getKey() != null && !controlReferencesEntry.getKey().equals(propertyName) && controlReferencesEntry.getValue() != null) {
                    Reference currentReference = controlReferencesEntry.getValue();
                    if (newID == currentReference.getID()) {
                        uniqueAssignedControlID = false;
                    }
                }
            }
            if (uniqueAssignedControlID) {
                // set the control id 
                ContainerObject containerObject = null;
                // Scans all child objects. If several carry the ID, the last match in the list
                // wins.
                for (int i = 0; i < getAllChildObjects().size(); i++) {
                    if (getAllChildObjects().get(i).getID() == newID) {
                        containerObject = getAllChildObjects().get(i);
                    }
                }

                // test if the child object exists
                if (containerObject != null) {

                    // test if the child object is a Reference
                    if (containerObject instanceof Reference) {

                        // create a list of required events for the control id
                        ArrayList<String> requiredEvents = new ArrayList<>();
                        // Each key lists the event display names its control must offer. Keys with
                        // an empty list (the string fields, the display and the playlist) accept
                        // any Reference, because checkRequiredEvents then starts and ends at zero.
                        boolean requiredEventsAvailable = false;
                        switch (propertyName) {
                            case "Play Button ID":
                                requiredEvents.add("OnPress");
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Play Button ID", containerObject, requiredEvents);
                                break;
                            case "Stop Button ID":
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Stop Button ID", containerObject, requiredEvents);
                                break;
                            case "Previous Button ID":
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Previous Button ID", containerObject, requiredEvents);
                                break;
                            case "Next Button ID":
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Next Button ID", containerObject, requiredEvents);
                                break;
                            case "Backward Button ID":
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Backward Button ID", containerObject, requiredEvents);
                                break;
                            case "Forward Button ID":
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Forward Button ID", containerObject, requiredEvents);
                                break;
                            case "Shuffle Button ID":
                                requiredEvents.add("OnPress");
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Shuffle Button ID", containerObject, requiredEvents);
                                break;
                            case "Loop List ID":
                                requiredEvents.add("OnValueChange");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Loop List ID", containerObject, requiredEvents);
                                break;
                            case "Volume Bar ID":
                                requiredEvents.add("OnValueChange");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Volume Bar ID", containerObject, requiredEvents);
                                break;
                            case "Volume Button ID":
                                requiredEvents.add("OnPress");
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Volume Button ID", containerObject, requiredEvents);
                                break;
                            case "Volume Increase Button ID":
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Volume Increase Button ID", containerObject, requiredEvents);
                                break;
                            case "Volume Decrease Button ID":
                                requiredEvents.add("OnRelease");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Volume Decrease Button ID", containerObject, requiredEvents);
                                break;
                            case "Position StringField ID":
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Position StringField ID", containerObject, requiredEvents);
                                break;
                            case "Title StringField ID":
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Title StringField ID", containerObject, requiredEvents);
                                break;
                            case "Position Bar ID":
                                requiredEvents.add("OnValueChange");
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Position Bar ID", containerObject, requiredEvents);
                                break;
                            case "Display ID":
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Display ID", containerObject, requiredEvents);
                                break;
                            case "Playlist ID":
                                // check if required events are available
                                requiredEventsAvailable = checkRequiredEvents("Display ID", containerObject, requiredEvents);
                                break;
                        }

                        if (requiredEventsAvailable) {
                            // and now set the control id
                            Reference reference = (Reference) containerObject;
                            // On success the chosen child replaces the map entry and receives this
                            // player's default actions. Whatever control was mapped under the key
                            // before is not removed from the children.
                            controlReferences.put(propertyName, reference);
                            createDefaultEventsAndActions(propertyName);
                            rearrangeControls();
                        } else {
                            setPropertyValue(propertyName, oldID);
                            // The dialog names the refused ID, with titles and text taken from the
                            // project bundle.
                            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), bundle.getString("DDO_NOT_COMPATIBLE") + " - ID: " + newID, bundle.getString("UPDATE_PROPERTY"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } else {
                    // during an undo/redo, look up the control among the direct children
                    if (UndoRedoManager.getDefault().isUndoRedoInProgress()) {
                        // The first direct child carrying the ID is mapped as a Reference, without
                        // event checks, default actions or relayout. If no child matches, the map
                        // is left unchanged.
                        for (ContainerObject currentChild : getChildObjects()) {
                            if (currentChild.getID() == newID) {
                                controlReferences.put(propertyName, (Reference) currentChild);
                                break;
                            }
                        }
                    } else {
                        // Outside undo/redo, an ID that no child carries is refused and the old ID
                        // is written back.
                        setPropertyValue(propertyName, oldID);
                        JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), bundle.getString("DDO_IN_MEDIAPLAYER_NOT_FOUND") + " - ID: " + newID, bundle.getString("UPDATE_PROPERTY"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            } else {
                // A duplicate ID is refused with its own message after the old value has been
                // restored.
                setPropertyValue(propertyName, oldID);
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), bundle.getString("DDO_NOT_UNIQUE_ASSIGNED") + " - ID: " + newID, bundle.getString("UPDATE_PROPERTY"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // remove 
            if (newID == -1 && controlReferences.get(propertyName) != null) {
                // An entry that is already null is skipped, so repeated -1 writes have no effect.
                // fireChildrenChanged then runs the node listener, which rechecks every ID
                // property against the remaining children.
                removeObject(controlReferences.get(propertyName));
                controlReferences.put(propertyName, null);
                fireChildrenChanged();
            }
        }
    }

    /**
     * Compares the used ddo ids with control ids and uncheck them, if the ddo is not added.
     *
     * @param usedDDOIDs the used ddo ids
     * @param propertyName the changed property name
     */
    private void checkUsedControlIDs(ArrayList<Integer> usedDDOIDs, String propertyName) {
        // contains compares with equals, so the stored Integer matches a child ID of equal value.
        // A property already at -1 is written as -1 again when no child carries that ID.
        if (!usedDDOIDs.contains(getPropertyValue(propertyName))) {
            // set the control id to -1 (empty)
            setPropertyValue(propertyName, -1);
        }
    }

    /**
     * Checks, if the required events availeble
     *
     * @param propertyName the changed property name
     * @param containerObject the container object
     * @param requiredEvents required events
     * @return boolean, if the reuired events available
     */
    private boolean checkRequiredEvents(String propertyName, ContainerObject containerObject, ArrayList<String> requiredEvents) {
        // Counts down once for each event property whose display name is in the list, and reports
        // true only when the count ends exactly at zero. Example: Play needs OnPress and
        // OnRelease; a control offering both ends at 2-2=0 and passes, while one offering only
        // OnRelease ends at 1 and fails. Two event properties sharing a required name would count
        // twice and end below zero.
        int requiredEventsCount = requiredEvents.size();
        for (XMLEventProperty currentEventProperty : containerObject.getAllEventProperties()) {
            if (requiredEvents.contains(currentEventProperty.getDisplayName())) {
                requiredEventsCount--;
            }
        }
        return requiredEventsCount == 0;
    }

    /**
     * Init the player.
     */
    private void initMediaPlayer() {
        // Each required key must already hold a control from addControls, since getID is called on
        // it; the five optional keys receive -1. Each written ID goes through updateControlID,
        // which binds the same control again and recreates its default actions.
        setPropertyValue("Play Button ID", controlReferences.get("Play Button ID").getID());
        setPropertyValue("Stop Button ID", controlReferences.get("Stop Button ID").getID());
        setPropertyValue("Previous Button ID", controlReferences.get("Previous Button ID").getID());
        setPropertyValue("Next Button ID", controlReferences.get("Next Button ID").getID());
        setPropertyValue("Shuffle Button ID", controlReferences.get("Shuffle Button ID").getID());
        setPropertyValue("Loop List ID", controlReferences.get("Loop List ID").getID());
        setPropertyValue("Volume Button ID", controlReferences.get("Volume Button ID").getID());
        setPropertyValue("Volume Bar ID", controlReferences.get("Volume Bar ID").getID());
        setPropertyValue("Volume Increase Button ID", -1);
        setPropertyValue("Volume Decrease Button ID", -1);
        setPropertyValue("Title StringField ID", controlReferences.get("Title StringField ID").getID());
        setPropertyValue("Position StringField ID", controlReferences.get("Position StringField ID").getID());
        setPropertyValue("Position Bar ID", controlReferences.get("Position Bar ID").getID());
        setPropertyValue("Forward Button ID", -1);
        setPropertyValue("Backward Button ID", -1);
        setPropertyValue("Display ID", controlReferences.get("Display ID").getID());
        setPropertyValue("Playlist ID", -1);
        // The player's own background uses the same dark colour as its buttons.
        setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
    }

    /**
     * Initialize the control references map.
     */
    private void initControlReferencesMap() {
        // create control map (static property object ids)
        controlReferences = new HashMap<>();
        // DEFAULT IDS
        controlReferences.put("Play Button ID", null);
        // All seventeen keys are present with null values. loadChildren iterates keySet, so every
        // key needs to exist before it can be filled from its saved ID property.
        controlReferences.put("Stop Button ID", null);
        controlReferences.put("Previous Button ID", null);
        controlReferences.put("Next Button ID", null);
        controlReferences.put("Shuffle Button ID", null);
        controlReferences.put("Loop List ID", null);
        controlReferences.put("Volume Bar ID", null);
        controlReferences.put("Volume Button ID", null);
        // OPTIONAL IDS 
        controlReferences.put("Volume Increase Button ID", null);
        controlReferences.put("Volume Decrease Button ID", null);
        // DEFAULT IDS
        controlReferences.put("Title StringField ID", null);
        controlReferences.put("Position StringField ID", null);
        controlReferences.put("Position Bar ID", null);
        // OPTIONAL IDS
        controlReferences.put("Forward Button ID", null);
        controlReferences.put("Backward Button ID", null);
        // DEFAULT ID
        controlReferences.put("Display ID", null);
        // OPTION ID
        controlReferences.put("Playlist ID", null);
    }

    /**
     * Disable the day/night mode.
     */
    private void disableDayNightModeForReference(Reference reference) {
        // Accepts null. Enable Day/Night Mode is forced off and made read-only, and Day Theme is
        // made read-only. A property the reference lacks is simply skipped.
        if (reference != null) {
            DmPropertyBase property = reference.getProperty("Enable Day/Night Mode");
            if (property != null) {
                property.setValue(false);
                property.setCanWrite(false);
            }
            property = reference.getProperty("Day Theme");
            if (property != null) {
                property.setCanWrite(false);
            }
        }
    }

    /**
     * Disable the day/night mode.
     */
    private void disableDayNightMode() {
        // Covers each mapped control and every Reference among its getAllChildObjects. Unmapped
        // keys are skipped.
        Set<Map.Entry<String, Reference>> controlReferencesSet = controlReferences.entrySet();
        for (Map.Entry<String, Reference> entry : controlReferencesSet) {
            Reference reference = entry.getValue();
            if (reference != null) {
                disableDayNightModeForReference(reference);
                for (ContainerObject child : reference.getAllChildObjects()) {
                    if (child instanceof Reference) {
                        disableDayNightModeForReference((Reference) child);
                    }
                }
            }
        }
    }

    /**
     * Create Media Player Event Action Bindings.
     */
    private void createDefaultEventsAndActions(String controlID) {
        // Each case builds an XMLEvent and a "Set Media Player Command" XMLAction on the control.
        // It sets the action's Media Player ID to this player's ID and its Command number, then
        // stores the pair as an XMLEventActionMap on the event property of the matching name.
        // Preconditions: the key is mapped, the control has that event property, and
        // loadEventsAndActions has run. Keys without a case get no actions.
        switch (controlID) {
            case "Play Button ID":
                XMLEvent xmlEventOnPress = new XMLEvent(controlReferences.get("Play Button ID"), eventOnPressDetails.getName());
                XMLEvent xmlEventOnRelease = new XMLEvent(controlReferences.get("Play Button ID"), eventOnReleaseDetails.getName());
                XMLAction xmlActionOnPress = new XMLAction(controlReferences.get("Play Button ID"), "Set Media Player Command");
                XMLAction xmlActionOnRelease = new XMLAction(controlReferences.get("Play Button ID"), "Set Media Player Command");
                // OnPress:: play it
                xmlActionOnPress.setPropertyValue("Media Player ID", getID());
                // The latching buttons (play, volume) receive two actions, one per event, with
                // different Command numbers.
                xmlActionOnPress.setPropertyValue("Command", 0);
                controlReferences.get("Play Button ID").getEventProperty("OnPress").setValue(new XMLEventActionMap(controlReferences.get("Play Button ID"), xmlEventOnPress, xmlActionOnPress));
                // OnRelease:: pause it
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 2);
                controlReferences.get("Play Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Play Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Stop Button ID":
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Stop Button ID"), eventOnReleaseDetails.getName());
                xmlActionOnRelease = new XMLAction(controlReferences.get("Stop Button ID"), "Set Media Player Command");
                // OnRelease:: stop it
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 1);
                controlReferences.get("Stop Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Stop Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Previous Button ID":
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Previous Button ID"), eventOnPressDetails.getName());
                xmlActionOnRelease = new XMLAction(controlReferences.get("Previous Button ID"), "Set Media Player Command");
                // OnRelease:: previous file
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 3);
                controlReferences.get("Previous Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Previous Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Next Button ID":
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Next Button ID"), eventOnPressDetails.getName());
                xmlActionOnRelease = new XMLAction(controlReferences.get("Next Button ID"), "Set Media Player Command");
                // OnRelease:: next file
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 4);
                controlReferences.get("Next Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Next Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Shuffle Button ID":
                xmlEventOnPress = new XMLEvent(controlReferences.get("Shuffle Button ID"), eventOnPressDetails.getName());
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Shuffle Button ID"), eventOnReleaseDetails.getName());
                xmlActionOnPress = new XMLAction(controlReferences.get("Shuffle Button ID"), "Set Media Player Command");
                xmlActionOnRelease = new XMLAction(controlReferences.get("Shuffle Button ID"), "Set Media Player Command");
                // OnPress:: shuffle on
                xmlActionOnPress.setPropertyValue("Media Player ID", getID());
                // Both shuffle actions carry the same Command number, so press and release send
                // the same command.
                xmlActionOnPress.setPropertyValue("Command", 9);
                controlReferences.get("Shuffle Button ID").getEventProperty("OnPress").setValue(new XMLEventActionMap(controlReferences.get("Shuffle Button ID"), xmlEventOnPress, xmlActionOnPress));
                // OnRelease:: shuffle off
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 9);
                controlReferences.get("Shuffle Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Shuffle Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Loop List ID":
                // The loop list and the volume bar bind to OnIntValueChange with no Value set,
                // unlike the step buttons further down, which carry a fixed Value.
                XMLEvent xmlEventOnIntValueChange = new XMLEvent(controlReferences.get("Loop List ID"), eventOnIntValueChangeDetails.getName());
                XMLAction xmlActionOnIntValueChange = new XMLAction(controlReferences.get("Loop List ID"), "Set Media Player Command");
                // OnIntValueChange:: set the loop mode
                xmlActionOnIntValueChange.setPropertyValue("Media Player ID", getID());
                xmlActionOnIntValueChange.setPropertyValue("Command", 10);
                controlReferences.get("Loop List ID").getEventProperty("OnIntValueChange").setValue(new XMLEventActionMap(controlReferences.get("Loop List ID"), xmlEventOnIntValueChange, xmlActionOnIntValueChange));

                break;
            case "Volume Bar ID":
                xmlEventOnIntValueChange = new XMLEvent(controlReferences.get("Volume Bar ID"), eventOnIntValueChangeDetails.getName());
                xmlActionOnIntValueChange = new XMLAction(controlReferences.get("Volume Bar ID"), "Set Media Player Command");
                // OnIntValueChange:: set the volume
                xmlActionOnIntValueChange.setPropertyValue("Media Player ID", getID());
                xmlActionOnIntValueChange.setPropertyValue("Command", 7);
                controlReferences.get("Volume Bar ID").getEventProperty("OnIntValueChange").setValue(new XMLEventActionMap(controlReferences.get("Volume Bar ID"), xmlEventOnIntValueChange, xmlActionOnIntValueChange));

                break;
            case "Volume Button ID":
                xmlEventOnPress = new XMLEvent(controlReferences.get("Volume Button ID"), eventOnPressDetails.getName());
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Volume Button ID"), eventOnReleaseDetails.getName());
                xmlActionOnPress = new XMLAction(controlReferences.get("Volume Button ID"), "Set Media Player Command");
                xmlActionOnRelease = new XMLAction(controlReferences.get("Volume Button ID"), "Set Media Player Command");
                // OnPress:: unmute file
                xmlActionOnPress.setPropertyValue("Media Player ID", getID());
                xmlActionOnPress.setPropertyValue("Command", 5);
                controlReferences.get("Volume Button ID").getEventProperty("OnPress").setValue(new XMLEventActionMap(controlReferences.get("Volume Button ID"), xmlEventOnPress, xmlActionOnPress));
                // OnRelease:: mute file
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 6);
                controlReferences.get("Volume Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Volume Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Volume Increase Button ID":
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Volume Increase Button ID"), eventOnPressDetails.getName());
                xmlActionOnRelease = new XMLAction(controlReferences.get("Volume Increase Button ID"), "Set Media Player Command");
                // OnRelease:: volume increase file
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 7);
                // The step is stored as the string "10". The decrease button uses the same Command
                // number with "-10".
                xmlActionOnRelease.setPropertyValue("Value", String.valueOf(DEFAULT_VOLUME_INCREASE_VALUE));
                controlReferences.get("Volume Increase Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Volume Increase Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Volume Decrease Button ID":
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Volume Decrease Button ID"), eventOnPressDetails.getName());
                xmlActionOnRelease = new XMLAction(controlReferences.get("Volume Decrease Button ID"), "Set Media Player Command");
                // OnRelease:: volume decrease file
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 7);
                xmlActionOnRelease.setPropertyValue("Value", String.valueOf(DEFAULT_VOLUME_DECREASE_VALUE));
                controlReferences.get("Volume Decrease Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Volume Decrease Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Position Bar ID":
                // The position bar binds to the literal event name "OnEnterNewValue" instead of
                // one of the looked-up event details.
                xmlEventOnIntValueChange = new XMLEvent(controlReferences.get("Position Bar ID"), "OnEnterNewValue");
                xmlActionOnIntValueChange = new XMLAction(controlReferences.get("Position Bar ID"), "Set Media Player Command");
                // OnEnterNewValue:: sets the media file to selected position
                xmlActionOnIntValueChange.setPropertyValue("Media Player ID", getID());
                xmlActionOnIntValueChange.setPropertyValue("Command", 8);
                controlReferences.get("Position Bar ID").getEventProperty("OnEnterNewValue").setValue(new XMLEventActionMap(controlReferences.get("Position Bar ID"), xmlEventOnIntValueChange, xmlActionOnIntValueChange));

                break;
            // Forward and backward use the same Command number as the position bar and differ only
            // in their signed Value, 10 or -10.
            case "Forward Button ID":
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Forward Button ID"), eventOnPressDetails.getName());
                xmlActionOnRelease = new XMLAction(controlReferences.get("Forward Button ID"), "Set Media Player Command");
                // OnRelease:: forward the media file to position
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 8);
                xmlActionOnRelease.setPropertyValue("Value", String.valueOf(DEFAULT_POSITION_FORWARD_VALUE));
                controlReferences.get("Forward Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Forward Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
            case "Backward Button ID":
                xmlEventOnRelease = new XMLEvent(controlReferences.get("Backward Button ID"), eventOnPressDetails.getName());
                xmlActionOnRelease = new XMLAction(controlReferences.get("Backward Button ID"), "Set Media Player Command");
                // OnRelease:: set the media file to position
                xmlActionOnRelease.setPropertyValue("Media Player ID", getID());
                xmlActionOnRelease.setPropertyValue("Command", 8);
                xmlActionOnRelease.setPropertyValue("Value", String.valueOf(DEFAULT_POSITION_BACKWARD_VALUE));
                controlReferences.get("Backward Button ID").getEventProperty("OnRelease").setValue(new XMLEventActionMap(controlReferences.get("Backward Button ID"), xmlEventOnRelease, xmlActionOnRelease));

                break;
        }
    }

    /**
     * Customize the default controls.
     */
    private void customizeDefaultControls() {
        // load the events
        loadEventsAndActions();

        // play button
        controlReferences.get("Play Button ID").setPropertyValue("Name", PLAY_BUTTON_NAME);
        // The play button is styled like the other buttons: no border, no shadow, dark background,
        // Is Movable false. Play, shuffle and volume are additionally set to Latching.
        controlReferences.get("Play Button ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Play Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        controlReferences.get("Play Button ID").setPropertyValue("Draw Shadow", false);
        controlReferences.get("Play Button ID").setPropertyValue("Latching", true);
        controlReferences.get("Play Button ID").setPropertyValue("Is Movable", false);

        // remove the default images
        controlReferences.get("Play Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
        // Blank ImageDataType objects for this project replace whatever released and pressed
        // images the new button had.
        controlReferences.get("Play Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

        // create event action bindings
        createDefaultEventsAndActions("Play Button ID");

        // update the pressed state
        controlReferences.get("Play Button ID").setPropertyValue("Pressed State", true);

        // The pause picture is created while the button's Pressed State is true, and the play
        // picture after the state is set back to false. Each picture child is thus added under a
        // different pressed state.
        Reference playPauseButtonPictureReleaseReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Play Button ID"), 20, new Point(), true);
        playPauseButtonPictureReleaseReference.setPropertyValue("Name", "Pause");
        playPauseButtonPictureReleaseReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        playPauseButtonPictureReleaseReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        playPauseButtonPictureReleaseReference.setPropertyValue("Draw Border", false);
        playPauseButtonPictureReleaseReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        // Image paths are package-style resource paths. They are passed to addImage on the
        // picture's referred object.
        String pauseButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_pause.png";
        createImageToDisplay(pauseButtonImagePath, playPauseButtonPictureReleaseReference);
        playPauseButtonPictureReleaseReference.setPropertyValue("Is Movable", false);

        // update the pressed state
        controlReferences.get("Play Button ID").setPropertyValue("Pressed State", false);

        Reference playPauseButtonPicturePressReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Play Button ID"), 20, new Point(), true);
        playPauseButtonPicturePressReference.setPropertyValue("Name", "Play");
        playPauseButtonPicturePressReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        playPauseButtonPicturePressReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        playPauseButtonPicturePressReference.setPropertyValue("Draw Border", false);
        playPauseButtonPicturePressReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String playButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_play.png";
        createImageToDisplay(playButtonImagePath, playPauseButtonPicturePressReference);
        playPauseButtonPicturePressReference.setPropertyValue("Is Movable", false);

        // stop button
        controlReferences.get("Stop Button ID").setPropertyValue("Name", STOP_BUTTON_NAME);
        controlReferences.get("Stop Button ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Stop Button ID").setPropertyValue("Draw Shadow", false);
        controlReferences.get("Stop Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);

        String stopButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_stop.png";
        // Non-latching buttons have no picture children. Their icon is set as Background Image
        // through createBackgroundImage.
        controlReferences.get("Stop Button ID").setPropertyValue("Background Image", createBackgroundImage(stopButtonImagePath, controlReferences.get("Stop Button ID")));
        controlReferences.get("Stop Button ID").setPropertyValue("Is Movable", false);

        // remove the default images
        controlReferences.get("Stop Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
        controlReferences.get("Stop Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

        // create event action bindings
        createDefaultEventsAndActions("Stop Button ID");

        // previous button
        controlReferences.get("Previous Button ID").setPropertyValue("Name", PREVIOUS_BUTTON_NAME);
        controlReferences.get("Previous Button ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Previous Button ID").setPropertyValue("Draw Shadow", false);
        controlReferences.get("Previous Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);

        String backButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_previous.png";
        controlReferences.get("Previous Button ID").setPropertyValue("Background Image", createBackgroundImage(backButtonImagePath, controlReferences.get("Previous Button ID")));
        controlReferences.get("Previous Button ID").setPropertyValue("Is Movable", false);

        // remove the default images
        controlReferences.get("Previous Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
        controlReferences.get("Previous Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

        // create event action bindings
        createDefaultEventsAndActions("Previous Button ID");

        // next button
        controlReferences.get("Next Button ID").setPropertyValue("Name", NEXT_BUTTON_NAME);
        controlReferences.get("Next Button ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Next Button ID").setPropertyValue("Draw Shadow", false);
        controlReferences.get("Next Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);

        String nextButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_next.png";
        controlReferences.get("Next Button ID").setPropertyValue("Background Image", createBackgroundImage(nextButtonImagePath, controlReferences.get("Next Button ID")));
        controlReferences.get("Next Button ID").setPropertyValue("Is Movable", false);

        // remove the default images
        controlReferences.get("Next Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
        controlReferences.get("Next Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

        // create event action bindings
        createDefaultEventsAndActions("Next Button ID");

        // shuffle button
        controlReferences.get("Shuffle Button ID").setPropertyValue("Name", SHUFFLE_BUTTON_NAME);
        controlReferences.get("Shuffle Button ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Shuffle Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        controlReferences.get("Shuffle Button ID").setPropertyValue("Draw Shadow", false);
        controlReferences.get("Shuffle Button ID").setPropertyValue("Latching", true);
        controlReferences.get("Shuffle Button ID").setPropertyValue("Is Movable", false);

        // remove the default images
        controlReferences.get("Shuffle Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
        controlReferences.get("Shuffle Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

        // create event action bindings
        createDefaultEventsAndActions("Shuffle Button ID");

        // update the pressed state
        controlReferences.get("Shuffle Button ID").setPropertyValue("Pressed State", true);

        // Same pattern as play/pause: "Shuffle On" is added while pressed, "Shuffle Off" after the
        // pressed state is reset.
        Reference shuffleButtonPicturePressReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Shuffle Button ID"), 20, new Point(), true);
        shuffleButtonPicturePressReference.setPropertyValue("Name", "Shuffle On");
        shuffleButtonPicturePressReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        shuffleButtonPicturePressReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        shuffleButtonPicturePressReference.setPropertyValue("Draw Border", false);
        shuffleButtonPicturePressReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String shuffleOnButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_shuffle_on.png";
        shuffleButtonPicturePressReference.setPropertyValue("Image To Display", createImageToDisplay(shuffleOnButtonImagePath, shuffleButtonPicturePressReference));
        shuffleButtonPicturePressReference.setPropertyValue("Is Movable", false);

        // update the pressed state
        controlReferences.get("Shuffle Button ID").setPropertyValue("Pressed State", false);

        Reference shuffleButtonPictureReleaseReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Shuffle Button ID"), 20, new Point(), true);
        shuffleButtonPictureReleaseReference.setPropertyValue("Name", "Shuffle Off");
        shuffleButtonPictureReleaseReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        shuffleButtonPictureReleaseReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        shuffleButtonPictureReleaseReference.setPropertyValue("Draw Border", false);
        shuffleButtonPictureReleaseReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String shuffleOffButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_shuffle_off.png";
        shuffleButtonPictureReleaseReference.setPropertyValue("Image To Display", createImageToDisplay(shuffleOffButtonImagePath, shuffleButtonPictureReleaseReference));
        shuffleButtonPictureReleaseReference.setPropertyValue("Is Movable", false);

        // loop list
        controlReferences.get("Loop List ID").setPropertyValue("Name", LOOP_LIST_NAME);
        controlReferences.get("Loop List ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Loop List ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        controlReferences.get("Loop List ID").setPropertyValue("Draw Shadow", false);
        // The loop list, the volume bar and the position bar are the controls marked Set As Input.
        // They are also the ones bound to value events.
        controlReferences.get("Loop List ID").setPropertyValue("Set As Input", true);
        controlReferences.get("Loop List ID").setPropertyValue("Is Movable", false);

        // create event action bindings 
        createDefaultEventsAndActions("Loop List ID");

        // update the preview index
        controlReferences.get("Loop List ID").setPropertyValue("Preview Value", 0);

        // Three pictures are added in the order off, one, all, after the preview index has been
        // set to 0.
        Reference loopListPictureOffReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Loop List ID"), 20, new Point(), true);
        loopListPictureOffReference.setPropertyValue("Name", "Loop Off");
        loopListPictureOffReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        loopListPictureOffReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        loopListPictureOffReference.setPropertyValue("Draw Border", false);
        loopListPictureOffReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String loopOffImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_loop_off.png";
        loopListPictureOffReference.setPropertyValue("Image To Display", createImageToDisplay(loopOffImagePath, loopListPictureOffReference));
        loopListPictureOffReference.setPropertyValue("Is Movable", false);

        Reference loopListPictureOneReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Loop List ID"), 20, new Point(), true);
        loopListPictureOneReference.setPropertyValue("Name", "Loop One");
        loopListPictureOneReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        loopListPictureOneReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        loopListPictureOneReference.setPropertyValue("Draw Border", false);
        loopListPictureOneReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String loopOneImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_loop_one.png";
        loopListPictureOneReference.setPropertyValue("Image To Display", createImageToDisplay(loopOneImagePath, loopListPictureOneReference));
        loopListPictureOneReference.setPropertyValue("Is Movable", false);

        Reference loopListPictureAllReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Loop List ID"), 20, new Point(), true);
        loopListPictureAllReference.setPropertyValue("Name", "Loop All");
        loopListPictureAllReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        loopListPictureAllReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        loopListPictureAllReference.setPropertyValue("Draw Border", false);
        loopListPictureAllReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String loopAllImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_loop_all.png";
        loopListPictureAllReference.setPropertyValue("Image To Display", createImageToDisplay(loopAllImagePath, loopListPictureAllReference));
        loopListPictureAllReference.setPropertyValue("Is Movable", false);

        // volume bar
        controlReferences.get("Volume Bar ID").setPropertyValue("Name", VOLUME_BAR_NAME);
        // Both bars use 0 to 100 for Min/Max and for the absolute limits, so the volume preview of
        // 50 sits at the middle of the range.
        controlReferences.get("Volume Bar ID").setPropertyValue("Axis Orientation", 1);
        controlReferences.get("Volume Bar ID").setPropertyValue("Draw Ticks", false);
        controlReferences.get("Volume Bar ID").setPropertyValue("Draw Target Line", false);
        controlReferences.get("Volume Bar ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Volume Bar ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR_2);
        controlReferences.get("Volume Bar ID").setPropertyValue("Foreground Color", DEFAULT_BAR_GRAPH_FOREGROUND_COLOR);
        controlReferences.get("Volume Bar ID").setPropertyValue("Min Value", 0);
        controlReferences.get("Volume Bar ID").setPropertyValue("Max Value", 100);
        controlReferences.get("Volume Bar ID").setPropertyValue("Absolute Min Value", 0);
        controlReferences.get("Volume Bar ID").setPropertyValue("Absolute Max Value", 100);
        // update the preview value
        controlReferences.get("Volume Bar ID").setPropertyValue("Preview Value", 50);
        controlReferences.get("Volume Bar ID").setPropertyValue("Set As Input", true);
        controlReferences.get("Volume Bar ID").setPropertyValue("Is Movable", false);

        // create event action bindings 
        createDefaultEventsAndActions("Volume Bar ID");

        // volume button
        controlReferences.get("Volume Button ID").setPropertyValue("Name", VOLUME_BUTTON_NAME);
        controlReferences.get("Volume Button ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Volume Button ID").setPropertyValue("Draw Shadow", false);
        controlReferences.get("Volume Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        controlReferences.get("Volume Button ID").setPropertyValue("Latching", true);
        controlReferences.get("Volume Button ID").setPropertyValue("Is Movable", false);

        // remove the default images
        controlReferences.get("Volume Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
        controlReferences.get("Volume Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

        // create event action bindings 
        createDefaultEventsAndActions("Volume Button ID");

        // update the pressed state
        controlReferences.get("Volume Button ID").setPropertyValue("Pressed State", true);

        // The mute picture is added while pressed, and the volume picture after the pressed state
        // is reset.
        Reference volumeButtonPictureReleaseReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Volume Button ID"), 20, new Point(), true);
        volumeButtonPictureReleaseReference.setPropertyValue("Name", "Mute");
        volumeButtonPictureReleaseReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        volumeButtonPictureReleaseReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        volumeButtonPictureReleaseReference.setPropertyValue("Draw Border", false);
        volumeButtonPictureReleaseReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String muteButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_mute.png";
        volumeButtonPictureReleaseReference.setPropertyValue("Image To Display", createImageToDisplay(muteButtonImagePath, volumeButtonPictureReleaseReference));
        volumeButtonPictureReleaseReference.setPropertyValue("Is Movable", false);

        // update the pressed state
        controlReferences.get("Volume Button ID").setPropertyValue("Pressed State", false);

        Reference volumeButtonPicturePressReference = ObjectFactory.getDefault().createReferenceObject(controlReferences.get("Volume Button ID"), 20, new Point(), true);
        volumeButtonPicturePressReference.setPropertyValue("Name", "Volume");
        volumeButtonPicturePressReference.setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
        volumeButtonPicturePressReference.setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
        volumeButtonPicturePressReference.setPropertyValue("Draw Border", false);
        volumeButtonPicturePressReference.setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);
        String volumeButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_volume.png";
        volumeButtonPicturePressReference.setPropertyValue("Image To Display", createImageToDisplay(volumeButtonImagePath, volumeButtonPicturePressReference));
        volumeButtonPicturePressReference.setPropertyValue("Is Movable", false);

        // position string field
        controlReferences.get("Position StringField ID").setPropertyValue("Name", POSITION_STRINGFIELD_NAME);
        // update the preview value
        controlReferences.get("Position StringField ID").setPropertyValue("Preview Value", "00:00 / 00:00");
        // Both string fields receive the shared font attribute from loadFontManager, square
        // corners and no background image.
        controlReferences.get("Position StringField ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Position StringField ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR_2);
        controlReferences.get("Position StringField ID").setPropertyValue("Font Attribute", fontAttributeObject);
        controlReferences.get("Position StringField ID").setPropertyValue("Corner Radius", 0);
        controlReferences.get("Position StringField ID").setPropertyValue("Is Movable", false);
        // remove the default background image
        controlReferences.get("Position StringField ID").setPropertyValue("Background Image", new ImageDataType(dmProjekt));

        // media title string field
        controlReferences.get("Title StringField ID").setPropertyValue("Name", TITLE_STRINGFIELD_NAME);
        // update the preview value
        controlReferences.get("Title StringField ID").setPropertyValue("Preview Value", "media title name");
        controlReferences.get("Title StringField ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Title StringField ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR_2);
        controlReferences.get("Title StringField ID").setPropertyValue("Font Attribute", fontAttributeObject);
        controlReferences.get("Title StringField ID").setPropertyValue("Corner Radius", 0);
        controlReferences.get("Title StringField ID").setPropertyValue("Is Movable", false);
        // remove the default background image
        controlReferences.get("Title StringField ID").setPropertyValue("Background Image", new ImageDataType(dmProjekt));

        // position bar
        controlReferences.get("Position Bar ID").setPropertyValue("Name", POSITION_BAR_NAME);
        controlReferences.get("Position Bar ID").setPropertyValue("Axis Orientation", 1);
        controlReferences.get("Position Bar ID").setPropertyValue("Draw Ticks", false);
        controlReferences.get("Position Bar ID").setPropertyValue("Draw Target Line", false);
        controlReferences.get("Position Bar ID").setPropertyValue("Draw Border", false);
        controlReferences.get("Position Bar ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR_2);
        controlReferences.get("Position Bar ID").setPropertyValue("Foreground Color", DEFAULT_BAR_GRAPH_FOREGROUND_COLOR);
        controlReferences.get("Position Bar ID").setPropertyValue("Min Value", 0);
        controlReferences.get("Position Bar ID").setPropertyValue("Max Value", 100);
        controlReferences.get("Position Bar ID").setPropertyValue("Absolute Min Value", 0);
        controlReferences.get("Position Bar ID").setPropertyValue("Absolute Max Value", 100);
        // update the preview value
        controlReferences.get("Position Bar ID").setPropertyValue("Preview Value", 0);
        controlReferences.get("Position Bar ID").setPropertyValue("Set As Input", true);
        controlReferences.get("Position Bar ID").setPropertyValue("Is Movable", false);

        // create event action bindings
        createDefaultEventsAndActions("Position Bar ID");

        // display
        controlReferences.get("Display ID").setPropertyValue("Name", DISPLAY_NAME);
        // The display only gets a name and a fixed placement. Its size comes entirely from
        // rearrangeControls.
        controlReferences.get("Display ID").setPropertyValue("Is Movable", false);
    }

    /**
     * Calculate the component space-gap.
     */
    private void calculateComponentGap() {
        // the default component gap is two
        calculatedComponentGap = DEFAULT_COMPONENT_GAP;
        // Example: Draw Border on with Border Width 3 gives 2 + 3 = 5. With Draw Border off the
        // width is ignored and the gap stays 2.
        boolean parentDrawBorder = (boolean) getPropertyValue("Draw Border");

        // add the border width to the component space-gap
        if (parentDrawBorder) {
            int parentBorderWidth = (int) getPropertyValue("Border Width");
            calculatedComponentGap += parentBorderWidth;
        }
    }

    /**
     * Set the location and size of the controls.
     */
    private void rearrangeControls() {
        // auto-layout controls
        if ((boolean) getPropertyValue("Auto Rearrange Controls")) {
            // Rows are measured up from the bottom edge. Example with bounds 600x400 and gap 2:
            // the button row is at y = 400-50-2 = 348, the string fields at 318, the position bar
            // at 348-30-15-2 = 301, and the display starts at (2,2).
            Point offset0Left = new Point(calculatedComponentGap, getBounds().height - DEFAULT_BUTTON_SIZE.height - calculatedComponentGap);
            Point offset0Right = new Point(getBounds().width - calculatedComponentGap, offset0Left.y);
            Point offset1Left = new Point(calculatedComponentGap, offset0Left.y - DEFAULT_STRING_FIELD_HEIGHT);
            Point offset2Left = new Point(calculatedComponentGap, offset0Left.y - DEFAULT_STRING_FIELD_HEIGHT - DEFAULT_POSITION_BAR_HEIGHT - DEFAULT_COMPONENT_GAP);
            Point offset3Left = new Point(calculatedComponentGap, calculatedComponentGap);

            // player 
            // play / stop
            if (controlReferences.get("Play Button ID") != null) {
                controlReferences.get("Play Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Play Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Play Button ID").setLocation(offset0Left);
                // No DEFAULT_COMPONENT_GAP follows play, so play and stop touch; every later
                // control adds 2 px. In the example, play is at x=2, stop at 52, previous at 104
                // and next at 156. The 50 px spacer then puts shuffle at 258 and the loop list at
                // 310 when forward/backward are hidden.
                offset0Left.x += controlReferences.get("Play Button ID").getBounds().width;
            }
            if (controlReferences.get("Stop Button ID") != null) {
                controlReferences.get("Stop Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Stop Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Stop Button ID").setLocation(offset0Left);
                offset0Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Stop Button ID").getBounds().width;
            }

            // previous / next
            if (controlReferences.get("Previous Button ID") != null) {
                controlReferences.get("Previous Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Previous Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Previous Button ID").setLocation(offset0Left);
                offset0Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Previous Button ID").getBounds().width;
            }
            if (controlReferences.get("Next Button ID") != null) {
                controlReferences.get("Next Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Next Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Next Button ID").setLocation(offset0Left);
                offset0Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Next Button ID").getBounds().width;
            }

            // backward / forward
            boolean showPositionForwardBackwardButtons = (boolean) getPropertyValue("Show Backward/Forward Buttons");
            // Forward and backward are placed only when the flag is on, and their released and
            // pressed images are cleared on every layout pass.
            if (showPositionForwardBackwardButtons) {
                if (controlReferences.get("Backward Button ID") != null) {
                    controlReferences.get("Backward Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Backward Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    controlReferences.get("Backward Button ID").setLocation(offset0Left);
                    controlReferences.get("Backward Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
                    controlReferences.get("Backward Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

                    offset0Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Backward Button ID").getBounds().width;
                }
                if (controlReferences.get("Forward Button ID") != null) {
                    controlReferences.get("Forward Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Forward Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    controlReferences.get("Forward Button ID").setLocation(offset0Left);
                    controlReferences.get("Forward Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
                    controlReferences.get("Forward Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));

                    offset0Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Forward Button ID").getBounds().width;
                }
            }

            // A spacer one button wide separates the navigation group from shuffle and loop. It is
            // added even when none of the controls before it exist.
            offset0Left.x += DEFAULT_BUTTON_SPACER_GAP;

            // shuffle / list
            if (controlReferences.get("Shuffle Button ID") != null) {
                controlReferences.get("Shuffle Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Shuffle Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Shuffle Button ID").setLocation(offset0Left);
                offset0Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Shuffle Button ID").getBounds().width;
            }
            if (controlReferences.get("Loop List ID") != null) {
                controlReferences.get("Loop List ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Loop List ID").setPropertyValue("Item Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Loop List ID").setLocation(offset0Left);
                offset0Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Loop List ID").getBounds().width;
            }

            // volume
            boolean showVolumeIncreaseDecreaseButtons = (boolean) getPropertyValue("Show Volume Bar Buttons");
            if (showVolumeIncreaseDecreaseButtons) {
                if (controlReferences.get("Volume Button ID") != null) {
                    controlReferences.get("Volume Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Volume Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    controlReferences.get("Volume Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
                    controlReferences.get("Volume Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));
                    // The volume group is packed from the right edge leftwards with no gaps. With
                    // width 600 and gap 2: volume button at 548, increase at 498, bar at 418,
                    // decrease at 368. Without the step buttons the bar sits at 468.
                    offset0Right.x -= controlReferences.get("Volume Button ID").getBounds().width;
                    controlReferences.get("Volume Button ID").setLocation(offset0Right);
                }
                if (controlReferences.get("Volume Increase Button ID") != null) {
                    controlReferences.get("Volume Increase Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Volume Increase Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    controlReferences.get("Volume Increase Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
                    controlReferences.get("Volume Increase Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));
                    offset0Right.x -= controlReferences.get("Volume Increase Button ID").getBounds().width;
                    controlReferences.get("Volume Increase Button ID").setLocation(offset0Right);
                }
                if (controlReferences.get("Volume Bar ID") != null) {
                    controlReferences.get("Volume Bar ID").setPropertyValue("Width", DEFAULT_VOLUME_BAR_WIDTH);
                    controlReferences.get("Volume Bar ID").setPropertyValue("Height", DEFAULT_VOLUME_BAR_HEIGHT);
                    offset0Right.x -= controlReferences.get("Volume Bar ID").getBounds().width;
                    controlReferences.get("Volume Bar ID").setLocation(offset0Right);
                }
                if (controlReferences.get("Volume Decrease Button ID") != null) {
                    controlReferences.get("Volume Decrease Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Volume Decrease Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    controlReferences.get("Volume Decrease Button ID").setPropertyValue("Released Image", new ImageDataType(dmProjekt));
                    controlReferences.get("Volume Decrease Button ID").setPropertyValue("Pressed Image", new ImageDataType(dmProjekt));
                    offset0Right.x -= controlReferences.get("Volume Decrease Button ID").getBounds().width;
                    controlReferences.get("Volume Decrease Button ID").setLocation(offset0Right);
                }
            } else {
                // With the flag off the step buttons are not positioned at all, even while they
                // are still mapped.
                if (controlReferences.get("Volume Button ID") != null) {
                    controlReferences.get("Volume Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Volume Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    offset0Right.x -= controlReferences.get("Volume Button ID").getBounds().width;
                    controlReferences.get("Volume Button ID").setLocation(offset0Right);
                }
                if (controlReferences.get("Volume Bar ID") != null) {
                    controlReferences.get("Volume Bar ID").setPropertyValue("Width", DEFAULT_VOLUME_BAR_WIDTH);
                    controlReferences.get("Volume Bar ID").setPropertyValue("Height", DEFAULT_VOLUME_BAR_HEIGHT);
                    offset0Right.x -= controlReferences.get("Volume Bar ID").getBounds().width;
                    controlReferences.get("Volume Bar ID").setLocation(offset0Right);
                }
            }

            // screen 
            // stringfield
            if (controlReferences.get("Position StringField ID") != null) {
                // The position field is fixed at 100 px and the title takes the rest of the row.
                // Example: width 600 and gap 2 give a title 600-100-4-2 = 494 wide at x=104.
                // Without the position field the title starts at the left edge and is 594 wide.
                controlReferences.get("Position StringField ID").setPropertyValue("Width", 100);
                controlReferences.get("Position StringField ID").setPropertyValue("Height", DEFAULT_STRING_FIELD_HEIGHT);
                controlReferences.get("Position StringField ID").setLocation(offset1Left);
                offset1Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Position StringField ID").getBounds().width;
            }
            if (controlReferences.get("Title StringField ID") != null) {

                if (controlReferences.get("Position StringField ID") != null) {
                    controlReferences.get("Title StringField ID").setPropertyValue("Width", getBounds().width - controlReferences.get("Position StringField ID").getBounds().width - 2 * calculatedComponentGap - DEFAULT_COMPONENT_GAP);
                } else {
                    controlReferences.get("Title StringField ID").setPropertyValue("Width", getBounds().width - 2 * calculatedComponentGap - DEFAULT_COMPONENT_GAP);
                }
                controlReferences.get("Title StringField ID").setPropertyValue("Height", DEFAULT_STRING_FIELD_HEIGHT);
                controlReferences.get("Title StringField ID").setLocation(offset1Left);
                offset1Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Title StringField ID").getBounds().width;
            }

            // position-bar
            if (controlReferences.get("Position Bar ID") != null) {
                // Spans the full inner width, 600-4 = 596 in the example.
                controlReferences.get("Position Bar ID").setPropertyValue("Width", getBounds().width - 2 * calculatedComponentGap);
                controlReferences.get("Position Bar ID").setPropertyValue("Height", DEFAULT_POSITION_BAR_HEIGHT);
                controlReferences.get("Position Bar ID").setLocation(offset2Left);
                offset2Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Position Bar ID").getBounds().width;
            }

            // display
            if (controlReferences.get("Display ID") != null) {
                // Takes the inner width minus one and reaches from the top down to 4 px above the
                // position bar. In the example that is 595 by 297.
                controlReferences.get("Display ID").setPropertyValue("Width", getBounds().width - 2 * calculatedComponentGap - 1);
                controlReferences.get("Display ID").setPropertyValue("Height", offset2Left.y - 2 * DEFAULT_COMPONENT_GAP);
                controlReferences.get("Display ID").setLocation(offset3Left);
            }

            // display / playlist
            boolean showPlaylist = (boolean) getPropertyValue("Show Playlist");
            if (showPlaylist) {
                if (controlReferences.get("Display ID") != null) {
                    // With the playlist shown, its width is subtracted from the display. Example:
                    // Playlist Width 150 makes the display 445 wide and puts the playlist at x =
                    // 2+2+445 = 449. When the leftover width (600-445-4 = 151 here) is not above
                    // Playlist Width, that property is reset to the inner width minus one.
                    int playlistWidth = (int) getProperty("Playlist Width").getValue();
                    controlReferences.get("Display ID").setPropertyValue("Width", ((int) controlReferences.get("Display ID").getPropertyValue("Width") - playlistWidth));
                    offset3Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Display ID").getBounds().width;
                    if (getBounds().width - controlReferences.get("Display ID").getBounds().width - 2 * calculatedComponentGap <= playlistWidth) {
                        playlistWidth = getBounds().width - 2 * calculatedComponentGap - 1;
                        getProperty("Playlist Width").setValue(playlistWidth);
                    }

                    if (controlReferences.get("Playlist ID") != null) {
                        controlReferences.get("Playlist ID").setPropertyValue("Width", playlistWidth);
                        controlReferences.get("Playlist ID").setPropertyValue("Height", controlReferences.get("Display ID").getBounds().height);
                        controlReferences.get("Playlist ID").setLocation(offset3Left);
                        offset3Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Playlist ID").getBounds().width;
                    }
                } else {
                    // Without a display, the playlist takes the full inner width minus one and
                    // reaches from the top to the position bar's row.
                    if (controlReferences.get("Playlist ID") != null) {
                        controlReferences.get("Playlist ID").setPropertyValue("Width", getBounds().width - 2 * calculatedComponentGap - 1);
                        controlReferences.get("Playlist ID").setPropertyValue("Height", (offset2Left.y - calculatedComponentGap));
                        controlReferences.get("Playlist ID").setLocation(offset3Left);
                        offset3Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Playlist ID").getBounds().width;
                    }
                }
            } else {
                if (controlReferences.get("Display ID") != null) {
                    offset3Left.x += DEFAULT_COMPONENT_GAP + controlReferences.get("Display ID").getBounds().width;
                }
            }
        }
    }

    /**
     * Fit the multimediaplayer to the frame or vice versa.
     *
     * @param fitToFrameSize the boolean value
     */
    private void fitToFrameSize(boolean fitToFrameSize) {
        // Only a true value acts, and only outside undo/redo. The parent's children are scanned
        // for References with type ID 261 whose referenced object has this player's hash code;
        // each match is moved to the origin and sized to the parent. The guard flag is reset
        // afterwards whether or not anything matched.
        ignoreSetFitToFrame = true;
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress() && fitToFrameSize) {
            for (ContainerObject currentObject : getParent().getChildObjects()) {
                if (currentObject instanceof Reference) {
                    Reference ref = (Reference) currentObject;
                    if (ref.getTypeID() == 261 && ref.getObject().hashCode() == hashCode()) {
                        // set the frame location/size
                        ref.setLocation(new Point(0, 0));
                        ref.setSize(getParent().getSize());
                    }
                }
            }
        }
        ignoreSetFitToFrame = false;
    }

    /**
     * Shows / hides the volume increase / decrease buttons.
     *
     * @param show the boolean value
     */
    private void showVolumeIncreaseDecreaseButtons(boolean show) {
        // Missing step buttons are created, styled and wired; existing ones are reused. The
        // z-order then places decrease right after the loop list and increase right after the
        // volume bar. Both IDs are written to their properties, which sends them through
        // updateControlID.
        if (show) {
            // create volume increase/decrease button when they are not initialized
            if (controlReferences.get("Volume Increase Button ID") == null) {
                Reference volumeIncreaseButton = ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true);
                controlReferences.put("Volume Increase Button ID", volumeIncreaseButton);
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Name", VOLUME_INCREASE_NAME);
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Draw Border", false);
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Draw Shadow", false);
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);

                String volumeIncreaseButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_plus.png";
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Background Image", createBackgroundImage(volumeIncreaseButtonImagePath, controlReferences.get("Volume Increase Button ID")));
                controlReferences.get("Volume Increase Button ID").setPropertyValue("Is Movable", false);
                // create event action bindings
                createDefaultEventsAndActions("Volume Increase Button ID");
            }
            if (controlReferences.get("Volume Decrease Button ID") == null) {
                Reference volumeDecreaseButton = ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true);
                controlReferences.put("Volume Decrease Button ID", volumeDecreaseButton);
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Name", VOLUME_DECREASE_NAME);
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Draw Border", false);
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Draw Shadow", false);
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);

                String volumeDecreaseButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_minus.png";
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Background Image", createBackgroundImage(volumeDecreaseButtonImagePath, controlReferences.get("Volume Decrease Button ID")));
                controlReferences.get("Volume Decrease Button ID").setPropertyValue("Is Movable", false);
                // create event action bindings
                createDefaultEventsAndActions("Volume Decrease Button ID");
            }

            // rearrange the order
            if ((boolean) getPropertyValue("Auto Rearrange Controls")) {
                // The z-order is changed only when all four controls are mapped. Otherwise the
                // buttons keep the order in which they were created.
                if (controlReferences.get("Volume Increase Button ID") != null && controlReferences.get("Volume Decrease Button ID") != null && controlReferences.get("Volume Bar ID") != null && controlReferences.get("Loop List ID") != null) {
                    controlReferences.get("Volume Decrease Button ID").setZOrder(controlReferences.get("Loop List ID").getZOrder() + 1);
                    controlReferences.get("Volume Increase Button ID").setZOrder(controlReferences.get("Volume Bar ID").getZOrder() + 1);
                }
            }

            setPropertyValue("Volume Increase Button ID", controlReferences.get("Volume Increase Button ID").getID());
            setPropertyValue("Volume Decrease Button ID", controlReferences.get("Volume Decrease Button ID").getID());
        } else {
            // Hiding removes the children but leaves their map entries. The fireChildrenChanged at
            // the end runs the node listener, which sets both ID properties to -1, and
            // propertyChange then clears the entries.
            if (controlReferences.get("Volume Increase Button ID") != null) {
                removeObject(controlReferences.get("Volume Increase Button ID"));
            }
            if (controlReferences.get("Volume Decrease Button ID") != null) {
                removeObject(controlReferences.get("Volume Decrease Button ID"));
            }
        }
        rearrangeControls();
        fireChildrenChanged();
    }

    /**
     * Shows / hides the backward / forward buttons.
     *
     * @param show the boolean value
     */
    private void showPositionBackwardForwardButtons(boolean show) {
        // Does nothing while undo/redo is in progress, not even a relayout. Otherwise it follows
        // the same create, order, write-IDs or remove pattern as the volume step buttons.
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
            if (show) {
                if (controlReferences.get("Forward Button ID") == null) {
                    Reference forwardButton = ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true);
                    controlReferences.put("Forward Button ID", forwardButton);
                    controlReferences.get("Forward Button ID").setPropertyValue("Name", POSITION_INCREASE_NAME);
                    controlReferences.get("Forward Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Forward Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    controlReferences.get("Forward Button ID").setPropertyValue("Draw Border", false);
                    controlReferences.get("Forward Button ID").setPropertyValue("Draw Shadow", false);
                    controlReferences.get("Forward Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);

                    String positionIncreaseButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_forward.png";
                    controlReferences.get("Forward Button ID").setPropertyValue("Background Image", createBackgroundImage(positionIncreaseButtonImagePath, controlReferences.get("Forward Button ID")));
                    controlReferences.get("Forward Button ID").setPropertyValue("Is Movable", false);
                    // create event action bindings
                    createDefaultEventsAndActions("Forward Button ID");
                }
                if (controlReferences.get("Backward Button ID") == null) {
                    Reference backwardButton = ObjectFactory.getDefault().createReferenceObject(this, 6, new Point(), true);
                    controlReferences.put("Backward Button ID", backwardButton);
                    controlReferences.get("Backward Button ID").setPropertyValue("Name", POSITION_DECREASE_NAME);
                    controlReferences.get("Backward Button ID").setPropertyValue("Width", DEFAULT_BUTTON_SIZE.width);
                    controlReferences.get("Backward Button ID").setPropertyValue("Height", DEFAULT_BUTTON_SIZE.height);
                    controlReferences.get("Backward Button ID").setPropertyValue("Draw Border", false);
                    controlReferences.get("Backward Button ID").setPropertyValue("Draw Shadow", false);
                    controlReferences.get("Backward Button ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR);

                    String positionDecreaseButtonImagePath = "org/dorvavik/core/object/complexObject/multimediaplayer/mplayer_backward.png";
                    controlReferences.get("Backward Button ID").setPropertyValue("Background Image", createBackgroundImage(positionDecreaseButtonImagePath, controlReferences.get("Backward Button ID")));
                    controlReferences.get("Backward Button ID").setPropertyValue("Is Movable", false);
                    // create event action bindings
                    createDefaultEventsAndActions("Backward Button ID");
                }

                // rearrange the order
                if ((boolean) getPropertyValue("Auto Rearrange Controls")) {
                    if (controlReferences.get("Forward Button ID") != null && controlReferences.get("Backward Button ID") != null && controlReferences.get("Next Button ID") != null) {
                        // Backward goes directly after the next button in z-order, and forward
                        // directly after backward.
                        controlReferences.get("Backward Button ID").setZOrder(controlReferences.get("Next Button ID").getZOrder() + 1);
                        controlReferences.get("Forward Button ID").setZOrder(controlReferences.get("Backward Button ID").getZOrder() + 1);
                    }
                }

                // Writing the IDs routes both buttons through updateControlID, which checks their
                // OnRelease events and recreates their default actions.
                setPropertyValue("Forward Button ID", controlReferences.get("Forward Button ID").getID());
                setPropertyValue("Backward Button ID", controlReferences.get("Backward Button ID").getID());
            } else {
                if (controlReferences.get("Forward Button ID") != null) {
                    removeObject(controlReferences.get("Forward Button ID"));
                }
                if (controlReferences.get("Backward Button ID") != null) {
                    removeObject(controlReferences.get("Backward Button ID"));
                }
            }
            rearrangeControls();
            fireChildrenChanged();
        }
    }

    /**
     * Shows / hides the display.
     *
     * @param show the boolean value
     */
    private void showDisplay(boolean show) {
        // A new display receives only a name and a fixed placement, like the one made in
        // addControls. Hiding clears the map entry through the node listener, as for the step
        // buttons.
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
            if (show) {
                // display
                if (controlReferences.get("Display ID") == null) {
                    Reference displayContainer = ObjectFactory.getDefault().createReferenceObject(this, 3, new Point(), true);
                    controlReferences.put("Display ID", displayContainer);
                    controlReferences.get("Display ID").setPropertyValue("Name", DISPLAY_NAME);
                    controlReferences.get("Display ID").setPropertyValue("Is Movable", false);

                    if (controlReferences.get("Playlist ID") == null) {
                    }
                    setPropertyValue("Display ID", controlReferences.get("Display ID").getID());
                }
            } else {
                if (controlReferences.get("Display ID") != null) {
                    removeObject(controlReferences.get("Display ID"));
                }
            }
            rearrangeControls();
            fireChildrenChanged();
        }
    }

    /**
     * Shows / hides the playlist.
     *
     * @param show the boolean value
     */
    private void showPlaylist(boolean show) {
        if (!UndoRedoManager.getDefault().isUndoRedoInProgress()) {
            if (show) {
                // playlist
                if (controlReferences.get("Playlist ID") == null) {
                    // The table receives a single placeholder row before styling, so it is never
                    // empty, even before updatePlaylist runs.
                    Reference playlistTable = ObjectFactory.getDefault().createReferenceObject(this, 258, new Point(), true);
                    TableObject tableObject = (TableObject) playlistTable.getComponent();
                    String[] data = new String[1];
                    data[0] = DEFAULT_EMPTY_PLAYLIST_TEXT;
                    tableObject.setTableData(data);

                    controlReferences.put("Playlist ID", playlistTable);
                    controlReferences.get("Playlist ID").setPropertyValue("Name", PLAYLIST_NAME);
                    controlReferences.get("Playlist ID").setPropertyValue("Draw Border", false);
                    controlReferences.get("Playlist ID").setPropertyValue("Background Color", DEFAULT_COMPONENT_BACKGROUND_COLOR_2);
                    controlReferences.get("Playlist ID").setPropertyValue("Draw Shadow", false);
                    controlReferences.get("Playlist ID").setPropertyValue("Font Attribute", fontAttributeObject);
                    // Column spacing is passed as the string "100".
                    controlReferences.get("Playlist ID").setPropertyValue("Table Column Spacing", "100");
                    controlReferences.get("Playlist ID").setPropertyValue("Horizontal Alignment", 1);
                    controlReferences.get("Playlist ID").setPropertyValue("Show Table Heading", false);
                    controlReferences.get("Playlist ID").setPropertyValue("Is Movable", false);
                }
                // The ID is written even when the table already existed, so the property matches
                // the mapped table after every show. The Playlist Width property's state is set to
                // true here and back to false when hiding.
                setPropertyValue("Playlist ID", controlReferences.get("Playlist ID").getID());
                getProperty("Playlist Width").setState(true);
                updatePlaylist();
            } else {
                if (controlReferences.get("Playlist ID") != null) {
                    removeObject(controlReferences.get("Playlist ID"));
                }
                getProperty("Playlist Width").setState(false);
            }
            rearrangeControls();
            fireChildrenChanged();
        }
    }

    /**
     * Update the playlist view on scenescreen.
     */
    public void updatePlaylist() {
        // Does nothing without a mapped playlist, and writes nothing if the component is not a
        // TableObject. Each row is the name, plus "." and the extension when the extension is
        // non-empty. Files intro/mp3 and jingle with no extension give the rows "intro.mp3" and
        // "jingle"; a null or empty list gives the placeholder row.
        if (controlReferences.get("Playlist ID") != null) {
            TableObject tableObject = null;
            if (controlReferences.get("Playlist ID").getComponent() instanceof TableObject) {
                tableObject = (TableObject) controlReferences.get("Playlist ID").getComponent();
            }
            MediaFileType mediaFileType = getMediaFileType();
            String[] data = null;
            if (mediaFileType != null && mediaFileType.getMediaFiles() != null && mediaFileType.getMediaFiles().size() > 0) {
                data = new String[mediaFileType.getMediaFiles().size()];
                for (int i = 0; i < mediaFileType.getMediaFiles().size(); i++) {
                    data[i] = mediaFileType.getMediaFiles().get(i).getName() + (mediaFileType.getMediaFiles().get(i).getExtension().isEmpty() ? "" : "." + mediaFileType.getMediaFiles().get(i).getExtension());
                }

            } else {
                data = new String[1];
                data[0] = DEFAULT_EMPTY_PLAYLIST_TEXT;
            }
            if (tableObject != null) {
                tableObject.setTableData(data);
            }
        }
    }

    /**
     * Replaces the map with an all-null one so loadChildren can fill it from the saved ID
     * properties. When the project's sub-component info reports no audio support, the object is
     * marked unsupported but still loads. The method returns true once its steps finish.
     */
    @Override
    public boolean load(boolean loadChildren) {
        boolean loadOK = false;
        super.load(loadChildren);

        // initialize control references map
        initControlReferencesMap();

        // if no audio file supported -> unsupported object
        if (!dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().isAudioSupported()) {
            setWarningType(BaseObject.WarningType.UnsupportedObject);
        }

        // update node name
        fireNodeNotifyListenersForUpdatingName();
        loadOK = true;

        return loadOK;
    }

    @Override
    public boolean loadChildren() {
        boolean loadOK = false;
        loadOK = super.loadChildren();

        // Controls are only mapped when super.loadChildren succeeds. The setup steps after this
        // block run either way.
        if (loadOK) {
            // map the found controls to the map
            for (ContainerObject currentChildrenObject : getChildObjects()) {
                if (currentChildrenObject instanceof Reference) {
                    Reference currentChildrenObjectReference = (Reference) currentChildrenObject;
                    for (String currentKey : controlReferences.keySet()) {
                        // Each child Reference is mapped under every key whose saved ID property
                        // equals its ID. Keys saved as -1, or holding an ID no child carries, stay
                        // null.
                        if (currentChildrenObjectReference.getID() == (int) getPropertyValue(currentKey)) {
                            controlReferences.put(currentKey, currentChildrenObjectReference);
                        }
                    }
                }
            }
        }

        // The same helpers as in the copy constructor are rebuilt here: folder helper, fonts and,
        // when a playlist is mapped, its rows from the saved media files.
        createFolderHelper();
        loadFontManager();
        if (controlReferences.get("Playlist ID") != null) {
            updatePlaylist();
        }

        loadEventsAndActions();
        // Recomputed from Draw Border and Border Width, since rearrangeControls depends on it and
        // nothing earlier in loading sets it.
        calculateComponentGap();

        // add the listeners after loading!
        addListeners();
        addListenersToProperties();
        // Relocks day/night mode on the restored controls and their child references.
        disableDayNightMode();
        return loadOK;
    }

    /**
     * loads the static referenced obejcts from projekt manager
     */
    private void loadFontManager() {
        // get fontManager from project manager
        fontManager = dmProjekt.getLookup().lookup(FontManagerImpl.class);
        // set default FontAttribute
        fontAttributeObject = fontManager.getDmFontAttributeObject(DEFAULT_FONT_ATTRIBUTE);
    }

    /**
     * loads events, actions and universal event action
     */
    private void loadEventsAndActions() {
        // Fetches the shared event action list from the project lookup, then the details for
        // OnPress, OnRelease and OnIntValueChange. createDefaultEventsAndActions uses only their
        // names.
        universalEventActList = dmProjekt.getLookup().lookup(DmUniversalEventActionList.class);
        eventOnPressDetails = universalEventActList.getDmEventDetails("OnPress");
        eventOnReleaseDetails = universalEventActList.getDmEventDetails("OnRelease");
        eventOnIntValueChangeDetails = universalEventActList.getDmEventDetails("OnIntValueChange");
    }

    /**
     * Returns the DS representing object
     *
     * @return saved datastorage object.
     */
    @Override
    public DSBase save() {
        // Adds nothing to the superclass save. The control map and helpers are rebuilt from
        // properties and children on load.
        return super.save();
    }

    /**
     * Checks the media files from the playlists compare with the file in folder for multimedia.
     * if the file not in folder for multimedia, copy the file.
     */
    public void checkMediaFilesOnFilesystem() {
        // iterate over all DDOs from the pool
        AbstractSingularObject[] allDDOsFromPool = dmProjekt.getAllDDOsFromPool();
        // Walks every pooled object. Each one with type ID 261 is cast to DmMultimediaPlayer, and
        // its playlist is copied using this player's folder helper. Files with an empty name or
        // path are skipped; because a successful copy clears the path, files already copied are
        // not copied again.
        for (ContainerObject currentDDO : allDDOsFromPool) {
            // if we found a mplayer play
            if (currentDDO.getTypeID() == 261) {
                DmMultimediaPlayer mplayer = (DmMultimediaPlayer) currentDDO;
                if (mplayer.getMediaFileType() != null) {
                    // create the multimedia folder if it does not exist
                    File multimediaFolder = new File(folderHelper.getMultimediaFolder());
                    // mkdir creates only the last level of the path.
                    if (!multimediaFolder.exists()) {
                        multimediaFolder.mkdir();
                    }
                    // update every file
                    for (DmMediaFile currentMediaFile : mplayer.getMediaFileType().getMediaFiles()) {
                        if (!currentMediaFile.getName().isEmpty() && !currentMediaFile.getPath().isEmpty()) {
                            copyMediaFile(currentMediaFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the path(source, destination) for the copyMediaFile method
     *
     * @param mediaFile media file
     */
    private void copyMediaFile(DmMediaFile mediaFile) {
        // Builds both paths from the file's name and extension. Example with / as separator: path
        // /music, name intro and extension mp3 give the source /music/intro.mp3 and the
        // destination <multimedia folder>/intro.mp3. An empty extension adds no dot.
        String source = mediaFile.getPath() + File.separator + mediaFile.getName() + (mediaFile.getExtension().isEmpty() ? "" : "." + mediaFile.getExtension());
        String dest = folderHelper.getMultimediaFolder() + File.separator + mediaFile.getName() + (mediaFile.getExtension().isEmpty() ? "" : "." + mediaFile.getExtension());
        copyMediaFile(mediaFile, source, dest);
    }

    /**
     * Copies the media file
     *
     * @param mediaFile       media file
     * @param sourcePath      source path
     * @param destinationPath destination path
     */
    private void copyMediaFile(DmMediaFile mediaFile, String sourcePath, String destinationPath) {
        // only when a projekt is available
        if (dmProjekt != null) {
            File source = new File(sourcePath);
            File dest = new File(destinationPath);
            // Content decides first. The source's MD5 is compared with every file in the
            // destination's parent folder, and the first equal file is reused by taking over its
            // name and extension without copying. Otherwise the file is copied under its own name
            // or, if that name is taken, under the first generated name whose path does not exist.
            try {
                // get the md5 checksum of file
                String currentFileMD5Checksum = CommonUtils.createFileMD5(source.getAbsolutePath());

                // extract filename
                String currentFileName = source.getName();

                // get the parent file path for destination
                File parentFolder = dest.getParentFile();

                // get all files in destination folder
                File[] parentFolderFiles = parentFolder.listFiles();

                // create list for media files with filename
                ArrayList<String> existingMediaFilesNames = new ArrayList<>();

                // file in the destination folder with the same md5 checksum
                File equalFile = null;

                // iterate over all files and compare md5 checksum
                for (File parentFolderFile : parentFolderFiles) {
                    // get the md5 checksum of file
                    String existingFileMD5Checksum = CommonUtils.createFileMD5(parentFolderFile.getAbsolutePath());
                    // Every file's checksum is computed even after a match, because the same loop
                    // also collects all names for the name check below.
                    if (equalFile == null && currentFileMD5Checksum.equals(existingFileMD5Checksum)) {
                        equalFile = parentFolderFile;
                    }
                    // add name to existing media files
                    existingMediaFilesNames.add(parentFolderFile.getName());
                }

                // When copying within one project, the source itself lies in the scanned folder,
                // so its own checksum matches and no copy is made.
                if (equalFile == null) {
                    // check if the filename alreay exists in multimedia project folder
                    if (!existingMediaFilesNames.contains(currentFileName)) {
                        // perform copy
                        CopyUtils.copyFile(source.getAbsolutePath(), dest.getAbsolutePath(), true);
                    } else {
                        // search for a new name until we find an unique one
                        boolean nameIsUnique = false;
                        // Starts from the full source file name, extension included, and feeds
                        // each generated name back into getNextUniqueFileName. The extension is
                        // appended again when the path is tested, and the media file takes the
                        // generated name.
                        String uniqueName = currentFileName;
                        while (!nameIsUnique) {
                            uniqueName = CommonUtils.getNextUniqueFileName(uniqueName);
                            File newDest = new File(parentFolder.getAbsolutePath() + File.separator + uniqueName + (mediaFile.getExtension().isEmpty() ? "" : "." + mediaFile.getExtension()));
                            if (!newDest.exists()) {
                                nameIsUnique = true;

                                // perform copy
                                CopyUtils.copyFile(source.getAbsolutePath(), newDest.getAbsolutePath(), true);

                                // set name for data object
                                mediaFile.setName(uniqueName);
                            }
                        }
                    }
                } else {
                    // Reusing a matching file can change the media file's name and extension to
                    // those of the existing file.
                    mediaFile.setName(CommonUtils.getFileNameWithoutExtension(equalFile.getName()));
                    mediaFile.setExtension(CommonUtils.getSuffix(equalFile.getName()));
                }
                // Reached only when nothing was thrown. The cleared path makes
                // checkMediaFilesOnFilesystem skip this file on later runs.
                mediaFile.setPath("");
            } catch (FileNotFoundException ex) {
                SystemUtils.printStackTrace(ex, true);
                // Each failure is printed and reported in a dialog naming the source path. The
                // media file keeps its path, so a later check tries the copy again.
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), bundle.getString("COPY_FILE_NOT_FOUND") + " - File: " + source.getAbsolutePath(), bundle.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                SystemUtils.printStackTrace(ex, true);
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), bundle.getString("COPY_IO_ERROR") + " - File: " + source.getAbsolutePath(), bundle.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
                SystemUtils.printStackTrace(ex, true);
                JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), bundle.getString("COPY_UNKNOWN_ERROR") + " - File: " + source.getAbsolutePath(), bundle.getString("COPY_TITLE"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Creates the background image
     *
     * @param imagePath   path to image
     * @param ref the reference where the picture should added
     * @return the added picture
     */
    private ImageDataType createBackgroundImage(String imagePath, Reference ref) {
        // addImage on the control's referred object attaches the image under the "Background
        // Image" name. The returned ImageDataType is what callers assign to that property.
        ImageDataType imageDataType = ref.getReferredObject().addImage(imagePath, "Background Image");
        return imageDataType;
    }

    /**
     * Creates the image to display
     *
     * @param imagePath   path to image
     * @param ref the reference where the picture should added
     * @return the added picture
     */
    private ImageDataType createImageToDisplay(String imagePath, Reference ref) {
        // Same as createBackgroundImage, but attaches the image under "Image To Display".
        ImageDataType imageDataType = ref.getReferredObject().addImage(imagePath, "Image To Display");
        return imageDataType;
    }

    /**
     * Creates a fresh helper on every call. Without a project, setProjektPath is not called.
     */
    private void createFolderHelper() {
        // create new folder helper
        folderHelper = new FolderHelper();

        // only when a projekt is available
        if (dmProjekt != null) {
            // initialize folder helper
            folderHelper.setProjektPath(dmProjekt.getProjectPath());
        }
    }

    @Override
    public DmMultimediaPlayer clone(ContainerObject newParent, boolean isShallowCopy) {
        // Delegates to the copy constructor, which rebuilds the map and retargets the actions for
        // the new parent.
        return new DmMultimediaPlayer(newParent, this, isShallowCopy);
    }

    private void cloneUpdateMultimediaPlayerControls(DmMultimediaPlayer originalMMP) {
        // Controls are matched by name. Each Reference in this copy whose name equals the name of
        // a mapped control in the original takes over that key, and its ID is written to the key's
        // property. If two original controls share a name, the first one in the map's iteration
        // order claims the child.
        Collection<ContainerObject> currentMMPChildren = getAllObjects();
        for (ContainerObject currentMMPChild : currentMMPChildren) {
            Reference currentMMPChildReference = null;
            // select only references
            if (currentMMPChild instanceof Reference) {
                currentMMPChildReference = (Reference) currentMMPChild;
            }
            if (currentMMPChildReference != null) {
                int currentObjectID = currentMMPChildReference.getID();
                String currentMMPChildReferenceName = currentMMPChildReference.getName();
                HashMap<String, Reference> originalMMPControlReferences = originalMMP.getControlReferences();
                for (Map.Entry<String, Reference> currentOriginalMMPControlReference : originalMMPControlReferences.entrySet()) {
                    if (currentOriginalMMPControlReference.getValue() == null) {
                        continue;
                    }
                    String currentOriginalMMPControlReferenceName = currentOriginalMMPControlReference.getValue().getName();
                    // The name is read from the original's mapped control, so a renamed control is
                    // matched under its new name.
                    if (currentOriginalMMPControlReferenceName.equals(currentMMPChildReferenceName)) {
                        String currentOriginalMMPControlReferenceNameKey = currentOriginalMMPControlReference.getKey();
                        // update the id in the Property of the MMP (Media Player Controls)
                        setPropertyValue(currentOriginalMMPControlReferenceNameKey, currentObjectID);
                        // replace the old reference with the reference inside of the cloned multimedia player
                        this.controlReferences.put(currentOriginalMMPControlReferenceNameKey, currentMMPChildReference);
                        // break back to main loop
                        break;
                    }
                }
                // reconnect the events inside of the Multimedia controls
                cloneUpdateMultimediaPlayerControlEvents(currentMMPChildReference);
            }
        }
    }

    private void cloneUpdateMultimediaPlayerControlEvents(Reference control) {
        // Visits every event property of the given control, whether or not it is mapped under a
        // key.
        for (XMLEventProperty currentEvent : control.getAllEventProperties()) {
            // get the event action map
            XMLEventActionMap eventActionMap = currentEvent.getEventActionMap();
            if (eventActionMap != null) {
                // get the xml action out of the event action bindings
                XMLAction xmlAction = eventActionMap.getXMLAction();
                if (xmlAction != null) {
                    // compare the names
                    String displayName = xmlAction.getName();
                    // Only actions named "Set Media Player Command" are changed. Their Media
                    // Player ID becomes this copy's ID, so the copied controls no longer address
                    // the original player.
                    if (displayName != null && displayName.equals("Set Media Player Command")) {
                        // get the mediaplayer id
                        DmPropertyBase propMediaPlayerId = eventActionMap.getXMLAction().getDmProperty("Media Player ID");
                        // update the media player ID
                        propMediaPlayerId.setValue(getID());
                    }
                }
            }
        }
    }

    private void clonePlaylistFiles(DmMultimediaPlayer originalMMP) {
        // Reads the media file list from this copy's property and builds each source path in the
        // original's multimedia folder and each destination in this copy's. Entries with a null
        // list are skipped entirely.
        MediaFileType mediaFileType = getMediaFileType();
        if (mediaFileType != null && mediaFileType.getMediaFiles() != null) {
            for (DmMediaFile currentMediaFile : mediaFileType.getMediaFiles()) {
                String source = originalMMP.folderHelper.getMultimediaFolder() + File.separator + currentMediaFile.getName() + (currentMediaFile.getExtension().isEmpty() ? "" : "." + currentMediaFile.getExtension());
                String dest = folderHelper.getMultimediaFolder() + File.separator + currentMediaFile.getName() + (currentMediaFile.getExtension().isEmpty() ? "" : "." + currentMediaFile.getExtension());
                copyMediaFile(currentMediaFile, source, dest);
            }
        }
    }
}
