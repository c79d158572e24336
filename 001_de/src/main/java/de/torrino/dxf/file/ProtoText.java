package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point2D;

/**
 * <CODE>ProtoText</CODE> entities describe a text that is not layouted and not
 * bounded (as opposed MTEXT). It is intended to be the input for the text
 * layouting.
 *
 */
public class ProtoText
{
  private final String text;
  private Point2D position;
  private final TextAttributes attributes;
  /**
   * split hands this flag on to the first part only. The second part is always created with false.
   */
  final boolean continuation; // indicates whether this text is a continuation of the previous formatted one

  /*package*/ static final class TextAttributes
  {
    DxfFont font;
    short colorIndex;
    double size;
    double aspectRatio;
    double slant;
    double charSpacingFactor;
    int tag;
    /**
     * Bit 0x01 means underlined and bit 0x02 overlined.
     */
    byte styleFlags;

    TextAttributes()
    {
      aspectRatio = 1.0;
      slant = 0.0;
      charSpacingFactor = 1.0;
      styleFlags = 0;
    }

    /**
     * Creates a new text attribute for regular text with given parameters
     *
     * @param font        Font
     * @param size        Text size
     * @param colorIndex  DXF color index
     */
    TextAttributes(DxfFont font, double size, int colorIndex)
    {
      this();
      this.font = font;
      this.size = size;
      // Narrowing cast: indices outside the short range wrap around.
      this.colorIndex = (short) colorIndex;
      styleFlags = 0;
    }

    /**
     * Clones the given TextAttributes
     */
    TextAttributes(TextAttributes a)
    {
      this.font = a.font;
      this.colorIndex = a.colorIndex;
      this.size = a.size;
      this.aspectRatio = a.aspectRatio;
      this.slant = a.slant;
      this.charSpacingFactor = a.charSpacingFactor;
      this.tag = a.tag;
      this.styleFlags = a.styleFlags;
    }

    public final void setUnderlined(boolean underlined)
    {
      if (underlined) styleFlags |= 0x01; else styleFlags &= ~0x01;
    }

    public final void setOverlined(boolean overlined)
    {
      if (overlined) styleFlags |= 0x02; else styleFlags &= ~0x02;
    }
  }

  public ProtoText(String text, TextAttributes attributes)
  {
    this(text, attributes, false);
  }

  public ProtoText(String text, TextAttributes attributes, boolean continuation)
  {
    this.text = text;
    // The attributes are copied so that later changes to the caller's instance leave this text
    // unchanged. The font object is still shared.
    this.attributes = new TextAttributes(attributes);
    this.continuation = continuation;
  }

  /**
   * Gets the bounding box of this text
   * @return Text's bounding box
   */
  public BoundingBox getBoundingBox()
  {
    // The box is measured at the origin and only moved when a position is set.
    BoundingBox result = attributes.font.getBoundingBox(text, attributes.size, attributes.aspectRatio, attributes.charSpacingFactor, false);
    if (null != position)
    {
      result.translate(position.x, position.y, 0.0);
    }
    return result;
  }

  /**
   * Gets the horizontal width consumed by this text
   * @return The drawn text's width
   */
  public double getHorizontalAdvance()
  {
    return attributes.font.getAdvance(text, attributes.size, attributes.aspectRatio, attributes.charSpacingFactor, false);
  }

  /**
   * Gets the text
   * @return the text string
   */
  public String getText()
  {
    return text;
  }

  /**
   * Gets the text's font
   * @return the drawing font
   */
  public DxfFont getFont()
  {
    return attributes.font;
  }

  /**
   * Gets the text size
   * @return The text size in drawing units
   */
  public double getSize()
  {
    return attributes.size;
  }

  final void setPosition(double x, double y)
  {
    position = new Point2D(x, y);
  }

  public short getColorIndex()
  {
    return attributes.colorIndex;
  }

  /**
   * Splits this <CODE>ProtoText</CODE> in two at a space or hyphen position, so
   * that the left part will have max. the given width. If there is no such
   * break position in front of the given width, this <CODE>ProtoText</CODE> will
   * be returned as second value of the <CODE>ProtoText</CODE> array only and
   * <CODE>null</CODE> as first.<br>
   *
   * @param maxWidth Maximum width of the first <CODE>ProtoText</CODE>
   * @return Array of length 2 containing the <CODE>ProtoText</CODE>s as
   *         separated by max. width
   */
  final ProtoText[] split(double maxWidth)
  {
    final int n = text.length();
    ProtoText[] result = new ProtoText[2];
    int breakPos = -1;
    int restartPos = -1;
    DxfFont font = getFont();
    double fontSize = getSize();

    // The loop starts at 1, so a break never leaves an empty first part.
    for (int i = 1; i < n; i++)
    {
      switch (text.charAt(i))
      {
        case ' ':
          // At a space, the prefix is measured without the space. The space is then dropped,
          // because the second part restarts after it.
          if (font.getAdvance(text.substring(0, i), fontSize, attributes.aspectRatio, attributes.charSpacingFactor, false) <= maxWidth)
          {
            breakPos = i;
            restartPos = i + 1;
          }
          else
          {
            // reached max break position, so stop loop here...
            i = n;
          }
          break;
        case '-':
          // At a hyphen, the prefix is measured with the hyphen, which stays at the end of the
          // first part.
          if (font.getAdvance(text.substring(0, i + 1), fontSize, attributes.aspectRatio, attributes.charSpacingFactor, false) <= maxWidth)
          {
            breakPos = restartPos = i + 1;
          }
          else
          {
            // reached max break position, so stop loop here...
            i = n;
          }
          break;
      }
    }

    if (breakPos > 0)
    {
      result[0] = new ProtoText(text.substring(0, breakPos), attributes, continuation);
      result[1] = new ProtoText(text.substring(restartPos), attributes, false);
    }
    else
    {
      // no matching break position, so return a null as first value...
      result[0] = null;
      // The text is returned unsplit so the caller can place it whole, e.g. on a new line.
      result[1] = this;
    }

    return result;
  }

  public void translate(double dx, double dy)
  {
    if (position != null)
    {
      position.add(dx, dy);
    }
    else
    {
      // With no position yet, the translation itself becomes the position.
      position = new Point2D(dx, dy);
    }
  }

  public boolean isUnderlined()
  {
    return (attributes.styleFlags & 0x01) != 0;
  }

  public boolean isOverlined()
  {
    return (attributes.styleFlags & 0x02) != 0;
  }

  public double getAspectRatio()
  {
    return attributes.aspectRatio;
  }

  public double getSlant()
  {
    // slant is stored as an angle in radians and returned as its tangent, the horizontal shear per
    // unit of height.
    return Math.tan(attributes.slant);
  }

  public Point2D getStartPosition()
  {
    return new Point2D(position);
  }

  public double getCharSpacingFactor()
  {
    return attributes.charSpacingFactor;
  }
}
