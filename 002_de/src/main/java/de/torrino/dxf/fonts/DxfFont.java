package de.torrino.dxf.fonts;

import java.util.Set;

import unnamed.BoundingBox;
import unnamed.Complex;

/**
 * Common interface for DXF fonts.
 */
public interface DxfFont extends DxfFontConstants {

  /** Get the name of this font. */
  public String getName();

  /**
   * Get the default character shape.
   * @param scaleFactor the scaling factor
   * @return default char shape, or {@code null}
   */
  public CharShape getDefaultCharShape(double scaleFactor);

  /**
   * Generate the <code>CharShape</code> object for the given character code.
   * @param code the character code to search for
   * @param scaleFactor the scaling factor
   * @return the corresponding CharShape object, or {@code null}
   */
  CharShape getCharShape(int code, final double scaleFactor);

  /**
   * Generate the <code>CharShape</code> object for the given character code.
   * If it is not found delegate to notfound char shape.
   * @param code the character code to search for
   * @param scaleFactor the scaling factor
   * @param notfound the notfound char shape.
   * @return the corresponding CharShape object, or {@code notfound}
   */
  CharShape getCharShapeOrDefault(int code, final double scaleFactor, CharShape notfound);

  /**
   * Converts factor of text width to DXF font units.
   * @param factor a factor of the default text width
   * @return the factor * DXF font width units
   */
  public double scaleX(double factor);

  /**
   * Converts the given factor into DXF font units.
   * @param factor the factor to convert
   * @return the factor * DXF font units
   */
  public double toFontUnits(double factor);

  /**
   * Converts factor of font height to DXF font units.
   * @param factor a factor of the default font height
   * @return the factor * DXF font height units
   */
  public double scaleY(double factor);

  /**
   * Adjust from "line spacing" to internal spacing.
   * @param value input value
   * @return internal spacing
   */
  public double scaleSpacing(double value);

  /**
   * Adjust from "offset" to internal offset.
   * @param value input value
   * @return internal offset
   */
  public double scaleOffset(double value);

  /**
   * Layout the given text using this font.
   *
   * @param text the text string to be rendered
   * @param angle text angle
   * @param scaleX horizontal scaling factor
   * @param scaleY vertical scaling factor
   * @param spacingFactor spacing factor
   * @param backward backward text?
   * @return the bounds of this text
   */
  public BoundingBox layoutText(String text, double angle, double scaleX, double scaleY, double spacingFactor, boolean backward);

  /**
   * Measure the used place for the given text.
   * @param text the text string to be measured
   * @param angle text angle
   * @param scaleX horizontal scaling factor
   * @param scaleY vertical scaling factor
   * @param spacingFactor spacing factor
   * @param backward backward text?
   * @return the measured size
   */
  Complex measureText(String text, double angle, double scaleX, double scaleY, double spacingFactor, boolean backward);

  /**
   * Get the character codes for which this font holds shapes. In DvftFontFile this is the live key
   * set of the shape map, so removing a code from it would also remove the shape.
   */
  Set getCodes();

  /**
   * Check whether a shape for the given code exists. In DvftFontFile, getCharShapeOrDefault
   * returns notfound only when getCharShape yields null, which is the case exactly for codes that
   * fail this check.
   */
  boolean containsCode(int code);

  /**
   * @return the number of character shapes in this font
   */
  int getCharCount();
}
