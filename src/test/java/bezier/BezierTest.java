/*
 * Tests a cubic Bezier with control points (0,0), (0,4), (4,4), (4,0): evaluation, tangent,
 * polyline ends, splitting, closest parameter, angle helpers, normals, and the matrices that set
 * up a local frame at a point.
 */
package bezier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static vecmath.VecMathPointTest.assertPoint;

import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class BezierTest {

	Bezier curve = new Bezier(new Point(0, 0, 0), new Point(0, 4, 0), new Point(4, 4, 0), new Point(4, 0, 0));

	@Test
	void curvePointsSplitsAndClosestPoint() {
		// The cubic at t = 0.5 is (P0 + 3P1 + 3P2 + P3) / 8 = (16, 24) / 8 = (2, 3).
		assertPoint(2, 3, 0, curve.getPoint(0.5f));
		Point tangent = curve.getTangent(0.5f);
		// The derivative at 0.5 is 3 * (0.25*(0,4) + 0.5*(4,0) + 0.25*(0,-4)) = (6, 0), so the
		// tangent is horizontal at the apex.
		assertEquals(0, tangent.y, 1e-4f);
		ArrayList<Point> line = curve.getPolyLine(10);
		assertPoint(0, 0, 0, line.get(0));
		assertPoint(4, 0, 0, line.get(line.size() - 1));

		ArrayList<Bezier> halves = curve.splitBezier(0.5f);
		assertEquals(2, halves.size());
		// The first half has control points (0,0), (0,2), (1,3), (2,3); at its midpoint these give
		// (5, 18) / 8 = (0.625, 2.25).
		assertPoint(0.625f, 2.25f, 0, halves.get(0).getPoint(0.5f));
		assertPoint(2, 3, 0, halves.get(0).getPoint(1));
		assertPoint(2, 3, 0, halves.get(1).getPoint(0));
		assertPoint(4, 0, 0, halves.get(1).getPoint(1));
		Bezier b1 = new Bezier(), b2 = new Bezier();
		curve.splitBezier(0.25f, b1, b2);
		assertPoint(curve.getPoint(0.25f).x, curve.getPoint(0.25f).y, 0, b1.getPoint(1));

		// (2, 5, 0) lies straight above the apex (2, 3), so the closest parameter is about 0.5.
		assertEquals(0.5f, curve.getClosestPoint(2, 5, 0), 0.02f);
		assertEquals(Math.PI / 2, Bezier.angleTan(new Point(1, 0, 0), new Point(0, 0, 1)), 1e-6);
		assertEquals(Math.PI / 4, Bezier.angleCos(new Point(1, 0, 0), new Point(2, 2, 0)), 1e-6);
		// Parallel vectors give angle 0, checked with a looser tolerance.
		assertEquals(0, Bezier.angleCos(new Point(1, 1, 0), new Point(3, 3, 0)), 1e-3);
		assertEquals(0, Bezier.angleCos(new Point(1, 1, 1), new Point(3, 3, 3)), 1e-3);
		// The tangent points along +y at t = 0 and along -y at t = 1, so the normal's x flips from
		// 1 to -1.
		assertEquals(1, curve.getNormal(0).x, 1e-4f);
		assertEquals(-1, curve.getNormal(1).x, 1e-4f);
	}

	@Test
	void framesAlongTheCurve() {
		Matrix3D m = Bezier.getPMatrixPtAxis(new Point(1, 2, 3), new Point(0, 0, 1));
		// The frame puts its origin at the point and maps local z onto the axis: (0,0,1) lands at
		// (1,2,3) + (0,0,1).
		assertPoint(1, 2, 4, m.mult(new Point(0, 0, 1), null));
		Matrix3D down = Bezier.getPMatrixPtAxis(new Point(1, 2, 3), new Point(0, 0, -1));
		assertPoint(1, 2, 2, down.mult(new Point(0, 0, 1), null));
		// With the axis reversed, local x stays +x, so the flip is a turn about x.
		assertPoint(2, 2, 3, down.mult(new Point(1, 0, 0), null));
		Matrix3D downUp = Bezier.getPMatrixPtAxis(new Point(0, 0, 0), new Point(0, 0, -1), new Point(0, 1, 0));
		assertPoint(0, 0, -1, downUp.mult(new Point(0, 0, 1), null));

		Matrix3D up = curve.getPMatrixUp(0.5f, new Point(0, 0, 1));
		assertPoint(2, 3, 0, up.mult(new Point(), null));
		// Local z follows the tangent at t = 0.5, which is +x, so (0,0,1) lands one unit right of
		// (2,3,0).
		assertPoint(3, 3, 0, up.mult(new Point(0, 0, 1), null));
		Matrix3D seg = Bezier.getPMatrix(new Point(0, 0, 0), new Point(0, 5, 0));
		// The axis from (0,0,0) to (0,5,0) is normalised, so local z maps to length 1, not 5.
		assertPoint(0, 1, 0, seg.mult(new Point(0, 0, 1), null));
	}
}
