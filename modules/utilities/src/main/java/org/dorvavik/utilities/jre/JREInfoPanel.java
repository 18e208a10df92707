/*
 * Builds a Swing panel telling the user that the running JRE is incompatible. It shows the given
 * version next to the feature.interim version required by JREUtils, a clickable download link, and
 * the operating-system details from OSUtils. Every text comes from the utilities Bundle, and the
 * three rows are stacked in one GridBagLayout column.
 */
package org.dorvavik.utilities.jre;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.dorvavik.utilities.os.OSUtils;
import org.dorvavik.utilities.system.SystemUtils;

/**
 * Panel with JRE information. This provides the panel to be shown in dialogs if the JRE must be updated.
 */
public class JREInfoPanel extends JPanel 
{
    /**
     * A key missing from the bundle makes getString throw MissingResourceException while the panel
     * is being built.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("org/dorvavik/utilities/Bundle");

    /**
     * Used only in the hint text, so it must be set before initComponents runs.
     */
    private final String version;

    /**
     * Constructor of JREInfoPanel where all components are defined.
     * 
     * @param version the version of the current installed Java Runtime Environment (JRE).
     */
    public JREInfoPanel(String version) 
    {
        this.version = version;
        
        this.setLayout(new GridBagLayout());
        this.setPreferredSize(new Dimension(600, 200));
        
        // Runs last because the hint text reads version and the rows need the GridBagLayout
        // already set.
        initComponents();
    }
    
    /**
     * Initializes all GUI components and adds it to the JPanel.
     */
    private void initComponents() 
    {
        JTextPane txtHintJRE = new JTextPane();
        txtHintJRE.setForeground(Color.RED);
        // The pane takes the panel's background so the red hint reads like a label, not an input
        // field.
        txtHintJRE.setBackground(this.getBackground());
        // With JREUtils' required values 25 and 0, the required part of the text reads "25.0".
        txtHintJRE.setText(bundle.getString("P.jre.to.incompatible") + " " + version + " " + bundle.getString("P.jre.to.incompatible2") + " "
                + bundle.getString("P.jre.download") + " "
                + JREUtils.getSpecifiedJREFeatureVersion() + "." + JREUtils.getSpecifiedJREInterimVersion() + " " + bundle.getString("P.jre.download2"));
        
        JLabel lblOracleLink = new JLabel();
        final String oracleLink = bundle.getString("P.oracle.link");
        // The HTML only gives the link look; a JLabel does not follow an href, so the mouse
        // listener below opens it.
        lblOracleLink.setText("<html><a href=\"" + oracleLink + "\">" + oracleLink + "</a></html>");
        lblOracleLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblOracleLink.addMouseListener(new MouseAdapter() 
        {
            @Override
            public void mouseReleased(MouseEvent e) 
            {
                // check if system supports the Desktop action
                if (Desktop.isDesktopSupported()) 
                {
                    try 
                    {
                        // If Desktop is unsupported the click does nothing; a malformed link in
                        // the bundle only prints a URISyntaxException.
                        Desktop.getDesktop().browse(new URI(oracleLink));
                    } 
                    catch (IOException | URISyntaxException ex) 
                    {
                        SystemUtils.printStackTrace(ex, true);
                    }
                }
            }
        });
        
        JLabel lblOsHint = new JLabel();
        lblOsHint.setText(bundle.getString("P.os.hint") + " " + OSUtils.getOSInfo());
        
        //... Add to panel
        this.add(txtHintJRE, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 11, 0, 11), 0, 0));
        // Rows use gridy 0 to 2 with weightx 1.0 and horizontal fill, so each stretches to the
        // panel width with a 15 px gap above and 11 px side margins.
        this.add(lblOracleLink, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 11, 0, 11), 0, 0));
        this.add(lblOsHint, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 11, 0, 11), 0, 0));
    }
}
