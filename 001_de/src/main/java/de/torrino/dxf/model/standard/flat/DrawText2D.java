package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.ProtoText;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontConstants;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.TrueTypeFont;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Vector2D;
import unnamed.AngleUnit;
import unnamed.Config;
import unnamed.Point33;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * 2D Representation of a DrawText2D
 */
public class DrawText2D extends AbstractDrawAble2D implements DxfFontConstants {

  /**
   * Read once from the parameter "drawtext.clip.limit", 8 if unset. Texts with at most this many
   * stroke lines skip the clip test in draw().
   */
  private static final int clipLimit = Config.getInt("drawtext.clip.limit", 8);
  /**
   * One and only property to check whether a text is drawn
   */
  public static final String DRAW_TEXT_VIEW_PROPERTY = "DRAW_TEXT";

  /*
   * The characters making up this text
   */
  private DrawChar2D[] chars = null;

  /*
  * The strokes making up overline and underline in this text
  */
  private DrawLines2D[] lines = null;
  /*
   * The transformation
   */
  public Matrix3X2 localTrafo;

  /*
   * The bounds
   */
  public BoundingBox bounds;

  /*
   * The nuber of lines
   */
  public int nrLines = 0;

  /*
   * A char spacing facotr
   */
  private double charSpacingFactor = 1.0;

  /*
   * the drawing of this text requires high quality settings
   */
  private boolean highQuality;

  /*
   * The height of this text. This is used to prevent
   * the text to be smaller than one pixel if too far
   * away.
   */
  private double textHeight;

  /*
   * Constructor
   */
  public DrawText2D(Matrix3X2 localTrafo, DxfTEXT text, DxfFile drawfile, FontFinder2D fontFinder) {
    // Without a converter no font load listener is made, so a font that loads later does not
    // replace this drawable.
    this(localTrafo, text, drawfile, fontFinder, null, null, null);
  }
  /*
   * Create the text
   */
  public DrawText2D(Matrix3X2 baseTrafo, DxfTEXT text, final DxfFile file, FontFinder2D fontFinder, 
// define following variables to allow for final settings
               final DxfConverter converter, final DrawSet2D drawSet, final DxfFont substituteFont)
  {

    // Rewrites DXF control codes into plain characters. %%c, %%d and %%p become special glyphs and
    // %%% becomes '%'. %%u and %%o toggle under- and overlining. %%nnn gives the character with
    // code nnn. A single '%' is kept.
    String dxfString = text.getText();
    textHeight = text.getHeight();
    if (dxfString != null && dxfString.length() > 0) {
      StringCharacterIterator iterator = new StringCharacterIterator(dxfString);
      StringBuffer stringByteBuffer = new StringBuffer();
      // Marks are indexed by output position, which never passes the number of input characters
      // read, so the input length is always large enough.
      int[] special = new int[dxfString.length()];
      int nrUnder = 0;
      int nrOver = 0;
      for (char c = iterator.first(); c != CharacterIterator.DONE; c = iterator.next()) {
        if (c == '%') {
          if ((c = iterator.next()) != '%') {
            stringByteBuffer.append('%');
            // Step back so the character after a lone '%' is read as ordinary text on the next
            // loop turn.
            iterator.previous();
          } else {
            switch (c = iterator.next()) {
              case 'c':
              case 'C':
                stringByteBuffer.append('\u00f8');
                break;
              case 'd':
              case 'D':
                stringByteBuffer.append('\u00b0');
                break;
              case 'p':
              case 'P':
                stringByteBuffer.append('\u00b1');
                break;
              case '%':
                stringByteBuffer.append('%');
                break;

              case 'u':
              case 'U':
                // XOR toggles the mark, so two identical codes at the same output position cancel
                // out.
                special[stringByteBuffer.length()] ^= 1;
                ++nrUnder;
                break;

              case 'o':
              case 'O':
                special[stringByteBuffer.length()] ^= 2;
                ++nrOver;
                break;

              default:
                if (c >= '0' && c <= '9') {
                  char dxfChar = 0;
                  int nrDigit = 3;
                  dxfChar = (char) (c - '0');
                  // At most three digits are taken, e.g. "%%0651" gives char 65 followed by a
                  // literal '1'.
                  for (c = iterator.next(); c >= '0' && c <= '9' && --nrDigit > 0; c = iterator.next()) {
                    dxfChar = (char) (dxfChar * 10 + (c - '0'));
                  }
                  stringByteBuffer.append(dxfChar);
                }
                // Un-reads the first character not used by the code. After an unknown code such as
                // "%%x" the "%%" is dropped and 'x' is kept as text.
                iterator.previous();
                break;
            }
          }
        } else if (c == '^') { // '^' swallows the following character, only '^ ' yields a '^'
          // At the end of the string next() returns DONE, so a trailing '^' yields nothing.
          if ((c = iterator.next()) == ' ') stringByteBuffer.append('^');
        } else stringByteBuffer.append(c);
      }

      // get the font
      DxfFontLoadListener liszt;
      // When the font finishes loading later, the text is converted again into a one-element set,
      // and that result takes this drawable's place in drawSet.
      liszt = converter == null ? null : new DxfFontLoadListener() {

        public final void fontLoaded(DxfFont dxfFont) {
          // switch model drawstuff
          DrawSet2D tmpTextSet = new DrawSet2D(1);
          text.accept(converter, tmpTextSet);
          drawSet.replaceDrawAble(DrawText2D.this, tmpTextSet.getDrawAble(0));
        }

        public final DxfFont getSubstituteFont() {
          return substituteFont;
        }

      };
      DxfFont2D font = fontFinder.getFont2D(
              DxfFontFinder.normalizeFontName(text.getTextStyle().getFontFileName()),
              file, file, liszt);
      // Only fonts whose type is not 1 are drawn inside the drawer's high-quality bracket.
      highQuality = font.getDxfFont() instanceof TrueTypeFont;
      // Do the drawables
      String javaString = stringByteBuffer.toString();
      int nc = 0;
      int kc = 0;
      StringCharacterIterator liter = new StringCharacterIterator(javaString);
      chars = new DrawChar2D[javaString.length()];
      for (char c = liter.first(); c != CharacterIterator.DONE; c = liter.next()) {
        chars[kc++] = font.getDrawChar2D(c);
      }
      // Trims the array should fewer characters come back than were allocated.
      if (kc < chars.length) {
        DrawChar2D[] tmp = new DrawChar2D[kc];
        System.arraycopy(chars, 0, tmp, 0, kc);   
        chars = tmp;
      } // if
      // do the lines
      if (nrOver + nrUnder > 0) {
        // needed to put all those lines in an array
        lines = new DrawLines2D[(nrOver + 1) / 2 + (nrUnder + 1) / 2];
        // start positions of open lines, -Float.MAX_VALUE if none is open
        double underLft = -Float.MAX_VALUE;
        double overLft = -Float.MAX_VALUE;
        // now count the length and build lines
        double x = 0.0;
        // Line coordinates are in text units before localTrafo. Underlines sit at y = -0.2 and
        // overlines at y = 1.1. x runs along the unspaced advances.
        for (kc = 0; kc < chars.length; ++kc) {

          // do the underline
          if ((special[kc] & 1) != 0) {
            if (underLft == -Float.MAX_VALUE) underLft = x;
            else {
              DrawLines2D nl = new DrawLines2D(2);
              nl.addPoint(underLft, -0.2f);
              nl.addPoint(x, -0.2f);
              underLft = -Float.MAX_VALUE;
              lines[nc++] = nl;
              // Takes this drawable's layer and color at construction time. Later changes reach
              // the lines through setLayer and setColorIndex.
              nl.setLayer(layer);
              nl.setColorIndex(color);
            } // if
          } // if underline

          // do the overline
          if ((special[kc] & 2) != 0) {
            if (overLft == -Float.MAX_VALUE) overLft = x;
            else {
              DrawLines2D nl = new DrawLines2D(2);
              nl.addPoint(overLft, 1.1f);
              nl.addPoint(x, 1.1f);
              overLft = -Float.MAX_VALUE;
              lines[nc++] = nl;
              nl.setLayer(layer);
              nl.setColorIndex(color);
            } // if
          } // if overline

          x += chars[kc].hAdvance;
        } // for
        // A line still open after the last character runs to the end of the text.
        if (underLft != -Float.MAX_VALUE) {
          DrawLines2D nl = new DrawLines2D(2);
          nl.addPoint(underLft, -0.2f);
          nl.addPoint(x, -0.2f);
          lines[nc++] = nl;
          nl.setLayer(layer);
          nl.setColorIndex(color);
        } // if
        if (overLft != -Float.MAX_VALUE) {
          DrawLines2D nl = new DrawLines2D(2);
          nl.addPoint(overLft, 1.1f);
          nl.addPoint(x, 1.1f);
          lines[nc++] = nl;
          nl.setLayer(layer);
          nl.setColorIndex(color);
        } // if
        // compress
        if (nc < lines.length) {
          // Toggles that cancelled each other leave no lines, so lines stays null.
          if (nc == 0) lines = null;
          else {
            DrawLines2D[] tmp = new DrawLines2D[nc];
            System.arraycopy(lines, 0, tmp, 0, nc);
            lines = tmp;
          } // else
        } // if
      } // if

      // Calc local bounds
      bounds = new BoundingBox();
      Matrix3X2 trafo = new Matrix3X2();
      // Bounds start in unscaled text units, built by stepping a fresh matrix along the character
      // advances. nrLines counts the stroke lines used by draw() and calcBounds().
      for (int i = 0; i < chars.length; i++) {
        chars[i].calcBounds(bounds, trafo);  
        trafo.translate(chars[i].hAdvance, 0);
        nrLines += chars[i].nrLines;
      } // for

      // Do the global stuff
      if (bounds.isValid()) {
        Point3D sphereCenter = bounds.getSphereCenter();
        Point3D minP = bounds.getMinimalCorner();
        Point3D maxP = bounds.getMaximalCorner();
        Point3D insertPointAdjust = new Point3D(text.getPosition().x, text.getPosition().y, text.getPosition().z);
        Point33 alignment = text.getAlignmentPoint();
        Point3D insertPoint = alignment != null ? new Point3D(alignment.x, alignment.y, alignment.z) : null;
        Point3D vp = insertPointAdjust;
        double vtAdj = 0;
        double htAdj = 0;
        // With no alignment point the text is left-aligned at the insertion point, with no shift.
        if (insertPoint != null) {
          vp = insertPoint;
          // first the vertical adjust
          switch (text.getVerticalJustification()) {
            // The vertical code sets the y shift: 1 puts the bottom at the baseline, 2 the half
            // height, 3 the top.
            case 1:
              vtAdj = -minP.y;
              break;
            case 2:
              vtAdj = -maxP.y / 2.0;
              break;
            case 3:
              vtAdj = -maxP.y;
              break;
          } // switch
          // now the horizontal positioning
          switch (text.getHorizontalJustification()) {
            // The horizontal code sets the shift. 0 keeps the insertion point and only the
            // vertical shift. 2, 3 and 5 align the right edge. 1 centers on x, and 4 centers on
            // both x and y.
            case 0:
              vp = insertPointAdjust;
              break;
            case 2:
            case 3:
            case 5:
              htAdj = -maxP.x;
              break;
            case 1:
              htAdj = -sphereCenter.x;
              break;
            case 4:
              htAdj = -sphereCenter.x;
              vtAdj = -sphereCenter.y;
              break;
          } // switch;
        } // if

        // set the trafo
        localTrafo = new Matrix3X2(text.getHeight() * text.getWidthFactor(),
                text.getHeight() * text.getObliqueAngle(AngleUnit.Radians),
                0, 0,
                text.getHeight(), 0);

        // The alignment shift is in text units, so it is applied before any scaling by baseTrafo,
        // mirroring or rotation. The final step places the text at vp.
        localTrafo.translate(htAdj, vtAdj);
        if (baseTrafo != null) localTrafo.multLeftBy(baseTrafo);

        // The mirroring
        short mirroring = text.getGenerationFlags();
        // Bit 2 negates x and bit 4 negates y.
        if (mirroring != 0) {
          localTrafo.multLeftBy(new Matrix3X2(
                  (mirroring & 2) != 0 ? -1 : 1, 0, 0, 0,
                  (mirroring & 4) != 0 ? -1 : 1, 0));
        }  // if

        localTrafo.rot(text.getRotation(AngleUnit.Radians));
        localTrafo.translateLeft(vp.x, vp.y);

        // move the bounds into the same space as the placed text
        BoundingBox nb = new BoundingBox();
        calcBounds(nb, localTrafo);
        bounds = nb;
      } // if

    }  // if
  }

  /*
   * Constructor
   */
  public DrawText2D(ProtoText text, DxfFile file, FontFinder2D fontFinder, DxfFontLoadListener liszt) {
    // Get font
    DxfFont2D font = fontFinder.getFont2D(text.getFont().getName(), file, file, liszt);
    textHeight = text.getSize();
    highQuality = font.getDxfFont() instanceof TrueTypeFont;
    // Get some well known values
    double hReal = text.getSize();
    // Character widths are scaled by the aspect ratio, and x is sheared by the slant, both in
    // multiples of the text size.
    double hLength = hReal * text.getAspectRatio();
    double hHeight = hReal * text.getSlant();
    localTrafo = new Matrix3X2(hLength,hHeight,0, 0,hReal, 0);
    Point2D pos = text.getStartPosition();
    localTrafo.translateLeft(pos.x, pos.y);

    chars = new DrawChar2D[text.getText().length()];
    StringCharacterIterator liter = new StringCharacterIterator(text.getText());
    int kc = 0;
    double x = 0.0;
    charSpacingFactor = text.getCharSpacingFactor();
    for (char c = liter.first(); c != CharacterIterator.DONE; c = liter.next()) {
      chars[kc] = font.getDrawChar2D(c);
      // The advance includes the spacing factor, so under- and overlines span the spaced width
      // that drawChars() produces.
      x += chars[kc].hAdvance * charSpacingFactor;
      nrLines += chars[kc].nrLines;
      ++ kc;
    } // for

    if (text.isUnderlined() && text.isOverlined()) {
      DrawLines2D l = new DrawLines2D(2);
      l.addPoint(0.0, -0.2f);
      l.addPoint(x, -0.2f);
      DrawLines2D l2 = new DrawLines2D(2);
      l2.addPoint(0.0, 1.1f);
      l2.addPoint(x, 1.1f);
      lines = new DrawLines2D[] { l, l2 };
    } else if (text.isUnderlined()) {
      DrawLines2D l = new DrawLines2D(2);
      l.addPoint(0.0, -0.2f);
      l.addPoint(x, -0.2f);
      lines = new DrawLines2D[] { l };
    } else if (text.isOverlined()) {
      DrawLines2D l = new DrawLines2D(2);
      l.addPoint(0.0, 1.1f);
      l.addPoint(x, 1.1f);
      lines = new DrawLines2D[] { l };
    } // else if

    // Bounds come from the ProtoText itself, not from the characters.
    bounds = text.getBoundingBox();
    }


  /**
   * Draws this drawable
   *
   * @param drawer    the drawer to use
   * @param trafo     the transformation to use on the drawable
   * @param layer     the layer this drawable is drawn on
   * @param colorIndex the drawable's color index
   */
  public void draw(ViewTraits traits, Drawer2D drawer, Transformation2D trafo, DxfLAYER layer, short colorIndex) {
    // easy case first
    if (!isVisible(traits, layer)) return;

    // try to skip this
    boolean drawText = traits.getBooleanProperty(DRAW_TEXT_VIEW_PROPERTY, true);
    if (!drawText) return;

    // if no characters are available, do nothing
    if (nrLines <= 0) return;

    // get the color
    DxfLAYER actualLayer = getCorrectLayer(layer);
    Color c = traits.getColor(calcColor(colorIndex, layer), actualLayer);

    // Only test clipping if we have more than clipLimit lines
    if (nrLines > clipLimit) {
      // For non-positive clipLimit values every drawn text is clip tested.
      if (drawer.isClipped(trafo, bounds)) {
        return;
      } // if
    } // if

    // Try to simplify
    double simplePaintHeight = traits.getSkipTextHeight();
    if (simplePaintHeight > 0 && bounds.isValid()) {
      Point3D min = bounds.getMinimalCorner();
      Point3D max = bounds.getMaximalCorner();
      // Uses the transformed length of the larger of textHeight and the bounds height. Below the
      // skip height only the outline of the bounds rectangle is drawn.
      double size = trafo.mult(new Vector2D(0.0, Math.max(textHeight, max.y - min.y))).length();
      if (size < traits.getSkipTextHeight()) {
        Rectangle2D.Double r = new Rectangle2D.Double(min.x, min.y, 
                         max.x - min.x, max.y - min.y);
        drawer.drawShape(r, trafo, c, false);
        return;
      } // if
    } // if



    // Draw real text
    Matrix3X2 trafo2D = null;
    // drawChars() translates trafo2D in place, so it must be a new matrix and never localTrafo
    // itself.
    if (trafo != null) trafo2D = trafo.mult(localTrafo);
    else trafo2D = new Matrix3X2(localTrafo);

    if (lines != null) {
      for (int i = 0; i < lines.length; i++) {
        lines[i].draw(traits, drawer, trafo2D, layer, colorIndex);
      } // for
    } // if

    if (highQuality) {
      try {
        // finally makes sure the high-quality bracket is closed even if drawing a character
        // throws.
        drawer.beginHighQualityRendering();
        drawChars(drawer, trafo2D, c);
      } finally {
        drawer.endHighQualityRendering();
      } // try / finally
    }  else {
      drawChars(drawer, trafo2D, c);  
    } // else  
  }

  /*
   * Draw the characters
   */
  private void drawChars(Drawer2D drawer, Matrix3X2 trafo2D, Color c) {
    int i;
    // do a standard drawing
    for (i = 0; i < chars.length - 1; i++) {

      chars[i].draw(drawer, trafo2D, c);
      trafo2D.translate(chars[i].hAdvance * charSpacingFactor, 0);
    }
    chars[i].draw(drawer, trafo2D, c);
  } // drawChars()

  /**
   * Draws this drawable
   *
   * @param drawer    the drawer to use
   * @param trafo     the transformation to use on the drawable
   * @param layer     the layer this drawable is drawn on
   * @param colorIndex the drawable's color index
   * @param pass      the paint pass being processed
   * @param subPass   the sub pass being processed
   */
  public void draw(ViewTraits traits, Drawer2D drawer, Transformation2D transform, DxfLAYER layer, short colorIndex, int pass, int subPass) {
    // Text is drawn only in pass 0. Other passes and sub passes draw nothing.
    if (pass == 0) draw(traits, drawer, transform, layer, colorIndex);
  }

  /**
   * Calculate a bounding box for this drawable
   *
   * @param visibility the layer visibility specification
   * @param bounds     the bounds to modify
   * @param trafo      the transformation to use into target coordinate space
   * @param layer      the drawable's layer
   * @param testLayer  true if and only if layer visibility should be checked
   *
   * @return the number of entitys calculated (for modification counting)
   */
  public int calcBounds(LayerVisibilityInitiate visibility, Bounds bounds, Transformation2D trafo, 
                        DxfLAYER layer, boolean testLayer) 
  {
    if (testLayer && !isVisible(visibility, layer)) return 0;
    return calcBounds(bounds, trafo);
  }

  /**
   * Calculate a bounding box for this drawable
   *
   * @param bounds the bounds to modify
   * @param trafo  the transformation to use into target coordinate space
   *
   * @return the number of entitys calculated (for modification counting)
   */
  public int calcBounds(Bounds bounds, Transformation2D trafo) {
    if (this.bounds != null && this.bounds.isValid()) {
      if (trafo == null) trafo = Transformation2D.IDENTITY;
      // All four corners are transformed because rotation or shear can put the extremes at any
      // corner.
      Point2D[] pts = new Point2D[4];
      Point3D min = this.bounds.getMinimalCorner();
      Point3D max = this.bounds.getMaximalCorner();
      // calc all four corners of the bounding box
      pts[0] = new Point2D(min.x, min.y);
      pts[1] = new Point2D(max.x, min.y);
      pts[2] = new Point2D(min.x, max.y);
      pts[3] = new Point2D(max.x, max.y);

      // now do the transform
      for (int i = 0; i < 4; i++) {
        bounds.add(trafo.mult(pts[i]));
      }
    } // if
    // Returns nrLines even when the bounds are invalid and nothing was added.
    return nrLines;
  }

  /**
   * Apply a transformation to this drawable
   *
   * @param trafo the trafo to apply
   */
  public void transformBy(Transformation2D trafo) {
    if (localTrafo != null) {
      // recalc the bounds
      if (bounds != null && bounds.isValid()) {
        BoundingBox nb = new BoundingBox();
        calcBounds(nb, trafo);
        bounds = nb;
      } // if
      localTrafo.multLeftBy(trafo);
    } else {
      // Without a local transformation, a copy of the given one is used.
      localTrafo = new Matrix3X2(trafo);
    } // else
  }

  /**
   * Get the bounds
   *
   * @return the bounds
   */
  public Bounds getBounds() {
    return bounds;
  }

  /**
   * Set the color index for this image
   *
   * @param color the color index
   */
  public void setColorIndex(short color) {
    // Under- and overlines follow the text's color.
    super.setColorIndex(color);
    if (lines != null) {
      for (int i = lines.length - 1; i >= 0; --i) {
        lines[i].setColorIndex(color);
      } // for
    } // if
  }

  /**
   * Set the drawable's layer
   *
   * @param layer the drawable's layer
   */
  public void setLayer(DxfLAYER layer) {
    // Under- and overlines follow the text's layer.
    super.setLayer(layer);
    if (lines != null) {
      for (int i = lines.length - 1; i >= 0; --i) {
        lines[i].setLayer(layer);
      } // for
    } // if
  }

}
