package org.dorvavik.core.gui.flexView;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JDialog;

import org.dorvavik.core.gui.flexView.dlg.FlexViewInitDialog;
import org.dorvavik.core.gui.flexView.softkey.dnd.SoftKeyDropTargetListener;

/**
 * Process-wide singleton holding numbered dialogs, the softkey menu dialog and the drop target
 * lists.
 */
public class FlexViewRegistry {

    //Properties
    public static final String SCALABLE = "scalable";
    public static final String KEEP_ASPECT_RATIO = "keepAspectRatio";
    public static final String AUTO = "auto";
    public static final String FONT = "font";
    public static final String SHOWDLG = "showdlg";
    public static final String CONFIG = "config";
    public static final String SHIFT = "shift";
    public static final String NO_CHANGE = "noChange";
    public static final String ISOBUS = "ISOBUS";

    public static final int DELAY = 200;
    public static final int CANCELDELAY = 10000;
    public static boolean interrupt = false;

    private JDialog dialog;
    private List<List<SoftKeyDropTargetListener>> dropTargetListener = new ArrayList<List<SoftKeyDropTargetListener>>();
    private HashMap<Integer, Component> dlgList = new HashMap<Integer, Component>();

    public static FlexViewRegistry getInstance() {
        return FlexViewRegistryHolder.INSTANCE;
    }

    private FlexViewRegistry() {
    }

    /**
     * Method to add a Dialog to the list of dialogs
     *
     * @param number of the dialog
     * @param dlg the dialog
     */
    public void addDlgToList(int number, Component dlg) {
        // A number already in use replaces its earlier dialog.
        dlgList.put(number, dlg);
    }

    /**
     * Method to reset the registry
     */
    public void reset() {
        // Looks up keys 0 to size - 1, so only dialogs numbered consecutively from 0 are found.
        // Disposal is queued on the event thread.
        for (int i = 0; i < dlgList.size(); i++) {
            Component comp = dlgList.get(i);
            if (comp instanceof FlexViewInitDialog) {
                FlexViewInitDialog flexDialog = (FlexViewInitDialog) comp;
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        flexDialog.dispose();
                    }
                });
            }

        }
        // New collections replace the old ones, so maps or lists handed out earlier keep their old
        // content.
        dlgList = new HashMap<Integer, Component>();
        dropTargetListener = new ArrayList<List<SoftKeyDropTargetListener>>();
        dialog = null;
    }

    /**
     * Method to get a dialog from the dialog list
     *
     * @param number of the dialog
     * @return Component
     */
    public Component getPanel(int number) {
        return dlgList.get(number);
    }

    /**
     * Method to get the dropmenu
     *
     * @return JDialog with the softkey menu
     */
    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Method to save the put menu in the dialog
     *
     * @param dialog Dialog for the softky menu
     */
    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Method to add a Droptarget
     *
     * @param list list of drop targets to add
     */
    public void setDropTargetList(List<SoftKeyDropTargetListener> list) {
        // Appends the list, and earlier lists are kept until reset.
        dropTargetListener.add(list);
    }

    /**
     * Method to get the list of DropTargets
     *
     * @return list of DropTargets
     */
    public List<List<SoftKeyDropTargetListener>> getDropTargetList() {
        return dropTargetListener;
    }

    /**
     * Method to get the dialog list
     *
     * @return map of dialog number to dialog
     */
    public HashMap<Integer, Component> getDialogs() {
        // Returns the live map, not a copy.
        return dlgList;
    }

    /**
     * The JVM initialises this holder class once, on the first call to getInstance, so only one
     * registry exists.
     */
    private static class FlexViewRegistryHolder {

        private static final FlexViewRegistry INSTANCE = new FlexViewRegistry();
    }

}
