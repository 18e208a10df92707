/*
 * Audio project property group. It creates and saves its properties only when the project's panel
 * template reports audio support; otherwise no template details are read and save returns null.
 */
package org.dorvavik.core.project.projekt.projektProperties.Data;

import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.datastorage.properties.DSProperties;

public class DmAudioProperties extends DmBaseProjectProperties
{
			public static final String AUDIO_OUTPUT_DEVICE_GENERAL = "Audio Output Device General";
			
			
			public DmAudioProperties(DmProjekt dmProjekt) {
						super(dmProjekt, "Audio");
			}
			public DmAudioProperties(DmProjekt dmProjekt, DSProperties objectProperties) {
						super(dmProjekt, objectProperties, "Audio");
			}

			/**
			 * Runs from the base constructor. dmProjekt is assigned before init is called there,
			 * so this check can read it.
			 */
			@Override
			protected void init() {
						if(dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().isAudioSupported()) {
									super.init();
						}
			}

			@Override
			public DSProperties save() {
						if(dmProjekt.getDmOpusPanelTemplate().getDmSubComponentInfo().isAudioSupported()) {
									return super.save();
						}
						return null;
			}
}
