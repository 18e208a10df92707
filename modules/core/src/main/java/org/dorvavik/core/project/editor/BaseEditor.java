package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.ObjectPropertyInterface;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;

/**
 * Der BaseEditor stellt eine erweiterte Version des PropertyEditorSupports dar. Hierdurch wird der Benutzer in die Lage versetzt,
 * den PropertyEditor in einem PropertySheet zu verwenden
 *
 */
public class BaseEditor extends PropertyEditorSupport implements ExPropertyEditor, TableCellEditor, TableCellRenderer {
    protected EventListenerList listenerList = new EventListenerList();

    protected transient ChangeEvent changeEvent = null;

    /**
     * Entspricht einer Liste mit PropertyChangeListeners
     */
    private ArrayList<PropertyChangeListener> propertyChangeListeners;

	private final int BUTTON_WIDTH = 16;

    private ActionListener commitActionListener;

    private final ArrayList<Object> invalidValues;

    private boolean showInvalidValueDlg;

	private int numberOfClicksToOpenEditor = 1;

    /**
     * Constructor
     */
    public BaseEditor() {
        super();
        this.propertyChangeListeners = new ArrayList<PropertyChangeListener>();
        this.invalidValues = new ArrayList<Object>();
        this.showInvalidValueDlg = false;
    }

    /**
     * Constructor
     *
     * @param clicksToOpenEditor Number of clicks for editing
     */
    public BaseEditor(int clicksToOpenEditor) {
        this();
        // Sets how many mouse clicks isCellEditable needs to start editing.
        numberOfClicksToOpenEditor = clicksToOpenEditor;
    }

    /**
     * Liste der ungueltigen Eingabewerte
     */
    public ArrayList<Object> getInvalidValues() {
        return this.invalidValues;
    }

    /**
     * Liste der ungueltigen Eingabewerte
     */
    public void setInvalidValues(ArrayList<Object> invalidValues) {
        // The contents are copied into the existing final list, so later changes to the argument
        // have no effect. Callers of getInvalidValues receive this same live list.
        this.invalidValues.clear();
        this.invalidValues.addAll(invalidValues);
    }

    /**
     * Ungueltigen Eingabewert hinzufuegen
     */
    public void addInvalidValue(Object invalidValue) {
        this.invalidValues.add(invalidValue);
    }

    /**
     * Tritt ein Fehler bei der Validierung des PropertyEditorValues ein, dann wird dem Benutzer ein Dialog (Fenster dar).
     * Dieser zeigt die Fehlerursache auf.
     */
    public boolean isShowInvalidValueDlg() {
        return this.showInvalidValueDlg;
    }

    /**
     * Tritt ein Fehler bei der Validierung des PropertyEditorValues ein, dann wird dem Benutzer ein Dialog (Fenster dar).
     * Dieser zeigt die Fehlerursache auf.
     */
    public void setShowInvalidValueDlg(boolean showInvalidValueDlg) {
        this.showInvalidValueDlg = showInvalidValueDlg;
    }

    /**
     * s. PropertyEditorSupport
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        // The listener is also kept in this list so removeAllPropertyChangeListeners can
        // unregister exactly the listeners added here.
        this.propertyChangeListeners.add(listener);
    }

    /**
     * s. PropertyEditorSupport
     */
    public void firePropertyChange() {
        // Every listener added through addPropertyChangeListener is dropped after this first
        // notification, so listeners get one event and must register again.
        // PropertyEditorSupport.setValue fires this too, so each render or edit call below also
        // clears them.
        super.firePropertyChange();
        this.removeAllPropertyChangeListeners();
    }

    //
    // --- Implementation of interface ExPropertyEditor-----------------------------------
    //

    /**
     * Inherited from ExPropertyEditor to attach environment for editor.
     */
    public void attachEnv(PropertyEnv env) {
        // do nothing
    }

    /**
     * Liefert einen Lookup mit dem Elternobjekt des bearbeiteten Properties oder null, wenn es keines gibt.
     */
    public Lookup getObjectLookup(PropertyEnv env) {
        Lookup lkp = null;
        if (env != null && env.getFeatureDescriptor() != null) {
            // The feature descriptor must hold a DmPropertyBase under this key. Null is returned
            // if the env, descriptor, attribute or parent object is missing.
            Object propObj = env.getFeatureDescriptor().getValue("DmPropertyBase");
            if (propObj != null) {
                DmPropertyBase dmProperty = (DmPropertyBase)propObj;
                ObjectPropertyInterface obj = dmProperty.getParentObject();
                if (obj != null)
                    lkp = Lookups.fixed(new Object[]{obj});
            }
        }
        return lkp;
    }

    // --- Implementation of interface TableCellEditor-----------------------------------

    /**
     * Returns the component used for editing the cell.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component editorComponent = null;
        // The value is set before any component is built because their constructors read getAsText
        // and getTags. Through firePropertyChange this also removes all registered property change
        // listeners.
        setValue(value);
        // Order of precedence: a custom editor, then tags, then an inplace editor factory, then a
        // plain text field.
        if (this.supportsCustomEditor()) {
            Component customEditorComponent = getCustomEditor();
            editorComponent = new CustomEditorPanel(customEditorComponent);
        }
        else if (this.getTags() != null) {
            editorComponent = new TagsComboBoxEditor(this.getTags());
        }
        else if (this instanceof InplaceEditor.Factory) {
            InplaceEditor.Factory factory = (InplaceEditor.Factory)this;
            InplaceEditor inplaceEditor = factory.getInplaceEditor();
            if (inplaceEditor != null && inplaceEditor.getComponent() != null) {
                inplaceEditor.setValue(value);
                // The commit listener is created and added only once, on the inplace editor
                // returned by the first call that reaches this point.
                if (commitActionListener == null) {
                    commitActionListener = new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Only the "success" command commits. Any other action command cancels
                            // the edit.
                            if (e.getActionCommand().equals("success"))
                                stopCellEditing();
                            else
                                cancelCellEditing();
                        }
                    };
                    inplaceEditor.addActionListener(commitActionListener);
                }
                editorComponent = inplaceEditor.getComponent();
            }
            else {
                editorComponent = new BasicTextEditor();
            }
        }
        else {
            editorComponent = new BasicTextEditor();
        }
        return editorComponent;
    }

    //
    // --- Implementation of interface TableCellRenderer-----------------------------------
    //

    /**
     * Returns the component used for rendering the cell with the given <code>value</code>.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component rendererComponent = null;
        // Set first for the same reason as in the editor path. Each render call also builds a new
        // component and clears the property change listeners.
        setValue(value);
        if (this.supportsCustomEditor()) {
            rendererComponent = new CustomRendererPanel();
        }
        else if (this.getTags() != null) {
            rendererComponent = new TagsComboBoxRenderer(this.getTags());
            if ((rendererComponent instanceof JComboBox) && (table != null) && isSelected) {
                JComboBox comboBox = (JComboBox)rendererComponent;
                Object editorObject = comboBox.getEditor().getEditorComponent();
                if (editorObject instanceof JComponent) {
                    // the editor component of the selected combo shows the selection background
                    comboBox.setEditable(true);
                     JComponent editorComponent = (JComponent)editorObject;
                     editorComponent.setBackground(table.getSelectionBackground());
                     editorComponent.setOpaque(true);
                }
            }
        }
        else {
            rendererComponent = new BasicTextRenderer();
            BasicTextRenderer renderer = (BasicTextRenderer)rendererComponent;
            if (table != null) {
                if (isSelected) {
                    renderer.setForeground(table.getSelectionForeground());
                    renderer.setBackground(table.getSelectionBackground());
                    // A 2-pixel border in the selection colour hides the text field's own border
                    // so the cell looks filled.
                    renderer.setBorder(javax.swing.BorderFactory.createLineBorder(table.getSelectionBackground(), 2));
                }
                else {
                    // Unselected cells get a border in the table background colour for the same
                    // reason.
                    renderer.setBorder(javax.swing.BorderFactory.createLineBorder(table.getBackground(), 2));
                }
            }
        }
        return rendererComponent;
    }

    /**
     * Nummer der Klicks, nachdem sich der das Editieren starten bzw. oder den Editor starten laesst. Der Standardwert ist 1. d.h.
     * nach einem Mausklick auf das Property kann dieses editiert werden.
     */
    public int getNumberOfClicksToOpenEditor() {
        return numberOfClicksToOpenEditor;
    }

    /**
     * Nummer der Klicks, nachdem sich der das Editieren starten bzw. oder den Editor starten laesst. Der Standardwert ist 1. d.h.
     * nach einem Mausklick auf das Property kann dieses editiert werden.
     */
    public void setNumberOfClicksToOpenEditor(int numberOfClicksToOpenEditor) {
        this.numberOfClicksToOpenEditor = numberOfClicksToOpenEditor;
    }

    //
    // --- Implementation of interface TableCellEditor-----------------------------------
    //

    /**
     * Returns the value contained in the editor.
     */
    public Object getCellEditorValue() {
        return getValue();
    }

    /**
     * Sets the enabled state of a newly created label only.
     */
    public void setState(boolean state) {
        JLabel label = new JLabel();
        label.setEnabled(state);
    }

    /**
     * Returns boolean meaning true if object can be edited.
     */
    public boolean isCellEditable(EventObject anEvent) {
        boolean result = true;
        if (anEvent instanceof MouseEvent) {
            // Only mouse events are checked against the click count. Keyboard events and null are
            // always allowed. With the default of 1 a single click starts editing, with 2 a double
            // click does, and 0 or less lets every mouse event through.
            result = (((MouseEvent)anEvent).getClickCount() >= numberOfClicksToOpenEditor);
        }
        return result;
    }

    /**
     * Returns true if the cell should be selected.
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Commits the current value from the editor to the property editor. Also fires editingStopped event to the cell editor
     * listeners.
     */
    public boolean stopCellEditing() {
        if (this instanceof InplaceEditor.Factory) {
            InplaceEditor.Factory factory = (InplaceEditor.Factory)this;
            InplaceEditor inplaceEditor = factory.getInplaceEditor();
            // Factory editors take the inplace editor's value, whichever component did the
            // editing, including the tags combo or the custom panel.
            if (inplaceEditor != null) {
                Object newValue = inplaceEditor.getValue();
                setValue(newValue);
            }
        }
        fireEditingStopped();
        // Editing is never refused, so the table always ends the edit.
        return true;
    }

    /**
     * Fires the editingCanceled event to the cell editor listeners.
     */
    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    /**
     * Adds listener to the listener list.
     */
    public void addCellEditorListener(CellEditorListener l) {
        this.listenerList.add(CellEditorListener.class, l);
    }

    /**
     * Remove listener to the listener list.
     */
    public void removeCellEditorListener(CellEditorListener l) {
        this.listenerList.remove(CellEditorListener.class, l);
    }

    /**
     * loescht alle PropertyChangelistener aus der internen Liste
     */
    protected void removeAllPropertyChangeListeners() {
        // Only listeners added through this class's addPropertyChangeListener are removed. The
        // loop walks this list while removing from the superclass's list, so the iterator is not
        // modified during the loop.
        Iterator it = this.propertyChangeListeners.iterator();
        while (it.hasNext()) {
            PropertyChangeListener curPropertyChangeListener = (PropertyChangeListener)it.next();
            this.removePropertyChangeListener(curPropertyChangeListener);
        }
        this.propertyChangeListeners.clear();
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type. Event instance is lazily
     * created.
     *
     * @see EventListenerList
     */
    protected void fireEditingStopped() {

        Object[] listeners = listenerList.getListenerList();

        // EventListenerList stores class and listener pairs in one array, so the loop steps by 2
        // from the end and notifies the last-added listener first. With two listeners the array
        // has length 4, so i is 2, then 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                // One ChangeEvent is created on first use and then reused, since its source is
                // always this editor.
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener)listeners[i + 1]).editingStopped(changeEvent);
            }
        }
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type. Event instance is lazily
     * created.
     *
     * @see EventListenerList
     */
    protected void fireEditingCanceled() {

        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener)listeners[i + 1]).editingCanceled(changeEvent);
            }
        }
    }

    /**
     * Renderer fuer ein Tag.
     *
     */
    public class TagsComboBoxRenderer extends JComboBox<String> {

        /**
         * Constructor
         */
        TagsComboBoxRenderer(String[] tags) {
            super(tags);
            setSelectedItem(BaseEditor.this.getAsText());
        }
    }

    // end of BaseEditor.TagsComboBoxRenderer class

    /**
     * Editor fuer ein Tag.
     *
     */
    public class TagsComboBoxEditor extends JComboBox<String> {

        /**
         * Constructor
         */
        TagsComboBoxEditor(String[] tags) {
            super(tags);
            setBorder(null);
            setSelectedItem(BaseEditor.this.getAsText());
            // The listener is added after the initial setSelectedItem, so preselecting the current
            // tag does not commit. Any later selection sets the text and ends editing at once.
            this.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // ComboBox-Eintrag wird als Text geholt und als Wert wird der Text uebernommen
                    String selectedTag = (String)getSelectedItem();
                    setAsText(selectedTag);
                    stopCellEditing();
                }
            });
        }
    }

    // end of BaseEditor.TagsComboBoxEditor class

    /**
     * BasicTextRendererComponent
     */
    private class BasicTextRenderer extends JTextField {

        /**
         * Konstruktor
         */
        BasicTextRenderer() {
            super();
            this.setText(getAsText());
            // The UI colour is copied into a plain Color, so it is not treated as a look-and-feel
            // default.
            this.setBackground(new Color(UIManager.getColor("TextField.background").getRGB()));
            this.setText(getAsText());
            this.setEditable(false);
        }

        protected void paintComponent(java.awt.Graphics g) {
            // Paintable editors draw their value directly, inset 3 pixels from the left edge.
            if (isPaintable())
                paintValue(g, new java.awt.Rectangle(3, 0, getWidth(), getHeight()));
            else
                super.paintComponent(g);
        }
    }

    // end of BaseEditor.BasicTextRenderer class

    /**
     * BasicTextEditorComponent
     */
    private class BasicTextEditor extends JTextField {

        /**
         * Konstruktor
         */
        BasicTextEditor() {
            super();
            this.setBorder(null);
            this.setEditable(true);
            this.setText(getAsText());
            // --- define ENTER-Action start ---
            ActionListener commitAction = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // If setAsText rejects the text with IllegalArgumentException, the error
                        // dialog is shown and the old value stays. The finally block still ends
                        // editing in every case, including on other exceptions.
                        setAsText(getText());
                    }
                    catch (IllegalArgumentException ex) {
                        String message = NbBundle.getMessage(BaseEditor.class, "INVALID_INPUT");
                        String title = NbBundle.getMessage(BaseEditor.class, "ERROR");
                        WorkflowOptionPane.showMessageDialog(BasicTextEditor.this, message + " " + getText(), title, javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                    finally {
                        stopCellEditing();
                    }
                }
            };

            // ENTER
            this.addActionListener(commitAction);
            // TAB = VK_TAB (Alternative: KeyEvent.VK_TAB)
            this.registerKeyboardAction(commitAction, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0),
                                        javax.swing.JComponent.WHEN_FOCUSED);
            // up arror
            this.registerKeyboardAction(commitAction, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_UP, 0),
                                        javax.swing.JComponent.WHEN_FOCUSED);
            // down arror
            this.registerKeyboardAction(commitAction, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DOWN, 0),
                                        javax.swing.JComponent.WHEN_FOCUSED);

            // --- define ESC-Action start ---
            ActionListener cancelAction = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelCellEditing();
                }
            };
            // ESC discards the typed text and cancels editing.
            this.registerKeyboardAction(cancelAction, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
                                        javax.swing.JComponent.WHEN_FOCUSED);

            // --- add a FocusListener ---
            addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(java.awt.event.FocusEvent e) {
                    if (!(e.getSource() instanceof JTextField)) {
                        return;
                    }

                    // Select-all runs after the current event processing has finished, so later
                    // focus or mouse handling in the same event does not undo it.
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((JTextComponent)e.getSource()).selectAll();
                        }
                    });
                }
                
                public void focusLost(java.awt.event.FocusEvent e) {
                    if (!(e.getSource() instanceof JTextField)) {
                        return;
                    }

                    // The selection is cleared after event processing, the same way select-all is
                    // deferred on focus gain.
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ((JTextComponent) e.getSource()).select(0, 0);
                        }
                    });
                }
            });

            // Focus is requested later because at construction time the field is not yet shown in
            // the table.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    requestFocus();
                }
            });

        }
    }

    // end of BaseEditor.BasicTextEditor class

    /**
     * CustomRenderePanel
     */
    private class CustomRendererPanel extends JPanel {
        private final JButton button;
		private final BasicTextRenderer textField;

        /**
         * Konstruktor
         */
        CustomRendererPanel() {
            super();
            this.button = new JButton();
            // Width and height are still 0 during construction. doLayout sets the real bounds once
            // the panel has a size.
            this.button.setBounds(this.getWidth() - BUTTON_WIDTH, 0, BUTTON_WIDTH, this.getHeight());
            this.button.setIcon(new ButtonIcon());
            this.button.setMargin(null);
            this.button.setText(null);
            this.button.putClientProperty("hideActionText", Boolean.TRUE);
            this.button.setFocusable(false);
            this.button.setBackground(this.getBackground());
            this.add(this.button);
            this.textField = new BasicTextRenderer();
            this.textField.setBounds(0, 0, this.getWidth() - BUTTON_WIDTH, this.getHeight());
            this.add(this.textField);
            this.setEnabled(true);
        }

        /**
         * The button and text field are painted through clipped copies of the graphics: the
         * rightmost 16 pixels for the button and the rest for the text. For a width of 100, the
         * text covers 0 to 84 and the button 84 to 100.
         */
        public void paint(Graphics g) {
            Graphics gb = g.create(this.getWidth() - BUTTON_WIDTH, 0, BUTTON_WIDTH, this.getHeight());
            this.button.paint(gb);
            gb.dispose();
            Graphics gp = g.create(0, 0, this.getWidth() - BUTTON_WIDTH, this.getHeight());
            textField.paint(gp);
            gp.dispose();
        }

        public void doLayout() {
            this.button.setBounds(this.getWidth() - BUTTON_WIDTH, 0, BUTTON_WIDTH, this.getHeight());
            this.textField.setBounds(0, 0, this.getWidth() - BUTTON_WIDTH, this.getHeight());
        }
    }

    private class CustomEditorPanel extends JPanel implements ActionListener {
        private final JButton button;
		private final BasicTextEditor textField;
        private final Component customEditorComponent;

        /**
         * Konstruktor
         */
        CustomEditorPanel(Component customEditorComponent) {
            super();
            this.customEditorComponent = customEditorComponent;
            this.button = new JButton();
            // Placeholder bounds, as in the renderer panel. doLayout applies the real ones.
            this.button.setBounds(this.getWidth() - BUTTON_WIDTH, 0, BUTTON_WIDTH, this.getHeight());
            this.button.setIcon(new ButtonIcon());
            this.button.setMargin(null);
            this.button.setText(null);
            this.button.putClientProperty("hideActionText", Boolean.TRUE);
            this.button.setFocusable(false);
            this.button.setBackground(this.getBackground());
            this.button.addActionListener(this);
            this.add(this.button);
            this.textField = new BasicTextEditor();
            this.textField.setBounds(0, 0, this.getWidth() - BUTTON_WIDTH, this.getHeight());
            this.add(this.textField);
            this.setEnabled(true);
        }

        public void paint(Graphics g) {
            Graphics gb = g.create(this.getWidth() - BUTTON_WIDTH, 0, BUTTON_WIDTH, this.getHeight());
            this.button.paint(gb);
            gb.dispose();
            Graphics gp = g.create(0, 0, this.getWidth() - BUTTON_WIDTH, this.getHeight());
            textField.paint(gp);
            gp.dispose();
        }

        public void doLayout() {
            this.button.setBounds(this.getWidth() - BUTTON_WIDTH, 0, BUTTON_WIDTH, this.getHeight());
            this.textField.setBounds(0, 0, this.getWidth() - BUTTON_WIDTH, this.getHeight());
        }

        /**
         * Zeigt den Custom-Editor modal an und beendet danach das Editieren.
         */
        public void actionPerformed(ActionEvent e) {
            // A custom editor that is itself a dialog is shown directly. The call below waits only
            // if that dialog is modal.
            if (this.customEditorComponent instanceof JDialog)
                this.customEditorComponent.setVisible(true);
            else {
                // The dialog is modal and has no owner, so setVisible blocks until it is closed.
                // Editing then ends with whatever value the custom editor left.
                final JDialog customEditorDlg = new JDialog((Frame)null, true);
                customEditorDlg.getContentPane().add(this.customEditorComponent);
                customEditorDlg.pack();
                customEditorDlg.setVisible(true);
            }
            // The edit is committed after the dialog closes, even if the user changed nothing.
            stopCellEditing();
        }
    }

    /**
     * ButtonIcon Helper-Klasse. Zeigt drei Punkte auf dem Button.
     */
	static class ButtonIcon implements Icon {
        boolean larger;

        /**
         * Constructor
         */
        ButtonIcon() {
            Font f = javax.swing.UIManager.getFont("Table.font");
            // A larger icon is used only when Table.font is larger than 13 points. Without that
            // font, the small icon is used.
            larger = f != null ? (f.getSize() > 13) : false;
        }

    	/**
         * Gibt die Button-Icon-Hoehe zurueck.
         */
    	public int getIconHeight() {
    		return 12;
    	}

    	/**
         * Gibt die Button-Icon-Breite zurueck.
         */
    	public int getIconWidth() {
    		// 16 pixels wide for the larger style and 12 otherwise. The height is always 12.
    		return larger ? 16 : 12;
    	}

    	/**
         * Zeichnet drei Punkte am unteren Rand des Buttons.
         */
    	public void paintIcon(Component c, Graphics g, int x, int y) {
    		int w = c.getWidth();
    		int h = c.getHeight();
    		// The dots are placed 5 pixels above the bottom edge of the component, not relative to
    		// the y argument.
    		int ybase = h - 5;

    		// Three dots are centred 3 pixels apart. For a width of 16, pos2 is 8 and the dots are
    		// drawn at 5, 8 and 11.
    		int pos2 = w / 2;
    		int pos1 = pos2 - 4;
    		int pos3 = pos2 + 4;

    		g.setColor(c.getForeground());
    		drawDot(g, pos1 + 1, ybase, larger);
    		drawDot(g, pos2, ybase, larger);
    		drawDot(g, pos3 - 1, ybase, larger);
    	}

    	/**
    	 * Draws a dot just one pixel or a '+' of 3 pixels at x, y.
    	 *
    	 */
    	private void drawDot(Graphics g, int x, int y, boolean larger) {
    		if (!larger) {
    			// A line with equal start and end points draws a single pixel.
    			g.drawLine(x, y, x, y);
    		}
    		else {
    			g.drawLine(x - 1, y, x + 1, y);
    			g.drawLine(x, y - 1, x, y + 1);
    		}
    	}
    }

    // end of BaseEditor.ButtonIcon class
} // end of BaseEditor class
