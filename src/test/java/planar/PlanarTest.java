/*
 * Checks ConvexHull2D and OrientedBoundingBox2D on hand-made point sets. These are the hull of
 * nine points inside a 4 × 4 square, and the box around a 6 × 2 rectangle turned by 0.5 rad and
 * moved to (5,1), both plain and with extra collinear or near-duplicate vertices.
 */
package planar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.interfaces.HasPoint;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import vecmath.VecMathPoints;

class PlanarTest {

  @Test
  void hullDropsInteriorPoints() {
    // Only the four corners of the 4 × 4 square are extreme. (2,0) lies on an edge and must be
    // dropped like the inner points.
    ArrayList<Point> pts = new ArrayList<Point>(Arrays.asList(new Point(1, 1), new Point(0, 0),
        new Point(3, 1), new Point(4, 0), new Point(2, 2), new Point(4, 4), new Point(1, 3),
        new Point(0, 4), new Point(2, 0)));
    ArrayList<HasPoint> hull = new ConvexHull2D(pts).getConvexHull();
    assertEquals(4, hull.size());
    // The sign of area2D follows the winding, so only its size, 4 · 4 = 16, is checked.
    assertEquals(16, Math.abs(VecMathPoints.area2D(hull)), 1e-5f);
    for (HasPoint p : hull) {
      // A hull point passes only if both coordinates differ from 2 by 2, that is, only the corners
      // pass.
      assertTrue(Math.abs(p.getX() - 2) == 2 && Math.abs(p.getY() - 2) == 2, p.toString());
    }
  }

  /** The outline turned by 0.5 rad and moved to (5, 1). */
  static ArrayList<Point> rotated(float[][] outline) {
    ArrayList<Point> rect = new ArrayList<Point>();
    float c = (float) Math.cos(0.5), s = (float) Math.sin(0.5);
    for (float[] p : outline) {
      // A standard rotation by 0.5 rad followed by a shift, so lengths and areas are kept.
      rect.add(new Point(5 + p[0] * c - p[1] * s, 1 + p[0] * s + p[1] * c));
    }
    return rect;
  }

  @Test
  void orientedBoxOfRotatedRectangle() {
    OrientedBoundingBox2D box = new OrientedBoundingBox2D(rotated(new float[][] {{0, 0}, {6, 0}, {6, 2}, {0, 2}}));
    float u = box.getDimU(), v = box.getDimV();
    // The area 6 · 2 = 12 and the longer side 6 hold whichever of u and v is the long one.
    assertEquals(12, u * v, 1e-3f);
    assertEquals(6, Math.max(u, v), 1e-3f);
  }

  @Test
  void orientedBoxDropsStraightAndRepeatedVertices() {
    // The first outline has (3,0) midway on a side. The second repeats the corner (0,2) at offsets
    // of 0.00002.
    float[][][] outlines = {{{0, 0}, {3, 0}, {6, 0}, {6, 2}, {0, 2}},
        {{0, 0}, {6, 0}, {6, 2}, {0, 2}, {0, 2.00002f}, {0, 2.00004f}}};
    for (float[][] outline : outlines) {
      ArrayList<Point> hull = rotated(outline);
      OrientedBoundingBox2D box = new OrientedBoundingBox2D(hull);
      // The box is built from the list itself, and afterwards that list holds four points, so the
      // constructor removes the extra vertices from the caller's list.
      assertEquals(4, hull.size());
      assertEquals(12, box.getDimU() * box.getDimV(), 1e-3f);
    }
  }
}
