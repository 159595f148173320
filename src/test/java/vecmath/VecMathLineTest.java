/*
 * Checks VecMathLine distances, closest points, shortest links between segments and 2D
 * intersections against hand-worked values. Points are compared within 1e-4 through assertPoint.
 */
package vecmath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static vecmath.VecMathPointTest.assertPoint;

import core.primitives.Edge;
import core.primitives.Point;

import org.junit.jupiter.api.Test;

class VecMathLineTest {

	@Test
	void pointAndSegmentDistances() {
		assertEquals(2, VecMathLine.distToSeg(new Point(0, 0, 0), new Point(4, 0, 0), new Point(2, 2, 0)), 1e-5f);
		// (7,0,4) lies past the end (4,0,0), so the distance is to that end: sqrt(9 + 16) = 5.
		assertEquals(5, VecMathLine.distToSeg(0, 0, 0, 4, 0, 0, 7, 0, 4), 1e-5f);
		// The line runs past its two points, so (9,3,0) is 3 from the x axis even beyond x = 4.
		assertEquals(3, VecMathLine.distToLine(0, 0, 0, 4, 0, 0, 9, 3, 0), 1e-5f);
		assertEquals(1, VecMathLine.distToSeg2D(0, 0, 2, 0, 3, 0), 1e-5f);
		// (6,1,0) projects past the end and is clamped to (4,0,0).
		assertPoint(4, 0, 0, VecMathLine.closestPtToSeg(new Point(0, 0, 0), new Point(4, 0, 0), new Point(6, 1, 0)));
		// The two segments cross 3 apart in z, so the shortest link runs from (2,0,0) to (2,0,3).
		Edge shortest = VecMathLine.dist3D_Segment_to_Segment(new Edge(0, 0, 0, 4, 0, 0),
				new Edge(2, -1, 3, 2, 1, 3));
		assertPoint(2, 0, 0, shortest.getPoint1());
		assertPoint(2, 0, 3, shortest.getPoint2());
		// The same layout scaled down to lengths of 0.05 must still find the crossing.
		Edge small = VecMathLine.dist3D_Segment_to_Segment(new Edge(0, 0, 0, 0.05f, 0, 0),
				new Edge(0.025f, -0.025f, 0.01f, 0.025f, 0.025f, 0.01f));
		assertPoint(0.025f, 0, 0, small.getPoint1());
		assertPoint(0.025f, 0, 0.01f, small.getPoint2());
		// The first segment has zero length, so the link starts at that point and ends at the
		// other segment's nearest end (2,0,0).
		Edge fromPoint = VecMathLine.dist3D_Segment_to_Segment(new Edge(3, 1, 0, 3, 1, 0), new Edge(0, 0, 0, 2, 0, 0));
		assertPoint(3, 1, 0, fromPoint.getPoint1());
		assertPoint(2, 0, 0, fromPoint.getPoint2());
		// Here the second segment has zero length, and its point (1,1,0) projects to (1,0,0).
		Edge toPoint = VecMathLine.dist3D_Segment_to_Segment(new Edge(0, 0, 0, 2, 0, 0), new Edge(1, 1, 0, 1, 1, 0));
		assertPoint(1, 0, 0, toPoint.getPoint1());
		assertPoint(1, 1, 0, toPoint.getPoint2());
		// Both segment ends are (1,1). The squared distance to (3,2) is 2² + 1² = 5.
		assertEquals(5, VecMathLine.distToSeg2DSq(1, 1, 1, 1, 3, 2), 1e-5f);
	}

	@Test
	void intersections2D() {
		Point a = new Point(0, 0), b = new Point(4, 4), c = new Point(0, 4), d = new Point(4, 0);
		// The two diagonals of the 4 × 4 square cross at (2,2).
		assertPoint(2, 2, 0, VecMathLine.intersectSegmentSegment(0, 0, 4, 4, 0, 4, 4, 0));
		// The segment (0,0)-(1,1) stops before the crossing at (2,2), so the result is null.
		assertNull(VecMathLine.intersectSegmentSegment(0, 0, 1, 1, 0, 4, 4, 0));
		// intersectLineLine extends a to (1,1) past its points and still finds (2,2).
		assertPoint(2, 2, 0, VecMathLine.intersectLineLine(a, new Point(1, 1), c, d));
		assertPoint(2, 2, 0, VecMathLine.intersectSegmentLine(a, b, c, new Point(1, 3)));
	}
}
