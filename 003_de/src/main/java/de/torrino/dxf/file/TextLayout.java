package de.torrino.dxf.file;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import unnamed.AffineMatrix2D;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.CodePointIterator;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Vector2;

/**
 * Eine Textzeile mit festem Stil, die vermessen, umgebrochen und als Shape dargestellt werden kann.
 */
public final class TextLayout implements DxfFontConstants {

  /**
   * Grenzwert für den Betrag des Schrägstellungswinkels (75°).
   */
  public final static double DEFAULT_SLANT = Math.toRadians(75.0);

  /**
   * Tabelle, die entscheidet, ob zwischen zwei Unicode-Zeilenumbruchklassen umgebrochen werden darf.
   */
  static final boolean[][] BREAK_TABLE;

  static {
    // Indexed as [class before][class after], as used by LineBreakIterator.isBoundary. Breaks are
    // allowed after a space, before or after an ideograph, and before an opening character unless
    // another opening character precedes it. All other pairs stay false.
    final int count = Unicode.LineBreakType.values().length;
    BREAK_TABLE = new boolean[count][count];
    final int spaceIndex = Unicode.LineBreakType.SP.ordinal();
    final int ideographicIndex = Unicode.LineBreakType.ID.ordinal();
    final int openIndex = Unicode.LineBreakType.OP.ordinal();
    for (int i = 0; i < count; i++) {
      BREAK_TABLE[spaceIndex][i] = true;
      BREAK_TABLE[ideographicIndex][i] = true;
      BREAK_TABLE[i][ideographicIndex] = true;
      // (OP, OP) is the only pair set false here, and no other line writes it.
      BREAK_TABLE[i][openIndex] = i != openIndex;
    }
  }

  private static final Line2D[] NO_LINES = new Line2D[0];

  private String text;
  private Point22 offset;
  private final TextStyle style;
  private Line2D[] decorationLines;


  /**
   * Erzeugt einen neuen TextLayout, der einen Text layouten kann.
   *
   * @param text  Text
   * @param style Schriftart und Stil
   */
  public TextLayout(String text, TextStyle style) {
    this.text = text;

    // Stil kopieren
    this.style = new TextStyle(style);
  }


  /**
   * Liefert die Umgrenzung des Textes ohne zusätzliche Optionen.
   *
   * @return Umgrenzung
   */
  public final BoundingBox getLayout() {
    return createLayout(0);
  }


  /**
   * Berechnet die Umgrenzung des Textes.
   * <p/>
   * Optionen:
   * <ul>
   * <li>1: bei führendem Leerzeichen den Ursprung einschließen.</li>
   * <li>2: den Endpunkt des Textvorschubs einschließen.</li>
   * </ul>
   * Dekorationslinien und Offset werden immer berücksichtigt.
   *
   * @param options Optionen als Bitmaske
   * @return Umgrenzung
   */
  public final BoundingBox createLayout(int options) {
    final String aText = this.text;
    final TextStyle aStyle = this.style;
    BoundingBox result = aStyle.getFont().createTextOutline(aText,
            aStyle.getSize(),
            aStyle.getWidthFactor(),
            aStyle.getCharSpacingFactor(),
            aStyle.getTracking(),
            aStyle.isVertical());

    // Only the first character is checked; empty text is skipped.
    if ((options & 1) != 0 && text.length() > 0 && Character.isSpaceChar(text.charAt(0)))
      result.include(new Point22(0, 0));

    if ((options & 2) != 0)
      result.include(new Point22(getGlyphOutline()));

    // Decoration lines are in local coordinates and are moved together with the box below.
    if (decorationLines != null)
      for (int i = decorationLines.length - 1; i >= 0; i--) {
        final Point2D p1 = decorationLines[i].getP1();
        final Point2D p2 = decorationLines[i].getP2();
        result.include(new Point22(p1));
        result.include(new Point22(p2));
      }

    // The translation comes after all includes, so the outline and decorations shift together.
    if (offset != null) result.translate(offset.x, offset.y, 0);
    return result;
  }


  /**
   * Liefert die Ausmaße dieses Textes.
   *
   * @return Ausmaße
   */
  public final Vector2 getGlyphOutline() {
    return measureShape(text, style);
  }


  /**
   * Berechnet die Ausmaße eines Textes mit dem angegebenen {@link TextStyle}.
   *
   * @param s     Text
   * @param style Textstil
   * @return Ausmaße
   */
  public static Vector2 measureShape(String s, TextStyle style) {
    return style.getFont().measureText(s,
            style.getSize(),
            style.getWidthFactor(),
            style.getCharSpacingFactor(),
            style.getTracking(),
            style.isVertical());
  }


  /**
   * Liefert die norminale Breite unseres LayoutTextes.
   *
   * @return Breite des TextLayouts in Zeichnungskoordinaten.
   */
  public final double getWidth() {
    return measureShape(text, style).getX();
  }


  /**
   * Liefert die norminale Höhe unseres LayoutTextes.
   *
   * @return Höhe des TextLayouts in Zeichnungskoordinaten.
   */
  public final double getHeight() {
    return measureShape(text, style).getY();
  }


  /**
   * Liefert den Text zu dem dieser Layoutblock gehört.
   *
   * @return Text
   */
  public final String getText() {
    return text;
  }


  /**
   * Liefert die Schriftart.
   *
   * @return {@link DxfFont}
   */
  public final DxfFont getFont() {
    return style.getFont();
  }


  /**
   * Liefert die Schriftgröße.
   *
   * @return Zeichen-Schriftgröße
   */
  public final double getSize() {
    return style.getSize();
  }


  /**
   * Setzt den Offset dieser Textzeile.
   */
  final void setOffset(double x, double y) {
    offset = new Point22(x, y);
  }


  public final Color2 getCharSet() {
    return style.getCharSet();
  }


  /**
   * Spaltet diesen Text an einem Umbruchpunkt so auf, dass der erste Teil möglichst in die gegebene Breite passt.
   *
   * @param breatWidth Breite am Teilungspunkt.
   * @return Erster und zweiter Teil; ist keine Teilung nötig oder möglich, ist der erste Teil <code>null</code>
   *         und der zweite dieser Text.
   */
  final TextLayout[] splitToWidth(final double breatWidth) {
    final TextLayout self = this;

    final DxfFont f = self.style.getFont();
    final double size = self.style.getSize();
    BoundingBox d;
    int breakPos = -1;
    // Available width relative to the line's own offset. For example, width 100 with offset x 30
    // gives 70.
    final double w = this.offset == null ? breatWidth : breatWidth - this.offset.x;
    // Trailing spaces are trimmed so they don't count toward the width. A break is searched only
    // when the outline's max x exceeds w; otherwise no split happens.
    if ((d = f.createTextOutline(trimTrailingSpaces(self.text), size, style.getWidthFactor(), style.getCharSpacingFactor(), style.getTracking(), style.isVertical())).isValid()) {
      final Point3 min = d.getMin();
      final Point3 max = d.getMax();
      if (max.getX() > w) {
        // Im BreakIterator probieren, einen geeigneten Umbruch zu finden
        final LineBreakIterator breakIterator = new LineBreakIterator();
        breakIterator.setText(self.text);

        // Search backward from the end if max x does not exceed w, otherwise scan forward.
        if (!(max.getX() > w)) {
          // Schritt-Weise ab Textende von rechts nach einem Umbruch suchen, bis zu dem der Text in die Breite passt
          for (int pos = breakIterator.last(); pos > 0; pos = breakIterator.previous()) {
            breakPos = pos;
            d = f.createTextOutline(trimTrailingSpaces(self.text.substring(0, pos)), size, style.getWidthFactor(), style.getCharSpacingFactor(), style.getTracking(), style.isVertical());
            if (!d.isValid() || d.getMin().getX() <= w) {
              break;
            }
          }
        } else {
          // Schritt-Weise von links bis zu dem Umbruch vorarbeiten, ab dem die Breite überschritten wird
          int pos = breakIterator.first();
          // A break at 0 would leave the first part empty.
          if (pos == 0) {
            pos = breakIterator.next();
          }
          while (pos != -1) {
            d = f.createTextOutline(trimTrailingSpaces(self.text.substring(0, pos)), size, style.getWidthFactor(), style.getCharSpacingFactor(), style.getTracking(), style.isVertical());
            // breakPos > 0 forces at least one break to be accepted, so the first part is not
            // empty even when its first word overflows.
            if (d.isValid() && d.getMax().getX() > w && breakPos > 0) {
              break;
            }
            breakPos = pos;
            pos = breakIterator.next();
          }
        }
        // A break at the very end would leave the second part empty; this is treated as no split.
        if (breakPos >= self.text.length()) breakPos = -1;
      }
    }

    final TextLayout result[] = new TextLayout[2];
    if (breakPos <= 0)
      result[1] = this;
    else {
      // Only the first part is trimmed and keeps the offset. The second part starts with no offset
      // and keeps its leading characters.
      result[0] = new TextLayout(trimTrailingSpaces(self.text.substring(0, breakPos)),
              self.style);
      result[0].setOffset(this.offset != null ? this.offset.x : 0,
              this.offset != null ? this.offset.y : 0);
      result[1] = new TextLayout(self.text.substring(breakPos),
              self.style);
    }
    return result;
  }


  /**
   * Entfernt Leerzeichen am Ende des Textes.
   *
   * @param sub Text
   * @return Text ohne nachfolgende Leerzeichen
   */
  private static String trimTrailingSpaces(String sub) {
    // isSpaceChar matches Unicode space, line and paragraph separators, but not tabs or newlines.
    while (!sub.isEmpty() && Character.isSpaceChar(sub.charAt(sub.length() - 1)))
      sub = sub.substring(0, sub.length() - 1);
    return sub;
  }


  /**
   * Verschiebt diese Textzeile um einen Vektor.
   */
  public final void moveBy(double dx, double dy) {
    // An existing offset is changed in place; getOffset hands out copies.
    if (offset != null)
      offset.translate(dx, dy);
    else
      offset = new Point22(dx, dy);
  }


  /**
   * Liefert den unterstreichenden Flag.
   *
   * @return true, wenn Text unterstrichen ist.
   */
  private boolean isUnderlined() {
    return (style.getFlags() & 1) != 0;
  }

  /**
   * Liefert den überstreichenden Flag.
   *
   * @return true, wenn Text überstrichen ist.
   */
  private boolean isOverlined() {
    return (style.getFlags() & 2) != 0;
  }


  public final double getWidthFactor() {
    return style.getWidthFactor();
  }


  /**
   * Liefert den Tangens des Schrägstellungswinkels.
   */
  public final double getSlant() {
    // The setter limits the angle to 75°, so this is at most about 3.73 in magnitude.
    return Math.tan(style.getSlantAngle());
  }


  /**
   * Liefert eine Kopie des Offsets, oder den Nullpunkt, wenn kein Offset gesetzt ist.
   */
  public final Point22 getOffset() {
    return offset != null ? new Point22(offset) : new Point22();
  }


  /**
   * Liefert den Faktor für den Zeichenvorschub.
   *
   * @return 1 bei vertikalem Text, sonst der Zeichenabstandsfaktor.
   */
  public final double getScaleX() {
    // Vertical text ignores the spacing factor.
    return style.isVertical() ? 1.0 : style.getCharSpacingFactor();
  }

  public final double getTracking() {
    return style.getTracking();
  }

  public final boolean isVertical() {
    return style.isVertical();
  }

  public final TextStyle getStyle() {
    return style;
  }

  /**
   * Zum Eintragen einer sonstigen Dekorations-Hilfslinie.
   *
   * @param line die Linie
   */
  final void addDecorationLine(Line2D line) {
    // The array grows by one per call, keeping insertion order.
    if (decorationLines == null)
      decorationLines = new Line2D[1];
    else {
      Line2D[] newArray = new Line2D[decorationLines.length + 1];
      System.arraycopy(decorationLines, 0, newArray, 0, decorationLines.length);
      decorationLines = newArray;
    }
    decorationLines[decorationLines.length - 1] = line;
  }

  /**
   * Liefert die Dekorations-Linien inklusive Unter- und Überstreichung.
   *
   * @return Array
   */
  public final Line2D[] getDecorationLines() {
    // Counted first so the array has the exact size.
    int count = decorationLines != null ? decorationLines.length : 0;
    if (isUnderlined()) count++;
    if (isOverlined()) count++;
    if (count == 0) return NO_LINES;
    Line2D[] result = new Line2D[count];

    count = 0;
    final Point22 off = getOffset();
    if (decorationLines != null)
      for (int i = 0; i < decorationLines.length; i++) {
        // Stored lines are relative; the returned ones are shifted by the offset.
        result[count++] = new Line2D.Double(off.x + decorationLines[i].getX1(), off.y + decorationLines[i].getY1(),
                off.x + decorationLines[i].getX2(), off.y + decorationLines[i].getY2());
      }

    if (isUnderlined() || isOverlined()) {
      BoundingBox d = this.createLayout(0);
      // If the plain outline is invalid, retry with the origin and the advance end point included.
      if (!d.isValid()) d = this.createLayout(1 | 2);
      if (d.isValid()) {
        // Abstände relativ zur Schriftgröße (float-Werte -0.2 und 1.1)
        if (isUnderlined())
          result[count++] = new Line2D.Double(d.getMin().getX(), off.y + -0.20000000298023224 * style.getSize(),
                  d.getMax().getX(), off.y + -0.20000000298023224 * style.getSize());
        if (isOverlined())
          result[count++] = new Line2D.Double(d.getMin().getX(), off.y + 1.100000023841858 * style.getSize(),
                  d.getMax().getX(), off.y + 1.100000023841858 * style.getSize());
      }
    }

    // Checks that every slot was filled.
    Debug.assertTrue(count == result.length);

    return result;
  }


  /**
   * Liefert <code>true</code>, wenn die Schrift zwei Bytes pro Zeichen verwendet.
   */
  public final boolean isSymbolFont() {
    final TextLayout self = this;
    return self.style.getFont().getBytesPerChar() == 2;
  }


  /**
   * Berechnet die Shape einer einzeiligen Textzeile.
   *
   * @return Shape
   */
  public final Shape toShape() {
    final LinePath result = Areas.newPath();
    final TextLayout self = this;

    final DxfFont font = self.style.getFont();
    final double size = self.style.getSize();

    final Point22 baseOffset = getOffset();
    // The scale is size times width factor horizontally and size vertically. The shear term uses
    // the slant tangent, so a slant of 0 gives none.
    final AffineMatrix2D transformation = new AffineMatrix2D(size * self.style.getWidthFactor(), size * self.style.getWidthFactor() * getSlant(), baseOffset.x,
            0, size, baseOffset.y);
    final CodePointIterator iterator = new CodePointIterator(text);

    final double charScale = getScaleX();
    final double tracking = self.style.getTracking();
    final boolean vertical = self.style.isVertical();
    for (int ch = iterator.first(); ch != -1; ch = iterator.next()) {
      // Shapes are taken at unit size because the matrix applies the size. Missing glyphs fall
      // back to the font's fallback shape.
      final CharShape s = font.getCharShapeOrDefault(ch, 1.0, font.getFallbackShape(1.0));
      result.append(Areas.newPath(s.getOutline(vertical), transformation), false);
      final Vector2 advance = s.getAdvance(vertical);
      // The advance is scaled by the spacing factor; tracking is added only in x.
      transformation.preTranslate(advance.getX() * charScale + tracking, advance.getY() * charScale);
    }
    // Decoration lines are appended shifted by the offset, like in getDecorationLines.
    if (decorationLines != null)
      for (Line2D l : decorationLines)
        result.append(new Line2D.Double(baseOffset.x + l.getX1(), baseOffset.y + l.getY1(),
                baseOffset.x + l.getX2(), baseOffset.y + l.getY2()), false);
    return result;
  }

}
