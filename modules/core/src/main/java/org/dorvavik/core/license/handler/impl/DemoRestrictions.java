/*
 * Enforces the demo-mode limits on a project when no license is active: at most two pages and five
 * user-defined variables. Each check first asks the LicenseHandlerImpl singleton whether a license
 * is present and returns false at once if it is, so licensed installations are never restricted.
 * The download check combines the page and variable checks with their messages turned off, then
 * shows one combined message of its own. The page and variable checks can also count one item that
 * is about to be created, so callers can test before adding it.
 */
package org.dorvavik.core.license.handler.impl;

import javax.swing.JOptionPane;

import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowOptionPane;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.ui.UIUtils;

/**
 * This class checks demo mode restrictions.
 *
 */
public class DemoRestrictions {

    /**
     * Upper bound, not a forbidden count: a project with exactly this many pages passes, and only
     * a count above it is a violation.
     */
    public static final int DEMO_RESTRICTION_NUMBER_OF_PAGES = 2;

    public static final int DEMO_RESTRICTION_NUMBER_OF_USER_DEFINED_VARIABLES = 5;

    /**
     * Check that demo restriction msg while download the project in demo mode
     *
     * @return True, if you have violated demo restrictions otherwise False
     */
    public static boolean checkDemoRestrictionDownloadViolated(DmProjekt presentProjekt, boolean displayMessage) {
        boolean demoRestrictionDownloadViolated = false;
        if (!LicenseHandlerImpl.getDefault().isLicensed()) {
            // Both inner checks count only existing contents (new item flag false) and stay
            // silent, so at most one message appears below. The || short-circuits, so variables
            // are not counted once pages already exceed the limit.
            demoRestrictionDownloadViolated = checkDemoRestrictionPagesViolated(presentProjekt, false, false)
                    || checkDemoRestrictionVariablesViolated(presentProjekt, false, false);
            if (demoRestrictionDownloadViolated && displayMessage) {
                displayDemoRestrictionMessage("You can not download the project: \""
                        + presentProjekt.getDisplayName() + "\" to your device, "
                        + "because it contains too many \"Pages\" or \"User Defined Variables\"");
            }
        }
        return demoRestrictionDownloadViolated;
    }

    /**
     * Check that demo restriction violation while create the new page.
     *
     * @param newPage True, if you want to add a new page otherwise False
     * @return True, if you have violated demo restrictions otherwise False
     */
    public static boolean checkDemoRestrictionPagesViolated(DmProjekt presentProjekt, boolean newPage, boolean displayMessage) {
        boolean demoRestrictionPages = false;
        if (!LicenseHandlerImpl.getDefault().isLicensed()) {
            int newPageValue = 0;
            if (newPage) {
                newPageValue = 1;
            }
            // Example: with 2 existing pages and newPage true the count is 3, which is above 2, so
            // adding is refused; with newPage false the same project passes.
            int noOfPages = presentProjekt.getPagePool().getAllObjects().size() + newPageValue;
            if (noOfPages > DEMO_RESTRICTION_NUMBER_OF_PAGES) {
                demoRestrictionPages = true;
                if (displayMessage) {
                    displayDemoRestrictionMessage("You can not create more than "
                            + DEMO_RESTRICTION_NUMBER_OF_PAGES + " \"Pages\".");
                }
            }
        }
        return demoRestrictionPages;
    }

    /**
     * Check that demo restriction violation while create a new variable.
     *
     * @param newVariable True, if you want to add a new user defined variable
     * otherwise False
     * @return True, if you have violated demo restrictions otherwise False
     */
    public static boolean checkDemoRestrictionVariablesViolated(DmProjekt presentProjekt, boolean newVariable, boolean displayMessage) {
        boolean demoRestrictionVariables = false;
        if (!LicenseHandlerImpl.getDefault().isLicensed()) {
            int newVariableValue = 0;
            if (newVariable) {
                newVariableValue = 1;
            }
            // Counts user-defined variables through the VariableHandler bound to this project's
            // communication manager; with 5 existing and newVariable true the total is 6 and the
            // check fails.
            int noOfVariables = VariableHandler.getDefault(presentProjekt.getCommManager()).getAllVariablesUserDefined(true).length
                    + newVariableValue;
            if (noOfVariables > DEMO_RESTRICTION_NUMBER_OF_USER_DEFINED_VARIABLES) {
                demoRestrictionVariables = true;
                if (displayMessage) {
                    displayDemoRestrictionMessage("You have exceeded the demo limit (" + DEMO_RESTRICTION_NUMBER_OF_USER_DEFINED_VARIABLES + ") of \"User Defined Variables\".");
                }
            }
        }
        return demoRestrictionVariables;
    }

    /**
     * Display demo restriction message.
     */
    private static void displayDemoRestrictionMessage(String violatedConstraintMessage) {
        // The <p> tag puts the violated rule in its own paragraph after the sentence naming the
        // application.
        StringBuilder message = new StringBuilder("<html>");
        message.append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName())
                .append(" is running in Demo Mode. <p>")
                .append(violatedConstraintMessage)
                .append("</html>");
        // The same HTML text is shown in a warning dialog over the main window and also passed to
        // CommonUtils.displayWarningMessage.
        WorkflowOptionPane.showMessageDialog(UIUtils.getRCPMainWindow(), message.toString(),
                "Warning", JOptionPane.WARNING_MESSAGE);

        CommonUtils.displayWarningMessage(message.toString());
    }
}
