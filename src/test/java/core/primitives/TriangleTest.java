/*
 * Checks Triangle against independent results: distance against a sampled grid on the triangle,
 * ray and segment hits inside and outside, and a plane split whose pieces keep the total area and
 * each stay on one side.
 */
package core.primitives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vecmath.VecMathPointTest.assertPoint;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class TriangleTest {

  Triangle triangle = new Triangle(new Point(0, 0, 0), new Point(4, 0, 0), new Point(0, 4, 0));

  /** Distance to the nearest of a dense grid of points on the triangle. */
  float bruteForce(float x, float y, float z) {
    float min = Float.MAX_VALUE;
    // Points 0.01 apart lie within about 0.007 of any point on the triangle, well inside the 0.02
    // tolerance below.
    for (float u = 0; u <= 4; u += 0.01f) {
      for (float v = 0; u + v <= 4; v += 0.01f) {
        min = Math.min(min, new Point(u, v, 0).getDistance(x, y, z));
      }
    }
    return min;
  }

  @Test
  void distanceMatchesBruteForce() {
    // The cases cover a point above the interior and points nearest to an edge or a corner.
    float[][] pts = {{1, 1, 2}, {5, -1, 1}, {3, 3, -1}, {-2, 2, 0}, {0.5f, 6, 0.5f}};
    for (float[] p : pts) {
      assertEquals(bruteForce(p[0], p[1], p[2]), triangle.getDistance(p[0], p[1], p[2]), 0.02f);
    }
  }

  @Test
  void rayAndSegmentHits() {
    assertPoint(1, 1, 0, triangle.intersect_RayTriangle(new Point(1, 1, 5), new Point(1, 1, 4)));
    // The ray from (1,1,5) through (1,1,6) points away from the plane, so there is no hit.
    assertNull(triangle.intersect_RayTriangle(new Point(1, 1, 5), new Point(1, 1, 6)));
    // (3, 3) is outside because 3 + 3 exceeds the hypotenuse x + y = 4.
    assertNull(triangle.intersect_RayTriangle(new Point(3, 3, 5), new Point(3, 3, 4)));
    assertPoint(1, 2, 0, triangle.intersectSegTriangle(new Point(1, 2, -1), new Point(1, 2, 1)));
    assertNull(triangle.intersectSegTriangle(new Point(1, 2, 1), new Point(1, 2, 3)));
  }

  @Test
  void splitWithPlaneKeepsTheArea() {
    ArrayList<Triangle> parts = triangle.splitWithPlane(new Plane(1, 0, 0, 1, 0, 0));
    // x = 1 leaves a triangle on one side and a quad on the other, and the quad becomes two
    // triangles.
    assertEquals(3, parts.size());
    float area = 0;
    for (Triangle t : parts) {
      area += vecmath.VecMathTriangle.getTriangleArea(t.getPoint(0), t.getPoint(1), t.getPoint(2));
      float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
      for (Point p : t.getPoints()) {
        min = Math.min(min, p.x - 1);
        max = Math.max(max, p.x - 1);
      }
      assertTrue(min > -1e-5f || max < 1e-5f, "one side of x = 1");
    }
    // The pieces sum to the original area, 4 * 4 / 2 = 8.
    assertEquals(8, area, 1e-4f);
  }
}
