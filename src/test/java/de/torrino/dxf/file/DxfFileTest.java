package de.torrino.dxf.file;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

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
}
