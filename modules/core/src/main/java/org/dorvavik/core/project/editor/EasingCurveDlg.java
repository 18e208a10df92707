/*
 * Shows every easing curve held by the animation handler as a clickable 128-pixel thumbnail in a
 * scrollable panel and lets the user pick one for an EasingCurveEditor. The constructor builds the
 * widgets and then fills the panel. On mouse release, each EasingCurveElement writes its curve
 * into the dialog's shared selectedEasingCurve and repaints the dialog, so every thumbnail redraws
 * and the selected one gets the overlay. OK pushes the selected curve's value into the editor and
 * closes the dialog, and Cancel only closes it.
 */
package org.dorvavik.core.project.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.openide.util.NbBundle;
import org.dorvavik.core.gui.animations.EasingCurve;
import org.dorvavik.core.gui.animations.handler.impl.AnimationHandlerImpl;
import org.dorvavik.core.gui.layoutmanager.WrapLayout;
import org.dorvavik.core.project.projekt.DmProjekt;
import org.dorvavik.core.project.workflow.gui.WorkflowDialog;

public class EasingCurveDlg extends WorkflowDialog {

	/**
	 * Width and height of each thumbnail, and also the size of the selection overlay painted over
	 * it.
	 */
	private static final int THUMBNAIL_DEFAULT_SIZE = 128;
	private static final Color LIBRARY_BACKGROUND_COLOR = new Color(242,242,242);
	/**
	 * An alpha of 100 out of 255 keeps the overlay translucent, so the curve image stays visible
	 * beneath it.
	 */
	private static final Color SELECTION_BACKGROUND_COLOR = new Color(255,200,0,100);
	private DmProjekt project;
	/**
	 * Shared by all thumbnails; null means nothing is chosen, and then OK leaves the editor's
	 * value unchanged.
	 */
	private EasingCurve selectedEasingCurve;
	/**
	 * Receives the chosen curve's value when OK is pressed.
	 */
	private final EasingCurveEditor easingCurveEditor;
	private JButton btnCancel;
	private JButton btnOk;
	private JPanel pnlEasingCurves;
	private JScrollPane scpEasingCurves;

	/**
	 * Creates new form EasingCurveDlg
	 * @param parent
	 * @param modal
	 * @param easingCurveEditor
	 */
	public EasingCurveDlg(Frame parent, boolean modal, EasingCurveEditor easingCurveEditor) {
		super(parent, modal);
		this.easingCurveEditor = easingCurveEditor;
		// Must run after initComponents, because init adds thumbnails to the panel that
		// initComponents creates.
		initComponents();
		init();
	}

	private void init() {
		// Copies the curves into a new list so they can be sorted without reordering the handler's
		// own collection.
		ArrayList<EasingCurve> easingCurves = new ArrayList<>(AnimationHandlerImpl.getDefault().getEasingCurves().values());  
		// The natural ordering of EasingCurve decides the order in which thumbnails appear in the
		// panel.
		Collections.sort(easingCurves);
		for (EasingCurve currentEasingCurve : easingCurves) {
			pnlEasingCurves.add(new EasingCurveElement(currentEasingCurve));
		}
	}

	private void clearSelection() {
		setSelectedEasingCurve(null);
	}

	/**
	 * @return the selectedEasingCurve
	 */
	public EasingCurve getSelectedEasingCurve() {
		return selectedEasingCurve;
	}

	/**
	 * @param selectedEasingCurve the selectedEasingCurve to set
	 */
	public void setSelectedEasingCurve(EasingCurve selectedEasingCurve) {
		this.selectedEasingCurve = selectedEasingCurve;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		btnCancel = new JButton();
		btnOk = new JButton();
		scpEasingCurves = new JScrollPane();
		// Scrolls 10 pixels per arrow click or wheel step.
		scpEasingCurves.getVerticalScrollBar().setUnitIncrement(10);
		pnlEasingCurves = new JPanel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(NbBundle.getMessage(EasingCurveDlg.class, "EasingCurveDlg.title")); // NOI18N
		setBackground(LIBRARY_BACKGROUND_COLOR);
		setMaximumSize(new Dimension(32767, 32767));
		setPreferredSize(new Dimension(720, 500));

		btnCancel.setText(NbBundle.getMessage(EasingCurveDlg.class, "EasingCurveDlg.btnCancel.text")); // NOI18N
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		btnOk.setText(NbBundle.getMessage(EasingCurveDlg.class, "EasingCurveDlg.btnOk.text")); // NOI18N
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOkActionPerformed(evt);
			}
		});

		scpEasingCurves.setBackground(LIBRARY_BACKGROUND_COLOR);
		scpEasingCurves.setPreferredSize(new Dimension(720, 500));

		pnlEasingCurves.setBackground(LIBRARY_BACKGROUND_COLOR);
		pnlEasingCurves.setLayout(null);

		// Lays the thumbnails out left-aligned with WrapLayout inside the scroll pane's viewport.
		pnlEasingCurves.setLayout(new WrapLayout(FlowLayout.LEFT));
		scpEasingCurves.setViewportView(pnlEasingCurves);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The gap before OK can stretch to any width, so the two buttons are pushed to the right
		// edge under the scroll pane.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGap(0, 529, Short.MAX_VALUE)
										.addComponent(btnOk)
										.addGap(10, 10, 10)
										.addComponent(btnCancel))
								.addComponent(scpEasingCurves, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
								.addContainerGap())
				);
		// The scroll pane takes all spare height, while the buttons keep their preferred height on
		// a shared baseline.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(scpEasingCurves, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(btnOk)
								.addComponent(btnCancel))
								.addContainerGap())
				);
		setSize(new Dimension(719, 544));
		// Passing null centers the dialog on the screen.
		setLocationRelativeTo(null);
	}

	private void btnOkActionPerformed(ActionEvent evt) {
		// With no selection, OK only closes the dialog, just as Cancel does.
		if (selectedEasingCurve != null) {
			// The editor's setValue fires a property change, so listeners on the property see the
			// new value.
			easingCurveEditor.setValue(selectedEasingCurve.getValue());
		}
		dispose();
	}

	private void btnCancelActionPerformed(ActionEvent evt) {
		dispose();
	}
	/**
	 * One clickable thumbnail per curve; it reads and writes the selection through the enclosing
	 * dialog instance.
	 */
	class EasingCurveElement extends JLabel {

		private final EasingCurve easingCurve;

		public EasingCurveElement(EasingCurve easingCurve) {
			this.easingCurve = easingCurve;
			setPreferredSize(new Dimension(THUMBNAIL_DEFAULT_SIZE,THUMBNAIL_DEFAULT_SIZE));
			setOpaque(true);
			setToolTipText(easingCurve.getDescription());
			init();
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Draws the curve image unscaled at the top-left, over the label's normal painting.
			g.drawImage(easingCurve.getImage(), 0, 0, null);

			g.setColor(SELECTION_BACKGROUND_COLOR);
			// This is an identity comparison, so the selection must be the same object as this
			// element's curve, as it is when both come from the handler's collection.
			if (easingCurve == getSelectedEasingCurve()) {
				g.fillRect(0, 0, THUMBNAIL_DEFAULT_SIZE, THUMBNAIL_DEFAULT_SIZE);
			}
		}

		private void init() {
			addListeners();
		}

		private void addListeners() {
			addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent e) {
					super.mouseEntered(e);
					// A black border marks the thumbnail under the pointer, and mouseExited
					// replaces it again.
					setBorder(BorderFactory.createLineBorder(Color.BLACK));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					super.mouseExited(e);
					setBorder(BorderFactory.createLineBorder(null));
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					// The selection is committed when the button is released, not when it is
					// pressed.
					clearSelection();
					setSelectedEasingCurve(easingCurve);
					// Repaints the whole dialog rather than this label, so the previously selected
					// thumbnail also loses its overlay.
					EasingCurveDlg.this.repaint();
				}
			});
		}
	}

	/**
	 * Preselects the curve stored under this number; negative numbers, such as the editor's -1 for
	 * "unset", leave the current selection as it is.
	 */
	public void setValue(int easingCurve) {
		if (easingCurve >= 0) {
			selectedEasingCurve = AnimationHandlerImpl.getDefault().getEasingCurves().get(easingCurve);
		}
	}
}
