/*
 * Records a look-and-feel choice given by display name and updates what depends on it. changeLAF
 * resolves the name to a class name and stores it under the "laf" preference node. It also
 * registers the class with UIManager, informs DorvavikUIManager, rewrites the editor color profile
 * file in the roaming config and saves the name in the module preferences. performAction does
 * nothing, so the work is reached only through the static method.
 */
package org.dorvavik.core.project;

import com.bulenkov.darcula.DarculaLaf;
import com.revivius.nb.darcula.DarculaLFCustoms;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.UIManager;

import org.openide.util.HelpCtx;
import org.openide.util.NbPreferences;
import org.openide.util.actions.CallableSystemAction;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;

public class ChangeLookAndFeelAction extends CallableSystemAction {

    public static void changeLAF(String selectedLAF) {
        String lookAndFeelClassName = null;

        // Only "System", "Metal" and "Darcula" are recognized.
        switch (selectedLAF) {
            case "System":
                lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
                break;
            case "Metal":
                lookAndFeelClassName = "javax.swing.plaf.metal.MetalLookAndFeel";
                break;
            case "Darcula":
                // The class name is taken from an instance, which requires the Darcula class to be
                // loadable.
                lookAndFeelClassName = new DarculaLaf().getClass().getName();
                DarculaLFCustoms darculaLFCustoms = new DarculaLFCustoms();
                UIManager.put("Nb.DarculaLFCustoms", darculaLFCustoms);
                // The platform reads these customizations only while it starts, before this runs.
                UIManager.getDefaults().putDefaults(darculaLFCustoms.createApplicationSpecificKeysAndValues());
                break;
        }

        Preferences lafPreferences = NbPreferences.root().node("laf");
        lafPreferences.put("laf", lookAndFeelClassName);

        // installLookAndFeel only adds an entry to UIManager's list of available looks; it does
        // not make it the current one.
        UIManager.installLookAndFeel(new UIManager.LookAndFeelInfo(selectedLAF, lookAndFeelClassName));

        DorvavikUIManager.getDefault().setLAF(selectedLAF);
        // Runs after setLAF, so isDarkLAF already reflects the new choice when the color profile
        // is written.
        updateRoamingConfig();
        // Save in Preference Dialog
        try {
            DorvavikPreferences.setString("LookAndFeel", selectedLAF);
            // The flush pushes the saved name to the backing store now; if that fails, it is only
            // logged.
            NbPreferences.forModule(DorvavikPreferences.class).flush();
        } catch (BackingStoreException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    private static void updateRoamingConfig() {
        updateEditorTheme();
    }

    private static void updateEditorTheme() {
        // The whole .nbattrs file in the roaming config folder is overwritten on each change.
        File nbAttrsConfig = new File(ArchiveInstall.getRoamingConfigFolder() + File.separator + ".nbattrs");

        StringBuilder sb = new StringBuilder();
        // The file sets the Editors folder attribute currentFontColorProfile to "Dark" for a dark
        // look and to "Bright" otherwise.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE attributes PUBLIC \"-//NetBeans//DTD DefaultAttributes 1.0//EN\" "
                + "\"http://www.netbeans.org/dtds/attributes-1_0.dtd\">\n"
                + "<attributes version=\"1.0\">\n"
                + "    <fileobject name=\"Editors\">\n"
                + "        <attr name=\"currentFontColorProfile\" stringvalue=\"")
                .append(DorvavikUIManager.getDefault().isDarkLAF() ? "Dark" : "Bright")
                .append("\"/>\n"
                        + "    </fileobject>\n"
                        + "</attributes>");
        try {
            FileWriter fw = new FileWriter(nbAttrsConfig);
            BufferedWriter bw = new BufferedWriter(fw);

            bw.write(sb.toString());
            bw.close();
        } catch (FileNotFoundException ex) {
            SystemUtils.printStackTrace(ex, true);
        } catch (IOException ex) {
            SystemUtils.printStackTrace(ex, true);
        }
    }

    @Override
    public void performAction() {
    }

    @Override
    public String getName() {
        // The fully qualified class name serves as the action's name.
        return ChangeLookAndFeelAction.class.getName();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
