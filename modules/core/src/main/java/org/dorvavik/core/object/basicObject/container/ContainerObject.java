/*
 * Draws a container widget as a transparent area outlined by a thin dashed rectangle; the
 * constructor sizes it to a scene-adapted 300x200 default and builds the stroke once, and paint
 * draws only when the base class reports it ready.
 */
package org.dorvavik.core.object.basicObject.container;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.dorvavik.core.object.factoryobjects.GeneralObject;
import org.dorvavik.core.project.projektdata.AbstractSingularObject;

public class ContainerObject extends GeneralObject {

  public static final String OBJECT_NAME = "Container";
  private static final Dimension DEFAULT_SIZE = new Dimension(300, 200);
  /**
   * One-pixel stroke with 4-pixel dashes and 4-pixel gaps, built once and reused on every paint.
   */
  private final BasicStroke dashed;
  /**
   * Creates a new instance of ContainerObject.
   */
  public ContainerObject(AbstractSingularObject abstractSingular) {
    super(abstractSingular);
    setSize(getSceneAdaptedSize(DEFAULT_SIZE));
    // paint some dashes
    dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
          BasicStroke.JOIN_BEVEL,
          1f, new float[]{4, 4, 4, 4}, 0);
  }

  @Override
  public void paint(Graphics graphic) {
    if (isReadyForPaint()) {
      int width = getWidth();
      int height = getHeight();

      setOpaque(false);
      Graphics2D g2D = (Graphics2D) graphic.create();
      g2D.setStroke(dashed);
      // The outline starts at the inherited widget offset, and width - 1 and height - 1 keep the
      // right and bottom edges inside the component.
      g2D.drawRect(widgetLocationOffset.x, widgetLocationOffset.y, width - 1, height - 1);
    }
  }
  
}
