package de.torrino.dxf.fonts;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.torrino.dxf.file.Codepage;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.ShxFont;

/** Loading fonts and decoding the text of DXF and font files. */
class FontsTest {

  @Test
  void trueTypeAccessLoadsAFontByItsPattern() {
    Font font = TTFAccess.instance.loadFont("Dialog|b1|i0|p24").font;
    assertEquals("Dialog", font.getFamily());
    assertEquals(24, font.getSize());
    // without a size the pattern's default is 18
    assertEquals(18, TTFAccess.instance.loadFont("Serif").font.getSize());
  }

  @Test
  void trueTypeFontDrawsACapitalAsHighAsTheTextHeight() {
    // a DXF text height is the height of its capitals
    TrueTypeFont font = new TrueTypeFont("Dialog", null, TTFAccess.instance.loadFont("Dialog").font);
    Rectangle2D h = font.getCharShape('H', 10).getOutline(false).getBounds2D();
    assertEquals(10, h.getHeight(), 0.2);
    assertTrue(h.getWidth() > 3);
  }

  @Test
  void trueTypeFileInfoReadsFamilyAndStyleFromTheFontFile() throws Exception {
    // tiny.ttf: the tables OS/2 (fsSelection bold and italic, weight 700) and name (family "Tiny", Windows Unicode)
    File file = new File(getClass().getResource("/fonts/tiny.ttf").toURI());
    PhysicalTrueTypeFontInfo info = new PhysicalTrueTypeFontInfo(file);
    assertEquals("Tiny", info.getFontFamily());
    assertEquals(Font.BOLD | Font.ITALIC, info.getStyleFlags());
    assertEquals(700, info.getWeight());
    File shx = new File(getClass().getResource("/fonts/plain.shx").toURI());
    assertEquals("Unsupported file version!", assertThrows(IOException.class, () -> new PhysicalTrueTypeFontInfo(shx)).getMessage());
  }

  @Test
  void codepagesAreFoundByAnyOfTheirNamesAndDecode() {
    assertSame(Codepage.ansi1252, Codepage.forName("ANSI_1252", null));
    assertSame(Codepage.ansi1252, Codepage.forName("ansi-1252", null));
    assertSame(Codepage.ansi1252, Codepage.forName("Windows_1252", null));
    assertSame(Codepage.cp437, Codepage.forName("dos437", null));
    assertEquals("\u20ac", Codepage.ansi1252.getMapper().decode(new byte[] {'x', (byte) 0x80}, 1, 1));
    assertEquals("\u00fc", Codepage.cp437.getMapper().decode(new byte[] {(byte) 0x81}, 0, 1));
    assertEquals("\u00e4", Codepage.utf8.getMapper().decode(new byte[] {(byte) 0xc3, (byte) 0xa4}, 0, 2));
    assertEquals("?<UNSUPPORTED ENCODING>?", Codepage.utf8.getMapper().decode(new byte[] {(byte) 0xc3}, 0, 1));
    // a name only Java knows gets a page of its own, kept for the next call; others give the default
    Codepage koi8 = Codepage.forName("KOI8-R", null);
    assertEquals("\u0430", koi8.getMapper().decode(new byte[] {(byte) 0xc1}, 0, 1));
    assertSame(koi8, Codepage.forName("koi8-r", null));
    assertSame(Codepage.utf8, Codepage.forName("no such page", Codepage.utf8));
    assertSame(Codepage.utf8, Codepage.forName(null, Codepage.utf8));
  }

  @Test
  void oldDvftFontFileLeavesOutACharacterTheCodePageLacks() throws Exception {
    OldDvftFontFile font = new OldDvftFontFile("old", 1, 1);
    font.addChar(new DxfCharShape('A', 1, 1, new Line2D.Double(0, 0, 1, 1), null, null));
    font.addChar(new DxfCharShape('\u20ac', 1, 1, new Line2D.Double(0, 0, 1, 0), null, null));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    font.write(out, Unicode.CP437);
    assertEquals(Set.of('A'), new OldDvftFontFile("old", new ByteArrayInputStream(out.toByteArray())).getCharSet());
  }

  @Test
  void aVerticalCharacterWithASlantClosesItsOutlineWhereItStarts() {
    // a closed unit square whose first slant vector is (1, 2), as vertical text draws it
    DxfCharShape square = new DxfCharShape('O', 1, 1, new Rectangle2D.Double(0, 0, 1, 1), null,
        unnamed.IterablePair.of(new unnamed.ConcreteVector2(1, 2), new unnamed.ConcreteVector2(0, 0)));
    float[][] contour = square.getPolygons(true)[0];
    assertArrayEquals(contour[0], contour[contour.length - 1]);
  }

  @Test
  void shxFontIsLoadedFromTheDrawingsFolderAndDrawsItsShapes(@TempDir Path dir) throws Exception {
    // plain.shx: shapes 1.0, font "plain" above 8, shape 'I': pen down, 8 units up
    Files.copy(getClass().getResourceAsStream("/fonts/plain.shx"), dir.resolve("plain.shx"));
    Files.copy(getClass().getResourceAsStream("/dxf/plain.dxf"), dir.resolve("plan.dxf"));
    DxfFile file = new DxfFile(dir.resolve("plan.dxf").toString());
    ShxFont font = (ShxFont) file.getFont("plain.shx");
    assertTrue(font.containsChar('I') && !font.containsChar('J'));
    Rectangle2D i = font.getCharShape('I', 10).getOutline(false).getBounds2D();
    assertEquals(10, i.getHeight(), 1e-9);
    assertEquals(0, i.getWidth(), 1e-9);
  }

  @Test
  void fontNamesOfDrawingsAreNormalizedAndAFileOfNoKnownShapeFormatIsRefused() {
    // as DxfFontFinder.findFont looks a style's font up
    assertEquals("romans.shx", DxfFontFinder.normalizeFontName("ROMANS"));
    assertEquals("plain.shx", DxfFontFinder.normalizeFontName("Plain.SHX"));
    assertEquals("txt.shx", DxfFontFinder.normalizeFontName("@Txt8"));
    assertEquals("arial|b1", DxfFontFinder.normalizeFontName("Arial|b1"));
    ShxFont font = new ShxFont("bad", "bad");
    IOException x = assertThrows(IOException.class,
        () -> font.load(new java.io.ByteArrayInputStream("AutoCAD-86 shapes 9.9\r\n\u001a and more bytes".getBytes())));
    assertEquals("Cannot determine SHX file version", x.getMessage());
  }

  @Test
  void aStyleLetterWithoutItsDigitInAFontChangeStillGivesTheFont() throws Exception {
    // as an MTEXT font change "\fArial|b;" asks for its font
    DxfFile file = new DxfFile(new ByteArrayInputStream("999\na_comment_longer_than_a_signature\n0\nEOF\n".getBytes()));
    assertTrue(file.loadFont("Arial|b", null) instanceof TrueTypeFont);
    assertTrue(file.loadFont("Arial|i", null) instanceof TrueTypeFont);
  }

  @Test
  void characterSpacingIsAddedOncePerCodePointAsTheOutlineSpacesThem() {
    // a character beyond the BMP is one code point but two chars; spacing 0.5 over three code points adds 1.5
    OldDvftFontFile font = new OldDvftFontFile("old", 1, 1);
    font.addChar(new DxfCharShape('A', 1, 1, new Line2D.Double(0, 0, 1, 1), null, null));
    String text = "A\uD83D\uDE00A";
    double spaced = font.measureText(text, 1, 1, 1, 0.5, false).getX();
    assertEquals(1.5, spaced - font.measureText(text, 1, 1, 1, 0, false).getX(), 1e-9);
  }
}
