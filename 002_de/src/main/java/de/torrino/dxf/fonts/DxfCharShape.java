package de.torrino.dxf.fonts;

import unnamed.GeometryFactory;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ClipState;
import unnamed.Complex;
import unnamed.LinePath;
import unnamed.Interval;
import unnamed.Point2D2;
import unnamed.ReadablePoint2D;

/**
 * Shape of a single character of a DXF font.
 */
public class DxfCharShape extends BasicCharShape {
  private final int code;
  private final Complex offset;
  private final Complex verticalOffset;
  private final Shape shape;
  private final Interval boundsRect;
  private final int advance;
  /**
   * Create a new DXF character shape.
   * @param code the character code
   * @param advanceX the horizontal advance after the character
   * @param advanceY the vertical advance after the character
   * @param shape the shape of this character
   * @param transform the transform applied to the shape
   * @param bounds the shape's bounds, or {@code null}
   */
  public DxfCharShape(final int code, final double advanceX, final double advanceY, final Shape shape, final AffineTransform transform, Interval bounds) {
    this.code = code;
    this.offset = new Point2D2(advanceX, 0.0);
    this.verticalOffset = new Point2D2(0.0, advanceY);
    this.shape = transformShape(shape, transform);
    // The advance here is the contour count of the transformed shape; advanceX and advanceY only
    // set the offsets.
    this.advance = ClipState.countContours(this.shape);
    this.boundsRect = bounds;
  }

    /**
     * Read a character shape from a DVFT stream.
     * @param in the stream to read from
     * @throws IOException on read errors
     */
    public DxfCharShape(InputStream in) throws IOException {
      // The value is already 0..65535, so the char cast does not change it.
      this.code = (char)DvftFontFile.readUnsignedShort(in);
      float advX = DvftFontFile.readFloat(in);
      float advY = DvftFontFile.readFloat(in);
      offset = new Point2D2(advX, 0);
      verticalOffset = new Point2D2(0, advY);

      float minx = DvftFontFile.readFloat(in);
      // A NaN minimum x marks a glyph without bounds; the other three bound floats are then absent
      // from the stream, so the reads must stay inside this branch.
      if (!Float.isNaN(minx)) {
        float miny = DvftFontFile.readFloat(in);
        float maxx = DvftFontFile.readFloat(in);
        float maxy = DvftFontFile.readFloat(in);
        boundsRect = Interval.create(new Point2D2(minx, miny), new Point2D2(maxx, maxy));
      } else {
        boundsRect = null;
      }

      int numContours = DvftFontFile.readUnsignedShort(in);
      LinePath hatchShape = ClipState.createBuilder();
      for (int i = 0; i < numContours; ++i) {
        int contourSize = DvftFontFile.readUnsignedShort(in);
        // The first point of each contour starts a new subpath and the rest are joined by lines; a
        // contour of size 0 adds nothing.
        for (int j = 0; j < contourSize; ++j) {
          float x = DvftFontFile.readFloat(in);
          float y = DvftFontFile.readFloat(in);
          if (j == 0) {
            hatchShape.moveTo(x, y);
          } else {
            hatchShape.lineTo(x, y);
          }
        }
      }
      // closePath is called once after all contours, not once per contour.
      hatchShape.closePath();
      this.shape = hatchShape;
      // Same rule as the other constructor: the advance equals the number of contours.
      this.advance = numContours;
    }

    public final int getCode() {
      return code;
    }

    @Override
    public final boolean isVertical() {
      return false;
    }

  /**
   * @return the glyph's bounds
   */
  @Override
  public final Interval getBounds() {
    // Each call builds a new Interval from the stored corners; the result is null when the stream
    // carried no bounds.
    return boundsRect != null ? Interval.create(boundsRect.min, boundsRect.max) : null;
  }

  @Override
  public Shape getShape(boolean vertical) {
    Shape result;
    // For vertical layout the shape is moved by the bounds minimum, unless that minimum is zero;
    // without bounds the shape is returned unchanged.
    if (vertical && boundsRect != null && !de.torrino.dxf.file.GeometryFactory.isEqual((ReadablePoint2D)boundsRect.min, Complex.ZERO)) {
      result = ClipState.translate(shape, de.torrino.dxf.file.GeometryFactory.toOffset((ReadablePoint2D)boundsRect.min));
    } else {
      result = shape;
    }
    return result;
  }

  @Override
  public final int getAdvance(boolean vertical) {
    return advance;
  }

  /**
   * Get the offset of the glyph relative to the insertion point of the text.
   * @param vertical should glyph have vertical offset?
   * @return the offset
   */
  @Override
  public Complex getOffset(boolean vertical) {
    // The horizontal offset has only an x part and the vertical offset only a y part.
    return vertical ? verticalOffset : offset;
  }
}
