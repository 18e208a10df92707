/*
 * Converts an open project from a source panel template to a target panel template on a background
 * thread, reporting progress through a NetBeans progress handle and polling the shared
 * FlexViewRegistry.interrupt flag that cancel() sets. run() drives the whole pass: convertDevice()
 * lays every page, alarm and mini view page onto the target display and rebuilds softkey frames,
 * function keys and encoders; checkCamera() adjusts video settings; and scaleDDO() scales frame
 * contents by the factors from calcScalingFactor() when scaling is enabled. After that it writes
 * the config files, saves the project, reopens it and may commit a revision. Fields such as
 * widthFactor, targetSKFrameSize, objectRec, pageCount and objectsWithReferences carry state from
 * one step to the next, so the call order in run() matters. An optional semaphore is released when
 * the pass ends, and an optional page semaphore is acquired once per page.
 */
package org.dorvavik.core.gui.flexView;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Cancellable;
import org.dorvavik.core.communication.process.OwnerProcess;
import org.dorvavik.core.communication.variables.handler.VariableHandler;
import org.dorvavik.core.datastore.dataManager.interfaces.ContainerObject;
import org.dorvavik.core.datastore.dataManager.propertymanager.DmPropertyBase;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLAction;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEvent;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventActionMap;
import org.dorvavik.core.datastore.dataManager.propertymanager.XMLEventProperty;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmTemplateProperty;
import org.dorvavik.core.gui.flexView.controller.FlexViewController;
import org.dorvavik.core.gui.flexView.controller.SoftkeyLevelFlexViewController;
import org.dorvavik.core.gui.flexView.controller.SoftkeyPanelFlexViewController;
import org.dorvavik.core.gui.flexView.datastorage.DmConfigConversion;
import org.dorvavik.core.gui.flexView.datastorage.DmConfigPageTyp;
import org.dorvavik.core.gui.flexView.datastorage.DmConfigSKFrame;
import org.dorvavik.core.gui.flexView.datastorage.DmDeviceTyp;
import org.dorvavik.core.gui.flexView.softkey.FlexViewSoftkeyReference;
import org.dorvavik.core.gui.flexView.softkey.SoftKeyDataPanel;
import org.dorvavik.core.gui.flexView.softkey.SoftKeyLevelPanel;
import org.dorvavik.core.gui.flexView.softkey.dnd.SoftKeyDropTargetListener;
import org.dorvavik.core.gui.sceneDesigner.PageScene;
import org.dorvavik.core.gui.sceneDesigner.PageTopComponent;
import org.dorvavik.core.object.basicObject.gauge.GaugeObject;
import org.dorvavik.core.object.basicObject.meter.MeterObject;
import org.dorvavik.core.object.factoryobjects.PageObject;
import org.dorvavik.core.object.factoryobjects.VirtualKeyboardObject;
import org.dorvavik.core.object.handler.api.IObjectHandler;
import org.dorvavik.core.object.handler.impl.ObjectHandlerImpl;
import org.dorvavik.core.object.palette.handler.impl.PaletteHandlerImpl;
import org.dorvavik.core.panel.handler.api.IPanelHandler;
import org.dorvavik.core.panel.opuspaneltemplate.DmIsobusViewInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmKeyObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmOpusPanelTemplate;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyFrameObjectInfo;
import org.dorvavik.core.panel.opuspaneltemplate.DmSoftkeyObjectInfo;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.nodes.MiniViewPagesNode;
import org.dorvavik.core.project.nodes.PageNode;
import org.dorvavik.core.project.nodes.children.ProjektChildren;
import org.dorvavik.core.project.projekt.ActiveProjectHandler;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.projekt.ProjektFactory;
import org.dorvavik.core.project.projekt.projektProperties.Data.AlarmTypeProjectSetting;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypeProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmAlarmTypes;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmFontAttrProperties;
import org.dorvavik.core.project.projekt.projektProperties.Data.DmObjectProperties;
import org.dorvavik.core.project.projekt.projektProperties.GUI.LogoDlg;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;
import org.dorvavik.core.project.projektdata.DmAbstractPage;
import org.dorvavik.core.project.projektdata.DmAlarm;
import org.dorvavik.core.project.projektdata.DmButton;
import org.dorvavik.core.project.projektdata.DmDatamask;
import org.dorvavik.core.project.projektdata.DmFrame;
import org.dorvavik.core.project.projektdata.DmFunctionkey;
import org.dorvavik.core.project.projektdata.DmInputList;
import org.dorvavik.core.project.projektdata.DmPage;
import org.dorvavik.core.project.projektdata.DmSoftkey;
import org.dorvavik.core.project.projektdata.DmSoftkeyFrame;
import org.dorvavik.core.project.projektdata.DmSoftkeyLevel;
import org.dorvavik.core.project.projektdata.DmVirtualKeyboard;
import org.dorvavik.core.project.projektdata.Reference;
import org.dorvavik.core.project.projektdata.SoftkeyReference;
import org.dorvavik.core.project.types.BoundsType;
import org.dorvavik.core.project.types.DmFontAttributeObject;
import org.dorvavik.core.project.types.ImageDataType;
import org.dorvavik.core.project.types.LogoImageDataType;
import org.dorvavik.core.project.undoredo.handler.impl.UndoRedoManager;
import org.dorvavik.core.project.utilities.ProjectUtils;
import org.dorvavik.core.versioning.VersionControlSystemFactory;
import org.dorvavik.datastorage.flexview.ConfigConversionRoot;
import org.dorvavik.datastorage.objects.DSSKChildReference;
import org.dorvavik.datastorage.properties.complex.DSAudioPropertyValue;
import org.dorvavik.datastorage.properties.complex.image.DSImage;
import org.dorvavik.utilities.CommonUtils;
import org.dorvavik.utilities.image.ImageUtils;
import org.dorvavik.utilities.system.SystemUtils;
import org.dorvavik.utilities.ui.progress.ProgressUtils;
import org.w3c.dom.NodeList;

/**
 * Thread that converts a project to another device.
 */
public class ConvertToDevice extends Thread implements Runnable, Cancellable {

	/**
	 * Conversion flags read from the option map. scalable enables scaleDDO, keepAspectRatio copies
	 * widthFactor into heightFactor, font triggers refreshFontSize, and config re-maps softkeys
	 * through createConfigLevels. isobus selects the ISOBUS data mask sizes and is written into
	 * the project's ISOBUS properties.
	 */
	private final boolean scalable;
	private final boolean keepAspectRatio;
	private final boolean font;
	private final boolean config;
        private final boolean isobus;
	/**
	 * Panel names, used as keys for opusPanelManager.getDmOpusPanelTemplate whenever the source or
	 * target template is needed.
	 */
	private final String target;
	private final String source;
	private final DmProjekt project;
	private final IPanelHandler opusPanelManager;
	private ProgressHandle progressHandle;
	/**
	 * Target/source ratios of the display sizes per axis. Both start at 1 and stay at 1 when the
	 * two display sizes are equal.
	 */
	private double widthFactor;
	private double heightFactor;
	/**
	 * Index into controller.getPanels(). convertDevice increments it once for every DmPage, so the
	 * panel list must hold one entry per DmPage, in the order the pages appear in the page list.
	 */
	private int pageCount;
	/**
	 * Set by refreshProjectObjectProperties before any page is processed. createSKFrame and
	 * createSoftkeys read it to size frames and softkeys on the axis that depends on orientation.
	 */
	private Dimension targetSKFrameSize;
	/**
	 * Holds the last virtual keyboard found without a top component in refreshVirtualKeyBoard.
	 */
	private DmVirtualKeyboard keyBoard;
	/**
	 * Rectangle at (0,0) sized to the target panel image, assigned in convertDevice and applied to
	 * the page and virtual keyboard components.
	 */
	private Rectangle objectRec;
	/**
	 * sem is released at the end of run. pageSem, when set, is acquired once after each page, so
	 * another thread must release it once per page or the page loop blocks.
	 */
	private Semaphore sem;
	private Semaphore pageSem;
	/**
	 * The thread that the timer started in cancel() interrupts 10 seconds after cancellation.
	 */
	private Thread conversionThread;
	private FlexViewController controller;
	private FlexViewProperties properties;
	private FlexViewConfiguration configuration;
	/**
	 * IDs of objects that have already been scaled, cleared at the start of run. scaling() skips
	 * any ID in this list, so an object shared through several references is scaled only once.
	 */
	private ArrayList<Integer> objectsWithReferences;

	public ConvertToDevice(final DmProjekt project, final IPanelHandler opusPanelManager,
			final DmOpusPanelInfo sourceOpus, final DmOpusPanelInfo targetOpus,
			final HashMap<String, Boolean> boolMap) {
		/**
		 * set converting options
		 */
		this.project = project;
		// Each of the five keys must be present in boolMap: a missing key yields null, and
		// auto-unboxing null into a boolean throws NullPointerException.
		this.scalable = boolMap.get("scalable");
		this.keepAspectRatio = boolMap.get("keepAspectRatio");
		this.config = boolMap.get("config");
                this.isobus = boolMap.get("ISOBUS");
		this.target = targetOpus.getOpusPanelName();
		this.opusPanelManager = opusPanelManager;
		this.source = sourceOpus.getOpusPanelName();
		this.font = boolMap.get("font");
		/**
		 * set variables
		 */
		widthFactor = 1;
		// Factors start at 1, so without calcScalingFactor the check in run() finds no scaling to
		// do.
		heightFactor = 1;
		pageCount = 0;
		objectsWithReferences = new ArrayList<>();
		targetSKFrameSize = new Dimension();
	}

	/**
	 * Creates the conversion from the given flex view settings and calculates the
	 * scaling factors.
	 */
	public ConvertToDevice(final FlexViewProperties properties, final FlexViewConfiguration config,
			final FlexViewController controller) {
		// Takes the project, the panel manager and both panel infos from the configuration, and
		// the flag map from the properties. calcScalingFactor runs last because it reads the
		// "sample" property through this.properties, which must be assigned first.
		this(config.getProject(), config.getOpusPanelManager(), config.getSourcePanelInfo(), config.getTargetPanelInfo(),
				properties.getAllProperties());
		this.controller = controller;
		configuration = config;
		this.properties = properties;
		calcScalingFactor();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public synchronized void run() {
		// Cleared first so that a cancel left over from an earlier run does not stop this one.
		FlexViewRegistry.interrupt = false;
		progressHandle = ProgressUtils.createHandle("Convert Project: " + project.getDisplayName(), this);
		progressHandle.start(100);
		ProgressUtils.setProgress(progressHandle, "Project: " + project.getDisplayName() + " - Start converting ...",
				10, 200);

		// Clears the IDs from any earlier run; otherwise scaling() would skip objects it has never
		// scaled in this run.
		objectsWithReferences.clear();
		if (!FlexViewRegistry.interrupt) {
			convertDevice();
		}
		// Runs whether or not the conversion was cancelled.
		checkCamera();
		if (scalable && !FlexViewRegistry.interrupt) {
			ProgressUtils.setProgress(progressHandle,
					"Project: " + project.getDisplayName()
							+ " - Scale DDO's ... this could take several minutes...",
					46, 200);
			// Scaling is skipped when both factors are exactly 1. For example, converting an
			// 800x480 display to another 800x480 display does no scaling.
			if (widthFactor != 1 || heightFactor != 1) {
				scaleDDO();
			}
		}
		try {
			if (!FlexViewRegistry.interrupt) {
                // The ISOBUS flag is stored before the device and project config files are created
                // and the project is saved.
                project.getDmProjectProperties().getDmISOBUSProperties().setPropertyValue("Use ISOBUS Application", isobus);
				ProjectUtils.createDeviceConfigFile(project, true);
				ProjectUtils.createProjectConfigFile(project);

				ProgressUtils.setProgress(progressHandle,
						"Project: " + project.getDisplayName() + " - Save project ...", 90,
						200);
		                // Points the owner process registered under "PClient" at the socket name
		                // that the communication manager reports for "PClient".
		                OwnerProcess pclientOwner = project.getCommManager().getOwnerProcessByID(project.getCommManager().getOwnerID("PClient"));
		                pclientOwner.setSocketName(project.getCommManager().getSocketName("PClient"));

	            // The variable handler and palette updates are posted to the AWT event thread.
	            // They read the first platform entry and the supported objects of the project's
	            // template, which convertDevice has already switched to the target.
	            EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						VariableHandler varHandler = VariableHandler.getDefault(project.getCommManager());
						varHandler.setIsobus(isobus);
						varHandler.setPlatform(project.getDmOpusPanelTemplate().getPlatform().get(0));
						PaletteHandlerImpl.getDefault().refreshPaletteController(project.getDmOpusPanelTemplate().getAllSupportedObjects());
					}
				});
		        
				project.saveProject(project.getProjectPath(),
						project.getDisplayName(), true, false);
			}
		} catch (final IOException ex) {
			UndoRedoManager.setGlobalActive(true);
			SystemUtils.printStackTrace(ex, true);
		}
		reset();
		ProgressUtils.setProgress(progressHandle, "Project: " + project.getDisplayName() + " - Finished ...", 100,
				200);
		progressHandle.finish();
		// Lets a caller that waits on this semaphore continue once the conversion and save are
		// done.
		if (sem != null) {
			sem.release();
		}
		// Sample conversions leave the project open as it is. Otherwise the project is closed and
		// reopened. As for a rename, the reopen (showProgress) is queued behind the close, so the
		// closed project's cleanup and the removal of its node from the Projects tab come first.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				/*
				 * if this is not a sample conversion, close and reopen the project
				 */
				if (!properties.getProperty("sample")) {
					ProjektFactory.closeProject(project);
					ProjektFactory.openProject(project, false, true, false);
				}
			}
		});
		// The revision message names both panels so the history shows the direction of the
		// conversion.
		if (project.isProjectVersioningEnabled()) {
			VersionControlSystemFactory.getDefault().getVersionControlSystemHandler().commitProjectRevision(
					project, true, "Project converted from: " + source + " to: " + target);
		}
		// Cleared again so that a cancel during this run does not carry over to the next
		// conversion.
		FlexViewRegistry.interrupt = false;
	}

	/**
	 * scale all page, alarm and virtual keyboard DDOs based on the scale factors
	 * in both directions
	 */
	private synchronized void scaleDDO() {

		// objectList collects the frame objects of every data mask, plus the children of pool
		// frames whose parent page is not of type ID 301. The later passes resize only what this
		// list holds.
		ArrayList<ContainerObject> objectList = new ArrayList<>();
		ArrayList<DmAbstractPage> pageList = new ArrayList<>();
		// Covers pages, alarms and virtual keyboards. Mini view pages are not part of this list.
		pageList.addAll(Arrays.asList(project.getAllPages()));
		pageList.addAll(Arrays.asList(project.getAllAlarms()));
		pageList.addAll(project.getAllVirtualKeyboards());
		for (final DmAbstractPage page : pageList) {
			/*
			 * Iterate over page to collect all frame objects of the page
			 */
			final ArrayList<ContainerObject> frames = page.getDmDataMask().getAllChildObjects();
			// Keeps only the child objects whose looked-up object is a DmFrame.
			for (final ContainerObject cobj : frames) {
				if (cobj.getObject(cobj.getID()) instanceof DmFrame) {
					final DmFrame fr = (DmFrame) cobj.getObject(cobj.getID());
					objectList.add(cobj);
				}
			}
			/*
			 * Finally the virtual key board itself must be adjusted
			 */
			if (page instanceof DmVirtualKeyboard) {
				final DmVirtualKeyboard vkb = (DmVirtualKeyboard) page;
				// The virtual keyboard's display size is not scaled; it is set directly to the
				// target template's data mask bounds.
				final BoundsType newBounds = project.getDmOpusPanelTemplate().getDmSubComponentInfo().getDataMaskInfo()
						.getDataMaskBounds();
				vkb.setPropertyValueWrapper("Display Width", newBounds.width);
				vkb.setPropertyValueWrapper("Display Height", newBounds.height);
			}
		}
		for (final DmFrame frame : project.getAllFrameFromPool()) {
			final DmAbstractPage parentPage = frame.getParentPage();
			// Pool frames with no parent page, or with a parent of type ID 301, contribute
			// nothing.
			if (parentPage != null && parentPage.getTypeID() != 301) {
				objectList.addAll(frame.getAllChildObjects());
				final DmDatamask alarmDataMask = parentPage.getDmDataMask();
				if (alarmDataMask != null && alarmDataMask.getFrames() != null) {
					// For each frame reference in the parent data mask, the location and frame
					// size are scaled. With factors 1.25 and 1.0, a location of (100,40) gives
					// x=125, y=40, and a 200x80 frame gives 250x80. Only non-page alarms write
					// these values into their alarm type setting, and each reference overwrites
					// the same setting, so the last one wins.
					for (final Reference currentFrameReference : alarmDataMask.getFrames()) {
						final Point p = currentFrameReference.getLocation();
						final double x = p.getX() * widthFactor;
						final double y = p.getY() * heightFactor;
						final int width = (int) ((frame.getSize()).width * widthFactor);
						final int height = (int) ((frame.getSize()).height * heightFactor);
						if (frame.getParentPage() instanceof DmAlarm) {
							final DmAlarm alarmObj = (DmAlarm) frame.getParentPage();
							if (!alarmObj.getAlarmTypeInfo().isPageAlarm()) {
								final DmAlarmTypes newAlarmTypes = (DmAlarmTypes) alarmObj.getParentProject()
										.getDmProjectProperties().getDmAlarmTypeProperties()
										.getDmProperty("Alarm Types").getPropertyValue();
								// The setting is looked up by the alarm's type ID in the project's
								// "Alarm Types" property value.
								final int id = alarmObj.getAlarmTypeInfo().getId();
								final AlarmTypeProjectSetting alarmTypeSetting = newAlarmTypes.getAlarmType(id);
								alarmTypeSetting.setXlocation((int) x);
								alarmTypeSetting.setYlocation((int) y);
								alarmTypeSetting.setWidth(width);
								alarmTypeSetting.setHeight(height);
							}
						}
					}
				}
			}
		}
		final ArrayList<ContainerObject> tempObjectList = new ArrayList<>();
		tempObjectList.addAll(objectList);
		objectList = tempObjectList;
		// Progress runs from 46 and rises by 4 each time count*10 reaches the list size, which is
		// about every tenth of the list, and it stops rising once it reaches 90. With 50 objects
		// it advances every 5 objects: 50, 54, and so on. An empty list does no updates.
		int per = 46;
		int doneObject = 0;
		int count = 0;
		final int factor = objectList.size();
		for (final ContainerObject obj : objectList) {
			if (!FlexViewRegistry.interrupt) {
				count++;
				/*
				 * set progress bar
				 */
				if (count * 10 >= factor && per < 90) {
					per += 4;
					ProgressUtils.setProgress(progressHandle, "Scale DDO's (" + (doneObject += count) + "/"
							+ objectList.size() + ")" + "... this could take several minutes...", per,
							200);
					count = 0;
				}
				/*
				 * check if references of a single object is not resized from other the page(s)
				 */
				if (obj instanceof Reference) {
					final Reference currentReference = (Reference) obj;
					final AbstractSingularObject currentAbstractSingularObject = currentReference.getReferredObject();
					// The referred object is marked as loading while its references are scaled and
					// unmarked afterwards.
					currentAbstractSingularObject.setLoading(true);
					final ArrayList<ContainerObject> referringObjects = currentAbstractSingularObject
							.getReferringObjects();
					// For a shared object, scaling(obj) is called for each referring object that
					// is not on a type 301 page and not yet recorded. The first call records the
					// IDs of all referring objects, so the later ones fail the check and nothing
					// is scaled twice.
					if (referringObjects.size() > 1) {
						boolean scale = false;
						for (final ContainerObject currentReferringObject : referringObjects) {
							if (currentReferringObject.getParentPage().getTypeID() != 301) {
								if (!objectsWithReferences.contains(currentReferringObject.getID())) {
									scale = true;
									scaling(obj);
								}
							}
						}
					} else {
						scaling(obj);
					}
					/*
					 * end: check if references not resized from frames
					 */
					currentAbstractSingularObject.setLoading(false);
				}
			}
		}

		// Second pass, after all scaling. Children of a DmButton take the button's bounds size,
		// less 8 in each direction when "Draw Shadow" is true: a 100x40 button gives 92x32. The
		// subtraction is applied to the Rectangle that getBounds() returns.
		for (final ContainerObject obj : objectList) {
			if (!FlexViewRegistry.interrupt) {
				if (obj.getParent() instanceof DmButton) {
					final DmButton currentButton = (DmButton) obj.getParent();
					final boolean drawShadow = (boolean) currentButton
							.getPropertyValue("Draw Shadow");
					final boolean drawBorder = (boolean) currentButton
							.getPropertyValue("Draw Border");
					final int borderWidth = (int) currentButton
							.getPropertyValue("Border Width");
					int spacing = 0;
					if (drawShadow) {
						spacing += 8;
					}
					obj.setSize(new Dimension(obj.getParent().getBounds().width -= spacing,
							obj.getParent().getBounds().height -= spacing));
				}
			}
		}
		// Third pass: input lists rearrange their items only after every size is final, so the
		// item layout uses the scaled sizes.
		for (final ContainerObject obj : objectList) {
			if (obj instanceof Reference) {
				final Reference ref = (Reference) obj;
				if (ref.getReferredObject() instanceof DmInputList) {
					final DmInputList currentList = (DmInputList) ref.getReferredObject();

					currentList.rearrangeChildListItems();
				}
			}
		}
	}

	/**
	 * calculate the scaling factor for the project and set the width- and
	 * heightfactor
	 */
	private void calcScalingFactor() {

		// The source project here is the active project, not this.project. It is consulted only to
		// decide whether the source counts as ISOBUS.
		final DmProjekt sourceProject = ActiveProjectHandler.getDefault().getActiveProject();
		/*
		 * get source/target display boundaries
		 */
		Dimension sourceDisplaySize = opusPanelManager.getDmOpusPanelTemplate(source).getDmSubComponentInfo()
				.getDisplayBoundsSize();
		Dimension targetDisplaySize = opusPanelManager.getDmOpusPanelTemplate(target).getDmSubComponentInfo()
				.getDisplayBoundsSize();
		/*
		 * check if the source/taget project is ISOBUS to set observed size
		 */
		boolean sourceProjectIsobus = false;
		boolean targetProjectIsobus = isobus;

		// For sample conversions the source is always treated as non-ISOBUS.
		if (!properties.getProperty("sample")) {
			if (sourceProject != null) {
				if (sourceProject.isISOBusApp()) {
					sourceProjectIsobus = true;
				}
			}
		}
		// When the ISOBUS view has data mask bounds, they replace the full display size. Null
		// bounds leave the display size in place.
		if (sourceProjectIsobus) {
			// use the data mask size of the ISOBUS view
			final DmIsobusViewInfo isobusViewInfo = opusPanelManager.getDmOpusPanelTemplate(source)
					.getDmSubComponentInfo().getIsobusViewInfo();
			if (isobusViewInfo.getDataMaskBounds() != null) {
				sourceDisplaySize = new Dimension(isobusViewInfo.getDataMaskBounds().width,
						isobusViewInfo.getDataMaskBounds().height);
			}
		}

		if (targetProjectIsobus) {
			// use the data mask size of the ISOBUS view
			final DmIsobusViewInfo isobusViewInfo = opusPanelManager.getDmOpusPanelTemplate(target)
					.getDmSubComponentInfo().getIsobusViewInfo();
			if (isobusViewInfo.getDataMaskBounds() != null) {
				targetDisplaySize = new Dimension(isobusViewInfo.getDataMaskBounds().width,
						isobusViewInfo.getDataMaskBounds().height);
			}
		}

		// Each factor is target divided by source for its axis. For example, 800x480 to 1024x600
		// gives widthFactor 1.28 and heightFactor 1.25. Equal sizes leave both at 1.
		if (!sourceDisplaySize.equals(targetDisplaySize)) {
			widthFactor = targetDisplaySize.getWidth() / sourceDisplaySize.getWidth();
			heightFactor = targetDisplaySize.getHeight() / sourceDisplaySize.getHeight();
		}
		/*
		 * keep aspect ratio: use the width factor for both directions
		 */
		if (keepAspectRatio) {
			// With keepAspectRatio, the example above becomes 1.28 on both axes, so objects grow
			// uniformly but may overflow vertically.
			heightFactor = widthFactor;
		}
	}

	/**
	 * Brings the page's encoders and function keys in line with the target template's key infos.
	 * It then places each key at its template bounds, offset by x and y, which are the
	 * sub-component origin passed from convertDevice.
	 */
	private synchronized void refreshOpusPanel(final DmOpusPanelTemplate template, final DmPage page, final int x,
			final int y) {
		boolean onChange = false;
		/*
		 * update encoders in tree node
		 */
		final DmFunctionkey[] encoderMap = page.getAllEncoders();
		final ArrayList<DmKeyObjectInfo> encoderInfos = template.getDmSubComponentInfo().getEncoderInfoList();
		// Each call invokes removeEncoder once when the page has more encoders than the template,
		// or createNewEncoder once when it has fewer.
		if (encoderMap.length > encoderInfos.size()) {
			page.removeEncoder();
			onChange = true;
		}
		if (encoderMap.length < encoderInfos.size()) {
			page.createNewEncoder();
			onChange = true;
		}
		// Removes the key at the last array position and refetches the array until the count
		// matches the template.
		DmFunctionkey[] hKeyMap = page.getAllOwnedDmFunctionkeys();
		final ArrayList<DmKeyObjectInfo> keyInfos = template.getDmSubComponentInfo().getFunctionInfoList();
		while (hKeyMap.length > keyInfos.size()) {
			page.removeFunctionKey(hKeyMap[hKeyMap.length - 1].getKeyNumber());
			hKeyMap = page.getAllOwnedDmFunctionkeys();
			onChange = true;
		}
		int i = 0;
		// New keys use the template infos whose key numbers the page does not have yet.
		while (hKeyMap.length < keyInfos.size() && i < keyInfos.size()) {
			if (!hasKeyNumber(hKeyMap, keyInfos.get(i))) {
				page.createNewFunctionKeys(keyInfos.get(i), 276);
				hKeyMap = page.getAllOwnedDmFunctionkeys();
				onChange = true;
			}
			i++;
		}
		// Tree nodes are refreshed only when keys changed and this is not a sample conversion.
		if (onChange && !properties.getProperty("sample")) {
			page.changeNodesOnPage();
		}
		// Iterates the encoder array taken before the count adjustment above. A key is placed only
		// when a template info carries the same key number.
		for (final DmFunctionkey encoder : encoderMap) {
			for (final DmKeyObjectInfo encoderInfo : encoderInfos) {
				if (encoder.getKeyNumber() == encoderInfo.getKeyNumber()) {
					// Template key bounds plus the offset: a key at (10,20) with offset (50,30)
					// ends up at (60,50), sized to the template key.
					final Point location = new Point(encoderInfo.getKeyBounds().x + x,
							encoderInfo.getKeyBounds().y + y);
					encoder.setLocation(location);
					encoder.setSize(encoderInfo.getKeyBounds().getSize());
				}
			}
		}
		for (final DmFunctionkey hKey : hKeyMap) {
			for (final DmKeyObjectInfo keyInfo : keyInfos) {
				if (hKey.getKeyNumber() == keyInfo.getKeyNumber()) {
					final Point location = new Point(keyInfo.getKeyBounds().x + x, keyInfo.getKeyBounds().y + y);
					hKey.setLocation(location);
					hKey.setSize(keyInfo.getKeyBounds().getSize());
				}
			}
		}
	}

	/**
	 * Linear scan over the keys. It returns false for an empty array or when no key number
	 * matches.
	 */
	private boolean hasKeyNumber(final DmFunctionkey[] keys, final DmKeyObjectInfo keyInfo) {
		for (final DmFunctionkey key : keys) {
			if (key.getKeyNumber() == keyInfo.getKeyNumber()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the two softkey frames of the page. The old frames are emptied and their references
	 * removed from the data mask and the pool. New frames are then built from the target template
	 * info; the old softkeys that no new level holds leave the pool too.
	 */
	private synchronized void createSKFrame(final DmOpusPanelTemplate opusPanelTemplate, final DmPage dmPage,
			final SoftkeyPanelFlexViewController panelController) {
		final DmOpusPanelTemplate targetTemplate = opusPanelManager.getDmOpusPanelTemplate(target);
		// Number of new frame slots: slot 0 for the left/top frame, slot 1 for the right/bottom
		// frame.
		final int index = 2;
		final DmDatamask dmDatamask = dmPage.getDmDataMask();
		final DmSoftkeyFrameInfo dmSoftkeyFrameInfo = opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo();
		DmSoftkeyFrameObjectInfo[] dmSoftkeyFrameObjectInfo = new DmSoftkeyFrameObjectInfo[index];
		final ArrayList<Integer> frameId = new ArrayList<>(); /* ids of frames in project */
		DmSoftkeyFrame oldLeftTopSKFrame = null;
		DmSoftkeyFrame oldRightBottomSKFrame = null;
		final ArrayList<DmSoftkey> oldSoftkeys = new ArrayList<>();

		// Collects every old softkey, empties the old levels and frames, and remembers frame 2 or
		// 3 as left/top and frame 1 or 4 as right/bottom, so their properties can be copied later.
		// If several frames fall on one side, the last in map order is kept.
		for (final DmSoftkeyFrame oldFrames : (dmDatamask.getDmSoftkeyFrameMap()).values()) {
			for (final DmSoftkeyLevel level : oldFrames.getAllDmSoftkeyLevels()) {
				oldSoftkeys.addAll(level.getAllDmSoftkeys());
				level.getChildObjects().clear();
			}
			oldFrames.getChildObjects().clear();
			if (oldFrames.getSKFrameNumber() == 2 || oldFrames.getSKFrameNumber() == 3) {
				oldLeftTopSKFrame = oldFrames;
			} else if (oldFrames.getSKFrameNumber() == 1 || oldFrames.getSKFrameNumber() == 4) {
				oldRightBottomSKFrame = oldFrames;
			}
		}
		// Both slots start at 0 and then take the IDs of the removed references: names containing
		// "Left" go to slot 0, all others to slot 1.
		frameId.add(0, 0);
		frameId.add(1, 0);
		for (final Reference ref : dmDatamask.getSoftkeyFrames()) {
			dmDatamask.removeObject(ref);
			project.removeFromPool(ref.getID());
			if (ref.getName().contains("Left")) {
				frameId.set(0, ref.getID());
			} else {
				frameId.set(1, ref.getID());
			}
		}
		// The orientation of the template's first frame info chooses frames 3 and 4 when true, or
		// frames 2 and 1 otherwise, so slot 0 always holds frame 2 or 3.
		if (opusPanelTemplate.getDmSubComponentInfo().getSoftkeyFramesInfo().getAllDmSoftkeyFrameObjectsInfo()[0]
				.getOrientation()) {
			dmSoftkeyFrameObjectInfo[0] = dmSoftkeyFrameInfo.getDmSoftkeyFrameObjectInfo(3);
			dmSoftkeyFrameObjectInfo[1] = dmSoftkeyFrameInfo.getDmSoftkeyFrameObjectInfo(4);
		} else {
			dmSoftkeyFrameObjectInfo[0] = dmSoftkeyFrameInfo.getDmSoftkeyFrameObjectInfo(2);
			dmSoftkeyFrameObjectInfo[1] = dmSoftkeyFrameInfo.getDmSoftkeyFrameObjectInfo(1);
		}
		/**
		 * refresh the references of softkeys from the original device from
		 * configuration if chosen
		 */
		if (config) {
			// With the config option, the new level controllers' softkey lists are rewritten from
			// the conversion file before createSKLevels reads them below.
			createConfigLevels(dmPage, panelController.getLevelListNewLeft(), panelController, "left");
			createConfigLevels(dmPage, panelController.getLevelListNewRight(), panelController, "right");
		}

		for (int i = 0; i < index; i++) {
			final IObjectHandler objectManager = ObjectHandlerImpl.getDefault();
			final DmPropertyTemplate softkeyFrameTemplate = objectManager
					.getDmPropertyTemplate(4);
			// A slot whose frame info is null gets no frame, no levels and no reference.
			if (dmSoftkeyFrameObjectInfo[i] != null) {
				final DmSoftkeyFrame dmSoftkeyFrame = new DmSoftkeyFrame(dmDatamask, dmSoftkeyFrameObjectInfo[i],
						softkeyFrameTemplate);
				// Portrait targets take the frame height from targetSKFrameSize and keep the
				// template width; landscape targets take the width. For example, a landscape
				// target with a stored width of 90 turns a template frame of 80x480 into 90x480.
				if (targetTemplate.isPortrait()) {
					dmSoftkeyFrame.setSize(new Dimension(dmSoftkeyFrame.getSize().width, targetSKFrameSize.height));
				} else {
					dmSoftkeyFrame.setSize(new Dimension(targetSKFrameSize.width, dmSoftkeyFrame.getSize().height));
				}
				/* move frames 1 and 4 to the data mask edge if their size differs from the template */
				final Point dmSoftkeyFrameLocation = dmSoftkeyFrame.getLocation();

				// Frames 1 and 4 sit on the right or bottom edge. When their template size differs
				// from the stored size, they are pushed to the data mask edge: a data mask 800
				// wide and a frame 90 wide give x=710.
				switch (dmSoftkeyFrameObjectInfo[i].getSoftkeyFrameNumber()) {
				case 1:
					if (dmSoftkeyFrameObjectInfo[i].getSoftkeyFrameBounds().width != targetSKFrameSize.width) {
						dmSoftkeyFrameLocation.x = dmDatamask.getBounds().width - dmSoftkeyFrame.getSize().width;
					}
					break;
				case 4:
					if (dmSoftkeyFrameObjectInfo[i].getSoftkeyFrameBounds().height != targetSKFrameSize.height) {
						dmSoftkeyFrameLocation.y = dmDatamask.getBounds().height - dmSoftkeyFrame.getSize().height;
					}
					break;
				}
				dmSoftkeyFrame.setLocation(dmSoftkeyFrameLocation);
				/* create softkey levels */
				final int softKeyFrameNumber = dmSoftkeyFrameObjectInfo[i].getSoftkeyFrameNumber();
				// Frames 1 and 4 are filled from the right level list and the old right/bottom
				// frame; frames 2 and 3 from the left list and the old left/top frame.
				switch (softKeyFrameNumber) {
					case 1:
					case 4:
						createSKLevels(dmSoftkeyFrame, panelController.getLevelListNewRight());
						copySKFramePropertiesAndEvents(oldRightBottomSKFrame, dmSoftkeyFrame);
						break;
					case 2:
					case 3:
						createSKLevels(dmSoftkeyFrame, panelController.getLevelListNewLeft());
						copySKFramePropertiesAndEvents(oldLeftTopSKFrame, dmSoftkeyFrame);
						break;
				}              
                // Add reference for sk frame to dm data mask, add object to project-pool
				final Reference reference = new Reference(dmSoftkeyFrame, dmSoftkeyFrame.getLocation(), dmDatamask);
				dmDatamask.addObject(reference);
				project.addDDOToPool(dmSoftkeyFrame);
			}
			/*
			 * softkey levels and softkeys are added to the softkey frame in createSKLevels()
			 */
		}
		// The map now holds the new frames. Old softkeys that reappear in any new level stay in
		// the pool, and all others are removed from it.
		for (final DmSoftkeyFrame newFrame : dmDatamask.getDmSoftkeyFrameMap().values()) {
			for (final DmSoftkeyLevel level : newFrame.getAllDmSoftkeyLevels()) {
				oldSoftkeys.removeAll(level.getAllDmSoftkeys());
			}
		}
		for (final DmSoftkey oldSoftkey : oldSoftkeys) {
			project.removeFromPool(oldSoftkey.getID());
		}
	}
        
    /**
     * Copies every property except the ID, width, height, location and softkey size, then replaces
     * all events. Does nothing when either frame is null.
     */
    private void copySKFramePropertiesAndEvents(DmSoftkeyFrame oldSKFrame, DmSoftkeyFrame newSKFrame) {
           if(oldSKFrame != null && newSKFrame != null) {
            for (DmPropertyBase currentProperty : oldSKFrame.getAllDmProperties()) {

                String propertyName = currentProperty.getDisplayName();

                // The excluded names are the geometry that createSKFrame has already set for the
                // target, so copying them would undo that layout.
                if (!propertyName.equals("ID")
                 && !propertyName.equals("Width") 
                 && !propertyName.equals("Height") 
                 && !propertyName.equals("X Location") 
                 && !propertyName.equals("Y Location")
                 && !propertyName.equals("Softkey Width")
                 && !propertyName.equals("Softkey Height")) {
    
                    newSKFrame.setPropertyValue(propertyName,
                            oldSKFrame.getPropertyValue(propertyName));
                }
            }
            /* copy events to new frame */
            newSKFrame.setAllEventProperty(oldSKFrame.getDmEventProperties());
        }
    }
       
	

	/**
	 * convert the complete Project
	 */
	private synchronized void convertDevice() {
		if (!FlexViewRegistry.interrupt) {
			// The target template becomes the project's template before anything else, because
			// later calls that go through project.getDmOpusPanelTemplate() expect the target.
			final DmOpusPanelTemplate template = opusPanelManager.getDmOpusPanelTemplate(target);
			opusPanelManager.getDmOpusPanelInfo(target);

			// add user images for the opus panel
			final ImageDataType image = template.getImageData(project);
			project.setDmOpusPanelTemplate(template);

			// The panel image size defines objectRec. Image.getWidth(null) and getHeight(null)
			// return -1 while the size is not yet known, so the image must already be loaded.
			final int newWidth = image.getImage().getWidth(null);
			final int newHeight = image.getImage().getHeight(null);

			// The display rectangle starts at the sub-component origin with the full display size.
			int newXLocation = template.getDmSubComponentInfo().getBounds().x;
			int newYLocation = template.getDmSubComponentInfo().getBounds().y;

			int displayBoundsWidth = template.getDmSubComponentInfo().getDisplayBoundsSize().width;
			int displayBoundsHeight = template.getDmSubComponentInfo().getDisplayBoundsSize().height;
                        
                        // With an ISOBUS target that supports the view, x moves right by the width
                        // difference and the size shrinks to the ISOBUS data mask. For example, a
                        // display 800 wide and an ISOBUS mask 480 wide give x += 320.
                        if(properties.getProperty("ISOBUS") && template.isIsobusViewSupported()) {
                                Rectangle isobusViewBounds = project.getDmOpusPanelTemplate().getDmSubComponentInfo().getIsobusViewInfo().getDataMaskBounds();
                                newXLocation += displayBoundsWidth  - isobusViewBounds.width;
                                displayBoundsWidth = isobusViewBounds.width; 
                                displayBoundsHeight = isobusViewBounds.height;
                                createMiniViewTreeNode();
                        } else if (!template.isIsobusViewSupported()) {
                                // The project of a panel without ISOBUS view neither saves nor loads
                                // mini view pages, so they are deleted as a page is, with their frames.
                                for (final DmAbstractPage miniViewPage : project.getAllMiniViewPages()) {
                                        miniViewPage.clearObjectHierarchy(miniViewPage.getParent());
                                }
                        }
                        
			objectRec = new Rectangle(0, 0, newWidth, newHeight);
			final Rectangle displayRec = new Rectangle(newXLocation, newYLocation, displayBoundsWidth,
					displayBoundsHeight);
			/*
			 * Prepare values for further refreshing
			 */
			final ArrayList<DmAbstractPage> pageList = new ArrayList<>();
			pageList.addAll(Arrays.asList(project.getAllPages()));
			pageList.addAll(Arrays.asList(project.getAllAlarms()));
			pageList.addAll(Arrays.asList(project.getAllMiniViewPages()));

			ProgressUtils.setProgress(progressHandle,
					"Project: " + project.getDisplayName() + " - Create pages(" + pageList.size() + ") ...", 20,
					200);
			// Must run before the page loop, because it sets targetSKFrameSize, which
			// createSKFrame and createSoftkeys read.
			refreshProjectObjectProperties();
			for (final DmAbstractPage page : pageList) {
				if (!FlexViewRegistry.interrupt) {
					paintPage(page, displayRec, image);
				}
				/*
				 * wait on the page semaphore if one is set
				 */
				try {
					// Acquired for every page, even after a cancel, so the releasing side has to
					// keep pace with the whole page list.
					if (pageSem != null) {
						pageSem.acquire();
					}
				} catch (final InterruptedException ex) {
					SystemUtils.printStackTrace(ex, true);
				}
				/*
				 * rebuild the softkey frames and refresh the function keys and encoders of
				 * each page
				 */
				try {
					// pageCount advances for each DmPage whether or not it has softkey frames,
					// which keeps it aligned with controller.getPanels(); alarms and other page
					// types do not advance it.
					if (page instanceof DmPage) {
						final DmPage dmPage = (DmPage) page;
						if (dmPage.hasSoftkeyFrames()) {
							createSKFrame(template, dmPage,
									(SoftkeyPanelFlexViewController) controller.getPanels().get(pageCount));
						}
						pageCount++;
						refreshOpusPanel(template, dmPage, newXLocation, newYLocation);
					}
				} catch (final ConcurrentModificationException ex) {
					System.out.println(ex.getMessage());
				}
			}
			/*
			 * refresh font sizes
			 */
			if (font && !FlexViewRegistry.interrupt) {
				// Fonts scale before virtual keyboards and alarm settings are refreshed. All three
				// steps are skipped after a cancel.
				refreshFontSize();
			}
			/*
			 * refresh VKBs, alarms
			 */
			if (!FlexViewRegistry.interrupt) {
				ProgressUtils.setProgress(progressHandle,
						"Project: " + project.getDisplayName() + " - Refresh properties ...", 30,
						200);
				refreshVirtualKeyBoard(image, displayRec);
				refreshProjectPropertiesAlarm();
			}
		}
	}

	/**
	 * Create the levels of the softkey frame.
	 * 
	 * @param dmSoftkeyFrame
	 * @param levelController
	 */
	private synchronized void createSKLevels(final DmSoftkeyFrame dmSoftkeyFrame,
			final ArrayList<SoftkeyLevelFlexViewController> levelController) {
		// levelNumber increases for every controller, empty ones included, so level numbers follow
		// controller positions. An empty controller produces no level at all.
		int levelNumber = 0;
		/*
		 * create a level for each level controller that holds softkeys
		 */
		for (final SoftkeyLevelFlexViewController level : levelController) {
			final ArrayList<SoftkeyReference> assignedSoftkeys = new ArrayList<>();
			// The assigned softkeys gathered in this block are collected but not read afterwards.
			if (!level.getSoftkeys().isEmpty()) {
				for (int i = 0; i < level.getSoftkeys().size(); i++) {
					if (level.getSoftkeys().get(i) instanceof FlexViewSoftkeyReference) {
						/*
						 * filter out shift keys
						 */
					} else {
						if (((SoftkeyReference) level.getSoftkeys().get(i)).isSoftkeyAssigned()) {
							assignedSoftkeys.add((SoftkeyReference) level.getSoftkeys().get(i));
						}
					}
				}

				// Level 0 stays visible. Every other level, and the softkeys in it, is hidden
				// further down.
				final DmSoftkeyLevel skLevel = dmSoftkeyFrame.createNewSoftkeyKLevel(levelNumber, false);

				for (int i = 0; i < level.getSoftkeys().size(); i++) {
					final SoftkeyReference currentSoftkeyReference = level.getSoftkeys().get(i);
					/*
					 * create softkey or shift softkey
					 */
					SoftkeyReference keyRef = null;
					// FlexViewSoftkeyReference entries are shift keys, and only those with an
					// action become keys. Other entries go through createSoftkeys, where position
					// i indexes the template softkeys of this frame, so it must stay within that
					// frame's softkey count.
					if (level.getSoftkeys().get(i) instanceof FlexViewSoftkeyReference) {
						final FlexViewSoftkeyReference flexViewSoftkey = (FlexViewSoftkeyReference) level.getSoftkeys()
								.get(i);
						if (flexViewSoftkey.hasAction()) {
							keyRef = createShiftSoftKey(currentSoftkeyReference, skLevel, i,
									dmSoftkeyFrame.getSKFrameNumber());
						}
					} else {
						keyRef = createSoftkeys(currentSoftkeyReference, i, dmSoftkeyFrame.getSKFrameNumber());
					}
					// Entries that yield no key are skipped, but later entries keep their own
					// position index.
					if (keyRef != null) {
						keyRef.setParent(skLevel);
						skLevel.addObject(keyRef);
						if (levelNumber != 0) {
							currentSoftkeyReference.setVisible(false);
							keyRef.setVisible(false);
						}
					}
				}
				if (levelNumber != 0) {
					skLevel.setVisible(false);
				}
				dmSoftkeyFrame.addObject(skLevel);
			}
			levelNumber++;
		}
	}

	/**
	 * refresh the alarm type settings (audio output, size and location)
	 */
	private void refreshProjectPropertiesAlarm() {
		// Updates each alarm type setting: page alarms get audio and size, other types get scaled
		// locations.
		final DmAlarmTypeProperties dmAlarmProperties = project.getDmProjectProperties().getDmAlarmTypeProperties();
		final boolean hasAudio = project.getDmOpusPanelTemplate().checkAudioOutputCapabilities();
		final DmAlarmTypes dmalarmType = (DmAlarmTypes) dmAlarmProperties.getDmProperty("Alarm Types").getValue();
		for (int i = 0; i < dmalarmType.getAlarmTypesList().size(); i++) {
			final AlarmTypeProjectSetting alarm = dmalarmType.getAlarmTypesList().get(i);
			// With audio capability, page alarms named "Emergency", "Med" and "Low" get the
			// bundled wav file settings. Other names, and panels without audio, get an empty audio
			// output. Every page alarm then takes the page bounds size.
			if (alarm.getAlarmType().equals("Page")) {
				if (hasAudio) {
					switch (alarm.getAlarmName()) {
					case "Emergency":
						alarm.setAudioOutputType(new AudioOutputType(CommonUtils.getFileName("alarm_emergency.wav", false), CommonUtils.getSuffix("alarm_emergency.wav"), "", 1,
								0, 50, true, new DSAudioPropertyValue()));
						break;
					case "Med":
						alarm.setAudioOutputType(new AudioOutputType(CommonUtils.getFileName("alarm_medium.wav", false), CommonUtils.getSuffix("alarm_medium.wav"), "", 1, 0,
								50, true, new DSAudioPropertyValue()));
						break;
					case "Low":
						alarm.setAudioOutputType(new AudioOutputType(CommonUtils.getFileName("alarm_low.wav", false), CommonUtils.getSuffix("alarm_low.wav"), "", 1, 0, 50,
								true, new DSAudioPropertyValue()));
						break;
					default:
						alarm.setAudioOutputType(new AudioOutputType());
						break;
					}
				} else {
					alarm.setAudioOutputType(new AudioOutputType());
				}
				alarm.setWidth(dmalarmType.getPageBounds().width);
				alarm.setHeight(dmalarmType.getPageBounds().height);
			} else {
				// Non-page alarms keep their size here and only scale their location: x=200 with a
				// factor of 1.28 becomes 256, truncated.
				alarm.setXlocation((int) (alarm.getXlocation() * widthFactor));
				alarm.setYlocation((int) (alarm.getYlocation() * heightFactor));
			}
		}
		// The modified list is set back into the property so the change takes effect.
		dmAlarmProperties.setPropertyValue("Alarm Types", dmalarmType);
	}

	/**
	 * refresh the loading screen image and the softkey frame size properties
	 */
	private void refreshProjectObjectProperties() {
		/*
		 * refresh loading screen image
		 */

		final DmPropertyBase dmLoadingScreenProperty = project
				.getDmProperty("Loading Screen Image");
		// The loading screen image is re-registered through LogoDlg only when a value is present
		// and its path is not empty. The path is resolved under the terminal files folder.
		if (dmLoadingScreenProperty.getValue() != null) {
			final ImageDataType loadingScreenValue = (ImageDataType) dmLoadingScreenProperty.getValue();
			if (!loadingScreenValue.getImagePath().isEmpty()) {
				final LogoImageDataType logoImageDataType = new LogoImageDataType(loadingScreenValue);
				logoImageDataType.setImageType(LogoDlg.ImageType.LoadingScreen);
				LogoDlg.setLogoImageDataType(LogoDlg.ImageType.LoadingScreen, logoImageDataType,
						project.getTerminalFilesFolder() + File.separator + logoImageDataType.getImagePath(), project);

			}
		}
		final DmObjectProperties dmObjectPropertes = project.getDmProjectProperties().getDmObjectProperties();
		/*
		 * convert software key frame
		 */
		final DmOpusPanelTemplate sourceTemplate = (DmOpusPanelTemplate) opusPanelManager
				.getDmOpusPanelTemplate(source);
		final DmOpusPanelTemplate targetTemplate = (DmOpusPanelTemplate) opusPanelManager
				.getDmOpusPanelTemplate(target);
		final DmSoftkeyFrameInfo targetDmSoftkeyFrameInfo = targetTemplate.getDmSubComponentInfo()
				.getSoftkeyFramesInfo();
		/*
		 * If keep SKFrame Size is not set, we use target softkey frame size for both
		 */
		int targetSKFrameHeight = targetDmSoftkeyFrameInfo.getDmSoftkeyFrameObjectInfo().getSoftkeyFrameBounds().height;
		int targetSKFrameWidth = targetDmSoftkeyFrameInfo.getDmSoftkeyFrameObjectInfo().getSoftkeyFrameBounds().width;
		targetSKFrameSize = new Dimension(targetSKFrameWidth, targetSKFrameHeight);
		/*
		 * If keep SKSize is set, we use the original frame size
		 */
		if (configuration != null) {
			boolean keepSkFrameSize = false;
			if (configuration.getConfigConversion() != null) {
				keepSkFrameSize = configuration.getConfigConversion().getKeepSkFrameSize();
			}
			final Object originalSkFrameWidth = project.getDmProjectProperties()
					.getDmProperty("Softkey Frame Width").getValue();
			final Object originalSkFrameHeight = project.getDmProjectProperties()
					.getDmProperty("Softkey Frame Height").getValue();
			int originalSkFrameWidthValue = originalSkFrameWidth != null ? (int) originalSkFrameWidth : 0;
			int originalSkFrameHeightValue = originalSkFrameHeight != null ? (int) originalSkFrameHeight : 0;

			try {
				// A portrait target stores the frame height and sets the width property to 0; a
				// landscape target does the reverse. When keeping the size, the original value is
				// taken from the source's own axis: a landscape source width of 90, converted to a
				// portrait target, becomes a height of 90.
				if (targetTemplate.isPortrait()) {
					if (keepSkFrameSize) {
						if (sourceTemplate.isPortrait()) {
							targetSKFrameHeight = originalSkFrameHeightValue;
						} else {
							targetSKFrameHeight = originalSkFrameWidthValue;
						}
					}
					dmObjectPropertes.setPropertyValue("Softkey Frame Height",
							targetSKFrameHeight);
					dmObjectPropertes.setPropertyValue("Softkey Frame Width", 0);
					targetSKFrameSize = new Dimension(targetSKFrameWidth, targetSKFrameHeight);
				} else {
					if (keepSkFrameSize) {
						if (sourceTemplate.isPortrait()) {
							targetSKFrameWidth = originalSkFrameHeightValue;
						} else {
							targetSKFrameWidth = originalSkFrameWidthValue;
						}
					}
					dmObjectPropertes.setPropertyValue("Softkey Frame Width", targetSKFrameWidth);
					dmObjectPropertes.setPropertyValue("Softkey Frame Height", 0);
					targetSKFrameSize = new Dimension(targetSKFrameWidth, targetSKFrameHeight);
				}
			} catch (final IllegalArgumentException ex) {
				ex.getMessage();
			}
		}
	}

	/**
	 * heightFactor takes the first argument and widthFactor takes the second.
	 */
	private void swap(final double width, final double height) {
		heightFactor = width;
		widthFactor = height;
	}

	/**
	 * change the virtual keyboard display with and height
	 * 
	 * @param image
	 * @param displayRec
	 *
	 */
	private void refreshVirtualKeyBoard(final ImageDataType image, final Rectangle displayRec) {
		// Gives each virtual keyboard the same display geometry, size and image that paintPage
		// applies to pages.
		final List<DmVirtualKeyboard> keyBoards = project.getAllVirtualKeyboards();
		for (int i = 0; i < keyBoards.size(); i++) {
			final DmVirtualKeyboard currentVKB = keyBoards.get(i);
			/*
			 * setup features if this is not a sample conversion
			 */
			if (!properties.getProperty("sample")) {
				// Outside sample conversions, a keyboard without a top component gets a tree node
				// if it lacks one; an open one only resizes its parent.
				final PageTopComponent vkbTC = currentVKB.getTc();
				if (vkbTC == null) {
					keyBoard = currentVKB;
					/*
					 * the treeNode must be initialized if it does not exist yet
					 */
					if (keyBoard.getTreeNode() == null) {
						keyBoard.setTreeNode(new PageNode(keyBoard));
					}
				} else {
					vkbTC.setResizeParentOnly();
				}
			}
			/*
			 * reset datamask and the scene
			 */
			currentVKB.getDmDataMask().setBounds(displayRec);
			final VirtualKeyboardObject obj = (VirtualKeyboardObject) currentVKB.getComponent();
			obj.setName(target);
			/*
			 * For boundaries
			 */
			obj.setDisplayXLocation(displayRec.x);
			obj.setDisplayYLocation(displayRec.y);
			obj.setDisplayWidth(displayRec.width);
			obj.setDisplayHeight(displayRec.height);
			/*
			 * For the size
			 */
			obj.setBounds(objectRec);
			obj.setSize(objectRec.width, objectRec.height);
			/*
			 * For image
			 */
			obj.setOpusPanelImage(image);
			obj.repaint();
			obj.revalidate();
		}
	}

	private void reset() {
		// Re-initialises the panel manager after the conversion has used the source and target
		// templates.
		opusPanelManager.init();
	}

	/**
	 * Opens the page's top component, applies objectRec to its page widget and closes it again,
	 * validating the scene before and after.
	 */
	private void reloadTC(final PageTopComponent ptc) {
		ptc.getPageScene().validate();
		ptc.open();
		ptc.requestActive();
		final PageScene pageScene = ptc.getPageScene();
		pageScene.getPageWidget().getObject().setBounds(objectRec);
		ptc.close();
		ptc.requestActive();
		ptc.getPageScene().validate();
	}

	private void refreshFontSize() {
		final DmFontAttrProperties dmFont = project.getDmProjectProperties().getDmFontAttrProperties();
		// Only display widths are compared, ignoring ISOBUS sizes and height. For example, 1024
		// over 800 gives 1.28, so a size-12 font becomes 15 after truncation.
		final float newFontScale = (float) opusPanelManager.getDmOpusPanelTemplate(target).getDmSubComponentInfo()
				.getDisplayBoundsSize().width
				/ (float) opusPanelManager.getDmOpusPanelTemplate(source).getDmSubComponentInfo()
						.getDisplayBoundsSize().width;
		for (final DmFontAttributeObject fontObj : dmFont.getAllDmFontAttributeObjects()) {
			fontObj.setFontSize((int) (fontObj.getFontSize() * newFontScale));
		}
	}

	/**
	 * Puts a page onto the target display: data mask bounds, page bounds, display size properties,
	 * and the component's geometry and image.
	 */
	private void paintPage(final DmAbstractPage page, final Rectangle displayRec, final ImageDataType image) {
		final PageObject obj = (PageObject) page.getComponent();

		/* reset datamask and the scene */
		page.getDmDataMask().setBounds(displayRec);
		/* the page takes the bounds a new page gets on the target panel */
		final Rectangle pageBounds = page.getNewPageBounds();
		// Page bounds change only when the page reports new bounds for the target.
		if (pageBounds != null) {
			page.setBounds(pageBounds);
		}

		// A rejected display size property is logged, and the component update still proceeds.
		try {
			page.setPropertyValue("Display Width", displayRec.width);
			page.setPropertyValue("Display Height", displayRec.height);
		} catch (final IllegalArgumentException ex) {
			SystemUtils.printStackTrace(ex, true);
		}
		obj.setName(target);
		/* for boundaries */
		obj.setDisplayXLocation(displayRec.x);
		obj.setDisplayYLocation(displayRec.y);
		obj.setDisplayWidth(displayRec.width);
		obj.setDisplayHeight(displayRec.height);
		/* for the size */
		obj.setBounds(objectRec);
		obj.setSize(objectRec.width, objectRec.height);
		/* for image */
		obj.setOpusPanelImage(image);
		obj.repaint();
		obj.revalidate();
	}

	/**
	 * scale location and size of the given object
	 * 
	 * @param obj
	 */
	private void scaling(final ContainerObject obj) {
		// Each object is scaled at most once per run: its ID is recorded at the end even when an
		// exception cut the scaling short.
		if (!objectsWithReferences.contains(obj.getID())) {
			try {
				boolean resizeFlag = false;
				// A type ID 10 object is handled as a Reference. For a referenced input list, the
				// resize flag is forced to true while resizing and restored afterwards.
				if (obj.getTypeID() == 10) {
					final ContainerObject cont = ((Reference) obj).getObject();
					if (cont instanceof DmInputList) {
						/*
						 * this is for changing the listItem height of imputlist and then to
						 * to calculate refrenced objects locations also 
						 */
						final DmInputList list = (DmInputList) cont;
						resizeFlag = list.getResizeFlag();
						list.setResizeFlag(true);
					}
				}
				/* scaling location */
				final Point p = obj.getLocation();
				final double x = p.getX() * widthFactor;
				final double y = p.getY() * heightFactor;
				Point newLocation = new Point((int) x, (int) y);
				/* check if object is a reference to change that for all other references */
				if (obj instanceof Reference) {
					final Reference ref = (Reference) obj;
					for (ContainerObject currentReferringObject : ref.getReferredObject().getReferringObjects()) {
						objectsWithReferences.add(currentReferringObject.getID());
						if (currentReferringObject.getParentPage().getTypeID() != 301) {
							final int currentReferringObjectX = (int) (currentReferringObject.getLocation().getX()
									* widthFactor);
							final int currentReferringObjectY = (int) (currentReferringObject.getLocation().getY()
									* heightFactor);
							newLocation.x = currentReferringObjectX;
							newLocation.y = currentReferringObjectY;
							currentReferringObject.setLocation(newLocation);
						}
					}
				} else {
					obj.setLocation(newLocation);
				}
				int width, height;

                // Meters and gauges stay square, using the smaller factor: width 100 with factors
                // 1.28 and 1.25 gives 125x125.
                if ((obj.getComponent() instanceof MeterObject) || (obj.getComponent() instanceof GaugeObject)) {
					/*
					 * get min factor from width and hight for constant meter
					 */
					width = (int) (obj.getSize().width * Math.min(widthFactor, heightFactor));
					/* if the width is changed to 0 it should be 1 min */
					if (width == 0) {
						width = 1;
					}
					height = width;
				} else {
					/* scale dimension */
					width = (int) (obj.getSize().width * widthFactor);
					height = (int) (obj.getSize().height * heightFactor);
					/* if the width and height is changed to 0 it should be 1 min */
					if (width == 0) {
						width = 1;
					}
					if (height == 0) {
						height = 1;
					}
				}
				obj.setSize(new Dimension(width, height));
				if (obj.getTypeID() == 10) {
					final ContainerObject cont = ((Reference) obj).getObject();
					if (cont instanceof DmInputList) {
						final DmInputList list = (DmInputList) cont;
						// restore the resize flag and adjust the item height of the input list
						list.setResizeFlag(resizeFlag);
						// The input list's item height follows the new height of the reference.
						list.setPropertyValue("Item Height", height);
					}
				} else if (obj.getTypeID() == 8
						|| obj.getTypeID() == 9) {
					// For type IDs 8 and 9, the corner radius is scaled by the mean of both
					// factors and rounded: 10 with factors 1.28 and 1.25 gives 12.65, which
					// becomes 13.
					final double medianFactor = (widthFactor + heightFactor) / 2;
					final DmPropertyBase cornerRadiusProperty = obj
							.getDmProperty("Corner Radius");
					int cornerRadius = (int) cornerRadiusProperty.getValue();
					final double cornerRadiusTmp = cornerRadius * medianFactor;
					cornerRadius = (int) Math.round(cornerRadiusTmp);
					cornerRadiusProperty.setPropertyValue(cornerRadius);
				}				

				obj.getComponent().repaint();
			} catch (final Exception ex) {
				ex.getStackTrace();
			}
			objectsWithReferences.add(obj.getID());
		}
	}

	/**
	 * create the levels of the new panel based on old config file
	 * 
	 * @param dmPage
	 * @param newLevelControllers
	 * @param oldPanelControllers
	 * @param position
	 */
	private void createConfigLevels(final DmPage dmPage,
			final ArrayList<SoftkeyLevelFlexViewController> newLevelControllers,
			final SoftkeyPanelFlexViewController oldPanelControllers, final String position) {
		// Needs the configuration set by the second constructor. When the conversion file loads,
		// the last device type whose ID is contained in the target's device type name is used, and
		// the last page type whose ID equals the page ID. Integer.valueOf throws
		// NumberFormatException for a non-numeric ID.
		final ConfigConversionRoot root = configuration.getConfigConversion();
		final DmConfigConversion conf = new DmConfigConversion(root);
		if (conf.load()) {
			DmDeviceTyp suitableDeviceType = null;
			for (final DmDeviceTyp currentDeviceType : conf.getDeviceTypes()) {
				if (opusPanelManager.getDmOpusPanelTemplate(target).getWEDeviceType().name()
						.contains(currentDeviceType.getId())) {
					suitableDeviceType = currentDeviceType;
				}
			}
			if (suitableDeviceType != null) {
				DmConfigPageTyp suitableConfigPageType = null;
				for (final DmConfigPageTyp currentDmConfigPageType : suitableDeviceType.getPageTyps()) {
					if (dmPage.getID() == Integer.valueOf(currentDmConfigPageType.getId())) {
						suitableConfigPageType = currentDmConfigPageType;
					}
				}
				if (suitableConfigPageType != null) {
					for (final DmConfigSKFrame skFrameTyp : suitableConfigPageType.getSkFrames()) {
						if (skFrameTyp.getName().equals(position)) {
							// Each level key is an index into newLevelControllers. The softkeys
							// whose IDs the level lists are gathered from the old left and then
							// the old right levels, in old level order rather than file order. The
							// controller's list is then replaced with them.
							for (final Map.Entry<String, ArrayList<String>> levels : skFrameTyp.getSkLevels()
									.entrySet()) {
								final SoftkeyLevelFlexViewController newLevelController = newLevelControllers
										.get(Integer.parseInt(levels.getKey()));
								final ArrayList<SoftkeyReference> newSofkeyList = new ArrayList<>();
								for (final SoftkeyLevelFlexViewController oldLeftLevelController : oldPanelControllers
										.getLevelListOldLeft()) {
									for (final SoftkeyReference oldKeys : oldLeftLevelController.getSoftkeys()) {
										for (final String newKeyString : levels.getValue()) {
											if (oldKeys.getID() == Integer.parseInt(newKeyString)) {
												newSofkeyList.add(oldKeys);
											}
										}
									}
								}
								for (final SoftkeyLevelFlexViewController oldLeftLevelController : oldPanelControllers
										.getLevelListOldRight()) {
									for (final SoftkeyReference oldKeys : oldLeftLevelController.getSoftkeys()) {
										for (final String newKeyString : levels.getValue()) {
											if (oldKeys.getID() == Integer.parseInt(newKeyString)) {
												newSofkeyList.add(oldKeys);
											}
										}
									}
								}
								newLevelController.setSoftkeys(newSofkeyList);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * set the semaphore
	 * 
	 * @param sem
	 */
	public void setSem(final Semaphore sem) {
		// run() releases this semaphore once the conversion ends, cancelled or not.
		this.sem = sem;
	}

	/**
	 * Returns current FlexViewProperties
	 * 
	 * @return FlexViewProperties for current project
	 */
	public FlexViewProperties getProperties() {
		return properties;
	}

	/**
	 * Handles the keySoftkey designation
	 * 
	 * @param skFrameTarget
	 * @param newPanel
	 * @param oldLeftPanel
	 * @param oldRightPanel
	 */

	public void setSoftKeyConfig(final NodeList skFrameTarget, final ArrayList<SoftKeyLevelPanel> newPanel,
			final ArrayList<SoftKeyLevelPanel> oldLeftPanel, final ArrayList<SoftKeyLevelPanel> oldRightPanel) {
		// Frame nodes are read at odd indices 1, 3, 5 and so on, and node k maps to newPanel index
		// (k-1)/2, so k=3 fills panel 1. Each odd child gives a softkey ID from "value" and a slot
		// from "id"; a value of "0" leaves the slot empty.
		if (skFrameTarget.getLength() != 0) {

			for (int k = 1; k < skFrameTarget.getLength(); k += 2) {

				final NodeList SkLevelTarget = skFrameTarget.item(k).getChildNodes();

				for (int i = 1; i < SkLevelTarget.getLength(); i += 2) {
					final String skIDTarget = SkLevelTarget.item(i).getAttributes().getNamedItem("value")
							.getNodeValue();
					final String position = SkLevelTarget.item(i).getAttributes().getNamedItem("id").getNodeValue();
					if (!skIDTarget.equals("0")) {
						// The right panels are searched before the left ones. The first matching
						// data panel of each level panel is inserted at the front of the target
						// slot, and break ends only the scan of that one level panel.
						for (int j = 0; j < oldRightPanel.size(); j++) {

							for (final SoftKeyDropTargetListener element : oldRightPanel.get(j).getElements()) {
								if (element.getElements().isEmpty()) {
									continue;
								}
								final int skIDSource = ((SoftKeyDataPanel) element.getElements().get(0)).getSoftkey()
										.getID();
								if (Integer.parseInt(skIDTarget) == skIDSource) {
									newPanel.get((k - 1) / 2).getElements().get(Integer.parseInt(position)).getElements()
											.add(0, (SoftKeyDataPanel) element.getElements().get(0));
									break;
								}
							}
						}

						for (int j = 0; j < oldLeftPanel.size(); j++) {

							for (final SoftKeyDropTargetListener element : oldLeftPanel.get(j).getElements()) {
								if (element.getElements().isEmpty()) {
									continue;
								}
								final int skIDSource = ((SoftKeyDataPanel) element.getElements().get(0)).getSoftkey()
										.getID();
								if (Integer.parseInt(skIDTarget) == skIDSource) {
									newPanel.get((k - 1) / 2).getElements().get(Integer.parseInt(position)).getElements()
											.add(0, (SoftKeyDataPanel) element.getElements().get(0));
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.Cancellable#cancel()
	 */
	@Override
	public boolean cancel() {
		// Setting the flag makes the running steps stop at their next check. The timer finishes
		// the progress and interrupts the thread after 10000 ms, in case the pass does not end by
		// itself.
		FlexViewRegistry.interrupt = true;
		final Timer timer = new Timer();
		/*
		 * 10s after cancel was called, finish the progress and interrupt the thread
		 */
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					if (progressHandle != null) {
						progressHandle.finish();
					}
					if (conversionThread != null) {
						conversionThread.interrupt();
					}
				} catch (final ThreadDeath td) {
					td.getMessage();
				}				
				
			}
		}, 10000);
		// Returns the flag that was just set, which is true unless run() cleared it in between.
		return FlexViewRegistry.interrupt;
	}

	/**
	 * Must be called before cancel() for the delayed interrupt to reach the worker thread.
	 */
	public void setThread(final Thread conversionThread) {
		this.conversionThread = conversionThread;
	}
        
    private void checkCamera() {
               // Acts only when the first platform entry is "Generation 1". A page or DmFrame
               // whose "Video Camera" value is 10 gets "Display Video" set to 0 and a warning. A
               // non-numeric value makes parseInt throw NumberFormatException, an
               // IllegalArgumentException, which is printed, and checking moves on to the next
               // page.
               for (DmPage page : project.getAllPages()) {
           try {
               final ArrayList<ContainerObject> frames = page.getDmDataMask().getAllChildObjects();
           int type = 0;
           switch (project.getDmOpusPanelTemplate().getPlatform().get(0)) {

           case "Generation 1":
                   type = Integer.parseInt(page
                           .getPropertyValue("Video Camera").toString());
                   if (type == 10) {
                           page.setPropertyValue(
                                   "Display Video", 0);
                           CommonUtils
                                   .displayWarningMessage("The property: \"Display Video\" was set to value: \"None\" "
                                           + "on page: " + page.getID());
                   }
				   for (ContainerObject currentContainerObject : frames) {
				   	   if (currentContainerObject.getObject(currentContainerObject.getID()) instanceof DmFrame) {
					       DmFrame currentFrame = (DmFrame) currentContainerObject.getObject(currentContainerObject.getID());
						   type = Integer.parseInt(currentFrame
								   .getPropertyValue("Video Camera").toString());
						   if (type == 10) {
								   currentFrame.setPropertyValue("Display Video", 0);
								   CommonUtils
										   .displayWarningMessage("The property: \"Display Video\" was set to value: \"None\" "
												   + "on frame: " + currentFrame.getID());
						   }
				   	   }
				   }
                   break;
           }
           } catch (IllegalArgumentException ex) {
               SystemUtils.printStackTrace(ex,true);
           }

        }
    }
      /**
     * set the softkey bounds from the target device template and create a new
     * reference for it
     *
     * @param key
     * @param position
     * @param skFrameNumber
     */
    private SoftkeyReference createSoftkeys(final SoftkeyReference key, final int position, final int skFrameNumber) {
        // Takes the softkey info at index position in the target frame numbered skFrameNumber. The
        // key first takes that size, and then its frame-depth axis follows targetSKFrameSize:
        // portrait sets the height, landscape the width. Child objects take the key bounds at
        // (0,0). The returned reference wraps the same object with the template key number.
        final DmOpusPanelTemplate targetTemplate = opusPanelManager.getDmOpusPanelTemplate(target);
        final DmSoftkeyObjectInfo keyInfo = configuration.getOpusPanelManager().getDmOpusPanelTemplate(target).getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(skFrameNumber).getAllDmSoftkeyObjectsInfo()[position];
        key.setSize(keyInfo.getSkBounds().getSize());
        if (targetTemplate.isPortrait()) {
            key.setSize(new Dimension(key.getSize().width, targetSKFrameSize.height));
        } else {
            key.setSize(new Dimension(targetSKFrameSize.width, key.getSize().height));
        }
        for (ContainerObject o : key.getAllChildObjects()) {
            o.setBounds(keyInfo.getSkBounds());
            o.setLocation(new Point(0, 0));
        }
        key.setLocation(keyInfo.getSkBounds().getLocation());
        final SoftkeyReference reference = new SoftkeyReference(key.getObject(), key.getLocation(), project, keyInfo.getKeyNumber(), new DSSKChildReference());
        return reference;
    }
      
    private SoftkeyReference createShiftSoftKey(final SoftkeyReference key, final DmSoftkeyLevel level, final int position, final int skFrameNumber) {
        // Builds a new softkey in the level for a shift key, named "SoftKey " plus position+1, for
        // example "SoftKey 3" at position 2. It gets default events, and its OnPress action is set
        // only when the action name appears among the event's action details.
        final DmSoftkeyObjectInfo keyInfo = configuration.getOpusPanelManager().getDmOpusPanelTemplate(target).getDmSubComponentInfo().getSoftkeyFramesInfo().getDmSoftkeyFrameObjectInfo(skFrameNumber).getAllDmSoftkeyObjectsInfo()[position];
        FlexViewSoftkeyReference shiftKey = (FlexViewSoftkeyReference) key;
        DmSoftkey dmSoftKey = new DmSoftkey(level,keyInfo,position);
        SoftkeyReference key2 = new SoftkeyReference(dmSoftKey,new Point(0,0),level,keyInfo.getKeyNumber());
        key2.getObject().setName("SoftKey " + (position + 1));
        if (shiftKey.hasAction()) {
            key2.getObject().setAllEventProperty(XMLEventProperty.createAllDefaultEvents(project, key2.getDmPropertyTemplate()));
            if (key2.getAllEventProperties() != null) {
                XMLEventProperty currentEventProperty = key2.getDmEventProperty("OnPress");
                String action = shiftKey.getAction();
                
                Set<DmTemplateProperty> actionDetails = currentEventProperty.getActionDetailsSet();
                XMLAction xmlAction = null;
                
                for (DmTemplateProperty property : actionDetails) {
                    if (property.getName().equals(action)) {
                        xmlAction = new XMLAction(key2,action);
                        break;
                    }
                }

                if (xmlAction != null) {
                    DmTemplateProperty eventProperty = currentEventProperty.getDmEventDetails();
                    eventProperty.getAllDmPropertiesDetailsMap();
                    XMLEvent event = new XMLEvent(key2, "OnPress");
                    // Without an existing map, a new one is built from the action name. Otherwise
                    // the existing map takes the action and is copied into a new map object that
                    // becomes the value.
                    if (currentEventProperty.getEventActionMap() == null) {
                        XMLEventActionMap map = new XMLEventActionMap(key2, event.getDisplayName(), action);
                    currentEventProperty.setValue(map);
                    } else {
                        currentEventProperty.getEventActionMap().setXMLAction(xmlAction);
                        final XMLEventActionMap eventActionMapClone = new XMLEventActionMap(key2, currentEventProperty.getEventActionMap());
                        currentEventProperty.setValue(eventActionMapClone);
                    }
                }
                       
			/*
			 * Create the level shift image of the key
			 */

				ImageDataType img = new ImageDataType(new DSImage(), project);
				img.load();
				URL imageURL = null;
				String imageName = "";
				String newImagePath = "";
				// "Next Softkey Level" selects the right-shift image and the name "Next Level";
				// any other action selects the left-shift image and "Previous Level".
				if(action.equals("Next Softkey Level")){			   
					imageURL = this.getClass().getResource("resources/softkeylevel_shift_right.png");
					key2.getObject().setName("Next Level");	
					imageName = "sklevel_next.png";
				}else{
					imageURL = this.getClass().getResource("resources/softkeylevel_shift_left.png");
					key2.getObject().setName("Previous Level");
					imageName = "sklevel_previous.png";
				}
				Image image = null;
				try {
					// The image is scaled to the key size and written under the project's
					// original_images folder. Location and pool registration happen only if
					// reading and writing succeed, but key2 is returned either way.
					image = ImageUtils.scaleImageAspectRatio(ImageIO.read(imageURL), keyInfo.getKeyWidth(), keyInfo.getKeyHeight());
					newImagePath = this.project.getProjectPath() + File.separator + "original_images" + File.separator + imageName;
					ImageUtils.writeScaledImage(newImagePath, image);
					key2.getObject().addImage(newImagePath, "Released Image");
					key2.setLocation(keyInfo.getSkBounds().getLocation());
					project.addDmSoftkeyToPool(key2.getObject());
				} catch (IOException ex) {
					SystemUtils.printStackTrace(ex,true);
				}         	    
    	    }
        }
        return key2;
    }
    
    /**
     * create a tree node for all MiniView pages. Used for ISOBUS devices only
     */
    private void createMiniViewTreeNode() {
        // The "MiniViewPages" node is registered only when the project node's children are
        // ProjektChildren. The node is updated in either case.
        if (project.getProjectTreeNode().getChildren() instanceof ProjektChildren) {
            ((ProjektChildren) project.getProjectTreeNode().getChildren()).getMyNodes().put("MiniViewPages", new MiniViewPagesNode(project.getMiniViewPagePool(), false));
        }
        project.getProjectTreeNode().updateNode();
    }
}
