/*
 * Reads, writes and renders a spatial B-spline record. After a type token, where "nullbs" ends the
 * record, it reads a degree, a closure enum and knot values with multiplicities. It expands these
 * into a full knot array and then reads one control point per basis function. "nurbs" points carry
 * weights and are stored premultiplied. writeFields reverses the process. render approximates the
 * spline by points within a tolerance chosen from the model and appends them in the coedge's
 * direction.
 */
package unnamed;

public final class Spline3DNode extends BaseNode {
  private String typeName;
  private int subtype;
  private SplineCurve spline;

  //----------- operations -----------

  public final String getName() {
    return "";
  }

  public final void readFields(final AcisReader reader) throws AcisException {
    this.typeName = reader.readToken();
    if ("nullbs".equals(this.typeName)) {
      return;
    }
    final int degree = reader.readInt();
    if (degree<0) {
      throw new AcisException("Invalid spline degree: "+degree);
    }
    this.subtype = reader.readEnum(AcisConstants.closureNames);
    final int nKnots = reader.readInt();
    if (nKnots<0 || (long)nKnots*degree+2>Integer.MAX_VALUE) {
      throw new AcisException("Invalid spline knot count: "+nKnots);
    }
    // An upper bound of nKnots*degree plus the two extra end copies. The checks before and after
    // keep it within int range and keep multiplicities from overrunning it.
    double[] knots = new double[nKnots*degree+2];
    int k = 0;
    for (int i = 0; i<nKnots; i++) {
      final double knot = reader.readDouble();
      int mult = reader.readInt();
      // The end knots get one extra copy. Degree 3 with knots 0(3), 1(3) expands to eight entries,
      // 0,0,0,0,1,1,1,1, which gives 8-3-1 = 4 control points.
      if (i==0 || i==nKnots-1) {
        mult++;
      }
      if (mult<0 || mult>knots.length-k) {
        throw new AcisException("Invalid spline knot multiplicity: "+mult);
      }
      for (int j = 0; j<mult; j++) {
        knots[k++] = knot;
      }
    }
    // Trims the array to the knots actually filled when the multiplicities sum to less than the
    // bound.
    if (k<knots.length) {
      final double[] tmp = new double[k];
      System.arraycopy(knots, 0, tmp, 0, k);
      knots = tmp;
    }
    // A negative point count is rejected; exactly degree+1 knots yields zero control points.
    if (k-degree-1<0) {
      throw new AcisException("Too few spline knots: "+k);
    }
    if ("nurbs".equals(this.typeName)) {
      // contains weights
      final Vector4[] points = new Vector4[k-degree-1];
      for (int i = 0; i<points.length; i++) {
        final double x = reader.readDouble(), y = reader.readDouble(), z = reader.readDouble(), w = reader.readDouble();
        // x, y and z are multiplied by the weight, and writeFields divides them back out.
        points[i] = new Vector4(w*x, w*y, w*z, w);
      }
      this.spline = new SplineCurve(degree, knots, points);
    } else {
      final Point3[] points = new Point3[k-degree-1];
      for (int i = 0; i<points.length; i++) {
        points[i] = new Point32(reader.readDouble(), reader.readDouble(), reader.readDouble());
      }
      this.spline = new SplineCurve(degree, knots, points);
    }
    super.readFields(reader);
  }

  public final void writeFields(final AcisSink writer) {
    writer.writeToken(this.typeName);
    if ("nullbs".equals(this.typeName)) {
      return;
    }
    writer.writeInt(this.spline.getDegree());
    writer.writeEnum(AcisConstants.closureNames, this.subtype);
    final double[] knots = this.spline.getKnots();
    final int[] mult;
    // One slot per knot between the two extra end copies, enough when no knot repeats.
    final double[] value = new double[(mult = new int[knots.length-2]).length];
    int k = 0;
    double t = knots[1];
    mult[0] = 1;
    value[0] = t;
    // Scans knots[1] through knots[length-2]. For 0,0,0,0,1,1,1,1 it yields values 0 and 1 with
    // multiplicities 3 and 3, the same pairs that were read.
    for (int i = 2; i<knots.length-1; i++) {
      if (knots[i]==t) {
        mult[k]++;
      } else {
        t = knots[i];
        mult[++k] = 1;
        value[k] = t;
      }
    }
    k++;
    writer.writeInt(k);
    writer.writeTerminator();
    for (int i = 0; i<k; i++) {
      writer.writeDouble(value[i]);
      writer.writeInt(mult[i]);
    }
    writer.writeTerminator();
    final Vector4[] control = this.spline.getControlPoints();
    if (control!=null) {
      if ("nurbs".equals(this.typeName)) {
        for (final Vector4 point : control) {
          writer.writeDouble(point.x/point.w);
          writer.writeDouble(point.y/point.w);
          writer.writeDouble(point.z/point.w);
          writer.writeDouble(point.w);
        }
      } else {
        for (final Vector4 point : control) {
          writer.writeDouble(point.x);
          writer.writeDouble(point.y);
          writer.writeDouble(point.z);
          writer.writeTerminator();
        }
      }
    }
    writer.writeTerminator();
    super.writeFields(writer);
  }

  public final void render(final LoopEntity loop, final CurveNode curve, final CoedgeEntity coedge, final WrapperList pointList, final ClipTolerance model) {
    final double epsilon;
    // When the model's tolerance is not relative, it is derived from twice the length of the
    // diagonal of the spline's segments; otherwise the model's epsilon is used as is.
    if (!model.isRelative()) {
      epsilon = model.toleranceFor(2.0*this.spline.toSegments().getDiagonal().length());
    } else {
      epsilon = model.getEpsilon();
    }
    this.spline.getDomain();
    // The same epsilon serves both approximation arguments. The XOR with false leaves isSense
    // unchanged, so the coedge's sense alone sets the point order.
    pointList.addAllDirected(this.spline.approximate(epsilon, epsilon), coedge.isSense()^false);
  }
}
