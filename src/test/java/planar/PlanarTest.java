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
    ArrayList<Point> pts = new ArrayList<Point>(Arrays.asList(new Point(1, 1), new Point(0, 0),
        new Point(3, 1), new Point(4, 0), new Point(2, 2), new Point(4, 4), new Point(1, 3),
        new Point(0, 4), new Point(2, 0)));
    ArrayList<HasPoint> hull = new ConvexHull2D(pts).getConvexHull();
    assertEquals(4, hull.size());
    assertEquals(16, Math.abs(VecMathPoints.area2D(hull)), 1e-5f);
    for (HasPoint p : hull) {
      assertTrue(Math.abs(p.getX() - 2) == 2 && Math.abs(p.getY() - 2) == 2, p.toString());
    }
  }

  @Test
  void orientedBoxOfRotatedRectangle() {
    ArrayList<Point> rect = new ArrayList<Point>();
    float c = (float) Math.cos(0.5), s = (float) Math.sin(0.5);
    float[][] corners = {{0, 0}, {6, 0}, {6, 2}, {0, 2}};
    for (float[] p : corners) {
      rect.add(new Point(5 + p[0] * c - p[1] * s, 1 + p[0] * s + p[1] * c));
    }
    OrientedBoundingBox2D box = new OrientedBoundingBox2D(rect);
    float u = box.getDimU(), v = box.getDimV();
    assertEquals(12, u * v, 1e-3f);
    assertEquals(6, Math.max(u, v), 1e-3f);
  }
}
