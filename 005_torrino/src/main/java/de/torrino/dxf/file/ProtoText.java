package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector2D;
import de.torrino.util.debug.Debug;

import java.awt.geom.Line2D;

/**
 * A proto text is optimized for sizing and placement of text.
 * It keeps track of text drawing attributes and size of the text,
 * and provides lines for overlining and underlining.
 */
public class ProtoText implements DxfFontConstants
{
  // the actual data
  private final String text;
  /**
   * Null means the text has not been placed yet; getStartX, getStartY and getStartPosition then
   * treat the start as the point (0, 0).
   */
  private Point2D startPosition;
  private final Traits traits;

  // constants for whitespace handling
  /** Ignore whitespace */
  public static final int WHITESPACE_IGNORE = 0;
  /** Consider advance to start vector */
  public static final int WHITESPACE_INCLUDE_START = 1;
  /** Consider advance to end vector */
  public static final int WHITESPACE_INCLUDE_END = 2;
  /** Consider all advance vectors */
  public static final int WHITESPACE_INCLUDE_ALL = 3;

  /**
   * Text traits: font, color, size and further drawing attributes of a text.
   */
  static class Traits
  {
    // text traits
    private DxfFont font;
    private short colorIndex;
    private double size;
    private double aspectRatio;
    private double slantAngle;
    private double charSpacing;
    private int verticalAlignment;
    private int lining;
    private boolean vertical;

    public static final int NO_LINING = 0;
    public static final int UNDER_LINING = 1;
    public static final int OVER_LINING = 2;
    /**
     * Both bits are set, so the value is 3 and both isUnderlined and isOverlined report true.
     */
    public static final int RAIL_LINING = UNDER_LINING | OVER_LINING;

    public static final int VALIGN_BOTTOM = 0;
    public static final int VALIGN_CENTER = 1;
    public static final int VALIGN_TOP = 2;

    /**
     * Scale-like factors start at 1.0 so an unset trait leaves text undistorted. Font stays null,
     * size 0 and vertical alignment 0, which is VALIGN_BOTTOM.
     */
    Traits()
    {
      this.aspectRatio = 1.0;
      this.slantAngle = 0.0;
      this.charSpacing = 1.0;
      this.lining = NO_LINING;
    }

    Traits(DxfFont font, double size, int colorIndex)
    {
      this();
      this.font = font;
      this.size = size;
      // Narrowed to short, so an index outside the short range wraps around.
      this.colorIndex = (short)colorIndex;
      this.lining = NO_LINING;
    }

    /**
     * The font reference is shared with the source, not duplicated.
     */
    Traits(Traits source)
    {
      this.font = source.font;
      this.colorIndex = source.colorIndex;
      this.size = source.size;
      this.aspectRatio = source.aspectRatio;
      this.slantAngle = source.slantAngle;
      this.charSpacing = source.charSpacing;
      this.verticalAlignment = source.verticalAlignment;
      this.lining = source.lining;
      this.vertical = source.vertical;
    }

    public DxfFont getFont()
    {
      return font;
    }

    public void setFont(DxfFont font)
    {
      this.font = font;
    }

    public short getColorIndex()
    {
      return colorIndex;
    }

    public void setColorIndex(short colorIndex)
    {
      this.colorIndex = colorIndex;
    }

    public double getSize()
    {
      return size;
    }

    public void setSize(double size)
    {
      this.size = size;
    }

    public double getAspectRatio()
    {
      return aspectRatio;
    }

    public void setAspectRatio(double aspectRatio)
    {
      this.aspectRatio = aspectRatio;
    }

    public double getSlantAngle()
    {
      return slantAngle;
    }

    public void setSlantAngle(double slantAngle)
    {
      this.slantAngle = slantAngle;
    }

    public double getCharSpacing()
    {
      return charSpacing;
    }

    public void setCharSpacing(double charSpacing)
    {
      this.charSpacing = charSpacing;
    }

    public int getVerticalAlignment()
    {
      return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment)
    {
      this.verticalAlignment = verticalAlignment;
    }


    public int getLining()
    {
      return lining;
    }

    /**
     * Only the underline bit changes. For example, lining 2 (overlined) with on=true becomes 3 and
     * keeps its overline.
     */
    public void setUnderlined(boolean on)
    {
      if (on)
        lining |= UNDER_LINING;
      else
        lining &= ~UNDER_LINING;
    }

    public boolean isUnderlined()
    {
      return (lining & UNDER_LINING) != 0;
    }

    public void setOverlined(boolean on)
    {
      if (on)
        lining |= OVER_LINING;
      else
        lining &= ~OVER_LINING;
    }

    public boolean isOverlined()
    {
      return (lining & OVER_LINING) != 0;
    }

    public boolean isVertical()
    {
      return vertical;
    }

    public void setVertical(boolean vertical)
    {
      this.vertical = vertical;
    }
  }

  /**
   * Shared zero-length result for texts without any lines, so getLines need not allocate in that
   * case.
   */
  private static final Line2D EMPTY_LINE_ARRAY[] = new Line2D[0];
  private Line2D lines[];

  /** Construct a new ProtoText with the given string and traits*/
  public ProtoText(String text, Traits traits)
  {
    this.text = text;
    // Traits are copied, so later changes to the caller's instance do not reach this text.
    // getTraits hands out this internal copy, though.
    this.traits = new Traits(traits);
  }

  /** Clone constructor*/
  public ProtoText(ProtoText text)
  {
    this.text = text.text;
    this.traits = new Traits(text.traits);	// CHECK clone
    // The point is copied because translate changes startPosition in place and would otherwise
    // move both texts.
    this.startPosition = text.startPosition != null ? new Point2D(text.startPosition) : null;
    // Sharing the array is harmless for adding, because addLine always installs a new array once
    // lines exist. The Line2D objects themselves stay shared.
    this.lines = text.lines;	 // CHECK: clone?
  }

  /**
   * Return bounding box of this ProtoText.
   * Does not include underlining or overlining, since those won't help computing
   * a potential scaling.
   * @return bounding box of text, may be invalid if text is void
   */
  public BoundingBox getBoundingBox()
  {
    return getBoundingBox(WHITESPACE_IGNORE);
  }

  /**
   * Return bounding box of this ProtoText.
   * Does not include underlining or overlining, since those won't help computing
   * a potential scaling.
   * @param whitespaceHandling one of the WHITESPACE_XXX constants
   * @return bounding box of text, may be invalid if text is void
   */
  public BoundingBox getBoundingBox(int whitespaceHandling)
  {
    BoundingBox bbox = getBoundingBox(text, traits);
    // WHITESPACE_INCLUDE_ALL (3) sets both bits. The origin and the advance end point cover
    // leading or trailing whitespace that the glyph box leaves out, and they make the box valid
    // even for void text.
    if ((whitespaceHandling & WHITESPACE_INCLUDE_START) != 0)
      bbox.add(new Point2D(0.0, 0.0));

    if ((whitespaceHandling & WHITESPACE_INCLUDE_END) != 0)
      bbox.add(new Point2D(getAdvance()));

    // translate including offset
    if (startPosition != null)
      bbox.translate(startPosition.x, startPosition.y, 0.0);

    return bbox;
  }

  /**
   * Compute bounding box of string text when drawn with given traits.
   * @param text text to compute bbox for
   * @param traits traits of text (font, aspect, character space etc.)
   * @return bounding box of text, may be invalid if text is void
   */
  public static BoundingBox getBoundingBox(String text, Traits traits)
  {
    return getBoundingBox(traits.getFont(), text, traits.getSize(), traits);
  }

  /** The outline box of the text, as the font measures it, in the box type of this class. */
  private static BoundingBox getBoundingBox(DxfFont font, String text, double size, Traits traits)
  {
    unnamed.BoundingBox outline = font.createTextOutline(text, size, traits.getAspectRatio(), 1.0, traits.getCharSpacing(), traits.isVertical());
    BoundingBox bbox = new BoundingBox();
    if (outline.isValid())
    {
      bbox.add(new Point3D(outline.getMin().getX(), outline.getMin().getY(), outline.getMin().getZ()));
      bbox.add(new Point3D(outline.getMax().getX(), outline.getMax().getY(), outline.getMax().getZ()));
    }
    return bbox;
  }

  public Vector2D getAdvance()
  {
    return new Vector2D(getHorizontalAdvance(), getVerticalAdvance());
  }

  /**
   * Compute and return the advance of the given string when written with the given traits.
   * @param text text to compute advance for
   * @param traits traits of text (font, aspect, character space etc.)
   * @return advance vector pointing to end of text when written, x and y denote
   *         the offset after writing on x and y axis.
   */
  public static Vector2D getAdvance(String text, Traits traits)
  {
    return new Vector2D(getHorizontalAdvance(text, traits),
                        getVerticalAdvance(text, traits));
  }

  /**
   * Compute and return horizontal advance when writing this text.
   */
  public double getHorizontalAdvance()
  {
    return getHorizontalAdvance(text, traits);
  }

  /**
   * Compute and return the horizontal advance of the given string when written with the given traits.
   * If the text is set to vertical writing, zero is returned
   * @param text text to compute advance for 
   * @param traits traits of text (font, aspect, character space etc.)
   * @return advance of text on x axis
   */
  public static double getHorizontalAdvance(String text, Traits traits)
  {
    // Only one axis carries advance: vertical text advances along y alone, horizontal text along x
    // alone.
    return traits.isVertical() ? 0.0
                               : traits.getFont().measureText(text, traits.getSize(), traits.getAspectRatio(), 1.0, traits.getCharSpacing(), false).getX();
  }

  /**
   * Compute and return vertical advance when writing this text.
   */
  public double getVerticalAdvance()
  {
    return getVerticalAdvance(text, traits);
  }

  /**
   * Compute and return the vertical advance of the given string when written with the given traits.
   * If the text is set to horizontal writing, zero is returned
   * @param text text to compute vertical advance for
   * @param traits Traits of text (font, aspect, character space etc.)
   * @return advance of text on y axis
   */
  public static double getVerticalAdvance(String text, Traits traits)
  {
    return traits.isVertical() ? traits.getFont().measureText(text, traits.getSize(), traits.getAspectRatio(), 1.0, traits.getCharSpacing(), true).getY()
                               : 0.0;
  }

  double getStartX()
  {
    return startPosition != null ? startPosition.x : 0.0;
  }

  double getStartY()
  {
    return startPosition != null ? startPosition.y : 0.0;
  }

  public String getText()
  {
    return text;
  }

  public DxfFont getFont()
  {
    return traits.getFont();
  }

  public double getSize()
  {
    return traits.getSize();
  }

  void setPosition(double x, double y)
  {
    startPosition = new Point2D(x, y);
  }

  public short getColorIndex()
  {
    return traits.getColorIndex();
  }

  /**
   * Return a line broken version of this text.
   * The line is broken at spaces or after hyphens, taking the last break
   * position where the first part still fits the desired width.
   * @param width desired maximum width of first line
   * @return two element array of ProtoText: the first line and the rest.
   * If there is no way to break the line, the first element is {@code null}
   * and the second is this text.
   */
  ProtoText[] breakLine(double width)
  {
    int len = text.length();
    // Both stay -1 until a fitting break is found. For a space they differ by one, because the
    // space is dropped; for a hyphen they are equal, because the hyphen stays on the first line.
    int lastEnd = -1, lastStart = -1;  // denotes end and start of text part if we make cut after this index
    final DxfFont font = getFont();
    final double size = getSize();

    char ch;
    // The scan starts at index 1, so a space or hyphen at index 0 never becomes a break and the
    // first part is never empty.
    search:
    for (int c = 1 ; c < len ; c++)
    {
      ch = text.charAt(c);

      switch (ch)
      {
        case '-':   // count a hyphen also as word delimiter
        {
          // The width is measured including the hyphen. For "ab-cd" at c=2, "ab-" is measured; if
          // it fits, the split is "ab-" / "cd".
          BoundingBox bbox = getBoundingBox(font, text.substring(0, c + 1), size, traits);
          // The first candidate that is too wide ends the search, so the last candidate that
          // fitted is kept.
          if (bbox.getDiagonal().getX() <= width)
            lastEnd = lastStart = c+1;    // text before AND LAST CHAR fits, new string starts AFTER last char
          else
            break search;    // nothing more fits on this line
        }
        break;

        case ' ':
        {
          // The width is measured without the space. An invalid box, e.g. when only spaces come
          // before, counts as fitting. For "ab cd" at c=2 the split is "ab" / "cd".
          BoundingBox bbox = getBoundingBox(font, text.substring(0, c), size, traits);
          if (!bbox.isValid() || bbox.getDiagonal().getX() <= width)
          {
            lastEnd = c;              // text before fits, new string starts with whitespace
            lastStart = c+1;          // text before fits, new string starts AFTER whitespace
          }
          else
            break search;    // nothing more fits on this line
        }
        break;
      }
    }

    if (lastEnd > 0)
    {   // okay, we found something to break at
      ProtoText left  = new ProtoText(text.substring(0, lastEnd), traits);
      // Only the first part gets this text's start position. The rest stays unplaced, and embedded
      // lines are not carried over to either part.
      left.setPosition(getStartX(), getStartY());
      ProtoText right = new ProtoText(text.substring(lastStart), traits);

      return new ProtoText[]{left, right};
    }
    else
    {   // we have to return the unbroken original
      // This very instance is returned, not a copy.
      return new ProtoText[]{null, this};
    }
  }

  /**
   * Translate this ProtoText in x and y axis.
   * @param dx offset in x axis
   * @param dy offset in y axis
   */
  public void translate(double dx, double dy)
  {
    // The point is changed in place, which is why the clone constructor and getStartPosition copy
    // it.
    if (startPosition != null)
      startPosition.add(dx, dy);
    else
      startPosition = new Point2D(dx, dy);
  }

  public boolean isUnderlined()
  {
    return (traits.getLining() & Traits.UNDER_LINING) != 0;
  }

  public boolean isOverlined()
  {
    return (traits.getLining() & Traits.OVER_LINING) != 0;
  }

  public double getAspectRatio()
  {
    return traits.getAspectRatio();
  }

  public double getSlant()
  {
    // Turns the slant angle (radians) into a shear factor, e.g. an angle of π/4 gives 1.0.
    return Math.tan(traits.getSlantAngle());
  }

  public Point2D getStartPosition()
  {
    return startPosition != null ? new Point2D(startPosition) : new Point2D();
  }

  public double getCharSpacingFactor()
  {
    return traits.getCharSpacing();
  }

  public boolean isVertical()
  {
    return traits.isVertical();
  }

  public Traits getTraits()
  {
    return traits;
  }

  /**
   * Add a previously embedded line.
   * These lines are return together with overlining or underlining
   * on {@link #getLines}
   * @param line line to be embedded. This is *not* copied but used as is!
   *            The line is translated to the start position before returning
   *            on getLines
   */
  void addLine(Line2D line)
  {
    // Each addition copies the whole array into one that is one element longer.
    if (this.lines == null)
    {
      this.lines = new Line2D[1];
    }
    else
    {
      Line2D newLn[] = new Line2D[this.lines.length+1];
      System.arraycopy(lines, 0, newLn, 0, lines.length);
      this.lines = newLn;
    }
    this.lines[this.lines.length-1] = line;
  }

  public Line2D[] getLines()
  {
    // The count is the embedded lines plus one line per set lining bit. The result order is
    // embedded lines, then underline, then overline.
    int nrLines = lines != null ? lines.length : 0;
    if (isUnderlined())
      ++nrLines;
    if (isOverlined())
      ++nrLines;
    if (nrLines == 0)
      return EMPTY_LINE_ARRAY;

    Line2D result[] = new Line2D[nrLines];
    int index = 0;
    final Point2D startPosition = new Point2D(getStartX(), getStartY());
    if (lines != null)
    {
      for ( ; index < lines.length ; index++)  // NOTE: index continues after the embedded lines
      {
        // Embedded lines are stored relative to the start, so they are shifted here; the stored
        // lines stay untouched.
        result[index] = new Line2D.Double(startPosition.x +  lines[index].getX1(),
                                          startPosition.y +  lines[index].getY1(),
                                          startPosition.x +  lines[index].getX2(),
                                          startPosition.y +  lines[index].getY2());
      }
    }

    if (isUnderlined())
    {
      // underline slightly below the base line
      result[index++] = new Line2D.Double(startPosition.x,
                                          startPosition.y + -0.2f*traits.getSize(),
                                          startPosition.x + getAdvance().x,
                                          startPosition.y + getAdvance().y + -0.2f*traits.getSize());
    }

    if (isOverlined())
    {
      // overline slightly above the character height
      result[index++] = new Line2D.Double(startPosition.x,
                                          startPosition.y + 1.1f * traits.getSize(),
                                          startPosition.x + getAdvance().x,
                                          startPosition.y + getAdvance().y + 1.1f * traits.getSize());
    }

    // Every slot counted above must have been filled.
    Debug.assertTrue(index == result.length);
    return result;
  }
}
