/*
 * Checks Matrix3D's right-multiplied composition, face transforms, copying, inversion,
 * pre-application, and the zero-axis and singular cases.
 */
package core.primitives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Matrix3DTest {

  static void assertPoint(float x, float y, float z, Point p) {
    assertEquals(x, p.x, 1e-4f, "x of " + p);
    assertEquals(y, p.y, 1e-4f, "y of " + p);
    assertEquals(z, p.z, 1e-4f, "z of " + p);
  }

  @Test
  void faceTransformedByMatrixLandsWhereItShouldAndInvertUndoesIt() {
    Face face = new Face(new Point(1, 0, 0), new Point(0, 1, 0), new Point(0, 0, 1));
    Matrix3D m = new Matrix3D();
    // right-multiplied: the scale is applied first, then the rotation, then the translation
    m.translate(10, 0, 0);
    m.rotateZ((float) Math.PI / 2);
    m.scale(2, 2, 2);
    face.transform(m);
    // (1,0,0) scales to (2,0,0), turns to (0,2,0), then moves to (10,2,0); likewise (0,1,0) ends
    // at (8,0,0).
    assertPoint(10, 2, 0, face.getPoint(0));
    assertPoint(8, 0, 0, face.getPoint(1));
    assertPoint(10, 0, 2, face.getPoint(2));
    face.translate(1, 1, 1);
    face.scale(1, 2, 1);
    // (10,2,0) moves to (11,3,1), then y doubles to 6.
    assertPoint(11, 6, 1, face.getPoint(0));

    // Inverting a copy keeps m intact for the later checks.
    Matrix3D inverse = m.get();
    assertTrue(inverse.invert());
    Point p = m.mult(new Point(3, 4, 5), null);
    assertPoint(3, 4, 5, inverse.mult(p, p));
    Matrix3D pre = new Matrix3D();
    pre.translate(0, 0, 7);
    m.preApply(pre);
    // preApply puts the translation last, so (1,0,0) reaches (10,2,0) and then rises by 7.
    assertPoint(10, 2, 7, m.mult(new Point(1, 0, 0), null));
    // a zero axis leaves the matrix unchanged, even with a NaN angle
    Matrix3D unchanged = new Matrix3D();
    unchanged.rotate(Float.NaN, 0, 0, 0);
    assertPoint(1, 2, 3, unchanged.mult(new Point(1, 2, 3), null));
    unchanged.scale(0, 1, 1);
    // A zero scale on x makes the matrix singular.
    assertFalse(unchanged.invert());
  }
}
