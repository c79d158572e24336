/*
 * Paints a half-transparent disc in a corner of a render surface showing how the view matrix turns
 * the three unit axes. Labels of axes with negative depth are drawn before the axis lines and the
 * rest after them, so the lines cover only the far labels. setPosition and setVisible clear the
 * host's cache when the picture would change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Optional renderer for the current axes directions.
 */
public final class AxisIndicator implements LayerOverlay, DrawingDefaults, ColorChangeListener {

  private final ViewMatrixProvider view;
  private final RenderSurface host;
  private boolean visible = true;
  // bit 8 set: right side, bit 1 set: bottom side
  private int position = 5;
  private Color axisColor = Color.red;
  private Color backgroundColor = Color.white;

  private static final Font[] FONTS = {
          new Font("SansSerif", Font.PLAIN, 9),
          new Font("SansSerif", Font.PLAIN, 10),
          new Font("SansSerif", Font.PLAIN, 11)
  };

  /**
   * Follows the host scene's colors only when that scene is an AbstractView.
   */
  private AxisIndicator(RenderSurface host, ViewMatrixProvider view) {
    this.host = host;
    this.view = view;
    StyleContext2 scene;
    if ((scene = host.getScene()) instanceof AbstractView) {
      AbstractView sc = (AbstractView) scene;
      sc.addColorListener(this);
      onColorChanged(sc.getDefaultColor(), sc.isDarkBackground());
    }
  }

  public AxisIndicator(RenderSurface host, ViewMatrixProvider view, AbstractView scene) {
    this(host, view);
    scene.addColorListener(this);
  }

  public final void setPosition(int pos) {
    switch (pos) {
      case 5:
      case 6:
      case 9:
      case 10:
        // A repeated position, or a change while hidden, skips the cache clear.
        if (pos != position) {
          position = pos;
          if (this.visible)
            host.clearCache();
        }
        break;

      default:
        throw new IllegalArgumentException("Wrong argument: pos=" + pos);
    }
  }

  public final void setVisible(boolean visible) {
    if (this.visible != visible) {
      this.visible = visible;
      host.clearCache();
    }
  }

  @Override
  public final void paintOverlay(Graphics g, Dimension sz, boolean inPrintMode) {
    if (!this.visible)
      return;

    final int r = 80 / 2;

    final int x = 5 + r,
            y = 5 + r;

    // With radius 40 the center sits 45 pixels in from each chosen edge, e.g. width - 46 on the
    // right.
    final int cx = (position & 8) != 0 ? sz.width - x - 1 /* right */ : x/* left */;
    final int cy = (position & 1) != 0 ? sz.height - y - 1 /* bottom */ : y/* top */;

    g = g.create();
    g.translate(cx, cy);
    g.setClip(-r, -r, r * 2, r * 2);

    // Half-opaque inverse of the background, so labels drawn in the background color stand out
    // against the disc.
    g.setColor(new Color(1f - backgroundColor.getRed() / 255f, 1f - backgroundColor.getGreen() / 255f, 1f - backgroundColor.getBlue() / 255f,
            0.5f));
    g.fillOval(-r, -r, r * 2, r * 2);

    Transform2 mat = view.getViewMatrix();
    Vector32 xAxis = new Vector32(1d, 0d, 0d);
    Vector32 yAxis = new Vector32(0d, 1d, 0d);
    Vector32 zAxis = new Vector32(0d, 0d, 1d);

    mat.transformInPlace(xAxis);
    mat.transformInPlace(yAxis);
    mat.transformInPlace(zAxis);

    // labels of axes pointing away are drawn below the axis lines
    g.setColor(backgroundColor);
    if (xAxis.z < -0.0010000000000000009)
      drawAxisLabel(g, 'x', xAxis);
    if (yAxis.z < -0.0010000000000000009)
      drawAxisLabel(g, 'y', yAxis);
    if (zAxis.z < -0.0010000000000000009)
      drawAxisLabel(g, 'z', zAxis);

    g.setColor(axisColor);
    drawAxisLine(g, xAxis);
    drawAxisLine(g, yAxis);
    drawAxisLine(g, zAxis);

    g.setColor(backgroundColor);
    if (xAxis.z >= -0.001)
      drawAxisLabel(g, 'x', xAxis);
    if (yAxis.z >= -0.001)
      drawAxisLabel(g, 'y', yAxis);
    if (zAxis.z >= -0.001)
      drawAxisLabel(g, 'z', zAxis);

    g.dispose();
  }

  private static void drawAxisLabel(final Graphics g, final char c, final Vector32 vec) {
    // z = 0 gives floor(0.999 / 1.998 * 3) = 1, the 10-point font; z = 1 gives index 3 and z below
    // -0.999 a negative index, so those labels are skipped.
    final int fontInd = (int) Math.floor((vec.z + 0.999) / 1.998 * FONTS.length);
    if (fontInd >= 0 && fontInd < FONTS.length) {
      g.setFont(FONTS[fontInd]);
      // x = 1 lands at (int) 3400 / 100 = 34 pixels; y is negated because screen y grows downward.
      final int x = (int) (vec.x * 170d / 2d * 80d / 2d) / 100;
      final int y = -((int) (vec.y * 170d / 2d * 80d / 2d) / 100);
      final FontMetrics metrics = g.getFontMetrics();
      final int w = metrics.charWidth(c);
      g.drawChars(new char[]{ c }, 0, 1, x - w / 2, y + metrics.getHeight() / 2 - metrics.getMaxDescent());
    }
  }

  private static void drawAxisLine(final Graphics g, final Vector32 vec) {
    // A unit axis spans 28 pixels on each side of the center, inside the 34-pixel label radius; an
    // axis seen end-on rounds to zero and draws nothing.
    final int x = (int) (vec.x * 70d * 80d / 2d) / 100;
    final int y = -((int) (vec.y * 70d * 80d / 2d) / 100);
    if (x != 0 || y != 0)
      g.drawLine(-x, -y, x, y);
  }

  @Override
  public final void onColorChanged(Color _new, boolean dark) {
    // The new color is ignored: a white axis or background turns black on dark scenes and a black
    // one turns white on light scenes, so the default red axis stays.
    if (dark) {
      if (axisColor.equals(Color.white))
        this.axisColor = Color.black;
      if (backgroundColor.equals(Color.white))
        this.backgroundColor = Color.black;
    } else {
      if (axisColor.equals(Color.black))
        this.axisColor = Color.white;
      if (backgroundColor.equals(Color.black))
        this.backgroundColor = Color.white;
    }
  }
}
