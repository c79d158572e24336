/*
 * Holds a B-spline or NURBS curve as a degree, a knot vector and homogeneous Vector4 control
 * points, and turns it into a Shape. The constructors and add methods only append to the knot and
 * point arrays. isValid checks that knots.length == controlPoints.length + degree + 1 and that the
 * knots are finite and sorted before any evaluation. toShape takes one of two routes: rational
 * curves and degrees above 3 are sampled into a polyline by approximate, which evaluates points
 * through findSpan and curveAtSpan and refines them in subdivide. Other curves are split into
 * Bezier pieces by decompose, which first clamps a copy through trimStart, trimEnd and
 * insertKnots. The rational flag is cached lazily and cleared whenever control points are
 * appended.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents a B-Spline curve.
 *
 */
public class SplineCurve {
  /**
   * Fixed at construction; with degree 2 and 4 control points a valid curve needs 7 knots.
   */
  private final int degree;
  private double[] knots;
  /**
   * Homogeneous control points whose w is the weight; the curve counts as non-rational only when
   * every w equals 1.
   */
  private Vector4[] controlPoints;
  /**
   * Cached answer of isRational; null means unknown and forces a rescan of the weights on the next
   * call.
   */
  private Boolean rational;
  
  private static final Map<double[], double[]> binomCache = new HashMap<double[], double[]>();  
    
  public SplineCurve(final int degree) {
    this.degree = degree;
  }
  
  public SplineCurve(final int degree, final double[] knots, final Point3[] controlPoints) {
    this.degree = degree;
    
    appendKnots(knots);
    
    addPoints(controlPoints);
  }
  
  public SplineCurve(final int degree, final double[] knots, final Vector4[] controlPoints) {
    this.degree = degree;
    
    appendKnots(knots);
    
    addControlPoints(controlPoints);
  }
  
  /**
   * Knot elements must be Double and point elements Vector4, otherwise unboxing or toArray throws;
   * unlike the array constructors, the points are appended as given rather than rebuilt.
   */
  public SplineCurve(final int degree, final Collection knots, final Collection controlPoints) {
    this.degree = degree;
    
    addKnots(knots);
    
    appendControlPoints((Vector4[]) controlPoints.toArray(new Vector4[controlPoints.size()]));
  }
  
  /**
   * Used by decompose so that trimming and knot insertion change a copy rather than this curve.
   */
  private SplineCurve(final SplineCurve source) {
    this.degree = source.degree;
    
    appendKnots(source.knots);
    
    addControlPoints(source.controlPoints);
  }

  /**
   * Assumes controlPoints is non-null; a single weight other than 1 makes the curve rational.
   */
  private boolean isRational() {
    if (rational == null) {
      rational = Boolean.FALSE;
      for (final Vector4 p : controlPoints) {
        if (p.w != 1) {
          rational = Boolean.TRUE;
          break;
        }
      }
    }
    return rational;
  }
  
  public final void addPoint(final Point3 p) {
    // Cartesian points enter with weight 1, so they keep the curve non-rational.
    addControlPoint(new Vector4(p.getX(), p.getY(), p.getZ(), 1.0));
  }
  
  public final void addHomogeneousPoint(final HomogeneousPoint2D p) {
    addControlPoint(new Vector4(p));
  }
  
  private void addPoints(final Point3[] points) {
    final Vector4[] points4;
    points4 = new Vector4[points.length];
    for (int i = points.length - 1; i >= 0; --i) {
      points4[i] = new Vector4(points[i]);
    }
    
    appendControlPoints(points4);
  }
  
  private void addControlPoints(final Vector4[] controlPoints) {
    final Vector4[] points4;
    points4 = new Vector4[controlPoints.length];
    for (int i = controlPoints.length - 1; i >= 0; --i) {
      points4[i] = new Vector4(controlPoints[i]);
    }
    
    appendControlPoints(points4);
  }
  
  private void addControlPoint(final Vector4 c) {
    // The new point may change whether any weight differs from 1, so the cached flag is cleared.
    rational = null;
    
    if (controlPoints == null) {
      controlPoints = new Vector4[] {c};
      return;
    }
    
    // Grows the array by exactly one, copying all existing points, so adding n points one at a
    // time costs O(n^2) copies.
    final Vector4[] newPoints = new Vector4[controlPoints.length + 1];
    System.arraycopy(controlPoints, 0, newPoints, 0, controlPoints.length);
    newPoints[controlPoints.length] = c;
    controlPoints = newPoints;
  }
  
  /**
   * Concatenates newPoints after the existing points; arraycopy stores the references themselves,
   * not copies of the points.
   */
  private void appendControlPoints(final Vector4[] newPoints) {
    rational = null;
    
    final int offset;
    if (controlPoints == null) {
      offset = 0;
      controlPoints = new Vector4[newPoints.length];
    }
    else {
      offset = controlPoints.length;
      final Vector4[] newControlPoints = new Vector4[offset + newPoints.length];
      
      System.arraycopy(controlPoints, 0, newControlPoints, 0, controlPoints.length);
      controlPoints = newControlPoints;
    }
    System.arraycopy(newPoints, 0, controlPoints, offset, newPoints.length);
  }
  
  /**
   * Domain runs from knots[degree] to knots[length - degree - 1]; for degree 2 and knots
   * {0,0,0,1,2,2,2} that is [0, 2]. Null when the curve is invalid.
   */
  public final Bounds2 getDomain() {
    if (isValid()) {
      return new Interval(knots[degree], knots[knots.length - degree - 1]);
    }
    return null;
  }
  
  /**
   * Appends without sorting; isValid later rejects a vector that ends up decreasing.
   */
  private void appendKnots(final double[] newKnots) {
    final int offset;
    
    if (knots == null) {
      knots = new double[newKnots.length];
      offset = 0;
    }
    else {
      offset = knots.length;
      final double[] newKnotsVector = new double[offset + newKnots.length];
      
      System.arraycopy(knots, 0, newKnotsVector, 0, offset);
      knots = newKnotsVector;
    }
    
    System.arraycopy(newKnots, 0, knots, offset, newKnots.length);
  }

  /**
   * Each element must be a Double; a null element throws while unboxing and any other type fails
   * the cast.
   */
  public final void addKnots(final Collection newKnots) {
    final double[] newKnotsVector;
    newKnotsVector = new double[newKnots.size()];
    int index = 0;
    for (final Iterator iterator = newKnots.iterator(); iterator.hasNext(); ) {
      newKnotsVector[index++] = ((Double) iterator.next()).doubleValue();
    }
    
    appendKnots(newKnotsVector);
  }
  
  /**
   * Replaces rather than appends and stores a copy, so later changes to newKnots don't reach the
   * curve; null leaves the curve invalid until knots are set again.
   */
  public final void setKnots(final double[] newKnots) {
    if (newKnots == null) {
      knots = null;
    }
    else {
      knots = new double[newKnots.length];
      System.arraycopy(newKnots, 0, knots, 0, newKnots.length);
    }
  }
  
  /**
   * Walks down from the end and stops at the first smaller knot, which relies on non-decreasing
   * knots; for {0,0,0,1,2,2,2} and param 2 the result is 3.
   */
  private int countKnotMultiplicity(double param) {
    int count = 0;
    
    for (int i = knots.length - 1; i >= 0 && knots[i] >= param; --i) {
      if (knots[i] == param) {
        ++count;
      }
    }
    
    return count;
  }

  /**
   * Inserts the knot {@code u} until its multiplicity reaches {@code repeat} (limited by the degree).
   * Returns the resulting multiplicity.
   */
  private int insertKnots(final double u, final int repeat) {
    final int s;
    int k;

    int r;
    s = countKnotMultiplicity(u);      
    r = repeat;
    // More than degree copies of one knot are never inserted, so the target is capped.
    if (r > degree) {
      r = degree;
    }
    // When r < s the current multiplicity is returned unchanged; when r == s the loop below runs
    // zero times.
    if (r < (s)) {
      return (s);
    }

    // Each insertion adds one knot and one control point, so r - s insertions give these final
    // sizes.
    final int nq = controlPoints.length + r - s;
      
    // Two buffers alternate: k indexes the current knots and points, 1 - k receives the next
    // state, and k flips after each insertion.
    final Vector4[][] pw = new Vector4[2][nq];      
    final double[][] uq = new double[2][knots.length + r - s];
    
    // Lengths currently in use inside the buffers; both grow by one per insertion.
    int nh = knots.length;
    int nw = controlPoints.length;
    k = 0;
    
    System.arraycopy(controlPoints, 0, pw[k], 0, nw);
    System.arraycopy(knots, 0, uq[k], 0, nh);
    
    int l = 0;
    for (int j = 1; j < (r - s) + 1; j++) {
      boolean added;
      
      added = false;
      // Copies the knots while slipping u in before the first knot greater than u; l becomes the
      // index of the last knot not greater than u, the span holding u.
      for (int i = l, m = l; i < nh; ++i, ++m) {
        if (!added && knots[i] > u) {
          uq[1 - k][m++] = u;
          l = i - 1;
          added = true;
        }
        uq[1 - k][m] = uq[k][i];
      }
      
      // Keeps l inside the current control point range.
      if (l >= nw) {
        l = nw - 1;
      }
      
      int j2;
      // Points 0 to l - degree lie before the affected span and are kept as they are.
      for (j2 = 0; j2 < (l - degree + 1); j2++) {
        pw[1 - k][j2] = pw[k][j2];
      }
      if (isRational()) {
        for ( ; j2 < (l + 1); j2++) {
          double alpha, alpha1;
          alpha = (u - uq[k][j2]) / (uq[k][j2 + degree] - uq[k][j2]);
          alpha1 = 1 - alpha;
          pw[1 - k][j2] = new Vector4(alpha * pw[k][j2 - 1].x + alpha1 * pw[k][j2].x, alpha * pw[k][j2 - 1].y + alpha1 * pw[k][j2].y, alpha * pw[k][j2 - 1].z + alpha1 * pw[k][j2].z, alpha * pw[k][j2 - 1].w + alpha1 * pw[k][j2].w);
        }
      }
      else {
        // Points l - degree + 1 to l become blends weighting pw[j2] by alpha and pw[j2 - 1] by 1 -
        // alpha, with alpha = (u - U[j2]) / (U[j2 + degree] - U[j2]); for U[j2] = 0, U[j2 +
        // degree] = 2 and u = 0.5, alpha is 0.25. Weights stay 1.
        for ( ; j2 < (l + 1); j2++) {
          double alpha, alpha1;
          alpha = (u - uq[k][j2]) / (uq[k][j2 + degree] - uq[k][j2]);
          alpha1 = 1 - alpha;
          pw[1 - k][j2] = new Vector4(alpha1 * pw[k][j2 - 1].x + alpha * pw[k][j2].x, alpha1 * pw[k][j2 - 1].y + alpha * pw[k][j2].y, alpha1 * pw[k][j2 - 1].z + alpha * pw[k][j2].z, 1);
        }
      }
        
      // The remaining points shift up one place to make room for the added point.
      for ( ; j2 <= nw; j2++) {
        pw[1 - k][j2] = pw[k][j2 - 1];
      }
        
      ++nh;
      ++nw;
      k = 1 - k;
    }
    
    // After the last flip, k indexes the buffer holding the final result.
    knots = uq[k];
    controlPoints = pw[k];
    
    return r;
  }

  public final int getDegree() {
    return degree;
  }

  /**
   * Binary search for the span i with knots[i] <= u < knots[i + 1], between degree and n + 1,
   * where n is the last control point index; for knots {0,0,0,1,2,2,2} and degree 2, u = 0.5 gives
   * 2 and u = 2 gives 3.
   */
  private static int findSpan(final int degree, double u, final double[] knots) {
    final int n;
    int high, low;
    
    n = knots.length - 1 - degree - 1;
    
    // The domain end lies outside every half-open span, so it is mapped to the last one.
    if (u == knots[n + 1]) {
      return n;
    }
    
    low = degree;
    high = n + 1;
    int mid;
    mid = (degree + high) / 2;
    int oldMid = mid - 1;
    while (u < knots[mid] || u >= knots[mid + 1]) {
      if (u < knots[mid]) {
        high = mid;
      }
      else {
        low = mid;
      }
      oldMid = mid;
      mid = (low + high) / 2;
      // Stops once the range can't shrink, so a u outside the domain returns the first or last
      // span instead of looping forever.
      if (oldMid == mid) {
        break;
      }
    }
    return mid;
  }

  /**
   * Decompose the curve in a series of Bezier curves.
   */
  private Tuple[] decompose() {
    SplineCurve curve;
    
    curve = this;
    // Trims copies until the first and last degree + 1 knots are each equal, which the Bezier
    // extraction below needs; an invalid curve ends this with a warning and null.
    while (true) {
      if (!curve.isValid()) {
        Debug.warning("Trying to decompose invalid spline curve!");
        return null;
      }
      assert curve.knots != null;
      if (curve.isClamped()) {
        break;
      }

      final SplineCurve newCurve;
      
      newCurve = new SplineCurve(curve);
      newCurve.trimStart();
      newCurve.trimEnd();
      
      curve = newCurve;
    }
    
    int mult;
    final int n;
    int a, b, nb;

    // n is the last control point index, so n + degree + 1 is the last knot index and b walks the
    // knots toward it.
    n = curve.controlPoints.length - 1;
    
    int i, j, k;
    // a and b bound the current knot interval; _pw holds the degree + 1 points of the segment
    // being built, pw the degree - 1 points carried into the next one, uq the blend factors. A
    // degree of 0 would make pw's size negative.
    b = curve.degree + 1;
    a = curve.degree;
    final Vector4[] _pw = new Vector4[curve.degree + 1];
    final Vector4[] pw = new Vector4[curve.degree - 1];
    final List result = new LinkedList();
    for (i = 0; i <= curve.degree; i++) {
      _pw[i] = curve.controlPoints[i];
    }
    double uq[] = new double[curve.degree];
    
    if (curve.isRational()) {
      while (b < n + curve.degree + 1) {
        i = b;
        // Skips repeated knots so that mult is the multiplicity of the knot ending this segment.
        while (b < n + curve.degree + 1 - 1 && curve.knots[b + 1] == curve.knots[b]) {
          b++;
        }
      
        mult = b - i + 1;
        // A knot repeated degree times already separates two Bezier pieces; otherwise it is
        // inserted degree - mult more times into the local points.
        if (mult < curve.degree) {
          final double numer = curve.knots[b] - curve.knots[a];
        
          // With knots[a] = 0, knots[b] = 1, knots[a + 2] = 2, degree 2 and mult 1, the only
          // factor is uq[0] = 1 / 2 = 0.5.
          for (j = curve.degree; j > mult; j--) {
            uq[j - mult - 1] = numer / (curve.knots[a + j] - curve.knots[a]);
          }
          nb = curve.degree - mult;
        
          for (j = 1; j <= nb; j++) {
            final int save;

            save = nb - j;
            // Blends from the end backwards, so _pw[k - 1] still holds the previous value when
            // _pw[k] is computed.
            for (k = curve.degree; k >= j + mult; k--) {
              final double alpha, alpha1;
              alpha = uq[k - j - mult];
              alpha1 = 1 - alpha;
              _pw[k] = new Vector4(alpha * _pw[k].x + alpha1 * _pw[k - 1].x, alpha * _pw[k].y + alpha1 * _pw[k - 1].y, alpha * _pw[k].z + alpha1 * _pw[k - 1].z, alpha * _pw[k].w + alpha1 * _pw[k - 1].w);
            }
            if (b < n + curve.degree + 1) {
              // The last point of each pass also starts the next segment, so it is saved in pw.
              pw[save] = _pw[curve.degree];
            }
          } 
        }
      
        // Exactly one Bezier segment of degree + 1 points per distinct interior knot interval.
        result.add(new Tuple(_pw));
        
        // Prepares the next segment: saved points fill the front, and control points not touched
        // by the insertion fill the back.
        if (b < n + curve.degree + 1) {
          for (i = 0; i < (curve.degree - 1); i++) {
            _pw[i] = pw[i];
          }
          if (b < n + curve.degree + 1 - 1) {
            for (j = curve.degree - Math.min(mult, curve.degree); j <= curve.degree; j++) {
              _pw[j] = curve.controlPoints[b - curve.degree + j];
            }
          }
          a = b;
          ++b;
        }
      }
    }
    else {
      // Same extraction as the rational branch, except weights stay 1 instead of being blended.
      while (b < n + curve.degree + 1) {
        i = b;
        while (b < n + curve.degree + 1 - 1 && curve.knots[b + 1] == curve.knots[b]) {
          b++;
        }
      
        mult = b - i + 1;
        if (mult < curve.degree) {
          final double numer = curve.knots[b] - curve.knots[a];
        
          for (j = curve.degree; j > mult; j--) {
            uq[j - mult - 1] = numer / (curve.knots[a + j] - curve.knots[a]);
          }
          nb = curve.degree - mult;
        
          for (j = 1; j <= nb; j++) {
            final int save;

            save = nb - j;
            for (k = curve.degree; k >= j + mult; k--) {
              final double alpha, alpha1;
              alpha = uq[k - j - mult];
              alpha1 = 1 - alpha;
              _pw[k] = new Vector4(alpha * _pw[k].x + alpha1 * _pw[k - 1].x, alpha * _pw[k].y + alpha1 * _pw[k - 1].y, alpha * _pw[k].z + alpha1 * _pw[k - 1].z, 1);
            }
            if (b < n + curve.degree + 1) {
              pw[save] = _pw[curve.degree];
            }
          } 
        }
      
        result.add(new Tuple(_pw));
        
        if (b < n + curve.degree + 1) {
          for (i = 0; i < (curve.degree - 1); i++) {
            _pw[i] = pw[i];
          }
          if (b < n + curve.degree + 1 - 1) {
            for (j = curve.degree - Math.min(mult, curve.degree); j <= curve.degree; j++) {
              _pw[j] = curve.controlPoints[b - curve.degree + j];
            }
          }
          a = b;
          ++b;
        }
      }
    }
    final Tuple[] curves;
    
    curves = new Tuple[result.size()];
    for (i = curves.length - 1; i >= 0; --i) {
      curves[i] = (Tuple) result.get(i);
    }
    return curves;
  }
  
  public final Point33[] approximate(final double fitTolerance, final double knotTolerance) {
    // subdivide relies on fitTolerance > 0 to stop when a midpoint lies exactly on its chord.
    if (fitTolerance <= 0) {
      throw new RuntimeException("fitTolerance must be greater than 0!");
    }
    if (knotTolerance <= 0) {
      throw new RuntimeException("knotTolerance must be greater than 0!");
    }
    
    if (!isValid()) {
      return null;
    }
    assert knots != null;

    final double[] U;
    // Works on a copy so the rescaling below leaves the curve's own knots untouched.
    U = knots.clone();
    
    final Vector4[] Pw = controlPoints;

    final double[] N = new double[degree + 1];
    
    final double umin;
    final double influence;

    umin = U[degree];
    // Maps the domain onto [0, control points - degree]; with 4 points, degree 2 and domain [0, 2]
    // the factor is 1.
    influence = (Pw.length - degree) / (U[U.length - degree - 1] - umin);
    
    double minDelta;
    double u1 = Double.NEGATIVE_INFINITY;
    
    // Smallest positive gap between neighbouring rescaled knots, starting from the full rescaled
    // width; u1 is the knot after U[i], and gaps count only once that knot is above 0.
    minDelta = Pw.length - degree;
    for (int i = U.length - 1; i >= 0; --i) {
      U[i] = influence * (U[i] - umin);
      
      if (u1 > 0) {
        final double delta;
        
        delta = u1 - U[i];
        if (delta > 0 && delta < minDelta) {
          minDelta = delta;
        }
      }
      
      u1 = U[i];
    }
    
    final double maxDeviation;
    
    // Parameter spacing below which subdivide stops refining, as a fraction of the smallest knot
    // gap.
    maxDeviation = knotTolerance * minDelta;
    
    final CurveNode.Sample aNode;
    CurveNode.Sample b, c;
    
    // Samples form a linked list from the domain start; aNode keeps the head while b follows the
    // tail.
    aNode = b = c = new CurveNode.Sample(U[degree], curveAt(U[degree], U, Pw, N));
    // For each distinct knot inside the domain a midpoint sample and a knot sample are appended,
    // so neighbouring samples always lie within one knot span.
    for (int i = degree + 1; i < U.length - degree; i++) {
      if (U[i] > U[i - 1]) {
        final double parameter;
        final Point33 point;
        
        parameter = (U[i] + U[i - 1]) / 2;
        point = curveAt(parameter, U, Pw, N);
        c = new CurveNode.Sample(parameter, point);
        b.insertAfter(c);
        b = c;
        
        c = new CurveNode.Sample(U[i], curveAt(U[i], U, Pw, N));
        b.insertAfter(c);
        
        b = c;
      }
    }      
    final double fitToleranceSq;
    
    fitToleranceSq = fitTolerance * fitTolerance;
    
    // b.next may be a sample just inserted by subdivide; it is then refined in turn.
    b = aNode;
    while (b.next != null) {
      subdivide(fitToleranceSq, maxDeviation, findSpan(degree, b.parameter, U), b, U, Pw, N);
      b = b.next;
    }
    
    return aNode.toArray();
  }
  
  /**
   * Inserts midpoint samples until the chord is shorter than the fit tolerance, the midpoint lies
   * that close to the chord's middle, or the parameter gap falls to maxDeviation. The left half
   * recurses, the right half loops; span stays valid because both ends share one knot span.
   */
  private void subdivide(final double fitToleranceSq, final double maxDeviation, final int span, CurveNode.Sample b, final double[] U, final Vector4[] Pw, final double[] N) {
    while (true) {
      final Vector32 deltaCurve;
      final CurveNode.Sample c;

      c = b.next;
      deltaCurve = c.curve.toVector3(b.curve);
      if (deltaCurve.lengthSquared() < fitToleranceSq) {
        return;
      }

      final double parameter;
      final double deviation;
      
      parameter = (c.parameter + b.parameter) / 2;
      final Point33 curve;
      curve = curveAtSpan(span, parameter, U, Pw, N);
      // Squared distance between the curve point at the middle parameter and the middle of the
      // chord.
      deviation = curve.toVector3(b.curve.copyAdded(deltaCurve.scaled(0.5))).lengthSquared();

      CurveNode.Sample c2 = null;
      // A zero deviation inserts nothing and then returns at the next check, since fitToleranceSq
      // > 0, so c2 is non-null whenever b takes its value.
      if (deviation > 0) {
        c2 = new CurveNode.Sample(parameter, curve);
        b.insertAfter(c2);
        if (c2.parameter - b.parameter <= maxDeviation) {
          return;
        }
      }
      
      if (deviation < fitToleranceSq) {
        return;
      }
      
      subdivide(fitToleranceSq, maxDeviation, span, b, U, Pw, N);
      b = c2;
    }
  }
  
  private Point33 curveAt(final double u, final double[] U, final Vector4[] Pw, final double[] N) {
    return curveAtSpan(findSpan(degree, u, U), u, U, Pw, N);
  }

  /**
   * Fills the shared scratch array N with the degree + 1 nonzero basis values at u, sums the
   * matching homogeneous points scaled by them, and converts the sum with toVector3; null when the
   * curve is invalid.
   */
  private Point33 curveAtSpan(final int span, final double u, final double[] U, final Vector4[] Pw, final double[] N) {
    if (!isValid()) {
      return null;
    }
    
    final int p = degree, i = span;
    final double u1 = u;
    final double[] U1 = U;
    final double[] N1 = N;
    
    int j, j1;
    double right[], left[];

    left = new double[p + 1];
    right = new double[p + 1];

    // compute the non-vanishing basis functions into N
    N1[0] = 1;
    // Builds the basis values one degree at a time; for degree 1, U[i] = 0, U[i + 1] = 2 and u =
    // 0.5 it gives N = {0.75, 0.25}.
    for (j = 1; j <= p; ++j) {
      double saved;

      left[j] = u1 - U1[i + 1 - j];
      right[j] = U1[i + j] - u1;
      saved = 0.0;
      for (j1 = 0; j1 < j; ++j1) {
        double temp;
        
        temp = N1[j1] / (right[j1 + 1] + left[j - j1]);
        N1[j1] = saved + right[j1 + 1] * temp;
        saved = left[j - j1] * temp;
      }
      N1[j] = saved;
    }
    
    final Vector4 r;
    
    r = new Vector4(0, 0, 0, 0);
    for (j = 0; j <= degree; ++j) {
      // Only points i - degree to i have nonzero basis values inside span i.
      r.add(Pw[i - degree + j].scale(N[j]));
    }
      
    return r.toVector3();
  }
  
  /**
   * Returns a copy; throws NullPointerException when no knots are set.
   */
  public final double[] getKnots() {
    final double[] result;
    
    result = new double[knots.length];
    System.arraycopy(knots, 0, result, 0, result.length);
    return result;
  }
  
  public final Vector4[] getControlPoints() {
    return copyControlPoints(controlPoints);
  }
  
  /**
   * Builds a new array of new Vector4 objects from the source; null stays null.
   */
  static Vector4[] copyControlPoints(final Vector4[] source) {
    if (source == null) {
      return null;
    }
    
    final Vector4[] result;
    
    result = new Vector4[source.length];
    for (int i = 0; i < source.length; ++i) {
      result[i] = new Vector4(source[i]);
    }
    
    return result;
  }
  
  public final Shape toShape(final boolean close, final ClipTolerance s) {
    final double tolerance;
    {
      final Bounds segments;
      final Vector3 deltaMax;
    
      segments = this.toSegments();
      if (segments.isValid()) {
        deltaMax = segments.getMin().vectorFrom(segments.getMax());
        tolerance = s.toleranceFor(Math.max(deltaMax.getX(), Math.max(deltaMax.getY(), deltaMax.getZ())));
      }
      else {
        tolerance = s.getEpsilon();
      }
    }
    
    if (!isValid()) {
      return null;
    }
    final LinePath p;
    
    p = Areas.newPath(0);

    // The path offers lines, quadratic and cubic segments only, so rational curves and higher
    // degrees are drawn as a polyline of sampled points.
    if (isRational() || degree > 3) {
      final Point33[] approximation;
      
      // The absolute value keeps the fit tolerance positive as approximate demands; 0.002 limits
      // refinement to that fraction of the smallest knot gap.
      approximation = approximate(Math.abs(tolerance), 0.002);
      for (int i = 0; i < approximation.length; ++i) {
        if (i == 0) {
          p.moveTo(approximation[i].x, approximation[i].y);
        }
        else {
          p.lineTo(approximation[i].x, approximation[i].y);
        }
      }
    }      
    else {
      final Tuple[] parts;
      
      parts = decompose();
      if (parts == null) {
        return null;
      }
      for (int i = 0; i < parts.length; ++i) {
        final Vector4[] segment = parts[i].getItems();
        // Only the first segment starts with moveTo; later ones continue from the previous end
        // point, so their first point is skipped.
        if (i == 0) {
          p.moveTo(segment[0].x, segment[0].y);
        }
        // Segment length is degree + 1: cubic for degree 3, quadratic for 2, line for 1; only x
        // and y reach the path.
        switch (segment.length) {
          case 4:
            p.curveTo(segment[1].x, segment[1].y, segment[2].x, segment[2].y, segment[3].x, segment[3].y);
            break;
          case 3:
            p.quadTo(segment[1].x, segment[1].y, segment[2].x, segment[2].y);
            break;
          case 2:
            p.lineTo(segment[1].x, segment[1].y);
        }
      }
    }

    if (close) {
      p.close();
    }
    
    p.trimToSize();
    return p;
  }

  /**
   * Requires both arrays, at least degree + 1 points, knots.length == points + degree + 1, finite
   * non-decreasing knots and every point valid; degree 3 with 5 points needs 9 knots.
   */
  private boolean isValid() {
    if (controlPoints == null || knots == null) {
      return false;
    }
    if (controlPoints.length < degree + 1) {
      return false;
    }
    if (knots.length != controlPoints.length + degree + 1) {
      return false;
    }
    
    if (!Util.isFinite(knots[0])) {
      return false;
    }
    for (int i = 1; i < knots.length; ++i) {
      if (!Util.isFinite(knots[i])) {
        return false;
      }
      else if (knots[i] < knots[i - 1]) {
        return false;
      }
    }
    
    for (final Vector4 p : controlPoints) {
      if (!p.isValid()) {
        return false;
      }
    }
    
    return true;
  }

  /**
   * True when the first degree + 1 knots are equal and the last degree + 1 knots are equal, as in
   * {0,0,0,1,2,2,2} for degree 2.
   */
  private boolean isClamped() {
    if (knots == null || knots.length < degree + 1) {
      return false;
    }
    for (int i = 0; i < degree; ++i) {
      if (knots[i] != knots[i + 1]) {
        return false;
      }
    }
    for (int i = knots.length - degree; i < knots.length; ++i) {
      if (knots[i] != knots[i - 1]) {
        return false;
      }
    }
    return true;
  }
  
  private void trimStart() {
    if (!isValid()) {
      return;
    }
    assert knots != null;

    // Clamps the start at the domain start u = knots[degree].
    final double u = knots[degree];
    if (countKnotMultiplicity(u) < degree + 1) {
      // Raises u to multiplicity degree, then replaces the first degree knots with one u and drops
      // the first degree - 1 points, which keeps knots.length == points + degree + 1.
      insertKnots(u, degree);      
      
      final double[] newKnots;
      final Vector4[] newPoints;
      
      newKnots = new double[knots.length - degree + 1];
      newKnots[0] = u;
      System.arraycopy(knots, degree, newKnots, 1, knots.length - degree);
      
      newPoints = new Vector4[controlPoints.length - degree + 1];
      System.arraycopy(controlPoints, degree - 1, newPoints, 0, controlPoints.length - degree + 1);
      
      knots = newKnots;
      controlPoints = newPoints;
    }
    else if (knots[0] != knots[degree]) {
      int i;
      final double[] newKnots;
      final Vector4[] newPoints;

      i = 1;
      while (knots[i] != knots[degree]) {
        ++i;
      }
      
      newKnots = new double[knots.length - i];
      System.arraycopy(knots, i, newKnots, 0, newKnots.length);
      
      newPoints = new Vector4[controlPoints.length - i];
      System.arraycopy(controlPoints, i, newPoints, 0, newPoints.length);
      
      knots = newKnots;
      controlPoints = newPoints;
    }
  }

  private void trimEnd() {
    if (!isValid()) {
      return;
    }
    assert knots != null;

    final double u;
    
    // Mirrors trimStart at the domain end.
    u = knots[knots.length - degree - 1];
    if (countKnotMultiplicity(u) < degree + 1) {
      // Keeps knots up to index length - degree - 1 plus one extra u, and the first points -
      // degree + 1 points, keeping the length relation.
      insertKnots(u, degree);
      
      final double[] newKnots;
      final Vector4[] newPoints;
      
      newKnots = new double[knots.length - degree + 1];
      newKnots[newKnots.length - 1] = u;
      System.arraycopy(knots, 0, newKnots, 0, knots.length - degree);
      
      newPoints = new Vector4[controlPoints.length - degree + 1];
      System.arraycopy(controlPoints, 0, newPoints, 0, controlPoints.length - degree + 1);
      
      knots = newKnots;
      controlPoints = newPoints;
    }
    else if (knots[knots.length - 1] != knots[knots.length - degree - 1]) {
      final double endKnot;
      int i;
      final double[] newKnots;
      final Vector4[] newPoints;

      endKnot = knots[knots.length - degree - 1];
      i = 1;
      // i - 1 trailing knots follow the last copy of the end knot, and i knots and i points are
      // removed; for degree 2 and {...,2,2,2,3} i is 1.
      while (knots[knots.length - i - 1] != endKnot) {
        ++i;
      }
      
      newKnots = new double[knots.length - i];
      System.arraycopy(knots, 0, newKnots, 0, newKnots.length);
      
      newPoints = new Vector4[controlPoints.length - i];
      System.arraycopy(controlPoints, 0, newPoints, 0, newPoints.length);
      
      knots = newKnots;
      controlPoints = newPoints;
    }
  }
  
  /**
   * Returns a box around the control points after toVector3, skipping null results.
   */
  public final Bounds toSegments() {
    final BoundingBox result;
    
    result = new BoundingBox();
    
    if (controlPoints != null) {
      for (int i = controlPoints.length - 1; i >= 0; --i) {
        final Point33 p;
        
        p = controlPoints[i].toVector3();
        if (p != null) {
          result.add(p);
        }
      }
    }
    
    return result;
  }
}
