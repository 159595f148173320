/*
 * Checks polygon helpers of VecMathPoints: area, perimeter, centres, containment and resampling,
 * the reorder and clean-up calls that change the caller's list, and offsets and the plane matrix
 * for faces facing up or down. square builds a counter-clockwise square of side 2h at height z.
 */
package vecmath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vecmath.VecMathPointTest.assertPoint;

import core.interfaces.HasPoint;
import core.primitives.Face;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class VecMathPointsTest {

	/** Square with corners at plus and minus h, counter-clockwise, at height z. */
	static ArrayList<HasPoint> square(float h, float z) {
		// Counter-clockwise from (−h, −h), so area2D comes out positive.
		return new ArrayList<HasPoint>(Arrays.asList(new Point(-h, -h, z), new Point(h, -h, z),
				new Point(h, h, z), new Point(-h, h, z)));
	}

	@Test
	void measuresAndResampling() {
		ArrayList<HasPoint> sq = square(1, 0);
		// Side 2 gives area 4 and perimeter 8. The array form describes a 4 × 4 square of area 16.
		assertEquals(4, VecMathPoints.area2D(sq), 1e-5f);
		assertEquals(16, VecMathPoints.area2D(new float[] { 0, 4, 4, 0 }, new float[] { 0, 0, 4, 4 }), 1e-5f);
		assertEquals(8, VecMathPoints.perimeter(sq), 1e-5f);
		List<HasPoint> l = Arrays.asList(new Point(0, 0), new Point(4, 0), new Point(4, 2), new Point(0, 2));
		// Both centres of the 4 × 2 rectangle are (2,1).
		assertPoint(2, 1, 0, VecMathPoints.getGravityCenter(l));
		assertPoint(2, 1, 0, VecMathPoints.averageCenter(l));
		assertTrue(VecMathPoints.contains(0.5f, 0.5f, sq));
		assertFalse(VecMathPoints.contains(1.5f, 0.5f, sq));
		// The perimeter of 8 split into 8 steps of 1, starting at (−1,−1), puts point 1 at (0,−1)
		// and point 3 at (1,0).
		Face resampled = VecMathPoints.normaliseArcLength(8, sq);
		assertEquals(8, resampled.getPoints().size());
		assertPoint(0, -1, 0, resampled.getPoint(1));
		assertPoint(1, 0, 0, resampled.getPoint(3));
		// Three points become five, with the last point kept at (2,2) and point 2 at (1.75, 0.25)
		// next to the corner (2,0).
		Face sub = VecMathPoints.subdividePolyline(Arrays.asList(new Point(0, 0), new Point(2, 0), new Point(2, 2)));
		assertEquals(5, sub.getPoints().size());
		assertPoint(1.75f, 0.25f, 0, sub.getPoint(2));
		assertPoint(2, 2, 0, sub.getPoint(4));
	}

	@Test
	void reorderAndCleanUpChangeTheCallersList() {
		ArrayList<HasPoint> sq = square(1, 0);
		HasPoint p1 = sq.get(1);
		// The list rotates so that the old second point comes first, with the same objects and the
		// same size.
		VecMathPoints.shift(1, sq);
		assertSame(p1, sq.get(0));
		assertEquals(4, sq.size());

		sq = square(1, 0);
		// A new start point (0,1) is inserted, followed by (−1,1).
		VecMathPoints.insertStartPointOrient(sq);
		assertEquals(5, sq.size());
		assertPoint(0, 1, 0, sq.get(0).getPoint());
		assertPoint(-1, 1, 0, sq.get(1).getPoint());
		sq = new ArrayList<HasPoint>(Arrays.asList(new Point(-1, 1), new Point(-1, -1), new Point(1, -1), new Point(1, 1)));
		// The same square given clockwise and starting elsewhere yields the same first two points.
		VecMathPoints.insertStartPointOrient(sq);
		assertPoint(0, 1, 0, sq.get(0).getPoint());
		assertPoint(-1, 1, 0, sq.get(1).getPoint());

		ArrayList<HasPoint> line = new ArrayList<HasPoint>(Arrays.asList(new Point(0, 0), new Point(0.01f, 0),
				new Point(1, 0), new Point(2, 0.01f), new Point(3, 0), new Point(3, 1)));
		// Only the 0.01-long edge after (0,0) is shorter than 0.1, so (0.01,0) goes, leaving 5.
		VecMathPoints.removeShortEdges(0.1f, line);
		assertEquals(5, line.size());
		// (1,0) and (2,0.01) lie almost straight between their neighbours and are dropped, leaving
		// (0,0), (3,0), (3,1).
		VecMathPoints.simplifyByAngle(0.1f, line);
		assertEquals(3, line.size());
		assertPoint(3, 0, 0, line.get(1).getPoint());

		ArrayList<HasPoint> zigzag = new ArrayList<HasPoint>(Arrays.asList(new Point(0, 0), new Point(1, 0.01f),
				new Point(2, 0), new Point(3, 1)));
		// simplify returns a new list that reuses the caller's objects: (1, 0.01) is dropped and
		// (2,0) is kept.
		ArrayList<HasPoint> simple = VecMathPoints.simplify(0.1f, zigzag);
		assertEquals(3, simple.size());
		assertSame(zigzag.get(2), simple.get(1));
	}

	@Test
	void offsetsShrinkFacesFacingUpAndDown() {
		// The square is counter-clockwise with half side 2, so an offset of 0.5 moves its corners
		// inward to ±1.5.
		ArrayList<Point> inner = VecMathPoints.offset(0.5f, square(2, 0));
		assertPoint(-1.5f, -1.5f, 0, inner.get(0));
		assertPoint(1.5f, 1.5f, 0, inner.get(2));
		ArrayList<HasPoint> withMid = square(2, 0);
		withMid.add(1, new Point(0, -2));
		// Per-vertex distances: the inserted midpoint of the bottom edge moves inward to (0,
		// −1.5).
		assertPoint(0, -1.5f, 0, VecMathPoints.offset(new float[] { 0.5f, 0.5f, 0.5f, 0.5f, 0.5f }, withMid).get(1));

		Matrix3D up = VecMathPoints.getMatrixXY(square(2, 3));
		// For an upward face at z = 3, the matrix keeps x and y and moves the face to z = 0.
		assertPoint(2, 2, 0, up.mult(new Point(2, 2, 3), null));
		ArrayList<HasPoint> down = square(2, 3);
		java.util.Collections.reverse(down);
		Matrix3D m = VecMathPoints.getMatrixXY(down);
		// Subtracting the image of the origin removes the translation, leaving the turned
		// direction. A down-facing face's −z must become +z.
		Point normal = m.mult(new Point(0, 0, -1), null).sub(m.mult(new Point(), null));
		assertPoint(0, 0, 1, normal);
		assertEquals(0, m.mult(new Point(1, 1, 3), null).z, 1e-5f);

		// The down-facing square of half side 2 shrinks by 1 to half side 1 and stays at z = 3.
		ArrayList<Point> shrunk = VecMathPoints.offsetPlanar(down, 1);
		for (Point p : shrunk) {
			assertEquals(1, Math.abs(p.x), 1e-4f);
			assertEquals(1, Math.abs(p.y), 1e-4f);
			assertEquals(3, p.z, 1e-4f);
		}
	}
}
