package org.dorvavik.mappingvcm;

import org.dorvavik.mappingvcm.data.propertyview.VCMPropertyTableModel;

/**
 * Interface to reload the data in the vcm to current state.
 */
public interface VCMUpdateListener
{
  /**
   * Method is used to pass events from PropertyViewController/Table to the outer gui elements such as the table or the 
   * toolview to update the VCMTable to the relevant state of the changed VCMProperty of a mapping.
   * Since these are 2 different table updates, this method is used to add the updated property column and expansion of groups
   * to th underlying VCMToolView and VCMTable.
   * The update will just be done if an specific column has changed to minimize redundant work and overhead.
   * 
   * @param updatedPropertyColumn - VCMColumnName object holding the information, which vcm column has changed properties
   * @param mappingGroupExpansion - boolean flag, holding the information, if the vcm mapping groups need to expand
   */
  void updateVCMTable(VCMPropertyTableModel.VCMColumnName updatedPropertyColumn, boolean mappingGroupExpansion);
}
