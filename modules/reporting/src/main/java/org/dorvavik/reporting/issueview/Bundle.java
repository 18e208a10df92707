/*
 * Static accessors that each fetch one localized string from this package's resource bundle
 * through NbBundle, using the method's own name as the key, so the key must be present in that
 * bundle.
 */
package org.dorvavik.reporting.issueview;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_JiraIssueDetailsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_JiraIssueDetailsAction");
    }

    static String CTL_JiraIssueDetailsTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_JiraIssueDetailsTopComponent");
    }

    static String HINT_JiraIssueDetailsTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_JiraIssueDetailsTopComponent");
    }

    static String CTL_JiraIssueViewAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_JiraIssueViewAction");
    }

    static String CTL_JiraIssueViewTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_JiraIssueViewTopComponent");
    }

    static String HINT_JiraIssueViewTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_JiraIssueViewTopComponent");
    }

    /**
     * Private so the class is never instantiated; callers use only the static methods.
     */
    private Bundle() {
    }
}
