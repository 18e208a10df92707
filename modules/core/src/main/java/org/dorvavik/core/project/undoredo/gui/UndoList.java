/*
 * Shows undo edits as list rows and lets the user mark single edits as ignored. Marking works two
 * ways: the Delete key flips the ignore flag of the selected edit, and a context menu built on
 * each mouse move over a row flips it for the row under the pointer, next to an item that clears
 * the whole history. Each flip calls updateUI so the rows repaint with the new flag. Tooltips come
 * from the edit under the pointer and can be switched off with setShowToolTip.
 */
package org.dorvavik.core.project.undoredo.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.undoredo.AbstractDorvavikUndoEdit;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;

@SuppressWarnings("serial")
public final class UndoList extends JList<AbstractDorvavikUndoEdit> {

    /**
     * When false, getToolTipText returns null so no tooltip appears; it starts true.
     */
    private boolean showToolTip;

    public UndoList() {
        super();
        this.showToolTip = true;
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Nothing happens when no row is selected.
                if (e.getKeyCode() == KeyEvent.VK_DELETE && getSelectedValue() != null) {
                    getSelectedValue().setIgnoreEdit(!getSelectedValue().isIgnoreEdit());
                    // updateUI makes the rows repaint, so the renderer shows the changed ignore
                    // state.
                    updateUI();
                }
            }
        });

        addMouseMotionListener(new MouseAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                JPopupMenu menu = new JPopupMenu("History-Menu");
                menu.add(new ClearHistoryMenuItem());
                // locationToIndex gives the nearest row, or -1 for an empty list; in that case the
                // menu installed earlier, if any, stays.
                int location = locationToIndex(e.getPoint());
                if (location >= 0) {
                    AbstractDorvavikUndoEdit edit = getModel().getElementAt(location);
                    menu.add(new IgnoreMenuItem(UndoList.this, edit));
                    // Installed as the component popup, so a right-click shows the ignore item for
                    // the last row the pointer passed over.
                    UndoList.this.setComponentPopupMenu(menu);
                }
            }
        });

    }

    public boolean isShowToolTip() {
        return showToolTip;
    }

    public void setShowToolTip(boolean showToolTip) {
        this.showToolTip = showToolTip;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        String toolTip = null;
        if (showToolTip) {
            int index = locationToIndex(event.getPoint());

            if (index >= 0) {
                toolTip = getToolTipForIndex(index);
            }
        }
        return toolTip;
    }

    /**
     * Returns the edit's own tooltip text, or an empty string when the model holds null at that
     * index.
     */
    private String getToolTipForIndex(int index) {
        String tooltip = "";
        AbstractDorvavikUndoEdit element = getModel().getElementAt(index);

        if (element != null) {
            tooltip = element.getTooltip();
        }

        return tooltip;
    }

    private final class ClearHistoryMenuItem extends JMenuItem implements ActionListener {

        ClearHistoryMenuItem() {
            super("Clear History");
            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // Clears through the no-argument UndoRedoManager.getDefault(), not through a
            // project-specific manager.
            UndoRedoManager.getDefault().clearHistory();
        }
    }

    private final class IgnoreMenuItem extends JMenuItem implements ActionListener {

        private AbstractDorvavikUndoEdit<ObjectPropertyInterface> undoEdit;
        private final UndoList undoList;

        IgnoreMenuItem(UndoList undoList, AbstractDorvavikUndoEdit<ObjectPropertyInterface> edit) {
            super();
            this.undoList = undoList;
            this.undoEdit = edit;
            addActionListener(this);

            String text = "";
            // The label offers the opposite of the current flag: an ignored edit shows Enable
            // Undo-Edit, any other shows Ignore Undo-Edit.
            if (undoEdit.isIgnoreEdit()) {
                text = "Enable Undo-Edit [" + undoEdit.toString() + "]";
            } else {
                text = "Ignore Undo-Edit [" + undoEdit.toString() + "]";
            }
            setText(text);
            // Disabled when the edit reports it cannot be undone.
            setEnabled(undoEdit.canUndo());
        }

        public void setUndoEdit(AbstractDorvavikUndoEdit<ObjectPropertyInterface> edit) {
            this.undoEdit = edit;
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // Flips the flag of the edit captured when the menu was built, then repaints the
            // owning list.
            undoEdit.setIgnoreEdit(!undoEdit.isIgnoreEdit());
            undoList.updateUI();
        }
    }
}
