/*
 * Checks reading and writing of drawings: version codes, parsing of single group values, text,
 * binary and zipped input, header extents, entity bounds, handles, tables and the layout of
 * written groups. Most tests build a drawing from group text with read, which turns spaces into
 * line breaks, then either query the parsed entities or write it with written and search the
 * output for exact lines. In that output a group code is right aligned in three characters, a
 * short value in six and an integer in nine, and a double is plain text. Reading the written bytes
 * again checks that values survive a round trip.
 */
package de.torrino.dxf.file;

import static org.junit.jupiter.api.Assertions.*;
import org.junit.jupiter.api.Test;
import unnamed.StringValueReader;



/** Reading DXF files and the rules it rests on. */
class DxfFileTest {

  @Test
  void acadVersionParsesWhatItWritesAndTheFirstVersionNotOlder() {
    for (Object o : AcadVersion.getAllVersions()) {
      AcadVersion v = (AcadVersion) o;
      // Every known version must parse back from its own text form to an equal version.
      assertEquals(v, AcadVersion.parse(v.toString()), v.getLabel());
    }
    // A code between known versions parses to the first known version not older than it; a newer
    // code gives an unknown version with a guessed label that still counts as newer than R2013.
    assertSame(AcadVersion.R13, AcadVersion.parse("AC1010"));
    AcadVersion future = AcadVersion.parse("AC1032");
    assertTrue(future.isUnknown());
    assertEquals("AutoCAD 2018?", future.getLabel());
    assertTrue(future.isNewerThan(AcadVersion.R2013) && !AcadVersion.R13.isNewerThan(AcadVersion.R14));
    // Codes that are too short, have the wrong prefix or have letters where digits belong give
    // null instead of throwing.
    assertNull(AcadVersion.parse("AC10"));
    assertNull(AcadVersion.parse("XX1009"));
    assertNull(AcadVersion.parse("ACabcd"));
  }

  @Test
  void groupValuesAreReadFromTheirTextAndBadTextIsRefused() throws Exception {
    assertEquals(1.5, new StringValueReader("1.5").readDouble());
    assertEquals(-7, new StringValueReader("-7").readShort());
    assertEquals(70000, new StringValueReader("70000").readInt());
    assertTrue(new StringValueReader("1").readBoolean());
    assertFalse(new StringValueReader("0").readBoolean());
    // Two hex digits make one byte, so "0AFF" gives 0x0a and 0xff.
    assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, new StringValueReader("0AFF").readBytes());
    // each char is one byte of the file's code page
    assertEquals("\u20ac", new StringValueReader("\u0080").readString(Codepage.ansi1252.getMapper()));
    // A comma is no decimal point, 70000 is above the short maximum of 32767 though readInt
    // accepts it, and G is no hex digit; each throws DxfFileException.
    assertThrows(DxfFileException.class, () -> new StringValueReader("1,5").readDouble());
    assertThrows(DxfFileException.class, () -> new StringValueReader("70000").readShort());
    assertThrows(DxfFileException.class, () -> new StringValueReader("0G").readBytes());
  }

  @Test
  void dxfFileReadsThePlainFilesVersionAndEntities() throws Exception {
    // plain.dxf: HEADER $ACADVER AC1009; ENTITIES: LINE (0,0)-(10,5), CIRCLE (5,5) r 2.5
    try (java.io.InputStream in = getClass().getResourceAsStream("/dxf/plain.dxf")) {
      DxfFile file = new DxfFile(in);
      assertSame(AcadVersion.R11_R12, file.getVersion());
      java.util.List<Object> entities = new java.util.ArrayList<>(file.getEntities().getForwardEntities());
      // Entities keep file order: the LINE first, then the CIRCLE.
      assertEquals(2, entities.size());
      DxfLINE line = (DxfLINE) entities.get(0);
      assertEquals(10, line.getEndPoint().getX());
      assertEquals(5, line.getEndPoint().getY());
      DxfCIRCLE circle = (DxfCIRCLE) entities.get(1);
      assertEquals(5, circle.getCenter().getY());
      assertEquals(2.5, circle.getRadius());
      assertNull(file.getExtents(), "no $EXTMIN/$EXTMAX in the header");
    }
  }

  @Test
  void dxfFileWritesWhatItReadsSoThatItReadsBackTheSame() throws Exception {
    DxfFile file;
    try (java.io.InputStream in = getClass().getResourceAsStream("/dxf/plain.dxf")) {
      file = new DxfFile(in);
    }
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    java.util.List<String> progress = new java.util.ArrayList<>();
    try (java.io.BufferedOutputStream out = new java.io.BufferedOutputStream(bytes)) {
      // as the 3D viewer's save does
      file.write(new de.torrino.dxf.file.io.DxfTextFileWriter(out, file.getEncoding()), new de.torrino.gimmicks.ProgressShower() {
        public void showProgress() {}
        public void showProgress(double ratio) {}
        public void showProgress(double done, double all) { progress.add(done + "/" + all); }
        public void showProgress(long done, long all) { progress.add(done + "/" + all); }
      });
    }
    // ISO-8859-1 maps each byte to one character, so the text can be searched without the file's
    // code page changing it.
    String text = bytes.toString("ISO-8859-1");
    assertTrue(text.endsWith("  0\nEOF\n"), text);
    int n = file.getSections().size();
    // With n sections, the n-th recorded report must read n/n, meaning one report per section
    // written.
    assertEquals(n + "/" + n, progress.get(n - 1));
    DxfFile again = new DxfFile(new java.io.ByteArrayInputStream(bytes.toByteArray()));
    assertSame(AcadVersion.R11_R12, again.getVersion());
    java.util.List<Object> entities = new java.util.ArrayList<>(again.getEntities().getForwardEntities());
    assertEquals(2, entities.size());
    assertEquals(5, ((DxfLINE) entities.get(0)).getEndPoint().getY());
    assertEquals(2.5, ((DxfCIRCLE) entities.get(1)).getRadius());
  }

  /** Writes the drawing as the viewer's save does, without progress. */
  static byte[] written(DxfFile file) throws Exception {
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (java.io.BufferedOutputStream out = new java.io.BufferedOutputStream(bytes)) {
      // A null progress shower is accepted here.
      file.write(new de.torrino.dxf.file.io.DxfTextFileWriter(out, file.getEncoding()), null);
    }
    return bytes.toByteArray();
  }

  /**
   * Spaces become line breaks, so the text reads as alternating group code and value lines.
   */
  static DxfFile read(String groups) throws DxfFileException {
    // the comment makes the text longer than the signatures the reader looks for first
    return new DxfFile(new java.io.ByteArrayInputStream(("999 a_comment_longer_than_a_signature " + groups).replace(' ', '\n').getBytes()));
  }

  @Test
  void dxfFileRefusesGroupsOutsideSectionsAndCompletesWhatIsMissing() throws Exception {
    // A LINE or a layer group outside any section gives err!Syntax, and a SECTION named by group 1
    // instead of 2 gives err!FpFormat.
    assertEquals("err!Syntax", assertThrows(DxfFileException.class, () -> read("0 LINE 0 EOF ")).getKey());
    assertEquals("err!Syntax", assertThrows(DxfFileException.class, () -> read("8 0 0 EOF ")).getKey());
    assertEquals("err!FpFormat", assertThrows(DxfFileException.class, () -> read("0 SECTION 1 HEADER 0 ENDSEC 0 EOF ")).getKey());
    // a file of nothing but EOF gets an empty header and entities section
    DxfFile empty = read("0 EOF ");
    assertNotNull(empty.getHeader());
    assertEquals(0, empty.getEntities().size());
    assertNull(empty.getExtents());
  }

  @Test
  void aFileShorterThanTheBinaryHeaderIsReadAsText() throws Exception {
    // 6 bytes, fewer than the binary header and the signatures the reader compares first
    DxfFile empty = new DxfFile(new java.io.ByteArrayInputStream("0\nEOF\n".getBytes()));
    assertNotNull(empty.getHeader());
    assertEquals(0, empty.getEntities().size());
  }

  @Test
  void dxfFileTakesItsExtentsFromTheHeaderUnlessTheyAreInverted() throws Exception {
    String header = "0 SECTION 2 HEADER 9 $EXTMIN 10 %s 20 0 30 0 9 $EXTMAX 10 %s 20 5 30 0 0 ENDSEC 0 EOF ";
    // The two %s fill the minimal and maximal x; y runs from 0 to 5.
    unnamed.Bounds extents = read(String.format(header, "1", "10")).getExtents();
    assertEquals(1, extents.getMin().getX());
    assertEquals(10, extents.getMax().getX());
    assertEquals(5, extents.getMax().getY());
    // With minimal x 10 above maximal x 1 the extents are still returned, but they are marked
    // invalid.
    assertFalse(read(String.format(header, "10", "1")).getExtents().isValid());
  }

  @Test
  void textFileWriterSplitsLongBinaryValuesAndFormatsNumbers() throws Exception {
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    de.torrino.dxf.file.io.DxfTextFileWriter writer;
    try (java.io.BufferedOutputStream out = new java.io.BufferedOutputStream(bytes)) {
      writer = new de.torrino.dxf.file.io.DxfTextFileWriter(out, Codepage.ansi1252);
      // 200 bytes become 400 hex digits, written as a line of 254 and a line of 146 under repeated
      // 310 codes: 254 + 146 = 400.
      writer.write(310, new byte[200]); // 400 hex digits: one line of 254 and one of 146
      writer.write(70, 3);
      writer.write(10, 1.5);
      writer.write(290, true);
    }
    String[] lines = bytes.toString("ISO-8859-1").split("\n");
    // Five groups of two lines each make 10 lines, the split 310 counting twice.
    assertEquals(10, writer.getNumberLines());
    assertEquals("310", lines[0]);
    assertEquals(254, lines[1].length());
    assertEquals("310", lines[2]);
    assertEquals(146, lines[3].length());
    assertEquals(" 70", lines[4]);
    assertEquals("     3", lines[5]);
    assertEquals("1.5", lines[7]);
    // The boolean is written as the short 1, right aligned in six characters.
    assertEquals("     1", lines[9]);
  }

  static unnamed.BoundingBox boundsOf(String entity) throws DxfFileException {
    DxfFile file = read("0 SECTION 2 ENTITIES " + entity + "0 ENDSEC 0 EOF ");
    // The bounds of the first entity in the ENTITIES section.
    return ((DxfEntity) file.getEntities().getForwardEntities().iterator().next()).getGeometry();
  }

  @Test
  void arcBoundsRunFromStartToEndAngleAcrossZeroAndLiftByTheThickness() throws Exception {
    // center (0,0,5), radius 1, 350° to 10°, thickness 2
    unnamed.BoundingBox box = boundsOf("0 ARC 8 0 10 0 20 0 30 5 39 2 40 1 50 350 51 10 ");
    // From 350° through 0° to 10° the arc stays near x = 1: its smallest x is cos 10° ≈ 0.985. An
    // arc taken the other way round would reach x = −1.
    assertTrue(box.getMin().getX() > 0.98, box.toString());
    // Centre z 5 plus thickness 2 gives a maximal z of 7.
    assertEquals(7, box.getMax().getZ(), 1e-9);
  }

  @Test
  void ellipseBoundsRunFromStartToEndParameterAcrossZero() throws Exception {
    // center (0,0,0), major axis (1,0,0), ratio 0.5, parameters 5.5 to 0.5 (across 0)
    unnamed.BoundingBox box = boundsOf("0 ELLIPSE 8 0 10 0 20 0 30 0 11 1 21 0 31 0 40 0.5 41 5.5 42 0.5 ");
    // On the major axis x = cos t, and the arc from 5.5 through 2π to 0.5 never goes below cos 5.5
    // ≈ 0.709; the other way round it would reach x = −1.
    assertTrue(box.getMin().getX() > 0.7, box.toString());
  }

  @Test
  void dxfFileWritesAColorsSubclassIndexAndRgbValueAsTheyAreRead() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 OBJECTS 0 DICTIONARY 5 C 100 AcDbDictionary"
        + " 3 RED 350 20 0 DBCOLOR 5 20 330 C 100 AcDbColor 62 1 420 16711681 430 RED 0 ENDSEC 0 EOF ");
    String text = new String(written(file), "ISO-8859-1");
    // The index 62 is written as a short and the 420 value as a nine character integer, followed
    // by the colour name under 430.
    assertTrue(text.contains("100\nAcDbColor\n 62\n     1\n420\n 16711681\n430\nRED\n"), text);
  }

  @Test
  void anInsertsColumnsGoAlongXAndItsRowsAlongY() throws Exception {
    // block B: a LINE (0,0)-(1,0); the INSERT puts it in 2 columns 10 apart and 1 row
    DxfFile file = read("0 SECTION 2 BLOCKS 0 BLOCK 8 0 2 B 70 0 10 0 20 0 30 0 0 LINE 8 0 10 0 20 0 30 0 11 1 21 0 31 0 0 ENDBLK 8 0"
        + " 0 ENDSEC 0 SECTION 2 ENTITIES 0 INSERT 8 0 2 B 10 0 20 0 30 0 70 2 44 10 0 ENDSEC 0 EOF ");
    unnamed.BoundingBox bounds = file.getEntities().getModelBoundingBox();
    // The LINE from x 0 to 1 is copied 10 along x for the second column, so the bounds end at x 11
    // while y stays 0.
    assertEquals(11, bounds.getMax().getX());
    assertEquals(0, bounds.getMax().getY());
  }

  @Test
  void dxfFileWritesAnMlineWithoutAStyle() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 ENTITIES 0 MLINE 8 0 100 AcDbMLine 40 1 72 0"
        + " 10 0 20 0 30 0 0 ENDSEC 0 EOF ");
    // A missing style handle is written as 340 with the value 0.
    assertTrue(new String(written(file), "ISO-8859-1").contains("AcDbMLine\n340\n0\n"));
  }

  @Test
  void aBentMlinesRoundEndCapBulgesAlongItsLastSegment() throws Exception {
    // (0,0) -> (10,0) -> (10,10), style 20 with round caps (0x40|0x400) and elements 0.5 and -0.5
    String vertex = "11 %s 21 %s 31 0 12 %s 22 %s 32 0 13 %s 23 %s 33 0 74 0 75 0 74 0 75 0 ";
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 ENTITIES 0 MLINE 8 0 100 AcDbMLine 340 20 40 1"
        + " 70 0 71 1 72 3 73 2 10 0 20 0 30 0 " + String.format(vertex, 0, 0, 1, 0, 0, 1)
        + String.format(vertex, 10, 0, 0, 1, -0.7071067811865476, 0.7071067811865476) + String.format(vertex, 10, 10, 0, 1, -1, 0)
        + "0 ENDSEC 0 SECTION 2 OBJECTS 0 MLINESTYLE 5 20 100 AcDbMlineStyle 2 S 70 1088 71 2 49 0.5 62 256 6 BYLAYER"
        + " 49 -0.5 62 256 6 BYLAYER 0 ENDSEC 0 EOF ");
    unnamed.BoundingBox box = ((DxfEntity) file.getEntities().getForwardEntities().iterator().next()).getGeometry();
    // the end cap is a half circle of radius 0.5 above the last vertex
    assertEquals(10.5, box.getMax().getY(), 1e-9, box.toString());
  }

  @Test
  void aLeadersHookLineRunsFromItsLastVertexToItsText() throws Exception {
    // (0,0) -> (5,5), hook line on, annotation: MTEXT 40 whose left edge is at x = 7
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 ENTITIES 0 LEADER 5 30 8 0 100 AcDbLeader"
        + " 71 1 72 0 73 0 74 0 75 1 76 2 10 0 20 0 30 0 10 5 20 5 30 0 340 40 211 1 221 0 231 0"
        + " 0 MTEXT 5 40 8 0 100 AcDbMText 10 7 20 5.5 30 0 40 1 71 4 1 Hello 0 ENDSEC 0 EOF ");
    DxfLEADER leader = (DxfLEADER) file.getEntities().getForwardEntities().iterator().next();
    java.util.List<Object> path = new java.util.ArrayList<>(leader.createLeaderPath().getVertices());
    // Two vertices plus the end of the hook line make three points.
    assertEquals(3, path.size());
    unnamed.Point3 end = (unnamed.Point3) path.get(2);
    // The hook ends at the text's left edge, x 7, at the height of the last vertex, y 5, not at
    // the text's own y of 5.5.
    assertEquals(7, end.getX(), 1e-9);
    assertEquals(5, end.getY(), 1e-9);
  }

  @Test
  void objectsAreWrittenWithTheTypesOfTheirGroupsAndAllTheyRead() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 TABLES 0 TABLE 2 FOO 70 1 "
        + "0 FOO 5 21 100 AcDbSymbolTableRecord 100 AcDbFooTableRecord 2 BAR 0 ENDTAB 0 ENDSEC 0 SECTION 2 OBJECTS "
        + "0 DICTIONARY 5 C 330 0 100 AcDbDictionary 3 ACAD_IMAGE_VARS 350 1A 3 ACAD_WIPEOUT_VARS 350 1C "
        + "0 RASTERVARIABLES 5 1A 330 C 100 AcDbRasterVariables 90 0 70 1 71 1 72 5 "
        + "0 WIPEOUTVARIABLES 5 1C 330 C 100 AcDbWipeoutVariables 90 0 70 1 "
        + "0 MATERIAL 5 1D 330 C 100 AcDbMaterial 1 Shiny 271 2 "
        + "0 SPATIAL_FILTER 5 1B 330 C 100 AcDbFilter 100 AcDbSpatialFilter 70 1 10 4 20 3 "
        + "210 0 220 0 230 1 11 0 21 0 31 0 71 1 72 0 73 1 41 2.5 " + "40 0 ".repeat(24)
        + "0 ENDSEC 0 SECTION 2 ENTITIES 0 HATCH 5 40 8 0 100 AcDbEntity 100 AcDbHatch 2 SOLID 70 1 71 0 91 2 "
        + "92 2 72 0 73 1 93 0 97 0 92 1 93 1 72 4 94 3 73 0 74 0 95 0 96 0 97 0 75 0 76 1 98 0 0 ENDSEC 0 EOF ");
    // Each expected string below pins both the code and the width of its value, which shows
    // whether a group was written as integer, short or double.
    String text = new String(written(file), "ISO-8859-1");
    // 90 is an integer group and 72 a short one: no "0.0" or "5.0"
    assertTrue(text.contains("AcDbRasterVariables\n 90\n        0\n 70\n     1\n 71\n     1\n 72\n     5\n"), text);
    assertTrue(text.contains("AcDbWipeoutVariables\n 90\n        0\n 70\n     1\n"), text);
    // a shading mode without a refraction map is kept as such, not read into a refraction map, and is a short group
    assertTrue(text.contains("AcDbMaterial\n  1\nShiny\n271\n     2\n  0\n"), text);
    // the point count 70 is a short group; the back clip distance 41 is kept
    assertTrue(text.contains("AcDbSpatialFilter\n 70\n     1\n"), text);
    assertTrue(text.contains(" 73\n     1\n 41\n2.5\n"), text);
    // the record of an unknown table keeps its own subclass marker after the generic one
    assertTrue(text.contains("100\nAcDbSymbolTableRecord\n100\nAcDbFooTableRecord\n"), text);
    // a polyline boundary of no vertices
    assertTrue(text.contains(" 73\n     1\n 93\n        0\n 97\n"), text);
    // a spline edge of no knots gives its knot count once
    assertTrue(text.contains(" 95\n        0\n 96\n        0\n 97\n"), text);
  }

  @Test
  void aHatchWithASplineEdgeOfNoControlPointsHasBoundsAndWritesItsGradientColorsAsIntegers() throws Exception {
    // a triangle (0,0) (10,0) (5,8) and a spline edge without group 96; two gradient stops
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1018 0 ENDSEC 0 SECTION 2 ENTITIES 0 HATCH 5 40 8 0 100 AcDbEntity"
        + " 100 AcDbHatch 10 0 20 0 30 0 210 0 220 0 230 1 2 SOLID 70 1 71 0 91 1 92 1 93 4 72 1 10 0 20 0 11 10 21 0"
        + " 72 1 10 10 20 0 11 5 21 8 72 1 10 5 20 8 11 0 21 0 72 4 94 3 73 0 74 0 95 0 97 0 97 0 75 0 76 1 98 0"
        + " 450 1 451 0 460 0 461 0 452 0 462 1 453 2 463 0 63 5 421 255 463 1 63 2 421 16776960 470 LINEAR 0 ENDSEC 0 EOF ");
    unnamed.BoundingBox bounds = file.getEntities().getModelBoundingBox();
    // The apex (5,8) of the triangle sets the maximal y even though the spline edge has no control
    // points.
    assertEquals(8, bounds.getMax().getY());
    String text = new String(written(file), "ISO-8859-1");
    // The 421 colours are written as nine character integers, while the 463 position stays a
    // double, 1.0.
    assertTrue(text.contains("421\n      255\n463\n1.0\n 63\n        2\n421\n 16776960\n"), text);
  }

  @Test
  void aLayerOfAnR2000DrawingRefersToTheDefaultPlotStyleThatIsWritten() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 TABLES 0 TABLE 2 LAYER 70 1 0 LAYER 5 10"
        + " 100 AcDbSymbolTableRecord 100 AcDbLayerTableRecord 2 0 70 0 62 7 6 CONTINUOUS 0 ENDTAB 0 ENDSEC"
        + " 0 SECTION 2 OBJECTS 0 DICTIONARY 5 C 330 0 100 AcDbDictionary 0 ENDSEC 0 EOF ");
    String text = new String(written(file), "ISO-8859-1");
    // "ACDBPLACEHOLDER\n  5\n" is 15 + 1 + 4 = 20 characters, so the substring starts at the
    // placeholder's handle, and the first line after it is that handle.
    String placeholder = text.substring(text.indexOf("ACDBPLACEHOLDER\n  5\n") + 20).split("\n")[0];
    assertTrue(text.contains("  3\nACAD_PLOTSTYLENAME\n"), text);
    // The layer's 390 group must point at the placeholder written under ACAD_PLOTSTYLENAME.
    assertTrue(text.contains("390\n" + placeholder + "\n"), text);
  }

  @Test
  void aViewportWhoseMviewDataIsShortIsReadWithTheRest() throws Exception {
    DxfFile file = read("0 SECTION 2 ENTITIES 0 VIEWPORT 8 0 10 5 20 5 30 0 40 10 41 10 68 1 69 2 1001 ACAD 1000 MVIEW"
        + " 1002 { 1070 16 1010 0 1020 0 1030 0 1002 } 0 LINE 8 0 10 0 20 0 30 0 11 10 21 5 31 0 0 ENDSEC 0 EOF ");
    // Reading goes on past the short MVIEW data, so the LINE after the viewport is still read.
    assertTrue(file.getEntities().getForwardEntities().stream().anyMatch(e -> e instanceof DxfLINE));
  }

  @Test
  void aRationalSplineKeepsItsControlPointOfWeightZeroWhenWritten() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 ENTITIES 0 SPLINE 8 0 100 AcDbEntity"
        + " 100 AcDbSpline 70 4 71 2 72 6 73 3 74 0 40 0 40 0 40 0 40 1 40 1 40 1"
        + " 10 0 20 0 30 0 41 1 10 5 20 5 30 0 41 0 10 10 20 0 30 0 41 1 0 ENDSEC 0 EOF ");
    DxfFile again = new DxfFile(new java.io.ByteArrayInputStream(written(file)));
    // Group 70 4 makes the spline rational, so each control point carries a weight under 41.
    unnamed.Vector4[] points = ((DxfSPLINE) again.getEntities().getForwardEntities().iterator().next()).getControlPoints();
    assertEquals(3, points.length);
    assertEquals(1, points[0].w);
    assertEquals(5, points[1].y);
    // The middle point keeps weight 0 after writing and reading back, together with its y of 5.
    assertEquals(0, points[1].w);
  }

  @Test
  void handlesSortAsUnsignedNumbers() throws Exception {
    DxfFile file = read("0 SECTION 2 ENTITIES 0 LINE 5 FFFFFFFFFFFFFFF0 8 0 0 LINE 5 10 8 0 0 LINE 5 20 8 0 0 ENDSEC 0 EOF ");
    java.util.List<Object> sorted = new java.util.ArrayList<>(file.getSortedObjects());
    // the tables' fixed handles 1 to A come first
    sorted.removeIf(h -> !(((DxfHandle) h).getOwner() instanceof DxfLINE));
    assertEquals("10", sorted.get(0).toString());
    // Taken as a signed long, FFFFFFFFFFFFFFF0 is −16 and would sort first; compared unsigned it
    // is the largest and sorts last.
    assertEquals("FFFFFFFFFFFFFFF0", sorted.get(sorted.size() - 1).toString());
  }

  @Test
  void aDrawingsOwnHandlesAreWrittenAsReadBesideTheTablesFixedOnes() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 TABLES 0 TABLE 2 LAYER 5 2 70 1"
        + " 0 LAYER 5 10 2 0 70 0 62 7 6 CONTINUOUS 0 ENDTAB 0 ENDSEC 0 SECTION 2 ENTITIES 0 LINE 5 27 8 0 10 0 20 0 11 1 21 1"
        + " 0 ENDSEC 0 EOF ");
    String text = new String(written(file), "ISO-8859-1");
    // The LINE keeps its handle 27 from the file, while the LTYPE table the writer adds gets its
    // fixed handle 5.
    assertTrue(text.contains("LINE\n  5\n27\n"), text);
    assertTrue(text.contains("TABLE\n  2\nLTYPE\n  5\n5\n"), text);
  }

  @Test
  void anMtextIsBrokenIntoLinesOfItsWidthAndAJustifiedParagraphPushesTheNextDown() throws Exception {
    // words about 3.3 wide; "~" stands for a space
    String mtext = "0 SECTION 2 ENTITIES 0 MTEXT 8 0 10 0 20 0 30 0 40 1 41 %s 71 1 1 %s 0 ENDSEC 0 EOF ";
    unnamed.BoundingBox wrapped = boundsOf(mtext, 6, "aaaa~bbbb~cccc~dddd");
    // Each word is about 3.3 wide, so two words and a space exceed the width of 6 and every word
    // takes a line of its own: four lines of height 1 reach below y −4.
    assertTrue(wrapped.getMax().getX() <= 6, wrapped.toString());
    assertTrue(wrapped.getMin().getY() < -4, "four lines: " + wrapped);
    unnamed.BoundingBox left = boundsOf(mtext, 10, "\\pxql;aaaa~bbbb~cccc~dddd~eeee~ffff\\Pzz");
    unnamed.BoundingBox justified = boundsOf(mtext, 10, "\\pxqj;aaaa~bbbb~cccc~dddd~eeee~ffff\\Pzz");
    // Justifying a paragraph changes the spacing within its lines, not their number, so the
    // following paragraph ends at the same depth as with left alignment.
    assertEquals(left.getMin().getY(), justified.getMin().getY(), 1e-9);
  }

  static unnamed.BoundingBox boundsOf(String mtext, double width, String text) throws Exception {
    String groups = "999 a_comment_longer_than_a_signature " + String.format(java.util.Locale.ROOT, mtext, width, text);
    // Locale.ROOT keeps a dot in the width; '~' is turned into a space only after spaces became
    // line breaks, so the text keeps its spaces.
    DxfFile file = new DxfFile(new java.io.ByteArrayInputStream(groups.replace(' ', '\n').replace('~', ' ').getBytes()));
    return ((DxfEntity) file.getEntities().getForwardEntities().iterator().next()).getGeometry();
  }

  @Test
  void layerNamesSortByTheirLeadingNumberThenAsText() {
    java.util.List<String> names = new java.util.ArrayList<>(java.util.List.of("10", "2 b", "1 a9", "9", "B", "a"));
    names.sort(DxfLAYER.nameComparator);
    // A leading number is compared as a number, so 9 comes before 10 and "1 a9" before "2 b";
    // names without one follow, compared as text regardless of case, so "a" comes before "B".
    assertEquals(java.util.List.of("1 a9", "2 b", "9", "10", "a", "B"), names);
  }

  @Test
  void aTableKeepsItsBlockPastATextStyleBeforeItsCellsAndIsWrittenWithoutCells() throws Exception {
    // block *T1: a LINE (0,0)-(3,2); the table's text style 7 comes before any cell (171)
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1024 0 ENDSEC 0 SECTION 2 BLOCKS 0 BLOCK 8 0 2 *T1 70 1 10 0 20 0 30 0"
        + " 0 LINE 8 0 10 0 20 0 30 0 11 3 21 2 31 0 0 ENDBLK 8 0 0 ENDSEC 0 SECTION 2 ENTITIES 0 ACAD_TABLE 8 0"
        + " 100 AcDbBlockReference 2 *T1 10 0 20 0 30 0 100 AcDbTable 91 1 92 1 141 2 142 3 7 Standard 0 ENDSEC 0 EOF ");
    // The maximal x of 3 comes from the block's LINE, so the table is drawn through its block *T1
    // even though group 7 comes before any cell.
    assertEquals(3, file.getEntities().getModelBoundingBox().getMax().getX());
    String text = new String(written(file), "ISO-8859-1");
    assertTrue(text.contains("AcDbBlockReference\n  2\n*T1\n"), text);
    assertTrue(text.contains("142\n3.0\n  7\nStandard\n"), text);
  }

  @Test
  void aDimensionOfADrawingWithoutBlocksLoadsAndWritesItsInsertionPointOnce() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 ENTITIES 0 DIMENSION 8 0 100 AcDbEntity"
        + " 100 AcDbDimension 10 0 20 0 30 0 11 5 21 1 31 0 12 1 22 2 32 0 70 1 100 AcDbAlignedDimension"
        + " 13 0 23 0 33 0 14 10 24 0 34 0 0 ENDSEC 0 EOF ");
    String text = new String(written(file), "ISO-8859-1");
    String dimension = text.substring(text.indexOf("AcDbDimension"), text.lastIndexOf("ENDSEC"));
    // Splitting on the 12 group gives two pieces only when the dimension holds that group exactly
    // once.
    assertEquals(2, dimension.split("\n 12\n").length, dimension);
  }

  @Test
  void aBinaryFilesChunksAreReadWhole() throws Exception {
    // 2-byte group codes: 0 SECTION, 310 {1, 2, 3}, 310 {} (an empty chunk), 0 EOF
    byte[] head = "AutoCAD Binary DXF\r\n\u001a\0\0\0SECTION\0".getBytes("ISO-8859-1");
    byte[] groups = {54, 1, 3, 1, 2, 3, 54, 1, 0, 0, 0, 69, 79, 70, 0};
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    b.write(head);
    b.write(groups);
    unnamed.DxfFileReader reader = new unnamed.DxfFileReader(new java.io.ByteArrayInputStream(b.toByteArray()));
    // readShort2 reads a group code and readBytes reads one whole chunk; an empty chunk gives an
    // empty array rather than an error.
    assertEquals(0, reader.readShort2());
    assertEquals(310, reader.readShort2());
    assertArrayEquals(new byte[] {1, 2, 3}, reader.readBytes());
    assertEquals(310, reader.readShort2());
    assertArrayEquals(new byte[0], reader.readBytes());
  }

  @Test
  void anAcdsSchemaWritesItsVersionAndTheCountsOfItsValueGroupsAsIntegers() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1018 0 ENDSEC 0 SECTION 2 ACDSDATA 70 2 71 6 "
        + "0 ACDSSCHEMA 90 5 1 AcDb3DSolid_ASM_Data 2 AcDbDs::ID 280 10 91 8 0 ENDSEC 0 EOF ");
    String text = new String(written(file), "ISO-8859-1");
    // 90 and 91 are integer groups: no "5.0" or "8.0"
    assertTrue(text.contains("ACDSSCHEMA\n 90\n        5\n"), text);
    assertTrue(text.contains("AcDbDs::ID\n280\n       10\n 91\n        8\n"), text);
  }

  @Test
  void anAcisTransformScalesItsWholeRotationByItsScaleFactor() throws Exception {
    // a body whose transform turns by 90 degrees about z and doubles
    unnamed.SatDocument sat = unnamed.SatDocument.fromText("106 0 1 0\nbody $-1 $-1 $-1 $1 #\n"
        + "transform $-1 0 -1 0 1 0 0 0 0 1 5 0 0 2 rotate no_reflect no_shear #\n");
    unnamed.Transform2 m = ((unnamed.TransformNode) sat.getNode(1)).getMatrix();
    // Every rotation entry is doubled by the scale factor of 2, while the translation of 5 along x
    // stays unscaled.
    assertArrayEquals(new double[] {0, -2, 0, 5, 2, 0, 0, 0, 0, 0, 2, 0}, new double[] {m.getM00(), m.getM01(), m.getM02(),
        m.getM03(), m.getM10(), m.getM11(), m.getM12(), m.getM13(), m.getM20(), m.getM21(), m.getM22(), m.getM23()}, 1e-12);
  }

  @Test
  void theWriterThatFeedsAnAttributesTextToItsMtextHandsShortGroupsOnAsShorts() throws Exception {
    DxfFile file = read("0 SECTION 2 ENTITIES 0 ENDSEC 0 EOF ");
    DxfMTEXT mtext = new DxfMTEXT(file);
    // A short group 62 with the value 3 passed through the writer must reach the MTEXT as its
    // colour index.
    new SubclassSkippingWriter(new unnamed.DxfParseContext(file), mtext, "AcDbAttribute", (byte) 0).writeShort(62, 3);
    assertEquals(3, mtext.getColorIndex());
  }

  @Test
  void aMetafileHeaderWhoseSizeIsNegativeGivesNoBlock() {
    // a metafile header (type 1, header size 9, version 0x300) whose size in words is -1
    byte[] data = {1, 0, 9, 0, 0, 3, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0};
    // scan returns an empty list rather than failing on the negative size.
    assertTrue(ImageFormat.WMF.scan(data).isEmpty());
  }

  @Test
  void aTextOfAMissingStyleGetsAStyleOfThatNameBesideTheOneStandardStyle() throws Exception {
    DxfFile file = read("0 SECTION 2 ENTITIES 0 TEXT 8 0 10 0 20 0 40 1 1 hello 7 FOO 0 ENDSEC 0 EOF ");
    // A style named by a TEXT but missing from the tables is created under that name.
    assertEquals("FOO", file.getStyle("FOO").getName());
    String text = new String(written(file), "ISO-8859-1");
    // Splitting on the STANDARD record gives two pieces only when exactly one STANDARD style is
    // written.
    assertEquals(2, text.split("STYLE\n  2\nSTANDARD\n").length, text);
  }

  @Test
  void aTrueTypeStylesItalicAndBoldFlagsAreReadFromItsAcadData() throws Exception {
    String style = "0 STYLE 2 %s 70 0 40 0 41 1 50 0 71 0 42 2.5 3 DejaVuSerif.ttf 1001 ACAD 1000 DejaVu_Serif 1071 %d ";
    DxfFile file = read("0 SECTION 2 TABLES 0 TABLE 2 STYLE 70 2 " + String.format(style, "ITAL", 0x1000022)
        + String.format(style, "BOLD", 0x2000022) + "0 ENDTAB 0 ENDSEC 0 EOF ");
    // The font file name is the lowercased face name, followed by bold, italic and c fields taken
    // from the 1071 value.
    assertEquals("dejavu_serif|b0|i1|c0", file.getStyle("ITAL").getFontFileName());
    assertEquals("dejavu_serif|b1|i0|c0", file.getStyle("BOLD").getFontFileName());
  }

  @Test
  void anEntityAddedToTheModelSpaceIsCountedThere() throws Exception {
    DxfFile file = read("0 SECTION 2 ENTITIES 0 LINE 8 0 10 0 20 0 11 1 21 1 0 ENDSEC 0 EOF ");
    FilteredContainer model = (FilteredContainer) file.getEntities().getForwardView();
    model.addObject(new DxfLINE(file));
    // Adding to the model space view raises its count from 1 to 2.
    assertEquals(2, model.size());
  }

  @Test
  void theBinaryGroupsOfAnAcdsRecordAreReadAndWrittenBack() throws Exception {
    DxfFile file = read("0 SECTION 2 ACDSDATA 70 2 71 6 0 ACDSSCHEMA 90 0 1 AcDb3DSolid_ASM_Data 2 AcDbDs::ID 280 10 91 8"
        + " 0 ACDSRECORD 90 0 2 AcDbDs::ID 280 10 320 21 2 ASM_Data 280 15 94 4 310 0102030A 0 ENDSEC 0 EOF ");
    // The 310 chunk of the ACDSRECORD is written back with the same hex digits.
    assertTrue(new String(written(file), "ISO-8859-1").contains("ASM_Data\n310\n0102030A\n"));
  }

  @Test
  void aZipWithoutADxfEntryIsReadFromItsFirstEntry() throws Exception {
    java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
    try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
         java.io.InputStream in = getClass().getResourceAsStream("/dxf/plain.dxf")) {
      out.putNextEntry(new java.util.zip.ZipEntry("plain.txt"));
      in.transferTo(out);
      out.putNextEntry(new java.util.zip.ZipEntry("readme.txt"));
    }
    // Neither entry name ends in .dxf, so the first entry, plain.txt, is read and the empty
    // readme.txt is ignored.
    DxfFile file = new DxfFile(new java.io.ByteArrayInputStream(zip.toByteArray()));
    assertEquals(2, file.getEntities().getForwardEntities().size());
  }

  @Test
  void anInsertStaysWhenAnotherBlockIsRemovedAndGoesWithItsOwnBlock() throws Exception {
    DxfFile file = read("0 SECTION 2 HEADER 9 $ACADVER 1 AC1015 0 ENDSEC 0 SECTION 2 BLOCKS 0 BLOCK 8 0 2 A 70 0 10 0 20 0 30 0"
        + " 0 LINE 8 0 10 0 20 0 30 0 11 3 21 2 31 0 0 ENDBLK 8 0 0 BLOCK 8 0 2 B 70 0 10 0 20 0 30 0 0 ENDBLK 8 0 0 ENDSEC"
        + " 0 SECTION 2 ENTITIES 0 INSERT 8 0 2 A 10 1 20 1 30 0 0 ENDSEC 0 EOF ");
    DxfBlockReference insert = (DxfBlockReference) file.getEntities().getForwardEntities().iterator().next();
    file.getOrCreateBlocks().removeBlock(file.getBlock("B"));
    // Removing block B, which nothing inserts, leaves the INSERT of A in place.
    assertEquals(1, file.getEntities().getForwardEntities().size());
    assertSame(file.getBlock("A"), insert.getBlock());
    file.getOrCreateBlocks().removeBlock(file.getBlock("A"));
    // Removing block A removes its INSERT from the entities and clears the reference's block.
    assertEquals(0, file.getEntities().getForwardEntities().size());
    assertNull(insert.getBlock());
  }

  @Test
  void aLineTypeClashesWithALayerOfItsNameNotWithItself() throws Exception {
    DxfFile file = read("0 SECTION 2 TABLES 0 TABLE 2 LTYPE 70 2 0 LTYPE 2 DASHED 70 0 3 Dashed 72 65 73 0 40 0"
        + " 0 LTYPE 2 WALLS 70 0 3 Walls 72 65 73 0 40 0 0 ENDTAB 0 TABLE 2 LAYER 70 1 0 LAYER 2 WALLS 70 0 62 1"
        + " 6 CONTINUOUS 0 ENDTAB 0 ENDSEC 0 EOF ");
    TableBase ltypes = file.getTables().getLtypeTable();
    assertEquals(ClashKind.NoClash, ((DxfLTYPE) ltypes.findEntry("DASHED")).getClashKind());
    // DASHED clashes with nothing, but the line type WALLS shares its name with the layer WALLS
    // and gives a forbidden clash.
    assertEquals(ClashKind.ForbiddenClash, ((DxfLTYPE) ltypes.findEntry("WALLS")).getClashKind());
  }
}
