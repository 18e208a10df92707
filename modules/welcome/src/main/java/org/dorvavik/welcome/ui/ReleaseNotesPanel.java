package org.dorvavik.welcome.ui;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.dorvavik.core.branding.handler.api.IBrandingModuleHandler;
import org.dorvavik.core.branding.handler.impl.BrandingHandlerImpl;
import org.dorvavik.core.configuration.ToolConfiguration;
import org.dorvavik.utilities.constants.DorvavikColor;
import org.dorvavik.utilities.datatypes.InstallerFile;
import org.dorvavik.utilities.install.ArchiveInstall;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.DorvavikUIManager;
import org.dorvavik.core.version.DorvavikVersion;
import org.dorvavik.welcome.content.BundleSupport;
import org.dorvavik.welcome.content.Constants;
import org.dorvavik.welcome.content.Utils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Panel that displays the structured release notes defined in the
 * {@link #RELEASE_NOTES_PATH} file.
 *
 * The structured release notes are read from the XML file "release_notes.xml"
 * and the contents are output as text labels to this panel.
 */
public class ReleaseNotesPanel extends JPanel implements Constants {

  public static final String ELEMENT_PRODUCT = "product";
  public static final String ELEMENT_COMPONENT = "component";
  public static final String ELEMENT_CATEGORY = "category";
  public static final String ELEMENT_ITEM = "item";

  public static final String ATTRIBUTE_NAME = "name";
  public static final String ATTRIBUTE_VERSION = "version";

  public static final String NOTE_TYPE_BUGFIX = "bugfix";
  public static final String NOTE_TYPE_FEATURE = "feature";
  public static final String NOTE_TYPE_WARNING = "warning";
  public static final String NOTE_TYPE_KNOWN_ISSUE = "known issue";

  /**
   * Next free GridBag row. Each displayText call that starts a new line increments it, so entries
   * stack top to bottom in document order.
   */
  private int row;
  private static final String RELEASE_NOTES_PATH = ArchiveInstall.
          getExtractedComponentsFolder() + "/module_updates/release_notes.xml";
  private Document releaseNotesDocument;

  public ReleaseNotesPanel() {
    super(new GridBagLayout());
    setOpaque(false);
    buildContent();
  }

  /**
   * Walks product > component > category > item. Products are read in document order, and reading
   * stops at the first product whose major version differs from the installed toolchain. Any later
   * products are never shown, even if their major version matches.
   */
  private void buildContent() {

    try {
      File xmlFile = new File(RELEASE_NOTES_PATH);
      xmlFile.exists();

      DocumentBuilderFactory builderFactory = DocumentBuilderFactory.
              newInstance();
      builderFactory.setValidating(false);
      // do not resolve external entities or external DTDs
      builderFactory.setFeature(
              "http://xml.org/sax/features/external-general-entities", false);
      builderFactory.setFeature(
              "http://xml.org/sax/features/external-parameter-entities", false);
      builderFactory.setFeature(
              "http://apache.org/xml/features/nonvalidating/load-external-dtd",
              false);

      DocumentBuilder builder = builderFactory.newDocumentBuilder();
      releaseNotesDocument = builder.parse(xmlFile);
      // Merges adjacent text nodes, so the child lists walked below hold at most one text node
      // between two elements.
      releaseNotesDocument.getDocumentElement().normalize();

      NodeList productList = releaseNotesDocument.getElementsByTagName(
              ELEMENT_PRODUCT);

      // get installed version of Toolchain Release (Dorvavik Tool)
      DorvavikVersion dorvavikVersion = new DorvavikVersion(
              ToolConfiguration.getInstance().getToolchainVersion(true));

      // The loop ends in one of two ways: the product list runs out (return below), or a product
      // with another major version is found.
      boolean printNextReleaseNotes = true;
      int productCount = 0;
      while (printNextReleaseNotes) {

        // NodeList.item returns null for an index at or beyond getLength, which is the normal exit
        // once all products are shown.
        Node currentProduct = productList.item(productCount++);
        if (currentProduct == null) {
          // there are no more release notes
          return;
        }

        // Every product needs "name" and "version" attributes. getNamedItem returns null for a
        // missing attribute, and the chained getNodeValue then throws a NullPointerException,
        // which the catch below does not cover.
        String productName = currentProduct.getAttributes().getNamedItem(
                ATTRIBUTE_NAME).getNodeValue();

        String productVersion = currentProduct.
                getAttributes().getNamedItem(ATTRIBUTE_VERSION).getNodeValue();
        DorvavikVersion releaseNotesVersion = new DorvavikVersion(
                productVersion);

        // Only the major part is compared, so notes for any minor or patch release within the
        // installed major version are shown.
        if (dorvavikVersion.getMajor() != releaseNotesVersion.getMajor()) {
          /*
            Do not display release notes for other major versions (e.g. version
            3.x). This prevents that release notes from version 3 are displayed
            to users which updated from version 3 to version 4 for example.
          */
          printNextReleaseNotes = false;
          // Jumps back to the while condition, which is now false, so this product and all that
          // follow are skipped.
          continue;
        }

        // Product name headline
        Utils.displayText(this, row++, 0, productName + " " + productVersion,
                FONT_BOLD_BIG,
                DorvavikUIManager.getDefault().isDarkLAF() ? Color.WHITE
                : Color.BLACK, false);

        // Child nodes include the whitespace text between elements, hence the isElementNode filter
        // below.
        NodeList componentList = currentProduct.getChildNodes();

        /*
          Iterate over the elements of the provided component.
          A component contains categories (e.g. Bugfix, New Feature, ...)
          and the respective entries belonging to a category.
         */
        for (int j = 0; j < componentList.getLength(); j++) {

          Node component = componentList.item(j);

          // filter out not needed child nodes (e.g. "#text")
          if (isElementNode(component)) {
            // Components need a "name" attribute for the same reason as products.
            String componentName =
                    component.getAttributes().getNamedItem(ATTRIBUTE_NAME).
                    getNodeValue();
            String brandedComponentname = brandComponentName(componentName);

            // A component whose branded name is empty, or that has no "version" attribute, is
            // skipped together with all its categories.
            if (!brandedComponentname.isEmpty() && component.getAttributes()
                    .getNamedItem(ATTRIBUTE_VERSION) != null) {

              // Display component name + software version
              String componentVersion =
                      component.getAttributes()
                      .getNamedItem(ATTRIBUTE_VERSION).getNodeValue();
              Utils.displayText(this, row++, 15, brandedComponentname + " "
                      + componentVersion, FONT_BOLD,
                      DorvavikColor.COLOR_ORANGE, false);

              NodeList categoryList = component.getChildNodes();

              // false if the component does not contain element nodes
              // of type "category"
              boolean containsCategoryElementNode = false;

              for (int k = 0; k < categoryList.getLength(); k++) {
                // Iterate all categories of the component (e.g. Bugfix)
                Node category = categoryList.item(k);

                // filter out not needed data (e.g. "#text")
                if (isElementNode(category)) {
                  // Display category (e.g. Bugfix)
                  String categoryName =
                          category.getAttributes().getNamedItem(ATTRIBUTE_NAME).
                          getNodeValue();
                  Utils.displayText(this, row++, 30, categoryName, FONT_BOLD,
                          false);

                  NodeList itemList = category.getChildNodes();
                  // Set as soon as one category element exists, even if all of its items are later
                  // filtered out. Such a category then shows its own placeholder below.
                  containsCategoryElementNode = true;

                  // false if the category does not contain element
                  // nodes of type "item"
                  boolean containsItemElementNode = false;

                  // Iterate over the items in the category
                  for (int l = 0; l < itemList.getLength(); l++) {

                    Node item = itemList.item(l);

                    // filter out not needed data (e.g. "#text")
                    if (isElementNode(item)) {
                      String itemValue = item.getTextContent();
                      String brandedItemValue = brandReleaseNoteItem(
                              itemValue);
                      if (!brandedItemValue.isEmpty()) {
                        // The dash and the item text share one row; only the second call advances
                        // row.
                        Utils.displayText(this, row, 45, "- ", false);
                        Utils.displayText(this, row++, 55, brandedItemValue,
                                false);
                        // Items emptied by branding do not count, so a category whose items are
                        // all filtered out still gets the placeholder.
                        containsItemElementNode = true;
                      }
                    }
                  }
                  if (!containsItemElementNode) {
                    Utils.displayText(this, row++, 45,
                            "&#x3C;no changes&#x3E;", false);
                  }

                }
              }
              if (!containsCategoryElementNode) {
                Utils.displayText(this, row++, 45,
                        "&#x3C;no changes&#x3E;", false);
              }

            }

          }

        }

      }
    } catch (ParserConfigurationException | SAXException | IOException ex) {
      // Parse or read failures, including a missing file, show a localized message in red. Rows
      // already added before the failure stay in the panel.
      Utils.displayText(this, row++, 0, BundleSupport.getLabel(
              "NoReleaseNotes"),
              GET_STARTED_FONT, Color.RED, false);
      SystemUtils.printStackTrace(ex, true);
    }

  }

  /**
   * Under WE branding the name is returned unchanged. Otherwise any name containing "Dorvavik
   * Tool" is replaced as a whole by the app name, not just that substring.
   */
  private String brandComponentName(String componentName) {
    if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
            .getBrandingName() != IBrandingModuleHandler.Branding.WE) {
      // Replace the component name "Dorvavik Tool" with the configured
      // application name if the currently selected branding is not WE
      if (componentName.contains("Dorvavik Tool")) {
        componentName = BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler().getAppName();
      }

    }

    return componentName;

  }

  /**
   * Performs the branding of the specified "itemValue" string, i.e. all
   * occurrences of "OPUS" are replaced by the configured attribute for the
   * corresponding Branding Module.
   *
   * @param itemValue The string to brand
   * @return The branded "itemValue"
   */
  private String brandReleaseNoteItem(String itemValue) {

    if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
            .getBrandingName() != IBrandingModuleHandler.Branding.WE) {
      // brand the human-readable description
      if (itemValue.contains("OPUS") || itemValue.contains("Opus") || itemValue
              .contains("opus")) {
        // Only these three exact casings are matched, so "oPus" stays. replaceAll reads the
        // replacement string as a pattern too, so a '$' or '\' in the configured name is treated
        // as a group reference or escape.
        itemValue = itemValue.replaceAll("(OPUS)|(Opus)|(opus)",
                BrandingHandlerImpl.getDefault()
                .getBrandingModuleHandler().getPanelGroupName());
      }
      // The checks run on the already rebranded text, so a configured name that contains "A6",
      // "A8", "A5" or "RVC" is subject to the later checks as well. Matches are also found inside
      // longer tokens.
      if (itemValue.contains("A3") || itemValue.contains("a3")) {
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .isA3Supported()) {
          // only rebrand if A3 is supported by the Branding Module
          itemValue = itemValue.replaceAll("(A3)|(a3)",
                  BrandingHandlerImpl.getDefault()
                  .getBrandingModuleHandler()
                  .getDeviceFamilyName(InstallerFile.WEDeviceType.A3));
        } else {
          // A3 is not supported: Do not include the respective item value
          // in the release notes at all
          itemValue = "";
        }
      }
      if (itemValue.contains("A6") || itemValue.contains("a6")) {
        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .isA6Supported()) {
          // only rebrand if A6 is supported by the Branding Module
          itemValue = itemValue.replaceAll("(A6)|(a6)", BrandingHandlerImpl.
                  getDefault().getBrandingModuleHandler()
                  .getA6Name(false));
        } else {
          // A6 is not supported: Do not include the respective item value
          // in the release notes at all
          itemValue = "";
        }
      }
      if (itemValue.contains("A8") || itemValue.contains("a8")) {

        if (BrandingHandlerImpl.getDefault().getBrandingModuleHandler()
                .isA8Supported()) {
          // only rebrand if A8 is supported by the Branding Module
          itemValue = itemValue.replaceAll("(A8)|(a8)", BrandingHandlerImpl.
                  getDefault().getBrandingModuleHandler()
                  .getA8Name(false));
        } else {
          // A8 is not supported: Do not include the respective item value
          // in the release notes at all
          itemValue = "";
        }
      }
      // Checked last, so it removes an item even after earlier replacements. Unlike the checks
      // above, this one is case-sensitive, so "a5" is kept.
      if (itemValue.contains("A5") || itemValue.contains("RVC")) {
        // if the description concerns analyzer A5 or "RVC", do not output
        // it at all
        itemValue = "";
      }

    }

    return itemValue;

  }

  /**
   * Checks if the specified {@link Node} is a "real" XML node and not just,
   * for example, a text node.
   *
   * @param node The {@link Node} to check
   * @return {@code true} if the specified {@link Node} is an "element node"
   * and
   * {@code false} if it is not an element node
   */
  private boolean isElementNode(Node node) {

    boolean isElementNode = false;
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      isElementNode = true;
    }
    return isElementNode;

  }

}
