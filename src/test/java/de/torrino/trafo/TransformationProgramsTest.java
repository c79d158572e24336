/*
 * Runs the package's demo programs with standard output captured and checks the text they print.
 * It then checks that a 2x2 matrix and a 3x3 matrix, each multiplied by its inverse, give the
 * identity within 1e-12, and that a singular matrix of each size has a null inverse.
 */
package de.torrino.trafo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The small programs of de.torrino.trafo and the inverses they print. */
class TransformationProgramsTest {

  /**
   * Swaps System.out for an autoflushing stream over a byte buffer and restores the old stream in
   * finally, even if the program throws. The captured text is returned decoded with the platform's
   * default charset.
   */
  static String run(Runnable program) {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      program.run();
    } finally {
      System.setOut(old);
    }
    return out.toString();
  }

  @Test
  void programsPrintTheirResults() {
    String trafo = run(() -> TrafoTest.main(new String[0]));
    assertTrue(trafo.contains("axb = ") && trafo.contains("2*m = {{0.0,2.0,4.0,6.0},"), trafo);
    assertTrue(run(() -> Matrix2X2.main(new String[0])).contains("m*inv="));
    assertTrue(run(() -> Matrix3X3.main(new String[0])).contains("det(m)="));
  }

  @Test
  void matrix2X2TimesItsInverseIsTheIdentity() {
    // Determinant 1*3 - 2*3 = -3 is nonzero, so an inverse exists.
    Matrix2X2 m = new Matrix2X2(1, 2, 3, 3);
    Transformation2D p = m.mult(m.getInverse());
    assertEquals(1, p.getXX(), 1e-12);
    assertEquals(0, p.getXY(), 1e-12);
    assertEquals(0, p.getYX(), 1e-12);
    assertEquals(1, p.getYY(), 1e-12);
    // Determinant 1*4 - 2*2 = 0: the second row is twice the first, so there is no inverse.
    assertNull(new Matrix2X2(1, 2, 2, 4).getInverse());
  }

  @Test
  void matrix3X3TimesItsInverseIsTheIdentity() {
    Matrix3X3 m = new Matrix3X3(1, 2, 3, 5, 6, 0, 0, 1, 1);
    // Expanding along the first row: 1*(6*1-0*1) - 2*(5*1-0*0) + 3*(5*1-6*0) = 6 - 10 + 15 = 11.
    assertEquals(11, m.getDeterminant(), 1e-12);
    Transformation3D p = m.mult(m.getInverse());
    double[][] got = {
      {p.getXX(), p.getXY(), p.getXZ()}, {p.getYX(), p.getYY(), p.getYZ()}, {p.getZX(), p.getZY(), p.getZZ()}};
    for (int r = 0; r < 3; r++)
      for (int c = 0; c < 3; c++)
        assertEquals(r == c ? 1 : 0, got[r][c], 1e-12, "entry " + r + "," + c);
    // The second row is twice the first, so the determinant is 0 and no inverse is returned.
    assertNull(new Matrix3X3(1, 2, 3, 2, 4, 6, 0, 1, 1).getInverse());
  }
}
