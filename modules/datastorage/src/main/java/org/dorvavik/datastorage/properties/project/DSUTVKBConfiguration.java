package org.dorvavik.datastorage.properties.project;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;

import org.dorvavik.datastorage.objects.DSBase;

/**
 * Top-level container for UT VKB (Virtual Keyboard) configuration.
 *
 * <p><b>Purpose</b></p>
 * <p>This class holds all virtual keyboard configurations for a project,
 * including UT VKB definitions (which reference layouts by ID) and VKB layouts
 * (actual row configurations).</p>
 *
 * <p><b>Contents</b></p>
 * <ul>
 *   <li><b>UTVKBDefinition:</b> Named definitions referencing VKB layouts by ID</li>
 *   <li><b>VKBLayout:</b> Row configurations for keyboard display</li>
 * </ul>
 *
 * <p><b>XML Structure</b></p>
 * <pre>
 * &lt;UTVKBConfiguration&gt;
 *   &lt;VKBLayouts&gt;
 *     &lt;VKBLayout ...&gt;...&lt;/VKBLayout&gt;
 *   &lt;/VKBLayouts&gt;
 *   &lt;VKBDefinitions&gt;
 *     &lt;VKBDefinition Name="..." ID="..." Default="true"&gt;
 *       &lt;VKBLayoutID ID="1"/&gt;
 *     &lt;/VKBDefinition&gt;
 *   &lt;/VKBDefinitions&gt;
 * &lt;/UTVKBConfiguration&gt;
 * </pre>
 *
 * @see DSUTVKBDefinition
 * @see DSVKBLayout
 * @see DSVKBLayoutConfig
 */
@XmlType(propOrder = {"vkbLayouts", "utVKBDefinitions"})
public class DSUTVKBConfiguration extends DSBase {

  // propOrder writes vkbLayouts before utVKBDefinitions, although definitions are declared first;
  // its entries must match these bean property names.
  private ArrayList<DSUTVKBDefinition> utVKBDefinitions;

  private ArrayList<DSVKBLayout> vkbLayouts;

  /**
   * Creates a new empty UT VKB configuration.
   *
   * <p>Both definitions and layouts lists are initialized empty.</p>
   */
  public DSUTVKBConfiguration() {
    // Both lists start empty, so the getters return a list rather than null when a section is
    // absent, unless a setter is later handed null.
    utVKBDefinitions = new ArrayList<>();
    vkbLayouts = new ArrayList<>();
  }

  /**
   * Returns the list of UT VKB definitions.
   *
   * <p>Each definition references the VKB layouts it uses by their IDs.</p>
   *
   * @return the definitions list
   */
  public ArrayList<DSUTVKBDefinition> getUtVKBDefinitions() {
    return utVKBDefinitions;
  }

  /**
   * Sets the UT VKB definitions list.
   *
   * @param pUtVKBDefinitions the definitions list to set
   */
  @XmlElement(name = "VKBDefinitions/VKBDefinition")
  public void setUtVKBDefinitions(ArrayList<DSUTVKBDefinition> pUtVKBDefinitions) {
    // The name is a path: each VKBDefinition inside the VKBDefinitions wrapper becomes one entry,
    // as in the XML shown above. The list is kept by reference.
    this.utVKBDefinitions = pUtVKBDefinitions;
  }

  /**
   * Returns the list of VKB layouts.
   *
   * <p>Each layout contains upper and lower case VKB configurations.</p>
   *
   * @return the layouts list
   */
  public ArrayList<DSVKBLayout> getVkbLayouts() {
    return vkbLayouts;
  }

  /**
   * Sets the VKB layouts list.
   *
   * <p>This list contains the actual row configurations.</p>
   *
   * @param pVkbLayouts the layouts list to set
   */
  @XmlElement(name = "VKBLayouts/VKBLayout")
  public void setVkbLayouts(ArrayList<DSVKBLayout> pVkbLayouts) {
    // Each VKBLayout inside the VKBLayouts wrapper becomes one entry; the list passed in is kept,
    // not copied.
    this.vkbLayouts = pVkbLayouts;
  }
}
