/*
 * Exercises Box, Edge, Face and Plane with small exact cases: signed distances, containment,
 * overlap, union and intersection, segment distance, face adjacency per endpoint, perimeter and
 * normal, and plane intersections and mirroring.
 */
package core.primitives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vecmath.VecMathPointTest.assertPoint;

import org.junit.jupiter.api.Test;

class PrimitivesTest {

  @Test
  void boxBoundsDistanceAndOverlap() {
    Box box = new Box(0, 0, 0, 2, 2, 2);
    // The centre of a 2-wide box is 1 inside its nearest face, so the distance is negative.
    assertEquals(-1, box.getDistance(1, 1, 1), 1e-5f);
    assertEquals(3, box.getDistance(5, 1, 1), 1e-5f);
    assertTrue(box.contains(1, 1, 1));
    assertFalse(box.contains(3, 1, 1));
    Box other = new Box(1, 1, 1, 4, 4, 4);
    assertTrue(box.isOverlap(other));
    // The shared region runs from 1 to 2 on each axis, giving volume 1.
    assertEquals(1, box.getOverlapVolume(other), 1e-5f);
    assertFalse(box.isOverlap(new Box(3, 3, 3, 4, 4, 4)));
    Box sum = new Box();
    sum.add(box);
    sum.add(other);
    // The union spans 0 to 4 on every axis, so 4^3 = 64.
    assertEquals(64, sum.getVolume(), 1e-5f);
    box.intersect(other);
    assertEquals(1, box.getVolume(), 1e-5f);
    Box reversed = new Box(2, 2, 2, 0, 0, 0);
    reversed.reOrient();
    assertEquals(0, reversed.getX1());
  }

  @Test
  void edgeDistanceAndFacesByEndpoint() {
    Point a = new Point(0, 0, 0), b = new Point(4, 0, 0);
    Edge e = new Edge(a, b);
    assertEquals(3, e.getDistanceToSegment(2, 3, 0), 1e-5f);
    // (7,4,0) lies past endpoint b, so the distance is measured to (4,0,0): sqrt(9 + 16) = 5.
    assertEquals(5, e.getDistanceToSegment(7, 4, 0), 1e-5f);
    assertSame(b, e.getOtherPoint(a));
    Face f1 = new Face(a, b, new Point(0, 1, 0));
    Face f2 = new Face(b, a, new Point(0, -1, 0));
    e.setFace(a, f1);
    e.setFace(b, f2);
    assertSame(f1, e.getFace(a));
    assertSame(f2, e.getOtherFace(f1));
  }

  @Test
  void faceContainsPerimeterNormal() {
    Face f = new Face(new Point(0, 0), new Point(3, 0), new Point(3, 4), new Point(0, 4));
    // A 3 by 4 rectangle has perimeter 14; its counterclockwise order in xy gives normal +z.
    assertEquals(14, f.getPerimeter(), 1e-5f);
    assertPoint(0, 0, 1, f.getNormal());
    assertTrue(f.contains(1, 1, 0));
    assertFalse(f.contains(4, 1, 0));
    // The point after the last one wraps back to the first.
    assertSame(f.getPoint(0), f.getPointNext(f.getPoint(3)));
  }

  @Test
  void planeDistanceIntersectionsMirror() {
    Plane plane = new Plane(0, 0, 1, 0, 0, 1);
    assertEquals(2, plane.getDistance(5, 5, 3), 1e-5f);
    assertPoint(1, 1, 1, plane.segmentPlaneIntersection(new Point(1, 1, 0), new Point(1, 1, 4)));
    assertNull(plane.segmentPlaneIntersection(new Point(1, 1, 2), new Point(1, 1, 4)));
    assertPoint(2, 0, 1, plane.linePlaneIntersectionAB(new Point(0, 0, 3), new Point(1, 0, 2)));
    // The second argument is a direction: from (0,0,4) along (1,0,-1), z reaches 1 after 3 steps.
    assertPoint(3, 0, 1, plane.linePlaneIntersection(new Point(0, 0, 4), new Point(1, 0, -1)));
    // Reflecting across z = 1 takes z = 3 to -1.
    assertPoint(1, 2, -1, plane.mirror(1, 2, 3));
  }
}
