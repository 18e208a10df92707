/*
 * Shows an About dialog with the tool, product, updater, PClient, OS module and JRE versions under
 * the branded splash image. The constructor first calls initComponents to build the widgets and
 * the layout. It then gathers version strings from ToolConfiguration and the branding handler into
 * StringBuilder fields and writes them into the labels. Last, it calls loadLblImage, which works
 * out a fitted size and offsets that the image label's overridden paint uses. Two buttons act on
 * the shown data: one copies a plain-text system and module summary to the clipboard, and the
 * other opens the license folders on the desktop.
 */
package org.dorvavik.core.gui.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.border.TitledBorder;

import org.openide.modules.ModuleInfo;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.dorvavik.core.DorvavikPreferences;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class AboutDlg extends JDialog {

    /**
     * initComponents must run first because it creates the panel and labels that the code below
     * retitles and fills. The bundle texts it sets on the labels are all replaced here.
     */
    public AboutDlg(final java.awt.Frame parent, boolean modal) {
        super(parent, modal);
		initComponents();
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.toolVersion = new StringBuilder();
		this.prjVersion = new StringBuilder();
		this.pclVersion = new StringBuilder();
		this.ud4Version = new StringBuilder();
		this.bspVersion = new StringBuilder();
		this.jreVersion = new StringBuilder();
		this.jrePath = new StringBuilder();

		// The cast works because initComponents gives pnlVersion a border from createTitledBorder.
		// The bundle title is then replaced by "About <toolchain> Version <version>".
		TitledBorder pnlborder = (TitledBorder) pnlVersion.getBorder();
		toolVersion.append("About ");
		toolVersion.append(ToolConfiguration.getInstance().getToolchainName());
		toolVersion.append(" Version ");
		toolVersion.append(ToolConfiguration.getInstance().getToolchainVersion(false));
		pnlborder.setTitle(toolVersion.toString());

		// The product line pairs the branding app name with the version reported for the
		// MODULE_MODULE_UPDATES module.
		prjVersion.append(BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppName());
		prjVersion.append(" Version ");
		prjVersion.append(ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_MODULE_UPDATES, false));

		ud4Version.append("Updater Version ");
		// An empty version string is shown as "Module Not Installed". The PClient line and every
		// OS line below follow the same rule and reuse this variable.
		String modulVersion = ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_UPDATER, false);
		if (modulVersion.isEmpty()){
			ud4Version.append("Module Not Installed");
		}
		else{
			ud4Version.append(modulVersion);
		}

		pclVersion.append("PClient Version ");
		modulVersion = ToolConfiguration.getInstance().getModuleVersion(ToolConfiguration.DorvavikModuleName.MODULE_PCLIENT, false);
		if (modulVersion.isEmpty()){
			pclVersion.append("Module Not Installed");
		}
		else{
			pclVersion.append(modulVersion);
		}

		// Wrapping the text in html lets the JLabel render each br as a line break, so all OS
		// entries share one label. The closing tag is appended only after the optional entries.
		bspVersion.append("<html>OS Versions:");
		modulVersion = ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_A3);
		bspVersion.append("<br> - ").append(ToolConfiguration.getInstance().getModuleName(ToolConfiguration.DorvavikModuleName.MODULE_OS_A3)).append(": ");
		if (modulVersion.isEmpty()){
			bspVersion.append("Module Not Installed");
		}
		else{
			bspVersion.append(modulVersion);
		}

		modulVersion = ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_A6);
		bspVersion.append("<br> - ").append(ToolConfiguration.getInstance().getModuleName(ToolConfiguration.DorvavikModuleName.MODULE_OS_A6)).append(": ");
		if (modulVersion.isEmpty()){
			bspVersion.append("Module Not Installed");
		}
		else{
			bspVersion.append(modulVersion);
		}

		// This line is added only when the branding reports support for it, and it joins two
		// branded names, giving the form "OS <a8>/<a6g2>: <version>".
		if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSPROSupported()){
			modulVersion = ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSPRO);
			String a8Name = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA8Name(false);
			String a6g2Name = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getA6G2Name(false);
			bspVersion.append("<br> - OS ").append(a8Name).append("/").append(a6g2Name).append(": ");
			if (modulVersion.isEmpty()){
				bspVersion.append("Module Not Installed");
			}
			else{
				bspVersion.append(modulVersion);
			}
		}

		// Same pattern as the block above, for the other optional OS module and its two branded
		// names.
		if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler().isEGSCORESupported()){
			modulVersion = ToolConfiguration.getInstance().getOSVersion(ToolConfiguration.DorvavikModuleName.MODULE_OS_EGSCORE);
			String b3Name = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB3Name(false);
			String b4Name = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getB4Name(false);
			bspVersion.append("<br> - OS ").append(b3Name).append("/").append(b4Name).append(": ");
			if (modulVersion.isEmpty()){
				bspVersion.append("Module Not Installed");
			}
			else{
				bspVersion.append(modulVersion);
			}
		}

		bspVersion.append("</html>");

		jreVersion.append("JRE Version ");
		// This is the version of the JVM actually running the dialog, not a configured one.
		jreVersion.append(System.getProperty("java.version"));

		jrePath.append("JRE Path ");
		// The home path is wrapped in double quotes so that a path containing spaces reads as one
		// value.
		jrePath.append("\"").append(System.getProperty("java.home")).append("\"");

		// Labels are filled only after every builder is complete. jreVersion and jrePath stay in
		// fields because the copy button reuses them.
		lblPRJVersion.setText(prjVersion.toString());
		lblPCLVersion.setText(pclVersion.toString());
		lblUD4Version.setText(ud4Version.toString());
		lblBSPVersion.setText(bspVersion.toString());
		lblJREVersion.setText(jreVersion.toString());
		lblJREPath.setText(jrePath.toString());

		// This runs last because it reads lblImage's size, which the pack call at the end of
		// initComponents has already set.
		loadLblImage();
    }

	/**
	 * Fits the splash screen image into the image label, keeping its aspect ratio.
	 */
    private void loadLblImage(){

        //load image
        startImage = BrandingHandlerImpl.
                getDefault().getBrandingModuleHandler().getSplashscreen();

        //calculate aspect ratio
        float width = startImage.getWidth(null);
        float height = startImage.getHeight(null);


        // The ratio is width over height, so an 800x400 image gives 2.0.
        aspectRatio = width / (float)height;

        //get component dimension
        Dimension visibleDimension = lblImage.getSize();

        //maintain aspect ratio
        float newWidth = 0;
        float newHeight = 0;
        int x = 0, y = 0;
        //not letterbox
        if (visibleDimension.height >= visibleDimension.width)
        {
            // This branch handles a label at least as tall as it is wide. It fits the image to the
            // full width first, so a 300x400 label with ratio 2.0 gives 300x150.
            newWidth = visibleDimension.width;
            newHeight = (newWidth/aspectRatio);

            //if letterbox
            if( newHeight > visibleDimension.height)
            {
                // If fitting to the width still makes the image too tall, it fits to the height
                // instead and centres horizontally. With a 100x120 label and ratio 0.5, the width
                // fit gives a height of 200, so the image becomes 60x120 and x becomes (100-60)/2
                // = 20.
                newHeight = visibleDimension.height;
                newWidth = (newHeight * aspectRatio);

                x = ((int)(visibleDimension.width - newWidth) /2);
            }

            // The gap is cast to int before halving, so odd gaps round down. In the 300x400 case,
            // y = (400-150)/2 = 125 and x stays 0.
            y = ((int)(visibleDimension.height - newHeight) / 2);

        }
        else
        {
            // This branch handles a wide label and fits the height first. For a 500x263 label and
            // ratio 2.0, the width would be 526, which exceeds 500, so the next block applies.
            newHeight = visibleDimension.height;
            newWidth = (newHeight * aspectRatio);

            if (newWidth > visibleDimension.width)
            {
                // Continuing the example, the width is clamped to 500, the height becomes 250, and
                // y = (int)(263-250)/2 = 6.
                newWidth = visibleDimension.width;
                newHeight = (newWidth/aspectRatio);

                y = ((int)(visibleDimension.height - newHeight) / 2);
            }

            // The horizontal gap is 0 when the width was clamped to the label, and otherwise
            // centres the narrower image.
            x = ((int)(visibleDimension.width - newWidth) /2);

        }

        // Stored in fields because the label's paint override draws at these offsets.
        newX = x;
        newY = y;

        //resize component
        lblImage.setPreferredSize(new Dimension ((int) newWidth,(int) newHeight));
        // The preferred size set above carries the fitted size to paint, which scales the image to
        // it. repaint asks Swing to draw again with the new values.
        lblImage.repaint();

    }

	/**
	 * Builds every widget with bundle texts, arranges them with GroupLayout, and ends with pack,
	 * whose sizing loadLblImage depends on.
	 */
	private void initComponents() {

		pnlVersion = new javax.swing.JPanel();
        lblPRJVersion = new javax.swing.JLabel();
        lblUD4Version = new javax.swing.JLabel();
        lblPCLVersion = new javax.swing.JLabel();
        lblBSPVersion = new javax.swing.JLabel();
        lblJREVersion = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        lblJREPath = new javax.swing.JTextArea();
        // This anonymous JLabel subclass paints the splash image itself rather than using an icon,
        // so the image can be scaled to the fitted size.
        lblImage = new javax.swing.JLabel() {
            @Override
           public void paint(Graphics g)
           {
               // let the base class do it's thing
               super.paint(g);

               // Drawing goes through a copy of the graphics context, after the base class has
               // painted the label's own text.
               Graphics g2d = g.create();
               //draw image
               if (startImage != null){
                   //scale image
                   int scaleWidth = (int) lblImage.getPreferredSize().getWidth();
                   int scaleHeight = (int) lblImage.getPreferredSize().getHeight();
                   // Drawing happens only once loadLblImage has set a fitted size with both sides
                   // positive.
                   if(scaleWidth > 0 && scaleHeight > 0){
                       // The image is rescaled with SCALE_SMOOTH on every paint, to the same
                       // preferred size used as the draw size.
                       Image scaledImage = startImage.getScaledInstance(scaleWidth, scaleHeight, java.awt.Image.SCALE_SMOOTH);
                       g2d.drawImage(scaledImage, newX, newY, (int) lblImage. getPreferredSize().getWidth(),
                               (int) lblImage.getPreferredSize().getHeight(), null);
                   }
               }
           g.dispose();
           }
       };
        btnCopyDetailsToClipboard = new javax.swing.JButton();
        btnShowOpenSourceLicenses = new javax.swing.JButton();
        btnClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.title"));
        // The dialog is not resizable, and loadLblImage runs once from the constructor, so image
        // placement is computed against this single layout.
        setResizable(false);

        // This titled border is what the constructor casts and retitles.
        pnlVersion.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.title"))); // NOI18N
        pnlVersion.setName("AboutDlg_pnlVersion"); // NOI18N

        lblPRJVersion.setText(NbBundle.getMessage(AboutDlg.class, "AboutDlg.AboutDlg_lblPRJVersion.text")); // NOI18N
        lblPRJVersion.setName("AboutDlg_lblPRJVersion"); // NOI18N

        lblUD4Version.setText(NbBundle.getMessage(AboutDlg.class, "AboutDlg.AboutDlg_lblUD4Version.text")); // NOI18N
        lblUD4Version.setName("AboutDlg_lblUD4Version"); // NOI18N

        lblPCLVersion.setText(NbBundle.getMessage(AboutDlg.class, "AboutDlg.AboutDlg_lblPCLVersion.text")); // NOI18N
        lblPCLVersion.setName("AboutDlg_lblPCLVersion"); // NOI18N

        lblBSPVersion.setText(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.lblBSPVersion.text_1")); // NOI18N
        lblBSPVersion.setName("AboutDlg_lblBSPVersion"); // NOI18N

        lblJREVersion.setText(NbBundle.getMessage(AboutDlg.class, "AboutDlg.AboutDlg.lblJREVersion.text")); // NOI18N
        lblJREVersion.setName("AboutDlg.lblJREVersion"); // NOI18N

        // The JRE path sits in a read-only, line-wrapping two-row text area inside a scroll pane,
        // so a long path wraps rather than widening the panel.
        lblJREPath.setEditable(false);
        lblJREPath.setColumns(20);
        lblJREPath.setLineWrap(true);
        lblJREPath.setRows(2);
        lblJREPath.setText(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.lblJREPath.text")); // NOI18N
        lblJREPath.setName("lblJREPath"); // NOI18N
        jScrollPane1.setViewportView(lblJREPath);

        javax.swing.GroupLayout pnlVersionLayout = new javax.swing.GroupLayout(pnlVersion);
        pnlVersion.setLayout(pnlVersionLayout);
        pnlVersionLayout.setHorizontalGroup(
            pnlVersionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlVersionLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlVersionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblBSPVersion, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblPCLVersion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblJREVersion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblUD4Version, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblPRJVersion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator1)
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        // Top to bottom, the panel shows product, updater, PClient, OS versions, a 10 px
        // separator, JRE version and JRE path, and only the path area grows.
        pnlVersionLayout.setVerticalGroup(
            pnlVersionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlVersionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblPRJVersion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblUD4Version)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblPCLVersion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblBSPVersion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblJREVersion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                .addContainerGap())
        );

        lblImage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblImage.setText(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.lblImage.text_1")); // NOI18N
        lblImage.setAlignmentY(0.0F);

        btnCopyDetailsToClipboard.setText(NbBundle.getMessage(AboutDlg.class, "AboutDlg.btnCopyDetailsToClipboard.text")); // NOI18N
        // The minimum, maximum and preferred sizes are all set to the same value, so this button
        // keeps exactly 210x25. The other two buttons do the same at 230 and 73 wide.
        btnCopyDetailsToClipboard.setMaximumSize(new java.awt.Dimension(210, 25));
        btnCopyDetailsToClipboard.setMinimumSize(new java.awt.Dimension(210, 25));
        btnCopyDetailsToClipboard.setName("btnCopyDetailsToClipboard"); // NOI18N
        btnCopyDetailsToClipboard.setPreferredSize(new java.awt.Dimension(210, 25));
        btnCopyDetailsToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCopyDetailsToClipboardActionPerformed(evt);
            }
        });

        btnShowOpenSourceLicenses.setText(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.btnShowOpenSourceLicenses.text")); // NOI18N
        btnShowOpenSourceLicenses.setMaximumSize(new java.awt.Dimension(230, 25));
        btnShowOpenSourceLicenses.setMinimumSize(new java.awt.Dimension(230, 25));
        btnShowOpenSourceLicenses.setName("btnShowOpenSourceLicenses"); // NOI18N
        btnShowOpenSourceLicenses.setPreferredSize(new java.awt.Dimension(230, 25));
        btnShowOpenSourceLicenses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnShowOpenSourceLicensesActionPerformed(evt);
            }
        });

        btnClose.setText(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.AboutDlg_btnClose.text")); // NOI18N
        btnClose.setMaximumSize(new java.awt.Dimension(73, 25));
        btnClose.setMinimumSize(new java.awt.Dimension(73, 25));
        btnClose.setName("AboutDlg_btnClose"); // NOI18N
        btnClose.setPreferredSize(new java.awt.Dimension(73, 25));
        // Closing is wired to mouse clicks on the button, not to an action listener like the other
        // two buttons.
        btnClose.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnCloseMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A gap that can stretch from 0 pushes the three buttons to the right edge, while the
        // panel and the image label span the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnShowOpenSourceLicenses, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCopyDetailsToClipboard, javax.swing.GroupLayout.PREFERRED_SIZE, 210, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnClose, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(pnlVersion, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblImage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The image label is held at 263 px tall, which is the height loadLblImage fits the splash
        // image into.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 263, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(pnlVersion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnClose, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCopyDetailsToClipboard, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnShowOpenSourceLicenses, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pnlVersion.getAccessibleContext().setAccessibleName("null"); // NOI18N
        getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(AboutDlg.class, "AboutDlg.AccessibleContext.accessibleName")); // NOI18N

        // pack sets the component sizes, including the lblImage size that loadLblImage reads
        // later.
        pack();
    }

    private void btnCloseMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnCloseMouseClicked
        // The dialog is hidden first, then its window resources are released.
        setVisible(false);
		dispose();
    }//GEN-LAST:event_btnCloseMouseClicked

    private void btnCopyDetailsToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCopyDetailsToClipboardActionPerformed

		// Module lines are collected into two separate builders so that each group can appear
		// under its own heading in the summary.
		final StringBuilder dorvavikModuleVersions = new StringBuilder();
		final StringBuilder netbeansModuleVersions = new StringBuilder();

		final StringBuilder summary = new StringBuilder();
		// Modules whose code name base contains "org.dorvavik" are listed as internal, and all
		// others as external.
		final Collection<? extends ModuleInfo> moduleInfos = Lookup.getDefault().lookupAll(ModuleInfo.class);
		for (final ModuleInfo currentModuleInfo : moduleInfos) {
			// The check is a substring match, so any code name base that includes the text
			// anywhere counts as internal.
			if (currentModuleInfo.getCodeNameBase().contains("org.dorvavik")) {
				// Each line has the form "Module name: <display name> - Module version:
				// <specification version>".
				dorvavikModuleVersions.append("Module name: "). append(currentModuleInfo.getDisplayName()).
                        append(" - Module version: ").append(currentModuleInfo.getSpecificationVersion().toString()).append("\n");

			} else {
				netbeansModuleVersions.append("Module name: "). append(currentModuleInfo.getDisplayName()).
                        append(" - Module version: ").append(currentModuleInfo.getSpecificationVersion().toString()).append("\n");
			}
		}

		// The summary order is OS info, memory info, JRE version and path, internal modules, then
		// external modules, with blank lines between sections.
		summary.append("OS Info:\n").append(SystemUtils.OsInfo());
		summary.append("\n");
		summary.append("Mem Info:\n").append(SystemUtils.MemInfo());
		summary.append("\n");
		summary.append("Java Runtime Environment:\n");
		summary.append("JRE Version: ").append(jreVersion.toString());
		summary.append("\n");
		summary.append("JRE Path: ").append(jrePath.toString());
		summary.append("\n\n");
		summary.append("Internal modules:\n");
		summary.append(dorvavikModuleVersions);
		summary.append("\n");
		summary.append("External modules:\n");
		summary.append(netbeansModuleVersions);

		// The clipboard owner is null, so nothing is notified when other content later replaces
		// this text.
		final StringSelection stringSelection = new StringSelection(summary.toString());
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
    }//GEN-LAST:event_btnCopyDetailsToClipboardActionPerformed

    private void btnShowOpenSourceLicensesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnShowOpenSourceLicensesActionPerformed

		// An empty path made absolute resolves to the process's current working directory.
		File currentFolder = new File("");
		final String appFolderName = BrandingHandlerImpl.getDefault().getBrandingModuleHandler().getAppFolderName();
		// The path is built as <working dir>/<app folder>/modules/ext/licenses from the branded
		// folder name.
		final File licenseFolder = new File(currentFolder.getAbsoluteFile() + File.separator + appFolderName + File.separator +
				"modules" + File.separator + "ext" + File.separator + "licenses");
		IOUtils.openLocationOnDesktop(licenseFolder.getAbsoluteFile());

		// If the preference is unset, the default "NON_EXISTENT" is used, so the second path
		// becomes NON_EXISTENT/licenses resolved against the working directory.
		final String pclientPath = DorvavikPreferences.getString("PClientPath", "NON_EXISTENT");
		File pclientLicenseFolder = new File(pclientPath + File.separator + "licenses");
		IOUtils.openLocationOnDesktop(pclientLicenseFolder.getAbsoluteFile());
    }//GEN-LAST:event_btnShowOpenSourceLicensesActionPerformed

    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnCopyDetailsToClipboard;
    private javax.swing.JButton btnShowOpenSourceLicenses;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lblBSPVersion;
    private javax.swing.JLabel lblImage;
    private javax.swing.JTextArea lblJREPath;
    private javax.swing.JLabel lblJREVersion;
    private javax.swing.JLabel lblPCLVersion;
    private javax.swing.JLabel lblPRJVersion;
    private javax.swing.JLabel lblUD4Version;
    private javax.swing.JPanel pnlVersion;

    /**
     * Set by loadLblImage and read by the label's paint override.
     */
    private Image startImage;
    /**
     * Width-to-height ratio of the splash image, set by loadLblImage. Because it is static, one
     * value is shared by all dialog instances.
     */
    private static float aspectRatio;
    /**
     * Top-left drawing offsets inside lblImage, computed by loadLblImage to centre the fitted
     * image.
     */
    private int newX, newY;
    /**
     * These builders are filled once in the constructor, and jreVersion and jrePath are read again
     * when copying details.
     */
    private final StringBuilder toolVersion;
	private final StringBuilder prjVersion;
	private final StringBuilder pclVersion;
	private final StringBuilder ud4Version;
	private final StringBuilder bspVersion;
	private final StringBuilder jreVersion;
	private final StringBuilder jrePath;
}
