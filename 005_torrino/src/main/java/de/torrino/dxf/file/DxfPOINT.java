/*
 * Represents a DXF POINT entity, holding a position and a rotation angle. setGroup fills them from
 * group codes 10/20/30 and 50 while reading, and write emits the same groups, with prepareWrite
 * and write both adding 2. addBounds, collectProperties and getInsertionTransformation expose the
 * stored values. getPointShape builds the display symbol for a point style code and size from
 * static unit templates that are created once and scaled on each call.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * DxfPOINT-Klasse.<br>
 */
public class DxfPOINT extends DxfEntity {
  /**
   * Templates are centred on the origin and scaled by pdsize later; DOT is a zero-length line, so
   * it marks one location and is never scaled.
   */
  private static final Shape DOT = new Line2D.Double(0, 0, 0, 0);
  private static final Shape PLUS;
  private static final Shape CROSS;
  /**
   * DASH runs from the origin up to 0.5, so it covers half a unit, while PLUS and CROSS span -1 to
   * +1.
   */
  private static final Shape DASH = new Line2D.Double(0, 0, 0, 0.5);
  private static final Shape CIRCLE = new Ellipse2D.Double(-0.5, -0.5, 1, 1);
  private static final Shape SQUARE = new Rectangle2D.Double(-0.5, -0.5, 1, 1);

  static {
    // moveTo starts a second subpath, so the two arms stay separate strokes instead of a connected
    // polyline.
    final GeneralPath pb = new GeneralPath();
    pb.moveTo(0, -1);
    pb.lineTo(0, +1);
    pb.moveTo(-1, 0);
    pb.lineTo(+1, 0);
    PLUS = pb;
  }

  static {
    final GeneralPath pb = new GeneralPath();
    pb.moveTo(-1, -1);
    pb.lineTo(+1, +1);
    pb.moveTo(-1, +1);
    pb.lineTo(+1, -1);
    CROSS = pb;
  }

  /**
   * PDMODE value for dot
   */
  public static final short PDMODE_DOT = 0;
  /**
   * Codes 0 to 4 are held in the low three bits and pick the base figure; 32 and 64 are flag bits
   * added to it, e.g. 34 means plus with circle.
   */
  public static final short PDMODE_EMPTY = 1;
  public static final short PDMODE_PLUS = 2;
  public static final short PDMODE_CROSS = 3;
  public static final short PDMODE_DASH = 4;
  public static final short PDMODE_CIRCLE = 32;
  public static final short PDMODE_SQUARE = 64;

  /**
   * Der Objektname dieses Elementtyps: <code>&quot;POINT&quot;</code>
   */
  public static final String ENTITY_TYPE = "POINT";

  /**
   * Der verwendete Autocad-Klassenname.
   */
  public static final String AUTOCAD_CLASS_NAME = "AcDbPoint";
  /**
   * Punktposition.
   */
  private Point3D position = new Point3D();

  /**
   * Drehwinkel
   */
  private double flatDir;

  /**
   * Leerer Konstruktor
   */
  public DxfPOINT() {
  }

  /**
   * Konstruktor. Macht nen Clone von einem DxfPOINT-Objekt.
   */
  public DxfPOINT(final DxfPOINT point) {
    super(point);
    // The position goes through copy rather than sharing the source's reference.
    position = copy(point.position);
    flatDir = point.flatDir;
  }

  /**
   * Gruppen bearbeiten.<br>
   *
   * @return <code>true</code>, wenn die Gruppe bearbeitet wurde.
   */
  @Override
  public boolean setGroup(final short grpNr, final double fval, final DxfFile f) {
    switch (grpNr) {
      case 10:
      case 20:
      case 30:
        // Dividing by ten turns group codes 10, 20 and 30 into axis index 1, 2 and 3.
        setCoord(position, grpNr / 10, fval);
        return true;
      case 50:
        // The file stores degrees and the field holds radians, e.g. 90 becomes π/2; write converts
        // back with Math.toDegrees.
        flatDir = fval / 180 * Math.PI;
        return true;
      default:
        return super.setGroup(grpNr, fval, f);
    }
  }

  /**
   * Double-Dispatch für den Konverter.
   */
  @Override
  public void convert(final DxfConverter converter, final DxfFile dxf, final Object collector) {
    converter.convert(this, dxf, collector);
  }

  /**
   * @return Einfügepunkt. Der Einfügepunkt bezieht sich auf das entity-eigene
   *         Koordinatensystem.
   * @see #getInsertionTransformation() für das Einfüge-Koordinatensystem in Weltkoordinaten
   */
  public final Point3D getPosition() {
    return position;
  }

  /**
   * Liefert den Drehwinkel eines PDMODE-Objektes.
   *
   * @return Winkel in Bogenmaß
   */
  public double getXDirection() {
    return flatDir;
  }

  @Override
  public String getMainAutocadClassName() {
    return AUTOCAD_CLASS_NAME;
  }

  @Override
  public int prepareWrite(DxfFile dxf) {
    final int hc = super.prepareWrite(dxf);
    // Adds the two groups this class writes itself, codes 10 and 50, to the superclass count.
    return hc + 2;
  }

  @Override
  public void write(final ExtendedDxfWriter dxfOut, final DxfFile dxf) throws DxfFileException {
    writePreamble(dxfOut, dxf, true);
    dxfOut.write(10, getPosition());
    dxfOut.writeAngle(50, Math.toDegrees(getXDirection()), 0);

    // Reports the same two extra groups that prepareWrite counted.
    dxfOut.addWritePoints(+2);
    writeUpward(dxfOut);
    writeEED(dxfOut, dxf);
  }

  @Override
  public DxfHandledObject getClone() {
    return new DxfPOINT(this);
  }

  @Override
  public void addBounds(VariableBounds b, Transformation3D t, DxfFile dxf) {
    b.add(t.mult(position));
    final double thik = getThickness();
    if (thik != 0) {
      // With non-zero thickness the far end of the extrusion is added too, e.g. thickness 5 adds
      // position plus 5 times the upward direction.
      b.add(t.mult(position.plus(getUpwardDirection().mult(thik))));
    }
  }

  @Override
  public void collectProperties(final DxfFile dxf, final Collection target) {
    super.collectProperties(dxf, target);
    target.add(EntityPropertyInfo.get("infPOINTpos", position, 10));
    target.add(EntityPropertyInfo.get("infPOINTrotation", flatDir, 50));
  }

  @Override
  public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
    return DxfConverter.ENTITY_TYPE_POINT;
  }

  @Override
  public String getEntityType() {
    return ENTITY_TYPE;
  }

  public static Shape getPointShape(final int pdmode, final double pdsize) {
    // Exactly 1 yields no shape, and this is checked before size, so a zero size with any other
    // mode still returns the unscaled DOT.
    if (pdmode == 1) {
      return null;
    }
    if (pdsize == 0) {
      return DOT;
    }

    GeneralShape gp = GeometryTool.createGeneralShape();

    final AffineTransform trafo = AffineTransform.getScaleInstance(pdsize, pdsize);
    boolean isEmpty = false;
    // Masking with 7 keeps the base figure; low bits 1, 5, 6 or 7 match no case and count as empty
    // unless a flag below adds a figure, e.g. 65 gives only a square.
    switch (pdmode & (1 + 2 + 4)) {
      case PDMODE_DOT:
        gp.append(DOT, false);
        break;
      case PDMODE_PLUS:
        gp.append(trafo.createTransformedShape(PLUS), false);
        break;
      case PDMODE_CROSS:
        gp.append(trafo.createTransformedShape(CROSS), false);
        break;
      case PDMODE_DASH:
        gp.append(trafo.createTransformedShape(DASH), false);
        break;
      default:
        isEmpty = true;
        break;
    }
    // The circle has diameter pdsize, and the plus and cross reach pdsize on each side of the
    // centre.
    if ((pdmode & PDMODE_CIRCLE) != 0) {
      gp.append(trafo.createTransformedShape(CIRCLE), false);
      isEmpty = false;
    }
    if ((pdmode & PDMODE_SQUARE) != 0) {
      gp.append(trafo.createTransformedShape(SQUARE), false);
      isEmpty = false;
    }
    // Returns null when neither a base figure nor a flag figure was appended.
    if (!isEmpty) {
      gp.adjustSize();
      return gp;
    }
    return null;
  }

  /**
   * Setzt die Position des Punktes.
   *
   * @param position Setzt den Einfügepunkt. Der Einfügepunkt bezieht sich auf das entity-eigene
   *                 Koordinatensystem.
   */
  public void setPosition(final Point3D position) {
    // Stores the given object itself, so later changes to it by the caller move this point.
    this.position = position;
  }

  /**
   * Setzt den Drehwinkel des Punktes.
   *
   * @param flatDir der Drehwinkel im Bogenmaß
   */
  public void setFlatDir(final double flatDir) {
    this.flatDir = flatDir;
  }

  /**
   * Gibt die sich aus Position und (ggf.) X-Achsenrichtung ergebende KO-Transformation (Einfüge-KO --&gt; Welt-KO) zurück.
   */
  public Transformation3D getInsertionTransformation() {
    // Chains the translation to the position, the arbitrary-axis transformation or unity, and a Z
    // rotation by the stored angle.
    return
        Matrix4X3.createTranslation(getPosition()).
        mult(getArbitraryAxisTransformationOrUnity().
        mult(Matrix3X3.createZRotation(getXDirection())));
  }

  /**
   * Gets the basic insertion transformation without regard for coordinate system.
   * @return the basic insertion transformation (no coordinate system needed)
   */
  @Override
  public Transformation3D getBasicInsertionTransformation() {
    // Always identity, so position and rotation play no part in this basic transformation.
    return Transformation3D.IDENTITY;
  }
}
