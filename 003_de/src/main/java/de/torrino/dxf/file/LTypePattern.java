/*
 * One dash of a linetype definition: its length, type flags, shape number, text style, scale,
 * rotation, offsets and text. A pattern is filled in one of two ways. The copy constructor takes
 * the values from another pattern. Otherwise the DXF group visitor callbacks set fields one group
 * code at a time, and visitObject finishes the object. Style references (group 340) are resolved
 * at once when the handle is already known, or left to a StyleSetter. writeTo and addProperties
 * both emit the extended groups only when the document's handling flag is set.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

import java.util.Collection;

import unnamed.Angle;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.ObjectVisitor;
import unnamed.Shape2;
import unnamed.GeometryFactory;
import unnamed.Transform;

/**
 * pattern part of entity DXF linetype.
 *
 */
public final class LTypePattern implements DxfGroupVisitor, LineTypeShape, ObjectVisitor {
  /**
   * Group 49; set only by the constructors.
   */
  private final double patternLength;
  /**
   * Group 74 bit flags, as addProperties labels them: 0x1 absolute rotation, 0x2 embedded text,
   * 0x4 embedded shape; 0 means a simple dash.
   */
  short patternType;
  short shapeNumber;
  /**
   * Stays null when group 340 is absent or zero; it may be filled later by StyleSetter or
   * LinetypeStyleSetter.
   */
  DxfSTYLE style;
  double scale;
  /**
   * Group 50 is read in degrees, and convertRotation converts it to whatever unit the caller
   * needs.
   */
  private Angle rotationValue;
  double offsetX;
  double offsetY;
  String text;
  /**
   * Returned by getShape; addProperties reports whether it is set.
   */
  Shape2 representation;
  final DxfLTYPE ltype;

  /** Creates a pattern part with the given pattern length. */
  public LTypePattern(DxfLTYPE ltype, double patternLength) {
    this.ltype = ltype;

    // These defaults stand for groups 46 and 50 when the file omits them.
    this.scale = 1.0;
    this.rotationValue = Angle.ZERO;

    this.patternLength = patternLength;
  }

  /** copy constructor */
  public LTypePattern(DxfLTYPE ltype, LTypePattern source, DocumentResolver resolver) {
    this.ltype = ltype;

    this.scale = 1.0;
    this.rotationValue = Angle.ZERO;

    // The copy takes the source's values but keeps its own owning linetype.
    this.patternLength = source.patternLength;
    this.patternType = source.patternType;
    this.shapeNumber = source.shapeNumber;
    if (source.style != null) {
      // The style is not copied as a reference. Its handle goes to the resolver with SharedCreate,
      // and LinetypeStyleSetter sets whichever style the resolver delivers for this linetype.
      resolver.emitTo(source.style.getHandle2(), CreateMode.SharedCreate, new LinetypeStyleSetter(this, ltype));
    }
    this.scale = source.scale;
    this.rotationValue = source.rotationValue;
    this.offsetX = source.offsetX;
    this.offsetY = source.offsetY;
    this.text = source.text; // immutable
    // The built shape is shared with the source, not rebuilt.
    this.representation = source.representation;
  }

  /**
   * Returns the overall pattern length (group 49) of this dash.
   *
   * @return the overall pattern length (group 49) of this dash
   * @see #getPatternType()
   */
  public final double getPatternLength() {
    return this.patternLength;
  }

  /**
   * Returns the type of this dash (group 74).
   *
   * @return the type of this dash (group 74)
   */
  public final short getPatternType() {
    return this.patternType;
  }

  private double convertRotation(AngleUnit unit) {
    return this.rotationValue.valueIn(unit);
  }

  @Override
  public final Shape2 getShape() {
    return this.representation;
  }

  // --- Interface DxfGroupVisitor ---------------------------------------------


  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext ctx) {
    // Returning false for codes other than 44, 45, 46 and 50 tells the caller this visitor did not
    // consume the group.
    switch (code) {
      case 44:
        this.offsetX = value;
        return true;
      case 45:
        this.offsetY = value;
        return true;
      case 46:
        this.scale = value;
        return true;
      case 50:
        this.rotationValue = Angle.ofDegrees(value);
        return true;
    }
    return false;
  }

  @Override
  public final boolean visitShort(short code, short value, DxfParseContext ctx) {
    // Only 74 (type) and 75 (shape number) are consumed; other short groups return false.
    switch (code) {
      case 74:
        this.patternType = value;
        return true;
      case 75:
        this.shapeNumber = value;
        return true;
    }
    return false;
  }

  @Override
  public final boolean visitInt(short code, int value, DxfParseContext ctx) {
    // Int, long and byte groups are never consumed by a pattern.
    return false;
  }

  @Override
  public final boolean visitLong(short code, long value, DxfParseContext ctx) {
    return false;
  }

  @Override
  public final boolean visitString(short code, String value, DxfParseContext ctx) {
    // Group 9 is the embedded text; group 340 is the handle of the text style.
    switch (code) {
      case 9:
        this.text = value;
        return true;
      case 340: {
        Long val = DxfHandle.parseHandle(value);
        // A zero handle means no style, so style keeps its current value; the group still counts
        // as consumed.
        if (val.longValue() != 0) {
          DxfHandle dxfObject;
          // If the handle's object has already been read, the style is set now. Otherwise a
          // StyleSetter is registered so the style is filled in once that object appears.
          if ((dxfObject = ctx.getObject(val)) != null) {
            this.style = (DxfSTYLE) dxfObject.findInOwner(DxfSTYLE.class);
          } else {
            ctx.addReference(val, new StyleSetter(this));
          }
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean visitBytes(short code, byte[] bytes, DxfParseContext ctx) {
    return false;
  }

  @Override
  public final boolean visitObject(DxfParseContext ctx) {
    // The cleanup task below is queued when the type, rotation or either offset is non-zero. For
    // example, patternType 0 with offsetX 0.5 still gets a TextShapeBuilder, while a plain dash
    // with all four values zero gets none.
    DxfLTYPE.discardZeroLengthPattern(this.ltype);

    // only non-trivial patterns need a shape built after loading
    if (!(this.patternType == 0
            && this.rotationValue.equals(Angle.ZERO)
            && this.offsetX == 0
            && this.offsetY == 0)) {
      // building the text needs further work
      ctx.addCleanupTask(new TextShapeBuilder(this, ctx));
    }

    // Always reports the object as accepted.
    return true;
  }

  // --- other helper functions ---------------------------------------------

  /** Returns the transformation for an embedded shape: offset, then rotation, then scale. */
  Transform getShapeTransform() {
    // Rotation is passed in radians here, while writeTo and addProperties report it in degrees.
    return GeometryFactory.translation2D(this.offsetX, this.offsetY)
            .concatenate(GeometryFactory.rotationOf(convertRotation(AngleUnit.Radians)))
            .concatenate(GeometryFactory.uniformScale(this.scale));
  }

  /** Writes the linetype pattern to the specified writer. */
  @Override
  public final void writeTo(CountingGroupWriter f) {
    // Group 49 is always written. When the handling flag is off, nothing else is written; with
    // patternType 0, only group 74 follows.
    f.writeDouble(49, this.patternLength);
    if (this.ltype.getDocument().isHandlingFlag()) {
      f.writeShort(74, this.patternType);
      if (this.patternType != 0) {
        f.writeShort(75, this.shapeNumber);
        f.writeObjectHandle(340, this.style, false);
        f.writeDouble(46, this.scale);
        f.writeDouble(50, convertRotation(AngleUnit.Degrees));
        f.writeDouble(44, this.offsetX);
        f.writeDouble(45, this.offsetY);
        // Group 9 is written only for patterns with the embedded-text bit.
        if ((this.patternType & 0x2) != 0) {
          f.writeStringIfChanged(9, this.text, null);
        }
      }
    }
    f.advance(2);
  }

  /** Collects its properties into the specified Collection argument. */
  public final void addProperties(Collection aggregator, int patternNumber) {
    // The pattern number is the format argument for every label, so entries of different dashes
    // can be told apart.
    Object[] pId = { Integer.valueOf(patternNumber) };
    /* 49: */ aggregator.add(DescribedValue.of("infLTYPEpatternLength", pId,
                                                 Double.valueOf(this.patternLength), new int[]{49}));

    // Same gate as writeTo: without the handling flag, only the length is reported.
    if (this.ltype.getDocument().isHandlingFlag()) {
      // construct type string, list options separated by the flag connector
      StringBuilder buf = new StringBuilder();
      short type = this.patternType;
      // Labels are joined with the flag connector in the order shape, text, absolute rotation. For
      // example, type 6 (0x4|0x2) yields the embedded-shape label, the connector, then the
      // embedded-text label.
      if (type == 0) {
        buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_SIMPLE"));
      } else {
        if ((type & 0x4) != 0) {
          /* 74##: */
          buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_EMBEDDED_SHAPE"));
        }
        if ((type & 0x2) != 0) {
          if (buf.length() > 0) {
            buf.append(I18n.getString("valFLAG_CONNECTOR"));
          }
          buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_EMBEDDED_TEXT"));
        }
        if ((type & 0x1) != 0) {
          if (buf.length() > 0) {
            buf.append(I18n.getString("valFLAG_CONNECTOR"));
          }
          buf.append(I18n.getString("valLTYPE_PATTERN_TYPE_FLAG_ABSOLUTE_ROTATION"));
        }
      }
      aggregator.add(DescribedValue.of("infLTYPEpatternType", pId, buf.toString(), new int[]{74}));
      // Simple dashes report only length and type.
      if (type == 0) {
        return;
      }

      /* 75##: */ aggregator.add(DescribedValue.of("infLTYPEpatternShapeNumber", pId,
                                                      Short.valueOf(this.shapeNumber), new int[]{75}));
      // The style entry is left out when no style is set.
      if (this.style != null) {
        /* 340: */ aggregator.add(DescribedValue.of("infLTYPEpatternStyle", pId,
                                                        this.style, this.style,
                                                        new int[]{340}));
      }
      /* 46##: */ aggregator.add(DescribedValue.of("infLTYPEpatternScale", pId,
                                                       Double.valueOf(this.scale), new int[]{46}));
      /* 50##: */ aggregator.add(DescribedValue.of("infLTYPEpatternRotation", pId,
                                                       Double.valueOf(convertRotation(AngleUnit.Degrees)),
                                                       new int[]{50}));
      /* 44: */ aggregator.add(DescribedValue.of("infLTYPEpatternOffsetX", pId,
                                                     Double.valueOf(this.offsetX), new int[]{44}));
      /* 45: */ aggregator.add(DescribedValue.of("infLTYPEpatternOffsetY", pId,
                                                     Double.valueOf(this.offsetY), new int[]{45}));
      // Text is listed only with bit 0x2, and a null text is shown as an empty string.
      if ((type & 0x2) != 0) {
        /* 9##: */ aggregator.add(DescribedValue.of("infLTYPEpatternText", pId,
                                                        (this.text != null) ? this.text : "",
                                                        new int[]{9}));
      }
      // Reports whether a representation shape exists, as a localized true or false.
      boolean hasImage = (this.representation != null);
      aggregator
              .add(new DescribedValue(I18n.format("infLTYPEpatternLoadRepresentation", pId),
                                      (hasImage)
                                      ? I18n.getString("valTrue")
                                      : I18n.getString("valFalse"),
                                      null));
    }
  }
}
