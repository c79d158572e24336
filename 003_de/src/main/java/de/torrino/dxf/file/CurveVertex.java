package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.Point2;
import unnamed.Point33;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Einzelne Koordinate einer Kurve, bei der zusätzlich noch die Breite am Anfang und am Ende mit angegeben
 * wird.
 */
public final class CurveVertex extends Point33 implements Dimensional {

  /**
   * Set only through markVisited; nothing here resets it.
   */
  private boolean visited = false;
  final double startParam;
  final double endParam;

  // Segmentvektoren zum vorherigen und zum nächsten Punkt
  private Vector3[] segments;

  /**
   * Skelett-Wurzelpunkt, kann <code>null</code> sein.
   */
  private final Point2 bound;

  // Konstruktoren --------------------------------------------------------------

  /**
   * Erzeugt einen Kurvenpunkt mit Breiten.
   *
   * @param x     X-Koordinate
   * @param y     Y-Koordinate
   * @param z     Z-Koordinate
   * @param start Breite
   * @param end   Breite am Ende
   * @param spine Skelett-Wurzelpunkt
   */
  public CurveVertex(double x, double y, double z, double start, double end, Point2 spine) {
    super(x, y, z);
    startParam = start;
    endParam = end;
    bound = spine;
  }

  /**
   * Erzeugt einen Kurvenpunkt mit Breiten.
   *
   * @param p     Punkt
   * @param start Anfangsbreite
   * @param end   Endbreite
   * @param spine Skelett-Wurzel
   */
  public CurveVertex(Point33 p, double start, double end, Point2 spine) {
    super(p);
    startParam = start;
    endParam = end;
    bound = spine;
  }

  public CurveVertex(double x, double y, double z) {
    // Zero widths and no skeleton root.
    this(x, y, z, 0, 0, null);
  }

  /**
   * Konversion von Punkten, die Dimensional sind.
   *
   * @param dp Dimensionaler Punkt
   */
  public CurveVertex(final Dimensional dp) {
    // The position comes from getPosition and the widths from getStartWidth and getEndWidth; any root is
    // dropped.
    this(dp.getPosition(), dp.getStartWidth(), dp.getEndWidth(), null);
  }

  // Methoden --------------------------------------------------------------

  /**
   * Liefert die Breite am Anfang.
   *
   * @return Anfangsbreite
   */
  @Override
  public final double getStartWidth() {
    return startParam;
  }

  /**
   * Liefert die Breite am Ende.
   *
   * @return Endbreite
   */
  @Override
  public final double getEndWidth() {
    return endParam;
  }

  @Override
  public final Point33 getPosition() {
    // Returns this vertex itself, not a copy.
    return this;
  }

  /**
   * @return immer 0
   */
  @Override
  public final double getBulge() {
    return 0.0;
  }

  public final void setPrevSegment(Vector3 segment) {
    // The array is created lazily. Index 0 holds the previous segment and index 1 the next.
    if (segments == null) segments = new Vector3[2];
    segments[0] = segment;
  }

  public final void setNextSegment(Vector3 segment) {
    if (segments == null) segments = new Vector3[2];
    segments[1] = segment;
  }

  public final Vector3 getNextSegment() {
    // Returns null until setNextSegment has been called; EdgeSampler asserts a non-null value.
    return segments == null ? null : segments[1];
  }


  /**
   * Liefert die Koordinate der Skelettwurzel.
   *
   * @return Skelettwurzel, kann <code>null</code> sein
   */
  public final Point2 getBound() {
    return bound;
  }

  public final boolean isVisited() {
    return visited;
  }

  public final void markVisited() {
    visited = true;
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    CurveVertex c = (CurveVertex) super.clone();
    if (segments != null) c.segments = segments.clone();
    return c;
  }

  private CurveVertex copyChecked() {
    try {
      return (CurveVertex) this.clone();
    } catch (CloneNotSupportedException e) {
      Debug.error("Can't happen ;-)");
      // If cloning fails, the same instance is returned, so callers may then share it.
      return this;
    }
  }

  @Override
  public final Point33 copy() {
    // The copy is a CurveVertex, so widths and root are kept.
    return copyChecked();
  }
}
