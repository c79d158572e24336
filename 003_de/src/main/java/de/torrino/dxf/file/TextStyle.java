/*
 * Holds the font, size and geometry settings of one text segment; TextLayout copies a style when
 * it is built and reads it for measuring and drawing. Several setters check their argument and,
 * when it is out of range, keep the old value and log a debug warning. Underline and overline are
 * bits 1 and 2 of flags, which TextLayout also tests directly.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.util.debug.Debug;

/**
 * Kapselt alle Style-Aspekte eines einzelnen Textsegmentes.
 */
public final class TextStyle {

  private DxfFont font;
  private Color2 charSet;
  private double size;
  private double widthFactor;
  private double slantAngle;
  private double charSpacingFactor;
  private double tracking;
  private int alignment;
  private boolean vertical;
  private int flags;

  /**
   * Erzeugt einen Standard-Stil.
   */
  TextStyle() {
    // defaults:
    this.widthFactor = 1.0d;
    // With a width factor of 1, no slant and a spacing factor of 1, glyphs are drawn unscaled and
    // upright; size, tracking and alignment stay 0 and the font stays null until they are set.
    this.slantAngle = 0.0d;
    this.charSpacingFactor = 1.0d;
    this.flags = 0;
  }

  /**
   * Erzeugt einen neuen Textstil.
   */
  TextStyle(DxfFont font, double size, Color2 charSet) {
    // Calling the default constructor first applies the width, slant and spacing defaults.
    this();
    this.font = font;
    this.size = size;
    this.charSet = charSet;
    this.flags = 0;
  }


  /**
   * Kopiert einen Textstil.
   */
  TextStyle(TextStyle copy) {
    // Every field is copied; the font and charSet objects are shared with the source.
    this.font = copy.font;
    this.charSet = copy.charSet;
    this.size = copy.size;
    this.widthFactor = copy.widthFactor;
    this.slantAngle = copy.slantAngle;
    this.charSpacingFactor = copy.charSpacingFactor;
    this.tracking = copy.tracking;
    this.alignment = copy.alignment;
    this.flags = copy.flags;
    this.vertical = copy.vertical;
  }


  public final DxfFont getFont() {
    return font;
  }


  public final void setFont(DxfFont font) {
    this.font = font;
  }


  public final Color2 getCharSet() {
    return charSet;
  }


  public final void setCharSet(Color2 charSet) {
    this.charSet = charSet;
  }


  public final double getSize() {
    return size;
  }


  public final void setSize(double size) {
    this.size = size;
  }


  public final double getWidthFactor() {
    return widthFactor;
  }


  /**
   * Breite des Zeichens im Vergleich zur Höhe.
   * Werte mit einem Betrag außerhalb von 0.2 bis 5 werden ignoriert.
   */
  public final void setWidthFactor(double widthFactor) {
    // The bounds are inclusive and apply to the absolute value, so -0.5 (mirrored) is accepted,
    // while 0.1 or 6 leaves the previous factor in place.
    if (Math.abs(widthFactor) >= 0.2 && Math.abs(widthFactor) <= 5.0)
      this.widthFactor = widthFactor;
    else
      Debug.warning("Ignoring aspect ratio of " + widthFactor);
  }


  public final double getSlantAngle() {
    return slantAngle;
  }


  /**
   * Setzt den Schrägstellungswinkel.
   * Winkel mit einem Betrag über π werden normiert, zu große Winkel werden ignoriert.
   */
  public final void setSlantAngle(double slantAngle) {
    // For example, 80° is over the 75° limit of DEFAULT_SLANT but not over π, so it only causes a
    // warning; 370° is over π, atan2 maps it to 10°, and the recursive call stores that.
    if (Math.abs(slantAngle) <= TextLayout.DEFAULT_SLANT)
      this.slantAngle = slantAngle;
    else if (Math.abs(slantAngle) > Math.PI) {
      // atan2 of the sine and cosine gives the same direction in the range -π to π, so the method
      // recurses at most once.
      double cos = Math.cos(slantAngle);
      setSlantAngle(Math.atan2(Math.sin(slantAngle), cos));
    } else
      Debug.warning("Ignoring slantAngle of " + Math.toDegrees(slantAngle));
  }


  /**
   * The stored factor is kept while vertical is set, so switching back to horizontal brings it
   * back.
   */
  public final double getCharSpacingFactor() {
    // bei vertikalem Text immer 1
    return vertical ? 1.0d : charSpacingFactor;
  }


  /**
   * Abstandsfaktor zwischen benachbarten Glyphen.
   * Werte außerhalb von 0.2 bis 20 werden ignoriert.
   */
  public final void setCharSpacingFactor(double charSpacingFactor) {
    // Unlike the width factor, this range is checked on the signed value, so negative factors are
    // rejected.
    if (charSpacingFactor <= 20.0 && charSpacingFactor >= 0.2)
      this.charSpacingFactor = charSpacingFactor;
    else
      Debug.warning("Ignoring char spacing factor of " + charSpacingFactor);
  }


  public final double getTracking() {
    return tracking;
  }


  /**
   * Zusätzlicher Vorschub pro Glyphe.
   *
   * @param tracking Vorschub
   */
  final void setTracking(double tracking) {
    this.tracking = tracking;
  }


  /**
   * Liefert die Ausrichtung.
   */
  public final int getAlignment() {
    return alignment;
  }


  public final void setAlignment(int alignment) {
    this.alignment = alignment;
  }


  public final int getFlags() {
    return flags;
  }


  /**
   * Setting or clearing bit 1 leaves bit 2, the overline, unchanged.
   */
  public final void setUnderlined(boolean on) {
    if (on)
      flags |= 1;
    else
      flags &= ~1;
  }


  public final boolean isUnderlined() {
    return (flags & 1) != 0;
  }


  public final void setOverlined(boolean on) {
    if (on)
      flags |= 2;
    else
      flags &= ~2;
  }


  public final boolean isOverlined() {
    return (flags & 2) != 0;
  }

  public final boolean isVertical() {
    return vertical;
  }

  public final void setVertical(boolean vertical) {
    this.vertical = vertical;
  }

}
