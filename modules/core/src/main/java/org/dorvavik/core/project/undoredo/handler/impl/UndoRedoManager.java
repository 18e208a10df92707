/*
 * Keeps one undo history per project in a static map keyed by project path, built on the NetBeans
 * UndoRedo.Manager and its Swing UndoManager edit list. getDefault looks up or creates the manager
 * for a project. A manager created under the empty key (no project, or the global switch off) is
 * inactive and drops every edit. Incoming edits pass through addEdit, where the current MergeMode
 * decides whether they join an earlier edit or become a new step. undo and redo raise a flag that
 * makes addEdit ignore edits produced meanwhile, and each change to the history, anchors included,
 * is reported to listeners through one ChangeSupport.
 */
package org.dorvavik.core.project.undoredo.handler.impl;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.openide.awt.UndoRedo;
import org.openide.util.ChangeSupport;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.undoredo.AbstractDorvavikUndoEdit;
import org.dorvavik.core.project.undoredo.DummyEdit;

public class UndoRedoManager extends UndoRedo.Manager {

    public static final String UNDO = "undo";
    public static final String REDO = "redo";

    public enum MergeMode {

		Force_Merge, // Merge of edits will be forced
		Automatic_Merge, // AbstractUndoEdit handles which edit are combinable and which are not
		Disable_Merge_For_Next_Edit, // Disables the merge ability of the last edit and disables the merge also for the next edit
		Disable_Merge    // Disables the merge ability of the last edit
	};

    /**
     * Passed to setLimit for each manager getDefault creates; beyond it Swing's UndoManager trims
     * edits from the history.
     */
    private static int UNDO_REDO_COUNT = 1000;

    /**
     * Global switch checked by addEdit for every manager and by getDefault, which maps all lookups
     * to the empty key while it is false.
     */
    private static boolean ACTIVE = true;

    /**
     * Created lazily by getDefault; keys are project paths, with "" for the shared inactive
     * manager.
     */
    private static HashMap<String, UndoRedoManager> INSTANCE_MAP;

    private MergeMode mergeMode;
    /**
     * Edit that absorbs the following edits while in Force_Merge mode; null until the first such
     * edit arrives, and reset by setMergeMode.
     */
    private AbstractDorvavikUndoEdit mergeEdit;
    private final ChangeSupport cs;
    /**
     * True only inside undo and redo, so addEdit can drop the edits they cause.
     */
    private boolean undoRedoInProgress;
    private boolean active;
    private final String projectName;

    /**
     * Edits flagged as anchors, newest last; disableLastAnchorEdit takes from the end.
     */
    private final ArrayList<AbstractDorvavikUndoEdit> anchorEdits;

    public static void setGlobalActive(boolean active) {
        ACTIVE = active;
    }

    /**
     * Unlike removeAllUndoRedoManagers, this also discards the removed manager's edits; it does
     * nothing for a null project or before any manager exists.
     */
    public static void removeUndoRedoManager(DmProjekt dmProjekt) {
        if (dmProjekt == null || INSTANCE_MAP == null) {
            return;
        }

        UndoRedoManager undoRedoManager = INSTANCE_MAP.remove(dmProjekt.getProjectPath());
        if (undoRedoManager != null) {
            undoRedoManager.discardAllEdits();
        }
    }

    public static void removeAllUndoRedoManagers() {
        INSTANCE_MAP.clear();
    }

    /**
     * A null project maps to the key "", and while the global switch is off so does every project,
     * so an active manager is only created for a non-empty path. Two calls with the same project
     * path return the same instance, and only the first of them builds it and its start edit.
     */
    public static UndoRedoManager getDefault(DmProjekt dmProjekt) {
        UndoRedoManager manager = null;
        if (INSTANCE_MAP == null) {
            INSTANCE_MAP = new HashMap<>();
        }

        String projectPath = dmProjekt != null ? dmProjekt.getProjectPath() : "";
        if (!ACTIVE) {
            projectPath = ""; // Global undo-redo manager will be always returned
        }

        if (INSTANCE_MAP.containsKey(projectPath)) {
            manager = INSTANCE_MAP.get(projectPath);
        } else {
            String projectName = dmProjekt != null ? dmProjekt.getProjectName() : "Unknown Project";
            // The empty path marks the manager as a dummy, so it starts inactive and without a
            // start edit.
            manager = new UndoRedoManager(projectName, projectPath.isEmpty()); // Passive manager for global undo-redo if no active project is opened
            manager.setLimit(UNDO_REDO_COUNT);
            INSTANCE_MAP.put(projectPath, manager);
        }

        return manager;
    }

    public static UndoRedoManager getDefault() {
        DmProjekt dmProjekt = ActiveProjectHandler.getDefault().getActiveProject();
        return getDefault(dmProjekt);
    }

    /**
     * Only getDefault constructs managers, one per map key.
     */
    private UndoRedoManager(String projectName, boolean isDummy) {
        super();
        this.projectName = projectName;
        this.mergeMode = MergeMode.Automatic_Merge;
        this.cs = new ChangeSupport(this);
        this.mergeEdit = null;
        this.undoRedoInProgress = false;
        this.anchorEdits = new ArrayList<>();
        this.active = !isDummy; // Dummy undo-redo-manager for global because undo-redo activities for global will be handled global by the active undo-redo-manager
        if (this.active) {
            this.init();
        }
    }

    /**
     * The start edit goes through addEdit, so it is only recorded if addEdit's checks pass at that
     * moment; clearHistory calls this again after discarding.
     */
    private void init() {
        this.addEdit(new DummyEdit("Start: " + this.projectName)); // To keep the methods "canUndo()" and "canRedo()" valid
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Marks the edit that undo would revert next as an anchor and returns it, or returns null on
     * an empty history; listeners are notified either way.
     */
    public AbstractDorvavikUndoEdit setAnchorEdit(String name) {// name -> TODO: implement
        AbstractDorvavikUndoEdit lastEdit = this.getNextUndoEdit();
        if (lastEdit != null) {
            lastEdit.setAnchor(true);
            this.anchorEdits.add(lastEdit);
        }

        this.cs.fireChange();

        return lastEdit;
    }

    /**
     * Unmarks and forgets the most recently recorded anchor and returns it; returns null and fires
     * nothing when no anchor is recorded.
     */
    public AbstractDorvavikUndoEdit disableLastAnchorEdit() {
        AbstractDorvavikUndoEdit anchorEdit = null;
        if (this.anchorEdits.size() > 0) {
            anchorEdit = this.anchorEdits.get(this.anchorEdits.size() - 1);
            anchorEdit.setAnchor(false);
            this.anchorEdits.remove(anchorEdit);
            this.cs.fireChange();
        }

        return anchorEdit;
    }

    /**
     * currently valid MergeMode
     *
     * @return MergeMode
     */
    public MergeMode getMergeMode() {
        return this.mergeMode;
    }

    /**
     * sets the MergeMode for the next edits
     *
     * @param mergeMode
     */
    public void setMergeMode(MergeMode mergeMode) {
        // Leaving Force_Merge gives the open group edit Automatic_Merge in place of the
        // Force_Merge it was given when the group opened.
        this.mergeMode = mergeMode;
        if (mergeMode != MergeMode.Force_Merge && this.mergeEdit != null) {
            this.mergeEdit.setMergeMode(MergeMode.Automatic_Merge); // Will not be really "merged" because only added to the merge-edit
        }
        // Cleared on every call, including a repeated Force_Merge, so each call starts a fresh
        // group: setMergeMode(Force_Merge), two edits, setMergeMode(Force_Merge), one edit yields
        // two history entries.
        this.mergeEdit = null;
    }

    public void addChangeListener(ChangeListener l) {
        this.cs.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        this.cs.removeChangeListener(l);
    }

    public boolean isUndoRedoInProgress() {
        return this.undoRedoInProgress;
    }

    /**
     * The cast holds for edits stored by addEdit, which only accepts AbstractDorvavikUndoEdit
     * instances.
     */
    @Override
    protected AbstractDorvavikUndoEdit lastEdit() {
        return (AbstractDorvavikUndoEdit) super.lastEdit();
    }

    /**
     * Discards all edits, then re-adds the start edit.
     */
    public void clearHistory() {
        this.discardAllEdits();
        this.init();
    }

    public AbstractDorvavikUndoEdit getNextUndoEdit() {
        return (AbstractDorvavikUndoEdit) this.editToBeUndone();
    }

    public AbstractDorvavikUndoEdit getNextRedoEdit() {
        return (AbstractDorvavikUndoEdit) this.editToBeRedone();
    }

    /**
     * Falls back to "Undo" when nothing can be undone; otherwise it uses the presentation name of
     * the next undo edit.
     */
    public String getUndoPresentationName() {
        String name = "Undo";
        if (this.canUndo()) {
            name = this.getNextUndoEdit().getPresentationName();
        }
        return name;
    }

    public String getRedoPresentationName() {
        String name = "Redo";
        if (this.canRedo()) {
            name = this.getNextRedoEdit().getPresentationName();
        }
        return name;
    }

    @Override
    public void undo() throws CannotUndoException {
        this.undoRedoInProgress = true;
        try {
            super.undo();
        } catch (CannotUndoException ex) {
            ex.printStackTrace(System.out);
        }
        this.undoRedoInProgress = false;
        this.cs.fireChange();
    }

    @Override
    public void redo() throws CannotRedoException {
        this.undoRedoInProgress = true;
        try {
            super.redo();
        } catch (CannotRedoException ex) {
            ex.printStackTrace(System.out);
        }
        this.undoRedoInProgress = false;
        this.cs.fireChange();
    }

    /**
     * Returns a new list holding every edit, both undoable and redoable, in history order;
     * changing it leaves the history unchanged.
     */
    public ArrayList<UndoableEdit> getUndoList() {
        ArrayList<UndoableEdit> undoList = new ArrayList<>();
        undoList.addAll(this.edits); // super property
        return undoList;
    }

    /**
     * Position in the edit list of the edit undo would revert next, that is the newest applied
     * edit; 0 when nothing can be undone. Example: edits [Start, A, B, C] with C undone give 2.
     */
    public int getCurrentUndoIndex() {
        int index = 0;
        UndoableEdit edit = this.editToBeUndone();
        if (edit != null) {
            index = this.edits.indexOf(edit);
        }
        return index;
    }

    @Override
    public synchronized boolean addEdit(UndoableEdit anEdit) {
        boolean added = false;
        // Edits are dropped while an undo or redo runs, so changes made by the undone edits do not
        // re-enter the history. They are also dropped when this manager or all managers are
        // inactive, and for any type but AbstractDorvavikUndoEdit, which keeps the casts in
        // lastEdit and getNextUndoEdit valid.
        if (!this.undoRedoInProgress && this.active && ACTIVE && anEdit instanceof AbstractDorvavikUndoEdit) {
            switch (this.mergeMode) {
				// The first edit after entering this mode opens the group and enters the history;
				// later ones are handed to that edit and reach the history only through it.
				case Force_Merge:
					if (this.mergeEdit != null) {
						added = this.mergeEdit.addEdit(anEdit);
					} else {
						this.mergeEdit = (AbstractDorvavikUndoEdit) anEdit;
						this.mergeEdit.setMergeMode(this.mergeMode);
						added = super.addEdit(this.mergeEdit);
					}
					break;
				case Automatic_Merge: {
					UndoableEdit lastEdit = this.lastEdit();
					// Merging is tried only when nothing can be redone, since otherwise the last
					// list entry is an undone edit.
					if (lastEdit != null && this.editToBeRedone() == null) {
						added = lastEdit.addEdit(anEdit);
					}
					if (!added) {
						// UndoManager first drops any redoable edits, then Swing's
						// CompoundEdit.addEdit offers the edit to the last edit as well, so
						// whether it stays separate still depends on that edit's own addEdit.
						added = super.addEdit(anEdit);
					}
					break;
				}
				case Disable_Merge:
					added = super.addEdit(anEdit);
					break;
				// The previous edit is set to Disable_Merge before the add, then the mode falls
				// back to Automatic_Merge, so this mode covers exactly one edit.
				case Disable_Merge_For_Next_Edit: {
					AbstractDorvavikUndoEdit lastUndoEdit = this.lastEdit();
					if (lastUndoEdit != null) {
						lastUndoEdit.setMergeMode(MergeMode.Disable_Merge);
					}
					added = super.addEdit(anEdit);
					this.setMergeMode(MergeMode.Automatic_Merge); // Remove state of this feature again
					break;
				}
            }
        }
        if (added) {
            this.cs.fireChange();
        }
        return added;
    }

    /**
     * Calls undo or redo once per index step, counting the steps itself and not re-reading the
     * index. Example: edits [Start, A, B, C] all applied give index 3, and newIndex 1 undoes C and
     * then B.
     */
    public void performUndoRedoToIndex(int newIndex) {
        int currentIndex = this.getCurrentUndoIndex();
        if (currentIndex != newIndex) {
            if (currentIndex > newIndex) {
                while (currentIndex > newIndex) {
                    this.undo();
                    currentIndex--;
                }
            } else {
                while (currentIndex < newIndex) {
                    this.redo();
                    currentIndex++;
                }
            }
        }
    }

    /**
     * Makes the given edit the newest applied one; an edit not in the history is ignored.
     */
    public void performUndoRedoToEdit(AbstractDorvavikUndoEdit undoEdit) {
        int index = this.edits.indexOf(undoEdit);
        if (index >= 0) {
            this.performUndoRedoToIndex(index);
        }
    }

}
