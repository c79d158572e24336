/*
 * Prints vector sums, dot and cross products, point and vector offsets and matrix products for
 * fixed sample values, then prints the matrix scaled by 2. With a = (1,2,3) and b = (4,5,6), a*b
 * prints 32.0 and axb prints <-3.0,6.0,-3.0>.
 */
package de.torrino.trafo;

public class TrafoTest {
  public static void main(String args[]) {
    Vector3D a = new Vector3D(1, 2, 3);
    Vector3D b = new Vector3D(4, 5, 6);
    Point3D p = new Point3D(10, 20, 30);
    Matrix4X4 m = new Matrix4X4(0, 1, 2, 3,
                                4, 5, 6, 7,
                                8, 9, 10, 11,
                                12, 13, 14, 15);
    System.out.println("a   = " + a + "\tLength = " + a.length());
    System.out.println("b   = " + b + "\tLength = " + b.length());
    System.out.println("a+b = " + a.plus(b));
    System.out.println("a*b = " + a.mult(b));
    System.out.println("axb = " + a.cross(b));
    System.out.println("p   = " + p);
    System.out.println("a+p = " + a.plus(p));
    System.out.println("p+a = " + p.plus(a));
    System.out.println("m   = " + m);
    System.out.println("m*p = " + m.mult(p));
    System.out.println("m*a = " + m.mult(a));
    System.out.println("m*b = " + m.mult(b));
    Point3D pt[] = new Point3D[3];
    pt[0] = new Point3D();
    pt[1] = new Point3D();
    pt[2] = new Point3D();
    pt[0].x = pt[0].y = pt[0].z = 1;
    pt[1].x = pt[1].y = pt[1].z = 2;
    pt[2].x = pt[2].y = pt[2].z = 3;
    // The returned matrix replaces m before it is printed.
    m = m.scale(2, 2, 2);
    System.out.println("2*m = " + m);
  }
}
