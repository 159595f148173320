/*
 * Checks Point arithmetic and the VecMathPoint helpers for orientation, angles and rotation.
 * assertPoint compares each coordinate within 1e-4 and names the point in its message; the other
 * vecmath tests import it too.
 */
package vecmath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

public class VecMathPointTest {

	public static void assertPoint(float x, float y, float z, Point p) {
		assertEquals(x, p.x, 1e-4f, "x of " + p);
		assertEquals(y, p.y, 1e-4f, "y of " + p);
		assertEquals(z, p.z, 1e-4f, "z of " + p);
	}

	@Test
	void pointArithmeticChangesThePointAndChains() {
		Point p = new Point(1, 2, 3);
		// add, mult, sub and div change p and return it: (1,2,3) + (1,1,1) = (2,3,4), times 2 =
		// (4,6,8), minus (0,2,0) = (4,4,8), divided by 2 = (2,2,4).
		assertSame(p, p.add(new Point(1, 1, 1)).mult(2).sub(new Point(0, 2, 0)).div(2));
		assertPoint(2, 2, 4, p);
		Point c = new Point(1, 0, 0).cross(new Point(0, 1, 0));
		assertPoint(0, 0, 1, c);
		assertEquals(5, new Point(3, 4).mag());
		// Normalising the zero vector gives zero rather than NaN.
		assertPoint(0, 0, 0, new Point().normalize());
		assertPoint(0, 0, 2, new Point(0, 0, 5).setMag(2));
		assertEquals(new Point(1, 2, 3), new Point(1, 2, 3).clone());
		// 0f and −0f must hash alike for points that compare equal.
		assertEquals(new Point(0, 0, 0).hashCode(), new Point(-0f, 0, 0).hashCode());
	}

	@Test
	void orientationAnglesAndRotation() {
		Point a = new Point(0, 0), b = new Point(1, 0), left = new Point(0, 1);
		// (0,1) is left of a→b, and swapping the last two points turns the answer to right. A
		// point on the line gives PARALLEL.
		assertEquals(VecMathPoint.CCWLEFT, VecMathPoint.relativeCCW(a, b, left));
		assertEquals(VecMathPoint.CWRIGHT, VecMathPoint.relativeCCW(a, left, b));
		assertEquals(VecMathPoint.PARALLEL, VecMathPoint.relativeCCW(a, b, new Point(2, 0)));
		// The square is convex in counter-clockwise order, but the same corners in clockwise order
		// are not.
		assertTrue(VecMathPoint.isConvex(a, b, new Point(1, 1), left));
		assertFalse(VecMathPoint.isConvex(a, left, new Point(1, 1), b));
		assertEquals(Math.PI / 2, VecMathPoint.angleTan(b, left), 1e-6);
		assertEquals(Math.PI, VecMathPoint.angleBetween(b, new Point(-1, 0)), 1e-6);

		Point z = new Point(0, 0, 1);
		// A rotation that takes z to x. The next one takes z to its opposite, where the two
		// vectors are parallel.
		Matrix3D toX = VecMathPoint.getRotateMatrix(z, new Point(1, 0, 0));
		assertPoint(1, 0, 0, toX.mult(z, null));
		Matrix3D toMinusZ = VecMathPoint.getRotateMatrix(z, new Point(0, 0, -1));
		assertPoint(0, 0, -1, toMinusZ.mult(z, null));
		Point x = new Point(1, 0, 0), tilted = new Point(.6f, 0, .8f);
		// These opposite-vector cases use x and a tilted vector instead of z.
		assertPoint(-1, 0, 0, VecMathPoint.getRotateMatrix(x, new Point(-1, 0, 0)).mult(x, null));
		assertPoint(-.6f, 0, -.8f, VecMathPoint.getRotateMatrix(tilted, new Point(-.6f, 0, -.8f)).mult(tilted, null));

		ArrayList<Point> pts = new ArrayList<Point>();
		pts.add(new Point(1, 0, 0));
		// transform changes the list's points in place. The z-to-x rotation turns x into −z.
		VecMathPoint.transform(pts, toX);
		assertPoint(0, 0, -1, pts.get(0));
	}
}
