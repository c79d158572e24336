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
      assertEquals(v, AcadVersion.parse(v.toString()), v.getLabel());
    }
    assertSame(AcadVersion.R13, AcadVersion.parse("AC1010"));
    AcadVersion future = AcadVersion.parse("AC1032");
    assertTrue(future.isUnknown());
    assertEquals("AutoCAD 2018?", future.getLabel());
    assertTrue(future.isNewerThan(AcadVersion.R2013) && !AcadVersion.R13.isNewerThan(AcadVersion.R14));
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
    assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, new StringValueReader("0AFF").readBytes());
    // each char is one byte of the file's code page
    assertEquals("\u20ac", new StringValueReader("\u0080").readString(Codepage.ansi1252.getMapper()));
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
    String text = bytes.toString("ISO-8859-1");
    assertTrue(text.endsWith("  0\nEOF\n"), text);
    int n = file.getSections().size();
    assertEquals(n + "/" + n, progress.get(n - 1));
    DxfFile again = new DxfFile(new java.io.ByteArrayInputStream(bytes.toByteArray()));
    assertSame(AcadVersion.R11_R12, again.getVersion());
    java.util.List<Object> entities = new java.util.ArrayList<>(again.getEntities().getForwardEntities());
    assertEquals(2, entities.size());
    assertEquals(5, ((DxfLINE) entities.get(0)).getEndPoint().getY());
    assertEquals(2.5, ((DxfCIRCLE) entities.get(1)).getRadius());
  }

  static DxfFile read(String groups) throws DxfFileException {
    // the comment makes the text longer than the signatures the reader looks for first
    return new DxfFile(new java.io.ByteArrayInputStream(("999 a_comment_longer_than_a_signature " + groups).replace(' ', '\n').getBytes()));
  }

  @Test
  void dxfFileRefusesGroupsOutsideSectionsAndCompletesWhatIsMissing() throws Exception {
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
  void dxfFileTakesItsExtentsFromTheHeaderUnlessTheyAreInverted() throws Exception {
    String header = "0 SECTION 2 HEADER 9 $EXTMIN 10 %s 20 0 30 0 9 $EXTMAX 10 %s 20 5 30 0 0 ENDSEC 0 EOF ";
    unnamed.Bounds extents = read(String.format(header, "1", "10")).getExtents();
    assertEquals(1, extents.getMin().getX());
    assertEquals(10, extents.getMax().getX());
    assertEquals(5, extents.getMax().getY());
    assertFalse(read(String.format(header, "10", "1")).getExtents().isValid());
  }

  @Test
  void textFileWriterSplitsLongBinaryValuesAndFormatsNumbers() throws Exception {
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    de.torrino.dxf.file.io.DxfTextFileWriter writer;
    try (java.io.BufferedOutputStream out = new java.io.BufferedOutputStream(bytes)) {
      writer = new de.torrino.dxf.file.io.DxfTextFileWriter(out, Codepage.ansi1252);
      writer.write(310, new byte[200]); // 400 hex digits: one line of 254 and one of 146
      writer.write(70, 3);
      writer.write(10, 1.5);
      writer.write(290, true);
    }
    String[] lines = bytes.toString("ISO-8859-1").split("\n");
    assertEquals(10, writer.getNumberLines());
    assertEquals("310", lines[0]);
    assertEquals(254, lines[1].length());
    assertEquals("310", lines[2]);
    assertEquals(146, lines[3].length());
    assertEquals(" 70", lines[4]);
    assertEquals("     3", lines[5]);
    assertEquals("1.5", lines[7]);
    assertEquals("     1", lines[9]);
  }
}
