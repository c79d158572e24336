package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.util.Collection;
import java.util.List;

import unnamed.Angle;
import unnamed.AngleUnit;
import unnamed.AbstractPoint3D;
import unnamed.AffineMatrix3D;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * SHAPE entity. Used in SHX fonts
 */
public class DxfSHAPE extends DxfEntity {

  /**
   * Insertion point
   */
  private final Point33 position = new Point33();

  /**
   * Size (height)
   */
  private double size;

  /**
   * Shape name
   */
  private String shapeName = "";

  /**
   * Rotation angle
   */
  private Angle rotation;

  /**
   * Relative X scale factor—width (optional; default = 1)
   */
  private double aspectRatio = 1;

  /**
   * Oblique angle (optional; default = 0)
   */
  private double slantAngle = 0;

  /**
   * The STYLE of the shape
   */
  private DxfSTYLE style;

  /**
   * Constructor
   *
   * @param document Document
   */
  /*package*/
  DxfSHAPE(DxfFile document) {
    super(document);
    rotation = Angle.ZERO;
  }


  /**
   * Constructor
   *
   * @param STYLE The STYLE with the SHX font
   * @param name  Name of SHAPE in SHX font file
   */
  public DxfSHAPE(DxfSTYLE STYLE, String name) {
    // Flag bit 1 of the STYLE must be set, otherwise construction fails with an exception.
    super(STYLE.getDocument());
    if ((STYLE.getFlags() & 1) == 0) {
      throw new ModelBackReferenceLostException("Shape STYLE needs STYLE_SHAPE flag set!");
    }
    this.style = STYLE;
    this.shapeName = name;
    this.rotation = Angle.ZERO;
  }


  /**
   * Copy constructor
   *
   * @param source          source entity
   * @param resolverContext the context
   */
  public DxfSHAPE(DxfSHAPE source, DocumentResolver resolverContext) {
    super(source, resolverContext);
    // The position is copied into this entity's own point, so later edits to the source do not
    // move the copy.
    this.position.setFrom((AbstractPoint3D) source.position);
    this.size = source.size;
    this.shapeName = source.shapeName;
    this.rotation = source.rotation;
    this.aspectRatio = source.aspectRatio;
    this.slantAngle = source.slantAngle;
    // A source without a STYLE gives a copy without one; otherwise the STYLE is obtained through
    // the resolver context.
    this.style = source.style == null ? null : (DxfSTYLE) source.style.copy(resolverContext);
  }

  /**
   * Gets the shape
   *
   * @return a shape or null
   */
  public final Shape getShape() {
    // get STYLE
    if (style == null) return null;

    // shape name not set?
    if (shapeName.isEmpty()) return null;

    // Returns null when there is no STYLE or the name is empty; the STYLE is usually set by
    // isValid after reading.
    return loadShape(style, shapeName);
  }

  /**
   * Gets the shape
   *
   * @param style     a STYLE
   * @param shapeName the shape's name
   * @return a shape or null
   */
  private static Shape loadShape(final DxfSTYLE style, final String shapeName) {
    // get SHX font
    DxfFont shxFont = style.getFont();
    // Each failure is logged and returns null: no font, a font that is not SHX, or no shape with
    // that name.
    if (shxFont == null) {
      Debug.warning("Couldn't load shape font %0", style.getFontName());
      return null;
    }
    if (!(shxFont instanceof ShxFont)) {
      Debug.error("Shape font is not SHX!");
      return null;
    }

    // get shape by name
    ShxFont f = (ShxFont) shxFont;
    ShxShape shape = f.getShapeByName(shapeName);
    if (shape == null) {
      Debug.error("Shape %0 is not found in SHX file %1", shapeName, f.getName());
      return null;
    }

    // convert to shape.
    return shape.getCharShape().getOutline(style.isShapeFile());
  }


  /**
   * Gets the transformation form this entity's local coords to document global coords including extrusion
   *
   * @return a transformation
   */
  public final Transform2 getTransform3() {
    // The local transform is applied first, then the entity's own transform with extrusion.
    return getTransform().concatenate(getLocalTransform());
  }


  /**
   * Gets the transformation from this entity's local coords to it's context.
   * Order is <ol>
   * <li>scaling (size, aspect ratio, slant)
   * <li>rotate
   * <li>translate
   * </ol>
   *
   * @return a transformation
   */
  public final Transform2 getLocalTransform() {
    // The matrix is applied first, then rotation, then translation. With size 2, aspect ratio 0.5
    // and slant 15 degrees, sx = 1 and shy = 2 * tan(15°) ≈ 0.536, so x' = x + 0.536 * y and y' =
    // 2 * y.
    final double sx = size * aspectRatio;
    final double shy = size * AngleUnit.Degrees.tan(slantAngle);
    return GeometryFactory.translation3Of(position).concatenate(GeometryFactory.matrixOf(rotation)).concatenate(new AffineMatrix3D(sx, shy, 0, 0, size, 0, 0, 0, size));
  }

  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext rd) {
    switch (code) {
      case 10:
      case 20:
      case 30:
        // Groups 10, 20 and 30 each set one coordinate of the insertion point.
        position.setCoordinate(typeForCode(code), value);
        return true;

      case 40:
        size = value;
        return true;

      case 41:
        aspectRatio = value;
        return true;

      case 50:
        // Group 50 is read in degrees and stored as an Angle, while slant (51) stays a raw degree
        // value.
        rotation = Angle.ofDegrees(value);
        return true;

      case 51:
        slantAngle = value;
        return true;

      default:
        return super.visitDouble(code, value, rd);
    }
  }

  @Override
  public final boolean visitString(short code, String value, DxfParseContext rd) {
    switch (code) {
      case 2:
        shapeName = value;
        return true;

      default:
        return super.visitString(code, value, rd);
    }
  }

  @Override
  public final boolean isValid(DxfParseContext rd) {
    // Without a name no lookup happens and the STYLE stays as it was, possibly null.
    if (!shapeName.isEmpty()) {
      // search all STYLE entries
      for (List<DxfSTYLE> styles : (Collection<List<DxfSTYLE>>) getDocument().getStyleList().values()) {
        // use the last STYLE definition of each entry
        DxfSTYLE s = styles.get(styles.size() - 1);
        // Only the last definition of each style entry is tried, and the first one whose font has
        // this shape wins. A style entry with an empty list would fail here.
        if (loadShape(s, shapeName) != null) {
          style = s;
          break;
        }
      }
    }
    return super.isValid(rd);
  }

  @Override
  public final String getTypeName() {
    return "SHAPE";
  }

  @Override
  public final EntityType getEntityType() {
    return EntityVisitor4.SHAPE;
  }

  @Override
  public final void applyTransform(CurveSink c, Transform2 tc) {
    Shape s = getShape();
    if (s != null) {
      final Shape2 sh = new Shape2(s, getTransform3(), false);
      c.addCurve(sh.transformed(tc).getCurve());
      // With a thickness, a second copy of the outline is added, offset by the extrusion divided
      // by the thickness.
      if (getThickness() != 0) {
        c.addCurve(sh.transformed(tc.concatenate(GeometryFactory.translation3Of(getExtrusion().divide(getThickness())))).getCurve());
      }
    }
  }

  @Override
  protected final boolean isAccepted(AcadVersion version) {
    return false;
  }

  @Override
  public final String getSubclassName() {
    return "AcDbShape";
  }

  @Override
  public final void writeTo(final CountingGroupWriter writer) {
    writeEntity(writer, true);
    writer.writePoint3(10, position);
    writer.writeDouble(40, size);
    writer.writeString(2, shapeName);
    // Optional groups are written only when they differ from the field defaults (rotation 0,
    // aspect 1, slant 0).
    writer.writeDoubleIfChanged(50, rotation.valueIn(AngleUnit.Degrees), 0);
    writer.writeDoubleIfChanged(41, aspectRatio, 1);
    writer.writeDoubleIfChanged(51, slantAngle, 0);
    writer.advance(6);
    writeExtrusion(writer);
    writeExtendedData(writer);
  }

  @Override
  public final void addProperties(Collection p) {
    super.addProperties(p);
    p.add(DescribedValue.of("infSHAPEpos", position, 10));
    p.add(DescribedValue.of("infSHAPEsize", Double.valueOf(size), new int[]{40}));
    p.add(DescribedValue.of("infSHAPEname", shapeName, new int[]{2}));
    p.add(DescribedValue.of("infSHAPErotation", rotation, new int[]{50}));
    p.add(DescribedValue.of("infSHAPEaspectRatio", Double.valueOf(aspectRatio), new int[]{41}));
    p.add(DescribedValue.of("infSHAPEslantAngle", Double.valueOf(slantAngle), new int[]{51}));
    if (style != null) p.add(DescribedValue.of("infSHAPEstyle", style, style));
    p.add(DescribedValue.of("infSHAPEloaded", getShape() != null));
  }

  @Override
  public final void accept(EntityVisitor4 visitor, Object context) {
    visitor.visit(this, context);
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver resolverContext) {
    return new DxfSHAPE(this, resolverContext);
  }
}
