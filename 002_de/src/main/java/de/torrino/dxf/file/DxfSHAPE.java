/*
 * Models a SHAPE entity: a named glyph taken from an SHX font that a STYLE supplies, placed by an
 * origin, size, rotation, width factor and slant. Group codes passed to acceptDouble and
 * acceptString fill the fields, and accept then picks the style whose font holds the named shape.
 * getShape looks the glyph up through that style, getShapeTransform and getTransform place it, and
 * writeGeometry, addProperties and writeDxf use these for rendering, inspection and output. The
 * style field ties parsing to loading: while it is null, no shape is drawn.
 */
package de.torrino.dxf.file;

import unnamed.GeometryFactory;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.util.Collection;
import java.util.List;

import unnamed.AffineTransform3;
import unnamed.AngleUnit;
import unnamed.ReadablePoint3D;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * A DXF SHAPE.
 */
public class DxfSHAPE extends DxfEntity {
  /*
   * The position of this shape.
   */
  private Point33 origin = new Point33();

  /*
   * The size of this shape.
   */
  private double size;

  /*
   * The name of the shape.
   */
  private String shapeName = "";

  /*
   * The rotation of the shape, measured in degrees.
   */
  private double rotation;

  /*
   * The width scale factor of the shape
   */
  private double aspectRatio = 1.0;

  /*
   * The slant angle in degrees.
   */
  private double slantAngle = 0.0;

  /**
   * The style whose SHX font supplies the glyph; it is set by the public constructor, by accept
   * after parsing, or through the object cache when copying, and stays null until one of these
   * runs.
   */
  private DxfSTYLE style;

  /**
   * Used while reading a file: fields start at their defaults and are filled in by the accept
   * methods.
   */
  DxfSHAPE(final DxfFile in_Document) {
    super(in_Document);
  }

  public DxfSHAPE(final DxfSTYLE in_Style, final String in_ShapeName) {
    super(in_Style.getDocument());
    // Bit 1 of the style flags must be set; for example, flags 5 pass while flags 4 throw
    // DxfFileError.
    if ((in_Style.getFlags() & 1) == 0) {
      throw new DxfFileError("Shape STYLE needs STYLE_SHAPE flag set!");
    }
    this.style = in_Style;
    this.shapeName = in_ShapeName;
  }

  public DxfSHAPE(final DxfSHAPE copyOf, final DocumentResolver objectCache) {
    super(copyOf, objectCache);
    this.origin = new Point33(copyOf.origin);
    this.size = copyOf.size;
    this.shapeName = copyOf.shapeName;
    this.rotation = copyOf.rotation;
    this.aspectRatio = copyOf.aspectRatio;
    this.slantAngle = copyOf.slantAngle;
    // The style goes through copy with the same object cache as the rest of this copy, so the new
    // shape does not keep the source's style reference directly.
    this.style = copyOf.style != null ? (DxfSTYLE) copyOf.style.copy(objectCache) : null;
  }

  /**
   * Looks the glyph up again on every call and caches nothing, so a changed name or style takes
   * effect at once; returns null when no style is set, the name is empty or loadShape fails.
   */
  public final Shape getShape() {
    if (this.style == null) {
      return null;
    }
    if (this.shapeName.isEmpty()) {
      return null;
    }
    final Shape shape = DxfSHAPE.loadShape(this.style, this.shapeName);
    return shape;
  }

  /**
   * Returns null and logs a message when the style has no font, the font is not an ShxFont, or the
   * font has no shape of that name; otherwise it turns the shape definition into a path, passing
   * the style's font file name.
   */
  private static Shape loadShape(final DxfSTYLE in_Style, final String in_Name) {
    final DxfFont font = in_Style.getFont();
    if (font == null) {
      Debug.warning("Couldn't load shape font %0", in_Style.getName());
      return null;
    }
    if (!(font instanceof ShxFont)) {
      Debug.error("Shape font is not SHX!");
      return null;
    }
    final ShxFont shape = (ShxFont) font;
    final ShxShape definition = shape.findShape(in_Name);
    if (definition == null) {
      Debug.error("Shape %0 is not found in SHX file %1", in_Name, shape.getFileName());
      return null;
    }
    return definition.getDefinition().toPath(in_Style.getFontFileName());
  }

  /**
   * Gets the transform for the font shape. This is the extrusion located transform
   * plus the size/dir/offset transform.
   *
   * @return the transform
   */
  public final Transform2 getTransform() {
    // Combines the extrusion transform (or identity when there is none) with getShapeTransform,
    // with the extrusion on the left of the product.
    return getExtrusionOrIdentity().multiply(getShapeTransform());
  }

  /**
   * Gets the transform for the font shape. This only takes care of size, dir and offset
   * without taking care of extrusion.
   *
   * @return the transform
   */
  public final Transform2 getShapeTransform() {
    // Get the scale factors for the shape. The aspect ratio modifies the width
    final double width = this.size * this.aspectRatio;
    // With size 2 and aspectRatio 0.5, width is 1 and height is 2, so the glyph is narrowed
    // horizontally only.
    final double height = this.size;

    // The slant term is the size times the slant angle in radians; with slantAngle 0 it is 0 and
    // no shear is applied.
    final double slantSinus = this.size * AngleUnit.Degrees.toRadians(this.slantAngle);
    final double slantCosinus = this.size;

    // Composes the translation to the origin, then the rotation (identity when rotation is 0,
    // otherwise converted from degrees to radians), then the scale and slant matrix, each
    // multiplied onto the right.
    final Transform2 shapeTransform =
            GeometryFactory.translation3Of(this.origin)
                       .multiply(this.rotation == 0? Transform2.IDENTITY : AffineTransform3.rotate(AngleUnit.Degrees.convert(this.rotation, AngleUnit.Radians)))
                       .multiply(new AffineTransform3(width, slantSinus, 0, 0,
                                                      height, 0,
                                                      0, 0, slantCosinus)
                       );

    return shapeTransform;
  }


  @Override
  public final boolean acceptDouble(final short in_ID, final double in_Value, final ParseListener in_Listener) {
    // Codes 10, 20 and 30 map to components 1, 2 and 3 by integer division, for example 20 / 10 =
    // 2; codes not handled here go to the superclass.
    switch (in_ID) {
      case 10:
      case 20:
      case 30:
        // Position
        DxfEntity.setDirectionComponent(this.origin, in_ID / 10, in_Value);
        return true;
      case 40:
        this.size = in_Value;
        return true;
      case 41:
        this.aspectRatio = in_Value;
        return true;
      case 50:
        this.rotation = in_Value;
        return true;
      case 51:
        this.slantAngle = in_Value;
        return true;
    }
    return super.acceptDouble(in_ID, in_Value, in_Listener);
  }

  @Override
  public final boolean acceptString(final short in_ID, final String in_Value, final ParseListener in_Listener) {
    switch (in_ID) {
      case 2:
        this.shapeName = in_Value;
        return true;
    }
    return super.acceptString(in_ID, in_Value, in_Listener);
  }

  @Override
  public final boolean accept(final ParseListener in_Listener) {
    // Runs after the group codes are read, so the name is known; with an empty name no style is
    // looked up and style keeps its earlier value.
    if (!this.shapeName.isEmpty()) {
      // Use the first style whose font contains the named shape
      for (final Object entry : getDocument().getStyleList().values()) {
        // Each value of the style list is a list of STYLE records, and only the last record in it
        // is tried.
        final List list = (List) entry;
        final DxfSTYLE aStyle = (DxfSTYLE) list.get(list.size() - 1);
        // Loading the shape both tests the font and logs a message for each style that lacks it;
        // if no style holds the shape, style stays as it was.
        final Shape shape = DxfSHAPE.loadShape(aStyle, this.shapeName);
        if (shape != null) {
          this.style = aStyle;
          break;
        }
      }
    }
    return super.accept(in_Listener);
  }

  @Override
  public final String getEntityName() {
    return "SHAPE";
  }

  @Override
  public final EntityType getVersionFilter() {
    return EntityVisitor.SHAPE;
  }

  @Override
  public final void writeGeometry(final CurveSink in_Renderer, final Transform2 transform) {
    final Shape shape = getShape();
    if (shape != null) {
      final Shape2 data = new Shape2(shape, getTransform(), false);
      in_Renderer.render(data.transform(transform).toRenderable());
      // With a nonzero thickness a second copy is rendered, using the caller's transform
      // multiplied by a translation along the upward direction divided by the thickness.
      if (getThickness() != 0) {
        final Transform2 t = transform.multiply(GeometryFactory.translation3Of((ReadablePoint3D) getUpwardDir().divide(getThickness())));
        in_Renderer.render(data.transform(t).toRenderable());
      }
    }
  }

  @Override
  protected final boolean acceptsFilter(final DxfEntityFlag in_Filter) {
    return false;
  }

  @Override
  public final String getSubclassMarker() {
    return "AcDbShape";
  }

  @Override
  public final void writeDxf(final CountingGroupWriter u) {
    // Size and name are always written; rotation, width factor and slant are written only when
    // they differ from their defaults 0, 1 and 0.
    writeEntity(u, true);
    u.writePoint(10, this.origin);
    u.writeDouble(40, this.size);
    u.writeString(2, this.shapeName);
    u.writeDoubleIfChanged(50, this.rotation, 0);
    u.writeDoubleIfChanged(41, this.aspectRatio, 1);
    u.writeDoubleIfChanged(51, this.slantAngle, 0);
    u.writeInt(6);
    writeUpwardDir(u);
    writeExtendedData(u);
  }

  @Override
  public final void addProperties(final Collection out_Properties) {
    super.addProperties(out_Properties);

    out_Properties.add(DescribedValue.of("infSHAPEpos", this.origin, 10));
    out_Properties.add(DescribedValue.of("infSHAPEsize", Double.valueOf(this.size), new int[]{40}));
    out_Properties.add(DescribedValue.of("infSHAPEname", this.shapeName, new int[]{2}));
    out_Properties.add(DescribedValue.of("infSHAPErotation", Double.valueOf(this.rotation), new int[]{50}));
    out_Properties.add(DescribedValue.of("infSHAPEaspectRatio", Double.valueOf(this.aspectRatio), new int[]{41}));
    out_Properties.add(DescribedValue.of("infSHAPEslantAngle", Double.valueOf(this.slantAngle), new int[]{51}));

    if (this.style != null) {
      out_Properties.add(DescribedValue.of("infSHAPEstyle", this.style, this.style));
    }

    // Checking the loaded state calls getShape, so listing the properties reads the shape from the
    // font.
    final boolean loaded = (getShape() != null);
    final String loadFlag = loaded ? I18n.getString("valTrue") : I18n.getString("valFalse");
    out_Properties.add(DescribedValue.of("infSHAPEloaded", loadFlag));
  }

  @Override
  public final void accept(final EntityVisitor visitor, final Object in_UserData) {
    visitor.accept(this, in_UserData);
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver objectCache) {
    return new DxfSHAPE(this, objectCache);
  }
}
