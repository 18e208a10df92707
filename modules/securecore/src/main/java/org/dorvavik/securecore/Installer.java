/*
 * Runs the ArchiveInstall flow when the module is restored. executeTasks makes sure the securecore
 * folder exists under the extracted components folder and optionally shows a splash-screen
 * message. It then extracts three archive resources from this module's resource path into that
 * folder and finally changes its permissions. SecureLibAccess loads its native libraries from this
 * same folder, so the two path definitions must stay in step.
 */
package org.dorvavik.securecore;

import java.io.File;
import java.io.IOException;

import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.splashscreen.SplashScreen;

public class Installer extends ArchiveInstall
{
    /**
     * Must name the same folder as SecureLibAccess.SECURE_LIB_PATH, otherwise the extracted
     * libraries are not found.
     */
    public static final String SECURE_PATH = getExtractedComponentsFolder() + File.separator
            + "securecore";// NOI18N

    private static final String MODULE_CODENAME_BASE = "org.dorvavik.securecore";// NOI18N

    private static final String SECURE_LIB_WINDOWS = "securelib_windows.jar";// NOI18N
    private static final String SECURE_LIB_DEBUG_WINDOWS = "securelib_debug_windows.jar";// NOI18N
    private static final String SECURE_LIB_DEBUG_LINUX = "securelib_debug_linux.jar";// NOI18N
    private static final String SPLASHSCREEN_MESSAGE = "Extracting - Secure Core - SecureLib";// NOI18N

    private static final String SECURE_RESOURCE_PATH = "/org/dorvavik/securecore";// NOI18N

    @Override
    public void restored()
    {
        install(getClass());
    }// restored

    /**
     * Extracts the SecureLib archives into the secure core folder.
     */
    @Override
    protected boolean executeTasks(boolean showSplashScreenInfo) throws IOException
    {
        boolean success = false;

        File secureFolder = new File(SECURE_PATH);
        if (!secureFolder.exists())
        {
            // mkdir creates only the last directory level, so this step depends on the extracted
            // components folder already existing.
            secureFolder.mkdir();
        } // if

        if (showSplashScreenInfo)
        {
            SplashScreen.getDefault().setMessage(SPLASHSCREEN_MESSAGE);
        } // if

        // every archive is extracted, even if a previous one succeeded
        boolean success1 = extractResources(SECURE_LIB_WINDOWS, getClass(), SECURE_RESOURCE_PATH, SECURE_PATH, true);
        // The calls are separate statements, so all three archives are always attempted. Success
        // needs only one of them; for example, when only the Linux debug archive extracts, the
        // result is still true.
        boolean success2 = extractResources(SECURE_LIB_DEBUG_WINDOWS, getClass(), SECURE_RESOURCE_PATH, SECURE_PATH,
                true);
        boolean success3 = extractResources(SECURE_LIB_DEBUG_LINUX, getClass(), SECURE_RESOURCE_PATH, SECURE_PATH,
                true);
        if (success1 || success2 || success3)
        {
            success = true;
        } // if

        // Permissions are changed whether or not any extraction succeeded.
        CommonUtils.changeMod(SECURE_PATH, 755);

        return success;
    } // executeTasks
}
