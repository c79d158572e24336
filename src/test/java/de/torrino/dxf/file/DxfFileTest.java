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
}
