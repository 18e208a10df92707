package org.dorvavik.mappingvcm;

/**
 * The interface passes property changes of components to all subclasses e.g.
 * mouse wheel turning the VCM GUI maybe shiftet rather than scrolled to 
 * a bit more appealing postition.
 * This intermediate layer is needed, since it´s used by the margin component for
 * example an can´t be accessed from vcmwindow container.
 * 
 * @apiviz.has org.dorvavik.mappingvcm.VCMComponentPropertyUpdater-apiviz.VCMComponent - - - enum holding all identifiers for all vcm components
 * @apiviz.has org.dorvavik.mappingvcm.VCMComponentPropertyUpdater-apiviz.VCMComponentProperty - - - enum holding all possible identifiers for component properties 
 */
public interface VCMComponentPropertyUpdater
{
  /**
   * All components being supported are listed here.
   * The identifiers are used with the update component() method.
   */
  public enum VCMComponent { VCM_TABLE, VCM_VARIABLE_LIST, VCM_BUTTON_PANEL }
  
  /** All posible properties of components. */
  public enum VCMComponentProperty { MOUSE_WHEEL }
  
  /**
   * Method to update a component property.
   * It is implemented on the VCMWindow side to connect the subcomponents 
   * of VCMTable and VCMToolView. The class containing all the components
   * is able to access all components and hence pass it´s properties.  
   * 
   * @param VCMComponent - key vom VCMComponent enum
   * @param VCMPropertyEnum - key from PropertyEnum enum
   * @param values - used to change components to the given values
   */
  public void updateComponent( VCMComponent VCMComponent, VCMComponentProperty VCMPropertyEnum, Object values );
}
