package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.BoundingBox;
import unnamed.CodePointIterator;
import unnamed.Config;
import unnamed.ConcreteVector2;
import unnamed.Vector2;

/**
 * An implementation of {@link DxfFont} backed up by
 * a system true type font
 */
public class TrueTypeFont implements DxfFont {

  /**
   * Mirrors the y axis. Java2D glyph outlines grow downward, while drawing coordinates grow
   * upward.
   */
  static final AffineTransform flipTransform = AffineTransform.getScaleInstance(1d, -1d);
  /**
   * A mapper that does not really map anything
   */
  private static CodePointMapper defaultMapper = new IdentityCodePointMapper();
  /**
   * A map of known font names to their respective mappers
   */
  private static final Map mappersByName = new HashMap();

  /**
   * Maps a font family to a map from Font style constant to line spacing factor. It is filled once
   * from hh.dat.
   */
  private static final Map lineSpacingFactors = new HashMap();

  static {
    // load the line spacing factors per font family and style
    String hhData = Config.readResourceText("/de/torrino/dxf/fonts/hh.dat");
    // Without the resource, no factors are known and every font uses a line spacing of 1.
    if (hhData.isEmpty()) {
      Debug.error("Couldn't load resource hh.dat");
    } else {
      // Each line must read "family|style|factor", where style is an int Font style and factor is
      // a double. Lines with a wrong field count or a bad number are logged and skipped.
      String[] lines = hhData.split("\n");
      for (String line : lines) {
        String[] parts = line.split("\\|");
        if (parts.length != 3) Debug.error("Format error in hh.dat: %0", line);
        else try {
          String family = parts[0];
          int style = Integer.parseInt(parts[1]);
          double factor = Double.parseDouble(parts[2]);
          // A family's inner map is created on its first line, so several styles of one family
          // share it.
          Map map = (Map)lineSpacingFactors.get(family);
          if (map == null) {
            map = new HashMap(4);
            lineSpacingFactors.put(family, map);
          }
          //noinspection UnnecessaryBoxing
          map.put(Integer.valueOf(style), Double.valueOf(factor));
        } catch (NumberFormatException exc) {
          Debug.error(exc);
        }
      }
    }
  }

  /**
   * A null transform means identity. The two flags turn on antialiasing and fractional metrics, so
   * widths are not rounded to whole pixels.
   */
  static final FontRenderContext renderContext = new FontRenderContext(null, true, true);

  static {
    MappedCodePointMapper remap;
    //noinspection RedundantAssignment
    remap = new MappedCodePointMapper(0);
    remap.mapLowControlCodes();
    // Maps every code point from '!' to 127 into the 0xF000 block, e.g. 'A' (65) becomes 0xF041.
    for (int i = (int)'!'; i < 128; ++i) remap.put(i, i + 0xF000);
    remap.put(196, 61568);//Adieresis
    remap.put(197, 61569);//Aring
    remap.put(199, 61570);//Ccedilla
    remap.put(201, 61571);//Eacute
    remap.put(209, 61572);//Ntilde
    remap.put(214, 61573);//Odieresis
    remap.put(220, 61574);//Udieresis
    remap.put(225, 61575);//aacute
    remap.put(224, 61576);//agrave
    remap.put(226, 61577);//acircumflex
    remap.put(228, 61578);//adieresis
    remap.put(227, 61579);//atilde
    remap.put(229, 61580);//aring
    remap.put(231, 61581);//ccedilla
    remap.put(233, 61582);//eacute
    remap.put(232, 61583);//egrave
    remap.put(234, 61584);//ecircumflex
    remap.put(235, 61585);//edieresis
    remap.put(237, 61586);//iacute
    remap.put(236, 61587);//igrave
    remap.put(238, 61588);//icircumflex
    remap.put(239, 61589);//idieresis
    remap.put(241, 61590);//ntilde
    remap.put(243, 61591);//oacute
    remap.put(242, 61592);//ograve
    remap.put(244, 61593);//ocircumflex
    remap.put(246, 61594);//odieresis
    remap.put(245, 61595);//otilde
    remap.put(250, 61596);//uacute
    remap.put(249, 61597);//ugrave
    remap.put(251, 61598);//ucircumflex
    remap.put(252, 61599);//udieresis
    remap.put(8224, 61600);//dagger
    remap.put(176, 61601);//degree
    remap.put(162, 61602);//cent
    remap.put(163, 61603);//sterling
    remap.put(167, 61604);//section
    remap.put(8226, 61605);
    remap.put(182, 61606);//paragraph
    remap.put(223, 61607);//germandbls
    remap.put(174, 61608);//registered
    remap.put(169, 61609);//copyright
    remap.put(8482, 61610);//trademark
    remap.put(180, 61611);//acute
    remap.put(168, 61612);//dieresis
    remap.put(8800, 61613);//notequal
    remap.put(198, 61614);//AE
    remap.put(216, 61615);//Oslash
    remap.put(8734, 61616);//infinity
    remap.put(177, 61617);//plusminus
    remap.put(8804, 61618);//lessequal
    remap.put(179, 61619);//threesuperior
    remap.put(180, 61620);//acute
    remap.put(181, 61621);//mu1
    remap.put(8706, 61622);//partialdiff
    remap.put(8721, 61623);//summation
    remap.put(8719, 61624);//product
    remap.put(960, 61625);//pi
    remap.put(8747, 61626);//integral
    remap.put(170, 61627);//ordfeminine
    remap.put(186, 61628);//ordmasculine
    remap.put(937, 61629);//Omega
    remap.put(230, 61630);//ae
    remap.put(248, 61631);//oslash
    remap.put(191, 61632);//questiondown
    remap.put(161, 61633);//exclamdown
    remap.put(172, 61634);//logicalnot
    remap.put(8730, 61635);//radical
    remap.put(402, 61636);//florinsign
    remap.put(8776, 61637);//approxequal
    remap.put(916, 61638);//Delta
    remap.put(171, 61639);//guillemotleft
    remap.put(187, 61640);//guillemotright
    remap.put(8230, 61641);//ellipsis
    remap.put(160, 61642);//nonbreakingspace
    remap.put(192, 61643);//Agrave
    remap.put(195, 61644);//Atilde
    remap.put(213, 61645);//Otilde
    remap.put(338, 61646);//OE
    remap.put(339, 61647);//oe
    remap.put(8211, 61648);//endash
    remap.put(8212, 61649);//emdash
    remap.put(8220, 61650);//quotedblleft
    remap.put(8221, 61651);//quotedblright
    remap.put(8216, 61652);//quoteleft
    remap.put(8217, 61653);//quoteright
    remap.put(247, 61654);//divide
    remap.put(9674, 61655);//lozenge
    remap.put(255, 61656);//ydieresis
    remap.put(376, 61657);//Ydieresis
    remap.put(8260, 61658);//fraction
    remap.put(8364, 61659);//Euro
    remap.put(8249, 61660);//guilsinglleft
    remap.put(8250, 61661);//guilsinglright
    remap.put(64257, 61662);//fi
    remap.put(64258, 61663);//fl
    remap.put(8225, 61664);//daggerdbl
    remap.put(183, 61665);//periodcentered
    remap.put(8218, 61666);//quotesinglbase
    remap.put(8222, 61667);//quotedblbase
    remap.put(8240, 61668);//perthousand
    remap.put(194, 61669);//Acircumflex
    remap.put(202, 61670);//Ecircumflex
    remap.put(193, 61671);//Aacute
    remap.put(203, 61672);//Edieresis
    remap.put(200, 61673);//Egrave
    remap.put(205, 61674);//Iacute
    remap.put(206, 61675);//Icircumflex
    remap.put(207, 61676);//Idieresis
    remap.put(204, 61677);//Igrave
    remap.put(211, 61678);//Oacute
    remap.put(212, 61679);//Ocircumflex
    remap.put(57374, 61680);
    remap.put(210, 61681);//Ograve
    remap.put(218, 61682);//Uacute
    remap.put(219, 61683);//Ucircumflex
    remap.put(217, 61684);//Ugrave
    remap.put(305, 61685);//dotlessi
    remap.put(710, 61686);//circumflex
    remap.put(732, 61687);//tilde
    remap.put(175, 61688);//macron
    remap.put(728, 61689);//breve
    remap.put(729, 61690);//dotaccent
    remap.put(730, 61691);//ring
    remap.put(184, 61692);//cedilla
    remap.put(733, 61693);//hungarumlaut
    remap.put(731, 61694);//ogonek
    remap.put(711, 61695);//caron
    // Keys must be lower case, because lookup uses the lower-cased PostScript font name.
    mappersByName.put("webdings", remap);

    //noinspection RedundantAssignment
    remap = new MappedCodePointMapper(0);
    remap.mapLowControlCodes();
    remap.put(33, 9999);
    remap.put(34, 9986);
    remap.put(35, 9985);
    // Some targets lie above 0xFFFF, so mapped text can be longer than its source in UTF-16 units.
    remap.put(36, 128083);
    remap.put(37, 128365);
    remap.put(38, 128366);
    remap.put(39, 128367);
    remap.put(40, 128383);
    remap.put(41, 9990);
    remap.put(42, 128386);
    remap.put(43, 128387);
    remap.put(44, 128234);
    remap.put(45, 128235);
    remap.put(46, 128236);
    remap.put(47, 128237);
    remap.put(48, 128193);
    remap.put(49, 128194);
    remap.put(50, 128196);
    remap.put(51, 128463);
    remap.put(52, 128464);
    remap.put(53, 128452);
    remap.put(54, 8987);
    remap.put(55, 128430);
    remap.put(56, 128432);
    remap.put(57, 128434);
    remap.put(58, 128435);
    remap.put(59, 128436);
    remap.put(60, 128427);
    remap.put(61, 128428);
    remap.put(62, 9991);
    remap.put(63, 9997);
    remap.put(65, 9996);
    remap.put(66, 128076);
    remap.put(67, 128077);
    remap.put(68, 128078);
    remap.put(69, 9756);
    remap.put(70, 9758);
    remap.put(71, 9757);
    remap.put(72, 9759);
    remap.put(73, 9995);
    remap.put(74, 9786);
    remap.put(75, 128528);
    remap.put(76, 9785);
    remap.put(77, 128163);
    remap.put(78, 9760);
    remap.put(79, 9872);
    remap.put(80, 127985);
    remap.put(81, 9992);
    remap.put(82, 9788);
    remap.put(83, 128167);
    remap.put(84, 10052);
    remap.put(85, 128326);
    remap.put(86, 10014);
    remap.put(87, 128328);
    remap.put(88, 10016);
    remap.put(89, 10017);
    remap.put(90, 9770);
    remap.put(91, 9775);
    remap.put(92, 2384);
    remap.put(93, 9784);
    remap.put(94, 9800);
    remap.put(95, 9801);
    remap.put(96, 9802);
    remap.put(97, 9803);
    remap.put(98, 9804);
    remap.put(99, 9805);
    remap.put(100, 9806);
    remap.put(101, 9807);
    remap.put(102, 9808);
    remap.put(103, 9809);
    remap.put(104, 9810);
    remap.put(105, 9811);
    remap.put(106, 38);
    remap.put(107, 38);
    remap.put(108, 9679);
    remap.put(109, 10061);
    remap.put(110, 9632);
    remap.put(111, 9633);
    remap.put(113, 10065);
    remap.put(114, 10066);
    remap.put(115, 11047);
    remap.put(116, 10731);
    remap.put(117, 9670);
    remap.put(118, 10070);
    remap.put(119, 11045);
    remap.put(120, 8999);
    remap.put(121, 9043);
    remap.put(122, 8984);
    remap.put(123, 10048);
    remap.put(124, 10047);
    remap.put(125, 10077);
    remap.put(126, 10078);
    remap.put(127, 9647);
    remap.put(128, 9450);
    remap.put(129, 9312);
    remap.put(130, 9313);
    remap.put(131, 9314);
    remap.put(132, 9315);
    remap.put(133, 9316);
    remap.put(134, 9317);
    remap.put(135, 9318);
    remap.put(136, 9319);
    remap.put(137, 9320);
    remap.put(138, 9321);
    remap.put(139, 9471);
    remap.put(140, 10102);
    remap.put(141, 10103);
    remap.put(142, 10104);
    remap.put(143, 10105);
    remap.put(144, 10106);
    remap.put(145, 10107);
    remap.put(146, 10108);
    remap.put(147, 10109);
    remap.put(148, 10110);
    remap.put(149, 10111);
    remap.put(158, 183);
    remap.put(159, 8226);
    remap.put(160, 9642);
    remap.put(161, 9675);
    remap.put(162, 11093);
    remap.put(164, 9673);
    remap.put(165, 9678);
    remap.put(167, 9642);
    remap.put(168, 9723);
    remap.put(170, 10022);
    remap.put(171, 9733);
    remap.put(172, 10038);
    remap.put(173, 10036);
    remap.put(174, 10041);
    remap.put(175, 10037);
    remap.put(177, 8982);
    remap.put(178, 10209);
    remap.put(179, 8977);
    remap.put(181, 10026);
    remap.put(182, 10032);
    remap.put(183, 128336);
    remap.put(184, 128337);
    remap.put(185, 128338);
    remap.put(186, 128339);
    remap.put(187, 128340);
    remap.put(188, 128341);
    remap.put(189, 128342);
    remap.put(190, 128343);
    remap.put(191, 128344);
    remap.put(192, 128345);
    remap.put(193, 128346);
    remap.put(194, 128347);
    remap.put(213, 9003);
    remap.put(214, 8998);
    remap.put(216, 10146);
    remap.put(220, 10162);
    remap.put(232, 10132);
    remap.put(239, 8678);
    remap.put(240, 8680);
    remap.put(241, 8679);
    remap.put(242, 8681);
    remap.put(243, 11012);
    remap.put(244, 8691);
    remap.put(245, 11008);
    remap.put(246, 11009);
    remap.put(247, 11011);
    remap.put(248, 11010);
    remap.put(249, 9645);
    remap.put(250, 9643);
    remap.put(251, 10007);
    remap.put(252, 10003);
    remap.put(253, 9746);
    remap.put(254, 9745);
    // Keys must be lower case, because lookup uses the lower-cased PostScript font name.
    mappersByName.put("wingdings", remap);
  }

  /**
   * The (DXF) name of this font.
   */
  private final String name;
  /**
   * Additional info about the font,
   * especially its ascent, descent and leading
   */
  private final PhysicalTrueTypeFontInfo fontInfo;
  /**
   * The font this font is based on
   */
  final Font font;
  /**
   * The scale factor for this font
   */
  private final double scale;
  /**
   * Descent and leading relative to a char height of 1, already multiplied by scale.
   */
  private final double descentRatio;
  private final double leadingRatio;
  final CodePointMapper mapper;

  /**
   * Creates a <code>TrueTypeFont</code> instance for a given font,
   * having a given name and a respective {@link PhysicalTrueTypeFontInfo physical font info}.
   *
   * @param name     the (DXF) name of this font.
   * @param fontInfo the physical font info
   * @param font     the font the TrueTypeFont is based on
   */
  public TrueTypeFont(String name, PhysicalTrueTypeFontInfo fontInfo, Font font) {
    // Picks the remap table for the lower-cased PostScript name. Fonts without a table get the
    // identity mapper, which convertText recognizes by reference.
    this(mappersByName.get(font.getPSName().toLowerCase()) == null ? defaultMapper : (CodePointMapper)mappersByName.get(font.getPSName().toLowerCase()), name, fontInfo, font);
  }

  /**
   * Creates a <code>TrueTypeFont</code> instance for a given font,
   * having a given name and a respective {@link PhysicalTrueTypeFontInfo physical font info}.
   *
   * @param mapper   the mapper applied to the code points of displayed texts
   * @param name     the (DXF) name of this font.
   * @param fontInfo the physical font info
   * @param font     the font the TrueTypeFont is based on
   */
  private TrueTypeFont(CodePointMapper mapper, String name, PhysicalTrueTypeFontInfo fontInfo, Font font) {
    this.mapper = mapper;
    this.name = name;
    this.fontInfo = fontInfo;
    // All measurements work on an 18 pt font, so results are later divided by 18 to reach the
    // requested height.
    this.font = font.deriveFont(18.0f);
    // Measures the glyph for code point 72 ('H') at height 18 to get the cap height in 18 pt
    // units.
    TrueTypeGlyphShape gs = new TrueTypeGlyphShape(this, 72, 18.0);
    Rectangle2D rect = gs.getOutline(false).getBounds2D();
    double capHeight = rect.getHeight();
    if (capHeight > 0) {
      double lineSpacing = 1;
      Map map = (Map)lineSpacingFactors.get(font.getFamily());
      Double factor;
      if (map != null && (factor = (Double)map.get(Integer.valueOf(font.getStyle()))) != null) {
        lineSpacing *= factor.doubleValue();
      }
      // Worked example: a cap height of 13 with no spacing factor gives 18 / 13 ≈ 1.385. A factor
      // of 0.9 would give ≈ 1.246.
      double tempScale = this.font.getSize2D() * lineSpacing / capHeight;
      // Values outside 0.9 to 1.7 are replaced, and so is a glyph with no height. Odd outlines
      // then cannot produce extreme text sizes.
      if (tempScale < 0.9d || tempScale > 1.7d) {
        // sanity check: fall back to the default scale
        tempScale = 1.2;
      }
      scale = tempScale;
    } else {
      scale = 1.2;
    }
    if (fontInfo != null) {
      // With ascent 1900, descent 500 and scale 1.2, descentRatio is 1.2 * 500 / 1900 ≈ 0.316.
      descentRatio = scale * fontInfo.getDescent() / fontInfo.getAscent();
      leadingRatio = scale * fontInfo.getLeading() / fontInfo.getAscent();
    } else {
      // A large size keeps the rounding of the int metrics small relative to their values.
      Font f = font.deriveFont(2048.0f);
      FontMetrics metrics = Config.getMetrics(f);
      int ascent = metrics.getAscent();
      int descent = metrics.getDescent();
      int leading = metrics.getLeading();
      descentRatio = scale * descent / ascent;
      leadingRatio = scale * leading / ascent;
    }
  }

  /**
   * Returns the (DXF) name of this font.
   *
   * @return the name of this font
   */
  @Override
  public final String getName() {
    return name;
  }

  /**
   * Returns the family name of the font this TrueTypeFont is based on.
   *
   * @return the base font's native name or <code>null</code> if no font info is available.
   */
  @Override
  public final String getDescription() {
    return fontInfo == null ? null : fontInfo.getFontFamily();
  }

  @Override
  public final String getLocation() {
    return fontInfo == null ? null : fontInfo.getPath();
  }

  @Override
  public final CharShape getFallbackShape(double charHeight) {
    return getCharShape('?', charHeight);
  }

  @Override
  public final CharShape getCharShape(int chr, double charHeight) {
    // The requested height is enlarged by scale, so a cap height equal to charHeight is
    // approached.
    return new TrueTypeGlyphShape(this, chr, charHeight * scale);
  }

  @Override
  public final CharShape getCharShapeOrDefault(int chr, double charHeight, CharShape deflt) {
    CharShape result = getCharShape(chr, charHeight);
    if (result == null) result = deflt;
    return result;
  }

  @Override
  public final double scaleWidth(double charHeight) {
    Rectangle2D rect = font.getMaxCharBounds(renderContext);
    // Converts the 18 pt bounds to the requested height. With charHeight 2.5, scale 1.2 and width
    // 18, the result is 3.0.
    return charHeight * scale * rect.getWidth() / 18.0;
  }

  @Override
  public final double getBaseOffset(double capHeight) {
    // Negative, because successive lines move toward negative y. Example: capHeight 3 gives -5.
    return capHeight * (-5.0 / 3.0);
  }

  @Override
  public final double getLineSpacing(double charHeight) {
    return charHeight * leadingRatio;
  }

  @Override
  public final double getAscent2(double charHeight) {
    // Ascent is the nominal char height itself. Descent and leading are expressed relative to it.
    return charHeight;
  }

  @Override
  public final double getScaledDescent(double charHeight) {
    return charHeight * descentRatio;
  }

  @Override
  public final BoundingBox createTextOutline(String text, double charHeight, double angle, double xFactor, double extraSpacing, boolean backwards) {
    String realText = convertText(text);
    // Converts 18 pt glyph units to drawing units.
    double sc = charHeight * (scale / 18.0);
    BoundingBox result = new BoundingBox();
    GlyphVector v = font.createGlyphVector(renderContext, realText);
    // Extra spacing goes between characters only. Four UTF-16 units give 3 gaps, and empty text
    // gives 0.
    int length = realText.isEmpty() ? 0 : realText.length() - 1;
    Rectangle2D bounds = v.getOutline().getBounds2D();
    // Empty text or blank glyphs leave the box empty instead of adding a point at the origin.
    if (!bounds.isEmpty()) {
      // y values are negated and swapped, because the Java2D outline has y growing downward.
      result.add(sc * bounds.getMinX(), -sc * bounds.getMaxY(), 0d);
      result.add(sc * bounds.getMaxX() * angle * xFactor + extraSpacing * length, -sc * bounds.getMinY(), 0d);
    }
    return result;
  }

  @Override
  public final Vector2 measureText(String text, double charHeight, double angle, double xFactor, double extraSpacing, boolean backwards) {
    String realText = convertText(text);
    double sc = charHeight * (scale / 18.0);
    GlyphVector v = font.createGlyphVector(renderContext, realText);
    Rectangle2D bounds = v.getLogicalBounds();
    // Extra spacing is added once per UTF-16 unit of the converted text.
    return new ConcreteVector2(sc * bounds.getWidth() * xFactor * angle + extraSpacing * realText.length(), 0);
  }

  @Override
  public final Set getDefinedCodes() {
    Debug.error("getDefinedCodes() is not yet implemented for TrueTypeFont!");
    return Collections.emptySet();
  }

  @Override
  public final boolean containsChar(int chr) {
    return font.canDisplay(chr);
  }

  @Override
  public final int getBytesPerChar() {
    return 2;
  }

  @Override
  public String toString() {
    return String.format("True Type Font %s (%s)", name, font);
  }

  private String convertText(String text) {
    // With the identity mapper, the text is used unchanged without walking its code points.
    if (mapper == defaultMapper) return text;
    CodePointIterator ci = new CodePointIterator(text);
    StringBuilder realText = new StringBuilder(text.length());
    int cp = ci.first();
    // The iterator reports -1 once all code points are consumed.
    while (cp != -1) {
      // Each code point is mapped, then re-encoded as UTF-16. Supplementary targets add two chars.
      for (char c : BasicCharShape.toChars(mapper.map(cp))) realText.append(c);
      cp = ci.next();
    }
    return realText.toString();
  }

  /**
   * Maps the code points of a text to those of the font, e.g. for symbol fonts.
   */
  interface CodePointMapper {
    int map(int codePoint);
  }
}
