/*
 * Builds a Swing panel that shows a diff of two files through the NetBeans diff support, treating
 * both as JavaScript. Each file is wrapped as an editable stream source, and the first file's node
 * is made the activated node.
 */
package org.dorvavik.core.programming.javascript.diff;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import org.netbeans.api.diff.StreamSource;
import org.netbeans.modules.diff.builtin.DefaultDiff;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.components.DorvavikTopComponent;

public class DiffTopComponent extends DorvavikTopComponent<Object> {

    public DiffTopComponent(File diffFileA, File diffFileB) {
        super(new Object());

        FileObject diffFileObjectA = FileUtil.toFileObject(diffFileA);
        FileObject diffFileObjectB = FileUtil.toFileObject(diffFileB);
        StreamSource streamSourceObjectA = EditableStreamSource.createEditableSource(diffFileA.getName(), diffFileA.getName(), "text/javascript", diffFileObjectA);
        StreamSource streamSourceObjectB = EditableStreamSource.createEditableSource(diffFileB.getName(), diffFileB.getName(), "text/javascript", diffFileObjectB);

        setLayout(new BorderLayout());
        // Only the first file's node is activated, so actions that look at the activated nodes act
        // on that file.
        makeDiffTopComponentSaveable(diffFileObjectA);
        try {
            // If the diff cannot be created, the error is printed and the panel stays empty.
            add(DefaultDiff.getDefault().createDiff(streamSourceObjectA, streamSourceObjectB).getComponent());
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public String getDisplayName() {
        // The title is fixed and does not depend on the files being compared.
        return "My Diff Editor";
    }

    private void makeDiffTopComponentSaveable(FileObject fileObject) {
        Node n;
        try {
            n = DataObject.find(fileObject).getNodeDelegate();
        } catch (DataObjectNotFoundException e) {
            // When no data object exists for the file, a leaf node is used instead, and its lookup
            // holds just the file object.
            n = new AbstractNode(Children.LEAF, Lookups.singleton(fileObject));
        }
        setActivatedNodes(new Node[]{n});
    }
}
