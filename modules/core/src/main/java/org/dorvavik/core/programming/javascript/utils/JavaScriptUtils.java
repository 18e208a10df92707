/*
 * Classifies the file open in an editor window by its absolute path. Paths under a terminal_files
 * scripts folder map to pclient, paths under terminal_files navigation_scripts map to nav, and
 * anything else maps to unknown.
 */
package org.dorvavik.core.programming.javascript.utils;

import java.io.File;

import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;
import org.dorvavik.core.programming.javascript.codecompletion.interfaces.IJSFunction;

public class JavaScriptUtils {

    /**
     * Returns the scope of the current opened JavaScript, parsed by the Path,
     * otherwise {@link IJSFunction.Scope#unknown}.
     *
     * @return The scope of the current editor: pclient, nav or unknown
     */
    public static IJSFunction.Scope getScopeOfEditor(TopComponent editorTopComponent) {
        IJSFunction.Scope currentScope = IJSFunction.Scope.unknown;
        if (editorTopComponent != null) {
            DataObject dataLookup = (DataObject) editorTopComponent.getLookup().lookup(DataObject.class);
            // FileUtil.toFile returns null when the file has no local disk file, so such editors
            // keep the unknown scope.
            if (dataLookup != null && FileUtil.toFile(dataLookup.getPrimaryFile()) != null) {
                String javaScriptFilePath = FileUtil.toFile(dataLookup.getPrimaryFile()).getAbsolutePath();
                // This is a substring test using the platform separator, so
                // /x/terminal_files/scripts/a.js gives pclient, while a navigation_scripts path
                // fails here and falls to the next branch.
                if (javaScriptFilePath.contains("terminal_files" + File.separator + "scripts")) {
                    currentScope = IJSFunction.Scope.pclient;
                } else if (javaScriptFilePath.contains("terminal_files" + File.separator + "navigation_scripts")) {
                    currentScope = IJSFunction.Scope.nav;
                }
            }
        }
        return currentScope;
    }
}
