package de.torrino.dxf.file;

import unnamed.AffineMatrix3D;
import unnamed.Point2;
import unnamed.Point33;
import unnamed.Vector22;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Hilfsklasse für Operationen an einer einzelnen Kante einer Polylinie zwischen zwei {@link CurveVertex}-Punkten.
 */
final class EdgeSampler {

  final private CurveVertex startVertex;
  final CurveVertex endVertex;
  final private double length;
  final private Vector22 normal;
  final private double scale;

  /**
   * The start vertex must already have its next segment set. The matrix should only scale, because
   * length is taken from the transformed segment vector.
   */
  public EdgeSampler(CurveVertex v1, CurveVertex v2, AffineMatrix3D scaleOnly3D) {
    startVertex = v1;
    endVertex = v2;

    // berechne die Weltkoordinaten-Größenordnung der Strecke
    final Vector3 v3 = v1.getNextSegment();
    assert v3 != null;
    length = scaleOnly3D.transformVector3(v3).length();

    // Perpendicular to the unscaled segment, rotated a quarter turn in the XY plane; Z is ignored.
    normal = new Vector22(-v3.getY(), +v3.getX());
    normal.normalizeInPlace();

    // The ratio of unscaled to scaled length. For example, a segment of length 2 scaled to 4 gives
    // 0.5. A zero scaled length makes this value non-finite.
    scale = 1.0 / (length / v3.length());
  }

  /**
   * Liefert die Länge der Kante nach der aktuellen Skalierung.
   *
   * @return Länge
   */
  public final double getLength() {
    return length;
  }

  /**
   * Liefert das Verhältnis von ungeskalierter zu skalierter Kantenlänge.
   *
   * @return Faktor
   */
  public final double getScale() {
    return scale;
  }

  /**
   * Liefert den Punkt auf der Mittellinie dieser Kante, der im Abstand <code>pos</code>
   * vom Start der Kante liegt.
   *
   * @param pos Abstand.
   * @return Punkt
   */
  public final Point33 pointAt(double pos) {
    // pos is measured in scaled units, but t is applied to the unscaled segment. For example,
    // length 10 and pos 5 give t 0.5. A pos outside 0..length extrapolates beyond the edge.
    final double t = pos / length; // Parameter innerhalb des Bereichs

    // Vektor, um entlang der Kante zu arbeiten
    final Vector3 v3 = startVertex.getNextSegment();
    assert v3 != null;

    return new Point33(
                      startVertex.x + t * v3.getX(),
                      startVertex.y + t * v3.getY(),
                      startVertex.z + t * v3.getZ()
    );
  }

  /**
   * Liefert die beiden Punkte, die um die halbe interpolierte Breite seitlich zum Mittellinienpunkt
   * an Position <code>pos</code> versetzt sind.
   * Ohne Skelett-Wurzel wird entlang der Normalen versetzt, sonst entlang der Richtung von der Wurzel
   * zum Mittellinienpunkt.
   *
   * @param pos Abtast-Position innerhalb der Kante (in Weltkoordinaten)
   * @return Polylinienpunkte links und rechts (bezogen auf die Mittellinie)
   */
  public final Point33[] sidePoints(final double pos) {
    final double t = pos / length; // Parameter innerhalb des Bereichs

    // Vektor, um entlang der Kante zu arbeiten
    final Vector3 v3 = startVertex.getNextSegment();
    assert v3 != null;

    // Mittellinienpunkt zu "pos" berechnen
    final Point33 centerPoint = new Point33(
            startVertex.x + t * v3.getX(),
            startVertex.y + t * v3.getY(),
            startVertex.z + t * v3.getZ()
    );

    // interpolierte Breite an dieser Position
    final Point2 spine = startVertex.getBound();
    // Width runs linearly from the start vertex's start width to its end width; the end vertex's
    // widths are not used. For example, widths 2 and 4 at t 0.25 give 2.5.
    final double weight = startVertex.getStartWidth() + (pos/length) * (startVertex.getEndWidth() - startVertex.getStartWidth());
    Vector32 offset;
    if (spine == null) {
      // ohne Skelett entlang der Normalen versetzen
      offset = new Vector32(normal);
      offset.scale(weight * 0.5);
    } else {
      // Richtung von der Skelett-Wurzel zum Mittellinienpunkt
      offset = new Vector32(centerPoint.x - spine.getX(), centerPoint.y - spine.getY(), 0);

      // Projektion
      final double proj = offset.x * normal.x + offset.y * normal.y;
      final double l;
      // A zero distance to the root would divide by zero below.
      if ((l = offset.length()) == 0.0) {
        // Punkt liegt auf der Wurzel: entlang der Normalen versetzen
        offset = new Vector32(normal);
        offset.scale(weight*0.5);
      }
      else if (proj < 0.0)
        offset.scale(-weight*0.5/l);
      else
        offset.scale(+weight*0.5/l);
    }
    return new Point33[] {
            centerPoint.copyAdded(offset),
            centerPoint.copySubtracted(offset),
    };
  }


  /**
   * Liefert die seitlich versetzten Punkte am Anfang der Kante.
   *
   * @return Polylinienpunkte links und rechts (bezogen auf die Mittellinie)
   * @see #sidePoints(double)
   */
  public final Point33[] startSidePoints() {
    return sidePoints(0.0);
  }

  /**
   * Liefert die seitlich versetzten Punkte am Ende der Kante.
   *
   * @return Polylinienpunkte links und rechts (bezogen auf die Mittellinie)
   * @see #sidePoints(double)
   */
  public final Point33[] endSidePoints() {
    // t becomes 1 here, so the point is the segment end and the width is the end width.
    return sidePoints(length);
  }

  /**
   * Liefert einen Kurvenpunkt an der Position <code>pos</code> mit der dort interpolierten Breite.
   * @param pos Abstand des Punktes vom Start der Kante
   * @return Kurvenpunkt
   */
  public final CurveVertex splitAt(double pos) {
    final double t = pos / length; // Parameter innerhalb des Bereichs

    // Vektor, um entlang der Kante zu arbeiten
    final Vector3 v3 = startVertex.getNextSegment();
    assert v3 != null;

    // Mittellinienpunkt zu "pos" berechnen
    final Point33 centerPoint = new Point33(
           startVertex.x + t * v3.getX(),
           startVertex.y + t * v3.getY(),
           startVertex.z + t * v3.getZ()
    );

    final Point2 spine = startVertex.getBound();
    final double weight = startVertex.getStartWidth() + t * (startVertex.getEndWidth() - startVertex.getStartWidth());
    // The new vertex keeps the edge's end width, so the remaining part still tapers to the
    // original end width.
    return new CurveVertex(centerPoint, weight, startVertex.getEndWidth(), spine);
  }

  /**
   * Liefert zwei Kurvenpunkte, die den Bereich zwischen <code>min</code> und <code>max</code> repräsentieren.
   */
  public final CurveVertex[] splitRange(double min, double max) {
    // Example: widths 2 to 6, length 10, min 2, max 5. The first vertex gets widths 2.8 to 4, the
    // second 4 to 6.
    final double t1 = min / length;
    final double t2 = max / length;

    // Vektor, um entlang der Kante zu arbeiten
    final Vector3 v3 = startVertex.getNextSegment();
    assert v3 != null;

    // Mittellinienpunkte berechnen
    final Point33 centerPoint1 = new Point33(
            startVertex.x + t1 * v3.getX(),
            startVertex.y + t1 * v3.getY(),
            startVertex.z + t1 * v3.getZ()
    );
    final Point33 centerPoint2 = new Point33(
            startVertex.x + t2 * v3.getX(),
            startVertex.y + t2 * v3.getY(),
            startVertex.z + t2 * v3.getZ()
    );

    final Point2 spine = startVertex.getBound();
    final double startHeight = startVertex.getStartWidth();
    final double height = startVertex.getEndWidth() - startVertex.getStartWidth();
    double weight1 = startHeight + t1 * height;
    double weight2 = startHeight + t2 * height;
    return new CurveVertex[]{
                    new CurveVertex(centerPoint1, weight1, weight2, spine),
                    new CurveVertex(centerPoint2, weight2, startVertex.getEndWidth(), spine)
    };
  }

  /**
   * Liefert {@code true}, wenn die Endbreite dieser Kante nicht der Anfangsbreite der folgenden Kante entspricht.
   *
   * @return {@code true}, wenn die Breiten sich unterscheiden.
   */
  public final boolean hasGap() {
    // This is an exact double comparison, so any difference counts as a gap.
    return startVertex.getEndWidth() != endVertex.getStartWidth();
  }

  /**
   * Unlike the stored normal, this is built from both vertex positions with toVector3 and
   * normalized. A new vector is returned on each call.
   */
  public final Vector22 getNormal() {
    Vector22 edgeNormal = new Vector22(endVertex.toVector3(startVertex));
    edgeNormal.normalizeInPlace();
    return edgeNormal;
  }

}// end of EdgeSampler
//-----------------------------------------------------------------------------
