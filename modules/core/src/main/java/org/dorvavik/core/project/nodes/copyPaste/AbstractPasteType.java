/*
 * Common paste flow for project object nodes. When pasting into another project, paste refuses if
 * the object or any child has a dependency other than Dependency.None. It then also refuses if the
 * target project's font manager reports unsupported fonts. Otherwise it calls the subclass's
 * createObject. The source project is the node's own and the target is the active project; they
 * count as the same only when they are the identical instance.
 */
package org.dorvavik.core.project.nodes.copyPaste;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.Dependency;
import org.dorvavik.core.project.nodes.BaseNode;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * Abstract PasteType for ContainerObject nodes
 *
 * @param <T> BaseNode<? extends ContainerObject> instance
 */
public abstract class AbstractPasteType<T extends BaseNode<?>> extends org.openide.util.datatransfer.PasteType {

    protected final T pasteNode;
    protected final String flavor;
    /**
     * The kind of paste; getName and the createObject implementations branch on it.
     */
    protected final PasteType pasteType;

    /**
     * Inside this class the simple name PasteType refers to this enum, which is why the NetBeans
     * superclass is written with its full package name.
     */
    public enum PasteType {

        COPY,
        SHALLOW_COPY,
        REFERENCE_COPY,
        MOVE,
        JS
    }

    public AbstractPasteType(T baseNode, String flavor, PasteType pasteType) {
        this.pasteNode = baseNode;
        this.flavor = flavor;
        this.pasteType = pasteType;
    }

    @Override
    public Transferable paste() throws IOException {

        // Dependency checks apply only across projects; within one project, objects with
        // dependencies are pasted without this check.
        if (!isCopiedInSameProject() && checkHasDependency()) {
            String message = "Could not copy object '"
                    + pasteNode.getDisplayName() + "'\n\n"
                    + "Either the object itself or a child has a 'Language' or 'Unit' dependency.\n"
                    + "Objects with a dependency cannot be copied across projects.";

            String header = "Copy Of Object Failed";
            JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, header, JOptionPane.ERROR_MESSAGE);
        } else {
            boolean continueCopy = true; // only needed if copy to another project

            // Fonts are checked only when pasting into another project, after the dependency check
            // has passed.
            if (!isCopiedInSameProject()) {
                ArrayList<String> unspportedFonts = getUnspportedFonts();
                if (!unspportedFonts.isEmpty()) {
                    continueCopy = false; // break the copy process, not all fonts are supported

                    // Builds an indented list; for fonts A and B it gives "  - A," then a line
                    // break and "  - B".
                    String notSupportedFonts = "  - " + unspportedFonts.get(0);
                    for (int i = 1; i < unspportedFonts.size(); i++) {
                        notSupportedFonts += (",\n  - " + unspportedFonts.get(i));
                    }
                    
                    String message = "Could not copy object '" + pasteNode.getDisplayName() + "'\n\n"
                            + "Either the object itself or a child has at least one font which is not supported in the current project.\n\n"
                            + "Unsupported font(s) are:\n" + notSupportedFonts + "\n\n"
                            + "Please import missing font(s) before copying current object!";
                    String header = "Copy Of Object Failed";
                    JOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message, header, JOptionPane.ERROR_MESSAGE);
                }
            }

            if (continueCopy) {
                // A false result is only logged to the console; the user sees no dialog for it.
                boolean creatObjectOK = createObject();
                if (!creatObjectOK) {
                    System.out.println("###### ERROR: Object " + pasteNode.getDisplayName() + " could not be pasted!");
                }
            }

        }

        // Returns null on every path, including a successful paste.
        return null;
    }
    
    protected abstract boolean createObject();

    @Override
    public String getName() {

        String pasteTypeName = "";

        // MOVE and JS have no label here and yield an empty name.
        switch (pasteType) {
            case COPY:
                pasteTypeName = "Paste";
                break;
            case SHALLOW_COPY:
                pasteTypeName = "Shallow Paste";
                break;
            case REFERENCE_COPY:
                pasteTypeName = "Paste as Reference";
                break;
        }

        return pasteTypeName;
    }

    /**
     * False when there is no node; otherwise true at the first object whose dependency is not
     * Dependency.None, checking the object itself before the children from getAllChildObjects and
     * stopping at the first hit.
     */
    protected boolean checkHasDependency() {
        boolean hasDependency = false;

        if (pasteNode != null) {
            ContainerObject objectToCopy = pasteNode.getBaseObject();

            hasDependency = objectToCopy.getDependency() != Dependency.None;
            if (!hasDependency) {
                for (ContainerObject child : objectToCopy.getAllChildObjects()) {
                    hasDependency = child.getDependency() != Dependency.None;
                    if (hasDependency) {
                        break;
                    }
                }
            }
        }

        return hasDependency;
    }
    
    /**
     * Collects the fonts of the node's object into fontList and asks the target project's font
     * manager which of them it does not support; an empty result means all are supported. Without
     * a node an empty list is checked.
     */
    protected ArrayList<String> getUnspportedFonts() {
        ArrayList<String> fontList = new ArrayList<>();
        if (pasteNode != null) {
            pasteNode.getBaseObject().getAllFonts(fontList);
        }

        return getTargetProject().getFontManager().checkFontsSupported(fontList);
    }
    
    protected boolean isCopiedInSameProject() {
        boolean isSameProject = true;
        
        DmProjekt sourceProject = getSourceProject();
        DmProjekt targetProject = getTargetProject();
    
        // Identity comparison: only the same DmProjekt instance counts as the same project.
        if (sourceProject != targetProject) {
            isSameProject = false;
        }
    
        return isSameProject;
    }
    
    protected DmProjekt getSourceProject() {
        return pasteNode.getDmProjekt();
    }
    
    protected DmProjekt getTargetProject() {
        return ActiveProjectHandler.getDefault().getActiveProject();
    }
}
