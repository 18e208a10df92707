/*
 * Project property group named DayNight that adds nothing to the base behaviour beyond fixing the
 * group name; its copy constructor defers to the base copy.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmDayNightProperties extends DmBaseProjectProperties
{
			public DmDayNightProperties(DmProjekt dmProjekt) {
						super(dmProjekt, "DayNight");
			}

			public DmDayNightProperties(DmProjekt dmProjekt, DSProperties objectProperties) {
						super(dmProjekt, objectProperties, "DayNight");
			}

			public DmDayNightProperties(DmDayNightProperties other) {
					super(other);
			}
}
